/*
 * Loads, saves and deletes the XML preferences registry in two places: a machine-wide file and a
 * per-user file in the home directory. It can also read a bundled copy from the installation jar
 * or the classpath. Saves go through PreferencesRegistryDOMWriter and loads through
 * PreferencesRegistryDOMReader. Each save also copies the XSD schema resource into the same
 * directory, and each delete removes that schema too. The save, delete and get-registry methods
 * catch Throwable and log it, so callers see failure only as a null result or a file that is
 * missing or left unchanged.
 */
package com.zaldetra.install.utility.preferences;

import com.zaldetra.install.configuration.ConfigurationConstants;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.io.zip.ZipHelper;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.platform.FileSystemHelper;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.WindowsWellKnownDirectories;
import com.zaldetra.install.utility.preferences.io.PreferencesRegistryDOMReader;
import com.zaldetra.install.utility.preferences.io.PreferencesRegistryDOMWriter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Only static members are used; the private constructor at the end stops instances from being
 * created.
 */
public final class PreferencesRegistryHelper implements ConfigurationConstants {

    /**
     * Saves global preferences registry to the corresponding file
     *
     * @param preferencesRegistry preferencesRegistry to save
     */
    public static void saveGlobalPreferencesRegistry( PreferencesRegistry preferencesRegistry ) {
        // Declared outside the try so the catch block can still report which file failed.
        File preferencesRegistryFile = null;

        try {
            // This can be null on Windows when the Windows directory lookup throws; then nothing
            // is written and nothing is logged.
            preferencesRegistryFile = getGlobalPreferencesRegistryFile();

            if ( preferencesRegistryFile != null ) {
                // The old file is removed before the writer is built. If deletion throws, the
                // catch below handles it and no new file is written.
                if ( preferencesRegistryFile.exists() ) {
                    FileHelper.deleteFile( preferencesRegistryFile );
                }

                PreferencesRegistryDOMWriter writer = new PreferencesRegistryDOMWriter( preferencesRegistryFile );
                // The order is print, then flush, then close; the file content is only complete
                // after the flush.
                writer.print( preferencesRegistry );
                writer.flush();
                writer.close();

                // Widening permissions is best effort: a failure is logged at info level and the
                // save still goes on to copy the schema.
                try {
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                    fileSystemHelper.allowWrite( preferencesRegistryFile );
                }
                catch ( Throwable t ) {
                    Log.getInstance().logInfoMessage( PreferencesRegistryHelper.class, "Failed to make file writable", preferencesRegistryFile.getAbsolutePath() ); //$NON-NLS-1$
                }

                // The schema is loaded as a classpath resource from this package's directory,
                // using the name defined in PreferencesRegistry.
                String source = "/com/zaldetra/install/utility/preferences/" + PreferencesRegistry.PREFERENCES_REGISTRY_SCHEMA_FILE; //$NON-NLS-1$
                InputStream schemaInputStream = null;

                try {
                    schemaInputStream = FileHelper.getInputStream( source );

                    // The schema goes beside the registry file and is deleted first, so a schema
                    // left from an earlier save is replaced.
                    File schemaFile = new File( preferencesRegistryFile.getParentFile(), PreferencesRegistry.PREFERENCES_REGISTRY_SCHEMA_FILE );
                    FileHelper.deleteFile( schemaFile );
                    FileHelper.writeStreamToFile( schemaInputStream, schemaFile );

                    try {
                        FileSystemHelper fileSystemHelper = new FileSystemHelper();
                        fileSystemHelper.allowWrite( schemaFile );
                    }
                    catch ( Throwable t ) {
                        Log.getInstance().logInfoMessage( PreferencesRegistryHelper.class, "Failed to make file writable", schemaFile.getAbsolutePath() ); //$NON-NLS-1$
                    }
                }
                finally {
                    // The stream is closed even when writing the schema fails, and any error from
                    // close is ignored.
                    if ( schemaInputStream != null ) {
                        try {
                            schemaInputStream.close();
                        }
                        catch ( Throwable t ) {
                        }
                    }
                }
            }
        }
        catch ( Throwable t ) {
            // When the installation property ALLOW_NON_ROOT_INSTALLS is set, failures on the
            // machine-wide file are dropped without a log entry. The local save below has no such
            // check.
            if ( !InstallationPropertiesHelper.isProperty( "ALLOW_NON_ROOT_INSTALLS" ) ) { //$NON-NLS-1$
                String path = null;
                if ( preferencesRegistryFile != null ) {
                    // The canonical path is tried first, with the absolute path as a fallback. If
                    // both throw, path stays null and the log entry has no location.
                    try {
                        try {
                            path = preferencesRegistryFile.getCanonicalPath();
                        }
                        catch ( Throwable t2 ) {
                            path = preferencesRegistryFile.getAbsolutePath();
                        }
                    }
                    catch ( Exception t1 ) {
                    }
                }

                // The throwable is passed along so the log keeps the original cause; path may be
                // null.
                Log.getInstance().logThrowable( PreferencesRegistryHelper.class, "Failed to save preferences registry", path, t ); //$NON-NLS-1$
            }
        }
    }

