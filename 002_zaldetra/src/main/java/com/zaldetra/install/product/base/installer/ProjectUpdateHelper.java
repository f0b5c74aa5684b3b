package com.zaldetra.install.product.base.installer;

import com.zaldetra.install.configuration.shared.PropertiesConfigurationFile;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.product.base.project.io.ProjectDOMReader;
import com.zaldetra.install.utility.io.zip.ZipHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Helper methods used for product/version information related to project updates.
 */
final class ProjectUpdateHelper {
    /**
     * Searches the Project.xml file held within the specified zipped setup jar
     * file, returning the product ID associated with the project along with
     * its version.
     *
     * @param _setupJarFile the zipped setup jar file to search.
     * @return a String array having two elements: [0] the product ID and
     * [1] the version. If the file is null or does not exist, null is returned.
     * Elements that could not be determined are left null.
     * @throws IOException if there is a problem with the file.
     */
    static String[] getProductIDAndVersion(File _setupJarFile) throws IOException {
        // Stays null when the file is missing, so callers can tell "no setup jar" apart from "jar
        // read but fields unknown".
        String[] result = null;
        
        if (_setupJarFile != null && _setupJarFile.exists()) {
            result = new String[2];
            
            // This read sits outside the inner catch, so an IOException here reaches the caller
            // instead of leaving a partial result.
            byte[] b = ZipHelper.readFileFromZip(_setupJarFile, "Project.xml");
            ByteArrayInputStream bais = null;
            
            try {
                bais = new ByteArrayInputStream(b);
                
                // Any failure from here on, such as a title with no comma or a missing key, is
                // swallowed and leaves the remaining elements of result null.
                try {
                    ProjectDOMReader projectDOMReader = new ProjectDOMReader();
                    Project project = projectDOMReader.readProject(bais);
                    
                    // The product ID is easy to get.
                    result[0] = project.getID();
                    
                    // From here, we have to figure out where the message bundle is specified
                    // so that we can get the related message bundle, and get the english
                    // version of the display name and version strings.  These are probably
                    // only in a message from the same bundle.  We need to find that bundle,
                    // then find the related displayName that is a prefix to displayNameWithVersion.
                    
                    ProjectUI projectUI = project.getProjectUI();
                    
                    String title = projectUI.getTitle().trim();
                    
                    // A title like "$L(com.x.Msgs, app.displayNameWithVersion)" is reduced to
                    // "com.x.Msgs, app.displayNameWithVersion" before splitting.
                    if (title.startsWith("$L(") && title.endsWith(")")) {
                        title = title.substring(3, title.length() - 1);
                    }
                    
                    String[] splitTitle = title.split(",");
                    
                    String messageBundle = splitTitle[0].trim();
                    
                    // A bundle name of "com.x.Msgs" becomes the zip entry "com/x/Msgs.properties".
                    messageBundle = messageBundle.replace(".", "/");
                    messageBundle += ".properties";
                    
                    String key = splitTitle[1].trim();
                    
                    byte[] b2 = ZipHelper.readFileFromZip(_setupJarFile, messageBundle);
                    ByteArrayInputStream bais2 = null;
                    
                    try {
                        bais2 = new ByteArrayInputStream(b2);
                        
                        PropertiesConfigurationFile propertiesConfigurationFile = new PropertiesConfigurationFile();
                        propertiesConfigurationFile.parse(bais2);
                        
                        // Finally, now we can snag the version and displayName.
                        
                        String keyValue = propertiesConfigurationFile.getProperty(key);
                        
                        char[] c = keyValue.toCharArray();
                        
                        boolean done = false;
                                
                        // This is a first guess, keeping everything from the first digit onward,
                        // so "Suite 9.1 SP2" gives "9.1 SP2"; if no digit is found, result[1]
                        // stays null.
                        for (int i = 0; i < c.length && !done; i++) {
                            if (Character.isDigit(c[i])) {
                                result[1] = keyValue.substring(i);
                                done = true;
                            }
                        }
                        
                        if (key.endsWith(".displayNameWithVersion")) {
                            // Removes "WithVersion" so the key points at the plain display name,
                            // e.g. "app.displayNameWithVersion" gives "app.displayName".
                            String key2 = key.substring(0, key.length() - "WithVersion".length());
                            String keyValue2 = propertiesConfigurationFile.getProperty(key2);
                            
                            // If the display name is not a prefix of the versioned one, keep the digit-based guess.
                            if (keyValue.startsWith(keyValue2)) {
                                // With "Suite" as the display name and "Suite 9.1" as the
                                // versioned one, this gives "9.1" and replaces the digit-based
                                // guess.
                                result[1] = keyValue.substring(keyValue2.length()).trim();
                            }
                        }
                    } finally {
                        if (bais2 != null) {
                            try {
                                bais2.close();
                            } catch (Throwable t) {
                                // Do Nothing.
                            }
                        }
                    }
                } catch (Exception e) {
                    // Not much to do in case of error.
                }
            } finally {
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (Throwable t) {
                        // Do Nothing.
                    }
                }
            }
        }
        
        return result;
    }
    
    private ProjectUpdateHelper() {
        // Should not be called.
    }
}
