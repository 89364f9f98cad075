package beldetia.struc;

/**
 * Base of the molecule property wrappers.
 */
public abstract class MProp {

    /**
     * @return the wrapped value
     */
    public abstract Object getPropValue();
}
