/*
 * Converts between a List of DataStructure and one DataStructure whose children carry the
 * positional ids "[0]", "[1]", and so on. Going to a DataStructure, each item is renamed to its
 * index and added as a child. Coming back, the datatype must name a List class, then children are
 * read back by those ids in order.
 */
package com.zaldetra.install.utility.datastructure;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This converter converts a List of DataStructrures into a DataStructure and vice versa
 */
public class DataStructureListConverter implements DataStructureConverter<List<DataStructure>>
{

   /* (non-Javadoc)
    * @see com.zaldetra.install.utility.datastructure.DataStructureConverter#convertFromDataStructure(com.zaldetra.install.utility.datastructure.DataStructure)
    */
   public List<DataStructure> convertFromDataStructure( DataStructure dataStructure ) throws IncompatibleDataStructureException
   {
      String datatype = dataStructure.getDatatype();
      try
      {
         // An unknown class name raises the same incompatibility exception as a non-List class.
         Class<?> clazz = Class.forName( datatype );
         if( !List.class.isAssignableFrom( clazz ) )
         {
            throw( new IncompatibleDataStructureException( "Datastructure datatype: " + datatype + " is not compatible with " + List.class.getName() ) );
         }
      }
      catch( ClassNotFoundException cnfe )
      {
         throw( new IncompatibleDataStructureException( "Datastructure datatype: " + datatype + " is not compatible with " + List.class.getName() ) );
      }
      List<DataStructure> result = new ArrayList<DataStructure>();
      int index = 0;
      boolean done = false;
      while( !done )
      {
         // Lookup stops at the first missing index, so children "[0]", "[1]", "[3]" yield two
         // items.
         DataStructure child = dataStructure.getDataStructure( "[" + index + "]" );
         if( child == null )
         {
            done = true;
         }
         else
         {
            result.add( child );
         }
         index = index + 1;
      }
      return( result );
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.utility.datastructure.DataStructureConverter#convertToDataStructure(java.lang.String, java.lang.Object)
    */
   public DataStructure convertToDataStructure( String id, List<DataStructure> obj )
   {
      // The datatype records the list's runtime class, such as java.util.ArrayList.
      DataStructure result = new DataStructure( id, obj.getClass() );
      Iterator<DataStructure> iter = obj.iterator();
      int index = 0;
      while( iter.hasNext() )
      {
         DataStructure current = iter.next();
         // This renames the caller's own item, so the passed list sees the new ids.
         current.setID( "[" + index + "]" );
         result.add( current );
         index = index + 1;
      }
      return( result );
   }

}
