/*
 * Describes one required product within a plan: a product key, a plan product id, an application
 * node id, a list of accepted version ranges and a list of required features, plus its own
 * GUID-based id. Both lists are exposed only as read-only views and changed through the add and
 * remove methods, which recreate a list after setVersionRanges or setFeatures has set it to null.
 * convertToDataStructure writes the scalar fields as String primitives and each list as a nested
 * structure whose children are keyed "[0]", "[1]" and so on. convertFromDataStructure walks those
 * keys in order until the first gap. clone, equals, toString and hashCode cover all six fields.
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

public class PlanProductRequiredPlanProduct implements PublicallyCloneable<PlanProductRequiredPlanProduct>,
                                                       DataStructureConverter<PlanProductRequiredPlanProduct>
{
   //########################################################################

   private String                 id_;
   private String                 productKey_;
   private String                 planProductID_;
   private String                 planApplicationNodeID_;
   /**
    * Starts empty rather than null, so an object loaded without a "versionRanges" entry still has
    * an empty list.
    */
   private List<VersionRange>     versionRanges_ = new ArrayList<VersionRange>();
   /**
    * Starts empty for the same reason, so addFeature works on a new object without any setup.
    */
   private List<String>           features_ = new ArrayList<String>();

   //########################################################################

   public PlanProductRequiredPlanProduct()
   {
      id_ = GuidHelper.getInstance().getGuidString();
   }

   //########################################################################

   public String getID()
   {
      return id_;
   }

   public void setID(String id)
   {
      id_ = id;
   }

   public String getProductKey()
   {
      return productKey_;
   }

   public void setProductKey(String productKey)
   {
      productKey_ = productKey;
   }

   public String getPlanProductID()
   {
      return planProductID_;
   }

   public void setPlanProductID(String planProductID)
   {
      planProductID_ = planProductID;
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
    * Returns a read-only view over the live list, so later add and remove calls show through it;
    * the result is null only after setVersionRanges(null).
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
    * Stores the given list itself, not a copy, so later changes the caller makes to that list also
    * change this object.
    */
   public void setVersionRanges(List<VersionRange> versionRanges)
   {
      versionRanges_ = versionRanges;
   }

   /**
    * Recreates the list if setVersionRanges(null) was called earlier; duplicates are accepted,
    * since ArrayList.add always returns true.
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
    * Removes only the first element equal to the argument, and returns false when none matches or
    * the list is null.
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

   /**
    * Same read-only view as getVersionRanges: it reflects later changes, and it is null only after
    * setFeatures(null).
    */
   public List<String> getFeatures()
   {
      List<String> result = null;

      if (features_ != null)
      {
         result = Collections.unmodifiableList(features_);
      }

      return result;
   }

   public void setFeatures(List<String> features)
   {
      features_ = features;
   }

   /**
    * Recreates a null list first, then appends, so the same feature can be added more than once.
    */
   public boolean addFeature(String feature)
   {
      if (features_ == null)
      {
         features_ = new ArrayList<String>();
      }

      return features_.add(feature);
   }

   public boolean removeFeature(String feature)
   {
      boolean result = false;

      if (features_ != null)
      {
         result = features_.remove(feature);
      }

      return result;
   }

   //########################################################################

   @Override
   public PlanProductRequiredPlanProduct clone()
   {
      // The lists are cloned from their read-only views rather than the raw fields. The id is
      // copied as well, so the clone is equal to the original under equals.
      String id = CloneHelper.nullableClone(getID());
      String productKey = CloneHelper.nullableClone(getProductKey());
      String planProductID = CloneHelper.nullableClone(getPlanProductID());
      String planApplicationNodeID = CloneHelper.nullableClone(getPlanApplicationNodeID());
      List<VersionRange> versionRanges = CloneHelper.nullableClone(getVersionRanges());
      List<String> features = CloneHelper.nullableCloneString(getFeatures());

      PlanProductRequiredPlanProduct result = new PlanProductRequiredPlanProduct();
      result.setID(id);
      result.setPlanProductID(planProductID);
      result.setProductKey(productKey);
      result.setPlanApplicationNodeID(planApplicationNodeID);
      result.setVersionRanges(versionRanges);
      result.setFeatures(features);

      return result;
   }

   @Override
   public PlanProductRequiredPlanProduct convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException
   {
      PlanProductRequiredPlanProduct result = new PlanProductRequiredPlanProduct();
      String id = dataStructure.getDataStructurePrimitiveValue("id", null);
      // The constructor's GUID is replaced by whatever the "id" lookup returns.
      result.setID(id);

      String productKey = dataStructure.getDataStructurePrimitiveValue("productKey", null);
      String planProductID = dataStructure.getDataStructurePrimitiveValue("planProductID", null);
      String planApplicationNodeID = dataStructure.getDataStructurePrimitiveValue("planApplicationNodeID", null);

      result.setProductKey(productKey);
      result.setPlanProductID(planProductID);
      result.setPlanApplicationNodeID(planApplicationNodeID);

      List<VersionRange> versionRanges = new ArrayList<VersionRange>();
      DataStructure versionRangesDataStructure = dataStructure.getDataStructure("versionRanges");
      // This VersionRange only serves as the converter for each child; its own null bounds never
      // reach the result.
      VersionRange versionRange = new VersionRange(null, null);
      int index = 0;
      boolean done = false;

      if (versionRangesDataStructure != null)
      {
         while (! done)
         {
            // Children are looked up by position. With entries "[0]", "[1]" and "[3]", the loop
            // reads two ranges, stops at the missing "[2]", and ignores "[3]".
            DataStructure child = versionRangesDataStructure.getDataStructure("[" + index + "]");

            if (child == null)
            {
               done = true;
            }
            else
            {
               versionRanges.add(versionRange.convertFromDataStructure(child));
            }
            index++;
         }

         // The ranges are appended to the result's initially empty list through addVersionRange.
         for (VersionRange versionRangeChild : versionRanges)
         {
            result.addVersionRange(versionRangeChild);
         }
      }

      List<String> features = new ArrayList<String>();
      DataStructure featuresDataStructure = dataStructure.getDataStructure("features");
      // The index and done flag are reset because the feature loop reuses the variables from the
      // version-range loop.
      index = 0;
      done = false;

      if (featuresDataStructure != null)
      {
         while (! done)
         {
            // A null value at an index ends the list just as a missing key does, so features are
            // read only up to the first gap.
            String child = featuresDataStructure.getDataStructurePrimitiveValue("[" + index + "]", null);

            if (child == null)
            {
               done = true;
            }
            else
            {
               features.add(child);
            }
            index++;
         }

         for (String feature : features)
         {
            result.addFeature(feature);
         }
      }

      return result;
   }

   public DataStructure convertToDataStructure(String id, PlanProductRequiredPlanProduct obj)
   {
      DataStructure result = new DataStructure(id, obj.getClass());

      String objectId = obj.getID();
      if (objectId != null)
      {
         result.add(new DataStructurePrimitive("id", "String", objectId));
      }

      String productKey = obj.getProductKey();
      if (productKey != null)
      {
         result.add(new DataStructurePrimitive("productKey", "String", productKey));
      }

      String planProductID = obj.getPlanProductID();
      if (planProductID != null)
      {
         result.add(new DataStructurePrimitive("planProductID", "String", planProductID));
      }

      String planApplicationNodeID = obj.getPlanApplicationNodeID();
      if (planApplicationNodeID != null)
      {
         result.add(new DataStructurePrimitive("planApplicationNodeID", "String", planApplicationNodeID));
      }

      List<VersionRange> versionRanges = obj.getVersionRanges();
      // A template used only to call convertToDataStructure on each element.
      VersionRange versionRange = new VersionRange(null, null);
      if (versionRanges != null)
      {
         // An empty list still produces an empty "versionRanges" structure, and only a null list
         // leaves it out; the reader ends up with an empty list in both cases.
         DataStructure versionRangesDataStructure = new DataStructure("versionRanges", versionRanges.getClass());
         Iterator<VersionRange> iter = versionRanges.iterator();
         VersionRange current = null;
         int index = 0;

         while (iter.hasNext())
         {
            current = iter.next();
            // Keys must stay zero-based and contiguous, because convertFromDataStructure stops at
            // the first missing index.
            versionRangesDataStructure.add(versionRange.convertToDataStructure("[" + index + "]", current));
            index++;
         }

         result.add(versionRangesDataStructure);
      }

      List<String> features = obj.getFeatures();
      if (features != null)
      {
         DataStructure featuresDataStructure = new DataStructure("features", features.getClass());
         Iterator<String> iter = features.iterator();
         String current = null;
         int index = 0;

         while (iter.hasNext())
         {
            current = iter.next();
            // Features are stored as String primitives, unlike ranges, which are nested
            // structures; this matches the primitive lookup in convertFromDataStructure.
            featuresDataStructure.add(new DataStructurePrimitive("[" + index + "]", "String", current));
            index++;
         }

         result.add(featuresDataStructure);
      }

      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
     boolean result = false;

      if (obj != null)
      {
         if (obj instanceof PlanProductRequiredPlanProduct)
         {
            PlanProductRequiredPlanProduct inst = (PlanProductRequiredPlanProduct)obj;

            String id = getID();
            String otherId = inst.getID();
            String productKey = getProductKey();
            String otherProductKey = inst.getProductKey();
            String planProductID = getPlanProductID();
            String otherPlanProductID = inst.getPlanProductID();
            String planApplicationNodeID = getPlanApplicationNodeID();
            String otherPlanApplicationNodeID = inst.getPlanApplicationNodeID();
            List<VersionRange> versionRanges = getVersionRanges();
            List<VersionRange> otherVersionRanges = inst.getVersionRanges();
            List<String> features = getFeatures();
            List<String> otherFeatures = inst.getFeatures();

            // All six fields must match, including the id. The lists compare element by element in
            // order, so the same ranges listed in a different order make the objects unequal.
            if (EqualsHelper.nullableEquals(id, otherId) &&
                EqualsHelper.nullableEquals(productKey, otherProductKey) &&
                EqualsHelper.nullableEquals(planProductID, otherPlanProductID) &&
                EqualsHelper.nullableEquals(planApplicationNodeID, otherPlanApplicationNodeID) &&
                EqualsHelper.nullableEquals(versionRanges, otherVersionRanges) &&
                EqualsHelper.nullableEquals(features, otherFeatures))
            {
               result = true;
            }
         }
      }

      return result;
   }

   @Override
   public int hashCode()
   {
      // Hashes the toString text, which includes the class name and every field that equals
      // compares.
      return toString().hashCode();
   }

   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      result.append( "[" );
      result.append( "class=" + getClass().getName() );
      result.append( ",id=" + getID() );
      result.append( ",productKey=" + getProductKey() );
      result.append( ",planProductID=" + getPlanProductID() );
      result.append( ",planApplicationNodeID=" + getPlanApplicationNodeID() );
      result.append( ",versionRanges=" + ToStringHelper.toString(getVersionRanges()) );
      result.append( ",features=" + ToStringHelper.toString(getFeatures()) );
      result.append( "]" );

      return result.toString();
   }

   //########################################################################
}
