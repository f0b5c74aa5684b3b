/*
 * Builds the Informix ALTER TABLE ... ADD CONSTRAINT statement for a unique constraint and makes
 * copies of such statements. getSQLCommand writes the table prefix, then appends the text from
 * createTableConstraintDefinitionClause. That clause lists the delimited columns first, then the
 * constraint name, then any deferrability option. clone builds a new statement from cloned model
 * parts.
 */
package com.zaldetra.install.utility.database.platform.informix.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;
import com.zaldetra.install.utility.database.statement.schema.AddUniqueTableConstraintStatement;

import java.util.Iterator;

public class InformixAddUniqueTableConstraintStatement extends AddUniqueTableConstraintStatement {

   //add the name to the statement
   @Override
   public String getSQLCommand()
   {
      StringBuilder result = new StringBuilder();
      
      Schema schema = this.getSchema();
      Table table = this.getTable();

      
      result.append("ALTER TABLE ");
      // The schema prefix is written only when a schema with a non-null name is set. The schema
      // name is appended as it stands, while the table name goes through
      // handleDelimitingIdentifier.
      if (schema != null && schema.getName() != null) {
         result.append(schema.getName());
         result.append(".");
      }
      result.append(this.getDatabasePlatform().handleDelimitingIdentifier(table.getName()));
      // Example: schema s, table t, columns a and b, and constraint name u_ab produce ALTER TABLE
      // s.t ADD CONSTRAINT UNIQUE ( a, b ) CONSTRAINT u_ab, when the platform adds no delimiters
      // to these identifiers.
      result.append(" ADD CONSTRAINT " + this.createTableConstraintDefinitionClause());
      
      return result.toString();
   }

   /**
    * Creates the 'unique table constraint definition' clause.
    * Informix places the constraint name after the column list.
    * 
    * @return
    * The 'unique table constraint definition' clause.
    */
   @Override
   public String createTableConstraintDefinitionClause()
   {
      StringBuilder result = new StringBuilder();
      
      UniqueTableConstraint uniqueTableConstraint = this.getUniqueTableConstraint();
      String uniqueTableConstraintName = uniqueTableConstraint.getName();
      
      result.append("UNIQUE");
      
      result.append(" ( ");
      Iterator<String> columnsIter = uniqueTableConstraint.getColumns().iterator();
      // A comma is added only when another column follows. One column gives ( a ), and an empty
      // column list gives ( ).
      while (columnsIter.hasNext())
      {
         result.append(this.getDatabasePlatform().handleDelimitingIdentifier(columnsIter.next()));
         if (columnsIter.hasNext())
         {
            result.append(", ");
         }
      }
      result.append(" )"); 
      
      // A null or empty name adds no CONSTRAINT part, so the clause ends at the column list or at
      // the deferrability option.
      if (uniqueTableConstraintName != null && uniqueTableConstraintName.length() > 0)
      {
         result.append(" CONSTRAINT " + uniqueTableConstraintName);
      }      
      
      // The deferrability option is the last part. It is skipped when
      // createConstraintDeferrabilityOptionClause returns null or an empty string.
      String deferrabilityOptionClause = this.createConstraintDeferrabilityOptionClause(uniqueTableConstraint.getDeferrability());
      if (deferrabilityOptionClause != null && deferrabilityOptionClause.length() > 0)
      {
         result.append(" " + deferrabilityOptionClause);
      }
      
      return result.toString();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public InformixAddUniqueTableConstraintStatement clone()
   {
      InformixAddUniqueTableConstraintStatement result = new InformixAddUniqueTableConstraintStatement();

      // Each model part is passed through CloneHelper.nullableClone before it is set on the new
      // instance.
      DatabaseModel databaseModel = CloneHelper.nullableClone(this.getDatabaseModel());
      Catalog catalog = CloneHelper.nullableClone(this.getCatalog());
      Schema schema = CloneHelper.nullableClone(this.getSchema());
      Table table = CloneHelper.nullableClone(this.getTable());
      UniqueTableConstraint uniqueTableConstraint = CloneHelper.nullableClone(this.getUniqueTableConstraint());

      result.setDatabaseModel(databaseModel);
      result.setCatalog(catalog);
      result.setSchema(schema);
      result.setTable(table);
      result.setUniqueTableConstraint(uniqueTableConstraint);

      return result;
   }
   
   
}
