/*
 * Builds a Swing form that displays a ProjectOptionsConfigurationFile: its installing directory,
 * installation mode, the feature IDs to install and to uninstall, its property bundle and its
 * numbered media locations. getSwingPanel creates every widget once, lays them out through doAdds
 * and then reapplies the stored enabled flag and configuration file, so values set before the
 * panel existed still show up. setProjectOptionsConfigurationFile copies values from the file into
 * whichever widgets exist, and a null file clears them. updatePanel fills the label texts from the
 * "CommonMessages" bundle and then calls setSize, which gives the labels a shared width and fits
 * the text field and scroll panes to the width it is given. Two inner table models adapt a list of
 * strings and a map from integers to strings to JTable rows.
 */
package com.zaldetra.install.product.base.ui.configuration.project;

import com.zaldetra.install.configuration.project.ProjectOptionsConfigurationFile;
import com.zaldetra.install.product.base.ui.utility.property.PropertyBundlePanel;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.localization.LocalizationConstants;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.property.PropertyBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

public class ProjectOptionsConfigurationFilePanel extends BaseInstallationPanelDelegate
{
	/**
	 * Message keys for the six section labels; the texts are applied in updatePanel, not when the
	 * labels are created.
	 */
	private static final String LABEL_INSTALLING_DIRECTORY_MESSAGE = "projectOptionsPanel.labelInstallingDirectory";
	private static final String LABEL_INSTALLATION_MODE_MESSAGE = "projectOptionsPanel.labelInstallationMode";
	private static final String LABEL_INSTALLING_FEATURES_MESSAGE = "projectOptionsPanel.labelInstallingFeatures";
	private static final String LABEL_UNINSTALLING_FEATURES_MESSAGE = "projectOptionsPanel.labelUninstallingFeatures";
	private static final String LABEL_INSTALLATION_PROPERTIES = "projectOptionsPanel.labelInstallationProperties";
	private static final String LABEL_INSTALLATION_MEDIA_MESSAGE = "projectOptionsPanel.labelInstallationMedia";

	/**
	 * Starts false; stored apart from the widgets so a value set before getSwingPanel is applied
	 * by its post-initialization step.
	 */
	private boolean panelEnabled_;

	/**
	 * Wraps panelInner_ and is the only child of panel_, so the whole form scrolls vertically as
	 * one piece.
	 */
	private JScrollPane scrollPaneInner_;

	private JLabel labelInstallingDirectory_;
	private JTextField textFieldInstallingDirectory_;

	private JLabel labelInstallationMode_;
	/**
	 * Holds an empty entry at index 0 followed by every InstallationMode in values() order;
	 * setProjectOptionsConfigurationFile relies on that offset of one.
	 */
	private JComboBox comboBoxInstallationMode_;

	private JLabel labelInstallingFeatures_;
	/**
	 * Installing-features group: model, sortable table, its scroll pane, the row-number header,
	 * the filterable column model and the column-filter popup, which is rebuilt on each right
	 * click.
	 */
	private ProductFeatureIDsTableModel tableModelInstallingFeatures_;
    private SortableTable tableInstallingFeatures_;
    private JScrollPane tableScrollPaneInstallingFeatures_;
    private RowNumberTable rowNumberTableInstallingFeatures_;
    private FilterableTableColumnModel filterableTableColumnModelInstallingFeatures_;
    private JPopupMenu tableColumnFilterPopupMenuInstallingFeatures_;

	private JLabel labelUninstallingFeatures_;
	private ProductFeatureIDsTableModel tableModelUninstallingFeatures_;
    private SortableTable tableUninstallingFeatures_;
    private JScrollPane tableScrollPaneUninstallingFeatures_;
    private RowNumberTable rowNumberTableUninstallingFeatures_;
    private FilterableTableColumnModel filterableTableColumnModelUninstallingFeatures_;
    private JPopupMenu tableColumnFilterPopupMenuUninstallingFeatures_;

    private JLabel labelInstallationProperties_;
    /**
     * Nested panel that is built only to borrow its table and table scroll pane; only that scroll
     * pane is placed into this form.
     */
    private PropertyBundlePanel propertyBundlePanel_;
    private JTable tablePropertyBundlePanel_;
    private JScrollPane scrollPaneTablePropertyBundlePanel_;

