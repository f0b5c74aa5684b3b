/*
 * Records a service pack removal in the registry. It adds a service pack ID to the timestamp,
 * version, feature list and user name kept by AbstractInstallationEntry. convertToDataStructure
 * writes these values as named children of a DataStructure: "timestamp", "version", "patchID", a
 * "features" structure holding "[0]", "[1]" and so on, and "userName". convertFromDataStructure
 * looks up exactly those names to rebuild a new entry, so a renamed or added child must be handled
 * on both sides. clone, equals and toString cover the same five values, and hashCode is taken from
 * the toString text.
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
 * patch.
 */
public class UninstallPatchEntry extends AbstractInstallationEntry
    implements DataStructureConverter<UninstallPatchEntry>, Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Patch ID, which may be null; a null ID writes no "patchID" child, and reading such a
     * structure back gives null again.
     */
    private String patchID_;


    /**
     * Construct a new UninstallPatchEntry.
     * @param patchID this parameter uniquely identifies the patch that was
     * uninstalled.
     * @param timestamp the timestamp at which the product was uninstalled
     * @param version the version of the uninstalled product
     */
    public
    UninstallPatchEntry(String patchID, Timestamp timestamp, Version version)
    {
        // Features and user name are not constructor arguments; convertFromDataStructure and clone
        // supply them afterwards through addFeature and setUserName.
        super(timestamp, version);
        patchID_ = patchID;
    }


    public
    String getPatchID()
    {
        return patchID_;
    }


    /**
     * Accepts any value, including null, with no checks; the new value is what the next
     * convertToDataStructure call writes.
     */
    public
    void setPatchID(String patchID)
    {
        this.patchID_ = patchID;
    }


    /**
     * Works as a factory: the receiver's own field values are never read, only its runtime class
     * for the datatype check, and a brand-new entry is returned.
     */
    @SuppressWarnings("synthetic-access")
    public UninstallPatchEntry convertFromDataStructure(
        DataStructure dataStructure) 
        throws IncompatibleDataStructureException 
    {
        // Make sure the dataStructure we were passed is our type
        String datatype = dataStructure.getDatatype();
        // The datatype must match the receiver's class name exactly, so a structure written for
        // another entry type or a subclass is rejected rather than read with the wrong layout.
        if (!datatype.equals(getClass().getName()))
        {
            throw new IncompatibleDataStructureException(
                "Datastructure datatype: " + 
                datatype + " is not compatible with " + getClass().getName());
        }
        
        // Get the timestamp
        DataStructurePrimitive primitive =
            dataStructure.getDataStructurePrimitive("timestamp");
        // readLong receives 0L as its fallback value, and a time of 0 gives a Timestamp at the
        // Java epoch.
        long time = DataStructurePrimitive.readLong(primitive, 0L);
        Timestamp timestamp = new Timestamp(time);

        // Get the version
        DataStructure versionDataStructure =
            dataStructure.getDataStructure("version");
        Version version = null;
        // A structure with no "version" child produces an entry whose version is null instead of
        // raising an error.
        if (versionDataStructure != null)
        {
            version = new Version();
            // The value returned by convertFromDataStructure replaces the blank Version, so the
            // returned instance is the one that is kept.
            version = version.convertFromDataStructure(versionDataStructure);
        }

        // Get the patchID
        String patchID = 
            dataStructure.getDataStructurePrimitiveValue("patchID", null);

        // Get the features
        List<String> features = new ArrayList<String>();
        DataStructure featuresDataStructure =
            dataStructure.getDataStructure("features");
        // Features are read by position, starting at "[0]" and stopping at the first name that
        // yields null. For children "[0]" and "[1]" the loop adds both, gets null at "[2]" and
        // stops with two features; if "[1]" were absent, "[2]" and any later child would never be
        // read.
        int index = 0;
        boolean done = false;
        if (featuresDataStructure != null)
        {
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
        UninstallPatchEntry result =
            new UninstallPatchEntry(patchID, timestamp, version);
        // Features are added in the order they were read, which keeps the written positions.
        for (String feature : features) { result.addFeature(feature); }
        
        // Get the optional userName element
        DataStructurePrimitive primitiveUserName =
            dataStructure.getDataStructurePrimitive("userName");
        // The user name is set only when the element exists, so a structure without it still
        // loads, and the entry keeps whatever user name it has after construction.
        if (primitiveUserName != null)
        {
            String userName =
                DataStructurePrimitive.readString(primitiveUserName, null);
            result.setUserName(userName);
        }

        return result;
    }


    /**
     * Mirror of convertFromDataStructure: every value comes from obj, not from the receiver. obj's
     * timestamp must be non-null because getTime is called on it with no check.
     */
    public DataStructure convertToDataStructure(
        String id, UninstallPatchEntry obj)
    {
        // Create the result and set the datatype to this class
        DataStructure result = new DataStructure(id, obj.getClass());

        // Create the timestamp element
        long timestamp = obj.getTimestamp().getTime();
        // The time is written as text from StringHelper.encodeLong with type name "long", which is
        // the form convertFromDataStructure reads back with readLong.
        result.add(
            new DataStructurePrimitive(
                "timestamp", "long", StringHelper.encodeLong(timestamp)));

        // Create the version element
        Version version = obj.getVersion();
        // A null version writes no child, and the reader turns that absence back into null.
        if (version != null)
        {
            result.add(version.convertToDataStructure("version", version));
        }
        
        // Create the patchID element
        String patchID = obj.getPatchID();
        if (patchID != null)
        {
            result.add(
                new DataStructurePrimitive("patchID", "String", patchID));
        }

        // Create the features element
        List<String> features = obj.getFeatures();
        // Each feature becomes a child named after its zero-based position, so a two-item list
        // writes "[0]" and "[1]". An empty list still writes an empty "features" structure, which
        // reads back as no features.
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
     * Builds the copy from nullableClone copies of the timestamp, version, patch ID and user name,
     * then adds each feature string again through addFeature.
     */
    @Override
    public UninstallPatchEntry clone()
    {
        Timestamp timestamp = CloneHelper.nullableClone(getTimestamp());
        Version version = CloneHelper.nullableClone(getVersion());
        String patchID = CloneHelper.nullableClone(getPatchID());
        String userName = CloneHelper.nullableClone(getUserName());
        UninstallPatchEntry result =
            new UninstallPatchEntry(patchID, timestamp, version);

        // getFeatures must not return null here, because its iterator is taken directly.
        Iterator<String> iter = getFeatures().iterator();
        while (iter.hasNext())
        {
            String current = iter.next();
            result.addFeature(current);
        }
        // The user name is set last, after the features, in the same order
        // convertFromDataStructure uses.
        result.setUserName(userName);

        return result;
    }


    /**
     * Returns true only for another UninstallPatchEntry whose timestamp, version, patch ID,
     * features and user name each match through EqualsHelper.nullableEquals. A null argument or
     * any other type gives false.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        if (obj != null && obj instanceof UninstallPatchEntry)
        {
            UninstallPatchEntry other = (UninstallPatchEntry)obj;

            Timestamp thisTimestamp = getTimestamp();
            Timestamp otherTimestamp = other.getTimestamp();
            Version thisVersion = getVersion();
            Version otherVersion = other.getVersion();
            String thisPatchID = getPatchID();
            String otherPatchID = other.getPatchID();
            List<String> thisFeatures = getFeatures();
            List<String> otherFeatures = other.getFeatures();
            String thisUserName = getUserName();
            String otherUserName = other.getUserName();

            if (EqualsHelper.nullableEquals(thisTimestamp, otherTimestamp) &&
                EqualsHelper.nullableEquals(thisVersion, otherVersion) &&
                EqualsHelper.nullableEquals(thisPatchID, otherPatchID) &&
                EqualsHelper.nullableEquals(thisFeatures, otherFeatures) &&
                EqualsHelper.nullableEquals(thisUserName, otherUserName))
            {
                result = true;
            }
        }
        return result;
    }


    /**
     * The hash comes from the toString text. toString must print only values that equals compares,
     * or two equal entries could hash differently.
     */
    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }


    /**
     * The text starts with the runtime class name, then lists the five values; hashCode depends on
     * this exact output.
     */
    @Override
    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",timestamp=" + getTimestamp());
        result.append(",version=" + getVersion());
        result.append(",patchID=" + getPatchID());
        // ToStringHelper formats the feature list. The other values use string concatenation, so a
        // missing value prints as "null".
        result.append(",features=" + ToStringHelper.toString(getFeatures()));
        result.append(",userName="+getUserName());
        result.append("]");
        return result.toString();
    }
}
