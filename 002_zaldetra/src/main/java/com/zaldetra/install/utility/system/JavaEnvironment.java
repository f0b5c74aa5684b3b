package com.zaldetra.install.utility.system;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.version.Version;

import java.text.ParseException;

/**
 * A structure composed of details about the Java environment in which this application is running.
 */
public class JavaEnvironment
    implements
        PublicallyCloneable<JavaEnvironment>
{
    /**
     * The Java class version.
     */
    private Version classVersion_;
    /**
     * The just-in-time compiler.
     */
    private String justInTimeCompiler_;
    /**
     * The home directory of the JRE.
     */
    private String homeDirectory_;
    /**
     * The temporary directory.
     */
    private String temporaryDirectory_;
    /**
     * The extension directories.
     */
    private String extensionDirectories_;
    /**
     * The class path for the Java virtual machine.
     */
    private String classPath_;
    /**
     * The library path for the operating system.
     */
    private String libraryPath_;
    /**
     * The structure of details about the Java runtime environment.
     */
    private JavaRuntimeEnvironment runtimeEnvironment_;
    /**
     * The structure of details about the Java virtual machine.
     */
    private JavaVirtualMachine virtualMachine_;
    
     /**
      * Constructs an instance of this structure from the information in the system properties.
      * @throws ParseException When there is a problem parsing version strings.
      */
    public JavaEnvironment()
        throws ParseException
    {
        // Only the class version is parsed here, so a malformed java.class.version string makes
        // this constructor throw ParseException before any other field is set.
        String classVersionString = SystemProperties.getJavaClassVersion();
        classVersion_ = Version.parseVersion(classVersionString);
        justInTimeCompiler_ = SystemProperties.getJavaCompiler();
        homeDirectory_ = SystemProperties.getJavaHome();
        temporaryDirectory_ = SystemProperties.getJavaIOTmpdir();
        extensionDirectories_ = SystemProperties.getJavaExtDirs();
        classPath_ = SystemProperties.getJavaClassPath();
        libraryPath_ = SystemProperties.getJavaLibraryPath();
        // The nested structures read their own system properties and may throw ParseException too,
        // so building this object fails as a whole if any version string in the runtime or virtual
        // machine properties cannot be parsed.
        runtimeEnvironment_ = new JavaRuntimeEnvironment();
        virtualMachine_ = new JavaVirtualMachine();
     }
    
    /**
     * Constructs an instance of this structure from the specified details.
     * @param classVersion The Java class version.
     * @param justInTimeCompiler The just-in-time compiler.
     * @param homeDirectory The home directory of the JRE.
     * @param temporaryDirectory The temporary directory.
     * @param extensionDirectories The extension directories.
     * @param classPath The class path for the Java virtual machine.
     * @param libraryPath The library path for the operating system.
     * @param runtimeEnvironment The structure of details about the Java runtime environment.
     * @param virtualMachine The structure of details about the Java virtual machine.
     */    
    public JavaEnvironment
        (
            Version classVersion,
            String justInTimeCompiler,
            String homeDirectory,
            String temporaryDirectory,
            String extensionDirectories,
            String classPath,
            String libraryPath,
            JavaRuntimeEnvironment runtimeEnvironment,
            JavaVirtualMachine virtualMachine
        )
    {
        // The references are stored as given, with no copy and no null check, so callers that keep
        // the runtime or virtual machine objects share them with this instance.
        classVersion_ = classVersion;
        justInTimeCompiler_ = justInTimeCompiler;
        homeDirectory_ = homeDirectory;
        temporaryDirectory_ = temporaryDirectory;
        extensionDirectories_ = extensionDirectories;
        classPath_ = classPath;
        libraryPath_ = libraryPath;    
        runtimeEnvironment_ = runtimeEnvironment;
        virtualMachine_ = virtualMachine;
     }

    /**
     * Retrieves the Java class version.
     * @return The Java class version.
     */
    public Version getClassVersion()
    {
        return classVersion_;
    }
    
    /**
     * Retrieves the just-in-time compiler for the Java virtual machine.
     * @return The just-in-time compiler for the Java virtual machine.
     */
    public String getJustInTimeCompiler()
    {
        return justInTimeCompiler_;
    }
    
    /**
     * Retrieves the home directory of Java (sometimes called java.home).
     * @return The home directory of Java (sometimes called java.home).
     */
    public String getHomeDirectory()
    {
        return homeDirectory_;
    }
    
    /**
     * Retrieves the temporary directory of Java (sometimes called java.io.tmpdir).
     * @return The temporary directory of Java (sometimes called java.io.tmpdir).
     */
    public String getTemporaryDirectory()
    {
        return temporaryDirectory_;
    }
    
    /**
     * Retrieves the Java extension directories (sometimes called java.ext.dirs).
     * @return The Java extension directories (sometimes called java.ext.dirs).
     */
    public String getExtensionDirectories()
    {
        return extensionDirectories_;
    }
    
    /**
     * Retrieves the class path for the Java virtual machine (sometimes called java.class.path).
     * @return The class path for the Java virtual machine (sometimes called java.class.path).
     */
    public String getClassPath()
    {
        return classPath_;
    }
    
    /**
     * Retrieves the library path for the operating system (sometimes called
     * java.library.path).
     * @return The library path for the operating system (sometimes called
     * java.library.path).
     */
    public String getLibraryPath()
    {
        return libraryPath_;
    }

    /**
     * Retrieves the structure of details about the Java runtime environment.
     * @return The structure of details about the Java runtime environment.
     */
    public JavaRuntimeEnvironment getRuntimeEnvironment()
    {
        return runtimeEnvironment_;
    }
    
    /**
     * Retrieves the structure of details about the Java virtual machine.
     * @return The structure of details about the Java virtual machine.
     */
    public JavaVirtualMachine getVirtualMachine()
    {
        return virtualMachine_;
    }
    
    /**
     * Implements PublicallyCloneable.
     */
    @Override
    public JavaEnvironment clone()
    {
        // Each field goes through nullableClone so that a null field stays null in the copy
        // instead of failing, and the nested structures are cloned through their own clone methods
        // rather than shared.
        Version classVersion = CloneHelper.nullableClone(getClassVersion());
        String justInTimeCompiler = CloneHelper.nullableClone(getJustInTimeCompiler());
        String homeDirectory = CloneHelper.nullableClone(getHomeDirectory());
        String temporaryDirectory = CloneHelper.nullableClone(getTemporaryDirectory());
        String extensionDirectories = CloneHelper.nullableClone(getExtensionDirectories());
        String classPath = CloneHelper.nullableClone(getClassPath());
        String libraryPath = CloneHelper.nullableClone(getLibraryPath());
        JavaRuntimeEnvironment runtimeEnvironment =
            CloneHelper.nullableClone(getRuntimeEnvironment());
        JavaVirtualMachine virtualMachine = CloneHelper.nullableClone(getVirtualMachine());
        
        // The copy is built through the detailed constructor, so it never rereads the system
        // properties and reflects this instance even when the live environment has changed.
        return new JavaEnvironment
            (
                classVersion,
                justInTimeCompiler,
                homeDirectory,
                temporaryDirectory,
                extensionDirectories,
                classPath,
                libraryPath,
                runtimeEnvironment,
                virtualMachine
            );
    }

    /**
     * Implements the equals operator.
     */
    @Override
    public boolean equals(Object obj)
    {
        boolean result = false;
        
        // The instanceof test is already false for null, so the explicit null check does not
        // change the result; subclasses of this class pass the test and are compared field by
        // field.
        if ((obj != null) && (obj instanceof JavaEnvironment))
        {
            JavaEnvironment javaEnvironment = (JavaEnvironment) obj;
            
            Version classVersion = getClassVersion();
            Version otherClassVersion = javaEnvironment.getClassVersion();
            
            String justInTimeCompiler = getJustInTimeCompiler();
            String otherJustInTimeCompiler = javaEnvironment.getJustInTimeCompiler();
            
            String homeDirectory = getHomeDirectory();
            String otherHomeDirectory = javaEnvironment.getHomeDirectory();
            
            String temporaryDirectory = getTemporaryDirectory();
            String otherTemporaryDirectory = javaEnvironment.getTemporaryDirectory();
            
            String extensionDirectories = getExtensionDirectories();
            String otherExtensionDirectories =
                javaEnvironment.getExtensionDirectories();
            
            String classPath = getClassPath();
            String otherClassPath = javaEnvironment.getClassPath();
            
            String libraryPath = getLibraryPath();
            String otherLibraryPath = javaEnvironment.getLibraryPath();
            
            JavaRuntimeEnvironment runtimeEnvironment = getRuntimeEnvironment();
            JavaRuntimeEnvironment otherRuntimeEnvironment =
                javaEnvironment.getRuntimeEnvironment();
            
            JavaVirtualMachine virtualMachine = getVirtualMachine();
            JavaVirtualMachine otherVirtualMachine = javaEnvironment.getVirtualMachine();
            
            // Every field must match for equality, and nullableEquals lets two null fields count
            // as equal, so two instances built from the same null values compare equal.
            if
                (
                    EqualsHelper.nullableEquals(classVersion, otherClassVersion) &&
                    EqualsHelper.nullableEquals(justInTimeCompiler, otherJustInTimeCompiler) &&
                    EqualsHelper.nullableEquals(homeDirectory, otherHomeDirectory) &&
                    EqualsHelper.nullableEquals
                    (
                        temporaryDirectory,
                        otherTemporaryDirectory
                    ) &&
                    EqualsHelper.nullableEquals
                    (
                        extensionDirectories,
                        otherExtensionDirectories
                    ) &&
                    EqualsHelper.nullableEquals(classPath, otherClassPath) &&
                    EqualsHelper.nullableEquals(libraryPath, otherLibraryPath) &&
                    EqualsHelper.nullableEquals
                    (
                        runtimeEnvironment,
                        otherRuntimeEnvironment
                    ) &&
                    EqualsHelper.nullableEquals
                    (
                        virtualMachine,
                        otherVirtualMachine
                    )
                )
            {
                result = true;
            }
        }

        return result;
    }
    
    /**
     * Overrides hashCode() to be consistent with equals().
     */
    @Override
    public int hashCode()
    {
        // The hash is taken from toString, which prints every field that equals compares, so equal
        // instances produce the same text and therefore the same hash. Any field added to equals
        // must also be added to toString, or equal objects could hash differently.
        return toString().hashCode();
    }
    
    /**
     * Returns a simple representation of this object, this method produces output in the standard
     * <br>[variable=value,variable=value] style.
     * @return A simple representation of this object.
     */
    @Override
    public String toString()
    {
        // The nested structures print through their own toString, so the output nests brackets,
        // and a null field prints as the word null.
        StringBuilder result = new StringBuilder();
        
        result.append("[");
        // The runtime class name is included, so a subclass instance with the same field values
        // produces different text and therefore a different hash code.
        result.append("class=" + getClass().getName());
        result.append(",classVersion=" + getClassVersion());
        result.append(",justInTimeCompiler=" + getJustInTimeCompiler());
        result.append(",homeDirectory=" + getHomeDirectory());
        result.append(",temporaryDirectory=" + getTemporaryDirectory());
        result.append(",extensionDirectories=" + getExtensionDirectories());
        result.append(",classPath=" + getClassPath());
        result.append(",libraryPath=" + getLibraryPath());
        result.append(",runtimeEnvironment=" + getRuntimeEnvironment());
        result.append(",virtualMachine=" + getVirtualMachine());
        result.append("]");
        
        return result.toString();
    }
}