	private JLabel labelInstallationMedia_;
	private MediaLocationsTableModel tableModelInstallationMedia_;
    private SortableTable tableInstallationMedia_;
    private JScrollPane tableScrollPaneInstallationMedia_;
    private RowNumberTable rowNumberTableInstallationMedia_;
    private FilterableTableColumnModel filterableTableColumnModelInstallationMedia_;
    private JPopupMenu tableColumnFilterPopupMenuInstallationMedia_;

    /**
     * File whose values are shown; the setter stores the passed reference rather than a new
     * object.
     */
    private ProjectOptionsConfigurationFile projectOptionsConfigurationFile_;

	public ProjectOptionsConfigurationFilePanel()
	{
		super();

		// Starts with a fresh file so the getter returns a non-null value before any setter call.
		projectOptionsConfigurationFile_ = new ProjectOptionsConfigurationFile();
	}

	//--------------------------------------------------------------------------
	// Overrides of BaseInstallationPanelDelegate.
	//--------------------------------------------------------------------------

	@Override
	public boolean conditionsMet()
	{
		// The panel has no preconditions of its own.
		return true;
	}

	@Override
	public JComponent getSwingPanel()
	{
		// Construction runs only while panel_ is null, so later calls return the same component.
		// All widget fields stay null until this block runs, which is why the setters and
		// updatePanel check each one.
		if (panel_ == null)
		{
			panelInner_ = makeJPanel();

			panel_ = makeJPanel();

			// Horizontal scrolling is off, so content must fit the width that setSize derives from
			// the given size.
			scrollPaneInner_ = makeJScrollPane(panelInner_);
			scrollPaneInner_.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			scrollPaneInner_.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

	        //--------------------------------------------------------------------------

	        labelInstallingDirectory_ = makeJLabel();
	        textFieldInstallingDirectory_ = makeJTextField();

	        // Ties the label to the text field for accessibility and mnemonic focus; the same is
	        // done for every label below.
	        labelInstallingDirectory_.setLabelFor(textFieldInstallingDirectory_);

			//--------------------------------------------------------------------------

	        labelInstallationMode_ = makeJLabel();
	        comboBoxInstallationMode_ = makeJComboBox();

	        labelInstallationMode_.setLabelFor(comboBoxInstallationMode_);

	        // The empty entry stands for no mode; a null or unmatched mode in the file selects it.
	        comboBoxInstallationMode_.addItem("");

	        for (InstallationStateHelper.InstallationMode installationMode : InstallationStateHelper.InstallationMode.values())
	        {
		        comboBoxInstallationMode_.addItem(installationMode);
	        }

			//--------------------------------------------------------------------------

	        labelInstallingFeatures_ = makeJLabel();
	        tableModelInstallingFeatures_ = new ProductFeatureIDsTableModel();

	        // Single-row selection only; columns and single cells cannot be selected.
	        tableInstallingFeatures_ = new SortableTable(tableModelInstallingFeatures_, new TableSorter());
			tableInstallingFeatures_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableInstallingFeatures_.setRowSelectionAllowed(true);
			tableInstallingFeatures_.setColumnSelectionAllowed(false);
			tableInstallingFeatures_.setCellSelectionEnabled(false);

	        tableScrollPaneInstallingFeatures_ = makeJScrollPane(tableInstallingFeatures_);
	        tableScrollPaneInstallingFeatures_.setViewportView(tableInstallingFeatures_);

	        // The row-number table sits in the row header, and its header fills the upper-left
	        // corner so the header row stays aligned with the column headers.
	        rowNumberTableInstallingFeatures_ = new RowNumberTable(tableInstallingFeatures_);
	        tableScrollPaneInstallingFeatures_.setRowHeaderView(rowNumberTableInstallingFeatures_);
	        tableScrollPaneInstallingFeatures_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, rowNumberTableInstallingFeatures_.getTableHeader());

	        // The column model is replaced after the table was built, and a new model starts with
	        // no columns; createDefaultColumnsFromModel must follow or the table shows no columns
	        // at all.
	        filterableTableColumnModelInstallingFeatures_ = new FilterableTableColumnModel();
	        tableInstallingFeatures_.setColumnModel(filterableTableColumnModelInstallingFeatures_);
	        tableInstallingFeatures_.createDefaultColumnsFromModel();

	        tableInstallingFeatures_.getTableHeader().addMouseListener(new MouseAdapter()
			{
				@Override
                public void mouseClicked(MouseEvent e)
				{
					// Opens on the right button or the platform popup trigger. The menu is rebuilt
					// on every click from the current column model and shown at the click's x
					// position, at the top of the header.
					if ((e.getButton() == MouseEvent.BUTTON3) || e.isPopupTrigger())
					{
						tableColumnFilterPopupMenuInstallingFeatures_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPaneInstallingFeatures_, rowNumberTableInstallingFeatures_, filterableTableColumnModelInstallingFeatures_);
						tableColumnFilterPopupMenuInstallingFeatures_.show(tableInstallingFeatures_.getTableHeader(), e.getX(), 0);
					}
				}
			});

