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
 * The root of the file registry model, holding the model version and the lists of plain and shared
 * components.
 */
public class FileRegistry implements PublicallyCloneable<FileRegistry> {

	/**
	 * Defaults to the framework version, so a new registry is stamped with the current model.
	 */
	private Version modelVersion_ = Version.FRAMEWORK_VERSION;
	
	private List<FileRegistryComponent> fileRegistryComponents_ = new ArrayList<FileRegistryComponent>();
	
	private List<FileRegistrySharedComponent> fileRegistrySharedComponents_ = new ArrayList<FileRegistrySharedComponent>();

	public FileRegistry() {
		super();
	}

	/**
	 * @return the modelVersion
	 */
	public Version getModelVersion() {
		return modelVersion_;
	}

	/**
	 * @param modelVersion the modelVersion_ to set
	 */
	public void setModelVersion(Version modelVersion) {
		modelVersion_ = modelVersion;
	}
	
	/**
	 * Returns the first component whose ID matches, or null. A null id matches a component with a
	 * null ID. Fails if the list is null.
	 */
	public FileRegistryComponent getFileRegistryComponent(final String id) {
		FileRegistryComponent result = null;
		final Iterator<FileRegistryComponent> iter = getFileRegistryComponents().iterator();
		while (result == null && iter.hasNext()) {
			final FileRegistryComponent current = iter.next();
			if (EqualsHelper.nullableEquals(id, current.getID())) {
				result = current;
			}
		}
		return result;
	}	
	
	/**
	 * Returns a {@link List} of {@link FileRegistryComponent} instances.
	 * 
	 * @return a {@link List} of {@link FileRegistryComponent} instances.
	 */
	public List<FileRegistryComponent> getFileRegistryComponents() {
		// Returns a read-only view, or null only after setFileRegistryComponents(null).
		List<FileRegistryComponent> result = null;
		if (fileRegistryComponents_ != null) {
			result = Collections.unmodifiableList(fileRegistryComponents_);
		}
		return result;
	}

	/**
	 * Sets the value.
	 * 
	 * @param fileRegistryComponents The value to set.
	 */
	public void setFileRegistryComponents(final List<FileRegistryComponent> fileRegistryComponents) {
		// The list is stored by reference, not copied, so the add and remove methods change the
		// caller's list too.
		fileRegistryComponents_ = fileRegistryComponents;
	}

	/**
	 * Adds <tt>fileRegistryComponent</tt> to the list.
	 * 
	 * @param fileRegistryComponent
	 *            The {@link FileRegistryComponent} instance to add to the list.
	 */
	public void addFileRegistryComponent(final FileRegistryComponent fileRegistryComponent) {
		// Fails if the list was set to null or to an unmodifiable list.
		fileRegistryComponents_.add(fileRegistryComponent);
	}

	/**
	 * Removes <tt>fileRegistryComponent</tt> from the list.
	 * 
	 * @param fileRegistryComponent
	 *            The {@link FileRegistryComponent} instance to remove from the list.
	 */
	public void removeFileRegistryComponent(final FileRegistryComponent fileRegistryComponent) {
		fileRegistryComponents_.remove(fileRegistryComponent);
	}
	
	/**
	 * A linear scan that returns the first match, so duplicate IDs hide the later entries.
	 */
	public FileRegistrySharedComponent getFileRegistrySharedComponent(final String id) {
		FileRegistrySharedComponent result = null;
		final Iterator<FileRegistrySharedComponent> iter = getFileRegistrySharedComponents().iterator();
		while (result == null && iter.hasNext()) {
			final FileRegistrySharedComponent current = iter.next();
			if (EqualsHelper.nullableEquals(id, current.getID())) {
				result = current;
			}
		}
		return result;
	}
	
	/**
	 * Returns a {@link List} of {@link FileRegistrySharedComponent} instances.
	 * 
	 * @return a {@link List} of {@link FileRegistrySharedComponent} instances.
	 */
	public List<FileRegistrySharedComponent> getFileRegistrySharedComponents() {
		// Returns a read-only view, or null only after setFileRegistrySharedComponents(null).
		List<FileRegistrySharedComponent> result = null;
		if (fileRegistrySharedComponents_ != null) {
			result = Collections.unmodifiableList(fileRegistrySharedComponents_);
		}
		return result;
	}

	/**
	 * Sets the value.
	 * 
	 * @param fileRegistrySharedComponents The value to set.
	 */
	public void setFileRegistrySharedComponents(final List<FileRegistrySharedComponent> fileRegistrySharedComponents) {
		// The list is stored by reference, not copied.
		fileRegistrySharedComponents_ = fileRegistrySharedComponents;
	}

	/**
	 * Adds <tt>fileRegistrySharedComponent</tt> to the list.
	 * 
	 * @param fileRegistrySharedComponent
	 *            The {@link FileRegistrySharedComponent} instance to add to the list.
	 */
	public void addFileRegistrySharedComponent(final FileRegistrySharedComponent fileRegistrySharedComponent) {
		fileRegistrySharedComponents_.add(fileRegistrySharedComponent);
	}

	/**
	 * Removes <tt>fileRegistrySharedComponent</tt> from the list.
	 * 
	 * @param fileRegistrySharedComponent
	 *            The {@link FileRegistrySharedComponent} instance to remove from the list.
	 */
	public void removeFileRegistrySharedComponent(final FileRegistrySharedComponent fileRegistrySharedComponent) {
		fileRegistrySharedComponents_.remove(fileRegistrySharedComponent);
	}	
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	@Override
	public FileRegistry clone() {
		// Each part is cloned through CloneHelper, so null lists stay null in the copy.
		final Version modelVersion = CloneHelper.nullableClone(getModelVersion());
		final List<FileRegistryComponent> modifications = CloneHelper.nullableClone(getFileRegistryComponents());
		final List<FileRegistrySharedComponent> fileRegistrySharedComponents = CloneHelper.nullableClone(getFileRegistrySharedComponents());
		final FileRegistry result = new FileRegistry();
		result.setModelVersion(modelVersion);
		result.setFileRegistryComponents(modifications);
		result.setFileRegistrySharedComponents(fileRegistrySharedComponents);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof FileRegistry) {
			final FileRegistry inst = (FileRegistry) obj;
			final Version modelVersion = getModelVersion();
			final Version otherModelVersion = inst.getModelVersion();
			final List<FileRegistryComponent> fileRegistryComponents = getFileRegistryComponents();
			final List<FileRegistryComponent> otherFileRegistryComponents = inst.getFileRegistryComponents();
			final List<FileRegistrySharedComponent> fileRegistrySharedComponents = getFileRegistrySharedComponents();
			final List<FileRegistrySharedComponent> otherFileRegistrySharedComponents = inst.getFileRegistrySharedComponents();
			// Component order matters, because list equality compares elements position by
			// position.
			if (EqualsHelper.nullableEquals(modelVersion, otherModelVersion) 
					&& EqualsHelper.nullableEquals(fileRegistryComponents, otherFileRegistryComponents)
					&& EqualsHelper.nullableEquals(fileRegistrySharedComponents, otherFileRegistrySharedComponents)) {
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
		// The hash comes from toString, which renders every component, so its cost grows with the
		// size of the registry.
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
		result.append(",modelVersion="+getModelVersion());
		result.append(",fileRegistryComponents="+ToStringHelper.toString(getFileRegistryComponents()));
		result.append(",fileRegistrySharedComponents="+ToStringHelper.toString(getFileRegistrySharedComponents()));
		result.append("]");
		return result.toString();
	}
}
