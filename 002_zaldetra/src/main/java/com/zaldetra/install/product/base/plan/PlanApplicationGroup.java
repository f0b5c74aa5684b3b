package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureConverter;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents an application group in an installation plan.
 * 
 */
public class PlanApplicationGroup implements
   PublicallyCloneable<PlanApplicationGroup>,
   DataStructureConverter<PlanApplicationGroup>
{
   /**
    * This is the unique identifier for the instance of this structure. This ID
    * is not control specific or ordering specific.
    */
   private String id_ = GuidHelper.getInstance().getGuidString();
   
   /**
    * This is the flag indicating if the application group is visible.
    */
   private boolean visible_ = true;
   
   /**
    * This is the name of the application group.
    */
   private String name_;
   
   /**
    * This is the id of the plan product group this application group is a
    * member of, if any.
    */
   private String planProductGroupID_;
   
   /**
    * This is the list of plan application groups this application group
    * contains.
    */
   private List<PlanApplicationGroup> planApplicationGroups_
      = new ArrayList<PlanApplicationGroup>();
   
   /**
    * This is the list of plan application in the application group.
    */
   private List<PlanApplication> planApplications_
      = new ArrayList<PlanApplication>();
   
   /**
    * This is the list of plan update in the application group.
    */
   private List<PlanUpdate> planUpdates_
      = new ArrayList<PlanUpdate>();

   /**
    * Gets the id_.
    *
    * @return id_
    */
   public String getID()
   {
      return id_;
   }

   /**
    * Sets the id_.
    *
    * @param id
    */
   public void setID(String id)
   {
      id_ = id;
   }

   /**
    * Gets the visible_.
    *
    * @return visible_
    */
   public boolean getVisible()
   {
      return visible_;
   }

   /**
    * Sets the visible_.
    *
    * @param visible
    */
   public void setVisible(boolean visible)
   {
      visible_ = visible;
   }

   /**
    * Gets the name_.
    *
    * @return name_
    */
   public String getName()
   {
      return name_;
   }

   /**
    * Sets the name_.
    *
    * @param name
    */
   public void setName(String name)
   {
      name_ = name;
   }

   /**
    * Gets the planProductGroupID_.
    *
    * @return planProductGroupID_
    */
   public String getPlanProductGroupID()
   {
      return planProductGroupID_;
   }

   /**
    * Sets the planProductGroupID_.
    *
    * @param planProductGroupID
    */
   public void setPlanProductGroupID(String planProductGroupID)
   {
      planProductGroupID_ = planProductGroupID;
   }

   /**
    * Gets the planApplicationGroups_.
    *
    * @return planApplicationGroups_
    */
   public List<PlanApplicationGroup> getPlanApplicationGroups()
   {
      // The returned list is read-only; add and remove go through the methods below. The view
      // still reflects later changes to the backing list, and the result is null only after
      // setPlanApplicationGroups(null).
      List<PlanApplicationGroup> result = null;
      if (planApplicationGroups_ != null)
      {
         result = Collections.unmodifiableList(planApplicationGroups_);
      }
      return result;
   }

   /**
    * Sets the planApplicationGroups_.
    *
    * @param planApplicationGroups
    */
   public void setPlanApplicationGroups(
      List<PlanApplicationGroup> planApplicationGroups)
   {
      // The given list is stored as is, not copied, so the caller still shares it, and a null list
      // is allowed.
      planApplicationGroups_ = planApplicationGroups;
   }
   
   /**
    * Adds a plan application group.
    * 
    * @param planApplicationGroup represents the plan application group to add
    * @return a {@code boolean} value indicating if the plan application group
    *         was added
    */
   public boolean addPlanApplicationGroup(
      PlanApplicationGroup planApplicationGroup)
   {
      // A list set to null is recreated lazily here, so adding works after
      // setPlanApplicationGroups(null).
      if (planApplicationGroups_ == null)
      {
         planApplicationGroups_ = new ArrayList<PlanApplicationGroup>();
      }
      // Duplicates and null elements are accepted, since this is a plain list add.
      return planApplicationGroups_.add(planApplicationGroup);
   }
   
   /**
    * Removes a plan application group.
    * 
    * @param planApplicationGroup represents the plan application group to
    *        remove
    * @return a {@code boolean} value indicating if the plan application group
    *         was removed
    */
   public boolean removePlanApplicationGroup(
      PlanApplicationGroup planApplicationGroup)
   {
      boolean result = false;
      if (planApplicationGroups_ != null)
      {
         // Only the first element equal to the argument is removed, and equality is decided by
         // equals.
         result = planApplicationGroups_.remove(planApplicationGroup);
      }
      return result;
   }

   /**
    * Gets the planApplications_.
    *
    * @return planApplications_
    */
   public List<PlanApplication> getPlanApplications()
   {
      List<PlanApplication> result = null;
      if (planApplications_ != null)
      {
         result = Collections.unmodifiableList(planApplications_);
      }
      return result;
   }

   /**
    * Sets the planApplications_.
    *
    * @param planApplications
    */
   public void setPlanApplications(List<PlanApplication> planApplications)
   {
      planApplications_ = planApplications;
   }

   /**
    * Adds a plan application.
    * 
    * @param planApplication represents the plan application to add
    * @return a {@code boolean} value indicating if the plan application
    *         was added
    */
   public boolean addPlanApplication(PlanApplication planApplication)
   {
      if (planApplications_ == null)
      {
         planApplications_ = new ArrayList<PlanApplication>();
      }
      return planApplications_.add(planApplication);
   }

   /**
    * Removes a plan application.
    * 
    * @param planApplication represents the plan application to remove
    * @return a {@code boolean} value indicating if the plan application
    *         was removed
    */
   public boolean removePlanApplication(PlanApplication planApplication)
   {
      boolean result = false;
      if (planApplications_ != null)
      {
         result = planApplications_.remove(planApplication);
      }
      return result;
   }

   /**
    * Gets the planUpdates_.
    *
    * @return planUpdates_
    */
   public List<PlanUpdate> getPlanUpdates()
   {
      List<PlanUpdate> result = null;
      if (planUpdates_ != null)
      {
         result = Collections.unmodifiableList(planUpdates_);
      }
      return result;
   }

   /**
    * Sets the planUpdates_.
    *
    * @param planUpdates
    */
   public void setPlanUpdates(List<PlanUpdate> planUpdates)
   {
      planUpdates_ = planUpdates;
   }

   /**
    * Adds a plan update.
    * 
    * @param planUpdate represents the plan update to add
    * @return a {@code boolean} value indicating if the plan update
    *         was added
    */
   public boolean addPlanUpdate(PlanUpdate planUpdate)
   {
      if (planUpdates_ == null)
      {
         planUpdates_ = new ArrayList<PlanUpdate>();
      }
      return planUpdates_.add(planUpdate);
   }
   
   /**
    * Removes a plan update.
    * 
    * @param planUpdate represents the plan update to remove
    * @return a {@code boolean} value indicating if the plan update
    *         was removed
    */
   public boolean removePlanUpdate(PlanUpdate planUpdate)
   {
      boolean result = false;
      if (planUpdates_ != null)
      {
         result = planUpdates_.remove(planUpdate);
      }
      return result;
   }
   
   /**
    * Groups all plan application nodes contained in this group and possibly
    * nested groups by host.
    * 
    * @param recursive a {@code boolean} value indicating if nested groups
    *                  must be inspected too
    * 
    * @return a {@code Map<String, List<PlanApplicationNode>>} instance
    *         containing the grouped plan application nodes
    */
   public Map<String, List<PlanApplicationNode>>
   groupPlanApplicationNodesByHosts(boolean recursive)
   {
      // A fresh map is made per call, so nodes from earlier calls never accumulate.
      Map<String, List<PlanApplicationNode>> result
         = new HashMap<String, List<PlanApplicationNode>>();
      return innerGroupPlanApplicationNodesByHosts(result, this, recursive);
   }
   
   /**
    * Creates and returns a copy of this object.
    * 
    * @return a {@code PlanApplicationGroup} instance which is a replication of
    *         this {@code PlanApplicationGroup} instance
    */
   @Override
   public PlanApplicationGroup clone()
   {
      // Each field is read through its getter, so the list fields arrive as unmodifiable views.
      // The clone only holds whatever CloneHelper.nullableClone returns for them, and a null list
      // stays null.
      String id = CloneHelper.nullableClone(this.getID());
      boolean visible = this.getVisible();
      String name = CloneHelper.nullableClone(this.getName());
      String planProductGroupID = CloneHelper.nullableClone(
         this.getPlanProductGroupID());
      List<PlanApplicationGroup> planApplicationGroups = CloneHelper.nullableClone(
         this.getPlanApplicationGroups());
      List<PlanApplication> planApplications = CloneHelper.nullableClone(
         this.getPlanApplications());
      List<PlanUpdate> planUpdates = CloneHelper.nullableClone(
         this.getPlanUpdates());
      // The constructor generates a fresh GUID, and setID then replaces it with the source id, so
      // the clone compares equal on id.
      PlanApplicationGroup result = new PlanApplicationGroup();
      result.setID(id);
      result.setVisible(visible);
      result.setName(name);
      result.setPlanProductGroupID(planProductGroupID);
      result.setPlanApplicationGroups(planApplicationGroups);
      result.setPlanApplications(planApplications);
      result.setPlanUpdates(planUpdates);
      
      return result;
   }

   /**
    * This method converts the datastructure that represents this object in a
    * normalized format into the object.
    * 
    * @param dataStructure represents the datastructure that represents this
    *        object in a normalized format
    * @return a {@code PlanApplicationGroup} instance that this datastructure
    *         represents
    * @throws IncompatibleDataStructureException if the datastructure datatype
    *         does not match this class
    */
   public PlanApplicationGroup convertFromDataStructure(
      DataStructure dataStructure)
   throws IncompatibleDataStructureException
   {
      String datatype = dataStructure.getDatatype();
      // The datatype must equal this class's exact runtime name, so a subclass instance rejects
      // structures written for this class and vice versa; a null datatype throws
      // NullPointerException instead of IncompatibleDataStructureException.
      if (!datatype.equals(this.getClass().getName()))
      {
         throw new IncompatibleDataStructureException(
            "Datastructure datatype: " + datatype + " is not compatible with "
            + this.getClass().getName());
      }
      String id = dataStructure.getDataStructurePrimitiveValue("id", null);
      // A missing "visible" entry decodes as true, matching the field default, so structures
      // written without it round-trip to a visible group.
      boolean visible
         = StringHelper.decodeBoolean(dataStructure.getDataStructurePrimitiveValue(
            "visible", StringHelper.encodeBoolean(true)), true);
      String name = dataStructure.getDataStructurePrimitiveValue(
            "name", null);
      String planProductGroupID
         = dataStructure.getDataStructurePrimitiveValue(
            "planProductGroupID", null);
      
      List<PlanApplicationGroup> planApplicationGroups
         = new ArrayList<PlanApplicationGroup>();
      DataStructure planApplicationGroupsDataStructure
         = dataStructure.getDataStructure("planApplicationGroups");
      PlanApplicationGroup planApplicationGroup
         = new PlanApplicationGroup();
      int index = 0;
      boolean done = false;
      if (planApplicationGroupsDataStructure != null)
      {
         // Children are read as "[0]", "[1]", ... and reading stops at the first missing index, so
         // a gap loses every later child. This matches the contiguous numbering written by
         // convertToDataStructure.
         while (!done)
         {
            DataStructure child = planApplicationGroupsDataStructure
               .getDataStructure("[" + index + "]");
            if (child == null)
            {
               done = true;
            }
            else
            {
               // The prototype instance is only used to reach the converter; each nested group is
               // decoded by recursion into its own new object.
               planApplicationGroups.add(
                  planApplicationGroup.convertFromDataStructure(child));
            }
            index++;
         }
      }
      
      List<PlanApplication> planApplications
         = new ArrayList<PlanApplication>();
      DataStructure planApplicationsDataStructure
         = dataStructure.getDataStructure("planApplications");
      PlanApplication planApplication = new PlanApplication();
      index = 0;
      done = false;
      if (planApplicationsDataStructure != null)
      {
         while (!done)
         {
            DataStructure child = planApplicationsDataStructure
               .getDataStructure("[" + index + "]");
            if (child == null)
            {
               done = true;
            }
            else
            {
               planApplications.add(
                  planApplication.convertFromDataStructure(child));
            }
            index++;
         }
      }
      
      List<PlanUpdate> planUpdates
         = new ArrayList<PlanUpdate>();
      DataStructure planUpdatesDataStructure
         = dataStructure.getDataStructure("planUpdates");
      PlanUpdate planUpdate = new PlanUpdate();
      index = 0;
      done = false;
      if (planUpdatesDataStructure != null)
      {
         while (!done)
         {
            DataStructure child = planUpdatesDataStructure
               .getDataStructure("[" + index + "]");
            if (child == null)
            {
               done = true;
            }
            else
            {
               planUpdates.add(planUpdate.convertFromDataStructure(child));
            }
            index++;
         }
      }
      
      // Lists are always non-null here, even when the structure had no list entry. A group that
      // had a null list therefore comes back with an empty one, and equals and toString will
      // differ from the source.
      PlanApplicationGroup result = new PlanApplicationGroup();
      // A missing "id" leaves the id null rather than keeping a fresh GUID, because setID
      // overwrites the one generated by the constructor.
      result.setID(id);
      result.setVisible(visible);
      result.setName(name);
      result.setPlanProductGroupID(planProductGroupID);
      result.setPlanApplicationGroups(planApplicationGroups);
      result.setPlanApplications(planApplications);
      result.setPlanUpdates(planUpdates);
      return result;
   }

   /**
    * This method converts the object structure into a normalized datastructure
    * format. The processing of this method recursively converts the required
    * object structure into the normalized datastructure format.
    * 
    * @param id represents the id to assign to the datastructure
    * @param obj represents the object structure to convert into a normalized
    *        datastructure
    * @return a {@code DataStructure} instance that represents the normalized
    *         datastructure form of this object structure
    */
   public DataStructure convertToDataStructure(String id,
                                               PlanApplicationGroup obj)
   {
      // The datatype is taken from obj's runtime class, which is the name convertFromDataStructure
      // later checks against.
      DataStructure result = new DataStructure(id, obj.getClass());
      
      String objId = obj.getID();
      // Null scalar fields are left out of the structure entirely, and they decode back to null
      // through the null defaults in convertFromDataStructure.
      if (objId != null)
      {
         result.add(new DataStructurePrimitive(
            "id", "String", objId));
      }
      
      boolean visible = obj.getVisible();
      result.add(new DataStructurePrimitive("visible", "boolean",
         StringHelper.encodeBoolean(visible)));
      
      String name = obj.getName();
      if (name != null)
      {
         result.add(new DataStructurePrimitive("name", "String",
            name));
      }
      
      String planProductGroupID = obj.getPlanProductGroupID();
      if (planProductGroupID != null)
      {
         result.add(new DataStructurePrimitive(
            "planProductGroupID", "String", planProductGroupID));
      }
      
      //Plan Application Groups.
      List<PlanApplicationGroup> planApplicationGroups
         = obj.getPlanApplicationGroups();
      PlanApplicationGroup planApplicationGroup = new PlanApplicationGroup();
      if (planApplicationGroups != null)
      {

         // The getter returns an unmodifiable wrapper, so this records the wrapper's class as the
         // list datatype, not the class of the backing list.
         DataStructure planApplicationGroupsDataStructure
            = new DataStructure("planApplicationGroups",
            planApplicationGroups.getClass());
         Iterator<PlanApplicationGroup> iter
            = planApplicationGroups.iterator();
         int index = 0;
         PlanApplicationGroup current;
         while (iter.hasNext())
         {
            current = iter.next();
            // Each element gets a positional key "[index]" starting at 0 with no gaps, which
            // convertFromDataStructure relies on to find the end of the list.
            planApplicationGroupsDataStructure.add(
               planApplicationGroup.convertToDataStructure("[" + index + "]",
               current));
            index++;
         }
         result.add(planApplicationGroupsDataStructure);
      }

      //Plan Applications.
      List<PlanApplication> planApplications
         = obj.getPlanApplications();
      PlanApplication planApplication = new PlanApplication();
      if (planApplications != null)
      {

         DataStructure planApplicationsDataStructure
            = new DataStructure("planApplications",
            planApplications.getClass());
         Iterator<PlanApplication> iter
            = planApplications.iterator();
         int index = 0;
         PlanApplication current;
         while (iter.hasNext())
         {
            current = iter.next();
            planApplicationsDataStructure.add(
               planApplication.convertToDataStructure("[" + index + "]", current));
            index++;
         }
         result.add(planApplicationsDataStructure);
      }

      //Plan Updates.
      List<PlanUpdate> planUpdates
         = obj.getPlanUpdates();
      PlanUpdate planUpdate= new PlanUpdate();
      if (planUpdates != null)
      {

         DataStructure planUpdatesDataStructure
            = new DataStructure("planUpdates",
            planUpdates.getClass());
         Iterator<PlanUpdate> iter
            = planUpdates.iterator();
         int index = 0;
         PlanUpdate current;
         while (iter.hasNext())
         {
            current = iter.next();
            planUpdatesDataStructure.add(
               planUpdate.convertToDataStructure("[" + index + "]", current));
            index++;
         }
         result.add(planUpdatesDataStructure);
      }

      return result;
   }
   
   /**
    * Determines if the object is equal to this object.
    * 
    * @param obj represents the object to compare to this object for equality
    * 
    * @return a {@code boolean} value indicating if the object is equal to this
    *         object
    */
   @Override
   public boolean equals(Object obj)
   {
      boolean result = false;
      // Every field must match, including the id. Two groups with the same content but different
      // ids are never equal.
      if ((obj != null) && (obj instanceof PlanApplicationGroup))
      {
         PlanApplicationGroup other = (PlanApplicationGroup) obj;
         
         String id = this.getID();
         String otherId = other.getID();
         
         boolean visible = this.getVisible();
         boolean otherVisible = other.getVisible();
         
         String name = this.getName();
         String otherName = other.getName();
         
         String planProductGroupID = this.getPlanProductGroupID();
         String otherPlanProductGroupID = other.getPlanProductGroupID();
         
         List<PlanApplicationGroup> planApplicationGroups
            = this.getPlanApplicationGroups();
         List<PlanApplicationGroup> otherPlanApplicationGroups
            = other.getPlanApplicationGroups();
         
         List<PlanApplication> planApplications
            = this.getPlanApplications();
         List<PlanApplication> otherPlanApplications
            = other.getPlanApplications();

         List<PlanUpdate> planUpdates
            = this.getPlanUpdates();
         List<PlanUpdate> otherPlanUpdates
            = other.getPlanUpdates();
         
         // The lists are compared through their unmodifiable views, which delegate equals to the
         // backing lists, so element order and duplicates matter.
         if (EqualsHelper.nullableEquals(id, otherId)
            && visible == otherVisible
            && EqualsHelper.nullableEquals(name, otherName)
            && EqualsHelper.nullableEquals(planProductGroupID,
               otherPlanProductGroupID)
            && EqualsHelper.nullableEquals(planApplicationGroups,
               otherPlanApplicationGroups)
            && EqualsHelper.nullableEquals(planApplications,
               otherPlanApplications)
            && EqualsHelper.nullableEquals(planUpdates,
               otherPlanUpdates))
         {
            result = true;
         }
      }
      
      return result;
   }

   /**
    * This method returns the hashcode for this object.
    * 
    * @return an {@code int} value that represents the hashcode for this object
    */
   @Override
   public int hashCode()
   {
      // The hash comes from the full toString text, so it walks every nested group, application
      // and update on each call. It also changes whenever any of them change, so do not mutate a
      // group while it is a key in a hash-based collection.
      return toString().hashCode();
   }

   /**
    * This method returns the string representation for this object.
    * 
    * @return a {@code String} instance representing this object
    */
   @Override
   public String toString()
   {
      // The output lists the fields in a fixed order, and hashCode depends on this exact text.
      StringBuilder result = new StringBuilder();
      result.append("[");
      
      result.append("class=" + this.getClass().getName());
      result.append(",id=" + this.getID());
      result.append(",visible=" + this.getVisible());
      result.append(",name=" + this.getName());
      result.append(",planProductGroupID=" + this.getPlanProductGroupID());
      result.append(",planApplicationGroups="
         + ToStringHelper.toString(this.getPlanApplicationGroups()));
      result.append(",planApplications="
         + ToStringHelper.toString(this.getPlanApplications()));
      result.append(",planUpdates="
         + ToStringHelper.toString(this.getPlanUpdates()));

      result.append("]");
      return result.toString();
   }
   
   /**
    * For each plan application in the given group, their plan application
    * nodes are collected by host in the result, built incrementally through
    * recursion.
    * 
    * @param result a {@code Map<String, List<PlanApplicationNode>>} being
    *               constructed
    * @param planApplicationGroup represents the current group being examined
    * @param recursive a {@code boolean} value indicating if nested groups must
    *                  be checked too
    * 
    * @return The same result.
    */
   private Map<String, List<PlanApplicationNode>>
   innerGroupPlanApplicationNodesByHosts(
      Map<String, List<PlanApplicationNode>> result,
      PlanApplicationGroup planApplicationGroup, boolean recursive)
   {
      List<PlanApplication> planApplications
         = planApplicationGroup.getPlanApplications();
      if (planApplications != null)
      {
         for (PlanApplication planApplication : planApplications)
         {
            List<PlanApplicationNode> planApplicationNodes
               = planApplication.getPlanApplicationNodes();
            if (planApplicationNodes != null)
            {
               for (PlanApplicationNode planApplicationNode
                  : planApplicationNodes)
               {
                  // The node's value is used as the host key. A null value is allowed by HashMap
                  // and collects under the null key.
                  String host = planApplicationNode.getValue();
                  // When several applications share a host, their nodes accumulate in one list in
                  // visiting order: this group's applications first, then the nested groups depth
                  // first.
                  List<PlanApplicationNode> nodes = result.get(host);
                  if (nodes == null)
                  {
                     nodes = new ArrayList<PlanApplicationNode>();
                     result.put(host, nodes);
                  }
                  nodes.add(planApplicationNode);
               }
            }
         }
      }
      // Without recursive only the direct applications are counted. With it, every nested level is
      // walked, and a group that contains itself, directly or through others, recurses without
      // end.
      if (recursive)
      {
         List<PlanApplicationGroup> planApplicationGroups
            = planApplicationGroup.getPlanApplicationGroups();
         if (planApplicationGroups != null)
         {
            for (PlanApplicationGroup childGroup : planApplicationGroups)
            {
               innerGroupPlanApplicationNodesByHosts(
                  result, childGroup, recursive);
            }
         }
      }
      
      // The same map that was passed in is returned, after being filled in place.
      return result;
   }
}