	        labelInstallingFeatures_.setLabelFor(tableInstallingFeatures_);

			//--------------------------------------------------------------------------

	        labelUninstallingFeatures_ = makeJLabel();
	        // Mirrors the installing-features setup; changes to one of the three table blocks
	        // usually belong in all three.
	        tableModelUninstallingFeatures_ = new ProductFeatureIDsTableModel();

	        tableUninstallingFeatures_ = new SortableTable(tableModelUninstallingFeatures_, new TableSorter());
			tableUninstallingFeatures_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableUninstallingFeatures_.setRowSelectionAllowed(true);
			tableUninstallingFeatures_.setColumnSelectionAllowed(false);
			tableUninstallingFeatures_.setCellSelectionEnabled(false);

	        tableScrollPaneUninstallingFeatures_ = makeJScrollPane(tableUninstallingFeatures_);
	        tableScrollPaneUninstallingFeatures_.setViewportView(tableUninstallingFeatures_);

	        rowNumberTableUninstallingFeatures_ = new RowNumberTable(tableUninstallingFeatures_);
	        tableScrollPaneUninstallingFeatures_.setRowHeaderView(rowNumberTableUninstallingFeatures_);
	        tableScrollPaneUninstallingFeatures_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, rowNumberTableUninstallingFeatures_.getTableHeader());

	        filterableTableColumnModelUninstallingFeatures_ = new FilterableTableColumnModel();
	        tableUninstallingFeatures_.setColumnModel(filterableTableColumnModelUninstallingFeatures_);
	        tableUninstallingFeatures_.createDefaultColumnsFromModel();

	        tableUninstallingFeatures_.getTableHeader().addMouseListener(new MouseAdapter()
			{
				@Override
                public void mouseClicked(MouseEvent e)
				{
					if ((e.getButton() == MouseEvent.BUTTON3) || e.isPopupTrigger())
					{
						tableColumnFilterPopupMenuUninstallingFeatures_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPaneUninstallingFeatures_, rowNumberTableUninstallingFeatures_, filterableTableColumnModelUninstallingFeatures_);
						tableColumnFilterPopupMenuUninstallingFeatures_.show(tableUninstallingFeatures_.getTableHeader(), e.getX(), 0);
					}
				}
			});

	        labelUninstallingFeatures_.setLabelFor(tableUninstallingFeatures_);

			//--------------------------------------------------------------------------

	        labelInstallationProperties_ = makeJLabel();
	        propertyBundlePanel_ = new PropertyBundlePanel();

	        // Called before getTable and getTableScrollPane so both are read after the nested
	        // panel has been built; the component it returns is discarded.
	        propertyBundlePanel_.getSwingPanel();

	        tablePropertyBundlePanel_ = propertyBundlePanel_.getTable();
	        labelInstallationProperties_.setLabelFor(tablePropertyBundlePanel_);
	        scrollPaneTablePropertyBundlePanel_ = propertyBundlePanel_.getTableScrollPane();

			//--------------------------------------------------------------------------

	        labelInstallationMedia_ = makeJLabel();
	        // Same table setup as the feature tables, but its model shows two columns: media
	        // number and location.
	        tableModelInstallationMedia_ = new MediaLocationsTableModel();

	        tableInstallationMedia_ = new SortableTable(tableModelInstallationMedia_, new TableSorter());
			tableInstallationMedia_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableInstallationMedia_.setRowSelectionAllowed(true);
			tableInstallationMedia_.setColumnSelectionAllowed(false);
			tableInstallationMedia_.setCellSelectionEnabled(false);

	        tableScrollPaneInstallationMedia_ = makeJScrollPane(tableInstallationMedia_);
	        tableScrollPaneInstallationMedia_.setViewportView(tableInstallationMedia_);

	        rowNumberTableInstallationMedia_ = new RowNumberTable(tableInstallationMedia_);
	        tableScrollPaneInstallationMedia_.setRowHeaderView(rowNumberTableInstallationMedia_);
	        tableScrollPaneInstallationMedia_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, rowNumberTableInstallationMedia_.getTableHeader());

	        filterableTableColumnModelInstallationMedia_ = new FilterableTableColumnModel();
	        tableInstallationMedia_.setColumnModel(filterableTableColumnModelInstallationMedia_);
	        tableInstallationMedia_.createDefaultColumnsFromModel();

	        tableInstallationMedia_.getTableHeader().addMouseListener(new MouseAdapter()
			{
				@Override
                public void mouseClicked(MouseEvent e)
				{
					if ((e.getButton() == MouseEvent.BUTTON3) || e.isPopupTrigger())
					{
						tableColumnFilterPopupMenuInstallationMedia_ = TableHelper.makeTableColumnFilterPopupMenu(tableScrollPaneInstallationMedia_, rowNumberTableInstallationMedia_, filterableTableColumnModelInstallationMedia_);
						tableColumnFilterPopupMenuInstallationMedia_.show(tableInstallationMedia_.getTableHeader(), e.getX(), 0);
					}
				}
			});

	        labelInstallationMedia_.setLabelFor(tableInstallationMedia_);

			//--------------------------------------------------------------------------

	        doAdds();

			//--------------------------------------------------------------------------

	        // post-initialization
	        setPanelEnabled(getPanelEnabled());
	        // Setters called before the build only stored their values because every null check
	        // skipped; this reapplies the stored file now that all widgets exist, as the line
	        // above does for the enabled flag.
	        setProjectOptionsConfigurationFile(getProjectOptionsConfigurationFile());
		}

		return panel_;
	}

	public ProjectOptionsConfigurationFile getProjectOptionsConfigurationFile()
    {
		return projectOptionsConfigurationFile_;
	}

    public void setProjectOptionsConfigurationFile(ProjectOptionsConfigurationFile projectOptionsConfigurationFile)
    {
		// Stored before any widget check so the getter reflects the new file even when the panel
		// has not been built.
		projectOptionsConfigurationFile_ = projectOptionsConfigurationFile;

		if (projectOptionsConfigurationFile_ != null)
		{
			if (textFieldInstallingDirectory_ != null)
			{
				String installingDirectory = projectOptionsConfigurationFile_.getInstallingDirectory();
				textFieldInstallingDirectory_.setText(installingDirectory);
			}

			if (comboBoxInstallationMode_ != null)
			{
				// Linear search for the file's mode; found also stops the loop. Example: a mode at
				// values()[2] selects combo index 3, because index 0 holds the empty entry.
				boolean found = false;

				InstallationStateHelper.InstallationMode installationMode = projectOptionsConfigurationFile_.getInstallationMode();
				if (installationMode != null)
				{
					InstallationStateHelper.InstallationMode[] installationModes = InstallationStateHelper.InstallationMode.values();
					for (int index = 0; ((index < installationModes.length) && !found); index++)
					{
						if (installationMode == installationModes[index])
						{
							found = true;
							comboBoxInstallationMode_.setSelectedIndex(index + 1);
						}
					}
				}

				// Reached for a null mode or one not matched in values(); selects the empty entry.
				if (!found)
				{
					comboBoxInstallationMode_.setSelectedIndex(0);
				}
			}

			// Checks the table but writes its model; getSwingPanel creates the two together, so
			// one implies the other.
			if (tableInstallingFeatures_ != null)
			{
				List<String> installingFeaturesIDs = projectOptionsConfigurationFile_.getInstallingFeatureIDs();
				// The model keeps this list reference and reads it directly in getRowCount and
				// getValueAt; a null list gives zero rows.
				tableModelInstallingFeatures_.setProductFeatureIDs(installingFeaturesIDs);
			}

			if (tableUninstallingFeatures_ != null)
			{
				List<String> uninstallingFeaturesIDs = projectOptionsConfigurationFile_.getUninstallingFeatureIDs();
				tableModelUninstallingFeatures_.setProductFeatureIDs(uninstallingFeaturesIDs);
			}

			if (propertyBundlePanel_ != null)
			{
				propertyBundlePanel_.setPropertyBundle(projectOptionsConfigurationFile_.getPropertyBundle());
			}

			if (tableInstallationMedia_ != null)
			{
				// Row order in the media table follows the iteration order of this map's entry
				// set, not the order of its keys.
				Map<Integer, String> mediaLocations = projectOptionsConfigurationFile_.getMediaLocations();
				tableModelInstallationMedia_.setMediaLocations(mediaLocations);
			}
		}
		else
		{
			// A null file clears each widget with empty values rather than null, so the models
			// keep working and show zero rows.
			if (textFieldInstallingDirectory_ != null)
			{
				textFieldInstallingDirectory_.setText("");
			}

			if (comboBoxInstallationMode_ != null)
			{
				comboBoxInstallationMode_.setSelectedIndex(0);
			}

			if (tableInstallingFeatures_ != null)
			{
				tableModelInstallingFeatures_.setProductFeatureIDs(new ArrayList<String>());
			}

			if (tableUninstallingFeatures_ != null)
			{
				tableModelUninstallingFeatures_.setProductFeatureIDs(new ArrayList<String>());
			}

			if (propertyBundlePanel_ != null)
			{
				// An empty bundle stands in for no properties, keeping the nested panel fed with a
				// non-null value.
				propertyBundlePanel_.setPropertyBundle(new PropertyBundle());
			}

			if (tableInstallationMedia_ != null)
			{
				tableModelInstallationMedia_.setMediaLocations(new HashMap<Integer, String>());
			}
		}
	}

	/**
	 * Label texts change their preferred widths, so after setting them the method reapplies the
	 * current size through setSize, which recomputes the shared label width and the text field
	 * width.
	 */
	@Override
	public void updatePanel()
	{
        // Refresh texts on all UI components

        if (labelInstallingDirectory_ != null)
        {
        	// Each label is checked for null because updatePanel may run before getSwingPanel has
        	// created the widgets.
        	labelInstallingDirectory_.setText(localizeMessage(getMessageBundle(), LABEL_INSTALLING_DIRECTORY_MESSAGE));
        }

        if (labelInstallationMode_ != null)
        {
        	labelInstallationMode_.setText(localizeMessage(getMessageBundle(), LABEL_INSTALLATION_MODE_MESSAGE));
        }

        if (labelInstallingFeatures_ != null)
        {
        	labelInstallingFeatures_.setText(localizeMessage(getMessageBundle(), LABEL_INSTALLING_FEATURES_MESSAGE));
        }

        if (labelUninstallingFeatures_ != null)
        {
        	labelUninstallingFeatures_.setText(localizeMessage(getMessageBundle(), LABEL_UNINSTALLING_FEATURES_MESSAGE));
        }

        if (labelInstallationProperties_ != null)
        {
        	labelInstallationProperties_.setText(localizeMessage(getMessageBundle(), LABEL_INSTALLATION_PROPERTIES));
        }

        if (labelInstallationMedia_ != null)
        {
        	labelInstallationMedia_.setText(localizeMessage(getMessageBundle(), LABEL_INSTALLATION_MEDIA_MESSAGE));
        }

        //--------------------------------------------------------------------------

        setSize(getSize());
	}

	@Override
	public void leavePanel()
	{
	}

	/**
	 * Only preferred sizes are set here; the layout applies them. A null size does nothing, not
	 * even the call to super.setSize.
	 */
	@Override
	public void setSize(Dimension d)
	{
		if (d != null)
		{
			// Leaves a margin of 12 pixels. Example: a width of 600 gives maximumWidth 588, and
			// each table scroll pane below then gets 578.
			int maximumWidth = d.width - 12;

	        if (scrollPaneInner_ != null)
	        {
	        	int scrollPaneInnerHeight = d.height;
	        	// The inner scroll pane is never given less than 10 pixels of height.
	        	if (scrollPaneInnerHeight < 10)
	        	{
	        		scrollPaneInnerHeight = 10;
	        	}

	            scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
	        }

	        // give both labels the same width and fit the text field into the remaining width
	        if ((labelInstallingDirectory_ != null) && (labelInstallationMode_ != null))
	        {
	        	// Clearing the preferred sizes makes getPreferredSize compute from the current
	        	// text instead of returning the width fixed by the last call; without this the
	        	// labels could not shrink or grow after new texts are set.
	        	labelInstallingDirectory_.setPreferredSize(null);
	        	labelInstallationMode_.setPreferredSize(null);

	        	Dimension d1 = labelInstallingDirectory_.getPreferredSize();
	        	Dimension d2 = labelInstallationMode_.getPreferredSize();

	        	// Both labels take the wider label's width so the text field and combo box start
	        	// at the same x. Example: labels of 120 and 90 pixels both become 120, and with
	        	// maximumWidth 588 the text field gets 588 - 10 - 120 = 458.
	        	int width = Math.max(d1.width, d2.width);
	        	Dimension d3 = new Dimension(width, d1.height);
	            LayoutHelper.setAllSizes(labelInstallingDirectory_, d3);
	            LayoutHelper.setAllSizes(labelInstallationMode_, d3);

	            if (textFieldInstallingDirectory_ != null)
	            {
	            	int h = textFieldInstallingDirectory_.getPreferredSize().height;
	                LayoutHelper.setAllSizes(textFieldInstallingDirectory_, new Dimension(maximumWidth - 10 - width, h));
	            }
			}

	        if (tableScrollPaneInstallingFeatures_ != null)
			{
				// Table heights are fixed in pixels (138, 138, 250 and 104); only their widths
				// follow the given size.
				int scrollPaneInnerHeight = 138;
				tableScrollPaneInstallingFeatures_.setPreferredSize(new Dimension((maximumWidth - 10), scrollPaneInnerHeight));
			}

	        if (tableScrollPaneUninstallingFeatures_ != null)
			{
				int scrollPaneInnerHeight = 138;
				tableScrollPaneUninstallingFeatures_.setPreferredSize(new Dimension((maximumWidth - 10), scrollPaneInnerHeight));
			}

			// Checks the nested panel but sizes its table scroll pane; getSwingPanel assigns both
			// in the same step.
			if (propertyBundlePanel_ != null)
			{
				int scrollPaneInnerHeight = (250);
				scrollPaneTablePropertyBundlePanel_.setPreferredSize(new Dimension((maximumWidth - 10), scrollPaneInnerHeight));
			}

			if (tableScrollPaneInstallationMedia_ != null)
			{
				int scrollPaneInnerHeight = 104;
				tableScrollPaneInstallationMedia_.setPreferredSize(new Dimension((maximumWidth - 10), scrollPaneInnerHeight));
			}

			// Called last, after the preferred sizes of the children have been set.
			super.setSize(d);
		}
	}

	@Override
	public String getMessageBundle()
	{
		// Bundle used by updatePanel to look up the label texts.
		return "CommonMessages";
	}

	//--------------------------------------------------------------------------

	public boolean getPanelEnabled()
    {
		return panelEnabled_;
	}

	/**
	 * Toggles only the text field and combo box; the three tables and the property panel are not
	 * enabled or disabled here. Widgets not yet built pick up the flag in getSwingPanel.
	 */
	public void setPanelEnabled(boolean panelEnabled)
    {
		panelEnabled_ = panelEnabled;

		if (textFieldInstallingDirectory_ != null)
		{
			textFieldInstallingDirectory_.setEnabled(panelEnabled_);
		}

		if (comboBoxInstallationMode_ != null)
		{
			comboBoxInstallationMode_.setEnabled(panelEnabled_);
		}
	}

	//--------------------------------------------------------------------------

    private class ProductFeatureIDsTableModel extends AbstractTableModel
    	implements LocalizationConstants
    {
    	//--------------------------------------------------------------------------

    	private static final String COLUMN_FEATURE_ID = "projectOptionsPanel.columnFeatureID";

        private static final long serialVersionUID = 1L;

        //--------------------------------------------------------------------------

		private List<String> productFeatureIDs_;

    	//--------------------------------------------------------------------------

		public ProductFeatureIDsTableModel()
		{
			// Starts with an empty list, so the table shows zero rows until setProductFeatureIDs
			// supplies one.
			this(new ArrayList<String>());
		}

		public ProductFeatureIDsTableModel(List<String> productFeatureIDs)
		{
			productFeatureIDs_ = productFeatureIDs;
		}

		/**
		 * Replaces the reference and fires a data change so listeners re-read the row count and
		 * the values.
		 */
		public void setProductFeatureIDs(List<String> productFeatureIDs)
		{
			productFeatureIDs_ = productFeatureIDs;
			fireTableDataChanged();
		}

		public List<String> getProductFeatureIDs()
		{
			return productFeatureIDs_;
		}

		//--------------------------------------------------------------------------

	    @Override
        public Class<?> getColumnClass(int columnIndex)
	    {
	        // Only column 0 exists; any other index yields null.
	        Class<?> result = null;

	        if (columnIndex == 0)
	        {
	        	result = String.class;
	        }

	        return result;
	    }

		public int getColumnCount()
		{
	        return 1;
		}

		@Override
        public String getColumnName(int columnIndex)
	    {
		    String result = null;

            if (columnIndex == 0)
            {
    			// The header text is looked up in the model's own bundle each time it is
    			// requested.
    			result = LocalizationHelper.localizeMessage(getMessageBundle(), COLUMN_FEATURE_ID);
            }

            return result;
	    }

		public int getRowCount()
		{
			int result = 0;

			List<String> productFeatureIDs = getProductFeatureIDs();
			// A null list counts as zero rows rather than failing.
			if (productFeatureIDs != null)
			{
				result = productFeatureIDs.size();
			}

			return result;
		}

		public Object getValueAt(int row, int column)
		{
			Object result = null;

			if (column == 0)
			{
				List<String> productFeatureIDs = getProductFeatureIDs();
				if (productFeatureIDs != null)
				{
					// No range check here; a row outside the list makes List.get throw
					// IndexOutOfBoundsException.
					result = productFeatureIDs.get(row);
				}
			}

			return result;
		}

		public String getMessageBundle()
	    {
	    	return "CommonMessages";
		}
    }

    //--------------------------------------------------------------------------

    private class MediaLocationsTableModel extends AbstractTableModel
    {
    	//--------------------------------------------------------------------------

    	private static final String COLUMN_MEDIA_NUMBER_MESSAGE = "projectOptionsPanel.installationMediaTable.columnMediaNumber";
    	private static final String COLUMN_MEDIA_LOCATION_MESSAGE = "projectOptionsPanel.installationMediaTable.columnMediaLocation";

        private static final long serialVersionUID = 1L;

    	//--------------------------------------------------------------------------

		private Map<Integer, String> mediaLocations_;

    	//--------------------------------------------------------------------------

		public MediaLocationsTableModel()
		{
			// Starts with an empty map, so the table shows zero rows until setMediaLocations
			// supplies one.
			this(new HashMap<Integer, String>());
		}

		public MediaLocationsTableModel(Map<Integer, String> mediaLocations)
		{
			mediaLocations_ = mediaLocations;
		}

		public void setMediaLocations(Map<Integer, String> mediaLocations)
		{
			// Replaces the reference and fires a data change so listeners re-read rows and values.
			mediaLocations_ = mediaLocations;
			fireTableDataChanged();
		}

		public Map<Integer, String> getMediaLocations()
		{
			return mediaLocations_;
		}

		//--------------------------------------------------------------------------

	    @Override
        public Class<?> getColumnClass(int columnIndex)
	    {
	        Class<?> result = null;

	        if (columnIndex == 0)
	        {
	        	// Column 0 is declared as Integer, so JTable renders media numbers with its number
	        	// renderer; column 1 holds the location strings.
	        	result = Integer.class;
	        }
	        else if (columnIndex == 1)
	        {
	            result = String.class;
	        }

	        return result;
	    }

		public int getColumnCount()
		{
	        return 2;
		}

		@Override
        public String getColumnName(int columnIndex)
	    {
		    String key = "";

            if (columnIndex == 0)
            {
	            key = COLUMN_MEDIA_NUMBER_MESSAGE;
            }
            else if (columnIndex == 1)
            {
	            key = COLUMN_MEDIA_LOCATION_MESSAGE;
            }

            return LocalizationHelper.localizeMessage(getMessageBundle(), key);
	    }

		public int getRowCount()
		{
			int result = 0;

			Map<Integer, String> mediaLocations = getMediaLocations();
			if (mediaLocations != null)
			{
				// One row per map entry; a null map gives zero rows.
				result = mediaLocations.size();
			}

			return result;
		}

		public Object getValueAt(int row, int column)
		{
			Object result = null;

			Map<Integer, String> mediaLocations = getMediaLocations();
			// A null map, a row outside 0 to size - 1 or a column other than 0 or 1 gives null
			// instead of throwing.
			if ((mediaLocations != null)
				&& (row >= 0)
				&& (row < mediaLocations.size())
				&& ((column == 0) || (column == 1)))
			{
				// A map has no index, so the row is found by walking the entry set and counting.
				// Example: cell (2, 1) returns the value of the third entry visited. The loop runs
				// to the end, but only the entry at the matching index sets result, so each cell
				// costs a full pass over the map.
				Set<Map.Entry<Integer, String>> entrySet = mediaLocations.entrySet();

				Iterator<Map.Entry<Integer, String>> entrySetIter = entrySet.iterator();

				int index = 0;

				while (entrySetIter.hasNext())
				{
					Map.Entry<Integer, String> entry = entrySetIter.next();

					if (index == row)
					{
						if (column == 0)
						{
							result = entry.getKey();
						}
						else if (column == 1)
						{
							result = entry.getValue();
						}
					}

					index++;
				}
			}

			return result;
		}

		public String getMessageBundle()
	    {
	    	// Same bundle as the enclosing panel, used for the column headers.
	    	return "CommonMessages";
		}
    }

	/**
	 * Must run after every widget exists, since it places them directly. Builds one vertical box
	 * in which each row is a horizontal axis: a 5-pixel indent, the label, a 10-pixel gap, the
	 * control and trailing glue that keeps the row left-aligned.
	 */
	private void doAdds()
	{
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

		// Vertical 10-pixel gaps separate the sections and pad the top and bottom.
		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(5);
		boxBuilder.add(labelInstallingDirectory_);
		boxBuilder.addStrut(10);
		boxBuilder.add(textFieldInstallingDirectory_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		//--------------------------------------------------------------------------

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(5);
		boxBuilder.add(labelInstallationMode_);
		boxBuilder.addStrut(10);
		boxBuilder.add(comboBoxInstallationMode_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		//--------------------------------------------------------------------------

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(5);
		boxBuilder.add(labelInstallingFeatures_);
		boxBuilder.addStrut(10);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		// Table rows have no leading strut, so each table starts at the left edge while its label
		// above is indented by 5 pixels.
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(tableScrollPaneInstallingFeatures_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		//--------------------------------------------------------------------------

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(5);
		boxBuilder.add(labelUninstallingFeatures_);
		boxBuilder.addStrut(10);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(tableScrollPaneUninstallingFeatures_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		//--------------------------------------------------------------------------

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(5);
		boxBuilder.add(labelInstallationProperties_);
		boxBuilder.addStrut(10);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		// Only the nested panel's table scroll pane is placed here; the nested panel's own
		// component is not added.
		boxBuilder.add(scrollPaneTablePropertyBundlePanel_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		//--------------------------------------------------------------------------

		boxBuilder.addStrut(10);

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(5);
		boxBuilder.add(labelInstallationMedia_);
		boxBuilder.addStrut(10);
		boxBuilder.addStrut(10);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(tableScrollPaneInstallationMedia_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();

		//--------------------------------------------------------------------------

		boxBuilder.addStrut(10);

		// The finished box fills panelInner_, which scrollPaneInner_ already wraps as its view.
		panelInner_.setLayout(new BorderLayout());
		panelInner_.add(boxBuilder.getTopLevelBox(), BorderLayout.CENTER);

		//--------------------------------------------------------------------------

		panel_.setLayout(new BorderLayout());
		// panel_, the component getSwingPanel returns, holds just the scroll pane, so the form
		// scrolls inside whatever space its parent gives it.
		panel_.add(scrollPaneInner_, BorderLayout.CENTER);
	}
}
