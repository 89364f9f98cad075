/*
 * Defines an unchecked exception for a requested module that is not available; each of its four
 * constructors hands an optional message and cause to RuntimeException.
 */
package beldetia.util;

/**
 * Exception thrown when a requested Jchem module is not available.
 */
public class ModuleNotAvailableException extends RuntimeException {
    /**
     * A fixed serial version keeps serialized instances readable while this class stays
     * compatible.
     */
    private static final long serialVersionUID = -6604248360050432512L;

    public ModuleNotAvailableException(){}
    
    public ModuleNotAvailableException(Throwable cause){
        super(cause);
    }
    
    public ModuleNotAvailableException(String message){
        super(message);
    }
    
    public ModuleNotAvailableException(String message, Throwable cause){
        super(message, cause);
    }

}
