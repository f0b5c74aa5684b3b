package com.zaldetra.install.utility.io.filter;

import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Class represents an "NOT" filter of a given file filter.
 */
public final class BooleanNotFileFilter extends FileFilter implements java.io.FileFilter, LocalizationConstants {

    /**
     * Resource key for the one-argument negation message.
     */
    private static final String BOOLEAN_NOT_KEY = "boolean.not";
    
    /**
     * File filter to negate.
     */
    private java.io.FileFilter filter_;
   
    /**
     * Constructor.
     * 
     * @param filter Filter to negate
     */
    public BooleanNotFileFilter(java.io.FileFilter filter) {
        filter_ = filter;
    }

    /**
     * Get <code>FileFilter</code> object to negate.
     * 
     * @return <code>FileFilter</code> object
     */
    public java.io.FileFilter getFilter() {
        return filter_;
    }
    
    /**
     * Set <code>FileFilter</code> object to negate.
     * 
     * @param filter FileFilter to negate
     */
    public void setFilter(java.io.FileFilter filter) {
        filter_ = filter;
    }
    
    /**
     * Accept concrete file if filter does not accept.
     * 
     * @param f File to accept/reject
     */
    public boolean accept(File f) {
        boolean result = false;        

        if(f != null)
        {
            // Null files are rejected rather than negated, so NOT never accepts null; a null
            // wrapped filter throws here.
            result=!(getFilter().accept(f));
        }
        return result;
    }       
    
    /**
     * Get description of this <code>FileFilter</code>.
     * 
     * @return Description of <code>FileFilter</code>
     */
    public String getDescription() {
        String description="";
        java.io.FileFilter filter=getFilter();
        if(filter instanceof FileFilter) {
            FileFilter swingFileFilter=(FileFilter)filter;
            // Wrapped description is framed as " (desc)"; a plain java.io filter gives an empty
            // argument instead.
            description=" ("+swingFileFilter.getDescription()+")";
        }
        String[] resourceArguments={description};
        return LocalizationHelper.localizeMessage("CommonMessages",BOOLEAN_NOT_KEY,resourceArguments);
    }

    /**
     * Return <code>FileFilter</code> information as <code>String</code>.
     * 
     * @return <code>FileFilter</code> information as <code>String</code>
     */
    public String toString() {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + this.getClass().getName());        
        result.append(",filter=" + ToStringHelper.toString(getFilter()));
        result.append("]");
        return result.toString();
    }
    
}
