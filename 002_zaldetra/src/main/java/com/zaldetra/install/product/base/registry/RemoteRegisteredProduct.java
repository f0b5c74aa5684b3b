/*
 * Describes a product reached through a server connection, adding a server connection ID to the
 * fields kept by AbstractRegisteredProduct. The three constructors differ in how the ID is
 * obtained: taken from the caller, generated by GuidHelper, or no ID argument at all.
 * convertToDataStructure writes each field under a named key, and convertFromDataStructure reads
 * the same keys back to rebuild a product, so a new field has to be added to both as well as to
 * clone, equals and toString. hashCode is computed from the toString text, so that text must keep
 * listing every field that equals compares.
 */
package com.zaldetra.install.product.base.registry;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

import java.io.Serializable;

/**
 * Represents a remote registered product
 *
 */
public class RemoteRegisteredProduct extends AbstractRegisteredProduct implements PublicallyCloneable<RemoteRegisteredProduct>, DataStructureConverter<RemoteRegisteredProduct>, Serializable {

	/**
	 * Java serialization checks this value, so changing it makes instances serialized before the
	 * change fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	// the ID of the server connection information to use
	private String serverConnectionInformationID_;

    /**
     * Constructor
     * The productHome is set to null
     *
     * @param productKey the product key
     * @param productHomeVariableName the productHome variable name
     * @param installedConfigurationFileName if installed, the configuration file name
     * @param installingConfigurationFileName if currently installing, the configuration file name
     * @param installHistory the history
     */
    public RemoteRegisteredProduct(String productKey, String productHomeVariableName, String installedConfigurationFileName, String installingConfigurationFileName, InstallHistory installHistory){
        // Calls the six-argument parent constructor with null in the second position and passes no
        // ID argument, unlike the other two constructors.
        super(productKey, null, productHomeVariableName, installedConfigurationFileName, installingConfigurationFileName, installHistory);
    }

    /**
     * Constructor
     * The ID is auto generated
     *
     * @param productKey the product key
     * @param productHome the productHome value
     * @param productHomeVariableName the productHome variable name
     * @param installedConfigurationFileName if installed, the configuration file name
     * @param installingConfigurationFileName if currently installing, the configuration file name
     * @param installHistory the history
     */
    public RemoteRegisteredProduct(String productKey, String productHome, String productHomeVariableName, String installedConfigurationFileName, String installingConfigurationFileName, InstallHistory installHistory){
        // A fresh GUID string from GuidHelper becomes the ID, so two products built from identical
        // arguments get different IDs and are not equal under equals.
        super(GuidHelper.getInstance().getGuidString(), productKey,productHome,productHomeVariableName, installedConfigurationFileName, installingConfigurationFileName, installHistory);
    }
   
    /**
     * Constructor
     *
     * @param id the ID
     * @param productKey the product key
     * @param productHome the productHome value
     * @param productHomeVariableName the productHome variable name
     * @param installedConfigurationFileName if installed, the configuration file name
     * @param installingConfigurationFileName if currently installing, the configuration file name
     * @param installHistory the history
     */
    public RemoteRegisteredProduct(String id, String productKey, String productHome, String productHomeVariableName, String installedConfigurationFileName,String installingConfigurationFileName, InstallHistory installHistory){
        // Keeps a caller-supplied ID; clone and convertFromDataStructure use this constructor so
        // that a copy or a rebuilt product keeps its original ID.
        super(id, productKey, productHome, productHomeVariableName, installedConfigurationFileName, installingConfigurationFileName, installHistory);
    }
    
    /**
     * Null until setServerConnectionInformationID is called, because no constructor assigns it.
     */
    public String getServerConnectionInformationID(){
    	return serverConnectionInformationID_;
    }
    
    public void setServerConnectionInformationID(String serverConnectionInformationID){
    	serverConnectionInformationID_ = serverConnectionInformationID;
    }

