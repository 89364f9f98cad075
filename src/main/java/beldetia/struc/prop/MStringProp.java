package beldetia.struc.prop;

/**
 * A property holding a String value.
 */
public class MStringProp extends MValueProp<String> {

    public MStringProp(String value) {
        super(value);
    }
}
