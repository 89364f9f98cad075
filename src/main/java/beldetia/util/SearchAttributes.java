package beldetia.util;

import java.io.Serializable;

/** Object representing the parameters of a structure search.
 *  @deprecated Use the {@link beldetia.sss.search.MolSearchOptions} and
 *              {@link beldetia.sss.search.MolSearch} classes instead.
 */
@Deprecated
public class SearchAttributes implements Serializable {

    /**
     * There is no serialVersionUID, so adding, removing or retyping a field changes the computed
     * one and breaks reading previously serialized instances.
     */
    private boolean  stereoSearch              = true;
    /**
     * Default mode 1; the setter stores any int unchecked, so values outside 0 to 2 are kept as
     * given.
     */
    private int      doubleBondStereoMatchingMode= 1;
    private boolean  subgraphSearch            = true;
    /**
     * Defaults describe a stereo-aware substructure search with non-exact atom and stereo matching
     * and order-insensitive segments.
     */
    private boolean  exactAtomMatching         = false;
    private boolean  exactStereoMatching       = false;
    private boolean  orderSensitiveSearch      = false;

    /** Sets whether the found matches will be stereochemically correct.
     *  Default value is <code>true</code>.
     *  @param doStereoSearch if <code>true</code> the found matches will have
     *                        same stereochemistry as the query.
     */
    public void setStereoSearch(boolean doStereoSearch) {
        stereoSearch = doStereoSearch;
    }

    /** Sets whether geometric isomers are matched if they have the same substituents
     * but in different order. If it is <code>true</code>, all configurations and
     * conformations of the compound have to be enumerated to find a match. Usually
     * it is advisable not to consider the order of the substituents as they depend on
     * the way the input structure is given (for example 1,2-dimethyl-(E)-ethene can be
     * given as C=C, CC=C or with InChI). However if maximal precision is needed
     * set the mode 2.
     * @param mode 0 - don't extend stereoisomers; generates matches for geometrically different configurations
     * which have the same substituents but in different order
     * 1 - extend stereoisomers according to the search process
     * 2 - extend all stereoisomers of the target molecules
     */
    public void setDoubleBondStereoMatchingMode(int mode) {
        doubleBondStereoMatchingMode = mode;
    }

    /** Sets whether the found matches can be only parts of the target.
     *  Default value is <code>true</code>.
     *  @param subgraphSearch set <code>true</code> if you want matches that are part
     *         of the structure (subgraph)
     */
    public void setSubgraphSearch(boolean subgraphSearch) {
        this.subgraphSearch = subgraphSearch;
    }

    /**
     *
     * @param exactAtomMatching  <code>true</code> means atom type, element,
     *                           isotope, implicit hydrogen count, neighbour
     *                           count has to match between the query and the
     *                           target atoms
     *                           <code>false</code> the atoms will match if the query contains the element of the target
     */
    public void setExactAtomMatching(boolean exactAtomMatching) {
        this.exactAtomMatching = exactAtomMatching;
    }

    /**
     *
     * @param exactStereoMatching <code>true</code> the exact stereo configuration has to match<p>
     *                            <code>false</code> for the unspecified stereoatoms in the query,
     *                            the target stereoisomers may differ
     */
    public void setExactStereoMatching(boolean exactStereoMatching) {
        this.exactStereoMatching = exactStereoMatching;
    }

    /** Sets whether alternating linear segments will be tried to check
     * alternating/regular matching.
     * If it is <code>true</code> it will keep the order of alternating linear segments
     */
    public void setOrderSensitiveSearch(boolean orderSensitiveSearch) {
        this.orderSensitiveSearch = orderSensitiveSearch;
    }

      /** Returns a value which shows that the input structure has to be stereochemically correct.
     *  Default value is <code>true</code>.
     */
    public boolean isStereoSearch() {
        return stereoSearch;
    }

    /** Returns a value that says if geometric isomers with the same substituents
     * but in different order is considered. */
    public int getDoubleBondStereoMatchingMode()  {
        return doubleBondStereoMatchingMode;
    }

    /** Returns a value that shows if the found matches can be only parts of the target.
     *  Default value is <code>true</code>.
     */
    public boolean isSubgraphSearch() {
        return subgraphSearch;
    }

    /**
     * Defaults to false.
     */
    public boolean isExactAtomMatching() {
        return exactAtomMatching;
    }

    /**
     * Defaults to false.
     */
    public boolean isExactStereoMatching() {
        return exactStereoMatching;
    }

    /** Returns whether alternating linear segments will be tried to check
     * alternating/regular matching.
     * If it is <code>true</code> it will keep the order of alternating linear segments
     * It means that the alternating and regular atomlists will keep the order.
     */
    public boolean isOrderSensitiveSearch() {
        return orderSensitiveSearch;
    }

}
