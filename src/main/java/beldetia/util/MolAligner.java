/*
 * Aligns each fragment of a target molecule onto a pattern molecule, driven by an array whose
 * index is a pattern atom and whose value is the matching target atom. Setting the target saves
 * its S-group expansion states and then expands the S-groups. calculate splits the target into
 * fragments through prepareFragments, aligns every fragment that holds a mapped atom, and sums
 * each fragment's RMSD into error. align() then applies the stored rotations, restores the S-group
 * states and rearranges components, so calculate must run first; align(int[]) runs both in order.
 */
package beldetia.util;

import beldetia.calculations.clean.Cleaner;
import beldetia.marvin.alignment.AlignRigidEasy;
import beldetia.marvin.alignment.AlignmentException;
import beldetia.marvin.alignment.HitAlignment2D;
import beldetia.marvin.util.CleanUtil;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A class to align molecules (typically a target molecule to a pattern molecule).
 */
public class MolAligner {

    private Molecule patternMolecule;
    private Molecule targetMolecule;
    private HitAlignment2D[] hitAlignments;
    private AlignRigidEasy[] rigidAligners;
    private int fragmentCount;
    private double error;
    private boolean patternIs3D = false;
    private boolean targetIs3D = false;
    private int sgroupCount;
    /**
     * One saved state per S-group, recorded before expansion and written back by
     * restoreSgroupXStates after alignment.
     */
    private int sgroupXStates[];

    int[] atomFragmentIndex;
    boolean[] fragmentSelected;
    HashMap<MoleculeGraph, Integer> fragmentIndexByGraph;
    MoleculeGraph[] atomGraphs;

    public MolAligner() {
    }

    public MolAligner(final Molecule pattern, final Molecule target) {
        setPatternMolecule(pattern);
        setTargetMolecule(target);
    }

    public void setPatternMolecule(final Molecule m) {
        patternMolecule = m;
        patternIs3D = isThreeDimensional(m);
    }

    public void setTargetMolecule(final Molecule m) {
        targetMolecule = m;
        saveSgroupXStates(m);
        targetIs3D = isThreeDimensional(m);
        // This count sizes the aligner arrays and fragmentSelected, while prepareFragments numbers
        // fragments by distinct parent graphs.
        fragmentCount = m.getFragCount(1);
    }

    private final void saveSgroupXStates(final Molecule m) {
        sgroupCount = m.getSgroupCount();
        sgroupXStates = new int[sgroupCount];
        for (int i = 0; i < sgroupCount; i++) {
            sgroupXStates[i] = m.getSgroup(i).getXState();
        }
        // Expansion happens only after the states are saved, so align() can return each S-group to
        // its earlier state.
        m.expandSgroups();
    }

    private final void restoreSgroupXStates(final Molecule m) {
        for (int i = 0; i < sgroupCount; i++) {
            m.getSgroup(i).setXState(sgroupXStates[i]);
        }
    }

    private final boolean isThreeDimensional(final Molecule m) {
        // A molecule without coordinates gets a 2D clean here, so it is then treated as 2D.
        if (m.getDim() == 0) {
            Cleaner.clean(m, 2, null);
        }
        final int dim = m.getDim();
        if (dim <= 2) { return false; }
        if (dim == 3) { return true; }
        throw new IllegalStateException("Molecule dimension is greater than 3!");
    }

    public double getError() {
        return error;
    }

    /**
     * Values that are negative or not below the target atom count are skipped; error is reset
     * because both alignment paths only add to it.
     */
    public void calculate(final int[] targetAtomIndexesForEachPatternAtom) {
        error = 0.0;
        if (usesThreeDimensional()) {
            alignRigidly(targetAtomIndexesForEachPatternAtom);
        } else {
            alignHitsIn2D(targetAtomIndexesForEachPatternAtom);
        }
    }

    private final void alignHitsIn2D(final int[] targetAtomIndexesForEachPatternAtom) {
        hitAlignments = new HitAlignment2D[fragmentCount];
        prepareFragments(targetAtomIndexesForEachPatternAtom);
        for (int i = 0; i < fragmentSelected.length; i++) {
            if (!fragmentSelected[i]) {
                continue;
            }
            hitAlignments[i] = new HitAlignment2D(patternMolecule);
            final ArrayList<int[]> hits = new ArrayList<int[]>();
            int atomIndex = collectFragmentMatches(i, targetAtomIndexesForEachPatternAtom, hits);
            // The rotated molecule is the parent graph of the last mapped atom found in fragment
            // i.
            hitAlignments[i].setMoleculeToRotate((Molecule) targetMolecule.getAtom(atomIndex).getParent());
            try {
                hitAlignments[i].align(hits.toArray(new int[0][0]));
            } catch (final AlignmentException ex) {
                // A failed alignment marks the error as maximal, and the fragment's RMSD is still
                // added afterwards.
                error = Double.MAX_VALUE;
            }
            error += hitAlignments[i].rmsd();
        }
    }

