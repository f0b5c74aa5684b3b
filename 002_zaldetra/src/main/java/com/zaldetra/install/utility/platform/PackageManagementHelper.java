/*
 * Answers operating-system service-pack, patch and package queries by forwarding each public call
 * to a platform-specific implementation. getImpl builds that implementation on first use, testing
 * the current OperatingSystem for the Windows family before the Unix family, and caches it in
 * helper_ so later calls reuse the same instance.
 */
package com.zaldetra.install.utility.platform;

import com.zaldetra.install.utility.platform.unix.UnixOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.UnixPackageManagementHelperImpl;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsPackageManagementHelperImpl;

import java.util.List;

public class PackageManagementHelper
{
  /**
   * Null until the first successful getImpl call, and still null after a failed one.
   */
  private AbstractPackageManagementHelperImpl helper_;

  public PackageManagementHelper()
  {
  }
  
  public OsServicePack getOsServicePack(String servicePackName) throws PlatformException
  {
    return (getImpl().getOsServicePack(servicePackName));
  }
  
  public List<OsServicePack> getOsServicePacks() throws PlatformException
  {
    return (getImpl().getOsServicePacks());
  }
  
  public boolean isPatchInstalled(String patch) throws PlatformException
  {
    return (getImpl().isPatchInstalled(patch));
  }
  
  public List<OsPatch> getPatches() throws PlatformException
  {
    return (getImpl().getPatches());
  }
  
  public boolean isPackageInstalled(String packageInstance) throws PlatformException
  {
    return (getImpl().isPackageInstalled(packageInstance));
  }
  
  public List<OsPackage> getPackages() throws PlatformException
  {
    return (getImpl().getPackages());
  }
  
  private AbstractPackageManagementHelperImpl getImpl() throws PlatformException
  {
    if (helper_ == null)
    {
      OperatingSystem os = new OperatingSystem();
      
      // Windows is tested first, so an OS reported as a member of both families gets the Windows
      // implementation.
      if (WindowsOperatingSystemFamily.isMember(os))
      {
        helper_ = new WindowsPackageManagementHelperImpl();
      }
      else if (UnixOperatingSystemFamily.isMember(os))
      {
        helper_ = new UnixPackageManagementHelperImpl();
      }
      else
      {
        // Because helper_ is left null here, each later query repeats detection and throws again.
        throw new PlatformException("Unable to deal with OperatingSystem: "+os);
      }
    }
    
    return (helper_);
  }
}
