/*
 * Builds an in-memory install project from an XML document by walking its DOM tree. Each public
 * readProject overload parses its source with the inherited parse method and passes the document's
 * root element to unmarshalProject. From there, static private readers descend the tree: each
 * takes one element, usually reads its id (and sometimes class and delegate) attributes, then
 * scans its element children by name and hands nested elements to the matching reader. Element
 * names a reader does not test for, and text, comment and other non-element nodes, are skipped
 * without error. The readers keep no state of their own, and apart from construction the reader
 * needs no particular order of calls.
 */
package com.zaldetra.install.product.base.project.io;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.product.base.project.IncompatibleProjectHotfix;
import com.zaldetra.install.product.base.project.IncompatibleProjectPatch;
import com.zaldetra.install.product.base.project.IncompatibleProjectServicePack;
import com.zaldetra.install.product.base.project.MediaResourceReference;
import com.zaldetra.install.product.base.project.ObsoletedProjectHotfix;
import com.zaldetra.install.product.base.project.ObsoletedProjectPatch;
import com.zaldetra.install.product.base.project.ObsoletedProjectServicePack;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectComponent;
import com.zaldetra.install.product.base.project.ProjectComponentBundle;
import com.zaldetra.install.product.base.project.ProjectComponentReference;
import com.zaldetra.install.product.base.project.ProjectCondition;
import com.zaldetra.install.product.base.project.ProjectConsolePanel;
import com.zaldetra.install.product.base.project.ProjectFeature;
import com.zaldetra.install.product.base.project.ProjectFeatureBundle;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPanel;
import com.zaldetra.install.product.base.project.ProjectParameter;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectProgressRenderer;
import com.zaldetra.install.product.base.project.ProjectSection;
import com.zaldetra.install.product.base.project.ProjectSequence;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectStep;
import com.zaldetra.install.product.base.project.ProjectStepBundle;
import com.zaldetra.install.product.base.project.ProjectStepUpdate;
import com.zaldetra.install.product.base.project.ProjectStepUpdateBundle;
import com.zaldetra.install.product.base.project.ProjectTask;
import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.product.base.project.RequiredProjectHotfix;
import com.zaldetra.install.product.base.project.RequiredProjectPatch;
import com.zaldetra.install.product.base.project.RequiredProjectServicePack;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.extractor.JVMLauncherConfiguration;
import com.zaldetra.install.utility.extractor.WindowsRequestedExecutionLevel;
import com.zaldetra.install.utility.io.xml.DOMReader;
import com.zaldetra.install.utility.language.io.AbstractProgramDOMReader;
import com.zaldetra.install.utility.language.syntax.SyntaxTreeNode;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionProperty;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.localization.LocalizationConfigurationData;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The parsing entry points and the helpers readTextValue, unmarshalVersion and
 * unmarshalSyntaxTreeNodes come from AbstractProgramDOMReader. Because the static readers call
 * those helpers without an instance, the helpers are static too. The only per-instance part used
 * here is whatever parse relies on.
 */
