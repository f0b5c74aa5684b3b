package com.zaldetra.install.ui.swing.table;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a String value as usual and puts the whole text in an HTML tooltip, one paragraph per
 * line.
 */
public class FullStringTableCellRenderer extends DefaultTableCellRenderer {
	private static final long serialVersionUID = 1L;

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component result = super.getTableCellRendererComponent(table, value,
				isSelected, hasFocus, row, column);

		// For a non-String value the tooltip is not touched, so a tooltip from an earlier cell can
		// remain on the reused component.
		if (value instanceof String) {
			if (result != null) {
				if (result instanceof JComponent) {
					JComponent jComponent = (JComponent) result;

					String toolTipText = (String) value;
					if (toolTipText != null && toolTipText.trim().length() == 0) {
						toolTipText = null;
					} else {
						// Add some paragraphs to the string to see the whole
						// thing
						toolTipText = "&nbsp;"
								+ toolTipText.replaceAll("\\r\\n|\\r|\\n",
										"<p>&nbsp;");
						// The line breaks are normalised before the text is wrapped, so "a\r\nb"
						// becomes "<html>&nbsp;a<p>&nbsp;b</html>". The text is not HTML-escaped.
						toolTipText = "<html>" + toolTipText + "</html>";
					}

					jComponent.setToolTipText(toolTipText);
				}
			}
		}

		return result;
	}
}
