package com.zaldetra.install.utility.platform.unix.osx;

import com.zaldetra.install.utility.logging.Log;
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

/**
 * OSX specific implementation of package management
 * 
 */
public class OSXPackageManagementHelperImpl extends AbstractPackageManagementHelperImpl
{

    /**
     * @see PackageManagementHelper
     */
    @Override
    public List<OsServicePack> getOsServicePacks() throws PlatformException
    {
        OperatingSystem os = new OperatingSystem();
        // It always throws; callers must expect PlatformException on this platform.
        throw new PlatformException("getOsServicePacks() not implemented on " + os.toString());
    }

    /**
     * @see PackageManagementHelper
     */
    @Override
    public List<OsPatch> getPatches() throws PlatformException
    {
        List<OsPatch> result = new ArrayList<OsPatch>();

        String rpmCommand = "rpm"; 
        final File rpmCommandFile = new File("/bin", rpmCommand);
        if (rpmCommandFile.exists())
        {
            rpmCommand = rpmCommandFile.getAbsolutePath();
        }
        
        // The format string makes rpm print one line per package with tab-separated fields, e.g.
        // "p\t (none)\t r". The spaces after each tab remain in the tokens.
        List<String> lines = getCommandOutput(rpmCommand, "-qa", "--qf", "%{PATCH}\\t %{OBSOLETES}\\t %{REQUIRENAME}\\n");
        
        // obsoletes and requires are not reset per line, so a short line inherits the values from
        // the previous line.
        String patch = "unknown";
        String obsoletes = "unknown"; 
        String requires = "unknowm"; 
                                
        // A single line of output is treated the same as none and yields an empty list.
        if (lines.size() > 1)
        {
            // loop through each row to visit each item in the resulting configuration data dump
            Iterator<String> iterator = lines.iterator();
            String patchLine = null;
            
            while (iterator.hasNext())
            {
                patchLine = iterator.next();
                if (patchLine.length() > 0)
                {
                    String[] tokens = patchLine.split("\\t");                
                    
                    patch = tokens[0]; // patch is always 1st (default is set above)
                    
                    if (tokens.length > 1)
                    {
                        obsoletes = tokens[1];
                        // Because of the leading space after each tab, a field printed as "
                        // (none)" does not equal "(none)" here; only an exact match is blanked.
                        if (obsoletes.equals("(none)")) // replace value if none 
                        {
                            obsoletes = "";
                        }
                    }
                    
                    if (tokens.length > 2)
                    {
                        requires = tokens[2];
                        if (requires.equals("(none)")) // replace value if none 
                        {
                            requires = "";
                        }
                    }
                 
                    // don't put anything in files with (none) for patch
                    if (!patch.equals("(none)"))
                    {
                        // create the OsPatch for more info
                        OsPatch osPatch = new OsPatch(patch, obsoletes, requires, "", "");
                        
                        // put result in list
                        result.add(osPatch);
                    }
                }
            }
        }
        return result;
    }

    /**
     * @see PackageManagementHelper
     */
    @Override
    public List<OsPackage> getPackages() throws PlatformException
    {
        List<OsPackage> result = new ArrayList<OsPackage>();
        
        String rpmCommand = "rpm";  
        final File rpmCommandFile = new File("/bin", rpmCommand);
        if (rpmCommandFile.exists())
        {
            rpmCommand = rpmCommandFile.getAbsolutePath();
        }
        
        // The fields are group, source rpm, name and summary, separated by tabs; the summary is
        // preceded by two spaces.
        List<String> lines = getCommandOutput(rpmCommand, "-qa", "--qf", "%{GROUP}\\t %{SOURCERPM}\\t %{NAME}\\t  %{SUMMARY}\\n");
        
        // instance and name carry over from the previous line when a line has fewer tokens.
        String instance = "unknown";
        String name = "unknown"; 
        String category = "unknowm"; 
                                
        if (lines.size() > 1)
        {
            // loop through each row to visit each item in the resulting configuration data dump
            Iterator<String> iterator = lines.iterator();
            String packageLine = null;
            
            while (iterator.hasNext())
            {
                packageLine = iterator.next();
                if (packageLine.length() > 0)
                {
                    String[] tokens = packageLine.split("\\t");                
                    
                    category = tokens[0]; // category is always 1st (default is set above)
                    
                    if (tokens.length > 1)
                    {
                        instance = tokens[1]; // instance
                    }
                    
                    // .src.rpm is stripped only when all four fields are present; a line with
                    // three tokens keeps the full source rpm name.
                    if (tokens.length > 3) // usually name and summary are same line
                    {
                        // chop .src.rpm part off
                        int end = instance.indexOf(".src.rpm");
                        if (end > 0)
                        {
                            instance = instance.substring(0, end);
                        }
                        
                        name = tokens[2] + " -" + tokens[3]; // name plus summary                        
                    }
                    else if (tokens.length > 2) // have just name for some reason
                    {
                        name = tokens[2];
                    }                 
                                        
                    // create the OsPackage for more info
                    OsPackage osPackage = new OsPackage(instance, category, name);
                    
                    // put result in list
                    result.add(osPackage);
                }
            }
        }

        return result;
    }

    
    // ########## PRIVATE METHODS ##########

    private List<String> getCommandOutput(String... theCommand)
    {
        List<String> outputLines = new ArrayList<String>();
        InteractiveProcessHelper interactiveProcessHelper =
            new  InteractiveProcessHelper(null, new ArrayList<String>(Arrays.asList(theCommand)));

        try
        {
            interactiveProcessHelper.execute();
            outputLines = interactiveProcessHelper.getLines();
        }
        catch (Exception e)
        {
            Log.getInstance().logThrowable(this, "Unable to get command output for", Arrays.toString(theCommand), e);
        }

        // An empty list is returned when the command throws, so callers can call size() on it.
        return outputLines;
    }
}
