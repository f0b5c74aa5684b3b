/*
 * Turns an in-memory DatabaseModel into an XML document by building a DOM tree and handing it to
 * the inherited DOM printer. print starts a fresh document, and marshalDatabaseModel builds the
 * root element. From there one private method per model type creates one element, fills its
 * attributes and children, and recurses down through catalogs, schemas, tables, columns, data
 * types, constraints and indexes. Optional values are left out rather than written empty: null
 * strings, NOT_SPECIFIED enum values and negative numeric sentinels add no child. The order of the
 * appendChild calls in each method fixes the order of sibling elements in the output.
 */
package com.zaldetra.install.utility.database.io;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;
import com.zaldetra.install.utility.database.datatype.predefined.AbstractDatetimeSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BigintSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BitSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BlobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.BooleanSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.CharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.ClobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DateSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DecimalSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.DoubleSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.FloatSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.IntegerSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongnvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarbinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.LongvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NclobSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NumericSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.NvarcharSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.OtherSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.RealSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.SmallintSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.TimeSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.TimestampSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.TinyintSQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.VarbinarySQLDataType;
import com.zaldetra.install.utility.database.datatype.predefined.VarcharSQLDataType;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Catalog;
import com.zaldetra.install.utility.database.model.CheckColumnConstraint;
import com.zaldetra.install.utility.database.model.CheckTableConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.ForeignKeyColumnConstraint;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.PrimaryKeyColumnConstraint;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueColumnConstraint;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;
import com.zaldetra.install.utility.io.xml.DOMWriter;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;

/**
 * Write a <code>DatabaseModel</code> using DOM
 *
 */
public class DatabaseModelDOMWriter extends DOMWriter  implements DatabaseModelXMLConstants {

  /**
   * Opens the writer on the given file through the superclass, then declares UTF-8 as the XML
   * encoding. The encoding call can only follow super, because Java runs the superclass
   * constructor first. All six constructors repeat this pair, so the declared encoding is the same
   * whichever target is chosen.
   */
  public DatabaseModelDOMWriter(File file) throws IOException {
    // Any IOException raised while opening the file propagates to the caller before the encoding
    // is set.
    super(file);
    setXMLEncoding("UTF-8");
  }

  /**
   * The append flag is passed through unchanged to the superclass, which decides how existing file
   * content is treated; the encoding is still forced to UTF-8 afterwards.
   */
  public DatabaseModelDOMWriter(File file, boolean append) throws IOException {
    super(file, append);
    setXMLEncoding("UTF-8");
  }

  /**
   * Unlike the file and name variants, this constructor declares no IOException, because the
   * superclass constructor it calls declares none either.
   */
  public DatabaseModelDOMWriter(FileDescriptor fd) {
    super(fd);
    setXMLEncoding("UTF-8");
  }

  /**
   * Opens the target by file name through the superclass and then sets the encoding to UTF-8,
   * exactly as the File constructor does.
   */
  public DatabaseModelDOMWriter(String fileName) throws IOException {
    super(fileName);
    setXMLEncoding("UTF-8");
  }

  /**
   * Name-plus-append form of the constructor above; the flag is forwarded to the superclass as is
   * and the encoding is forced to UTF-8 afterwards.
   */
  public DatabaseModelDOMWriter(String fileName, boolean append) throws IOException {
    super(fileName, append);
    setXMLEncoding("UTF-8");
  }

  /**
   * Writes to a caller-supplied stream; the superclass receives the stream, and this class then
   * only sets the UTF-8 encoding.
   */
  public DatabaseModelDOMWriter(OutputStream outputStream) throws IOException {
    super(outputStream);
    setXMLEncoding("UTF-8");
  }

  /**
   * Print the DatabaseModel in XML format.  xsi:schemaLocation is set to DatabaseModel.xsd
   * @param databaseModel the model to write
   * @throws javax.xml.parsers.FactoryConfigurationError if it cannot create a DocumentBuilderFactory
   * @throws javax.xml.parsers.ParserConfigurationException if it cannot create a DocumentBuilderFactory
   */
  public void print(DatabaseModel databaseModel) throws FactoryConfigurationError, ParserConfigurationException {
    // Automatic indenting is switched on at every call, before the tree is built and printed.
    setAutomaticIndenting(true);
    // A new document is assigned to the inherited document_ field on every call, so nothing from
    // an earlier print is carried into this one. By the DOM rules, a node can only be appended to
    // the document that created it, so the elements built by the marshal methods must come from
    // this document for the appendChild below to succeed.
    document_ = createNewDocument();
    // Builds the whole element tree for the model in one recursive pass, starting at the root
    // databaseModel element.
    Element configuration = marshalDatabaseModel(databaseModel);
    // The document receives exactly one child, the root element, so it has a single document
    // element as XML requires.
    document_.appendChild(configuration);
    // Hands the finished document to the inherited print overload, which does the actual
    // serialization to the configured target.
    print(document_);
  }

  /**
   * Print the DatabaseModel in XML format followed by a line break.  xsi:schemaLocation is set to DatabaseModel.xsd
   * @param databaseModel the model to write
   * @throws javax.xml.parsers.FactoryConfigurationError if it cannot create a DocumentBuilderFactory
   * @throws javax.xml.parsers.ParserConfigurationException if it cannot create a DocumentBuilderFactory
   */
  public void println(DatabaseModel databaseModel) throws FactoryConfigurationError, ParserConfigurationException {
    // Writes the model first and the line break second. If building the document throws
    // FactoryConfigurationError or ParserConfigurationException, the exception leaves before
    // println() runs, so no trailing line break is written.
    print(databaseModel);
    println();
  }

  @Override
  public String toString() {
    // Builds a bracketed class label from the runtime class name. For an instance of this class
    // the result is "[class=com.zaldetra.install.utility.database.io.DatabaseModelDOMWriter]"; a
    // subclass would show its own name instead.
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class" + "=" + this.getClass().getName() );
    result.append("]");
    return result.toString();
  }

  /**
   * Builds the root element. It carries the namespace declarations and the optional model name,
   * and contains one modelVersion child when a version is set, followed by one catalog child per
   * catalog in list order.
   */
  private Element marshalDatabaseModel(DatabaseModel databaseModel) {
    Element result = createElement("databaseModel");
    // The default namespace, the XML Schema instance prefix and the schema location are written as
    // ordinary attributes through setAttribute, not through the namespace-aware DOM calls. The
    // schemaLocation value pairs the default namespace with the schema file name
    // DatabaseModel.xsd.
    result.setAttribute("xmlns", "http://www.installer.example");
    result.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
    result.setAttribute("xsi:schemaLocation", "http://www.installer.example DatabaseModel.xsd");
    // The name attribute is omitted only when the name is null; an empty string is still written
    // as name="".
    String name = databaseModel.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    // The version is passed with the tag name modelVersion because marshalVersion takes the
    // element name from its caller.
    Version modelVersion = databaseModel.getModelVersion();
    if (modelVersion != null) {
        result.appendChild( marshalVersion("modelVersion", modelVersion) );
    }
    // A null catalog list and an empty one give the same output: no catalog children. Otherwise
    // each catalog is marshalled in list order, so reordering the list reorders the XML.
    List<Catalog> catalogs = databaseModel.getCatalogs();
    if (catalogs != null) {
      Iterator<Catalog> catalogsIter = catalogs.iterator();
      while (catalogsIter.hasNext()) {
          result.appendChild( marshalCatalog(catalogsIter.next()) );
      }
    }
    return result;
  }

