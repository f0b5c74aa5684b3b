/*
 * Records one patch-installation event: the inherited timestamp, version, features and user name
 * plus a patch identifier, with conversion to and from a DataStructure node. Each value goes to a
 * child of fixed name ("timestamp", "version", "patchID", "features", "userName"); null version,
 * id and user name are left out, and reading uses the same names. clone, equals and toString cover
 * the same five values.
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

public class InstallPatchEntry extends AbstractInstallationEntry implements DataStructureConverter<InstallPatchEntry>, Serializable {
	
	private final static long serialVersionUID = 1;
	
	/**
	 * Patch identifier; null is allowed, is not written, and reads back as null.
	 */
	private String patchID_;
	
	public InstallPatchEntry(String patchID, Timestamp timestamp, Version version) {
		super(timestamp, version);
		patchID_ = patchID;
	}
	
	public String getPatchID() {
		return patchID_;
	}
	
	public void setPatchID(String patchID) {
		patchID_ = patchID;
	}
	
	/**
	 * Builds a new entry without touching the receiver; any datatype other than this exact class
	 * name raises IncompatibleDataStructureException.
	 */
	public InstallPatchEntry convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {
		
		InstallPatchEntry result = null;
		
		String datatype = dataStructure.getDatatype();
		if (!datatype.equals(this.getClass().getName())) {
			throw (new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName()));
		}
		
		DataStructurePrimitive primitive = dataStructure.getDataStructurePrimitive("timestamp");
		// Milliseconds since the epoch, as written from getTime(); 0 is the default handed to
		// readLong.
		long time = DataStructurePrimitive.readLong(primitive, 0);
		Timestamp timestamp = new Timestamp(time);
		
		DataStructure versionDataStructure = dataStructure.getDataStructure("version");
		Version version = null;
		// No "version" child means the rebuilt entry has a null version.
		if (versionDataStructure != null) {
			version = new Version();
			version = version.convertFromDataStructure(versionDataStructure);
		}
		
		String patchID = dataStructure.getDataStructurePrimitiveValue("patchID", null);
		
		List<String> features = new ArrayList<String>();
		DataStructure featuresDataStructure = dataStructure.getDataStructure("features");
		int i = 0;
		boolean done = false;
		if (featuresDataStructure != null) {
			// Probes consecutive ids from "[0]" and ends at the first missing one; e.g. with "[0]"
			// and "[2]" present only the first feature is read.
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
		
		// Features are added after construction in index order, keeping the written order.
		result = new InstallPatchEntry(patchID, timestamp, version);
		
		// Copy features.
		for (String feature : features) {
			result.addFeature(feature);
		}
		
		DataStructurePrimitive primitiveUserName = dataStructure.getDataStructurePrimitive("userName");
		// The user name is set only when a "userName" child exists.
		if (primitiveUserName != null) {
			String userName = DataStructurePrimitive.readString(primitiveUserName, null);
			result.setUserName(userName);
		}
		
		return result;
	}
	
	/**
	 * Writes obj, not the receiver; a null timestamp on obj throws NullPointerException at
	 * getTime().
	 */
	public DataStructure convertToDataStructure(String id, InstallPatchEntry obj) {
		
		DataStructure result = new DataStructure(id, obj.getClass());
		
		long timestamp = obj.getTimestamp().getTime();
		result.add(new DataStructurePrimitive("timestamp", "long", StringHelper.encodeLong(timestamp)));
		
		Version version = obj.getVersion();
		if (version != null) {
			result.add(version.convertToDataStructure("version", version));
		}
		
		String patchID = obj.getPatchID();
		if (patchID != null) {
			result.add(new DataStructurePrimitive("patchID", "String", patchID));
		}
		
		List<String> features = obj.getFeatures();
		if (features != null) {
			// Present for any non-null list, including an empty one; its ids start at 0 and have
			// no gaps, as the reader requires.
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
	 * Clones timestamp, version, id and user name, then copies the feature strings into the new
	 * entry's own list; a null feature list would throw here.
	 */
	public InstallPatchEntry clone() {
		
		Timestamp timestamp = CloneHelper.nullableClone(this.getTimestamp());
		Version version = CloneHelper.nullableClone(this.getVersion());
		String patchID = CloneHelper.nullableClone(this.getPatchID());
		String userName = CloneHelper.nullableClone(this.getUserName());
		
		InstallPatchEntry result = new InstallPatchEntry(patchID, timestamp, version);
		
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
		
		// A subclass instance passes this check too and can compare equal when all five values
		// match.
		if (obj != null && obj instanceof InstallPatchEntry) {
			InstallPatchEntry inst = (InstallPatchEntry) obj;
			
			Timestamp timestamp = getTimestamp();
			Timestamp otherTimestamp = inst.getTimestamp();
			Version version = getVersion();
			Version otherVersion = inst.getVersion();
			String patchID = getPatchID();
			String otherPatchID = inst.getPatchID();
			List<String> features = getFeatures();
			List<String> otherFeatures = inst.getFeatures();
			String userName = getUserName();
			String otherUserName = inst.getUserName();
			
			// All five pairs must match through EqualsHelper.nullableEquals.
			if (EqualsHelper.nullableEquals(timestamp, otherTimestamp)
					&& EqualsHelper.nullableEquals(version, otherVersion)
					&& EqualsHelper.nullableEquals(patchID, otherPatchID)
					&& EqualsHelper.nullableEquals(features, otherFeatures)
					&& EqualsHelper.nullableEquals(userName, otherUserName)) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Hash of the toString text, which covers the class name and the same five values as equals.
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
		result.append(",patchID=" + getPatchID());
		result.append(",features=" + ToStringHelper.toString(getFeatures()));
		result.append(",userName=" + getUserName());
		result.append("]");
		
		return result.toString();
	}
}
