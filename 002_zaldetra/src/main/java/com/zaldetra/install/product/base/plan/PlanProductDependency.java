/*
 * Models one dependency of a plan product on a required plan product. It records where the two may
 * run relative to each other (the same machine, a different machine or any machine) and whether
 * the dependency is soft. Each new instance gets a fresh GUID as its ID, which clone and the
 * data-structure reader then overwrite with the copied or stored ID. convertToDataStructure writes
 * each set field under a fixed name, and convertFromDataStructure reads the same names back, so
 * the two must change together. Equality, hashing and toString all include the ID, so two
 * dependencies with identical settings but different IDs are not equal.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

public class PlanProductDependency extends PlanDependency<PlanProductDependency>
{
    private String id_;

    /**
     * Null until set. The reader leaves it null when no "type" entry is stored, and the writer
     * omits the entry when it is null.
     */
    private PlanProductDependencyType type_;

    /**
     * Defaults to false, which is also the value the reader leaves in place when no
     * "isSoftDependency" entry is present.
     */
    private boolean isSoftDependency_;

    private PlanProductRequiredPlanProduct planProductRequiredPlanProduct_;

    /**
     * Stored in data structures by constant name, so renaming a constant makes structures written
     * earlier fail to read back through valueOf.
     */
    public enum PlanProductDependencyType
    {
        SAME_MACHINE, DIFFERENT_MACHINE, ANY_MACHINE;
    }

    public PlanProductDependency()
    {
        // Every directly created instance keeps this generated GUID; clone and
        // convertFromDataStructure replace it right after construction.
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

    public PlanProductDependencyType getType()
    {
        return type_;
    }

    public void setType(PlanProductDependencyType type)
    {
        type_ = type;
    }

    public boolean getIsSoftDependency()
    {
        return isSoftDependency_;
    }

    public void setIsSoftDependency(boolean isSoftDependency)
    {
        isSoftDependency_ = isSoftDependency;
    }

    public PlanProductRequiredPlanProduct getPlanProductRequiredPlanProduct()
    {
        return planProductRequiredPlanProduct_;
    }

    public void setPlanProductRequiredPlanProduct(PlanProductRequiredPlanProduct planProductRequiredPlanProduct)
    {
        planProductRequiredPlanProduct_ = planProductRequiredPlanProduct;
    }

    /**
     * Carries the ID over instead of keeping the new instance's GUID, so the copy keeps the
     * identity that equals compares. The enum and boolean are copied as values, while the ID and
     * the required product go through CloneHelper.
     */
    public PlanProductDependency clone()
    {
        String id = CloneHelper.nullableClone(getID());
        PlanProductDependencyType type = getType();
        boolean isSoftDependency = getIsSoftDependency();
        PlanProductRequiredPlanProduct planProductRequiredPlanProduct = CloneHelper.nullableClone(getPlanProductRequiredPlanProduct());

        PlanProductDependency result = new PlanProductDependency();
        result.setID(id);
        result.setType(type);
        result.setIsSoftDependency(isSoftDependency);
        result.setPlanProductRequiredPlanProduct(planProductRequiredPlanProduct);

        return result;
    }

    /**
     * Uses no state of this instance beyond its class, so any blank instance can act as the
     * reader. The stored datatype must equal this class's fully qualified name, which is what
     * convertToDataStructure records through obj.getClass().
     */
    public PlanProductDependency convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException
    {
        String datatype = dataStructure.getDatatype();

        if (!datatype.equals(getClass().getName()))
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());

        PlanProductDependency result = new PlanProductDependency();

        // ID
        String id = dataStructure.getDataStructurePrimitiveValue("id", null);
        // A missing "id" entry yields null here and overwrites the GUID from the constructor, so
        // the result then has a null ID.
        result.setID(id);

        // Type
        String planProductDependencyTypeString = dataStructure.getDataStructurePrimitiveValue("type", null);
        PlanProductDependencyType planProductDependencyType = null;
        if (planProductDependencyTypeString != null)
            planProductDependencyType = PlanProductDependencyType.valueOf(planProductDependencyTypeString);
        result.setType(planProductDependencyType);

        // Is Soft Dependency
        String isSoftDependencyString = dataStructure.getDataStructurePrimitiveValue("isSoftDependency", null);
        if (isSoftDependencyString != null)
            result.setIsSoftDependency(StringHelper.decodeBoolean(isSoftDependencyString, false));

        // PlanProductRequiredPlanProduct
        DataStructure planProductRequiredPlanProductDataStructure = dataStructure.getDataStructure("planProductRequiredPlanProduct");
        if (planProductRequiredPlanProductDataStructure != null)
        {
            PlanProductRequiredPlanProduct planProductRequiredPlanProduct = new PlanProductRequiredPlanProduct();
            // The returned object replaces the blank instance, which only serves to call the
            // converter.
            planProductRequiredPlanProduct = planProductRequiredPlanProduct.convertFromDataStructure(planProductRequiredPlanProductDataStructure);
            result.setPlanProductRequiredPlanProduct(planProductRequiredPlanProduct);
        }

        return result;
    }

    /**
     * Serializes obj, not this instance, under the names the reader looks up. A null ID, type or
     * required product is left out, so each reads back as null.
     */
    public DataStructure convertToDataStructure(String id, PlanProductDependency obj)
    {
        DataStructure result = new DataStructure(id, obj.getClass());

        // ID
        String objectId = obj.getID();
        if (objectId != null)
            result.add(new DataStructurePrimitive("id", "String", objectId));

        // Type
        PlanProductDependencyType planProductDependencyType = obj.getType();
        if (planProductDependencyType != null)
            result.add(new DataStructurePrimitive("type", "String", planProductDependencyType.name()));

        // Is Soft Dependency
        String isSoftDependencyString = StringHelper.encodeBoolean(obj.getIsSoftDependency());
        // Always written, even when false, so the flag survives a round trip explicitly and does
        // not depend on the reader's default.
        result.add(new DataStructurePrimitive("isSoftDependency", "boolean", isSoftDependencyString));

        // PlanProductRequiredPlanProduct
        PlanProductRequiredPlanProduct planProductRequiredPlanProduct = obj.getPlanProductRequiredPlanProduct();
        if (planProductRequiredPlanProduct != null)
            result.add(planProductRequiredPlanProduct.convertToDataStructure("planProductRequiredPlanProduct", planProductRequiredPlanProduct));

        return result;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && obj instanceof PlanProductDependency)
        {
            PlanProductDependency inst = (PlanProductDependency) obj;

            String id = getID();
            String otherId = inst.getID();

            PlanProductDependencyType type = getType();
            PlanProductDependencyType otherType = inst.getType();

            boolean isSoftDependency = getIsSoftDependency();
            boolean otherIsSoftDependency = inst.getIsSoftDependency();

            PlanProductRequiredPlanProduct planProductRequiredPlanProduct = getPlanProductRequiredPlanProduct();
            PlanProductRequiredPlanProduct otherPlanProductRequiredPlanProduct = inst.getPlanProductRequiredPlanProduct();

            // All four fields must match, the ID included. Two dependencies with the same type,
            // flag and required product but separate GUIDs are therefore unequal.
            if (EqualsHelper.nullableEquals(id, otherId) && type == otherType && isSoftDependency == otherIsSoftDependency
                    && EqualsHelper.nullableEquals(planProductRequiredPlanProduct, otherPlanProductRequiredPlanProduct))
                result = true;
        }

        return result;
    }

    public int hashCode()
    {
        // Derived from toString, which prints the class name and the same four fields that equals
        // compares. Changing any field changes the hash, so an instance held in a hash-based
        // collection should not be modified.
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",type=" + getType());
        result.append(",isSoftDependency=" + getIsSoftDependency());
        result.append(",planProductRequiredPlanProduct=" + getPlanProductRequiredPlanProduct());
        result.append("]");

        return result.toString();
    }
}
