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
import java.util.Iterator;
import java.util.List;

/**
 * Parses and writes configuration files used for setting up
 * cshrc profiles on systems.
 */
public class CshrcConfigurationFile
{

   // private static constant members

   static private final String COMMENT_TOKEN = "#";


   // public static methods

   public static File getSystemCshrc()
   {
      // Tries /etc/csh.cshrc, then /etc/cshrc, then /etc/.login; the last candidate is returned
      // even if it does not exist, so callers must check.
      File result = new File("/etc/csh.cshrc");

      // If it does not exist, try a different file
      
      if (!result.exists())  {
         
         result = new File("/etc/cshrc");
      }

      // If still does not exist, try a different file
      
      if (!result.exists())  {
         
         result = new File("/etc/.login");
      }
      
      return result;
   }
   
   
   // instance members
 
   private List<EnvironmentVariable> entries_ = new ArrayList<EnvironmentVariable>();
   /**
    * Files already visited by parseInner in this parse, used to stop a file that sources itself,
    * directly or through another file, from recursing forever.
    */
   private List<File> parsedFiles_ = new ArrayList<File>();
   /**
    * Files being updated by the removal methods in the current chain of sourced files.
    */
   private List<File> visitedFiles_ = new ArrayList<File>();
   /**
    * Parses the specified input file, populating internal data structures.
    * @param inputFile the input file to parse
    * @param scope the scope to apply to the environment variables in this file
    * @throws FileNotFoundException if the input file is not found 
    * @throws IOException if an I/O error occurs while reading the input file
    * @throws ParseException if a parsing error occurs in the input file 
    */
   public void parse(File inputFile, int scope) throws FileNotFoundException, IOException, ParseException
   {
      // Both lists are cleared so that a second parse replaces the earlier results instead of
      // adding to them.
      entries_.clear();
      parsedFiles_.clear();
      this.parseInner(inputFile,  scope);
   }
 
   /**
    * Parses the specified input file, populating internal data structures.
    * @param inputFile the input file to parse
    * @param scope the scope to apply to the environment variables in this file
    * @throws FileNotFoundException if the input file is not found 
    * @throws IOException if an I/O error occurs while reading the input file
    * @throws ParseException if a parsing error occurs in the input file 
    */
   public void parseInner(File inputFile, int scope) throws FileNotFoundException, IOException, ParseException

   {
      // The file is recorded before its lines are read, so a later source of the same file is
      // skipped as soon as recursion reaches it.
      parsedFiles_.add(inputFile);
      List<String> lines = readLines(inputFile, false);
      Iterator<String> iter = lines.iterator();
      while (iter.hasNext()) {
         
         String line = iter.next();
         
         // Comment?
         if (line.startsWith(COMMENT_TOKEN)) {
            
            // comment filter
            line = "";
         }
         
         line = line.trim();
         
         // Any line containing ". " or "source " counts as a source command, so a value holding
         // either text also triggers a lookup for a file; the lookup is skipped unless that file
         // exists.
         if ((line.indexOf(". ") >= 0) || (line.indexOf("source ") >= 0)) {
            // Parse the sourced file as well
         
            int index = line.indexOf("source ");
            // "source " is preferred when both appear; the offsets 7 and 2 skip the keyword, so
            // "source /a/b x" yields "/a/b".
            if (index < 0)
               index = line.indexOf(". ") + 2;
            else
               index = line.indexOf("source ") + 7;
            
            String filename = line.substring(index);
    
            index = filename.indexOf(" ");
            if (index > 0) 
               filename = filename.substring(0, index);
            
            File subfile = new File(filename);
            if (subfile.exists()) {
               if (!parsedFiles_.contains(subfile)) {
                  parseInner(subfile, scope);
               }                  
            }
         }
         
         if (line.startsWith("setenv ")) {

            String setenvCommand = "setenv ";
            String subline = line.substring(setenvCommand.length());
            // The key keeps its trailing space, so value starts right after the first space; with
            // no space at all the key is empty and the value is the whole remainder.
            String key = subline.substring(0, (subline.indexOf(" ") + 1));
            String value = subline.substring(key.length());
            
            // Remove leading and trailing quotes
            while (value != null && value.startsWith("\"") && value.endsWith("\"")) {
               
               value = value.substring(1, (value.length() - 1));
            }
  
            // Trim the spaces from the key
            key = key.trim();
                     
            EnvironmentVariable environmentVariable = new EnvironmentVariable(scope, key, value);
            addEnvironmentVariable(environmentVariable);
         }

         // unsetenv takes everything after the keyword, so any trailing text becomes part of the
         // name, and it removes every earlier entry with that name, including ones read from
         // sourced files.
         if (line.indexOf("unsetenv ") >= 0) {

            String key = line.substring(line.indexOf("unsetenv ")+9);
 
            removeAllEnvironmentVariables(key);
         }
      }
   }
   
