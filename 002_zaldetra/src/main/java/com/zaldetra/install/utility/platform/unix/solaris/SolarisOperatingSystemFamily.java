/*
 * Provides static, non-instantiable tests that classify an OperatingSystem as a SunOS member, and
 * by architecture, bitness or release. Membership is a case-insensitive 'sunos' prefix on the
 * name, and the architecture tests return true only for members. The release tests look only at a
 * version prefix. The bitness tests run `isainfo -v`, so they require the given OS to equal a
 * freshly built local OperatingSystem and throw IllegalArgumentException otherwise. isX8664 can
 * reach that check through is64Bit.
 */
package com.zaldetra.install.utility.platform.unix.solaris;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SolarisOperatingSystemFamily
{

    private SolarisOperatingSystemFamily()
    {
    }

    public static boolean isMember( OperatingSystem os )
    {

        boolean result = false;

        if( os != null )
        {
            String name = os.getName();
            // Lower-casing first lets 'SunOS' match; a null OS or a null name gives false.
            if( name != null && name.toLowerCase().startsWith( "sunos" ) )
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean is32Bit( OperatingSystem os )
    {
        boolean result = false;

        // Compares against a new OperatingSystem describing this machine, because isainfo can only
        // report on the host it runs on.
        OperatingSystem myOs = new OperatingSystem();
        if( !myOs.equals( os ) )
        {
            throw new IllegalArgumentException(
                    "is32Bit is only applicable for dealing with current local OS" );
        }

        if( isMember( os ) )
        {
            // A non-member gives false here as well as from is64Bit, so on a local non-SunOS host
            // both checks return false.
            result = !is64Bit( os );
        }

        return result;
    }

    public static boolean is64Bit( OperatingSystem os )
    {
        boolean result = false;

        OperatingSystem myOs = new OperatingSystem();
        if( !myOs.equals( os ) )
        {
            throw new IllegalArgumentException(
                    "is64Bit is only applicable for dealing with current local OS" );
        }

        if( isMember( os ) )
        {
            // isainfo -v
            // executes isainfo
            // if output contains "64" then result is true
            try
            {
                // Uses /usr/bin/isainfo when it exists. Any line of its -v output containing '64',
                // such as one mentioning 64-bit applications, makes the result true.
                List<String> command = new ArrayList<String>();
                String isainfoCommand = "isainfo";
                File isainfoCommandFile = new File( "/usr/bin", isainfoCommand );
                if( isainfoCommandFile.exists() )
                {
                    isainfoCommand = isainfoCommandFile.getAbsolutePath();
                }
                command.add( isainfoCommand );
                command.add( "-v" );
                InteractiveProcessHelper interactiveProcessHelper =
                        new InteractiveProcessHelper( command );
                interactiveProcessHelper.execute();
                List<String> lines = interactiveProcessHelper.getLines();
                for( String line : lines )
                {
                    if( line.contains( "64" ) )
                    {
                        result = true;
                    }
                }
            }
            catch( Throwable t )
            {
                // Any Throwable, including a failed launch of isainfo, is logged and leaves the
                // result false.
                Log.getInstance().logThrowable( SolarisOperatingSystemFamily.class,
                        "Failed to run isainfo command", null, t );
            }
        }

        return result;
    }

    public static boolean isSparc( OperatingSystem os )
    {
        boolean result = false;

        if( isMember( os ) )
        {
            String architecture = os.getArchitecture();
            // This is a prefix match, so any architecture string that begins with sparc counts.
            if( architecture != null && architecture.startsWith( "sparc" ) )
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean isX86( OperatingSystem os )
    {
        boolean result = false;

        if( isMember( os ) )
        {
            String architecture = os.getArchitecture();
            // Requires x86 at the very start, while isX8664 accepts x86 anywhere in the string.
            if( architecture != null && architecture.startsWith( "x86" ) )
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean isX8664( OperatingSystem os )
    {
        boolean result = false;

        if( isMember( os ) )
        {
            String architecture = os.getArchitecture();
            // An exact 'x86_64' answers directly. Any other string containing x86, such as plain
            // 'x86', falls back to isainfo, which throws IllegalArgumentException unless os is the
            // local system.
            if( architecture != null && architecture.contains( "x86" ) )
            {
                if( architecture.equals( "x86_64" ) )
                {
                    result = true;
                }
                else
                {
                    result = is64Bit( os );
                }
            }
        }

        return result;
    }

    public static boolean isAMD64( OperatingSystem os )
    {
        boolean result = false;

        if( isMember( os ) )
        {
            String architecture = os.getArchitecture();
            // This is a substring match, so 'amd64' anywhere in the architecture string counts.
            if( architecture != null && architecture.contains( "amd64" ) )
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean isSolaris6( OperatingSystem os )
    {
        boolean result = false;

        if( os != null )
        {
            // Checks only the version prefix and not SunOS membership, so any OS reporting a
            // version that starts with 5.6 matches.
            String version = os.getVersion();
            if( version != null && version.startsWith( "5.6" ) )
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean isSolaris7( OperatingSystem os )
    {
        boolean result = false;

        if( os != null )
        {
            String version = os.getVersion();
            if( version != null && version.startsWith( "5.7" ) )
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean isSolaris8( OperatingSystem os )
    {
        boolean result = false;

        if( os != null )
        {
            String version = os.getVersion();
            if( version != null && version.startsWith( "5.8" ) )
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean isSolaris9( OperatingSystem os )
    {
        boolean result = false;

        if( os != null )
        {
            String version = os.getVersion();
            if( version != null && version.startsWith( "5.9" ) )
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean isSolaris10( OperatingSystem os )
    {
        boolean result = false;

        if( os != null )
        {
            // '5.10' and '5.11' are full four-character prefixes and the earlier releases differ
            // by their third character, so a version string matches at most one of these release
            // tests.
            String version = os.getVersion();
            if( version != null && version.startsWith( "5.10" ) )
            {
                result = true;
            }
        }

        return result;
    }

    public static boolean isSolaris11( OperatingSystem os )
    {
        boolean result = false;

        if( os != null )
        {
            String version = os.getVersion();
            if( version != null && version.startsWith( "5.11" ) )
            {
                result = true;
            }
        }

        return result;
    }

}
