package com.zaldetra.install.configuration.unix.terminfo;

import com.zaldetra.install.configuration.AbstractConfigurationFile;
import com.zaldetra.install.configuration.AbstractEntry;
import com.zaldetra.install.configuration.CommentEntry;
import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.WhitespaceEntry;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.io.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A class used to represent a terminfo source file.
 * <pre>
 * Example:
 *     ansi|ANSI/PC-term compatible with color,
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
 * ansi|ANSI/PC-term compatible with color,
 *     acsc='+\021,\021-\030.\0310\333`\004a\261f\370g\361h\260j\331k\277l\332m\300n
 *     \305p\304r\304s_t\303u\264v\301w\302x\263y\363z\362{\343|\330}\234~\376',
 *     kcbt=\E[Z, op=\E[0;10m, opbg=\E[49m,
 *     opfg=\E[39m, it#8,
 * </pre>
 */
public class TerminfoConfigurationFile extends AbstractConfigurationFile {
    
    /**
     * Predicate method to determine if an entry can be added to this
     * configuration file.
     * @param entry an entry.
     * @return true if the entry can be added to this configuration file, false 
     * if it cannot be added
     */
    public boolean allowsEntryType(AbstractEntry entry) {
        boolean result = false;
        if (entry != null) {
            // Types 1, 2 and 7 are the numeric type codes of the whitespace, comment and line feed
            // entries, per the comment below.
            int type = entry.getType();
            // whitespace, comment and line feed entries besides terminfo entries
            if (type == CommentEntry.TYPE) {
                result = true;
            } else if (type == LineFeedEntry.TYPE) {
                result = true;
            } else if (type == WhitespaceEntry.TYPE) {
                result = true;
            } else if (type == TerminfoEntry.TYPE) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Parses the given file and populate the configuration objects
     * from what was read.
     * @param file the file to be read.
     * @throws FileNotFoundException when an expected file was not found.
     * @throws IOException when an error occurred while reading.
     * @throws ParseException when there is an error parsing the file
     * data.
     */
    public void parse(File file) throws FileNotFoundException, IOException, ParseException {
        // Each line is examined in order; consecutive lines are gathered into entryLines until
        // something ends the current terminfo entry.
        List<String> lines = FileHelper.readLines(file, false);
        Iterator<String> iter = lines.iterator();
        List<String> entryLines = new ArrayList<String>();
        while (iter.hasNext()) {
            String line = iter.next();
            String trimmedLine = line.trim();
            boolean lineFeed = true;
            
            // A blank line ends any pending entry; its text is kept as whitespace only when it had
            // characters, so an empty line adds just a line feed.
            if (trimmedLine.equals("")) {
                if (entryLines.size() > 0) {
                    addEntry(TerminfoEntry.parseTerminfoEntry(entryLines));
                    entryLines.clear();
                    addEntry(new LineFeedEntry());
                }
                if (line.length() > 0) {
                    addEntry(new WhitespaceEntry(line));
                }
            } else if (trimmedLine.startsWith("#")) {
                if (entryLines.size() > 0) {
                    addEntry(TerminfoEntry.parseTerminfoEntry(entryLines));
                    entryLines.clear();
                    addEntry(new LineFeedEntry());
                }
                // Text after the first # is kept with the marker, so a leading indent before # is
                // dropped.
                String value = line.substring(line.indexOf("#") + 1);
                addEntry(new CommentEntry("#", value));
            } else {
                // A line starting at column 0 begins a new entry, so the pending one is flushed
                // first; indented lines continue it. The trim check above guarantees the line is
                // not empty here.
                char c = line.charAt(0);
                if (!Character.isWhitespace(c) && entryLines.size() > 0) {
                    addEntry(TerminfoEntry.parseTerminfoEntry(entryLines));
                    entryLines.clear();
                    addEntry(new LineFeedEntry());
                }
                // Entry lines get no line feed of their own; one line feed follows the whole entry
                // when it is flushed.
                lineFeed = false;
                entryLines.add(line);
            }
            if (lineFeed) {
                addEntry(new LineFeedEntry());
            }
        }
        // Flushes an entry that runs to the end of the file with no blank or comment line after
        // it.
        if (entryLines.size() > 0) {
            addEntry(TerminfoEntry.parseTerminfoEntry(entryLines));
            entryLines.clear();
            addEntry(new LineFeedEntry());
        }
    }
    
    /**
     * @see PublicallyCloneable#clone()
     */
    public TerminfoConfigurationFile clone() {
        // Entries are cloned one by one so the copy shares no mutable entries with this file.
        TerminfoConfigurationFile result = new TerminfoConfigurationFile();
        Iterator<AbstractEntry> iter = iterator();
        while (iter.hasNext()) {
            AbstractEntry current = iter.next();
            result.entries_.add(CloneHelper.nullableClone(current));
        }
        return result;
    }
    
    /**
     * Performs a lookup for a TerminfoEntry object containing the given alias.
     * @param alias the alias to look for
     * @return null if no TerminfoEntry object is found, a TerminfoEntry object
     * that contains the given alias otherwise
     */
    public TerminfoEntry findTerminfoEntryByAlias(String alias) {
        TerminfoEntry result = null;
        Iterator<AbstractEntry> iter = iterator();
        // Stops at the first match, so when two entries share an alias the earlier one in the file
        // wins.
        while (result == null && iter.hasNext()) {
            AbstractEntry current = iter.next();
            if (current.getType() == TerminfoEntry.TYPE) {
                TerminfoEntry terminfoEntry = (TerminfoEntry) current;
                if (terminfoEntry.containsAlias(alias)) {
                    result = terminfoEntry;
                }
            }
        }
        return result;
    }
    
}
