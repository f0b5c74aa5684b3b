package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.Partition;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Delegate class for partitions panel.
 */
@SuppressWarnings("serial")
public class PartitionsPanel
	extends BaseInstallationPanelDelegate {

	private boolean panelEnabled_;

	private PartitionsTableModel tableModel_;

	private SortableTable table_;

	private JScrollPane tableScrollPane_;

	private RowNumberTable rowNumberTable_;

	private FilterableTableColumnModel filterableTableColumnModel_;

	private JPopupMenu tableColumnFilterPopupMenu_;

	private List<Partition> partitions_;

	/**
	 * Validate the panel.
	 * 
	 * @return true if valid; otherwise false.
	 */

	@Override
	public boolean conditionsMet() {

		return true;
	}

	/**
	 * Get the swing panel for this delegate.
	 */

	@Override
	public JComponent getSwingPanel() {

		if (panel_ == null) {

			panelInner_ = makeJPanel();

			panel_ = placeInCleanPanel(panelInner_);

			// Built once. The partitions set before this are loaded at the end through
			// setPartitions.
			tableModel_ = new PartitionsTableModel(getPartitions());
			table_ = new SortableTable(tableModel_, new TableSorter());
			table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table_.setRowSelectionAllowed(true);
			table_.setColumnSelectionAllowed(false);
			table_.setCellSelectionEnabled(false);

			tableScrollPane_ = makeJScrollPane(table_);
			// The viewport is set again explicitly so the table is the scroll pane's view whatever
			// makeJScrollPane did with it.
			tableScrollPane_.setViewportView(table_);
			// The row number table follows the main table's rows; its header fills the upper left
			// corner so the column headers line up.
			rowNumberTable_ = new RowNumberTable(table_);
			tableScrollPane_.setRowHeaderView(rowNumberTable_);
			tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER,
					rowNumberTable_.getTableHeader());
			// The filterable column model must be installed before createDefaultColumnsFromModel
			// so the filter popup can hide and show the columns.
			filterableTableColumnModel_ = new FilterableTableColumnModel();
			table_.setColumnModel(filterableTableColumnModel_);
			table_.createDefaultColumnsFromModel();

			table_.getTableHeader().addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent event) {

					// A right click or the platform popup trigger rebuilds the filter menu from
					// the current column state and shows it at the header's top edge.
					if ((event.getButton() == MouseEvent.BUTTON3)
							|| (event.isPopupTrigger())) {

						tableColumnFilterPopupMenu_ =
								TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_,
										rowNumberTable_, filterableTableColumnModel_);

						tableColumnFilterPopupMenu_.show(table_.getTableHeader(), event.getX(), 0);
					}
				}
			});

			// Invoke method to layout components.

			doAdds();

			// Set panel enabled.
			setPanelEnabled(getPanelEnabled());

			// Set property data.
			setPartitions(getPartitions());
		}

		return panel_;
	}

	/**
	 * Update this panel with new messages.
	 */

	@Override
	public void updatePanel() {

		// Call set size method so everything is the right size for
		// these changes.
		setSize(getSize());
	}

	/**
	 * Leave this panel.
	 */

	@Override
	public void leavePanel() {

		// Nothing for now...
	}

	/**
	 * Set the size of this panel.
	 */

	@Override
	public void setSize(Dimension size) {

		if (size != null) {

			// Calculate maximum width
			int maximumWidth = size.width - 35;

			if (tableScrollPane_ != null) {

				// 125 pixels are kept back for the rest of the panel. Windows adds 20 for the
				// horizontal scrollbar, and the height is clamped to at least 10. For example, 400
				// high gives 275, or 295 on Windows.
				final int SPACE_FOR_REST_OF_PANEL = 125;

				int scrollPaneInnerHeight = size.height - SPACE_FOR_REST_OF_PANEL;

				if (WindowsOperatingSystemFamily.isMember(os_)) {

					// Add some room for a horizontal scrollbar
					scrollPaneInnerHeight += 20;
				}

				if (scrollPaneInnerHeight < 10) {
					scrollPaneInnerHeight = 10;
				}

				tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
			}

			super.setSize(size);
		}
	}

	/**
	 * Get the message bundle for this panel.
	 * 
	 * @return Message bundle name.
	 */

	@Override
	public String getMessageBundle() {

		return "CommonMessages";
	}

	/**
	 * Get panel enabled property.
	 * 
	 * @return Boolean value indicating if panel is enabled.
	 */
	public boolean getPanelEnabled() {
		return panelEnabled_;
	}

	/**
	 * Set panel enabled property.
	 * 
	 * @param panelEnabled
	 *            Boolean value indicating panel is enabled.
	 */
	public void setPanelEnabled(boolean panelEnabled) {

		// Only the flag is stored; no control here reads it.
		panelEnabled_ = panelEnabled;
	}

	/**
	 * Get partitions.
	 * 
	 * @return Partitions.
	 */
	public List<Partition> getPartitions() {

		return partitions_;
	}

	/**
	 * Set partitions.
	 * 
	 * @param partitions
	 *            Partitions.
	 */
	public void setPartitions(List<Partition> partitions) {

		partitions_ = partitions;

		// Before the panel is built only the list is stored; the model gets it when the table is
		// created.
		if (table_ != null) {
			tableModel_.setPartitions(partitions_);
			updatePanel();
		}
	}

	/**
	 * Layout the components of this panel.
	 */

	private void doAdds() {

		// Layout components vertically.
		panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));

		// Partitions table
		panelInner_.add(tableScrollPane_);
		// The strut and glue keep the table at the top, with any extra height below it.
		panelInner_.add(Box.createVerticalStrut(10));
		panelInner_.add(Box.createVerticalGlue());

		panel_.add(panelInner_);
	}

	/**
	 * Nested class for partitions table model.
	 */

	private class PartitionsTableModel
		extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private static final String COLUMN_NAME_MESSAGE =
				"partitionsPanel.columnName";

		private static final String COLUMN_TOTAL_DISK_SPACE_MESSAGE =
				"partitionsPanel.columnTotalDiskSpace";

		private static final String COLUMN_FREE_DISK_SPACE_MESSAGE =
				"partitionsPanel.columnFreeDiskSpace";

		/**
		 * The model keeps the same list reference it is given, not a copy, so the list contents
		 * should not change without calling setPartitions.
		 */
		private List<Partition> partitions_;

		/**
		 * Construct the partitions table model.
		 * 
		 * @param partitions
		 *            New partitions
		 */

		public PartitionsTableModel(List<Partition> partitions) {

			partitions_ = partitions;
		}

		/**
		 * Get the partitions.
		 * 
		 * @return Partitions.
		 */

		public List<Partition> getPartitions() {

			return partitions_;
		}

		/**
		 * Set the partitions.
		 * 
		 * @param partitions
		 *            New partitions
		 */

		public void setPartitions(List<Partition> partitions) {

			partitions_ = partitions;

			fireTableDataChanged();
		}

		/**
		 * Gets the JVM data class for a column index.
		 * 
		 * @param columnIndex
		 *            Column index.
		 * @return String.class for the columns accounted for by this class; null when the column
		 *         is outside of that range.
		 */

		@Override
		public Class<?> getColumnClass(int columnIndex) {

			Class<?> result = null;

			// The indexes 0 to 2 must match getColumnCount, getColumnName and getValueAt.
			if ((columnIndex == 0)
					|| (columnIndex == 1)
					|| (columnIndex == 2)) {

				result = String.class;
			}

			return result;
		}

		/**
		 * Gets the number of columns being represented by this class.
		 * 
		 * @return Number of columns being represented.
		 */

		@Override
		public int getColumnCount() {

			return 3;
		}

		/**
		 * Gets the name of a column as it would appear visible to an end-user.
		 * 
		 * @param columnIndex
		 *            Index of column whose end-user visible name is being sought.
		 * @return Name of column; a localized string or an empty string if the index is outside of
		 *         the range of columns accounted for by this class.
		 */

		@Override
		public String getColumnName(int columnIndex) {

			String key = "";

			if (columnIndex == 0) {

				key = COLUMN_NAME_MESSAGE;
			}
			else if (columnIndex == 1) {

				key = COLUMN_TOTAL_DISK_SPACE_MESSAGE;
			}
			else if (columnIndex == 2) {

				key = COLUMN_FREE_DISK_SPACE_MESSAGE;
			}

			return LocalizationHelper.localizeMessage(getMessageBundle(), key);
		}

		/**
		 * Gets the number of rows being represented by this class.
		 * 
		 * @return Number of rows being represented.
		 */

		@Override
		public int getRowCount() {

			int result = 0;

			List<Partition> partitions = getPartitions();

			if (partitions != null) {

				result = partitions.size();
			}

			return result;
		}

		/**
		 * Retrieve the value of a column.
		 * 
		 * @param rowIndex
		 *            Index of the row from which the value of the specified column is being
		 *            requested.
		 * @param columnIndex
		 *            Index of the column whose value is being requested.
		 * @return Value of the specified row/column; null is returned if the row/column are out of
		 *         bounds.
		 */

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {

			Object result = null;

			List<Partition> partitions = getPartitions();

			// Rows past the end of the list give null. A missing disk space value leaves its cell
			// null, and a null element in the list would fail.
			if ((partitions != null)
					&& (partitions.size() > rowIndex)) {

				Partition partition = partitions.get(rowIndex);

				if (columnIndex == 0) {

					result = partition.getName();
				}
				else if (columnIndex == 1) {

					DiskSpace totalDiskSpace = partition.getTotalDiskSpace();

					if (totalDiskSpace != null) {

						// The column shows DiskSpace's encoded size value as is.
						result = totalDiskSpace.getEncodedSize();
					}
				}
				else if (columnIndex == 2) {

					DiskSpace freeDiskSpace = partition.getFreeDiskSpace();

					if (freeDiskSpace != null) {

						result = freeDiskSpace.getEncodedSize();
					}
				}
			}

			return result;
		}

		/**
		 * Get the message bundle for this panel.
		 * 
		 * @return Message bundle name.
		 */

		public String getMessageBundle() {

			return "CommonMessages";
		}
	}
}
