/*
 * Checks that the factory picks the property wrapper class from the runtime type of a value and
 * keeps the very same value object inside the wrapper.
 */
package beldetia.struc.prop;

import static org.junit.jupiter.api.Assertions.*;

import beldetia.struc.DPoint3;
import beldetia.struc.MProp;
import beldetia.struc.Molecule;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MPropFactoryTest {

    @Test
    void wrapsEachValueType() {
        Map<Integer, DPoint3[]> coords = Collections.singletonMap(1, new DPoint3[] {new DPoint3()});
        // A map from Integer to DPoint3 arrays gets its own wrapper, while a map of other types
        // and a List both fall back to MObjectProp.
        Object[] values = {"s", Boolean.TRUE, 3, 2.5, new Molecule(), new int[] {1}, new double[] {1},
            new byte[] {1}, coords, Collections.singletonMap("k", "v"), List.of(1)};
        Class<?>[] types = {MStringProp.class, MBooleanProp.class, MIntegerProp.class, MDoubleProp.class,
            MMoleculeProp.class, MIntegerArrayProp.class, MDoubleArrayProp.class, MByteArrayProp.class,
            MHCoords3DProp.class, MObjectProp.class, MObjectProp.class};
        for (int i = 0; i < values.length; i++) {
            MProp p = MPropFactory.getMProp(values[i]);
            assertEquals(types[i], p.getClass());
            assertSame(values[i], p.getPropValue());
        }
        MProp p = MPropFactory.getMProp("x");
        // Passing an existing MProp returns that same object instead of wrapping it again.
        assertSame(p, MPropFactory.getMProp(p));
    }
}
