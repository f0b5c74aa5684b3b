/*
 * Reports a readable class name for any object and appends files or URLs to the system class
 * loader's search path at runtime. Path strings become a File, then a URL, and all three overloads
 * end in addURLToClassPath, which calls the loader's protected addURL through reflection and
 * reports any failure as an IOException.
 */
package com.zaldetra.install.utility;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

public final class ClassHelper {

    public static String getClassName(Object source) {
        // A null source yields the text "null", never a null reference.
        String result = "null";
        if (source != null) {
            if (source instanceof MockObject) {
                MockObject mockObject = (MockObject) source;
                result = mockObject.getMockClassName();
            } else {
                Class<?> clazz = source.getClass();
                result = clazz.getName();
                // For a Class argument such as String.class, getClass() gives "java.lang.Class",
                // so the described class's own name, "java.lang.String", is returned instead.
                if (result.equals("java.lang.Class")) {
                    result = ((Class) source).getName();
                }
            }
        }
        return result;
    }

    public static void addFileToClassPath(String path) throws IOException {
        File file = new File(path);
        addFileToClassPath(file);
    }

    public static void addFileToClassPath(File file) throws IOException {
        addURLToClassPath(file.toURI().toURL());
    }

    public static void addURLToClassPath(URL url) throws IOException {
        // A null URL is ignored without error.
        if (url != null) {
            ClassLoader classLoader = ClassLoader.getSystemClassLoader();
            // Only a URLClassLoader has the addURL method used below.
            if (!(classLoader instanceof URLClassLoader)) {
                IOException ioe = new IOException(
                        "ClassLoader is not an instance of URLClassLoader, " +
                        "so cannot dynamically update class path: " +
                        url.toString());
                throw ioe;
            }
            URLClassLoader urlClassLoader = (URLClassLoader) classLoader;
            Class<URLClassLoader> sysclass = URLClassLoader.class;
            try {
                // addURL is protected, so it is invoked reflectively
                Class[] parameters = new Class[] { URL.class };
                Method method = sysclass.getDeclaredMethod("addURL", parameters);
                method.setAccessible(true);
                method.invoke(urlClassLoader, url);
            } catch (Throwable t) {
                IOException ioe = new IOException("Failed to add URL to class path: " + url.toString());
                ioe.initCause(t);
                throw ioe;
            }
        }
    }

    private ClassHelper() {
        // private constructor
    }

}
