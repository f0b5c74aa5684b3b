/*
 * Shows a text file from the page's content resource in a read-only styled editor pane, with Save
 * As, Find, Filter, Go To line and zoom offered through lazily built dialogs and status-bar
 * controls. reload decodes the bytes into text_, and setFileEditorPaneText rebuilds the document
 * from filteredText_, which is either text_ itself or the lines that filter kept. Find results are
 * offset intervals in findMatches_; findNext walks them with findIndex_ and lastCaret_, and
 * highlightFinds paints them. Queries are saved to, loaded from and deleted in the local or global
 * preferences registry as text that TextMatcher writes and TextMatcherParser reads back.
 * getSwingPanel must run before the editor methods.
 */
package com.zaldetra.install.product.base.workbench.editor.shared;

import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.Workbench;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.StandardColorPalette;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.ui.swing.ArrowIcon;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.CloseIcon;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.PaintBoxIcon;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.ui.swing.gutter.Gutter;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.painter.GutterMarkerRectanglePainter;
import com.zaldetra.install.ui.swing.margin.LineNumberMargin;
import com.zaldetra.install.ui.swing.statusbar.StatusBar;
import com.zaldetra.install.utility.CloneHelper;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.math.interval.NumericInterval;
import com.zaldetra.install.utility.preferences.PreferencesRegistry;
import com.zaldetra.install.utility.preferences.PreferencesRegistryHelper;
import com.zaldetra.install.utility.search.SearchData;
import com.zaldetra.install.utility.search.SearchDetail.SearchDetailType;
import com.zaldetra.install.utility.search.SearchDetail;
import com.zaldetra.install.utility.search.SearchDetailMessage;
import com.zaldetra.install.utility.search.SearchFilePattern;
import com.zaldetra.install.utility.search.SearchQuery;
import com.zaldetra.install.utility.search.SearchQueryBundle;
import com.zaldetra.install.utility.text.StringResolver;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.IconView;
import javax.swing.text.JTextComponent;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * A very simple editor for text files. Not meant to replace Notepad or vi or
 * anything like that. Just meant for quick and dirty viewing.
 */
public class TextEditorPage extends EditorPage
{

	/*
	 * Content
	 */
	
	String text_;

   // Used to hold the most recently seen highlighted files text.
   String filteredText_;

	/**
	 * Created on the first Browse click and kept, so a later Browse reuses the same chooser with
	 * its last directory.
	 */
	JFileChooser saveAsFileChooser_;

	/*
	 * Components
	 */
	
	JEditorPane fileEditorPane_;

	/**
	 * Charset name set by reload: the one a byte order mark names, otherwise the platform default.
	 * Save As encodes with it as well, so the text is written in the charset it was read with.
	 */
	String encoding_;

	/**
	 * Byte order mark bytes that reload cut off the content, or null when there were none; Save As
	 * writes them back ahead of the text.
	 */
	byte[] bom_;

   // Stores match indices into the content of the page. Not a map since regular expression matches
   // can overlap.
   List<NumericInterval<Integer>> findMatches_;

	/**
	 * Caret offset right after the last find selection. When findNext sees a different caret
	 * offset, the user has moved the caret, and the search is repositioned from there.
	 */
	int lastCaret_;

	/**
	 * Query of the last Find or reset Find Next; findNext compares the dialog's current text and
	 * options against it to decide whether to search again.
	 */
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

	/**
	 * Spinner holding the zoom as a whole percentage, e.g. 150 for a factor of 1.5.
	 */
	JSpinner customZoomSpinner_;

	/**
	 * Number model behind customZoomSpinner_; the wheel listeners, the OK button and zoomCustom
	 * read and write it directly.
	 */
	SpinnerNumberModel customZoomSpinnerModel_;

	/*
	 * Create the zoom by percentage dialog.
	 */
	void makeCustomZoomFrame() {
		
		// Builds the dialog once; zoomCustom calls this only while customZoomFrame_ is null and
		// resets the spinner value on every show.
		customZoomFrame_ = makeJDialog();
		customZoomFrame_.setSize(300, 120);
		customZoomFrame_.setTitle(localizeMessage("zoomControl.zoomCustomFrame.title"));
		
		JLabel percentageZoomLabel = makeJLabel();
		percentageZoomLabel.setText(localizeMessage("zoomControl.zoomCustomFrame.percentageZoom"));
		
		customZoomSpinner_ = makeJSpinner();
		percentageZoomLabel.setLabelFor(customZoomSpinner_);
		
		// Starts at the current zoom in percent, truncated by the int cast: a factor of 1.25 gives
		// 125, and 0.333 gives 33. The range is 10 to Integer.MAX_VALUE, in steps of 1.
		customZoomSpinnerModel_ = new SpinnerNumberModel((int)(getZoomFactor()*100), 10, Integer.MAX_VALUE, 1);
		customZoomSpinner_.setModel(customZoomSpinnerModel_);
		// The editor is given the application's localization locale rather than the default one,
		// and is installed before the wheel listener is attached to its text field.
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
				// Rolling the wheel away from the user gives a negative rotation, so subtracting
				// it steps the value up: 100 with rotation -1 gives 101. The two clamps keep the
				// result inside the model's bounds; e.g. 10 with rotation 1 would give 9 and is
				// held at 10.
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
				// Same stepping and clamping as the spinner's own wheel listener, so the wheel
				// works wherever the pointer is over the dialog.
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
				// The dialog is hidden first, then the spinner value is turned into a factor: 150
				// becomes 1.5. Only a factor above 0.1 is passed to setZoomFactor; a null number
				// leaves the zoom unchanged.
				customZoomFrame_.setVisible(false);
				Number number = customZoomSpinnerModel_.getNumber();
				if (number != null) {
					double zoom = number.doubleValue()/100D;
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
		// Both buttons get the larger of the two preferred widths and the larger of the two
		// heights, so they render at one size whatever the localized labels are.
		Dimension d2 = cancelButton.getPreferredSize();
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(okButton, d3);
		LayoutHelper.setAllSizes(cancelButton, d3);	
		
		// Set minimum size (preserving preferred size) to be able to
		// make size as small as possible if expanded
		Dimension d = customZoomSpinner_.getPreferredSize();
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
		// Built on the first Save As; later Save As commands show the same dialog again, keeping
		// the last typed name.
		saveAsFrame_ = makeJDialog();
		saveAsFrame_.setSize(525, 190);
		saveAsFrame_.setTitle(localizeMessage("fileViewer.saveAsFrame.title"));
		// Closing the window from its frame re-enables the baseline commands that showDialog
		// turned off, as the Cancel button does.
		saveAsFrame_.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent windowEvent) {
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
		// OK stays disabled until the key listener or Browse sees a name that is not blank and not
		// an existing directory.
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
				
				// Checked again on every key release: blank text, or a path that exists as a
				// directory, disables OK; anything else, including a path that does not exist yet,
				// enables it.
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
				// Whitespace-only text gets no tooltip rather than an empty one.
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

		// The filtered choice counts only while its check box is showing, which
		// handleStandardWorkbenchCommand allows only while a filter is applied; otherwise the full
		// text is saved.
		boolean useFiltered = false;
		if (saveAsFrameFilteredResultsCheckBox_.isVisible()) {
			useFiltered = saveAsFrameFilteredResultsCheckBox_.isSelected();
		}
		
		// The dialog is hidden before any prompt; if the user declines an overwrite, it is shown
		// again further down with the same name.
		saveAsFrame_.setVisible(false);
		boolean save = true;
		// The name is used as typed, without trimming, unlike the key listener's check.
		File file = new File(saveAsFileNameTextField_.getText());
		if (file.exists()) {
			// Prompt for overwrite
			String title = localizeMessage("fileViewer.overwriteFileConfirmation.title");
			String[] resourceArguments = {file.getAbsolutePath()};
			String message = localizeMessage("fileViewer.overwriteFileConfirmation.message", resourceArguments);
			int option = SwingHelper.showConfirmDialog(saveAsFrame_, message, title,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);
			// Only an explicit Yes overwrites the file; closing the confirmation any other way
			// cancels the save.
			if (option != JOptionPane.YES_OPTION) {
				save = false;
			}
		}
		if (save) {
			// Save the document to the file
			try {

				byte[] bytes;
				boolean bomAppendingRequired = false;
				// Encoded with encoding_, the charset the file was read with; the filtered text is
				// the kept lines of the same text, so it is encoded the same way.
				if (useFiltered) {
					bytes = filteredText_.getBytes(encoding_);
				} else {
					bytes = text_.getBytes(encoding_);
				}
				// Decides whether bom_ goes before the text. reload cut the mark off text_, so the
				// encoded bytes normally do not start with it and it is prepended; e.g. a UTF-8
				// file whose text is "A" encodes to one byte, shorter than the three-byte mark, so
				// the mark is written first.
				if (bom_ != null && bom_.length > 0) {
					// If the current bytes do not start with the BOM, it
					// is written ahead of them.
					if (bom_.length > bytes.length) {
						bomAppendingRequired = true; // shorter than BOM
					}
					// Compares byte by byte and stops at the first difference. Reached with a full
					// comparison only when bytes is at least as long as bom_, so bytes[i] stays in
					// range.
					for (int i = 0; bomAppendingRequired == false && i < bom_.length; i++) {
						if (bytes[i] != bom_[i]) {
							bomAppendingRequired = true;
						}
					}
				}
				
				// The stream is closed in finally even when a write fails; a failure on close is
				// swallowed, while failures to open or write reach the IOException handler below.
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(file);
					if (bomAppendingRequired) {
						fileOutputStream.write(bom_);
					}
					fileOutputStream.write(bytes);
				} finally {
					if (fileOutputStream != null) {
						try {
							fileOutputStream.close();
						} catch (Throwable t) {
							// Ignore exception
						}
					}
				}
			} catch (IOException ioe) {
				// Report the failure
				String title = localizeMessage("fileViewer.saveAsFrame.saveFailed.title");
				// Reports the failure against the absolute path. The Save As dialog stays hidden,
				// and the baseline commands are still restored after the message.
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
			// After a declined overwrite the dialog comes back with its name, and the baseline
			// commands stay off because it is open again.
			saveAsFrame_.setVisible(true);
		}
	}

	/*
	 * Action to take when Browse button is pressed on save as frame.
	 */	
	void saveAsFrameBrowseButton() {

		// The chooser opens in the typed path if it is a directory, otherwise in its parent; a
		// bare name with no parent leaves the chooser's previous directory.
		if (saveAsFileChooser_ == null) {
			saveAsFileChooser_ = makeJFileChooser();
		}
		if (saveAsFileNameTextField_ != null) {
			File file = new File(saveAsFileNameTextField_.getText());
			if (file.isDirectory()) {
				saveAsFileChooser_.setCurrentDirectory(file);
			} else {
				File directory = file.getParentFile();
				if (directory != null) {
					saveAsFileChooser_.setCurrentDirectory(directory);
				}
			}
		}
		// Directories can be picked, but picking one leaves OK disabled below until a file name is
		// entered.
		saveAsFileChooser_.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		saveAsFileChooser_.setDialogTitle(localizeMessage("fileViewer.saveAsFrame.fileDialogBrowse.title"));
		// The Save As dialog is hidden while the modal chooser is up and shown again whatever the
		// outcome.
		saveAsFrame_.setVisible(false);
		int option = saveAsFileChooser_.showOpenDialog(null); // modal
		saveAsFrame_.setVisible(true);
		if (option == JFileChooser.APPROVE_OPTION) {
			// Only an approved choice changes the text field, its tooltip and the OK state; a
			// cancelled chooser leaves them as they were.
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

		// Rebuilds every highlight from findMatches_: all old highlights are removed first, so
		// calling this again after a new search leaves no stale marks from the previous one.
		if (findMatches_ != null && !findMatches_.isEmpty()) {
			
			// Make selected item colored differently from the other finds.
			Highlighter.HighlightPainter painterDefault = DefaultHighlighter.DefaultPainter;
			// The current find is painted in its own colour, distinct from the default painter
			// used for every other match.
			Highlighter.HighlightPainter painterSelected = new DefaultHighlighter.DefaultHighlightPainter(new Color(212, 235, 121));
			
			Highlighter highlighter = fileEditorPane_.getHighlighter();
			highlighter.removeAllHighlights();
			
			int i = 0;
			for (NumericInterval<Integer> view : findMatches_) {
				// With currentIndex k of 0 or more, only item k takes the else branch; with -1
				// only item 0 does. E.g. three matches and currentIndex 1 paint items 0 and 2
				// plainly and select and scroll to item 1; with -1, item 0 is painted plainly but
				// still scrolled to.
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
							// The selection colour is swapped only around setting the selection
							// and then put back.
							Color colorSelectionBackup = fileEditorPane_.getSelectionColor();
							fileEditorPane_.setSelectionColor(new Color(212, 235, 121));
							// Setting the selection end moves the caret to the match end;
							// lastCaret_ records that same offset, so findNext can tell its own
							// caret moves from the user's.
							fileEditorPane_.setSelectionStart(view.getStart());
							fileEditorPane_.setSelectionEnd(view.getEnd());
							lastCaret_ = view.getEnd();
							fileEditorPane_.setSelectionColor(colorSelectionBackup);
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
			// With no matches the old highlights are still cleared before the message is shown.
			highlighter.removeAllHighlights();
			// Present an information dialog
			String[] resourceArguments = {findTextMatcher_.getMatch()};       
			// The message names the text of findTextMatcher_, the query just searched, wrapped to
			// a 300-pixel HTML table.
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

	/**
	 * enum TextEditorQueryType
	 * <p>
	 * Defines the types of search queries - either find or filter.
	 *
	 */
	private enum TextEditorQueryType {
		/**
		 * FIND selects the Find dialog's controls and FILTER the Filter dialog's wherever one
		 * method serves both, such as encodeMatch, decodeMatch and the saved-query methods.
		 */
		FIND, FILTER
	};

  /*
  ** Variables
  */

  private static final Color COLUMN_MATCH_FILL_COLOR = StandardColorPalette.MEDIUM_BLUE;

    /**
     * Marker strip beside the vertical scroll bar. getSwingPanel builds it on the scroll bar's
     * model, and findMatches fills it with one marker per match.
     */
    Gutter verticalGutter_;
    /**
     * Bar above the text naming the active find query. Its visibility is the flag findNext and
     * filter read to know whether a find is in effect.
     */
    TextMatcherBox findTextMatcherBox_;
    /**
     * Shows the match count of the last search in the Find dialog.
     */
    JLabel findMatchesLabel_;
    JTextField findFrameFindTextField_;
    JCheckBox findFrameRegexCheckBox_;
    JCheckBox findFrameCaseSensitiveCheckBox_;
    /**
     * Index into findMatches_ of the current find. findNext moves it, and may set it to -1 or to
     * findMatches_.size() just before stepping, so that the step lands on the first or last match.
     */
    int findIndex_;
    /**
     * Set by the direction radio buttons; true means Find Next steps toward earlier matches.
     */
    boolean findDirectionBackward_;
    /**
     * Mirrors the wrap check box. When true, Find Next jumps from the last match to the first, or
     * from the first to the last when going backward.
     */
    boolean wrapFind_;

   // ---------------------
   // Filter dialog related
   // ---------------------

   JDialog filterFrame_;

    /**
     * Bar naming the active filter; it is visible only while filteredText_ holds a filtered
     * result.
     */
    TextMatcherBox filterTextMatcherBox_;
    /**
     * Shows the number of lines kept by the last filter in the Filter dialog.
     */
    JLabel filterMatchesLabel_;

    /**
     * Runs the Find dialog's current query over fileText and returns the match intervals. Callers
     * pass filteredText_, the text the editor shows, so the intervals serve directly as document
     * offsets. The find bar is shown only when there is at least one match.
     */
    List<NumericInterval<Integer>> findMatches(String fileText) {
        TextMatcher textMatcher = encodeMatch(TextEditorQueryType.FIND);
        List<NumericInterval<Integer>> result = textMatcher.findMatches(fileText);

        // Visibility of the find bar follows whether this search found anything; findNext treats a
        // hidden bar as a changed query.
        if (result == null || result.size() == 0) {
            findTextMatcherBox_.setVisible(false);

        } else {
            findTextMatcherBox_.setTextMatcher(textMatcher);
            findTextMatcherBox_.setVisible(true);
        }

        // A final copy the gutter task below can capture.
        final List<NumericInterval<Integer>> result_ = result;

        // The gutter update is queued with invokeLater, so it runs on the event dispatch thread
        // after this method returns; the Thread object only serves as the Runnable and is never
        // started.
        Thread thread = new Thread() {

            public void run() {
                // The category is built anew with the same title and a level one above SEVERE each
                // time, and removeMarkersByCategory below is given it to clear the previous find's
                // markers before the new ones are added.
                GutterMarkerCategory category = new GutterMarkerCategory(
                        localizeMessage("fileViewer.findFrame.title"),
                        Level.SEVERE.intValue() + 1);

                GutterMarkerRectanglePainter gutterMarkerPainter = new GutterMarkerRectanglePainter();

                gutterMarkerPainter.setMarkerCompassDirection(SwingConstants.CENTER);
                gutterMarkerPainter.setStrokeColor(COLUMN_MATCH_FILL_COLOR);
                gutterMarkerPainter.setFillColor(COLUMN_MATCH_FILL_COLOR);

                category.setGutterMarkerPainter(gutterMarkerPainter);

                List<GutterMarker> markers = new ArrayList<GutterMarker>();

                if (result_ != null) {
                    for (NumericInterval<Integer> interval : result_) {
                        int start = interval.getStart();
                        int end = interval.getEnd();

                        // The gutter row is the document line of the match start, so a wrapped
                        // line counts as one row.
                        int index = getLineNumber(fileEditorPane_, start);

                        GutterMarker marker = new GutterMarker(category, index);
                        
                        String toolTipText = "";
                        try {
                            // The tooltip is the matched text read back from the document; a
                            // failed read leaves it empty, and empty or blank text ends as no
                            // tooltip.
                            toolTipText = fileEditorPane_.getDocument().getText(
                                    start, end - start);
                        } catch (Throwable t) {
                        }
                        if (toolTipText != null &&
                                toolTipText.trim().length() == 0) {
                            toolTipText = null;
                        }
                        
                        marker.setToolTipText(toolTipText);
                        markers.add(marker);
                    }
                }

                verticalGutter_.removeMarkersByCategory(category);
                verticalGutter_.addMarkers(markers);

                verticalGutter_.invalidate();
                verticalGutter_.repaint();
            }
        };

        SwingUtilities.invokeLater(thread);

        return result;
    }

    /**
     * Returns the 1-based document line that holds position. For example, a position on the
     * fourth line gives 4, whatever the zoom or word wrap.
     */
    int getLineNumber(JTextComponent component, int position) {
        // getElementIndex returns the 0-based index of the root child holding the offset, hence
        // the + 1.
        Element root = component.getDocument().getDefaultRootElement();
        int result = root.getElementIndex(position) + 1;

        return result;
    }

    void findNext() {
        // Moves to the next or previous find, or runs a fresh search if the query or its options
        // changed. When the user has moved the caret since the last find, findIndex_ is first
        // pointed just before (forward) or at (backward) the first match starting after the caret,
        // so the step below lands next to the caret.
        int dot = fileEditorPane_.getCaretPosition();

        if (lastCaret_ != dot && findMatches_ != null) {
            boolean done = false;

            // Trace with matches starting at 10, 30 and 50 and the caret moved to 20: i is 1, so
            // forward sets findIndex_ to 0 and the step selects the match at 30, while backward
            // sets 1 and the step selects the match at 10. If no match starts after the caret,
            // findIndex_ keeps its old value.
            for (int i = 0; !done && i < findMatches_.size(); i++) {
                if (findMatches_.get(i).getStart() > dot) {
                    if (findDirectionBackward_) {
                        findIndex_ = i;
                    } else {
                        findIndex_ = i - 1;
                    }
                    done = true;
                }
            }

            // Remembered so a repeated Find Next without a caret move skips this repositioning.
            lastCaret_ = dot;
        }

        String currentText = findFrameFindTextField_.getText();
        boolean regex = findFrameRegexCheckBox_.isSelected();
        boolean caseSensitive = findFrameCaseSensitiveCheckBox_.isSelected();

        // Any change in the text, the regex option or case sensitivity, or a find bar that was
        // closed or hidden by a search with no matches, counts as a new query. findTextMatcher_
        // starts empty and the bar starts hidden, so the first Find Next always searches.
        if (!EqualsHelper.nullableEquals(currentText,
                findTextMatcher_.getMatch())
                || (regex && (findTextMatcher_.getTextMatchType() !=
                        TextMatcher.TextMatchType.REGEX))
                || (!regex && (findTextMatcher_.getTextMatchType() ==
                        TextMatcher.TextMatchType.REGEX))
                || (findTextMatcher_.getCaseSensitive() != caseSensitive)
                || !findTextMatcherBox_.isVisible()) {
            // Something has changed, reset search
            findTextMatcher_ = encodeMatch(TextEditorQueryType.FIND);
            // A reset searches the displayed text and selects match 0; with no matches,
            // highlightFinds shows the not-found message instead.
            findMatches_ = findMatches(filteredText_);
            findIndex_ = 0;

            int matches = findMatches_.size();
            String[] resourceArguments = {
                LocalizationHelper.format(matches) };

            if (matches == 1) {
                findMatchesLabel_.setText(localizeMessage(
                        "fileViewer.findFrame.matchLabel", resourceArguments));
            } else {
                findMatchesLabel_.setText(localizeMessage(
                        "fileViewer.findFrame.matchesLabel", resourceArguments));
            }

            highlightFinds(0);
        } else {
            if (findDirectionBackward_) {
                // Backward wrap: at index 0 with matches, findIndex_ becomes the size, so the
                // decrement lands on the last match; e.g. three matches go 0, then 3, then 2.
                if (wrapFind_ && findIndex_ == 0 && findMatches_.size() > 0) {
                    findIndex_ = findMatches_.size();
                }

                // Without wrap at index 0, or with no matches, nothing moves and the not-found
                // message is shown.
                if (findIndex_ > 0) {
                    findIndex_--;
                    highlightFinds(findIndex_);
                } else {
                    String[] resourceArguments = {
                        findTextMatcher_.getMatch() };
                    String message = localizeMessage(
                            "fileViewer.cannotFindText", resourceArguments);
                    message = wrapInHTMLTable(message, 300);

                    SwingHelper.showMessageDialog(findFrame_, message,
                            getTitle(), JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                // Forward wrap: at the last index, findIndex_ becomes -1, so the increment lands
                // on 0; e.g. three matches go 2, then -1, then 0.
                if (wrapFind_ && findIndex_ == findMatches_.size()-1 &&
                        findMatches_.size() > 0) {
                    findIndex_ = -1;
                }

                // Without wrap the increment can reach the size; that, and an index already at the
                // size from an earlier call, both give the not-found message.
                if (findIndex_ < findMatches_.size()) {
                    findIndex_++;
                    if (findIndex_ < findMatches_.size()) {
                        highlightFinds(findIndex_);
                    } else {
                        String[] resourceArguments = {
                            findTextMatcher_.getMatch() };
                        String message = localizeMessage(
                                "fileViewer.cannotFindText", resourceArguments);
                        message = wrapInHTMLTable(message, 300);

                        SwingHelper.showMessageDialog(findFrame_, message,
                                getTitle(), JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    String[] resourceArguments = {
                        findTextMatcher_.getMatch() };
                    String message = localizeMessage(
                            "fileViewer.cannotFindText", resourceArguments);
                    message = wrapInHTMLTable(message, 300);

                    SwingHelper.showMessageDialog(findFrame_, message,
                            getTitle(), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }

        fileEditorPane_.getCaret().setVisible(true);
    }

    /**
     * Keeps each line of the displayed document that has at least one match for the Filter
     * dialog's query and shows only those lines; text_ is never changed. Because it reads the
     * current document, a second filter works on the lines the first one kept. Each line's text
     * includes its line end, so the kept lines join back with their breaks.
     */
    void filter() {
        TextMatcher textMatcher = encodeMatch(TextEditorQueryType.FILTER);

        Document document = fileEditorPane_.getDocument();
        Element defaultRootElement = document.getDefaultRootElement();
        int elementCount = defaultRootElement.getElementCount();

        // Sized to the whole document, since at most every line is kept.
        StringBuilder buffer = new StringBuilder(document.getLength());

        int matchedLineCount = 0;

        try {
            for (int i = 0; i < elementCount; i++) {
                Element childElement = defaultRootElement.getElement(i);

                int startOffset = childElement.getStartOffset();
                int endOffset = childElement.getEndOffset();

                boolean lineMatches = true;

                // A failed read ends the scan, keeping the lines gathered so far.
                String text = document.getText(startOffset,
                        endOffset - startOffset);

                List<NumericInterval<Integer>> matches =
                    textMatcher.findMatches(text);

                if (matches == null || matches.size() == 0) {
                    lineMatches = false;
                }

                if (lineMatches) {
                    buffer.append(text);
                    matchedLineCount++;
                }
            }
        } catch (BadLocationException ble) {}

        // No line matched: an earlier filter is dropped by going back to text_, and the editor is
        // rebuilt only if that changes the text shown.
        if (buffer.length() == 0) {
            filterTextMatcherBox_.setVisible(false);
            filterMatchesLabel_.setText("");

            if (!filteredText_.equals(text_)) {
                filteredText_ = text_;

                setFileEditorPaneText();
            }

            String[] resourceArguments = {
                textMatcher.getLocalizedMatcherQuery() };
            String message = localizeMessage(
                    "fileViewer.cannotFindText", resourceArguments);
            message = wrapInHTMLTable(message, 300);

            SwingHelper.showMessageDialog(filterFrame_, message,
                    getTitle(), JOptionPane.INFORMATION_MESSAGE);
        } else {
            // filteredText_ becomes a new string, so it is no longer the same object as text_,
            // which Save As reads as a filter being applied.
            filteredText_ = buffer.toString();

            filterTextMatcherBox_.setTextMatcher(textMatcher);
            filterTextMatcherBox_.setVisible(true);
            setFileEditorPaneText();

            String[] resourceArguments = {
                    LocalizationHelper.format(matchedLineCount) };

            // Singular or plural label by count, e.g. one line versus four.
            if (matchedLineCount == 1) {
                filterMatchesLabel_.setText(localizeMessage(
                        "fileViewer.findFrame.matchLabel", resourceArguments));
            } else {
                filterMatchesLabel_.setText(localizeMessage(
                        "fileViewer.findFrame.matchesLabel", resourceArguments));
            }

            // Update find
            if (findTextMatcherBox_.isVisible()) {
                // The find is rerun on the filtered text because the old offsets pointed into the
                // previous text; -1 scrolls to the first match without selecting it.
                findMatches_ = findMatches(filteredText_);
                highlightFinds(-1);
            }
        }
    }

    /**
     * Chooses the editor pane's content type from the file name's extension, compared
     * case-insensitively. For .html or .htm the text comes back with every <meta or <META tag that
     * mentions http-equiv or content-type cut out; e.g. "a<meta http-equiv=x>b" becomes "ab".
     * Other text comes back unchanged.
     */
    String handleContentType(String fileName, String originalText) {
        String result = originalText;

        String name = fileName.toLowerCase(Locale.US);

        if (name.endsWith(".html") || name.endsWith(".htm")) {
            int index;

            // Only the all-lower and all-upper spellings are searched, each with its own loop.
            index = result.indexOf("<meta");
            while (index >= 0) {
                int endIndex = result.indexOf('>', index);
                if (endIndex >= 0) {
                    String x = result.substring(index, endIndex).toLowerCase(Locale.US);
                    if (x.contains("http-equiv") || x.contains("content-type")) {
                        // After a cut the search resumes at the same index, because the text after
                        // the tag has moved there; a kept tag moves the search one position past
                        // its start.
                        result = result.substring(0, index) + result.substring(endIndex + 1);

                        index = result.indexOf("<meta", index);
                    } else {
                        index = result.indexOf("<meta", index + 1);
                    }
                } else {
                    // A tag with no closing bracket ends the loop.
                    index = -1;
                }
            }

            index = result.indexOf("<META");
            while (index >= 0) {
                int endIndex = result.indexOf('>', index);
                if (endIndex >= 0) {
                    String x = result.substring(index, endIndex).toLowerCase(Locale.US);
                    if (x.contains("http-equiv") || x.contains("content-type")) {
                        result = result.substring(0, index) + result.substring(endIndex + 1);

                        index = result.indexOf("<META", index);
                    } else {
                        index = result.indexOf("<META", index + 1);
                    }
                } else {
                    index = -1;
                }
            }

            fileEditorPane_.setContentType("text/html");
        } else if (name.endsWith(".rtf")) {
            fileEditorPane_.setContentType("text/rtf");
        } else {
            fileEditorPane_.setContentType("text");
        }

        return result;
    }

   // Edit menu related.
   JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;
   /**
    * Submenu of saved queries to load into the Find dialog, rebuilt by
    * updateLoadAndDeleteSearchQueryMenus.
    */
   JMenu findFrameEditMenuLoadSearchQueryMenu_;
   /**
    * Submenu of saved queries to delete, built from the same lists as the load submenu.
    */
   JMenu findFrameEditMenuDeleteSearchQueryMenu_;

   /**
    * Save-query dialog for Find, built on first use of the Save search query item.
    */
   JDialog saveFindQueryFrame_;
   /**
    * Its action listener copies the state into wrapFind_, which findNext reads.
    */
   JCheckBox findFrameWrapFindCheckBox_;

   // Edit menu related.
   JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;

   /**
    * Save-query dialog for Filter, built on first use of the Filter dialog's Save search query
    * item.
    */
   JDialog saveFilterQueryFrame_;
   /**
    * Filter dialog's query text; encodeMatch reads it and decodeMatch writes it for FILTER.
    */
   JTextField filterFrameFindTextField_;
   /**
    * Filter dialog's regex option, read by encodeMatch and set by decodeMatch.
    */
   JCheckBox filterFrameRegexCheckBox_;
   /**
    * Filter dialog's case option, read by encodeMatch and set by decodeMatch.
    */
   JCheckBox filterFrameCaseSensitiveCheckBox_;

   // ------------------
   // Find/filter dialogs.
   // ------------------
   
   void makeFindFrame() {
      // findTextMatcher_ starts as an empty case-insensitive EQUALS matcher, so findNext can
      // compare against it before any Find has run.
      findTextMatcher_ = new TextMatcher(TextMatcher.TextMatchType.EQUALS, "", false);
      
      // Frame related.
      findFrame_ = makeJDialog();
      // The menu bar is built first, creating the Save search query item that the text field's key
      // listener below enables and disables.
      findFrame_.setJMenuBar(makeFindFrameMenuBar());
      
      findFrame_.setSize(530, 220);
      findFrame_.setTitle(localizeMessage("fileViewer.findFrame.title"));
      
      findFrame_.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent windowEvent) {
            // Reenable the baseline workbench commands.
            setBaselineEnabledWorkbenchCommands(true);
         }
      });
      
      // "Find what" related.
      JLabel findWhatLabel = makeJLabel();
      findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));
      
      // Place holder, but will be set to the number of matches.
      findMatchesLabel_ = makeJLabel();
      findMatchesLabel_.setText("");
      
      findFrameFindTextField_ = makeJTextField();
      // Early preferred size only; it is replaced below once the button height is known.
      findFrameFindTextField_.setPreferredSize(new Dimension(120, 20));

      // Listener used to enable or disable the "Save search query" menu item based on contents of the input text field.
      findFrameFindTextField_.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent keyEvent) {
            if (findFrameFindTextField_.getText().length() > 0) {
               findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
            } else {
               findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
            }
         }
      });
      
      findWhatLabel.setLabelFor(findFrameFindTextField_);
      
      // Search options related.
      findFrameRegexCheckBox_ = makeJCheckBox();
      findFrameRegexCheckBox_.setText(localizeMessage("fileViewer.findFrame.regex"));
      
      findFrameCaseSensitiveCheckBox_ = makeJCheckBox();
      findFrameCaseSensitiveCheckBox_.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));

      findFrameWrapFindCheckBox_ = makeJCheckBox();
      findFrameWrapFindCheckBox_.setText(localizeMessage("fileViewer.findFrame.wrapSearch"));
      // The wrap state is kept in a field, so findNext does not read the check box.
      findFrameWrapFindCheckBox_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            wrapFind_ = findFrameWrapFindCheckBox_.isSelected();
         }
      });

