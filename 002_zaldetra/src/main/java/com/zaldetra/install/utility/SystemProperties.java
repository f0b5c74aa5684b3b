package com.zaldetra.install.utility;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A utility class giving typed access to the standard Java system properties. Each getter reads
 * the property when it is called, so a property changed with System.setProperty is seen at once.
 * A property that is not set, or that a security manager hides, gives null.
 */
public final class SystemProperties {

    /**
     * Writes all system properties of this JVM, in properties file format, to the file named by
     * the first argument. JavaExecutableHelper runs this class with another Java executable to
     * learn that executable's properties.
     * 
     * @param args The name of the output file.
     * @throws IOException If the file cannot be written.
     */
    public static void main(String[] args) throws IOException {
        // args[0] must be present. With no argument, ArrayIndexOutOfBoundsException is thrown
        // before any file is opened.
        OutputStream os = new FileOutputStream(args[0]);
        // The stream is closed even when store fails, so the file handle is not left open.
        try {
            // A null comment writes only the date line that Properties.store always adds. Keys and
            // values are escaped so Properties.load reads them back exactly.
            System.getProperties().store(os, null);
        } finally {
            os.close();
        }
    }

    /**
     * Returns the value of the system property "file.separator".
     * 
     * @return The file separator ("/" on UNIX), or null if it is not set.
     */
    public static String getFileSeparator() {
        return getProperty("file.separator"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.class.path".
     * 
     * @return The Java class path, or null if it is not set.
     */
    public static String getJavaClassPath() {
        return getProperty("java.class.path"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.class.version".
     * 
     * @return The Java class format version number, or null if it is not set.
     */
    public static String getJavaClassVersion() {
        return getProperty("java.class.version"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.compiler".
     * 
     * @return The name of the JIT compiler to use, or null if it is not set.
     */
    public static String getJavaCompiler() {
        // Often not set on current runtimes, so expect null.
        return getProperty("java.compiler"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.ext.dirs".
     * 
     * @return The path of the extension directories, or null if it is not set.
     */
    public static String getJavaExtDirs() {
        // Not set on every runtime, so expect null.
        return getProperty("java.ext.dirs"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.home".
     * 
     * @return The Java installation directory, or null if it is not set.
     */
    public static String getJavaHome() {
        return getProperty("java.home"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.io.tmpdir".
     * 
     * @return The default temporary file path, or null if it is not set.
     */
    public static String getJavaIOTmpdir() {
        return getProperty("java.io.tmpdir"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.library.path".
     * 
     * @return The list of paths to search when loading libraries, or null if it is not set.
     */
    public static String getJavaLibraryPath() {
        return getProperty("java.library.path"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.specification.name".
     * 
     * @return The Java Runtime Environment specification name, or null if it is not set.
     */
    public static String getJavaSpecificationName() {
        return getProperty("java.specification.name"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.specification.vendor".
     * 
     * @return The Java Runtime Environment specification vendor, or null if it is not set.
     */
    public static String getJavaSpecificationVendor() {
        return getProperty("java.specification.vendor"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.specification.version".
     * 
     * @return The Java Runtime Environment specification version, or null if it is not set.
     */
    public static String getJavaSpecificationVersion() {
        return getProperty("java.specification.version"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.vendor".
     * 
     * @return The Java Runtime Environment vendor, or null if it is not set.
     */
    public static String getJavaVendor() {
        return getProperty("java.vendor"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.vendor.url".
     * 
     * @return The Java vendor URL, or null if it is not set.
     */
    public static String getJavaVendorUrl() {
        return getProperty("java.vendor.url"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.version".
     * 
     * @return The Java Runtime Environment version, or null if it is not set.
     */
    public static String getJavaVersion() {
        return getProperty("java.version"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.vm.name".
     * 
     * @return The Java Virtual Machine implementation name, or null if it is not set.
     */
    public static String getJavaVmName() {
        return getProperty("java.vm.name"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.vm.specification.name".
     * 
     * @return The Java Virtual Machine specification name, or null if it is not set.
     */
    public static String getJavaVmSpecificationName() {
        return getProperty("java.vm.specification.name"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.vm.specification.vendor".
     * 
     * @return The Java Virtual Machine specification vendor, or null if it is not set.
     */
    public static String getJavaVmSpecificationVendor() {
        return getProperty("java.vm.specification.vendor"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.vm.specification.version".
     * 
     * @return The Java Virtual Machine specification version, or null if it is not set.
     */
    public static String getJavaVmSpecificationVersion() {
        return getProperty("java.vm.specification.version"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.vm.vendor".
     * 
     * @return The Java Virtual Machine implementation vendor, or null if it is not set.
     */
    public static String getJavaVmVendor() {
        return getProperty("java.vm.vendor"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "java.vm.version".
     * 
     * @return The Java Virtual Machine implementation version, or null if it is not set.
     */
    public static String getJavaVmVersion() {
        return getProperty("java.vm.version"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "line.separator".
     * 
     * @return The line separator ("\n" on UNIX), or null if it is not set.
     */
    public static String getLineSeparator() {
        // The value is the separator text itself, such as "\n" or "\r\n", not an escaped form.
        return getProperty("line.separator"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "os.name".
     * 
     * @return The operating system name, or null if it is not set.
     */
    public static String getOsName() {
        return getProperty("os.name"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "path.separator".
     * 
     * @return The path separator (":" on UNIX), or null if it is not set.
     */
    public static String getPathSeparator() {
        return getProperty("path.separator"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "user.dir".
     * 
     * @return The user's current working directory, or null if it is not set.
     */
    public static String getUserDir() {
        return getProperty("user.dir"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "user.home".
     * 
     * @return The user's home directory, or null if it is not set.
     */
    public static String getUserHome() {
        return getProperty("user.home"); //$NON-NLS-1$
    }

    /**
     * Returns the value of the system property "user.name".
     * 
     * @return The user's account name, or null if it is not set.
     */
    public static String getUserName() {
        return getProperty("user.name"); //$NON-NLS-1$
    }

    /**
     * Reads a system property.
     * 
     * @param name The name of the property.
     * @return The value of the property, or null if it is not set or cannot be read.
     */
    private static String getProperty(String name) {
        // Every getter passes a fixed, non-empty name. System.getProperty throws
        // NullPointerException for a null name and IllegalArgumentException for an empty one, and
        // those are not caught here.
        String result = null;
        try {
            // Read on every call and never cached, so a value changed with System.setProperty
            // shows up at once.
            result = System.getProperty(name);
        } catch (SecurityException se) {
            // A security manager that forbids reading the property leaves the result null.
        }
        return result;
    }

    /**
     * Private and empty to prevent this class from being constructed.
     */
    private SystemProperties() {
    }
}
