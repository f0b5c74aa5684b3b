/*
 * Shows a list of log sessions as tabs, with one child LogSessionInstallationPanelDelegate per
 * session, and passes sort and tab-selection events on to registered listeners. The Swing panel is
 * built lazily in getSwingPanel. Until then, setLogSessions only stores the list, because
 * refreshLogSessions does nothing while the tabbed pane is null. The session list, the child list
 * and the tabs are kept index-aligned, so one tab index picks both a session and its child. Size,
 * date format, update, leave and marker calls are passed on to the children, and after each
 * rebuild the last tab is selected later on the Swing event thread.
 */
package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;

import java.awt.Color;
import java.awt.Dimension;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Implements LogSessionSorterListener so that it can register itself on each child and pass the
 * children's sort events on to its own listeners.
 */
public class LogViewerInstallationPanelDelegate extends BaseInstallationPanelDelegate implements LogSessionSorterListener {

    public LogViewerInstallationPanelDelegate() {
        super();

        logSessionInstallationPanelDelegates_ = new ArrayList<>();
        // Both listener lists are Vectors so the fire methods can clone them under a lock and then
        // notify from the copy.
        logSessionSorterListeners_ = new Vector<>();
        logSessionSelectionListeners_ = new Vector<>();
    }

    @Override
    public boolean conditionsMet() {
        // No condition gates this panel; it is always reported as ready.
        return true;
    }

    @Override
    public JComponent getSwingPanel() {
        // Built only once, and later calls return the same panel. tabbedPane_ is assigned only
        // here, so the methods that read it directly need this method to have run first.
        if (panel_ == null) {
            panel_ = makeJPanel();

            panel_.setLayout(new BoxLayout(panel_, BoxLayout.Y_AXIS));

            tabbedPane_ = makeJTabbedPane();
            tabbedPane_.setTabPlacement(JTabbedPane.TOP);
            // Scroll layout keeps the tabs in one row that scrolls when there are many sessions.
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            tabbedPane_.addChangeListener(new ChangeListener() {
                @Override
                public void stateChanged(ChangeEvent e) {
                    int index = tabbedPane_.getSelectedIndex();
                    // The index is -1 when no tab is selected, for example right after removeAll,
                    // and no event is fired then. Otherwise it is used directly on logSessions_,
                    // which relies on refreshLogSessions adding tabs in list order.
                    if (index >= 0) {
                        LogSession logSession = logSessions_.get(index);
                        fireLogSessionSelected(logSession);
                    }
                }
            });

            // Builds tabs for any sessions set before the panel existed, since setLogSessions
            // skipped that step earlier.
            doAdds();
        }

        return panel_;
    }

    @Override
    public void updatePanel() {

        Iterator<LogSessionInstallationPanelDelegate> iter = logSessionInstallationPanelDelegates_.iterator();
        while (iter.hasNext()) {
            LogSessionInstallationPanelDelegate current = iter.next();
            current.updatePanel();
        }
    }

    /**
     * Passes the leave notification on to every log session panel.
     *
     */
    @Override
    public void leavePanel() {

        Iterator<LogSessionInstallationPanelDelegate> iter = logSessionInstallationPanelDelegates_.iterator();
        while (iter.hasNext()) {
            LogSessionInstallationPanelDelegate current = iter.next();
            current.leavePanel();
        }
    }

    @Override
    public String getMessageBundle() {
        return "CommonMessages";
    }

    @Override
    public void setSize(Dimension d) {
        if (d != null) {

            // Children get 50 pixels less height than this panel, so 800x600 gives each child
            // 800x550.
            Dimension dd = new Dimension(d.width, d.height - 50);

            Iterator<LogSessionInstallationPanelDelegate> iter = logSessionInstallationPanelDelegates_.iterator();
            while (iter.hasNext()) {
                LogSessionInstallationPanelDelegate current = iter.next();
                current.setSize(dd);
            }

            // This panel itself keeps the full, unreduced size.
            super.setSize(d);
        }
    }

    public DateFormat getDateFormat() {
        return dateFormat_;
    }

