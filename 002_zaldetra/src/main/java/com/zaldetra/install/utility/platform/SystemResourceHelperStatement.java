/*
 * Logs a snapshot of host resources as one info message: kernel parameters, resource control
 * parameters, system memory and partition disk space. validate() sorts the statement parameters
 * into the name lists and flag strings, and execute() reads them, so validate() must run on an
 * instance before execute() has anything to report. Each collector resolves tokens at execution
 * time, queries a fresh SystemResourceHelper and swallows its own failures. execute() joins
 * whatever came back into a comma-separated detail string.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementDelegate;
import com.zaldetra.install.utility.language.syntax.statement.extension.StatementParameter;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.logging.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This statement is responsible for logging system resource information.
 */
public class SystemResourceHelperStatement extends StatementDelegate {
    
    /**
     * Needed for object serialization.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * The name of all supported statement parameters.
     */
    private static final String PARAMETER_NAME_LOG_KERNEL_PARAMETER               = "logKernelParameter";
    /**
     * Each of these names may appear many times; the log and partition-name forms append to lists,
     * while the two flag forms keep only the last value seen.
     */
    private static final String PARAMETER_NAME_LOG_RESOURCE_CONTROL_PARAMETER     = "logResourceControlParameter";
    private static final String PARAMETER_NAME_LOG_SYSTEM_MEMORY                  = "logSystemMemory";
    private static final String PARAMETER_NAME_LOG_ALL_PARTITIONS                 = "logAllPartitions";
    private static final String PARAMETER_NAME_LOG_PARTITION_NAME                 = "logPartitionName";
    
    /**
     * The list of kernel parameter names.  These names need NOT be unique.
     */
    private List<String> kernelParameterNames_ = new ArrayList();
    
    /**
     * The list of resource control parameter names.  These names need NOT be unique.
     */
    private List<String> resourceControlParameterNames_ = new ArrayList();
    
    /**
     * The value indicating whether or not to log system memory.
     * It is decoded as a boolean, defaulting to <code>false</code>.
     */
    private String logSystemMemory_;
    
    /**
     * The list of partition names (or disk drive letters).  These names need NOT be unique.
     */
    private List<String> partitionNames_ = new ArrayList();
    
    /**
     * Controls whether or not all existing partitions are logged.
     * It is decoded as a boolean, defaulting to <code>false</code>.
     */
    private String logAllPartitions_;
    
    /**
     * The constructor.
     */
    public SystemResourceHelperStatement() {
    }
    
    /**
     * Gets the validation messages associated with the current state
     * of this object.
     */
    public LocalizationList validate() {
        // Fills the fields as a side effect and returns messages only for unrecognized parameter
        // names; a recognized name with any value produces no message.
        LocalizationList result = new LocalizationList();
        List<StatementParameter> unknownParameters = new ArrayList();
        
        // Validate the parameters of this object.
        List<StatementParameter> parameters = getParameters();
        Iterator<StatementParameter> iter = parameters.iterator();
        while (iter.hasNext()) {
            StatementParameter currentParameter = iter.next();
            String currentParameterName = currentParameter.getName();
            String currentParameterValue = currentParameter.getValue();
            
            if (currentParameterName.equals(PARAMETER_NAME_LOG_KERNEL_PARAMETER)) {
                // Values are stored unresolved; tokens are resolved later in the collectors, so
                // they reflect the state at execution time.
                kernelParameterNames_.add(new String(currentParameterValue));
                
            } else if (currentParameterName.equals(PARAMETER_NAME_LOG_RESOURCE_CONTROL_PARAMETER)) {
                resourceControlParameterNames_.add(new String(currentParameterValue));
                
            } else if (currentParameterName.equals(PARAMETER_NAME_LOG_SYSTEM_MEMORY)) {
                logSystemMemory_ = new String(currentParameterValue);
                
            } else if (currentParameterName.equals(PARAMETER_NAME_LOG_ALL_PARTITIONS)) {
                logAllPartitions_ = new String(currentParameterValue);
                
            } else if (currentParameterName.equals(PARAMETER_NAME_LOG_PARTITION_NAME)) {
                partitionNames_.add(new String(currentParameterValue));
                
            } else {
                // This parameterName is unknown.
                unknownParameters.add(currentParameter);
            }
        }
        // Every unknown parameter is collected first so all of them are reported in a single pass.
        appendParameterUnknownMessages(result, unknownParameters);
        return result;
    }
    
