package com.zaldetra.install.product.base.ui.configuration.syslog;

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

/**
 * Editor page for viewing a log file, with Find and Filter dialogs. Each dialog has an Edit menu
 * for saving, loading and deleting named search queries, and FIND or FILTER tells the shared
 * helpers which dialog's widgets to use.
 */
public class SyslogEditorPage extends EditorPage
{
	private enum LogEditorQueryType
	{
		FIND, FILTER
	}
	
	JDialog findFrame_;
	JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;
	JMenu findFrameEditMenuLoadSearchQueryMenu_;
	JMenu findFrameEditMenuDeleteSearchQueryMenu_;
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
	 * Make the menu bar for the find window.
	 */
	JMenuBar makeFindFrameMenuBar()
	{
		JMenuBar menuBar = makeJMenuBar();

		// Edit menu.
		
		JMenu editMenu = makeJMenu(
			localizeMessage("fileViewer.findFrame.edit.menu"), false);
		editMenu.setMnemonic(
			localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));
		
		findFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
		findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
		findFrameEditMenuSaveSearchQueryMenuItem_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
		findFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					// The save dialog is built lazily on first use and then reused. Its combo box
					// is filled only once here; after that, the radio buttons are what refill it.
					if (saveFindQueryFrame_ == null)
					{
						makeSaveFindQueryFrame();
						populateSearchQueryShortDescriptionComboBox(
							LogEditorQueryType.FIND);
					}
					// The find dialog is hidden while the save dialog is open. Every way of
					// closing the save dialog (window close or Close button) shows it again, so
					// the two are never visible together through these paths.
					findFrame_.setVisible(false);
					saveFindQueryFrame_.setVisible(true);
					saveFindQueryFrame_.setFocusable(true);
					// Positioning uses findFrame_ after it has been hidden. It still has valid
					// bounds, so the save dialog is centred over where the find dialog was.
					saveFindQueryFrame_.setLocationRelativeTo(findFrame_);
					saveFindQueryFrame_.setAlwaysOnTop(true);
				}
			});
		// The accelerator key code comes from the localized mnemonic resource, so each locale can
		// pick its own key. It is combined with the platform's menu shortcut modifier (Ctrl on
		// most systems, Command on macOS).
		int findFrameEditMenuSaveSearchQueryMenuItemAccelerator = localizeMnemonic(
			"fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator");
		int menuShortcutKeyMask =
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		findFrameEditMenuSaveSearchQueryMenuItem_.setAccelerator(
			KeyStroke.getKeyStroke(
				findFrameEditMenuSaveSearchQueryMenuItemAccelerator,
				menuShortcutKeyMask));
		findFrameEditMenuSaveSearchQueryMenuItem_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.tooltip"));
		
		findFrameEditMenuLoadSearchQueryMenu_ = makeJMenu();
		findFrameEditMenuLoadSearchQueryMenu_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu"));
		findFrameEditMenuLoadSearchQueryMenu_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.loadSearchQuery.menu.tooltip"));

		findFrameEditMenuDeleteSearchQueryMenu_ = makeJMenu();
		findFrameEditMenuDeleteSearchQueryMenu_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu"));
		findFrameEditMenuDeleteSearchQueryMenu_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.deleteSearchQuery.menu.tooltip"));

		editMenu.add(findFrameEditMenuSaveSearchQueryMenuItem_);
		editMenu.add(findFrameEditMenuLoadSearchQueryMenu_);
		editMenu.add(findFrameEditMenuDeleteSearchQueryMenu_);
		menuBar.add(editMenu);

		// The Load and Delete menus must exist before this call fills them, so it stays after they
		// are created and added.
		updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FIND);
		
		return menuBar;
	}

	/**
	 * Make the frame where a saved search query can be created.
	 */
	void makeSaveFindQueryFrame()
	{
		saveFindQueryFrame_ = makeJDialog();
		saveFindQueryFrame_.setSize(400, 400);
		saveFindQueryFrame_.setTitle(
			localizeMessage("fileViewer.saveSearchQueryFrame.title"));
		saveFindQueryFrame_.addWindowListener(
			new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent windowEvent)
				{
					saveFindQueryFrame_.setVisible(false);
					findFrame_.setVisible(true);
				}
			});

		final JLabel instructionsLabel = makeJLabel();
		// The instructions are wrapped to the dialog width minus a 20 pixel margin, for example
		// 400 - 20 = 380 at the initial size. The resize listener below redoes this so the text
		// re-wraps when the dialog width changes.
		instructionsLabel.setText(wrapInHTMLTable(
			localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
			saveFindQueryFrame_.getSize().width - 20));
		saveFindQueryFrame_.addComponentListener(
			new ComponentAdapter()
			{
			    public void componentResized(ComponentEvent componentEvent)
				{
					instructionsLabel.setText(wrapInHTMLTable(
						localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
						saveFindQueryFrame_.getSize().width - 20));
			    }
			});

		JLabel shortDescriptionLabel = makeJLabel();
		shortDescriptionLabel.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.shortDescription"));
		saveFindQueryShortDescriptionComboBox_ = makeJComboBox();
		saveFindQueryShortDescriptionComboBox_.setEditable(true);
		// The editor is captured once so the key listener reads the text being typed. The combo
		// box's selected item is not updated until the edit is committed.
		final ComboBoxEditor editor = saveFindQueryShortDescriptionComboBox_.getEditor();
		saveFindQueryShortDescriptionComboBox_.addItemListener(
			new ItemListener()
			{
			    public void itemStateChanged(ItemEvent itemEvent)
				{
			    	// This fires both when an item is selected and when one is deselected, so the
			    	// handler may run twice for one change.
			    	saveSearchQueryShortDescriptionComboBoxChanged(LogEditorQueryType.FIND);
				}
			});
		shortDescriptionLabel.setLabelFor(saveFindQueryShortDescriptionComboBox_);
		editor.getEditorComponent().addKeyListener(
			new KeyAdapter()
			{
				/**
				 * After each key is released, enable or disable the save
				 * button.
				 */
			    public void keyReleased(KeyEvent keyEvent)
				{
			    	// Make sure that the checkbox for adding the search query
			    	// to all files is checked.
			    	makeFindAvailableForAllFilesCheckBox_.setSelected(true);
			    	
			    	// Enable the search query save button iff the user has
			    	// typed in a short description. Otherwise, disable
			    	// the search query save button. The text is taken
			    	// directly from the editor using the getItem method.
			    	Object obj = editor.getItem();
			    	// A null editor item is treated as empty text, which keeps the Save button
			    	// disabled.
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

		JLabel longDescriptionLabel = makeJLabel();
		longDescriptionLabel.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.longDescription"));
		saveFindQueryLongDescriptionTextField_ = makeJTextField();
		longDescriptionLabel.setLabelFor(saveFindQueryLongDescriptionTextField_);

		JLabel sourceDescriptionLabel = makeJLabel();
		sourceDescriptionLabel.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.sourceDescription"));
		saveFindQuerySourceDescriptionTextField_ = makeJTextField();
		sourceDescriptionLabel.setLabelFor(saveFindQuerySourceDescriptionTextField_);

		JLabel resolutionDescriptionLabel = makeJLabel();
		resolutionDescriptionLabel.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.resolutionDescription"));
		saveFindQueryResolutionDescriptionTextField_ = makeJTextField();
		resolutionDescriptionLabel.setLabelFor(saveFindQueryResolutionDescriptionTextField_);

		// The group makes the two scope radio buttons mutually exclusive.
		ButtonGroup userButtonGroup = new ButtonGroup();

		makeFindAvailableForCurrentUserOnlyButton_ = makeJRadioButton();
		makeFindAvailableForCurrentUserOnlyButton_.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly"));
		userButtonGroup.add(makeFindAvailableForCurrentUserOnlyButton_);
		makeFindAvailableForCurrentUserOnlyButton_.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					// Switching scope reloads the short descriptions, because the saved queries
					// listed depend on whether they are per-user or for all users.
					populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
				}
			});

		makeFindAvailableForAllUsersButton_ = makeJRadioButton();
		makeFindAvailableForAllUsersButton_.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers"));
		userButtonGroup.add(makeFindAvailableForAllUsersButton_);
		makeFindAvailableForAllUsersButton_.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
				}
			});

		// The default scope is current user only. This is set after the listeners are attached,
		// but setSelected does not fire ActionListeners, so it does not trigger a reload.
		makeFindAvailableForCurrentUserOnlyButton_.setSelected(true);

		makeFindAvailableForAllFilesCheckBox_ = makeJCheckBox();
		makeFindAvailableForAllFilesCheckBox_.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
		makeFindAvailableForAllFilesCheckBox_.setSelected(true);
		
		saveFindQuerySaveButton_ = makeJButton();
		saveFindQuerySaveButton_.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
		saveFindQuerySaveButton_.setMnemonic(
			localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
		// Save starts disabled and is enabled only by the key listener once a short description
		// has been typed.
		saveFindQuerySaveButton_.setEnabled(false);
		saveFindQuerySaveButton_.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					saveSearchQuery(LogEditorQueryType.FIND);
				}
			});

		JButton closeButton = makeJButton();
		closeButton.setText(
			localizeMessage("fileViewer.saveSearchQueryFrame.closeButton"));
		closeButton.setMnemonic(
			localizeMnemonic("fileViewer.saveSearchQueryFrame.closeButton.mnemonic"));
		closeButton.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					saveFindQueryFrame_.setVisible(false);
					findFrame_.setVisible(true);
				}
			});
		closeButton.addFocusListener(
			new FocusAdapter()
			{
			    // Whenever the Close button loses focus, focus is pulled back to the short
			    // description box, so tabbing out of Close cycles back to the first field.
			    public void focusLost(FocusEvent focusEvent)
			    {
			    	saveFindQueryShortDescriptionComboBox_.requestFocus();
			    }
			});

		// All four description labels are given the largest preferred width and height among them,
		// so the input fields in each row start at the same x position.
		Dimension l1 = shortDescriptionLabel.getPreferredSize();
		Dimension l2 = longDescriptionLabel.getPreferredSize();
		Dimension l3 = sourceDescriptionLabel.getPreferredSize();
		Dimension l4 = resolutionDescriptionLabel.getPreferredSize();
		int l5Width = Math.max(Math.max(l1.width, l2.width),
										 Math.max(l3.width, l4.width));
		int l5Height = Math.max(Math.max(l1.height, l2.height),
									 Math.max(l3.height, l4.height));
		Dimension l5 = new Dimension(l5Width, l5Height);
		LayoutHelper.setAllSizes(shortDescriptionLabel, l5);
		LayoutHelper.setAllSizes(longDescriptionLabel, l5);
		LayoutHelper.setAllSizes(sourceDescriptionLabel, l5);
		LayoutHelper.setAllSizes(resolutionDescriptionLabel, l5);

		// Save and Close are given one common size, the larger of their preferred sizes, so the
		// buttons match.
		Dimension d1 = saveFindQuerySaveButton_.getPreferredSize();
		Dimension d2 = closeButton.getPreferredSize();
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(saveFindQuerySaveButton_, d3);
		LayoutHelper.setAllSizes(closeButton, d3);
		
		// Each input field is fixed to the button height and may stretch from 50 to 2000 pixels
		// wide. A preferred width of 2000 lets BoxLayout give the fields all spare horizontal
		// space.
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
		
		// Layout the frame.

		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
		// The layout is a vertical column of rows inside a horizontal box, with struts providing
		// fixed 5 and 10 pixel gaps. Glue on both sides of the button row centres Save and Close,
		// and glue at the bottom keeps the rows packed to the top.
		boxBuilder.startAxis(BoxLayout.Y_AXIS);
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(5);
			boxBuilder.add(instructionsLabel);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(shortDescriptionLabel);
			boxBuilder.addStrut(5);
			boxBuilder.add(saveFindQueryShortDescriptionComboBox_);
			boxBuilder.addStrut(5);
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(longDescriptionLabel);
			boxBuilder.addStrut(5);
			boxBuilder.add(saveFindQueryLongDescriptionTextField_);
			boxBuilder.addStrut(5);
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(sourceDescriptionLabel);
			boxBuilder.addStrut(5);
			boxBuilder.add(saveFindQuerySourceDescriptionTextField_);
			boxBuilder.addStrut(5);
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(resolutionDescriptionLabel);
			boxBuilder.addStrut(5);
			boxBuilder.add(saveFindQueryResolutionDescriptionTextField_);
			boxBuilder.addStrut(5);
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(makeFindAvailableForCurrentUserOnlyButton_);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(makeFindAvailableForAllUsersButton_);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addStrut(10);
			boxBuilder.add(makeFindAvailableForAllFilesCheckBox_);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
			boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.addGlue();
			boxBuilder.add(saveFindQuerySaveButton_);
			boxBuilder.addStrut(10);
			boxBuilder.add(closeButton);
			boxBuilder.addGlue();
			boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addGlue();
		boxBuilder.addStrut(10);

		saveFindQueryFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
	}

	/**
	 * Make the menu bar for the filter window.
	 */
	JMenuBar makeFilterFrameMenuBar()
	{
		JMenuBar menuBar = makeJMenuBar();

		// Edit menu.
		
		JMenu editMenu = makeJMenu(
			localizeMessage("fileViewer.findFrame.edit.menu"), false);
		editMenu.setMnemonic(
			localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));
		
		filterFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
		filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
		filterFrameEditMenuSaveSearchQueryMenuItem_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
		filterFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent actionEvent)
				{
					// Same lazy build as the find case. The filter save dialog is created once and
					// its combo box is filled only on that first open.
					if (saveFilterQueryFrame_ == null) {
						makeSaveFilterQueryFrame();
						populateSearchQueryShortDescriptionComboBox(
							LogEditorQueryType.FILTER);
					}
					// The filter dialog is hidden before the save dialog is shown, matching the
					// find flow.
					filterFrame_.setVisible(false);
					saveFilterQueryFrame_.setVisible(true);
					saveFilterQueryFrame_.setFocusable(true);
					saveFilterQueryFrame_.setLocationRelativeTo(filterFrame_);
					saveFilterQueryFrame_.setAlwaysOnTop(true);
				}
			});
		int filterFrameEditMenuSaveSearchQueryMenuItemAccelerator = localizeMnemonic(
			"fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator");
		int menuShortcutKeyMask =
			Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
		filterFrameEditMenuSaveSearchQueryMenuItem_.setAccelerator(
			KeyStroke.getKeyStroke(
				filterFrameEditMenuSaveSearchQueryMenuItemAccelerator,
				menuShortcutKeyMask));
		filterFrameEditMenuSaveSearchQueryMenuItem_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.tooltip"));
		
		filterFrameEditMenuLoadSearchQueryMenu_ = makeJMenu();
		filterFrameEditMenuLoadSearchQueryMenu_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu"));
		filterFrameEditMenuLoadSearchQueryMenu_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.loadSearchQuery.menu.tooltip"));

		filterFrameEditMenuDeleteSearchQueryMenu_ = makeJMenu();
		filterFrameEditMenuDeleteSearchQueryMenu_.setText(
			localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu"));
		filterFrameEditMenuDeleteSearchQueryMenu_.setToolTipText(
			localizeMessage(
				"fileViewer.findFrame.edit.menu.deleteSearchQuery.menu.tooltip"));

		editMenu.add(filterFrameEditMenuSaveSearchQueryMenuItem_);
		editMenu.add(filterFrameEditMenuLoadSearchQueryMenu_);
		editMenu.add(filterFrameEditMenuDeleteSearchQueryMenu_);
		menuBar.add(editMenu);

		// As in the find menu bar, this must come after the Load and Delete menus are created.
		updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FILTER);

		return menuBar;
	}
	
}
