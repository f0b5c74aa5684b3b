/*
 * Finds Java launchers installed on the machine and inspects them. detectSystemJavaExecutables
 * fills one shared list by calling static detectors in a fixed order: environment variables, fixed
 * install directories, the running JVM's home, PATH entries and, on Windows only, the registry.
 * Each detector joins every candidate directory with the per-OS relative patterns from
 * getJavaExecutablePatterns. It appends a path only if that path is a readable regular file not
 * already listed. The other public methods work on a single launcher path: they read its version,
 * learn its bitness through a child JVM, or reduce it to a home directory and check that home for
 * a compiler.
 */
package com.zaldetra.install.utility;

import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.parsing.ParsingHelper;
import com.zaldetra.install.utility.platform.CommandLineHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.unix.hpux.HPUXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.osx.OSXOperatingSystemFamily;
import com.zaldetra.install.utility.platform.unix.solaris.SolarisOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsWellKnownDirectories;
import com.zaldetra.install.utility.platform.windows.registry.RegistryHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;
import com.zaldetra.install.utility.processhelper.InteractiveProcessHelper;
import com.zaldetra.install.utility.text.StringResolver;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;

public class JavaExecutableHelper {
	
	public JavaExecutableHelper() {
	}
	
	/**
	 * Returns absolute paths in discovery order; since every detector skips paths already present,
	 * a launcher reachable from several sources keeps the position given by the first source that
	 * found it.
	 */
	public List<String> detectSystemJavaExecutables() {

		List<String> result = new ArrayList<String>();
		String[] javaExecutablePatterns = JavaExecutableHelper.getJavaExecutablePatterns();
		JavaExecutableHelper.detectSystemJavaExecutablesEnvironmentVariables(javaExecutablePatterns, result);
		JavaExecutableHelper.detectSystemJavaExecutablesFixedLocations(javaExecutablePatterns, result);
		JavaExecutableHelper.detectSystemJavaExecutablesJavaSystemProperty(javaExecutablePatterns, result);
		JavaExecutableHelper.detectSystemJavaExecutablesPATH(javaExecutablePatterns, result);
	    OperatingSystem os = new OperatingSystem();
		if (WindowsOperatingSystemFamily.isMember(os))
			JavaExecutableHelper.detectSystemJavaExecutablesRegistry(javaExecutablePatterns, result);
		return result;
	}

	/**
	 * Starts from a default Version and replaces the best only on a strictly greater compare, so
	 * ties keep the earlier entry; returns "" for a null or empty list or when no version exceeds
	 * the default, which is also what unreadable launchers yield.
	 */
	public String findHighestVersionJavaExecutable(List<String> javaExecutables) {
		String result = "";
		if ((javaExecutables != null) && (!javaExecutables.isEmpty())) {
			Version maximumVersion = new Version();
			VersionComparator versionComparator = new VersionComparator(null);
			for (String javaExecutable: javaExecutables) {
				Version currentVersion = this.getJavaVersionFromJavaExecutable(javaExecutable);
				if (versionComparator.compare(currentVersion, maximumVersion) > 0) {
					maximumVersion = currentVersion;
					result = javaExecutable;
				}
			}
		}
		return result;
	}
	
	/**
	 * Runs the launcher with -version and parses the text between the first pair of double quotes,
	 * e.g. output java version "1.8.0_202" splits into "java version ", "1.8.0_202", ... and
	 * tokens[1] is parsed.
	 */
	public Version getJavaVersionFromJavaExecutable(String javaExecutable) {
		Version result;
		File file = new File(javaExecutable);
		if (file.exists()) {
			List<String> command = new ArrayList<String>();
			command.add(javaExecutable);
			command.add("-version");
		    InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(command);
			try {
				interactiveProcessHelper.execute();
				String output = interactiveProcessHelper.getOutput();
				String[] tokens = output.split("[\\\"]+");
				result = Version.parseVersion(tokens[1].trim());
			} catch (Exception e) {
				result = new Version();
			}
		} else {
			result = new Version();
		}
		return result;
	}
	
