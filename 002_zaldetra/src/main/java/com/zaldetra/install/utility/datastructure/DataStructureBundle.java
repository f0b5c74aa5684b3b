package com.zaldetra.install.utility.datastructure;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/*
* This class is high level function class for managing a group of DataStructure items
*/
public class DataStructureBundle implements PublicallyCloneable<DataStructureBundle>, DataStructureConverter<DataStructureBundle>, Serializable, Iterable<DataStructure>
{
   /** Serializable version identifier */
   private static final long serialVersionUID = 1L;

   /** A list of DataStructures contained in this DataStructureBundle */
   private List<DataStructure> dataStructures_ = new ArrayList<DataStructure>();
   
   /**
    * This method returns an unmodifiable List<DataStructure> contained in this DataStructureBundle
    * @return Returns an unmodifiable List<DataStructure> contained in this DataStructureBundle
    */
   public List<DataStructure> getDataStructures()
   {
      List<DataStructure> result = null;
      if( dataStructures_ != null )
      {
         result = Collections.unmodifiableList( dataStructures_ );
      }
      return( result );
   }
   
   public Iterator<DataStructure> iterator()
   {
      // The returned iterator rejects remove, because it comes from the unmodifiable view.
      return( getDataStructures().iterator() );
   }
   
   /**
    * This method returns the DataStructure associated with the passed id
    * @param id The id associated with the DataStructure
    * @return the DataStructure associated with the passed id
    */
   public DataStructure getDataStructure( String id )
   {
      DataStructure result = null;
      Iterator<DataStructure> iter = iterator();
      // Only the first structure with a matching id is returned; a null id matches a structure
      // whose id is null.
      while( result == null && iter.hasNext() )
      {
         DataStructure current = iter.next();
         if( EqualsHelper.nullableEquals( current.getID(), id ) )
         {
            result = current;
         }
      }
      return( result );
   }
   
   /**
    * This method returns the datastructure associated with the passed id or the default provided value if null
    * @param id The id associated with the DataStructure
    * @param defaultValue The default value to use if there is no DataStructure available
    * @return The datastructure associated with the passed id or the default provided value if null
    */
   public DataStructure getDataStructure( String id, DataStructure defaultValue )
   {
      DataStructure result = defaultValue;
      DataStructure dataStructure = getDataStructure( id );
      if( dataStructure != null )
      {
         result = dataStructure;
      }
      return( result );
   }

   /**
    * This method removes the datastructure associated with the passed id
    * @param id the id used to associate with the datastructure
    * @return The DataStructure associated with the passed id
    */
   public DataStructure removeDataStructure( String id )
   {
      DataStructure result = getDataStructure( id );
      if( result != null )
      {
         // Removes by equals rather than by identity, which is the first structure equal to the
         // one found; that may not be the same instance if an earlier structure compares equal.
         removeDataStructure( result );
      }
      return( result );
   }

   /**
    * This method removes the passedd DataStructure
    * @param dataStructure The datastructure to remove
    * @return the Datastructure which was removed
    */
   public DataStructure removeDataStructure( DataStructure dataStructure )
   {
      DataStructure result = null;
      if( dataStructures_.remove( dataStructure ) )
      {
         result = dataStructure;
      }
      return( result );
   }
   
   /**
    * This method sets a DataStructure within this DataStructureBundle if it does not already exist. If
    * a data structure already exists, it will replace the old DataStructure with the passed DataStructure
    * @param dataStructure The DataStructure to either set or replace with.
    * @return the old DataStructure that was replaced with the passed DataStructure, if null no data structure 
    *         was replaced.
    */
   public DataStructure setDataStructure( DataStructure dataStructure )
   {
      DataStructure result = null;
      // A null dataStructure throws NullPointerException here.
      String id = dataStructure.getID();
      Iterator<DataStructure> iter = dataStructures_.iterator();
      boolean done = false;
      int index = 0;
      while( !done && iter.hasNext() )
      {
         DataStructure current = iter.next();
         if( EqualsHelper.nullableEquals( current.getID(), id ) )
         {
            // When an equal structure is already stored, the list is left untouched and null is
            // returned, the same result as a fresh insert, so callers cannot tell those two cases
            // apart by the return value.
            if( !current.equals( dataStructure ) )
            {
               // Uses the counted index rather than the iterator so the replacement keeps its
               // position; index is valid because it is incremented only after the check.
               result = dataStructures_.set( index, dataStructure );
            }
            done = true;
         }
         index = index + 1;
      }
      if( !done )
      {
         dataStructures_.add( dataStructure );
      }
      return( result );
   }

   /**
    * This method sets all DataStructures contained in the provided DataStructureBundle to this DataStructureBundle with overwritting
    * @param dataStructureBundle The provided DataStructureBundle to have all DataStructures from set within this DataStructureBundle
    */
   public void setAll( DataStructureBundle dataStructureBundle )
   {
      setAll( dataStructureBundle, true );
   }
   
