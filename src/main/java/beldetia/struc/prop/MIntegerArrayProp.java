package beldetia.struc.prop;

/**
 * A property holding a int[] value.
 */
public class MIntegerArrayProp extends MValueProp<int[]> {

    public MIntegerArrayProp(int[] value) {
        super(value);
    }
}
