/*
 * Tests building a reaction performer from RXN text and applying it to single molecules. The cases
 * cover bond order changes, removed, added and changed atoms, broken bonds, an input that does not
 * match, and input that is not a one-reactant, one-product reaction. RXN text is assembled from
 * SMILES by writing each side as an SD record and dropping its separator line.
 */
package beldetia.util.reaction;

import static org.junit.jupiter.api.Assertions.*;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class ReactionPerformerFactoryTest {

    /** An RXN with one reactant and one product, each given as SMILES with atom maps. */
    static String rxn(String reactant, String product) throws IOException {
        StringBuilder sb = new StringBuilder("$RXN\nrxn\n  test\n\n  1  1\n");
        // Each side is exported as an SD record with its $$$$ line removed, leaving a molfile
        // after each $MOL line.
        for (String smiles : new String[] {reactant, product}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new MolExporter(out, "sdf").write(MolImporter.importMol(smiles));
            sb.append("$MOL\n").append(out.toString().replace("$$$$\n", ""));
        }
        return sb.toString();
    }

    /**
     * Concatenates element symbols in atom order, so atom lists compare as one string.
     */
    static String elements(Molecule m) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.getAtomCount(); i++) {
            sb.append(m.getAtom(i).getSymbol());
        }
        return sb.toString();
    }

    static Molecule perform(String reactant, String product, String input) throws IOException {
        return ReactionPerformerFactory.createTransformer(rxn(reactant, product)).performReaction(MolImporter.importMol(input));
    }

    @Test
    void oxidisesPrimaryAlcohol() throws IOException {
        // The mapped CH2-OH becomes CH=O. Carbon 1 and oxygen 2 keep their maps, so the C-O bond
        // goes from single to double.
        ReactionPerformer p = ReactionPerformerFactory.createTransformer(rxn("[CH2:1][OH:2]", "[CH:1]=[O:2]"));
        Molecule ethanol = MolImporter.importMol("CCO");
        ethanol.getAtom(0).setXYZ(4, 5, 0);
        Molecule aldehyde = p.performReaction(ethanol);
        assertEquals("CCO", elements(aldehyde));
        assertEquals(2, aldehyde.getBondCount());
        assertEquals(1, aldehyde.getBond(0).getType());
        assertEquals(2, aldehyde.getBond(1).getType());
        // The coordinate set on atom 0 survives, and the input's own C-O bond stays single, so the
        // reaction works on a copy.
        assertEquals(4, aldehyde.getAtom(0).getX());
        assertEquals(1, ethanol.getBond(1).getType());
        // Benzene has no CH2-OH, so no product is made and null is returned.
        assertNull(p.performReaction(MolImporter.importMol("c1ccccc1")));
    }

    @Test
    void removesAddsAndChangesAtoms() throws IOException {
        // Mapped oxygen 2 is absent from the product, so it is removed along with its bond.
        Molecule dropped = perform("[C:1][O:2]", "[C:1]", "CCO");
        assertEquals("CC", elements(dropped));
        assertEquals(1, dropped.getBondCount());

        // The unmapped product N is added as the last atom and bonded to mapped carbon 1, which is
        // atom 1 of the input.
        Molecule amide = perform("[C:1]=[O:2]", "[C:1](=[O:2])N", "CC=O");
        assertEquals("CCON", elements(amide));
        MolAtom n = amide.getAtom(3);
        assertSame(amide.getAtom(1), n.getLigand(0));

        // The unmapped reactant Cl has no place in the product, so it is removed as well.
        Molecule unmapped = perform("[C:1]Cl", "[C:1]", "CCCl");
        assertEquals("CC", elements(unmapped));

        // A charge shown on a mapped product atom is applied, and a dot between mapped atoms
        // breaks their bond.
        Molecule ion = perform("[C:1][O:2]", "[C:1][O-:2]", "CO");
        assertEquals(-1, ion.getAtom(1).getCharge());
        Molecule broken = perform("[C:1][C:2]", "[C:1].[C:2]", "CC");
        assertEquals(0, broken.getBondCount());
    }

    @Test
    void refusesWhatIsNoSingleStepReaction() throws IOException {
        // A plain molecule and an RXN with no product both give null, while text that cannot be
        // parsed throws.
        assertNull(ReactionPerformerFactory.createTransformer(MolImporter.importMol("CCO")));
        assertNull(ReactionPerformerFactory.createTransformer(
                rxn("CO", "C=O").replace("  1  1\n$MOL", "  1  0\n$MOL")));
        assertThrows(MolFormatException.class, () -> ReactionPerformerFactory.createTransformer("C1CC(("));
    }
}