	/**
	 * Uses the running JVM's own properties: sun.arch.data.model first and, only when it is
	 * absent, com.ibm.vm.bitmode; either counts as 64-bit if it contains "64" anywhere.
	 */
	public boolean isCurrentJavaExecutable64Bit() {
		boolean result = false;
	    Properties properties = System.getProperties();
	    String sunArchDataModel = properties.getProperty("sun.arch.data.model");
	    if (sunArchDataModel != null) {
	    	if (sunArchDataModel.indexOf("64") >= 0)
	    		result = true;
	    } else {
	    	String comIBMVMBitmode = properties.getProperty("com.ibm.vm.bitmode");
	    	if ((comIBMVMBitmode != null) && (comIBMVMBitmode.indexOf("64") >= 0))
	    		result = true;
	    }
		return result;
	}
	
	/**
	 * Starts the given launcher as a child JVM on this process's class path with SystemProperties
	 * as main class and a temporary file path as argument. It then loads that file as a Properties
	 * file and applies the same rule as isCurrentJavaExecutable64Bit; any failure is swallowed and
	 * yields false.
	 */
	public boolean isJavaExecutable64Bit(String javaExecutable) {
		boolean result = false;
	    File outputFile = null;
	    try {
	    	String javaClassPath = SystemProperties.getJavaClassPath();
	    	// A random suffix keeps separate calls from sharing one file name in the utilities
	    	// directory.
	    	int nextI = JavaExecutableHelper.RANDOM_NUMBER_GENERATOR.nextInt(Integer.MAX_VALUE);
	    	if (nextI < 0)
	    		nextI = -nextI;
	    	String temporaryFilename = "javaexecutablehelper" + nextI + ".txt";
	    	outputFile = new File(CommandLineHelper.getUtilitiesDirectory(), temporaryFilename);
	    	List<String> commandList = Arrays.asList(new String[] {javaExecutable, "-cp", javaClassPath,
	    			SystemProperties.class.getName(), outputFile.getAbsolutePath()});
	    	InteractiveProcessHelper interactiveProcessHelper = new InteractiveProcessHelper(commandList);
	    	interactiveProcessHelper.execute();
	        Properties properties = new Properties();
	        FileInputStream fis = null;
	        try {
	        	fis = new FileInputStream(outputFile);
	            properties.load(fis);
	        } finally {
				if (fis != null)
					try {
						fis.close();
					} catch (Throwable t) {
					}
		    }
		    String sunArchDataModel = properties.getProperty("sun.arch.data.model");
		    if (sunArchDataModel != null) {
		    	if (sunArchDataModel.indexOf("64") >= 0)
		    		result = true;
		    } else {
		    	String comIBMVMBitmode = properties.getProperty("com.ibm.vm.bitmode");
		    	if ((comIBMVMBitmode != null) && (comIBMVMBitmode.indexOf("64") >= 0))
		    		result = true;
		    }
		} catch (Throwable t) {
		} finally {
			// The temporary file is removed whether or not reading it succeeded.
			if (outputFile != null)
				FileHelper.deleteFile(outputFile);
		}
		return result;
	}

	/**
	 * Strips a known launcher suffix to get the Java home; patterns are tried last to first so
	 * jre/bin/java matches before bare java, and the extra 1 drops the separator. Example on
	 * Linux: /opt/jdk/jre/bin/java becomes /opt/jdk. Null returns null; a path matching no pattern
	 * is returned as given, not made absolute.
	 */
	public String getJavaPathFromJavaExecutable(String javaExecutable) {
		String result = javaExecutable;
		if (result != null) {
			File file = new File(result);
			String absolutePath = file.getAbsolutePath();
			String[] javaExecutablePatterns = JavaExecutableHelper.getJavaExecutablePatterns();
			int i = javaExecutablePatterns.length - 1;
			boolean found = false;
			while ((!found) && (i >= 0)) {
				if (absolutePath.endsWith(javaExecutablePatterns[i])) {
					result = absolutePath.substring(0, absolutePath.length() - javaExecutablePatterns[i].length() - 1);
					found = true;
				}
				i -= 1;
			}
		}
		return result;
	}
	
