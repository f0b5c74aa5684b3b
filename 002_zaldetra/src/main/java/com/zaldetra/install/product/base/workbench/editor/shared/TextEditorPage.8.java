package com.zaldetra.install.product.base.workbench.editor.shared;

import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.Workbench;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.StandardColorPalette;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.CloseIcon;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.gutter.Gutter;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.painter.GutterMarkerRectanglePainter;
import com.zaldetra.install.ui.swing.statusbar.StatusBar;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.math.interval.NumericInterval;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.List;
import java.util.logging.Level;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class TextEditorPage extends EditorPage {

	private static final Color COLUMN_MATCH_FILL_COLOR = StandardColorPalette.MEDIUM_BLUE; 

	private enum TextMatcherType {
		FIND,
		FILTER
	}
	
	private enum TextEditorQueryType {
		FIND,
		FILTER
	}
	
	String text_;
	String filteredText_;
	
	private UISettings uiSettings_;

	int goToLine_ = -1;
	
	JEditorPane fileEditorPane_;
	Gutter verticalGutter_;

	private NumericInterval<Integer> lastGoToRange_;

	JScrollPane scrollPaneInner_;
	
	TextMatcherBox findTextMatcherBox_;
	List<NumericInterval<Integer>> findMatches_;
		
	TextMatcherBox filterTextMatcherBox_;

	JLabel caretPositionLabel_;

	private final class TextMatcherParser {

		public TextMatcherParser() {
		}

		public TextMatcher parse(String data) throws ParseException {
			// Returns null only for null input; any other string, even an empty one, yields a
			// matcher.
			TextMatcher result = null;
			if (data != null) {
				result = new TextMatcher();
				String text = data.trim();
				
				// remove enclosing parentheses
				if (text.length() > 1 && text.startsWith("(") && text.endsWith(")")) {
					// Only one outer pair is removed and the inner text is trimmed again, so "(
					// equals 'x' )" becomes "equals 'x'"; a one-character "(" is left alone
					// because of the length check.
					text = text.substring(1, text.length() - 1).trim();
				}
				
				// might have text qualifier
				if (text.startsWith("Text")) {
					text = text.substring(4).trim();
				}
								
				// match text operator type
				if (text.startsWith("equalsIgnoreCase")) {
					// The offsets equal the keyword lengths: "equalsIgnoreCase" is 16 characters,
					// "equals" 6, "regexIgnoreCase" 15 and "regex" 5.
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
		Thread thread = new Thread() {
			public void run() {
				if (goToLine_ >= 0) {
					Document document = fileEditorPane_.getDocument();
					Element defaultRootElement = document.getDefaultRootElement();
					Element element = defaultRootElement.getElement(goToLine_);
					if (element != null) {
						int startOffset = element.getStartOffset();
						// The element end offset includes the line's newline, so one is subtracted
						// to select only the visible text; max with 0 keeps an empty document from
						// giving -1.
						int endOffset = Math.max(element.getEndOffset()-1, 0);
						fileEditorPane_.select(startOffset, endOffset);
						// Remembered so that a later call with goToLine_ below zero can find and
						// remove this exact highlight.
						lastGoToRange_ = new NumericInterval<Integer>(startOffset, endOffset);
						fileEditorPane_.requestFocusInWindow();
						scrollToMiddle(fileEditorPane_, scrollPaneInner_, startOffset, endOffset);
					}
				} else {
					// remove highlights
					if (lastGoToRange_ != null) {
						int start = lastGoToRange_.getStart();
						int end = lastGoToRange_.getEnd();
						// An empty or inverted range never produced a highlight, so there is
						// nothing to look for.
						if (start >= 0 && end > start) {
							Highlighter highlighter = fileEditorPane_.getHighlighter();
							Highlighter.Highlight[] highlights = highlighter.getHighlights();
							if (highlights != null) {
								boolean done = false;
								// Only the first highlight with exactly the remembered bounds is
								// removed; other highlights, such as find matches, are left in
								// place.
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
		// The Runnable is queued on the event dispatch thread and never started as a thread, so
		// all editor access here happens on the Swing thread.
		SwingUtilities.invokeLater(thread);
	}

	/**
	 * Builds a fresh document from filteredText_ and installs it in one step rather than editing
	 * the old document in place. A null filteredText_ leaves the editor unchanged but still
	 * refreshes the gutter.
	 */
	private void setFileEditorPaneText() {
		Thread thread = new Thread() {
			public void run() {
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
							// The font size is scaled by the zoom factor; for example a 12 point
							// font at zoom 1.5 gives 18.
							StyleConstants.setFontSize(attrs, (int) (font.getSize() * getZoomFactor()));							
						}
						document.insertString(0, text, attrs);
						try {
							int length = document.getLength();
							StyledDocument styledDocument = (StyledDocument) document;
							// Applies the attributes at the end position so text typed after the
							// last character gets the same font; any failure, such as a document
							// that is not a StyledDocument, is ignored.
							styledDocument.setCharacterAttributes(length, 1, attrs, false);
						} catch (Throwable t) {}
						// Turns off the document's multi-byte flag.
						document.putProperty("multiByte", Boolean.FALSE);
						fileEditorPane_.setDocument(document);
					} catch (Throwable t) {
						fileEditorPane_.setText(text);
					}
					fileEditorPane_.setCaretPosition(0);
					fileEditorPane_.getCaret().setVisible(true);
					
					int lineCount = getLineCount(fileEditorPane_);
					int maximumLineLength = getMaximumLineLength(fileEditorPane_);
					// The label is first filled with the largest line count and line length so its
					// preferred width fits any caret position, then fixed at that size and reset
					// to "1 : 1". This keeps the status label from changing width as the caret
					// moves.
					int safeLineCount = getSafeDisplayNumber(lineCount);
					int safeMaximumLineLength = getSafeDisplayNumber(maximumLineLength);
					caretPositionLabel_.setText(LocalizationHelper.format(safeLineCount) + " : " + LocalizationHelper.format(safeMaximumLineLength));
					Dimension preferredSize = caretPositionLabel_.getPreferredSize();
					Workbench workbench = getWorkbench();
					int statusBarDisplayHeight;
					if (workbench != null) {
						statusBarDisplayHeight = workbench.getStatusBarDisplayHeight();
					} else {
						// Without a workbench, a throwaway StatusBar supplies the default height
						// so the label matches a status bar's height.
						StatusBar statusBar = new StatusBar();
						statusBarDisplayHeight = statusBar.getStatusBarDisplayHeight();
					}
					LayoutHelper.setAllSizes(caretPositionLabel_, new Dimension(preferredSize.width, statusBarDisplayHeight));
					caretPositionLabel_.setText(LocalizationHelper.format(1) + " : " + LocalizationHelper.format(1));
				}
				updateGutterDisplay();
			}
		};
		SwingUtilities.invokeLater(thread);
	}

	private void setBaselineEnabledWorkbenchCommands(boolean enabled) {
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS, enabled);
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FIND, enabled);
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FIND_NEXT, enabled);
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FILTER, enabled);
		fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.GO_TO, enabled);
	}

	private void doAdds() {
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
		StringBuilder result = new StringBuilder();
		// In the tooltip HTML, the non-breaking spaces pad the bold title, and the paragraph tag
		// puts the query on its own line.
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
	
	private class TextMatcherBox extends Box {
		private static final long serialVersionUID = 1L;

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
			Dimension d = new Dimension(14, 14);
			LayoutHelper.setAllSizes(closeButton, d);
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					if (textMatcherType_ == TextMatcherType.FIND) {
						// clear highlights and gutter markers
						Highlighter highlighter = fileEditorPane_.getHighlighter();
						highlighter.removeAllHighlights();
						// This must equal the category the find markers were added under, built
						// from the same title and the level one above SEVERE, or
						// removeMarkersByCategory would miss them.
						GutterMarkerCategory markerCategory = new GutterMarkerCategory(localizeMessage("fileViewer.findFrame.title"), Level.SEVERE.intValue() + 1);				
						GutterMarkerRectanglePainter painter = new GutterMarkerRectanglePainter();
						painter.setMarkerCompassDirection(SwingConstants.CENTER);
						painter.setStrokeColor(COLUMN_MATCH_FILL_COLOR);
						painter.setFillColor(COLUMN_MATCH_FILL_COLOR);
						markerCategory.setGutterMarkerPainter(painter);
						verticalGutter_.removeMarkersByCategory(markerCategory);
					} else {
						filterTextMatcherBox_.setVisible(false);
						// clear the filter
						filteredText_ = text_;
						setFileEditorPaneText();
						
						// also update the find because this has changed
						if (findTextMatcherBox_.isVisible()) {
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
			// A null matcher hides the box and keeps the previous label text.
			if (textMatcher == null) {
				setVisible(false);
			} else {
				String text = getLabelText(textMatcher);
				displayLabel_.setText(text);
				String toolTipText = TextEditorPage.this.getToolTipText(textMatcher, textMatcherType_);
				// A blank tooltip is turned into null so an empty tooltip popup is not shown.
				if (toolTipText != null && toolTipText.trim().length() == 0) {
					toolTipText  = null;
				}
				displayLabel_.setToolTipText(toolTipText);
				
				// Width follows the page panel less a 30 pixel margin for the close button and
				// struts, clamped at 0 before the panel is laid out; for example a 500 pixel panel
				// gives 470.
				int width = Math.max(0, panel_.getWidth() - 30);
				int height = displayLabel_.getPreferredSize().height;
				// Falls back to 30 pixels when the label reports no preferred height yet.
				if (height <= 0) {
					height = 30;
				}
				
				Dimension size = new java.awt.Dimension(width, height);
				displayLabel_.setSize(size);
				displayLabel_.setPreferredSize(size);
				displayLabel_.setMaximumSize(size);
				// A zero minimum width lets the layout shrink the label below the computed width
				// in a narrow panel.
				displayLabel_.setMinimumSize(new java.awt.Dimension(0, height));
				setVisible(true);
			}
		}
		
		private String getLabelText(TextMatcher textMatcher) {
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
}