   /**
    * Writes the BMC cshrc file with the given variables and makes sure
    * the given cshrc file sources it.
    */
   public void writeBMCCshrc(File cshrc, File bmcCshrc, List<EnvironmentVariable> environmentVariables) throws IOException
   {
      // update cshrc to point to the bmc_cshrc file
      String source = "source " + bmcCshrc.getPath();
      // The source line is appended only once, so repeated installs do not keep adding it.
      if (!containsLine(cshrc, source)) {
         
         this.appendLine(cshrc, source);
      }
 
      // update bmc_cshrc with appropriate lines
      
      // first, read in the existing bmc_cshrc
      
      CshrcConfigurationFile pcf = new CshrcConfigurationFile();
      if (bmcCshrc.exists()) {
         try {
            pcf.parse(bmcCshrc, 0);
            
            List<EnvironmentVariable> originals = pcf.getVariables();
            // The caller's list is modified in place: existing entries go first so that the
            // caller's values are written later in the file.
            environmentVariables.addAll(0, originals);
         }
         catch (Exception e) {
            // ignore - treat the bmc_cshrc as empty
         } 
      }
      
      List<String> lines = new ArrayList<String>();
      
      // Build the list of current updated bmc_cshrc lines
      Iterator<EnvironmentVariable> iter = environmentVariables.iterator();
      while (iter.hasNext()) {
         
         EnvironmentVariable environmentVariable = iter.next();
         String currentLine = variableAsString(environmentVariable);
         
         // An identical line that is seen again is moved to the end, keeping the latest position
         // and removing duplicates; lines that differ only in value are all kept.
         if (lines.contains(currentLine)) {
            
            lines.remove(currentLine);
         }
         lines.add(currentLine);
      }
      
      this.writeLines(lines, bmcCshrc);
   }
   
   /**
    * Converts an <code>EnvironmentVariable</code> to a formatted bmc_cshrc line.
    * @param environmentVariable the environment variable to convert
    * @return a formatted representation of the environment variable
    */
   public String variableAsString(EnvironmentVariable environmentVariable)
   {
      String result = null;
      
      if (environmentVariable != null) {
         
         result = "setenv " + environmentVariable.getName() + " ";
         String value = environmentVariable.getValue();

         // Strip any surrounding quotes before quoting the value
         while (value != null && value.startsWith("\"") && value.endsWith("\"")) {
            
            value = value.substring(1, (value.length() - 1));
         }

         // Every value is written wrapped in exactly one pair of double quotes, whatever quoting
         // it had before.
         result += "\"" + value + "\"";
      }
      
      return result;
   }
   
   /**
    * Returns the list of the variables parsed/added.
    * @return the list of variables parsed/added
    */
   public List<EnvironmentVariable> getVariables()
   {
      return entries_;
   }
   
   /**
    * Adds the specified environment variable to the profile file.
    * @param cshrc
    * @param environmentVariable
    * @throws IOException
    */
    public void addEnvironmentVariableToFile(File cshrc, EnvironmentVariable environmentVariable) throws IOException
    {
       if (environmentVariable != null) {
          
          this.addEnvironmentVariable(environmentVariable);
          this.appendLine(cshrc, this.variableAsString(environmentVariable));
       }
    }
    
