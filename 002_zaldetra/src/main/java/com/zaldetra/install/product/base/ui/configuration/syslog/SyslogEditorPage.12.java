package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.matcher.SyslogMatcher;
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
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

public class SyslogEditorPage extends EditorPage {
    /**
     * Selects which set of dialog, tree, menu and combo box fields a shared method works on; any
     * value other than FILTER is handled as FIND.
     */
    private enum LogEditorQueryType {FIND, FILTER};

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
	 * Saves the query in the selected tree's root matcher under the short description typed or
	 * chosen in the combo box. A blank or whitespace-only description saves nothing and leaves the
	 * save dialog as it is. A description matching an existing query in the chosen scope
	 * overwrites that query after confirmation; otherwise a new query is added. The scope comes
	 * from the all-users button, and local is used when that button is null or unselected.
	 */
	private void saveSearchQuery(LogEditorQueryType logEditorQueryType) {

        // If necessary, select which variables to use according to whether we're saving a Find search query or a Filter search query
        JComboBox saveQueryShortDescriptionComboBox;
        JTextField saveQueryLongDescriptionTextField;
        JTextField saveQuerySourceDescriptionTextField;
        JTextField saveQueryResolutionDescriptionTextField;
        JTree tree;
        JRadioButton makeAvailableForAllUsersButton;
        JCheckBox makeAvailableForAllFilesCheckBox;
        JDialog saveQueryFrame;
        JDialog frame;
        if (logEditorQueryType == LogEditorQueryType.FILTER) {
        	saveQueryShortDescriptionComboBox = saveFilterQueryShortDescriptionComboBox_;
        	saveQueryLongDescriptionTextField = saveFilterQueryLongDescriptionTextField_;
        	saveQuerySourceDescriptionTextField = saveFilterQuerySourceDescriptionTextField_;
        	saveQueryResolutionDescriptionTextField = saveFilterQueryResolutionDescriptionTextField_;
        	tree = filterTree_;
        	makeAvailableForAllUsersButton = makeFilterAvailableForAllUsersButton_;
        	makeAvailableForAllFilesCheckBox = makeFilterAvailableForAllFilesCheckBox_;
        	saveQueryFrame = saveFilterQueryFrame_;
        	frame = filterFrame_;
        } else {
        	saveQueryShortDescriptionComboBox = saveFindQueryShortDescriptionComboBox_;
        	saveQueryLongDescriptionTextField = saveFindQueryLongDescriptionTextField_;
        	saveQuerySourceDescriptionTextField = saveFindQuerySourceDescriptionTextField_;
        	saveQueryResolutionDescriptionTextField = saveFindQueryResolutionDescriptionTextField_;
        	tree = findTree_;
        	makeAvailableForAllUsersButton = makeFindAvailableForAllUsersButton_;
        	makeAvailableForAllFilesCheckBox = makeFindAvailableForAllFilesCheckBox_;
        	saveQueryFrame = saveFindQueryFrame_;
        	frame = findFrame_;
        }

        // A null selection is treated as an empty description, so nothing is saved.
        Object obj = saveQueryShortDescriptionComboBox.getSelectedItem();
        String text = "";
        if (obj != null) {
        	text = obj.toString().trim();
        }
        if (!text.equals("")) {

        	// The tree root's user object must be a SyslogMatcher; its query text is what gets
        	// stored as the search content.
        	DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            SyslogMatcher matcher = (SyslogMatcher) root.getUserObject();
        	String saveText = matcher.getMatcherQuery();
        	List<SearchQuery> searchQueries;
        	if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
        		searchQueries = globalSearchQueries_;
        	} else {
        		searchQueries = localSearchQueries_;
        	}
        	SearchQuery selectedSearchQuery = null;
        	String display = null;
        	// The cached lists are rebuilt by updateLoadAndDeleteSearchQueryMenus and stay null
        	// until that has run once, so this check is needed. Queries with no short description
        	// are matched by ID, which is the same text the combo box shows for them.
        	if (searchQueries != null) {
        		for (SearchQuery searchQuery : searchQueries) {
        			display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
        			if (display == null) {
        				display = searchQuery.getID();
        			}
        			// The loop keeps running after a match, so if two queries show the same text
        			// the last one wins.
        			if (text.equals(display)) {
        				selectedSearchQuery = searchQuery;
        			}
        		}
        	}
        	if (selectedSearchQuery != null) {

        		// The save dialog is hidden while the confirmation is open. It is shown again if
        		// the user declines, so they can change the description.
        		saveQueryFrame.setVisible(false);

        		// Ask the user whether to overwrite the selected search query
        		String title = localizeMessage("fileViewer.overwriteSearchQueryConfirmation.title");
        		String selectedDisplay = getSearchQueryDisplay(selectedSearchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
        		if (selectedDisplay == null) {
        			selectedDisplay = selectedSearchQuery.getID();
        		}
        		String[] resourceArguments = {selectedDisplay};
        		String message = localizeMessage("fileViewer.overwriteSearchQueryConfirmation.message", resourceArguments);
        		int option = SwingHelper.showConfirmDialog(saveQueryFrame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        		if (option == JOptionPane.YES_OPTION) {

        			PreferencesRegistry preferencesRegistry;
        			// The registry must be the same scope that the matching list came from, or the
        			// ID lookup below will find nothing to update.
        			if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
        				preferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
        			} else {
        				preferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
        			}
        			// A missing registry or bundle is created empty, so the save below writes a
        			// new store rather than failing.
        			if (preferencesRegistry == null) {
        				preferencesRegistry = new PreferencesRegistry();
        			}
        			SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
        			if (searchQueryBundle == null) {
        				searchQueryBundle = new SearchQueryBundle();
        				preferencesRegistry.setSearchQueryBundle(searchQueryBundle);
        			}
        			searchQueries = searchQueryBundle.getSearchQueries();
        			// The registry is read again here and the cached query is replaced by the
        			// registry's own instance, because only changes to that instance are
        			// persisted. If no ID matches, the description fields are still written to the
        			// cached object, but the saved registry does not change.
        			for (SearchQuery searchQuery : searchQueries) {
        				if (searchQuery.getID().equals(selectedSearchQuery.getID())) {
        					selectedSearchQuery = searchQuery;
        					SearchData searchData = searchQuery.getSearchData();
        					if (searchData == null) {
        						searchData = new SearchData();
        						searchData.setViewer("SYSLOG");
        						searchQuery.setSearchData(searchData);
        					}
        					searchData.setContent(saveText);
        				}
        			}
        			populateSearchDetailMessage(selectedSearchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION, text);
        			populateSearchDetailMessage(selectedSearchQuery, SearchDetail.SearchDetailType.LONG_DESCRIPTION, saveQueryLongDescriptionTextField.getText());
        			populateSearchDetailMessage(selectedSearchQuery, SearchDetail.SearchDetailType.SOURCE_DESCRIPTION, saveQuerySourceDescriptionTextField.getText());
        			populateSearchDetailMessage(selectedSearchQuery, SearchDetail.SearchDetailType.RESOLUTION_DESCRIPTION, saveQueryResolutionDescriptionTextField.getText());
            		// Both branches first clear the file patterns, so an overwrite replaces the
            		// old pattern instead of adding to it. A null pattern list means the query
            		// applies to every file.
            		if ((makeAvailableForAllFilesCheckBox != null) && makeAvailableForAllFilesCheckBox.isSelected()) {
            			selectedSearchQuery.setSearchFilePatterns(null);
            		} else {
            			selectedSearchQuery.setSearchFilePatterns(null);
        				SearchFilePattern searchFilePattern = new SearchFilePattern();
        				String lastPath = getContentResource().getLastPath();
        				// Only the file name of the current resource is kept, split on either
        				// separator. For example, "C:\logs/app/syslog.log" gives "syslog.log". A
        				// path ending in a separator still gives its last non-empty segment, and
        				// an empty path gives "".
        				StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");
        				String lastName = "";
        				while (tokenizer.hasMoreTokens()) {
        					lastName = tokenizer.nextToken();
        				}
        				searchFilePattern.setContent(lastName);
        				selectedSearchQuery.addSearchFilePattern(searchFilePattern);
            		}
        			if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
        				PreferencesRegistryHelper.saveGlobalPreferencesRegistry(preferencesRegistry);
        			} else {
        				PreferencesRegistryHelper.saveLocalPreferencesRegistry(preferencesRegistry);
        			}

        			// The menus are rebuilt after saving so they and the cached lists show the
        			// saved query.
        			updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);

        			// frame is shown, but the save dialog is left hidden from the step before the
        			// confirmation.
        			frame.setVisible(true);
        			
        		} else {
        			saveQueryFrame.setVisible(true);
        		}

        	} else {

        		PreferencesRegistry preferencesRegistry;
        		if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
        			preferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
        		} else {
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
        		SearchQuery searchQuery = new SearchQuery();
        		searchQueryBundle.addSearchQuery(searchQuery);
        		SearchData searchData = new SearchData();
        		searchData.setViewer("SYSLOG");
            	searchData.setContent(saveText);
        		searchQuery.setSearchData(searchData);
        		populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION, text);
        		populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.LONG_DESCRIPTION, saveQueryLongDescriptionTextField.getText());
        		populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.SOURCE_DESCRIPTION, saveQuerySourceDescriptionTextField.getText());
            	populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.RESOLUTION_DESCRIPTION, saveQueryResolutionDescriptionTextField.getText());
        		// A null all-files checkbox counts as unchecked, so the query is limited to the
        		// current file name.
        		if ((makeAvailableForAllFilesCheckBox == null) || !makeAvailableForAllFilesCheckBox.isSelected()) {
    				SearchFilePattern searchFilePattern = new SearchFilePattern();
    				String lastPath = getContentResource().getLastPath();
    				StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");
    				String lastName = "";
    				while (tokenizer.hasMoreTokens()) {
    					lastName = tokenizer.nextToken();
    				}
    				searchFilePattern.setContent(lastName);
    				searchQuery.addSearchFilePattern(searchFilePattern);
        		}
    			if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
    				PreferencesRegistryHelper.saveGlobalPreferencesRegistry(preferencesRegistry);
    			} else {
    				PreferencesRegistryHelper.saveLocalPreferencesRegistry(preferencesRegistry);
    			}

    			updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);

    			// The save dialog is hidden only after the save and menu refresh have finished.
    			saveQueryFrame.setVisible(false);

    			frame.setVisible(true);

        	}

        }

	}

	/**
	 * Clears and rebuilds the Load and Delete menus for one query type and reloads both cached
	 * query lists from the registries. This is the only place the cached lists are refreshed, so
	 * anything that changes a registry must call it afterwards.
	 */
	private void updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType logEditorQueryType) {

		// If necessary, select which variables to use according to whether we're updating the Find search query menus or the Filter search query menus
		JMenu editMenuLoadSearchQueryMenu;
		JMenu editMenuDeleteSearchQueryMenu;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			editMenuLoadSearchQueryMenu = filterFrameEditMenuLoadSearchQueryMenu_;
			editMenuDeleteSearchQueryMenu = filterFrameEditMenuDeleteSearchQueryMenu_;
		} else {
			editMenuLoadSearchQueryMenu = findFrameEditMenuLoadSearchQueryMenu_;
			editMenuDeleteSearchQueryMenu = findFrameEditMenuDeleteSearchQueryMenu_;
		}

		editMenuLoadSearchQueryMenu.removeAll();
		editMenuDeleteSearchQueryMenu.removeAll();

		PreferencesRegistry localPreferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
		PreferencesRegistry globalPreferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
		// findSearchQueries must return a non-null list even when a registry is null, because
		// size() is called on both results below.
		localSearchQueries_ = findSearchQueries(localPreferencesRegistry);
		globalSearchQueries_ = findSearchQueries(globalPreferencesRegistry);
		// Local queries are listed first, then global ones. A separator is added only when both
		// groups have entries.
		populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(false, localSearchQueries_, logEditorQueryType);
		if ((localSearchQueries_.size() > 0) && (globalSearchQueries_.size() > 0)) {
			editMenuLoadSearchQueryMenu.addSeparator();
			editMenuDeleteSearchQueryMenu.addSeparator();
		}
		populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(true, globalSearchQueries_, logEditorQueryType);
		// Each menu is disabled when both lists are empty, so an empty submenu is never opened.
		if ((localSearchQueries_.size() == 0) && (globalSearchQueries_.size() == 0)) {
			editMenuLoadSearchQueryMenu.setEnabled(false);
		} else {
			editMenuLoadSearchQueryMenu.setEnabled(true);
		}
		if ((localSearchQueries_.size() == 0) && (globalSearchQueries_.size() == 0)) {
			editMenuDeleteSearchQueryMenu.setEnabled(false);
		} else {
			editMenuDeleteSearchQueryMenu.setEnabled(true);
		}

	}

	/**
	 * Adds one Load item and one Delete item per query, labelled with its short description or, if
	 * it has none, its ID. global is captured by each listener so the action uses the right
	 * scope's list and registry.
	 */
	private void populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(boolean global, List<SearchQuery> searchQueries, LogEditorQueryType logEditorQueryType) {

		// If necessary, select which variables to use according to whether we're populating the Find search query menus or the Filter search query menus
		JMenu editMenuLoadSearchQueryMenu;
		JMenu editMenuDeleteSearchQueryMenu;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			editMenuLoadSearchQueryMenu = filterFrameEditMenuLoadSearchQueryMenu_;
			editMenuDeleteSearchQueryMenu = filterFrameEditMenuDeleteSearchQueryMenu_;
		} else {
			editMenuLoadSearchQueryMenu = findFrameEditMenuLoadSearchQueryMenu_;
			editMenuDeleteSearchQueryMenu = findFrameEditMenuDeleteSearchQueryMenu_;
		}

		for (final SearchQuery searchQuery : searchQueries) {
			String display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
			if (display == null) {
				display = searchQuery.getID();
			}
			JMenuItem loadMenuItem = makeJMenuItem();
			loadMenuItem.setText(display);
			loadMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					loadSearchQuery(global, searchQuery, logEditorQueryType);
				}
			});
			editMenuLoadSearchQueryMenu.add(loadMenuItem);
			JMenuItem deleteMenuItem = makeJMenuItem();
			deleteMenuItem.setText(display);
			deleteMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					deleteSearchQuery(global, searchQuery, logEditorQueryType);
				}
			});
			editMenuDeleteSearchQueryMenu.add(deleteMenuItem);
		}

	}

	/**
	 * Finds the query by ID in the cached list for its scope and decodes its stored content into
	 * the tree and panel. If the list has since been rebuilt without that ID, nothing happens. A
	 * query with no search data decodes an empty match.
	 */
	private void loadSearchQuery(boolean global, SearchQuery searchQuery, LogEditorQueryType logEditorQueryType) {

		// If necessary, select which variables to use according to whether we're loading a Find search query or a Filter search query
		JTree tree;
		JPanel topRightPanel;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			tree = filterTree_;
			topRightPanel = filterTopRightPanel_;
		} else {
			tree = findTree_;
			topRightPanel = findTopRightPanel_;
		}

		List<SearchQuery> searchQueries;
		if (global) {
			searchQueries = globalSearchQueries_;
		} else {
			searchQueries = localSearchQueries_;
		}

		SearchQuery matchedSearchQuery = null;
		Iterator<SearchQuery> searchQueriesIter = searchQueries.iterator();
		// Stops at the first ID match.
		while ((matchedSearchQuery == null) && searchQueriesIter.hasNext()) {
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
    		decodeMatch(match, tree, topRightPanel);
        }

	}

	/**
	 * Hides the query window during confirmation and always shows it again afterwards, whatever
	 * the answer. If the registry or bundle is missing, nothing is removed and the menus are not
	 * refreshed.
	 */
	private void deleteSearchQuery(boolean global, SearchQuery searchQuery, LogEditorQueryType logEditorQueryType) {

		// If necessary, select which variables to use according to whether we're deleting a Find search query or a Filter search query
		JDialog frame;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			frame = filterFrame_;
		} else {
			frame = findFrame_;
		}

		frame.setVisible(false);

		// Ask the user whether to delete the selected search query
		String title = localizeMessage("fileViewer.deleteSearchQueryConfirmation.title");
		String display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
		if (display == null) {
			display = searchQuery.getID();
		}
		String[] resourceArguments = {display};
		String message = localizeMessage("fileViewer.deleteSearchQueryConfirmation.message", resourceArguments);
		int option = SwingHelper.showConfirmDialog(frame, message, title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (option == JOptionPane.YES_OPTION) {
			if (global) {
				PreferencesRegistry preferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
				if (preferencesRegistry != null) {
					SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
					if (searchQueryBundle != null) {
						// Removal uses the query object captured when the menu was built. It
						// relies on removeSearchQuery matching that object against the registry's
						// contents.
						searchQueryBundle.removeSearchQuery(searchQuery);
						PreferencesRegistryHelper.saveGlobalPreferencesRegistry(preferencesRegistry);
						updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);
						// The combo box is refilled after the menus, because it reads the cached
						// lists that updateLoadAndDeleteSearchQueryMenus has just rebuilt.
						populateSearchQueryShortDescriptionComboBox(logEditorQueryType);
					}
				}
			} else {
				PreferencesRegistry preferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
				if (preferencesRegistry != null) {
					SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
					if (searchQueryBundle != null) {
						searchQueryBundle.removeSearchQuery(searchQuery);
						PreferencesRegistryHelper.saveLocalPreferencesRegistry(preferencesRegistry);
						updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);
						populateSearchQueryShortDescriptionComboBox(logEditorQueryType);
					}
				}
			}
		}

		frame.setVisible(true);
	}


	/**
	 * Refills the short-description combo box from the cached list for the currently selected
	 * scope. If the resulting box is empty, the all-files checkbox is turned on.
	 */
	private void populateSearchQueryShortDescriptionComboBox(LogEditorQueryType logEditorQueryType) {

		// If necessary, select which variables to use according to whether we're populating the Find search query combo box or the Filter search query combo box
		JComboBox saveQueryShortDescriptionComboBox;
		JRadioButton makeAvailableForAllUsersButton;
		JCheckBox makeAvailableForAllFilesCheckBox;
		JDialog saveQueryFrame;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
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

			// The Thread is used only as a Runnable. invokeLater runs it on the Swing event
			// thread, and start is never called, so no new thread is created.
			Thread thread = new Thread() {

				@Override
				public void run() {

					saveQueryShortDescriptionComboBox.removeAllItems();

		        	List<SearchQuery> searchQueries;
		        	if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
		        		searchQueries = globalSearchQueries_;
		        	} else {
		        		searchQueries = localSearchQueries_;
		        	}
		        	if (searchQueries != null) {
		        		for (SearchQuery searchQuery : searchQueries) {
		        			String display = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
		        			if (display == null) {
		        				display = searchQuery.getID();
		        			}
		        			saveQueryShortDescriptionComboBox.addItem(display);
		        		}
		        	}
		        	// Here the all-files checkbox is assumed to be non-null, unlike in
		        	// saveSearchQuery.
		        	if (saveQueryShortDescriptionComboBox.getItemCount() == 0) {
		        		makeAvailableForAllFilesCheckBox.setSelected(true);
		        	}
		        	saveQueryFrame.doLayout();

				}

			};
			SwingUtilities.invokeLater(thread);
			
		}

	}

}