  /**
   * Creates an element with the caller's tag name and sets up to six version parts as attributes.
   * Each part is written only when it is neither null nor empty, which is stricter than the name
   * attributes elsewhere in this class that keep empty strings. For example, product "P",
   * majorVersion "3" and an empty minorVersion give an element with only the product and
   * majorVersion attributes.
   */
  private Element marshalVersion(String elementName, Version version) {
    Element result = createElement(elementName);
    String product = version.getProduct();
    // The null check must come first: calling equals on a null product would throw
    // NullPointerException.
    if (product != null && !product.equals("")) {
      result.setAttribute("product", product);
    }
    String releaseVersion = version.getReleaseVersion();
    if (releaseVersion != null && !releaseVersion.equals("")) {
      result.setAttribute("releaseVersion", releaseVersion);
    }
    String majorVersion = version.getMajorVersion();
    if (majorVersion != null && !majorVersion.equals("")) {
      result.setAttribute("majorVersion", majorVersion);
    }
    String minorVersion = version.getMinorVersion();
    if (minorVersion != null && !minorVersion.equals("")) {
      result.setAttribute("minorVersion", minorVersion);
    }
    String subMinorVersion = version.getSubMinorVersion();
    if (subMinorVersion != null && !subMinorVersion.equals("")) {
      result.setAttribute("subMinorVersion", subMinorVersion);
    }
    String patchVersion = version.getPatchVersion();
    if (patchVersion != null && !patchVersion.equals("")) {
      result.setAttribute("patchVersion", patchVersion);
    }
    return result;
  }

  /**
   * Creates a catalog element with an optional name attribute and one schema child per schema, in
   * list order. A null schema list simply adds no children.
   */
  private Element marshalCatalog(Catalog catalog) {
    Element result = createElement("catalog");
    String name = catalog.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    List<Schema> schemas = catalog.getSchemas();
    if (schemas != null) {
      Iterator<Schema> schemasIter = schemas.iterator();
      while (schemasIter.hasNext()) {
          result.appendChild( marshalSchema(schemasIter.next()) );
      }
    }
    return result;
  }

  /**
   * Creates a schema element. The name goes into an attribute, while the authorization identifier,
   * the character set name and the path specifications become child text elements, in that order,
   * before the tables.
   */
  private Element marshalSchema(Schema schema) {
    Element result = createElement("schema");
    String name = schema.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    String authorizationIdentifier = schema.getAuthorizationIdentifier();
    if (authorizationIdentifier != null) {
      // encodeTextValue is given the child's tag name and its string value, and its result is
      // appended as a child. Both this optional value and the character set name below are skipped
      // only when null.
      result.appendChild( this.encodeTextValue("authorizationIdentifier", authorizationIdentifier) );
    }
    String characterSetName = schema.getCharacterSetName();
    if (characterSetName != null) {
      result.appendChild( this.encodeTextValue("characterSetName", characterSetName) );
    }
    // Each path specification becomes its own schemaPathSpecification child, in list order.
    // Duplicate entries are written once per occurrence, and null entries are passed to
    // encodeTextValue unchanged.
    List<String> schemaPathSpecifications = schema.getSchemaPathSpecifications();
    if (schemaPathSpecifications != null) {
      Iterator<String> schemaPathSpecificationsIter = schemaPathSpecifications.iterator();
      while (schemaPathSpecificationsIter.hasNext()) {
        result.appendChild( this.encodeTextValue("schemaPathSpecification", schemaPathSpecificationsIter.next()) );
      }
    }
    // The tables come last inside the schema, after all descriptive children, one table element
    // per list entry.
    List<Table> tables = schema.getTables();
    if (tables != null) {
      Iterator<Table> tablesIter = tables.iterator();
      while (tablesIter.hasNext()) {
          result.appendChild( marshalTable(tablesIter.next()) );
      }
    }
    return result;
  }

  /**
   * Creates a table element. Children follow a fixed order: remarks, scope, columns, primary key,
   * unique keys, foreign keys, checks, indexes, like-tables, the as-subquery clause and finally
   * the commit option. Moving a block changes where that content appears in the output.
   */
  private Element marshalTable(Table table) {
    Element result = createElement("table");
    String name = table.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    String remarks = table.getRemarks();
    if (remarks != null) {
      result.appendChild( this.encodeTextValue("remarks", remarks) );
    }
    Table.TableScopeOption tableScope = table.getTableScope();
    // The scope is written only when it is neither null, NOT_SPECIFIED nor TABLE, so a table whose
    // scope is TABLE looks the same in the XML as one with no scope at all. Any other scope is
    // written as its enum constant name via name().
    if (tableScope != null  &&  !tableScope.equals(Table.TableScopeOption.NOT_SPECIFIED)  &&  !tableScope.equals(Table.TableScopeOption.TABLE)) {
      result.appendChild( this.encodeTextValue("tableScope", tableScope.name()) );
    }
    // Columns are written before any table-level constraint, each as a full column element with
    // its own data type and column-level constraints.
    List<Column> columns = table.getColumns();
    if (columns != null) {
      Iterator<Column> columnsIter = columns.iterator();
      while (columnsIter.hasNext()) {
          result.appendChild( marshalColumn(columnsIter.next()) );
      }
    }
    // A table carries at most one primary key table constraint, so it is a single optional child
    // rather than a loop.
    PrimaryKeyTableConstraint primaryKeyTableConstraint = table.getPrimaryKeyTableConstraint();
    if (primaryKeyTableConstraint != null) {
        result.appendChild( marshalPrimaryKeyTableConstraint(primaryKeyTableConstraint) );
    }
    // Unique, foreign key and check table constraints, as well as indexes, may each occur any
    // number of times; each list is written in its own iteration order, and a null list adds
    // nothing.
    List<UniqueTableConstraint> uniqueTableConstraints = table.getUniqueTableConstraints();
    if (uniqueTableConstraints != null) {
      Iterator<UniqueTableConstraint> uniqueTableConstraintsIter = uniqueTableConstraints.iterator();
      while (uniqueTableConstraintsIter.hasNext()) {
          result.appendChild( marshalUniqueTableConstraint(uniqueTableConstraintsIter.next()) );
      }
    }
    List<ForeignKeyTableConstraint> foreignKeyTableConstraints = table.getForeignKeyTableConstraints();
    if (foreignKeyTableConstraints != null) {
      Iterator<ForeignKeyTableConstraint> foreignKeyTableConstraintsIter = foreignKeyTableConstraints.iterator();
      while (foreignKeyTableConstraintsIter.hasNext()) {
          result.appendChild( marshalForeignKeyTableConstraint(foreignKeyTableConstraintsIter.next()) );
      }
    }
    List<CheckTableConstraint> checkTableConstraints = table.getCheckTableConstraints();
    if (checkTableConstraints != null) {
      Iterator<CheckTableConstraint> checkTableConstraintsIter = checkTableConstraints.iterator();
      while (checkTableConstraintsIter.hasNext()) {
          result.appendChild( marshalCheckTableConstraint(checkTableConstraintsIter.next()) );
      }
    }
    List<Index> indexes = table.getIndexes();
    if (indexes != null) {
      Iterator<Index> indexesIter = indexes.iterator();
      while (indexesIter.hasNext()) {
          result.appendChild( marshalIndex(indexesIter.next()) );
      }
    }
    // Each like-table clause becomes its own likeTable child, using the nested TableLikeTable
    // objects of the table.
    List<Table.TableLikeTable> likeTables = table.getLikeTables();
    if (likeTables != null) {
      Iterator<Table.TableLikeTable> likeTablesIter = likeTables.iterator();
      while (likeTablesIter.hasNext()) {
          result.appendChild( marshalTableTableLikeTable(likeTablesIter.next()) );
      }
    }
    // The as-subquery clause is optional and single; when present it follows the like-tables.
    Table.TableAsSubquery asSubquery = table.getAsSubquery();
    if (asSubquery != null) {
        result.appendChild( marshalTableTableAsSubquery(asSubquery) );
    }
    Table.TableCommitOption tableCommitOption = table.getTableCommitOption();
    // The commit option is skipped when null or NOT_SPECIFIED; any other value is written by enum
    // constant name as the last child of the table.
    if (tableCommitOption != null  &&  !tableCommitOption.equals(Table.TableCommitOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("tableCommitOption", tableCommitOption.name()) );
    }
    return result;
  }

