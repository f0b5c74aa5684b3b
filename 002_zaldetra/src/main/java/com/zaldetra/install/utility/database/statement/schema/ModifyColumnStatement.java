/*
 * Builds an ALTER TABLE ... MODIFY statement that changes an existing column to match a target
 * definition, and applies the same change to the in-memory model. setColumn records a snapshot of
 * the column as it was when given, and setNextColumn supplies the target. getSQLCommand renders
 * the target's definition through an AddColumnStatement from the schema statement builder, keeping
 * the current column's name. updateModel then copies the target's attributes onto the live column,
 * so calling getSQLCommand after updateModel makes the nullability comparison see equal
 * constraints and drop the nullability clause. Equality and hashing ignore the snapshot.
 */
package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckColumnConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.ForeignKeyColumnConstraint;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.PrimaryKeyColumnConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueColumnConstraint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class ModifyColumnStatement extends AbstractColumnStatement {
    //--------------------------------------------------------------------------
    // Private Properties
    //--------------------------------------------------------------------------

    private Column originalColumn_;
    /**
     * Target definition for the column. Both getSQLCommand and updateModel dereference it, so it
     * must be set before either runs.
     */
    private Column nextColumn_;

    //--------------------------------------------------------------------------
    // Getter/Setter Methods
    //--------------------------------------------------------------------------

    /**
     * Set the column to apply the change to.
     *
     * @param column
     *     The column to apply the change to.
     */
    public void setColumn(Column column) {
        // The clone is taken before the superclass stores the column, so the snapshot keeps the
        // column's state at this moment even after updateModel rewrites the live column. A null
        // column fails here with a NullPointerException.
        originalColumn_ = column.clone();

        super.setColumn(column);
    }

    /**
     * Get the original column.
     *
     * @return
     *     The original column.
     */
    public Column getOriginalColumn() {
        // Returns the stored snapshot object itself, so changes made through the returned column
        // also change what toString reports.
        return originalColumn_;
    }

    /**
     * Get the next column.
     *
     * @return
     *     The next column.
     */
    public Column getNextColumn() {
        return nextColumn_;
    }

    /**
     * Set the next column.
     *
     * @param nextColumn
     *     The next column.
     */
    public void setNextColumn(Column nextColumn) {
        nextColumn_ = nextColumn;
    }

    //--------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------

    /**
     * Get the SQL command.
     *
     * @return
     *     The SQL command.
     */
    public String getSQLCommand() {
        StringBuilder result = new StringBuilder();

        Schema schema = getSchema();
        Table table = getTable();

        Column sourceColumn = getColumn();
        // Works on a clone so that the name override and the nullability replacement below never
        // touch the stored next column. Rendering the same statement twice therefore gives the
        // same text.
        Column targetColumn = getNextColumn().clone();
        //make sure names remain static
        targetColumn.setName( sourceColumn.getName() );

        // Modify the column in the specified table
        result.append("ALTER TABLE ");
        // The schema prefix is written only when both the schema and its name are present, and it
        // is written as stored. For schema "app" and table "orders", the output starts with "ALTER
        // TABLE app." followed by the platform-delimited table name.
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append( getDatabasePlatform().handleDelimitingIdentifier(table.getName()) );

        result.append(" MODIFY ");

        // The column definition text comes from the add-column path. The helper statement gets
        // this statement's platform, model, catalog, schema and table, so it renders the target
        // column the way an add of that column would.
        AddColumnStatement addColumnStatement = getSchemaStatementBuilder().getAddColumnStatement();
        addColumnStatement.setDatabasePlatform( getDatabasePlatform()  );
        addColumnStatement.setDatabaseModel(    getDatabaseModel() );
        addColumnStatement.setCatalog(          getCatalog()       );
        addColumnStatement.setSchema(           getSchema()        );
        addColumnStatement.setTable(            getTable()         );
        addColumnStatement.setColumn(           targetColumn       );

        //since we are modifying rather than adding we don't want to adjust column nullability
        //if the original one is current.  Setting it to not specified won't do anything on
        //the add line.
        if (EqualsHelper.nullableEquals(sourceColumn.getNullableColumnConstraint(), targetColumn.getNullableColumnConstraint())) {
            // Two equal constraints, including two nulls, are replaced by NOT_SPECIFIED so the
            // clause carries no nullability. For example, source NOT NULL and target NOT NULL
            // gives no nullability text. Source nullable and target NOT NULL differ, so the
            // target's constraint is kept and rendered.
            NullableColumnConstraint nullableColumnConstraint = new NullableColumnConstraint();
            targetColumn.setNullableColumnConstraint(nullableColumnConstraint);
            nullableColumnConstraint.setNullableOption(AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED);
        }

        // The platform's start and end strings wrap the definition, and together they form all the
        // text after MODIFY.
        result.append( getDatabasePlatformInformation().getAddColumnDefinitionStart() );
        result.append( addColumnStatement.createColumnDefinitionClause()              );
        result.append( getDatabasePlatformInformation().getAddColumnDefinitionEnd()   );

        return result.toString();
    }

    /**
     * Update the database model with this statement's changes.
     */
    public void updateModel() {
        Column column = getColumn();
        Column nextColumn = getNextColumn();

        // Every value is cloned so that the live column shares no mutable state with nextColumn.
        // The name is kept from the current column, as the SQL does not rename it.
        String name                                                                         = CloneHelper.nullableClone( column.getName()                          );
        String remarks                                                                      = CloneHelper.nullableClone( nextColumn.getRemarks()                   );
        AbstractSQLDataType dataType                                                        = CloneHelper.nullableClone( nextColumn.getDataType()                  );
        String defaultValue                                                                 = CloneHelper.nullableClone( nextColumn.getDefaultValue()              );
        NullableColumnConstraint nullableColumnConstraint                                   = CloneHelper.nullableClone( nextColumn.getNullableColumnConstraint()  );
        PrimaryKeyColumnConstraint primaryKeyColumnConstraint                               = CloneHelper.nullableClone( nextColumn.getPrimaryKeyColumnConstraint());

        // Fresh lists are built so the live column never shares list instances with nextColumn.
        // Each constraint is cloned in iteration order, and an empty source list gives an empty
        // list.
        List<UniqueColumnConstraint> uniqueColumnConstraints                                = new ArrayList<UniqueColumnConstraint>();
        List<ForeignKeyColumnConstraint> foreignKeyColumnConstraints                        = new ArrayList<ForeignKeyColumnConstraint>();
        List<CheckColumnConstraint> checkColumnConstraints                                  = new ArrayList<CheckColumnConstraint>();

        String collationName                                                                = CloneHelper.nullableClone(nextColumn.getCollationName());

        Iterator<UniqueColumnConstraint>      uniqueColumnConstraintsIter      = nextColumn.getUniqueColumnConstraints().iterator();

        while ( uniqueColumnConstraintsIter.hasNext() ) {
            UniqueColumnConstraint currentUniqueColumnConstraint = uniqueColumnConstraintsIter.next();
            uniqueColumnConstraints.add( CloneHelper.nullableClone(currentUniqueColumnConstraint) );
        }

        Iterator<ForeignKeyColumnConstraint>  foreignKeyColumnConstraintsIter  = nextColumn.getForeignKeyColumnConstraints().iterator();

        while ( foreignKeyColumnConstraintsIter.hasNext() ) {
            ForeignKeyColumnConstraint currentForeignKeyColumnConstraint = foreignKeyColumnConstraintsIter.next();
            foreignKeyColumnConstraints.add( CloneHelper.nullableClone(currentForeignKeyColumnConstraint) );
        }

        Iterator<CheckColumnConstraint>       checkColumnConstraintsIter       = nextColumn.getCheckColumnConstraints().iterator();

        while ( checkColumnConstraintsIter.hasNext() ) {
            CheckColumnConstraint currentCheckColumnConstraint = checkColumnConstraintsIter.next();
            checkColumnConstraints.add( CloneHelper.nullableClone(currentCheckColumnConstraint) );
        }


        // Only the attributes listed here are replaced. Anything not set, such as the default
        // value constraint name, keeps its current value on the live column.
        column.setName(                       name                      );
        column.setRemarks(                    remarks                   );
        column.setDataType(                   dataType                  );
        column.setDefaultValue(               defaultValue              );
        column.setNullableColumnConstraint(   nullableColumnConstraint  );
        column.setPrimaryKeyColumnConstraint( primaryKeyColumnConstraint);
        column.setUniqueColumnConstraints(    uniqueColumnConstraints   );

        column.setForeignKeyColumnConstraints(foreignKeyColumnConstraints);
        column.setCheckColumnConstraints(     checkColumnConstraints    );
        column.setCollationName(collationName);
    }

    /**
     * Create a deep clone of this modify column statement.
     *
     * @return
     *     A deep clone of this modify column statement.
     */
    public ModifyColumnStatement clone() {
        // Each model object is cloned, so the copy can be changed or applied without affecting
        // this statement's objects.
        ModifyColumnStatement result = new ModifyColumnStatement();

        DatabaseModel databaseModel = CloneHelper.nullableClone(getDatabaseModel());
        Catalog catalog             = CloneHelper.nullableClone(getCatalog()      );
        Schema schema               = CloneHelper.nullableClone(getSchema()       );
        Table table                 = CloneHelper.nullableClone(getTable()        );
        Column column               = CloneHelper.nullableClone(getColumn()       );
        Column nextColumn           = CloneHelper.nullableClone(getNextColumn()   );

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        // This goes through the overriding setColumn, so the copy's original column is a fresh
        // snapshot of the current column, not of this statement's snapshot. After updateModel has
        // run on this statement, the two snapshots differ.
        result.setColumn(column);
        result.setNextColumn(nextColumn);

        return result;
    }

    /**
     * Compare this object to another object.
     *
     * @param obj
     *     The other object to compare against.
     *
     * @return
     *      true - This object is equal to the other object.
     *     false - This object is NOT equal to the other object.
     */
    public boolean equals(Object obj) {
        boolean result = false;

        if (obj != null) {
            // instanceof also accepts subclasses, so a subclass instance with the same six values
            // compares equal.
            if (obj instanceof ModifyColumnStatement) {
                ModifyColumnStatement modifyColumnStatement = (ModifyColumnStatement)obj;

                DatabaseModel databaseModel = this.getDatabaseModel();
                DatabaseModel otherDatabaseModel = modifyColumnStatement.getDatabaseModel();

                Catalog catalog = this.getCatalog();
                Catalog otherCatalog = modifyColumnStatement.getCatalog();

                Schema schema = this.getSchema();
                Schema otherSchema = modifyColumnStatement.getSchema();

                Table table = this.getTable();
                Table otherTable = modifyColumnStatement.getTable();

                Column column = this.getColumn();
                Column otherColumn = modifyColumnStatement.getColumn();

                Column nextColumn = this.getNextColumn();
                Column otherNextColumn = modifyColumnStatement.getNextColumn();

                // The original column is left out of equality, as it is in hashCode.
                if (    EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel)
                     && EqualsHelper.nullableEquals(catalog,       otherCatalog      )
                     && EqualsHelper.nullableEquals(schema,        otherSchema       )
                     && EqualsHelper.nullableEquals(table,         otherTable        )
                     && EqualsHelper.nullableEquals(column,        otherColumn       )
                     && EqualsHelper.nullableEquals(nextColumn,    otherNextColumn   )
                   ) {

                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Get the hashCode for this object.
     *
     * @return
     *     The hashCode for this object.
     */
    public int hashCode() {
        // Hashes exactly the six values that equals compares, so equal statements get equal
        // hashes. Objects.hash accepts null entries.
        return Objects.hash(getDatabaseModel(), getCatalog(), getSchema(), getTable(), getColumn(),
                            getNextColumn());
    }

    /**
     * Get the string representation of this object.
     *
     * @return
     *     The string representation of this object.
     */
    public String toString() {
        StringBuilder result = new StringBuilder();

        result.append("[");
            result.append("class="         + getClass()        .getName() );
            result.append(",databaseModel="+ getDatabaseModel()            );
            result.append(",catalog="      + getCatalog()                  );
            result.append(",schema="       + getSchema()                   );
            result.append(",table="        + getTable()                    );
            result.append(",column="       + getColumn()                   );
            // The snapshot is printed even though equals and hashCode ignore it, so two equal
            // statements can print differently.
            result.append(",originalColumn="+getOriginalColumn()           );
            result.append(",nextColumn="   + getNextColumn()               );
        result.append("]");

        return result.toString();
    }
}
