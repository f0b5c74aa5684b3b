/*
 * Builds and drives a syslog viewer panel: a sortable message table in the top half of a split
 * pane, a details view of the selected message below it, and a gutter beside the table's vertical
 * scroll bar that marks severe and warning rows. getSwingPanel builds everything lazily on its
 * first call, and most other methods rely on that because they use table_, tableSorter_ or
 * verticalGutter_ without null checks. The table shows view rows, and tableSorter_ maps them to
 * model rows, which index syslogMessages_. Any table model change notifies sorter listeners and
 * rebuilds the gutter's severity markers, while callers add and remove their own markers, tracked
 * in two parallel lists.
 */
package com.zaldetra.install.product.base.ui.configuration.syslog;

import com.zaldetra.install.configuration.syslog.SyslogHeader;
import com.zaldetra.install.configuration.syslog.SyslogMessage;
import com.zaldetra.install.configuration.syslog.SyslogPriority;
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
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SyslogInstallationPanelDelegate extends BaseInstallationPanelDelegate
{
	/**
	 * Keeps the gutter the same size as the table's vertical scroll bar whenever the bar is
	 * resized, and resets the marker padding from the current viewport.
	 */
	private class GutterScrollBarComponentListener
		implements ComponentListener
	{

		public void componentHidden(ComponentEvent event)
		{
		}

		public void componentMoved(ComponentEvent event)
		{
		}

		public void componentResized(ComponentEvent event)
		{
			JScrollBar verticalBar = tableScrollPane_.getVerticalScrollBar();
			verticalGutter_.setMinimumSize(verticalBar.getMinimumSize());
			verticalGutter_.setMaximumSize(verticalBar.getMaximumSize());
			verticalGutter_.setPreferredSize(verticalBar.getPreferredSize());
			verticalGutter_.setSize(verticalBar.getSize());
			Rectangle visiblePosition = tableScrollPane_.getViewport().getBounds();
			// Orientation 1 is vertical in SwingConstants, so these give the table's scroll
			// distance for one row step and for one page step.
			int incrementValue = table_.getScrollableUnitIncrement(visiblePosition, 1, 1);
			int blockIncrement = table_.getScrollableBlockIncrement(visiblePosition, 1, 1);
			// The padding is half a page of rows: a 320-pixel block increment over a 16-pixel unit
			// gives 20 rows, halved to 10.
			int rowsPerBlockIncrement = blockIncrement / incrementValue;
			rowsPerBlockIncrement /= 2;
			verticalGutter_.setMarkerTargetIndexPadding(rowsPerBlockIncrement);
		}

		public void componentShown(ComponentEvent event)
		{
		}

		public GutterScrollBarComponentListener()
		{
		}
	}

	private class SyslogMessageTableSorter extends TableSorter
	{

		public SyslogMessageTableSorter(TableModel tableModel)
		{
			super(tableModel);
		}

		/**
		 * Column 4 is ordered by the row indices passed in rather than by cell value, so sorting
		 * it restores the model order. Column 2 uses the inherited comparison negated, so an
		 * ascending sort of that column puts the largest values first.
		 */
		protected int compareRowsByColumn(int row1, int row2, int column)
		{
			int result = 0;
			if(column == 4)
			{
				if(row1 < row2)
					result = -1;
				else
				if(row1 > row2)
					result = 1;
			} else
			{
				result = super.compareRowsByColumn(row1, row2, column);
				if(column == 2)
					result = -result;
			}
			return result;
		}

		private static final long serialVersionUID = 1L;
	}


	public SyslogInstallationPanelDelegate()
	{
		// These defaults let the getters return non-null values before any setter or getSwingPanel
		// call; SimpleDateFormat() uses the default locale's pattern.
		dateFormat_ = new SimpleDateFormat();
		syslogMessages_ = new ArrayList();
		addedMarkers_ = new ArrayList();
		addedMappedMarkers_ = new ArrayList();
		// A Vector, because fireSyslogMessagesSorted clones it while holding this object's lock.
		syslogSorterListeners_ = new Vector();
	}

	public boolean conditionsMet()
	{
		return true;
	}

	public JComponent getSwingPanel()
	{
		// The panel is built only once, and later calls return the same panel. The order of steps
		// matters: the model comes first, then the sorter over it, then the table built on both.
		if(panel_ == null)
		{
			panel_ = makeJPanel();
			panel_.setLayout(new BoxLayout(panel_, BoxLayout.Y_AXIS));
			splitPane_ = makeJSplitPane();
			splitPane_.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane_.setResizeWeight(0.8);
			topPanel_ = makeJPanel();
			tableModel_ = new SyslogTableModel(getSyslogMessages());
			tableSorter_ = new SyslogMessageTableSorter(tableModel_);
			table_ = new SyslogSortableTable(tableModel_, tableSorter_, getDateFormat());
			table_.setRowSelectionAllowed(true);
			table_.setColumnSelectionAllowed(false);
			table_.setCellSelectionEnabled(false);
			ListSelectionModel rowSelectionModel = table_.getSelectionModel();
			rowSelectionModel.addListSelectionListener(new ListSelectionListener() {

				public void valueChanged(ListSelectionEvent e)
				{
					// Intermediate events during a drag are skipped, and a cleared selection
					// reports -1, which is ignored.
					if(!e.getValueIsAdjusting())
					{
						int selectedRow = table_.getSelectedRow();
						if(selectedRow >= 0)
							setLogEntry(selectedRow);
					}
				}

			});
			// Every model change, including a re-sort, notifies sorter listeners and rebuilds the
			// severity markers against the new row order.
			table_.getModel().addTableModelListener(new TableModelListener() {

				public void tableChanged(TableModelEvent e)
				{
					fireSyslogMessagesSorted(getSyslogMessages());
					updateGutterDisplay();
				}

			});
			// The filterable column model must be installed before createDefaultColumnsFromModel,
			// so that the generated columns land in it and can be hidden; columns 0 and 3 start
			// hidden.
			filterableTableColumnModel_ = new FilterableTableColumnModel();
			table_.setColumnModel(filterableTableColumnModel_);
			table_.createDefaultColumnsFromModel();
			TableColumn priorityColumn = filterableTableColumnModel_.getColumn(0);
			TableColumn versionColumn = filterableTableColumnModel_.getColumn(3);
			filterableTableColumnModel_.setColumnVisible(priorityColumn, false);
			filterableTableColumnModel_.setColumnVisible(versionColumn, false);
			table_.getTableHeader().addMouseListener(new MouseAdapter() {

				public void mouseClicked(MouseEvent e)
				{
					if(e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger())
					{
						// The popup is rebuilt on each right click. The scroll pane and row number
						// table it uses are assigned later in this method, but they exist by the
						// time the header can be clicked.
						tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_, rowNumberTable_, filterableTableColumnModel_);
						tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
					}
				}

			});
			tableScrollPane_ = makeJScrollPane(table_);
			tableScrollPane_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane_.setPreferredSize(new Dimension(700, 300));
			tableScrollPane_.setMinimumSize(new Dimension(10, 10));
			tableScrollPane_.setBorder(BorderFactory.createBevelBorder(1));
			rowNumberTable_ = new RowNumberTable(table_);
			tableScrollPane_.setRowHeaderView(rowNumberTable_);
			tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER, rowNumberTable_.getTableHeader());
			detailsPanel_ = new SyslogViewerDetailsInstallationPanelDelegate();
			detailsPanel_.setDateFormat(getDateFormat());
			detailsSwingPanel_ = detailsPanel_.getSwingPanel();
			List syslogMessages = getSyslogMessages();
			// The first message is shown so that the details area is not empty when the list
			// already holds messages.
			if(syslogMessages != null && syslogMessages.size() > 0)
			{
				SyslogMessage syslogMessage = (SyslogMessage)syslogMessages.get(0);
				detailsPanel_.setSyslogMessage(syslogMessage);
			}
			JScrollBar verticalBar = tableScrollPane_.getVerticalScrollBar();
			// The gutter works on the scroll bar's model, so its positions follow the table's
			// vertical scroll range.
			verticalGutter_ = new Gutter(verticalBar.getModel());
			verticalGutter_.setOrientation(JScrollBar.VERTICAL);
			// This is only the starting padding; the resize listener replaces it with half a page
			// of rows once the bar has a size.
			verticalGutter_.setMarkerTargetIndexPadding(3);
			verticalGutter_.setShouldPaintIcon(true);
			verticalGutter_.setMarkerSize(5);
			verticalBar.addComponentListener(new GutterScrollBarComponentListener());
			verticalGutter_.setBorder(BorderFactory.createBevelBorder(1));
			// tableScrollPane_ is set by this point, so this first gutter update runs instead of
			// returning early.
			updateGutterDisplay();
			doAdds();
		}
		return panel_;
	}

	public void updatePanel()
	{
		// Calling setSize(getSize()) reapplies the split layout at the current size after the
		// details panel has updated.
		detailsPanel_.updatePanel();
		setSize(getSize());
	}

	public void leavePanel()
	{
		detailsPanel_.leavePanel();
	}

	public String getMessageBundle()
	{
		return "CommonMessages";
	}

	public void setSize(Dimension d)
	{
		if(d != null)
		{
			// Half the height is used only until the split pane reports a divider location, and -1
			// means it has none yet. For example, with height 600, divider size 10 and insets 2
			// and 2, the available height is 586, the divider sits at 300, the top panel gets
			// height 298 and the details get 286.
			int splitDividerLocation = d.height / 2;
			if(splitPane_.getDividerLocation() != -1)
				splitDividerLocation = splitPane_.getDividerLocation();
			Insets panelInsets = splitPane_.getInsets();
			int availableHeight = (d.height - splitPane_.getDividerSize() - panelInsets.top) - panelInsets.bottom;
			topPanel_.setSize(d.width, splitDividerLocation - panelInsets.top);
			detailsPanel_.setSize(new Dimension(d.width, availableHeight - splitDividerLocation));
			splitPane_.setSize(d);
			size_ = d;
			panel_.setSize(d);
		}
	}

	public DateFormat getDateFormat()
	{
		return dateFormat_;
	}

	public void setDateFormat(DateFormat dateFormatter)
	{
		dateFormat_ = dateFormatter;
		// Before getSwingPanel runs, only the field changes; getSwingPanel later hands the stored
		// format to the table and to the details view.
		if(table_ != null)
			table_.setDateFormat(dateFormat_);
		if(detailsPanel_ != null)
			detailsPanel_.setDateFormat(dateFormat_);
	}

	public List<SyslogMessage> getSyslogMessages()
	{
		return syslogMessages_;
	}

	public void setSyslogMessages(List<SyslogMessage> syslogMessages)
	{
		// This object keeps the caller's list itself, so the table and gutter read whatever that
		// list holds later.
		syslogMessages_ = syslogMessages;
		if(tableModel_ != null)
		{
			tableModel_.setSyslogMessages(syslogMessages);
			if(syslogMessages != null && syslogMessages.size() > 0)
			{
				SyslogMessage syslogMessage = syslogMessages.get(0);
				detailsPanel_.setSyslogMessage(syslogMessage);
			}
		}
		// Every marker leaves the gutter, and then updateGutterDisplay rebuilds the severity
		// markers; before the panel exists, both steps do nothing.
		if(verticalGutter_ != null)
			verticalGutter_.clearMarkers();
		updateGutterDisplay();
	}

	/**
	 * Colors each marker's table row with its category painter's colors, and gives the gutter a
	 * copy whose index the sorter translates from a view row to a model row. The original goes
	 * into addedMarkers_ and the copy into addedMappedMarkers_ at the same position, and
	 * removeMarkers and removeMarkersByCategory depend on that pairing.
	 */
	public void addMarkers(List<GutterMarker> markers)
	{
		List mappedGutterMarkers = new ArrayList();
		GutterMarker marker;
		// The update clause adds the clone, since marker has been reassigned to it at the end of
		// the body.
		for(Iterator iter = markers.iterator(); iter.hasNext(); mappedGutterMarkers.add(marker))
		{
			marker = (GutterMarker)iter.next();
			int gutterIndex = marker.getGutterIndex();
			GutterMarkerCategory category = marker.getCategory();
			GutterMarkerPainter gutterMarkerPainter = category.getGutterMarkerPainter();
			Color strokeColor = gutterMarkerPainter.getStrokeColor();
			Color fillColor = gutterMarkerPainter.getFillColor();
			table_.setRowColor(gutterIndex, strokeColor, fillColor);
			addedMarkers_.add(marker);
			marker = marker.clone();
			int mappedIndex = tableSorter_.getUnderlyingModelRow(marker.getGutterIndex());
			marker.setGutterIndex(mappedIndex);
		}

		addedMappedMarkers_.addAll(mappedGutterMarkers);
		verticalGutter_.addMarkers(mappedGutterMarkers);
	}

	/**
	 * Works like the other addMarkers, but uses the colors the caller gives instead of the
	 * category painter's.
	 */
	public void addMarkers(List<GutterMarker> markers, Color strokeColor, Color fillColor)
	{
		List mappedGutterMarkers = new ArrayList();
		GutterMarker marker;
		for(Iterator iter = markers.iterator(); iter.hasNext(); mappedGutterMarkers.add(marker))
		{
			marker = (GutterMarker)iter.next();
			int gutterIndex = marker.getGutterIndex();
			table_.setRowColor(gutterIndex, strokeColor, fillColor);
			addedMarkers_.add(marker);
			marker = marker.clone();
			int mappedIndex = tableSorter_.getUnderlyingModelRow(marker.getGutterIndex());
			marker.setGutterIndex(mappedIndex);
		}

		addedMappedMarkers_.addAll(mappedGutterMarkers);
		verticalGutter_.addMarkers(mappedGutterMarkers);
	}

	/**
	 * Clears the row color of every given marker. Only markers found in addedMarkers_ by equals
	 * lose their copy from the gutter, and removing at the same index from both lists keeps them
	 * paired.
	 */
	public void removeMarkers(List<GutterMarker> markers)
	{
		List mappedGutterMarkers = new ArrayList();
		Iterator iter = markers.iterator();
		do
		{
			if(!iter.hasNext())
				break;
			GutterMarker marker = (GutterMarker)iter.next();
			int gutterIndex = marker.getGutterIndex();
			table_.setRowColor(gutterIndex, null, null);
			int index = addedMarkers_.indexOf(marker);
			if(index >= 0)
			{
				addedMarkers_.remove(index);
				mappedGutterMarkers.add(addedMappedMarkers_.get(index));
				addedMappedMarkers_.remove(index);
			}
		} while(true);
		verticalGutter_.removeMarkers(mappedGutterMarkers);
	}

	/**
	 * Walks the gutter's markers of this category, and for each one a caller added, clears the
	 * original's row color and drops the pair. The gutter then removes the whole category,
	 * including markers never recorded in the two lists.
	 */
	public void removeMarkersByCategory(GutterMarkerCategory category)
	{
		List markers = verticalGutter_.getMarkers();
		for(Iterator iter = markers.iterator(); iter.hasNext();)
		{
			GutterMarker marker = (GutterMarker)iter.next();
			if(marker.getCategory().equals(category))
			{
				int index = addedMappedMarkers_.indexOf(marker);
				if(index >= 0)
				{
					GutterMarker addedMarker = addedMarkers_.get(index);
					table_.setRowColor(addedMarker.getGutterIndex(), null, null);
					addedMarkers_.remove(index);
					addedMappedMarkers_.remove(index);
				}
			}
		}

		verticalGutter_.removeMarkersByCategory(category);
	}

	public void selectLogEntry(int row)
	{
		// Rows outside 0 to size-1 are ignored. The scroll target places the row near the middle
		// of the gutter: row 50 of 200 with a scroll range of 4000 gives 1000, minus half of a
		// 300-pixel gutter gives 850.
		if(row >= 0 && row < getSyslogMessages().size())
		{
			int selectedLogEntry = setLogEntry(row);
			int entryCount = getSyslogMessages().size();
			double percentage = (double)row / (double)entryCount;
			BoundedRangeModel targetModel = verticalGutter_.getTargetModel();
			int maximum = targetModel.getMaximum();
			int minimum = targetModel.getMinimum();
			int range = maximum - minimum;
			double rangePercentage = (double)range * percentage;
			rangePercentage -= verticalGutter_.getHeight() / 2;
			targetModel.setValue((int)rangePercentage);
		}
	}

	public int getSelectedLogEntry()
	{
		int result = -1;
		int selectedRow = table_.getSelectedRow();
		// Converts the selected view row to the model row, which indexes getSyslogMessages().
		result = tableSorter_.getUnderlyingModelRow(selectedRow);
		return result;
	}

	public void addSyslogMessageSorterListener(SyslogSorterListener listener)
	{
		// Duplicates are not added, so a listener is notified once per event.
		if(!syslogSorterListeners_.contains(listener))
			syslogSorterListeners_.add(listener);
	}

	public void removeSyslogMessageSorterListener(SyslogSorterListener listener)
	{
		if(syslogSorterListeners_.contains(listener))
			syslogSorterListeners_.remove(listener);
	}

	/**
	 * Takes a view row and selects it, then maps it through the sorter to the model row used to
	 * fetch the message for the details view, and returns that model row.
	 */
	int setLogEntry(int selectedRow)
	{
		table_.setRowSelectionInterval(selectedRow, selectedRow);
		int result = tableSorter_.getUnderlyingModelRow(selectedRow);
		SyslogMessage syslogMessage = getSyslogMessages().get(result);
		detailsPanel_.setSyslogMessage(syslogMessage);
		return result;
	}

	/**
	 * Rebuilds the severity markers for the current sort order; it does nothing until
	 * getSwingPanel has created the scroll pane.
	 */
	void updateGutterDisplay()
	{
		if(tableScrollPane_ != null)
		{
			List logEntries = getSyslogMessages();
			int size = 0;
			if(logEntries != null)
				size = logEntries.size();
			GutterMarkerCategory severeMarkerCategory;
			GutterMarkerRectanglePainter severeGutterMarkerPainter;
			GutterMarkerCategory warningMarkerCategory;
			GutterMarkerRectanglePainter warningGutterMarkerPainter;
			// Gutter indices run from 0 to the message count.
			if(verticalGutter_.getMaximumGutterIndex() != size)
				verticalGutter_.setMaximumGutterIndex(size);
			if(verticalGutter_.getMinimumGutterIndex() != 0)
				verticalGutter_.setMinimumGutterIndex(0);
			// Both categories are created fresh on each call, with the localized level name and
			// the java.util.logging level value; they are passed to removeMarkersByCategory below
			// and also tag the new markers.
			severeMarkerCategory = new GutterMarkerCategory(localizeMessage(getMessageBundle(), "logSessionTable.level.SEVERE"), Level.SEVERE.intValue());
			severeGutterMarkerPainter = new GutterMarkerRectanglePainter();
			severeGutterMarkerPainter.setMarkerCompassDirection(0);
			severeGutterMarkerPainter.setStrokeColor(COLUMN_SEVERE_COLOR);
			severeGutterMarkerPainter.setFillColor(COLUMN_SEVERE_COLOR);
			severeMarkerCategory.setGutterMarkerPainter(severeGutterMarkerPainter);
			warningMarkerCategory = new GutterMarkerCategory(localizeMessage(getMessageBundle(), "logSessionTable.level.WARNING"), Level.WARNING.intValue());
			warningGutterMarkerPainter = new GutterMarkerRectanglePainter();
			warningGutterMarkerPainter.setMarkerCompassDirection(0);
			warningGutterMarkerPainter.setStrokeColor(COLUMN_WARNING_COLOR);
			warningGutterMarkerPainter.setFillColor(COLUMN_WARNING_COLOR);
			warningMarkerCategory.setGutterMarkerPainter(warningGutterMarkerPainter);
			List markers = new ArrayList();
			// Re-map each added marker to the row it now occupies in the sorted table
			int i = 0;
			do
			{
				if(i >= addedMarkers_.size())
					break;
				// A linear search finds the view row whose model row equals the original marker's
				// index. For example, if the sorter maps view row 2 to model row 7, a marker at 7
				// moves to 2. If no row matches, the copy gets -1.
				int gutterIndex = addedMarkers_.get(i).getGutterIndex();
				boolean found = false;
				int mappedGutterIndex = -1;
				int j = 0;
				do
				{
					if(found || j >= tableSorter_.getRowCount())
						break;
					if(tableSorter_.getUnderlyingModelRow(j) == gutterIndex)
					{
						mappedGutterIndex = j;
						found = true;
					}
					j++;
				} while(true);
				addedMappedMarkers_.get(i).setGutterIndex(mappedGutterIndex);
				i++;
			} while(true);
			verticalGutter_.removeMarkersByCategory(severeMarkerCategory);
			verticalGutter_.removeMarkersByCategory(warningMarkerCategory);
			if(logEntries != null)
			{
				for(i = 0; i < size; i++)
				{
					// i is the view row where the marker goes, and row is the model row the
					// message is read from.
					int row = tableSorter_.getUnderlyingModelRow(i);
					SyslogMessage logEntry = (SyslogMessage)logEntries.get(row);
					SyslogHeader header = logEntry.getHeader();
					SyslogPriority priority = header.getPriority();
					int severity = priority.getSeverity();
					// Severities 0 to 3 count as severe and 4 as warning; every other value gets
					// no marker.
					if(severity >= 0 && severity <= 3)
					{
						GutterMarker marker = new GutterMarker(severeMarkerCategory, i);
						String toolTipText = logEntry.getMessage();
						// A blank message becomes a null tooltip, so no empty tooltip is shown.
						if(toolTipText != null && toolTipText.trim().length() == 0)
							toolTipText = null;
						marker.setToolTipText(toolTipText);
						markers.add(marker);
					} else
					if(severity == 4)
					{
						GutterMarker marker = new GutterMarker(warningMarkerCategory, i);
						String toolTipText = logEntry.getMessage();
						if(toolTipText != null && toolTipText.trim().length() == 0)
							toolTipText = null;
						marker.setToolTipText(toolTipText);
						markers.add(marker);
					}
				}

			}
			verticalGutter_.addMarkers(markers);
			// The Thread is used only as a Runnable: invokeLater runs it on the event dispatch
			// thread, and no new thread is started.
			Thread repaintThread = new Thread() {

				public void run()
				{
					verticalGutter_.invalidate();
					verticalGutter_.repaint();
				}

			};
			SwingUtilities.invokeLater(repaintThread);
		}
	}

	void fireSyslogMessagesSorted(List sortedUnfilteredSyslogMessages)
	{
		Vector listeners;
		// The listener list is copied under the lock, so a listener may add or remove listeners
		// while being notified without disturbing the iteration.
		synchronized(this)
		{
			listeners = (Vector)syslogSorterListeners_.clone();
		}
		SyslogSorterListener listener;
		// The update clause notifies the listener that the body has just assigned.
		for(Iterator iter = listeners.iterator(); iter.hasNext(); listener.syslogMessagesSorted(sortedUnfilteredSyslogMessages))
			listener = (SyslogSorterListener)iter.next();

	}

	private void doAdds()
	{
		topPanel_.setLayout(new BorderLayout());
		topPanel_.add(tableScrollPane_, "Center");
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		JTableHeader tableHeader = table_.getTableHeader();
		int tableHeaderHeight = tableHeader.getPreferredSize().height;
		Insets scrollPaneInsets = tableScrollPane_.getInsets();
		// The spacer is as tall as the table header plus the scroll pane's top inset, so the
		// gutter starts below the header, level with the table rows.
		boxBuilder.add(Box.createRigidArea(new Dimension(1, tableHeaderHeight + scrollPaneInsets.top)));
		boxBuilder.add(verticalGutter_);
		topPanel_.add(boxBuilder.getTopLevelBox(), "East");
		splitPane_.setTopComponent(topPanel_);
		splitPane_.setBottomComponent(detailsSwingPanel_);
		splitPane_.setOneTouchExpandable(true);
		panel_.add(splitPane_);
	}

	private static final String SEVERE_LEVEL_MESSAGE = "logSessionTable.level.SEVERE";
	private static final String WARNING_LEVEL_MESSAGE = "logSessionTable.level.WARNING";
	/**
	 * Severe markers are dark red and warning markers are yellow.
	 */
	private static final Color COLUMN_SEVERE_COLOR = new Color(158, 0, 0);
	private static final Color COLUMN_WARNING_COLOR = new Color(255, 255, 0);
	/**
	 * Package-private, unlike the other fields.
	 */
	Gutter verticalGutter_;
	private JSplitPane splitPane_;
	private JPanel topPanel_;
	private List<SyslogMessage> syslogMessages_;
	private SyslogTableModel tableModel_;
	private SyslogSortableTable table_;
	private JScrollPane tableScrollPane_;
	private RowNumberTable rowNumberTable_;
	private FilterableTableColumnModel filterableTableColumnModel_;
	private JPopupMenu tableColumnFilterPopupMenu_;
	private TableSorter tableSorter_;
	private SyslogViewerDetailsInstallationPanelDelegate detailsPanel_;
	private JComponent detailsSwingPanel_;
	private DateFormat dateFormat_;
	/**
	 * Parallel to addedMappedMarkers_: index i in each list holds a caller's marker and its gutter
	 * copy.
	 */
	private List<GutterMarker> addedMarkers_;
	private List<GutterMarker> addedMappedMarkers_;
	private Vector<SyslogSorterListener> syslogSorterListeners_;



}
