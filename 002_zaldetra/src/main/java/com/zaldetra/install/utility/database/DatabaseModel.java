package com.zaldetra.install.utility.database;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.version.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * This class is the database equivalent of the control model. This object builds an entire data model in memory so that comparisons can be performed
 * on the objects.
 */
public class DatabaseModel implements PublicallyCloneable<DatabaseModel> {

    //--- Fields ---------------------------------------------------------------------------------------------------------------------------------------

    private String        name_         = null;
    /**
     * New models start at the framework version, so a model that is never set still reports a
     * version.
     */
    private Version       modelVersion_    = Version.FRAMEWORK_VERSION;
    private List<Catalog> catalogs_        = new ArrayList<Catalog>();
    
    //--- Methods --------------------------------------------------------------------------------------------------------------------------------------

    public String         getName() { return name_;}
    public void           setName(String name) { name_ = name;}
    
    /**
     * Returns the modelVersion_ property (Fully Qualified Version Number for framework/jar).
     * @return The modelVersion_ property
     */
    public Version getModelVersion() {
    	return modelVersion_;
    }
    
    /**
     * Sets the modelVersion_ property (Fully Qualified Version Number for framework/jar)
     * @param modelVersion The modelVersion_ property
     */
    public void setModelVersion(Version modelVersion) {
    	modelVersion_ = modelVersion;
    }
  
    /**
     * Gets the catalogs_ property 
     * @return The catalogs_ property
     */
    public List<Catalog> getCatalogs() {
    	List<Catalog> result = null;
    	
    	if (catalogs_ != null) {
    		// Callers get a read-only view of the live list: later addCatalog and removeCatalog
    		// calls show through it, but changes through the view throw
    		// UnsupportedOperationException. setCatalogs replaces null with an empty list, so in
    		// practice this never returns null.
    		result = Collections.unmodifiableList(catalogs_);
    	}
    	
    	return result;
    }
    
    /**
     * Sets the catalogs_ property
     * @param catalogs The catalogs_ property
     */
    public void setCatalogs(List<Catalog> catalogs) {
    	// The caller's list is stored as given, not copied, so later changes by the caller show up
    	// in this model.
    	catalogs_ = catalogs;
    	if (catalogs_ == null) {
    		catalogs_ = new ArrayList<Catalog>();
    	}
    }
    
    /**
     * Adds the specified catalog to the known list of catalogs.
     * @param catalog The catalog to add.
     */
    public void addCatalog(Catalog catalog) {
    	catalogs_.add(catalog);
    }
    
    /**
     * Removes the specified catalog from the known list of catalogs.
     * @param catalog The catalog to remove.
     */
    public void removeCatalog(Catalog catalog) {
    	// List.remove uses Catalog.equals, and only the first matching element is removed.
    	catalogs_.remove(catalog);
    }
    
    /**
     * Finds the catalog with the specified name.
     * @param catalogName The name of the catalog to find.
     * @param ignoreCase Should the case of the name be ignored?
     * @return The catalog with the specified name.
     */
    public Catalog findCatalog(String catalogName, boolean ignoreCase) {
    
    	Catalog result = null;

    	List<Catalog> catalogs = getCatalogs();
    	
    	if (catalogs != null) {
    		Iterator<Catalog> catalogsIter = catalogs.iterator();
    		
    		// The loop stops at the first match, so with duplicate names the earliest catalog in
    		// the list wins. A null catalogName is passed to the nullable helpers rather than
    		// rejected.
    		while (result == null && catalogsIter.hasNext()) {
    			Catalog catalog = catalogsIter.next();
    			
    			if (ignoreCase) {
        			if (EqualsHelper.nullableEqualsIgnoreCase(catalogName, catalog.getName())) {
        				result = catalog;
        			}
    			} else {
        			if (EqualsHelper.nullableEquals(catalogName, catalog.getName())) {
        				result = catalog;
        			}    				
    			}    			
    		}
    	}    	
    	
    	return result;
        
    }
    
    /**
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public DatabaseModel clone() {
    	DatabaseModel result = new DatabaseModel();
    	
    	String name = CloneHelper.nullableClone(getName());        
        Version modelVersion = CloneHelper.nullableClone(getModelVersion());
        // getCatalogs returns an unmodifiable view, so whatever copy nullableClone produces is
        // what setCatalogs stores as the clone's list.
        List<Catalog> catalogs = CloneHelper.nullableClone(getCatalogs());
        
    	result.setName(name);
    	result.setModelVersion(modelVersion);
    	// setCatalogs turns a null list into an empty one, so the clone always has a list.
    	result.setCatalogs(catalogs);

        return result;
    }

    /**
     * Determines whether this object is equal to the object that has been passed in.
     * @param obj The object to use in the comparison.
     * @return Is this object equal to the object that has been passed in?
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if ((obj!= null) && (obj instanceof DatabaseModel)) {
            DatabaseModel databaseModel = (DatabaseModel)obj;
        	            
            String thisName = getName();
            String otherName = databaseModel.getName();
            Version thisModelVersion = getModelVersion();
            Version otherModelVersion = databaseModel.getModelVersion();
            List<Catalog> thisCatalogs = getCatalogs();
            List<Catalog> otherCatalogs = databaseModel.getCatalogs();
            
            if (EqualsHelper.nullableEquals(thisName, otherName) &&
            	EqualsHelper.nullableEquals(thisModelVersion, otherModelVersion) &&
            	EqualsHelper.nullableEquals(thisCatalogs, otherCatalogs) ) {
                result = true;
            }
        }

        return result;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash comes from toString, so it uses name, version and catalogs, the same fields
        // equals compares.
        return toString().hashCode();
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        
        result.append("[");
        result.append("class=" + getClass().getName());
		result.append(",name=" + getName());
		result.append(",modelVersion=" + getModelVersion());
		result.append(",catalogs=" + ToStringHelper.toString(getCatalogs()));
        result.append("]");
        
        return result.toString();
    }

}