	/**
	 * Counts the directory as a JDK if a class loader over lib/tools.jar can load
	 * sun.tools.javac.Main, any error there meaning no; otherwise it falls back to finding a javac
	 * file under any javac pattern.
	 */
	public boolean isJavaPathJDK(String javaPath) {
		boolean result = false;
		File file = new File(javaPath, "lib/tools.jar");
		if (file.exists()) {
			try {
				URLClassLoader classLoader = URLClassLoader.newInstance(new URL[] { file.toURI().toURL() });
				Class<?> loadedClass = classLoader.loadClass("sun.tools.javac.Main");
				if (loadedClass != null)
					result = true;
			} catch (Throwable t) {
				result = false;
			}
		}
		if (!result) {
			String[] javaExecutablePatterns = JavaExecutableHelper.getJavacExecutablePatterns();
			for (String javaExecutablePattern: javaExecutablePatterns) {
				file = new File(javaPath, javaExecutablePattern);
				if (file.exists())
					result = true;
			}
		}
		return result;
	}
	
	/**
	 * Relative launcher locations ordered from the bare name to the deepest path, an order
	 * getJavaPathFromJavaExecutable relies on; the bare name matches directories holding the
	 * launcher itself, such as PATH entries or /usr/bin.
	 */
	private static String[] getJavaExecutablePatterns() {
		String[] result;
	    OperatingSystem os = new OperatingSystem();
		if (WindowsOperatingSystemFamily.isMember(os))
			result = new String[] {"java.exe", "bin\\java.exe", "jre\\bin\\java.exe"};
		else if (HPUXOperatingSystemFamily.isMember(os)) {
			if (HPUXOperatingSystemFamily.isRISC(os))
				result = new String[] {"java", "bin/PA_RISC2.0W/java", "bin/java", "jre/bin/java"};
			else
				result = new String[] {"java", "bin/IA64W/java", "bin/java", "jre/bin/java"};
		} else if (SolarisOperatingSystemFamily.isMember(os))
			result = new String[] {"java", "bin/sparcv10/java", "bin/sparcv9/java", "bin/sparcv8/java",
					"bin/java", "jre/bin/java"};
		else
			result = new String[] {"java", "bin/java", "jre/bin/java"};
		return result;
	}

	/**
	 * Mirrors getJavaExecutablePatterns with javac in place of java.
	 */
	private static String[] getJavacExecutablePatterns() {
		String[] result;
	    OperatingSystem os = new OperatingSystem();
		if (WindowsOperatingSystemFamily.isMember(os))
			result = new String[] {"javac.exe", "bin\\javac.exe", "jre\\bin\\javac.exe"};
		else if (HPUXOperatingSystemFamily.isMember(os)) {
			if (HPUXOperatingSystemFamily.isRISC(os))
				result = new String[] {"javac", "bin/PA_RISC2.0W/javac", "bin/javac", "jre/bin/javac"};
			else
				result = new String[] {"javac", "bin/IA64W/javac", "bin/javac", "jre/bin/javac"};
		} else if (SolarisOperatingSystemFamily.isMember(os))
			result = new String[] {"javac", "bin/sparcv10/javac", "bin/sparcv9/javac", "bin/sparcv8/javac",
					"bin/javac", "jre/bin/javac"};
		else
			result = new String[] {"javac", "bin/javac", "jre/bin/javac"};
		return result;
	}

	/**
	 * Treats each variable's value as a Java home; unset or blank ones are skipped, and an
	 * exception ends the scan but keeps paths already added.
	 */
	private static List<String> detectSystemJavaExecutablesEnvironmentVariables(String[] javaExecutablePatterns,
			List<String> result) {
		EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
		String[] environmentVariableNames = new String[] {
			"JAVA_HOME", "JAVAHOME", "JDK_HOME", "JDKHOME", "JRE_HOME", "JREHOME"};
		int scope = 2;
		try {
			for (int i = 0; i < environmentVariableNames.length; i++) {
				EnvironmentVariable environmentVariable =
					environmentVariableHelper.getEnvironmentVariable(scope, environmentVariableNames[i]);
				if (environmentVariable != null) {
					String javaHome = environmentVariable.getValue();
					if (!ParsingHelper.isNullOrEmpty(javaHome, true)) {
						for (int j = 0; j < javaExecutablePatterns.length; j++) {
							File file = new File(javaHome, javaExecutablePatterns[j]);
							String pathName = file.getAbsolutePath();
					    	if (!result.contains(pathName) && doesFileExistAndReadable(pathName))
					    		result.add(pathName);
						}
					}
				}
			}
		} catch (Throwable t) {
		}
		return result;
	}