    /**
     * Saves local preferences registry to the corresponding file
     *
     * @param preferencesRegistry preferencesRegistry to save
     */
    public static void saveLocalPreferencesRegistry( PreferencesRegistry preferencesRegistry ) {
        // Declared outside the try so the catch block can report the path.
        File preferencesRegistryFile = null;

        try {
            // The per-user file in the home directory; unlike the global location, this lookup
            // returns no null of its own.
            preferencesRegistryFile = getLocalPreferencesRegistryFile();

            if ( preferencesRegistryFile != null ) {
                if ( preferencesRegistryFile.exists() ) {
                    FileHelper.deleteFile( preferencesRegistryFile );
                }

                PreferencesRegistryDOMWriter writer = new PreferencesRegistryDOMWriter( preferencesRegistryFile );
                writer.print( preferencesRegistry );
                writer.flush();
                writer.close();

                try {
                    FileSystemHelper fileSystemHelper = new FileSystemHelper();
                    fileSystemHelper.allowWrite( preferencesRegistryFile );
                }
                catch ( Throwable t ) {
                    Log.getInstance().logInfoMessage( PreferencesRegistryHelper.class, "Failed to make file writable", preferencesRegistryFile.getAbsolutePath() ); //$NON-NLS-1$
                }

                String source = "/com/zaldetra/install/utility/preferences/" + PreferencesRegistry.PREFERENCES_REGISTRY_SCHEMA_FILE; //$NON-NLS-1$
                InputStream schemaInputStream = null;

                try {
                    schemaInputStream = FileHelper.getInputStream( source );

                    File schemaFile = new File( preferencesRegistryFile.getParentFile(), PreferencesRegistry.PREFERENCES_REGISTRY_SCHEMA_FILE );
                    FileHelper.deleteFile( schemaFile );
                    FileHelper.writeStreamToFile( schemaInputStream, schemaFile );

                    try {
                        FileSystemHelper fileSystemHelper = new FileSystemHelper();
                        fileSystemHelper.allowWrite( schemaFile );
                    }
                    catch ( Throwable t ) {
                        Log.getInstance().logInfoMessage( PreferencesRegistryHelper.class, "Failed to make file writable", schemaFile.getAbsolutePath() ); //$NON-NLS-1$
                    }
                }
                finally {
                    if ( schemaInputStream != null ) {
                        try {
                            schemaInputStream.close();
                        }
                        catch ( Throwable t ) {
                        }
                    }
                }
            }
        }
        catch ( Throwable t ) {
            // This is logged in every case, with no ALLOW_NON_ROOT_INSTALLS check as in the global
            // save.
            String path = null;
            if ( preferencesRegistryFile != null ) {
                try {
                    try {
                        path = preferencesRegistryFile.getCanonicalPath();
                    }
                    catch ( Throwable t2 ) {
                        path = preferencesRegistryFile.getAbsolutePath();
                    }
                }
                catch ( Exception t1 ) {
                }
            }

            Log.getInstance().logThrowable( PreferencesRegistryHelper.class, "Failed to save preferences registry", path, t ); //$NON-NLS-1$
        }
    }

