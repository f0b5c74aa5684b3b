package com.zaldetra.install.utility.database.datatype.predefined;

/**
 * This class represents abstract datetime SQL Data Types.
 * 
 * The subclasses represent the data types DATE, TIME and TIMESTAMP.
 * 
 */
public abstract class AbstractDatetimeSQLDataType extends AbstractPredefinedSQLDataType
{
    /**
     * Whether a TIME or TIMESTAMP is declared WITH TIME ZONE, WITHOUT TIME ZONE, or neither.
     * NOT_SPECIFIED writes no time zone clause.
     */
    public static enum WithOrWithoutTimeZone {

        /**
         * Declaration order fixes ordinal() and compareTo, so reordering these constants changes
         * any ordering that relies on them.
         */
        WITH_TIME_ZONE,WITHOUT_TIME_ZONE,NOT_SPECIFIED;

    }
}
