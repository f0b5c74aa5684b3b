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
import com.zaldetra.install.utility.datastructure.AbstractDataStructureElement;
import com.zaldetra.install.utility.datastructure.DataStructure;
import com.zaldetra.install.utility.datastructure.DataStructureBundle;
import com.zaldetra.install.utility.datastructure.DataStructurePrimitive;
import com.zaldetra.install.utility.io.xml.DOMWriter;
import com.zaldetra.install.utility.math.set.IntegerSet;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionRange;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class provides the ability to write the <code>PlanDeploymentLayout</code>
 * data structure as XML.
 */
public class PlanDeploymentLayoutDOMWriter
   extends DOMWriter
   implements PlanDeploymentLayoutXMLConstants
{
   //
   // Constructors
   //

   /**
    * Creates a child object of the <code>DOMWriter</code> class.
    * 
    * @param file The file that will be associated with this
    *             <code>PlanDeploymentLayoutDOMWriter</code> instance.
    *  
    * @throws IOException Thrown if there is an error accessing the file that
    *                     will be associated with this
    *                     <code>PlanDeploymentLayoutDOMWriter</code> instance.
    */
   public PlanDeploymentLayoutDOMWriter(File file)
      throws IOException
   {
      super(file);

      // Every constructor sets UTF-8 right after the superclass constructor, so the output
      // encoding is the same whichever constructor is used.
      setXMLEncoding("UTF-8");
   }
   
   /**
    * Creates a child object of the <code>DOMWriter</code> class.
    * 
    * @param file   The file that will be associated with this
    *               <code>PlanDeploymentLayoutDOMWriter</code> instance.
    * @param append The append flag passed on to the <code>DOMWriter</code>.
    *  
    * @throws IOException Thrown if there is an error accessing the file that
    *                     will be associated with this
    *                     <code>PlanDeploymentLayoutDOMWriter</code> instance.
    */
   public PlanDeploymentLayoutDOMWriter(
      File    file,
      boolean append)
      throws IOException
   {
      super(file, append);

      // Same encoding as the other constructors, so appending to an existing file keeps one
      // encoding.
      setXMLEncoding("UTF-8");
   }

   /**
    * Creates a child object of the <code>DOMWriter</code> class.
    * 
    * @param fd The file descriptor that will be associated with this
    *           <code>PlanDeploymentLayoutDOMWriter</code> instance.
    */
   public PlanDeploymentLayoutDOMWriter(FileDescriptor fd)
   {
      super(fd);

      // Keeps the encoding the same for descriptor-backed output.
      setXMLEncoding("UTF-8");
   }

   /**
    * Creates a child object of the <code>DOMWriter</code> class.
    * 
    * @param stream The stream that will be associated with this
    *               <code>PlanDeploymentLayoutDOMWriter</code> instance.
    *  
    * @throws IOException Thrown if there is an error accessing the stream that
    *                     will be associated with this
    *                     <code>PlanDeploymentLayoutDOMWriter</code> instance.
    */
   public PlanDeploymentLayoutDOMWriter(OutputStream stream)
      throws IOException
   {
      super(stream);

      // Keeps the encoding the same for stream-backed output.
      setXMLEncoding("UTF-8");
   }
   
   /**
    * Creates a child object of the <code>DOMWriter</code> class.
    * 
    * @param fileName The name of the file that will be associated with this
    *                 <code>PlanDeploymentLayoutDOMWriter</code> instance.
    *  
    * @throws IOException Thrown if there is an error accessing the file that
    *                     will be associated with this
    *                     <code>PlanDeploymentLayoutDOMWriter</code> instance.
    */
   public PlanDeploymentLayoutDOMWriter(String fileName)
      throws IOException
   {
      super(fileName);

      // Keeps the encoding the same for writers opened by file name.
      setXMLEncoding("UTF-8");
   }

   /**
    * Creates a child object of the <code>DOMWriter</code> class.
    * 
    * @param fileName The name of the file that will be associated with this
    *                 <code>PlanDeploymentLayoutDOMWriter</code> instance.
    * @param append   The append flag passed on to the <code>DOMWriter</code>.
    *  
    * @throws IOException Thrown if there is an error accessing the file that
    *                     will be associated with this
    *                     <code>PlanDeploymentLayoutDOMWriter</code> instance.
    */
   public PlanDeploymentLayoutDOMWriter(
      String  fileName,
      boolean append)
      throws IOException
   {
      super(fileName, append);

      // Keeps the encoding the same for writers opened by file name in append mode.
      setXMLEncoding("UTF-8");
   }

   //
   // Public Methods
   //

   /**
    * Writes the specified plan deployment layout to this writer's stream.
    * 
    * @param planDeploymentLayout The plan deployment layout to write to this
    *                             writer's stream.
    * 
    * @throws FactoryConfigurationError Thrown if a DocumentBuilder cannot be
    *                                   created.
    * @throws ParserConfigurationException Thrown if a DocumentBuilder cannot be
    *                                      created.
    */
   public void print(PlanDeploymentLayout planDeploymentLayout)
      throws FactoryConfigurationError,
             ParserConfigurationException 
   {
      // Indenting is switched on for every call, so the layout is always pretty-printed, whatever
      // was set on the writer before.
      setAutomaticIndenting(true);

      // A new document is created on every call and replaces document_, so the same writer can
      // print several layouts without nodes from an earlier one leaking into the next.
      document_ = createNewDocument();
      
      Element planDeploymentLayoutElement = marshalPlanDeploymentLayout(
         planDeploymentLayout);
      // The layout element becomes the single root of the new document; it must be added before
      // printing, or an empty document is written.
      document_.appendChild(planDeploymentLayoutElement);

      print(document_);
   }

   /**
    * Writes the specified plan deployment layout to this writer's stream.  The
    * <code>println()</code> method then terminates the line.
    * 
    * @param planDeploymentLayout The plan deployment layout to write to this
    *                             writer's stream.
    * 
    * @throws FactoryConfigurationError Thrown if a DocumentBuilder cannot be
    *                                   created.
    * @throws ParserConfigurationException Thrown if a DocumentBuilder cannot be
    *                                      created.
    */
   public void println(PlanDeploymentLayout planDeploymentLayout)
      throws FactoryConfigurationError,
             ParserConfigurationException 
   {
      // The line terminator is written only after the whole document, so a failure while building
      // the document writes no terminator.
      print(planDeploymentLayout);
      println();
   }

   //
   // Private Methods
   //

   /**
    * Marshals the given plan deployment layout.
    * 
    * @param planDeploymentLayout The plan deployment layout to marshal.
    * 
    * @return The <code>planDeploymentLayout</code> element.
    */
   private Element marshalPlanDeploymentLayout(
      PlanDeploymentLayout planDeploymentLayout)
   {
      // The namespace declarations below are plain attributes on the root element. They give every
      // unprefixed element in the document the default namespace, and they link it to
      // PlanDeploymentLayout.xsd for validation.
      Element result = createElement("planDeploymentLayout");
      result.setAttribute("xmlns", "http://www.vendor.example");
      result.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
      // The schema location value is a pair: namespace, then schema file name, separated by a
      // single space. Both parts must change together with the default namespace above.
      result.setAttribute("xsi:schemaLocation", "http://www.vendor.example PlanDeploymentLayout.xsd");

      // Child elements are appended in a fixed order: modelVersion, environment, groups, products,
      // configurations, application groups. Changing this order changes the element order of every
      // document written.
      Version modelVersion = planDeploymentLayout.getModelVersion();
      if (modelVersion != null)
      {
         // The model version uses the same attribute-only version element as product versions, but
         // under the name modelVersion.
         result.appendChild(
            marshalVersion(
               "modelVersion",
               modelVersion));
      }

      Environment environment = planDeploymentLayout.getEnvironment();
      if (environment != null)
      {
         result.appendChild(
            marshalEnvironment(
               "environment",
               environment));
      }
      
      // A null list omits the wrapper element. An empty list still writes an empty
      // planProductGroups element, so a reader can tell "none" from "absent". The same rule holds
      // for the other lists at this level.
      List<PlanProductGroup> planProductGroups = planDeploymentLayout.getPlanProductGroups();
      if (planProductGroups != null)
      {
         result.appendChild(marshalPlanProductGroups(planProductGroups));
      }
      
      List<PlanProduct> planProducts = planDeploymentLayout.getPlanProducts();
      if (planProducts != null)
      {
         result.appendChild(marshalPlanProducts(planProducts));
      }

      List<PlanConfiguration> planConfigurations =
         planDeploymentLayout.getPlanConfigurations();
      if (planConfigurations != null)
      {
         result.appendChild(marshalPlanConfigurations(planConfigurations));
      }

      List<PlanApplicationGroup> planApplicationGroups =
         planDeploymentLayout.getPlanApplicationGroups();
      if (planApplicationGroups != null)
      {
         result.appendChild(marshalPlanApplicationGroups(planApplicationGroups));
      }
      
      return result;
   }

   /**
    * Marshals the given collection of plan product groups.
    * 
    * @param planProductGroups The collection of plan product groups to
    *                          marshal.
    * 
    * @return The <code>planProductGroups</code> element.
    */
   private Node marshalPlanProductGroups(List<PlanProductGroup> planProductGroups)
   {
      Element result = createElement("planProductGroups");

      // Groups are written in list order, and duplicates are written once per occurrence.
      Iterator<PlanProductGroup> iter = planProductGroups.iterator();
      while (iter.hasNext())
      {
         PlanProductGroup planProductGroup = iter.next();

         result.appendChild(marshalPlanProductGroup(planProductGroup));
      }
      
      return result;
   }
   
   /**
    * Marshals the given plan product group.
    * 
    * @param planProductGroup The plan product group to marshal.
    * 
    * @return The <code>planProductGroup</code> element.
    */
   private Element marshalPlanProductGroup(PlanProductGroup planProductGroup)
   {
      Element result = createElement("planProductGroup");

      // The id is written whenever it is non-null, even when empty. Environment, solution and host
      // instead skip empty ids.
      String id = planProductGroup.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      String productGroupKey = planProductGroup.getProductGroupKey();
      List<String> roles = planProductGroup.getRoles();
      List<PlanProductGroupMultiInstanceBehavior> planProductGroupMultiInstanceBehaviors =
         planProductGroup.getPlanProductGroupMultiInstanceBehaviors();
      List<PlanProductGroupDependency> planProductGroupDependencies = planProductGroup.getPlanProductGroupDependencies();
      
      // Keys are written only when non-empty, unlike ids, which are written whenever non-null.
      if (productGroupKey != null &&
          productGroupKey.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "productGroupKey",
               productGroupKey));
      }
      
      // Each role becomes its own repeated role element, directly under the group, with no
      // wrapper.
      if (roles != null)
      {
         Iterator<String> iter = roles.iterator();
         while (iter.hasNext())
         {
            String role = iter.next();

            result.appendChild(
               encodeTextValue(
                  "role",
                  role));
         }
      }

      if (planProductGroupMultiInstanceBehaviors != null)
      {
         result.appendChild(marshalPlanProductGroupMultiInstanceBehaviors(planProductGroupMultiInstanceBehaviors));
      }

      if (planProductGroupDependencies != null)
      {
         result.appendChild(marshalPlanProductGroupDependencies(planProductGroupDependencies));
      }
      
      return result;
   }
   
   /**
    * Marshals the given collection of plan product group multi-instance
    * behaviors.
    * 
    * @param planProductGroupMultiInstanceBehaviors The collection of plan
    *                                               product group multi-instance
    *                                               behaviors to marshal.
    * 
    * @return The <code>planProductGroupMultiInstanceBehaviors</code> element.
    */
   private Node marshalPlanProductGroupMultiInstanceBehaviors(List<PlanProductGroupMultiInstanceBehavior> planProductGroupMultiInstanceBehaviors)
   {
      Element result = createElement("planProductGroupMultiInstanceBehaviors");

      for (PlanProductGroupMultiInstanceBehavior planProductGroupMultiInstanceBehavior:planProductGroupMultiInstanceBehaviors)
      {
         result.appendChild(marshalPlanProductGroupMultiInstanceBehavior(planProductGroupMultiInstanceBehavior));
      }
      
      return result;
   }
   
   /**
    * Marshals the given plan product group multi-instance behavior.
    * 
    * @param planProductGroupMultiInstanceBehavior The plan product group
    *                                              multi-instance behavior to
    *                                              marshal.
    * 
    * @return The <code>planProductGroupMultiInstanceBehavior</code> element.
    */
   private Element marshalPlanProductGroupMultiInstanceBehavior(PlanProductGroupMultiInstanceBehavior planProductGroupMultiInstanceBehavior)
   {
      Element result = createElement("planProductGroupMultiInstanceBehavior");

      String id = planProductGroupMultiInstanceBehavior.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      // The type is written as the enum constant name, so renaming a constant changes the XML and
      // breaks documents read back by name.
      PlanProductGroupMultiInstanceBehavior.PlanProductGroupMultiInstanceBehaviorType type = planProductGroupMultiInstanceBehavior.getType();
      IntegerSet instances = planProductGroupMultiInstanceBehavior.getInstances();
      
      if (type != null)
      {
         result.appendChild(
            encodeTextValue(
               "type",
               type.name()));
      }

      if (instances != null)
      {
         result.appendChild(
            encodeTextValue(
               "instances",
               instances.toCompactString()));
      }
      
      return result;
   }
   
   /**
    * Marshals the given collection of plan product group dependencies.
    * 
    * @param planProductGroupDependencies The collection of plan product group
    *                                     dependencies to marshal.
    * 
    * @return The <code>planProductGroupDependencies</code> element.
    */
   private Element marshalPlanProductGroupDependencies(List<PlanProductGroupDependency> planProductGroupDependencies)
   {
      Element result = createElement("planProductGroupDependencies");

      Iterator<PlanProductGroupDependency> iter = planProductGroupDependencies.iterator();
      while (iter.hasNext())
      {
         PlanProductGroupDependency planProductGroupDependency = iter.next();

         result.appendChild(marshalPlanProductGroupDependency(planProductGroupDependency));
      }

      return result;
   }
   
   /**
    * Marshals the given plan product group dependency.
    * 
    * @param planProductGroupDependency The plan product group dependency to
    *                                   marshal.
    * 
    * @return The <code>planProductGroupDependency</code> element.
    */
   private Element marshalPlanProductGroupDependency(PlanProductGroupDependency planProductGroupDependency)
   {
      Element result = createElement("planProductGroupDependency");

      String id = planProductGroupDependency.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }

      // At most one required group is written per dependency.
      RequiredPlanProductGroup requiredPlanProductGroup = planProductGroupDependency.getRequiredPlanProductGroup();

      if (requiredPlanProductGroup != null)
      {
         result.appendChild(marshalRequiredPlanProductGroup(requiredPlanProductGroup));
      }
      
      return result;
   }
   
   /**
    * Marshals the given required plan product group.
    * 
    * @param requiredPlanProductGroup The required plan product group to
    *                                 marshal.
    * 
    * @return The <code>requiredPlanProductGroup</code> element.
    */
   private Node marshalRequiredPlanProductGroup(RequiredPlanProductGroup requiredPlanProductGroup)
   {
      Element result = createElement("requiredPlanProductGroup");
      
      String id = requiredPlanProductGroup.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      // The three references are each written only when non-empty, and independently, so any
      // combination of them may appear.
      String productGroupKey = requiredPlanProductGroup.getProductGroupKey();
      String planProductGroupID = requiredPlanProductGroup.getPlanProductGroupID();
      String planApplicationGroupNodeID = requiredPlanProductGroup.getPlanApplicationGroupNodeID();

      if (productGroupKey != null &&
          productGroupKey.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "productGroupKey",
               productGroupKey));
      }
      
      if (planProductGroupID != null &&
          planProductGroupID.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
                "planProductGroupID",
               planProductGroupID));
      }
      
      if (planApplicationGroupNodeID != null &&
          planApplicationGroupNodeID.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
                "planApplicationGroupNodeID",
                planApplicationGroupNodeID));
      }
      
      return result;
   }
   
   /**
    * Marshals the given collection of plan products.
    * 
    * @param planProducts The collection of plan products to marshal.
    * 
    * @return The <code>planProducts</code> element.
    */
   private Node marshalPlanProducts(List<PlanProduct> planProducts)
   {
      Element result = createElement("planProducts");

      Iterator<PlanProduct> iter = planProducts.iterator();
      while (iter.hasNext())
      {
         PlanProduct planProduct = iter.next();

         result.appendChild(marshalPlanProduct(planProduct));
      }
      
      return result;
   }
   
   /**
    * Marshals the given plan product.
    * 
    * @param planProduct The plan product to marshal.
    * 
    * @return The <code>planProduct</code> element.
    */
   private Element marshalPlanProduct(PlanProduct planProduct)
   {
      Element result = createElement("planProduct");

      String id = planProduct.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      // Child order for a product is: key, roles, version, features, multi-instance behaviors,
      // upgrade behaviors, product dependencies, configuration dependencies, property bundle, data
      // structure bundle.
      String productKey = planProduct.getProductKey();
      List<String> roles = planProduct.getRoles();
      Version version = planProduct.getVersion();
      List<String> features = planProduct.getFeatures();

      List<PlanProductMultiInstanceBehavior> planProductMultiInstanceBehaviors =
         planProduct.getPlanProductMultiInstanceBehaviors();
      List<PlanProductUpgradeBehavior> planProductUpgradeBehaviors =
         planProduct.getPlanProductUpgradeBehaviors();
      List<PlanProductDependency> planProductDependencies =
         planProduct.getPlanProductDependencies();
      List<PlanConfigurationDependency> planConfigurationDependencies =
         planProduct.getPlanConfigurationDependencies();
      
      if (productKey != null &&
          productKey.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "productKey",
               productKey));
      }
      
      // Roles and features are written as repeated bare elements, with no wrapper. Null entries in
      // the lists are passed on as they are.
      if (roles != null)
      {
         Iterator<String> iter = roles.iterator();
         while (iter.hasNext())
         {
            String role = iter.next();

            result.appendChild(
               encodeTextValue(
                  "role",
                  role));
         }
      }
      
      if (version != null)
      {
         // The product version is written under the default element name "version".
         result.appendChild(marshalVersion(version));
      }
      
      if (features != null)
      {
         Iterator<String> iter = features.iterator();
         while (iter.hasNext())
         {
            String feature = iter.next();

            result.appendChild(
               encodeTextValue(
                  "feature",
                  feature));
         }
      }

      if (planProductMultiInstanceBehaviors != null)
      {
         result.appendChild(marshalPlanProductMultiInstanceBehaviors(planProductMultiInstanceBehaviors));
      }
      
      if (planProductUpgradeBehaviors != null)
      {
         result.appendChild(marshalPlanProductUpgradeBehaviors(planProductUpgradeBehaviors));
      }
      
      if (planProductDependencies != null)
      {
         result.appendChild(marshalPlanProductDependencies(planProductDependencies));
      }
      
      if (planConfigurationDependencies != null)
      {
         result.appendChild(marshalPlanConfigurationDependencies(planConfigurationDependencies));
      }
      
      // Property and data structure bundles are read after the other fields, and are appended
      // last, after all the dependency wrappers.
      PropertyBundle propertyBundle = planProduct.getPropertyBundle();
      if (propertyBundle != null)
      {
         result.appendChild(marshalPropertyBundle(propertyBundle));
      }
      
      DataStructureBundle dataStructureBundle = planProduct.getDataStructureBundle();
      if (dataStructureBundle != null)
      {
         result.appendChild(marshalDataStructureBundle(dataStructureBundle));
      }
      
      return result;
   }
   
   /**
    * Marshals the given collection of plan product multi-instance behaviors.
    * 
    * @param planProductMultiInstanceBehaviors The collection of plan product
    *                                          multi-instance behaviors to
    *                                          marshal.
    * 
    * @return The <code>planProductMultiInstanceBehaviors</code> element.
    */
   private Node marshalPlanProductMultiInstanceBehaviors(List<PlanProductMultiInstanceBehavior> planProductMultiInstanceBehaviors)
   {
      Element result = createElement("planProductMultiInstanceBehaviors");

      for (PlanProductMultiInstanceBehavior planProductMultiInstanceBehavior:planProductMultiInstanceBehaviors)
      {
         result.appendChild(marshalPlanProductMultiInstanceBehavior(planProductMultiInstanceBehavior));
      }
      
      return result;
   }
   
   /**
    * Marshals the given plan product multi-instance behavior.
    * 
    * @param planProductMultiInstanceBehavior The plan product multi-instance
    *                                         behavior to marshal.
    * 
    * @return The <code>planProductMultiInstanceBehavior</code> element.
    */
   private Element marshalPlanProductMultiInstanceBehavior(PlanProductMultiInstanceBehavior planProductMultiInstanceBehavior)
   {
      Element result = createElement("planProductMultiInstanceBehavior");

      String id = planProductMultiInstanceBehavior.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      PlanProductMultiInstanceBehavior.PlanProductMultiInstanceBehaviorType type = planProductMultiInstanceBehavior.getType();
      IntegerSet instances = planProductMultiInstanceBehavior.getInstances();
      
      if (type != null)
      {
         result.appendChild(
            encodeTextValue(
               "type",
               type.name()));
      }

      if (instances != null)
      {
         result.appendChild(
            encodeTextValue(
               "instances",
               instances.toCompactString()));
      }
      
      return result;
   }
   
   /**
    * Marshals the given collection of plan product upgrade behaviors.
    * 
    * @param planProductUpgradeBehaviors The collection of plan product upgrade
    *                                    behaviors to marshal.
    * 
    * @return The <code>planProductUpgradeBehaviors</code> element.
    */
   private Element marshalPlanProductUpgradeBehaviors(List<PlanProductUpgradeBehavior> planProductUpgradeBehaviors)
   {
      Element result = createElement("planProductUpgradeBehaviors");

      for (PlanProductUpgradeBehavior planProductUpgradeBehavior:planProductUpgradeBehaviors)
      {
         result.appendChild(marshalPlanProductUpgradeBehavior(planProductUpgradeBehavior));
      }

      return result;
   }
   
   /**
    * Marshals the given plan product upgrade behavior.
    * 
    * @param planProductUpgradeBehavior The plan product upgrade behavior to
    *                                   marshal.
    * 
    * @return The <code>planProductUpgradeBehavior</code> element.
    */
   private Element marshalPlanProductUpgradeBehavior(PlanProductUpgradeBehavior planProductUpgradeBehavior)
   {
      Element result = createElement("planProductUpgradeBehavior");

      String id = planProductUpgradeBehavior.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      // Ranges are appended straight into the upgrade behavior element, with no wrapper. A null
      // list writes an empty behavior element.
      List<PlanProductUpgradeBehaviorRange> ranges =
         planProductUpgradeBehavior.getPlanProductUpgradeBehaviorRanges();
      
      if (ranges != null)
      {
         for (PlanProductUpgradeBehaviorRange range:ranges)
         {
            result.appendChild(marshalPlanProductUpgradeBehaviorRange(range));
         }
      }

      return result;
   }
   
   /**
    * Marshals the given plan product upgrade behavior range.
    * 
    * @param planProductUpgradeBehaviorRange The plan product upgrade behavior
    *                                        range to marshal.
    * 
    * @return The <code>planProductUpgradeBehaviorRange</code> element.
    */
   private Node marshalPlanProductUpgradeBehaviorRange(PlanProductUpgradeBehaviorRange planProductUpgradeBehaviorRange)
   {
      Element result = createElement("planProductUpgradeBehaviorRange");
      
      String id = planProductUpgradeBehaviorRange.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      PlanProductUpgradeBehaviorRange.PlanProductUpgradeBehaviorType type = planProductUpgradeBehaviorRange.getType();
      VersionRange versionRange = planProductUpgradeBehaviorRange.getVersionRange();

      if (type != null)
      {
         result.appendChild(
            encodeTextValue(
               "type",
               type.name()));
      }
      
      if (versionRange != null)
      {
         // Each range element holds optional start and end versions. An open range omits the
         // missing end.
         result.appendChild(marshalVersionRange(versionRange));
      }

      return result;
   }
   
   /**
    * Marshals the given plan product dependencies.
    * 
    * @param planProductDependencies The collection of plan product dependencies
    *                                to marshal.
    * 
    * @return The <code>planProductDependencies</code> element.
    */
   private Element marshalPlanProductDependencies(List<PlanProductDependency> planProductDependencies)
   {
      Element result = createElement("planProductDependencies");

      for (PlanProductDependency planProductDependency:planProductDependencies)
      {
         result.appendChild(marshalPlanProductDependency(planProductDependency));
      }
      
      return result;
   }
   
   /**
    * Marshals the given plan product dependency.
    * 
    * @param planProductDependency The plan product dependency to marshal.
    * 
    * @return The <code>planProductDependency</code> element.
    */
   private Element marshalPlanProductDependency(PlanProductDependency planProductDependency)
   {
      Element result = createElement("planProductDependency");

      String id = planProductDependency.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      // The soft flag is written only when true. An absent attribute therefore means a hard
      // dependency, and no false value is ever written.
      if (planProductDependency.getIsSoftDependency())
      {
         result.setAttribute(
            "isSoftDependency",
            StringHelper.encodeBoolean(true));
      }
      
      // The dependency type is written as the enum constant name.
      PlanProductDependency.PlanProductDependencyType dependencyType = planProductDependency.getType();
      PlanProductRequiredPlanProduct planProductRequiredPlanProduct =
         planProductDependency.getPlanProductRequiredPlanProduct();
      
      if (dependencyType != null)
      {
         result.appendChild(
            encodeTextValue(
               "type",
               dependencyType.name()));
      }

      if (planProductRequiredPlanProduct != null)
      {
         result.appendChild(marshalPlanProductRequiredPlanProduct(planProductRequiredPlanProduct));
      }
      
      return result;
   }
   
   /**
    * Marshals the given plan product required plan product.
    * 
    * @param planProductRequiredPlanProduct The plan product required plan product
    *                                       to marshal.
    * 
    * @return The <code>planProductRequiredPlanProduct</code> element.
    */
   private Node marshalPlanProductRequiredPlanProduct(PlanProductRequiredPlanProduct planProductRequiredPlanProduct)
   {
      Element result = createElement("planProductRequiredPlanProduct");
      
      String id = planProductRequiredPlanProduct.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      String productKey = planProductRequiredPlanProduct.getProductKey();
      String planProductID = planProductRequiredPlanProduct.getPlanProductID();
      String planApplicationNodeID = planProductRequiredPlanProduct.getPlanApplicationNodeID();
      // Version ranges and features repeat directly under the required product, in list order,
      // after the three reference elements.
      List<VersionRange> versionRanges = planProductRequiredPlanProduct.getVersionRanges();
      List<String> features = planProductRequiredPlanProduct.getFeatures();

      if (productKey != null &&
          productKey.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "productKey",
               productKey));
      }
      
      if (planProductID != null &&
          planProductID.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "planProductID",
               planProductID));
      }
      
      if (planApplicationNodeID != null &&
          planApplicationNodeID.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "planApplicationNodeID",
               planApplicationNodeID));
      }
      
      if (versionRanges != null)
      {
         for (VersionRange versionRange:versionRanges)
         {
            result.appendChild(marshalVersionRange(versionRange));
         }
      }

      if (features != null)
      {
         Iterator<String> iter = features.iterator();
         while (iter.hasNext())
         {
            String feature = iter.next();

            result.appendChild(
               encodeTextValue(
                  "feature",
                  feature));
         }
      }
      
      return result;
   }
   
   /**
    * Marshals the given plan configuration dependencies.
    * 
    * @param planConfigurationDependencies The collection of plan configuration
    *                                      dependencies to marshal.
    * 
    * @return The <code>planConfigurationDependencies</code> element.
    */
   private Element marshalPlanConfigurationDependencies(List<PlanConfigurationDependency> planConfigurationDependencies)
   {
      Element result = createElement("planConfigurationDependencies");

      for (PlanConfigurationDependency planConfigurationDependency:planConfigurationDependencies)
      {
         result.appendChild(marshalPlanConfigurationDependency(planConfigurationDependency));
      }

      return result;
   }
   
   /**
    * Marshals the given plan configuration dependency.
    * 
    * @param planConfigurationDependency The plan configuration dependency to
    *                                    marshal.
    * 
    * @return The <code>planConfigurationDependency</code> element.
    */
   private Element marshalPlanConfigurationDependency(PlanConfigurationDependency planConfigurationDependency)
   {
      Element result = createElement("planConfigurationDependency");

      String id = planConfigurationDependency.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      // As for product dependencies, the soft flag attribute appears only when it is true.
      if (planConfigurationDependency.getIsSoftDependency())
      {
         result.setAttribute(
            "isSoftDependency",
            StringHelper.encodeBoolean(true));
      }
      
      PlanConfigurationDependency.PlanConfigurationDependencyType dependencyType = planConfigurationDependency.getType();
      RequiredPlanConfiguration requiredPlanConfiguration =
         planConfigurationDependency.getRequiredPlanConfiguration();
      
      if (dependencyType != null)
      {
         result.appendChild(
            encodeTextValue(
               "type",
               dependencyType.name()));
      }
      
      if (requiredPlanConfiguration != null)
      {
         result.appendChild(marshalRequiredPlanConfiguration(requiredPlanConfiguration));
      }

      return result;
   }
   
   /**
    * Marshals the given required plan configuration.
    * 
    * @param requiredPlanConfiguration The required plan configuration to
    *                                  marshal.
    * 
    * @return The <code>requiredPlanConfiguration</code> element.
    */
   private Node marshalRequiredPlanConfiguration(RequiredPlanConfiguration requiredPlanConfiguration)
   {
      Element result = createElement("requiredPlanConfiguration");
      
      String id = requiredPlanConfiguration.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      String configurationKey = requiredPlanConfiguration.getConfigurationKey();
      String planConfigurationID = requiredPlanConfiguration.getPlanConfigurationID();
      // This reference points at an update node, not an application node, unlike the required
      // product.
      String planUpdateNodeID = requiredPlanConfiguration.getPlanUpdateNodeID();
      List<VersionRange> versionRanges = requiredPlanConfiguration.getVersionRanges();

      if (configurationKey != null &&
          configurationKey.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "configurationKey",
               configurationKey));
      }
      
      if (planConfigurationID != null &&
          planConfigurationID.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "planConfigurationID",
               planConfigurationID));
      }
      
      if (planUpdateNodeID != null &&
          planUpdateNodeID.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
                "planUpdateNodeID",
                planUpdateNodeID));
      }
      
      // Each version range is appended as a sibling, with no wrapper element.
      if (versionRanges != null)
      {
         for (VersionRange versionRange:versionRanges)
         {
            result.appendChild(marshalVersionRange(versionRange));
         }
      }
      
      return result;
   }
   
   /**
    * Marshals the given collection of plan configurations.
    * 
    * @param planConfigurations The collection of plan configurations to
    *                           marshal.
    * 
    * @return The <code>planConfigurations</code> element.
    */
   private Node marshalPlanConfigurations(List<PlanConfiguration> planConfigurations)
   {
      Element result = createElement("planConfigurations");

      Iterator<PlanConfiguration> iter = planConfigurations.iterator();
      while (iter.hasNext())
      {
         PlanConfiguration planConfiguration = iter.next();

         result.appendChild(marshalPlanConfiguration(planConfiguration));
      }

      return result;
   }
   
   /**
    * Marshals the given plan configuration.
    * 
    * @param planConfiguration The plan configuration to marshal.
    * 
    * @return The <code>planConfiguration</code> element.
    */
   private Element marshalPlanConfiguration(PlanConfiguration planConfiguration)
   {
      Element result = createElement("planConfiguration");

      String id = planConfiguration.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      // Configurations write key and property name only when non-empty. Roles are repeated
      // elements, as in products.
      String configurationKey = planConfiguration.getConfigurationKey();
      String propertyName = planConfiguration.getPropertyName();
      List<String> roles = planConfiguration.getRoles();
      List<PlanProductDependency> planProductDependencies =
         planConfiguration.getPlanProductDependencies();
      List<PlanConfigurationDependency> planConfigurationDependencies =
         planConfiguration.getPlanConfigurationDependencies();
      
      if (configurationKey != null &&
          configurationKey.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "configurationKey",
               configurationKey));
      }
      
      if (propertyName !=null &&
          propertyName.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "propertyName",
               propertyName));
      }
      
      if (roles != null)
      {
         Iterator<String> iter = roles.iterator();
         while (iter.hasNext())
         {
            String role = iter.next();

            result.appendChild(
               encodeTextValue(
                  "role",
                  role));
         }
      }
      
      if (planProductDependencies != null)
      {
         // Configurations reuse the product and configuration dependency writers, so their
         // dependency XML has the same shape as in products.
         result.appendChild(marshalPlanProductDependencies(planProductDependencies));
      }
      
      if (planConfigurationDependencies != null)
      {
         result.appendChild(marshalPlanConfigurationDependencies(planConfigurationDependencies));
      }

      return result;
   }
   
   /**
    * Marshals the given collection of plan application groups.
    * 
    * @param planApplicationGroups The collection of plan application groups to
    *                              marshal.
    * 
    * @return The <code>planApplicationGroups</code> element.
    */
   private Node marshalPlanApplicationGroups(List<PlanApplicationGroup> planApplicationGroups)
   {
      Element result = createElement("planApplicationGroups");

      Iterator<PlanApplicationGroup> iter = planApplicationGroups.iterator();
      while (iter.hasNext())
      {
         PlanApplicationGroup planApplicationGroup = iter.next();

         result.appendChild(marshalPlanApplicationGroup(planApplicationGroup));
      }

      return result;
   }
   
   /**
    * Marshals the given plan application group.
    * 
    * @param planApplicationGroup The plan application group to marshal.
    * 
    * @return The <code>planApplicationGroup</code> element.
    */
   private Node marshalPlanApplicationGroup(PlanApplicationGroup planApplicationGroup)
   {
      Element result =
         createElement("planApplicationGroup");

      String id = planApplicationGroup.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      // The visible attribute is always written, true or false, unlike id, which is omitted when
      // null.
      boolean visible = planApplicationGroup.getVisible();
      result.setAttribute(
         "visible",
         StringHelper.encodeBoolean(visible));
      
      String name = planApplicationGroup.getName();
      if (name != null &&
          name.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "name",
               name));
      }
      
      String planProductGroupID = planApplicationGroup.getPlanProductGroupID();
      if (planProductGroupID != null && planProductGroupID.length() > 0)
      {
         result.appendChild(
                  encodeTextValue(
                     "planProductGroupID",
                     planProductGroupID));
      }
      
      // Nested groups are marshalled recursively, so the XML depth follows the group tree. The
      // child order is nested groups, then applications, then updates.
      List<PlanApplicationGroup> planApplicationGroups =
         planApplicationGroup.getPlanApplicationGroups();
      if (planApplicationGroups != null)
      {
         for (PlanApplicationGroup planApplicationGroup2:planApplicationGroups)
         {
            // Recursion depth equals the nesting depth of the groups in the model.
            result.appendChild(marshalPlanApplicationGroup(planApplicationGroup2));
         }
      }
      
      List<PlanApplication> planApplications =
         planApplicationGroup.getPlanApplications();
      if (planApplications != null)
      {
         for (PlanApplication planApplication:planApplications)
         {
            result.appendChild(marshalPlanApplication(planApplication));
         }
      }
      
      List<PlanUpdate> planUpdates =
         planApplicationGroup.getPlanUpdates();
      if (planUpdates != null)
      {
         for (PlanUpdate planUpdate:planUpdates)
         {
            result.appendChild(marshalPlanUpdate(planUpdate));
         }
      }

      return result;
   }
   
   /**
    * Marshals the given plan application.
    * 
    * @param planApplication The plan application to marshal.
    * 
    * @return The <code>planApplication</code> element.
    */
   private Node marshalPlanApplication(PlanApplication planApplication)
   {
      Element result = createElement("planApplication");

      String id = planApplication.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      // Applications always carry a visible attribute, like groups, updates and nodes.
      boolean visible = planApplication.getVisible();
      result.setAttribute(
         "visible",
         StringHelper.encodeBoolean(visible));
      
      String name = planApplication.getName();
      if (name != null &&
          name.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "name",
               name));
      }
      
      String planProductID = planApplication.getPlanProductID();
      if (planProductID != null &&
          planProductID.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "planProductID",
               planProductID));
      }
      
      List<PlanApplicationNode> planApplicationNodes =
         planApplication.getPlanApplicationNodes();
      if (planApplicationNodes != null)
      {
         for (PlanApplicationNode planApplicationNode:planApplicationNodes)
         {
            result.appendChild(marshalPlanApplicationNode(planApplicationNode));
         }
      }

      return result;
   }
   
   /**
    * Marshals the given plan application node.
    * 
    * @param planApplicationNode The plan application node to marshal.
    * 
    * @return The <code>planApplicationNode</code> element.
    */
   private Node marshalPlanApplicationNode(PlanApplicationNode planApplicationNode)
   {
      Element result = createElement("planApplicationNode");

      String id = planApplicationNode.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      boolean visible = planApplicationNode.getVisible();
      result.setAttribute(
         "visible",
         StringHelper.encodeBoolean(visible));

      // Node fields are checked only for null, so an empty name, value or state is still written
      // as an empty element, unlike group and application names.
      String name = planApplicationNode.getName();
      if (name != null)
      {
         result.appendChild(
            encodeTextValue(
               "name",
               name));
      }

      String value = planApplicationNode.getValue();
      if (value != null)
      {
         result.appendChild(
            encodeTextValue(
               "value",
               value));
      }
      
      String registeredProductID = planApplicationNode.getRegisteredProductID();
      if (registeredProductID != null)
      {
         result.appendChild(
            encodeTextValue(
               "registeredProductID",
               registeredProductID));
      }
      
      // The registered product type is written by its enum constant name.
      PlanApplicationNode.RegisteredProductType registeredProductType = planApplicationNode.getRegisteredProductType();
      if (registeredProductType != null)
      {
         result.appendChild(
            encodeTextValue(
               "registeredProductType",
               registeredProductType.name()));
      }
      
      String state = planApplicationNode.getState();
      if (state != null)
      {
         result.appendChild(
            encodeTextValue(
               "state",
               state));
      }
      
      // State and completion are written as the raw strings the node holds.
      String completion = planApplicationNode.getCompletion();
      if (completion != null)
      {
         result.appendChild(
            encodeTextValue(
               "completion",
               completion));
      }
      
      Version version = planApplicationNode.getVersion();
      if (version != null)
      {
         // The node version uses the default element name "version".
         result.appendChild(marshalVersion(version));
      }
      
      List<String> features = planApplicationNode.getFeatures();
      if (features != null)
      {
         Iterator<String> iter = features.iterator();
         while (iter.hasNext())
         {
            String feature = iter.next();

            result.appendChild(
               encodeTextValue(
                  "feature",
                  feature));
         }
      }

      PropertyBundle propertyBundle = planApplicationNode.getPropertyBundle();
      if (propertyBundle != null)
      {
         result.appendChild(marshalPropertyBundle(propertyBundle));
      }
      
      DataStructureBundle dataStructureBundle = planApplicationNode.getDataStructureBundle();
      if (dataStructureBundle != null)
      {
         result.appendChild(marshalDataStructureBundle(dataStructureBundle));
      }

      return result;
   }
   
   /**
    * Marshals the given plan update.
    * 
    * @param planUpdate The plan update to marshal.
    * 
    * @return The <code>planUpdate</code> element.
    */
   private Node marshalPlanUpdate(PlanUpdate planUpdate)
   {
      Element result = createElement("planUpdate");

      String id = planUpdate.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      boolean visible = planUpdate.getVisible();
      result.setAttribute(
         "visible",
         StringHelper.encodeBoolean(visible));
      
      String name = planUpdate.getName();
      // Update names are skipped when empty, as for groups and applications, but not for update
      // nodes.
      if (name != null &&
          name.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "name",
               name));
      }
      
      String planConfigurationID = planUpdate.getPlanConfigurationID();
      if (planConfigurationID != null &&
          planConfigurationID.length() > 0)
      {
         result.appendChild(
            encodeTextValue(
               "planConfigurationID",
               planConfigurationID));
      }
      
      List<PlanUpdateNode> planUpdateNodes =
         planUpdate.getPlanUpdateNodes();
      if (planUpdateNodes != null)
      {
         // Update nodes are written in list order, directly under the update, with no wrapper.
         for (PlanUpdateNode planUpdateNode:planUpdateNodes)
         {
            result.appendChild(marshalPlanUpdateNode(planUpdateNode));
         }
      }

      return result;
   }
   
   /**
    * Marshals the given plan update node.
    * 
    * @param planUpdateNode The plan update node to marshal.
    * 
    * @return The <code>planUpdateNode</code> element.
    */
   private Node marshalPlanUpdateNode(PlanUpdateNode planUpdateNode)
   {
      Element result = createElement("planUpdateNode");

      String id = planUpdateNode.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      boolean visible = planUpdateNode.getVisible();
      result.setAttribute(
         "visible",
         StringHelper.encodeBoolean(visible));
      
      String name = planUpdateNode.getName();
      if (name != null)
      {
         result.appendChild(
            encodeTextValue(
               "name",
               name));
      }

      String value = planUpdateNode.getValue();
      if (value != null)
      {
         result.appendChild(
            encodeTextValue(
               "value",
               value));
      }
      
      // The application node reference is written whenever it is non-null, even when empty.
      String planApplicationNodeID = planUpdateNode.getPlanApplicationNodeID();
      if (planApplicationNodeID != null)
      {
         result.appendChild(
            encodeTextValue(
               "planApplicationNodeID",
               planApplicationNodeID));
      }
      
      PropertyBundle propertyBundle = planUpdateNode.getPropertyBundle();
      if (propertyBundle != null)
      {
         result.appendChild(marshalPropertyBundle(propertyBundle));
      }

      DataStructureBundle dataStructureBundle = planUpdateNode.getDataStructureBundle();
      if (dataStructureBundle != null)
      {
         result.appendChild(marshalDataStructureBundle(dataStructureBundle));
      }
      
      return result;
   }

   /**
    * Marshals the given property bundle.
    * 
    * @param propertyBundle The property bundle to marshal.
    * 
    * @return The <code>propertyBundle</code> element.
    */
   private Element marshalPropertyBundle(PropertyBundle propertyBundle)
   {
      Element result = createElement("propertyBundle");
      
      // A null iterator is treated like an empty bundle, and an empty propertyBundle element is
      // still written.
      Iterator<Property> iter = propertyBundle.iterator();
      if (iter != null)
      {
         while (iter.hasNext())
         {
            Property current = iter.next();

            // Null properties are skipped, so the number of property elements can be lower than
            // the bundle size.
            if (current != null)
            {
               result.appendChild(marshalProperty(current));
            }
         }
      }

      return result;
   }

   /**
    * Marshals the given property.
    * 
    * @param property The property to marshal.
    * 
    * @return The <code>property</code> element.
    */
   private Element marshalProperty(Property property)
   {
      Element result = createElement("property");

      String name = property.getName();
      // The name and value are each optional. A property with neither becomes an empty property
      // element.
      if (name != null)
      {
         result.appendChild(
            encodeTextValue(
               "name",
               name));
      }
      
      String value = property.getValue();
      if (value != null)
      {
         result.appendChild(
            encodeTextValue(
               "value",
               value));
      }

      return result;
   }

   /**
    * Marshals the given data structure bundle.
    * 
    * @param dataStructures The data structure bundle to marshal.
    * 
    * @return The <code>dataStructureBundle</code> element.
    */
   private Element marshalDataStructureBundle(DataStructureBundle dataStructures)
   {
      Element result = createElement("dataStructureBundle");

      // As with properties, a null iterator or null entries simply write fewer children, and the
      // bundle element is always present.
      Iterator<DataStructure> iter = dataStructures.iterator();
      if (iter != null)
      {
         while (iter.hasNext())
         {
            DataStructure current = iter.next();

            if (current != null)
            {
               result.appendChild(marshalDataStructure(current));
            }
         }
      }

      return result;
   }

   /**
    * Marshals the given data structure.
    * 
    * @param dataStructure The data structure to marshal.
    * 
    * @return The <code>dataStructure</code> element.
    */
   private Element marshalDataStructure(DataStructure dataStructure)
   {
      Element result = createElement("dataStructure");

      String id = dataStructure.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }
      
      String datatype = dataStructure.getDatatype();
      // The structure's datatype goes through the XML-safe conversion before it becomes an
      // attribute. The attribute is skipped if the converted value is null. Primitives below write
      // their datatype without this conversion.
      datatype = DataStructure.convertToSafeXMLDatatype(datatype);
      if (datatype != null)
      {
         result.setAttribute(
            "datatype",
            datatype);
      }
      
      // Each datatype argument becomes its own datatypeArgument element, in array order.
      String[] datatypeArguments = dataStructure.getDatatypeArguments();
      if (datatypeArguments != null)
      {
         for (int i = 0; i < datatypeArguments.length; i++)
         {
            result.appendChild(
              encodeTextValue(
                 "datatypeArgument",
                 datatypeArguments[i]));
         }
      }

      // Elements are written in list order, and primitives and nested structures may be
      // interleaved.
      List<AbstractDataStructureElement> dataStructureElements = dataStructure.getDataStructureElements();
      if (dataStructureElements != null)
      {
         Iterator<AbstractDataStructureElement> iter = dataStructureElements.iterator();
         while (iter.hasNext())
         {
            AbstractDataStructureElement current = iter.next();

            // Primitives get their own element type. Every other element is handled as a nested
            // data structure and marshalled recursively, so nesting in the XML mirrors nesting in
            // the model.
            if (current instanceof DataStructurePrimitive)
            {
               result.appendChild(marshalDataStructurePrimitive((DataStructurePrimitive) current));
            }
            else
            {
               result.appendChild(marshalDataStructure((DataStructure) current));
            }
         }
      }
      
      return result;
   }

   /**
    * Marshals the given data structure primitive.
    * 
    * @param dataStructurePrimitive The data structure primitive to marshal.
    * 
    * @return The <code>dataStructurePrimitive</code> element.
    */
   private Element marshalDataStructurePrimitive(DataStructurePrimitive dataStructurePrimitive)
   {
      Element result = createElement("dataStructurePrimitive");
      
      String id = dataStructurePrimitive.getID();
      if (id != null)
      {
         result.setAttribute(
            "id",
            id);
      }

      // The primitive's datatype is written as returned, without the conversion applied to
      // structures.
      String datatype = dataStructurePrimitive.getDatatype();
      if (datatype != null)
      {
         result.setAttribute(
            "datatype",
            datatype);
      }
      
      String[] datatypeArguments = dataStructurePrimitive.getDatatypeArguments();
      if (datatypeArguments != null)
      {
         for (int i = 0; i < datatypeArguments.length; i++)
         {
            result.appendChild(
               encodeTextValue(
                  "datatypeArgument",
                  datatypeArguments[i]));
         }
      }

      // The value element is appended unconditionally, with no null check, so every primitive
      // carries a value element.
      String value = dataStructurePrimitive.getValue();
      result.appendChild(
         encodeTextValue(
            "value",
            value));
      
      return result;
   }
   
   /**
    * Marshals the given environment.
    * 
    * @param elementName The name of the environment element.
    * @param environment The environment to marshal.
    * 
    * @return The environment element.
    */
   private Element marshalEnvironment(
      String      elementName,
      Environment environment)
   {
      // The element name comes from the caller, so the same writer can serve differently named
      // environment elements.
      Element result = createElement(elementName);
      String id = environment.getID();
      
      // Empty ids are skipped here, whereas most other elements write any non-null id.
      if (id != null &&
          !id.equals(""))
      {
         result.setAttribute(
            "id",
            id);
      }

      String name = environment.getEnvironmentName();
      if (name != null)
      {
         result.appendChild(
            encodeTextValue(
               "environmentName",
               name));
      }
      
      List<Solution> solutions = environment.getSolutions();

      // Solutions are written one after another, directly under the environment, each as a
      // solution element.
      if (solutions.size() > 0)
      {
         for (Solution solution:solutions)
         {
            result.appendChild(
               marshalSolution(
                  "solution",
                  solution));
         }
      }

      // Hosts follow the solutions and come before the environment's property bundle.
      List<Host> hosts = environment.getHosts();
      if (hosts != null)
      {
         for (Host host:hosts)
         {
            result.appendChild(
               marshalHost(
                  "host",
                  host));
         }
      }

      PropertyBundle propertyBundle = environment.getPropertyBundle();
      if (propertyBundle != null)
      {
         result.appendChild(marshalPropertyBundle(propertyBundle));
      }
      
      return result;
   }
   
   /**
    * Marshals the given solution.
    * 
    * @param elementName The name of the solution element.
    * @param solution    The solution to marshal.
    * 
    * @return The solution element.
    */
   private Element marshalSolution(
      String   elementName,
      Solution solution)
   {
      Element result = createElement(elementName);
      String id = solution.getID();

      // As for environments, an empty solution id is left out.
      if (id != null &&
          !id.equals(""))
      {
         result.setAttribute(
            "id",
            id);
      }

      String name = solution.getSolutionName();
      if (name != null)
      {
         result.appendChild(
            encodeTextValue(
               "solutionName",
               name));
      }
      
      PropertyBundle propertyBundle = solution.getPropertyBundle();
      if (propertyBundle != null)
      {
         result.appendChild(marshalPropertyBundle(propertyBundle));
      }
      
      return result;
   }
   
   /**
    * Marshals the given host.
    * 
    * @param elementName The name of the host element.
    * @param host        The host to marshal.
    * 
    * @return The host element.
    */
   private Element marshalHost(
      String elementName,
      Host   host)
   {
      Element result = createElement(elementName);
      String id = host.getID();
      
      // Empty host ids are left out, matching environment and solution.
      if (id != null &&
          !id.equals(""))
      {
         result.setAttribute(
            "id",
            id);
      }

      String name = host.getHostName();
      if (name != null)
      {
         result.appendChild(
            encodeTextValue(
               "hostName",
               name));
      }

      OperatingSystem operatingSystem = host.getOperatingSystem();
      if (operatingSystem != null)
      {
         // The operating system is written after the host name and before the host's property
         // bundle.
         result.appendChild(marshalOperatingSystem(operatingSystem));
      }
      
      PropertyBundle propertyBundle = host.getPropertyBundle();
      if (propertyBundle != null)
      {
         result.appendChild(marshalPropertyBundle(propertyBundle));
      }
      
      return result;
   }

   /**
    * Marshals the given operating system.
    *
    * @param operatingSystem The operating system to marshal.
    *  
    * @return The <code>operatingSystem</code> element.
    */
   private Element marshalOperatingSystem(OperatingSystem operatingSystem)
   {
      // The operating system is written purely as attributes: architecture, name and version. Each
      // one is omitted when null.
      Element result = createElement("operatingSystem");
      
      String architecture = operatingSystem.getArchitecture();
      if (architecture != null)
      {
         result.setAttribute(
               "architecture",
               architecture);
      }

      String name = operatingSystem.getName();
      if (name != null)
      {
         result.setAttribute(
               "name",
               name);
      }

      String version = operatingSystem.getVersion();
      if (version != null)
      {
         result.setAttribute(
               "version",
               version);
      }
      
      return result;
   }
   
   /**
    * Marshal the given version range.
    * 
    * @param versionRange The version range to marshal.
    * 
    * @return The <code>versionRange</code> element.
    */
   private Node marshalVersionRange(VersionRange versionRange)
   {
      Element result = createElement("versionRange");

      // Either end of the range may be null, and only the ends that are present are written. A
      // range with neither end becomes an empty versionRange element.
      Version startVersion = versionRange.getStartVersion();
      Version endVersion = versionRange.getEndVersion();

      if (startVersion != null)
      {
         result.appendChild(marshalVersion(
               "startVersion",
               startVersion));
      }

      if (endVersion != null)
      {
         result.appendChild(marshalVersion(
               "endVersion",
               endVersion));
      }
      
      return result;
   }
   
   /**
    * Marshal the given version.
    * 
    * @param version The version to marshal.
    * 
    * @return The <code>version</code> element.
    */
   private Element marshalVersion(Version version)
   {
      // This overload fixes the element name to "version" for product and node versions. Model and
      // range versions use the named overload.
      return marshalVersion("version", version);
   }
   
   /**
    * Marshal the given version.
    * 
    * @param elementName The element name to use for the version.
    * @param version     The version to marshal.
    * 
    * @return The version element.
    */
   private Element marshalVersion(
      String  elementName,
      Version version)
   {
      // Every version part is an optional attribute, and the element never has text or children.
      // For example, a version with only major "9" and minor "5" set carries only majorVersion="9"
      // and minorVersion="5".
      Element result = createElement(elementName);

      // Parts are kept as strings and copied unchanged, so leading zeros or non-numeric parts are
      // written exactly as held.
      String product = version.getProduct();
      if (product != null)
      {
         result.setAttribute(
            "product",
            product);
      }

      String releaseVersion = version.getReleaseVersion();
      if (releaseVersion != null)
      {
         result.setAttribute(
            "releaseVersion",
            releaseVersion);
      }

      String majorVersion = version.getMajorVersion();
      if (majorVersion != null)
      {
         result.setAttribute(
            "majorVersion",
            majorVersion);
      }

      String minorVersion = version.getMinorVersion();
      if (minorVersion != null)
      {
         result.setAttribute(
            "minorVersion",
            minorVersion);
      }

      String subMinorVersion = version.getSubMinorVersion();
      if (subMinorVersion != null)
      {
         result.setAttribute(
            "subMinorVersion",
            subMinorVersion);
      }

      String patchVersion = version.getPatchVersion();
      if (patchVersion != null)
      {
         result.setAttribute(
            "patchVersion",
            patchVersion);
      }
      
      return result;
   }
}
