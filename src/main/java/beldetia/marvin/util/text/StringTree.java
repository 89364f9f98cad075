/*
 * Arranges a list of names into a browsable tree. The constructor sorts the names
 * case-insensitively, ignoring a lowercase-letter-and-hyphen prefix, then splits any level longer
 * than groupSize into subtrees keyed by one more leading character, recursing per level. Subtrees
 * of one entry are merged back, the smallest subtrees are flattened while the parent stays within
 * groupSize, and each level is labelled with its entries' common prefix. Entries, Strings or
 * subtrees, are read through length() and get().
 */
package beldetia.marvin.util.text;

import java.util.Hashtable;
import java.util.Map;

public class StringTree {

    /**
     * Grouping key while building, one character longer than the parent's; replaced by the
     * entries' common prefix at the end of groupByPrefix.
     */
    private String label;
    private int count;
    /**
     * Strings or StringTree subtrees; only the first count slots are in use.
     */
    private Object[] items;
    public static final int DEFAULT_GROUP_SIZE = 16;
    /**
     * Most entries a level should hold; larger levels are split, and flattening stops before
     * passing it.
     */
    private int groupSize = DEFAULT_GROUP_SIZE;

    public StringTree(String label, int groupSize) {
        this.label = label;
        this.groupSize = groupSize;
        count = 0;
        items = new Object[groupSize];
    }


    /**
     * Selection sort, O(n²): each pass adds the unplaced item with the smallest key; "Butane",
     * "n-Butane", "butene" get keys "butane", "butane%%%%n-", "butene".
     */
    public StringTree(String[] list, int groupSize) {
        this("", groupSize); // root
        boolean[] added = new boolean[list.length];
        for (int j = 0; j < list.length; ++j) {
            int index = -1;
            String first = null;
            for (int i = 0; i < list.length; ++i) {
                if (added[i] == false) {
                    String item = list[i];
                    String label = removePrefix(item);
                    int prefixlength = item.length() - label.length();
                    label = label.toLowerCase();
                    if (prefixlength != 0) {
                        // labels are sorted by their prefixes also, after the unprefixed label
                        String prefix = item.substring(0, prefixlength);
                        label = label.concat("%%%%").concat(prefix);
                    }
                    if (first == null || first.compareTo(label) > 0) {
                        first = label;
                        index = i;
                    }
                }
            }
            add(list[index]);
            added[index] = true; // already added
        }
        // Grouping relies on the sorted order, since each subtree receives its members in list
        // order.
        groupByPrefix();
        flattenSmallGroups();
    }


    public String getLabel() {
        return label;
    }


    @Override
    public String toString() {
        return getLabel();
    }


    public int length() {
        return count;
    }


    public Object get(int index) {
        return items[index];
    }


    private void groupByPrefix() { // groupSize is the maximum size group this method tries to make from the current level of prefix
        if (length() > groupSize) {
            Map groups = new Hashtable();

            // Walks backwards so removeAt and insert only shift visited entries; a new subtree
            // slides down as earlier members are removed, ending at its first member's position.
            for (int i = length() - 1; i >= 0; --i) { // create subgroups

                String current = (String) get(i);
                String prefix = removePrefix(current);

                // An unprefixed name no longer than the label has no character to group on; at the
                // root (label "") only empty names stay.
                if (prefix.length() < label.length() + 1) {
                    continue; // too short to be grouped on this level
                }
                removeAt(i);
                // Uppercased so case does not split groups: at the root "n-Butane" and "butene"
                // both go under "B".
                String key = prefix.substring(0, label.length() + 1).toUpperCase();
                StringTree group = (StringTree)groups.get(key);
                if (group == null) {
                    groups.put(key, group = new StringTree(key, groupSize));
                    insert(group, i);
                }
                group.insert(current, 0);
            }

            // expand groups with a single element

            for (int i = 0; i < length(); ++i) {
                Object o = get(i);
                if (o instanceof StringTree) {
                    StringTree group = (StringTree)o;
                    if (group.length() > 1) { // recursive
                        group.groupByPrefix();
                        group.flattenSmallGroups();
                    }
                    if (group.length() == 1) { // e.g. IONONE
                        expandGroup(i);
                    }
                }
            }
        }
        // Runs whether or not the level was split.
        label = commonPrefix();
    }


