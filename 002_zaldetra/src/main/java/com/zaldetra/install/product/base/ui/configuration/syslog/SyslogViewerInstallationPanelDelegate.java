/*
 * Shows one SyslogInstallationPanelDelegate inside a single-tab tabbed pane. The tab is titled
 * with the formatted timestamp of the first message's header. getSwingPanel builds everything
 * lazily and registers this object as the inner delegate's sorter listener. updatePanel,
 * leavePanel, setSize, the marker methods and the selection methods all forward to that inner
 * delegate, so they need getSwingPanel to have run first. setSyslogMessages rebuilds the tab,
 * setDateFormat retitles it, and sort notifications from the inner panel are relayed to this
 * object's own listeners.
 */
package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.SyslogHeader;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;

import java.awt.Color;
import java.awt.Dimension;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class SyslogViewerInstallationPanelDelegate extends BaseInstallationPanelDelegate implements SyslogSorterListener
{
	JTabbedPane tabbedPane_;
	
	/**
	 * Messages shown in the tab; when null or empty, the tab title is an empty string.
	 */
	private List<SyslogMessage> syslogMessages_;
	
	private SyslogInstallationPanelDelegate syslogInstallationPanelDelegate_;
	
	private DateFormat dateFormat_ = new SimpleDateFormat();
	
	/**
	 * Listeners told about sorts; each listener is held at most once, because
	 * addSyslogSorterListener skips duplicates.
	 */
	private Vector<SyslogSorterListener> syslogSorterListeners_ = new Vector<SyslogSorterListener>();
		
	public boolean conditionsMet()
	{
		return true;
	}

	public JComponent getSwingPanel()
	{
		// Built only on the first call; later calls return the same panel and the same inner
		// delegate.
		if (panel_ == null)
		{
			panel_ = makeJPanel();
			panel_.setLayout(new BoxLayout(panel_, BoxLayout.Y_AXIS));

			tabbedPane_ = makeJTabbedPane();
			tabbedPane_.setTabPlacement(JTabbedPane.TOP);
			tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			
			syslogInstallationPanelDelegate_ = new SyslogInstallationPanelDelegate();
			// Lets sorts done in the inner panel reach syslogMessagesSorted, which passes them on
			// to this viewer's listeners.
			syslogInstallationPanelDelegate_.addSyslogMessageSorterListener(this);
			
			doAdds();
		}

		return panel_;
	}

	public void updatePanel()
	{
		syslogInstallationPanelDelegate_.updatePanel();
	}

	public void leavePanel()
	{
		syslogInstallationPanelDelegate_.leavePanel();
	}

	public String getMessageBundle()
	{
		return "CommonMessages";
	}

	public void setSize(Dimension d)
	{
		// A null dimension is ignored entirely, including the superclass call.
		if (d != null)
		{
			syslogInstallationPanelDelegate_.setSize(d);
			
			super.setSize(d);
		}
	}
	
	public DateFormat getDateFormat()
	{
		return dateFormat_;
	}
	
	public void setDateFormat(DateFormat dateFormat)
	{
		this.dateFormat_ = dateFormat;
		
		// The null checks let this run before getSwingPanel; in that case the new format is picked
		// up by the next refreshLogSessions.
		if (syslogInstallationPanelDelegate_ != null)
		{
			syslogInstallationPanelDelegate_.setDateFormat(this.dateFormat_);
		}
		
		if (tabbedPane_ != null)
		{
			List<SyslogMessage> syslogMessages = getSyslogMessages();

			String tabTitle = "";
			
			// Same title rule as refreshLogSessions: an empty list or a missing header or
			// timestamp gives "", and a formatter that throws falls back to Timestamp.toString.
			if ((syslogMessages != null) && (syslogMessages.size() > 0))
			{
				SyslogMessage firstEntry = syslogMessages.get(0);

				SyslogHeader header = firstEntry.getHeader();

				if (header != null)
				{
					Timestamp timestamp = header.getTimestamp();

					if (timestamp != null)
					{
						if (dateFormat_ != null)
						{
							try
							{
								tabTitle = dateFormat_.format(timestamp);
								
							}
							catch (Throwable t)
							{
								tabTitle = timestamp.toString();
							}
						}
						else
						{
							tabTitle = timestamp.toString();
						}
					}
				}
			}
			
			// Index 0 is the only tab refreshLogSessions ever adds.
			tabbedPane_.setTitleAt(0, tabTitle);
		}
	}
	
	public List<SyslogMessage> getSyslogMessages()
	{
		return syslogMessages_;
	}
	
	/**
	 * Needs getSwingPanel to have run, since refreshLogSessions uses tabbedPane_ and the inner
	 * delegate without null checks.
	 */
	public void setSyslogMessages(List<SyslogMessage> syslogMessages)
	{
		this.syslogMessages_ = syslogMessages;
		
		refreshLogSessions();
	}

	public void addMarkers(List<GutterMarker> markers)
	{
		syslogInstallationPanelDelegate_.addMarkers(markers);
	}
	
	public void addMarkers(List<GutterMarker> markers, Color strokeColor, Color fillColor)
	{
		syslogInstallationPanelDelegate_.addMarkers(markers, strokeColor, fillColor);
	}
	
	public void removeMarkers(List<GutterMarker> markers)
	{
		syslogInstallationPanelDelegate_.removeMarkers(markers);
	}
	
	public void removeMarkersByCategory(GutterMarkerCategory category)
	{
		syslogInstallationPanelDelegate_.removeMarkersByCategory(category);
	}
	
	public void selectLogEntry(int index)
	{
		syslogInstallationPanelDelegate_.selectLogEntry(index);
	}
	
	public int getSelectedLogEntry()
	{
		return syslogInstallationPanelDelegate_.getSelectedLogEntry();
	}
	
	public void addSyslogSorterListener(SyslogSorterListener listener)
	{
		if (syslogSorterListeners_.contains(listener) == false)
		{
			syslogSorterListeners_.add(listener);
		}		
	}
	
	public void removeSyslogSorterListener(SyslogSorterListener listener)
	{
		if (syslogSorterListeners_.contains(listener))
		{
			syslogSorterListeners_.remove(listener);
		}
	}

	public void syslogMessagesSorted(List<SyslogMessage> syslogMessages)
	{
		// Pass the sort notification on to this viewer's own listeners.
		fireSyslogMessagesSorted(syslogMessages);
	}
	
	private void doAdds()
	{
		// Builds the tab before the pane is added, so the pane enters the panel already holding
		// its content.
		refreshLogSessions();
		
		panel_.add(tabbedPane_);
	}
	
	private void fireSyslogMessagesSorted(List<SyslogMessage> syslogMessages)
	{
		Vector<?> listeners;

		synchronized (this)
		{
			// Dispatch iterates over a copy, so a listener that adds or removes listeners during
			// its callback does not change this loop.
			listeners = (Vector<?>) syslogSorterListeners_.clone();
		}

		Iterator<?> iter = listeners.iterator();

		while (iter.hasNext())
		{
			SyslogSorterListener listener = (SyslogSorterListener) iter.next();

			listener.syslogMessagesSorted(syslogMessages);
		}
	}
	
	private void refreshLogSessions()
	{
		List<SyslogMessage> syslogMessages = getSyslogMessages();
		
		// Clears the tab that holds the inner delegate's component before re-adding it below, so
		// the pane never holds more than one tab.
		tabbedPane_.removeAll();
		
		String tabTitle = "";
		
		if ((syslogMessages != null) && (syslogMessages.size() > 0))
		{
			SyslogMessage firstEntry = syslogMessages.get(0);

			SyslogHeader header = firstEntry.getHeader();

			if (header != null)
			{
				Timestamp timestamp = header.getTimestamp();

				if (timestamp != null)
				{
					DateFormat dateFormat = getDateFormat();
					
					if (dateFormat != null)
					{
						try
						{
							tabTitle = dateFormat.format(timestamp);
							
						}
						catch (Throwable t)
						{
							tabTitle = timestamp.toString();
						}
					}
					else
					{
						tabTitle = timestamp.toString();
					}
				}
			}
		}
		
		// The messages and the format are pushed to the inner delegate before its updatePanel, so
		// it renders the current data.
		syslogInstallationPanelDelegate_.setSyslogMessages(syslogMessages);
		syslogInstallationPanelDelegate_.setDateFormat(getDateFormat());

		JComponent logSessionSwingPanel = syslogInstallationPanelDelegate_.getSwingPanel();
		logSessionSwingPanel.setOpaque(false);

		syslogInstallationPanelDelegate_.updatePanel();

		// The title doubles as the tab's tooltip.
		tabbedPane_.addTab(tabTitle, null, logSessionSwingPanel, tabTitle);
		
		selectTab(0);
	}
	
	private void selectTab(int tab)
	{
		// The Thread is used only as a Runnable: invokeLater runs it on the event dispatch thread
		// after pending events, so no new thread is started.
		Thread thread = new Thread()
		{
			public void run()
			{
				tabbedPane_.setSelectedIndex(tab);
				tabbedPane_.scrollRectToVisible(tabbedPane_.getSelectedComponent().getBounds());
			}
		};

		SwingUtilities.invokeLater(thread);
	}
	
}
