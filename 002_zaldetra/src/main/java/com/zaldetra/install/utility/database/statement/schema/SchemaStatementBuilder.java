package com.zaldetra.install.utility.database.statement.schema;

/**
 * A factory that returns a new, unconfigured statement on every call. Callers must set the
 * platform, model, and target objects before use.
 */
public class SchemaStatementBuilder {
    //--------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------

    /**
     * Get an add check table constraint statement.
     *
     * @return
     *     An add check table constraint statement.
     */
    public AddCheckTableConstraintStatement getAddCheckTableConstraintStatement() {
        // No instance is cached or shared, so configuring one returned statement never affects
        // another.
        return new AddCheckTableConstraintStatement();
    }

    /**
     * Get an add column scope statement.
     *
     * @return
     *     An add column scope statement.
     */
    public AddColumnScopeStatement getAddColumnScopeStatement() {
        return new AddColumnScopeStatement();
    }

    /**
     * Get an add column statement.
     *
     * @return
     *     An add column statement.
     */
    public AddColumnStatement getAddColumnStatement() {
        // ModifyColumnStatement uses this to build its column definition clause. A subclass that
        // overrides it changes the MODIFY output as well.
        return new AddColumnStatement();
    }

    /**
     * Get an add foreign key table constraint statement.
     *
     * @return
     *     An add foreign key table constraint statement.
     */
    public AddForeignKeyTableConstraintStatement getAddForeignKeyTableConstraintStatement() {
        return new AddForeignKeyTableConstraintStatement();
    }

    /**
     * Get an add index statement.
     *
     * @return
     *     An add index statement.
     */
    public AddIndexStatement getAddIndexStatement() {
        return new AddIndexStatement();
    }

    /**
     * Get an add primary key table constraint statement.
     *
     * @return
     *     An add primary key table constraint statement.
     */
    public AddPrimaryKeyTableConstraintStatement getAddPrimaryKeyTableConstraintStatement() {
        return new AddPrimaryKeyTableConstraintStatement();
    }

    /**
     * Get an add unique table constraint statement.
     *
     * @return
     *     An add unique table constraint statement.
     */
    public AddUniqueTableConstraintStatement getAddUniqueTableConstraintStatement() {
        return new AddUniqueTableConstraintStatement();
    }

    /**
     * Get a create catalog statement.
     *
     * @return
     *     A create catalog statement.
     */
    public CreateCatalogStatement getCreateCatalogStatement() {
        return new CreateCatalogStatement();
    }

    /**
     * Get a create schema statement.
     *
     * @return
     *     A create schema statement.
     */
    public CreateSchemaStatement getCreateSchemaStatement() {
        return new CreateSchemaStatement();
    }

    /**
     * Get a create table statement.
     *
     * @return
     *     A create table statement.
     */
    public CreateTableStatement getCreateTableStatement() {
        return new CreateTableStatement();
    }

    /**
     * Get a drop catalog statement
     *
     * @return
     *     A drop catalog statement
     */
    public DropCatalogStatement getDropCatalogStatement() {
        return new DropCatalogStatement();
    }

    /**
     * Get a drop check table constraint statement.
     *
     * @return
     *     A drop check table constraint statement.
     */
    public DropCheckTableConstraintStatement getDropCheckTableConstraintStatement() {
        return new DropCheckTableConstraintStatement();
    }

    /**
     * Get a drop column default statement.
     *
     * @return
     *     A drop column default statement.
     */
    public DropColumnDefaultStatement getDropColumnDefaultStatement() {
        return new DropColumnDefaultStatement();
    }

    /**
     * Get a drop column scope statement.
     *
     * @return
     *     A drop column scope statement.
     */
    public DropColumnScopeStatement getDropColumnScopeStatement() {
        return new DropColumnScopeStatement();
    }

    /**
     * Get a drop column statement.
     *
     * @return
     *     A drop column statement.
     */
    public DropColumnStatement getDropColumnStatement() {
        return new DropColumnStatement();
    }

    /**
     * Get a drop foreign key table constraint statement.
     *
     * @return
     *     A drop foreign key table constraint statement.
     */
    public DropForeignKeyTableConstraintStatement getDropForeignKeyTableConstraintStatement() {
        return new DropForeignKeyTableConstraintStatement();
    }

    /**
     * Get a drop index statement.
     *
     * @return
     *     A drop index statement.
     */
    public DropIndexStatement getDropIndexStatement() {
        return new DropIndexStatement();
    }

    /**
     * Get a drop primary key table constraint statement.
     *
     * @return
     *     A drop primary key table constraint statement.
     */
    public DropPrimaryKeyTableConstraintStatement getDropPrimaryKeyTableConstraintStatement() {
        return new DropPrimaryKeyTableConstraintStatement();
    }

    /**
     * Get a drop schema statement.
     *
     * @return
     *     A drop schema statement.
     */
    public DropSchemaStatement getDropSchemaStatement() {
        return new DropSchemaStatement();
    }

    /**
     * Get a drop table statement.
     *
     * @return
     *     A drop table statement.
     */
    public DropTableStatement getDropTableStatement() {
        return new DropTableStatement();
    }

    /**
     * Get a drop unique table constraint statement.
     *
     * @return
     *     A drop unique table constraint statement.
     */
    public DropUniqueTableConstraintStatement getDropUniqueTableConstraintStatement() {
        // The returned statement starts with the NOT_SPECIFIED drop behavior.
        return new DropUniqueTableConstraintStatement();
    }

    /**
     * Get a modify column statement.
     *
     * @return
     *     A modify column statement.
     */
    public ModifyColumnStatement getModifyColumnStatement() {
        // The column must be set on the returned statement before anything else, because setColumn
        // takes the original-column snapshot.
        return new ModifyColumnStatement();
    }

    /**
     * Get a set column default statement.
     *
     * @return
     *     A set column default statement.
     */
    public SetColumnDefaultStatement getSetColumnDefaultStatement() {
        // setColumn must be called before the next default is set, because it records the original
        // default value and constraint name.
        return new SetColumnDefaultStatement();
    }

    /**
     * Get the string representation of this object.
     *
     * @return
     *     The string representation of this object.
     */
    public String toString() {
        // The builder has no state, so its text holds only the class name.
        StringBuilder result = new StringBuilder();

        result.append("[");
            result.append("class=" + getClass().getName());
        result.append("]");

        return result.toString();
    }
}
