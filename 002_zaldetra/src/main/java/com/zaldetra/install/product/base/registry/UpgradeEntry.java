/*
 * Records an upgrade of the product in the registry, using only the timestamp, version, feature
 * list and user name kept by AbstractInstallationEntry, with no field of its own.
 * convertToDataStructure writes those values as the named children "timestamp", "version",
 * "features" (with "[0]", "[1]", …) and "userName". convertFromDataStructure reads the same names
 * back into a new entry, so both methods must agree on the names. clone, equals and toString cover
 * these four values, and hashCode hashes the toString text.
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
 * Used to store a entry in the registry that represents a upgrade of the
 * product.
 */
public class UpgradeEntry
    extends AbstractInstallationEntry
    implements DataStructureConverter<UpgradeEntry>, Serializable
{
    private static final long serialVersionUID = 1L;


    /**
     * Construct a new UpgradeEntry.
     * @param timestamp the timestamp at which the product was upgraded
     * @param version the version of the upgraded product
     */
    public
    UpgradeEntry(Timestamp timestamp, Version version)
    {
        // Only timestamp and version are passed in; features and the user name are added later
        // through addFeature and setUserName.
        super(timestamp, version);
    }


    /**
     * Acts as a factory. The receiver supplies only its class name for the datatype check, and the
     * result is a newly built entry.
     */
    @SuppressWarnings("synthetic-access")
    public UpgradeEntry convertFromDataStructure(DataStructure dataStructure)
        throws IncompatibleDataStructureException
    {
        // Make sure the dataStructure we were passed is our type
        String datatype = dataStructure.getDatatype();
        // The datatype must equal the receiver's class name exactly. Structures written for other
        // entry types or subclasses are rejected rather than read with the wrong layout.
        if (!datatype.equals(getClass().getName()))
        {
            throw new IncompatibleDataStructureException(
                "Datastructure datatype: " + 
                datatype + " is not compatible with " + getClass().getName());
        }
        
        // Get the timestamp
        DataStructurePrimitive primitive =
            dataStructure.getDataStructurePrimitive("timestamp");
        // readLong is given 0L as its fallback, and a time of 0 becomes a Timestamp at the Java
        // epoch.
        long time = DataStructurePrimitive.readLong(primitive, 0L);
        Timestamp timestamp = new Timestamp(time);

        // Get the version
        DataStructure versionDataStructure =
            dataStructure.getDataStructure("version");
        Version version = null;
        // A missing "version" child leaves the version null without an error.
        if (versionDataStructure != null)
        {
            version = new Version();
            // The Version returned by the converter is kept in place of the blank one it was
            // called on.
            version = version.convertFromDataStructure(versionDataStructure);
        }

        // Get the features
        List<String> features = new ArrayList<String>();
        DataStructure featuresDataStructure =
            dataStructure.getDataStructure("features");
        int index = 0;
        boolean done = false;
        if (featuresDataStructure != null)
        {
            // Collects "[0]", "[1]" and so on, stopping at the first lookup that returns null.
            // With "[0]" and "[1]" present, two features are read and "[2]" ends the loop. A gap
            // at "[0]" means no feature is read at all.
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
        UpgradeEntry result = new UpgradeEntry(timestamp, version);
        // Features are added in the order read, which preserves their stored positions.
        for (String feature : features) { result.addFeature(feature); }
        
        // Get the optional userName element
        DataStructurePrimitive primitiveUserName =
            dataStructure.getDataStructurePrimitive("userName");
        // A structure without "userName" still loads, and the entry keeps the user name it has
        // after construction.
        if (primitiveUserName != null)
        {
            String userName =
                DataStructurePrimitive.readString(primitiveUserName, null);
            result.setUserName(userName);
        }

        return result;
    }


    /**
     * Every value is taken from obj; the receiver's state is not used. obj's timestamp must be
     * non-null, because getTime is called on it directly.
     */
    public DataStructure convertToDataStructure(String id, UpgradeEntry obj)
    {
        // Create the result and set the datatype to this class
        DataStructure result = new DataStructure(id, obj.getClass());

        // Create the timestamp element
        long timestamp = obj.getTimestamp().getTime();
        // The time is written as text from StringHelper.encodeLong with type "long", which is what
        // readLong in convertFromDataStructure reads.
        result.add(
            new DataStructurePrimitive(
                "timestamp", "long", StringHelper.encodeLong(timestamp)));

        // Create the version element
        Version version = obj.getVersion();
        // No child is written for a null version, and reading restores null.
        if (version != null)
        {
            result.add(version.convertToDataStructure("version", version));
        }
        
        // Create the features element
        List<String> features = obj.getFeatures();
        // Each feature is written under its zero-based position, so a two-item list gives "[0]"
        // and "[1]". An empty list writes an empty "features" structure.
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
     * Builds the copy from nullableClone copies of the timestamp, version and user name, then adds
     * each feature again in order. getFeatures must be non-null because it is iterated directly.
     */
    @Override
    public UpgradeEntry clone()
    {
        Timestamp timestamp = CloneHelper.nullableClone(getTimestamp());
        Version version = CloneHelper.nullableClone(getVersion());
        String userName = CloneHelper.nullableClone(getUserName());
        UpgradeEntry result = new UpgradeEntry(timestamp, version);

        Iterator<String> iter = getFeatures().iterator();
        while (iter.hasNext())
        {
            String current = iter.next();
            result.addFeature(current);
        }
        // The user name is set after the features, in the same order as convertFromDataStructure.
        result.setUserName(userName);

        return result;
    }


    /**
     * True only for another UpgradeEntry whose timestamp, version, features and user name each
     * match through EqualsHelper.nullableEquals. A null argument or any other type gives false.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null && obj instanceof UpgradeEntry)
        {
            UpgradeEntry other = (UpgradeEntry)obj;

            Timestamp thisTimestamp = getTimestamp();
            Timestamp otherTimestamp = other.getTimestamp();
            Version thisVersion = getVersion();
            Version otherVersion = other.getVersion();
            List<String> thisFeatures = getFeatures();
            List<String> otherFeatures = other.getFeatures();
            String thisUserName = getUserName();
            String otherUserName = other.getUserName();

            if (EqualsHelper.nullableEquals(thisTimestamp, otherTimestamp) &&
                EqualsHelper.nullableEquals(thisVersion, otherVersion) &&
                EqualsHelper.nullableEquals(thisFeatures, otherFeatures) &&
                EqualsHelper.nullableEquals(thisUserName, otherUserName))
            {
                result = true;
            }
        }
        return result;
    }


    /**
     * Hashes the toString text, so toString must print only values that equals compares, or equal
     * entries could get different hashes.
     */
    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }


    /**
     * The text opens with the runtime class name, and hashCode depends on it. Only the features go
     * through ToStringHelper; the other values are concatenated and print "null" when absent.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",timestamp=" + getTimestamp());
        result.append(",version=" + getVersion());
        result.append(",features=" + ToStringHelper.toString(getFeatures()));
        result.append(",userName=" + getUserName());
        result.append("]");
        return result.toString();
    }
}
