package com.zaldetra.install.condition;

import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.InstallationPropertiesHelper;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.exception.ExceptionHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.LocalizedProductNameHelper;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.parsing.TokensResolver;
import com.zaldetra.install.utility.platform.OperatingSystem;
import com.zaldetra.install.utility.property.Property;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * This class implements the base of all installation condition delegates.
 * Each installation condition delegate implements the conditionsMet()
 * method which returns a boolean to indicate whether the installation
 * conditions, for a specific condition, are met.
 */
public abstract class InstallationConditionDelegate
		implements LocalizationConstants {
		
	//
	// Installation condition IDs.
	//
	
	/**
	 * Base condition ID for localized condition's validation messages.
	 */
	private static final String CONDITION_PARAMETER_CLASS_NOT_FOUND
			= "CONDITION_PARAMETER_CLASS_NOT_FOUND";

	/**
	 * Base condition ID for localized condition's validation messages.
	 */
	private static final String CONDITION_PARAMETER_CONNECTION_FAILED
			= "CONDITION_PARAMETER_CONNECTION_FAILED";
	
	/**
	 * Base condition ID for localized condition's validation messages.
	 */
	private static final String CONDITION_PARAMETER_FILE_DOES_NOT_EXIST
			= "CONDITION_PARAMETER_FILE_DOES_NOT_EXIST";
	
	/**
	 * Base condition ID for localized condition's validation messages.
	 */
	private static final String CONDITION_PARAMETER_GENERAL_VALIDATION_ERROR
			= "CONDITION_PARAMETER_GENERAL_VALIDATION_ERROR";
	
	/**
	 * Base condition ID for localized condition's validation messages.
	 */
	private static final String CONDITION_PARAMETER_INVALID_VALUE
			= "CONDITION_PARAMETER_INVALID_VALUE";
	
	/**
	 * Base condition ID for localized condition's validation messages.
	 */
	private static final String CONDITION_PARAMETER_MISSING_INPUT
			= "CONDITION_PARAMETER_MISSING_INPUT";

	/**
	 * Base condition ID for localized condition's validation message.
	 */
	private static final String CONDITION_PARAMETER_UNKNOWN
			= "CONDITION_PARAMETER_UNKNOWN";
	
	/**
	 * Utility that holds the operating system information for the local
	 * machine.
	 */
	protected OperatingSystem os_ = new OperatingSystem();
	
	/**
	 * The installation condition builder associated with this delegate.
	 */
	private InstallationConditionBuilder installationConditionBuilder_;
	
	/**
	 * A set of configuration properties describing the container to be installed.
	 */
	private InstallationTaskConfiguration installingConfiguration_;
	
	/**
	 * A set of configuration properties describing the currently installed
	 * container.
	 */
	private InstallationTaskConfiguration installedConfiguration_;
	
	/**
	 * The parameters that the installation condition will utilize.
	 */
	private List<ConditionParameter> parameters_;

	/**
	 * The children condition delegates attached to this
	 * installation condition.
	 */
	private List<InstallationConditionDelegate> childConditions_;
	
	/**
	 * The tokens resolvers delegates attached to this condition.
	 */
	private List<TokensResolver> tokensResolvers_
			= new Vector<TokensResolver>();
	
	/**
	 * Determines whether this condition should be treated as not met
	 * when an installation failure has occurred.  Sub-classes can
	 * override this method.
	 * 
	 * @return
	 * 		True if the condition should be skipped, false otherwise.
	 */
	public boolean skipOnFeatureInstallFailure() {
		// By default a condition is treated as not met after an install failure.
		return true;
	}
	
	/**
	 * Determines whether this condition should be treated as not met
	 * when an uninstallation failure has occurred.  Sub-classes can
	 * override this method.
	 * 
	 * @return
	 * 		True if the condition should be skipped, false otherwise.
	 */
	public boolean skipOnFeatureUninstallFailure() {
		// By default an uninstall failure does not make the condition fail.
		return false;
	}
	
	/**
	 * This method checks that the parameters the installation condition
	 * has been initialized with are valid.  This method can be overridden
	 * by sub-classes to perform any necessary condition validation.
	 * 
	 * @return
	 * 		A localization list containing any condition parameter
	 * 		validation messages. If the list's size is zero, then the
	 * 		condition is valid and ready to execute.
	 */
	public LocalizationList validate() {
		// The base class reports no problems, so a subclass that does not override this is always
		// treated as valid.
		LocalizationList result = new LocalizationList();
		return result;
	}
	
	/**
	 * Determines whether this installation condition is met.
	 * 
	 * @return
	 * 		True if the condition is met, false otherwise.
	 */
	public abstract boolean conditionsMet();
	
	/**
	 * Retrieves the installation condition builder associated with this delegate.
	 * The builder is the top-most parent that holds general information about the
	 * current install.
	 * 
	 * @return
	 * 		The installation condition builder.
	 */
	public InstallationConditionBuilder getBuilder() {
		return installationConditionBuilder_;
	}
	
	/**
	 * Sets the installation condition builder associated with this delegate.
	 * 
	 * @param installationConditionBuilder
	 * 		The installation condition builder associated with this delegate.
	 */
	public void setBuilder(InstallationConditionBuilder installationConditionBuilder) {
		installationConditionBuilder_ = installationConditionBuilder;
	}
	
	/**
	 * Retrieves the installation directory for the current install.
	 * 
	 * @return
	 * 		The installation directory for the current install, or null
	 * 		if there is no installing configuration.
	 */
	public File getInstallingDirectory()
	{
		File result = null;
		
		InstallationTaskConfiguration installingConfiguration
				= getInstallingConfiguration();
		
		if (installingConfiguration != null) {
			// The installation directory string is wrapped as given, without any check that it
			// exists or is absolute.
			result = new File(installingConfiguration.getInstallationDirectory());
		}
		
		return result;
	}
	
	/**
	 * Retrieves the directory where the product is installed.
	 * 
	 * @return
	 * 		The directory where the product is installed, or null
	 * 		if there is no installed configuration.
	 */
	public File getInstalledDirectory() {
		File result = null;
		
		InstallationTaskConfiguration installedConfiguration
				= getInstalledConfiguration();
		
		if (installedConfiguration != null) {
			result = new File(installedConfiguration.getInstallationDirectory());
		}
		
		return result;
	}
	
	/**
	 * Retrieves the current container configuration.
	 * 
	 * @return
	 * 		The current container configuration.
	 */
	public InstallationTaskConfiguration getInstalledConfiguration() {
		return installedConfiguration_;
	}
	
	/**
	 * Sets the current container configuration.
	 * 
	 * @param installedConfiguration
	 * 		The current container configuration.
	 */
	public void setInstalledConfiguration(
			InstallationTaskConfiguration installedConfiguration) {
		installedConfiguration_ = installedConfiguration;
	}
	
	/**
	 * Gets the target container configuration.
	 * 
	 * @return
	 * 		The target container configuration.
	 */
	public InstallationTaskConfiguration getInstallingConfiguration() {
		return installingConfiguration_;
	}
	
	/**
	 * Sets the target container configuration.
	 * 
	 * @param installingConfiguration
	 * 		The target container configuration.
	 */
	public void setInstallingConfiguration(
			InstallationTaskConfiguration installingConfiguration) {
		installingConfiguration_ = installingConfiguration;
	}
	
	/**
	 * Determines whether there are any installed product features
	 * in the specified configuration.
	 * 
	 * @param installedConfiguration
	 * 			The installed configuration to check.
	 */
	public boolean hasInstalledFeatures(
			InstallationTaskConfiguration installedConfiguration) {
		// Passes the given configuration on, not this delegate's installed configuration, so
		// callers can check any configuration.
		return InstallationFeaturesHelper.hasInstalledFeatures(installedConfiguration);
	}
	
	/**
	 * Determines whether a feature is currently being installed or not.
	 * 
	 * @param featureName
	 * 		The name of the feature to check.
	 * 
	 * @return
	 * 		True if the feature is being installed, false otherwise.
	 */
	public boolean isFeatureInstalling(String featureName) {
		return InstallationFeaturesHelper.isFeatureInstalling(
				featureName, getInstallingConfiguration());
	}
	
	/**
	 * Determines whether a feature is currently being upgraded or not.
	 * 
	 * @param featureName
	 * 		The name of the feature to check.
	 * 
	 * @return
	 * 		True if the feature is being upgraded, false otherwise.
	 */
	public boolean isFeatureUpgrading(String featureName) {
		return InstallationFeaturesHelper.isFeatureUpgrading(
				featureName, getInstallingConfiguration());
	}
	
	/**
	 * Determines whether a feature is currently being uninstalled or not.
	 * 
	 * @param featureName
	 * 		The name of the feature to check.
	 * 
	 * @return
	 * 		True if the feature is being uninstalled, false otherwise.
	 */
	public boolean isFeatureUninstalling(String featureName) {
		return InstallationFeaturesHelper.isFeatureUninstalling(
				featureName, getInstallingConfiguration());
	}
	
	/**
	 * Determines whether or not a feature is currently installed.
	 * 
	 * @param featureName
	 * 		The name of the feature to check.
	 * 
	 * @return
	 * 		True if the feature is installed, false otherwise.
	 */
	public boolean isFeatureInstalled(String featureName) {
		// Installed and state queries read the installed configuration, while the installing,
		// upgrading and uninstalling checks read the installing one.
		return InstallationFeaturesHelper.isFeatureInstalled(
				featureName, getInstalledConfiguration());
	}

	/**
	 * Gets the current state of a feature.
	 * 
	 * @param featureName
	 * 		The name of the feature to check.
	 * 
	 * @return
	 * 		The state of the feature.
	 */
	public String getInstalledFeatureState(String featureName) {
		return InstallationFeaturesHelper.getInstalledFeatureState(
				featureName, getInstalledConfiguration());
	}

	/**
	 * Gets the total disk space needed for installing feature(s) based
	 * on the currently installed configuration and the installing
	 * configuration.
	 * 
	 * @return
	 * 		A disk space object indicating the total disk space needed for the
	 * 		requested feature(s).
	 */
	public DiskSpace getRequiredDiskSpace() {
		// Combines both configurations, so the result depends on what is already installed as well
		// as what is being installed.
		return InstallationFeaturesHelper.getRequiredDiskSpace(
				getInstalledConfiguration(), getInstallingConfiguration());
	}
	
	/**
	 * Retrieves the installed size of a given feature.
	 * 
	 * @param featureName
	 * 		The feature for which to retrieve its own install size.
	 * 
	 * @return
	 * 		The feature's own installed size.
	 */
	public DiskSpace getInstalledSize(String featureName) {
		return InstallationFeaturesHelper.getInstalledSize(
				featureName, getInstalledConfiguration());
	}
	
	/**
	 * Checks whether a property is installer value that exists.
	 * 
	 * @param key
	 * 		The name of the property to check for.
	 * 
	 * @return
	 * 		True if the property exists as an installer value.
	 * 		False otherwise.
	 */
	public boolean isProperty(String key) {
		return InstallationPropertiesHelper.isProperty(key);
	}
	
	/**
	 * Retrieves a product property as a String, or another default value if
	 * the property does not exist.
	 * 
	 * @param key
	 * 		The name of the property to check.
	 * @param defaultValue
	 * 		The default value for the property if it does not exist.
	 * 
	 * @return
	 * 		A string version of the property or its default value.
	 */
	public String getProperty(String key, String defaultValue) {
		return InstallationPropertiesHelper.getProperty(key, defaultValue);
	}
	
	/**
	 * Sets a property value.  This method can potentially overwrite a
	 * previous property value.
	 * 
	 * @param key
	 * 		The name of the property to set.
	 * @param value
	 * 		The value of the property.
	 */
	public void setProperty(String key, String value) {
		InstallationPropertiesHelper.setProperty(key, value);
	}
	
	/**
	 * Sets a boolean property.  This method can potentially overwrite a
	 * previous property value.
	 * 
	 * @param key
	 * 		The name of the property to set.
	 * @param value
	 * 		The value of the property.
	 */
	public void setProperty(String key, boolean value) {
		InstallationPropertiesHelper.setProperty(key, value);
	}
	
	/**
	 * Sets the property only if it does not already exist.
	 * 
	 * @param key
	 * 		The name of the property to set.
	 * @param value
	 * 		The value of the property.
	 * 
	 * @return
	 * 		True if the property was successfully set because
	 * 		it didn't already exist.
	 * 		False otherwise.
	 */
	public boolean setPropertyIfNotAlreadySet(String key, String value) {
		return InstallationPropertiesHelper.setPropertyIfNotAlreadySet(key, value);
	}
	
	/**
	 * Sets a boolean property only if it does not already exist.
	 * 
	 * @param key
	 * 		The name of the property to set.
	 * @param value
	 * 		The value of the property.
	 * 
	 * @return
	 * 		True if the property was successfully set because
	 * 		it didn't already exist.
	 * 		False otherwise.
	 */
	public boolean setPropertyIfNotAlreadySet(String key, boolean value) {
		return InstallationPropertiesHelper.setPropertyIfNotAlreadySet(key, value);
	}
	
	/**
	 * Sets the property to the specified value using the given pass field.
	 * 
	 * @param key
	 * 		The property to set.
	 * @param value
	 * 		The value to assign to the property.
	 * @param passField
	 * 		The pass field to determine how to pass and whether to replace
	 * 		the current state of the property.
	 * 
	 * @return
	 * 		True if the property was set successfully.  False otherwise.
	 */
	public boolean setProperty(			String key,
											String value,
											int passField) {		
		return InstallationPropertiesHelper.setProperty(key, value, passField);
	}
	
	/**
	 * Sets the boolean property to the specified value using the given
	 * pass field.
	 * 
	 * @param key
	 * 		The property to set.
	 * @param value
	 * 		The value to assign to the property.
	 * @param passField
	 * 		The pass field to determine how to pass and whether to replace
	 * 		the current state of the property.
	 * 
	 * @return
	 * 		True if the property was set successfully.  False otherwise.
	 */
	public boolean setProperty(			String key,
											boolean value,
											int passField) {
		
		return InstallationPropertiesHelper.setProperty(key, value, passField);
	}	
	
	/**
	 * Removes a property if it exists.
	 * 
	 * @param key
	 * 		The name of the property to remove.
	 */
	public Property removeProperty(String key) {
		return InstallationPropertiesHelper.removeProperty(key);
	}
	
	/**
	 * Convenience method for encrypting a String.  This method can
	 * be used to encrypt a property value before calling the setProperty()
	 * method.
	 * 
	 * @param value
	 * 		The unencrypted value.
	 * 
	 * @return
	 * 		The encrypted value.
	 */
	public String encrypt(String value) {
		return InstallationPropertiesHelper.encrypt(value);
	}
	
	/**
	 * Convenience method for decrypting a String.  This method can
	 * be used to decrypt an encrypted property value which was
	 * retrieved from the getProperty() method.
	 * 
	 * @param value
	 * 		The encrypted value.
	 * 
	 * @return
	 * 		The decrypted value.
	 */
	public String decrypt(String value) {
		return InstallationPropertiesHelper.decrypt(value);
	}
	
	/**
	 * Returns a localized product name based on the product root name
	 * provided by the builder.
	 * 
	 * @return
	 * 		The localized string for the product name.
	 */
	public String localizeProductName() {
		// Needs a builder to be set first; with none, this throws a NullPointerException.
		String productRootKey = getBuilder().getProductRootName();
		return localizeProductName(productRootKey);
	}
	
	/**
	 * Returns a localized product name with version based on the product
	 * root name provided by the builder.
	 * 
	 * @return
	 * 		The localized string for the product name with version.
	 */
	public String localizeProductNameWithVersion() {
		String productRootKey = getBuilder().getProductRootName();
		return LocalizedProductNameHelper.localizeProductNameWithVersion(productRootKey);
	}
	
	/**
	 * Retrieves the localized product name for the given product name.
	 * 
	 * @param productName
	 * 		The product to retrieve the localized name of.
	 * 
	 * @return
	 * 		A translated product name without the version appended.
	 */
	public String localizeProductName(String productName)
	{
		return LocalizedProductNameHelper.localizeProductName(productName);
	}
	
	/**
	 * Retrieves the localized product name with version for the given
	 * product name.
	 * 
	 * @param productName
	 * 		The product to retrieve the localized name of.
	 * 
	 * @return
	 * 		A translated product name with the version appended.
	 */
	public String localizeProductNameWithVersion(String productName)
	{
		return LocalizedProductNameHelper.localizeProductNameWithVersion(productName);
	}
	
	/**
	 * Retrieves the localized product feature name for a given product
	 * name and product feature name.
	 * 
	 * @param productName
	 * 		The product with which to find the localized feature name.
	 * @param productFeatureName
	 * 		The product feature name for which to find the translated name.
	 * 
	 * @return
	 * 		The localized feature name.
	 */
	public String localizeProductFeatureName(String productName, String productFeatureName) {
		return LocalizedProductNameHelper.localizeProductFeatureName(productName, productFeatureName);
	};
	
	/**
	 * Retrieves the list of parameters the installation condition will utilize.
	 * 
	 * @return
	 * 		The list of parameters the installation condition will utilize.
	 */
	public List<ConditionParameter> getParameters() {
		// Returns the internal list itself, so callers can change it; it stays null until
		// setParameters is called.
		return parameters_;
	}
	
	/**
	 * Sets the list of parameters the installation condition will utilize.
	 * 
	 * @param parameters
	 * 		The list of parameters the installation condition will utilize.
	 */
	public void setParameters(List<ConditionParameter> parameters) {
		// A copy is kept so later changes to the caller's list do not alter this condition's
		// parameters; a null list raises a NullPointerException here.
		parameters_ = new ArrayList<ConditionParameter>(parameters);
	}
	
	/**
	 * Adds a child condition to this installation condition.
	 * 
	 * @param conditionDelegate
	 * 		The child installation condition to add.
	 */
	public void addChildCondition(InstallationConditionDelegate conditionDelegate) {
		// The child list is created lazily, so a condition with no children keeps it null.
		if (childConditions_ == null) {
			childConditions_ = new ArrayList<InstallationConditionDelegate>();
		}
		
		childConditions_.add(conditionDelegate);
	}
	
	/**
	 * Removes a child condition from this installation condition.
	 * 
	 * @param conditionDelegate
	 * 		The child installation condition to remove.
	 */
	public void removeChildCondition(InstallationConditionDelegate conditionDelegate) {
		if (childConditions_ != null) {
			childConditions_.remove(conditionDelegate);
		}
	}
	
	/**
	 * Retrieves an unmodifiable list of the child condition delegates
	 * contained in this condition delegate.
	 * 
	 * @return
	 * 		The unmodifiable list of installation condition
	 * 		delegate objects or null if there are none.
	 */
	public List<InstallationConditionDelegate> getChildConditions() {
		// Callers must handle null, which means no child was ever added; an empty list means
		// children were added and then all removed.
		List<InstallationConditionDelegate> result = null;
		
		if (childConditions_ != null) {
			// The view is read-only but live, so children added or removed later show up in a list
			// returned earlier.
			result = Collections.unmodifiableList(childConditions_);
		}
		
		return result;
	}
	
	/**
	 * Resolves the tokens in the input String by passing it through
	 * each attached tokens resolver in turn.
	 * 
	 * @param input
	 * 		The String to resolve.
	 * 
	 * @return
	 * 		The String after all tokens resolvers have been applied.
	 */
	public String resolveTokens(String input) {
		// With no resolvers the input is returned unchanged, including null.
		String result = input;
		
		List<TokensResolver> resolvers = tokensResolvers_;
		if (resolvers != null) {
			
			Iterator<TokensResolver> resolversIter
					= resolvers.iterator();
			
			while (resolversIter.hasNext()) {
				TokensResolver currentTokensResolver
						= resolversIter.next();
				
				// Each resolver receives the output of the one before it, so the order in which
				// resolvers were added decides the result when their tokens overlap.
				result = currentTokensResolver.resolveTokens(result);
			}
		}
		
		return result;
	}
	
	/**
	 * Adds a tokens resolver to this installation condition delegate.
	 * 
	 * @param resolver
	 * 		The tokens resolver to add.
	 */
	public void addTokensResolver(TokensResolver resolver) {
		// Duplicates are refused so a resolver is never applied twice to the same string.
		if (!tokensResolvers_.contains(resolver)) {
			tokensResolvers_.add(resolver);
		}
	}
	
	/**
	 * Removes a tokens resolver from this installation condition delegate.
	 * 
	 * @param resolver
	 * 		The tokens resolver to remove.
	 */
	public void removeTokensResolver(TokensResolver resolver) {
		if (tokensResolvers_.contains(resolver)) {
			tokensResolvers_.remove(resolver);
		}
	}
	
	/**
	 * Replaces the base directory representation (.\ or ./) with the
	 * appropriate defined installation directory.
	 * 
	 * @param filePath
	 * 		The file path for which to substitute the base directory.
	 * 	
	 * @return
	 * 		The file path containing the real fully-qualified base
	 * 		directory sub-string in place of the base directory character
	 * 		representation.
	 */
	public String substituteBaseDirectory(String filePath) {
		String result = filePath;
		
		if (result != null)
		{
			// Only a leading ".\" or "./" marks a path relative to the installing directory; any
			// other path is left as given apart from separator normalization.
			if (result.startsWith(".\\") || result.startsWith("./")) {
				StringBuilder buffer = new StringBuilder();
				File installingDirectory = getInstallingDirectory();
				String baseDirectory = installingDirectory != null
						? installingDirectory.getAbsolutePath() : null;
				// With no installing configuration the base directory is dropped, so "./bin/x"
				// becomes the root-relative "/bin/x" rather than failing.
				if (baseDirectory != null) {	
					// A trailing separator on the base is trimmed because the remainder below
					// keeps its own leading separator; e.g. base "C:\app\" and "./bin" yield
					// "C:\app" + "/bin", not a doubled separator.
					if (!baseDirectory.endsWith("\\") && !baseDirectory.endsWith("/")) {
						buffer.append(baseDirectory);
					} else {
						buffer.append(baseDirectory.substring(0, baseDirectory.length() - 1));
					}
				}
			
				// substring(1) drops only the dot and keeps the separator, joining base and rest.
				buffer.append(filePath.substring(1));
				result = buffer.toString();
			}
			
			// Both separator styles are rewritten to the platform separator, so mixed input such
			// as "C:\app/bin" ends up uniform on any system.
			String fs = SystemProperties.getFileSeparator();
			result = result.replace("\\", fs);
			result = result.replace("/", fs);
		}
		
		return result;
	}
	
	/**
	 * Checks whether the current installation conditions are met based
	 * on the current installation state and whether an installation or
	 * uninstallation failure occurred.
	 * 
	 * @param installationCondition
	 * 		The installation condition to check.
	 * 
	 * @return True if the conditions are still met to continue installation, and
	 * 		false if the conditions are not met to continue(cancel).
	 */
	protected boolean conditionsMet(InstallationConditionDelegate installationCondition)
	{
		// Starts as met so that a state other than install or uninstall, or a null state, leaves
		// the decision to the condition's own conditionsMet(); the failure checks below can only
		// turn it false.
		boolean result = true;
		
		String majorInstallationState = InstallationStateHelper.getMajorInstallationState();
		// nullableEquals copes with a null major state, which matches neither branch, so no
		// failure rule is applied.
		if (EqualsHelper.nullableEquals(majorInstallationState,
				"INSTALL_MAJOR_INSTALLATION_STATE")) {
			if (InstallationStateHelper.hasInstallFailed()) {
				// A skip flag of true means the condition counts as not met once an install has
				// failed; by default install failures skip and uninstall failures do not.
				result = !installationCondition.skipOnFeatureInstallFailure();
			}
		} else if (EqualsHelper.nullableEquals(majorInstallationState,
				"UNINSTALL_MAJOR_INSTALLATION_STATE")) {
			if (InstallationStateHelper.hasUninstallFailed()) {
				result = !installationCondition.skipOnFeatureUninstallFailure();
			}
		}
		
		// The short-circuit means a skipped condition's own conditionsMet() is never called after
		// a failure, so any side effects it has are not run either.
		result = result && installationCondition.conditionsMet();
		
		return result;
	}
	
	/**
	 * Returns an informational validation message indicating
	 * that a specific condition parameter is not known.
	 * 
	 * @return
	 * 		The validation message.
	 */
	protected LocalizationMessage validateConditionParameterUnknown(String parameter) {
		LocalizationMessage result = new LocalizationMessage(
				"CommonMessages", CONDITION_PARAMETER_UNKNOWN);

		// Unknown parameters are only reported at INFO level, while the other validation messages
		// here use SEVERE.
		result.setLevel(Level.INFO);
		
		ResourceArgument arg1 = new ResourceArgument("String", parameter);
		
		result.addResourceArgument(arg1);
		
		return result;
	}
	
	/**
	 * Returns a validation message indicating that condition
	 * parameters are required before the condition can execute.
	 * 
	 * @return
	 * 		The validation message.
	 */
	protected LocalizationMessage validateConditionParameterMissingInput(String parameter) {
		LocalizationMessage result = new LocalizationMessage(
				"CommonMessages", CONDITION_PARAMETER_MISSING_INPUT);

		result.setLevel(Level.SEVERE);
		
		ResourceArgument arg1 = new ResourceArgument("String", parameter);
		
		result.addResourceArgument(arg1);
		
		return result;
	}
	
	/**
	 * Returns a validation message indicating that a condition parameter's
	 * specified value is invalid.
	 * 
	 * @return
	 * 		The validation message.
	 */
	protected LocalizationMessage validateConditionParameterInvalidValue(
			String parameter, String value) {
		LocalizationMessage result = new LocalizationMessage(
				"CommonMessages", CONDITION_PARAMETER_INVALID_VALUE);

		result.setLevel(Level.SEVERE);
		
		ResourceArgument arg1 = new ResourceArgument("String", parameter);
		ResourceArgument arg2 = new ResourceArgument("String", value);
		
		result.addResourceArgument(arg1);
		result.addResourceArgument(arg2);
		
		return result;
	}
	
	/**
	 * Returns a validation message indicating that a file does not exist.
	 * 
	 * @return
	 * 		The validation message.
	 */
	protected LocalizationMessage validateConditionParameterFileDoesNotExist(String filePath) {
		LocalizationMessage result = new LocalizationMessage(
				"CommonMessages", CONDITION_PARAMETER_FILE_DOES_NOT_EXIST);

		result.setLevel(Level.SEVERE);
		
		ResourceArgument arg1 = new ResourceArgument("String", filePath);
		
		result.addResourceArgument(arg1);
		
		return result;
	}
	
	/**
	 * Returns a validation message indicating that a specified class does not exist.
	 * 
	 * @return
	 * 		The validation message.
	 */
	protected LocalizationMessage validateConditionParameterClassNotFound(String parameter, String className) {
		LocalizationMessage result = new LocalizationMessage(
				"CommonMessages", CONDITION_PARAMETER_CLASS_NOT_FOUND);

		result.setLevel(Level.SEVERE);
		
		ResourceArgument arg1 = new ResourceArgument("String", parameter);
		ResourceArgument arg2 = new ResourceArgument("String", className);
		
		result.addResourceArgument(arg1);
		result.addResourceArgument(arg2);
		
		return result;
	}
	
	/**
	 * Returns a validation message indicating that a connection failed.
	 * 
	 * @return
	 * 		The validation message.
	 */
	protected LocalizationMessage validateConditionParameterConnectionFailed() {
		// This message takes no arguments, so it does not say which connection failed.
		LocalizationMessage result = new LocalizationMessage(
				"CommonMessages", CONDITION_PARAMETER_CONNECTION_FAILED);

		result.setLevel(Level.SEVERE);
		
		return result;
	}
	
	/**
	 * Returns a validation message indicating that a general software error occurred
	 * while validating the condition parameters.
	 * 
	 * @return
	 * 		The validation message.
	 */
	protected LocalizationMessage validateConditionParameterGeneralValidationError(Throwable throwable) {
		LocalizationMessage result = new LocalizationMessage(
				"CommonMessages", CONDITION_PARAMETER_GENERAL_VALIDATION_ERROR);

		result.setLevel(Level.SEVERE);
		
		// The whole throwable is turned into text so the message can carry its details as a plain
		// string argument.
		ResourceArgument arg1 = new ResourceArgument(
				"String", ExceptionHelper.throwableToString(throwable));
		
		result.addResourceArgument(arg1);
		
		return result;
	}
	
	/**
	 * Returns a list containing copies of the condition parameter's within this condition delegate.
	 * 
	 * @return
	 * 		A list of cloned ConditionParameter objects.
	 */
	protected List<ConditionParameter> cloneParameters() {
		List<ConditionParameter> parameters = getParameters();
		List<ConditionParameter> result = null;
		// Null parameters give a null result rather than an empty list, keeping the same
		// distinction as getParameters().
		if (parameters != null) {
			result = new ArrayList<ConditionParameter>();
			for (ConditionParameter parameter : parameters) {
				// Each element is cloned on its own, so the copies can be changed without touching
				// this delegate's parameters; null entries stay null.
				result.add(CloneHelper.nullableClone(parameter));
			}
		}
		
		return result;
	}
}