  /**
   * Creates a column element. The name goes into an attribute, followed in order by remarks, the
   * data type, the default value and its constraint name, the column constraints, and the
   * collation name.
   */
  private Element marshalColumn(Column column) {
    Element result = createElement("column");
    String name = column.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    String remarks = column.getRemarks();
    if (remarks != null) {
      result.appendChild( this.encodeTextValue("remarks", remarks) );
    }
    // The data type is wrapped in a dataType element by marshalAbstractSQLDataType, which holds
    // the type-specific child.
    AbstractSQLDataType dataType = column.getDataType();
    if (dataType != null) {
        result.appendChild( marshalAbstractSQLDataType(dataType) );
    }
    // The default value is copied as a string, and only null suppresses it; an empty default is
    // still written as an empty defaultValue child.
    String defaultValue = column.getDefaultValue();
    if (defaultValue != null) {
      result.appendChild( this.encodeTextValue("defaultValue", defaultValue) );
    }
    String defaultValueConstraintName = column.getDefaultValueConstraintName();
    if (defaultValueConstraintName != null) {
      result.appendChild( this.encodeTextValue("defaultValueConstraintName", defaultValueConstraintName) );
    }
    // A column has at most one nullable constraint and at most one primary key constraint. Unique,
    // foreign key and check column constraints come from lists and may repeat.
    NullableColumnConstraint nullableColumnConstraint = column.getNullableColumnConstraint();
    if (nullableColumnConstraint != null) {
        result.appendChild( marshalNullableColumnConstraint(nullableColumnConstraint) );
    }
    PrimaryKeyColumnConstraint primaryKeyColumnConstraint = column.getPrimaryKeyColumnConstraint();
    if (primaryKeyColumnConstraint != null) {
        result.appendChild( marshalPrimaryKeyColumnConstraint(primaryKeyColumnConstraint) );
    }
    List<UniqueColumnConstraint> uniqueColumnConstraints = column.getUniqueColumnConstraints();
    if (uniqueColumnConstraints != null) {
      Iterator<UniqueColumnConstraint> uniqueColumnConstraintsIter = uniqueColumnConstraints.iterator();
      while (uniqueColumnConstraintsIter.hasNext()) {
          result.appendChild( marshalUniqueColumnConstraint(uniqueColumnConstraintsIter.next()) );
      }
    }
    List<ForeignKeyColumnConstraint> foreignKeyColumnConstraints = column.getForeignKeyColumnConstraints();
    if (foreignKeyColumnConstraints != null) {
      Iterator<ForeignKeyColumnConstraint> foreignKeyColumnConstraintsIter = foreignKeyColumnConstraints.iterator();
      while (foreignKeyColumnConstraintsIter.hasNext()) {
          result.appendChild( marshalForeignKeyColumnConstraint(foreignKeyColumnConstraintsIter.next()) );
      }
    }
    List<CheckColumnConstraint> checkColumnConstraints = column.getCheckColumnConstraints();
    if (checkColumnConstraints != null) {
      Iterator<CheckColumnConstraint> checkColumnConstraintsIter = checkColumnConstraints.iterator();
      while (checkColumnConstraintsIter.hasNext()) {
          result.appendChild( marshalCheckColumnConstraint(checkColumnConstraintsIter.next()) );
      }
    }
    // The collation name is written after all constraints, so it is the last child of the column
    // element.
    String collationName = column.getCollationName();
    if (collationName != null) {
      result.appendChild( this.encodeTextValue("collationName", collationName) );
    }
    return result;
  }

  /**
   * Creates the dataType wrapper and appends one child chosen by the type's SQLDataTypeCode. The
   * code, not the Java class, picks the cast, so an instance whose code disagrees with its class
   * throws ClassCastException. A null code makes the enum switch throw NullPointerException.
   */
  private Element marshalAbstractSQLDataType(AbstractSQLDataType dataType) {
    Element result = createElement("dataType");
    SQLDataTypeCode sqlDataTypeCode = dataType.getSQLDataTypeCode();
    // Each case casts to the class matching its code and calls the method built for it. Adding a
    // new type code means adding a case here as well as a marshal method, or the code falls
    // through to default.
    switch (sqlDataTypeCode) {
      case BIGINT:
          result.appendChild( marshalBigintSQLDataType((BigintSQLDataType) dataType) );
          break;
      case BINARY:
          result.appendChild( marshalBinarySQLDataType((BinarySQLDataType) dataType) );
          break;
      case BIT:
          result.appendChild( marshalBitSQLDataType((BitSQLDataType) dataType) );
          break;
      case BLOB:
          result.appendChild( marshalBlobSQLDataType((BlobSQLDataType) dataType) );
          break;
      case BOOLEAN:
          result.appendChild( marshalBooleanSQLDataType((BooleanSQLDataType) dataType) );
          break;
      case CHAR:
          result.appendChild( marshalCharSQLDataType((CharSQLDataType) dataType) );
          break;
      case CLOB:
          result.appendChild( marshalClobSQLDataType((ClobSQLDataType) dataType) );
          break;
      case DATE:
          result.appendChild( marshalDateSQLDataType((DateSQLDataType) dataType) );
          break;
      case DECIMAL:
          result.appendChild( marshalDecimalSQLDataType((DecimalSQLDataType) dataType) );
          break;
      case DOUBLE:
          result.appendChild( marshalDoubleSQLDataType((DoubleSQLDataType) dataType) );
          break;
      case FLOAT:
          result.appendChild( marshalFloatSQLDataType((FloatSQLDataType) dataType) );
          break;
      case INTEGER:
          result.appendChild( marshalIntegerSQLDataType((IntegerSQLDataType) dataType) );
          break;
      case LONGNVARCHAR:
          result.appendChild( marshalLongnvarcharSQLDataType((LongnvarcharSQLDataType) dataType) );
          break;
      case LONGVARBINARY:
          result.appendChild( marshalLongvarbinarySQLDataType((LongvarbinarySQLDataType) dataType) );
          break;
      case LONGVARCHAR:
          result.appendChild( marshalLongvarcharSQLDataType((LongvarcharSQLDataType) dataType) );
          break;
      case NCHAR:
          result.appendChild( marshalNcharSQLDataType((NcharSQLDataType) dataType) );
          break;
      case NCLOB:
          result.appendChild( marshalNclobSQLDataType((NclobSQLDataType) dataType) );
          break;
      case NUMERIC:
          result.appendChild( marshalNumericSQLDataType((NumericSQLDataType) dataType) );
          break;
      case NVARCHAR:
          result.appendChild( marshalNvarcharSQLDataType((NvarcharSQLDataType) dataType) );
          break;
      case OTHER:
          result.appendChild( marshalOtherSQLDataType((OtherSQLDataType) dataType) );
          break;
      case REAL:
          result.appendChild( marshalRealSQLDataType((RealSQLDataType) dataType) );
          break;
      case SMALLINT:
          result.appendChild( marshalSmallintSQLDataType((SmallintSQLDataType) dataType) );
          break;
      case TIME:
          result.appendChild( marshalTimeSQLDataType((TimeSQLDataType) dataType) );
          break;
      case TIMESTAMP:
          result.appendChild( marshalTimestampSQLDataType((TimestampSQLDataType) dataType) );
          break;
      case TINYINT:
          result.appendChild( marshalTinyintSQLDataType((TinyintSQLDataType) dataType) );
          break;
      case VARBINARY:
          result.appendChild( marshalVarbinarySQLDataType((VarbinarySQLDataType) dataType) );
          break;
      case VARCHAR:
          result.appendChild( marshalVarcharSQLDataType((VarcharSQLDataType) dataType) );
          break;
      // Any code not listed above leaves the dataType wrapper with no child, so the column still
      // gets a dataType element, just an empty one.
      default:
          break;
    }
    return result;
  }

