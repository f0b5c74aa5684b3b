package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;
import com.zaldetra.install.product.base.workbench.WorkbenchCommandResult;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.ui.UISettings;
import com.zaldetra.install.utility.io.content.ContentResource;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class LogEditorPage
	extends EditorPage
{
	private enum LogEditorQueryType
	{
		FIND,
		FILTER,
	}
	
	private enum LogMatcherType
	{
		FIND,
		FILTER,
	}
	
	JDialog saveAsFrame_;
	
	boolean saveAsFrameWasVisible_;
	
	JTextField saveAsFileNameTextField_;

	JFileChooser saveAsFileChooser_;
	
	JCheckBox saveAsFrameFilteredResultsCheckBox_;
	
	JDialog findFrame_;
	
	boolean findFrameWasVisible_;
	
	JTree findTree_;
	
	JDialog saveFindQueryFrame_;
	
	boolean saveFindQueryFrameWasVisible_;
	
	JComboBox saveFindQueryShortDescriptionComboBox_;
	
	JDialog filterFrame_;
	
	boolean filterFrameWasVisible_;
	
	JTree filterTree_;
	
	JDialog saveFilterQueryFrame_;
	
	boolean saveFilterQueryFrameWasVisible_;
	
	JComboBox saveFilterQueryShortDescriptionComboBox_;
	
	private LogConfigurationFile logConfigurationFile_ = new LogConfigurationFile();
	
	/**
	 * While no filter is applied this is the same object as logConfigurationFile_. Save As
	 * compares the two references to decide whether to offer the filtered-results option, so an
	 * unfiltered state must keep them identical.
	 */
	private LogConfigurationFile filteredLogConfigurationFile_ = logConfigurationFile_;
	
	LogMatcher findLogMatcher_;
	
	List<LogViewerPosition> findMatches_;

	LogMatcherBox findLogMatcherBox_;
	
	private LogMatcherBox filterLogMatcherBox_;
	
	private LogViewerInstallationPanelDelegate logViewerInstallationPanelDelegate_;
	
	private LogSession selectedLogSession_;
	
	private UISettings uiSettings_ = new UISettings();
	private UISettings uiSettingsFindFilterJTree_;
	
	private EditorPage lastSelectedEditorPage_;
	
	private static final long serialVersionUID = 1L;
	
	private static final String VIEWER = "LOG";
	
	public LogEditorPage()
	{
		uiSettings_.setString("LogMatcher.UI.KeywordColorHex", "7f0055");
		uiSettings_.setString("LogMatcher.UI.StringColorHex", "2a00ff");
		uiSettings_.setString("LogMatcher.UI.HTMLBaseSpace", "&nbsp;");
		uiSettings_.setString("LogMatcher.UI.HTMLIndentation", "");
		uiSettings_.setString("LogMatcher.UI.HTMLIndentationIncrement", "&nbsp;&nbsp;");
		uiSettings_.setString("LogMatcher.UI.HTMLChildSeparator", "<p>");
		
		// The find and filter trees use the same colors but no HTML spacing, and separate child
		// items with a space instead of a paragraph break.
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
		if(panel_ == null)
		{
			panel_ = makeJPanel();
			panelInner_ = makeJPanel();
			findMatches_ = new ArrayList<LogViewerPosition>();
			
			logViewerInstallationPanelDelegate_ = new LogViewerInstallationPanelDelegate();
			logViewerInstallationPanelDelegate_.setDateFormat(getDateFormat());
			// The delegate's panel is built before updatePanel and before sessions are set.
			logViewerInstallationPanelDelegate_.getSwingPanel();
			logViewerInstallationPanelDelegate_.updatePanel();
			
			logViewerInstallationPanelDelegate_.addLogSessionSorterListener(
				new LogSessionSorterListener()
				{
					public void logSessionSorted(LogSession updatedLogSession)
					{
					}
				});
			
			logViewerInstallationPanelDelegate_.addLogSessionSelectionListener(
				new LogSessionSelectionListener()
				{
					public void logSessionSelected(LogSession selectedLogSession)
					{
						// Keeps the session most recently selected in the delegate.
						selectedLogSession_ = selectedLogSession;
					}
				});
			
			findLogMatcherBox_ = new LogMatcherBox(LogMatcherType.FIND);
			filterLogMatcherBox_ = new LogMatcherBox(LogMatcherType.FILTER);
			
			findLogMatcherBox_.setVisible(false);
			filterLogMatcherBox_.setVisible(false);
			
			panel_.addComponentListener(
				new ComponentAdapter()
				{
					public void componentResized(ComponentEvent componentEvent)
					{
						// Both matcher boxes share one size: panel width less a 30 pixel margin,
						// never below 0. The height is the find box's preferred height, or 30 when
						// that is not yet positive. Example: a 430 pixel panel gives 400 by 30
						// before layout.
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
						// The minimum width is 0 so the boxes can shrink with the panel, while the
						// height stays fixed.
						findLogMatcherBox_.setMinimumSize(new Dimension(0, height));
						filterLogMatcherBox_.setMinimumSize(new Dimension(0, height));
					}
				});
			
			doAdds();
			
			// Sessions already parsed before the panel existed are handed to the delegate here. An
			// empty list leaves the delegate as it is.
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
		if(size != null)
		{
			if(logViewerInstallationPanelDelegate_ != null)
			{
				int scrollPaneInnerHeight = size.height;
				if(findLogMatcherBox_ != null)
				{
					// Reserve the height of each visible-or-not matcher box plus 7 pixels of
					// spacing, so the session view below gets what remains. Example: with a height
					// of 600 and both boxes at 30, the session view gets 600 - 37 - 37 = 526.
					scrollPaneInnerHeight -= findLogMatcherBox_.getPreferredSize().height;
					scrollPaneInnerHeight -= (7);
				}
				
				if(filterLogMatcherBox_ != null)
				{
					scrollPaneInnerHeight -= filterLogMatcherBox_.getPreferredSize().height;
					scrollPaneInnerHeight -= (7);
				}
				
				// The width loses 30 pixels, the same margin the resize listener in getSwingPanel
				// uses for the matcher boxes. The height can go negative when the given size is
				// smaller than the two boxes plus spacing.
				logViewerInstallationPanelDelegate_.setSize(new Dimension(size.width - 30, scrollPaneInnerHeight));
			}
			
			super.setSize(size);
		}
	}
	
	public void reload()
		throws IOException
	{
		ContentResource contentResource = getContentResource();
		List<String> paths = contentResource.getPaths();
		if(paths != null)
		{
			// Start a fresh file and reset the filtered view to it, so any previous filter is
			// dropped before parsing. If parsing fails, both fields are left pointing at the new,
			// partly filled object.
			logConfigurationFile_ = new LogConfigurationFile();
			filteredLogConfigurationFile_ = logConfigurationFile_;
			try
			{
				// A single path is parsed straight from the file it names, taken from
				// getLastPath(). Otherwise the parse reads the combined content as bytes.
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

				// The delegate exists only after getSwingPanel has run. Before that, the sessions
				// are passed on when the panel is built.
				if(logViewerInstallationPanelDelegate_ != null)
				{
					logViewerInstallationPanelDelegate_.setLogSessions(logConfigurationFile_.getLogSessions());
				}
			}
			catch (ParseException pe)
			{
				// Wrap the ParseException so callers only handle IOException. The cause is kept
				// through initCause.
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
		// Commands from the superclass are kept. Each extra command is added only if it is not
		// already present, so there are no duplicates.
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
		WorkbenchCommandResult result = null;

		if(standardWorkbenchCommand == StandardWorkbenchCommand.SAVE_AS)
		{
			if(saveAsFrame_ == null)
			{
				makeSaveAsFrame();
			}
			
			// The filtered-results choice is shown only when a filter is active, that is, when the
			// two references differ.
			saveAsFrameFilteredResultsCheckBox_.setVisible(logConfigurationFile_ != filteredLogConfigurationFile_);
			saveAsFrame_.setVisible(true);
			saveAsFrame_.setFocusable(true);
			saveAsFrame_.setLocationRelativeTo(getSwingPanel());
			saveAsFrame_.setAlwaysOnTop(true);
			setBaselineEnabledWorkbenchCommands(false);
			
			if(!saveAsFileNameTextField_.requestFocusInWindow())
				saveAsFileNameTextField_.requestFocus();
		}
		else if(standardWorkbenchCommand == StandardWorkbenchCommand.EXIT)
		{
			// Exit hides and disposes every dialog that was created. Dialogs that were never built
			// stay null and are skipped.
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
			
			// Growing the dialog by one pixel and laying it out again forces its contents to
			// relayout each time it is shown.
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
			
			// Without a matcher, Find Next acts like Find and opens the dialog. With one, it
			// searches only if the matcher is complete, and otherwise does nothing.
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
				if(isCompleteLogMatcher(findLogMatcher_))
				{
					findNext();
				}
			}
		}
		else if(standardWorkbenchCommand == StandardWorkbenchCommand.FILTER)
		{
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
		// When another page is selected right after this one, remember which dialogs were visible
		// and hide them. Dialogs whose flags were saved come back when this page is selected
		// again.
		if(editorPage != this)
		{
			// Without this check, selecting another page a second time would record every dialog
			// as hidden and lose the state saved the first time.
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
			// Dialogs are restored later on the event thread, after the selection change has
			// finished. Each restored dialog disables the baseline commands again, as opening it
			// did.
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
		
		// Remember the selected page so the next call can tell if this page is being left.
		lastSelectedEditorPage_ = editorPage;
		super.editorPageSelected(editorPage);
	}
	
	/**
	 * Notification that the specified EditorPage is being removed.
	 */
	public void editorPageRemoved(EditorPage editorPage)
	{
		// Only this page's own removal tears down its dialogs and file chooser. For any other page
		// the call is only passed up.
		if(editorPage == this)
		{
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
		super.setDateFormat(dateFormat);
		// The delegate is created lazily, so the format reaches it here only once it exists.
		// Otherwise getSwingPanel passes the format on when it creates the delegate.
		if(logViewerInstallationPanelDelegate_ != null)
		{
			logViewerInstallationPanelDelegate_.setDateFormat(dateFormat);
		}
	}
}