   /**
    * This method sets all DataStructures contained in the provided DataStructureBundle to this DataStructureBundle
    * @param dataStructureBundle The provided DataStructureBundle to have all DataStructures from set within this DataStructureBundle
    * @param shouldOverwrite Overwrite existing DataStructure if value is already set
    */
   public void setAll( DataStructureBundle dataStructureBundle, boolean shouldOverwrite )
   {
      if( dataStructureBundle != null )
      {
         Iterator<DataStructure> iter = dataStructureBundle.iterator();
         if( iter != null )
         {
            while( iter.hasNext() )
            {
               DataStructure current = iter.next();
               // Overwrite if desired or if not already set
               if(  shouldOverwrite || getDataStructure( current.getID() ) == null )
               {
                  // The source bundle's instances are stored directly, not copied, so both bundles
                  // share them.
                  setDataStructure( current );
               }
            }
         }
      }
   }
   
   /**
    * This method will get the DataStructure associated with the passed integer id
    * @param index The integer id to lookup
    * @return the datastructure associated with the integer id.
    */
   public DataStructure item( int index )
   {
      // Unlike DataStructure.item, an out-of-range index throws IndexOutOfBoundsException.
      return( getDataStructures().get( index ) );
   }
   
   /**
    * This method returns an integer representing the number of datastructures in this DataStructureBundle
    * @return  an integer representing the number of datastructures in this DataStructureBundle
    */
   public int size()
   {
      return( getDataStructures().size() );
   }
   
   /* (non-Javadoc)
    * @see com.zaldetra.install.utility.datastructure.DataStructureConverter#convertFromDataStructure(com.zaldetra.install.utility.datastructure.DataStructure)
    */
   public DataStructureBundle convertFromDataStructure( DataStructure dataStructure ) throws IncompatibleDataStructureException
   {
      String datatype = dataStructure.getDatatype();
      // The datatype must be exactly this class's name; a null datatype throws
      // NullPointerException rather than IncompatibleDataStructureException.
      if( !datatype.equals( this.getClass().getName() ) )
      {
         throw( new IncompatibleDataStructureException( "Datastructure datatype: " + datatype + " is not compatible with " + this.getClass().getName() ) );
      }
      DataStructureBundle result = new DataStructureBundle();
      List<AbstractDataStructureElement> dataStructureElements = dataStructure.getDataStructureElements();
      for( AbstractDataStructureElement current : dataStructureElements )
      {
         // Primitive children are skipped, so only nested structures are carried over.
         if( current instanceof DataStructure )
         {
            DataStructure currentDataStructure = (DataStructure)current;
            // Each child is cloned through DataStructure.convertFromDataStructure, so the new
            // bundle does not share children with the source.
            result.setDataStructure( currentDataStructure.convertFromDataStructure( currentDataStructure ) );
         }
      }
      return( result );
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.utility.datastructure.DataStructureConverter#convertToDataStructure(java.lang.String, java.lang.Object)
    */
   public DataStructure convertToDataStructure( String id, DataStructureBundle obj )
   {
      DataStructure result = new DataStructure( id, obj.getClass() );
      List<DataStructure> dataStructures = obj.getDataStructures();
      if( dataStructures != null )
      {
         Iterator<DataStructure> iter = dataStructures.iterator();
         while( iter.hasNext() )
         {
            DataStructure current = iter.next();
            // Each child is cloned under its own id, so the result does not share children with
            // the bundle.
            result.add( current.convertToDataStructure( current.getID(), current ) );
         }
      }
      return( result );
   }
   
   /* (non-Javadoc)
    * @see java.lang.Object#clone()
    */
   @Override
   public DataStructureBundle clone()
   {
      DataStructureBundle result = new DataStructureBundle();
      Iterator<DataStructure> iter = iterator();
      while( iter.hasNext() )
      {
         DataStructure current = iter.next();
         // Goes through setDataStructure, so ids repeated in this bundle collapse to one entry in
         // the copy.
         result.setDataStructure( CloneHelper.nullableClone( current ) );
      }
      return( result );
   }

   /* (non-Javadoc)
    * @see java.lang.Object#equals(java.lang.Object)
    */
   @Override
   public boolean equals( Object obj )
   {
      boolean result = false;
      if( obj != null && obj instanceof DataStructureBundle )
      {
         DataStructureBundle dataStructureBundle = (DataStructureBundle)obj;
         List<DataStructure> dataStructures = getDataStructures();
         List<DataStructure> otherDataStructures = dataStructureBundle.getDataStructures();
         if( EqualsHelper.nullableEquals( dataStructures, otherDataStructures ) )
         {
            result = true;
         }
      }
      return( result );
   }
   
   /* (non-Javadoc)
    * @see java.lang.Object#hashCode()
    */
   @Override
   public int hashCode()
   {
      return( toString().hashCode() );
   }

   /* (non-Javadoc)
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      result.append("[");
      result.append("class=" + getClass().getName() );
      // Passes the bundle itself as an Iterable, so the element output depends on how
      // ToStringHelper renders that type; hashCode relies on this text.
      result.append(",elementData=" + ToStringHelper.toString( this ) );
      result.append("]");
      return( result.toString() );
   }

}
