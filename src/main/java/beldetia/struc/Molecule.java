/*
 * Adds a name, ordered string properties, Sgroups and an optional document to the atom graph, and
 * can make a full copy. The copy rebuilds atoms, bonds and Sgroups through an old-to-new atom map,
 * so every reference in it points at the copied atoms.
 */
package beldetia.struc;

import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A molecule: its graph, name, string properties, Sgroups and document.
 */
public class Molecule extends MoleculeGraph {

    private String name = "";
    /**
     * LinkedHashMap keeps keys in insertion order for getPropertyKeys.
     */
    private final Map<String, String> properties = new LinkedHashMap<String, String>();
    private final List<Sgroup> sgroups = new ArrayList<Sgroup>();
    /**
     * Package-private so the MDocument constructor can attach itself; null until one is made.
     */
    MDocument document;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public Set<String> getPropertyKeys() {
        return properties.keySet();
    }

    public MDocument getDocument() {
        return document;
    }

    public int getSgroupCount() {
        return sgroups.size();
    }

    public Sgroup getSgroup(int i) {
        return sgroups.get(i);
    }

    public void addSgroup(Sgroup sgroup) {
        sgroups.add(sgroup);
    }

    /** Sets every Sgroup's state to expanded. */
    public void expandSgroups() {
        for (Sgroup sg : sgroups) {
            sg.setXState(Sgroup.XSTATE_X);
        }
    }

    /**
     * @return a deep copy: atoms, bonds, coordinates, properties, Sgroups and
     *         a copy of the document with its set colours
     */
    public Molecule cloneMoleculeWithDocument() {
        Molecule copy = new Molecule();
        Map<MolAtom, MolAtom> atomCopies = new HashMap<MolAtom, MolAtom>();
        // Atoms are added in the same order, so an atom index in this molecule names the same atom
        // in the copy.
        for (int i = 0; i < getAtomCount(); i++) {
            MolAtom a = getAtom(i);
            MolAtom c = new MolAtom(a.getAtno());
            c.setXYZ(a.getX(), a.getY(), a.getZ());
            c.setCharge(a.getCharge());
            c.setAtomMap(a.getAtomMap());
            c.setSetSeq(a.getSetSeq());
            c.setRgroupAttachmentPointOrder(a.getRgroupAttachmentPointOrder());
            // A new map holding the same value objects.
            c.properties.putAll(a.properties);
            copy.add(c);
            atomCopies.put(a, c);
        }
        for (int i = 0; i < getBondCount(); i++) {
            MolBond b = getBond(i);
            // Bonds come after all atoms so both ends are already in atomCopies; bond order in the
            // list is kept too.
            MolBond c = new MolBond(atomCopies.get(b.getAtom1()), atomCopies.get(b.getAtom2()), b.getType());
            c.setStereo(b.getStereo());
            c.setSetSeq(b.getSetSeq());
            copy.add(c);
        }
        for (Sgroup sg : sgroups) {
            // A superatom Sgroup is rebuilt around the copy of its superatom; any other kind
            // becomes a plain Sgroup with the same atoms and state.
            Sgroup c = sg instanceof SuperatomSgroup
                    ? new SuperatomSgroup(atomCopies.get(((SuperatomSgroup) sg).getSuperAtom())) : new Sgroup();
            for (MolAtom a : sg.atoms) {
                c.addAtom(atomCopies.get(a));
            }
            c.setXState(sg.getXState());
            copy.addSgroup(c);
        }
        copy.setDim(getDim());
        copy.name = name;
        copy.properties.putAll(properties);
        if (document != null) {
            // The new MDocument attaches itself to copy, then takes over the atom and bond set
            // colours.
            new MDocument(copy).setColors(document);
        }
        return copy;
    }
}
