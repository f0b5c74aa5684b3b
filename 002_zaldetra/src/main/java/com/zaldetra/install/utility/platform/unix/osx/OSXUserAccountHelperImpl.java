/*
 * Provides a Unix user-account helper variant where creating and deleting users are refused with a
 * PlatformException. Group membership and power-user status come from running system commands.
 * getGroups takes the single uid= line of `id <user>` from getIDCommandOutput and reduces it to
 * bare group names. isPowerUser runs `passwd -S <user>` and judges the output text. Both first
 * check the user with a fresh UserAccountHelper and return an empty list or false for an invalid
 * user. Each command prefers the binary in /usr/bin when it exists and otherwise passes the bare
 * command name.
 */
package com.zaldetra.install.utility.platform.unix.osx;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.NetworkInformation;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.UserAccountHelper;
import com.zaldetra.install.utility.platform.UserInformation;
import com.zaldetra.install.utility.platform.unix.UnixUserAccountHelperImpl;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class OSXUserAccountHelperImpl
    extends UnixUserAccountHelperImpl
{

    @Override
    public int createUser( NetworkInformation targetNetworkInformation,
            UserInformation userInformation )
        throws PlatformException, IOException
    {
        // Always throws, so accounts cannot be created through this helper on this platform; the
        // message names the current OS.
        OperatingSystem os = new OperatingSystem();
        throw new PlatformException( "createUser() not implemented on " + os.toString() );
    }

    @Override
    public int deleteUser( NetworkInformation targetNetworkInformation, UserInformation userInformation )
        throws PlatformException, IOException
    {
        // Refuses deletion unconditionally, in the same way as createUser.
        OperatingSystem os = new OperatingSystem();
        throw new PlatformException( "deleteUser() not implemented on " + os.toString() );
    }

    @Override
    public List<String> getGroups( String user )
        throws PlatformException
    {
        // Starts empty, so an invalid user returns an empty list.
        List<String> result = new ArrayList<String>();

        UserAccountHelper userAccountHelper = new UserAccountHelper();
        if( userAccountHelper.isUserValid( user ) )
        {
            try
            {
                // Yields the first line of id output containing uid=, or an empty string when id
                // fails or prints no such line.
                String outputLine = getIDCommandOutput( user );
                if( outputLine != null )
                {
                    // Splits on runs of whitespace, so 'uid=501(u) gid=20(staff)
                    // groups=20(staff),80(admin)' gives three tokens.
                    result = Arrays.asList( outputLine.split( "\\s+" ) );

                    Iterator<String> iter = result.iterator();
                    while( iter.hasNext() )
                    {
                        String groupLine = iter.next();
                        // The token holding groups= replaces the whole list with its
                        // comma-separated entries, here ['20(staff)', '80(admin)']; if no token
                        // matches, the whitespace tokens are kept as they are.
                        if( groupLine.indexOf( "groups=" ) != -1 )
                        {
                            int begin = groupLine.indexOf( '=' ) + 1;
                            result = Arrays.asList( groupLine.substring( begin ).split( "," ) );
                            break;
                        }
                    }

                    // Rewrites each entry in place to the text between its first '(' and first
                    // ')', turning the example into ['staff', 'admin']; set works on the
                    // fixed-size list from Arrays.asList because it does not change the size.
                    ListIterator<String> listIter = result.listIterator();
                    while( listIter.hasNext() )
                    {
                        String groupLine = listIter.next();
                        int begin = groupLine.indexOf( '(' ) + 1;
                        int end = groupLine.indexOf( ')' );
                        listIter.set( groupLine.substring( begin, end ) );
                    }
                }
            }
            catch( Exception e )
            {
                // Any exception, including the one substring raises for an entry without
                // parentheses, is logged rather than thrown, and the list as it stands at that
                // moment is returned.
                Log.getInstance().logThrowable( this, "Unable to get groups for " + user, null, e );
            }

        }

        return result;
    }

    @Override
    public boolean isPowerUser( String user )
        throws PlatformException
    {
        boolean result = false;

        UserAccountHelper userAccountHelper = new UserAccountHelper();
        if( userAccountHelper.isUserValid( user ) )
        {
            // Uses /usr/bin/passwd when that file exists; otherwise the bare command name is run.
            String passwdCommand = "passwd";
            File passwdCommandFile = new File( "/usr/bin", passwdCommand );
            if( passwdCommandFile.exists() )
            {
                passwdCommand = passwdCommandFile.getAbsolutePath();
            }

            List<String> command = new ArrayList<String>();
            command.add( passwdCommand );
            command.add( "-S" );
            command.add( user );

            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper( null, command, user );
            try
            {
                interactiveProcessHelper.execute();
                // The user counts as a power user unless the output carries the 'Only root can do
                // that.' refusal; an interrupted run leaves the result false.
                result = interactiveProcessHelper.getOutput().indexOf( "Only root can do that." ) < 0;
            }
            catch( InterruptedException ie )
            {
            }
        }

        return result;
    }

    private String getIDCommandOutput( String user )
    {
        List<String> outputLines = null;

        List<String> command = new ArrayList<String>();

        String idCommand = "id";
        File idCommandFile = new File( "/usr/bin", idCommand );
        if( idCommandFile.exists() )
        {
            idCommand = idCommandFile.getAbsolutePath();
        }
        command.add( idCommand );
        command.add( user );

        InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper( null, command );
        try
        {
            interactiveProcessHelper.execute();
            outputLines = interactiveProcessHelper.getLines();
        }
        catch( Exception e )
        {
            // A failure to run id is logged with the user name as detail and leaves outputLines
            // null, so an empty string is returned.
            Log.getInstance().logThrowable( this, "Unable to get UID line for", user, e );
        }

        String result = "";
        if( outputLines != null )
        {
            int size = outputLines.size();
            if( size > 0 )
            {
                Iterator<String> iter = outputLines.iterator();
                boolean done = false;
                // Stops at the first line containing uid= and ignores any later lines; with no
                // match the result stays an empty string.
                while( iter.hasNext() && !done )
                {
                    String line = iter.next();
                    if( line.indexOf( "uid=" ) != -1 )
                    {
                        result = line;
                        done = true;
                    }
                }
            }
        }

        return result;
    }

}