    /**
     * Removes global preferences registry file and its schema
     */
    public static void deleteGlobalProductRegistry() {
        // Declared outside the try so the catch block can report the path.
        File preferencesRegistryFile = null;

        try {
            preferencesRegistryFile = getGlobalPreferencesRegistryFile();

            if ( preferencesRegistryFile != null ) {
                if ( preferencesRegistryFile.exists() ) {
                    FileHelper.deleteFile( preferencesRegistryFile );
                }

                // The schema is removed whether or not the registry file existed, so a schema left
                // on its own is also cleaned up.
                File preferencesRegistrySchemaFile = new File( preferencesRegistryFile.getParentFile(), PreferencesRegistry.PREFERENCES_REGISTRY_SCHEMA_FILE );
                if ( preferencesRegistrySchemaFile.exists() ) {
                    FileHelper.deleteFile( preferencesRegistrySchemaFile );
                }
            }
        }
        catch ( Throwable t ) {
            // As with the global save, a set ALLOW_NON_ROOT_INSTALLS property silences failures on
            // the machine-wide file.
            if ( !InstallationPropertiesHelper.isProperty( "ALLOW_NON_ROOT_INSTALLS" ) ) { //$NON-NLS-1$
                String path = null;
                if ( preferencesRegistryFile != null ) {
                    try {
                        try {
                            path = preferencesRegistryFile.getCanonicalPath();
                        }
                        catch ( Throwable t2 ) {
                            path = preferencesRegistryFile.getAbsolutePath();
                        }
                    }
                    catch ( Exception t1 ) {
                    }
                }

                Log.getInstance().logThrowable( PreferencesRegistryHelper.class, "Failed to delete preferences registry", path, t ); //$NON-NLS-1$
            }
        }
    }

    /**
     * Removes local preferences registry file and its schema
     */
    public static void deleteLocalProductRegistry() {
        File preferencesRegistryFile = null;

        try {
            // Same steps as the global delete, but on the file in the user's home directory.
            preferencesRegistryFile = getLocalPreferencesRegistryFile();

            if ( preferencesRegistryFile != null ) {
                if ( preferencesRegistryFile.exists() ) {
                    FileHelper.deleteFile( preferencesRegistryFile );
                }

                File preferencesRegistrySchemaFile = new File( preferencesRegistryFile.getParentFile(), PreferencesRegistry.PREFERENCES_REGISTRY_SCHEMA_FILE );
                if ( preferencesRegistrySchemaFile.exists() ) {
                    FileHelper.deleteFile( preferencesRegistrySchemaFile );
                }
            }
        }
        catch ( Throwable t ) {
            // Always logged; the local delete does not check ALLOW_NON_ROOT_INSTALLS.
            String path = null;
            if ( preferencesRegistryFile != null ) {
                try {
                    try {
                        path = preferencesRegistryFile.getCanonicalPath();
                    }
                    catch ( Throwable t2 ) {
                        path = preferencesRegistryFile.getAbsolutePath();
                    }
                }
                catch ( Exception t1 ) {
                }
            }

            Log.getInstance().logThrowable( PreferencesRegistryHelper.class, "Failed to delete preferences registry", path, t ); //$NON-NLS-1$
        }
    }

