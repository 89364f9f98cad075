package beldetia.common.util;

import java.awt.Color;

/**
 * Prints colours as <code>#rrggbb</code>, the form {@link ColorParser} reads.
 */
public class ColorPrinter {

    public static String toString(Color c) {
        return String.format("#%06x", c.getRGB() & 0xffffff);
    }
}
