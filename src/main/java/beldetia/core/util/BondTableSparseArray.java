/*
 * Stores a symmetric atom-pair table sparsely. Each bond value sits only in the row of the smaller
 * atom index, in parallel arrays of values and their column indices, with null for an empty row.
 * Lookups and writes normalize the pair to (smaller, larger), scan that row linearly, and return
 * -1 when no entry exists. getMatrixArray expands the rows into a full dense matrix mirrored
 * across the diagonal and caches it through a soft reference. setBondIndex clears that reference
 * so the next call rebuilds the matrix.
 */
package beldetia.core.util;

import java.lang.ref.SoftReference;

/**
 * Sparse matrix implementation of {@link BondTable}, it might help in some
 * cases with memory consumption of BondTables.
 * The sparse matrix is implemented with a variation of Compressed Row Storage approach, but any empty row is stored with null pointers.
 */
final class BondTableSparseArray extends BondTable {

    /**
     * Held softly so the garbage collector may drop the dense copy, which getMatrixArray then
     * rebuilds.
     */
    private SoftReference<int[][]> arrayReference = null;   ///only used if needed
    /**
     * value[r][k] belongs to column index[r][k], and both arrays of a row always have equal
     * length.
     */
    private int[][] value;  ///matrixElement values
    private int[][] index;   ///names of columns


    public static BondTable create(int atomcount) {
        return new BondTableSparseArray(atomcount);
    }

    private BondTableSparseArray(int atomcount) {
        super(atomcount);

        value = new int[atomcount][];
        index = new int[atomcount][];
    }

    protected int lengthOfRow(int row) {
        return index[row] == null ? 0 : index[row].length;
    }

    public int[][] getMatrixArray() {
        int[][] array = null;
        if (arrayReference != null)
            array = arrayReference.get();

        if (array == null) {
            array = new int[getAtomCount()][];
            for (int i = 0; i < array.length; i++) {
                array[i] = new int[getAtomCount()];
                // Row 0 is filled with -1 first and then copied into every row as the no-bond
                // default.
                array[0][i] = -1;
            }
            for (int i = 0; i < array.length; i++) {
                System.arraycopy(array[0], 0, array[i], 0, getAtomCount());
            }
            for (int i = 0; i < index.length; i++) {
                for (int k = 0; k < this.lengthOfRow(i); k++) {
                    array[i][index[i][k]] = value[i][k];
                    // Mirroring fills both [i][j] and [j][i] in the dense matrix, since only one
                    // half is stored.
                    array[index[i][k]][i] = value[i][k];
                }
            }

            arrayReference = new SoftReference<int[][]>(array);
        }
        return array;
    }

    public int[] getBondIndexesToAtom(int atom) {
        int[] bondindexesToAtom = new int[getAtomCount()];
        for (int i = 0; i < bondindexesToAtom.length; i++) {
            bondindexesToAtom[i] = getBondIndex(atom, i);
        }

        return bondindexesToAtom;
    }


    @Override
    public int getBondIndex(int a, int b) {
        // For getBondIndex(5,2) the scan looks in row 2 for column 5.
        int min = b < a ? b : a;           ///row index
        int max = min == a ? b : a;         ///column index

        int[] v = value[min];
        int[] i = index[min];

        for (int c = 0; c < lengthOfRow(min); c++) {
            if (max == i[c]) return v[c];
        }

        return -1;


    }

    public void setBondIndex(int a, int b, int bond) {
        int min = b < a ? b : a;           ///row index
        int max = min == a ? b : a;         ///column index

        int[] v = value[min];
        int[] i = index[min];

        for (int c = 0; c < lengthOfRow(min); c++) {
            if (max == i[c]) v[c] = bond;
        }

        addElementAt(min, max, bond);
        // Dropping the cache makes the next getMatrixArray rebuild with the new value.
        arrayReference = null;


    }

    private void addElementAt(int row, int column, int val) {
        int[] v = value[row];
        int[] i = index[row];

        if (v == null) {
            int[] value = new int[1];
            int[] index = new int[1];

            value[0] = val;
            index[0] = column;

            this.value[row] = value;
            this.index[row] = index;
        } else {
            // Rows grow by one slot per insert with the new entry appended, so columns are kept in
            // insertion order, not sorted.
            int lengthofrow = lengthOfRow(row);
            int[] value = new int[lengthofrow + 1];
            int[] index = new int[lengthofrow + 1];

            System.arraycopy(v, 0, value, 0, lengthofrow);
            System.arraycopy(i, 0, index, 0, lengthofrow);

            value[lengthofrow] = val;
            index[lengthofrow] = column;

            this.value[row] = value;
            this.index[row] = index;
        }


    }


    @Override
    public BondTableSparseArray clone() {
        BondTableSparseArray clone = (BondTableSparseArray)super.clone();
        // Rows are copied into fresh arrays so later setBondIndex calls on either table leave the
        // other's rows unchanged, and null rows stay null.
        clone.value = new int[getAtomCount()][];
        clone.index = new int[getAtomCount()][];
        for (int i = 0; i < getAtomCount(); i++) {
            if (index[i] != null) {
                clone.value[i] = new int[value[i].length];
                clone.index[i] = new int[index[i].length];
                System.arraycopy(value[i], 0, clone.value[i], 0, value[i].length);
                System.arraycopy(index[i], 0, clone.index[i], 0, index[i].length);
            }
        }

        return clone;
    }
}
