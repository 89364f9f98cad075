/*
 * Aligns the rotatable molecule onto the reference by a rigid transform computed from paired
 * atoms. align works out both centroids, the cross-covariance of the centred pairs, a rotation
 * from its SVD and the RMSD of the pairs. It stores from, to and rotation for transform, which
 * getRotatedMolecule applies to all atoms in place. Calls go setReference and setRotatable, then
 * align, then rmsd or getRotatedMolecule. Before any align with pairs, the identity rotation and
 * zero offsets leave coordinates unchanged; empty pairs keep whatever transform was there before.
 */
package beldetia.marvin.alignment;

import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;

/**
 * Rigid 3D alignment of a molecule onto a reference (Kabsch): the best rotation, without mirroring,
 * and translation that lay the paired atoms onto their reference atoms.
 */
public class AlignRigidEasy {

    private Molecule reference;
    private Molecule rotatable;
    private RealMatrix rotation = MatrixUtils.createRealIdentityMatrix(3);
    private double[] from = new double[3];
    private double[] to = new double[3];
    private double rmsd;

    public void setReference(Molecule m) {
        reference = m;
    }

    public void setRotatable(Molecule m) {
        rotatable = m;
    }

    /**
     * @param pairs each pair is {reference atom index, rotatable atom index}
     */
    public void align(int[][] pairs) {
        if (pairs.length == 0) {
            return;
        }
        // Centroids are rebuilt from zero on each call: to is the reference centroid and from the
        // rotatable centroid.
        from = new double[3];
        to = new double[3];
        for (int[] pair : pairs) {
            double[] r = coords(reference.getAtom(pair[0]));
            double[] q = coords(rotatable.getAtom(pair[1]));
            for (int k = 0; k < 3; k++) {
                to[k] += r[k] / pairs.length;
                from[k] += q[k] / pairs.length;
            }
        }
        RealMatrix h = new Array2DRowRealMatrix(3, 3);
        for (int[] pair : pairs) {
            double[] r = coords(reference.getAtom(pair[0]));
            double[] q = coords(rotatable.getAtom(pair[1]));
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    // H is the sum over pairs of the outer product of (q - from) and (r - to).
                    h.addToEntry(i, j, (q[i] - from[i]) * (r[j] - to[j]));
                }
            }
        }
        SingularValueDecomposition svd = new SingularValueDecomposition(h);
        RealMatrix v = svd.getV();
        RealMatrix ut = svd.getUT();
        // V times U transposed is orthogonal, so its determinant is +1 or -1; -1 means the best
        // fit would be a mirror image.
        double d = Math.signum(new LUDecomposition(v.multiply(ut)).getDeterminant());
        // Flipping the sign on the last axis gives R = V D U^T as a proper rotation.
        RealMatrix correction = MatrixUtils.createRealDiagonalMatrix(new double[] {1, 1, d < 0 ? -1 : 1});
        rotation = v.multiply(correction).multiply(ut);
        double sum = 0;
        for (int[] pair : pairs) {
            double[] r = coords(reference.getAtom(pair[0]));
            double[] t = transform(rotatable.getAtom(pair[1]));
            for (int k = 0; k < 3; k++) {
                sum += (t[k] - r[k]) * (t[k] - r[k]);
            }
        }
        // Two pairs at squared distances 1 and 3 give sqrt(4 / 2), about 1.414.
        rmsd = Math.sqrt(sum / pairs.length);
    }

    private static double[] coords(MolAtom a) {
        return new double[] {a.getX(), a.getY(), a.getZ()};
    }

    /**
     * Maps a point as R(q - from) + to, moving the rotatable centroid onto the reference centroid.
     */
    private double[] transform(MolAtom a) {
        double[] q = coords(a);
        for (int k = 0; k < 3; k++) {
            q[k] -= from[k];
        }
        double[] t = rotation.operate(q);
        for (int k = 0; k < 3; k++) {
            t[k] += to[k];
        }
        return t;
    }

    /**
     * @return the root-mean-square distance of the pairs after the transform, 0 when nothing was aligned
     */
    public double rmsd() {
        return rmsd;
    }

    /**
     * Applies the transform to every atom.
     * @return the rotated molecule
     */
    public Molecule getRotatedMolecule() {
        // Coordinates are overwritten in place, and the same molecule object is returned.
        for (int i = 0; i < rotatable.getAtomCount(); i++) {
            MolAtom a = rotatable.getAtom(i);
            double[] t = transform(a);
            a.setXYZ(t[0], t[1], t[2]);
        }
        return rotatable;
    }
}