    /**
     * Removes the specified environment variable from the profile file.
     * @param cshrc
     * @param environmentVariable the partial name/value to match on removal
     * @return true if a matching variable line was removed
     * @throws IOException
     */
    public boolean removeEnvironmentVariableFromFile(File cshrc, EnvironmentVariable environmentVariable) throws IOException
    {
       boolean result = false;
       
       if (environmentVariable != null) {
          
          visitedFiles_.add(cshrc);
          try {
          this.removeEnvironmentVariable(environmentVariable);
          
          String name = environmentVariable.getName();
          String value = environmentVariable.getValue();
          
          if (name == null) {
             
             name = "";
          }
          
          if (value == null) {
             
             value = "";
          }
          else {
             
             while (value.startsWith("\"") && value.endsWith("\"")) {
                
                value = value.substring(1, (value.length() - 1));
             }
          }
          
          List<String> lines = readLines(cshrc, true);
          Iterator<String> iter = lines.iterator();
          while (iter.hasNext()) {
             
             String line = iter.next();
             
             // Three forms are accepted: the quoted form that is written now, the unquoted form,
             // and any setenv of the name whose value equals the given one after quotes are
             // stripped.
             if (line.equals(this.variableAsString(environmentVariable))) {
                
                iter.remove();
                result = true;
             }
             else if (line.equals(this.variableAsStringOld(environmentVariable))) {
                
                iter.remove();
                result = true;
             }
             else {
                
                if (line.startsWith("setenv " + name + " ")) { 
                   
                   // The offset of 8 is the length of "setenv " plus the space after the name.
                   String line2 = line.substring(name.length() + 8);
                   
                   while (line2.startsWith("\"") && line2.endsWith("\"")) {
                      
                      line2 = line2.substring(1, (line2.length() - 1));
                   }                
                   
                   if (line2.equals(value)) {
                      
                      iter.remove();
                      result = true;
                   }
                }
             }   
                                   
             // result covers the whole call, so once a line matches, no later source line is
             // followed.
             if (!result && ((line.indexOf(". ") >= 0) || (line.indexOf("source ") >= 0))) {
            
                int index = line.indexOf("source ");
                if (index < 0)
                   index = line.indexOf(". ") + 2;
                else
                   index = line.indexOf("source ") + 7;
                
                String filename = line.substring(index);
                
                index = filename.indexOf(" ");
                if (index > 0) 
                   filename = filename.substring(0, index);
                
                File subfile = new File(filename);
                if (subfile.exists() && !visitedFiles_.contains(subfile)) {
                   if (removeEnvironmentVariableFromFile(subfile, environmentVariable)) {
                      
                      result = true;
                   }                  
                }
             }
 
          }
          
          // A file left with no lines is deleted rather than kept as an empty file.
          if (lines.isEmpty()) {
             
            FileHelper.deleteFile(cshrc);
          }
          else {
             
            this.writeLines(lines, cshrc);
          }
          }
          finally {
             visitedFiles_.remove(cshrc);
          }
       }  
       return result;
    }
    
    /**
     * Removes all environment variables from the profile file.
     * @param cshrc
     * @param environmentVariable
     * @throws IOException
     */
    public void removeAllEnvironmentVariablesFromFile(File cshrc, EnvironmentVariable environmentVariable) throws IOException 
    {
       if (environmentVariable != null) {
          
          this.removeAllEnvironmentVariablesFromFile(cshrc, environmentVariable.getName());
       }
    }   
    
    /**
     * Removes all instances of the specified environment variable from the 
     * specified file.
     * @param cshrc the cshrc file to update
     * @param environmentVariableName the name of the environment variable 
     * to remove
     * @throws IOException if an I/O error occurs while updating the cshrc file
     */
    public void removeAllEnvironmentVariablesFromFile(File cshrc, String environmentVariableName) throws IOException 
    {
       if (environmentVariableName != null) {
          
          String unset = "unsetenv " + environmentVariableName;
          String var = "setenv " + environmentVariableName + " ";
          visitedFiles_.add(cshrc);
          try {
          List<String> lines = readLines(cshrc, false);
          Iterator<String> iter = lines.iterator();
          while (iter.hasNext()) {
             
             String line = iter.next();
             
             if ((line.indexOf(". ") >= 0) || (line.indexOf("source ") >= 0)) {
            
                int index = line.indexOf("source ");
                if (index < 0)
                   index = line.indexOf(". ") + 2;
                else
                   index = line.indexOf("source ") + 7;
                
                String filename = line.substring(index);
                
                index = filename.indexOf(" ");
                if (index > 0) 
                   filename = filename.substring(0, index);
                
                File subfile = getFile(filename);
                if (subfile.exists() && !visitedFiles_.contains(subfile)) {
                   
                   removeAllEnvironmentVariablesFromFile(subfile, environmentVariableName);
                }
             }
             
             if (line.equals(unset)) {
                
                iter.remove();
             }
             
             // Matches lines that begin with "setenv name" followed by a space;
             // the lines are not trimmed, so indented lines are not matched.
             if (line.startsWith(var)) {
                
                iter.remove();
             }
          }
          
          this.writeLines(lines, cshrc);
          }
          finally {
             visitedFiles_.remove(cshrc);
          }
          removeAllEnvironmentVariables(environmentVariableName);
       }
    }
    
    // protected methods
    protected File getFile(String filename) {
       return new File(filename);
    }
 

    // private helper methods
    
    private String variableAsStringOld(EnvironmentVariable environmentVariable)
    {
       String result = null;
       
       if (environmentVariable != null) {
          
          result = "setenv " + environmentVariable.getName() + " " + environmentVariable.getValue();
       }
       
       return result;
    }
    
    private void addEnvironmentVariable(EnvironmentVariable environmentVariable) {

       if (environmentVariable != null) {
          
          entries_.add(environmentVariable);
       }
    }
    
