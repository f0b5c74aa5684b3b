/*
 * Shows one ProductFeatureReference in a Swing panel, with its ID, feature instance and type in
 * text fields and its version ranges in a two-column sortable table. getSwingPanel builds the
 * widgets once, lays them out through doAdds, then applies the stored enabled flag and reference.
 * setProductFeatureReference and setPanelEnabled may run before the widgets exist, because each
 * widget access is null-checked and the stored values are reapplied at build time. updatePanel
 * sets the localized label text and reruns setSize, which splits the width between labels and
 * fields and gives the leftover height to the table.
 */
package com.zaldetra.install.product.base.ui.task.configuration.feature;

import com.zaldetra.install.task.configuration.feature.ProductFeatureReference;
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
import com.zaldetra.install.utility.version.VersionRange;
import com.zaldetra.install.utility.version.VersionRanges;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Displays a panel that allows editing of a ProductFeatureReference object.
 *
 */
public class ProductFeatureReferencePanel extends BaseInstallationPanelDelegate {

	/**
	 * Held in a field so a value set before the widgets exist is still applied when getSwingPanel
	 * builds them.
	 */
	private boolean panelEnabled_;

	private JLabel labelID_;
	private JTextField textFieldID_;
	private JLabel labelProductFeatureInstance_;
	private JTextField textFieldProductFeatureInstance_;
	private JLabel labelType_;
	private JTextField textFieldType_;
	private JLabel labelVersionRanges_;

	/**
	 * Created together with table_ in getSwingPanel, so a non-null table_ means this model exists
	 * too.
	 */
	private VersionRangesTableModel tableModel_;
	private SortableTable table_;
	private JScrollPane tableScrollPane_;
	private RowNumberTable rowNumberTable_;
	private FilterableTableColumnModel filterableTableColumnModel_;
	/**
	 * Rebuilt on every header right-click rather than created once.
	 */
	private JPopupMenu tableColumnFilterPopupMenu_;

	private ProductFeatureReference productFeatureReference_;

	private static final String ID_MESSAGE = "productFeatureReferencePanel.labelID";
	private static final String PRODUCT_FEATURE_INSTANCE_MESSAGE = "productFeatureReferencePanel.labelProductFeatureInstance";
	private static final String TYPE_MESSAGE = "productFeatureReferencePanel.labelType";

	private static final String VERSION_RANGES_MESSAGE = "productFeatureReferencePanel.labelVersionRanges";

	/**
	 * Always reports the conditions as met; the panel checks nothing the user typed.
	 */
	public boolean conditionsMet() {
		return true;
	}

