/*
 * Reports installed patches and packages by running showrev -p and pkginfo through runCommand and
 * parsing each output line into OsPatch or OsPackage objects. Service packs are refused with a
 * PlatformException. Each command prefers the copy in /usr/bin when it exists. runCommand turns an
 * interruption into an empty list and restores the thread's interrupt flag, so an interrupted
 * query yields an empty result rather than an exception.
 */
package com.zaldetra.install.utility.platform.unix.solaris;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.AbstractPackageManagementHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.OsPackage;
import com.zaldetra.install.utility.platform.OsPatch;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SolarisPackageManagementHelperImpl
    extends AbstractPackageManagementHelperImpl
{

    /**
     * These are the labels getPatches cuts each showrev line at, one after another, in exactly
     * this order.
     */
    private static final String PATCH = "Patch:";
    private static final String OBSOLETES = "Obsoletes:";
    private static final String REQUIRES = "Requires:";
    private static final String INCOMPATIBLES = "Incompatibles:";
    private static final String PACKAGES = "Packages:";

    @Override
    public List<OsServicePack> getOsServicePacks()
        throws PlatformException
    {
        OperatingSystem os = new OperatingSystem();
        // Always throws; the message names the current OS.
        throw new PlatformException( "getOsServicePacks() not implemented on " + os.toString() );
    }

    @Override
    public List<OsPatch> getPatches()
        throws PlatformException
    {
        List<OsPatch> result = new ArrayList<OsPatch>();

        List<String> outputLines = null;

        String showrevCommand = "showrev";
        File showrevCommandFile = new File( "/usr/bin", showrevCommand );
        if( showrevCommandFile.exists() )
        {
            showrevCommand = showrevCommandFile.getAbsolutePath();
        }
        String[] commandArray = new String[] {showrevCommand, "-p"};

        // runCommand returns an empty list when interrupted, so no patches are reported then.
        outputLines = runCommand( commandArray );

        Iterator<String> iter = outputLines.iterator();
        while( iter.hasNext() )
        {
            String line = iter.next();
            // Lines without a Patch: label are skipped.
            int index = line.indexOf( PATCH );
            if( index >= 0 )
            {
                // Each step keeps the text before the next label as one field and continues after
                // that label. So 'Patch: 100-01 Obsoletes: 99-02 Requires: 98-01 Incompatibles:
                // Packages: SUNWcsu' yields patch '100-01', obsoletes '99-02', requires '98-01',
                // incompatibles '' and packages 'SUNWcsu'.
                line = line.substring( index + PATCH.length() ).trim();
                index = line.indexOf( OBSOLETES );
                if( index >= 0 )
                {
                    String patch = line.substring( 0, index ).trim();
                    line = line.substring( index + OBSOLETES.length() ).trim();

                    index = line.indexOf( REQUIRES );
                    if( index >= 0 )
                    {
                        String obsoletes = line.substring( 0, index ).trim();
                        line = line.substring( index + REQUIRES.length() ).trim();

                        index = line.indexOf( INCOMPATIBLES );
                        if( index >= 0 )
                        {
                            String requires = line.substring( 0, index ).trim();
                            line = line.substring( index + INCOMPATIBLES.length() ).trim();

                            index = line.indexOf( PACKAGES );
                            if( index >= 0 )
                            {
                                String incompatibles = line.substring( 0, index ).trim();
                                String packages = line.substring( index + PACKAGES.length() ).trim();
                                // A patch is added only when all five labels appear in order; a
                                // line missing any one of them is dropped without logging.
                                result.add( new OsPatch( patch, obsoletes, requires,
                                        incompatibles, packages ) );
                            }
                        }
                    }
                }
            }
        }

        return result;
    }

    @Override
    public List<OsPackage> getPackages()
        throws PlatformException
    {
        List<OsPackage> result = new ArrayList<OsPackage>();

        List<String> outputLines = null;

        String pkginfoCommand = "pkginfo";
        File pkginfoCommandFile = new File( "/usr/bin", pkginfoCommand );
        if( pkginfoCommandFile.exists() )
        {
            pkginfoCommand = pkginfoCommandFile.getAbsolutePath();
        }
        String[] commandArray = new String[] {pkginfoCommand};

        outputLines = runCommand( commandArray );

        Iterator<String> iter = outputLines.iterator();
        while( iter.hasNext() )
        {
            // Each line is read as a category word, then a package instance word, then free text
            // for the name.
            String line = iter.next().trim();
            String category = ParsingHelper.getFirstNWords( line, "", 1 )[0];
            // Cuts the category off by its length, which relies on the trimmed line starting with
            // exactly the word ParsingHelper returned.
            line = line.substring( category.length() ).trim();
            String packageInstance = ParsingHelper.getFirstNWords( line, "", 1 )[0];
            // Everything after the instance, inner spaces included, becomes the names field. Every
            // output line produces one OsPackage, because no header or blank lines are filtered.
            String names = line.substring( packageInstance.length() ).trim();
            result.add( new OsPackage( packageInstance, category, names ) );
        }

        return result;
    }

    /**
     * Runs the command and returns its output lines, or an empty list if interrupted; the output buffer is
     * cleared after the lines are read.
     */
    private List<String> runCommand( String[] commandArray )
    {
        List<String> lines = null;

        // Arrays.asList gives a fixed-size list view of the array, used both to launch the process
        // and to describe the command in the log.
        List<String> commandList = Arrays.asList( commandArray );

        try
        {
            InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(
                    commandList );
            interactiveProcessHelper.execute();
            lines = interactiveProcessHelper.getLines();
            interactiveProcessHelper.clearOutput();
        }
        catch( InterruptedException ie )
        {
            // Restores the interrupt flag, which catching InterruptedException cleared, so callers
            // further up can still see the interruption.
            Thread.currentThread().interrupt();
            lines = new ArrayList<String>();
            Log.getInstance().logThrowable( this, "Unable to get command output",
                    StringHelper.encodeCommandLine( commandList ), ie );
        }

        return lines;
    }

}
