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
import java.util.ListIterator;

/**
 * This class represents the concept of anything that can be logically stored within a datastructure
 */
public class DataStructure extends AbstractDataStructureElement implements PublicallyCloneable<DataStructure>, DataStructureConverter<DataStructure>, Serializable
{
   /** Serializable version identifier */
   private static final long serialVersionUID = 1L;

   /**
    * This method converts the passed 'datatype' to equivalent safe XML alternative
    * @param datatype The 'datatype' to convert
    * @return The converted 'datatype'
    */
   public static String convertToSafeXMLDatatype( String datatype )
   {
      String result = datatype;
      if( result != null )
      {
         // Replace the '<' and '>' characters, which are special within XML, with '[' and ']'
         result = result.replace('<', '[' );
         result = result.replace('>', ']' );
      }
      return( result );
   }
   
   /**
    * Thus method converts the passed 'datatype' from the equivalent safe XML equivalent back to standard Java 
    * datatype 
    * @param datatype The 'datatype' to convert
    * @return  The converted 'datatype'
    */
   public static String convertFromSafeXMLDatatype( String datatype )
   {
      String result = datatype;
      if( result != null )
      {
         result = result.replace( '[', '<' );
         result = result.replace( ']', '>' );
         // Restores array suffixes after the bracket swap above: "String[]" became "String<>" and
         // is turned back to "String[]", while "List[String]" becomes "List<String>". A type
         // written with real square brackets is otherwise indistinguishable, which is why this
         // extra pass is needed.
         result = result.replaceAll("<>", "[]");
      }
      return( result );
   }
   
   /** The elements stored in this data structure */
   private List<AbstractDataStructureElement> elements_ = new ArrayList<AbstractDataStructureElement>();

   /**
    * This constructor will construct a new <code>DataStructure</code> with the passed 'id' and datatype
    * @param id The 'id' of this <code>DataStructure</code>
    * @param datatype The 'datatype' of this <code>DataStructure</code>
    */
   public DataStructure( String id, Class<?> datatype )
   {
      // Stores the binary class name, e.g. "java.util.ArrayList", which is the form Class.forName
      // in DataStructureListConverter expects.
      this( id, datatype.getName() );
   }

   /**
    * This method constructs a new <code>DataStructure</code> with the passed 'id' and 'datatype'
    * @param id The 'id' of this <code>DataStructure</code>
    * @param datatype The 'datatype' of this <code>DataStructure</code>
    */
   public DataStructure( String id, String datatype )
   {
      super( id, datatype );
   }

   /**
    * This method constructs a new <code>DataStructure</code> with the passed 'id', 'datatype', and 
    * 'datatypeArguments'
    * @param id The 'id' of this <code>DataStructure</code>
    * @param datatype The 'datatype' of this <code>DataStructure</code>
    * @param datatypeArguments The datatype specific arguments for this <code>DataStructure</code>
    */
   public DataStructure( String id, String datatype, String[] datatypeArguments )
   {
      super( id, datatype, datatypeArguments );
   }
   
   /**
    * This method adds the passed 'dataStructureElement' to the contents of this <code>DataStructure</code>
    * @param dataStructureElement The <code>AbstractDataStructureElement</code> to add to this <code>DataStructure</code>
    * @return If this <code>DataStructure</code> was successfully changed
    */
   public boolean add( AbstractDataStructureElement dataStructureElement )
   {
      // Appends without checking the id, so duplicates can exist; lookups by key then see only the
      // first one in list order.
      return( elements_.add( dataStructureElement ) );
   }

   /**
    * This method returns an unmodifiable <code>java.util.List</code> of the <code>AbstractDataStructureElement</code>'s containing within this <code>DataStructure</code>
    * @return An unmodifiable <code>java.util.List</code> of the <code>AbstractDataStructureElement</code>'s containing within this <code>DataStructure</code>
    */
   public List<AbstractDataStructureElement> getDataStructureElements()
   {
      List<AbstractDataStructureElement> result = null;
      if( elements_ != null )
      {
         // The view reflects later adds and removes on this structure but rejects changes made
         // through it.
         result = Collections.unmodifiableList( elements_ );
      }
      return( result );
   }
   
   /**
    * This method returns an unmodifiable <code>java.util.Iterator</code> of the <code>AbstractDataStructureElement</code>'s contained within this <code>DataStructure</code>
    * @return An unmodifiable <code>java.util.Iterator</code> of the <code>AbstractDataStructureElement</code>'s contained within this <code>DataStructure</code>
    */
   public Iterator<AbstractDataStructureElement> iterator()
   {
      return( getDataStructureElements().iterator() );
   }
   
