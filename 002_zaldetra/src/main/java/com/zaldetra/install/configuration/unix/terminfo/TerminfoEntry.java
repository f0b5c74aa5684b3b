package com.zaldetra.install.configuration.unix.terminfo;

import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * A class to represent a terminfo entry in a source file. A terminfo
 * entry is a series of aliases followed by a comma-separated list of
 * terminfo capabilities.
 * <pre>
 * ansi|ANSI/PC-term compatible with color,
 *     am, mir, msgr, xenl,
 *     colors#8, cols#80, it#8, lines#24, pairs#64,
 *     acsc=+\020\054\021-\030.^Y0\333`\004a\261f\370g\361h\260j\331k\277l\332m\300
 *     n\305o~p\304q\304r\304s_t\303u\264v\301w\302x\263y\363z\362{\343|\330}\234~\376,
 *     cbt=\E[Z, bel=^G, blink=\E[5m,
 *     bold=\E[1m, civis=\E[=0c, clear=\E[H\E[J,
 *     cnorm=\E[=1c, cr=^M, cub=\E[%p1%dD,
 *     cub1=^H, cud=\E[%p1%dB, cud1=^J,
 *     cuf=\E[%p1%dC, cuf1=\E[C, cup=\E[%i%p1%d;%p2%dH,
 *     cuu=\E[%p1%dA, cuu1=\E[A, dch=\E[%p1%dP,
 *     dch1=\E[P, dl1=\E[1M, ed=\E[7J,
 *     el=\E[K, flash=\E[?5l\E[?5h$<200/>\E[?5l,
 *     home=\E[H, hpa=\E[%i%p1%dG, ht=^I,
 *     hts=\EH, ich=\E[%p1%d@, ich1=\E[@,
 *     il=\E[%p1%dL, il1=\E[1L, ind=^J,
 *     kbs=^H, kcbt=\E[Z, kcub1=\EOD,
 *     kcud1=\EOB, kcuf1=\EOC, kcuu1=\EOA,
 *     khome=\E[H, kich1=\E[2~, kpp=\E[5~,
 *     mc0=\E[i, mc4=\E[4i, mc5=\E[5i,
 *     nel=\EE, op=\E[39m\E[49m, smacs=^N,
 *     smul=\E[4m, rmacs=^O,
 *     rmul=\E[24m, rmir=\E[4l, rmso=\E[m,
 *     ri=\EM, rin=\E[%p1%dT, sgr0=\E[m,
 *     setbf=\E[%p1%d%{10}%/%{8}%*%+%dm, smir=\E[4h, smso=\E[7m,
 *     rev=\E[7m, tbc=\E[3g, bce,
 * </pre>
 */
public class TerminfoEntry extends AbstractEntry {

    /** The TerminfoEntry type value. */
    public static final int TYPE = 220;


    /**
     * Parses the given list of strings into a TerminfoEntry object and return
     * the parsed TerminfoEntry object.
     * <pre>
     * ansi|ANSI/PC-term compatible with color,
     *     am, mir, msgr, xenl,
     *     colors#8, cols#80, it#8, lines#24, pairs#64,
     *     acsc=+\020\054\021-\030.^Y0\333`\004a\261f\370g\361h\260j\331k\277l\332m\300
     *     n\305o~p\304q\304r\304s_t\303u\264v\301w\302x\263y\363z\362{\343|\330}\234~\376,
     *     cbt=\E[Z, bel=^G, blink=\E[5m,
     *     bold=\E[1m, civis=\E[=0c, clear=\E[H\E[J,
     *     cnorm=\E[=1c, cr=^M, cub=\E[%p1%dD,
     *     cub1=^H, cud=\E[%p1%dB, cud1=^J,
     *     cuf=\E[%p1%dC, cuf1=\E[C, cup=\E[%i%p1%d;%p2%dH,
     *     cuu=\E[%p1%dA, cuu1=\E[A, dch=\E[%p1%dP,
     *     dch1=\E[P, dl1=\E[1M, ed=\E[7J,
     *     el=\E[K, flash=\E[?5l\E[?5h$<200/>\E[?5l,
     *     home=\E[H, hpa=\E[%i%p1%dG, ht=^I,
     *     hts=\EH, ich=\E[%p1%d@, ich1=\E[@,
     *     il=\E[%p1%dL, il1=\E[1L, ind=^J,
     *     kbs=^H, kcbt=\E[Z, kcub1=\EOD,
     *     kcud1=\EOB, kcuf1=\EOC, kcuu1=\EOA,
     *     khome=\E[H, kich1=\E[2~, kpp=\E[5~,
     *     mc0=\E[i, mc4=\E[4i, mc5=\E[5i,
     *     nel=\EE, op=\E[39m\E[49m, smacs=^N,
     *     smul=\E[4m, rmacs=^O,
     *     rmul=\E[24m, rmir=\E[4l, rmso=\E[m,
     *     ri=\EM, rin=\E[%p1%dT, sgr0=\E[m,
     *     setbf=\E[%p1%d%{10}%/%{8}%*%+%dm, smir=\E[4h, smso=\E[7m,
     *     rev=\E[7m, tbc=\E[3g, bce,
     * </pre>
     * @param lines a list of strings representing a TerminfoEntry
     * @return a parsed TerminfoEntry object
     * @throws ParseException when an error occurs during parsing
     */
    public static TerminfoEntry parseTerminfoEntry(List<String> lines)
        throws ParseException {
        // Both null and empty input are rejected before any parsing.
        if (lines == null || lines.size() == 0) {
            throw new ParseException("Need at least 1 line to parse", 0);
        }
        Iterator<String> iter = lines.iterator();
        StringBuilder buffer = new StringBuilder();
        while (iter.hasNext()) {
            String current = iter.next();
            // Lines are trimmed and joined with no separator, so a value wrapped over two lines,
            // as acsc in the example, is rejoined into one token.
            current = current.trim();
            buffer.append(current);
        }
        String data = buffer.toString();
        // The first unescaped comma ends the alias list; an index of 0 means an empty alias list
        // and is rejected.
        int index = data.indexOf(',');
        if (index < 1) {
            throw new ParseException("Does not appear to be a Terminfo entry [" +
                    data + "]", 0);
        }
        // skip escaped commas
        while (index > 0 && data.charAt(index - 1) == '\\') {
            index = data.indexOf(',', index + 1);
        }
        // If every comma was escaped, indexOf returns -1 and the entry is rejected here.
        if (index < 1) {
            throw new ParseException("Does not appear to be a Terminfo entry [" +
                    data + "]", 0);
        }
        String aliases;
        String capabilities;
        if (index < 0) {
            aliases = data;
            capabilities = "";
        } else {
            aliases = data.substring(0, index);
            capabilities = data.substring(index + 1);
        }
        TerminfoEntry result = new TerminfoEntry();
        // Aliases are split on |, for example "ansi|ANSI/PC-term compatible with color" gives two
        // aliases; empty pieces between || are skipped by StringTokenizer.
        StringTokenizer tokenizer = new StringTokenizer(aliases, "|");
        while (tokenizer.hasMoreTokens()) {
            String alias = tokenizer.nextToken();
            result.addAlias(alias);
        }
        List<String> tokens = splitCapabilities(capabilities);
        for (String token : tokens) {
            // Only separators after the first character count, so a name is never empty.
            int numberSeparatorIndex = token.indexOf('#');
            int stringSeparatorIndex = token.indexOf('=');
            if (numberSeparatorIndex > 0) {
                // An = before the # makes it a string, as in a value like "\E[%p1%d#" where #
                // occurs inside the string.
                if (stringSeparatorIndex > 0 && 
                        stringSeparatorIndex < numberSeparatorIndex) {
                    String name = token.substring(0, stringSeparatorIndex);
                    String value = token.substring(stringSeparatorIndex + 1);
                    result.addCapability(new StringTerminfoCapability(name, value));
                } else {
                    // For example "cols#80" gives name "cols" and value 80; a value that is not a
                    // long is reported as a ParseException at offset 0.
                    String name = token.substring(0, numberSeparatorIndex);
                    String stringValue = token.substring(numberSeparatorIndex + 1);
                    try {
                        Long value = Long.parseLong(stringValue);
                        result.addCapability(new NumericTerminfoCapability(name, value));
                    } catch (NumberFormatException nfe) {
                        throw new ParseException("Number format exception", 0);
                    }
                }
            } else if (stringSeparatorIndex > 0) {
                String name = token.substring(0, stringSeparatorIndex);
                String value = token.substring(stringSeparatorIndex + 1);
                result.addCapability(new StringTerminfoCapability(name, value));
            } else if (token.endsWith("@")) {
                String name = token.substring(0, token.length() - 1);
                result.addCapability(new CanceledTerminfoCapability(name));
            } else {
                // Anything else is a boolean flag, such as "am".
                result.addCapability(new BooleanTerminfoCapability(token));
            }
        }
        return result;
    }

    /** List of the names for this TerminfoEntry. */
    private List<String> aliases_;
    
    /** The list of capabilities for this TerminfoEntry. */
    private List<TerminfoCapability> capabilities_;
    
    /**
     * Default constructor.
     */
    public TerminfoEntry() {
        aliases_ = new ArrayList<String>();
        capabilities_ = new ArrayList<TerminfoCapability>();
    }
    
    /**
     * Gets the list of aliases for this TerminfoEntry.
     * @return the list of aliases for this TerminfoEntry
     */
    public List<String> getAliases() {
        // Returns a copy, so callers cannot change the aliases through the returned list.
        List<String> result = new ArrayList<String>();
        for (String alias : aliases_) {
            result.add(alias);
        }
        return result;
    }
    
    /**
     * Adds the given alias to this TerminfoEntry.
     * @param alias the alias to add
     */
    public void addAlias(String alias) {
        // Null and duplicate aliases are ignored, so the list holds each alias once in first-added
        // order.
        if (alias != null) {
            if (!aliases_.contains(alias)) {
                aliases_.add(alias);
            }
        }
    }
    
    /**
     * Removes the given alias from this TerminfoEntry.
     * @param alias the alias to remove
     */
    public void removeAlias(String alias) {
        if (alias != null) {
            aliases_.remove(alias);
        }
    }

    /**
     * Predicate method to determine if the given alias is found in the list
     * of aliases associated with this TerminfoEntry object.
     * @param alias an alias to look for
     * @return true if the given alias is in the list of aliases, false if it
     * is not
     */
    public boolean containsAlias(String alias) {
        boolean result = false;
        Iterator<String> iter = aliases_.iterator();
        while (!result && iter.hasNext()) {
            String currentAlias = iter.next();
            // Compares with null allowed, though addAlias never stores a null.
            if (EqualsHelper.nullableEquals(alias, currentAlias)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Gets the list of capabilities for this TerminfoEntry.
     * @return the list of capabilities for this TerminfoEntry
     */
    public List<TerminfoCapability> getCapabilities() {
        // Each capability is cloned, so editing the returned objects does not change this entry.
        List<TerminfoCapability> result = new ArrayList<TerminfoCapability>();
        for (TerminfoCapability capability : capabilities_) {
            result.add(CloneHelper.nullableClone(capability));
        }
        return result;
    }
    
    /**
     * Adds the given TerminfoCapability to this TerminfoEntry.
     * @param capability the TerminfoCapability to add
     */
    public void addCapability(TerminfoCapability capability) {
        // A capability replaces any existing one with the same name, whatever its type, and moves
        // to the end of the list.
        if (capability != null) {
            TerminfoCapability foundCapability = 
                findCapability(capability.getName());
            if (foundCapability != null) {
                capabilities_.remove(foundCapability);
            }
            capabilities_.add(capability);
        }
    }
    
    /**
     * Removes the given TerminfoCapability from this TerminfoEntry.
     * @param capability the capability to remove
     */
    public void removeCapability(TerminfoCapability capability) {
        if (capability != null) {
            // Removal uses equals, so a capability with the same name but a different value is not
            // removed.
            capabilities_.remove(capability);
        }
    }
            
    /**
     * Find the capability with the given name in the list of capabilities
     * associated with this TerminfoEntry object.
     * @param name the name of the capability to look for
     * @return null if the given name is not found in the list of 
     * TerminfoCapability objects, the TerminfoCapability object with the 
     * given name otherwise
     */
    public TerminfoCapability findCapability(String name) {
        TerminfoCapability result = null;
        Iterator<TerminfoCapability> iter = capabilities_.iterator();
        while (result == null && iter.hasNext()) {
            TerminfoCapability current = iter.next();
            // Assumes every stored capability has a non-null name; a null name throws
            // NullPointerException here.
            if (current.getName().equals(name)) {
                result = current;
            }
        }
        return result;
    }

    /**
     * Find the boolean capability with the given name in the list of 
     * capabilities associated with this TerminfoEntry object.
     * @param name the name of the boolean capability to look for
     * @return null if the given name is not found in the list of 
     * TerminfoCapability objects, the boolean TerminfoCapability object with 
     * the given name otherwise
     */
    public BooleanTerminfoCapability findBooleanCapability(String name) {
        BooleanTerminfoCapability result = null;
        Iterator<TerminfoCapability> iter = capabilities_.iterator();
        while (result == null && iter.hasNext()) {
            // Matches name and type together, so a canceled capability of the same name yields
            // null.
            TerminfoCapability current = iter.next();
            if (current.getTerminfoCapabilityType() == 
                        TerminfoCapability.TerminfoCapabilityType.BOOLEAN &&
                    current.getName().equals(name)) {
                result = (BooleanTerminfoCapability) current;
            }
        }
        return result;
    }

    /**
     * Find the numeric capability with the given name in the list of 
     * capabilities associated with this TerminfoEntry object.
     * @param name the name of the numeric capability to look for
     * @return null if the given name is not found in the list of 
     * TerminfoCapability objects, the numeric TerminfoCapability object with 
     * the given name otherwise
     */
    public NumericTerminfoCapability findNumericCapability(String name) {
        NumericTerminfoCapability result = null;
        Iterator<TerminfoCapability> iter = capabilities_.iterator();
        while (result == null && iter.hasNext()) {
            TerminfoCapability current = iter.next();
            if (current.getTerminfoCapabilityType() == 
                        TerminfoCapability.TerminfoCapabilityType.NUMERIC &&
                    current.getName().equals(name)) {
                result = (NumericTerminfoCapability) current;
            }
        }
        return result;
    }

    /**
     * Find the string capability with the given name in the list of 
     * capabilities associated with this TerminfoEntry object.
     * @param name the name of the string capability to look for
     * @return null if the given name is not found in the list of 
     * TerminfoCapability objects, the string TerminfoCapability object with 
     * the given name otherwise
     */
    public StringTerminfoCapability findStringCapability(String name) {
        StringTerminfoCapability result = null;
        Iterator<TerminfoCapability> iter = capabilities_.iterator();
        while (result == null && iter.hasNext()) {
            TerminfoCapability current = iter.next();
            if (current.getTerminfoCapabilityType() ==
                        TerminfoCapability.TerminfoCapabilityType.STRING &&
                    current.getName().equals(name)) {
                result = (StringTerminfoCapability) current;
            }
        }
        return result;
    }
    
    /**
     * Gets the type of this Entry.
     * @return this Entry's type
     */
    public int getType() {
        return TYPE;
    }
    
    /**
     * @see PublicallyCloneable#clone()
     */
    public TerminfoEntry clone() {
        // Rebuilt through addAlias and addCapability, which keep the no-duplicate rules of the
        // original.
        TerminfoEntry result = new TerminfoEntry();
        for (String alias : aliases_) {
            result.addAlias(CloneHelper.nullableClone(alias));
        }
        for (TerminfoCapability capability : capabilities_) {
            result.addCapability(CloneHelper.nullableClone(capability));
        }
        return result;
    }
    
    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof TerminfoEntry) {
        	TerminfoEntry terminfoEntry = (TerminfoEntry) obj;
            // Both lists are compared in order, so entries with the same capabilities added in a
            // different order are not equal.
            List<String> aliases = getAliases();
            List<String> otherAliases = terminfoEntry.getAliases();
            List<TerminfoCapability> capabilities = getCapabilities();
            List<TerminfoCapability> otherCapabilities = 
            	terminfoEntry.getCapabilities();
            if (EqualsHelper.nullableEquals(aliases, otherAliases) &&
                    EqualsHelper.nullableEquals(capabilities, otherCapabilities)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        // Hash is taken from the printed form, consistent with equals since both follow aliases
        // and capabilities in order.
        return toString().hashCode();
    }

    /**
     * @see Object#toString()
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        Iterator<String> aliasesIter = aliases_.iterator();
        while (aliasesIter.hasNext()) {
            result.append(aliasesIter.next());
            if (aliasesIter.hasNext()) {
                result.append("|");
            }
        }
        // Writes the entry in terminfo source form: aliases joined by |, a comma, then
        // capabilities on tab-indented lines.
        String ls = SystemProperties.getLineSeparator();
        String indent = "\t";
        result.append(",");
        if (capabilities_.size() > 0) {
            result.append(ls + indent);
            Iterator<TerminfoCapability> capabilitiesIter =
            	capabilities_.iterator();
            int currentLineLength = 0;
            while (capabilitiesIter.hasNext()) {
                TerminfoCapability current = capabilitiesIter.next();
                TerminfoCapability.TerminfoCapabilityType type =
                	current.getTerminfoCapabilityType();
                String currentCapability = "";
                if (type == TerminfoCapability.TerminfoCapabilityType.BOOLEAN) {
                    currentCapability = current.getName() + ", ";
                } else if (type == TerminfoCapability.TerminfoCapabilityType.NUMERIC) {
                    NumericTerminfoCapability numericTerminfoCapability =
                    	(NumericTerminfoCapability) current;
                    currentCapability = current.getName() + "#" +
                        numericTerminfoCapability.getValue() + ", ";
                } else if (type == TerminfoCapability.TerminfoCapabilityType.STRING) {
                	StringTerminfoCapability stringTerminfoCapability =
                		(StringTerminfoCapability) current;
                    currentCapability = current.getName() + "=" +
                        stringTerminfoCapability.getValue() + ", ";
                } else if (type == TerminfoCapability.TerminfoCapabilityType.CANCELED) {
                    currentCapability = current.getName() + "@, ";
                }
                // Wraps before a capability that would push the line past 70 characters, but never
                // on the first capability of a line, so one long capability still gets printed.
                if (currentLineLength != 0) {
                    if (currentLineLength + currentCapability.length() > 70) {
                        result.append(ls + indent);
                        currentLineLength = 0;
                    }
                }
                result.append(currentCapability);
                currentLineLength += currentCapability.length();
            }
            // Every capability ends with ", "; dropping the last char leaves the final trailing
            // comma, for example "bce, " becomes "bce,".
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }
    
    /**
     * Helper method to split the given string into a list of strings
     * representing each capability. It is required as the , (comma)
     * used to delimit each capability may also be used within the
     * capability definition.
     * <pre>
     * cub=\E[%p1%dD, cub1=^H,
     * </pre>
     * @param capabilities the full list of capabilities as a string
     * @return the given string split into individual capabilities
     */
    private static List<String> splitCapabilities(String capabilities) {
        List<String> result = new ArrayList<String>();
        String data = capabilities;
        // Consumes the string one comma-terminated token at a time, trimming each and dropping
        // empty ones.
        while (data.length() > 0) {
            int index = data.indexOf(',');
            // An escaped comma such as "\," stays within the token; a comma at index 0 closes an
            // empty token that is then skipped.
            if (index > 0) {
                while (index > 0 && data.charAt(index - 1) == '\\') {
                    index = data.indexOf(',', index + 1);
                }
            }
            // Text after the last comma is kept as a final token even with no trailing comma.
            if (index < 0) {
                String temp = data.trim();
                if (temp.length() > 0) {
                    result.add(temp);
                }
                data = "";
            } else {
                String temp = data.substring(0, index).trim();
                if (temp.length() > 0) {
                    result.add(temp);
                }
                data = data.substring(index + 1);
            }
        }
        return result;
    }
    
}