    private void removeEnvironmentVariable(EnvironmentVariable environmentVariable) {
       
       if (environmentVariable != null) {
          
          Iterator<EnvironmentVariable> iter = entries_.iterator();
          
          boolean done = false;
          while (iter.hasNext() && !done) {
             
             EnvironmentVariable current = iter.next();
             if (environmentVariable.equals(current)) {
                
                // Only the first equal entry is removed; removing through the list instead of the
                // iterator is fine only because the loop stops right away.
                entries_.remove(current);
                done = true;
             }
          }
       }
    }
    
    private void removeAllEnvironmentVariables(String environmentVariableName) {
       
       if (environmentVariableName != null) {
          
          Iterator<EnvironmentVariable> iter = entries_.iterator();
          
          while (iter.hasNext()) {
             
             EnvironmentVariable environmentVariable = iter.next();
             if (environmentVariableName.equals(environmentVariable.getName())) {
                
                iter.remove();
             }
          }
       }
    }
    
    private List<String> readLines(File file, boolean trim) throws IOException
    {
       List<String> result = null;
       
       // If FileHelper cannot read the file, it is read again with the platform default charset;
       // when that read also fails, the IOException reaches the caller.
       try {
      
          result = FileHelper.readLines(file, trim);
       }
       catch (Throwable t) {
      
          result = new ArrayList<String>();
          
          FileInputStream fis = null;
          InputStreamReader isr = null;
          BufferedReader reader = null;
          
          try {
             
             fis = new FileInputStream(file);
             
             isr = new InputStreamReader(fis);
             reader = new BufferedReader(isr);
             
             String line;
             
             while ((line = reader.readLine()) != null) {
                
                if (trim) {
                   
                   line = line.trim();
                }
                
                result.add(line);
             }
          }
          finally {
             
             if (reader != null) {
                
                try {
                   
                   reader.close();
                }
                catch (Throwable t2) {
                   
                   // Do nothing
                }
             }
             
             if (isr != null) {
                
                try {
                   
                   isr.close();
                }
                catch (Throwable t2) {
                   
                   // Do nothing
                }
             }
             
             if (fis != null) {
                
                try {
                   
                   fis.close();
                }
                catch (Throwable t2) {
                   
                   // Do nothing
                }
             }
          }
       }
 
       return result;
    }
    
    private void writeLines(List<String> lines, File outputFile) throws IOException
    {     
       try {
       
          FileHelper.createFile(outputFile);
          
          boolean utf8 = true;
          
          // FileHelper is used here as a test read: if it can read the existing file, the file is
          // rewritten as UTF-8, otherwise in the default charset, so a file that fails the test
          // keeps its encoding.
          try {
             
             FileHelper.readLines(outputFile, false);
          }
          catch (Throwable t) {
             
             utf8 = false;
          }
          
          FileOutputStream fos = null;
          OutputStreamWriter osw = null;
          BufferedWriter writer = null;
          
          try {
             
             // The file is truncated when it is opened, so a failure while writing leaves it
             // partly written.
             fos = new FileOutputStream(outputFile);
             if (utf8) {
                
                osw = new OutputStreamWriter(fos, "UTF-8");
             }
             else {
             
                osw = new OutputStreamWriter(fos);
             }
             
             writer = new BufferedWriter(osw);
             
             Iterator<String> iter = lines.iterator();
             
             while (iter.hasNext()) {
                
                String current = iter.next();
                
                writer.write(current);
                writer.newLine();
             }
             
             writer.flush();
          }
          finally {
          
             if (writer != null) {
                
                try {
                   
                   writer.close();
                }
                catch (Throwable t) {
                   
                   // Do nothing
                }
             }
             
             if (osw != null) {
                
                try {
                   
                   osw.close();
                }
                catch (Throwable t) {
                   
                   // Do nothing
                }
             }
             
             if (fos != null) {
                
                try {
                   
                   fos.close();
                }
                catch (Throwable t) {
                   
                   // Do nothing
                }
             }
          }
       }
       catch (IOException ioe) {
          
          Log.getInstance().logWarningMessage(this, "IOException occurred while writing to file", outputFile.toString());
          throw ioe;
       }
    }
    
    private void appendLine(File file, String line) throws IOException
    {
       List<String> lines = this.readLines(file, false);
       lines.add(line);
       this.writeLines(lines, file);
    }
    
    private boolean containsLine(File file, String line) throws IOException
    {
       boolean result = false;
       
       List<String> lines = this.readLines(file, false);
       Iterator<String> i = lines.iterator();
       while (i.hasNext() && !result) {
          
          String current = i.next();
          if (line.equals(current)) {
             
             result = true;
          }
       }
       
       return result;
    }

} // end class CshrcConfigurationFile
