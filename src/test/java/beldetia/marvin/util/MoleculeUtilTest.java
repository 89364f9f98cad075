/*
 * Tests how bonds that intersect a segment are found, and when a wedge bond has its ends swapped
 * because it crosses other bonds, using a unit square of carbons.
 */
package beldetia.marvin.util;

import static org.junit.jupiter.api.Assertions.*;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import org.junit.jupiter.api.Test;

class MoleculeUtilTest {

    /** Square 0(0,0) 1(1,0) 2(1,1) 3(0,1) with edges 0-1, 1-2 and diagonal 0-2. */
    static Molecule square() {
        Molecule m = new Molecule();
        double[][] xy = {{0, 0}, {1, 0}, {1, 1}, {0, 1}};
        for (double[] p : xy) {
            MolAtom a = new MolAtom(6);
            a.setXYZ(p[0], p[1], 0);
            m.add(a);
        }
        m.add(new MolBond(m.getAtom(0), m.getAtom(1), 1));
        m.add(new MolBond(m.getAtom(1), m.getAtom(2), 1));
        m.add(new MolBond(m.getAtom(0), m.getAtom(2), 1));
        return m;
    }

    @Test
    void findsBondsCrossingALine() {
        Molecule m = square();
        MolBond[] bonds = {m.getBond(0), m.getBond(1), m.getBond(2)};
        // The segment from atom 1 to atom 3 is the other diagonal. It meets diagonal 0-2 at (0.5,
        // 0.5) but only touches edges 0-1 and 1-2 at their shared end, atom 1, so only bond 2
        // counts as crossing.
        MolBond[] crossing = MoleculeUtil.getCrossingBonds(bonds, m.getAtom(1).getLocation(), m.getAtom(3).getLocation());
        assertArrayEquals(new MolBond[] {m.getBond(2)}, crossing);
    }

    @Test
    void turnsWedgesThatCrossBonds() {
        Molecule m = square();
        MolBond cross = new MolBond(m.getAtom(1), m.getAtom(3), 1);
        cross.setStereo(MolBond.UP);
        m.add(cross);
        // The UP wedge 1-3 crosses diagonal 0-2, so with true its ends are swapped and atom 3
        // becomes atom1.
        MoleculeUtil.arrangeCrossingBonds(cross, m, true);
        assertSame(m.getAtom(3), cross.getAtom1());

        MolBond edge = m.getBond(0);
        edge.setStereo(MolBond.DOWN);
        // Edge 0-1 crosses no bond, so the call with true leaves it as it is, while the call with
        // false swaps its ends.
        MoleculeUtil.arrangeCrossingBonds(edge, m, true);
        assertSame(m.getAtom(0), edge.getAtom1());
        MoleculeUtil.arrangeCrossingBonds(edge, m, false);
        assertSame(m.getAtom(1), edge.getAtom1());

        MolBond plain = m.getBond(2);
        // Bond 2 has no stereo, so its ends stay in place even though it crosses the new bond 1-3.
        MoleculeUtil.arrangeCrossingBonds(plain, m, true);
        assertSame(m.getAtom(0), plain.getAtom1());
    }
}
