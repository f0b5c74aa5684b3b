package com.zaldetra.install.utility.version;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.math.interval.AbstractInterval;
import com.zaldetra.install.utility.math.interval.IntervalBoundaryInclusivity;

/**
 * The Class VersionRange models a mathematical range of values and all operations
 * relating to working with that range of values
 */

public class VersionRange extends AbstractInterval<Version> implements PublicallyCloneable<VersionRange>, DataStructureConverter<VersionRange> {

    /**
     * Each range starts with the built-in comparator; setVersionComparator(null) restores it.
     */
    private VersionComparator versionComparator_ = new VersionComparator(null);

    /**
     * Construct a version range with a start and end version.
     *
     * @param startVersion start ranging version
     * @param endVersion   end ranging version
     */
    public VersionRange(Version startVersion, Version endVersion) {
        super(startVersion, endVersion);
    }

    /**
     * Construct version range with a start and end version
     *
     * @param startInclusivity IntervalBoundaryInclusivity to represent the inclusivity of the start
     * @param startVersion     start ranging version
     * @param endVersion       end ranging version
     * @param endInclusivity   IntervalBoundaryInclusivity to represent the inclusivity of the end
     */
    public VersionRange(IntervalBoundaryInclusivity startInclusivity, Version startVersion,
                        Version endVersion, IntervalBoundaryInclusivity endInclusivity) {
        super(startInclusivity, startVersion, endVersion, endInclusivity);
    }

    /**
     * Gets the start version of the version range.
     *
     * @return start version of this version range
     */
    public Version getStartVersion() {
        Version result = getStart();
        return result;
    }

    /**
     * Gets the end version of the version range.
     *
     * @return end version of this version range
     */
    public Version getEndVersion() {
        Version result = getEnd();
        return result;
    }

    /**
     * Gets the version comparator that is used to determine
     * version equality and relationship in this range.
     * This is by default the built-in version comparator,
     * but a user can supply a custom one if needed.
     *
     * @return the version comparator
     */
    public VersionComparator getVersionComparator() {
        return versionComparator_;
    }

    /**
     * Sets the version comparator.  If <code>null</code> is passed
     * in as the versionComparator, then the built-in one is used.
     *
     * @param versionComparator the version comparator to use to determine
     *                          version range equality and containment
     */
    public void setVersionComparator(VersionComparator versionComparator) {
        if (versionComparator == null) {
            versionComparator_ = new VersionComparator(null);
        } else {
            versionComparator_ = versionComparator;
        }
    }

