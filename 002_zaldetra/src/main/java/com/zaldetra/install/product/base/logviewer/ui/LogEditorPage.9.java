package com.zaldetra.install.product.base.logviewer.ui;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.search.SearchDetail;
import com.zaldetra.install.utility.search.SearchFilePattern;
import com.zaldetra.install.utility.search.SearchQuery;
import java.awt.Dimension;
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
import java.util.List;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * This is the editor page for the Log Editor. The editor page provides the
 * actual display of the raw text and file meta-data.
 * 
 **/
public class LogEditorPage extends EditorPage {

	private enum LogEditorQueryType {
		FIND, FILTER
	};

	JComboBox saveFindQueryShortDescriptionComboBox_;

	JTextField saveFindQueryLongDescriptionTextField_;

	JTextField saveFindQuerySourceDescriptionTextField_;

	JTextField saveFindQueryResolutionDescriptionTextField_;

	JRadioButton makeFindAvailableForAllUsersButton_;

	JCheckBox makeFindAvailableForAllFilesCheckBox_;

	JButton saveFindQuerySaveButton_;

	JDialog filterFrame_;

	JDialog saveFilterQueryFrame_;

	JComboBox saveFilterQueryShortDescriptionComboBox_;

	JTextField saveFilterQueryLongDescriptionTextField_;

	JTextField saveFilterQuerySourceDescriptionTextField_;

	JTextField saveFilterQueryResolutionDescriptionTextField_;

	JRadioButton makeFilterAvailableForCurrentUserOnlyButton_;

	JRadioButton makeFilterAvailableForAllUsersButton_;

	JCheckBox makeFilterAvailableForAllFilesCheckBox_;

	JButton saveFilterQuerySaveButton_;

	List<SearchQuery> localSearchQueries_;

	List<SearchQuery> globalSearchQueries_;

