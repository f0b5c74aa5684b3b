/*
 * Adds a sort-direction arrow to header cells of a SortableTable. The inherited header renderer
 * styles the cell first. When the result is a JLabel and the table has a TableSorter, the label is
 * left-aligned with its icon after the text and given a blank 12x12 icon. That icon is swapped for
 * a white arrow if the cell's model column is one of the sorter's current sort columns. Any other
 * table or component is returned as the parent produced it.
 */
package com.zaldetra.install.ui.swing.table;

import com.zaldetra.install.ui.swing.ArrowIcon;
import com.zaldetra.install.ui.swing.PaintBoxIcon;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class BasicSortableTableHeaderRenderer extends
		BasicTableHeaderRenderer {

	public BasicSortableTableHeaderRenderer(TableCellRenderer renderer) {
		super(renderer);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		// Starts as the view index; it is passed to the parent unchanged and converted only later.
		int modelColumn = column;
		Component result = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, modelColumn);

		if (table instanceof SortableTable) {
			if (result != null) {
				if (result instanceof JLabel) {
					SortableTable sortableTable = (SortableTable) table;
					TableSorter tableSorter = sortableTable.getTableSorter();

					if (tableSorter != null) {
						JLabel label = (JLabel) result;
						label.setHorizontalAlignment(SwingConstants.LEFT);
						label
								.setHorizontalTextPosition(SwingConstants.LEFT);
						// Blank placeholder icon so unsorted columns keep the same layout
						PaintBoxIcon paintBoxIcon = new PaintBoxIcon();
						paintBoxIcon.setFillPaint(null);
						paintBoxIcon.setOutlinePaint(null);
						paintBoxIcon.setIconWidth(12);
						paintBoxIcon.setIconHeight(12);
						label.setIcon(paintBoxIcon);

						int[] currentSortColumns = tableSorter
								.getCurrentSortColumns();
						boolean[] currentSortColumnAscendings = tableSorter
								.getCurrentSortColumnAscendings();
						if (currentSortColumns != null
								&& currentSortColumnAscendings != null) {
							// Sort columns are compared by model index, so a column the user has
							// moved still matches; if the lookup throws, the view index is
							// compared instead.
							try {
								TableColumnModel columnModel = table
										.getColumnModel();
								TableColumn tableColumn = columnModel
										.getColumn(modelColumn);
								modelColumn = tableColumn.getModelIndex();
							} catch (Throwable t) {
								// We tried...
							}

							// The ascending-flags array must be at least as long as the columns
							// array. If a column is listed more than once, the last matching entry
							// sets the icon.
							for (int i = 0; i < currentSortColumns.length; i++) {
								if (currentSortColumns[i] == modelColumn) {
									// This is the column
									ArrowIcon arrowIcon = null;
									// Ascending and descending sorts use ArrowIcon built with
									// different constants.
									if (currentSortColumnAscendings[i]) {
										arrowIcon = new ArrowIcon(1);
									} else {
										arrowIcon = new ArrowIcon(5);
									}

									arrowIcon.setIconWidth(12);
									arrowIcon.setIconHeight(12);
									arrowIcon.setFillPaint(Color.WHITE);
									arrowIcon.setOutlinePaint(Color.WHITE);

									label.setIcon(arrowIcon);
								}
							}
						}
					}
				}
			}
		}

		return result;
	}
}
