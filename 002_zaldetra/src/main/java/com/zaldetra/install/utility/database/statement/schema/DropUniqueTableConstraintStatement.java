package com.zaldetra.install.utility.database.statement.schema;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;

/**
 * Builds and applies an ALTER TABLE ... DROP CONSTRAINT for one unique table constraint. The table
 * and constraint must be set before getSQLCommand or updateModel runs, because neither method
 * checks for null.
 */
public class DropUniqueTableConstraintStatement extends AbstractUniqueTableConstraintStatement {
    //--------------------------------------------------------------------------
    // Private Properties
    //--------------------------------------------------------------------------

    private AbstractCatalogStatement.DropBehavior dropBehavior_ = AbstractCatalogStatement.DropBehavior.NOT_SPECIFIED;

    //--------------------------------------------------------------------------
    // Getter/Setter Methods
    //--------------------------------------------------------------------------

    /**
     * Get the drop behavior.
     *
     * @return
     *     The drop behavior.
     */
    public AbstractCatalogStatement.DropBehavior getDropBehavior() {
        return dropBehavior_;
    }

    /**
     * Set the drop behavior.
     *
     * @param dropBehavior
     *     The drop behavior.
     */
    public void setDropBehavior(AbstractCatalogStatement.DropBehavior dropBehavior) {
        dropBehavior_ = dropBehavior;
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
        UniqueTableConstraint uniqueTableConstraint = getUniqueTableConstraint();

        // Drop the unique table constraint from the specified table
        result.append("ALTER TABLE ");
        if (schema != null && schema.getName() != null) {
            result.append(schema.getName());
            result.append(".");
        }
        // The table name goes through the platform's identifier delimiting, but the schema name
        // above and the constraint name on the next append are written as stored, with no
        // delimiting.
        result.append( getDatabasePlatform().handleDelimitingIdentifier(table.getName()) );

        result.append(" DROP CONSTRAINT ");
        result.append(uniqueTableConstraint.getName());

        // A null drop behavior is allowed and acts like NOT_SPECIFIED. Only CASCADE and RESTRICT
        // add text, so for example "ALTER TABLE T DROP CONSTRAINT UQ1 CASCADE".
        AbstractCatalogStatement.DropBehavior dropBehavior = getDropBehavior();
        if (dropBehavior != null) {
            if (dropBehavior.equals(AbstractCatalogStatement.DropBehavior.CASCADE)) {
                result.append(" CASCADE");
            } else if (dropBehavior.equals(AbstractCatalogStatement.DropBehavior.RESTRICT)) {
                result.append(" RESTRICT");
            }
        }

        return result.toString();
    }

    /**
     * Update the database model with this statement's changes.
     */
    public void updateModel() {
        Table table = getTable();
        UniqueTableConstraint uniqueTableConstraint = getUniqueTableConstraint();

        // Changes only the in-memory model. It changes nothing in the database, and it does not
        // check whether the constraint was present on the table.
        table.removeUniqueTableConstraint(uniqueTableConstraint);
    }

    /**
     * Create a deep clone of this drop unique table constraint statement.
     *
     * @return
     *     A deep clone of this drop unique table constraint statement.
     */
    public DropUniqueTableConstraintStatement clone() {
        // Each model object is cloned separately, so the clone's table and constraint are no
        // longer the same instances as its schema's contents. The drop behavior is an enum value
        // and is shared, not copied.
        DropUniqueTableConstraintStatement result = new DropUniqueTableConstraintStatement();

        DatabaseModel databaseModel                  = CloneHelper.nullableClone( getDatabaseModel()      );
        Catalog catalog                              = CloneHelper.nullableClone( getCatalog()            );
        Schema schema                                = CloneHelper.nullableClone( getSchema()             );
        Table table                                  = CloneHelper.nullableClone( getTable()              );
        UniqueTableConstraint uniqueTableConstraint  = CloneHelper.nullableClone( getUniqueTableConstraint() );
        AbstractCatalogStatement.DropBehavior dropBehavior =                      getDropBehavior()      ;

        result.setDatabaseModel(databaseModel);
        result.setCatalog(catalog);
        result.setSchema(schema);
        result.setTable(table);
        result.setUniqueTableConstraint(uniqueTableConstraint);
        result.setDropBehavior(dropBehavior);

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
            if (obj instanceof DropUniqueTableConstraintStatement) {
                DropUniqueTableConstraintStatement dropUniqueTableConstraintStatement = (DropUniqueTableConstraintStatement)obj;

                DatabaseModel databaseModel                  = this.getDatabaseModel();
                DatabaseModel otherDatabaseModel             = dropUniqueTableConstraintStatement.getDatabaseModel();
                Catalog catalog                              = this.getCatalog();
                Catalog otherCatalog                         = dropUniqueTableConstraintStatement.getCatalog();
                Schema schema                                = this.getSchema();
                Schema otherSchema                           = dropUniqueTableConstraintStatement.getSchema();
                Table table                                  = this.getTable();
                Table otherTable                             = dropUniqueTableConstraintStatement.getTable();
                UniqueTableConstraint uniqueTableConstraint  = this.getUniqueTableConstraint();
                UniqueTableConstraint otherUniqueTableConstraint
                                                             = dropUniqueTableConstraintStatement.getUniqueTableConstraint();
                AbstractCatalogStatement.DropBehavior dropBehavior      = this.getDropBehavior();
                AbstractCatalogStatement.DropBehavior otherDropBehavior = dropUniqueTableConstraintStatement.getDropBehavior();

                // The drop behavior is compared with == because enum constants are single
                // instances, and this also handles null on either side.
                if (    EqualsHelper.nullableEquals(databaseModel, otherDatabaseModel)
                     && EqualsHelper.nullableEquals(catalog,       otherCatalog      )
                     && EqualsHelper.nullableEquals(schema,        otherSchema       )
                     && EqualsHelper.nullableEquals(table,         otherTable        )

                     && EqualsHelper.nullableEquals(uniqueTableConstraint, otherUniqueTableConstraint)
                     && dropBehavior == otherDropBehavior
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
        // The hash is taken from toString, which prints every field that equals compares, so equal
        // statements give equal hashes as long as each field's toString matches its equals.
        return toString().hashCode();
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
            result.append("class="                  + getClass()                         .getName() );
            result.append(",databaseModel="         + getDatabaseModel()                            );
            result.append(",catalog="               + getCatalog()                                  );
            result.append(",schema="                + getSchema()                                   );
            result.append(",table="                 + getTable()                                    );
            result.append(",uniqueTableConstraint=" + getUniqueTableConstraint()                    );
            result.append(",dropBehavior="          + getDropBehavior()                             );
        result.append("]");

        return result.toString();
    }
}
