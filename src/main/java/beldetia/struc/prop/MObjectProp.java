package beldetia.struc.prop;

/**
 * A property holding a Object value.
 */
public class MObjectProp extends MValueProp<Object> {

    public MObjectProp(Object value) {
        super(value);
    }
}
