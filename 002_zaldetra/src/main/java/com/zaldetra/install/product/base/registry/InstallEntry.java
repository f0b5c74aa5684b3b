/*
 * Records one product installation (timestamp, version, feature names and user name) and converts
 * it to and from a DataStructure tree. convertToDataStructure writes a "timestamp" primitive,
 * optional "version" and "userName" entries, and a "features" child keyed "[0]", "[1]" and so on.
 * convertFromDataStructure reads those keys back into a new entry and uses this instance only for
 * its class name. clone, equals and toString cover the same four attributes.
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
 * Installation entry, used to keep track of a single installation on a product.
 * 
 */
public class InstallEntry extends AbstractInstallationEntry implements
        DataStructureConverter<InstallEntry>, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for a single installation entry.
     * 
     * @param timestamp
     *            The installation's timestamp.
     * @param version
     *            The version for this installation.
     */
    public InstallEntry(Timestamp timestamp, Version version) {
        super(timestamp, version);
    }

    @Override
    public InstallEntry convertFromDataStructure(DataStructure data)
            throws IncompatibleDataStructureException {

        InstallEntry inst = null;

        String datatype = data.getDatatype();

        // The datatype must equal this converter's runtime class name exactly; any other name,
        // including a subclass's, is rejected.
        if (!datatype.equals(this.getClass().getName())) {
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype
                    + " is not compatible with " + this.getClass().getName());
        }

        DataStructurePrimitive ds = data.getDataStructurePrimitive("timestamp");

        // The 0L given to readLong is its fallback value, which yields a Timestamp of zero
        // milliseconds when it is used.
        long longNum = DataStructurePrimitive.readLong(ds, 0L);

        Timestamp timestamp = new Timestamp(longNum);

        DataStructure dsVersion = data.getDataStructure("version");

        Version version = null;

        if (dsVersion != null) {
            version = new Version();
            // Without a "version" child the version stays null; otherwise a blank Version acts as
            // the converter and its result replaces it.
            version = version.convertFromDataStructure(dsVersion);
        }

        List<String> features = new ArrayList<String>();

        DataStructure featuresDS = data.getDataStructure("features");

        int i = 0;

        boolean noMore = false;

        if (featuresDS != null) {
            // Reads consecutive keys until the first absent one. Example: "[0]"=core and
            // "[1]"=docs give two features, then "[2]" returns null and ends the loop. A gap at
            // "[1]" would drop every later index.
            while (noMore == false) {

                String value =
                        featuresDS.getDataStructurePrimitiveValue("[" + i + "]", null);

                if (value == null) {
                    noMore = true;
                } else {
                    features.add(value);
                }
                ++i;
            }
        }

        inst = new InstallEntry(timestamp, version);

        Iterator<String> iter = features.iterator();

        while (iter.hasNext()) {
            // Features are added in stored index order, keeping the order that
            // convertToDataStructure wrote.
            inst.addFeature(iter.next());
        }

        DataStructurePrimitive userName = data.getDataStructurePrimitive("userName");

        // userName is optional; when it is absent the new entry keeps null.
        if (userName != null) {
            String un = DataStructurePrimitive.readString(userName, null);
            inst.setUserName(un);
        }

        return inst;

    }

    @Override
    public DataStructure convertToDataStructure(String id, InstallEntry obj) {

        DataStructure data = new DataStructure(id, obj.getClass());

        // getTime() needs a non-null timestamp. The long is then stored through
        // StringHelper.encodeLong.
        long longNum = obj.getTimestamp().getTime();

        data.add(new DataStructurePrimitive("timestamp", "long", StringHelper.encodeLong(longNum)));

        Version version = obj.getVersion();

        if (version != null) {
            data.add(version.convertToDataStructure("version", version));
        }

        List<String> features = obj.getFeatures();

        if (features != null) {

            DataStructure featuresDS = new DataStructure("features", features.getClass());

            Iterator<String> iter = features.iterator();
            int i = 0;
            while (iter.hasNext()) {
                // Each feature goes under its zero-based index in brackets, which is the key
                // pattern the reading loop expects.
                featuresDS.add(new DataStructurePrimitive("[" + i + "]", "String", iter.next()));
                ++i;
            }
            data.add(featuresDS);
        }

        String userName = obj.getUserName();

        // Omitted when null, matching the optional read in convertFromDataStructure.
        if (userName != null) {
            data.add(new DataStructurePrimitive("userName", "String", userName));
        }

        return data;
    }

    @Override
    public InstallEntry clone() {
        // nullableClone is applied to each attribute before it is placed in the copy.
        Timestamp timestamp = CloneHelper.nullableClone(getTimestamp());
        Version version = CloneHelper.nullableClone(getVersion());
        String userName = CloneHelper.nullableClone(getUserName());

        InstallEntry result = new InstallEntry(timestamp, version);
        // getFeatures returns an unmodifiable view, so the copy fills its own list element by
        // element, and later feature changes on one entry leave the other unchanged.
        Iterator<String> iter = getFeatures().iterator();

        while (iter.hasNext()) {
            String current = iter.next();
            result.addFeature(current);
        }

        result.setUserName(userName);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        // instanceof also admits subclass instances; equality requires all four attributes to
        // match.
        if ((obj != null) && (obj instanceof InstallEntry)) {
            InstallEntry inst = (InstallEntry) obj;

            Timestamp timestamp = getTimestamp();
            Timestamp otherTimestamp = inst.getTimestamp();

            Version version = getVersion();
            Version otherVersion = inst.getVersion();

            List<String> features = getFeatures();
            List<String> otherFeatures = inst.getFeatures();

            String userName = getUserName();
            String otherUserName = inst.getUserName();

            if (EqualsHelper.nullableEquals(timestamp, otherTimestamp)
                    && EqualsHelper.nullableEquals(version, otherVersion)
                    && EqualsHelper.nullableEquals(features, otherFeatures)
                    && EqualsHelper.nullableEquals(userName, otherUserName)) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // The hash comes from toString, which prints the class name plus the four attributes that
        // equals compares.
        return toString().hashCode();
    }

    @Override
    public String toString() {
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
