/*
 * Wraps another cell renderer and restyles each component it returns: black text, 2 px vertical
 * and 10 px horizontal padding, and a background chosen per row, with selected rows taking the
 * look and feel's tree selection color.
 */
package com.zaldetra.install.ui.swing.table;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class BasicTableCellRenderer implements TableCellRenderer {
	private static final Color TABLE_FONT_COLOR = Color.BLACK;
	private static final Color COLUMN_BANDING_COLOR_A = Color.WHITE;
	private static final Color COLUMN_BANDING_COLOR_B = new Color(235, 235,
			235);

	private static final Border CELL_BORDER = BorderFactory.createEmptyBorder(
			2, 10, 2, 10);

	private TableCellRenderer renderer_;

	public BasicTableCellRenderer(TableCellRenderer renderer) {
		renderer_ = renderer;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {

		Component result = renderer_.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);

		result.setForeground(TABLE_FONT_COLOR);

		// A row counts as selected whenever the table reports it selected, even if this cell was
		// passed isSelected false.
		boolean selected = isSelected || table.isRowSelected(row);

		if (result instanceof JComponent) {
			((JComponent) result).setBorder(CELL_BORDER);
		}

		if (selected) {
			Color background = UIManager
					.getColor("Tree.selectionBackground");
			result.setBackground(background);
		} else if ((row & 1) == 1) {
			result.setBackground(COLUMN_BANDING_COLOR_B);
		} else {
			result.setBackground(COLUMN_BANDING_COLOR_A);
		}

		return result;
	}
}
