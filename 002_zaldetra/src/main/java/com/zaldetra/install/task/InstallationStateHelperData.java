/*
 * Holds what InstallationStateHelper keeps for one context: per-feature lists of install and
 * uninstall failure and warning reasons, plus the installation and reboot modes.
 */
package com.zaldetra.install.task;

import com.zaldetra.install.utility.localization.ResourceArgument;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class InstallationStateHelperData {
	/**
	 * A list may hold null entries, because the add methods append the reason even when it is
	 * null.
	 */
	Map<String, List<ResourceArgument>> installationFailureReasons_ = 
		new HashMap<String, List<ResourceArgument>>();
	Map<String, List<ResourceArgument>> uninstallationFailureReasons_ =
		new HashMap<String, List<ResourceArgument>>();
	Map<String, List<ResourceArgument>> installationWarningReasons_ = 
		new HashMap<String, List<ResourceArgument>>();
	Map<String, List<ResourceArgument>> uninstallationWarningReasons_ =
		new HashMap<String, List<ResourceArgument>>();
	InstallationStateHelper.InstallationMode installationMode_ =
		InstallationStateHelper.InstallationMode.SWING_MODE;
	/**
	 * Also the fallback value that getRebootControlMode uses when the property is unset.
	 */
	InstallationStateHelper.RebootControlMode rebootControlMode_ =
		InstallationStateHelper.RebootControlMode.ALLOW;
}