    /**
     * Returns null when the location is unknown, when the file does not exist, or when reading
     * fails. Callers cannot tell these cases apart.
     */
    public static PreferencesRegistry getGlobalPreferencesRegistry() {
        PreferencesRegistry result = null;

        File preferencesRegistryFile = null;

        try {
            preferencesRegistryFile = getGlobalPreferencesRegistryFile();
            if ( preferencesRegistryFile != null ) {
                // A missing file is a normal outcome and gives null without any log entry.
                if ( preferencesRegistryFile.exists() ) {
                    PreferencesRegistryDOMReader reader = new PreferencesRegistryDOMReader();
                    result = reader.readPreferencesRegistry( preferencesRegistryFile );
                }
            }
        }
        catch ( Throwable t ) {
            String path = null;
            if ( preferencesRegistryFile != null ) {
                try {
                    try {
                        path = preferencesRegistryFile.getCanonicalPath();
                    }
                    catch ( Throwable t2 ) {
                        path = preferencesRegistryFile.getAbsolutePath();
                    }
                }
                catch ( Exception t1 ) {
                }
            }

            Log.getInstance().logThrowable( PreferencesRegistryHelper.class, "Failed to get preferences registry", path, t ); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Same steps as the global read, but on the per-user file; null in the same three cases.
     */
    public static PreferencesRegistry getLocalPreferencesRegistry() {
        PreferencesRegistry result = null;

        File preferencesRegistryFile = null;

        try {
            preferencesRegistryFile = getLocalPreferencesRegistryFile();
            if ( preferencesRegistryFile != null ) {
                if ( preferencesRegistryFile.exists() ) {
                    PreferencesRegistryDOMReader reader = new PreferencesRegistryDOMReader();
                    result = reader.readPreferencesRegistry( preferencesRegistryFile );
                }
            }
        }
        catch ( Throwable t ) {
            String path = null;
            if ( preferencesRegistryFile != null ) {
                try {
                    try {
                        path = preferencesRegistryFile.getCanonicalPath();
                    }
                    catch ( Throwable t2 ) {
                        path = preferencesRegistryFile.getAbsolutePath();
                    }
                }
                catch ( Exception t1 ) {
                }
            }

            Log.getInstance().logThrowable( PreferencesRegistryHelper.class, "Failed to get preferences registry", path, t ); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Tries the installation jar named by INSTALLATION_JAR first, then a classpath resource. It
     * returns the first registry read, or null when both give nothing.
     */
    public static PreferencesRegistry getEmbeddedPreferencesRegistry() {
        PreferencesRegistry result = null;

        try {
            // One reader instance serves both the jar bytes and the classpath stream.
            PreferencesRegistryDOMReader reader = new PreferencesRegistryDOMReader();

            String installationJar = InstallationPropertiesHelper.getProperty( "INSTALLATION_JAR", null ); //$NON-NLS-1$
            // A missing or empty INSTALLATION_JAR property skips the jar step entirely.
            if ( ( installationJar != null ) && ( !installationJar.equals( "" ) ) ) { //$NON-NLS-1$
                File jarFile = new File(installationJar);
                if ( jarFile.exists() ) {
                    // A null result is treated as "entry not found", which falls through to the
                    // classpath step.
                    byte[] bytes = ZipHelper.readFileFromZip(jarFile, "PreferencesRegistry.xml"); //$NON-NLS-1$
                    if (bytes != null) {
                        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                        result = reader.readPreferencesRegistry(bais);
                    }
                }
            }

            // The classpath fallback also runs when the jar existed but its entry gave a null
            // registry.
            if ( result == null ) {
                InputStream is = null;

                // The resource is looked up at the classpath root; a null stream leaves result
                // null.
                try {
                    is = FileHelper.getInputStream( "/PreferencesRegistry.xml" ); //$NON-NLS-1$
                    if ( is != null ) {
                        result = reader.readPreferencesRegistry( is );
                    }
                }
                finally {
                    if ( is != null ) {
                        try {
                            is.close();
                        }
                        catch ( Throwable t ) {
                        }
                    }
                }
            }
        }
        catch ( Throwable t ) {
            // No single file is involved here, so the log entry gets a null path.
            Log.getInstance().logThrowable( PreferencesRegistryHelper.class, "Failed to get preferences registry", null, t ); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Gets preferences registry file location
     *
     * @return preferences registry file
     */
    public static File getGlobalPreferencesRegistryFile() {
        File result = null;

        OperatingSystem os = new OperatingSystem();
        // When WindowsOperatingSystemFamily.isMember accepts the current OperatingSystem, the file
        // goes in the Windows directory; otherwise it goes at a fixed absolute path.
        if ( WindowsOperatingSystemFamily.isMember( os ) ) {
            // If the Windows directory lookup throws, the exception is swallowed and null is
            // returned. Callers then skip their file work.
            try {
                File windir = WindowsWellKnownDirectories.getWindir();
                result = new File( windir, "PreferencesRegistry.xml" ); //$NON-NLS-1$
            }
            catch ( Exception e ) {
            }
        }
        else {
            result = new File( "/opt/bmc/PreferencesRegistry.xml" ); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Gets preferences registry file location
     *
     * @return preferences registry file
     */
    public static File getLocalPreferencesRegistryFile() {
        // If getUserHome returns null, the File(String, String) constructor uses the child name
        // alone. The path then becomes relative to the working directory.
        String userHome = SystemProperties.getUserHome();
        return new File( userHome, "PreferencesRegistry.xml" ); //$NON-NLS-1$
    }

    /**
     * Denies instance creation
     */
    private PreferencesRegistryHelper() {
    }
}
