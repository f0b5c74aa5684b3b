/*
 * Records one file of a file registry component, its remove option, and a checksum that stays at
 * -1 until set. clone copies all three into a new instance. equals requires the path (by
 * nullableEquals), the remove option (by ==) and the checksum to match. hashCode hashes the
 * toString text made from the same three fields.
 */
package com.zaldetra.install.product.base.project.fileregistry;

import com.zaldetra.install.product.base.project.mediaregistry.FileModification;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class ComponentFile implements PublicallyCloneable<ComponentFile> {

    private String file_;

    private FileModification.RemoveOption removeOption_;

    /**
     * Checksum of the file; <tt>-1</tt> when unset.
     */
    private long checksum_ = -1;

    /**
     * Creates a {@link ComponentFile} instance.
     */
    public ComponentFile() {
        super();
    }

    /**
     * @return the file
     */
    public String getFile() {
        return file_;
    }

    /**
     * @param file the file to set
     */
    public void setFile(final String file) {
        file_ = file;
    }

    /**
     * @return remove option
     */
    public FileModification.RemoveOption getRemoveOption() {
        return removeOption_;
    }

    /**
     * @param removeOption
     *        the remove option of this component file.
     */
    public void setRemoveOption(final FileModification.RemoveOption removeOption) {
        removeOption_ = removeOption;
    }

    /**
     * @return check sum
     */
    public long getChecksum() {
        return checksum_;
    }

    /**
     * @param checksum check sum to set
     */
    public void setChecksum(final long checksum) {
        // No range check: any long is stored, including -1, which then reads the same as an unset
        // checksum.
        checksum_ = checksum;
    }

    /* (non-Javadoc)
     * com.zaldetra.install.utility.PublicallyCloneable#clone() */
    public ComponentFile clone() {
        final String file = CloneHelper.nullableClone(getFile());
        final ComponentFile result = new ComponentFile();
        result.setFile(file);
        result.setRemoveOption(getRemoveOption());
        // The checksum is a primitive copied by value; a file whose checksum was never set keeps
        // -1 in the copy.
        result.setChecksum(getChecksum());
        return result;
    }

    /* (non-Javadoc)
     * java.lang.Object#equals(java.lang.Object) */
    public boolean equals(final Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof ComponentFile) {
            final ComponentFile inst = (ComponentFile) obj;
            final String file = getFile();
            final String otherFile = inst.getFile();
            final FileModification.RemoveOption removeOption = getRemoveOption();
            final FileModification.RemoveOption otherRemoveOption = inst.getRemoveOption();
            final long checksum = getChecksum();
            final long otherChecksum = inst.getChecksum();
            // All three must match; for example, two files with path a, the same remove option and
            // checksums -1 and 42 are not equal, while two never-checksummed files with the same
            // path and option are.
            if (EqualsHelper.nullableEquals(file, otherFile) && removeOption == otherRemoveOption
                && checksum == otherChecksum) {
                result = true;
            }
        }
        return result;
    }

    /* (non-Javadoc)
     * java.lang.Object#hashCode() */
    public int hashCode() {
        // Hashes the toString text, e.g.
        // "[class=com.zaldetra.install.product.base.project.fileregistry.ComponentFile,file=a,removeOption=null,checksum=-1]"
        // for file a with no option or checksum set.
        return toString().hashCode();
    }

    /* (non-Javadoc)
     * java.lang.Object#toString() */
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",file=" + getFile());
        result.append(",removeOption=" + getRemoveOption());
        result.append(",checksum=" + getChecksum());
        result.append("]");
        return result.toString();
    }
}
