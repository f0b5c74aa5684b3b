package com.zaldetra.install.utility.database.io;

import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
import com.zaldetra.install.utility.database.datatype.ScalableSQLDataType;
import com.zaldetra.install.utility.database.datatype.SizableSQLDataType;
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
import com.zaldetra.install.utility.database.model.Column;
import com.zaldetra.install.utility.database.model.ForeignKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Index;
import com.zaldetra.install.utility.database.model.NullableColumnConstraint;
import com.zaldetra.install.utility.database.model.PrimaryKeyTableConstraint;
import com.zaldetra.install.utility.database.model.Schema;
import com.zaldetra.install.utility.database.model.Table;
import com.zaldetra.install.utility.database.model.UniqueTableConstraint;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.xml.DOMReader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 The DOMReader class for Database Models written in the Torque database DTD
 format.
*/

public class TurbineDatabaseModelDOMReader extends DOMReader
implements TurbineDatabaseModelXMLConstants {

/**
 Construct an instance that can read schemas from InputSources or Files.

 @exception  FactoryConfigurationError            Described in DOMReader.
 @exception  ParserConfigurationException         Described in DOMReader.
*/

public TurbineDatabaseModelDOMReader()
throws FactoryConfigurationError, ParserConfigurationException {
	super();

	// resolve the Torque database DTD from the bundled resource
	this.setEntityResolver(new EntityResolver() {

		public InputSource resolveEntity(String publicId, String systemId)
		throws SAXException, IOException {
			InputSource result = null;

			// Only this exact system id is answered from the classpath; any other id gets null,
			// which tells the parser to resolve the entity itself. A missing bundled resource also
			// yields null and so falls back to the parser's own lookup.
			if (systemId.equals("http://db.apache.org/torque/dtd/database")) {
				InputStream inputStream = null;
				ByteArrayOutputStream baos = null;

				try {
					// The resource path is absolute, so it is looked up from the classpath root
					// rather than relative to this class's package.
					inputStream = FileHelper.getInputStream(TurbineDatabaseModelDOMReader.class, "/turbine-database.dtd");
					if (inputStream != null) {
						baos = new ByteArrayOutputStream();

						// The DTD is copied fully into memory so the classpath stream can be
						// closed before returning; the parser then reads from a byte array that
						// needs no closing.
						byte[] data = new byte[1024];
						int read;
						while ((read = inputStream.read(data, 0, data.length)) != -1) {
							baos.write(data, 0, read);
						}
						baos.flush();

						// The public and system ids are copied onto the new source so the parser
						// reports and resolves relative references against the same identifiers it
						// asked for.
						ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
						result = new InputSource(bais);
						result.setPublicId(publicId);
						result.setSystemId(systemId);
					}
				}
				finally {
					// Close failures are swallowed so that a problem while closing never hides the
					// result or an exception raised while reading.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Throwable t) {}
					}
					if (baos != null) {
						try {
							baos.close();
						} catch (Throwable t) {}
					}
				}
			}

			return(result);
		}
	});
}


/**
 Read and unmarshal the document in the specified file into a document
 model.

 @param  file                                          The XML file for the document to be parsed.

 @return  The document model corresponding to this document.

 @exception  SAXException                        Described in DOMReader.
 @exception  IOException                         Described in DOMReader.
*/

public Schema readSchema(File file)
throws SAXException, IOException {
	Schema result;

	// 1. parse the document into a DOM tree.
	Document d = super.parse(file);

	// 2. unmarshal the schema from the root element.
	result = unmarshalSchema(d.getDocumentElement());

	return(result);
}


/**
 Read and unmarshal the document source into a document model.

 @param  inputSource                           The document source.

 @return  The document model corresponding to this document.

 @exception  SAXException                        Described in DOMReader.
 @exception  IOException                         Described in DOMReader.
*/

public Schema readSchema(InputSource inputSource)
throws SAXException, IOException {
	Schema result;

	// 1. parse the document into a DOM tree.
	Document d = super.parse(inputSource);

	// 2. unmarshal the schema from the root element.
	result = unmarshalSchema(d.getDocumentElement());

	return(result);
}


