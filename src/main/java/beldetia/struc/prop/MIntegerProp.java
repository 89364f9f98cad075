package beldetia.struc.prop;

/**
 * A property holding a Integer value.
 */
public class MIntegerProp extends MValueProp<Integer> {

    public MIntegerProp(Integer value) {
        super(value);
    }
}