  /**
   * Writes size only when it is 0 or more, so a negative value stands for "not set", while zero is
   * written. precisionRadix is written only when it is positive and not 10: a radix of 2 appears,
   * while 10, 0 or -1 leave no child. Several other numeric types below apply the same two rules.
   */
  private Element marshalBigintSQLDataType(BigintSQLDataType bigintSQLDataType) {
    Element result = createElement("bigint");
    int size = bigintSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    int precisionRadix = bigintSQLDataType.getPrecisionRadix();
    if (precisionRadix > 0  &&  precisionRadix != 10) {
      result.appendChild( this.encodeTextValue("precisionRadix", StringHelper.encodeInt(precisionRadix)) );
    }
    return result;
  }

  /**
   * Binary carries only a size, written when it is 0 or more; a negative size leaves the element
   * empty.
   */
  private Element marshalBinarySQLDataType(BinarySQLDataType binarySQLDataType) {
    Element result = createElement("binary");
    int size = binarySQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    return result;
  }

  /**
   * Bit, like binary, writes only its size, and only when it is not negative.
   */
  private Element marshalBitSQLDataType(BitSQLDataType bitSQLDataType) {
    Element result = createElement("bit");
    int size = bitSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    return result;
  }

  /**
   * Blob adds a multiplier after the size. The multiplier is written by enum constant name unless
   * it is null or NOT_SPECIFIED.
   */
  private Element marshalBlobSQLDataType(BlobSQLDataType blobSQLDataType) {
    Element result = createElement("blob");
    int size = blobSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    AbstractSQLDataType.Multiplier multiplier = blobSQLDataType.getMultiplier();
    if (multiplier != null  &&  !multiplier.equals(AbstractSQLDataType.Multiplier.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("multiplier", multiplier.name()) );
    }
    return result;
  }

  /**
   * Boolean writes only a non-negative size; there is no radix, so the element is often empty.
   */
  private Element marshalBooleanSQLDataType(BooleanSQLDataType booleanSQLDataType) {
    Element result = createElement("boolean");
    int size = booleanSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    return result;
  }

  /**
   * Character types write size, character length units, character set name and collation name in
   * that order. Units are skipped when null or NOT_SPECIFIED, and the two names only when null.
   */
  private Element marshalCharSQLDataType(CharSQLDataType charSQLDataType) {
    Element result = createElement("char");
    int size = charSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = charSQLDataType.getCharacterLengthUnits();
    if (characterLengthUnits != null  &&  !characterLengthUnits.equals(AbstractSQLDataType.CharacterLengthUnits.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("characterLengthUnits", characterLengthUnits.name()) );
    }
    String characterSetName = charSQLDataType.getCharacterSetName();
    if (characterSetName != null) {
      result.appendChild( this.encodeTextValue("characterSetName", characterSetName) );
    }
    String collationName = charSQLDataType.getCollationName();
    if (collationName != null) {
      result.appendChild( this.encodeTextValue("collationName", collationName) );
    }
    return result;
  }

  /**
   * Clob combines the blob rules and the char rules: size, then multiplier, then character length
   * units, character set name and collation name.
   */
  private Element marshalClobSQLDataType(ClobSQLDataType clobSQLDataType) {
    Element result = createElement("clob");
    int size = clobSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    AbstractSQLDataType.Multiplier multiplier = clobSQLDataType.getMultiplier();
    if (multiplier != null  &&  !multiplier.equals(AbstractSQLDataType.Multiplier.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("multiplier", multiplier.name()) );
    }
    AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = clobSQLDataType.getCharacterLengthUnits();
    if (characterLengthUnits != null  &&  !characterLengthUnits.equals(AbstractSQLDataType.CharacterLengthUnits.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("characterLengthUnits", characterLengthUnits.name()) );
    }
    String characterSetName = clobSQLDataType.getCharacterSetName();
    if (characterSetName != null) {
      result.appendChild( this.encodeTextValue("characterSetName", characterSetName) );
    }
    String collationName = clobSQLDataType.getCollationName();
    if (collationName != null) {
      result.appendChild( this.encodeTextValue("collationName", collationName) );
    }
    return result;
  }

  /**
   * No property of the date type is read, so every DATE column gets an empty date element inside
   * its dataType wrapper.
   */
  private Element marshalDateSQLDataType(DateSQLDataType dateSQLDataType) {
    Element result = createElement("date");
    return result;
  }

  /**
   * Decimal writes size and scale, each only when 0 or more, then the radix under the same rule as
   * bigint. A scale of 0 is written, while -1 is left out.
   */
  private Element marshalDecimalSQLDataType(DecimalSQLDataType decimalSQLDataType) {
    Element result = createElement("decimal");
    int size = decimalSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    int scale = decimalSQLDataType.getScale();
    if (scale >= 0) {
      result.appendChild( this.encodeTextValue("scale", StringHelper.encodeInt(scale)) );
    }
    int precisionRadix = decimalSQLDataType.getPrecisionRadix();
    if (precisionRadix > 0  &&  precisionRadix != 10) {
      result.appendChild( this.encodeTextValue("precisionRadix", StringHelper.encodeInt(precisionRadix)) );
    }
    return result;
  }

