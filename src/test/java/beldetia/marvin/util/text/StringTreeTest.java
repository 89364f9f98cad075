/*
 * Tests grouping a list of names into a tree by shared prefix, with n- prefixes dropped when
 * placing a name.
 */
package beldetia.marvin.util.text;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class StringTreeTest {

    @Test
    void groupsNamesByPrefix() {
        String[] names = {"Butane", "Benzene", "Propane", "Ethanol", "Butanol", "Ethane", "n-Hexane", "Hexene", "Methane"};
        // With 4 as the size argument, nine names become five root entries. Groups such as B and
        // Hex hold names sharing a prefix, Propane stays a plain string at index 4, and n-Hexane
        // sorts as Hexane, first in Hex.
        StringTree root = new StringTree(names, 4);
        assertEquals(5, root.length());
        assertEquals("Propane", root.get(4));
        StringTree b = (StringTree) root.get(0);
        assertEquals("B", b.getLabel());
        assertEquals("Benzene", b.get(0));
        assertEquals("Butanol", b.get(2));
        StringTree hex = (StringTree) root.get(2);
        assertEquals("Hex", hex.getLabel());
        assertEquals("n-Hexane", hex.get(0));
        assertEquals("Hexane", StringTree.removePrefix("n-Hexane"));
    }
}