    /**
     * Executes the functional body of this statement.
     */
    public void execute() throws Throwable {
        try {
            // A comma is added before a section only when something is already in the buffer. With
            // only memory and partitions present, the result is "systemMemory=...,partitions=...".
            StringBuilder detailBuffer = new StringBuilder();
            
            List<KernelParameter> kernelParameters = getKernelParameters();
            // A null or empty list means nothing was requested or nothing was collected, and that
            // section is omitted.
            if (kernelParameters != null && kernelParameters.size() > 0) {
                detailBuffer.append("kernelParameters=" + ToStringHelper.toString(kernelParameters));
            }
            
            List<ResourceControlParameter> resourceControlParameters = getResourceControlParameters();
            if (resourceControlParameters != null && resourceControlParameters.size() > 0) {
                if (detailBuffer.length() > 0) {
                    detailBuffer.append(",");
                }
                detailBuffer.append("resourceControlParameters=" + ToStringHelper.toString(resourceControlParameters));
            }
            
            SystemMemory systemMemory = getSystemMemory();
            if (systemMemory != null) {
                if (detailBuffer.length() > 0) {
                    detailBuffer.append(",");
                }
                detailBuffer.append("systemMemory=" + systemMemory);
            }
            
            List<Partition> partitions = getPartitions();
            if (partitions != null && partitions.size() > 0) {
                if (detailBuffer.length() > 0) {
                    detailBuffer.append(",");
                }
                detailBuffer.append("partitions=" + ToStringHelper.toString(partitions));
            }
            
            // Log all these values.  Even if the list is empty.
            Log.getInstance().logInfoMessage(this, "Logging system resource values", detailBuffer.toString());
        } catch (Exception e) {
            // Failures are logged as severe and not rethrown, so a script running this statement
            // continues.
            Log.getInstance().logSevereMessage(this, "Error occured while retrieving system resource values", e.toString());
        }
    }
    
    /**
     * Gets the cloned value of this object.
     */
    public SystemResourceHelperStatement clone() {
        // Only the raw parameters and child nodes are copied, not the fields parsed by validate(),
        // so the clone needs its own validate() call before execute() reports anything.
        SystemResourceHelperStatement result = new SystemResourceHelperStatement();
        result.setParameters(cloneParameters());
        result.addNodes(cloneChildren());
        return result;
    }
    
    private List<KernelParameter> getKernelParameters() {
        List<KernelParameter> result = null;
        // Works on a copy so the iteration is independent of the field list.
        List<String> kernelParameterNames = new ArrayList(kernelParameterNames_);
        
        try {
            SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
            // The list is created before the loop, so a failure partway through returns the
            // entries gathered so far. For example, if the third name throws, the first two are
            // still logged.
            result = new ArrayList();
            Iterator<String> iter = kernelParameterNames.iterator();
            while (iter.hasNext()) {
                String current = resolveTokens(iter.next());
                // The helper substitutes "0" when the platform returns null, so the value is never
                // null here.
                String value = systemResourceHelper.getKernelParameter(current);
                
                KernelParameter kernelParameter = new KernelParameter();
                kernelParameter.setName(current);
                kernelParameter.setValue(value);
                result.add(kernelParameter);
            }
        } catch (Throwable t) {
            // Ignore this exception.
        }
        
        return result;
    }
    
