/*
 * Shows a parsed log file as a list of log sessions and adds Save As, Find, Find Next and Filter
 * commands on top of it, each served by a dialog built the first time it is needed. Find and
 * filter queries are LogMatcher trees edited in a JTree, where the tree nodes hold the very
 * matcher objects the editor panels change. Filtering swaps filteredLogConfigurationFile_ for a
 * copy holding only matching entries and keeps an index map back to the full file. Find runs over
 * whatever file is shown, marks the hits in the gutter and keeps their positions in findMatches_
 * for findNext to step through. Queries can be saved, loaded and deleted in local or global
 * preference registries. getSwingPanel must run before any find or filter work, because it creates
 * the delegate panel and the matcher boxes those methods use.
 */
package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.configuration.logging.matcher.BooleanAndLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.BooleanNotLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.BooleanOrLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryDateTimeLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryLevelStringLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryMessageLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntrySourceLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryThrowableLogMatcher.ThrowableMatchType;
import com.zaldetra.install.configuration.logging.matcher.LogEntryThrowableLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogMatcherParser;
import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFile;
import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFileHelper;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.StandardColorPalette;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.CloseIcon;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.painter.GutterMarkerRectanglePainter;
import com.zaldetra.install.ui.swing.time.CalendarChooser;
import com.zaldetra.install.ui.swing.time.TimeChooser;
import com.zaldetra.install.ui.swing.time.YearMonthChooser;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.PublicallyCloneable;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationMessage;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.preferences.PreferencesRegistry;
import com.zaldetra.install.utility.preferences.PreferencesRegistryHelper;
import com.zaldetra.install.utility.search.SearchData;
import com.zaldetra.install.utility.search.SearchDetail;
import com.zaldetra.install.utility.search.SearchDetailMessage;
import com.zaldetra.install.utility.search.SearchFilePattern;
import com.zaldetra.install.utility.search.SearchQuery;
import com.zaldetra.install.utility.search.SearchQueryBundle;
import com.zaldetra.install.utility.text.StringResolver;
import com.zaldetra.install.utility.time.DateEvent;
import com.zaldetra.install.utility.time.DateModel;
import com.zaldetra.install.utility.time.DateModelListener;
import com.zaldetra.install.utility.time.DefaultDateModel;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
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
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This is the editor page for the Log Editor. The editor page provides the
 * actual display of the raw text and file meta-data.
 * 
 **/
