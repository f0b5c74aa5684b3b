/*
 * Turns a project model into an XML document and writes it out through the inherited DOM writer. A
 * print call first creates a new DOM document, then marshalProject walks the model from the top
 * down. That walk covers the project itself, its UI and step bundles, the JVM launcher settings,
 * and each product with its update, component and feature bundles. Under each product it covers
 * sections that hold tasks, panels, console panels and nested sequences, which can carry
 * conditions, step updates and property bundles. Each marshal method builds one element subtree
 * and returns it for its caller to append, so the output order follows the call order. The only
 * state shared between calls is the inherited document_ field, which each print call replaces.
 */
package com.zaldetra.install.product.base.project.io;

import com.zaldetra.install.condition.ConditionParameter;
import com.zaldetra.install.product.base.project.IncompatibleProjectHotfix;
import com.zaldetra.install.product.base.project.IncompatibleProjectPatch;
import com.zaldetra.install.product.base.project.IncompatibleProjectServicePack;
import com.zaldetra.install.product.base.project.IncompatibleProjectUpdate;
import com.zaldetra.install.product.base.project.MediaResourceReference;
import com.zaldetra.install.product.base.project.ObsoletedProjectHotfix;
import com.zaldetra.install.product.base.project.ObsoletedProjectPatch;
import com.zaldetra.install.product.base.project.ObsoletedProjectServicePack;
import com.zaldetra.install.product.base.project.ObsoletedProjectUpdate;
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
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.RequiredProjectHotfix;
import com.zaldetra.install.product.base.project.RequiredProjectPatch;
import com.zaldetra.install.product.base.project.RequiredProjectServicePack;
import com.zaldetra.install.product.base.project.RequiredProjectUpdate;
import com.zaldetra.install.utility.StringHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.extractor.JVMLauncherConfiguration;
import com.zaldetra.install.utility.extractor.WindowsRequestedExecutionLevel;
import com.zaldetra.install.utility.language.io.AbstractProgramDOMWriter;
import com.zaldetra.install.utility.language.syntax.expression.Expression;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionProperty;
import com.zaldetra.install.utility.language.syntax.expression.ExpressionPropertyBundle;
import com.zaldetra.install.utility.localization.LocaleHelper;
import com.zaldetra.install.utility.localization.LocalizationConfigurationData;
import com.zaldetra.install.utility.property.Property;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML writer of a project.
 *
 */
public class ProjectDOMWriter extends AbstractProgramDOMWriter implements ProjectXMLConstants {

	//
	// Constructors.
	//

	/**
	 * <p>Constructs a writer to the specified file.</p>
	 *
	 * @param aFile The file.
	 *
	 * @exception java.io.IOException If the file cannot be opened.
	 */
	public ProjectDOMWriter(File aFile) throws IOException {
		// Every constructor opens its destination through the matching superclass constructor and
		// then sets the XML encoding to UTF-8. A writer therefore starts with the same encoding
		// whichever kind of target it was built for. The encoding call must follow super, because
		// Java requires the superclass constructor to run first.
		super(aFile);
		// Set the default XML encoding
	    setXMLEncoding("UTF-8");
	}

	/**
	 * <p>Constructs a writer to the specified file.</p>
	 *
	 * @param aFile The file.
	 * @param append The append flag.
	 *
	 * @exception java.io.IOException If the file cannot be opened.
	 */
	public ProjectDOMWriter(File aFile, boolean append) throws IOException {
		// The append flag goes unchanged to the superclass, which decides how existing file
		// content is treated. As in every constructor here, UTF-8 is set only after the target has
		// been opened.
		super(aFile, append);
		// Set the default XML encoding
	    setXMLEncoding("UTF-8");
	}

	/**
	 * <p>Constructs a writer to the specified file descriptor.</p>
	 *
	 * @param aFileDescriptor The file descriptor.
	 */
	public ProjectDOMWriter(FileDescriptor aFileDescriptor) {
		// This is the only constructor that declares no IOException, since it hands an already
		// open file descriptor to the superclass instead of opening a path.
		super(aFileDescriptor);
		// Set the default XML encoding
	    setXMLEncoding("UTF-8");
	}

	/**
	 * <p>Constructs a writer to the specified file name.</p>
	 *
	 * @param aFileName The file name.
	 *
	 * @exception java.io.IOException If the file cannot be opened.
	 */
	public ProjectDOMWriter(String aFileName) throws IOException {
		// This takes a path string instead of a File, and the superclass resolves and opens it.
		// The encoding is then set exactly as in the File constructor.
		super(aFileName);
		// Set the default XML encoding
	    setXMLEncoding("UTF-8");
	}

	/**
	 * <p>Constructs a writer to the specified file name.</p>
	 *
	 * @param aFileName The file name.
	 * @param append The append flag.
	 *
	 * @exception java.io.IOException If the file cannot be opened.
	 */
	public ProjectDOMWriter(String aFileName, boolean append) throws IOException {
		// This combines the file name form with the append flag; both are passed straight to the
		// superclass before UTF-8 is set.
		super(aFileName, append);
		// Set the default XML encoding
	    setXMLEncoding("UTF-8");
	}

	/**
	 * <p>Constructs a writer to the specified output stream.</p>
	 *
	 * @param anOutputStream The output stream.
	 */
	public ProjectDOMWriter(OutputStream anOutputStream) throws IOException {
		// This wraps a caller-supplied stream. The caller keeps ownership of the stream, because
		// nothing in this class closes it.
		super(anOutputStream);
		// Set the default XML encoding
	    setXMLEncoding("UTF-8");
	}

	//
	// Print methods.
	//
	/**
	 * Prints a project.
	 *
	 * @param aProject The project.
	 * @exception ParserConfigurationException If the document cannot be created.
	 */
	public void print(Project aProject)
		throws
		FactoryConfigurationError,
		ParserConfigurationException {
		// Indenting is switched on at the start of every project print, whatever the writer held
		// before. The document_ field is then replaced with a fresh document, so output from an
		// earlier call never leaks into this one. The root element is appended only after the
		// whole project subtree has been built. If creating the document throws, nothing is
		// marshalled or printed.
		setAutomaticIndenting(true);
		// Create the document.
		document_ = createNewDocument();
		// Marshal the project.
		Element projectElement = marshalProject(aProject);
		// Assemble the document.
		document_.appendChild(projectElement);
		// Print the document.
		print(document_);
	}

	/**
	 * Prints a project followed by a line separator.
	 *
	 * @param aProject The project.
	 * @exception ParserConfigurationException If the document cannot be created.
	 */
	public void println(Project aProject)
		throws
		FactoryConfigurationError,
		ParserConfigurationException {
		// The project is printed first and the inherited println() then adds the line separator
		// after the closing root tag. If print throws, no separator is written.
		print(aProject);
		println();
	}

