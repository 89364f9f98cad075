/*
 * Keeps a reaction's reactant and product molecules in two lists, in the order they were added,
 * and reads them back by zero-based index.
 */
package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

/**
 * A reaction: its reactant and product molecules.
 */
public class RxnMolecule extends Molecule {

    private final List<Molecule> reactants = new ArrayList<Molecule>();
    private final List<Molecule> products = new ArrayList<Molecule>();

    public void addReactant(Molecule m) {
        // Duplicates are not checked, so adding one molecule twice counts it twice.
        reactants.add(m);
    }

    public void addProduct(Molecule m) {
        products.add(m);
    }

    public int getReactantCount() {
        return reactants.size();
    }

    public Molecule getReactant(int i) {
        // Valid indexes run from 0 to getReactantCount() - 1; any other index throws
        // IndexOutOfBoundsException.
        return reactants.get(i);
    }

    public int getProductCount() {
        return products.size();
    }

    public Molecule getProduct(int i) {
        return products.get(i);
    }
}