    private final void alignRigidly(final int[] targetAtomIndexesForEachPatternAtom) {
        rigidAligners = new AlignRigidEasy[fragmentCount];
        prepareFragments(targetAtomIndexesForEachPatternAtom);
        for (int i = 0; i < fragmentSelected.length; i++) {
            if (!fragmentSelected[i]) {
                continue;
            }
            rigidAligners[i] = new AlignRigidEasy();
            rigidAligners[i].setReference(patternMolecule);
            final ArrayList<int[]> hits = new ArrayList<int[]>();
            final int atomIndex = collectFragmentMatches(i, targetAtomIndexesForEachPatternAtom, hits);
            rigidAligners[i].setRotatable((Molecule) targetMolecule.getAtom(atomIndex).getParent());
            rigidAligners[i].align(hits.toArray(new int[0][0]));
            error += rigidAligners[i].rmsd();
        }
    }

    /**
     * Builds {pattern index, local target index} pairs for one fragment, where the local index is
     * the global target index minus the first atom index of that atom's graph. Example: a fragment
     * starting at target atom 10 with pattern atom 3 mapped to target 12 gives the hit {3, 2}.
     * Returns the last matched target atom, or 0 when none match.
     */
    private final int collectFragmentMatches(final int fragmentNum, final int[] targetAtomIndexesForEachPatternAtom, final ArrayList<int[]> hits) {
        final int[] patternIndexesForEachTargetAtom = new int[targetAtomIndexesForEachPatternAtom.length];
        Arrays.fill(patternIndexesForEachTargetAtom, -1);
        int atomIndex = 0;
        for (int j = 0; j < targetAtomIndexesForEachPatternAtom.length; j++) {
            // The same bounds check as in prepareFragments, so unmapped or out-of-range entries
            // stay at -1.
            if (0 <= targetAtomIndexesForEachPatternAtom[j] && targetAtomIndexesForEachPatternAtom[j] < atomFragmentIndex.length) {
                if (atomFragmentIndex[targetAtomIndexesForEachPatternAtom[j]] == fragmentNum) {
                    patternIndexesForEachTargetAtom[j] = targetAtomIndexesForEachPatternAtom[j] - fragmentIndexByGraph.get(atomGraphs[targetAtomIndexesForEachPatternAtom[j]]);
                    atomIndex = targetAtomIndexesForEachPatternAtom[j];
                } else {
                    patternIndexesForEachTargetAtom[j] = -1;
                }
            }
        }
        // Pairs are added in pattern-atom order, and only for entries that fall in this fragment.
        for (int i = 0; i < patternIndexesForEachTargetAtom.length; i++) {
            if (patternIndexesForEachTargetAtom[i] >= 0) {
                hits.add(new int[]{i, patternIndexesForEachTargetAtom[i]});
            }
        }
        return atomIndex;
    }

    // - atomFragmentIndex <=> which fragment the target atoms belongs to
    // - fragmentIndexByGraph <=> any atom belonging to the fragment may be given, its atom index is 'returned' (key !)
    // - atomGraphs <=> given the molecule and atom index, get the parent (graph) of the atom
    // - fragmentSelected <=> which fragments should be aligned
    private final void prepareFragments(final int[] targetAtomIndexesForEachPatternAtom) {
        // Fragment numbers follow the order in which a new parent graph first appears while
        // scanning atoms. Example: atoms 0 to 2 in graph A and 3 to 4 in graph B give
        // fragmentIndexByGraph {A:0, B:3} and atomFragmentIndex [0,0,0,1,1].
        final int targetAtomCount = targetMolecule.getAtomCount();
        atomFragmentIndex = new int[targetAtomCount];
        int fragmentNum = -1;
        fragmentSelected = new boolean[fragmentCount];
        atomGraphs = new MoleculeGraph[targetAtomCount];
        fragmentIndexByGraph = new HashMap<MoleculeGraph, Integer>();
        for (int i = 0; i < targetAtomCount; i++) {
            atomGraphs[i] = targetMolecule.getAtom(i).getParent();
            if (!fragmentIndexByGraph.containsKey(atomGraphs[i])) {
                fragmentIndexByGraph.put(atomGraphs[i], i);
                fragmentNum++;
            }
            atomFragmentIndex[i] = fragmentNum;
        }
        // A fragment is selected as soon as any pattern atom maps into it.
        for (int i = 0; i < targetAtomIndexesForEachPatternAtom.length; ++i) {
            if (0 <= targetAtomIndexesForEachPatternAtom[i] && targetAtomIndexesForEachPatternAtom[i] < atomFragmentIndex.length) {
                fragmentSelected[atomFragmentIndex[targetAtomIndexesForEachPatternAtom[i]]] = true;
            }
        }
    }

    /**
     * Null aligner entries belong to unselected fragments and are passed over; the 2D path also
     * flips bonds while rotating.
     */
    public void align() {
        if (usesThreeDimensional()) {
            for (int i = 0; i < fragmentCount; i++) {
                if (rigidAligners[i] != null) {
                    rigidAligners[i].getRotatedMolecule();
                }
            }
        } else {
            for (int i = 0; i < fragmentCount; i++) {
                if (hitAlignments[i] != null) {
                    hitAlignments[i].getRotatedMoleculeAndFlipBonds();
                }
            }
        }
        // The S-groups are restored only after every fragment has been moved, and then the
        // components are rearranged.
        restoreSgroupXStates(targetMolecule);
        CleanUtil.arrangeComponents(targetMolecule);
    }

    /**
     * A single 3D molecule on either side switches both calculate and align to the rigid aligners.
     */
    private final boolean usesThreeDimensional() {
        return patternIs3D || targetIs3D;
    }

    public void align(final int[] hits) {
        calculate(hits);
        align();
    }

}
