/*
 * Builds and drives a log-viewer panel with four parts: a sortable table of log entries with its
 * source column hidden, a row-number header, a details panel below a split divider, and a marker
 * gutter beside the table's vertical scroll bar. getSwingPanel creates all of these once, and
 * setSize, updatePanel, leavePanel, the marker methods, selectLogEntry and getSelectedLogEntry
 * dereference them without checks, so they need it to have run first. Selecting a row maps the
 * view row through the sorter to a model row, and that entry is shown in the details panel. Every
 * table model change notifies the sorter listeners and calls updateGutterDisplay, which places
 * severe and warning markers at their current view rows. It also re-maps caller-added markers,
 * which are kept as model-indexed originals paired with view-indexed copies.
 */
package com.zaldetra.install.product.base.logviewer.ui;

import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogEntryMessage;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.gutter.Gutter;
import com.zaldetra.install.ui.swing.gutter.GutterMarker;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerCategory;
import com.zaldetra.install.ui.swing.gutter.GutterMarkerPainter;
import com.zaldetra.install.ui.swing.gutter.painter.GutterMarkerRectanglePainter;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Installation panel delegate that shows one LogSession. The table, sorter, gutter and details
 * panel are all built lazily, and the table model and details panel are kept in step with the
 * session set through setLogSession.
 */
