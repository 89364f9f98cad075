package beldetia.struc.prop;

import beldetia.struc.Molecule;

/**
 * A property holding a Molecule value.
 */
public class MMoleculeProp extends MValueProp<Molecule> {

    public MMoleculeProp(Molecule value) {
        super(value);
    }
}
