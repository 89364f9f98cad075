/*
 * Accepts either "#rrggbb" in hex or, ignoring case, the name of a public static Color field of
 * java.awt.Color, such as "red" or "RED"; any other string throws IllegalArgumentException.
 */
package beldetia.common.util;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Parses colour strings: <code>#rrggbb</code> or the name of a
 * <code>java.awt.Color</code> constant (any case).
 */
public class ColorParser {

    public static Color parseColor(String s) {
        if (s.matches("#[0-9a-fA-F]{6}")) {
            // "#FF8000" parses to 0xFF8000; the one-int constructor gives an opaque colour.
            return new Color(Integer.parseInt(s.substring(1), 16));
        }
        for (Field f : Color.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == Color.class
                    && f.getName().equalsIgnoreCase(s)) {
                try {
                    return (Color) f.get(null);
                } catch (IllegalAccessException e) {
                    // Leaving the loop ends at the exception below.
                    break;
                }
            }
        }
        throw new IllegalArgumentException("Invalid color: " + s);
    }
}
