package beldetia.marvin.alignment;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Lays the hit atoms of a molecule onto their pattern atoms in the xy plane:
 * the least-squares rotation, or mirror image where that fits better, and translation.
 */
public class HitAlignment2D {

    private static final double MIRROR_GAIN = 1e-6;

    private final Molecule pattern;
    private Molecule rotatable;
    private boolean mirrored;
    private double cos = 1;
    private double sin;
    private double shiftX;
    private double shiftY;
    private double rmsd;

    public HitAlignment2D(Molecule pattern) {
        this.pattern = pattern;
    }

    public void setMoleculeToRotate(Molecule m) {
        rotatable = m;
    }

    /**
     * @param pairs each pair is {pattern atom index, index of an atom of the molecule to rotate}
     * @throws AlignmentException if there are no pairs
     */
    public void align(int[][] pairs) throws AlignmentException {
        if (pairs.length == 0) {
            throw new AlignmentException("No atom pairs to align");
        }
        fit(pairs, false);
        double plain = rmsd;
        fit(pairs, true);
        if (rmsd >= plain - MIRROR_GAIN) {
            fit(pairs, false);
        }
    }

    private void fit(int[][] pairs, boolean mirror) {
        int n = pairs.length;
        double px = 0, py = 0, qx = 0, qy = 0;
        for (int[] pair : pairs) {
            MolAtom p = pattern.getAtom(pair[0]);
            MolAtom q = rotatable.getAtom(pair[1]);
            px += p.getX() / n;
            py += p.getY() / n;
            qx += q.getX() / n;
            qy += mirrorY(q.getY(), mirror) / n;
        }
        double dot = 0, cross = 0;
        for (int[] pair : pairs) {
            MolAtom p = pattern.getAtom(pair[0]);
            MolAtom q = rotatable.getAtom(pair[1]);
            double ax = q.getX() - qx, ay = mirrorY(q.getY(), mirror) - qy;
            double bx = p.getX() - px, by = p.getY() - py;
            dot += ax * bx + ay * by;
            cross += ax * by - ay * bx;
        }
        double angle = Math.atan2(cross, dot);
        mirrored = mirror;
        cos = Math.cos(angle);
        sin = Math.sin(angle);
        shiftX = px - (cos * qx - sin * qy);
        shiftY = py - (sin * qx + cos * qy);
        double sum = 0;
        for (int[] pair : pairs) {
            MolAtom p = pattern.getAtom(pair[0]);
            double[] t = transform(rotatable.getAtom(pair[1]));
            sum += (t[0] - p.getX()) * (t[0] - p.getX()) + (t[1] - p.getY()) * (t[1] - p.getY());
        }
        rmsd = Math.sqrt(sum / n);
    }

    private static double mirrorY(double y, boolean mirror) {
        return mirror ? -y : y;
    }

    private double[] transform(MolAtom a) {
        double y = mirrorY(a.getY(), mirrored);
        return new double[] {cos * a.getX() - sin * y + shiftX, sin * a.getX() + cos * y + shiftY};
    }

    /**
     * @return the root-mean-square distance of the pairs after the transform, 0 when nothing was aligned
     */
    public double rmsd() {
        return rmsd;
    }

    /**
     * Applies the transform to every atom; when it mirrored, turns each wedge up and down.
     * @return the rotated molecule
     */
    public Molecule getRotatedMoleculeAndFlipBonds() {
        for (int i = 0; i < rotatable.getAtomCount(); i++) {
            MolAtom a = rotatable.getAtom(i);
            double[] t = transform(a);
            a.setXYZ(t[0], t[1], a.getZ());
        }
        if (mirrored) {
            for (int i = 0; i < rotatable.getBondCount(); i++) {
                MolBond b = rotatable.getBond(i);
                if (b.getStereo() == MolBond.UP || b.getStereo() == MolBond.DOWN) {
                    b.setStereo(b.getStereo() == MolBond.UP ? MolBond.DOWN : MolBond.UP);
                }
            }
        }
        return rotatable;
    }
}
