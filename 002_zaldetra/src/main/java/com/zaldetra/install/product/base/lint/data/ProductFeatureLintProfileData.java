/*
 * Detects a product feature in an installation task configuration file and removes it, recording
 * the removal in the product registry when possible. lint reads the file and looks the feature up
 * by ID. scrub reads the file, then adds an uninstall entry for the feature to the registry when
 * the file names a product, that product has an ID, the registry exists and it holds a product
 * registered for that ID and the file's installation directory. It then removes the feature from
 * the feature map and rewrites the file. Results go into the inherited lintStatus_ and
 * scrubStatus_ fields.
 */
package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.Product;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureMap;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMReader;
import com.zaldetra.install.task.configuration.io.InstallationTaskConfigurationDOMWriter;
import com.zaldetra.install.utility.version.Version;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ProductFeatureLintProfileData
	extends AbstractLintProfileData
{
	// constants
	private static final String PRODUCT_FEATURE_DATA_DESCRIPTION 
		= "lint.productFeature.description";

	
	// instance variables
	private File installationTaskConfiguration_;
	private ProductFeature productFeature_;
	private OperationType type_;

	
	/**
	 * Defaults to DELETE, the only OperationType constant.
	 */
	public ProductFeatureLintProfileData(
		File installationTaskConfiguration, ProductFeature productFeature)
	{
		this(installationTaskConfiguration, productFeature, OperationType.DELETE);
	}
	
	
	public ProductFeatureLintProfileData(
		File installationTaskConfiguration, ProductFeature productFeature, OperationType type)
	{
		installationTaskConfiguration_ = installationTaskConfiguration;
		productFeature_ = productFeature;
		type_ = type;
	}

	
	public String getDescription() 
	{
		String[] arguments;
		
		// Uses the feature ID as the single message argument, or null when there is no feature.
		if (productFeature_ == null) {
			arguments = new String[] { null };
		} else {
			arguments = new String[] { productFeature_.getID() }; 
		}

		return localizeMessage(PRODUCT_FEATURE_DATA_DESCRIPTION, arguments);
	}
	

	public LintStatus lint() 
	{
		try {
			InstallationTaskConfigurationDOMReader reader = 
				new InstallationTaskConfigurationDOMReader();
			InstallationTaskConfiguration installationTaskConfiguration = 
				reader.readInstallationTaskConfiguration(installationTaskConfiguration_);
		
			// Matches by ID alone. A null productFeature_ throws here and ends as
			// LINT_NOT_DETERMINED_YET.
			ProductFeature readProductFeature = installationTaskConfiguration.
				getProductFeature(productFeature_.getID());
						
			if (readProductFeature == null) {
				lintStatus_ = LintStatus.LINT_NOT_DETECTED;
			} else {
				lintStatus_ = LintStatus.LINT_DETECTED;
			}
			
		} catch (Throwable t) {
			lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
		}
	
		return lintStatus_;
	}
	

	/**
	 * <p>The scrub operation will add an uninstall entry for the product feature into
	 * the product registry (if the registered product exists), then it will remove the
	 * feature from the InstallationTaskConfiguration.xml file</p>
	 * 
	 */
	public ScrubStatus scrub() 
	{
		try {
			
			InstallationTaskConfigurationDOMReader reader = 
				new InstallationTaskConfigurationDOMReader();
			InstallationTaskConfiguration installationTaskConfiguration = 
				reader.readInstallationTaskConfiguration(installationTaskConfiguration_);
		
			// add an uninstall entry for this product feature to the product registry
			Product product = installationTaskConfiguration.getProduct();
			
			// Without a product, the registry step is skipped, but the feature is still removed
			// from the file below.
			if (product != null) {
				
				String productKey = product.getID();
				String productHome = installationTaskConfiguration.getInstallationDirectory();
				
				ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
								
				// A null key or a missing registry also skips only the registry step.
				if (productKey != null && productRegistry != null) {
	
					// The lookup uses both the key and the installation directory, so a product
					// with the same key registered in another home is not matched.
					RegisteredProduct registeredProduct = productRegistry.getRegisteredProduct(
							productKey, productHome);

					// only add an uninstall entry if the registeredProduct is not null
					if (registeredProduct != null) {
						// The uninstall entry is stamped with the time of the scrub and tagged
						// with the product version read from the file.
						Timestamp timestamp = new Timestamp(System.currentTimeMillis());
						Version version = product.getVersion();
				
						// addUninstallEntry takes a list, so the single feature is wrapped in a
						// one-element list.
						List<ProductFeature> removedFeatures = new ArrayList<ProductFeature>();
						removedFeatures.add(productFeature_);
				
						// this will add the uninstall information to the product registry
						ProductRegistryHelper.addUninstallEntry(productRegistry, productKey, 
							registeredProduct.getProductHome(), timestamp, version, 
							removedFeatures);
						
						// The registry is saved before the configuration file is rewritten. If the
						// later write throws, the uninstall entry stays saved while the method
						// returns SCRUB_CANNOT_BE_SCRUBBED.
						ProductRegistryHelper.saveProductRegistry(productRegistry);
					}
				}
			}
			
			
			// take out the product feature and save the installation task configuration
			ProductFeatureMap productFeatureMap = 
				installationTaskConfiguration.getProductFeatureMap();
						
			// Removes the instance given to the constructor, not one read from the file.
			productFeatureMap.remove(productFeature_);
			
			InstallationTaskConfigurationDOMWriter writer = null;
			
			// The writer is always closed, and close errors are ignored, so they cannot hide an
			// earlier exception or fail a completed write.
			try {
			
				writer = new InstallationTaskConfigurationDOMWriter(
					installationTaskConfiguration_);
				writer.print(installationTaskConfiguration);
				writer.flush();
			
			} finally {
				
				if (writer != null) {
					try {
						writer.close();
					} catch (Throwable t) {
						// nothing to do
					}
				}
			}
		
			// Set whenever no exception occurred, even if the feature was absent, so scrub never
			// returns SCRUB_NOT_NEEDED.
			scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
			
		} catch (Throwable t) {
			scrubStatus_ = ScrubStatus.SCRUB_CANNOT_BE_SCRUBBED;
		}
		

		return scrubStatus_;		
	}
	
	/**
	 * <p>Lint profile operation type</p>
	 */
	public enum OperationType
	{
		DELETE
	}
}
