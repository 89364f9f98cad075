package beldetia.core.util;

/**
 * Bond indexes of the atom pairs of a molecule graph.
 */
public abstract class BondTable implements Cloneable {

    private final int atomCount;

    protected BondTable(int atomCount) {
        this.atomCount = atomCount;
    }

    /**
     * @return an empty table for the given number of atoms
     */
    public static BondTable createBondTable(int atomCount) {
        return BondTableSparseArray.create(atomCount);
    }

    public int getAtomCount() {
        return atomCount;
    }

    /**
     * @return the index of the bond between atoms a and b, -1 if none
     */
    public abstract int getBondIndex(int a, int b);

    public abstract void setBondIndex(int a, int b, int bond);

    /**
     * @return the full atom-by-atom matrix of bond indexes, -1 where there is no bond
     */
    public abstract int[][] getMatrixArray();

    /**
     * @return for each atom the index of its bond to the given atom, -1 if none
     */
    public abstract int[] getBondIndexesToAtom(int atom);

    @Override
    public BondTable clone() {
        try {
            return (BondTable) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
