package com.zaldetra.install.product.base.lint.data;

import com.zaldetra.install.product.base.lint.AbstractLintProfileData;
import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.utility.io.FileHelper;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;

import java.io.File;

/**
 * Lint profile data for one registered product, looked up by product key and product home.
 */
public class RegisteredProductLintProfileData
	extends AbstractLintProfileData
{
	// constants
	private static final String REGISTERED_PRODUCT_DATA_DESCRIPTION 
		= "lint.registeredProductData.description";

	
	// instance variables
	private RegisteredProduct registeredProduct_;
	private OperationType type_;

	
	public RegisteredProductLintProfileData(
		RegisteredProduct registeredProduct)
	{
		this(registeredProduct, OperationType.DELETE);
	}
	
	
	public RegisteredProductLintProfileData(
		RegisteredProduct registeredProduct, OperationType type)
	{
		registeredProduct_ = registeredProduct;
		type_ = type;
	}

	
	public String getDescription() 
	{
		String[] arguments;
		
		if (registeredProduct_ == null) {
			arguments = new String[] { null };
		} else {
			arguments = new String[] { registeredProduct_.getProductKey() }; 
		}

		return localizeMessage(REGISTERED_PRODUCT_DATA_DESCRIPTION, arguments);
	}
	

	public LintStatus lint() 
	{
		try {
			
			// read the product registry
			ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
			
			// No registry at all means nothing to detect.
			if (productRegistry == null) {
				lintStatus_ = LintStatus.LINT_NOT_DETECTED;
			} else {
				// A null registeredProduct_ throws here, giving LINT_NOT_DETERMINED_YET.
				RegisteredProduct readRegisteredProduct = productRegistry.getRegisteredProduct(
					registeredProduct_.getProductKey(), registeredProduct_.getProductHome());
				
				if (readRegisteredProduct == null) {
					lintStatus_ = LintStatus.LINT_NOT_DETECTED;
				} else {
					lintStatus_ = LintStatus.LINT_DETECTED;
				}
					
			}
			
		} catch (Throwable t) {
			lintStatus_ = LintStatus.LINT_NOT_DETERMINED_YET;
		}
	
		return lintStatus_;
	}
	

	/**
	 * <p>Removes the <code>RegisteredProduct</code> from the product registry and
	 * removes its product home environment variable, if one is defined.</p>
	 * 
	 */
	public ScrubStatus scrub() 
	{
		try {
			
			// read the product registry
			ProductRegistry productRegistry = ProductRegistryHelper.getProductRegistry();
			
			if (productRegistry == null) {
				scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
			} else {
				RegisteredProduct readRegisteredProduct = productRegistry.getRegisteredProduct(
					registeredProduct_.getProductKey(), registeredProduct_.getProductHome());
				
				if (readRegisteredProduct == null) {
					scrubStatus_ = ScrubStatus.SCRUB_NOT_NEEDED;
				} else {
					
					// scrub out the registered product
					productRegistry.removeRegisteredProduct(registeredProduct_);
					
					// write out the product registry if there are any installed products
					// remaining, otherwise just delete it...
					if (productRegistry.getRegisteredProducts().size() == 0) {
						ProductRegistryHelper.deleteProductRegistry();
					} else {
						ProductRegistryHelper.saveProductRegistry(productRegistry);
					}
					
					// check for the PRODUCT_HOME environment variable
					String productHomeVariableName = registeredProduct_.getProductHomeVariableName();
			
					EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
					EnvironmentVariable environmentVariable = 
						environmentVariableHelper.getEnvironmentVariable(0, productHomeVariableName);
				
					// if there is an environment variable defined for this product then we will
					// need to try to remove it
					if (environmentVariable != null) {
						// The variable is deleted before its value is used below, so the held
						// object must keep the value.
						environmentVariableHelper.deleteEnvironmentVariable(environmentVariable);
						
						// if no other products are left installed in this location then the schema
						// file should be deleted...
						File installedDirectory = new File(environmentVariable.getValue());
						// The schema file is deleted only when no remaining registered product
						// uses that directory.
						if (!productRegistry.isAnyProductStillInstalledInDirectory(installedDirectory)) {
							File schema = new File(installedDirectory, "InstallationTaskConfiguration.xsd");
							FileHelper.deleteFile(schema);
						}
					}

					// Reached only after every step succeeded; any exception before this gives
					// SCRUB_CANNOT_BE_SCRUBBED even if the registry was already changed.
					scrubStatus_ = ScrubStatus.SCRUB_SCRUBBED;
				}					
			}
			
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
