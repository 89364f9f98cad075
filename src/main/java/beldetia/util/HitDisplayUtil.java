package beldetia.util;

import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.google.common.primitives.Ints;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Collection of helper functionality to display quickly hit molecules.
 *
 */
public class HitDisplayUtil {

	/**
	 * Equals 63. Bonds carrying this set sequence are moved back to set 0 at the end of color.
	 */
	public static final int SEQ_RESTORE = (1 << 6) - 1;
	public static final String PROP_ALIGNHIT = "alignHit";

	/**
	 * Atom set sequences. color gives each one its color on the document: non-hit, hit, and
	 * homology (several target atoms matched to one query atom).
	 */
	private static final int HIT_NUM = 1;
	private static final int NON_HIT_NUM = 0;
	private static final int MULTIATOM_HIT_NUM = 2;


	public static Molecule getScaffoldOrientatedHit(Molecule scaffold, Molecule hit) {
		if(scaffold == null){
			// Without a scaffold, the hit is returned unaligned.
			return hit;
		}
		return getScaffoldOrientatedHit(scaffold, hit, createHitList(scaffold, hit));
	}

	/**
	 * Creates hit list to pass it to color or to oriantate or make both from a scaffold and hit pair
	 * 
	 * @param scaffold (query)
	 * @param hit
	 * @return hit list
	 */
	private static int[] createHitList(Molecule scaffold, Molecule hit) {
		// Indexed by scaffold atom: hitList[queryAtomIdx] is the target atom index, or -1 where
		// unmatched. Each PROP_ALIGNHIT value must be an Integer below the scaffold atom count.
		// Scanning from the last atom down means the lowest target index wins when several atoms
		// share a value.
		int[] hitList = new int[scaffold.getAtomCount()];
		Arrays.fill(hitList, -1);

		for (int i = hit.getAtomCount() - 1; i >= 0; i--) {
			if (hit.getAtom(i).containsPropertyKey(PROP_ALIGNHIT)) {
				hitList[(Integer) hit.getAtom(i).getProperty(PROP_ALIGNHIT)] = i;
			}
		}
		return hitList;
	}

	public static Molecule getScaffoldOrientatedHit(Molecule scaffold, Molecule hit, int[] hitList) {
		// Always returns the instance passed in. With a null list, no alignment is done.
		if (hitList != null) {
			MolAligner ma = new MolAligner(scaffold, hit);
			
			ma.calculate(hitList);
			ma.align();
		}
		return hit;
	}
	
	public static Molecule colorHit(Molecule scaffold, Molecule hit, int[] hitList, HitColoringAndAlignmentOptions opts){
		// Colors a copy, so the passed hit keeps its set sequences and document.
		Molecule coloredHit = hit.cloneMoleculeWithDocument();
		color(scaffold, coloredHit, hitList, opts);
		return coloredHit;
	}
	

	/**
	 * 
	 * @param scaffold the ID atoms have to be not null, it is used as hitList index!
	 * @param hit
	 * @param opts cannot be null
	 */
	public static void color(Molecule scaffold, Molecule hit,  HitColoringAndAlignmentOptions opts){
		// A null scaffold leaves the hit uncolored.
		if (scaffold != null) {
			int[] hitList = createHitList(scaffold, hit);
			color(scaffold, hit, hitList, opts);
		}
	}
	