	private static List<String> detectSystemJavaExecutablesFixedLocations(String[] javaExecutablePatterns,
			List<String> result) {
		OperatingSystem os = new OperatingSystem();
		List<String> fixedPaths = new ArrayList<String>();
		if (WindowsOperatingSystemFamily.isMember(os)) {
			String programFiles, programFiles32, programFiles64;
			programFiles = StringResolver.getNamedDirectory("install");
			File javaDirectory = new File(programFiles, "Java");
			JavaExecutableHelper.addWindowsSubdirectories(javaDirectory, fixedPaths);
			programFiles32 = StringResolver.getNamedDirectory("install32");
			// Directories equal to the default one are skipped; addWindowsSubdirectories also
			// ignores paths already listed, covering a 64-bit directory equal to the 32-bit one.
			if (!EqualsHelper.nullableEquals(programFiles, programFiles32)) {
				javaDirectory = new File(programFiles32, "Java");
				JavaExecutableHelper.addWindowsSubdirectories(javaDirectory, fixedPaths);
			}
			if (WindowsOperatingSystemFamily.is64Bit(os)) {
				programFiles64 = StringResolver.getNamedDirectory("install64");
				if (!EqualsHelper.nullableEquals(programFiles, programFiles64)) {
					javaDirectory = new File(programFiles64, "Java");
					JavaExecutableHelper.addWindowsSubdirectories(javaDirectory, fixedPaths);
				}
			}

			// A failure locating the Windows directory only drops these entries; the probe loop
			// below still runs.
			try {
				File windir = WindowsWellKnownDirectories.getWindir();
				if (windir != null) {
					File system32 = new File(windir, "system32");
					fixedPaths.add(system32.getAbsolutePath());
					// We have a 64-bit OS...
					if (WindowsOperatingSystemFamily.is64Bit(os)) {
						File sysWOW64 = new File(windir, "SysWOW64");
						fixedPaths.add(sysWOW64.getAbsolutePath());
					}
				}
			} catch (Throwable t) {
			}
		} else {
			if (OSXOperatingSystemFamily.isMember(os))
				fixedPaths.add("/Library/Java/Home");
			fixedPaths.add("/usr/bin");
			fixedPaths.add("/usr/sbin");
		}
		for (String javaHome: fixedPaths) {
			for (int j = 0; j < javaExecutablePatterns.length; j++) {
				File file = new File(javaHome, javaExecutablePatterns[j]);
				String pathName = file.getAbsolutePath();
		    	if (!result.contains(pathName) && doesFileExistAndReadable(pathName))
		    		result.add(pathName);
			}
		}
		return result;
	}

	/**
	 * Probes every PATH entry; split takes the separator as a regular expression, which works
	 * since ':' and ';' are not special there, and blank entries from doubled separators are
	 * skipped.
	 */
	private static List<String> detectSystemJavaExecutablesPATH(String[] javaExecutablePatterns,
			List<String> result) {
		EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
		int scope = 2;
		try {
			EnvironmentVariable environmentVariable =
				environmentVariableHelper.getEnvironmentVariable(scope, "PATH");
			if (environmentVariable != null) {
				String value = environmentVariable.getValue();
				String ps = SystemProperties.getPathSeparator();
				String[] tokens = value.split(ps);
				for (int i = 0; i < tokens.length; i++) {
					String javaHome = tokens[i];
					if (!ParsingHelper.isNullOrEmpty(javaHome, true)) {
						for (int j = 0; j < javaExecutablePatterns.length; j++) {
							File file = new File(javaHome, javaExecutablePatterns[j]);
							String pathName = file.getAbsolutePath();
					    	if (!result.contains(pathName) && doesFileExistAndReadable(pathName))
					    		result.add(pathName);
						}
					}
				}
			}
		} catch (Throwable t) {
		}
		return result;
	}

