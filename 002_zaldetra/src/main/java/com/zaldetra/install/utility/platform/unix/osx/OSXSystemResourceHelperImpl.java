package com.zaldetra.install.utility.platform.unix.osx;

import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.AbstractSystemResourceHelperImpl;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.PlatformException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @see SystemResourceHelper
 * 
 */
public class OSXSystemResourceHelperImpl extends AbstractSystemResourceHelperImpl
{
    /**
     * @see SystemResourceHelper
     */
    @Override
    public String getKernelParameter(String theParameterName) throws PlatformException
    {
        String result = null;

        String sysctlCommand = "sysctl"; 
        File sysctlCommandFile = new File("/sbin", sysctlCommand);
        if (sysctlCommandFile.exists())
        {
            sysctlCommand = sysctlCommandFile.getAbsolutePath();
        }
        
        // get all info
        List<String> command = new ArrayList<String>();
        command.add(sysctlCommand);
        command.add("-a");
        
        List<String> lines = getCommandOutputLines(null, command);
        // A single line of output is treated as no data.
        if (lines.size() > 1)
        {
            // ignore case as values returned from osx machines are lower case
            String parameterLine = ListHelper.findLine(lines, theParameterName.toLowerCase());
            if (parameterLine != null)
            {
                // For a "name = value" line, tokens[2] is the value, e.g. "kern.maxproc = 1064"
                // gives "1064". A line in another format, such as "name: value", returns the wrong
                // token or throws.
                String[] tokens = parameterLine.split("\\s+");
                
                // the value is taken from the third whitespace-separated token
                result = tokens[2];
            }
        }
        return result;
    }

    /**
     * @see SystemResourceHelper
     */
    @Override
    public long getResourceControlParameter(String theParameterName) throws PlatformException
    {
        OperatingSystem os = new OperatingSystem();
        // It always throws; callers must expect PlatformException on this platform.
        throw new PlatformException("getResourcControlParameter() not implemented on " + os.toString());
    }

    /**
     * @see SystemResourceHelper
     */
    @Override
    public DiskSpace getPhysicalMemory() throws PlatformException
    {
        // A total of 0 is returned when free gives fewer than two lines.
        DiskSpace result = new DiskSpace(0L);
 
        // get bytes from free command...
        
        // # free
        //              total       used       free     shared    buffers     cached
        // Mem:      33109600   16846048   16263552          0     394408   15678728
        // Swap:     66114304      60480   66053824
               
        String freeCommand = "free"; 
        final File freeCommandFile = new File("/usr/bin", freeCommand);
        if (freeCommandFile.exists())
        {
            freeCommand = freeCommandFile.getAbsolutePath();
        }
        
        List<String> command = new ArrayList<String>();
        command.add(freeCommand);
        // -b asks free to report values in bytes.
        command.add("-b");
       
        List<String> lines = getCommandOutputLines(null, command);
        if (lines.size() > 1)
        {
            // findLine may return null when no Mem: line exists, and split would then throw.
            String memLine = ListHelper.findLine(lines, "Mem:");
            String[] tokens = memLine.split("\\s+");
            
            // expected format...
            // Mem:      4186137     3659197      526940       530540 
            // total       used       free     shared    buffers     cached
            // chop the first 1 tokens and take the next one as the value representing total
            result = new DiskSpace(tokens[1]);
        }
        
        return result;
    }

    /**
     * @see SystemResourceHelper
     */
    @Override
    public DiskSpace getAvailablePhysicalMemory() throws PlatformException
    {
        DiskSpace result = new DiskSpace(0L);
               
        String freeCommand = "free"; 
        final File freeCommandFile = new File("/usr/bin", freeCommand);
        if (freeCommandFile.exists())
        {
            freeCommand = freeCommandFile.getAbsolutePath();
        }
        
        List<String> command = new ArrayList<String>();
        command.add(freeCommand);
        command.add("-b");
       
        List<String> lines = getCommandOutputLines(null, command);
        if (lines.size() > 1)
        {
            String memLine = ListHelper.findLine(lines, "Mem:");
            String[] tokens = memLine.split("\\s+");
            
            // expected format...
            // Mem:      4186137     3659197      526940       530540 
            // total       used       free     shared    buffers     cached
            // take the fourth token as the value representing free
            result = new DiskSpace(tokens[3]);
        }
                
        return result;
   }


    /**
     * @see SystemResourceHelper
     */
    @Override
    public DiskSpace getSwapSpace() throws PlatformException
    {
        DiskSpace result = new DiskSpace(0L);

        String freeCommand = "free"; 
        final File freeCommandFile = new File("/usr/bin", freeCommand);
        if (freeCommandFile.exists())
        {
            freeCommand = freeCommandFile.getAbsolutePath();
        }
        
        List<String> command = new ArrayList<String>();
        command.add(freeCommand);
        command.add("-b");
       
        List<String> lines = getCommandOutputLines(null, command);
        if (lines.size() > 1)
        {
            String swapLine = ListHelper.findLine(lines, "Swap:");
            String[] tokens = swapLine.split("\\s+");
            
            // expected format...
            // Swap:       524284         460      523824 
            // total       used       free
            // chop the first 1 tokens and take the next one as the value representing total
            result = new DiskSpace(tokens[1]);
        }
                
        return result;
    }


