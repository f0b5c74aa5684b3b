/*
 * Models a plan item node that adds a planApplicationNodeID string and a list of solution ID
 * strings to the ID, visibility, name, value and bundles inherited from PlanItemNode. The add and
 * set paths both sort the solution list, so equals, toString and hashCode see one order however
 * the IDs were supplied. A node round-trips through a DataStructure: convertToDataStructure writes
 * each non-null field under a fixed key and the solution IDs under "[0]", "[1]" and so on, and
 * convertFromDataStructure reads the same keys back. clone copies every field, ID included.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Instances are mutable and hashCode is built from every field, so a node must not be changed
 * while it sits in a hash-based collection.
 */
public class PlanUpdateNode
    extends PlanItemNode<PlanUpdateNode>
{
    private String planApplicationNodeID_;
    /**
     * Held in ascending String order by setSolutionIDs and addSolutionID; it can be null only
     * after setSolutionIDs(null).
     */
    private List<String> solutionIDs_;

    /**
     * Each new node gets a fresh GUID as its ID and starts visible with an empty solution list;
     * clone and convertFromDataStructure overwrite that ID afterwards.
     */
    public PlanUpdateNode()
    {
        setID(GuidHelper.getInstance().getGuidString());
        setVisible(true);

        solutionIDs_ = new ArrayList<String>();
    }

    public String getPlanApplicationNodeID()
    {
        return planApplicationNodeID_;
    }

    public void setPlanApplicationNodeID(String planApplicationNodeID)
    {
        planApplicationNodeID_ = planApplicationNodeID;
    }

    /**
     * Returns a read-only view of the live list, not a copy, so later adds and removes on this
     * node show through it; returns null when the list was set to null.
     */
    public List<String> getSolutionIDs()
    {
        List<String> result = null;

        if (solutionIDs_ != null)
        {
            result = Collections.unmodifiableList(solutionIDs_);
        }

        return result;
    }

    /**
     * Keeps the caller's list itself and sorts it in place, so the caller sees the new order and
     * the list must support sorting, since Collections.sort throws UnsupportedOperationException
     * on an unmodifiable list. Unlike addSolutionID, no duplicate check is made here.
     */
    public void setSolutionIDs(List<String> solutionIDs)
    {
        solutionIDs_ = solutionIDs;

        if (solutionIDs_ != null)
        {
            Collections.sort(solutionIDs_);
        }
    }

    /**
     * Creates the list if it was set to null, rejects an ID already present with
     * IllegalArgumentException, then appends and re-sorts; for example, adding "b" to ["a", "c"]
     * gives ["a", "b", "c"]. Returns what List.add reports.
     */
    public boolean addSolutionID(String solutionID)
    {
        if (solutionIDs_ == null)
        {
            solutionIDs_ = new ArrayList<String>();
        }

        if (solutionIDs_.contains(solutionID))
        {
            throw new IllegalArgumentException("Duplicate solution ID - " + solutionID);
        }

        boolean result = solutionIDs_.add(solutionID);
        Collections.sort(solutionIDs_);

        return result;
    }

    /**
     * Removes the first equal entry, which leaves the rest still sorted; returns false when the
     * list is null or does not hold the ID.
     */
    public boolean removeSolutionID(String solutionID)
    {
        boolean result = false;

        if (solutionIDs_ != null)
        {
            result = solutionIDs_.remove(solutionID);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public PlanUpdateNode clone()
    {
        // Every field is copied through CloneHelper, ID included, so the fresh GUID the
        // constructor assigns below is replaced and the clone equals this node.
        String id = CloneHelper.nullableClone(getID());
        boolean visible = getVisible();
        String name = CloneHelper.nullableClone(getName());
        String value = CloneHelper.nullableClone(getValue());
        String planApplicationNodeID = CloneHelper.nullableClone(getPlanApplicationNodeID());
        // Copied from the read-only view; setSolutionIDs below then sorts this copy in place.
        List<String> solutionIDs = CloneHelper.nullableCloneString(getSolutionIDs());
        PropertyBundle propertyBundle = CloneHelper.nullableClone(getPropertyBundle());
        DataStructureBundle dataStructureBundle = CloneHelper.nullableClone(getDataStructureBundle());

        PlanUpdateNode result;

        result = new PlanUpdateNode();
        result.setID(id);
        result.setVisible(visible);
        result.setName(name);
        result.setValue(value);
        result.setPlanApplicationNodeID(planApplicationNodeID);
        result.setSolutionIDs(solutionIDs);
        result.setPropertyBundle(propertyBundle);
        result.setDataStructureBundle(dataStructureBundle);

        return result;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zaldetra.install.utility.datastructure.DataStructureConverter#convertFromDataStructure(com
     * .bmc.install.utility.datastructure.DataStructure)
     */
    public PlanUpdateNode convertFromDataStructure(DataStructure dataStructure)
        throws IncompatibleDataStructureException
    {
        String id;
        boolean visible;
        String name;
        String value;
        String planApplicationNodeID;
        List<String> solutionIDs;
        PropertyBundle propertyBundle;
        DataStructureBundle dataStructureBundle;
        PlanUpdateNode result;
        String datatype;
        DataStructure solutionIDsDataStructure;
        DataStructure propertyBundleDataStructure;
        DataStructure dataStructureBundleDataStructure;

        // The datatype must equal this class's fully qualified name, so a structure written for
        // another type is rejected before any field is read.
        datatype = dataStructure.getDatatype();

        if (!datatype.equals(getClass().getName()))
        {
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype
                                                         + " is not compatible with "
                                                         + getClass().getName());
        }

        result = new PlanUpdateNode();

        // A missing "id" key yields null here, which replaces the GUID the constructor assigned.
        id = dataStructure.getDataStructurePrimitiveValue("id", null);
        result.setID(id);

        // When the "visible" key is absent, the encoded form of true is read instead, so such a
        // structure loads as visible.
        visible =
            StringHelper.decodeBoolean(dataStructure.getDataStructurePrimitiveValue("visible",
                                                                                    StringHelper
                                                                                        .encodeBoolean(true)),
                                       true);
        result.setVisible(visible);

        name = dataStructure.getDataStructurePrimitiveValue("name", null);
        result.setName(name);

        value = dataStructure.getDataStructurePrimitiveValue("value", null);
        result.setValue(value);

        planApplicationNodeID =
            dataStructure.getDataStructurePrimitiveValue("planApplicationNodeID", null);
        result.setPlanApplicationNodeID(planApplicationNodeID);

        // Starts from an empty list, so a structure without a "solutionIDs" child loads with an
        // empty list rather than null.
        solutionIDs = new ArrayList<String>();
        solutionIDsDataStructure = dataStructure.getDataStructure("solutionIDs");

        if (solutionIDsDataStructure != null)
        {
            String child;
            boolean done;
            int index;

            index = 0;
            done = false;

            // Reads "[0]", "[1]", ... in order and stops at the first missing index, so entries
            // after a gap are ignored; with three stored IDs the loop reads indexes 0 to 2 and
            // ends when index 3 returns null.
            while (!done)
            {
                child =
                    solutionIDsDataStructure.getDataStructurePrimitiveValue("[" + index + "]", null);

                if (child == null)
                {
                    done = true;
                }
                else
                {
                    solutionIDs.add(child);
                }

                ++index;
            }
        }

        // setSolutionIDs sorts the loaded IDs, so the stored order does not affect the result.
        result.setSolutionIDs(solutionIDs);

        // Each bundle is set only when its child structure exists; otherwise the setter is not
        // called.
        propertyBundleDataStructure = dataStructure.getDataStructure("propertyBundle");

        if (propertyBundleDataStructure != null)
        {
            propertyBundle = new PropertyBundle();
            propertyBundle = propertyBundle.convertFromDataStructure(propertyBundleDataStructure);

            result.setPropertyBundle(propertyBundle);
        }

        dataStructureBundleDataStructure = dataStructure.getDataStructure("dataStructureBundle");

        if (dataStructureBundleDataStructure != null)
        {
            dataStructureBundle = new DataStructureBundle();
            dataStructureBundle =
                dataStructureBundle.convertFromDataStructure(dataStructureBundleDataStructure);

            result.setDataStructureBundle(dataStructureBundle);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zaldetra.install.utility.datastructure.DataStructureConverter#convertToDataStructure(java
     * .lang.String, java.lang.Object)
     */
    public DataStructure convertToDataStructure(String id, PlanUpdateNode obj)
    {
        // Serialises obj, not this node, under the given id, so this instance serves only as the
        // converter. Null string fields are left out and read back as null, while visible is
        // always written.
        DataStructure result;
        String objID;

        result = new DataStructure(id, obj.getClass());

        objID = obj.getID();

        if (objID != null)
        {
            result.add(new DataStructurePrimitive("id", String.class.getSimpleName(), objID));
        }

        boolean visible = obj.getVisible();
        result.add(new DataStructurePrimitive("visible", boolean.class.getSimpleName(),
                                              StringHelper.encodeBoolean(visible)));

        String name;

        name = obj.getName();

        if (name != null)
        {
            result.add(new DataStructurePrimitive("name", String.class.getSimpleName(), name));
        }

        String value;

        value = obj.getValue();

        if (value != null)
        {
            result.add(new DataStructurePrimitive("value", String.class.getSimpleName(), value));
        }

        String planApplicationNodeID;

        planApplicationNodeID = obj.getPlanApplicationNodeID();

        if (planApplicationNodeID != null)
        {
            result.add(new DataStructurePrimitive("planApplicationNodeID", String.class
                .getSimpleName(), planApplicationNodeID));
        }

        List<String> solutionIDs;

        solutionIDs = obj.getSolutionIDs();

        if (solutionIDs != null)
        {
            DataStructure solutionIDsDataStructure;
            Iterator<String> iter;
            int index;

            // IDs go into a nested structure keyed "[0]", "[1]" in the list's sorted order, which
            // is what the loop in convertFromDataStructure expects.
            solutionIDsDataStructure = new DataStructure("solutionIDs", solutionIDs.getClass());

            iter = solutionIDs.iterator();

            index = 0;

            while (iter.hasNext())
            {
                String current;

                current = iter.next();

                solutionIDsDataStructure.add(new DataStructurePrimitive("[" + index + "]",
                                                                        String.class
                                                                                  .getSimpleName(),
                                                                        current));

                ++index;
            }

            result.add(solutionIDsDataStructure);
        }

        PropertyBundle propertyBundle;

        propertyBundle = obj.getPropertyBundle();

        // Each bundle is serialised by its own converter under the key convertFromDataStructure
        // looks for.
        if (propertyBundle != null)
        {
            result.add(propertyBundle.convertToDataStructure("propertyBundle", propertyBundle));
        }

        DataStructureBundle datastructureBundle;

        datastructureBundle = obj.getDataStructureBundle();

        if (datastructureBundle != null)
        {
            result.add(datastructureBundle.convertToDataStructure("dataStructureBundle",
                                                                  datastructureBundle));
        }

        return result;
    }

    /**
     * Compares all eight fields, the inherited ones included; because both solution lists are kept
     * sorted, nodes given the same IDs in a different order compare equal.
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && obj instanceof PlanUpdateNode)
        {
            PlanUpdateNode planUpdateNode;
            String id;
            String otherID;
            boolean visible;
            boolean otherVisible;
            String name;
            String otherName;
            String value;
            String otherValue;
            String planApplicationNodeID;
            String otherPlanApplicationNodeID;
            PropertyBundle propertyBundle;
            PropertyBundle otherPropertyBundle;
            DataStructureBundle dataStructureBundle;
            DataStructureBundle otherDataStructureBundle;
            List<String> solutionIDs;
            List<String> otherSolutionIDs;

            planUpdateNode = (PlanUpdateNode) obj;

            id = getID();
            otherID = planUpdateNode.getID();

            visible = getVisible();
            otherVisible = planUpdateNode.getVisible();

            name = getName();
            otherName = planUpdateNode.getName();

            value = getValue();
            otherValue = planUpdateNode.getValue();

            planApplicationNodeID = getPlanApplicationNodeID();
            otherPlanApplicationNodeID = planUpdateNode.getPlanApplicationNodeID();

            propertyBundle = getPropertyBundle();
            otherPropertyBundle = planUpdateNode.getPropertyBundle();

            dataStructureBundle = getDataStructureBundle();
            otherDataStructureBundle = planUpdateNode.getDataStructureBundle();

            solutionIDs = CloneHelper.nullableCloneString(getSolutionIDs());
            otherSolutionIDs = CloneHelper.nullableCloneString(planUpdateNode.getSolutionIDs());

            if (EqualsHelper.nullableEquals(id, otherID)
                && visible == otherVisible
                && EqualsHelper.nullableEquals(name, otherName)
                && EqualsHelper.nullableEquals(value, otherValue)
                && EqualsHelper.nullableEquals(planApplicationNodeID, otherPlanApplicationNodeID)
                && EqualsHelper.nullableEquals(propertyBundle, otherPropertyBundle)
                && EqualsHelper.nullableEquals(dataStructureBundle, otherDataStructureBundle)
                && EqualsHelper.nullableEquals(solutionIDs, otherSolutionIDs))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Hashes the toString text, which lists the same fields equals compares, so equal nodes hash
     * alike as long as their bundles and lists render the same text; the text is rebuilt on each
     * call.
     */
    public int hashCode()
    {
        return toString().hashCode();
    }

    /**
     * Produces "[class=...,id=...,visible=...,...]" with null fields printed as null; hashCode
     * depends on this exact text, so adding or reordering entries changes every hash.
     */
    public String toString()
    {
        StringBuilder result;

        result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",visible=" + getVisible());
        result.append(",name=" + getName());
        result.append(",value=" + getValue());
        result.append(",planApplicationNodeID=" + getPlanApplicationNodeID());
        result.append(",solutionIDs=" + ToStringHelper.toString(getSolutionIDs()));
        result.append(",propertyBundle=" + getPropertyBundle());
        result.append(",dataStructureBundle=" + getDataStructureBundle());
        result.append("]");

        return result.toString();
    }
}
