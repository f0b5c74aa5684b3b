package com.zaldetra.install.utility.database.model;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A schema holds its tables and path specifications. Equality compares the tables deeply, in list
 * order.
 */
public class Schema
   implements PublicallyCloneable< Schema >
{
   private String name_;
   private String authorizationIdentifier_;
   /**
    * The constructor does not set this field, so it keeps its default of null.
    */
   private String characterSetName_;
   private List< String > schemaPathSpecifications_;
   private List< Table > tables_;

   /**
    * Constructor.
    */
   public Schema()
   {
      this.name_ = null;
      this.authorizationIdentifier_ = null;
      // Both lists start empty, and their setters turn null into a new empty list, so the add and
      // remove methods never hit a null field.
      this.schemaPathSpecifications_ = new ArrayList< String >();
      this.tables_ = new ArrayList< Table >();
   }

   /**
    * This getter method returns the name.
    *
    * @return name.
    */
   public String getName()
   {
      return name_;
   }

   /**
    * This setter method sets the name. There is no requirement to
    * call this method.
    *
    * @param name_
    * A name.
    */
   public void setName(String name_)
   {
      this.name_ = name_;
   }

   /**
    * This getter method returns the authorizationIdentifier.
    *
    * @return authorizationIdentifier.
    */
   public String getAuthorizationIdentifier()
   {
      return authorizationIdentifier_;
   }

   /**
    * This setter method sets the authorizationIdentifier. There
    * is no requirement to call this method.
    *
    * @param authorizationIdentifier_
    * An authorization identifier.
    */
   public void setAuthorizationIdentifier(String authorizationIdentifier_)
   {
      this.authorizationIdentifier_ = authorizationIdentifier_;
   }

   /**
    * This getter method returns the characterSetName.
    *
    * @return characterSetName.
    */
   public String getCharacterSetName()
   {
      return characterSetName_;
   }

   /**
    * This setter method sets the characterSetName. There is no
    * requirement to call this method.
    *
    * @param characterSetName_
    * A characterSetName.
    */
   public void setCharacterSetName(String characterSetName_)
   {
      this.characterSetName_ = characterSetName_;
   }

   /**
    * This getter method returns the schemaPathSpecifications.
    *
    * @return schemaPathSpecifications | null.
    */
   public List< String > getSchemaPathSpecifications()
   {
      // Unlike getTables, this returns the live list, so callers can change the schema's path
      // specifications through it.
      return schemaPathSpecifications_;
   }

   /**
    * This setter method sets the schemaPathSpecification. There
    * is no requirement to call this method.
    *
    * @param schemaPathSpecifications_
    * A schemaPathSpecification.
    */
   public void setSchemaPathSpecifications(
      List< String > schemaPathSpecifications_
   )
   {
      // The caller's list is kept rather than copied, so later changes the caller makes to it show
      // up in this schema.
      this.schemaPathSpecifications_ = schemaPathSpecifications_;

      if (this.schemaPathSpecifications_ == null)
      {
         this.schemaPathSpecifications_ = new ArrayList< String >();
      }
   }

   /**
    * This method adds an schema path specification. There is no requirement
    * to call this method.
    *
    * @param schemaPathSpecification_
    * A schema path specification to be added.
    */
   public void addSchemaPathSpecification(String schemaPathSpecification_)
   {
      this.schemaPathSpecifications_.add(schemaPathSpecification_);
   }

   /**
    * This method removes an schema path specification. There is no requirement
    * to call this method.
    *
    * @param schemaPathSpecification_
    * A schema path specification to be removed.
    */
   public void removeSchemaPathSpecification(String schemaPathSpecification_)
   {
      this.schemaPathSpecifications_.remove(schemaPathSpecification_);
   }

   /**
    * This getter method returns the tables.
    *
    * @return tables | null.
    */
   public List< Table > getTables()
   {
      // Declare.
      List< Table > result;

      // Initialize.
      result = null;

      if (tables_ != null)
      {
         result =
            Collections.unmodifiableList(tables_);
      }

      // Return result.
      return result;
   }

   /**
    * This setter method sets the tables. There is no requirement to call
    * this method.
    *
    * @param tables_
    * A tables.
    */
   public void setTables(List< Table > tables_)
   {
      // The caller's list is kept as is, and null becomes an empty list. Because of this,
      // getTables never actually returns null.
      this.tables_ = tables_;

      if (this.tables_ == null)
      {
         this.tables_ = new ArrayList< Table >();
      }
   }

   /**
    * This method adds a table. There is no requirement to call
    * this method.
    *
    * @param table_
    * A table to be added.
    */
   public void addTable(Table table_)
   {
      this.tables_.add(table_);
   }

   /**
    * This method removes a table. There is no requirement to call
    * this method.
    *
    * @param table_
    * A table to be removed.
    */
   public void removeTable(Table table_)
   {
      // Removal relies on Table.equals, so the first table that is structurally equal is removed,
      // not necessarily the same instance.
      this.tables_.remove(table_);
   }

   /**
    * This method returns the first table with the given name_.
    *
    * @param name_
    * Name.
    *
    * @param ignoreCase_
    * Flag representing if this method should ignore case for this value.
    * If this is set to true this method will ignore case for the find.
    * Otherwise, this method will not ignore case (case sensitive).
    *
    * @return
    * A table with the given name_ | null.
    */
   public Table findTable(
      String name_,
      boolean ignoreCase_
   )
   {
      // Declare.
      Table result;
      Iterator< Table > tablesIter;
      Table table;
      List< Table > tables;

      // Initialize.
      result = null;
      tables = this.getTables();

      if (tables != null)
      {
         tablesIter = tables.iterator();

         // The loop stops at the first match, so when duplicate names exist the earlier table in
         // list order wins. A null name_ finds a table whose name is null.
         while (
            (result == null)
            && tablesIter.hasNext()
         )
         {
            // Get the Table.
            table = tablesIter.next();

            // The case flag is tested on every pass. Both branches do the same thing except for
            // how the names are compared.
            if (ignoreCase_)
            {
               // Filter on name by ignoring case.
               if (
                  EqualsHelper.nullableEqualsIgnoreCase(name_, table.getName())
               )
               {
                  result = table;
               }
            }
            else
            {
               // Filter on name with regard to case.
               if (
                  EqualsHelper.nullableEquals(name_, table.getName())
               )
               {
                  result = table;
               }
            }
         }
      }

      // Return result.
      return result;
   }

   /**
    * This method clones this Schema.
    *
    * @return
    * Cloned instance.
    */
   public Schema clone()
   {
      // Declare.
      Schema result;

      String name;
      String authorizationIdentifier;
      String characterSetName;
      List< String > schemaPathSpecifications;
      List< Table > tables;

      // Initialize.
      result = new Schema();

      name = CloneHelper.nullableClone(this.getName());
      authorizationIdentifier =
         CloneHelper.nullableClone(this.getAuthorizationIdentifier())
      ;
      characterSetName = CloneHelper.nullableClone(this.getCharacterSetName());
      schemaPathSpecifications =
         CloneHelper.nullableCloneString(this.getSchemaPathSpecifications())
      ;
      // Tables are cloned through CloneHelper, and the path specifications through its string
      // variant. The new schema therefore never shares the source's lists.
      tables = CloneHelper.nullableClone(this.getTables());

      // Assemble.
      result.setName(name);
      result.setAuthorizationIdentifier(authorizationIdentifier);
      result.setCharacterSetName(characterSetName);
      result.setSchemaPathSpecifications(schemaPathSpecifications);
      result.setTables(tables);

      // Return result.
      return result;
   }

   /**
    * This method determines if this Schema is
    * equal to a different Object.  This method <b><u>WILL</u></b>
    * differentiate objects with different names.  If you wish to not
    * consider the name, then use the method:
    * {@link Schema#equalsIgnoreName(Schema)}.
    *
    * @param obj_
    * Object to compare against.
    *
    * @return
    * If equal, returns true; otherwise false.
    */
   public boolean equals(Object obj_)
   {
      // Declare.
      boolean result;

      Schema schema;

      String name;
      String otherName;

      // Initialize.
      result = false;

      if (
         (obj_ != null)
         && (obj_ instanceof Schema)
      )
      {
         schema = (Schema)obj_;

         name = this.getName();
         otherName = schema.getName();

         // The name is compared here and nowhere else. equalsIgnoreName covers the rest, including
         // every table in order.
         if (
            EqualsHelper.nullableEquals(name, otherName)
            && this.equalsIgnoreName(schema)
         )
         {
            result = true;
         }
      }

      // Return result.
      return result;
   }

   /**
    * This method determines if this Schema is equal
    * to a different Schema but disregarding the schema name.
    *
    * @param schema_
    * Schema to compare against.
    *
    * @return
    * If equal, returns true; otherwise false.
    */
   public boolean equalsIgnoreName(
      Schema schema_
   )
   {
      // Declare.
      boolean result;

      String authorizationIdentifier;
      String characterSetName;
      List< String > schemaPathSpecifications;
      List< Table > tables;

      String otherAuthorizationIdentifier;
      String otherCharacterSetName;
      List< String > otherSchemaPathSpecifications;
      List< Table > otherTables;

      // Initialize.
      result = false;

      if (schema_ != null)
      {
         authorizationIdentifier =
            this.getAuthorizationIdentifier()
         ;
         characterSetName =
            this.getCharacterSetName()
         ;
         schemaPathSpecifications =
            this.getSchemaPathSpecifications()
         ;
         tables =
            this.getTables()
         ;

         otherAuthorizationIdentifier =
            schema_.getAuthorizationIdentifier()
         ;
         otherCharacterSetName =
            schema_.getCharacterSetName()
         ;
         otherSchemaPathSpecifications =
            schema_.getSchemaPathSpecifications()
         ;
         otherTables =
            schema_.getTables()
         ;

         // The table lists are compared element by element with Table.equals, in order. The same
         // tables in a different order make the schemas unequal.
         if (
            EqualsHelper.nullableEquals(
               authorizationIdentifier,
               otherAuthorizationIdentifier
            )
            && EqualsHelper.nullableEquals(characterSetName, otherCharacterSetName)
            && EqualsHelper.nullableEquals(
               schemaPathSpecifications,
               otherSchemaPathSpecifications
            )
            && EqualsHelper.nullableEquals(tables, otherTables)
         )
         {
            result = true;
         }
      }

      // Return result.
      return result;
   }

   /**
    * This method returns a hash code for this Schema.
    *
    * @return
    * A hash code.
    */
   public int hashCode()
   {
      // toString covers every field that equals compares, so equal schemas produce the same hash.
      // Building the string walks every table, which can be costly for large schemas.
      return this.toString().hashCode();
   }

   /**
    * This method returns a String representation of this
    * Schema.
    *
    * @return
    * A String representation.
    */
   public String toString()
   {
      // Declare
      StringBuilder result;

      // Initialize.
      result = new StringBuilder();

      // Assemble.
      result.append("[");
      result.append("class=" + this.getClass().getName());
      result.append(",name=" + this.getName());
      result.append(",authorizationIdentifier=" + this.getAuthorizationIdentifier());
      result.append(",characterSetName=" + this.getCharacterSetName());
      result.append(",schemaPathSpecification=" + ToStringHelper.toString(this.getSchemaPathSpecifications()));
      result.append(",tables=" + ToStringHelper.toString(this.getTables()));

      result.append("]");

      // Return result.
      return result.toString();
   }
}
