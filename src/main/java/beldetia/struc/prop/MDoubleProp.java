package beldetia.struc.prop;

/**
 * A property holding a Double value.
 */
public class MDoubleProp extends MValueProp<Double> {

    public MDoubleProp(Double value) {
        super(value);
    }
}
