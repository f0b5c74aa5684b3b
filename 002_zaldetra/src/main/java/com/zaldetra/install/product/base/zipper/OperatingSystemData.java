/*
 * Holds a model Version together with thirteen lists and three single objects describing an
 * operating system. Each list has a getter, a setter that stores the given list itself, and add
 * and remove methods; add creates an ArrayList on first use, and remove does nothing while the
 * list is null. clone builds a new instance from the cloned model version and then copies each
 * other field through CloneHelper. equals compares all seventeen fields through
 * EqualsHelper.nullableEquals, and hashCode hashes the toString text, which prints the same
 * seventeen fields.
 */
package com.zaldetra.install.product.base.zipper;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.IPCSegment;
import com.zaldetra.install.utility.platform.IPCSemaphore;
import com.zaldetra.install.utility.platform.KernelParameter;
import com.zaldetra.install.utility.platform.OsPackage;
import com.zaldetra.install.utility.platform.OsPatch;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.Partition;
import com.zaldetra.install.utility.platform.ResourceControlParameter;
import com.zaldetra.install.utility.platform.SystemMemory;
import com.zaldetra.install.utility.platform.SystemProcess;
import com.zaldetra.install.utility.platform.windows.dep.DEPInformation;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.terminalservices.TerminalServicesInformation;
import com.zaldetra.install.utility.processhelper.ProcessInformation;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * This class holds collected operating system information such as
 * environment variables, patches, packages, processes, kernel parameters,
 * memory, partitions and registry keys.
 */
