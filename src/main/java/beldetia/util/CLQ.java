package beldetia.util;

import java.util.Arrays;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Parses args on demand. used[i] is set once args[i] has been consumed by a lookup, so later
 * lookups and notUsed skip it.
 */
public class CLQ {
  boolean[] used;
  String[] args;
  Properties properties;
  
  /**
   * inner class which presents a extracted parameter
   */
  public static class Parameter {
    /**
     * values[0] is the parameter name, or "" for a positional match. The values proper start at
     * index 1.
     */
    String[] values = null;
    protected Parameter(String[] values, Properties properties, String propertyName, boolean setProperty) {
      this.values = values;
      if (setProperty) {
        // Stores the values without the name, joined by single spaces: {"-r", "1", "2"} becomes "1
        // 2".
        String tmp = "";
        for (int i = 1; i < values.length; i++)
          tmp = tmp + values[i] + (i < values.length - 1 ? " " : "");
        properties.setProperty(propertyName, tmp);
      }
    }
    
    /**
     * @return number of values corresponding to this parameter
     */
    public int size() {
      return values.length-1;
    }
    
    /**
     * @return name of this parameter
     */
    public String name() {
      return values[0];
    }
    
    /**
     * @return assumes that this parameter has a single value of type <i>int</i> and returns its value,
     *     throws ArgumentException if not
     */
    public int getInt() throws ArgumentException {
      return getInt(0);
    }
    
    /**
     * @return assumes that this parameter has a single value of type <i>double</i> and returns its value,
     *     throws ArgumentException if not
     */
    public double getDouble() throws ArgumentException {
      return getDouble(0);
    }
    
    /**
     * @return assumes that this parameter has a single value of type <i>String</i> and returns its value,
     *     throws ArgumentException if not
     */
    public String getString() throws ArgumentException {
      return getString(0);
    }
    
    /**
     * @return assumes that this parameter has several values of type <i>int</i> and returns the requested value,
     *     throws ArgumentException if not
     */
    public int getInt(int i) throws ArgumentException {
      // i counts values from 0. An index past the end is reported with the same ArgumentException
      // as a parse failure.
      try {
        return Integer.parseInt(values[i+1]);
      } catch (Exception e) {
        throw new ArgumentException("Error parsing " + name());
      }
    }
    
    /**
     * @return assumes that this parameter has several values of type <i>double</i> and returns the requested value,
     *     throws ArgumentException if not
     */
    public double getDouble(int i) throws ArgumentException {
      try {
        return Double.parseDouble(values[i+1]);
      } catch (Exception e) {
        throw new ArgumentException("Error parsing " + name());
      }
    }
    
    /**
     * @return assumes that this parameter has several values of type <i>String</i> and returns the requested value,
     *     throws ArgumentException if not
     */
    public String getString(int i) throws ArgumentException {
      try {
        return values[i+1];
      } catch (Exception e) {
        throw new ArgumentException("Error parsing " + name());
      }
    }
  }
  
  /**
   * creates a new instance of CLQ
   * 
   * @param args will be parsed later on
   * @param properties used to read default values for parameters
   */
  public CLQ(String[] args, Properties properties) {
    this.args = args;
    this.properties = properties;
    used = new boolean[args.length];
    for (int i = 0; i < used.length; i++)
      used[i] = false;
  }
  
  /**
   * <ul>
   *      <li> if a parameter is found with the shortname or longName and the specified number of values,
   *           then a new Parameter is returned
   *      <li> if a parameter is not found with the shortname or longName and the specified number of values,
   *           but it is mandatory, it is read from the properties with the specified name
   *      <li> otherwise <code>null</code> is returned
   * </ul>
   * 
   * @param shortName if null, search only for longName
   * @param longName if null, search only for shortName
   * @param propertyName name of properties to look after optionally could be <i>null</i>
   * @param count number of values must be known
   * @param mandatory whether this is a mandatory parameter
   * @param setProperty whether the found values are stored in the properties
   * @return the parameter found, or <code>null</code>
   * @throws ArgumentException if a mandatory parameter is not found 
   */
  public Parameter lookup(String shortName, String longName, String propertyName, int count, boolean mandatory,
                          boolean setProperty) throws ArgumentException {
    return lookup(shortName, longName, propertyName, count, mandatory, setProperty, null);
  }

