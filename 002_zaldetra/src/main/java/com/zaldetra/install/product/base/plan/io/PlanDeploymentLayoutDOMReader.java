/*
 * Rebuilds a PlanDeploymentLayout object graph from its XML form by walking a W3C DOM tree. Each
 * public readPlanDeploymentLayout overload gets a Document from the inherited parse method and
 * hands its root element to unmarshalPlanDeploymentLayout. That method passes each recognised
 * child element to a dedicated static unmarshal method, and those recurse downward in the same
 * pattern until leaf values are read from attributes or element text. Every helper is static,
 * builds a fresh model object per call and returns it to its caller, so nothing is shared between
 * calls. Unrecognised elements and non-element nodes are skipped at every level rather than
 * rejected.
 */
package com.zaldetra.install.product.base.plan.io;

import com.zaldetra.install.product.base.plan.Environment;
import com.zaldetra.install.product.base.plan.Host;
import com.zaldetra.install.product.base.plan.PlanApplication;
import com.zaldetra.install.product.base.plan.PlanApplicationGroup;
import com.zaldetra.install.product.base.plan.PlanApplicationNode;
import com.zaldetra.install.product.base.plan.PlanConfiguration;
import com.zaldetra.install.product.base.plan.PlanConfigurationDependency;
import com.zaldetra.install.product.base.plan.PlanDeploymentLayout;
import com.zaldetra.install.product.base.plan.PlanProduct;
import com.zaldetra.install.product.base.plan.PlanProductDependency;
import com.zaldetra.install.product.base.plan.PlanProductGroup;
import com.zaldetra.install.product.base.plan.PlanProductGroupDependency;
import com.zaldetra.install.product.base.plan.PlanProductGroupMultiInstanceBehavior;
import com.zaldetra.install.product.base.plan.PlanProductMultiInstanceBehavior;
import com.zaldetra.install.product.base.plan.PlanProductRequiredPlanProduct;
import com.zaldetra.install.product.base.plan.PlanProductUpgradeBehavior;
import com.zaldetra.install.product.base.plan.PlanProductUpgradeBehaviorRange;
import com.zaldetra.install.product.base.plan.PlanUpdate;
import com.zaldetra.install.product.base.plan.PlanUpdateNode;
import com.zaldetra.install.product.base.plan.RequiredPlanConfiguration;
import com.zaldetra.install.product.base.plan.RequiredPlanProductGroup;
import com.zaldetra.install.product.base.plan.Solution;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.math.set.IntegerSet;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionRange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class is used to read in serialized PlanDeploymentLayout objects.
 */

