/*
 * Checked exception, with optional message, thrown by CLQ for bad arguments.
 */
package beldetia.util;

public class ArgumentException extends Exception {
  private static final long serialVersionUID = -8949782741678573705L;
  
  public ArgumentException(){
  }

  public ArgumentException(String msg) {
    super(msg);
  }
}