    public void setDateFormat(DateFormat dateFormat) {
        // Stored first, so later refreshes also use the new format.
        dateFormat_ = dateFormat;

        Iterator<LogSessionInstallationPanelDelegate> iter = logSessionInstallationPanelDelegates_.iterator();
        // Counted alongside the iterator because child i owns tab i; with no children the loop
        // never touches tabbedPane_.
        int index = 0;
        while (iter.hasNext()) {
            LogSessionInstallationPanelDelegate current = iter.next();

            current.setDateFormat(dateFormat_);

            // An empty session or a missing first entry or date leaves the tab title empty.
            String tabTitle = "";
            LogSession logSession = current.getLogSession();
            if (logSession != null && logSession.size() > 0) {
                LogEntry firstEntry = logSession.getLogEntry(0);
                if (firstEntry != null) {
                    Date dateTime = firstEntry.getDateTime();
                    if (dateTime != null) {
                        if (dateFormat_ != null) {
                            try {
                                tabTitle = dateFormat_.format(dateTime);
                            } catch (Throwable t) {
                                tabTitle = dateTime.toString();
                            }
                        } else {
                            tabTitle = dateTime.toString();
                        }
                    }
                }
            }

            tabbedPane_.setTitleAt(index, tabTitle);

            index++;
        }
    }

    public List<LogSession> getLogSessions() {
        return logSessions_;
    }

    public void setLogSessions(List<LogSession> logSessions) {
        // The list is held by reference; tabs reflect its contents as of this call and are rebuilt
        // only here or when the panel is first built.
        logSessions_ = logSessions;

        refreshLogSessions();
    }

    public void addMarkers(Map<LogSession, List<GutterMarker>> markers) {

        Set<Map.Entry<LogSession, List<GutterMarker>>> entrySet = markers.entrySet();
        for (Map.Entry<LogSession, List<GutterMarker>> entry : entrySet) {

            LogSession key = entry.getKey();
            // Sessions are matched with indexOf, so by their equals. A session that is not shown
            // is skipped. The index is valid for the delegate list because both lists are filled
            // in the same order; before the Swing panel is built there are no delegates yet.
            int index = logSessions_.indexOf(key);
            if (index >= 0 && index < logSessionInstallationPanelDelegates_.size()) {
                LogSessionInstallationPanelDelegate logSessionPanel = logSessionInstallationPanelDelegates_.get(index);

                logSessionPanel.addMarkers(entry.getValue());
            }
        }
    }

    /**
     * Same session lookup as the other addMarkers, but the colours are passed on to the child.
     */
    public void addMarkers(Map<LogSession, List<GutterMarker>> markers, Color strokeColor, Color fillColor) {

        Set<Map.Entry<LogSession, List<GutterMarker>>> entrySet = markers.entrySet();
        for (Map.Entry<LogSession, List<GutterMarker>> entry : entrySet) {

            LogSession key = entry.getKey();
            int index = logSessions_.indexOf(key);
            if (index >= 0 && index < logSessionInstallationPanelDelegates_.size()) {
                LogSessionInstallationPanelDelegate logSessionPanel = logSessionInstallationPanelDelegates_.get(index);

                logSessionPanel.addMarkers(entry.getValue(), strokeColor, fillColor);
            }
        }
    }

    public void removeMarkers(Map<LogSession, List<GutterMarker>> markers) {

        Set<Map.Entry<LogSession, List<GutterMarker>>> entrySet = markers.entrySet();
        for (Map.Entry<LogSession, List<GutterMarker>> entry : entrySet) {

            LogSession key = entry.getKey();
            // Same index lookup as in addMarkers; sessions with no tab are skipped.
            int index = logSessions_.indexOf(key);
            if (index >= 0 && index < logSessionInstallationPanelDelegates_.size()) {
                LogSessionInstallationPanelDelegate logSessionPanel = logSessionInstallationPanelDelegates_.get(index);

                logSessionPanel.removeMarkers(entry.getValue());
            }
        }
    }

