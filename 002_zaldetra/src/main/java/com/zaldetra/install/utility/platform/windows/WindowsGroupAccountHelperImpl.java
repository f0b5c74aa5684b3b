/*
 * Carries out Windows group operations (create, delete, grant or revoke a named permission, list
 * permissions, look up an ID) by running the OsTool.exe executable found under bin/ostool in the
 * utilities directory. Each operation follows the same path: it writes flag and value lines to a
 * temporary input file, passes that file's path to OsTool.exe after -utf8_input_file, runs it
 * through an InteractiveProcessHelper, and deletes the file in a finally block. The helper reports
 * back through this object's ProcessListener callbacks, and receiveErrorMessage stores text in the
 * shared errorMessage_ field. Every operation except getGroupID clears that field first and checks
 * it after the run, raising an IOException if it was set.
 */
package com.zaldetra.install.utility.platform.windows;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.AbstractGroupAccountHelperImpl;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.GroupInformation;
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
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Vector;

/**
 * Acts both as the group helper and as the listener for each process it starts. All its operations
 * read and write the single errorMessage_ field, so calls on one instance must not overlap.
 */
public class WindowsGroupAccountHelperImpl extends AbstractGroupAccountHelperImpl
    implements ProcessListener
{
    /**
     * Returns OsTool's exit value. A nonzero exit with no error message reported is returned
     * rather than thrown, so callers must check the number themselves.
     */
    public int createGroup(
        NetworkInformation networkInformation,
        GroupInformation groupInformation)
        throws PlatformException, IOException
    {
        int result = 0;

        File ostoolInputFile = null;
        // Clears any message left from an earlier call on this instance, so only errors reported
        // during this run can make the method fail.
        errorMessage_ = null;

        try
        {
            String groupName = groupInformation.getGroupName();
            // The local flag is always sent, even when false, as the text true or false. The
            // domain, server and comment lines are added only when those values are non-null.
            String localGroup =
                Boolean.valueOf(groupInformation.getLocal())
                    .toString();
            String domainName =
                networkInformation.getDomainName();
            String serverName =
                networkInformation.getServerName();
            String groupComment =
                groupInformation.getGroupComment();

            // The executable and the temporary input file both sit under this directory, so it
            // must be writable as well as readable.
            String commandPath =
                CommandLineHelper
                    .getUtilitiesDirectory();

            File osTool =
                new File(
                    commandPath,
                    "bin/ostool/OsTool.exe");
            String osToolPath =
                osTool.getAbsolutePath();
            // Wraps the executable path in double quotes when it contains a space, for example a
            // directory such as Program Files.
            if (osToolPath.indexOf(" ") > 0)
            {
                osToolPath = "\"" + osToolPath + "\"";
            }

            // The random suffix keeps input files from different calls from clashing. For example,
            // 48213 gives the name ostool-input-48213.txt in the utilities directory.
            int nextI =
                RANDOM_NUMBER_GENERATOR
                    .nextInt(Integer.MAX_VALUE);
            if (nextI < 0)
            {
                nextI = -nextI;
            }

            String inputFilename =
                "ostool-input-" + nextI + ".txt";
            ostoolInputFile =
                new File(commandPath, inputFilename);
            // Flags and their values are written on separate lines, in pairs. For group Operators
            // as a local group the file reads -group, -create, -group_name, Operators,
            // -local_group, true, one item per line.
            List<String> inputLines =
                new ArrayList<String>();
            inputLines.add("-group");
            inputLines.add("-create");

            if (groupName != null)
            {
                inputLines.add("-group_name");
                inputLines.add(groupName);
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

            // Only the comment is passed through quoteIfNeeded, so a comment containing spaces is
            // written as a single quoted value.
            if (groupComment != null)
            {
                inputLines.add("-group_comment");
                inputLines.add(
                    quoteIfNeeded(groupComment));
            }

            // The file must be written before the process starts, because OsTool takes all its
            // arguments from this file and only the file path goes on the command line.
            FileHelper.writeLines(
                inputLines,
                ostoolInputFile);

            List<String> commandList =
                new ArrayList<String>();
            commandList.add(osToolPath);
            commandList.add("-utf8_input_file");
            commandList.add(
                ostoolInputFile.getAbsolutePath());
            // Passing this object as the listener lets the helper deliver error text to
            // receiveErrorMessage while the process runs.
            InteractiveProcessHelper interactiveProcessHelper =
                new InteractiveProcessHelper(
                    this,
                    commandList);

            // execute blocks until OsTool finishes. An interrupt is rethrown as an IOException
            // that carries only its message, to match the method's declared exceptions.
            try
            {
                interactiveProcessHelper
                    .execute();
            }

            catch (InterruptedException ie)
            {
                throw new IOException(
                    ie.getMessage());
            }

            result =
                interactiveProcessHelper.exitValue();

            // A reported error wins over the exit value: even an exit of 0 ends in an exception if
            // any error text arrived.
            if (errorMessage_ != null)
            {
                // The message is copied and the field cleared before the throw, so the instance is
                // left with no pending error.
                String tempErrorMessage =
                    errorMessage_;
                errorMessage_ = null;
                throw new IOException(
                    tempErrorMessage);
            }
        }

        finally
        {
            // The null check covers a failure before the file object was created, for example when
            // the utilities directory lookup throws. Once the file exists it is deleted on success
            // and on failure alike.
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(
                    ostoolInputFile);
            }
        }

        return (result);
    }

    /**
     * Same sequence as createGroup, with the -delete action and no comment line. It returns the
     * exit value unless an error message was reported.
     */
    public int deleteGroup(
        NetworkInformation networkInformation,
        GroupInformation groupInformation)
        throws PlatformException, IOException
    {
        int result = 0;

        File ostoolInputFile = null;
        errorMessage_ = null;

        try
        {
            String groupName = groupInformation.getGroupName();
            String localGroup =
                Boolean.valueOf(groupInformation.getLocal())
                    .toString();
            String domainName =
                networkInformation.getDomainName();
            String serverName =
                networkInformation.getServerName();

            String commandPath =
                CommandLineHelper
                    .getUtilitiesDirectory();

            File osTool =
                new File(
                    commandPath,
                    "bin/ostool/OsTool.exe");
            String osToolPath =
                osTool.getAbsolutePath();
            if (osToolPath.indexOf(" ") > 0)
            {
                osToolPath = "\"" + osToolPath + "\"";
            }

            int nextI =
                RANDOM_NUMBER_GENERATOR
                    .nextInt(Integer.MAX_VALUE);
            if (nextI < 0)
            {
                nextI = -nextI;
            }

            String inputFilename =
                "ostool-input-" + nextI + ".txt";
            ostoolInputFile =
                new File(commandPath, inputFilename);
            Vector<String> inputLines =
                new Vector<String>();
            inputLines.add("-group");
            inputLines.add("-delete");

            if (groupName != null)
            {
                inputLines.add("-group_name");
                inputLines.add(groupName);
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

            // The temporary file holds the group name and domain, and the finally block below
            // removes it even when the write or the run fails.
            FileHelper.writeLines(
                inputLines,
                ostoolInputFile);

            List<String> commandList =
                new ArrayList<String>();
            commandList.add(osToolPath);
            commandList.add("-utf8_input_file");
            commandList.add(
                ostoolInputFile.getAbsolutePath());
            InteractiveProcessHelper interactiveProcessHelper =
                new InteractiveProcessHelper(
                    this,
                    commandList);

            try
            {
                interactiveProcessHelper
                    .execute();
            }

            catch (InterruptedException ie)
            {
                throw new IOException(
                    ie.getMessage());
            }

            result =
                interactiveProcessHelper.exitValue();

            if (errorMessage_ != null)
            {
                String tempErrorMessage =
                    errorMessage_;
                errorMessage_ = null;
                throw new IOException(
                    tempErrorMessage);
            }
        }

        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(
                    ostoolInputFile);
            }
        }

        return (result);
    }

    /**
     * Same sequence as createGroup with the -grant_permission action. The permission line is added
     * only when both the Permission and its name are non-null, so a null permission still runs
     * OsTool without a -permission_name pair.
     */
    public int grantPermissionToGroup(
        NetworkInformation networkInformation,
        GroupInformation groupInformation,
        Permission permission)
        throws PlatformException, IOException
    {
        int result = 0;

        File ostoolInputFile = null;
        errorMessage_ = null;

        try
        {
            String groupName = groupInformation.getGroupName();
            String localGroup =
                Boolean.valueOf(groupInformation.getLocal())
                    .toString();
            String domainName =
                networkInformation.getDomainName();
            String serverName =
                networkInformation.getServerName();

            String commandPath =
                CommandLineHelper
                    .getUtilitiesDirectory();

            File osTool =
                new File(
                    commandPath,
                    "bin/ostool/OsTool.exe");
            String osToolPath =
                osTool.getAbsolutePath();
            if (osToolPath.indexOf(" ") > 0)
            {
                osToolPath = "\"" + osToolPath + "\"";
            }

            int nextI =
                RANDOM_NUMBER_GENERATOR
                    .nextInt(Integer.MAX_VALUE);
            if (nextI < 0)
            {
                nextI = -nextI;
            }

            String inputFilename =
                "ostool-input-" + nextI + ".txt";
            ostoolInputFile =
                new File(commandPath, inputFilename);
            Vector<String> inputLines =
                new Vector<String>();
            inputLines.add("-group");
            inputLines.add("-grant_permission");

            if (groupName != null)
            {
                inputLines.add("-group_name");
                inputLines.add(groupName);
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

            // Both checks are needed: the null test on permission stops getPermissionName being
            // called on null, and the second test keeps a null name from being written as a value
            // line.
            if ((permission != null)
                && (permission.getPermissionName() != null))
            {
                inputLines.add("-permission_name");
                inputLines.add(permission.getPermissionName());
            }

            FileHelper.writeLines(
                inputLines,
                ostoolInputFile);

            List<String> commandList =
                new ArrayList<String>();
            commandList.add(osToolPath);
            commandList.add("-utf8_input_file");
            commandList.add(
                ostoolInputFile.getAbsolutePath());
            InteractiveProcessHelper interactiveProcessHelper =
                new InteractiveProcessHelper(
                    this,
                    commandList);

            try
            {
                interactiveProcessHelper
                    .execute();
            }

            catch (InterruptedException ie)
            {
                throw new IOException(
                    ie.getMessage());
            }

            result =
                interactiveProcessHelper.exitValue();

            if (errorMessage_ != null)
            {
                String tempErrorMessage =
                    errorMessage_;
                errorMessage_ = null;
                throw new IOException(
                    tempErrorMessage);
            }
        }

        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(
                    ostoolInputFile);
            }
        }

        return (result);
    }

    /**
     * Mirrors grantPermissionToGroup with the -revoke_permission action. The inputs, null
     * handling, cleanup and error rules are the same, and it returns OsTool's exit value.
     */
    public int revokePermissionFromGroup(
        NetworkInformation networkInformation,
        GroupInformation groupInformation,
        Permission permission)
        throws PlatformException, IOException
    {
        int result = 0;

        File ostoolInputFile = null;
        errorMessage_ = null;

        try
        {
            String groupName = groupInformation.getGroupName();
            String localGroup =
                Boolean.valueOf(groupInformation.getLocal())
                    .toString();
            String domainName =
                networkInformation.getDomainName();
            String serverName =
                networkInformation.getServerName();

            String commandPath =
                CommandLineHelper
                    .getUtilitiesDirectory();

            File osTool =
                new File(
                    commandPath,
                    "bin/ostool/OsTool.exe");
            String osToolPath =
                osTool.getAbsolutePath();
            if (osToolPath.indexOf(" ") > 0)
            {
                osToolPath = "\"" + osToolPath + "\"";
            }

            int nextI =
                RANDOM_NUMBER_GENERATOR
                    .nextInt(Integer.MAX_VALUE);
            if (nextI < 0)
            {
                nextI = -nextI;
            }

            String inputFilename =
                "ostool-input-" + nextI + ".txt";
            ostoolInputFile =
                new File(commandPath, inputFilename);
            Vector<String> inputLines =
                new Vector<String>();
            inputLines.add("-group");
            inputLines.add("-revoke_permission");

            if (groupName != null)
            {
                inputLines.add("-group_name");
                inputLines.add(groupName);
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

            // As with grants, a missing permission or permission name sends no -permission_name
            // pair at all.
            if ((permission != null)
                && (permission.getPermissionName() != null))
            {
                inputLines.add("-permission_name");
                inputLines.add(permission.getPermissionName());
            }

            FileHelper.writeLines(
                inputLines,
                ostoolInputFile);

            List<String> commandList =
                new ArrayList<String>();
            commandList.add(osToolPath);
            commandList.add("-utf8_input_file");
            commandList.add(
                ostoolInputFile.getAbsolutePath());
            InteractiveProcessHelper interactiveProcessHelper =
                new InteractiveProcessHelper(
                    this,
                    commandList);

            try
            {
                interactiveProcessHelper
                    .execute();
            }

            catch (InterruptedException ie)
            {
                throw new IOException(
                    ie.getMessage());
            }

            result =
                interactiveProcessHelper.exitValue();

            if (errorMessage_ != null)
            {
                String tempErrorMessage =
                    errorMessage_;
                errorMessage_ = null;
                throw new IOException(
                    tempErrorMessage);
            }
        }

        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(
                    ostoolInputFile);
            }
        }

        return (result);
    }

    /**
     * Sends -query_permissions and builds the result from the lines the process helper collected,
     * so it returns a sorted list, possibly empty. Unlike the other operations, it does not look
     * at the exit value.
     */
    public List<Permission> getGroupPermissions(
        NetworkInformation networkInformation,
        GroupInformation groupInformation)
        throws PlatformException, IOException
    {
        List<Permission> result = null;

        File ostoolInputFile = null;
        errorMessage_ = null;

        try
        {
            String groupName = groupInformation.getGroupName();
            String localGroup =
                Boolean.valueOf(groupInformation.getLocal())
                    .toString();
            String domainName =
                networkInformation.getDomainName();
            String serverName =
                networkInformation.getServerName();

            String commandPath =
                CommandLineHelper
                    .getUtilitiesDirectory();

            File osTool =
                new File(
                    commandPath,
                    "bin/ostool/OsTool.exe");
            String osToolPath =
                osTool.getAbsolutePath();
            if (osToolPath.indexOf(" ") > 0)
            {
                osToolPath = "\"" + osToolPath + "\"";
            }

            int nextI =
                RANDOM_NUMBER_GENERATOR
                    .nextInt(Integer.MAX_VALUE);
            if (nextI < 0)
            {
                nextI = -nextI;
            }

            String inputFilename =
                "ostool-input-" + nextI + ".txt";
            ostoolInputFile =
                new File(commandPath, inputFilename);
            Vector<String> inputLines =
                new Vector<String>();
            inputLines.add("-group");
            inputLines.add("-query_permissions");

            if (groupName != null)
            {
                inputLines.add("-group_name");
                inputLines.add(groupName);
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

            FileHelper.writeLines(
                inputLines,
                ostoolInputFile);

            List<String> commandList =
                new ArrayList<String>();
            commandList.add(osToolPath);
            commandList.add("-utf8_input_file");
            commandList.add(
                ostoolInputFile.getAbsolutePath());
            InteractiveProcessHelper interactiveProcessHelper =
                new InteractiveProcessHelper(
                    this,
                    commandList);

            try
            {
                interactiveProcessHelper
                    .execute();
            }

            catch (InterruptedException ie)
            {
                throw new IOException(
                    ie.getMessage());
            }

            // The error check runs before parsing, so a reported error throws and no partial list
            // is returned.
            if (errorMessage_ != null)
            {
                String tempErrorMessage =
                    errorMessage_;
                errorMessage_ = null;
                throw new IOException(
                    tempErrorMessage);
            }

            // The list is created only after a clean run. If an exception escapes, the method
            // throws rather than returning the initial null.
            result =
                new ArrayList<Permission>();
            List<String> lines =
                interactiveProcessHelper
                    .getLines();
            // Only lines that start with two dashes are taken as permission entries. All other
            // output lines are skipped.
            for (String line : lines)
            {
                if (line.startsWith("--"))
                {
                    // Strips the two-dash marker and surrounding whitespace. For example, the line
                    // "--  SeBackupPrivilege " becomes "SeBackupPrivilege", which is wrapped in a
                    // new Permission.
                    line = line.substring(2).trim();
                    Permission permission =
                        new Permission(line);
                    result.add(permission);
                }
            }

            // Sorting uses Permission's natural ordering, so the order does not depend on the
            // order in which OsTool printed the entries.
            Collections.sort(result);
        }

        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(
                    ostoolInputFile);
            }
        }

        return (result);
    }

    /**
     * Never throws from the lookup itself. A null group, any Throwable from getGroupID, or an
     * empty ID all give false, and only a non-empty ID gives true.
     */
    public boolean isGroupValid(
        NetworkInformation networkInformation,
        GroupInformation groupInformation)
        throws PlatformException
    {
        boolean result = false;

        // A null group returns false without running OsTool.
        if (groupInformation != null)
        {
            try
            {
                String groupID =
                    getGroupID(
                        networkInformation,
                        groupInformation);
                if (groupID != null &&
                    groupID.length() != 0)
                {
                    result = true;
                }
            }

            catch (Throwable t)
            {
                // Catching Throwable also turns problems such as a null networkInformation, a
                // missing executable or a failed file write into a plain false.
                result = false;
            }
        }

        return (result);
    }

    /**
     * Sends the -get_sid action and returns the helper's captured output, but only when OsTool
     * exits with 0. Any other exit yields the empty string, not null.
     */
    public String getGroupID(
        NetworkInformation networkInformation,
        GroupInformation groupInformation)
        throws PlatformException
    {
        // The empty default is what isGroupValid treats as "no such group" when the exit value is
        // nonzero.
        String result = "";

        File ostoolInputFile = null;
        // This method clears errorMessage_ but never reads it afterwards. The result depends only
        // on the exit value, and a message received here stays in the field until the next
        // operation clears it.
        errorMessage_ = null;

        try
        {
            String groupName = groupInformation.getGroupName();
            String localGroup =
                Boolean.valueOf(
                    groupInformation.getLocal())
                    .toString();
            String domainName =
                networkInformation.getDomainName();
            String serverName =
                networkInformation.getServerName();

            String commandPath =
                CommandLineHelper
                    .getUtilitiesDirectory();

            File osTool =
                new File(
                    commandPath,
                    "bin/ostool/OsTool.exe");
            String osToolPath =
                osTool.getAbsolutePath();
            if (osToolPath.indexOf(" ") > 0)
            {
                osToolPath = "\"" + osToolPath + "\"";
            }

            int nextI =
                RANDOM_NUMBER_GENERATOR
                    .nextInt(Integer.MAX_VALUE);
            if (nextI < 0)
            {
                nextI = -nextI;
            }

            String inputFilename =
                "ostool-input-" + nextI + ".txt";
            ostoolInputFile =
                new File(commandPath, inputFilename);

            Vector<String> inputLines =
                new Vector<String>();
            inputLines.add("-group");
            inputLines.add("-get_sid");

            if (groupName != null)
            {
                inputLines.add("-group_name");
                inputLines.add(groupName);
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

            // This method declares only PlatformException, so a failed write is wrapped in one
            // with the IOException as its cause.
            try
            {
                FileHelper.writeLines(
                    inputLines,
                    ostoolInputFile);
            }

            catch (IOException ioe)
            {
                throw new PlatformException(
                    "Failed to write input file",
                    ioe);
            }

            List<String> commandList =
                new ArrayList<String>();
            commandList.add(osToolPath);
            commandList.add("-utf8_input_file");
            commandList.add(
                ostoolInputFile.getAbsolutePath());
            InteractiveProcessHelper interactiveProcessHelper =
                new InteractiveProcessHelper(
                    this,
                    commandList);

            try
            {
                interactiveProcessHelper
                    .execute();
            }

            catch (InterruptedException ie)
            {
                // The interrupt is rethrown as a PlatformException that keeps only the original
                // message.
                throw new PlatformException(
                    ie.getMessage());
            }

            int exitValue =
                interactiveProcessHelper.exitValue();

            // The output is used as-is, without trimming or line filtering, so any extra text the
            // process prints becomes part of the returned ID.
            if (exitValue == 0)
            {
                result =
                    interactiveProcessHelper
                        .getOutput();
            }
        }

        finally
        {
            if (ostoolInputFile != null)
            {
                FileHelper.deleteFile(
                    ostoolInputFile);
            }
        }

        return (result);
    }

    /**
     * Always throws a PlatformException naming the current operating system. No OsTool process is
     * started.
     */
    public int addUserToGroup(
        NetworkInformation networkInformation,
        UserInformation userInformation,
        GroupInformation groupInformation)
        throws PlatformException, IOException
    {
        OperatingSystem os = new OperatingSystem();
        throw new PlatformException(
            "addUserToGroup() not implemented on " +
                os.toString());
    }

    /**
     * Always throws, in the same way as addUserToGroup.
     */
    public int removeUserFromGroup(
        NetworkInformation networkInformation,
        UserInformation userInformation,
        GroupInformation groupInformation)
        throws PlatformException, IOException
    {
        OperatingSystem os = new OperatingSystem();
        throw new PlatformException(
            "removeUserFromGroup() not implemented on " +
                os.toString());
    }

    /**
     * Called by the process helper during execute. Each call overwrites the field, so when several
     * error lines arrive only the last one is kept and later thrown.
     */
    public void receiveErrorMessage(String message)
    {
        errorMessage_ = message;
    }

    /**
     * Normal output is ignored here. getGroupPermissions and getGroupID read output from the
     * process helper after it has run, not through this callback.
     */
    public void receiveNormalMessage(String message)
    {
    }

    /**
     * Nothing is written to the process, since every argument reaches OsTool through the input
     * file.
     */
    public void sendMessage(String message)
        throws IOException
    {
    }

    /**
     * Wraps the text in double quotes when it contains a space, otherwise returns it unchanged.
     * For example, "Build Admins" becomes "\"Build Admins\"" and "Admins" stays as it is. The
     * argument must be non-null.
     */
    private String quoteIfNeeded(
        String originalString)
    {
        String result = originalString;

        if (originalString.contains(" "))
        {
            result = "\"" + originalString + "\"";
        }

        return (result);
    }

    /**
     * Static, so every instance shares one generator. It is used only to build the names of the
     * temporary input files.
     */
    private static final Random RANDOM_NUMBER_GENERATOR =
        new Random();

    /**
     * Holds the last error text reported by the running process. Operations set it to null before
     * a run and back to null before throwing it.
     */
    private String errorMessage_;
}
