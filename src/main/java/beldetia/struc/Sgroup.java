package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of atoms of a molecule that can be shown expanded or contracted.
 * The molecule graph always holds all atoms.
 */
public class Sgroup {

    public static final int XSTATE_C = 1;
    public static final int XSTATE_X = 2;

    final List<MolAtom> atoms = new ArrayList<MolAtom>();
    private int xstate = XSTATE_C;

    public void addAtom(MolAtom atom) {
        atoms.add(atom);
    }

    public boolean hasAtom(MolAtom atom) {
        return atoms.contains(atom);
    }

    public int getXState() {
        return xstate;
    }

    public void setXState(int xstate) {
        this.xstate = xstate;
    }
}