	/**
	 * Colors the target molecule by setting the set sequences of its atoms and bonds.<br>
	 * Does nothing if coloring is not enabled in the options.
	 * 
	 * @param scaffold the ID atoms have to be not null, it is used as hitList index!
	 * @param hit target will be modified
	 * @param hitList the hitList: hitList[queryAtomIdx]=targetAtomIdx
	 * @param opts coloring options
	 */
	@Deprecated
	public static void color(Molecule scaffold, Molecule hit, int[] hitList, HitColoringAndAlignmentOptions opts) {
		
		if(!opts.isColoringEnabled()){
			return;
		}
		
		//save sgroup xstates
		int sgCount = hit.getSgroupCount();
		// expandSgroups below changes these states. The saved values are written back at the end,
		// so the sgroups keep their previous expansion.
		int[] sgroupXstates = new int[sgCount];
		for (int i=0; i<sgCount; i++) {
			sgroupXstates[i] = hit.getSgroup(i).getXState();
		
		}
		
		
		//expand all sgroups
		hit.expandSgroups();
		
		// Set colors are stored on the document, so one is created when missing.
		ensureDocument(hit);
		MDocument doc = hit.getDocument();
		doc.setAtomSetRGB(NON_HIT_NUM, opts.getNonHitColor().getRGB());
		doc.setAtomSetRGB(HIT_NUM, opts.getHitColor().getRGB());
		doc.setAtomSetRGB(MULTIATOM_HIT_NUM, opts.getHitHomologyColor().getRGB());
		
		// For bonds, set 1 carries the non-hit color, because bonds found outside the match are
		// moved to set 1 below.
		if(hit.getDim() == 3){
			doc.setBondSetRGB(1, opts.getNonHitColor3D().getRGB());
		} else {
			doc.setBondSetRGB(1, opts.getNonHitColor().getRGB());
		}
		
		//hit atoms and the superatoms of the sgroups containing them
		for (int i=0; i<hitList.length; i++) {
			// Negative entries are unmatched query atoms. The superatom of any superatom sgroup
			// that holds a matched atom is marked too.
			if (hitList[i] >= 0) {
				MolAtom ma = hit.getAtom(hitList[i]);
				ma.setSetSeq(HIT_NUM);
				for(int j=0; j<sgCount; j++){
					Sgroup sgroup = hit.getSgroup(j);
					if(sgroup instanceof SuperatomSgroup && sgroup.hasAtom(ma)){
							((SuperatomSgroup)sgroup).getSuperAtom().setSetSeq(HIT_NUM);
					}
				}
			}
		}
		
		int qAtomCount = scaffold.getAtomCount();
		
		//rgroup atoms
		for (int i = qAtomCount; i < hitList.length; i++) {
            // A hitList longer than the scaffold holds a further block, where entry i pairs with
            // entry i - qAtomCount for the same query atom. Suppose both are matched to different
            // target atoms and the later one is an sgroup atom. Then ligands of the earlier target
            // atom whose attachment point order equals an already hit ligand's order are marked
            // hit.
            if (hitList[i] != hitList[i - qAtomCount]
                    && hitList[i] >= 0
                    && hitList[i - qAtomCount] >= 0) {

            	MolAtom ma = hit.getAtom(hitList[i]);
            	if(ma.getAtno() == MolAtom.SGROUP){
            		for (MolAtom ligand : ma.getLigands()) {
                		if (ligand.getSetSeq() == HIT_NUM) {
                			int ligandOrder = ma.getLigandOrder(ligand);
                            MolAtom[] hitLigands = hit.getAtom(
                                    hitList[i - qAtomCount]).getLigands();
                            for (MolAtom l : hitLigands) {

                                if (l.getRgroupAttachmentPointOrder() == ligandOrder) {
                                    l.setSetSeq(HIT_NUM);
                                }
                            }
                        }
                    }
            	}
            }
        }
		
		// bond coloring
		ArrayList<MolBond> nonHitBonds = getNonHitBonds(scaffold, hit, hitList);
		for (MolBond bond : nonHitBonds) {
			// Only bonds still in set 0 move to set 1. Bonds already in another set keep it.
			if (bond.getSetSeq() == NON_HIT_NUM) {
				bond.setSetSeq(HIT_NUM);
			}
		}
		
		setMultiAtomHitColor(scaffold, hit, hitList);
		
		//reset bonds marked with SEQ_RESTORE to zero
		for(int i=0; i<hit.getBondCount(); i++){
			// The loop above leaves SEQ_RESTORE bonds untouched, so they end up in set 0 here.
			MolBond bond = hit.getBond(i);
			if(bond.getSetSeq() == SEQ_RESTORE){
				bond.setSetSeq(NON_HIT_NUM);
			}
		}
		
		//set back previously collected sgroup xstate
		for(int i=0; i<sgCount; i++){
			hit.getSgroup(i).setXState(sgroupXstates[i]);
		}
	}
	
	private static void ensureDocument(Molecule molecule) {
		if (molecule.getDocument() == null) {
			new MDocument(molecule);
		}
	}

	private static void setMultiAtomHitColor(Molecule scaffold, Molecule hit, int[] hitList){
		int atomCount = scaffold.getAtomCount();
		// Multi-atom matches exist only when hitList is longer than the scaffold atom count.
		if(hitList.length == atomCount){
			return;
		}
		int bondCount = hit.getBondCount();
		for(int i=0; i<bondCount; i++){
			MolBond bond = hit.getBond(i);
			
			int atom1Index = hit.indexOf(bond.getAtom1());
			int atom2Index = hit.indexOf(bond.getAtom2());
			// Ints.indexOf gives the first position, and modulo atomCount maps a position in any
			// block back to its query atom. For example, with 5 scaffold atoms, position 7 gives
			// query atom 2. Both ends on one query atom means that atom matched several target
			// atoms, and both get the homology color.
			int scafAtom1Index = Ints.indexOf(hitList, atom1Index);
			scafAtom1Index = scafAtom1Index < 0 ? scafAtom1Index : scafAtom1Index % atomCount;
			int scafAtom2Index = Ints.indexOf(hitList, atom2Index);
			scafAtom2Index = scafAtom2Index < 0 ? scafAtom2Index : scafAtom2Index % atomCount;
			if(scafAtom1Index != -1 && scafAtom2Index != -1 && scafAtom1Index == scafAtom2Index){
				bond.getAtom1().setSetSeq(MULTIATOM_HIT_NUM);
				bond.getAtom2().setSetSeq(MULTIATOM_HIT_NUM);
			}
			
		}
	}
	