/**
 Read and unmarshal the document in the specified input stream into a document
 model.

 @param  inputStream                           The input stream for the document to be parsed.

 @return  The document model corresponding to this document.

 @exception  SAXException                        Described in DOMReader.
 @exception  IOException                         Described in DOMReader.
*/

public Schema readSchema(InputStream inputStream)
throws SAXException, IOException {
	Schema result;

	// 1. parse the document into a DOM tree.
	Document d = super.parse(inputStream);

	// 2. unmarshal the schema from the root element.
	result = unmarshalSchema(d.getDocumentElement());

	return(result);
}


/**
 Read and unmarshal the document source into a document model.

 @param  inputStream                           The document source.
 @param  systemID                                 The systemID to use for locating the inputStream.

 @return  The document model corresponding to this document.

 @exception  SAXException                        Described in DOMReader.
 @exception  IOException                         Described in DOMReader.
*/

public Schema readSchema(InputStream inputStream, String systemID)
throws SAXException, IOException {
	Schema result;

	// 1. parse the document into a DOM tree.
	Document d = super.parse(inputStream, systemID);

	// 2. unmarshal the schema from the root element.
	result = unmarshalSchema(d.getDocumentElement());

	return(result);
}


/**
 Read the document specified by the URI into a document model.

 @param  uri                                             The document source.

 @return  The document model corresponding to this document.

 @exception  SAXException                        Described in DOMReader.
 @exception  IOException                         Described in DOMReader.
*/

public Schema readSchema(String uri)
throws SAXException, IOException {
	Schema result;

	// 1. parse the document into a DOM tree.
	Document d = super.parse(uri);

	// 2. unmarshal the schema from the root element.
	result = unmarshalSchema(d.getDocumentElement());

	return(result);
}


public String toString() {
	StringBuilder result = new StringBuilder();

	result.append("[");
	result.append("class=" + this.getClass().getName());
	result.append("]");

	return(result.toString());
}


/*
 * Private static methods.
 */


/**
 Constructs a Schema object from a Node.

 @param  node                                            The Node.

 @return  The Schema object.
*/

private static Schema unmarshalSchema(Node node) {
	Schema result = new Schema();

	NamedNodeMap namedNodeMap = node.getAttributes();

	// A missing name attribute is stored as returned by getNamedItemValue; no check is made here.
	String name = DOMReader.getNamedItemValue(namedNodeMap, "name");
	result.setName(name);

	// look at the child nodes...
	NodeList children = node.getChildNodes();
	if (null != children) {
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();

			switch (child.getNodeType()) {

				case Node.ELEMENT_NODE:
					// Only table elements are read; option, external-schema, domain and any other
					// element are accepted and ignored, and text, comment and whitespace nodes
					// fall to the default branch.
					if (nodeName.equals("option")) {

					} else if (nodeName.equals("external-schema")) {

					} else if (nodeName.equals("domain")) {

					} else if (nodeName.equals("table")) {
						Table table = unmarshalTable(child);
						result.addTable(table);
					} else {

					}
				break;

				default:
				break;
			}
		}
	}

	return(result);
}


/**
 Constructs a Table object from a Node.

 @param  node                                            The Node.

 @return  The Table object.
*/

private static Table unmarshalTable(Node node) {
	// The table is passed to each column parse so primary-key columns can register themselves on
	// it while columns are read.
	Table result = new Table();

	// <table name="dt_invoice_number_maxs" description="invoice number maxs">
	NamedNodeMap namedNodeMap = node.getAttributes();

	String name = DOMReader.getNamedItemValue(namedNodeMap, "name");
	result.setName(name);

	// The Torque description attribute is stored as the table remarks.
	String description = DOMReader.getNamedItemValue(namedNodeMap, "description");
	result.setRemarks(description);

	// look at the child nodes...
	NodeList children = node.getChildNodes();
	if (children != null) {
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();

			switch (child.getNodeType()) {

				case Node.ELEMENT_NODE:
					// Table options and id-method-parameter elements are ignored; children are
					// added in document order, so column order matches the file.
					if (nodeName.equals("option")) {

					} else if (nodeName.equals("column")) {
						Column column = unmarshalColumn(child, result);
						result.addColumn(column);
					} else if (nodeName.equals("foreign-key")) {
						ForeignKeyTableConstraint foreignKeyTableConstraint = unmarshalForeignKey(child);
						result.addForeignKeyTableConstraint(foreignKeyTableConstraint);
					} else if (nodeName.equals("index")) {
						Index index = unmarshalIndex(child);
						result.addIndex(index);
					} else if (nodeName.equals("unique")) {
						UniqueTableConstraint uniqueTableConstraint = unmarshalUnique(child);
						result.addUniqueTableConstraint(uniqueTableConstraint);
					} else if (nodeName.equals("id-method-parameter")) {

					}
				break;

				default:
				break;
			}
		}
	}

	return(result);
}


