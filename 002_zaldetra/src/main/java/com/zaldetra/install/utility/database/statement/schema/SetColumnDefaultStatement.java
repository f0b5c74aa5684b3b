package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractNationalCharacterStringSQLDataType;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;

import java.util.Objects;

/**
 * Builds ALTER TABLE ... ALTER COLUMN ... SET DEFAULT and records the column's previous default
 * and default-constraint name.
 */
public class SetColumnDefaultStatement extends AbstractColumnStatement {
    //--------------------------------------------------------------------------
    // Private Properties
    //--------------------------------------------------------------------------

    private String originalDefaultValue_;
    private String nextDefaultValue_;

    /**
     * The original values are captured only in setColumn. They are not cloned and not compared in
     * equals.
     */
    private String originalDefaultValueConstraintName_;
    private String nextDefaultValueConstraintName_;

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
        // Read before super.setColumn, so the values are the ones that were current when the
        // column was set. A null column throws.
        originalDefaultValue_               = column.getDefaultValue();
        originalDefaultValueConstraintName_ = column.getDefaultValueConstraintName();

        super.setColumn(column);
    }

    /**
     * Get the original default value.
     *
     * @return
     *     The original default value.
     */
    public String getOriginalDefaultValue() {
        return originalDefaultValue_;
    }

    /**
     * Get the next default value.
     *
     * @return
     *     The next default value.
     */
    public String getNextDefaultValue() {
        return nextDefaultValue_;
    }

    /**
     * Set the next default value.
     *
     * @param nextDefaultValue
     *     The next default value.
     */
    public void setNextDefaultValue(String nextDefaultValue) {
        nextDefaultValue_ = nextDefaultValue;
    }

    /**
     * Get the original default value constraint name.
     *
     * @return
     *     The original default value constraint name.
     */
    public String getOriginalDefaultValueConstraintName() {
        return originalDefaultValueConstraintName_;
    }

    /**
     * Get the next default value constraint name.
     *
     * @return
     *     The next default value constraint name.
     */
    public String getNextDefaultValueConstraintName() {
        return nextDefaultValueConstraintName_;
    }

    /**
     * Set the next default value constraint name.
     *
     * @param nextDefaultValueConstraintName
     *     The next default value constraint name.
     */
    public void setNextDefaultValueConstraintName(String nextDefaultValueConstraintName) {
        nextDefaultValueConstraintName_ = nextDefaultValueConstraintName;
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
        Column column = getColumn();
        String nextDefaultValue = getNextDefaultValue();
        AbstractSQLDataType dataType = column.getDataType();

        // Set the default on the specified column in the specified table
        result.append("ALTER TABLE "  );
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        result.append( getDatabasePlatform().handleDelimitingIdentifier(table.getName()) );

        result.append(" ALTER COLUMN ");
        result.append( getDatabasePlatform().handleDelimitingIdentifier(column.getName()));

        result.append(" SET DEFAULT ");

        // Only character and national character types are quoted through the platform. For
        // example, the text abc becomes a quoted literal, while 5 for a numeric column is written
        // as is.
        if (dataType instanceof AbstractCharacterStringSQLDataType || dataType instanceof AbstractNationalCharacterStringSQLDataType) {

            // The default value might need quotes so delimit the default value as needed
            nextDefaultValue = getDatabasePlatform().handleQuotingText(nextDefaultValue);
        }

        // A null next default is appended as the text "null".
        result.append(nextDefaultValue);

        return result.toString();
    }

    /**
     * Update the database model with this statement's changes.
     */
    public void updateModel() {
        Column column = getColumn();

        column.setDefaultValue(getNextDefaultValue());
        // The constraint name is replaced even when it is null, which clears any earlier name on
        // the column.
        column.setDefaultValueConstraintName(getNextDefaultValueConstraintName());
    }

    /**
     * Create a deep clone of this set column default statement.
     *
     * @return
     *     A deep clone of this set column default statement.
     */
    public SetColumnDefaultStatement clone() {
        SetColumnDefaultStatement result = new SetColumnDefaultStatement();

        DatabaseModel databaseModel                    = CloneHelper.nullableClone( getDatabaseModel()                   );
        Catalog catalog                                = CloneHelper.nullableClone( getCatalog()                         );
        Schema schema                                  = CloneHelper.nullableClone( getSchema()                          );
        Table table                                    = CloneHelper.nullableClone( getTable()                           );
        Column column                                  = CloneHelper.nullableClone( getColumn()                          );

        String nextDefaultValue                        = CloneHelper.nullableClone( getNextDefaultValue()                );
        String nextDefaultValueConstraintName          = CloneHelper.nullableClone( getNextDefaultValueConstraintName()  );

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        // setColumn on the cloned column takes the original values from the clone's current state,
        // which may differ from this statement's originals.
        result.setColumn(column);

        result.setNextDefaultValue(nextDefaultValue);
        result.setNextDefaultValueConstraintName(nextDefaultValueConstraintName);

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
            if (obj instanceof SetColumnDefaultStatement) {
                SetColumnDefaultStatement setColumnDefaultStatement = (SetColumnDefaultStatement)obj;

                DatabaseModel databaseModel = this.getDatabaseModel();
                DatabaseModel otherDatabaseModel = setColumnDefaultStatement.getDatabaseModel();

                Catalog catalog = this.getCatalog();
                Catalog otherCatalog = setColumnDefaultStatement.getCatalog();

                Schema schema = this.getSchema();
                Schema otherSchema = setColumnDefaultStatement.getSchema();

                Table table = this.getTable();
                Table otherTable = setColumnDefaultStatement.getTable();

                Column column = this.getColumn();
                Column otherColumn = setColumnDefaultStatement.getColumn();

                String nextDefaultValue = this.getNextDefaultValue();
                String otherNextDefaultValue = setColumnDefaultStatement.getNextDefaultValue();

                String nextDefaultValueConstraintName = this.getNextDefaultValueConstraintName();
                String otherNextDefaultValueConstraintName = setColumnDefaultStatement.getNextDefaultValueConstraintName();

                // The original default value and its constraint name are left out, as they are in
                // hashCode.
                if (   EqualsHelper.nullableEquals(databaseModel,                  otherDatabaseModel                ) 
                    && EqualsHelper.nullableEquals(catalog,                        otherCatalog                      )
                    && EqualsHelper.nullableEquals(schema,                         otherSchema                       )
                    && EqualsHelper.nullableEquals(table,                          otherTable                        )
                    && EqualsHelper.nullableEquals(column,                         otherColumn                       )
                    && EqualsHelper.nullableEquals(nextDefaultValue,               otherNextDefaultValue             )
                    && EqualsHelper.nullableEquals(nextDefaultValueConstraintName, otherNextDefaultValueConstraintName)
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
        return Objects.hash(getDatabaseModel(), getCatalog(), getSchema(), getTable(), getColumn(),
                            getNextDefaultValue(), getNextDefaultValueConstraintName());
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
            result.append("class="                            + getClass()                               .getName() );
            result.append(",databaseModel="                   + getDatabaseModel()                                   );
            result.append(",catalog="                         + getCatalog()                                         );
            result.append(",schema="                          + getSchema()                                          );
            result.append(",table="                           + getTable()                                           );
            result.append(",column="                          + getColumn()                                          );
            result.append(",originalDefaultValue="            + getOriginalDefaultValue()                            );
            result.append(",nextDefaultValue="                + getNextDefaultValue()                                );
            result.append(",originalDefaultValueConstraintName="
                                                              + getOriginalDefaultValueConstraintName()              );
            result.append(",nextDefaultValueConstraintName="  + getNextDefaultValueConstraintName()                  );
        result.append("]");

        return result.toString();
    }
}
