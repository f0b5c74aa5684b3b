package com.zaldetra.install.product.base.workbench.editor.shared;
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
 * A very simple editor for text files. Not meant to replace Notepad or vi or
 * anything like that. Just meant for quick and dirty viewing.
 */

public class TextEditorPage extends EditorPage {

    /**
     * Selects whether a shared save or load routine works on find queries or on filter queries.
     */
    private enum TextEditorQueryType {
        FIND, FILTER
    }

    JDialog                findFrame_;
    JDialog                saveFindQueryFrame_;



    JComboBox              saveFindQueryShortDescriptionComboBox_;
    JTextField             saveFindQueryLongDescriptionTextField_;
    JTextField             saveFindQuerySourceDescriptionTextField_;
    JTextField             saveFindQueryResolutionDescriptionTextField_;
    JRadioButton           makeFindAvailableForCurrentUserOnlyButton_;
    JRadioButton           makeFindAvailableForAllUsersButton_;
    JCheckBox              makeFindAvailableForAllFilesCheckBox_;

    JButton                saveFindQuerySaveButton_;
    JTextField             findFrameFindTextField_;


    JDialog                filterFrame_;
    JMenuItem              filterFrameEditMenuSaveSearchQueryMenuItem_;
    JMenu                  filterFrameEditMenuLoadSearchQueryMenu_;
    JMenu                  filterFrameEditMenuDeleteSearchQueryMenu_;







    /*
     * -------------------------------------------------------------------------
     * Find, filter and replace logic and GUI.
     * -------------------------------------------------------------------------
     */

