/*
 * Renders Date cell values as text from a supplied DateFormat, falling back to Date.toString when
 * the format is null or throws, and passes every other value to the default renderer unchanged.
 * The shown text, or any non-null value's toString, also becomes the cell's tooltip, with blank
 * text turned into null.
 */
package com.zaldetra.install.ui.swing.table;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class DateFormatTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	private DateFormat dateFormat_;

	public DateFormatTableCellRenderer(DateFormat dateFormat) {
		this.dateFormat_ = dateFormat;
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Object mappedValue = value;
		if (value instanceof Date) {
			Date date = (Date) value;
			if (date != null) {
				if (this.dateFormat_ != null) {
					try {
						mappedValue = this.dateFormat_.format(date);
					} catch (Throwable t) {
						mappedValue = date.toString();
					}
				} else {
					mappedValue = date.toString();
				}
			}
		}

		// The parent receives the formatted String rather than the Date, so its plain text
		// rendering displays the chosen format.
		Component result = super.getTableCellRendererComponent(table,
				mappedValue, isSelected, hasFocus, row, column);

		if (mappedValue != null) {
			if (result instanceof JComponent) {
				JComponent jComponent = (JComponent) result;

				// For non-Date values this is their own toString, so an Integer 42 gives the
				// tooltip "42".
				String toolTipText = mappedValue.toString();
				if (toolTipText != null && toolTipText.trim().length() == 0)
					toolTipText = null;

				jComponent.setToolTipText(toolTipText);
			}
		}

		return result;
	}
}
