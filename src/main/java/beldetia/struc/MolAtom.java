/*
 * Holds one atom's element, coordinates, charge, map number, set sequence, R-group attachment
 * order and object properties, plus its own list of bonds, which MoleculeGraph fills and whose
 * order numbers the ligands. Element symbols and atomic numbers convert through a table indexed by
 * atomic number.
 */
package beldetia.struc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An atom of a {@link MoleculeGraph}: element, coordinates, charge, atom map,
 * set sequence (drawing colour set) and object properties.
 */
public class MolAtom {

    /** Pseudo atom (written <code>*</code>): matches only itself. */
    public static final int PSEUDO = 0;
    /** Query any-atom: matches every atom in a substructure search. */
    public static final int ANY = 121;
    /** Superatom standing for a contracted group. */
    public static final int SGROUP = 134;

    /**
     * Index equals atomic number: entry 0 is the pseudo atom's *, then the elements from H in
     * order.
     */
    private static final String[] SYMBOLS = ("* H He Li Be B C N O F Ne Na Mg Al Si P S Cl Ar K Ca"
            + " Sc Ti V Cr Mn Fe Co Ni Cu Zn Ga Ge As Se Br Kr Rb Sr Y Zr Nb Mo Tc Ru Rh Pd Ag Cd In Sn Sb Te I Xe"
            + " Cs Ba La Ce Pr Nd Pm Sm Eu Gd Tb Dy Ho Er Tm Yb Lu Hf Ta W Re Os Ir Pt Au Hg Tl Pb Bi Po At Rn"
            + " Fr Ra Ac Th Pa U Np Pu Am Cm Bk Cf Es Fm Md No Lr Rf Db Sg Bh Hs Mt Ds Rg Cn Nh Fl Mc Lv Ts Og").split(" ");

    private int atno;
    private double x;
    private double y;
    private double z;
    private int charge;
    private int atomMap;
    private int setSeq;
    private int rgroupAttachmentPointOrder;
    /**
     * Package-private so Molecule can copy the entries when cloning; the values themselves are
     * shared, not copied.
     */
    final Map<String, Object> properties = new HashMap<String, Object>();
    private MoleculeGraph parent;
    /**
     * Filled and emptied by MoleculeGraph's add and removeBond; getBond(i), getLigand(i) and
     * getLigandOrder all follow this list's order.
     */
    final List<MolBond> bonds = new ArrayList<MolBond>();

    public MolAtom(int atno) {
        this.atno = atno;
    }

    /**
     * @return the atomic number of an element symbol, or -1 if unknown
     */
    public static int numOf(String symbol) {
        // Starts at 1, so * gives -1 rather than PSEUDO; the comparison is case-sensitive, so cl
        // is unknown.
        for (int i = 1; i < SYMBOLS.length; i++) {
            if (SYMBOLS[i].equals(symbol)) {
                return i;
            }
        }
        return -1;
    }

    public String getSymbol() {
        if (atno == ANY) {
            return "A";
        }
        // ANY is caught first as A; other numbers beyond the table, such as SGROUP (134), give R.
        return atno < SYMBOLS.length ? SYMBOLS[atno] : "R";
    }

    public int getAtno() {
        return atno;
    }

    public void setAtno(int atno) {
        this.atno = atno;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setXYZ(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Returns a new point on each call; changing it does not move the atom.
     */
    public DPoint3 getLocation() {
        return new DPoint3(x, y, z);
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getAtomMap() {
        return atomMap;
    }

    public void setAtomMap(int atomMap) {
        this.atomMap = atomMap;
    }

    public int getSetSeq() {
        return setSeq;
    }

    public void setSetSeq(int setSeq) {
        this.setSeq = setSeq;
    }

    public boolean containsPropertyKey(String key) {
        return properties.containsKey(key);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void putProperty(String key, Object value) {
        properties.put(key, value);
    }

    public MoleculeGraph getParent() {
        return parent;
    }

    /**
     * Package-private: MoleculeGraph sets it on add and clears it on removeAtom.
     */
    void setParent(MoleculeGraph parent) {
        this.parent = parent;
    }

    public int getBondCount() {
        return bonds.size();
    }

    public MolBond getBond(int i) {
        return bonds.get(i);
    }

    /**
     * The neighbour across the i-th bond, so ligand i and bond i always pair up.
     */
    public MolAtom getLigand(int i) {
        return bonds.get(i).getOtherAtom(this);
    }

    public MolAtom[] getLigands() {
        MolAtom[] ligands = new MolAtom[bonds.size()];
        for (int i = 0; i < ligands.length; i++) {
            ligands[i] = getLigand(i);
        }
        return ligands;
    }

    /**
     * @return the position of the given ligand among this atom's ligands, -1 if not bonded
     */
    public int getLigandOrder(MolAtom ligand) {
        // Compares by identity and returns the first bond to that atom; Transformer relies on -1
        // to tell that two atoms are unbonded.
        for (int i = 0; i < bonds.size(); i++) {
            if (getLigand(i) == ligand) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the R-group attachment point order, 0 if the atom is no attachment point
     */
    public int getRgroupAttachmentPointOrder() {
        return rgroupAttachmentPointOrder;
    }

    public void setRgroupAttachmentPointOrder(int order) {
        this.rgroupAttachmentPointOrder = order;
    }
}