      JPanel findFrameOptionsPanel = makeJPanel();
      findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
      findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
      findFrameOptionsPanel.add(findFrameRegexCheckBox_);
      findFrameOptionsPanel.add(findFrameCaseSensitiveCheckBox_);
      findFrameOptionsPanel.add(findFrameWrapFindCheckBox_);
      
      // Search direction related.
      JRadioButton findFrameForwardRadioButton = makeJRadioButton();
      findFrameForwardRadioButton.setText(localizeMessage("fileViewer.findFrame.forward"));
      
      JRadioButton findFrameBackwardRadioButton = makeJRadioButton();
      findFrameBackwardRadioButton.setText(localizeMessage("fileViewer.findFrame.backward"));
      
      ButtonGroup findFrameDirectionButtonGroup = new ButtonGroup();
      findFrameDirectionButtonGroup.add(findFrameForwardRadioButton);
      findFrameDirectionButtonGroup.add(findFrameBackwardRadioButton);
      // Forward is selected at the start, matching the initial false of findDirectionBackward_.
      findFrameDirectionButtonGroup.setSelected(findFrameForwardRadioButton.getModel(), true);
      
      findFrameForwardRadioButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            findDirectionBackward_ = false;
         }
      });
      
      findFrameBackwardRadioButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            findDirectionBackward_ = true;
         }
      });
      
      // Direction button group related.
      JPanel findFrameDirectionButtonGroupPanel = makeJPanel();
      findFrameDirectionButtonGroupPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.direction")));
      findFrameDirectionButtonGroupPanel.setLayout(new BoxLayout(findFrameDirectionButtonGroupPanel, BoxLayout.Y_AXIS));
      findFrameDirectionButtonGroupPanel.add(findFrameForwardRadioButton);
      findFrameDirectionButtonGroupPanel.add(findFrameBackwardRadioButton);
      
      // Action buttons related.
      JButton findButton = makeJButton();
      findButton.setText(localizeMessage("fileViewer.findFrame.findButton"));
      findButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findButton.mnemonic"));
      findButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            // Find always encodes the query again, searches filteredText_ from the start and
            // updates the count; -1 scrolls to the first match without selecting it.
            findTextMatcher_ = encodeMatch(TextEditorQueryType.FIND);
            findMatches_ = findMatches(filteredText_);
            int matches = findMatches_.size();
            String[] resourceArguments = new String[] { LocalizationHelper.format(matches) };
            
            // Show correct label.
            if (matches == 1) {
               findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
            } else {
               findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
            }

            highlightFinds(-1);
         }
      });
      
      JButton findNextButton = makeJButton();
      findNextButton.setText(localizeMessage("fileViewer.findFrame.findNextButton"));
      findNextButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findNextButton.mnemonic"));
      findNextButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            findNext();
         }
      });
      
      JButton closeButton = makeJButton();
      closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
      closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
      closeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            // Close also hides the save-query dialog if it was built, then re-enables the baseline
            // commands.
            findFrame_.setVisible(false);
            
            if (saveFindQueryFrame_ != null) {
               saveFindQueryFrame_.setVisible(false);
            }
            
            // Reenable the baseline workbench commands.
            setBaselineEnabledWorkbenchCommands(true);
         }
      });
      closeButton.addFocusListener(new FocusAdapter() {
         @Override
         public void focusLost(FocusEvent focusEvent) {
            // When Close loses focus the text field takes it back, so tabbing past Close returns
            // the keyboard to the query.
            findFrameFindTextField_.requestFocus();
         }
      });

      // Need to make sure all 3 buttons are sized exactly the same.
      Dimension d1 = findButton.getPreferredSize();
      Dimension d2 = closeButton.getPreferredSize();
      Dimension d3 = findNextButton.getPreferredSize();

      int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
      int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
      
      Dimension d4 = new Dimension(d4Width, d4Height);
      LayoutHelper.setAllSizes(findButton, d4);
      LayoutHelper.setAllSizes(closeButton, d4);
      LayoutHelper.setAllSizes(findNextButton, d4);

      // Give the text field the same height as the buttons.
      findFrameFindTextField_.setMinimumSize(new Dimension(50, d4.height));
      findFrameFindTextField_.setMaximumSize(new Dimension(2000, d4.height));
      findFrameFindTextField_.setPreferredSize(new Dimension(2000, d4.height));
      
      // Add all the dialog components.
      BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
      // Two columns: the left one holds the query row, the options and direction panels, and the
      // match count; the right one holds the three buttons stacked at the top.
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);

      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(10);
      
      boxBuilder.add(findWhatLabel);
      boxBuilder.addStrut(5);
      
      boxBuilder.add(findFrameFindTextField_);
      
      boxBuilder.endAxis();
      
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(findFrameOptionsPanel);

      boxBuilder.addStrut(10);
      
      boxBuilder.add(findFrameDirectionButtonGroupPanel);
      
      boxBuilder.endAxis();
      
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(findMatchesLabel_);
      
      boxBuilder.addGlue();
      
      boxBuilder.endAxis();
      
      boxBuilder.endAxis();
      
      boxBuilder.addStrut(10);
      
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(findButton);
      
      boxBuilder.addStrut(5);
      
      boxBuilder.add(findNextButton);

      boxBuilder.addStrut(5);
      
      boxBuilder.add(closeButton);
      
      boxBuilder.addStrut(5);
      
      boxBuilder.addGlue();
      
      boxBuilder.endAxis();
      
      boxBuilder.addStrut(10);

      findFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
   }

   /**
    * Same layout as the Find dialog without the wrap and direction controls or Find Next; a filter
    * is applied in one step by the Filter button.
    */
   void makeFilterFrame() {
      // Frame related.
      filterFrame_ = makeJDialog();
      // Menu bar first, so filterFrameEditMenuSaveSearchQueryMenuItem_ exists before the text
      // field's key listener can use it.
      filterFrame_.setJMenuBar(makeFilterFrameMenuBar());
      
      filterFrame_.setSize(530, 220);
      filterFrame_.setTitle(localizeMessage("fileViewer.filterFrame.title"));
      
      filterFrame_.addWindowListener(new WindowAdapter() {
         @Override
         public void windowClosing(WindowEvent windowEvent) {
            // Reenable the baseline workbench commands.
            setBaselineEnabledWorkbenchCommands(true);
         }
      });
      
      // "Find what" related.
      JLabel findWhatLabel = makeJLabel();
      findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));

      // Place holder, but will be set to the number of matches.
      filterMatchesLabel_ = makeJLabel();
      filterMatchesLabel_.setText("");

      filterFrameFindTextField_ = makeJTextField();
      filterFrameFindTextField_.setPreferredSize(new Dimension(120, 20));

      // Listener used to enable or disable the "Save search query" menu item based on contents of the input text field.
      filterFrameFindTextField_.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(KeyEvent keyEvent) {
            if (filterFrameFindTextField_.getText().length() > 0) {
               filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
            } else {
               filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
            }
         }
      });
      
      findWhatLabel.setLabelFor(filterFrameFindTextField_);
      
      // Search options related.
      filterFrameRegexCheckBox_ = makeJCheckBox();
      filterFrameRegexCheckBox_.setText(localizeMessage("fileViewer.findFrame.regex"));
      
      filterFrameCaseSensitiveCheckBox_ = makeJCheckBox();
      filterFrameCaseSensitiveCheckBox_.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
      
      JPanel filterFrameOptionsPanel = makeJPanel();
      filterFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(localizeMessage("fileViewer.findFrame.options")));
      filterFrameOptionsPanel.setLayout(new BoxLayout(filterFrameOptionsPanel, BoxLayout.Y_AXIS));
      filterFrameOptionsPanel.add(filterFrameRegexCheckBox_);
      filterFrameOptionsPanel.add(filterFrameCaseSensitiveCheckBox_);
      
      // Action buttons related.
      JButton filterButton = makeJButton();
      filterButton.setText(localizeMessage("fileViewer.findFrame.filterButton"));
      filterButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.filterButton.mnemonic"));
      filterButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            filter();
         }
      });
      
      JButton closeButton = makeJButton();
      closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
      closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
      closeButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            filterFrame_.setVisible(false);
            
            if (saveFilterQueryFrame_ != null) {
               saveFilterQueryFrame_.setVisible(false);
            }
            
            // Reenable the baseline workbench commands.
            setBaselineEnabledWorkbenchCommands(true);
         }
      });
      closeButton.addFocusListener(new FocusAdapter() {
         @Override
         public void focusLost(FocusEvent focusEvent) {
            filterFrameFindTextField_.requestFocus();
         }
      });
      
      // Need to make sure both buttons are sized exactly the same.
      Dimension d1 = filterButton.getPreferredSize();
      Dimension d2 = closeButton.getPreferredSize();
      
      int d3Width = Math.max(d1.width, d2.width);
      int d3Height = Math.max(d1.height, d2.height);

      Dimension d3 = new Dimension(d3Width, d3Height);
      LayoutHelper.setAllSizes(filterButton, d3);
      LayoutHelper.setAllSizes(closeButton, d3);

      // Give the text field the same height as the buttons.
      filterFrameFindTextField_.setMinimumSize(new Dimension(50, d3.height));
      filterFrameFindTextField_.setMaximumSize(new Dimension(2000, d3.height));
      filterFrameFindTextField_.setPreferredSize(new Dimension(2000, d3.height));
      
      // Add all the dialog components.
      BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);

      boxBuilder.startAxis(BoxLayout.X_AXIS);
      boxBuilder.addStrut(10);
      
      boxBuilder.add(findWhatLabel);
      boxBuilder.addStrut(5);
      
      boxBuilder.add(filterFrameFindTextField_);
      
      boxBuilder.endAxis();
      
      boxBuilder.startAxis(BoxLayout.X_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(filterFrameOptionsPanel);
      
      boxBuilder.endAxis();
      
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(filterMatchesLabel_);
      
      boxBuilder.addGlue();
      
      boxBuilder.endAxis();

      boxBuilder.endAxis();
      
      boxBuilder.addStrut(10);
      
      boxBuilder.startAxis(BoxLayout.Y_AXIS);
      
      boxBuilder.addStrut(10);
      
      boxBuilder.add(filterButton);
      
      boxBuilder.addStrut(5);
      
      boxBuilder.add(closeButton);
      
      boxBuilder.addStrut(5);
      
      boxBuilder.addGlue();
      
      boxBuilder.endAxis();
      
      boxBuilder.addStrut(10);

      filterFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
   }

   JMenuBar makeFindFrameMenuBar() {
      // Builds the Edit menu with Save, Load and Delete entries for saved Find queries. The load
      // and delete submenus must be stored in their fields before
      // updateLoadAndDeleteSearchQueryMenus runs at the end, since it fills them through those
      // fields.
      JMenuBar menuBar = makeJMenuBar();

      // Edit menu related.
      JMenu editMenu = makeJMenu(localizeMessage("fileViewer.findFrame.edit.menu"), false);
      editMenu.setMnemonic(localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));

      // To be enabled or disabled based on contents of the input text field.
      findFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
      findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false); // Initially disabled.
      findFrameEditMenuSaveSearchQueryMenuItem_.setText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
      findFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent actionEvent) {
            // Created on first use.
            if (saveFindQueryFrame_ == null) {
              // The combo box is filled only after the dialog is built, because
              // populateSearchQueryShortDescriptionComboBox does nothing while the combo box is
              // null.
              makeSaveFindQueryFrame();
              populateSearchQueryShortDescriptionComboBox(TextEditorQueryType.FIND);               
            }
           
            // Hide the find dialog, and show the "Save Find Query" dialog.
            findFrame_.setVisible(false);
            saveFindQueryFrame_.setVisible(true);
            saveFindQueryFrame_.setFocusable(true);

            // Placed over the hidden Find dialog and kept above other windows.
            saveFindQueryFrame_.setLocationRelativeTo(findFrame_);
            saveFindQueryFrame_.setAlwaysOnTop(true);
         }
      });
      
      // The accelerator key comes from a localized entry and is combined with the platform's menu
      // shortcut modifier.
      int findFrameEditMenuSaveSearchQueryMenuItemAccelerator = localizeMnemonic("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator");
      int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
      findFrameEditMenuSaveSearchQueryMenuItem_.setAccelerator(KeyStroke.getKeyStroke(findFrameEditMenuSaveSearchQueryMenuItemAccelerator, menuShortcutKeyMask));
      findFrameEditMenuSaveSearchQueryMenuItem_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.tooltip"));
      
      findFrameEditMenuLoadSearchQueryMenu_ = makeJMenu();
      findFrameEditMenuLoadSearchQueryMenu_.setText(localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu"));
      findFrameEditMenuLoadSearchQueryMenu_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.loadSearchQuery.menu.tooltip"));
      
      findFrameEditMenuDeleteSearchQueryMenu_ = makeJMenu();
      findFrameEditMenuDeleteSearchQueryMenu_.setText(localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu"));
      findFrameEditMenuDeleteSearchQueryMenu_.setToolTipText(localizeMessage("fileViewer.findFrame.edit.menu.deleteSearchQuery.menu.tooltip"));
      
      editMenu.add(findFrameEditMenuSaveSearchQueryMenuItem_);
      editMenu.add(findFrameEditMenuLoadSearchQueryMenu_);
      editMenu.add(findFrameEditMenuDeleteSearchQueryMenu_);
      
      menuBar.add(editMenu);
      
      // Adds components to the "(Load|Delete) search query" menus.
      updateLoadAndDeleteSearchQueryMenus(TextEditorQueryType.FIND);

      return menuBar;
   }

    /**
     * Controls of the Find save-query dialog, mirrored by the saveFilterQuery fields for Filter;
     * the shared save and combo methods pick one set by query type.
     */
    JComboBox              saveFindQueryShortDescriptionComboBox_;
    JTextField             saveFindQueryLongDescriptionTextField_;
    JTextField             saveFindQuerySourceDescriptionTextField_;
    JTextField             saveFindQueryResolutionDescriptionTextField_;
    /**
     * Radio pair choosing the local or global registry; the choice also decides which saved list
     * the combo box shows.
     */
    JRadioButton           makeFindAvailableForCurrentUserOnlyButton_;
    JRadioButton           makeFindAvailableForAllUsersButton_;
    /**
     * When ticked the saved query gets no file pattern and so is listed for every file; unticked,
     * it is tied to the current file's name.
     */
    JCheckBox              makeFindAvailableForAllFilesCheckBox_;

    JButton                saveFindQuerySaveButton_;
    JMenu                  filterFrameEditMenuLoadSearchQueryMenu_;
    JMenu                  filterFrameEditMenuDeleteSearchQueryMenu_;

    /*
     * -------------------------------------------------------------------------
     * Find, filter and replace logic and GUI.
     * -------------------------------------------------------------------------
     */

    void makeSaveFindQueryFrame() {
        // Builds the dialog that stores the Find dialog's query under a short description, with
        // optional long, source and resolution texts, in the local or global registry. Closing it
        // by either route goes back to the Find dialog.
        saveFindQueryFrame_ = makeJDialog();
        saveFindQueryFrame_.setSize(400, 400);
        saveFindQueryFrame_.setTitle(localizeMessage("fileViewer.saveSearchQueryFrame.title"));
        saveFindQueryFrame_.addWindowListener(new WindowAdapter() {
            @Override
			public void windowClosing(WindowEvent windowEvent) {
                saveFindQueryFrame_.setVisible(false);
                findFrame_.setVisible(true);
                findFrameFindTextField_.requestFocus();
            }

        });
        final JLabel instructionsLabel = makeJLabel();
        // The instructions are wrapped to the dialog width minus 20 pixels, e.g. 380 for the
        // initial 400, and wrapped again on every resize.
        instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
                saveFindQueryFrame_.getSize().width - 20));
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
        // Picking or typing an entry refreshes the other fields from the saved query at that
        // position.
        saveFindQueryShortDescriptionComboBox_.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                saveSearchQueryShortDescriptionComboBoxChanged(TextEditorQueryType.FIND);
            }
        });
        shortDescriptionLabel.setLabelFor(saveFindQueryShortDescriptionComboBox_);
        editor.getEditorComponent().addKeyListener(new KeyAdapter() {
            @Override
			public void keyReleased(KeyEvent keyEvent) {
                // Any typing in the short description ticks the all-files box again and enables
                // Save only for a non-empty entry.
                makeFindAvailableForAllFilesCheckBox_.setSelected(true);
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
        // Switching between local and global refills the combo box from the matching saved list.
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
        // Current user is the default scope, and all files the default reach.
        makeFindAvailableForCurrentUserOnlyButton_.setSelected(true);
        makeFindAvailableForAllFilesCheckBox_ = makeJCheckBox();
        makeFindAvailableForAllFilesCheckBox_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
        makeFindAvailableForAllFilesCheckBox_.setSelected(true);
        saveFindQuerySaveButton_ = makeJButton();
        saveFindQuerySaveButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
        saveFindQuerySaveButton_.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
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
        closeButton.addFocusListener(new FocusAdapter() {
            @Override
			public void focusLost(FocusEvent focusEvent) {
                saveFindQueryShortDescriptionComboBox_.requestFocus();
            }

        });
        // All four description labels get the widest and tallest label size, so the fields line up
        // in one column.
        Dimension l1 = shortDescriptionLabel.getPreferredSize();
        Dimension l2 = longDescriptionLabel.getPreferredSize();
        Dimension l3 = sourceDescriptionLabel.getPreferredSize();
        Dimension l4 = resolutionDescriptionLabel.getPreferredSize();
        Dimension l5 = new Dimension(Math.max(Math.max(l1.width, l2.width), Math.max(l3.width, l4.width)),
                Math.max(Math.max(l1.height, l2.height), Math.max(l3.height, l4.height)));
        LayoutHelper.setAllSizes(shortDescriptionLabel, l5);
        LayoutHelper.setAllSizes(longDescriptionLabel, l5);
        LayoutHelper.setAllSizes(sourceDescriptionLabel, l5);
        LayoutHelper.setAllSizes(resolutionDescriptionLabel, l5);
        Dimension d1 = saveFindQuerySaveButton_.getPreferredSize();
        Dimension d2 = closeButton.getPreferredSize();
        Dimension d3 = new Dimension(Math.max(d1.width, d2.width), Math.max(d1.height, d2.height));
        LayoutHelper.setAllSizes(saveFindQuerySaveButton_, d3);
        LayoutHelper.setAllSizes(closeButton, d3);
        // Have to override the minimum size since the short description
        // combo box is 'blank'.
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
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        // One column of rows: instructions, the four labelled fields, the scope radio buttons, the
        // all-files box and the centred buttons.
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

    JMenuBar makeFilterFrameMenuBar() {
        // Same menu as makeFindFrameMenuBar, wired to the Filter dialog and the FILTER query type.
        JMenuBar menuBar = makeJMenuBar();
        JMenu editMenu = makeJMenu(localizeMessage("fileViewer.findFrame.edit.menu"), false);
        editMenu.setMnemonic(localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));
        filterFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
        filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
        filterFrameEditMenuSaveSearchQueryMenuItem_.setText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
        filterFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // The combo box is filled only after the dialog exists, for the same reason as in
                // the Find menu.
                if (saveFilterQueryFrame_ == null) {
                    makeSaveFilterQueryFrame();
                    populateSearchQueryShortDescriptionComboBox(TextEditorQueryType.FILTER);
                }
                filterFrame_.setVisible(false);
                saveFilterQueryFrame_.setVisible(true);
                saveFilterQueryFrame_.setFocusable(true);
                saveFilterQueryFrame_.setLocationRelativeTo(filterFrame_);
                saveFilterQueryFrame_.setAlwaysOnTop(true);
            }
        });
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
        updateLoadAndDeleteSearchQueryMenus(TextEditorQueryType.FILTER);
        return menuBar;
    }

	/**
	 * Controls of the Filter save-query dialog, the FILTER counterparts of the saveFindQuery
	 * fields.
	 */
	JComboBox saveFilterQueryShortDescriptionComboBox_;
	JTextField saveFilterQueryLongDescriptionTextField_;
	JTextField saveFilterQuerySourceDescriptionTextField_;
	JTextField saveFilterQueryResolutionDescriptionTextField_;
	JRadioButton makeFilterAvailableForCurrentUserOnlyButton_;
	JRadioButton makeFilterAvailableForAllUsersButton_;
	JCheckBox makeFilterAvailableForAllFilesCheckBox_;
	JButton saveFilterQuerySaveButton_;

	/**
	 * Go To dialog, built on the first GO_TO command.
	 */
	JDialog goToFrame_;
	JLabel goToLineLabel_;
	/**
	 * Spinner with the 1-based line number; its maximum is set to the line count on every GO_TO.
	 */
	JSpinner goToLineSpinner_;
	SpinnerNumberModel goToLineSpinnerModel_;

  /**
   * Zero-based line chosen in the Go To dialog, or -1 when none; selectGoToLine reads it.
   */
  int goToLine_ = -1;

	/**
	 * Form a dialog to support the saving of filter queries.
	 */
	void makeSaveFilterQueryFrame() {

		// Counterpart of makeSaveFindQueryFrame for the Filter dialog; closing it by either route
		// goes back to the Filter dialog.
		saveFilterQueryFrame_ = makeJDialog();
		saveFilterQueryFrame_.setSize(400, 400);
		saveFilterQueryFrame_.setTitle(localizeMessage("fileViewer.saveSearchQueryFrame.title"));
		saveFilterQueryFrame_.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent windowEvent) {
				saveFilterQueryFrame_.setVisible(false);
				filterFrame_.setVisible(true);
				filterFrameFindTextField_.requestFocus();
			}
		});

		final JLabel instructionsLabel = makeJLabel();
		// Wrapped to the dialog width minus 20 pixels and wrapped again on every resize.
		instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
		                                          saveFilterQueryFrame_.getSize().width - 20));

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
				saveSearchQueryShortDescriptionComboBoxChanged(TextEditorQueryType.FILTER);
			}
		});
		shortDescriptionLabel.setLabelFor(saveFilterQueryShortDescriptionComboBox_);

		editor.getEditorComponent().addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent keyEvent) {

				// Any typing ticks the all-files box again and enables Save only for a non-empty
				// entry.
				makeFilterAvailableForAllFilesCheckBox_.setSelected(true);
				Object obj = editor.getItem();
				String text = "";
				if (null != obj) {
					text = obj.toString();
				}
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
		makeFilterAvailableForCurrentUserOnlyButton_.setSelected(true);

		makeFilterAvailableForAllFilesCheckBox_ = makeJCheckBox();
		makeFilterAvailableForAllFilesCheckBox_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
		makeFilterAvailableForAllFilesCheckBox_.setSelected(true);

		saveFilterQuerySaveButton_ = makeJButton();
		saveFilterQuerySaveButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
		saveFilterQuerySaveButton_.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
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
				saveFilterQueryShortDescriptionComboBox_.requestFocus();
			}
		});

		// The four labels get one shared size so their fields line up.
		Dimension l1 = shortDescriptionLabel.getPreferredSize();
		Dimension l2 = longDescriptionLabel.getPreferredSize();
		Dimension l3 = sourceDescriptionLabel.getPreferredSize();
		Dimension l4 = resolutionDescriptionLabel.getPreferredSize();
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

		// Builds the Go To dialog once. The label range 1 to 100 and the spinner maximum of 100
		// hold only until the first GO_TO command resets both to the document's line count.
		goToFrame_ = makeJDialog();
		goToFrame_.setSize(320, 120);
		goToFrame_.setTitle(localizeMessage("fileViewer.goToFrame.title"));
		goToFrame_.addWindowListener(new WindowAdapter() {

			@Override
			public void windowClosing(WindowEvent windowEvent) {
				setBaselineEnabledWorkbenchCommands(true);
			}
		});

		goToLineLabel_ = makeJLabel();
		String[] resourceArguments = { LocalizationHelper.format(1), LocalizationHelper.format(100) };
		goToLineLabel_.setText(localizeMessage("fileViewer.goToFrame.goToLine", resourceArguments));
		goToLineSpinner_ = makeJSpinner();
		goToLineLabel_.setLabelFor(goToLineSpinner_);
		// Value 1, minimum 1, maximum 100, step 1.
		goToLineSpinnerModel_ = new SpinnerNumberModel( 1, 1, 100, 1);
		goToLineSpinner_.setModel(goToLineSpinnerModel_);

		final JButton okButton = makeJButton();
		okButton.setText(localizeMessage("fileViewer.goToFrame.okButton"));
		okButton.setMnemonic(localizeMnemonic("fileViewer.goToFrame.okButton.mnemonic"));
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {

				// The spinner is 1-based and goToLine_ 0-based: entering 12 selects root element
				// 11.
				goToFrame_.setVisible(false);
				Number number = goToLineSpinnerModel_.getNumber();
				if (null != number) {
					goToLine_ = number.intValue() - 1;
				} else {
					goToLine_ = -1;
				}
				// selectGoToLine queues its work, so the selection happens after the commands are
				// re-enabled here.
				selectGoToLine();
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

		Dimension d = goToLineSpinner_.getPreferredSize();
		goToLineSpinner_.setMinimumSize(new Dimension(100, d.height));
		goToLineSpinner_.setSize(new Dimension(1000, d.height));
		goToLineSpinner_.setPreferredSize(new Dimension(1000, d.height));
		goToLineSpinner_.setMaximumSize(new Dimension(1000, d.height));

		Dimension d1 = okButton.getPreferredSize();
		Dimension d2 = cancelButton.getPreferredSize();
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

		// Sets the gutter's index range to 0 through the line count, touching each bound only when
		// it differs, then queues a repaint on the event dispatch thread.
		if (null != fileEditorPane_) {
			int size = getLineCount();
			if (verticalGutter_.getMaximumGutterIndex() != size) {
				verticalGutter_.setMaximumGutterIndex(size);
			}
			if (verticalGutter_.getMinimumGutterIndex() != 0) {
				verticalGutter_.setMinimumGutterIndex(0);
			}
			List<GutterMarker> markers = new ArrayList<GutterMarker>();
			verticalGutter_.addMarkers(markers);
			Thread thread = new Thread() {

				@Override
				public void run() {
					verticalGutter_.invalidate();
					verticalGutter_.repaint();
				}
			};
			SwingUtilities.invokeLater(thread);
		}
	}

	/**
	 * Return the total number of lines in this document.
	 *
	 * @return	The total number of lines in the current document.
	 */
	private int getLineCount() {

		// One root child per line, so this is the line count; an empty document still has one.
		// Returns 0 before the editor pane exists.
		int result = 0;
		if (null != fileEditorPane_) {
			Document document = fileEditorPane_.getDocument();
			Element defaultRootElement = document.getDefaultRootElement();
			result = defaultRootElement.getElementCount();
		}
		return result;
	}

    /**
     * Saved queries for this file from the local registry, refreshed by
     * updateLoadAndDeleteSearchQueryMenus. The combo box lists them in this order, so a combo
     * index is an index into this list.
     */
    List<SearchQuery> localSearchQueries_;
    /**
     * Saved queries for this file from the global registry, kept in the same order as the combo
     * box entries when global is chosen.
     */
    List<SearchQuery> globalSearchQueries_;

    private void saveSearchQueryShortDescriptionComboBoxChanged(
            TextEditorQueryType textEditorQueryType) {
        // Fills the long, source and resolution fields and the all-files box from the saved query
        // the combo box selects, and enables Save for a non-empty short description. The selected
        // index is used as an index into the local or global list; typed text has index -1 and
        // leaves the fields blank.
        JComboBox saveQueryShortDescriptionComboBox;
        JTextField saveQueryLongDescriptionTextField;
        JTextField saveQuerySourceDescriptionTextField;
        JTextField saveQueryResolutionDescriptionTextField;
        JRadioButton makeAvailableForAllUsersButton;
        JCheckBox makeAvailableForAllFilesCheckBox;
        JButton saveQuerySaveButton;
        if (textEditorQueryType == TextEditorQueryType.FILTER) {
            saveQueryShortDescriptionComboBox = saveFilterQueryShortDescriptionComboBox_;
            saveQueryLongDescriptionTextField = saveFilterQueryLongDescriptionTextField_;
            saveQuerySourceDescriptionTextField = saveFilterQuerySourceDescriptionTextField_;
            saveQueryResolutionDescriptionTextField =
                    saveFilterQueryResolutionDescriptionTextField_;
            makeAvailableForAllUsersButton = makeFilterAvailableForAllUsersButton_;
            makeAvailableForAllFilesCheckBox = makeFilterAvailableForAllFilesCheckBox_;
            saveQuerySaveButton = saveFilterQuerySaveButton_;
        } else {
            saveQueryShortDescriptionComboBox = saveFindQueryShortDescriptionComboBox_;
            saveQueryLongDescriptionTextField = saveFindQueryLongDescriptionTextField_;
            saveQuerySourceDescriptionTextField = saveFindQuerySourceDescriptionTextField_;
            saveQueryResolutionDescriptionTextField =
                    saveFindQueryResolutionDescriptionTextField_;
            makeAvailableForAllUsersButton = makeFindAvailableForAllUsersButton_;
            makeAvailableForAllFilesCheckBox = makeFindAvailableForAllFilesCheckBox_;
            saveQuerySaveButton = saveFindQuerySaveButton_;
        }

        Object selectedItem = saveQueryShortDescriptionComboBox.getSelectedItem();
        String text = "";
        String longDescription = "";
        String sourceDescription = "";
        String resolutionDescription = "";
        // Defaults: blank texts and all files ticked.
        boolean makeAvailableForAllFiles = true;
        if (selectedItem == null) {
            makeAvailableForAllFilesCheckBox.setSelected(true);
        } else {
            text = selectedItem.toString();

            List<SearchQuery> searchQueries;
            if (
                makeAvailableForAllUsersButton != null &&
                makeAvailableForAllUsersButton.isSelected()
            ) {
                searchQueries = globalSearchQueries_;
            } else {
                searchQueries = localSearchQueries_;
            }

            int selectedIndex = saveQueryShortDescriptionComboBox.getSelectedIndex();
            if (selectedIndex >= 0) {
                // Same position as in the list the combo box was filled from.
                SearchQuery selectedSearchQuery = searchQueries.get(selectedIndex);
                if (selectedSearchQuery != null) {
                    String data = getSearchQueryDisplay(
                            selectedSearchQuery,
                            SearchDetailType.LONG_DESCRIPTION);
                    if (data != null) {
                        longDescription = data;
                    }

                    data = getSearchQueryDisplay(
                            selectedSearchQuery,
                            SearchDetailType.SOURCE_DESCRIPTION);
                    if (data != null) {
                        sourceDescription = data;
                    }

                    data = getSearchQueryDisplay(
                            selectedSearchQuery,
                            SearchDetailType.RESOLUTION_DESCRIPTION);
                    if (data != null) {
                        resolutionDescription = data;
                    }

                    List<SearchFilePattern> searchFilePatterns =
                            selectedSearchQuery.getSearchFilePatterns();
                    // A saved query with any file pattern is tied to files, so the all-files box
                    // is cleared.
                    if (searchFilePatterns != null && searchFilePatterns.size() > 0) {
                        makeAvailableForAllFiles = false;
                    }
                }
            }
        }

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

    private void saveSearchQuery(
            TextEditorQueryType textEditorQueryType) {
        // Stores the dialog's query under the short description. An existing query whose displayed
        // short description equals the text is overwritten after a Yes; otherwise a new query is
        // added. Either way the chosen registry is saved, the Load and Delete menus are rebuilt,
        // and the Find or Filter dialog is shown again.
        JComboBox saveQueryShortDescriptionComboBox;
        JTextField saveQueryLongDescriptionTextField;
        JTextField saveQuerySourceDescriptionTextField;
        JTextField saveQueryResolutionDescriptionTextField;
        JRadioButton makeAvailableForAllUsersButton;
        JCheckBox makeAvailableForAllFilesCheckBox;
        JDialog saveQueryFrame;
        JDialog frame;
        if (textEditorQueryType == TextEditorQueryType.FILTER) {
            saveQueryShortDescriptionComboBox = saveFilterQueryShortDescriptionComboBox_;
            saveQueryLongDescriptionTextField = saveFilterQueryLongDescriptionTextField_;
            saveQuerySourceDescriptionTextField = saveFilterQuerySourceDescriptionTextField_;
            saveQueryResolutionDescriptionTextField =
                    saveFilterQueryResolutionDescriptionTextField_;
            makeAvailableForAllUsersButton = makeFilterAvailableForAllUsersButton_;
            makeAvailableForAllFilesCheckBox = makeFilterAvailableForAllFilesCheckBox_;
            saveQueryFrame = saveFilterQueryFrame_;
            frame = filterFrame_;
        } else {
            saveQueryShortDescriptionComboBox = saveFindQueryShortDescriptionComboBox_;
            saveQueryLongDescriptionTextField = saveFindQueryLongDescriptionTextField_;
            saveQuerySourceDescriptionTextField = saveFindQuerySourceDescriptionTextField_;
            saveQueryResolutionDescriptionTextField =
                    saveFindQueryResolutionDescriptionTextField_;
            makeAvailableForAllUsersButton = makeFindAvailableForAllUsersButton_;
            makeAvailableForAllFilesCheckBox = makeFindAvailableForAllFilesCheckBox_;
            saveQueryFrame = saveFindQueryFrame_;
            frame = findFrame_;
        }

        Object obj = saveQueryShortDescriptionComboBox.getSelectedItem();
        String text = "";
        if (obj != null) {
            text = obj.toString();
        }

        // An empty short description saves nothing and leaves both dialogs as they are.
        if (!text.equals("")) {
            List<SearchQuery> searchQueries;
            if (
                makeAvailableForAllUsersButton != null &&
                makeAvailableForAllUsersButton.isSelected()
            ) {
                searchQueries = globalSearchQueries_;
            } else {
                searchQueries = localSearchQueries_;
            }

            SearchQuery selectedSearchQuery = null;
            String display = null;
            if (searchQueries != null) {
                // Matches on the displayed description, or the ID when there is none; the loop
                // does not stop at a hit, so with duplicate descriptions the last one wins.
                for (SearchQuery searchQuery : searchQueries) {
                    display = getSearchQueryDisplay(
                            searchQuery,
                            SearchDetailType.SHORT_DESCRIPTION);
                    if (display == null) {
                        display = searchQuery.getID();
                    }

                    if (text.equals(display)) {
                        selectedSearchQuery = searchQuery;
                    }
                }
            }

            if (selectedSearchQuery != null) {
                // The save dialog is hidden while the overwrite prompt is up; a No shows it again.
                saveQueryFrame.setVisible(false);

                String title = localizeMessage(
                        "fileViewer.overwriteSearchQueryConfirmation.title");

                String selectedDisplay = getSearchQueryDisplay(
                        selectedSearchQuery,
                        SearchDetailType.SHORT_DESCRIPTION);
                if (selectedDisplay == null) {
                    selectedDisplay = selectedSearchQuery.getID();
                }

                String resourceArguments[] = {selectedDisplay};
                String message = localizeMessage(
                        "fileViewer.overwriteSearchQueryConfirmation.message",
                        resourceArguments);

                int option = SwingHelper.showConfirmDialog(
                    saveQueryFrame,
                    message,
                    title,
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
                if (option == JOptionPane.YES_OPTION) {
                    PreferencesRegistry preferencesRegistry;
                    if (
                        makeAvailableForAllUsersButton != null &&
                        makeAvailableForAllUsersButton.isSelected()
                    ) {
                        preferencesRegistry = PreferencesRegistryHelper.
                                getGlobalPreferencesRegistry();
                    } else {
                        preferencesRegistry = PreferencesRegistryHelper.
                                getLocalPreferencesRegistry();
                    }

                    // A missing registry or bundle is created empty, so the save can go ahead.
                    if (preferencesRegistry == null) {
                        preferencesRegistry = new PreferencesRegistry();
                    }

                    SearchQueryBundle searchQueryBundle =
                            preferencesRegistry.getSearchQueryBundle();
                    if (searchQueryBundle == null) {
                        searchQueryBundle = new SearchQueryBundle();
                        preferencesRegistry.setSearchQueryBundle(searchQueryBundle);
                    }

                    searchQueries = searchQueryBundle.getSearchQueries();
                    // The query is looked up again by ID in the registry that will be saved, and
                    // its stored content is replaced with the encoded query, e.g. "( Text equals
                    // 'abc' )".
                    for (SearchQuery searchQuery : searchQueries) {
                        if (searchQuery.getID().equals(selectedSearchQuery.getID())) {
                            selectedSearchQuery = searchQuery;

                            SearchData searchData = searchQuery.getSearchData();
                            if (searchData == null) {
                                searchData = new SearchData();
                                // A query without search data gets new data marked for the
                                // "GENERIC" viewer, which findSearchQueries requires in order to
                                // list it.
                                searchData.setViewer("GENERIC");
                                searchQuery.setSearchData(searchData);
                            }

                            TextMatcher textMatcher = encodeMatch(textEditorQueryType);
                            searchData.setContent(textMatcher.getMatcherQuery());
                        }
                    }

                    // Each description is set, or removed when its field is empty.
                    populateSearchDetailMessage(
                            selectedSearchQuery,
                            SearchDetailType.SHORT_DESCRIPTION,
                            text);

                    populateSearchDetailMessage(
                            selectedSearchQuery,
                            SearchDetailType.LONG_DESCRIPTION,
                            saveQueryLongDescriptionTextField.getText());

                    populateSearchDetailMessage(
                            selectedSearchQuery,
                            SearchDetailType.SOURCE_DESCRIPTION,
                            saveQuerySourceDescriptionTextField.getText());

                    populateSearchDetailMessage(
                            selectedSearchQuery,
                            SearchDetailType.RESOLUTION_DESCRIPTION,
                            saveQueryResolutionDescriptionTextField.getText());

                    if (
                        makeAvailableForAllFilesCheckBox != null &&
                        makeAvailableForAllFilesCheckBox.isSelected()
                    ) {
                        // File patterns are cleared in both branches; when not for all files, a
                        // single pattern for the current file name is then added.
                        selectedSearchQuery.setSearchFilePatterns(null);
                    } else {
                        selectedSearchQuery.setSearchFilePatterns(null);

                        SearchFilePattern searchFilePattern =
                                new SearchFilePattern();

                        // The file name is the last segment of the resource path split on slash
                        // and backslash; e.g. "C:\logs\app.txt" gives "app.txt".
                        String lastPath = getContentResource().getLastPath();
                        StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");
                        String lastName = "";
                        while (tokenizer.hasMoreTokens()) {
                            lastName = tokenizer.nextToken();
                        }

                        searchFilePattern.setContent(lastName);

                        selectedSearchQuery.addSearchFilePattern(searchFilePattern);
                    }

                    if (
                        makeAvailableForAllUsersButton != null &&
                        makeAvailableForAllUsersButton.isSelected()
                    ) {
                        PreferencesRegistryHelper.saveGlobalPreferencesRegistry(
                                preferencesRegistry);
                    } else {
                        PreferencesRegistryHelper.saveLocalPreferencesRegistry(
                                preferencesRegistry);
                    }

                    updateLoadAndDeleteSearchQueryMenus(textEditorQueryType);

                    frame.setVisible(true);
                } else {
                    saveQueryFrame.setVisible(true);
                }
            } else {
                // New query: added to the chosen registry's bundle with search data for the
                // "GENERIC" viewer and the encoded query as its content.
                PreferencesRegistry preferencesRegistry;
                if (
                    makeAvailableForAllUsersButton != null &&
                    makeAvailableForAllUsersButton.isSelected()
                ) {
                    preferencesRegistry = PreferencesRegistryHelper.
                            getGlobalPreferencesRegistry();
                } else {
                    preferencesRegistry = PreferencesRegistryHelper.
                            getLocalPreferencesRegistry();
                }

                if (preferencesRegistry == null) {
                    preferencesRegistry = new PreferencesRegistry();
                }

                SearchQueryBundle searchQueryBundle =
                        preferencesRegistry.getSearchQueryBundle();
                if (searchQueryBundle == null) {
                    searchQueryBundle = new SearchQueryBundle();
                    preferencesRegistry.setSearchQueryBundle(searchQueryBundle);
                }

                SearchQuery searchQuery = new SearchQuery();
                searchQueryBundle.addSearchQuery(searchQuery);

                SearchData searchData = new SearchData();
                searchData.setViewer("GENERIC");

                TextMatcher textMatcher = encodeMatch(textEditorQueryType);
                searchData.setContent(textMatcher.getMatcherQuery());

                searchQuery.setSearchData(searchData);

                populateSearchDetailMessage(
                        searchQuery,
                        SearchDetailType.SHORT_DESCRIPTION,
                        text);

                populateSearchDetailMessage(
                        searchQuery,
                        SearchDetailType.LONG_DESCRIPTION,
                        saveQueryLongDescriptionTextField.getText());

                populateSearchDetailMessage(
                        searchQuery,
                        SearchDetailType.SOURCE_DESCRIPTION,
                        saveQuerySourceDescriptionTextField.getText());

                populateSearchDetailMessage(
                        searchQuery,
                        SearchDetailType.RESOLUTION_DESCRIPTION,
                        saveQueryResolutionDescriptionTextField.getText());

                // Tied to the current file name unless the all-files box is ticked.
                if (
                    makeAvailableForAllFilesCheckBox == null ||
                    !makeAvailableForAllFilesCheckBox.isSelected()
                ) {
                    SearchFilePattern searchFilePattern =
                            new SearchFilePattern();

                    String lastPath = getContentResource().getLastPath();
                    StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");
                    String lastName = "";
                    while (tokenizer.hasMoreTokens()) {
                        lastName = tokenizer.nextToken();
                    }

                    searchFilePattern.setContent(lastName);

                    searchQuery.addSearchFilePattern(searchFilePattern);
                }

                if (
                    makeAvailableForAllUsersButton != null &&
                    makeAvailableForAllUsersButton.isSelected()
                ) {
                    PreferencesRegistryHelper.saveGlobalPreferencesRegistry(
                            preferencesRegistry);
                } else {
                    PreferencesRegistryHelper.saveLocalPreferencesRegistry(
                            preferencesRegistry);
                }

                updateLoadAndDeleteSearchQueryMenus(textEditorQueryType);

                saveQueryFrame.setVisible(false);

                frame.setVisible(true);
            }
        }
    }

    private void populateSearchDetailMessage(
            SearchQuery searchQuery,
            SearchDetailType searchDetailType,
            String data) {
        // Empty or null data removes the detail of this type; other data creates the detail and
        // its message when missing and overwrites the message content. E.g. a blank long
        // description removes the LONG_DESCRIPTION detail.
        SearchDetail searchDetail = searchQuery.getSearchDetailByType(
                searchDetailType);
        if ( // remove existing search detail, if input data is null or empty
            data == null ||
            data.length() == 0
        ) {
            if (searchDetail != null) {
                searchQuery.removeSearchDetail(searchDetail);
            }
        } else {
            if (searchDetail == null) {
                searchDetail = new SearchDetail();
                searchDetail.setSearchDetailType(searchDetailType);

                searchQuery.addSearchDetail(searchDetail);
            }

            SearchDetailMessage searchDetailMessage =
                    searchDetail.getSearchDetailMessage();
            if (searchDetailMessage == null) {
                searchDetailMessage = new SearchDetailMessage();
                searchDetail.addSearchDetailMessage(searchDetailMessage);
            }

            searchDetailMessage.setContent(data);
        }
    }

    private void updateLoadAndDeleteSearchQueryMenus(
            TextEditorQueryType textEditorQueryType) {
        // Rebuilds both submenus for the given dialog from the registries: local queries first, a
        // separator only when both lists are non-empty, then global ones. It also refreshes
        // localSearchQueries_ and globalSearchQueries_, which the combo box and saveSearchQuery
        // read.
        JMenu editMenuLoadSearchQueryMenu;
        JMenu editMenuDeleteSearchQueryMenu;
        if (textEditorQueryType == TextEditorQueryType.FILTER) {
            editMenuLoadSearchQueryMenu = filterFrameEditMenuLoadSearchQueryMenu_;
            editMenuDeleteSearchQueryMenu = filterFrameEditMenuDeleteSearchQueryMenu_;
        } else {
            editMenuLoadSearchQueryMenu = findFrameEditMenuLoadSearchQueryMenu_;
            editMenuDeleteSearchQueryMenu = findFrameEditMenuDeleteSearchQueryMenu_;
        }

        // Both submenus are emptied first, so a rebuild leaves no entries from deleted or renamed
        // queries.
        editMenuLoadSearchQueryMenu.removeAll();
        editMenuDeleteSearchQueryMenu.removeAll();

        PreferencesRegistry localPreferencesRegistry =
                PreferencesRegistryHelper.getLocalPreferencesRegistry();
        PreferencesRegistry globalPreferencesRegistry =
                PreferencesRegistryHelper.getGlobalPreferencesRegistry();

        localSearchQueries_ = findSearchQueries(localPreferencesRegistry);
        globalSearchQueries_ = findSearchQueries(globalPreferencesRegistry);

        populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(
                false,
                localSearchQueries_,
                textEditorQueryType);

        if (
            localSearchQueries_.size() > 0 &&
            globalSearchQueries_.size() > 0
        ) {
            editMenuLoadSearchQueryMenu.addSeparator();
            editMenuDeleteSearchQueryMenu.addSeparator();
        }

        populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(
                true,
                globalSearchQueries_,
                textEditorQueryType);

        // A submenu is disabled when there are no saved queries at all, and enabled when either
        // list has one.
        if (
            localSearchQueries_.size() == 0 &&
            globalSearchQueries_.size() == 0
        ) {
            editMenuLoadSearchQueryMenu.setEnabled(false);
        } else {
            editMenuLoadSearchQueryMenu.setEnabled(true);
        }

        if (
            localSearchQueries_.size() == 0 &&
            globalSearchQueries_.size() == 0
        ) {
            editMenuDeleteSearchQueryMenu.setEnabled(false);
        } else {
            editMenuDeleteSearchQueryMenu.setEnabled(true);
        }
    }

    /**
     * Zoom presets, one per popup menu item in this order, from 400% down to 50%. Each is exactly
     * representable in binary, as are 0.25 steps from 1.0, so the == test in setZoomFactor marks
     * the right item after zoomIn or zoomOut; e.g. 1.0 + 0.25 is exactly 1.25.
     */
    private static final double[] ZOOMS = new double[] { 4.0, 2.0, 1.5, 0.25 * 5, 0.25 * 4, 0.25 * 3, 0.25 * 2 };
    /**
     * Status bar button showing the zoom percentage; a click zooms in and a shift-click zooms out.
     */
    private JButton zoomButton_;
    /**
     * Popup items parallel to ZOOMS.
     */
    private JMenuItem[] zoomMenuItems_;
    /**
     * Mark set on the item whose preset equals the zoom.
     */
    private PaintBoxIcon selectedZoomIcon_;

    /**
     * The double zoom factor of text.
     */
    private double zoomFactor_ = 1.0;

    private List<SearchQuery> findSearchQueries(PreferencesRegistry preferencesRegistry) {
        // Lists the registry's queries meant for this viewer: search data for the "GENERIC"
        // viewer, and either no file patterns or at least one that matches the current file name.
        // A null registry, bundle or list gives an empty list, never null.
        List<SearchQuery> result = new ArrayList<SearchQuery>();
        if (preferencesRegistry != null) {
            SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
            if (searchQueryBundle != null) {
                List<SearchQuery> searchQueries = searchQueryBundle.getSearchQueries();
                if (searchQueries != null) {
                    for (SearchQuery searchQuery: searchQueries) {
                        SearchData searchData = searchQuery.getSearchData();
                        if (searchData != null) {
                            String viewer = searchData.getViewer();
                            if ("GENERIC".equals(viewer)) {
                                boolean addSearchQuery = true; // default
                                List<SearchFilePattern> searchFilePatterns = searchQuery.getSearchFilePatterns();
                                if (searchFilePatterns != null && searchFilePatterns.size() > 0) {
                                    addSearchQuery = false; // default
                                    // Any file pattern makes the query opt-in: it is kept only if
                                    // a pattern below matches.
                                    String lastPath = getContentResource().getLastPath();
                                    StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");
                                    String lastName = "";
                                    while (tokenizer.hasMoreTokens()) {
                                        lastName = tokenizer.nextToken();
                                    }
                                    for (SearchFilePattern searchFilePattern: searchFilePatterns) {
                                        String content = searchFilePattern.getContent();
                                        // A pattern first counts as a literal name and then as a
                                        // whole-string regular expression. A pattern that is not a
                                        // valid regex counts as a literal name only. One match is
                                        // enough; later patterns cannot clear the flag.
                                        if (lastName.equals(content)) {
                                            // E.g. for "app.txt", the pattern "app.txt" matches
                                            // literally and ".*\.txt" as a regex; "[" is not a
                                            // valid regex and matches neither.
                                            addSearchQuery = true;
                                        } else {
                                            try {
                                                if (lastName.matches(content)) {
                                                    addSearchQuery = true;
                                                }
                                            } catch (PatternSyntaxException pse) {
                                                // Not a regular expression; the literal test applies.
                                            }
                                        }
                                    }
                                }
                                if (addSearchQuery) {
                                    result.add(searchQuery);
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    private void populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(final boolean global, final List<SearchQuery> searchQueries, final TextEditorQueryType textEditorQueryType) {
        // Adds one Load and one Delete item per query, labelled with its short description or,
        // failing that, its ID. Each listener captures the query, the global flag and the query
        // type from this call.
        JMenu editMenuLoadSearchQueryMenu;
        JMenu editMenuDeleteSearchQueryMenu;
        if (textEditorQueryType == TextEditorQueryType.FILTER) {
            editMenuLoadSearchQueryMenu = filterFrameEditMenuLoadSearchQueryMenu_;
            editMenuDeleteSearchQueryMenu = filterFrameEditMenuDeleteSearchQueryMenu_;
        } else {
            editMenuLoadSearchQueryMenu = findFrameEditMenuLoadSearchQueryMenu_;
            editMenuDeleteSearchQueryMenu = findFrameEditMenuDeleteSearchQueryMenu_;        
        }
        for (final SearchQuery searchQuery: searchQueries) {
            String display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
            if (display == null) {
                display = searchQuery.getID();
            }
            JMenuItem loadMenuItem = makeJMenuItem();
            loadMenuItem.setText(display);
            loadMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    loadSearchQuery(global, searchQuery, textEditorQueryType);
                }
            });
            editMenuLoadSearchQueryMenu.add(loadMenuItem);
            JMenuItem deleteMenuItem = makeJMenuItem();
            deleteMenuItem.setText(display);
            deleteMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent actionEvent) {
                    deleteSearchQuery(global, searchQuery, textEditorQueryType);
                }
            });
            editMenuDeleteSearchQueryMenu.add(deleteMenuItem);
        }
    }

    private void loadSearchQuery(boolean global, SearchQuery searchQuery, TextEditorQueryType textEditorQueryType) {
        // Looks the query up by ID in the current local or global list, parses its stored content
        // and writes it into the dialog's controls. Content that fails to parse gives an empty
        // matcher; null content parses to null, and decodeMatch then blanks the fields in its
        // catch branch.
        List<SearchQuery> searchQueries;
        if (global) {
            searchQueries = globalSearchQueries_;
        } else {
            searchQueries = localSearchQueries_;
        }
        SearchQuery matchedSearchQuery = null;
        Iterator<SearchQuery> searchQueriesIter = searchQueries.iterator();
        while (matchedSearchQuery == null && searchQueriesIter.hasNext()) {
            SearchQuery currentSearchQuery = searchQueriesIter.next();
            if (currentSearchQuery.getID().equals(searchQuery.getID())) {
                matchedSearchQuery = currentSearchQuery;
            }
        }
        if (matchedSearchQuery != null) {
            SearchData searchData = matchedSearchQuery.getSearchData();
            // Missing search data leaves the content empty, which parses to a case-insensitive
            // EQUALS matcher with an empty match.
            String match = "";
            if (searchData != null) {
                match = searchData.getContent();
            }
            TextMatcherParser textMatcherParser = new TextMatcherParser();
            TextMatcher textMatcher;
            try {
                textMatcher = textMatcherParser.parse(match);
            } catch (Throwable t) {
                textMatcher = new TextMatcher();
            }
            decodeMatch(textMatcher, textEditorQueryType);
        }
    }

    private void deleteSearchQuery(boolean global, SearchQuery searchQuery, TextEditorQueryType textEditorQueryType) {
        // Asks for confirmation with the dialog hidden and shows it again afterwards whatever the
        // answer. On Yes the query is removed from the global or local registry's bundle, the
        // registry saved, and the menus and combo box refreshed; a missing registry or bundle
        // means nothing is removed.
        JDialog frame;
        if (textEditorQueryType == TextEditorQueryType.FILTER) {
            frame = filterFrame_;
        } else {
            frame = findFrame_;
        }
        frame.setVisible(false);
        String title = localizeMessage("fileViewer.deleteSearchQueryConfirmation.title");
        String display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
        if (display == null) {
            display = searchQuery.getID();
        }
        String[] resourceArguments = new String[] { display };
        String message = localizeMessage("fileViewer.deleteSearchQueryConfirmation.message", resourceArguments);
        int option = SwingHelper.showConfirmDialog(frame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (option == JOptionPane.YES_OPTION) {
            if (global) {
                PreferencesRegistry preferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
                if (preferencesRegistry != null) {
                    SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
                    if (searchQueryBundle != null) {
                        searchQueryBundle.removeSearchQuery(searchQuery);
                        PreferencesRegistryHelper.saveGlobalPreferencesRegistry(preferencesRegistry);
                        updateLoadAndDeleteSearchQueryMenus(textEditorQueryType);
                        populateSearchQueryShortDescriptionComboBox(textEditorQueryType);
                    }
                }
            } else {
                PreferencesRegistry preferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
                if (preferencesRegistry != null) {
                    SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
                    if (searchQueryBundle != null) {
                        searchQueryBundle.removeSearchQuery(searchQuery);
                        PreferencesRegistryHelper.saveLocalPreferencesRegistry(preferencesRegistry);
                        updateLoadAndDeleteSearchQueryMenus(textEditorQueryType);
                        populateSearchQueryShortDescriptionComboBox(textEditorQueryType);
                    }
                }
            }
        }
        frame.setVisible(true);
    }

    private String getSearchQueryDisplay(SearchQuery searchQuery, SearchDetail.SearchDetailType searchDetailType) {
        // Returns the text of the query's detail of the given type, or null when there is no such
        // detail, message or content. The text is resolved by StringResolver; if it then parses as
        // a localization message whose resource bundle loads, that message is evaluated, otherwise
        // the text is evaluated as a plain message, both with "CommonMessages".
        String display = null;
        SearchDetail searchDetail = searchQuery.getSearchDetailByType(searchDetailType);
        if (searchDetail != null) {
            SearchDetailMessage searchDetailMessage = searchDetail.getSearchDetailMessage();
            if (searchDetailMessage != null) {
                display = searchDetailMessage.getContent();
                if (display != null) {
                    display = StringResolver.resolve(display);
                    LocalizationMessage message;
                    try {
                        message = LocalizationMessage.parseLocalizationMessage(display);
                        // ResourceBundle.getBundle throws MissingResourceException for an unknown
                        // bundle, which sends the text to the plain-message branch.
                        ResourceBundle.getBundle(message.getResourceBundle());
                    } catch (Throwable t) {
                        message = new LocalizationMessage(display);
                    }
                    display = message.evaluate("CommonMessages");
                }
            }
        }
        return display;
    }

    private void populateSearchQueryShortDescriptionComboBox(TextEditorQueryType textEditorQueryType) {
        // Refills the save dialog's combo box from the local or global list, chosen by the scope
        // radio buttons, on the event dispatch thread via invokeLater. Does nothing until the save
        // dialog exists, so callers may invoke it before the dialog is built.
        final JComboBox saveQueryShortDescriptionComboBox;
        final JRadioButton makeAvailableForAllUsersButton;
        final JCheckBox makeAvailableForAllFilesCheckBox;
        final JDialog saveQueryFrame;
        if (textEditorQueryType == TextEditorQueryType.FILTER) {
            saveQueryShortDescriptionComboBox = saveFilterQueryShortDescriptionComboBox_;
            makeAvailableForAllUsersButton = makeFilterAvailableForAllUsersButton_;
            makeAvailableForAllFilesCheckBox = makeFilterAvailableForAllFilesCheckBox_;
            saveQueryFrame = saveFilterQueryFrame_;
        } else {
            saveQueryShortDescriptionComboBox = saveFindQueryShortDescriptionComboBox_;
            makeAvailableForAllUsersButton = makeFindAvailableForAllUsersButton_;
            makeAvailableForAllFilesCheckBox = makeFindAvailableForAllFilesCheckBox_;
            saveQueryFrame = saveFindQueryFrame_;
        }
        if (saveQueryShortDescriptionComboBox != null) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Entries are added in list order;
                    // saveSearchQueryShortDescriptionComboBoxChanged relies on that order to map a
                    // selected index back to a query.
                    saveQueryShortDescriptionComboBox.removeAllItems();
                    List<SearchQuery> searchQueries;
                    if (makeAvailableForAllUsersButton != null && makeAvailableForAllUsersButton.isSelected()) {
                        searchQueries = globalSearchQueries_;
                    } else {
                        searchQueries = localSearchQueries_;
                    }
                    if (searchQueries != null) {
                        for (SearchQuery searchQuery: searchQueries) {
                            String display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
                            if (display == null) {
                                display = searchQuery.getID();
                            }
                            saveQueryShortDescriptionComboBox.addItem(display);
                        }
                    }
                    // With no saved queries to choose from, default to making
                    // the query available for all files
                    if (saveQueryShortDescriptionComboBox.getItemCount() == 0) {
                        makeAvailableForAllFilesCheckBox.setSelected(true);
                    }
                    saveQueryFrame.doLayout();
                }
            };
            SwingUtilities.invokeLater(thread);
        }
    }

    private void decodeMatch(TextMatcher textMatcher, TextEditorQueryType textEditorQueryType) {
        // Copies a matcher into the Find or Filter dialog: text, regex box and case box. Any
        // failure, such as a null matcher, blanks all three. Save search query is then enabled
        // only for non-empty text, and focus goes to the text field, with requestFocus as the
        // fallback when requestFocusInWindow refuses.
        JMenuItem editMenuSaveSearchQueryMenu;
        JTextField findTextField;
        JCheckBox regexCheckBox;
        JCheckBox caseSensitiveCheckBox;
        if (textEditorQueryType == TextEditorQueryType.FILTER) {
            editMenuSaveSearchQueryMenu = filterFrameEditMenuSaveSearchQueryMenuItem_;
            findTextField = filterFrameFindTextField_;
            regexCheckBox = filterFrameRegexCheckBox_;
            caseSensitiveCheckBox = filterFrameCaseSensitiveCheckBox_;
        } else {
            editMenuSaveSearchQueryMenu = findFrameEditMenuSaveSearchQueryMenuItem_;
            findTextField = findFrameFindTextField_;
            regexCheckBox = findFrameRegexCheckBox_;
            caseSensitiveCheckBox = findFrameCaseSensitiveCheckBox_;
        }
        try {
            findTextField.setText(textMatcher.getMatch());
            TextMatcher.TextMatchType textMatchType = textMatcher.getTextMatchType();
            if (textMatchType == TextMatcher.TextMatchType.REGEX) {
                regexCheckBox.setSelected(true);
            } else {
                regexCheckBox.setSelected(false);
            }
            boolean caseSensitive = textMatcher.getCaseSensitive();
            caseSensitiveCheckBox.setSelected(caseSensitive);
        } catch (Throwable t) {
            findTextField.setText("");
            regexCheckBox.setSelected(false);
            caseSensitiveCheckBox.setSelected(false);
        }
        if (findTextField.getText().length() > 0) {
            editMenuSaveSearchQueryMenu.setEnabled(true);
        } else {
            editMenuSaveSearchQueryMenu.setEnabled(false);
        }
        if (!findTextField.requestFocusInWindow()) {
            findTextField.requestFocus();
        }
    }

    private TextMatcher encodeMatch(TextEditorQueryType textEditorQueryType) {
        JTextField findTextField;
        JCheckBox regexCheckBox;
        JCheckBox caseSensitiveCheckBox;
        if (textEditorQueryType == TextEditorQueryType.FILTER) {
            findTextField = filterFrameFindTextField_;
            regexCheckBox = filterFrameRegexCheckBox_;
            caseSensitiveCheckBox = filterFrameCaseSensitiveCheckBox_;
        } else {
            findTextField = findFrameFindTextField_;
            regexCheckBox = findFrameRegexCheckBox_;
            caseSensitiveCheckBox = findFrameCaseSensitiveCheckBox_;
        }
        // Builds a fresh matcher from the dialog's controls: REGEX when the regex box is ticked,
        // EQUALS otherwise, with the case box as the case flag. Controls that do not exist yet
        // count as unticked and leave the match null.
        TextMatcher result = new TextMatcher();
        if (regexCheckBox != null && regexCheckBox.isSelected()) {
            result.setTextMatchType(TextMatcher.TextMatchType.REGEX);
        } else {
            result.setTextMatchType(TextMatcher.TextMatchType.EQUALS);
        }
        if (caseSensitiveCheckBox != null && caseSensitiveCheckBox.isSelected()) {
            result.setCaseSensitive(true);
        } else {
            result.setCaseSensitive(false);
        }
        if (findTextField != null) {
            result.setMatch(findTextField.getText());
        }
        return result;
    }

    /**
     * Gets the zoom factor of the text.
     * 
     * @return the double factor to zoom to.
     */
    private double getZoomFactor() {
        return zoomFactor_;
    }

    /**
     * Sets the zoom factor of the text.
     * 
     * @param zoomFactor the double factor to zoom to.
     */
    private void setZoomFactor(double zoomFactor) {
        // Zoom is applied as a font size in the document's attributes, so the document is rebuilt
        // to take effect. zoomButton_ and zoomMenuItems_ come from getStatusBarComponents, which
        // must have run first. Only a preset exactly equal to the factor is marked; a custom 110%
        // marks none.
        zoomFactor_ = zoomFactor;
        setFileEditorPaneText();
        scrollPaneInner_.invalidate();
        scrollPaneInner_.validate();
        scrollPaneInner_.repaint();
        zoomButton_.setText(LocalizationHelper.formatPercent(zoomFactor_));
        for (int i = 0; i < zoomMenuItems_.length; i++) {
            if (zoomFactor == ZOOMS[i]) {
                zoomMenuItems_[i].setIcon(selectedZoomIcon_);
            } else {
                zoomMenuItems_[i].setIcon(null);
            }
        }
    }

    /**
     * Zooms in by a step of 0.25.
     */
    private void zoomIn() {
        double zoomFactor = getZoomFactor();
        // Factors strictly between 0.75 and 1.0 snap to 1.0, so a custom 0.8 becomes 1.0 rather
        // than 1.05; others step up by 0.25 with no upper bound, e.g. 1.5 gives 1.75.
        if (zoomFactor > 0.75 && zoomFactor < 1.0) {
            setZoomFactor(1.0);
        } else {
            setZoomFactor(zoomFactor + 0.25);
        }
    }

    /**
     * Zooms out by a step of 0.25.
     */
    private void zoomOut() {
        double zoomFactor = getZoomFactor();
        // Above 0.35 the step is 0.25, e.g. 0.5 gives 0.25; from 0.35 down to just over 0.1 the
        // result is floored at 0.1, e.g. 0.25 gives 0.1; at 0.1 or below nothing changes.
        if (zoomFactor > 0.35) {
            setZoomFactor(zoomFactor - 0.25);
        } else if (zoomFactor > 0.1) {
            setZoomFactor(Math.max(0.1, zoomFactor - 0.25));
        }
    }

    /**
     * Shows the custom zoom dialog with the current zoom percentage.
     */
    private void zoomCustom() {
        // The spinner is reset to the current zoom on each show, so a value left from a cancelled
        // edit does not linger. Focus goes to the spinner's text field; any failure there, such as
        // a different editor type, is ignored.
        if (customZoomFrame_ == null) {
            makeCustomZoomFrame();
        }
        customZoomSpinnerModel_.setValue((int) (getZoomFactor() * 100.0));
        customZoomFrame_.setVisible(true);
        customZoomFrame_.setFocusable(true);
        customZoomFrame_.setLocationRelativeTo(getSwingPanel());
        customZoomFrame_.setAlwaysOnTop(true);
        try {
            JSpinner.NumberEditor customZoomSpinnerEditor = (JSpinner.NumberEditor) customZoomSpinner_.getEditor();
            JFormattedTextField formattedTextField = customZoomSpinnerEditor.getTextField();
            if (!formattedTextField.requestFocusInWindow()) {
                formattedTextField.requestFocus();
            }
        } catch (Throwable t) {
            // ignore
        }
    }

	/**
	 * Labels a TextMatcherBox and its tooltip as the find bar or the filter bar; the box's close
	 * button clears the one it belongs to.
	 */
	private enum TextMatcherType {
		FIND,
		FILTER
	}

	/**
	 * HTML styling passed to TextMatcher when building query tooltips; filled in the constructor.
	 */
	private UISettings uiSettings_;

	/**
	 * Offsets of the last line selected through Go To, used to clear its highlight when no line is
	 * chosen.
	 */
	private NumericInterval<Integer> lastGoToRange_;

	/**
	 * Status bar label showing line : column of the caret.
	 */
	JLabel caretPositionLabel_;

	/**
	 * Reads the text form that TextMatcher.getMatcherQuery writes, such as "( Text
	 * equalsIgnoreCase 'abc' )", back into a matcher.
	 */
	private final class TextMatcherParser {

		public TextMatcherParser() {
		}

		/**
		 * Each part is optional: outer parentheses, the Text word, an operator and single quotes.
		 * Tracing "( Text equalsIgnoreCase 'abc' )": the parentheses and Text go, equalsIgnoreCase
		 * gives case-insensitive EQUALS, and the quotes go, leaving abc. No operator means
		 * case-insensitive EQUALS; null input gives null.
		 */
		public TextMatcher parse(String data) throws ParseException {
			TextMatcher result = null;
			if (data != null) {
				result = new TextMatcher();
				String text = data.trim();
				
				// remove enclosing parentheses
				if (text.length() > 1 && text.startsWith("(") && text.endsWith(")")) {
					text = text.substring(1, text.length() - 1).trim();
				}
				
				// might have text qualifier
				if (text.startsWith("Text")) {
					text = text.substring(4).trim();
				}
								
				// match text operator type
				if (text.startsWith("equalsIgnoreCase")) {
					// The IgnoreCase operators are tested before equals and regex, which are their
					// prefixes and would otherwise claim them and leave IgnoreCase at the front of
					// the match.
					text = text.substring(16).trim();
					result.setTextMatchType(TextMatcher.TextMatchType.EQUALS);
					result.setCaseSensitive(false);
				} else if (text.startsWith("equals")) {
					text = text.substring(6).trim();
					result.setTextMatchType(TextMatcher.TextMatchType.EQUALS);
					result.setCaseSensitive(true);
				} else if (text.startsWith("regexIgnoreCase")) {
					text = text.substring(15).trim();
					result.setTextMatchType(TextMatcher.TextMatchType.REGEX);
					result.setCaseSensitive(false);
				} else if (text.startsWith("regex")) {
					text = text.substring(5).trim();
					result.setTextMatchType(TextMatcher.TextMatchType.REGEX);
					result.setCaseSensitive(true);
				} else {
					// text operator type not specified
					result.setTextMatchType(TextMatcher.TextMatchType.EQUALS);
					result.setCaseSensitive(false);
				}
				
				// match is quoted
				if (text.length() > 1 && text.startsWith("'") && text.endsWith("'")) {
					// Only one pair of outer quotes is removed and nothing is unescaped; inner
					// quotes stay, so 'it's' gives it's.
					text = text.substring(1, text.length() - 1);
				}
				
				// set the match part
				result.setMatch(text);
				
			}
			return result;
		}
	}

	/*
	 * Selects the line (goToLine) that the user has chosen and scrolls it to the middle
	 * of the view, or removes the highlight of the last selected line if none is chosen.
	 */
	private void selectGoToLine() {
		// Runs on the event dispatch thread via invokeLater, reading goToLine_ at that time.
		Thread thread = new Thread() {
			public void run() {
				if (goToLine_ >= 0) {
					Document document = fileEditorPane_.getDocument();
					Element defaultRootElement = document.getDefaultRootElement();
					Element element = defaultRootElement.getElement(goToLine_);
					if (element != null) {
						int startOffset = element.getStartOffset();
						// The selection stops before the line's end, so the line break is not
						// selected; for the second line of "ab\ncd\n" that is offsets 3 to 5,
						// covering "cd". The max keeps the end from going below 0.
						int endOffset = Math.max(element.getEndOffset()-1, 0);
						fileEditorPane_.select(startOffset, endOffset);
						lastGoToRange_ = new NumericInterval<Integer>(startOffset, endOffset);
						fileEditorPane_.requestFocusInWindow();
						scrollToMiddle(fileEditorPane_, scrollPaneInner_, startOffset, endOffset);
					}
				} else {
					// remove highlights
					if (lastGoToRange_ != null) {
						// Only a highlight with exactly the recorded offsets is removed, and only
						// the first one found.
						int start = lastGoToRange_.getStart();
						int end = lastGoToRange_.getEnd();
						if (start >= 0 && end > start) {
							Highlighter highlighter = fileEditorPane_.getHighlighter();
							Highlighter.Highlight[] highlights = highlighter.getHighlights();
							if (highlights != null) {
								boolean done = false;
								for (int i=0; !done && i<highlights.length; i++) {
									if (highlights[i].getStartOffset() == start && highlights[i].getEndOffset() == end) {
										highlighter.removeHighlight(highlights[i]);
										done = true;
									}
								}
							}							
						}
					}
				}

				// make sure this is updated
				fileEditorPane_.invalidate();
				fileEditorPane_.validate();
				fileEditorPane_.repaint();
			}
		};
		SwingUtilities.invokeLater(thread);
	}

	private void setFileEditorPaneText() {
		Thread thread = new Thread() {
			public void run() {
				// Queued on the event dispatch thread; it reads filteredText_ when it runs, so
				// several quick calls all show the latest text. A fresh document from the pane's
				// editor kit gets the whole text in one insert, with the pane's font family, bold
				// style and a size scaled by the zoom: 12 at 1.5 gives 18.
				String text = filteredText_;
				if (text != null) {
					EditorKit editorKit = fileEditorPane_.getEditorKit();
					Document document = editorKit.createDefaultDocument();
					try {
						SimpleAttributeSet attrs = null;
						Font font = fileEditorPane_.getFont();
						if (font != null) {
							attrs = new SimpleAttributeSet();
							StyleConstants.setFontFamily(attrs, font.getFamily());
							StyleConstants.setBold(attrs, font.isBold());
							StyleConstants.setFontSize(attrs, (int) (font.getSize() * getZoomFactor()));							
						}
						// If building the styled document fails, the pane's own setText is the
						// fallback, which does not apply the zoomed size.
						document.insertString(0, text, attrs);
						try {
							// The attributes are also set from the last offset onward; any failure
							// here is ignored and the document is still installed.
							int length = document.getLength();
							StyledDocument styledDocument = (StyledDocument) document;
							styledDocument.setCharacterAttributes(length, 1, attrs, false);
						} catch (Throwable t) {}
						document.putProperty("multiByte", Boolean.FALSE);
						fileEditorPane_.setDocument(document);
					} catch (Throwable t) {
						fileEditorPane_.setText(text);
					}
					// The caret goes to the start on every rebuild, so any earlier caret position
					// or selection is lost.
					fileEditorPane_.setCaretPosition(0);
					fileEditorPane_.getCaret().setVisible(true);
					
					// Sizes the caret label for the widest line and column values it may show:
					// with 1234 lines and a longest line of 87 positions the label is sized for
					// 9999 and 99, then set to 1 : 1 for the caret at the start.
					int lineCount = getLineCount(fileEditorPane_);
					int maximumLineLength = getMaximumLineLength(fileEditorPane_);
					int safeLineCount = getSafeDisplayNumber(lineCount);
					int safeMaximumLineLength = getSafeDisplayNumber(maximumLineLength);
					caretPositionLabel_.setText(LocalizationHelper.format(safeLineCount) + " : " + LocalizationHelper.format(safeMaximumLineLength));
					Dimension preferredSize = caretPositionLabel_.getPreferredSize();
					Workbench workbench = getWorkbench();
					int statusBarDisplayHeight;
					if (workbench != null) {
						statusBarDisplayHeight = workbench.getStatusBarDisplayHeight();
					} else {
						// Without a workbench a new StatusBar supplies the height.
						StatusBar statusBar = new StatusBar();
						statusBarDisplayHeight = statusBar.getStatusBarDisplayHeight();
					}
					LayoutHelper.setAllSizes(caretPositionLabel_, new Dimension(preferredSize.width, statusBarDisplayHeight));
					caretPositionLabel_.setText(LocalizationHelper.format(1) + " : " + LocalizationHelper.format(1));
				}
				// Runs even when filteredText_ is null, so the gutter range still follows the
				// current document.
				updateGutterDisplay();
			}
		};
		SwingUtilities.invokeLater(thread);
	}

	private void setBaselineEnabledWorkbenchCommands(boolean enabled) {
		// Enables or disables Save As, Find, Find Next, Filter and Go To together. showDialog
		// turns them off while a page dialog is open, and the close buttons and window closing of
		// those dialogs turn them back on.
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS, enabled);
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FIND, enabled);
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FIND_NEXT, enabled);
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FILTER, enabled);
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.GO_TO, enabled);
	}

	private void doAdds() {
		// Stacks the find bar, the filter bar and the text area vertically, with a 7-pixel gap
		// after each bar, and puts the gutter east of the scroll pane. setSize subtracts the same
		// 7 pixels for each visible bar.
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		boxBuilder.add(findTextMatcherBox_);
		boxBuilder.addStrut(7);
		boxBuilder.add(filterTextMatcherBox_);
		boxBuilder.addStrut(7);
		JPanel panel = makeJPanel();
		panel.setLayout(new BorderLayout());
		panel.add(scrollPaneInner_, BorderLayout.CENTER);
		panel.add(verticalGutter_, BorderLayout.EAST);
		boxBuilder.add(panel);
		panelInner_.setLayout(new BorderLayout());
		panelInner_.add(boxBuilder.getTopLevelBox(), BorderLayout.CENTER);
		// build everything
		panel_.setLayout(new BorderLayout());
		panel_.add(panelInner_, BorderLayout.CENTER);
	}

	private String getToolTipText(TextMatcher textMatcher, TextMatcherType textMatcherType) {
		// Builds an HTML tooltip from a bold Find or Filter title, a paragraph break and the
		// matcher's HTML query, whose match is escaped for HTML; a null matcher leaves just the
		// title.
		StringBuilder result = new StringBuilder();
		String baseSpace = "&nbsp;";
		String queryPrefix = "";
		if (textMatcherType == TextMatcherType.FIND) {
			queryPrefix = "<b>" + localizeMessage("fileViewer.findFrame.title") + ":</b> ";
			result.append(baseSpace + queryPrefix + baseSpace);
			result.append("<p>");
		} else if (textMatcherType == TextMatcherType.FILTER) {
			queryPrefix = "<b>" + localizeMessage("fileViewer.filterFrame.title") + ":</b> ";
			result.append(baseSpace + queryPrefix + baseSpace);
			result.append("<p>");
		}
		if (textMatcher != null) {
			result.append(textMatcher.getSwingHTMLQueryInsert(true, uiSettings_));														
		}
		return "<html>" + result.toString() + "</html>";			
	}

	/**
	 * A horizontal bar with a close button and a label naming the active find or filter query,
	 * shown above the text. Closing the find bar removes the highlights and the find's gutter
	 * markers; closing the filter bar restores text_ and reruns any visible find on it. Either way
	 * the bar then hides itself.
	 */
	private class TextMatcherBox extends Box {
		private static final long serialVersionUID = 1L;

		/**
		 * Which bar this is, fixed at construction.
		 */
		TextMatcherType textMatcherType_;
		private JLabel displayLabel_;

		public TextMatcherBox(TextMatcherType textMatcherType) {
			super(BoxLayout.X_AXIS);
			textMatcherType_ = textMatcherType;
			JButton closeButton = makeJButton();
			CloseIcon closeIcon = new CloseIcon();
			closeIcon.setIconHeight(10);
			closeIcon.setIconWidth(10);
			closeButton.setIcon(closeIcon);
			// The close button is 14 by 14 pixels around a 10 by 10 icon.
			Dimension d = new Dimension(14, 14);
			LayoutHelper.setAllSizes(closeButton, d);
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (textMatcherType_ == TextMatcherType.FIND) {
						// clear highlights and gutter markers
						Highlighter highlighter = fileEditorPane_.getHighlighter();
						highlighter.removeAllHighlights();
						// Built with the same title, level and painter as in findMatches and
						// passed to removeMarkersByCategory to clear the find's markers.
						GutterMarkerCategory markerCategory = new GutterMarkerCategory(localizeMessage("fileViewer.findFrame.title"), Level.SEVERE.intValue() + 1);				
						GutterMarkerRectanglePainter painter = new GutterMarkerRectanglePainter();
						painter.setMarkerCompassDirection(SwingConstants.CENTER);
						painter.setStrokeColor(COLUMN_MATCH_FILL_COLOR);
						painter.setFillColor(COLUMN_MATCH_FILL_COLOR);
						markerCategory.setGutterMarkerPainter(painter);
						verticalGutter_.removeMarkersByCategory(markerCategory);
					} else {
						// Restores the unfiltered view: filteredText_ becomes the very object
						// text_, which Save As reads as no filter applied.
						filterTextMatcherBox_.setVisible(false);
						// clear the filter
						filteredText_ = text_;
						setFileEditorPaneText();
						
						// also update the find because this has changed
						if (findTextMatcherBox_.isVisible()) {
							// Old find offsets pointed into the filtered text, so the find is
							// rerun on the full text.
							findMatches_ = findMatches(filteredText_);
							highlightFinds(-1);
						}
					}
					setVisible(false);
				}
			});
			displayLabel_ = makeJLabel();
			add(Box.createHorizontalStrut(5));
			add(closeButton);
			add(Box.createHorizontalStrut(5));
			add(displayLabel_);
			add(Box.createHorizontalGlue());
		}
		
		public void setTextMatcher(TextMatcher textMatcher) {
			// null hides the bar. Otherwise the label gets the localized query and an HTML tooltip
			// and is sized to the page panel width minus 30, e.g. 770 for 800, with the label's
			// preferred height, or 30 when that is not positive; a panel narrower than 30 gives
			// width 0.
			if (textMatcher == null) {
				setVisible(false);
			} else {
				String text = getLabelText(textMatcher);
				displayLabel_.setText(text);
				String toolTipText = TextEditorPage.this.getToolTipText(textMatcher, textMatcherType_);
				if (toolTipText != null && toolTipText.trim().length() == 0) {
					toolTipText  = null;
				}
				displayLabel_.setToolTipText(toolTipText);
				
				int width = Math.max(0, panel_.getWidth() - 30);
				int height = displayLabel_.getPreferredSize().height;
				if (height <= 0) {
					height = 30;
				}
				
				Dimension size = new java.awt.Dimension(width, height);
				displayLabel_.setSize(size);
				displayLabel_.setPreferredSize(size);
				displayLabel_.setMaximumSize(size);
				displayLabel_.setMinimumSize(new java.awt.Dimension(0, height));
				setVisible(true);
			}
		}
		
		private String getLabelText(TextMatcher textMatcher) {
			// Title prefix for this bar's type followed by the localized query text.
			StringBuilder result = new StringBuilder();
			String queryPrefix = "";
			if (textMatcherType_ == TextMatcherType.FIND) {
				queryPrefix = localizeMessage("fileViewer.findFrame.title") + ": ";
				result.append(queryPrefix);
			} else if (textMatcherType_ == TextMatcherType.FILTER) {
				queryPrefix = localizeMessage("fileViewer.filterFrame.title") + ": ";
				result.append(queryPrefix);
			}
			if (textMatcher != null) {
				String matcherQuery = textMatcher.getLocalizedMatcherQuery();
				result.append(matcherQuery);
			}
			return result.toString();
		}
	}

	/*
	 * Page lifecycle
	 */

	/**
	 * Constructor. Line numbers are shown and word wrap is off until the user changes them in the
	 * status bar.
	 */
	public TextEditorPage() {
		// Keyword and string colours and the HTML spacing used in query tooltips; the indentation
		// is empty, so the query starts right after the base space.
		uiSettings_ = new UISettings();
		uiSettings_.setString(TextMatcher.TEXT_MATCHER_UI_KEYWORD_COLOR_HEX, "7f0055");
		uiSettings_.setString(TextMatcher.TEXT_MATCHER_UI_STRING_COLOR_HEX, "2a00ff");
		uiSettings_.setString(TextMatcher.TEXT_MATCHER_UI_HTML_BASE_SPACE, "&nbsp;");
		uiSettings_.setString(TextMatcher.TEXT_MATCHER_UI_HTML_INDENTATION, "");
		showLineNumbers_ = true;
		wordWrap_ = false;
	}

	/** Return the top-level container Swing component for this page. */
	public JComponent getSwingPanel() {
		// Builds the page on the first call. The scroll pane must exist before the gutter, which
		// is built on its vertical scroll bar's model; the matcher boxes, gutter and caret label
		// must exist before doAdds and before the queued setFileEditorPaneText, which writes the
		// label.
		if (panel_ == null) {
			panel_ = makeJPanel();
			panelInner_ = makeJPanel();
			findMatches_ = new ArrayList<NumericInterval<Integer>>();

			// The page only views the text: Save As writes text_ (or the filtered text), never
			// the editor's document.
			fileEditorPane_ = makeJEditorPane();
			fileEditorPane_.setEditorKit(new TextEditorPageStyledEditorKit());
			fileEditorPane_.setEditable(false);
			fileEditorPane_.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
			// Every caret update refreshes the line : column label.
			fileEditorPane_.addCaretListener(new CaretListener() {
				public void caretUpdate(CaretEvent caretEvent) {
					updateCaretPositionLabel();
				}
			});

			scrollPaneInner_ = makeJScrollPane(fileEditorPane_);
			// Vertical bar always shown; horizontal bar only when the content is wider than the
			// view.
			scrollPaneInner_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPaneInner_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

			// The margin is kept even while hidden, so the status-bar check box can put it back.
			lineNumberMargin_ = new LineNumberMargin(fileEditorPane_);
			if (showLineNumbers_) {
				scrollPaneInner_.setRowHeaderView(lineNumberMargin_);
			}

			// The gutter shares the vertical scroll bar's range model, so its markers line up
			// with the scroll track.
			JScrollBar verticalBar = scrollPaneInner_.getVerticalScrollBar();
			verticalGutter_ = new Gutter(verticalBar.getModel());
			verticalGutter_.setOrientation(SwingConstants.VERTICAL);
			// Initial padding; GutterScrollBarComponentListener computes it again from the scroll
			// increments on every scroll bar resize.
			verticalGutter_.setMarkerTargetIndexPadding(3);
			verticalGutter_.setShouldPaintIcon(true);
			verticalGutter_.setMarkerSize(5);
			verticalBar.addComponentListener(new GutterScrollBarComponentListener());
			verticalGutter_.setBorder(BorderFactory.createBevelBorder(1));

			findTextMatcherBox_ = new TextMatcherBox(TextMatcherType.FIND);
			filterTextMatcherBox_ = new TextMatcherBox(TextMatcherType.FILTER);
			findTextMatcherBox_.setVisible(false);
			filterTextMatcherBox_.setVisible(false);

			caretPositionLabel_ = makeJLabel();
			caretPositionLabel_.setHorizontalAlignment(SwingConstants.CENTER);

			doAdds();

			// Text read before the panel existed is shown now.
			setFileEditorPaneText();
		}
		return panel_;
	}

	/**
	 * Reads the content resource: a byte order mark selects the encoding and is kept for Save As;
	 * without one the platform encoding is used.
	 */
	public void reload() throws IOException {
		// Null content reads as empty. The three marks checked are the standard UTF-8, UTF-16
		// big-endian and UTF-16 little-endian byte order marks; the mark is cut off before
		// decoding, so a UTF-8 file with a mark and the letter A decodes one byte into "A". Files
		// without a mark, including UTF-16 ones, decode with the platform charset.
		byte[] bytes = getContentResource().getContentAsBytes();
		if (bytes == null) {
			bytes = new byte[0];
		}
		bom_ = null;
		encoding_ = Charset.defaultCharset().name();
		if (bytes.length >= 3 && (bytes[0] & 0xff) == 0xef && (bytes[1] & 0xff) == 0xbb && (bytes[2] & 0xff) == 0xbf) {
			bom_ = new byte[] { bytes[0], bytes[1], bytes[2] };
			encoding_ = "UTF-8";
		} else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff) {
			bom_ = new byte[] { bytes[0], bytes[1] };
			encoding_ = "UTF-16BE";
		} else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe) {
			bom_ = new byte[] { bytes[0], bytes[1] };
			encoding_ = "UTF-16LE";
		}
		// offset skips the mark: 3 for UTF-8, 2 for UTF-16, 0 without one.
		int offset = (bom_ == null) ? 0 : bom_.length;
		text_ = new String(bytes, offset, bytes.length - offset, encoding_);
		// A reload drops any filter.
		filteredText_ = text_;
		// The filter bar is hidden to match; a visible find bar is left as it is.
		if (filterTextMatcherBox_ != null) {
			filterTextMatcherBox_.setVisible(false);
		}
		// Before getSwingPanel there is no pane; the text is then shown when the panel is built.
		if (fileEditorPane_ != null) {
			setFileEditorPaneText();
		}
	}

	/**
	 * Return the standard workbench commands supported by this EditorPage.
	 */
	public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands() {
		// Adds this page's commands to the inherited list without adding any that are already
		// there.
		List<StandardWorkbenchCommand> result = super.getSupportedStandardWorkbenchCommands();
		StandardWorkbenchCommand[] commands = {
			StandardWorkbenchCommand.SAVE_AS,
			StandardWorkbenchCommand.EXIT,
			StandardWorkbenchCommand.FIND,
			StandardWorkbenchCommand.FIND_NEXT,
			StandardWorkbenchCommand.FILTER,
			StandardWorkbenchCommand.GO_TO };
		for (StandardWorkbenchCommand command : commands) {
			if (!result.contains(command)) {
				result.add(command);
			}
		}
		return result;
	}

	/** Handle a user request for the specified standard workbench command. */
	public WorkbenchCommandResult handleStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand) {
		// Always returns null. Each dialog is built on first use; Find, Filter and Go To refresh
		// their contents each time they are shown again.
		WorkbenchCommandResult result = null;

		if (standardWorkbenchCommand == StandardWorkbenchCommand.SAVE_AS) {
			// Below, the filtered-results box's visibility uses object identity: filteredText_ is
			// the same object as text_ until filter stores a new string, and clearing the filter
			// or an empty filter result assigns text_ back.
			if (saveAsFrame_ == null) {
				makeSaveAsFrame();
			}
			// The filtered-results choice is offered only while a filter is applied.
			saveAsFrameFilteredResultsCheckBox_.setVisible(filteredText_ != text_);
			showDialog(saveAsFrame_);
			if (!saveAsFileNameTextField_.requestFocusInWindow())
				saveAsFileNameTextField_.requestFocus();
		} else if (standardWorkbenchCommand == StandardWorkbenchCommand.EXIT) {
			// EXIT hides and disposes every dialog this page has built.
			disposeDialogs();
		} else if (standardWorkbenchCommand == StandardWorkbenchCommand.FIND ||
				(standardWorkbenchCommand == StandardWorkbenchCommand.FIND_NEXT && findFrame_ == null)) {
			// Find Next before any Find opens the Find dialog.
			showFindFrame();
		} else if (standardWorkbenchCommand == StandardWorkbenchCommand.FIND_NEXT) {
			findNext();
		} else if (standardWorkbenchCommand == StandardWorkbenchCommand.FILTER) {
			if (filterFrame_ == null) {
				makeFilterFrame();
			} else {
				// A reopened Filter dialog gets fresh saved-query menus and combo entries, since
				// the registries may have changed since it was last shown.
				updateLoadAndDeleteSearchQueryMenus(TextEditorQueryType.FILTER);
				populateSearchQueryShortDescriptionComboBox(TextEditorQueryType.FILTER);
			}
			showDialog(filterFrame_);
			if (!filterFrameFindTextField_.requestFocusInWindow())
				filterFrameFindTextField_.requestFocus();
		} else if (standardWorkbenchCommand == StandardWorkbenchCommand.GO_TO) {
			if (goToFrame_ == null) {
				makeGoToFrame();
			}
			int lineCount = Math.max(1, getLineCount());
			goToLineSpinnerModel_.setMaximum(lineCount);
			if (goToLineSpinnerModel_.getNumber().intValue() > lineCount) {
				goToLineSpinnerModel_.setValue(lineCount);
			}
			String[] goToArguments = { LocalizationHelper.format(1), LocalizationHelper.format(lineCount) };
			goToLineLabel_.setText(localizeMessage("fileViewer.goToFrame.goToLine", goToArguments));
			showDialog(goToFrame_);
			if (!goToLineSpinner_.requestFocusInWindow())
				goToLineSpinner_.requestFocus();
		}

		return result;
	}

	/**
	 * Notification that the specified EditorPage has been selected: this page's dialogs are hidden
	 * while another page is selected and come back when this page is selected again.
	 */
	public void editorPageSelected(EditorPage editorPage) {
		// Dialogs are hidden only when the selection moves away from this page, judged by
		// lastSelectedEditorPage_, and each one's visibility is remembered; reselecting this page
		// reopens them on a later event-queue turn. Reopening Save As, Find, Filter or Go To
		// disables the baseline commands again; the zoom and save-query dialogs do not.
		if (editorPage != this) {
			if (lastSelectedEditorPage_ == this) {
				customZoomFrameWasVisible_ = hideDialog(customZoomFrame_);
				saveAsFrameWasVisible_ = hideDialog(saveAsFrame_);
				findFrameWasVisible_ = hideDialog(findFrame_);
				saveFindQueryFrameWasVisible_ = hideDialog(saveFindQueryFrame_);
				filterFrameWasVisible_ = hideDialog(filterFrame_);
				saveFilterQueryFrameWasVisible_ = hideDialog(saveFilterQueryFrame_);
				goToFrameWasVisible_ = hideDialog(goToFrame_);
			}
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					restoreDialog(customZoomFrame_, customZoomFrameWasVisible_, false);
					restoreDialog(saveAsFrame_, saveAsFrameWasVisible_, true);
					restoreDialog(findFrame_, findFrameWasVisible_, true);
					restoreDialog(saveFindQueryFrame_, saveFindQueryFrameWasVisible_, false);
					restoreDialog(filterFrame_, filterFrameWasVisible_, true);
					restoreDialog(saveFilterQueryFrame_, saveFilterQueryFrameWasVisible_, false);
					restoreDialog(goToFrame_, goToFrameWasVisible_, true);
				}
			});
		}
		// Recorded on every selection, so the next call can tell whether this page is the one
		// being left.
		lastSelectedEditorPage_ = editorPage;
		super.editorPageSelected(editorPage);
	}

	/**
	 * Notification that the specified EditorPage is being removed.
	 */
	public void editorPageRemoved(EditorPage editorPage) {
		if (editorPage == this) {
			disposeDialogs();
		}
		super.editorPageRemoved(editorPage);
	}

	/**
	 * The status bar shows the caret position, the line number and word wrap switches and the
	 * zoom control.
	 */
	public List<Component> getStatusBarComponents() {
		// Returns the inherited components plus four boxes: the caret label, the line-number box,
		// the word-wrap box, and the zoom button with its popup arrow, each padded by 20 pixels on
		// both sides. The controls are built on the first call and reused later.
		List<Component> result = super.getStatusBarComponents();
		if (result == null)
			result = new ArrayList<Component>();

		// Makes sure the panel exists, since the caret label, scroll pane and line number margin
		// used below come from getSwingPanel.
		getSwingPanel();
		Workbench workbench = getWorkbench();
		int statusBarDisplayHeight;
		if (workbench != null) {
			statusBarDisplayHeight = workbench.getStatusBarDisplayHeight();
		} else {
			statusBarDisplayHeight = new StatusBar().getStatusBarDisplayHeight();
		}

		if (showLineNumbersCheckBox_ == null) {
			showLineNumbersCheckBox_ = makeJCheckBox();
			showLineNumbersCheckBox_.setText(localizeMessage("fileViewer.showLineNumbers"));
			showLineNumbersCheckBox_.setSelected(showLineNumbers_);
			showLineNumbersCheckBox_.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent itemEvent) {
					showLineNumbers_ = showLineNumbersCheckBox_.isSelected();
					// Showing line numbers puts the margin in the scroll pane's row header; hiding
					// them removes it.
					scrollPaneInner_.setRowHeaderView(showLineNumbers_ ? lineNumberMargin_ : null);
					scrollPaneInner_.revalidate();
					scrollPaneInner_.repaint();
				}
			});

			wordWrapCheckBox_ = makeJCheckBox();
			wordWrapCheckBox_.setText(localizeMessage("fileViewer.wordWrap"));
			wordWrapCheckBox_.setSelected(wordWrap_);
			wordWrapCheckBox_.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent itemEvent) {
					wordWrap_ = wordWrapCheckBox_.isSelected();
					// The paragraph views read the flag when they lay out, so the text is laid
					// out anew.
					setFileEditorPaneText();
				}
			});

			zoomButton_ = makeJButton();
			// Sized for the widest usual label first, then given the real zoom text.
			zoomButton_.setText(LocalizationHelper.formatPercent(999.99));
			zoomButton_.setBackground(Color.WHITE);
			// Width from the wide sample text, height from the status bar.
			LayoutHelper.setAllSizes(zoomButton_, new Dimension(zoomButton_.getPreferredSize().width, statusBarDisplayHeight));
			zoomButton_.setText(LocalizationHelper.formatPercent(getZoomFactor()));
			zoomButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					// A shift-click zooms out instead of in.
					if ((actionEvent.getModifiers() & ActionEvent.SHIFT_MASK) == ActionEvent.SHIFT_MASK)
						zoomOut();
					else
						zoomIn();
				}
			});

			selectedZoomIcon_ = new PaintBoxIcon();
			selectedZoomIcon_.setIconWidth(10);
			selectedZoomIcon_.setIconHeight(10);
			selectedZoomIcon_.setPaintBoxIconStyle(PaintBoxIcon.PaintBoxIconStyle.OVAL);
			selectedZoomIcon_.setOutlinePaint(Color.BLACK);
			selectedZoomIcon_.setFillPaint(new Color(25, 102, 151));

			zoomPopupMenu_ = makeJPopupMenu();
			zoomInMenuItem_ = makeJMenuItem();
			zoomInMenuItem_.setText(localizeMessage("zoomControl.zoomIn"));
			zoomInMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					zoomIn();
				}
			});
			zoomPopupMenu_.add(zoomInMenuItem_);
			zoomOutMenuItem_ = makeJMenuItem();
			zoomOutMenuItem_.setText(localizeMessage("zoomControl.zoomOut"));
			zoomOutMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					zoomOut();
				}
			});
			zoomPopupMenu_.add(zoomOutMenuItem_);
			zoomPopupMenu_.addSeparator();
			// Item i stands for ZOOMS[i]; setZoomFactor moves the selection mark by that index.
			zoomMenuItems_ = new JMenuItem[ZOOMS.length];
			for (int i = 0; i < ZOOMS.length; i++) {
				final double zoom = ZOOMS[i];
				zoomMenuItems_[i] = makeJMenuItem();
				zoomMenuItems_[i].setText(LocalizationHelper.formatPercent(zoom));
				zoomMenuItems_[i].addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent actionEvent) {
						setZoomFactor(zoom);
					}
				});
				// The preset equal to the starting zoom, 1.0 by default, is marked at once.
				if (zoom == getZoomFactor()) {
					zoomMenuItems_[i].setIcon(selectedZoomIcon_);
				}
				zoomPopupMenu_.add(zoomMenuItems_[i]);
			}
			zoomPopupMenu_.addSeparator();
			zoomCustomMenuItem_ = makeJMenuItem();
			zoomCustomMenuItem_.setText(localizeMessage("zoomControl.zoomCustom"));
			zoomCustomMenuItem_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					zoomCustom();
				}
			});
			zoomPopupMenu_.add(zoomCustomMenuItem_);

			zoomPopupButton_ = makeJButton();
			ArrowIcon arrowIcon = new ArrowIcon(SwingConstants.SOUTH);
			arrowIcon.setIconWidth(12);
			arrowIcon.setIconHeight(12);
			zoomPopupButton_.setIcon(arrowIcon);
			LayoutHelper.setAllSizes(zoomPopupButton_, new Dimension(zoomPopupButton_.getPreferredSize().width, statusBarDisplayHeight));
			zoomPopupButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					// A y of minus the menu's height opens the popup above the zoom button rather
					// than below it.
					zoomPopupMenu_.show(zoomButton_, 0, -zoomPopupMenu_.getPreferredSize().height);
				}
			});
		}

		Component[][] groups = {
			{ caretPositionLabel_ },
			{ showLineNumbersCheckBox_ },
			{ wordWrapCheckBox_ },
			{ zoomButton_, zoomPopupButton_ } };
		for (Component[] group : groups) {
			Box box = makeBox(BoxLayout.X_AXIS);
			box.add(Box.createHorizontalStrut(20));
			for (Component component : group) {
				box.add(component);
			}
			box.add(Box.createHorizontalStrut(20));
			result.add(box);
		}
		return result;
	}

	/** Set the size of this page; the text gets what the visible matcher boxes leave. */
	public void setSize(Dimension size) {
		// E.g. 800 by 600 with only the find bar showing at preferred height 20 gives the scroll
		// pane 770 by 573; both sides are floored at 10. A null size is ignored.
		if (size != null) {
			if (scrollPaneInner_ != null) {
				// Leave room for the gutter and for each matcher box that is showing.
				int height = size.height;
				if (findTextMatcherBox_ != null && findTextMatcherBox_.isVisible())
					height -= findTextMatcherBox_.getPreferredSize().height + 7;
				if (filterTextMatcherBox_ != null && filterTextMatcherBox_.isVisible())
					height -= filterTextMatcherBox_.getPreferredSize().height + 7;
				scrollPaneInner_.setPreferredSize(new Dimension(Math.max(10, size.width - 30), Math.max(10, height)));
			}
			super.setSize(size);
		}
	}

	/**
	 * Whether paragraphs wrap at the width of the view (read by WrapParagraphView).
	 */
	private boolean getWordWrap() {
		return wordWrap_;
	}

	/**
	 * Scrolls so that the text between the two offsets sits in the vertical middle of the view;
	 * the horizontal position changes only when the start of the text is out of sight.
	 */
	private void scrollToMiddle(JEditorPane editorPane, JScrollPane scrollPane, int startOffset, int endOffset) {
		try {
			// Example: a match whose rectangles span y 1000 to 1016 in a 400-high view gives y =
			// 1008 - 200 = 808, clamped between 0 and the view height minus 400. If the match
			// starts left or right of the visible columns, x centres it: start.x 900 in a 600-wide
			// view gives 600, clamped likewise.
			Rectangle start = editorPane.modelToView(startOffset);
			Rectangle end = editorPane.modelToView(endOffset);
			if (start != null && end != null) {
				Rectangle area = start.union(end);
				JViewport viewport = scrollPane.getViewport();
				Rectangle visible = viewport.getViewRect();
				Dimension viewSize = viewport.getViewSize();
				int y = area.y + area.height / 2 - visible.height / 2;
				y = Math.max(0, Math.min(y, viewSize.height - visible.height));
				int x = visible.x;
				if (start.x < visible.x || start.x >= visible.x + visible.width) {
					x = Math.max(0, Math.min(start.x - visible.width / 2, viewSize.width - visible.width));
				}
				viewport.setViewPosition(new Point(x, y));
			}
		} catch (BadLocationException ble) {
			// An offset outside the document leaves the view where it is.
		}
	}

	/**
	 * Return the number of lines (paragraph elements) in the editor's document.
	 */
	private int getLineCount(JEditorPane editorPane) {
		return editorPane.getDocument().getDefaultRootElement().getElementCount();
	}

	/**
	 * Return the largest number of caret columns of any line, that is the longest line's length
	 * plus one for the position after its last character.
	 */
	private int getMaximumLineLength(JEditorPane editorPane) {
		Element root = editorPane.getDocument().getDefaultRootElement();
		int result = 0;
		for (int i = 0; i < root.getElementCount(); i++) {
			Element line = root.getElement(i);
			// A line "abc" followed by a break spans 4 offsets; the last line also counts the
			// document's final position.
			result = Math.max(result, line.getEndOffset() - line.getStartOffset());
		}
		return result;
	}

	/**
	 * Get the safe display number for a number: the all-nines number with as many digits, so that
	 * a label sized for it fits every smaller number of that width.
	 */
	private int getSafeDisplayNumber(int number) {
		// E.g. 7 gives 9 and 1234 gives 9999; 1,000,000,000 or more gives Integer.MAX_VALUE.
		int result = number;
		if (number < 10) result = 9;
		else if (number < 100) result = 99;
		else if (number < 1000) result = 999;
		else if (number < 10000) result = 9999;
		else if (number < 100000) result = 99999;
		else if (number < 1000000) result = 999999;
		else if (number < 10000000) result = 9999999;
		else if (number < 100000000) result = 99999999;
		else if (number < 1000000000) result = 999999999;
		else result = Integer.MAX_VALUE;
		return result;
	}

	/**
	 * Shows "line : column" of the caret, both counted from 1.
	 */
	private void updateCaretPositionLabel() {
		if (caretPositionLabel_ != null) {
			// The column counts characters from the line start, a tab as one: caret 6 in
			// "abc\ndefg" is in line index 1, which starts at 4, so the label reads 2 : 3.
			int caret = fileEditorPane_.getCaretPosition();
			Element root = fileEditorPane_.getDocument().getDefaultRootElement();
			int line = root.getElementIndex(caret);
			int column = caret - root.getElement(line).getStartOffset();
			caretPositionLabel_.setText(LocalizationHelper.format(line + 1) + " : " + LocalizationHelper.format(column + 1));
		}
	}

	private void showFindFrame() {
		// First use builds the dialog, which fills its menus itself; later shows refresh the
		// saved-query menus and the combo box.
		if (findFrame_ == null) {
			makeFindFrame();
		} else {
			updateLoadAndDeleteSearchQueryMenus(TextEditorQueryType.FIND);
			populateSearchQueryShortDescriptionComboBox(TextEditorQueryType.FIND);
		}
		showDialog(findFrame_);
		if (!findFrameFindTextField_.requestFocusInWindow())
			findFrameFindTextField_.requestFocus();
	}

	/**
	 * Shows a dialog of this page over the page and disables the baseline commands until it is
	 * closed.
	 */
	private void showDialog(JDialog dialog) {
		// The dialog is shown, then placed over the page and kept above other windows.
		dialog.setVisible(true);
		dialog.setFocusable(true);
		dialog.setLocationRelativeTo(getSwingPanel());
		dialog.setAlwaysOnTop(true);
		setBaselineEnabledWorkbenchCommands(false);
	}

	/**
	 * Hides a dialog that exists and tells whether it was showing.
	 */
	private boolean hideDialog(JDialog dialog) {
		// A dialog never built counts as not showing.
		boolean result = false;
		if (dialog != null) {
			result = dialog.isVisible();
			dialog.setVisible(false);
		}
		return result;
	}

	private void restoreDialog(JDialog dialog, boolean wasVisible, boolean disablesCommands) {
		// wasVisible false keeps a hidden dialog hidden; true shows it and, for dialogs opened
		// through showDialog, disables the baseline commands as showDialog would.
		if (dialog != null) {
			dialog.setVisible(wasVisible);
			if (wasVisible && disablesCommands) {
				setBaselineEnabledWorkbenchCommands(false);
			}
		}
	}

	private void disposeDialogs() {
		// The file chooser is only hidden; each dialog that exists is hidden and disposed.
		if (saveAsFileChooser_ != null)
			saveAsFileChooser_.setVisible(false);
		JDialog[] dialogs = { customZoomFrame_, saveAsFrame_, findFrame_, saveFindQueryFrame_,
			filterFrame_, saveFilterQueryFrame_, goToFrame_ };
		for (JDialog dialog : dialogs) {
			if (dialog != null) {
				dialog.setVisible(false);
				dialog.dispose();
			}
		}
	}

  /*
  ** Nested Classes
  */

  /**
   *  Text Matcher
   */
  private static final class TextMatcher
  {
    /*
    ** Public Constants
    */
    /** UI Setting: Keyword color in hex. **/
    public static final String TEXT_MATCHER_UI_KEYWORD_COLOR_HEX    = "TextMatcher.UI.KeywordColorHex";
    /** UI Setting: String color in hex. **/
    public static final String TEXT_MATCHER_UI_STRING_COLOR_HEX     = "TextMatcher.UI.StringColorHex";
    /** UI Setting: HTML base space. **/
    public static final String TEXT_MATCHER_UI_HTML_BASE_SPACE      = "TextMatcher.UI.HTMLBaseSpace";
    /** UI Setting: HTML indentation. **/
    public static final String TEXT_MATCHER_UI_HTML_INDENTATION     = "TextMatcher.UI.HTMLIndentation";

    /*
    ** Private Constants
    */

    private static final String     MESSAGE_KEY                     = "logSessionTable.message";
    /**
     * Message keys in "CommonMessages" for the localized query text, one per operator and case
     * combination; the unlocalized forms are fixed words that TextMatcherParser reads.
     */
    private static final String     LOG_MATCH_EQUALS_KEY            = "logMatch.equals";
    private static final String     LOG_MATCH_EQUALS_IGNORE_CASE_KEY= "logMatch.equalsIgnoreCase";
    private static final String     LOG_MATCH_REGEX_KEY             = "logMatch.regex";
    private static final String     LOG_MATCH_REGEX_IGNORE_CASE_KEY = "logMatch.regexIgnoreCase";

    /*
    ** Public Enums
    */

    /**
     *  Text Match Type
     */
    public enum TextMatchType
    {
      /** Equals. **/
      EQUALS,

      /** Regular expression matching. **/
      REGEX
    }

    /*
    ** Private Variables
    */

    private TextMatchType     textMatchType_;
    /**
     * Text or pattern to find; findMatches treats null or empty as matching nothing.
     */
    private String            match_;
    /**
     * true for a case-sensitive match; false lower-cases both sides for EQUALS and uses
     * CASE_INSENSITIVE for REGEX.
     */
    private boolean           caseSensitive_;

    /*
    ** Public Methods
    */

    /**
     *  Constructor
     */
    public TextMatcher()
    {
    }

    /**
     *  Constructor
     *
     *  @param textMatchType
     *  @param match
     *  @param caseSensitive
     */
    public TextMatcher(TextMatchType textMatchType, String match, boolean caseSensitive)
    {
      textMatchType_ = textMatchType;
      match_ = match;
      caseSensitive_ = caseSensitive;
    }

    /**
     *  Gets the text match type.
     *
     *  @return     Text match type.
     */
    public TextMatchType getTextMatchType()
    {
      return textMatchType_;
    }

    /**
     *  Sets the text match type.
     *
     *  @param      textMatchType Text match type.
     */
    public void setTextMatchType(TextMatchType textMatchType)
    {
      textMatchType_ = textMatchType;
    }

    /**
     *  Gets the match String.
     *
     *  @return     Match String
     */
    public String getMatch()
    {
      return match_;
    }

    /**
     *  Sets the match String.
     *
     *  @param      match Match String
     */
    public void setMatch(String match)
    {
      match_ = match;
    }

    /**
     *  Gets the state of the case sensitivity flag.
     *
     *  @return     true if match is case sensitive, false otherwise
     */
    public boolean getCaseSensitive()
    {
      return caseSensitive_;
    }

    /**
     *  Sets the state of the case sensitivity flag.
     *
     *  @param      caseSensitive true if match is case sensitive, false otherwise
     */
    public void setCaseSensitive(boolean caseSensitive)
    {
      caseSensitive_ = caseSensitive;
    }

    /**
     *  Gets the matcher query String.
     *
     *  @return     matcher query String.
     */
    public String getMatcherQuery()
    {
      // The stored form, e.g. "( Text regexIgnoreCase 'a.c' )", which TextMatcherParser reads
      // back; the match is inserted unescaped.
      String[] displayStrings = getDisplayStrings(false);
      return formatQuery(displayStrings);
    }

    /**
     *  Gets the localized matcher query String.
     *
     *  @return     Localized matcher query String
     */
    public String getLocalizedMatcherQuery()
    {
      // Same layout with localized words, used for labels and messages.
      String[] displayStrings = getDisplayStrings(true);
      return formatQuery(displayStrings);
    }

    /**
     *  Gets the Swing HTML formatted matcher insert String.
     *
     *  @param      localized           true to return the localized query String, false otherwise.
     *  @param      uiSettings          UI Settings
     *  @return     Matcher insert String.
     */
    public String getSwingHTMLQueryInsert(boolean localized, UISettings uiSettings)
    {
      String[] displayStrings = getDisplayStrings(localized);
      return formatQuerySwingHTMLInsert(displayStrings, uiSettings);
    }

    /**
     *  Find matches.
     *
     *  @param      sourceText  Source text.
     *  @return     A list containing the numeric interval for each
     *              match.
     */
    public List<NumericInterval<Integer>> findMatches(String sourceText)
    {
        // Returns intervals with exclusive ends, in order of position; a null or empty match gives
        // an empty list. A regex that does not compile throws PatternSyntaxException to the
        // caller.
        List<NumericInterval<Integer>> result = new ArrayList<>();

        String match                = getMatch();
        boolean caseSensitive       = getCaseSensitive();
        TextMatchType textMatchType = getTextMatchType();

        //  Do not allow zero length matches.
        if (match != null && match.length() > 0)
        {
            //  Handle the RegEx case.
            if (textMatchType == TextMatchType.REGEX)
            {
                Pattern pattern = null;

                if (caseSensitive)
                {
                    pattern = Pattern.compile(match);
                }
                else
                {
                    pattern = Pattern.compile(match, Pattern.CASE_INSENSITIVE);
                }

                // Regex matches come from Matcher.find, so they do not overlap: each search
                // resumes at the previous match's end.
                Matcher matcher = pattern.matcher(sourceText);
                while (matcher.find())
                {
                    int start = matcher.start();
                    int end = matcher.end();

                    result.add(new NumericInterval<Integer>(Integer.valueOf(start), Integer.valueOf(end)));
                }
            }
            else //  Handle the not RegEx case.
            {
                // The literal search steps past each whole hit, so hits do not overlap: "aa" in
                // "aaaa" gives [0,2) and [2,4), not three hits.
                int lastIndex = 0;

                String source = sourceText;
                String search = match;

                //  Is the match case sensitive?
                if (!caseSensitive)
                {
                    //  No, lower case source and search strings.
                    Locale locale = LocalizationHelper.getLocale();
                    // Both sides are lower-cased with the localization locale, and offsets are
                    // taken from the lower-cased source.
                    source = source.toLowerCase(locale);
                    search = search.toLowerCase(locale);
                }

                //  Build the list of search indexes.
                int textSize = search.length();
                while ((lastIndex = source.indexOf(search, lastIndex)) != -1)
                {
                    int endIndex = lastIndex + textSize;

                    result.add(new NumericInterval<Integer>(Integer.valueOf(lastIndex), Integer.valueOf(endIndex)));

                    //  Move past the current match.
                    lastIndex = endIndex;
                }
            }
        }

        return result;
    }

    /**
     *  Creates a copy of the TextMatcher object.
     *
     *  @return     A copy of the TextMatcher object.
     */
    @Override
    public TextMatcher clone()
    {
      // Builds a new matcher with the same type and case flag and the match passed through
      // CloneHelper.nullableClone.
      TextMatchType    textMatchType  = getTextMatchType();
      String           match          = CloneHelper.nullableClone(getMatch());
      TextMatcher   result         = new TextMatcher(textMatchType, match, getCaseSensitive());

      return result;
    }

    /**
     *  Compares the given Object to this TextMatcher.
     *
     *  @param obj  Object to compare to.
     *
     *  @return     true if the two Objects are the same, false otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
      // Equal when the match type, the match (null-aware) and the case flag all agree.
      boolean   result  = false;

      if ((obj != null) && (obj instanceof TextMatcher) == true)
      {
        TextMatcher     textMatcher           = (TextMatcher) obj;
        TextMatchType   textMatchType         = getTextMatchType();
        TextMatchType   otherTextMatchType    = textMatcher.getTextMatchType();
        String          match                 = getMatch();
        String          otherMatch            = textMatcher.getMatch();
        boolean         caseSensitive         = getCaseSensitive();
        boolean         otherCaseSensitive    = textMatcher.getCaseSensitive();

        if ((textMatchType == otherTextMatchType) &&
            EqualsHelper.nullableEquals(match, otherMatch) &&
            (caseSensitive == otherCaseSensitive))
        {
          result = true;
        }
      }

      return result;
    }

    /**
     *  Gets the Java language hash code for TextMatcher.
     *
     *  @return     Java language hash code for TextMatcher.
     */
    @Override
    public int hashCode()
    {
        // Derived from toString, which prints exactly the fields equals compares plus the class
        // name, so equal matchers hash alike.
        return toString().hashCode();
    }

    /**
     *  Gets the String representation of TextMatcher.
     *
     *  @return     String representation of TextMatcher.
     */
    @Override
    public String toString()
    {
      StringBuilder result = new StringBuilder();

      result.append("[");
      result.append("class=" + getClass().getName());
      result.append(",textMatchType=" + getTextMatchType());
      result.append(",match=" + getMatch());
      result.append(",caseSensitive=" + getCaseSensitive());
      result.append("]");

      return result.toString();
    }

    /*
    ** Private Methods
    */

    /**
     *  Gets an array containing the following display strings.
     *
     *  <ul>
     *    <li>log message</li>
     *    <li>matcher keyword</li>
     *  </ul>
     *
     *  @param      localized {@code true} to return a localized display strings, {@code
     *              false} otherwise.
     *  @return     Display strings.
     */
    private String[] getDisplayStrings(boolean localized)
    {
      // Returns the message word and the operator word: localized from "CommonMessages" when
      // asked, otherwise Text and one of equals, equalsIgnoreCase, regex or regexIgnoreCase. A
      // null match type leaves the operator empty.
      String        messageKey  = "";
      String        matchTypeKey  = "";

      if (localized == true)
      {
        messageKey = LocalizationHelper.localizeMessage("CommonMessages", MESSAGE_KEY);

        TextMatchType   textMatchType     = getTextMatchType();
        boolean         caseSensitive     = getCaseSensitive();

        if (textMatchType == TextMatchType.EQUALS)
        {
          if (caseSensitive == true)
          {
            matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_KEY);
          }
          else
          {
            matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_EQUALS_IGNORE_CASE_KEY);
          }
        }
        else if (textMatchType == TextMatchType.REGEX)
        {
          if (caseSensitive == true)
          {
            matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_KEY);
          }
          else
          {
            matchTypeKey = LocalizationHelper.localizeMessage("CommonMessages", LOG_MATCH_REGEX_IGNORE_CASE_KEY);
          }
        }
      }
      else
      {
        messageKey = "Text";

        TextMatchType   textMatchType     = getTextMatchType();
        boolean         caseSensitive     = getCaseSensitive();

        if (textMatchType == TextMatchType.EQUALS)
        {
          if (caseSensitive == true)
          {
            matchTypeKey = "equals";
          }
          else
          {
            matchTypeKey = "equalsIgnoreCase";
          }
        }
        else if (textMatchType == TextMatchType.REGEX)
        {
          if (caseSensitive == true)
          {
            matchTypeKey = "regex";
          }
          else
          {
            matchTypeKey = "regexIgnoreCase";
          }
        }
      }

      return new String[] { messageKey, matchTypeKey };
    }

    /**
     *  Formats the given display strings to generate a query String.
     *
     *  @param      displayStrings  Display strings.
     *
     *  @return     Formatted query String.
     */
    private String formatQuery(String[] displayStrings)
    {
      // Joins as ( message operator 'match' ) with single spaces, e.g. "( Text equals 'abc' )".
      String messageKey   = displayStrings[0];
      String matchTypeKey = displayStrings[1];

      StringBuilder result = new StringBuilder();

      result.append('(');
      result.append(' ');
      result.append(messageKey);
      result.append(' ');
      result.append(matchTypeKey);
      result.append(' ');
      result.append('\'');
      result.append(getMatch());
      result.append('\'');
      result.append(' ');
      result.append(')');

      return result.toString();
    }

    /**
     *  Formats the given display strings to generate a Swing HTML
     *  query insert String.
     *
     *  @param      displayStrings      Display strings.
     *  @param      uiSettings          UI Settings
     *  @return     Formatted query insert String.
     */
    private String formatQuerySwingHTMLInsert(String[] displayStrings, UISettings uiSettings)
    {
      // Same shape as formatQuery in HTML: bold parentheses, the operator in the keyword colour
      // and the quoted match in the string colour when those settings exist, framed by the base
      // space and indentation. Without settings no colours are used and the spacing is empty.
      String textMatcherKeywordColorHex = null;
      String textMatcherStringColorHex  = null;
      String baseSpace                  = "";
      String indentation                = "";

      if (uiSettings != null)
      {
        textMatcherKeywordColorHex  = uiSettings.getString(TEXT_MATCHER_UI_KEYWORD_COLOR_HEX, null);
        textMatcherStringColorHex   = uiSettings.getString(TEXT_MATCHER_UI_STRING_COLOR_HEX, null);
        baseSpace                   = uiSettings.getString(TEXT_MATCHER_UI_HTML_BASE_SPACE, "");
        indentation                 = uiSettings.getString(TEXT_MATCHER_UI_HTML_INDENTATION, "");
      }

      String messageKey   = displayStrings[0];
      String matchTypeKey = displayStrings[1];
      String match        = getMatch();

      StringBuilder result = new StringBuilder();

      result.append(baseSpace + indentation);
      result.append("<b>");
      result.append('(');
      result.append("</b>");
      result.append(' ');
      result.append(messageKey);
      result.append(' ');

      if (textMatcherKeywordColorHex != null)
      {
        result.append("<font color=" + textMatcherKeywordColorHex + ">");
      }

      result.append(matchTypeKey);

      if (textMatcherKeywordColorHex != null)
      {
        result.append("</font>");
      }

      result.append(' ');

      if (textMatcherStringColorHex != null)
      {
        result.append("<font color=" + textMatcherStringColorHex + ">");
      }

      result.append('\'');

      //  Handle the case of special characters that'll cause problems
      //  with HTML rendering.
      String safeMatch = match.replace("&", "&amp;");
      // & was replaced first, so the ampersands of the entities added here are not escaped again;
      // e.g. a<b&c becomes a&lt;b&amp;c.
      safeMatch = safeMatch.replace("<", "&lt;");
      safeMatch = safeMatch.replace(">", "&gt;");

      result.append(safeMatch);
      result.append('\'');

      if (textMatcherStringColorHex != null)
      {
        result.append("</font>");
      }

      result.append(' ');
      result.append("<b>");
      result.append(')');
      result.append("</b>");
      result.append(baseSpace);

      return result.toString();
    }
  } // TextMatcher

  /**
   *  Styled editor kit for the TextEditorPage.
   */
  private class TextEditorPageStyledEditorKit extends StyledEditorKit
  {
    /*
     * Variables.
     */

    private static final long                 serialVersionUID  = 1L;

    /**
     * Made once per kit and returned for every document, so each pane using the kit gets
     * WrapParagraphView paragraphs.
     */
    private TextEditorPageViewFactory  textEditorPageViewFactory_;

    /*
     * Methods.
     */

    /**
     * Constructor.
     */
    public TextEditorPageStyledEditorKit()
    {
        super();

        //  Create the view factory.
        textEditorPageViewFactory_ = new TextEditorPageViewFactory();
    }

    @Override
    public ViewFactory getViewFactory()
    {
      return textEditorPageViewFactory_;
    }
  } // TextEditorPageStyledEditorKit

  /**
   *  View factory for the TextEditorPage.
   */
  private class TextEditorPageViewFactory implements ViewFactory
  {
    /*
     * Methods.
     */

    /**
     * Constructor.
     */
    public TextEditorPageViewFactory()
    {
        super();
    }

    @Override
    public View create(Element element)
    {
        // Maps each element kind to a view: paragraphs to WrapParagraphView so word wrap can be
        // switched, sections to a vertical box, components and icons to their own views, and
        // content, unknown and unnamed kinds to LabelView.
        String kind = element.getName();
        View result = null;

        if (kind != null)
        {
        if (kind.equals(AbstractDocument.ContentElementName))
        {
          result = new LabelView(element);
        }
        else if (kind.equals(AbstractDocument.ParagraphElementName))
        {
          result = new WrapParagraphView(element);
        }
        else if (kind.equals(AbstractDocument.SectionElementName))
        {
          result = new BoxView(element, View.Y_AXIS);
        }
        else if (kind.equals(StyleConstants.ComponentElementName))
        {
          result = new ComponentView(element);
        }
        else if (kind.equals(StyleConstants.IconElementName))
        {
          result = new IconView(element);
        }
      }

      // Default to text display
      if (result == null)
      {
        result = new LabelView(element);
      }

      return result;
    }
  } // TextEditorPageViewFactory

  /**
   *  Wrap Paragraph View. This view can toggle word wrapping on and off.
   */
  private class WrapParagraphView extends ParagraphView
  {
    /*
     * Methods.
     */

    /**
     * Constructor.
     */
    public WrapParagraphView(Element element)
    {
        super(element);
    }

    @Override
    public void layout(int p0, int p1)
    {
      // With wrap off the paragraph is laid out as if Short.MAX_VALUE pixels wide, so lines break
      // only beyond that; with wrap on the real width p0 is used. p1 is the height.
      if (getWordWrap() == true)
      {
        super.layout(p0, p1);
      }
      else
      {
        super.layout(Short.MAX_VALUE, p1);
      }
    }

    @Override
    public float getMinimumSpan(int axis)
    {
      float result;

      // With wrap off the minimum equals the preferred span, so the paragraph reports it cannot be
      // narrower than its unwrapped line.
      if (getWordWrap() == true)
      {
        result = super.getMinimumSpan(axis);
      }
      else
      {
        result = super.getPreferredSpan(axis);
      }

      return result;
    }
  } // WrapParagraphView
  /**
   * Line number column; it is in the scroll pane's row header only while showLineNumbers_ is true.
   */
  LineNumberMargin lineNumberMargin_;
  /**
   * Visibility of each dialog when this page was last left, used by editorPageSelected to reopen
   * them.
   */
  boolean customZoomFrameWasVisible_;
  boolean saveAsFrameWasVisible_;
  boolean findFrameWasVisible_;
  boolean saveFindQueryFrameWasVisible_;
  JCheckBox showLineNumbersCheckBox_;
  /**
   * true from the constructor; the status-bar check box changes it.
   */
  boolean showLineNumbers_;
  JCheckBox wordWrapCheckBox_;
  /**
   * Read by WrapParagraphView through getWordWrap on every layout; toggling it rebuilds the
   * document.
   */
  boolean wordWrap_;
  boolean filterFrameWasVisible_;
  boolean saveFilterQueryFrameWasVisible_;
  boolean goToFrameWasVisible_;
  private JButton zoomPopupButton_;
  private JPopupMenu zoomPopupMenu_;
  private JMenuItem zoomInMenuItem_;
  private JMenuItem zoomOutMenuItem_;
  private JMenuItem zoomCustomMenuItem_;
  /**
   * Page given to the previous editorPageSelected call.
   */
  private EditorPage lastSelectedEditorPage_;

  /**
   *  Gutter Scrollbar component listener.
   */
  private class GutterScrollBarComponentListener
    implements ComponentListener
  {
    /*
     * Methods.
     */

    /**
     * Constructor.
     */
    public GutterScrollBarComponentListener()
    {
        super();
    }

    @Override
    public void componentHidden(ComponentEvent event)
    {
    }

    @Override
    public void componentMoved(ComponentEvent event)
    {
    }

    @Override
    public void componentResized(ComponentEvent event)
    {
      // Copies the scroll bar's minimum, maximum, preferred and current sizes to the gutter so
      // both keep the same extent.
      JScrollBar scrollBar = scrollPaneInner_.getVerticalScrollBar();

      verticalGutter_.setMinimumSize(scrollBar.getMinimumSize());
      verticalGutter_.setMaximumSize(scrollBar.getMaximumSize());
      verticalGutter_.setPreferredSize(scrollBar.getPreferredSize());
      verticalGutter_.setSize(scrollBar.getSize());

      //  Compute a new marker target index padding for marker
      //  scrolling.
      Rectangle viewportBounds = fileEditorPane_.getBounds();
      int unit = fileEditorPane_.getScrollableUnitIncrement(viewportBounds, SwingConstants.VERTICAL, 1);
      int block = fileEditorPane_.getScrollableBlockIncrement(viewportBounds, SwingConstants.VERTICAL, 1);
      // Half the number of unit steps in a block step: a block of 400 and a unit of 16 give 25 / 2
      // = 12.
      int markerTargetIndexPadding = (block / unit) / 2;
      verticalGutter_.setMarkerTargetIndexPadding(markerTargetIndexPadding);
    }

    @Override
    public void componentShown(ComponentEvent event)
    {
    }
  } // GutterScrollBarComponentListener
}
