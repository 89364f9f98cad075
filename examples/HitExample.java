/*
 * Reads a query structure from the first argument and opens importers for the remaining arguments.
 * It then runs a searcher from MolSearcherFactory over every readable record of every target. Each
 * match becomes a cloned hit whose matched atoms carry their query position. The hit is passed
 * with the query to HitDisplayUtil.getScaffoldOrientatedHit and written to standard output as an
 * SD record, with its source and matched atoms stored as properties. The searcher gets its query
 * once, then each target in turn, and findNext is called until it returns null.
 */
import beldetia.formats.MolExporter;
import beldetia.formats.MolImporter;
import beldetia.struc.Molecule;
import beldetia.util.CLQ;
import beldetia.util.ConfigUtils;
import beldetia.util.HitDisplayUtil;
import beldetia.util.search.MolSearcher;
import beldetia.util.search.MolSearcherFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * Finds a query structure in target files and writes every hit, laid on the query's layout, as SD.
 * Usage: HitExample QUERY TARGETFILE...
 */
@SuppressWarnings("deprecation")
public class HitExample {

    public static void main(String[] args) throws Exception {
        Molecule query = ConfigUtils.getQueryMolecule(args[0]);
        List<String> inputs = new ArrayList<String>();
        // The call fills inputs, and inputs is read with the same index f as importers, so entry f
        // is used as the source label for importer f.
        MolImporter[] importers = ConfigUtils.getTargetMolImporters(
                new CLQ(Arrays.copyOfRange(args, 1, args.length), new Properties()), inputs);
        MolSearcher searcher = MolSearcherFactory.createStandardizedMolSearch();
        searcher.setQuery(query);
        MolExporter out = new MolExporter(System.out, "sdf");
        for (int f = 0; f < importers.length; f++) {
            Molecule target;
            // The record counter also advances for skipped records, so each number gives the
            // record's position in its file.
            for (int record = 1; (target = ConfigUtils.readMol(importers[f], true)) != null; record++) {
                /**
                 * A record that fails to read comes back as a marker molecule rather than an
                 * exception; continue moves on to the next record of the same file.
                 */
                if (ConfigUtils.isReadErrorMol(target)) {
                    System.err.println(inputs.get(f) + " record " + record + " skipped: "
                            + ConfigUtils.getReadErrorMessage(target));
                    continue;
                }
                searcher.setTarget(target);
                for (int[] match; (match = searcher.findNext()) != null;) {
                    // Cloning per match keeps the match tags and properties of one hit out of the
                    // next, and the target handed to the searcher stays unchanged.
                    Molecule hit = target.cloneMoleculeWithDocument();
                    for (int i = 0; i < match.length; i++) {
                        // Each target atom is tagged with its position i in the match array.
                        hit.getAtom(match[i]).putProperty(HitDisplayUtil.PROP_ALIGNHIT, i);
                    }
                    HitDisplayUtil.getScaffoldOrientatedHit(query, hit);
                    hit.setProperty("TARGET", inputs.get(f) + " record " + record + " " + target.getName());
                    // Atom indexes are shifted to be 1-based, so a match {0, 4, 7} is stored as
                    // "[1, 5, 8]".
                    hit.setProperty("MATCHED_ATOMS", Arrays.toString(Arrays.stream(match).map(i -> i + 1).toArray()));
                    ConfigUtils.writeMol(hit, out, true);
                }
            }
            importers[f].close();
        }
    }
}
