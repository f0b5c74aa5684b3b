/*
 * Runs a series of configuration panels as cards in a wizard with a Back/Next button row and a
 * status label below. getSwingPanel builds the container, card area, buttons and label once, and
 * doAdds then places each delegate from configurationPanels_ as a card and assembles the layout.
 * Button clicks come back through actionPerformed, which moves between cards, starts the
 * configuration action on its own thread and handles its completion. currentPanelIndex_ has to
 * stay in step with the card the CardLayout shows, so every navigation step changes both together.
 */
package com.zaldetra.install.product.base.postinstallconfiguration.ui;

import com.zaldetra.install.product.base.installationtools.AbstractInstallationTools;
import com.zaldetra.install.product.base.postinstallconfiguration.ConfigurationAction;
import com.zaldetra.install.product.base.postinstallconfiguration.PostInstallConfigurationConstants;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.LayoutHelper;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Swaps its buttons' labels and action commands as the wizard moves from Next to Finish to Done.
 */
public class BaseConfigurationInstallationPanelDelegate extends BaseInstallationPanelDelegate
		implements ActionListener, PostInstallConfigurationConstants {

	private static final String BUTTON_BACK_MESSAGE = "maintenanceTool.buttonBack";
	private static final String BUTTON_BACK_MNEMONIC = "maintenanceTool.buttonBack.mnemonic";
	private static final String BUTTON_NEXT_MESSAGE = "maintenanceTool.buttonNext";
	private static final String BUTTON_NEXT_MNEMONIC = "maintenanceTool.buttonNext.mnemonic";
	private static final String BUTTON_FINISH_MESSAGE = "maintenanceTool.buttonFinish";
	private static final String BUTTON_FINISH_MNEMONIC = "maintenanceTool.buttonFinish.mnemonic";
	private static final String BUTTON_DONE_MESSAGE = "maintenanceTool.buttonDone";
	private static final String BUTTON_DONE_MNEMONIC = "maintenanceTool.buttonDone.mnemonic";
	
	// Button Sizes for Modern look & feel
	private static final int BUTTON_WIDTH_MODERN = 90;
	/**
	 * Every size of both buttons is fixed to 90x25 in getSwingPanel.
	 */
	private static final int BUTTON_HEIGHT_MODERN = 25;

	/**
	 * Set only through setConfigureAction; while it is null, Finish does nothing.
	 */
	protected ConfigurationAction configureAction_;

	public boolean conditionsMet() {
		return true;
	}

	/**
	 * Builds the components on the first call only and returns the same panel afterwards. The
	 * parts are not attached here; doAdds attaches them later.
	 */
	public JComponent getSwingPanel() {
		if (panel_ == null) {
			panel_ = makeJPanel();
			panel_.setOpaque(false);
			panel_.setLayout(new javax.swing.BoxLayout(panel_, javax.swing.BoxLayout.Y_AXIS));

			configurationPanels_ = new Vector<BaseInstallationPanelDelegate>();

			currentPanel_ = makeJPanel();
			currentPanel_.setOpaque(false);
			currentPanelLayout_ = new CardLayout();
			currentPanel_.setLayout(currentPanelLayout_);

			buttonPanel_ = makeJPanel();
			buttonPanel_.setOpaque(false);
			buttonPanel_.setLayout(new BoxLayout(buttonPanel_, BoxLayout.X_AXIS));
			leftButton_ = makeJButton();
			leftButton_.setActionCommand("BACK_COMMAND");
			leftButton_.addActionListener(this);
			rightButton_ = makeJButton();
			rightButton_.setActionCommand("NEXT_COMMAND");
			rightButton_.addActionListener(this);
			leftRightButtonSpacing_ = Box.createHorizontalStrut(10);

			displayLabelPanel_ = makeJPanel();
			displayLabelPanel_.setOpaque(false);
			displayLabel_ = makeJLabel();

			Dimension d = new Dimension(BUTTON_WIDTH_MODERN, BUTTON_HEIGHT_MODERN);
			LayoutHelper.setAllSizes(leftButton_, d);
			LayoutHelper.setAllSizes(rightButton_, d);
		}

		return panel_;
	}

	/**
	 * Refreshes the back button text, picks Next or Finish for the right button, and resizes the
	 * current card to this delegate's size.
	 */
	public void updatePanel() {
		if (leftButton_ != null) {
			leftButton_.setText(getBackButtonMessage());
			leftButton_.setMnemonic(getBackButtonMnemonic());
		}
		updateRightButtonText();

		if (currentPanelLayout_ != null && currentPanel_ != null) {
			currentPanelLayout_.invalidateLayout(currentPanel_);
		}

		if (configurationPanels_ != null) {
			resizeCurrentPanel(getSize());
		}
	}

	public void leavePanel() {
	}

	public String getMessageBundle() {
		return "CommonMessages";
	}

	/**
	 * Resizes the current card before the delegate itself is resized; a null size is ignored.
	 */
	public void setSize(Dimension d) {
		if (d != null) {
			resizeCurrentPanel(d);
			super.setSize(d);
		}
	}

	// implements java.awt.event.ActionListener
	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		// Shown again by default because only the completion branch hides it, when the right
		// button disappears.
		leftRightButtonSpacing_.setVisible(true);

		// The button commands are compared by reference with ==. This only matches the literals
		// set by this class, or other strings that are the same interned constants. The
		// completion command comes from the configuration action and is compared by value.
		if (command == "BACK_COMMAND") {
			runBackAction();
		} else if (command == "NEXT_COMMAND") {
			runNextAction();
		} else if (command == "CONFIGURE_COMMAND") {
			runConfigureAction();
		} else if ("CONFIGURE_COMPLETED".equals(command)) {
			leftRightButtonSpacing_.setVisible(false);
			runConfigureCompletedAction();
		} else if (command == "DONE_COMMAND") {
			runDoneAction();
		}
	}

	/**
	 * Registers this delegate as a listener on the action; a null argument is ignored and keeps
	 * any earlier action.
	 */
	public void setConfigureAction(ConfigurationAction action) {
		if (action != null) {
			configureAction_ = action;
			configureAction_.addListener(this);
		}
	}

	public void setDisplayLabel(String label) {
		if (displayLabel_ != null) {
			displayLabel_.setText(label);
		}
	}

	/**
	 * Calls leavePanel on the card being left before the layout moves, so that card can react
	 * while it is still current.
	 */
	protected void runBackAction() {
		if (configurationPanels_ != null) {
			configurationPanels_.get(currentPanelIndex_).leavePanel();
		}

		if (currentPanelLayout_ != null && currentPanel_ != null) {
			currentPanelLayout_.previous(currentPanel_);
		}

		currentPanelIndex_--;
		setDisplayLabel("");

		if (rightButton_ != null) {
			rightButton_.setEnabled(true);
		}

		// Back is enabled only when a card before the current one exists, e.g. index 1 enables it
		// and index 0 disables it.
		boolean enableBack = (currentPanelIndex_ > 0);

		if (leftButton_ != null) {
			leftButton_.setEnabled(enableBack);
		}

		updateRightButtonText();
		resizeCurrentPanel(getSize());
	}

	/**
	 * installationTools_ must be set before Next is pressed, because its properties are checked on
	 * every step forward.
	 */
	protected void runNextAction() {
		if (configurationPanels_ != null) {
			configurationPanels_.get(currentPanelIndex_).leavePanel();
		}

		if (currentPanelLayout_ != null && currentPanel_ != null) {
			currentPanelLayout_.next(currentPanel_);
		}

		currentPanelIndex_++;
		setDisplayLabel("");

		boolean enableBack = (currentPanelIndex_ > 0);

		if (leftButton_ != null) {
			leftButton_.setEnabled(enableBack);
		}

		updateRightButtonText();

		boolean lastPanel = false;

		// With three cards, moving from index 1 to 2 reaches size - 1 and counts as the last card.
		if (configurationPanels_ != null && currentPanelIndex_ == configurationPanels_.size() - 1) {
			lastPanel = true;
		}

		boolean propertiesChanged = installationTools_.havePropertiesChanged();

		if (rightButton_ != null) {
			// On the last card Finish stays disabled unless the tools report changed properties,
			// so the action only runs when there is something to apply.
			if (lastPanel && !propertiesChanged) {
				rightButton_.setEnabled(false);
			} else {
				rightButton_.setEnabled(true);
			}
		}

		resizeCurrentPanel(getSize());
	}

	/**
	 * Both buttons are disabled while the action runs, and the action runs on a new thread so the
	 * Swing event thread is not blocked; runConfigureCompletedAction enables the left one again.
	 */
	protected void runConfigureAction() {
		if (configureAction_ != null) {
			if (leftButton_ != null) {
				leftButton_.setEnabled(false);
			}

			if (rightButton_ != null) {
				rightButton_.setEnabled(false);
			}

			Thread thread = new Thread(configureAction_);
			thread.start();
		}
	}

	/**
	 * The left button becomes Done with DONE_COMMAND, and the right button is hidden instead of
	 * being disabled.
	 */
	protected void runConfigureCompletedAction() {
		if (leftButton_ != null) {
			leftButton_.setEnabled(true);
			leftButton_.setText(getDoneButtonMessage());
			leftButton_.setMnemonic(getDoneButtonMnemonic());
			leftButton_.setActionCommand("DONE_COMMAND");
		}

		if (rightButton_ != null) {
			rightButton_.setVisible(false);
		}
	}

	/**
	 * Restores the Back and Next commands, lets the current card leave, and returns to the first
	 * card with index 0. updatePanel then redraws the texts and sizes for it.
	 */
	protected void runDoneAction() {
		if (leftButton_ != null) {
			leftButton_.setEnabled(false);
			leftButton_.setActionCommand("BACK_COMMAND");
		}

		if (rightButton_ != null) {
			rightButton_.setVisible(true);
			rightButton_.setEnabled(true);
			rightButton_.setActionCommand("NEXT_COMMAND");
		}

		if (configurationPanels_ != null) {
			configurationPanels_.get(currentPanelIndex_).leavePanel();
		}

		currentPanelIndex_ = 0;

		if (currentPanelLayout_ != null && currentPanel_ != null) {
			currentPanelLayout_.invalidateLayout(currentPanel_);
			currentPanelLayout_.first(currentPanel_);
		}

		updatePanel();
	}

	protected String getBackButtonMessage() {
		return localizeMessage(getMessageBundle(), BUTTON_BACK_MESSAGE);
	}

	protected int getBackButtonMnemonic() {
		return localizeMnemonic(getMessageBundle(), BUTTON_BACK_MNEMONIC);
	}

	protected String getNextButtonMessage() {
		return localizeMessage(getMessageBundle(), BUTTON_NEXT_MESSAGE);
	}

	protected int getNextButtonMnemonic() {
		return localizeMnemonic(getMessageBundle(), BUTTON_NEXT_MNEMONIC);
	}

	protected String getFinishButtonMessage() {
		return localizeMessage(getMessageBundle(), BUTTON_FINISH_MESSAGE);
	}

	protected int getFinishButtonMnemonic() {
		return localizeMnemonic(getMessageBundle(), BUTTON_FINISH_MNEMONIC);
	}

	protected String getDoneButtonMessage() {
		return localizeMessage(getMessageBundle(), BUTTON_DONE_MESSAGE);
	}

	protected int getDoneButtonMnemonic() {
		return localizeMnemonic(getMessageBundle(), BUTTON_DONE_MNEMONIC);
	}

	/**
	 * Must run after getSwingPanel and after the list has been filled, since it uses the built
	 * components directly. Cards are added in list order, and each card's name is the class name
	 * of its delegate.
	 */
	protected void doAdds() {
		for (int i = 0; i < configurationPanels_.size(); ++i) {
			JComponent swingPanel = configurationPanels_.get(i).getSwingPanel();
			swingPanel.setOpaque(false);
			currentPanel_.add(swingPanel, configurationPanels_.get(i).getClass().getName());
		}

		currentPanelLayout_.first(currentPanel_);

		panel_.add(currentPanel_);
		panel_.add(Box.createVerticalStrut(10));

		// The first card is shown, so there is nothing to go back to.
		leftButton_.setEnabled(false);

		buttonPanel_.add(Box.createHorizontalGlue());
		buttonPanel_.add(leftButton_);
		buttonPanel_.add(leftRightButtonSpacing_);
		buttonPanel_.add(rightButton_);
		buttonPanel_.add(Box.createHorizontalStrut(10));

		panel_.add(buttonPanel_);
		panel_.add(Box.createVerticalStrut(10));

		displayLabelPanel_.add(displayLabel_);
		panel_.add(displayLabelPanel_);
		panel_.add(Box.createVerticalGlue());
	}

	/**
	 * The last index gets Finish and CONFIGURE_COMMAND, every other index gets Next. With one
	 * card, index 0 already equals size - 1 and Finish shows at once; with an empty list, size - 1
	 * is -1 and Next shows.
	 */
	private void updateRightButtonText() {
		if (rightButton_ != null) {
			boolean showConfigureText = false;

			if (configurationPanels_ != null && currentPanelIndex_ == configurationPanels_.size() - 1) {
				showConfigureText = true;
			}

			if (showConfigureText) {
				rightButton_.setText(getFinishButtonMessage());
				rightButton_.setMnemonic(getFinishButtonMnemonic());
				rightButton_.setActionCommand("CONFIGURE_COMMAND");
			} else {
				rightButton_.setText(getNextButtonMessage());
				rightButton_.setMnemonic(getNextButtonMnemonic());
				rightButton_.setActionCommand("NEXT_COMMAND");
			}
		}
	}

	/**
	 * Only the current card gets the size. An index outside the list is skipped.
	 */
	private void resizeCurrentPanel(Dimension d) {
		if (configurationPanels_ != null) {
			if (currentPanelIndex_ >= 0 && currentPanelIndex_ < configurationPanels_.size()) {
				BaseInstallationPanelDelegate currentPanel = configurationPanels_.get(currentPanelIndex_);
				// leave room below the card area for the buttons and the display label
				int maximumHeight = d.height - 120;
				// For example, a 600x500 area gives the card 600x380.
				Dimension currentPanelDimension = new Dimension(d.width, maximumHeight);
				currentPanel.setSize(currentPanelDimension);
				currentPanel.updatePanel();
			}

		}
	}

	/**
	 * Index into configurationPanels_ of the visible card; 0 means the first card.
	 */
	protected int currentPanelIndex_ = 0;

	protected JPanel currentPanel_;
	protected CardLayout currentPanelLayout_;
	protected List<BaseInstallationPanelDelegate> configurationPanels_;
	protected JPanel buttonPanel_;
	protected JButton leftButton_;
	protected JButton rightButton_;
	protected JLabel displayLabel_;
	protected JPanel displayLabelPanel_;

	protected AbstractInstallationTools installationTools_;
	/**
	 * Fixed 10-pixel gap between the two buttons, hidden once only the Done button is left.
	 */
	private Component leftRightButtonSpacing_;
}
