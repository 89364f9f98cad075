/*
 * Copies a molecule's atoms and bonds into a CDK atom container, keeping atom order so that index
 * i means the same atom on both sides. The CDK structure diagram generator computes 2D
 * coordinates, which are copied back with z set to 0. The dim and options arguments are not read,
 * so the result is always 2D. A layout failure is rethrown as IllegalArgumentException.
 */
package beldetia.calculations.clean;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import javax.vecmath.Point2d;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.silent.Atom;
import org.openscience.cdk.silent.AtomContainer;
import org.openscience.cdk.silent.PseudoAtom;

/**
 * Computes coordinates for molecules. 2D layout is handed to the CDK structure diagram generator.
 */
public class Cleaner {

    /**
     * Gives every atom 2D coordinates and sets the molecule's dimension to 2.
     *
     * @param m the molecule
     * @param dim the dimension of the coordinates; 2 is computed
     * @param options cleaning options, not used for 2D
     */
    public static void clean(Molecule m, int dim, String options) {
        IAtomContainer container = new AtomContainer();
        for (int i = 0; i < m.getAtomCount(); i++) {
            MolAtom a = m.getAtom(i);
            // A real element atom is used only when the atomic number is at least 1 and the symbol
            // maps back to that same number; anything else becomes a pseudo atom with the same
            // symbol, so the layout still gets a node for it.
            IAtom atom = a.getAtno() >= 1 && MolAtom.numOf(a.getSymbol()) == a.getAtno()
                    ? new Atom(a.getSymbol()) : new PseudoAtom(a.getSymbol());
            atom.setFormalCharge(a.getCharge());
            container.addAtom(atom);
        }
        for (int i = 0; i < m.getBondCount(); i++) {
            MolBond b = m.getBond(i);
            // These indexes are valid container indexes only because atoms were added above in the
            // molecule's own order.
            int a1 = m.indexOf(b.getAtom1());
            int a2 = m.indexOf(b.getAtom2());
            if (b.getType() == MolBond.AROMATIC) {
                // Aromatic bonds get no order and are flagged aromatic on the bond and on both end
                // atoms instead.
                container.addBond(a1, a2, IBond.Order.UNSET);
                IBond bond = container.getBond(container.getBondCount() - 1);
                bond.setIsAromatic(true);
                bond.getBegin().setIsAromatic(true);
                bond.getEnd().setIsAromatic(true);
            } else {
                // Every type other than 2, 3 or aromatic is laid out as a single bond.
                container.addBond(a1, a2, b.getType() == 3 ? IBond.Order.TRIPLE
                        : b.getType() == 2 ? IBond.Order.DOUBLE : IBond.Order.SINGLE);
            }
        }
        try {
            new StructureDiagramGenerator().generateCoordinates(container);
        } catch (CDKException e) {
            throw new IllegalArgumentException("2D layout failed: " + e.getMessage(), e);
        }
        // Reading back by index relies on the generator keeping the container's atom order.
        for (int i = 0; i < m.getAtomCount(); i++) {
            Point2d p = container.getAtom(i).getPoint2d();
            m.getAtom(i).setXYZ(p.x, p.y, 0);
        }
        m.setDim(2);
    }
}
