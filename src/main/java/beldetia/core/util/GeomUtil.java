package beldetia.core.util;

import beldetia.struc.DPoint3;
import beldetia.struc.MolBond;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry helpers for drawings.
 */
public class GeomUtil {

    /**
     * Returns the bonds whose segment crosses the segment a-b in the xy plane.
     *
     * @param signed if true only proper crossings count; if false touching counts too
     */
    public static MolBond[] getCrossingBonds(MolBond[] bonds, DPoint3 a, DPoint3 b, boolean signed) {
        List<MolBond> crossing = new ArrayList<MolBond>();
        for (MolBond bond : bonds) {
            DPoint3 p = bond.getAtom1().getLocation();
            DPoint3 q = bond.getAtom2().getLocation();
            double d1 = cross(a, b, p);
            double d2 = cross(a, b, q);
            double d3 = cross(p, q, a);
            double d4 = cross(p, q, b);
            boolean proper = d1 * d2 < 0 && d3 * d4 < 0;
            boolean touching = d1 == 0 && within(a, b, p) || d2 == 0 && within(a, b, q)
                    || d3 == 0 && within(p, q, a) || d4 == 0 && within(p, q, b);
            if (proper || !signed && touching) {
                crossing.add(bond);
            }
        }
        return crossing.toArray(new MolBond[0]);
    }

    private static double cross(DPoint3 o, DPoint3 e, DPoint3 p) {
        return (e.x - o.x) * (p.y - o.y) - (e.y - o.y) * (p.x - o.x);
    }

    /** Whether p, lying on the line o-e, lies within the segment's bounding box. */
    private static boolean within(DPoint3 o, DPoint3 e, DPoint3 p) {
        return Math.min(o.x, e.x) <= p.x && p.x <= Math.max(o.x, e.x)
                && Math.min(o.y, e.y) <= p.y && p.y <= Math.max(o.y, e.y);
    }
}
