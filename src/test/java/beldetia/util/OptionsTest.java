/*
 * Tests parsing and printing of option strings. It covers CxOptions with lists of accepted and
 * repeatable names, separators and key-value delimiters, and the hit coloring and alignment
 * options with their round trip through toString and setOptions.
 */
package beldetia.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class OptionsTest {

    @Test
    void cxOptionsParsesSeparatorKnownAndRepeatableOptions() {
        // The first array lists the accepted names and the second those that may repeat. The
        // leading sep=! makes ! the separator, names match ignoring case, and AUTOCALCCT given
        // twice keeps both values, commas included.
        CxOptions o = new CxOptions(new String[] {"TABLETYPE", "AUTOCALCCT"}, new String[] {"AUTOCALCCT"},
                "sep=! autoCalcCt=logp()!AUTOCALCCT=pKa(\"a\",\"2\")!tableType=any", ",", '=');
        assertEquals("any", o.getStringValue("TableType"));
        assertEquals(2, o.getValueList("autocalcct").size());
        // Printing and parsing again must give the same value list.
        CxOptions back = new CxOptions(new String[] {"TABLETYPE", "AUTOCALCCT"}, new String[] {"AUTOCALCCT"},
                o.toString(), ",", '=');
        assertEquals(o.getValueList("autocalcct"), back.getValueList("autocalcct"));
        // With a null name list any name is accepted, and the empty piece between two !!
        // separators is skipped.
        assertEquals("2", new CxOptions(null, "a:1!!!!b:2", "!!", ':').getStringValue("b"));
        // b is not among the accepted names, so construction throws.
        assertThrows(IllegalArgumentException.class, () -> new CxOptions(new String[] {"A"}, "b=1", ",", '='));
        // The one-argument form splits on spaces and uses a colon as delimiter; y reads as true.
        CxOptions plain = new CxOptions("n:5 flag:y");
        assertEquals(5, plain.getIntValue("N", 0));
        assertTrue(plain.getBoolValue("flag", false));
        // maybe is not a boolean, so getBoolValue throws.
        assertThrows(IllegalArgumentException.class, () -> new CxOptions("n:maybe").getBoolValue("n", false));
    }

    @Test
    void cxOptionsOptionWithoutValue() {
        // A name without its delimiter is rejected, and the name appears in the message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new CxOptions("a:1 lonely"));
        assertTrue(e.getMessage().contains("lonely"));
    }

    @Test
    void hitOptionsRoundTrip() {
        HitColoringAndAlignmentOptions o = new HitColoringAndAlignmentOptions();
        // hitColoring alone switches coloring on; r selects rotate alignment, #ff0000 gives red,
        // and d selects dissimilarity display.
        HitColoringAndAlignmentOptions.setOptions(o, "hitColoring align:r hitColor:#ff0000 similarity:d");
        assertTrue(o.isColoringEnabled());
        assertEquals(HitColoringAndAlignmentOptions.ALIGNMENT_ROTATE, o.getAlignmentMode());
        assertEquals(Color.RED, o.getHitColor());
        assertEquals(HitColoringAndAlignmentOptions.DISSIMILARITY, o.getSimilarityScoreDisplay());
        // Default options print as an empty string.
        assertEquals("", new HitColoringAndAlignmentOptions().toString());

        HitColoringAndAlignmentOptions back = new HitColoringAndAlignmentOptions();
        HitColoringAndAlignmentOptions.setOptions(back, o.toString());
        assertEquals(o.toString(), back.toString());
        assertEquals(Color.RED, back.getHitColor());
        HitColoringAndAlignmentOptions copy = (HitColoringAndAlignmentOptions) o.clone();
        assertEquals(o.toString(), copy.toString());

        // Here the separator is a comma; darkGray is read as a color name and p as partial clean.
        // When a separator is passed, the printed form starts with the sep prefix, then align.
        HitColoringAndAlignmentOptions.setOptions(back, "sep=, nonHitColor:darkGray,align:p");
        assertEquals(Color.DARK_GRAY, back.getNonHitColor());
        assertEquals(HitColoringAndAlignmentOptions.ALIGNMENT_PARTIAL_CLEAN, back.getAlignmentMode());
        assertTrue(back.toString(",").startsWith("sep=, align:p,"));
        // Name checks ignore case, and unknown names are refused.
        assertTrue(HitColoringAndAlignmentOptions.isAcceptedOptionName("HitColor"));
        assertFalse(HitColoringAndAlignmentOptions.isAcceptedOptionName("colour"));
    }

    @Test
    void hitOptionsRejectBadValues() {
        HitColoringAndAlignmentOptions o = new HitColoringAndAlignmentOptions();
        assertThrows(IllegalArgumentException.class, () -> HitColoringAndAlignmentOptions.setOptions(o, "align:x"));
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> HitColoringAndAlignmentOptions.setOptions(o, "hitColor:nocolour"));
        // An unknown color name throws, and its message quotes the value.
        assertTrue(e.getMessage().contains("nocolour"));
    }
}