public class OperatingSystemData
   implements PublicallyCloneable<OperatingSystemData>
{
   /**
    * Set by the constructors, the no-argument one using Version.FRAMEWORK_VERSION; it is the only
    * field given a value at construction.
    */
   private Version                           modelVersion_;
   /**
    * Like every list field here, this is null rather than empty until it is set or first added to,
    * so code reading a getter must handle null.
    */
   private List<EnvironmentVariable>         environmentVariables_;
   private List<OsServicePack>                 osServicePacks_;
   private List<OsPatch>                     osPatches_;
   private List<OsPackage>                     osPackages_;
   private List<SystemProcess>               systemProcesses_;
   private List<IPCSegment>                  ipcSegments_;
   private List<IPCSemaphore>                ipcSemaphores_;
   private List<KernelParameter>             kernelParameters_;
   private List<ResourceControlParameter>    resourceControlParameters_;
   /**
    * A single object with only a getter and setter; there is no add or remove for it.
    */
   private SystemMemory                      systemMemory_;
   private List<Partition>                    partitions_;
   private List<RegistryKey>                 registryKeys_;
   /**
    * Plain strings; clone copies this list with CloneHelper.nullableCloneString, while every other
    * list goes through nullableClone.
    */
   private List<String>                      serviceNames_;
   private TerminalServicesInformation       terminalServicesInformation_;
   private DEPInformation                    depInformation_;
   private List<ProcessInformation>          processInformations_;

   public OperatingSystemData()
   {
      // Delegates so both constructors set the model version the same way; a default instance
      // carries Version.FRAMEWORK_VERSION.
      this(Version.FRAMEWORK_VERSION);
   }
   
   public OperatingSystemData(Version modelVersion)
   {
      // No null check is made, so a null version can be stored here or through setModelVersion.
      modelVersion_ = modelVersion;
   }
   
   public Version getModelVersion()
   {
      return modelVersion_;
   }
   
   public void setModelVersion(Version modelVersion)
   {
      modelVersion_ = modelVersion;
   }
   
   public List<EnvironmentVariable> getEnvironmentVariables()
   {
      // Returns the stored list itself, or null; changes made through it change this object. The
      // other list getters behave the same way.
      return environmentVariables_;
   }
   
   public void setEnvironmentVariables(List<EnvironmentVariable> environmentVariables)
   {
      // The list is stored by reference, not copied; a caller that keeps it and later changes it
      // changes this object too.
      environmentVariables_ = environmentVariables;
   }
   
   public void addEnvironmentVariable(EnvironmentVariable environmentVariable) {
      // Lazily creates the list so adding works on a fresh instance. Unlike
      // LogZipperFileInformation.addFile, no duplicate check is made, so adding the same variable
      // twice stores it twice.
      if (environmentVariables_ == null) {
         environmentVariables_ = new ArrayList<EnvironmentVariable>();
      }
      environmentVariables_.add(environmentVariable);
   }
   
   public void removeEnvironmentVariable(EnvironmentVariable environmentVariable) {
      // With a null list there is nothing to remove; otherwise List.remove(Object) drops only the
      // first equal element and ignores a missing one.
      if (environmentVariables_ != null) {
         environmentVariables_.remove(environmentVariable);
      }
   }
   
   public List<OsServicePack> getOSServicePacks()
   {
      return osServicePacks_;
   }
   
   public void setOSServicePacks(List<OsServicePack> osServicePacks)
   {
      osServicePacks_ = osServicePacks;
   }
   
   public void addOSServicePack(OsServicePack osServicePack) {
      if (osServicePacks_ == null) {
         osServicePacks_ = new ArrayList<OsServicePack>();
      }
      osServicePacks_.add(osServicePack);
   }
   
   public void removeOSServicePack(OsServicePack osServicePack) {
      if (osServicePacks_ != null) {
         osServicePacks_.remove(osServicePack);
      }
   }
   
   public List<OsPatch> getOSPatches()
   {
      return osPatches_;
   }
   
   public void setOSPatches(List<OsPatch> osPatches)
   {
      // Passing null clears the patches; a later addOSPatch then starts a fresh empty list.
      osPatches_ = osPatches;
   }
   
   public void addOSPatch(OsPatch osPatch) {
      if (osPatches_ == null) {
         osPatches_ = new ArrayList<OsPatch>();
      }
      osPatches_.add(osPatch);
   }
   
   public void removeOSPatch(OsPatch osPatch) {
      if (osPatches_ != null) {
         osPatches_.remove(osPatch);
      }
   }
   
   public List<OsPackage> getOSPackages()
   {
      return osPackages_;
   }
   
   public void setOSPackages(List<OsPackage> osPackages)
   {
      osPackages_ = osPackages;
   }
   
   public void addOSPackage(OsPackage osPackage) {
      if (osPackages_ == null) {
         osPackages_ = new ArrayList<OsPackage>();
      }
      osPackages_.add(osPackage);
   }
   
   public void removeOSPackage(OsPackage osPackage) {
      if (osPackages_ != null) {
         osPackages_.remove(osPackage);
      }
   }
   
   public List<SystemProcess> getSystemProcesses()
   {
      return systemProcesses_;
   }
   
   public void setSystemProcesses(List<SystemProcess> systemProcesses)
   {
      systemProcesses_ = systemProcesses;
   }
   
   public void addSystemProcess(SystemProcess systemProcess) {
      if (systemProcesses_ == null) {
         systemProcesses_ = new ArrayList<SystemProcess>();
      }
      systemProcesses_.add(systemProcess);
   }
   
   public void removeSystemProcess(SystemProcess systemProcess) {
      // Because of the null check, removing from an instance whose list was never populated does
      // not throw.
      if (systemProcesses_ != null) {
         systemProcesses_.remove(systemProcess);
      }
   }
   
   public List<IPCSegment> getIPCSegments()
   {
      return ipcSegments_;
   }
   
   public void setIPCSegments(List<IPCSegment> ipcSegments)
   {
      ipcSegments_ = ipcSegments;
   }
   
   public void addIPCSegment(IPCSegment ipcSegment) {
      if (ipcSegments_ == null) {
         ipcSegments_ = new ArrayList<IPCSegment>();
      }
      ipcSegments_.add(ipcSegment);
   }
   
   public void removeIPCSegment(IPCSegment ipcSegment) {
      if (ipcSegments_ != null) {
         ipcSegments_.remove(ipcSegment);
      }
   }
   
   public List<IPCSemaphore> getIPCSemaphores()
   {
      return ipcSemaphores_;
   }
   
   public void setIPCSemaphores(List<IPCSemaphore> ipcSemaphores)
   {
      ipcSemaphores_ = ipcSemaphores;
   }
   
   public void addIPCSemaphore(IPCSemaphore ipcSemaphore) {
      if (ipcSemaphores_ == null) {
         ipcSemaphores_ = new ArrayList<IPCSemaphore>();
      }
      ipcSemaphores_.add(ipcSemaphore);
   }
   
   public void removeIPCSemaphore(IPCSemaphore ipcSemaphore) {
      if (ipcSemaphores_ != null) {
         ipcSemaphores_.remove(ipcSemaphore);
      }
   }
   
   public List<KernelParameter> getKernelParameters()
   {
      return kernelParameters_;
   }
   
   public void setKernelParameters(List<KernelParameter> kernelParameters)
   {
      kernelParameters_ = kernelParameters;
   }
   
   public void addKernelParameter(KernelParameter kernelParameter) {
      if (kernelParameters_ == null) {
         kernelParameters_ = new ArrayList<KernelParameter>();
      }
      kernelParameters_.add(kernelParameter);
   }
   
   public void removeKernelParameter(KernelParameter kernelParameter) {
      if (kernelParameters_ != null) {
         kernelParameters_.remove(kernelParameter);
      }
   }
   
   public List<ResourceControlParameter> getResourceControlParameters()
   {
      return resourceControlParameters_;
   }
   
   public void setResourceControlParameters(
      List<ResourceControlParameter> resourceControlParameters)
   {
      resourceControlParameters_ = resourceControlParameters;
   }
   
   public void addResourceControlParameter(ResourceControlParameter resourceControlParameter) {
      if (resourceControlParameters_ == null) {
         resourceControlParameters_ = new ArrayList<ResourceControlParameter>();
      }
      resourceControlParameters_.add(resourceControlParameter);
   }
   
   public void removeResourceControlParameter(ResourceControlParameter resourceControlParameter) {
      if (resourceControlParameters_ != null) {
         resourceControlParameters_.remove(resourceControlParameter);
      }
   }
   
   public SystemMemory getSystemMemory()
   {
      return systemMemory_;
   }
   
   public void setSystemMemory(SystemMemory systemMemory)
   {
      // Passing null clears the memory information; being a single object, it is only ever
      // replaced as a whole.
      systemMemory_ = systemMemory;
   }
   
   public List<Partition> getPartitions()
   {
      return partitions_;
   }
   
   public void setPartitions(List<Partition> partitions)
   {
      partitions_ = partitions;
   }
   
   public void addPartition(Partition partition) {
      if (partitions_ == null) {
         partitions_ = new ArrayList<Partition>();
      }
      partitions_.add(partition);
   }
   
   public void removePartition(Partition partition) {
      if (partitions_ != null) {
         partitions_.remove(partition);
      }
   }
   
   public List<RegistryKey> getRegistryKeys()
   {
      return registryKeys_;
   }
   
   public void setRegistryKeys(List<RegistryKey> registryKeys)
   {
      registryKeys_ = registryKeys;
   }
   
   public void addRegistryKey(RegistryKey registryKey) {
      if (registryKeys_ == null) {
         registryKeys_ = new ArrayList<RegistryKey>();
      }
      registryKeys_.add(registryKey);
   }
   
   public void removeRegistryKey(RegistryKey registryKey) {
      if (registryKeys_ != null) {
         registryKeys_.remove(registryKey);
      }
   }
   
   public List<String> getServiceNames()
   {
      return serviceNames_;
   }
   
   public void setServiceNames(List<String> serviceNames)
   {
      serviceNames_ = serviceNames;
   }
   
   public void addServiceName(String serviceName) {
      // Same lazy creation as the other add methods; removeServiceName later matches by
      // String.equals, so the text must match exactly, case included.
      if (serviceNames_ == null) {
         serviceNames_ = new ArrayList<String>();
      }
      serviceNames_.add(serviceName);
   }
   
   public void removeServiceName(String serviceName) {
      if (serviceNames_ != null) {
         serviceNames_.remove(serviceName);
      }
   }
   
   public TerminalServicesInformation getTerminalServicesInformation()
   {
      return terminalServicesInformation_;
   }
   
   public void setTerminalServicesInformation(
      TerminalServicesInformation terminalServicesInformation)
   {
      terminalServicesInformation_ = terminalServicesInformation;
   }   
   
   public DEPInformation getDEPInformation()
   {
      return depInformation_;
   }
   
   public void setDEPInformation(DEPInformation depInformation)
   {
      depInformation_ = depInformation;
   }   
   
   /**
    * @param processInformations The processInformations to set.
    */
   public void setProcessInformations(List<ProcessInformation> processInformations)
   {
      // Stored by reference like the other list setters, so the caller's list and this object
      // share later changes.
      processInformations_ = processInformations;
   }
   
   /**
    * @return Returns the processInformations.
    */
   public List<ProcessInformation> getProcessInformations()
   {
      return processInformations_;
   }
   
   public void addProcessInformation(ProcessInformation processInformation) {
      if (processInformations_ == null) {
         // processInformations_ stays null until this first add, even though other lists may
         // already hold entries.
         processInformations_ = new ArrayList<ProcessInformation>();
      }
      
      processInformations_.add(processInformation);
   }
   
   public void removeProcessInformation(ProcessInformation processInformation) {
      if (processInformations_ != null) {
         processInformations_.remove(processInformation);
      }
   }   


   public OperatingSystemData clone()
   {
      // The version goes through the constructor, so the copy starts with it while every other
      // field is still null until the setters below fill them.
      Version modelVersion = CloneHelper.nullableClone(getModelVersion());
      OperatingSystemData result = new OperatingSystemData(modelVersion);

      // Each field is passed through CloneHelper and handed to the matching setter; whatever
      // CloneHelper returns becomes the copy's field, stored by reference as every setter does.
      List<EnvironmentVariable> environmentVariables = CloneHelper.nullableClone(getEnvironmentVariables());
      result.setEnvironmentVariables(environmentVariables);
      
      List<OsServicePack> osServicePacks = CloneHelper.nullableClone(getOSServicePacks());
      result.setOSServicePacks(osServicePacks);
      
      List<OsPatch> osPatches = CloneHelper.nullableClone(getOSPatches());
      result.setOSPatches (osPatches);
      
      List<OsPackage> osPackages = CloneHelper.nullableClone(getOSPackages());
      result.setOSPackages (osPackages);
      
      List<SystemProcess> systemProcesses = CloneHelper.nullableClone(getSystemProcesses());
      result.setSystemProcesses (systemProcesses);
      
      List<IPCSegment> ipcSegments = CloneHelper.nullableClone(getIPCSegments());
      result.setIPCSegments (ipcSegments);
      
      List<IPCSemaphore> ipcSemaphores = CloneHelper.nullableClone(getIPCSemaphores());
      result.setIPCSemaphores (ipcSemaphores);
      
      List<KernelParameter> kernelParameters = CloneHelper.nullableClone(getKernelParameters());
      result.setKernelParameters (kernelParameters);
      
      List<ResourceControlParameter> resourceControlParameters = CloneHelper.nullableClone(getResourceControlParameters());
      result.setResourceControlParameters (resourceControlParameters);
      
      SystemMemory systemMemory = CloneHelper.nullableClone(getSystemMemory());
      result.setSystemMemory (systemMemory);
      
      List<Partition> partitions = CloneHelper.nullableClone(getPartitions());
      result.setPartitions (partitions);
      
      List<RegistryKey> registryKeys = CloneHelper.nullableClone(getRegistryKeys());
      result.setRegistryKeys (registryKeys);
      
      List<String> serviceNames = CloneHelper.nullableCloneString(getServiceNames());
      result.setServiceNames (serviceNames);
      
      TerminalServicesInformation terminalServicesInformation = CloneHelper.nullableClone(getTerminalServicesInformation());
      result.setTerminalServicesInformation(terminalServicesInformation);
      
      DEPInformation depInformation = CloneHelper.nullableClone(getDEPInformation());
      result.setDEPInformation(depInformation);
      
      // The last field copied; a field added to the class needs its own step here, or the copy
      // keeps only the constructor's default for it.
      List<ProcessInformation> processInformations = CloneHelper.nullableClone(getProcessInformations());
      result.setProcessInformations(processInformations);
      
      return result;
   }

   public boolean equals(Object obj)
   {
      boolean result = false;
      
      // Any object that is not an OperatingSystemData, including null, gives false. Since
      // instanceof also accepts subclasses, a subclass instance holding the same seventeen values
      // counts as equal.
      if ((obj != null) && (obj instanceof OperatingSystemData))
      {
         OperatingSystemData operatingSystemData = (OperatingSystemData) obj;
         
         // get values to compare
         Version modelVersion = getModelVersion();
         // Values are read through the getters on both sides, so a subclass that overrides a
         // getter changes what is compared.
         Version otherModelVersion = operatingSystemData.getModelVersion();
         List<EnvironmentVariable> environmentVariables = getEnvironmentVariables();
         List<EnvironmentVariable> otherEnvironmentVariables = operatingSystemData.getEnvironmentVariables();
         List<OsServicePack> osServicePacks = getOSServicePacks();
         List<OsServicePack> otherOsServicePacks = operatingSystemData.getOSServicePacks();
         List<OsPatch> osPatches = getOSPatches();
         List<OsPatch> otherOsPatches = operatingSystemData.getOSPatches();
         List<OsPackage> osPackages = getOSPackages();
         List<OsPackage> otherOsPackages = operatingSystemData.getOSPackages();
         List<SystemProcess> systemProcesses = getSystemProcesses();
         List<SystemProcess> otherSystemProcesses = operatingSystemData.getSystemProcesses();
         List<IPCSegment> ipcSegments = getIPCSegments();
         List<IPCSegment> otherIpcSegments = operatingSystemData.getIPCSegments();
         List<IPCSemaphore> ipcSemaphores = getIPCSemaphores();
         List<IPCSemaphore> otherIpcSemaphores = operatingSystemData.getIPCSemaphores();
         List<KernelParameter> kernelParameters = getKernelParameters();
         List<KernelParameter> otherKernelParameters = operatingSystemData.getKernelParameters();
         List<ResourceControlParameter> resourceControlParameters = getResourceControlParameters();
         List<ResourceControlParameter> otherResourceControlParameters = operatingSystemData.getResourceControlParameters();
         SystemMemory systemMemory = getSystemMemory();
         SystemMemory otherSystemMemory = operatingSystemData.getSystemMemory();
         List<Partition> partitions = getPartitions();
         List<Partition> otherPartitions = operatingSystemData.getPartitions();
         List<RegistryKey> registryKeys = getRegistryKeys();
         List<RegistryKey> otherRegistryKeys = operatingSystemData.getRegistryKeys();
         List<String> serviceNames = getServiceNames();
         List<String> otherServiceNames = operatingSystemData.getServiceNames();
         TerminalServicesInformation terminalServicesInformation = getTerminalServicesInformation();
         TerminalServicesInformation otherTerminalServicesInformation = operatingSystemData.getTerminalServicesInformation();
         DEPInformation depInformation = getDEPInformation();
         DEPInformation otherDepInformation = operatingSystemData.getDEPInformation();
         List<ProcessInformation> processInformations = getProcessInformations();
         List<ProcessInformation> otherProcessInformations = operatingSystemData.getProcessInformations();
         
         // compare values
         if (EqualsHelper.nullableEquals(modelVersion, otherModelVersion) && 
            EqualsHelper.nullableEquals(environmentVariables, otherEnvironmentVariables) && 
            EqualsHelper.nullableEquals(osServicePacks, otherOsServicePacks) && 
            EqualsHelper.nullableEquals(osPatches, otherOsPatches) && 
            EqualsHelper.nullableEquals(osPackages, otherOsPackages) && 
            EqualsHelper.nullableEquals(systemProcesses, otherSystemProcesses) && 
            EqualsHelper.nullableEquals(ipcSegments, otherIpcSegments) && 
            EqualsHelper.nullableEquals(ipcSemaphores, otherIpcSemaphores) && 
            EqualsHelper.nullableEquals(kernelParameters, otherKernelParameters) && 
            EqualsHelper.nullableEquals(resourceControlParameters, otherResourceControlParameters)&& 
            EqualsHelper.nullableEquals(systemMemory, otherSystemMemory)&& 
            EqualsHelper.nullableEquals(partitions, otherPartitions)&& 
            EqualsHelper.nullableEquals(registryKeys, otherRegistryKeys)&& 
            EqualsHelper.nullableEquals(serviceNames, otherServiceNames) &&
            EqualsHelper.nullableEquals(terminalServicesInformation, otherTerminalServicesInformation) &&
            EqualsHelper.nullableEquals(depInformation, otherDepInformation) &&
            EqualsHelper.nullableEquals(processInformations, otherProcessInformations))
         {
            result = true;
         }
      }
      
      return result;
   }

   public int hashCode()
   {
      // The hash is derived from the toString text, so it changes whenever any printed field
      // changes; an instance kept as a hash key must not be modified through a setter, an add or
      // remove call, or a list returned by a getter.
      return toString().hashCode();
   }

   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");
      result.append("class=" + getClass().getName());
      // The version and the three single objects are appended by string concatenation, so a null
      // one prints as "null".
      result.append(",modelVersion=" + getModelVersion());
      // Lists are rendered through ToStringHelper.toString rather than by direct concatenation.
      result.append(",environmentVariables=" + ToStringHelper.toString(getEnvironmentVariables()));
      result.append(",osServicePacks=" + ToStringHelper.toString(getOSServicePacks()));
      result.append(",osPatches=" + ToStringHelper.toString(getOSPatches()));
      result.append(",osPackages=" + ToStringHelper.toString(getOSPackages()));
      result.append(",systemProcesses=" + ToStringHelper.toString(getSystemProcesses()));
      result.append(",ipcSegments=" + ToStringHelper.toString(getIPCSegments()));
      result.append(",ipcSemaphores=" + ToStringHelper.toString(getIPCSemaphores()));
      result.append(",kernelParameters=" + ToStringHelper.toString(getKernelParameters()));
      result.append(",resourceControlParameters=" + ToStringHelper.toString(getResourceControlParameters()));
      result.append(",systemMemory=" + getSystemMemory());
      result.append(",partitions=" + ToStringHelper.toString(getPartitions()));
      result.append(",registryKeys=" + ToStringHelper.toString(getRegistryKeys()));
      result.append(",serviceNames=" + ToStringHelper.toString(getServiceNames()));
      result.append(",terminalServicesInformation=" + getTerminalServicesInformation());
      result.append(",depInformation=" + getDEPInformation());
      // The field order here matches equals and clone; because hashCode hashes this text, a field
      // left out here would not affect the hash.
      result.append(",processInformations=" + ToStringHelper.toString(getProcessInformations()));
      result.append("]");
      
      return result.toString();
   }   
}
