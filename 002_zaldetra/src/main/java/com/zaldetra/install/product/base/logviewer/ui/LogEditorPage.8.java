package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class LogEditorPage extends EditorPage {

	private enum LogEditorQueryType {
		FIND, FILTER
	}

 	JDialog findFrame_;
 	JDialog saveFindQueryFrame_;
	JComboBox saveFindQueryShortDescriptionComboBox_;
	JTextField saveFindQueryLongDescriptionTextField_;
	JTextField saveFindQuerySourceDescriptionTextField_;
	JTextField saveFindQueryResolutionDescriptionTextField_;
	JRadioButton makeFindAvailableForCurrentUserOnlyButton_;
	JRadioButton makeFindAvailableForAllUsersButton_;
	JCheckBox makeFindAvailableForAllFilesCheckBox_;
	JButton saveFindQuerySaveButton_;
	JDialog filterFrame_;
	JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;
	JMenu filterFrameEditMenuLoadSearchQueryMenu_;
	JMenu filterFrameEditMenuDeleteSearchQueryMenu_;
	JDialog saveFilterQueryFrame_;

	/**
	 * Builds the dialog for saving a find query. It replaces saveFindQueryFrame_ and every field
	 * it declares, so callers must build it before reading those fields. Closing it, by the window
	 * or the close button, always shows findFrame_ again, which must therefore already exist.
	 */
	void makeSaveFindQueryFrame() {
		saveFindQueryFrame_ = makeJDialog();
		saveFindQueryFrame_.setSize(400, 400);
		saveFindQueryFrame_.setTitle(localizeMessage("fileViewer.saveSearchQueryFrame.title"));
		// Closing by the window decoration hides rather than disposes, so the dialog and what was
		// typed in it are kept for the next showing.
		saveFindQueryFrame_.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				saveFindQueryFrame_.setVisible(false);
				findFrame_.setVisible(true);
			}
		});

		final JLabel instructionsLabel = makeJLabel();
		// The label is wrapped to the dialog width less 20 pixels of margin; at the initial
		// 400-pixel width that is 380. The resize listener below repeats the same computation, so
		// both must change together.
		instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"), saveFindQueryFrame_.getSize().width - 20));

		// Make sure the instructions are wrapped correctly as the frame
		// is resized.
		saveFindQueryFrame_.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"), saveFindQueryFrame_.getSize().width - 20));
			}
		});

		// "Short description"
		JLabel shortDescriptionLabel = makeJLabel();
		shortDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.shortDescription"));
		saveFindQueryShortDescriptionComboBox_ = makeJComboBox();

		// The short description is an editable combo box so that saved
		// search queries can be picked as well as new ones typed in.
		saveFindQueryShortDescriptionComboBox_.setEditable(true);
		// The editor is fetched once here and captured by the key listener below, so the listener
		// reads the text being typed, which is not yet the combo box's selected item.
		final ComboBoxEditor editor = saveFindQueryShortDescriptionComboBox_.getEditor();

		saveFindQueryShortDescriptionComboBox_.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				saveSearchQueryShortDescriptionComboBoxChanged(LogEditorQueryType.FIND);
			}
		});
		shortDescriptionLabel.setLabelFor(saveFindQueryShortDescriptionComboBox_);
		// Listening on the editor component rather than the combo box is what catches each
		// keystroke; the item listener above fires only when a selection changes.
		editor.getEditorComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent ke) {
				// Typing in the short description turns the
				// "make available for all files" check box back on.
				makeFindAvailableForAllFilesCheckBox_.setSelected(true);

				// If we have entered anything at all in the short description,
				// turn on the save button.
				Object obj = editor.getItem(); // This returns an Object
				// A null item from the editor counts as empty text, so the save button stays
				// disabled until at least one character is present.
				String text = "";
				if (obj != null) {
					text = obj.toString();
				}
				if (text.length() > 0) {
					saveFindQuerySaveButton_.setEnabled(true);
				} else {
					saveFindQuerySaveButton_.setEnabled(false);
				}
			}
		});

		// "Long description"
		JLabel longDescriptionLabel = makeJLabel();
		longDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.longDescription"));
		saveFindQueryLongDescriptionTextField_ = makeJTextField();
		longDescriptionLabel.setLabelFor(saveFindQueryLongDescriptionTextField_);

		// "Source description"
		JLabel sourceDescriptionLabel = makeJLabel();
		sourceDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.sourceDescription"));
		saveFindQuerySourceDescriptionTextField_ = makeJTextField();
		sourceDescriptionLabel.setLabelFor(saveFindQuerySourceDescriptionTextField_);

		// "Resolution description"
		JLabel resolutionDescriptionLabel = makeJLabel();
		resolutionDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.resolutionDescription"));
		saveFindQueryResolutionDescriptionTextField_ = makeJTextField();
		resolutionDescriptionLabel.setLabelFor(saveFindQueryResolutionDescriptionTextField_);

		// Radio buttons
		ButtonGroup userButtonGroup = new ButtonGroup();
		makeFindAvailableForCurrentUserOnlyButton_ = makeJRadioButton();
		makeFindAvailableForCurrentUserOnlyButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly"));
		userButtonGroup.add(makeFindAvailableForCurrentUserOnlyButton_);

		// If they modify this selection, the dropdown list is filled again
		makeFindAvailableForCurrentUserOnlyButton_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
			}
		});
		makeFindAvailableForAllUsersButton_ = makeJRadioButton();
		makeFindAvailableForAllUsersButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers"));
		userButtonGroup.add(makeFindAvailableForAllUsersButton_);
		makeFindAvailableForAllUsersButton_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
			}
		});
		// Selected after both radio buttons are grouped and have listeners; setSelected does not
		// fire an action event, so this does not refill the list.
		makeFindAvailableForCurrentUserOnlyButton_.setSelected(true);
		makeFindAvailableForAllFilesCheckBox_ = makeJCheckBox();
		makeFindAvailableForAllFilesCheckBox_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
		makeFindAvailableForAllFilesCheckBox_.setSelected(true);

		// Buttons
		saveFindQuerySaveButton_ = makeJButton();
		saveFindQuerySaveButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
		saveFindQuerySaveButton_.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
		// Disabled until the key listener above sees a non-empty short description.
		saveFindQuerySaveButton_.setEnabled(false); // Enabled once a short
													// description is typed
		saveFindQuerySaveButton_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				saveSearchQuery(LogEditorQueryType.FIND);
			}
		});
		JButton closeButton = makeJButton();
		closeButton.setText(localizeMessage("fileViewer.saveSearchQueryFrame.closeButton"));
		closeButton.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.closeButton.mnemonic"));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				saveFindQueryFrame_.setVisible(false);
				findFrame_.setVisible(true);
			}
		});

		// When focus leaves the close button, send it back to the
		// short description combo box.
		closeButton.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent fe) {
				saveFindQueryShortDescriptionComboBox_.requestFocus();
			}
		});

		// Make all descriptions the same size
		Dimension l1 = shortDescriptionLabel.getPreferredSize();
		Dimension l2 = longDescriptionLabel.getPreferredSize();
		Dimension l3 = sourceDescriptionLabel.getPreferredSize();
		Dimension l4 = resolutionDescriptionLabel.getPreferredSize();
		// Every label gets the largest width and height of the four, so the text fields start at
		// the same x position on every row.
		int l5Width = Math.max(Math.max(l1.width, l2.width), Math.max(l3.width, l4.width));
		int l5Height = Math.max(Math.max(l1.height, l2.height), Math.max(l3.height, l4.height));
		Dimension l5 = new Dimension(l5Width, l5Height);
		LayoutHelper.setAllSizes(shortDescriptionLabel, l5);
		LayoutHelper.setAllSizes(longDescriptionLabel, l5);
		LayoutHelper.setAllSizes(sourceDescriptionLabel, l5);
		LayoutHelper.setAllSizes(resolutionDescriptionLabel, l5);

		// Make save and close buttons the same size
		Dimension d1 = saveFindQuerySaveButton_.getPreferredSize();
		Dimension d2 = closeButton.getPreferredSize();
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(saveFindQuerySaveButton_, d3);
		LayoutHelper.setAllSizes(closeButton, d3);

		// Make all text fields the same size
		saveFindQueryShortDescriptionComboBox_.setMinimumSize(new Dimension(50, d3.height));
		saveFindQueryShortDescriptionComboBox_.setMaximumSize(new Dimension(2000, d3.height));
		saveFindQueryShortDescriptionComboBox_.setPreferredSize(new Dimension(2000, d3.height));
		saveFindQueryLongDescriptionTextField_.setMinimumSize(new Dimension(50, d3.height));
		saveFindQueryLongDescriptionTextField_.setMaximumSize(new Dimension(2000, d3.height));
		saveFindQueryLongDescriptionTextField_.setPreferredSize(new Dimension(2000, d3.height));
		saveFindQuerySourceDescriptionTextField_.setMinimumSize(new Dimension(50, d3.height));
		saveFindQuerySourceDescriptionTextField_.setMaximumSize(new Dimension(2000, d3.height));
		saveFindQuerySourceDescriptionTextField_.setPreferredSize(new Dimension(2000, d3.height));
		saveFindQueryResolutionDescriptionTextField_.setMinimumSize(new Dimension(50, d3.height));
		saveFindQueryResolutionDescriptionTextField_.setMaximumSize(new Dimension(2000, d3.height));
		saveFindQueryResolutionDescriptionTextField_.setPreferredSize(new Dimension(2000, d3.height));

		// The outer box is horizontal: one vertical column holding every row, then glue and a
		// 10-pixel right margin. Each startAxis must be matched by an endAxis before
		// getTopLevelBox is called.
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
		boxBuilder.startAxis(BoxLayout.Y_AXIS); // Leftmost group (everything in
												// this dialog)
		boxBuilder.addStrut(10); // Top margin

		boxBuilder.startAxis(BoxLayout.X_AXIS); // "Instructions" (top row,
												// horizontal)
		boxBuilder.addStrut(5); // Left margin
		boxBuilder.add(instructionsLabel); // Label
		boxBuilder.addGlue(); // Label is L-justified
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between "Instructions" and "Short
									// Description"

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(shortDescriptionLabel);
		boxBuilder.addStrut(5); // Space between label and text field
		boxBuilder.add(saveFindQueryShortDescriptionComboBox_);
		boxBuilder.addStrut(5); // Right margin
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between "Short Description" and "Long
									// Description"

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(longDescriptionLabel);
		boxBuilder.addStrut(5); // Space between label and text field
		boxBuilder.add(saveFindQueryLongDescriptionTextField_);
		boxBuilder.addStrut(5); // Right margin
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between "Long Description" and "Source
									// Description"

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(sourceDescriptionLabel);
		boxBuilder.addStrut(5); // Space between label and text field
		boxBuilder.add(saveFindQuerySourceDescriptionTextField_);
		boxBuilder.addStrut(5); // Right margin
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between "Source Description" and "Resolution Description"

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(resolutionDescriptionLabel);
		boxBuilder.addStrut(5); // Space between label and text field
		boxBuilder.add(saveFindQueryResolutionDescriptionTextField_);
		boxBuilder.addStrut(5); // Right margin
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between "Resolution Description" and the radio buttons

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(makeFindAvailableForCurrentUserOnlyButton_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between radio buttons

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(makeFindAvailableForAllUsersButton_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between radio buttons and makeAvailableForAllFiles check box

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(makeFindAvailableForAllFilesCheckBox_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Space before buttons

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		// Glue on both sides centres the two buttons in their row.
		boxBuilder.addGlue(); // The buttons are centered
		boxBuilder.add(saveFindQuerySaveButton_);
		boxBuilder.addStrut(10); // Space between buttons
		boxBuilder.add(closeButton);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Fixed-size space before bottom
								 // glue/everything else on frame
		boxBuilder.addGlue(); // Anchor everything to the top of the dialog

		boxBuilder.endAxis(); // Everything in this dialog
		boxBuilder.addGlue();
		boxBuilder.addStrut(10); // Right margin
		saveFindQueryFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
	}

	/**
	 * Builds the filter dialog's menu bar with an Edit menu holding save, load and delete query
	 * entries. It sets the filterFrameEditMenu fields, which updateLoadAndDeleteSearchQueryMenus
	 * fills at the end, so those fields must exist before that call.
	 */
	JMenuBar makeFilterFrameMenuBar() {
		JMenuBar menuBar = makeJMenuBar();

		// Edit menu
		JMenu editMenu = makeJMenu(localizeMessage("fileViewer.findFrame.edit.menu"), false);
		editMenu.setMnemonic(localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));
		filterFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
		// Save starts disabled; this method has no code that enables it.
		filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
		filterFrameEditMenuSaveSearchQueryMenuItem_.setText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
		filterFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// The save dialog is built and its list filled only the first time; later openings
				// reuse the same dialog with its contents as they were left.
				if (saveFilterQueryFrame_ == null) {
					makeSaveFilterQueryFrame();
					populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FILTER);
				}
				// The filter dialog is hidden while the save dialog is shown.
				filterFrame_.setVisible(false);
				saveFilterQueryFrame_.setVisible(true);

				saveFilterQueryFrame_.setFocusable(true);
				saveFilterQueryFrame_.setLocationRelativeTo(filterFrame_);
				// Kept on top so it is not lost behind other windows while the filter dialog is
				// hidden.
				saveFilterQueryFrame_.setAlwaysOnTop(true);
			}
		});

		// The localized key code is read from the mnemonic resource and combined below with the
		// platform shortcut modifier, Control on most systems and Command on macOS.
		int filterFrameEditMenuSaveSearchQueryMenuItemAccelerator = localizeMnemonic("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator");

		// Add in the "control" bit (or command button key)
		int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		filterFrameEditMenuSaveSearchQueryMenuItem_.setAccelerator(KeyStroke.getKeyStroke(filterFrameEditMenuSaveSearchQueryMenuItemAccelerator,
				menuShortcutKeyMask));
		filterFrameEditMenuSaveSearchQueryMenuItem_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.tooltip"));
		filterFrameEditMenuLoadSearchQueryMenu_ = makeJMenu();
		filterFrameEditMenuLoadSearchQueryMenu_.setText(localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu"));
		filterFrameEditMenuLoadSearchQueryMenu_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu.tooltip"));
		filterFrameEditMenuDeleteSearchQueryMenu_ = makeJMenu();
		filterFrameEditMenuDeleteSearchQueryMenu_.setText(localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu"));
		filterFrameEditMenuDeleteSearchQueryMenu_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu.tooltip"));
		editMenu.add(filterFrameEditMenuSaveSearchQueryMenuItem_);
		editMenu.add(filterFrameEditMenuLoadSearchQueryMenu_);
		editMenu.add(filterFrameEditMenuDeleteSearchQueryMenu_);
		menuBar.add(editMenu);

		// Fill the load and delete menus with the saved filter queries
		updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FILTER);
		return menuBar;
	}

}
