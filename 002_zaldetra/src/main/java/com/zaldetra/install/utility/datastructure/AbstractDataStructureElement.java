package com.zaldetra.install.utility.datastructure;

/**
 * This class represents an abstract version of the concept of a DataStructure Element
 */
public abstract class AbstractDataStructureElement 
{
   /** The attribute name associated with this datastructures id */
   private String id_;
   
   /** The attribute name associated with this datastructures datatype */
   private String datatype_;
   
   /** The datatype specific arguments for this datastructures */
   private String[] datatypeArguments_;
   
   /**
    * This method constructs a new <code>AbstractDataStructureElement</code> with the passed 
    * 'id' and 'datatype'
    * @param id The 'id' of this datastructure
    * @param datatype The 'datatype' of this datastructure
    */
   public AbstractDataStructureElement( String id, String datatype )
   {
      // Passing null leaves the datatype arguments unset, so getDatatypeArguments returns null
      // rather than an empty array for elements built this way.
      this( id, datatype, null );
   }
   
   /**
    * This method constructs a new <code>AbstractDataStructureElement</code> with the passed 
    * 'id', 'datatype', and 'datatypeArguments'
    * @param id The 'id' of this datastructure
    * @param datatype The 'datatype' of this datastructure
    * @param datatypeArguments The datatype specific arguments for this datastructure
    */
   public AbstractDataStructureElement( String id, String datatype, String[] datatypeArguments )
   {
      super();
      id_ = id;
      datatype_ = datatype;
      // The array is stored by reference; later changes to the caller's array show through this
      // element, and DataStructure.equals and toString read it as it stands.
      datatypeArguments_ = datatypeArguments;
   }
   
   /**
    * This method returns this data structure 'id'
    * @return This data structure 'id'
    */
   public String getID()
   {
      return( id_ );
   }
   
   /**
    * This method allows for changing this data structure 'id'
    * @param id This data structure 'id'
    */
   public void setID( String id )
   {
      // Changing the id of an element already held in a DataStructure changes which key get, set
      // and remove will match it by, since those lookups read the id on each call.
      id_ = id;
   }
   
   /**
    * This method returns this data structure 'datatype'
    * @return This data structure 'datatype'
    */
   public String getDatatype()
   {
      return( datatype_ );
   }
   
   /**
    * This method allows for setting this data structures 'datatype'
    * @param datatype The data structures new 'datatype'
    */
   public void setDatatype( String datatype )
   {
      datatype_ = datatype;
   }
   
   /**
    * This method returns this data structures datatype specific arguments
    * @return  This data structures datatype specific arguments
    */
   public String[] getDatatypeArguments()
   {
      // Returns the stored array itself, so a caller writing into it alters this element.
      return( datatypeArguments_ );
   }
   
   /**
    * This method allows for setting this data structures 'datatypeArguments'
    * @param datatypeArguments The data structures new 'datatypeArguments'
    */
   public void setDatatypeArguments( String[] datatypeArguments )
   {
      datatypeArguments_ = datatypeArguments;
   }

}
