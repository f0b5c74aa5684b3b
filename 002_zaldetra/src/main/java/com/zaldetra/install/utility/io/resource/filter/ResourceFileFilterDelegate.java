package com.zaldetra.install.utility.io.resource.filter;

import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.ToStringHelper;
import com.zaldetra.install.utility.exception.ExceptionHelper;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.parsing.TokensResolver;
import com.zaldetra.install.utility.platform.OperatingSystem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

/**
 * An abstract implementation of a {@link FileFilter} where subclasses can perform additional 
 * filtering on files and directories.
 * 
 *
 */
public abstract class ResourceFileFilterDelegate	implements
													FileFilter,
													LocalizationConstants {
	// <Resource File Filter Delegate Message Keys> 
	private static final String CONDITION_PARAMETER_CLASS_NOT_FOUND                     = "CONDITION_PARAMETER_CLASS_NOT_FOUND";
	private static final String CONDITION_PARAMETER_CONNECTION_FAILED                   = "CONDITION_PARAMETER_CONNECTION_FAILED";
	private static final String CONDITION_PARAMETER_FILE_DOES_NOT_EXIST                 = "CONDITION_PARAMETER_FILE_DOES_NOT_EXIST";
	private static final String CONDITION_PARAMETER_GENERAL_VALIDATION_ERROR            = "CONDITION_PARAMETER_GENERAL_VALIDATION_ERROR";
	private static final String CONDITION_PARAMETER_INVALID_VALUE                       = "CONDITION_PARAMETER_INVALID_VALUE";
	private static final String CONDITION_PARAMETER_MISSING_INPUT                       = "CONDITION_PARAMETER_MISSING_INPUT";
	private static final String CONDITION_PARAMETER_UNKNOWN                             = "CONDITION_PARAMETER_UNKNOWN";
	// </Resource File Filter Delegate Message Keys>
	
	/**
	 * The {@link OperatingSystem} object used to query folder and operating system attributes.
	 */
	protected OperatingSystem os_ = new OperatingSystem();
	/**
	 * A list of {@link ResourceFileFilterParameter} parameters required for this
	 * implementation.
	 */
	private List<ResourceFileFilterParameter> parameters_;
	/**
	 * A list of filter delegates used recursively when filtering files and directories.
	 */
	private List<ResourceFileFilterDelegate> childFilters_;
	/**
	 * A list of objects used to resolve tokens in strings.
	 */
	private List<TokensResolver> tokensResolvers_ = new Vector<TokensResolver>();
	
	/**
	 * Validates the inputs of this filter. The default implementation reports no problems.
	 * 
	 * @return The list of validation messages.
	 */
	public LocalizationList validate() {
		// Subclasses override this to check their parameters; an empty list means no problems were
		// found.
		LocalizationList result = new LocalizationList(); 
		
		return result;
	}
	
	/**
	 * Performs an implementation specific validation of a file or directory.
	 */
	public abstract boolean accept(File file);
	
	/**
	 * Retrieves the internationalized description of this {@link FileFilter}.
	 * 
	 * @return The internationalized description of this {@link FileFilter}.
	 */
	public abstract String getDescription();
	
	/**
	 * Retrieves the {@link #parameters_} property.
	 * 
	 * @return The {@link #parameters_} property.
	 */
	public List<ResourceFileFilterParameter> getParameters() {
		return this.parameters_;
	}
	
	/**
	 * Assigns a copy of the given list to the {@link #parameters_} property.
	 * 
	 * @param parameters The new value for the {@link #parameters_} property.
	 */
	public void setParameters(List<ResourceFileFilterParameter> parameters) {
		// Copies the given list so later changes by the caller do not reach this filter; a null
		// argument throws NullPointerException.
		this.parameters_ = new ArrayList<ResourceFileFilterParameter>(parameters);
	}
	
	/**
	 * Adds a new filter to the {@link #childFilters_} property.
	 * 
	 * @param childFilter The new filter to add.
	 */
	public void addChildFilter(ResourceFileFilterDelegate childFilter) {
		if (this.childFilters_ == null) {
			this.childFilters_ = new ArrayList<ResourceFileFilterDelegate>();
		}
		
		this.childFilters_.add(childFilter);
	}
	
	/**
	 * Removes a filter from the {@link #childFilters_} property.
	 * 
	 * @param childFilter The filter to remove.
	 */
	public void removeChildFilter(ResourceFileFilterDelegate childFilter) {
		if (this.childFilters_ != null) {
			// Removes only the first equal filter; removing one that is absent does nothing.
			this.childFilters_.remove(childFilter);
		}
	}
	
	/**
	 * Returns a read-only list of filters from the {@link #childFilters_} property.
	 * 
	 * @return A read-only list of filters from the {@link #childFilters_} property.
	 * 
	 * @see Collections#unmodifiableList(java.util.List)
	 */
	public List<ResourceFileFilterDelegate> getChildFilters() {
		List<ResourceFileFilterDelegate> result = null;
		
		if (this.childFilters_ != null) {
			result = Collections.unmodifiableList(this.childFilters_);
		}
		
		return result;
	}
	
	/**
	 * Resolves tokens embedded in a string and returns the resulting string.
	 * 
	 * @param data The string to resolve tokens in.
	 * 
	 * @return The resulting string after tokens have been resolved.
	 */
	public String resolveTokens(String data) {
		// Resolvers run in the order they were added, each working on the output of the one
		// before; with none, data is returned as is.
		String result = data;
		List<TokensResolver> resolvers = tokensResolvers_;
		
		if (resolvers != null) {
			Iterator<TokensResolver> resolversIter = resolvers.iterator(); 
			
			while (resolversIter.hasNext()) {
				TokensResolver currentTokensResolver = resolversIter.next();
				result = currentTokensResolver.resolveTokens(result);
			}
		}
		
		return result;
	}
	
	
	/**
	 * Adds a new {@link TokensResolver} to the {@link #tokensResolvers_} property.
	 * 
	 * @param resolver A new {@link TokensResolver} to add to the {@link #tokensResolvers_} property.
	 */
	public void addTokensResolver(TokensResolver resolver) {
		// Duplicate resolvers are ignored so the same resolver never runs twice on one string.
		if (!this.tokensResolvers_.contains(resolver)) {
			this.tokensResolvers_.add(resolver);
		}
	}
	
	/**
	 * Removes a {@link TokensResolver} from the {@link #tokensResolvers_} property.
	 * 
	 * @param resolver A {@link TokensResolver} to remove from the {@link #tokensResolvers_} property.
	 */
	public void removeTokensResolver(TokensResolver resolver) {
		if (this.tokensResolvers_.contains(resolver)) {
			this.tokensResolvers_.remove(resolver);
		}
	}
	
	/**
	 * Generates a String representing this object.
	 * 
	 * @return A String representing this object. The string format is not defined and is subject to change at any time.
	 */
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		
		result.append("[");
		result.append("class=" + this.getClass().getName());
		result.append(",parameters=" + ToStringHelper.toString(this.getParameters()));
		result.append(",childFilters=" + ToStringHelper.toString(this.getChildFilters()));
		result.append("]");
		
		return result.toString();
	}
	
	/**
	 * Makes the appropriate accessors available to derived classes for retrieving resource bundle
	 * keys related to this class.
	 * 
	 * @return The prefix used to access resources related to this class.
	 */
	public String getResourcePrefix() {
		// Example: a subclass a.b.C gets the prefix "a.b.C.", and its description key becomes
		// "a.b.C.description".
		return this.getClass().getName() + '.';
	}
	
	/**
	 * Retrieves the resource access string for {@link #getDescription()} which enables the 
	 * {@link ResourceFileFilterDelegate} to be localized.
	 * 
	 * @return The resource access string for {@link #getDescription()}.
	 */
	public String getResourceDescription() {
		return this.getResourcePrefix() + "description";
	}
	
	/**
	 * Every helper below builds a message from the "CommonMessages" bundle; arguments are added in
	 * the order the message text expects them.
	 */
	protected LocalizationMessage validateResourceFileFilterParameterClassNotFound(String parameterName, String className) {
		LocalizationMessage result = new LocalizationMessage("CommonMessages", CONDITION_PARAMETER_CLASS_NOT_FOUND); 
		result.setLevel(Level.SEVERE);
		
		ResourceArgument arg1 = new ResourceArgument("String", parameterName);
		ResourceArgument arg2 = new ResourceArgument("String", className);
    	
		result.addResourceArgument(arg1);
		result.addResourceArgument(arg2);
    	
		return result;
	}
	
	protected LocalizationMessage validateResourceFileFilterParameterConnectionFailed() {
		LocalizationMessage result = new LocalizationMessage("CommonMessages", CONDITION_PARAMETER_CONNECTION_FAILED); 
		result.setLevel(Level.SEVERE);
		
		return result;
	}
	
	protected LocalizationMessage validateResourceFileFilterParameterFileDoesNotExist(String file) {
		LocalizationMessage result = new LocalizationMessage("CommonMessages", CONDITION_PARAMETER_FILE_DOES_NOT_EXIST); 
		result.setLevel(Level.SEVERE);
    	
		ResourceArgument arg1 = new ResourceArgument("String", file);
    	
		result.addResourceArgument(arg1);
    	
		return result;
	}
	
	protected LocalizationMessage validateResourceFileFilterParameterGeneralValidationError(Throwable validationError) {
		LocalizationMessage result = new LocalizationMessage("CommonMessages", CONDITION_PARAMETER_GENERAL_VALIDATION_ERROR); 
		result.setLevel(Level.SEVERE);
    	
		ResourceArgument arg1 = new ResourceArgument("String", ExceptionHelper.throwableToString(validationError));
    	
		result.addResourceArgument(arg1);
    	
		return result;
	}
	
	protected LocalizationMessage validateResourceFileFilterParameterInvalidValue(String parameterName, String parameterValue) {
		LocalizationMessage result = new LocalizationMessage("CommonMessages", CONDITION_PARAMETER_INVALID_VALUE); 
		result.setLevel(Level.SEVERE);
    	
		ResourceArgument arg1 = new ResourceArgument("String", parameterName);
		ResourceArgument arg2 = new ResourceArgument("String", parameterValue);
    	
		result.addResourceArgument(arg1);
		result.addResourceArgument(arg2);
    	
		return result;
	}
	
	protected LocalizationMessage validateResourceFileFilterParameterMissingInput(String parameterName) {
		LocalizationMessage result = new LocalizationMessage("CommonMessages", CONDITION_PARAMETER_MISSING_INPUT); 
		result.setLevel(Level.SEVERE);
    	
		ResourceArgument arg1 = new ResourceArgument("String", parameterName);
    	
		result.addResourceArgument(arg1);
    	
		return result;
	}
	
	/**
	 * Unlike the other helpers, an unknown parameter is reported at INFO rather than SEVERE, so it
	 * reads as a notice rather than an error.
	 */
	protected LocalizationMessage validateResourceFileFilterParameterUnknown(String parameterName) {
		LocalizationMessage result = new LocalizationMessage("CommonMessages", CONDITION_PARAMETER_UNKNOWN); 
		result.setLevel(Level.INFO);
    	
		ResourceArgument arg1 = new ResourceArgument("String", parameterName);
    	
		result.addResourceArgument(arg1);
    	
		return result;
	}
	
	/**
	 * Returns null if no parameters were set; otherwise a new list whose entries are cloned one by
	 * one, null entries staying null.
	 */
	protected List<ResourceFileFilterParameter> cloneParameters() {
		List<ResourceFileFilterParameter> parameters = this.getParameters();
		List<ResourceFileFilterParameter> result = null;
		
		if (parameters != null) {
			result = new ArrayList<ResourceFileFilterParameter>();
			
			for (ResourceFileFilterParameter parameter : parameters) {
				result.add(CloneHelper.<ResourceFileFilterParameter>nullableClone(parameter));
			}
		}
		
		return result;
	}
}
