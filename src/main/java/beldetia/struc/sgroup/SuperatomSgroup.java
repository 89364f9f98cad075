package beldetia.struc.sgroup;

import beldetia.struc.MolAtom;
import beldetia.struc.Sgroup;

/**
 * An Sgroup shown as a single superatom when contracted.
 */
public class SuperatomSgroup extends Sgroup {

    private final MolAtom superAtom;

    /**
     * @param superAtom the atom (atomic number {@link MolAtom#SGROUP}) that stands for the group
     */
    public SuperatomSgroup(MolAtom superAtom) {
        this.superAtom = superAtom;
    }

    public MolAtom getSuperAtom() {
        return superAtom;
    }
}