  /**
   * <ul>
   *      <li> if a parameter is found with the shortname or longName and the specified number of values,
   *           then a new Parameter is returned
   *      <li> if a parameter is not found with the shortname or longName and the specified number of values,
   *           but it is mandatory, it is read from the properties with the specified name
   *      <li> otherwise <code>null</code> is returned
   * </ul>
   * 
   * @param shortName if null, search only for longName
   * @param longName if null, search only for shortName
   * @param propertyName name of properties to look after optionally could be <i>null</i>
   * @param count number of values must be known
   * @param mandatory whether this is a mandatory parameter
   * @param setProperty whether the found values are stored in the properties
   * @param allowed optional string that must contain each (lowercased) value, may be <i>null</i>
   * @return the parameter found, or <code>null</code>
   * @throws ArgumentException if a mandatory parameter is not found 
   */
  public Parameter lookup(String shortName, String longName, String propertyName, int count, boolean mandatory, 
                          boolean setProperty, String allowed) throws ArgumentException {
    // Tries shortName, then longName, and falls back to the properties only when mandatory. Both
    // searches run as non-mandatory, so a miss gives null. An unknown option thrown by check is
    // reported as this parameter missing, always under longName.
    Parameter param = null;
    try {
      if (shortName != null) {
        param = lookup(shortName, propertyName, count, false, setProperty, allowed);
      }
    } catch (Exception e) {
      throw new ArgumentException("Parameter " + longName + " missing.");
    }
    try {
      if (longName != null && param == null) {
        param = lookup(longName, propertyName, count, false, setProperty, allowed);
      }
    } catch (Exception e) {
      throw new ArgumentException("Parameter " + longName + " missing.");
    }
    try {
      // readProperty throws when the property is absent. A mandatory parameter found neither in
      // args nor in the properties therefore ends in an ArgumentException.
      if (param == null && mandatory)
        param = readProperty(propertyName, count);
    } catch (Exception e) {
      throw new ArgumentException("Parameter " + longName + " missing.");
    }
    return(param);
  }

  /**
   * <ul>
   *      <li> if a parameter is found with the specified name, then a new Parameter is returned
   *      <li> if a parameter is not found with the specified name then:
   *           <ul>
   *              <li>if parameterName is mandatory, then an exception is thrown
   *              <li>else <code>null</code> is returned
   *           </ul>
   * </ul>
   *
   * @param parameterName name of the parameter
   * @param propertyName name of properties to look after optionally could be <i>null</i>
   * @param count number of values must be known
   * @param mandatory whether this is a mandatory parameter
   * @param setProperty whether the found values are stored in the properties
   * @return if parameter was found then a new Parameter is returned, <code>null</code> otherwise
   * @throws ArgumentException if a mandatory parameter is not found
   */
  public Parameter lookup(String parameterName, String propertyName, int count, boolean mandatory, boolean setProperty)
  throws ArgumentException {
    return lookup(parameterName, propertyName, count, mandatory, setProperty, null);
  }

  /**
   * <ul>
   *      <li> if a parameter is found with the specified name, then a new Parameter is returned
   *      <li> if a parameter is not found with the specified name then:
   *           <ul>
   *              <li>if parameterName is mandatory, then an exception is thrown
   *              <li>else <code>null</code> is returned
   *           </ul>
   * </ul>
   *
   * @param parameterName name of the parameter
   * @param propertyName name of properties to look after optionally could be <i>null</i>
   * @param count number of values must be known
   * @param mandatory whether this is a mandatory parameter
   * @param setProperty whether the found values are stored in the properties
   * @param allowed optional string that must contain each (lowercased) value, may be <i>null</i>
   * @return if parameter was found then a new Parameter is returned, <code>null</code> otherwise
   * @throws ArgumentException if a mandatory parameter is not found
   */
  public Parameter lookup(String parameterName, String propertyName, int count, boolean mandatory, boolean setProperty,
                          String allowed) throws ArgumentException {
    // count includes the name itself, so "-n 5" needs count 2. The first occurrence that check
    // accepts wins, and count is replaced by the number accepted. That number can be smaller when
    // allowed stops the scan early.
    Parameter param = null;
    int index = -1;
    for (int i = 0; i < args.length; i++)
      if (parameterName.equals(args[i])) {
        int found = check(args, i, count, allowed);
        if (found > 0) {
          index = i;
          count = found;
          break;
        }
      }
    if (index != -1) {
      // Marks the name and its values as consumed.
      for (int i = 0; i < count; i++)
        used[index+i] = true;
      param = new Parameter(copy(args, index, count), properties, propertyName, setProperty);
    } else if (mandatory) {
      throw new ArgumentException("Error reading " + parameterName + ".");
    }

    return(param);
  }

