package com.zaldetra.install.utility.io.content;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * This represents interesting data about a ContentResource. The presence of
 * this data set does not mean it corresponds to an actual file.
 */
public class ContentResourceData implements PublicallyCloneable<ContentResourceData> {

	/**
	 * See getName.
	 */
	private String name_;

	/**
	 * See getSize.
	 */
	private long size_;

	/**
	 * See getLastModified.
	 */
	private long lastModified_;

	/**
	 * See getIsDirectory.
	 */
	private boolean isDirectory_;

	/**
	 * The name of this resource. This is a short name, such as in
	 * "catalina.sh".
	 */
	public String getName() {
		return name_;
	}

	/**
	 * The name of this resource. This is a short name, such as in
	 * "catalina.sh".
	 */
	public void setName(final String name) {
		name_ = name;
	}

	/**
	 * Returns the size of this resource.
	 */
	public long getSize() {
		return size_;
	}

	/**
	 * Sets the size of this resource.
	 */
	public void setSize(final long size) {
		size_ = size;
	}

	/**
	 * Returns the last modified value of this resource.
	 */
	public long getLastModified() {
		return lastModified_;
	}

	/**
	 * Sets the last modified value of this resource.
	 */
	public void setLastModified(final long lastModified) {
		lastModified_ = lastModified;
	}

	/**
	 * Returns true if this object refers to a directory.
	 */
	public boolean getIsDirectory() {
		return isDirectory_;
	}

	/**
	 * Sets whether this object refers to a directory.
	 */
	public void setIsDirectory(final boolean isDirectory) {
		isDirectory_ = isDirectory;
	}

	/**
	 * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
	 */
	public ContentResourceData clone() {
		// Copying only the name is enough; the other fields are primitives and are copied by
		// value.
		String name = CloneHelper.nullableClone(getName());
		long size = getSize();
		long lastModified = getLastModified();
		boolean isDirectory = getIsDirectory();

		ContentResourceData result = new ContentResourceData();

		result.setName(name);
		result.setSize(size);
		result.setLastModified(lastModified);
		result.setIsDirectory(isDirectory);

		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(final Object obj) {
		boolean result = false;
		if (obj != null) {
			if (obj instanceof ContentResourceData) {
				ContentResourceData contentResourceData = (ContentResourceData) obj;

				String ownName = getName();
				String otherName = contentResourceData.getName();
				long ownSize = getSize();
				long otherSize = contentResourceData.getSize();
				long ownLastModified = getLastModified();
				long otherLastModified = contentResourceData.getLastModified();
				boolean ownIsDirectory = getIsDirectory();
				boolean otherIsDirectory = contentResourceData.getIsDirectory();

				// All four fields must match, so the same name with a different timestamp is not
				// equal.
				if (EqualsHelper.nullableEquals(ownName, otherName) &&
						ownSize == otherSize &&
						ownLastModified == otherLastModified &&
						ownIsDirectory == otherIsDirectory) {
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns a usable hash code.
	 */
	@SuppressWarnings("PMD.NonThreadSafeSingleton")
	public int hashCode() {
		// Base this on a string value; the result is not stored.
		return toString().hashCode();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("[");

		result.append("class=" + this.getClass().getName());
		// A null name prints as "null", so a null name and the text "null" give the same hash code
		// but stay unequal.
		result.append(",name=" + getName());
		result.append(",size=" + getSize());
		result.append(",lastModified=" + getLastModified());
		result.append(",isDirectory=" + getIsDirectory());

		result.append("]");
		return result.toString();
	}
}
