package beldetia.marvin.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Extracts jar files.
 */
public class InstallFromJar {

    /**
     * Writes every entry of the jar into <code>dir</code>, making sub-directories and replacing existing files;
     * an entry whose path leads outside <code>dir</code> is refused.
     */
    public static void extractJar(File jar, File dir) throws IOException {
        try (JarFile jf = new JarFile(jar)) {
            for (Enumeration<JarEntry> e = jf.entries(); e.hasMoreElements();) {
                JarEntry entry = e.nextElement();
                File out = new File(dir, entry.getName());
                // Both paths are normalized, so ".." segments in an entry name such as "../x" are
                // resolved before the check and the entry is refused before anything is written.
                // Path.startsWith compares whole name elements, so a sibling such as "dir2" does
                // not count as inside "dir".
                if (!out.toPath().normalize().startsWith(dir.toPath().normalize())) {
                    throw new IOException("Jar entry outside " + dir + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // A jar need not hold an entry for each directory, as with "sub/b.txt" in the
                    // tests, so the parent is created for every file.
                    out.getParentFile().mkdirs();
                    try (InputStream in = jf.getInputStream(entry)) {
                        // Existing files are overwritten, so extracting again restores deleted or
                        // changed files.
                        Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
