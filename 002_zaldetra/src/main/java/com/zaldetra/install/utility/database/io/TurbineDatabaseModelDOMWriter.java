/*
 * Turns a Schema model into an XML tree in the Torque database layout and writes it through the
 * output inherited from DOMWriter. print(Schema) builds a fresh DOM document and stores it in the
 * inherited document_ field. marshalSchema then descends table by table, and each table yields
 * column, foreign-key, index and unique children from the private marshal methods. The primary
 * key's column names are handed down so each column can be flagged. The overridden print(Document)
 * puts an XML declaration and a DOCTYPE line ahead of the tree.
 */
package com.zaldetra.install.utility.database.io;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.SQLDataTypeCode;
import com.zaldetra.install.utility.database.datatype.ScalableSQLDataType;
import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;
import com.zaldetra.install.utility.database.model.AbstractConstraint;
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;
import com.zaldetra.install.utility.io.xml.DOMWriter;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TurbineDatabaseModelDOMWriter extends DOMWriter implements TurbineDatabaseModelXMLConstants {

  /**
   * Every constructor passes its output target to DOMWriter and then sets the declared XML
   * encoding to UTF-8, so all instances emit the same declaration whatever the target.
   */
  public TurbineDatabaseModelDOMWriter(File file) throws IOException {
    super(file);
    this.setXMLEncoding("UTF-8");
  }

  public TurbineDatabaseModelDOMWriter(File file, boolean append) throws IOException {
    super(file, append);
    this.setXMLEncoding("UTF-8");
  }

  public TurbineDatabaseModelDOMWriter(FileDescriptor fd) {
    super(fd);
    this.setXMLEncoding("UTF-8");
  }

  public TurbineDatabaseModelDOMWriter(String fileName) throws IOException {
    super(fileName);
    this.setXMLEncoding("UTF-8");
  }

  public TurbineDatabaseModelDOMWriter(String fileName, boolean append) throws IOException {
    super(fileName, append);
    this.setXMLEncoding("UTF-8");
  }

  public TurbineDatabaseModelDOMWriter(OutputStream outputStream) throws IOException {
    super(outputStream);
    this.setXMLEncoding("UTF-8");
  }

  /**
   * Automatic indenting is switched on before anything is built, so the schema output is always
   * indented. Errors from creating the DOM document propagate as FactoryConfigurationError or
   * ParserConfigurationException, before anything has been written.
   */
  public void print(Schema schema)
  throws FactoryConfigurationError, ParserConfigurationException {
    setAutomaticIndenting(true);

    // A new document replaces any earlier tree in document_, so a second call writes only the new
    // schema rather than appending to the previous one.
    document_ = createNewDocument();
    Element configurationElement = marshalSchema(schema);
    document_.appendChild(configurationElement);

    print(document_);

  }

  public void println(Schema schema)
  throws FactoryConfigurationError, ParserConfigurationException {
    // Same output as print(Schema), followed by one line break.
    print(schema);
    println();
  }

  @Override
  public void print(Document document) {
    // The declaration and DOCTYPE each end with a line break, so the tree starts on the third
    // line. The DOCTYPE names database as its root, which matches the element marshalSchema
    // creates.
    printXMLDeclaration();
    println();
    String doctype =
    "<!DOCTYPE database SYSTEM \"http://db.apache.org/torque/dtd/database\">";
    print(doctype);
    println();
    // Because print(Schema) routes through this override, a schema written by this class always
    // carries the declaration and DOCTYPE prefix.
    print(document, false);
  }

  @Override
  public String toString() {
    // Reports only the runtime class name in brackets, for example
    // "[class=com.zaldetra.install.utility.database.io.TurbineDatabaseModelDOMWriter]", and no
    // output target or state.
    StringBuilder result = new StringBuilder();
    result.append("[");
    result.append("class=" + this.getClass().getName());
    result.append("]");
    return result.toString();
  }

  /** Schema -> database */
  private Element marshalSchema(Schema schema) {
    // Tables become table children in list order. A null name leaves out the name attribute.
    Element result = createElement("database");

    /* name -> name */
    String name = schema.getName();
    if (name != null) result.setAttribute("name", name);

    /* tables -> [table] */
    List<Table> tables = schema.getTables();
    // A null table list yields an empty database element rather than an error.
    if (tables != null) {
      Iterator<Table> tablesIter = tables.iterator();
      while (tablesIter.hasNext()) {
        result.appendChild(marshalTable(tablesIter.next()));
      }
    }

    return result;
  }

  /** Table -> table */
  private Element marshalTable(Table table) {
    Element result = createElement("table");

    /* name -> name */
    String name = table.getName();
    if (name != null) result.setAttribute("name", name);

    /* remarks -> description */
    String remarks = table.getRemarks();
    if (remarks != null) result.setAttribute("description", remarks);

    // The list starts empty so that marshalColumn's contains check still works when the table has
    // no primary key. In that case every named column is marked as not part of a primary key.
    List<String> primaryKeyColumns = new ArrayList<>();
    PrimaryKeyTableConstraint primaryKeyTableConstraint = table.getPrimaryKeyTableConstraint();
    if (primaryKeyTableConstraint != null) primaryKeyColumns = primaryKeyTableConstraint.getColumns();

    /* Columns */
    List<Column> columns = table.getColumns();
    // Child order is fixed by the sequence of these blocks: all columns first, then foreign keys,
    // then indexes, then unique constraints. Each group keeps the order of its source list.
    if (columns != null) {
      Iterator<Column> columnsIter = columns.iterator();
      while (columnsIter.hasNext()) {
        result.appendChild(marshalColumn(columnsIter.next(), primaryKeyColumns));
      }
    }

    /* Foreign Keys */
    List<ForeignKeyTableConstraint> foreignKeyTableConstraints = table.getForeignKeyTableConstraints();
    if (foreignKeyTableConstraints != null) {
      Iterator<ForeignKeyTableConstraint> foreignKeyTableConstraintsIter = foreignKeyTableConstraints.iterator();
      while (foreignKeyTableConstraintsIter.hasNext()) {
        result.appendChild(marshalForeignKey(foreignKeyTableConstraintsIter.next()));
      }
    }

    /* Indices */
    List<Index> indexes = table.getIndexes();
    if (indexes != null) {
      Iterator<Index> indexesIter = indexes.iterator();
      while (indexesIter.hasNext()) {
        result.appendChild(marshalIndex(indexesIter.next()));
      }
    }

    /* Unique Constraints */
    List<UniqueTableConstraint> uniqueTableConstraints = table.getUniqueTableConstraints();
    if (uniqueTableConstraints != null) {
      Iterator<UniqueTableConstraint> uniqueTableConstraintsIter = uniqueTableConstraints.iterator();
      while (uniqueTableConstraintsIter.hasNext()) {
        result.appendChild(marshalUnique(uniqueTableConstraintsIter.next()));
      }
    }

    return result;
  }

  /** Column -> column */
  private Element marshalColumn(Column column, List<String> primaryKeyColumns) {
    Element result = createElement("column");

    /* name -> name */
    String name = column.getName();
    // Primary key membership is tested by exact name match, so primaryKey is written only for
    // columns that have a name. For example, with key columns [ID], column ID gets true and column
    // NAME gets false.
    if (name != null) {
      result.setAttribute("name", name);
      boolean primaryKey = primaryKeyColumns.contains(name);
      result.setAttribute("primaryKey", StringHelper.encodeBoolean(primaryKey));
    }

    /* remarks -> description */
    String remarks = column.getRemarks();
    if (remarks != null) result.setAttribute("description", remarks);

    /* dataType -> type */
    AbstractSQLDataType dataType = column.getDataType();
    // The data type is read without a null check, so a column must carry one here.
    SQLDataTypeCode sqlDataTypeCode = dataType.getSQLDataTypeCode();

    /* sizable data type: dataType -> size */
    if (dataType instanceof SizableSQLDataType) {
      int size = ((SizableSQLDataType)dataType).getSize();
      // A negative size counts as unset and leaves out the attribute. For example, -1 writes
      // nothing, while 255 writes size "255" through encodeInt.
      if (size >= 0) result.setAttribute("size", StringHelper.encodeInt(size));
    }

    /* scalable data type: dataType -> scale */
    if (dataType instanceof ScalableSQLDataType) {
      int scale = ((ScalableSQLDataType)dataType).getScale();
      if (scale >= 0) result.setAttribute("scale", StringHelper.encodeInt(scale));
    }

    /* dataType -> type */
    switch (sqlDataTypeCode) {
    case BIGINT:
      result.setAttribute("type", "BIGINT");
      break;
    case BINARY:
      result.setAttribute("type", "BINARY");
      break;
    case BIT:
      result.setAttribute("type", "BIT");
      break;
    case BLOB:
      result.setAttribute("type", "BLOB");
      break;
    case BOOLEAN:
      result.setAttribute("type", "BOOLEANINT");
      break;
    case CHAR:
      result.setAttribute("type", "CHAR");
      break;
    case CLOB:
      result.setAttribute("type", "CLOB");
      break;
    case DATE:
      result.setAttribute("type", "DATE");
      break;
    case DECIMAL:
      result.setAttribute("type", "DECIMAL");
      break;
    case DOUBLE:
      result.setAttribute("type", "DOUBLE");
      break;
    case FLOAT:
      result.setAttribute("type", "FLOAT");
      break;
    case INTEGER:
      result.setAttribute("type", "INTEGER");
      break;
    case LONGNVARCHAR:
      result.setAttribute("type", "LONGVARCHAR");
      break;
    case LONGVARBINARY:
      result.setAttribute("type", "LONGVARBINARY");
      break;
    case LONGVARCHAR:
      result.setAttribute("type", "LONGVARCHAR");
      break;
    case NCHAR:
      result.setAttribute("type", "CHAR");
      break;
    case NCLOB:
      result.setAttribute("type", "CLOB");
      break;
    case NUMERIC:
      result.setAttribute("type", "NUMERIC");
      break;
    case NVARCHAR:
      result.setAttribute("type", "VARCHAR");
      break;
    case OTHER:
      result.setAttribute("type", "OTHER");
      break;
    case REAL:
      result.setAttribute("type", "REAL");
      break;
    case SMALLINT:
      result.setAttribute("type", "SMALLINT");
      break;
    case TIME:
      result.setAttribute("type", "TIME");
      break;
    case TIMESTAMP:
      result.setAttribute("type", "TIMESTAMP");
      break;
    case TINYINT:
      result.setAttribute("type", "TINYINT");
      break;
    case VARBINARY:
      result.setAttribute("type", "VARBINARY");
      break;
    case VARCHAR:
      result.setAttribute("type", "VARCHAR");
      break;
    }

    /* defaultValue -> default */
    String defaultValue = column.getDefaultValue();
    // The default text is copied as is and left out only when it is null.
    if (defaultValue != null) result.setAttribute("default", defaultValue);

    /* nullableColumnConstraint -> required */
    NullableColumnConstraint nullableColumnConstraint = column.getNullableColumnConstraint();
    // required is always written. It is true only when a nullable constraint exists and its option
    // is NO_NULLS; a missing constraint counts as nullable.
    boolean required = false;
    if (nullableColumnConstraint!=null && nullableColumnConstraint.getNullableOption().equals(AbstractConstraint.ColumnNullableOption.NO_NULLS)) {
      required = true;
    }
    result.setAttribute("required", StringHelper.encodeBoolean(required));

    return result;
  }

  /** ForeignKeyTableConstraint -> foreign-key */
  private Element marshalForeignKey(ForeignKeyTableConstraint foreignKeyTableConstraint) {
    // The foreign-key element gets its target table, its name and its referential actions as
    // attributes, and one reference child per column pair.
    Element result = createElement("foreign-key");

    /* referencedTable -> foreignTable */
    String foreignTable = foreignKeyTableConstraint.getReferencedTable();
    if (foreignTable != null) result.setAttribute("foreignTable", foreignTable);

    /* name -> name */
    String name = foreignKeyTableConstraint.getName();
    if (name != null) result.setAttribute("name", name);

    /* updateRule -> onUpdate */
    AbstractConstraint.ForeignKeyReferentialActionOption onUpdate = foreignKeyTableConstraint.getUpdateRule();
    // A null rule and NOT_SPECIFIED both leave out onUpdate. Otherwise each option maps to a
    // lower-case word, with NO_ACTION written as "none". An option outside the five listed ones
    // also writes nothing.
    if (onUpdate!=null && !onUpdate.equals(AbstractConstraint.ForeignKeyReferentialActionOption.NOT_SPECIFIED)) {
      if (onUpdate.equals(AbstractConstraint.ForeignKeyReferentialActionOption.CASCADE)) {
        result.setAttribute("onUpdate", "cascade");
      } else if (onUpdate.equals(AbstractConstraint.ForeignKeyReferentialActionOption.SET_NULL)) {
        result.setAttribute("onUpdate", "setnull");
      } else if (onUpdate.equals(AbstractConstraint.ForeignKeyReferentialActionOption.RESTRICT)) {
        result.setAttribute("onUpdate", "restrict");
      } else if (onUpdate.equals(AbstractConstraint.ForeignKeyReferentialActionOption.NO_ACTION)) {
        result.setAttribute("onUpdate", "none");
      } else if (onUpdate.equals(AbstractConstraint.ForeignKeyReferentialActionOption.SET_DEFAULT)) {
        result.setAttribute("onUpdate", "setdefault");
      }
    }

    /* deleteRule -> onDelete */
    AbstractConstraint.ForeignKeyReferentialActionOption onDelete = foreignKeyTableConstraint.getDeleteRule();
    // Uses the same mapping and omissions as onUpdate, applied to the delete rule.
    if (onDelete!=null && !onDelete.equals(AbstractConstraint.ForeignKeyReferentialActionOption.NOT_SPECIFIED)) {
      if (onDelete.equals(AbstractConstraint.ForeignKeyReferentialActionOption.CASCADE)) {
        result.setAttribute("onDelete", "cascade");
      } else if (onDelete.equals(AbstractConstraint.ForeignKeyReferentialActionOption.SET_NULL)) {
        result.setAttribute("onDelete", "setnull");
      } else if (onDelete.equals(AbstractConstraint.ForeignKeyReferentialActionOption.RESTRICT)) {
        result.setAttribute("onDelete", "restrict");
      } else if (onDelete.equals(AbstractConstraint.ForeignKeyReferentialActionOption.NO_ACTION)) {
        result.setAttribute("onDelete", "none");
      } else if (onDelete.equals(AbstractConstraint.ForeignKeyReferentialActionOption.SET_DEFAULT)) {
        result.setAttribute("onDelete", "setdefault");
      }
    }

    /* Key references */
    List<String> referencingColumns = foreignKeyTableConstraint.getReferencingColumns();
    // Both column lists are copied into new lists because the padding step below appends to them.
    List<String> locals = new ArrayList<>();
    Iterator<String> referencingColumnsIter = referencingColumns.iterator();
    while (referencingColumnsIter.hasNext()) {
      locals.add(referencingColumnsIter.next());
    }
    List<String> referencedColumns = foreignKeyTableConstraint.getReferencedColumns();
    Iterator<String> referencedColumnsIter = referencedColumns.iterator();
    List<String> foreigns = new ArrayList<>();
    while (referencedColumnsIter.hasNext()) {
      foreigns.add(referencedColumnsIter.next());
    }

    /* pad the shorter list with the other list's last column */
    while (locals.size() < foreigns.size()) locals.add(foreigns.get(foreigns.size()-1));
    while (foreigns.size() < locals.size()) foreigns.add(locals.get(locals.size()-1));

    // After padding, both lists have the same length, so foreignsIter.next() cannot run past its
    // end. For example, locals [a, b] and foreigns [x] become foreigns [x, b], giving references a
    // to x and b to b.
    Iterator<String> localsIter = locals.iterator();
    Iterator<String> foreignsIter = foreigns.iterator();
    while (localsIter.hasNext()) {
      result.appendChild(marshalReference(localsIter.next(), foreignsIter.next()));
    }

    return result;
  }

  /** local, foreign -> reference */
  private Element marshalReference(String local, String foreign) {
    // Both attributes are set unconditionally, unlike the null-checked attributes elsewhere in
    // this class.
    Element result = createElement("reference");

    result.setAttribute("local", local);
    result.setAttribute("foreign", foreign);

    return result;
  }

  /** Index -> index */
  private Element marshalIndex(Index index) {
    // Index columns become index-column children in list order. A null list leaves the index
    // element empty.
    Element result = createElement("index");

    /* name -> name */
    String name = index.getName();
    if (name != null) result.setAttribute("name", name);

    /* Index Columns */
    List<Index.IndexColumn> indexColumns = index.getIndexColumns();
    if (indexColumns != null) {
      Iterator<Index.IndexColumn> indexColumnsIter = indexColumns.iterator();
      while (indexColumnsIter.hasNext()) {
        result.appendChild(marshalIndexColumn(indexColumnsIter.next()));
      }
    }

    return result;
  }

  /** IndexColumn -> index-column */
  private Element marshalIndexColumn(Index.IndexColumn indexColumn) {
    // Only the column name is written. An index column with a null name produces an element with
    // no attributes.
    Element result = createElement("index-column");

    /* columnName -> name */
    String columnName = indexColumn.getColumnName();
    if (columnName != null) result.setAttribute("name", columnName);

    return result;
  }

  /** UniqueTableConstraint -> unique */
  private Element marshalUnique(UniqueTableConstraint uniqueTableConstraint) {
    // Unique columns become unique-column children in list order. A null list leaves the unique
    // element empty.
    Element result = createElement("unique");

    /* name -> name */
    String name = uniqueTableConstraint.getName();
    if (name != null) result.setAttribute("name", name);

    /* Unique columns */
    List<String> columns = uniqueTableConstraint.getColumns();
    if (columns != null) {
      Iterator<String> columnsIter = columns.iterator();
      while (columnsIter.hasNext()) {
        result.appendChild(marshalUniqueColumn(columnsIter.next()));
      }
    }

    return result;
  }

  /** column name -> unique-column */
  private Element marshalUniqueColumn(String column) {
    // A null column name still yields a unique-column element, just without its name attribute.
    Element result = createElement("unique-column");

    if (column != null) result.setAttribute("name", column);

    return result;
  }

}
