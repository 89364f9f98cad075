package beldetia.util.search;

import beldetia.util.ModuleNotAvailableException;

/**
 * Factory-like class for creating an implementation of the
 * {@link beldetia.util.search.MolSearcher} interface. This creator method uses the
 * {@link beldetia.sss.search.MolSearch} class for performing substructure searches.
 * This method allows to ignore the matches whose atom arrays are the permutations of other matches.
 * @deprecated Use the {@link beldetia.sss.search.MolSearch} class instead.
 */
@Deprecated
public class MolSearcherFactory {

    /**
     * Resolved by name at run time, so the search module is an optional dependency; the class must
     * implement MolSearcher.
     */
    private static final String STANDARDIZED_MOLSEARCH_CLASS_NAME = "beldetia.sss.search.StandardizedMolSearch";

    /**
     * Returns a new {@link beldetia.util.search.MolSearcher} which
     * ignores matches with identical atom arrays permutations.
     * @throws ModuleNotAvailableException If the needed JChem search module is not available
     */
    public static MolSearcher createStandardizedMolSearch() throws ModuleNotAvailableException {
        MolSearcher searcher = null;
        try {
            // Each call builds a new, independent searcher.
            searcher = (MolSearcher)Class.forName(STANDARDIZED_MOLSEARCH_CLASS_NAME).newInstance();
        } catch (InstantiationException ex) {
            throw new ModuleNotAvailableException("JChem module is not available.", ex);
        } catch (IllegalAccessException ex) {
            throw new ModuleNotAvailableException("JChem module is not available.", ex);
        } catch (ClassNotFoundException ex) {
            throw new ModuleNotAvailableException("JChem module is not available.", ex);
        }
        // The result is either a fresh instance or one of the exceptions above, never null.
        return searcher;
    }

}
