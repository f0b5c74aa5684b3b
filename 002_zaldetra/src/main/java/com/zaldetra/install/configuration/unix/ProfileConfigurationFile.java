/*
 * Reads and edits Unix shell profile scripts that set environment variables. parse walks a profile
 * line by line, following ". file" and "source file" lines into the sourced file at that point,
 * and collects the variables that end up exported into entries_. An assignment is held in a
 * per-file list until an export line in the same file names it. The write, add and remove methods
 * rewrite file text through readLines and writeLines and keep entries_ in step. removing_ tracks
 * the files a removal call is working through, so that files sourcing each other stop recursing.
 */
package com.zaldetra.install.configuration.unix;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.EnvironmentVariable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ProfileConfigurationFile
{
    /**
     * The check runs before the line is trimmed, so only a # in the first column blanks the line.
     */
    private static final String COMMENT_TOKEN = "#";

    /**
     * Only builds the path; whether the file exists is not checked.
     */
    public static File getSystemProfile()
    {
        return new File("/etc/profile");
    }

    /**
     * Exported variables found by parse, and also changed by the add and remove methods;
     * getVariables hands out this same list, not a copy.
     */
    private List<EnvironmentVariable> entries_ = new ArrayList<EnvironmentVariable>();

    /**
     * Files already read during the current parse, so each sourced file is parsed at most once and
     * files that source each other stop.
     */
    private List<File> parsedFiles_ = new ArrayList<File>();

    /**
     * Files whose removal pass is in progress; a profile is added only around its recursive call
     * into a sourced file and taken out again in a finally block.
     */
    private List<File> removing_ = new ArrayList<File>();

    /**
     * Clears the results of any earlier parse first; the scope is stored unchanged on every
     * variable created.
     */
    public void parse(File file, int scope) throws FileNotFoundException,
            IOException, ParseException
    {
        this.entries_.clear();
        this.parsedFiles_.clear();
        this.parseInner(file, scope);
    }

    /**
     * Being public, it can be called directly to add a further file's variables without the reset
     * that parse does. The file is recorded before its lines are read, so a sourced file that
     * sources this one back is skipped.
     */
    public void parseInner(File file, int scope) throws FileNotFoundException,
            IOException, ParseException
    {
        this.parsedFiles_.add(file);
        List<String> lines = readLines(file, false);
        Iterator<String> iter = lines.iterator();
        // Assignments in this file whose name is not yet in entries_; they move there only when a
        // later export line in this same file names them, and the rest are dropped when the method
        // returns.
        ArrayList<EnvironmentVariable> localVariables = new ArrayList<EnvironmentVariable>();
        while (iter.hasNext())
        {
            String line = iter.next();
            if (line.startsWith(ProfileConfigurationFile.COMMENT_TOKEN))
            {
                line = "";
            }
            line = line.trim();

            // Matches ". " or "source " anywhere in the line, and "source " wins when both appear.
            // Example: ". /etc/x.sh -q" gives "/etc/x.sh -q", which is cut at the first space to
            // "/etc/x.sh".
            if (line.indexOf(". ") >= 0 || line.indexOf("source ") >= 0)
            {
                int index = line.indexOf("source ");
                if (index < 0)
                {
                    index = line.indexOf(". ") + 2;
                }
                else
                {
                    index = line.indexOf("source ") + 7;
                }
                String filename = line.substring(index);
                index = filename.indexOf(" ");
                if (index > 0)
                    filename = filename.substring(0, index);
                // Resolved through the overridable getFile hook; a name that does not exist is
                // silently skipped.
                File subfile = this.getFile(filename);
                if (subfile.exists())
                {
                    // The sourced file is parsed inline, so its exports enter entries_ before the
                    // rest of this file's lines are handled.
                    if (!this.parsedFiles_.contains(subfile))
                    {
                        this.parseInner(subfile, scope);
                    }
                }
            }
            // Needs an '=' after the first character; lines with '[' are not read as assignments,
            // and a key containing "export" is left to the export branch below.
            if (line.indexOf("=") > 0)
            {
                if (line.indexOf('[') < 0)
                {
                    String key, value;
                    key = line.substring(0, line.indexOf("="));
                    if (key.indexOf("export") < 0)
                    {

                        value = line.substring(line.indexOf("=") + 1);
                        // Keeps only the last space-separated word before '=', so "readonly
                        // FOO=bar" yields the key FOO.
                        if (key.lastIndexOf(" ") > 0)
                        {
                            key = key.substring(key.lastIndexOf(" ") + 1);
                        }
                         // Drops a trailing semicolon: FOO="a"; gives the value "a" with its
                         // quotes, which are stripped below.
                         if (value.trim().endsWith(";"))
                         {
                             int semicolon = value.lastIndexOf(';');
                             value = value.substring(0, semicolon);
                         }
                         // Handles an export on the same line. For "FOO=bar; export FOO", the
                         // value "bar; export FOO" ends with FOO, is cut before "export" to "bar;
                         // ", and then loses the semicolon to become "bar".
                         if ((value != null) && (value.endsWith(key)))
                         {
                             int exportIndex = value.indexOf("export");
                             if (exportIndex > 0)
                             {
                                 value = value.substring(0,exportIndex);
                                 if (value.trim().endsWith(";"))
                                 {
                                     exportIndex = value.lastIndexOf(';');
                                     value = value.substring(0, exportIndex);
                                 }
                             }
                         }
                        // Strips matching outer double quotes repeatedly, so ""a"" becomes a.
                        while ((value!=null) && (value.startsWith("\"")) && (value.endsWith("\"")))
                        {
                            value = value.substring(1, value.length() - 1);
                        }
                        EnvironmentVariable environmentVariable = new EnvironmentVariable(
                                scope, key, value);

                        // A name that is already in entries_ counts as exported, so a reassignment
                        // is recorded at once; any other name waits for an export line.
                        if (this.isExportedVariable(environmentVariable))
                            this.addEnvironmentVariable(environmentVariable);
                        else
                            localVariables.add(environmentVariable);
                    }
                }
            }

            // "export FOO=bar" is split into name FOO and value bar, kept as written with any
            // quotes, and is then moved to entries_ by the loop below because its own name
            // matches. "export A B" moves both A and B if they were assigned earlier in this file.
            if (line.indexOf("export ") >= 0)
            {
                String key = line.substring(line.indexOf("export ") + 7);
                EnvironmentVariable environmentVariable = new
                        EnvironmentVariable(scope, key, "");
                if (key.indexOf("=") > 0)
                {
                    String value = key.substring(key.indexOf("=") + 1);
                    key = key.substring(0, key.indexOf("="));
                    environmentVariable.setName(key);
                    environmentVariable.setValue(value);
                    localVariables.add(environmentVariable);
                }
                // Splits on single whitespace characters, so consecutive spaces produce empty
                // names, which match nothing.
                String[] keys = key.split("\\s");
                for (int i = 0; i< keys.length; i++)
                {
                    Iterator<EnvironmentVariable> localIter = localVariables.iterator();
                    while (localIter.hasNext())
                    {
                        EnvironmentVariable localVariable = localIter.next();
                        if (localVariable.getName().equals(keys[i]))
                        {
                            this.addEnvironmentVariable(localVariable);
                            localIter.remove();
                        }
                    }
                }
            }

            // The whole rest of the line is used as one name; matching variables leave both
            // entries_ and this file's pending list.
            if (line.indexOf("unset ") >= 0)
            {
                String key = line.substring(line.indexOf("unset ") + 6);
                this.removeAllEnvironmentVariables(key);
                Iterator<EnvironmentVariable> unsetIter = localVariables.iterator();
                while (unsetIter.hasNext())
                {
                    EnvironmentVariable unsetVariable = unsetIter.next();
                    if (unsetVariable.getName().equals(key))
                    {
                        unsetIter.remove();
                    }
                }
            }
        }
    }

    /**
     * Makes sure the profile sources bmcProfile, appending ". path" if that exact line is missing.
     * It then rewrites bmcProfile with its existing variables followed by the given ones, as
     * quoted assignments followed by export lines.
     */
    public void writeBMCProfile(File profile,
                                File bmcProfile,
                                List<EnvironmentVariable> environmentVariables)
        throws IOException
    {
        String source = ". " + bmcProfile.getPath();
        if (!containsLine(profile, source))
        {
            appendLine(profile, source);
        }

        ProfileConfigurationFile bmcProfileConfig = new ProfileConfigurationFile();

        if (bmcProfile.exists())
        {
            try
            {
                // If the existing file cannot be parsed the error is swallowed, and only the given
                // variables are written.
                bmcProfileConfig.parse(bmcProfile, 0);
                List<EnvironmentVariable> originals = bmcProfileConfig.getVariables();
                // The caller's list is changed in place: the original variables are put in front,
                // so the new ones come after them and win on repeated names.
                environmentVariables.addAll(0, originals);
            }catch (Exception e){}

        }

        ArrayList<String> lines = new ArrayList<String>();
        HashSet<String> exports = new HashSet<String>();

        Iterator<EnvironmentVariable> iter = environmentVariables.iterator();
        while (iter.hasNext())
        {
            EnvironmentVariable environmentVariable = iter.next();
            String currentLine = this.variableAsString(environmentVariable);

            // An identical line moves to the position of its last occurrence. The same name with a
            // different value leaves both lines, and the later one takes effect in the shell.
            if (lines.contains(currentLine))
                lines.remove(currentLine);
            lines.add(currentLine);

            String export = "export " + environmentVariable.getName();
            if (exports.contains(export))
                exports.remove(export);
            exports.add(export);
        }
        // The exports come from a HashSet, so their order is not defined; all of them follow every
        // assignment.
        lines.addAll(exports);

        lines = this.removeUnusedExports(lines);

        writeLines(lines, bmcProfile);
    }

    /**
     * Produces NAME="value" after stripping any outer quotes, so "x" and x both give NAME="x". A
     * null value gives NAME="null", and a null variable gives null.
     */
    public String variableAsString(EnvironmentVariable environmentVariable)
    {
        String result = null;
        if (environmentVariable != null)
        {
            result = environmentVariable.getName() + "=";
            String value = environmentVariable.getValue();
            while ((value!=null) && (value.startsWith("\"")) && (value.endsWith("\"")))
            {
                value = value.substring(1, value.length() - 1);
            }
            result += "\"" + value + "\"";
        }
        return result;
    }

    public List<EnvironmentVariable> getVariables()
    {
        return this.entries_;
    }

    /**
     * Nothing is checked for duplicates, and each appendLine reads and rewrites the whole file, so
     * the file is written twice.
     */
    public void addEnvironmentVariableToFile(File profile,
                                             EnvironmentVariable environmentVariable) throws IOException
    {
        if (environmentVariable != null)
        {
            this.addEnvironmentVariable(environmentVariable);
            appendLine(profile, this.variableAsString(environmentVariable));

            String export = "export " + environmentVariable.getName();
            appendLine(profile, export);
        }
    }

    /**
     * Returns true once a matching line is removed here or in a file this one sources.
     */
    public boolean removeEnvironmentVariableFromFile(File profile,
                                                     EnvironmentVariable environmentVariable) throws IOException
    {
        //A line matches in one of three forms:
        //the quoted assignment, the unquoted old-style assignment,
        //or an assignment to the same name whose unquoted value is equal.

        boolean flag = false;
        if (environmentVariable != null)
        {
            // Removes the first equal entry from entries_, whether or not any file holds a match.
            this.removeEnvironmentVariable(environmentVariable);

            String name = environmentVariable.getName();
            String value = environmentVariable.getValue();
            if (name == null)
                name = "";
            if (value == null)
                value = "";
            else
            {
                while ((value.startsWith("\"")) && (value.endsWith("\"")))
                {
                    value = value.substring(1, value.length() - 1);
                }
            }

            // Lines are read trimmed, so any lines kept are written back without their
            // indentation.
            List<String> lines = this.readLines(profile, true);
            Iterator<String> iter = lines.iterator();
            while (iter.hasNext())
            {

                String line = iter.next();
                if (line.equals(this.variableAsString(environmentVariable)))
                {
                    iter.remove();
                    flag = true;
                }
                else if (line.equals(this.variableAsStringOld(environmentVariable)))
                {
                    iter.remove();
                    flag = true;
                }
                else if (line.startsWith(name + "="))
                {
                    // Third form: the same name with a value that is equal once outer quotes are
                    // stripped. For a variable FOO with value "a", the line FOO=a is removed.
                    String unquotedValue = line.substring(name.length() + 1);
                    while (unquotedValue.startsWith("\"") && unquotedValue.endsWith("\""))
                    {
                        unquotedValue = unquotedValue.substring(1, unquotedValue.length() - 1);
                    }
                    if (unquotedValue.equals(value))
                    {
                        iter.remove();
                        flag = true;
                    }
                }

                //Use every line to find other files. But make certain we didn't already 
                //find what we were looking for.
                if (!flag)
                {
                    // After the first match, flag stays true, so later source lines in this file
                    // are not followed. Sourced names are resolved with new File, not getFile.
                    if (line.indexOf(". ") >= 0 || line.indexOf("source ") >= 0)
                    {
                        int index = line.indexOf("source ");
                        if (index < 0)
                        {
                            index = line.indexOf(". ") + 2;
                        }
                        else
                        {
                            index = line.indexOf("source ") + 7;
                        }
                        String filename = line.substring(index);
                        index = filename.indexOf(" ");
                        if (index > 0)
                            filename = filename.substring(0, index);
                        File subfile = new File(filename);
                        // Registering this profile before the recursive call stops a sourced file
                        // from recursing back into it; the finally block unregisters it even if
                        // the call throws.
                        this.removing_.add(profile);
                        try
                        {
                            if (subfile.exists() && !this.removing_.contains(subfile))
                            {
                                if (this.removeEnvironmentVariableFromFile(subfile, environmentVariable))
                                {
                                    flag = true;
                                }
                            }
                        }
                        finally
                        {
                            this.removing_.remove(profile);
                        }
                    }
                }

            }

            // Drops export lines whose assignment was just removed. If no line is left, the file
            // is deleted rather than written empty.
            lines = this.removeUnusedExports(lines);

            if (lines.isEmpty())
            {
                FileHelper.deleteFile(profile);
            }
            else
            {
                writeLines(lines, profile);
            }
        }
        return flag;
    }

    public void removeAllEnvironmentVariablesFromFile(File profile,
                                                      EnvironmentVariable environmentVariable) throws IOException
    {
        if (environmentVariable != null)
        {
            this.removeAllEnvironmentVariablesFromFile(profile,
                    environmentVariable.getName());
        }
    }

    /**
     * Removes every exact "export NAME" and "unset NAME" line and every line starting with
     * "NAME=", whatever the value. Sourced files are processed as their source line is reached.
     * "NAME=" includes the '=', so FOO does not remove FOOBAR=1.
     */
    public void removeAllEnvironmentVariablesFromFile(File profile,
                                                      String variableName) throws IOException
    {
        if (variableName != null)
        {
            String export = "export " + variableName;
            String unset = "unset " + variableName;
            String assignmentPrefix = variableName + "=";

            // Read untrimmed, so indented lines do not match the exact and prefix tests below.
            List<String> lines = readLines(profile, false);
            Iterator<String> iter = lines.iterator();
            while (iter.hasNext())
            {
                String line = iter.next();
                if (line.indexOf(". ") >= 0 || line.indexOf("source ") >= 0)
                {
                    int index = line.indexOf("source ");
                    if (index < 0)
                    {
                        index = line.indexOf(". ") + 2;
                    }
                    else
                    {
                        index = line.indexOf("source ") + 7;
                    }
                    String filename = line.substring(index);
                    index = filename.indexOf(" ");
                    if (index > 0)
                        filename = filename.substring(0, index);
                    File subfile = new File(filename);
                    this.removing_.add(profile);
                    try
                    {
                        if (subfile.exists() && !this.removing_.contains(subfile))
                        {
                            // Included files are processed recursively; files already being
                            // processed are skipped, so files that source each other stop.
                            this.removeAllEnvironmentVariablesFromFile(subfile, variableName);
                        }
                    }
                    finally
                    {
                        this.removing_.remove(profile);
                    }
                }
                if (line.equals(export))
                {
                    iter.remove();
                }
                if (line.equals(unset))
                {
                    iter.remove();
                }
                if (line.startsWith(assignmentPrefix))
                {
                    iter.remove();
                }
            }

            // The file is always rewritten, even when nothing changed or no line is left.
            writeLines(lines, profile);
            // entries_ is updated only after the files have been written.
            this.removeAllEnvironmentVariables(variableName);
        }
    }

    /**
     * Used only by parseInner to resolve sourced names; overriding it changes which files parse
     * follows.
     */
    protected File getFile(String filename)
    {
        return new File(filename);
    }

    /**
     * The unquoted NAME=value form with the value exactly as stored, used to match lines written
     * without quotes.
     */
    private String variableAsStringOld(EnvironmentVariable environmentVariable)
    {
        String result = null;
        if (environmentVariable != null)
        {
            result = environmentVariable.getName() + "=" +
                    environmentVariable.getValue();
        }
        return result;
    }

    /**
     * Keeps assignments, any "export NAME" whose NAME was assigned earlier in the list, and every
     * line that is neither, such as sources, comments and unset; other export lines are dropped.
     */
    private ArrayList<String> removeUnusedExports(List<String> lines)
    {
        ArrayList<String> newList = new ArrayList<String>();
        HashSet<String> variables = new HashSet<String>();

        Iterator<String> iter = lines.iterator();
        while (iter.hasNext())
        {
            String line = iter.next();

            // Any line with '=' after the first character counts as an assignment, including
            // "export FOO=1". Example: FOO="1", export FOO, export BAR keeps the first two and
            // drops the last.
            if (line.indexOf("=") > 0)
            {
                newList.add(line);
                variables.add(line.substring(0,line.indexOf("=")));
            }
            else if (!line.startsWith("export"))
            {
                newList.add(line);
            }

            // Checked separately from the branch above, so an "export X=1" line already kept is
            // tested again. Its remainder "X=1" normally matches no recorded name and is not added
            // twice.
            if (line.startsWith("export"))
            {
                String sub = line.substring(line.indexOf("export ")+7);
                if (variables.contains(sub))
                    newList.add(line);
            }
        }

        return newList;
    }

    /**
     * No duplicate check, so the same variable can appear more than once.
     */
    private void addEnvironmentVariable(EnvironmentVariable environmentVariable)
    {
        if (environmentVariable != null)
        {
            this.entries_.add(environmentVariable);
        }
    }

    /**
     * Removes only the first entry equal to the argument; the loop ends right after removing it
     * through the list.
     */
    private void removeEnvironmentVariable(EnvironmentVariable environmentVariable)
    {
        if (environmentVariable != null)
        {
            Iterator<EnvironmentVariable> iter = this.entries_.iterator();
            boolean done = false;
            while (iter.hasNext() && !done)
            {
                EnvironmentVariable current = iter.next();
                if (environmentVariable.equals(current))
                {
                    this.entries_.remove(current);
                    done = true;
                }
            }
        }
    }

    /**
     * Removes every entry with this name, whatever its value or scope.
     */
    private void removeAllEnvironmentVariables(String variableName)
    {
        if (variableName != null)
        {
            Iterator<EnvironmentVariable> iter = this.entries_.iterator();
            while (iter.hasNext())
            {
                EnvironmentVariable environmentVariable = iter.next();
                if (variableName.equals(environmentVariable.getName()))
                {
                    iter.remove();
                }
            }
        }
    }

    /**
     * "Exported" here means a variable with the same name is already in entries_.
     */
    private boolean isExportedVariable(EnvironmentVariable environmentVariable)
    {
        boolean exported = false;
        if (environmentVariable != null)
        {
            String variableName = environmentVariable.getName();
            Iterator<EnvironmentVariable> iter = this.entries_.iterator();
            while (iter.hasNext() && !exported)
            {
                EnvironmentVariable exportedVariable = iter.next();
                if (variableName.equals(exportedVariable.getName()))
                {
                    exported = true;
                }
            }
        }
        return exported;
    }

    /**
     * Any Throwable from FileHelper.readLines triggers the fallback. In the fallback, a missing
     * file raises FileNotFoundException to the caller.
     */
    private List<String> readLines(File file, boolean trim) throws IOException
    {
        List<String> result = null;
        try
        {
            result = FileHelper.readLines(file, trim);
        }
        catch (Throwable t)
        {
            // Fall back to reading with the platform default charset.
            result = new ArrayList<String>();
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader reader = null;
            try
            {
                fis = new FileInputStream(file);
                isr = new InputStreamReader(fis);
                reader = new BufferedReader(isr);

                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    if (trim)
                    {
                        line = line.trim();
                    }
                    result.add(line);
                }
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (Throwable t2)
                    {
                        /* ignore */
                    }
                }
                if (isr != null)
                {
                    try
                    {
                        isr.close();
                    }
                    catch (Throwable t2)
                    {
                        /* ignore */
                    }
                }
                if (fis != null)
                {
                    try
                    {
                        fis.close();
                    }
                    catch (Throwable t2)
                    {
                        /* ignore */
                    }
                }
            }

        }
        return result;
    }

    /**
     * Before writing, it probes whether FileHelper.readLines can read the file. If that fails, the
     * file is written in the platform default charset instead of UTF-8, so it keeps the encoding
     * readLines would fall back to. Close errors are ignored, while an IOException is logged and
     * rethrown.
     */
    private void writeLines(List<String> lines, File outputFile) throws IOException
    {
        try
        {
            FileHelper.createFile(outputFile);
            boolean utf8 = true;
            try
            {
                FileHelper.readLines(outputFile, false);
            }
            catch (Throwable t)
            {
                utf8 = false;
            }

            FileOutputStream fos = null;
            OutputStreamWriter osw = null;
            BufferedWriter writer = null;
            try
            {
                // Opening the stream truncates the file, so the encoding probe above must run
                // first.
                fos = new FileOutputStream(outputFile);
                if (utf8)
                {
                    osw = new OutputStreamWriter(fos, "UTF-8");
                }
                else
                {
                    osw = new OutputStreamWriter(fos);
                }
                writer = new BufferedWriter(osw);

                Iterator<String> iter = lines.iterator();
                while (iter.hasNext())
                {
                    String current = iter.next();
                    writer.write(current);
                    writer.newLine();
                }
                writer.flush();
            }
            finally
            {
                if (writer != null)
                {
                    try
                    {
                        writer.close();
                    }
                    catch (Throwable t)
                    {
                        /* ignore */
                    }
                }
                if (osw != null)
                {
                    try
                    {
                        osw.close();
                    }
                    catch (Throwable t)
                    {
                        /* ignore */
                    }
                }
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (Throwable t)
                    {
                        /* ignore */
                    }
                }
            }
        }
        catch (IOException ioe)
        {
            Log.getInstance().logWarningMessage(this, "IOException occurred while writing to file",
                    outputFile.toString());
            throw ioe;
        }
    }

    /**
     * Rewrites the whole file to add one line at the end.
     */
    private void appendLine(File file, String line) throws IOException
    {
        List<String> lines = this.readLines(file, false);
        lines.add(line);
        this.writeLines(lines, file);
    }

    /**
     * Compares whole lines exactly, with no trimming.
     */
    private boolean containsLine(File file, String line) throws IOException
    {
        boolean result = false;
        List<String> lines = readLines(file, false);
        Iterator<String> i = lines.iterator();
        while (i.hasNext() && !result)
        {
            String current = i.next();
            if (line.equals(current))
            {
                result = true;
            }
        }
        return result;
    }

}