	/**
	 * Returns the non hit bonds of the target.<br>
	 * Non hited bonds are the ones that are not part of the matching.<br>
	 * Non hits are returned in an <code>ArrayList</code>.<br>
	 * 
	 * @param scaffold query molecule
	 * @param hit target molecule
	 * @param hitList the hitList: hitList[queryAtomIdx]=targetAtomIdx, i.e.
	 *        index of hitList is queryAtomIndex; value of the hitList[i] is the
	 *        targetAtomIndex
	 * @return non hit bonds
	 */
	protected static ArrayList<MolBond> getNonHitBonds(Molecule scaffold, Molecule hit, int[] hitList){
		ArrayList<MolBond> ret = new ArrayList<MolBond>();
		int bondCount = hit.getBondCount();
		int qAtomCount = scaffold.getAtomCount();
		MolBond bond;

		for (int i = 0; i < bondCount; i++) {
			bond = hit.getBond(i);
			// With no scaffold atoms, every bond is returned and the modulo below never divides by
			// zero.
			if (qAtomCount != 0) {
				int atom1Index = hit.indexOf(bond.getAtom1());
				int atom2Index = hit.indexOf(bond.getAtom2());
				int hitListPos1 = Ints.indexOf(hitList, atom1Index);
				int hitListPos2 = Ints.indexOf(hitList, atom2Index);
				int lastHitListPos2 = hitListPos2;
				// Advances over consecutive positions holding the same target atom, ending on the
				// last of the run.
				if(hitListPos2 != -1){
					while(lastHitListPos2 < hitList.length && hitList[lastHitListPos2] == atom2Index){
						lastHitListPos2++;
					}
					lastHitListPos2--;
				}
				// -1 % qAtomCount is -1 in Java, so unmatched ends stay -1.
				int scafAtom1Index = hitListPos1 % qAtomCount;
				int scafAtom2Index = hitListPos2 % qAtomCount;
				int lastScafAtom2Index = lastHitListPos2 % qAtomCount;
				
				//at least one end of the bond is matched by a scaffold atom
				boolean anyEndMatched = scafAtom1Index != -1 || scafAtom2Index != -1 || lastScafAtom2Index != -1;
				
				//the bond corresponds to a scaffold bond or is next to an isolated scaffold atom
				boolean coveredByScaffold = 
					(scafAtom1Index != -1 && scafAtom2Index != -1 && scaffold.getBondTable().getBondIndex(scafAtom1Index, scafAtom2Index) != -1)
					|| scafAtom1Index == scafAtom2Index
					|| (scafAtom1Index != -1 && !hasNeighbourInHit(scaffold, scafAtom1Index, hitList))
					|| (scafAtom2Index != -1 && !hasNeighbourInHit(scaffold, scafAtom2Index, hitList))
					|| (scafAtom1Index != -1 && lastScafAtom2Index != -1 && scaffold.getBondTable().getBondIndex(scafAtom1Index, lastScafAtom2Index) != -1) 
					|| scafAtom1Index == lastScafAtom2Index
					|| (scafAtom1Index != -1 && !hasNeighbourInHit(scaffold, scafAtom1Index, hitList))
					|| (lastScafAtom2Index != -1 && !hasNeighbourInHit(scaffold, lastScafAtom2Index, hitList));
				// A bond is left out when one end is matched and the scaffold covers the bond. All
				// other bonds are returned as non-hit.
				if(anyEndMatched && coveredByScaffold){
					continue;
				}
			}
			ret.add(bond);
		}
		return ret;
	}

	private static boolean hasNeighbourInHit(Molecule query, int qAtIdx, int[] hitList) {
		MolAtom atom = query.getAtom(qAtIdx);
		for (int i = 0; i < atom.getBondCount(); i++) {
			// hitList is indexed by query atom, so it must be at least as long as the query atom
			// count.
			if (hitList[query.indexOf(atom.getLigand(i))] >= 0) {
				return true;
			}
		}
		return false;
	}
	
	
}
