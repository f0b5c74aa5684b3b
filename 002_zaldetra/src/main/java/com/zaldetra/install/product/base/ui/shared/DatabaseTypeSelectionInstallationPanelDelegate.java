/*
 * Builds an installer wizard panel where the user picks one database type from a list that a
 * subclass supplies, and stores the pick in an installer property. getSwingPanel builds the
 * components once: one radio button and one description label for each entry of getDatabaseTypes,
 * in the same order. doAdds then lays them out inside a scrolling inner panel. updatePanel sets
 * mnemonics and reselects the button that matches the stored property, and setSize rewraps every
 * text to the current width. radioButtons_ and labelsDescription_ are matched by position with
 * getDatabaseTypes, so that method must return the same entries in the same order on every call.
 */
package com.zaldetra.install.product.base.ui.shared;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.jdbc.DatabaseHelper;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Listens to its own radio buttons for action events and to their description labels for mouse
 * clicks, so that clicking either the button or its text records the choice.
 */
public abstract class DatabaseTypeSelectionInstallationPanelDelegate extends BaseInstallationPanelDelegate implements
		ActionListener, MouseListener {
	/**
	 * Used as the action command, and as the message key suffix, for a null entry in
	 * getDatabaseTypes; it is the value the property holds when that option is chosen.
	 */
	public static final String NO_DATABASE_TYPE_SELECTED = "NONE";

	private static final String LABEL_HEADER_MESSAGE = "databaseSelectionPanel.labelHeader";
	private static final String LABEL_DESCRIPTION_MESSAGE = "databaseSelectionPanel.labelDescription";
	/**
	 * The type's toString, or NO_DATABASE_TYPE_SELECTED, is appended to this prefix to form
	 * message keys; getDatabaseTypeMnemonic also appends ".mnemonic".
	 */
	private static final String RADIO_BUTTON_DATABASE_TYPE_PREFIX = "databaseSelectionPanel.radioButton";

	private Box boxLabelHeader_;
	private JScrollPane scrollPaneInner_;
	private JLabel labelDescription_;
	private List<JRadioButton> radioButtons_;
	private ButtonGroup buttonGroupChoice_;
	/**
	 * Parallel to radioButtons_: the label at index i describes the button at index i.
	 */
	private List<JLabel> labelsDescription_;
	private JEditorPane contentEditorPane_;

	@Override
	public boolean conditionsMet() {
		return true;
	}

	@Override
	public JComponent getSwingPanel() {
		// Components are created only on the first call; later calls return the same panel.
		if (panel_ == null) {
			panel_ = makeJPanel();

			box_ = makeBox(BoxLayout.Y_AXIS);

			// Setup the header label box.
			boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
			labelHeader_ = makeJLabel();
			labelHeader_.setLabelFor(panel_);

			panelInner_ = makeJPanel();
			scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));

			labelDescription_ = makeJLabel();

			buttonGroupChoice_ = new ButtonGroup();
			radioButtons_ = new ArrayList<JRadioButton>();
			labelsDescription_ = new ArrayList<JLabel>();
			for (DatabaseHelper.DatabaseHelperImplType implType : getDatabaseTypes()) {
				JRadioButton radioButton = makeJRadioButton();
				// A null entry is shown as an option of its own, with the NONE action command.
				if (implType == null) {
					radioButton.setActionCommand(NO_DATABASE_TYPE_SELECTED);
				} else {
					radioButton.setActionCommand(implType.toString());
				}
				radioButton.addActionListener(this);

				radioButtons_.add(radioButton);
				// The group lets at most one button be selected at a time.
				buttonGroupChoice_.add(radioButton);

				JLabel labelDescription = makeJLabel();
				labelDescription.setLabelFor(radioButton);
				// mouseClicked uses this listener to turn a click on the text into a selection of
				// the matching button.
				labelDescription.addMouseListener(this);
				labelsDescription_.add(labelDescription);
			}

			// Set up the editor pane showing the localization messages.
			contentEditorPane_ = makeJEditorPane();
			contentEditorPane_.setBorder(null);
			contentEditorPane_.setOpaque(false);
			contentEditorPane_.setEditable(false);
			contentEditorPane_.setContentType("text/html");
			contentEditorPane_.setFont(labelHeader_.getFont());
			addHyperlinkListener(contentEditorPane_);

			// Runs only after every component above exists, because doAdds places all of them.
			doAdds();
		}

		return panel_;
	}

	@Override
	public void updatePanel() {
		// Get the current selected database type.
		String databaseType = getProperty(getDatabaseTypePropertyName(), "");

		Iterator<DatabaseHelper.DatabaseHelperImplType> databaseHelperImplTypeIter = getDatabaseTypes().iterator();
		Iterator<JRadioButton> radioButtonsIter = radioButtons_.iterator();
		while (databaseHelperImplTypeIter.hasNext()) {
			DatabaseHelper.DatabaseHelperImplType currentDatabaseHelperImplType = databaseHelperImplTypeIter.next();
			// Assumes radioButtons_ has one button per type, which holds only if getSwingPanel has
			// already run with the same list.
			JRadioButton currentRadioButton = radioButtonsIter.next();

			currentRadioButton.setMnemonic(getDatabaseTypeMnemonic(currentDatabaseHelperImplType));

			// Select the appropriate radio button.
			if (databaseType.equals(currentRadioButton.getActionCommand()))
				currentRadioButton.setSelected(true);
		}

		// Resize the panel.
		setSize(getSize());
	}

	@Override
	public void leavePanel() {
		// Nothing to do here.
	}

	@Override
	public String getMessageBundle() {
		return "InstallerMessages";
	}

	@Override
	public void setSize(Dimension d) {
		// A null size is ignored entirely, and super.setSize is not called.
		if (d == null)
			return;

		// Each text gets a smaller width: for d.width 600 this is 588, the header and editor pane
		// wrap at 563, the description at 553 and each option at 533, which leaves room for its
		// radio button.
		int maximumWidth = d.width - 12;

		// Adjust the component sizes to account accordingly.
		if (labelHeader_ != null)
			labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(), maximumWidth - 25));

		if (labelDescription_ != null)
			labelDescription_.setText(wrapInHTMLTable(getDescriptionMessage(), maximumWidth - 35));

		if (labelsDescription_ != null) {
			Iterator<DatabaseHelper.DatabaseHelperImplType> databaseHelperImplTypeIter = getDatabaseTypes().iterator();
			Iterator<JLabel> labelsDescriptionIter = labelsDescription_.iterator();
			while (databaseHelperImplTypeIter.hasNext()) {
				DatabaseHelper.DatabaseHelperImplType currentDatabaseHelperImplType = databaseHelperImplTypeIter
						.next();
				JLabel currentDescriptionLabel = labelsDescriptionIter.next();

				currentDescriptionLabel.setText(wrapInHTMLTable(
						getDatabaseTypeMessage(currentDatabaseHelperImplType), maximumWidth - 55));
			}
		}

		if (contentEditorPane_ != null) {
			contentEditorPane_.setText(HTMLFormatter.createElementText("html", wrapInHTMLTable(
					getLocalizationMessagesMessage(), maximumWidth - 25)));
			// Replacing the text can leave the caret at the end, so it is reset to keep the pane
			// scrolled to the top.
			contentEditorPane_.setCaretPosition(0);
		}

		// adjust the scroll pane size
		if (scrollPaneInner_ != null) {
			// Make the scroll panes conform to the window size.
			int scrollPaneInnerHeight = d.height - labelHeader_.getPreferredSize().height - 25;
			// Don't let the scroll panes get too small.
			if (scrollPaneInnerHeight < 10)
				scrollPaneInnerHeight = 10;

			scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
		}

		// Called last, after the preferred sizes above have been set.
		super.setSize(d);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		String actionCommand = event.getActionCommand();
		// Only this panel's radio buttons register this listener, so the cast holds.
		JRadioButton source = (JRadioButton) event.getSource();

		// Deselected buttons are ignored, so only the newly chosen type is written.
		if (source.isSelected()) {
			setProperty(getDatabaseTypePropertyName(), actionCommand);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Figure out what component we're from.
		Object source = e.getSource();

		// Go through our labels and find the click target and the
		// corresponding button.
		Iterator<JLabel> iter = labelsDescription_.iterator();
		// Labels are matched by identity, and index tracks the position of the matching radio
		// button.
		boolean found = false;
		int index = 0;
		while (iter.hasNext() && !found) {
			JLabel label = iter.next();
			if (label == source) {
				// Get the button that corresponds with this label.
				JRadioButton jRadioButton = radioButtons_.get(index);
				// Swing's setSelected fires no action event, so the property is written here
				// directly instead of through actionPerformed.
				setProperty(getDatabaseTypePropertyName(), jRadioButton.getActionCommand());
				jRadioButton.setSelected(true);
				found = true;
			} else
				++index;
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Do nothing.
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Do nothing.
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Do nothing.
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Do nothing.
	}

	/**
	 * May contain null to offer a no-database option, and must return the same list each time
	 * because the parallel lists rely on it.
	 */
	protected abstract List<DatabaseHelper.DatabaseHelperImplType> getDatabaseTypes();

	/**
	 * Subclasses can override this to store the choice under a different property.
	 */
	protected String getDatabaseTypePropertyName() {
		return "DATABASE_TYPE";
	}

	protected String getHeaderMessage() {
		String productName = localizeProductName();
		// The localized product name is the header message's single argument.
		String[] arguments = { productName };
		return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE, arguments);
	}

	protected String getDescriptionMessage() {
		return localizeMessage(getMessageBundle(), LABEL_DESCRIPTION_MESSAGE);
	}

	protected String getDatabaseTypeMessage(DatabaseHelper.DatabaseHelperImplType type) {
		String lookup = RADIO_BUTTON_DATABASE_TYPE_PREFIX;
		if (type != null)
			lookup += type.toString();
		else
			lookup += NO_DATABASE_TYPE_SELECTED;

		// For a null type the key is "databaseSelectionPanel.radioButtonNONE".
		return localizeMessage(getMessageBundle(), lookup);
	}

	protected int getDatabaseTypeMnemonic(DatabaseHelper.DatabaseHelperImplType type) {
		String key;

		if (type != null) {
			key = RADIO_BUTTON_DATABASE_TYPE_PREFIX + type.toString() + ".mnemonic";
		} else {
			key = RADIO_BUTTON_DATABASE_TYPE_PREFIX + NO_DATABASE_TYPE_SELECTED + ".mnemonic";
		}

		// For a null type the key is "databaseSelectionPanel.radioButtonNONE.mnemonic".
		return localizeMnemonic(getMessageBundle(), key);
	}

	private void doAdds() {
		// Configure the header box containing header label.
		boxLabelHeader_.add(Box.createHorizontalStrut(5));
		boxLabelHeader_.add(labelHeader_);
		boxLabelHeader_.add(Box.createHorizontalGlue());

		box_.add(boxLabelHeader_);
		box_.add(Box.createVerticalStrut(10));

		panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));

		BoxBuilder boxBuilder;

		// Each startAxis below is paired with an endAxis. Each option gets a vertical box that
		// holds its button-and-label row, followed by a 15-pixel strut.
		boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(labelDescription_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);

		Iterator<JRadioButton> radioButtonsIter = radioButtons_.iterator();
		Iterator<JLabel> descriptionIter = labelsDescription_.iterator();
		while (radioButtonsIter.hasNext()) {
			JRadioButton currentRadioButton = radioButtonsIter.next();
			JLabel currentDescriptionLabel = descriptionIter.next();

			boxBuilder.startAxis(BoxLayout.Y_AXIS);

			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.add(currentRadioButton);
			boxBuilder.addStrut(5);
			boxBuilder.add(currentDescriptionLabel);
			boxBuilder.addGlue();
			boxBuilder.endAxis();

			boxBuilder.addStrut(15);

			boxBuilder.endAxis();
		}

		boxBuilder.addStrut(5);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(contentEditorPane_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addGlue();

		// The trailing strut and glue keep the built content pushed to the top of the scrolling
		// area.
		panelInner_.add(boxBuilder.getTopLevelBox());
		panelInner_.add(Box.createVerticalStrut(5));
		panelInner_.add(Box.createVerticalGlue());

		// Add the component boxes.
		box_.add(scrollPaneInner_);
		// The scroll pane sits below the header box, with glue soaking up any leftover height.
		box_.add(Box.createVerticalGlue());

		panel_.add(box_);
	}
}
