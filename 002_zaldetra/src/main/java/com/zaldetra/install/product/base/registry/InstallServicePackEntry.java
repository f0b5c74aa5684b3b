/*
 * Records one install or upgrade of a service pack as an installation entry plus a service pack
 * ID, and converts it to and from the generic DataStructure tree. convertToDataStructure writes
 * the keys "timestamp", "version", "servicePackID", an indexed "features" child and "userName".
 * convertFromDataStructure reads the same keys back, so the key names in the two methods must stay
 * in step. clone, equals, hashCode and toString all cover the same five values: timestamp,
 * version, service pack ID, features and user name.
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
 * Represents an install or upgrade of a service pack: an installation entry
 * extended with the service pack ID of the installed or upgraded service
 * pack.
 *
 * @see    Version
 *
 */
public class InstallServicePackEntry extends AbstractInstallationEntry
        implements DataStructureConverter<InstallServicePackEntry>, Serializable {

    /** For serialization. */
    private static final long serialVersionUID = 1L;

    /** The service pack ID. */
    private String servicePackID_;

    /**
     * Constructs an instance using the specified service pack ID, time stamp,
     * and version.
     *
     * @param   servicePackID the service pack ID
     * @param   installTimestamp when the service pack was installed (or
     *              upgraded)
     * @param   installedVersion <code>Version</code> that represents the
     *              version of the service pack installed (or upgraded)
     *
     */
    public InstallServicePackEntry(final String servicePackID,
                                   final Timestamp installTimestamp,
                                   final Version installedVersion) {
        // The timestamp and version are passed to the superclass, which holds them; only the
        // service pack ID is stored in this class.
        super(installTimestamp, installedVersion);
        servicePackID_ = servicePackID;
    }

    /**
     * Returns the service pack ID.
     *
     * @return  the service pack ID
     *
     */
    public String getServicePackID() {
        return servicePackID_;
    }

    /**
     * Sets the service pack ID.
     *
     * @param   id the service pack ID
     *
     */
    public void setServicePackID(final String id) {
        servicePackID_ = id;
    }

    /**
     * Converts the information in the <code>dataStructure</code> into an
     * instance of <code>InstallServicePackEntry</code> and returns it.
     *
     * @throws  IncompatibleDataStructureException if
     *              <code>dataStructure</code> is not compatible with
     *              <code>InstallServicePackEntry</code>
     *
     */
    public InstallServicePackEntry convertFromDataStructure(
        final DataStructure dataStructure) throws
            IncompatibleDataStructureException {
        String datatype = dataStructure.getDatatype();
        // The stored datatype is compared with the exact runtime class name, so data from a
        // different class or a subclass is rejected before any field is read.
        if (!(datatype.equals(getClass().getName()))) {
            throw new IncompatibleDataStructureException(
                "Datastructure datatype: " + datatype +
                " is not compatible with " + getClass().getName());
        }
        DataStructurePrimitive primitive = dataStructure.
            getDataStructurePrimitive("timestamp");
        // readLong is given 0L as its default, so a missing "timestamp" primitive yields a
        // Timestamp at epoch millisecond 0 rather than null.
        long time = DataStructurePrimitive.readLong(primitive, 0L);
        Timestamp timestamp = new Timestamp(time);
        DataStructure dataStructureVersion = dataStructure.getDataStructure(
            "version");
        Version version = null;
        if (dataStructureVersion != null) {
            // convertFromDataStructure is an instance method on Version, so a new Version is
            // created only to call it; with no "version" child the entry is built with a null
            // version.
            version = new Version();
            version = version.convertFromDataStructure(dataStructureVersion);
        }
        // A missing "servicePackID" primitive leaves the ID null, which convertToDataStructure
        // then omits on the way back out.
        String servicePackID = dataStructure.getDataStructurePrimitiveValue(
            "servicePackID", null);
        List<String> features = new ArrayList<String>();
        DataStructure dataStructureFeatures = dataStructure.getDataStructure(
            "features");
        String current;
        int index = 0;
        boolean done = false;
        if (dataStructureFeatures != null) {
            // Features are stored as primitives named "[0]", "[1]" and so on, and the loop stops
            // at the first missing index. For example, children "[0]", "[1]" and "[3]" give two
            // features, because the loop ends at "[2]" and never reaches "[3]".
            while (!done) {
                current = dataStructureFeatures.getDataStructurePrimitiveValue(
                    "[" + index + "]", null);
                if (current == null) {
                    done = true;
                } else {
                    features.add(current);
                }
                index++;
            }
        }
        // The constructor takes no features, so they are added through addFeature afterwards, in
        // the order they were read.
        InstallServicePackEntry installServicePackEntry =
            new InstallServicePackEntry(servicePackID, timestamp, version);
        for (String feature : features) {
            installServicePackEntry.addFeature(feature);
        }
        DataStructurePrimitive dataStructurePrimitiveUserName = dataStructure.
            getDataStructurePrimitive("userName");
        // setUserName is called only when the key is present; an absent "userName" leaves whatever
        // the constructor set.
        if (dataStructurePrimitiveUserName != null) {
            String userName = DataStructurePrimitive.readString(
                dataStructurePrimitiveUserName, null);
            installServicePackEntry.setUserName(userName);
        }
        return installServicePackEntry;
    }

    /**
     * Converts the specified <code>object</code> into a
     * <code>dataStructure</code> with the specified <code>name</code> and
     * returns it.
     *
     */
    public DataStructure convertToDataStructure(final String name,
                                                final InstallServicePackEntry
                                                    object) {
        DataStructure dataStructure = new DataStructure(name,
            object.getClass());
        // The timestamp is dereferenced without a check, so this method requires an entry whose
        // timestamp is non-null.
        long timestamp = object.getTimestamp().getTime();
        dataStructure.add(new DataStructurePrimitive("timestamp", "long",
            StringHelper.encodeLong(timestamp)));
        Version version = object.getVersion();
        if (version != null) {
            dataStructure.add(version.convertToDataStructure("version",
                version));
        }
        String servicePackID = object.getServicePackID();
        if (servicePackID != null) {
            dataStructure.add(new DataStructurePrimitive("servicePackID",
                "String", servicePackID));
        }
        List<String> features = object.getFeatures();
        // Features are written in list iteration order with "[index]" names, matching the reader's
        // loop. An empty list still writes an empty "features" child, which reads back as no
        // features.
        if (features != null) {
            DataStructure dataStructureFeatures = new DataStructure("features",
                features.getClass());
            Iterator<String> iter = features.iterator();
            String current;
            int index = 0;
            while (iter.hasNext()) {
                current = iter.next();
                dataStructureFeatures.add(new DataStructurePrimitive(
                    "[" + index + "]", "String", current));
                index++;
            }
            dataStructure.add(dataStructureFeatures);
        }
        String userName = object.getUserName();
        if (userName != null) {
            dataStructure.add(new DataStructurePrimitive("userName",
                "String", userName));
        }
        return dataStructure;
    }

    /**
     * Timestamp, version, ID and user name are each copied through nullableClone, so null values
     * stay null. Features are re-added one by one through addFeature, so the copy is built the
     * same way convertFromDataStructure builds an entry.
     */
    @Override
    public InstallServicePackEntry clone() {
        Timestamp timestamp = CloneHelper.nullableClone(getTimestamp());
        Version version = CloneHelper.nullableClone(getVersion());
        String servicePackID = CloneHelper.nullableClone(getServicePackID());
        String userName = CloneHelper.nullableClone(getUserName());
        InstallServicePackEntry installServicePackEntry =
            new InstallServicePackEntry(servicePackID, timestamp, version);
        for (String feature : getFeatures()) {
            installServicePackEntry.addFeature(feature);
        }
        installServicePackEntry.setUserName(userName);
        return installServicePackEntry;
    }

    @Override
    public boolean equals(final Object object) {
        boolean result = false;
        // Any InstallServicePackEntry, including a subclass instance, is compared field by field.
        // Each field goes through nullableEquals, so a null in either entry does not throw.
        if ((object != null) && (object instanceof InstallServicePackEntry)) {
            InstallServicePackEntry other = (InstallServicePackEntry)object;
            Timestamp timestamp = getTimestamp();
            Timestamp otherTimestamp = other.getTimestamp();
            Version version = getVersion();
            Version otherVersion = other.getVersion();
            String servicePackID = getServicePackID();
            String otherServicePackID = other.getServicePackID();
            List<String> features = getFeatures();
            List<String> otherFeatures = other.getFeatures();
            String userName = getUserName();
            String otherUserName = other.getUserName();
            // All five values must match, and the feature lists are compared as lists, so the same
            // features in a different order make the entries unequal.
            if (EqualsHelper.nullableEquals(timestamp, otherTimestamp) &&
                EqualsHelper.nullableEquals(version, otherVersion) &&
                EqualsHelper.nullableEquals(servicePackID, otherServicePackID) &&
                EqualsHelper.nullableEquals(features, otherFeatures) &&
                EqualsHelper.nullableEquals(userName, otherUserName)) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // The hash is taken from toString, which prints the same five values that equals compares.
        // Changing any of them changes the hash, so an entry must not be mutated while it is a key
        // in a hash-based collection.
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // The layout of this string feeds hashCode; adding, removing or reordering a field changes
        // every entry's hash.
        StringBuilder toStringBuilder = new StringBuilder();
        toStringBuilder.append("[");
        toStringBuilder.append("class=" + this.getClass().getName());
        toStringBuilder.append(",timestamp=" + this.getTimestamp());
        toStringBuilder.append(",version=" + this.getVersion());
        toStringBuilder.append(",servicePackID=" + this.getServicePackID());
        // ToStringHelper formats the feature list, so the list's element order also affects the
        // hash.
        toStringBuilder.append(",features=" +
            ToStringHelper.toString(this.getFeatures()));
        toStringBuilder.append(",userName=" + this.getUserName());
        toStringBuilder.append("]");
        return toStringBuilder.toString();
    }

}