@SuppressWarnings("serial")
public class LogEditorPage
	extends EditorPage
{
	/**
	 * Picks which set of dialog fields the shared save, load and delete query methods work on: the
	 * find dialog's fields or the filter dialog's fields.
	 */
	private enum LogEditorQueryType
	{
		FIND,
		FILTER,
	}

	/**
	 * Tells a LogMatcherBox and getToolTipText which title to put in front of the query, and tells
	 * the box's close button whether to clear the find or the filter.
	 */
	private enum LogMatcherType {
	    FIND,
	    FILTER
	}

    /** saveAsFrame state. */
    JDialog saveAsFrame_;

	/**
	 * Set by editorPageSelected when another page is selected while this page was the last one
	 * selected. It is read back, on the event dispatch thread, when this page is selected again,
	 * so the dialog comes back only if it was open before.
	 */
	boolean saveAsFrameWasVisible_;

    /** saveAsFrame file name text field. */
    JTextField saveAsFileNameTextField_;

    /** saveAsFrame file chooser. */
    JFileChooser saveAsFileChooser_;

    /** saveAsFrame filtered results check box. */
    JCheckBox saveAsFrameFilteredResultsCheckBox_;

    /** Find frame. */
    JDialog findFrame_;

	/**
	 * Same save-and-restore flag as saveAsFrameWasVisible_, kept for the find dialog; on restore,
	 * a visible find dialog also disables the baseline commands again and takes focus back into
	 * findTree_.
	 */
	boolean findFrameWasVisible_;

    /** Tree in Find frame or null before first displayed. */
    JTree findTree_;

    // Save Find
    JDialog saveFindQueryFrame_;

	/**
	 * Restore flag for the save-find-query dialog; on restore only its short description combo box
	 * asks for focus, and the baseline commands are left as they are.
	 */
	boolean saveFindQueryFrameWasVisible_;

	/**
	 * Editable combo box whose items are the short descriptions of the local or global saved
	 * queries, in the same order as the list they came from.
	 * saveSearchQueryShortDescriptionComboBoxChanged relies on that order when it turns the
	 * selected index back into a SearchQuery.
	 */
	JComboBox saveFindQueryShortDescriptionComboBox_;

    /** Filter frame. */
    JDialog filterFrame_;

	/**
	 * Restore flag for the filter dialog; it is handled the same way as findFrameWasVisible_, but
	 * focus goes to filterTree_.
	 */
	boolean filterFrameWasVisible_;

    /** Tree in Filter frame or null before first displayed. */
    JTree filterTree_;

    // Save Filter
    JDialog saveFilterQueryFrame_;

	/**
	 * Restore flag for the save-filter-query dialog, handled like saveFindQueryFrameWasVisible_.
	 */
	boolean saveFilterQueryFrameWasVisible_;

	/**
	 * Filter counterpart of saveFindQueryShortDescriptionComboBox_; its item order has to match
	 * localSearchQueries_ or globalSearchQueries_ in the same way.
	 */
	JComboBox saveFilterQueryShortDescriptionComboBox_;

    /** Loaded log configuration. */
    private LogConfigurationFile logConfigurationFile_ = new LogConfigurationFile();

	/**
	 * Starts out as the same object as logConfigurationFile_. The code tells whether a filter is
	 * active by comparing the two references: the Save As dialog shows its filtered-results check
	 * box only when they differ. filter() and reload() are the only places that change it.
	 */
	private LogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;

    /** Current find log matcher. */
    LogMatcher findLogMatcher_;

    /** Positions of the current find matches. */
    List<LogViewerPosition> findMatches_;

    /** Box showing the current find log matcher. */
    LogMatcherBox findLogMatcherBox_;

	/**
	 * Strip above the session list that shows the active filter query; its close button calls
	 * filter(null), which puts the full file back.
	 */
	private LogMatcherBox filterLogMatcherBox_;

    /** Filtered log configuration file viewing panel delegate. */
    private LogViewerInstallationPanelDelegate logViewerInstallationPanelDelegate_;

    /** Current session in filteredLogConfigurationFile_. */
    private LogSession selectedLogSession_;

	/**
	 * HTML settings used to render a matcher in the tooltips of the matcher boxes (through
	 * getToolTipText): non-breaking spaces as base space and indentation step, and a paragraph tag
	 * between child matchers.
	 */
	private UISettings uiSettings_ = new UISettings();
	/**
	 * Second HTML settings set, used for the find and filter tree cells. Its spacing is empty and
	 * children are split by one space, so a matcher renders on a single line. The tree renderer's
	 * getKeywordInHTMLColor also reads its keyword color.
	 */
	private UISettings uiSettingsFindFilterJTree_;

	/**
	 * Page passed to the previous editorPageSelected call. Dialogs are hidden only when the
	 * selection moves away from this page, not on every switch between other pages.
	 */
	private EditorPage lastSelectedEditorPage_;

	private static final long serialVersionUID = 1L;

	private static final String VIEWER = "LOG";

	/**
	 * Fills both UISettings objects before any matcher is rendered; the renderer and the tooltip
	 * builder read these objects but never change them.
	 */
	public LogEditorPage()
	{
		// These keys are passed, together with the settings object, into
		// LogMatcher.getSwingHTMLQueryInsert; the keyword color key is also read directly by
		// LogMatcherTreeCellRenderer.getKeywordInHTMLColor.
		uiSettings_.setString("LogMatcher.UI.KeywordColorHex", "7f0055");
		uiSettings_.setString("LogMatcher.UI.StringColorHex", "2a00ff");
		uiSettings_.setString("LogMatcher.UI.HTMLBaseSpace", "&nbsp;");
		uiSettings_.setString("LogMatcher.UI.HTMLIndentation", "");
		uiSettings_.setString("LogMatcher.UI.HTMLIndentationIncrement", "&nbsp;&nbsp;");
		uiSettings_.setString("LogMatcher.UI.HTMLChildSeparator", "<p>");
		
		// The tree variant keeps the same colors but drops all HTML spacing and joins children
		// with a single space, so each tree row stays one line high.
		uiSettingsFindFilterJTree_ = new UISettings();
		uiSettingsFindFilterJTree_.setString("LogMatcher.UI.KeywordColorHex", "7f0055");
		uiSettingsFindFilterJTree_.setString("LogMatcher.UI.StringColorHex", "2a00ff");
		uiSettingsFindFilterJTree_.setString("LogMatcher.UI.HTMLBaseSpace", "");
		uiSettingsFindFilterJTree_.setString("LogMatcher.UI.HTMLIndentation", "");
		uiSettingsFindFilterJTree_.setString("LogMatcher.UI.HTMLIndentationIncrement", "");
		uiSettingsFindFilterJTree_.setString("LogMatcher.UI.HTMLChildSeparator", " ");
	}

	/** Return the top-level container Swing component for this UI panel. */
	public JComponent getSwingPanel()
	{
		// Lazy construction: the first call builds the panels, the session delegate and both
		// matcher boxes, and later calls return the same panel_. Methods such as findMatches,
		// filter and setSize use objects created here, so they depend on this having run.
		if(panel_ == null)
		{
			panel_ = makeJPanel();
			panelInner_ = makeJPanel();
			// findMatches_ starts as an empty list here; findNext and the findCurrentFindIndex
			// methods read its size, so they need this to have run first.
			findMatches_ = new ArrayList<LogViewerPosition>();
			
			// The delegate gets the page's date format before its panel is built and laid out, so
			// the first session display already uses it.
			logViewerInstallationPanelDelegate_ = new LogViewerInstallationPanelDelegate();
			logViewerInstallationPanelDelegate_.setDateFormat(getDateFormat());
			logViewerInstallationPanelDelegate_.getSwingPanel();
			logViewerInstallationPanelDelegate_.updatePanel();
			
			// The sorter listener does nothing; sorting inside the delegate does not change any
			// state held by this page.
			logViewerInstallationPanelDelegate_.addLogSessionSorterListener(
				new LogSessionSorterListener()
				{
					public void logSessionSorted(LogSession updatedLogSession)
					{
					}
				});
			
			// Keeps the session the user picked in the delegate. Those are sessions of the file
			// being shown, which is the filtered file while a filter is active;
			// saveAsFrameOKButton maps them back to the full file when needed.
			logViewerInstallationPanelDelegate_.addLogSessionSelectionListener(
				new LogSessionSelectionListener()
				{
					public void logSessionSelected(LogSession selectedLogSession)
					{
						selectedLogSession_ = selectedLogSession;
					}
				});
			
			// Both boxes stay hidden until a find or a filter produces a complete matcher;
			// LogMatcherBox.setLogMatcher shows them.
			findLogMatcherBox_ = new LogMatcherBox(LogMatcherType.FIND);
			filterLogMatcherBox_ = new LogMatcherBox(LogMatcherType.FILTER);
			
			findLogMatcherBox_.setVisible(false);
			filterLogMatcherBox_.setVisible(false);
			
			// Keeps both matcher boxes as wide as the page minus 30 pixels, never below 0. Height
			// comes from the find box's preferred height, or 30 if that is not positive. Example:
			// an 830-pixel-wide panel with a preferred height of 22 gives both boxes 800 by 22,
			// with a minimum of 0 by 22.
			panel_.addComponentListener(
				new ComponentAdapter()
				{
					public void componentResized(ComponentEvent componentEvent)
					{
						int width = Math.max(0, panel_.getWidth() - 30);
						int height = findLogMatcherBox_.getPreferredSize().height;
						if(height <= 0) height = 30;
						Dimension size = new Dimension(width, height);
						findLogMatcherBox_.setSize(size);
						filterLogMatcherBox_.setSize(size);
						findLogMatcherBox_.setPreferredSize(size);
						filterLogMatcherBox_.setPreferredSize(size);
						findLogMatcherBox_.setMaximumSize(size);
						filterLogMatcherBox_.setMaximumSize(size);
						findLogMatcherBox_.setMinimumSize(new Dimension(0, height));
						filterLogMatcherBox_.setMinimumSize(new Dimension(0, height));
					}
				});
			
			// doAdds stacks the two boxes and the delegate panel, so it has to come after all
			// three have been created above.
			doAdds();
			
			// If reload parsed a file before the panel existed, the sessions it found are handed
			// to the delegate here; an empty session list is skipped and the delegate keeps its
			// own initial state.
			if(logConfigurationFile_ != null)
			{
				List<LogSession> logSessions = logConfigurationFile_.getLogSessions();
				if(logSessions.size() > 0)
				{
					logViewerInstallationPanelDelegate_.setLogSessions(logSessions);
				}
			}
		}
		return panel_;
	}

	/** Set the size of this panel. */
	public void setSize(Dimension size)
	{
		// Gives the session delegate whatever height is left after the two matcher boxes. Each box
		// takes its preferred height plus the 7-pixel strut that doAdds puts after it. Example: a
		// 600-pixel-high page with two 22-pixel boxes leaves 600 - 29 - 29 = 542. The width
		// shrinks by 30. Preferred heights are subtracted whether or not the boxes are visible.
		if(size != null)
		{
			if(logViewerInstallationPanelDelegate_ != null)
			{
				int scrollPaneInnerHeight = size.height;
				if(findLogMatcherBox_ != null)
				{
					scrollPaneInnerHeight -= findLogMatcherBox_.getPreferredSize().height;
					scrollPaneInnerHeight -= (7);
				}
				
				if(filterLogMatcherBox_ != null)
				{
					scrollPaneInnerHeight -= filterLogMatcherBox_.getPreferredSize().height;
					scrollPaneInnerHeight -= (7);
				}
				
				logViewerInstallationPanelDelegate_.setSize(new Dimension(size.width - 30, scrollPaneInnerHeight));
			}
			
			// The superclass size is set after the delegate, and only for a non-null size; a null
			// size is ignored completely.
			super.setSize(size);
		}
	}

	/**
	 * Reads the log again from the content resource and throws away the old filter state. A
	 * ParseException is wrapped in an IOException that keeps the original as its cause. If the
	 * resource reports no paths, nothing changes at all.
	 */
	public void reload()
		throws IOException
	{
		// getContentResource comes from the superclass; this method assumes it returns a resource.
		ContentResource contentResource = getContentResource();
		List<String> paths = contentResource.getPaths();
		if(paths != null)
		{
			// A fresh file object is created and the filtered view is reset to it before parsing,
			// so the index map can never point into an old file, even if parsing fails partway.
			logConfigurationFile_ = new LogConfigurationFile();
			filteredLogConfigurationFile_ = logConfigurationFile_;
			filteredSessionIndexesIntoFullFile_ = null;
			try
			{
				// With exactly one path the file is parsed straight from disk; with more than one,
				// the resource's combined bytes are parsed from memory.
				if(paths.size() == 1)
				{
					File file = new File(contentResource.getLastPath());
					logConfigurationFile_.parse(file);
				}
				else
				{
					byte[] bytes = contentResource.getContentAsBytes();
					ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
					logConfigurationFile_.parse(bis);
				}

				// The delegate exists only after getSwingPanel; before that, getSwingPanel pushes
				// the parsed sessions itself.
				if(logViewerInstallationPanelDelegate_ != null)
				{
					logViewerInstallationPanelDelegate_.setLogSessions(logConfigurationFile_.getLogSessions());
				}
			}
			catch (ParseException pe)
			{
				// initCause keeps the ParseException reachable through the IOException that
				// callers get.
				IOException ioe = new IOException("Failed to parse log");
				ioe.initCause(pe);
				throw ioe;
			}
		}
	}

	/**
	 * Return the standard workbench commands supported by this EditorPage.
	 */
	public List<StandardWorkbenchCommand> getSupportedStandardWorkbenchCommands()
	{
		// Adds the five commands this page handles to the superclass list, checking each first so
		// none is listed twice.
		List<StandardWorkbenchCommand> result = super.getSupportedStandardWorkbenchCommands();
		if(!result.contains(StandardWorkbenchCommand.SAVE_AS))
		{
			result.add(StandardWorkbenchCommand.SAVE_AS);
		}
		
		if(!result.contains(StandardWorkbenchCommand.EXIT))
		{
			result.add(StandardWorkbenchCommand.EXIT);
		}
		
		if(!result.contains(StandardWorkbenchCommand.FIND))
		{
			result.add(StandardWorkbenchCommand.FIND);
		}

		if(!result.contains(StandardWorkbenchCommand.FIND_NEXT))
		{
			result.add(StandardWorkbenchCommand.FIND_NEXT);
		}

		if(!result.contains(StandardWorkbenchCommand.FILTER))
		{
			result.add(StandardWorkbenchCommand.FILTER);
		}

		return result;
	}

	/** Handle a user request for the specified standard workbench command. */
	public WorkbenchCommandResult handleStandardWorkbenchCommand(StandardWorkbenchCommand standardWorkbenchCommand)
	{
		// No branch assigns result, so this method returns null for every command.
		WorkbenchCommandResult result = null;

		if(standardWorkbenchCommand == StandardWorkbenchCommand.SAVE_AS)
		{
			// Each dialog is built on first use; later calls reuse it and only change its
			// visibility.
			if(saveAsFrame_ == null)
			{
				makeSaveAsFrame();
			}
			
			// The filtered-results check box is offered only while a filter is active, which is
			// when the two file references differ.
			saveAsFrameFilteredResultsCheckBox_.setVisible(logConfigurationFile_ != filteredLogConfigurationFile_);
			saveAsFrame_.setVisible(true);
			saveAsFrame_.setFocusable(true);
			saveAsFrame_.setLocationRelativeTo(getSwingPanel());
			saveAsFrame_.setAlwaysOnTop(true);
			// While one of these dialogs is open, Save As, Find, Find Next and Filter are disabled
			// at the workbench. Cancel, window close, a finished save and the dialogs' own close
			// buttons enable them again.
			setBaselineEnabledWorkbenchCommands(false);
			
			// requestFocusInWindow can fail while the dialog is still becoming visible;
			// requestFocus is the fallback.
			if(!saveAsFileNameTextField_.requestFocusInWindow())
				saveAsFileNameTextField_.requestFocus();
		}
		else if(standardWorkbenchCommand == StandardWorkbenchCommand.EXIT)
		{
			// EXIT hides and disposes whichever of the five dialogs have been built; dialogs never
			// built are null and skipped.
			if(saveAsFrame_ != null)
			{
				saveAsFrame_.setVisible(false);
				saveAsFrame_.dispose();
			}
			
			if(saveFindQueryFrame_ != null)
			{
				saveFindQueryFrame_.setVisible(false);
				saveFindQueryFrame_.dispose();
			}
			
			if(saveFilterQueryFrame_ != null)
			{
				saveFilterQueryFrame_.setVisible(false);
				saveFilterQueryFrame_.dispose();
			}
			
			if(findFrame_ != null)
			{
				findFrame_.setVisible(false);
				findFrame_.dispose();
			}
			
			if(filterFrame_ != null)
			{
				filterFrame_.setVisible(false);
				filterFrame_.dispose();
			}
		}
		else if(standardWorkbenchCommand == StandardWorkbenchCommand.FIND)
		{
			// On a second or later use, the load and delete menus and the save combo box are
			// rebuilt from the preference registries, so queries saved or deleted meanwhile show
			// up.
			if(findFrame_ == null)
			{
				makeFindFrame();
			}
			else
			{
				updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FIND);
				populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
			}

			findFrame_.setVisible(true);
			findFrame_.setFocusable(true);
			findFrame_.setLocationRelativeTo(getSwingPanel());
			findFrame_.setAlwaysOnTop(true);
			setBaselineEnabledWorkbenchCommands(false);
			
			// Growing the dialog by one pixel changes its size, which runs the componentResized
			// listener set in makeFindFrame and lays out the tree and editor panels again. Each
			// time the dialog is shown it becomes one pixel larger.
			Dimension d = findFrame_.getSize();
			findFrame_.setSize(d.width + 1, d.height + 1);
			findFrame_.doLayout();
			
			if(!findTree_.requestFocusInWindow())
				findTree_.requestFocus();
		}
		else if(standardWorkbenchCommand == StandardWorkbenchCommand.FIND_NEXT)
		{
			if(findFrame_ == null)
			{
				makeFindFrame();
			}
			else
			{
				updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FIND);
				populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
			}
			
			// With no find matcher yet, Find Next acts like Find and opens the dialog. Once a
			// matcher exists, it searches only if that matcher is complete; an incomplete one does
			// nothing.
			if(findLogMatcher_ == null)
			{
				findFrame_.setVisible(true);
				findFrame_.setFocusable(true);
				findFrame_.setLocationRelativeTo(getSwingPanel());
				findFrame_.setAlwaysOnTop(true);
				setBaselineEnabledWorkbenchCommands(false);
				
				Dimension d = findFrame_.getSize();
				findFrame_.setSize(d.width + 1, d.height + 1);
				findFrame_.doLayout();
				
				if(!findTree_.requestFocusInWindow())
					findTree_.requestFocus();
			}
			else
			{
				// findNext reads the matcher from findTree_ again, so edits made in the tree since
				// the last search are picked up.
				if(isCompleteLogMatcher(findLogMatcher_))
				{
					findNext();
				}
			}
		}
		else if(standardWorkbenchCommand == StandardWorkbenchCommand.FILTER)
		{
			// Same lazy build, refresh, show and focus steps as FIND, applied to the filter dialog
			// and filterTree_.
			if(filterFrame_ == null)
			{
				makeFilterFrame();
			}
			else
			{
				updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FILTER);
				populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FILTER);
			}

			filterFrame_.setVisible(true);
			filterFrame_.setFocusable(true);
			filterFrame_.setLocationRelativeTo(getSwingPanel());
			filterFrame_.setAlwaysOnTop(true);
			setBaselineEnabledWorkbenchCommands(false);
			
			Dimension d = filterFrame_.getSize();
			filterFrame_.setSize(d.width + 1, d.height + 1);
			filterFrame_.doLayout();
			
			if(!filterTree_.requestFocusInWindow())
				filterTree_.requestFocus();
		}

		return result;
	}

	/**
	 * Notification that the specified EditorPage has been selected.
	 */
	public void editorPageSelected(EditorPage editorPage)
	{
		// Dialogs follow their page: they are hidden when the user moves to another page and shown
		// again when this page comes back.
		if(editorPage != this)
		{
			// Visibility is saved only when this page was the one selected before; moving between
			// two other pages must not overwrite the saved flags with false.
			if(lastSelectedEditorPage_ == this)
			{
				if(saveAsFrame_ != null)
				{
					saveAsFrameWasVisible_ = saveAsFrame_.isVisible();
					saveAsFrame_.setVisible(false);
				}

				if(saveFindQueryFrame_ != null)
				{
					saveFindQueryFrameWasVisible_ = saveFindQueryFrame_.isVisible();
					saveFindQueryFrame_.setVisible(false);
				}
				
				if(saveFilterQueryFrame_ != null)
				{
					saveFilterQueryFrameWasVisible_ = saveFilterQueryFrame_.isVisible();
					saveFilterQueryFrame_.setVisible(false);
				}

				if(findFrame_ != null)
				{
					findFrameWasVisible_ = findFrame_.isVisible();
					findFrame_.setVisible(false);
				}

				if(filterFrame_ != null)
				{
					filterFrameWasVisible_ = filterFrame_.isVisible();
					filterFrame_.setVisible(false);
				}	
			}
		}
		else
		{
			// Restoring is queued on the event dispatch thread, so it runs after the current
			// selection change has finished.
			SwingUtilities.invokeLater(
				new Runnable()
				{
					public void run()
					{
						if(saveAsFrame_ != null)
						{
							saveAsFrame_.setVisible(saveAsFrameWasVisible_);
							if(saveAsFrameWasVisible_)
							{
								setBaselineEnabledWorkbenchCommands(false);
								if(!saveAsFileNameTextField_.requestFocusInWindow())
									saveAsFileNameTextField_.requestFocus();
							}
						}
	
						// Restore order: Save As, save-find-query, find, save-filter-query,
						// filter. Only Save As and the two main dialogs disable the baseline
						// commands again.
						if(saveFindQueryFrame_ != null)
						{
							saveFindQueryFrame_.setVisible(saveFindQueryFrameWasVisible_);
							if(saveFindQueryFrameWasVisible_)
							{
								saveFindQueryShortDescriptionComboBox_.requestFocus();
							}
						}
						
						if(findFrame_ != null)
						{
							findFrame_.setVisible(findFrameWasVisible_);
							if(findFrameWasVisible_)
							{
								setBaselineEnabledWorkbenchCommands(false);
								if(!findTree_.requestFocusInWindow())
									findTree_.requestFocus();
							}
						}
						
						if(saveFilterQueryFrame_ != null)
						{
							saveFilterQueryFrame_.setVisible(saveFilterQueryFrameWasVisible_);
							if(saveFilterQueryFrameWasVisible_)
							{
								saveFilterQueryShortDescriptionComboBox_.requestFocus();
							}
						}
						
						if(filterFrame_ != null)
						{
							filterFrame_.setVisible(filterFrameWasVisible_);
							if(filterFrameWasVisible_)
							{
								setBaselineEnabledWorkbenchCommands(false);
								if(!filterTree_.requestFocusInWindow())
									filterTree_.requestFocus();
							}
						}
					}
				});
		}
		
		// Stored after the branch above, so the next call compares against this selection.
		lastSelectedEditorPage_ = editorPage;
		super.editorPageSelected(editorPage);
	}

	/**
	 * Notification that the specified EditorPage is being removed.
	 */
	public void editorPageRemoved(EditorPage editorPage)
	{
		// Only the removal of this page closes its dialogs; notifications about other pages just
		// go on to the superclass.
		if(editorPage == this)
		{
			// The Save As file chooser is hidden too, but it is not disposed, unlike the dialogs
			// below.
			if(saveAsFileChooser_ != null)
				saveAsFileChooser_.setVisible(false);
			
			if(saveAsFrame_ != null)
			{
				saveAsFrame_.setVisible(false);
				saveAsFrame_.dispose();
			}

			if(saveFindQueryFrame_ != null)
			{
				saveFindQueryFrame_.setVisible(false);
				saveFindQueryFrame_.dispose();
			}
			
			if(findFrame_ != null)
			{
				findFrame_.setVisible(false);
				findFrame_.dispose();
			}
			
			if(saveFilterQueryFrame_ != null)
			{
				saveFilterQueryFrame_.setVisible(false);
				saveFilterQueryFrame_.dispose();
			}
			
			if(filterFrame_ != null)
			{
				filterFrame_.setVisible(false);
				filterFrame_.dispose();
			}
		}

		super.editorPageRemoved(editorPage);
	}

	/** Set the Date format for this Workbench editor. */
	public void setDateFormat(DateFormat dateFormat)
	{
		// Find reads getDateFormat() each time it runs, so only the delegate needs to be told
		// about the change here.
		super.setDateFormat(dateFormat);
		if(logViewerInstallationPanelDelegate_ != null)
		{
			logViewerInstallationPanelDelegate_.setDateFormat(dateFormat);
		}
	}

    /** saveAsFrame save as type combo box. */
    JComboBox saveAsFrameSaveAsTypeComboBox_;

    /** saveAsFrame ok button. */
    JButton saveAsFrameOKButton_;

    /** Right side of find frame which holds either a help panel or a definition panel. */
    JPanel findTopRightPanel_;

    /** Right side of filter frame which holds either a help panel or a definition panel. */
    JPanel filterTopRightPanel_;

    /** Map between session indexes in filteredLogConfigurationFile_ and in logConfigurationFile_ (e.g., 10->20 means
     *  the 10th session in the filtered file is the 20th session in the full file.) */
    private int[] filteredSessionIndexesIntoFullFile_;

    /**
     * Construct the Save As frame.
     */
    void makeSaveAsFrame() {
        // Builds the Save As dialog at 525 by 190. Closing it through the window frame enables the
        // baseline commands again, just like the Cancel button.
        saveAsFrame_ = makeJDialog();
        saveAsFrame_.setSize(525, 190);
        saveAsFrame_.setTitle(localizeMessage("fileViewer.saveAsFrame.title"));
        saveAsFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // Shows a hint that depends on the selected save type. updateMessageLabel sets it now,
        // after each type change and after each dialog resize, so its line wrapping follows the
        // dialog width.
        JLabel messageLabel = makeJLabel();

        JLabel saveAsTypeLabel = makeJLabel();
        saveAsTypeLabel.setText(localizeMessage("fileViewer.saveAsFrame.saveAsType"));
        // Item 0 is the original log format and item 1 the project options format.
        // saveAsFrameOKButton and updateMessageLabel test these exact indexes, so the order must
        // not change.
        saveAsFrameSaveAsTypeComboBox_ = makeJComboBox();
        saveAsFrameSaveAsTypeComboBox_.addItem(
                localizeMessage("fileViewer.saveAsFrame.type.originalFileType"));
        saveAsFrameSaveAsTypeComboBox_.addItem(
                localizeMessage("fileViewer.saveAsFrame.type.projectOptionsFile"));
        // Runs before the dialog is shown; saveAsFrame_ already has its 525-pixel width, so the
        // first wrap width is 495.
        updateMessageLabel(saveAsFrameSaveAsTypeComboBox_, messageLabel); 
        saveAsFrameSaveAsTypeComboBox_.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                updateMessageLabel(saveAsFrameSaveAsTypeComboBox_, messageLabel);
            }
        });
        saveAsTypeLabel.setLabelFor(saveAsFrameSaveAsTypeComboBox_);
        saveAsFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent componentEvent) {
                updateMessageLabel(saveAsFrameSaveAsTypeComboBox_, messageLabel);
            }
        });

        JLabel fileNameLabel = makeJLabel();
        fileNameLabel.setText(localizeMessage("fileViewer.saveAsFrame.fileName"));
        saveAsFileNameTextField_ = makeJTextField();
        fileNameLabel.setLabelFor(saveAsFileNameTextField_);
        JButton browseButton = makeJButton();
        browseButton.setText(localizeMessage("fileViewer.saveAsFrame.browseButton"));
        browseButton.setMnemonic(
                localizeMnemonic("fileViewer.saveAsFrame.browseButton.mnemonic"));

        saveAsFrameFilteredResultsCheckBox_ = makeJCheckBox();
        saveAsFrameFilteredResultsCheckBox_.setText(
                localizeMessage("fileViewer.saveAsFrame.filteredResults.message"));

        saveAsFrameOKButton_ = makeJButton();
        saveAsFrameOKButton_.setText(localizeMessage("fileViewer.saveAsFrame.okButton"));
        saveAsFrameOKButton_.setMnemonic(
                localizeMnemonic("fileViewer.saveAsFrame.okButton.mnemonic"));
        // OK starts disabled; the key listener and the browse button enable it once the field
        // names a path that is not an existing directory.
        saveAsFrameOKButton_.setEnabled(false);
        saveAsFrameOKButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                saveAsFrameOKButton();
            }
        });

        JButton cancelButton = makeJButton();
        cancelButton.setText(localizeMessage("fileViewer.saveAsFrame.cancelButton"));
        cancelButton.setMnemonic(
                localizeMnemonic("fileViewer.saveAsFrame.cancelButton.mnemonic"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                saveAsFrame_.setVisible(false);
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // On each key release: empty trimmed text disables OK, a path naming an existing directory
        // disables OK, and anything else enables it, including files that do not exist yet.
        saveAsFileNameTextField_.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent keyEvent) {
                String text = saveAsFileNameTextField_.getText().trim();
                if (text.length() == 0) {
                    saveAsFrameOKButton_.setEnabled(false);
                }
                else {
                    File file = new File(text);

                    if (file.isDirectory()) {
                        saveAsFrameOKButton_.setEnabled(false);
                    }
                    else {
                        saveAsFrameOKButton_.setEnabled(true);
                    }
                }

                // The tooltip shows the whole untrimmed text so long paths can be read; text that
                // is only blanks clears the tooltip.
                String toolTipText = saveAsFileNameTextField_.getText();
                if (toolTipText != null && toolTipText.trim().length() == 0) {
                    toolTipText = null;
                }
                saveAsFileNameTextField_.setToolTipText(toolTipText);
            }
        });

        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                saveAsFrameBrowseButton();
            }
        });

        // Pinning the combo box to its preferred size stops BoxLayout from stretching it across
        // the row.
        LayoutHelper.setAllSizes(saveAsFrameSaveAsTypeComboBox_,
                saveAsFrameSaveAsTypeComboBox_.getPreferredSize());

        Dimension d = saveAsFileNameTextField_.getPreferredSize();

        // A 1000-pixel preferred and maximum width lets the file name field take the spare width
        // of its row, and the 100-pixel minimum lets it shrink when the dialog narrows.
        saveAsFileNameTextField_.setMinimumSize(new Dimension(100, d.height));
        saveAsFileNameTextField_.setSize(new Dimension(1000, d.height));
        saveAsFileNameTextField_.setPreferredSize(new Dimension(1000, d.height));
        saveAsFileNameTextField_.setMaximumSize(new Dimension(1000, d.height));

        // Browse, OK and Cancel all get the largest width and largest height among the three, so
        // they line up.
        Dimension d1 = browseButton.getPreferredSize();
        Dimension d2 = saveAsFrameOKButton_.getPreferredSize();
        Dimension d3 = cancelButton.getPreferredSize();
        int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
        int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
        Dimension d4 = new Dimension(d4Width, d4Height);
        LayoutHelper.setAllSizes(browseButton, d4);
        LayoutHelper.setAllSizes(saveAsFrameOKButton_, d4);
        LayoutHelper.setAllSizes(cancelButton, d4);

        // Four rows from the top: save type, hint message, file name with Browse, then the
        // filtered check box on the left with OK and Cancel pushed right by glue.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(saveAsTypeLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(saveAsFrameSaveAsTypeComboBox_);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(messageLabel);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(fileNameLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(saveAsFileNameTextField_);
        boxBuilder.addStrut(7);
        boxBuilder.add(browseButton);
        boxBuilder.addStrut(10);
        boxBuilder.addGlue();
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(7);
        boxBuilder.add(saveAsFrameFilteredResultsCheckBox_);
        boxBuilder.addGlue();
        boxBuilder.add(saveAsFrameOKButton_);
        boxBuilder.addStrut(10);
        boxBuilder.add(cancelButton);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();
        boxBuilder.addStrut(7);
        boxBuilder.addGlue();

        saveAsFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
    }

    /**
     * When the Save As dialog box OK button is clicked, the Save As type combo box determines the type of
     * file and the text field determines the file path. The filtered results check box determines if
     * the filtered results are saved.
     */
    void saveAsFrameOKButton() {
        // The filtered copy is saved only if the check box is both visible and selected; a
        // selection left over from an earlier filter is ignored once the filter has been cleared.
        boolean useFiltered = false;
        if (saveAsFrameFilteredResultsCheckBox_.isVisible()) {
            useFiltered = saveAsFrameFilteredResultsCheckBox_.isSelected();
        }
        // The dialog is hidden before any confirmation, and shown again at the end if the save
        // does not happen.
        saveAsFrame_.setVisible(false);

        File file = new File(saveAsFileNameTextField_.getText());
        boolean save = true;
        // An existing file needs explicit consent; a new file is written without asking.
        if (file.exists()) {
            // Get confirmation for overwriting.
            String title = localizeMessage("fileViewer.overwriteFileConfirmation.title");
            String[] resourceArguments = { file.getAbsolutePath() };
            String message = localizeMessage(
                    "fileViewer.overwriteFileConfirmation.message", resourceArguments);
            int option = SwingHelper.showConfirmDialog(
                    saveAsFrame_,
                    message, 
                    title, 
                    JOptionPane.YES_NO_OPTION, 
                    JOptionPane.QUESTION_MESSAGE);
            // Only an explicit Yes overwrites the file; No or closing the confirmation dialog
            // cancels the save.
            if (option != JOptionPane.YES_OPTION) {
                save = false;
            }
        }

        // The dialog stays hidden after a save attempt, whether it worked or failed; only a
        // declined overwrite brings it back.
        if (save) {
            try {
                // The project options format converts one session, the one selected in the
                // delegate, instead of the whole file.
                if (saveAsFrameSaveAsTypeComboBox_.getSelectedIndex() == 1) {
                    // ProjectOptionsConfigurationFile.
                    ProjectOptionsConfigurationFileHelper projectOptionsConfigurationFileHelper =
                            new ProjectOptionsConfigurationFileHelper();

                    LogSession logSession;
                    if (useFiltered) {
                        logSession = selectedLogSession_;
                    }
                    else {
                        // Find the selected session in the full file.
                        int index = filteredLogConfigurationFile_
                                .indexOfEntry(selectedLogSession_);
                        // The selected session's index in the shown file is mapped to the full
                        // file through filteredSessionIndexesIntoFullFile_ when a filter is
                        // active. Example: a map of [0, 2] turns filtered session 1 into full
                        // session 2, whose entries are then all saved, unfiltered. Without a
                        // filter the index is used as it is.
                        if (filteredSessionIndexesIntoFullFile_ != null) {
                            index = filteredSessionIndexesIntoFullFile_[index];
                        }
                        logSession = logConfigurationFile_.getLogSessions().get(index);
                    }
                    ProjectOptionsConfigurationFile projectOptionsConfigurationFile =
                            projectOptionsConfigurationFileHelper.convert(
                                    logSession);
                    // Save it as a project options file.
                    projectOptionsConfigurationFile.save(file);
                }
                else {
                    // LogConfigurationFile.
                    if (useFiltered) {
                        // The log format writes either the filtered copy or the full parsed file;
                        // both are LogConfigurationFile objects with the same save method.
                        filteredLogConfigurationFile_.save(file);
                    }
                    else {
                        logConfigurationFile_.save(file);
                    }
                }
            }
            catch (IOException ioe) {
                // Display the error.
                String title = localizeMessage("fileViewer.saveAsFrame.saveFailed.title");
                // Only an IOException is caught; the user sees the absolute path in an error
                // dialog whose parent is the hidden Save As dialog.
                String[] resourceArguments = { file.getAbsolutePath() };
                String message = localizeMessage(
                        "fileViewer.saveAsFrame.saveFailed.message", resourceArguments);
                SwingHelper.showMessageDialog(
                        saveAsFrame_,
                        message, 
                        title,
                        JOptionPane.ERROR_MESSAGE);
            }
            // Reached after success or a reported failure, so the workbench commands are enabled
            // again either way.
            setBaselineEnabledWorkbenchCommands(true);
        }
        else {
            // A declined overwrite leaves the commands disabled and brings the dialog back for a
            // new name.
            saveAsFrame_.setVisible(true);
        }
    }

    /**
     * Allow a file or directory to be chosen for the Save As dialog.
     */
    void saveAsFrameBrowseButton() {
        // One file chooser is created on first use and reused afterwards, so it remembers its last
        // directory.
        if (saveAsFileChooser_ == null) {
            saveAsFileChooser_ = makeJFileChooser();
        }

        // Use the current file name as the file chooser's current directory.
        if (saveAsFileNameTextField_ != null) {
            // Uses the typed text to choose the starting folder: an existing directory is used as
            // it is, otherwise its parent folder. A bare name with no parent leaves the chooser
            // where it was.
            File file = new File(saveAsFileNameTextField_.getText());
            if (file.isDirectory()) {
                saveAsFileChooser_.setCurrentDirectory(file);
            }
            else {
                File directory = file.getParentFile();
                if (directory != null) {
                    saveAsFileChooser_.setCurrentDirectory(directory);
                }
            }
        }

        // Directories can be chosen, but picking one leaves OK disabled further down.
        saveAsFileChooser_.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        saveAsFileChooser_
                .setDialogTitle(localizeMessage("fileViewer.saveAsFrame.fileDialogBrowse.title"));

        // Pop up the file browse dialog.
        saveAsFrame_.setVisible(false);
        // The Save As dialog is always on top, so it is hidden while the modal chooser is open and
        // shown again as soon as the chooser returns, whatever the outcome.
        int option = saveAsFileChooser_.showOpenDialog(null);
        saveAsFrame_.setVisible(true);
        // Cancel or close in the chooser leaves the text field and OK button unchanged.
        if (option == JFileChooser.APPROVE_OPTION) {
            File file = saveAsFileChooser_.getSelectedFile();
            if (file != null) {
                String filename = file.getAbsolutePath();

                if (saveAsFileNameTextField_ != null) {
                    saveAsFileNameTextField_.setText(filename);

                    String toolTipText = filename;
                    if (toolTipText != null && toolTipText.trim().length() == 0) {
                        toolTipText = null;
                    }
                    saveAsFileNameTextField_.setToolTipText(toolTipText);
                }

                // Applies the same rule as the key listener, since setText does not fire key
                // events: a directory disables OK and anything else enables it.
                if (file.isDirectory()) {
                    saveAsFrameOKButton_.setEnabled(false);
                }
                else {
                    saveAsFrameOKButton_.setEnabled(true);
                }
            }
        }
    }

    /**
     * Update the Save As dialog box message label depending upon the Save As type combo box selection.
     * 
     * @param saveAsTypeComboBox Save As type combo box.
     * @param messageLabel Message label to be updated.
     */
    void updateMessageLabel(JComboBox saveAsTypeComboBox, JLabel messageLabel) {
        // For the original format (index 0) the hint names two suggested file endings joined by
        // the localized "or", and the combo box tooltip is set to ".log". For the project options
        // format the session-specific hint is shown and the tooltip is cleared.
        String message;
        if (saveAsTypeComboBox.getSelectedIndex() == 0) {
            String ending = localizeMessage("boolean.or", new String[] { "\"install_log.txt\"",
                "\"configuration_log.txt\"" });
            message = localizeMessage(
                    "fileViewer.saveAsFrame.recommendedFileNameEnding.message", new String[] { ending });

            saveAsTypeComboBox.setToolTipText(".log");
        }
        else {
            message = localizeMessage("fileViewer.saveAsFrame.projectOptionsFileTypeSave.logSession.message");
            saveAsTypeComboBox.setToolTipText(null);
        }

        // Determine the message label size so that the received message can be wrapped.
        int width = saveAsFrame_.getSize().width - 30;
        // wrapInHTMLTable fixes the line width at the dialog width minus 30, so the label wraps
        // inside the dialog instead of stretching it.
        messageLabel.setText(wrapInHTMLTable(message, width));
    }

    /**
     * Construct the find frame, along with the components laid out within the frame.
     */
    void makeFindFrame() {
        // Matcher tree, starting with an empty message matcher.
        LogMatcher logMatcher
                = new LogEntryMessageLogMatcher(LogEntryMessageLogMatcher.MessageMatchType.CONTAINS, "", false);
        // The tree starts as one empty CONTAINS message matcher. isCompleteLogMatcher rejects
        // empty text, so Find does nothing and Save Query stays disabled until text is typed.
        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);
        findTree_ = makeJTree(root);
        findTree_.getAccessibleContext().setAccessibleName(
                localizeMessage("fileViewer.findFrame.findTree.accessibleName"));
        findTree_.getAccessibleContext().setAccessibleDescription(
                localizeMessage("fileViewer.findFrame.findTree.accessibleDescription"));

        findFrame_ = makeJDialog();
        // The menu bar has to exist before the top-left panel is built, because that panel's
        // refreshMatchTree call enables or disables findFrameEditMenuSaveSearchQueryMenuItem_.
        findFrame_.setJMenuBar(makeFindFrameMenuBar());
        findFrame_.setSize(850, 400);
        findFrame_.setTitle(localizeMessage("fileViewer.findFrame.title"));
        findFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // The right side starts empty; handleTreeValueChanged fills it with the editor for
        // whichever tree node is selected.
        findTopRightPanel_ = makeJPanel();
        final JPanel topLeftPanel = makeFindOrFilterFrameTopLeftPanel(findTree_, findTopRightPanel_);
        final JPanel bottomPanel = makeFindFrameBottomPanel(findTree_);

        JPanel topPanel = makeJPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        LayoutHelper.setAllSizes(topLeftPanel, new Dimension(320, 300));
        topPanel.add(topLeftPanel);
        topPanel.add(findTopRightPanel_);

        findFrame_.getContentPane().setLayout(new BorderLayout());
        findFrame_.getContentPane().add(topPanel, BorderLayout.CENTER);
        findFrame_.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        findFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent componentEvent) {
                Dimension d1 = findFrame_.getSize();
                Dimension d2 = bottomPanel.getSize();
                // The tree side takes the dialog width minus 500 (at least 100) and the height
                // left above the bottom panel. Example: an 850 by 400 dialog with a 120-pixel
                // bottom panel gives 350 by 280, and BoxLayout gives the remaining width to the
                // editor side.
                Dimension d3 = new Dimension(Math.max(100, d1.width - 500), d1.height - d2.height);
                LayoutHelper.setAllSizes(topLeftPanel, d3);
                // Redo the layout later on the event dispatch thread.
                Thread thread = new Thread () {
                    // The Thread object is only a Runnable here: invokeLater runs it on the event
                    // dispatch thread, and no new thread is started. Hiding and showing both
                    // panels around doLayout makes them show their new sizes.
                    public void run() {
                        findFrame_.invalidate();
                        topLeftPanel.setVisible(false);
                        findTopRightPanel_.setVisible(false);
                        findFrame_.doLayout();
                        topLeftPanel.setVisible(true);
                        findTopRightPanel_.setVisible(true);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        // Selection handling is queued so it runs after the tree has finished processing the
        // current selection event.
        findTree_.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent treeSelectionEvent) {
                // Handle the selection later on the event dispatch thread.
                Thread thread = new Thread () {
                    public void run() {
                        // The editor panel is rebuilt for the newly selected node, then the tree
                        // is laid out again so row sizes match the current matcher text.
                        handleTreeValueChanged(findTree_, treeSelectionEvent, findTopRightPanel_);
                        findTree_.doLayout();
                        findTree_.treeDidChange();
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
    }

    /**
     * Construct the filter frame, along with the components laid out within the frame.
     */
    void makeFilterFrame() {
        // Matcher tree, starting with an empty message matcher.
        LogMatcher logMatcher
                = new LogEntryMessageLogMatcher(LogEntryMessageLogMatcher.MessageMatchType.CONTAINS, "", false);
        // Filter dialog construction mirrors makeFindFrame, using filterTree_,
        // filterTopRightPanel_ and the filter bottom panel.
        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);
        filterTree_ = makeJTree(root);
        filterTree_.getAccessibleContext().setAccessibleName(
                localizeMessage("fileViewer.filterFrame.filterTree.accessibleName"));
        filterTree_.getAccessibleContext().setAccessibleDescription(
                localizeMessage("fileViewer.filterFrame.filterTree.accessibleDescription"));

        filterFrame_ = makeJDialog();
        // Built before makeFindOrFilterFrameTopLeftPanel for the same reason as in makeFindFrame:
        // refreshMatchTree sets filterFrameEditMenuSaveSearchQueryMenuItem_ there.
        filterFrame_.setJMenuBar(makeFilterFrameMenuBar());
        filterFrame_.setSize(850, 400);
        filterFrame_.setTitle(localizeMessage("fileViewer.filterFrame.title"));
        filterFrame_.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent windowEvent) {
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        filterTopRightPanel_ = makeJPanel();
        final JPanel topLeftPanel = makeFindOrFilterFrameTopLeftPanel(filterTree_, filterTopRightPanel_);
        final JPanel bottomPanel = makeFilterFrameBottomPanel(filterTree_);

        JPanel topPanel = makeJPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.X_AXIS));
        LayoutHelper.setAllSizes(topLeftPanel, new Dimension(320, 300));
        topPanel.add(topLeftPanel);
        topPanel.add(filterTopRightPanel_);

        filterFrame_.getContentPane().setLayout(new BorderLayout());
        filterFrame_.getContentPane().add(topPanel, BorderLayout.CENTER);
        filterFrame_.getContentPane().add(bottomPanel, BorderLayout.SOUTH);
        // Same 500-pixel width rule as the find dialog: the tree side gets the dialog width minus
        // 500, at least 100, and the height above the bottom panel.
        filterFrame_.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent componentEvent) {
                Dimension d1 = filterFrame_.getSize();
                Dimension d2 = bottomPanel.getSize();
                Dimension d3 = new Dimension(Math.max(100, d1.width - 500), d1.height - d2.height);
                LayoutHelper.setAllSizes(topLeftPanel, d3);
                // Redo the layout later on the event dispatch thread.
                Thread thread = new Thread () {
                    public void run() {
                        filterFrame_.invalidate();
                        topLeftPanel.setVisible(false);
                        filterTopRightPanel_.setVisible(false);
                        filterFrame_.doLayout();
                        topLeftPanel.setVisible(true);
                        filterTopRightPanel_.setVisible(true);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        // Queues the rebuild of the filter editor panel on the event dispatch thread, as the find
        // tree listener does.
        filterTree_.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent treeSelectionEvent) {
                // Handle the selection later on the event dispatch thread.
                Thread thread = new Thread () {
                    public void run() {
                        handleTreeValueChanged(filterTree_, treeSelectionEvent, filterTopRightPanel_);
                        filterTree_.doLayout();
                        filterTree_.treeDidChange();
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
    }

	/**
	 * Creates the top left panel with the specified tree.
	 * 
	 * @param matcherTree
	 * @param topRightPanel
	 * @return JPanel to be used
	 */
	JPanel makeFindOrFilterFrameTopLeftPanel(final JTree matcherTree, final JPanel topRightPanel) {
		// The left 15-pixel inset separates the tree from the dialog edge. The tree background is
		// set to the panel's, so the tree blends into it.
		JPanel topLeftPanel = makeJPanel();
		topLeftPanel.setBorder(new EmptyBorder(5, 15, 5, 5));

		LogMatcherTreeCellRenderer logMatcherTreeCellRenderer = new LogMatcherTreeCellRenderer();
		matcherTree.setCellRenderer(logMatcherTreeCellRenderer);
		matcherTree.setBackground(topLeftPanel.getBackground());
		// Registering with ToolTipManager is required for the tooltips that
		// LogMatcherTreeCellRenderer sets on each row to appear.
		ToolTipManager.sharedInstance().registerComponent(matcherTree);

		// The mouse adapter provides the right-click menu that changes, adds and deletes matchers
		// in this tree.
		matcherTree.addMouseListener(new TreeMouseAdapter(matcherTree, topRightPanel));

		JLabel queryLabel1 = makeJLabel();
		queryLabel1.setText(localizeMessage("fileViewer.findOrFilterFrame.treeLabel1"));

		JLabel queryLabel2 = makeJLabel();
		queryLabel2.setText(localizeMessage("fileViewer.findOrFilterFrame.treeLabel2"));

		// makeJScrollPane gets a wrapper panel with a 250 by 150 size, but the viewport is then
		// set to the tree itself, so it is the tree that scrolls.
		JScrollPane queryScrollPane = makeJScrollPane(placeInCleanPanel(matcherTree), 250, 150);
		queryScrollPane.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
		queryScrollPane.setViewportView(matcherTree);
		queryScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		queryScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		queryScrollPane.setBackground(topLeftPanel.getBackground());

		topLeftPanel.setLayout(new BoxLayout(topLeftPanel, BoxLayout.Y_AXIS));

		topLeftPanel.add(queryLabel1);
		topLeftPanel.add(queryLabel2);
		topLeftPanel.add(Box.createVerticalStrut(7));
		topLeftPanel.add(queryScrollPane);
		
		// Expands every row and sets the Save Query menu item from the root matcher's
		// completeness; the menu item must already exist.
		refreshMatchTree(matcherTree);
		
		// Selecting row 0, the root, after construction fires the selection listener, which places
		// the root matcher's editor on the right.
		Thread thread = new Thread() {
			@Override
			public void run() {
				matcherTree.addSelectionRow(0);
			}
		};
		SwingUtilities.invokeLater(thread);
		
		return topLeftPanel;
	}

	/**
	 * Editor for a date-time matcher. Each control writes straight into the matcher held by the
	 * tree node and then calls refreshMatchTree, so the tree text and the Save Query menu item
	 * follow every change.
	 */
	JPanel makeDateTimePanel(final JTree matcherTree, final LogEntryDateTimeLogMatcher matcher) {
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(localizeMessage("logSessionTable.dateTime")));
		
		final JRadioButton equalsRadioButton = makeJRadioButton();
		equalsRadioButton.setText("=");
		
		final JRadioButton greaterThanRadioButton = makeJRadioButton();
		greaterThanRadioButton.setText(">");
		
		final JRadioButton greaterThanOrEqualsRadioButton = makeJRadioButton();
		greaterThanOrEqualsRadioButton.setText(">=");

		final JRadioButton lessThanRadioButton = makeJRadioButton();
		lessThanRadioButton.setText("<");
		
		final JRadioButton lessThanOrEqualsRadioButton = makeJRadioButton();
		lessThanOrEqualsRadioButton.setText("<=");
		
		ButtonGroup matchTypeButtonGroup = new ButtonGroup();
		matchTypeButtonGroup.add(equalsRadioButton);
		matchTypeButtonGroup.add(greaterThanRadioButton);
		matchTypeButtonGroup.add(greaterThanOrEqualsRadioButton);
		matchTypeButtonGroup.add(lessThanRadioButton);
		matchTypeButtonGroup.add(lessThanOrEqualsRadioButton);

		// The radio for the matcher's current comparison is preselected; if the type is none of
		// the five, no radio starts selected.
		LogEntryDateTimeLogMatcher.DateTimeMatchType matchType = matcher.getDateTimeMatchType();
		if (matchType == LogEntryDateTimeLogMatcher.DateTimeMatchType.EQUALS) {
			matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
		} else if (matchType == LogEntryDateTimeLogMatcher.DateTimeMatchType.GREATER_THAN) {
			matchTypeButtonGroup.setSelected(greaterThanRadioButton.getModel(), true);
		} else if (matchType == LogEntryDateTimeLogMatcher.DateTimeMatchType.GREATER_THAN_OR_EQUALS) {
			matchTypeButtonGroup.setSelected(greaterThanOrEqualsRadioButton.getModel(), true);
		} else if (matchType == LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN) {
			matchTypeButtonGroup.setSelected(lessThanRadioButton.getModel(), true);
		} else if (matchType == LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN_OR_EQUALS) {
			matchTypeButtonGroup.setSelected(lessThanOrEqualsRadioButton.getModel(), true);
		}

		// The type panel's size is worked out by hand: the title text's width plus 15, and the
		// title's height plus the five radios' preferred heights plus 15. Example: a 40 by 15
		// title and radios 23 high give 55 by 145. Only the title text sets the width.
		JPanel matchTypePanel = makeJPanel();
		TitledBorder tb = BorderFactory.createTitledBorder(localizeMessage("logMatch.type"));
		Font font = tb.getTitleFont();
		FontMetrics fontMetrics = matchTypePanel.getFontMetrics(font);
		Rectangle2D matchTypeTitleBounds = fontMetrics.getStringBounds(localizeMessage("logMatch.type"), matchTypePanel.getGraphics());
		// The bounds are cast to int, which drops fractions of a pixel before the padding is
		// added.
		int width = (int) matchTypeTitleBounds.getWidth();
		int height = (int) matchTypeTitleBounds.getHeight();
		height += equalsRadioButton.getPreferredSize().height +
				greaterThanRadioButton.getPreferredSize().height +
				greaterThanOrEqualsRadioButton.getPreferredSize().height + 
				lessThanRadioButton.getPreferredSize().height +
				lessThanOrEqualsRadioButton.getPreferredSize().height;
		LayoutHelper.setAllSizes(matchTypePanel, (new Dimension(width + 15, height + 15)));
		matchTypePanel.setBorder(tb);
		matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
		matchTypePanel.add(equalsRadioButton);
		matchTypePanel.add(greaterThanRadioButton);
		matchTypePanel.add(greaterThanOrEqualsRadioButton);
		matchTypePanel.add(lessThanRadioButton);
		matchTypePanel.add(lessThanOrEqualsRadioButton);

		// Each radio's change is queued, and the queued code checks again that the radio is still
		// selected, so a later click that has already moved the selection does not apply a stale
		// type.
		equalsRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (equalsRadioButton.isSelected()) {
							matcher.setDateTimeMatchType(LogEntryDateTimeLogMatcher.DateTimeMatchType.EQUALS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		greaterThanRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (greaterThanRadioButton.isSelected()) {
							matcher.setDateTimeMatchType(LogEntryDateTimeLogMatcher.DateTimeMatchType.GREATER_THAN);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		greaterThanOrEqualsRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (greaterThanOrEqualsRadioButton.isSelected()) {
							matcher.setDateTimeMatchType(LogEntryDateTimeLogMatcher.DateTimeMatchType.GREATER_THAN_OR_EQUALS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		lessThanRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (lessThanRadioButton.isSelected()) {
							matcher.setDateTimeMatchType(LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		lessThanOrEqualsRadioButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						if (lessThanOrEqualsRadioButton.isSelected()) {
							matcher.setDateTimeMatchType(LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN_OR_EQUALS);
							refreshMatchTree(matcherTree);
						}
					}
				};
				SwingUtilities.invokeLater(thread);
			}
		});

		// One DateModel feeds both the calendar and the time chooser, so a change to either one
		// edits the same date, and the single listener below copies it into the matcher.
		final DateModel dateModel = new DefaultDateModel();
		dateModel.setDate(matcher.getDateTime());
		final CalendarChooser calendarChooser = new CalendarChooser(dateModel);
		calendarChooser.setYearMonthNavigationType(YearMonthChooser.YearMonthNavigationType.SIMPLE_TRAVERSABLE);
		calendarChooser.setShowWeekNumber(true);
		calendarChooser.setShowDayHover(false);

		final TimeChooser timeChooser = new TimeChooser(dateModel);
		// Only date changes matter; locale and minimum or maximum date changes are ignored.
		dateModel.addDateModelListener(new DateModelListener() {
			public void dateChanged(DateEvent dateEvent) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						Date date = dateModel.getDate();
						matcher.setDateTime(date);
						refreshMatchTree(matcherTree);
					}
				};
				SwingUtilities.invokeLater(thread);
			}

			public void localeChanged(DateEvent dateEvent) {
				
			}
			
			public void maximumDateChanged(DateEvent dateEvent) {
				
			}

			public void minimumDateChanged(DateEvent dateEvent) {
				
			}
		});
		// The unused sample button only supplies a button-row height, so the time chooser lines up
		// with buttons elsewhere in the dialog.
		JButton sampleButton = makeJButton();
		sampleButton.setText(localizeMessage("logSessionTable.dateTime"));
		height = sampleButton.getPreferredSize().height;
		timeChooser.setMinimumSize(new Dimension(50, height));
		timeChooser.setMaximumSize(new Dimension(100, height));
		timeChooser.setPreferredSize(new Dimension(100, height));
		
		LayoutHelper.setAllSizes(calendarChooser, new Dimension(200, 170));
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
		boxBuilder.add(matchTypePanel);
		boxBuilder.addStrut(10);
		boxBuilder.add(calendarChooser);
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(BoxLayout.Y_AXIS);
		boxBuilder.addGlue();
		boxBuilder.add(timeChooser);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		result.add(boxBuilder.getTopLevelBox());
		
		// Custom tab order: the five radios from top to bottom, then the calendar, then the time
		// chooser. Moving past either end returns null and leaves traversal to the containing
		// focus cycle.
		result.setFocusTraversalPolicyProvider(true);
		result.setFocusTraversalPolicy(new FocusTraversalPolicy() {
			@Override
			public Component getComponentAfter(Container container, Component component) {
				Component result = null;
				if (component == equalsRadioButton) {
					result = greaterThanRadioButton;
				} else if (component == greaterThanRadioButton) {
					result = greaterThanOrEqualsRadioButton;
				} else if (component == greaterThanOrEqualsRadioButton) {
					result = lessThanRadioButton;
				} else if (component == lessThanRadioButton) {
					result = lessThanOrEqualsRadioButton;
				} else if (component == lessThanOrEqualsRadioButton) {
					result = calendarChooser;
				} else if (component == calendarChooser) {
					result = timeChooser;
				}
				return result;
			}

			@Override
			public Component getComponentBefore(Container container, Component component) {
				Component result = null;
				if (component == timeChooser) {
					result = calendarChooser;
				} else if (component == calendarChooser) {
					result = lessThanOrEqualsRadioButton;
				} else if (component == lessThanOrEqualsRadioButton) {
					result = lessThanRadioButton;
				} else if (component == lessThanRadioButton) {
					result = greaterThanOrEqualsRadioButton;
				} else if (component == greaterThanOrEqualsRadioButton) {
					result = greaterThanRadioButton;
				} else if (component == greaterThanRadioButton) {
					result = equalsRadioButton;
				}
				return result;
			}

			@Override
			public Component getDefaultComponent(Container container) {
				return equalsRadioButton;
			}

			@Override
			public Component getFirstComponent(Container container) {
				return equalsRadioButton;
			}

			@Override
			public Component getLastComponent(Container container) {
				return timeChooser;
			}
		});

		return result;
	}

	/**
	 * Editor for a level matcher: one check box for each of the seven standard java.util.logging
	 * levels from SEVERE to FINEST, checked when the matcher's list already holds that level name.
	 */
	JPanel makeLevelStringPanel(final JTree matcherTree, final LogEntryLevelStringLogMatcher matcher) {
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(localizeMessage("logSessionTable.level")));

		// The list is read once for the initial check states; after that, the check boxes change
		// the matcher through addLevelString and removeLevelString.
		List<String> levelStrings = matcher.getLevelStrings();
		
		// Level.getName gives the standard non-localized names, such as SEVERE, which are what the
		// matcher stores.
		String[] levels = {Level.SEVERE.getName(), Level.WARNING.getName(), Level.INFO.getName(), Level.CONFIG.getName(),
				Level.FINE.getName(), Level.FINER.getName(), Level.FINEST.getName()};
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		for (final String level : levels) {
			final JCheckBox checkBox = makeJCheckBox();
			// The label comes from the CommonMessages bundle under "logSessionTable.level." plus
			// the level name, so each level name needs its own key there.
			checkBox.setText(LocalizationHelper.localizeMessage("CommonMessages", "logSessionTable.level." + level));
			if (levelStrings.contains(level)) {
				checkBox.setSelected(true);
			} else {
				checkBox.setSelected(false);
			}
			checkBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						@Override
						public void run() {
							// Unchecking every box leaves an empty list, which
							// isCompleteLogMatcher rejects, and refreshMatchTree then disables
							// Save Query.
							if (checkBox.isSelected()) {
								matcher.addLevelString(level);
							} else {
								matcher.removeLevelString(level);
							}
							refreshMatchTree(matcherTree);
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
			boxBuilder.add(checkBox);
		}
		result.add(boxBuilder.getTopLevelBox());

		return result;
	}

	/**
	 * Make the message panel.
	 * @param matcherTree the matcher tree
	 * @param matcher the message matcher
	 * @return the panel
	 */
	JPanel makeMessagePanel(final JTree matcherTree,
	                        final LogEntryMessageLogMatcher matcher) {
		// Editor for a message matcher: match text, case sensitivity and one of five match types,
		// each written into the matcher as soon as it changes.
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(
				     localizeMessage("logSessionTable.message")));

		JLabel findWhatLabel = makeJLabel();
		findWhatLabel.setText(
			localizeMessage("fileViewer.findFrame.findWhat"));

		// Starts with the matcher's current text, so a loaded or reselected query shows what it
		// holds.
		final JTextField findTextField = makeJTextField();
		findTextField.setText(matcher.getMatch());
		findTextField.addKeyListener(
			new KeyListener() {
				public void keyPressed(KeyEvent keyEvent) {
				}
				// The text is copied on every key release, including arrow and shift keys; empty
				// text leaves the matcher incomplete for isCompleteLogMatcher.
				public void keyReleased(KeyEvent keyEvent) {
					Thread thread = new Thread() {
						public void run() {
							matcher.setMatch(findTextField.getText());
							refreshMatchTree(matcherTree);
						}
					};
					SwingUtilities.invokeLater(thread);
				}
				public void keyTyped(KeyEvent keyEvent) {
				}
			});
		findWhatLabel.setLabelFor(findTextField);

		// The check box reflects getCaseSensitive and writes the new value back through
		// setCaseSensitive before the tree is refreshed.
		final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
		caseSensitiveCheckBox.setText(
			localizeMessage("fileViewer.findFrame.caseSensitive"));
		if (matcher.getCaseSensitive()) {
			caseSensitiveCheckBox.setSelected(true);
		}
		else {
			caseSensitiveCheckBox.setSelected(false);
		}
		caseSensitiveCheckBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (caseSensitiveCheckBox.isSelected()) {
								matcher.setCaseSensitive(true);
							}
							else {
								matcher.setCaseSensitive(false);
							}
							refreshMatchTree(matcherTree);
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		JPanel findFrameOptionsPanel = makeJPanel();
		findFrameOptionsPanel.setBorder(
			BorderFactory.createTitledBorder(
				localizeMessage("fileViewer.findFrame.options")));
		findFrameOptionsPanel.setLayout(
			new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
		findFrameOptionsPanel.add(caseSensitiveCheckBox);

		// The five radios map one-to-one onto the MessageMatchType values CONTAINS, STARTS_WITH,
		// ENDS_WITH, EQUALS and REGEX.
		final JRadioButton containsRadioButton = makeJRadioButton();
		containsRadioButton.setText(
			localizeMessage("logMatch.contains"));
		final JRadioButton startsWithRadioButton = makeJRadioButton();
		startsWithRadioButton.setText(
			localizeMessage("logMatch.startsWith"));
		final JRadioButton endsWithRadioButton = makeJRadioButton();
		endsWithRadioButton.setText(
			localizeMessage("logMatch.endsWith"));
		final JRadioButton equalsRadioButton = makeJRadioButton();
		equalsRadioButton.setText(
			localizeMessage("logMatch.equals"));
		final JRadioButton regexRadioButton = makeJRadioButton();
		regexRadioButton.setText(
			localizeMessage("logMatch.regex"));
		ButtonGroup matchTypeButtonGroup = new ButtonGroup();
		matchTypeButtonGroup.add(containsRadioButton);
		matchTypeButtonGroup.add(startsWithRadioButton);
		matchTypeButtonGroup.add(endsWithRadioButton);
		matchTypeButtonGroup.add(equalsRadioButton);
		matchTypeButtonGroup.add(regexRadioButton);
		// The current type's radio is preselected; if the type is none of the five, no radio
		// starts selected.
		LogEntryMessageLogMatcher.MessageMatchType matchType =
			matcher.getMessageMatchType();
		if (matchType == LogEntryMessageLogMatcher.MessageMatchType.CONTAINS) {
			matchTypeButtonGroup.setSelected(
				containsRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntryMessageLogMatcher.MessageMatchType.STARTS_WITH) {
			matchTypeButtonGroup.setSelected(
				startsWithRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntryMessageLogMatcher.MessageMatchType.ENDS_WITH) {
			matchTypeButtonGroup.setSelected(
				endsWithRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntryMessageLogMatcher.MessageMatchType.EQUALS) {
			matchTypeButtonGroup.setSelected(
				equalsRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntryMessageLogMatcher.MessageMatchType.REGEX) {
			matchTypeButtonGroup.setSelected(
				regexRadioButton.getModel(), true);
		}
		JPanel matchTypePanel = makeJPanel();
		matchTypePanel.setBorder(
			BorderFactory.createTitledBorder(
				localizeMessage("logMatch.type")));
		matchTypePanel.setLayout(
			new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
		matchTypePanel.add(containsRadioButton);
		matchTypePanel.add(startsWithRadioButton);
		matchTypePanel.add(endsWithRadioButton);
		matchTypePanel.add(equalsRadioButton);
		matchTypePanel.add(regexRadioButton);
		// The panel width is the larger of the titled border's minimum width and the widest radio
		// label, plus 30 for the radio circle and margins. Example: a 60-pixel border and a
		// 70-pixel widest label give 100.
		TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();
		int borderTitleTextWidth = titledBorder.getMinimumSize(
						   matchTypePanel).width;
		JRadioButton [] buttons = new JRadioButton [] {
			containsRadioButton,
			startsWithRadioButton,
			endsWithRadioButton,
			equalsRadioButton,
			regexRadioButton,
		};
		for (JRadioButton button : buttons) {
			FontMetrics buttonFontMetrics = button.getFontMetrics(
				button.getFont());
			int buttonWidth = (int)buttonFontMetrics.getStringBounds(
				button.getText(), button.getGraphics()).getWidth();
			if (borderTitleTextWidth < buttonWidth) {
				borderTitleTextWidth = buttonWidth;
			}
		}
		// Only the preferred width is overridden; the preferred height stays whatever the layout
		// works out.
		matchTypePanel.setPreferredSize(
			new Dimension(borderTitleTextWidth + 30,
			matchTypePanel.getPreferredSize().height));

		// As in the date-time editor, each queued update checks again that its radio is still
		// selected before changing the type.
		containsRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (containsRadioButton.isSelected()) {
								matcher.setMessageMatchType(
									LogEntryMessageLogMatcher.
									MessageMatchType.CONTAINS);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		startsWithRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (startsWithRadioButton.isSelected()) {
								matcher.setMessageMatchType(
									LogEntryMessageLogMatcher.
									MessageMatchType.STARTS_WITH);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		endsWithRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (endsWithRadioButton.isSelected()) {
								matcher.setMessageMatchType(
									LogEntryMessageLogMatcher.
									MessageMatchType.ENDS_WITH);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		equalsRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (equalsRadioButton.isSelected()) {
								matcher.setMessageMatchType(
									LogEntryMessageLogMatcher.
									MessageMatchType.EQUALS);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		regexRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (regexRadioButton.isSelected()) {
								matcher.setMessageMatchType(
									LogEntryMessageLogMatcher.
									MessageMatchType.REGEX);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});

		// the sample button is only used to size the text field's height
		JButton sampleButton = makeJButton();
		sampleButton.setText(localizeMessage("logSessionTable.message"));
		int height = sampleButton.getPreferredSize().height;
		findTextField.setMinimumSize(new Dimension(50, height));
		findTextField.setMaximumSize(new Dimension(200, height));
		findTextField.setPreferredSize(new Dimension(150, height));

		// The match type panel sits at the left. To its right is a column holding the find row
		// (label and field) above the options row. Every startAxis must be paired with an endAxis
		// before getTopLevelBox is called.
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
		boxBuilder.add(matchTypePanel);
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(BoxLayout.Y_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(findWhatLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(findTextField);
		boxBuilder.endAxis();
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(findFrameOptionsPanel);
		boxBuilder.endAxis();
		boxBuilder.endAxis();
		result.add(boxBuilder.getTopLevelBox());

		return result;
	}

	/**
	 * Make the source panel.
	 * @param matcherTree the matcher tree
	 * @param matcher the source matcher
	 * @return the panel
	 */
	JPanel makeSourcePanel(final JTree matcherTree,
	                       final LogEntrySourceLogMatcher matcher) {
		// Same editor structure as makeMessagePanel, applied to a source matcher and its
		// SourceMatchType values.
		JPanel result = makeJPanel();
		result.setBorder(BorderFactory.createTitledBorder(
				     localizeMessage("logSessionTable.source")));

		JLabel findWhatLabel = makeJLabel();
		findWhatLabel.setText(
			localizeMessage("fileViewer.findFrame.findWhat"));

		// The source text is copied into the matcher on every key release; empty text leaves the
		// matcher incomplete.
		final JTextField findTextField = makeJTextField();
		findTextField.setText(matcher.getMatch());
		findTextField.addKeyListener(
			new KeyListener() {
				public void keyPressed(KeyEvent keyEvent) {
				}
				public void keyReleased(KeyEvent keyEvent) {
					Thread thread = new Thread() {
						public void run() {
							matcher.setMatch(findTextField.getText());
							refreshMatchTree(matcherTree);
						}
					};
					SwingUtilities.invokeLater(thread);
				}
				public void keyTyped(KeyEvent keyEvent) {
				}
			});
		findWhatLabel.setLabelFor(findTextField);

		final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
		caseSensitiveCheckBox.setText(
			localizeMessage("fileViewer.findFrame.caseSensitive"));
		if (matcher.getCaseSensitive()) {
			caseSensitiveCheckBox.setSelected(true);
		}
		else {
			caseSensitiveCheckBox.setSelected(false);
		}
		caseSensitiveCheckBox.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (caseSensitiveCheckBox.isSelected()) {
								matcher.setCaseSensitive(true);
							}
							else {
								matcher.setCaseSensitive(false);
							}
							refreshMatchTree(matcherTree);
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		JPanel findFrameOptionsPanel = makeJPanel();
		findFrameOptionsPanel.setBorder(
			BorderFactory.createTitledBorder(
				localizeMessage("fileViewer.findFrame.options")));
		findFrameOptionsPanel.setLayout(
			new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
		findFrameOptionsPanel.add(caseSensitiveCheckBox);

		final JRadioButton containsRadioButton = makeJRadioButton();
		containsRadioButton.setText(
			localizeMessage("logMatch.contains"));
		final JRadioButton startsWithRadioButton = makeJRadioButton();
		startsWithRadioButton.setText(
			localizeMessage("logMatch.startsWith"));
		final JRadioButton endsWithRadioButton = makeJRadioButton();
		endsWithRadioButton.setText(
			localizeMessage("logMatch.endsWith"));
		final JRadioButton equalsRadioButton = makeJRadioButton();
		equalsRadioButton.setText(
			localizeMessage("logMatch.equals"));
		final JRadioButton regexRadioButton = makeJRadioButton();
		regexRadioButton.setText(
			localizeMessage("logMatch.regex"));
		ButtonGroup matchTypeButtonGroup = new ButtonGroup();
		matchTypeButtonGroup.add(containsRadioButton);
		matchTypeButtonGroup.add(startsWithRadioButton);
		matchTypeButtonGroup.add(endsWithRadioButton);
		matchTypeButtonGroup.add(equalsRadioButton);
		matchTypeButtonGroup.add(regexRadioButton);
		// The radio for the matcher's current source match type is preselected; if the type is
		// none of the five, none is.
		LogEntrySourceLogMatcher.SourceMatchType matchType =
			matcher.getSourceMatchType();
		if (matchType == LogEntrySourceLogMatcher.SourceMatchType.CONTAINS) {
			matchTypeButtonGroup.setSelected(
				containsRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntrySourceLogMatcher.SourceMatchType.STARTS_WITH) {
			matchTypeButtonGroup.setSelected(
				startsWithRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntrySourceLogMatcher.SourceMatchType.ENDS_WITH) {
			matchTypeButtonGroup.setSelected(
				endsWithRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntrySourceLogMatcher.SourceMatchType.EQUALS) {
			matchTypeButtonGroup.setSelected(
				equalsRadioButton.getModel(), true);
		}
		else if (matchType ==
			 LogEntrySourceLogMatcher.SourceMatchType.REGEX) {
			matchTypeButtonGroup.setSelected(
				regexRadioButton.getModel(), true);
		}
		JPanel matchTypePanel = makeJPanel();
		matchTypePanel.setBorder(
			BorderFactory.createTitledBorder(
				localizeMessage("logMatch.type")));
		matchTypePanel.setLayout(
			new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
		matchTypePanel.add(containsRadioButton);
		matchTypePanel.add(startsWithRadioButton);
		matchTypePanel.add(endsWithRadioButton);
		matchTypePanel.add(equalsRadioButton);
		matchTypePanel.add(regexRadioButton);
		// Uses the same width rule as the message editor: the larger of the border title and the
		// widest label, plus 30.
		TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();
		int borderTitleTextWidth = titledBorder.getMinimumSize(
						   matchTypePanel).width;
		JRadioButton [] buttons = new JRadioButton [] {
			containsRadioButton,
			startsWithRadioButton,
			endsWithRadioButton,
			equalsRadioButton,
			regexRadioButton,
		};
		for (JRadioButton button : buttons) {
			FontMetrics buttonFontMetrics = button.getFontMetrics(
				button.getFont());
			int buttonWidth = (int)buttonFontMetrics.getStringBounds(
				button.getText(), button.getGraphics()).getWidth();
			if (borderTitleTextWidth < buttonWidth) {
				borderTitleTextWidth = buttonWidth;
			}
		}
		matchTypePanel.setPreferredSize(
			new Dimension(borderTitleTextWidth + 30,
			matchTypePanel.getPreferredSize().height));

		// Each source radio sets its SourceMatchType only if it is still selected when the queued
		// update runs.
		containsRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (containsRadioButton.isSelected()) {
								matcher.setSourceMatchType(
									LogEntrySourceLogMatcher.
									SourceMatchType.CONTAINS);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		startsWithRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (startsWithRadioButton.isSelected()) {
								matcher.setSourceMatchType(
									LogEntrySourceLogMatcher.
									SourceMatchType.STARTS_WITH);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		endsWithRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (endsWithRadioButton.isSelected()) {
								matcher.setSourceMatchType(
									LogEntrySourceLogMatcher.
									SourceMatchType.ENDS_WITH);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		equalsRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (equalsRadioButton.isSelected()) {
								matcher.setSourceMatchType(
									LogEntrySourceLogMatcher.
									SourceMatchType.EQUALS);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});
		regexRadioButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					Thread thread = new Thread() {
						public void run() {
							if (regexRadioButton.isSelected()) {
								matcher.setSourceMatchType(
									LogEntrySourceLogMatcher.
									SourceMatchType.REGEX);
								refreshMatchTree(matcherTree);
							}
						}
					};
					SwingUtilities.invokeLater(thread);
				}
			});

		// the sample button is only used to size the text field's height
		JButton sampleButton = makeJButton();
		sampleButton.setText(localizeMessage("logSessionTable.source"));
		int height = sampleButton.getPreferredSize().height;
		findTextField.setMinimumSize(new Dimension(50, height));
		findTextField.setMaximumSize(new Dimension(200, height));
		findTextField.setPreferredSize(new Dimension(150, height));

		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
		boxBuilder.add(matchTypePanel);
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(BoxLayout.Y_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(findWhatLabel);
		boxBuilder.addStrut(5);
		boxBuilder.add(findTextField);
		boxBuilder.endAxis();
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.add(findFrameOptionsPanel);
		boxBuilder.endAxis();
		boxBuilder.endAxis();
		result.add(boxBuilder.getTopLevelBox());

		return result;
	}

    /** Find matches label. */
    JLabel findMatchesLabel_;

    /**
     * Wrap-around setting for Find Next; clicking it copies its state into wrapFind_.
     */
    JCheckBox findFrameWrapFindCheckBox_;

    /** Whether the find goes backward. */
    boolean findDirectionBackward_;

    /** Whether the find wraps around. */
    boolean wrapFind_;

    /** Query text of the current find. */
    String findText_;

    // =========================================================================
    // Methods
    // =========================================================================

    JPanel makeThrowablePanel(final JTree matcherTree,
            final LogEntryThrowableLogMatcher matcher) {

        // Creating the subject panel.
        final JPanel result = makeJPanel();
        // Editor for a throwable matcher, built the same way as the message and source editors
        // around ThrowableMatchType.
        result.setBorder(BorderFactory.createTitledBorder(
                localizeMessage("logSessionTable.throwable")));

        // Creating the "find what" components.
        JLabel findWhatLabel = makeJLabel();
        findWhatLabel.setText(localizeMessage("fileViewer.findFrame.findWhat"));
        final JTextField findTextField = makeJTextField();
        findTextField.setText(matcher.getMatch());

        // Updating the match when the user types in the find field.
        findTextField.addKeyListener(new KeyListener() {
            public void keyPressed(KeyEvent keyEvent) {}
            // The matcher is updated from the field after the key event finishes, on the event
            // dispatch thread.
            public void keyReleased(KeyEvent keyEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        matcher.setMatch(findTextField.getText());
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
            public void keyTyped(KeyEvent keyEvent) {}
        });
        findWhatLabel.setLabelFor(findTextField);

        // Creating the check box that controls case sensitivity.
        final JCheckBox caseSensitiveCheckBox = makeJCheckBox();
        caseSensitiveCheckBox.setText(localizeMessage("fileViewer.findFrame.caseSensitive"));
        if (matcher.getCaseSensitive()) {
            caseSensitiveCheckBox.setSelected(true);
        }
        else {
            caseSensitiveCheckBox.setSelected(false);
        }
        // Case sensitivity changes are queued and followed by a tree refresh, as in the other text
        // editors.
        caseSensitiveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if (caseSensitiveCheckBox.isSelected()) {
                            matcher.setCaseSensitive(true);
                        }
                        else {
                            matcher.setCaseSensitive(false);
                        }
                        refreshMatchTree(matcherTree);
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        // Creating the options panel.
        JPanel findFrameOptionsPanel = makeJPanel();
        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(
                localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(caseSensitiveCheckBox);

        // Creating the radio buttons for the match type.
        final JRadioButton containsRadioButton = makeJRadioButton();
        containsRadioButton.setText(localizeMessage("logMatch.contains"));
        final JRadioButton startsWithRadioButton = makeJRadioButton();
        startsWithRadioButton.setText(localizeMessage("logMatch.startsWith"));
        final JRadioButton endsWithRadioButton = makeJRadioButton();
        endsWithRadioButton.setText(localizeMessage("logMatch.endsWith"));
        final JRadioButton equalsRadioButton = makeJRadioButton();
        equalsRadioButton.setText(localizeMessage("logMatch.equals"));
        final JRadioButton regexRadioButton = makeJRadioButton();
        regexRadioButton.setText(localizeMessage("logMatch.regex"));
        ButtonGroup matchTypeButtonGroup = new ButtonGroup();
        matchTypeButtonGroup.add(containsRadioButton);
        matchTypeButtonGroup.add(startsWithRadioButton);
        matchTypeButtonGroup.add(endsWithRadioButton);
        matchTypeButtonGroup.add(equalsRadioButton);
        matchTypeButtonGroup.add(regexRadioButton);

        // Selecting the correct radio button.
        ThrowableMatchType matchType = matcher.getThrowableMatchType();
        // The radio for the matcher's current ThrowableMatchType is preselected; if the type is
        // none of the five, none is.
        if (matchType == ThrowableMatchType.CONTAINS) {
            matchTypeButtonGroup.setSelected(containsRadioButton.getModel(), true);
        }
        else if (matchType == ThrowableMatchType.STARTS_WITH) {
            matchTypeButtonGroup.setSelected(startsWithRadioButton.getModel(), true);
        }
        else if (matchType == ThrowableMatchType.ENDS_WITH) {
            matchTypeButtonGroup.setSelected(endsWithRadioButton.getModel(), true);
        }
        else if (matchType == ThrowableMatchType.EQUALS) {
            matchTypeButtonGroup.setSelected(equalsRadioButton.getModel(), true);
        }
        else if (matchType == ThrowableMatchType.REGEX) {
            matchTypeButtonGroup.setSelected(regexRadioButton.getModel(), true);
        }

        // Creating the panel to hold the radio buttons.
        JPanel matchTypePanel = makeJPanel();
        matchTypePanel.setBorder(BorderFactory.createTitledBorder(
                localizeMessage("logMatch.type")));
        matchTypePanel.setLayout(new BoxLayout(matchTypePanel, BoxLayout.Y_AXIS));
        matchTypePanel.add(containsRadioButton);
        matchTypePanel.add(startsWithRadioButton);
        matchTypePanel.add(endsWithRadioButton);
        matchTypePanel.add(equalsRadioButton);
        matchTypePanel.add(regexRadioButton);

        // Resizing the panel such that the border title fits and there is a bit of space on the side.
        TitledBorder titledBorder = (TitledBorder)matchTypePanel.getBorder();
        // The width starts at the titled border's minimum width and grows to the widest radio
        // label before the 30-pixel padding.
        int borderTitleTextWidth = titledBorder.getMinimumSize(matchTypePanel).width;
        JRadioButton[] buttons = new JRadioButton[] {
                containsRadioButton,
                startsWithRadioButton,
                endsWithRadioButton,
                equalsRadioButton,
                regexRadioButton };
        for (JRadioButton button: buttons) {
            FontMetrics buttonFontMetrics = button.getFontMetrics(button.getFont());
            int buttonWidth = (int)buttonFontMetrics.
                    getStringBounds(button.getText(), button.getGraphics()).getWidth();
            if (borderTitleTextWidth < buttonWidth) {
                borderTitleTextWidth = buttonWidth;
            }
        }
        matchTypePanel.setPreferredSize(new Dimension(borderTitleTextWidth + 30, matchTypePanel.getPreferredSize().height));

        // Associating the selection of the radio buttons with the update of the tree.
        containsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if (containsRadioButton.isSelected()) {
                            matcher.setThrowableMatchType(ThrowableMatchType.CONTAINS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        startsWithRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if (startsWithRadioButton.isSelected()) {
                            matcher.setThrowableMatchType(ThrowableMatchType.STARTS_WITH);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        endsWithRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if (endsWithRadioButton.isSelected()) {
                            matcher.setThrowableMatchType(ThrowableMatchType.ENDS_WITH);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        equalsRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if (equalsRadioButton.isSelected()) {
                            matcher.setThrowableMatchType(ThrowableMatchType.EQUALS);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });
        regexRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                Thread thread = new Thread() {
                    public void run() {
                        if (regexRadioButton.isSelected()) {
                            matcher.setThrowableMatchType(ThrowableMatchType.REGEX);
                            refreshMatchTree(matcherTree);
                        }
                    }
                };
                SwingUtilities.invokeLater(thread);
            }
        });

        // Getting the height of an example button.
        JButton sampleButton = makeJButton();
        sampleButton.setText(localizeMessage("logSessionTable.throwable"));
        int height = sampleButton.getPreferredSize().height;

        // Setting the sizes of the match text field to the height of an example button.
        findTextField.setMinimumSize(new Dimension(50, height));
        findTextField.setMaximumSize(new Dimension(200, height));
        findTextField.setPreferredSize(new Dimension(150, height));

        // Putting the panels and fields into the top panel.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.add(matchTypePanel);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findWhatLabel);
        boxBuilder.addStrut(5);
        boxBuilder.add(findTextField);
        boxBuilder.endAxis();
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.add(findFrameOptionsPanel);
        boxBuilder.endAxis();
        boxBuilder.endAxis();
        result.add(boxBuilder.getTopLevelBox());

        return result;
    }

    // -------------------------------------------------------------------------

    JPanel makeFindFrameBottomPanel(final JTree matchTree) {

        // Creating the subject panel.
        JPanel bottomPanel = makeJPanel();

        // Creating the wrap search check box.
        findFrameWrapFindCheckBox_ = makeJCheckBox();
        // The check box starts unchecked, which matches wrapFind_'s default of false.
        findFrameWrapFindCheckBox_.setText(localizeMessage("fileViewer.findFrame.wrapSearch"));
        findFrameWrapFindCheckBox_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                wrapFind_ = findFrameWrapFindCheckBox_.isSelected();
            }
        });

        // This label is used to show how many matches are found.
        findMatchesLabel_ = makeJLabel();
        // Empty until a search runs; it then shows the number of matching entries.
        findMatchesLabel_.setText("");

        // Creating the options panel.
        JPanel findFrameOptionsPanel = makeJPanel();
        findFrameOptionsPanel.setBorder(BorderFactory.createTitledBorder(
                localizeMessage("fileViewer.findFrame.options")));
        findFrameOptionsPanel.setLayout(new BoxLayout(findFrameOptionsPanel, BoxLayout.Y_AXIS));
        findFrameOptionsPanel.add(findFrameWrapFindCheckBox_);

        // Creating the forward/backward radio buttons.
        final JRadioButton findFrameForwardRadioButton = makeJRadioButton();
        findFrameForwardRadioButton.setText(localizeMessage("fileViewer.findFrame.forward"));
        final JRadioButton findFrameBackwardRadioButton = makeJRadioButton();
        findFrameBackwardRadioButton.setText(localizeMessage("fileViewer.findFrame.backward"));
        ButtonGroup findFrameDirectionButtonGroup = new ButtonGroup();
        findFrameDirectionButtonGroup.add(findFrameForwardRadioButton);
        findFrameDirectionButtonGroup.add(findFrameBackwardRadioButton);
        // Forward starts selected, which matches findDirectionBackward_'s default of false.
        findFrameDirectionButtonGroup.setSelected(findFrameForwardRadioButton.getModel(), true);

        // Associating the radio buttons with the 'direction' field.
        findFrameForwardRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Direction is read only in findNext's step-through branch; changing it does not
                // rerun the search.
                findDirectionBackward_ = false;
            }
        });
        findFrameBackwardRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                findDirectionBackward_ = true;
            }
        });

        // Creating the panel for the radio buttons.
        JPanel findFrameDirectionButtonGroupPanel = makeJPanel();
        findFrameDirectionButtonGroupPanel.setBorder(BorderFactory.createTitledBorder(
                localizeMessage("fileViewer.findFrame.direction")));
        findFrameDirectionButtonGroupPanel.setLayout(
                new BoxLayout(findFrameDirectionButtonGroupPanel, BoxLayout.Y_AXIS));
        findFrameDirectionButtonGroupPanel.add(findFrameForwardRadioButton);
        findFrameDirectionButtonGroupPanel.add(findFrameBackwardRadioButton);

        // Creating the find button.
        final JButton findButton = makeJButton();
        findButton.setText(localizeMessage("fileViewer.findFrame.findButton"));
        findButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findButton.mnemonic"));
        // Find counts the matches but does not move the selection; Find Next does that. The query
        // text is stored in findText_ so the next Find Next can reuse this match list instead of
        // searching again.
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {

                // Getting the matcher.
                DefaultMutableTreeNode root = (DefaultMutableTreeNode)matchTree.getModel().getRoot();
                LogMatcher matcher = (LogMatcher)root.getUserObject();
                // Only findText_ is recorded here; findNext also compares wrapFind_ with
                // previousWrapFind_ and checks the find box's visibility before deciding whether
                // to reuse the list.
                findText_ = matcher.getMatcherQuery();

                // Finding matches and updating the find matches label.
                findMatches_ = findMatches(matcher);
                // The index is reset to the first match; findNext lines it up with the current
                // selection before stepping.
                findIndex_ = 0;
                int matches = findMatches_.size();
                // No matches covers both a complete query with no hits and an incomplete query,
                // for which findMatches returns an empty list.
                if (matches == 0) {
                    findMatchesLabel_.setText("");
                    String[] resourceArguments = new String[] {
                            matcher.getLocalizedMatcherQuery(),
                    };
                    String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
                    message = wrapInHTMLTable(message, 300);
                    SwingHelper.showMessageDialog(
                            findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
                    // findMatches has already hidden the box for an incomplete query; this also
                    // hides it when a complete query finds nothing.
                    findLogMatcherBox_.setVisible(false);
                }
                else {
                    // The count is formatted by LocalizationHelper.format; exactly one match uses
                    // the singular key, and any other count uses the plural key.
                    String[] resourceArguments = new String[] {
                        LocalizationHelper.format(matches),
                    };
                    if (matches == 1) {
                        findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
                    }
                    else {
                        findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
                    }
                }
            }
        });

        // Creating the find next button.
        JButton findNextButton = makeJButton();
        findNextButton.setText(localizeMessage("fileViewer.findFrame.findNextButton"));
        findNextButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.findNextButton.mnemonic"));
        // Find Next uses the same findNext as the workbench command, so both behave alike.
        findNextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                findNext();
            }
        });

        // Creating the close button.
        JButton closeButton = makeJButton();
        closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
        closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Closing hides the dialog and enables the baseline commands again; the find
                // markers and the matcher box stay.
                findFrame_.setVisible(false);
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        // Setting all the buttons to the same size.
        Dimension d1 = findButton.getPreferredSize();
        Dimension d2 = findNextButton.getPreferredSize();
        Dimension d3 = closeButton.getPreferredSize();
        // Find, Find Next and Close all get the largest width and height among the three.
        int d4Width = Math.max(Math.max(d1.width, d2.width), d3.width);
        int d4Height = Math.max(Math.max(d1.height, d2.height), d3.height);
        Dimension d4 = new Dimension(d4Width, d4Height);
        LayoutHelper.setAllSizes(findButton, d4);
        LayoutHelper.setAllSizes(findNextButton, d4);
        LayoutHelper.setAllSizes(closeButton, d4);

        // Putting the panels and fields into the bottom panel.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        // The left column holds the options and direction panels side by side, with the match
        // count below; the buttons form a column on the right.
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        boxBuilder.addStrut(10);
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

        bottomPanel.add(boxBuilder.getTopLevelBox());

        // Setting the focus order of the bottom panel's components.
        bottomPanel.setFocusTraversalPolicyProvider(true);
        // Tab order: wrap box, forward, backward, Find, Find Next, Close, then back to the find
        // tree. Moving backward from the wrap box returns null.
        bottomPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {

            public Component getComponentAfter(Container container, Component component) {
                Component result = null;
                if (component == findFrameWrapFindCheckBox_) {
                    result = findFrameForwardRadioButton;
                }
                else if (component == findFrameForwardRadioButton) {
                    result = findFrameBackwardRadioButton;
                }
                else if (component == findFrameBackwardRadioButton) {
                    result = findButton;
                }
                else if (component == findButton) {
                    result = findNextButton;
                }
                else if (component == findNextButton) {
                    result = closeButton;
                }
                else if (component == closeButton) {
                    result = findTree_;
                }
                return result;
            }

            // No entry maps findTree_ back to Close, so moving backward from the tree is left to
            // the enclosing cycle.
            public Component getComponentBefore(Container container, Component component) {
                Component result = null;
                if (component == findFrameForwardRadioButton) {
                    result = findFrameWrapFindCheckBox_;
                }
                else if (component == findFrameBackwardRadioButton) {
                    result = findFrameForwardRadioButton;
                }
                else if (component == findButton) {
                    result = findFrameBackwardRadioButton;
                }
                else if (component == findNextButton) {
                    result = findButton;
                }
                else if (component == closeButton) {
                    result = findNextButton;
                }
                return result;
            }

            public Component getDefaultComponent(Container container) {
                return findFrameWrapFindCheckBox_;
            }

            public Component getFirstComponent(Container container) {
                return findFrameWrapFindCheckBox_;
            }

            public Component getLastComponent(Container container) {
                return closeButton;
            }
        });

        return bottomPanel;
    }

	/**
	 * The stroke and fill colors below are passed to the delegate's addMarkers, while the gutter
	 * painter in findMatches uses the fill color for both its stroke and fill.
	 */
	private static final Color COLUMN_MATCH_STROKE_COLOR = Color.WHITE;

    /** Matches fill color. */
    private static final Color COLUMN_MATCH_FILL_COLOR = StandardColorPalette.MEDIUM_BLUE;

    /** Find frame save menu item. */
    JMenuItem findFrameEditMenuSaveSearchQueryMenuItem_;

    /** Filter frame save menu item. */
    JMenuItem filterFrameEditMenuSaveSearchQueryMenuItem_;

    /** Filter matches label. */
    JLabel filterMatchesLabel_;

    /** Wrap setting used by the previous find. */
    boolean previousWrapFind_;

    /** Index of the current find match. */
    private int findIndex_;

    /**
     * Creates the filter frame bottom panel.
     * 
     * @param matchTree
     *            the tree holding the filter log matcher
     * 
     * @return the filter frame bottom panel
     */
    @SuppressWarnings("serial")
    JPanel makeFilterFrameBottomPanel(final JTree matchTree) {
        // The filter dialog's bottom panel has only a match count, Filter and Close; filter
        // direction and wrapping do not apply.
        final JPanel bottomPanel = makeJPanel();

        filterMatchesLabel_ = makeJLabel();
        filterMatchesLabel_.setText("");

        final JButton filterButton = makeJButton();
        filterButton.setText(localizeMessage("fileViewer.findFrame.filterButton"));
        filterButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.filterButton.mnemonic"));
        // Filter applies the whole matcher tree at once and reports how many entries were kept.
        filterButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) matchTree.getModel().getRoot();
                LogMatcher matcher = (LogMatcher) root.getUserObject();

                // filter() returns 0 for an incomplete query as well, and in that case it restores
                // the full file; both cases get the not-found message.
                int matches = filter(matcher);

                if (matches == 0) {

                    filterMatchesLabel_.setText("");

                    String[] resourceArguments = new String[] {
                        matcher.getLocalizedMatcherQuery()
                    };

                    String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
                    message = wrapInHTMLTable(message, 300);

                    SwingHelper.showMessageDialog(filterFrame_, message, getTitle(),
                            JOptionPane.INFORMATION_MESSAGE);
                } else {

                    // The count is the number of matching entries summed over all sessions, not
                    // the number of sessions kept.
                    String[] resourceArguments = new String[] {
                        LocalizationHelper.format(matches)
                    };

                    if (matches == 1) {
                        filterMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel",
                                resourceArguments));
                    } else {
                        filterMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel",
                                resourceArguments));
                    }

                }
            }
        });

        final JButton closeButton = makeJButton();
        closeButton.setText(localizeMessage("fileViewer.findFrame.closeButton"));
        closeButton.setMnemonic(localizeMnemonic("fileViewer.findFrame.closeButton.mnemonic"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent actionEvent) {
                // Closing keeps the filter that was applied; only the matcher box's close button
                // or a zero-result filter removes it.
                filterFrame_.setVisible(false);
                setBaselineEnabledWorkbenchCommands(true);
            }
        });

        Dimension d1 = filterButton.getPreferredSize();
        Dimension d2 = closeButton.getPreferredSize();
        // Filter and Close share the larger width and height of the two.
        int d3Width = Math.max(d1.width, d2.width);
        int d3Height = Math.max(d1.height, d2.height);
        Dimension d3 = new Dimension(d3Width, d3Height);
        LayoutHelper.setAllSizes(filterButton, d3);
        LayoutHelper.setAllSizes(closeButton, d3);

        // The glue above the count label pushes it to the bottom of the left column; the buttons
        // are stacked on the right.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.X_AXIS);
        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        {
            boxBuilder.addGlue();

            boxBuilder.startAxis(BoxLayout.Y_AXIS);
            {
                boxBuilder.addStrut(10);
                boxBuilder.add(filterMatchesLabel_);
                boxBuilder.addGlue();
            }
            boxBuilder.endAxis();
        }
        boxBuilder.endAxis();

        boxBuilder.addStrut(10);

        boxBuilder.startAxis(BoxLayout.Y_AXIS);
        {
            boxBuilder.addStrut(10);
            boxBuilder.add(filterButton);
            boxBuilder.addStrut(5);
            boxBuilder.add(closeButton);
            boxBuilder.addStrut(5);
            boxBuilder.addGlue();
        }
        boxBuilder.endAxis();

        bottomPanel.add(boxBuilder.getTopLevelBox());

        // Tab order: Filter, Close, then the filter tree; moving backward from Filter returns
        // null.
        bottomPanel.setFocusTraversalPolicyProvider(true);
        bottomPanel.setFocusTraversalPolicy(new FocusTraversalPolicy() {
            public Component getComponentAfter(final Container container, final Component component) {
                Component result = null;

                if (component == filterButton) {
                    result = closeButton;
                } else if (component == closeButton) {
                    result = filterTree_;
                }

                return result;
            }

            public Component getComponentBefore(final Container container, final Component component) {
                Component result = null;

                if (component == closeButton) {
                    result = filterButton;
                }

                return result;
            }

            public Component getDefaultComponent(final Container container) {
                return filterButton;
            }

            public Component getFirstComponent(final Container container) {
                return filterButton;
            }

            public Component getLastComponent(final Container container) {
                return closeButton;
            }
        });

        return bottomPanel;
    }

    /**
     * Converts a LogMatcher to a tree of DefaultMutableTreeNode instances.
     * 
     * @param logMatcher
     *            the logMatcher to convert
     * 
     * @return tree of DefaultMutableTreeNode instances
     */
    DefaultMutableTreeNode convertLogMatcherToTreeNode(final LogMatcher logMatcher) {
        // Builds tree nodes recursively. And and Or nodes get one child per entry, in list order;
        // Not gets at most one; leaf matchers get none. Example: AND(message, NOT(level)) becomes
        // a root with two children, the second holding one child. The nodes keep the matcher
        // objects themselves, not copies.
        DefaultMutableTreeNode result = new DefaultMutableTreeNode();

        result.setUserObject(logMatcher);

        // A null child list from getMatchers just leaves the node without children.
        if (logMatcher instanceof BooleanAndLogMatcher) {
            BooleanAndLogMatcher andLogMatcher = (BooleanAndLogMatcher) logMatcher;
            List<LogMatcher> matchers = andLogMatcher.getMatchers();

            if (matchers != null) {
                for (LogMatcher childLogMatcher : matchers) {
                    result.add(convertLogMatcherToTreeNode(childLogMatcher));
                }
            }
        } else if (logMatcher instanceof BooleanOrLogMatcher) {
            BooleanOrLogMatcher orLogMatcher = (BooleanOrLogMatcher) logMatcher;
            List<LogMatcher> matchers = orLogMatcher.getMatchers();

            if (matchers != null) {
                for (LogMatcher childLogMatcher : matchers) {
                    result.add(convertLogMatcherToTreeNode(childLogMatcher));
                }
            }
        } else if (logMatcher instanceof BooleanNotLogMatcher) {
            // A Not matcher with no inner matcher shows as a node without children, which the
            // popup menu lets the user fill.
            BooleanNotLogMatcher notLogMatcher = (BooleanNotLogMatcher) logMatcher;
            LogMatcher childLogMatcher = notLogMatcher.getMatcher();
            if (childLogMatcher != null) {
                result.add(convertLogMatcherToTreeNode(childLogMatcher));
            }
        }

        // The caller wraps the root in a tree; the nodes never call back into the matchers.
        return result;
    }

    /**
     * Handles a tree value change action.
     * 
     * @param matcherTree
     *            filter or find match tree
     * @param e
     *            the tree selection event
     * @param topRightPanel
     *            the tree's corresponding panel
     */
    void handleTreeValueChanged(final JTree matcherTree, final TreeSelectionEvent e,
            final JPanel topRightPanel) {
        // Only the new lead path matters; it is null when the selection is cleared, and then the
        // editor panel is left as it is.
        TreePath treePath = e.getNewLeadSelectionPath();

        if (treePath != null) {
            Object userValue = treePath.getLastPathComponent();

            handleTreeValueChanged(matcherTree, userValue, topRightPanel);
        }
    }

    /**
     * Handles a tree value change action.
     * 
     * @param matcherTree
     *            filter or find match tree
     * @param userValue
     *            the object which is the focus
     * @param topRightPanel
     *            the tree's corresponding panel
     */
    void handleTreeValueChanged(final JTree matcherTree, final Object userValue,
            final JPanel topRightPanel) {
        // Accepts either a tree node or a matcher, so decodeMatch can pass the model root
        // directly.
        Object userValue2 = userValue;

        if (userValue2 instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) userValue2;
            userValue2 = treeNode.getUserObject();
        }

        // The panel is cleared before the match; And, Or and Not nodes have no editor, so
        // selecting one leaves the right side empty.
        topRightPanel.removeAll();
        if (userValue2 instanceof LogEntryDateTimeLogMatcher) {
            LogEntryDateTimeLogMatcher matcher = (LogEntryDateTimeLogMatcher) userValue2;

            topRightPanel.add(makeDateTimePanel(matcherTree, matcher));
        } else if (userValue2 instanceof LogEntryLevelStringLogMatcher) {
            LogEntryLevelStringLogMatcher matcher = (LogEntryLevelStringLogMatcher) userValue2;

            topRightPanel.add(makeLevelStringPanel(matcherTree, matcher));
        } else if (userValue2 instanceof LogEntryMessageLogMatcher) {
            LogEntryMessageLogMatcher matcher = (LogEntryMessageLogMatcher) userValue2;

            topRightPanel.add(makeMessagePanel(matcherTree, matcher));
        } else if (userValue2 instanceof LogEntrySourceLogMatcher) {
            LogEntrySourceLogMatcher matcher = (LogEntrySourceLogMatcher) userValue2;

            topRightPanel.add(makeSourcePanel(matcherTree, matcher));
        } else if (userValue2 instanceof LogEntryThrowableLogMatcher) {
            LogEntryThrowableLogMatcher matcher = (LogEntryThrowableLogMatcher) userValue2;

            topRightPanel.add(makeThrowablePanel(matcherTree, matcher));
        }

        // Hiding and showing the panel around doLayout makes the newly added editor appear without
        // a resize of the dialog.
        topRightPanel.invalidate();
        topRightPanel.setVisible(false);
        topRightPanel.doLayout();
        topRightPanel.setVisible(true);
    }

    /**
     * Refreshes a find or filter tree.
     * 
     * @param matcherTree
     *            the tree to refresh
     */
    void refreshMatchTree(final JTree matcherTree) {
        // Rebuilds the tree display after a change to the matcher tree, expands every row and sets
        // the matching Save Query menu item from the root's completeness.
        matcherTree.setVisible(false);
        matcherTree.treeDidChange();
        DefaultTreeModel model = (DefaultTreeModel) matcherTree.getModel();
        // reload rebuilds the display from the node structure, which collapses it; the tree is
        // hidden meanwhile so the collapsed state is not drawn.
        model.reload();
        // getRowCount is read again on each pass, so rows revealed by expanding a parent are
        // expanded in turn, down to the deepest level.
        for (int row = 0; row < matcherTree.getRowCount(); row++) {
            matcherTree.expandRow(row);
        }
        matcherTree.setVisible(true);

        // The root's user object is the complete query that Save Query would store.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) matcherTree.getModel().getRoot();
        LogMatcher matcher = (LogMatcher) root.getUserObject();

        // The tree is identified by reference; a tree that is neither field only gets the display
        // refresh.
        if (matcherTree == findTree_) {
            if (isCompleteLogMatcher(matcher)) {
                findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
            } else {
                findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
            }
        }
        else if (matcherTree == filterTree_)
        {
            if (isCompleteLogMatcher(matcher)) {
                filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
            } else {
                filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
            }
        }
    }

    /**
     * Changes a match type.
     * 
     * @param matcherTree
     *            the tree whose root matcher is replaced
     * @param addedLogMatcher
     *            the added log matcher
     * @param topRightPanel
     *            the tree's corresponding panel
     */
    void changeMatchType(final JTree matcherTree, final LogMatcher addedLogMatcher,
            final JPanel topRightPanel) {
        // Replaces the root matcher with a fresh one of another type, dropping all its children;
        // the popup menu offers this only on the root.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                // Selection rows are read before the model changes, so the first previously
                // selected row can be selected again afterwards.
                int[] selectionRows = matcherTree.getSelectionRows();
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) matcherTree.getModel().getRoot();
                // Removing index 0 childCount times empties the node, since each removal moves the
                // remaining children up by one.
                int childCount = treeNode.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    treeNode.remove(0);
                }
                // The old matcher's children are not carried over; the new matcher starts empty or
                // with its constructor defaults.
                treeNode.setUserObject(addedLogMatcher);
                refreshMatchTree(matcherTree);

                // The editor for the old matcher is removed so it cannot write into a matcher that
                // is no longer in the tree.
                topRightPanel.removeAll();
                topRightPanel.invalidate();
                topRightPanel.setVisible(false);
                topRightPanel.doLayout();
                topRightPanel.setVisible(true);

                // Only the first previously selected row is added back to the selection, so the
                // editor can be rebuilt for the new root.
                if (selectionRows != null && selectionRows.length > 0) {
                    int selectionRow = selectionRows[0];
                    matcherTree.addSelectionRow(selectionRow);
                }
            }
        };

        SwingUtilities.invokeLater(thread);
    }

    /**
     * Adds a matcher to the tree.
     * 
     * @param matcherTree
     *            the tree to add to
     * @param logMatcher
     *            the boolean log matcher that receives the added log matcher
     * @param treeNode
     *            the treeNode corresponding to the logMatcher
     * @param addedLogMatcher
     *            the added log matcher
     */
    void addMatcher(final JTree matcherTree, final LogMatcher logMatcher,
            final DefaultMutableTreeNode treeNode, final LogMatcher addedLogMatcher) {
        // Adds a new child matcher under a boolean node, changing both the matcher model and the
        // tree nodes, then refreshes.
        final Thread thread = new Thread() {
            @Override
            public void run() {
                int[] selectionRows = matcherTree.getSelectionRows();

                // A fresh node with no children is enough, because the popup menu only adds leaf
                // matchers, empty And or Or matchers, or a Not matcher with no inner matcher.
                DefaultMutableTreeNode node = new DefaultMutableTreeNode();

                // And and Or append to their lists; Not replaces its single inner matcher, and the
                // menu offers that only while Not is empty.
                if (logMatcher instanceof BooleanAndLogMatcher) {
                    ((BooleanAndLogMatcher) logMatcher).addMatcher(addedLogMatcher);
                } else if (logMatcher instanceof BooleanOrLogMatcher) {
                    ((BooleanOrLogMatcher) logMatcher).addMatcher(addedLogMatcher);
                } else if (logMatcher instanceof BooleanNotLogMatcher) {
                    ((BooleanNotLogMatcher) logMatcher).setMatcher(addedLogMatcher);
                }

                // The node and the matcher model are changed together, so the tree stays in step
                // with the matcher structure.
                node.setUserObject(addedLogMatcher);
                treeNode.add(node);
                refreshMatchTree(matcherTree);

                // The first previously selected row is selected again after the refresh.
                if (selectionRows != null && selectionRows.length > 0) {
                    int selectionRow = selectionRows[0];
                    matcherTree.addSelectionRow(selectionRow);
                }
            }
        };

        SwingUtilities.invokeLater(thread);
    }

    /**
     * Finds the log entries matching the specified log matcher and marks them in the gutter.
     * 
     * @param matcher
     *            the match tree log matcher to use for find
     * 
     * @return list of positions
     */
    List<LogViewerPosition> findMatches(final LogMatcher matcher) {
        // Returns the positions of matching entries in the shown file, ordered by session and then
        // by entry, and replaces the gutter markers. A null or incomplete matcher clears the
        // markers, hides the find box and returns an empty list.
        List<LogViewerPosition> result = new ArrayList<LogViewerPosition>();

        // The category's second argument is Level.SEVERE.intValue() plus one, which is 1001.
        final GutterMarkerCategory category = new GutterMarkerCategory(localizeMessage("fileViewer.findFrame.title"),
                Level.SEVERE.intValue() + 1);
        // Direction 0 and the same color for stroke and fill give each marker a solid rectangle in
        // COLUMN_MATCH_FILL_COLOR.
        GutterMarkerRectanglePainter gutterMarkerPainter = new GutterMarkerRectanglePainter();
        gutterMarkerPainter.setMarkerCompassDirection(0);
        gutterMarkerPainter.setStrokeColor(COLUMN_MATCH_FILL_COLOR);
        gutterMarkerPainter.setFillColor(COLUMN_MATCH_FILL_COLOR);
        category.setGutterMarkerPainter(gutterMarkerPainter);

        // A null matcher, sent by the find box's close button, takes the else branch and clears
        // the find.
        if ( (matcher != null) && (isCompleteLogMatcher(matcher))) {
            // The matcher gets the page's current date format before it runs, so date-time
            // conditions use the same format as the display.
            matcher.setDateFormat(getDateFormat());

            Map<LogSession, List<GutterMarker>> markersMap = new HashMap<LogSession, List<GutterMarker>>();

            int sessionIndex = 0;
            // The search walks the filtered file, so session indexes refer to what the delegate
            // shows while a filter is active.
            for (LogSession logSession : filteredLogConfigurationFile_.getLogSessions()) {
                List<GutterMarker> markers = new ArrayList<GutterMarker>();

                int index = 0;
                for (LogEntry logEntry : logSession.getLogEntries()) {
                    // The file and the session are passed along with the entry, so a matcher can
                    // use more than the entry itself.
                    if (matcher.matches(filteredLogConfigurationFile_, logSession, logEntry)) {
                        GutterMarker marker = new GutterMarker(category, index);

                        // Each marker's tooltip is the entry's message text; text that is only
                        // blanks gets no tooltip.
                        String toolTipText = logEntry.getMessage().toString();
                        if (toolTipText != null && toolTipText.trim().length() == 0) {
                            toolTipText = null;
                        }

                        marker.setToolTipText(toolTipText);
                        markers.add(marker);

                        // Positions are added in session order and then entry order, which is the
                        // order findNext and the findCurrentFindIndex methods rely on.
                        LogViewerPosition logViewerPosition = new LogViewerPosition();
                        logViewerPosition.setLogSessionIndex(sessionIndex);
                        logViewerPosition.setLogEntryIndex(index);
                        result.add(logViewerPosition);
                    }

                    index++;
                }

                // Sessions without hits are left out of the marker map.
                if (markers.size() > 0) {
                    markersMap.put(logSession, markers);
                }

                sessionIndex++;
            }

            // Markers of this category are removed before the new set is added, then the panel is
            // redrawn.
            logViewerInstallationPanelDelegate_.removeMarkersByCategory(category);
            logViewerInstallationPanelDelegate_.addMarkers(markersMap, COLUMN_MATCH_STROKE_COLOR,
                    COLUMN_MATCH_FILL_COLOR);
            logViewerInstallationPanelDelegate_.updatePanel();
            // Re-applying the current size makes setSize recompute the delegate's height around
            // the matcher boxes.
            setSize(getSize());

            // The matcher is kept in findLogMatcher_, which the FIND_NEXT command checks and
            // filter() uses to search again.
            findLogMatcher_ = matcher;
            findLogMatcherBox_.setLogMatcher(findLogMatcher_);

            findLogMatcherBox_.setVisible(true);
        } else {
            // The incomplete path still clears the markers, so an earlier search's highlights do
            // not stay on screen.
            logViewerInstallationPanelDelegate_.removeMarkersByCategory(category);
            logViewerInstallationPanelDelegate_.updatePanel();
            setSize(getSize());

            // Even a null or incomplete matcher is stored; FIND_NEXT then checks completeness
            // before calling findNext.
            findLogMatcher_ = matcher;

            findLogMatcherBox_.setVisible(false);
        }

        return result;
    }

    /**
     * Finds the next match of the find tree's log matcher in the current find direction.
     */
    void findNext() {
        // Moves the selection to the next or previous match. The match list is rebuilt when the
        // query text has changed, the wrap setting has changed or the find box is hidden;
        // otherwise it steps through the existing list.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) findTree_.getModel().getRoot();
        findLogMatcher_ = (LogMatcher) root.getUserObject();

        // getMatcherQuery gives the query as text, which is how a change to the tree is detected;
        // EqualsHelper treats two nulls as equal.
        String currentText = findLogMatcher_.getMatcherQuery();

        // A hidden find box means no find is active (closed, cleared or incomplete), so the list
        // is rebuilt instead of stepped through.
        if (!EqualsHelper.nullableEquals(currentText, findText_) || (wrapFind_ != previousWrapFind_)
                || !findLogMatcherBox_.isVisible()) {
            findText_ = currentText;
            previousWrapFind_ = wrapFind_;

            // A rebuild selects the first match in the list, whatever the direction setting.
            findMatches_ = findMatches(findLogMatcher_);
            findIndex_ = 0;
            int matches = findMatches_.size();

            String[] resourceArguments = new String[] {
                LocalizationHelper.format(matches)
            };

            if (matches == 1) {
                findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchLabel", resourceArguments));
            } else {
                findMatchesLabel_.setText(localizeMessage("fileViewer.findFrame.matchesLabel", resourceArguments));
            }

            // With no matches the label still shows a zero count, and the message uses the raw
            // query text from findText_.
            if (matches == 0) {
                resourceArguments = new String[] {
                    findText_
                };

                String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);
                message = wrapInHTMLTable(message, 300);

                SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
            } else {
                // Session index first, then entry index, because the delegate shows the entries of
                // the selected session.
                LogViewerPosition logMatcherResult = findMatches_.get(0);

                logViewerInstallationPanelDelegate_.selectLogSession(logMatcherResult.getLogSessionIndex());
                logViewerInstallationPanelDelegate_.selectLogEntry(logMatcherResult.getLogEntryIndex());
            }
        } else {
            // Backward search first moves findIndex_ to the first match after the current
            // selection, then steps one back.
            if (findDirectionBackward_) {
                findCurrentFindIndexBackward();

                // With wrapping on, being before the first match jumps to one past the last, so
                // the decrement below lands on the last match. Example: three matches and index 0
                // gives 3, then 2.
                if (wrapFind_ && (findIndex_ == 0) && (findMatches_.size() > 0)) {
                    findIndex_ = findMatches_.size();
                }

                // Without wrapping, index 0 means no earlier match, and a not-found message is
                // shown.
                if (findIndex_ > 0) {
                    findIndex_--;

                    LogViewerPosition logMatcherResult = findMatches_.get(findIndex_);

                    logViewerInstallationPanelDelegate_.selectLogSession(logMatcherResult.getLogSessionIndex());
                    logViewerInstallationPanelDelegate_.selectLogEntry(logMatcherResult.getLogEntryIndex());
                } else {
                    String[] resourceArguments = new String[] {
                        findText_
                    };

                    String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);

                    SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
                }
            } else {
                // Forward search first moves findIndex_ to the last match at or before the current
                // selection, then steps one ahead.
                findCurrentFindIndexForward();

                // With wrapping on, sitting on the last match goes to -1, so the increment below
                // lands on match 0. Example: three matches and index 2 gives -1, then 0.
                if (wrapFind_ && (findIndex_ == (findMatches_.size() - 1)) && (findMatches_.size() > 0)) {
                    findIndex_ = -1;
                }

                // The index can go one past the end: the inner check then shows not-found and
                // leaves findIndex_ equal to the size, which findCurrentFindIndexForward handles
                // on the next call.
                if (findIndex_ < findMatches_.size()) {
                    findIndex_++;

                    if (findIndex_ < findMatches_.size()) {
                        LogViewerPosition logMatcherResult = findMatches_.get(findIndex_);

                        logViewerInstallationPanelDelegate_.selectLogSession(logMatcherResult.getLogSessionIndex());
                        logViewerInstallationPanelDelegate_.selectLogEntry(logMatcherResult.getLogEntryIndex());
                    } else {
                        String[] resourceArguments = new String[] {
                            findText_
                        };

                        String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);

                        SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
                    }
                } else {
                    // Reached when findIndex_ was already past the end after the alignment step.
                    String[] resourceArguments = new String[] {
                        findText_
                    };

                    String message = localizeMessage("fileViewer.cannotFindText", resourceArguments);

                    SwingHelper.showMessageDialog(findFrame_, message, getTitle(), JOptionPane.INFORMATION_MESSAGE);
                }
            }
        }
    }

    /**
     * Load and Delete submenus of the find dialog; updateLoadAndDeleteSearchQueryMenus refills
     * them from the preference registries.
     */
    JMenu findFrameEditMenuLoadSearchQueryMenu_;
    JMenu findFrameEditMenuDeleteSearchQueryMenu_;

    /**
     * Sets findIndex_ to the last match at or before the delegate's selection, or to -1 if the
     * selection comes before every match, so findNext's increment lands on the first match after
     * the selection. Example: matches (0,2), (0,5), (1,1), selection (0,4) and index 0: the entry
     * loop stops at (0,5), the last step goes back to 0, and findNext then selects (0,5).
     */
    void findCurrentFindIndexForward() {

        // After a not-found at the end, findIndex_ equals the size. If the user has since selected
        // something other than the last match, the index moves back onto the list so the selection
        // can be lined up again.
        if (findIndex_ == findMatches_.size() && findMatches_.size() > 0) {

            int selectedLogSessionIndex = logViewerInstallationPanelDelegate_.getSelectedLogSession();
            int selectedLogEntryIndex = logViewerInstallationPanelDelegate_.getSelectedLogEntry();
            // The last match is compared by both indexes with the delegate's current selection.
            LogViewerPosition logViewerPosition = findMatches_.get(findIndex_ - 1);

            if (logViewerPosition.getLogSessionIndex() != selectedLogSessionIndex
                    || logViewerPosition.getLogEntryIndex() != selectedLogEntryIndex) {

                findIndex_--;
            }
        }

        // Lines up the session first, then the entry within the session, then makes a final
        // adjustment.
        if (findIndex_ < findMatches_.size()) {

            int selectedLogSessionIndex = logViewerInstallationPanelDelegate_.getSelectedLogSession();
            int selectedLogEntryIndex = logViewerInstallationPanelDelegate_.getSelectedLogEntry();
            LogViewerPosition logViewerPosition = findMatches_.get(findIndex_);

            // The selected session comes before the current match, so the index walks backward
            // past every match in a later session.
            if (selectedLogSessionIndex < logViewerPosition.getLogSessionIndex()) {

                boolean done = false;
                findIndex_--;

                while (!done && findIndex_ >= 0) {

                    logViewerPosition = findMatches_.get(findIndex_);

                    if (selectedLogSessionIndex < logViewerPosition.getLogSessionIndex()) {

                        findIndex_--;

                    } else {

                        done = true;
                    }
                }

            } else if (selectedLogSessionIndex > logViewerPosition.getLogSessionIndex()) {

                // The selected session comes after the current match, so the index walks forward
                // to the first match in the selected session or a later one.
                boolean done = false;
                findIndex_++;

                while (!done && findIndex_ < findMatches_.size()) {

                    logViewerPosition = findMatches_.get(findIndex_);

                    if (selectedLogSessionIndex > logViewerPosition.getLogSessionIndex()) {

                        findIndex_++;

                    } else {

                        done = true;
                    }
                }
            }

            // Inside the selected session the index walks to the match next to the selected entry,
            // stopping when it leaves the session.
            if (selectedLogSessionIndex == logViewerPosition.getLogSessionIndex()) {

                // Walking backward stops on the first match whose entry is not after the
                // selection, or on a match from another session.
                if (selectedLogEntryIndex < logViewerPosition.getLogEntryIndex()) {

                    boolean done = false;

                    while (!done && findIndex_ >= 0) {

                        logViewerPosition = findMatches_.get(findIndex_);

                        if (selectedLogSessionIndex != logViewerPosition.getLogSessionIndex()) {

                            done = true;

                        } else {

                            if (selectedLogEntryIndex < logViewerPosition.getLogEntryIndex()) {

                                findIndex_--;

                            } else {

                                done = true;
                            }
                        }
                    }

                } else if (selectedLogEntryIndex > logViewerPosition.getLogEntryIndex()) {

                    // Walking forward stops on the first match whose entry is not before the
                    // selection.
                    boolean done = false;

                    while (!done && findIndex_ < findMatches_.size()) {

                        logViewerPosition = findMatches_.get(findIndex_);

                        if (selectedLogSessionIndex != logViewerPosition.getLogSessionIndex()) {

                            done = true;

                        } else {

                            if (selectedLogEntryIndex > logViewerPosition.getLogEntryIndex()) {

                                findIndex_++;

                            } else {

                                done = true;
                            }
                        }
                    }
                }
            }

            // If the match found still lies after the selection, one more step back makes it the
            // "next" match for findNext's increment.
            if (selectedLogSessionIndex < logViewerPosition.getLogSessionIndex()) {

                if (findIndex_ >= 0) {

                    findIndex_--;
                }

            } else if (selectedLogSessionIndex == logViewerPosition.getLogSessionIndex()) {

                // Same session but a later entry: also one step back; an exact match on the
                // selected entry stays where it is.
                if (selectedLogEntryIndex < logViewerPosition.getLogEntryIndex()) {

                    if (findIndex_ >= 0) {

                        findIndex_--;
                    }
                }
            }
        }
    }

    /**
     * Sets findIndex_ to the first match strictly after the delegate's selection, which is one
     * past the previous match, so findNext's decrement lands on the match before the selection.
     * Example: matches (0,2), (0,5), selection (0,5) gives index 1, and the decrement selects
     * (0,2). If findIndex_ is already at or past the end, nothing changes.
     */
    void findCurrentFindIndexBackward() {

        // The same session and entry walks as findCurrentFindIndexForward, followed by a different
        // final adjustment.
        if (findIndex_ < findMatches_.size()) {

            int selectedLogSessionIndex = logViewerInstallationPanelDelegate_.getSelectedLogSession();
            int selectedLogEntryIndex = logViewerInstallationPanelDelegate_.getSelectedLogEntry();
            LogViewerPosition logViewerPosition = findMatches_.get(findIndex_);

            // The selection is in an earlier session than the current match: the index walks back
            // past every match in later sessions.
            if (selectedLogSessionIndex < logViewerPosition.getLogSessionIndex()) {

                boolean done = false;
                findIndex_--;

                while (!done && findIndex_ >= 0) {

                    logViewerPosition = findMatches_.get(findIndex_);

                    if (selectedLogSessionIndex < logViewerPosition.getLogSessionIndex()) {

                        findIndex_--;

                    } else {

                        done = true;
                    }
                }

            } else if (selectedLogSessionIndex > logViewerPosition.getLogSessionIndex()) {

                boolean done = false;
                findIndex_++;

                while (!done && findIndex_ < findMatches_.size()) {

                    logViewerPosition = findMatches_.get(findIndex_);

                    if (selectedLogSessionIndex > logViewerPosition.getLogSessionIndex()) {

                        findIndex_++;

                    } else {

                        done = true;
                    }
                }
            }

            // Within the selected session the index walks to the match next to the selected entry.
            if (selectedLogSessionIndex == logViewerPosition.getLogSessionIndex()) {

                if (selectedLogEntryIndex < logViewerPosition.getLogEntryIndex()) {

                    boolean done = false;

                    while (!done && findIndex_ >= 0) {

                        logViewerPosition = findMatches_.get(findIndex_);

                        if (selectedLogSessionIndex != logViewerPosition.getLogSessionIndex()) {

                            done = true;

                        } else {

                            if (selectedLogEntryIndex < logViewerPosition.getLogEntryIndex()) {

                                findIndex_--;

                            } else {

                                done = true;
                            }
                        }
                    }

                } else if (selectedLogEntryIndex > logViewerPosition.getLogEntryIndex()) {

                    boolean done = false;

                    while (!done && findIndex_ < findMatches_.size()) {

                        logViewerPosition = findMatches_.get(findIndex_);

                        if (selectedLogSessionIndex != logViewerPosition.getLogSessionIndex()) {

                            done = true;

                        } else {

                            if (selectedLogEntryIndex > logViewerPosition.getLogEntryIndex()) {

                                findIndex_++;

                            } else {

                                done = true;
                            }
                        }
                    }
                }
            }

            // If the match found is at or before the selection, one step forward makes findIndex_
            // point just past it; an exact match is also passed over.
            if (selectedLogSessionIndex > logViewerPosition.getLogSessionIndex()) {

                findIndex_++;

            } else if (selectedLogSessionIndex == logViewerPosition.getLogSessionIndex()) {

                if (selectedLogEntryIndex > logViewerPosition.getLogEntryIndex()) {

                    findIndex_++;
                }
            }
        }
    }

    /**
     * Filters the full file into a new one with only matching entries and records where each kept
     * session came from. Example: three sessions with hits in sessions 0 and 2 give a two-session
     * file and the map [0, 2]. Returns the total number of matching entries.
     */
    int filter(LogMatcher filter) {

        int result = 0;

        // The filter box gets its label first; setLogMatcher(null) hides it, so filter(null)
        // clears it.
        filterLogMatcherBox_.setLogMatcher(filter);

        // A null or incomplete matcher clears the filter: the full file is shown and the box is
        // hidden.
        if (filter == null || !isCompleteLogMatcher(filter)) {

            filteredLogConfigurationFile_ = logConfigurationFile_;
            filterLogMatcherBox_.setVisible(false);

        } else {

            // Kept entries are added to new sessions, so the full file's sessions are not changed.
            LogConfigurationFile logConfigurationFile = new LogConfigurationFile();
            List<Integer> filteredSessionIndexes = new ArrayList<Integer>();
			int sessionIndex = 0;

			// Filtering always starts from logConfigurationFile_, so a new filter replaces the old
			// one instead of narrowing it.
			for (LogSession logSession: logConfigurationFile_.getLogSessions()) {

                LogSession resultLogSession = new LogSession();

                for (LogEntry logEntry: logSession.getLogEntries()) {

                    // Matchers are given the full file here, whereas find gives them the filtered
                    // file.
                    if (filter.matches(logConfigurationFile_, logSession, logEntry)) {

                        resultLogSession.addLogEntry(logEntry);
                        result++;
                    }
                }

                // Sessions with no matching entries are dropped, and the index map records which
                // full-file session each kept one came from.
                if (resultLogSession.getLogEntries().size() > 0) {

                    logConfigurationFile.addEntry(resultLogSession);
					filteredSessionIndexes.add(sessionIndex);
				}

                sessionIndex++;
            }

			// From here on, find, Save As and the delegate all see the filtered file.
			filteredLogConfigurationFile_ = logConfigurationFile;
            filterLogMatcherBox_.setVisible(true);

			int size = filteredSessionIndexes.size();

			// The list is copied into the int array that saveAsFrameOKButton uses to map back to
			// the full file.
			this.filteredSessionIndexesIntoFullFile_ = new int[size];

			for (int i = 0; i < size; i++)
				this.filteredSessionIndexesIntoFullFile_[i] = filteredSessionIndexes.get(i);
		}

        // A filter with no hits is cleared, so the user keeps seeing the full log rather than an
        // empty view.
        if (result == 0) {

            filteredLogConfigurationFile_ = logConfigurationFile_;
            filterLogMatcherBox_.setVisible(false);

			this.filteredSessionIndexesIntoFullFile_ = null;
		}

        // The delegate is given whichever file is now active, filtered or full.
        logViewerInstallationPanelDelegate_.setLogSessions(filteredLogConfigurationFile_.getLogSessions());

        // An active find is run again on the new view so its gutter markers match the new session
        // indexes; the find box is hidden if nothing matches any more.
        if (findLogMatcher_ != null) {

            List<LogViewerPosition> matches = findMatches(findLogMatcher_);

            if (matches.size() == 0) {

                findLogMatcherBox_.setVisible(false);
            }
        }

        // setSize recomputes the delegate's height now that the boxes may have appeared or
        // disappeared.
        setSize(getSize());
        return result;
    }

    /**
     * Decides whether a matcher tree can be run or saved. Null gives false; And and Or need at
     * least one child, and every child complete; Not needs a complete inner matcher; date-time
     * needs a date; level needs at least one level; message, source and throwable need non-empty
     * text. Any other matcher type counts as complete.
     */
    boolean isCompleteLogMatcher(LogMatcher matcher) {

        boolean result = false;

        // Starts as true and is cleared by the first rule that fails.
        if (matcher != null) {

            result = true;

            // Example: AND(message "", level [SEVERE]) fails on its first child; the loop
            // condition then stops before checking the second.
            if (matcher instanceof BooleanAndLogMatcher) {

                BooleanAndLogMatcher andLogMatcher = (BooleanAndLogMatcher) matcher;
                List<LogMatcher> matchers = andLogMatcher.getMatchers();

                if (matchers == null || matchers.size() == 0) {

                    result = false;

                } else {

                    // The "&& result" in the loop test ends the loop at the first incomplete
                    // child.
                    for (Iterator<LogMatcher> iter = matchers.iterator(); iter.hasNext() && result;) {

                        result &= isCompleteLogMatcher(iter.next());
                    }
                }

            } else if (matcher instanceof BooleanOrLogMatcher) {

                BooleanOrLogMatcher orLogMatcher = (BooleanOrLogMatcher) matcher;
                List<LogMatcher> matchers = orLogMatcher.getMatchers();

                if (matchers == null || matchers.size() == 0) {

                    result = false;

                } else {

                    for (Iterator<LogMatcher> iter = matchers.iterator(); iter.hasNext() && result;) {

                        result &= isCompleteLogMatcher(iter.next());
                    }
                }

            } else if (matcher instanceof BooleanNotLogMatcher) {

                // A Not with no inner matcher passes null to the recursive call, which returns
                // false.
                BooleanNotLogMatcher notLogMatcher = (BooleanNotLogMatcher) matcher;

                result &= isCompleteLogMatcher(notLogMatcher.getMatcher());

            } else if (matcher instanceof LogEntryDateTimeLogMatcher) {

                // Only the presence of a date is checked; the comparison type always has some
                // value.
                LogEntryDateTimeLogMatcher dateTimeLogMatcher = (LogEntryDateTimeLogMatcher) matcher;

                if (dateTimeLogMatcher.getDateTime() == null) {

                    result = false;
                }

            } else if (matcher instanceof LogEntryLevelStringLogMatcher) {

                // A null or empty level list would match nothing, so it counts as incomplete.
                LogEntryLevelStringLogMatcher levelStringLogMatcher = (LogEntryLevelStringLogMatcher) matcher;
                List<String> levelStrings = levelStringLogMatcher.getLevelStrings();

                if (levelStrings == null || levelStrings.size() == 0) {

                    result = false;
                }

            } else if (matcher instanceof LogEntryMessageLogMatcher) {

                // Empty text is incomplete even though CONTAINS could match it; this is why the
                // empty default matcher cannot be searched.
                LogEntryMessageLogMatcher messageLogMatcher = (LogEntryMessageLogMatcher) matcher;
                String match = messageLogMatcher.getMatch();

                if (match == null || match.length() == 0) {

                    result = false;
                }

            } else if (matcher instanceof LogEntrySourceLogMatcher) {

                LogEntrySourceLogMatcher sourceLogMatcher = (LogEntrySourceLogMatcher) matcher;
                String match = sourceLogMatcher.getMatch();

                if (match == null || match.length() == 0) {

                    result = false;
                }

            } else if (matcher instanceof LogEntryThrowableLogMatcher) {

                LogEntryThrowableLogMatcher throwableLogMatcher = (LogEntryThrowableLogMatcher) matcher;
                String match = throwableLogMatcher.getMatch();

                if (match == null || match.length() == 0) {

                    result = false;
                }
            }
        }

        // The result also gates findNext, findMatches, filter and the Save Query menu items.
        return result;
    }

    /**
     * Builds the find dialog's Edit menu: Save Query (disabled until refreshMatchTree sees a
     * complete query), and Load and Delete submenus filled from the preference registries.
     */
    JMenuBar makeFindFrameMenuBar() {

        JMenuBar findFrameMenuBar = makeJMenuBar();
        JMenu findFrameEditMenu = makeJMenu(localizeMessage("fileViewer.findFrame.edit.menu"), false);

        findFrameEditMenu.setMnemonic(localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));

        // The field is kept because refreshMatchTree enables and disables this item as the query
        // changes.
        findFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
        findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
        findFrameEditMenuSaveSearchQueryMenuItem_.setText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
        findFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {

                // The save dialog is built on first use, and its combo box is filled at once with
                // the saved queries.
                if (saveFindQueryFrame_ == null) {

                    makeSaveFindQueryFrame();
                    populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
                }

                // The find dialog is hidden while the save dialog is open; the save dialog's Close
                // and window close bring it back.
                findFrame_.setVisible(false);
                saveFindQueryFrame_.setVisible(true);
                saveFindQueryFrame_.setFocusable(true);
                saveFindQueryFrame_.setLocationRelativeTo(findFrame_);
                saveFindQueryFrame_.setAlwaysOnTop(true);
            }
        });

        // The accelerator key code comes from a localized mnemonic key, and the modifier is the
        // platform's menu shortcut key.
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

        findFrameEditMenu.add(findFrameEditMenuSaveSearchQueryMenuItem_);
        findFrameEditMenu.add(findFrameEditMenuLoadSearchQueryMenu_);
        findFrameEditMenu.add(findFrameEditMenuDeleteSearchQueryMenu_);
        findFrameMenuBar.add(findFrameEditMenu);

        // Besides filling the menus, this also refreshes localSearchQueries_ and
        // globalSearchQueries_, which the save combo boxes read.
        updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FIND);
        return findFrameMenuBar;
    }

	/**
	 * Description fields and options of the save-find-query dialog; saveSearchQuery copies their
	 * contents into the stored query.
	 */
	JTextField saveFindQueryLongDescriptionTextField_;
	JTextField saveFindQuerySourceDescriptionTextField_;
	JTextField saveFindQueryResolutionDescriptionTextField_;
	/**
	 * These two radios choose between the local registry (current user) and the global one (all
	 * users), both for saving and for listing existing queries.
	 */
	JRadioButton makeFindAvailableForCurrentUserOnlyButton_;
	JRadioButton makeFindAvailableForAllUsersButton_;
	/**
	 * When unchecked, the saved query is tied to the current file's name through a
	 * SearchFilePattern.
	 */
	JCheckBox makeFindAvailableForAllFilesCheckBox_;
	JButton saveFindQuerySaveButton_;
	JMenu filterFrameEditMenuLoadSearchQueryMenu_;
	JMenu filterFrameEditMenuDeleteSearchQueryMenu_;

	/**
	 * Builds the save-find-query dialog, 400 by 400. Closing it, by window or by Close, hides it
	 * and shows the find dialog again instead of enabling the workbench commands.
	 */
	void makeSaveFindQueryFrame() {
		saveFindQueryFrame_ = makeJDialog();
		saveFindQueryFrame_.setSize(400, 400);
		saveFindQueryFrame_.setTitle(localizeMessage("fileViewer.saveSearchQueryFrame.title"));
		saveFindQueryFrame_.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				saveFindQueryFrame_.setVisible(false);
				findFrame_.setVisible(true);
			}
		});

		final JLabel instructionsLabel = makeJLabel();
		// The instructions are wrapped to the dialog width minus 20, and wrapped again on each
		// resize.
		instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"), saveFindQueryFrame_.getSize().width - 20));

		// Make sure the instructions are wrapped correctly as the frame
		// is resized.
		saveFindQueryFrame_.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"), saveFindQueryFrame_.getSize().width - 20));
			}
		});

		// "Short description"
		JLabel shortDescriptionLabel = makeJLabel();
		shortDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.shortDescription"));
		saveFindQueryShortDescriptionComboBox_ = makeJComboBox();

		// The short description is an editable combo box so that saved
		// search queries can be picked as well as new ones typed in.
		saveFindQueryShortDescriptionComboBox_.setEditable(true);
		// The editor component receives the typed text; getItem returns that text even before it
		// has been committed as a selection.
		final ComboBoxEditor editor = saveFindQueryShortDescriptionComboBox_.getEditor();

		// Picking an existing query fills the other fields from it, so it can be changed and saved
		// over the old one.
		saveFindQueryShortDescriptionComboBox_.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				saveSearchQueryShortDescriptionComboBoxChanged(LogEditorQueryType.FIND);
			}
		});
		shortDescriptionLabel.setLabelFor(saveFindQueryShortDescriptionComboBox_);
		editor.getEditorComponent().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent ke) {
				// Typing in the short description turns the
				// "make available for all files" check box back on.
				makeFindAvailableForAllFilesCheckBox_.setSelected(true);

				// If we have entered anything at all in the short description,
				// turn on the save button.
				Object obj = editor.getItem(); // This returns an Object
				String text = "";
				if (obj != null) {
					text = obj.toString();
				}
				if (text.length() > 0) {
					saveFindQuerySaveButton_.setEnabled(true);
				} else {
					saveFindQuerySaveButton_.setEnabled(false);
				}
			}
		});

		// "Long description"
		JLabel longDescriptionLabel = makeJLabel();
		longDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.longDescription"));
		saveFindQueryLongDescriptionTextField_ = makeJTextField();
		longDescriptionLabel.setLabelFor(saveFindQueryLongDescriptionTextField_);

		// "Source description"
		JLabel sourceDescriptionLabel = makeJLabel();
		sourceDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.sourceDescription"));
		saveFindQuerySourceDescriptionTextField_ = makeJTextField();
		sourceDescriptionLabel.setLabelFor(saveFindQuerySourceDescriptionTextField_);

		// "Resolution description"
		JLabel resolutionDescriptionLabel = makeJLabel();
		resolutionDescriptionLabel.setText(localizeMessage("fileViewer.saveSearchQueryFrame.resolutionDescription"));
		saveFindQueryResolutionDescriptionTextField_ = makeJTextField();
		resolutionDescriptionLabel.setLabelFor(saveFindQueryResolutionDescriptionTextField_);

		// Radio buttons
		ButtonGroup userButtonGroup = new ButtonGroup();
		makeFindAvailableForCurrentUserOnlyButton_ = makeJRadioButton();
		makeFindAvailableForCurrentUserOnlyButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly"));
		userButtonGroup.add(makeFindAvailableForCurrentUserOnlyButton_);

		// If they modify this selection, the dropdown list is filled again
		makeFindAvailableForCurrentUserOnlyButton_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
			}
		});
		makeFindAvailableForAllUsersButton_ = makeJRadioButton();
		makeFindAvailableForAllUsersButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers"));
		userButtonGroup.add(makeFindAvailableForAllUsersButton_);
		makeFindAvailableForAllUsersButton_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FIND);
			}
		});
		// Current user is selected by default, so the combo box lists local queries first.
		makeFindAvailableForCurrentUserOnlyButton_.setSelected(true);
		makeFindAvailableForAllFilesCheckBox_ = makeJCheckBox();
		makeFindAvailableForAllFilesCheckBox_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
		makeFindAvailableForAllFilesCheckBox_.setSelected(true);

		// Buttons
		saveFindQuerySaveButton_ = makeJButton();
		saveFindQuerySaveButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
		saveFindQuerySaveButton_.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
		// The key listener and saveSearchQueryShortDescriptionComboBoxChanged both enable Save
		// once a short description exists.
		saveFindQuerySaveButton_.setEnabled(false); // Enabled once a short
													// description is typed
		saveFindQuerySaveButton_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				saveSearchQuery(LogEditorQueryType.FIND);
			}
		});
		JButton closeButton = makeJButton();
		closeButton.setText(localizeMessage("fileViewer.saveSearchQueryFrame.closeButton"));
		closeButton.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.closeButton.mnemonic"));
		// Close does not save; whatever was typed stays in the fields for the next time the dialog
		// opens.
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				saveFindQueryFrame_.setVisible(false);
				findFrame_.setVisible(true);
			}
		});

		// When focus leaves the close button, send it back to the
		// short description combo box.
		closeButton.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent fe) {
				saveFindQueryShortDescriptionComboBox_.requestFocus();
			}
		});

		// Make all descriptions the same size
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

		// Make save and close buttons the same size
		Dimension d1 = saveFindQuerySaveButton_.getPreferredSize();
		Dimension d2 = closeButton.getPreferredSize();
		int d3Width = Math.max(d1.width, d2.width);
		int d3Height = Math.max(d1.height, d2.height);
		Dimension d3 = new Dimension(d3Width, d3Height);
		LayoutHelper.setAllSizes(saveFindQuerySaveButton_, d3);
		LayoutHelper.setAllSizes(closeButton, d3);

		// Make all text fields the same size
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
		boxBuilder.startAxis(BoxLayout.Y_AXIS); // Leftmost group (everything in
												// this dialog)
		boxBuilder.addStrut(10); // Top margin

		boxBuilder.startAxis(BoxLayout.X_AXIS); // "Instructions" (top row,
												// horizontal)
		boxBuilder.addStrut(5); // Left margin
		boxBuilder.add(instructionsLabel); // Label
		boxBuilder.addGlue(); // Label is L-justified
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between "Instructions" and "Short
									// Description"

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(shortDescriptionLabel);
		boxBuilder.addStrut(5); // Space between label and text field
		boxBuilder.add(saveFindQueryShortDescriptionComboBox_);
		boxBuilder.addStrut(5); // Right margin
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between "Short Description" and "Long
									// Description"

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(longDescriptionLabel);
		boxBuilder.addStrut(5); // Space between label and text field
		boxBuilder.add(saveFindQueryLongDescriptionTextField_);
		boxBuilder.addStrut(5); // Right margin
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between "Long Description" and "Source
									// Description"

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(sourceDescriptionLabel);
		boxBuilder.addStrut(5); // Space between label and text field
		boxBuilder.add(saveFindQuerySourceDescriptionTextField_);
		boxBuilder.addStrut(5); // Right margin
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between "Source Description" and "Resolution Description"

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(resolutionDescriptionLabel);
		boxBuilder.addStrut(5); // Space between label and text field
		boxBuilder.add(saveFindQueryResolutionDescriptionTextField_);
		boxBuilder.addStrut(5); // Right margin
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between "Resolution Description" and the radio buttons

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(makeFindAvailableForCurrentUserOnlyButton_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between radio buttons

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(makeFindAvailableForAllUsersButton_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Between radio buttons and makeAvailableForAllFiles check box

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10); // Left margin
		boxBuilder.add(makeFindAvailableForAllFilesCheckBox_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Space before buttons

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addGlue(); // The buttons are centered
		boxBuilder.add(saveFindQuerySaveButton_);
		boxBuilder.addStrut(10); // Space between buttons
		boxBuilder.add(closeButton);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(10); // Fixed-size space before bottom
								 // glue/everything else on frame
		boxBuilder.addGlue(); // Anchor everything to the top of the dialog

		boxBuilder.endAxis(); // Everything in this dialog
		boxBuilder.addGlue();
		boxBuilder.addStrut(10); // Right margin
		saveFindQueryFrame_.getContentPane().add(boxBuilder.getTopLevelBox());
	}

	JMenuBar makeFilterFrameMenuBar() {
		JMenuBar menuBar = makeJMenuBar();

		// Edit menu
		JMenu editMenu = makeJMenu(localizeMessage("fileViewer.findFrame.edit.menu"), false);
		editMenu.setMnemonic(localizeMnemonic("fileViewer.findFrame.edit.menu.mnemonic"));
		// Same Save, Load and Delete layout as the find dialog's menu, using the same message
		// keys, but with fields kept for the filter dialog.
		filterFrameEditMenuSaveSearchQueryMenuItem_ = makeJMenuItem();
		filterFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(false);
		filterFrameEditMenuSaveSearchQueryMenuItem_.setText(localizeMessage("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem"));
		filterFrameEditMenuSaveSearchQueryMenuItem_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// First use builds the save-filter dialog and fills its combo box; later uses only
				// show it.
				if (saveFilterQueryFrame_ == null) {
					makeSaveFilterQueryFrame();
					populateSearchQueryShortDescriptionComboBox(LogEditorQueryType.FILTER);
				}
				filterFrame_.setVisible(false);
				saveFilterQueryFrame_.setVisible(true);

				saveFilterQueryFrame_.setFocusable(true);
				saveFilterQueryFrame_.setLocationRelativeTo(filterFrame_);
				saveFilterQueryFrame_.setAlwaysOnTop(true);
			}
		});

		// The same accelerator key as the find dialog's Save Query item; each works only in its
		// own dialog.
		int filterFrameEditMenuSaveSearchQueryMenuItemAccelerator = localizeMnemonic("fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator");

		// Add in the "control" bit (or command button key)
		int menuShortcutKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();

		filterFrameEditMenuSaveSearchQueryMenuItem_.setAccelerator(KeyStroke.getKeyStroke(filterFrameEditMenuSaveSearchQueryMenuItemAccelerator,
				menuShortcutKeyMask));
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

		// Fill the load and delete menus with the saved filter queries
		updateLoadAndDeleteSearchQueryMenus(LogEditorQueryType.FILTER);
		return menuBar;
	}

	JTextField saveFilterQueryLongDescriptionTextField_;

	JTextField saveFilterQuerySourceDescriptionTextField_;

	JTextField saveFilterQueryResolutionDescriptionTextField_;

	JRadioButton makeFilterAvailableForCurrentUserOnlyButton_;

	JRadioButton makeFilterAvailableForAllUsersButton_;

	JCheckBox makeFilterAvailableForAllFilesCheckBox_;

	JButton saveFilterQuerySaveButton_;

	/**
	 * LOG-viewer queries from the local registry that apply to the current file name, refreshed by
	 * updateLoadAndDeleteSearchQueryMenus. The find and filter dialogs share this list.
	 */
	List<SearchQuery> localSearchQueries_;

	/**
	 * The same kind of list read from the global registry; it is used when the all-users radio is
	 * selected.
	 */
	List<SearchQuery> globalSearchQueries_;

    @SuppressWarnings("unchecked")
	void makeSaveFilterQueryFrame() {
		saveFilterQueryFrame_ = makeJDialog();
		saveFilterQueryFrame_.setSize(400, 400);
		saveFilterQueryFrame_.setTitle(localizeMessage("fileViewer.saveSearchQueryFrame.title"));
		// Mirrors makeSaveFindQueryFrame field for field, with closing and Close returning to the
		// filter dialog.
		saveFilterQueryFrame_.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent windowEvent) {
				saveFilterQueryFrame_.setVisible(false);
				filterFrame_.setVisible(true);
			}
		});
		JLabel instructionsLabel = makeJLabel();
		instructionsLabel.setText(wrapInHTMLTable(localizeMessage("fileViewer.saveSearchQueryFrame.instructions"),
				saveFilterQueryFrame_.getSize().width - 20));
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
		saveFilterQueryShortDescriptionComboBox_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				saveSearchQueryShortDescriptionComboBoxChanged(LogEditorQueryType.FILTER);
			}
		});
		shortDescriptionLabel.setLabelFor(saveFilterQueryShortDescriptionComboBox_);
		// Typing checks the all-files box again and enables Save only while the typed text is not
		// empty.
		editor.getEditorComponent().addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent keyEvent) {
				makeFilterAvailableForAllFilesCheckBox_.setSelected(true);
				Object obj = editor.getItem();
				String text = "";
				if (obj != null) {
					text = obj.toString();
				}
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
		// Current user is selected by default, and all files starts checked, as in the find
		// version.
		makeFilterAvailableForCurrentUserOnlyButton_.setSelected(true);
		makeFilterAvailableForAllFilesCheckBox_ = makeJCheckBox();
		makeFilterAvailableForAllFilesCheckBox_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles"));
		makeFilterAvailableForAllFilesCheckBox_.setSelected(true);
		saveFilterQuerySaveButton_ = makeJButton();
		saveFilterQuerySaveButton_.setText(localizeMessage("fileViewer.saveSearchQueryFrame.saveButton"));
		saveFilterQuerySaveButton_.setMnemonic(localizeMnemonic("fileViewer.saveSearchQueryFrame.saveButton.mnemonic"));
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
		closeButton.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent focusEvent) {
				saveFilterQueryShortDescriptionComboBox_.requestFocus();
			}
		});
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

		// Layout the Save Filter Query Frame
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
	 * Fills the description fields from the saved query picked in the combo box. The selected
	 * index is used against the list the combo box was filled from: the global list when the
	 * all-users radio is selected, otherwise the local list.
	 */
	private void saveSearchQueryShortDescriptionComboBoxChanged(LogEditorQueryType logEditorQueryType) {

		JComboBox saveQueryShortDescriptionComboBox;
		JTextField saveQueryLongDescriptionTextField;
		JTextField saveQuerySourceDescriptionTextField;
		JTextField saveQueryResolutionDescriptionTextField;
		JRadioButton makeAvailableForAllUsersButton;
		JCheckBox makeAvailableForAllFilesCheckBox;
		JButton saveQuerySaveButton;

		// Only the dialog fields are chosen by type; the query lists are shared by find and
		// filter.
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

		// A null selection clears every description and checks all files.
		Object selectedItem = saveQueryShortDescriptionComboBox.getSelectedItem();
		String text = "";
		String longDescription = "";
		String sourceDescription = "";
		String resolutionDescription = "";
		boolean makeAvailableForAllFiles = true;
		// Only the null case checks all files here; makeAvailableForAllFiles starts true and is
		// applied again after the branch.
		if (selectedItem == null) {
			makeAvailableForAllFilesCheckBox.setSelected(true);
		} else {
			// Find the selected filter in the search queries
			text = selectedItem.toString();
			List<SearchQuery> searchQueries;
			// This must pick the same list as populateSearchQueryShortDescriptionComboBox used, or
			// index and query would not line up.
			if ((makeAvailableForAllUsersButton != null) && makeAvailableForAllUsersButton.isSelected()) {
				searchQueries = globalSearchQueries_;
			} else {
				searchQueries = localSearchQueries_;
			}
			// Typed text that is not one of the items gives index -1, so the fields are cleared
			// and only the short description stays.
			int selectedIndex = saveQueryShortDescriptionComboBox.getSelectedIndex();
			if (selectedIndex >= 0) {
				// Example: with local queries [A, B] and B picked, index 1 gives B's long, source
				// and resolution descriptions.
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
					// A saved query with file patterns is tied to specific files, so the all-files
					// box is unchecked to show that.
					List<SearchFilePattern> searchFilePatterns = selectedSearchQuery.getSearchFilePatterns();
					if ((searchFilePatterns != null) && (searchFilePatterns.size() > 0)) {
						makeAvailableForAllFiles = false;
					}
				}
			}
		}
		// Each field gets the empty string when the saved query has no such detail, so old text
		// does not stay behind.
		saveQueryLongDescriptionTextField.setText(longDescription);
		saveQuerySourceDescriptionTextField.setText(sourceDescription);
		saveQueryResolutionDescriptionTextField.setText(resolutionDescription);
		makeAvailableForAllFilesCheckBox.setSelected(makeAvailableForAllFiles);
		// Save is enabled by the selected item's text, typed or picked.
		if (text.length() > 0) {
			saveQuerySaveButton.setEnabled(true);
		} else {
			saveQuerySaveButton.setEnabled(false);
		}
	}

	/**
	 * Saves the current tree's query under the typed short description. A description already in
	 * the chosen list leads to an overwrite confirmation; otherwise a new query is added to the
	 * registry. The local registry is used unless the all-users radio is selected.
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
		// The find and filter dialogs each have their own copy of every field, so only the widgets
		// and tree are chosen here.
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
		// The selected item is the typed or picked text, trimmed; blanks alone count as empty.
		Object objectSearchQueryShortDescription = logEditorQueryShortDescriptionComboBox.getSelectedItem();
		String searchQueryShortDescription = "";
		if (objectSearchQueryShortDescription != null) {
			searchQueryShortDescription = objectSearchQueryShortDescription.toString().trim();
		}
		// An empty description saves nothing and leaves the dialog open.
		if (!searchQueryShortDescription.equals("")) {
			DefaultMutableTreeNode logEditorQueryRootNode = (DefaultMutableTreeNode)logEditorQueryTree.getModel().getRoot();
			LogMatcher logEditorQueryLogMatcher = (LogMatcher)logEditorQueryRootNode.getUserObject();
			// The stored content is the query text from getMatcherQuery, which decodeMatch parses
			// again with LogMatcherParser when the query is loaded.
			String searchQueryContent = logEditorQueryLogMatcher.getMatcherQuery();
			List<SearchQuery> searchQueries;
			// The registry choice decides which cached list is searched for a name clash.
			if ((makeLogEditorQueryAvailableForAllUsersButton != null) &&
					 makeLogEditorQueryAvailableForAllUsersButton.isSelected()) {
				searchQueries = globalSearchQueries_;
			}
			else {
				searchQueries = localSearchQueries_;
			}
			SearchQuery searchQuery = null;
			String existingSearchQueryShortDescription = null;
			if (searchQueries != null) {
				// Names are compared by display text, falling back to the ID when a query has no
				// short description. The loop does not stop at a hit, so the last query with that
				// name is the one chosen.
				for (SearchQuery currentSearchQuery : searchQueries) {
					existingSearchQueryShortDescription = getSearchQueryDisplay(currentSearchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
					if (existingSearchQueryShortDescription == null) {
						existingSearchQueryShortDescription = currentSearchQuery.getID();
					}
					if (searchQueryShortDescription.equals(existingSearchQueryShortDescription)) {
						searchQuery = currentSearchQuery;
					}
				}
			}
			// Overwriting keeps the existing query's ID and replaces its content, descriptions and
			// file patterns.
			if (searchQuery != null) {
				// The save dialog is hidden during the confirmation and shown again only if the
				// user declines.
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
				// Only Yes overwrites; No or closing the confirmation brings the save dialog back.
				if (overwriteSearchQueryConfirmationChoice == JOptionPane.YES_OPTION) {
					PreferencesRegistry preferencesRegistry;
					if ((makeLogEditorQueryAvailableForAllUsersButton != null) &&
							 makeLogEditorQueryAvailableForAllUsersButton.isSelected()) {
						preferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
					}
					else {
						preferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
					}
					// With no registry loaded, an empty one is created here and written by the
					// save call below.
					if (preferencesRegistry == null) {
						preferencesRegistry = new PreferencesRegistry();
					}
					// A registry without a bundle gets a new empty one; the loop below then finds
					// nothing.
					SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();
					if (searchQueryBundle == null) {
						searchQueryBundle = new SearchQueryBundle();
						preferencesRegistry.setSearchQueryBundle(searchQueryBundle);
					}
					searchQueries = searchQueryBundle.getSearchQueries();
					// The query is looked up by ID in the registry just loaded, so the edits land
					// on the object that is saved next.
					for (SearchQuery currentSearchQuery : searchQueries) {
						if (currentSearchQuery.getID().equals(searchQuery.getID())) {
							searchQuery = currentSearchQuery;
							SearchData searchData = searchQuery.getSearchData();
							if (searchData == null) {
								searchData = new SearchData();
								searchData.setViewer("LOG");
								searchQuery.setSearchData(searchData);
							}
							searchData.setContent(searchQueryContent);
						}
					}
					// populateSearchDetailMessage removes a detail whose text is empty, so fields
					// left blank clear the old descriptions.
					populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION,
							searchQueryShortDescription);
					populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.LONG_DESCRIPTION,
							logEditorQueryLongDescriptionTextField.getText());
					populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.SOURCE_DESCRIPTION,
							logEditorQuerySourceDescriptionTextField.getText());
					populateSearchDetailMessage(searchQuery, SearchDetail.SearchDetailType.RESOLUTION_DESCRIPTION,
							logEditorQueryResolutionDescriptionTextField.getText());
					// With all files checked, any file patterns are removed, which makes
					// findSearchQueries list the query for every file.
					if ((makeLogEditorQueryAvailableForAllFilesCheckBox != null) &&
							makeLogEditorQueryAvailableForAllFilesCheckBox.isSelected()) {
						searchQuery.setSearchFilePatterns(null);
					}
					else {
						// Existing patterns are cleared before the current file's pattern is
						// added, so the query ends up with exactly one.
						searchQuery.setSearchFilePatterns(null);
						// restrict the query to the current file, matched by its name only
						SearchFilePattern searchFilePattern = new SearchFilePattern();
						// Only the last path of the content resource names the file.
						String lastPathName = getContentResource().getLastPath();
						// The last token after splitting on forward and back slashes is the bare
						// file name. Example: "dir/sub/run.log" gives "run.log".
						StringTokenizer stringTokenizer = new StringTokenizer(lastPathName, "/\\");
						String logFileName = "";
						while (stringTokenizer.hasMoreTokens()) {
							logFileName = stringTokenizer.nextToken();
						}
						searchFilePattern.setContent(logFileName);
						searchQuery.addSearchFilePattern(searchFilePattern);
					}
					// The changed registry is written back to the same scope it was read from.
					if ((makeLogEditorQueryAvailableForAllUsersButton != null) &&
							 makeLogEditorQueryAvailableForAllUsersButton.isSelected()) {
						PreferencesRegistryHelper.saveGlobalPreferencesRegistry(preferencesRegistry);
					}
					else {
						PreferencesRegistryHelper.saveLocalPreferencesRegistry(preferencesRegistry);
					}
					// The menus are rebuilt from the saved registries, which also refreshes the
					// cached lists; the find or filter dialog comes back, while the save dialog
					// stays hidden.
					updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);
					logEditorFrame.setVisible(true);
				}
				else {
					// After a No, the save dialog is shown again so the user can change the
					// description.
					logEditorQueryFrame.setVisible(true);
				}
			}
			else {
				// New query path: the registry and bundle are created as needed, just as in the
				// overwrite path.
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
				// The new SearchQuery is added to the bundle before it is filled in, so saving the
				// registry stores it.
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
				// A new query is tied to the current file when the box is unchecked, or when no
				// check box exists.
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
				updateLoadAndDeleteSearchQueryMenus(logEditorQueryType);
				// After a new save, the save dialog is hidden and the find or filter dialog is
				// shown.
				logEditorQueryFrame.setVisible(false);
				logEditorFrame.setVisible(true);
			}
		}
	}

	/**
	 * Rebuilds the Load and Delete submenus of one dialog: local queries, a separator if both
	 * lists have entries, then global queries. Both submenus are disabled when there are none.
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
		// Old items are removed first, so deleted queries disappear and none are listed twice.
		logEditorFrameEditMenuLoadSearchQueryMenu.removeAll();
		logEditorFrameEditMenuDeleteSearchQueryMenu.removeAll();
		// The registries are read again on every call, so changes saved by the other dialog also
		// show up here.
		PreferencesRegistry localPreferencesRegistry = PreferencesRegistryHelper.getLocalPreferencesRegistry();
		PreferencesRegistry globalPreferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
		localSearchQueries_ = findSearchQueries(localPreferencesRegistry);
		globalSearchQueries_ = findSearchQueries(globalPreferencesRegistry);
		// The false and true flags record which list a menu item came from; load and delete use
		// them later.
		populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(false, localSearchQueries_, logEditorQueryType);
		// The separator sits between the local and global items only when both groups have
		// entries.
		if ((localSearchQueries_.size() > 0) && (globalSearchQueries_.size() > 0)) {
			logEditorFrameEditMenuLoadSearchQueryMenu.addSeparator();
			logEditorFrameEditMenuDeleteSearchQueryMenu.addSeparator();
		}
		populateSearchQueriesIntoLoadAndDeleteSearchQueryMenus(true, globalSearchQueries_, logEditorQueryType);
		// The two submenus are enabled and disabled together, since both depend only on whether
		// any query exists.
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

	/**
	 * Adds one Load item and one Delete item for each query, both labelled with the short
	 * description or, when it has none, the ID.
	 */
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
		// Each listener keeps its own SearchQuery and its global flag from the moment the menu was
		// built.
		for (final SearchQuery searchQuery : searchQueries) {
			String searchQueryShortDescription = getSearchQueryDisplay(searchQuery, SearchDetail.SearchDetailType.SHORT_DESCRIPTION);
			if (searchQueryShortDescription == null) {
				searchQueryShortDescription = searchQuery.getID();
			}
			JMenuItem loadSearchQueryMenuItem = makeJMenuItem();
			loadSearchQueryMenuItem.setText(searchQueryShortDescription);
			// Loading replaces the current tree with the stored query.
			loadSearchQueryMenuItem.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent actionEvent) {
					loadSearchQuery(global, searchQuery, logEditorQueryType);
				}
			});
			logEditorFrameEditMenuLoadSearchQueryMenu.add(loadSearchQueryMenuItem);
			JMenuItem deleteSearchQueryMenuItem = makeJMenuItem();
			deleteSearchQueryMenuItem.setText(searchQueryShortDescription);
			// Deleting asks for confirmation first.
			deleteSearchQueryMenuItem.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					deleteSearchQuery(global, searchQuery, logEditorQueryType);
				}
			});
			logEditorFrameEditMenuDeleteSearchQueryMenu.add(deleteSearchQueryMenuItem);
		}
	}

	/**
	 * Loads a saved query into the find or filter tree. It looks the query up by ID in the current
	 * cached list and parses its stored content.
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
		// The global flag set when the menu was built decides which cached list is searched.
		List<SearchQuery> searchQueries;
		if (global) {
			searchQueries = globalSearchQueries_;
		}
		else {
			searchQueries = localSearchQueries_;
		}
		SearchQuery searchQuery = null;
		Iterator<SearchQuery> searchQueryIter = searchQueries.iterator();
		// Stops at the first query with the same ID.
		while ((searchQuery == null) && searchQueryIter.hasNext()) {
			SearchQuery currentSearchQuery = searchQueryIter.next();
			if (currentSearchQuery.getID().equals(loadSearchQuery.getID())) {
				searchQuery = currentSearchQuery;
			}
		}
		if (searchQuery != null) {
			SearchData searchData = searchQuery.getSearchData();
			// A query without search data loads as empty content, and parsing that is handled by
			// decodeMatch's fallback.
			String searchQueryMatch = "";
			if (searchData != null) {
				searchQueryMatch = searchData.getContent();
			}
			// Nothing happens if the ID is no longer in the list, for example after it was deleted
			// elsewhere.
			decodeMatch(searchQueryMatch, logEditor, logEditorTopRightPanel);
		}
	}

	/**
	 * Deletes a saved query after confirmation, from the registry named by the flag. The find or
	 * filter dialog is hidden while the confirmation is open and shown again afterwards, whatever
	 * the answer.
	 */
	private void deleteSearchQuery(boolean global, SearchQuery deleteSearchQuery, LogEditorQueryType logEditorQueryType) {
		JDialog logEditorFrame;
		if (logEditorQueryType == LogEditorQueryType.FILTER) {
			logEditorFrame = filterFrame_;
		}
		else {
			logEditorFrame = findFrame_;
		}
		// The dialog is hidden first, so the confirmation is not covered by the always-on-top
		// dialog.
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
		// Yes removes the query, saves the registry and refreshes the menus and combo box; any
		// other answer leaves everything as it was.
		if (deleteSearchQueryConfirmationChoice == JOptionPane.YES_OPTION) {
			if (global) {
				PreferencesRegistry globalPreferencesRegistry = PreferencesRegistryHelper.getGlobalPreferencesRegistry();
				// If the registry or its bundle cannot be read, nothing is removed and nothing is
				// saved.
				if (globalPreferencesRegistry != null) {
					SearchQueryBundle globalSearchQueryBundle = globalPreferencesRegistry.getSearchQueryBundle();
					if (globalSearchQueryBundle != null) {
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
		// Reached on every path, so the dialog comes back whether or not the deletion happened.
		logEditorFrame.setVisible(true);
	}

    /**
     * Refills a save dialog's short description combo box from the list chosen by its radio
     * buttons. Before the save dialog is built, the combo box is null and the method does nothing.
     */
    private void populateSearchQueryShortDescriptionComboBox(LogEditorQueryType logEditorQueryType) {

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

        // The refill is queued on the event dispatch thread, so it runs after the current event.
        if (saveQueryShortDescriptionComboBox != null) {

            // Refill the combo box later on the AWT Event Dispatch Thread
            Thread thread = new Thread() {
                @Override
                public void run() {
                    // The combo box is emptied first; the items are then added in list order,
                    // which is the order saveSearchQueryShortDescriptionComboBoxChanged relies on.
                    saveQueryShortDescriptionComboBox.removeAllItems();

                    List<SearchQuery> searchQueries = null;
                    // Global when the all-users radio is selected, local otherwise, which matches
                    // the choice made when saving.
                    if (makeAvailableForAllUsersButton != null && makeAvailableForAllUsersButton.isSelected()) {
                        searchQueries = globalSearchQueries_;
                    } else {
                        searchQueries = localSearchQueries_;
                    }

                    if (searchQueries != null) {
                        for (SearchQuery searchQuery : searchQueries) {

                            String display = getSearchQueryDisplay(searchQuery,
                                SearchDetail.SearchDetailType.SHORT_DESCRIPTION);

                            if (display == null) {
                                display = searchQuery.getID();
                            }
                            saveQueryShortDescriptionComboBox.addItem(display);
                        }
                    }

                    // With no saved queries to pick from, all files is checked again as the
                    // default.
                    if (saveQueryShortDescriptionComboBox.getItemCount() == 0) {
                        makeAvailableForAllFilesCheckBox.setSelected(true);
                    }

                    // Layout is redone because the combo box's contents, and possibly its width
                    // needs, have changed.
                    saveQueryFrame.doLayout();
                }
            };
            SwingUtilities.invokeLater(thread);
        }
    }

    /**
     * Collects the LOG-viewer queries of one registry that apply to the current file. A null
     * registry, bundle or list gives an empty list.
     */
    private List<SearchQuery> findSearchQueries(PreferencesRegistry preferencesRegistry) {
        List<SearchQuery> result = new ArrayList<SearchQuery>();

        // The caller gets a new list; the bundle's own list is not returned.
        if (preferencesRegistry != null) {
            SearchQueryBundle searchQueryBundle = preferencesRegistry.getSearchQueryBundle();

            if (searchQueryBundle != null) {
                List<SearchQuery> searchQueries = searchQueryBundle.getSearchQueries();
                if (searchQueries != null) {
                    for (SearchQuery searchQuery : searchQueries) {
                        SearchData searchData = searchQuery.getSearchData();

                        if (searchData != null) {
                            String viewer = searchData.getViewer();

                            // Queries whose search data is for another viewer, or which have no
                            // search data, are left out.
                            if ("LOG".equals(viewer)) {
                                boolean addSearchQuery = true;

                                List<SearchFilePattern> searchFilePatterns = searchQuery.getSearchFilePatterns();

                                // A query with no file patterns applies to every file; one with
                                // patterns applies only if the current file name matches one of
                                // them.
                                if (searchFilePatterns != null && searchFilePatterns.size() > 0) {
                                    addSearchQuery = false;

                                    // The file name is the last slash-separated part of the
                                    // content resource's last path, as in saveSearchQuery.
                                    String lastPath = getContentResource().getLastPath();

                                    StringTokenizer tokenizer = new StringTokenizer(lastPath, "/\\");

                                    // Look for the last token that will be the file name
                                    String lastName = "";
                                    while (tokenizer.hasMoreTokens()) {
                                        lastName = tokenizer.nextToken();
                                    }

                                    // Each pattern is tried first as exact text and then as a
                                    // regular expression. Example: the pattern "run.*" makes a
                                    // query apply to "run.log".
                                    for (SearchFilePattern searchFilePattern : searchFilePatterns) {
                                        String content = searchFilePattern.getContent();

                                        // An exact match needs no regex test; for example, a plain
                                        // file name containing dots still matches itself.
                                        if (lastName.equals(content)) {
                                            addSearchQuery = true;
                                        }

                                        else {
                                            // String.matches needs the whole name to match, not
                                            // just a part of it.
                                            try {
                                                if (lastName.matches(content)) {
                                                    addSearchQuery = true;
                                                }
                                            } catch (PatternSyntaxException pse) {
                                                // Not a regular expression; the exact match applies.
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

    /**
     * Returns the display text of one detail type, or null when the detail, its message or its
     * content is missing. Callers then fall back to the query ID.
     */
    private String getSearchQueryDisplay(SearchQuery searchQuery, SearchDetail.SearchDetailType searchDetailType) {
        String display = null;

        // getSearchDetailByType gives the detail of the requested type, or null.
        SearchDetail searchDetail = searchQuery.getSearchDetailByType(searchDetailType);

        if (searchDetail != null) {
            SearchDetailMessage searchDetailMessage = searchDetail.getSearchDetailMessage();

            if (searchDetailMessage != null) {
                display = searchDetailMessage.getContent();

                if (display != null) {
                    // StringResolver.resolve runs first, so placeholders in the stored text are
                    // replaced before it is localized.
                    display = StringResolver.resolve(display);

                    LocalizationMessage message = null;
                    // Text that does not parse as a localization message is used as a literal
                    // message instead; any Throwable from parsing leads to that fallback.
                    try {
                        message = LocalizationMessage.parseLocalizationMessage(display);
                    } catch (Throwable t) {
                        message = new LocalizationMessage(display);
                    }
                    // The message is evaluated against the CommonMessages bundle to get the final
                    // display text.
                    display = message.evaluate("CommonMessages");
                }
            }
        }

        return display;
    }

    /**
     * Writes one detail type into a query. Null or empty text removes the detail, so a blank field
     * clears what was stored. Otherwise the detail and its message are created as needed and the
     * content is replaced.
     */
    private void populateSearchDetailMessage(
        SearchQuery searchQuery,
        SearchDetail.SearchDetailType searchDetailType,
        String data) {
        SearchDetail searchDetail = searchQuery.getSearchDetailByType(searchDetailType);

        // Example: a blank long description removes the LONG_DESCRIPTION detail instead of storing
        // an empty string.
        if (data == null || data.length() == 0) {
            if (searchDetail != null) {
                searchQuery.removeSearchDetail(searchDetail);
            }
        } else {
            // A missing detail is created with its type set and added to the query before its
            // message is filled in.
            if (searchDetail == null) {
                searchDetail = new SearchDetail();
                searchDetail.setSearchDetailType(searchDetailType);
                searchQuery.addSearchDetail(searchDetail);
            }

            SearchDetailMessage searchDetailMessage = searchDetail.getSearchDetailMessage();

            // Only the first message of the detail is read and replaced; a new one is added only
            // when there is none.
            if (searchDetailMessage == null) {
                searchDetailMessage = new SearchDetailMessage();
                searchDetail.addSearchDetailMessage(searchDetailMessage);
            }

            searchDetailMessage.setContent(data);
        }
    }

    /**
     * Parses a stored query string into a matcher tree and puts it in the given tree. If parsing
     * fails, a warning is logged and an empty EQUALS message matcher is used instead, so the tree
     * is never left without a root.
     */
    private void decodeMatch(
        final String match,
        final JTree tree,
        final JPanel topRightPanel) {

        LogMatcher logMatcher = null;
        // A new parser is created for each call.
        try {
            LogMatcherParser logMatcherParser = new LogMatcherParser();
            logMatcher = logMatcherParser.parse(match);

        } catch (ParseException pe) {
            // The text that failed is passed to the log along with the warning.
            Log.getInstance().logWarningMessage(this, "Failed to parse match", match);
            // The fallback is an empty EQUALS matcher, which isCompleteLogMatcher rejects, so it
            // cannot be run or saved until text is entered.
            logMatcher = new LogEntryMessageLogMatcher(LogEntryMessageLogMatcher.MessageMatchType.EQUALS, "", false);
        }

        // The tree is given a new model instead of a change to the old one, so no node from the
        // old query survives.
        DefaultMutableTreeNode root = convertLogMatcherToTreeNode(logMatcher);

        // The old model's nodes are dropped along with any selection they had.
        tree.setModel(new DefaultTreeModel(root));

        // Update the tree later on the AWT Event Dispatch Thread
        Thread thread = new Thread() {
            // The editor panel is rebuilt for the new root, the tree is laid out again and
            // refreshed, and focus moves to the tree. All of this runs on the event dispatch
            // thread after setModel has taken effect.
            @Override
            public void run() {
                // Refresh the JTree
                handleTreeValueChanged(tree, tree.getModel().getRoot(), topRightPanel);

                // Jostle JTree, to make sure everything displays
                tree.doLayout();
                tree.treeDidChange();

                // Refresh the match tree
                refreshMatchTree(tree);

                if (!tree.requestFocusInWindow()) {
                    tree.requestFocus();
                }
            }
        };

        SwingUtilities.invokeLater(thread);
    }

    /**
     * Enables or disables Save As, Find, Find Next and Filter at the workbench; EXIT is not
     * touched, so the page can still be closed while a dialog is open.
     */
    private void setBaselineEnabledWorkbenchCommands(boolean enabled) {
        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS, enabled);

        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FIND, enabled);

        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FIND_NEXT, enabled);

        fireSetEnabledStandardWorkbenchCommand(StandardWorkbenchCommand.FILTER, enabled);
    }

    /**
     * Builds the HTML tooltip for a matcher: a bold find or filter title when a type is given,
     * then the query rendered with uiSettings_. A null type, as from the tree renderer, gives the
     * query alone.
     */
    private String getToolTipText(
        LogMatcher matcher,
        LogMatcherType logMatcherType) {
        StringBuilder result = new StringBuilder();

        String prefix = "";

        String baseSpace = "&nbsp;";

        // The title has a non-breaking space on each side and is followed by a paragraph break, so
        // the query starts on its own line.
        if (logMatcherType == LogMatcherType.FIND) {
            prefix = "<b>" + localizeMessage("fileViewer.findFrame.title") + ":</b> ";
            result.append(baseSpace + prefix + baseSpace);
            result.append("<p>");
        } else if (logMatcherType == LogMatcherType.FILTER) {
            prefix = "<b>" + localizeMessage("fileViewer.filterFrame.title") + ":</b> ";
            result.append(baseSpace + prefix + baseSpace);
            result.append("<p>");
        }

        // A null matcher still gives the title, wrapped in html tags.
        if (matcher != null) {
            result.append(matcher.getSwingHTMLQueryInsert(true, this.uiSettings_));
        }

        // The outer html tags make Swing render the tooltip as HTML.
        return "<html>" + result.toString() + "</html>";
    }

    /**
     * Stacks the find box, a 7-pixel strut, the filter box, another 7-pixel strut and the session
     * panel. These two struts are the 7 pixels that setSize subtracts per box.
     */
    private void doAdds() {
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        boxBuilder.add(findLogMatcherBox_);

        // setSize's height arithmetic depends on this strut being 7 pixels.
        boxBuilder.addStrut(7);

        boxBuilder.add(filterLogMatcherBox_);

        boxBuilder.addStrut(7);
        // The delegate's panel fills the rest of the page below the boxes.
        boxBuilder.add(logViewerInstallationPanelDelegate_.getSwingPanel());

        // panelInner_ sits inside panel_ in BorderLayout.CENTER at both levels, so the stack fills
        // the page.
        panelInner_.setLayout(new BorderLayout());

        panelInner_.add(boxBuilder.getTopLevelBox(), BorderLayout.CENTER);

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    /**
     * Renderer for the LogMatcherTree
     */
    private class LogMatcherTreeCellRenderer extends DefaultTreeCellRenderer {
        private final static long serialVersionUID = 1L;

        public LogMatcherTreeCellRenderer() {
            super();
        }

        @Override
        public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
            // The superclass call sets up selection colors and default icons first; the text, icon
            // and tooltip are then replaced.
            Component result = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            // Every cell gets the tree's background, so rows do not get a separate color.
            result.setBackground(tree.getBackground());

            Object userValue = value;

            if (userValue instanceof DefaultMutableTreeNode) {
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) userValue;

                userValue = treeNode.getUserObject();
            }

            // Rows hold a matcher that is rendered as one-line HTML with the tree settings; other
            // values keep the superclass text.
            if (userValue instanceof LogMatcher) {
                LogMatcher logMatcher = (LogMatcher) userValue;

                // The whole query under a node, including its children, is shown on one line.
                String text = "<html>" + logMatcher.getSwingHTMLQueryInsert(true, uiSettingsFindFilterJTree_)
                    + "</html>";

                setText(text);

                // Only an enabled tree gets the custom icons and keyword text; a disabled tree
                // keeps the full query text and the default icons.
                if (tree.isEnabled()) {
                    if (userValue instanceof BooleanAndLogMatcher) {
                        BooleanAndLogMatcher andLogMatcher = (BooleanAndLogMatcher) userValue;

                        List<LogMatcher> matchers = andLogMatcher.getMatchers();

                        // An expanded or empty And node shows only the word "and", because its
                        // children appear as their own rows. A collapsed And node keeps the full
                        // query text so the condition can still be read.
                        if (expanded || matchers == null || matchers.size() == 0) {
                            String andKey = "and";

                            String andMessage = LocalizationHelper.localizeMessage("CommonMessages", andKey);

                            setText(getKeywordInHTMLColor(andMessage));

                            setIcon(getOpenIcon());
                        } else {
                            setIcon(getClosedIcon());
                        }
                    } else if (userValue instanceof BooleanNotLogMatcher) {
                        BooleanNotLogMatcher notLogMatcher = (BooleanNotLogMatcher) userValue;

                        LogMatcher matcher = notLogMatcher.getMatcher();

                        // Not follows the same rule: the word "not" when expanded or empty, the
                        // full text when collapsed.
                        if (expanded || (matcher == null)) {
                            String notKey = "not";
                            String notMessage = LocalizationHelper.localizeMessage("CommonMessages", notKey);

                            setText(getKeywordInHTMLColor(notMessage));

                            setIcon(getOpenIcon());
                        } else {
                            setIcon(getClosedIcon());
                        }
                    } else if (userValue instanceof BooleanOrLogMatcher) {
                        BooleanOrLogMatcher orLogMatcher = (BooleanOrLogMatcher) userValue;

                        List<LogMatcher> matchers = orLogMatcher.getMatchers();

                        if (expanded || matchers == null || matchers.size() == 0) {
                            String orKey = "or";
                            String orMessage = LocalizationHelper.localizeMessage("CommonMessages", orKey);

                            setText(getKeywordInHTMLColor(orMessage));

                            setIcon(getOpenIcon());
                        } else {
                            setIcon(getClosedIcon());
                        }
                    } else if (userValue instanceof LogEntryDateTimeLogMatcher) {
                        setIcon(getLeafIcon());
                    } else if (userValue instanceof LogEntryLevelStringLogMatcher) {
                        setIcon(getLeafIcon());
                    } else if (userValue instanceof LogEntryMessageLogMatcher) {
                        setIcon(getLeafIcon());
                    } else if (userValue instanceof LogEntrySourceLogMatcher) {
                        setIcon(getLeafIcon());
                    } else if (userValue instanceof LogEntryThrowableLogMatcher) {
                        setIcon(getLeafIcon());
                    } else if (expanded) {
                        // Other matcher types fall back to the usual open, leaf or closed icon.
                        setIcon(getOpenIcon());
                    } else if (leaf) {
                        setIcon(getLeafIcon());
                    } else {
                        setIcon(getClosedIcon());
                    }
                }

                // The tooltip is the full query with no title, rendered with uiSettings_ spacing.
                String toolTipText = LogEditorPage.this.getToolTipText(logMatcher, null);

                if (toolTipText != null && toolTipText.trim().length() == 0) {
                    toolTipText = null;
                }

                setToolTipText(toolTipText);
            }

            return result;
        }

        /**
         * Wraps a keyword in html tags and, when the tree settings define a keyword color, in a
         * font color tag. Example: "and" with a color set becomes html, font color, "and", closing
         * tags; with no color it is only wrapped in html.
         */
        private String getKeywordInHTMLColor(String keyword) {
            String logMatcherKeywordColorHex = null;

            if (uiSettingsFindFilterJTree_ != null) {
                logMatcherKeywordColorHex = uiSettingsFindFilterJTree_.getString("LogMatcher.UI.KeywordColorHex",
                    null);
            }

            StringBuilder result = new StringBuilder();

            result.append("<html>");

            // A missing color setting gives plain html text, not an empty font tag.
            if (logMatcherKeywordColorHex != null) {
                result.append("<font color=" + logMatcherKeywordColorHex + ">");
            }

            result.append(keyword);

            if (logMatcherKeywordColorHex != null) {
                result.append("</font>");
            }

            result.append("</html>");

            return result.toString();
        }
    }

    /**
     * Shows the context menu of the matcher tree, which lets the user change the
     * type of the root matcher, add child matchers and delete matchers.
     */
    private class TreeMouseAdapter extends MouseAdapter
    {

        /**
         * The tree and editor panel this popup works on; each find or filter tree gets its own
         * adapter from makeFindOrFilterFrameTopLeftPanel.
         */
        JTree matcherTree_;

        JPanel topRightPanel_;

        /**
         * Listeners are added with each tree, so the adapter keeps the references it needs to
         * change that tree.
         */
        public TreeMouseAdapter(
            JTree matcherTree,
            JPanel topRightPanel) {
            this.matcherTree_ = matcherTree;

            this.topRightPanel_ = topRightPanel;
        }

        /**
         * Pressed, released and clicked all go to one handler, because which mouse event is the
         * popup trigger depends on the platform.
         */
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
            handleMouseEvent(mouseEvent);
        }

        @Override
        public void mousePressed(MouseEvent mouseEvent) {
            handleMouseEvent(mouseEvent);
        }

        @Override
        public void mouseReleased(MouseEvent mouseEvent) {
            handleMouseEvent(mouseEvent);
        }
        
        /**
         * Builds the popup menu each time it is opened, based on where the clicked node sits and
         * what type its matcher is.
         */
        private void handleMouseEvent(MouseEvent mouseEvent)
        {
            // Events that are not popup triggers are ignored, so normal clicks keep the tree's own
            // selection behavior.
            if (mouseEvent.isPopupTrigger())
            {
                // Only a right-click on a node opens the menu; a click on empty space returns.
                TreePath treePath = matcherTree_.getPathForLocation(mouseEvent
                        .getX(), mouseEvent.getY());
                if (treePath == null)
                {
                    return;
                }
                
                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) treePath
                        .getLastPathComponent();
                if (treeNode != null)
                {
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode
                            .getParent();
                    
                    // The node's matcher is captured here, and the add actions change this exact
                    // object.
                    LogMatcher logMatcher = (LogMatcher) treeNode
                            .getUserObject();
                    // The clicked node is selected before the menu opens, which also shows its
                    // editor on the right.
                    matcherTree_.setSelectionPath(treePath);
                    JPopupMenu popupMenu = makeJPopupMenu();
                    
                    // The Change Type submenu offers all eight matcher types. Each one replaces
                    // the root with a new default matcher through changeMatchType.
                    JMenuItem changeMatchTypeMenu = makeJMenu();
                    changeMatchTypeMenu.setText(localizeMessage("logMatch.changeMatchType"));
                    JMenuItem changeTypeBooleanAndMenuItem = makeJMenuItem();
                    changeTypeBooleanAndMenuItem.setText(localizeMessage("and"));
                    JMenuItem changeTypeBooleanOrMenuItem = makeJMenuItem();
                    changeTypeBooleanOrMenuItem.setText(localizeMessage("or"));
                    JMenuItem changeTypeBooleanNotMenuItem = makeJMenuItem();
                    changeTypeBooleanNotMenuItem.setText(localizeMessage("not"));
                    JMenuItem changeTypeDateTimeMenuItem = makeJMenuItem();
                    changeTypeDateTimeMenuItem.setText(localizeMessage("logSessionTable.dateTime"));
                    JMenuItem changeTypeLevelStringMenuItem = makeJMenuItem();
                    changeTypeLevelStringMenuItem.setText(localizeMessage("logSessionTable.level"));
                    JMenuItem changeTypeMessageMenuItem = makeJMenuItem();
                    changeTypeMessageMenuItem.setText(localizeMessage("logSessionTable.message"));
                    JMenuItem changeTypeSourceMenuItem = makeJMenuItem();
                    changeTypeSourceMenuItem.setText(localizeMessage("logSessionTable.source"));
                    JMenuItem changeTypeThrowableMenuItem = makeJMenuItem();
                    changeTypeThrowableMenuItem.setText(localizeMessage("logSessionTable.throwable"));
                    
                    changeMatchTypeMenu.add(changeTypeBooleanAndMenuItem);
                    changeMatchTypeMenu.add(changeTypeBooleanOrMenuItem);
                    changeMatchTypeMenu.add(changeTypeBooleanNotMenuItem);
                    changeMatchTypeMenu.add(changeTypeDateTimeMenuItem);
                    changeMatchTypeMenu.add(changeTypeLevelStringMenuItem);
                    changeMatchTypeMenu.add(changeTypeMessageMenuItem);
                    changeMatchTypeMenu.add(changeTypeSourceMenuItem);
                    changeMatchTypeMenu.add(changeTypeThrowableMenuItem);
                    
                    // A new And matcher starts with no children, so it is incomplete until a child
                    // is added.
                    changeTypeBooleanAndMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = new BooleanAndLogMatcher();
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeBooleanOrMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = new BooleanOrLogMatcher();
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeBooleanNotMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = new BooleanNotLogMatcher(null);
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });                   
                    // A new date-time matcher starts as LESS_THAN the current time, rounded down
                    // to the whole second.
                    changeTypeDateTimeMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            // Milliseconds are set to zero, so the stored time holds only whole
                            // seconds.
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date(System.currentTimeMillis()));
                            calendar.set(Calendar.MILLISECOND, 0);
                           
                            LogMatcher addedLogMatcher = 
                            new LogEntryDateTimeLogMatcher(
                            LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN, 
                            calendar.getTime());
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    // A new level matcher starts with all seven levels, so it matches every
                    // standard level and is complete right away.
                    changeTypeLevelStringMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            List<String> levelStrings = new ArrayList<String>();
                            levelStrings.add(Level.SEVERE.getName());
                            levelStrings.add(Level.WARNING.getName());
                            levelStrings.add(Level.INFO.getName());
                            levelStrings.add(Level.CONFIG.getName());
                            levelStrings.add(Level.FINE.getName());
                            levelStrings.add(Level.FINER.getName());
                            levelStrings.add(Level.FINEST.getName());
                                            
                            LogMatcher addedLogMatcher = 
                            new LogEntryLevelStringLogMatcher(levelStrings);
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeMessageMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntryMessageLogMatcher(
                                    LogEntryMessageLogMatcher.MessageMatchType.CONTAINS, 
                                    "", false);
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeSourceMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntrySourceLogMatcher(
                                    LogEntrySourceLogMatcher.SourceMatchType.CONTAINS, 
                                    "", false);
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    changeTypeThrowableMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntryThrowableLogMatcher(
                                    LogEntryThrowableLogMatcher.ThrowableMatchType.CONTAINS, 
                                    "", false);
                            changeMatchType(matcherTree_, addedLogMatcher,topRightPanel_);
                        }
                    });
                    // Change Type appears only on the root, where changeMatchType replaces the
                    // whole tree.
                    if (treeNode.getParent() == null)
                    {
                        popupMenu.add(changeMatchTypeMenu);
                    }

                    // The Add submenu offers the same eight types as Change Type; its items call
                    // addMatcher under the clicked node.
                    JMenuItem addMenu = makeJMenu();
                    addMenu.setText(localizeMessage("logMatch.addMatch"));

                    JMenuItem addBooleanAndMenuItem = makeJMenuItem();
                    addBooleanAndMenuItem.setText(localizeMessage("and"));

                    JMenuItem addBooleanOrMenuItem = makeJMenuItem();
                    addBooleanOrMenuItem.setText(localizeMessage("or"));

                    JMenuItem addBooleanNotMenuItem = makeJMenuItem();
                    addBooleanNotMenuItem.setText(localizeMessage("not"));

                    JMenuItem addDateTimeMenuItem = makeJMenuItem();
                    addDateTimeMenuItem.setText(localizeMessage("logSessionTable.dateTime"));

                    JMenuItem addLevelStringMenuItem = makeJMenuItem();
                    addLevelStringMenuItem.setText(localizeMessage("logSessionTable.level"));

                    JMenuItem addMessageMenuItem = makeJMenuItem();
                    addMessageMenuItem.setText(localizeMessage("logSessionTable.message"));

                    JMenuItem addSourceMenuItem = makeJMenuItem();
                    addSourceMenuItem.setText(localizeMessage("logSessionTable.source"));

                    JMenuItem addThrowableMenuItem = makeJMenuItem();
                    addThrowableMenuItem.setText(localizeMessage("logSessionTable.throwable"));

                    addMenu.add(addBooleanAndMenuItem);
                    addMenu.add(addBooleanOrMenuItem);
                    addMenu.add(addBooleanNotMenuItem);
                    addMenu.add(addDateTimeMenuItem);
                    addMenu.add(addLevelStringMenuItem);
                    addMenu.add(addMessageMenuItem);
                    addMenu.add(addSourceMenuItem);
                    addMenu.add(addThrowableMenuItem);

                    addBooleanAndMenuItem
                            .addActionListener(new ActionListener()
                            {
                                public void actionPerformed(
                                        ActionEvent actionEvent)
                                {
                                    LogMatcher addedLogMatcher = new BooleanAndLogMatcher();
                                    // The clicked node's matcher and tree node are both passed in,
                                    // so addMatcher changes the model and the display together.
                                    addMatcher(matcherTree_, logMatcher,
                                            treeNode, addedLogMatcher);
                                }
                            });
                    addBooleanOrMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = new BooleanOrLogMatcher();
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });
                    // A new Not starts with no inner matcher; it can be added to, but stays
                    // incomplete until it is filled.
                    addBooleanNotMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = new BooleanNotLogMatcher(null);
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });                    
                    addDateTimeMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(new Date(System.currentTimeMillis()));
                            calendar.set(Calendar.MILLISECOND, 0);
                           
                            LogMatcher addedLogMatcher = 
                            new LogEntryDateTimeLogMatcher(
                                    LogEntryDateTimeLogMatcher.DateTimeMatchType.LESS_THAN, 
                                    calendar.getTime());
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                addedLogMatcher);
                        }
                    });
                    addLevelStringMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            List<String> levelStrings = new ArrayList<String>();
                            levelStrings.add(Level.SEVERE.getName());
                            levelStrings.add(Level.WARNING.getName());
                            levelStrings.add(Level.INFO.getName());
                            levelStrings.add(Level.CONFIG.getName());
                            levelStrings.add(Level.FINE.getName());
                            levelStrings.add(Level.FINER.getName());
                            levelStrings.add(Level.FINEST.getName());
                                            
                            LogMatcher addedLogMatcher = 
                            new LogEntryLevelStringLogMatcher(levelStrings);
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });
                    addMessageMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntryMessageLogMatcher(
                                    LogEntryMessageLogMatcher.MessageMatchType.CONTAINS, 
                                    "", false);
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });
                    addSourceMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntrySourceLogMatcher(
                                    LogEntrySourceLogMatcher.SourceMatchType.CONTAINS, 
                                    "", false);
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });
                    addThrowableMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            LogMatcher addedLogMatcher = 
                            new LogEntryThrowableLogMatcher(
                                    LogEntryThrowableLogMatcher.ThrowableMatchType.CONTAINS, 
                                    "", false);
                            addMatcher(matcherTree_, logMatcher, treeNode,
                                    addedLogMatcher);
                        }
                    });
                    
                    // Add is offered on And and Or nodes; the separator before Delete is added
                    // only on non-root nodes, since only they get Delete.
                    if (logMatcher instanceof BooleanAndLogMatcher)
                    {
                        popupMenu.add(addMenu);
                        if (treeNode.getParent() != null)
                        {
                            popupMenu.addSeparator();
                        }
                    }
                    else if (logMatcher instanceof BooleanOrLogMatcher)
                    {
                        popupMenu.add(addMenu);
                        if (treeNode.getParent() != null)
                        {
                            popupMenu.addSeparator();
                        }
                    }
                    else if (logMatcher instanceof BooleanNotLogMatcher)
                    {
                        // A Not node gets Add only while it has no inner matcher, so it never
                        // holds more than one.
                        BooleanNotLogMatcher notLogMatcher = (BooleanNotLogMatcher) logMatcher;
                        if(notLogMatcher.getMatcher()==null)
                        {
                            popupMenu.add(addMenu);
                            if (treeNode.getParent() != null)
                            {
                                popupMenu.addSeparator();
                            }
                        }
                    }
                    // Delete removes the clicked node and its matcher from their parent; the root
                    // has no Delete item.
                    JMenuItem deleteMenuItem = makeJMenuItem();
                    deleteMenuItem.setText(localizeMessage("logMatch.deleteMatch"));
                    deleteMenuItem.addActionListener(new ActionListener()
                    {
                        public void actionPerformed(ActionEvent actionEvent)
                        {
                            // Removal runs later on the event dispatch thread, after the popup has
                            // closed.
                            Thread thread = new Thread()
                            {
                                @Override
                                public void run()
                                {
                                    int[] selectionRows = matcherTree_.getSelectionRows();
                                    // A root node has no parent, so it is never removed here, even
                                    // though the menu item would never be shown for it.
                                    if (parent != null)
                                    {
                                        // The tree node is removed first, then its matcher is
                                        // taken out of the parent matcher, so display and model
                                        // stay in step.
                                        parent.remove(treeNode);
                                        
                                        // And and Or drop the matcher from their list, while a Not
                                        // parent is emptied back to no inner matcher.
                                        Object o = parent.getUserObject();
                                        if (o instanceof BooleanAndLogMatcher)
                                        {
                                            BooleanAndLogMatcher oo = 
                                                (BooleanAndLogMatcher) o;
                                            oo.removeMatcher((LogMatcher)treeNode.getUserObject());
                                        }
                                        else if (o instanceof BooleanOrLogMatcher)
                                        {
                                            BooleanOrLogMatcher oo = 
                                                (BooleanOrLogMatcher) o;
                                            oo.removeMatcher((LogMatcher)treeNode.getUserObject());
                                        }
                                        else if (o instanceof BooleanNotLogMatcher)
                                        {
                                            BooleanNotLogMatcher oo = 
                                                (BooleanNotLogMatcher) o;
                                            oo.setMatcher(null);
                                        }
                                    }

                                    // The editor is cleared, because it may belong to the matcher
                                    // that was just deleted.
                                    topRightPanel_.removeAll();
                                    topRightPanel_.invalidate();
                                    topRightPanel_.setVisible(false);
                                    topRightPanel_.doLayout();
                                    topRightPanel_.setVisible(true);
                                    
                                    // After the refresh, the old selected row is clamped to the
                                    // last row that still exists. Example: rows 0 to 3 with row 3
                                    // selected, and a deletion that leaves three rows, gives row
                                    // 2.
                                    refreshMatchTree(matcherTree_);
                                    if (selectionRows != null
                                            && selectionRows.length > 0)
                                    {
                                        int rowCount = matcherTree_.getRowCount();
                                        int selectionRow = selectionRows[0];
                                        if (selectionRow > (rowCount - 1))
                                        {
                                            selectionRow = rowCount - 1;
                                        }
                                        matcherTree_.addSelectionRow(selectionRow);
                                    }
                                }
                            };
                            SwingUtilities.invokeLater(thread);
                        }
                    });
                    if (treeNode.getParent() != null)
                    {
                        popupMenu.add(deleteMenuItem);
                    }
                    popupMenu.show(matcherTree_, mouseEvent.getX(),
                            mouseEvent.getY());
                }
            }
        }
}

	/**
	 * Keys for the localized messages of the Save As dialog, in the same form as the literal keys
	 * passed to localizeMessage in the methods above.
	 */
	private static final String SAVE_AS_FRAME_TITLE = "fileViewer.saveAsFrame.title";
	private static final String SAVE_AS_TYPE_MESSAGE = "fileViewer.saveAsFrame.saveAsType";
    private static final String TYPE_ORIGINAL_FILE_TYPE_MESSAGE = "fileViewer.saveAsFrame.type.originalFileType";
    private static final String TYPE_PROJECT_OPTIONS_FILE_MESSAGE = "fileViewer.saveAsFrame.type.projectOptionsFile";
	private static final String BOOLEAN_OR = "boolean.or";
	private static final String RECOMMENDED_FILE_NAME_ENDING_MESSAGE = "fileViewer.saveAsFrame.recommendedFileNameEnding.message";
    private static final String PROJECT_OPTIONS_FILE_TYPE_SAVE_LOG_SESSION_MESSAGE = "fileViewer.saveAsFrame.projectOptionsFileTypeSave.logSession.message";
    private static final String FILE_NAME_MESSAGE = "fileViewer.saveAsFrame.fileName";
	private static final String BROWSE_BUTTON_MESSAGE = "fileViewer.saveAsFrame.browseButton";
	private static final String BROWSE_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.browseButton.mnemonic";
	private static final String FILE_DIALOG_BROWSE_TITLE = "fileViewer.saveAsFrame.fileDialogBrowse.title";
	private static final String FILTERED_RESULTS_CHECK_BOX_MESSAGE = "fileViewer.saveAsFrame.filteredResults.message";
	private static final String OK_BUTTON_MESSAGE = "fileViewer.saveAsFrame.okButton";
	private static final String OK_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.okButton.mnemonic";
	private static final String CANCEL_BUTTON_MESSAGE = "fileViewer.saveAsFrame.cancelButton";
	private static final String CANCEL_BUTTON_MNEMONIC = "fileViewer.saveAsFrame.cancelButton.mnemonic";
	private static final String OVERWRITE_FILE_CONFIRMATION_TITLE = "fileViewer.overwriteFileConfirmation.title";
	private static final String OVERWRITE_FILE_CONFIRMATION_MESSAGE = "fileViewer.overwriteFileConfirmation.message";

	private static final String SAVE_FAILED_TITLE = "fileViewer.saveAsFrame.saveFailed.title";
	private static final String SAVE_FAILED_MESSAGE = "fileViewer.saveAsFrame.saveFailed.message";

	/**
	 * Keys for the find and filter dialogs; LogMatcherBox.getLabelText reads FIND_FRAME_TITLE and
	 * FILTER_FRAME_TITLE through these constants.
	 */
	private static final String FIND_OR_FILTER_TREE_LABEL_1 = "fileViewer.findOrFilterFrame.treeLabel1";
	private static final String FIND_OR_FILTER_TREE_LABEL_2 = "fileViewer.findOrFilterFrame.treeLabel2";
	private static final String FIND_FRAME_TITLE = "fileViewer.findFrame.title";
	private static final String FIND_TREE_ACCESSIBLE_NAME = "fileViewer.findFrame.findTree.accessibleName";
	private static final String FIND_TREE_ACCESSIBLE_DESCRIPTION = "fileViewer.findFrame.findTree.accessibleDescription";
	private static final String FIND_FRAME_EDIT_MENU_MESSAGE = "fileViewer.findFrame.edit.menu";
	private static final String FIND_FRAME_EDIT_MENU_MNEMONIC = "fileViewer.findFrame.edit.menu.mnemonic";
	private static final String FIND_FRAME_EDIT_MENU_SAVE_SEARCH_QUERY_MENU_ITEM_MESSAGE = "fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem";
	private static final String FIND_FRAME_EDIT_MENU_SAVE_SEARCH_QUERY_MENU_ITEM_ACCELERATOR = "fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.accelerator";
	private static final String FIND_FRAME_EDIT_MENU_SAVE_SEARCH_QUERY_MENU_ITEM_TOOLTIP = "fileViewer.findFrame.edit.menu.saveSearchQuery.menuItem.tooltip";
	private static final String FIND_FRAME_EDIT_MENU_LOAD_SEARCH_QUERY_MENU_MESSAGE = "fileViewer.findFrame.edit.menu.loadSearchQuery.menu";
	private static final String FIND_FRAME_EDIT_MENU_LOAD_SEARCH_QUERY_MENU_TOOLTIP = "fileViewer.findFrame.edit.menu.loadSearchQuery.menu.tooltip";
	private static final String FIND_FRAME_EDIT_MENU_DELETE_SEARCH_QUERY_MENU_MESSAGE = "fileViewer.findFrame.edit.menu.deleteSearchQuery.menu";
	private static final String FIND_FRAME_EDIT_MENU_DELETE_SEARCH_QUERY_MENU_TOOLTIP = "fileViewer.findFrame.edit.menu.deleteSearchQuery.menu.tooltip";
	private static final String SAVE_SEARCH_QUERY_FRAME_TITLE = "fileViewer.saveSearchQueryFrame.title";
	private static final String SAVE_SEARCH_QUERY_FRAME_INSTRUCTIONS_MESSAGE = "fileViewer.saveSearchQueryFrame.instructions";
	private static final String SAVE_SEARCH_QUERY_FRAME_SHORT_DESCRIPTION_MESSAGE = "fileViewer.saveSearchQueryFrame.shortDescription";
	private static final String SAVE_SEARCH_QUERY_FRAME_LONG_DESCRIPTION_MESSAGE = "fileViewer.saveSearchQueryFrame.longDescription";
	private static final String SAVE_SEARCH_QUERY_FRAME_SOURCE_DESCRIPTION_MESSAGE = "fileViewer.saveSearchQueryFrame.sourceDescription";
	private static final String SAVE_SEARCH_QUERY_FRAME_RESOLUTION_DESCRIPTION_MESSAGE = "fileViewer.saveSearchQueryFrame.resolutionDescription";
	private static final String SAVE_SEARCH_QUERY_FRAME_MAKE_AVAILABLE_FOR_CURRENT_USER_ONLY_MESSAGE = "fileViewer.saveSearchQueryFrame.makeAvailableForCurrentUserOnly";
	private static final String SAVE_SEARCH_QUERY_FRAME_MAKE_AVAILABLE_FOR_ALL_USERS_MESSAGE = "fileViewer.saveSearchQueryFrame.makeAvailableForAllUsers";
	private static final String SAVE_SEARCH_QUERY_FRAME_MAKE_AVAILABLE_FOR_ALL_FILES_MESSAGE = "fileViewer.saveSearchQueryFrame.makeAvailableForAllFiles";
	private static final String SAVE_SEARCH_QUERY_FRAME_SAVE_BUTTON_MESSAGE = "fileViewer.saveSearchQueryFrame.saveButton";
	private static final String SAVE_SEARCH_QUERY_FRAME_SAVE_BUTTON_MESSAGE_MNEMONIC = "fileViewer.saveSearchQueryFrame.saveButton.mnemonic";
	private static final String SAVE_SEARCH_QUERY_FRAME_CLOSE_BUTTON_MESSAGE = "fileViewer.saveSearchQueryFrame.closeButton";
	private static final String SAVE_SEARCH_QUERY_FRAME_CLOSE_BUTTON_MESSAGE_MNEMONIC = "fileViewer.saveSearchQueryFrame.closeButton.mnemonic";
	private static final String DELETE_SEARCH_QUERY_CONFIRMATION_MESSAGE = "fileViewer.deleteSearchQueryConfirmation.message";
	private static final String DELETE_SEARCH_QUERY_CONFIRMATION_TITLE = "fileViewer.deleteSearchQueryConfirmation.title";
	private static final String OVERWRITE_SEARCH_QUERY_CONFIRMATION_TITLE = "fileViewer.overwriteSearchQueryConfirmation.title";
	private static final String OVERWRITE_SEARCH_QUERY_CONFIRMATION_MESSAGE = "fileViewer.overwriteSearchQueryConfirmation.message";

	private static final String FIND_FRAME_FIND_WHAT_MESSAGE = "fileViewer.findFrame.findWhat";
	private static final String FIND_FRAME_OPTIONS_MESSAGE = "fileViewer.findFrame.options";
	private static final String FIND_FRAME_CASE_SENSITIVE_MESSAGE = "fileViewer.findFrame.caseSensitive";
	private static final String FIND_FRAME_WRAP_SEARCH_MESSAGE = "fileViewer.findFrame.wrapSearch";
	private static final String FIND_FRAME_DIRECTION_MESSAGE = "fileViewer.findFrame.direction";
	private static final String FIND_FRAME_FORWARD_MESSAGE = "fileViewer.findFrame.forward";
	private static final String FIND_FRAME_BACKWARD_MESSAGE = "fileViewer.findFrame.backward";
	private static final String FIND_FRAME_FILTER_BUTTON_MESSAGE = "fileViewer.findFrame.filterButton";
	private static final String FIND_FRAME_FILTER_BUTTON_MESSAGE_MNEMONIC = "fileViewer.findFrame.filterButton.mnemonic";
	private static final String FIND_FRAME_FIND_BUTTON_MESSAGE = "fileViewer.findFrame.findButton";
	private static final String FIND_FRAME_FIND_BUTTON_MESSAGE_MNEMONIC = "fileViewer.findFrame.findButton.mnemonic";
	private static final String FIND_FRAME_FIND_NEXT_BUTTON_MESSAGE = "fileViewer.findFrame.findNextButton";
	private static final String FIND_FRAME_FIND_NEXT_BUTTON_MESSAGE_MNEMONIC = "fileViewer.findFrame.findNextButton.mnemonic";
	private static final String FIND_FRAME_CLOSE_BUTTON_MESSAGE = "fileViewer.findFrame.closeButton";
	private static final String FIND_FRAME_CLOSE_BUTTON_MESSAGE_MNEMONIC = "fileViewer.findFrame.closeButton.mnemonic";

	private static final String FILTER_FRAME_TITLE = "fileViewer.filterFrame.title";
	private static final String FILTER_TREE_ACCESSIBLE_NAME = "fileViewer.filterFrame.filterTree.accessibleName";
	private static final String FILTER_TREE_ACCESSIBLE_DESCRIPTION = "fileViewer.filterFrame.filterTree.accessibleDescription";

	/**
	 * Singular and plural count labels, and the not-found message shared by Find, Find Next and
	 * Filter.
	 */
	private static final String MATCH_MESSAGE = "fileViewer.findFrame.matchLabel";
	private static final String MATCHES_MESSAGE = "fileViewer.findFrame.matchesLabel";
	private static final String CANNOT_FIND_TEXT_MESSAGE = "fileViewer.cannotFindText";

	/**
	 * Column titles of the session table, also used as editor panel titles and menu item text for
	 * each matcher type.
	 */
	private static final String DATE_TIME_TITLE = "logSessionTable.dateTime";
	private static final String LEVEL_TITLE = "logSessionTable.level";
	private static final String LEVEL_PREFIX = "logSessionTable.level.";
	private static final String MESSAGE_TITLE = "logSessionTable.message";
	private static final String SOURCE_TITLE = "logSessionTable.source";
	private static final String THROWABLE_TITLE = "logSessionTable.throwable";

	/**
	 * Match-type labels and the boolean keyword keys used in the editors, the tree renderer and
	 * the popup menus.
	 */
	private static final String MATCH_TYPE_TITLE = "logMatch.type";
	private static final String LOG_MATCH_CONTAINS_KEY = "logMatch.contains";
	private static final String LOG_MATCH_STARTS_WITH_KEY = "logMatch.startsWith";
	private static final String LOG_MATCH_ENDS_WITH_KEY = "logMatch.endsWith";
	private static final String LOG_MATCH_EQUALS_KEY = "logMatch.equals";
	private static final String LOG_MATCH_REGEX_KEY = "logMatch.regex";
	private static final String AND_KEY = "and";
	private static final String NOT_KEY = "not";
	private static final String OR_KEY = "or";
	private static final String LOG_MATCH_DELETE_MATCH = "logMatch.deleteMatch";
	private static final String LOG_MATCH_ADD_MATCH = "logMatch.addMatch";
	private static final String LOG_MATCH_CHANGE_MATCH_TYPE = "logMatch.changeMatchType";

	/**
	 * Strip above the session list that shows the active find or filter query, with a close button
	 * that clears it. Two instances exist, created in getSwingPanel.
	 */
	private class LogMatcherBox extends Box {

        private static final long serialVersionUID = 1L;
        
        /**
         * Decides the label prefix and what the close button clears.
         */
        LogMatcherType logMatcherType_;
        private JLabel displayLabel_;
        
        /**
         * Layout: a 5-pixel gap, a 14-pixel square close button with a 10-pixel close icon,
         * another gap, then the query label, which fills the rest.
         */
        public LogMatcherBox(LogMatcherType logMatcherType) {
            super(BoxLayout.X_AXIS);
            logMatcherType_ = logMatcherType;
            JButton closeButton = makeJButton();
            CloseIcon closeIcon = new CloseIcon();
            closeIcon.setIconHeight(10);
            closeIcon.setIconWidth(10);
            closeButton.setIcon(closeIcon);
            Dimension d = new Dimension(14, 14);
            LayoutHelper.setAllSizes(closeButton, d);
            // Closing a find calls findMatches(null), which removes the markers, hides this box
            // and leaves findMatches_ empty. Closing a filter calls filter(null), which shows the
            // full file again.
            closeButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent actionEvent) {
                            if (logMatcherType_ == LogMatcherType.FIND) {
                                findMatches_ = findMatches(null);
                            } else {
                                filter(null);
                            }
                        }
                    });
            // The label holds a plain-text summary of the query; the HTML version of the query
            // goes in its tooltip.
            displayLabel_ = makeJLabel();
            add(Box.createHorizontalStrut(5));
            add(closeButton);
            add(Box.createHorizontalStrut(5));
            add(displayLabel_);
            add(Box.createHorizontalGlue());
        }
        
        /**
         * Null hides the box; any other matcher updates the label and tooltip and shows the box,
         * even if the matcher is incomplete.
         */
        public void setLogMatcher(LogMatcher matcher) {
            if (matcher == null) {
                setVisible(false);
            } else {
                // The label text is the title prefix followed by the query from
                // getLocalizedMatcherQuery.
                String text = getLabelText(matcher);
                displayLabel_.setText(text);
                String toolTipText = LogEditorPage.this.getToolTipText(matcher, logMatcherType_);
                if (toolTipText != null && toolTipText.trim().length() == 0) {
                    toolTipText = null;
                }
                displayLabel_.setToolTipText(toolTipText);
                int width, height;
                // The label is sized from panel_, so the box must not be given a matcher before
                // getSwingPanel has created the panel. Example: an 830-pixel page with a 20-pixel
                // label height gives 800 by 20, and 30 if the height is not positive.
                width = Math.max(0, panel_.getWidth() - 30);
                height = displayLabel_.getPreferredSize().height;
                if (height <= 0) {
                    // Fall back to a fixed height when no preferred height is reported.
                    height = 30;
                }
                Dimension size = new Dimension(width, height);
                displayLabel_.setSize(size);
                displayLabel_.setPreferredSize(size);
                displayLabel_.setMaximumSize(size);
                displayLabel_.setMinimumSize(new Dimension(0, height));
                setVisible(true);
            }
        }
        /**
         * Builds "title: query" from the localized find or filter title and the matcher's
         * localized query; a null matcher gives just the prefix.
         */
        private String getLabelText(LogMatcher matcher) {
            StringBuilder result = new StringBuilder();
            String prefix = "";
            if (logMatcherType_ == LogMatcherType.FIND) {
                prefix = localizeMessage(FIND_FRAME_TITLE) + ": ";
                result.append(prefix);
            } else if (logMatcherType_ == LogMatcherType.FILTER) {
                prefix = localizeMessage(FILTER_FRAME_TITLE) + ": ";
                result.append(prefix);
            }
            if (matcher != null) {
                String matcherQuery = matcher.getLocalizedMatcherQuery();
                result.append(matcherQuery);
            }
            return result.toString();
        }
    }

    /**
     * A match position: the index of a session in the shown file and the index of an entry within
     * that session. findMatches creates these in ascending order, and findNext and the
     * findCurrentFindIndex methods read them by index.
     */
    private class LogViewerPosition implements PublicallyCloneable<LogViewerPosition>,
            Comparable<LogViewerPosition> {
    
        /**
         * Session indexes refer to the file the delegate shows, so filtering makes earlier
         * positions out of date, which is why filter() runs find again.
         */
        private int logSessionIndex_;
        private int logEntryIndex_;
        
        public LogViewerPosition() {
        }
        
        public int getLogSessionIndex() {
            return logSessionIndex_;
        }
        
        public void setLogSessionIndex(int logSessionIndex) {
            logSessionIndex_ = logSessionIndex;
        }
        
        public int getLogEntryIndex() {
            return logEntryIndex_;
        }
        
        public void setLogEntryIndex(int logEntryIndex) {
            logEntryIndex_ = logEntryIndex;
        }
    
    	/**
    	 * Returns a new position with the same two indexes.
    	 */
    	@Override
    	public LogViewerPosition clone() {
            int logSessionIndex = getLogSessionIndex();
            int logEntryIndex = getLogEntryIndex();
            LogViewerPosition result = new LogViewerPosition();
            result.setLogSessionIndex(logSessionIndex);
            result.setLogEntryIndex(logEntryIndex);
            return result;
    	}
    	
    	/**
    	 * Two positions are equal when both indexes match; other types and null are never equal.
    	 */
    	@Override
    	public boolean equals(Object obj) {
    		boolean result = false;
    		if (obj != null && obj instanceof LogViewerPosition) {
    			LogViewerPosition logViewerPosition = (LogViewerPosition)obj;
        		int a = this.getLogSessionIndex();
        		int aa = logViewerPosition.getLogSessionIndex();
        		int b = this.getLogEntryIndex();
        		int bb = logViewerPosition.getLogEntryIndex();
        		if (a == aa && b == bb) {
        			result = true;
        		}
    		}
    		return result;
    	}
    	
    	/**
    	 * Orders by session index and then entry index, the same order findMatches produces.
    	 * Example: (0,5) comes before (1,0), and (1,1) before (1,2).
    	 */
    	public int compareTo(LogViewerPosition logViewerPosition) {
    		// Comparing with null gives 1, so null counts as smaller than any position.
    		int result = 1;
    		if (logViewerPosition != null) {
    			int mySessionIndex = this.getLogSessionIndex();
    			int sessionIndex = logViewerPosition.getLogSessionIndex();
    			if (mySessionIndex < sessionIndex) {
    				result = -1;
    			} else if (mySessionIndex == sessionIndex) {
        			int myEntryIndex = this.getLogEntryIndex();
        			int entryIndex = logViewerPosition.getLogEntryIndex();
        			if (myEntryIndex < entryIndex) {
        				result = -1;
        			} else if (myEntryIndex == entryIndex) {
        				result = 0;
        			} else {
        				result = 1;
        			}
    			} else {
    				result = 1;
    			}
    		}
    		return result;
    	}
    	
    	/**
    	 * The hash comes from the toString text. That text holds both indexes and the class name,
    	 * so equal positions give equal hashes.
    	 */
    	@Override
    	public int hashCode() {
    		int result = toString().hashCode();
    		return result;
    	}
    	
        @Override
        public String toString() {
            StringBuilder result = new StringBuilder();
            result.append("[");
            result.append("class=" + getClass().getName());
            result.append(",logSessionIndex=" + getLogSessionIndex());
            result.append(",logEntryIndex=" + getLogEntryIndex());
            result.append("]");
            return result.toString();
        }
    }
}
