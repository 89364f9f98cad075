package beldetia.util;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * @return <code>s</code> with every occurrence of <code>from</code> replaced by <code>to</code>
     */
    public static String replaceString(String s, String from, String to) {
        return s.replace(from, to);
    }
}
