package beldetia.util;

import java.io.File;

/**
 * Finds the directory this library was loaded from.
 */
public class FindCodeBase {

    /**
     * @return the directory holding the jar, or the classes folder, this library was loaded from;
     *         null if it cannot be told
     */
    public static String getCodeBaseDir() {
        try {
            File f = new File(FindCodeBase.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return (f.isFile() ? f.getParentFile() : f).getPath();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return <code>dir</code> when it names an existing directory, else null
     */
    public static String getCodeBaseDir(String dir) {
        return dir != null && new File(dir).isDirectory() ? dir : null;
    }

    /**
     * @return true for a string with a URL protocol (<code>http:</code>, <code>file:</code>, ...),
     *         false for a plain path, including a Windows drive
     */
    public static boolean isURL(String s) {
        return s != null && s.matches("[A-Za-z][A-Za-z0-9+.-]+:.*");
    }
}
