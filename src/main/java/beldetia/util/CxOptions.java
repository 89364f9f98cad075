/*
 * Parses a one-line option text into a map from lowercased option names to values. The constructor
 * splits the text on a field separator (a space by default, or one set by a leading "sep="
 * prefix), then parses each nonempty field as name, key/value separator character, value. When a
 * list of known names is given, only fields starting with one of them are accepted. Names
 * registered as repeatable collect a List of values, read with getValueList, while the other
 * getters serve single String values; toString writes the map back in the same text shape.
 */
package beldetia.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CxOptions {

    private String separator;
    private char keyValueSeparator;

    /**
     * Keys are always lowercased; a value is a String, or a List of Strings for a name listed in
     * repeatableOptions.
     */
    private Map options = new HashMap();
    /**
     * Holds lowercased names; putOption consults it to choose between appending to a list and
     * replacing a single value.
     */
    private ArrayList repeatableOptions = new ArrayList();


    public CxOptions(String text) {
        this(null, text, " ", ':');
    }


    public CxOptions(String[] options, String text) {
        this(options, text, " ", ':');
    }


    public CxOptions(String[] options, String text, String separator, char keyValueSeparator) {
        this(options,null,text,separator,keyValueSeparator);
    }

    public CxOptions(String[] options, String[] repeatableOptions, String text, String separator, char keyValueSeparator) {
        // Repeatable names are registered before any field is parsed, because putOption decides
        // per field whether to append to a list.
        if (repeatableOptions != null) {
            for (int i = 0; i < repeatableOptions.length; i++) {
                addRepeatableOption(repeatableOptions[i]);
            }
        }
        this.separator = separator;
        this.keyValueSeparator = keyValueSeparator;


        // Known names are lowercased so that parseKnownOption, which lowercases each field before
        // matching, matches them regardless of case.
        String opts[] = null;
        if (options != null) {
            opts = new String[options.length];
            for (int i = 0; i < opts.length; i++) {
                opts[i] = options[i].toLowerCase();
            }
        }
        if (text == null) {
            text = "";
        }
        if (text.trim().length() == 0) {
            return;
        }
        // The prefix check is case-sensitive and the separator runs to the first space, e.g.
        // "sep=! a=1!b=2" gives separator "!" and remaining text "a=1!b=2"; "sep= ..." falls back
        // to a single space.
        if (text.startsWith("sep=")) {
            int endIndex = text.indexOf(" ");
            if (endIndex == -1) {
                throw new IllegalArgumentException("The separator string option must be ended with a space (which is not part of the separator string).");
            }
            this.separator = text.substring("sep=".length(), endIndex);
            if (this.separator.length() == 0) {
                this.separator = " ";
            }

            text = text.substring(endIndex + 1);
        }

        // Starting one separator length before index 0 makes the first field begin at 0. For
        // example, "a:1  b:2" with separator " " gives "a:1", then an empty field that is skipped,
        // then "b:2" as the last field.
        int previous = (0 - this.separator.length());
        int current = text.indexOf(this.separator);
        while (current != -1) {
            String field = text.substring(previous + this.separator.length(), current);
            if (field.length() > 0) parseOption(opts, field, keyValueSeparator);
            previous = current;
            current = text.indexOf(this.separator, previous + this.separator.length());
        }
        String lastField = text.substring(previous + this.separator.length());
        if (lastField.length() > 0) parseOption(opts, lastField, keyValueSeparator);

    }


    /**
     * Without known names any name is accepted but each field needs a value separator; with known
     * names, unknown ones are rejected instead.
     */
    private void parseOption(String[] options, String text, char keyValueSeparator) {
        if (options == null) {
            parseNameValue(text, keyValueSeparator);
        }
        else {
            parseKnownOption(options, text, keyValueSeparator);
        }
    }


    /**
     * The first known name whose name plus separator prefixes the field wins, and the value keeps
     * its original case. A field matching none throws, naming only its part before the separator,
     * except when that part is blank, in which case the field is ignored.
     */
    private void parseKnownOption(String[] options, String text, char keyValueSeparator) {
        for (int k = 0; k < options.length; k++) {
            String prefix = options[k] + keyValueSeparator;
            if (text.toLowerCase().startsWith(prefix)) {
                String value = text.substring(prefix.length());
                putOption(options[k], value);
                return;
            }
        }

        int i = text.indexOf(keyValueSeparator);
        if (i > -1) text = text.substring(0, i);
        if (text.trim().length() == 0) return;
        throw new IllegalArgumentException("Illegal option: " + text);
    }


    /**
     * Splits at the first separator only, so the value may contain more of them: "a:b:c" gives
     * name "a" and value "b:c".
     */
    private void parseNameValue(String text, char keyValueSeparator) {
        int i = text.indexOf(keyValueSeparator);
        if (i == -1) {
            throw new IllegalArgumentException("Option without value: >" + text + "<");
        }
        int valueSt = i + 1;
        String name = text.substring(0, i);
        String value = text.substring(valueSt);
        putOption(name.toLowerCase(), value);
    }

    /**
     * For a repeatable name each call appends, keeping input order; otherwise a later value for
     * the same name replaces the earlier one.
     */
    private void putOption(String name, String value){
        name = name.toLowerCase();
        if (repeatableOptions.contains(name)){
            List valueList = (List)options.get(name);
            if (valueList == null){
                valueList = new ArrayList();
                options.put(name, valueList);
            }
            valueList.add(value);
        }else{
            options.put(name, value);
        }
    }

    public boolean getBoolValue(String name, boolean defaultValue) {
        String buf = getStringValue(name);
        if (buf == null) {
            return defaultValue;
        }
        return getBooleanValue(name, buf, defaultValue);

    }

    /**
     * Only "y" or "n", in any case, are accepted; any other text makes
     * throwBadOptionValueException throw IllegalArgumentException, so the final return is never
     * reached.
     */
    public static boolean getBooleanValue(String name, String s, boolean defaultValue) {
        if (s == null) return defaultValue;
        if (s.equalsIgnoreCase("y")) {
            return true;
        }
        else if (s.equalsIgnoreCase("n")) {
            return false;
        }
        throwBadOptionValueException(s.toCharArray(), name);
        return false;
    }

    public char[] getValue(String name) {
        String v = (String) options.get(name.toLowerCase());
        if (v == null) {
            return null;
        }
        return v.toCharArray();
    }

    public String getStringValue(String name) {
        String v = (String) options.get(name.toLowerCase());
        return v;
    }

    public String getStringValue(String name, String defValue) {
        String v = (String) options.get(name.toLowerCase());
        if (v == null) {
            return defValue;
        }
        return v;
    }

    /**
     * A present but non-numeric value makes Integer.parseInt throw NumberFormatException instead
     * of returning the default.
     */
    public int getIntValue(String name, int defValue) {
        int v = defValue;
        String buf = getStringValue(name);
        if (buf != null) {
            v = Integer.parseInt(buf);
        }
        return v;
    }

    /**
     * Repeatable names are refused so that their map entry stays a List.
     */
    public void setOptionValue(String name, String value) {
        if (repeatableOptions.contains(name.toLowerCase())) {
            throw new IllegalArgumentException(name + " is repeatable");
        }
        options.put(name.toLowerCase(), value);
    }

    public void removeOption(String name) {
        options.remove(name.toLowerCase());
    }

    public Iterator optionNames() {
        return options.keySet().iterator();
    }

    public boolean containsOptionName(String name) {
        return options.keySet().contains(name.toLowerCase());
    }

    public void addRepeatableOption(String name) {
        repeatableOptions.add(name.toLowerCase());
    }

    /**
     * Returns the list object held in the map, or null if the repeatable name never appeared in
     * the text.
     */
    public ArrayList getValueList(String name) {
        name = name.toLowerCase();
        if (!repeatableOptions.contains(name)) {
            throw new IllegalArgumentException(name + " is not a repeatable option");
        }
        return (ArrayList)options.get(name);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Each value is followed by the separator, the last one included; list values are written
        // as one field each, and field order follows HashMap iteration.
        if (separator != null) sb.append("sep=").append(separator).append(" ");
        for (Iterator it = options.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            Object val = options.get(key);
            List vals = val instanceof List ? (List) val : Collections.singletonList(val);
            for (Iterator v = vals.iterator(); v.hasNext();) {
                sb.append(key).append(keyValueSeparator).append(v.next()).append(separator);
            }
        }
        return sb.toString();
    }


    public static void throwBadOptionValueException(char[] buf, String name) {
        throw new IllegalArgumentException("Value '" + new String(buf) + "' for option '" + name + "'");
    }

    /**
     * The "sep=!" prefix overrides the "," passed in, so the three autoCalcCt fields are stored as
     * one AUTOCALCCT list. The second object parses empty text and keeps the defaults, so it
     * prints "sep=  t:na ".
     */
    public static void main(String[] args) {
       String[] knownOptions =
               {
                   "JCHEMPROPERTIESTABLE",
                   "TABLESPACE",
                   "STORAGE",
                   "DEBUGLEVEL",
                   "ABSOLUTESTEREO",
                   "FP_SIZE",
                   "FP_BIT",
                   "PAT_LENGTH",
                   "STD_CONFIG",
                   "REGENERATETABLE",
                   "BUILDTYPE",
                   "PASSWORD",
                   "STRUCTURALFP_CONFIG",
                   "HALTONBADFORMAT",
                   "TABLETYPE",
                   "AUTOCALCCT"
               };
        String[] repeatableOptions = {"AUTOCALCCT"};
        CxOptions ot = new CxOptions(knownOptions, repeatableOptions, "sep=! autoCalcCt=numeric(30,15);logp()!autoCalcCt=numeric(10,0);rotatableBondCount()!autoCalcCt=numeric(30,15);pKa(\"acidic\",\"2\")!JCHEMPROPERTIESTABLE=JCHEMPROPERTIES!tableType=anyStructures", ",", '=');
        String[] autoCalcProperties = null;
        ArrayList valueList = ot.getValueList("AUTOCALCCT");
        if (valueList != null) {
            autoCalcProperties = new String[valueList.size()];
            valueList.toArray(autoCalcProperties);
        }
        CxOptions op = new CxOptions(null);
        op.putOption("t", "na");
        System.err.println(op.toString());
    }

    /**
     * Prints the characters to standard output, or the word "null" for a null array.
     */
    public static void log(char[] buf) {
        if (buf == null) {
            System.out.println("null");
            return;
        }
        System.out.println(new String(buf));
    }

    public static void log(boolean b) {
        System.out.println("" + b);
    }

}
