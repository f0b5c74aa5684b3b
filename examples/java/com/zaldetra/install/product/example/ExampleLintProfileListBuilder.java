package com.zaldetra.install.product.example;

import com.zaldetra.install.product.base.lint.AbstractLintProfile;
import com.zaldetra.install.product.base.lint.LintProfileListBuilder;
import com.zaldetra.install.product.base.lint.data.EnvironmentVariableLintProfileData;
import com.zaldetra.install.product.base.lint.data.FileLintProfileData;
import com.zaldetra.install.product.base.lint.data.RegisteredProductLintProfileData;
import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The example product's part of LintToolRunner: what an installation of the product leaves behind,
 * namely its installation directory (the installation property EXAMPLE_HOME, by default
 * /opt/bmc/Example), the user's EXAMPLE_HOME variable and its entries in the product registry.
 */
public class ExampleLintProfileListBuilder implements LintProfileListBuilder
{
    public String getDescription()
    {
        return "Example";
    }

    public List<AbstractLintProfile> createLintProfileList()
    {
        // "productExample" is also the registry key looked up below.
        AbstractLintProfile profile = new AbstractLintProfile("productExample", null)
        {
            public String getDescription()
            {
                return "Example installation";
            }
        };
        // The installation property, if set, names the directory checked.
        String home = InstallationPropertiesHelper.getProperty("EXAMPLE_HOME", "/opt/bmc/Example");
        profile.add(new FileLintProfileData(new File(home)));
        profile.add(new EnvironmentVariableLintProfileData(
            new EnvironmentVariable(EnvironmentVariable.USER_SCOPE, "EXAMPLE_HOME", null)));
        ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
        // Without a registry the profile holds just the directory and the variable.
        if (productRegistry != null)
        {
            for (RegisteredProduct registeredProduct : productRegistry.getRegisteredProductsByKey("productExample"))
            {
                profile.add(new RegisteredProductLintProfileData(registeredProduct));
            }
        }
        List<AbstractLintProfile> result = new ArrayList<AbstractLintProfile>();
        result.add(profile);
        return result;
    }
}
