package com.zaldetra.install.utility.datastructure;

/**
 * This Interface represents a converting object which can convert DataStructures to other objects
 */
public interface DataStructureConverter<T>
{
   /**
    * This method accepts a DataStructure and generates a specific object based on that DataStructure representing the subclass
    * @param dataStructure The DataStructure to use to create a new specific subclass
    * @return A new subclass based on the passed DataStructure
    * @throws IncompatibleDataStructureException When the passed DataStructure is incompatible with the going conversion
    */
   public T convertFromDataStructure( DataStructure dataStructure ) throws IncompatibleDataStructureException;
   
   /**
    * This method takes the passed id and obj and generates a new DataStructure representing the passed object
    * @param id The ID of the DataStructure
    * @param obj The Object the new DataStructure will represent
    * @return A new DataStructure representing the passed object
    */
   public DataStructure convertToDataStructure( String id, T obj );

}
