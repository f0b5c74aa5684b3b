/*
 * Holds one directory path of a file registry component together with the remove option that
 * applies to it. equals compares the path with nullableEquals and the remove option by identity.
 * clone copies the path and reuses the same remove option value. hashCode is the hash of the
 * toString text built from the same two fields.
 */
package com.zaldetra.install.product.base.project.fileregistry;

import com.zaldetra.install.product.base.project.mediaregistry.FileModification;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * This class is used to contain the FileRegistry directory of a FileRegistryComponents
 */
public class ComponentDirectory implements PublicallyCloneable<ComponentDirectory>{
	private String directory_;
    private FileModification.RemoveOption removeOption_;

    
	public ComponentDirectory(){
		super();
	}

	/**
	 * @return the directory
	 */
	public String getDirectory() {
		return directory_;
	}

	/**
	 * @param directory the directory to set
	 */
	public void setDirectory(String directory) {
		directory_ = directory;
	}


    public FileModification.RemoveOption getRemoveOption() {
        return removeOption_;
    }
    
    /**
     * @param removeOption
     *        the remove option of this component directory.
     */
    public void setRemoveOption(final FileModification.RemoveOption removeOption) {
        removeOption_ = removeOption;
    }
    
	/* (non-Javadoc)
	 * com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	public ComponentDirectory clone() {
		final String directory = CloneHelper.nullableClone(getDirectory());
		final ComponentDirectory result = new ComponentDirectory();
		result.setDirectory(directory);
		// The remove option is passed over as is, not copied, which matches equals comparing
		// remove options with ==.
		result.setRemoveOption(getRemoveOption());
		return result;
	}

	/* (non-Javadoc)
	 * java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(final Object obj) {
		boolean result = false;
		if (obj != null && obj instanceof ComponentDirectory) {
			final ComponentDirectory inst = (ComponentDirectory) obj;
			final String directory = getDirectory();
			final String otherDirectory = inst.getDirectory();
            final FileModification.RemoveOption removeOption = getRemoveOption();
			final FileModification.RemoveOption otherRemoveOption = inst.getRemoveOption();
			// Both must match: two directories with the same path but different remove options, or
			// one with a null option and one with a set option, are not equal.
			if (EqualsHelper.nullableEquals(directory, otherDirectory) && removeOption == otherRemoveOption) { 
				result = true;
			} 
		}
		return result;
	}

	/* (non-Javadoc)
	 * java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Hash of the toString text; since that text is built from the same two fields equals
		// compares, equal directories give equal hashes.
		return toString().hashCode();
	}

	/* (non-Javadoc)
	 * java.lang.Object#toString()
	 */
	public String toString() {
		final StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",directory=" + getDirectory());
		result.append(",removeOption=" + getRemoveOption());
		result.append("]");
		return result.toString();
	}
}
