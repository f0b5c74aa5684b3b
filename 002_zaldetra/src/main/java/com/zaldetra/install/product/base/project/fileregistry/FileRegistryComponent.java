package com.zaldetra.install.product.base.project.fileregistry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A registry component, with its version, the products that consume it, and the directories and
 * files it owns.
 */
public class FileRegistryComponent implements PublicallyCloneable<FileRegistryComponent>{

	private String id_;
	/**
	 * Defaults to the framework version until a version is set explicitly.
	 */
	private Version version_ = Version.FRAMEWORK_VERSION;
    private List<ConsumingProduct> consumingProducts_ = new ArrayList<ConsumingProduct>();
    private List<ComponentDirectory> componentDirectories_ = new ArrayList<ComponentDirectory>();
    private List<ComponentFile> componentFiles_ = new ArrayList<ComponentFile>();

	public FileRegistryComponent() {
		super();
	}
	/**
	 * @return the id
	 */
	public String getID() {
		return id_;
	}
	/**
	 * @param id the id to set
	 */
	public void setID(String id) {
		id_ = id;
	}
	/**
	 * @return the version
	 */
	public Version getVersion() {
		return version_;
	}
	/**
	 * @param version the version to set
	 */
	public void setVersion(Version version) {
		version_ = version;
	}
	/**
	 * Returns the first consuming product whose ID matches, or null. A null id matches a product
	 * with a null ID.
	 */
	public ConsumingProduct getConsumingProduct(final String id) {
		ConsumingProduct result = null;
		final Iterator<ConsumingProduct> iter = getConsumingProducts().iterator();
		while (result == null && iter.hasNext()) {
			final ConsumingProduct current = iter.next();
			if (EqualsHelper.nullableEquals(id, current.getID())) {
				result = current;
			}
		}
		return result;
	}
	
	/**
	 * Returns a {@link List} of {@link ConsumingProduct} instances.
	 * 
	 * @return a {@link List} of {@link ConsumingProduct} instances.
	 */
	public List<ConsumingProduct> getConsumingProducts() {
		List<ConsumingProduct> result = null;
		if (consumingProducts_ != null) {
			result = Collections.unmodifiableList(consumingProducts_);
		}
		return result;
	}
	/**
	 * Sets the value.
	 * 
	 * @param consumingProducts The value to set.
	 */
	public void setConsumingProducts(final List<ConsumingProduct> consumingProducts) {
		// The list is stored by reference, so the add and remove methods change the caller's list
		// too.
		consumingProducts_ = consumingProducts;
	}
	/**
	 * Adds <tt>consumingProduct</tt> to the list.
	 * 
	 * @param consumingProduct
	 *            The {@link ConsumingProduct} instance to add to the list.
	 */
	public void addConsumingProduct(final ConsumingProduct consumingProduct) {
		consumingProducts_.add(consumingProduct);
	}
	/**
	 * Removes <tt>consumingProduct</tt> from the list.
	 * 
	 * @param consumingProduct
	 *            The {@link ConsumingProduct} instance to remove from the list.
	 */
	public void removeConsumingProduct(final ConsumingProduct consumingProduct) {
		// Removal uses equals, which compares every field of the product, not just its ID.
		consumingProducts_.remove(consumingProduct);
	}          
    
	/**
	 * @return the component directories
	 */
    public List<ComponentDirectory> getComponentDirectories() {
        List<ComponentDirectory> result = null;
        if (componentDirectories_ != null) {
            result = Collections.unmodifiableList(componentDirectories_);
        }
        return result;
    }
    
    /**
     * Sets the value
     * 
     * @param componentDirectories The value to set.
     */
    public void setComponentDirectories(final List<ComponentDirectory> componentDirectories) {
    	// The list is stored by reference and may be null, which makes the getter return null.
    	componentDirectories_ = componentDirectories;
    }
    
	/**
	 * Adds <tt>componentDirectory</tt> to the list.
	 * 
	 * @param componentDirectory
	 *            The {@link ComponentDirectory} instance to add to the list.
	 */
	public void addComponentDirectory(final ComponentDirectory componentDirectory) {
		componentDirectories_.add(componentDirectory);
	}
	
	/**
	 * Removes <tt>componentDirectory</tt> from the list.
	 * 
	 * @param componentDirectory
	 *            The {@link ComponentDirectory} instance to remove from the list.
	 */
	public void removeComponentDirectory(final ComponentDirectory componentDirectory) {
		componentDirectories_.remove(componentDirectory);
	}  
	
