package beldetia.util;

/**
 * Helps using command line arguments. Stores the commandline arguments
 * and provides method to find them easily. The given array is used directly,
 * it is not copied.
 *
 * Each parameter will be matched against at most one call to this class.
 */
public class CmdLine {
    /**
     * paramCounts[i] is -1 while args[i] is unconsumed. A consumed flag holds its number of
     * values, and any other consumed entry holds 0.
     */
    private String[] args = null;
    private int[] paramCounts = null;
    /**
     * blockStarts and blockEnds form a stack of visible ranges [start, end). Depth 0 is the whole
     * array, and length 5 leaves room for four nested locks.
     */
    private int[] blockStarts = null;
    private int[] blockEnds = null;
    private int blockDepth=0;

    /**
     * Create a CmdLine with the argument list array to be parsed.
     * The array itself is stored, not a copy.
     */
    public CmdLine(String[] args) {
        this.args = args;
        paramCounts = new int[args.length];
        for (int i = 0; i < args.length; i++) {
            paramCounts[i] = -1;
        }
        blockStarts = new int[5];
        blockEnds = new int[5];
        blockStarts[blockDepth]=0;
        blockEnds[blockDepth]=args.length;
    }

    /**
     * @return true if commandline is empty, ie. there were no parameters.
     */
    public boolean isEmpty() { return args.length==0; }

    /**
     * unused parameters outside the current block become invisible for flag searches.
     * The block lasts from the flag until its next occurrence or the end of the enclosing block.
     * Returns whether the flag was found.
     * a call to unlockDynamicBlock may come later.
     */
    public boolean lockDynamicBlock(char flag, String longName) {
        // The block starts at the flag itself, which stays unconsumed, and ends just before its
        // next unused occurrence. For "-a x -a y", locking on 'a' shows [0, 2).
        int p = indexOfFlag(flag, longName);
        if (p != -1) {
            int q = indexOfFlagFrom(flag, longName, p+1);
            blockDepth++;
            blockStarts[blockDepth]=p;
            blockEnds[blockDepth] = (q != -1) ? q : blockEnds[blockDepth-1];
        }
        return (p != -1);
    }

    /**
     * call it to reset the view and return to the previous parameter block,
     * after a successful lockDynamicBlock.
     */
    public void unlockDynamicBlock() {
        // Only valid after a lock that returned true; the depth is not checked here.
        blockDepth--;
    }

    public String getFileName(int position) throws CmdLineException {
            if (position >= args.length) throw new CmdLineException("Position out of range");
            // A flag returns null and is left unconsumed.
            if (!isValue(position)) return null;
            paramCounts[position]=0;
            return args[position];
    }

    /**
     * looks for a parameter at the given parameter place. If the array element is an
     * option (starts with -) returns null.
     * If array element is a parameter, we search for the next options / end of array and
     * saved the number of paramters founded as the parameter count.
     */
    public String getCommand(int position) throws CmdLineException {
            if (position >= args.length) throw new CmdLineException("Position out of range");

            if (!isValue(position)) return null;
            int paramCount = 0;
            // Counts the following entries that do not start with "-": for "cmd a b -x" at
            // position 0 that is 2. Those entries are not marked consumed.
            while (position + paramCount + 1 < args.length && isValue(position + paramCount + 1)) {
                 ++paramCount;
            }
            paramCounts[position] = paramCount;
            return args[position];
    }

    /**
     * gets the string in the given position independly of what it contains
     * throws exception if position out of range
     * @param position
     * @return string at position
     * @throws CmdLineException
     */
    public String getString(int position) throws CmdLineException {
        if (position >= args.length) throw new CmdLineException("Position out of range");
        paramCounts[position]=0;
        return args[position];
    }

    /**
     * gets the int in the given position independly of what it contains
     * throws exception if position out of range
     * throws exception if it is not integer
     * @param position
     * @return int at position
     * @throws CmdLineException
     */
    public int getInt(int position) throws CmdLineException {
        if (position >= args.length) throw new CmdLineException("Position out of range");
        paramCounts[position]=0;
        try { return Integer.parseInt(args[position]);
            } catch (NumberFormatException e) {
             throw new CmdLineException("Incorrect value " + args[position] + " in argument " + (position+1) + ", should be integer");
        }
    }

    /**
     * gets the double in the given position independly of what it contains
     * throws exception if position out of range
     * throws exception if it is not a double
     * @param position
     * @return double at position
     * @throws CmdLineException
     */
    public double getDouble(int position) throws CmdLineException {
        if (position >= args.length) throw new CmdLineException("Position out of range");
        paramCounts[position]=0;
        try { return Double.parseDouble(args[position]);
            } catch (NumberFormatException e) {
             throw new CmdLineException("Incorrect value " + args[position] + " in argument " + (position+1) + ", should be double");
        }
    }

    /**
     * gets the float in the given position independly of what it contains
     * throws exception if position out of range
     * throws exception if it is not a float
     * @param position
     * @return float at position
     * @throws CmdLineException
     */
    public float getFloat(int position) throws CmdLineException {
        if (position >= args.length) throw new CmdLineException("Position out of range");
        paramCounts[position]=0;
        try { return Float.parseFloat(args[position]);
            } catch (NumberFormatException e) {
             throw new CmdLineException("Incorrect value " + args[position] + " in argument " + (position+1) + ", should be float");
        }
    }

    /**
     * returns a parameter string/value of a finding flag, or null if flag not found. **/
    public String getParamString(char shortName, String longName) {
        // Requires exactly one value after the flag and marks both as consumed.
        int p = find(shortName, longName, 1, 1);
        if (p==-1) return null;
        return args[p+1];
    }

