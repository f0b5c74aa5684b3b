package com.zaldetra.install.product.base.workbench.editor.shared;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.math.interval.NumericInterval;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public class TextEditorPage extends EditorPage {
	
	/*
	 * Content
	 */
	
	String text_;
	
	String filteredText_;
	
	JFileChooser saveAsFileChooser_;
	


	/*
	 * Components
	 */
	
	JEditorPane fileEditorPane_;
	
	String encoding_;
	
	byte[] bom_;
	
	List<NumericInterval<Integer>> findMatches_;
	
	int lastCaret_;
	
	TextMatcher findTextMatcher_;
	
	
	/*
	 * Convenience components
	 */
	
	// Inner Scroll Pane convenience component
	JScrollPane scrollPaneInner_;	
	

	/*
	 * Zoom
	 */

	/*
	 * Zoom Custom Frame
	 */
	
	JDialog customZoomFrame_;
	
	JSpinner customZoomSpinner_;
	
	SpinnerNumberModel customZoomSpinnerModel_;
	
	/*
	 * Create the zoom by percentage dialog.
	 */
	void makeCustomZoomFrame() {
		
		customZoomFrame_ = makeJDialog();
		customZoomFrame_.setSize(300, 120);
		customZoomFrame_.setTitle(localizeMessage("zoomControl.zoomCustomFrame.title"));
		
		JLabel percentageZoomLabel = makeJLabel();
		percentageZoomLabel.setText(localizeMessage("zoomControl.zoomCustomFrame.percentageZoom"));
		
		customZoomSpinner_ = makeJSpinner();
		percentageZoomLabel.setLabelFor(customZoomSpinner_);
		
		// The spinner starts at the current zoom as a whole percent, for example a factor 1.25
		// gives 125. The minimum of 10 matches the 0.1 floor checked on OK.
		customZoomSpinnerModel_ = new SpinnerNumberModel((int)(getZoomFactor()*100), 10, Integer.MAX_VALUE, 1);
		customZoomSpinner_.setModel(customZoomSpinnerModel_);
		JSpinner.NumberEditor customZoomSpinnerEditor = new JSpinner.NumberEditor(customZoomSpinner_);
		customZoomSpinnerEditor.setLocale(LocalizationHelper.getLocale());
		customZoomSpinner_.setEditor(customZoomSpinnerEditor);
		
		// Add a listener to react to mouse wheel events and increment/decrement the value
		// when they happen.  This has to operate on the embedded JFormattedTextField.
		JFormattedTextField formattedTextField = customZoomSpinnerEditor.getTextField();
		formattedTextField.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent event) {
				// Step the value by the wheel rotation, taking into account
				// the min and max for the value.
				int value = (Integer)customZoomSpinnerModel_.getValue() - event.getWheelRotation();
				value = Math.max(value, (Integer)customZoomSpinnerModel_.getMinimum());
				value = Math.min(value, (Integer)customZoomSpinnerModel_.getMaximum());
				customZoomSpinnerModel_.setValue(value);
			}
		});
		
		// Listener on frame
		customZoomFrame_.addMouseWheelListener(new MouseWheelListener() {
			@Override
			public void mouseWheelMoved(MouseWheelEvent event) {
				// Step the value by the wheel rotation, taking into account
				// the min and max for the value.
				int value = (Integer)customZoomSpinnerModel_.getValue() - event.getWheelRotation();
				value = Math.max(value, (Integer)customZoomSpinnerModel_.getMinimum());
				value = Math.min(value, (Integer)customZoomSpinnerModel_.getMaximum());
				customZoomSpinnerModel_.setValue(value);
			}
		});
		
		
		JButton okButton = makeJButton();
		okButton.setText(localizeMessage("zoomControl.zoomCustomFrame.okButton"));
		okButton.setMnemonic(localizeMnemonic("zoomControl.zoomCustomFrame.okButton.mnemonic"));
		okButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent actionEvent) {
				// The dialog is hidden before the zoom is applied, so it is no longer showing
				// while the editor rescales.
				customZoomFrame_.setVisible(false);
				Number number = customZoomSpinnerModel_.getNumber();
				if (number != null) {
					double zoom = number.doubleValue()/100D;
					// The spinner minimum of 10 gives a factor of exactly 0.1, which this strict
					// test rejects, so a 10 percent zoom is never applied.
					if (zoom > 0.1) {
						setZoomFactor(zoom);
					}
				}
            }			
		});
		
		JButton cancelButton = makeJButton();
		cancelButton.setText(localizeMessage("zoomControl.zoomCustomFrame.cancelButton"));
		cancelButton.setMnemonic(localizeMnemonic("zoomControl.zoomCustomFrame.cancelButton.mnemonic"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent actionEvent) {
				customZoomFrame_.setVisible(false);
				// No other action is taken.
            }			
		});
		
		// Adjust OK and Cancel for similarity
		Dimension d1 = okButton.getPreferredSize();
		Dimension d2 = cancelButton.getPreferredSize();
		// OK and Cancel receive the larger width and height of the two so they render at the same
		// size in every locale.
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(okButton, d3);
		LayoutHelper.setAllSizes(cancelButton, d3);	
		
		// Set minimum size (preserving preferred size) to be able to
		// make size as small as possible if expanded
		Dimension d = customZoomSpinner_.getPreferredSize();
		// A minimum width of 100 lets the box layout shrink the spinner, while the 1000 preferred
		// and maximum widths let it take the spare row width.
		customZoomSpinner_.setMinimumSize(new Dimension(100, d.height));
		// Large fixed size when in the box layout that is applied
		// next (use preferred size), though "glue" should control in the end.
		customZoomSpinner_.setSize(new Dimension(1000, d.height));
		customZoomSpinner_.setPreferredSize(new Dimension(1000, d.height));
		customZoomSpinner_.setMaximumSize(new Dimension(1000, d.height));
		
		// Arrange components in custom zoom frame
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		boxBuilder.addStrut(10); // 10 above label and spinner
		boxBuilder.startAxis(BoxLayout.X_AXIS); // type of layout items used for next hierarchical level		
		boxBuilder.addStrut(7); // 7 fill just to left of components
		boxBuilder.add(percentageZoomLabel);
		boxBuilder.addStrut(5); // 5 width after label
		boxBuilder.add(customZoomSpinner_);
		boxBuilder.addStrut(7); // 7 width after spinner
		boxBuilder.addGlue(); // push to left
		boxBuilder.endAxis(); // restore prior layout level type
		boxBuilder.addStrut(10); // 10 above buttons
		boxBuilder.startAxis(BoxLayout.X_AXIS); // type of layout items used for next hierarchical level
		boxBuilder.addGlue(); // push to right
		boxBuilder.add(okButton);
		boxBuilder.addStrut(10); // 10 width after OK button
		boxBuilder.add(cancelButton);
		boxBuilder.addStrut(10); // 10 width just to right of last components
		boxBuilder.endAxis(); // restore prior layout level type
		boxBuilder.addStrut(7); // 7 space below components
		boxBuilder.addGlue(); // push all components to top
		
		customZoomFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
		
	}
	

	/*
	 * Save As
	 */

	/*
	 * Save As Frame
	 */
	
	JDialog saveAsFrame_;
	
	JTextField saveAsFileNameTextField_;
	
	JCheckBox saveAsFrameFilteredResultsCheckBox_;
	
	JButton saveAsFrameOKButton_;
	
	/*
	 * Create the save as dialog.
	 */
	void makeSaveAsFrame() {
		saveAsFrame_ = makeJDialog();
		saveAsFrame_.setSize(525, 190);
		saveAsFrame_.setTitle(localizeMessage("fileViewer.saveAsFrame.title"));
		saveAsFrame_.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
				// Closing the window with the title bar must restore the workbench commands just
				// as Cancel does; otherwise they would stay in their reduced state.
				setBaselineEnabledWorkbenchCommands(true);
			}
		});
		
		JLabel fileNameLabel = makeJLabel();
		fileNameLabel.setText(localizeMessage("fileViewer.saveAsFrame.fileName"));
		
		saveAsFileNameTextField_ = makeJTextField();
		fileNameLabel.setLabelFor(saveAsFileNameTextField_);
		
		JButton browseButton = makeJButton();
		browseButton.setText(localizeMessage("fileViewer.saveAsFrame.browseButton"));
		browseButton.setMnemonic(localizeMnemonic("fileViewer.saveAsFrame.browseButton.mnemonic"));
		
		saveAsFrameFilteredResultsCheckBox_ = makeJCheckBox();
		saveAsFrameFilteredResultsCheckBox_.setText(localizeMessage("fileViewer.saveAsFrame.filteredResults.message"));
		
		saveAsFrameOKButton_ = makeJButton();
		saveAsFrameOKButton_.setText(localizeMessage("fileViewer.saveAsFrame.okButton"));
		saveAsFrameOKButton_.setMnemonic(localizeMnemonic("fileViewer.saveAsFrame.okButton.mnemonic"));
		// OK starts disabled because the file name field is empty when the dialog is first built.
		saveAsFrameOKButton_.setEnabled(false);
		saveAsFrameOKButton_.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					saveAsFrameOKButton();
				}			
			});
		
		JButton cancelButton = makeJButton();
		cancelButton.setText(localizeMessage("fileViewer.saveAsFrame.cancelButton"));
		cancelButton.setMnemonic(localizeMnemonic("fileViewer.saveAsFrame.cancelButton.mnemonic"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent actionEvent) {
				saveAsFrame_.setVisible(false);
				setBaselineEnabledWorkbenchCommands(true);
            }			
		});
		
		saveAsFileNameTextField_.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent keyEvent) {
				
				// OK is enabled only for a non-blank path that is not an existing directory. Paths
				// that do not exist yet are accepted, because they are new files.
				String text = saveAsFileNameTextField_.getText().trim();
				if (text.length() == 0) {
					// Disable OK button
					saveAsFrameOKButton_.setEnabled(false);
				} else {
					// Validate non-blank file
					File file = new File(text);
					if (file.isDirectory()) {
						saveAsFrameOKButton_.setEnabled(false);
					} else {
						saveAsFrameOKButton_.setEnabled(true);
					}
				}
				
				// Add tooltip for the text (helpful with long paths)
				String toolTipText = saveAsFileNameTextField_.getText();
				// A blank text clears the tooltip instead of showing an empty one.
				if (toolTipText != null && toolTipText.trim().length() == 0) {
					toolTipText = null;
				}
				saveAsFileNameTextField_.setToolTipText(toolTipText);	
			}			
		});
		browseButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent actionEvent) {
				saveAsFrameBrowseButton();
            }			
		});
		
		// Set minimum size (preserving preferred size) to be able to
		// make size as small as possible if expanded
		Dimension d = saveAsFileNameTextField_.getPreferredSize();
		saveAsFileNameTextField_.setMinimumSize(new Dimension(100, d.height));
		// Large fixed size when in the box layout that is applied
		// next (use preferred size), though "glue" should control in the end.
		saveAsFileNameTextField_.setSize(new Dimension(1000, d.height));
		saveAsFileNameTextField_.setPreferredSize(new Dimension(1000, d.height));
		saveAsFileNameTextField_.setMaximumSize(new Dimension(1000, d.height));
		
		// Adjust buttons for similarity
		Dimension d1 = browseButton.getPreferredSize();
		Dimension d2 = saveAsFrameOKButton_.getPreferredSize();
		Dimension d3 = cancelButton.getPreferredSize();
		int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
		int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
		Dimension d4 = new Dimension(d4Width, d4Height);
		LayoutHelper.setAllSizes(browseButton, d4);
		LayoutHelper.setAllSizes(saveAsFrameOKButton_, d4);
		LayoutHelper.setAllSizes(cancelButton, d4);
		
		// Arrange components in save as frame
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		boxBuilder.addStrut(10); // 10 above label, text field and button		
		boxBuilder.startAxis(BoxLayout.X_AXIS); // type of layout items used for next hierarchical level	
		boxBuilder.addStrut(7); // 7 fill just to left of components
		boxBuilder.add(fileNameLabel);
		boxBuilder.addStrut(5); // 5 width after label
		boxBuilder.add(saveAsFileNameTextField_);
		boxBuilder.addStrut(7); // 7 width after text field
		boxBuilder.add(browseButton);
		boxBuilder.addStrut(10); // 10 width after button
		boxBuilder.addGlue(); // push to left
		boxBuilder.endAxis(); // restore prior layout level type		
		boxBuilder.addStrut(10); // 10 above check box and buttons		
		boxBuilder.startAxis(BoxLayout.X_AXIS); // type of layout items used for next hierarchical level
		boxBuilder.addStrut(7); // 7 fill just to left of components
		boxBuilder.add(saveAsFrameFilteredResultsCheckBox_);
		boxBuilder.addGlue(); // push buttons to right		
		boxBuilder.add(saveAsFrameOKButton_);
		boxBuilder.addStrut(10); // 10 width after OK button
		boxBuilder.add(cancelButton);
		boxBuilder.addStrut(10); // 10 width just to right of last components
		boxBuilder.endAxis(); // restore prior layout level type
		boxBuilder.addStrut(7); // space below components
		boxBuilder.addGlue(); // push all components to top
		
		saveAsFrame_.getContentPane().add(boxBuilder.getTopLevelBox());		
	}
	
	/*
	 * Action to take when OK button is pressed on save as frame.
	 */
	void saveAsFrameOKButton() {

		boolean useFiltered = false;
		if (saveAsFrameFilteredResultsCheckBox_.isVisible()) {
			useFiltered = saveAsFrameFilteredResultsCheckBox_.isSelected();
		}
		
		saveAsFrame_.setVisible(false);
		boolean save = true;
		// The untrimmed field text is used here, although enabling OK checked the trimmed text.
		File file = new File(saveAsFileNameTextField_.getText());
		if (file.exists()) {
			// Prompt for overwrite
			String title = localizeMessage("fileViewer.overwriteFileConfirmation.title");
			String[] resourceArguments = {file.getAbsolutePath()};
			String message = localizeMessage("fileViewer.overwriteFileConfirmation.message", resourceArguments);
			int option = SwingHelper.showConfirmDialog(saveAsFrame_, message, title,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
			// Only an explicit No cancels the save; closing the confirmation any other way still
			// overwrites the file.
			if (option == JOptionPane.NO_OPTION) {
				save = false;
			}
		}
		if (save) {
			// Save the document to the file
			try {

				byte[] bytes;
				boolean bomAppendingRequired = false;
				// The filtered text is used only when the check box is both visible and selected;
				// a hidden check box always falls back to the full text_.
				if (useFiltered) {
					bytes = filteredText_.getBytes(encoding_);
				} else {
					bytes = text_.getBytes(encoding_);
				}
				// A null or empty bom_ means nothing is ever prepended. Otherwise the BOM is
				// written only when the encoded text does not already begin with it, so the file
				// never holds two BOMs.
				if (bom_ != null && bom_.length > 0) {
					// If the current bytes do not start with the BOM, it
					// is written ahead of them.
					if (bom_.length > bytes.length) {
						bomAppendingRequired = true; // shorter than BOM
					}
					// When the bytes are shorter than the BOM the flag is already true, so this
					// loop never indexes past the end of bytes; keep that guard before the loop.
					for (int i = 0; bomAppendingRequired == false && i < bom_.length; i++) {
						if (bytes[i] != bom_[i]) {
							bomAppendingRequired = true;
						}
					}
				}
				
				FileOutputStream fileOutputStream = null;
				try {
					// FileOutputStream truncates an existing file, so the overwrite prompt above
					// is the only guard against losing its contents.
					fileOutputStream = new FileOutputStream(file);
					if (bomAppendingRequired) {
						fileOutputStream.write(bom_);
					}
					fileOutputStream.write(bytes);
				} finally {
					if (fileOutputStream != null) {
						try {
							// A failure on close is swallowed, so the user sees an error only for
							// failures while opening or writing.
							fileOutputStream.close();
						} catch (Throwable t) {
							// Ignore exception
						}
					}
				}
			} catch (IOException ioe) {
				// Report the failure
				String title = localizeMessage("fileViewer.saveAsFrame.saveFailed.title");
				String[] resourceArguments = {file.getAbsolutePath()};
				String message = localizeMessage("fileViewer.saveAsFrame.saveFailed.message", resourceArguments);
				SwingHelper.showMessageDialog(saveAsFrame_,
						message,
						title,
						JOptionPane.ERROR_MESSAGE);
			}
			// Restore the workbench commands
			setBaselineEnabledWorkbenchCommands(true);
		} else {
			// When overwrite is declined, the dialog is shown again so the user can choose another
			// name; the workbench commands stay as they are.
			saveAsFrame_.setVisible(true);
		}
	}

	/*
	 * Action to take when Browse button is pressed on save as frame.
	 */	
	void saveAsFrameBrowseButton() {

		// The chooser is created once and reused, so later opens start from the directory chosen
		// last time.
		if (saveAsFileChooser_ == null) {
			saveAsFileChooser_ = makeJFileChooser();
		}
		if (saveAsFileNameTextField_ != null) {
			File file = new File(saveAsFileNameTextField_.getText());
			if (file.isDirectory()) {
				saveAsFileChooser_.setCurrentDirectory(file);
			} else {
				// For a file path, or one that does not exist, browsing starts in its parent
				// folder; a bare name with no parent keeps the chooser's current directory.
				File directory = file.getParentFile();
				if (directory != null) {
					saveAsFileChooser_.setCurrentDirectory(directory);
				}
			}
		}
		// Directories stay selectable so the user can navigate; choosing a directory leaves OK
		// disabled below.
		saveAsFileChooser_.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		saveAsFileChooser_.setDialogTitle(localizeMessage("fileViewer.saveAsFrame.fileDialogBrowse.title"));
		// The save dialog is hidden while the modal chooser is open and shown again whatever the
		// outcome.
		saveAsFrame_.setVisible(false);
		int option = saveAsFileChooser_.showOpenDialog(null); // modal
		saveAsFrame_.setVisible(true);
		if (option == JFileChooser.APPROVE_OPTION) {
			File file = saveAsFileChooser_.getSelectedFile();
			if (file != null) {
				String filename = file.getAbsolutePath();
				if (saveAsFileNameTextField_ != null) {
					saveAsFileNameTextField_.setText(filename);
					// Add tooltip for the text (helpful with long paths)
					String toolTipText = filename;
					if (toolTipText != null && toolTipText.trim().length() == 0) {
						toolTipText = null;
					}
					saveAsFileNameTextField_.setToolTipText(toolTipText);	
				}
				if (file.isDirectory()) {
					saveAsFrameOKButton_.setEnabled(false);
				} else {
					saveAsFrameOKButton_.setEnabled(true);
				}
			}
		}	
	}	
	

	/*
	 * Find/Find and Replace
	 */
	
	/*
	 * Find Frame
	 */
	
	JDialog findFrame_;
	
	/*
	 * Highlight finds, scrolling to the position of interest.
	 * A current index of -1 scrolls to the first find without selecting it.
	 */
	void highlightFinds(int currentIndex) {

		if (findMatches_ != null && !findMatches_.isEmpty()) {
			
			// Make selected item colored differently from the other finds.
			Highlighter.HighlightPainter painterDefault = DefaultHighlighter.DefaultPainter;
			Highlighter.HighlightPainter painterSelected = new DefaultHighlighter.DefaultHighlightPainter(new Color(212, 235, 121));
			
			Highlighter highlighter = fileEditorPane_.getHighlighter();
			// All previous highlights are cleared first so that matches from an earlier search do
			// not linger.
			highlighter.removeAllHighlights();
			
			int i = 0;
			for (NumericInterval<Integer> view : findMatches_) {
				try {
					// Put highlights on all but the current selection
					// which is highlighted in a different manner by moving
					// the caret and scrolling the view to it.
					if (i != currentIndex && (i != 0 || currentIndex != -1)) {
						highlighter.addHighlight(
							view.getStart(),
							view.getEnd(),
							painterDefault);
					} else {
						/*
						 * Select the current find and temporarily adjust
						 * the selection color while doing so.
						 */
						if (i == currentIndex) {
							highlighter.addHighlight(
								view.getStart(),
								view.getEnd(),
								painterSelected);
							Color colorSelectionBakup = fileEditorPane_.getSelectionColor();
							fileEditorPane_.setSelectionColor(new Color(212, 235, 121));
							fileEditorPane_.setSelectionStart(view.getStart());
							fileEditorPane_.setSelectionEnd(view.getEnd());
							// lastCaret_ records the end of the selected match; with currentIndex
							// -1 it is left unchanged.
							lastCaret_ = view.getEnd();
							fileEditorPane_.setSelectionColor(colorSelectionBakup);
						} else {
							highlighter.addHighlight(
								view.getStart(),
								view.getEnd(),
								painterDefault);
						}
						// Scroll regardless of whether selection is adjusted.
						scrollToMiddle(
							fileEditorPane_,
							scrollPaneInner_,
							view.getStart(),
							view.getEnd());
					}
				} catch(BadLocationException ble) {
					// Should not occur
				}
				i++;
			}
		} else {
			// Cannot find text
			Highlighter highlighter = fileEditorPane_.getHighlighter();
			highlighter.removeAllHighlights();
			// Present an information dialog
			String[] resourceArguments = {findTextMatcher_.getMatch()};       
			String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
			message = wrapInHTMLTable(message, 300);
			SwingHelper.showMessageDialog(findFrame_,
					message,
					getTitle(),
					JOptionPane.INFORMATION_MESSAGE);				
		}
	
		// Keep the caret visible
		fileEditorPane_.getCaret().setVisible(true);
	}
}
