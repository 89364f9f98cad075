/*
 * Checks that BondClassifier marks each atom and bond of a six-ring as ring members, leaves out a
 * branch atom and its bond, and that a second classify call on an open chain replaces the earlier
 * results.
 */
package beldetia.core.calculations;

import static org.junit.jupiter.api.Assertions.*;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import org.junit.jupiter.api.Test;

class BondClassifierTest {

    /**
     * Builds n carbons joined in order by single bonds; closeRing adds a bond from the last atom
     * to the first.
     */
    static Molecule chain(int n, boolean closeRing) {
        Molecule m = new Molecule();
        for (int i = 0; i < n; i++) {
            m.add(new MolAtom(6));
            if (i > 0) {
                m.add(new MolBond(m.getAtom(i - 1), m.getAtom(i), 1));
            }
        }
        if (closeRing) {
            m.add(new MolBond(m.getAtom(n - 1), m.getAtom(0), 1));
        }
        return m;
    }

    @Test
    void findsRingAtomsAndBondsAndIsReusable() {
        Molecule m = chain(6, true);
        m.add(new MolAtom(6));
        // Atom 6 hangs off ring atom 2, so neither it nor bond 2-6 lies on a ring.
        m.add(new MolBond(m.getAtom(2), m.getAtom(6), 1));
        BondClassifier c = new BondClassifier();
        c.classify(m);
        for (int i = 0; i < 6; i++) {
            assertTrue(c.isRingAtom(i));
            // (i + 1) % 6 wraps to 0 when i is 5, covering the closing bond 5-0.
            assertTrue(c.isRingBond(i, (i + 1) % 6));
        }
        assertFalse(c.isRingAtom(6));
        assertFalse(c.isRingBond(2, 6));

        // Reusing the classifier on an acyclic chain shows no ring marks survive.
        c.classify(chain(3, false));
        assertFalse(c.isRingAtom(0) || c.isRingAtom(1) || c.isRingAtom(2));
        assertFalse(c.isRingBond(0, 1));
    }
}
