package beldetia.struc;

/**
 * A bond between two atoms: order (1, 2, 3 or {@link #AROMATIC}), wedge and set sequence.
 */
public class MolBond {

    public static final int AROMATIC = 4;
    public static final int NONE = 0;
    /** Wedge pointing up (towards the viewer). */
    public static final int UP = 1;
    /** Wedge pointing down (away from the viewer). */
    public static final int DOWN = 6;

    private MolAtom atom1;
    private MolAtom atom2;
    private int type;
    private int stereo = NONE;
    private int setSeq;

    public MolBond(MolAtom atom1, MolAtom atom2, int type) {
        this.atom1 = atom1;
        this.atom2 = atom2;
        this.type = type;
    }

    public MolAtom getAtom1() {
        return atom1;
    }

    public MolAtom getAtom2() {
        return atom2;
    }

    public MolAtom getOtherAtom(MolAtom atom) {
        return atom == atom1 ? atom2 : atom1;
    }

    /** Swaps the two atoms, so a wedge is drawn from its other end. */
    public void swap() {
        MolAtom a = atom1;
        atom1 = atom2;
        atom2 = a;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStereo() {
        return stereo;
    }

    public void setStereo(int stereo) {
        this.stereo = stereo;
    }

    public int getSetSeq() {
        return setSeq;
    }

    public void setSetSeq(int setSeq) {
        this.setSeq = setSeq;
    }
}
