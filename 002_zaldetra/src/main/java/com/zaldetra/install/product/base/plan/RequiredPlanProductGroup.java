/*
 * Holds a requirement record of four strings: its own GUID ID, a productGroupKey, a
 * planProductGroupID and a planApplicationGroupNodeID. Instances copy themselves with clone and
 * round-trip through a flat DataStructure holding one primitive per non-null field. equals
 * compares the four fields one by one, while hashCode hashes the toString text that lists the same
 * four fields.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

/**
 * Mutable, and hashCode is built from every field, so an instance must not be changed while stored
 * in a hash-based collection.
 */
public class RequiredPlanProductGroup
    implements PublicallyCloneable<RequiredPlanProductGroup>,
        DataStructureConverter<RequiredPlanProductGroup>
{
    private String id_;
    private String productGroupKey_;
    private String planProductGroupID_;
    private String planApplicationGroupNodeID_;

    /**
     * Only the ID is filled in, with a fresh GUID; the three other strings start null.
     */
    public RequiredPlanProductGroup()
    {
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

    public String getProductGroupKey()
    {
        return productGroupKey_;
    }

    public void setProductGroupKey(String productGroupKey)
    {
        productGroupKey_ = productGroupKey;
    }

    public String getPlanProductGroupID()
    {
        return planProductGroupID_;
    }

    public void setPlanProductGroupID(String planProductGroupID)
    {
        planProductGroupID_ = planProductGroupID;
    }

    public String getPlanApplicationGroupNodeID()
    {
        return planApplicationGroupNodeID_;
    }

    public void setPlanApplicationGroupNodeID(String planApplicationGroupNodeID)
    {
        planApplicationGroupNodeID_ = planApplicationGroupNodeID;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public RequiredPlanProductGroup clone()
    {
        // Copies all four fields, ID included, so the clone replaces its constructor GUID and
        // equals this instance; the setters below are independent of each other, so their order
        // does not matter.
        String id = CloneHelper.nullableClone(getID());
        String productGroupKey = CloneHelper.nullableClone(getProductGroupKey());
        String planProductGroupID = CloneHelper.nullableClone(getPlanProductGroupID());
        String planApplicationGroupNodeID =
            CloneHelper.nullableClone(getPlanApplicationGroupNodeID());

        RequiredPlanProductGroup result;

        result = new RequiredPlanProductGroup();
        result.setID(id);
        result.setPlanProductGroupID(planProductGroupID);
        result.setProductGroupKey(productGroupKey);
        result.setPlanApplicationGroupNodeID(planApplicationGroupNodeID);

        return result;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zaldetra.install.utility.datastructure.DataStructureConverter#convertFromDataStructure
     * (com.zaldetra.install.utility.datastructure.DataStructure)
     */
    public RequiredPlanProductGroup convertFromDataStructure(DataStructure dataStructure)
        throws IncompatibleDataStructureException
    {
        String id;
        String productGroupKey;
        String planProductGroupID;
        String planApplicationGroupNodeID;
        RequiredPlanProductGroup result;

        // The structure's datatype is not checked; each field is looked up by key, and a missing
        // key gives null, which for "id" overrides the GUID set by the constructor. No nested
        // structures are read.
        result = new RequiredPlanProductGroup();

        id = dataStructure.getDataStructurePrimitiveValue("id", null);
        result.setID(id);

        productGroupKey = dataStructure.getDataStructurePrimitiveValue("productGroupKey", null);
        planProductGroupID =
            dataStructure.getDataStructurePrimitiveValue("planProductGroupID", null);
        planApplicationGroupNodeID =
            dataStructure.getDataStructurePrimitiveValue("planApplicationGroupNodeID", null);

        result.setProductGroupKey(productGroupKey);
        result.setPlanProductGroupID(planProductGroupID);
        result.setPlanApplicationGroupNodeID(planApplicationGroupNodeID);

        return result;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.zaldetra.install.utility.datastructure.DataStructureConverter#convertToDataStructure(java
     * .lang.String, java.lang.Object)
     */
    public DataStructure convertToDataStructure(String id, RequiredPlanProductGroup obj)
    {
        // Serialises obj rather than this instance; each of the four strings is written only when
        // non-null, under the key convertFromDataStructure reads, so a null field is stored as an
        // absent key and reads back as null.
        DataStructure result;
        String objID;
        String productGroupKey;
        String planProductGroupID;
        String planApplicationGroupNodeID;

        result = new DataStructure(id, obj.getClass());

        objID = obj.getID();

        if (objID != null)
        {
            result.add(new DataStructurePrimitive("id", String.class.getSimpleName(), objID));
        }

        productGroupKey = obj.getProductGroupKey();

        if (productGroupKey != null)
        {
            result.add(new DataStructurePrimitive("productGroupKey", String.class.getSimpleName(),
                                                  productGroupKey));
        }

        planProductGroupID = obj.getPlanProductGroupID();

        if (planProductGroupID != null)
        {
            result.add(new DataStructurePrimitive("planProductGroupID", String.class
                .getSimpleName(), planProductGroupID));
        }

        planApplicationGroupNodeID = obj.getPlanApplicationGroupNodeID();

        if (planApplicationGroupNodeID != null)
        {
            result.add(new DataStructurePrimitive("planApplicationGroupNodeID", String.class
                .getSimpleName(), planApplicationGroupNodeID));
        }

        return result;
    }

    /**
     * Two groups are equal when all four strings match; an instance of a subclass also passes the
     * instanceof test and is compared the same way.
     */
    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && obj instanceof RequiredPlanProductGroup)
        {
            RequiredPlanProductGroup inst;

            String id;
            String otherID;
            String productGroupKey;
            String otherProductGroupKey;
            String planProductGroupID;
            String otherPlanProductGroupID;
            String planApplicationGroupNodeID;
            String otherPlanApplicationGroupNodeID;

            inst = (RequiredPlanProductGroup) obj;

            id = getID();
            otherID = inst.getID();

            productGroupKey = getProductGroupKey();
            otherProductGroupKey = inst.getProductGroupKey();

            planProductGroupID = getPlanProductGroupID();
            otherPlanProductGroupID = inst.getPlanProductGroupID();

            planApplicationGroupNodeID = getPlanApplicationGroupNodeID();
            otherPlanApplicationGroupNodeID = inst.getPlanApplicationGroupNodeID();

            if (EqualsHelper.nullableEquals(id, otherID)
                && EqualsHelper.nullableEquals(productGroupKey, otherProductGroupKey)
                && EqualsHelper.nullableEquals(planProductGroupID, otherPlanProductGroupID)
                && EqualsHelper.nullableEquals(planApplicationGroupNodeID,
                                               otherPlanApplicationGroupNodeID))
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Hashes the toString text, which holds the class name plus exactly the fields equals
     * compares, so equal instances of the same class hash alike.
     */
    public int hashCode()
    {
        return toString().hashCode();
    }

    /**
     * Format is "[class=...,id=...,productGroupKey=...,...]" with null fields printed as null;
     * changing it changes every hashCode.
     */
    public String toString()
    {
        StringBuilder result;

        result = new StringBuilder();

        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",productGroupKey=" + getProductGroupKey());
        result.append(",planProductGroupID=" + getPlanProductGroupID());
        result.append(",planApplicationGroupNodeID=" + getPlanApplicationGroupNodeID());
        result.append("]");

        return result.toString();
    }
}
