/*
 * Manages Windows user accounts, user permissions and group lookups by running OsTool.exe from the
 * utilities directory. Each tool-backed operation writes its arguments one per line into a
 * temporary input file named with a random number, then starts the tool with -utf8_input_file
 * pointing at that file. It then reads the exit code, the captured output, or a companion output
 * file. The class listens to the processes it starts: error text delivered to receiveErrorMessage
 * lands in errorMessage_, which the listening methods clear before each run and turn into an
 * exception afterwards. Temporary files are deleted in finally blocks whether the run succeeds or
 * throws.
 */
package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.AbstractUserAccountHelperImpl;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.NetworkInformation;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.Permission;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.UserInformation;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.processhelper.ProcessListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Implements ProcessListener so each InteractiveProcessHelper built with this can hand error lines
 * back. That makes errorMessage_ per-instance state shared by every method that registers the
 * listener.
 */
public class WindowsUserAccountHelperImpl
 extends AbstractUserAccountHelperImpl
 implements ProcessListener
{
                                                            // private members

    private String                       errorMessage_;

                                                            // public methods
    public boolean validateUser(NetworkInformation networkInfo,
                                UserInformation    userInfo)
      throws PlatformException,
             IOException
    {
        // Asks OsTool to check the login and decrypted password, optionally against the network
        // domain. It returns true only when the tool exits with 0, and false for any other exit
        // code. An error line reported during the run makes the call throw IOException instead,
        // whatever the exit code was.
        boolean   result         = false;
        File      ostoolInputFile = null;

        errorMessage_ = null;
        try
        {
            // userInfo and its credentials are dereferenced without a check, so both must be
            // non-null. A null networkInfo is allowed and simply leaves out the domain pair.
            Credentials credentials = userInfo.getCredentials();
            String      userName    = credentials.getLogin();
            String      password    = credentials.getDecryptedPassword();
            String      domainName  = null;
            if (networkInfo != null)
            {
                domainName = networkInfo.getDomainName();
            }

            // Builds the tool location under the utilities directory. java.io.File on Windows
            // accepts the forward slashes in "bin/ostool/OsTool.exe" as separators.
            String commandPath       = CommandLineHelper.getUtilitiesDirectory();
            File   osTool            = new File(commandPath, "bin/ostool/OsTool.exe");
            String osToolPath        = osTool.getAbsolutePath();
                   if (osToolPath.indexOf(" ") > 0)
                   {
                       osToolPath = "\"" + osToolPath + "\"";
                   }

            // nextInt(Integer.MAX_VALUE) returns a value from 0 to 2147483646, which only serves
            // to give each call its own input file name, such as ostool-input-48213.txt.
            int    nextI             = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
                   if (nextI < 0)
                   {
                       nextI = -nextI;
                   }

            // The input file is created in the utilities directory beside the tool, not in the
            // system temporary directory.
            String inputFilename     = "ostool-input-" + nextI + ".txt";
                   ostoolInputFile   = new File(commandPath, inputFilename);

            // Arguments are written as flag/value line pairs, for example -user, -validate,
            // -user_name, alice, -user_password, then the password. Each optional pair is skipped
            // when its value is null, so the tool sees only values that were supplied. Passing
            // them through the file keeps them off the process command line.
            List<String> inputLines  = new ArrayList<String>();
                         inputLines.add("-user");
                         inputLines.add("-validate");
                   if (userName != null)
                   {
                         inputLines.add("-user_name");
                         inputLines.add(userName);
                   }

                   if (password != null)
                   {
                         inputLines.add("-user_password");
                         inputLines.add(password);
                   }

                   if (domainName != null)
                   {
                         inputLines.add("-domain_name");
                         inputLines.add(domainName);
                   }

                         // Must complete before the process starts, because the tool reads its
                         // arguments from this file through -utf8_input_file.
                         FileHelper.writeLines(inputLines, ostoolInputFile);

            List<String> commandList = new ArrayList<String>();
                         commandList.add(osToolPath);
                         commandList.add("-utf8_input_file");
                         commandList.add(ostoolInputFile.getAbsolutePath());

            // Passing this registers the class as the listener, which is how error lines reach
            // receiveErrorMessage and therefore errorMessage_.
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
                                     try
                                     {
                                         interactiveProcessHelper.execute();
                                     }
                                     catch (InterruptedException ie)
                                     {
                                         // An interrupt while waiting is rethrown as IOException
                                         // carrying only its message, so callers deal with the
                                         // method's declared exception types only.
                                         throw new IOException(ie.getMessage());
                                     }
            // The exit value is read after execute has returned, that is, once the tool has
            // finished.
            int resultValue        = interactiveProcessHelper.exitValue();
            if (resultValue == 0)
            {
                result = true;
            }

            // Checked after the exit code, so a reported error line turns even an exit of 0 into
            // an IOException. The field is cleared before throwing so that state does not carry
            // into the next call.
            if (errorMessage_ != null)
            {
                String tempErrorMessage = errorMessage_;
                       errorMessage_ = null;

                throw new IOException(tempErrorMessage);
            }
        }
        finally
        {
            // ostoolInputFile stays null only if something failed before the File was built.
            // Otherwise the file, which holds the decrypted password for this call, is deleted
            // whether the tool succeeded, failed or threw.
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(ostoolInputFile);
            }
        }

        return result;
    }

    public int createUser(NetworkInformation networkInfo,
                          UserInformation    userInfo)
      throws PlatformException,
             IOException
    {
        // Creates a user through OsTool and returns the tool's exit code unchanged, leaving
        // callers to interpret non-zero values. As in validateUser, a reported error line throws
        // IOException instead of returning.
        int  result          = 0;
        File ostoolInputFile = null;

        errorMessage_ = null;
        try
        {
            Credentials credentials = userInfo.getCredentials();
            String      userName    = credentials.getLogin();
            String      password    = credentials.getDecryptedPassword();
            // Converts the local flag to the text "true" or "false". Unlike the optional pairs,
            // this flag is always written.
            String      localUser   = Boolean.valueOf(userInfo.getLocal()).toString();
            String      domainName  = null;
            String      serverName  = null;
            if (networkInfo != null)
            {
                domainName = networkInfo.getDomainName();
                serverName = networkInfo.getServerName();
            }

            // These three optional values are written only when non-null, and each passes through
            // quoteIfNeeded because it may contain spaces.
            String userComment      = userInfo.getUserComment();
            String userHomeDirectory = userInfo.getUserHomeDirectory();
            String userScriptPath   = userInfo.getUserScriptPath();

            String commandPath    = CommandLineHelper.getUtilitiesDirectory();
            File   osTool         = new File(commandPath, "bin/ostool/OsTool.exe");
            String osToolPath     = osTool.getAbsolutePath();
                   if (osToolPath.indexOf(" ") > 0)
                   {
                       osToolPath = "\"" + osToolPath + "\"";
                   }

            int nextI             = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
                if (nextI < 0)
                {
                    nextI = -nextI;
                }

            String inputFilename = "ostool-input-" + nextI + ".txt";
                   ostoolInputFile = new File(commandPath, inputFilename);

            List<String> inputLines = new ArrayList<String>();
                         inputLines.add("-user");
                         inputLines.add("-create");
                   if (userName != null)
                   {
                         inputLines.add("-user_name");
                         inputLines.add(userName);
                   }

                   if (password != null)
                   {
                         inputLines.add("-user_password");
                         inputLines.add(password);
                   }

                         // The -local_user pair is written even when no user name was given, so
                         // the tool always receives the local-versus-domain choice.
                         inputLines.add("-local_user");
                         inputLines.add(localUser);
                   if (domainName != null)
                   {
                         inputLines.add("-domain_name");
                         inputLines.add(domainName);
                   }

                   // The server pair comes from networkInfo alongside the domain. Both are absent
                   // when networkInfo is null.
                   if (serverName != null)
                   {
                         inputLines.add("-server_name");
                         inputLines.add(serverName);
                   }

                   if (userComment != null)
                   {
                         inputLines.add("-user_comment");
                         // Unlike the user name, password, domain and server, these values are
                         // quoted when they contain a space. For example, a home directory of
                         // D:\Users\Jo Smith is written as "D:\Users\Jo Smith".
                         inputLines.add(quoteIfNeeded(userComment));
                   }

                   if (userHomeDirectory != null)
                   {
                         inputLines.add("-user_home_directory");
                         inputLines.add(quoteIfNeeded(userHomeDirectory));
                   }

                   if (userScriptPath != null)
                   {
                         inputLines.add("-user_script_path");
                         inputLines.add(quoteIfNeeded(userScriptPath));
                   }

                         FileHelper.writeLines(inputLines, ostoolInputFile);

            List<String> commandList = new ArrayList<String>();
                         commandList.add(osToolPath);
                         commandList.add("-utf8_input_file");
                         commandList.add(ostoolInputFile.getAbsolutePath());

            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
                                     try
                                     {
                                         interactiveProcessHelper.execute();
                                     }
                                     catch (InterruptedException ie)
                                     {
                                         throw new IOException(ie.getMessage());
                                     }

                        // The exit code is stored first, but if an error line arrived, the
                        // IOException below replaces the return value.
                        result = interactiveProcessHelper.exitValue();
            if (errorMessage_ != null)
            {
                String tempErrorMessage = errorMessage_;
                       errorMessage_ = null;

                throw new IOException(tempErrorMessage);
            }
        }
        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(ostoolInputFile);
            }
        }

        return result;
    }

    public int deleteUser(NetworkInformation networkInfo,
                          UserInformation    userInfo)
      throws PlatformException,
             IOException
    {
        // Removes a user through OsTool. It follows the same flow as createUser but sends only
        // identity and location: user name, local flag, domain and server. No password is read or
        // written, and the tool's exit code is returned unchanged.
        int  result          = 0;
        File ostoolInputFile = null;

        errorMessage_ = null;
        try
        {
            Credentials credentials = userInfo.getCredentials();
            String      userName    = credentials.getLogin();
            // userInfo must be non-null. Its credentials supply only the login here.
            String      localUser   = Boolean.valueOf(userInfo.getLocal()).toString();
            String      domainName  = null;
            String      serverName  = null;
            if (networkInfo != null)
            {
                domainName = networkInfo.getDomainName();
                serverName = networkInfo.getServerName();
            }

            String commandPath    = CommandLineHelper.getUtilitiesDirectory();
            File   osTool         = new File(commandPath, "bin/ostool/OsTool.exe");
            String osToolPath     = osTool.getAbsolutePath();
                   if (osToolPath.indexOf(" ") > 0)
                   {
                       osToolPath = "\"" + osToolPath + "\"";
                   }

            int nextI             = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
                if (nextI < 0)
                {
                    nextI = -nextI;
                }

            String inputFilename = "ostool-input-" + nextI + ".txt";
                   ostoolInputFile = new File(commandPath, inputFilename);

            List<String> inputLines = new ArrayList<String>();
                         inputLines.add("-user");
                         // The action line directly after -user selects deletion. The remaining
                         // pairs identify which account to delete.
                         inputLines.add("-delete");
                   if (userName != null)
                   {
                         inputLines.add("-user_name");
                         inputLines.add(userName);
                   }

                         inputLines.add("-local_user");
                         inputLines.add(localUser);
                   if (domainName != null)
                   {
                         inputLines.add("-domain_name");
                         inputLines.add(domainName);
                   }

                   if (serverName != null)
                   {
                         inputLines.add("-server_name");
                         inputLines.add(serverName);
                   }

                         // The file holds no password for this action but is still removed in the
                         // finally block below.
                         FileHelper.writeLines(inputLines, ostoolInputFile);

            List<String> commandList = new ArrayList<String>();
                         commandList.add(osToolPath);
                         commandList.add("-utf8_input_file");
                         commandList.add(ostoolInputFile.getAbsolutePath());

            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
                                     try
                                     {
                                         interactiveProcessHelper.execute();
                                     }
                                     catch (InterruptedException ie)
                                     {
                                         throw new IOException(ie.getMessage());
                                     }

                        // As elsewhere, an error line throws IOException from the block below, and
                        // the exit code is returned only when no error line was reported.
                        result = interactiveProcessHelper.exitValue();
            if (errorMessage_ != null)
            {
                String tempErrorMessage = errorMessage_;
                       errorMessage_ = null;

                throw new IOException(tempErrorMessage);
            }
        }
        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(ostoolInputFile);
            }
        }

        return result;
    }

    public List<String> getGroups(String user)
      throws PlatformException
    {
        List<String> result            = new ArrayList<String>();
        File         ostoolInputFile   = null;
        // The output file uses the same random number as the input file, for example
        // ostool-output-48213.txt, because these queries read the tool's answer from a file rather
        // than from captured lines.
        File         ostoolOutputFile  = null;
        try
        {
            String commandPath      = CommandLineHelper.getUtilitiesDirectory();
            File   osTool           = new File(commandPath, "bin/ostool/OsTool.exe");
            String osToolPath       = osTool.getAbsolutePath();
                   if (osToolPath.indexOf(" ") > 0)
                   {
                       osToolPath = "\"" + osToolPath + "\"";
                   }

            // Use a random number for the filename
            int    nextI  = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
                   if (nextI < 0)
                   {
                       nextI = -nextI;
                   }

            String inputFilename    = "ostool-input-" + nextI + ".txt";
            String outputFilename   = "ostool-output-" + nextI + ".txt";
                   ostoolInputFile  = new File(commandPath, inputFilename);
                   ostoolOutputFile = new File(commandPath, outputFilename);

            List<String> inputLines = new ArrayList<String>();
                         inputLines.add("-user");
                         inputLines.add("-query_local_groups");
                         inputLines.add("-user_name");
            // user is not null-checked. A null name reaches userName.indexOf below and fails
            // there, and the catch turns that failure into a PlatformException.
            String      userName   = user;
                        inputLines.add(userName);
                        FileHelper.writeLines(inputLines, ostoolInputFile);

            // The command also names the output file, so every run in this method writes its group
            // list to that one file, and each new run overwrites it.
            String[] commandArray =
            { osToolPath,
              "-utf8_input_file", ostoolInputFile.getAbsolutePath(),
              "-utf8_output_file", ostoolOutputFile.getAbsolutePath()
            };
            // Arrays.asList returns a fixed-size list backed by the array. It can be reused
            // unchanged for all three runs because only the input file's contents change between
            // them.
            List<String>             commandList = Arrays.asList(commandArray);
            // Built without the listener, so error lines do not reach errorMessage_ here. Only the
            // exit code decides whether the output file is read.
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
                                     // An InterruptedException from execute is not handled
                                     // locally. The outer catch wraps it in PlatformException.
                                     interactiveProcessHelper.execute();
            int                      returnCode = interactiveProcessHelper.exitValue();

            if (returnCode == 0)
            {
                List<String> outputLines = FileHelper.readLines(ostoolOutputFile, null, false, 3);
                if (outputLines != null && outputLines.size() > 0)
                {
                    // Starts at index 1, so the first output line is never treated as a group. A
                    // line beginning with "--" loses that prefix and its surrounding spaces, so
                    // "-- Users" becomes "Users". A line reading exactly None is not added.
                    for (int i = 1; i < outputLines.size(); i++)
                    {
                        String group = outputLines.get(i);
                        if (group.startsWith("--"))
                        {
                            group = group.substring(2).trim();
                        }
                        if (!group.equals("None"))
                        {
                            result.add(group);
                        }
                    }
                }
            }
            // Clears the helper's captured output after each run, before the input file is
            // rewritten for the next query.
            interactiveProcessHelper.clearOutput();
            // Splits a name such as HOST\alice at the backslash, at index 4, giving serverName
            // HOST and userName alice. A name with no backslash, or one that starts with a
            // backslash, skips the server-specific local query and leaves serverName null.
            int  index = userName.indexOf('\\');
            String serverName = null;
            if (index > 0)
            {
                serverName = userName.substring(0, index);
                userName   = userName.substring(index + 1);
                // Reuses the list and the same input file, now adding -server_name so the
                // local-group query runs against that server for the bare user name.
                inputLines.clear();
                inputLines.add("-user");
                inputLines.add("-query_local_groups");
                inputLines.add("-user_name");
                inputLines.add(userName);
                inputLines.add("-server_name");
                inputLines.add(serverName);
                FileHelper.writeLines(inputLines, ostoolInputFile);
                // A fresh helper is needed for each run. commandList still points at the same
                // input and output files, which now hold the new arguments.
                interactiveProcessHelper = new InteractiveProcessHelper(commandList);
                interactiveProcessHelper.execute();
                returnCode = interactiveProcessHelper.exitValue();
                if (returnCode == 0)
                {
                    List<String> outputLines = FileHelper.readLines(ostoolOutputFile, null, false, 3);
                    if (outputLines != null && outputLines.size() > 0)
                    {
                        for (int i = 1; i < outputLines.size(); i++)
                        {
                            String group = outputLines.get(i);
                            if (group.startsWith("--"))
                            {
                                group = group.substring(2).trim();
                            }
                            if (!group.equals("None"))
                            {
                                result.add(group);
                            }
                        }
                    }
                }
                interactiveProcessHelper.clearOutput();
            }
            // The global-group query always runs. It uses the bare name after any split and adds
            // -server_name only when a SERVER\ prefix was found, so for plain alice it repeats the
            // first query's name.
            inputLines.clear();
            inputLines.add("-user");
            inputLines.add("-query_global_groups");
            inputLines.add("-user_name");
            inputLines.add(userName);
            if (serverName != null)
            {
                inputLines.add("-server_name");
                inputLines.add(serverName);
            }
            FileHelper.writeLines(inputLines, ostoolInputFile);
            interactiveProcessHelper = new InteractiveProcessHelper(commandList);
            interactiveProcessHelper.execute();
            returnCode = interactiveProcessHelper.exitValue();
            if (returnCode == 0)
            {
                List<String> outputLines = FileHelper.readLines(ostoolOutputFile, null, false, 3);
                if (outputLines != null && outputLines.size() > 0)
                {
                    for (int i = 1; i < outputLines.size(); i++)
                    {
                        String group = outputLines.get(i);
                        if (group.startsWith("--"))
                        {
                            group = group.substring(2).trim();
                        }
                        if (!group.equals("None"))
                        {
                            result.add(group);
                        }
                    }
                }
            }
            interactiveProcessHelper.clearOutput();
        }
        catch (Exception e)
        {
            // Wraps every exception, including write failures, interrupts and a null user, and
            // keeps it as the cause.
            throw new PlatformException("Failed to get groups for " + user, e);
        }
        finally
        {
            // Both temporary files are deleted on every path, including after the wrapping
            // exception above.
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(ostoolInputFile);
            }

            if (ostoolOutputFile != null)
            {
                FileHelper.deleteFile(ostoolOutputFile);
            }
        }

        // Comes back empty when every query exits non-zero or reports only None.
        return result;
    }

    public String getPrimaryGroup(String user)
      throws PlatformException
    {
        // getPrimaryGroup always throws on this platform. The message names the operating system
        // taken from OperatingSystem.toString.
        OperatingSystem os = new OperatingSystem();
        throw new PlatformException("getPrimaryGroup() not implemented on " + os.toString());
    }

    public int grantPermissionToUser(NetworkInformation networkInfo,
                                     UserInformation    userInfo,
                                     Permission         permission)
      throws PlatformException,
             IOException
    {
        // Asks OsTool to grant a named permission to the user. The flow and error handling match
        // createUser, and the tool's exit code is returned as is.
        int  result          = 0;
        File ostoolInputFile = null;

        errorMessage_ = null;
        try
        {
            Credentials credentials = userInfo.getCredentials();
            String      userName    = credentials.getLogin();
            // Sent as "true" or "false". Together with the domain and server values, it tells the
            // tool where the account lives.
            String      localUser   = Boolean.valueOf(userInfo.getLocal()).toString();
            String      domainName  = null;
            String      serverName  = null;
            if (networkInfo != null)
            {
                domainName = networkInfo.getDomainName();
                serverName = networkInfo.getServerName();
            }

            String commandPath       = CommandLineHelper.getUtilitiesDirectory();
            File   osTool            = new File(commandPath, "bin/ostool/OsTool.exe");
            String osToolPath        = osTool.getAbsolutePath();
                   if (osToolPath.indexOf(" ") > 0)
                   {
                       osToolPath = "\"" + osToolPath + "\"";
                   }

            int    nextI             = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
                   if (nextI < 0)
                   {
                       nextI = -nextI;
                   }

            String inputFilename     = "ostool-input-" + nextI + ".txt";
                   ostoolInputFile   = new File(commandPath, inputFilename);

            List<String> inputLines  = new ArrayList<String>();
                         inputLines.add("-user");
                         // The action line is the only difference from revokePermissionFromUser,
                         // which writes the same pairs in the same order.
                         inputLines.add("-grant_permission");
                   if (userName != null)
                   {
                         inputLines.add("-user_name");
                         inputLines.add(userName);
                   }

                         inputLines.add("-local_user");
                         inputLines.add(localUser);
                   if (domainName != null)
                   {
                         inputLines.add("-domain_name");
                         inputLines.add(domainName);
                   }

                   if (serverName != null)
                   {
                         inputLines.add("-server_name");
                         inputLines.add(serverName);
                   }

                   // The permission pair is written only when both the Permission and its name are
                   // non-null. Otherwise the tool receives the grant request without a permission
                   // named.
                   if (permission != null && permission.getPermissionName() != null)
                   {
                         inputLines.add("-permission_name");
                         inputLines.add(permission.getPermissionName());
                   }

                         FileHelper.writeLines(inputLines, ostoolInputFile);

            List<String> commandList = new ArrayList<String>();
                         commandList.add(osToolPath);
                         commandList.add("-utf8_input_file");
                         commandList.add(ostoolInputFile.getAbsolutePath());

            // Registers this as the listener, so a reported error line throws IOException below
            // even when the exit code is 0.
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
                                     try
                                     {
                                         interactiveProcessHelper.execute();
                                     }
                                     catch (InterruptedException ie)
                                     {
                                         throw new IOException(ie.getMessage());
                                     }

                  result = interactiveProcessHelper.exitValue();
            if (errorMessage_ != null)
            {
                String tempErrorMessage = errorMessage_;
                       errorMessage_ = null;

                throw new IOException(tempErrorMessage);
            }
        }
        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(ostoolInputFile);
            }
        }

        return result;
    }

    public int revokePermissionFromUser(NetworkInformation networkInfo,
                                        UserInformation    userInfo,
                                        Permission         permission)
      throws PlatformException,
             IOException
    {
        // Asks OsTool to revoke a named permission. It mirrors grantPermissionToUser line for line
        // except for the -revoke_permission action, and it returns the tool's exit code.
        int  result          = 0;
        File ostoolInputFile = null;

        errorMessage_ = null;
        try
        {
            Credentials credentials = userInfo.getCredentials();
            String      userName    = credentials.getLogin();
            String      localUser   = Boolean.valueOf(userInfo.getLocal()).toString();
            String      domainName  = null;
            String      serverName  = null;
            if (networkInfo != null)
            {
                domainName = networkInfo.getDomainName();
                serverName = networkInfo.getServerName();
            }

            String commandPath       = CommandLineHelper.getUtilitiesDirectory();
            File   osTool            = new File(commandPath, "bin/ostool/OsTool.exe");
            String osToolPath        = osTool.getAbsolutePath();
                   if (osToolPath.indexOf(" ") > 0)
                   {
                       osToolPath = "\"" + osToolPath + "\"";
                   }

            int    nextI             = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
                   if (nextI < 0)
                   {
                       nextI = -nextI;
                   }

            String inputFilename     = "ostool-input-" + nextI + ".txt";
                   ostoolInputFile   = new File(commandPath, inputFilename);

            List<String> inputLines  = new ArrayList<String>();
                         inputLines.add("-user");
                         inputLines.add("-revoke_permission");
                   if (userName != null)
                   {
                         inputLines.add("-user_name");
                         inputLines.add(userName);
                   }

                         inputLines.add("-local_user");
                         inputLines.add(localUser);
                   if (domainName != null)
                   {
                         inputLines.add("-domain_name");
                         inputLines.add(domainName);
                   }

                   if (serverName != null)
                   {
                         inputLines.add("-server_name");
                         inputLines.add(serverName);
                   }

                   // Same null rule as in grantPermissionToUser: a null permission or permission
                   // name leaves the pair out of the input file.
                   if (permission != null && permission.getPermissionName() != null)
                   {
                         inputLines.add("-permission_name");
                         inputLines.add(permission.getPermissionName());
                   }

                         FileHelper.writeLines(inputLines, ostoolInputFile);

            List<String> commandList = new ArrayList<String>();
                         commandList.add(osToolPath);
                         commandList.add("-utf8_input_file");
                         commandList.add(ostoolInputFile.getAbsolutePath());

            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
                                     try
                                     {
                                         interactiveProcessHelper.execute();
                                     }
                                     catch (InterruptedException ie)
                                     {
                                         throw new IOException(ie.getMessage());
                                     }

                  result = interactiveProcessHelper.exitValue();
            if (errorMessage_ != null)
            {
                String tempErrorMessage = errorMessage_;
                       errorMessage_ = null;

                throw new IOException(tempErrorMessage);
            }
        }
        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(ostoolInputFile);
            }
        }

        return result;
    }

    public List<Permission> getUserPermissions(NetworkInformation networkInfo,
                                               UserInformation    userInfo)
      throws PlatformException,
             IOException
    {
        // Lists the user's permissions by reading the tool's captured output through getLines, not
        // an output file. result is assigned only after the error check, so the method either
        // returns a list or throws.
        List<Permission> result = null;
        File             ostoolInputFile = null;

        errorMessage_ = null;
        try
        {
            Credentials credentials = userInfo.getCredentials();
            String      userName    = credentials.getLogin();
            String      localUser   = Boolean.valueOf(userInfo.getLocal()).toString();
            String      domainName  = null;
            String      serverName  = null;
            if (networkInfo != null)
            {
                domainName = networkInfo.getDomainName();
                serverName = networkInfo.getServerName();
            }

            String commandPath       = CommandLineHelper.getUtilitiesDirectory();
            File   osTool            = new File(commandPath, "bin/ostool/OsTool.exe");
            String osToolPath        = osTool.getAbsolutePath();
                   if (osToolPath.indexOf(" ") > 0)
                   {
                       osToolPath = "\"" + osToolPath + "\"";
                   }

            int    nextI             = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
                   if (nextI < 0)
                   {
                       nextI = -nextI;
                   }

            String inputFilename     = "ostool-input-" + nextI + ".txt";
                   ostoolInputFile   = new File(commandPath, inputFilename);

            List<String> inputLines  = new ArrayList<String>();
                         inputLines.add("-user");
                         // A query action takes the same identity pairs as grant and revoke but no
                         // permission name.
                         inputLines.add("-query_permissions");
                   if (userName != null)
                   {
                         inputLines.add("-user_name");
                         inputLines.add(userName);
                   }

                         inputLines.add("-local_user");
                         inputLines.add(localUser);
                   if (domainName != null)
                   {
                         inputLines.add("-domain_name");
                         inputLines.add(domainName);
                   }

                   if (serverName != null)
                   {
                         inputLines.add("-server_name");
                         inputLines.add(serverName);
                   }

                         FileHelper.writeLines(inputLines, ostoolInputFile);

            List<String> commandList = new ArrayList<String>();
                         commandList.add(osToolPath);
                         commandList.add("-utf8_input_file");
                         commandList.add(ostoolInputFile.getAbsolutePath());

            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
                                     try
                                     {
                                         interactiveProcessHelper.execute();
                                     }
                                     catch (InterruptedException ie)
                                     {
                                         throw new IOException(ie.getMessage());
                                     }

            // The exit code is not examined here. Only a reported error line stops the parse, by
            // throwing IOException.
            if (errorMessage_ != null)
            {
                String tempErrorMessage = errorMessage_;
                       errorMessage_ = null;

                throw new IOException(tempErrorMessage);
            }

            result = new ArrayList<Permission>();

            List<String> lines = interactiveProcessHelper.getLines();
            // Lines without a leading "--" are ignored. For example, "--  Backup files " becomes a
            // Permission built from "Backup files".
            for (String line : lines)
            {
                if (line.startsWith("--"))
                {
                    line = line.substring(2).trim();

                    Permission permission = new Permission(line);
                    result.add(permission);
                }
            }

            // Sorted by Permission's natural ordering, so the returned order does not depend on
            // the order of the tool's output lines.
            Collections.sort(result);
        }
        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(ostoolInputFile);
            }
        }

        return result;
    }

    public boolean isUserValid(String user)
      throws PlatformException
    {
        // Treats a user as valid when the SID lookup returns non-empty text. A null user returns
        // false without running the tool.
        boolean result = false;
        if (user != null)
        {
            try
            {
                String userID = getUserID(user);
                if (userID != null &&
                    userID.length() != 0)
                {
                    result = true;
                }
            }
            catch (Throwable t)
            {
                // Any Throwable, including PlatformException and runtime errors, is swallowed and
                // reported as false, so this overload never throws despite its declaration.
                result = false;
            }
        }

        return result;
    }

    public boolean isUserValid(NetworkInformation networkInformation,
                               UserInformation    userInformation)
      throws PlatformException
    {
        // The same rule applies using the network and account details. A null networkInformation
        // is passed through and only drops the domain and server pairs.
        boolean result = false;
        if (userInformation != null)
        {
            try
            {
                String userID = getUserID(networkInformation, userInformation);
                if (userID != null &&
                    userID.length() != 0)
                {
                    result = true;
                }
            }
            catch (Throwable t)
            {
                // Failures such as a userInformation without credentials end up here as false
                // rather than propagating.
                result = false;
            }
        }

        return result;
    }

    public boolean isPowerUser(String user)
      throws PlatformException
    {
        // isPowerUser always throws on this platform.
        OperatingSystem os = new OperatingSystem();
        throw new PlatformException("isPowerUser() not implemented on " + os.toString());
    }

    public String getUserID()
      throws PlatformException
    {
        // Looks up the SID of the user the JVM runs as, by delegating to the String overload.
        String user   = SystemProperties.getUserName();
        String result = getUserID(user);

        return result;
    }

    public String getUserID(String user)
      throws PlatformException
    {
        // Starts as the empty string and stays empty unless the tool exits with 0. That is why the
        // isUserValid methods test for non-empty text.
        String result          = "";
        File   ostoolInputFile = null;
        errorMessage_ = null;

        try
        {
            String commandPath       = CommandLineHelper.getUtilitiesDirectory();
            File   osTool            = new File(commandPath, "bin/ostool/OsTool.exe");
            String osToolPath        = osTool.getAbsolutePath();
                   if (osToolPath.indexOf(" ") > 0)
                   {
                       osToolPath = "\"" + osToolPath + "\"";
                   }

            int    nextI             = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
                   if (nextI < 0)
                   {
                       nextI = -nextI;
                   }

            String inputFilename     = "ostool-input-" + nextI + ".txt";
                   ostoolInputFile   = new File(commandPath, inputFilename);

            List<String> inputLines  = new ArrayList<String>();
                         inputLines.add("-user");
                         inputLines.add("-get_sid");
                   // A null or empty user leaves out the -user_name pair, so the input contains
                   // only -user and -get_sid.
                   if (user != null && !user.equals(""))
                   {
                         inputLines.add("-user_name");
                         inputLines.add(user);
                   }

                   // A write failure becomes PlatformException with only the message, matching
                   // this method's throws clause, which has no IOException.
                   try
                   {
                       FileHelper.writeLines(inputLines, ostoolInputFile);
                   }
                   catch (IOException ioe)
                   {
                       throw new PlatformException(ioe.getMessage());
                   }

            List<String> commandList = new ArrayList<String>();
                         commandList.add(osToolPath);
                         commandList.add("-utf8_input_file");
                         commandList.add(ostoolInputFile.getAbsolutePath());

            // Although the listener is registered, the result depends only on the exit code. An
            // error line stays in errorMessage_ until the next call resets it.
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
                                     try
                                     {
                                         interactiveProcessHelper.execute();
                                     }
                                     catch (InterruptedException ie)
                                     {
                                         throw new PlatformException(ie.getMessage());
                                     }

            int exitValue = interactiveProcessHelper.exitValue();
            if (exitValue == 0)
            {
                // Returns the helper's captured output text as is, without the "--" stripping used
                // for groups and permissions.
                result = interactiveProcessHelper.getOutput();
            }
        }
        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(ostoolInputFile);
            }
        }

        return result;
    }

    public String getUserID(NetworkInformation networkInfo,
                            UserInformation    userInfo)
      throws PlatformException
    {
        // Looks up the SID for the account described by userInfo and networkInfo. It returns the
        // captured output on exit code 0 and the empty string otherwise.
        String result          = "";
        File   ostoolInputFile = null;
        errorMessage_ = null;

        try
        {
            String userName          = userInfo.getCredentials().getLogin();
            // Written under the -local_group flag, whereas the account-changing methods send the
            // same "true" or "false" value as -local_user.
            String localGroup        = Boolean.valueOf(userInfo.getLocal()).toString();
            String domainName        = null;
            String serverName        = null;
            if (networkInfo != null)
            {
                domainName = networkInfo.getDomainName();
                serverName = networkInfo.getServerName();
            }

            String commandPath       = CommandLineHelper.getUtilitiesDirectory();
            File   osTool            = new File(commandPath, "bin/ostool/OsTool.exe");
            String osToolPath        = osTool.getAbsolutePath();
                   if (osToolPath.indexOf(" ") > 0)
                   {
                       osToolPath = "\"" + osToolPath + "\"";
                   }

            // Use a random number for the filename
            int    nextI             = RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
                   if (nextI < 0)
                   {
                       nextI = -nextI;
                   }

            String inputFilename     = "ostool-input-" + nextI + ".txt";
                   ostoolInputFile   = new File(commandPath, inputFilename);

            List<String> inputLines  = new ArrayList<String>();
                         inputLines.add("-user");
                         inputLines.add("-get_sid");
                   if (userName != null)
                   {
                         inputLines.add("-user_name");
                         inputLines.add(userName);
                   }

                         inputLines.add("-local_group");
                         inputLines.add(localGroup);
                   if (domainName != null)
                   {
                         inputLines.add("-domain_name");
                         inputLines.add(domainName);
                   }

                   if (serverName != null)
                   {
                         inputLines.add("-server_name");
                         inputLines.add(serverName);
                   }

                   try
                   {
                       FileHelper.writeLines(inputLines, ostoolInputFile);
                   }
                   catch (IOException ioe)
                   {
                       // Only write and interrupt failures are converted here. A null userInfo or
                       // credentials fails earlier with a runtime exception, which isUserValid
                       // catches.
                       throw new PlatformException(ioe.getMessage());
                   }

            List<String>             commandList = new ArrayList<String>();
                                     commandList.add(osToolPath);
                                     commandList.add("-utf8_input_file");
                                     commandList.add(ostoolInputFile.getAbsolutePath());

            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(this, commandList);
                                     try
                                     {
                                         interactiveProcessHelper.execute();
                                     }
                                     catch (InterruptedException ie)
                                     {
                                         throw new PlatformException(ie.getMessage());
                                     }

            int exitValue = interactiveProcessHelper.exitValue();
            if (exitValue == 0)
            {
                result = interactiveProcessHelper.getOutput();
            }
        }
        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(ostoolInputFile);
            }
        }

        return result;
    }

    public String getUsername()
    {
        // Returns the JVM's user name from SystemProperties without running the tool.
        return SystemProperties.getUserName();
    }

    public String getUMASK(String user)
      throws PlatformException
    {
        // getUMASK always throws on this platform.
        OperatingSystem os = new OperatingSystem();
        throw new PlatformException("getUMASK() not implemented on " + os.toString());
    }

    public String getHome(String user)
      throws PlatformException
    {
        // Only the current user's home can be returned. Any other name, including null when the
        // current name is set, throws PlatformException; a match returns
        // SystemProperties.getUserHome.
        if (!EqualsHelper.nullableEquals(user, getUsername()))
        {
            OperatingSystem os = new OperatingSystem();
            throw new PlatformException("getHome() cannot get home for anything other than current user on " + os.toString());
        }
        return SystemProperties.getUserHome();
    }

    public void receiveErrorMessage(String message)
    {
        // Called with each error line from a helper that received this as its listener. Each call
        // overwrites the field, so only the latest message survives to be thrown.
        errorMessage_ = message;
    }

    /**
     * Normal output is ignored by the listener. Methods that need it read it afterwards through
     * getOutput or getLines.
     */
    public void receiveNormalMessage(String message)
    {
    }

    /**
     * Does nothing, because all arguments reach the tool through the input file rather than
     * through its standard input.
     */
    public void sendMessage(String message)
      throws IOException
    {
    }

    /**
     * Wraps the value in double quotes when it contains a space anywhere, so "My
     * Scripts\logon.bat" is written with quotes and "logon.bat" is written as is. The value must
     * be non-null; every caller checks that before calling.
     */
    private String quoteIfNeeded(String originalString)
    {
        String result = originalString;
        if (originalString.contains(" "))
        {
            result = "\"" + originalString + "\"";
        }

        return result;
    }

    /**
     * One Random shared by all instances and methods. Its only use is to vary the temporary file
     * names.
     */
    private static final Random RANDOM_NUMBER_GENERATOR = new Random();

}
