/*
 * Parses one SMILES string in a single pass, moving the cursor pos forward. The main loop
 * dispatches on each character: branches go on a stack of atoms, ring-closure digits on maps keyed
 * by ring number, and bond symbols are held until the next atom or ring closure uses them. Atoms
 * are created through addAtom. Lowercase atoms are remembered in aromatic so that connect can pick
 * aromatic bonds when no symbol is given. Each instance parses one string and is used once.
 */
package beldetia.formats;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads one SMILES string: organic subset, bracket atoms (element, charge, atom map),
 * bonds, branches, ring closures, fragments and <code>*</code>.
 */
final class SmilesParser {

    private final String s;
    private final boolean queryMode;
    private final Molecule mol = new Molecule();
    /**
     * Used only by connect to choose the order of bonds written without a symbol.
     */
    private final Set<MolAtom> aromatic = new HashSet<MolAtom>();
    private int pos;

    private SmilesParser(String s, boolean queryMode) {
        this.s = s;
        this.queryMode = queryMode;
    }

    static Molecule parse(String smiles, boolean queryMode) throws MolFormatException {
        return new SmilesParser(smiles, queryMode).parse();
    }

    private Molecule parse() throws MolFormatException {
        MolAtom prev = null;
        // 0 means no bond symbol has been seen since the last atom or ring closure.
        int bond = 0;
        Deque<MolAtom> branches = new ArrayDeque<MolAtom>();
        Map<Integer, MolAtom> ringAtoms = new HashMap<Integer, MolAtom>();
        Map<Integer, Integer> ringBonds = new HashMap<Integer, Integer>();
        while (pos < s.length()) {
            char c = s.charAt(pos);
            // A '(' with no atom before it, or an unmatched ')', falls through to parseAtom and
            // fails as an unexpected character.
            if (c == '(' && prev != null) {
                branches.push(prev);
                pos++;
            } else if (c == ')' && !branches.isEmpty()) {
                prev = branches.pop();
                pos++;
            } else if ("-=#:/\\".indexOf(c) >= 0) {
                // '/' and '\' are read as single bonds; their direction is dropped.
                bond = c == '=' ? 2 : c == '#' ? 3 : c == ':' ? MolBond.AROMATIC : 1;
                pos++;
            } else if (c == '.') {
                prev = null;
                pos++;
            } else if ((Character.isDigit(c) || c == '%') && prev != null) {
                int n = ringNumber();
                MolAtom other = ringAtoms.remove(n);
                // The first use of a number opens the ring and keeps the atom and any bond symbol;
                // the second use closes it and frees the number for reuse. "C1CCCCC1" closes a
                // six-ring with a single bond, while "c1ccccc1" gets an aromatic closure bond.
                if (other == null) {
                    ringAtoms.put(n, prev);
                    ringBonds.put(n, bond);
                } else {
                    // A bond symbol at the closing digit wins over one at the opening digit; if
                    // neither was given, order 0 lets connect choose.
                    connect(other, prev, bond != 0 ? bond : ringBonds.remove(n));
                }
                bond = 0;
            } else {
                MolAtom atom = parseAtom();
                if (prev != null) {
                    connect(prev, atom, bond);
                }
                prev = atom;
                bond = 0;
            }
        }
        if (!branches.isEmpty()) {
            throw new MolFormatException("Unclosed branch in SMILES: " + s);
        }
        if (!ringAtoms.isEmpty()) {
            throw new MolFormatException("Unclosed ring bond " + ringAtoms.keySet().iterator().next() + " in SMILES: " + s);
        }
        return mol;
    }

    private int ringNumber() throws MolFormatException {
        if (s.charAt(pos) != '%') {
            // A single digit is a ring number 0-9; "%12" is ring 12, and '%' must be followed by
            // exactly two digits.
            return s.charAt(pos++) - '0';
        }
        if (pos + 2 >= s.length() || !Character.isDigit(s.charAt(pos + 1)) || !Character.isDigit(s.charAt(pos + 2))) {
            throw error("Bad ring number");
        }
        pos += 3;
        return Integer.parseInt(s.substring(pos - 2, pos));
    }

    private void connect(MolAtom a, MolAtom b, int order) {
        if (order == 0) {
            // With no symbol, two aromatic atoms get an aromatic bond and any other pair a single
            // bond; "cc" is aromatic, "cC" single.
            order = aromatic.contains(a) && aromatic.contains(b) ? MolBond.AROMATIC : 1;
        }
        mol.add(new MolBond(a, b, order));
    }

