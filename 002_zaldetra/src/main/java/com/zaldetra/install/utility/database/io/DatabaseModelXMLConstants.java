/*
 * Gives each XML element and attribute of the database model format a single name, so code reading
 * and writing that XML can share one spelling per name. Fields of an interface are implicitly
 * public, static and final, so an implementing class can use these names unqualified. Changing any
 * value changes the XML vocabulary itself, and documents written with the old spelling would no
 * longer match.
 */
package com.zaldetra.install.utility.database.io;

/**
 * XML element and attribute constants used for marshalling and unmarshalling DatabaseModel elements and objects.
 */
public interface DatabaseModelXMLConstants
{
    /**
     * XML names are case-sensitive, so this camel-case spelling must match the documents exactly.
     */
    String ELEMENT_DATABASE_MODEL = "databaseModel";
    
    String ELEMENT_CATALOG = "catalog";
    /**
     * A general attribute name, declared beside the catalog element; nothing here ties it to that
     * element, so other elements may use the same attribute.
     */
    String ATTRIBUTE_NAME = "name";
    
    String ELEMENT_SCHEMA = "schema";

    String ELEMENT_TABLE = "table";
    /**
     * Six version attributes, grouped under the table element; XML gives no meaning to attribute
     * order, so their order here is free.
     */
    String ATTRIBUTE_RELEASE_VERSION = "releaseVersion";
    String ATTRIBUTE_PATCH_VERSION = "patchVersion";
    String ATTRIBUTE_SUB_MINOR_VERSION = "subMinorVersion";
    String ATTRIBUTE_PRODUCT = "product";
    String ATTRIBUTE_MAJOR_VERSION = "majorVersion";
    String ATTRIBUTE_MINOR_VERSION = "minorVersion";
    
    /**
     * From here the list is unordered and mixes SQL data type names with structural names for
     * columns, indexes and constraints; no two element constants share a value, which keeps each
     * element unambiguous.
     */
    String ELEMENT_VARCHAR = "varchar";
    String ELEMENT_TIMESTAMP = "timestamp";
    String ELEMENT_TIME = "time";
    String ELEMENT_NVARCHAR = "nvarchar";
    String ELEMENT_NUMERIC = "numeric";
    String ELEMENT_NULLABLE_OPTION = "nullableOption";
    String ELEMENT_NULLABLE_COLUMN_CONSTRAINT = "nullableColumnConstraint";
    String ELEMENT_NCLOB = "nclob";
    String ELEMENT_NCHAR = "nchar";
    String ELEMENT_MULTIPLIER = "multiplier";
    String ELEMENT_MODEL_VERSION = "modelVersion";
    String ELEMENT_MATCH_TYPE = "matchType";
    String ELEMENT_LONGVARCHAR = "longvarchar";
    String ELEMENT_LONGVARBINARY = "longvarbinary";
    String ELEMENT_LONGNVARCHAR = "longnvarchar";
    String ELEMENT_LIKE_TABLE = "likeTable";
    String ELEMENT_INDEX_QUALIFIER = "indexQualifier";
    String ELEMENT_IDENTITY_OPTION = "identityOption";
    String ELEMENT_INDEX_COLUMN = "indexColumn";
    String ELEMENT_INDEX = "index";
    String ELEMENT_INTEGER = "integer";
    String ELEMENT_GENERATION_OPTION = "generationOption";
    String ELEMENT_FOREIGN_KEY_TABLE_CONSTRAINT = "foreignKeyTableConstraint";
    String ELEMENT_FOREIGN_KEY_COLUMN_CONSTRAINT = "foreignKeyColumnConstraint";
    String ELEMENT_FLOAT = "float";
    String ELEMENT_FILTER_CONDITION = "filterCondition";
    String ELEMENT_DOUBLE = "double";
    String ELEMENT_DELETE_RULE = "deleteRule";
    String ELEMENT_DEFERRABILITY = "deferrability";
    String ELEMENT_DEFAULT_VALUE_CONSTRAINT_NAME = "defaultValueConstraintName";
    String ELEMENT_DEFAULT_VALUE = "defaultValue";
    String ELEMENT_DECIMAL = "decimal";
    String ELEMENT_DATE = "date";
    /**
     * Three separate names relate to types: dataType, type and typeName; they are distinct
     * elements and must not be merged.
     */
    String ELEMENT_DATA_TYPE = "dataType";
    String ELEMENT_COLUMN_DEFAULT_OPTION = "columnDefaultOption";
    String ELEMENT_COLUMN = "column";
    String ELEMENT_TABLE_NAME = "tableName";
    /**
     * This element and the attribute below hold the same string; a reader can tell them apart only
     * by node kind, so renaming one leaves the other unchanged.
     */
    String ELEMENT_COLUMN_NAME = "columnName";
    String ATTRIBUTE_COLUMN_NAME = "columnName";
    
