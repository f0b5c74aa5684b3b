package com.zaldetra.install.task;

import com.zaldetra.install.utility.collection.ListHelper;
import com.zaldetra.install.utility.context.ContextLocator;
import com.zaldetra.install.utility.context.SingleContextLocator;
import com.zaldetra.install.utility.localization.LocalizedProductNameHelper;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helps access installation state and install actions.
 */
public final class InstallationStateHelper implements ValidationConstants {
	// properties that establish the state of installation
	public static final String MAJOR_INSTALLATION_STATE = "MAJOR_INSTALLATION_STATE";
	/**
	 * The minor state is stored under its own property, separately from the major state, and falls
	 * back to the same unknown value when unset.
	 */
	public static final String MINOR_INSTALLATION_STATE = "MINOR_INSTALLATION_STATE";
	public static final String UNKNOWN_INSTALLATION_STATE = "UNKNOWN_INSTALLATION_STATE";
	
	/**
	 * The install minor states below name the phases of an install run, in the order they are
	 * declared.
	 */
	public static final String INSTALL_MAJOR_INSTALLATION_STATE = "INSTALL_MAJOR_INSTALLATION_STATE";
	public static final String INSTALL_INITIALIZATION_MINOR_INSTALLATION_STATE = "INSTALL_INITIALIZATION_MINOR_INSTALLATION_STATE";
	public static final String INSTALL_DETECTION_MINOR_INSTALLATION_STATE = "INSTALL_DETECTION_MINOR_INSTALLATION_STATE";
	public static final String INSTALL_PRODUCT_SELECTION_MINOR_INSTALLATION_STATE = "INSTALL_PRODUCT_SELECTION_MINOR_INSTALLATION_STATE";
	public static final String INSTALL_USER_INPUT_MINOR_INSTALLATION_STATE = "INSTALL_USER_INPUT_MINOR_INSTALLATION_STATE";
	public static final String INSTALL_PREUPGRADE_MINOR_INSTALLATION_STATE = "INSTALL_PREUPGRADE_MINOR_INSTALLATION_STATE";
	public static final String INSTALL_PREINSTALL_MINOR_INSTALLATION_STATE = "INSTALL_PREINSTALL_MINOR_INSTALLATION_STATE";
	public static final String INSTALL_INSTALL_MINOR_INSTALLATION_STATE = "INSTALL_INSTALL_MINOR_INSTALLATION_STATE";
	public static final String INSTALL_POSTINSTALL_MINOR_INSTALLATION_STATE = "INSTALL_POSTINSTALL_MINOR_INSTALLATION_STATE";
	public static final String INSTALL_POSTUPGRADE_MINOR_INSTALLATION_STATE = "INSTALL_POSTUPGRADE_MINOR_INSTALLATION_STATE";
	public static final String INSTALL_INSTALL_COMPLETION_MINOR_INSTALLATION_STATE = "INSTALL_INSTALL_COMPLETION_MINOR_INSTALLATION_STATE";
	
	/**
	 * The uninstall minor states below follow the same pattern as the install states, with
	 * uninstall phases in place of the install ones.
	 */
	public static final String UNINSTALL_MAJOR_INSTALLATION_STATE = "UNINSTALL_MAJOR_INSTALLATION_STATE";
	public static final String UNINSTALL_INITIALIZATION_MINOR_INSTALLATION_STATE = "UNINSTALL_INITIALIZATION_MINOR_INSTALLATION_STATE";
	public static final String UNINSTALL_DETECTION_MINOR_INSTALLATION_STATE = "UNINSTALL_DETECTION_MINOR_INSTALLATION_STATE";
	public static final String UNINSTALL_PRODUCT_SELECTION_MINOR_INSTALLATION_STATE = "UNINSTALL_PRODUCT_SELECTION_MINOR_INSTALLATION_STATE";
	public static final String UNINSTALL_PREUNINSTALL_MINOR_INSTALLATION_STATE = "UNINSTALL_PREUNINSTALL_MINOR_INSTALLATION_STATE";
	public static final String UNINSTALL_UNINSTALL_MINOR_INSTALLATION_STATE = "UNINSTALL_UNINSTALL_MINOR_INSTALLATION_STATE";
	public static final String UNINSTALL_POSTUNINSTALL_MINOR_INSTALLATION_STATE = "UNINSTALL_POSTUNINSTALL_MINOR_INSTALLATION_STATE";
	public static final String UNINSTALL_UNINSTALL_COMPLETION_MINOR_INSTALLATION_STATE = "UNINSTALL_UNINSTALL_COMPLETION_MINOR_INSTALLATION_STATE";
	
