package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.OsServicePack;
import com.zaldetra.install.utility.platform.OsServicePackUpdate;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Delegate class for os service pack panels.
 */
@SuppressWarnings("serial")
public class OsServicePackPanel
	extends BaseInstallationPanelDelegate {

	private static final String LABEL_NAME_MESSAGE = "osServicePackPanel.labelName";

	private static final String SERVICE_PACK_MESSAGE = "servicePack.inlineTitle";

	private static final String LABEL_OS_SERVICE_PACK_UPDATES_MESSAGE = "osServicePackPanel.labelOSServicePackUpdates";

	private boolean panelEnabled_;

	private JLabel labelName_;

	private JTextField textFieldName_;

	private JLabel labelOsServicePackUpdates_;

	private OsServicePackUpdatesTableModel tableModel_;

	private SortableTable table_;

	private JScrollPane tableScrollPane_;

	private RowNumberTable rowNumberTable_;

	private FilterableTableColumnModel filterableTableColumnModel_;

	private JPopupMenu tableColumnFilterPopupMenu_;

	private OsServicePack osServicePack_;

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

		// Builds the Swing components only on the first call; later calls return the same panel,
		// so property setters called before this only store values and are applied at the end of
		// this block.
		if (panel_ == null) {

			panelInner_ = makeJPanel();

			panel_ = placeInCleanPanel(panelInner_);

			// create components
			labelName_ = makeJLabel();
			textFieldName_ = makeJTextField();

			labelName_.setLabelFor(textFieldName_);

			labelOsServicePackUpdates_ = makeJLabel();

			// The model starts with whatever service pack was set before the panel existed, which
			// may be null; a null pack gives zero rows.
			tableModel_ = new OsServicePackUpdatesTableModel(getOsServicePack());
			table_ = new SortableTable(tableModel_, new TableSorter());
			table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table_.setRowSelectionAllowed(true);
			table_.setColumnSelectionAllowed(false);
			table_.setCellSelectionEnabled(false);

			tableScrollPane_ = makeJScrollPane(table_);
			// The viewport is set again explicitly so the table is the scroll pane's view whatever
			// makeJScrollPane did with it.
			tableScrollPane_.setViewportView(table_);
			// The row number table follows the main table's rows and sits in the row header; its
			// header fills the upper left corner so the column headers line up.
			rowNumberTable_ = new RowNumberTable(table_);
			tableScrollPane_.setRowHeaderView(rowNumberTable_);
			tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER,
					rowNumberTable_.getTableHeader());
			// The filterable column model must be installed before createDefaultColumnsFromModel,
			// otherwise the columns would be built into the default model and the filter popup
			// could not hide them.
			filterableTableColumnModel_ = new FilterableTableColumnModel();
			table_.setColumnModel(filterableTableColumnModel_);
			table_.createDefaultColumnsFromModel();

			table_.getTableHeader().addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent event) {

					// A right click or the platform popup trigger opens the column filter menu.
					// The menu is rebuilt on each click so it reflects the current column state,
					// and it is shown at the top edge of the header.
					if ((event.getButton() == MouseEvent.BUTTON3)
							|| (event.isPopupTrigger())) {

						tableColumnFilterPopupMenu_ =
								TableHelper.makeTableColumnFilterPopupMenu(tableScrollPane_,
										rowNumberTable_, filterableTableColumnModel_);

						tableColumnFilterPopupMenu_.show(table_.getTableHeader(), event.getX(), 0);
					}
				}
			});

			// Layout, enabling and data are applied only after every component exists, because
			// each of these steps touches the fields created above.
			labelOsServicePackUpdates_.setLabelFor(table_);

			// Invoke method to layout components.

			doAdds();

			// Set panel enabled.
			setPanelEnabled(getPanelEnabled());

			// Set property data.
			setOsServicePack(getOsServicePack());
		}

		return panel_;
	}

	/**
	 * Update this panel with new messages.
	 */

	@Override
	public void updatePanel() {

		// Labels are null until getSwingPanel has run, so message updates before then are skipped.
		if (labelName_ != null) {
			labelName_.setText(getNameMessage());
		}

		if (labelOsServicePackUpdates_ != null) {
			labelOsServicePackUpdates_.setText(getOsServicePackUpdatesMessage());
		}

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

			// Label widths
			int labelWidth = 0;

			// Calculate label widths
			JLabel[] labels = { labelName_ };

			for (JLabel label : labels) {

				if (label != null) {

					// calculate the label's preferred size.
					FontMetrics fontMetrics = label.getFontMetrics(label.getFont());

					// The label column is as wide as the widest rendered label text, so text
					// fields start at the same place. Only the name label is in the array today.
					labelWidth =
							Math.max(
									labelWidth,
									(int) fontMetrics.getStringBounds(label.getText(),
											label.getGraphics()).getWidth());
				}
			}

			// add a little bit of space do the widest label.
			labelWidth += 7;

			// The text field takes the remaining width but never less than 50. For example, 565 -
			// (80 + 7) = 478.
			int textFieldWidth = maximumWidth - labelWidth;
			int minimumTextFieldWidth = 50;

			// Set text field widths
			JTextField[] textFields = { textFieldName_ };

			for (JTextField textField : textFields) {

				if (textField != null) {

					LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
				}
			}

			if (tableScrollPane_ != null) {

				// 125 pixels are kept back for the name row, the updates label, struts and
				// margins. For example, a height of 400 gives 275; on Windows it becomes 295,
				// minus the text field height + 7.
				final int SPACE_FOR_REST_OF_PANEL = 125;

				int scrollPaneInnerHeight = size.height - SPACE_FOR_REST_OF_PANEL;

				if (WindowsOperatingSystemFamily.isMember(os_)) {

					// Add some room for a horizontal scrollbar
					scrollPaneInnerHeight += 20;
				}

				if (textFieldName_ != null) {

					scrollPaneInnerHeight -= (textFieldName_.getPreferredSize().height + 7);
				}

				// The table gets at least 10 pixels of height even when the panel is very short,
				// so the preferred size never goes to zero or below.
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

		panelEnabled_ = panelEnabled;

		// Set the enabled property on controls
		JTextField[] textFields = { textFieldName_ };

		for (JTextField textField : textFields) {

			if (textField != null) {
				textField.setEnabled(panelEnabled_);
			}
		}
	}

	/**
	 * Get OS service pack.
	 * 
	 * @return OS service pack.
	 */
	public OsServicePack getOsServicePack() {

		return osServicePack_;
	}

	/**
	 * Set OS service pack.
	 * 
	 * @param osServicePack
	 *            OS service pack.
	 */
	public void setOsServicePack(OsServicePack osServicePack) {

		// The value is always stored; the controls are updated only if they already exist,
		// otherwise getSwingPanel applies it later.
		osServicePack_ = osServicePack;

		if (textFieldName_ != null) {

			String id = "";

			if (osServicePack_ != null) {
				id = osServicePack_.getName();
			}

			textFieldName_.setText(id);

			String toolTipText = id;

			// A blank name gives no tooltip instead of an empty one; a null name from the pack
			// keeps a null tooltip.
			if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
				toolTipText = null;
			}

			textFieldName_.setToolTipText(toolTipText);
		}

		if (table_ != null) {
			// The table refresh and the label text update run only once the table exists;
			// updatePanel also recalculates sizes.
			tableModel_.setOsServicePack(osServicePack_);
			updatePanel();
		}
	}

	/**
	 * Get message for Name label.
	 * 
	 * @return Message from the message file specified by method getMessageBundle().
	 */

	protected String getNameMessage() {

		return localizeMessage(getMessageBundle(), LABEL_NAME_MESSAGE);
	}

	/**
	 * Get message for service pack updates label.
	 * 
	 * @return Message from the message file specified by method getMessageBundle().
	 */

	protected String getOsServicePackUpdatesMessage() {

		// The localized service pack term is passed in as an argument to the updates label
		// message, so the bundle text can place it anywhere.
		String servicePack = localizeMessage(getMessageBundle(), SERVICE_PACK_MESSAGE);

		String[] arguments = { servicePack };

		return localizeMessage(getMessageBundle(), LABEL_OS_SERVICE_PACK_UPDATES_MESSAGE, arguments);
	}

	/**
	 * Layout the components of this panel.
	 */

	private void doAdds() {

		// Name (top level box on axis 1, rows on axis 0)
		BoxBuilder boxBuilder = new BoxBuilder(1);
		boxBuilder.startAxis(0);
		boxBuilder.add(labelName_);
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldName_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		// OS Service Pack Updates table
		boxBuilder.addStrut(7);
		boxBuilder.startAxis(0);
		boxBuilder.add(labelOsServicePackUpdates_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addStrut(5);
		// The glue after the table takes up any extra height below it; the table height itself
		// comes from the preferred size set in setSize.
		boxBuilder.add(tableScrollPane_);
		boxBuilder.addGlue();

		panelInner_.add(boxBuilder.getTopLevelBox());

		panel_.setLayout(new BorderLayout());
		panel_.add(panelInner_, BorderLayout.CENTER);
	}

	/**
	 * Nested class for OS service pack updates table model.
	 */

	private class OsServicePackUpdatesTableModel
		extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private static final String COLUMN_NAME_MESSAGE =
				"osServicePackPanel.columnName";

		private static final String COLUMN_DESCRIPTION_MESSAGE =
				"osServicePackPanel.columnDescription";

		private static final String COLUMN_INSTALLED_BY_MESSAGE =
				"osServicePackPanel.columnInstalledBy";

		private static final String COLUMN_INSTALLED_DATE_MESSAGE =
				"osServicePackPanel.columnInstalledDate";

		/**
		 * This is the model's own reference to the pack and is separate from the panel's field;
		 * setOsServicePack keeps the two in sync.
		 */
		private OsServicePack osServicePack_;

		/**
		 * Construct the OS service pack update table model.
		 * 
		 * @param osServicePack
		 *            OS Service pack required for this table.
		 */

		public OsServicePackUpdatesTableModel(OsServicePack osServicePack) {

			osServicePack_ = osServicePack;
		}

		/**
		 * Set the OS service pack.
		 * 
		 * @param osServicePack
		 *            OS Service pack required for this table.
		 */

		public void setOsServicePack(OsServicePack osServicePack) {

			osServicePack_ = osServicePack;

			// Notifies the table, sorter and row number table that all rows may have changed.
			fireTableDataChanged();
		}

		/**
		 * Get the OS service pack.
		 * 
		 * @return OS Service pack for this model.
		 */

		public OsServicePack getOsServicePack() {

			return osServicePack_;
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

			// The column indexes 0 to 3 must match getColumnCount, getColumnName and getValueAt.
			if ((columnIndex == 0)
					|| (columnIndex == 1)
					|| (columnIndex == 2)
					|| (columnIndex == 3)) {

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

			return 4;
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

				key = COLUMN_DESCRIPTION_MESSAGE;
			}
			else if (columnIndex == 2) {

				key = COLUMN_INSTALLED_BY_MESSAGE;
			}
			else if (columnIndex == 3) {

				key = COLUMN_INSTALLED_DATE_MESSAGE;
			}

			// An out-of-range index looks up the empty key.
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

			OsServicePack osServicePack = getOsServicePack();

			if (osServicePack != null) {

				List<OsServicePackUpdate> osServicePackUpdates =
						osServicePack.getServicePackUpdates();

				if (osServicePackUpdates != null) {

					result = osServicePackUpdates.size();
				}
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

			OsServicePack osServicePack = getOsServicePack();

			if (osServicePack != null) {

				List<OsServicePackUpdate> osServicePackUpdates =
						osServicePack.getServicePackUpdates();

				int osServicePackUpdatesSize = 0;

				if (osServicePackUpdates != null) {

					osServicePackUpdatesSize = osServicePackUpdates.size();
				}

				// A row beyond the list, for example a stale index after the pack changed, gives
				// null instead of throwing. Any value in columns 0 to 3 is returned as is,
				// whatever its type.
				if ((osServicePackUpdates != null)
						&& (rowIndex < osServicePackUpdatesSize)) {

					OsServicePackUpdate osServicePackUpdate =
							osServicePackUpdates.get(rowIndex);

					if (columnIndex == 0) {

						result = osServicePackUpdate.getName();
					}
					else if (columnIndex == 1) {

						result = osServicePackUpdate.getDescription();
					}
					else if (columnIndex == 2) {

						result = osServicePackUpdate.getInstalledBy();
					}
					else if (columnIndex == 3) {

						result = osServicePackUpdate.getInstalledDate();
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
