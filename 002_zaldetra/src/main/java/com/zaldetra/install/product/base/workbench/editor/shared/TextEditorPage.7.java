package com.zaldetra.install.product.base.workbench.editor.shared;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.PaintBoxIcon;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.preferences.PreferencesRegistry;
import com.zaldetra.install.utility.preferences.PreferencesRegistryHelper;
import com.zaldetra.install.utility.search.SearchData;
import com.zaldetra.install.utility.search.SearchDetail;
import com.zaldetra.install.utility.search.SearchDetailMessage;
import com.zaldetra.install.utility.search.SearchFilePattern;
import com.zaldetra.install.utility.search.SearchQuery;
import com.zaldetra.install.utility.search.SearchQueryBundle;
import com.zaldetra.install.utility.text.StringResolver;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

/**
 * Document content editor page.
 */
public class TextEditorPage extends EditorPage {

    /**
     * Presets are in descending order, and index i pairs with zoomMenuItems_[i]. The 0.25
     * multiples are exact in binary, which lets setZoomFactor test them with ==.
     */
    private static final double[] ZOOMS = new double[] { 4.0, 2.0, 1.5, 0.25 * 5, 0.25 * 4, 0.25 * 3, 0.25 * 2 };

    private enum TextEditorQueryType {
        FIND, FILTER
    }
    
    JScrollPane scrollPaneInner_;
    JDialog customZoomFrame_;
    JSpinner customZoomSpinner_;
    SpinnerNumberModel customZoomSpinnerModel_;
    JDialog findFrame_;
    JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;
    JMenu findFrameEditMenuLoadSearchQueryMenu_;
    JMenu findFrameEditMenuDeleteSearchQueryMenu_;
    JDialog saveFindQueryFrame_;
    JComboBox saveFindQueryShortDescriptionComboBox_;
    JRadioButton makeFindAvailableForAllUsersButton_;
    JCheckBox makeFindAvailableForAllFilesCheckBox_;
    JTextField findFrameFindTextField_;
    JCheckBox findFrameRegexCheckBox_;
    JCheckBox findFrameCaseSensitiveCheckBox_;
    List<SearchQuery> localSearchQueries_;
    List<SearchQuery> globalSearchQueries_;
    JDialog filterFrame_;
    JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;
    JMenu filterFrameEditMenuLoadSearchQueryMenu_;
    JMenu filterFrameEditMenuDeleteSearchQueryMenu_;
    JDialog saveFilterQueryFrame_;
    JComboBox saveFilterQueryShortDescriptionComboBox_;
    JRadioButton makeFilterAvailableForAllUsersButton_;
    JCheckBox makeFilterAvailableForAllFilesCheckBox_;
    JTextField filterFrameFindTextField_;
    JCheckBox filterFrameRegexCheckBox_;
    JCheckBox filterFrameCaseSensitiveCheckBox_;
    private JButton zoomButton_;
    private JMenuItem[] zoomMenuItems_;
    private PaintBoxIcon selectedZoomIcon_;

    /**
     * The double zoom factor of text.
     */
    private double zoomFactor_ = 1.0;


