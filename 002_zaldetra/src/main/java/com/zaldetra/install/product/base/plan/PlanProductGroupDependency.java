/*
 * Models a plan group's dependency on a required plan product group, carrying its own ID. Each new
 * instance gets a GUID, which clone and the data-structure reader overwrite. The writer and reader
 * use the keys "id" and "requiredPlanProductGroup". Equality, hashing and toString are built from
 * both fields, and PlanProductGroup stores and converts lists of these objects.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

public class PlanProductGroupDependency extends PlanDependency<PlanProductGroupDependency>
{
    private String id_;

    private RequiredPlanProductGroup requiredPlanProductGroup_;

    public PlanProductGroupDependency()
    {
        // The generated GUID survives only for directly created instances; clone and
        // convertFromDataStructure replace it.
        id_ = GuidHelper.getInstance().getGuidString();
    }

    public String getID()
    {
        return id_;
    }

    public void setID(String id)
    {
        id_ = id;
    }

    public RequiredPlanProductGroup getRequiredPlanProductGroup()
    {
        return requiredPlanProductGroup_;
    }

    public void setRequiredPlanProductGroup(RequiredPlanProductGroup requiredPlanProductGroup)
    {
        requiredPlanProductGroup_ = requiredPlanProductGroup;
    }

    /**
     * Copies the ID so the clone keeps the identity that equals checks. The required group goes
     * through CloneHelper.
     */
    public PlanProductGroupDependency clone()
    {
        String id = CloneHelper.nullableClone(getID());
        RequiredPlanProductGroup requiredPlanProductGroup = CloneHelper.nullableClone(getRequiredPlanProductGroup());

        PlanProductGroupDependency result = new PlanProductGroupDependency();
        result.setID(id);
        result.setRequiredPlanProductGroup(requiredPlanProductGroup);

        return result;
    }

    /**
     * Throws when the stored datatype is not exactly this class's name. This instance's fields are
     * never read, which lets PlanProductGroup reuse one blank instance for every element.
     */
    public PlanProductGroupDependency convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException
    {
        String datatype = dataStructure.getDatatype();

        if (!datatype.equals(getClass().getName()))
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());

        PlanProductGroupDependency result = new PlanProductGroupDependency();

        // ID
        String id = dataStructure.getDataStructurePrimitiveValue("id", null);
        // A missing "id" entry replaces the constructor's GUID with null.
        result.setID(id);

        // Required Plan Product Group
        DataStructure requiredPlanProductGroupDataStructure = dataStructure.getDataStructure("requiredPlanProductGroup");
        if (requiredPlanProductGroupDataStructure != null)
        {
            RequiredPlanProductGroup requiredPlanProductGroup = new RequiredPlanProductGroup();
            // The returned object replaces the blank converter instance. When the nested structure
            // is missing, the required group stays null, matching a writer that omitted it.
            requiredPlanProductGroup = requiredPlanProductGroup.convertFromDataStructure(requiredPlanProductGroupDataStructure);
            result.setRequiredPlanProductGroup(requiredPlanProductGroup);
        }

        return result;
    }

    /**
     * Serializes obj, not this instance. A null ID or null required group is left out, and the
     * reader turns each omission back into null.
     */
    public DataStructure convertToDataStructure(String id, PlanProductGroupDependency obj)
    {
        DataStructure result = new DataStructure(id, obj.getClass());

        // ID
        String objectId = obj.getID();
        if (objectId != null)
            result.add(new DataStructurePrimitive("id", "String", objectId));

        // Required Plan Product Group
        RequiredPlanProductGroup requiredPlanProductGroup = obj.getRequiredPlanProductGroup();
        if (requiredPlanProductGroup != null)
            result.add(requiredPlanProductGroup.convertToDataStructure("requiredPlanProductGroup", requiredPlanProductGroup));

        return result;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && obj instanceof PlanProductGroupDependency)
        {
            PlanProductGroupDependency inst = (PlanProductGroupDependency) obj;

            String id = getID();
            String otherId = inst.getID();

            RequiredPlanProductGroup requiredPlanProductGroup = getRequiredPlanProductGroup();
            RequiredPlanProductGroup otherRequiredPlanProductGroup = inst.getRequiredPlanProductGroup();

            // Both the ID and the required group must match, so two dependencies on the same group
            // with different IDs are unequal. PlanProductGroup's remove method relies on this
            // comparison to find entries.
            if (EqualsHelper.nullableEquals(id, otherId) && EqualsHelper.nullableEquals(requiredPlanProductGroup, otherRequiredPlanProductGroup))
                result = true;
        }

        return result;
    }

    public int hashCode()
    {
        // Built from toString, so the hash follows the ID and the required group's printed form
        // and changes whenever either changes.
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",requiredPlanProductGroup=" + getRequiredPlanProductGroup());
        result.append("]");

        return result.toString();
    }
}
