package beldetia.struc.prop;

import beldetia.struc.MProp;

/**
 * A property that wraps one value.
 */
abstract class MValueProp<T> extends MProp {

    private final T value;

    MValueProp(T value) {
        this.value = value;
    }

    @Override
    public T getPropValue() {
        return value;
    }
}