/**
 Constructs a Column object from a Node.

 @param  node                                            The Node.
 @param  table                                          The Table object.

 @return  The Column object.
*/

private static Column unmarshalColumn(Node node, Table table) {
	Column result = new Column();

	// <column name="id" primaryKey="true" required="true" type="INTEGER" autoIncrement="true"/>
	NamedNodeMap namedNodeMap = node.getAttributes();

	String name = DOMReader.getNamedItemValue(namedNodeMap, "name");
	result.setName(name);

	// This works because the caller passes the table being built; the constraint lives on the
	// table, not on the column.
	String primaryKey = DOMReader.getNamedItemValue(namedNodeMap, "primaryKey");
	// Only the exact lowercase string "true" marks a primary key; "TRUE" or "yes" are treated as
	// false. The first primary-key column creates the table's constraint and each later one is
	// appended, so key column order follows column order in the document.
	if (EqualsHelper.nullableEquals(primaryKey, "true")) {
		PrimaryKeyTableConstraint primaryKeyTableConstraint = table.getPrimaryKeyTableConstraint();
		if (primaryKeyTableConstraint == null) {
			primaryKeyTableConstraint = new PrimaryKeyTableConstraint();
			table.setPrimaryKeyTableConstraint(primaryKeyTableConstraint);
		}
		primaryKeyTableConstraint.addColumn(name);
	}

	String required = DOMReader.getNamedItemValue(namedNodeMap, "required");
	// As with primaryKey, only exact "true" sets NOT NULL; otherwise no nullable constraint is set
	// at all, rather than an explicit nullable one.
	if (EqualsHelper.nullableEquals(required, "true")) {
		NullableColumnConstraint nullableColumnConstraint = new NullableColumnConstraint();
		nullableColumnConstraint.setNullableOption(AbstractConstraint.ColumnNullableOption.NO_NULLS);
		nullableColumnConstraint.setDeferrability(AbstractConstraint.ConstraintDeferrabilityOption.NOT_SPECIFIED);
		result.setNullableColumnConstraint(nullableColumnConstraint);
	}

	String type = DOMReader.getNamedItemValue(namedNodeMap, "type");
	String size = DOMReader.getNamedItemValue(namedNodeMap, "size");
	String scale = DOMReader.getNamedItemValue(namedNodeMap, "scale");
	result.setDataType(decodeAbstractSQLDataType(type, size, scale));

	// The default value is kept as raw text; it is not checked against the column's data type.
	String defaultValue = DOMReader.getNamedItemValue(namedNodeMap, "default");
	result.setDefaultValue(defaultValue);

	// The column description is stored as its remarks, as with tables.
	String remarks = DOMReader.getNamedItemValue(namedNodeMap, "description");
	result.setRemarks(remarks);

	return(result);
}


/**
 Maps a type name to its data type, defaulting to VARCHAR; an unknown name
 yields null. A size or scale that is not a number is stored as -2.
*/

