package com.zaldetra.install.task.configuration.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An installed configuration file, as the health check reads it, and its round trip
 * through the writer.
 */
public class InstallationTaskConfigurationDOMTest {

    /**
     * featureConsole carries a parent and visible="false" so those attributes are read, and the
     * round trip at the end must keep them.
     */
    private static final String XML =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<installationTaskConfiguration xmlns=\"http://www.vendor.example\">\n"
        + "  <installationDirectory>/opt/product</installationDirectory>\n"
        + "  <product id=\"productTSPS\">\n"
        + "    <version releaseVersion=\"11\" majorVersion=\"3\" minorVersion=\"04\"/>\n"
        + "    <description>Presentation server</description>\n"
        + "  </product>\n"
        + "  <productFeatureMap>\n"
        + "    <productFeature id=\"featureServer\" state=\"INSTALLED\">\n"
        + "      <version releaseVersion=\"11\" majorVersion=\"3\" minorVersion=\"04\"/>\n"
        + "      <hotfix id=\"HF1\"/>\n"
        + "    </productFeature>\n"
        + "    <productFeature id=\"featureConsole\" parent=\"featureServer\" state=\"NOT_INSTALLING\" visible=\"false\"/>\n"
        + "  </productFeatureMap>\n"
        + "  <propertyBundle>\n"
        + "    <property><name>DATABASE_TYPE</name><value>POSTGRESQL</value></property>\n"
        + "  </propertyBundle>\n"
        + "</installationTaskConfiguration>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsProductsAndFeaturesAndWritesThemBack() throws Exception {
        InstallationTaskConfigurationDOMReader reader = new InstallationTaskConfigurationDOMReader();
        InstallationTaskConfiguration configuration =
            reader.readInstallationTaskConfiguration(new ByteArrayInputStream(XML.getBytes("UTF-8")));

        assertEquals("/opt/product", configuration.getInstallationDirectory());
        Product product = configuration.getProduct();
        assertEquals("productTSPS", product.getID());
        // The version parts are read as written, so minor "04" keeps its leading zero.
        assertEquals("11.3.04", product.getVersion().toPrettyString());
        // Feature ids come back in document order.
        assertEquals(Arrays.asList("featureServer", "featureConsole"), configuration.getProductFeatureIDs());
        ProductFeature server = configuration.getProductFeature("featureServer");
        assertEquals(ProductFeature.INSTALLED_STATE, server.getState());
        assertEquals("HF1", server.getHotfixes().get(0).getID());
        assertEquals("featureServer", configuration.getProductFeature("featureConsole").getParent());
        assertEquals("POSTGRESQL", configuration.getPropertyBundle().getProperty("DATABASE_TYPE", null));
        // A property that is not in the bundle yields the given default, here null.
        assertNull(configuration.getPropertyBundle().getProperty("MISSING", null));

        File file = new File(folder.getRoot(), "installed.xml");
        InstallationTaskConfigurationDOMWriter writer = new InstallationTaskConfigurationDOMWriter(file);
        writer.print(configuration);
        // Closed before reading back, so the file is complete.
        writer.close();

        // The round trip holds only if equals covers everything the reader fills in.
        assertEquals(configuration, reader.readInstallationTaskConfiguration(file));
    }
}