   /**
    * This method gets the <code>AbstractDataStructureElement</code> associated with the passed 'key' contained in this <code>DataStructure</code>
    * @param key The 'key' of the <code>AbstractDataStructureElement</code> we are attempting to get
    * @return The <code>AbstractDataStructureElement</code> associated with the passed 'key' contained in this <code>DataStructure</code>
    */
   public AbstractDataStructureElement get( String key )
   {
      AbstractDataStructureElement result = null;
      Iterator<AbstractDataStructureElement> iter = iterator();
      // Stops at the first match, so with duplicate ids the earliest added element wins; a null
      // key matches an element whose id is null.
      while( iter.hasNext() && result == null )
      {
         AbstractDataStructureElement current = iter.next();
         if( EqualsHelper.nullableEquals( current.getID(), key ) )
         {
            result = current;
         }
      }
      return( result );
   }
   
   /**
    * This method gets the <code>DataStructure</code> associated with the passed 'key' contained in this <code>DataStructure</code>
    * @param key The 'key' of the <code>DataStructure</code> we are attempting to get
    * @return The <code>DataStructure</code> associated with the passed 'key' contained in this <code>DataStructure</code>
    */
   public DataStructure getDataStructure( String key )
   {
      // Throws ClassCastException if the element with this key is a primitive rather than a
      // DataStructure.
      return( (DataStructure)get( key ) );
   }

   /**
    * This method gets the <code>DataStructurePrimitive</code> associated with the passed 'key' contained in this <code>DataStructure</code>
    * @param key The 'key' of the <code>DataStructurePriumitive</code> we are attempting to get
    * @return  The <code>DataStructurePrimitive</code> associated with the passed 'key' contained in this <code>DataStructure</code>
    */
   public DataStructurePrimitive getDataStructurePrimitive( String key )
   {
      // Throws ClassCastException if the element with this key is a nested DataStructure.
      return( (DataStructurePrimitive)get( key ) );
   }

   /**
    * This method gets the <code>DataStructurePrimitive</code> associated with the passed 'key' contained in this <code>DataStructure</code> as <code>java.lang.String</code>
    * @param key The 'key' of the <code>DataStructurePriumitive</code> we are attempting to get
    * @param defaultValue The default value to return if unable to retrieve the <code>DataStructurePrimitive</code>
    * @return  The <code>DataStructurePrimitive</code> associated with the passed 'key' contained in this <code>DataStructure</code> as <code>java.lang.String</code>
    */
   public String getDataStructurePrimitiveValue( String key, String defaultValue )
   {
      String result = defaultValue;
      DataStructurePrimitive dataStructurePrimitive = getDataStructurePrimitive( key );
      if( dataStructurePrimitive != null )
      {
         // A primitive that is present but holds a null value yields null, not the default.
         result = dataStructurePrimitive.getValue();
      }
      return( result );
   }
   
   /**
    * This method associates the passed 'DataStructureElement' with this <code>DataStructure</code>
    * @param dataStructureElement The <code>AbstractDataStructureElement</code> to be associated with this <code>DataStructure</code>
    */
   public void set( AbstractDataStructureElement dataStructureElement )
   {
      if( dataStructureElement != null )
      {
         String key = dataStructureElement.getID();
         ListIterator<AbstractDataStructureElement> listIter = elements_.listIterator();
         boolean found = false;
         while( listIter.hasNext() && !found )
         {
            AbstractDataStructureElement current = listIter.next();
            if( EqualsHelper.nullableEquals( current.getID(), key ) )
            {
               // Replaces in place so the element keeps its position; only the first element with
               // a matching id is replaced, and any later duplicates stay.
               listIter.set( dataStructureElement );
               found = true;
            }
         }
         if( !found )
         {
            add( dataStructureElement );
         }
      }
   }
   
   /**
    * This method associates the passed 'DataStructureElement' with this <code>DataStructure</code> if not already set
    * @param dataStructureElement The <code>AbstractDataStructureElement</code> to be set if not already set in this <code>DataStructure</code>
    */
   public void setIfNotAlreadySet( AbstractDataStructureElement dataStructureElement )
   {
      // A null element is ignored here, while add would append it.
      if( dataStructureElement != null )
      {
         AbstractDataStructureElement current = get( dataStructureElement.getID() );
         if( current == null )
         {
            add( dataStructureElement );
         }
      }
   }
   
   /**
    * This element will remove the passed 'dataStructureElement' from the <code>DataStructure</code>
    * @param dataStructureElement THe <code>AbstractDataStructureElement</code> to remove
    */
   public void remove( AbstractDataStructureElement dataStructureElement )
   {
      elements_.remove( dataStructureElement );
   }
   
   /**
    * This method removes the <code>AbstractDataStructureElement</code> associated with the passed 'index' in the
    * contents of this <code>DataStructure</code>
    * @param index The index of the <code>AbstractDataStructureElement</code> to remove
    */
   public void remove( int index )
   {
      // Unlike item, an out-of-range index throws IndexOutOfBoundsException here.
      elements_.remove( index );
   }

