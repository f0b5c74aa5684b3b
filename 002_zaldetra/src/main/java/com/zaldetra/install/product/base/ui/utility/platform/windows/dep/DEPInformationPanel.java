package com.zaldetra.install.product.base.ui.utility.platform.windows.dep;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.localization.LocalizationList;
import com.zaldetra.install.utility.platform.windows.WindowsOperatingSystemFamily;
import com.zaldetra.install.utility.platform.windows.dep.DEPApplicationCheckInformation;
import com.zaldetra.install.utility.platform.windows.dep.DEPInformation;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * This class is used as an installation panel that shows the data execution
 * prevention (DEP) information.
 */
public class DEPInformationPanel extends BaseInstallationPanelDelegate {
	/** Reflects whether the panel is enabled. */
	private boolean panelEnabled_;

	/**
	 * Stores a check box that indicates whether the version of Windows is aware
	 * of data execution prevention (DEP).
	 */
	private JCheckBox checkBoxIsDEPVersionOfWindows_;

	/**
	 * Stores a check box that indicates whether the user has enabled data
	 * execution prevention (DEP).
	 */
	private JCheckBox checkBoxIsDEPEnabled_;

	/** Stores the DEP applications check information label. */
	private JLabel labelDEPApplicationChecks_;

	/** Stores the DEP application check information table model. */
	private DEPApplicationCheckInformationTableModel tableModel_;

	/** Stores the DEP applications table. */
	private SortableTable table_;

	/** Stores the DEP applications table scroll pane. */
	private JScrollPane tableScrollPane_;

	/** Stores the row number table. */
	private RowNumberTable rowNumberTable_;

	/** Stores a filterable table column model for DEP applications. */
	private FilterableTableColumnModel filterableTableColumnModel_;

	/** Stores a table column filter popup menu. */
	private JPopupMenu tableColumnFilterPopupMenu_;

	/**
	 * Stores the data execution prevention (DEP)
	 * {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
	 * object.
	 */
	private DEPInformation depInformation_;

	/**
	 * The message used for capturing the localized key for the check box
	 * indicating whether the version of Windows is a data execution prevention
	 * (DEP) version.
	 */
	private static final String IS_DEP_VERSION_OF_WINDOWS_MESSAGE = "dataExecutionPreventionPanel.labelIsDEPVersionOfWindows";

	/**
	 * The message used for capturing the localized key for the check box
	 * indicating whether data execution prevention (DEP) is enabled.
	 */
	private static final String IS_DEP_ENABLED_MESSAGE = "dataExecutionPreventionPanel.labelIsDEPEnabled";

	/**
	 * The message used for capturing the localized key for the label
	 * representing data execution prevention (DEP) applications that need
	 * special attention.
	 */
	private static final String DEP_APPLICATION_CHECKS_MESSAGE = "dataExecutionPreventionPanel.labelDEPApplicationChecks";

	/*
	 * Overrides BaseInstallationDelegatePanel.conditionsMet().
	 */
	@Override
	public boolean conditionsMet() {
		// The panel has no precondition of its own, so it is always shown.
		return true;
	}