	/**
	 * This major state has no minor states declared for it in this class.
	 */
	public static final String POSTINSTALL_CONFIGURATION_MAJOR_INSTALLATION_STATE = "POSTINSTALL_CONFIGURATION_MAJOR_INSTALLATION_STATE";
	
	/**
	 * Name of property to control reboots.
	 */
	public static final String REBOOT_CONTROL_MODE = "REBOOT_CONTROL_MODE";

	/**
	 * Feature lists are persisted as one property string joined by this separator, so a feature
	 * name containing ";" would be read back as two names.
	 */
	private static final String FEATURE_SEPARATOR = ";";

	/**
	 * Gets the major state of the installation.
	 */
	public static String getMajorInstallationState() {
		// When the property is unset, the unknown state is returned rather than null.
		return InstallationPropertiesHelper.getProperty(
				MAJOR_INSTALLATION_STATE, UNKNOWN_INSTALLATION_STATE);
	}
	
	/**
	 * Sets the major state of the installation.
	 */
	public static void setMajorInstallationState(String majorState) {
		InstallationPropertiesHelper.setProperty(MAJOR_INSTALLATION_STATE,
				majorState);
	}
	
	/**
	 * Gets the minor state of the installation.
	 */
	public static String getMinorInstallationState() {
		return InstallationPropertiesHelper.getProperty(
				MINOR_INSTALLATION_STATE, UNKNOWN_INSTALLATION_STATE);
	}
	
	/**
	 * Sets the minor state of the installation.
	 */
	public static void setMinorInstallationState(String minorState) {
		InstallationPropertiesHelper.setProperty(MINOR_INSTALLATION_STATE,
				minorState);
	}
	
	/**
	 * Clear all installation failed features.
	 */
	public static void clearInstallationFailedFeatures() {
		// The persisted list and the in-memory reasons for the current context are cleared
		// together, so the two stay consistent.
		InstallationPropertiesHelper.setProperty("FAILED_INSTALL_FEATURES", "");
		members().installationFailureReasons_.clear();
	}
	
	/**
	 * Clear all uninstallation failed features.
	 */
	public static void clearUninstallationFailedFeatures() {
		InstallationPropertiesHelper.setProperty(
				"FAILED_UNINSTALL_FEATURES", "");
		members().uninstallationFailureReasons_.clear();
	}
	
