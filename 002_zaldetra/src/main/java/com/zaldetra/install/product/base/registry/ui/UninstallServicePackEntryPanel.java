/*
 * Shows one uninstall service-pack entry in a Swing panel: its timestamp, version, service pack ID
 * and user name appear in labelled text fields, and its feature list fills a sortable one-column
 * table. getSwingPanel builds every component once, lays them out with doAdds, then re-applies the
 * stored enabled flag and entry. setUninstallServicePackEntry formats the entry's values into the
 * fields and, once the table exists, reloads the table model and calls updatePanel. updatePanel
 * sets the localized label texts and re-runs setSize, which sizes the text fields and gives the
 * leftover height to the table. Setters called before the panel is built only store their values,
 * and getSwingPanel applies them later.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.UninstallServicePackEntry;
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

public class UninstallServicePackEntryPanel extends
		BaseInstallationPanelDelegate {

	// message bundle keys

	private static final String TIMESTAMP_LABEL_MESSAGE = "uninstallServicePackEntryPanel.labelTimestamp";

	private static final String VERSION_LABEL_MESSAGE = "uninstallServicePackEntryPanel.labelVersion";

	private static final String SERVICE_PACK_MESSAGE = "servicePack";
	
	private static final String SERVICE_PACK_ID_LABEL_MESSAGE = "uninstallServicePackEntryPanel.labelServicePackID";

	private static final String USER_NAME_LABEL_MESSAGE = "uninstallServicePackEntryPanel.labelUserName";

	public boolean conditionsMet() {
		// If we have something in the panel, then it definitely met the
		// conditions.
		return true;
	}

	public JComponent getSwingPanel() {
		// Built only on the first call, and later calls return the same component; the labels get
		// no text here, because only updatePanel sets it, through the setUninstallServicePackEntry
		// call at the end.
		if (panel_ == null) {
			panelInner_ = makeJPanel();
			panel_ = placeInCleanPanel(panelInner_);

			labelTimestamp_ = makeJLabel();
			textFieldTimestamp_ = makeJTextField();
			labelTimestamp_.setLabelFor(textFieldTimestamp_);

			labelVersion_ = makeJLabel();
			textFieldVersion_ = makeJTextField();
			labelVersion_.setLabelFor(textFieldVersion_);

			labelServicePackID_ = makeJLabel();
			textFieldServicePackID_ = makeJTextField();
			labelServicePackID_.setLabelFor(textFieldServicePackID_);

			labelUserName_ = makeJLabel();
			textFieldUserName_ = makeJTextField();
			labelUserName_.setLabelFor(textFieldUserName_);

			// The entry may still be null here, in which case the model reports zero rows until an
			// entry is set.
			tableModel_ = new UninstallServicePackEntryUninstalledFeaturesTableModel(
					getUninstallServicePackEntry());
			table_ = new SortableTable(tableModel_, new TableSorter());

			// Selection works on one whole row at a time and never on single cells or columns.
			table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table_.setRowSelectionAllowed(true);
			table_.setColumnSelectionAllowed(false);
			table_.setCellSelectionEnabled(false);

			tableScrollPane_ = makeJScrollPane(table_);

			tableScrollPane_.setViewportView(table_);

			// The row-number table sits in the row header, and its header fills the upper-left
			// corner so both headers line up.
			rowNumberTable_ = new RowNumberTable(table_);
			tableScrollPane_.setRowHeaderView(rowNumberTable_);
			tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER,
					rowNumberTable_.getTableHeader());

			// After the column model is swapped, createDefaultColumnsFromModel rebuilds the
			// columns from the table model into the new filterable model; without that call the
			// swapped-in model would hold no columns.
			filterableTableColumnModel_ = new FilterableTableColumnModel();
			table_.setColumnModel(filterableTableColumnModel_);
			table_.createDefaultColumnsFromModel();

			table_.getTableHeader().addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Reacts to a right click or the platform's popup trigger on the header; the
					// filter menu is rebuilt on each click and shown at the click's x position at
					// the top of the header.
					if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger()) {
						tableColumnFilterPopupMenu_ = TableHelper
								.makeTableColumnFilterPopupMenu(tableScrollPane_,
										rowNumberTable_, filterableTableColumnModel_);
						tableColumnFilterPopupMenu_.show(table_.getTableHeader(),
								e.getX(), 0);
					}
				}
			});

			doAdds();

			// Pushes the stored flag into the now-existing text fields; the flag is false unless
			// setPanelEnabled(true) ran first.
			setPanelEnabled(getPanelEnabled());
			// Re-sets the same entry so the fields and table fill and updatePanel sets the label
			// texts and sizes.
			setUninstallServicePackEntry(getUninstallServicePackEntry());
		}

		return panel_;
	}

	public void leavePanel() {
		// Nothing to do
	}

	public void setSize(Dimension size) {
		// Perhaps make this more scientific.
		if (size != null) {
			// Reserves 12 pixels of the given width as margin.
			int maxWidthOverall = size.width - 12;

			int maxLabelWidth = 0;
			JLabel[] labels = new JLabel[] {
					labelTimestamp_,
					labelVersion_,
					labelServicePackID_,
					labelUserName_,
			};
			for (JLabel label : labels) {
				if (label != null) {
					FontMetrics fm = label.getFontMetrics(label.getFont());
					maxLabelWidth = Math.max(maxLabelWidth,
							(int)fm.getStringBounds(label.getText(), label.getGraphics()).getWidth());
				}
			}
			// The extra 7 matches the 7-pixel strut doAdds puts between each label and its field.
			maxLabelWidth += 7;

			// Worked example: a 400x300 size with a widest label of 80 pixels gives 400-12-87 =
			// 301 pixels for each text field, never below 50.
			int maxWidth = maxWidthOverall - maxLabelWidth;
			int minWidth = 50;
			int iVariableHeight = size.height - 25;

			JTextField[] textFields = new JTextField[] {
					textFieldTimestamp_, 
					textFieldVersion_, 
					textFieldServicePackID_, 
					textFieldUserName_,
			};
			for (JTextField textField : textFields) {
				if (textField != null) {
					LayoutHelper.setJTextFieldWidth(textField, maxWidth,
							minWidth);
					// Each row costs its field's height plus the 7-pixel vertical strut; four
					// 20-pixel fields take 300-25-4*27 = 167 pixels of height for the table, which
					// is 388 wide.
					iVariableHeight -= textField.getPreferredSize().height + 7;
				}
			}

			if (tableScrollPane_ != null) {
				tableScrollPane_.setPreferredSize(new Dimension(
						maxWidthOverall, iVariableHeight));
			}

			// Nothing happens at all for a null size, including the superclass call.
			super.setSize(size);
		}
	}

	public void updatePanel() {
		if (labelTimestamp_ != null) {
			labelTimestamp_.setText(getTimestampLabelMessage());
		}
		if (labelVersion_ != null) {
			labelVersion_.setText(getVersionLabelMessage());
		}
		if (labelServicePackID_ != null) {
			labelServicePackID_.setText(getServicePackIDLabelMessage());
		}
		if (labelUserName_ != null) {
			labelUserName_.setText(getUserNameLabelMessage());
		}

		// Label widths change with the new texts, so the field widths and table height are worked
		// out again; a null size is ignored by setSize.
		setSize(getSize());
	}

	public String getMessageBundle() {
		return "CommonMessages";
	}

	public boolean getPanelEnabled() {
		return panelEnabled_;
	}

	public void setPanelEnabled(boolean panelEnabled) {
		// The flag is kept even when no fields exist yet, so getSwingPanel can apply it later.
		panelEnabled_ = panelEnabled;
		JTextField[] textFields = new JTextField[] {
				textFieldTimestamp_, 
				textFieldVersion_, 
				textFieldServicePackID_, 
				textFieldUserName_,
		};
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
	 * Only the timestamp field is reformatted; other fields keep their text until the entry is set
	 * again.
	 */
	public void setDateFormat(DateFormat dateFormat) {
		dateFormat_ = dateFormat;

		if (textFieldTimestamp_ != null) {
			String sTimestamp = "";
			UninstallServicePackEntry entry = getUninstallServicePackEntry();
			if (entry != null) {
				Timestamp timestamp = entry.getTimestamp();
				if (timestamp != null) {
					// Falls back to Timestamp.toString when no format is set or formatting throws.
					if (dateFormat_ != null) {
						try {
							sTimestamp = dateFormat_.format(timestamp);
						} catch (Throwable t) {
							sTimestamp = timestamp.toString();
						}
					} else {
						sTimestamp = timestamp.toString();
					}
				}
			}

			textFieldTimestamp_.setText(sTimestamp);

			String sTip = sTimestamp;
			// A blank text becomes a null tooltip, so Swing shows no tooltip instead of an empty
			// one.
			if ((sTip != null) && (sTip.trim().length() == 0)) {
				sTip = null;
			}
			textFieldTimestamp_.setToolTipText(sTip);
		}
	}

	public UninstallServicePackEntry getUninstallServicePackEntry() {
		return uninstallServicePackEntry_;
	}

	public void setUninstallServicePackEntry(
			UninstallServicePackEntry uninstallServicePackEntry) {
		uninstallServicePackEntry_ = uninstallServicePackEntry;

		// Defaults stay empty, so a null entry, or one with null parts, clears the matching
		// fields.
		String sTimestamp = "";
		String sVersion = "";
		String sUser = "";

		if (uninstallServicePackEntry_ != null) {
			Timestamp timestamp = uninstallServicePackEntry_.getTimestamp();
			if (timestamp != null) {
				DateFormat df = getDateFormat();
				if (df != null) {
					try {
						sTimestamp = df.format(timestamp);
					} catch (Throwable t) {
						sTimestamp = timestamp.toString();
					}
				} else {
					sTimestamp = timestamp.toString();
				}
			}

			Version version = uninstallServicePackEntry_.getVersion();
			if (version != null) {
				sVersion = version.toPrettyString();
			}

			String user = uninstallServicePackEntry_.getUserName();
			if (user != null) {
				sUser = user;
			}
		}

		if (textFieldTimestamp_ != null) {
			textFieldTimestamp_.setText(sTimestamp);

			String sTip = sTimestamp;
			if ((sTip != null) && (sTip.trim().length() == 0)) {
				sTip = null;
			}
			textFieldTimestamp_.setToolTipText(sTip);
		}

		if (textFieldVersion_ != null) {
			textFieldVersion_.setText(sVersion);

			String sTip = sVersion;
			if ((sTip != null) && (sTip.trim().length() == 0)) {
				sTip = null;
			}
			textFieldVersion_.setToolTipText(sTip);
		}

		// The service pack ID is shown as returned and gets no tooltip, unlike the other three
		// fields.
		if (textFieldServicePackID_ != null) {
			if (uninstallServicePackEntry_ != null) {
				textFieldServicePackID_.setText(uninstallServicePackEntry_
						.getServicePackID());
			} else {
				textFieldServicePackID_.setText("");
			}
		}

		if (textFieldUserName_ != null) {
			textFieldUserName_.setText(sUser);

			String sTip = sUser;
			if ((sTip != null) && (sTip.trim().length() == 0)) {
				sTip = null;
			}
			textFieldUserName_.setToolTipText(sTip);
		}

		// A non-null table means getSwingPanel has run, and tableModel_ was created with it;
		// before that the entry is only stored.
		if (table_ != null) {
			tableModel_.setUninstallServicePackEntry(uninstallServicePackEntry_);
			updatePanel();
		}
	}

	protected String getTimestampLabelMessage() {
		return localizeMessage(getMessageBundle(), TIMESTAMP_LABEL_MESSAGE);
	}

	protected String getVersionLabelMessage() {
		return localizeMessage(getMessageBundle(), VERSION_LABEL_MESSAGE);
	}

	protected String getServicePackIDLabelMessage() {
		// The ID label message takes the localized service-pack word as its single argument.
		String servicePack = localizeMessage(getMessageBundle(), SERVICE_PACK_MESSAGE);
		String[] args = new String[] { servicePack };
		return localizeMessage(getMessageBundle(), SERVICE_PACK_ID_LABEL_MESSAGE, args);
	}

	protected String getUserNameLabelMessage() {
		return localizeMessage(getMessageBundle(), USER_NAME_LABEL_MESSAGE);
	}

	private void doAdds() {
		// First set up the layout we'll need: 1 is the vertical axis, 0 the horizontal one.
		BoxBuilder boxBuilder = new BoxBuilder(1);

		// Each row is the label, glue that pushes the field right, a 7-pixel gap, the field, and a
		// 10-pixel right margin; setSize counts on these gaps.
		boxBuilder.startAxis(0);
		boxBuilder.add(labelTimestamp_);
		boxBuilder.addGlue();
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldTimestamp_);
		boxBuilder.addStrut(10);
		boxBuilder.endAxis();

		// The 7-pixel vertical strut between rows is what setSize subtracts for each field.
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
		boxBuilder.add(labelServicePackID_);
		boxBuilder.addGlue();
		boxBuilder.addStrut(7);
		boxBuilder.add(textFieldServicePackID_);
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

		// The table scroll pane comes last and takes the height setSize leaves over.
		boxBuilder.add(tableScrollPane_);

		// Add the box containing panel to the panel_.
		panelInner_.add(boxBuilder.getTopLevelBox());
		panel_.add(panelInner_);
	}

	/**
	 * Serves the features list of its own entry reference, which setUninstallServicePackEntry
	 * keeps in step with the panel's entry and signals by firing a data-changed event.
	 */
	private class UninstallServicePackEntryUninstalledFeaturesTableModel extends
			AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private static final String COLUMN_UPDATED_FEATURES_MESSAGE = "uninstallServicePackEntryPanel.columnUpdatedFeatures"; 

		public UninstallServicePackEntryUninstalledFeaturesTableModel(
				UninstallServicePackEntry uninstallServicePackEntry) {
			super();
			// Assigns the inner class's own field, which hides the panel's field of the same name.
			uninstallServicePackEntry_ = uninstallServicePackEntry;
		}

		public void setUninstallServicePackEntry(
				UninstallServicePackEntry uninstallServicePackEntry) {
			uninstallServicePackEntry_ = uninstallServicePackEntry;
			fireTableDataChanged();
		}

		public UninstallServicePackEntry getUninstallServicePackEntry() {
			return uninstallServicePackEntry_;
		}

		/**
		 * Only column 0 exists, as a String column; any other index gets null.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			Class<?> columnClass = null;
			
			if (columnIndex == 0) {
				columnClass = String.class;
			}
			
			return columnClass;
		}

		public int getColumnCount() {
			return 1;
		}

		public String getColumnName(int columnIndex) {
			String sColumnName = "";

			if (columnIndex == 0) {
				sColumnName = COLUMN_UPDATED_FEATURES_MESSAGE;
			}

			// The column title is looked up again on each call, in the same bundle as the panel.
			return LocalizationHelper.localizeMessage(getMessageBundle(),
					sColumnName);
		}

		public int getRowCount() {
			int rowCount = 0;

			UninstallServicePackEntry entry = getUninstallServicePackEntry();
			if (entry != null) {
				List<String> features = entry.getFeatures();
				if (features != null) {
					rowCount = features.size();
				}
			}

			return rowCount;
		}

		/**
		 * Returns null when there is no entry or no feature list; otherwise row i is the i-th
		 * feature string.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			Object obj = null;

			UninstallServicePackEntry entry = getUninstallServicePackEntry();
			if (entry != null)
			{
				List<String> features = entry.getFeatures();
				if (features != null)
				{
					if (columnIndex == 0) {
						obj = features.get(rowIndex);
					}
				}
			}
			
			return obj;
		}

		public String getMessageBundle() {
			return "CommonMessages";
		}

		private UninstallServicePackEntry uninstallServicePackEntry_;
	}

	/**
	 * False by default, so text fields start disabled unless enabled before or after building.
	 */
	private boolean panelEnabled_;
	/**
	 * Null means timestamps are shown with Timestamp.toString.
	 */
	private DateFormat dateFormat_;
	
	private UninstallServicePackEntry uninstallServicePackEntry_;

	private JLabel labelTimestamp_;
	private JTextField textFieldTimestamp_;

	private JLabel labelVersion_;
	private JTextField textFieldVersion_;

	private JLabel labelServicePackID_;
	private JTextField textFieldServicePackID_;

	private JLabel labelUserName_;
	private JTextField textFieldUserName_;

	private UninstallServicePackEntryUninstalledFeaturesTableModel tableModel_;
	private SortableTable table_;
	private JScrollPane tableScrollPane_;
	private RowNumberTable rowNumberTable_;
	private FilterableTableColumnModel filterableTableColumnModel_;
	/**
	 * Replaced by a freshly built menu on each header right-click.
	 */
	private JPopupMenu tableColumnFilterPopupMenu_;
}
