/*
 * Keeps atoms and bonds in two ordered lists, mirrors each bond into the bond lists of its two
 * atoms, and derives index views from them: neighbour tables, an atom-pair bond table and
 * connected fragment numbers. Indexes are list positions, so they shift when an atom or bond is
 * removed.
 */
package beldetia.struc;

import beldetia.core.util.BondTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Atoms and the bonds between them, with the dimension of their coordinates.
 */
public class MoleculeGraph {

    private final List<MolAtom> atoms = new ArrayList<MolAtom>();
    private final List<MolBond> bonds = new ArrayList<MolBond>();
    private int dim;

    public void add(MolAtom atom) {
        atom.setParent(this);
        atoms.add(atom);
    }

    /**
     * Registers the bond with both atoms so ligand lookups see it; duplicates are not checked.
     */
    public void add(MolBond bond) {
        bonds.add(bond);
        bond.getAtom1().bonds.add(bond);
        bond.getAtom2().bonds.add(bond);
    }

    public void removeBond(MolBond bond) {
        bonds.remove(bond);
        bond.getAtom1().bonds.remove(bond);
        bond.getAtom2().bonds.remove(bond);
    }

    /** Removes the atom with its bonds. */
    public void removeAtom(MolAtom atom) {
        // removeBond shrinks the atom's list, so index 0 is taken until it is empty.
        while (atom.getBondCount() > 0) {
            removeBond(atom.getBond(0));
        }
        atoms.remove(atom);
        atom.setParent(null);
    }

    public int getAtomCount() {
        return atoms.size();
    }

    public MolAtom getAtom(int i) {
        return atoms.get(i);
    }

    public int getBondCount() {
        return bonds.size();
    }

    public MolBond getBond(int i) {
        return bonds.get(i);
    }

    /**
     * MolAtom does not override equals, so this searches by identity, linear in the atom count; -1
     * when the atom is not here.
     */
    public int indexOf(MolAtom atom) {
        return atoms.indexOf(atom);
    }

    public int indexOf(MolBond bond) {
        return bonds.indexOf(bond);
    }

    public int getDim() {
        return dim;
    }

    public void setDim(int dim) {
        this.dim = dim;
    }

    /**
     * @return for each atom the indexes of its bonded atoms
     */
    public int[][] getCtab() {
        int[][] ctab = new int[atoms.size()][];
        for (int i = 0; i < ctab.length; i++) {
            MolAtom atom = atoms.get(i);
            ctab[i] = new int[atom.getBondCount()];
            for (int j = 0; j < ctab[i].length; j++) {
                ctab[i][j] = indexOf(atom.getLigand(j));
            }
        }
        return ctab;
    }

    public BondTable getBondTable() {
        BondTable table = BondTable.createBondTable(atoms.size());
        for (int i = 0; i < bonds.size(); i++) {
            MolBond b = bonds.get(i);
            // Bond i is stored under its two atom indexes, which is how StandardizedMolSearch
            // looks up target bonds.
            table.setBondIndex(indexOf(b.getAtom1()), indexOf(b.getAtom2()), i);
        }
        return table;
    }

    /**
     * @return for each atom the index of its connected fragment, numbered from 0 in atom order
     */
    public int[] getFragIds() {
        int[][] ctab = getCtab();
        int[] ids = new int[ctab.length];
        Arrays.fill(ids, -1);
        int count = 0;
        // Each atom is numbered before it is pushed and so pushed at most once, hence n slots
        // suffice.
        int[] stack = new int[ctab.length];
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] >= 0) {
                continue;
            }
            int top = 0;
            stack[top++] = i;
            ids[i] = count;
            while (top > 0) {
                // Depth-first fill from each unnumbered atom. Example: atoms 0, 1, 2 with one bond
                // 0-2 give ids [0, 1, 0] and two fragments.
                for (int n : ctab[stack[--top]]) {
                    if (ids[n] < 0) {
                        ids[n] = count;
                        stack[top++] = n;
                    }
                }
            }
            count++;
        }
        return ids;
    }

    /**
     * @param type fragment type; every type counts fragments connected by bonds
     * @return the number of connected fragments
     */
    public int getFragCount(int type) {
        // The type is not read; an empty graph gives -1 + 1 = 0.
        int max = -1;
        for (int id : getFragIds()) {
            max = Math.max(max, id);
        }
        return max + 1;
    }
}
