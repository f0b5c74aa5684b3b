/*
 * Base for installation validation steps. A subclass names a feature and implements
 * performValidation, which reports problems through addMessage or the add methods. execute then
 * publishes the outcome as task properties. Messages are sorted by level into an error list and a
 * warning list, and other levels are only logged. setValidationResults stores both lists in result
 * properties and logs them, and in silent mode any error ends the JVM. checkEnvironmentVariable is
 * a Windows-only helper that tests whether a variable, extended with pending additions, can be
 * stored.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.exception.ValidationException;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.localization.LocalizationMessageListener;
import com.zaldetra.install.utility.platform.EnvironmentVariable;
import com.zaldetra.install.utility.platform.EnvironmentVariableAddition;
import com.zaldetra.install.utility.platform.EnvironmentVariableHelper;
import com.zaldetra.install.utility.platform.PlatformException;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

public abstract class ValidationTask extends InstallationTask implements ValidationConstants, LocalizationMessageListener
{
	public static final String ENVIRONMENT_VARIABLE_ISSUE = "ENVIRONMENT_VARIABLE_ISSUE";
	public static final String ENVIRONMENT_VARIABLE_WARNING = "ENVIRONMENT_VARIABLE_WARNING";
	public static final String INSTALLING_DIRECTORY_CANNOT_CONTAIN_MULTIBYTE_CHARACTERS = "INSTALLING_DIRECTORY_CANNOT_CONTAIN_MULTIBYTE_CHARACTERS";
	public static final String INSTALLING_DIRECTORY_CANNOT_CONTAIN_WHITESPACE_CHARACTERS = "INSTALLING_DIRECTORY_CANNOT_CONTAIN_WHITESPACE_CHARACTERS";
	public static final String INSTALLING_DIRECTORY_NOT_SPECIFIED = "INSTALLING_DIRECTORY_NOT_SPECIFIED";
	public static final String INSTALLING_DIRECTORY_NOT_ABSOLUTE = "INSTALLING_DIRECTORY_NOT_ABSOLUTE";
	public static final String INVALID_REMOTE_DESTINATION_DIRECTORY = "INVALID_REMOTE_DESTINATION_DIRECTORY";
	public static final String INSTALLING_DIRECTORY_NOT_WRITABLE = "INSTALLING_DIRECTORY_NOT_WRITABLE";
	public static final String LOG_FILE_NOT_WRITABLE = "LOG_FILE_NOT_WRITABLE";
	public static final String LOG_FILE_NOT_CREATED = "LOG_FILE_NOT_CREATED";
	public static final String NO_PRODUCT_FEATURES_SELECTED = "NO_PRODUCT_FEATURES_SELECTED";
	public static final String NO_COMPONENTS_SELECTED = "NO_COMPONENTS_SELECTED";
	public static final String NOT_ENOUGH_DISK_SPACE = "NOT_ENOUGH_DISK_SPACE";
	public static final String NOT_ENOUGH_TEMPORARY_SPACE = "NOT_ENOUGH_TEMPORARY_SPACE";
	public static final String NOT_ENOUGH_AVAILABLE_PHYSICAL_MEMORY_SPACE = "NOT_ENOUGH_AVAILABLE_PHYSICAL_MEMORY_SPACE";
	public static final String TEMPORARY_DIRECTORY_NOT_WRITABLE = "TEMPORARY_DIRECTORY_NOT_WRITABLE";
	public static final String UNINSTALLING_FEATURE_WITH_DEPENDENT = "UNINSTALLING_FEATURE_WITH_DEPENDENT";
	public static final String UNSUPPORTED_PLATFORM = "UNSUPPORTED_PLATFORM";
	public static final String UNSUPPORTED_VERSION = "UNSUPPORTED_VERSION";
	public static final String ATTEMPTING_TO_APPLY_UPDATE_TO_NONEXISTENT_PRODUCT = "ATTEMPTING_TO_APPLY_UPDATE_TO_NONEXISTENT_PRODUCT";
	public static final String ATTEMPTING_TO_APPLY_UPDATE_TO_INCORRECT_PRODUCT_VERSION = "ATTEMPTING_TO_APPLY_UPDATE_TO_INCORRECT_PRODUCT_VERSION";
	public static final String ATTEMPTING_TO_APPLY_UPDATE_TO_PRODUCT_WITHOUT_ANY_UPDATE_FEATURES = "ATTEMPTING_TO_APPLY_UPDATE_TO_PRODUCT_WITHOUT_ANY_UPDATE_FEATURES";
	public static final String ATTEMPTING_TO_APPLY_OBSOLETE_UPDATE = "ATTEMPTING_TO_APPLY_OBSOLETE_UPDATE";
	
	/**
	 * The lists grow for the task's whole life. clearAllFailuresErrorsAndWarnings resets the
	 * result properties but not these lists.
	 */
	private LocalizationList errorMessages_ = new LocalizationList();
	private LocalizationList warningMessages_ = new LocalizationList();

	
	public ValidationTask ()
	{
		super();
		// Both results start as success, because setValidationResults overwrites them only when a
		// list is non-empty.
		this.setProperty(ValidationTask.VALIDATION_ERROR_RESULT, VALIDATION_SUCCESS);
		this.setProperty(ValidationTask.VALIDATION_WARNING_RESULT, VALIDATION_SUCCESS);
	}
	
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.task.InstallationTask#execute()
	 */
	public void execute ()
	{
		// The order matters: the feature is recorded, then performValidation fills the lists, then
		// setValidationResults reads them.
		this.setProperty(ValidationTask.VALIDATION_FEATURE, this.getValidationFeature());
		this.performValidation();
		this.setValidationResults();
	}
	
	
	public String getValidationDisplayMessageBundle ()
	{
		// This bundle is used only for the severe log entry written in silent mode. Subclasses may
		// override it.
		return "CommonMessages";
	}
	
	
	/**
	 * 	This method retrieves the product feature name for the validation task.
	 * 
	 * @return A String describing the product feature
	 */
	public abstract String getValidationFeature ();
	
	
	/**
	 * The subclass hook that runs the checks, feeding problems into the error and warning lists.
	 */
	public abstract void performValidation ();
	

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.localization.LocalizationMessageListener#addMessage(com.zaldetra.install.utility.localization.LocalizationMessage)
	 */
	public void addMessage (LocalizationMessage message)
	{
		Level level = message.getLevel();
		// A missing level is treated as INFO, so the message is logged rather than dropped.
		if (level == null) {
			level = Level.INFO;
		}
		if (level.equals(Level.SEVERE)) {
			this.addErrorMessage(message);
		} else if (level.equals(Level.WARNING)) {
			this.addWarningMessage(message);
		} else {
			// The level is read again here, so a message without a level reaches logMessage with
			// null rather than INFO.
			Level messageLevel = message.getLevel();
			String detail = message.evaluate(null);
			this.logMessage(
				messageLevel,
				this,
				"Validation message",
				detail
				);
		}
	}

	
	protected LocalizationList getErrorMessages ()
	{
		// Returns the live list, not a copy, so additions made by callers count toward the
		// results.
		return errorMessages_;
	}

	
	protected void addErrorMessage (LocalizationMessage message)
	{
		errorMessages_.addLocalizationMessage(message);
	}

	
	protected void addErrorMessage (String message)
	{
		errorMessages_.addLocalizationMessage(new LocalizationMessage(message));
	}

	
	protected LocalizationList getWarningMessages ()
	{
		return warningMessages_;
	}

	
	protected void addWarningMessage (LocalizationMessage message)
	{
		warningMessages_.addLocalizationMessage(message);
	}

	
	protected void addWarningMessage (String message)
	{
		warningMessages_.addLocalizationMessage(new LocalizationMessage(message));
	}
	
	
	protected boolean checkEnvironmentVariable (
		int scope,
		String variableName,
		List<EnvironmentVariableAddition> additions
		)
        throws ValidationException
    {
		// Returns true when the combined value stores correctly within 1024 characters. Returns
		// false when it stores correctly but is longer. Throws ValidationException when the value
		// exceeds the limit, fails the round trip, or the platform call fails. On non-Windows
		// systems it always returns true.
		boolean result = true;
		
		if (WindowsOperatingSystemFamily.isMember(os_)) {
			//	Build the variable's value with all additions for this scope
			EnvironmentVariableHelper environmentVariableHelper = new EnvironmentVariableHelper();
			StringBuilder constructedValueBuffer = new StringBuilder();
			String originalVariable = "";
			EnvironmentVariable originalEnvironmentVariable = null;
			try {
				originalEnvironmentVariable = environmentVariableHelper.getEnvironmentVariable(scope, variableName);
				if (originalEnvironmentVariable == null) {
					// A variable that does not exist counts as empty, so the additions alone form
					// the value.
					originalVariable = "";
				} else {
					originalVariable = originalEnvironmentVariable.getValue();
				}
	
				constructedValueBuffer.append(originalVariable);
				Iterator<EnvironmentVariableAddition> iterator = additions.iterator();
				while (iterator.hasNext()) {
					EnvironmentVariableAddition element = iterator.next();
					// Only additions with the same scope and a case-insensitive name match are
					// appended, in list order, with no separator added between them.
					if ((element.getScope() == scope) && element.getName().equalsIgnoreCase(variableName)) {
						constructedValueBuffer.append(element.getAddition());
					}
				}
				
				//	Get the constructed value
				String constructedValue = constructedValueBuffer.toString();
				
				//	Check the length
				int maximumCommandString = 2047;
				if (WindowsOperatingSystemFamily.isXP(os_) || WindowsOperatingSystemFamily.is2003(os_)) {
					// A 3000-character value throws on other Windows versions but passes this
					// check on XP or 2003.
					maximumCommandString = 8191;
				}
				if (constructedValue.length() > maximumCommandString) {
	                throw new ValidationException("Variable too long or invalid");
				}

				//	Attempt to set the variable
				String testVariableName = "TEST_ENVIRONMENT_VARIABLE";
				// The value is written under a scratch name and read back. The scratch variable is
				// deleted before the comparison, so it is gone even when the comparison throws. A
				// value the platform altered or cut short fails.
				EnvironmentVariable testVariable = new EnvironmentVariable(scope, testVariableName, constructedValue);
				environmentVariableHelper.setEnvironmentVariable(testVariable);

                // Use the getMethod to figure out whether it was created correctly.
                testVariable = environmentVariableHelper.getEnvironmentVariable(scope, testVariableName);
                environmentVariableHelper.deleteEnvironmentVariable(testVariable);
				if (!testVariable.getValue().equals(constructedValue)) {
	                throw new ValidationException("Variable too long or invalid");
				}
				
				//	See if the 2**10 limit is exceeded
				if (constructedValue.length() > 1024) {
					// A 1500-character value passes the round trip but makes the method return
					// false.
					result = false;
				}
			} catch (IOException ioe) {
                // An IOException is wrapped by its text only, while a PlatformException is kept as
                // the cause.
                throw new ValidationException(ioe.toString());
			} catch (PlatformException pe) {
                throw new ValidationException(pe);
			}
		}
		return result;
    }
	
	
    /**
     *  This method will clear all failures, errors, and warnings from the prior run if they exist.
     */
    protected void clearAllFailuresErrorsAndWarnings ()
    {
		//	Clear all error codes that we have specified
		InstallationStateHelper.clearInstallationFailedFeatures();
		// Clears the failed-feature lists for both install and uninstall, then resets the result
		// properties to success. The cancellation property is reset to boolean false.
		InstallationStateHelper.clearUninstallationFailedFeatures();
		this.setProperty(ValidationTask.VALIDATION_ERROR_RESULT, VALIDATION_SUCCESS);
		this.setProperty(ValidationTask.VALIDATION_WARNING_RESULT, VALIDATION_SUCCESS);
		
		//	Reset the cancellation flag
    	this.setProperty("INSTALLATION_CANCELED", false);
    }


	/**
	 * 	This method looks at the internal lists to see if any errors or warnings
	 * exist.  If they do, the property is set.
	 */
	protected void setValidationResults ()
	{
		// The property stores errorMessages_.toString(), while the log gets the messages evaluated
		// with the message bundle, joined by the line separator with none trailing. Three messages
		// give a, separator, b, separator, c.
		if (errorMessages_.size() != 0) {
			//	There were one or more errors during validation
			this.setProperty(ValidationTask.VALIDATION_ERROR_RESULT, errorMessages_.toString());
			String[] messages = errorMessages_.evaluate(this.getMessageBundle());
			String ls = SystemProperties.getLineSeparator();
			StringBuilder buffer = new StringBuilder();
			for (int i = 0 ; i < messages.length ; i++) {
				buffer.append(messages[i]);
				if (i != messages.length - 1) {
					buffer.append(ls);
				}
			}
			this.logInfoMessage(
	            this,
			    "Validation error",
			    buffer.toString()
		    );
			// In silent mode, errors are logged as SEVERE with the display bundle and the process
			// exits with -1. Warnings are then never processed, and execute never returns.
			if (InstallationStateHelper.getInstallationMode().equals(InstallationStateHelper.InstallationMode.SILENT_MODE)) {
				this.logLocalizedMessage(
					Level.SEVERE,
					this,
					errorMessages_.toString(),
					this.getValidationDisplayMessageBundle()
					);
				System.exit(-1);
			}
		}
		// Warnings are stored and logged at info level only and never stop the installation.
		if (warningMessages_.size() != 0) {
			//	There were one or more warnings during validation
			this.setProperty(ValidationTask.VALIDATION_WARNING_RESULT, warningMessages_.toString());
			String[] messages = warningMessages_.evaluate(this.getMessageBundle());
			String ls = SystemProperties.getLineSeparator();
			StringBuilder buffer = new StringBuilder();
			for (int i = 0 ; i < messages.length ; i++) {
				buffer.append(messages[i]);
				if (i != messages.length - 1) {
					buffer.append(ls);
				}
			}
			this.logInfoMessage(
	            this,
                "Validation warning",
                buffer.toString()
            );
		}
	}
}
