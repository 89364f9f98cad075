/*
 * Applies a one-reactant reaction to a molecule: setReaction checks and keeps the reaction, and
 * performReaction, which gives null until one is set, finds the first reactant match and edits a
 * clone of the input by atom-map numbers. Matched atoms take the element and charge of their
 * product atom, product bonds are set or added, reactant bonds gone from the products are removed,
 * and matched atoms without a product atom are deleted last.
 */
package beldetia.reaction;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;
import beldetia.util.reaction.ReactionPerformer;
import beldetia.util.search.MolSearcher;
import beldetia.util.search.MolSearcherFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Performs a single-step reaction with one reactant, following the atom-map numbers.
 */
public class Transformer implements ReactionPerformer {

    /**
     * Null until setReaction accepts a molecule; each call clears it first, so a rejected molecule
     * also drops an earlier reaction.
     */
    private RxnMolecule reaction;

    public Transformer() {
    }

    /**
     * @return false when the molecule is not a reaction, or has not exactly one reactant and at least one product
     */
    @Override
    public boolean setReaction(Molecule molecule) {
        reaction = null;
        if (!(molecule instanceof RxnMolecule)) {
            return false;
        }
        RxnMolecule rxn = (RxnMolecule) molecule;
        if (rxn.getReactantCount() != 1 || rxn.getProductCount() < 1) {
            return false;
        }
        reaction = rxn;
        return true;
    }

    /**
     * @return a new molecule, the input with the reactant's first match transformed into the products;
     *         null when the reactant does not match
     */
    @Override
    public Molecule performReaction(Molecule molecule) {
        if (reaction == null) {
            return null;
        }
        Molecule reactant = reaction.getReactant(0);
        int[] match;
        try {
            // Search failures of any kind come out as an unchecked IllegalStateException; only a
            // missing match yields null.
            MolSearcher searcher = MolSearcherFactory.createStandardizedMolSearch();
            searcher.setQuery(reactant);
            searcher.setTarget(molecule);
            match = searcher.findNext();
        } catch (Exception e) {
            throw new IllegalStateException("Reactant search failed: " + e.getMessage(), e);
        }
        if (match == null) {
            return null;
        }
        // The clone keeps the input's atom order, so the target indexes in match address the same
        // atoms of result.
        Molecule result = molecule.cloneMoleculeWithDocument();
        Map<Integer, MolAtom> productAtoms = new HashMap<Integer, MolAtom>();
        List<MolBond> productBonds = new ArrayList<MolBond>();
        for (int p = 0; p < reaction.getProductCount(); p++) {
            Molecule product = reaction.getProduct(p);
            for (int i = 0; i < product.getAtomCount(); i++) {
                MolAtom a = product.getAtom(i);
                // Unmapped product atoms are left out here and added later as new atoms; of two
                // product atoms sharing a map number, the first found wins.
                if (a.getAtomMap() > 0) {
                    productAtoms.putIfAbsent(a.getAtomMap(), a);
                }
            }
            for (int i = 0; i < product.getBondCount(); i++) {
                productBonds.add(product.getBond(i));
            }
        }
        Map<MolAtom, MolAtom> resultAtoms = new HashMap<MolAtom, MolAtom>();
        List<MolAtom> removed = new ArrayList<MolAtom>();
        for (int i = 0; i < reactant.getAtomCount(); i++) {
            MolAtom r = result.getAtom(match[i]);
            // A reactant atom with map number 0, or one absent from the products, finds no entry
            // and is deleted. Example: reactant C:1-Cl:2 and product C:1-O with O unmapped: Cl is
            // removed, C kept, and resultAtom adds O with a new C-O bond.
            MolAtom p = productAtoms.get(reactant.getAtom(i).getAtomMap());
            if (p == null) {
                removed.add(r);
            } else {
                r.setAtno(p.getAtno());
                r.setCharge(p.getCharge());
                resultAtoms.put(p, r);
            }
        }
        // An existing bond between the two result atoms only takes the product's order; its wedge
        // and set sequence stay.
        for (MolBond pb : productBonds) {
            MolAtom a = resultAtom(pb.getAtom1(), resultAtoms, result);
            MolAtom b = resultAtom(pb.getAtom2(), resultAtoms, result);
            MolBond existing = bondBetween(a, b);
            if (existing != null) {
                existing.setType(pb.getType());
            } else {
                result.add(new MolBond(a, b, pb.getType()));
            }
        }
        // A reactant bond is dropped only when both ends are mapped into the products and those
        // product atoms are not bonded; bonds to deleted atoms go with removeAtom.
        for (int i = 0; i < reactant.getBondCount(); i++) {
            MolBond rb = reactant.getBond(i);
            MolAtom pa = productAtoms.get(rb.getAtom1().getAtomMap());
            MolAtom pb = productAtoms.get(rb.getAtom2().getAtomMap());
            if (pa != null && pb != null && bondBetween(pa, pb) == null) {
                result.removeBond(bondBetween(resultAtoms.get(pa), resultAtoms.get(pb)));
            }
        }
        // Deletion follows the bond edits, which look atoms up by object, and removeAtom also
        // drops each remaining bond of the atom.
        for (MolAtom r : removed) {
            result.removeAtom(r);
        }
        return result;
    }

    /** The result atom of a product atom; a product atom not mapped to the reactant is added. */
    private static MolAtom resultAtom(MolAtom p, Map<MolAtom, MolAtom> resultAtoms, Molecule result) {
        // New atoms get element and charge only, so they sit at the origin; caching them lets
        // every bond of one product atom reuse the same result atom.
        MolAtom r = resultAtoms.get(p);
        if (r == null) {
            r = new MolAtom(p.getAtno());
            r.setCharge(p.getCharge());
            result.add(r);
            resultAtoms.put(p, r);
        }
        return r;
    }

    private static MolBond bondBetween(MolAtom a, MolAtom b) {
        int i = a.getLigandOrder(b);
        return i < 0 ? null : a.getBond(i);
    }
}