    private List<ResourceControlParameter> getResourceControlParameters() {
        List<ResourceControlParameter> result = null;
        List<String> resourceControlParameterNames = new ArrayList(resourceControlParameterNames_);
        
        try {
            SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
            // Same partial-result behavior as the kernel list: an unsupported operating system
            // fails on the first lookup, leaving an empty list that execute() skips.
            result = new ArrayList();
            Iterator<String> iter = resourceControlParameterNames.iterator();
            while (iter.hasNext()) {
                String current = resolveTokens(iter.next());
                long value = systemResourceHelper.getResourceControlParameter(current);
                
                ResourceControlParameter resourceControlParameter = new ResourceControlParameter();
                resourceControlParameter.setName(current);
                resourceControlParameter.setValue(value);
                result.add(resourceControlParameter);
            }
        } catch (Throwable t) {
            // Ignore this exception.
        }
        
        return result;
    }
    
    private SystemMemory getSystemMemory() {
        SystemMemory result = null;
        // The flag is a string resolved at run time and decoded as a boolean, so a token can
        // switch memory logging on.
        boolean logSystemMemory = StringHelper.decodeBoolean(resolveTokens(logSystemMemory_), false);
        if (logSystemMemory) {
            try {
                SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
                // The object is created before any query, so a failure returns it partly filled.
                // For example, if getSwapSpace throws, only the two physical-memory values are
                // set.
                result = new SystemMemory();
                
                DiskSpace physicalMemory = systemResourceHelper.getPhysicalMemory();
                result.setPhysicalMemory(physicalMemory);
                
                DiskSpace availablePhysicalMemory = systemResourceHelper.getAvailablePhysicalMemory();
                result.setAvailablePhysicalMemory(availablePhysicalMemory);
                
                DiskSpace swapSpace = systemResourceHelper.getSwapSpace();
                result.setSwapSpace(swapSpace);
                
                DiskSpace availableSwapSpace = systemResourceHelper.getAvailableSwapSpace();
                result.setAvailableSwapSpace(availableSwapSpace);
            } catch (Throwable t) {
                // Ignore this exception.
            }
        }
        
        return result;
    }
    
    private List<Partition> getPartitions() {
        List<Partition> result = null;
        List<String> partitionNames = new ArrayList(partitionNames_);
        // Decoded the same way as the memory flag; when it is false, only the user-supplied names
        // are used.
        boolean logAllPartitions = StringHelper.decodeBoolean(resolveTokens(logAllPartitions_), false);
        
        // If the logAllPartitions statement parameter is enabled, then instead of the
        // partition names specified by the user, we instead should use all the
        // partition names found on the system.
        if (logAllPartitions) {
            File[] roots = File.listRoots();
            // The user names are replaced only when roots are returned, so a null result keeps the
            // configured list.
            if (roots != null) {
                partitionNames.clear();
                
                for (File root : roots) {
                    // Root paths also pass through resolveTokens and getPartitionName below, like
                    // the user-supplied names.
                    partitionNames.add(root.getAbsolutePath());
                }
            }
        }
        
        try {
            SystemResourceHelper systemResourceHelper = new SystemResourceHelper();
            result = new ArrayList();
            
            for (String partitionName : partitionNames) {
                // Normalizes a directory to its enclosing partition, and the normalized name is
                // what gets logged. Two directories on the same partition therefore produce two
                // entries with the same name.
                partitionName = systemResourceHelper.getPartitionName(resolveTokens(partitionName));
                File partitionFile = new File(partitionName);
                
                // Total and free space are both read from the same File built from the normalized
                // name.
                DiskSpace totalDiskSpace = systemResourceHelper.getTotalDiskSpace(partitionFile);
                DiskSpace freeDiskSpace = systemResourceHelper.getFreeDiskSpace(partitionFile);
                
                Partition partition = new Partition();
                partition.setName(partitionName);
                partition.setTotalDiskSpace(totalDiskSpace);
                partition.setFreeDiskSpace(freeDiskSpace);
                // A failure on one partition stops the loop; the partitions already added are
                // still returned.
                result.add(partition);
            }
        } catch (Throwable t) {
            // Ignore this exception.
        }
        
        return result;
    }
}
