package com.zaldetra.install.utility.database.statement;

import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeBuilder;
import com.zaldetra.install.utility.database.platform.DatabasePlatform;
import com.zaldetra.install.utility.database.platform.DatabasePlatformInformation;

/**
 * <p>
 * A abstract representation of a Statement that performs both a required change
 * to the database and the required model change to track the modification.
 * </p>
 */
public abstract class AbstractDatabaseModelStatement implements PublicallyCloneable<AbstractDatabaseModelStatement> {
    /**
     * <p>
     * Data member to hold the DatabasePlatform for logic in the DatabaseModel.
     * </p>
     */
    private transient DatabasePlatform databasePlatform_ = new DatabasePlatform();
    /**
     * <p>
     * Data member to hold the DatabaseModel being altered during generation of
     * the Statement and the execution of the Statement.
     * </p>
     */
    private DatabaseModel databaseModel_ = null;

    /**
     * <p>
     * Default constructor that will perform the default initialization.
     * </p>
     */
    public AbstractDatabaseModelStatement() {
        // databasePlatform_ is already initialized to a default instance by its field initializer,
        // so getDatabasePlatform never returns null.
        super();
    }

    /**
     * <p>
     * This method returns the SQL to create or alter the DatabaseModel to
     * reflect the desired changes.
     * </p>
     *
     * @return a String containing the SQL necessary to create or alter the
     * DatabaseModel
     */
    public abstract String getSQLCommand();

    /**
     * <p>
     * This method is called to make the model changes identified by this
     * Statement.
     * </p>
     */
    public abstract void updateModel();

    /**
     * <p>
     * This method creates and returns a clone of the current
     * AbstractDatabaseModelStatement.
     * </p>
     *
     * @return AbstractDatabaseModelStatement a clone of the current
     * AbstractDatabaseModelStatement.
     */
    @Override
    public abstract AbstractDatabaseModelStatement clone();

    /**
     * <p>
     * This method gets the DatabasePlatform of this
     * AbstractDatabaseModelStatement.
     * </p>
     *
     * @return DatabasePlatform the DatabasePlatform object for this
     * Statement
     */
    public DatabasePlatform getDatabasePlatform() {
        // Never null: both the field initializer and the setter guarantee an instance.
        return databasePlatform_;
    }

    /**
     * <p>
     * This method sets DatabasePlatform into this
     * AbstractDatabaseModelStatement. A null value is replaced by a new
     * default DatabasePlatform.
     * </p>
     *
     * @param databasePlatform a DatabasePlatform object to specify the context
     * of the database
     */
    public void setDatabasePlatform(final DatabasePlatform databasePlatform) {
        // Passing null resets to a fresh default DatabasePlatform rather than storing null. This
        // keeps the never-null rule that the getDatabasePlatformInformation chain relies on.
        databasePlatform_ = databasePlatform;

        if (databasePlatform_ == null) {
            databasePlatform_ = new DatabasePlatform();
        }
    }

    /**
     * <p>
     * This method gets the DatabasePlatformInformation for the database schema
     * represented by this Statement. This method acts as a shortcut for
     * retrieving the Object from the DatabasePlatform.
     * </p>
     *
     * @return DatabasePlatformInformation the DatabasePlatformInformation for
     * the requested database schema
     */
    public final DatabasePlatformInformation getDatabasePlatformInformation() {
        // A shortcut through the platform. The result may still be null if the platform holds no
        // information, and the two builder getters below would then throw NullPointerException.
        DatabasePlatformInformation result = null;

        //Retrieve the DatabasePlatform and the DatabasePlatformInformation
        DatabasePlatform databasePlatform = getDatabasePlatform();
        result = databasePlatform.getDatabasePlatformInformation();

        //Return the result
        return result;
    }

    /**
     * <p>
     * This method gets an SQLDataTypeBuilder for use in creating the
     * DatabaseModel.
     * </p>
     *
     * @return SQLDataTypeBuilder the specific implementation for use in
     * building the DatabaseModel
     */
    public final SQLDataTypeBuilder getSQLDataTypeBuilder() {
        // Depends on getDatabasePlatformInformation returning non-null.
        SQLDataTypeBuilder result = null;

        //Retrieve the DatabasePlatformInformation, it holds the Builder
        DatabasePlatformInformation databasePlatformInformation = getDatabasePlatformInformation();
        result = databasePlatformInformation.getSQLDataTypeBuilder();

        //Return the result
        return result;
    }

    /**
     * <p>
     * This method gets a StatementBuilder for use in getting Statements to
     * create the DatabaseModel.
     * </p>
     *
     * @return StatementBuilder the specific implementation for use in building
     * the DatabaseModel
     */
    public final StatementBuilder getStatementBuilder() {
        // The StatementBuilder returned depends on the platform information held, for example a
        // SybaseSchemaStatementBuilder-based builder for Sybase.
        StatementBuilder result = null;

        //Retrieve the DatabasePlatformInformation, it holds the Builder
        DatabasePlatformInformation databasePlatformInformation = getDatabasePlatformInformation();
        result = databasePlatformInformation.getStatementBuilder();

        //Return the result
        return result;
    }

    /**
     * <p>
     * This method gets the DatabaseModel that is being built by this Statement.
     * </p>
     *
     * @return DatabaseModel the DatabaseModel that is being built by this
     * Statement
     */
    public DatabaseModel getDatabaseModel() {
        return databaseModel_;
    }

    /**
     * <p>
     * This method sets the DatabaseModel that is being built by this Statement.
     * </p>
     *
     * @param databaseModel the DatabaseModel that is to be built by this
     * Statement
     */
    public void setDatabaseModel(final DatabaseModel databaseModel) {
        // Null is accepted and stored as is; clones carry it over through nullableClone.
        databaseModel_ = databaseModel;
    }
}