    @SuppressWarnings("unchecked")
	void makeSaveFilterQueryFrame() {
		// Builds the dialog for saving the current filter as a named query. It is created once and
		// then shown or hidden; closing it never disposes it and always hands control back to
		// filterFrame_.
		saveFilterQueryFrame_ = makeJDialog();
		saveFilterQueryFrame_.setSize(400, 400);
		saveFilterQueryFrame_.setTitle(localizeMessage("fileViewer.saveSearchQueryFrame.title"));
		saveFilterQueryFrame_.addWindowListener(new WindowAdapter() {
			// Closing by the window decoration behaves the same as the Close button. The dialog is
			// hidden and the filter dialog is shown again.
			public void windowClosing(WindowEvent windowEvent) {
				saveFilterQueryFrame_.setVisible(false);
				filterFrame_.setVisible(true);
			}
		});
		JLabel instructionsLabel = makeJLabel();
		instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
				saveFilterQueryFrame_.getSize().width - 20));
		// The instructions are rewrapped to the new width on every resize, using the same 20-pixel
		// margin.
		saveFilterQueryFrame_.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent componentEvent) {
				instructionsLabel.setText(wrapInHTMLTable(
						localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
						saveFilterQueryFrame_.getSize().width - 20));
			}
		});
		JLabel shortDescriptionLabel = makeJLabel();
		shortDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.shortDescription"));
		saveFilterQueryShortDescriptionComboBox_ = makeJComboBox();
		saveFilterQueryShortDescriptionComboBox_.setEditable(true);
		final ComboBoxEditor editor = saveFilterQueryShortDescriptionComboBox_.getEditor();
		// Selecting an existing name loads that query's details into the other fields.
		saveFilterQueryShortDescriptionComboBox_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				saveSearchQueryShortDescriptionComboBoxChanged(LogEditorQueryType.FILTER);
			}
		});
		shortDescriptionLabel.setLabelFor(saveFilterQueryShortDescriptionComboBox_);
		editor.getEditorComponent().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent keyEvent) {
				// Typing in the name is treated as defining a new query, so the all-files box is
				// reset to checked on every key release.
				makeFilterAvailableForAllFilesCheckBox_.setSelected(true);
				Object obj = editor.getItem();
				String text = "";
				if (obj != null) {
					text = obj.toString();
				}
				// Save is enabled only while the editor holds a non-empty name. A null item counts
				// as empty.
				if (text.length() > 0) {
					saveFilterQuerySaveButton_.setEnabled(true);
				} else {
					saveFilterQuerySaveButton_.setEnabled(false);
				}
			}
		});
		JLabel longDescriptionLabel = makeJLabel();
		longDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.longDescription"));
		saveFilterQueryLongDescriptionTextField_ = makeJTextField();
		longDescriptionLabel.setLabelFor(saveFilterQueryLongDescriptionTextField_);
		JLabel sourceDescriptionLabel = makeJLabel();
		sourceDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.sourceDescription"));
		saveFilterQuerySourceDescriptionTextField_ = makeJTextField();
		sourceDescriptionLabel.setLabelFor(saveFilterQuerySourceDescriptionTextField_);
		JLabel resolutionDescriptionLabel = makeJLabel();
		resolutionDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.resolutionDescription"));
		saveFilterQueryResolutionDescriptionTextField_ = makeJTextField();
		resolutionDescriptionLabel.setLabelFor(saveFilterQueryResolutionDescriptionTextField_);

		ButtonGroup userButtonGroup = new ButtonGroup();
		makeFilterAvailableForCurrentUserOnlyButton_ = makeJRadioButton();
		makeFilterAvailableForCurrentUserOnlyButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly"));
		userButtonGroup.add(makeFilterAvailableForCurrentUserOnlyButton_);
		// Changing the user scope switches between the local and global query lists, so the name
		// choices must be reloaded.
		makeFilterAvailableForCurrentUserOnlyButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FILTER);
			}
		});
		makeFilterAvailableForAllUsersButton_ = makeJRadioButton();
		makeFilterAvailableForAllUsersButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers"));
		userButtonGroup.add(makeFilterAvailableForAllUsersButton_);
		makeFilterAvailableForAllUsersButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FILTER);
			}
		});
		// Current user only is the default scope. Calling setSelected does not fire the action
		// listeners, so this line does not reload the combo box.
		makeFilterAvailableForCurrentUserOnlyButton_.setSelected(true);
		makeFilterAvailableForAllFilesCheckBox_ = makeJCheckBox();
		makeFilterAvailableForAllFilesCheckBox_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
		makeFilterAvailableForAllFilesCheckBox_.setSelected(true);
		saveFilterQuerySaveButton_ = makeJButton();
		saveFilterQuerySaveButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
		saveFilterQuerySaveButton_.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
		// Save starts disabled because the name is empty until the user types or picks one.
		saveFilterQuerySaveButton_.setEnabled(false);
		saveFilterQuerySaveButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				saveSearchQuery(LogEditorQueryType.FILTER);
			}
		});
		JButton closeButton = makeJButton();
		closeButton.setText(localizeMessage("fileViewer.saveSearchQueryFrame.closeButton"));
		closeButton.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.closeButton.mnemonic"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				saveFilterQueryFrame_.setVisible(false);
				filterFrame_.setVisible(true);
			}
		});
		// When focus leaves the Close button, it is sent back to the name combo box, so tabbing
		// cycles within the form.
		closeButton.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent focusEvent) {
				saveFilterQueryShortDescriptionComboBox_.requestFocus();
			}
		});
		Dimension l1 = shortDescriptionLabel.getPreferredSize();
		Dimension l2 = longDescriptionLabel.getPreferredSize();
		Dimension l3 = sourceDescriptionLabel.getPreferredSize();
		Dimension l4 = resolutionDescriptionLabel.getPreferredSize();
		// All four labels get the widest and tallest preferred size so the fields line up in one
		// column. For example, label widths 80, 120, 95 and 110 all become 120.
		int l5Width = Math.max(Math.max(l1.width, l2.width), Math.max(l3.width, l4.width));
		int l5Height = Math.max(Math.max(l1.height, l2.height), Math.max(l3.height, l4.height));
		Dimension l5 = new Dimension(l5Width, l5Height);
		LayoutHelper.setAllSizes(shortDescriptionLabel, l5);
		LayoutHelper.setAllSizes(longDescriptionLabel, l5);
		LayoutHelper.setAllSizes(sourceDescriptionLabel, l5);
		LayoutHelper.setAllSizes(resolutionDescriptionLabel, l5);
		Dimension d1 = saveFilterQuerySaveButton_.getPreferredSize();
		Dimension d2 = closeButton.getPreferredSize();
		// Save and Close are given the same size so the button row looks even.
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(saveFilterQuerySaveButton_, d3);
		LayoutHelper.setAllSizes(closeButton, d3);

		// Each field is fixed to the button height. The 2000-pixel maximum and preferred widths
		// let the field stretch across the row without growing taller when the dialog is resized.
		saveFilterQueryShortDescriptionComboBox_.setMinimumSize(new Dimension(50, d3.height));
		saveFilterQueryShortDescriptionComboBox_.setMaximumSize(new Dimension(2000, d3.height));
		saveFilterQueryShortDescriptionComboBox_.setPreferredSize(new Dimension(2000, d3.height));
		saveFilterQueryLongDescriptionTextField_.setMinimumSize(new Dimension(50, d3.height));
		saveFilterQueryLongDescriptionTextField_.setMaximumSize(new Dimension(2000, d3.height));
		saveFilterQueryLongDescriptionTextField_.setPreferredSize(new Dimension(2000, d3.height));
		saveFilterQuerySourceDescriptionTextField_.setMinimumSize(new Dimension(50, d3.height));
		saveFilterQuerySourceDescriptionTextField_.setMaximumSize(new Dimension(2000, d3.height));
		saveFilterQuerySourceDescriptionTextField_.setPreferredSize(new Dimension(2000, d3.height));
		saveFilterQueryResolutionDescriptionTextField_.setMinimumSize(new Dimension(50, d3.height));
		saveFilterQueryResolutionDescriptionTextField_.setMaximumSize(new Dimension(2000, d3.height));
		saveFilterQueryResolutionDescriptionTextField_.setPreferredSize(new Dimension(2000, d3.height));

		// Layout the Save Filter Query Frame
		BoxBuilder boxBuilder = new BoxBuilder(0);
		// Each nested axis holds one row of the form. The struts between rows give 10-pixel
		// vertical gaps, and the struts inside a row give left and right padding.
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
		boxBuilder.add(saveFilterQueryShortDescriptionComboBox_);
		boxBuilder.addStrut(5);
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(0);
		boxBuilder.addStrut(10);
		boxBuilder.add(longDescriptionLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(saveFilterQueryLongDescriptionTextField_);
		boxBuilder.addStrut(5);
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(0);
		boxBuilder.addStrut(10);
		boxBuilder.add(sourceDescriptionLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(saveFilterQuerySourceDescriptionTextField_);
		boxBuilder.addStrut(5);
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(0);
		boxBuilder.addStrut(10);
		boxBuilder.add(resolutionDescriptionLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(saveFilterQueryResolutionDescriptionTextField_);
		boxBuilder.addStrut(5);
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(0);
		boxBuilder.addStrut(10);
		boxBuilder.add(makeFilterAvailableForCurrentUserOnlyButton_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(0);
		boxBuilder.addStrut(10);
		boxBuilder.add(makeFilterAvailableForAllUsersButton_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(0);
		boxBuilder.addStrut(10);
		boxBuilder.add(makeFilterAvailableForAllFilesCheckBox_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(0);
		// Glue on both sides centres the Save and Close pair in its row.
		boxBuilder.addGlue();
		boxBuilder.add(saveFilterQuerySaveButton_);
		boxBuilder.addStrut(10);
		boxBuilder.add(closeButton);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addGlue();
		boxBuilder.addStrut(10);
		saveFilterQueryFrame_.getContentPane().add(boxBuilder.getTopLevelBox());

	}

	/**
	 * Refills the save dialog of the given type (FIND or FILTER) from the query chosen in its
	 * short-description combo box. It also sets whether Save is enabled from the chosen or typed
	 * name.
	 */
	private void saveSearchQueryShortDescriptionComboBoxChanged(LogEditorQueryType logEditorQueryType) {

		JComboBox saveQueryShortDescriptionComboBox;
		JTextField saveQueryLongDescriptionTextField;
		JTextField saveQuerySourceDescriptionTextField;
		JTextField saveQueryResolutionDescriptionTextField;
		JRadioButton makeAvailableForAllUsersButton;
		JCheckBox makeAvailableForAllFilesCheckBox;
		JButton saveQuerySaveButton;

		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			saveQueryShortDescriptionComboBox = saveFilterQueryShortDescriptionComboBox_;
			saveQueryLongDescriptionTextField = saveFilterQueryLongDescriptionTextField_;
			saveQuerySourceDescriptionTextField = saveFilterQuerySourceDescriptionTextField_;
			saveQueryResolutionDescriptionTextField = saveFilterQueryResolutionDescriptionTextField_;
			makeAvailableForAllUsersButton = makeFilterAvailableForAllUsersButton_;
			makeAvailableForAllFilesCheckBox = makeFilterAvailableForAllFilesCheckBox_;
			saveQuerySaveButton = saveFilterQuerySaveButton_;
		} else {
			saveQueryShortDescriptionComboBox = saveFindQueryShortDescriptionComboBox_;
			saveQueryLongDescriptionTextField = saveFindQueryLongDescriptionTextField_;
			saveQuerySourceDescriptionTextField = saveFindQuerySourceDescriptionTextField_;
			saveQueryResolutionDescriptionTextField = saveFindQueryResolutionDescriptionTextField_;
			makeAvailableForAllUsersButton = makeFindAvailableForAllUsersButton_;
			makeAvailableForAllFilesCheckBox = makeFindAvailableForAllFilesCheckBox_;
			saveQuerySaveButton = saveFindQuerySaveButton_;
		}

		Object selectedItem = saveQueryShortDescriptionComboBox.getSelectedItem();
		String text = "";
		String longDescription = "";
		String sourceDescription = "";
		String resolutionDescription = "";
		boolean makeAvailableForAllFiles = true;
		// When nothing is selected, the fields are blanked, all-files is checked and Save is
		// disabled, because text stays empty.
		if (selectedItem == null) {
			makeAvailableForAllFilesCheckBox.setSelected(true);
		} else {
			// Find the selected filter in the search queries
			text = selectedItem.toString();
			List<SearchQuery> searchQueries;
			// A null or unselected all-users button falls back to the current user's list, so a
			// dialog without that button still resolves to localSearchQueries_.
			if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
				searchQueries = globalSearchQueries_;
			} else {
				searchQueries = localSearchQueries_;
			}
			// The combo box is editable, so a typed name that matches no item gives index -1. The
			// description fields are then cleared, but Save stays enabled as long as the typed
			// text is non-empty.
			int selectedIndex = saveQueryShortDescriptionComboBox.getSelectedIndex();
			if (selectedIndex >= 0) {
				// The combo box's selected index is used directly as a position in the chosen
				// list, so the combo items must be in the same order as globalSearchQueries_ or
				// localSearchQueries_, whichever the scope buttons currently select.
				SearchQuery selectedSearchQuery = searchQueries.get(selectedIndex);
				if (selectedSearchQuery != null) {
					String data = getSearchQueryDisplay(selectedSearchQuery, SearchDetail.SearchDetailType.LONG_DESCRIPTION);
					if (data != null) {
						longDescription = data;
					}
					data = getSearchQueryDisplay(selectedSearchQuery, SearchDetail.SearchDetailType.SOURCE_DESCRIPTION);
					if (data != null) {
						sourceDescription = data;
					}
					data = getSearchQueryDisplay(selectedSearchQuery, SearchDetail.SearchDetailType.RESOLUTION_DESCRIPTION);
					if (data != null) {
						resolutionDescription = data;
					}
					List<SearchFilePattern> searchFilePatterns = selectedSearchQuery.getSearchFilePatterns();
					// A stored query with at least one file pattern is tied to specific files, so
					// the all-files box is cleared. A null or empty pattern list keeps the default
					// of true.
					if ((searchFilePatterns != null) && (searchFilePatterns.size() > 0)) {
						makeAvailableForAllFiles = false;
					}
				}
			}
		}
		// These fields are always overwritten, even with empty strings, so values from a
		// previously selected query never carry over.
		saveQueryLongDescriptionTextField.setText(longDescription);
		saveQuerySourceDescriptionTextField.setText(sourceDescription);
		saveQueryResolutionDescriptionTextField.setText(resolutionDescription);
		makeAvailableForAllFilesCheckBox.setSelected(makeAvailableForAllFiles);
		if (text.length() > 0) {
			saveQuerySaveButton.setEnabled(true);
		} else {
			saveQuerySaveButton.setEnabled(false);
		}
	}
}
