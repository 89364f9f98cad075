package beldetia.struc;

import java.util.HashMap;
import java.util.Map;

/**
 * The document of a molecule: the colours of its atom and bond sets.
 */
public class MDocument {

    private final Map<Integer, Integer> atomSetRGB = new HashMap<Integer, Integer>();
    private final Map<Integer, Integer> bondSetRGB = new HashMap<Integer, Integer>();

    /**
     * Makes the document of the molecule; afterwards <code>m.getDocument()</code> returns it.
     */
    public MDocument(Molecule m) {
        m.document = this;
    }

    void setColors(MDocument other) {
        atomSetRGB.putAll(other.atomSetRGB);
        bondSetRGB.putAll(other.bondSetRGB);
    }

    public void setAtomSetRGB(int set, int rgb) {
        atomSetRGB.put(set, rgb);
    }

    /**
     * @return the colour of the atom set, or null if none was set
     */
    public Integer getAtomSetRGB(int set) {
        return atomSetRGB.get(set);
    }

    public void setBondSetRGB(int set, int rgb) {
        bondSetRGB.put(set, rgb);
    }

    /**
     * @return the colour of the bond set, or null if none was set
     */
    public Integer getBondSetRGB(int set) {
        return bondSetRGB.get(set);
    }
}
