package beldetia.struc.prop;

import beldetia.struc.DPoint3;
import beldetia.struc.MProp;
import beldetia.struc.Molecule;

import java.util.Iterator;
import java.util.Map;

public class MPropFactory {
    /**
     * Creates a new MProp object which wraps the supplied <code>value</code> object.
     * 
     * @param value the object to be wrapped.
     *      Currently the following types of values are supported: 
     *      byte[], double, double[], int, int[], Molecule, String, Map, Boolean
     * @return a newly created MProp object.
     */
	public static MProp getMProp(Object value) {
		MProp prop;
		if (value instanceof MProp) {
			prop = (MProp)value;			
		} else if (value instanceof String) {
			prop = new MStringProp((String)value);
		} else if (value instanceof Boolean) {
			prop = new MBooleanProp((Boolean)value);
		} else if (value instanceof Integer) {
			prop = new MIntegerProp((Integer)value);
		} else if (value instanceof Double) {
			prop = new MDoubleProp((Double)value);
		} else if (value instanceof Molecule) {
			prop = new MMoleculeProp((Molecule)value);
		} else if (value instanceof int[]) {
			prop = new MIntegerArrayProp((int[])value);
		} else if (value instanceof double[]) {
			prop = new MDoubleArrayProp((double[])value);
		} else if (value instanceof byte[]) {
			prop = new MByteArrayProp((byte[])value);
		} else if (value instanceof Map) {
	        // A Map is classified only by its first key and first value in iteration order. An
	        // Integer key with a DPoint3[] value gives MHCoords3DProp; anything else, including an
	        // empty map, gives MObjectProp.
	        Map map = (Map)value;
	        Object keyObject = null, firstValue = null;
	        Iterator keyit = map.keySet().iterator();
	        if (keyit.hasNext()) {
	            keyObject = keyit.next();
	        }            
	        Iterator it = map.values().iterator();
	        if (it.hasNext()) {
	            firstValue = it.next();
	        }
	        if (keyObject != null && firstValue != null && keyObject instanceof Integer && firstValue instanceof DPoint3[]) {
	        	prop = new MHCoords3DProp(map, 0L);
	        } else {
	        	prop = new MObjectProp(value);
	        }
		} else {
			prop = new MObjectProp(value);
		}
		return prop;
	}
	
}
