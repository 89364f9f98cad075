/*
 * Checks that a molecule's bond table maps each unordered atom pair to the index of its bond, in
 * the order the bonds were added, and gives -1 for unbonded pairs and for the diagonal of the
 * matrix view.
 */
package beldetia.core.util;

import static org.junit.jupiter.api.Assertions.*;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import org.junit.jupiter.api.Test;

class BondTableTest {

    @Test
    void bondIndexOfAtomPairs() {
        Molecule m = new Molecule();
        for (int i = 0; i < 4; i++) {
            m.add(new MolAtom(6));
        }
        // The ends are given in reverse order, so lookups must not depend on which atom is atom1:
        // bond 0 joins atoms 0 and 2, and bond 1 joins atoms 1 and 3.
        m.add(new MolBond(m.getAtom(2), m.getAtom(0), 1));
        m.add(new MolBond(m.getAtom(1), m.getAtom(3), 2));
        BondTable t = m.getBondTable();
        assertEquals(0, t.getBondIndex(0, 2));
        assertEquals(0, t.getBondIndex(2, 0));
        assertEquals(1, t.getBondIndex(3, 1));
        assertEquals(-1, t.getBondIndex(0, 1));
        int[][] matrix = t.getMatrixArray();
        for (int a = 0; a < 4; a++) {
            for (int b = 0; b < 4; b++) {
                assertEquals(a == b ? -1 : t.getBondIndex(a, b), matrix[a][b]);
            }
        }
        // Atom 3 is bonded only to atom 1, through bond 1, so only slot 1 of its row is set.
        assertArrayEquals(new int[] {-1, 1, -1, -1}, t.getBondIndexesToAtom(3));
        // The clone has its own storage, and setBondIndex fills both orders of a pair; setting 0-1
        // on the copy leaves the original at -1.
        BondTable copy = t.clone();
        copy.setBondIndex(0, 1, 5);
        assertEquals(5, copy.getBondIndex(1, 0));
        assertEquals(-1, t.getBondIndex(0, 1));
        t.setBondIndex(2, 3, 7);
        assertEquals(7, t.getMatrixArray()[3][2]);
    }
}
