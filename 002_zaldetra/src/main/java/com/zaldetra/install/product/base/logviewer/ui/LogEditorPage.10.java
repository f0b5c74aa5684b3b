package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.preferences.PreferencesRegistry;
import com.zaldetra.install.utility.preferences.PreferencesRegistryHelper;
import com.zaldetra.install.utility.search.SearchData;
import com.zaldetra.install.utility.search.SearchDetail;
import com.zaldetra.install.utility.search.SearchFilePattern;
import com.zaldetra.install.utility.search.SearchQuery;
import com.zaldetra.install.utility.search.SearchQueryBundle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class LogEditorPage extends EditorPage {

	private enum LogEditorQueryType { FIND, FILTER }

	JDialog findFrame_;
	JTree findTree_;
	JMenu findFrameEditMenuLoadSearchQueryMenu_;
	JMenu findFrameEditMenuDeleteSearchQueryMenu_;
	JDialog saveFindQueryFrame_;
	JComboBox saveFindQueryShortDescriptionComboBox_;
	JTextField saveFindQueryLongDescriptionTextField_;
	JTextField saveFindQuerySourceDescriptionTextField_;
	JTextField saveFindQueryResolutionDescriptionTextField_;
	JRadioButton makeFindAvailableForAllUsersButton_;
	JCheckBox makeFindAvailableForAllFilesCheckBox_;
	JPanel findTopRightPanel_;
	JDialog filterFrame_;
	JTree filterTree_;
	JMenu filterFrameEditMenuLoadSearchQueryMenu_;
	JMenu filterFrameEditMenuDeleteSearchQueryMenu_;
	JDialog saveFilterQueryFrame_;
	JComboBox saveFilterQueryShortDescriptionComboBox_;
	JTextField saveFilterQueryLongDescriptionTextField_;
	JTextField saveFilterQuerySourceDescriptionTextField_;
	JTextField saveFilterQueryResolutionDescriptionTextField_;
	JRadioButton makeFilterAvailableForAllUsersButton_;
	JCheckBox makeFilterAvailableForAllFilesCheckBox_;
	JPanel filterTopRightPanel_;

	List<SearchQuery> localSearchQueries_;

	List<SearchQuery> globalSearchQueries_;

	/**
	 * Saves the current find or filter tree as a named query, in the local or global registry
	 * picked by the all-users button. An empty or blank name does nothing. A name already in that
	 * scope asks before overwriting; otherwise a new query is added. Unless the all-files box is
	 * ticked, the query is tied to the current file's name.
	 */
	private void saveSearchQuery(LogEditorQueryType logEditorQueryType) {
		JComboBox logEditorQueryShortDescriptionComboBox;
		JTextField logEditorQueryLongDescriptionTextField;
		JTextField logEditorQuerySourceDescriptionTextField;
		JTextField logEditorQueryResolutionDescriptionTextField;
		JTree logEditorQueryTree;
		JRadioButton makeLogEditorQueryAvailableForAllUsersButton;
		JCheckBox makeLogEditorQueryAvailableForAllFilesCheckBox;
		JDialog logEditorQueryFrame;
		JDialog logEditorFrame;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			logEditorQueryShortDescriptionComboBox = saveFilterQueryShortDescriptionComboBox_;
			logEditorQueryLongDescriptionTextField = saveFilterQueryLongDescriptionTextField_;
			logEditorQuerySourceDescriptionTextField = saveFilterQuerySourceDescriptionTextField_;
			logEditorQueryResolutionDescriptionTextField = saveFilterQueryResolutionDescriptionTextField_;
			logEditorQueryTree = filterTree_;
			makeLogEditorQueryAvailableForAllUsersButton = makeFilterAvailableForAllUsersButton_;
			makeLogEditorQueryAvailableForAllFilesCheckBox = makeFilterAvailableForAllFilesCheckBox_;
			logEditorQueryFrame = saveFilterQueryFrame_;
			logEditorFrame = filterFrame_;
		}
		else {
			logEditorQueryShortDescriptionComboBox = saveFindQueryShortDescriptionComboBox_;
			logEditorQueryLongDescriptionTextField = saveFindQueryLongDescriptionTextField_;
			logEditorQuerySourceDescriptionTextField = saveFindQuerySourceDescriptionTextField_;
			logEditorQueryResolutionDescriptionTextField = saveFindQueryResolutionDescriptionTextField_;
			logEditorQueryTree = findTree_;
			makeLogEditorQueryAvailableForAllUsersButton = makeFindAvailableForAllUsersButton_;
			makeLogEditorQueryAvailableForAllFilesCheckBox = makeFindAvailableForAllFilesCheckBox_;
			logEditorQueryFrame = saveFindQueryFrame_;
			logEditorFrame = findFrame_;
		}
		Object objectSearchQueryShortDescription = logEditorQueryShortDescriptionComboBox.getSelectedItem();
		String searchQueryShortDescription = "";
		if (objectSearchQueryShortDescription != null) {
			searchQueryShortDescription = objectSearchQueryShortDescription.toString().trim();
		}
		if (!searchQueryShortDescription.equals("")) {
			// The tree root holds the LogMatcher for the whole expression, so its query text is
			// what gets stored.
			DefaultMutableTreeNode logEditorQueryRootNode = (DefaultMutableTreeNode)logEditorQueryTree.getModel().getRoot();
			LogMatcher logEditorQueryLogMatcher = (LogMatcher)logEditorQueryRootNode.getUserObject();
			String searchQueryContent = logEditorQueryLogMatcher.getMatcherQuery();
			List<SearchQuery> searchQueries;
			if ((makeLogEditorQueryAvailableForAllUsersButton != null) &&
					 makeLogEditorQueryAvailableForAllUsersButton.isSelected()) {
				searchQueries = globalSearchQueries_;
			}
			else {
				searchQueries = localSearchQueries_;
			}
			// Only the scope chosen by the all-users button is searched, so the same name may
			// exist once locally and once globally without a prompt.
			SearchQuery searchQuery = null;
			String existingSearchQueryShortDescription = null;
			if (searchQueries != null) {
				// The loop does not stop at the first hit, so if two queries share a display name
				// the last one in the list is the one offered for overwrite.
				for (SearchQuery currentSearchQuery : searchQueries) {
					existingSearchQueryShortDescription = getSearchQueryDisplay(currentSearchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
					// A query without a short description is shown and matched by its ID, so
					// typing an existing ID as the name counts as a collision too.
					if (existingSearchQueryShortDescription == null) {
						existingSearchQueryShortDescription = currentSearchQuery.getID();
					}
					if (searchQueryShortDescription.equals(existingSearchQueryShortDescription)) {
						searchQuery = currentSearchQuery;
					}
				}
			}
			if (searchQuery != null) {
				// The save dialog is hidden while the confirm box is up and shown again if the
				// user says no, so the typed fields stay for another try.
				logEditorQueryFrame.setVisible(false);
				String overwriteSearchQueryConfirmationTitle = localizeMessage("fileViewer.overwriteSearchQueryConfirmation.title");
				existingSearchQueryShortDescription = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
				if (existingSearchQueryShortDescription == null) {
					existingSearchQueryShortDescription = searchQuery.getID();
				}
				String[] overwriteSearchQueryConfirmationMessageArguments = {existingSearchQueryShortDescription};
				String overwriteSearchQueryConfirmationMessage = localizeMessage("fileViewer.overwriteSearchQueryConfirmation.message", overwriteSearchQueryConfirmationMessageArguments);
				int overwriteSearchQueryConfirmationChoice = SwingHelper.showConfirmDialog(logEditorQueryFrame,
						overwriteSearchQueryConfirmationMessage, overwriteSearchQueryConfirmationTitle,
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if (overwriteSearchQueryConfirmationChoice == JOptionPane.YES_OPTION) {
					PreferencesRegistry preferencesRegistry;
					if ((makeLogEditorQueryAvailableForAllUsersButton != null) &&
							 makeLogEditorQueryAvailableForAllUsersButton.isSelected()) {
						preferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
					}
					else {
						preferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
					}
					// With no registry for the chosen scope, a fresh one is built; saving it below
					// creates that scope's store.
					if (preferencesRegistry == null) {
						preferencesRegistry = new PreferencesRegistry();
					}
					SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
					if (searchQueryBundle == null) {
						searchQueryBundle = new SearchQueryBundle();
						preferencesRegistry.setSearchQueryBundle(searchQueryBundle);
					}
					// The match found above came from the cached list, so the same ID is looked up
					// again in the registry just loaded; edits go to that registry's copy, since
					// that copy is what gets saved.
					searchQueries = searchQueryBundle.getSearchQueries();
					// If no entry in the loaded bundle has the matching ID, the cached query is
					// edited but is not in the registry that is saved, so the change is not
					// written.
					for (SearchQuery currentSearchQuery : searchQueries) {
						if (currentSearchQuery.getID().equals(searchQuery.getID())) {
							searchQuery = currentSearchQuery;
							SearchData searchData = searchQuery.getSearchData();
							// A stored query may have no search data; a new one is created and
							// tagged for the log viewer, the same way a new query is set up, so
							// the content has somewhere to go.
							if (searchData == null) {
								searchData = new SearchData();
								searchData.setViewer("LOG");
								searchQuery.setSearchData(searchData);
							}
							searchData.setContent(searchQueryContent);
						}
					}
					populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION,
							searchQueryShortDescription);
					populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.LONG_DESCRIPTION,
							logEditorQueryLongDescriptionTextField.getText());
					populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.SOURCE_DESCRIPTION,
							logEditorQuerySourceDescriptionTextField.getText());
					populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.RESOLUTION_DESCRIPTION,
							logEditorQueryResolutionDescriptionTextField.getText());
					if ((makeLogEditorQueryAvailableForAllFilesCheckBox != null) &&
							makeLogEditorQueryAvailableForAllFilesCheckBox.isSelected()) {
						searchQuery.setSearchFilePatterns(null);
					}
					else {
						// Any earlier patterns are cleared first, so after an overwrite the query
						// is bound only to the current file, not to this file plus whatever files
						// it named before.
						searchQuery.setSearchFilePatterns(null);
						// restrict the query to the current file, matched by its name only
						SearchFilePattern searchFilePattern = new SearchFilePattern();
						// The stored file pattern is only the last segment of the path, split on
						// both slash kinds; for example "logs/app/server.log" or
						// "logs\app\server.log" both give "server.log". A path ending in a
						// separator keeps the last non-empty segment, and an empty path gives "".
						String lastPathName = getContentResource().getLastPath();
						StringTokenizer stringTokenizer = new StringTokenizer(lastPathName, "/\\");
						String logFileName = "";
						while (stringTokenizer.hasMoreTokens()) {
							logFileName = stringTokenizer.nextToken();
						}
						searchFilePattern.setContent(logFileName);
						searchQuery.addSearchFilePattern(searchFilePattern);
					}
					if ((makeLogEditorQueryAvailableForAllUsersButton != null) &&
							 makeLogEditorQueryAvailableForAllUsersButton.isSelected()) {
						PreferencesRegistryHelper.saveGlobalPreferencesRegistry(preferencesRegistry);
					}
					else {
						PreferencesRegistryHelper.saveLocalPreferencesRegistry(preferencesRegistry);
					}
					updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);
					logEditorFrame.setVisible(true);
				}
				else {
					logEditorQueryFrame.setVisible(true);
				}
			}
			else {
				PreferencesRegistry preferencesRegistry;
				if ((makeLogEditorQueryAvailableForAllUsersButton != null) &&
						 makeLogEditorQueryAvailableForAllUsersButton.isSelected()) {
					preferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
				}
				else {
					preferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
				}
				if (preferencesRegistry == null) {
					preferencesRegistry = new PreferencesRegistry();
				}
				SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
				if (searchQueryBundle == null) {
					searchQueryBundle = new SearchQueryBundle();
					preferencesRegistry.setSearchQueryBundle(searchQueryBundle);
				}
				// The query is added to the bundle before its fields are filled; the bundle holds
				// the same object, so the later changes are part of what is saved.
				searchQuery = new SearchQuery();
				searchQueryBundle.addSearchQuery(searchQuery);
				SearchData searchData = new SearchData();
				searchData.setViewer("LOG");
				searchData.setContent(searchQueryContent);
				searchQuery.setSearchData(searchData);
				populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION,
						searchQueryShortDescription);
				populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.LONG_DESCRIPTION,
						logEditorQueryLongDescriptionTextField.getText());
				populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.SOURCE_DESCRIPTION,
						logEditorQuerySourceDescriptionTextField.getText());
				populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.RESOLUTION_DESCRIPTION,
						logEditorQueryResolutionDescriptionTextField.getText());
				// A missing all-files box is treated as unticked, so the query is then restricted
				// to the current file.
				if ((makeLogEditorQueryAvailableForAllFilesCheckBox == null) ||
						(!makeLogEditorQueryAvailableForAllFilesCheckBox.isSelected())) {
					SearchFilePattern searchFilePattern = new SearchFilePattern();
					String lastPathName = getContentResource().getLastPath();
					StringTokenizer stringTokenizer = new StringTokenizer(lastPathName, "/\\");
					String logFileName = "";
					while (stringTokenizer.hasMoreTokens()) {
						logFileName = stringTokenizer.nextToken();
					}
					searchFilePattern.setContent(logFileName);
					searchQuery.addSearchFilePattern(searchFilePattern);
				}
				if ((makeLogEditorQueryAvailableForAllUsersButton != null) && 
						makeLogEditorQueryAvailableForAllUsersButton.isSelected()) {
					PreferencesRegistryHelper.saveGlobalPreferencesRegistry(preferencesRegistry);
				}
				else {
					PreferencesRegistryHelper.saveLocalPreferencesRegistry(preferencesRegistry);
				}
				// The menus are rebuilt from the saved registries so the new entry can be loaded
				// or deleted at once.
				updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);
				logEditorQueryFrame.setVisible(false);
				logEditorFrame.setVisible(true);
			}
		}
	}

	/**
	 * Rebuilds the load and delete menus for one dialog from both registries and refreshes the
	 * cached local and global lists that saving and loading search. Local entries come first, then
	 * a separator only when both lists are non-empty, then global entries. Both menus are disabled
	 * when there is nothing to show.
	 */
	private void updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType logEditorQueryType) {
		JMenu logEditorFrameEditMenuLoadSearchQueryMenu;
		JMenu logEditorFrameEditMenuDeleteSearchQueryMenu;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			logEditorFrameEditMenuLoadSearchQueryMenu = filterFrameEditMenuLoadSearchQueryMenu_;
			logEditorFrameEditMenuDeleteSearchQueryMenu = filterFrameEditMenuDeleteSearchQueryMenu_;
		}
		else {
			logEditorFrameEditMenuLoadSearchQueryMenu = findFrameEditMenuLoadSearchQueryMenu_;
			logEditorFrameEditMenuDeleteSearchQueryMenu = findFrameEditMenuDeleteSearchQueryMenu_;
		}
		logEditorFrameEditMenuLoadSearchQueryMenu.removeAll();
		logEditorFrameEditMenuDeleteSearchQueryMenu.removeAll();
		PreferencesRegistry localPreferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
		PreferencesRegistry globalPreferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
		localSearchQueries_ = findSearchQueries(localPreferencesRegistry);
		globalSearchQueries_ = findSearchQueries(globalPreferencesRegistry);
		populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(false, localSearchQueries_, logEditorQueryType);
		// The sizes are read with no null check, so findSearchQueries must return a list even for
		// a missing registry.
		if ((localSearchQueries_.size() > 0) && (globalSearchQueries_.size() > 0)) {
			logEditorFrameEditMenuLoadSearchQueryMenu.addSeparator();
			logEditorFrameEditMenuDeleteSearchQueryMenu.addSeparator();
		}
		populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(true, globalSearchQueries_, logEditorQueryType);
		if ((localSearchQueries_.size() == 0) && (globalSearchQueries_.size() == 0)) {
			logEditorFrameEditMenuLoadSearchQueryMenu.setEnabled(false);
		}
		else {
			logEditorFrameEditMenuLoadSearchQueryMenu.setEnabled(true);
		}
		if ((localSearchQueries_.size() == 0) && (globalSearchQueries_.size() == 0)) {
			logEditorFrameEditMenuDeleteSearchQueryMenu.setEnabled(false);
		}
		else {
			logEditorFrameEditMenuDeleteSearchQueryMenu.setEnabled(true);
		}
	}

	private void populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(
			final boolean global, List<SearchQuery> searchQueries,
			final LogEditorQueryType logEditorQueryType) {
		JMenu logEditorFrameEditMenuLoadSearchQueryMenu;
		JMenu logEditorFrameEditMenuDeleteSearchQueryMenu;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			logEditorFrameEditMenuLoadSearchQueryMenu = filterFrameEditMenuLoadSearchQueryMenu_;
			logEditorFrameEditMenuDeleteSearchQueryMenu = filterFrameEditMenuDeleteSearchQueryMenu_;
		}
		else {
			logEditorFrameEditMenuLoadSearchQueryMenu = findFrameEditMenuLoadSearchQueryMenu_;
			logEditorFrameEditMenuDeleteSearchQueryMenu = findFrameEditMenuDeleteSearchQueryMenu_;
		}
		// Each item captures its own query and scope, so load and delete act on the entry as it
		// was when the menu was built.
		for (final SearchQuery searchQuery : searchQueries) {
			String searchQueryShortDescription = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
			if (searchQueryShortDescription == null) {
				searchQueryShortDescription = searchQuery.getID();
			}
			JMenuItem loadSearchQueryMenuItem = makeJMenuItem();
			loadSearchQueryMenuItem.setText(searchQueryShortDescription);
			loadSearchQueryMenuItem.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent actionEvent) {
					loadSearchQuery(global, searchQuery, logEditorQueryType);
				}
			});
			logEditorFrameEditMenuLoadSearchQueryMenu.add(loadSearchQueryMenuItem);
			JMenuItem deleteSearchQueryMenuItem = makeJMenuItem();
			deleteSearchQueryMenuItem.setText(searchQueryShortDescription);
			deleteSearchQueryMenuItem.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					deleteSearchQuery(global, searchQuery, logEditorQueryType);
				}
			});
			logEditorFrameEditMenuDeleteSearchQueryMenu.add(deleteSearchQueryMenuItem);
		}
	}

	/**
	 * Finds the query by ID in the cached list for its scope and decodes its stored content into
	 * the dialog's tree and panel. If the ID is gone from the cache, nothing changes. Missing
	 * search data decodes as "".
	 */
	private void loadSearchQuery(boolean global, SearchQuery loadSearchQuery,
			LogEditorQueryType logEditorQueryType) {
		JTree logEditor;
		JPanel logEditorTopRightPanel;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			logEditor = filterTree_;
			logEditorTopRightPanel = filterTopRightPanel_;
		}
		else {
			logEditor = findTree_;
			logEditorTopRightPanel = findTopRightPanel_;
		}
		List<SearchQuery> searchQueries;
		if (global) {
			searchQueries = globalSearchQueries_;
		}
		else {
			searchQueries = localSearchQueries_;
		}
		SearchQuery searchQuery = null;
		Iterator<SearchQuery> searchQueryIter = searchQueries.iterator();
		// The loop stops at the first ID match.
		while ((searchQuery == null) && searchQueryIter.hasNext()) {
			SearchQuery currentSearchQuery = searchQueryIter.next();
			if (currentSearchQuery.getID().equals(loadSearchQuery.getID())) {
				searchQuery = currentSearchQuery;
			}
		}
		if (searchQuery != null) {
			SearchData searchData = searchQuery.getSearchData();
			String searchQueryMatch = "";
			if (searchData != null) {
				searchQueryMatch = searchData.getContent();
			}
			decodeMatch(searchQueryMatch, logEditor, logEditorTopRightPanel);
		}
	}

	/**
	 * Asks before deleting a query from the chosen scope, then saves that registry and refreshes
	 * the menus and the name list. The dialog is hidden during the prompt and always shown again,
	 * even on "no" or when there is no registry or bundle to delete from.
	 */
	private void deleteSearchQuery(boolean global, SearchQuery deleteSearchQuery, LogEditorQueryType logEditorQueryType) {
		JDialog logEditorFrame;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			logEditorFrame = filterFrame_;
		}
		else {
			logEditorFrame = findFrame_;
		}
		logEditorFrame.setVisible(false);
		String deleteSearchQueryConfirmationTitle = localizeMessage("fileViewer.deleteSearchQueryConfirmation.title");
		String deleteSearchQueryShortDescription = getSearchQueryDisplay(deleteSearchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
		if (deleteSearchQueryShortDescription == null) {
			deleteSearchQueryShortDescription = deleteSearchQuery.getID();
		}
		String[] deleteSearchQueryConfirmationMessageArguments = {deleteSearchQueryShortDescription};
		String deleteSearchQueryConfirmationMessage = localizeMessage("fileViewer.deleteSearchQueryConfirmation.message", deleteSearchQueryConfirmationMessageArguments);
		int deleteSearchQueryConfirmationChoice = SwingHelper.showConfirmDialog(logEditorFrame,
				deleteSearchQueryConfirmationMessage, deleteSearchQueryConfirmationTitle,
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (deleteSearchQueryConfirmationChoice == JOptionPane.YES_OPTION) {
			if (global) {
				PreferencesRegistry globalPreferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
				if (globalPreferencesRegistry != null) {
					SearchQueryBundle globalSearchQueryBundle = globalPreferencesRegistry.getSearchQueryBundle();
					if (globalSearchQueryBundle != null) {
						// The item's captured query object is passed as is; whether it is removed
						// from a registry read just now depends on how the bundle compares
						// queries.
						globalSearchQueryBundle.removeSearchQuery(deleteSearchQuery);
						PreferencesRegistryHelper.saveGlobalPreferencesRegistry(globalPreferencesRegistry);
						updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);
						populateSearchQueryShortDescriptionComboBox(logEditorQueryType);
					}
				}
			}
			else {
				PreferencesRegistry localPreferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
				if (localPreferencesRegistry != null) {
					SearchQueryBundle localSearchQueryBundle = localPreferencesRegistry.getSearchQueryBundle();
					if (localSearchQueryBundle != null) {
						localSearchQueryBundle.removeSearchQuery(deleteSearchQuery);
						PreferencesRegistryHelper.saveLocalPreferencesRegistry(localPreferencesRegistry);
						updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);
						populateSearchQueryShortDescriptionComboBox(logEditorQueryType);
					}
				}
			}
		}
		logEditorFrame.setVisible(true);
	}

}