public class ProjectDOMReader
extends AbstractProgramDOMReader
implements ProjectXMLConstants {

    /**
     * The body is empty, so construction runs only the implicit superclass constructor. The throws
     * clause lets parser-factory and parser-configuration failures raised there reach the caller;
     * the finished reader can then be reused for any number of readProject calls.
     */
    public ProjectDOMReader()
    throws FactoryConfigurationError, ParserConfigurationException {
    }

    /**
     * Parses the file and unmarshals from the document element. SAXException for malformed XML and
     * IOException for read failures propagate unchanged. Runtime exceptions thrown while
     * unmarshalling, such as an unknown enum name, also reach the caller, and no partial Project
     * is returned.
     */
    public Project readProject(File file) throws SAXException, IOException {
        Document d = parse(file);

        return unmarshalProject(d.getDocumentElement());
    }

    /**
     * Same two-step flow as the File overload, but the caller's InputSource decides where the
     * bytes or characters come from and what encoding applies.
     */
    public Project readProject(InputSource inputSource)
    throws SAXException, IOException {
        Document d = parse(inputSource);

        return unmarshalProject(d.getDocumentElement());
    }

    /**
     * Stream variant with no system ID, so nothing is given to parse as a base for resolving
     * relative references inside the document. This overload does not close the stream, and
     * neither does the unmarshalling code; any closing is up to parse or the caller.
     */
    public Project readProject(InputStream inputStream)
    throws SAXException, IOException {
        Document d = parse(inputStream);

        return unmarshalProject(d.getDocumentElement());
    }

    /**
     * The system ID is passed to parse together with the stream. In the standard DOM parser API,
     * that ID serves as the base location for resolving relative entity or DTD references. The
     * rest of the flow is identical to the other overloads.
     */
    public Project readProject(InputStream inputStream, String systemID)
    throws SAXException, IOException {
        Document d = parse(inputStream, systemID);

        return unmarshalProject(d.getDocumentElement());
    }

    /**
     * The string is handed to parse as a URI, so the parser itself opens and reads the resource.
     * The result is then unmarshalled from the root element like the other overloads.
     */
    public Project readProject(String uri) throws SAXException, IOException {
        Document d = parse(uri);

        return unmarshalProject(d.getDocumentElement());
    }

    /**
     * Builds the top-level Project from the root element, whatever that element's name is. The
     * class attribute can choose a Project subclass, and id is applied after creation. Recognised
     * children fill single-valued settings or add products. For example, class="" or no class
     * attribute yields a plain Project. A class name that cannot be loaded, or whose object cannot
     * be cast to Project, also yields a plain Project, with no error reported.
     */
    private static Project unmarshalProject(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        // The id is read before instantiation but applied only after the concrete class is known,
        // so it lands on whichever object the reflection step produced.
        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String className = DOMReader.getNamedItemValue(namedNodeMap, "class");

        // A missing attribute and an empty one are treated alike: both select the base Project
        // class.
        if ((className == null) || (className.equals(""))) {
            className = Project.class.getName();
        }

        // result
        Project result;

        // Loads the named class with Class.forName. It must be on the classpath reachable from
        // here and have an accessible no-argument constructor, because newInstance calls exactly
        // that constructor.
        try {
            Class<?> clazz = Class.forName(className);

            // The cast is what limits the class attribute to Project or its subclasses. A class of
            // another type throws ClassCastException here, and the catch below handles it like any
            // other failure.
            result = (Project)clazz.newInstance();
        }
        catch (Throwable t) {
            // Throwable covers ClassNotFoundException, instantiation and access failures, the cast
            // failure and linkage errors such as NoClassDefFoundError. All of them quietly fall
            // back to a new Project, so a misspelled class attribute changes the object type
            // without any message.
            result = new Project();
        }

        // Runs on either path, reflected or fallback, so the id attribute is never lost because
        // class loading failed.
        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        // getChildNodes on a DOM Node is specified to return a NodeList even when there are no
        // children, so an element without children simply gives zero iterations.
        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                // Only ELEMENT_NODE has a case. Whitespace text between tags, XML comments and
                // processing instructions fall through the switch untouched. Every reader in this
                // class follows the same pattern, so indentation in the XML never affects the
                // result.
                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    // Delegates to the inherited version reader. If modelVersion appears twice,
                    // the setter is called twice and the later element's value is the one passed
                    // last.
                    if (nodeName.equals("modelVersion")) {
                        result.setModelVersion(unmarshalVersion(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        // The same setter pattern applies to displayText and comment: the
                        // element's text, as readTextValue returns it, is passed on as is, without
                        // trimming or decoding here.
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        // Parsed by the shared expression-bundle reader that projects, UIs,
                        // products, sections, sequences, tasks, panels, conditions and updates all
                        // use, so its format is the same at every level.
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(
                                child));
                    }
                    else if (nodeName.equals("ui")) {
                        // The ui element becomes the ProjectUI subtree, which carries localization
                        // data and step bundles; see unmarshalProjectUI.
                        result.setProjectUI(unmarshalProjectUI(child));
                    }
                    else if (nodeName.equals("jvmLauncherConfiguration")) {
                        // Launcher settings are read by a reader that also honours a class
                        // attribute, in the same way as the project itself.
                        result.setJVMLauncherConfiguration(
                            unmarshalJVMLauncherConfiguration(child));
                    }
                    else if (nodeName.equals("generateSelfExtractor")) {
                        // The text goes to StringHelper.decodeBoolean with false as the second
                        // argument. The stepVisible element in the step reader passes true
                        // instead.
                        result.setGenerateSelfExtractor(
                            StringHelper.decodeBoolean(readTextValue(child), false));
                    }
                    else if (nodeName.equals("windowsRequestedExecutionLevel")) {
                        // Enum.valueOf needs the exact constant name, with matching case and no
                        // surrounding spaces. Any other text throws IllegalArgumentException,
                        // which is not caught anywhere in this class and therefore aborts the
                        // whole readProject call.
                        WindowsRequestedExecutionLevel executionLevel =
                            WindowsRequestedExecutionLevel.valueOf(readTextValue(child));

                        result.setWindowsRequestedExecutionLevel(executionLevel);
                    }
                    else if (nodeName.equals("product")) {
                        // Products are added, not set, so every product element contributes one
                        // entry, in document order. A project with no product elements gets no add
                        // calls at all.
                        result.add(unmarshalProjectProduct(child));
                    }

                    // Ends the ELEMENT_NODE case. There is no default branch, so every non-element
                    // node type skips the body entirely.
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds the UI section. It follows the same class-attribute reflection with fallback as
     * unmarshalProject, but with ProjectUI as both the default and the fallback type. Children
     * supply display text, comment, localization configuration, an expression bundle and any
     * number of step bundles.
     */
    private static ProjectUI unmarshalProjectUI(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String className = DOMReader.getNamedItemValue(namedNodeMap, "class");

        // Empty or missing class selects ProjectUI itself. A value that fails to load, construct
        // or cast falls back through the catch below.
        if ((className == null) || (className.equals(""))) {
            className = ProjectUI.class.getName();
        }

        // result
        ProjectUI result;

        // Any Throwable from loading, instantiating or casting leads to a plain ProjectUI, just as
        // at the project level.
        try {
            Class<?> clazz = Class.forName(className);

            result = (ProjectUI)clazz.newInstance();
        }
        catch (Throwable t) {
            result = new ProjectUI();
        }

        // Applied after instantiation, so the id survives a fallback.
        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("localizationConfigurationData")) {
                        // Supported and default locales are read together into one
                        // LocalizationConfigurationData object that is handed to the UI.
                        result.setLocalizationConfigurationData(
                            unmarshalLocalizationConfigurationData(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }
                    else if (nodeName.equals("stepBundle")) {
                        // Each stepBundle element is added separately, so a UI may hold several
                        // bundles, kept in document order.
                        result.addStepBundle(unmarshalProjectStepBundle(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads no attributes. The result is always a fresh LocalizationConfigurationData, and its
     * setters are called only for child elements that are present. An empty element leaves the
     * object as its constructor made it.
     */
    private static LocalizationConfigurationData unmarshalLocalizationConfigurationData(
        Node node) {
        LocalizationConfigurationData result = new LocalizationConfigurationData();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    // The whole supportedLocales element is parsed into a list first, and that
                    // list is then passed to the setter in one call.
                    if (nodeName.equals("supportedLocales")) {
                        result.setSupportedLocales(
                            unmarshalSupportedLocales(child));
                    }
                    else if (nodeName.equals("defaultLocale")) {
                        // Locale text goes through LocaleHelper.decodeLocale. How the string is
                        // split into language and country is decided there, not here.
                        Locale defaultLocale =
                            LocaleHelper.decodeLocale(readTextValue(child));

                        result.setDefaultLocale(defaultLocale);
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns a new list holding one decoded Locale per locale child, in document order.
     * Duplicates are kept, and an element with no locale children gives an empty list, never null.
     */
    private static List<Locale> unmarshalSupportedLocales(Node node) {
        List<Locale> result = new ArrayList<Locale>();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    // Any child element not named locale is ignored, so stray elements inside
                    // supportedLocales neither fail nor add entries.
                    if (nodeName.equals("locale")) {
                        Locale locale = LocaleHelper.decodeLocale(readTextValue(child));

                        result.add(locale);
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Step bundles take no class attribute and are always created as ProjectStepBundle. Each step
     * child is read recursively, so a bundle may hold a tree of steps.
     */
    private static ProjectStepBundle unmarshalProjectStepBundle(Node node) {
        // result
        ProjectStepBundle result = new ProjectStepBundle();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        // setID is called even when the id attribute is absent, so the bundle receives whatever
        // getNamedItemValue returns in that case.
        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("step")) {
                        // Steps are appended through addStep in document order. The order of step
                        // elements in the XML is the order the bundle receives them.
                        result.addStep(unmarshalProjectStep(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads one step and, recursively, its nested steps. For example, <step id="a"><step
     * id="b"/><step id="c"/></step> returns step a with child steps b then c. Recursion depth
     * equals the nesting depth in the XML, so very deep nesting consumes call-stack frames one per
     * level.
     */
    private static ProjectStep unmarshalProjectStep(Node node) {
        // result
        ProjectStep result = new ProjectStep();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    // The display name is stored as plain text. It is separate from the
                    // displayText element the other readers use.
                    if (nodeName.equals("stepDisplayName")) {
                        result.setStepDisplayName(readTextValue(child));
                    }
                    else if (nodeName.equals("stepState")) {
                        // The state text must match a ProjectStep.ProjectStepState constant name
                        // exactly. Anything else throws IllegalArgumentException, which propagates
                        // out of readProject uncaught.
                        ProjectStep.ProjectStepState projectStepState =
                            ProjectStep.ProjectStepState.valueOf(readTextValue(child));

                        result.setStepState(projectStepState);
                    }
                    else if (nodeName.equals("stepVisible")) {
                        // Passes true as the second argument to decodeBoolean, unlike
                        // generateSelfExtractor, which passes false.
                        result.setStepVisible(
                            StringHelper.decodeBoolean(readTextValue(child), true));
                    }
                    else if (nodeName.equals("step")) {
                        // A nested step element inside a step recurses into this same method, and
                        // the result becomes a child rather than a sibling.
                        result.addChildStep(unmarshalProjectStep(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds the launcher configuration. The class-attribute reflection uses
     * JVMLauncherConfiguration as both default and fallback. Children set search paths, executable
     * patterns, version, type and bitness constraints, heap sizes, classpaths, options, the invoke
     * text and arguments. All values are kept as the raw strings or lists read from the XML,
     * except type and bitness, which become enums.
     */
    private static JVMLauncherConfiguration unmarshalJVMLauncherConfiguration(
        Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String className = DOMReader.getNamedItemValue(namedNodeMap, "class");

        // Here the default class matches the result type, so a missing or empty class attribute
        // always produces a JVMLauncherConfiguration.
        if ((className == null) || (className.equals(""))) {
            className = JVMLauncherConfiguration.class.getName();
        }

        // result
        JVMLauncherConfiguration result;

        // Any failure to load, construct or cast the named class drops silently to a plain
        // JVMLauncherConfiguration.
        try {
            Class<?> clazz = Class.forName(className);

            result = (JVMLauncherConfiguration)clazz.newInstance();
        }
        catch (Throwable t) {
            result = new JVMLauncherConfiguration();
        }

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    // Each list-valued setting comes from a wrapper element whose repeated
                    // children are collected by a dedicated list reader below.
                    if (nodeName.equals("jvmSearchPaths")) {
                        result.setJVMSearchPaths(unmarshalJVMSearchPaths(child));
                    }
                    else if (nodeName.equals("jvmExecutablePatterns")) {
                        result.setJVMExecutablePatterns(unmarshalJVMExecutablePatterns(child));
                    }
                    else if (nodeName.equals("jvmValidVersion")) {
                        // The version requirement stays the raw element text. It is not parsed
                        // into a Version here, so its syntax is only checked, if at all, wherever
                        // it is used later.
                        result.setJVMValidVersion(readTextValue(child));
                    }
                    else if (nodeName.equals("jvmValidType")) {
                        // Read into a local first so the text is fetched once before the enum
                        // lookup. An unrecognised name throws IllegalArgumentException from
                        // valueOf and aborts the read.
                        String validTypeString = readTextValue(child);

                        JVMLauncherConfiguration.JVMValidType validType =
                            JVMLauncherConfiguration.JVMValidType.valueOf(validTypeString);

                        result.setJVMValidType(validType);
                    }
                    else if (nodeName.equals("jvmValidBitness")) {
                        // Same exact-name rule as the type: the text must equal a JVMValidBitness
                        // constant, or valueOf throws and ends the whole read.
                        String validBitnessString = readTextValue(child);

                        JVMLauncherConfiguration.JVMValidBitness validBitness =
                            JVMLauncherConfiguration.JVMValidBitness.valueOf(validBitnessString);

                        result.setJVMValidBitness(validBitness);
                    }
                    else if (nodeName.equals("jvmMinimumHeapSize")) {
                        // Heap sizes are passed through as strings, with no unit parsing or range
                        // check in this reader. The maximum below is likewise not compared with
                        // the minimum.
                        result.setJVMMinimumHeapSize(readTextValue(child));
                    }
                    else if (nodeName.equals("jvmMaximumHeapSize")) {
                        result.setJVMMaximumHeapSize(readTextValue(child));
                    }
                    else if (nodeName.equals("jvmClasspaths")) {
                        // Classpath entries are kept as a list of separate strings, one per
                        // jvmClasspath element, rather than one joined path string.
                        result.setJVMClasspaths(unmarshalJVMClasspaths(child));
                    }
                    else if (nodeName.equals("jvmOptions")) {
                        // Options and arguments are read by separate readers, so the launcher can
                        // tell options for the JVM apart from values passed to what it invokes.
                        result.setJVMOptions(unmarshalJVMOptions(child));
                    }
                    else if (nodeName.equals("jvmInvoke")) {
                        // The invoke target is stored verbatim as text, with no validation here.
                        result.setJVMInvoke(readTextValue(child));
                    }
                    else if (nodeName.equals("jvmArguments")) {
                        // Argument order follows the element order in the XML, which matters when
                        // they are later passed on positionally.
                        result.setJVMArguments(unmarshalJVMArguments(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Collects the text of each jvmSearchPath child into a new list in document order. An element
     * with no such children yields an empty list, and other child names are skipped.
     */
    private static List<String> unmarshalJVMSearchPaths(Node node) {
        List<String> searchPaths = new ArrayList<String>();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    // Only exactly jvmSearchPath is matched; the comparison is case-sensitive,
                    // like every element-name test in this class.
                    if (nodeName.equals("jvmSearchPath")) {
                        searchPaths.add(readTextValue(child));
                    }

                    break;
                }
            }
        }

        return searchPaths;
    }

    /**
     * Same collection pattern for jvmExecutablePattern children. Duplicates are kept, and the
     * pattern text is not compiled or checked here.
     */
    private static List<String> unmarshalJVMExecutablePatterns(Node node) {
        List<String> executablePatterns = new ArrayList<String>();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("jvmExecutablePattern")) {
                        executablePatterns.add(readTextValue(child));
                    }

                    break;
                }
            }
        }

        return executablePatterns;
    }

    /**
     * Gathers jvmClasspath children into a list in document order, returning an empty list when
     * there are none.
     */
    private static List<String> unmarshalJVMClasspaths(Node node) {
        List<String> classPaths = new ArrayList<String>();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("jvmClasspath")) {
                        classPaths.add(readTextValue(child));
                    }

                    break;
                }
            }
        }

        return classPaths;
    }

    /**
     * Gathers jvmOption children in document order. The strings are stored unsplit, so an option
     * containing spaces stays a single entry.
     */
    private static List<String> unmarshalJVMOptions(Node node) {
        List<String> options = new ArrayList<String>();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("jvmOption")) {
                        options.add(readTextValue(child));
                    }

                    break;
                }
            }
        }

        return options;
    }

    /**
     * Gathers jvmArgument children. Their order is preserved because each one is appended in the
     * loop order of the NodeList.
     */
    private static List<String> unmarshalJVMArguments(Node node) {
        List<String> arguments = new ArrayList<String>();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("jvmArgument")) {
                        arguments.add(readTextValue(child));
                    }

                    break;
                }
            }
        }

        return arguments;
    }

    /**
     * Builds one product. It reads the class attribute with a fallback to ProjectProduct, then
     * reads display text, comment, at most one effective update (service pack, patch or hotfix),
     * an expression bundle, component and feature bundles, and any number of sections.
     */
    private static ProjectProduct unmarshalProjectProduct(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        // Both attributes are read up front; the id is applied only after the object exists.
        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String className = DOMReader.getNamedItemValue(namedNodeMap, "class");

        if ((className == null) || (className.equals(""))) {
            className = Project.class.getName();
        }

        // result
        ProjectProduct result;

        try {
            Class<?> clazz = Class.forName(className);

            // Any Throwable while loading, constructing or casting ends in the catch, which makes
            // a plain ProjectProduct, so the product always gets built.
            result = (ProjectProduct)clazz.newInstance();
        }
        catch (Throwable t) {
            result = new ProjectProduct();
        }

        // Runs on every path, so the product keeps its id even after a fallback.
        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("servicePack")) {
                        // Service pack, patch and hotfix all go through the same setProjectUpdate
                        // call. If more than one appears, for example a patch followed by a
                        // hotfix, the hotfix is the value passed last.
                        result.setProjectUpdate(unmarshalProjectServicePack(child));
                    }
                    else if (nodeName.equals("patch")) {
                        result.setProjectUpdate(unmarshalProjectPatch(child));
                    }
                    else if (nodeName.equals("hotfix")) {
                        result.setProjectUpdate(unmarshalProjectHotfix(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        // The product's expression bundle is read with the same shared reader as
                        // every other level.
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(
                                child));
                    }
                    else if (nodeName.equals("componentBundle")) {
                        // Component and feature bundles are each set once per occurrence. Features
                        // refer to components only by id, through componentReference elements, and
                        // this reader does not check that those ids exist.
                        result.setProjectComponentBundle(
                            unmarshalProjectComponentBundle(child));
                    }
                    else if (nodeName.equals("featureBundle")) {
                        result.setProjectFeatureBundle(
                            unmarshalProjectFeatureBundle(child));
                    }
                    else if (nodeName.equals("section")) {
                        // Sections are appended in document order, and each may hold sequences,
                        // tasks, panels and console panels.
                        result.add(unmarshalProjectSection(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds a service pack, always as ProjectServicePack, since no class attribute is read.
     * Besides its own id and texts, it accepts obsoleted, required and incompatible references of
     * all three update kinds: service pack, patch and hotfix.
     */
    private static ProjectServicePack unmarshalProjectServicePack(Node node) {
        // result
        ProjectServicePack result = new ProjectServicePack();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("servicePackID")) {
                        result.setServicePackID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }
                    else if (nodeName.equals("obsoletedProjectServicePack")) {
                        // The three obsoleted kinds all feed addObsoletedProjectUpdate, so the
                        // pack keeps a single mixed list in document order.
                        result.addObsoletedProjectUpdate(
                            unmarshalObsoletedProjectServicePack(child));
                    }
                    else if (nodeName.equals("obsoletedProjectPatch")) {
                        result.addObsoletedProjectUpdate(
                            unmarshalObsoletedProjectPatch(child));
                    }
                    else if (nodeName.equals("obsoletedProjectHotfix")) {
                        result.addObsoletedProjectUpdate(
                            unmarshalObsoletedProjectHotfix(child));
                    }
                    else if (nodeName.equals("requiredProjectServicePack")) {
                        // Required references of every kind go through addRequiredProjectUpdate,
                        // in the order they appear.
                        result.addRequiredProjectUpdate(
                            unmarshalRequiredProjectServicePack(child));
                    }
                    else if (nodeName.equals("requiredProjectPatch")) {
                        result.addRequiredProjectUpdate(
                            unmarshalRequiredProjectPatch(child));
                    }
                    else if (nodeName.equals("requiredProjectHotfix")) {
                        result.addRequiredProjectUpdate(
                            unmarshalRequiredProjectHotfix(child));
                    }
                    else if (nodeName.equals("incompatibleProjectServicePack")) {
                        // Incompatible references likewise share addIncompatibleProjectUpdate,
                        // whichever update kind they name.
                        result.addIncompatibleProjectUpdate(
                            unmarshalIncompatibleProjectServicePack(child));
                    }
                    else if (nodeName.equals("incompatibleProjectPatch")) {
                        result.addIncompatibleProjectUpdate(
                            unmarshalIncompatibleProjectPatch(child));
                    }
                    else if (nodeName.equals("incompatibleProjectHotfix")) {
                        result.addIncompatibleProjectUpdate(
                            unmarshalIncompatibleProjectHotfix(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds a patch. It accepts obsoleted, required and incompatible references only of patch and
     * hotfix kind. An obsoletedProjectServicePack or other service-pack-kind element inside a
     * patch matches no branch and is dropped without error.
     */
    private static ProjectPatch unmarshalProjectPatch(Node node) {
        // result
        ProjectPatch result = new ProjectPatch();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("patchID")) {
                        result.setPatchID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }
                    else if (nodeName.equals("obsoletedProjectPatch")) {
                        // Patch and hotfix references share the same list per relation, kept in
                        // document order.
                        result.addObsoletedProjectUpdate(
                            unmarshalObsoletedProjectPatch(child));
                    }
                    else if (nodeName.equals("obsoletedProjectHotfix")) {
                        result.addObsoletedProjectUpdate(
                            unmarshalObsoletedProjectHotfix(child));
                    }
                    else if (nodeName.equals("requiredProjectPatch")) {
                        result.addRequiredProjectUpdate(
                            unmarshalRequiredProjectPatch(child));
                    }
                    else if (nodeName.equals("requiredProjectHotfix")) {
                        result.addRequiredProjectUpdate(
                            unmarshalRequiredProjectHotfix(child));
                    }
                    else if (nodeName.equals("incompatibleProjectPatch")) {
                        result.addIncompatibleProjectUpdate(
                            unmarshalIncompatibleProjectPatch(child));
                    }
                    else if (nodeName.equals("incompatibleProjectHotfix")) {
                        result.addIncompatibleProjectUpdate(
                            unmarshalIncompatibleProjectHotfix(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds a hotfix. It accepts only hotfix-kind references for the obsoleted, required and
     * incompatible relations; patch or service-pack references nested here are ignored.
     */
    private static ProjectHotfix unmarshalProjectHotfix(Node node) {
        // result
        ProjectHotfix result = new ProjectHotfix();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("hotfixID")) {
                        result.setHotfixID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }
                    else if (nodeName.equals("obsoletedProjectHotfix")) {
                        result.addObsoletedProjectUpdate(
                            unmarshalObsoletedProjectHotfix(child));
                    }
                    else if (nodeName.equals("requiredProjectHotfix")) {
                        result.addRequiredProjectUpdate(
                            unmarshalRequiredProjectHotfix(child));
                    }
                    else if (nodeName.equals("incompatibleProjectHotfix")) {
                        result.addIncompatibleProjectUpdate(
                            unmarshalIncompatibleProjectHotfix(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Leaf reader for an obsoleted service-pack reference. It reads the id attribute plus
     * servicePackID, displayText, comment and expressionPropertyBundle, and has no nested
     * references. The required and incompatible service-pack readers below accept the same
     * children.
     */
    private static ObsoletedProjectServicePack unmarshalObsoletedProjectServicePack(
        Node node) {
        // result
        ObsoletedProjectServicePack result = new ObsoletedProjectServicePack();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("servicePackID")) {
                        result.setServicePackID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Same shape as the obsoleted service-pack reader, with patchID as the identifying text
     * element instead of servicePackID.
     */
    private static ObsoletedProjectPatch unmarshalObsoletedProjectPatch(Node node) {
        // result
        ObsoletedProjectPatch result = new ObsoletedProjectPatch();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("patchID")) {
                        result.setPatchID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Same shape again, identified by hotfixID. A hotfix reference that lacks hotfixID is still
     * built, just without that setter being called.
     */
    private static ObsoletedProjectHotfix unmarshalObsoletedProjectHotfix(
        Node node) {
        // result
        ObsoletedProjectHotfix result = new ObsoletedProjectHotfix();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("hotfixID")) {
                        result.setHotfixID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Required service-pack reference: the same four children and id handling as the obsoleted
     * variant, only a different result type.
     */
    private static RequiredProjectServicePack unmarshalRequiredProjectServicePack(
        Node node) {
        // result
        RequiredProjectServicePack result = new RequiredProjectServicePack();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("servicePackID")) {
                        result.setServicePackID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Required patch reference, read exactly like the other patch references, with patchID,
     * display text, comment and expression bundle.
     */
    private static RequiredProjectPatch unmarshalRequiredProjectPatch(Node node) {
        // result
        RequiredProjectPatch result = new RequiredProjectPatch();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("patchID")) {
                        result.setPatchID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Required hotfix reference, with hotfixID plus the common display text, comment and
     * expression bundle.
     */
    private static RequiredProjectHotfix unmarshalRequiredProjectHotfix(Node node) {
        // result
        RequiredProjectHotfix result = new RequiredProjectHotfix();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("hotfixID")) {
                        result.setHotfixID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Incompatible service-pack reference. Its reading matches the obsoleted and required
     * variants; only the resulting type differs.
     */
    private static IncompatibleProjectServicePack unmarshalIncompatibleProjectServicePack(
        Node node) {
        // result
        IncompatibleProjectServicePack result = new IncompatibleProjectServicePack();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("servicePackID")) {
                        result.setServicePackID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Incompatible patch reference, read through the patchID, displayText, comment and
     * expressionPropertyBundle children.
     */
    private static IncompatibleProjectPatch unmarshalIncompatibleProjectPatch(
        Node node) {
        // result
        IncompatibleProjectPatch result = new IncompatibleProjectPatch();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("patchID")) {
                        result.setPatchID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Incompatible hotfix reference, read through hotfixID and the same three common children.
     */
    private static IncompatibleProjectHotfix unmarshalIncompatibleProjectHotfix(
        Node node) {
        // result
        IncompatibleProjectHotfix result = new IncompatibleProjectHotfix();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("hotfixID")) {
                        result.setHotfixID(readTextValue(child));
                    }
                    else if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads no attributes, so the bundle is identified only by its position in the product. Each
     * component child becomes one entry, added in document order.
     */
    private static ProjectComponentBundle unmarshalProjectComponentBundle(
        Node node) {
        // result
        ProjectComponentBundle result = new ProjectComponentBundle();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("component")) {
                        // The component is fully read, including its media references and
                        // condition, before it is added to the bundle.
                        ProjectComponent projectComponent =
                            unmarshalProjectComponent(child);

                        result.addProjectComponent(projectComponent);
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds one component: an optional version, a target location, any number of media resource
     * references and at most one effective condition. It always creates a plain ProjectComponent,
     * since no class attribute is read.
     */
    private static ProjectComponent unmarshalProjectComponent(Node node) {
        // result
        ProjectComponent result = new ProjectComponent();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        // Unlike the bundle and update readers, setID is skipped when getNamedItemValue returns
        // null, so the component keeps whatever id its constructor gave it.
        if (id != null) {
            result.setID(id);
        }

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    // The version is parsed with the inherited unmarshalVersion, the same reader
                    // the project's modelVersion uses.
                    if (nodeName.equals("version")) {
                        Version version = unmarshalVersion(child);

                        result.setVersion(version);
                    }
                    else if (nodeName.equals("targetLocation")) {
                        // The target location is raw text. Any expressions or placeholders in it
                        // are not resolved here.
                        result.setTargetLocation(readTextValue(child));
                    }
                    else if (nodeName.equals("mediaResourceReference")) {
                        // Media references are added one per element, so a component can draw on
                        // several resources, listed in document order.
                        MediaResourceReference mediaResourceReference =
                            unmarshalMediaResourceReference(child);

                        result.addMediaResourceReference(mediaResourceReference);
                    }
                    else if (nodeName.equals("condition")) {
                        // A condition element is read with the full condition reader, including
                        // nested conditions. A second condition element calls the setter again.
                        result.setProjectCondition(unmarshalProjectCondition(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * A media reference carries only its id attribute; any child elements are not read. The null
     * check keeps the constructor's id when the attribute is missing.
     */
    private static MediaResourceReference unmarshalMediaResourceReference(Node node) {
        // result
        MediaResourceReference result = new MediaResourceReference();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        // The id here is the link to the media resource. This reader does not check that the id
        // exists anywhere else in the document.
        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        if (id != null) {
            result.setID(id);
        }

        return result;
    }

    /**
     * Like the component bundle, it reads no attributes and collects one ProjectFeature per
     * feature child, in document order.
     */
    private static ProjectFeatureBundle unmarshalProjectFeatureBundle(Node node) {
        // result
        ProjectFeatureBundle result = new ProjectFeatureBundle();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("feature")) {
                        ProjectFeature projectFeature = unmarshalProjectFeature(child);

                        result.addProjectFeature(projectFeature);
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds one feature from its id attribute and its componentReference children. A feature has
     * no components of its own, only references to them by id.
     */
    private static ProjectFeature unmarshalProjectFeature(Node node) {
        // result
        ProjectFeature result = new ProjectFeature();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        // setID is called only for a non-null value, matching the component and reference readers.
        if (id != null) {
            result.setID(id);
        }

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    // Each reference is appended in document order, and the same component id may
                    // appear more than once.
                    if (nodeName.equals("componentReference")) {
                        ProjectComponentReference projectComponentReference =
                            unmarshalProjectComponentReference(child);

                        result.addProjectComponentReference(projectComponentReference);
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads only the id attribute of a component reference; nested elements are ignored.
     */
    private static ProjectComponentReference unmarshalProjectComponentReference(
        Node node) {
        // result
        ProjectComponentReference result = new ProjectComponentReference();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        if (id != null) {
            result.setID(id);
        }

        return result;
    }

    /**
     * Builds a section through the class-attribute reflection with a ProjectSection fallback. It
     * gathers display text, comment, an expression bundle and, in document order, any mix of
     * sequences, tasks, panels and console panels.
     */
    private static ProjectSection unmarshalProjectSection(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String className = DOMReader.getNamedItemValue(namedNodeMap, "class");

        // A missing or empty class attribute still goes through the reflection step, and the catch
        // below produces a ProjectSection whenever loading, construction or the cast fails.
        if ((className == null) || (className.equals(""))) {
            className = Project.class.getName();
        }

        // result
        ProjectSection result;

        try {
            Class<?> clazz = Class.forName(className);

            result = (ProjectSection)clazz.newInstance();
        }
        catch (Throwable t) {
            result = new ProjectSection();
        }

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }
                    else if (nodeName.equals("sequence")) {
                        // All four child kinds go through add, so the order of add calls matches
                        // the order of sequence, task, panel and consolePanel elements as they
                        // appear interleaved in the XML.
                        result.add(unmarshalProjectSequence(child));
                    }
                    else if (nodeName.equals("task")) {
                        result.add(unmarshalProjectTask(child));
                    }
                    else if (nodeName.equals("panel")) {
                        result.add(unmarshalProjectPanel(child));
                    }
                    else if (nodeName.equals("consolePanel")) {
                        result.add(unmarshalProjectConsolePanel(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds a sequence. It has the same class-attribute handling as sections, plus a step update
     * bundle and a condition, and it holds any interleaving of nested sequences, tasks, panels and
     * console panels.
     */
    private static ProjectSequence unmarshalProjectSequence(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String className = DOMReader.getNamedItemValue(namedNodeMap, "class");

        if ((className == null) || (className.equals(""))) {
            className = Project.class.getName();
        }

        // result
        ProjectSequence result;

        try {
            Class<?> clazz = Class.forName(className);

            result = (ProjectSequence)clazz.newInstance();
        }
        catch (Throwable t) {
            result = new ProjectSequence();
        }

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }
                    else if (nodeName.equals("stepUpdateBundle")) {
                        // The step update bundle is read with its own condition and updates; see
                        // unmarshalProjectStepUpdateBundle.
                        result.setStepUpdateBundle(
                            unmarshalProjectStepUpdateBundle(child));
                    }
                    else if (nodeName.equals("condition")) {
                        // Sets the sequence's condition. The condition reader recurses for any
                        // nested condition elements.
                        result.setProjectCondition(unmarshalProjectCondition(child));
                    }
                    else if (nodeName.equals("sequence")) {
                        // A sequence inside a sequence recurses into this method. For example,
                        // sequence A holding sequence B holding a task gives A, with child B, with
                        // child task.
                        result.add(unmarshalProjectSequence(child));
                    }
                    else if (nodeName.equals("task")) {
                        result.add(unmarshalProjectTask(child));
                    }
                    else if (nodeName.equals("panel")) {
                        result.add(unmarshalProjectPanel(child));
                    }
                    else if (nodeName.equals("consolePanel")) {
                        result.add(unmarshalProjectConsolePanel(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds a task. Besides id and the class attribute, it reads a delegate attribute and child
     * elements for texts, expression and property bundles, a progress renderer, a step update
     * bundle and a condition.
     */
    private static ProjectTask unmarshalProjectTask(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String className = DOMReader.getNamedItemValue(namedNodeMap, "class");

        if ((className == null) || (className.equals(""))) {
            className = Project.class.getName();
        }

        // result
        ProjectTask result;

        try {
            Class<?> clazz = Class.forName(className);

            result = (ProjectTask)clazz.newInstance();
        }
        catch (Throwable t) {
            result = new ProjectTask();
        }

        // The delegate is read after the object exists and stored as a plain string; it is not
        // loaded or checked here.
        String delegate = DOMReader.getNamedItemValue(namedNodeMap, "delegate");

        result.setID(id);
        result.setDelegate(delegate);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }
                    else if (nodeName.equals("propertyBundle")) {
                        // A plain property bundle, unlike an expression bundle: its values are
                        // strings rather than parsed expressions.
                        result.setPropertyBundle(unmarshalPropertyBundle(child));
                    }
                    else if (nodeName.equals("progressRenderer")) {
                        // The progress renderer is always a ProjectProgressRenderer with its own
                        // delegate and name/value parameters.
                        result.setProgressRenderer(
                            unmarshalProjectProgressRenderer(child));
                    }
                    else if (nodeName.equals("stepUpdateBundle")) {
                        result.setStepUpdateBundle(
                            unmarshalProjectStepUpdateBundle(child));
                    }
                    else if (nodeName.equals("condition")) {
                        result.setProjectCondition(unmarshalProjectCondition(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds a panel in the same way as a task, but without a progress renderer. The class
     * attribute, delegate, texts, bundles, step update bundle and condition are all handled
     * identically.
     */
    private static ProjectPanel unmarshalProjectPanel(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String className = DOMReader.getNamedItemValue(namedNodeMap, "class");

        if ((className == null) || (className.equals(""))) {
            className = Project.class.getName();
        }

        // result
        ProjectPanel result;

        try {
            Class<?> clazz = Class.forName(className);

            result = (ProjectPanel)clazz.newInstance();
        }
        catch (Throwable t) {
            result = new ProjectPanel();
        }

        // The delegate string is taken from the attribute as is and stored on the panel after
        // instantiation.
        String delegate = DOMReader.getNamedItemValue(namedNodeMap, "delegate");

        result.setID(id);
        result.setDelegate(delegate);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }
                    else if (nodeName.equals("propertyBundle")) {
                        result.setPropertyBundle(unmarshalPropertyBundle(child));
                    }
                    else if (nodeName.equals("stepUpdateBundle")) {
                        result.setStepUpdateBundle(unmarshalProjectStepUpdateBundle(child));
                    }
                    else if (nodeName.equals("condition")) {
                        result.setProjectCondition(unmarshalProjectCondition(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds a console panel with the same child handling as a graphical panel: texts, expression
     * and property bundles, step update bundle and condition. Only the result type differs.
     */
    private static ProjectConsolePanel unmarshalProjectConsolePanel(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String className = DOMReader.getNamedItemValue(namedNodeMap, "class");

        if ((className == null) || (className.equals(""))) {
            className = Project.class.getName();
        }

        // result
        ProjectConsolePanel result;

        try {
            Class<?> clazz = Class.forName(className);

            result = (ProjectConsolePanel)clazz.newInstance();
        }
        catch (Throwable t) {
            result = new ProjectConsolePanel();
        }

        String delegate = DOMReader.getNamedItemValue(namedNodeMap, "delegate");

        result.setID(id);
        result.setDelegate(delegate);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }
                    else if (nodeName.equals("propertyBundle")) {
                        result.setPropertyBundle(unmarshalPropertyBundle(child));
                    }
                    else if (nodeName.equals("stepUpdateBundle")) {
                        result.setStepUpdateBundle(
                            unmarshalProjectStepUpdateBundle(child));
                    }
                    else if (nodeName.equals("condition")) {
                        result.setProjectCondition(unmarshalProjectCondition(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Builds a condition tree. Attributes give class, id and delegate. Children give texts,
     * bundles, any number of name/value parameter elements and nested conditions. For example, a
     * condition holding two condition children returns one ProjectCondition with those two added,
     * each read by this same method.
     */
    private static ProjectCondition unmarshalProjectCondition(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String className = DOMReader.getNamedItemValue(namedNodeMap, "class");

        if ((className == null) || (className.equals(""))) {
            className = Project.class.getName();
        }

        // result
        ProjectCondition result;

        try {
            Class<?> clazz = Class.forName(className);

            result = (ProjectCondition)clazz.newInstance();
        }
        catch (Throwable t) {
            result = new ProjectCondition();
        }

        // The delegate string is read after instantiation and applied whichever class was
        // produced.
        String delegate = DOMReader.getNamedItemValue(namedNodeMap, "delegate");

        result.setID(id);
        result.setDelegate(delegate);

        // Parameters are collected in a local list and handed over once after the loop, rather
        // than added to the condition one by one.
        List<ConditionParameter> parameters = new ArrayList<ConditionParameter>();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("expressionPropertyBundle")) {
                        result.setExpressionPropertyBundle(
                            unmarshalExpressionPropertyBundle(child));
                    }
                    else if (nodeName.equals("propertyBundle")) {
                        result.setPropertyBundle(unmarshalPropertyBundle(child));
                    }
                    else if (nodeName.equals("parameter")) {
                        // Each parameter takes its name from the name attribute and its value from
                        // the element's own text.
                        ConditionParameter conditionParameter =
                            unmarshalConditionParameter(child);

                        parameters.add(conditionParameter);
                    }
                    else if (nodeName.equals("condition")) {
                        // Nested conditions recurse here. Depth follows the XML nesting, and each
                        // level is added to its parent in document order.
                        result.add(unmarshalProjectCondition(child));
                    }

                    break;
                }
            }
        }

        // Called unconditionally, so a condition with no parameter elements still receives a new
        // empty list rather than keeping any list from its constructor.
        result.setParameters(parameters);

        return result;
    }

    private static ConditionParameter unmarshalConditionParameter(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String name = DOMReader.getNamedItemValue(namedNodeMap, "name");

        // body
        String value = readTextValue(node);

        // Built in one step through the constructor; there is no setter-based path for condition
        // parameters in this reader.
        ConditionParameter result = new ConditionParameter(name, value);

        return result;
    }

    /**
     * Progress renderers read no class attribute and are always ProjectProgressRenderer. They take
     * id and delegate from attributes and collect parameter children like a condition does, but
     * take no condition or bundles.
     */
    private static ProjectProgressRenderer unmarshalProjectProgressRenderer(
        Node node) {
        // result
        ProjectProgressRenderer result = new ProjectProgressRenderer();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");
        String delegate = DOMReader.getNamedItemValue(namedNodeMap, "delegate");

        result.setID(id);
        result.setDelegate(delegate);

        // Local accumulation again: the list is passed to setParameters after the loop, even when
        // it ends up empty.
        List<ProjectParameter> parameters = new ArrayList<ProjectParameter>();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("parameter")) {
                        ProjectParameter projectParameter =
                            unmarshalProjectParameter(child);

                        parameters.add(projectParameter);
                    }

                    break;
                }
            }
        }

        // Set once, after every child has been visited, so the renderer sees all its parameters in
        // document order.
        result.setParameters(parameters);

        return result;
    }

    /**
     * Same name-attribute plus text-body pattern as condition parameters, but it produces a
     * ProjectParameter for progress renderers.
     */
    private static ProjectParameter unmarshalProjectParameter(Node node) {
        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String name = DOMReader.getNamedItemValue(namedNodeMap, "name");

        // body
        String value = readTextValue(node);

        // The name may be whatever getNamedItemValue returns for a missing attribute; no check is
        // made before construction.
        ProjectParameter result = new ProjectParameter(name, value);

        return result;
    }

    /**
     * Groups step updates under a shared condition. It reads the id, texts, a condition and any
     * number of stepUpdate children, added in order.
     */
    private static ProjectStepUpdateBundle unmarshalProjectStepUpdateBundle(
        Node node) {
        // result
        ProjectStepUpdateBundle result = new ProjectStepUpdateBundle();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("displayText")) {
                        result.setDisplayText(readTextValue(child));
                    }
                    else if (nodeName.equals("comment")) {
                        result.setComment(readTextValue(child));
                    }
                    else if (nodeName.equals("condition")) {
                        // This condition belongs to the bundle as a whole. Each individual step
                        // update may also carry its own condition.
                        result.setProjectCondition(unmarshalProjectCondition(child));
                    }
                    else if (nodeName.equals("stepUpdate")) {
                        result.addStepUpdate(unmarshalProjectStepUpdate(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads one step update: the target step's id as text, the update type as an enum, a value
     * string and an optional condition. The stepID is plain text, and this reader does not check
     * it against any step read elsewhere.
     */
    private static ProjectStepUpdate unmarshalProjectStepUpdate(Node node) {
        // result
        ProjectStepUpdate result = new ProjectStepUpdate();

        // attributes
        NamedNodeMap namedNodeMap = node.getAttributes();

        String id = DOMReader.getNamedItemValue(namedNodeMap, "id");

        result.setID(id);

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    // Links the update to a step by its id; the step itself is defined in a UI
                    // step bundle.
                    if (nodeName.equals("stepID")) {
                        result.setStepID(readTextValue(child));
                    }
                    else if (nodeName.equals("stepUpdateType")) {
                        // The type text must exactly match a ProjectStepUpdateType constant;
                        // otherwise valueOf throws IllegalArgumentException and the whole read
                        // fails.
                        ProjectStepUpdate.ProjectStepUpdateType projectStepUpdateType =
                            ProjectStepUpdate.ProjectStepUpdateType.valueOf(
                                readTextValue(child));

                        result.setStepUpdateType(projectStepUpdateType);
                    }
                    else if (nodeName.equals("stepUpdateValue")) {
                        // The value stays as raw text. How it is interpreted depends on the update
                        // type, not on this reader.
                        result.setStepUpdateValue(readTextValue(child));
                    }
                    else if (nodeName.equals("condition")) {
                        // A per-update condition, read by the same recursive condition reader as
                        // everywhere else.
                        result.setProjectCondition(unmarshalProjectCondition(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Collects property children into a new PropertyBundle by calling setProperty once per
     * element. Whether a repeated name replaces an earlier entry is up to PropertyBundle.
     */
    private static PropertyBundle unmarshalPropertyBundle(Node node) {
        PropertyBundle result = new PropertyBundle();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("property")) {
                        // Each property is fully read into a name/value pair before it is passed
                        // to the bundle.
                        result.setProperty(unmarshalProperty(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads name and value from child elements, not attributes. A missing child leaves that field
     * null. A repeated child overwrites the local variable, so for
     * <name>x</name><name>y</name><value>1</value> the result is Property("y", "1").
     */
    private static Property unmarshalProperty(Node node) {
        // children
        NodeList children = node.getChildNodes();

        // Start as null so that a property without a name or value element still gets constructed,
        // carrying null in that position.
        String name = null;
        String value = null;

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("name")) {
                        // Plain text for both name and value; the value is not parsed as an
                        // expression, unlike in unmarshalExpressionProperty.
                        name = readTextValue(child);
                    }
                    else if (nodeName.equals("value")) {
                        value = readTextValue(child);
                    }

                    break;
                }
            }
        }

        // Constructed after the loop, so the last name and value elements seen are the ones used.
        Property result = new Property(name, value);

        return result;
    }

    /**
     * Same structure as the plain property bundle, but each entry is an ExpressionProperty whose
     * value is a parsed expression.
     */
    private static ExpressionPropertyBundle unmarshalExpressionPropertyBundle(
        Node node) {
        ExpressionPropertyBundle result = new ExpressionPropertyBundle();

        // children
        NodeList children = node.getChildNodes();

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("expressionProperty")) {
                        // Every expressionProperty child goes through setExpressionProperty,
                        // whatever its name; how duplicate names are stored is decided by the
                        // bundle.
                        result.setExpressionProperty(
                            unmarshalExpressionProperty(child));
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Reads a name child as text and a value child as a syntax tree, keeping only the first parsed
     * node as the expression. If parsing the value fails, the stack trace is printed, the value
     * stays as it was (null unless an earlier value element succeeded) and reading carries on.
     */
    private static ExpressionProperty unmarshalExpressionProperty(Node node) {
        // children
        NodeList children = node.getChildNodes();

        // Both start null, so a property missing either child is still built, carrying null in
        // that position.
        String name = null;
        Expression<?> value = null;

        if (children != null) {
            for (int i = 0; i < children.getLength(); i++) {
                Node child = children.item(i);
                String nodeName = child.getNodeName();

                switch (child.getNodeType()) {
                case Node.ELEMENT_NODE:
                    if (nodeName.equals("name")) {
                        name = readTextValue(child);
                    }
                    else if (nodeName.equals("value")) {
                        // Only the value parsing is guarded. A failure here skips this one
                        // property's value instead of ending readProject, unlike the enum lookups
                        // elsewhere.
                        try {
                            List<SyntaxTreeNode> syntaxTreeNodes =
                                unmarshalSyntaxTreeNodes(child);

                            // Only index 0 is used; any further nodes the value yields are
                            // dropped. An empty list throws IndexOutOfBoundsException and a first
                            // node that is not an Expression throws ClassCastException, and both
                            // reach the catch below.
                            value = (Expression<?>)syntaxTreeNodes.get(0);
                        }
                        catch (Throwable t) {
                            // The error goes only to standard error through printStackTrace, so
                            // callers get no exception and no flag saying this value failed.
                            t.printStackTrace();
                        }
                    }

                    break;
                }
            }
        }

        // Built even when the value is null, whether the value element was absent or failed to
        // parse, so the bundle may receive properties with no expression.
        ExpressionProperty result = new ExpressionProperty(name, value);

        return result;
    }
}
