package com.zaldetra.install.product.base.workbench.editor.shared;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.StandardColorPalette;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.ui.swing.gutter.Gutter;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.painter.GutterMarkerRectanglePainter;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.math.interval.NumericInterval;
import java.awt.Color;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

public class TextEditorPage extends EditorPage {

    private static enum TextEditorQueryType { FIND, FILTER };

    private static final Color COLUMN_MATCH_FILL_COLOR = StandardColorPalette.MEDIUM_BLUE;

    JEditorPane fileEditorPane_;
    Gutter verticalGutter_;
    String text_;
    
    String filteredText_;

    JDialog findFrame_;
    TextMatcherBox findTextMatcherBox_;
    JLabel findMatchesLabel_;
    JTextField findFrameFindTextField_;
    JCheckBox findFrameRegexCheckBox_;
    JCheckBox findFrameCaseSensitiveCheckBox_;
    List<NumericInterval<Integer>> findMatches_;
    int findIndex_;
    int lastCaret_;
    boolean findDirectionBackward_;
    boolean wrapFind_;
    TextMatcher findTextMatcher_;

    JDialog filterFrame_;
    TextMatcherBox filterTextMatcherBox_;
    JLabel filterMatchesLabel_;

    List<NumericInterval<Integer>> findMatches(String fileText) {
        TextMatcher textMatcher = encodeMatch(TextEditorQueryType.FIND);
        List<NumericInterval<Integer>> result = textMatcher.findMatches(fileText);

        if (result == null || result.size() == 0) {
            findTextMatcherBox_.setVisible(false);

        } else {
            findTextMatcherBox_.setTextMatcher(textMatcher);
            findTextMatcherBox_.setVisible(true);
        }

        final List<NumericInterval<Integer>> result_ = result;

        // Builds the gutter markers inside a Runnable handed to invokeLater, so this run()
        // executes on the event dispatch thread, not on a new thread. It reads result_ and the
        // editor document after this method has already returned.
        Thread thread = new Thread() {

            public void run() {
                GutterMarkerCategory category = new GutterMarkerCategory(
                        localizeMessage("fileViewer.findFrame.title"),
                        Level.SEVERE.intValue() + 1);

                GutterMarkerRectanglePainter gutterMarkerPainter = new GutterMarkerRectanglePainter();

                gutterMarkerPainter.setMarkerCompassDirection(0);
                gutterMarkerPainter.setStrokeColor(COLUMN_MATCH_FILL_COLOR);
                gutterMarkerPainter.setFillColor(COLUMN_MATCH_FILL_COLOR);

                category.setGutterMarkerPainter(gutterMarkerPainter);

                List<GutterMarker> markers = new ArrayList<GutterMarker>();

                if (result_ != null) {
                    for (NumericInterval<Integer> interval : result_) {
                        int start = interval.getStart();
                        int end = interval.getEnd();

                        // The gutter row comes from the pixel position of the match start, not
                        // from the document's line structure. A wrapped line therefore counts as
                        // several rows.
                        int index = getLineNumber(fileEditorPane_, start);

                        GutterMarker marker = new GutterMarker(category, index);
                        
                        String toolTipText = "";
                        try {
                            toolTipText = fileEditorPane_.getDocument().getText(
                                    start, end - start);
                        } catch (Throwable t) {
                        }
                        // Text that is empty or only whitespace gets no tooltip. If getText
                        // throws, toolTipText stays "" and also becomes null here.
                        if (toolTipText != null &&
                                toolTipText.trim().length() == 0) {
                            toolTipText = null;
                        }
                        
                        marker.setToolTipText(toolTipText);
                        markers.add(marker);
                    }
                }

                // Removes the old markers of this category before adding the new set, so results
                // from a previous search don't pile up.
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
     * Returns a 1-based visual row: the view y of position divided by the font line height, plus
     * one. For example, y = 45 with a line height of 15 gives 4. If the position is out of range,
     * y stays 0 and the result is 1.
     */
    int getLineNumber(JTextComponent component, int position) {
        int y = 0;
        try {
            Rectangle caretCoords = component.modelToView(position);
            y = (int)caretCoords.getY();
        } catch(BadLocationException ble) {}

        int lineHeight = component.getFontMetrics(component.getFont()).getHeight();
        int result = y/lineHeight + 1;

        return result;
    }

    void findNext() {
        int dot = fileEditorPane_.getCaretPosition();

        // After the user moves the caret, findIndex_ is re-anchored to the first match starting
        // after the caret. Going forward it is set one below that match, so the increment below
        // lands on it. Going backward it is set to the match itself, so the decrement below lands
        // on the match before it.
        if (lastCaret_ != dot && findMatches_ != null) {
            boolean done = false;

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

            lastCaret_ = dot;
        }

        String currentText = findFrameFindTextField_.getText();
        boolean regex = findFrameRegexCheckBox_.isSelected();
        boolean caseSensitive = findFrameCaseSensitiveCheckBox_.isSelected();

        // A changed query, regex flag or case setting, or a hidden matcher box, starts a new
        // search from the first match instead of stepping.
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
            // Matches are searched in filteredText_, so their offsets are positions in the
            // filtered view, not in the original file.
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
                // Wrapping backward from match 0 sets the index to the list size, so the decrement
                // below selects the last match.
                if (wrapFind_ && findIndex_ == 0 && findMatches_.size() > 0) {
                    findIndex_ = findMatches_.size();
                }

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
                // Wrapping forward from the last match sets the index to -1, so the increment
                // below selects match 0.
                if (wrapFind_ && findIndex_ == findMatches_.size()-1 &&
                        findMatches_.size() > 0) {
                    findIndex_ = -1;
                }

                // The index may end up equal to the size, one past the last match. Stepping there,
                // or being there already, shows "cannot find" instead of highlighting.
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
     * Keeps only the document lines with at least one match. Each line is appended with its
     * trailing newline, because the element end offset includes it. matchedLineCount counts lines,
     * not individual matches.
     */
    void filter() {
        TextMatcher textMatcher = encodeMatch(TextEditorQueryType.FILTER);

        Document document = fileEditorPane_.getDocument();
        Element defaultRootElement = document.getDefaultRootElement();
        int elementCount = defaultRootElement.getElementCount();

        StringBuilder buffer = new StringBuilder(document.getLength());

        int matchedLineCount = 0;

        try {
            for (int i = 0; i < elementCount; i++) {
                Element childElement = defaultRootElement.getElement(i);

                int startOffset = childElement.getStartOffset();
                int endOffset = childElement.getEndOffset();

                boolean lineMatches = true;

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

        // With no matching line, the full text is restored, but only if a filter is currently
        // active, which avoids reloading the editor needlessly.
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
            filteredText_ = buffer.toString();

            filterTextMatcherBox_.setTextMatcher(textMatcher);
            filterTextMatcherBox_.setVisible(true);
            setFileEditorPaneText();

            String[] resourceArguments = {
                    LocalizationHelper.format(matchedLineCount) };

            if (matchedLineCount == 1) {
                filterMatchesLabel_.setText(localizeMessage(
                        "fileViewer.findFrame.matchLabel", resourceArguments));
            } else {
                filterMatchesLabel_.setText(localizeMessage(
                        "fileViewer.findFrame.matchesLabel", resourceArguments));
            }

            // Update find
            if (findTextMatcherBox_.isVisible()) {
                findMatches_ = findMatches(filteredText_);
                highlightFinds(-1);
            }
        }
    }

    /**
     * Returns the text to load and sets the editor content type from the file extension. For .html
     * and .htm files, meta tags mentioning http-equiv or content-type are cut out; the text from
     * "<meta" up to and including the next '>' is dropped.
     */
    String handleContentType(String fileName, String originalText) {
        String result = originalText;

        String name = fileName.toLowerCase(Locale.US);

        if (name.endsWith(".html") || name.endsWith(".htm")) {
            int index;

            index = result.indexOf("<meta");
            while (index >= 0) {
                int endIndex = result.indexOf('>', index);
                if (endIndex >= 0) {
                    // The substring ends just before '>', so only the tag's own attributes are
                    // tested, without regard to case.
                    String x = result.substring(index, endIndex).toLowerCase(Locale.US);
                    if (x.contains("http-equiv") || x.contains("content-type")) {
                        result = result.substring(0, index) + result.substring(endIndex + 1);

                        // A removed tag shifts the text after it left to start at index, so the
                        // search resumes at index itself; index + 1 could skip a tag that now
                        // begins there.
                        index = result.indexOf("<meta", index);
                    } else {
                        index = result.indexOf("<meta", index + 1);
                    }
                } else {
                    index = -1;
                }
            }

            // The lowercase pass misses upper-case tags, so a second pass removes them. A tag
            // mixing cases, such as "<Meta", is matched by neither pass and is kept.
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
}
