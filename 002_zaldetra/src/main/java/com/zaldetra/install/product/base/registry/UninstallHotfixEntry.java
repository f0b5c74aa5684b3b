/*
 * Records the uninstallation of a product that belongs to a hotfix. It holds the timestamp and
 * version from AbstractInstallationEntry, plus a hotfix ID, a list of feature names and an
 * optional user name. convertToDataStructure writes these under fixed keys, with features as
 * nested primitives "[0]", "[1]" and so on. convertFromDataStructure reads the same keys back into
 * a new entry. clone, equals and toString each handle the same five components, and hashCode is
 * taken from toString, so a new field must be added to every one of these methods.
 */
package com.zaldetra.install.product.base.registry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.version.Version;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a uninstalled product which belongs to a hotfix
 *
 */
public class UninstallHotfixEntry extends AbstractInstallationEntry implements DataStructureConverter<UninstallHotfixEntry>, Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * May be null; the converter then omits the "hotfixID" key, and reading a structure without it
     * gives null back.
     */
    private String hotfixID_;

    /**
     * Constructor
     * 
     * @param hotfixID the hotfix ID
     * @param timestamp the timestamp
     * @param version the version
     */
    public UninstallHotfixEntry(String hotfixID, Timestamp timestamp, Version version){
        super(timestamp, version);
        // The parent constructor has to run first under Java rules, so the hotfix ID is stored
        // after the timestamp and version are set.
        hotfixID_ = hotfixID;
    }
    
    /**
     * Returns the hotfix ID
     *
     * @return the hotfix ID
     */
    public String getHotfixID() {
        return hotfixID_;
    }
    
    /**
     * Sets the hotfix ID
     * 
     * @param hotfixID the hotfix ID
     */
    public void setHotfixID(String hotfixID) {
        hotfixID_=hotfixID;
    }    

	/**
	 * Called on an existing instance but returns a new entry; the datatype must be non-null and
	 * equal to the runtime class name of that instance, so a structure written by UninstallEntry
	 * is rejected here.
	 */
	public UninstallHotfixEntry convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {
		//check datatype
		String datatype = dataStructure.getDatatype();
		if(!datatype.equals(this.getClass().getName())) throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + this.getClass().getName());
		//read datastructure
		DataStructurePrimitive primitive = dataStructure.getDataStructurePrimitive("timestamp");
		// 0L is passed as the fallback value, so an entry without a usable timestamp is rebuilt
		// with Timestamp(0).
		long time = DataStructurePrimitive.readLong(primitive,0L);
		Timestamp timestamp = new Timestamp(time);	
		DataStructure versionDataStructure = dataStructure.getDataStructure("version");
		Version version = null;
		if(versionDataStructure!=null){
			version = new Version();
			version = version.convertFromDataStructure(versionDataStructure);
		}
		// A missing "hotfixID" key yields null, which is passed to the constructor as is.
		String hotfixID = dataStructure.getDataStructurePrimitiveValue("hotfixID",null);
		List<String> features = new ArrayList<String>();
		DataStructure featuresDataStructure = dataStructure.getDataStructure("features");
		int index = 0;
		boolean done = false;
		if(featuresDataStructure!=null){
			// Reads consecutive keys from "[0]" upward and stops at the first missing one. With
			// keys "[0]", "[1]" and "[3]", only two features are read.
			while(!done){
				String child = featuresDataStructure.getDataStructurePrimitiveValue("["+index+"]", null);
				if(child==null){
					done = true;
				}else{
					features.add(child);
				}
				index++;
			}
		}
		//create
		UninstallHotfixEntry result = new UninstallHotfixEntry(hotfixID, timestamp, version);	
		//set features
		for (String current : features){
			// Features are added after construction because the constructor does not take them.
			result.addFeature(current);
		}
		//set userName
		DataStructurePrimitive primitiveUserName = dataStructure.getDataStructurePrimitive("userName");
		// A missing "userName" leaves the user name as the constructor left it, rather than
		// setting it explicitly.
		if(primitiveUserName!=null){
			String userName = DataStructurePrimitive.readString(primitiveUserName,null);
			result.setUserName(userName);
		}		
		return result;
	}
	
	public DataStructure convertToDataStructure(String id, UninstallHotfixEntry obj) {
		DataStructure result = new DataStructure(id,obj.getClass());
		//obj state
		long timestamp = obj.getTimestamp().getTime();
		result.add(new DataStructurePrimitive("timestamp","long",StringHelper.encodeLong(timestamp)));
		Version version = obj.getVersion();
		if(version!=null){
			result.add(version.convertToDataStructure("version", version));
		}
		String hotfixID = obj.getHotfixID();
		// Written only when set, under the same key convertFromDataStructure reads.
		if(hotfixID!=null) result.add(new DataStructurePrimitive("hotfixID","String",hotfixID));
		List<String> features = obj.getFeatures();
		if(features!=null){			
			// The list's runtime class becomes the nested structure's datatype, and its children
			// use the "[index]" keys the reader scans.
			DataStructure featuresDataStructure = new DataStructure("features",features.getClass());			
			Iterator<String> iter = features.iterator();
			int index = 0;
			while(iter.hasNext()){
				String current = iter.next();
				// Numbering starts at 0 and has no gaps, so the reader's scan, which stops at the
				// first missing index, recovers every feature.
				featuresDataStructure.add(new DataStructurePrimitive("["+index+"]","String",current));
				index++;
			}
			result.add(featuresDataStructure);		
		}
		//set userName
		String userName = obj.getUserName();
		if(userName!=null) result.add(new DataStructurePrimitive("userName","String", userName));
		return result;
	}
	
	/**
	 * Clones itself - by executing {@link PublicallyCloneable#clone()} on all components  of this installation entry and
	 * the features.
	 *
	 * @return a clone of itself
	 */
	public UninstallHotfixEntry clone() {
		Timestamp timestamp = CloneHelper.nullableClone(this.getTimestamp());
		Version version = CloneHelper.nullableClone(this.getVersion());
		String hotfixID = CloneHelper.nullableClone(this.getHotfixID());
		String userName = CloneHelper.nullableClone(this.getUserName());
		// The hotfix ID goes through the constructor, while the features and the user name are
		// applied afterwards.
		UninstallHotfixEntry result = new UninstallHotfixEntry(hotfixID, timestamp, version);
		//features
		Iterator<String> iter = this.getFeatures().iterator();
		while(iter.hasNext()) {
			String current = iter.next();
			result.addFeature(current);
		}	
		//userName
		result.setUserName(userName);
		return result;
	}
	
	/**
	 * Checks if equal - by executing {@link Object#equals(Object)} on all components
	 *
	 * @param obj the object to compare with
	 * @return true, if both are equal, else false
	 */
	public boolean equals(Object obj) {
		boolean result = false;		
		if(obj!=null && obj instanceof UninstallHotfixEntry){
			UninstallHotfixEntry inst = (UninstallHotfixEntry) obj;
			Timestamp timestamp = this.getTimestamp();
			Timestamp otherTimestamp = inst.getTimestamp();
			Version version = this.getVersion();
			Version otherVersion = inst.getVersion();
			String hotfixID = this.getHotfixID();
			String otherHotfixID = inst.getHotfixID();
			List<String> features = this.getFeatures();
			List<String> otherFeatures = inst.getFeatures();
			String userName = this.getUserName();
			String otherUserName = inst.getUserName();
			// Entries match only when all five components agree, including the hotfix ID.
			if(
					EqualsHelper.nullableEquals(timestamp,otherTimestamp) &&
					EqualsHelper.nullableEquals(version,otherVersion) &&
					EqualsHelper.nullableEquals(hotfixID,otherHotfixID) &&
					EqualsHelper.nullableEquals(features,otherFeatures) &&
					EqualsHelper.nullableEquals(userName,otherUserName) 
				){
					result = true;
			}
		}
		return result;
	}
	
	/** 
     * {@inheritDoc}
     */
	public int hashCode() {
		// Derived from the toString text, which covers every component that equals compares,
		// including the hotfix ID.
		return toString().hashCode();
	}
	
	/**
     * {@inheritDoc}
     */
	public String toString() {
		StringBuilder result = new StringBuilder();			
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",timestamp=" + this.getTimestamp());
		result.append(",version=" + this.getVersion());
		result.append(",hotfixID=" + this.getHotfixID());
		result.append(",features=" + ToStringHelper.toString(this.getFeatures()));
		result.append(",userName=" + this.getUserName());				
		result.append("]");
		return result.toString();		
	}
    
}
