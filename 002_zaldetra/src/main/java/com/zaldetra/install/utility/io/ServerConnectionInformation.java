/*
 * Holds an identifier, a server location string and a map of credentials keyed by CredentialsType,
 * and converts itself to and from the DataStructure tree form. The credentials map is the only
 * mutable collection. Callers read it through an unmodifiable view and change it through the put
 * and remove methods, and put recreates the map if it was set to null. clone, equals, hashCode and
 * toString read state through the getters, so they share the same null handling.
 * convertToDataStructure writes the child nodes "id", "server" and "credentialsValues", which
 * convertFromDataStructure reads back by the same names.
 */
package com.zaldetra.install.utility.io;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructureListConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.encode.Credentials;
import com.zaldetra.install.utility.guid.GuidHelper;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * This class contains information to connect to a remote
 * server. ID is for storing a unique identifier, server 
 * is used to define a lookup location (such as hostname or Socket)
 * and the credentialsValues is can store any number of named
 * credentials for instance, a default username and password.
 * Enumuerations can be used to lookup various credentials.
 *
 */
public class ServerConnectionInformation implements PublicallyCloneable<ServerConnectionInformation>,
	DataStructureConverter<ServerConnectionInformation>, Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The constant names are written as each stored entry's "key" and read back with valueOf, so
	 * renaming a constant makes previously written data unreadable.
	 */
	public static enum CredentialsType {DEFAULT}
	
	/**
	 * A new instance starts with an identifier from GuidHelper; clone and convertFromDataStructure
	 * then overwrite it through setID.
	 */
	private String id_ = GuidHelper.getInstance().getGuidString();
	private String server_;
	/**
	 * This can become null through setCredentialsValues, which is why every accessor below checks
	 * for null.
	 */
	private Map<CredentialsType, Credentials> credentialsValues_ = new HashMap<CredentialsType, Credentials>();

	public String getID() {
		return id_;
	}

	public void setID(String id) {
		id_ = id;
	}
	
	public String getServer() {
		return server_;
	}

	public void setServer(String server) {
		server_ = server;
	}	
	
	/**
	 * Returns a read-only view over the live map, not a copy, so later puts show through it;
	 * returns null when the map has been set to null.
	 */
	public Map<CredentialsType, Credentials> getCredentialsValues() {
		Map<CredentialsType, Credentials> result = null;
		
		if (credentialsValues_ != null) {
			result = Collections.unmodifiableMap(credentialsValues_);
		}
		
		return result;
	}

	/**
	 * Stores the caller's map itself, so the caller's later changes to that map change this
	 * object.
	 */
	public void setCredentialsValues(Map<CredentialsType, Credentials> credentialsValues) {
		credentialsValues_ = credentialsValues;
	}

	/**
	 * Returns the previous value for key, or null. A null map is first replaced by an empty
	 * HashMap, so this works after setCredentialsValues(null).
	 */
	public Credentials putCredentialsValue(CredentialsType key, Credentials value) {
		
		if (credentialsValues_ == null) {
			credentialsValues_ = new HashMap<CredentialsType, Credentials>();
		}
		
		return credentialsValues_.put(key, value);
	}
	
	public Credentials getCredentialsValue(CredentialsType key) {
		Credentials result = null;
		
		if (credentialsValues_ != null) {
			result = credentialsValues_.get(key);
		}
		
		return result;
	}
	
	public Credentials removeCredentialsValue(CredentialsType key) {
		Credentials result = null;
		
		if (credentialsValues_ != null) {
			result = credentialsValues_.remove(key);
		}
		
		return result;
	}
	
	@Override
	public ServerConnectionInformation clone() {
		String id = CloneHelper.nullableClone(getID());
		String server = CloneHelper.nullableClone(getServer());
		
		Map<CredentialsType, Credentials> credentialsValues = null;
		
		// This is the read-only view, so the loop copies its entries into a fresh HashMap that the
		// clone can still modify.
		Map<CredentialsType, Credentials> myCredentialsValues = getCredentialsValues();
		
		if (myCredentialsValues != null) {
			credentialsValues = new HashMap<CredentialsType, Credentials>();
			Set<Map.Entry<CredentialsType, Credentials>> myEntrySet = myCredentialsValues.entrySet();
			
			for (Map.Entry<CredentialsType, Credentials> myEntry : myEntrySet) {
				Credentials value = CloneHelper.nullableClone(myEntry.getValue());
				
				credentialsValues.put(myEntry.getKey(), value);
			}
		}
		
		ServerConnectionInformation result = new ServerConnectionInformation();
		
		result.setID(id);
		result.setServer(server);
		result.setCredentialsValues(credentialsValues);
		
		return result;
	}

	@Override
	public ServerConnectionInformation convertFromDataStructure(DataStructure dataStructure)
			throws IncompatibleDataStructureException {
		ServerConnectionInformation result = new ServerConnectionInformation();
		
		String datatype = dataStructure.getDatatype();
		
		// The check uses the runtime class of the instance this method is called on, which matches
		// the class name that convertToDataStructure records through obj.getClass().
		if (!datatype.equals(getClass().getName())) {
			throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());
		}
		
		// A missing "id" or "server" node yields null, which replaces the GUID the new instance
		// started with.
		String id = dataStructure.getDataStructurePrimitiveValue("id", null);
		
		result.setID(id);
		
		String server = dataStructure.getDataStructurePrimitiveValue("server", null);
		
		result.setServer(server);
		
		DataStructure credentialsValuesDataStructure = dataStructure.getDataStructure("credentialsValues");
		Map<CredentialsType, Credentials> credentialsValues = null;
		
		// Without a "credentialsValues" node the result's map stays null, mirroring
		// convertToDataStructure, which leaves that node out for a null map.
		if (credentialsValuesDataStructure != null) {
			DataStructureListConverter dataStructureConverter = new DataStructureListConverter();
			
			List<DataStructure> credentialsValuesDataStructures = dataStructureConverter.convertFromDataStructure(credentialsValuesDataStructure);
			
			if (credentialsValuesDataStructures != null) {
				credentialsValues = new HashMap<CredentialsType, Credentials>();
				
				for (DataStructure currentCredentialsValuesDataStructure : credentialsValuesDataStructures) {
					String key = currentCredentialsValuesDataStructure.getDataStructurePrimitiveValue("key", null);
					DataStructure value = currentCredentialsValuesDataStructure.getDataStructure("value");
					// This placeholder only serves as the receiver for convertFromDataStructure;
					// the returned object replaces it.
					Credentials credentials = new Credentials(null, null);
					
					credentials = credentials.convertFromDataStructure(value);
					
					// An entry key that names no CredentialsType constant makes valueOf throw
					// IllegalArgumentException.
					credentialsValues.put(CredentialsType.valueOf(key), credentials);
				}				
			}
		}
		
		result.setCredentialsValues(credentialsValues);
		
		return result;
	}

	@Override
	public DataStructure convertToDataStructure(String id,
			ServerConnectionInformation obj) {
		DataStructure result = new DataStructure(id, obj.getClass());
		
		String objectID = obj.getID();
		
		if (objectID != null) {
			result.add(new DataStructurePrimitive("id", "String", objectID));
		}
		
		String server = obj.getServer();
		
		if (server != null) {
			result.add(new DataStructurePrimitive("server", "String", server));
		}
		
		Map<CredentialsType, Credentials> credentialValues = obj.getCredentialsValues();
		
		if (credentialValues != null) {
			// Example: a map holding only DEFAULT yields one child "[0]" containing a "key"
			// primitive "DEFAULT" and the credentials converted under the name "value".
			DataStructure credentialsValuesDataStructure = new DataStructure("credentialsValues", credentialValues.getClass());
			
			int index = 0;
			
			// Children are numbered in HashMap iteration order; convertFromDataStructure reads
			// only each child's "key" and "value" nodes.
			for (Iterator<Map.Entry<CredentialsType, Credentials>> iter = credentialValues.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<CredentialsType, Credentials> currentEntry = iter.next();
				DataStructure dataStructure = new DataStructure("[" + index + "]", currentEntry.getClass());
				dataStructure.add(new DataStructurePrimitive("key", "String", currentEntry.getKey().name()));
				// Each stored credentials value must be non-null here, because its own converter
				// is called on it.
				dataStructure.add(currentEntry.getValue().convertToDataStructure("value", currentEntry.getValue()));
				credentialsValuesDataStructure.add(dataStructure);
				index++;
			}
			
			result.add(credentialsValuesDataStructure);				
		}	
		
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result = false;
		
		if (obj != null && obj instanceof ServerConnectionInformation) {
			ServerConnectionInformation serverConnectionInformation = (ServerConnectionInformation)obj;
			
			String id = getID();
			String otherId = serverConnectionInformation.getID();
			String server = getServer(); 			
			String otherServer = serverConnectionInformation.getServer();			
			Map<CredentialsType, Credentials> credentials = getCredentialsValues(); 			
			Map<CredentialsType, Credentials> otherCredentials = serverConnectionInformation.getCredentialsValues();
			
			// The maps compared are unmodifiable views, whose equals compares the entries of the
			// underlying maps.
			if (EqualsHelper.nullableEquals(id, otherId) &&
				EqualsHelper.nullableEquals(server, otherServer) &&
				EqualsHelper.nullableEquals(credentials, otherCredentials))
			{
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		// Derived from toString, so it depends on the class name, id, server and the credentials
		// text produced by ToStringHelper.
		return toString().hashCode();
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + getClass().getName());
		result.append(",id=" + getID());
		result.append(",server=" + getServer());
		result.append(",credentialsValues=" + ToStringHelper.toString(getCredentialsValues()));
		result.append("]");
		
		return result.toString();
	}
}
