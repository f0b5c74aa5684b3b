package com.zaldetra.install.product.base.workbench.editor.shared;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.gutter.Gutter;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.utility.localization.LocalizationHelper;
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
import java.util.ArrayList;
import java.util.List;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.Element;

/**
 * TextEditorPage;
 * View page to provide text viewing and editing capabilities.
 *
 */
public class TextEditorPage extends EditorPage {

	/**
	 * enum TextEditorQueryType
	 * <p>
	 * Defines the types of search queries - either find or filter.
	 *
	 */
	private enum TextEditorQueryType {
		FIND, FILTER
	};

	JEditorPane fileEditorPane_;
	Gutter verticalGutter_;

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
	JTextField filterFrameFindTextField_;

	JDialog goToFrame_;
	JLabel goToLineLabel_;
	JSpinner goToLineSpinner_;
	SpinnerNumberModel goToLineSpinnerModel_;

	int goToLine_ = -1;

	/**
	 * Form a dialog to support the saving of filter queries.
	 */
	void makeSaveFilterQueryFrame() {

		saveFilterQueryFrame_ = makeJDialog();
		saveFilterQueryFrame_.setSize(400, 400);
		saveFilterQueryFrame_.setTitle(localizeMessage("fileViewer.saveSearchQueryFrame.title"));
		saveFilterQueryFrame_.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent windowEvent) {
				// Closing this dialog returns the user to the filter dialog and puts the cursor in
				// its find field. The Close button does the same.
				saveFilterQueryFrame_.setVisible(false);
				filterFrame_.setVisible(true);
				filterFrameFindTextField_.requestFocus();
			}
		});

		final JLabel instructionsLabel = makeJLabel();
		// The instructions are wrapped to the dialog width less 20 pixels. With the initial size
		// of 400, that wraps at 380.
		instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
		                                          saveFilterQueryFrame_.getSize().width - 20));

		// The text is wrapped again on every resize so it follows the current width.
		saveFilterQueryFrame_.addComponentListener(new ComponentAdapter() {

			@Override
			public void componentResized(ComponentEvent componentEvent) {
				instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
				                                          saveFilterQueryFrame_.getSize().width - 20));
			}
		});

		final JLabel shortDescriptionLabel = makeJLabel();
		shortDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.shortDescription"));
		saveFilterQueryShortDescriptionComboBox_ = makeJComboBox();
		saveFilterQueryShortDescriptionComboBox_.setEditable(true);
		final ComboBoxEditor editor = saveFilterQueryShortDescriptionComboBox_.getEditor();
		saveFilterQueryShortDescriptionComboBox_.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				// This fires for both the deselect and the select event of a single change, so the
				// handler can run twice.
				saveSearchQueryShortDescriptionComboBoxChanged(TextEditorQueryType.FILTER);
			}
		});
		shortDescriptionLabel.setLabelFor(saveFilterQueryShortDescriptionComboBox_);

		editor.getEditorComponent().addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent keyEvent) {

				// Any keystroke in the short description sets the all-files option back on,
				// overriding an earlier choice.
				makeFilterAvailableForAllFilesCheckBox_.setSelected(true);
				Object obj = editor.getItem();
				String text = "";
				if (null != obj) {
					text = obj.toString();
				}
				// Save is enabled only while the short description is non-empty. A null item
				// counts as empty.
				if (text.length() > 0) {
					saveFilterQuerySaveButton_.setEnabled(true);
				} else {
					saveFilterQuerySaveButton_.setEnabled(false);
				}
			}
		});

		final JLabel longDescriptionLabel = makeJLabel();
		longDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.longDescription"));
		saveFilterQueryLongDescriptionTextField_ = makeJTextField();
		longDescriptionLabel.setLabelFor(saveFilterQueryLongDescriptionTextField_);

		final JLabel sourceDescriptionLabel = makeJLabel();
		sourceDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.sourceDescription"));
		saveFilterQuerySourceDescriptionTextField_ = makeJTextField();
		sourceDescriptionLabel.setLabelFor(saveFilterQuerySourceDescriptionTextField_);

		final JLabel resolutionDescriptionLabel = makeJLabel();
		resolutionDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.resolutionDescription"));
		saveFilterQueryResolutionDescriptionTextField_ = makeJTextField();
		resolutionDescriptionLabel.setLabelFor(saveFilterQueryResolutionDescriptionTextField_);

		final ButtonGroup userButtonGroup = new ButtonGroup();
		makeFilterAvailableForCurrentUserOnlyButton_ = makeJRadioButton();
		makeFilterAvailableForCurrentUserOnlyButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly"));
		userButtonGroup.add(makeFilterAvailableForCurrentUserOnlyButton_);
		makeFilterAvailableForCurrentUserOnlyButton_.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Switching scope between current user and all users refills the short description
				// list for that scope.
				populateSearchQueryShortDescriptionComboBox(TextEditorQueryType.FILTER);
			}
		});
		makeFilterAvailableForAllUsersButton_ = makeJRadioButton();
		makeFilterAvailableForAllUsersButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers"));
		userButtonGroup.add(makeFilterAvailableForAllUsersButton_);
		makeFilterAvailableForAllUsersButton_.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				populateSearchQueryShortDescriptionComboBox(TextEditorQueryType.FILTER);
			}
		});
		// Selecting a button directly does not fire its action listener, so the combo box is not
		// refilled at this point.
		makeFilterAvailableForCurrentUserOnlyButton_.setSelected(true);

		makeFilterAvailableForAllFilesCheckBox_ = makeJCheckBox();
		makeFilterAvailableForAllFilesCheckBox_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
		makeFilterAvailableForAllFilesCheckBox_.setSelected(true);

		saveFilterQuerySaveButton_ = makeJButton();
		saveFilterQuerySaveButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
		saveFilterQuerySaveButton_.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
		// Save starts disabled and is enabled only by typing into the short description.
		saveFilterQuerySaveButton_.setEnabled(false);
		saveFilterQuerySaveButton_.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				saveSearchQuery(TextEditorQueryType.FILTER);
			}
		});

		final JButton closeButton = makeJButton();
		closeButton.setText(localizeMessage("fileViewer.saveSearchQueryFrame.closeButton"));
		closeButton.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.closeButton.mnemonic"));
		closeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				saveFilterQueryFrame_.setVisible(false);
				filterFrame_.setVisible(true);
				filterFrameFindTextField_.requestFocus();
			}
		});
		closeButton.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent focusEvent) {
				// When focus leaves Close, it moves back to the short description, which keeps
				// tabbing inside this dialog.
				saveFilterQueryShortDescriptionComboBox_.requestFocus();
			}
		});

		Dimension l1 = shortDescriptionLabel.getPreferredSize();
		Dimension l2 = longDescriptionLabel.getPreferredSize();
		Dimension l3 = sourceDescriptionLabel.getPreferredSize();
		Dimension l4 = resolutionDescriptionLabel.getPreferredSize();
		// All four labels get the widest and tallest label size, so the fields that follow them
		// line up in one column.
		int l5Width = Math.max(Math.max(l1.width, l2.width), Math.max(l3.width, l4.width));
		int l5Height = Math.max(Math.max(l1.height, l2.height), Math.max(l3.height, l4.height));
		Dimension l5 = new Dimension(l5Width, l5Height);
		LayoutHelper.setAllSizes(shortDescriptionLabel, l5);
		LayoutHelper.setAllSizes(longDescriptionLabel, l5);
		LayoutHelper.setAllSizes(sourceDescriptionLabel, l5);
		LayoutHelper.setAllSizes(resolutionDescriptionLabel, l5);

		Dimension d1 = saveFilterQuerySaveButton_.getPreferredSize();
		Dimension d2 = closeButton.getPreferredSize();
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(saveFilterQuerySaveButton_, d3);
		LayoutHelper.setAllSizes(closeButton, d3);

		// The combo box and the text fields use the button height, so each row is as tall as the
		// buttons. A width of 2000 lets them take up the spare space.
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

		// LAYOUT
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
		// The outer X axis holds a single column. The struts and glue around it add the margins.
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
		boxBuilder.add(saveFilterQueryShortDescriptionComboBox_);
		boxBuilder.addStrut(5);
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(longDescriptionLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(saveFilterQueryLongDescriptionTextField_);
		boxBuilder.addStrut(5);
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(sourceDescriptionLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(saveFilterQuerySourceDescriptionTextField_);
		boxBuilder.addStrut(5);
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(resolutionDescriptionLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(saveFilterQueryResolutionDescriptionTextField_);
		boxBuilder.addStrut(5);
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(makeFilterAvailableForCurrentUserOnlyButton_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(makeFilterAvailableForAllUsersButton_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(makeFilterAvailableForAllFilesCheckBox_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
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
	 * Form a dialog to support the display of the GoToLine dialog.
	 */
	void makeGoToFrame() {

		goToFrame_ = makeJDialog();
		goToFrame_.setSize(320, 120);
		goToFrame_.setTitle(localizeMessage("fileViewer.goToFrame.title"));
		goToFrame_.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent windowEvent) {
				// Closing the window counts as cancelling, so it restores the commands the same
				// way the Cancel button does.
				setBaselineEnabledWorkbenchCommands(true);
			}
		});

		goToLineLabel_ = makeJLabel();
		// The label text takes the same 1 and 100 bounds as the spinner model below, so changing
		// one range means changing the other to keep the message accurate.
		String[] resourceArguments = { LocalizationHelper.format(1), LocalizationHelper.format(100) };
		goToLineLabel_.setText(localizeMessage("fileViewer.goToFrame.goToLine", resourceArguments));
		goToLineSpinner_ = makeJSpinner();
		goToLineLabel_.setLabelFor(goToLineSpinner_);
		// Initial value 1, minimum 1, maximum 100, step 1. This stops the spinner from ever
		// producing a line below 1.
		goToLineSpinnerModel_ = new SpinnerNumberModel( 1, 1, 100, 1);
		goToLineSpinner_.setModel(goToLineSpinnerModel_);

		final JButton okButton = makeJButton();
		okButton.setText(localizeMessage("fileViewer.goToFrame.okButton"));
		okButton.setMnemonic(localizeMnemonic("fileViewer.goToFrame.okButton.mnemonic"));
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {

				// The dialog is hidden before jumping, so the selection takes place in the editor
				// rather than behind an open dialog.
				goToFrame_.setVisible(false);
				Number number = goToLineSpinnerModel_.getNumber();
				if (null != number) {
					// The spinner shows 1-based line numbers, while goToLine_ holds a 0-based
					// index. For example, entering 5 stores 4.
					goToLine_ = number.intValue() - 1;
				} else {
					// -1 is the same value the field starts with, and it marks that no target line
					// is set.
					goToLine_ = -1;
				}
				selectGoToLine();
				// Workbench commands are enabled again on every exit path (OK, Cancel and window
				// close), so they cannot stay disabled after the dialog goes away.
				setBaselineEnabledWorkbenchCommands(true);
			}
		});

		JButton cancelButton = makeJButton();
		cancelButton.setText(localizeMessage("fileViewer.goToFrame.cancelButton"));
		cancelButton.setMnemonic(localizeMnemonic("fileViewer.goToFrame.cancelButton.mnemonic"));
		cancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				goToFrame_.setVisible(false);
				setBaselineEnabledWorkbenchCommands(true);
			}
		});

		// Only the height is taken from the spinner's preferred size. The width is fixed, so the
		// spinner stretches between 100 and 1000 pixels in the row.
		Dimension d = goToLineSpinner_.getPreferredSize();
		goToLineSpinner_.setMinimumSize(new Dimension(100, d.height));
		goToLineSpinner_.setSize(new Dimension(1000, d.height));
		goToLineSpinner_.setPreferredSize(new Dimension(1000, d.height));
		goToLineSpinner_.setMaximumSize(new Dimension(1000, d.height));

		Dimension d1 = okButton.getPreferredSize();
		Dimension d2 = cancelButton.getPreferredSize();
		// Both buttons get the larger width and height of the two, so they appear the same size.
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(okButton, d3);
		LayoutHelper.setAllSizes(cancelButton, d3);

		// LAYOUT
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(goToLineLabel_);
		boxBuilder.addStrut(5);
		boxBuilder.add(goToLineSpinner_);
		boxBuilder.addStrut(7);
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addGlue();
		boxBuilder.add(okButton);
		boxBuilder.addStrut(10);
		boxBuilder.add(cancelButton);
		boxBuilder.addStrut(10);
		boxBuilder.endAxis();
		boxBuilder.addStrut(7);

		boxBuilder.addGlue();
		goToFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
	}

	/**
	 * Update the display of the gutter on the vertical edge of the text
	 * display.
	 */
	void updateGutterDisplay() {

		// Does nothing until an editor pane exists, so the gutter is never sized against a missing
		// document.
		if (null != fileEditorPane_) {
			// The gutter range runs from 0 to the line count, so each line of the document gets
			// one gutter index.
			int size = getLineCount();
			// Each bound is set only when it differs, which skips a redundant update when the line
			// count has not changed.
			if (verticalGutter_.getMaximumGutterIndex() != size) {
				verticalGutter_.setMaximumGutterIndex(size);
			}
			if (verticalGutter_.getMinimumGutterIndex() != 0) {
				verticalGutter_.setMinimumGutterIndex(0);
			}
			// An empty marker list is passed, so this call never contributes markers of its own.
			List<GutterMarker> markers = new ArrayList<GutterMarker>();
			verticalGutter_.addMarkers(markers);
			// The Thread is never started; it only serves as a Runnable, so run executes on the
			// event dispatch thread through invokeLater.
			Thread thread = new Thread() {

				@Override
				public void run() {
					verticalGutter_.invalidate();
					verticalGutter_.repaint();
				}
			};
			// Deferring the repaint lets it run after the bound changes above have been applied,
			// and keeps painting on the event dispatch thread.
			SwingUtilities.invokeLater(thread);
		}
	}

	/**
	 * Return the total number of lines in this document.
	 *
	 * @return	The total number of lines in the current document.
	 */
	private int getLineCount() {

		// With no editor pane the count is 0, which gives the gutter an empty range.
		int result = 0;
		if (null != fileEditorPane_) {
			Document document = fileEditorPane_.getDocument();
			Element defaultRootElement = document.getDefaultRootElement();
			// Each child of the default root element is one paragraph, which in plain text is one
			// line. An empty document still has one element, so the count is 1 rather than 0.
			result = defaultRootElement.getElementCount();
		}
		return result;
	}
}
