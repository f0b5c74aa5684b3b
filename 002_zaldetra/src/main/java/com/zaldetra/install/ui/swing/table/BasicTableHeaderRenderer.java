/*
 * Restyles the header component from a wrapped renderer into a blue header cell with white bold
 * text and a custom border. When the delegate returns a JLabel, a new label is built whose paint
 * fills a vertical gradient before the normal label painting. The original's properties are copied
 * onto it, and then its border, font and colors are overridden, leaving the delegate's label
 * itself unchanged. Other JComponents are styled in place with a solid background instead, and
 * null or non-JComponent results pass through untouched. Subclasses such as the sortable renderer
 * receive the new label and decorate it further.
 */
package com.zaldetra.install.ui.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyboardFocusManager;
import java.awt.Paint;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class BasicTableHeaderRenderer implements TableCellRenderer {
	private static final Color COLUMN_HEADER_LEFT_BORDER_COLOR = new Color(0,
			94, 156);
	private static final Color COLUMN_HEADER_TOP_AND_RIGHT_BORDER_COLOR = new Color(
			134, 198, 236);
	/**
	 * Layered from the outside in: a 1 px dark left line, then a 1 px light line on the top and
	 * right, then 2 px vertical and 10 px horizontal padding around the content.
	 */
	private static final Border COLUMN_HEADER_BORDER = BorderFactory
			.createCompoundBorder(
					BorderFactory
							.createCompoundBorder(
									BorderFactory
											.createMatteBorder(
													0,
													1,
													0,
													0,
													COLUMN_HEADER_LEFT_BORDER_COLOR),
									BorderFactory
											.createMatteBorder(
													1,
													0,
													0,
													1,
													COLUMN_HEADER_TOP_AND_RIGHT_BORDER_COLOR)),
					BorderFactory.createEmptyBorder(2, 10, 2, 10));
	private static final Font TABLE_HEADER_FONT = new Font("Dialog", Font.BOLD,
			11);
	/**
	 * Used only for non-label components; labels get the gradient instead.
	 */
	private static final Color TABLE_HEADER_BACKGROUND_COLOR = new Color(0,
			105, 165);

	private TableCellRenderer renderer_;

	public BasicTableHeaderRenderer(TableCellRenderer renderer) {
		renderer_ = renderer;
	}

	/**
	 * Each call with a JLabel result allocates a fresh label, so changes callers make to the
	 * returned label do not carry over to the next header cell.
	 */
	@SuppressWarnings("serial")
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		Component result = renderer_.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);

		if (result != null) {
			if (result instanceof JComponent) {
				if (result instanceof JLabel) {
					// Recreate the label as a JLabel we can paint the gradient
					// on
					JLabel original = ((JLabel) result);
					JLabel jLabel = new JLabel() {
						@Override
						public void paint(Graphics g) {
							Graphics2D g2d = (Graphics2D) g;

							int w = getWidth();
							int h = getHeight();

							Color color1 = new Color(51, 156, 222);
							Color color2 = new Color(2, 99, 162);

							// Runs from color1 at the top edge to color2 at the bottom across the
							// label's current height, so taller headers stretch the same gradient.
							GradientPaint gp = new GradientPaint(0, 0, color1,
									0, h, color2);
							g2d.setPaint(gp);

							Paint oldPaint = g2d.getPaint();

							g2d.setPaint(gp);

							// The whole bounds are filled first, and super.paint then draws the
							// border, icon and text on top. Because the label is set non-opaque
							// below, its UI does not paint a background over this fill.
							g2d.fillRect(0, 0, w, h);

							g2d.setPaint(oldPaint);

							// Paint the label contents over the gradient
							super.paint(g);
						}
					};

					// Copy the original label's properties onto the new label
					jLabel.setActionMap(original.getActionMap());
					jLabel.setAlignmentX(original.getAlignmentX());
					jLabel.setAlignmentY(original.getAlignmentY());
					jLabel.setAutoscrolls(original.getAutoscrolls());
					jLabel.setBackground(original.getBackground());
					// The border, font, foreground and opacity copied here are overwritten further
					// down; those later calls must stay after this copy to take effect.
					jLabel.setBorder(original.getBorder());
					jLabel.setComponentOrientation(original
							.getComponentOrientation());
					jLabel.setComponentPopupMenu(original
							.getComponentPopupMenu());
					jLabel.setCursor(original.getCursor());
					jLabel.setDebugGraphicsOptions(original
							.getDebugGraphicsOptions());
					jLabel.setDisabledIcon(original.getDisabledIcon());
					jLabel.setDisplayedMnemonic(original
							.getDisplayedMnemonic());
					jLabel.setDisplayedMnemonicIndex(original
							.getDisplayedMnemonicIndex());
					jLabel.setDoubleBuffered(original.isDoubleBuffered());
					jLabel.setDropTarget(original.getDropTarget());
					jLabel.setEnabled(original.isEnabled());
					jLabel.setFocusable(original.isFocusable());
					jLabel.setFocusCycleRoot(original.isFocusCycleRoot());
					jLabel.setFocusTraversalKeys(
							KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
							original
									.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
					jLabel.setFocusTraversalKeys(
							KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
							original
									.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
					jLabel.setFocusTraversalKeys(
							KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS,
							original
									.getFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS));
					jLabel
							.setFocusTraversalKeysEnabled(original
									.getFocusTraversalKeysEnabled());
					jLabel.setFocusTraversalPolicy(original
							.getFocusTraversalPolicy());
					jLabel.setFocusTraversalPolicyProvider(original
							.isFocusTraversalPolicyProvider());
					jLabel.setFont(original.getFont());
					jLabel.setForeground(original.getForeground());
					jLabel.setHorizontalAlignment(original
							.getHorizontalAlignment());
					jLabel.setHorizontalTextPosition(original
							.getHorizontalTextPosition());
					// The icon is carried over, so an icon set by the delegate shows in the
					// gradient header until a subclass replaces it.
					jLabel.setIcon(original.getIcon());
					jLabel.setIconTextGap(original.getIconTextGap());
					jLabel.setIgnoreRepaint(original.getIgnoreRepaint());
					jLabel.setInheritsPopupMenu(original
							.getInheritsPopupMenu());
					jLabel.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW,
							original
									.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));
					jLabel.setInputMap(JComponent.WHEN_FOCUSED, original
							.getInputMap(JComponent.WHEN_FOCUSED));
					jLabel.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
							original
									.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
					jLabel.setInputVerifier(original.getInputVerifier());
					jLabel.setLabelFor(original.getLabelFor());
					jLabel.setLayout(original.getLayout());
					jLabel.setLocale(original.getLocale());
					jLabel.setName(original.getName());
					jLabel.setOpaque(original.isOpaque());
					jLabel
							.setRequestFocusEnabled(original
									.isRequestFocusEnabled());
					jLabel.setText(original.getText());

					// A blank or whitespace-only tooltip, such as "  ", becomes null; setting null
					// removes the label from the tooltip manager, so no empty tooltip pops up.
					String toolTipText = original.getToolTipText();
					if (toolTipText != null
							&& toolTipText.trim().length() == 0)
						toolTipText = null;

					jLabel.setToolTipText(toolTipText);
					jLabel.setTransferHandler(original.getTransferHandler());
					jLabel.setVerifyInputWhenFocusTarget(original
							.getVerifyInputWhenFocusTarget());
					jLabel
							.setVerticalAlignment(original
									.getVerticalAlignment());
					jLabel.setVerticalTextPosition(original
							.getVerticalTextPosition());
					jLabel.setVisible(original.isVisible());

					// Set our border
					jLabel.setBorder(COLUMN_HEADER_BORDER);

					// Set the font, etc.
					jLabel.setFont(TABLE_HEADER_FONT);
					jLabel.setForeground(Color.WHITE);
					// Must be false so the gradient drawn in paint is not covered by the copied
					// background.
					jLabel.setOpaque(false);

					// Replace
					result = jLabel;
				} else {
					// Non-label components keep their own painting, so they get a solid background
					// color and no gradient.
					JComponent jComponent = (JComponent) result;

					// Set our border
					jComponent.setBorder(COLUMN_HEADER_BORDER);

					// Set the font, etc.
					jComponent.setFont(TABLE_HEADER_FONT);
					jComponent.setBackground(TABLE_HEADER_BACKGROUND_COLOR);
					jComponent.setForeground(Color.WHITE);
				}
			}
		}

		return result;
	}
}