  /**
   * Double follows the bigint rules: size when not negative, and radix when positive and not 10.
   */
  private Element marshalDoubleSQLDataType(DoubleSQLDataType doubleSQLDataType) {
    Element result = createElement("double");
    int size = doubleSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    int precisionRadix = doubleSQLDataType.getPrecisionRadix();
    if (precisionRadix > 0  &&  precisionRadix != 10) {
      result.appendChild( this.encodeTextValue("precisionRadix", StringHelper.encodeInt(precisionRadix)) );
    }
    return result;
  }

  /**
   * Float uses the same size and radix rules as double and bigint.
   */
  private Element marshalFloatSQLDataType(FloatSQLDataType floatSQLDataType) {
    Element result = createElement("float");
    int size = floatSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    int precisionRadix = floatSQLDataType.getPrecisionRadix();
    if (precisionRadix > 0  &&  precisionRadix != 10) {
      result.appendChild( this.encodeTextValue("precisionRadix", StringHelper.encodeInt(precisionRadix)) );
    }
    return result;
  }

  /**
   * Integer uses the same size and radix rules as bigint.
   */
  private Element marshalIntegerSQLDataType(IntegerSQLDataType integerSQLDataType) {
    Element result = createElement("integer");
    int size = integerSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    int precisionRadix = integerSQLDataType.getPrecisionRadix();
    if (precisionRadix > 0  &&  precisionRadix != 10) {
      result.appendChild( this.encodeTextValue("precisionRadix", StringHelper.encodeInt(precisionRadix)) );
    }
    return result;
  }

  /**
   * Long national varchar writes size, character length units and collation name; unlike char and
   * longvarchar, no character set name is read for it.
   */
  private Element marshalLongnvarcharSQLDataType(LongnvarcharSQLDataType longnvarcharSQLDataType) {
    Element result = createElement("longnvarchar");
    int size = longnvarcharSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = longnvarcharSQLDataType.getCharacterLengthUnits();
    if (characterLengthUnits != null  &&  !characterLengthUnits.equals(AbstractSQLDataType.CharacterLengthUnits.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("characterLengthUnits", characterLengthUnits.name()) );
    }
    String collationName = longnvarcharSQLDataType.getCollationName();
    if (collationName != null) {
      result.appendChild( this.encodeTextValue("collationName", collationName) );
    }
    return result;
  }

  /**
   * Long varbinary writes only a non-negative size.
   */
  private Element marshalLongvarbinarySQLDataType(LongvarbinarySQLDataType longvarbinarySQLDataType) {
    Element result = createElement("longvarbinary");
    int size = longvarbinarySQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    return result;
  }

  /**
   * Long varchar follows the same four-part order as char: size, units, character set name,
   * collation name.
   */
  private Element marshalLongvarcharSQLDataType(LongvarcharSQLDataType longvarcharSQLDataType) {
    Element result = createElement("longvarchar");
    int size = longvarcharSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = longvarcharSQLDataType.getCharacterLengthUnits();
    if (characterLengthUnits != null  &&  !characterLengthUnits.equals(AbstractSQLDataType.CharacterLengthUnits.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("characterLengthUnits", characterLengthUnits.name()) );
    }
    String characterSetName = longvarcharSQLDataType.getCharacterSetName();
    if (characterSetName != null) {
      result.appendChild( this.encodeTextValue("characterSetName", characterSetName) );
    }
    String collationName = longvarcharSQLDataType.getCollationName();
    if (collationName != null) {
      result.appendChild( this.encodeTextValue("collationName", collationName) );
    }
    return result;
  }

  /**
   * Nchar writes size, units and collation name, and, like the other national types here, reads no
   * character set name.
   */
  private Element marshalNcharSQLDataType(NcharSQLDataType ncharSQLDataType) {
    Element result = createElement("nchar");
    int size = ncharSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = ncharSQLDataType.getCharacterLengthUnits();
    if (characterLengthUnits != null  &&  !characterLengthUnits.equals(AbstractSQLDataType.CharacterLengthUnits.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("characterLengthUnits", characterLengthUnits.name()) );
    }
    String collationName = ncharSQLDataType.getCollationName();
    if (collationName != null) {
      result.appendChild( this.encodeTextValue("collationName", collationName) );
    }
    return result;
  }

  /**
   * Nclob writes size, multiplier, character length units and collation name, with no character
   * set name.
   */
  private Element marshalNclobSQLDataType(NclobSQLDataType nclobSQLDataType) {
    Element result = createElement("nclob");
    int size = nclobSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    AbstractSQLDataType.Multiplier multiplier = nclobSQLDataType.getMultiplier();
    if (multiplier != null  &&  !multiplier.equals(AbstractSQLDataType.Multiplier.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("multiplier", multiplier.name()) );
    }
    AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = nclobSQLDataType.getCharacterLengthUnits();
    if (characterLengthUnits != null  &&  !characterLengthUnits.equals(AbstractSQLDataType.CharacterLengthUnits.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("characterLengthUnits", characterLengthUnits.name()) );
    }
    String collationName = nclobSQLDataType.getCollationName();
    if (collationName != null) {
      result.appendChild( this.encodeTextValue("collationName", collationName) );
    }
    return result;
  }

  /**
   * Numeric applies the same size, scale and radix rules as decimal.
   */
  private Element marshalNumericSQLDataType(NumericSQLDataType numericSQLDataType) {
    Element result = createElement("numeric");
    int size = numericSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    int scale = numericSQLDataType.getScale();
    if (scale >= 0) {
      result.appendChild( this.encodeTextValue("scale", StringHelper.encodeInt(scale)) );
    }
    int precisionRadix = numericSQLDataType.getPrecisionRadix();
    if (precisionRadix > 0  &&  precisionRadix != 10) {
      result.appendChild( this.encodeTextValue("precisionRadix", StringHelper.encodeInt(precisionRadix)) );
    }
    return result;
  }

  /**
   * Nvarchar writes size, units and collation name, in the same way as nchar.
   */
  private Element marshalNvarcharSQLDataType(NvarcharSQLDataType nvarcharSQLDataType) {
    Element result = createElement("nvarchar");
    int size = nvarcharSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = nvarcharSQLDataType.getCharacterLengthUnits();
    if (characterLengthUnits != null  &&  !characterLengthUnits.equals(AbstractSQLDataType.CharacterLengthUnits.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("characterLengthUnits", characterLengthUnits.name()) );
    }
    String collationName = nvarcharSQLDataType.getCollationName();
    if (collationName != null) {
      result.appendChild( this.encodeTextValue("collationName", collationName) );
    }
    return result;
  }

  /**
   * The other type writes its type name first, since that is the only thing identifying it, and
   * then size, scale and radix under the same rules as decimal. A null type name leaves only the
   * numeric children.
   */
  private Element marshalOtherSQLDataType(OtherSQLDataType otherSQLDataType) {
    Element result = createElement("other");
    String typeName = otherSQLDataType.getTypeName();
    if (typeName != null) {
      result.appendChild( this.encodeTextValue("typeName", typeName) );
    }
    int size = otherSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    int scale = otherSQLDataType.getScale();
    if (scale >= 0) {
      result.appendChild( this.encodeTextValue("scale", StringHelper.encodeInt(scale)) );
    }
    int precisionRadix = otherSQLDataType.getPrecisionRadix();
    if (precisionRadix > 0  &&  precisionRadix != 10) {
      result.appendChild( this.encodeTextValue("precisionRadix", StringHelper.encodeInt(precisionRadix)) );
    }
    return result;
  }