    private MolAtom parseAtom() throws MolFormatException {
        char c = s.charAt(pos);
        if (c == '[') {
            return parseBracketAtom();
        }
        if (c == '*') {
            pos++;
            return addAtom(queryMode ? MolAtom.ANY : MolAtom.PSEUDO, false);
        }
        // "Cl" and "Br" come before "C" and "B" so they are not cut short. Lowercase symbols are
        // capitalised to find the element and mark the atom aromatic.
        for (String sym : new String[] {"Cl", "Br", "B", "C", "N", "O", "P", "S", "F", "I", "b", "c", "n", "o", "p", "s"}) {
            if (s.startsWith(sym, pos)) {
                pos += sym.length();
                return addAtom(MolAtom.numOf(sym.substring(0, 1).toUpperCase() + sym.substring(1)),
                        Character.isLowerCase(sym.charAt(0)));
            }
        }
        throw error("Unexpected character '" + c + "'");
    }

    private MolAtom parseBracketAtom() throws MolFormatException {
        pos++;
        // Isotope digits are skipped and not stored.
        while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
            pos++;
        }
        MolAtom atom;
        if (pos < s.length() && s.charAt(pos) == '*') {
            pos++;
            atom = addAtom(queryMode ? MolAtom.ANY : MolAtom.PSEUDO, false);
        } else {
            int start = pos;
            // At most two letters are taken, and the second only if lowercase, so "[Na+]" gives
            // "Na" and "[NH4+]" gives "N".
            while (pos < s.length() && Character.isLetter(s.charAt(pos)) && (pos == start || Character.isLowerCase(s.charAt(pos)))
                    && pos - start < 2) {
                pos++;
            }
            String sym = s.substring(start, pos);
            boolean arom = sym.length() > 0 && Character.isLowerCase(sym.charAt(0));
            if (arom) {
                sym = Character.toUpperCase(sym.charAt(0)) + sym.substring(1);
            }
            // If the two letters are not an element but the first letter is, the second letter is
            // handed back for the parts that follow, which must then accept it or the bracket
            // fails as unclosed.
            if (sym.length() == 2 && MolAtom.numOf(sym) < 0 && MolAtom.numOf(sym.substring(0, 1)) >= 0) {
                pos--;
                sym = sym.substring(0, 1);
            }
            int atno = MolAtom.numOf(sym);
            if (atno < 0) {
                throw new MolFormatException("Unknown element symbol: " + sym + " in SMILES: " + s);
            }
            atom = addAtom(atno, arom);
        }
        // Chirality marks are skipped.
        while (pos < s.length() && s.charAt(pos) == '@') {
            pos++;
        }
        // The hydrogen count is read and dropped.
        if (pos < s.length() && s.charAt(pos) == 'H') {
            pos++;
            digits();
        }
        if (pos < s.length() && (s.charAt(pos) == '+' || s.charAt(pos) == '-')) {
            char sign = s.charAt(pos);
            int charge = 0;
            while (pos < s.length() && s.charAt(pos) == sign) {
                charge++;
                pos++;
            }
            int n = digits();
            // A digit count wins over repeated signs: "+++" gives +3, "+2" gives +2, "-" gives -1
            // and "++2" gives +2.
            atom.setCharge((sign == '+' ? 1 : -1) * (n > 0 ? n : charge));
        }
        if (pos < s.length() && s.charAt(pos) == ':') {
            pos++;
            atom.setAtomMap(digits());
        }
        if (pos >= s.length() || s.charAt(pos) != ']') {
            throw error("Unclosed bracket atom");
        }
        pos++;
        return atom;
    }

    private int digits() {
        int start = pos;
        while (pos < s.length() && Character.isDigit(s.charAt(pos))) {
            pos++;
        }
        // No digits reads as 0, so "[C:]" gets atom map 0.
        return start == pos ? 0 : Integer.parseInt(s.substring(start, pos));
    }

    private MolAtom addAtom(int atno, boolean arom) {
        MolAtom atom = new MolAtom(atno);
        mol.add(atom);
        if (arom) {
            aromatic.add(atom);
        }
        return atom;
    }

    private MolFormatException error(String what) {
        // The position is shown 1-based.
        return new MolFormatException(what + " at position " + (pos + 1) + " in SMILES: " + s);
    }
}