    String ELEMENT_COLLATION_NAME = "collationName";
    String ELEMENT_CLOB = "clob";
    String ELEMENT_CHECK_TABLE_CONSTRAINT = "checkTableConstraint";
    String ELEMENT_CHECK_COLUMN_CONSTRAINT = "checkColumnConstraint";
    String ELEMENT_CHARACTER_SET_NAME = "characterSetName";
    String ELEMENT_CHARACTER_LENGTH_UNITS = "characterLengthUnits";
    String ELEMENT_CHAR = "char";
    String ELEMENT_CARDINALITY = "cardinality";
    String ELEMENT_BOOLEAN = "boolean";
    String ELEMENT_BLOB = "blob";
    String ELEMENT_BIT = "bit";
    String ELEMENT_BIGINT = "bigint";
    String ELEMENT_BINARY = "binary";
    String ELEMENT_AUTO_INDEX_PRESENT = "autoIndexPresent";
    String ELEMENT_AUTHORIZATION_IDENTIFIER = "authorizationIdentifier";
    String ELEMENT_AS_SUBQUERY = "asSubquery";
    String ELEMENT_ASCENDING_OR_DESCENDING = "ascendingOrDescending";
    String ELEMENT_SEARCH_CONDITION = "searchCondition";
    String ELEMENT_SCHEMA_PATH_SPECIFICATION = "schemaPathSpecification";
    String ELEMENT_SCALE = "scale";
    String ELEMENT_REFERENCING_COLUMN = "referencingColumn";
    String ELEMENT_REFERENCED_TABLE = "referencedTable";
    String ELEMENT_REFERENCED_COLUMN = "referencedColumn";
    String ELEMENT_REMARKS = "remarks";
    String ELEMENT_REAL = "real";
    String ELEMENT_SIZE = "size";
    String ELEMENT_PRIMARY_KEY_TABLE_CONSTRAINT = "primaryKeyTableConstraint";
    String ELEMENT_PRIMARY_KEY_COLUMN_CONSTRAINT = "primaryKeyColumnConstraint";
    String ELEMENT_PRECISION_RADIX = "precisionRadix";
    String ELEMENT_PRECISION = "precision";
    String ELEMENT_PAGES = "pages";
    String ELEMENT_SMALLINT = "smallint";
    String ELEMENT_TABLE_COMMIT_OPTION = "tableCommitOption";
    String ELEMENT_TABLE_SCOPE = "tableScope";
    String ELEMENT_SUBQUERY = "subquery";
    String ELEMENT_TINYINT = "tinyint";
    String ELEMENT_TYPE = "type";
    String ELEMENT_TYPE_NAME = "typeName";
    String ELEMENT_OTHER = "other";
    /**
     * The plain unique element is separate from the unique table and column constraint elements
     * that follow.
     */
    String ELEMENT_UNIQUE = "unique";
    String ELEMENT_UNIQUE_TABLE_CONSTRAINT = "uniqueTableConstraint";
    String ELEMENT_UNIQUE_COLUMN_CONSTRAINT = "uniqueColumnConstraint";
    String ELEMENT_UPDATE_RULE = "updateRule";
    String ELEMENT_VARBINARY = "varbinary";
    /**
     * These two with-or-without names are separate elements; they do not share one value.
     */
    String ELEMENT_WITH_OR_WITHOUT_TIME_ZONE = "withOrWithoutTimeZone";
    String ELEMENT_WITH_OR_WITHOUT_DATA = "withOrWithoutData";
}