public class LogSessionInstallationPanelDelegate
    extends BaseInstallationPanelDelegate 
{
    /**
     * Message keys that are localized from the "CommonMessages" bundle to label the severe and
     * warning gutter marker categories.
     */
    private static final String SEVERE_LEVEL_MESSAGE = "logSessionTable.level.SEVERE";
    private static final String WARNING_LEVEL_MESSAGE = "logSessionTable.level.WARNING";
    
    /**
     * Each colour is used as both the stroke and the fill of the rectangle markers for its level.
     */
    private static final Color COLUMN_SEVERE_COLOR  = new Color(158, 0, 0);
    private static final Color COLUMN_WARNING_COLOR = new Color(255, 255, 0);
    
    private JSplitPane       splitPane_;
    private JPanel           topPanel_;
    private LogSession       logSession_;
    private LogSessionTableModel tableModel_;
    private LogSessionSortableTable table_;
    private JScrollPane      tableScrollPane_;
    private RowNumberTable   rowNumberTable_;
    private FilterableTableColumnModel filterableTableColumnModel_;
    private JPopupMenu       tableColumnFilterPopupMenu_;
    private TableSorter      tableSorter_;

    private LogViewerDetailsInstallationPanelDelegate detailsPanel_;
    private JComponent       detailsSwingPanel_;

    private DateFormat dateFormat_   = new SimpleDateFormat();
    
    /**
     * The gutter's target model is the table scroll bar's range model, so gutter positions and
     * scroll values share one range.
     */
    Gutter             verticalGutter_;
    /**
     * These two lists are parallel: element i of addedMappedMarkers_ is a clone of element i of
     * addedMarkers_, with its index converted from a model row to a view row. The removal methods
     * look up a marker in one list and use the same position in the other, so both lists must
     * always be added to and removed from together.
     */
    private List<GutterMarker> addedMarkers_       = new ArrayList<GutterMarker>();
    private List<GutterMarker> addedMappedMarkers_ = new ArrayList<GutterMarker>();
    
    /**
     * The listeners are copied under a lock before they are notified, so a listener may add or
     * remove listeners while it is being called back.
     */
    private Vector<LogSessionSorterListener> logSessionSorterListeners_ 
            = new Vector<LogSessionSorterListener>();
    
    
    // ******************************************************
    // ** BaseInstallationPanelDelegate method(s) override **
    // ******************************************************

    public boolean conditionsMet()
    {
        return true;
    }

    /**
     * Builds the panel on the first call and returns the same instance afterwards. The order
     * matters: the filterable column model must be installed before createDefaultColumnsFromModel
     * so that the columns land in it, and the gutter needs the scroll pane's scroll bar. doAdds
     * runs last because it places components that all the earlier steps create.
     */
    public JComponent getSwingPanel()
    {
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            panel_.setLayout(new BoxLayout(panel_, BoxLayout.Y_AXIS));
    
            splitPane_ = makeJSplitPane();
            splitPane_.setOrientation(JSplitPane.VERTICAL_SPLIT);
            // A resize weight of 0.8 gives the table side 80% of any extra height when the split
            // pane grows or shrinks.
            splitPane_.setResizeWeight(0.8);
                    
            topPanel_ = makeJPanel();

            // The session may still be null here. setLogSession pushes a later session into this
            // same model.
            tableModel_ = new LogSessionTableModel(getLogSession());
            tableSorter_ = new LogSessionTableSorter(tableModel_);
            table_ = new LogSessionSortableTable(tableModel_, tableSorter_, getDateFormat());
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);
            
            ListSelectionModel rowSelectionModel = table_.getSelectionModel();
            rowSelectionModel.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent event)
                {
                    // Adjusting events during a mouse drag are skipped, so the details panel
                    // changes once per settled selection. The selected row is -1 when the
                    // selection is cleared.
                    if (!event.getValueIsAdjusting())
                    {
                        int row = table_.getSelectedRow();
                        if (row >= 0)
                        {
                            setLogEntry(row);
                        }
                    }
                }
            });
            // A re-sort changes which model row sits at each view row, so every model change
            // rebuilds the gutter markers and tells the sorter listeners.
            table_.getModel().addTableModelListener(new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    fireLogSessionSorted(getLogSession());
                    updateGutterDisplay();
                }
            });
    
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            table_.setColumnModel(filterableTableColumnModel_);
            // The columns are created into the filterable model, in model order, so index 2 below
            // is the third model column.
            table_.createDefaultColumnsFromModel();
    
            // Hide the source column
            TableColumn sourceColumn = filterableTableColumnModel_.getColumn(2);
            filterableTableColumnModel_.setColumnVisible(sourceColumn, false);
            
            table_.getTableHeader().addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {
                    // Button 3 or the platform popup trigger opens a newly built filter popup on
                    // each click. It is shown at the click's x position along the top edge of the
                    // header.
                    if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger())
                    {
                        tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(
                            tableScrollPane_, rowNumberTable_, 
                            filterableTableColumnModel_);
                            tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
                    }
                }
            });
    
            tableScrollPane_ = makeJScrollPane(table_);
            tableScrollPane_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // The preferred size sets the starting table area. The 10x10 minimum lets the split
            // divider shrink the table almost completely.
            tableScrollPane_.setPreferredSize(new Dimension(700, 300));
            tableScrollPane_.setMinimumSize(new Dimension(10, 10));
            tableScrollPane_.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
            
            // Row numbers go in the row header, and the row-number table's own header fills the
            // upper-left corner, so the header row lines up across both tables.
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());
    
            detailsPanel_ = new LogViewerDetailsInstallationPanelDelegate();
            detailsPanel_.setDateFormat(getDateFormat());
            detailsSwingPanel_ = detailsPanel_.getSwingPanel();
            LogSession logSession = getLogSession();
            if (logSession != null)
            {
                // At startup the details panel shows the first model entry, if the session has
                // one.
                LogEntry logEntry = logSession.getLogEntry(0);
                if (logEntry != null)
                {
                    detailsPanel_.setLogEntry(logEntry);
                }
            }
    
            JScrollBar verticalScrollBar = tableScrollPane_.getVerticalScrollBar();
            // The gutter takes the scroll bar's BoundedRangeModel as its target model, and
            // selectLogEntry later sets that model directly.
            verticalGutter_ = new Gutter(verticalScrollBar.getModel());
            verticalGutter_.setOrientation(JScrollBar.VERTICAL);
            // This starting padding of 3 is replaced by GutterScrollBarComponentListener each time
            // the scroll bar is resized.
            verticalGutter_.setMarkerTargetIndexPadding(3);
            verticalGutter_.setShouldPaintIcon(true);
            verticalGutter_.setMarkerSize(5);
            verticalScrollBar.addComponentListener(new GutterScrollBarComponentListener());
    
            verticalGutter_.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    
            // Markers are computed before doAdds puts the gutter into the layout.
            updateGutterDisplay();
    
            doAdds();
        }
        
        return(panel_);
    }
    
    public void updatePanel()
    {
        // Reapplying the current size recomputes the split between the table and the details
        // panel.
        detailsPanel_.updatePanel();
        setSize(getSize());
    }

    public void leavePanel()
    {
        detailsPanel_.leavePanel();
    }

    public String getMessageBundle()
    {
        return("CommonMessages");
    }

    /**
     * Splits the given size between the table side and the details side. For example, with a
     * height of 600, no divider location set yet, a divider size of 10 and insets of 2 at top and
     * bottom: the location becomes 300, the usable height is 600-10-4=586, the top panel gets 298
     * and the details panel gets 286. A null size is ignored.
     */
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            int dividerLocation = d.height / 2;
            // JSplitPane reports -1 until a divider location has been set. After that, the user's
            // current divider position is kept rather than reset to half.
            if (splitPane_.getDividerLocation() != -1)
            {
                dividerLocation = splitPane_.getDividerLocation();
            }
    
            Insets insets = splitPane_.getInsets();
            int height = d.height - splitPane_.getDividerSize() - insets.top - insets.bottom;
    
            topPanel_.setSize(d.width, dividerLocation - insets.top);
            detailsPanel_.setSize(new Dimension(d.width, height - dividerLocation));
            splitPane_.setSize(d);
    
            // The size is stored in the base class field and then applied to the outer panel.
            size_ = d;
            panel_.setSize(d);
        }
    }
    
    // **********************
    // ** Public method(s) **
    // **********************

    public DateFormat getDateFormat()
    {
        return dateFormat_;
    }

    /**
     * Can be called before or after the panel is built. Afterwards the new format is also pushed
     * to the table and the details panel.
     */
    public void setDateFormat(DateFormat dateFormat)
    {
        dateFormat_ = dateFormat;

        if (table_ != null)
        {
            table_.setDateFormat(dateFormat_);
        }
        
        if (detailsPanel_ != null)
        {
            detailsPanel_.setDateFormat(dateFormat_);
        }
    }

    public LogSession getLogSession()
    {
        return(logSession_);
    }

    /**
     * Before getSwingPanel runs, this only stores the session, which the table model picks up when
     * it is created. After that, the model is switched, the details panel shows the first entry,
     * and the gutter is cleared and its level markers are rebuilt for the new session.
     */
    public void setLogSession(LogSession logSession)
    {
        logSession_ = logSession;
        if (tableModel_ != null)
        {
            tableModel_.setLogSession(logSession);
            if (logSession != null)
            {
                List<LogEntry> logEntries = logSession.getLogEntries();
                // An empty session leaves the details panel showing whatever entry it already had.
                if (logEntries.size() > 0)
                {
                    LogEntry logEntry = logEntries.get(0);
                    detailsPanel_.setLogEntry(logEntry);
                }
            }
        }
        
        if (verticalGutter_ != null)
        {
            verticalGutter_.clearMarkers();
        }
        
        updateGutterDisplay();
    }
    
    /**
     * Add a List of GutterMarkers to be displayed in the table.
     * The GutterMarkers must have their category set in order
     * to determine the appropriate icon to use.
     * 
     * @param markers List of GutterMarkers to add
     */
    public void addMarkers(List<GutterMarker> markers)
    {
        // Copies with view-row indexes are collected here and handed to the gutter in one call
        // after the loop.
        List<GutterMarker> mappedGutterMarkers = new ArrayList<GutterMarker>(); 
        // Now we need to add the markers and then set the row colors to the proper
        // value.
        for (GutterMarker marker : markers)
        {
            // Each marker's index is treated as a view row when coloring the row, and is mapped
            // from a model row to a view row for the gutter copy. Every marker needs a category
            // with a painter, or this throws.
            int gutterIndex = marker.getGutterIndex();
            GutterMarkerCategory category = marker.getCategory();
            GutterMarkerPainter gutterMarkerPainter = category.getGutterMarkerPainter();
            Color strokeColor = gutterMarkerPainter.getStrokeColor();
            Color fillColor  = gutterMarkerPainter.getFillColor();
            table_.setRowColor(gutterIndex, strokeColor, fillColor);
            addedMarkers_.add(marker);
            
            // Create a corresponding marker with adjusted index
            GutterMarker mappedGutterMarker = marker.clone();
            // findViewRow gives -1 when no view row shows that model row. For example, if the
            // sorter shows model row 7 at view row 2, the gutter copy gets index 2 while the
            // stored original keeps 7.
            int mappedIndex = findViewRow(marker.getGutterIndex());
            mappedGutterMarker.setGutterIndex(mappedIndex);
            mappedGutterMarkers.add(mappedGutterMarker);
        }

        // The copies are appended in the same order as the originals were added to addedMarkers_,
        // which keeps the two lists paired by position.
        addedMappedMarkers_.addAll(mappedGutterMarkers);

        verticalGutter_.addMarkers(mappedGutterMarkers);
    }

    /**
     * Add a List of GutterMarkers to be displayed in the table.
     * These markers can be of any category as the color is
     * provided to set the appearance.
     *  
     * @param markers List of GutterMarkers to add
     * @param strokeColor Border color of the row
     * @param fillColor Fill color of the row
     */
    public void addMarkers(List<GutterMarker> markers, 
                           Color strokeColor, 
                           Color fillColor)
    {
        List<GutterMarker> mappedGutterMarkers = new ArrayList<GutterMarker>(); 

        // Now we need to add the markers and then set the row colors to the proper
        // value.
        for (GutterMarker marker : markers)
        {
            int gutterIndex = marker.getGutterIndex();
            // The marker's own index is passed to the table's row colouring unchanged, as in the
            // other addMarkers.
            table_.setRowColor(gutterIndex, strokeColor, fillColor);
            addedMarkers_.add(marker);
            
            // Create a corresponding marker with adjusted index
            GutterMarker mappedGutterMarker = marker.clone();
            int mappedIndex = findViewRow(marker.getGutterIndex());
            mappedGutterMarker.setGutterIndex(mappedIndex);
            mappedGutterMarkers.add(mappedGutterMarker);
        }

        addedMappedMarkers_.addAll(mappedGutterMarkers);

        verticalGutter_.addMarkers(mappedGutterMarkers);
    }

    /**
     * Remove a List of gutter markers. The row colors of the markers' rows are
     * cleared, and any markers that were previously added are removed. Any markers
     * in the List that were not added are silently ignored.
     * 
     * @param markers
     */
    public void removeMarkers(List<GutterMarker> markers)
    {
        List<GutterMarker> mappedGutterMarkers = new ArrayList<GutterMarker>(); 

        // First pull the markers out of the List and have the table remove the colors
        // from the rows.
        for (GutterMarker marker : markers)
        {
            int gutterIndex = marker.getGutterIndex();
            // The row colour is cleared even for markers that were never added.
            table_.setRowColor(gutterIndex, null, null);
            
            // Remove it from our internally tracked Lists if present.
            int index = addedMarkers_.indexOf(marker);
            if (index >= 0)
            {
                addedMarkers_.remove(index);
                // The copy is read before either list is shortened, because the gutter holds
                // copies and not the originals.
                mappedGutterMarkers.add(addedMappedMarkers_.get(index));
                addedMappedMarkers_.remove(index);
            }
        }
        
        // Have the Gutter remove the markers as well.
        verticalGutter_.removeMarkers(mappedGutterMarkers);
    }

    /**
     * Remove all GutterMarkers if they exist for the provided category.
     * This will find markers of the specified category.  If no markers
     * exist, then nothing will be removed.
     * 
     * Besides the marker(s) being removed from the gutter, any associated
     * table row coloring will be removed.
     * 
     * @param category
     */
    public void removeMarkersByCategory(GutterMarkerCategory category)
    {
        // The loop walks the gutter's list and only changes the local lists. Level markers built
        // by updateGutterDisplay are not in addedMappedMarkers_, so they fall through the index
        // check.
        List<GutterMarker> markers = verticalGutter_.getMarkers();
        for (GutterMarker marker : markers)
        {
            if (marker.getCategory().equals(category))
            {
                // Remove them from our local collection of gutter markers.
                int index = addedMappedMarkers_.indexOf(marker);
                if (index >= 0)
                {
                    // The paired original carries the model-row index that was used to colour the
                    // table row.
                    GutterMarker addedMarker = addedMarkers_.get(index);
                    table_.setRowColor(addedMarker.getGutterIndex(), null, null);
                    addedMarkers_.remove(index);
                    addedMappedMarkers_.remove(index);
                }
            }
        }

        // Remove them from the gutter.
        verticalGutter_.removeMarkersByCategory(category);
    }

    /**
     * Select the specified log entry based on the 0-originated index.
     * If the entry is out of range, then this request is ignored.
     * 
     * @param row Log entry to select
     */
    public void selectLogEntry(int row)
    {
        // The range check is against the session size, and the row is then used as a view row by
        // setLogEntry.
        if (row >= 0 && row < logSession_.size())
        {
            int position = setLogEntry(row);

            int length = logSession_.size();
            // The view row as a fraction of all entries, scaled onto the scroll range. For
            // example, row 50 of 200 with a range of 0 to 4000 gives 1000, minus half the gutter
            // height.
            double scaledPosition = (double)row / (double)length;
            BoundedRangeModel targetModel = verticalGutter_.getTargetModel();
            
            int maximum = targetModel.getMaximum();
            int minimum = targetModel.getMinimum();
            int size = maximum - minimum;
            double newPosition = (double)size * scaledPosition;
            
            // Adjust this position so that the target row is near the middle of the 
            // viewport, using half the gutter height as an estimate.
            newPosition -= (double)(verticalGutter_.getHeight() / 2);
            // The result can fall below the minimum for rows near the top. A scroll bar's default
            // range model clamps the value into its range.
            targetModel.setValue((int)newPosition);
        }
    }

    /**
     * Converts the selected view row back to the model index of the log entry.
     */
    public int getSelectedLogEntry()
    {
        int result = -1;
    
        int selectedRow = table_.getSelectedRow();
        result = tableSorter_.getUnderlyingModelRow(selectedRow);

        return result;
    }
    
    public void addLogSessionSorterListener(LogSessionSorterListener listener)
    {
        // Adding a listener that is already registered has no effect.
        if (!logSessionSorterListeners_.contains(listener))
        {
            logSessionSorterListeners_.add(listener);
        }
    }

    public void removeLogSessionSorterListener(LogSessionSorterListener listener)
    {
        if (logSessionSorterListeners_.contains(listener))
        {
            logSessionSorterListeners_.remove(listener);
        }
    }

    // ***********************************
    // ** Package and private method(s) **
    // ***********************************

    /**
     * @param row Row to set active.
     * @return Real log entry index
     */
    int setLogEntry(int row)
    {
        // Setting the selection fires the row selection listener, which calls this method again
        // with the same row. That second call selects an unchanged interval, so no further event
        // fires and the recursion stops.
        table_.setRowSelectionInterval(row, row);
    
        // The session is indexed by model row, so the view row is mapped through the sorter first.
        int result = tableSorter_.getUnderlyingModelRow(row);
        LogEntry logEntry = logSession_.getLogEntry(result);
        detailsPanel_.setLogEntry(logEntry);
        
        return result;
    }

    /**
     * Linear scan over all view rows for the one showing modelRow, so placing k markers costs
     * about k times the row count. For example, if the sorter maps view rows 0, 1, 2 to model rows
     * 5, 9, 7, then findViewRow(7) returns 2, and findViewRow(3) returns -1.
     */
    private int findViewRow(int modelRow)
    {
        for (int j = 0; j < tableSorter_.getRowCount(); j++)
        {
            if (tableSorter_.getUnderlyingModelRow(j) == modelRow)
            {
                return j;
            }
        }
        return -1;
    }

    void updateGutterDisplay()
    {
        // Nothing happens until getSwingPanel has created the scroll pane. This call is reached
        // from setLogSession and from the model listener before that point.
        if (tableScrollPane_ != null)
        {
            LogSession logSession = getLogSession();
            List<LogEntry> logEntries = null;
            if (logSession != null)
            {
                logEntries = logSession.getLogEntries();
            }
            
            int size = 0;
            if (logEntries != null)
            {
                size = logEntries.size();
            }
            
            // Gutter indexes span 0 to the entry count, which is 0 when there is no session.
            if (verticalGutter_.getMaximumGutterIndex() != size)
            {
                verticalGutter_.setMaximumGutterIndex(size);
            }
            
            if (verticalGutter_.getMinimumGutterIndex() != 0)
            {
                verticalGutter_.setMinimumGutterIndex(0);
            }
            
            // New category objects are built on every call from the localized label and the
            // Level's integer value.
            GutterMarkerCategory severeMarkerCategory = 
                new GutterMarkerCategory(localizeMessage(getMessageBundle(), 
                                                         SEVERE_LEVEL_MESSAGE), 
                                         Level.SEVERE.intValue());
            GutterMarkerRectanglePainter severeGutterMarkerPainter = new GutterMarkerRectanglePainter();
            severeGutterMarkerPainter.setMarkerCompassDirection(0);
            severeGutterMarkerPainter.setStrokeColor(COLUMN_SEVERE_COLOR);
            severeGutterMarkerPainter.setFillColor(COLUMN_SEVERE_COLOR);
            severeMarkerCategory.setGutterMarkerPainter(severeGutterMarkerPainter);
            
            GutterMarkerCategory warningMarkerCategory = 
                new GutterMarkerCategory(localizeMessage(getMessageBundle(), 
                                                         WARNING_LEVEL_MESSAGE),
                                         Level.WARNING.intValue());
                                         
            GutterMarkerRectanglePainter warningGutterMarkerPainter = new GutterMarkerRectanglePainter();
            warningGutterMarkerPainter.setMarkerCompassDirection(0);
            warningGutterMarkerPainter.setStrokeColor(COLUMN_WARNING_COLOR);
            warningGutterMarkerPainter.setFillColor(COLUMN_WARNING_COLOR);
            warningMarkerCategory.setGutterMarkerPainter(warningGutterMarkerPainter);
            
            List<GutterMarker> markers = new ArrayList<GutterMarker>();
            // Fix up mapping of markers so that the indices make sense.
            for (int i = 0; i < addedMarkers_.size(); i++)
            {
                // For the marker index i, find the view row whose underlying
                // model row matches the marker's index.
                int gutterIndex = addedMarkers_.get(i).getGutterIndex();
                
                // No reverse map is available, so do a brute-force search.
                int mappedGutterIndex = -1;
                boolean found = false;
                for (int j = 0; !found && j < tableSorter_.getRowCount(); j++)
                {
                    if (tableSorter_.getUnderlyingModelRow(j) == gutterIndex)
                    {
                        mappedGutterIndex = j;
                        found = true;
                    }
                }
                // The copy at the same position in addedMappedMarkers_ is updated in place. It
                // becomes -1 if no view row shows its model row any more.
                addedMappedMarkers_.get(i).setGutterIndex(mappedGutterIndex);
            }
            // The previous level markers are removed first, so a re-sort does not leave stale
            // positions behind.
            verticalGutter_.removeMarkersByCategory(severeMarkerCategory);
            verticalGutter_.removeMarkersByCategory(warningMarkerCategory);
            
            if (logEntries != null)
            {
                for (int i = 0; i < size; i++)
                {
                    // Here i is a view row and row is the model row shown there. For example, if
                    // view row 0 shows model row 12 and that entry is SEVERE, the marker goes at
                    // gutter index 0.
                    int row = tableSorter_.getUnderlyingModelRow(i);
                    
                    LogEntry logEntry = logEntries.get(row);
                    Level level = logEntry.getLevel();
                    
                    if (level.equals(Level.SEVERE))
                    {
                        GutterMarker marker = new GutterMarker(severeMarkerCategory, i);
                        LogEntryMessage logEntryMessage = logEntry.getMessage();
                        String message = null;
                        if (logEntryMessage != null)
                        {
                            message = logEntryMessage.toString();
                        }
                        String toolTipText = message;
                        // A blank or whitespace-only message gives a marker with no tooltip.
                        if (toolTipText != null && toolTipText.trim().length() == 0)
                        {
                            toolTipText = null;
                        }
                        marker.setToolTipText(toolTipText);
    
                        markers.add(marker);
                    }
                    else if (level.equals(Level.WARNING))
                    {
                        GutterMarker marker = new GutterMarker(warningMarkerCategory, i);
                        LogEntryMessage logEntryMessage = logEntry.getMessage();
                        String message = null;
                        if (logEntryMessage != null)
                        {
                            message = logEntryMessage.toString();
                        }
                        String toolTipText = message;
                        if (toolTipText != null && toolTipText.trim().length() == 0)
                        {
                            toolTipText = null;
                        }
                        marker.setToolTipText(toolTipText);
    
                        markers.add(marker);
                    }
                }
            }
            
            verticalGutter_.addMarkers(markers);
            
            // The Thread is only used as a Runnable and is never started. invokeLater runs its run
            // method on the event dispatch thread after the current event finishes.
            Thread thread = new Thread()
            {
                public void run()
                {
                    verticalGutter_.invalidate();
                    verticalGutter_.repaint();
                }
            };
            SwingUtilities.invokeLater(thread);
        }
    }
    
    void fireLogSessionSorted(LogSession logSession)
    {
        Vector<?> listeners;
        
        synchronized(this)
        {
            // The cloned snapshot is what gets iterated, so listeners that add or remove listeners
            // do not disturb this loop.
            listeners = (Vector<?>)logSessionSorterListeners_.clone();
        }
        
        for (Iterator<?> iter = listeners.iterator(); iter.hasNext(); )
        {
            LogSessionSorterListener listener = (LogSessionSorterListener)iter.next();
            listener.logSessionSorted(logSession);
        }
    }

    private void doAdds()
    {
        // The table fills the centre of the top panel and the gutter column sits to its east.
        topPanel_.setLayout(new BorderLayout());
        topPanel_.add(tableScrollPane_, BorderLayout.CENTER);
        
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        
        JTableHeader tableHeader = table_.getTableHeader();
        int tableHeaderHeight = tableHeader.getPreferredSize().height;
        Insets scrollPaneInsets = tableScrollPane_.getInsets();
        // The spacer's height equals the table header height plus the scroll pane's top inset.
        // This pushes the gutter down so its top lines up with the scroll bar beside the first
        // table row.
        boxBuilder.add(Box.createRigidArea(new Dimension(1, tableHeaderHeight + scrollPaneInsets.top)));
        boxBuilder.add(verticalGutter_);
        topPanel_.add(boxBuilder.getTopLevelBox(), BorderLayout.EAST);
        
        splitPane_.setTopComponent(topPanel_);
        splitPane_.setBottomComponent(detailsSwingPanel_);
        splitPane_.setOneTouchExpandable(true);
        
        panel_.add(splitPane_);
    }
    
    /**
     * Keeps the gutter the same size as the scroll bar it mirrors. It also derives the marker
     * padding from how many rows fit on one page; the other three callbacks do nothing.
     */
    private class GutterScrollBarComponentListener
        implements ComponentListener
    {
        public GutterScrollBarComponentListener()
        {
            
        }
        
        public void componentHidden(ComponentEvent event)
        {
            
        }
        
        public void componentMoved(ComponentEvent event)
        {
            
        }
        
        public void componentResized(ComponentEvent event)
        {
            JScrollBar scrollBar = tableScrollPane_.getVerticalScrollBar();
            verticalGutter_.setMinimumSize(scrollBar.getMinimumSize());
            verticalGutter_.setMaximumSize(scrollBar.getMaximumSize());
            verticalGutter_.setPreferredSize(scrollBar.getPreferredSize());
            verticalGutter_.setSize(scrollBar.getSize());
            
            Rectangle viewportBounds = tableScrollPane_.getViewport().getBounds();
            int unit  = table_.getScrollableUnitIncrement(viewportBounds, SwingConstants.VERTICAL, 1);
            int pageSize = table_.getScrollableBlockIncrement(viewportBounds, SwingConstants.VERTICAL, 1);
            // The padding is half a page measured in rows. For example, a unit of 16 and a page of
            // 320 give 20 rows per page and a padding of 10.
            int markerTargetIndexPadding = ((pageSize / unit) / 2);
            verticalGutter_.setMarkerTargetIndexPadding(markerTargetIndexPadding);
        }
        
        public void componentShown(ComponentEvent event)
        {
            
        }
    }
    
    /**
     * Sorts column 0 by model row index rather than by cell value, so sorting on it puts the
     * entries back in their recorded order. Every other column uses the TableSorter comparison.
     */
    private class LogSessionTableSorter
        extends TableSorter
    {
        private static final long serialVersionUID = 1L;
        
        public LogSessionTableSorter(TableModel model)
        {
            super(model);
        }

        protected int compareRowsByColumn(int row1, int row2, int column)
        {
            int result = 0;
            
            // The first column is ordered by row index
            if (column == 0)
            {
                if (row1 < row2)
                {
                    result = -1;
                }
                else if (row1 > row2)
                {
                    result = 1;
                }
            }
            else
            {
                result = super.compareRowsByColumn(row1, row2, column);
            }
            
            return result;
        }
    }
}