	/*
	 * Overrides PanelDelegate.getSwingPanel().
	 */
	@Override
	public JComponent getSwingPanel() {
		// The components are built once, on the first call; later calls return the same panel.
		if (panel_ == null) {
			// Create a new single panel that will hold all the other
			// components.
			panelInner_ = makeJPanel();

			// Place our components in a clean panel for display purposes.
			panel_ = placeInCleanPanel(panelInner_);

			// Create all the components.
			checkBoxIsDEPVersionOfWindows_ = makeJCheckBox();
			// Both check boxes only show DEP state. setPanelEnabled controls whether they are
			// enabled.
			checkBoxIsDEPEnabled_ = makeJCheckBox();
			labelDEPApplicationChecks_ = makeJLabel();

			// The model holds the DEPInformation object as given. Null is allowed, and the table
			// then has zero rows.
			tableModel_ = new DEPApplicationCheckInformationTableModel(getDEPInformation());
			table_ = new SortableTable(tableModel_, new TableSorter());
			// Only whole rows can be selected, one at a time. Column and cell selection are turned
			// off.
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
						// currently hidden.
						tableColumnFilterPopupMenu_ = TableHelper
								.makeTableColumnFilterPopupMenu(tableScrollPane_, rowNumberTable_,
										filterableTableColumnModel_);
						tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e.getX(), 0);
					}
				}
			});

			// Linking the label to the table ties the label's text to the table for accessibility.
			labelDEPApplicationChecks_.setLabelFor(table_);

			// Add the components and make the proper connections.
			doAdds();
			// This reapplies the stored enabled flag now that the check boxes exist.
			setPanelEnabled(getPanelEnabled());
			// This copies stored DEP data into the check boxes and the model. With null data the
			// component texts are not set here, because updatePanel is not reached.
			setDEPInformation(getDEPInformation());
		}
		return panel_;
	}

	/*
	 * Overrides InstallationPanel.updatePanel().
	 */
	@Override
	public void updatePanel() {
		// Each text is set only when its component exists, so updatePanel is harmless before
		// getSwingPanel has been called.
		if (checkBoxIsDEPVersionOfWindows_ != null) {
			checkBoxIsDEPVersionOfWindows_.setText(getIsDEPVersionOfWindowsMessage());
		}

		if (checkBoxIsDEPEnabled_ != null) {
			checkBoxIsDEPEnabled_.setText(getIsDEPEnabledMessage());
		}

		if (labelDEPApplicationChecks_ != null) {
			labelDEPApplicationChecks_.setText(getDEPApplicationChecksMessage());
		}

		// Text changes can change the components' preferred heights, so the table height is
		// recomputed afterwards.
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
			// The table gets the full width minus a 20-pixel margin. For example, a width of 600
			// gives 580.
			int maximumWidth = d.width - 20;
			if (tableScrollPane_ != null) {
				// The height starts from the same 125-pixel reserve as the process panel, with 20
				// pixels given back on Windows.
				int scrollPaneInnerHeight = d.height - 125;
				if (WindowsOperatingSystemFamily.isMember(os_)) {
					scrollPaneInnerHeight = scrollPaneInnerHeight + 20;
				}
				// The height of each row above the table is subtracted, plus the strut placed
				// after it in doAdds: 7, 7 and 5 pixels. These numbers must stay in step with
				// doAdds.
				if (checkBoxIsDEPVersionOfWindows_ != null) {
					scrollPaneInnerHeight = scrollPaneInnerHeight
							- (checkBoxIsDEPVersionOfWindows_.getPreferredSize().height + 7);
				}
				if (checkBoxIsDEPEnabled_ != null) {
					scrollPaneInnerHeight = scrollPaneInnerHeight
							- (checkBoxIsDEPEnabled_.getPreferredSize().height + 7);
				}
				if (labelDEPApplicationChecks_ != null) {
					scrollPaneInnerHeight = scrollPaneInnerHeight
							- (labelDEPApplicationChecks_.getPreferredSize().height + 5);
				}
				// The height never drops below 10 pixels. For example, 400 - 125 minus two
				// 20-pixel check boxes (27 each) minus a 16-pixel label (21) gives 200.
				if (scrollPaneInnerHeight < 10) {
					scrollPaneInnerHeight = 10;
				}
				tableScrollPane_
						.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
				// The size is set as well as the preferred size, so the scroll pane changes size
				// even before the layout runs again.
				tableScrollPane_.setSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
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
		// The flag is stored even when the check boxes do not exist yet; getSwingPanel applies it
		// later.
		panelEnabled_ = panelEnabled;
		JCheckBox[] checkBoxes = { checkBoxIsDEPVersionOfWindows_, checkBoxIsDEPEnabled_ };
		for (JCheckBox checkBox : checkBoxes) {
			if (checkBox != null) {
				checkBox.setEnabled(panelEnabled_);
			}
		}
	}

	/**
	 * Returns the data execution prevention (DEP)
	 * {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
	 * object.
	 * 
	 * @return Returns the data execution prevention (DEP)
	 *         {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
	 *         object.
	 */
	public DEPInformation getDEPInformation() {
		return depInformation_;
	}

	/**
	 * Sets the data execution prevention (DEP)
	 * {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
	 * object.
	 * 
	 * @param depInformation
	 *            Is the data execution prevention (DEP)
	 *            {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
	 *            object.
	 */
	public void setDEPInformation(DEPInformation depInformation) {
		// The value is stored even when it is null, but null leaves the check boxes and the table
		// showing the previous data.
		depInformation_ = depInformation;
		if (depInformation_ != null) {
			if (checkBoxIsDEPVersionOfWindows_ != null) {
				checkBoxIsDEPVersionOfWindows_
						.setSelected(depInformation_.getIsDEPVersionOfWindows());
			}

			if (checkBoxIsDEPEnabled_ != null) {
				checkBoxIsDEPEnabled_.setSelected(depInformation_.getIsDEPEnabled());
			}

			if (table_ != null) {
				// The table is refreshed only once it exists. Before that, getSwingPanel passes
				// the stored value to the model when it is created.
				tableModel_.setDEPInformation(depInformation_);
				updatePanel();
			}
		}
	}

	/**
	 * Returns the message used for capturing the localized key for the check
	 * box indicating whether the version of Windows is a data execution
	 * prevention (DEP) version.
	 * 
	 * @return Returns the check box indicating whether the version of Windows
	 *         is a data execution prevention (DEP) version.
	 */
	protected String getIsDEPVersionOfWindowsMessage() {
		return localizeMessage(getMessageBundle(), IS_DEP_VERSION_OF_WINDOWS_MESSAGE);
	}

	/**
	 * Returns the message used for capturing the localized key for the check
	 * box indicating whether data execution prevention (DEP) is enabled.
	 * 
	 * @return Returns the check box indicating whether data execution
	 *         prevention (DEP) is enabled.
	 */
	protected String getIsDEPEnabledMessage() {
		return localizeMessage(getMessageBundle(), IS_DEP_ENABLED_MESSAGE);
	}

	/**
	 * Returns the message used for capturing the localized key for the label
	 * representing data execution prevention (DEP) applications that need
	 * special attention.
	 * 
	 * @return Returns the label representing data execution prevention (DEP)
	 *         applications that need special attention.
	 */
	protected String getDEPApplicationChecksMessage() {
		return localizeMessage(getMessageBundle(), DEP_APPLICATION_CHECKS_MESSAGE);
	}

	// 1=======================================================================
	// P=PRIMITIVE============================================================
	// P=======================================================================

	/**
	 * Adds the elements to the current panel.
	 */
	private void doAdds() {
		// --------------------------------------------------------------------
		// Create a vertical box of the components; each check box and the
		// label sit in their own horizontal row.
		// --------------------------------------------------------------------
		BoxBuilder boxBuilder = new BoxBuilder(1);

		boxBuilder.startAxis(0);
		boxBuilder.add(checkBoxIsDEPVersionOfWindows_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		// The struts of 7, 7 and 5 pixels are subtracted in setSize when computing the table
		// height.
		boxBuilder.addStrut(7);
		boxBuilder.startAxis(0);
		boxBuilder.add(checkBoxIsDEPEnabled_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(7);
		boxBuilder.startAxis(0);
		boxBuilder.add(labelDEPApplicationChecks_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.addStrut(5);
		// The table sits in the outer box with no row of its own. The glue after it takes up any
		// leftover height.
		boxBuilder.add(tableScrollPane_);
		boxBuilder.addGlue();

		// --------------------------------------------------------------------
		// Add the box panel to the swing panel.
		// --------------------------------------------------------------------
		panelInner_.add(boxBuilder.getTopLevelBox());
		panelInner_.add(Box.createVerticalStrut(10));
		panelInner_.add(Box.createVerticalGlue());

		// --------------------------------------------------------------------
		// Add the panel (swing) panel to the panel.
		// --------------------------------------------------------------------
		panel_.add(panelInner_);
	}

	// 1=======================================================================
	// I=INNER================================================================
	// I=======================================================================

	/**
	 * This class provides a table model for a list of the DEP application check
	 * information objects for the localhost
	 */
	private class DEPApplicationCheckInformationTableModel extends AbstractTableModel {

		/** The serial version unique identifier. */
		private static final long serialVersionUID = 1L;

		/** The column application message. */
		private static final String COLUMN_APPLICATION_MESSAGE = "dataExecutionPreventionPanel.columnApplication";

		/**
		 * The column lax application match message.
		 */
		private static final String COLUMN_LAX_APPLICATION_MATCH_MESSAGE = "dataExecutionPreventionPanel.columnLaxApplicationMatch";

		/** The column is DEP enabled message. */
		private static final String COLUMN_IS_DEP_ENABLED_MESSAGE = "dataExecutionPreventionPanel.columnIsDEPEnabled";

		/** The column validate DEP message. */
		private static final String COLUMN_VALIDATE_DEP_MESSAGE = "dataExecutionPreventionPanel.columnValidateDEP";

		/**
		 * Is the data execution prevention (DEP)
		 * {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
		 * object.
		 */
		private DEPInformation depInformation_;

		/**
		 * Constructs the DEP application check information table model.
		 * 
		 * @param depInformation
		 *            Is the data execution prevention (DEP)
		 *            {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
		 *            object.
		 */
		public DEPApplicationCheckInformationTableModel(DEPInformation depInformation) {
			depInformation_ = depInformation;
		}

		/**
		 * Returns <tt>true</tt> if the cell at <code>rowIndex</code> and
		 * <code>columnIndex</code> is editable.
		 * 
		 * @param rowIndex
		 *            Is the row index.
		 * @param columnIndex
		 *            Is the column index.
		 * 
		 * @return Returns <tt>true</tt> if the cell is editable.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// No cell is editable, so setValueAt is only reached by direct calls, never by the
			// table editor.
			return false;
		}

		/**
		 * Sets the value in the data execution prevention (DEP) model at
		 * <code>rowIndex</code> and <code>columnIndex</code> to
		 * <code>aValue</code>.
		 * 
		 * @param aValue
		 *            Is the value to assign to cell.
		 * @param rowIndex
		 *            Is the cell row index.
		 * @param columnIndex
		 *            Is the cell column index.
		 */
		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// A null DEP object, a null list or a row past the end is ignored without an error.
			DEPInformation depInformation = getDEPInformation();
			if (depInformation != null) {
				List<DEPApplicationCheckInformation> depApplicationCheckInformations = depInformation
						.getDEPApplicationChecks();
				int depApplicationCheckInformationsSize = 0;
				if (depApplicationCheckInformations != null) {
					depApplicationCheckInformationsSize = depApplicationCheckInformations.size();
				}
				if ((depApplicationCheckInformations != null)
						&& (rowIndex < depApplicationCheckInformationsSize)) {
					DEPApplicationCheckInformation depApplicationCheckInformation = depApplicationCheckInformations
							.get(rowIndex);
					if (columnIndex == 0)
						depApplicationCheckInformation.setApplication(aValue.toString());
					if (columnIndex == 1)
						depApplicationCheckInformation.setLaxApplicationMatch((Boolean) aValue);
					if (columnIndex == 2)
						depApplicationCheckInformation.setIsDEPEnabled((Boolean) aValue);
					if (columnIndex == 3) {
						// If the value cannot be parsed as a LocalizationList, the existing value
						// is kept and no error is reported.
						try {
							LocalizationList validateDEP = LocalizationList
									.parseLocalizationList(aValue.toString());
							depApplicationCheckInformation.setValidateDEP(validateDEP);
						} catch (Throwable t) {
						}
					}
				}
			}
		}

		/**
		 * Returns the data execution prevention (DEP)
		 * {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
		 * object.
		 * 
		 * @return Returns the data execution prevention (DEP)
		 *         {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
		 *         object.
		 */
		public DEPInformation getDEPInformation() {
			return depInformation_;
		}

		/**
		 * Sets the data execution prevention (DEP)
		 * {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
		 * object.
		 * 
		 * @param depInformation
		 *            Is the data execution prevention (DEP)
		 *            {@link com.zaldetra.install.utility.platform.windows.dep.DEPInformation DEPInformation}
		 *            object.
		 */
		public void setDEPInformation(DEPInformation depInformation) {
			depInformation_ = depInformation;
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
			// The Boolean columns are drawn as check boxes by the default JTable renderer. The
			// other two columns show text.
			if ((columnIndex == 0) || (columnIndex == 3))
				result = String.class;
			else if ((columnIndex == 1) || (columnIndex == 2))
				result = Boolean.class;
			return result;
		}

		/**
		 * Returns the number of columns as an integer.
		 * 
		 * @return Returns the number of columns as an integer.
		 */
		@Override
		public int getColumnCount() {
			return 4;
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
			// An index outside 0 to 3 looks up an empty key.
			String key = "";
			if (columnIndex == 0) {
				key = COLUMN_APPLICATION_MESSAGE;
			} else if (columnIndex == 1) {
				key = COLUMN_LAX_APPLICATION_MATCH_MESSAGE;
			} else if (columnIndex == 2) {
				key = COLUMN_IS_DEP_ENABLED_MESSAGE;
			} else if (columnIndex == 3) {
				key = COLUMN_VALIDATE_DEP_MESSAGE;
			}

			return LocalizationHelper.localizeMessage(getMessageBundle(), key);
		}

		/**
		 * Returns the number of DEP application check information objects as an
		 * integer.
		 * 
		 * @return Returns the number of DEP application check information
		 *         objects.
		 */
		@Override
		public int getRowCount() {
			// A null DEP object or a null check list counts as zero rows.
			int result = 0;

			DEPInformation depInformation = getDEPInformation();
			if (depInformation != null) {
				List<DEPApplicationCheckInformation> depApplicationCheckInformation = depInformation
						.getDEPApplicationChecks();
				if (depApplicationCheckInformation != null) {
					result = depApplicationCheckInformation.size();
				}
			}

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

			DEPInformation depInformation = getDEPInformation();
			if (depInformation != null) {
				List<DEPApplicationCheckInformation> depApplicationCheckInformations = depInformation
						.getDEPApplicationChecks();
				int depApplicationCheckInformationsSize = 0;
				if (depApplicationCheckInformations != null) {
					depApplicationCheckInformationsSize = depApplicationCheckInformations.size();
				}
				// A row past the end returns null, which guards against a list that shrinks before
				// the table repaints.
				if ((depApplicationCheckInformations != null)
						&& (rowIndex < depApplicationCheckInformationsSize)) {
					DEPApplicationCheckInformation depApplicationCheckInformation = depApplicationCheckInformations
							.get(rowIndex);
					if (columnIndex == 0)
						result = depApplicationCheckInformation.getApplication();
					if (columnIndex == 1)
						result = depApplicationCheckInformation.getLaxApplicationMatch();
					if (columnIndex == 2)
						result = depApplicationCheckInformation.getIsDEPEnabled();
					if (columnIndex == 3) {
						// The evaluated messages are joined with the platform line separator, with
						// no separator after the last one. Null validation data gives an empty
						// string.
						StringBuilder buffer = new StringBuilder();
						LocalizationList validateDEP = depApplicationCheckInformation
								.getValidateDEP();
						if (validateDEP != null) {
							String[] messages = validateDEP.evaluate(getMessageBundle());
							String ls = SystemProperties.getLineSeparator();
							for (int i = 0; i < messages.length; i++) {
								buffer.append(messages[i]);
								if (i != (messages.length - 1)) {
									buffer.append(ls);
								}
							}
						}
						result = buffer.toString();
					}
				}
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