	/**
	 * Takes the JavaHome value of each child key under the JDK and JRE subkeys of
	 * SOFTWARE\Javasoft as a home to probe; exceptions are not caught here and reach
	 * detectSystemJavaExecutables.
	 */
	private static List<String> detectSystemJavaExecutablesRegistry(String[] javaExecutablePatterns,
			List<String> result) {
		RegistryHelper registryHelper = RegistryHelper.getInstance();
		RegistryKey key = new RegistryKey(2, "SOFTWARE\\Javasoft");
		key = registryHelper.readRegistryKey(key, true);
		if (key != null) {
			String[] subkeyNames = new String[] {"Java Development Kit", "Java Runtime Environment"};
			for (int i = 0; i < subkeyNames.length; i++) {
				RegistryKey subkey = key.getSubkey(subkeyNames[i]);
				if (subkey != null) {
					List<RegistryKey> children = subkey.getSubkeys();
					if (children != null) {
						Iterator<RegistryKey> iterator = children.iterator();
						while (iterator.hasNext()) {
							RegistryKey child = iterator.next();
							RegistryValue value = child.getValue("JavaHome");
							if (value != null) {
								String javaHome = value.getValue();
								for (int j = 0; j < javaExecutablePatterns.length; j++) {
									File file = new File(javaHome, javaExecutablePatterns[j]);
									String pathName = file.getAbsolutePath();
							    	if (!result.contains(pathName) && doesFileExistAndReadable(pathName))
							    		result.add(pathName);
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * Adds the directory and each immediate child whose name starts with jdk or jre, e.g.
	 * Java\jdk1.8.0, skipping duplicates; a non-directory adds nothing.
	 */
	private static void addWindowsSubdirectories(File javaDirectory, List<String> fixedPaths) {
		if (javaDirectory.isDirectory()) {
			String path = javaDirectory.getAbsolutePath();
			if (!fixedPaths.contains(path))
				fixedPaths.add(path);
			File[] children = javaDirectory.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					String name = children[i].getName();
					if (name.startsWith("jdk") || name.startsWith("jre")) {
						path = children[i].getAbsolutePath();
						if (!fixedPaths.contains(path))
							fixedPaths.add(path);
					}
				}
			}
		}
	}

	private static List<String> detectSystemJavaExecutablesJavaSystemProperty(String[] javaExecutablePatterns,
			List<String> result) {
		String javaHome = SystemProperties.getJavaHome();
		// The running JVM is skipped when it lives in a temporary extraction directory
		// of the form .../I<10 digits>/resource/jre (or jdk).
		boolean temporaryExtractionDirectory = false;
		try {
			File directory = new File(javaHome);
			String name = directory.getName();
			if (name.equals("jre") || name.equals("jdk")) {
				directory = directory.getParentFile();
				name = directory.getName();
			}
			// Trace: for /tmp/I0123456789/x/resource/jre the first step reaches resource and the
			// two parent steps reach I0123456789, which matches. A missing parent throws
			// NullPointerException, which is caught and leaves the flag false, so the home is
			// probed.
			if (name.equals("resource")) {
				directory = directory.getParentFile();
				directory = directory.getParentFile();
				name = directory.getName();
				if (name.matches("I[0-9]{10}"))
					temporaryExtractionDirectory = true;
			}
		} catch (Throwable t) {
		}
		if (!temporaryExtractionDirectory) {
			for (int i = 0; i < javaExecutablePatterns.length; i++) {
				File file = new File(javaHome, javaExecutablePatterns[i]);
				String pathName = file.getAbsolutePath();
		    	if (!result.contains(pathName) && doesFileExistAndReadable(pathName))
		    		result.add(pathName);
			}
		}
		return result;
	}

	/**
	 * Rejects null paths and directories, so only a readable regular file counts as a launcher.
	 */
	private static boolean doesFileExistAndReadable(String pathName) {
		boolean result = false;
		if (pathName != null) {
			File file = new File(pathName);
			if (file.isFile() && file.canRead())
				result = true;
		}
		return result;
	}

	/**
	 * Shared source of temporary file name suffixes for isJavaExecutable64Bit.
	 */
	private static final Random RANDOM_NUMBER_GENERATOR = new Random();
	
}
