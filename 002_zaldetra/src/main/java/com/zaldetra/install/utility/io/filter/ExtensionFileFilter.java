package com.zaldetra.install.utility.io.filter;

import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * Class that only accepts extensions that match it's internal list.
 */
public final class ExtensionFileFilter extends FileFilter implements java.io.FileFilter,LocalizationConstants {

    /**
     * Resource key for the two-argument message of description and extension list.
     */
    private static final String EXTENSION_FILE_FILTER_KEY="fileFilter.extensionFileFilter";
    /**
     * Resource key that joins two extension texts into a list.
     */
    private static final String OPERATOR_LIST_KEY="operator.list";
    /**
     * Resource key for the text placed before each extension.
     */
    private static final String FILE_EXTENSION_SEPARATOR_KEY="file.extensionSeparator";
    
    /**
     * List of extensions.
     */
    private List<String> extensions_;
    /**
     * Description for this FileFilter.
     */
    private String description_;
    /**
     * Should extensions be part of description?
     */
    private boolean extensionsInDescription_;
    /**
     * Always accept directories?
     */
    private boolean alwaysAcceptDirectories_;
    
    /**
     * Constructor.
     */
    public ExtensionFileFilter() {
        extensions_=new ArrayList<String>();
        // Null description means getDescription always builds the text from the extensions.
        setDescription(null);
        setExtensionsInDescription(true);
        setAlwaysAcceptDirectories(false);
    }
    
    /**
     * Constructor using single extensions.
     * 
     * @param extension Single extension (without leading '.')
     */
    public ExtensionFileFilter(String extension) {
        this(extension, null);
    }

    /**
     * Constructor using single extensions and description.
     * 
     * @param extension Single extension (without leading '.')
     * @param description File filter description
     */
    public ExtensionFileFilter(String extension,String description) {
        this();
        if(extension != null) {
            addExtension(extension);
        }
        if(description != null) {
            setDescription(description);
        }
    }

    /**
     * Constructor using extension array.
     * 
     * @param filters Extension array (leading '.' allowed but will be ignored)
     */
    public ExtensionFileFilter(String[] filters) {
        this(filters, null);
    }

    /**
     * Constructor using extension array and description.
     * 
     * @param filters Extension array (leading '.' allowed but will be ignored)
     * @param description Description of extension filter
     */
    public ExtensionFileFilter(String[] filters,String description) {
        this();
        // Unlike the single-extension constructor, a null array throws here; null entries are
        // still added as null.
        for (int i = 0; i < filters.length; i++) {
            addExtension(filters[i]);
        }
        if(description != null) {
            setDescription(description);
        }
    }

    /**
     * Accept concrete file name if it's extension matches any in the internal list.
     * 
     * @param f File to accept/reject
     * @return <code>true</code> if accepted, <code>false</code> otherwise
     */
    public boolean accept(File f) {
        boolean result = false;

        if(f != null) {
            if(getAlwaysAcceptDirectories() && f.isDirectory()) {
                result = true;
            } else {
                // Files without an extension are rejected unless taken as directories above.
                String extension=FileHelper.getFileExtension(f);
                if(extension != null) {
                    // Extensions are stored lower case in addExtension, so lowering here makes the
                    // match case-insensitive, e.g. "TXT" matches "txt"; Locale.US keeps lowering
                    // independent of the default locale.
                    extension=extension.toLowerCase(Locale.US);        
                    Iterator<String> iter=iterator();
                    while(iter.hasNext() && !result) {
                        if(extension.equals(iter.next())) {
                            result=true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns extensions as <code>List</code>.
     * 
     * @return Extensions as <code>List</code>
     */
    public List<String> getExtensions() {
        // Returns the live list, so callers can change the accepted extensions directly and bypass
        // the lowering in addExtension.
        return extensions_;
    }
    
    /**
     * Get iterator over extensions.
     * 
     * @return Iterator
     */
    public Iterator<String> iterator() {
        return getExtensions().iterator();
    }
    
    /**
     * Add extension.
     * 
     * @param extension Extension (without leading '.')
     */
    public void addExtension(String extension) {
        String value=null;
        if(extension != null) {
            // Only one leading dot is removed: ".txt" becomes "txt", "..txt" becomes ".txt".
            value=extension.toLowerCase(Locale.US);
            // strip leading '.', if any
            if(value.startsWith(".")) {
                value=value.substring(1);
            }
        }
        // Null is added as a null entry; accept never matches it since equals on the file
        // extension returns false.
        extensions_.add(value);
    }    
    
    /**
     * Returns description (with extensions appended if "extensionsInDescription" flag is set).
     * 
     * @return Description
     */
    public String getDescription() {
        StringBuilder result=new StringBuilder();
        // The extension list is built when no description is set or the flag asks for it;
        // otherwise the plain description is returned.
        if((description_ == null) || getExtensionsInDescription()) {
            // automatic creation of file list for filter description
            String fileExtensionSeparator=LocalizationHelper.localizeMessage("CommonMessages",FILE_EXTENSION_SEPARATOR_KEY);
            List<String> extensions=getExtensions();
            String tempResult="";
            if(extensions.size() > 0) {
                Iterator<String> iter=extensions.iterator();
                // Each extension gets the separator prefix, then entries are folded left through
                // the list message.
                tempResult=fileExtensionSeparator+iter.next();
                String[] resourceArguments=new String[2];
                while(iter.hasNext()) {
                    resourceArguments[0]=tempResult;
                    resourceArguments[1]=fileExtensionSeparator+iter.next();
                    tempResult=LocalizationHelper.localizeMessage("CommonMessages",OPERATOR_LIST_KEY,resourceArguments);
                }
            }
            String[] resourceArguments={"",""};
            if(description_ == null) {
                // A null description becomes an empty first argument so the message shows only the
                // extension list.
                resourceArguments[0]="";
            } else {
                resourceArguments[0]=description_;
            }
            resourceArguments[1]=tempResult;
            result.append(LocalizationHelper.localizeMessage("CommonMessages",EXTENSION_FILE_FILTER_KEY,resourceArguments));
        } else {
            result.append(description_);
        }
        return result.toString();
    }

    /**
     * Set description.
     * 
     * @param description Description
     */
    public void setDescription(String description) {
        description_ = description;
    }

    /**
     * Get flag for appending concrete extensions to description.
     *
     * @return Flag for appending concrete extensions to description
     */
    public boolean getExtensionsInDescription() {
        return extensionsInDescription_;
    }

    /**
     * Set flag for appending concrete extensions to description.
     * 
     * @param extensionsInDescription Flag for appending concrete extensions to description
     */
    public void setExtensionsInDescription(boolean extensionsInDescription) {
        extensionsInDescription_ = extensionsInDescription;
    }

    /**
     * Should this filter always accept directories?
     * 
     * @return <code>true</code> if always accept, <code>false</code> otherwise
     */
    public boolean getAlwaysAcceptDirectories() {
        return alwaysAcceptDirectories_;
    }
    
    /**
     * Set behavior for accepting directories.
     * 
     * @param alwaysAcceptDirectories Flag to set
     */
    public void setAlwaysAcceptDirectories(boolean alwaysAcceptDirectories) {
        alwaysAcceptDirectories_ = alwaysAcceptDirectories;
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
        result.append(",extensions=" + ToStringHelper.toString(getExtensions()));        
        // Calls getDescription, so toString reads resource bundles.
        result.append(",description=" + getDescription());
        result.append(",extensionsInDescription=" + getExtensionsInDescription());
        result.append(",alwaysAcceptDirectories=" + getAlwaysAcceptDirectories());
        result.append("]");
        return result.toString();
    }   

}
