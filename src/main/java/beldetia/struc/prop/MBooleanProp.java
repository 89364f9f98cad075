package beldetia.struc.prop;

/**
 * A property holding a Boolean value.
 */
public class MBooleanProp extends MValueProp<Boolean> {

    public MBooleanProp(Boolean value) {
        super(value);
    }
}
