/*
 * Writes molecules as MDL V2000 SD records. Each record is built in a StringBuilder in this order:
 * header, counts line, atom block, bond block, M CHG lines, M END, one data field per property,
 * then $$$$. The whole record is written and flushed at once, so a molecule rejected by the size
 * check writes nothing. Numbers are formatted with Locale.ROOT, so decimals always use a point.
 */
package beldetia.formats;

import beldetia.marvin.io.MolExportException;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Writes molecules as MDL V2000 SD records.
 */
public class MolExporter {

    /**
     * The V2000 counts fields are three characters wide, so 999 is the largest count they can
     * hold.
     */
    private static final int V2000_MAX = 999;

    private final Writer writer;

    /**
     * @param format output format; <code>"sdf"</code> is written
     */
    public MolExporter(OutputStream os, String format) {
        if (!"sdf".equalsIgnoreCase(format)) {
            throw new IllegalArgumentException("Unsupported output format: " + format);
        }
        writer = new OutputStreamWriter(os, StandardCharsets.UTF_8);
    }

    /**
     * Writes one SD record.
     * @throws MolExportException if V2000 cannot hold the molecule; nothing of it is written then
     */
    public void write(Molecule m) throws IOException {
        int atomCount = m.getAtomCount();
        int bondCount = m.getBondCount();
        // The check runs before anything is appended or written, so a rejected molecule leaves the
        // output untouched.
        if (atomCount > V2000_MAX || bondCount > V2000_MAX) {
            throw new MolExportException("Molecule with " + atomCount + " atoms and " + bondCount
                    + " bonds cannot be written in V2000 (" + V2000_MAX + " at most)");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(m.getName()).append('\n');
        // Dimension 2 writes "2D" in the header; dimension 0 leaves the field empty.
        sb.append("  beldetia          ").append(m.getDim() == 0 ? "" : m.getDim() + "D").append('\n');
        sb.append('\n');
        sb.append(format("%3d%3d  0  0  0  0            999 V2000\n", atomCount, bondCount));
        List<String> charges = new ArrayList<String>();
        // A molecule of dimension 0 gets zero coordinates for every atom, whatever its atoms hold.
        boolean hasCoordinates = m.getDim() != 0;
        for (int i = 0; i < atomCount; i++) {
            MolAtom a = m.getAtom(i);
            // The charge column is always 0; charges go only into the M CHG lines built below.
            sb.append(format("%10.4f%10.4f%10.4f %-3s 0  0  0  0  0  0  0  0  0%3d  0  0\n",
                    hasCoordinates ? a.getX() : 0.0, hasCoordinates ? a.getY() : 0.0, hasCoordinates ? a.getZ() : 0.0,
                    a.getSymbol(), a.getAtomMap()));
            if (a.getCharge() != 0) {
                // Entries hold a 1-based atom number and the charge in four characters each; atom
                // index 2 with charge -1 gives "   3  -1".
                charges.add(format("%4d%4d", i + 1, a.getCharge()));
            }
        }
        for (int i = 0; i < bondCount; i++) {
            MolBond b = m.getBond(i);
            // Atom numbers are 1-based positions found with indexOf.
            sb.append(format("%3d%3d%3d%3d  0  0  0\n", m.indexOf(b.getAtom1()) + 1, m.indexOf(b.getAtom2()) + 1,
                    b.getType(), b.getStereo()));
        }
        // M CHG takes at most eight entries per line; ten charged atoms give one line of eight and
        // one of two.
        for (int i = 0; i < charges.size(); i += 8) {
            List<String> line = charges.subList(i, Math.min(i + 8, charges.size()));
            sb.append(format("M  CHG%3d", line.size())).append(String.join("", line)).append('\n');
        }
        sb.append("M  END\n");
        for (String key : m.getPropertyKeys()) {
            sb.append("> <").append(key).append(">\n").append(m.getProperty(key)).append("\n\n");
        }
        sb.append("$$$$\n");
        writer.write(sb.toString());
        // Flushing after each record makes the record visible on the stream even if close is never
        // called.
        writer.flush();
    }

    public void close() throws IOException {
        writer.close();
    }

    private static String format(String pattern, Object... args) {
        return String.format(Locale.ROOT, pattern, args);
    }
}
