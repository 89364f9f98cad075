/*
 * Reads molecules one at a time from a reader. On the first read, the first four lines decide the
 * format, and that format is kept for every later read. SMILES input gives one molecule per
 * non-blank line. Molfile/SD input gives one connection table plus its data fields per record. RXN
 * input is parsed as a single RxnMolecule. Every line of a record is read through line(), which
 * keeps lastLine current; after a failed record, skipRecord uses it to continue to the next $$$$.
 */
package beldetia.formats;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads molecules from a file or stream. The format is recognised from the content:
 * MDL RXN V2000, MDL molfile V2000 / SD file, else SMILES (one structure a line,
 * text after the first blank being the name).
 */
public class MolImporter {

    /**
     * The mark only has to cover the four lines read by recognise and, in read, any blank lines
     * plus the first non-blank line; the reset fails if more than this many characters were read
     * since the mark.
     */
    private static final int MARK_LIMIT = 1 << 20;
    /**
     * Format values are compared with == because format is only ever set to one of these
     * constants.
     */
    private static final String RXN = "rxn";
    private static final String MOL = "mol";
    private static final String SMILES = "smiles";
    private static final String END_OF_RECORD = "$$$$";

    private final BufferedReader reader;
    private boolean queryMode;
    private String format;
    private String lastLine;
    /**
     * Set while a molfile or RXN record is parsed; it stays true only when parsing threw, which is
     * what skipRecord checks.
     */
    private boolean inBrokenRecord;

    public MolImporter(String fileName) throws IOException {
        this(new FileInputStream(fileName));
    }

    public MolImporter(InputStream in) {
        reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }

    /**
     * @return the first structure in the string
     * @throws MolFormatException when there is none or it cannot be read
     */
    public static Molecule importMol(String s) throws MolFormatException {
        Molecule m;
        try {
            m = new MolImporter(new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8))).read();
        } catch (MolFormatException e) {
            throw e;
        } catch (IOException e) {
            throw new MolFormatException(e.getMessage());
        }
        if (m == null) {
            throw new MolFormatException("No structure in: " + s);
        }
        return m;
    }

    /**
     * In query mode an atom written <code>*</code> (SMILES) or <code>A</code> (molfile)
     * is read as an any-atom; otherwise it is a pseudo atom.
     */
    public void setQueryMode(boolean queryMode) {
        this.queryMode = queryMode;
    }

    /**
     * @return the next molecule, null at the end of the input
     * @throws MolFormatException if the record cannot be read; {@link #skipRecord()} then skips the rest of it
     */
    public Molecule read() throws IOException {
        if (format == null) {
            format = recognise();
        }
        // The mark lets the record parsers start again from the first non-blank line, which they
        // need as the name line.
        reader.mark(MARK_LIMIT);
        String line;
        do {
            line = reader.readLine();
        } while (line != null && line.trim().isEmpty());
        if (line == null) {
            return null;
        }
        if (format == SMILES) {
            // "CCO ethanol x" gives the SMILES "CCO" and the name "ethanol x"; a line without a
            // blank gets no name.
            String[] parts = line.trim().split("\\s+", 2);
            Molecule m = SmilesParser.parse(parts[0], queryMode);
            if (parts.length > 1) {
                m.setName(parts[1]);
            }
            return m;
        }
        reader.reset();
        inBrokenRecord = true;
        Molecule m = format == RXN ? readRxn() : readSdRecord();
        // This is reached only when parsing succeeded; an exception leaves the flag set.
        inBrokenRecord = false;
        return m;
    }

    /**
     * Skips the rest of a record whose reading failed, so that the next read gives the next record.
     */
    public void skipRecord() throws IOException {
        // Only acts after a molfile or RXN record failed. It reads until a $$$$ line or the end of
        // input; if the failure happened on a $$$$ line, nothing more is read. For SMILES it does
        // nothing, because the next read already starts at the next line.
        if (inBrokenRecord) {
            inBrokenRecord = false;
            while (lastLine != null && !lastLine.equals(END_OF_RECORD)) {
                lastLine = reader.readLine();
            }
        }
    }

    public void close() throws IOException {
        reader.close();
    }

    private String recognise() throws IOException {
        reader.mark(MARK_LIMIT);
        String[] head = new String[4];
        for (int i = 0; i < head.length; i++) {
            head[i] = reader.readLine();
        }
        reader.reset();
        if (head[0] != null && head[0].startsWith("$RXN")) {
            return RXN;
        }
        return head[3] != null && head[3].contains("V2000") ? MOL : SMILES;
    }

    private String line() throws IOException {
        lastLine = reader.readLine();
        return lastLine;
    }

    /**
     * Running out of input in the middle of a record is an error, unlike the end of input between
     * records, where read returns null.
     */
    private String next() throws IOException {
        if (line() == null) {
            throw new MolFormatException("Unexpected end of input");
        }
        return lastLine;
    }

    /**
     * Skips the $RXN line, takes the name, and skips two lines. The counts line gives reactants in
     * columns 0-3 and products in columns 3-6, so "  2  1" reads two reactants followed by one
     * product, each connection table starting with a $MOL line.
     */
    private RxnMolecule readRxn() throws IOException {
        next();
        RxnMolecule rxn = new RxnMolecule();
        rxn.setName(next());
        next();
        next();
        String counts = next();
        int reactants = intField(counts, 0, 3);
        int products = intField(counts, 3, 6);
        for (int i = 0; i < reactants + products; i++) {
            if (!next().startsWith("$MOL")) {
                throw new MolFormatException("$MOL expected in RXN: " + lastLine);
            }
            Molecule m = readCtab();
            if (i < reactants) {
                rxn.addReactant(m);
            } else {
                rxn.addProduct(m);
            }
        }
        return rxn;
    }

    /**
     * After the connection table, data fields are read until $$$$ or the end of input. The key is
     * the text between the first '<' and the next '>', or "" if there is none. Value lines are
     * joined with newlines until a blank line.
     */
    private Molecule readSdRecord() throws IOException {
        Molecule m = readCtab();
        while (line() != null && !lastLine.equals(END_OF_RECORD)) {
            if (lastLine.startsWith(">")) {
                int a = lastLine.indexOf('<');
                int b = lastLine.indexOf('>', a + 1);
                String key = a >= 0 && b > a ? lastLine.substring(a + 1, b) : "";
                StringBuilder value = new StringBuilder();
                while (line() != null && !lastLine.isEmpty() && !lastLine.equals(END_OF_RECORD)) {
                    value.append(value.length() > 0 ? "\n" : "").append(lastLine);
                }
                m.setProperty(key, value.toString());
                // If the value ran into $$$$ or the end of input, the record is over and there is
                // no blank line left to skip.
                if (lastLine == null || lastLine.equals(END_OF_RECORD)) {
                    break;
                }
            }
        }
        return m;
    }

    /**
     * The first header line is the name, and the second is kept for the dimension check below.
     */
    private Molecule readCtab() throws IOException {
        Molecule m = new Molecule();
        m.setName(next());
        String header = next();
        next();
        String counts = next();
        int atomCount = intField(counts, 0, 3);
        int bondCount = intField(counts, 3, 6);
        boolean hasCoordinates = false;
        boolean hasZ = false;
        for (int i = 0; i < atomCount; i++) {
            String line = next();
            if (line.length() < 34) {
                throw new MolFormatException("Atom line too short: " + line);
            }
            String symbol = line.substring(31, 34).trim();
            // "A" is an any-atom in query mode and a pseudo atom otherwise, and "*" is always a
            // pseudo atom. Any other symbol that numOf maps to a negative number is rejected.
            int atno = symbol.equals("A") ? (queryMode ? MolAtom.ANY : MolAtom.PSEUDO)
                    : symbol.equals("*") ? MolAtom.PSEUDO : MolAtom.numOf(symbol);
            if (atno < 0) {
                throw new MolFormatException("Unknown element symbol: " + symbol);
            }
            MolAtom atom = new MolAtom(atno);
            double x = doubleField(line, 0, 10);
            double y = doubleField(line, 10, 20);
            double z = doubleField(line, 20, 30);
            atom.setXYZ(x, y, z);
            // All-zero coordinates count as no coordinates at all.
            hasCoordinates |= x != 0 || y != 0 || z != 0;
            hasZ |= z != 0;
            int chargeCode = intField(line, 36, 39);
            // Old-style charge codes 1, 2 and 3 give +3, +2 and +1; codes 5, 6 and 7 give -1, -2
            // and -3; code 4 and every other value give 0.
            atom.setCharge(chargeCode >= 1 && chargeCode <= 7 && chargeCode != 4 ? 4 - chargeCode : 0);
            atom.setAtomMap(intField(line, 60, 63));
            m.add(atom);
        }
        for (int i = 0; i < bondCount; i++) {
            String line = next();
            if (line.length() < 9) {
                throw new MolFormatException("Bond line too short: " + line);
            }
            int a1 = intField(line, 0, 3);
            int a2 = intField(line, 3, 6);
            // Bond atom numbers are 1-based and must lie in 1..atomCount.
            if (a1 < 1 || a2 < 1 || a1 > atomCount || a2 > atomCount) {
                throw new MolFormatException("Bond to a missing atom: " + line);
            }
            MolBond bond = new MolBond(m.getAtom(a1 - 1), m.getAtom(a2 - 1), intField(line, 6, 9));
            bond.setStereo(intField(line, 9, 12));
            m.add(bond);
        }
        // M CHG values replace charges from the atom block, and other M lines are ignored. A block
        // without M END ends in the end-of-input error.
        while (!next().startsWith("M  END")) {
            if (lastLine.startsWith("M  CHG")) {
                int n = intField(lastLine, 6, 9);
                for (int k = 0; k < n; k++) {
                    // Entries start at column 9 and are eight characters wide: a four-character
                    // atom number, then a four-character charge.
                    int at = intField(lastLine, 9 + 8 * k, 13 + 8 * k);
                    if (at < 1 || at > atomCount) {
                        throw new MolFormatException("Charge on a missing atom: " + lastLine);
                    }
                    m.getAtom(at - 1).setCharge(intField(lastLine, 13 + 8 * k, 17 + 8 * k));
                }
            }
        }
        // The header's "2D" or "3D" in columns 20-22 wins; otherwise any non-zero z gives 3, any
        // other non-zero coordinate gives 2, and all zeros give 0.
        String dim = header.length() >= 22 ? header.substring(20, 22) : "";
        m.setDim(dim.equals("2D") ? 2 : dim.equals("3D") ? 3 : hasZ ? 3 : hasCoordinates ? 2 : 0);
        return m;
    }

    private static String field(String line, int start, int end) {
        // A field beyond the end of the line is "", so a short line reads 0 for int fields but
        // fails as a number for double fields.
        return start >= line.length() ? "" : line.substring(start, Math.min(end, line.length())).trim();
    }

    private static int intField(String line, int start, int end) throws MolFormatException {
        String f = field(line, start, end);
        try {
            return f.isEmpty() ? 0 : Integer.parseInt(f);
        } catch (NumberFormatException e) {
            throw new MolFormatException("Number expected: '" + f + "' in line: " + line);
        }
    }

    private static double doubleField(String line, int start, int end) throws MolFormatException {
        String f = field(line, start, end);
        try {
            return Double.parseDouble(f);
        } catch (NumberFormatException e) {
            throw new MolFormatException("Number expected: '" + f + "' in line: " + line);
        }
    }
}