private static AbstractSQLDataType decodeAbstractSQLDataType(String type, String sizeString, String scaleString) {
	AbstractSQLDataType result = null;

	String myType = type;
	// A column with no type attribute is read as VARCHAR. Matching below ignores case, so
	// "integer" and "INTEGER" give the same type.
	if (myType == null) {
		myType = "VARCHAR";
	}

	if (myType.equalsIgnoreCase("BIGINT")) {
		result = new BigintSQLDataType();
	} else if (myType.equalsIgnoreCase("BINARY")) {
		result = new BinarySQLDataType();
	} else if (myType.equalsIgnoreCase("BIT")) {
		result = new BitSQLDataType();
	} else if (myType.equalsIgnoreCase("BLOB")) {
		result = new BlobSQLDataType();
	} else if (myType.equalsIgnoreCase("BOOLEAN")) {
		result = new BooleanSQLDataType();
	} else if (myType.equalsIgnoreCase("CHAR")) {
		result = new CharSQLDataType();
	} else if (myType.equalsIgnoreCase("CLOB")) {
		result = new ClobSQLDataType();
	} else if (myType.equalsIgnoreCase("DATE")) {
		result = new DateSQLDataType();
	} else if (myType.equalsIgnoreCase("DECIMAL")) {
		result = new DecimalSQLDataType();
	} else if (myType.equalsIgnoreCase("DOUBLE")) {
		result = new DoubleSQLDataType();
	} else if (myType.equalsIgnoreCase("FLOAT")) {
		result = new FloatSQLDataType();
	} else if (myType.equalsIgnoreCase("INTEGER")) {
		result = new IntegerSQLDataType();
	} else if (myType.equalsIgnoreCase("LONGNVARCHAR")) {
		result = new LongnvarcharSQLDataType();
	} else if (myType.equalsIgnoreCase("LONGVARBINARY")) {
		result = new LongvarbinarySQLDataType();
	} else if (myType.equalsIgnoreCase("LONGVARCHAR")) {
		result = new LongvarcharSQLDataType();
	} else if (myType.equalsIgnoreCase("NCHAR")) {
		result = new NcharSQLDataType();
	} else if (myType.equalsIgnoreCase("NCLOB")) {
		result = new NclobSQLDataType();
	} else if (myType.equalsIgnoreCase("NUMERIC")) {
		result = new NumericSQLDataType();
	} else if (myType.equalsIgnoreCase("NVARCHAR")) {
		result = new NvarcharSQLDataType();
	} else if (myType.equalsIgnoreCase("OTHER")) {
		result = new OtherSQLDataType();
	} else if (myType.equalsIgnoreCase("REAL")) {
		result = new RealSQLDataType();
	} else if (myType.equalsIgnoreCase("SMALLINT")) {
		result = new SmallintSQLDataType();
	} else if (myType.equalsIgnoreCase("TIME")) {
		result = new TimeSQLDataType();
	} else if (myType.equalsIgnoreCase("TIMESTAMP")) {
		result = new TimestampSQLDataType();
	} else if (myType.equalsIgnoreCase("TINYINT")) {
		result = new TinyintSQLDataType();
	} else if (myType.equalsIgnoreCase("VARBINARY")) {
		result = new VarbinarySQLDataType();
	} else if (myType.equalsIgnoreCase("VARCHAR")) {
		result = new VarcharSQLDataType();
	} else if (myType.equalsIgnoreCase("BOOLEANINT")) {
		result = new TinyintSQLDataType();
	} else if (myType.equalsIgnoreCase("BOOLEANCHAR")) {
		result = new CharSQLDataType();
	}

	// An unknown type name leaves result null, so no size or scale is applied and the column ends
	// up with a null data type.
	if (result != null) {
		// Size is applied only to types implementing SizableSQLDataType; a size on any other type
		// is silently ignored. A missing size attribute leaves the type's own default untouched
		// rather than writing -1.
		if (sizeString != null) {
			if (result instanceof SizableSQLDataType) {
				// The -1 initial value is never stored: parseInt either succeeds or the catch
				// overwrites it with -2. For example, size="abc" stores -2, while size="255"
				// stores 255.
				int size = -1;
				try {
					size = Integer.parseInt(sizeString);
				} catch (NumberFormatException nfe) {
					size = -2;
				}
				((SizableSQLDataType) result).setSize(size);
			}
		}
		// Scale follows the same rules as size but only for ScalableSQLDataType; scale="x" stores
		// -2, and scale is ignored on types that cannot hold one.
		if (scaleString != null) {
			if (result instanceof ScalableSQLDataType) {
				int scale = -1;
				try {
					scale = Integer.parseInt(scaleString);
				} catch (NumberFormatException nfe) {
					scale = -2;
				}
				((ScalableSQLDataType) result).setScale(scale);
			}
		}
	}

	return(result);
}