    /**
     * Removal by category reaches every child, whatever session its markers belong to.
     */
    public void removeMarkersByCategory(GutterMarkerCategory category) {

        Iterator<LogSessionInstallationPanelDelegate> iter = logSessionInstallationPanelDelegates_.iterator();
        while (iter.hasNext()) {
            LogSessionInstallationPanelDelegate logSessionPanel = iter.next();

            logSessionPanel.removeMarkersByCategory(category);
        }
    }

    /**
     * Programmatically select a tab (log session).
     *
     * @param index
     */
    public void selectLogSession(int index) {
        int size = logSessionInstallationPanelDelegates_.size();
        // Checked against the child count, which equals the tab count after a refresh.
        if (index >= 0 && index < size) {
            tabbedPane_.setSelectedIndex(index);
        }
    }

    /**
     * Get the currently selected log session
     */
    public int getSelectedLogSession() {
        int result = -1;

        // Returns the tab index, not the session, so callers map it through getLogSessions; -1
        // means no tab is selected.
        int selectedIndex = tabbedPane_.getSelectedIndex();
        if (selectedIndex >= 0) {
            result = selectedIndex;
        }

        return result;
    }

    public void selectLogEntry(int index) {
        int selectedIndex = tabbedPane_.getSelectedIndex();
        if (selectedIndex >= 0) {
            // The tab index selects the matching child, and the entry index is then handled within
            // that session.
            LogSessionInstallationPanelDelegate panel = logSessionInstallationPanelDelegates_.get(selectedIndex);

            panel.selectLogEntry(index);
        }
    }

    public int getSelectedLogEntry() {
        int result = -1;

        int selectedIndex = tabbedPane_.getSelectedIndex();
        if (selectedIndex >= 0) {
            LogSessionInstallationPanelDelegate panel = logSessionInstallationPanelDelegates_.get(selectedIndex);
            // Stays -1 when no tab is selected; otherwise it is whatever the selected child
            // reports.
            result = panel.getSelectedLogEntry();
        }

        return result;
    }

    public void addLogSessionSorterListener(LogSessionSorterListener listener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (!logSessionSorterListeners_.contains(listener)) {
            logSessionSorterListeners_.add(listener);
        }
    }

    public void removeLogSessionSorterListener(LogSessionSorterListener listener) {
        if (logSessionSorterListeners_.contains(listener)) {
            logSessionSorterListeners_.remove(listener);
        }
    }

    @Override
    public void logSessionSorted(LogSession logSession) {
        // Re-fires a child's sort event to this object's own sorter listeners.
        fireLogSessionSorted(logSession);
    }

    public void addLogSessionSelectionListener(LogSessionSelectionListener listener) {
        if (!logSessionSelectionListeners_.contains(listener)) {
            logSessionSelectionListeners_.add(listener);
        }
    }

    public void removeLogSessionSelectionListener(LogSessionSelectionListener listener) {
        if (logSessionSelectionListeners_.contains(listener)) {
            logSessionSelectionListeners_.remove(listener);
        }
    }

    private void doAdds() {
        // Tabs are filled before the tabbed pane is added to panel_.
        refreshLogSessions();

        panel_.add(tabbedPane_);
    }