    private void flattenSmallGroups() { // expands the smallest subgroups while the size limit allows it
        int threshold;
        // Each round expands all subtrees of the smallest size; with 5 entries, groupSize 16 and
        // two subtrees of 3, 5 + 2*2 = 9 fits, so both go.
        while ((threshold = minGroupSize()) != Integer.MAX_VALUE) { // smallest is too small
            int thresholdCount = 0;
            for (int i = 0; i < length(); ++i) {
                Object o = get(i);
                if (o instanceof StringTree) {
                    if (((StringTree)o).length() == threshold) {
                        ++thresholdCount;
                    }
                }
            }
            // expanding would break the maximum size constraint
            if (length() + (threshold - 1) * thresholdCount > groupSize) {
                return;
            }
            // Back to front, so an expansion only shifts entries already visited.
            for (int i = length() - 1; i >= 0; --i) {
                Object o = get(i);
                if (o instanceof StringTree) {
                    StringTree stringTree = (StringTree)o;
                    if (stringTree.length() == threshold) {
                        expandGroup(i);
                    } else {
                        stringTree.flattenSmallGroups();
                    }
                }
            }
        }
    }


    private void expandGroup(int index) {
        Object o = get(index);
        if (o instanceof StringTree) {
            StringTree stringTree = (StringTree)o;
            removeAt(index);
            // Inserting last to first at the same index keeps the entries' order.
            for (int i = stringTree.length() - 1; i >= 0; --i) {
                insert(stringTree.get(i), index);
            }
        }
        if (length() == 1) { // e.g. IONONE
            expandGroup(0);
        }
    }


    /**
     * Chops the first token until every token starts with it, ignoring case; "Butane", "butene"
     * give "But", an empty tree gives "".
     */
    private String commonPrefix() {
        String prefix = null;
        for (int i = 0; i < length(); ++i) {
            Object current = get(i);
            String token;
            if (current instanceof StringTree) {
                token = ((StringTree)current).label;
            } else {
                token = removePrefix((String)current);
            }
            if (prefix == null) {
                prefix = token;
            }
            while (!token.toLowerCase().startsWith(prefix.toLowerCase())) { // chop prefix
                prefix = prefix.substring(0, prefix.length() - 1);
            }
        }
        if (prefix == null) {
            prefix = "";
        }
        return prefix;
    }


    /**
     * "n-Butane" becomes "Butane"; "n-butane" and "N-Butane" are returned unchanged.
     */
    public static String removePrefix(String item) {
        if (item.length() > 2 && item.charAt(1) == '-' && item.charAt(2) >= 'A' && item.charAt(2) <= 'Z' && item.charAt(0) >= 'a' && item.charAt(0) <= 'z') {
            item = item.substring(2);
        }
        return item;
    }


    private int minGroupSize() {
        int min = Integer.MAX_VALUE;
        for (int i = 0; i < length(); ++i) {
            Object current = get(i);
            if (current instanceof StringTree) {
                StringTree t = (StringTree)current;
                if (t.length() < min) {
                    min = t.length();
                }
            }
        }
        return min;
    }


    private void removeAt(int index) {
        System.arraycopy(items, index + 1, items, index, count - index - 1);
        --count;
    }


    private void insert(Object o, int index) {

        // When full, doubles the array and copies around the gap in one pass.
        if (count == items.length) {
            Object[] tmp = new Object[2 * items.length];
            System.arraycopy(items, 0, tmp, 0, index);
            System.arraycopy(items, index, tmp, index + 1, count - index);
            items = tmp;
        } else {
            System.arraycopy(items, index, items, index + 1, count - index);
        }
        items[index] = o;
        ++count;
    }


    /**
     * Appends without shifting; only the constructor uses it.
     */
    private void add(Object o) {
        if (count == items.length) {
            Object[] tmp = new Object[2 * items.length];
            System.arraycopy(items, 0, tmp, 0, count);
            items = tmp;
        }
        items[count] = o;
        ++count;
    }
}
