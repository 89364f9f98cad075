package beldetia.struc.prop;

/**
 * A property holding a double[] value.
 */
public class MDoubleArrayProp extends MValueProp<double[]> {

    public MDoubleArrayProp(double[] value) {
        super(value);
    }
}
