package beldetia.formats;

import java.io.IOException;

/**
 * Thrown when a structure cannot be read.
 */
public class MolFormatException extends IOException {

    private static final long serialVersionUID = 1L;

    public MolFormatException(String message) {
        super(message);
    }
}
