/*
 * Tests the searcher built by MolSearcherFactory. Each case parses a query through ConfigUtils,
 * imports a target, and calls findNext until it returns null. Most hits are compared as sorted
 * atom index arrays, so only which atoms matched counts, not their order.
 */
package beldetia.util.search;

import static org.junit.jupiter.api.Assertions.*;

import beldetia.formats.MolImporter;
import beldetia.util.ConfigUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class MolSearcherFactoryTest {

    /**
     * Sorts in place so assertions ignore mapping order. A null result passes through unchanged
     * and marks the end of the matches.
     */
    static int[] next(MolSearcher s) throws Exception {
        int[] m = s.findNext();
        if (m != null) {
            Arrays.sort(m);
        }
        return m;
    }

    static MolSearcher search(String query, String target) throws Exception {
        MolSearcher s = MolSearcherFactory.createStandardizedMolSearch();
        s.setQuery(ConfigUtils.getQueryMolecule(query));
        s.setTarget(MolImporter.importMol(target));
        return s;
    }

    @Test
    void findsEachMatchedAtomSetOnce() throws Exception {
        MolSearcher s = search("c1ccccc1", "Cc1ccccc1");
        int[] ring = s.findNext();
        // Six distinct indices confirm a ring hit. Index 0 is the methyl carbon of "Cc1ccccc1", so
        // it must be absent.
        assertEquals(6, new HashSet<>(Arrays.asList(Arrays.stream(ring).boxed().toArray())).size());
        assertFalse(Arrays.stream(ring).anyMatch(i -> i == 0));
        // Null here means other mappings of the same six atoms are not reported again.
        assertNull(s.findNext());

        MolSearcher chain = search("CC", "CCC");
        assertArrayEquals(new int[] {0, 1}, next(chain));
        assertArrayEquals(new int[] {1, 2}, next(chain));
        assertNull(chain.findNext());
        // A new target restarts the search from its first match.
        chain.setTarget(MolImporter.importMol("CC"));
        assertArrayEquals(new int[] {0, 1}, next(chain));
    }

    @Test
    void matchesElementsBondOrdersChargesAndAnyAtom() throws Exception {
        assertNull(search("C=O", "CCO").findNext());
        assertNull(search("CO", "CC=O").findNext());
        assertNotNull(search("*O", "CCO").findNext());
        MolSearcher pseudo = MolSearcherFactory.createStandardizedMolSearch();
        // Parsed with getTargetMolecule, the same "*O" must match nothing.
        pseudo.setQuery(ConfigUtils.getTargetMolecule("*O"));
        pseudo.setTarget(MolImporter.importMol("CCO"));
        assertNull(pseudo.findNext());
        assertNull(search("C[O-]", "CCO").findNext());
        assertArrayEquals(new int[] {1, 2}, next(search("C[O-]", "CC[O-]")));
        // A neutral query oxygen still matches a charged one, while the charged query above needs
        // the charge.
        assertNotNull(search("CO", "CC[O-]").findNext());
        Set<String> sets = new HashSet<>();
        MolSearcher frag = search("C.O", "CCO");
        // The disconnected "C.O" gives {0, 2} and {1, 2} in CCO. The add check fails if any set
        // repeats.
        for (int[] m; (m = next(frag)) != null;) {
            assertTrue(sets.add(Arrays.toString(m)));
        }
        assertEquals(2, sets.size());
    }
}