/**
 Constructs a ForeignKeyTableConstraint object from a Node.

 @param  node                                            The Node.

 @return  The ForeignKeyTableConstraint object.
*/

private static ForeignKeyTableConstraint unmarshalForeignKey(Node node) {
	ForeignKeyTableConstraint result = new ForeignKeyTableConstraint();

	// <foreign-key foreignTable="dt_party" description="dt_party">
	// <option key="index" value="idx_aph_party_roles_fk01"/>
	// <reference local="party_id" foreign="party_id"/>
	// </foreign-key>
	NamedNodeMap namedNodeMap = node.getAttributes();

	String name = DOMReader.getNamedItemValue(namedNodeMap, "name");
	result.setName(name);

	String referencedTable = DOMReader.getNamedItemValue(namedNodeMap, "foreignTable");
	result.setReferencedTable(referencedTable);

	String onUpdate = DOMReader.getNamedItemValue(namedNodeMap, "onUpdate");
	// Matching ignores case and a missing attribute compares unequal, so an absent, empty or
	// unrecognised onUpdate value becomes NO_ACTION.
	if (EqualsHelper.nullableEqualsIgnoreCase(onUpdate, "cascade")) {
		result.setUpdateRule(AbstractConstraint.ForeignKeyReferentialActionOption.CASCADE);
	} else if (EqualsHelper.nullableEqualsIgnoreCase(onUpdate, "setnull")) {
		result.setUpdateRule(AbstractConstraint.ForeignKeyReferentialActionOption.SET_NULL);
	} else if (EqualsHelper.nullableEqualsIgnoreCase(onUpdate, "setdefault")) {
		result.setUpdateRule(AbstractConstraint.ForeignKeyReferentialActionOption.SET_DEFAULT);
	} else if (EqualsHelper.nullableEqualsIgnoreCase(onUpdate, "restrict")) {
		result.setUpdateRule(AbstractConstraint.ForeignKeyReferentialActionOption.RESTRICT);
	} else {
		result.setUpdateRule(AbstractConstraint.ForeignKeyReferentialActionOption.NO_ACTION);
	}

	String onDelete = DOMReader.getNamedItemValue(namedNodeMap, "onDelete");
	// Same mapping as onUpdate: anything not recognised, including a missing attribute, becomes
	// NO_ACTION.
	if (EqualsHelper.nullableEqualsIgnoreCase(onDelete, "cascade")) {
		result.setDeleteRule(AbstractConstraint.ForeignKeyReferentialActionOption.CASCADE);
	} else if (EqualsHelper.nullableEqualsIgnoreCase(onDelete, "setnull")) {
		result.setDeleteRule(AbstractConstraint.ForeignKeyReferentialActionOption.SET_NULL);
	} else if (EqualsHelper.nullableEqualsIgnoreCase(onDelete, "setdefault")) {
		result.setDeleteRule(AbstractConstraint.ForeignKeyReferentialActionOption.SET_DEFAULT);
	} else if (EqualsHelper.nullableEqualsIgnoreCase(onDelete, "restrict")) {
		result.setDeleteRule(AbstractConstraint.ForeignKeyReferentialActionOption.RESTRICT);
	} else {
		result.setDeleteRule(AbstractConstraint.ForeignKeyReferentialActionOption.NO_ACTION);
	}

	// look at the child nodes...
	NodeList children = node.getChildNodes();
	if (children != null) {
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();

			switch (child.getNodeType()) {

				case Node.ELEMENT_NODE:
					if (nodeName.equals("option")) {

					} else if (nodeName.equals("reference")) {
						// The return value is not needed because the reference is added to the
						// constraint passed in.
						unmarshalReference(child, result);
					} else {

					}
				break;

				default:
				break;
			}
		}
	}

	return(result);
}


/**
 Adds a reference to a foreignKeyTableConstraint.

 @param  node                                          The Node.
 @param  foreignKeyTableConstraint          The constraint to add the referencing and referenced columns to.

 @return  The ForeignKeyTableConstraint object.
*/

