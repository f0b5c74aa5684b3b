/*
 * Holds a description of what diagnostic material to gather into a log archive: files and file
 * descriptors, yes/no switches for broad categories of system information, and lists naming
 * individual patches, packages, processes, kernel and resource-control parameters, partitions,
 * registry keys, DEP checks, process descriptions and SQL scripts. Each list behaves as an ordered
 * set, because the add methods append an item only when it is not already present and the remove
 * methods drop the matching item. merge unions another profile into this one by OR-ing every flag
 * and feeding every list item through those same add methods, and clone builds a fresh profile in
 * the same way. equals compares every field, while hashCode and toString both rest on a single
 * text rendering of all fields.
 */
package com.zaldetra.install.product.base.zipper;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.jdbc.SQLScriptInformation;
import com.zaldetra.install.utility.platform.windows.dep.DEPApplicationCheckInformation;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.processhelper.ProcessInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Mutable holder with no synchronization, so concurrent add, merge or clone calls on one instance
 * need outside locking. It implements PublicallyCloneable with its own type so that clone returns
 * a LogZipperProfile and callers need no cast.
 */
public class LogZipperProfile
    implements PublicallyCloneable<LogZipperProfile>
{

    /**
     * Files to collect, in insertion order, with no nulls and no duplicates as long as they are
     * added through addFile, addFiles or merge.
     */
    private List<File>                          files_;
    /**
     * Descriptors of further files to collect; whether two entries count as duplicates is decided
     * by LogZipperFileInformation.equals, through List.contains.
     */
    private List<LogZipperFileInformation>      logZipperFileInformations_;
    /**
     * Each logAll flag switches on a whole category. Where a matching name list exists, such as
     * patches, packages, processes or partitions, the flag and the list are kept independently,
     * and setting the flag leaves the list untouched.
     */
    private boolean                             logAllEnvironmentVariables_;
    private boolean                             logAllOSServicePacks_;
    private boolean                             logAllOSPatches_;
    /**
     * Named OS patches. contains and remove use String.equals here, so matching is exact and
     * case-sensitive: "KB1" and "kb1" are stored as two entries.
     */
    private List<String>                        osPatchNames_;
    private boolean                             logAllOSPackages_;
    private List<String>                        osPackageInstanceNames_;
    private boolean                             logAllSystemProcesses_;
    private List<String>                        systemProcessNames_;
    private boolean                             logAllIPCSegments_;
    private boolean                             logAllIPCSemaphores_;
    /**
     * Kernel and resource-control parameter names have no logAll flag beside them, so only the
     * names listed here are requested.
     */
    private List<String>                        kernelParameterNames_;
    private List<String>                        resourceControlParameterNames_;
    private boolean                             logSystemMemory_;
    private boolean                             logAllPartitions_;
    private List<String>                        partitionNames_;
    /**
     * Registry keys to record; duplicate detection relies on RegistryKey.equals.
     */
    private List<RegistryKey>                   registryKeys_;
    private boolean                             logAllServiceNames_;
    private boolean                             logTerminalServicesInformation_;
    private boolean                             logDEPInformation_;
    /**
     * DEP checks to run for particular applications, kept apart from the logDEPInformation_ flag
     * just above, which is a plain switch.
     */
    private List<DEPApplicationCheckInformation>logDEPApplicationChecks_;
    private List<ProcessInformation>            logProcessInformations_;
    private List<SQLScriptInformation>          logSQLScriptInformations_;

    /**
     * Starts with every flag false and every list empty, so a new profile asks for nothing. No
     * method reassigns a list field afterward, so each list created here stays the same object for
     * the life of the profile and the getters never return null.
     */
    public LogZipperProfile()
    {
        files_ = new ArrayList<File>();
        logZipperFileInformations_ = new ArrayList<LogZipperFileInformation>();
        logAllEnvironmentVariables_ = false;
        logAllOSServicePacks_ = false;
        logAllOSPatches_ = false;
        osPatchNames_ = new ArrayList<String>();
        logAllOSPackages_ = false;
        osPackageInstanceNames_ = new ArrayList<String>();
        logAllSystemProcesses_ = false;
        systemProcessNames_ = new ArrayList<String>();
        logAllIPCSegments_ = false;
        logAllIPCSemaphores_ = false;
        kernelParameterNames_ = new ArrayList<String>();
        resourceControlParameterNames_ = new ArrayList<String>();
        logSystemMemory_ = false;
        logAllPartitions_ = false;
        partitionNames_ = new ArrayList<String>();
        registryKeys_ = new ArrayList<RegistryKey>();
        logAllServiceNames_ = false;
        logTerminalServicesInformation_ = false;
        logDEPInformation_ = false;
        logDEPApplicationChecks_ = new ArrayList<DEPApplicationCheckInformation>();
        logProcessInformations_ = new ArrayList<ProcessInformation>();
        logSQLScriptInformations_ = new ArrayList<SQLScriptInformation>();
    } // LogZipperProfile

    /**
     * Returns the backing list itself, not a copy. Whatever a caller adds through it changes this
     * profile directly and skips the null and duplicate checks in addFile.
     */
    public List<File> getFiles()
    {
        return files_;
    } // getFiles

    /**
     * Ignores null and anything already present. For example, with the list holding x, addFile(x)
     * and addFile(null) change nothing and addFile(y) gives [x, y]. File.equals compares pathnames
     * as written, so a relative and an absolute path to the same file are both kept.
     */
    public void addFile(File file)
    {
        if (file != null && !files_.contains(file))
            files_.add(file);
    } // addFile

    /**
     * A null collection is ignored. Each element goes through addFile, so nulls and repeats inside
     * the collection are dropped as well.
     */
    public void addFiles(Collection<File> files)
    {
        if (files != null)
        {
            Iterator<File> iter = files.iterator();

            while (iter.hasNext())
                addFile(iter.next());
        }
    } // addFiles

    /**
     * Same as the Collection overload, with one difference: the array itself is not null-checked,
     * so reading files.length on a null array throws NullPointerException. Null elements are still
     * skipped by addFile.
     */
    public void addFiles(File[] files)
    {
        for (int index = 0; index < files.length; ++index)
            addFile(files[index]);
    } // addFiles

    /**
     * Calls List.remove(Object), which removes the first equal entry. Since addFile never stores a
     * repeat, that is the only one. A file that is absent leaves the list unchanged.
     */
    public void removeFile(File file)
    {
        if (file != null)
            files_.remove(file);
    } // removeFile

    /**
     * Live backing list, as with getFiles; changes made through it bypass the duplicate check.
     */
    public List<LogZipperFileInformation> getLogZipperFileInformations()
    {
        return logZipperFileInformations_;
    } // getLogZipperFileInformations

    /**
     * Unlike addFile, there is no null check. ArrayList.contains matches null, so at most one null
     * entry can be stored this way.
     */
    public void addLogZipperFileInformation(
        LogZipperFileInformation logZipperFileInformation)
    {
        if (!logZipperFileInformations_.contains(logZipperFileInformation))
            logZipperFileInformations_.add(logZipperFileInformation);
    } // addLogZipperFileInformation

    /**
     * Removes the first equal descriptor, if any. The method name leaves out the word File, unlike
     * the add method it pairs with.
     */
    public void removeLogZipperInformation(
        LogZipperFileInformation logZipperFileInformation)
    {
        logZipperFileInformations_.remove(logZipperFileInformation);
    } // removeLogZipperInformation

    public boolean getLogAllEnvironmentVariables()
    {
        return logAllEnvironmentVariables_;
    } // getLogAllEnvironmentVariables

    public void setLogAllEnvironmentVariables(boolean value)
    {
        logAllEnvironmentVariables_ = value;
    } // setLogAllEnvironmentVariables

    public boolean getLogAllOSServicePacks()
    {
        return logAllOSServicePacks_;
    } // getLogAllOSServicePacks

    public void setLogAllOSServicePacks(boolean value)
    {
        logAllOSServicePacks_ = value;
    } // setLogAllOSServicePacks

    public boolean getLogAllOSPatches()
    {
        return logAllOSPatches_;
    } // getLogAllOSPatches

    public void setLogAllOSPatches(boolean value)
    {
        logAllOSPatches_ = value;
    } // setLogAllOSPatches

    /**
     * Same ordered-set rule as the other name lists: the name is appended only if no equal string
     * is stored yet. A null name is accepted once.
     */
    public void addLogOSPatchName(String patchName)
    {
        if (!osPatchNames_.contains(patchName))
            osPatchNames_.add(patchName);
    } // addLogOSPatchName

    /**
     * Because the argument is a String, this resolves to List.remove(Object), which removes by
     * value, not to remove(int), which removes by position.
     */
    public void removeLogOSPatchName(String patchName)
    {
        osPatchNames_.remove(patchName);
    } // removeLogOSPatchName

    /**
     * Live list; merge and clone read it through this getter.
     */
    public List<String> getLogOSPatchNames()
    {
        return osPatchNames_;
    } // getLogOSPatchNames

    public boolean getLogAllOSPackages()
    {
        return logAllOSPackages_;
    } // getLogAllOSPackages

    public void setLogAllOSPackages(boolean value)
    {
        logAllOSPackages_ = value;
    } // setLogAllOSPackages

    /**
     * Appends a package instance name unless an equal one is present. Null is not rejected.
     */
    public void addLogOSPackageInstanceName(String packageInstanceName)
    {
        if (!osPackageInstanceNames_.contains(packageInstanceName))
            osPackageInstanceNames_.add(packageInstanceName);
    } // addLogOSPackageInstanceName

    /**
     * Removes by value; an absent name is a no-op.
     */
    public void removeLogOSPackageInstanceName(String packageInstanceName)
    {
        osPackageInstanceNames_.remove(packageInstanceName);
    } // removeLogOSPackageInstanceName

    public List<String> getLogOSPackageInstanceNames()
    {
        return osPackageInstanceNames_;
    } // getLogOSPackageInstanceNames

    public boolean getLogAllSystemProcesses()
    {
        return logAllSystemProcesses_;
    } // getLogAllSystemProcesses

    public void setLogAllSystemProcesses(boolean value)
    {
        logAllSystemProcesses_ = value;
    } // setLogAllSystemProcesses

    /**
     * Appends a process name unless already present. Names are compared exactly, so "java" and
     * "java.exe" are separate entries.
     */
    public void addLogSystemProcessName(String processName)
    {
        if (!systemProcessNames_.contains(processName))
            systemProcessNames_.add(processName);
    } // addLogSystemProcessName

    public void removeLogSystemProcessName(String processName)
    {
        systemProcessNames_.remove(processName);
    } // removeLogSystemProcessName

    public List<String> getLogSystemProcessNames()
    {
        return systemProcessNames_;
    } // getLogSystemProcessNames

    public boolean getLogAllIPCSegments()
    {
        return logAllIPCSegments_;
    } // getLogAllIPCSegments

    public void setLogAllIPCSegments(boolean value)
    {
        logAllIPCSegments_ = value;
    } // setLogAllIPCSegments

    public boolean getLogAllIPCSemaphores()
    {
        return logAllIPCSemaphores_;
    } // getLogAllIPCSemaphores

    public void setLogAllIPCSemaphores(boolean value)
    {
        logAllIPCSemaphores_ = value;
    } // setLogAllIPCSemaphores

    /**
     * Appends a kernel parameter name unless already present.
     */
    public void addLogKernelParameterName(String kernelParameterName)
    {
        if (!kernelParameterNames_.contains(kernelParameterName))
            kernelParameterNames_.add(kernelParameterName);
    } // addLogKernelParameterName

    public void removeLogKernelParameterName(String kernelParameterName)
    {
        kernelParameterNames_.remove(kernelParameterName);
    } // removeLogKernelParameterName

    public List<String> getLogKernelParameterNames()
    {
        return kernelParameterNames_;
    } // getLogKernelParameterNames

    /**
     * Appends a resource-control parameter name unless already present.
     */
    public void
        addLogResourceControlParameterName(String resourceControlParameterName)
    {
        if (!resourceControlParameterNames_
            .contains(resourceControlParameterName))
            resourceControlParameterNames_.add(resourceControlParameterName);
    } // addLogResourceControlParameterName

    public void removeLogResourceControlParameterName(
        String resourceControlParameterName)
    {
        resourceControlParameterNames_.remove(resourceControlParameterName);
    } // removeLogResourceControlParameterName

    public List<String> getLogResourceControlParameterNames()
    {
        return resourceControlParameterNames_;
    } // getLogResourceControlParameterNames

    public boolean getLogSystemMemory()
    {
        return logSystemMemory_;
    } // getLogSystemMemory

    public void setLogSystemMemory(boolean logSystemMemory)
    {
        logSystemMemory_ = logSystemMemory;
    } // setLogSystemMemory

    public boolean getLogAllPartitions()
    {
        return logAllPartitions_;
    } // getLogAllPartitions

    public void setLogAllPartitions(boolean value)
    {
        logAllPartitions_ = value;
    } // setLogAllPartitions

    /**
     * Appends a partition name unless already present; independent of the logAllPartitions_ flag.
     */
    public void addLogPartitionName(String partitionName)
    {
        if (!partitionNames_.contains(partitionName))
            partitionNames_.add(partitionName);
    } // addLogPartitionName

    public void removeLogPartitionName(String partitionName)
    {
        partitionNames_.remove(partitionName);
    } // removeLogPartitionName

    public List<String> getLogPartitionNames()
    {
        return partitionNames_;
    } // getLogPartitionNames

    /**
     * Appends a registry key unless one equal to it by RegistryKey.equals is already stored. A
     * null key is not rejected.
     */
    public void addRegistryKey(RegistryKey key)
    {
        if (!registryKeys_.contains(key))
            registryKeys_.add(key);
    } // addRegistryKey

    public void removeRegistryKey(RegistryKey key)
    {
        registryKeys_.remove(key);
    } // removeRegistryKey

    public List<RegistryKey> getRegistryKeys()
    {
        return registryKeys_;
    } // getRegistryKeys

    public boolean getLogAllServiceNames()
    {
        return logAllServiceNames_;
    } // getLogAllServiceNames

    public void setLogAllServiceNames(boolean value)
    {
        logAllServiceNames_ = value;
    } // setLogAllServiceNames

    /**
     * Plain setter. Like the other flags, merge can only turn it on through OR and never turns it
     * back off.
     */
    public void setLogTerminalServicesInformation(
        boolean logTerminalServicesInformation)
    {
        logTerminalServicesInformation_ = logTerminalServicesInformation;
    } // setLogTerminalServicesInformation

    public boolean getLogTerminalServicesInformation()
    {
        return logTerminalServicesInformation_;
    } // getLogTerminalServicesInformation

    public void setLogDEPInformation(boolean logDEPInformation)
    {
        logDEPInformation_ = logDEPInformation;
    } // setLogDEPInformation

    public boolean getLogDEPInformation()
    {
        return logDEPInformation_;
    } // getLogDEPInformation

    public List<DEPApplicationCheckInformation> getLogDEPApplicationChecks()
    {
        return logDEPApplicationChecks_;
    } // getLogDEPApplicationChecks

    /**
     * Appends a DEP application check unless an equal one is already stored.
     */
    public void addLogDEPApplicationCheck(
        DEPApplicationCheckInformation depApplicationCheckInformation)
    {
        if (!logDEPApplicationChecks_.contains(depApplicationCheckInformation))
            logDEPApplicationChecks_.add(depApplicationCheckInformation);
    } // addLogDEPApplicationCheck

    public void removeLogDEPApplicationCheck(
        DEPApplicationCheckInformation depApplicationCheckInformation)
    {
        logDEPApplicationChecks_.remove(depApplicationCheckInformation);
    } // removeLogDEPApplicationCheck

    public List<ProcessInformation> getLogProcessInformations()
    {
        return logProcessInformations_;
    } // getLogProcessInformations

    /**
     * Appends a process description unless an equal one is already stored.
     */
    public void addLogProcessInformation(
        ProcessInformation processInformation)
    {
        if (!logProcessInformations_.contains(processInformation))
            logProcessInformations_.add(processInformation);
    } // addLogProcessInformation
    
    public void removeLogProcessInformation(
        ProcessInformation processInformation)
    {
        logProcessInformations_.remove(processInformation);
    } // removeLogProcessInformation

    public List<SQLScriptInformation> getLogSQLScriptInformations()
    {
        return logSQLScriptInformations_;
    } // getLogSQLScriptInformations
    
    /**
     * Appends an SQL script description unless an equal one is already stored.
     */
    public void addLogSQLScriptInformation(
        SQLScriptInformation sqlScriptInformation)
    {
        if (!logSQLScriptInformations_.contains(sqlScriptInformation))
            logSQLScriptInformations_.add(sqlScriptInformation);
    } // addLogSQLScriptInformation
    
    public void removeLogSQLScriptInformation(
        SQLScriptInformation sqlScriptInformation)
    {
        logSQLScriptInformations_.remove(sqlScriptInformation);
    } // removeLogSQLScriptInformation
    
    /**
     * Folds another profile into this one and returns this, so calls can be chained. Each flag
     * becomes the OR of both profiles, and each list becomes this list followed by the other's
     * items that this one lacks, kept in the other's order. Because every item goes through the
     * add methods, merging a profile into itself changes nothing and does not modify a list while
     * it is being iterated, since contains is always true.
     */
    public LogZipperProfile merge(LogZipperProfile profile)
    {
        // A null argument is a no-op: this profile is returned unchanged.
        if (profile != null)
        {
            List<File> files = profile.getFiles();

            // A defensive check; a profile built by this class always returns a non-null list.
            // Example: this [a.log, b.log] merged with [b.log, c.log] gives [a.log, b.log, c.log].
            if (files != null)
            {
                Iterator<File> iter = files.iterator();

                while (iter.hasNext())
                    addFile(iter.next());
            }

            List<LogZipperFileInformation> logZipperFileInformations = profile
                .getLogZipperFileInformations();

            if (logZipperFileInformations != null)
            {
                Iterator<LogZipperFileInformation> iter = logZipperFileInformations
                    .iterator();

                while (iter.hasNext())
                    addLogZipperFileInformation(iter.next());
            }

            // The OR means a flag set on either side stays set. For example, true in this profile
            // and false in the other stays true, and false with false stays false.
            setLogAllEnvironmentVariables(getLogAllEnvironmentVariables()
                    || profile.getLogAllEnvironmentVariables());
            setLogAllOSServicePacks(getLogAllOSServicePacks()
                    || profile.getLogAllOSServicePacks());
            setLogAllOSPatches(getLogAllOSPatches() || profile.getLogAllOSPatches());

            // The patch names are unioned, as with files. With [P1] here and [P1, P2] there, the
            // result is [P1, P2].
            List<String> patchNames = profile.getLogOSPatchNames();

            if (patchNames != null)
            {
                Iterator<String> iter = patchNames.iterator();

                while (iter.hasNext())
                    addLogOSPatchName(iter.next());
            }

            setLogAllOSPackages(getLogAllOSPackages() || profile.getLogAllOSPackages());

            List<String> packageInstanceNames = profile
                .getLogOSPackageInstanceNames();

            if (packageInstanceNames != null)
            {
                Iterator<String> iter = packageInstanceNames.iterator();

                while (iter.hasNext())
                    addLogOSPackageInstanceName(iter.next());
            }

            // The process flag is OR-ed first and the names are unioned after; the two do not
            // affect each other.
            setLogAllSystemProcesses(getLogAllSystemProcesses()
                    || profile.getLogAllSystemProcesses());

            List<String> systemProcesses = profile.getLogSystemProcessNames();

            if (systemProcesses != null)
            {
                Iterator<String> iter = systemProcesses.iterator();

                while (iter.hasNext())
                    addLogSystemProcessName(iter.next());
            }
            
            setLogAllIPCSegments(getLogAllIPCSegments()
                    || profile.getLogAllIPCSegments());
            setLogAllIPCSemaphores(getLogAllIPCSemaphores()
                    || profile.getLogAllIPCSemaphores());

            List<String> kernelParameters = profile.getLogKernelParameterNames();

            if (kernelParameters != null)
            {
                Iterator<String> iter = kernelParameters.iterator();

                while (iter.hasNext())
                    addLogKernelParameterName(iter.next());
            }

            // The resource-control names are unioned after the kernel parameter names. The order
            // of these blocks does not matter, since each touches only its own field.
            List<String> resourceControlParameters = profile
                .getLogResourceControlParameterNames();

            if (resourceControlParameters != null)
            {
                Iterator<String> iter = resourceControlParameters.iterator();

                while (iter.hasNext())
                    addLogResourceControlParameterName(iter.next());
            }

            // System memory and partition flags follow the same OR rule as the others.
            setLogSystemMemory(getLogSystemMemory()
                    || profile.getLogSystemMemory());

            setLogAllPartitions(getLogAllPartitions()
                    || profile.getLogAllPartitions());

            List<String> partitions = profile.getLogPartitionNames();

            if (partitions != null)
            {
                Iterator<String> iter = partitions.iterator();

                while (iter.hasNext())
                    addLogPartitionName(iter.next());
            }

            // Registry keys are unioned using RegistryKey.equals through addRegistryKey.
            List<RegistryKey> registryKeys = profile.getRegistryKeys();

            if (registryKeys != null)
            {
                Iterator<RegistryKey> iter = registryKeys.iterator();

                while (iter.hasNext())
                    addRegistryKey(iter.next());
            }

            setLogAllServiceNames(getLogAllServiceNames()
                    || profile.getLogAllServiceNames());

            // Terminal services and DEP flags are OR-ed like the others. The DEP checks list is
            // then unioned separately from the flag.
            setLogTerminalServicesInformation(getLogTerminalServicesInformation()
                    || profile.getLogTerminalServicesInformation());

            setLogDEPInformation(getLogDEPInformation()
                    || profile.getLogDEPInformation());
            List<DEPApplicationCheckInformation> logDEPApplicationChecks = 
                profile.getLogDEPApplicationChecks();
            
            if (logDEPApplicationChecks != null)
            {
                Iterator<DEPApplicationCheckInformation> iter = 
                    logDEPApplicationChecks.iterator();
                
                while (iter.hasNext())
                    addLogDEPApplicationCheck(iter.next());
            }

            // The process descriptions and SQL script descriptions are unioned last, again through
            // their add methods.
            List<ProcessInformation> logProcessInformations = 
                profile.getLogProcessInformations();
            
            if (logProcessInformations != null)
            {
                Iterator<ProcessInformation> iter = logProcessInformations.iterator(); 
            
                while (iter.hasNext())
                    addLogProcessInformation(iter.next());
            }
            
            List<SQLScriptInformation> logSQLScriptInformations = 
                profile.getLogSQLScriptInformations();
            
            if (logSQLScriptInformations != null)
            {
                Iterator<SQLScriptInformation> iter = logSQLScriptInformations.iterator();
                
                while (iter.hasNext())
                    addLogSQLScriptInformation(iter.next());
            }
        }

        // Returning this rather than a new profile means the receiver is modified in place.
        return this;
    } // merge

    /**
     * Builds a new profile from scratch and copies every field into it. The flags are assigned
     * directly. Each list element is passed through CloneHelper and then through the matching add
     * method, so the new profile gets lists of its own and the duplicate rules apply again while
     * copying. Whether the elements themselves become new objects depends on CloneHelper.
     */
    public LogZipperProfile clone()
    {
        LogZipperProfile result = new LogZipperProfile();

        // The whole file list goes to the helper at once, and the result is added through
        // addFiles. A null result is ignored, and nulls and duplicates are filtered by addFile.
        List<File> files = CloneHelper.nullableCloneFile(getFiles());
        result.addFiles(files);

        List<LogZipperFileInformation> logZipperFileInformations = getLogZipperFileInformations();

        if (logZipperFileInformations != null)
        {
            Iterator<LogZipperFileInformation> iter = logZipperFileInformations
                .iterator();

            // Each descriptor is cloned one at a time and added with the duplicate check, so the
            // order of the source list is kept.
            while (iter.hasNext())
            {
                LogZipperFileInformation logZipperFileInformation = CloneHelper
                    .nullableClone(iter.next());
                result.addLogZipperFileInformation(logZipperFileInformation);
            }
        }

        // Boolean flags are copied as values; nothing needs cloning.
        result.setLogAllEnvironmentVariables(getLogAllEnvironmentVariables());
        result.setLogAllOSServicePacks(getLogAllOSServicePacks());
        result.setLogAllOSPatches(getLogAllOSPatches());

        List<String> patches = getLogOSPatchNames();

        // The string lists from here on follow one pattern: iterate in order, clone each entry,
        // then append it through the add method.
        if (patches != null)
        {
            Iterator<String> iter = patches.iterator();

            while (iter.hasNext())
            {
                String patchName = CloneHelper.nullableClone(iter.next());
                result.addLogOSPatchName(patchName);
            }
        }

        result.setLogAllOSPackages(getLogAllOSPackages());

        List<String> packages = getLogOSPackageInstanceNames();

        if (packages != null)
        {
            Iterator<String> iter = packages.iterator();

            while (iter.hasNext())
            {
                String packageName = CloneHelper.nullableClone(iter.next());
                result.addLogOSPackageInstanceName(packageName);
            }
        }

        result.setLogAllSystemProcesses(getLogAllSystemProcesses());

        List<String> processes = getLogSystemProcessNames();

        if (processes != null)
        {
            Iterator<String> iter = processes.iterator();

            while (iter.hasNext())
            {
                String processName = CloneHelper.nullableClone(iter.next());
                result.addLogSystemProcessName(processName);
            }
        }

        result.setLogAllIPCSegments(getLogAllIPCSegments());
        result.setLogAllIPCSemaphores(getLogAllIPCSemaphores());

        List<String> kernelParameters = getLogKernelParameterNames();

        if (kernelParameters != null)
        {
            Iterator<String> iter = kernelParameters.iterator();

            while (iter.hasNext())
            {
                String kernelParameter = CloneHelper.nullableClone(iter.next());
                result.addLogKernelParameterName(kernelParameter);
            }
        }
        
        List<String> resourceControlParameters = getLogResourceControlParameterNames();

        if (resourceControlParameters != null)
        {
            Iterator<String> iter = resourceControlParameters.iterator();
            
            while (iter.hasNext())
            {
                String resourceControlParameter = CloneHelper.nullableClone(iter.next());
                result.addLogResourceControlParameterName(resourceControlParameter);
            }
        }
        
        result.setLogSystemMemory(getLogSystemMemory());

        result.setLogAllPartitions(getLogAllPartitions());

        List<String> partitions = getLogPartitionNames();

        if (partitions != null)
        {
            Iterator<String> iter = partitions.iterator();

            while (iter.hasNext())
            {
                String partition = CloneHelper.nullableClone(iter.next());
                result.addLogPartitionName(partition);
            }
        }

        // Registry keys are cloned one by one like the other elements.
        List<RegistryKey> registryKeys = getRegistryKeys();

        if (registryKeys != null)
        {
            Iterator<RegistryKey> iter = registryKeys.iterator();
            
            while (iter.hasNext())
            {
                RegistryKey registryKey = CloneHelper.nullableClone(iter.next());
                result.addRegistryKey(registryKey);
            }
        }

        // The remaining flags are copied straight across, in the same order as the fields.
        result.setLogAllServiceNames(getLogAllServiceNames());

        result.setLogTerminalServicesInformation(getLogTerminalServicesInformation());

        result.setLogDEPInformation(getLogDEPInformation());
        
        // The DEP checks, process descriptions and SQL scripts are cloned element by element, as
        // the other lists are.
        List<DEPApplicationCheckInformation> logDEPApplicationChecks =
            getLogDEPApplicationChecks();

        if (logDEPApplicationChecks != null)
        {
            Iterator<DEPApplicationCheckInformation> iter =
                logDEPApplicationChecks.iterator();

            while (iter.hasNext())
            {
                DEPApplicationCheckInformation depApplicationCheckInformation =
                    CloneHelper.nullableClone(iter.next());
                result.addLogDEPApplicationCheck(depApplicationCheckInformation);
            }
        }
        
        List<ProcessInformation> logProcessInformations = getLogProcessInformations(); 
        
        if (logProcessInformations != null)
        {
            Iterator<ProcessInformation> iter = logProcessInformations.iterator();
            
            while (iter.hasNext())
            {
                ProcessInformation processInformation = CloneHelper.nullableClone(iter.next());
                result.addLogProcessInformation(processInformation);
            }
        }
        
        List<SQLScriptInformation> logSQLScriptInformations = getLogSQLScriptInformations();
        
        if (logSQLScriptInformations != null)
        {
            Iterator<SQLScriptInformation> iter = logSQLScriptInformations.iterator();
            
            while (iter.hasNext())
            {
                SQLScriptInformation sqlScriptInformation = 
                    CloneHelper.nullableClone(iter.next());
                result.addLogSQLScriptInformation(sqlScriptInformation);
            }
        }
        
        // The result is a separate profile, so later add or remove calls on either profile do not
        // change the other's lists.
        return result;
    } // clone

    /**
     * Two profiles are equal when every flag matches and every list pair passes
     * EqualsHelper.nullableEquals. The instanceof test also accepts subclasses of
     * LogZipperProfile.
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        // instanceof is already false for null, so any non-profile argument or null leaves result
        // false.
        if (obj != null && obj instanceof LogZipperProfile)
        {
            LogZipperProfile profile = (LogZipperProfile) obj;

            // All values are read through the getters first, so that the comparison below is one
            // long condition.
            List<File> files = getFiles();
            List<File> otherFiles = profile.getFiles();
            List<LogZipperFileInformation> logZipperFileInformations = getLogZipperFileInformations();
            List<LogZipperFileInformation> otherLogZipperFileInformations = profile
                .getLogZipperFileInformations();
            boolean logAllEnvironmentVariables = getLogAllEnvironmentVariables();
            boolean otherLogAllEnvironmentVariables = profile
                .getLogAllEnvironmentVariables();
            boolean logAllOSServicePacks = getLogAllOSServicePacks();
            boolean otherLogAllOSServicePacks = profile
                .getLogAllOSServicePacks();
            boolean logAllOSPatches = getLogAllOSPatches();
            boolean otherLogAllOSPatches = profile.getLogAllOSPatches();
            List<String> logOSPatchNames = getLogOSPatchNames();
            List<String> otherLogOSPatchNames = profile.getLogOSPatchNames();
            boolean logAllOSPackages = getLogAllOSPackages();
            boolean otherLogAllOSPackages = profile.getLogAllOSPackages();
            List<String> logOSPackageInstanceNames = getLogOSPackageInstanceNames();
            List<String> otherLogOSPackageInstanceNames = profile
                .getLogOSPackageInstanceNames();
            boolean logAllSystemProcesses = getLogAllSystemProcesses();
            boolean otherLogAllSystemProcesses = profile
                .getLogAllSystemProcesses();
            List<String> logSystemProcessNames = getLogSystemProcessNames();
            List<String> otherLogSystemProcessNames = profile
                .getLogSystemProcessNames();
            boolean logAllIPCSegments = getLogAllIPCSegments();
            boolean otherLogAllIPCSegments = profile.getLogAllIPCSegments();
            boolean logAllIPCSemaphores = getLogAllIPCSemaphores();
            boolean otherLogAllIPCSemaphores = profile.getLogAllIPCSemaphores();
            List<String> logKernelParameterNames = getLogKernelParameterNames();
            List<String> otherLogKernelParameterNames = profile
                .getLogKernelParameterNames();
            List<String> logResourceControlParameterNames = getLogResourceControlParameterNames();
            List<String> otherLogResourceControlParameterNames = profile
                .getLogResourceControlParameterNames();
            boolean logSystemMemory = getLogSystemMemory();
            boolean otherLogSystemMemory = profile.getLogSystemMemory();
            boolean logAllPartitions = getLogAllPartitions();
            boolean otherLogAllPartitions = profile.getLogAllPartitions();

            List<String> logPartitionNames = getLogPartitionNames();
            List<String> otherLogPartitionNames = profile
                .getLogPartitionNames();
            List<RegistryKey> registryKeys = getRegistryKeys();
            List<RegistryKey> otherRegistryKeys = profile.getRegistryKeys();
            boolean logAllServiceNames = getLogAllServiceNames();
            boolean otherLogAllServiceNames = profile
                .getLogAllServiceNames();
            boolean logTerminalServicesInformation = getLogTerminalServicesInformation();
            boolean otherLogTerminalServicesInformation = profile.getLogTerminalServicesInformation();
            boolean logDEPInformation = getLogDEPInformation();
            boolean otherLogDEPInformation = profile.getLogDEPInformation();
            List<DEPApplicationCheckInformation> logDEPApplicationChecks = 
                getLogDEPApplicationChecks(); 
            List<DEPApplicationCheckInformation> otherLogDEPApplicationChecks = 
                profile.getLogDEPApplicationChecks();
            List<ProcessInformation> logProcessInformations = 
                getLogProcessInformations();
            List<ProcessInformation> otherLogProcessInformations = 
                profile.getLogProcessInformations();
            List<SQLScriptInformation> logSQLScriptInformations = 
                getLogSQLScriptInformations();
            List<SQLScriptInformation> otherLogSQLScriptInformations = 
                profile.getLogSQLScriptInformations();
                

            // The && chain stops at the first field that differs, working through the fields in
            // declaration order.
            if (EqualsHelper.nullableEquals(files, otherFiles)
                && EqualsHelper.nullableEquals(logZipperFileInformations,
                    otherLogZipperFileInformations)
                && logAllEnvironmentVariables == otherLogAllEnvironmentVariables
                && logAllOSServicePacks == otherLogAllOSServicePacks
                && logAllOSPatches == otherLogAllOSPatches
                && EqualsHelper
                    .nullableEquals(logOSPatchNames, otherLogOSPatchNames)
                && logAllOSPackages == otherLogAllOSPackages
                && EqualsHelper.nullableEquals(logOSPackageInstanceNames,
                    otherLogOSPackageInstanceNames)
                && logAllSystemProcesses == otherLogAllSystemProcesses
                && EqualsHelper.nullableEquals(logSystemProcessNames,
                    otherLogSystemProcessNames)
                && logAllIPCSegments == otherLogAllIPCSegments
                && logAllIPCSemaphores == otherLogAllIPCSemaphores
                && EqualsHelper.nullableEquals(logKernelParameterNames,
                    otherLogKernelParameterNames)
                && EqualsHelper.nullableEquals(logResourceControlParameterNames,
                    otherLogResourceControlParameterNames)
                && logSystemMemory == otherLogSystemMemory
                && logAllPartitions == otherLogAllPartitions
                && EqualsHelper.nullableEquals(logPartitionNames,
                    otherLogPartitionNames)
                && EqualsHelper.nullableEquals(registryKeys, otherRegistryKeys)
                && logAllServiceNames == otherLogAllServiceNames
                && logTerminalServicesInformation == otherLogTerminalServicesInformation
                && logDEPInformation == otherLogDEPInformation
                && EqualsHelper.nullableEquals(logDEPApplicationChecks, otherLogDEPApplicationChecks)
                && EqualsHelper.nullableEquals(logProcessInformations, otherLogProcessInformations)
                && EqualsHelper.nullableEquals(logSQLScriptInformations, otherLogSQLScriptInformations))
            {
                // Reached only when every compared field matched.
                result = true;
            }
        }

        return result;
    } // equals

    /**
     * The hash is the hash of the full toString text. It therefore changes whenever any rendered
     * field changes, so a profile used as a key in a hash-based collection must not be modified
     * while it is stored there. Each call builds the whole string again.
     */
    public int hashCode()
    {
        return toString().hashCode();
    } // hashCode

    /**
     * Renders a bracketed list of label=value pairs in field order, starting with the concrete
     * class name. Lists are formatted by ToStringHelper and booleans by string concatenation.
     * hashCode depends on this exact text, so any change to labels or order changes every hash.
     */
    public String toString()
    {
        StringBuilder result = new StringBuilder();

        result.append("[");
        // getClass() reports the runtime class, so a subclass instance prints its own name here,
        // and its hash differs from that of a base-class profile with the same fields.
        result.append("class=" + getClass().getName());
        result.append(",files=" + ToStringHelper.toString(getFiles()));
        result.append(",logZipperFileInformations="
                + ToStringHelper.toString(getLogZipperFileInformations()));
        result.append(",logAllEnvironmentVariables="
                + getLogAllEnvironmentVariables());
        result.append(",logAllOSServicePacks=" + getLogAllOSServicePacks());
        result.append(",logAllOSPatches=" + getLogAllOSPatches());
        result.append(",osPatchNames="
                + ToStringHelper.toString(getLogOSPatchNames()));
        result.append(",logAllOSPackages=" + getLogAllOSPackages());
        result.append(",osPackageInstanceNames="
                + ToStringHelper.toString(getLogOSPackageInstanceNames()));
        result.append(",logAllSystemProcesses="
                + getLogAllSystemProcesses());
        result.append(",systemProcessNames="
                + ToStringHelper.toString(getLogSystemProcessNames()));
        result.append(",logAllIPCSegments=" + getLogAllIPCSegments());
        result.append(",logAllIPCSemaphores=" + getLogAllIPCSemaphores());

        result.append(",kernelParameterNames="
                + ToStringHelper.toString(getLogKernelParameterNames()));
        
        result.append(",resourceControlParameterNames="
                + ToStringHelper.toString(getLogResourceControlParameterNames()));
        
        result.append(",logSystemMemory=" + getLogSystemMemory());

        result.append(",logAllPartitions=" + getLogAllPartitions());
        result.append(",partitionNames="
                + ToStringHelper.toString(getLogPartitionNames()));

        result.append(",registryKeys="
                + ToStringHelper.toString(getRegistryKeys()));
        result.append(",logAllServiceNames="
                + getLogAllServiceNames());
        // The label here is logTerminalServices, shorter than the field and getter names; anything
        // that reads this text has to use this label.
        result.append(",logTerminalServices="
                + getLogTerminalServicesInformation());
        result.append(",logDEPInformation="
                + getLogDEPInformation());
        result.append(",logDEPApplicationChecks="
                + ToStringHelper.toString(getLogDEPApplicationChecks()));
        result.append(",logProcessInformations="
                + ToStringHelper.toString(getLogProcessInformations()));
        result.append(",logSQLScriptInformations="
                + ToStringHelper.toString(getLogSQLScriptInformations()));
        // The closing bracket ends the rendering; each field above adds one comma-prefixed pair.
        result.append("]");

        return result.toString();
    } // toString

} // LogZipperProfile