   /**
    * This method removes the <code>AbstractDataStructureElement</code> contained in this <code>DataStructure</code> associated with the passsed 'key'
    * @param key The 'key' of the <code>AbstractDataStructureElement</code> to remove
    */
   public void remove( String key )
   {
      ListIterator<AbstractDataStructureElement> listIter = elements_.listIterator();
      boolean found = false;
      while( listIter.hasNext() && !found )
      {
         AbstractDataStructureElement current = listIter.next();
         if( EqualsHelper.nullableEquals( current.getID(), key ) )
         {
            // Removes only the first element with a matching id; duplicates with the same id
            // remain.
            listIter.remove();
            found = true;
         }
      }
   }
   
   /**
    * This method returns the <code>AbstractDataStructureElement</code> associated with the passced 'index' contained within this <code>DataStructure</code>
    * @param index The index of the <code>AbstractDataStructureElement</code> to get
    * @return the <code>AbstractDataStructureElement</code> associated with the passced 'index' contained within this <code>DataStructure</code>
    */
   public AbstractDataStructureElement item( int index )
   {
      AbstractDataStructureElement result = null;
      List<AbstractDataStructureElement> elements = getDataStructureElements();
      // Out-of-range or negative indexes return null instead of throwing.
      if( index >= 0 && elements != null && elements.size() > index )
      {
         result = elements.get( index );
      }
      return( result );
   }
   
   /**
    * This method returns the size of this <code>DataStructure</code>
    * @return The size of this <code>DataStructure</code>
    */
   public int size()
   {
      return( getDataStructureElements().size() );
   }

   /* (non-Javadoc)
    * @see com.zaldetra.install.utility.datastructure.DataStructureConverter#convertFromDataStructure(com.zaldetra.install.utility.datastructure.DataStructure)
    */
   public DataStructure convertFromDataStructure( DataStructure dataStructure ) throws IncompatibleDataStructureException
   {
      return( CloneHelper.nullableClone( dataStructure ) );
   }
   
   /* (non-Javadoc)
    * @see com.zaldetra.install.utility.datastructure.DataStructureConverter#convertToDataStructure(java.lang.String, java.lang.Object)
    */
   public DataStructure convertToDataStructure( String id, DataStructure obj )
   {
      // The copy is renamed, so the passed structure keeps its own id.
      DataStructure result = CloneHelper.nullableClone( obj );
      if( result != null )
      {
         result.setID( id );
      }
      return( result );
   }

   /* (non-Javadoc)
    * @see java.lang.Object#clone()
    */
   @Override
   public DataStructure clone()
   {
      String id = CloneHelper.nullableClone( getID() );
      String datatype = CloneHelper.nullableClone( getDatatype() );
      // Copies the arguments array so the clone does not share it with this structure.
      String[] datatypeArguments = CloneHelper.nullableClone( getDatatypeArguments() );
      DataStructure result = new DataStructure( id, datatype, datatypeArguments );
      Iterator<AbstractDataStructureElement> iter = iterator();
      while( iter.hasNext() )
      {
         AbstractDataStructureElement current = iter.next();
         // Any element that is not a primitive is cast to DataStructure, so another subclass of
         // AbstractDataStructureElement would throw ClassCastException here.
         if( current instanceof DataStructurePrimitive )
         {
            result.add( CloneHelper.nullableClone( (DataStructurePrimitive)current ) );
         }
         else
         {
            result.add( CloneHelper.nullableClone( (DataStructure)current ) );
         }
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
      if( obj != null && obj instanceof DataStructure )
      {
         DataStructure dataStructure = (DataStructure)obj;
         String id = getID();
         String otherId = dataStructure.getID();
         String datatype = getDatatype();
         String otherDatatype = dataStructure.getDatatype();
         String[] datatypeArguments = getDatatypeArguments();
         String[] otherDatatypeArguments = dataStructure.getDatatypeArguments();
         List<AbstractDataStructureElement> elements = getDataStructureElements();
         List<AbstractDataStructureElement> otherElements = dataStructure.getDataStructureElements();
         // Elements are compared in order, so two structures holding the same elements in a
         // different order are not equal.
         if( EqualsHelper.nullableEquals( id, otherId ) &&  EqualsHelper.nullableEquals( datatype, otherDatatype )
              && EqualsHelper.nullableEquals( datatypeArguments, otherDatatypeArguments ) 
              && EqualsHelper.nullableEquals( elements, otherElements ) )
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
      // Built from toString so that structures equal by id, datatype, arguments and elements hash
      // alike, assuming ToStringHelper renders equal contents the same way; the cost is a full
      // string build on every call.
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
      result.append("id=" + getID() );
      result.append(",datatype=" + getDatatype() );
      result.append(",datatypeArguments=" + ToStringHelper.toString( getDatatypeArguments() ) );
      result.append(",dataStructureElements=" + ToStringHelper.toString( getDataStructureElements() ) );
      result.append("]");
      return( result.toString() );
   }

}
