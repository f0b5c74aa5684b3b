/*
 * Holds one multi-instance rule for a product group in a plan: an id, a behavior type and a set of
 * instance numbers. It converts that rule to and from a generic DataStructure tree.
 * convertToDataStructure writes each non-null field under the keys "id", "type" and "instances",
 * and convertFromDataStructure reads the same keys back, so the two methods must change together.
 * clone, equals, toString and hashCode all cover the same three fields, and hashCode is built from
 * the toString text.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.math.set.IntegerSet;

public class PlanProductGroupMultiInstanceBehavior extends PlanDependency<PlanProductGroupMultiInstanceBehavior>
{
   //########################################################################

   public enum PlanProductGroupMultiInstanceBehaviorType
   {
      /**
       * Constants are written with name() and read back with valueOf, so renaming one makes any
       * stored data that uses the old name fail to load.
       */
      NONE,
      SAME_MACHINE,
      DIFFERENT_MACHINE,
      ANY_MACHINE;
   }

   //########################################################################

   private String                                 id_;
   /**
    * Stays null until setType is called; a null type is written by leaving out the "type" key and
    * is read back as null.
    */
   private PlanProductGroupMultiInstanceBehaviorType type_;
   /**
    * Stays null until set, because the constructor does not create an empty set.
    */
   private IntegerSet                             instances_;

   //########################################################################

   public PlanProductGroupMultiInstanceBehavior()
   {
      // Every new object gets a fresh GUID; clone and convertFromDataStructure replace it with
      // setID right after construction.
      id_ = GuidHelper.getInstance().getGuidString();
   }

   //########################################################################

   @Override
   public String getID()
   {
      return id_;
   }

   public void setID(String id)
   {
      id_ = id;
   }

   public PlanProductGroupMultiInstanceBehaviorType getType()
   {
      return type_;
   }

   public void setType(PlanProductGroupMultiInstanceBehaviorType type)
   {
      type_ = type;
   }

   public IntegerSet getInstances()
   {
      return instances_;
   }

   public void setInstances(IntegerSet instances)
   {
      instances_ = instances;
   }

   //########################################################################

   @Override
   public PlanProductGroupMultiInstanceBehavior clone()
   {
      // The type is copied by reference, which is enough because enum constants are shared
      // singletons; the id and the instance set go through CloneHelper's nullable variant.
      String id = CloneHelper.nullableClone(getID());
      PlanProductGroupMultiInstanceBehaviorType type = getType();
      IntegerSet instances = CloneHelper.nullableClone(getInstances());

      PlanProductGroupMultiInstanceBehavior result = new PlanProductGroupMultiInstanceBehavior();
      result.setID(id);
      result.setType(type);
      result.setInstances(instances);

      return result;
   }

   @Override
   public PlanProductGroupMultiInstanceBehavior convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException
   {
      String datatype = dataStructure.getDatatype();
      // Only a structure whose datatype is exactly this class's name is accepted; any other name
      // is rejected with IncompatibleDataStructureException.
      if ( ! datatype.equals(getClass().getName()) )
      {
         throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());
      }

      PlanProductGroupMultiInstanceBehavior result = new PlanProductGroupMultiInstanceBehavior();
      String id = dataStructure.getDataStructurePrimitiveValue("id", null);
      // The constructor's GUID is always overwritten by whatever the "id" lookup returns, so the
      // loaded object keeps its stored identity.
      result.setID(id);

      DataStructure instancesDataStructure = dataStructure.getDataStructure("instances");
      // This empty set only acts as the converter for the nested structure. It is not stored, so
      // when the "instances" key is missing the result's instances stay null.
      IntegerSet instances = new IntegerSet();
      if ( instancesDataStructure != null )
      {
         instances = instances.convertFromDataStructure( instancesDataStructure );
         result.setInstances( instances );
      }

      PlanProductGroupMultiInstanceBehaviorType planProductGroupMultiInstanceBehaviorType = null;
      String planProductGroupMultiInstanceBehaviorTypeString = dataStructure.getDataStructurePrimitiveValue("type", null);
      if ( planProductGroupMultiInstanceBehaviorTypeString != null )
      {
         // valueOf throws IllegalArgumentException when the stored name matches no constant.
         planProductGroupMultiInstanceBehaviorType = PlanProductGroupMultiInstanceBehaviorType.valueOf( planProductGroupMultiInstanceBehaviorTypeString );
      }
      result.setType( planProductGroupMultiInstanceBehaviorType );

      return result;
   }

   @Override
   public DataStructure convertToDataStructure(String id, PlanProductGroupMultiInstanceBehavior obj)
   {
      // Null fields are skipped rather than written, and convertFromDataStructure turns the
      // missing keys back into nulls.
      DataStructure result = new DataStructure( id, obj.getClass() );

      String objectId = obj.getID();
      if ( objectId != null )
      {
         result.add( new DataStructurePrimitive("id", "String", objectId) );
      }
      PlanProductGroupMultiInstanceBehaviorType planProductGroupMultiInstanceBehaviorType = obj.getType();
      if ( planProductGroupMultiInstanceBehaviorType != null )
      {
         result.add( new DataStructurePrimitive("type", "String", planProductGroupMultiInstanceBehaviorType.name()));
      }
      IntegerSet instances = obj.getInstances();
      if ( instances != null )
      {
         result.add( instances.convertToDataStructure("instances", instances) );
      }

      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
     boolean result = false;

      if ( obj != null )
      {
         if ( obj instanceof PlanProductGroupMultiInstanceBehavior )
         {
            PlanProductGroupMultiInstanceBehavior inst = (PlanProductGroupMultiInstanceBehavior)obj;

            String id = getID();
            String otherId = inst.getID();
            PlanProductGroupMultiInstanceBehaviorType type = getType();
            PlanProductGroupMultiInstanceBehaviorType otherType = inst.getType();
            IntegerSet instances = getInstances();
            IntegerSet otherInstances = inst.getInstances();

            // The id is part of equality, so two behaviors with the same type and instances but
            // different ids are not equal; type uses == because each enum constant is unique.
            if ( EqualsHelper.nullableEquals(id, otherId) &&
                 type == otherType &&
                 EqualsHelper.nullableEquals(instances, otherInstances) )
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
      // Hashes the toString text, which holds the class name and the same three fields that equals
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
      result.append( ",type=" + getType() );
      result.append( ",instances=" + getInstances() );
      result.append( "]" );

      return result.toString();
   }

   //########################################################################
}
