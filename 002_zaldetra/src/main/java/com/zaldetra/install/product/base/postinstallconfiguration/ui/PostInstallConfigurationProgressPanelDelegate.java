/*
 * Shows the progress of the configuration run with a progress bar and two text labels.
 * finishEnabled sets the lower label for the idle state, and the state it shows depends on whether
 * finishing is possible and on the configurationChanged_ flag. When a CONFIGURE_COMPLETED command
 * reaches actionPerformed, configureCompleted fills the bar and shows the completion message.
 * leavePanel clears everything, so the panel starts fresh on its next use.
 */
package com.zaldetra.install.product.base.postinstallconfiguration.ui;

import com.zaldetra.install.product.base.postinstallconfiguration.PostInstallConfigurationConstants;
import com.zaldetra.install.product.base.ui.ProgressPanelDelegate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PostInstallConfigurationProgressPanelDelegate extends ProgressPanelDelegate
		implements ActionListener, PostInstallConfigurationConstants {
	private static final String INITIAL_CONFIGURATION_MESSAGE = "maintenanceTool.initialConfigurationMessage";
	 private static final String NO_CONFIGURATION_HAS_CHANGED_MESSAGE = "maintenanceTool.noConfigurationHasChangedMessage";
	 private static final String CONFIGURATION_COMPLETED_MESSAGE = "maintenanceTool.configurationCompletedMessage";
	
	/**
	 * Resets the bar and labels before the base class handles leaving.
	 */
	public void leavePanel() {
		initializeProgressPanel();
		super.leavePanel();
	}

	public String getMessageBundle() {
		return "CommonMessages";
	}

	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();

		// The command is compared by value, so any string with the same text matches.
		if ("CONFIGURE_COMPLETED".equals(command)) {
			configureCompleted();
		}
	}

	/**
	 * Sets the bar to 0 and clears both labels; any component that is null is skipped.
	 */
	public void initializeProgressPanel() {
		if (progressBar_ != null) {
			progressBar_.setValue(0);
			progressBar_.setVisible(true);
		}

		if (labelUpper_ != null) {
			labelUpper_.setText("");
		}

		if (labelLower_ != null) {
			labelLower_.setText("");
		}
	}
	
	 public void setConfigurationChanged(boolean configurationChanged) 	{
	  configurationChanged_ = configurationChanged;
	 }

	 public boolean getConfigurationChanged() {
	  return configurationChanged_;
	 }

	/**
	 * When enabled, the bar stays visible and the start message shows. When disabled, the bar is
	 * hidden and the flag chooses the text: with no changes the localized message shows, and with
	 * changes the text is empty, because getConfigurationHasChangedMessage returns "".
	 */
	public void finishEnabled(boolean enabled) {
		if (enabled) {
			if (labelLower_ != null) {
				labelLower_.setText(getInitialConfigurationMessage());
			}

			if (progressBar_ != null) {
				progressBar_.setVisible(true);
			}
		} else {
			if (labelLower_ != null) {
	    if (! getConfigurationChanged()) {
	     labelLower_.setText(getNoConfigurationHasChangedMessage());
	    } else {
	     labelLower_.setText(getConfigurationHasChangedMessage());
	    }
			}

			if (progressBar_ != null) {
				progressBar_.setVisible(false);
			}
		}

	}

	/**
	 * Sets the bar to 100 and clears the upper label; the bar's visibility is left as it was.
	 */
	public void configureCompleted() {
		if (progressBar_ != null) {
			progressBar_.setValue(100);
		}

		if (labelUpper_ != null) {
			labelUpper_.setText("");
		}

		if (labelLower_ != null) {
			labelLower_.setText(getConfigurationCompletedMessage());
		}
	}

	protected String getInitialConfigurationMessage() {
		return localizeMessage(getMessageBundle(), INITIAL_CONFIGURATION_MESSAGE);
	}
	
	 protected String getNoConfigurationHasChangedMessage() {
	  return localizeMessage(getMessageBundle(), NO_CONFIGURATION_HAS_CHANGED_MESSAGE);
	 }

	 protected String getConfigurationHasChangedMessage() {
	  return "";
	 }
	 
	protected String getConfigurationCompletedMessage() {
		return localizeMessage(getMessageBundle(), CONFIGURATION_COMPLETED_MESSAGE);
	}
	
	/**
	 * Starts false, so until it is set, disabling finish shows the no-change message.
	 */
	private boolean configurationChanged_ = false;
}