	/**
	 * Acts as a factory: it is called on any instance, leaves that instance unchanged and returns
	 * a new product. The structure's datatype must be non-null and must equal the runtime class
	 * name of the instance it is called on. String keys that are missing come back as null through
	 * the null default passed to each lookup.
	 */
	public RemoteRegisteredProduct convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {
		//check datatype
		String datatype = dataStructure.getDatatype();
		// Rejects a structure written for another type before any field is read, so no partial
		// product is built from it.
		if(!datatype.equals(this.getClass().getName())) throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + this.getClass().getName());
		//read datastructure
		String id = dataStructure.getDataStructurePrimitiveValue("id",null);
		String productKey = dataStructure.getDataStructurePrimitiveValue("productKey",null);
		String productHome = dataStructure.getDataStructurePrimitiveValue("productHome",null);
		String productHomeVariableName = dataStructure.getDataStructurePrimitiveValue("productHomeVariableName",null);
		String installedConfigurationFileName = dataStructure.getDataStructurePrimitiveValue("installedConfigurationFileName",null);
		String installingConfigurationFileName = dataStructure.getDataStructurePrimitiveValue("installingConfigurationFileName",null);
		// Used when the structure has no "installHistory" entry. A product written with a null
		// history is therefore rebuilt with a freshly constructed InstallHistory instead of null,
		// and may then not equal the product that was written.
		InstallHistory installHistory = new InstallHistory();
		DataStructure installHistoryDataStructure = dataStructure.getDataStructure("installHistory");
		if(installHistoryDataStructure!=null){
			// The default instance serves only as the converter; its result replaces it.
			installHistory = installHistory.convertFromDataStructure(installHistoryDataStructure);
		}
		//create
		RemoteRegisteredProduct result = new RemoteRegisteredProduct(id,productKey,productHome,productHomeVariableName,installedConfigurationFileName,installingConfigurationFileName,installHistory);
		