  /**
   * Real writes size and radix under the bigint rules.
   */
  private Element marshalRealSQLDataType(RealSQLDataType realSQLDataType) {
    Element result = createElement("real");
    int size = realSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    int precisionRadix = realSQLDataType.getPrecisionRadix();
    if (precisionRadix > 0  &&  precisionRadix != 10) {
      result.appendChild( this.encodeTextValue("precisionRadix", StringHelper.encodeInt(precisionRadix)) );
    }
    return result;
  }

  /**
   * Smallint writes size and radix under the bigint rules.
   */
  private Element marshalSmallintSQLDataType(SmallintSQLDataType smallintSQLDataType) {
    Element result = createElement("smallint");
    int size = smallintSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    int precisionRadix = smallintSQLDataType.getPrecisionRadix();
    if (precisionRadix > 0  &&  precisionRadix != 10) {
      result.appendChild( this.encodeTextValue("precisionRadix", StringHelper.encodeInt(precisionRadix)) );
    }
    return result;
  }

  /**
   * Time carries an Integer precision, where null, not a negative value, means absent. Any
   * non-null precision, including zero or a negative number, is written. The time zone option is
   * written by enum constant name unless it is null or NOT_SPECIFIED.
   */
  private Element marshalTimeSQLDataType(TimeSQLDataType timeSQLDataType) {
    Element result = createElement("time");
    Integer precision = timeSQLDataType.getPrecision();
    if (precision != null) {
      result.appendChild( this.encodeTextValue("precision", StringHelper.encodeInt(precision)) );
    }
    AbstractDatetimeSQLDataType.WithOrWithoutTimeZone withOrWithoutTimeZone = timeSQLDataType.getWithOrWithoutTimeZone();
    if (withOrWithoutTimeZone != null  &&  !withOrWithoutTimeZone.equals(AbstractDatetimeSQLDataType.WithOrWithoutTimeZone.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("withOrWithoutTimeZone", withOrWithoutTimeZone.name()) );
    }
    return result;
  }

  /**
   * Timestamp uses exactly the same precision and time zone rules as time, only under a different
   * tag.
   */
  private Element marshalTimestampSQLDataType(TimestampSQLDataType timestampSQLDataType) {
    Element result = createElement("timestamp");
    Integer precision = timestampSQLDataType.getPrecision();
    if (precision != null) {
      result.appendChild( this.encodeTextValue("precision", StringHelper.encodeInt(precision)) );
    }
    AbstractDatetimeSQLDataType.WithOrWithoutTimeZone withOrWithoutTimeZone = timestampSQLDataType.getWithOrWithoutTimeZone();
    if (withOrWithoutTimeZone != null  &&  !withOrWithoutTimeZone.equals(AbstractDatetimeSQLDataType.WithOrWithoutTimeZone.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("withOrWithoutTimeZone", withOrWithoutTimeZone.name()) );
    }
    return result;
  }

  /**
   * Tinyint writes size and radix under the bigint rules.
   */
  private Element marshalTinyintSQLDataType(TinyintSQLDataType tinyintSQLDataType) {
    Element result = createElement("tinyint");
    int size = tinyintSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    int precisionRadix = tinyintSQLDataType.getPrecisionRadix();
    if (precisionRadix > 0  &&  precisionRadix != 10) {
      result.appendChild( this.encodeTextValue("precisionRadix", StringHelper.encodeInt(precisionRadix)) );
    }
    return result;
  }

  /**
   * Varbinary writes only a non-negative size.
   */
  private Element marshalVarbinarySQLDataType(VarbinarySQLDataType varbinarySQLDataType) {
    Element result = createElement("varbinary");
    int size = varbinarySQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    return result;
  }

  /**
   * Varchar writes size, units, character set name and collation name, in the same order as char.
   */
  private Element marshalVarcharSQLDataType(VarcharSQLDataType varcharSQLDataType) {
    Element result = createElement("varchar");
    int size = varcharSQLDataType.getSize();
    if (size >= 0) {
      result.appendChild( this.encodeTextValue("size", StringHelper.encodeInt(size)) );
    }
    AbstractSQLDataType.CharacterLengthUnits characterLengthUnits = varcharSQLDataType.getCharacterLengthUnits();
    if (characterLengthUnits != null  &&  !characterLengthUnits.equals(AbstractSQLDataType.CharacterLengthUnits.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("characterLengthUnits", characterLengthUnits.name()) );
    }
    String characterSetName = varcharSQLDataType.getCharacterSetName();
    if (characterSetName != null) {
      result.appendChild( this.encodeTextValue("characterSetName", characterSetName) );
    }
    String collationName = varcharSQLDataType.getCollationName();
    if (collationName != null) {
      result.appendChild( this.encodeTextValue("collationName", collationName) );
    }
    return result;
  }

