/*
 * Tests that a hit molecule is moved onto the scaffold's coordinates in 2D and 3D, and that wedges
 * flip for a mirrored hit. It also checks that SMILES input gets coordinates first, that extra
 * fragments move aside, and how coloring assigns atom and bond sets. Matched hit atoms carry
 * PROP_ALIGNHIT with the index of their scaffold atom, which the orientation and color methods
 * read.
 */
package beldetia.util;

import static org.junit.jupiter.api.Assertions.*;

import beldetia.marvin.alignment.AlignmentException;
import beldetia.marvin.alignment.HitAlignment2D;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.awt.Color;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class HitDisplayUtilTest {

    /** Benzene (atoms 0-5, radius 1.5), with a methyl (atom 6) on atom 0 when toluene. */
    static Molecule ring(boolean toluene, double[][] transform, double dx, double dy, double dz) {
        Molecule m = new Molecule();
        for (int i = 0; i < (toluene ? 7 : 6); i++) {
            // Ring atoms lie on a circle of radius 1.5 at 60-degree steps, so atom i is at (1.5
            // cos(i·60°), 1.5 sin(i·60°)); the methyl sits at (3, 0), outward from atom 0 at (1.5,
            // 0).
            double r = i < 6 ? 1.5 : 3.0;
            double a = i < 6 ? i * Math.PI / 3 : 0;
            double[] p = {r * Math.cos(a), r * Math.sin(a), 0};
            double[] t = new double[3];
            for (int k = 0; k < 3; k++) {
                // Each point is multiplied by the row-major 3x3 matrix, then shifted by dx, dy and
                // dz.
                t[k] = transform[k][0] * p[0] + transform[k][1] * p[1] + transform[k][2] * p[2];
            }
            MolAtom atom = new MolAtom(6);
            atom.setXYZ(t[0] + dx, t[1] + dy, t[2] + dz);
            m.add(atom);
            // Bonds 0 to 4 join consecutive ring atoms, bond 5 closes the ring from 5 to 0, and
            // bond 6 is the methyl bond; the tests rely on this numbering.
            if (i > 0 && i < 6) {
                m.add(new MolBond(m.getAtom(i - 1), atom, MolBond.AROMATIC));
            }
        }
        m.add(new MolBond(m.getAtom(5), m.getAtom(0), MolBond.AROMATIC));
        if (toluene) {
            m.add(new MolBond(m.getAtom(0), m.getAtom(6), 1));
        }
        // Set to 2 even for tilted rings; the 3D test overrides it.
        m.setDim(2);
        return m;
    }

    static final double[][] IDENTITY = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
    /**
     * TURN90 turns by 90 degrees counterclockwise; MIRROR_TURN swaps x and y, a reflection across
     * y = x that reverses handedness.
     */
    static final double[][] TURN90 = {{0, -1, 0}, {1, 0, 0}, {0, 0, 1}};
    static final double[][] MIRROR_TURN = {{0, 1, 0}, {1, 0, 0}, {0, 0, 1}};

    /**
     * Marks six consecutive atoms, starting at offset, as matching scaffold atoms 0 to 5.
     */
    static Molecule markedHit(Molecule hit, int offset) {
        for (int i = 0; i < 6; i++) {
            hit.getAtom(i + offset).putProperty(HitDisplayUtil.PROP_ALIGNHIT, i);
        }
        return hit;
    }

    static void assertOnScaffold(Molecule scaffold, Molecule hit, int offset, double tolerance) {
        for (int i = 0; i < 6; i++) {
            assertEquals(scaffold.getAtom(i).getX(), hit.getAtom(i + offset).getX(), tolerance);
            assertEquals(scaffold.getAtom(i).getY(), hit.getAtom(i + offset).getY(), tolerance);
            assertEquals(scaffold.getAtom(i).getZ(), hit.getAtom(i + offset).getZ(), tolerance);
        }
    }

    @Test
    void orientsHitIn2D() {
        Molecule scaffold = ring(false, IDENTITY, 0, 0, 0);
        Molecule hit = markedHit(ring(true, TURN90, 10, 5, 0), 0);
        assertSame(hit, HitDisplayUtil.getScaffoldOrientatedHit(scaffold, hit));
        assertOnScaffold(scaffold, hit, 0, 0.01);
        // The methyl started at (3, 0), went to (0, 3) under TURN90 and to (10, 8) after the
        // shift. Although it is unmatched, it follows the ring back to (3, 0).
        assertEquals(3.0, hit.getAtom(6).getX(), 0.01);
        assertEquals(0.0, hit.getAtom(6).getY(), 0.01);
    }

    @Test
    void orientsMirroredHitAndFlipsWedges() {
        Molecule scaffold = ring(false, IDENTITY, 0, 0, 0);
        Molecule hit = markedHit(ring(true, MIRROR_TURN, -4, 2, 0), 0);
        // Bond 6 is the methyl bond. Aligning needs a reflection, so UP must become DOWN.
        hit.getBond(6).setStereo(MolBond.UP);
        HitDisplayUtil.getScaffoldOrientatedHit(scaffold, hit);
        assertOnScaffold(scaffold, hit, 0, 0.01);
        assertEquals(MolBond.DOWN, hit.getBond(6).getStereo());
    }

    @Test
    void orientsHitIn3D() {
        double c = Math.cos(0.7), s = Math.sin(0.7), c2 = Math.cos(1.2), s2 = Math.sin(1.2);
        // A turn about x by 0.7 radians followed by a turn about y by 1.2 radians, so the ring
        // leaves the xy plane.
        double[][] twoAxes = {{c2, s * s2, c * s2}, {0, c, -s}, {-s2, s * c2, c * c2}};
        Molecule scaffold = ring(false, IDENTITY, 0, 0, 0);
        scaffold.setDim(3);
        Molecule hit = markedHit(ring(true, twoAxes, 1, 2, 3), 0);
        hit.setDim(3);
        MolAligner aligner = new MolAligner(scaffold, hit);
        // Hit atom i is paired with scaffold atom i. A pure rotation plus shift separates them, so
        // the error must come out as zero.
        aligner.align(new int[] {0, 1, 2, 3, 4, 5});
        assertEquals(0, aligner.getError(), 1e-6);
        assertOnScaffold(scaffold, hit, 0, 0.01);
        assertEquals(3.0, hit.getAtom(6).getX(), 0.01);
    }

    @Test
    void cleansAndOrientsSmilesInput() throws IOException {
        Molecule scaffold = ConfigUtils.getQueryMolecule("c1ccccc1");
        // In this SMILES the methyl comes first, so the ring is atoms 1 to 6 and the marks start
        // at offset 1.
        Molecule hit = markedHit(ConfigUtils.getTargetMolecule("Cc1ccccc1"), 1);
        HitDisplayUtil.getScaffoldOrientatedHit(scaffold, hit);
        // Neither input had coordinates, so both end up with 2D coordinates.
        assertEquals(2, scaffold.getDim());
        assertEquals(2, hit.getDim());
        assertOnScaffold(scaffold, hit, 1, 0.01);
    }

    @Test
    void arrangesFragmentsApart() throws IOException {
        Molecule scaffold = ConfigUtils.getQueryMolecule("c1ccccc1");
        Molecule hit = markedHit(ConfigUtils.getTargetMolecule("c1ccccc1.OCC"), 0);
        // The ethanol atoms 6 to 8 are placed at x = -1, 0 and 1, overlapping the ring; after
        // orienting, they must all lie right of the ring.
        for (int i = 6; i < 9; i++) {
            hit.getAtom(i).setXYZ(i - 7, 0, 0);
        }
        hit.setDim(2);
        HitDisplayUtil.getScaffoldOrientatedHit(scaffold, hit);
        double ringRight = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < 6; i++) {
            ringRight = Math.max(ringRight, hit.getAtom(i).getX());
        }
        for (int i = 6; i < 9; i++) {
            assertTrue(hit.getAtom(i).getX() > ringRight);
        }
    }

    @Test
    void alignmentNeedsPairs() {
        HitAlignment2D a = new HitAlignment2D(ring(false, IDENTITY, 0, 0, 0));
        a.setMoleculeToRotate(ring(false, IDENTITY, 0, 0, 0));
        // Aligning with zero atom pairs throws, and rmsd is 0 after the failed call.
        assertThrows(AlignmentException.class, () -> a.align(new int[0][]));
        assertEquals(0, a.rmsd());
    }

    /**
     * Builds options with a red hit color and coloring switched on or off.
     */
    static HitColoringAndAlignmentOptions coloring(boolean on) {
        HitColoringAndAlignmentOptions o = new HitColoringAndAlignmentOptions();
        o.setColoringEnabled(on);
        o.setHitColor(Color.RED);
        return o;
    }

    @Test
    void colorsHitCopy() {
        Molecule scaffold = ring(false, IDENTITY, 0, 0, 0);
        Molecule hit = ring(true, IDENTITY, 0, 0, 0);
        // Matched atoms 0 to 5 go to atom set 1 and the methyl bond to bond set 1. The document
        // maps atom set 1 to red, and atom set 0 and bond set 1 to black. The input hit keeps
        // every set at 0 and has no document, so colorHit works on a copy.
        Molecule colored = HitDisplayUtil.colorHit(scaffold, hit, new int[] {0, 1, 2, 3, 4, 5}, coloring(true));
        for (int i = 0; i < 7; i++) {
            assertEquals(i < 6 ? 1 : 0, colored.getAtom(i).getSetSeq());
            assertEquals(i < 6 ? 0 : 1, colored.getBond(i).getSetSeq());
            assertEquals(0, hit.getAtom(i).getSetSeq());
            assertEquals(0, hit.getBond(i).getSetSeq());
        }
        MDocument doc = colored.getDocument();
        assertEquals(Color.RED.getRGB(), doc.getAtomSetRGB(1));
        assertEquals(Color.BLACK.getRGB(), doc.getAtomSetRGB(0));
        assertEquals(Color.BLACK.getRGB(), doc.getBondSetRGB(1));
        assertNull(hit.getDocument());

        // With coloring off, the copy gets no document and its atoms stay in set 0.
        Molecule plain = HitDisplayUtil.colorHit(scaffold, hit, new int[] {0, 1, 2, 3, 4, 5}, coloring(false));
        assertNull(plain.getDocument());
        assertEquals(0, plain.getAtom(0).getSetSeq());

        // color changes the hit itself and takes its matches from PROP_ALIGNHIT, set here on atoms
        // 1 to 5 only, so atom 0 stays in set 0.
        for (int i = 1; i < 6; i++) {
            hit.getAtom(i).putProperty(HitDisplayUtil.PROP_ALIGNHIT, i);
        }
        HitDisplayUtil.color(scaffold, hit, coloring(true));
        assertEquals(0, hit.getAtom(0).getSetSeq());
        assertEquals(1, hit.getAtom(1).getSetSeq());
    }

    @Test
    void colorsSuperatomOfHitGroup() {
        Molecule scaffold = ring(false, IDENTITY, 0, 0, 0);
        Molecule hit = ring(true, IDENTITY, 0, 0, 0);
        // Atom 7 is a superatom whose group holds the methyl atom 6. The match list uses hit atom
        // 6 in place of atom 0, so the group atom and its superatom are colored while atom 0 is
        // not, and the copied group keeps the same expansion state.
        hit.add(new MolAtom(MolAtom.SGROUP));
        SuperatomSgroup group = new SuperatomSgroup(hit.getAtom(7));
        group.addAtom(hit.getAtom(6));
        hit.addSgroup(group);
        Molecule colored = HitDisplayUtil.colorHit(scaffold, hit, new int[] {6, 1, 2, 3, 4, 5}, coloring(true));
        assertEquals(1, colored.getAtom(7).getSetSeq());
        assertEquals(1, colored.getAtom(6).getSetSeq());
        assertEquals(0, colored.getAtom(0).getSetSeq());
        assertEquals(group.getXState(), colored.getSgroup(0).getXState());
    }
}
