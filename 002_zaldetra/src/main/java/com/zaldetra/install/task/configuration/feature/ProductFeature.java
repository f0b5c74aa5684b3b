package com.zaldetra.install.task.configuration.feature;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpace;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpaceMap;
import com.zaldetra.install.utility.diskspace.RequiredRAM;
import com.zaldetra.install.utility.diskspace.RequiredRAMMap;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionChanges;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Class represents a product feature.
 */
public class ProductFeature implements PublicallyCloneable<ProductFeature>
{
	
	/**
	 * These are the state names used by this class; setState accepts any string, so nothing
	 * restricts the state to these values.
	 */
	public static final String INSTALLED_STATE = "INSTALLED";
	public static final String NOT_INSTALLING_STATE = "NOT_INSTALLING";
	public static final String INSTALLING_STATE = "INSTALLING";
	public static final String UPGRADING_STATE = "UPGRADING";
	public static final String UNINSTALLING_STATE = "UNINSTALLING";
	public static final String UNINSTALLED_STATE = "UNINSTALLED";
	
	/** The ID of the product feature. */
	private String id_;
	
	/** The parent ID of the product feature. */
	private String parent_;
	
	/** Flag indicating the feature is independent of its children. */
	private boolean independentOfChildren_;
	
	/** The state of the product feature. */
	private String state_;
	
	/** The required disk space mode of the product feature. */
	private String requiredDiskSpaceMode_;
	
	/** The required RAM mode of the product feature. */
	private String requiredRAMMode_;
	
	/** Flag indicating whether a reboot is required on installation. */
	private boolean rebootRequiredOnInstall_;
	
	/** Flag indicating whether a reboot is required on uninstallation. */
	private boolean rebootRequiredOnUninstall_;
	
	/** Flag indicating whether a reboot is required on upgrade. */
	private boolean rebootRequiredOnUpgrade_;
	
	/** Flag indicating whether a backup is performed on upgrade. */
	private boolean backupOnUpgrade_;
	
	/** The version of the product feature. */
	private Version version_;
	
	/** The version changes of the product feature. */
	private VersionChanges versionChanges_;
	
	/** The service packs */
	private List<ServicePack> servicePacks_;
	
	/** The patches */
	private List<Patch> patches_;
	
	/** The hotfixes */
	private List<Hotfix> hotfixes_;
	
	/** The map of embedded products */
	private EmbeddedProductMap embeddedProductMap_;
	
	/** The map of required disk spaces for different modes. */
	private RequiredDiskSpaceMap requiredDiskSpaceMap_;
	
	/** The map of required RAM sizes for different usage patterns. */
	private RequiredRAMMap requiredRAMMap_;
	
	/** The map of product features the current product feature depends on. */
	private ProductFeatureReferenceMap productFeatureReferenceMap_;
	
	/** The map of files the current product feature depends on. */
	private FileReferenceMap fileReferenceMap_;
	
	/** The bundle of properties. */
	private PropertyBundle propertyBundle_;
	
	/** The data structure bundle. */
	private DataStructureBundle dataStructureBundle_;
	
	/** The product feature instances. */
	private ProductFeatureInstanceMap productFeatureInstanceMap_;
	
	/** The description of the product feature. */
	private String description_;
	
