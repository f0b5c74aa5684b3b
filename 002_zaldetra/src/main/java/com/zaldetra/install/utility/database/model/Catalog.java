/*
 * Models a database catalog as a name plus an ordered list of schemas. Callers read the schemas
 * through a read-only view and change them only through addSchema, removeSchema or setSchemas,
 * while findSchema scans that list by name. Equality compares the name and the schema lists, and
 * the hash is taken from the toString text.
 */
package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Catalog implements PublicallyCloneable<Catalog>
{
   private String         name_    = null;
   /**
    * Never null: it starts as an empty list, and setSchemas replaces null with a new empty one, so
    * addSchema and removeSchema need no null check.
    */
   private List<Schema>   schemas_ = new ArrayList<Schema>();
   
   public Catalog()
   {
      super();
   }
   
   public String getName()
   {
      return(name_);
   }
   
   public void setName(String name)
   {
      name_ = name;
   }
   
   /**
    * Wraps the live list, so later addSchema calls show through the returned view, but changing
    * the view directly throws UnsupportedOperationException.
    */
   public List<Schema> getSchemas()
   {
      List<Schema> result = null;
      
      if(schemas_ != null)
         result = Collections.unmodifiableList(schemas_);
      return(result);
   }
   
   public void setSchemas(List<Schema> schemas)
   {
      // Keeps the caller's list itself rather than a copy, so changes the caller makes to it
      // afterwards also alter this catalog.
      schemas_ = schemas;
      if(schemas_ == null)
         schemas_ = new ArrayList<Schema>();
   }
   
   public void addSchema(Schema schema)
   {
      schemas_.add(schema);
   }

   public void removeSchema(Schema schema)
   {
      schemas_.remove(schema);
   }
   
   /**
    * Linear scan that returns the first schema whose name matches, or null when none does; the
    * loop stops as soon as result is set, so later schemas with the same name are never reached.
    */
   public Schema findSchema(String schemaName,
                            boolean ignoreCase)
   {
      Schema result = null;

      List<Schema> schemas = getSchemas();
      if(schemas != null)
      {
         Iterator<Schema> schemasIter = schemas.iterator();
         while((result == null) && schemasIter.hasNext())
         {
            Schema schema = schemasIter.next();
            if(ignoreCase)
            {
               if(EqualsHelper.nullableEqualsIgnoreCase(schemaName, schema.getName()))
                  result = schema;
            }
            else
            {
               if(EqualsHelper.nullableEquals(schemaName, schema.getName()))
                  result = schema;
            }
         }
      }
      return(result);
   }
   
   public Catalog clone()
   {
      Catalog result = new Catalog();
      
      String        name    = CloneHelper.nullableClone(getName());
      // Receives the unmodifiable view from getSchemas; the clone's setSchemas then stores
      // whatever list CloneHelper returns.
      List<Schema>  schemas = CloneHelper.nullableClone(getSchemas());

      result.setName(name);
      result.setSchemas(schemas);
      return(result);
   }
   
   public boolean equals(Object obj)
   {
      boolean result = false;
      
      if((obj != null) && (obj instanceof Catalog))
      {
         Catalog catalog = (Catalog)obj;

         String      name      = getName();
         String      otherName = catalog.getName();

         if(EqualsHelper.nullableEquals(name, otherName))
         {
            if(equalsIgnoreName(catalog))
               result = true;
         }
      }
      return(result);
   }
   
   /**
    * Leaves the names out so that two catalogs holding the same schemas can be matched; equals
    * adds the name check on top of this.
    */
   public boolean equalsIgnoreName(Catalog catalog)
   {
      boolean result = false;
      
      if(catalog != null)
      {
         List<Schema>  schemas       = getSchemas();
         List<Schema>  otherSchemas  = catalog.getSchemas();

         if(EqualsHelper.nullableEquals(schemas, otherSchemas))
            result = true;
      }
      return(result);
   }
   
   public int hashCode()
   {
      // Depends on every field that toString prints, so the hash changes whenever the name or the
      // schemas change.
      return(toString().hashCode());
   }
   
   public String toString()
   {
      StringBuilder result = new StringBuilder();
      
      result.append("[");

         result.append("class=" + getClass().getName());

         result.append(",name=" + getName());
         result.append(",schemas=" + ToStringHelper.toString(getSchemas()));

      result.append("]");
      return(result.toString());
   }
}
