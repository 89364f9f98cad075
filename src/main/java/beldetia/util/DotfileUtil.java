package beldetia.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files in the user's dot directory, <code>.beldetia</code> under <code>user.home</code>.
 */
public class DotfileUtil {

    /**
     * @param name file name inside the dot directory, may hold '/'; nothing is created
     */
    public static File getDotFile(String name) {
        return new File(new File(System.getProperty("user.home"), ".beldetia"), name);
    }

    /**
     * @throws IOException if the file does not exist or cannot be opened
     */
    public static InputStream open(String name) throws IOException {
        return new FileInputStream(getDotFile(name));
    }
}
