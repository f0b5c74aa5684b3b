/*
 * Records the uninstallation of a product: the timestamp and version held by
 * AbstractInstallationEntry, plus a list of feature names and an optional user name.
 * convertToDataStructure writes these under fixed keys, storing the features as a nested structure
 * of primitives named "[0]", "[1]" and so on. convertFromDataStructure reads the same keys back
 * into a new entry. clone, equals and toString each handle the same four components, and hashCode
 * is taken from toString, so a new field must be added to all of them.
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
 * Represents a uninstalled product.
 *
 */
public class UninstallEntry extends AbstractInstallationEntry implements DataStructureConverter<UninstallEntry>, Serializable {

    private static final long serialVersionUID = 1L;
    
    public UninstallEntry(Timestamp timestamp, Version version){
        super(timestamp, version);
    }
    
    /**
     * Called on an existing instance but returns a new entry; the datatype must be non-null and
     * equal to the runtime class name of that instance.
     */
    public UninstallEntry convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {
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
		// Stays null when there is no "version" entry, which matches the writer leaving out a null
		// version.
		Version version = null;
		if(versionDataStructure!=null){
			version = new Version();
			version = version.convertFromDataStructure(versionDataStructure);
		}
		List<String> features = new ArrayList<String>();
		DataStructure featuresDataStructure = dataStructure.getDataStructure("features");
		int index = 0;
		boolean done = false;
		if(featuresDataStructure!=null){
			// Reads consecutive keys from "[0]" upward and stops at the first missing one. With
			// keys "[0]", "[1]" and "[3]", only two features are read, so the writer must number
			// features without gaps.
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
		UninstallEntry result = new UninstallEntry(timestamp, version);	
		//set features
		for (String current : features){
			// Features are added after construction because the constructor takes only the
			// timestamp and version.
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
	
	public DataStructure convertToDataStructure(String id, UninstallEntry obj) {
		DataStructure result = new DataStructure(id,obj.getClass());
		//obj state
		long timestamp = obj.getTimestamp().getTime();
		result.add(new DataStructurePrimitive("timestamp","long",StringHelper.encodeLong(timestamp)));
		Version version = obj.getVersion();
		if(version!=null){
			result.add(version.convertToDataStructure("version", version));
		}
		List<String> features = obj.getFeatures();
		if(features!=null){			
			// The list's runtime class is recorded as the datatype of the nested structure.
			DataStructure featuresDataStructure = new DataStructure("features",features.getClass());			
			Iterator<String> iter = features.iterator();
			int index = 0;
			while(iter.hasNext()){
				String current = iter.next();
				// index starts at 0 and rises by one for each feature, giving the gap-free
				// numbering that convertFromDataStructure relies on.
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
	 * Clones itself - by executing {@link PublicallyCloneable#clone()} on all components of this installation entry and
	 * the features.
	 *
	 * @return a clone of itself
	 */
	public UninstallEntry clone() {
		Timestamp timestamp = CloneHelper.nullableClone(this.getTimestamp());
		Version version = CloneHelper.nullableClone(this.getVersion());		
		UninstallEntry result = new UninstallEntry(timestamp,version);
		//features
		String userName = CloneHelper.nullableClone(this.getUserName());
		// Iterates getFeatures directly, so it must not be null here. The feature strings are
		// shared rather than copied, which is harmless because String is immutable.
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
	 * Checks if equal - by executing {@link Object#equals(Object)} on all components and
	 * the lists and arrays items themselves.
	 *
	 * @param obj the object to compare with
	 * @return true, if both are equal, else false
	 */
	public boolean equals(Object obj) {
		boolean result = false;		
		if(obj!=null && obj instanceof UninstallEntry){
			UninstallEntry inst = (UninstallEntry) obj;
			Timestamp timestamp = this.getTimestamp();
			Timestamp otherTimestamp = inst.getTimestamp();
			Version version = this.getVersion();
			Version otherVersion = inst.getVersion();
			List<String> features = this.getFeatures();
			List<String> otherFeatures = inst.getFeatures();
			String userName = this.getUserName();
			String otherUserName = inst.getUserName();
			// All four components must match, with the feature lists compared as whole objects
			// through EqualsHelper.nullableEquals.
			if(
					EqualsHelper.nullableEquals(timestamp,otherTimestamp) &&
					EqualsHelper.nullableEquals(version,otherVersion) &&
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
		// Derived from the toString text, which covers every component that equals compares, so
		// equal entries produce the same text and the same hash.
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
		result.append(",features=" + ToStringHelper.toString(this.getFeatures()));
		result.append(",userName=" + this.getUserName());		
		result.append("]");
		return result.toString();		
	}
    
}