		//remote specifics
		String serverConnectionInformationID = dataStructure.getDataStructurePrimitiveValue("serverConnectionInformationID",null);
		// Set after construction because no constructor accepts the server connection ID. A
		// missing key stores null here, which matches a product whose ID was never set.
		result.setServerConnectionInformationID(serverConnectionInformationID);		
		return result;
	}
	
	/**
	 * Builds the structure from obj, not from this, so any instance can convert any other. Each
	 * non-null field becomes a "String" primitive under the key that convertFromDataStructure
	 * reads. Null fields are left out, and the reader turns absent keys back into null.
	 */
	public DataStructure convertToDataStructure(String id, RemoteRegisteredProduct obj) {
		DataStructure result = new DataStructure(id,obj.getClass());
		//obj state
		String objectId = obj.getID();
		if(objectId!=null) result.add(new DataStructurePrimitive("id","String",objectId));
		String productKey = obj.getProductKey();
		if(productKey!=null) result.add(new DataStructurePrimitive("productKey","String",productKey));
		String productHome = obj.getProductHome();
		if(productHome!=null) result.add(new DataStructurePrimitive("productHome","String",productHome));
		String productHomeVariableName = obj.getProductHomeVariableName();
		if(productHomeVariableName!=null) result.add(new DataStructurePrimitive("productHomeVariableName","String",productHomeVariableName));
		String installedConfigurationFileName = obj.getInstalledConfigurationFileName();
		if(installedConfigurationFileName!=null) result.add(new DataStructurePrimitive("installedConfigurationFileName","String",installedConfigurationFileName));
		String installingConfigurationFileName = obj.getInstallingConfigurationFileName();
		if(installingConfigurationFileName!=null) result.add(new DataStructurePrimitive("installingConfigurationFileName","String",installingConfigurationFileName));
		InstallHistory installHistory = obj.getInstallHistory();
		if(installHistory!=null){
			// Nested under the key "installHistory", which is the name convertFromDataStructure
			// looks up.
			result.add(installHistory.convertToDataStructure("installHistory",installHistory));
		}
		//remote specifics
		String serverConnectionInformationID = obj.getServerConnectionInformationID();
		// Written last under "serverConnectionInformationID"; omitted when unset, which the reader
		// maps back to null.
		if(serverConnectionInformationID!=null) result.add(new DataStructurePrimitive("serverConnectionInformationID","String",serverConnectionInformationID));
		return result;		
	}
	
	/**
	 * Uses the constructor that takes an explicit ID, so the copy keeps this product's ID instead
	 * of receiving a new GUID. Each component goes through CloneHelper.nullableClone, including
	 * the install history.
	 */
	public RemoteRegisteredProduct clone() {
		String id = CloneHelper.nullableClone(this.getID());	
		String productKey = CloneHelper.nullableClone(this.getProductKey());
		String productHome = CloneHelper.nullableClone(this.getProductHome());
		String productHomeVariableName = CloneHelper.nullableClone(this.getProductHomeVariableName());		
		String installedConfigurationFileName = CloneHelper.nullableClone(this.getInstalledConfigurationFileName()); 
		String installingConfigurationFileName  = CloneHelper.nullableClone(this.getInstallingConfigurationFileName());
		InstallHistory installHistory = CloneHelper.nullableClone(this.getInstallHistory());
		//remote specifics
		String serverConnectionInformationID = CloneHelper.nullableClone(this.getServerConnectionInformationID());
		RemoteRegisteredProduct result = new RemoteRegisteredProduct(id,productKey,productHome,productHomeVariableName,installedConfigurationFileName,installingConfigurationFileName,installHistory);	
		// The server connection ID has to be copied separately because the constructor does not
		// take it.
		result.setServerConnectionInformationID(serverConnectionInformationID);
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
		// instanceof also accepts subclasses of RemoteRegisteredProduct, so the comparison covers
		// only the fields declared up to this class.
		if(obj!=null && obj instanceof RemoteRegisteredProduct){
			RemoteRegisteredProduct remoteRegisteredProduct = (RemoteRegisteredProduct) obj;
			String id = this.getID();
			String otherId = remoteRegisteredProduct.getID();
			String productKey = this.getProductKey();
			String otherProductKey = remoteRegisteredProduct.getProductKey();
			String productHome = this.getProductHome();
			String otherProductHome = remoteRegisteredProduct.getProductHome();
			String productHomeVariableName = this.getProductHomeVariableName();
			String otherProductHomeVariableName= remoteRegisteredProduct.getProductHomeVariableName();
			String installedConfigurationFileName = this.getInstalledConfigurationFileName();
			String otherInstalledConfigurationFileName = remoteRegisteredProduct.getInstalledConfigurationFileName();
			String installingConfigurationFileName = this.getInstallingConfigurationFileName();
			String otherInstallingConfigurationFileName = remoteRegisteredProduct.getInstallingConfigurationFileName();
			InstallHistory installHistory = this.getInstallHistory();
			InstallHistory otherInstallHistory = remoteRegisteredProduct.getInstallHistory();		
			//remote specifics
			String serverConnectionInformationID = this.getServerConnectionInformationID();
			String otherServerConnectionInformationID = remoteRegisteredProduct.getServerConnectionInformationID();			
			// All eight components are compared with EqualsHelper.nullableEquals, so two products
			// match only when every one agrees, including the ID and the server connection ID.
			if( 
				EqualsHelper.nullableEquals(id,otherId) &&
				EqualsHelper.nullableEquals(productKey,otherProductKey) &&
				EqualsHelper.nullableEquals(productHome,otherProductHome) &&
				EqualsHelper.nullableEquals(productHomeVariableName,otherProductHomeVariableName) &&
				EqualsHelper.nullableEquals(installedConfigurationFileName,otherInstalledConfigurationFileName) &&
				EqualsHelper.nullableEquals(installingConfigurationFileName,otherInstallingConfigurationFileName) &&
				EqualsHelper.nullableEquals(installHistory,otherInstallHistory) &&
				EqualsHelper.nullableEquals(serverConnectionInformationID,otherServerConnectionInformationID) ){
					result = true;
			}
		}
		return result;
	}

	public int hashCode() {
		// Hashes the toString text, which lists every field that equals compares. Any change to a
		// field changes the hash, so a product must not be modified while it sits in a hash-based
		// collection.
		return toString().hashCode();
	}
	/**
     * {@inheritDoc}
     */
	public String toString() {
		// Unset fields appear as "null" through string concatenation, for example
		// "[class=...RemoteRegisteredProduct,id=null,productKey=null,...]".
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append("class=" + this.getClass().getName());	
		result.append(",id=" + this.getID());
		result.append(",productKey=" + this.getProductKey());
		result.append(",productHome=" + this.getProductHome());
		result.append(",productHomeVariableName=" + this.getProductHomeVariableName());
		result.append(",installedConfigurationFileName=" + this.getInstalledConfigurationFileName());
		result.append(",installingConfigurationFileName=" + this.getInstallingConfigurationFileName());
		result.append(",installHistory=" + this.getInstallHistory());
		//remote specifics
		result.append(",serverConnectionInformationID=" + this.getServerConnectionInformationID());
        result.append("]");
		return result.toString();
	}
}
