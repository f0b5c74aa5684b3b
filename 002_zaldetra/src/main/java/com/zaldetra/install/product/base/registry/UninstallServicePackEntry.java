/*
 * Records a removed service pack in the registry. It stores a service pack ID on top of the
 * timestamp, version, feature list and user name held by AbstractInstallationEntry.
 * convertToDataStructure flattens an entry into a DataStructure with the children "timestamp",
 * "version", "servicePackID", "features" (holding "[0]", "[1]", …) and "userName".
 * convertFromDataStructure reads the same names back into a new entry, so the child names used for
 * writing and for reading must stay identical. clone, equals and toString all work on those five
 * values, and hashCode hashes the toString text.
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
 * Used to store a entry in the registry that represents an uninstalled
 * service pack.
 */
public class UninstallServicePackEntry
    extends AbstractInstallationEntry
    implements DataStructureConverter<UninstallServicePackEntry>, Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Service pack ID, possibly null; when it is null no "servicePackID" child is written, and
     * reading the structure back yields null.
     */
    private String servicePackID_;


    /**
     * Construct a new UninstallServicePackEntry.
     * @param servicePackID this parameter uniquely identifies the service pack
     * that was uninstalled.
     * @param timestamp the timestamp at which the product was uninstalled
     * @param version the version of the uninstalled product
     */
    public
    UninstallServicePackEntry(
        String servicePackID, Timestamp timestamp, Version version)
    {
        // The superclass keeps the timestamp and version. Features and user name must be added
        // after construction, which is how clone and convertFromDataStructure fill them.
        super(timestamp, version);
        servicePackID_ = servicePackID;
    }


    public
    String getServicePackID()
    {
        return servicePackID_;
    }


    /**
     * Replaces the value that getServicePackID returns and that convertToDataStructure writes
     * under "servicePackID"; null is accepted.
     */
    public
    void setHotfixID(String servicePackID)
    {
        this.servicePackID_ = servicePackID;
    }


    /**
     * Acts as a factory: the receiver contributes only its class name for the datatype check, none
     * of its field values, and a new entry is returned.
     */
    @SuppressWarnings("synthetic-access")
    public UninstallServicePackEntry convertFromDataStructure(
        DataStructure dataStructure)
        throws IncompatibleDataStructureException
    {
        // Make sure the dataStructure we were passed is our type
        String datatype = dataStructure.getDatatype();
        // An exact string match against the receiver's class name is required, so structures
        // written for other entry types or subclasses fail here instead of being partly read.
        if (!datatype.equals(getClass().getName()))
        {
            throw new IncompatibleDataStructureException(
                "Datastructure datatype: " + 
                datatype + " is not compatible with " + getClass().getName());
        }
        
        // Get the timestamp
        DataStructurePrimitive primitive =
            dataStructure.getDataStructurePrimitive("timestamp");
        // 0L is the fallback handed to readLong; a value of 0 turns into a Timestamp at the Java
        // epoch.
        long time = DataStructurePrimitive.readLong(primitive, 0L);
        Timestamp timestamp = new Timestamp(time);

        // Get the version
        DataStructure versionDataStructure =
            dataStructure.getDataStructure("version");
        Version version = null;
        // With no "version" child the rebuilt entry has a null version rather than failing.
        if (versionDataStructure != null)
        {
            version = new Version();
            // The Version returned by the converter is the one kept, not the blank instance it was
            // called on.
            version = version.convertFromDataStructure(versionDataStructure);
        }

        // Get the servicePackID
        String servicePackID = 
            dataStructure.getDataStructurePrimitiveValue("servicePackID", null);

        // Get the features
        List<String> features = new ArrayList<String>();
        DataStructure featuresDataStructure =
            dataStructure.getDataStructure("features");
        int index = 0;
        boolean done = false;
        if (featuresDataStructure != null)
        {
            // Reads "[0]", "[1]" and so on until a lookup returns null. With children "[0]", "[1]"
            // and "[2]" it collects three features and stops at "[3]". A gap ends reading early:
            // if "[1]" is missing, "[2]" is skipped along with everything after it.
            while (!done)
            {
                String child =
                    featuresDataStructure.getDataStructurePrimitiveValue(
                        "[" + index + "]", null);
                if (child == null)
                {
                    done = true;
                }
                else
                {
                    features.add(child);
                }
                index++;
            }
        }
        
        // Put it all together
        UninstallServicePackEntry result =
            new UninstallServicePackEntry(servicePackID, timestamp, version);
        // Features are added in the order they were read, which keeps the order of the stored
        // positions.
        for (String feature : features) { result.addFeature(feature); }

        // Get the optional userName element
        DataStructurePrimitive primitiveUserName =
            dataStructure.getDataStructurePrimitive("userName");
        // A structure that lacks "userName" still converts, and the entry keeps the user name it
        // has after construction.
        if (primitiveUserName != null)
        {
            String userName =
                DataStructurePrimitive.readString(primitiveUserName, null);
            result.setUserName(userName);
        }

        return result;
    }


    /**
     * Every value is taken from obj, not from the receiver. obj's timestamp must be non-null,
     * since getTime is called on it with no check.
     */
    public DataStructure convertToDataStructure(
        String id, UninstallServicePackEntry obj)
    {
        // Create the result and set the datatype to this class
        DataStructure result = new DataStructure(id, obj.getClass());

        // Create the timestamp element
        long timestamp = obj.getTimestamp().getTime();
        // StringHelper.encodeLong text under the type "long" is the format that readLong in
        // convertFromDataStructure expects.
        result.add(
            new DataStructurePrimitive(
                "timestamp", "long", StringHelper.encodeLong(timestamp)));

        // Create the version element
        Version version = obj.getVersion();
        // When the version is absent, nothing is written for it, and the reader restores null.
        if (version != null)
        {
            result.add(version.convertToDataStructure("version", version));
        }
        
        // Create the servicePackID element
        String servicePackID = obj.getServicePackID();
        if (servicePackID != null)
        {
            result.add(
                new DataStructurePrimitive(
                    "servicePackID", "String", servicePackID));
        }

        // Create the features element
        List<String> features = obj.getFeatures();
        // Features are written by zero-based position, so a list of three writes "[0]" to "[2]".
        // An empty list writes an empty "features" structure, which reads back as no features.
        if (features != null)
        {
            DataStructure featuresDataStructure =
                new DataStructure("features", features.getClass());
            Iterator<String> iter = features.iterator();
            int index = 0;
            while (iter.hasNext())
            {
                String current = iter.next();
                featuresDataStructure.add(
                    new DataStructurePrimitive(
                        "[" + index + "]", "String", current));
                index++;
            }
            result.add(featuresDataStructure);
        }
        
        // Create the userName element
        String userName = obj.getUserName();
        if (userName != null)
        {
            result.add(
                new DataStructurePrimitive("userName", "String", userName));
        }

        return result;
    }


    /**
     * Builds a new entry from nullableClone copies of the timestamp, version, service pack ID and
     * user name, then re-adds each feature string in order.
     */
    @Override
    public UninstallServicePackEntry clone()
    {
        Timestamp timestamp = CloneHelper.nullableClone(getTimestamp());
        Version version = CloneHelper.nullableClone(getVersion());
        String servicePackID = CloneHelper.nullableClone(getServicePackID());
        String userName = CloneHelper.nullableClone(getUserName());
        UninstallServicePackEntry result =
            new UninstallServicePackEntry(servicePackID, timestamp, version);

        // getFeatures is iterated directly, so it must return a non-null list.
        Iterator<String> iter = getFeatures().iterator();
        while (iter.hasNext())
        {
            String current = iter.next();
            result.addFeature(current);
        }
        // The user name is applied after the features, in the same order as
        // convertFromDataStructure.
        result.setUserName(userName);

        return result;
    }


    /**
     * True only for another UninstallServicePackEntry whose timestamp, version, service pack ID,
     * features and user name all match through EqualsHelper.nullableEquals. A null argument or any
     * other type yields false.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null && obj instanceof UninstallServicePackEntry)
        {
            UninstallServicePackEntry other = (UninstallServicePackEntry)obj;

            Timestamp thisTimestamp = getTimestamp();
            Timestamp otherTimestamp = other.getTimestamp();
            Version thisVersion = getVersion();
            Version otherVersion = other.getVersion();
            String thisServicePackID = getServicePackID();
            String otherServicePackID = other.getServicePackID();
            List<String> thisFeatures = getFeatures();
            List<String> otherFeatures = other.getFeatures();
            String thisUserName = getUserName();
            String otherUserName = other.getUserName();

            if (EqualsHelper.nullableEquals(thisTimestamp, otherTimestamp) &&
                EqualsHelper.nullableEquals(thisVersion, otherVersion) &&
                EqualsHelper.nullableEquals(
                    thisServicePackID, otherServicePackID) &&
                EqualsHelper.nullableEquals(thisFeatures, otherFeatures) &&
                EqualsHelper.nullableEquals(thisUserName, otherUserName))
            {
                result = true;
            }
        }
        return result;
    }


    /**
     * Hashes the toString text. That text must contain only values that equals compares, otherwise
     * equal entries could produce different hashes.
     */
    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }


    /**
     * The output begins with the runtime class name followed by the five values, and hashCode
     * relies on this exact text.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",timestamp=" + getTimestamp());
        result.append(",version=" + getVersion());
        result.append(",servicePackID=" + getServicePackID());
        // Only the feature list goes through ToStringHelper. The other values are concatenated
        // directly, so an absent one shows as "null".
        result.append(",features=" + ToStringHelper.toString(getFeatures()));
        result.append(",userName=" + getUserName());
        result.append("]");
        return result.toString();
    }
}
