package beldetia.marvin.util;

import beldetia.util.DotfileUtil;
import beldetia.util.FindCodeBase;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * Installation of extra components like native executables.
 *
 */
public class InstalledComponent {
    
    private String name;
    private String codeBaseDir = null;
    private File installedDir = null;
    private static final Logger logger = Logger.getLogger(InstalledComponent.class.getName());
    
    /**
     * Initializes the InstalledComponent.
     * @param baseName the base name of the component
     * @param version the version of the provided component
     * @param platformDependent true if the jar is platform dependent
     * @return the component
     */
    public static InstalledComponent get(String baseName, String version, boolean platformDependent) {
        String componentName;
        if (platformDependent) {
            // E.g. base "foo" and version "1.0" on a 64-bit Linux JVM give "foo-linux-x64-1.0",
            // used both as the directory under lib and as the jar base name.
            componentName = baseName + '-' + getArchitectureID() + '-' + version;
        } else {
            componentName = baseName + '-' + version;
        }
        return new InstalledComponent(componentName);
    }

    private static String getArchitectureID() {
        String architecture;
        String dataModel = System.getProperty("sun.arch.data.model");

        if (Environment.LINUX) {
            // Only Linux includes the data model; if the property is unset the ID becomes
            // "linux-xnull".
            architecture = "linux-x" + dataModel;
        } else if (Environment.MSWINDOWS) {
            architecture = "windows";
        } else if (Environment.MACOS) {
            architecture = "macosx";
        } else {
            architecture = "unknown";
        }
        return architecture;
    }

    /**
     * The method provides the installation directory containing the extra jar files.
     * If the jar files are installed, then the installation is omitted, because it is done (at an earlier invocation).
     * If the jar file is not yet installed, then its installation is started.
     * @return the directory of the previously installed jar collection.
     * @throws IOException if some disk error occurs while installing the jars
     */
    public synchronized File getInstalledDir() throws IOException {
        // Synchronized so concurrent callers on one instance install only once; a failed install
        // leaves installedDir null, so the next call tries again.
        if (installedDir == null) {
            install();
        }
        return installedDir;
    }    
    
    private InstalledComponent(String name) {
        this.name = name;
    }
    