	/**
	 * Returns true if installation has failed for at least one feature.
	 */
	public static boolean hasInstallFailed() {
		boolean result = false;
		String value = InstallationPropertiesHelper.getProperty(
				"FAILED_INSTALL_FEATURES", "");
		// A value made only of whitespace counts as no failures.
		if (value.trim().length() > 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns true if uninstallation has failed for at least one feature.
	 */
	public static boolean hasUninstallFailed() {
		boolean result = false;
		String value = InstallationPropertiesHelper.getProperty(
				"FAILED_UNINSTALL_FEATURES", "");
		if (value.trim().length() > 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns true if the install of the specified feature has failed.
	 */
	public static boolean hasFeatureFailedOnInstall(String featureName) {
		boolean result = false;
		if (featureName != null) {
			String value = InstallationPropertiesHelper.getProperty(
					"FAILED_INSTALL_FEATURES", "");
			if (value.trim().length() > 0) {
				// String.split treats the separator as a regular expression; ";" has no special
				// meaning there, so the split is literal. Names are compared exactly, without
				// trimming.
				String[] tokens = value.split(FEATURE_SEPARATOR);
				// The loop stops at the first match.
				for (int i = 0; i < tokens.length && !result; ++i) {
					if (tokens[i].equals(featureName)) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns true if the uninstall of the specified feature has failed.
	 */
	public static boolean hasFeatureFailedOnUninstall(String featureName) {
		boolean result = false;
		if (featureName != null) {
			String value = InstallationPropertiesHelper.getProperty(
					"FAILED_UNINSTALL_FEATURES", "");
			if (value.trim().length() > 0) {
				String[] tokens = value.split(FEATURE_SEPARATOR);
				for (int i = 0; i < tokens.length && !result; ++i) {
					if (tokens[i].equals(featureName)) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns a list of the installing features that have failed.
	 */
	public static List<String> getInstallFailedFeatures() {
		String value = InstallationPropertiesHelper.getProperty(
				"FAILED_INSTALL_FEATURES", "");
		// Returns the decoded list for the separator-joined property value; the form an empty
		// value decodes to is left to ListHelper.
		return ListHelper.decodeList(value, FEATURE_SEPARATOR);
	}
	
	/**
	 * Returns a list of the uninstalling features that have failed.
	 */
	public static List<String> getUninstallFailedFeatures() {
		String value = InstallationPropertiesHelper.getProperty(
				"FAILED_UNINSTALL_FEATURES", "");
		return ListHelper.decodeList(value, FEATURE_SEPARATOR);
	}

	/**
	 * Adds the feature to the list of failed installation features.
	 */
	public static void addInstallFailedFeature(String featureName) {
        // The failure is logged before the property is updated, so a repeated add logs again even
        // though the name is stored only once.
        String localizedFeatureName = LocalizedProductNameHelper.
                localizeProductName(featureName);
		Log.getInstance().logSevereMessage(InstallationStateHelper.class, 
				localizedFeatureName + " failed", featureName);
		String value = InstallationPropertiesHelper.getProperty(
				"FAILED_INSTALL_FEATURES", "");
		// The first entry is stored without a leading separator. Later entries are appended only
		// if not yet present; for example, "a" followed by adding "b" gives "a;b", and adding "a"
		// again leaves "a;b".
		if (value.trim().length() > 0) {
			if (!getInstallFailedFeatures().contains(featureName)) {
				InstallationPropertiesHelper.setProperty(
						"FAILED_INSTALL_FEATURES", value + FEATURE_SEPARATOR +
						featureName);
			}
		}
		else {
			InstallationPropertiesHelper.setProperty(
					"FAILED_INSTALL_FEATURES", featureName);
		}
	}
	
	/**
	 * Adds the feature to the list of failed installation features and to a 
	 * fail list with the reason the feature failed.
	 */
	public static void addInstallFailedFeature(String featureName,
			ResourceArgument failureReason) {
        // A null reason is accepted: the plain message is logged and the null is still stored in
        // the reasons list.
        String localizedFeatureName = LocalizedProductNameHelper.
            localizeProductName(featureName);
        if (failureReason == null) {
			Log.getInstance().logSevereMessage(InstallationStateHelper.class, 
					localizedFeatureName + " failed", featureName);
        }
        else {
			Log.getInstance().logSevereMessage(InstallationStateHelper.class, 
				    localizedFeatureName + " failed" + ": " + 
				    failureReason.evaluate(), featureName);
        }
		String value = InstallationPropertiesHelper.getProperty(
				"FAILED_INSTALL_FEATURES", "");
		if (value.trim().length() > 0) {
			if (!getInstallFailedFeatures().contains(featureName)) {
				InstallationPropertiesHelper.setProperty(
						"FAILED_INSTALL_FEATURES", value + FEATURE_SEPARATOR +
						featureName);
			}
		}
		else {
			InstallationPropertiesHelper.setProperty(
					"FAILED_INSTALL_FEATURES", featureName);
		}
		// Unlike the feature list, reasons are not deduplicated, so each call adds one entry, even
		// for a feature that is already listed.
		List<ResourceArgument> reasons = 
			members().installationFailureReasons_.get(featureName);
        if (reasons == null) {
        	reasons = new ArrayList<ResourceArgument>();
        	members().installationFailureReasons_.put(featureName, reasons);
        }
        reasons.add(failureReason);
	}

	/**
	 * Adds the feature to the list of failed uninstallation features.
	 */
	public static void addUninstallFailedFeature(String featureName) {
        String localizedFeatureName = LocalizedProductNameHelper.
                localizeProductName(featureName);
		Log.getInstance().logSevereMessage(InstallationStateHelper.class, 
				localizedFeatureName + " failed", featureName);
		String value = InstallationPropertiesHelper.getProperty(
				"FAILED_UNINSTALL_FEATURES", "");
		if (value.trim().length() > 0) {
			if (!getUninstallFailedFeatures().contains(featureName)) {
				InstallationPropertiesHelper.setProperty(
						"FAILED_UNINSTALL_FEATURES", value + FEATURE_SEPARATOR +
						featureName);
			}
		}
		else {
			InstallationPropertiesHelper.setProperty(
					"FAILED_UNINSTALL_FEATURES", featureName);
		}
	}
	
	/**
	 * Adds the feature to the list of failed uninstallation features and to a 
	 * fail list with the reason the feature failed.
	 */
	public static void addUninstallFailedFeature(String featureName,
			ResourceArgument failureReason) {
        String localizedFeatureName = LocalizedProductNameHelper.
            localizeProductName(featureName);
        if (failureReason == null) {
			Log.getInstance().logSevereMessage(InstallationStateHelper.class, 
					localizedFeatureName + " failed", featureName);
        }
        else {
			Log.getInstance().logSevereMessage(InstallationStateHelper.class, 
				    localizedFeatureName + " failed" + ": " + 
				    failureReason.evaluate(), featureName);
        }
		String value = InstallationPropertiesHelper.getProperty(
				"FAILED_UNINSTALL_FEATURES", "");
		if (value.trim().length() > 0) {
			if (!getUninstallFailedFeatures().contains(featureName)) {
				InstallationPropertiesHelper.setProperty(
						"FAILED_UNINSTALL_FEATURES", value + FEATURE_SEPARATOR +
						featureName);
			}
		}
		else {
			InstallationPropertiesHelper.setProperty(
					"FAILED_UNINSTALL_FEATURES", featureName);
		}
		List<ResourceArgument> reasons = 
			members().uninstallationFailureReasons_.get(featureName);
        if (reasons == null) {
        	reasons = new ArrayList<ResourceArgument>();
        	members().uninstallationFailureReasons_.put(featureName, reasons);
        }
        reasons.add(failureReason);
	}
	
	/**
	 * Gets a list of the resource arguments indicating all reasons for install
	 * failures for the specified feature.
	 */
	public static List<ResourceArgument> getInstallationFailureReasons(
			String featureName) {
		// Returns null for a feature that has no recorded reasons. The live list is returned, so
		// changes made by the caller affect the stored state.
		return members().installationFailureReasons_.get(featureName);
	}
	
	/**
	 * Gets a list of the resource arguments indicating all reasons for 
	 * uninstall failures for the specified feature.
	 */
	public static List<ResourceArgument> getUninstallationFailureReasons(
			String featureName) {
		return members().uninstallationFailureReasons_.get(featureName);
	}
	
	/**
	 * Clear all installation warned features.
	 */
	public static void clearInstallationWarnedFeatures() {
		InstallationPropertiesHelper.setProperty("WARNED_INSTALL_FEATURES", "");
		members().installationWarningReasons_.clear();
	}
	
	/**
	 * Clear all uninstallation warned features.
	 */
	public static void clearUninstallationWarnedFeatures() {
		InstallationPropertiesHelper.setProperty(
				"WARNED_UNINSTALL_FEATURES", "");
		members().uninstallationWarningReasons_.clear();
	}
	
	/**
	 * Returns true if installation has warned for at least one feature.
	 */
	public static boolean hasInstallWarned() {
		boolean result = false;
		String value = InstallationPropertiesHelper.getProperty(
				"WARNED_INSTALL_FEATURES", "");
		// As with failures, a property that is only whitespace means no warnings.
		if (value.trim().length() > 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns true if uninstallation has warned for at least one feature.
	 */
	public static boolean hasUninstallWarned() {
		boolean result = false;
		String value = InstallationPropertiesHelper.getProperty(
				"WARNED_UNINSTALL_FEATURES", "");
		if (value.trim().length() > 0) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns true if the install of the specified feature has warned.
	 */
	public static boolean hasFeatureWarnedOnInstall(String featureName) {
		boolean result = false;
		if (featureName != null) {
			String value = InstallationPropertiesHelper.getProperty(
					"WARNED_INSTALL_FEATURES", "");
			if (value.trim().length() > 0) {
				String[] tokens = value.split(FEATURE_SEPARATOR);
				for (int i = 0; i < tokens.length && !result; ++i) {
					if (tokens[i].equals(featureName)) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns true if the uninstall of the specified feature has warned.
	 */
	public static boolean hasFeatureWarnedOnUninstall(String featureName) {
		boolean result = false;
		if (featureName != null) {
			String value = InstallationPropertiesHelper.getProperty(
					"WARNED_UNINSTALL_FEATURES", "");
			if (value.trim().length() > 0) {
				String[] tokens = value.split(FEATURE_SEPARATOR);
				for (int i = 0; i < tokens.length && !result; ++i) {
					if (tokens[i].equals(featureName)) {
						result = true;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns a list of the installing features that have warned.
	 */
	public static List<String> getInstallWarnedFeatures() {
		String value = InstallationPropertiesHelper.getProperty(
				"WARNED_INSTALL_FEATURES", "");
		return ListHelper.decodeList(value, FEATURE_SEPARATOR);
	}
	
	/**
	 * Returns a list of the uninstalling features that have warned.
	 */
	public static List<String> getUninstallWarnedFeatures() {
		String value = InstallationPropertiesHelper.getProperty(
				"WARNED_UNINSTALL_FEATURES", "");
		return ListHelper.decodeList(value, FEATURE_SEPARATOR);
	}

	/**
	 * Adds the feature to the list of warned installation features.
	 */
	public static void addInstallWarnedFeature(String featureName) {
        String localizedFeatureName = LocalizedProductNameHelper.
                localizeProductName(featureName);
		// The single-argument warning methods log at warning level, while the overloads that take
		// a reason log at severe level.
		Log.getInstance().logWarningMessage(InstallationStateHelper.class, 
				localizedFeatureName + " warned", featureName);
		String value = InstallationPropertiesHelper.getProperty(
				"WARNED_INSTALL_FEATURES", "");
		if (value.trim().length() > 0) {
			if (!getInstallWarnedFeatures().contains(featureName)) {
				InstallationPropertiesHelper.setProperty(
						"WARNED_INSTALL_FEATURES", value + FEATURE_SEPARATOR +
						featureName);
			}
		}
		else {
			InstallationPropertiesHelper.setProperty(
					"WARNED_INSTALL_FEATURES", featureName);
		}
	}
	
	/**
	 * Adds the feature to the list of warned installation features and to a 
	 * warn list with the reason the feature warned.
	 */
	public static void addInstallWarnedFeature(String featureName,
			ResourceArgument warningReason) {
        String localizedFeatureName = LocalizedProductNameHelper.
            localizeProductName(featureName);
        if (warningReason == null) {
			// This overload logs at severe level even though it records a warning.
			Log.getInstance().logSevereMessage(InstallationStateHelper.class, 
					localizedFeatureName + " warned", featureName);
        }
        else {
			Log.getInstance().logSevereMessage(InstallationStateHelper.class, 
				    localizedFeatureName + " warned" + ": " + 
				    warningReason.evaluate(), featureName);
        }
		String value = InstallationPropertiesHelper.getProperty(
				"WARNED_INSTALL_FEATURES", "");
		if (value.trim().length() > 0) {
			if (!getInstallWarnedFeatures().contains(featureName)) {
				InstallationPropertiesHelper.setProperty(
						"WARNED_INSTALL_FEATURES", value + FEATURE_SEPARATOR +
						featureName);
			}
		}
		else {
			InstallationPropertiesHelper.setProperty(
					"WARNED_INSTALL_FEATURES", featureName);
		}
		// Reasons are kept per context in memory only; only the feature names are written to the
		// properties.
		List<ResourceArgument> reasons = 
			members().installationWarningReasons_.get(featureName);
        if (reasons == null) {
        	reasons = new ArrayList<ResourceArgument>();
        	members().installationWarningReasons_.put(featureName, reasons);
        }
        reasons.add(warningReason);
	}

	/**
	 * Adds the feature to the list of warned uninstallation features.
	 */
	public static void addUninstallWarnedFeature(String featureName) {
        String localizedFeatureName = LocalizedProductNameHelper.
                localizeProductName(featureName);
		Log.getInstance().logWarningMessage(InstallationStateHelper.class, 
				localizedFeatureName + " warned", featureName);
		String value = InstallationPropertiesHelper.getProperty(
				"WARNED_UNINSTALL_FEATURES", "");
		if (value.trim().length() > 0) {
			if (!getUninstallWarnedFeatures().contains(featureName)) {
				InstallationPropertiesHelper.setProperty(
						"WARNED_UNINSTALL_FEATURES", value + FEATURE_SEPARATOR +
						featureName);
			}
		}
		else {
			InstallationPropertiesHelper.setProperty(
					"WARNED_UNINSTALL_FEATURES", featureName);
		}
	}
	
	/**
	 * Adds the feature to the list of warned uninstallation features and to a 
	 * warn list with the reason the feature warned.
	 */
	public static void addUninstallWarnedFeature(String featureName,
			ResourceArgument warningReason) {
        String localizedFeatureName = LocalizedProductNameHelper.
            localizeProductName(featureName);
        if (warningReason == null) {
			Log.getInstance().logSevereMessage(InstallationStateHelper.class, 
					localizedFeatureName + " warned", featureName);
        }
        else {
			Log.getInstance().logSevereMessage(InstallationStateHelper.class, 
				    localizedFeatureName + " warned" + ": " + 
				    warningReason.evaluate(), featureName);
        }
		String value = InstallationPropertiesHelper.getProperty(
				"WARNED_UNINSTALL_FEATURES", "");
		if (value.trim().length() > 0) {
			if (!getUninstallWarnedFeatures().contains(featureName)) {
				InstallationPropertiesHelper.setProperty(
						"WARNED_UNINSTALL_FEATURES", value + FEATURE_SEPARATOR +
						featureName);
			}
		}
		else {
			InstallationPropertiesHelper.setProperty(
					"WARNED_UNINSTALL_FEATURES", featureName);
		}
		List<ResourceArgument> reasons = 
			members().uninstallationWarningReasons_.get(featureName);
        if (reasons == null) {
        	reasons = new ArrayList<ResourceArgument>();
        	members().uninstallationWarningReasons_.put(featureName, reasons);
        }
        reasons.add(warningReason);
	}
	
	/**
	 * Gets a list of the resource arguments indicating all reasons for install
	 * warning for the specified feature.
	 */
	public static List<ResourceArgument> getInstallationWarningReasons(
			String featureName) {
		// Returns null when no warning reason has been recorded for the feature.
		return members().installationWarningReasons_.get(featureName);
	}
	
	/**
	 * Gets a list of the resource arguments indicating all reasons for 
	 * uninstall warning for the specified feature.
	 */
	public static List<ResourceArgument> getUninstallationWarningReasons(
			String featureName) {
		return members().uninstallationWarningReasons_.get(featureName);
	}
	
	/**
	 * Enumerated type that specifies an installation mode.
	 */
	public enum InstallationMode {
		AWT_MODE, CONSOLE_MODE, SILENT_MODE, SWING_MODE
	}
	
	/**
	 * Gets the installation mode.
	 */
	public static InstallationMode getInstallationMode() {
		// Defaults to SWING_MODE until this is set for the current context.
		return members().installationMode_;
	}
	
	/**
	 * Sets the installation mode.
	 */
	public static void setInstallationMode(InstallationMode installationMode) {
		// Passing null stores the null and then throws a NullPointerException from toString when
		// logging.
		members().installationMode_ = installationMode;
		Log.getInstance().logConfigMessage(InstallationStateHelper.class,
				"Set installation mode", 
				members().installationMode_.toString());
	}
	
	/**
	 * Enumerated type that specifies a reboot control mode.
	 */
	public enum RebootControlMode {
		ALLOW, FORCE_REBOOT, FORCE_NO_REBOOT, IGNORE
	}
	
	/**
	 * Gets the reboot control mode.
	 */
	public static RebootControlMode getRebootControlMode() {
		// A stored property overrides the in-memory value; the current in-memory mode is used as
		// the default when no property is set.
		String value = InstallationPropertiesHelper.getProperty(
				REBOOT_CONTROL_MODE, members().rebootControlMode_.name());
		// valueOf throws IllegalArgumentException for an unknown name; that case falls back to
		// ALLOW below.
		try {
			members().rebootControlMode_ = RebootControlMode.valueOf(value);
		}
		catch (IllegalArgumentException e) {
			members().rebootControlMode_ = null;
		}
		if (members().rebootControlMode_ == null) {
			members().rebootControlMode_ = RebootControlMode.ALLOW;
		}
		return members().rebootControlMode_;
	}
	
	/**
	 * Sets the reboot control mode.
	 */
	public static void setRebootControlMode(
			RebootControlMode rebootControlMode) {
		// Both the in-memory field and the property are updated; name() throws on a null argument,
		// but only after the field has already been set.
		members().rebootControlMode_ = rebootControlMode;
		InstallationPropertiesHelper.setProperty(REBOOT_CONTROL_MODE,
				rebootControlMode.name());
	}

    /**
     * Method to register a context locator with this helper.
     */
    public static void registerContextLocator(ContextLocator locator) {
    	// Changing the locator changes which data set members() resolves, but data created under
    	// earlier contexts is kept.
    	locator_ = locator;
    }
    
    /**
     * Prevent instantiation.
     */
	private InstallationStateHelper() {}
	
    /**
     * Gets the state data for the current context, creating it if needed.
     */
    private static InstallationStateHelperData members() {
    	// Each context returned by the locator gets its own lazily created data set.
    	Object context = locator_.findContext();
		// The check and the put are separate calls on the synchronized map, so two threads can
		// race and one created data set may replace the other.
		if (!members_.containsKey(context)) {
			members_.put(context, new InstallationStateHelperData());
		}
       	return members_.get(context);
    }
	private static ContextLocator locator_ = new SingleContextLocator();
    private static Map<Object, InstallationStateHelperData> members_ =
    	Collections.synchronizedMap (
    			new HashMap<Object, InstallationStateHelperData>());
    static {
		// Pre-creates data for a null context; HashMap accepts a null key.
		members_.put(null, new InstallationStateHelperData());
	}
}