    /**
     * @see SystemResourceHelper
     */
    @Override
    public DiskSpace getAvailableSwapSpace() throws PlatformException
    {
        DiskSpace result = new DiskSpace(0L);
               
        String freeCommand = "free"; 
        final File freeCommandFile = new File("/usr/bin", freeCommand);
        if (freeCommandFile.exists())
        {
            freeCommand = freeCommandFile.getAbsolutePath();
        }
        
        List<String> command = new ArrayList<String>();
        command.add(freeCommand);
        command.add("-b");
       
        List<String> lines = getCommandOutputLines(null, command);
        if (lines.size() > 1)
        {
            String swapLine = ListHelper.findLine(lines, "Swap:");
            String[] tokens = swapLine.split("\\s+");
            
            // expected format...
            // Swap:       524284         460      523824 
            // total       used       free
            // take the fourth token as the value representing free
            result = new DiskSpace(tokens[3]);
        }
                
        return result;
    }

    
    /**
     * @see SystemResourceHelper
     */
    @Override
    public DiskSpace getTotalDiskSpace(File thePartition) throws PlatformException
    {
        DiskSpace result = new DiskSpace(0L);
        
        // ask for total file space in kilo bytes only        
        String dfCommand = "df";
        final File dfCommandFile = new File("/bin", dfCommand);
        if (dfCommandFile.exists()) 
        {
            dfCommand = dfCommandFile.getAbsolutePath();
        }
        
        List<String> command = new ArrayList<String>();
        command.add(dfCommand);
        
        // human-readable output
        command.add("-h");
        // posix output
        command.add("-P");        
        // kilobytes per block
        command.add("-k");
        
        // add partition on end of list
        command.add(thePartition.getAbsolutePath());

        List<String> lines = getCommandOutputLines(null, command);

        if (getLastCommandExitValue() == 0)
        {
            // the line after the header holds the values
            if (lines.size() > 1)
            {
                String diskspaceLine = lines.get(1);
                String[] tokens = diskspaceLine.split("\\s+");
                
                // With POSIX output, tokens[1] is the 1024-blocks total, e.g. "100000" gives
                // "100000KB".
                result = new DiskSpace(tokens[1] + "KB");
            }
        }
        
        return result;
    }


    /**
     * @see SystemResourceHelper
     */
    @Override
    public DiskSpace getFreeDiskSpace(File thePartition) throws PlatformException
    {
        DiskSpace result = new DiskSpace(0L);
        
        // ask for free file space in kilo bytes only        
        String dfCommand = "df";
        final File dfCommandFile = new File("/bin", dfCommand);
        if (dfCommandFile.exists()) 
        {
            dfCommand = dfCommandFile.getAbsolutePath();
        }
        
        List<String> command = new ArrayList<String>();
        command.add(dfCommand);

        // human-readable output
        command.add("-h");
        // posix output
        command.add("-P");        
        // kilobytes per block
        command.add("-k");
        
        // add partition on end of list
        command.add(thePartition.getAbsolutePath());

        List<String> lines = getCommandOutputLines(null, command);

        if (getLastCommandExitValue() == 0)
        {
            // the line after the header holds the values
            if (lines.size() > 1)
            {
                String diskspaceLine = lines.get(1);
                String[] tokens = diskspaceLine.split("\\s+");
                
                // With POSIX output, tokens[3] is the available column.
                result = new DiskSpace(tokens[3] + "KB");
            }
        }
        
        return result;
    }

    /**
     * @see SystemResourceHelper
     */
    @Override
    public String getPartitionName(String theDirectory) throws PlatformException
    {
        String result = theDirectory;
        
        // first, make sure directory exists, going up parent to parent until we find one that does exist
        File directoryFile = new File(theDirectory);
        // It walks up to the nearest existing ancestor. If none exists, the input string is
        // returned unchanged.
        while (directoryFile != null && !directoryFile.exists())
        {
            directoryFile = directoryFile.getParentFile();
        }
        
        if (directoryFile == null)            
        {
            Log.getInstance().logWarningMessage(this, "No parent directory exists for directory", theDirectory);
        }
        else
        {
            // now that there is a valid parent directory, we can query df to find the partition on the correct line (the last one)
            String dfCommand = "df";
            final File dfCommandFile = new File("/bin", dfCommand);
            if (dfCommandFile.exists()) 
            {
                dfCommand = dfCommandFile.getAbsolutePath();
            }
            
            List<String> command = new ArrayList<String>();
            command.add(dfCommand);
            command.add(directoryFile.getAbsolutePath());
    
            List<String> lines = getCommandOutputLines(null, command);
     
            if (getLastCommandExitValue() == 0)
            {
                if (lines.size() > 1)
                {
                    // The last token of the last df line is the mount point, which is the value
                    // returned.
                    String line = lines.get(lines.size() - 1);
                    String[] tokens = line.split("\\s+");
                    int index = tokens.length - 1;
                    
                    result = tokens[index];
                }
            }
        }
        
        return result;
    }
}
