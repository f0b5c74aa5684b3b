/*
 * Models an upgrade behavior as an id plus an ordered list of PlanProductUpgradeBehaviorRange
 * entries, and supports copying, equality and conversion to and from the DataStructure tree
 * format. Serialization writes the ranges as child structures named "[0]", "[1]" and so on under
 * one container. Deserialization reads those names back in order until the first missing index.
 * Range conversion is delegated to a spare PlanProductUpgradeBehaviorRange that serves only as a
 * converter. equals, hashCode and toString all read through the public getters, so they see the
 * same read-only view that callers get.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlanProductUpgradeBehavior extends
        PlanDependency<PlanProductUpgradeBehavior>
{
    // The id of this object.
    private String id_ = GuidHelper.getInstance().getGuidString();
    // A list product upgrade behavior ranges for this
    // product upgrade behavior.
    private List<PlanProductUpgradeBehaviorRange> planProductUpgradeBehaviorRanges_ = new ArrayList<PlanProductUpgradeBehaviorRange>();

    @Override
    public String getID()
    {

        return this.id_;
    }

    public void setID(final String id)
    {

        this.id_ = id;
    }

    /**
     * Returns a read-only view over the stored list, not a copy: later add or remove calls show
     * through it, while writing through it throws UnsupportedOperationException. The result is
     * null only when a null list was set.
     */
    public List<PlanProductUpgradeBehaviorRange> getPlanProductUpgradeBehaviorRanges()
    {

        List<PlanProductUpgradeBehaviorRange> result = null;
        if (this.planProductUpgradeBehaviorRanges_ != null)
        {
            result = Collections
                    .unmodifiableList(this.planProductUpgradeBehaviorRanges_);
        }

        return result;
    }

    /**
     * Keeps the caller's list itself, so outside changes to it change this object and later add or
     * remove calls act on it; a list that rejects changes makes those calls throw.
     */
    public void setPlanProductUpgradeBehaviorRanges(
            final List<PlanProductUpgradeBehaviorRange> planProductUpgradeBehaviorRanges)
    {

        this.planProductUpgradeBehaviorRanges_ = planProductUpgradeBehaviorRanges;
    }

    /**
     * Creates the backing list when a null list was set, so adding still works after
     * setPlanProductUpgradeBehaviorRanges(null); duplicates are not filtered.
     */
    public boolean addPlanProductUpgradeBehaviorRange(
            final PlanProductUpgradeBehaviorRange planProductUpgradeBehaviorRange)
    {

        if (this.planProductUpgradeBehaviorRanges_ == null)
        {
            this.planProductUpgradeBehaviorRanges_ = new ArrayList<PlanProductUpgradeBehaviorRange>();
        }

        return this.planProductUpgradeBehaviorRanges_
                .add(planProductUpgradeBehaviorRange);
    }

    public boolean removePlanProductUpgradeBehaviorRange(
            final PlanProductUpgradeBehaviorRange planProductUpgradeBehaviorRange)
    {

        boolean result = false;
        if (this.planProductUpgradeBehaviorRanges_ != null)
        {
            result = this.planProductUpgradeBehaviorRanges_
                    .remove(planProductUpgradeBehaviorRange);
        }

        return result;
    }

    @Override
    public PlanProductUpgradeBehavior clone()
    {

        // The copy takes this object's id instead of the fresh GUID its constructor made, since
        // equals compares ids.
        final String id = CloneHelper.nullableClone(this.getID());
        final List<PlanProductUpgradeBehaviorRange> planProductUpgradeBehaviorRanges = CloneHelper
                .<PlanProductUpgradeBehaviorRange> nullableClone(this
                        .getPlanProductUpgradeBehaviorRanges());

        final PlanProductUpgradeBehavior result = new PlanProductUpgradeBehavior();

        result.setID(id);
        result
                .setPlanProductUpgradeBehaviorRanges(planProductUpgradeBehaviorRanges);

        return result;
    }

    @Override
    public PlanProductUpgradeBehavior convertFromDataStructure(
            final DataStructure dataStructure)
            throws IncompatibleDataStructureException
    {

        // The datatype must equal this runtime class name exactly; convertToDataStructure records
        // obj.getClass(), so data written for a subclass reads back only through that subclass.
        final String datatype = dataStructure.getDatatype();
        if (!(datatype.equals(this.getClass().getName())))
        {
            throw new IncompatibleDataStructureException(
                    "Datastructure datatype: " + datatype
                            + " is not compatible with "
                            + this.getClass().getName());
        }

        final PlanProductUpgradeBehavior result = new PlanProductUpgradeBehavior();

        final String id = dataStructure
                .getDataStructurePrimitiveValue("id", null);
        result.setID(id);

        // Starts empty rather than null, so data without a ranges container reads back as an empty
        // list even if the written object held null.
        final List<PlanProductUpgradeBehaviorRange> planProductUpgradeBehaviorRanges = new ArrayList<PlanProductUpgradeBehaviorRange>();
        final DataStructure planProductUpgradeBehaviorRangesDataStructure = dataStructure
                .getDataStructure("planProductUpgradeBehaviorRanges");
        // Used only as a converter; each convertFromDataStructure call on it builds and returns a
        // new range, so one instance serves the whole loop.
        final PlanProductUpgradeBehaviorRange planProductUpgradeBehaviorRange = new PlanProductUpgradeBehaviorRange();
        int index = 0;
        boolean done = false;
        if (planProductUpgradeBehaviorRangesDataStructure != null)
        {
            // Stops at the first gap: with "[0]", "[1]" and "[3]" present, two ranges are read and
            // "[3]" is ignored. A child with the wrong datatype aborts the whole conversion with
            // IncompatibleDataStructureException.
            while (!done)
            {
                final DataStructure child = planProductUpgradeBehaviorRangesDataStructure
                        .getDataStructure("[" + index + "]");
                if (child == null)
                {
                    done = true;
                }
                else
                {
                    planProductUpgradeBehaviorRanges
                            .add(planProductUpgradeBehaviorRange
                                    .convertFromDataStructure(child));
                }

                index++;
            }
        }

        result
                .setPlanProductUpgradeBehaviorRanges(planProductUpgradeBehaviorRanges);

        return result;
    }

    /**
     * Serializes the obj argument, with this instance acting only as the converter. A null id is
     * left out, a null range list writes no container and an empty list writes an empty one.
     */
    @Override
    public DataStructure convertToDataStructure(final String id,
               final PlanProductUpgradeBehavior obj)
    {

        final DataStructure result = new DataStructure(id, obj.getClass());
        final String objId = obj.getID();
        if (objId != null)
        {
            result.add(new DataStructurePrimitive("id", "String", objId));
        }

        final List<PlanProductUpgradeBehaviorRange> planProductUpgradeBehaviorRanges = obj
                .getPlanProductUpgradeBehaviorRanges();
        final PlanProductUpgradeBehaviorRange planProductUpgradeBehaviorRange = new PlanProductUpgradeBehaviorRange();
        if (planProductUpgradeBehaviorRanges != null)
        {
            // The getter returns an unmodifiable wrapper, so that wrapper's class becomes this
            // container's type; convertFromDataStructure does not check it.
            final DataStructure planProductUpgradeBehaviorRangesDataStructure = new DataStructure(
                    "planProductUpgradeBehaviorRanges",
                    planProductUpgradeBehaviorRanges.getClass());
            final Iterator<PlanProductUpgradeBehaviorRange> iter = planProductUpgradeBehaviorRanges
                    .iterator();
            // Index names match the ones convertFromDataStructure looks up, so order survives a
            // round trip: the third range is written as "[2]".
            int index = 0;
            while (iter.hasNext())
            {
                final PlanProductUpgradeBehaviorRange current = iter.next();
                planProductUpgradeBehaviorRangesDataStructure
                        .add(planProductUpgradeBehaviorRange
                                .convertToDataStructure("[" + index + "]",
                                        current));

                index++;
            }

            result.add(planProductUpgradeBehaviorRangesDataStructure);
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(final Object obj)
    {

        // Equal only when ids match and both range lists hold equal ranges in the same order. Each
        // range's equals also compares its id, so ranges with the same type and version range but
        // different ids make the behaviors unequal.
        boolean result = false;

        if (obj != null)
        {
            if (obj instanceof PlanProductUpgradeBehavior)
            {
                final PlanProductUpgradeBehavior inst = (PlanProductUpgradeBehavior) obj;
                final String id = this.getID();
                final String otherId = inst.getID();
                final List<PlanProductUpgradeBehaviorRange> ranges = this
                        .getPlanProductUpgradeBehaviorRanges();
                final List<PlanProductUpgradeBehaviorRange> otherRanges = inst
                        .getPlanProductUpgradeBehaviorRanges();

                if (EqualsHelper.nullableEquals(id, otherId)
                        && EqualsHelper.nullableEquals(ranges, otherRanges))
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

        // Hashes the toString text, so the hash is rebuilt on each call and changes whenever the
        // id or any range's printed form changes; an instance should not be changed while stored
        // in a hash-based collection.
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
        result.append(",planProductUpgradeBehaviorRanges="
                + ToStringHelper.toString(this
                        .getPlanProductUpgradeBehaviorRanges()));
        result.append("]");

        return result.toString();
    }
}
