/*
 * Tests reading molecules from SD files, structure strings and one-line escaped molfiles, and the
 * choice between skipping and throwing for bad records on read and write. It also covers round
 * trips through the SD exporter, RXN import, and finding files next to the code base or under
 * user.home. The helpers below build molfile and SD text, so each test controls the exact columns,
 * counts and records.
 */
package beldetia.util;

import static org.junit.jupiter.api.Assertions.*;

import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.marvin.io.MolExportException;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConfigUtilsTest {

    /**
     * Builds a V2000 molfile: name line, program line, blank comment, a counts line whose atom and
     * bond counts are the line counts of atoms and bonds, then the blocks and M  END. An empty
     * block is counted as zero, because split on an empty string gives one element.
     */
    static String molfile(String name, String atoms, String bonds, String extra) {
        int na = atoms.isEmpty() ? 0 : atoms.split("\n").length;
        int nb = bonds.isEmpty() ? 0 : bonds.split("\n").length;
        return name + "\n  test\n\n" + String.format("%3d%3d  0  0  0  0            999 V2000\n", na, nb)
                + atoms + bonds + extra + "M  END\n";
    }

    /**
     * Formats one atom line with fixed-width coordinates, the symbol padded to three columns, the
     * charge code and the atom map in their columns. Locale.ROOT keeps the decimal point a dot in
     * every locale. Charge code 5 reads back as charge -1, as the acetate record shows.
     */
    static String atom(double x, double y, String symbol, int chargeCode, int map) {
        return String.format(java.util.Locale.ROOT, "%10.4f%10.4f%10.4f %-3s 0%3d  0  0  0  0  0  0  0%3d  0  0\n",
                x, y, 0.0, symbol, chargeCode, map);
    }

    static final String ETHANOL = molfile("ethanol", atom(0, 0, "C", 0, 0) + atom(1.5, 0, "C", 0, 0)
            + atom(2.2, 1.3, "O", 0, 0), "  1  2  1  0\n  2  3  1  0\n", "");

    /**
     * Joins records into one SD text, ending each with the $$$$ separator line.
     */
    static String sd(String... records) {
        StringBuilder sb = new StringBuilder();
        for (String r : records) {
            sb.append(r).append("$$$$\n");
        }
        return sb.toString();
    }

    /**
     * Three records, each with an ID field: ethanol; one with the unknown symbol Xx, which cannot
     * be read; and acetate, with +1 on its first atom from the M  CHG line and -1 on its second
     * from charge code 5.
     */
    static final String THREE = sd(ETHANOL + "> <ID>\n1\n\n",
            molfile("bad", atom(0, 0, "Xx", 0, 0), "", "") + "> <ID>\n2\n\n",
            molfile("acetate", atom(0, 0, "C", 0, 0) + atom(1, 0, "O", 5, 0), "  1  2  1  0\n", "M  CHG  1   1   1\n")
                    + "> <ID>\n3\n\n");

    @Test
    void readsTargetsFromFilesAndArguments(@TempDir Path dir) throws IOException {
        Path good = dir.resolve("good.sdf");
        // Replacing Xx with N followed by a space keeps the column width and makes all three
        // records readable.
        Files.writeString(good, THREE.replace("Xx", "N "));
        Molecule[] mols = ConfigUtils.getTargetMolecules(good.toString());
        assertEquals(3, mols.length);
        assertEquals("ethanol", mols[0].getName());
        assertEquals(2.2, mols[0].getAtom(2).getX(), 1e-9);
        // All z values are zero, so the molfile is read as 2D.
        assertEquals(2, mols[0].getDim());
        assertEquals(2, mols[0].getBondCount());
        assertEquals("3", mols[2].getProperty("ID"));
        assertEquals(1, mols[2].getAtom(0).getCharge());
        assertEquals(-1, mols[2].getAtom(1).getCharge());

        // The relative name is resolved against the directory given as the third argument, and
        // getMolDir returns that directory.
        assertEquals("ethanol", ConfigUtils.getTargetMolecule("good.sdf", null, dir.toString()).getName());
        assertEquals(dir.toString(), ConfigUtils.getMolDir("good.sdf", null, dir.toString()));

        // CLQ yields one importer per argument, here the file and the SMILES CCO, whose importer
        // reads three atoms.
        CLQ clq = new CLQ(new String[] {good.toString(), "CCO"}, new Properties());
        MolImporter[] importers = ConfigUtils.getTargetMolImporters(clq);
        assertEquals(2, importers.length);
        assertEquals(3, importers[1].read().getAtomCount());
    }

    @Test
    void readsStructureStrings() throws IOException {
        // Lowercase SMILES atoms give aromatic bonds and no coordinates, hence dimension 0.
        Molecule benzene = ConfigUtils.getQueryMolecule("c1ccccc1");
        assertEquals(6, benzene.getAtomCount());
        assertEquals(0, benzene.getDim());
        for (int i = 0; i < 6; i++) {
            assertEquals(MolBond.AROMATIC, benzene.getBond(i).getType());
        }
        // A star reads as an any-atom in a query but as a pseudo atom in a target.
        assertEquals(MolAtom.ANY, ConfigUtils.getQueryMolecule("*O").getAtom(0).getAtno());
        assertEquals(MolAtom.PSEUDO, ConfigUtils.getTargetMolecule("*O").getAtom(0).getAtno());
        // Text after the space becomes the molecule name. The bracket atom supplies atom map 3 and
        // charge +1, and the dot-separated input gives a fragment count of 2.
        Molecule m = ConfigUtils.getTargetMolecule("[NH4+:3].Cl[C@H]1CC1 salt");
        assertEquals("salt", m.getName());
        assertEquals(3, m.getAtom(0).getAtomMap());
        assertEquals(1, m.getAtom(0).getCharge());
        assertEquals(2, m.getFragCount(1));

        // Escaping the newlines as backslash-n makes the molfile a single line, which the string
        // format hint reads back as the ethanol record.
        String oneLine = ETHANOL.replace("\n", "\\n");
        assertEquals("ethanol", ConfigUtils.getTargetMolecule(oneLine, "string", null).getName());
    }

    @Test
    void unreadableStructureString() {
        // An unclosed ring, an unclosed branch, an unknown element and an unknown letter all fail,
        // and each message quotes the input.
        for (String s : new String[] {"C1CC", "CC(C", "C[Xx]", "CQ"}) {
            IOException e = assertThrows(IOException.class, () -> ConfigUtils.getTargetMolecule(s));
            assertTrue(e.getMessage().contains(s), e.getMessage());
        }
        assertTrue(assertThrows(MolFormatException.class, () -> MolImporter.importMol("C[Xx]"))
                .getMessage().contains("Xx"));
        // Even an empty string throws instead of giving an empty molecule.
        assertThrows(MolFormatException.class, () -> MolImporter.importMol(""));
    }

    @Test
    void readMolSkipsBadRecordOrThrows() throws IOException {
        MolImporter mi = new MolImporter(new ByteArrayInputStream(THREE.getBytes()));
        // With skip set, a bad record comes back as a marker molecule carrying the error text
        // instead of an exception. Reading continues with the next record, and null marks the end
        // of the input.
        assertEquals("ethanol", ConfigUtils.readMol(mi, true).getName());
        Molecule error = ConfigUtils.readMol(mi, true);
        assertTrue(ConfigUtils.isReadErrorMol(error));
        assertTrue(ConfigUtils.getReadErrorMessage(error).contains("Xx"));
        assertEquals("acetate", ConfigUtils.readMol(mi, true).getName());
        assertNull(ConfigUtils.readMol(mi, true));

        MolImporter strict = new MolImporter(new ByteArrayInputStream(THREE.getBytes()));
        // Without skip, the first record reads fine and the bad second record throws
        // MolFormatException.
        ConfigUtils.readMol(strict, false);
        assertThrows(MolFormatException.class, () -> ConfigUtils.readMol(strict, false));
    }

    @Test
    void writeMolSkipsTooLargeMoleculeOrThrows() throws IOException {
        // A V2000 counts field has three digits, so 1000 atoms cannot be written in this format.
        Molecule big = new Molecule();
        for (int i = 0; i < 1000; i++) {
            big.add(new MolAtom(6));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With skip, an empty molecule carrying only an EXPORT_EXCEPTION property is written in
        // its place.
        ConfigUtils.writeMol(big, new MolExporter(out, "sdf"), true);
        Molecule written = MolImporter.importMol(out.toString());
        assertEquals(0, written.getAtomCount());
        assertEquals("[EXPORT_EXCEPTION]", written.getPropertyKeys().toString());
        ByteArrayOutputStream strict = new ByteArrayOutputStream();
        assertThrows(MolExportException.class, () -> ConfigUtils.writeMol(big, new MolExporter(strict, "sdf"), false));
        // Without skip, the exporter throws before any bytes reach the stream.
        assertEquals(0, strict.size());
    }

    @Test
    void writtenMoleculeReadsBackTheSame() throws IOException {
        // The split gives the acetate record at index 2, which is wrapped back into a one-record
        // SD text and read.
        Molecule m = ConfigUtils.getTargetMolecules(sd(THREE.split("\\$\\$\\$\\$\n")[2]))[0];
        m.getAtom(1).setAtomMap(7);
        m.getAtom(0).setXYZ(1.25, -2.5, 0.75);
        // Dimension 3 with a nonzero z checks that z and the dimension survive export; the
        // two-line property value must also come back intact.
        m.setDim(3);
        m.getBond(0).setStereo(MolBond.DOWN);
        m.setProperty("NOTE", "two\nlines");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new MolExporter(out, "sdf").write(m);
        Molecule back = MolImporter.importMol(out.toString());
        assertEquals(m.getName(), back.getName());
        assertEquals(3, back.getDim());
        assertEquals(-2.5, back.getAtom(0).getY(), 1e-9);
        assertEquals(0.75, back.getAtom(0).getZ(), 1e-9);
        assertEquals(1, back.getAtom(0).getCharge());
        assertEquals(-1, back.getAtom(1).getCharge());
        assertEquals(7, back.getAtom(1).getAtomMap());
        assertEquals(MolBond.DOWN, back.getBond(0).getStereo());
        assertEquals("two\nlines", back.getProperty("NOTE"));
        assertEquals("3", back.getProperty("ID"));

        // A molecule read from SMILES has dimension 0, so the z set on its atom is not kept and
        // reads back as 0, again with dimension 0.
        Molecule smiles = MolImporter.importMol("CC");
        smiles.getAtom(0).setXYZ(1, 2, 3);
        out.reset();
        new MolExporter(out, "sdf").write(smiles);
        back = MolImporter.importMol(out.toString());
        assertEquals(0, back.getDim());
        assertEquals(0, back.getAtom(0).getZ());
    }

    @Test
    void readsRxn() throws IOException {
        // RXN layout: header, name, program line, blank comment, reactant and product counts, then
        // each molecule after a $MOL line. Both sides share atom maps 1 and 2; the product bond is
        // double.
        String rxn = "$RXN\nox\n  test\n\n  1  1\n$MOL\n"
                + molfile("", atom(0, 0, "C", 0, 1) + atom(1, 0, "O", 0, 2), "  1  2  1  0\n", "")
                + "$MOL\n" + molfile("", atom(0, 0, "C", 0, 1) + atom(1, 0, "O", 0, 2), "  1  2  2  0\n", "");
        RxnMolecule r = (RxnMolecule) MolImporter.importMol(rxn);
        assertEquals("ox", r.getName());
        assertEquals(1, r.getReactantCount());
        assertEquals(1, r.getProductCount());
        assertEquals(2, r.getProduct(0).getAtom(1).getAtomMap());
        assertEquals(2, r.getProduct(0).getBond(0).getType());
    }

    @Test
    void findsLibraryAndUserFiles(@TempDir Path home) throws IOException {
        // A real file is written into the code base directory and deleted in finally, so a failed
        // assertion leaves nothing behind.
        File codeBase = new File(FindCodeBase.getCodeBaseDir());
        File data = new File(codeBase, "beldetia-test-data.txt");
        Files.writeString(data.toPath(), "package file\n");
        try {
            assertEquals(data.getAbsolutePath(), ConfigUtils.searchFileInMarvinPackageDir("/beldetia-test-data.txt"));
            try (InputStream in = ConfigUtils.createStreamForFileInMarvinPackageDir("beldetia-test-data.txt")) {
                assertEquals("package file\n", new String(in.readAllBytes()));
            }
        } finally {
            data.delete();
        }
        // After the file is deleted, both lookups return null instead of throwing.
        assertNull(ConfigUtils.searchFileInMarvinPackageDir("beldetia-test-data.txt"));
        assertNull(ConfigUtils.createStreamForFileInMarvinPackageDir("beldetia-test-data.txt"));

        String oldHome = System.getProperty("user.home");
        // user.home is pointed at the temporary folder, so the lookups search its .beldetia
        // directory; finally restores the old value.
        System.setProperty("user.home", home.toString());
        try {
            Path conf = home.resolve(".beldetia/conf/a.txt");
            Files.createDirectories(conf.getParent());
            Files.writeString(conf, "user file\n");
            // The expected path is compared in canonical form.
            assertEquals(conf.toFile().getCanonicalPath(), ConfigUtils.getFilePathFromUserHomeDir("conf/a.txt"));
            try (InputStream in = ConfigUtils.openFileFromUserHomeDir("conf/a.txt")) {
                assertEquals("user file\n", ConfigUtils.getContent(new java.io.BufferedReader(new java.io.InputStreamReader(in))));
            }
            // A missing user file gives null from both methods.
            assertNull(ConfigUtils.getFilePathFromUserHomeDir("conf/none.txt"));
            assertNull(ConfigUtils.openFileFromUserHomeDir("conf/none.txt"));
        } finally {
            System.setProperty("user.home", oldHome);
        }
    }
}
