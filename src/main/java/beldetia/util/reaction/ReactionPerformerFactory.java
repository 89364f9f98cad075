package beldetia.util.reaction;

import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;
import beldetia.util.ModuleNotAvailableException;

/** Creates a {@link beldetia.util.reaction.ReactionPerformer} object.
 *
 * @deprecated Use the {@link beldetia.reaction.Transformer} class instead.
 */
@Deprecated
public class ReactionPerformerFactory {

    /**
     * Loaded by name at run time, so the reaction module is only needed when a transformer is
     * created; the class must implement ReactionPerformer and have an accessible no-argument
     * constructor.
     */
    private static final String TRANSFORMER_CLASS_NAME = "beldetia.reaction.Transformer";

    /**
     * Returns a new ReactionPerformer object.
     *
     * @param reaction single step reaction in MDL RXN format
     * @return if the reaction cannot be performed, null is returned. No
     *         product can be generated.
     * @throws ModuleNotAvailableException If the needed JChem reaction module is not available
     */
    public static ReactionPerformer createTransformer(Molecule reaction) throws ModuleNotAvailableException
    {
        ReactionPerformer reactionPerformer;
        try {
            // Only the three reflective failures are mapped to ModuleNotAvailableException; a
            // class that does not implement ReactionPerformer raises ClassCastException here.
            reactionPerformer = (ReactionPerformer)Class.forName(TRANSFORMER_CLASS_NAME).newInstance();
        } catch (InstantiationException ex) {
            throw new ModuleNotAvailableException("JChem module is not available.", ex);
        } catch (IllegalAccessException ex) {
            throw new ModuleNotAvailableException("JChem module is not available.", ex);
        } catch (ClassNotFoundException ex) {
            throw new ModuleNotAvailableException("JChem module is not available.", ex);
        }
        // A rejected reaction yields null rather than an exception, so callers must check the
        // result.
        if ( !reactionPerformer.setReaction(reaction)) {
            return null;
        }
        return reactionPerformer;
    }

    /**
     * Returns a new ReactionPerformer object.
     *
     * @param rxnStr single step reaction in RXN format
     * @return if the reaction cannot be performed, null is returned. No
     *         product can be generated.
     * @throws ModuleNotAvailableException If the needed JChem reaction module is not available
     */
    public static ReactionPerformer createTransformer(String rxnStr) throws ModuleNotAvailableException, MolFormatException
    {
        // A malformed reaction string fails in the import with MolFormatException before any class
        // lookup.
        return createTransformer(MolImporter.importMol(rxnStr));
    }

}