    private void fireLogSessionSorted(LogSession logSession) {
        // fire off the listener events
        Vector<?> listeners;

        // synchronize just long enough to copy the listeners
        synchronized (this) {
            // Because the copy is taken under the lock, a listener added or removed while events
            // are being sent does not change the current round.
            listeners = (Vector<?>) logSessionSorterListeners_.clone();
        }

        // now fire off the events on the copy of the listener list
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()) {
            LogSessionSorterListener listener = (LogSessionSorterListener) iter.next();
            listener.logSessionSorted(logSession);
        }
    }

    private void fireLogSessionSelected(LogSession logSession) {
        // fire off the listener events
        Vector<?> listeners;

        // synchronize just long enough to copy the listeners
        synchronized (this) {
            // Same copy-then-notify pattern as fireLogSessionSorted, for selection listeners.
            listeners = (Vector<?>) logSessionSelectionListeners_.clone();
        }

        // now fire off the events on the copy of the listener list
        Iterator<?> iter = listeners.iterator();
        while (iter.hasNext()) {
            LogSessionSelectionListener listener = (LogSessionSelectionListener) iter.next();
            listener.logSessionSelected(logSession);
        }
    }

    private void refreshLogSessions() {
        if (tabbedPane_ != null) {
            // Old tabs are removed and this object is unregistered from the old children before
            // the list is cleared, so discarded children no longer send sort events here.
            tabbedPane_.removeAll();

            Iterator<LogSessionInstallationPanelDelegate> iter = logSessionInstallationPanelDelegates_.iterator();
            while (iter.hasNext()) {
                LogSessionInstallationPanelDelegate logSessionInstallationPanelDelegate = iter.next();
                logSessionInstallationPanelDelegate.removeLogSessionSorterListener(this);
            }
            logSessionInstallationPanelDelegates_.clear();

            List<LogSession> logSessions = getLogSessions();
            if (logSessions != null) {
                Iterator<LogSession> sessionIter = logSessions.iterator();

                while (sessionIter.hasNext()) {
                    LogSession current = sessionIter.next();

                    String tabTitle = "";
                    // A session with no entries still gets a tab, with an empty title.
                    if (current.size() > 0) {
                        LogEntry firstEntry = current.getLogEntry(0);

                        Date dateTime = firstEntry.getDateTime();
                        if (dateTime != null) {

                            DateFormat dateFormat = getDateFormat();
                            if (dateFormat != null) {
                                try {
                                    tabTitle = dateFormat.format(dateTime);
                                } catch (Throwable t) {
                                    tabTitle = dateTime.toString();
                                }
                            } else {
                                tabTitle = dateTime.toString();
                            }
                        }
                    }

                    // One new child per session, appended in list order, so session i, child i and
                    // tab i stay matched.
                    LogSessionInstallationPanelDelegate logSessionPanel = new LogSessionInstallationPanelDelegate();
                    logSessionInstallationPanelDelegates_.add(logSessionPanel);

                    logSessionPanel.setLogSession(current);
                    // The date format is set before getSwingPanel builds the child's view.
                    logSessionPanel.setDateFormat(getDateFormat());

                    JComponent logSessionSwingPanel = logSessionPanel.getSwingPanel();
                    // The child panel does not paint its own background, so the tab area behind it
                    // shows through.
                    logSessionSwingPanel.setOpaque(false);
                    logSessionPanel.updatePanel();
                    logSessionPanel.addLogSessionSorterListener(this);

                    // The same text serves as tab label and tooltip.
                    tabbedPane_.addTab(tabTitle, null, logSessionSwingPanel, tabTitle);
                }

                if (logSessions.size() > 0) {
                    // Selects the newest tab in list order; for example, three sessions select
                    // index 2.
                    final int tab = logSessions.size() - 1;
                    selectTab(tab);
                }
            }
        }
    }

    private void selectTab(int tab) {
        // The Thread is never started; it only serves as the Runnable for invokeLater, so run
        // executes on the event dispatch thread after the new tabs are in place.
        Thread thread = new Thread() {
            @Override
            public void run() {
                // Changing the selection fires the change listener, so selection listeners learn
                // of this session.
                tabbedPane_.setSelectedIndex(tab);
                // Scrolls the selected tab's component bounds into view in the tabbed pane.
                tabbedPane_.scrollRectToVisible(tabbedPane_.getSelectedComponent().getBounds());
            }
        };

        SwingUtilities.invokeLater(thread);
    }

    /**
     * Its order defines the tab order; tab indices are used on this list directly.
     */
    private List<LogSession> logSessions_;

    /**
     * Index-aligned with logSessions_ and the tabs; empty until the Swing panel is built.
     */
    private List<LogSessionInstallationPanelDelegate> logSessionInstallationPanelDelegates_;

    /**
     * Package-private and null until getSwingPanel runs.
     */
    JTabbedPane tabbedPane_;

    /**
     * Starts as SimpleDateFormat with the default locale's pattern until setDateFormat replaces
     * it.
     */
    private DateFormat dateFormat_ = new SimpleDateFormat();

    private Vector<LogSessionSorterListener> logSessionSorterListeners_;

    private Vector<LogSessionSelectionListener> logSessionSelectionListeners_;
}
