package beldetia.struc.prop;

/**
 * A property holding a byte[] value.
 */
public class MByteArrayProp extends MValueProp<byte[]> {

    public MByteArrayProp(byte[] value) {
        super(value);
    }
}
