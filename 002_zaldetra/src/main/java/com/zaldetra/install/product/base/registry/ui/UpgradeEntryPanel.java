/*
 * Shows one upgrade entry: its timestamp, version and user name fill three text fields, and its
 * feature names fill a one-column sortable table with row numbers. getSwingPanel builds every
 * component on its first call, lays them out, and then re-applies the stored enabled flag and
 * entry. Before that call, setPanelEnabled and setUpgradeEntry only store their values, because
 * the fields are still null. After it, setUpgradeEntry refills the fields, hands the entry to the
 * table model and refreshes the labels through updatePanel, which re-runs setSize. Right-clicking
 * the table header opens a popup for filtering columns.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.UpgradeEntry;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.version.Version;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class UpgradeEntryPanel extends BaseInstallationPanelDelegate {

	private static final String TIMESTAMP_LABEL_MESSAGE = "upgradeEntryPanel.labelTimestamp";

	private static final String VERSION_LABEL_MESSAGE = "upgradeEntryPanel.labelVersion";

	private static final String USER_NAME_LABEL_MESSAGE = "upgradeEntryPanel.labelUserName";

	/**
	 * Starts false, so the text fields are built disabled unless setPanelEnabled(true) was called
	 * first.
	 */
	private boolean panelEnabled_;

	/**
	 * When null, timestamps are shown with Timestamp.toString instead.
	 */
	private DateFormat dateFormat_;

	private UpgradeEntry upgradeEntry_;

	private JLabel labelTimestamp_;

	private JTextField textFieldTimestamp_;

	private JLabel labelVersion_;

	private JTextField textFieldVersion_;

	private JLabel labelUserName_;

	private JTextField textFieldUserName_;

	private UpgradeEntryInstalledFeaturesTableModel tableModel_;

	private SortableTable table_;

	private JScrollPane tableScrollPane_;

	private RowNumberTable rowNumberTable_;

	private FilterableTableColumnModel filterableTableColumnModel_;

	private JPopupMenu tableColumnFilterPopupMenu_;

	public boolean conditionsMet() {
		return true;
	}

	public JComponent getSwingPanel() {
		// Builds the components only on the first call; later calls return the same panel_.
		if (panel_ == null) {
			panelInner_ = makeJPanel();
			panel_ = placeInCleanPanel(panelInner_);

			labelTimestamp_ = makeJLabel();
			textFieldTimestamp_ = makeJTextField();
			labelTimestamp_.setLabelFor(textFieldTimestamp_);

			labelVersion_ = makeJLabel();
			textFieldVersion_ = makeJTextField();
			labelVersion_.setLabelFor(textFieldVersion_);

			labelUserName_ = makeJLabel();
			textFieldUserName_ = makeJTextField();
			labelUserName_.setLabelFor(textFieldUserName_);

			// The entry may still be null here, in which case the model reports zero rows.
			tableModel_ = new UpgradeEntryInstalledFeaturesTableModel(getUpgradeEntry());
			table_ = new SortableTable(tableModel_, new TableSorter());
			table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table_.setRowSelectionAllowed(true);
			table_.setColumnSelectionAllowed(false);
			table_.setCellSelectionEnabled(false);
			tableScrollPane_ = makeJScrollPane(table_);
			tableScrollPane_.setViewportView(table_);
			// The row-number table goes in the scroll pane's row header, and its header fills the
			// upper-left corner above that column.
			rowNumberTable_ = new RowNumberTable(table_);
			tableScrollPane_.setRowHeaderView(rowNumberTable_);
			tableScrollPane_.setCorner("UPPER_LEFT_CORNER", rowNumberTable_.getTableHeader());
			// The column model is replaced after the table is built, so the columns must be
			// rebuilt from the data model; without createDefaultColumnsFromModel the new column
			// model would hold no columns.
			filterableTableColumnModel_ = new FilterableTableColumnModel();
			table_.setColumnModel(filterableTableColumnModel_);
			table_.createDefaultColumnsFromModel();
			table_.getTableHeader().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Either the third button or the platform's popup trigger opens the menu. A
					// new menu is built on each click, and it is shown at the click's x position
					// on the header's top edge.
					if ((e.getButton() == MouseEvent.BUTTON3) || (e.isPopupTrigger())) {
						tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(
								tableScrollPane_, rowNumberTable_, filterableTableColumnModel_);
						tableColumnFilterPopupMenu_.show(
								table_.getTableHeader(), e.getX(), 0);
					}
				}
			});

			// Order matters: doAdds needs every component to exist. The two setters then push the
			// values stored earlier into the now-created fields. setUpgradeEntry also calls
			// updatePanel, because table_ is no longer null, and that is what first sets the label
			// texts.
			doAdds();
			setPanelEnabled(getPanelEnabled());
			setUpgradeEntry(getUpgradeEntry());
		}
		return panel_;
	}

	/**
	 * Label texts are set here, not when the labels are made. The null checks let this run before
	 * getSwingPanel. The sizes are then recomputed, because new text changes the widest label.
	 */
	public void updatePanel() {
		if (labelTimestamp_ != null) {
			labelTimestamp_.setText(getTimestampLabelMessage());
		}
		if (labelVersion_ != null) {
			labelVersion_.setText(getVersionLabelMessage());
		}
		if (labelUserName_ != null) {
			labelUserName_.setText(getUserNameLabelMessage());
		}
		setSize(getSize());
	}

	public void leavePanel() {
	}

	/**
	 * A null size is ignored entirely. Example: d = 400x300 gives maximumWidth 388. If the widest
	 * label measures 80, labelWidth becomes 87 and each field gets 301. If each field's preferred
	 * height is 20, the scroll pane height is 300 - 25 - 3 * 27 = 194.
	 */
	public void setSize(Dimension d) {
		if (d != null) {
			int maximumWidth = d.width - 12;
			int labelWidth = 0;
			JLabel[] labels = { labelTimestamp_, labelVersion_, labelUserName_ };
			for (JLabel label : labels) {
				if (label != null) {
					FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
					// Text fields share the width left after the widest label, so all three fields
					// line up.
					labelWidth = Math.max(labelWidth, (int) fontMetrics.getStringBounds(label.getText(), label.getGraphics()).getWidth());
				}
			}
			labelWidth += 7;
			int textFieldWidth = maximumWidth - labelWidth;
			int minimumTextFieldWidth = 50;
			int scrollPaneHeight = d.height - 25;
			JTextField[] textFields = { textFieldTimestamp_, textFieldVersion_, textFieldUserName_ };
			for (JTextField textField : textFields) {
				if (textField != null) {
					// 50 is passed to LayoutHelper as the smallest field width.
					LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
					// Each field row takes its height plus the 7-pixel gap that doAdds places
					// between rows; whatever is left goes to the table.
					scrollPaneHeight -= textField.getPreferredSize().height + 7;
				}
			}
			if (tableScrollPane_ != null) {
				tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, scrollPaneHeight));
			}
			super.setSize(d);
		}
	}

	public String getMessageBundle() {
		return "CommonMessages";
	}

	public boolean getPanelEnabled() {
		return panelEnabled_;
	}

	/**
	 * The flag is stored even when the fields do not exist yet; getSwingPanel applies it once they
	 * do.
	 */
	public void setPanelEnabled(boolean panelEnabled) {
		panelEnabled_ = panelEnabled;
		JTextField[] textFields = { textFieldTimestamp_, textFieldVersion_, textFieldUserName_ };
		for (JTextField textField : textFields) {
			if (textField != null) {
				textField.setEnabled(panelEnabled_);
			}
		}
	}

	public DateFormat getDateFormat() {
		return dateFormat_;
	}

	/**
	 * Reformats only the timestamp field from the current entry; the version, user name and table
	 * are left as they are.
	 */
	public void setDateFormat(DateFormat dateFormat) {
		dateFormat_ = dateFormat;
		if (textFieldTimestamp_ != null) {
			String text = "";
			UpgradeEntry upgradeEntry = getUpgradeEntry();
			if (upgradeEntry != null) {
				Timestamp timestamp = upgradeEntry.getTimestamp();
				if (timestamp != null) {
					if (dateFormat_ != null) {
						// Any Throwable from the format falls back to Timestamp.toString, so a bad
						// format never leaves the field unset.
						try {
							text = dateFormat_.format(timestamp);
						} catch (Throwable t) {
							text = timestamp.toString();
						}
					} else {
						text = timestamp.toString();
					}
				}
			}
			textFieldTimestamp_.setText(text);
			String toolTipText = text;
			// Blank text turns into a null tooltip, so no empty tooltip appears.
			if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
				toolTipText = null;
			}
			textFieldTimestamp_.setToolTipText(toolTipText);
		}
	}

	public UpgradeEntry getUpgradeEntry() {
		return upgradeEntry_;
	}

	/**
	 * Each string defaults to "", so a null entry, or a null timestamp, version or user name,
	 * clears the matching field.
	 */
	public void setUpgradeEntry(UpgradeEntry upgradeEntry) {
		upgradeEntry_ = upgradeEntry;
		String timestampText = "";
		String versionString = "";
		String userNameString = "";
		if (upgradeEntry_ != null) {
			Timestamp timestamp = upgradeEntry_.getTimestamp();
			if (timestamp != null) {
				DateFormat dateFormat = getDateFormat();
				if (dateFormat != null) {
					try {
						timestampText = dateFormat.format(timestamp);
					} catch (Throwable t) {
						timestampText = timestamp.toString();
					}
				} else {
					timestampText = timestamp.toString();
				}
			}

			Version version = upgradeEntry_.getVersion();
			if (version != null) {
				versionString = version.toPrettyString();
			}

			String userName = upgradeEntry_.getUserName();
			if (userName != null) {
				userNameString = userName;
			}
		}
		if (textFieldTimestamp_ != null) {
			textFieldTimestamp_.setText(timestampText);
			String toolTipText = timestampText;
			if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
				toolTipText = null;
			}
			textFieldTimestamp_.setToolTipText(toolTipText);
		}
		if (textFieldVersion_ != null) {
			textFieldVersion_.setText(versionString);
			String toolTipText = versionString;
			if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
				toolTipText = null;
			}
			textFieldVersion_.setToolTipText(toolTipText);
		}
		if (textFieldUserName_ != null) {
			textFieldUserName_.setText(userNameString);
			String toolTipText = userNameString;
			if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
				toolTipText = null;
			}
			textFieldUserName_.setToolTipText(toolTipText);
		}
		// tableModel_ is assigned together with table_ in getSwingPanel, so it is non-null
		// whenever table_ is.
		if (table_ != null) {
			tableModel_.setUpgradeEntry(upgradeEntry_);
			updatePanel();
		}
	}

	/**
	 * The key is looked up in the bundle named by getMessageBundle, so a subclass that overrides
	 * that method changes where all three labels come from.
	 */
	protected String getTimestampLabelMessage() {
		return localizeMessage(getMessageBundle(), TIMESTAMP_LABEL_MESSAGE);
	}

	protected String getVersionLabelMessage() {
		return localizeMessage(getMessageBundle(), VERSION_LABEL_MESSAGE);
	}

	protected String getUserNameLabelMessage() {
		return localizeMessage(getMessageBundle(), USER_NAME_LABEL_MESSAGE);
	}

	/**
	 * Each of the three rows holds a label, glue, a 7-pixel strut, the text field and a 10-pixel
	 * strut, and the rows are separated by 7-pixel struts. The table's scroll pane comes last, so
	 * it takes the height that setSize set aside.
	 */
	private void doAdds() {
		BoxBuilder boxBuilder = new BoxBuilder(1);

		boxBuilder.startAxis(0);
		boxBuilder.add(labelTimestamp_);
		boxBuilder.addGlue();
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldTimestamp_);
		boxBuilder.addStrut(10);
		boxBuilder.endAxis();
		boxBuilder.addStrut(7);

		boxBuilder.startAxis(0);
		boxBuilder.add(labelVersion_);
		boxBuilder.addGlue();
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldVersion_);
		boxBuilder.addStrut(10);
		boxBuilder.endAxis();
		boxBuilder.addStrut(7);

		boxBuilder.startAxis(0);
		boxBuilder.add(labelUserName_);
		boxBuilder.addGlue();
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldUserName_);
		boxBuilder.addStrut(10);
		boxBuilder.endAxis();
		boxBuilder.addStrut(7);

		boxBuilder.add(tableScrollPane_);

		panelInner_.add(boxBuilder.getTopLevelBox());
		panel_.add(panelInner_);
	}

	/**
	 * Keeps its own reference to the entry, which the outer setUpgradeEntry keeps in step.
	 */
	private class UpgradeEntryInstalledFeaturesTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private static final String COLUMN_ADDED_FEATURES_MESSAGE = "upgradeEntryPanel.columnAddedFeatures";

		private UpgradeEntry upgradeEntry_;

		public UpgradeEntryInstalledFeaturesTableModel(UpgradeEntry upgradeEntry) {
			upgradeEntry_ = upgradeEntry;
		}

		public void setUpgradeEntry(UpgradeEntry upgradeEntry) {
			upgradeEntry_ = upgradeEntry;
			// Firing the change makes the table ask again for its row count and values.
			fireTableDataChanged();
		}

		public UpgradeEntry getUpgradeEntry() {
			return upgradeEntry_;
		}

		public Class<?> getColumnClass(int columnIndex) {
			// Any column other than 0 reports a null class.
			Class<?> result = null;
			if (columnIndex == 0) {
				result = java.lang.String.class;
			}
			return result;
		}

		public int getColumnCount() {
			return 1;
		}

		public String getColumnName(int columnIndex) {
			// Any column other than 0 is looked up with an empty key.
			String key = "";
			if (columnIndex == 0) {
				key = COLUMN_ADDED_FEATURES_MESSAGE;
			}
			return LocalizationHelper.localizeMessage(getMessageBundle(), key);
		}

		/**
		 * Zero rows when the entry or its feature list is null.
		 */
		public int getRowCount() {
			int result = 0;
			UpgradeEntry upgradeEntry = getUpgradeEntry();
			if (upgradeEntry != null) {
				List<String> features = upgradeEntry.getFeatures();
				if (features != null) {
					result = features.size();
				}
			}
			return result;
		}

		/**
		 * The feature list is read from the entry on each call, so the table shows whatever list
		 * the entry currently returns.
		 */
		public Object getValueAt(int row, int column) {
			Object result = null;
			UpgradeEntry upgradeEntry = getUpgradeEntry();
			if (upgradeEntry != null) {
				List<String> features = upgradeEntry.getFeatures();
				if (features != null) {
					if (column == 0) {
						result = features.get(row);
					}
				}
			}
			return result;
		}

		/**
		 * Inside the model this method hides the outer panel's getMessageBundle, so getColumnName
		 * uses this bundle name even when a subclass overrides the outer one.
		 */
		public String getMessageBundle() {
			return "CommonMessages";
		}

	}

}
