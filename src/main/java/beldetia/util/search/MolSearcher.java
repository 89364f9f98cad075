package beldetia.util.search;

import beldetia.struc.Molecule;

/** Interface for objects which can search for matches of a molecule in another molecule.
 *  The searching process starts when the <code>findNext()</code> method of a {@link MolSearcher}
 *  object is called. In this case the <code>findNext()</code> method returns an array of atom
 *  indices if finds a match in the target molecule (or <code>null</code> if there are no
 *  matches), and if another <code>findNext()</code> call is made it continues the search
 *  starting from the match before.
 *  @deprecated Use the {@link beldetia.sss.search.MolSearch} class instead.
 */
@Deprecated
public interface MolSearcher {

    /** Sets the <code>query</code> molecule the object searches for.
     *  @param query       molecule to search for
     */
    public void setQuery(Molecule query);

    /** Sets the target molecule the <code>query</code> is searched in. The searcher
     *  object obtains a <b>Clone</b> from the molecule.
     *  @param target      molecule to search matches in
     */
    public void setTarget(Molecule target);

    /** Searches for the next match and returns it. Using the <code>findNext()</code>
     *  method allows to search all matches in a memory-saving manner, as only one
     *  match is calculated and returned per call.
     *  @return the result in atom index representation,
     *          <code>null</code> when there are no more matches.
     *  @throws Exception if a search-related exception occurs, for example
     *          the maximal number of atom-atom mappings has exceeded.
     */
    public int[] findNext() throws Exception;

}