    void makeSaveFindQueryFrame() {
        // Builds the dialog that saves the current find query with its short, long, source and
        // resolution descriptions, scope choices and save and close buttons. It is called once and
        // its controls are kept in fields.
        saveFindQueryFrame_ = makeJDialog();
        saveFindQueryFrame_.setSize(400, 400);
        saveFindQueryFrame_.setTitle(localizeMessage("fileViewer.saveSearchQueryFrame.title"));
        // Closing the save dialog returns to the find dialog and its text field. This requires
        // findFrame_ and findFrameFindTextField_ to be built before this dialog can be closed.
        saveFindQueryFrame_.addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent windowEvent) {
                saveFindQueryFrame_.setVisible(false);
                findFrame_.setVisible(true);
                findFrameFindTextField_.requestFocus();
            }

        });
        final JLabel instructionsLabel = makeJLabel();
        // The instructions are wrapped to the dialog width minus 20, leaving room for the struts
        // around the label. At the initial width of 400 that gives a 380 wide table.
        instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
                saveFindQueryFrame_.getSize().width - 20));
        // The wrap width depends on the dialog size, so the instructions are re-wrapped on every
        // resize; without this, the text would keep its first width.
        saveFindQueryFrame_.addComponentListener(new ComponentAdapter() {
            @Override
			public void componentResized(ComponentEvent componentEvent) {
                instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
                        saveFindQueryFrame_.getSize().width - 20));
            }
        });
        JLabel shortDescriptionLabel = makeJLabel();
        shortDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.shortDescription"));
        saveFindQueryShortDescriptionComboBox_ = makeJComboBox();
        saveFindQueryShortDescriptionComboBox_.setEditable(true);
        final ComboBoxEditor editor = saveFindQueryShortDescriptionComboBox_.getEditor();
        // A selection change in the combo box, whether typed or picked, is handled as a FIND
        // query. The item listener can fire for both the deselected and the selected item, so the
        // handler may run twice for one change.
        saveFindQueryShortDescriptionComboBox_.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                saveSearchQueryShortDescriptionComboBoxChanged(TextEditorQueryType.FIND);
            }
        });
        shortDescriptionLabel.setLabelFor(saveFindQueryShortDescriptionComboBox_);
        editor.getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent keyEvent) {
                // Every key release in the short description editor re-selects the all-files check
                // box, so a user who cleared it has it turned back on as soon as they type.
                makeFindAvailableForAllFilesCheckBox_.setSelected(true);
                // The save button is enabled only while the editor holds non-empty text; a null
                // item is treated as empty, so the button stays disabled.
                Object obj = editor.getItem();
                String text = "";
                if (obj != null)
                    text = obj.toString();
                if (text.length() > 0)
                    saveFindQuerySaveButton_.setEnabled(true);
                else
                    saveFindQuerySaveButton_.setEnabled(false);
            }

        });
        JLabel longDescriptionLabel = makeJLabel();
        longDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.longDescription"));
        saveFindQueryLongDescriptionTextField_ = makeJTextField();
        longDescriptionLabel.setLabelFor(saveFindQueryLongDescriptionTextField_);
        JLabel sourceDescriptionLabel = makeJLabel();
        sourceDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.sourceDescription"));
        saveFindQuerySourceDescriptionTextField_ = makeJTextField();
        sourceDescriptionLabel.setLabelFor(saveFindQuerySourceDescriptionTextField_);
        JLabel resolutionDescriptionLabel = makeJLabel();
        resolutionDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.resolutionDescription"));
        saveFindQueryResolutionDescriptionTextField_ = makeJTextField();
        resolutionDescriptionLabel.setLabelFor(saveFindQueryResolutionDescriptionTextField_);
        ButtonGroup userButtonGroup = new ButtonGroup();
        makeFindAvailableForCurrentUserOnlyButton_ = makeJRadioButton();
        makeFindAvailableForCurrentUserOnlyButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly"));
        userButtonGroup.add(makeFindAvailableForCurrentUserOnlyButton_);
        // Changing the user scope refills the short description list, so the choices shown always
        // match the selected scope.
        makeFindAvailableForCurrentUserOnlyButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                populateSearchQueryShortDescriptionComboBox(TextEditorQueryType.FIND);
            }
        });
        makeFindAvailableForAllUsersButton_ = makeJRadioButton();
        makeFindAvailableForAllUsersButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers"));
        userButtonGroup.add(makeFindAvailableForAllUsersButton_);
        makeFindAvailableForAllUsersButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                populateSearchQueryShortDescriptionComboBox(TextEditorQueryType.FIND);
            }
        });
        // The current-user scope is the default and is selected after both listeners are attached.
        // Because setSelected does not fire an action event, the list is not filled here.
        makeFindAvailableForCurrentUserOnlyButton_.setSelected(true);
        makeFindAvailableForAllFilesCheckBox_ = makeJCheckBox();
        makeFindAvailableForAllFilesCheckBox_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
        makeFindAvailableForAllFilesCheckBox_.setSelected(true);
        saveFindQuerySaveButton_ = makeJButton();
        saveFindQuerySaveButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
        saveFindQuerySaveButton_.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
        // The save button starts disabled because the short description starts empty.
        saveFindQuerySaveButton_.setEnabled(false);
        saveFindQuerySaveButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                saveSearchQuery(TextEditorQueryType.FIND);
            }
        });
        JButton closeButton = makeJButton();
        closeButton.setText(localizeMessage("fileViewer.saveSearchQueryFrame.closeButton"));
        closeButton.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.closeButton.mnemonic"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                saveFindQueryFrame_.setVisible(false);
                findFrame_.setVisible(true);
                findFrameFindTextField_.requestFocus();
            }
        });
        // When focus leaves the close button it is sent back to the short description combo box,
        // so tabbing past the last button wraps to the first input instead of leaving the dialog.
        closeButton.addFocusListener(new FocusAdapter() {
            @Override
			public void focusLost(FocusEvent focusEvent) {
                saveFindQueryShortDescriptionComboBox_.requestFocus();
            }

        });
        Dimension l1 = shortDescriptionLabel.getPreferredSize();
        Dimension l2 = longDescriptionLabel.getPreferredSize();
        Dimension l3 = sourceDescriptionLabel.getPreferredSize();
        Dimension l4 = resolutionDescriptionLabel.getPreferredSize();
        // All four labels get the widest width and tallest height among them, so the fields beside
        // them start at the same x position. For example, label widths of 80, 120, 95 and 110 all
        // become 120.
        Dimension l5 = new Dimension(Math.max(Math.max(l1.width, l2.width), Math.max(l3.width, l4.width)),
                Math.max(Math.max(l1.height, l2.height), Math.max(l3.height, l4.height)));
        LayoutHelper.setAllSizes(shortDescriptionLabel, l5);
        LayoutHelper.setAllSizes(longDescriptionLabel, l5);
        LayoutHelper.setAllSizes(sourceDescriptionLabel, l5);
        LayoutHelper.setAllSizes(resolutionDescriptionLabel, l5);
        Dimension d1 = saveFindQuerySaveButton_.getPreferredSize();
        Dimension d2 = closeButton.getPreferredSize();
        // Both buttons share the larger of their two preferred sizes. Its height, d3.height, is
        // also used for the combo box and text fields so that every row has the same height.
        Dimension d3 = new Dimension(Math.max(d1.width, d2.width), Math.max(d1.height, d2.height));
        LayoutHelper.setAllSizes(saveFindQuerySaveButton_, d3);
        LayoutHelper.setAllSizes(closeButton, d3);
        // Have to override the minimum size since the short description
        // combo box is 'blank'.
        saveFindQueryShortDescriptionComboBox_.setMinimumSize(new Dimension(50, d3.height));
        // A large maximum and preferred width lets the inputs take up the free horizontal space in
        // their rows, while the minimum of 50 keeps them visible when the dialog is narrow.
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
        // Each row is a horizontal run placed inside one vertical run, with a strut of 10 between
        // rows and glue at the end that keeps the rows at the top.
        BoxBuilder boxBuilder = new BoxBuilder(0);
        boxBuilder.startAxis(1);
			boxBuilder.addStrut(10);
            boxBuilder.startAxis(0);
	            boxBuilder.addStrut(5);
	            boxBuilder.add(instructionsLabel);
	            boxBuilder.addGlue();
            boxBuilder.endAxis();
			boxBuilder.addStrut(10);
            boxBuilder.startAxis(0);
	            boxBuilder.addStrut(10);
	            boxBuilder.add(shortDescriptionLabel);
	            boxBuilder.addStrut(5);
	            boxBuilder.add(saveFindQueryShortDescriptionComboBox_);
	            boxBuilder.addStrut(5);
            boxBuilder.endAxis();
			boxBuilder.addStrut(10);
            boxBuilder.startAxis(0);
	            boxBuilder.addStrut(10);
	            boxBuilder.add(longDescriptionLabel);
	            boxBuilder.addStrut(5);
	            boxBuilder.add(saveFindQueryLongDescriptionTextField_);
	            boxBuilder.addStrut(5);
            boxBuilder.endAxis();
			boxBuilder.addStrut(10);
            boxBuilder.startAxis(0);
	            boxBuilder.addStrut(10);
	            boxBuilder.add(sourceDescriptionLabel);
	            boxBuilder.addStrut(5);
	            boxBuilder.add(saveFindQuerySourceDescriptionTextField_);
	            boxBuilder.addStrut(5);
            boxBuilder.endAxis();
			boxBuilder.addStrut(10);
            boxBuilder.startAxis(0);
	            boxBuilder.addStrut(10);
	            boxBuilder.add(resolutionDescriptionLabel);
	            boxBuilder.addStrut(5);
	            boxBuilder.add(saveFindQueryResolutionDescriptionTextField_);
	            boxBuilder.addStrut(5);
            boxBuilder.endAxis();
			boxBuilder.addStrut(10);
            boxBuilder.startAxis(0);
	            boxBuilder.addStrut(10);
	            boxBuilder.add(makeFindAvailableForCurrentUserOnlyButton_);
	            boxBuilder.addGlue();
            boxBuilder.endAxis();
			boxBuilder.addStrut(10);
            boxBuilder.startAxis(0);
	            boxBuilder.addStrut(10);
	            boxBuilder.add(makeFindAvailableForAllUsersButton_);
	            boxBuilder.addGlue();
            boxBuilder.endAxis();
			boxBuilder.addStrut(10);
            boxBuilder.startAxis(0);
	            boxBuilder.addStrut(10);
	            boxBuilder.add(makeFindAvailableForAllFilesCheckBox_);
	            boxBuilder.addGlue();
            boxBuilder.endAxis();
			boxBuilder.addStrut(10);
            boxBuilder.startAxis(0);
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
     * Builds the filter dialog's Edit menu with save, load and delete entries for filter queries.
     */
    JMenuBar makeFilterFrameMenuBar() {
        JMenuBar menuBar = makeJMenuBar();
        JMenu editMenu = makeJMenu(localizeMessage("fileViewer.findFrame.edit.menu"), false);
        editMenu.setMnemonic(localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));
        filterFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
        // Saving starts disabled and is enabled elsewhere once there is a filter to save.
        filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
        filterFrameEditMenuSaveSearchQueryMenuItem_.setText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
        filterFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The save filter dialog is built on first use only, and its short description
                // list is filled only then. Later opens reuse the same dialog as it was left.
                if (saveFilterQueryFrame_ == null) {
                    makeSaveFilterQueryFrame();
                    populateSearchQueryShortDescriptionComboBox(TextEditorQueryType.FILTER);
                }
                // The filter dialog is hidden before the save dialog is shown, so only one of the
                // two is visible at a time. The save dialog is placed relative to the filter
                // dialog even though that dialog is now hidden.
                filterFrame_.setVisible(false);
                saveFilterQueryFrame_.setVisible(true);
                saveFilterQueryFrame_.setFocusable(true);
                saveFilterQueryFrame_.setLocationRelativeTo(filterFrame_);
                saveFilterQueryFrame_.setAlwaysOnTop(true);
            }
        });
        // The accelerator key comes from the localized resources and is combined with the platform
        // menu shortcut modifier, for example Ctrl on most systems and Command on macOS.
        int filterFrameEditMenuSaveSearchQueryMenuItemAccelerator = localizeMnemonic("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator");
        int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        filterFrameEditMenuSaveSearchQueryMenuItem_.setAccelerator(KeyStroke.getKeyStroke(
                filterFrameEditMenuSaveSearchQueryMenuItemAccelerator, menuShortcutKeyMask));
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
        // The load and delete submenus are filled with the saved filter queries when the menu bar
        // is built.
        updateLoadAndDeleteSearchQueryMenus(TextEditorQueryType.FILTER);
        return menuBar;
    }

    JDialog                saveFilterQueryFrame_;
}