public  class PlanDeploymentLayoutDOMReader extends DOMReader
                                            implements PlanDeploymentLayoutXMLConstants
{


    /**
     * The body is empty, so construction consists only of the implicit DOMReader no-argument
     * constructor call. The throws clause lets the parser configuration errors that this call may
     * raise reach the caller.
     */
    public PlanDeploymentLayoutDOMReader()
        throws FactoryConfigurationError, ParserConfigurationException
    {
    }


    /**
     * Parses the file into a Document with the inherited parse method and unmarshals its root
     * element. The root element's own name is never checked, so any well-formed document is
     * accepted and yields a layout built from whichever recognised children it has. Besides the
     * declared exceptions, an unknown constant name in any enum-typed element escapes as an
     * unchecked IllegalArgumentException from Enum.valueOf.
     */
    public PlanDeploymentLayout readPlanDeploymentLayout(File file)
        throws SAXException, IOException, ParseException
    {
        Document d = parse(file);

        return unmarshalPlanDeploymentLayout(d.getDocumentElement());
    }


    /**
     * Same as the File overload but reads from a SAX InputSource; the five overloads differ only
     * in which parse variant produces the Document.
     */
    public PlanDeploymentLayout readPlanDeploymentLayout(InputSource inputSource)
        throws SAXException, IOException, ParseException
    {
        Document d = parse(inputSource);

        return unmarshalPlanDeploymentLayout(d.getDocumentElement());
    }


    public PlanDeploymentLayout readPlanDeploymentLayout(InputStream inputStream)
        throws SAXException, IOException, ParseException
    {
        Document d = parse(inputStream);

        return unmarshalPlanDeploymentLayout(d.getDocumentElement());
    }


    /**
     * Passes systemID to parse together with the stream, giving the parser a document identifier
     * that the single-argument stream overload does not supply.
     */
    public PlanDeploymentLayout readPlanDeploymentLayout(InputStream inputStream,String systemID)
        throws SAXException, IOException, ParseException
    {
        Document d = parse(inputStream, systemID);

        return unmarshalPlanDeploymentLayout(d.getDocumentElement());
    }


    /**
     * Takes the document location as a URI string rather than already opened input; the
     * unmarshalling that follows is identical.
     */
    public PlanDeploymentLayout readPlanDeploymentLayout(String uri)
        throws SAXException, IOException, ParseException
    {
        Document d = parse(uri);

        return unmarshalPlanDeploymentLayout(d.getDocumentElement());
    }


    /**
     * Builds the top-level layout from the root element's direct children. A repeated child
     * replaces the earlier value rather than merging, so two planProducts wrappers leave only the
     * second wrapper's products. Defaults differ by field: a missing modelVersion stays null,
     * missing list wrappers leave empty lists, and a missing environment leaves a fresh empty
     * Environment. Callers therefore get non-null collections and a non-null environment even for
     * a bare root element.
     */
    private static PlanDeploymentLayout unmarshalPlanDeploymentLayout(Node node)
        throws ParseException
    {
        NodeList children = node.getChildNodes();

        Version modelVersion = null;
        List<PlanProductGroup> planProductGroups = new ArrayList<PlanProductGroup>();
        List<PlanProduct> planProducts = new ArrayList<PlanProduct>();
        List<PlanConfiguration> planConfigurations = new ArrayList<PlanConfiguration>();
        List<PlanApplicationGroup> planApplicationGroups = new ArrayList<PlanApplicationGroup>();
        Environment environment = new Environment();

        // Guards against a null child list; for an element with no children the loop simply runs
        // zero times and the defaults above are used.
        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                // Only element nodes are examined. Text, whitespace, comment and
                // processing-instruction nodes fall into the empty default and are skipped, as are
                // elements whose names match none of the tests. The ELEMENT_NODE case has no
                // break, so it falls through into default, which does nothing. The same switch
                // shape recurs in every helper below.
                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("modelVersion")) {
                            // unmarshalVersion reads attributes only, so the model version comes
                            // from this element's attributes, not from its text.
                            modelVersion = unmarshalVersion(child);
                        } else if (nodeName.equals("planProductGroups")) {
                            planProductGroups = unmarshalPlanProductGroups(child);
                        } else if (nodeName.equals("planProducts")) {
                            planProducts = unmarshalPlanProducts(child);
                        } else if (nodeName.equals("planConfigurations")) {
                            planConfigurations = unmarshalPlanConfigurations(child);
                        } else if (nodeName.equals("planApplicationGroups")) {
                            planApplicationGroups = unmarshalPlanApplicationGroups(child);
                        } else if (nodeName.equals("environment")) {
                            // Replaces the empty Environment created above; if the element
                            // repeats, the last one wins.
                            environment = unmarshalEnvironment(child);
                        }
                    default:
                }
            }
        }

        // The layout is created only after all children are read, and each of its six setters is
        // called exactly once, so every field is assigned even when the XML omitted it.
        PlanDeploymentLayout result = new PlanDeploymentLayout();

        result.setModelVersion(modelVersion);
        result.setPlanProductGroups(planProductGroups);
        result.setPlanProducts(planProducts);
        result.setPlanConfigurations(planConfigurations);
        result.setPlanApplicationGroups(planApplicationGroups);
        result.setEnvironment(environment);

        return result;
    }


    /**
     * Collects planProductGroup children in document order. An empty wrapper yields an empty list,
     * never null. Every list reader in this class follows this pattern and differs only in the
     * child element name and the per-item method.
     */
    private static List<PlanProductGroup> unmarshalPlanProductGroups(Node node)
        throws ParseException
    {
        List<PlanProductGroup> result = new ArrayList<PlanProductGroup>();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planProductGroup")) {
                            PlanProductGroup planProductGroup = unmarshalPlanProductGroup(child);

                            result.add(planProductGroup);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one product group. The id attribute goes onto the result first; then child elements
     * fill locals that are applied after the loop. Unlike the list readers, the three list-valued
     * locals start as null, so absent elements leave them null rather than empty.
     */
    private static PlanProductGroup unmarshalPlanProductGroup(Node node)
        throws ParseException
    {
        PlanProductGroup result = new PlanProductGroup();

        String productGroupKey = null;
        List<String> roles = null;
        List<PlanProductGroupMultiInstanceBehavior> multiInstanceBehaviors = null;
        List<PlanProductGroupDependency> planProductGroupDependencies = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("productGroupKey")) {
                            // A repeated productGroupKey element overwrites the earlier one, so
                            // only the last is kept.
                            productGroupKey = readTextValue(child);
                        } else if (nodeName.equals("role")) {
                            // The roles list is created on the first role element, and each role
                            // element then appends one entry in document order. For example, role
                            // elements "a" then "b" give the list [a, b].
                            if (roles == null) {
                                roles = new ArrayList<String>();
                            }

                            roles.add(readTextValue(child));
                        } else if (nodeName.equals("planProductGroupMultiInstanceBehaviors")) {
                            multiInstanceBehaviors = unmarshalPlanProductGroupMultiInstanceBehaviors(child);
                        } else if (nodeName.equals("planProductGroupDependencies")) {
                            planProductGroupDependencies = unmarshalPlanProductGroupDependencies(child);
                        }
                    default:
                }
            }

            // These setters run inside the children null check, so if the node reported no child
            // list, only the ID would be set and the other fields would keep their constructor
            // defaults.
            result.setProductGroupKey(productGroupKey);

            // setRoles is skipped when no role element appeared, which leaves the constructor's
            // roles value in place. The behavior and dependency setters below are always called
            // and receive null when their wrapper element was absent.
            if (roles != null) {
                result.setRoles(roles);
            }

            result.setPlanProductGroupMultiInstanceBehaviors(multiInstanceBehaviors);

            result.setPlanProductGroupDependencies(planProductGroupDependencies);
        }

        return result;
    }


    /**
     * Collects planProductGroupMultiInstanceBehavior children in order. It declares ParseException
     * because each item's instances text goes through IntegerSet.parseIntegerSet.
     */
    private static List<PlanProductGroupMultiInstanceBehavior> unmarshalPlanProductGroupMultiInstanceBehaviors(Node node)
        throws ParseException
    {
        List<PlanProductGroupMultiInstanceBehavior> result = new ArrayList<PlanProductGroupMultiInstanceBehavior>();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planProductGroupMultiInstanceBehavior")) {
                            PlanProductGroupMultiInstanceBehavior multiInstanceBehavior = unmarshalPlanProductGroupMultiInstanceBehavior(child);

                            result.add(multiInstanceBehavior);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one group multi-instance behavior from its id attribute and its type and instances
     * children. Either child missing leaves the corresponding field null, and a repeated child
     * keeps its last value.
     */
    private static PlanProductGroupMultiInstanceBehavior unmarshalPlanProductGroupMultiInstanceBehavior(Node node)
        throws ParseException
    {
        PlanProductGroupMultiInstanceBehavior result = new PlanProductGroupMultiInstanceBehavior();

        PlanProductGroupMultiInstanceBehavior.PlanProductGroupMultiInstanceBehaviorType type = null;
        IntegerSet instances = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("type")) {
                            String typeString = readTextValue(child);

                            // Enum.valueOf needs the exact, case-sensitive constant name, and no
                            // trimming happens here. An unknown name throws
                            // IllegalArgumentException; if readTextValue yields null, valueOf
                            // throws NullPointerException.
                            type = PlanProductGroupMultiInstanceBehavior.PlanProductGroupMultiInstanceBehaviorType.valueOf(typeString);
                        } else if (nodeName.equals("instances")) {
                            String instancesString = readTextValue(child);

                            // Across all the unmarshal helpers in this class, this and the
                            // matching call in the product variant are the only calls able to
                            // raise the checked ParseException; every other helper is declared
                            // without it. A malformed instances value here therefore aborts the
                            // whole read.
                            instances = IntegerSet.parseIntegerSet(instancesString);
                        }
                    default:
                }
            }
        }

        // Unlike the product-group reader, these setters sit outside the children null check, so
        // they run in every case.
        result.setType(type);

        result.setInstances(instances);

        return result;
    }


    /**
     * Collects planProductGroupDependency children in order. It is declared without ParseException
     * because nothing beneath it parses integer sets.
     */
    private static List<PlanProductGroupDependency> unmarshalPlanProductGroupDependencies(Node node)
    {
        List<PlanProductGroupDependency> result = new ArrayList<PlanProductGroupDependency>();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planProductGroupDependency")) {
                            PlanProductGroupDependency dependency = unmarshalPlanProductGroupDependency(child);

                            result.add(dependency);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one group dependency. Besides its id, its only content is a requiredPlanProductGroup
     * child; if that child repeats the last one wins, and if it is absent the field is set to
     * null.
     */
    private static PlanProductGroupDependency unmarshalPlanProductGroupDependency(Node node)
    {
        PlanProductGroupDependency result = new PlanProductGroupDependency();

        RequiredPlanProductGroup requiredPlanProductGroup = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("requiredPlanProductGroup")) {
                            requiredPlanProductGroup = unmarshalRequiredPlanProductGroup(child);
                        }
                    default:
                }
            }
        }

        result.setRequiredPlanProductGroup(requiredPlanProductGroup);

        return result;
    }


    /**
     * Reads the reference to a required group. productGroupKey starts as an empty string while the
     * two ID fields start as null, so a missing productGroupKey yields an empty key but missing ID
     * elements yield null IDs.
     */
    private static RequiredPlanProductGroup unmarshalRequiredPlanProductGroup(Node node)
    {
        RequiredPlanProductGroup result = new RequiredPlanProductGroup();

        String productGroupKey = "";
        String planProductGroupID = null;
        String planApplicationGroupNodeID = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("productGroupKey")) {
                            productGroupKey = readTextValue(child);
                        } else if (nodeName.equals("planProductGroupID")) {
                            planProductGroupID = readTextValue(child);
                        } else if (nodeName.equals("planApplicationGroupNodeID")) {
                            planApplicationGroupNodeID = readTextValue(child);
                        }
                    default:
                }
            }
        }

        result.setProductGroupKey(productGroupKey);

        result.setPlanProductGroupID(planProductGroupID);

        result.setPlanApplicationGroupNodeID(planApplicationGroupNodeID);

        return result;
    }


    /**
     * Collects planProduct children in document order. An empty wrapper gives an empty list.
     */
    private static List<PlanProduct> unmarshalPlanProducts(Node node)
        throws ParseException
    {
        List<PlanProduct> result = new ArrayList<PlanProduct>();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planProduct")) {
                            PlanProduct planProduct = unmarshalPlanProduct(child);

                            result.add(planProduct);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one plan product. productKey and version keep their last occurrence, and role elements
     * append to roles. Feature, propertyBundle and dataStructureBundle are applied to the result
     * inside the loop, while the four behavior and dependency lists are held in locals and
     * assigned after it.
     */
    private static PlanProduct unmarshalPlanProduct(Node node)
        throws ParseException
    {
        String productKey = null;
        // roles starts as an empty list rather than null, so setRoles always receives a list,
        // which is empty when no role element is present.
        List<String> roles = new ArrayList<String>();
        Version version = null;
        PlanProduct result = new PlanProduct();
        List<PlanProductMultiInstanceBehavior> multiInstanceBehaviors = null;
        List<PlanProductUpgradeBehavior> upgradeBehaviors = null;
        List<PlanProductDependency> planProductDependencies = null;
        List<PlanConfigurationDependency> planConfigurationDependencies = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("productKey")) {
                            productKey = readTextValue(child);
                        } else if (nodeName.equals("role")) {
                            if (roles == null) {
                                roles = new ArrayList<String>();
                            }

                            roles.add(readTextValue(child));
                        } else if (nodeName.equals("version")) {
                            version = unmarshalVersion(child);
                        } else if (nodeName.equals("feature")) {
                            // Features are added to the result as they are met, so each feature
                            // element contributes one entry in document order, even though the
                            // other setters run only after the loop.
                            result.addFeature(readTextValue(child));
                        } else if (nodeName.equals("planProductMultiInstanceBehaviors")) {
                            multiInstanceBehaviors = unmarshalPlanProductMultiInstanceBehaviors(child);
                        } else if (nodeName.equals("planProductUpgradeBehaviors")) {
                            upgradeBehaviors = unmarshalPlanProductUpgradeBehaviors(child);
                        } else if (nodeName.equals("planProductDependencies")) {
                            planProductDependencies = unmarshalPlanProductDependencies(child);
                        } else if (nodeName.equals("planConfigurationDependencies")) {
                            planConfigurationDependencies = unmarshalPlanConfigurationDependencies(child);
                        } else if (nodeName.equals("propertyBundle")) {
                            // Each occurrence calls the setter again, so a repeated propertyBundle
                            // or dataStructureBundle element replaces the earlier bundle on the
                            // result.
                            PropertyBundle propertyBundle = unmarshalPropertyBundle(child);

                            result.setPropertyBundle(propertyBundle);
                        } else if (nodeName.equals("dataStructureBundle")) {
                            DataStructureBundle dataStructureBundle = unmarshalDataStructureBundle(child);

                            result.setDataStructureBundle(dataStructureBundle);
                        }
                    default:
                }
            }

            // As with product groups, the deferred setters run only inside the children null
            // check. The four list setters receive null for any wrapper element that was absent.
            result.setProductKey(productKey);

            result.setRoles(roles);

            result.setVersion(version);

            result.setPlanProductMultiInstanceBehaviors(multiInstanceBehaviors);

            result.setPlanProductUpgradeBehaviors(upgradeBehaviors);

            result.setPlanProductDependencies(planProductDependencies);

            result.setPlanConfigurationDependencies(planConfigurationDependencies);
        }

        return result;
    }


    /**
     * Collects planProductMultiInstanceBehavior children in order. It propagates ParseException
     * from the instances parsing of each item.
     */
    private static List<PlanProductMultiInstanceBehavior> unmarshalPlanProductMultiInstanceBehaviors(Node node)
        throws ParseException
    {
        List<PlanProductMultiInstanceBehavior> result = new ArrayList<PlanProductMultiInstanceBehavior>();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planProductMultiInstanceBehavior")) {
                            PlanProductMultiInstanceBehavior multiInstanceBehavior = unmarshalPlanProductMultiInstanceBehavior(child);

                            result.add(multiInstanceBehavior);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one product multi-instance behavior. It has the same shape as the group variant but
     * resolves type against PlanProductMultiInstanceBehaviorType.
     */
    private static PlanProductMultiInstanceBehavior unmarshalPlanProductMultiInstanceBehavior(Node node)
        throws ParseException
    {
        PlanProductMultiInstanceBehavior result = new PlanProductMultiInstanceBehavior();

        PlanProductMultiInstanceBehavior.PlanProductMultiInstanceBehaviorType type = null;
        IntegerSet instances = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("type")) {
                            String typeString = readTextValue(child);

                            // An exact constant name is required; an unknown name raises
                            // IllegalArgumentException and aborts the read.
                            type = PlanProductMultiInstanceBehavior.PlanProductMultiInstanceBehaviorType.valueOf(typeString);
                        } else if (nodeName.equals("instances")) {
                            String instancesString = readTextValue(child);

                            // This is the second of the two ParseException sources; a malformed
                            // instances string here aborts the read of the entire layout.
                            instances = IntegerSet.parseIntegerSet(instancesString);
                        }
                    default:
                }
            }
        }

        result.setType(type);

        result.setInstances(instances);

        return result;
    }


    /**
     * Collects planProductUpgradeBehavior children in document order.
     */
    private static List<PlanProductUpgradeBehavior> unmarshalPlanProductUpgradeBehaviors(Node node)
    {
        List<PlanProductUpgradeBehavior> result = new ArrayList<PlanProductUpgradeBehavior>();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planProductUpgradeBehavior")) {
                            PlanProductUpgradeBehavior upgradeBehavior = unmarshalPlanProductUpgradeBehavior(child);

                            result.add(upgradeBehavior);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one upgrade behavior as an id plus any number of range children, each added to the
     * result as soon as it is read. A behavior with no ranges keeps only its id.
     */
    private static PlanProductUpgradeBehavior unmarshalPlanProductUpgradeBehavior(Node node)
    {
        PlanProductUpgradeBehavior result = new PlanProductUpgradeBehavior();

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planProductUpgradeBehaviorRange")) {
                            PlanProductUpgradeBehaviorRange range = unmarshalPlanProductUpgradeBehaviorRange(child);

                            result.addPlanProductUpgradeBehaviorRange(range);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one range of an upgrade behavior: its type constant and a versionRange. Both setters
     * run only inside the children null check, and a missing child passes null to its setter.
     */
    private static PlanProductUpgradeBehaviorRange unmarshalPlanProductUpgradeBehaviorRange(Node node)
    {
        PlanProductUpgradeBehaviorRange result = new PlanProductUpgradeBehaviorRange();

        PlanProductUpgradeBehaviorRange.PlanProductUpgradeBehaviorType type = null;

        VersionRange versionRange = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("type")) {
                            String typeString = readTextValue(child);

                            // Requires an exact PlanProductUpgradeBehaviorType constant name;
                            // anything else throws IllegalArgumentException.
                            type = PlanProductUpgradeBehaviorRange.PlanProductUpgradeBehaviorType.valueOf(typeString);
                        } else if (nodeName.equals("versionRange")) {
                            versionRange = unmarshalVersionRange(child);
                        }
                    default:
                }
            }

            result.setType(type);

            result.setVersionRange(versionRange);
        }

        return result;
    }


    /**
     * Collects planProductDependency children. It is used by both plan products and plan
     * configurations, so the same XML shape is accepted under either parent.
     */
    private static List<PlanProductDependency> unmarshalPlanProductDependencies(Node node)
    {
        List<PlanProductDependency> result = new ArrayList<PlanProductDependency>();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planProductDependency")) {
                            PlanProductDependency dependency = unmarshalPlanProductDependency(child);

                            result.add(dependency);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one product dependency: its id, an optional isSoftDependency attribute, a type
     * constant and the reference to the required product.
     */
    private static PlanProductDependency unmarshalPlanProductDependency(Node node)
    {
        PlanProductDependency result = new PlanProductDependency();

        PlanProductDependency.PlanProductDependencyType type = null;
        PlanProductRequiredPlanProduct planProductRequiredPlanProduct = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        String isSoftDependency = getNamedItemValue(namedNodeMap, "isSoftDependency");

        // setIsSoftDependency is called only when the attribute value is non-null; otherwise the
        // flag keeps the value PlanProductDependency's constructor gave it. When present, the text
        // is decoded with false as the second argument to decodeBoolean, while the visible
        // attributes further down pass true.
        if (isSoftDependency != null) {
            result.setIsSoftDependency(StringHelper.decodeBoolean(isSoftDependency, false));
        }

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("type")) {
                            String typeString = readTextValue(child);

                            // valueOf needs the exact PlanProductDependencyType constant name; an
                            // unknown name throws IllegalArgumentException.
                            type = PlanProductDependency.PlanProductDependencyType.valueOf(typeString);
                        } else if (nodeName.equals("planProductRequiredPlanProduct")) {
                            planProductRequiredPlanProduct = unmarshalPlanProductRequiredPlanProduct(child);
                        }
                    default:
                }
            }
        }

        result.setType(type);

        result.setPlanProductRequiredPlanProduct(planProductRequiredPlanProduct);

        return result;
    }


    /**
     * Reads which product a dependency points at. productKey, planProductID and
     * planApplicationNodeID keep their last occurrence, while versionRange and feature elements
     * accumulate. For example, two versionRange children result in two addVersionRange calls in
     * document order.
     */
    private static PlanProductRequiredPlanProduct unmarshalPlanProductRequiredPlanProduct(Node node)
    {
        PlanProductRequiredPlanProduct result = new PlanProductRequiredPlanProduct();

        String productKey = null;
        String planProductID = null;
        String planApplicationNodeID = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            VersionRange versionRange = null;

            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("productKey")) {
                            productKey = readTextValue(child);
                        } else if (nodeName.equals("planProductID")) {
                            planProductID = readTextValue(child);
                        } else if (nodeName.equals("planApplicationNodeID")) {
                            planApplicationNodeID = readTextValue(child);
                        } else if (nodeName.equals("versionRange")) {
                            versionRange = unmarshalVersionRange(child);

                            result.addVersionRange(versionRange);
                        } else if (nodeName.equals("feature")) {
                            result.addFeature(readTextValue(child));
                        }
                    default:
                }
            }
        }

        // These three setters sit outside the children null check, so they always run and pass
        // null for any reference element that was absent.
        result.setProductKey(productKey);

        result.setPlanProductID(planProductID);

        result.setPlanApplicationNodeID(planApplicationNodeID);

        return result;
    }


    /**
     * Collects planConfigurationDependency children. Like the product-dependency list, it is
     * shared by plan products and plan configurations.
     */
    private static List<PlanConfigurationDependency> unmarshalPlanConfigurationDependencies(Node node)
    {
        List<PlanConfigurationDependency> result = new ArrayList<PlanConfigurationDependency>();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planConfigurationDependency")) {
                            PlanConfigurationDependency dependency = unmarshalPlanConfigurationDependency(child);

                            result.add(dependency);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Mirrors the product dependency reader, including the optional isSoftDependency handling with
     * false as the decode argument. It resolves type against PlanConfigurationDependencyType and
     * reads a requiredPlanConfiguration reference.
     */
    private static PlanConfigurationDependency unmarshalPlanConfigurationDependency(Node node)
    {
        PlanConfigurationDependency result = new PlanConfigurationDependency();

        PlanConfigurationDependency.PlanConfigurationDependencyType type = null;
        RequiredPlanConfiguration requiredPlanConfiguration = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        String isSoftDependency = getNamedItemValue(namedNodeMap, "isSoftDependency");

        if (isSoftDependency != null) {
            result.setIsSoftDependency(StringHelper.decodeBoolean(isSoftDependency, false));
        }

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("type")) {
                            String typeString = readTextValue(child);

                            // Requires an exact PlanConfigurationDependencyType constant name; an
                            // unknown name throws IllegalArgumentException.
                            type = PlanConfigurationDependency.PlanConfigurationDependencyType.valueOf(typeString);
                        } else if (nodeName.equals("requiredPlanConfiguration")) {
                            requiredPlanConfiguration = unmarshalRequiredPlanConfiguration(child);
                        }
                    default:
                }
            }
        }

        result.setType(type);

        result.setRequiredPlanConfiguration(requiredPlanConfiguration);

        return result;
    }


    /**
     * Reads the reference to a required configuration. configurationKey defaults to an empty
     * string but the two ID fields default to null. Each versionRange child is added to the result
     * as it is read, so ranges accumulate while the keys keep their last value.
     */
    private static RequiredPlanConfiguration unmarshalRequiredPlanConfiguration(Node node)
    {
        RequiredPlanConfiguration result = new RequiredPlanConfiguration();

        String configurationKey = "";
        String planConfigurationID = null;
        String planUpdateNodeID = null;
        VersionRange versionRange = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("configurationKey")) {
                            configurationKey = readTextValue(child);
                        } else if (nodeName.equals("planConfigurationID")) {
                            planConfigurationID = readTextValue(child);
                        } else if (nodeName.equals("planUpdateNodeID")) {
                            planUpdateNodeID = readTextValue(child);
                        } else if (nodeName.equals("versionRange")) {
                            versionRange = unmarshalVersionRange(child);

                            result.addVersionRange(versionRange);
                        }
                    default:
                }
            }
        }

        result.setConfigurationKey(configurationKey);

        result.setPlanConfigurationID(planConfigurationID);

        result.setPlanUpdateNodeID(planUpdateNodeID);

        return result;
    }


    /**
     * Collects planConfiguration children in document order.
     */
    private static List<PlanConfiguration> unmarshalPlanConfigurations(Node node)
        throws ParseException
    {
        List<PlanConfiguration> result = new ArrayList<PlanConfiguration>();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planConfiguration")) {
                            PlanConfiguration planConfiguration = unmarshalPlanConfiguration(child);

                            result.add(planConfiguration);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one plan configuration: its key, property name, roles and two dependency lists. Unlike
     * a plan product it has no version, features, behaviors or bundles, so any such elements are
     * ignored. roles starts as an empty list, so setRoles receives an empty list when no role
     * element exists.
     */
    private static PlanConfiguration unmarshalPlanConfiguration(Node node)
        throws ParseException
    {
        String configurationKey = null;
        String propertyName = null;
        List<String> roles = new ArrayList<String>();
        PlanConfiguration result = new PlanConfiguration();
        List<PlanProductDependency> planProductDependencies = null;
        List<PlanConfigurationDependency> planConfigurationDependencies = null;

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("configurationKey")) {
                            configurationKey = readTextValue(child);
                        } else if (nodeName.equals("propertyName")) {
                            propertyName = readTextValue(child);
                        } else if (nodeName.equals("role")) {
                            if (roles == null) {
                                roles = new ArrayList<String>();
                            }

                            roles.add(readTextValue(child));
                        } else if (nodeName.equals("planProductDependencies")) {
                            planProductDependencies = unmarshalPlanProductDependencies(child);
                        } else if (nodeName.equals("planConfigurationDependencies")) {
                            planConfigurationDependencies = unmarshalPlanConfigurationDependencies(child);
                        }
                    default:
                }
            }

            // Applied only inside the children null check. Dependency lists absent from the XML
            // are set to null.
            result.setConfigurationKey(configurationKey);

            result.setPropertyName(propertyName);

            result.setRoles(roles);

            result.setPlanProductDependencies(planProductDependencies);

            result.setPlanConfigurationDependencies(planConfigurationDependencies);
        }

        return result;
    }


    /**
     * Collects only the planApplicationGroup elements directly inside the wrapper. Groups nested
     * inside a group are read recursively by unmarshalPlanApplicationGroup.
     */
    private static List<PlanApplicationGroup> unmarshalPlanApplicationGroups(Node node)
        throws ParseException
    {
        List<PlanApplicationGroup> result = new ArrayList<PlanApplicationGroup>();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("planApplicationGroup")) {
                            PlanApplicationGroup planApplicationGroup = unmarshalPlanApplicationGroup(child);

                            result.add(planApplicationGroup);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads the environment. Each solution and host child is appended in document order, and
     * environmentName keeps its last occurrence. A missing environmentName leaves whatever the
     * Environment constructor set.
     */
    private static Environment unmarshalEnvironment(Node node)
        throws ParseException
    {
        Environment environment = new Environment();

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        environment.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("solution")) {
                            Solution solution = unmarshalSolution(child);

                            environment.addSolution(solution);
                        } else if (nodeName.equals("host")) {
                            Host solution = unmarshalHost(child);

                            environment.addHost(solution);
                        } else if (nodeName.equals("environmentName")) {
                            environment.setEnvironmentName(readTextValue(child));
                        }
                    default:
                }
            }
        }

        return environment;
    }


    /**
     * Reads one solution from its id attribute, a solutionName and a property bundle. A repeated
     * bundle or name element replaces the earlier one.
     */
    private static Solution unmarshalSolution(Node node)
        throws ParseException
    {
        Solution solution = new Solution();

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        solution.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("propertyBundle")) {
                            PropertyBundle propertyBundle = unmarshalPropertyBundle(child);

                            solution.setPropertyBundle(propertyBundle);
                        } else if (nodeName.equals("solutionName")) {
                            solution.setSolutionName(readTextValue(child));
                        }
                    default:
                }
            }
        }

        return solution;
    }


    /**
     * Reads one host with its id, hostName, property bundle and operating system. As elsewhere,
     * repeated single-valued children overwrite earlier ones.
     */
    private static Host unmarshalHost(Node node)
        throws ParseException
    {
        Host host = new Host();

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        host.setID(id);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("propertyBundle")) {
                            PropertyBundle propertyBundle = unmarshalPropertyBundle(child);

                            host.setPropertyBundle(propertyBundle);
                        } else if (nodeName.equals("hostName")) {
                            host.setHostName(readTextValue(child));
                        } else if (nodeName.equals("operatingSystem")) {
                            OperatingSystem operatingSystem = unmarshalOperatingSystem(child);

                            host.setOperatingSystem(operatingSystem);
                        }
                    default:
                }
            }
        }

        return host;
    }


    /**
     * Builds the operating system from the architecture, name and version attributes alone, passed
     * to the constructor as read. Child elements of this node are ignored.
     */
    private static OperatingSystem unmarshalOperatingSystem(Node node)
    {
        NamedNodeMap namedNodeMap = node.getAttributes();

        String architecture = getNamedItemValue(namedNodeMap, "architecture");
        String name = getNamedItemValue(namedNodeMap, "name");
        String version = getNamedItemValue(namedNodeMap, "version");

        return new OperatingSystem(architecture, name, version);
    }


    /**
     * Reads one application group and, recursively, the groups nested inside it, so the depth of
     * the XML nesting becomes the depth of both the group tree and the Java call stack. Nested
     * groups, applications and updates are each appended to the result in document order.
     */
    private static PlanApplicationGroup unmarshalPlanApplicationGroup(Node node)
        throws ParseException
    {
        PlanApplicationGroup result = new PlanApplicationGroup();

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // The visible attribute is decoded with true as the second argument to decodeBoolean. The
        // application, application node, update and update node readers repeat the same call.
        String visibleString = getNamedItemValue(namedNodeMap, "visible");
        boolean visible = StringHelper.decodeBoolean(visibleString, true);

        result.setVisible(visible);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("name")) {
                            result.setName(readTextValue(child));
                        } else if (nodeName.equals("planProductGroupID")) {
                            result.setPlanProductGroupID(readTextValue(child));
                        } else if (nodeName.equals("planApplicationGroup")) {
                            // Recursive call. Each nested group gets its own id and visible flag,
                            // with no inheritance from this group.
                            PlanApplicationGroup planApplicationGroup = unmarshalPlanApplicationGroup(child);

                            result.addPlanApplicationGroup(planApplicationGroup);
                        } else if (nodeName.equals("planApplication")) {
                            PlanApplication planApplication = unmarshalPlanApplication(child);

                            result.addPlanApplication(planApplication);
                        } else if (nodeName.equals("planUpdate")) {
                            PlanUpdate planUpdate = unmarshalPlanUpdate(child);

                            result.addPlanUpdate(planUpdate);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one application: id, visible flag, name, the planProductID reference and any number of
     * application nodes, appended in order.
     */
    private static PlanApplication unmarshalPlanApplication(Node node)
        throws ParseException
    {
        PlanApplication result = new PlanApplication();

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        String visibleString = getNamedItemValue(namedNodeMap, "visible");
        boolean visible = StringHelper.decodeBoolean(visibleString, true);

        result.setVisible(visible);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("name")) {
                            result.setName(readTextValue(child));
                        } else if (nodeName.equals("planProductID")) {
                            result.setPlanProductID(readTextValue(child));
                        } else if (nodeName.equals("planApplicationNode")) {
                            PlanApplicationNode planApplicationNode = unmarshalPlanApplicationNode(child);

                            result.addPlanApplicationNode(planApplicationNode);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one application node. Single-valued children set their field each time they appear, so
     * the last occurrence wins, while feature children accumulate in document order.
     */
    private static PlanApplicationNode unmarshalPlanApplicationNode(Node node)
        throws ParseException
    {
        PlanApplicationNode result = new PlanApplicationNode();

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        String visibleString = getNamedItemValue(namedNodeMap, "visible");
        boolean visible = StringHelper.decodeBoolean(visibleString, true);

        result.setVisible(visible);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("name")) {
                            result.setName(readTextValue(child));
                        } else if (nodeName.equals("value")) {
                            result.setValue(readTextValue(child));
                        } else if (nodeName.equals("registeredProductID")) {
                            result.setRegisteredProductID(readTextValue(child));
                        } else if (nodeName.equals("registeredProductType")) {
                            String registeredProductType = readTextValue(child);

                            // registeredProductType must name an exact RegisteredProductType
                            // constant; otherwise valueOf throws IllegalArgumentException and the
                            // read aborts.
                            result.setRegisteredProductType(PlanApplicationNode.RegisteredProductType.valueOf(registeredProductType));
                        } else if (nodeName.equals("state")) {
                            result.setState(readTextValue(child));
                        } else if (nodeName.equals("completion")) {
                            result.setCompletion(readTextValue(child));
                        } else if (nodeName.equals("version")) {
                            // version uses the same attribute-only element shape that
                            // unmarshalVersion reads everywhere else.
                            result.setVersion(unmarshalVersion(child));
                        } else if (nodeName.equals("feature")) {
                            result.addFeature(readTextValue(child));
                        } else if (nodeName.equals("propertyBundle")) {
                            PropertyBundle propertyBundle = unmarshalPropertyBundle(child);

                            result.setPropertyBundle(propertyBundle);
                        } else if (nodeName.equals("dataStructureBundle")) {
                            DataStructureBundle dataStructureBundle = unmarshalDataStructureBundle(child);

                            result.setDataStructureBundle(dataStructureBundle);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one update: id, visible flag, name, the planConfigurationID it refers to, and its
     * update nodes in document order.
     */
    private static PlanUpdate unmarshalPlanUpdate(Node node)
        throws ParseException
    {
        PlanUpdate result = new PlanUpdate();

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        String visibleString = getNamedItemValue(namedNodeMap, "visible");
        boolean visible = StringHelper.decodeBoolean(visibleString, true);

        result.setVisible(visible);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("name")) {
                            result.setName(readTextValue(child));
                        } else if (nodeName.equals("planConfigurationID")) {
                            result.setPlanConfigurationID(readTextValue(child));
                        } else if (nodeName.equals("planUpdateNode")) {
                            PlanUpdateNode planUpdateNode = unmarshalPlanUpdateNode(child);

                            result.addPlanUpdateNode(planUpdateNode);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one update node. It has the same name, value and bundle children as an application
     * node, but it refers to an application node by ID and has no version, feature or
     * registered-product fields.
     */
    private static PlanUpdateNode unmarshalPlanUpdateNode(Node node)
        throws ParseException
    {
        PlanUpdateNode result = new PlanUpdateNode();

        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        String visibleString = getNamedItemValue(namedNodeMap, "visible");
        boolean visible = StringHelper.decodeBoolean(visibleString, true);

        result.setVisible(visible);

        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("name")) {
                            result.setName(readTextValue(child));
                        } else if (nodeName.equals("value")) {
                            result.setValue(readTextValue(child));
                        } else if (nodeName.equals("planApplicationNodeID")) {
                            result.setPlanApplicationNodeID(readTextValue(child));
                        } else if (nodeName.equals("propertyBundle")) {
                            PropertyBundle propertyBundle = unmarshalPropertyBundle(child);

                            result.setPropertyBundle(propertyBundle);
                        } else if (nodeName.equals("dataStructureBundle")) {
                            DataStructureBundle dataStructureBundle = unmarshalDataStructureBundle(child);

                            result.setDataStructureBundle(dataStructureBundle);
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads a property bundle by passing each property element to setProperty in document order.
     * How repeated properties combine is decided by setProperty.
     */
    private static PropertyBundle unmarshalPropertyBundle(Node node)
    {
        PropertyBundle result = new PropertyBundle();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("property")) {
                            result.setProperty(unmarshalProperty(child));
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads the name and value children of a property. A missing one is passed to the Property
     * constructor as null, and a repeated one keeps its last text.
     */
    private static Property unmarshalProperty(Node node)
    {
        NodeList children = node.getChildNodes();
        String name = null;
        String value = null;

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("name")) {
                            name = readTextValue(child);
                        } else if (nodeName.equals("value")) {
                            value = readTextValue(child);
                        }
                    default:
                }
            }
        }

        return new Property(name, value);
    }


    /**
     * Reads a data structure bundle, passing each dataStructure child to setDataStructure in
     * document order.
     */
    private static DataStructureBundle unmarshalDataStructureBundle(Node node)
    {
        DataStructureBundle result = new DataStructureBundle();
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("dataStructure")) {
                            result.setDataStructure(unmarshalDataStructure(child));
                        }
                    default:
                }
            }
        }

        return result;
    }


    /**
     * Reads one data structure and, recursively, its nested structures and primitives. The result
     * is created before the loop because children are added to it in document order as they are
     * met. Datatype arguments are gathered into a list and applied only afterwards, so they may
     * appear anywhere among the children.
     */
    private static DataStructure unmarshalDataStructure(Node node)
    {
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");
        String datatype = getNamedItemValue(namedNodeMap, "datatype");
        // The datatype attribute goes through DataStructure.convertFromSafeXMLDatatype before
        // construction; primitives below receive their datatype attribute unconverted.
        datatype = DataStructure.convertFromSafeXMLDatatype(datatype);

        DataStructure result = new DataStructure(id, datatype);

        NodeList children = node.getChildNodes();
        List<String> datatypeArgumentsList = new ArrayList<String>();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("datatypeArgument")) {
                            datatypeArgumentsList.add(readTextValue(child));
                        } else if (nodeName.equals("dataStructure")) {
                            // Recursive call, so nested structures may be arbitrarily deep,
                            // limited only by the call stack.
                            result.add(unmarshalDataStructure(child));
                        } else if (nodeName.equals("dataStructurePrimitive")) {
                            result.add(unmarshalDataStructurePrimitive(child));
                        }
                    default:
                }
            }
        }

        // Copies the collected arguments into an array in document order. For example,
        // datatypeArgument children "x" then "y" give an array of length 2 with x at index 0 and y
        // at index 1. With no arguments, setDatatypeArguments is never called and the
        // constructor's value stays.
        int size = datatypeArgumentsList.size();

        if (size > 0) {
            String[] datatypeArguments = new String[size];
            Iterator<String> iter = datatypeArgumentsList.iterator();

            int index = 0;
            while (iter.hasNext()) {
                datatypeArguments[index] = iter.next();
                index++;
            }

            result.setDatatypeArguments(datatypeArguments);
        }

        return result;
    }


    /**
     * Reads one primitive leaf. Unlike a structure, it is built after the loop, because its value
     * is a constructor argument and must be read first; a missing value element passes null.
     */
    private static DataStructurePrimitive unmarshalDataStructurePrimitive(Node node)
    {
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = getNamedItemValue(namedNodeMap, "id");
        String datatype = getNamedItemValue(namedNodeMap, "datatype");

        NodeList children = node.getChildNodes();
        List<String> datatypeArgumentsList = new ArrayList<String>();
        String value = null;

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("datatypeArgument")) {
                            datatypeArgumentsList.add(readTextValue(child));
                        } else if (nodeName.equals("value")) {
                            value = readTextValue(child);
                        }
                    default:
                }
            }
        }

        DataStructurePrimitive result = new DataStructurePrimitive(id, datatype, value);

        // Uses the same argument handling as for structures: arguments keep document order and are
        // applied only when at least one exists.
        int size = datatypeArgumentsList.size();

        if (size > 0) {
            String[] datatypeArguments = new String[size];
            Iterator<String> iter = datatypeArgumentsList.iterator();

            int index = 0;

            while (iter.hasNext()) {
                datatypeArguments[index] = iter.next();
                index++;
            }

            result.setDatatypeArguments(datatypeArguments);
        }

        return result;
    }


    /**
     * Reads a version range from optional startVersion and endVersion children. An absent bound is
     * passed to the VersionRange constructor as null, and a repeated one keeps its last value.
     */
    private static VersionRange unmarshalVersionRange(Node node)
    {
        NodeList children = node.getChildNodes();
        Version startVersion = null;
        Version endVersion = null;

        if (children != null) {

            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                    case Node.ELEMENT_NODE:
                        if (nodeName.equals("startVersion")) {
                            startVersion = unmarshalVersion(child);
                        } else if (nodeName.equals("endVersion")) {
                            endVersion = unmarshalVersion(child);
                        }
                    default:
                }
            }
        }

        return new VersionRange(startVersion, endVersion);
    }


    /**
     * Builds a Version from six attributes of the element, passed as strings in the order product,
     * release, major, minor, sub-minor, patch. No numeric parsing happens here, and child elements
     * are ignored.
     */
    private static Version unmarshalVersion(Node node)
    {
        NamedNodeMap namedNodeMap = node.getAttributes();

        String product = getNamedItemValue(namedNodeMap, "product");
        String releaseVersion = getNamedItemValue(namedNodeMap, "releaseVersion");
        String majorVersion = getNamedItemValue(namedNodeMap, "majorVersion");
        String minorVersion = getNamedItemValue(namedNodeMap, "minorVersion");
        String subMinorVersion = getNamedItemValue(namedNodeMap, "subMinorVersion");
        String patchVersion = getNamedItemValue(namedNodeMap, "patchVersion");

        return new Version(product, releaseVersion, majorVersion, minorVersion, subMinorVersion, patchVersion);
    }
}
