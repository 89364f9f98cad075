package beldetia.core.calculations;

import beldetia.struc.MoleculeGraph;

/**
 * Finds the ring atoms and ring bonds of a molecule graph.
 */
public interface RingClassifier {

    void classify(MoleculeGraph mg);

    boolean isRingAtom(int atom);

    boolean isRingBond(int atom1, int atom2);
}
