package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.SystemProcess;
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
 * This class is used as an installation panel that shows a table of the system
 * processes.
 */
public class SystemProcessesPanel extends BaseInstallationPanelDelegate {
	/** Reflects whether the panel is enabled. */
	private boolean panelEnabled_;

	/** Stores the system processes table model. */
	private SystemProcessesTableModel tableModel_;

	/** Stores the system processes table. */
	private SortableTable table_;

	/** Stores the system processes table scroll pane. */
	private JScrollPane tableScrollPane_;

	/** Stores the row number table. */
	private RowNumberTable rowNumberTable_;

	/**
	 * Stores a filterable table column model for the system processes.
	 */
	private FilterableTableColumnModel filterableTableColumnModel_;

	/** Stores a table column filter popup menu. */
	private JPopupMenu tableColumnFilterPopupMenu_;

	/**
	 * Stores a list of system process
	 * {@link SystemProcess SystemProcess} objects.
	 */
	private List<SystemProcess> systemProcesses_;

	/*
	 * Overrides BaseInstallationDelegatePanel.conditionsMet().
	 */
	@Override
	public boolean conditionsMet() {
		// The panel has no precondition of its own, so it is always shown when the installer
		// reaches it.
		return true;
	}

	/*
	 * Overrides PanelDelegate.getSwingPanel().
	 */
	@Override
	public JComponent getSwingPanel() {
		// The components are built once, on the first call; later calls return the same panel, so
		// changes made here do not reach a panel that already exists.
		if (panel_ == null) {
			// Create a new single panel that will hold all the others
			// components.
			panelInner_ = makeJPanel();

			// Place our components in a clean panel for display purposes.
			panel_ = placeInCleanPanel(panelInner_);

			// The model keeps the list it was given and does not copy it. If setSystemProcesses is
			// called before the panel is built, that list is the one shown.
			tableModel_ = new SystemProcessesTableModel(getSystemProcesses());
			table_ = new SortableTable(tableModel_, new TableSorter());
			// Only whole rows can be selected, one at a time. Column and cell selection are turned
			// off so that a click highlights a full process row.
			table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table_.setRowSelectionAllowed(true);
			table_.setColumnSelectionAllowed(false);
			table_.setCellSelectionEnabled(false);
			tableScrollPane_ = makeJScrollPane(table_);
			// This sets the table as the viewport view again. The row header and corner below are
			// then attached to the same scroll pane that shows the table.
			tableScrollPane_.setViewportView(table_);

			// Show row numbers in the row header of the scroll pane.
			rowNumberTable_ = new RowNumberTable(table_);
			// The row number table mirrors the rows of table_, so it has to be built after table_
			// and given the same scroll pane.
			tableScrollPane_.setRowHeaderView(rowNumberTable_);
			// The corner holds the row-number header, which keeps the header row lined up above
			// the row-number column.
			tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER,
					rowNumberTable_.getTableHeader());

			// Use a column model that allows columns to be hidden.
			filterableTableColumnModel_ = new FilterableTableColumnModel();
			// The filterable column model replaces the default one. Columns must then be rebuilt
			// from the table model, or the table would show no columns.
			table_.setColumnModel(filterableTableColumnModel_);
			table_.createDefaultColumnsFromModel();

			// Only the column header answers right-clicks. The cell area has no popup menu.
			table_.getTableHeader().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// BUTTON3 covers right-click on most systems, and isPopupTrigger covers
					// platforms whose popup gesture is different.
					if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) {
						// A new popup is built on each click so it reflects which columns are
						// hidden at that moment.
						tableColumnFilterPopupMenu_ = TableHelper
								.makeTableColumnFilterPopupMenu(tableScrollPane_, rowNumberTable_,
										filterableTableColumnModel_);
						// The menu opens at the click's x position and at the top edge of the
						// header.
						tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
					}
				}
			});

			// doAdds uses panelInner_, panel_ and tableScrollPane_, so it must run after all three
			// have been created.
			doAdds();
			// This reapplies the stored enabled flag now that the components exist.
			setPanelEnabled(getPanelEnabled());
			// This pushes any list set before the panel existed into the model, then runs
			// updatePanel, which sizes the scroll pane.
			setSystemProcesses(getSystemProcesses());
		}

		return panel_;
	}

	/*
	 * Overrides InstallationPanel.updatePanel().
	 */
	@Override
	public void updatePanel() {
		// Re-applying the current size recomputes the scroll pane's preferred size whenever the
		// panel is updated.
		setSize(getSize());
	}

	/*
	 * Overrides InstallationPanel.leavePanel().
	 */
	@Override
	public void leavePanel() {
	}

	/*
	 * Overrides BaseInstallationPanelDelegate.setSize(Dimension).
	 */
	@Override
	public void setSize(Dimension d) {
		// A null size is ignored, and in that case the superclass size is not updated either.
		if (d != null) {
			// The table gets the full width minus a 35-pixel margin. For example, a width of 600
			// gives 565.
			int maximumWidth = d.width - 35;
			if (tableScrollPane_ != null) {
				// 125 pixels of height are reserved for the surrounding content, and Windows gives
				// back 20 of them. For example, a height of 400 leaves 275, or 295 on Windows.
				int scrollPaneInnerHeight = d.height - 125;
				if (WindowsOperatingSystemFamily.isMember(os_)) {
					scrollPaneInnerHeight = scrollPaneInnerHeight + 20;
				}
				// The height never drops below 10 pixels, even when the panel is very small, so
				// the preferred size is never negative.
				if (scrollPaneInnerHeight < 10) {
					scrollPaneInnerHeight = 10;
				}
				tableScrollPane_
						.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
			}
			super.setSize(d);
		}
	}

	/**
	 * Returns the message bundle to use for message localization.
	 * 
	 * @return Returns the message bundle to use for message localization.
	 */
	@Override
	public String getMessageBundle() {
		return "CommonMessages";
	}

	// 1=======================================================================
	// P=POJOS================================================================
	// P=======================================================================

	/**
	 * Returns a boolean indiciting whether the panel is enabled.
	 * 
	 * @return True if panel is enabled; false otherwise.
	 */
	public boolean getPanelEnabled() {
		return panelEnabled_;
	}

	/**
	 * Sets a boolean indicating whether the panel is enabled.
	 * 
	 * @param panelEnabled
	 *            Is true if panel is enabled; false otherwise.
	 */
	public void setPanelEnabled(boolean panelEnabled) {
		panelEnabled_ = panelEnabled;
	}

	/**
	 * Returns a list of system process
	 * {@link com.zaldetra.install.utility.platform.SystemProcess SystemProcess}
	 * objects.
	 * 
	 * @return Returns a list of system process
	 *         {@link com.zaldetra.install.utility.platform.SystemProcess
	 *         SystemProcess} objects.
	 */
	public List<SystemProcess> getSystemProcesses() {
		return systemProcesses_;
	}

	/**
	 * Sets a list of system process
	 * {@link com.zaldetra.install.utility.platform.SystemProcess SystemProcess}
	 * objects.
	 * 
	 * @param systemProcesses
	 *            Is a list of system process
	 *            {@link com.zaldetra.install.utility.platform.SystemProcess
	 *            SystemProcess} objects.
	 */
	public void setSystemProcesses(List<SystemProcess> systemProcesses) {
		systemProcesses_ = systemProcesses;
		if (table_ != null) {
			tableModel_.setSystemProcesses(systemProcesses_);
			// updatePanel runs only once the table exists. Before that, the list is simply stored
			// until getSwingPanel builds the table.
			updatePanel();
		}
	}

	// 1=======================================================================
	// P=PRIMITIVE============================================================
	// P=======================================================================

	/**
	 * Adds the elements to the current panel.
	 */
	private void doAdds() {
		// The vertical layout stacks the table, a 10-pixel gap and glue. The glue takes up any
		// spare height below the table.
		panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));

		panelInner_.add(tableScrollPane_);
		panelInner_.add(Box.createVerticalStrut(10));
		panelInner_.add(Box.createVerticalGlue());

		// panelInner_ is added to panel_ here, even though placeInCleanPanel was already given
		// panelInner_.
		panel_.add(panelInner_);
	}

	// 1=======================================================================
	// I=INNER================================================================
	// I=======================================================================

	/**
	 * This class provides a table model for a list of the system process
	 * objects for the localhost
	 */
	private class SystemProcessesTableModel extends AbstractTableModel {
		/** The serial version unique identifier. */
		private static final long serialVersionUID = 1L;

		/** The column name message. */
		private static final String COLUMN_NAME_MESSAGE = "systemProcessesPanel.columnName";

		/** The column PID message. */
		private static final String COLUMN_PID_MESSAGE = "systemProcessesPanel.columnPID";

		/** The column PPID message. */
		private static final String COLUMN_PPID_MESSAGE = "systemProcessesPanel.columnPPID";

		/** The column priority message. */
		private static final String COLUMN_PRIORITY_MESSAGE = "systemProcessesPanel.columnPriority";

		/** The column command message. */
		private static final String COLUMN_COMMAND_MESSAGE = "systemProcessesPanel.columnCommand";

		/**
		 * The list of system process
		 * {@link com.zaldetra.install.utility.platform.SystemProcess SystemProcess}
		 * objects.
		 */
		private List<SystemProcess> systemProcesses_;

		/**
		 * Constructs the system process table model.
		 * 
		 * @param systemProcesses
		 *            Is the list of system process
		 *            {@link com.zaldetra.install.utility.platform.SystemProcess
		 *            SystemProcess} objects.
		 */
		public SystemProcessesTableModel(List<SystemProcess> systemProcesses) {
			systemProcesses_ = systemProcesses;
		}

		/**
		 * Returns the list of system process
		 * {@link com.zaldetra.install.utility.platform.SystemProcess SystemProcess}
		 * objects.
		 * 
		 * @return Returns the list of system process
		 *         {@link com.zaldetra.install.utility.platform.SystemProcess
		 *         SystemProcess} objects.
		 */
		public List<SystemProcess> getSystemProcesses() {
			return systemProcesses_;
		}

		/**
		 * Sets the list of system process
		 * {@link com.zaldetra.install.utility.platform.SystemProcess SystemProcess}
		 * objects.
		 * 
		 * @param systemProcesses
		 *            Is the list of system process
		 *            {@link com.zaldetra.install.utility.platform.SystemProcess
		 *            SystemProcess} objects.
		 */
		public void setSystemProcesses(List<SystemProcess> systemProcesses) {
			systemProcesses_ = systemProcesses;
			fireTableDataChanged();
		}

		/**
		 * Returns the column object class for a given column index.
		 * 
		 * @param columnIndex
		 *            Is the column index.
		 * 
		 * @return Returns the column object class.
		 */
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			Class<?> result = null;
			// The number columns report Integer so the sorter compares them by value, not as text.
			if ((columnIndex == 0) || (columnIndex == 4))
				result = String.class;
			else if ((columnIndex == 1) || (columnIndex == 2) || (columnIndex == 3))
				result = Integer.class;
			return result;
		}

		/**
		 * Returns the number of columns as an integer.
		 * 
		 * @return Returns the number of columns.
		 */
		@Override
		public int getColumnCount() {
			return 5;
		}

		/**
		 * Returns the column name for a given column index.
		 * 
		 * @param columnIndex
		 *            Is the column index.
		 * 
		 * @return Returns the column name.
		 */
		@Override
		public String getColumnName(int columnIndex) {
			// An index outside 0 to 4 looks up an empty key.
			String key = "";
			if (columnIndex == 0)
				key = COLUMN_NAME_MESSAGE;
			else if (columnIndex == 1)
				key = COLUMN_PID_MESSAGE;
			else if (columnIndex == 2)
				key = COLUMN_PPID_MESSAGE;
			else if (columnIndex == 3)
				key = COLUMN_PRIORITY_MESSAGE;
			else if (columnIndex == 4)
				key = COLUMN_COMMAND_MESSAGE;

			return LocalizationHelper.localizeMessage(getMessageBundle(), key);
		}

		/**
		 * Returns the number of system process objects as an integer.
		 * 
		 * @return Returns the number of system process objects.
		 */
		@Override
		public int getRowCount() {
			// A null list counts as zero rows.
			int result = 0;

			List<SystemProcess> systemProcesses = getSystemProcesses();
			if (systemProcesses != null)
				result = systemProcesses.size();

			return result;
		}

		/**
		 * Returns an object for a given row index and a given column index.
		 * 
		 * @param rowIndex
		 *            Is the row index.
		 * @param columnIndex
		 *            Is the column index.
		 * 
		 * @return Returns an object for a given row index and a given column
		 *         index.
		 */
		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object result = null;

			List<SystemProcess> systemProcesses = getSystemProcesses();
			// A row index past the end of the list returns null and does not throw. This can
			// happen if the list shrinks before the table repaints.
			if ((systemProcesses != null) && (systemProcesses.size() > rowIndex)) {
				SystemProcess systemProcess = systemProcesses.get(rowIndex);
				if (columnIndex == 0)
					result = systemProcess.getName();
				else if (columnIndex == 1) {
					// A PID that cannot be parsed, including a null one, shows as -1. That keeps
					// the column an Integer column for sorting.
					try {
						result = Integer.parseInt(systemProcess.getPid());
					} catch (Throwable t) {
						result = -1;
					}
				} else if (columnIndex == 2) {
					try {
						result = Integer.parseInt(systemProcess.getPpid());
					} catch (Throwable t) {
						result = -1;
					}
				} else if (columnIndex == 3) {
					try {
						result = Integer.parseInt(systemProcess.getPriority());
					} catch (Throwable t) {
						result = -1;
					}
				} else if (columnIndex == 4)
					result = systemProcess.getCommand();
			}
			return result;
		}

		/**
		 * Returns the message bundle to use for message localization.
		 * 
		 * @return Returns the message bundle to use for message localization.
		 */
		public String getMessageBundle() {
			return "CommonMessages";
		}
	}
}
