package com.zaldetra.install.utility.io.filter;

import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * Class represents an "OR" combination of file filters.
 */
public final class BooleanOrFileFilter extends FileFilter implements java.io.FileFilter, LocalizationConstants, Iterable<java.io.FileFilter> {

    /**
     * Resource key for the two-argument message that joins descriptions in getDescription.
     */
    private static final String BOOLEAN_OR_KEY = "boolean.or";
    
    /**
     * File filters.
     */
    private List<java.io.FileFilter> filters_;

    /**
     * Constructor.
     */
    public BooleanOrFileFilter() {
        filters_ = new ArrayList<java.io.FileFilter>();
    }

    /**
     * Add <code>FileFilter</code> object.
     * 
     * @param filter <code>FileFilter</code> to add
     */
    public void addFileFilter(java.io.FileFilter filter) {
        filters_.add(filter);
    }
    
    /**
     * Remove <code>FileFilter</code> object.
     * 
     * @param filter <code>FileFilter</code> to remove
     */
    public void removeFileFilter(java.io.FileFilter filter) {
        filters_.remove(filter);
    }
    
    /**
     * Get <code>List</code> of file filters.
     * 
     * @return Unmodifiable <code>List</code> of file filters
     */
    public List<java.io.FileFilter> getFilters() {
        List<java.io.FileFilter> result = null;
        if(filters_ != null) {
            result = Collections.unmodifiableList(filters_);
        }
        return result;
    }
    
    /**
     * Get iterator over filters (read-only).
     * 
     * @return Iterator
     */
    public Iterator<java.io.FileFilter> iterator() {
        // Iterates the unmodifiable view, so calling remove on this iterator throws.
        return getFilters().iterator();
    }
    
    /**
     * Accept concrete file if at least one filters accept.
     * 
     * @param f File to accept/reject
     */
    public boolean accept(File f) {
        boolean result = false;        

        if(f != null) {
            java.io.FileFilter current=null;
            Iterator<java.io.FileFilter> iter=iterator();
            // Stops at the first accepting filter; an empty list rejects every file.
            while(iter.hasNext() && !result) {
                current=iter.next();
                result|=current.accept(f);
            }
        }        
        return result;
    }
     
    /**
     * Get description of this <code>FileFilter</code>.
     * 
     * @return Description of <code>FileFilter</code>
     */
    public String getDescription() {
        List<String> descriptions=new ArrayList<String>();
        java.io.FileFilter current=null;
        Iterator<java.io.FileFilter> iter=iterator();

        while(iter.hasNext()) {
            current=iter.next();
            // Only Swing filters contribute text; plain java.io filters still count in accept.
            if(current instanceof FileFilter) {
                FileFilter swingFileFilter=(FileFilter)current;
                descriptions.add(swingFileFilter.getDescription());
            }
        }
        
        String result="";
        if(descriptions.size() > 0) {
            Iterator<String> iter2=descriptions.iterator();
            result=iter2.next();
            String[] resourceArguments=new String[2];
            while(iter2.hasNext()) {
                resourceArguments[0]=result;
                resourceArguments[1]=iter2.next();
                // Folds left: for A, B, C the result is or(or(A,B),C).
                result=LocalizationHelper.localizeMessage("CommonMessages",BOOLEAN_OR_KEY,resourceArguments);
            }
        }
        return result;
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
        result.append(",filters=" + ToStringHelper.toString(getFilters()));
        result.append("]");
        return result.toString();
    }
    
}
