/*
 * Supplies Informix statement objects in place of the generic ones from SchemaStatementBuilder.
 * Every getter overridden here returns a new instance on each call. Callers such as the
 * drop-default and set-default statements fetch an add-column statement and then set its platform,
 * model, catalog, schema, table and column, so each caller configures its own object. Getters not
 * overridden here keep the base class behaviour.
 */
package com.zaldetra.install.utility.database.platform.informix.statement.schema;

import com.zaldetra.install.utility.database.statement.schema.AddCheckTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.AddColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.AddForeignKeyTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.AddPrimaryKeyTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.AddUniqueTableConstraintStatement;
import com.zaldetra.install.utility.database.statement.schema.DropColumnDefaultStatement;
import com.zaldetra.install.utility.database.statement.schema.DropColumnStatement;
import com.zaldetra.install.utility.database.statement.schema.SchemaStatementBuilder;
import com.zaldetra.install.utility.database.statement.schema.SetColumnDefaultStatement;

public class InformixSchemaStatementBuilder extends SchemaStatementBuilder {

   /**
    * The declared return type stays the generic statement type, so callers work with the base API
    * while the Informix subclass supplies the SQL text.
    */
   @Override
   public AddCheckTableConstraintStatement getAddCheckTableConstraintStatement() {
      return new InformixAddCheckTableConstraintStatement();
   }

   @Override
   public AddForeignKeyTableConstraintStatement getAddForeignKeyTableConstraintStatement() {
      return new InformixAddForeignKeyTableConstraintStatement();
   }

   @Override
   public AddPrimaryKeyTableConstraintStatement getAddPrimaryKeyTableConstraintStatement() {
      return new InformixAddPrimaryKeyTableConstraintStatement();
   }

   @Override
   public AddUniqueTableConstraintStatement getAddUniqueTableConstraintStatement() {
      return new InformixAddUniqueTableConstraintStatement();
   }

   @Override
   public DropColumnStatement getDropColumnStatement() {
      return new InformixDropColumnStatement();
   }
   
   @Override
   public DropColumnDefaultStatement getDropColumnDefaultStatement() {
      return new InformixDropColumnDefaultStatement();
   }
   
   /**
    * The Informix drop-default and set-default statements call getAddColumnStatement on their
    * schema statement builder to render the definition that follows MODIFY. When this builder is
    * the one in use, they get an InformixAddColumnStatement.
    */
   @Override
   public AddColumnStatement getAddColumnStatement() {
      return new InformixAddColumnStatement();
   }
   
   @Override
   public SetColumnDefaultStatement getSetColumnDefaultStatement() {
      // Returns the statement that restates a column with a new default under MODIFY.
      return new InformixSetColumnDefaultStatement();
   }
   
   
   
   
   
}
