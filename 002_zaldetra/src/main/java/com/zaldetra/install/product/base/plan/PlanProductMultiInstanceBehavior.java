/*
 * Holds one multi-instance rule for a single product in a plan: an id, a behavior type and a set
 * of instance numbers, with conversion to and from a DataStructure tree. The writer stores only
 * non-null fields under "id", "type" and "instances", and the reader looks up exactly those keys,
 * so both sides must keep the same key names. Copying, equality, string form and hash all work
 * over the same three fields.
 */
package com.zaldetra.install.product.base.plan;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.datastructure.IncompatibleDataStructureException;
import com.zaldetra.install.utility.guid.GuidHelper;
import com.zaldetra.install.utility.math.set.IntegerSet;

public class PlanProductMultiInstanceBehavior extends PlanDependency<PlanProductMultiInstanceBehavior>
{
   //########################################################################

   public enum PlanProductMultiInstanceBehaviorType
   {
      /**
       * The reader rebuilds these with valueOf from the stored name(), so the spelling of each
       * constant is part of the stored format.
       */
      NONE,
      SAME_MACHINE,
      DIFFERENT_MACHINE,
      ANY_MACHINE;
   }

   //########################################################################

   private String                                 id_;
   /**
    * Null until setType is called, and written only when non-null.
    */
   private PlanProductMultiInstanceBehaviorType type_;
   /**
    * Not created by the constructor, so it stays null unless set or loaded.
    */
   private IntegerSet                             instances_;

   //########################################################################

   public PlanProductMultiInstanceBehavior()
   {
      // A fresh GUID per object; callers that restore an existing rule overwrite it through setID.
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

   public PlanProductMultiInstanceBehaviorType getType()
   {
      return type_;
   }

   public void setType(PlanProductMultiInstanceBehaviorType type)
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
   public PlanProductMultiInstanceBehavior clone()
   {
      // The enum reference is shared with the copy, while the id and the instance set are copied
      // through CloneHelper; the copied id makes the clone equal to the original.
      String id = CloneHelper.nullableClone(getID());
      PlanProductMultiInstanceBehaviorType type = getType();
      IntegerSet instances = CloneHelper.nullableClone(getInstances());

      PlanProductMultiInstanceBehavior result = new PlanProductMultiInstanceBehavior();
      result.setID(id);
      result.setType(type);
      result.setInstances(instances);

      return result;
   }

   @Override
   public PlanProductMultiInstanceBehavior convertFromDataStructure(DataStructure dataStructure) throws IncompatibleDataStructureException
   {
      String datatype = dataStructure.getDatatype();
      // The datatype must equal this class's name exactly, otherwise
      // IncompatibleDataStructureException is thrown before any field is read.
      if ( ! datatype.equals(getClass().getName()) )
      {
         throw new IncompatibleDataStructureException("Datastructure datatype: " + datatype + " is not compatible with " + getClass().getName());
      }

      PlanProductMultiInstanceBehavior result = new PlanProductMultiInstanceBehavior();
      String id = dataStructure.getDataStructurePrimitiveValue("id", null);
      // setID is called even when the lookup yields nothing, so the generated GUID never survives
      // loading.
      result.setID(id);

      DataStructure instancesDataStructure = dataStructure.getDataStructure("instances");
      // Used only to convert the nested "instances" structure. When that key is absent,
      // setInstances is never called and the field stays null.
      IntegerSet instances = new IntegerSet();
      if ( instancesDataStructure != null )
      {
         instances = instances.convertFromDataStructure( instancesDataStructure );
         result.setInstances( instances );
      }

      PlanProductMultiInstanceBehaviorType planProductMultiInstanceBehaviorType = null;
      String planProductMultiInstanceBehaviorTypeString = dataStructure.getDataStructurePrimitiveValue("type", null);
      if ( planProductMultiInstanceBehaviorTypeString != null )
      {
         // An unknown stored name makes valueOf throw IllegalArgumentException and aborts the
         // load.
         planProductMultiInstanceBehaviorType = PlanProductMultiInstanceBehaviorType.valueOf( planProductMultiInstanceBehaviorTypeString );
      }
      result.setType( planProductMultiInstanceBehaviorType );

      return result;
   }

   @Override
   public DataStructure convertToDataStructure(String id, PlanProductMultiInstanceBehavior obj)
   {
      // Each field is added only when non-null, so a rule with no type produces no "type" key at
      // all.
      DataStructure result = new DataStructure( id, obj.getClass() );

      String objectId = obj.getID();
      if ( objectId != null )
      {
         result.add( new DataStructurePrimitive("id", "String", objectId) );
      }
      PlanProductMultiInstanceBehaviorType planProductMultiInstanceBehaviorType = obj.getType();
      if ( planProductMultiInstanceBehaviorType != null )
      {
         result.add( new DataStructurePrimitive("type", "String", planProductMultiInstanceBehaviorType.name()));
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
         if ( obj instanceof PlanProductMultiInstanceBehavior )
         {
            PlanProductMultiInstanceBehavior inst = (PlanProductMultiInstanceBehavior)obj;

            String id = getID();
            String otherId = inst.getID();
            PlanProductMultiInstanceBehaviorType type = getType();
            PlanProductMultiInstanceBehaviorType otherType = inst.getType();
            IntegerSet instances = getInstances();
            IntegerSet otherInstances = inst.getInstances();

            // All three fields must match, the id included; enum types compare by identity, and
            // the id and instances go through EqualsHelper's null-aware comparison.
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
      // Derived from toString, which prints the class name plus id, type and instances.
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
