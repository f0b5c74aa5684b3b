/*
 * Holds the settings used to start a Java virtual machine: where to look for one, which executable
 * names to match, version, type and bitness limits, heap sizes, classpath entries, options, what
 * to invoke and the arguments to pass. Two static converters map these settings to and from a
 * properties file whose list entries use numbered keys starting at 1. The list fields stay null
 * until an add or set method fills them, and their getters return read-only views over the live
 * lists. Cloning, equality, hashing and the string form all go through the getters, and they cover
 * every field, including the ID, which the converters neither write nor read.
 */
package com.zaldetra.install.utility.extractor;

import com.zaldetra.install.configuration.LineFeedEntry;
import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.ToStringHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JVMLauncherConfiguration
	implements PublicallyCloneable<JVMLauncherConfiguration>
{
	/**
	 * Builds the file section by section in a fixed order. Each section opens with an explanatory
	 * comment line. A present value becomes a real property followed by a blank line entry. A null
	 * or empty value becomes only a commented-out sample line, so the file still documents the
	 * key. Null and empty lists therefore produce identical output.
	 */
	public static PropertiesConfigurationFile convertToPropertiesConfigurationFile(JVMLauncherConfiguration jvmLauncherConfiguration)
	{
		PropertiesConfigurationFile result = new PropertiesConfigurationFile();

		// Set the JVMSearchPaths in result.
		List<String> jvmSearchPaths = jvmLauncherConfiguration.getJVMSearchPaths();
		result.addComment("#", " JVM search paths (number indicates search order)");
		// Keys are numbered from 1 in list order. For example, ["BUNDLED", "PATH"] becomes
		// jvm.search.path.1=BUNDLED and jvm.search.path.2=PATH. The reader depends on this
		// gap-free numbering.
		if (jvmSearchPaths != null && jvmSearchPaths.size() > 0) {
			int index = 1;
			for (String jvmSearchPath : jvmSearchPaths) {
				result.setProperty("jvm.search.path." + index, jvmSearchPath);
				index++;
			}
			result.addEntry(new LineFeedEntry());
		} else {
			// These lines are written only as comments, so the reader never sees them as
			// properties. They serve as templates for a person editing the file.
			result.addComment("#", "jvm.search.path.1=BUNDLED");
			result.addComment("#", "jvm.search.path.2=FILE_SYSTEM=/bin");
			result.addComment("#", "jvm.search.path.3=FILE_SYSTEM=/usr/bin");
			result.addComment("#", "jvm.search.path.4=FILE_SYSTEM=/usr/local/bin");
			result.addComment("#", "jvm.search.path.5=FILE_SYSTEM=/opt");
			result.addComment("#", "jvm.search.path.6=FILE_SYSTEM=/opt/gnu/bin");
			result.addComment("#", "jvm.search.path.7=FILE_SYSTEM=/usr/gnu/bin");
			result.addComment("#", "jvm.search.path.8=PATH");
			result.addComment("#", "jvm.search.path.9=ENVIRONMENT_VARIABLE=JAVA_HOME");
			result.addComment("#", "jvm.search.path.10=ENVIRONMENT_VARIABLE=JDK_HOME");
			result.addComment("#", "jvm.search.path.11=ENVIRONMENT_VARIABLE=JRE_HOME");
			result.addComment("#", "jvm.search.path.12=WINDOWS_REGISTRY");
			result.addComment("#", "jvm.search.path.13=RELATIVE_TO_SELF=files\\\\jre");
			result.addComment("#", "jvm.search.path.14=DOWNLOAD_URL=http://www.foo.com/java_install.exe");
		}

		// Set the JVMExecutablePatterns in result.
		List<String> jvmExecutablePatterns = jvmLauncherConfiguration.getJVMExecutablePatterns();
		result.addComment("#", " JVM executable patterns (number indicates pattern order)");
		if (jvmExecutablePatterns != null && jvmExecutablePatterns.size() > 0) {
			int index = 1;
			for (String jvmExecutablePattern : jvmExecutablePatterns) {
				result.setProperty("jvm.executable.pattern." + index, jvmExecutablePattern);
				index++;
			}
			result.addEntry(new LineFeedEntry());
		} else {
			result.addComment("#", "jvm.executable.pattern.1=java.exe");
		}

		// Set the JVMValidVersion in result.
		String jvmValidVersion = jvmLauncherConfiguration.getJVMValidVersion();
		result.addComment("#", " minimum required JVM version");
		// A value that is only whitespace counts as unset here. It is not written as a property,
		// so it does not survive a write-then-read round trip. A non-blank value is written as
		// given, without trimming.
		if (jvmValidVersion != null && jvmValidVersion.trim().length() > 0) {
			result.setProperty("jvm.valid.version", jvmValidVersion);
			result.addEntry(new LineFeedEntry());
		} else {
			result.addComment("#", "jvm.valid.version=1.6");
		}

		// Set the JVMValidType in result.
		JVMValidType jvmValidType = jvmLauncherConfiguration.getJVMValidType();
		result.addComment("#", " ALL, JDK, JRE");
		if (jvmValidType != null) {
			// Writes the enum constant's exact name, which is the form that valueOf expects when
			// the file is read back.
			result.setProperty("jvm.valid.type", jvmValidType.name());
			result.addEntry(new LineFeedEntry());
		} else {
			result.addComment("#", "jvm.valid.type=ALL");
		}

		// Set the JVMValidBitness in result.
		JVMValidBitness jvmValidBitness = jvmLauncherConfiguration.getJVMValidBitness();
		result.addComment("#", " ALL, BIT_64, BIT_32");
		if (jvmValidBitness != null) {
			result.setProperty("jvm.valid.bitness", jvmValidBitness.name());
			result.addEntry(new LineFeedEntry());
		} else {
			result.addComment("#", "jvm.valid.bitness=ALL");
		}

		// Set the JVMMinimumHeapSize in result.
		String jvmMinimumHeapSize = jvmLauncherConfiguration.getJVMMinimumHeapSize();
		result.addComment("#", " JVM minimum heap size");
		if (jvmMinimumHeapSize != null && jvmMinimumHeapSize.trim().length() > 0) {
			result.setProperty("jvm.minimum.heap.size", jvmMinimumHeapSize);
			result.addEntry(new LineFeedEntry());
		} else {
			// The sample heap sizes use the JVM's size-suffix form, but the stored value is a
			// plain string and is never checked here.
			result.addComment("#", "jvm.minimum.heap.size=10m");
		}

		// Set the JVMMaximumHeapSize in result.
		String jvmMaximumHeapSize = jvmLauncherConfiguration.getJVMMaximumHeapSize();
		result.addComment("#", " JVM maximum heap size");
		if (jvmMaximumHeapSize != null && jvmMaximumHeapSize.trim().length() > 0) {
			result.setProperty("jvm.maximum.heap.size", jvmMaximumHeapSize);
			result.addEntry(new LineFeedEntry());
		} else {
			result.addComment("#", "jvm.maximum.heap.size=1024m");
		}

		// Set the JVMClasspaths in result.
		List<String> jvmClasspaths = jvmLauncherConfiguration.getJVMClasspaths();
		result.addComment("#", " JVM classpaths (number indicates classpath order)");
		if (jvmClasspaths != null && jvmClasspaths.size() > 0) {
			int index = 1;
			for (String jvmClasspath : jvmClasspaths) {
				result.setProperty("jvm.classpath." + index, jvmClasspath);
				index++;
			}
			result.addEntry(new LineFeedEntry());
		} else {
			result.addComment("#", "jvm.classpath.1=Foo.jar");
		}

		// Set the JVMOptions in result.
		List<String> jvmOptions = jvmLauncherConfiguration.getJVMOptions();
		result.addComment("#", " JVM options (number indicates option order)");
		if (jvmOptions != null && jvmOptions.size() > 0) {
			int index = 1;
			for (String jvmOption : jvmOptions) {
				result.setProperty("jvm.option." + index, jvmOption);
				index++;
			}
			result.addEntry(new LineFeedEntry());
		} else {
			result.addComment("#", "jvm.option.1=-Xdebug");
		}

		// Set the JVMInvoke in result.
		String jvmInvoke = jvmLauncherConfiguration.getJVMInvoke();
		// The invoke value is one string whose second field tells the launcher how to start the
		// program. This method stores it verbatim and does not parse or check the prefix.
		result.addComment("#", " jvm.invoke should be of type JAR or MAIN_CLASS");
		result.addComment("#", " For example \"java -jar file.jar\" would be:");
		result.addComment("#", "   jvm.invoke=JAR=file.jar");
		result.addComment("#", " or \"java FooMain\" would be:");
		result.addComment("#", "   jvm.invoke=MAIN_CLASS=FooMain");
		if (jvmInvoke != null && jvmInvoke.trim().length() > 0) {
			result.setProperty("jvm.invoke", jvmInvoke);
			result.addEntry(new LineFeedEntry());
		} else {
			result.addComment("#", "jvm.invoke=MAIN_CLASS=FooMain");
		}

		// Set the JVMArguments in result.
		List<String> jvmArguments = jvmLauncherConfiguration.getJVMArguments();
		result.addComment("#", " JVM arguments to send to main (number indicates argument order)");
		result.addComment("#", " actual command line args are automatically appended at the end of these");
		// The arguments section comes last, so no trailing blank line entry is added after it.
		if (jvmArguments != null && jvmArguments.size() > 0) {
			int index = 1;
			for (String jvmArgument : jvmArguments) {
				result.setProperty("jvm.argument." + index, jvmArgument);
				index++;
			}
		} else {
			result.addComment("#", "jvm.argument.1=arg1");
		}

		return result;
	}

	/**
	 * Reads back the keys written by convertToPropertiesConfigurationFile. Each numbered list is
	 * read from index 1 upward and stops at the first index whose lookup gives null. If keys 1, 2
	 * and 4 exist, only 1 and 2 are loaded. If key 1 is missing, the list field stays null rather
	 * than empty. Scalar keys that are absent leave their fields null.
	 */
	public static JVMLauncherConfiguration convertFromPropertiesConfigurationFile(PropertiesConfigurationFile propertiesConfigurationFile)
	{
		JVMLauncherConfiguration result = new JVMLauncherConfiguration();

		// Set the JVMSearchPaths in result.
		for (int index = 1; true; index++) {
			// There is no upper bound on the index. The loop ends only when a lookup returns null.
			String value = propertiesConfigurationFile.getProperty("jvm.search.path." + index);
			if (value == null)
				break;
			else
				result.addJVMSearchPath(value);
		}

		// Set the JVMExecutablePatterns in result.
		for (int index = 1; true; index++) {
			String value = propertiesConfigurationFile.getProperty("jvm.executable.pattern." + index);
			if (value == null)
				break;
			else
				result.addJVMExecutablePattern(value);
		}

		// Set the JVMValidVersion in result.
		String jvmValidVersion = propertiesConfigurationFile.getProperty("jvm.valid.version");
		if (jvmValidVersion != null)
			result.setJVMValidVersion(jvmValidVersion);

		// Set the JVMValidType in result.
		String jvmValidType = propertiesConfigurationFile.getProperty("jvm.valid.type");
		if (jvmValidType != null)
			result.setJVMValidType(JVMValidType.valueOf(jvmValidType));

		// Set the JVMValidBitness in result.
		String jvmValidBitness = propertiesConfigurationFile.getProperty("jvm.valid.bitness");
		if (jvmValidBitness != null)
			result.setJVMValidBitness(JVMValidBitness.valueOf(jvmValidBitness));

		// Set the JVMMinimumHeapSize in result.
		String jvmMinimumHeapSize = propertiesConfigurationFile.getProperty("jvm.minimum.heap.size");
		if (jvmMinimumHeapSize != null)
			result.setJVMMinimumHeapSize(jvmMinimumHeapSize);

		// Set the JVMMaximumHeapSize in result.
		String jvmMaximumHeapSize = propertiesConfigurationFile.getProperty("jvm.maximum.heap.size");
		if (jvmMaximumHeapSize != null)
			result.setJVMMaximumHeapSize(jvmMaximumHeapSize);

		// Set the JVMClasspaths in result.
		for (int index = 1; true; index++) {
			String value = propertiesConfigurationFile.getProperty("jvm.classpath." + index);
			if (value == null)
				break;
			else
				result.addJVMClasspath(value);
		}

		// Set the JVMOptions in result.
		for (int index = 1; true; index++) {
			String value = propertiesConfigurationFile.getProperty("jvm.option." + index);
			if (value == null)
				break;
			else
				result.addJVMOption(value);
		}

		// Set the JVMInvoke in result.
		String jvmInvoke = propertiesConfigurationFile.getProperty("jvm.invoke");
		if (jvmInvoke != null)
			result.setJVMInvoke(jvmInvoke);

		// Set the JVMArguments in result.
		for (int index = 1; true; index++) {
			String value = propertiesConfigurationFile.getProperty("jvm.argument." + index);
			if (value == null)
				break;
			else
				result.addJVMArgument(value);
		}

		return result;
	}

	/**
	 * The constant names double as the text stored under jvm.valid.type, so renaming a constant
	 * breaks existing files that use the old name.
	 */
	public enum JVMValidType
	{
		ALL,
		JDK,
		JRE;
	}

	/**
	 * As with JVMValidType, the constant names are the literal values stored under
	 * jvm.valid.bitness.
	 */
	public enum JVMValidBitness
	{
		ALL,
		BIT_64,
		BIT_32;
	}

	public JVMLauncherConfiguration()
	{
	}

	public String getID()
	{
		return id_;
	}

	/**
	 * The ID is plain in-memory state. Neither converter writes or reads it, yet clone, equals and
	 * toString all include it.
	 */
	public void setID(String id)
	{
		id_ = id;
	}

	/**
	 * Returns null, not an empty list, when nothing was ever added or set. Otherwise it returns a
	 * read-only view that tracks later add and remove calls on this object. Callers must use
	 * addJVMSearchPath or removeJVMSearchPath to change the contents.
	 */
	public List<String> getJVMSearchPaths()
	{
		List<String> result = null;
		if (jvmSearchPaths_ != null) {
			result = Collections.unmodifiableList(jvmSearchPaths_);
		}
		return result;
	}

	/**
	 * Stores the caller's list reference directly. Later changes the caller makes to that list
	 * show through this object. Passing null resets the field to the unset state.
	 */
	public void setJVMSearchPaths(List<String> jvmSearchPaths)
	{
		jvmSearchPaths_ = jvmSearchPaths;
	}

	/**
	 * Creates an ArrayList on first use and appends to it, so duplicates are kept and order is
	 * preserved. If the list came from the setter and does not support add, the List contract
	 * makes this call throw UnsupportedOperationException.
	 */
	public boolean addJVMSearchPath(String jvmSearchPath)
	{
		if (jvmSearchPaths_ == null)
			jvmSearchPaths_ = new ArrayList<String>();

		return jvmSearchPaths_.add(jvmSearchPath);
	}

	/**
	 * Removes only the first element equal to the argument. Returns false when the list is unset
	 * or holds no match.
	 */
	public boolean removeJVMSearchPath(String jvmSearchPath)
	{
		boolean result = false;

		if (jvmSearchPaths_ != null)
			result = jvmSearchPaths_.remove(jvmSearchPath);

		return result;
	}

	/**
	 * Behaves like getJVMSearchPaths: null when unset, otherwise a live read-only view.
	 */
	public List<String> getJVMExecutablePatterns()
	{
		List<String> result = null;
		if (jvmExecutablePatterns_ != null) {
			result = Collections.unmodifiableList(jvmExecutablePatterns_);
		}
		return result;
	}

	public void setJVMExecutablePatterns(List<String> jvmExecutablePatterns)
	{
		jvmExecutablePatterns_ = jvmExecutablePatterns;
	}

	/**
	 * Lazily creates the list on the first call. The order of calls becomes the numbered key order
	 * when the file is written.
	 */
	public boolean addJVMExecutablePattern(String jvmExecutablePattern)
	{
		if (jvmExecutablePatterns_ == null)
			jvmExecutablePatterns_ = new ArrayList<String>();

		return jvmExecutablePatterns_.add(jvmExecutablePattern);
	}

	public boolean removeJVMExecutablePattern(String jvmExecutablePattern)
	{
		boolean result = false;

		if (jvmExecutablePatterns_ != null)
			result = jvmExecutablePatterns_.remove(jvmExecutablePattern);

		return result;
	}

	public String getJVMValidVersion()
	{
		return jvmValidVersion_;
	}

	/**
	 * Stores the string unchecked. Any format rules for the version are left to whatever code
	 * consumes it.
	 */
	public void setJVMValidVersion(String jvmValidVersion)
	{
		jvmValidVersion_ = jvmValidVersion;
	}

	public JVMValidType getJVMValidType()
	{
		return jvmValidType_;
	}

	public void setJVMValidType(JVMValidType jvmValidType)
	{
		jvmValidType_ = jvmValidType;
	}

	public JVMValidBitness getJVMValidBitness()
	{
		return jvmValidBitness_;
	}

	public void setJVMValidBitness(JVMValidBitness jvmValidBitness)
	{
		jvmValidBitness_ = jvmValidBitness;
	}

	public String getJVMMinimumHeapSize()
	{
		return jvmMinimumHeapSize_;
	}

	/**
	 * Stored as text, with no parsing or comparison against the maximum heap size.
	 */
	public void setJVMMinimumHeapSize(String jvmMinimumHeapSize)
	{
		jvmMinimumHeapSize_ = jvmMinimumHeapSize;
	}

	public String getJVMMaximumHeapSize()
	{
		return jvmMaximumHeapSize_;
	}

	public void setJVMMaximumHeapSize(String jvmMaximumHeapSize)
	{
		jvmMaximumHeapSize_ = jvmMaximumHeapSize;
	}

	/**
	 * Behaves like the other list getters: null when unset, otherwise a live read-only view.
	 */
	public List<String> getJVMClasspaths()
	{
		List<String> result = null;
		if (jvmClasspaths_ != null) {
			result = Collections.unmodifiableList(jvmClasspaths_);
		}
		return result;
	}

	public void setJVMClasspaths(List<String> jvmClasspaths)
	{
		jvmClasspaths_ = jvmClasspaths;
	}

	/**
	 * Appends in call order, and that order becomes jvm.classpath.1, .2 and so on when written.
	 * Duplicates are kept.
	 */
	public boolean addJVMClasspath(String jvmClasspath)
	{
		if (jvmClasspaths_ == null)
			jvmClasspaths_ = new ArrayList<String>();

		return jvmClasspaths_.add(jvmClasspath);
	}

	public boolean removeJVMClasspath(String jvmClasspath)
	{
		boolean result = false;

		if (jvmClasspaths_ != null)
			result = jvmClasspaths_.remove(jvmClasspath);

		return result;
	}

	/**
	 * Returns null when unset. Otherwise it returns a live read-only view in insertion order.
	 */
	public List<String> getJVMOptions()
	{
		List<String> result = null;
		if (jvmOptions_ != null) {
			result = Collections.unmodifiableList(jvmOptions_);
		}
		return result;
	}

	public void setJVMOptions(List<String> jvmOptions)
	{
		jvmOptions_ = jvmOptions;
	}

	/**
	 * Lazily creates the list and appends. The option order is kept when the file is written.
	 */
	public boolean addJVMOption(String jvmOption)
	{
		if (jvmOptions_ == null)
			jvmOptions_ = new ArrayList<String>();

		return jvmOptions_.add(jvmOption);
	}

	public boolean removeJVMOption(String jvmOption)
	{
		boolean result = false;

		if (jvmOptions_ != null)
			result = jvmOptions_.remove(jvmOption);

		return result;
	}

	public String getJVMInvoke()
	{
		return jvmInvoke_;
	}

	/**
	 * Stores the combined invoke string unchanged, with no check of its prefix.
	 */
	public void setJVMInvoke(String jvmInvoke)
	{
		jvmInvoke_ = jvmInvoke;
	}

	/**
	 * Behaves like the other list getters: null when unset, otherwise a live read-only view.
	 */
	public List<String> getJVMArguments()
	{
		List<String> result = null;
		if (jvmArguments_ != null) {
			result = Collections.unmodifiableList(jvmArguments_);
		}
		return result;
	}

	public void setJVMArguments(List<String> jvmArguments)
	{
		jvmArguments_ = jvmArguments;
	}

	/**
	 * Appends in call order. Written files number these from 1 in the same order.
	 */
	public boolean addJVMArgument(String jvmArgument)
	{
		if (jvmArguments_ == null)
			jvmArguments_ = new ArrayList<String>();

		return jvmArguments_.add(jvmArgument);
	}

	/**
	 * Removes only the first matching argument, and returns false when the list is unset.
	 */
	public boolean removeJVMArgument(String jvmArgument)
	{
		boolean result = false;

		if (jvmArguments_ != null)
			result = jvmArguments_.remove(jvmArgument);

		return result;
	}

	/**
	 * Reads every field through its getter, so each list reaches CloneHelper as the read-only
	 * view, and a null field stays null. The enum values are copied by reference, since each
	 * constant is a single shared instance. The result is then assembled only through the public
	 * setters.
	 */
	@Override
	public JVMLauncherConfiguration clone()
	{
		// Clone the fields.
		String id = CloneHelper.nullableClone(getID());
		List<String> jvmSearchPaths = CloneHelper.nullableCloneString(getJVMSearchPaths());
		List<String> jvmExecutablePatterns = CloneHelper.nullableCloneString(getJVMExecutablePatterns());
		String jvmValidVersion = CloneHelper.nullableClone(getJVMValidVersion());
		JVMValidType jvmValidType = getJVMValidType();
		JVMValidBitness jvmValidBitness = getJVMValidBitness();
		String jvmMinimumHeapSize = CloneHelper.nullableClone(getJVMMinimumHeapSize());
		String jvmMaximumHeapSize = CloneHelper.nullableClone(getJVMMaximumHeapSize());
		List<String> jvmClasspaths = CloneHelper.nullableCloneString(getJVMClasspaths());
		List<String> jvmOptions = CloneHelper.nullableCloneString(getJVMOptions());
		String jvmInvoke = CloneHelper.nullableClone(getJVMInvoke());
		List<String> jvmArguments = CloneHelper.nullableCloneString(getJVMArguments());

		// Build the result.
		JVMLauncherConfiguration result;

		result = new JVMLauncherConfiguration();
		result.setID(id);
		result.setJVMSearchPaths(jvmSearchPaths);
		result.setJVMExecutablePatterns(jvmExecutablePatterns);
		result.setJVMValidVersion(jvmValidVersion);
		result.setJVMValidType(jvmValidType);
		result.setJVMValidBitness(jvmValidBitness);
		result.setJVMMinimumHeapSize(jvmMinimumHeapSize);
		result.setJVMMaximumHeapSize(jvmMaximumHeapSize);
		result.setJVMClasspaths(jvmClasspaths);
		result.setJVMOptions(jvmOptions);
		result.setJVMInvoke(jvmInvoke);
		result.setJVMArguments(jvmArguments);

		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		boolean result = false;

		// The null test is implied by instanceof, which is already false for null. A subclass
		// instance can compare equal here when all fields match.
		if (obj != null && obj instanceof JVMLauncherConfiguration) {
			JVMLauncherConfiguration other = (JVMLauncherConfiguration)obj;

			String thisId = getID();
			String otherId = other.getID();
			List<String> thisSearchPaths = getJVMSearchPaths();
			List<String> otherSearchPaths = other.getJVMSearchPaths();
			List<String> thisExecutablePatterns = getJVMExecutablePatterns();
			List<String> otherExecutablePatterns = other.getJVMExecutablePatterns();
			String thisValidVersion = getJVMValidVersion();
			String otherValidVersion = other.getJVMValidVersion();
			JVMValidType thisValidType = getJVMValidType();
			JVMValidType otherValidType = other.getJVMValidType();
			JVMValidBitness thisValidBitness = getJVMValidBitness();
			JVMValidBitness otherValidBitness = other.getJVMValidBitness();
			String thisMinimumHeapSize = getJVMMinimumHeapSize();
			String otherMinimumHeapSize = other.getJVMMinimumHeapSize();
			String thisMaximumHeapSize = getJVMMaximumHeapSize();
			String otherMaximumHeapSize = other.getJVMMaximumHeapSize();
			List<String> thisClasspaths = getJVMClasspaths();
			List<String> otherClasspaths = other.getJVMClasspaths();
			List<String> thisOptions = getJVMOptions();
			List<String> otherOptions = other.getJVMOptions();
			String thisInvoke = getJVMInvoke();
			String otherInvoke = other.getJVMInvoke();
			List<String> thisArguments = getJVMArguments();
			List<String> otherArguments = other.getJVMArguments();

			// Enum fields are compared with == because each constant is a single instance. All
			// other fields go through EqualsHelper.nullableEquals, including the ID, which the
			// file format does not carry.
			if (EqualsHelper.nullableEquals(thisId, otherId) &&
				EqualsHelper.nullableEquals(thisSearchPaths, otherSearchPaths) &&
				EqualsHelper.nullableEquals(thisExecutablePatterns, otherExecutablePatterns) &&
				EqualsHelper.nullableEquals(thisValidVersion, otherValidVersion) &&
				thisValidType == otherValidType &&
				thisValidBitness == otherValidBitness &&
				EqualsHelper.nullableEquals(thisMinimumHeapSize, otherMinimumHeapSize) &&
				EqualsHelper.nullableEquals(thisMaximumHeapSize, otherMaximumHeapSize) &&
				EqualsHelper.nullableEquals(thisClasspaths, otherClasspaths) &&
				EqualsHelper.nullableEquals(thisOptions, otherOptions) &&
				EqualsHelper.nullableEquals(thisInvoke, otherInvoke) &&
				EqualsHelper.nullableEquals(thisArguments, otherArguments)) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public int hashCode()
	{
		// The hash is taken from the toString text, which includes every field that equals
		// compares. Any change to a field changes the hash, so an instance must not be mutated
		// while it is a key in a hash-based collection.
		return toString().hashCode();
	}

	@Override
	public String toString()
	{
		StringBuilder result;

		result = new StringBuilder();

		result.append("[");
		// getClass() prints the runtime class name. A subclass instance therefore produces
		// different text, and so a different hash, than an equal base instance.
		result.append("class=" + getClass().getName());
		result.append(",id=" + getID());
		// List fields go through ToStringHelper. Scalar fields are concatenated directly, so an
		// unset one shows up as the text null.
		result.append(",jvmSearchPaths=" + ToStringHelper.toString(getJVMSearchPaths()));
		result.append(",jvmExecutablePatterns=" + ToStringHelper.toString(getJVMExecutablePatterns()));
		result.append(",jvmValidVersion=" + getJVMValidVersion());
		result.append(",jvmValidType=" + getJVMValidType());
		result.append(",jvmValidBitness=" + getJVMValidBitness());
		result.append(",jvmMinimumHeapSize=" + getJVMMinimumHeapSize());
		result.append(",jvmMaximumHeapSize=" + getJVMMaximumHeapSize());
		result.append(",jvmClasspaths=" + ToStringHelper.toString(getJVMClasspaths()));
		result.append(",jvmOptions=" + ToStringHelper.toString(getJVMOptions()));
		result.append(",jvmInvoke=" + getJVMInvoke());
		result.append(",jvmArguments=" + ToStringHelper.toString(getJVMArguments()));
		result.append("]");

		return result.toString();
	}

	/**
	 * The ID exists only in memory and is not part of the properties file format.
	 */
	private String id_;
	/**
	 * This and the other list fields stay null until their add method creates an ArrayList or
	 * their setter assigns a list.
	 */
	private List<String> jvmSearchPaths_;
	private List<String> jvmExecutablePatterns_;
	private String jvmValidVersion_;
	private JVMValidType jvmValidType_;
	private JVMValidBitness jvmValidBitness_;
	private String jvmMinimumHeapSize_;
	private String jvmMaximumHeapSize_;
	private List<String> jvmClasspaths_;
	private List<String> jvmOptions_;
	private String jvmInvoke_;
	private List<String> jvmArguments_;
}