	/**
	 * Marshal a project.
	 *
	 * @param aProject The project.
	 */
	private Element marshalProject(Project aProject) {
		// The root element holds the namespace header, the project's own settings as child
		// elements in a fixed order, and then one product element for each product child.
		Element result = createElement("project");

		// Namespace header.
		result.setAttribute("xmlns", "http://www.zaldetra.com");
		// The xmlns and xsi prefixes are set with plain setAttribute calls, so they appear in the
		// output as ordinary attributes named exactly as written.
		result.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
		// The xsi:schemaLocation value pairs a namespace URI with a schema location, separated by
		// a single space, as that attribute's format requires.
		result.setAttribute("xsi:schemaLocation", "http://www.zaldetra.com Project.xsd");

		// ID.
		String id = aProject.getID();
		// The ID is optional. A project without one gets no id attribute at all rather than an
		// empty one, and this pattern repeats in every marshal method that writes an id.
		if (id != null) {
			result.setAttribute("id", id);
		}

		// Class.
		String clazz = aProject.getClass().getName();
		// The class attribute is written unconditionally, using the runtime class rather than the
		// declared type. For example, an instance of a subclass a.b.CustomProject records
		// "a.b.CustomProject", not the Project class name.
		result.setAttribute("class", clazz);

		// Model version.
		Version modelVersion = aProject.getModelVersion();
		// The model version goes through the inherited marshalVersion under the element name
		// modelVersion. Components use the same helper under the name "version".
		if (modelVersion != null) {
			result.appendChild(marshalVersion("modelVersion", modelVersion));
		}
		// Display text.
		String displayText = aProject.getDisplayText();
		if (displayText != null) {
			// Display text and comment become child elements rather than attributes, through the
			// inherited encodeTextValue, so their text travels as element content.
			Element child = encodeTextValue("displayText", displayText);
			result.appendChild(child);
		}
		// Comment.
		String comment = aProject.getComment();
		if (comment != null) {
			Element child = encodeTextValue("comment", comment);
			result.appendChild(child);
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProject.getExpressionPropertyBundle();
		// The expression property bundle is emitted whenever it is non-null, even if it is empty.
		// Task, panel and condition property bundles, by contrast, are skipped when empty.
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Project UI.
		ProjectUI projectUI = aProject.getProjectUI();
		// The UI subtree comes before the JVM launcher settings. Anything that reads this document
		// in order sees that sequence.
		if (projectUI != null) {
			result.appendChild(marshalProjectUI(projectUI));
		}

		// JVM Launcher configuration.
		JVMLauncherConfiguration jvmLauncherConfiguration = aProject.getJVMLauncherConfiguration();
		// The JVM launcher block is optional. After it, the generateSelfExtractor flag is written
		// unconditionally, because it is a primitive boolean encoded with
		// StringHelper.encodeBoolean.
		if (jvmLauncherConfiguration != null) {
			result.appendChild(marshalJVMLauncherConfiguration(jvmLauncherConfiguration));
		}

		// Generate Self Extractor
		result.appendChild(encodeTextValue("generateSelfExtractor", StringHelper.encodeBoolean(aProject.getGenerateSelfExtractor())));

		// Windows Requested Execution Level
		WindowsRequestedExecutionLevel level = aProject.getWindowsRequestedExecutionLevel();
		// The execution level uses name(), so the declared constant identifier is written even if
		// the enum overrides toString. A null level leaves out the element.
		if (level != null) {
			result.appendChild(encodeTextValue("windowsRequestedExecutionLevel", level.name()));
		}			

		// Project product - recursively process the children.
		Enumeration<SimpleTreeNode> projectEnum = aProject.children();
		// Only direct children that are ProjectProduct instances are written. Null nodes and any
		// other node type are skipped without a trace, and products appear in enumeration order,
		// after all of the project's own settings.
		while (projectEnum.hasMoreElements()) {
			SimpleTreeNode node = projectEnum.nextElement();
			if (node != null) {
				if (node instanceof ProjectProduct) {
					ProjectProduct product = (ProjectProduct) node;
					result.appendChild(marshalProjectProduct(product));
				}
			}
		}
		// The caller appends this root to the document; nothing here attaches it.
		return result;
	}

	/**
	 * Marshal a project ui.
	 *
	 * @param aProjectUI The project ui.
	 */
	private Element marshalProjectUI(ProjectUI aProjectUI) {
		// The UI element carries an id and class like the project, followed by display text,
		// comment, localization data, expressions and step bundles, in that order.
		Element result = createElement("ui");
		// ID.
		String id = aProjectUI.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Class.
		String clazz = aProjectUI.getClass().getName();
		// As for the project, the runtime class name is recorded unconditionally.
		result.setAttribute("class", clazz);
		// Display text.
		String displayText = aProjectUI.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectUI.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Localization configuration data
		LocalizationConfigurationData localizationConfigurationData = aProjectUI.getLocalizationConfigurationData();
		// Localization data comes before the expression properties, so both sit ahead of the step
		// bundles in the output.
		if (localizationConfigurationData != null) {
			result.appendChild(marshalLocalizationConfigurationData(localizationConfigurationData));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectUI.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Step bundles.
		List<ProjectStepBundle> stepBundles = aProjectUI.getStepBundles();
		// Step bundles are appended directly under ui with no wrapper element. A null list and an
		// empty list both produce no stepBundle children.
		if (stepBundles != null) {
			for (ProjectStepBundle stepBundle : stepBundles) {
				result.appendChild(marshalProjectStepBundle(stepBundle));
			}
		}
		return result;
	}

	/**
	 * Marshal the localization configuration data.
	 *
	 * @param aLocalizationConfigurationData The localization configuration data.
	 */
	private Element marshalLocalizationConfigurationData(LocalizationConfigurationData aLocalizationConfigurationData) {
		// The supportedLocales wrapper is written whenever the list is non-null, even when it is
		// empty. The default locale follows it as a separate text element.
		Element result = createElement("localizationConfigurationData");
		List<Locale> supportedLocales = aLocalizationConfigurationData.getSupportedLocales();

		if (supportedLocales != null) {
			result.appendChild(marshalSupportedLocales(supportedLocales));
		}

		Locale defaultLocale = aLocalizationConfigurationData.getDefaultLocale();
		if (defaultLocale != null) {
			// LocaleHelper.encodeLocale turns the Locale into its string form, and the same
			// conversion is used for each supported locale, so both encode alike.
			String encodedDefaultLocale = LocaleHelper.encodeLocale(defaultLocale);
			result.appendChild(encodeTextValue("defaultLocale", encodedDefaultLocale));
		}

		return result;
	}

	/**
	 * Marshal the supported locales.
	 *
	 * @param aSupportedLocales The supported locales.
	 */
	private Element marshalSupportedLocales(List<Locale> aSupportedLocales) {
		// Each non-null locale becomes one locale child, in list order. Null entries are dropped,
		// so a list of [en, null, fr] yields two children.
		Element result = createElement("supportedLocales");
		Iterator<Locale> iter = aSupportedLocales.iterator();

		if (iter != null) {
			while (iter.hasNext()) {
				Locale current = iter.next();
				if (current != null) {
					String encodedLocale = LocaleHelper.encodeLocale(current);
					result.appendChild(encodeTextValue("locale", encodedLocale));
				}
			}
		}

		return result;
	}

	/**
	 * Marshal a project step bundle.
	 *
	 * @param aProjectStepBundle The project step bundle.
	 */
	private Element marshalProjectStepBundle(ProjectStepBundle aProjectStepBundle) {
		// Unlike ui and project, a step bundle gets no class attribute. Only its id, display text,
		// comment and steps are written.
		Element result = createElement("stepBundle");
		// ID.
		String id = aProjectStepBundle.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Display text.
		String displayText = aProjectStepBundle.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectStepBundle.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Steps.
		List<ProjectStep> steps = aProjectStepBundle.getSteps();
		// Steps are appended in list order, directly under stepBundle; each one may expand into a
		// nested step tree.
		if (steps != null) {
			for (ProjectStep step : steps) {
				result.appendChild(marshalProjectStep(step));
			}
		}
		return result;
	}

	/**
	 * Marshal a project step.
	 *
	 * @param aProjectStep The project step.
	 */
	private Element marshalProjectStep(ProjectStep aProjectStep) {
		// A step has an id attribute, then a display name, a state, a visibility flag and any
		// child steps.
		Element result = createElement("step");
		// ID.
		String id = aProjectStep.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Step display name.
		String stepDisplayName = aProjectStep.getStepDisplayName();
		if (stepDisplayName != null) {
			result.appendChild(encodeTextValue("stepDisplayName", stepDisplayName));
		}
		// Step state.
		ProjectStep.ProjectStepState stepState = aProjectStep.getStepState();
		if (stepState != null) {
			// The state is written with name(), the declared enum identifier. After it, the
			// visibility flag is always emitted as an encoded boolean, even when the other fields
			// are absent.
			result.appendChild(encodeTextValue("stepState", stepState.name()));
		}
		// Step visible.
		result.appendChild(encodeTextValue("stepVisible", StringHelper.encodeBoolean(aProjectStep.getStepVisible())));
		// Child Steps.
		List<ProjectStep> childSteps = aProjectStep.getChildSteps();
		// Child steps recurse into this same method, so the XML nesting mirrors the step
		// hierarchy, and the recursion depth equals the depth of that hierarchy.
		if (childSteps != null) {
			for (ProjectStep childStep : childSteps) {
				result.appendChild(marshalProjectStep(childStep));
			}
		}
		return result;
	}

	/**
	 * Marshal the JVM Launcher configuration.
	 *
	 * @param aJVMLauncherConfiguration The JVM launcher configuration.
	 */
	private Node marshalJVMLauncherConfiguration(JVMLauncherConfiguration aJVMLauncherConfiguration) {
		// Every JVM setting is optional. List settings get a wrapper element holding one child per
		// entry, and single values become plain text elements, in the order written below.
		Element result = createElement("jvmLauncherConfiguration");
		// ID.
		String id = aJVMLauncherConfiguration.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Class.
		String clazz = aJVMLauncherConfiguration.getClass().getName();
		// The runtime class name is recorded here as it is for the project and the UI.
		result.setAttribute("class", clazz);

		// JVM Search Paths.
		List<String> jvmSearchPaths = aJVMLauncherConfiguration.getJVMSearchPaths();
		if (jvmSearchPaths != null) {
			// Search paths and executable patterns come first, each list under its own wrapper
			// element.
			result.appendChild(marshalJVMSearchPaths(jvmSearchPaths));
		}
		// JVM Executable Patterns.
		List<String> jvmExecutablePatterns = aJVMLauncherConfiguration.getJVMExecutablePatterns();
		if (jvmExecutablePatterns != null) {
			result.appendChild(marshalJVMExecutablePatterns(jvmExecutablePatterns));
		}

		// JVM Valid Version.
		String jvmValidVersion = aJVMLauncherConfiguration.getJVMValidVersion();
		if (jvmValidVersion != null) {
			result.appendChild(encodeTextValue("jvmValidVersion", jvmValidVersion));
		}
		// JVM Valid Type.
		JVMLauncherConfiguration.JVMValidType jvmValidType = aJVMLauncherConfiguration.getJVMValidType();
		if (jvmValidType != null) {
			// Valid type and bitness are written with toString(), while the step state and
			// execution level use name(). The two give the same text unless the enum overrides
			// toString.
			result.appendChild(encodeTextValue("jvmValidType", jvmValidType.toString()));
		}
		// JVM Valid Bitness.
		JVMLauncherConfiguration.JVMValidBitness jvmValidBitness = aJVMLauncherConfiguration.getJVMValidBitness();
		if (jvmValidBitness != null) {
			result.appendChild(encodeTextValue("jvmValidBitness", jvmValidBitness.toString()));
		}

		// JVM Minimum Heap Size.
		String jvmMinimumHeapSize = aJVMLauncherConfiguration.getJVMMinimumHeapSize();
		if (jvmMinimumHeapSize != null) {
			// Heap sizes are stored as strings and copied as they are, without any parsing or
			// validation here.
			result.appendChild(encodeTextValue("jvmMinimumHeapSize", jvmMinimumHeapSize));
		}
		// JVM Maximum Heap Size.
		String jvmMaximumHeapSize = aJVMLauncherConfiguration.getJVMMaximumHeapSize();
		if (jvmMaximumHeapSize != null) {
			result.appendChild(encodeTextValue("jvmMaximumHeapSize", jvmMaximumHeapSize));
		}

		// JVM Classpaths.
		List<String> jvmClasspaths = aJVMLauncherConfiguration.getJVMClasspaths();
		if (jvmClasspaths != null) {
			// Classpaths and options follow the heap sizes, then the invoke string and finally the
			// arguments. The argument list is the last child of the launcher element.
			result.appendChild(marshalJVMClasspaths(jvmClasspaths));
		}
		// JVM Options.
		List<String> jvmOptions = aJVMLauncherConfiguration.getJVMOptions();
		if (jvmOptions != null) {
			result.appendChild(marshalJVMOptions(jvmOptions));
		}
		// JVM Invoke.
		String jvmInvoke = aJVMLauncherConfiguration.getJVMInvoke();
		if (jvmInvoke != null) {
			result.appendChild(encodeTextValue("jvmInvoke", jvmInvoke));
		}
		// JVM Arguments.
		List<String> jvmArguments = aJVMLauncherConfiguration.getJVMArguments();
		if (jvmArguments != null) {
			result.appendChild(marshalJVMArguments(jvmArguments));
		}
		return result;
	}

	/**
	 * Marshal the JVM Launcher JVM search paths.
	 *
	 * @param jvmSearchPaths The JVM search paths.
	 */
	private Element marshalJVMSearchPaths(List<String> jvmSearchPaths) {
		// Each path becomes its own jvmSearchPath child in list order. An empty list yields an
		// empty jvmSearchPaths element.
		Element result = createElement("jvmSearchPaths");
		if (jvmSearchPaths != null) {
			for (String jvmSearchPath : jvmSearchPaths) {
				result.appendChild(encodeTextValue("jvmSearchPath", jvmSearchPath));
			}
		}
		return result;
	}

	/**
	 * Marshal the JVM Launcher JVM executable patterns.
	 *
	 * @param jvmExecutablePatterns The JVM executable patterns.
	 */

	private Element marshalJVMExecutablePatterns(List<String> jvmExecutablePatterns) {
		// This follows the same wrapper-plus-children shape as the search paths, with
		// jvmExecutablePattern children in list order.
		Element result = createElement("jvmExecutablePatterns");
		if (jvmExecutablePatterns != null) {
			for (String jvmExecutablePattern : jvmExecutablePatterns) {
				result.appendChild(encodeTextValue("jvmExecutablePattern", jvmExecutablePattern));
			}
		}
		return result;
	}

	/**
	 * Marshal the JVM Launcher classpaths.
	 *
	 * @param jvmClasspaths The JVM classpaths.
	 */
	private Element marshalJVMClasspaths(List<String> jvmClasspaths) {
		// Classpath entries are written one per jvmClasspath child, keeping their list order.
		Element result = createElement("jvmClasspaths");
		if (jvmClasspaths != null) {
			for (String jvmClasspath : jvmClasspaths) {
				result.appendChild(encodeTextValue("jvmClasspath", jvmClasspath));
			}
		}
		return result;
	}

	/**
	 * Marshal the JVM Launcher JVM options.
	 *
	 * @param jvmOptions The JVM options.
	 */
	private Element marshalJVMOptions(List<String> jvmOptions) {
		// Each option becomes one jvmOption child. Their list order is kept, which matters when
		// options are later passed on in sequence.
		Element result = createElement("jvmOptions");
		if (jvmOptions != null) {
			for (String jvmOption : jvmOptions) {
				result.appendChild(encodeTextValue("jvmOption", jvmOption));
			}
		}
		return result;
	}

	/**
	 * Marshal the JVM Launcher JVM arguments.
	 *
	 * @param jvmArguments The JVM arguments.
	 */
	private Element marshalJVMArguments(List<String> jvmArguments) {
		// Arguments are written one per jvmArgument child, in list order, under a jvmArguments
		// wrapper that is present even when the list is empty.
		Element result = createElement("jvmArguments");
		if (jvmArguments != null) {
			for (String jvmArgument : jvmArguments) {
				result.appendChild(encodeTextValue("jvmArgument", jvmArgument));
			}
		}
		return result;
	}

	/**
	 * Marshal a project product.
	 *
	 * @param aProjectProduct The project product.
	 */
	private Element marshalProjectProduct(ProjectProduct aProjectProduct) {
		// The product element holds its own settings, at most one update element, its component
		// and feature bundles, and then its sections.
		Element result = createElement("product");
		// ID.
		String id = aProjectProduct.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Class.
		String clazz = aProjectProduct.getClass().getName();
		result.setAttribute("class", clazz);
		// Display text.
		String displayText = aProjectProduct.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectProduct.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Project update.
		ProjectUpdate projectUpdate = aProjectProduct.getProjectUpdate();
		if (projectUpdate != null) {
			// The update type is chosen by checking instanceof in a fixed order: service pack,
			// then patch, then hotfix. An object matching more than one type is written by the
			// first branch that matches, and an update of any other type produces no element.
			if (projectUpdate instanceof ProjectServicePack) {
				result.appendChild(marshalProjectServicePack((ProjectServicePack) projectUpdate));
			} else if (projectUpdate instanceof ProjectPatch) {
				result.appendChild(marshalProjectPatch((ProjectPatch) projectUpdate));
			} else if (projectUpdate instanceof ProjectHotfix) {
				result.appendChild(marshalProjectHotfix((ProjectHotfix) projectUpdate));
			}
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectProduct.getExpressionPropertyBundle();
		// The expression properties follow the update element, so in a product they sit after
		// servicePack, patch or hotfix.
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Project component bundle.
		ProjectComponentBundle projectComponentBundle = aProjectProduct.getProjectComponentBundle();
		// The component bundle is written before the feature bundle. Features refer to components
		// only by id.
		if (projectComponentBundle != null) {
			result.appendChild(marshalProjectComponentBundle(projectComponentBundle));
		}
		// Project feature bundle.
		ProjectFeatureBundle projectFeatureBundle = aProjectProduct.getProjectFeatureBundle();
		if (projectFeatureBundle != null) {
			result.appendChild(marshalProjectFeatureBundle(projectFeatureBundle));
		}
		// Project sections - recursively process the children.
		Enumeration<SimpleTreeNode> productEnum = aProjectProduct.children();
		// Only ProjectSection children are written, in enumeration order, after the bundles. Nulls
		// and other node types are skipped.
		while (productEnum.hasMoreElements()) {
			SimpleTreeNode node = productEnum.nextElement();
			if (node != null) {
				if (node instanceof ProjectSection) {
					ProjectSection section = (ProjectSection) node;
					result.appendChild(marshalProjectSection(section));
				}
			}
		}
		return result;
	}

	/**
	 * Marshal a project service pack.
	 *
	 * @param aProjectServicePack The project service pack.
	 */
	private Element marshalProjectServicePack(ProjectServicePack aProjectServicePack) {
		// A service pack keeps its generic id as an attribute and its servicePackID as a child
		// element. After those come its text fields, its expressions and three lists of related
		// updates.
		Element result = createElement("servicePack");
		// ID.
		String id = aProjectServicePack.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String servicePackID = aProjectServicePack.getServicePackID();
		if (servicePackID != null) {
			// The type-specific ID is written only when it is non-null, just like the generic id.
			result.appendChild(encodeTextValue("servicePackID", servicePackID));
		}
		// Display text.
		String displayText = aProjectServicePack.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectServicePack.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectServicePack.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Obsoleted project updates.
		List<ObsoletedProjectUpdate> obsoletedProjectUpdates = aProjectServicePack.getObsoletedProjectUpdates();
		if (obsoletedProjectUpdates != null) {
			Iterator<ObsoletedProjectUpdate> iter = obsoletedProjectUpdates.iterator();
			while (iter.hasNext()) {
				ObsoletedProjectUpdate obsoletedProjectUpdate = iter.next();
				// A service pack accepts obsoleted entries of all three kinds, each written under
				// its own element name. Nulls and unmatched types are skipped, because instanceof
				// is false for null.
				if (obsoletedProjectUpdate instanceof ObsoletedProjectServicePack) {
					result.appendChild(marshalObsoletedProjectServicePack((ObsoletedProjectServicePack) obsoletedProjectUpdate));
				} else if (obsoletedProjectUpdate instanceof ObsoletedProjectPatch) {
					result.appendChild(marshalObsoletedProjectPatch((ObsoletedProjectPatch) obsoletedProjectUpdate));
				} else if (obsoletedProjectUpdate instanceof ObsoletedProjectHotfix) {
					result.appendChild(marshalObsoletedProjectHotfix((ObsoletedProjectHotfix) obsoletedProjectUpdate));
				}
			}
		}
		// Required project updates.
		List<RequiredProjectUpdate> requiredProjectUpdates = aProjectServicePack.getRequiredProjectUpdates();
		if (requiredProjectUpdates != null) {
			Iterator<RequiredProjectUpdate> iter = requiredProjectUpdates.iterator();
			while (iter.hasNext()) {
				RequiredProjectUpdate requiredProjectUpdate = iter.next();
				// Required updates are dispatched the same way, so a required service pack, patch
				// or hotfix is written under requiredProjectServicePack, requiredProjectPatch or
				// requiredProjectHotfix.
				if (requiredProjectUpdate instanceof RequiredProjectServicePack) {
					result.appendChild(marshalRequiredProjectServicePack((RequiredProjectServicePack) requiredProjectUpdate));
				} else if (requiredProjectUpdate instanceof RequiredProjectPatch) {
					result.appendChild(marshalRequiredProjectPatch((RequiredProjectPatch) requiredProjectUpdate));
				} else if (requiredProjectUpdate instanceof RequiredProjectHotfix) {
					result.appendChild(marshalRequiredProjectHotfix((RequiredProjectHotfix) requiredProjectUpdate));
				}
			}
		}
		// Incompatible project updates.
		List<IncompatibleProjectUpdate> incompatibleProjectUpdates = aProjectServicePack.getIncompatibleProjectUpdates();
		if (incompatibleProjectUpdates != null) {
			Iterator<IncompatibleProjectUpdate> iter = incompatibleProjectUpdates.iterator();
			while (iter.hasNext()) {
				IncompatibleProjectUpdate incompatibleProjectUpdate = iter.next();
				// Incompatible updates follow the same three-way dispatch, and all of them come
				// after every obsoleted and required entry.
				if (incompatibleProjectUpdate instanceof IncompatibleProjectServicePack) {
					result.appendChild(marshalIncompatibleProjectServicePack((IncompatibleProjectServicePack) incompatibleProjectUpdate));
				} else if (incompatibleProjectUpdate instanceof IncompatibleProjectPatch) {
					result.appendChild(marshalIncompatibleProjectPatch((IncompatibleProjectPatch) incompatibleProjectUpdate));
				} else if (incompatibleProjectUpdate instanceof IncompatibleProjectHotfix) {
					result.appendChild(marshalIncompatibleProjectHotfix((IncompatibleProjectHotfix) incompatibleProjectUpdate));
				}
			}
		}
		return result;
	}

	/**
	 * Marshal a project patch.
	 *
	 * @param aProjectPatch The project patch.
	 */
	private Element marshalProjectPatch(ProjectPatch aProjectPatch) {
		// A patch has the same layout as a service pack, except that it writes patchID and accepts
		// fewer kinds of related update.
		Element result = createElement("patch");
		// ID.
		String id = aProjectPatch.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String patchID = aProjectPatch.getPatchID();
		if (patchID != null) {
			result.appendChild(encodeTextValue("patchID", patchID));
		}
		// Display text.
		String displayText = aProjectPatch.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectPatch.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectPatch.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Obsoleted project updates.
		List<ObsoletedProjectUpdate> obsoletedProjectUpdates = aProjectPatch.getObsoletedProjectUpdates();
		if (obsoletedProjectUpdates != null) {
			Iterator<ObsoletedProjectUpdate> iter = obsoletedProjectUpdates.iterator();
			while (iter.hasNext()) {
				ObsoletedProjectUpdate obsoletedProjectUpdate = iter.next();
				// A patch writes only obsoleted patches and hotfixes. An obsoleted service pack in
				// this list is skipped without a trace.
				if (obsoletedProjectUpdate instanceof ObsoletedProjectPatch) {
					result.appendChild(marshalObsoletedProjectPatch((ObsoletedProjectPatch) obsoletedProjectUpdate));
				} else if (obsoletedProjectUpdate instanceof ObsoletedProjectHotfix) {
					result.appendChild(marshalObsoletedProjectHotfix((ObsoletedProjectHotfix) obsoletedProjectUpdate));
				}
			}
		}
		// Required project updates.
		List<RequiredProjectUpdate> requiredProjectUpdates = aProjectPatch.getRequiredProjectUpdates();
		if (requiredProjectUpdates != null) {
			Iterator<RequiredProjectUpdate> iter = requiredProjectUpdates.iterator();
			while (iter.hasNext()) {
				RequiredProjectUpdate requiredProjectUpdate = iter.next();
				// Required updates are limited to patches and hotfixes in the same way; a required
				// service pack is left out.
				if (requiredProjectUpdate instanceof RequiredProjectPatch) {
					result.appendChild(marshalRequiredProjectPatch((RequiredProjectPatch) requiredProjectUpdate));
				} else if (requiredProjectUpdate instanceof RequiredProjectHotfix) {
					result.appendChild(marshalRequiredProjectHotfix((RequiredProjectHotfix) requiredProjectUpdate));
				}
			}
		}
		// Incompatible project updates.
		List<IncompatibleProjectUpdate> incompatibleProjectUpdates = aProjectPatch.getIncompatibleProjectUpdates();
		if (incompatibleProjectUpdates != null) {
			Iterator<IncompatibleProjectUpdate> iter = incompatibleProjectUpdates.iterator();
			while (iter.hasNext()) {
				IncompatibleProjectUpdate incompatibleProjectUpdate = iter.next();
				// Incompatible entries are filtered the same way: patches and hotfixes are
				// written, and anything else is dropped.
				if (incompatibleProjectUpdate instanceof IncompatibleProjectPatch) {
					result.appendChild(marshalIncompatibleProjectPatch((IncompatibleProjectPatch) incompatibleProjectUpdate));
				} else if (incompatibleProjectUpdate instanceof IncompatibleProjectHotfix) {
					result.appendChild(marshalIncompatibleProjectHotfix((IncompatibleProjectHotfix) incompatibleProjectUpdate));
				}
			}
		}
		return result;
	}

	/**
	 * Marshal a project hotfix.
	 *
	 * @param aProjectHotfix The project hotfix.
	 */
	private Element marshalProjectHotfix(ProjectHotfix aProjectHotfix) {
		// A hotfix writes hotfixID, and each of its related-update lists keeps only hotfix
		// entries.
		Element result = createElement("hotfix");
		// ID.
		String id = aProjectHotfix.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String hotfixID = aProjectHotfix.getHotfixID();
		if (hotfixID != null) {
			result.appendChild(encodeTextValue("hotfixID", hotfixID));
		}
		// Display text.
		String displayText = aProjectHotfix.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectHotfix.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectHotfix.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Obsoleted project updates.
		List<ObsoletedProjectUpdate> obsoletedProjectUpdates = aProjectHotfix.getObsoletedProjectUpdates();
		if (obsoletedProjectUpdates != null) {
			Iterator<ObsoletedProjectUpdate> iter = obsoletedProjectUpdates.iterator();
			while (iter.hasNext()) {
				ObsoletedProjectUpdate obsoletedProjectUpdate = iter.next();
				// Only obsoleted hotfixes are written. Service packs and patches in this list
				// produce no output.
				if (obsoletedProjectUpdate instanceof ObsoletedProjectHotfix) {
					result.appendChild(marshalObsoletedProjectHotfix((ObsoletedProjectHotfix) obsoletedProjectUpdate));
				}
			}
		}
		// Required project updates.
		List<RequiredProjectUpdate> requiredProjectUpdates = aProjectHotfix.getRequiredProjectUpdates();
		if (requiredProjectUpdates != null) {
			Iterator<RequiredProjectUpdate> iter = requiredProjectUpdates.iterator();
			while (iter.hasNext()) {
				RequiredProjectUpdate requiredProjectUpdate = iter.next();
				// A required service pack or patch attached to a hotfix is left out here.
				if (requiredProjectUpdate instanceof RequiredProjectHotfix) {
					result.appendChild(marshalRequiredProjectHotfix((RequiredProjectHotfix) requiredProjectUpdate));
				}
			}
		}
		// Incompatible project updates.
		List<IncompatibleProjectUpdate> incompatibleProjectUpdates = aProjectHotfix.getIncompatibleProjectUpdates();
		if (incompatibleProjectUpdates != null) {
			Iterator<IncompatibleProjectUpdate> iter = incompatibleProjectUpdates.iterator();
			while (iter.hasNext()) {
				IncompatibleProjectUpdate incompatibleProjectUpdate = iter.next();
				// As with the other two lists, only the hotfix kind passes this filter.
				if (incompatibleProjectUpdate instanceof IncompatibleProjectHotfix) {
					result.appendChild(marshalIncompatibleProjectHotfix((IncompatibleProjectHotfix) incompatibleProjectUpdate));
				}
			}
		}
		return result;
	}

	/**
	 * Marshal an obsoleted project service pack.
	 *
	 * @param aObsoletedProjectServicePack The obsoleted project service pack.
	 */
	private Element marshalObsoletedProjectServicePack(ObsoletedProjectServicePack aObsoletedProjectServicePack) {
		// The obsoleted, required and incompatible marshallers all write the same five parts: the
		// id attribute, a type-specific ID, the display text, the comment and the expressions.
		// Only the element name and the ID element differ.
		Element result = createElement("obsoletedProjectServicePack");
		// ID.
		String id = aObsoletedProjectServicePack.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String servicePackID = aObsoletedProjectServicePack.getServicePackID();
		if (servicePackID != null) {
			result.appendChild(encodeTextValue("servicePackID", servicePackID));
		}
		// Display text.
		String displayText = aObsoletedProjectServicePack.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aObsoletedProjectServicePack.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aObsoletedProjectServicePack.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		return result;
	}

	/**
	 * Marshal an obsoleted project patch.
	 *
	 * @param aObsoletedProjectPatch The obsoleted project patch.
	 */
	private Element marshalObsoletedProjectPatch(ObsoletedProjectPatch aObsoletedProjectPatch) {
		// This has the same shape as the obsoleted service pack, with patchID as the type-specific
		// child.
		Element result = createElement("obsoletedProjectPatch");
		// ID.
		String id = aObsoletedProjectPatch.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String patchID = aObsoletedProjectPatch.getPatchID();
		if (patchID != null) {
			result.appendChild(encodeTextValue("patchID", patchID));
		}
		// Display text.
		String displayText = aObsoletedProjectPatch.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aObsoletedProjectPatch.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aObsoletedProjectPatch.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		return result;
	}

	/**
	 * Marshal an obsoleted project hotfix.
	 *
	 * @param aObsoletedProjectHotfix The obsoleted project hotfix.
	 */
	private Element marshalObsoletedProjectHotfix(ObsoletedProjectHotfix aObsoletedProjectHotfix) {
		// This has the same shape again, with hotfixID as the type-specific child.
		Element result = createElement("obsoletedProjectHotfix");
		// ID.
		String id = aObsoletedProjectHotfix.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String hotfixID = aObsoletedProjectHotfix.getHotfixID();
		if (hotfixID != null) {
			result.appendChild(encodeTextValue("hotfixID", hotfixID));
		}
		// Display text.
		String displayText = aObsoletedProjectHotfix.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aObsoletedProjectHotfix.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aObsoletedProjectHotfix.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		return result;
	}

	/**
	 * Marshal a required project service pack.
	 *
	 * @param aRequiredProjectServicePack The required project service pack.
	 */
	private Element marshalRequiredProjectServicePack(RequiredProjectServicePack aRequiredProjectServicePack) {
		// The requiredProjectServicePack element carries the servicePackID of the update that the
		// enclosing one depends on, alongside the usual id attribute.
		Element result = createElement("requiredProjectServicePack");
		// ID.
		String id = aRequiredProjectServicePack.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String servicePackID = aRequiredProjectServicePack.getServicePackID();
		if (servicePackID != null) {
			result.appendChild(encodeTextValue("servicePackID", servicePackID));
		}
		// Display text.
		String displayText = aRequiredProjectServicePack.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aRequiredProjectServicePack.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aRequiredProjectServicePack.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		return result;
	}

	/**
	 * Marshal a required project patch.
	 *
	 * @param aRequiredProjectPatch The required project patch.
	 */
	private Element marshalRequiredProjectPatch(RequiredProjectPatch aRequiredProjectPatch) {
		// This is identical in layout to the obsoleted patch; only the element name
		// requiredProjectPatch differs.
		Element result = createElement("requiredProjectPatch");
		// ID.
		String id = aRequiredProjectPatch.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String patchID = aRequiredProjectPatch.getPatchID();
		if (patchID != null) {
			result.appendChild(encodeTextValue("patchID", patchID));
		}
		// Display text.
		String displayText = aRequiredProjectPatch.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aRequiredProjectPatch.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aRequiredProjectPatch.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		return result;
	}

	/**
	 * Marshal a required project hotfix.
	 *
	 * @param aRequiredProjectHotfix The required project hotfix.
	 */
	private Element marshalRequiredProjectHotfix(RequiredProjectHotfix aRequiredProjectHotfix) {
		// The required hotfix uses the hotfixID child, like every other hotfix form in this class.
		Element result = createElement("requiredProjectHotfix");
		// ID.
		String id = aRequiredProjectHotfix.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String hotfixID = aRequiredProjectHotfix.getHotfixID();
		if (hotfixID != null) {
			result.appendChild(encodeTextValue("hotfixID", hotfixID));
		}
		// Display text.
		String displayText = aRequiredProjectHotfix.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aRequiredProjectHotfix.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aRequiredProjectHotfix.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		return result;
	}

	/**
	 * Marshal an incompatible project service pack.
	 *
	 * @param aIncompatibleProjectServicePack The incompatible project service pack.
	 */
	private Element marshalIncompatibleProjectServicePack(IncompatibleProjectServicePack aIncompatibleProjectServicePack) {
		// Incompatible entries reuse the same five-part layout under their own element names.
		Element result = createElement("incompatibleProjectServicePack");
		// ID.
		String id = aIncompatibleProjectServicePack.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String servicePackID = aIncompatibleProjectServicePack.getServicePackID();
		if (servicePackID != null) {
			result.appendChild(encodeTextValue("servicePackID", servicePackID));
		}
		// Display text.
		String displayText = aIncompatibleProjectServicePack.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aIncompatibleProjectServicePack.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aIncompatibleProjectServicePack.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		return result;
	}

	/**
	 * Marshal an incompatible project patch.
	 *
	 * @param aIncompatibleProjectPatch The incompatible project patch.
	 */
	private Element marshalIncompatibleProjectPatch(IncompatibleProjectPatch aIncompatibleProjectPatch) {
		// The incompatibleProjectPatch element has the same fields as the other patch forms.
		Element result = createElement("incompatibleProjectPatch");
		// ID.
		String id = aIncompatibleProjectPatch.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String patchID = aIncompatibleProjectPatch.getPatchID();
		if (patchID != null) {
			result.appendChild(encodeTextValue("patchID", patchID));
		}
		// Display text.
		String displayText = aIncompatibleProjectPatch.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aIncompatibleProjectPatch.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aIncompatibleProjectPatch.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		return result;
	}

	/**
	 * Marshal an incompatible project hotfix.
	 *
	 * @param aIncompatibleProjectHotfix The incompatible project hotfix.
	 */
	private Element marshalIncompatibleProjectHotfix(IncompatibleProjectHotfix aIncompatibleProjectHotfix) {
		// The incompatibleProjectHotfix element closes the set of nine related-update marshallers,
		// all built the same way.
		Element result = createElement("incompatibleProjectHotfix");
		// ID.
		String id = aIncompatibleProjectHotfix.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Update ID.
		String hotfixID = aIncompatibleProjectHotfix.getHotfixID();
		if (hotfixID != null) {
			result.appendChild(encodeTextValue("hotfixID", hotfixID));
		}
		// Display text.
		String displayText = aIncompatibleProjectHotfix.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aIncompatibleProjectHotfix.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aIncompatibleProjectHotfix.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		return result;
	}

	/**
	 * Marshal the project component bundle.
	 *
	 * @param aProjectComponentBundle The project component bundle.
	 */
	private Element marshalProjectComponentBundle(ProjectComponentBundle aProjectComponentBundle) {
		// Each list entry is passed straight to marshalProjectComponent, which calls getID on it
		// right away, so entries must be non-null.
		Element result = createElement("componentBundle");
		List<ProjectComponent> projectComponents = aProjectComponentBundle.getProjectComponents();
		if (projectComponents != null) {
			Iterator<ProjectComponent> iter = projectComponents.iterator();
			while (iter.hasNext()) {
				ProjectComponent projectComponent = iter.next();
				result.appendChild(marshalProjectComponent(projectComponent));
			}
		}
		return result;
	}

	/**
	 * Marshal the project component.
	 *
	 * @param aProjectComponent The project component.
	 */
	private Element marshalProjectComponent(ProjectComponent aProjectComponent) {
		// A component writes its id, its version, its target location, one element per media
		// resource reference and an optional condition, in that order.
		Element result = createElement("component");
		// ID.
		String id = aProjectComponent.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Version
		Version version = aProjectComponent.getVersion();
		if (version != null) {
			// The version element is built through the same inherited marshalVersion as the
			// project's modelVersion, but under the name "version".
			result.appendChild(marshalVersion("version", version));
		}
		// Target location.
		String targetLocation = aProjectComponent.getTargetLocation();
		if (targetLocation != null) {
			result.appendChild(encodeTextValue("targetLocation", targetLocation));
		}
		// Media resource references.
		List<MediaResourceReference> mediaResourceReferences = aProjectComponent.getMediaResourceReferences();
		if (mediaResourceReferences != null) {
			// References are dereferenced without a null check, so the list must hold only
			// non-null entries. Each one is written in list order.
			Iterator<MediaResourceReference> iter = mediaResourceReferences.iterator();
			while (iter.hasNext()) {
				MediaResourceReference mediaResourceReference = iter.next();
				result.appendChild(marshalMediaResourceReference(mediaResourceReference));
			}
		}
		// Project condition.
		ProjectCondition projectCondition = aProjectComponent.getProjectCondition();
		// The condition is written last inside the component, after all media resource references.
		if (projectCondition != null) {
			result.appendChild(marshalProjectCondition(projectCondition));
		}
		return result;
	}

	/**
	 * Marshal the media resource reference.
	 *
	 * @param aMediaResourceReference The media resource reference.
	 */
	private Element marshalMediaResourceReference(MediaResourceReference aMediaResourceReference) {
		// A media resource reference is written as an id attribute only; no other field of the
		// reference is read here.
		Element result = createElement("mediaResourceReference");
		// ID.
		String id = aMediaResourceReference.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		return result;
	}

	/**
	 * Marshal the project feature bundle.
	 *
	 * @param aProjectFeatureBundle The project feature bundle.
	 */
	private Element marshalProjectFeatureBundle(ProjectFeatureBundle aProjectFeatureBundle) {
		// Features are written in list order. As with components, each entry is dereferenced right
		// away and so must be non-null.
		Element result = createElement("featureBundle");
		List<ProjectFeature> projectFeatures = aProjectFeatureBundle.getProjectFeatures();
		if (projectFeatures != null) {
			Iterator<ProjectFeature> iter = projectFeatures.iterator();
			while (iter.hasNext()) {
				ProjectFeature projectFeature = iter.next();
				result.appendChild(marshalProjectFeature(projectFeature));
			}
		}
		return result;
	}

	/**
	 * Marshal the project feature.
	 *
	 * @param aProjectFeature The project feature.
	 */
	private Element marshalProjectFeature(ProjectFeature aProjectFeature) {
		// A feature writes its id and then one componentReference element per referenced
		// component. The references carry ids only, not copies of the components.
		Element result = createElement("feature");
		// ID.
		String id = aProjectFeature.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Project component references.
		List<ProjectComponentReference> projectComponentReferences = aProjectFeature.getProjectComponentReferences();
		if (projectComponentReferences != null) {
			Iterator<ProjectComponentReference> iter = projectComponentReferences.iterator();
			while (iter.hasNext()) {
				ProjectComponentReference projectComponentReference = iter.next();
				result.appendChild(marshalProjectComponentReference(projectComponentReference));
			}
		}
		return result;
	}

	/**
	 * Marshal the project component reference.
	 *
	 * @param aProjectComponentReference The project component reference.
	 */
	private Element marshalProjectComponentReference(ProjectComponentReference aProjectComponentReference) {
		// Only the id is written, so the reference is the bare id of a component.
		Element result = createElement("componentReference");
		// ID.
		String id = aProjectComponentReference.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		return result;
	}

	/**
	 * Marshal the project section.
	 *
	 * @param aProjectSection The project section.
	 */
	private Element marshalProjectSection(ProjectSection aProjectSection) {
		// A section has the common id, class, text and expression fields, followed by its mixed
		// child nodes in enumeration order.
		Element result = createElement("section");
		// ID.
		String id = aProjectSection.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Class.
		String clazz = aProjectSection.getClass().getName();
		result.setAttribute("class", clazz);
		// Display text.
		String displayText = aProjectSection.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectSection.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectSection.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Project tasks, panels, console panels, and sequences - recursively process the children.
		Enumeration<SimpleTreeNode> sectionEnum = aProjectSection.children();
		while (sectionEnum.hasMoreElements()) {
			SimpleTreeNode node = sectionEnum.nextElement();
			if (node != null) {
				// Children are dispatched in this order: task, panel, console panel, sequence.
				// Other node types and nulls are skipped. A node that is an instance of more than
				// one of these types is written only by the first matching branch.
				if (node instanceof ProjectTask) {
					ProjectTask task = (ProjectTask) node;
					result.appendChild(marshalProjectTask(task));
				} else if (node instanceof ProjectPanel) {
					ProjectPanel panel = (ProjectPanel) node;
					result.appendChild(marshalProjectPanel(panel));
				} else if (node instanceof ProjectConsolePanel) {
					ProjectConsolePanel panel = (ProjectConsolePanel) node;
					result.appendChild(marshalProjectConsolePanel(panel));
				} else if (node instanceof ProjectSequence) {
					ProjectSequence sequence = (ProjectSequence) node;
					result.appendChild(marshalProjectSequence(sequence));
				}
			}
		}
		return result;
	}

	/**
	 * Marshal the project sequence.
	 *
	 * @param aProjectSequence The project sequence.
	 */
	private Element marshalProjectSequence(ProjectSequence aProjectSequence) {
		// A sequence writes its own settings, a step update bundle and a condition, and then its
		// children. It uses the same dispatch as a section.
		Element result = createElement("sequence");
		// ID.
		String id = aProjectSequence.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Class.
		String clazz = aProjectSequence.getClass().getName();
		result.setAttribute("class", clazz);
		// Display text.
		String displayText = aProjectSequence.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectSequence.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectSequence.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Step Update Bundle.
		ProjectStepUpdateBundle stepUpdateBundle = aProjectSequence.getStepUpdateBundle();
		// The step update bundle comes before the condition here, the same order that tasks and
		// panels use.
		if (stepUpdateBundle != null) {
			result.appendChild(marshalProjectStepUpdateBundle(stepUpdateBundle));
		}
		// Project condition.
		ProjectCondition projectCondition = aProjectSequence.getProjectCondition();
		if (projectCondition != null) {
			result.appendChild(marshalProjectCondition(projectCondition));
		}
		// Project tasks, panels, console panels, and subsequences - recursively process the children.
		Enumeration<SimpleTreeNode> sequenceEnum = aProjectSequence.children();
		// Subsequences recurse into this method, so the nesting depth of the XML equals the
		// nesting depth of the sequences. Task, panel and console panel children are handled
		// exactly as in a section.
		while (sequenceEnum.hasMoreElements()) {
			SimpleTreeNode node = sequenceEnum.nextElement();
			if (node != null) {
				if (node instanceof ProjectTask) {
					ProjectTask task = (ProjectTask) node;
					result.appendChild(marshalProjectTask(task));
				} else if (node instanceof ProjectPanel) {
					ProjectPanel panel = (ProjectPanel) node;
					result.appendChild(marshalProjectPanel(panel));
				} else if (node instanceof ProjectConsolePanel) {
					ProjectConsolePanel panel = (ProjectConsolePanel) node;
					result.appendChild(marshalProjectConsolePanel(panel));
				} else if (node instanceof ProjectSequence) {
					ProjectSequence subSequence = (ProjectSequence) node;
					result.appendChild(marshalProjectSequence(subSequence));
				}
			}
		}
		return result;
	}

	/**
	 * Marshal the project task.
	 *
	 * @param aProjectTask The project task.
	 */
	private Element marshalProjectTask(ProjectTask aProjectTask) {
		// A task writes id, class and optional delegate attributes, then its text, expressions,
		// properties, progress renderer, step update bundle and condition.
		Element result = createElement("task");
		// ID.
		String id = aProjectTask.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Class.
		String clazz = aProjectTask.getClass().getName();
		result.setAttribute("class", clazz);
		// Delegate.
		String delegate = aProjectTask.getDelegate();
		// The delegate is an attribute rather than a child element, and it is left out when null.
		if (delegate != null) {
			result.setAttribute("delegate", delegate);
		}
		// Display text.
		String displayText = aProjectTask.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectTask.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectTask.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Property bundle.
		PropertyBundle propertyBundle = aProjectTask.getPropertyBundle();
		if (propertyBundle != null) {
			// A property bundle is written only when it has at least one entry. A bundle of size
			// zero produces no propertyBundle element, unlike expression bundles, which are
			// written even when empty.
			if (propertyBundle.size() > 0) {
				result.appendChild(marshalPropertyBundle(propertyBundle));
			}
		}
		// ProgressRenderer.
		ProjectProgressRenderer progressRenderer = aProjectTask.getProgressRenderer();
		// The progress renderer is specific to tasks; panels and console panels have no equivalent
		// here.
		if (progressRenderer != null) {
			result.appendChild(marshalProjectProgressRenderer(progressRenderer));
		}
		// Step Update Bundle.
		ProjectStepUpdateBundle stepUpdateBundle = aProjectTask.getStepUpdateBundle();
		if (stepUpdateBundle != null) {
			result.appendChild(marshalProjectStepUpdateBundle(stepUpdateBundle));
		}
		// Project condition.
		ProjectCondition projectCondition = aProjectTask.getProjectCondition();
		if (projectCondition != null) {
			result.appendChild(marshalProjectCondition(projectCondition));
		}
		return result;
	}

	/**
	 * Marshal the project panel.
	 *
	 * @param aProjectPanel The project panel.
	 */
	private Element marshalProjectPanel(ProjectPanel aProjectPanel) {
		// A panel has the same layout as a task without the progress renderer: attributes, text
		// fields, expressions, a non-empty property bundle, a step update bundle and a condition.
		Element result = createElement("panel");
		// ID.
		String id = aProjectPanel.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Class.
		String clazz = aProjectPanel.getClass().getName();
		result.setAttribute("class", clazz);
		// Delegate.
		String delegate = aProjectPanel.getDelegate();
		if (delegate != null) {
			result.setAttribute("delegate", delegate);
		}
		// Display text.
		String displayText = aProjectPanel.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectPanel.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectPanel.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Property bundle.
		PropertyBundle propertyBundle = aProjectPanel.getPropertyBundle();
		if (propertyBundle != null) {
			// The same size check as for tasks applies, so an empty property bundle is left out.
			if (propertyBundle.size() > 0) {
				result.appendChild(marshalPropertyBundle(propertyBundle));
			}
		}
		// Step Update Bundle.
		ProjectStepUpdateBundle stepUpdateBundle = aProjectPanel.getStepUpdateBundle();
		if (stepUpdateBundle != null) {
			result.appendChild(marshalProjectStepUpdateBundle(stepUpdateBundle));
		}
		// Project condition.
		ProjectCondition projectCondition = aProjectPanel.getProjectCondition();
		if (projectCondition != null) {
			result.appendChild(marshalProjectCondition(projectCondition));
		}

		return result;
	}
	
	/**
	 * Marshal the project console panel.
	 *
	 * @param aProjectConsolePanel The project console panel.
	 */
	private Element marshalProjectConsolePanel(ProjectConsolePanel aProjectConsolePanel) {
		// The consolePanel element mirrors the panel layout field for field, under a different
		// element name.
		Element result = createElement("consolePanel");
		// ID.
		String id = aProjectConsolePanel.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Class.
		String clazz = aProjectConsolePanel.getClass().getName();
		result.setAttribute("class", clazz);
		// Delegate.
		String delegate = aProjectConsolePanel.getDelegate();
		if (delegate != null) {
			result.setAttribute("delegate", delegate);
		}
		// Display text.
		String displayText = aProjectConsolePanel.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectConsolePanel.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectConsolePanel.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Property bundle.
		PropertyBundle propertyBundle = aProjectConsolePanel.getPropertyBundle();
		if (propertyBundle != null) {
			// Empty property bundles are omitted here too, which keeps all three node kinds
			// consistent.
			if (propertyBundle.size() > 0) {
				result.appendChild(marshalPropertyBundle(propertyBundle));
			}
		}
		// Step Update Bundle.
		ProjectStepUpdateBundle stepUpdateBundle = aProjectConsolePanel.getStepUpdateBundle();
		if (stepUpdateBundle != null) {
			result.appendChild(marshalProjectStepUpdateBundle(stepUpdateBundle));
		}
		// Project condition.
		ProjectCondition projectCondition = aProjectConsolePanel.getProjectCondition();
		if (projectCondition != null) {
			result.appendChild(marshalProjectCondition(projectCondition));
		}

		return result;
	}
	
	/**
	 * Marshal the project condition.
	 *
	 * @param aProjectCondition The project condition.
	 */
	private Element marshalProjectCondition(ProjectCondition aProjectCondition) {
		// A condition writes its attributes, text, expressions, a non-empty property bundle, its
		// parameters and then any nested conditions, in that order.
		Element result = createElement("condition");
		// ID.
		String id = aProjectCondition.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Class.
		String clazz = aProjectCondition.getClass().getName();
		result.setAttribute("class", clazz);
		// Delegate.
		String delegate = aProjectCondition.getDelegate();
		if (delegate != null) {
			result.setAttribute("delegate", delegate);
		}
		// Display text.
		String displayText = aProjectCondition.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectCondition.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Expression property bundle.
		ExpressionPropertyBundle expressionPropertyBundle = aProjectCondition.getExpressionPropertyBundle();
		if (expressionPropertyBundle != null) {
			result.appendChild(marshalExpressionPropertyBundle(expressionPropertyBundle));
		}
		// Property bundle.
		PropertyBundle propertyBundle = aProjectCondition.getPropertyBundle();
		if (propertyBundle != null) {
			if (propertyBundle.size() > 0) {
				result.appendChild(marshalPropertyBundle(propertyBundle));
			}
		}
		// Parameters.
		List<ConditionParameter> parameters = aProjectCondition.getParameters();
		// Each parameter becomes a parameter element, in list order, before any child conditions.
		if (parameters != null) {
			for (ConditionParameter parameter : parameters) {
				result.appendChild(marshalConditionParameter(parameter));
			}
		}

		// Project conditions - recursively process the children.
		Enumeration<SimpleTreeNode> conditionEnum = aProjectCondition.children();
		// Only ProjectCondition children are written, recursively. The XML nesting therefore
		// mirrors the condition tree, and other node types are skipped.
		while (conditionEnum.hasMoreElements()) {
			SimpleTreeNode node = conditionEnum.nextElement();
			if (node != null) {
				if (node instanceof ProjectCondition) {
					ProjectCondition childCondition = (ProjectCondition) node;
					result.appendChild(marshalProjectCondition(childCondition));
				}
			}
		}

		return result;
	}

	/**
	 * Marshal a condition parameter.
	 *
	 * @param aConditionParameter The parameter.
	 */
	private Element marshalConditionParameter(ConditionParameter aConditionParameter) {
		// Value, written as a text value.
		String value = aConditionParameter.getValue();
		// The element is built from the value first, as a text element named parameter, and the
		// name is then added as an attribute. A parameter without a name keeps only its value.
		Element result = encodeTextValue("parameter", value);
		// Name.
		String name = aConditionParameter.getName();
		if (name != null) {
			result.setAttribute("name", name);
		}
		return result;
	}

	/**
	 * Marshal the project progress renderer.
	 *
	 * @param aProjectProgressRenderer The project progress renderer.
	 */
	private Element marshalProjectProgressRenderer(ProjectProgressRenderer aProjectProgressRenderer) {
		// A progress renderer writes id and delegate attributes but, unlike a task, no class
		// attribute. Its parameters follow its text fields.
		Element result = createElement("progressRenderer");
		// ID.
		String id = aProjectProgressRenderer.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Delegate.
		String delegate = aProjectProgressRenderer.getDelegate();
		if (delegate != null) {
			result.setAttribute("delegate", delegate);
		}
		// Display text.
		String displayText = aProjectProgressRenderer.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectProgressRenderer.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Parameters.
		List<ProjectParameter> parameters = aProjectProgressRenderer.getParameters();
		if (parameters != null) {
			for (ProjectParameter parameter : parameters) {
				// Renderer parameters use the ProjectParameter marshaller and the same parameter
				// element name as condition parameters.
				result.appendChild(marshalProjectParameter(parameter));
			}
		}
		return result;
	}

	/**
	 * Marshal a project parameter.
	 *
	 * @param aProjectParameter The project parameter.
	 */
	private Element marshalProjectParameter(ProjectParameter aProjectParameter) {
		// Value, written as a text value.
		String value = aProjectParameter.getValue();
		// This has the same shape as a condition parameter: the value as element text and the name
		// as an optional attribute.
		Element result = encodeTextValue("parameter", value);
		// Name.
		String name = aProjectParameter.getName();
		if (name != null) {
			result.setAttribute("name", name);
		}
		return result;
	}

	/**
	 * Marshal the project step update bundle.
	 *
	 * @param aProjectStepUpdateBundle The project step update bundle.
	 */
	private Element marshalProjectStepUpdateBundle(ProjectStepUpdateBundle aProjectStepUpdateBundle) {
		// A step update bundle writes its id and text and then its condition, before the
		// individual step updates.
		Element result = createElement("stepUpdateBundle");
		// ID.
		String id = aProjectStepUpdateBundle.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Display text.
		String displayText = aProjectStepUpdateBundle.getDisplayText();
		if (displayText != null) {
			result.appendChild(encodeTextValue("displayText", displayText));
		}
		// Comment.
		String comment = aProjectStepUpdateBundle.getComment();
		if (comment != null) {
			result.appendChild(encodeTextValue("comment", comment));
		}
		// Project Condition.
		ProjectCondition projectCondition = aProjectStepUpdateBundle.getProjectCondition();
		if (projectCondition != null) {
			// The bundle-level condition comes before the step updates, and each update may carry
			// its own condition inside it.
			result.appendChild(marshalProjectCondition(projectCondition));
		}
		// Step Updates.
		List<ProjectStepUpdate> stepUpdates = aProjectStepUpdateBundle.getStepUpdates();
		if ( stepUpdates != null ) {
			// Step updates are written in list order, each through marshalProjectStepUpdate.
			for ( ProjectStepUpdate stepUpdate : stepUpdates ) {
				result.appendChild(marshalProjectStepUpdate(stepUpdate));
			}
		}
		return result;
	}

	/**
	 * Marshal a project step update.
	 *
	 * @param aProjectStepUpdate The project step update.
	 */
	private Element marshalProjectStepUpdate(ProjectStepUpdate aProjectStepUpdate) {
		// A step update names the target step by stepID and writes the update type and value, plus
		// an optional condition.
		Element result = createElement("stepUpdate");
		// ID.
		String id = aProjectStepUpdate.getID();
		if (id != null) {
			result.setAttribute("id", id);
		}
		// Step ID.
		String stepID = aProjectStepUpdate.getStepID();
		if (stepID != null) {
			result.appendChild(encodeTextValue("stepID", stepID));
		}
		// Step Update Type.
		ProjectStepUpdate.ProjectStepUpdateType stepUpdateType = aProjectStepUpdate.getStepUpdateType();
		if (stepUpdateType != null) {
			// The update type is written with name(), the same encoding used for the step state.
			result.appendChild(encodeTextValue("stepUpdateType", stepUpdateType.name()));
		}
		// Step Update Value.
		String stepUpdateValue = aProjectStepUpdate.getStepUpdateValue();
		if (stepUpdateValue != null) {
			result.appendChild(encodeTextValue("stepUpdateValue", stepUpdateValue));
		}
		// Project Condition.
		ProjectCondition projectCondition = aProjectStepUpdate.getProjectCondition();
		if (projectCondition != null) {
			result.appendChild(marshalProjectCondition(projectCondition));
		}
		return result;
	}

	/**
	 * Marshal a property bundle.
	 *
	 * @param aPropertyBundle The property bundle.
	 */
	private Element marshalPropertyBundle(PropertyBundle aPropertyBundle) {
		// In the callers shown, this runs only after they have checked that the bundle has at
		// least one entry. Null properties are skipped during the iteration.
		Element result = createElement("propertyBundle");
		Iterator<Property> iter = aPropertyBundle.iterator();
		if (iter != null) {
			while (iter.hasNext()) {
				Property current = iter.next();
				if (current != null) {
					result.appendChild(marshalProperty(current));
				}
			}
		}
		return result;
	}

	/**
	 * Marshal a property.
	 *
	 * @param aProperty The property.
	 */
	private Element marshalProperty(Property aProperty) {
		// The name and value become child elements, not attributes. Either one is left out when
		// null, so a property with both null becomes an empty property element.
		Element result = createElement("property");
		// Name.
		String name = aProperty.getName();
		if (name != null) {
			result.appendChild(encodeTextValue("name", name));
		}
		// Value.
		String value = aProperty.getValue();
		if (value != null) {
			result.appendChild(encodeTextValue("value", value));
		}
		return result;
	}

	/**
	 * Marshal an expression property bundle.
	 *
	 * @param aExpressionPropertyBundle The expression property bundle.
	 */
	private Element marshalExpressionPropertyBundle(ExpressionPropertyBundle aExpressionPropertyBundle) {
		// Every non-null expression property is written in iteration order. The callers make no
		// size check, so an empty bundle still produces an expressionPropertyBundle element.
		Element result = createElement("expressionPropertyBundle");
		Iterator<ExpressionProperty> iter = aExpressionPropertyBundle.iterator();
		if (iter != null) {
			while (iter.hasNext()) {
				ExpressionProperty current = iter.next();
				if (current != null) {
					result.appendChild(marshalExpressionProperty(current));
				}
			}
		}
		return result;
	}

	/**
	 * Marshal an expression property.
	 *
	 * @param aExpressionProperty The expression property.
	 */
	private Element marshalExpressionProperty(ExpressionProperty aExpressionProperty) {
		Element result = createElement("expressionProperty");
		// Name.
		String name = aExpressionProperty.getName();
		// The name is written as a text child, exactly as for a plain property.
		if (name != null) {
			result.appendChild(encodeTextValue("name", name));
		}
		// Value.
		Expression<?> value = aExpressionProperty.getValue();
		if (value != null) {
			// The expression is wrapped in a value element, and its own XML form comes from the
			// inherited marshalExpression. A null expression leaves out the value element
			// entirely.
			Element elementValue = createElement("value");
			elementValue.appendChild(marshalExpression(value));
			result.appendChild(elementValue);
		}
		return result;
	}

}
