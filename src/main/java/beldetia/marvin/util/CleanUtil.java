package beldetia.marvin.util;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

/**
 * Helpers for laying out molecules after cleaning or alignment.
 */
public class CleanUtil {

    private static final double DEFAULT_BOND_LENGTH = 1.54;

    /**
     * Moves the disconnected fragments so that none overlaps another: the fragment of atom 0 stays,
     * each other fragment whose bounding box overlaps one placed before it is moved along x to the
     * right of those placed, one bond length apart.
     */
    public static void arrangeComponents(Molecule m) {
        int[] frag = m.getFragIds();
        int count = m.getFragCount(1);
        double[][] boxes = new double[count][];
        for (int i = 0; i < frag.length; i++) {
            double x = m.getAtom(i).getX();
            double y = m.getAtom(i).getY();
            double[] b = boxes[frag[i]];
            boxes[frag[i]] = b == null ? new double[] {x, y, x, y}
                    : new double[] {Math.min(b[0], x), Math.min(b[1], y), Math.max(b[2], x), Math.max(b[3], y)};
        }
        double gap = bondLength(m);
        for (int f = 1; f < count; f++) {
            double right = Double.NEGATIVE_INFINITY;
            boolean overlaps = false;
            for (int g = 0; g < f; g++) {
                double[] a = boxes[f];
                double[] b = boxes[g];
                overlaps |= a[0] <= b[2] && b[0] <= a[2] && a[1] <= b[3] && b[1] <= a[3];
                right = Math.max(right, b[2]);
            }
            if (overlaps) {
                double dx = right + gap - boxes[f][0];
                boxes[f][0] += dx;
                boxes[f][2] += dx;
                for (int i = 0; i < frag.length; i++) {
                    if (frag[i] == f) {
                        m.getAtom(i).setXYZ(m.getAtom(i).getX() + dx, m.getAtom(i).getY(), m.getAtom(i).getZ());
                    }
                }
            }
        }
    }

    private static double bondLength(Molecule m) {
        if (m.getBondCount() == 0) {
            return DEFAULT_BOND_LENGTH;
        }
        double sum = 0;
        for (int i = 0; i < m.getBondCount(); i++) {
            MolBond b = m.getBond(i);
            sum += Math.hypot(b.getAtom1().getX() - b.getAtom2().getX(), b.getAtom1().getY() - b.getAtom2().getY());
        }
        return sum / m.getBondCount();
    }
}
