package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.version.VersionRange;

/**
 * A data object for an upgrade product upgrade behavior range.
 * @see #getType()
 * @see #getVersionRange()
 * @see PlanProductUpgradeBehavior
 */
public class PlanProductUpgradeBehaviorRange implements
        PublicallyCloneable<PlanProductUpgradeBehaviorRange>,
        DataStructureConverter<PlanProductUpgradeBehaviorRange>
{

    /**
     * Enumeration of behavior types
     * @see #getType()
     */
    public static enum PlanProductUpgradeBehaviorType
    {
        /**
         * Declare that this product upgrade behavior indicates that an installed
         * product will be upgraded if it is found to exist.
         */
        UPGRADE;
    }

    // The id of this object.
    private String id_ = GuidHelper.getInstance().getGuidString();
    // The plan product upgrade behavior type for this plan product upgrade
    // behavior range.
    private PlanProductUpgradeBehaviorType type_;
    // The version range for this plan product upgrade behavior range.
    private VersionRange versionRange_;

    /**
     * Get the id of this object.
     * @return The id.
     */
    public String getID()
    {

        return this.id_;
    }

    /**
     * Set the id of this object.
     * @param id The id.
     */
    public void setID(final String id)
    {

        this.id_ = id;
    }

    /**
     * Get the plan product upgrade behavior type for this plan product upgrade
     * behavior range.
     * @return The plan product upgrade behavior type.
     * @see PlanProductUpgradeBehaviorType
     */
    public PlanProductUpgradeBehaviorType getType()
    {

        return this.type_;
    }

    /**
     * Set the plan product upgrade behavior type for this plan product upgrade
     * behavior range.
     * @param type The plan product upgrade behavior type.
     * @see PlanProductUpgradeBehaviorType
     */
    public void setType(final PlanProductUpgradeBehaviorType type)
    {

        this.type_ = type;
    }

    /**
     * Get the version range for this plan product upgrade behavior range.
     * @return The version range.
     * @see VersionRange
     */
    public VersionRange getVersionRange()
    {

        return this.versionRange_;
    }

    /**
     * Set the version range for this plan product upgrade behavior range.
     * @param versionRange The version range.
     * @see VersionRange
     */
    public void setVersionRange(final VersionRange versionRange)
    {

        this.versionRange_ = versionRange;
    }

    /**
     * Rebuilds a range from its tree; the datatype name must equal this class name exactly.
     */
    public PlanProductUpgradeBehaviorRange convertFromDataStructure(
            final DataStructure dataStructure)
            throws IncompatibleDataStructureException
    {

        final String datatype = dataStructure.getDatatype();
        if (!(datatype.equals(this.getClass().getName())))
        {
            throw new IncompatibleDataStructureException(
                    "Datastructure datatype: " + datatype
                            + " is not compatible with "
                            + this.getClass().getName());
        }

        final PlanProductUpgradeBehaviorRange result = new PlanProductUpgradeBehaviorRange();

        final String id = dataStructure.getDataStructurePrimitiveValue("id",
                null);
        result.setID(id);

        final String planProductUpgradeBehaviorTypeString = dataStructure
                .getDataStructurePrimitiveValue("type", null);
        PlanProductUpgradeBehaviorType planProductUpgradeBehaviorType = null;
        // A missing type stays null, but a type name that is present and unknown makes valueOf
        // throw IllegalArgumentException.
        if (planProductUpgradeBehaviorTypeString != null)
        {
            planProductUpgradeBehaviorType = PlanProductUpgradeBehaviorType
                    .valueOf(planProductUpgradeBehaviorTypeString);
        }
        result.setType(planProductUpgradeBehaviorType);

        final DataStructure versionRangeDataStructure = dataStructure
                .getDataStructure("versionRange");
        // The version range is set only when its subtree is present; otherwise it stays null.
        if (versionRangeDataStructure != null)
        {
            // This placeholder is needed only to call convertFromDataStructure; it is then
            // replaced by the object that call returns.
            VersionRange versionRange = new VersionRange(null, null);
            versionRange = versionRange
                    .convertFromDataStructure(versionRangeDataStructure);
            result.setVersionRange(versionRange);
        }

        return result;
    }

    /**
     * Writes only non-null fields, so convertFromDataStructure reads each absent field back as
     * null.
     */
    public DataStructure convertToDataStructure(final String id,
               final PlanProductUpgradeBehaviorRange obj)
    {

        final DataStructure result = new DataStructure(id, obj.getClass());
        final String objId = obj.getID();
        if (objId != null)
        {
            result.add(new DataStructurePrimitive("id", "String", objId));
        }

        final PlanProductUpgradeBehaviorType planProductUpgradeBehaviorType = obj
                .getType();
        if (planProductUpgradeBehaviorType != null)
        {
            // The enum name is written as it stands, which is the form valueOf expects when
            // reading it back.
            result.add(new DataStructurePrimitive("type", "String",
                    planProductUpgradeBehaviorType.name()));
        }

        final VersionRange versionRange = obj.getVersionRange();
        if (versionRange != null)
        {
            result.add(versionRange.convertToDataStructure("versionRange",
                    versionRange));
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see com.zaldetra.install.utility.PublicallyCloneable#clone()
     */
    @Override
    public PlanProductUpgradeBehaviorRange clone()
    {

        final String id = CloneHelper.nullableClone(this.getID());
        // The enum value is shared, not cloned, because enum constants are singletons.
        final PlanProductUpgradeBehaviorType type = this.getType();
        final VersionRange versionRange = CloneHelper
                .<VersionRange> nullableClone(this.getVersionRange());

        final PlanProductUpgradeBehaviorRange result = new PlanProductUpgradeBehaviorRange();

        result.setID(id);
        result.setType(type);
        result.setVersionRange(versionRange);

        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj)
    {

        boolean result = false;

        if (obj != null)
        {
            if (obj instanceof PlanProductUpgradeBehaviorRange)
            {
                final PlanProductUpgradeBehaviorRange inst = (PlanProductUpgradeBehaviorRange) obj;
                final String id = this.getID();
                final String otherId = inst.getID();
                final PlanProductUpgradeBehaviorType type = this.getType();
                final PlanProductUpgradeBehaviorType otherType = inst.getType();
                final VersionRange versionRange = this.getVersionRange();
                final VersionRange otherVersionRange = inst.getVersionRange();

                // Enum values can be compared with == and this stays correct when both are null.
                if (EqualsHelper.nullableEquals(id, otherId)
                        && (type == otherType)
                        && EqualsHelper.nullableEquals(versionRange,
                                otherVersionRange))
                {
                    result = true;
                }
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {

        // Derived from toString, which covers the same fields equals compares, so equal objects
        // give equal hashes.
        return this.toString().hashCode();
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {

        final StringBuilder result = new StringBuilder();

        result.append("[");
        result.append("class=" + this.getClass().getName());
        result.append(",id=" + this.getID());
        result.append(",type=" + this.getType());
        result.append(",versionRange=" + this.getVersionRange());
        result.append("]");

        return result.toString();
    }
}