	 /**
	  * Returns the first directory that matches, or null. Fails if any entry scanned before a
	  * match has a null directory, or if the list is null.
	  */
	 public  ComponentDirectory findComponentDirectory(String directory) {
		 ComponentDirectory result = null;
		 final List<ComponentDirectory> componentDirectories =  getComponentDirectories();
		 final Iterator<ComponentDirectory> componentDirectoriesIter = componentDirectories.iterator();
		 while(result == null && componentDirectoriesIter.hasNext()){
			 final ComponentDirectory componentDirectory = componentDirectoriesIter.next();
			 // The call is made on the stored directory, so a null argument matches nothing rather
			 // than failing.
			 if(componentDirectory.getDirectory().equals(directory)){
				 result = componentDirectory;
			 }
		 }
		 return result;
	 }
    
	/**
	 * @return the component files
	 */
    public List<ComponentFile> getComponentFiles() {
        List<ComponentFile> result = null;
        if (componentFiles_ != null) {
            result = Collections.unmodifiableList(componentFiles_);
        }
        return result;
    }
    
    /**
     * Sets the value
     * 
     * @param componentFiles The value to set.
     */
    public void setComponentFiles(final List<ComponentFile> componentFiles) {
    	// The list is stored by reference and may be null, which makes the getter return null.
    	componentFiles_ = componentFiles;
    }
    
	/**
	 * Adds <tt>componentFile</tt> to the list.
	 * 
	 * @param componentFile
	 *            The {@link ComponentFile} instance to add to the list.
	 */
	public void addComponentFile(final ComponentFile componentFile) {
		componentFiles_.add(componentFile);
	}
	
	/**
	 * Removes <tt>componentFile</tt> from the list.
	 * 
	 * @param componentFile
	 *            The {@link ComponentFile} instance to remove from the list.
	 */
	public void removeComponentFile(final ComponentFile componentFile) {
		componentFiles_.remove(componentFile);
	}
	
	 /**
	  * Returns the first file that matches, or null. Fails if any entry scanned before a match has
	  * a null file name.
	  */
	 public  ComponentFile findComponentFile(String file) {
		 ComponentFile result = null;
		 final List<ComponentFile> componentFiles =  getComponentFiles();
		 final Iterator<ComponentFile> componentFilesIter = componentFiles.iterator();
		 while(result == null && componentFilesIter.hasNext()){
			 final ComponentFile componentFile = componentFilesIter.next();
			 // The match is exact and case-sensitive. Differences in path form are not normalized.
			 if(componentFile.getFile().equals(file)){
				 result = componentFile;
			 }
		 }
		 return result;
	 }
	
	 
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@Override
	public FileRegistryComponent clone() {
		final String id = CloneHelper.nullableClone(getID());
		final Version version = CloneHelper.nullableClone(getVersion());
		// All three lists are cloned so the copy does not share element lists with this component.
		final List<ConsumingProduct> consumingProducts =  CloneHelper.nullableClone(getConsumingProducts());
		final List<ComponentDirectory> componentDirectories =  CloneHelper.nullableClone(getComponentDirectories());
		final List<ComponentFile> componentFiles =  CloneHelper.nullableClone(getComponentFiles());
		final FileRegistryComponent result = new FileRegistryComponent();
		result.setID(id);
		result.setVersion(version);
		result.setConsumingProducts(consumingProducts);
		result.setComponentDirectories(componentDirectories);
		result.setComponentFiles(componentFiles);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof FileRegistryComponent) {
			final FileRegistryComponent inst = (FileRegistryComponent) obj;
			final String id = getID();
			final String otherId = inst.getID();
			final Version version = getVersion();
			final Version otherVersion = inst.getVersion();
			final List<ConsumingProduct> consumingProducts = getConsumingProducts();
			final List<ConsumingProduct> otherConsumingProducts = inst.getConsumingProducts(); 
			final List<ComponentDirectory> componentDirectories =  getComponentDirectories();
			final List<ComponentDirectory> otherComponentDirectories = inst.getComponentDirectories();
			final List<ComponentFile> componentFiles = getComponentFiles();
			final List<ComponentFile> otherComponentFiles = inst.getComponentFiles();
			// All three lists are compared in order, so reordering directories or files breaks
			// equality.
			if (EqualsHelper.nullableEquals(id, otherId)
					&& EqualsHelper.nullableEquals(version, otherVersion) 
					&& EqualsHelper.nullableEquals(consumingProducts, otherConsumingProducts)
					&& EqualsHelper.nullableEquals(componentDirectories, otherComponentDirectories) 
					&& EqualsHelper.nullableEquals(componentFiles, otherComponentFiles)) {
				result = true;
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The hash comes from toString, which renders every nested list, so it must stay in step
		// with equals.
		return toString().hashCode();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		final StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class="+getClass().getName());
		result.append(",id="+getID());
		result.append(",version="+getVersion());
		result.append(",consumingProducts="+ToStringHelper.toString(getConsumingProducts()));
		result.append(",componentDirectories="+ToStringHelper.toString(getComponentDirectories()));
		result.append(",componentFiles="+ToStringHelper.toString(getComponentFiles()));
		result.append("]");
		return result.toString();
	}
}