private static ForeignKeyTableConstraint unmarshalReference(Node node, ForeignKeyTableConstraint foreignKeyTableConstraint) {
	// <reference local="party_id" foreign="party_id"/>
	NamedNodeMap namedNodeMap = node.getAttributes();

	String local = DOMReader.getNamedItemValue(namedNodeMap, "local");
	// A reference without a local attribute adds nothing to the referencing side, and one without
	// foreign adds nothing to the referenced side, so the two lists can end up with different
	// lengths.
	if (local != null) {
		List<String> referencingColumns = foreignKeyTableConstraint.getReferencingColumns();
		// Duplicates are skipped, so two references sharing a local column but pointing at
		// different foreign columns leave the lists misaligned by position.
		if (! referencingColumns.contains(local)) {
			foreignKeyTableConstraint.addReferencingColumn(local);
		}
	}

	String foreign = DOMReader.getNamedItemValue(namedNodeMap, "foreign");
	if (foreign != null) {
		List<String> referencedColumns = foreignKeyTableConstraint.getReferencedColumns();
		if (! referencedColumns.contains(foreign)) {
			foreignKeyTableConstraint.addReferencedColumn(foreign);
		}
	}

	return(foreignKeyTableConstraint);
}


/**
 Constructs a Index object from a Node.

 @param  node                                            The Node.

 @return  The Index object.
*/

private static Index unmarshalIndex(Node node) {
	Index result = new Index();

	// <index unique="true" name="idx_aph_party_roles_fk01">
	// <index-column name="role_id"/>
	// </index>
	NamedNodeMap namedNodeMap = node.getAttributes();

	String name = DOMReader.getNamedItemValue(namedNodeMap, "name");
	result.setName(name);

	// look at the child nodes...
	NodeList children = node.getChildNodes();
	if (children != null) {
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();

			switch (child.getNodeType()) {

				case Node.ELEMENT_NODE:
					// Index options are ignored; only index-column children are read, so the
					// unique attribute on an index element is not read here.
					if (nodeName.equals("option")) {

					} else if (nodeName.equals("index-column")) {
						Index.IndexColumn indexColumn = unmarshalIndexIndexColumn(child);
						result.addIndexColumn(indexColumn);
					}
				break;

				default:
				break;
			}
		}
	}

	return(result);
}


/**
 Constructs an Index.IndexColumn object from a Node.

 @param  node                                            The Node.

 @return  The Index.IndexColumn object.
*/

private static Index.IndexColumn unmarshalIndexIndexColumn(Node node) {
	Index.IndexColumn result = new Index.IndexColumn();

	// <index-column name="role_id"/>
	NamedNodeMap namedNodeMap = node.getAttributes();

	String name = DOMReader.getNamedItemValue(namedNodeMap, "name");
	result.setColumnName(name);

	return(result);
}


/**
 Constructs a UniqueTableConstraint object from a Node.

 @param  node                                            The Node.

 @return  The UniqueTableConstraint object.
*/

private static UniqueTableConstraint unmarshalUnique(Node node) {
	UniqueTableConstraint result = new UniqueTableConstraint();

	// <unique name="fk_0666162da2ca40fa">
	// <unique-column name="party_role_id"/>
	// </unique>
	NamedNodeMap namedNodeMap = node.getAttributes();

	String name = DOMReader.getNamedItemValue(namedNodeMap, "name");
	result.setName(name);

	// look at the child nodes...
	NodeList children = node.getChildNodes();
	if (children != null) {
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			String nodeName = child.getNodeName();

			switch (child.getNodeType()) {

				case Node.ELEMENT_NODE:
					// Only unique-column children contribute columns; options and other elements
					// are skipped.
					if (nodeName.equals("option")) {

					} else if (nodeName.equals("unique-column")) {
						String columnName = unmarshalUniqueColumn(child);
						result.addColumn(columnName);
					}
				break;

				default:
				break;
			}
		}
	}

	return(result);
}


/**
 Reads the column name of a unique-column Node.

 @param  node                                            The Node.

 @return  The column name.
*/

private static String unmarshalUniqueColumn(Node node) {
	// <unique name="fk_0666162da2ca40fa">
	// <unique-column name="party_role_id"/>
	// </unique>
	NamedNodeMap namedNodeMap = node.getAttributes();

	// <unique-column     name="party_role_id"/>
	String result = DOMReader.getNamedItemValue(namedNodeMap, "name");

	return(result);
}

}
