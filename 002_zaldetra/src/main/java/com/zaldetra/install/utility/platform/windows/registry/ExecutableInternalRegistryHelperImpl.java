package com.zaldetra.install.utility.platform.windows.registry;

import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.encode.PasswordEncoder;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Drives the bundled OsTool.exe to read and change the Windows registry, the way the services and
 * group helpers drive it: each operation writes its arguments to a UTF-8 input file in the
 * utilities directory (one token per line, "-registry" and the action first), runs the tool on
 * that file, and collects its output through the ProcessListener callbacks. Any error text or a
 * non-zero exit value marks the operation as failed.
 * <p>
 * The tool reports what it reads one item per line, each in the form "&lt;Item&gt; is
 * [&lt;text&gt;].": "Subkey is [name]." for each subkey, "Value is [name].", "Datatype is
 * [REG_SZ]." and "Data is [data]." for each value, and "Key is [path]." before the values of each
 * key of a recursive read. Data comes in the text form RegistryValue encodes it in (eight hex
 * digits for a DWORD, sixteen for a QWORD, NUL-separated entries for a multi-string).
 * <p>
 * The output fields carry state between a call and its callbacks, so one instance must not run
 * two operations at the same time.
 */
class ExecutableInternalRegistryHelperImpl extends AbstractInternalRegistryHelperImpl
   implements ProcessListener
{
   /**
    * Shared by every instance and used only to pick input file names; java.util.Random can be used
    * from several threads.
    */
   private static final Random RANDOM_NUMBER_GENERATOR = new Random();

   private static final String SUBKEY = "Subkey"; //$NON-NLS-1$
   private static final String KEY = "Key"; //$NON-NLS-1$
   private static final String VALUE = "Value"; //$NON-NLS-1$
   private static final String DATATYPE = "Datatype"; //$NON-NLS-1$
   private static final String DATA = "Data"; //$NON-NLS-1$

   /**
    * A new list is set before each run, so the list that runForOutput returns belongs to that run
    * only and is not changed by later runs.
    */
   private List<String> outputLines_;
   private String errorMessage_;

   ExecutableInternalRegistryHelperImpl()
   {
   }

   public void receiveNormalMessage(String message)
   {
      // Lines that arrive before the first run are dropped.
      if (outputLines_ != null)
         outputLines_.add(message);
   }

   /**
    * Only the most recent error line is kept. Any non-null value after a run marks it as failed.
    */
   public void receiveErrorMessage(String message)
   {
      errorMessage_ = message;
   }

   public void sendMessage(String message)
      throws IOException
   {
      // No input is sent to the process
   }

   /**
    * Creates the key, then writes the values and subkeys it carries: each subkey is created below
    * this key under its name, with its own values and subkeys. The first failure ends the
    * operation and is returned.
    */
   int createRegistryKey(ServerConnectionInformation connectionInformation, RegistryKey registryKey, boolean createParents, boolean local64Bit)
   {
      int result = RegistryHelper.REGISTRY_ERROR_FAILED_TO_DETERMINE_PATH;
      if (registryKey != null && registryKey.getPath() != null)
      {
         List<String> arguments = new ArrayList<String>();
         // The flag is sent as the token "true" or "false" on the line after its name.
         arguments.add("-create_parents"); //$NON-NLS-1$
         arguments.add(Boolean.toString(createParents));
         result = runForResult("-create_key", connectionInformation, registryKey, arguments, local64Bit, //$NON-NLS-1$
            RegistryHelper.REGISTRY_ERROR_FAILED_TO_CREATE_KEY);
         // Values are written only after the key exists. Each loop stops at the first result other
         // than success.
         Iterator<RegistryValue> valueIter = registryKey.getValues().iterator();
         while (result == RegistryHelper.REGISTRY_ERROR_SUCCESS && valueIter.hasNext())
         {
            result = createRegistryValue(connectionInformation, registryKey, valueIter.next(), local64Bit);
         }
         Iterator<RegistryKey> subkeyIter = registryKey.getSubkeys().iterator();
         while (result == RegistryHelper.REGISTRY_ERROR_SUCCESS && subkeyIter.hasNext())
         {
            RegistryKey subkey = subkeyIter.next();
            // A new child is built below this key by name, and the subkey's values and subkeys are
            // copied onto it.
            RegistryKey child = new RegistryKey(registryKey, subkey.getName());
            for (RegistryValue value : subkey.getValues())
               child.addValue(value);
            for (RegistryKey grandchild : subkey.getSubkeys())
               child.addSubkey(grandchild);
            // This key already exists at this point, so parents never need creating for the rest
            // of the subtree.
            result = createRegistryKey(connectionInformation, child, false, local64Bit);
         }
      }
      return result;
   }

   int createRegistryValue(ServerConnectionInformation connectionInformation, RegistryKey key, RegistryValue registryValue, boolean local64Bit)
   {
      int result = RegistryHelper.REGISTRY_ERROR_FAILED_TO_DETERMINE_PATH;
      if (key != null && key.getPath() != null)
      {
         // The checks run in order: key path, then value, then data. A value with no data is
         // refused before the tool is run.
         if (registryValue == null)
         {
            result = RegistryHelper.REGISTRY_ERROR_FAILED_TO_DETERMINE_VALUE_NAME;
         }
         else if (registryValue.getValue() == null)
         {
            result = RegistryHelper.REGISTRY_ERROR_FAILED_TO_DETERMINE_VALUE_VALUE;
         }
         else
         {
            List<String> arguments = new ArrayList<String>();
            arguments.add("-value_name"); //$NON-NLS-1$
            // A null name writes the default (unnamed) value, as RegistryKey.getValue reads it.
            arguments.add(registryValue.getName() == null ? "" : registryValue.getName()); //$NON-NLS-1$
            arguments.add("-value_datatype"); //$NON-NLS-1$
            // The numeric datatype is sent in its text form, for example REG_SZ.
            arguments.add(RegistryValue.translateDatatype(registryValue.getDatatype(), false));
            arguments.add("-value_data"); //$NON-NLS-1$
            arguments.add(registryValue.getValue());
            result = runForResult("-create_value", connectionInformation, key, arguments, local64Bit, //$NON-NLS-1$
               RegistryHelper.REGISTRY_ERROR_FAILED_TO_SET_VALUE);
         }
      }
      return result;
   }

   String[] readRegistrySubkeyNames(ServerConnectionInformation connectionInformation, RegistryKey registryKey, boolean local64Bit)
   {
      String[] result = null;
      // The result is null when the read failed, and an empty array when the key simply has no
      // subkeys.
      List<String> lines = runForOutput("-read_subkey_names", connectionInformation, registryKey, null, local64Bit); //$NON-NLS-1$
      if (lines != null)
         result = itemsOf(lines, SUBKEY).toArray(new String[0]);
      return result;
   }

   String[] readRegistryValueNames(ServerConnectionInformation connectionInformation, RegistryKey registryKey, boolean local64Bit)
   {
      String[] result = null;
      List<String> lines = runForOutput("-read_value_names", connectionInformation, registryKey, null, local64Bit); //$NON-NLS-1$
      if (lines != null)
         result = itemsOf(lines, VALUE).toArray(new String[0]);
      return result;
   }

   String readRegistryValueValue(ServerConnectionInformation connectionInformation, RegistryKey registryKey, String name, boolean local64Bit)
   {
      String result = null;
      // The value is read in a single tool run; a missing value and a failed run both give null.
      RegistryValue value = readRegistryValue(connectionInformation, registryKey, name, local64Bit);
      if (value != null)
         result = value.getValue();
      return result;
   }

   /**
    * The result is one of the RegistryValue.REG_* codes, or REGISTRY_ERROR_FAILED_TO_QUERY_VALUE
    * (negative) when the value cannot be read.
    */
   int readRegistryValueDatatype(ServerConnectionInformation connectionInformation, RegistryKey registryKey, String name, boolean local64Bit)
   {
      int result = RegistryHelper.REGISTRY_ERROR_FAILED_TO_QUERY_VALUE;
      RegistryValue value = readRegistryValue(connectionInformation, registryKey, name, local64Bit);
      if (value != null)
         result = value.getDatatype();
      return result;
   }

   /**
    * The returned key is a new key at the same place carrying the values read; with recurse set it
    * carries its whole subtree as well. The result is null when the key cannot be read.
    */
   RegistryKey readRegistryKey(ServerConnectionInformation connectionInformation, RegistryKey registryKey, boolean recurse, boolean local64Bit)
   {
      RegistryKey result = null;
      List<String> arguments = new ArrayList<String>();
      arguments.add("-recurse"); //$NON-NLS-1$
      arguments.add(Boolean.toString(recurse));
      List<String> lines = runForOutput("-read_key", connectionInformation, registryKey, arguments, local64Bit); //$NON-NLS-1$
      if (lines != null)
      {
         // The key is built new with the same head key and path, so the caller's key is left
         // unchanged.
         result = new RegistryKey(registryKey.getHeadKey(), registryKey.getPath());
         // Values listed before the first "Key is" line belong to the key itself.
         RegistryKey current = result;
         for (int i = 0; i < lines.size(); i++)
         {
            String line = lines.get(i);
            String path = itemOf(line, KEY);
            if (path != null)
            {
               // A "Key is" line moves the target to that key, creating any keys missing on the
               // way. A path outside this key's subtree sends the values that follow to the key
               // itself.
               current = findOrAddKey(result, path);
            }
            else if (itemOf(line, VALUE) != null)
            {
               // Datatype and data lines are consumed by valueOf, which looks ahead; they match
               // neither branch of this loop.
               RegistryValue value = valueOf(lines, i);
               if (value != null)
                  current.addValue(value);
            }
         }
      }
      return result;
   }

   /**
    * The result is null when the key or the value cannot be read. A null name reads the default
    * (unnamed) value.
    */
   RegistryValue readRegistryValue(ServerConnectionInformation connectionInformation, RegistryKey registryKey, String name, boolean local64Bit)
   {
      RegistryValue result = null;
      List<String> arguments = new ArrayList<String>();
      arguments.add("-value_name"); //$NON-NLS-1$
      arguments.add(name == null ? "" : name); //$NON-NLS-1$
      List<String> lines = runForOutput("-read_value", connectionInformation, registryKey, arguments, local64Bit); //$NON-NLS-1$
      if (lines != null)
      {
         // Only the first "Value is" line counts; any later one is ignored.
         for (int i = 0; i < lines.size() && result == null; i++)
         {
            if (itemOf(lines.get(i), VALUE) != null)
               result = valueOf(lines, i);
         }
      }
      return result;
   }

   int deleteRegistryKey(ServerConnectionInformation connectionInformation, RegistryKey registryKey, boolean recurse, boolean local64Bit)
   {
      int result = RegistryHelper.REGISTRY_ERROR_FAILED_TO_DETERMINE_PATH;
      if (registryKey != null && registryKey.getPath() != null)
      {
         List<String> arguments = new ArrayList<String>();
         arguments.add("-recurse"); //$NON-NLS-1$
         arguments.add(Boolean.toString(recurse));
         result = runForResult("-delete_key", connectionInformation, registryKey, arguments, local64Bit, //$NON-NLS-1$
            RegistryHelper.REGISTRY_ERROR_FAILED_TO_DELETE_KEY);
      }
      return result;
   }

   int deleteRegistryValue(ServerConnectionInformation connectionInformation, RegistryKey registryKey, String name, boolean local64Bit)
   {
      int result = RegistryHelper.REGISTRY_ERROR_FAILED_TO_DETERMINE_PATH;
      if (registryKey != null && registryKey.getPath() != null)
      {
         // Unlike reading and creating, a null name is refused here instead of standing for the
         // default value.
         if (name == null)
         {
            result = RegistryHelper.REGISTRY_ERROR_FAILED_TO_DETERMINE_VALUE_NAME;
         }
         else
         {
            List<String> arguments = new ArrayList<String>();
            arguments.add("-value_name"); //$NON-NLS-1$
            arguments.add(name);
            result = runForResult("-delete_value", connectionInformation, registryKey, arguments, local64Bit, //$NON-NLS-1$
               RegistryHelper.REGISTRY_ERROR_FAILED_TO_DELETE_VALUE);
         }
      }
      return result;
   }

   /**
    * Runs a changing action. The result is REGISTRY_ERROR_SUCCESS, failureCode when the tool
    * reported an error or a non-zero exit value, or REGISTRY_ERROR_FAILED when it could not be run.
    */
   private int runForResult(String action, ServerConnectionInformation connectionInformation, RegistryKey registryKey,
      List<String> arguments, boolean local64Bit, int failureCode)
   {
      // The result stays REGISTRY_ERROR_FAILED when runOsTool throws, for example when the input
      // file cannot be written.
      int result = RegistryHelper.REGISTRY_ERROR_FAILED;
      try
      {
         if (runOsTool(action, connectionInformation, registryKey, arguments, local64Bit))
            result = RegistryHelper.REGISTRY_ERROR_SUCCESS;
         else
            result = failureCode;
      }
      catch (Throwable t)
      {
         Log.getInstance().logThrowable(this, "Failed to run OsTool " + action, null, t); //$NON-NLS-1$
      }
      return result;
   }

   /**
    * Runs a reading action and returns the tool's output lines, or null when the key has no path,
    * the tool failed, or it could not be run.
    */
   private List<String> runForOutput(String action, ServerConnectionInformation connectionInformation, RegistryKey registryKey,
      List<String> arguments, boolean local64Bit)
   {
      List<String> result = null;
      if (registryKey != null && registryKey.getPath() != null)
      {
         try
         {
            if (runOsTool(action, connectionInformation, registryKey, arguments, local64Bit))
               result = outputLines_;
         }
         catch (Throwable t)
         {
            Log.getInstance().logThrowable(this, "Failed to run OsTool " + action, null, t); //$NON-NLS-1$
         }
      }
      return result;
   }

   /**
    * Writes the input file, runs OsTool on it and reports whether it succeeded: exit value 0 and no
    * error text. The input file may hold a decrypted password, so it is deleted on every path.
    */
   private boolean runOsTool(String action, ServerConnectionInformation connectionInformation, RegistryKey registryKey,
      List<String> arguments, boolean local64Bit)
      throws IOException
   {
      boolean result = false;
      File ostoolInputFile = null;

      try
      {
         String commandPath = CommandLineHelper.getUtilitiesDirectory();
         File osTool = new File(commandPath, "bin/ostool/OsTool.exe"); //$NON-NLS-1$
         String osToolPath = osTool.getAbsolutePath();
         // The path is quoted when it holds a space, as under "C:\Program Files".
         if (osToolPath.indexOf(" ") > 0) //$NON-NLS-1$
            osToolPath = '"' + osToolPath + '"';

         // Generate a unique name for the input file
         int nextI = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
         String inputFilename = "ostool-input-" + nextI + ".txt"; //$NON-NLS-1$ //$NON-NLS-2$
         ostoolInputFile = new File(commandPath, inputFilename);

         List<String> inputLines = new ArrayList<String>();
         // "-registry" and the action must be the first two lines of the input file.
         inputLines.add("-registry"); //$NON-NLS-1$
         inputLines.add(action);
         if (connectionInformation != null)
         {
            String serverName = connectionInformation.getServer();
            Credentials credentials =
               connectionInformation.getCredentialsValue(ServerConnectionInformation.CredentialsType.DEFAULT);
            if (serverName != null)
            {
               inputLines.add("-server_name"); //$NON-NLS-1$
               inputLines.add(serverName);
            }
            if (credentials != null)
            {
               String serverLogin = credentials.getLogin();
               // The decrypted password goes into the input file. The finally block deletes that
               // file, and the failure log masks the password.
               String serverPassword = credentials.getDecryptedPassword();
               if (serverLogin != null)
               {
                  inputLines.add("-server_login"); //$NON-NLS-1$
                  inputLines.add(serverLogin);
               }
               if (serverPassword != null)
               {
                  inputLines.add("-server_password"); //$NON-NLS-1$
                  inputLines.add(serverPassword);
               }
            }
         }
         // A flag with no value line after it.
         if (local64Bit)
            inputLines.add("-local_64bit"); //$NON-NLS-1$
         inputLines.add("-hkey"); //$NON-NLS-1$
         // The head key is sent in its text name form.
         inputLines.add(RegistryKey.translateHKEY(registryKey.getHeadKey(), false));
         inputLines.add("-key_path"); //$NON-NLS-1$
         inputLines.add(registryKey.getPath());
         if (arguments != null)
            inputLines.addAll(arguments);

         FileHelper.writeLines(inputLines, ostoolInputFile);

         List<String> commandList = new ArrayList<String>();
         commandList.add(osToolPath);
         commandList.add("-utf8_input_file"); //$NON-NLS-1$
         commandList.add(ostoolInputFile.getAbsolutePath());

         // Both fields are reset right before execution, so only callbacks from this run fill
         // them.
         outputLines_ = new ArrayList<String>();
         errorMessage_ = null;
         InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
         try
         {
            interactiveProcessHelper.execute();
         }
         catch (InterruptedException ie)
         {
            // An interrupt surfaces as an IOException, which runForResult and runForOutput catch
            // and log.
            throw new IOException(ie.getMessage());
         }
         int exitValue = interactiveProcessHelper.exitValue();

         // Either signal alone fails the run: error text with exit value 0 still counts as a
         // failure.
         if (errorMessage_ != null || exitValue != 0)
         {
            List<String> maskedInputLines = new ArrayList<String>();
            boolean lastWasPass = false;
            for (String line : inputLines)
            {
               // The line after each "-server_password" is masked, so the password is logged in
               // masked form.
               maskedInputLines.add(lastWasPass ? PasswordEncoder.maskPassword(line) : line);
               lastWasPass = line.equals("-server_password"); //$NON-NLS-1$
            }
            Log.getInstance().logWarningMessage(this, "OsTool failed with exit value " + exitValue + ": " + errorMessage_, //$NON-NLS-1$ //$NON-NLS-2$
               maskedInputLines.toString());
            errorMessage_ = null;
         }
         else
         {
            result = true;
         }
      }
      finally
      {
         // The file is null only when the run failed before a file name was chosen.
         if (ostoolInputFile != null)
            FileHelper.deleteFile(ostoolInputFile);
      }

      return result;
   }

   /**
    * The text between "&lt;item&gt; is [" and the closing "]." of a line, or null when the line
    * reports another item.
    */
   private static String itemOf(String line, String item)
   {
      String result = null;
      String prefix = item + " is ["; //$NON-NLS-1$
      // For example, "Value is [Path]." gives "Path" and "Data is []." gives "". A line that lacks
      // the closing "]." gives null.
      if (line != null && line.startsWith(prefix) && line.endsWith("].")) //$NON-NLS-1$
         result = line.substring(prefix.length(), line.length() - 2);
      return result;
   }

   private static List<String> itemsOf(List<String> lines, String item)
   {
      List<String> result = new ArrayList<String>();
      for (String line : lines)
      {
         String text = itemOf(line, item);
         if (text != null)
            result.add(text);
      }
      return result;
   }

   /**
    * Builds the value whose "Value is" line is at index, from the "Datatype is" and "Data is" lines
    * that follow it before the next value or key.
    */
   private static RegistryValue valueOf(List<String> lines, int index)
   {
      String name = itemOf(lines.get(index), VALUE);
      String datatype = null;
      String data = null;
      // The scan stops at the next value or key, so one value's lines are never mixed with the
      // next value's. The first datatype and data lines win; a missing data line leaves the data
      // null.
      for (int i = index + 1; i < lines.size() && itemOf(lines.get(i), VALUE) == null && itemOf(lines.get(i), KEY) == null; i++)
      {
         if (datatype == null)
            datatype = itemOf(lines.get(i), DATATYPE);
         if (data == null)
            data = itemOf(lines.get(i), DATA);
      }
      return new RegistryValue(name, data, RegistryValue.translateDatatype(datatype));
   }

   /**
    * Returns the key of the tree below root at the given full path, adding the missing keys on the
    * way. A path outside root's subtree is root itself.
    */
   private static RegistryKey findOrAddKey(RegistryKey root, String path)
   {
      RegistryKey result = root;
      String rootPath = root.getPath();
      // The path must start with the root path and a backslash, ignoring case, and go on past it.
      // For example, root "Software\App" and path "SOFTWARE\App\Sub\Deep" give the names "Sub" and
      // "Deep". A path equal to the root itself stays at the root.
      if (path.length() > rootPath.length() + 1 && path.regionMatches(true, 0, rootPath + "\\", 0, rootPath.length() + 1)) //$NON-NLS-1$
      {
         // The regular expression "\\\\" matches one backslash.
         String[] names = path.substring(rootPath.length() + 1).split("\\\\"); //$NON-NLS-1$
         for (String name : names)
         {
            RegistryKey subkey = result.getSubkey(name);
            if (subkey == null)
            {
               subkey = new RegistryKey(result, name);
               result.addSubkey(subkey);
            }
            result = subkey;
         }
      }
      return result;
   }

}
