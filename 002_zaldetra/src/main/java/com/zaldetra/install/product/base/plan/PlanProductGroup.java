/*
 * Models a group in an installation plan: an ID, a product group key, a list of role strings, and
 * lists of multi-instance behaviours and group dependencies. The three lists start empty and are
 * exposed only as read-only views. They change through the add and remove methods or by wholesale
 * replacement through the setters. convertToDataStructure writes each list as a nested structure
 * whose children are keyed "[0]", "[1]" and so on. convertFromDataStructure reads them back by
 * counting up from zero until a key is missing, and it converts behaviours and dependencies
 * through their own converters, so their formats nest inside this one.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlanProductGroup implements PublicallyCloneable<PlanProductGroup>, DataStructureConverter<PlanProductGroup>
{
    /**
     * Set to a fresh GUID on construction. clone and convertFromDataStructure overwrite it with
     * the copied or stored value, which may be null.
     */
    private String id_;

    /**
     * May become null after setRoles(null). The add and remove methods tolerate that, and getRoles
     * then returns null instead of an empty list.
     */
    private List<String> roles_;

    private String productGroupKey_;

    /**
     * The same null handling as for roles_ applies to this list and to the dependency list below.
     */
    private List<PlanProductGroupMultiInstanceBehavior> planProductGroupMultiInstanceBehaviors_;

    private List<PlanProductGroupDependency> planProductGroupDependencies_;

    /**
     * The lists start empty rather than null, so a new group writes empty list structures instead
     * of omitting them.
     */
    public PlanProductGroup()
    {
        id_ = GuidHelper.getInstance().getGuidString();
        roles_ = new ArrayList<String>();
        planProductGroupMultiInstanceBehaviors_ = new ArrayList<PlanProductGroupMultiInstanceBehavior>();
        planProductGroupDependencies_ = new ArrayList<PlanProductGroupDependency>();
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

    /**
     * Returns a read-only view, not a copy. Callers cannot change the list through it, but later
     * changes made through this object show up in it.
     */
    public List<String> getRoles()
    {
        List<String> result = null;

        if (roles_ != null)
            result = Collections.unmodifiableList(roles_);

        return result;
    }

    /**
     * Keeps the caller's list itself, so changes the caller later makes to it change this group's
     * roles too. addRole and removeRole will also modify that list, so it must be mutable.
     */
    public void setRoles(List<String> roles)
    {
        roles_ = roles;
    }

    /**
     * Recreates the list if setRoles(null) cleared it. Duplicate roles are not checked for here.
     */
    public boolean addRole(String role)
    {
        if (roles_ == null)
            roles_ = new ArrayList<String>();

        return roles_.add(role);
    }

    /**
     * Returns false when the list is null or holds no equal role. List.remove(Object) drops only
     * the first equal entry.
     */
    public boolean removeRole(String role)
    {
        boolean result = false;

        if (roles_ != null)
        {
            result = roles_.remove(role);
        }

        return result;
    }

    public List<PlanProductGroupMultiInstanceBehavior> getPlanProductGroupMultiInstanceBehaviors()
    {
        List<PlanProductGroupMultiInstanceBehavior> result = null;

        if (planProductGroupMultiInstanceBehaviors_ != null)
            result = Collections.unmodifiableList(planProductGroupMultiInstanceBehaviors_);

        return result;
    }

    public void setPlanProductGroupMultiInstanceBehaviors(List<PlanProductGroupMultiInstanceBehavior> planProductGroupMultiInstanceBehaviors)
    {
        planProductGroupMultiInstanceBehaviors_ = planProductGroupMultiInstanceBehaviors;
    }

    /**
     * Like addRole, this recreates the list if a setter left it null.
     */
    public boolean addPlanProductGroupMultiInstanceBehavior(PlanProductGroupMultiInstanceBehavior planProductGroupMultiInstanceBehavior)
    {
        if (planProductGroupMultiInstanceBehaviors_ == null)
            planProductGroupMultiInstanceBehaviors_ = new ArrayList<PlanProductGroupMultiInstanceBehavior>();

        return planProductGroupMultiInstanceBehaviors_.add(planProductGroupMultiInstanceBehavior);
    }

    public boolean removePlanProductGroupMultiInstanceBehavior(PlanProductGroupMultiInstanceBehavior planProductGroupMultiInstanceBehavior)
    {
        boolean result = false;

        if (planProductGroupMultiInstanceBehaviors_ != null)
        {
            result = planProductGroupMultiInstanceBehaviors_.remove(planProductGroupMultiInstanceBehavior);
        }

        return result;
    }

    public List<PlanProductGroupDependency> getPlanProductGroupDependencies()
    {
        List<PlanProductGroupDependency> result = null;

        if (planProductGroupDependencies_ != null)
            result = Collections.unmodifiableList(planProductGroupDependencies_);

        return result;
    }

    public void setPlanProductGroupDependencies(List<PlanProductGroupDependency> planProductGroupDependencies)
    {
        planProductGroupDependencies_ = planProductGroupDependencies;
    }

    /**
     * Recreates the list if setPlanProductGroupDependencies(null) cleared it; duplicates are not
     * checked for.
     */
    public boolean addPlanProductGroupDependency(PlanProductGroupDependency planProductGroupDependency)
    {
        if (planProductGroupDependencies_ == null)
            planProductGroupDependencies_ = new ArrayList<PlanProductGroupDependency>();

        return planProductGroupDependencies_.add(planProductGroupDependency);
    }

    /**
     * Matching uses PlanProductGroupDependency.equals, which includes the ID, so only an entry
     * with the same ID and required group is removed.
     */
    public boolean removePlanProductGroupDependency(PlanProductGroupDependency planProductGroupDependency)
    {
        boolean result = false;

        if (planProductGroupDependencies_ != null)
        {
            result = planProductGroupDependencies_.remove(planProductGroupDependency);
        }

        return result;
    }

    /**
     * Reads the lists through their read-only getters and hands them to CloneHelper. The ID is
     * carried over so the copy keeps the identity that equals compares.
     */
    public PlanProductGroup clone()
    {
        String id = CloneHelper.nullableClone(getID());
        String productGroupKey = CloneHelper.nullableClone(getProductGroupKey());
        List<String> roles = CloneHelper.nullableCloneString(getRoles());
        List<PlanProductGroupMultiInstanceBehavior> planProductGroupMultiInstanceBehaviors = CloneHelper.nullableClone(getPlanProductGroupMultiInstanceBehaviors());
        List<PlanProductGroupDependency> planProductGroupDependencies = CloneHelper.nullableClone(getPlanProductGroupDependencies());

        PlanProductGroup result = new PlanProductGroup();
        result.setID(id);
        result.setProductGroupKey(productGroupKey);
        result.setRoles(roles);
        result.setPlanProductGroupMultiInstanceBehaviors(planProductGroupMultiInstanceBehaviors);
        result.setPlanProductGroupDependencies(planProductGroupDependencies);

        return result;
    }

    /**
     * Like the other plan converters, this uses only this instance's class and requires the stored
     * datatype to name it exactly. Every list in the result is a new non-null list, even when its
     * structure is absent, so a group written with a null list reads back with an empty one.
     */
    public PlanProductGroup convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException
    {
        String datatype = dataStructure.getDatatype();

        if (!datatype.equals(getClass().getName()))
            throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());

        // ID
        String id = dataStructure.getDataStructurePrimitiveValue("id", null);

        // Product Group Key
        String productGroupKey = dataStructure.getDataStructurePrimitiveValue("productGroupKey", null);

        // Roles
        List<String> roles = new ArrayList<String>();

        // When this structure is absent, the loop below is skipped and roles stays empty.
        DataStructure rolesDataStructure = dataStructure.getDataStructure("roles");

        int index = 0;
        boolean done = false;
        if (rolesDataStructure != null)
        {
            while (!done)
            {
                // Children are read in index order, so the roles keep the order in which they were
                // written.
                String child = rolesDataStructure.getDataStructurePrimitiveValue("[" + index + "]", null);

                // The first missing index ends the loop, so entries after a gap are ignored: with
                // [0], [1] and [3] present, only two roles are read. A role whose value reads back
                // as null also ends the list here.
                if (child == null)
                {
                    done = true;
                }
                else
                {
                    roles.add(child);
                }

                index++;
            }
        }

        // Plan Product Group Multi Instance Behaviors
        List<PlanProductGroupMultiInstanceBehavior> planProductGroupMultiInstanceBehaviors = new ArrayList<PlanProductGroupMultiInstanceBehavior>();

        DataStructure planProductGroupMultiInstanceBehaviorsDataStructure = dataStructure.getDataStructure("planProductGroupMultiInstanceBehaviors");
        // One blank instance serves only to call the converter for every element; the objects it
        // returns are what go into the list.
        PlanProductGroupMultiInstanceBehavior planProductGroupMultiInstanceBehavior = new PlanProductGroupMultiInstanceBehavior();

        index = 0;
        done = false;
        if (planProductGroupMultiInstanceBehaviorsDataStructure != null)
        {
            while (!done)
            {
                // Elements are fetched as nested structures, not primitives, matching how the
                // writer stores each behaviour.
                DataStructure child = planProductGroupMultiInstanceBehaviorsDataStructure.getDataStructure("[" + index + "]");

                if (child == null)
                {
                    done = true;
                }
                else
                {
                    planProductGroupMultiInstanceBehaviors.add(planProductGroupMultiInstanceBehavior.convertFromDataStructure(child));
                }

                index++;
            }
        }

        // Plan Product Group Dependencies
        List<PlanProductGroupDependency> planProductGroupDependencies = new ArrayList<PlanProductGroupDependency>();

        DataStructure planProductGroupDependenciesDataStructure = dataStructure.getDataStructure("planProductGroupDependencies");
        // As with behaviours, this blank instance is only the element converter, and its own GUID
        // never reaches the result.
        PlanProductGroupDependency planProductGroupDependency = new PlanProductGroupDependency();

        index = 0;
        done = false;
        if (planProductGroupDependenciesDataStructure != null)
        {
            while (!done)
            {
                DataStructure child = planProductGroupDependenciesDataStructure.getDataStructure("[" + index + "]");

                if (child == null)
                {
                    done = true;
                }
                else
                {
                    // A child whose datatype is not PlanProductGroupDependency makes its converter
                    // throw IncompatibleDataStructureException. That aborts the whole group
                    // conversion instead of skipping the element.
                    planProductGroupDependencies.add(planProductGroupDependency.convertFromDataStructure(child));
                }

                index++;
            }
        }

        // Build result
        PlanProductGroup result = new PlanProductGroup();
        // The result's own GUID is replaced here, by null if no "id" entry was stored.
        result.setID(id);
        result.setProductGroupKey(productGroupKey);
        result.setRoles(roles);
        result.setPlanProductGroupMultiInstanceBehaviors(planProductGroupMultiInstanceBehaviors);
        result.setPlanProductGroupDependencies(planProductGroupDependencies);
        return result;
    }

    /**
     * Serializes obj, not this instance. The ID and key are skipped when null, and each non-null
     * list is written as a nested structure named after the field.
     */
    public DataStructure convertToDataStructure(String id, PlanProductGroup obj)
    {
        DataStructure result = new DataStructure(id, obj.getClass());

        // ID
        String objectId = obj.getID();
        if (objectId != null)
            result.add(new DataStructurePrimitive("id", "String", objectId));

        // Product Group Key
        String productGroupKey = obj.getProductGroupKey();
        if (productGroupKey != null)
            result.add(new DataStructurePrimitive("productGroupKey", "String", productGroupKey));

        // Roles
        List<String> roles = obj.getRoles();

        if (roles != null)
        {
            // The container's datatype is the class of the read-only view that getRoles returns.
            // The reader never checks it, only the children's keys.
            DataStructure rolesDataStructure = new DataStructure("roles", roles.getClass());
            Iterator<String> iter = roles.iterator();
            int index = 0;
            while (iter.hasNext())
            {
                String current = iter.next();
                // Keys follow the "[index]" pattern the reader counts through, starting at 0 with
                // no gaps. Every written role is found again unless its value reads back as null.
                rolesDataStructure.add(new DataStructurePrimitive("[" + index + "]", "String", current));
                index++;
            }
            result.add(rolesDataStructure);
        }

        // Plan Product Group Multi Instance Behaviors
        List<PlanProductGroupMultiInstanceBehavior> planProductGroupMultiInstanceBehaviors = obj.getPlanProductGroupMultiInstanceBehaviors();
        // This blank instance is used only as the element converter, as in the reader.
        PlanProductGroupMultiInstanceBehavior planProductGroupMultiInstanceBehavior = new PlanProductGroupMultiInstanceBehavior();

        if (planProductGroupMultiInstanceBehaviors != null)
        {
            DataStructure planProductGroupMultiInstanceBehaviorsDataStructure = new DataStructure("planProductGroupMultiInstanceBehaviors", planProductGroupMultiInstanceBehaviors.getClass());
            Iterator<PlanProductGroupMultiInstanceBehavior> iter = planProductGroupMultiInstanceBehaviors.iterator();
            int index = 0;
            while (iter.hasNext())
            {
                PlanProductGroupMultiInstanceBehavior current = iter.next();
                // Each behaviour becomes a nested structure keyed by its position, which the
                // reader fetches with getDataStructure.
                planProductGroupMultiInstanceBehaviorsDataStructure.add(planProductGroupMultiInstanceBehavior.convertToDataStructure("[" + index + "]", current));
                index++;
            }
            result.add(planProductGroupMultiInstanceBehaviorsDataStructure);
        }

        // Plan Product Group Dependencies
        List<PlanProductGroupDependency> planProductGroupDependencies = obj.getPlanProductGroupDependencies();
        PlanProductGroupDependency planProductGroupDependency = new PlanProductGroupDependency();

        if (planProductGroupDependencies != null)
        {
            DataStructure planProductGroupDependenciesDataStructure = new DataStructure("planProductGroupDependencies", planProductGroupDependencies.getClass());
            Iterator<PlanProductGroupDependency> iter = planProductGroupDependencies.iterator();
            int index = 0;
            while (iter.hasNext())
            {
                PlanProductGroupDependency current = iter.next();
                // Dependencies are written the same way, each through
                // PlanProductGroupDependency.convertToDataStructure with its position as the key.
                planProductGroupDependenciesDataStructure.add(planProductGroupDependency.convertToDataStructure("[" + index + "]", current));
                index++;
            }
            result.add(planProductGroupDependenciesDataStructure);
        }

        return result;
    }

    public boolean equals(Object obj)
    {
        boolean result = false;

        if (obj != null && obj instanceof PlanProductGroup)
        {
            PlanProductGroup inst = (PlanProductGroup) obj;

            String id = getID();
            String otherId = inst.getID();

            String productGroupKey = getProductGroupKey();
            String otherProductGroupKey = inst.getProductGroupKey();

            List<String> roles = getRoles();
            List<String> otherRoles = inst.getRoles();

            List<PlanProductGroupMultiInstanceBehavior> multiInstanceBehaviors = getPlanProductGroupMultiInstanceBehaviors();
            List<PlanProductGroupMultiInstanceBehavior> otherMultiInstanceBehaviors = inst.getPlanProductGroupMultiInstanceBehaviors();

            List<PlanProductGroupDependency> dependencies = getPlanProductGroupDependencies();
            List<PlanProductGroupDependency> otherDependencies = inst.getPlanProductGroupDependencies();

            // Compare the two objects
            if (EqualsHelper.nullableEquals(id, otherId) && EqualsHelper.nullableEquals(productGroupKey, otherProductGroupKey) && EqualsHelper.nullableEquals(roles, otherRoles)
                    && EqualsHelper.nullableEquals(multiInstanceBehaviors, otherMultiInstanceBehaviors) && EqualsHelper.nullableEquals(dependencies, otherDependencies))
            {
                result = true;
            }
        }

        return result;
    }

    public int hashCode()
    {
        // Follows toString, which covers the class name and the same members that equals compares.
        // Mutating a group held in a hash-based collection therefore changes its hash.
        return toString().hashCode();
    }

    public String toString()
    {
        StringBuilder result = new StringBuilder();
        result.append("[");
        result.append("class=" + getClass().getName());
        result.append(",id=" + getID());
        result.append(",productGroupKey=" + getProductGroupKey());
        // List members are printed through ToStringHelper, so hashCode depends on how that helper
        // renders each element.
        result.append(",roles=" + ToStringHelper.toString(getRoles()));
        result.append(",planProductGroupMultiInstanceBehaviors=" + ToStringHelper.toString(getPlanProductGroupMultiInstanceBehaviors()));
        result.append(",planProductGroupDependencies=" + ToStringHelper.toString(getPlanProductGroupDependencies()));
        result.append("]");

        return result.toString();
    }
}