    /**
     * resets the block view, returns the next unused parameter and marks it used.
     * if none are unused, returns null */
    public String getUnused() {
        // Drops every locked block for good, so the search spans the whole array.
        blockDepth=0;
        for (int i=blockStarts[blockDepth]; i<blockEnds[blockDepth]; i++) {
            if (paramCounts[i]==-1) {
                paramCounts[i]=0;
                return args[i];
            }
        }
        return null;
    }

    /**
     * returns number of occurancies of the given flag.
     */
    public int countFlag(char shortName, String longName) {
        int r=0;
        int p = indexOfFlag(shortName, longName);
        while (p != -1) {
            p = indexOfFlagFrom(shortName, longName, p+1);
            r++;
        }
        return r;
    }

    /**
     * returns the #parameters of the already checked entry.
     * This can be used to check whether a fragment was an option,
     * or a file name. Throws exception if position out of range.
     * @param pos the entry; its count is -1 if not checked, or whatever other
     * number from 0..*, saying how many parameters were there.
     */
    public int getParamCount(int pos) {
        if (pos >= args.length) throw new CmdLineException("Position out of range");
            return paramCounts[pos];
    }

    /**
     * Looks for any of the parameters (only first occurence).
     * returns the absolute index of the flag to be checked, or -1 if not found
     * found means either shortName or longname were found as following:
     * [-c] [--LONGNAME]
     */
    public int find(char shortName, String longName) {
        int p = indexOfFlag(shortName, longName);
        if (p != -1) paramCounts[p]=0;
        return p;
    }

    /**
     * same as find above, but can check if the number of parameters after flag
     * is acceptable: at least minParams, at most maxParams. If maxParams is -1,
     * it means not checking, just using minParams. returns -1 if not found.
     */
    public int find(char shortName, String longName, int minParams, int maxParams) {
        // Occurrences are tried in order. Values are counted greedily up to maxParams and stop at
        // any entry starting with "-", negative numbers included, or at the array end. The first
        // occurrence whose count lies in range wins, and it and its values are marked consumed.
        // For "-o a b" with min and max 1, only "a" is consumed and "b" stays unused.
        if (maxParams == -1) maxParams=args.length;
        int p = indexOfFlag(shortName, longName);
        while (p != -1) {
            int k=0;
            while (k < maxParams && isValue(p+1+k)) k++;
            if (minParams <= k && k <=maxParams) {
                paramCounts[p]=k;
                for (int i=0; i<k; i++) paramCounts[p+1+i]=0;
                break;
            }
            p = indexOfFlagFrom(shortName, longName,p+1);
        }
        return p;
    }

    /**
     * same as find above, but given the exact number of parameters
     */
    public int find(char shortName, String longName, int paramNumber) {
        return find(shortName, longName, paramNumber, paramNumber);
    }

    /**
     * returns the boolean true if there is flag like this, FINDS ONLY THE FIRST OCCURENCE
     */
    public boolean exists(char shortName, String longName) {
        return (indexOfFlag(shortName, longName) != -1);
    }

    /**
     * returns true if flag at pos flaglike this
     */
    public boolean flagEqual(int pos, char shortName, String longName) {
        if (pos >= args.length) throw new CmdLineException("Position out of range");
            // Matches only "-c" exactly, or "--" followed by exactly longName. "-cx" and a bare
            // "-" never match.
            if (!(args[pos].length()>=2 && args[pos].charAt(0)== '-')) return false;
            else if (args[pos].charAt(1)== shortName && args[pos].length()==2) return true;
            else if (args[pos].charAt(1)== '-' && args[pos].length()==longName.length()+2 &&
                args[pos].regionMatches(2, longName, 0, longName.length())) return true;
            else return false;
    }

    /** returns true if string at pos is not starting with '-' */
    private boolean isValue(int position) {
            // A position past the end counts as not a value, which ends every run of values. An
            // empty string counts as a value.
            if (position >= args.length) return false;
            return !args[position].startsWith("-");
    }

    /**
     * looks for an unused flag in the current block. returns index or -1 if not found
     */
    private int indexOfFlag(char shortName, String longName) {
        // Only entries still at -1 are searched, so a flag consumed by find is not found again.
        for (int i=blockStarts[blockDepth]; i<blockEnds[blockDepth]; i++) {
            if (paramCounts[i]==-1 && flagEqual(i, shortName, longName)) {
                return i;
            }
        }return -1;
    }

    /**
     * see indexOfFlag, starts search from pos. -1 is not found.
     * like an iterator, usage looks like this:
     *  int k=indexOfFlag(c,s);
     *  while (k!=-1) {.. ; k=indexOfFlagFrom(c,s,k+1);}
     */
    private int indexOfFlagFrom(char shortName, String longName, int pos) {
        for (int i=pos; i<blockEnds[blockDepth]; i++) {
            if (paramCounts[i]==-1 && flagEqual(i, shortName, longName)) {
                return i;
            }
        }return -1;
    }

    /**
     * is thrown whenever something goes wrong in this class... meant to be a RuntimeException.
     */
    public class CmdLineException extends RuntimeException {
        /**
         * Unchecked and non-static, so getParamCount and flagEqual can throw it without declaring
         * it, and each instance belongs to a CmdLine.
         */
        public CmdLineException() {
            super("An error occured in CmdLine");
        }
        public CmdLineException(String s) { super(s); }
    }
}
