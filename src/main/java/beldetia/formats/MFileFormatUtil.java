package beldetia.formats;

import java.io.File;

/**
 * Helpers to tell file names from structure strings.
 */
public class MFileFormatUtil {

    /**
     * @return true for a one-line string that is a URL (<code>protocol:</code> followed by the rest)
     *         or looks like a file name (holds a path separator or ends in an extension)
     */
    public static boolean isURLOrFileName(String s) {
        if (s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0) {
            return false;
        }
        return s.matches("[A-Za-z][A-Za-z0-9+.-]*:.+") || s.indexOf('/') >= 0
                || s.indexOf(File.separatorChar) >= 0 || s.matches(".*\\.[A-Za-z0-9]+");
    }
}