	public JComponent getSwingPanel() {
		// The widgets are built only on the first call; later calls return the same panel.
		if (panel_ == null) {
			panel_  = makeJPanel();
			panelInner_ = makeJPanel();

			labelID_ = makeJLabel();
			textFieldID_ = makeJTextField();
			labelID_.setLabelFor(textFieldID_);
			
			labelProductFeatureInstance_ = makeJLabel();
			textFieldProductFeatureInstance_ = makeJTextField();
			labelProductFeatureInstance_.setLabelFor(textFieldProductFeatureInstance_);
			
			labelType_ = makeJLabel();
			textFieldType_ = makeJTextField();
			labelType_.setLabelFor(textFieldType_);
			
			labelVersionRanges_ = makeJLabel();

			// With no reference yet, the model gets null and reports zero rows until
			// setProductFeatureReference supplies ranges.
			VersionRanges versionRanges = null;
			ProductFeatureReference productFeatureReference = getProductFeatureReference();
			if (productFeatureReference != null) {
				versionRanges = productFeatureReference.getVersionRanges();
			}
			tableModel_ = new VersionRangesTableModel(versionRanges);
			table_ = new SortableTable(tableModel_, new TableSorter());
			table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table_.setRowSelectionAllowed(true);
			table_.setColumnSelectionAllowed(false);
			table_.setCellSelectionEnabled(false);
			tableScrollPane_ = makeJScrollPane(table_);
			tableScrollPane_.setViewportView(table_);
			
			// The row-number table goes in the row header, and its header fills the upper-left
			// corner so the corner lines up with the column header row.
			rowNumberTable_ = new RowNumberTable(table_);
			tableScrollPane_.setRowHeaderView(rowNumberTable_);
			tableScrollPane_.setCorner(JScrollPane.UPPER_LEFT_CORNER, 
					rowNumberTable_.getTableHeader());

			// The filterable column model is installed first and the columns are then rebuilt from
			// the table model, so the two version columns live in the model the filter popup works
			// on.
			filterableTableColumnModel_ = new FilterableTableColumnModel();
			table_.setColumnModel(filterableTableColumnModel_);
			table_.createDefaultColumnsFromModel();
			
			table_.getTableHeader().addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					// Either the right button or the platform's popup trigger opens the menu,
					// which is rebuilt each time so it reflects the current column state and
					// appears at the click's x position along the header.
					if( e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger() )
					{
						tableColumnFilterPopupMenu_ = TableHelper.makeTableColumnFilterPopupMenu(
								tableScrollPane_,
								rowNumberTable_,
								filterableTableColumnModel_
						);

						tableColumnFilterPopupMenu_.show( table_.getTableHeader(), e.getX(), 0);
					}
				}
			});

			labelVersionRanges_.setLabelFor(table_);
			
			doAdds();
			
			// Pushes the stored state into the new widgets; setProductFeatureReference ends with
			// updatePanel, which fills in the label text and sizes the layout.
			setPanelEnabled(getPanelEnabled());
			setProductFeatureReference(getProductFeatureReference());
		}

		return panel_;
	}

	/**
	 * The labels are null until getSwingPanel runs, so calls made earlier do nothing but rerun
	 * sizing.
	 */
	public void updatePanel() {
		if (labelID_ != null) {
			labelID_.setText(getIDMessage());
		}
		if (labelProductFeatureInstance_ != null) {
			labelProductFeatureInstance_.setText(getProductFeatureInstanceLabel());
		}
		if (labelType_ != null) {
			labelType_.setText(getTypeMessage());
		}
		if (labelVersionRanges_ != null) {
			labelVersionRanges_.setText(getVersionRangesMessage());
		}

		// Sizing is rerun because the label text just changed, and label widths decide how wide
		// the text fields can be.
		setSize(getSize());
	}

	public void leavePanel() {
	}

	/**
	 * Example: for 600x400, maximumWidth is 580; if the widest label measures 120, labelWidth
	 * becomes 127 and the fields get 453 (at least 50). Height starts at 390, three 20-pixel
	 * fields remove 75, a 16-pixel label removes 23, and the table gets 580x267.
	 */
	public void setSize(Dimension size) {
		if (size != null) {
			int maximumWidth = size.width - 20;

			int labelWidth = 0;
			// The version-ranges label is measured too, so all label columns share one width.
			JLabel labels[] = {labelID_, labelProductFeatureInstance_, labelVersionRanges_, labelType_};
			for (JLabel label : labels) {
				if (label != null) {
					FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
					labelWidth = Math.max(labelWidth, (int)fontMetrics.getStringBounds(label.getText(), label.getGraphics()).getWidth());
				}
			}
			// The extra 7 matches the strut placed between each label and its field in doAdds.
			labelWidth = labelWidth + 7;
			int textFieldWidth = maximumWidth - labelWidth;
			
			int minimumTextFieldWidth = 50;

			JTextField textFields[] = {textFieldID_, textFieldProductFeatureInstance_, textFieldType_};
			
			// Take off space I know I need
			int height = size.height - 10;
			
			for (JTextField textField : textFields) {
				if (textField != null) {
					// Need to adjust for label width
					LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
					// Each field's preferred height plus the 5-pixel gap is subtracted, leaving
					// the remaining height for the table.
					height -= (textField.getPreferredSize().height + 5);
				}
			}
			
			if (labelVersionRanges_ != null) {
				height -= (labelVersionRanges_.getPreferredSize().height + 7);
			}

			if (tableScrollPane_ != null) {
				// Any remaining vertical extra space goes to the table, but not
				// horizontal
				tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, height - 25));
			}

			// set the size
			super.setSize(size);
		}
	}

	public String getMessageBundle() {
		return "CommonMessages";
	}

	public boolean getPanelEnabled() {
		return panelEnabled_;
	}

	/**
	 * Only the three text fields are enabled or disabled; the version-range table stays usable
	 * either way.
	 */
	public void setPanelEnabled(boolean panelEnabled) {
		panelEnabled_ = panelEnabled;

		JTextField textFields[] = {textFieldID_, textFieldProductFeatureInstance_, textFieldType_};
		
		for (JTextField textField : textFields) {
			if (textField != null) {
				textField.setEnabled(panelEnabled_);
			}
		}
	}

	public ProductFeatureReference getProductFeatureReference() {
		return productFeatureReference_;
	}

	/**
	 * Passing null stores null but leaves the fields and table showing whatever they last held;
	 * only the labels and sizing are refreshed.
	 */
	public void setProductFeatureReference(ProductFeatureReference productFeatureReference) {
		productFeatureReference_ = productFeatureReference;
		if (productFeatureReference_ != null) {
			if (textFieldID_ != null) {
				textFieldID_.setText(productFeatureReference_.getID());
				String toolTipText = productFeatureReference_.getID();
				// A blank or whitespace-only value leaves the field with no tooltip rather than an
				// empty one.
				if (toolTipText != null && toolTipText.trim().length() == 0) {
					toolTipText = null; // Set tooltip to null instead of empty string
				}
				textFieldID_.setToolTipText(toolTipText);
			}
			if (textFieldProductFeatureInstance_ != null) {
				textFieldProductFeatureInstance_.setText(productFeatureReference_.getProductFeatureInstance());
				String toolTipText = productFeatureReference_.getProductFeatureInstance();
				if (toolTipText != null && toolTipText.trim().length() == 0) {
					toolTipText = null; // Set tooltip to null instead of empty string
				}
				textFieldProductFeatureInstance_.setToolTipText(toolTipText);
			}
			if (textFieldType_ != null) {
				textFieldType_.setText(productFeatureReference_.getType());
				String toolTipText = productFeatureReference_.getType();
				if (toolTipText != null && toolTipText.trim().length() == 0) {
					toolTipText = null; // Set tooltip to null instead of empty string
				}
				textFieldType_.setToolTipText(toolTipText);
			}

			VersionRanges versionRanges = productFeatureReference_.getVersionRanges();
			// The table is only touched once built; the model's setVersionRanges fires a
			// data-changed event so the rows redraw.
			if (table_ != null) {
				tableModel_.setVersionRanges(versionRanges);
				updatePanel();
			}
		}
			
		// Runs even when the reference is null, so the label text is still refreshed.
		updatePanel();
	}

	protected String getIDMessage() {
		return localizeMessage(getMessageBundle(), ID_MESSAGE);
	}
	
	protected String getProductFeatureInstanceLabel() {
		return localizeMessage(getMessageBundle(), PRODUCT_FEATURE_INSTANCE_MESSAGE);
	}

	protected String getTypeMessage() {
		return localizeMessage(getMessageBundle(), TYPE_MESSAGE);
	}

	protected String getVersionRangesMessage() {
		return localizeMessage(getMessageBundle(), VERSION_RANGES_MESSAGE);
	}

	/**
	 * Builds one vertical box in which each row holds a label, glue that pushes the field to the
	 * right edge and a 7-pixel strut. The version-ranges row has only a label, with the table
	 * placed below it. The trailing glue takes up spare height, and the inner panel fills the
	 * centre of the outer panel's BorderLayout.
	 */
	private void doAdds() {
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.add(labelID_);
			boxBuilder.addGlue();
			boxBuilder.addStrut(7);
			boxBuilder.add(textFieldID_);
		boxBuilder.endAxis();
		
		boxBuilder.addStrut(7);
		
		boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.add(labelProductFeatureInstance_);
			boxBuilder.addGlue();
			boxBuilder.addStrut(7);
			boxBuilder.add(textFieldProductFeatureInstance_);
		boxBuilder.endAxis();
		
		boxBuilder.addStrut(7);
		
		boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.add(labelType_);
			boxBuilder.addGlue();
			boxBuilder.addStrut(7);
			boxBuilder.add(textFieldType_);
		boxBuilder.endAxis();

		boxBuilder.addStrut(7);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
			boxBuilder.add(labelVersionRanges_);
			boxBuilder.addGlue();
			boxBuilder.addStrut(7);
		boxBuilder.endAxis();
		
		boxBuilder.addStrut(5);

		boxBuilder.add(tableScrollPane_);
		
		boxBuilder.addGlue();

		panelInner_.add(boxBuilder.getTopLevelBox());
		panel_.setLayout(new java.awt.BorderLayout());
		panel_.add(panelInner_, java.awt.BorderLayout.CENTER);
	} // private void doAdds() {

	/**
	 * Table model reading rows directly from the VersionRanges it holds, with column 0 for start
	 * versions and column 1 for end versions.
	 */
	private class VersionRangesTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private static final String COLUMN_START_VERSION_MESSAGE = "productFeatureReferencePanel.columnStartVersion";
		private static final String COLUMN_END_VERSION_MESSAGE = "productFeatureReferencePanel.columnEndVersion";
		
		private VersionRanges versionRanges_;

		public VersionRangesTableModel(VersionRanges versionRanges) {
			versionRanges_ = versionRanges;
		}

		/**
		 * Replaces the whole data set and fires a full refresh rather than per-row events.
		 */
		public void setVersionRanges(VersionRanges versionRanges) {
			// set our list form the passed in list
			versionRanges_ = versionRanges;
			fireTableDataChanged();
		}

		public VersionRanges getVersionRanges() {
			return versionRanges_;
		}

		/**
		 * Both columns report String because getValueAt returns pretty-printed version text; any
		 * other index gets null.
		 */
		public Class<?> getColumnClass(int columnIndex) {
			Class<?> result = null;

			if (columnIndex == 0 || columnIndex == 1) {
				result = String.class;
			}

			return result; 
		}

		public int getColumnCount() {
			return 2;
		}

		/**
		 * An index other than 0 or 1 looks up an empty key.
		 */
		public String getColumnName(int columnIndex) {
			String key = "";

			if (columnIndex == 0) {
				key = COLUMN_START_VERSION_MESSAGE;
			} else if (columnIndex == 1) {
				key = COLUMN_END_VERSION_MESSAGE;
			}

			return LocalizationHelper.localizeMessage(getMessageBundle(), key);
		}

		/**
		 * A null VersionRanges yields zero rows, so an empty table is shown before any reference
		 * is set.
		 */
		public int getRowCount() {
			int result = 0;

			VersionRanges versionChanges = getVersionRanges();
			
			if (versionChanges != null) {
				result = versionChanges.size();
			}

			return result;
		}

		/**
		 * Reads row by index through item(row); a null range at that index leaves the cell empty.
		 */
		public Object getValueAt(int row, int column) {
			Object result = null;

			VersionRanges versionRanges = getVersionRanges();
			if (versionRanges != null) {
				VersionRange versionRange = versionRanges.item(row);
				if (versionRange != null) {
					if (column == 0) {
						Version startVersion = versionRange.getStartVersion();
						result = startVersion.toPrettyString();
					} else if (column == 1) {
						Version endVersion = versionRange.getEndVersion();
						result = endVersion.toPrettyString();
					}
				}
			}

			return result;
		}

		/**
		 * Uses the same bundle name as the outer panel, so column headers and labels come from one
		 * message set.
		 */
		public String getMessageBundle() {
			return "CommonMessages";
		}
	} // private class VersionRangesTableModel extends AbstractTableModel {

}
