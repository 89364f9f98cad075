package beldetia.sss.search;

import beldetia.core.util.BondTable;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.util.search.MolSearcher;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;

/**
 * Substructure search that returns each set of matched target atoms once: matches whose
 * atom arrays are permutations of an earlier match's are skipped.
 * <p>
 * A query atom matches a target atom of the same atomic number, and of the same charge where the
 * query atom is charged; a query any-atom matches every atom. Each query bond must lie on a target
 * bond of the same order.
 */
public class StandardizedMolSearch implements MolSearcher {

    private Molecule query;
    private Molecule target;
    private BondTable targetBonds;
    private int[] map;
    private int[] candidate;
    private boolean[] used;
    private int depth;
    private final Set<BitSet> found = new HashSet<BitSet>();

    public StandardizedMolSearch() {
    }

    @Override
    public void setQuery(Molecule query) {
        this.query = query;
        map = null;
    }

    @Override
    public void setTarget(Molecule target) {
        this.target = target.cloneMoleculeWithDocument();
        targetBonds = this.target.getBondTable();
        map = null;
    }

    /**
     * @return for each query atom the index of its target atom, null when there are no more matches
     */
    @Override
    public int[] findNext() {
        if (map == null) {
            map = new int[query.getAtomCount()];
            candidate = new int[map.length];
            used = new boolean[target.getAtomCount()];
            depth = 0;
            found.clear();
        } else if (depth == map.length) {
            retreat();
        }
        while (depth >= 0) {
            if (depth == map.length) {
                BitSet atoms = new BitSet();
                for (int t : map) {
                    atoms.set(t);
                }
                if (found.add(atoms)) {
                    return map.clone();
                }
                retreat();
            } else if (extend()) {
                depth++;
                if (depth < map.length) {
                    candidate[depth] = 0;
                }
            } else {
                retreat();
            }
        }
        return null;
    }

    private void retreat() {
        depth--;
        if (depth >= 0) {
            used[map[depth]] = false;
        }
    }

    /** Maps the query atom at the current depth to its next feasible target atom. */
    private boolean extend() {
        MolAtom q = query.getAtom(depth);
        for (int t = candidate[depth]; t < used.length; t++) {
            if (!used[t] && atomMatches(q, target.getAtom(t)) && bondsMatch(q, t)) {
                map[depth] = t;
                used[t] = true;
                candidate[depth] = t + 1;
                return true;
            }
        }
        return false;
    }

    private static boolean atomMatches(MolAtom q, MolAtom t) {
        if (q.getAtno() == MolAtom.ANY) {
            return true;
        }
        return q.getAtno() == t.getAtno() && (q.getCharge() == 0 || q.getCharge() == t.getCharge());
    }

    /** Whether each bond of q to an already mapped query atom lies on a target bond of the same order. */
    private boolean bondsMatch(MolAtom q, int t) {
        for (int i = 0; i < q.getBondCount(); i++) {
            MolBond bond = q.getBond(i);
            int other = query.indexOf(bond.getOtherAtom(q));
            if (other < depth) {
                int tb = targetBonds.getBondIndex(t, map[other]);
                if (tb < 0 || target.getBond(tb).getType() != bond.getType()) {
                    return false;
                }
            }
        }
        return true;
    }
}
