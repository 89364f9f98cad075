package beldetia.marvin.util;

import beldetia.core.util.GeomUtil;
import beldetia.struc.DPoint3;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.util.moleculeutil.BondCrossingUtil;

/**
 * Compatibility class.
 *
 * @deprecated
 * available as {@link beldetia.struc.util.moleculeutil.BondCrossingUtil#arrangeCrossingBonds(beldetia.struc.MolBond, beldetia.struc.Molecule, boolean)}
 */
@Deprecated
public class MoleculeUtil {

    /**
     * change the orientation of the wedges
     *
     * @param mb Bond to change
     * @param m Molecule
     */
    @Deprecated
    public static void arrangeCrossingBonds(MolBond mb, Molecule m, boolean signed) {
        // Pure delegation kept for compatibility; signed is passed through unchanged.
        BondCrossingUtil.arrangeCrossingBonds(mb, m, signed);
    }

    /**
     * Returns the bonds of the given set that cross the line connecting two points.
     *
     * @param bonds     set of line segments to test
     * @param heavCoord first point of the line
     * @param dest      second point of the line
     * @return  line segments crossing the line described above
     */
    @Deprecated
    public static MolBond[] getCrossingBonds(MolBond[] bonds,
                                             DPoint3 heavCoord,
                                             DPoint3 dest) {
        // Delegates with the last argument fixed to true; callers needing the other setting must
        // call GeomUtil directly.
        return GeomUtil.getCrossingBonds(bonds, heavCoord, dest, true);
    }

}
