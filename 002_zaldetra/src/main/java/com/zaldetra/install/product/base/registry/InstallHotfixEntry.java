/*
 * Records one hotfix-installation event: the inherited timestamp, version, feature list and user
 * name plus a hotfix identifier, and converts it to and from a DataStructure node. Writing stores
 * each value as a named child ("timestamp", "version", "hotfixID", "features", "userName") and
 * skips a null version, id or user name; reading looks up the same names, so the two methods must
 * change together. clone, equals and toString cover the same five values.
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

public class InstallHotfixEntry extends AbstractInstallationEntry implements DataStructureConverter<InstallHotfixEntry>, Serializable {
	
	private final static long serialVersionUID = 1;
	
	/**
	 * May be null; a null id is not written and reads back as null.
	 */
	private String hotfixID_;
	
	public InstallHotfixEntry(String hotfixID, Timestamp timestamp, Version version) {
		super(timestamp, version);
		hotfixID_ = hotfixID;
	}
	
	public String getHotfixID() {
		return hotfixID_;
	}
	
	public void setHotfixID(String hotfixID) {
		hotfixID_ = hotfixID;
	}
	
	/**
	 * Returns a new entry and leaves the receiver untouched; the datatype must be exactly this
	 * class's name, so a node for any other entry type is rejected.
	 */
	public InstallHotfixEntry convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {
		
		InstallHotfixEntry result = null;
		
		String datatype = dataStructure.getDatatype();
		if (!datatype.equals(this.getClass().getName())) {
			throw (new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName()));
		}
		
		DataStructurePrimitive primitive = dataStructure.getDataStructurePrimitive("timestamp");
		// The timestamp is milliseconds since the epoch, matching getTime() on the writing side; 0
		// is the default given to readLong.
		long time = DataStructurePrimitive.readLong(primitive, 0);
		Timestamp timestamp = new Timestamp(time);
		
		DataStructure versionDataStructure = dataStructure.getDataStructure("version");
		Version version = null;
		// Version is optional: without a "version" child the entry is rebuilt with a null version.
		if (versionDataStructure != null) {
			version = new Version();
			version = version.convertFromDataStructure(versionDataStructure);
		}
		
		String hotfixID = dataStructure.getDataStructurePrimitiveValue("hotfixID",null);
		
		List<String> features = new ArrayList<String>();
		DataStructure featuresDataStructure = dataStructure.getDataStructure("features");
		int i = 0;
		boolean done = false;
		if (featuresDataStructure != null) {
			// Reads "[0]", "[1]", ... and stops at the first index with no value, so features must
			// be numbered without gaps; e.g. children "[0]", "[1]", "[3]" give two features and
			// "[3]" is ignored.
			while (!done) {
				String child = featuresDataStructure.getDataStructurePrimitiveValue("[" + i + "]", null);
				if (child == null) {
					done = true;
				}
				else {
					features.add(child);
				}
				i++;
			}
		}
		
		result = new InstallHotfixEntry(hotfixID, timestamp, version);
		
		// Copy features.
		for (String feature : features) {
			result.addFeature(feature);
		}
		
		DataStructurePrimitive primitiveUserName = dataStructure.getDataStructurePrimitive("userName");
		// Without a "userName" child this method never calls setUserName.
		if (primitiveUserName != null) {
			String userName = DataStructurePrimitive.readString(primitiveUserName, null);
			result.setUserName(userName);
		}
		
		return result;
	}
	
	/**
	 * Serializes obj rather than the receiver; obj's timestamp must be non-null, since getTime()
	 * on a null throws NullPointerException.
	 */
	public DataStructure convertToDataStructure(String id, InstallHotfixEntry obj) {
		
		DataStructure result = new DataStructure(id, obj.getClass());
		
		long timestamp = obj.getTimestamp().getTime();
		result.add(new DataStructurePrimitive("timestamp", "long", StringHelper.encodeLong(timestamp)));
		
		Version version = obj.getVersion();
		if (version != null) {
			result.add(version.convertToDataStructure("version", version));
		}
		
		String hotfixID = obj.getHotfixID();
		if (hotfixID != null) {
			result.add(new DataStructurePrimitive("hotfixID", "String", hotfixID));
		}
		
		List<String> features = obj.getFeatures();
		if (features != null) {
			// Written whenever the list is non-null, even when empty, in which case it reads back
			// as an empty list.
			DataStructure featuresDataStructure = new DataStructure("features", features.getClass());
			Iterator<String> iter = features.iterator();
			int i = 0;
			while (iter.hasNext()) {
				String current = iter.next();
				featuresDataStructure.add(new DataStructurePrimitive("[" + i + "]", "String", current));
				i++;
			}
			result.add(featuresDataStructure);
		}
		
		String userName = obj.getUserName();
		if (userName != null) {
			result.add(new DataStructurePrimitive("userName", "String", userName));
		}
		
		return result;
	}
	
	/**
	 * The copy gets its own feature list, filled string by string; getFeatures() must not be null
	 * here because its iterator is taken unconditionally.
	 */
	public InstallHotfixEntry clone() {
		
		Timestamp timestamp = CloneHelper.nullableClone(this.getTimestamp());
		Version version = CloneHelper.nullableClone(this.getVersion());
		String hotfixID = CloneHelper.nullableClone(this.getHotfixID());
		String userName = CloneHelper.nullableClone(this.getUserName());
		
		InstallHotfixEntry result = new InstallHotfixEntry(hotfixID, timestamp, version);
		
		Iterator<String> iter = getFeatures().iterator();
		while (iter.hasNext()) {
			String current = iter.next();
			result.addFeature(current);
		}
		
		result.setUserName(userName);
		
		return result;
	}
	
	public boolean equals(Object obj) {
		
		boolean result = false;
		
		// instanceof admits subclasses, so a subclass instance with the same five values compares
		// equal.
		if (obj != null && obj instanceof InstallHotfixEntry) {
			InstallHotfixEntry inst = (InstallHotfixEntry) obj;
			
			Timestamp timestamp = getTimestamp();
			Timestamp otherTimestamp = inst.getTimestamp();
			Version version = getVersion();
			Version otherVersion = inst.getVersion();
			String hotfixID = getHotfixID();
			String otherHotfixID = inst.getHotfixID();
			List<String> features = getFeatures();
			List<String> otherFeatures = inst.getFeatures();
			String userName = getUserName();
			String otherUserName = inst.getUserName();
			
			if (EqualsHelper.nullableEquals(timestamp, otherTimestamp)
					&& EqualsHelper.nullableEquals(version, otherVersion)
					&& EqualsHelper.nullableEquals(hotfixID, otherHotfixID)
					&& EqualsHelper.nullableEquals(features, otherFeatures)
					&& EqualsHelper.nullableEquals(userName, otherUserName)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Hashes the toString text, which holds the class name and the five values equals compares.
	 */
	public int hashCode() {
		return toString().hashCode();
	}
	
	public String toString() {
		
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",timestamp=" + getTimestamp());
		result.append(",version=" + getVersion());
		result.append(",hotfixID=" + getHotfixID());
		result.append(",features=" + ToStringHelper.toString(getFeatures()));
		result.append(",userName=" + getUserName());
		result.append("]");
		
		return result.toString();
	}
}
