package com.zaldetra.install.product.base.workbench.editor.shared;

import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.preferences.PreferencesRegistry;
import com.zaldetra.install.utility.preferences.PreferencesRegistryHelper;
import com.zaldetra.install.utility.search.SearchData;
import com.zaldetra.install.utility.search.SearchDetail;
import com.zaldetra.install.utility.search.SearchDetail.SearchDetailType;
import com.zaldetra.install.utility.search.SearchDetailMessage;
import com.zaldetra.install.utility.search.SearchFilePattern;
import com.zaldetra.install.utility.search.SearchQuery;
import com.zaldetra.install.utility.search.SearchQueryBundle;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Editor page with find and filter dialogs whose current queries can be saved, loaded and deleted
 * as named search queries in either the local or the global preferences registry.
 */
public class TextEditorPage extends EditorPage {
    /**
     * Chooses which set of dialog widgets and menus the shared methods below act on.
     */
    private enum TextEditorQueryType {
        FIND,
        FILTER;
    }

    JDialog findFrame_;
    JMenu findFrameEditMenuLoadSearchQueryMenu_;
    JMenu findFrameEditMenuDeleteSearchQueryMenu_;

    JDialog saveFindQueryFrame_;
    JComboBox saveFindQueryShortDescriptionComboBox_;
    JTextField saveFindQueryLongDescriptionTextField_;
    JTextField saveFindQuerySourceDescriptionTextField_;
    JTextField saveFindQueryResolutionDescriptionTextField_;
    JRadioButton makeFindAvailableForAllUsersButton_;
    JCheckBox makeFindAvailableForAllFilesCheckBox_;
    JButton saveFindQuerySaveButton_;

    /**
     * Cached query lists whose order matches the menus and the short description combo boxes; they
     * are refreshed by updateLoadAndDeleteSearchQueryMenus.
     */
    List<SearchQuery> localSearchQueries_;
    List<SearchQuery> globalSearchQueries_;

    JDialog filterFrame_;
    JMenu filterFrameEditMenuLoadSearchQueryMenu_;
    JMenu filterFrameEditMenuDeleteSearchQueryMenu_;

    JDialog saveFilterQueryFrame_;
    JComboBox saveFilterQueryShortDescriptionComboBox_;
    JTextField saveFilterQueryLongDescriptionTextField_;
    JTextField saveFilterQuerySourceDescriptionTextField_;
    JTextField saveFilterQueryResolutionDescriptionTextField_;
    JRadioButton makeFilterAvailableForAllUsersButton_;
    JCheckBox makeFilterAvailableForAllFilesCheckBox_;
    JButton saveFilterQuerySaveButton_;

    /**
     * Fills the save dialog from the query whose short description is selected, or resets the
     * fields when nothing is selected, and enables Save only for a non-empty name.
     */
    private void saveSearchQueryShortDescriptionComboBoxChanged(
            TextEditorQueryType textEditorQueryType) {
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
        boolean makeAvailableForAllFiles = true;
        // With nothing selected the fields are cleared and the query defaults to all files.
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
                // The combo box index is used directly as a list index, so the combo items must
                // stay in the same order as the list chosen by the all-users button; if the button
                // changes without repopulating the combo box, this reads the wrong query or throws
                // IndexOutOfBoundsException.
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
                    // A query that has any file pattern is shown as limited to specific files.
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

        // An empty short description cannot be saved, which matches the empty-text check in
        // saveSearchQuery.
        if (text.length() > 0) {
            saveQuerySaveButton.setEnabled(true);
        } else {
            saveQuerySaveButton.setEnabled(false);
        }
    }

    /**
     * Saves the current find or filter as a named query. An existing name is overwritten only
     * after confirmation; a new name creates a query. The chosen registry is then written and the
     * menus rebuilt.
     */
    private void saveSearchQuery(
            TextEditorQueryType textEditorQueryType) {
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

        // An empty name saves nothing and leaves both dialogs as they are.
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
                // No break on a match, so when several queries share the same displayed text the
                // last one in the list is the one overwritten.
                for (SearchQuery searchQuery : searchQueries) {
                    display = getSearchQueryDisplay(
                            searchQuery,
                            SearchDetailType.SHORT_DESCRIPTION);
                    if (display == null) {
                        // Queries without a short description are matched by their ID, the same
                        // fallback the menus use for display, so typing an ID selects that query.
                        display = searchQuery.getID();
                    }

                    if (text.equals(display)) {
                        selectedSearchQuery = searchQuery;
                    }
                }
            }