  /**
   * Creates a nullable constraint element with an optional name attribute. The nullable option and
   * the deferrability each become a child unless they are null or NOT_SPECIFIED.
   */
  private Element marshalNullableColumnConstraint(NullableColumnConstraint nullableColumnConstraint) {
    Element result = createElement("nullableColumnConstraint");
    String name = nullableColumnConstraint.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    AbstractConstraint.ColumnNullableOption nullableOption = nullableColumnConstraint.getNullableOption();
    if (nullableOption != null  &&  !nullableOption.equals(AbstractConstraint.ColumnNullableOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("nullableOption", nullableOption.name()) );
    }
    AbstractConstraint.ConstraintDeferrabilityOption deferrability = nullableColumnConstraint.getDeferrability();
    if (deferrability != null  &&  !deferrability.equals(AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deferrability", deferrability.name()) );
    }
    return result;
  }

  /**
   * Primary key column constraint: optional name, then deferrability, then autoIndexPresent. The
   * flag is written only when true, so the value encoded is always true, and false looks the same
   * as absent.
   */
  private Element marshalPrimaryKeyColumnConstraint(PrimaryKeyColumnConstraint primaryKeyColumnConstraint) {
    Element result = createElement("primaryKeyColumnConstraint");
    String name = primaryKeyColumnConstraint.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    AbstractConstraint.ConstraintDeferrabilityOption deferrability = primaryKeyColumnConstraint.getDeferrability();
    if (deferrability != null  &&  !deferrability.equals(AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deferrability", deferrability.name()) );
    }
    boolean autoIndexPresent = primaryKeyColumnConstraint.getAutoIndexPresent();
    if (autoIndexPresent) {
      result.appendChild( this.encodeTextValue("autoIndexPresent", StringHelper.encodeBoolean(autoIndexPresent)) );
    }
    return result;
  }
  
  /**
   * Unique column constraint, with the same name, deferrability and autoIndexPresent rules as the
   * primary key column constraint.
   */
  private Element marshalUniqueColumnConstraint(UniqueColumnConstraint uniqueColumnConstraint) {
    Element result = createElement("uniqueColumnConstraint");
    String name = uniqueColumnConstraint.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    AbstractConstraint.ConstraintDeferrabilityOption deferrability = uniqueColumnConstraint.getDeferrability();
    if (deferrability != null  &&  !deferrability.equals(AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deferrability", deferrability.name()) );
    }
    boolean autoIndexPresent = uniqueColumnConstraint.getAutoIndexPresent();
    if (autoIndexPresent) {
      result.appendChild( this.encodeTextValue("autoIndexPresent", StringHelper.encodeBoolean(autoIndexPresent)) );
    }
    return result;
  }

  /**
   * Foreign key column constraint. After the name come the referenced table, one referencedColumn
   * child per referenced column in list order, the match type, the update and delete rules, the
   * deferrability and the auto-index flag. Each enum option is left out when null or
   * NOT_SPECIFIED.
   */
  private Element marshalForeignKeyColumnConstraint(ForeignKeyColumnConstraint foreignKeyColumnConstraint) {
    Element result = createElement("foreignKeyColumnConstraint");
    String name = foreignKeyColumnConstraint.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    String referencedTable = foreignKeyColumnConstraint.getReferencedTable();
    if (referencedTable != null) {
      result.appendChild( this.encodeTextValue("referencedTable", referencedTable) );
    }
    List<String> referencedColumns = foreignKeyColumnConstraint.getReferencedColumns();
    if (referencedColumns != null) {
      Iterator<String> referencedColumnsIter = referencedColumns.iterator();
      while (referencedColumnsIter.hasNext()) {
        result.appendChild( this.encodeTextValue("referencedColumn", referencedColumnsIter.next()) );
      }
    }
    AbstractConstraint.ForeignKeyMatchTypeOption matchType = foreignKeyColumnConstraint.getMatchType();
    if (matchType != null  &&  !matchType.equals(AbstractConstraint.ForeignKeyMatchTypeOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("matchType", matchType.name()) );
    }
    AbstractConstraint.ForeignKeyReferentialActionOption updateRule = foreignKeyColumnConstraint.getUpdateRule();
    if (updateRule != null  &&  !updateRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("updateRule", updateRule.name()) );
    }
    AbstractConstraint.ForeignKeyReferentialActionOption deleteRule = foreignKeyColumnConstraint.getDeleteRule();
    if (deleteRule != null  &&  !deleteRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deleteRule", deleteRule.name()) );
    }
    AbstractConstraint.ConstraintDeferrabilityOption deferrability = foreignKeyColumnConstraint.getDeferrability();
    if (deferrability != null  &&  !deferrability.equals(AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deferrability", deferrability.name()) );
    }
    boolean autoIndexPresent = foreignKeyColumnConstraint.getAutoIndexPresent();
    if (autoIndexPresent) {
      result.appendChild( this.encodeTextValue("autoIndexPresent", StringHelper.encodeBoolean(autoIndexPresent)) );
    }
    return result;
  }
  
  /**
   * Check column constraint: optional name, the search condition text as a child when not null,
   * then deferrability.
   */
  private Element marshalCheckColumnConstraint(CheckColumnConstraint checkColumnConstraint) {
    Element result = createElement("checkColumnConstraint");
    String name = checkColumnConstraint.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    String searchCondition = checkColumnConstraint.getSearchCondition();
    if (searchCondition != null) {
      result.appendChild( this.encodeTextValue("searchCondition", searchCondition) );
    }
    AbstractConstraint.ConstraintDeferrabilityOption deferrability = checkColumnConstraint.getDeferrability();
    if (deferrability != null  &&  !deferrability.equals(AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deferrability", deferrability.name()) );
    }
    return result;
  }

  /**
   * Primary key table constraint. The name attribute is written only when the constraint is not
   * system-named, so a name recorded for a system-named key is dropped from the output. Each key
   * column becomes a column child in list order.
   */
  private Element marshalPrimaryKeyTableConstraint(PrimaryKeyTableConstraint primaryKeyTableConstraint) {
    Element result = createElement("primaryKeyTableConstraint");
    if (!primaryKeyTableConstraint.getSystemNamed()) {
      String name = primaryKeyTableConstraint.getName();
      if (name != null) {
        result.setAttribute("name", name);
      }
    }
    List<String> columns = primaryKeyTableConstraint.getColumns();
    if (columns != null) {
      Iterator<String> columnsIter = columns.iterator();
      while (columnsIter.hasNext()) {
        result.appendChild( this.encodeTextValue("column", columnsIter.next()) );
      }
    }
    AbstractConstraint.ConstraintDeferrabilityOption deferrability = primaryKeyTableConstraint.getDeferrability();
    if (deferrability != null  &&  !deferrability.equals(AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deferrability", deferrability.name()) );
    }
    boolean autoIndexPresent = primaryKeyTableConstraint.getAutoIndexPresent();
    if (autoIndexPresent) {
      result.appendChild( this.encodeTextValue("autoIndexPresent", StringHelper.encodeBoolean(autoIndexPresent)) );
    }
    return result;
  }

  /**
   * Unique table constraint: optional name, one column child per constrained column,
   * deferrability, and the auto-index flag written only when true.
   */
  private Element marshalUniqueTableConstraint(UniqueTableConstraint uniqueTableConstraint) {
    Element result = createElement("uniqueTableConstraint");
    String name = uniqueTableConstraint.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    List<String> columns = uniqueTableConstraint.getColumns();
    if (columns != null) {
      Iterator<String> columnsIter = columns.iterator();
      while (columnsIter.hasNext()) {
        result.appendChild( this.encodeTextValue("column", columnsIter.next()) );
      }
    }
    AbstractConstraint.ConstraintDeferrabilityOption deferrability = uniqueTableConstraint.getDeferrability();
    if (deferrability != null  &&  !deferrability.equals(AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deferrability", deferrability.name()) );
    }
    boolean autoIndexPresent = uniqueTableConstraint.getAutoIndexPresent();
    if (autoIndexPresent) {
      result.appendChild( this.encodeTextValue("autoIndexPresent", StringHelper.encodeBoolean(autoIndexPresent)) );
    }
    return result;
  }

  /**
   * Foreign key table constraint. The referencing columns come before the referenced table and its
   * columns, so a reader can pair the two lists by position. The options follow, under the same
   * skip rules as the column-level foreign key.
   */
  private Element marshalForeignKeyTableConstraint(ForeignKeyTableConstraint foreignKeyTableConstraint) {
    Element result = createElement("foreignKeyTableConstraint");
    String name = foreignKeyTableConstraint.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    List<String> referencingColumns = foreignKeyTableConstraint.getReferencingColumns();
    if (referencingColumns != null) {
      Iterator<String> referencingColumnsIter = referencingColumns.iterator();
      while (referencingColumnsIter.hasNext()) {
        result.appendChild( this.encodeTextValue("referencingColumn", referencingColumnsIter.next()) );
      }
    }
    String referencedTable = foreignKeyTableConstraint.getReferencedTable();
    if (referencedTable != null) {
      result.appendChild( this.encodeTextValue("referencedTable", referencedTable) );
    }
    List<String> referencedColumns = foreignKeyTableConstraint.getReferencedColumns();
    if (referencedColumns != null) {
      Iterator<String> referencedColumnsIter = referencedColumns.iterator();
      while (referencedColumnsIter.hasNext()) {
        result.appendChild( this.encodeTextValue("referencedColumn", referencedColumnsIter.next()) );
      }
    }
    AbstractConstraint.ForeignKeyMatchTypeOption matchType = foreignKeyTableConstraint.getMatchType();
    if (matchType != null  &&  !matchType.equals(AbstractConstraint.ForeignKeyMatchTypeOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("matchType", matchType.name()) );
    }
    AbstractConstraint.ForeignKeyReferentialActionOption updateRule = foreignKeyTableConstraint.getUpdateRule();
    if (updateRule != null  &&  !updateRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("updateRule", updateRule.name()) );
    }
    AbstractConstraint.ForeignKeyReferentialActionOption deleteRule = foreignKeyTableConstraint.getDeleteRule();
    if (deleteRule != null  &&  !deleteRule.equals(AbstractConstraint.ForeignKeyReferentialActionOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deleteRule", deleteRule.name()) );
    }
    AbstractConstraint.ConstraintDeferrabilityOption deferrability = foreignKeyTableConstraint.getDeferrability();
    if (deferrability != null  &&  !deferrability.equals(AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deferrability", deferrability.name()) );
    }
    boolean autoIndexPresent = foreignKeyTableConstraint.getAutoIndexPresent();
    if (autoIndexPresent) {
      result.appendChild( this.encodeTextValue("autoIndexPresent", StringHelper.encodeBoolean(autoIndexPresent)) );
    }
    return result;
  }
  
  /**
   * Check table constraint, built exactly like the check column constraint but with its own tag.
   */
  private Element marshalCheckTableConstraint(CheckTableConstraint checkTableConstraint) {
    Element result = createElement("checkTableConstraint");
    String name = checkTableConstraint.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    String searchCondition = checkTableConstraint.getSearchCondition();
    if (searchCondition != null) {
      result.appendChild( this.encodeTextValue("searchCondition", searchCondition) );
    }
    AbstractConstraint.ConstraintDeferrabilityOption deferrability = checkTableConstraint.getDeferrability();
    if (deferrability != null  &&  !deferrability.equals(AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("deferrability", deferrability.name()) );
    }
    return result;
  }

  /**
   * Creates an index element. After the name come the qualifier, the type, the unique flag, the
   * index columns in order, cardinality, pages and the filter condition.
   */
  private Element marshalIndex(Index index) {
    Element result = createElement("index");
    String name = index.getName();
    if (name != null) {
        result.setAttribute("name", name);
    }
    String indexQualifier = index.getIndexQualifier();
    if (indexQualifier != null) {
      result.appendChild( this.encodeTextValue("indexQualifier", indexQualifier) );
    }
    Index.IndexTypeOption type = index.getType();
    // The index type is written by enum constant name unless it is null or NOT_SPECIFIED.
    if (type != null  &&  !type.equals(Index.IndexTypeOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("type", type.name()) );
    }
    boolean unique = index.getUnique();
    // Unlike the autoIndexPresent flags, unique is written for every index, whether true or false.
    result.appendChild( this.encodeTextValue("unique", StringHelper.encodeBoolean(unique)) );
    List<Index.IndexColumn> indexColumns = index.getIndexColumns();
    if (indexColumns != null) {
      Iterator<Index.IndexColumn> iterIndexColumns = indexColumns.iterator();
      while (iterIndexColumns.hasNext()) {
          result.appendChild( marshalIndexIndexColumn(iterIndexColumns.next()) );
      }
    }
    // Cardinality and pages use negative values to mean "unknown"; zero or more is written. For
    // example, a cardinality of 0 appears, while -1 is left out.
    int cardinality = index.getCardinality();
    if (cardinality >= 0) {
      result.appendChild( this.encodeTextValue("cardinality", StringHelper.encodeInt(cardinality)) );
    }
    int pages = index.getPages();
    if (pages >= 0) {
      result.appendChild( this.encodeTextValue("pages", StringHelper.encodeInt(pages)) );
    }
    String filterCondition = index.getFilterCondition();
    if (filterCondition != null) {
      result.appendChild( this.encodeTextValue("filterCondition", filterCondition) );
    }
    return result;
  }

  /**
   * Each index column puts its name into a columnName attribute, and adds an ascending or
   * descending child only when the option is set and not NOT_SPECIFIED.
   */
  private Element marshalIndexIndexColumn(Index.IndexColumn indexColumn) {
    Element result = createElement("indexColumn");
    String columnName = indexColumn.getColumnName();
    if (columnName != null) {
        result.setAttribute("columnName", columnName);
    }
    Index.IndexColumnAscendingOrDescendingOption ascendingOrDescending = indexColumn.getAscendingOrDescending();
    if (ascendingOrDescending != null  &&  !ascendingOrDescending.equals(Index.IndexColumnAscendingOrDescendingOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("ascendingOrDescending", ascendingOrDescending.name()) );
    }
    return result;
  }

  /**
   * A like-table clause writes the source table name as a child element, not an attribute,
   * followed by the identity, column default and generation options, each skipped when null or
   * NOT_SPECIFIED.
   */
  private Element marshalTableTableLikeTable(Table.TableLikeTable likeTable) {
    Element result = createElement("likeTable");
    String tableName = likeTable.getTableName();
    if (tableName != null) {
      result.appendChild( this.encodeTextValue("tableName", tableName) );
    }
    Table.TableLikeTableIdentityOption identityOption = likeTable.getIdentityOption();
    if (identityOption != null  && !identityOption.equals(Table.TableLikeTableIdentityOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("identityOption", identityOption.name()) );
    }
    Table.TableLikeTableColumnDefaultOption columnDefaultOption = likeTable.getColumnDefaultOption();
    if (columnDefaultOption != null  &&  !columnDefaultOption.equals(Table.TableLikeTableColumnDefaultOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("columnDefaultOption", columnDefaultOption.name()) );
    }
    Table.TableLikeTableGenerationOption generationOption = likeTable.getGenerationOption();
    if (generationOption != null  &&  !generationOption.equals(Table.TableLikeTableGenerationOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("generationOption", generationOption.name()) );
    }
    return result;
  }

  /**
   * An as-subquery clause writes one columnName child per listed column in order, then the
   * subquery text, then the with-or-without-data option unless it is null or NOT_SPECIFIED.
   */
  private Element marshalTableTableAsSubquery(Table.TableAsSubquery asSubquery) {
    Element result = createElement("asSubquery");
    List<String> columnNames = asSubquery.getColumnNames();
    if (columnNames != null) {
      Iterator<String> columnNamesIter = columnNames.iterator();
      while (columnNamesIter.hasNext()) {
        result.appendChild( this.encodeTextValue("columnName", columnNamesIter.next()) );
      }
    }
    String subquery = asSubquery.getSubquery();
    if (subquery != null) {
      result.appendChild( this.encodeTextValue("subquery", subquery) );
    }
    Table.TableAsSubqueryWithOrWithoutDataOption withOrWithoutData = asSubquery.getWithOrWithoutData();
    if (withOrWithoutData != null  &&  !withOrWithoutData.equals(Table.TableAsSubqueryWithOrWithoutDataOption.NOT_SPECIFIED)) {
      result.appendChild( this.encodeTextValue("withOrWithoutData", withOrWithoutData.name()) );
    }
    return result;
  }
}
