/*
 * Holds three strings, an id, a relative value and a file value, set once in the constructor since
 * there are no setters. equals compares all three through EqualsHelper.nullableEquals, and
 * hashCode hashes the toString text, which prints the class name and those same fields, so equal
 * objects of this class give the same hash. clone builds a new instance from
 * CloneHelper.nullableClone of each field.
 */
package com.zaldetra.install.task.configuration.feature;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

public class FileReference implements PublicallyCloneable<FileReference> {

// Static members: none

// Constructors

    public FileReference(String id, String relative, String file) {
        id_ = id;
        relative_ = relative;
        file_ = file;
    }

// Members

    private String id_;
    private String relative_;
    private String file_;

    public String getID() {
        return id_;
    }

    public String getRelative() {
        return relative_;
    }

    public String getFile() {
        return file_;
    }

// Methods: Object

    @Override
    public FileReference clone() {
		String id = CloneHelper.<String>nullableClone(getID());
		String relative = CloneHelper.<String>nullableClone(getRelative());
		String file = CloneHelper.<String>nullableClone(getFile());
		
		return new FileReference(id, relative, file);
    }
    
    @Override
    public boolean equals(Object object) {
    	boolean result = false;
    	
		if (object != null && object instanceof FileReference) {
			FileReference other = (FileReference)object;
			
			String id = getID();
			String otherId = other.getID();
			String relative = getRelative();
			String otherRelative = other.getRelative();
			String file = getFile();
			String otherFile = other.getFile();
			
			if (EqualsHelper.nullableEquals(id,otherId) &&
				EqualsHelper.nullableEquals(relative,otherRelative) &&
				EqualsHelper.nullableEquals(file,otherFile)) {
				result = true;
			}
		}
		
		return result;
    }
    
    @Override
    public int hashCode() {
		// Example: an id "a" with null relative and file hashes the text
		// "[class=...FileReference,id=a,relative=null,file=null]".
		return toString().hashCode();
    }
    
    @Override
    public String toString() {
    	StringBuilder result;
    	result = new StringBuilder();
    	
    	result.append("[");
    	result.append("class=" + getClass().getName());
    	result.append(",id=" + getID());
    	result.append(",relative=" + getRelative());
    	result.append(",file=" + getFile());
    	result.append("]");
    	
		return result.toString();
    }

}
