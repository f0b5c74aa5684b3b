package com.zaldetra.install.product.base.project.fileregistry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;

/**
 * A single file registry shared component, made up of an ID and the file registry file it refers to.
 * This implements <i>PublicallyCloneable</i> to provide a "public" clone contract.
 */
public class FileRegistrySharedComponent implements PublicallyCloneable<FileRegistrySharedComponent>
{
	/**
	 * The ID of this <code>FileRegistrySharedComponent</code>.
	 */
	private String id_;
	
	/**
	 * The file registry file for this <code> FileRegistrySharedComponent</code>
	 */
	private String fileRegistryFile_;

	/**
     * Default constructor.
    */
    public FileRegistrySharedComponent(){
    }
    
    /**
     * Gets the ID for this <code>FileRegistrySharedComponent</code>.
     * 
     * @return The ID for this <code>FileRegistrySharedComponent</code>.
     */
    public String getID(){
        return id_;
    }

    /**
     * Sets the ID for this <code>FileRegistrySharedComponent</code>.
     * 
     * @param id	The ID for this <code>FileRegistrySharedComponent</code>.
     */
    public void setID(String id){
        id_ = id;
    }
    
    /**
     * Gets the file registry file.
     * 
     * @return The file registry file for this <code>FileRegistrySharedComponent</code>.
     */
    public String getFileRegistryFile(){
        return fileRegistryFile_;
    }
    
    /**
     * Sets the file registry file.
     * 
     * @param fileRegistryFile The file registry file for this <code>FileRegistrySharedComponent</code>.
     */
    public void setFileRegistryFile(String fileRegistryFile){
        fileRegistryFile_ = fileRegistryFile;
    }

    /**
     * Creates a new <code>FileRegistrySharedComponent</code> holding clones
     * of this instance's ID and file registry file.
     *
     * @return A clone of this instance.
     */
    @Override
    public FileRegistrySharedComponent clone(){
    	// A null ID or file stays null in the clone instead of failing, so a partly filled
    	// component can still be cloned.
    	String id = CloneHelper.nullableClone(getID());
    	String fileRegistryFile = CloneHelper.nullableClone(getFileRegistryFile());

    	// The copy is built through the setters, so the two instances share no mutable state
    	// beyond what the cloned strings carry.
    	FileRegistrySharedComponent result = new FileRegistrySharedComponent();
        result.setID(id);
        result.setFileRegistryFile(fileRegistryFile);
        
        return result;
    }

    /**
     * @return TRUE if the specified object represents the same
     * <code>FileRegistrySharedComponent</code> as this.  FALSE otherwise.
     */
    @Override
    public boolean equals(Object obj){
        boolean result = false;

        // The instanceof test also admits subclasses, while toString and so hashCode include the
        // runtime class name, so equal objects of different classes may hash differently.
        if(obj != null && obj instanceof FileRegistrySharedComponent){
        	FileRegistrySharedComponent inst = (FileRegistrySharedComponent)obj;

            String id = this.getID();
            String otherId = inst.getID();

            String fileRegistryFile = this.getFileRegistryFile();
            String otherFileRegistryFile = inst.getFileRegistryFile();

            // Two components are equal only when both the ID and the file match, with two nulls
            // counting as a match.
            if(EqualsHelper.nullableEquals(id, otherId) &&
               EqualsHelper.nullableEquals(fileRegistryFile, otherFileRegistryFile)){
                result = true;
            }
        }

        return result;
    }

    /**
     * Calculates a hash code value for the object. Objects
     * which are equal will also have the same hashcode.
     * <p>
     * This implementation returns the hash code of the <code>toString()</code> method.
     *
     * @return The hash code for this and all equivalent objects.
     */
    @Override
    public int hashCode(){
        // Hashing the string form keeps hashCode in step with equals on the ID and file, because
        // both fields appear in toString.
        return toString().hashCode();
    }

    /**
     * This method returns a String representation of
     * <code>FileRegistrySharedComponent</code>.
     */
    @Override
    public String toString(){
        StringBuilder result = new StringBuilder();

        result.append("[");
        // The class name is part of the text, and so part of the hash code.
        result.append("class=" + getClass().getName());
        // A null ID shows as the text "null", so a null ID and the literal ID "null" produce the
        // same string and hash.
        result.append(",id=" + getID());
        result.append(",fileRegistryFile=" + getFileRegistryFile());
        result.append("]");

        return result.toString();
    }
}
