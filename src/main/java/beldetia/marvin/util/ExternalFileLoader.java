package beldetia.marvin.util;

import beldetia.util.FindCodeBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a file that lies outside the library's jar, relative to its code base directory.
 */
public class ExternalFileLoader {

    private final File file;

    /**
     * @param path path relative to the code base directory (a leading '/' is allowed)
     */
    public ExternalFileLoader(String path) {
        String dir = FindCodeBase.getCodeBaseDir();
        file = dir == null ? null : new File(dir, path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * @return the absolute path of the file, null if there is no such file
     */
    public String getFileOutJar() {
        return file != null && file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * @return a stream of the file, null if there is no such file
     */
    public InputStream openFileOutJar() {
        try {
            return getFileOutJar() == null ? null : new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }
}
