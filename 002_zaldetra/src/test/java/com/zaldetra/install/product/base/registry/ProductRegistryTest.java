package com.zaldetra.install.product.base.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.product.base.registry.io.ProductRegistryDOMReader;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A product registry with an install, an upgrade and an uninstall entry, saved,
 * read back and asked which products are registered.
 */
public class ProductRegistryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void recordsInstallUpgradeAndUninstallAndReadsThemBack() throws Exception {
        File home = folder.newFolder("home");
        String homePath = home.getAbsolutePath();
        ProductRegistry registry = new ProductRegistry();

        // Timestamps are 60 s apart (1500000000000, +60000, +120000 ms), giving the three entries
        // increasing times.
        assertTrue(ProductRegistryHelper.addInstallEntry(registry, "productTSPS", homePath, "TSPS_HOME",
                "installed.xml", "installing.xml", new Timestamp(1500000000000L),
                Version.parseVersion("11.3.00"), features("featureServer", "featureConsole")));
        // Upgrades the same product and home from 11.3.00 to 11.3.04, keeping one feature.
        assertTrue(ProductRegistryHelper.addUpgradeEntry(registry, "productTSPS", homePath,
                new Timestamp(1500000060000L), Version.parseVersion("11.3.04"), features("featureServer")));
        assertTrue(ProductRegistryHelper.addUninstallEntry(registry, "productTSPS", homePath,
                new Timestamp(1500000120000L), Version.parseVersion("11.3.04"), features("featureConsole")));
        // Only a registered product can be upgraded.
        assertFalse(ProductRegistryHelper.addUpgradeEntry(registry, "productOther", homePath,
                new Timestamp(1500000180000L), Version.parseVersion("1.0.00"), features("featureServer")));

        File file = new File(folder.getRoot(), "ProductRegistry.xml");
        ProductRegistryHelper.saveProductRegistry(registry, file);
        // Saving also writes the schema file beside the registry.
        assertTrue(new File(folder.getRoot(), ProductRegistry.PRODUCT_REGISTRY_SCHEMA_FILE).isFile());

        ProductRegistry readBack = new ProductRegistryDOMReader().readProductRegistry(file);
        // Equality covers every registered product and its whole history.
        assertEquals(registry, readBack);

        assertEquals(1, readBack.getRegisteredProductsByKey("productTSPS").size());
        assertTrue(readBack.getRegisteredProductsByKey("productOther").isEmpty());
        RegisteredProduct product = readBack.getRegisteredProduct("productTSPS", homePath);
        List<Class<?>> kinds = new ArrayList<Class<?>>();
        for (AbstractInstallationEntry entry : product.getInstallHistory()) {
            kinds.add(entry.getClass());
        }
        // History keeps insertion order: install, upgrade, uninstall.
        assertEquals(Arrays.<Class<?>>asList(InstallEntry.class, UpgradeEntry.class, UninstallEntry.class), kinds);
        // The install entry keeps the feature ids in the order they were given.
        assertEquals(Arrays.asList("featureServer", "featureConsole"),
                product.getInstallHistory().getInstallEntries().get(0).getFeatures());

        // A registered product counts as installed while its installed configuration exists.
        assertNull(ProductRegistryHelper.getInstallationTaskConfiguration(product));
        // "installed.xml" is the installed-configuration name passed to addInstallEntry. Creating
        // it under home makes the lookup succeed, so the name is resolved against the product
        // home.
        FileOutputStream out = new FileOutputStream(new File(home, "installed.xml"));
        out.write("<installationTaskConfiguration><installationDirectory>/opt/product</installationDirectory></installationTaskConfiguration>"
                .getBytes("UTF-8"));
        out.close();
        assertNotNull(ProductRegistryHelper.getInstallationTaskConfiguration(product));
    }

    /**
     * Every feature is in INSTALLED_STATE; the other constructor arguments are null or false.
     */
    private static List<ProductFeature> features(String... ids) {
        List<ProductFeature> result = new ArrayList<ProductFeature>();
        for (String id : ids) {
            result.add(new ProductFeature(id, ProductFeature.INSTALLED_STATE, null, false, false, false, false,
                    null, null, null, null, null, null));
        }
        return result;
    }
}
