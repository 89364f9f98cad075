package beldetia.struc.util.moleculeutil;

import beldetia.core.util.GeomUtil;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps wedges from being drawn across other bonds.
 */
public class BondCrossingUtil {

    /**
     * When <code>mb</code> is a wedge and crosses other bonds of <code>m</code>, swaps its atoms
     * so that the wedge is drawn from its other end.
     */
    public static void arrangeCrossingBonds(MolBond mb, Molecule m, boolean signed) {
        if (mb.getStereo() != MolBond.UP && mb.getStereo() != MolBond.DOWN) {
            return;
        }
        List<MolBond> others = new ArrayList<MolBond>();
        for (int i = 0; i < m.getBondCount(); i++) {
            if (m.getBond(i) != mb) {
                others.add(m.getBond(i));
            }
        }
        MolBond[] crossing = GeomUtil.getCrossingBonds(others.toArray(new MolBond[0]),
                mb.getAtom1().getLocation(), mb.getAtom2().getLocation(), signed);
        if (crossing.length > 0) {
            mb.swap();
        }
    }
}