    /**
     * Return whether or not the supplied version is contained
     * within this version range.
     *
     * @param version the version to check
     * @return true, if the version is contained within this version range
     */
    public boolean contains(Version version) {
        boolean result = false;

        // A null version is never contained.
        if (version != null) {
            result = true;

            Version start = getStart();
            Version end = getEnd();

            VersionComparator versionComparator = getVersionComparator();

            // A null start leaves the range unbounded below.
            if (start != null) {
                IntervalBoundaryInclusivity startInclusivity = getStartInclusivity();
                int compare = versionComparator.compare(start, version);
                // Inclusive start accepts a version equal to it; exclusive start rejects an equal
                // one.
                if (startInclusivity == IntervalBoundaryInclusivity.INCLUSIVE) {
                    if (compare > 0) {
                        result = false;
                    }
                } else {
                    if (compare >= 0) {
                        result = false;
                    }
                }
            }
            // A null end leaves the range unbounded above.
            if (end != null) {
                IntervalBoundaryInclusivity endInclusivity = getEndInclusivity();
                int compare = versionComparator.compare(version, end);
                if (endInclusivity == IntervalBoundaryInclusivity.INCLUSIVE) {
                    if (compare > 0) {
                        result = false;
                    }
                } else {
                    if (compare >= 0) {
                        result = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Creates and returns a copy of this object.
     *
     * @return a clone of this instance.
     */
    @Override
    public VersionRange clone() {
        // Start and end are cloned; the copy keeps both inclusivities and the comparator.
        Version startVersion = CloneHelper.nullableClone(getStartVersion());
        Version endVersion = CloneHelper.nullableClone(getEndVersion());
        VersionRange result = new VersionRange(getStartInclusivity(), startVersion, endVersion, getEndInclusivity());
        result.setVersionComparator(getVersionComparator());
        return result;
    }

    /**
     * Compares this instance with the specified object and returns true, if they have the same
     * features and values.
     *
     * @param obj object this instance should be compared with.
     * @return true, if this instance is equal to the specified object.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null && obj instanceof VersionRange) {
            VersionRange inst = (VersionRange) obj;

            IntervalBoundaryInclusivity startInclusivity = getStartInclusivity();
            IntervalBoundaryInclusivity otherStartInclusivity = inst.getStartInclusivity();

            Version startVersion = getStartVersion();
            Version otherStartVersion = inst.getStartVersion();

            Version endVersion = getEndVersion();
            Version otherEndVersion = inst.getEndVersion();

            IntervalBoundaryInclusivity endInclusivity = getEndInclusivity();
            IntervalBoundaryInclusivity otherEndInclusivity = inst.getEndInclusivity();

            VersionComparator versionComparator = getVersionComparator();
            VersionComparator otherVersionComparator = inst.getVersionComparator();

            // The comparator counts toward equality, so equal bounds with different comparators
            // are unequal.
            if (startInclusivity == otherStartInclusivity &&
                    EqualsHelper.nullableEquals(startVersion, otherStartVersion) &&
                    EqualsHelper.nullableEquals(endVersion, otherEndVersion) &&
                    endInclusivity == otherEndInclusivity &&
                    EqualsHelper.nullableEquals(versionComparator, otherVersionComparator)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns a hash code value for the object.
     *
     * @return a hash code for this object.
     */
    @Override
    public int hashCode() {
        // The hash is derived from the string form.
        return toString().hashCode();
    }


    /**
     * Convert from a DataStructure.
     *
     * @param dataStructure data structure that supports this type of object
     * @return new instance of this class
     * @throws IncompatibleDataStructureException datatype of the datastructure does not match this class type
     */

    @Override
    public VersionRange convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException {

        String datatype = dataStructure.getDatatype();
        // The datatype must be exactly this class's name, as written by convertToDataStructure.
        if (!datatype.equals(getClass().getName())) {
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " +
                    getClass().getName());
        }

        DataStructure startVersionDataStructure
                = dataStructure.getDataStructure("startVersion");

        DataStructure endVersionDataStructure
                = dataStructure.getDataStructure("endVersion");

        Version startVersion = null;
        Version endVersion = null;

        if (startVersionDataStructure != null) {
            startVersion = new Version();
            startVersion = startVersion.convertFromDataStructure(startVersionDataStructure);
        }

        if (endVersionDataStructure != null) {
            endVersion = new Version();
            endVersion = endVersion.convertFromDataStructure(endVersionDataStructure);
        }

        // A missing inclusivity entry means INCLUSIVE; an unknown name makes valueOf throw
        // IllegalArgumentException.
        IntervalBoundaryInclusivity startInclusivity = IntervalBoundaryInclusivity.INCLUSIVE;
        String startInclusivityTypeString
                = dataStructure.getDataStructurePrimitiveValue("startInclusivity", null);

        if (startInclusivityTypeString != null) {
            startInclusivity = IntervalBoundaryInclusivity.valueOf(startInclusivityTypeString);
        }

        IntervalBoundaryInclusivity endInclusivity = IntervalBoundaryInclusivity.INCLUSIVE;
        String endInclusivityTypeString
                = dataStructure.getDataStructurePrimitiveValue("endInclusivity", null);

        if (endInclusivityTypeString != null) {
            endInclusivity = IntervalBoundaryInclusivity.valueOf(endInclusivityTypeString);
        }

        VersionRange result = new VersionRange(startInclusivity, startVersion, endVersion, endInclusivity);


        return result;

    }

    /**
     * Convert to a DataStructure.
     *
     * @param id  identifier that can be used to determine if this DataStructure object
     *            is the result of the conversion
     * @param obj object to be converted to a DataStructure
     * @return data structure that supports this type of object
     */

    @Override
    public DataStructure convertToDataStructure(String id, VersionRange obj) {

        DataStructure result = new DataStructure(id, obj.getClass());

        Version startVersion = obj.getStartVersion();
        // Null bounds are omitted and read back as null, i.e. unbounded.
        if (startVersion != null) {
            result.add(startVersion.convertToDataStructure("startVersion", startVersion));
        }

        Version endVersion = obj.getEndVersion();
        if (endVersion != null) {
            result.add(endVersion.convertToDataStructure("endVersion", endVersion));
        }
        IntervalBoundaryInclusivity startInclusivity = obj.getStartInclusivity();
        if (startInclusivity != null) {
            result.add(new DataStructurePrimitive("startInclusivity", "String", startInclusivity.name()));
        }
        IntervalBoundaryInclusivity endInclusivity = obj.getEndInclusivity();
        if (endInclusivity != null) {
            result.add(new DataStructurePrimitive("endInclusivity", "String", endInclusivity.name()));
        }

        return result;
    }


}