  /**
   * <ul>
   *      <li> if a parameterList with the specified index and count can be build, then a new Parameter is returned
   *      <li> if the above condition doesn't satysfy, but there are properties given
   *           with the specified name(tokenName), then a new Parameter is returned
   *      <li> if the above conditions don't satysfy then:
   *           <ul>
   *              <li>if parameterName is mandatory, then an exception is thrown
   *              <li>else <code>null</code> is returned
   *           </ul>
   * </ul>
   *
   * @param atNamePosition index of the parameter name
   * @param count number of elements
   * @param tokenName name of the property
   * @param mandatory whether this is a mandatory parameter
   * @param setProperty whether the found values are stored in the properties
   * @return if parameterList was built then a new Parameter is returned, <code>null</code> otherwise
   * @throws ArgumentException if a mandatory parameter is not found
   */
  public Parameter lookup(int atNamePosition, int count, String tokenName, boolean mandatory, boolean setProperty)
  throws ArgumentException {
    Parameter param = null;
    // Positional form: the range from atNamePosition must fit inside args. The property is tried
    // whenever that fails, mandatory or not.
    if (check(args, atNamePosition, count)) {
      param = new Parameter(copy(args, atNamePosition, count), properties, tokenName, setProperty);
    } else if (properties.getProperty(tokenName) != null) {
      param = readProperty(tokenName, count);
    } else if (mandatory) {
      throw new ArgumentException("Error reading parameter " + atNamePosition);
    }
    return(param);
  }

  /**
   * <ul>
   *      <li> if anyParameter can be found with either shortName or longName or anywhere but is unused
   *           then a new Parameter is returned
   *      <li> if anyParameter isn't found but a property with the propertyName exists,
   *           then a new Parameter is returned
   *      <li> if anyParameter isn't found and no property exists with the propertyName and anyParameter is mandatory,
   *           then throws exeption
   *      <li> if anyParameter isn't found and no property exists with the propertyName and anyParameter isn't mandatory,
   *           then returns <code>null</code>
   * </ul>
   *
   * @param shortName if null, search only for longName
   * @param longName if null, search only for shortName
   * @param propertyName name of the property
   * @param mandatory whether this is a mandatory parameter
   * @param setProperty whether the found values are stored in the properties
   * @return if parameterName was found then a new Parameter is returned, <code>null</code> otherwise
   * @throws ArgumentException if a mandatory parameter is not found or couldn't be read
   */
  public Parameter lookup(String shortName, String longName, String propertyName, boolean mandatory, boolean setProperty)
  throws ArgumentException {
    // An empty shortName or longName matches the first unused argument anywhere, which makes this
    // a positional lookup. count then covers the unbroken run of unused arguments from the match,
    // the match included.
    int index = -1, count = 0;
    Parameter param = null;
    for (int i = 0; i < args.length; i++) {
      if (index == -1 && (shortName != null && shortName.equals(args[i]) || longName != null && longName.equals(args[i]) ||
          (shortName != null && shortName.equals("") || longName != null && longName.equals("")) && !used[i]))
        index = i;
      if (index != -1) {
        if (!used[i]) {
          count++;
        } else {
          break;
        }
      }
    }
    if (index != -1) {
      if (check(args, index, count)) {
        String[] values = null;
        for (int i = index; i < index+count; i++)
          used[i] = true;
        // For a positional match, every element of the run is a value, so an empty name is put in
        // front.
        if (!args[index].equals(shortName) && !args[index].equals(longName)) {
          values = new String[count+1];
          values[0] = "";
          System.arraycopy(args, index, values, 1, count);
        } else {
          values = copy(args, index, count);
        }
        param = new Parameter(values, properties, propertyName, setProperty);
      } else if (properties != null && properties.getProperty(propertyName) != null) {
        param = readProperty(propertyName, count);
      } else if (mandatory) {
        throw new ArgumentException("Error reading parameter " + index);
      }
    } else if (mandatory) {
      throw new ArgumentException("Parameter " + longName + " missing.");
    }
    return(param);
  }

