/*
 * Builds an in-memory database model from an XML document by descending the DOM tree one element
 * kind at a time. Each public read method hands its input to the inherited parse step and passes
 * the resulting root element to a chain of private static unmarshal methods: model, catalog,
 * schema, table, then column, constraint, index and data type. Most of these methods create an
 * empty model object, copy a name attribute onto it, and walk the element's direct children,
 * dispatching on element name and skipping text nodes and unrecognised names. Nested objects are
 * built completely by the next method down before being attached with a set or add call, so the
 * object graph mirrors the element nesting. The unmarshal methods are static and keep no state
 * between calls, so only the parse step involves the reader instance.
 */
package com.zaldetra.install.utility.database.io;

import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.database.DatabaseModel;
import com.zaldetra.install.utility.database.datatype.AbstractSQLDataType;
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
import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Presents a means to construct a <code>DatabaseModel</code> instance from an XML document.
 * 
 * @see DatabaseModelXMLConstants
 */
public class DatabaseModelDOMReader
extends DOMReader
implements DatabaseModelXMLConstants
{
    /**
     * Constructs a <code>DatabaseModelDOMReader</code> instance.
     * 
     * @exception FactoryConfigurationError If the platform does not support parsers conforming to the requested configuration.
     * @exception ParserConfigurationException If a parser conforming to the requested configuration cannot be constructed.
     */
    public DatabaseModelDOMReader()
    throws FactoryConfigurationError, ParserConfigurationException
    {
    }
    
    /**
     * Parses a reference to an XML document that is the XML encoding of a <code>DatabaseModel</code> instance.
     * 
     * @param inputFile Input file reference
     * @return <code>DatabaseModel</code> instance top-level element of XML document reference
     * @exception SAXException If there is a problem parsing the XML document.
     * @exception IOException If there is a problem accessing the XML document.
     */
    public DatabaseModel readDatabaseModel(File inputFile)
    throws SAXException, IOException
    {
        // Reading happens in two separate stages: parse builds the whole DOM tree first, and only
        // then is the document element converted. The declared SAXException and IOException can
        // only come from the parse stage, since the conversion methods declare none. The
        // conversion does not check the name of the root element, so any root element is read as a
        // database model, taking its name attribute and its modelVersion and catalog children.
        Document document = parse(inputFile);
        return unmarshalDatabaseModel(document.getDocumentElement());
    }
    
    /**
     * Parses an XML document input source that is the XML encoding of a <code>DatabaseModel</code> instance.
     * 
     * @param inputSource Input source
     * @return <code>DatabaseModel</code> instance top-level element of XML document input source
     * @exception SAXException If there is a problem parsing the XML document.
     * @exception IOException If there is a problem accessing the XML document.
     */
    public DatabaseModel readDatabaseModel(InputSource inputSource)
    throws SAXException, IOException
    {
        // Follows the same two-stage path as the File overload. An InputSource can carry a
        // character stream, a byte stream or a system identifier, and whichever one parse accepts
        // here, the resulting document element is converted by the same unmarshalDatabaseModel
        // call.
        Document document = parse(inputSource);
        return unmarshalDatabaseModel(document.getDocumentElement());
    }
    
    /**
     * Parses an input stream that is the XML encoding of a <code>DatabaseModel</code> instance.
     * 
     * @param inputStream Input stream
     * @return <code>DatabaseModel</code> instance top-level element of input stream
     * @exception SAXException If there is a problem parsing the XML document.
     * @exception IOException If there is a problem accessing the XML document.
     */
    public DatabaseModel readDatabaseModel(InputStream inputStream)
    throws SAXException, IOException
    {
        // Differs from the two-argument stream overload only in that no system identifier is
        // passed to parse along with the stream. The conversion of the root element afterwards is
        // identical.
        Document document = parse(inputStream);
        return unmarshalDatabaseModel(document.getDocumentElement());
    }
    
    /**
     * Parses an input stream that is the XML encoding of a <code>DatabaseModel</code> instance.
     * 
     * @param inputStream Input stream
     * @param systemID Base URI for input stream
     * @return <code>DatabaseModel</code> instance top-level element of input stream
     * @exception SAXException If there is a problem parsing the XML document.
     * @exception IOException If there is a problem accessing the XML document.
     */
    public DatabaseModel readDatabaseModel(InputStream inputStream, String systemID)
    throws SAXException, IOException
    {
        // The systemID goes only to parse, together with the stream. The conversion that follows
        // never sees it, so it has no effect on any value stored in the model.
        Document document = parse(inputStream, systemID);
        return unmarshalDatabaseModel(document.getDocumentElement());
    }
    
    /**
     * Parses a URI reference for an XML document that is the XML encoding of a <code>DatabaseModel</code> instance.
     * 
     * @param uri URI reference
     * @return <code>DatabaseModel</code> instance top-level element of URI reference
     * @exception SAXException If there is a problem parsing the XML document.
     * @exception IOException If there is a problem accessing the XML document.
     */
    public DatabaseModel readDatabaseModel(String uri)
    throws SAXException, IOException
    {
        // The string is passed to parse as a URI reference, not as XML text. A caller that holds
        // the document contents in a String must wrap them, for example in an InputSource over a
        // StringReader, and use that overload instead.
        Document document = parse(uri);
        return unmarshalDatabaseModel(document.getDocumentElement());
    }

    /**
     * Returns a string representation of this object.
     * @see java.lang.Object#toString()
     *
     * @return string representation of this object
     */
    public String toString()
    {
        // The result carries only the runtime class name, for example
        // "[class=com.zaldetra.install.utility.database.io.DatabaseModelDOMReader]". Because it
        // uses getClass(), a subclass reports its own name. No parser or model state is included,
        // since the reader holds no model between calls.
        StringBuilder sb = new StringBuilder();
        
        sb.append("[");
        sb.append("class=" + getClass().getName());
        sb.append("]");
        
        return sb.toString();
    }

    /**
     * Root of the conversion tree; every readDatabaseModel overload calls it with the document
     * element. It reads the name attribute, then scans the direct children. modelVersion is
     * converted by unmarshalVersion and set, so a second modelVersion element replaces the first.
     * Each catalog is converted and appended in document order. Grandchildren are reached only
     * through the nested unmarshal calls, never by this loop.
     */
    private static DatabaseModel unmarshalDatabaseModel(Node databaseModelNode)
    {
        DatabaseModel databaseModel = new DatabaseModel();
        
        NamedNodeMap attributes = databaseModelNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        databaseModel.setName(name);
        
        NodeList nodes = databaseModelNode.getChildNodes();
        // getChildNodes lists direct children only, including whitespace text between elements.
        // The null test just guards the loop. An element with no children leaves the model with no
        // version and no catalogs rather than failing.
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                // Only ELEMENT_NODE has a case in this switch. Text, comment and
                // processing-instruction nodes fall through and are skipped, which keeps
                // indentation whitespace from reaching the name checks. The same pattern is
                // repeated in every child loop below.
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        // Names are compared with String.equals, so matching is exact and
                        // case-sensitive. getNodeName returns the qualified name including any
                        // prefix, so an element written as db:catalog would not match. It would be
                        // ignored silently, as would a misspelt or unknown element.
                        if (nodeName.equals("modelVersion"))
                        {
                            databaseModel.setModelVersion(unmarshalVersion(node));
                        }
                        else if (nodeName.equals("catalog"))
                        {
                            databaseModel.addCatalog(unmarshalCatalog(node));
                        }
                        break;
                    }
                }
            }
        }
        
        return databaseModel;
    }
    
    /**
     * Builds a Version from six attributes of the modelVersion element; child elements are not
     * read. Each attribute string is passed on as read, without trimming or number parsing here,
     * so any interpretation of a value such as a majorVersion of "3" happens inside Version. An
     * absent attribute reaches the constructor as whatever getNamedItemValue yields for it.
     */
    private static Version unmarshalVersion(Node modelVersionNode)
    {
        NamedNodeMap attributes = modelVersionNode.getAttributes();
        
        String product = getNamedItemValue(attributes, "product");
        String releaseVersion = getNamedItemValue(attributes, "releaseVersion");
        String majorVersion = getNamedItemValue(attributes, "majorVersion");
        String minorVersion = getNamedItemValue(attributes, "minorVersion");
        String subMinorVersion = getNamedItemValue(attributes, "subMinorVersion");
        String patchVersion = getNamedItemValue(attributes, "patchVersion");
        
        // The argument order must match the Version constructor: product, release, major, minor,
        // sub-minor, then patch. All six are strings, so swapping two of them would still compile
        // and would silently produce a different version.
        return new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);
    }

    /**
     * Converts a catalog element. The name attribute is set on the catalog, and one Schema is
     * appended via addSchema for each schema child, in document order. Any other child element is
     * skipped, so catalog-level content other than schemas is not carried into the model.
     */
    private static Catalog unmarshalCatalog(Node catalogNode)
    {
        Catalog catalog = new Catalog();
        
        NamedNodeMap attributes = catalogNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        catalog.setName(name);
        
        NodeList nodes = catalogNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("schema"))
                        {
                            // unmarshalSchema returns only after its own child loop has finished,
                            // so the catalog receives each schema with all of its tables already
                            // attached.
                            catalog.addSchema(unmarshalSchema(node));
                        }
                        break;
                    }
                }
            }
        }
        
        return catalog;
    }
    
    /**
     * Converts a schema element. authorizationIdentifier and characterSetName are single values
     * set from element text, so if either element is repeated only the last one is kept.
     * schemaPathSpecification and table are list-valued, and every occurrence is appended. For
     * example, path children A, B, C are stored in that order.
     */
    private static Schema unmarshalSchema(Node schemaNode)
    {
        Schema schema = new Schema();
        
        NamedNodeMap attributes = schemaNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        schema.setName(name);
        
        NodeList nodes = schemaNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("authorizationIdentifier"))
                        {
                            schema.setAuthorizationIdentifier(readTextValue(node));
                        }
                        else if (nodeName.equals("characterSetName"))
                        {
                            schema.setCharacterSetName(readTextValue(node));
                        }
                        else if (nodeName.equals("schemaPathSpecification"))
                        {
                            // Path entries are appended in the order they appear. Reordering these
                            // elements in the XML therefore changes the order of the specification
                            // held by the schema.
                            schema.addSchemaPathSpecification(readTextValue(node));
                        }
                        else if (nodeName.equals("table"))
                        {
                            // Tables are appended in document order, so the schema's table list
                            // follows the order in which table elements are written.
                            schema.addTable(unmarshalTable(node));
                        }
                        break;
                    }
                }
            }
        }
        
        return schema;
    }

    /**
     * Converts a table element, the widest branch in the tree. remarks, tableScope and
     * tableCommitOption are set directly. column, uniqueTableConstraint,
     * foreignKeyTableConstraint, checkTableConstraint, index and likeTable are appended in
     * document order. primaryKeyTableConstraint and asSubquery are single-valued, so a later
     * occurrence replaces an earlier one. Column order in the model therefore follows element
     * order in the XML.
     */
    private static Table unmarshalTable(Node tableNode)
    {
        Table table = new Table();
        
        NamedNodeMap attributes = tableNode.getAttributes();

        String name = getNamedItemValue(attributes, "name");
        table.setName(name);
        
        NodeList nodes = tableNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("remarks"))
                        {
                            table.setRemarks(readTextValue(node));
                        }
                        else if (nodeName.equals("tableScope"))
                        {
                            // The scope text goes to TableScopeOption.valueOf exactly as
                            // readTextValue returns it. This method does no trimming or case
                            // folding, so the text must correspond to an option as valueOf expects
                            // it. Nothing in this class catches an exception thrown here, so it
                            // would end the whole readDatabaseModel call rather than skip the
                            // element.
                            String value = readTextValue(node);
                            Table.TableScopeOption option = Table.TableScopeOption.valueOf(value);
                            table.setTableScope(option);
                        }
                        else if (nodeName.equals("column"))
                        {
                            // Each column is built with its data type and column-level constraints
                            // before addColumn is called. The table's column list therefore
                            // receives finished Column objects, in the order written.
                            table.addColumn(unmarshalColumn(node));
                        }
                        else if (nodeName.equals("primaryKeyTableConstraint"))
                        {
                            // The table holds one primary key constraint, and a second
                            // primaryKeyTableConstraint element replaces the first. A multi-column
                            // key is written as several column children inside one constraint
                            // element, not as several constraint elements.
                            table.setPrimaryKeyTableConstraint(unmarshalPrimaryKeyTableConstraint(node));
                        }
                        else if (nodeName.equals("uniqueTableConstraint"))
                        {
                            // Unique constraints accumulate, so each uniqueTableConstraint element
                            // adds a separate constraint rather than extending an earlier one.
                            table.addUniqueTableConstraint(unmarshalUniqueTableConstraint(node));
                        }
                        else if (nodeName.equals("foreignKeyTableConstraint"))
                        {
                            // Each foreignKeyTableConstraint element becomes its own constraint
                            // with its own referencing and referenced column lists.
                            table.addForeignKeyTableConstraint(unmarshalForeignKeyTableConstraint(node));
                        }
                        else if (nodeName.equals("checkTableConstraint"))
                        {
                            table.addCheckTableConstraint(unmarshalCheckTableConstraint(node));
                        }
                        else if (nodeName.equals("index"))
                        {
                            // Indexes are appended in document order. Each one is built by
                            // unmarshalIndex, including its ordered index columns.
                            table.addIndex(unmarshalIndex(node));
                        }
                        else if (nodeName.equals("likeTable"))
                        {
                            // likeTable entries accumulate, so a table can carry several of them.
                            // Each is read by unmarshalTableTableLikeTable from child elements
                            // only, with no attributes.
                            table.addLikeTable(unmarshalTableTableLikeTable(node));
                        }
                        else if (nodeName.equals("asSubquery"))
                        {
                            // asSubquery is single-valued on the table; if the element is
                            // repeated, the last one read is the one kept.
                            table.setAsSubquery(unmarshalTableTableAsSubquery(node));
                        }
                        else if (nodeName.equals("tableCommitOption"))
                        {
                            // The same unmodified-text valueOf conversion as tableScope, against
                            // TableCommitOption. As there, the element text is not trimmed before
                            // conversion.
                            String value = readTextValue(node);
                            Table.TableCommitOption option = Table.TableCommitOption.valueOf(value);
                            table.setTableCommitOption(option);
                        }
                        break;
                    }
                }
            }
        }
        
        return table;
    }

    /**
     * Converts a column element. The name comes from the attribute, the type from the dataType
     * child, and constraints from their own children. Nullable and primary key column constraints
     * are set, so each holds one value. Unique, foreign key and check column constraints are
     * appended, so a column can carry several of each. defaultValue and collationName are kept as
     * raw text.
     */
    private static Column unmarshalColumn(Node columnNode)
    {
        Column column = new Column();
        NamedNodeMap attributes = columnNode.getAttributes();

        String name = getNamedItemValue(attributes, "name");
        column.setName(name);
        
        NodeList nodes = columnNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        // remarks is tested on its own, ahead of the main if-else chain. A remarks
                        // element matches none of the names that follow, so the chain does nothing
                        // further for it, and a repeated remarks keeps only the last text.
                        if (nodeName.equals("remarks"))
                        {
                            column.setRemarks(readTextValue(node));
                        }
                        if (nodeName.equals("dataType"))
                        {
                            // A dataType element with no recognised type child yields null from
                            // unmarshalAbstractSQLDataType. That null is set on the column as is;
                            // this method does not check for it.
                            column.setDataType(unmarshalAbstractSQLDataType(node));
                        }
                        else if (nodeName.equals("defaultValue"))
                        {
                            // The default is stored exactly as written, for example "0" or an
                            // expression text. It is not parsed or validated against the column's
                            // data type at read time.
                            column.setDefaultValue(readTextValue(node));
                        }
                        else if (nodeName.equals("defaultValueConstraintName"))
                        {
                            column.setDefaultValueConstraintName(readTextValue(node));
                        }
                        else if (nodeName.equals("nullableColumnConstraint"))
                        {
                            // Only one nullable constraint is kept per column; a repeated
                            // nullableColumnConstraint element replaces the earlier one.
                            column.setNullableColumnConstraint(unmarshalNullableColumnConstraint(node));
                        }
                        else if (nodeName.equals("primaryKeyColumnConstraint"))
                        {
                            column.setPrimaryKeyColumnConstraint(unmarshalPrimaryKeyColumnConstraint(node));
                        }
                        else if (nodeName.equals("uniqueColumnConstraint"))
                        {
                            // Unique column constraints accumulate, one per element, each with its
                            // own name and deferrability.
                            column.addUniqueColumnConstraint(unmarshalUniqueColumnConstraint(node));
                        }
                        else if (nodeName.equals("foreignKeyColumnConstraint"))
                        {
                            column.addForeignKeyColumnConstraint(unmarshalForeignKeyColumnConstraint(node));
                        }
                        else if (nodeName.equals("checkColumnConstraint"))
                        {
                            column.addCheckColumnConstraint(unmarshalCheckColumnConstraint(node));
                        }
                        else if (nodeName.equals("collationName"))
                        {
                            // This is the column-level collation, stored on Column. A
                            // collationName inside a character data type is stored on the type
                            // object instead, and neither value overrides the other here.
                            column.setCollationName(readTextValue(node));
                        }
                        break;
                    }
                }
            }
        }
        
        return column;
    }
    
    /**
     * Dispatches on the child of a dataType element, whose element name selects the concrete SQL
     * type. For example, <dataType><varchar>…</varchar></dataType> is handled by
     * unmarshalVarcharSQLDataType. The wrapper's attributes are not read. If no child name
     * matches, null is returned. If several type children are present, each is converted and the
     * last one overwrites dataType, so only the final one survives.
     */
    private static AbstractSQLDataType unmarshalAbstractSQLDataType(Node dataTypeNode)
    {
        AbstractSQLDataType dataType = null;
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        // The branches are written in alphabetical order of element name, but the
                        // order has no effect on the result because each branch tests a distinct
                        // name. Supporting another type needs a branch here, its own unmarshal
                        // method and the matching import.
                        if (nodeName.equals("bigint"))
                        {
                            dataType = unmarshalBigintSQLDataType(node);
                        }
                        else if (nodeName.equals("binary"))
                        {
                            dataType = unmarshalBinarySQLDataType(node);
                        }
                        else if (nodeName.equals("bit"))
                        {
                            dataType = unmarshalBitSQLDataType(node);
                        }
                        else if (nodeName.equals("blob"))
                        {
                            dataType = unmarshalBlobSQLDataType(node);
                        }
                        else if (nodeName.equals("boolean"))
                        {
                            dataType = unmarshalBooleanSQLDataType(node);
                        }
                        else if (nodeName.equals("char"))
                        {
                            dataType = unmarshalCharSQLDataType(node);
                        }
                        else if (nodeName.equals("clob"))
                        {
                            dataType = unmarshalClobSQLDataType(node);
                        }
                        else if (nodeName.equals("date"))
                        {
                            dataType = unmarshalDateSQLDataType(node);
                        }
                        else if (nodeName.equals("decimal"))
                        {
                            dataType = unmarshalDecimalSQLDataType(node);
                        }
                        else if (nodeName.equals("double"))
                        {
                            dataType = unmarshalDoubleSQLDataType(node);
                        }
                        else if (nodeName.equals("float"))
                        {
                            dataType = unmarshalFloatSQLDataType(node);
                        }
                        else if (nodeName.equals("integer"))
                        {
                            dataType = unmarshalIntegerSQLDataType(node);
                        }
                        else if (nodeName.equals("longnvarchar"))
                        {
                            dataType = unmarshalLongnvarcharSQLDataType(node);
                        }
                        else if (nodeName.equals("longvarbinary"))
                        {
                            dataType = unmarshalLongvarbinarySQLDataType(node);
                        }
                        else if (nodeName.equals("longvarchar"))
                        {
                            dataType = unmarshalLongvarcharSQLDataType(node);
                        }
                        else if (nodeName.equals("nchar"))
                        {
                            dataType = unmarshalNcharSQLDataType(node);
                        }
                        else if (nodeName.equals("nclob"))
                        {
                            dataType = unmarshalNclobSQLDataType(node);
                        }
                        else if (nodeName.equals("numeric"))
                        {
                            dataType = unmarshalNumericSQLDataType(node);
                        }
                        else if (nodeName.equals("nvarchar"))
                        {
                            dataType = unmarshalNvarcharSQLDataType(node);
                        }
                        else if (nodeName.equals("other"))
                        {
                            dataType = unmarshalOtherSQLDataType(node);
                        }
                        else if (nodeName.equals("real"))
                        {
                            dataType = unmarshalRealSQLDataType(node);
                        }
                        else if (nodeName.equals("smallint"))
                        {
                            dataType = unmarshalSmallintSQLDataType(node);
                        }
                        else if (nodeName.equals("time"))
                        {
                            dataType = unmarshalTimeSQLDataType(node);
                        }
                        else if (nodeName.equals("timestamp"))
                        {
                            dataType = unmarshalTimestampSQLDataType(node);
                        }
                        else if (nodeName.equals("tinyint"))
                        {
                            dataType = unmarshalTinyintSQLDataType(node);
                        }
                        else if (nodeName.equals("varbinary"))
                        {
                            dataType = unmarshalVarbinarySQLDataType(node);
                        }
                        else if (nodeName.equals("varchar"))
                        {
                            dataType = unmarshalVarcharSQLDataType(node);
                        }
                        break;
                    }
                }
            }
        }

        // The result is typed as the abstract base, so callers such as unmarshalColumn get the
        // concrete subclass chosen above without knowing which one it is.
        return dataType;
    }
    
    /**
     * Reads a bigint type from its size and precisionRadix children. Only elements that are
     * present are applied, so a bigint element with no children returns a BigintSQLDataType
     * carrying its constructor defaults for both values.
     */
    private static BigintSQLDataType unmarshalBigintSQLDataType(Node dataTypeNode)
    {
        BigintSQLDataType dataType = new BigintSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            // The size text goes through StringHelper.decodeInt with the extra
                            // arguments -1 and -2. The same pair is used for every size, scale,
                            // precision, cardinality and pages value in this class, so any change
                            // to that convention has to be made in all of them together.
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("precisionRadix"))
                        {
                            // precisionRadix passes 10 for both extra decodeInt arguments, unlike
                            // the -1 and -2 pair used for size. The two kinds of value are
                            // therefore decoded under different conventions, and a value copied
                            // from one branch to another must keep its own pair.
                            dataType.setPrecisionRadix(StringHelper.decodeInt(readTextValue(node), 10, 10));
                        }
                        break;
                    }
                }
            }
        }
        
        return dataType;
    }
    
    /**
     * A binary type reads only a size child. A precisionRadix, multiplier or character-set element
     * placed inside binary matches nothing here and is skipped silently.
     */
    private static BinarySQLDataType unmarshalBinarySQLDataType(Node dataTypeNode)
    {
        BinarySQLDataType dataType = new BinarySQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        break;
                    }
                }
            }
        }
        
        return dataType;
    }
    
    /**
     * bit is handled like binary: size is the only child read, and any other element inside bit is
     * ignored.
     */
    private static BitSQLDataType unmarshalBitSQLDataType(Node dataTypeNode)
    {
        BitSQLDataType dataType = new BitSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        break;
                    }
                }
            }
        }
        
        return dataType;
    }

    /**
     * blob reads size and a multiplier. The two are kept as separate fields, so the XML carries
     * the size and the multiplier option as two elements rather than one combined text.
     */
    private static BlobSQLDataType unmarshalBlobSQLDataType(Node dataTypeNode)
    {
        BlobSQLDataType dataType = new BlobSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("multiplier"))
                        {
                            // The multiplier text is converted through
                            // AbstractSQLDataType.Multiplier.valueOf without trimming. The clob
                            // and nclob branches use the same conversion, so all three
                            // large-object types share one set of multiplier options.
                            String value = readTextValue(node);
                            AbstractSQLDataType.Multiplier option = AbstractSQLDataType.Multiplier.valueOf(value);
                            dataType.setMultiplier(option);
                        }
                        break;
                    }
                }
            }
        }
        
        return dataType;
    }
    
    /**
     * boolean reads a size child, like the numeric and binary types; any other child of the
     * boolean element is skipped.
     */
    private static BooleanSQLDataType unmarshalBooleanSQLDataType(Node dataTypeNode)
    {
        BooleanSQLDataType dataType = new BooleanSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        break;
                    }
                }
            }
        }
        
        return dataType;
    }
    
    /**
     * char reads size together with three character attributes: length units, character set and
     * collation. Each is single-valued, so a repeated element keeps its last value.
     */
    private static CharSQLDataType unmarshalCharSQLDataType(Node dataTypeNode)
    {
        CharSQLDataType dataType = new CharSQLDataType();

        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("characterLengthUnits"))
                        {
                            // characterLengthUnits is converted through the option type shared on
                            // AbstractSQLDataType. The same conversion appears in every character
                            // and national character branch, so they all accept one set of unit
                            // names.
                            String value = readTextValue(node);
                            AbstractSQLDataType.CharacterLengthUnits option = AbstractSQLDataType.CharacterLengthUnits.valueOf(value);
                            dataType.setCharacterLengthUnits(option);
                        }
                        else if (nodeName.equals("characterSetName"))
                        {
                            dataType.setCharacterSetName(readTextValue(node));
                        }
                        else if (nodeName.equals("collationName"))
                        {
                            dataType.setCollationName(readTextValue(node));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * clob reads the widest set of children of any data type here: size and multiplier as for
     * blob, plus length units, character set and collation as for char.
     */
    private static ClobSQLDataType unmarshalClobSQLDataType(Node dataTypeNode)
    {
        ClobSQLDataType dataType = new ClobSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("multiplier"))
                        {
                            String value = readTextValue(node);
                            AbstractSQLDataType.Multiplier option = AbstractSQLDataType.Multiplier.valueOf(value);
                            dataType.setMultiplier(option);
                        }
                        else if (nodeName.equals("characterLengthUnits"))
                        {
                            String value = readTextValue(node);
                            AbstractSQLDataType.CharacterLengthUnits option = AbstractSQLDataType.CharacterLengthUnits.valueOf(value);
                            dataType.setCharacterLengthUnits(option);
                        }
                        else if (nodeName.equals("characterSetName"))
                        {
                            dataType.setCharacterSetName(readTextValue(node));
                        }
                        else if (nodeName.equals("collationName"))
                        {
                            dataType.setCollationName(readTextValue(node));
                        }
                        break;
                    }
                }
            }
        }
        
        return dataType;
    }

    /**
     * Returns a new DateSQLDataType without reading the date element; any children it has do not
     * affect the result, which carries only constructor defaults.
     */
    @SuppressWarnings("unused")
    private static DateSQLDataType unmarshalDateSQLDataType(Node dataTypeNode)
    {
        DateSQLDataType dataType = new DateSQLDataType();
        
        return dataType;
    }

    /**
     * decimal reads size, scale and precisionRadix. For
     * <decimal><size>10</size><scale>2</scale></decimal>, size and scale are set from those texts,
     * and precisionRadix is left at whatever the DecimalSQLDataType constructor set.
     */
    private static DecimalSQLDataType unmarshalDecimalSQLDataType(Node decimalDataTypeNode)
    {
        DecimalSQLDataType dataType = new DecimalSQLDataType();

        NodeList nodes = decimalDataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("scale"))
                        {
                            // Scale is decoded with the same -1 and -2 pair as size. numeric and
                            // other repeat this pair, so scale is decoded consistently across the
                            // three types that have one.
                            String scaleString = readTextValue(node);
                            dataType.setScale(StringHelper.decodeInt(scaleString, -1, -2));
                        }
                        else if (nodeName.equals("precisionRadix"))
                        {
                            dataType.setPrecisionRadix(StringHelper.decodeInt(readTextValue(node), 10, 10));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * double reads size and precisionRadix only; a scale element inside double matches no branch
     * and is ignored.
     */
    private static DoubleSQLDataType unmarshalDoubleSQLDataType(Node dataTypeNode)
    {
        DoubleSQLDataType dataType = new DoubleSQLDataType();

        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("precisionRadix"))
                        {
                            dataType.setPrecisionRadix(StringHelper.decodeInt(readTextValue(node), 10, 10));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * float is read the same way as double: size and precisionRadix, with all other children
     * skipped.
     */
    private static FloatSQLDataType unmarshalFloatSQLDataType(Node dataTypeNode)
    {
        FloatSQLDataType dataType = new FloatSQLDataType();

        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("precisionRadix"))
                        {
                            dataType.setPrecisionRadix(StringHelper.decodeInt(readTextValue(node), 10, 10));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * integer reads size and precisionRadix, the same pair as bigint, smallint and tinyint.
     */
    private static IntegerSQLDataType unmarshalIntegerSQLDataType(Node dataTypeNode)
    {
        IntegerSQLDataType dataType = new IntegerSQLDataType();

        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("precisionRadix"))
                        {
                            dataType.setPrecisionRadix(StringHelper.decodeInt(readTextValue(node), 10, 10));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }
    
    /**
     * longnvarchar reads size, length units and collation, but not characterSetName. A
     * characterSetName element inside it is skipped, unlike longvarchar, which reads one.
     */
    private static LongnvarcharSQLDataType unmarshalLongnvarcharSQLDataType(Node dataTypeNode)
    {
        LongnvarcharSQLDataType dataType = new LongnvarcharSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("characterLengthUnits"))
                        {
                            String value = readTextValue(node);
                            AbstractSQLDataType.CharacterLengthUnits option = AbstractSQLDataType.CharacterLengthUnits.valueOf(value);
                            dataType.setCharacterLengthUnits(option);
                        }
                        else if (nodeName.equals("collationName"))
                        {
                            dataType.setCollationName(readTextValue(node));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * longvarbinary reads only a size, matching binary and varbinary.
     */
    private static LongvarbinarySQLDataType unmarshalLongvarbinarySQLDataType(Node dataTypeNode)
    {
        LongvarbinarySQLDataType dataType = new LongvarbinarySQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * longvarchar reads the same four children as char and varchar: size, length units, character
     * set and collation.
     */
    private static LongvarcharSQLDataType unmarshalLongvarcharSQLDataType(Node dataTypeNode)
    {
        LongvarcharSQLDataType dataType = new LongvarcharSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("characterLengthUnits"))
                        {
                            String value = readTextValue(node);
                            AbstractSQLDataType.CharacterLengthUnits option = AbstractSQLDataType.CharacterLengthUnits.valueOf(value);
                            dataType.setCharacterLengthUnits(option);
                        }
                        else if (nodeName.equals("characterSetName"))
                        {
                            dataType.setCharacterSetName(readTextValue(node));
                        }
                        else if (nodeName.equals("collationName"))
                        {
                            dataType.setCollationName(readTextValue(node));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * nchar reads size, length units and collation. As with the other national character types,
     * characterSetName is not among the names tested, so such an element is ignored.
     */
    private static NcharSQLDataType unmarshalNcharSQLDataType(Node dataTypeNode)
    {
        NcharSQLDataType dataType = new NcharSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("characterLengthUnits"))
                        {
                            String value = readTextValue(node);
                            AbstractSQLDataType.CharacterLengthUnits option = AbstractSQLDataType.CharacterLengthUnits.valueOf(value);
                            dataType.setCharacterLengthUnits(option);
                        }
                        else if (nodeName.equals("collationName"))
                        {
                            dataType.setCollationName(readTextValue(node));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * nclob combines the large-object multiplier with length units and collation. Like the other
     * national types it does not read characterSetName, which is what sets it apart from clob.
     */
    private static NclobSQLDataType unmarshalNclobSQLDataType(Node dataTypeNode)
    {
        NclobSQLDataType dataType = new NclobSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("multiplier"))
                        {
                            String value = readTextValue(node);
                            AbstractSQLDataType.Multiplier option = AbstractSQLDataType.Multiplier.valueOf(value);
                            dataType.setMultiplier(option);
                        }
                        else if (nodeName.equals("characterLengthUnits"))
                        {
                            String value = readTextValue(node);
                            AbstractSQLDataType.CharacterLengthUnits option = AbstractSQLDataType.CharacterLengthUnits.valueOf(value);
                            dataType.setCharacterLengthUnits(option);
                        }
                        else if (nodeName.equals("collationName"))
                        {
                            dataType.setCollationName(readTextValue(node));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * numeric is read exactly like decimal: size, scale and precisionRadix, each applied only when
     * its element is present.
     */
    private static NumericSQLDataType unmarshalNumericSQLDataType(Node numericDataTypeNode)
    {
        NumericSQLDataType dataType = new NumericSQLDataType();

        NodeList nodes = numericDataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("scale"))
                        {
                            String scaleString = readTextValue(node);
                            dataType.setScale(StringHelper.decodeInt(scaleString, -1, -2));
                        }
                        else if (nodeName.equals("precisionRadix"))
                        {
                            dataType.setPrecisionRadix(StringHelper.decodeInt(readTextValue(node), 10, 10));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }
    
    /**
     * nvarchar follows the national pattern: size, length units and collation, with no character
     * set.
     */
    private static NvarcharSQLDataType unmarshalNvarcharSQLDataType(Node dataTypeNode)
    {
        NvarcharSQLDataType dataType = new NvarcharSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("characterLengthUnits"))
                        {
                            String value = readTextValue(node);
                            AbstractSQLDataType.CharacterLengthUnits option = AbstractSQLDataType.CharacterLengthUnits.valueOf(value);
                            dataType.setCharacterLengthUnits(option);
                        }
                        else if (nodeName.equals("collationName"))
                        {
                            dataType.setCollationName(readTextValue(node));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }
    
    /**
     * other is the catch-all type. It stores a free-text typeName next to size, scale and
     * precisionRadix, so a database-specific type can be named without a dedicated class. The
     * typeName text is stored as read.
     */
    private static OtherSQLDataType unmarshalOtherSQLDataType(Node otherDataTypeNode)
    {
        OtherSQLDataType dataType = new OtherSQLDataType();

        NodeList nodes = otherDataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("typeName"))
                        {
                            dataType.setTypeName(readTextValue(node));
                        }
                        else if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("scale"))
                        {
                            String scaleString = readTextValue(node);
                            dataType.setScale(StringHelper.decodeInt(scaleString, -1, -2));
                        }
                        else if (nodeName.equals("precisionRadix"))
                        {
                            dataType.setPrecisionRadix(StringHelper.decodeInt(readTextValue(node), 10, 10));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * real reads size and precisionRadix, the same children as double and float.
     */
    private static RealSQLDataType unmarshalRealSQLDataType(Node dataTypeNode)
    {
        RealSQLDataType dataType = new RealSQLDataType();

        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("precisionRadix"))
                        {
                            dataType.setPrecisionRadix(StringHelper.decodeInt(readTextValue(node), 10, 10));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * smallint reads size and precisionRadix, like the other integer types.
     */
    private static SmallintSQLDataType unmarshalSmallintSQLDataType(Node dataTypeNode)
    {
        SmallintSQLDataType dataType = new SmallintSQLDataType();

        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("precisionRadix"))
                        {
                            dataType.setPrecisionRadix(StringHelper.decodeInt(readTextValue(node), 10, 10));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * time reads a precision and a time-zone option. Unlike the size fields elsewhere, precision
     * is applied conditionally, as shown below.
     */
    private static TimeSQLDataType unmarshalTimeSQLDataType(Node dataTypeNode)
    {
        TimeSQLDataType dataType = new TimeSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("precision"))
                        {
                            // Precision is decoded with the usual -1 and -2 pair, but it is kept
                            // in a local variable and checked before use.
                            int precision = StringHelper.decodeInt(readTextValue(node), -1, -2);
                            
                            // Only a value above -1 is applied. A result of -1 or -2 leaves
                            // whatever precision the TimeSQLDataType constructor set, while a
                            // precision of 0 passes the test and is applied.
                            if (precision > -1)
                            {
                                dataType.setPrecision(precision);
                            }
                        }
                        else if (nodeName.equals("withOrWithoutTimeZone"))
                        {
                            String value = readTextValue(node);
                            // The time-zone option type is declared on
                            // AbstractDatetimeSQLDataType, and time and timestamp share it. The
                            // text must name one of its options, with no trimming done here.
                            AbstractDatetimeSQLDataType.WithOrWithoutTimeZone option = AbstractDatetimeSQLDataType.WithOrWithoutTimeZone.valueOf(value);
                            dataType.setWithOrWithoutTimeZone(option);
                        }
                        break;
                    }
                }
            }
        }
        
        return dataType;
    }
    
    /**
     * timestamp is read exactly like time, including the rule that a precision below 0 is not
     * applied.
     */
    private static TimestampSQLDataType unmarshalTimestampSQLDataType(Node dataTypeNode)
    {
        TimestampSQLDataType dataType = new TimestampSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("precision"))
                        {
                            int precision = StringHelper.decodeInt(readTextValue(node), -1, -2);
                            
                            // As for time, only a decoded precision of 0 or more reaches
                            // setPrecision. For example, a decoded 6 is applied, while -1 keeps
                            // the constructor's value.
                            if (precision > -1)
                            {
                                dataType.setPrecision(precision);
                            }
                        }
                        else if (nodeName.equals("withOrWithoutTimeZone"))
                        {
                            String value = readTextValue(node);
                            AbstractDatetimeSQLDataType.WithOrWithoutTimeZone option = AbstractDatetimeSQLDataType.WithOrWithoutTimeZone.valueOf(value);
                            dataType.setWithOrWithoutTimeZone(option);
                        }
                        break;
                    }
                }
            }
        }
        
        return dataType;
    }

    /**
     * tinyint reads size and precisionRadix, matching bigint, integer and smallint.
     */
    private static TinyintSQLDataType unmarshalTinyintSQLDataType(Node dataTypeNode)
    {
        TinyintSQLDataType dataType = new TinyintSQLDataType();

        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("precisionRadix"))
                        {
                            dataType.setPrecisionRadix(StringHelper.decodeInt(readTextValue(node), 10, 10));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * varbinary reads only a size, as binary and longvarbinary do.
     */
    private static VarbinarySQLDataType unmarshalVarbinarySQLDataType(Node dataTypeNode)
    {
        VarbinarySQLDataType dataType = new VarbinarySQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * varchar reads size, length units, character set and collation, the same four children as
     * char.
     */
    private static VarcharSQLDataType unmarshalVarcharSQLDataType(Node dataTypeNode)
    {
        VarcharSQLDataType dataType = new VarcharSQLDataType();
        
        NodeList nodes = dataTypeNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();

                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("size"))
                        {
                            dataType.setSize(StringHelper.decodeInt(readTextValue(node), -1, -2));
                        }
                        else if (nodeName.equals("characterLengthUnits"))
                        {
                            String value = readTextValue(node);
                            AbstractSQLDataType.CharacterLengthUnits option = AbstractSQLDataType.CharacterLengthUnits.valueOf(value);
                            dataType.setCharacterLengthUnits(option);
                        }
                        else if (nodeName.equals("characterSetName"))
                        {
                            dataType.setCharacterSetName(readTextValue(node));
                        }
                        else if (nodeName.equals("collationName"))
                        {
                            dataType.setCollationName(readTextValue(node));
                        }
                        break;
                    }
                }
            }
        }

        return dataType;
    }

    /**
     * Converts a nullableColumnConstraint element. The name attribute is set whether or not it is
     * present, and the nullability and deferrability options come from child element text. If the
     * nullableOption element is absent, the constraint keeps the constructor's default option.
     */
    private static NullableColumnConstraint unmarshalNullableColumnConstraint(Node nullableColumnConstraintNode)
    {
        NullableColumnConstraint nullableColumnConstraint = new NullableColumnConstraint();
        NamedNodeMap attributes = nullableColumnConstraintNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        nullableColumnConstraint.setName(name);
        
        NodeList nodes = nullableColumnConstraintNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("nullableOption"))
                        {
                            String value = readTextValue(node);
                            // The nullability text is converted through
                            // ColumnNullableOption.valueOf exactly as read. An unmatched value is
                            // not caught anywhere in this class.
                            AbstractConstraint.ColumnNullableOption option = AbstractConstraint.ColumnNullableOption.valueOf(value);
                            nullableColumnConstraint.setNullableOption(option);
                        }
                        else if (nodeName.equals("deferrability"))
                        {
                            String value = readTextValue(node);
                            // Deferrability uses the ConstraintDeferrabilityOption type shared by
                            // every constraint kind in this reader, so one set of names applies to
                            // all of them.
                            AbstractConstraint.ConstraintDeferrabilityOption option = AbstractConstraint.ConstraintDeferrabilityOption.valueOf(value);
                            nullableColumnConstraint.setDeferrability(option);
                        }
                        break;
                    }
                }
            }
        }
        
        return nullableColumnConstraint;
    }
    
    /**
     * Converts a primaryKeyColumnConstraint element: name from the attribute, plus deferrability
     * and autoIndexPresent children. No column list is read, since the constraint sits on a single
     * column.
     */
    private static PrimaryKeyColumnConstraint unmarshalPrimaryKeyColumnConstraint(Node primaryKeyColumnConstraintNode)
    {
        PrimaryKeyColumnConstraint primaryKeyColumnConstraint = new PrimaryKeyColumnConstraint();
        NamedNodeMap attributes = primaryKeyColumnConstraintNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        primaryKeyColumnConstraint.setName(name);
        
        NodeList nodes = primaryKeyColumnConstraintNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("deferrability"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ConstraintDeferrabilityOption option = AbstractConstraint.ConstraintDeferrabilityOption.valueOf(value);
                            primaryKeyColumnConstraint.setDeferrability(option);
                        }
                        else if (nodeName.equals("autoIndexPresent"))
                        {
                            // autoIndexPresent text is decoded by StringHelper.decodeBoolean with
                            // false as its second argument. All five constraint kinds that read
                            // this flag use the same call.
                            primaryKeyColumnConstraint.setAutoIndexPresent(StringHelper.decodeBoolean(readTextValue(node), false));
                        }
                        break;
                    }
                }
            }
        }
        
        return primaryKeyColumnConstraint;
    }
    
    /**
     * A unique column constraint is read exactly like a primary key column constraint: name
     * attribute, deferrability and autoIndexPresent.
     */
    private static UniqueColumnConstraint unmarshalUniqueColumnConstraint(Node uniqueColumnConstraintNode)
    {
        UniqueColumnConstraint uniqueColumnConstraint = new UniqueColumnConstraint();
        NamedNodeMap attributes = uniqueColumnConstraintNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        uniqueColumnConstraint.setName(name);
        
        NodeList nodes = uniqueColumnConstraintNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("deferrability"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ConstraintDeferrabilityOption option = AbstractConstraint.ConstraintDeferrabilityOption.valueOf(value);
                            uniqueColumnConstraint.setDeferrability(option);
                        }
                        else if (nodeName.equals("autoIndexPresent"))
                        {
                            uniqueColumnConstraint.setAutoIndexPresent(StringHelper.decodeBoolean(readTextValue(node), false));
                        }
                        break;
                    }
                }
            }
        }
        
        return uniqueColumnConstraint;
    }
    
    /**
     * Converts a column-level foreign key. referencedTable is single-valued, while
     * referencedColumn is appended for each element in document order. The match type and the
     * update and delete rules each go through their own option type. Update and delete share
     * ForeignKeyReferentialActionOption, so both accept the same names.
     */
    private static ForeignKeyColumnConstraint unmarshalForeignKeyColumnConstraint(Node foreignKeyColumnConstraintNode)
    {
        ForeignKeyColumnConstraint foreignKeyColumnConstraint = new ForeignKeyColumnConstraint();
        NamedNodeMap attributes = foreignKeyColumnConstraintNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        foreignKeyColumnConstraint.setName(name);
        
        NodeList nodes = foreignKeyColumnConstraintNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("referencedTable"))
                        {
                            foreignKeyColumnConstraint.setReferencedTable(readTextValue(node));
                        }
                        else if (nodeName.equals("referencedColumn"))
                        {
                            // Referenced columns accumulate in the order written, so their order
                            // in the XML is the order held by the constraint.
                            foreignKeyColumnConstraint.addReferencedColumn(readTextValue(node));
                        }
                        else if (nodeName.equals("matchType"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ForeignKeyMatchTypeOption option = AbstractConstraint.ForeignKeyMatchTypeOption.valueOf(value);
                            foreignKeyColumnConstraint.setMatchType(option);
                        }
                        else if (nodeName.equals("updateRule"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ForeignKeyReferentialActionOption option = AbstractConstraint.ForeignKeyReferentialActionOption.valueOf(value);
                            foreignKeyColumnConstraint.setUpdateRule(option);
                        }
                        else if (nodeName.equals("deleteRule"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ForeignKeyReferentialActionOption option = AbstractConstraint.ForeignKeyReferentialActionOption.valueOf(value);
                            foreignKeyColumnConstraint.setDeleteRule(option);
                        }
                        else if (nodeName.equals("deferrability"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ConstraintDeferrabilityOption option = AbstractConstraint.ConstraintDeferrabilityOption.valueOf(value);
                            foreignKeyColumnConstraint.setDeferrability(option);
                        }
                        else if (nodeName.equals("autoIndexPresent"))
                        {
                            foreignKeyColumnConstraint.setAutoIndexPresent(StringHelper.decodeBoolean(readTextValue(node), false));
                        }
                        break;
                    }
                }
            }
        }
        
        return foreignKeyColumnConstraint;
    }
    
    /**
     * Converts a column check constraint. The searchCondition is stored as raw text, not parsed,
     * together with the optional deferrability.
     */
    private static CheckColumnConstraint unmarshalCheckColumnConstraint(Node checkColumnConstraintNode)
    {
        CheckColumnConstraint checkColumnConstraint = new CheckColumnConstraint();
        NamedNodeMap attributes = checkColumnConstraintNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        checkColumnConstraint.setName(name);
        
        NodeList nodes = checkColumnConstraintNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("searchCondition"))
                        {
                            checkColumnConstraint.setSearchCondition(readTextValue(node));
                        }
                        else if (nodeName.equals("deferrability"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ConstraintDeferrabilityOption option = AbstractConstraint.ConstraintDeferrabilityOption.valueOf(value);
                            checkColumnConstraint.setDeferrability(option);
                        }
                        break;
                    }
                }
            }
        }
        
        return checkColumnConstraint;
    }

    /**
     * Converts the table's primary key. Unlike the other constraint readers, it treats a missing
     * name specially. With name="PK_T", the name is set. With no name attribute, the name is left
     * unset and the constraint is flagged system-named. Key columns are appended one per column
     * element, in document order.
     */
    private static PrimaryKeyTableConstraint unmarshalPrimaryKeyTableConstraint(Node primaryKeyTableConstraintNode)
    {
        PrimaryKeyTableConstraint primaryKeyTableConstraint = new PrimaryKeyTableConstraint();

        NamedNodeMap attributes = primaryKeyTableConstraintNode.getAttributes();
    
        String name = getNamedItemValue(attributes, "name");
        // A null name selects the system-named branch. An empty-string attribute is not null, so
        // it would still take the named branch.
        if (name != null)
        {
            primaryKeyTableConstraint.setName(name);
        }
        else
        {
            primaryKeyTableConstraint.setSystemNamed(true);
        }
        
        NodeList nodes = primaryKeyTableConstraintNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("column"))
                        {
                            // Each column element adds one key column. For example,
                            // <column>A</column><column>B</column> yields a two-column key in the
                            // order A, B.
                            primaryKeyTableConstraint.addColumn(readTextValue(node));
                        }
                        else if (nodeName.equals("deferrability"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ConstraintDeferrabilityOption option = AbstractConstraint.ConstraintDeferrabilityOption.valueOf(value);
                            primaryKeyTableConstraint.setDeferrability(option);
                        }
                        else if (nodeName.equals("autoIndexPresent"))
                        {
                            primaryKeyTableConstraint.setAutoIndexPresent(StringHelper.decodeBoolean(readTextValue(node), false));
                        }
                        break;
                    }
                }
            }
        }
        
        return primaryKeyTableConstraint;
    }

    /**
     * A unique table constraint is read like the primary key, with a column list, deferrability
     * and autoIndexPresent. The name, however, is set unconditionally, even when it is absent,
     * with no system-named flag.
     */
    private static UniqueTableConstraint unmarshalUniqueTableConstraint(Node uniqueTableConstraintNode)
    {
        UniqueTableConstraint uniqueTableConstraint = new UniqueTableConstraint();
        NamedNodeMap attributes = uniqueTableConstraintNode.getAttributes();
    
        String name = getNamedItemValue(attributes, "name");
        uniqueTableConstraint.setName(name);
        
        NodeList nodes = uniqueTableConstraintNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("column"))
                        {
                            uniqueTableConstraint.addColumn(readTextValue(node));
                        }
                        else if (nodeName.equals("deferrability"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ConstraintDeferrabilityOption option = AbstractConstraint.ConstraintDeferrabilityOption.valueOf(value);
                            uniqueTableConstraint.setDeferrability(option);
                        }
                        else if (nodeName.equals("autoIndexPresent"))
                        {
                            uniqueTableConstraint.setAutoIndexPresent(StringHelper.decodeBoolean(readTextValue(node), false));
                        }
                        break;
                    }
                }
            }
        }
        
        return uniqueTableConstraint;
    }
    
    /**
     * Converts a table-level foreign key. referencingColumn and referencedColumn fill two separate
     * lists, each in document order, and their lengths are not compared here. For example, two
     * referencingColumn elements and one referencedColumn element are stored as given.
     * referencedTable, the match type and the two rules are single-valued.
     */
    private static ForeignKeyTableConstraint unmarshalForeignKeyTableConstraint(Node foreignKeyTableConstraintNode)
    {
        ForeignKeyTableConstraint foreignKeyTableConstraint = new ForeignKeyTableConstraint();
        NamedNodeMap attributes = foreignKeyTableConstraintNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        foreignKeyTableConstraint.setName(name);
        
        NodeList nodes = foreignKeyTableConstraintNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("referencingColumn"))
                        {
                            // Referencing columns are appended independently of the referenced
                            // columns, so interleaving the two kinds of element in the XML does
                            // not change either list.
                            foreignKeyTableConstraint.addReferencingColumn(readTextValue(node));
                        }
                        else if (nodeName.equals("referencedTable"))
                        {
                            foreignKeyTableConstraint.setReferencedTable(readTextValue(node));
                        }
                        else if (nodeName.equals("referencedColumn"))
                        {
                            foreignKeyTableConstraint.addReferencedColumn(readTextValue(node));
                        }
                        else if (nodeName.equals("matchType"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ForeignKeyMatchTypeOption option = AbstractConstraint.ForeignKeyMatchTypeOption.valueOf(value);
                            foreignKeyTableConstraint.setMatchType(option);
                        }
                        else if (nodeName.equals("updateRule"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ForeignKeyReferentialActionOption option = AbstractConstraint.ForeignKeyReferentialActionOption.valueOf(value);
                            foreignKeyTableConstraint.setUpdateRule(option);
                        }
                        else if (nodeName.equals("deleteRule"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ForeignKeyReferentialActionOption option = AbstractConstraint.ForeignKeyReferentialActionOption.valueOf(value);
                            foreignKeyTableConstraint.setDeleteRule(option);
                        }
                        else if (nodeName.equals("deferrability"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ConstraintDeferrabilityOption option = AbstractConstraint.ConstraintDeferrabilityOption.valueOf(value);
                            foreignKeyTableConstraint.setDeferrability(option);
                        }
                        else if (nodeName.equals("autoIndexPresent"))
                        {
                            foreignKeyTableConstraint.setAutoIndexPresent(StringHelper.decodeBoolean(readTextValue(node), false));
                        }
                        break;
                    }
                }
            }
        }
        
        return foreignKeyTableConstraint;
    }
    
    /**
     * Converts a table check constraint in the same way as the column variant: the raw
     * searchCondition text plus optional deferrability.
     */
    private static CheckTableConstraint unmarshalCheckTableConstraint(Node checkTableConstraintNode)
    {
        CheckTableConstraint checkTableConstraint = new CheckTableConstraint();
        NamedNodeMap attributes = checkTableConstraintNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        checkTableConstraint.setName(name);
        
        NodeList nodes = checkTableConstraintNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("searchCondition"))
                        {
                            checkTableConstraint.setSearchCondition(readTextValue(node));
                        }
                        else if (nodeName.equals("deferrability"))
                        {
                            String value = readTextValue(node);
                            AbstractConstraint.ConstraintDeferrabilityOption option = AbstractConstraint.ConstraintDeferrabilityOption.valueOf(value);
                            checkTableConstraint.setDeferrability(option);
                        }
                        break;
                    }
                }
            }
        }
        
        return checkTableConstraint;
    }
    
    /**
     * Converts a likeTable element entirely from its children, reading no attributes. The source
     * tableName is stored as text, and the identity, column-default and generation options each go
     * through their own option type on Table. An option whose element is absent keeps the
     * TableLikeTable constructor's value.
     */
    private static Table.TableLikeTable unmarshalTableTableLikeTable(Node tableLikeTableNode)
    {
        Table.TableLikeTable tableLikeTable = new Table.TableLikeTable();
        
        NodeList nodes = tableLikeTableNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("tableName"))
                        {
                            tableLikeTable.setTableName(readTextValue(node));
                        }
                        else if (nodeName.equals("identityOption"))
                        {
                            String value = readTextValue(node);
                            Table.TableLikeTableIdentityOption option = Table.TableLikeTableIdentityOption.valueOf(value);
                            tableLikeTable.setIdentityOption(option);
                        }
                        else if (nodeName.equals("columnDefaultOption"))
                        {
                            String value = readTextValue(node);
                            Table.TableLikeTableColumnDefaultOption option = Table.TableLikeTableColumnDefaultOption.valueOf(value);
                            tableLikeTable.setColumnDefaultOption(option);
                        }
                        else if (nodeName.equals("generationOption"))
                        {
                            String value = readTextValue(node);
                            Table.TableLikeTableGenerationOption option = Table.TableLikeTableGenerationOption.valueOf(value);
                            tableLikeTable.setGenerationOption(option);
                        }
                        break;
                    }
                }
            }
        }
        
        return tableLikeTable;
    }

    /**
     * Converts an asSubquery element. columnName entries are appended in document order, the
     * subquery text is stored unparsed, and withOrWithoutData is converted through its own option
     * type on Table.
     */
    private static Table.TableAsSubquery unmarshalTableTableAsSubquery(Node asSubqueryNode)
    {
        Table.TableAsSubquery tableAsSubquery = new Table.TableAsSubquery();
        
        NodeList nodes = asSubqueryNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("columnName"))
                        {
                            // Column names accumulate in the order written, so they keep the XML
                            // order for whatever later uses them against the subquery's result
                            // columns.
                            tableAsSubquery.addColumnName(readTextValue(node));
                        }
                        else if (nodeName.equals("subquery"))
                        {
                            tableAsSubquery.setSubquery(readTextValue(node));
                        }
                        else if (nodeName.equals("withOrWithoutData"))
                        {
                            String value = readTextValue(node);
                            Table.TableAsSubqueryWithOrWithoutDataOption option = Table.TableAsSubqueryWithOrWithoutDataOption.valueOf(value);
                            tableAsSubquery.setWithOrWithoutData(option);
                        }
                        break;
                    }
                }
            }
        }
        
        return tableAsSubquery;
    }
    
    /**
     * Converts an index element: the name from the attribute, then indexQualifier, type, unique,
     * an ordered list of index columns, the numeric statistics cardinality and pages, and a filter
     * condition kept as raw text. Single-valued children keep their last occurrence; indexColumn
     * entries accumulate.
     */
    private static Index unmarshalIndex(Node indexNode)
    {
        Index index = new Index();
        NamedNodeMap attributes = indexNode.getAttributes();
        
        String name = getNamedItemValue(attributes, "name");
        index.setName(name);
        
        NodeList nodes = indexNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("indexQualifier"))
                        {
                            index.setIndexQualifier(readTextValue(node));
                        }
                        // indexQualifier is tested separately, ahead of this chain. An
                        // indexQualifier element matches none of the names below, so it is stored
                        // once and the chain does nothing further for it.
                        if (nodeName.equals("type"))
                        {
                            String value = readTextValue(node);
                            Index.IndexTypeOption option = Index.IndexTypeOption.valueOf(value);
                            index.setType(option);
                        }
                        else if (nodeName.equals("unique"))
                        {
                            String uniqueString = readTextValue(node);
                            // unique is decoded by decodeBoolean with false as its second
                            // argument, the same call used for the constraints' autoIndexPresent
                            // flag.
                            boolean unique = StringHelper.decodeBoolean(uniqueString, false);
                            index.setUnique(unique);
                        }
                        else if (nodeName.equals("indexColumn"))
                        {
                            // Each indexColumn carries its column name and sort direction.
                            // Appending in document order keeps the key order of a multi-column
                            // index as written.
                            Index.IndexColumn indexColumn = unmarshalIndexIndexColumn(node);
                            index.addIndexColumn(indexColumn);
                        }
                        else if (nodeName.equals("cardinality"))
                        {
                            String cardinalityString = readTextValue(node);
                            // Cardinality and pages are decoded with the same -1 and -2 pair as
                            // sizes. Unlike time precision, the result is set whatever it is,
                            // including either of those values.
                            int cardinality = StringHelper.decodeInt(cardinalityString, -1, -2);
                            index.setCardinality(cardinality);
                        }
                        else if (nodeName.equals("pages"))
                        {
                            String pagesString = readTextValue(node);
                            int pages = StringHelper.decodeInt(pagesString, -1, -2);
                            index.setPages(pages);
                        }
                        else if (nodeName.equals("filterCondition"))
                        {
                            index.setFilterCondition(readTextValue(node));
                        }
                        break;
                    }
                }
            }
        }
        
        return index;
    }
    
    /**
     * Converts one index column. The column name comes from the columnName attribute, not a child
     * element, and the sort direction from an ascendingOrDescending child. If the direction
     * element is absent, the IndexColumn constructor's value stays.
     */
    private static Index.IndexColumn unmarshalIndexIndexColumn(Node indexColumnNode)
    {
        Index.IndexColumn indexColumn = new Index.IndexColumn();
        NamedNodeMap attributes = indexColumnNode.getAttributes();
        
        String columnName = getNamedItemValue(attributes, "columnName");
        indexColumn.setColumnName(columnName);
        
        NodeList nodes = indexColumnNode.getChildNodes();
        if (null != nodes)
        {
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node node = nodes.item(i);
                String nodeName = node.getNodeName();
                
                switch (node.getNodeType())
                {
                    case Node.ELEMENT_NODE:
                    {
                        if (nodeName.equals("ascendingOrDescending"))
                        {
                            String value = readTextValue(node);
                            // The direction text is converted through
                            // IndexColumnAscendingOrDescendingOption.valueOf exactly as read. A
                            // value that does not match is not caught in this class.
                            Index.IndexColumnAscendingOrDescendingOption option = Index.IndexColumnAscendingOrDescendingOption.valueOf(value);
                            indexColumn.setAscendingOrDescending(option);
                        }
                        break;
                    }
                }
            }
        }
        
        return indexColumn;
    }
}