            if (selectedSearchQuery != null) {
                // The save dialog is hidden while the overwrite confirmation is open; a No answer
                // shows it again with its fields unchanged.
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

                    // With no stored registry a new empty one is used, and it is created on disk
                    // by the save below.
                    if (preferencesRegistry == null) {
                        preferencesRegistry = new PreferencesRegistry();
                    }

                    SearchQueryBundle searchQueryBundle =
                            preferencesRegistry.getSearchQueryBundle();
                    if (searchQueryBundle == null) {
                        searchQueryBundle = new SearchQueryBundle();
                        preferencesRegistry.setSearchQueryBundle(searchQueryBundle);
                    }

                    // The match above came from the cached list, so the query is looked up again
                    // by ID in the freshly loaded registry; edits must land on the object that is
                    // actually saved. If no ID matches, the detail edits below still go to the
                    // cached object and never reach the saved registry.
                    searchQueries = searchQueryBundle.getSearchQueries();
                    for (SearchQuery searchQuery : searchQueries) {
                        if (searchQuery.getID().equals(selectedSearchQuery.getID())) {
                            selectedSearchQuery = searchQuery;

                            SearchData searchData = searchQuery.getSearchData();
                            if (searchData == null) {
                                searchData = new SearchData();
                                // A query loaded without search data gets the same viewer value a
                                // newly created query gets.
                                searchData.setViewer("GENERIC");
                                searchQuery.setSearchData(searchData);
                            }

                            // The stored match comes from the current find or filter fields, not
                            // from the query's old content, so overwriting replaces the search
                            // itself as well as its descriptions.
                            TextMatcher textMatcher = encodeMatch(textEditorQueryType);
                            searchData.setContent(textMatcher.getMatcherQuery());
                        }
                    }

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
                        // Patterns are cleared in both branches so an overwrite never keeps
                        // patterns from the earlier version; only the current file's pattern is
                        // added back below.
                        selectedSearchQuery.setSearchFilePatterns(null);
                    } else {
                        selectedSearchQuery.setSearchFilePatterns(null);

                        SearchFilePattern searchFilePattern =
                                new SearchFilePattern();

                        String lastPath = getContentResource().getLastPath();
                        // Both slash kinds are delimiters, so the last token is the bare file name
                        // for either path style; for example "logs\\app/server.log" gives
                        // "server.log". A path with no tokens leaves the name empty.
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

                    // Reloading the registries here refreshes the cached local and global lists,
                    // which keeps the combo indexes and menus in line with what was just saved.
                    updateLoadAndDeleteSearchQueryMenus(textEditorQueryType);

                    frame.setVisible(true);
                } else {
                    saveQueryFrame.setVisible(true);
                }
            } else {
                // No existing query has this display text, so a new one is added without asking
                // for confirmation.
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
                // The query is added to the bundle before it is filled in; it is persisted only by
                // the save call further down.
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

                // A missing checkbox counts as unchecked here, so a new query is tied to the
                // current file name, while the overwrite path clears patterns only when the box is
                // present and checked.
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

    /**
     * Sets or removes one detail of a query: null or empty data removes the detail of that type,
     * otherwise its first message is created or updated.
     */
    private void populateSearchDetailMessage(
            SearchQuery searchQuery,
            SearchDetailType searchDetailType,
            String data) {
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

    /**
     * Rebuilds the load and delete menus from freshly read registries and replaces the cached
     * lists used for index lookups. Local queries come first, then global ones.
     */
    private void updateLoadAndDeleteSearchQueryMenus(
            TextEditorQueryType textEditorQueryType) {
        JMenu editMenuLoadSearchQueryMenu;
        JMenu editMenuDeleteSearchQueryMenu;
        if (textEditorQueryType == TextEditorQueryType.FILTER) {
            editMenuLoadSearchQueryMenu = filterFrameEditMenuLoadSearchQueryMenu_;
            editMenuDeleteSearchQueryMenu = filterFrameEditMenuDeleteSearchQueryMenu_;
        } else {
            editMenuLoadSearchQueryMenu = findFrameEditMenuLoadSearchQueryMenu_;
            editMenuDeleteSearchQueryMenu = findFrameEditMenuDeleteSearchQueryMenu_;
        }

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

        // The separator is added only when both groups are non-empty, so no dangling divider
        // appears.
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

        // Both menus are disabled only when neither registry holds a query.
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

}
