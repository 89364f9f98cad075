/*
 * Marks which atoms and bonds of a molecular graph lie on rings with a depth-first search over its
 * adjacency lists. The current path is kept in an array, and meeting an atom still on that path
 * closes a cycle, so the path back to it is marked. classify must run first, since it fills every
 * array the queries read, and each call clears earlier results.
 */
package beldetia.core.calculations;

import beldetia.struc.MoleculeGraph;

import java.util.Arrays;
import java.util.HashSet;

public class BondClassifier implements RingClassifier {

    protected  int[][] ctab = null;         // Connection matrix/table
    private    int[]   path = null;
    private    int[]   visited = null;      // 0 - unvisited; 1 - visited (on the path); 2 - visited
    private    boolean [] ringatom = null;  // Ring atom or not
    private    HashSet <Long> ringbonds = null;
    private    int[] dfs = null;
    /**
     * For each atom, the DFS position of the first atom reached in its connected component.
     */
    private    int[] root = null;
    private    int   dfsindex = 0;
    private    int   dfsroot = 0;

    private    int pathlen = 0;

    public BondClassifier() {
        alloc(64);
    }

    public int getAtomCount() { return dfsindex; }

    @Override
    public boolean isRingAtom(int v) {
        return ringatom[v];
    }

    @Override
    public boolean isRingBond(int v1, int v2) {
        return ringbonds.contains(getBondIndex(v1, v2));
    }

    public int getAtomIndex(int i) {
        return dfs[i];
    }

    public int getRootDFS(int a) {
        return root[a];
    }

    @Override
    public void classify(MoleculeGraph mg) {
        ctab = mg.getCtab();

        alloc(ctab.length);

        for (int i = 0; i < ctab.length; i++) {
            if (visited[i] == 0) {
                // Atoms reached from i share this root, which groups them by component.
                dfsroot = dfsindex;
                traverse(i);
            }
        }
    }

    private void traverse(int source) {
        if (visited[source] == 2) return;

        if (visited[source] == 1) {
            setRing(source);
            return;
        }

        visited[source] = 1;            // Being visited
        root[source] = dfsroot;
        dfs[dfsindex++] = source;       // DFS order
        path[pathlen++] = source;

        // Skipping the atom we came from stops the bond just walked from being seen as a ring.
        int pred = pathlen >= 2 ? path[pathlen - 2] : -1;

        for (int k = 0, len = ctab[source].length; k < len; ++k)  {
            int to = ctab[source][k];

            if (pred == to) continue;

            traverse(to);
        }

        visited[source] = 2;    // Done

        --pathlen;
    }

    private void setRing(int source) {
        int prev = source;
        int k = pathlen - 1;

        // Walks back from the current atom to source: path 0,1,2 with 2 meeting 0 marks bonds 0-2,
        // 2-1 and 1-0.
        while (path[k] != source) {
            ringbonds.add(getBondIndex(prev, path[k]));

            ringatom[path[k]] = true;
            prev = path[k];
            --k;
        }

        ringatom[source] = true;
        ringbonds.add(getBondIndex(prev, source));
    }

    /**
     * Triangular key for an unordered pair, e.g. (1,3) gives 3*2/2+1 = 4.
     */
    private long getBondIndex(long a, long b) {
        assert a != b;
        return a > b ? (a * (a - 1)) / 2 + b : (b * (b - 1)) / 2 + a;
    }

    private void alloc(int counts) {
        // Doubles capacity from the current size, so 70 atoms get 128 slots, and reallocates only
        // when that exceeds it.
        int cc = visited != null ? visited.length : 1;

        while (cc < counts) cc = cc << 1;

        if (visited == null || cc > visited.length) {
            visited = new int[cc];

            path = new int[cc];
            dfs  = new int[cc];
            root = new int[cc];

            ringatom = new boolean[cc];
            ringbonds = new HashSet <Long> (cc);
        }

        Arrays.fill(visited, 0);

        Arrays.fill(ringatom, false);
        ringbonds.clear();

        dfsindex = 0;
        pathlen = 0;
    }

}
