package beldetia.marvin.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

/**
 * Facts about the running environment.
 * No applet or Web Start host runs on current Java: {@link #APPLET} is false
 * and {@link #getCodeBase()} gives null.
 */
public class Environment {

    private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

    public static final boolean LINUX = OS.startsWith("linux");
    public static final boolean MSWINDOWS = OS.startsWith("windows");
    public static final boolean MACOS = OS.startsWith("mac");
    public static final boolean APPLET = false;
    public static final boolean JAVAWEBSTART = System.getProperty("javawebstart.version") != null;
    /** True when a security manager denies writing to the user's home directory. */
    public static final boolean UNTRUSTED = isUntrusted();

    /**
     * @return the applet's code base, null outside an applet
     */
    public static URL getCodeBase() {
        return null;
    }

    /**
     * Copies what the URL serves into the file.
     */
    public static void downloadURL(URL url, File file) throws IOException {
        try (InputStream in = url.openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @SuppressWarnings("removal")
    private static boolean isUntrusted() {
        SecurityManager sm = System.getSecurityManager();
        if (sm == null) {
            return false;
        }
        try {
            sm.checkWrite(System.getProperty("user.home"));
            return false;
        } catch (SecurityException e) {
            return true;
        }
    }
}
