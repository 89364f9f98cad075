/*
 * Tests that a component jar on the context class loader is unpacked once into a versioned folder
 * under lib in a dot directory of user.home, and that a missing jar raises IOException. Each test
 * points user.home at a temporary folder, and some tests swap the thread's context class loader.
 * The hooks save both settings before a test and put them back after it, so later tests see the
 * real user.home and loader.
 */
package beldetia.marvin.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstalledComponentTest {

    @TempDir
    Path tmp;
    /**
     * Saved before each test so that restore can reset the process-wide property and the thread's
     * loader.
     */
    private String oldHome;
    private ClassLoader oldLoader;

    @BeforeEach
    void newUser() {
        oldHome = System.getProperty("user.home");
        oldLoader = Thread.currentThread().getContextClassLoader();
        System.setProperty("user.home", tmp.resolve("home").toString());
    }

    @AfterEach
    void restore() {
        System.setProperty("user.home", oldHome);
        Thread.currentThread().setContextClassLoader(oldLoader);
    }

    @Test
    void installsJarOnceIntoDotDirectory() throws IOException {
        Path jar = tmp.resolve("demo-1.0.jar");
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (String name : new String[] {"a.txt", "sub/b.txt"}) {
                out.putNextEntry(new JarEntry(name));
                out.write(name.getBytes());
            }
        }
        // get is expected to find demo-1.0.jar through this loader, which holds only that jar.
        Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {jar.toUri().toURL()}));

        File dir = InstalledComponent.get("demo", "1.0", false).getInstalledDir();
        assertEquals(tmp.resolve("home/.beldetia/lib/demo-1.0").toFile(), dir);
        assertEquals("sub/b.txt", Files.readString(dir.toPath().resolve("sub/b.txt")));
        // Only one folder, named from the name and version, is created in lib.
        assertArrayEquals(new String[] {"demo-1.0"}, dir.getParentFile().list());

        // With the folder already present, a second get returns the same directory without
        // unpacking again, so the deleted a.txt stays gone until extractJar is called directly.
        Files.delete(dir.toPath().resolve("a.txt"));
        assertEquals(dir, InstalledComponent.get("demo", "1.0", false).getInstalledDir());
        assertFalse(new File(dir, "a.txt").exists());
        InstallFromJar.extractJar(jar.toFile(), dir);
        assertEquals("a.txt", Files.readString(dir.toPath().resolve("a.txt")));
    }

    @Test
    void missingJarIsReported() {
        IOException e = assertThrows(IOException.class,
                () -> InstalledComponent.get("demo", "1.0", true).findLocalJar(tmp.toString()));
        // On Linux, the reported jar name includes the platform and the JVM data model (32 or 64)
        // before the version; elsewhere, only the version suffix is checked.
        String expected = Environment.LINUX ? "demo-linux-x" + System.getProperty("sun.arch.data.model") + "-1.0.jar"
                : "-1.0.jar";
        assertTrue(e.getMessage().contains(expected), e.getMessage());
        assertThrows(IOException.class, () -> InstalledComponent.get("none", "1.0", false).getInstalledDir());
        // Failed lookups leave no folder behind in lib.
        assertArrayEquals(new String[0], tmp.resolve("home/.beldetia/lib").toFile().list());
    }
}
