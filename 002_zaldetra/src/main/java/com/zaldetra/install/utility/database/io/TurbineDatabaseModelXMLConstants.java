/*
 * Holds the fixed attribute and element names used when reading or writing an XML description of a
 * database model, covering databases, tables, columns, foreign keys, indexes, unique constraints
 * and related settings. Fields of an interface are implicitly public, static and final, so any
 * class that implements it can use these names unqualified as compile-time constants. The values
 * are compared against document text, so each must match the XML spelling exactly, including case
 * and hyphens.
 */
package com.zaldetra.install.utility.database.io;

public interface TurbineDatabaseModelXMLConstants
{
   /**
    * Attribute names, read from an element's attribute list rather than its tag; several values
    * below, such as "domain" and "inheritence", also appear among the element names further down.
    */
   public final static String ATTRIBUTE_NAME                  = "name";
   public final static String ATTRIBUTE_PACKAGE               = "package";
   public final static String ATTRIBUTE_BASE_PEER             = "basePeer";
   public final static String ATTRIBUTE_ID_METHOD             = "idMethod";
   public final static String ATTRIBUTE_JAVA_NAMING_METHOD    = "javaNamingMethod";
   public final static String ATTRIBUTE_DESCRIPTION           = "description";
   public final static String ATTRIBUTE_VALUE                 = "value";
   /**
    * Same text as ELEMENT_DOMAIN; whether it is meant as an attribute or a tag depends on where
    * the text is found in the document.
    */
   public final static String ATTRIBUTE_DOMAIN                = "domain";
   public final static String ATTRIBUTE_SIZE                  = "size";
   public final static String ATTRIBUTE_SCALE                 = "scale";
   public final static String ATTRIBUTE_JAVA_NAME             = "javaName";
   public final static String ATTRIBUTE_ALIAS                 = "alias";
   public final static String ATTRIBUTE_PRIMARY_KEY           = "primaryKey";
   public final static String ATTRIBUTE_AUTO_INCREMENT        = "autoIncrement";
   public final static String ATTRIBUTE_INPUT_VALIDATOR       = "inputValidator";
   public final static String ATTRIBUTE_PROTECTED             = "protected";
   public final static String ATTRIBUTE_KEY                   = "key";
   public final static String ATTRIBUTE_FOREIGN_TABLE         = "foreignTable";
   public final static String ATTRIBUTE_DEFAULT               = "default";
   public final static String ATTRIBUTE_REQUIRED              = "required";
   public final static String ATTRIBUTE_ON_DELETE             = "onDelete";
   public final static String ATTRIBUTE_ON_UPDATE             = "onUpdate";
   /**
    * The default forms put "default" before the capitalised base name, so "idMethod" becomes
    * "defaultIdMethod" and "javaType" becomes "defaultJavaType".
    */
   public final static String ATTRIBUTE_DEFAULT_JAVA_NAMING_METHOD = "defaultJavaNamingMethod";
   public final static String ATTRIBUTE_DEFAULT_ID_METHOD     = "defaultIdMethod";
   public final static String ATTRIBUTE_CLASS                 = "class";
   public final static String ATTRIBUTE_EXTENDS               = "extends";
   public final static String ATTRIBUTE_TYPE                  = "type";
   public final static String ATTRIBUTE_FILENAME              = "filename";
   public final static String ATTRIBUTE_FOREIGN               = "foreign";
   public final static String ATTRIBUTE_ABSTRACT              = "abstract";
   public final static String ATTRIBUTE_BASE_CLASS            = "baseClass";
   public final static String ATTRIBUTE_LOCAL                 = "local";
   /**
    * Same text as ELEMENT_INHERITENCE, so this value alone cannot tell the attribute from the
    * element.
    */
   public final static String ATTRIBUTE_INHERITENCE           = "inheritence";
   public final static String ATTRIBUTE_HEAVY_INDEXING        = "heavyIndexing";
   public final static String ATTRIBUTE_JAVA_TYPE             = "javaType";
   public final static String ATTRIBUTE_DEFAULT_JAVA_TYPE     = "defaultJavaType";
   public final static String ATTRIBUTE_INTERFACE             = "interface";
   public final static String ATTRIBUTE_SKIP_SQL              = "skipSql";
   
   /**
    * Element (tag) names; hyphenated forms such as "foreign-key" and "id-method-parameter" are
    * kept as written, not turned into camel case like the attribute names.
    */
   public final static String ELEMENT_DATABASE                = "database";
   public final static String ELEMENT_DOMAIN                  = "domain";
   public final static String ELEMENT_TABLE                   = "table";
   public final static String ELEMENT_EXTERNAL_SCHEMA         = "external-schema";
   public final static String ELEMENT_COLUMN                  = "column";
   public final static String ELEMENT_FOREIGN_KEY             = "foreign-key";
   public final static String ELEMENT_REFERENCE               = "reference";
   public final static String ELEMENT_INDEX                   = "index";
   /**
    * Each of these tag names is its parent tag name plus "-column": index becomes index-column,
    * and unique becomes unique-column.
    */
   public final static String ELEMENT_INDEX_COLUMN            = "index-column";
   public final static String ELEMENT_UNIQUE                  = "unique";
   public final static String ELEMENT_UNIQUE_COLUMN           = "unique-column";
   public final static String ELEMENT_INHERITENCE             = "inheritence";
   public final static String ELEMENT_ID_METHOD_PARAMETER     = "id-method-parameter";
   public final static String ELEMENT_OPTION                  = "option";
}
