package com.zaldetra.install.product.base.installationtools.ui;

import com.zaldetra.install.product.base.installationtools.AbstractInstallationTools;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.logging.BaseLogFormatter;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.LogEvent;
import com.zaldetra.install.utility.logging.LogEventListener;
import com.zaldetra.install.utility.logging.ProgressLogEvent;
import com.zaldetra.install.utility.logging.ThrowableLogEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.border.BevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class InstallationToolsMainPanel extends BaseInstallationPanelDelegate implements LogEventListener {
	private static final String REGULAR_TYPE = "REGULAR"; //$NON-NLS-1$
	private static final String ERROR_TYPE = "ERROR"; //$NON-NLS-1$
	
	private JSplitPane splitPane_;		// Split pane that holds the tabbedPane_ and scrollPaneMessages_ .
	private JTabbedPane tabbedPane_;     
	private ChangeListener tabbedPaneChangeListener_;
	private List<BaseInstallationPanelDelegate> swingTabPanes_;
	private BaseLogFormatter baseLogFormatter_;
	private JTextPane textPaneMessages_;
	private StyledDocument styledDocument_;
	private JScrollPane scrollPaneMessages_;
	private Level logLevel_;
	private AbstractInstallationTools installationTools_;

	/**
	 * Constructor
	 * 
	 * @param installationTools
	 */
	public InstallationToolsMainPanel(AbstractInstallationTools installationTools) {
		installationTools_ = installationTools;
		baseLogFormatter_ = new BaseLogFormatter();
		logLevel_ = Level.ALL;
		
		// The panel registers as a log listener at construction, before getSwingPanel builds the
		// text pane; events arriving earlier hit a null document and are dropped by the catch in
		// the add methods.
		Log.getInstance().addLogEventListener(this);
		
		swingTabPanes_ = new ArrayList<BaseInstallationPanelDelegate>();
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#conditionsMet()
	 */
	@Override
	public boolean conditionsMet() {
		// No conditions required to be met for this panel.
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getSwingPanel()
	 */
	@Override
	public JComponent getSwingPanel() {
		if (panel_ == null) {

			panel_ = makeJPanel();
			panel_.setLayout(new BoxLayout(panel_, BoxLayout.Y_AXIS));
			panel_.setOpaque(true);

			// Make a new split pane.
			splitPane_ = makeJSplitPane();
			splitPane_.setOrientation(JSplitPane.VERTICAL_SPLIT);
			// The tab area takes 80 percent of any extra height, the message area the rest.
			splitPane_.setResizeWeight(0.8d);   // Give most of the extra space to the top component.
			
			// Make a new tabbed pane. 
			tabbedPane_ = makeJTabbedPane();
			tabbedPaneChangeListener_ = new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					innerUpdatePanel();
				}
			};
			tabbedPane_.addChangeListener(tabbedPaneChangeListener_);
			tabbedPane_.addComponentListener(new ComponentAdapter() {
				@Override
				public void componentResized(ComponentEvent e) {
					// Any resize of the tab area re-runs the split of height between the tabs and
					// the selected delegate.
					setSize(getSize());
				}
			});

			// Make a scroll pane that will serve as the bottom component in the split pane.
			textPaneMessages_ = makeJTextPane();
			
			textPaneMessages_.setEditable(false);

			styledDocument_ = textPaneMessages_.getStyledDocument();

			//Initialize some styles.
			Style def = StyleContext.getDefaultStyleContext().getStyle(
					StyleContext.DEFAULT_STYLE);

			// The error style derives from this one, so it inherits the SansSerif family set on
			// the default style below and only overrides the colour.
			Style regular = styledDocument_.addStyle(REGULAR_TYPE, def);
			StyleConstants.setFontFamily(def, "SansSerif"); //$NON-NLS-1$

			Style s = styledDocument_.addStyle(ERROR_TYPE, regular);
			StyleConstants.setForeground(s, Color.RED);


			// Create a scroll pane around the text pane
			scrollPaneMessages_ = makeJScrollPane(textPaneMessages_);
			// The vertical bar is always shown so the text width does not change as messages fill
			// the pane, and wrapping is used instead of horizontal scrolling.
			scrollPaneMessages_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPaneMessages_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			scrollPaneMessages_.setPreferredSize(new Dimension(750, 80));
			// A small minimum size lets the split divider shrink the message area almost fully.
			scrollPaneMessages_.setMinimumSize(new Dimension(10, 10));
			scrollPaneMessages_.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

			// Do the final panel config.
			doAdds();
		}	
		return panel_;
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#updatePanel()
	 */
	@Override
	public void updatePanel() {
		innerUpdatePanel();
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#leavePanel()
	 */
	@Override
	public void leavePanel() {
		// Nothing to be done
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getMessageBundle()
	 */
	@Override
	public String getMessageBundle() {
		return "CommonMessages"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#setSize(java.awt.Dimension)
	 */
	@Override
	public void setSize(Dimension d) {
		if (d != null) {
			// Twelve pixels are reserved from the width for borders; negative results are clamped
			// to zero below.
			int maximumWidth = d.width - 12;

			if (tabbedPane_ != null) {
				// Get the tabbedPane_ panel's current size. 
				Dimension tabbedPaneSize = tabbedPane_.getSize();
				
				Dimension textPaneSize;
				try {
					// The message pane may not be laid out yet or may have no parent, so any
					// failure here falls back to the 750x80 size the scroll pane is given as its
					// preferred size.
					textPaneSize = new Dimension(textPaneMessages_.getWidth(), textPaneMessages_.getParent().getHeight());
				} catch (Throwable t) {
					textPaneSize = new Dimension(750, 80); // some default size
				}
				// The tab area's share of the height is its current height over tab plus message
				// heights, e.g. 400/(400+100)=0.8, so a 600-high panel gives the tabs 480; if both
				// heights are zero this divides 0 by 0 and yields NaN, which the int cast turns
				// into 0.
				double tabbedPaneHeightPercent = tabbedPaneSize.getHeight() / (tabbedPaneSize.getHeight() + textPaneSize.getHeight());
				
				int tabbedPaneHeight = (int) ((double) d.height * tabbedPaneHeightPercent);

				if (maximumWidth < 0) {
					maximumWidth = 0;
				}

				if (tabbedPaneHeight < 20) {
					tabbedPaneHeight = 20;
				}
				// Twenty pixels are kept back from the tab height for the tab strip, so the height
				// is floored at 20 first to keep the inner height from going negative.
				Dimension tabbedPaneInnerDimension = new Dimension(maximumWidth, tabbedPaneHeight - 20);

				// With no selection the index is -1, so the first tab is sized instead; the size
				// check guards against tabs not registered through addSwingTab.
				int selectedIndex = tabbedPane_.getSelectedIndex();
				if (selectedIndex < 0) {
					selectedIndex = 0;
				}
				if (selectedIndex < swingTabPanes_.size()) {
					BaseInstallationPanelDelegate delegate = swingTabPanes_.get(selectedIndex);
					delegate.setSize(tabbedPaneInnerDimension);
				}

			}

			super.setSize(d);
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.logging.LogEventListener#logEvent(com.zaldetra.install.utility.logging.LogEvent)
	 */
	public void logEvent(LogEvent event) {
		String text = baseLogFormatter_.format(event.toLogRecord());
		Level level = event.getLevel();
		if (level == null) {
			level = Level.INFO;
		}
		// Events below the display level are skipped; a null level is treated as INFO. The default
		// of ALL shows every event.
		if (level.intValue() >= logLevel_.intValue()) {
			// Only SEVERE and WARNING use the red error style; all other levels use the regular
			// style.
			if (level == Level.SEVERE || level == Level.WARNING) {
				addThrowableMessage(text, false);
			} else {
				addRegularMessage(text, false);				
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.logging.LogEventListener#throwableLogEvent(com.zaldetra.install.utility.logging.ThrowableLogEvent)
	 */
	public void throwableLogEvent(ThrowableLogEvent event) {
		Level level = event.getLevel();
		if (level == null) {
			level = Level.INFO;
		}
		if (level.intValue() >= logLevel_.intValue()) {
			// Throwable events are always shown in the error style, whatever their level.
			String text = baseLogFormatter_.format(event.toLogRecord());
			addThrowableMessage(text, false);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zaldetra.install.utility.logging.LogEventListener#progressLogEvent(com.zaldetra.install.utility.logging.ProgressLogEvent)
	 */
	public void progressLogEvent(ProgressLogEvent event) {
		Level level = event.getLevel();
		if (level == null) {
			level = Level.INFO;
		}
		if (level.intValue() >= logLevel_.intValue()) {
			String text = baseLogFormatter_.format(event.toLogRecord());
			addRegularMessage(text, false);
		}
	}
	
	/**
	 * <code>setDisplayLogLevel</code> used to specify the level of logs that are displayed.
	 * 
	 * @param logLevel is the level of logs that are displayed.
	 */
	public void setDisplayLogLevel(Level logLevel) {
		logLevel_ = logLevel;
	}
	
	public void addRegularMessage(String text, boolean appendLineSeparator) {
		try {
			if (appendLineSeparator) {
				styledDocument_.insertString(styledDocument_.getLength(), text + SystemProperties.getLineSeparator(), 
						styledDocument_.getStyle(REGULAR_TYPE));
			} else {
				styledDocument_.insertString(styledDocument_.getLength(), text, 
						styledDocument_.getStyle(REGULAR_TYPE));				
			}
			
			// Scroll down.
			textPaneMessages_.setCaretPosition(styledDocument_.getLength()); // For the scrolling of the text area.
		} catch (Throwable t) {
			// just ignore and continue
		}

	}
	
	/**
	 * Messages are joined with the system line separator between them only; an empty list adds an
	 * empty string, and the trailing separator depends on appendLineSeparator.
	 */
	public void addRegularMessages(List<String> messages, boolean appendLineSeparator) {
		Iterator<String> iter = messages.iterator();
		
		StringBuilder buffer = new StringBuilder();
		String ls = SystemProperties.getLineSeparator();
		while (iter.hasNext()) {
			buffer.append(iter.next());
			if (iter.hasNext()) {
				buffer.append(ls);
			}
		}
		addRegularMessage(buffer.toString(), appendLineSeparator);
	}
	
	public void addThrowable(Throwable t, boolean appendLineSeparator) {
		String text = baseLogFormatter_.formatThrowable(t);
		addThrowableMessage(text, appendLineSeparator);
	}

	public void addThrowableMessage(String text, boolean appendLineSeparator) {
		try {
			StyledDocument styledDocument = textPaneMessages_.getStyledDocument();
			if (appendLineSeparator) {
				styledDocument.insertString(styledDocument.getLength(), text + SystemProperties.getLineSeparator(), 
						styledDocument.getStyle(ERROR_TYPE));				
			} else {
				styledDocument.insertString(styledDocument.getLength(), text, 
						styledDocument.getStyle(ERROR_TYPE));				
			}

			// Scroll down.
			textPaneMessages_.setCaretPosition(styledDocument.getLength()); 
		} catch (Throwable t) {
			// just ignore and continue
		}
	}
	
	public void addThrowableMessages(List<String> messages, boolean appendLineSeparator) {
		Iterator<String> iter = messages.iterator();
		
		StringBuilder buffer = new StringBuilder();
		String ls = SystemProperties.getLineSeparator();
		while (iter.hasNext()) {
			buffer.append(iter.next());
			if (iter.hasNext()) {
				buffer.append(ls);
			}
		}
		addThrowableMessage(buffer.toString(), appendLineSeparator);
	}

	public AbstractInstallationTools getInstallationTools() {
		return installationTools_;
	}

	/**
	 * Add a new panel as a tab.
	 */
	protected void addSwingTab(String title, BaseInstallationPanelDelegate panelDelegate) {
		// The change listener is taken off while a tab is added after the first, so adding does
		// not trigger innerUpdatePanel; the first tab is added with the listener in place, so its
		// selection does update the panel.
		int tabCount = tabbedPane_.getTabCount();
		if (tabCount != 0) {
			tabbedPane_.removeChangeListener(tabbedPaneChangeListener_);
		}

		// The delegate list must stay in the same order as the tabs, since the selected tab index
		// is used to look up its delegate.
		swingTabPanes_.add(panelDelegate);
		JComponent jcomponent= panelDelegate.getSwingPanel();
		tabbedPane_.addTab(title, jcomponent);

		if (tabCount != 0) {
			tabbedPane_.addChangeListener(tabbedPaneChangeListener_);
		}
	}

	protected void addSwingTab(final String title, final Icon icon, BaseInstallationPanelDelegate panelDelegate) {
		int tabCount = tabbedPane_.getTabCount();
		if (tabCount != 0) {
			tabbedPane_.removeChangeListener(tabbedPaneChangeListener_);
		}

		swingTabPanes_.add(panelDelegate);
		JComponent jcomponent= panelDelegate.getSwingPanel();
		tabbedPane_.addTab(title, icon, jcomponent);

		if (tabCount != 0) {
			tabbedPane_.addChangeListener(tabbedPaneChangeListener_);
		}
	}

	protected void addSwingTab(String title, Icon icon, BaseInstallationPanelDelegate panelDelegate, String tip) {
		int tabCount = tabbedPane_.getTabCount();
		if (tabCount != 0) {
			tabbedPane_.removeChangeListener(tabbedPaneChangeListener_);
		}

		swingTabPanes_.add(panelDelegate);
		JComponent jcomponent= panelDelegate.getSwingPanel();
		tabbedPane_.addTab(title, icon, jcomponent, tip);

		if (tabCount != 0) {
			tabbedPane_.addChangeListener(tabbedPaneChangeListener_);
		}
	}

	/**
	 * Pass through to the JTabbedPane.
	 * @param index
	 * @param enabled
	 */
	protected void setTabEnabledAt(int index, boolean enabled) {
		tabbedPane_.setEnabledAt(index, enabled);
	} 

	/**
	 * Pass through to the JTabbedPane.
	 * @param index
	 * @param icon
	 */
	protected void setTabIconAt(int index, Icon icon) {
		tabbedPane_.setIconAt(index, icon);
	}

	/**
	 * Pass through to the JTabbedPane.
	 * @param tabIndex
	 * @param mnemonic
	 */
	protected void setTabMnemonicAt(int tabIndex, int mnemonic) {
		tabbedPane_.setMnemonicAt(tabIndex, mnemonic);
	}

	/**
	 * Pass through to the JTabbedPane.
	 * @param index
	 */
	protected void setTabSelectedIndex(int index) {
		tabbedPane_.setSelectedIndex(index);
	}

	/**
	 * Pass through to the JTabbedPane.
	 * @param index
	 * @param title
	 */
	protected void setTabTitleAt(int index, String title) {
		tabbedPane_.setTitleAt(index, title);
	}

	/**
	 * Pass through to the JTabbedPane.
	 * @param index
	 * @param toolTipText
	 */
	protected void setTabToolTipTextAt(int index, String toolTipText) {
		String text = toolTipText;
		// A blank or whitespace-only tip is passed as null so the tab shows no empty tooltip.
		if (text != null && text.trim().length() == 0) {
			text = null;
		}
		tabbedPane_.setToolTipTextAt(index, text);
	}

	/**
	 * Pass through to the current tab panel delegate.
	 */
	private void innerUpdatePanel() {
		// Before getSwingPanel has built the tab pane only the size update runs.
		if (tabbedPane_ != null) {
			int selectedIndex = tabbedPane_.getSelectedIndex();
			if (selectedIndex < 0) {
				selectedIndex = 0;
			}
			if (selectedIndex < swingTabPanes_.size()) {
				BaseInstallationPanelDelegate delegate = swingTabPanes_.get(selectedIndex);
				delegate.updatePanel();
			}
		}
		
		// Resizing after every update lets the selected delegate get its share of the current
		// height.
		setSize(getSize());
	}
	
	/**
	 * Add all the components (some augmented with borders) to the panel.
	 */
	private void doAdds() {
		// Add the tabbedPane_ as the top component of the split pane.
		splitPane_.setTopComponent(tabbedPane_);
		
		// Add the scrollPaneMessages_ as the bottom component of the split pane.
		splitPane_.setBottomComponent(scrollPaneMessages_);

		// One-touch arrows let the user collapse either side of the split quickly.
		splitPane_.setOneTouchExpandable(true);
		
		// To provide a flush effect, a struts are added around the splitpane.
		panel_.add(Box.createVerticalStrut(15));
		panel_.add(splitPane_);
		panel_.add(Box.createVerticalStrut(15));
	}
	
}
