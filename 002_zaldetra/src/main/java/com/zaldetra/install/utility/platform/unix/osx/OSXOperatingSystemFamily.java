package com.zaldetra.install.utility.platform.unix.osx;

import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Class designed to hold information the OSX Operating System Family.
 * 
 */
public final class OSXOperatingSystemFamily
{    
    /**
     * Tells if the input is a member of this operating system family
     *
     * @param theOperatingSystem the operating system providing operating system information
     *
     * @return boolean true if input is a member of this operating system family; otherwise false.
     */
    public static boolean isMember(OperatingSystem theOperatingSystem)
    {
        boolean result = false;

        if (theOperatingSystem != null)
        {
            String name = theOperatingSystem.getName();
            if (name != null)
            {
                // This is a substring match, so any name containing "OS X" qualifies.
                if (name.contains("OS X"))
                {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Tells if the "running on" operating system is 32-bit. This method will only
     * work for dealing with the current operating system.
     *
     * @param theOperatingSystem the operating system providing operating system information
     *
     * @return boolean false if the operating system is not a member of this family; otherwise if
     *                 <code>is64Bit()</code> is true <code>is32Bit()</code> will return false and so forth
     */
    public static boolean is32Bit(OperatingSystem theOperatingSystem)
    {
        boolean result = false;

        // need to make sure it's the current operating system
        OperatingSystem myOs = new OperatingSystem();
        // The 64-bit test runs uname on the local machine, so a non-local OperatingSystem is
        // rejected rather than answered wrongly.
        if (!myOs.equals(theOperatingSystem))
        {
            throw new IllegalArgumentException("is32Bit is only applicable for dealing with current local OS");
        }

        if (isMember(theOperatingSystem))
        {
            // This is derived from is64Bit, so a uname failure, which gives false there, makes the
            // system report as 32-bit.
            result = !is64Bit(theOperatingSystem);
        }

        return result;
    }

    /**
     * Tells if the "running on" operating system is 64-bit. This method will only
     * work for dealing with the current operating system.
     *
     * @param theOperatingSystem the operating system providing operating system information
     *
     * @return boolean false if the operating system is not a member of this family; otherwise if
     *                 <code>is64Bit()</code> is true <code>is32Bit()</code> will return false and so forth
     */
    public static boolean is64Bit(OperatingSystem theOperatingSystem)
    {
        // It stays false when the system is not a member or when uname fails, since every
        // Throwable is logged and swallowed.
        boolean result = false;

        // need to make sure it's the current operating system
        OperatingSystem myOs = new OperatingSystem();
        if (!myOs.equals(theOperatingSystem))
        {
            throw new IllegalArgumentException("is64Bit is only applicable for dealing with current local OS");
        }

        if (isMember(theOperatingSystem))
        {
            try
            {
                // check using "uname -a"
                List<String> lines = null;

                final List<String> command = new ArrayList<String>();
                String unameCommand = "uname"; //$NON-NLS-1$
                // The absolute path is preferred when it exists; otherwise the bare name is
                // resolved from the PATH.
                final File unameCommandFile = new File("/bin", unameCommand); //$NON-NLS-1$
                if (unameCommandFile.exists())
                {
                    unameCommand = unameCommandFile.getAbsolutePath();
                }
                command.add(unameCommand);
                command.add("-a");

                InteractiveProcessHelper interactiveProcessHelper =
                    new  InteractiveProcessHelper(command);

                interactiveProcessHelper.execute();

                lines = interactiveProcessHelper.getLines();
                for (String line : lines)
                {
                    // This is a loose match: any "64" anywhere in the uname -a line sets true, for
                    // example x86_64 or a version number containing 64.
                    if (line.contains("64"))
                    {
                        result = true;
                    }
                }
            }
            catch (Throwable t)
            {
                Log.getInstance().logThrowable(OSXOperatingSystemFamily.class, "Failed to run uname command", null, t);
            }
        }

        return result;
    }

    
    /**
     * Tells if the operating system is PPC.
     *
     * @param theOperatingSystem the operating system providing operating system information
     *
     * @return boolean false if the operating system is not a member of this family; otherwise <code>true</code>
     * if it is a PPC processor; <code>false</code> otherwise.
     */
    public static boolean isPPC(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        
        // isMember already returns false for null, so the explicit null test only guards the
        // dereference below.
        if (isMember(theOperatingSystem) && theOperatingSystem != null)
        {
            String architecture = theOperatingSystem.getArchitecture();
            // This is an exact, case-sensitive comparison with "ppc".
            if (architecture != null && architecture.equals("ppc"))
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.4", "OSX 10.5", etc.
     *
     * @param theOperatingSystem the operating system providing operating system information
     *
     * @return boolean true if the version matches this release; otherwise false
     */

    public static boolean is10Dot10(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                // This is a prefix test, so "10.10.5" matches.
                if (version.startsWith("10.10"))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.4", "OSX 10.5", etc.
     *
     * @param theOperatingSystem the operating system providing operating system information
     *
     * @return boolean true if the version matches this release; otherwise false
     */

    public static boolean is10Dot9(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                // This is a prefix test, so "10.9" and "10.9.5" both match.
                if (version.startsWith("10.9"))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.4", "OSX 10.5", etc.
     *
     * @param theOperatingSystem the operating system providing operating system information
     *
     * @return boolean true if the version matches this release; otherwise false
     */
    public static boolean is10Dot8(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                if (version.startsWith("10.8"))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.4", "OSX 10.5", etc.
     *
     * @param theOperatingSystem the operating system providing operating system information
     *
     * @return boolean true if the version matches this release; otherwise false
     */
    public static boolean is10Dot7(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                if (version.startsWith("10.7"))
                {
                    result = true;
                }
            }
        }
        return result;
    }

    
    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.4", "OSX 10.5", etc.
     *
     * @param theOperatingSystem the operating system providing operating system information
     *
     * @return boolean true if the version matches this release; otherwise false
     */
    public static boolean is10Dot6(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                if (version.startsWith("10.6"))
                {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.1", "OSX 10.2", etc.
     * 
     * @param theOperatingSystem the operating system providing operating system information
     *                                         
     * @return boolean true if the version matches this release; otherwise false
     */
    public static boolean is10Dot5(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                if (version.startsWith("10.5"))
                {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.1", "OSX 10.2", etc.
     * 
     * @param theOperatingSystem the operating system providing operating system information
     *                                         
     * @return boolean true if the version matches this release; otherwise false
     */
    public static boolean is10Dot4(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                if (version.startsWith("10.4"))
                {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.1", "OSX 10.2", etc.
     * 
     * @param theOperatingSystem the operating system providing operating system information
     *                                         
     * @return boolean true if the version matches this release; otherwise false
     */
    public static boolean is10Dot3(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                if (version.startsWith("10.3"))
                {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.1", "OSX 10.2", etc.
     * 
     * @param theOperatingSystem the operating system providing operating system information
     *                                         
     * @return boolean true if the version matches this release; otherwise false
     */
    public static boolean is10Dot2(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                if (version.startsWith("10.2"))
                {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.1", "OSX 10.2", etc.
     * 
     * @param theOperatingSystem the operating system providing operating system information
     *                                         
     * @return boolean true if the version matches this release; otherwise false
     */
    public static boolean is10Dot1(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                // This matches "10.1" and "10.1.x" only, not "10.10" through "10.19".
                if (version.equals("10.1") || version.startsWith("10.1."))
                {
                    result = true;
                }
            }
        }
        return result;
    }
    
    /**
     * Tells if the input is this particular OSX release. Examples are
     * "OSX 10.1", "OSX 10.2", etc.
     * 
     * @param theOperatingSystem the operating system providing operating system information
     *                                         
     * @return boolean true if the version matches this release; otherwise false
     */
    public static boolean is10Dot0(OperatingSystem theOperatingSystem)
    {
        boolean result = false;
        if (theOperatingSystem != null)
        {
            String version = theOperatingSystem.getVersion();
            if (version != null)
            {
                if (version.startsWith("10.0"))
                {
                    result = true;
                }
            }
        }
        return result;
    }


    
    /**
     * The class holds only static checks and is not meant to be instantiated.
     */
    private OSXOperatingSystemFamily()
    {
    }
}