	/** The visibilty flag of the product feature. */
	private boolean visible_;
	
	
	/**
	 * Constructs a <code>ProductFeature</code>.
	 *
	 * @param id the ID of the product feature.
	 * @param state the state of the product feature.
	 * @param requiredDiskSpaceMode the required disk space mode of the product feature.
	 * @param rebootRequiredOnInstall true if a reboot is required on installation.
	 * @param rebootRequiredOnUninstall true if a reboot is required on uninstallation.
	 * @param rebootRequiredOnUpgrade true if a reboot is required on upgrade.
	 * @param backupOnUpgrade true if a backup is performed on upgrade.
	 * @param version the version of the product feature.
	 * @param versionChanges the version changes of the product feature.
	 * @param embeddedProductMap the map of embedded products of the environment.
	 * @param requiredDiskSpaceMap the map of required disk spaces.
	 * @param productFeatureReferenceMap the map of product features parts depends on.
	 * @param fileReferenceMap the map of files the parts depends on.
	 */
	public ProductFeature(String id
		, String state
		, String requiredDiskSpaceMode
		, boolean rebootRequiredOnInstall
		, boolean rebootRequiredOnUninstall
		, boolean rebootRequiredOnUpgrade
		, boolean backupOnUpgrade
		, Version version
		, VersionChanges versionChanges
		, EmbeddedProductMap embeddedProductMap
		, RequiredDiskSpaceMap requiredDiskSpaceMap
		, ProductFeatureReferenceMap productFeatureReferenceMap
		, FileReferenceMap fileReferenceMap
	)
	{
		// The four trailing nulls leave the property bundle, data structure bundle, instance map
		// and description unset; the RAM mode and RAM map are also left null by both constructors.
		this(id, state, requiredDiskSpaceMode
			, rebootRequiredOnInstall, rebootRequiredOnUninstall, rebootRequiredOnUpgrade
			, backupOnUpgrade, version, versionChanges, embeddedProductMap
			, requiredDiskSpaceMap, productFeatureReferenceMap
			, fileReferenceMap, null, null, null, null
		);
	}
	
	
	/**
	 * Constructs a <code>ProductFeature</code>.
	 *
	 * @param id the ID of the product feature.
	 * @param state the state of the product feature.
	 * @param requiredDiskSpaceMode the required disk space mode of the product feature.
	 * @param rebootRequiredOnInstall true if a reboot is required on installation.
	 * @param rebootRequiredOnUninstall true if a reboot is required on uninstallation.
	 * @param rebootRequiredOnUpgrade true if a reboot is required on upgrade.
	 * @param backupOnUpgrade true if a backup is performed on upgrade.
	 * @param version the version of the product feature.
	 * @param versionChanges the version changes of the product feature.
	 * @param embeddedProductMap the map of embedded products of the environment.
	 * @param requiredDiskSpaceMap the map of required disk spaces.
	 * @param productFeatureReferenceMap the map of product features parts depends on.
	 * @param fileReferenceMap the map of files the parts depends on.
	 * @param propertyBundle the bundle of properties.
	 * @param dataStructureBundle the data structure bundle.
	 * @param productFeatureInstanceMap the product feature instance map.
	 * @param description the description of the product feature.
	 */
	public ProductFeature(String id
		, String state
		, String requiredDiskSpaceMode
		, boolean rebootRequiredOnInstall
		, boolean rebootRequiredOnUninstall
		, boolean rebootRequiredOnUpgrade
		, boolean backupOnUpgrade
		, Version version
		, VersionChanges versionChanges
		, EmbeddedProductMap embeddedProductMap
		, RequiredDiskSpaceMap requiredDiskSpaceMap
		, ProductFeatureReferenceMap productFeatureReferenceMap
		, FileReferenceMap fileReferenceMap
		, PropertyBundle propertyBundle
		, DataStructureBundle dataStructureBundle
		, ProductFeatureInstanceMap productFeatureInstanceMap
		, String description
	)
	{
		super();
		
		id_ = id;
		// A new feature has no parent and depends on its children until the setters say otherwise;
		// both are applied afterwards, for example by clone.
		parent_ = null;
		independentOfChildren_ = false;
		state_ = state;
		requiredDiskSpaceMode_ = requiredDiskSpaceMode;
		rebootRequiredOnInstall_ = rebootRequiredOnInstall;
		rebootRequiredOnUninstall_ = rebootRequiredOnUninstall;
		rebootRequiredOnUpgrade_ = rebootRequiredOnUpgrade;
		backupOnUpgrade_ = backupOnUpgrade;
		version_ = version;
		versionChanges_ = versionChanges;
		// The lists start empty rather than null, so the getters return empty views; they become
		// null only through the setters.
		servicePacks_ = new ArrayList<ServicePack>();
		patches_ = new ArrayList<Patch>();
		hotfixes_ = new ArrayList<Hotfix>();
		embeddedProductMap_ = embeddedProductMap;
		requiredDiskSpaceMap_ = requiredDiskSpaceMap;
		productFeatureReferenceMap_ = productFeatureReferenceMap;
		fileReferenceMap_ = fileReferenceMap;
		propertyBundle_ = propertyBundle;
		dataStructureBundle_ = dataStructureBundle;
		productFeatureInstanceMap_ = productFeatureInstanceMap;
		description_ = description;
		// Features are visible by default; only setVisible hides one.
		visible_ = true;
	}
	
	
	/**
	 * Returns the ID of the product feature.
	 *
	 * @return the ID of the product feature.
	 */
	public String getID()
	{
		return id_;
	}
	
	
	/**
	 * Returns the parent ID of the product feature.
	 *
	 * @return the parent ID of the product feature.
	 */
	public String getParent()
	{
		return parent_;
	}
	
	
	/**
	 * Sets the parent ID of the product feature.
	 *
	 * @param parent the parent ID of the product feature.
	 */
	public void setParent(final String parent)
	{
		parent_ = parent;
	}
	
	
	/**
	 * Returns whether the product feature is independent of its children.
	 *
	 * @return the <code>true</code> if the product feature is independent of its children, <code>false</code> otherwise.
	 */
	public boolean getIndependentOfChildren()
	{
		return independentOfChildren_;
	}
	
	
	/**
	 * Sets whether the product feature is independent of its children.
	 *
	 * @param independentOfChildren the <code>true</code> if the product feature is independent of its children, <code>false</code> otherwise.
	 */
	public void setIndependentOfChildren(final boolean independentOfChildren)
	{
		independentOfChildren_ = independentOfChildren;
	}
	
	
	/**
	 * Returns the state of product feature.
	 *
	 * @return the state of product feature.
	 */
	public String getState()
	{
		return state_;
	}
	
	
	/**
	 * Sets the state of product feature.
	 *
	 * @param state the new state of the product feature.
	 */
	public void setState(final String state)
	{
		state_ = state;
	}
	
	
	/**
	 * Returns the required disk space mode of the product feature.
	 *
	 * @return the required disk space mode of the product feature.
	 */
	public String getRequiredDiskSpaceMode()
	{
		return requiredDiskSpaceMode_;
	}
	
	
	/**
	 * Sets the required disk space mode of the product feature.
	 *
	 * @param requiredDiskSpaceMode the new required disk space mode of the product feature.
	 */
	public void setRequiredDiskSpaceMode(final String requiredDiskSpaceMode)
	{
		requiredDiskSpaceMode_ = requiredDiskSpaceMode;
	}
	
	
	/**
	 * Returns the required RAM mode of the product feature.
	 *
	 * @return the required RAM mode of the product feature.
	 */
	public String getRequiredRAMMode()
	{
		return requiredRAMMode_;
	}
	
	
	/**
	 * Sets the required RAM mode of the product feature.
	 *
	 * @param requiredRAMMode the new required RAM mode of the product feature.
	 */
	public void setRequiredRAMMode(final String requiredRAMMode)
	{
		requiredRAMMode_ = requiredRAMMode;
	}
	
	
	/**
	 * Returns whether a reboot is required on installation.
	 *
	 * @return the <code>true</code> a reboot is required on installation, <code>false</code> otherwise.
	 */
	public boolean getRebootRequiredOnInstall()
	{
		return rebootRequiredOnInstall_;
	}
	
	
	/**
	 * Sets whether a reboot is required on installation.
	 *
	 * @param rebootRequiredOnInstall the <code>true</code> a reboot is required on installation, <code>false</code> otherwise.
	 */
	public void setRebootRequiredOnInstall(final boolean rebootRequiredOnInstall)
	{
		rebootRequiredOnInstall_ = rebootRequiredOnInstall;
	}
	
	
	/**
	 * Returns whether a reboot is required on uninstallation.
	 *
	 * @return the <code>true</code> a reboot is required on uninstallation, <code>false</code> otherwise.
	 */
	public boolean getRebootRequiredOnUninstall()
	{
		return rebootRequiredOnUninstall_;
	}
	
	
	/**
	 * Sets whether a reboot is required on uninstallation.
	 *
	 * @param rebootRequiredOnUninstall the <code>true</code> a reboot is required on uninstallation, <code>false</code> otherwise.
	 */
	public void setRebootRequiredOnUninstall(final boolean rebootRequiredOnUninstall)
	{
		rebootRequiredOnUninstall_ = rebootRequiredOnUninstall;
	}
	
	
	/**
	 * Returns whether a reboot is required on upgrade.
	 *
	 * @return the <code>true</code> a reboot is required on upgrade, <code>false</code> otherwise.
	 */
	public boolean getRebootRequiredOnUpgrade()
	{
		return rebootRequiredOnUpgrade_;
	}
	
	
	/**
	 * Sets whether a reboot is required on upgrade.
	 *
	 * @param rebootRequiredOnUpgrade the <code>true</code> a reboot is required on upgrade, <code>false</code> otherwise.
	 */
	public void setRebootRequiredOnUpgrade(final boolean rebootRequiredOnUpgrade)
	{
		rebootRequiredOnUpgrade_ = rebootRequiredOnUpgrade;
	}
	
	
	/**
	 * Returns whether a backup is performed on upgrade.
	 *
	 * @return the <code>true</code> a backup is performed on upgrade, <code>false</code> otherwise.
	 */
	public boolean getBackupOnUpgrade()
	{
		return backupOnUpgrade_;
	}
	
	
	/**
	 * Sets whether a backup is performed on upgrade.
	 *
	 * @param backupOnUpgrade the <code>true</code> a backup is performed on upgrade, <code>false</code> otherwise.
	 */
	public void setBackupOnUpgrade(final boolean backupOnUpgrade)
	{
		backupOnUpgrade_ = backupOnUpgrade;
	}
	
	
	/**
	 * Returns the version of the product feature.
	 *
	 * @return the version of the product feature.
	 */
	public Version getVersion()
	{
		return version_;
	}
	
	
	/**
	 * Sets the version of the product feature.
	 *
	 * @param version the new version of the product feature.
	 */
	public void setVersion(final Version version)
	{
		version_ = version;
	}
	
	
	/**
	 * Returns the version changes of the product feature.
	 *
	 * @return the version changes of the product feature.
	 */
	public VersionChanges getVersionChanges()
	{
		return versionChanges_;
	}
	
	
	/**
	 * Sets the version changes of the product feature.
	 *
	 * @param versionChanges the new version changes of the product feature.
	 */
	public void setVersionChanges(final VersionChanges versionChanges)
	{
		versionChanges_ = versionChanges;
	}
	
	
	/**
	 * Returns the service pack with the specified ID.
	 *
	 * @param id the ID of the service pack.
	 * @return the service pack with the specified ID.
	 */
	public ServicePack getServicePackByID(final String id)
	{
		ServicePack result = null;
		
		final List<ServicePack> servicePacks = getServicePacks();
		
		if(servicePacks != null)
		{
			// Get first service pack
			final Iterator<ServicePack> servicePacksIter = servicePacks.iterator();
			// The loop stops at the first match, so with duplicate IDs the earliest added item
			// wins; a null id matches items whose ID is null.
			while(result == null && servicePacksIter.hasNext())
			{
				final ServicePack servicePack = servicePacksIter.next();
				
				// The items themselves are not checked for null; a null element in the list would
				// throw here.
				if(EqualsHelper.nullableEquals(servicePack.getID(), id))
					result = servicePack;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Returns the service packs of product feature.
	 *
	 * @return the service packs of product feature.
	 */
	public List<ServicePack> getServicePacks()
	{
		List<ServicePack> result = null;
		
		if(servicePacks_ != null)
		{
			// Callers get a read-only view that still reflects later add and remove calls on this
			// feature; changes must go through addServicePack and removeServicePack.
			result = Collections.unmodifiableList(servicePacks_);
		}
		
		return result;
	}
	
	
	/**
	 * Sets the service packs of product feature.
	 *
	 * @param servicePacks the new service packs of the product feature.
	 */
	public void setServicePacks(final List<ServicePack> servicePacks)
	{
		// The given list is stored as is, so the caller's list and this feature share state
		// afterwards; a null argument makes getServicePacks return null until the next add.
		servicePacks_ = servicePacks;
	}
	
	
	/**
	 * Adds a service pack of product feature.
	 *
	 * @param servicePack the service pack to be added the product feature.
	 */
	public boolean addServicePack(final ServicePack servicePack)
	{
		// Recreates the list when a setter stored null, so adding always works.
		if(servicePacks_ == null)
		{
			servicePacks_ = new ArrayList<ServicePack>();
		}
		
		// Duplicates are not rejected; getServicePackByID then returns the first match.
		return servicePacks_.add(servicePack);
	}
	
	
	/**
	 * Removes a specified service pack from the product feature.
	 *
	 * @param servicePack the service pack of product feature to be removed.
	 */
	public boolean removeServicePack(final ServicePack servicePack)
	{
		boolean result = false;
		
		if(servicePacks_ != null)
		{
			// Removes only the first element equal to the argument and returns false when the list
			// is null or has no match.
			result = servicePacks_.remove(servicePack);
		}
		
		return result;
	}
	
	
	/**
	 * Returns the patch with the specified ID.
	 *
	 * @param id the ID of the patch.
	 * @return the patch with the specified ID.
	 */
	public Patch getPatchByID(final String id)
	{
		Patch result = null;
		
		final List<Patch> patches = getPatches();
		
		if(patches != null)
		{
			// Get first patch
			final Iterator<Patch> patchesIter = patches.iterator();
			// The first patch with a matching ID wins; a null id matches patches whose ID is null.
			while(result == null && patchesIter.hasNext())
			{
				final Patch patch = patchesIter.next();
				
				if(EqualsHelper.nullableEquals(patch.getID(), id))
					result = patch;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Returns the patches of product feature.
	 *
	 * @return the patches of product feature.
	 */
	public List<Patch> getPatches()
	{
		List<Patch> result = null;
		
		if(patches_ != null)
		{
			// Read-only live view; modify through addPatch and removePatch.
			result = Collections.unmodifiableList(patches_);
		}
		
		return result;
	}
	
	
	/**
	 * Sets the patches of product feature.
	 *
	 * @param patches the new patches of the product feature.
	 */
	public void setPatches(final List<Patch> patches)
	{
		// Stored without copying; a null argument makes getPatches return null until the next add.
		patches_ = patches;
	}
	
	
	/**
	 * Adds a patch of product feature.
	 *
	 * @param patch the patch to be added the product feature.
	 */
	public boolean addPatch(final Patch patch)
	{
		// Recreates the list when a setter stored null.
		if(patches_ == null)
		{
			patches_ = new ArrayList<Patch>();
		}
		
		return patches_.add(patch);
	}
	
	
	/**
	 * Removes a specified patch from the product feature.
	 *
	 * @param patch the patch of product feature to be removed.
	 */
	public boolean removePatch(final Patch patch)
	{
		boolean result = false;
		
		if(patches_ != null)
		{
			result = patches_.remove(patch);
		}
		
		return result;
	}
	
	
	/**
	 * Returns the hotfix with the specified ID.
	 *
	 * @param id the ID of the hotfix.
	 * @return the hotfix with the specified ID.
	 */
	public Hotfix getHotfixByID(final String id)
	{
		Hotfix result = null;
		
		final List<Hotfix> hotfixes = getHotfixes();
		
		if(hotfixes != null)
		{
			// Get first hotfix
			final Iterator<Hotfix> hotfixesIter = hotfixes.iterator();
			// The first hotfix with a matching ID wins; a null id matches hotfixes whose ID is
			// null.
			while(result == null && hotfixesIter.hasNext())
			{
				final Hotfix hotfix = hotfixesIter.next();
				
				if(EqualsHelper.nullableEquals(hotfix.getID(), id))
					result = hotfix;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Returns the hotfixes of product feature.
	 *
	 * @return the hotfixes of product feature.
	 */
	public List<Hotfix> getHotfixes()
	{
		List<Hotfix> result = null;
		
		if(hotfixes_ != null)
		{
			// Read-only live view; modify through addHotfix and removeHotfix.
			result = Collections.unmodifiableList(hotfixes_);
		}
		
		return result;
	}
	
	
	/**
	 * Sets the hotfixes of product feature.
	 *
	 * @param hotfixes the new hotfixes of the product feature.
	 */
	public void setHotfixes(final List<Hotfix> hotfixes)
	{
		// Stored without copying; a null argument makes getHotfixes return null until the next
		// add.
		hotfixes_ = hotfixes;
	}
	
	
	/**
	 * Adds a hotfix of product feature.
	 *
	 * @param hotfix the hotfix to be added the product feature.
	 */
	public boolean addHotfix(final Hotfix hotfix)
	{
		// Recreates the list when a setter stored null.
		if(hotfixes_ == null)
		{
			hotfixes_ = new ArrayList<Hotfix>();
		}
		
		return hotfixes_.add(hotfix);
	}
	
	
	/**
	 * Removes a specified hotfix from the product feature.
	 *
	 * @param hotfix the hotfix of product feature to be removed.
	 */
	public boolean removeHotfix(final Hotfix hotfix)
	{
		boolean result = false;
		
		if(hotfixes_ != null)
		{
			result = hotfixes_.remove(hotfix);
		}
		
		return result;
	}
	
	
	/**
	 * Returns the map of embedded products.
	 *
	 * @return the map of embedded products.
	 */
	public EmbeddedProductMap getEmbeddedProductMap()
	{
		return embeddedProductMap_;
	}
	
	
	/**
	 * Sets the map of embedded products.
	 *
	 * @param embeddedProductMap the map of embedded products.
	 */
	public void setEmbeddedProductMap(final EmbeddedProductMap embeddedProductMap)
	{
		embeddedProductMap_ = embeddedProductMap;
	}
	
	
	/**
	 * Returns the required disk space for the current required disk space mode.
	 *
	 * @return the required disk space for the current required disk space mode.
	 */
	public RequiredDiskSpace getRequiredDiskSpace()
	{
		return getRequiredDiskSpace(getRequiredDiskSpaceMode());
	}
	
	
	/**
	 * Returns the required disk space for a specified mode.
	 *
	 * @param mode the mode of disk space required.
	 * @return the required disk space for a specified mode.
	 */
	public RequiredDiskSpace getRequiredDiskSpace(final String mode)
	{
		RequiredDiskSpace result = null;
		
		final RequiredDiskSpaceMap requiredDiskSpaceMap = getRequiredDiskSpaceMap();
		
		if(requiredDiskSpaceMap != null)
		{
			// No fallback here: an unknown mode returns whatever the map returns for it, with no
			// retry under "default" as getSize does.
			result = requiredDiskSpaceMap.get(mode);
		}
		
		return result;
	}
	
	
	/**
	 * Returns the required disk space for all modi.
	 *
	 * @return the required disk space for all modi.
	 */
	public RequiredDiskSpaceMap getRequiredDiskSpaceMap()
	{
		return requiredDiskSpaceMap_;
	}
	
	
	/**
	 * Sets the required disk space for all modi.
	 *
	 * @param requiredDiskSpaceMap the new required disk space for all modi.
	 */
	public void setRequiredDiskSpaceMap(RequiredDiskSpaceMap requiredDiskSpaceMap)
	{
		requiredDiskSpaceMap_ = requiredDiskSpaceMap;
	}
	
	
	/**
	 * Returns the required RAM size for the current required RAM mode.
	 *
	 * @return the required RAM size for the current required RAM mode.
	 */
	public RequiredRAM getRequiredRAM()
	{
		return getRequiredRAM(getRequiredRAMMode());
	}
	
	
	/**
	 * Returns the required RAM size for a specified mode.
	 *
	 * @param mode the mode of RAM size required.
	 * @return the required RAM size for a specified mode.
	 */
	public RequiredRAM getRequiredRAM(final String mode)
	{
		RequiredRAM result = null;
		
		final RequiredRAMMap requiredRAMMap = getRequiredRAMMap();
		
		if(requiredRAMMap != null)
		{
			// No fallback here: an unknown mode returns whatever the map returns for it, with no
			// retry under "default" as getRAMSize does.
			result = requiredRAMMap.get(mode);
		}
		
		return result;
	}
	
	
	/**
	 * Returns the required RAM size for all modi.
	 *
	 * @return the required RAM size for all modi.
	 */
	public RequiredRAMMap getRequiredRAMMap()
	{
		return requiredRAMMap_;
	}
	
	
	/**
	 * Sets the required RAM size for all modi.
	 *
	 * @param requiredRAMMap the new required RAM size for all modi.
	 */
	public void setRequiredRAMMap(RequiredRAMMap requiredRAMMap)
	{
		requiredRAMMap_ = requiredRAMMap;
	}
	
	
	/**
	 * Returns the map of product features parts depends on.
	 *
	 * @return the map of product features parts depends on.
	 */
	public ProductFeatureReferenceMap getProductFeatureReferenceMap()
	{
		return productFeatureReferenceMap_;
	}
	
	
	/**
	 * Sets the map of product features parts depends on.
	 *
	 * @param productFeatureReferenceMap the new map of product features parts depends on.
	 */
	public void setProductFeatureReferenceMap(ProductFeatureReferenceMap productFeatureReferenceMap)
	{
		productFeatureReferenceMap_ = productFeatureReferenceMap;
	}
	
	
	/**
	 * Returns the file map indexed by their logical ID.
	 *
	 * @return the file map indexed by their logical ID.
	 */
	public FileReferenceMap getFileReferenceMap()
	{
		return fileReferenceMap_;
	}
	
	
	/**
	 * Sets the file map indexed by their logical ID.
	 *
	 * @param fileReferenceMap the new file map indexed by their logical ID.
	 */
	public void setFileReferenceMap(FileReferenceMap fileReferenceMap)
	{
		fileReferenceMap_ = fileReferenceMap;
	}
	
	
	/**
	 * Returns the property bundle.
	 *
	 * @return the property bundle.
	 */
	public PropertyBundle getPropertyBundle()
	{
		return propertyBundle_;
	}
	
	
	/**
	 * Sets the property bundle.
	 *
	 * @param propertyBundle the new property bundle.
	 */
	public void setPropertyBundle(PropertyBundle propertyBundle)
	{
		propertyBundle_ = propertyBundle;
	}
	
	
	/**
	 * Returns the data structure bundle.
	 *
	 * @return the data structure bundle.
	 */
	public DataStructureBundle getDataStructureBundle()
	{
		return dataStructureBundle_;
	}
	
	
	/**
	 * Sets the data structure bundle.
	 *
	 * @param dataStructureBundle the new data structure bundle.
	 */
	public void setDataStructureBundle(DataStructureBundle dataStructureBundle)
	{
		dataStructureBundle_ = dataStructureBundle;
	}
	
	
	/**
	 * Returns the product feature instance map.
	 *
	 * @return the product feature instance map.
	 */
	public ProductFeatureInstanceMap getProductFeatureInstanceMap()
	{
		return productFeatureInstanceMap_;
	}
	
	
	/**
	 * Sets the product feature instance map.
	 *
	 * @param productFeatureInstanceMap the new product feature instance map.
	 */
	public void setProductFeatureInstanceMap(ProductFeatureInstanceMap productFeatureInstanceMap)
	{
		productFeatureInstanceMap_ = productFeatureInstanceMap;
	}
	
	
	/**
	 * Returns the description of the product feature.
	 *
	 * @return the description of the product feature.
	 */
	public String getDescription()
	{
		return description_;
	}
	
	
	/**
	 * Sets the description of the product feature.
	 *
	 * @param description the new description of the product feature.
	 */
	public void setDescription(String description)
	{
		description_ = description;
	}
	
	
	/**
	 * Returns the visibility flag of the product feature.
	 *
	 * @return the visibility flag of the product feature.
	 */
	public boolean getVisible()
	{
		return visible_;
	}
	
	
	/**
	 * Sets the visibility flag of the product feature.
	 *
	 * @param visible the visibility flag of the product feature.
	 */
	public void setVisible(boolean visible)
	{
		visible_ = visible;
	}
	
	
	/**
	 * Returns the size the product features need for installed. If product features of mode is not
	 * found, the size for default mode is returned. If the default is not found also, null is
	 * returned.
	 *
	 * @return the size the product features need for installed. If product feature of mode is not
	 *         found, the size for default mode is returned. If the default is not found also, null
	 *         is returned.
	 */
	public DiskSpace getSize()
	{
		DiskSpace result = null;
		
		final String requiredDiskSpaceMode = getRequiredDiskSpaceMode();
		final RequiredDiskSpaceMap requiredDiskSpaceMap = getRequiredDiskSpaceMap();
		
		if (requiredDiskSpaceMap != null) {
			// Unlike getRequiredDiskSpace(), this lookup applies the "default" fallback, so the
			// two methods can disagree for a mode without its own entry.
			RequiredDiskSpace diskSpace = requiredDiskSpaceMap.get(requiredDiskSpaceMode);
			if (diskSpace == null) {
				// Fallback: when the current mode is null or has no entry, the entry under the key
				// "default" is used. For example, mode "typical" with only "default" present
				// yields the default size.
				diskSpace = requiredDiskSpaceMap.get("default");
			}
			
			if (diskSpace != null) {
				result = diskSpace.getSize();
			}
		}
		
		return result;
	}
	
	
	/**
	 * Returns the RAM size the product features need for installed. If product features of mode is
	 * not found, the size for default mode is returned. If the default is not found also, null is
	 * returned.
	 *
	 * @return the RAM size the product features need for installed. If product feature of mode is
	 *         not found, the size for default mode is returned. If the default is not found also,
	 *         null is returned.
	 */
	public DiskSpace getRAMSize()
	{
		DiskSpace result = null;
		
		final String requiredRAMMode = getRequiredRAMMode();
		final RequiredRAMMap requiredRAMMap = getRequiredRAMMap();
		
		if (requiredRAMMap != null) {
			// Unlike getRequiredRAM(), this lookup applies the "default" fallback, so the two
			// methods can disagree for a mode without its own entry.
			RequiredRAM requiredRAM = requiredRAMMap.get(requiredRAMMode);
			if (requiredRAM == null) {
				// Same fallback as getSize: a null or unknown RAM mode falls back to the "default"
				// entry, and null is returned when neither exists.
				requiredRAM = requiredRAMMap.get("default");
			}
			
			if (requiredRAM != null) {
				result = requiredRAM.getSize();
			}
		}
		
		return result;
	}
	
	
	@Override
	public ProductFeature clone()
	{
		// Clone all the items
		final String id = CloneHelper.nullableClone(getID());
		final String parent = CloneHelper.nullableClone(getParent());
		final boolean independentOfChildren = getIndependentOfChildren();
		final String state = CloneHelper.nullableClone(getState());
		final String requiredDiskSpaceMode = CloneHelper.nullableClone(getRequiredDiskSpaceMode());
		final String requiredRAMMode = CloneHelper.nullableClone(getRequiredRAMMode());
		final boolean rebootRequiredOnInstall = getRebootRequiredOnInstall();
		final boolean rebootRequiredOnUninstall = getRebootRequiredOnUninstall();
		final boolean rebootRequiredOnUpgrade = getRebootRequiredOnUpgrade();
		final boolean backupOnUpgrade = getBackupOnUpgrade();
		final Version version = CloneHelper.nullableClone(getVersion());
		final VersionChanges versionChanges = CloneHelper.nullableClone(getVersionChanges());
		// A null list stays null here, which overrides the empty list the constructor creates, so
		// a clone of a feature with a null list also has a null list.
		final List<ServicePack> servicePacks = CloneHelper.nullableClone(getServicePacks());
		final List<Patch> patches = CloneHelper.nullableClone(getPatches());
		final List<Hotfix> hotfixes = CloneHelper.nullableClone(getHotfixes());
		final EmbeddedProductMap embeddedProductMap = CloneHelper.nullableClone(getEmbeddedProductMap());
		final RequiredDiskSpaceMap requiredDiskSpaceMap = CloneHelper.nullableClone(getRequiredDiskSpaceMap());
		final RequiredRAMMap requiredRAMMap = CloneHelper.nullableClone(getRequiredRAMMap());
		final ProductFeatureReferenceMap productFeatureReferenceMap = CloneHelper.nullableClone(getProductFeatureReferenceMap());
		final FileReferenceMap fileReferenceMap = CloneHelper.nullableClone(getFileReferenceMap());
		final PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
		final DataStructureBundle dataStructureBundle = CloneHelper.nullableClone(getDataStructureBundle());
		final ProductFeatureInstanceMap productFeatureInstanceMap = CloneHelper.nullableClone(getProductFeatureInstanceMap());
		final String description = CloneHelper.nullableClone(getDescription());
		final boolean visible = getVisible();
		
		// Construct a new cloned product feature
		ProductFeature result = new ProductFeature(id, state
			, requiredDiskSpaceMode
			, rebootRequiredOnInstall, rebootRequiredOnUninstall
			, rebootRequiredOnUpgrade, backupOnUpgrade, version, versionChanges
			, embeddedProductMap, requiredDiskSpaceMap
			, productFeatureReferenceMap, fileReferenceMap
			, propertyBundle, dataStructureBundle, productFeatureInstanceMap
			, description
		);
		
		// These fields are not constructor parameters, so they are copied onto the clone here.
		// Without these calls the clone would have a null parent, independentOfChildren false,
		// visible true, fresh empty lists for service packs, patches and hotfixes, and a null RAM
		// mode and map.
		result.setParent(parent);
		result.setIndependentOfChildren(independentOfChildren);
		result.setVisible(visible);
		// The cloned lists come from the unmodifiable views returned by the getters, so whether
		// the clone can later add or remove items depends on what CloneHelper returns for such a
		// list.
		result.setServicePacks(servicePacks);
		result.setPatches(patches);
		result.setHotfixes(hotfixes);
		result.setRequiredRAMMode(requiredRAMMode);
		result.setRequiredRAMMap(requiredRAMMap);
		
		return result;
	}
	
	
	@Override
	public boolean equals(final Object obj)
	{
		boolean result = false;
		
		// The embedded product map is not part of the comparison below, so two features that
		// differ only in embedded products are equal.
		if(obj != null && obj instanceof ProductFeature)
		{
			final ProductFeature productFeature = (ProductFeature)obj;
			
			// Get the items for comparison
			final String id = getID();
			final String otherId = productFeature.getID();
			final String parent = getParent();
			final String otherParent = productFeature.getParent();
			final boolean independentOfChildren = getIndependentOfChildren();
			final boolean otherIndependentOfChildren = productFeature.getIndependentOfChildren();
			final String state = getState();
			final String otherState = productFeature.getState();
			final String requiredDiskSpaceMode = getRequiredDiskSpaceMode();
			final String otherRequiredDiskSpaceMode = productFeature.getRequiredDiskSpaceMode();
			final String requiredRAMMode = getRequiredRAMMode();
			final String otherRequiredRAMMode = productFeature.getRequiredRAMMode();
			final boolean rebootRequiredOnInstall = getRebootRequiredOnInstall();
			final boolean otherRebootRequiredOnInstall = productFeature.getRebootRequiredOnInstall();
			final boolean rebootRequiredOnUninstall = getRebootRequiredOnUninstall();
			final boolean otherRebootRequiredOnUninstall = productFeature.getRebootRequiredOnUninstall();
			final boolean rebootRequiredOnUpgrade = getRebootRequiredOnUpgrade();
			final boolean otherRebootRequiredOnUpgrade = productFeature.getRebootRequiredOnUpgrade();
			final boolean backupOnUpgrade = getBackupOnUpgrade();
			final boolean otherBackupOnUpgrade = productFeature.getBackupOnUpgrade();
			final Version version = getVersion();
			final Version otherVersion = productFeature.getVersion();
			final VersionChanges versionChanges = getVersionChanges();
			final VersionChanges otherVersionChanges = productFeature.getVersionChanges();
			final List<ServicePack> servicePacks = getServicePacks();
			final List<ServicePack> otherServicePacks = productFeature.getServicePacks();
			final List<Patch> patches = getPatches();
			final List<Patch> otherPatches = productFeature.getPatches();
			final List<Hotfix> hotfixes = getHotfixes();
			final List<Hotfix> otherHotfixes = productFeature.getHotfixes();
			final RequiredDiskSpaceMap requiredDiskSpaceMap = getRequiredDiskSpaceMap();
			final RequiredDiskSpaceMap otherRequiredDiskSpaceMap = productFeature.getRequiredDiskSpaceMap();
			final RequiredRAMMap requiredRAMMap = getRequiredRAMMap();
			final RequiredRAMMap otherRequiredRAMMap = productFeature.getRequiredRAMMap();
			final ProductFeatureReferenceMap productFeatureReferenceMap = getProductFeatureReferenceMap();
			final ProductFeatureReferenceMap otherProductFeatureReferenceMap = productFeature.getProductFeatureReferenceMap();
			final FileReferenceMap fileReferenceMap = getFileReferenceMap();
			final FileReferenceMap otherFileReferenceMap = productFeature.getFileReferenceMap();
			final PropertyBundle propertyBundle = getPropertyBundle();
			final PropertyBundle otherPropertyBundle = productFeature.getPropertyBundle();
			final DataStructureBundle dataStructureBundle = getDataStructureBundle();
			final DataStructureBundle otherDataStructureBundle = productFeature.getDataStructureBundle();
			final ProductFeatureInstanceMap productFeatureInstanceMap = getProductFeatureInstanceMap();
			final ProductFeatureInstanceMap otherProductFeatureInstanceMap = productFeature.getProductFeatureInstanceMap();
			final String description = getDescription();
			final String otherDescription = productFeature.getDescription();
			final boolean visible = getVisible();
			final boolean otherVisible = productFeature.getVisible();
			
			// Compare both product features
			
			if(EqualsHelper.nullableEquals(id, otherId) && EqualsHelper.nullableEquals(parent, otherParent)
				&& independentOfChildren == otherIndependentOfChildren
				&& EqualsHelper.nullableEquals(state, otherState)
				&& EqualsHelper.nullableEquals(requiredDiskSpaceMode, otherRequiredDiskSpaceMode)
				&& EqualsHelper.nullableEquals(requiredRAMMode, otherRequiredRAMMode)
				&& rebootRequiredOnInstall == otherRebootRequiredOnInstall
				&& rebootRequiredOnUninstall == otherRebootRequiredOnUninstall
				&& rebootRequiredOnUpgrade == otherRebootRequiredOnUpgrade
				&& backupOnUpgrade == otherBackupOnUpgrade && EqualsHelper.nullableEquals(version, otherVersion)
				&& EqualsHelper.nullableEquals(versionChanges, otherVersionChanges)
				&& EqualsHelper.nullableEquals(servicePacks, otherServicePacks)
				&& EqualsHelper.nullableEquals(patches, otherPatches)
				&& EqualsHelper.nullableEquals(hotfixes, otherHotfixes)
				&& EqualsHelper.nullableEquals(requiredDiskSpaceMap, otherRequiredDiskSpaceMap)
				&& EqualsHelper.nullableEquals(requiredRAMMap, otherRequiredRAMMap)
				&& EqualsHelper.nullableEquals(productFeatureReferenceMap, otherProductFeatureReferenceMap)
				&& EqualsHelper.nullableEquals(fileReferenceMap, otherFileReferenceMap)
				&& EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle)
				&& EqualsHelper.nullableEquals(dataStructureBundle, otherDataStructureBundle)
				&& EqualsHelper.nullableEquals(productFeatureInstanceMap, otherProductFeatureInstanceMap)
				&& EqualsHelper.nullableEquals(description, otherDescription)
				&& visible == otherVisible
			)
			{
				result = true;
			}
		}

		return result;
	}
	
	
	@Override
	public int hashCode()
	{
		// The hash is derived from toString, so it covers every field equals compares except the
		// embedded product map, which toString omits; equal objects therefore get equal hashes.
		// Any mutation of a field changes the hash, so a feature must not be changed while it is a
		// key in a hash-based collection.
		return toString().hashCode();
	}
	
	
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		
		// Start the representation of the object
		result.append("[");
		// The runtime class name is included, so a subclass instance with the same fields produces
		// a different string and hash than a plain feature.
		result.append("class=" + getClass().getName());
		result.append(",id=" + getID());
		result.append(",parent=" + getParent());
		result.append(",independentOfChildren=" + getIndependentOfChildren());
		result.append(",state=" + getState());
		result.append(",requiredDiskSpaceMode=" + getRequiredDiskSpaceMode());
		result.append(",requiredRAMMode=" + getRequiredRAMMode());
		result.append(",rebootRequiredOnInstall=" + getRebootRequiredOnInstall());
		result.append(",rebootRequiredOnUninstall=" + getRebootRequiredOnUninstall());
		result.append(",rebootRequiredOnUpgrade=" + getRebootRequiredOnUpgrade());
		result.append(",backupOnUpgrade=" + getBackupOnUpgrade());
		result.append(",version=" + getVersion());
		result.append(",versionChanges=" + getVersionChanges());
		result.append(",servicePacks=" + ToStringHelper.toString(getServicePacks()));
		result.append(",patches=" + ToStringHelper.toString(getPatches()));
		result.append(",hotfixes=" + ToStringHelper.toString(getHotfixes()));
		result.append(",requiredDiskSpaceMap=" + getRequiredDiskSpaceMap());
		result.append(",requiredRAMMap=" + getRequiredRAMMap());
		result.append(",productFeatureReferenceMap=" + getProductFeatureReferenceMap());
		result.append(",fileReferenceMap=" + getFileReferenceMap());
		result.append(",propertyBundle=" + getPropertyBundle());
		result.append(",dataStructureBundle=" + getDataStructureBundle());
		result.append(",productFeatureInstanceMap=" + getProductFeatureInstanceMap());
		result.append(",description=" + getDescription());
		result.append(",visible=" + getVisible());
		
		// End the representation of the object
		result.append("]");
		
		// Return the string representation
		return result.toString();
	}

}
