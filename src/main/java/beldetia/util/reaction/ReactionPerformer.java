package beldetia.util.reaction;

import beldetia.struc.Molecule;

/**
 * Represents an object capable to perform a single-step chemical reaction on input molecules.
 *
 * <p>After a ReactionPerformer is instantiated, a chemical reaction
 * must be passed by using {@link #setReaction setReaction} method.
 * Then any number of {@link #performReaction performReaction} method calls
 * with different input molecules are allowed after each other.
 *
 * <p>An instance of this interface can be created with the help of the
 * {@link ReactionPerformerFactory#createTransformer createTransformer} factory method.
 *
 * @deprecated Use the {@link beldetia.reaction.Transformer} class instead.
 *
 * @see beldetia.formats.MolImporter
 */
@Deprecated
public interface ReactionPerformer {

    /**
     * Performs the reaction on the given molecule.
     *
     * @param molecule molecule on which the reaction is performed
     * @return the product of the reaction, null when the reaction could not be performed on the input molecule
     */
    public Molecule performReaction(Molecule molecule);

    /**
     * Sets the reaction that will be performed on input molecules. The
     * reactions must be single-step.
     *
     * @param reaction An MDL RXN file represented as a Molecule
     * instance. One step in a multistep reaction. One component of a
     * multicomponent reaction.
     * @return if the reaction cannot be performed this method returns false.
     * No product can be generated.
     */
    public boolean setReaction(Molecule reaction);

}
