/*
 * Holds a requirement record: its own GUID ID, configurationKey, planConfigurationID and
 * planUpdateNodeID strings, and an ordered list of VersionRange objects. It can be copied with
 * clone and round-tripped through a DataStructure, where each version range becomes a nested
 * structure under "[0]", "[1]" and so on, written and read by a VersionRange used only as a
 * converter. Unlike the solution IDs in PlanUpdateNode, the version ranges are neither sorted nor
 * checked for duplicates, so they keep the order in which they were given.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.version.VersionRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Mutable, and hashCode is built from every field, so an instance must not be changed while stored
 * in a hash-based collection.
 */
public class RequiredPlanConfiguration
    implements PublicallyCloneable<RequiredPlanConfiguration>,
        DataStructureConverter<RequiredPlanConfiguration>
{
    private String id_;
    private String configurationKey_;
    private String planConfigurationID_;
    private String planUpdateNodeID_;
    /**
     * Keeps insertion order; it can be null only after setVersionRanges(null).
     */
    private List<VersionRange> versionRanges_;

    /**
     * Starts with a fresh GUID and an empty version range list; the three other strings start
     * null.
     */
    public RequiredPlanConfiguration()
    {
        id_ = GuidHelper.getInstance().getGuidString();
        versionRanges_ = new ArrayList<VersionRange>();
    }

    public String getID()
    {
        return id_;
    }

    public void setID(String id)
    {
        id_ = id;
    }

    public String getConfigurationKey()
    {
        return configurationKey_;
    }

    public void setConfigurationKey(String configurationKey)
    {
        configurationKey_ = configurationKey;
    }

    public String getPlanConfigurationID()
    {
        return planConfigurationID_;
    }

    public void setPlanConfigurationID(String planConfigurationID)
    {
        planConfigurationID_ = planConfigurationID;
    }

    public String getPlanUpdateNodeID()
    {
        return planUpdateNodeID_;
    }

    public void setPlanUpdateNodeID(String planUpdateNodeID)
    {
        planUpdateNodeID_ = planUpdateNodeID;
    }

    /**
     * Returns a read-only view of the live list, not a copy, or null if no list is set.
     */
    public List<VersionRange> getVersionRanges()
    {
        List<VersionRange> result = null;

        if (versionRanges_ != null)
        {
            result = Collections.unmodifiableList(versionRanges_);
        }

        return result;
    }

    /**
     * Stores the caller's list itself, so later changes made through the caller's reference show
     * up here.
     */
    public void setVersionRanges(List<VersionRange> versionRanges)
    {
        versionRanges_ = versionRanges;
    }

    /**
     * Creates the list on first use if it was set to null; duplicate and null ranges are appended
     * as given.
     */
    public boolean addVersionRange(VersionRange versionRange)
    {
        if (versionRanges_ == null)
        {
            versionRanges_ = new ArrayList<VersionRange>();
        }

        return versionRanges_.add(versionRange);
    }

    /**
     * Removes the first range equal to the argument; returns false when the list is null or holds
     * no such range.
     */
    public boolean removeVersionRange(VersionRange versionRange)
    {
        boolean result = false;

        if (versionRanges_ != null)
        {
            result = versionRanges_.remove(versionRange);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public RequiredPlanConfiguration clone()
    {
        // Every field is copied through CloneHelper, ID included, so the clone's constructor GUID
        // is replaced by this instance's ID.
        String id = CloneHelper.nullableClone(getID());
        String configurationKey = CloneHelper.nullableClone(getConfigurationKey());
        String planConfigurationID = CloneHelper.nullableClone(getPlanConfigurationID());
        String planUpdateNodeID = CloneHelper.nullableClone(getPlanUpdateNodeID());
        List<VersionRange> versionRanges = CloneHelper.nullableClone(getVersionRanges());

        RequiredPlanConfiguration result;

        result = new RequiredPlanConfiguration();
        result.setID(id);
        result.setConfigurationKey(configurationKey);
        result.setPlanConfigurationID(planConfigurationID);
        result.setPlanUpdateNodeID(planUpdateNodeID);
        result.setVersionRanges(versionRanges);

        return result;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zaldetra.install.utility.datastructure.DataStructureConverter#convertFromDataStructure
     * (com.zaldetra.install.utility.datastructure.DataStructure)
     */
    public RequiredPlanConfiguration convertFromDataStructure(DataStructure dataStructure)
        throws IncompatibleDataStructureException
    {
        String id;
        String configurationKey;
        String planConfigurationID;
        String planUpdateNodeID;
        List<VersionRange> versionRanges;
        RequiredPlanConfiguration result;
        DataStructure versionRangesDataStructure;
        DataStructure child;
        VersionRange versionRange;
        int index;
        boolean done;

        // The structure's datatype is not checked; fields are looked up by key, and a missing key
        // yields null, which for "id" replaces the constructor's GUID.
        result = new RequiredPlanConfiguration();

        id = dataStructure.getDataStructurePrimitiveValue("id", null);
        result.setID(id);

        configurationKey = dataStructure.getDataStructurePrimitiveValue("configurationKey", null);
        planConfigurationID =
            dataStructure.getDataStructurePrimitiveValue("planConfigurationID", null);
        planUpdateNodeID = dataStructure.getDataStructurePrimitiveValue("planUpdateNodeID", null);

        result.setConfigurationKey(configurationKey);
        result.setPlanConfigurationID(planConfigurationID);
        result.setPlanUpdateNodeID(planUpdateNodeID);

        // versionRange is an empty prototype used only to convert each nested structure.
        versionRanges = new ArrayList<VersionRange>();
        versionRangesDataStructure = dataStructure.getDataStructure("versionRanges");
        versionRange = new VersionRange(null, null);

        index = 0;
        done = false;

        if (versionRangesDataStructure != null)
        {
            // Reads nested structures "[0]", "[1]", ... until the first missing index, so a gap
            // ends the list; with two stored ranges, index 2 returns null and stops the loop. Any
            // IncompatibleDataStructureException from the VersionRange converter passes straight
            // to the caller.
            while (!done)
            {
                child = versionRangesDataStructure.getDataStructure("[" + index + "]");

                if (child == null)
                {
                    done = true;
                }
                else
                {
                    versionRanges.add(versionRange.convertFromDataStructure(child));
                }

                ++index;
            }

            // Ranges are added through addVersionRange into the list the result's constructor
            // created, so a structure without "versionRanges" loads with an empty list.
            for (VersionRange range : versionRanges)
            {
                result.addVersionRange(range);
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zaldetra.install.utility.datastructure.DataStructureConverter#convertToDataStructure(java
     * .lang.String, java.lang.Object)
     */
    public DataStructure convertToDataStructure(String id, RequiredPlanConfiguration obj)
    {
        // Writes obj, not this instance, under the given id; null strings are left out so they
        // read back as null, and the version range structure is written only when the list is
        // non-null.
        DataStructure result;
        String objID;
        String configurationKey;
        String planConfigurationID;
        String planUpdateNodeID;
        List<VersionRange> versionRanges;
        VersionRange versionRange;

        result = new DataStructure(id, obj.getClass());

        objID = obj.getID();

        if (objID != null)
        {
            result.add(new DataStructurePrimitive("id", String.class.getSimpleName(), objID));
        }

        configurationKey = obj.getConfigurationKey();

        if (configurationKey != null)
        {
            result.add(new DataStructurePrimitive("configurationKey", String.class.getSimpleName(),
                                                  configurationKey));
        }

        planConfigurationID = obj.getPlanConfigurationID();

        if (planConfigurationID != null)
        {
            result.add(new DataStructurePrimitive("planConfigurationID", String.class
                .getSimpleName(), planConfigurationID));
        }

        planUpdateNodeID = obj.getPlanUpdateNodeID();

        if (planUpdateNodeID != null)
        {
            result.add(new DataStructurePrimitive("planUpdateNodeID", String.class.getSimpleName(),
                                                  planUpdateNodeID));
        }

        versionRanges = obj.getVersionRanges();
        // Empty prototype whose convertToDataStructure writes each range; the keys "[0]", "[1]"
        // follow list order, so convertFromDataStructure restores the same order.
        versionRange = new VersionRange(null, null);

        if (versionRanges != null)
        {
            DataStructure versionRangesDataStructure;
            Iterator<VersionRange> iter;
            int index;

            versionRangesDataStructure =
                new DataStructure("versionRanges", versionRanges.getClass());

            iter = versionRanges.iterator();

            index = 0;

            while (iter.hasNext())
            {
                VersionRange current;

                current = iter.next();

                versionRangesDataStructure.add(versionRange.convertToDataStructure("[" + index
                                                                                   + "]", current));

                ++index;
            }
            result.add(versionRangesDataStructure);
        }

        return result;
    }

    /**
     * Compares the ID, the three other strings and the version range lists; the lists are compared
     * as held, without sorting, so the same ranges added in a different order may not match.
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && obj instanceof RequiredPlanConfiguration)
        {
            RequiredPlanConfiguration inst;

            String id;
            String otherID;
            String configurationKey;
            String otherConfigurationKey;
            String planConfigurationID;
            String otherPlanConfigurationID;
            String planUpdateNodeID;
            String otherPlanUpdateNodeID;
            List<VersionRange> versionRanges;
            List<VersionRange> otherVersionRanges;

            inst = (RequiredPlanConfiguration) obj;

            id = getID();
            otherID = inst.getID();

            configurationKey = getConfigurationKey();
            otherConfigurationKey = inst.getConfigurationKey();

            planConfigurationID = getPlanConfigurationID();
            otherPlanConfigurationID = inst.getPlanConfigurationID();

            planUpdateNodeID = getPlanUpdateNodeID();
            otherPlanUpdateNodeID = inst.getPlanUpdateNodeID();

            versionRanges = getVersionRanges();
            otherVersionRanges = inst.getVersionRanges();

            if (EqualsHelper.nullableEquals(id, otherID)
                && EqualsHelper.nullableEquals(configurationKey, otherConfigurationKey)
                && EqualsHelper.nullableEquals(planConfigurationID, otherPlanConfigurationID)
                && EqualsHelper.nullableEquals(planUpdateNodeID, otherPlanUpdateNodeID)
                && EqualsHelper.nullableEquals(versionRanges, otherVersionRanges))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Hashes the toString text, which covers the same fields as equals, so the two agree as long
     * as equal ranges render the same text.
     */
    public int hashCode()
    {
        return toString().hashCode();
    }

    /**
     * Format is "[class=...,id=...,...]" with null fields printed as null; hashCode depends on
     * this exact text.
     */
    public String toString()
    {
        StringBuilder result;

        result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",configurationKey=" + getConfigurationKey());
        result.append(",planConfigurationID=" + getPlanConfigurationID());
        result.append(",planUpdateNodeID=" + getPlanUpdateNodeID());
        result.append(",versionRanges=" + ToStringHelper.toString(getVersionRanges()));
        result.append("]");

        return result.toString();
    }
}
