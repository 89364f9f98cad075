package beldetia.struc.prop;

import java.util.Map;

/**
 * A property holding 3D hydrogen coordinates: a map from atom index to the points of its hydrogens.
 */
public class MHCoords3DProp extends MValueProp<Map> {

    /**
     * @param coords the hydrogen coordinates
     * @param id identifier of the coordinate set (not used)
     */
    public MHCoords3DProp(Map coords, long id) {
        super(coords);
    }
}
