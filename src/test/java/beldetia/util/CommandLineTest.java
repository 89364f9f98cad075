/*
 * Tests two argument parsers. CmdLine finds short and long flags by position, reads values
 * relative to them and tracks which arguments were used. CLQ reads parameters from the arguments,
 * falls back to a Properties object and reports what is left over.
 */
package beldetia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class CommandLineTest {

    @Test
    void cmdLineFindsFlagsValuesAndBlocks() {
        CmdLine cl = new CmdLine(new String[] {"-n", "5", "--out", "a.sdf", "in.smi", "-x", "1", "-x", "2"});
        assertEquals("a.sdf", cl.getParamString('o', "out"));
        // find gives the position of the flag itself, so its value is read at p + 1.
        int p = cl.find('n', "num", 1);
        assertEquals(5, cl.getInt(p + 1));
        assertEquals(2, cl.countFlag('x', "xx"));
        // Locking on the first -x limits lookups to that block, so the value is 1; after
        // unlocking, the next lookup gives the second block's 2.
        assertTrue(cl.lockDynamicBlock('x', "xx"));
        assertEquals("1", cl.getParamString('x', "xx"));
        cl.unlockDynamicBlock();
        assertEquals("2", cl.getParamString('x', "xx"));
        // Every argument consumed above counts as used, so in.smi is the only one left and the
        // next call gives null.
        assertEquals("in.smi", cl.getUnused());
        assertNull(cl.getUnused());
    }

    @Test
    void cmdLineRejectsNonInteger() {
        CmdLine cl = new CmdLine(new String[] {"abc"});
        CmdLine.CmdLineException e = assertThrows(CmdLine.CmdLineException.class, () -> cl.getInt(0));
        assertTrue(e.getMessage().contains("abc"));
    }

    @Test
    void clqReadsArgumentsThenPropertyDefaults() throws ArgumentException {
        Properties props = new Properties();
        props.setProperty("max", "7");
        CLQ clq = new CLQ(new String[] {"-n", "3", "target.sdf"}, props);
        // The value 3 from the arguments is also written back into the properties under num. For
        // max, which the arguments lack, the property default 7 is used.
        CLQ.Parameter n = clq.lookup("-n", "--num", "num", 2, false, true);
        assertEquals(3, n.getInt());
        assertEquals("3", props.getProperty("num"));
        assertEquals(7, clq.lookup("-m", "--max", "max", 2, true, false).getInt());
        assertNull(clq.lookup("-q", "--quiet", "quiet", 1, false, false));
        assertEquals("target.sdf", clq.notUsed());
        assertNull(clq.notUsed());
    }

    @Test
    void clqMissingMandatoryParameter() {
        CLQ clq = new CLQ(new String[] {"x"}, new Properties());
        // A mandatory parameter found neither in the arguments nor in the properties throws, and
        // the message names the long flag.
        ArgumentException e = assertThrows(ArgumentException.class,
                () -> clq.lookup("-m", "--max", "max", 2, true, false));
        assertEquals("Parameter --max missing.", e.getMessage());
    }
}