  /**
   * @see #lookup(java.lang.String, java.lang.String, java.lang.String, boolean, boolean)
   *
   * @param longName name of the parameter
   * @param propertyName name of the property
   * @param mandatory whether this is a mandatory parameter
   * @param setProperty whether the found values are stored in the properties
   * @return the parameter found, or <code>null</code>
   * @throws beldetia.util.ArgumentException if a mandatory parameter is not found
   */
  public Parameter lookup(String longName, String propertyName, boolean mandatory, boolean setProperty)
  throws ArgumentException {
    return lookup(null, longName, propertyName, mandatory, setProperty);
  }
  
  /**
   * count includes the name slot and must be at least 1. Count 1 gives just the name, and count 2
   * takes the whole property as one value. Larger counts split it on whitespace into exactly
   * count-1 tokens: "1 2" with count 3 becomes {name, "1", "2"}. The property is only read, never
   * rewritten.
   */
  public Parameter readProperty(String name, int count) throws ArgumentException {
    Parameter param = null;
    if (properties.getProperty(name) != null) {
      String[] values = new String[count];
      values[0] = name;
      if (count == 2)
        values[1] = properties.getProperty(name);
      else if (count > 2) {
        StringTokenizer tokenizer = new StringTokenizer(properties.getProperty(name));
        if (tokenizer.countTokens() != values.length-1)
          throw new ArgumentException("Error reading " + name + " from property file.");
        for (int i = 1; i < values.length; i++)
          if (tokenizer.hasMoreTokens())
            values[i] = tokenizer.nextToken();
      }
      param = new Parameter(values, properties, name, false);
    } else {
      throw new ArgumentException("Error reading " + name + " from property file.");
    }
    return(param);
  }
  
  /**
   * Like copy, but also sets the copied range of list to null.
   */
  protected static String[] cut(String[] list, int index, int count) {
    String[] ret = new String[count];
    System.arraycopy(list, index, ret, 0, count);
    Arrays.fill(list, index, index+count, null);
    return(ret);
  }
  
  protected static String[] copy(String[] list, int index, int count) {
    String[] ret = new String[count];
    System.arraycopy(list, index, ret, 0, count);
    return(ret);
  }
  
  protected boolean check(String[] arr, int start, int count) throws ArgumentException {
    return check(arr, start, count, null) > 0;
  }

  /**
   * Returns how many elements from start are accepted, the name included, or -1. Without allowed,
   * the whole range must fit in arr. With allowed, the range is clipped to the array end and the
   * scan stops before the first value whose lowercase form is not a substring of allowed. Example:
   * allowed "xyz", args {"-m", "x", "q"} and count 3 give 2.
   */
  protected int check(String[] arr, int start, int count, String allowed) throws ArgumentException {
    if (allowed == null && start+count > arr.length) return -1;  // if allowed is not null, then arg array length can be less
    int index = start;
    int end = Math.min(start+count, arr.length);
    boolean ok = true;
    try {
      for (index = start; index < end && ok; index++) {
        if (index > start) {
          if (allowed != null && allowed.indexOf(arr[index].toLowerCase()) == -1) {
            break;
          }
          // Fails where an unused element is followed by a used one.
          ok = index == start || used[index-1] == used[index] ||
               (used[index-1] && !used[index]);
          // Values that look like options ("-" alone, or "-" followed by a letter) are rejected
          // outright. "-5" passes as a value.
          if (index > start && arr[index].length() > 0 && arr[index].charAt(0) == '-' &&
              (arr[index].length() == 1 || Character.isLetter(arr[index].charAt(1)))) {
            throw new ArgumentException("Unknown option: " + arr[index]);
          }
        }
      }
    } catch (ArgumentException e) {
      throw e;
    } catch (Exception e) {
      e.printStackTrace();
      return -1;
    }

    // The last element scanned must still be unused; when only the name was examined, that element
    // is the name.
    if (ok && !used[index-1]) {
      return index - start;
    }
    return -1;
  }
  
  /**
   * marks the next unused parameter as used
   * 
   * @return the parameter itself
   */
  public String notUsed() {
    // Returns arguments in array order, and null once all are used.
    for (int i = 0; i < used.length; i++)
      if (!used[i]) {
        used[i] = true;
        return(args[i]);
      }
    return(null);
  }
}