    /**
     * Returns the queries that apply to the current file, in bundle order. The result is never
     * null and is empty when the registry, bundle or list is missing.
     */
    private List<SearchQuery> findSearchQueries(PreferencesRegistry preferencesRegistry) {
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
                            // Only queries saved for the "GENERIC" viewer are offered here;
                            // queries with a null viewer or null search data are skipped.
                            if ("GENERIC".equals(viewer)) {
                                boolean addSearchQuery = true; // default
                                List<SearchFilePattern> searchFilePatterns = searchQuery.getSearchFilePatterns();
                                // A query with no file patterns applies to every file. A query
                                // that has patterns is kept only if the current file name matches
                                // one of them.
                                if (searchFilePatterns != null && searchFilePatterns.size() > 0) {
                                    addSearchQuery = false; // default
                                    String lastPath = getContentResource().getLastPath();
                                    // Both '/' and '\\' act as separators, so the last token is
                                    // the bare file name on either path style. An empty path, or
                                    // one made only of separators, leaves lastName as "", which
                                    // then must match a pattern itself.
                                    StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");
                                    String lastName = "";
                                    while (tokenizer.hasMoreTokens()) {
                                        lastName = tokenizer.nextToken();
                                    }
                                    for (SearchFilePattern searchFilePattern: searchFilePatterns) {
                                        String content = searchFilePattern.getContent();
                                        // A pattern first counts as a literal name and then as a
                                        // whole-string regular expression. A pattern that is not a
                                        // valid regex throws PatternSyntaxException out of
                                        // String.matches and aborts the whole lookup. One match is
                                        // enough; later patterns cannot clear the flag.
                                        if (lastName.equals(content)) {
                                            addSearchQuery = true;
                                        } else if (lastName.matches(content)) {
                                            addSearchQuery = true;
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

    /**
     * Appends a Load item and a Delete item for each query and never clears the menus first, so
     * callers must empty them before they repopulate to avoid duplicates. Each listener captures
     * its own query and the global flag.
     */
    private void populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(final boolean global, final List<SearchQuery> searchQueries, final TextEditorQueryType textEditorQueryType) {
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
        List<SearchQuery> searchQueries;
        if (global) {
            searchQueries = globalSearchQueries_;
        } else {
            searchQueries = localSearchQueries_;
        }
        SearchQuery matchedSearchQuery = null;
        Iterator<SearchQuery> searchQueriesIter = searchQueries.iterator();
        // Lookup is by ID against the cached list, not by object identity, so a menu item built
        // from an older copy still loads the current entry. With duplicate IDs the first one wins.
        // If no ID matches, nothing happens.
        while (matchedSearchQuery == null && searchQueriesIter.hasNext()) {
            SearchQuery currentSearchQuery = searchQueriesIter.next();
            if (currentSearchQuery.getID().equals(searchQuery.getID())) {
                matchedSearchQuery = currentSearchQuery;
            }
        }
        if (matchedSearchQuery != null) {
            SearchData searchData = matchedSearchQuery.getSearchData();
            String match = "";
            if (searchData != null) {
                match = searchData.getContent();
            }
            TextMatcherParser textMatcherParser = new TextMatcherParser();
            TextMatcher textMatcher;
            try {
                // Stored text that cannot be parsed falls back to an empty matcher instead of
                // failing, so the dialog fields are reset rather than left stale.
                textMatcher = textMatcherParser.parse(match);
            } catch (Throwable t) {
                textMatcher = new TextMatcher();
            }
            decodeMatch(textMatcher, textEditorQueryType);
        }
    }
    
    private void deleteSearchQuery(boolean global, SearchQuery searchQuery, TextEditorQueryType textEditorQueryType) {
        JDialog frame;
        if (textEditorQueryType == TextEditorQueryType.FILTER) {
            frame = filterFrame_;
        } else {
            frame = findFrame_;
        }
        // The find or filter dialog is hidden while the confirmation shows and is shown again
        // afterwards whatever the answer, so it stays visible even if the user picks No.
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
                        // The menus and combo box are refreshed only after the registry has been
                        // saved, so they reflect the persisted state. If the registry or bundle is
                        // null, the delete is silently skipped.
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
                        // Text that does not parse as a localization message, or whose resource
                        // bundle cannot be loaded, is taken as a literal message. getBundle is
                        // called only to prove that the bundle exists. The text is resolved before
                        // parsing, so references are expanded first.
                        message = LocalizationMessage.parseLocalizationMessage(display);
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
            // The Thread subclass is used only as a Runnable and is never started. invokeLater
            // runs it on the event dispatch thread, which is where Swing components must be
            // changed.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    saveQueryShortDescriptionComboBox.removeAllItems();
                    List<SearchQuery> searchQueries;
                    // Which list is shown depends on the "all users" choice at the moment the task
                    // runs, not when it was queued.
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
                        // This assumes the all-files checkbox and the save frame are non-null
                        // whenever the combo box is non-null.
                        makeAvailableForAllFilesCheckBox.setSelected(true);
                    }
                    saveQueryFrame.doLayout();
                }
            };
            SwingUtilities.invokeLater(thread);
        }
    }
    
    private void decodeMatch(TextMatcher textMatcher, TextEditorQueryType textEditorQueryType) {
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
        // Any failure while reading the matcher clears all three fields, so the dialog never shows
        // half of one query and half of another.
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
        // Save is enabled only when there is text to save, including after a fallback to "".
        if (findTextField.getText().length() > 0) {
            editMenuSaveSearchQueryMenu.setEnabled(true);
        } else {
            editMenuSaveSearchQueryMenu.setEnabled(false);
        }
        // requestFocus is a fallback for when the window cannot take focus in its current state.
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
        TextMatcher result = new TextMatcher();
        // Missing controls fall back to a case-insensitive EQUALS match. A missing text field
        // leaves the match at the TextMatcher default.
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
        zoomFactor_ = zoomFactor;
        // The text is rebuilt before revalidation, so the scroll pane sizes to the newly zoomed
        // content.
        setFileEditorPaneText();
        scrollPaneInner_.invalidate();
        scrollPaneInner_.validate();
        scrollPaneInner_.repaint();
        zoomButton_.setText(LocalizationHelper.formatPercent(zoomFactor_));
        for (int i = 0; i < zoomMenuItems_.length; i++) {
            // Exact double comparison is sound only because every preset in ZOOMS and every 0.25
            // step from 1.0 is exactly representable; a factor reached through the custom dialog,
            // such as 0.33, marks no item. The loop assumes zoomMenuItems_ has no more entries
            // than ZOOMS.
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
        // A factor between 0.75 and 1.0, left by a custom zoom or by the 0.1 floor in zoomOut,
        // snaps to exactly 1.0 instead of stepping past it, so 100% is never skipped. Below 0.75
        // the step is a plain +0.25, for example 0.1 becomes 0.35.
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
        // Above 0.35 the step is a plain -0.25, so 0.5 becomes 0.25. Between 0.1 and 0.35 the
        // result is clamped to 0.1, so 0.25 becomes 0.1. At 0.1 or below nothing changes, which
        // keeps the factor positive.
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
        if (customZoomFrame_ == null) {
            makeCustomZoomFrame();
        }
        // Truncates toward zero, so a factor of 0.333 shows as 33 in the spinner; the spinner
        // model's bounds are set where the frame is built, not here.
        customZoomSpinnerModel_.setValue((int) (getZoomFactor() * 100.0));
        customZoomFrame_.setVisible(true);
        customZoomFrame_.setFocusable(true);
        customZoomFrame_.setLocationRelativeTo(getSwingPanel());
        customZoomFrame_.setAlwaysOnTop(true);
        try {
            // The cast expects the spinner to use a NumberEditor; any other editor is ignored and
            // focus is simply not moved.
            JSpinner.NumberEditor customZoomSpinnerEditor = (JSpinner.NumberEditor) customZoomSpinner_.getEditor();
            JFormattedTextField formattedTextField = customZoomSpinnerEditor.getTextField();
            if (!formattedTextField.requestFocusInWindow()) {
                formattedTextField.requestFocus();
            }
        } catch (Throwable t) {
            // ignore
        }
    }
}