    private void install() throws IOException {
        if (Environment.UNTRUSTED) {
            // Cannot write to the file system in an untrusted context
            throw new SecurityException("Non secure context: " + name +
                " component cannot be installed locally");
        }
        File local = DotfileUtil.getDotFile("lib/" + name);
        if (local.exists()) {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, name + " is already installed in " + local);
            }
            installedDir = local;
            return;
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Starting installation of " + name +
                " into " + local);
        }
        // Content is built in the first free ".tmpN" directory and renamed into place at the end,
        // so the exists check above never takes a half-written directory as installed.
        int idx = 0;
        File temp;
        while ((temp = DotfileUtil.getDotFile("lib/" + name + ".tmp" + idx)).exists()) {
            idx++;
        }
        if (!temp.mkdirs()) {
            throw new IOException("Cannot create " + temp.getAbsolutePath());
        }
        try {
            if (logger.isLoggable(Level.FINER)) {
                logger.log(Level.FINER, "Installing " + name + " into " + temp + " first");
            }
            URL url = Environment.getCodeBase();
            if (url != null) {
                installFromUrl(temp, url);
            } else {
                installFromLocalJar(temp);
            }
            // The rename can fail, for instance when the target now exists; the temporary
            // directory is then removed and the exception propagates.
            if (!temp.renameTo(local)) {
                throw new IOException("Cannot rename " + temp + " to " + local);
            }
            installedDir = local;
            // Clearing temp marks success so the finally block keeps the directory.
            temp = null;
        } finally {
            if (temp != null) {
                // Installation failed => remove the temporary directory
                try (Stream<Path> files = Files.walk(temp.toPath())) {
                    // Reverse path order deletes entries before the directory holding them;
                    // individual delete failures are ignored.
                    files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
                }
            }
        }
    }

    private void installFromLocalJar(File targetDir) throws IOException {
        // Determine where this jar file is installed
        String codeBaseDir = null;
        try {
            // Any Throwable from the lookup with the configured directory is swallowed, and the
            // no-argument lookup is used instead.
            codeBaseDir = FindCodeBase.getCodeBaseDir(this.codeBaseDir);
        } catch (Throwable ex) {
        }
        if (codeBaseDir == null) {
            codeBaseDir = FindCodeBase.getCodeBaseDir();
        }
        if (logger.isLoggable(Level.FINER)) {
            logger.log(Level.FINER, "Non-applet install of " + name + " from codeBaseDir=" + codeBaseDir);
        }
        // Under Java Web Start with a URL code base, the jar is downloaded instead of being looked
        // up on disk.
        if (Environment.JAVAWEBSTART && FindCodeBase.isURL(codeBaseDir)) {
            installFromUrl(targetDir, new URL(codeBaseDir));
            return;
        } else {
            File jarFile = findLocalJar(codeBaseDir);
            InstallFromJar.extractJar(jarFile, targetDir);
        }
    }

    /**
     * Heuristically finds the component jar in the given code base directory
     * or on the class path of the context class loader.
     *
     * @param codebase the code base directory
     * @return jar file
     * @throws IOException if the jar file cannot be found
     */
    public File findLocalJar(String codebase) throws IOException {
        // Search order is codebase/lib, codebase, codebase/../lib, then file URLs of the context
        // class loader; under Web Start the jar name gets the "RM" prefix.
        final String jarName = getJarName(Environment.JAVAWEBSTART ? "RM" : null);
        final File priority = new File(codebase + "/lib", jarName);
        if (fileExists(priority)) {
            return priority;
        }
        final File secondary = new File(codebase, jarName);
        if (fileExists(secondary)) {
            return secondary;
        }
        final File third = new File(codebase + File.separator + ".." + File.separator + "lib", jarName);
        if (fileExists(third)) {
            return third;
        }

        /* Fall back to detecting the jar on the class path
         * of the context class loader.
         */
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        logger.log(Level.FINE, "Classloader" + cl.getClass().toString() );
        if (cl instanceof URLClassLoader) {
            URLClassLoader ucl = (URLClassLoader) cl;
            for (final URL url : ucl.getURLs()) {
                // Matches on a substring of the URL path, so the first class path entry containing
                // the jar name wins.
                if ("file".equals(url.getProtocol()) && url.getFile().contains(jarName)) {
                    logger.log(Level.FINE, "URL:" + url.getPath() );
                    final File fourth = new File(url.getFile());
                    if (fileExists(fourth)) {
                        return fourth;
                    }
                }
            }
        } else {
            logger.log(Level.FINE, "Classloader is not instance of URLClassLoader");
        }
        throw new IOException("I'm sorry, I could not find " + jarName);
    }

    private boolean fileExists(final File file) {
        final boolean value = file.exists();
        if (!value && logger.isLoggable(Level.FINE)) {
            logger.log(Level.FINE, file.getPath() + " does not exist");
        }
        return value;
    }

    private void installFromUrl(File targetDir, URL baseURL) throws IOException {
        String jarName = getJarName(null);
        // Resolved against baseURL, so the jar name replaces its last path segment unless the base
        // ends with a slash. The downloaded jar remains in targetDir next to the extracted files.
        URL url = new URL(baseURL, jarName);
        File jarFile = new File(targetDir, jarName);
        Environment.downloadURL(url, jarFile);
        InstallFromJar.extractJar(jarFile, targetDir);
    }

    private String getJarName(String prefix) {
        // E.g. name "foo-1.0" with prefix "RM" gives "RMfoo-1.0.jar".
        String jarName = name + ".jar";
        if (prefix != null) {
            jarName = prefix + jarName;
        }
        return jarName;
    }
    
}
