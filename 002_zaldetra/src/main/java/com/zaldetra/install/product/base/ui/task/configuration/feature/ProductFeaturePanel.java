/*
 * Shows one ProductFeature as a set of Swing tabs: a core tab that is always present, and one tab
 * for each optional part of the feature that is non-null (embedded products, disk space, RAM,
 * feature references, feature instances, file references, properties). Each tab is its own
 * BaseInstallationPanelDelegate, held in swingTabPanes_ in the same order as the tabs, so a tab
 * index is also a list index. Resizing, updating and the enabled flag go from this outer panel to
 * the tab delegates. The Swing tree is built lazily by getSwingPanel, and setProductFeature
 * rebuilds every tab. Values set before getSwingPanel runs are stored and then applied to the tabs
 * once they exist. The inner core panel shows the feature's text fields and flags, plus two
 * sortable, column-filterable tables backed by small table models for version changes and updates.
 */
package com.zaldetra.install.product.base.ui.task.configuration.feature;

import com.zaldetra.install.product.base.ui.utility.diskspace.RequiredDiskSpaceMapPanel;
import com.zaldetra.install.product.base.ui.utility.diskspace.RequiredRAMMapPanel;
import com.zaldetra.install.product.base.ui.utility.property.PropertyBundlePanel;
import com.zaldetra.install.task.configuration.feature.EmbeddedProductMap;
import com.zaldetra.install.task.configuration.feature.FileReferenceMap;
import com.zaldetra.install.task.configuration.feature.Hotfix;
import com.zaldetra.install.task.configuration.feature.Patch;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.task.configuration.feature.ProductFeatureInstanceMap;
import com.zaldetra.install.task.configuration.feature.ProductFeatureReferenceMap;
import com.zaldetra.install.task.configuration.feature.ServicePack;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.diskspace.RequiredDiskSpaceMap;
import com.zaldetra.install.utility.diskspace.RequiredRAMMap;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionChange;
import com.zaldetra.install.utility.version.VersionChanges;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/**
 * To display a {@link ProductFeature ProductFeature}
 */
public class ProductFeaturePanel extends BaseInstallationPanelDelegate {
    /**
     * Message keys for the tab titles. Each is looked up in the bundle that getMessageBundle
     * returns, so the titles follow the current localization.
     */
    private static final String PRODUCT_FEATURE_CORE_TITLE_MESSAGE = "productFeaturePanel.coreTitle";
    private static final String EMBEDDED_PRODUCT_MAP_TITLE_MESSAGE =
        "productFeaturePanel.embeddedProductMapTitle";
    private static final String REQUIRED_DISK_SPACE_TITLE_MESSAGE =
        "productFeaturePanel.requiredDiskSpaceMapTitle";
    private static final String REQUIRED_RAM_TITLE_MESSAGE = "productFeaturePanel.requiredRAMMapTitle";
    private static final String PRODUCT_FEATURE_REFERENCE_MAP_TITLE_MESSAGE =
        "productFeaturePanel.productFeatureReferenceMapTitle";
    private static final String PRODUCT_FEATURE_INSTANCE_MAP_TITLE_MESSAGE =
        "productFeaturePanel.productFeatureInstanceMapTitle";
    private static final String FILE_REFERENCE_MAP_TITLE_MESSAGE = "productFeaturePanel.fileReferenceMapTitle";
    private static final String PROPERTY_BUNDLE_TITLE_MESSAGE = "productFeaturePanel.propertyBundleTitle";

    /**
     * Kept even while no tabs exist, so that setProductFeature and getSwingPanel can apply it to
     * tabs built later.
     */
    private boolean panelEnabled_;
    private JTabbedPane tabbedPane_;
    /**
     * One delegate per tab, added in the same order as tabbedPane_.addTab. updatePanel and setSize
     * rely on this by using the tab pane's selected index directly as an index into this list.
     */
    private List<BaseInstallationPanelDelegate> swingTabPanes_ = new ArrayList<BaseInstallationPanelDelegate>();
    /**
     * The tab delegates that follow are null whenever their tab has not been built: before
     * getSwingPanel, with no feature, or when the feature lacks that part. Every use checks for
     * null first.
     */
    private ProductFeatureCorePanel productFeatureCorePanel_;
    private EmbeddedProductMapPanel embeddedProductMapPanel_;
    private RequiredDiskSpaceMapPanel requiredDiskSpaceMapPanel_;
    private RequiredRAMMapPanel requiredRAMMapPanel_;
    private ProductFeatureReferenceMapPanel productFeatureReferenceMapPanel_;
    private ProductFeatureInstanceMapPanel productFeatureInstanceMapPanel_;
    private FileReferenceMapPanel fileReferenceMapPanel_;
    private PropertyBundlePanel propertyBundlePanel_;
    /**
     * The feature that was last passed to setProductFeature. It may be null, which leaves the tab
     * pane empty.
     */
    private ProductFeature productFeature_;

    /**
     * Returns true unconditionally, so this panel never blocks whatever flow asks about its
     * conditions.
     */
    @Override
    public boolean conditionsMet() {
        return true;
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getSwingPanel()
     */
    @Override
    public JComponent getSwingPanel() {
        // The components are created only on the first call, and later calls return the same
        // panel_. Any feature or enabled flag set earlier is applied at the end of this block.
        if (panel_ == null) {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            tabbedPane_ = makeJTabbedPane();
            // Changing tabs calls updatePanel, which refreshes and resizes only the newly selected
            // tab, because the others are not refreshed while hidden.
            tabbedPane_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    ProductFeaturePanel.this.updatePanel();
                }
            });
            tabbedPane_.setTabPlacement(JTabbedPane.TOP);
            // With scroll layout the tabs stay on one row and scroll when they do not fit, so the
            // tab strip keeps a fixed height. The fixed 25 that setSize takes away for the tab
            // strip depends on that.
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            // doAdds needs panel_, panelInner_ and tabbedPane_ to exist already. Only after it
            // runs do the two sync calls below rebuild the tabs from the stored feature:
            // setProductFeature adds tabs only when tabbedPane_ is non-null, so before this point
            // it could only store the feature.
            doAdds();
            // Synchronize panel enabled
            setPanelEnabled(getPanelEnabled());
            // Synchronize the parent feature
            setProductFeature(getProductFeature());
        }
        return panel_;
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#updatePanel()
     * 
     */
    @Override
    public void updatePanel() {
        // Refreshes only the selected tab's delegate, then re-applies the current size so the
        // layout of that tab is recomputed.
        int selectedIndex = 0;
        if (tabbedPane_ != null) {
            selectedIndex = tabbedPane_.getSelectedIndex();
        }
        // JTabbedPane reports -1 when it has no tabs. The index is set to 0 so that the bounds
        // check below decides whether there is anything to refresh.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        // When the list is empty (no feature, or before getSwingPanel), no delegate is touched and
        // only the resize below happens.
        if (selectedIndex < swingTabPanes_.size()) {
            BaseInstallationPanelDelegate delegate = swingTabPanes_.get(selectedIndex);
            delegate.updatePanel();
        }
        // Cause resize
        setSize(getSize());
    }

    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#leavePanel()
     * 
     */
    @Override
    public void leavePanel() {
        // Unlike updatePanel, this tells every tab delegate that the panel is being left, not just
        // the selected one.
        for (BaseInstallationPanelDelegate panel : swingTabPanes_) {
            panel.leavePanel();
        }
    }

    /**
     * Resizes the tabbed pane and the currently selected tab
     */
    @Override
    public void setSize(Dimension d) {
        // A null dimension is ignored completely. For a 600x400 size, the tab pane is given a
        // preferred size of 555x390, and the selected tab's delegate gets 555x365: 45 less in
        // width and a further 25 less in height for the tab strip.
        if (d != null) {
            // Height (Account for vertical spacing)
            int height = d.height - 10; // 5 + 5;
            // Calculate tabbed pane dimension
            Dimension d2 = new Dimension(d.width - 45, height);
            // Set tabbed pane dimension
            int selectedIndex = 0;
            // Before getSwingPanel, tabbedPane_ is null, so index 0 is used and the first tab in
            // the list (if any) is sized.
            if (tabbedPane_ != null) {
                selectedIndex = tabbedPane_.getSelectedIndex();
                tabbedPane_.setPreferredSize(d2);
            }
            if (selectedIndex < 0) {
                selectedIndex = 0;
            }
            // Only the visible tab is sized here. The others are sized later, when a tab change
            // runs updatePanel, which calls this method again.
            if (selectedIndex < swingTabPanes_.size()) {
                // Calculate current tab panel dimension
                Dimension d3 = new Dimension(d.width - 45, height - 25);
                BaseInstallationPanelDelegate delegate = swingTabPanes_.get(selectedIndex);
                delegate.setSize(d3);
            }
            // Now super set size
            super.setSize(d);
        }
    }

    /**
     * Returns the message bundle for this panel
     * 
     * @return String
     */
    @Override
    public String getMessageBundle() {
        // The bundle name that every title getter in this class passes to localizeMessage.
        return "CommonMessages";
    }

    /**
     * 
     * @return boolean Returns whether the panel is enabled
     */
    public boolean getPanelEnabled() {
        return panelEnabled_;
    }

    /**
     * To set panel enabled
     * 
     * @param panelEnabled
     *            <code>true</code> to enable this panel, false disable
     */
    public void setPanelEnabled(boolean panelEnabled) {
        // The flag is stored first and then pushed to each tab delegate that exists. Tabs that do
        // not exist get it later, from the call at the end of setProductFeature.
        panelEnabled_ = panelEnabled;
        if (productFeatureCorePanel_ != null) {
            productFeatureCorePanel_.setPanelEnabled(panelEnabled_);
        }
        if (embeddedProductMapPanel_ != null) {
            embeddedProductMapPanel_.setPanelEnabled(panelEnabled_);
        }
        if (requiredDiskSpaceMapPanel_ != null) {
            requiredDiskSpaceMapPanel_.setPanelEnabled(panelEnabled_);
        }
        if (requiredRAMMapPanel_ != null) {
            requiredRAMMapPanel_.setPanelEnabled(panelEnabled_);
        }
        if (productFeatureReferenceMapPanel_ != null) {
            productFeatureReferenceMapPanel_.setPanelEnabled(panelEnabled_);
        }
        if (productFeatureInstanceMapPanel_ != null) {
            productFeatureInstanceMapPanel_.setPanelEnabled(panelEnabled_);
        }
        if (fileReferenceMapPanel_ != null) {
            fileReferenceMapPanel_.setPanelEnabled(panelEnabled_);
        }
        if (propertyBundlePanel_ != null) {
            propertyBundlePanel_.setPanelEnabled(panelEnabled_);
        }
    }

    /**
     * 
     * @return ProductFeature Returns the parent feature
     */
    public ProductFeature getProductFeature() {
        return productFeature_;
    }

    /**
     * To set the parent feature
     * 
     * @param productFeature
     *            ProductFeature object
     */
    public void setProductFeature(ProductFeature productFeature) {
        // Rebuilds the tabs from nothing on every call, even when the same feature is passed
        // again. getSwingPanel relies on this when it re-applies the stored feature.
        productFeature_ = productFeature;
        // Clear swing tab panes
        swingTabPanes_.clear();
        // The tab pane and the delegate list are both emptied, so the index pairing between them
        // starts fresh.
        if (tabbedPane_ != null) {
            tabbedPane_.removeAll();
        }
        // Old delegates are dropped so that setPanelEnabled cannot reach a panel whose tab was
        // removed.
        productFeatureCorePanel_ = null;
        embeddedProductMapPanel_ = null;
        requiredDiskSpaceMapPanel_ = null;
        requiredRAMMapPanel_ = null;
        productFeatureReferenceMapPanel_ = null;
        productFeatureInstanceMapPanel_ = null;
        fileReferenceMapPanel_ = null;
        propertyBundlePanel_ = null;
        // When there is no feature, or the Swing panel does not exist yet, the feature is only
        // stored and no tabs are created. getSwingPanel calls this method again once tabbedPane_
        // exists.
        if ((productFeature_ != null) && (tabbedPane_ != null)) {
            // Feature
            productFeatureCorePanel_ = new ProductFeatureCorePanel();
            // Each delegate is added to swingTabPanes_ together with its addTab call, which keeps
            // the two indexes aligned. The core tab is always index 0.
            swingTabPanes_.add(productFeatureCorePanel_);
            // At this point the core panel has no components yet, so this pass sets no labels. The
            // labels are filled when its own setProductFeature and getSwingPanel run.
            productFeatureCorePanel_.updatePanel();
            productFeatureCorePanel_.setProductFeature(productFeature_);
            // Calling getSwingPanel here makes the core panel build its components and apply the
            // feature that was just set.
            tabbedPane_.addTab(getProductFeatureCoreTitle(), productFeatureCorePanel_.getSwingPanel());
            // Embedded product map
            EmbeddedProductMap embeddedProductMap = productFeature_.getEmbeddedProductMap();
            // The optional tabs follow in a fixed order, and each appears only when the feature
            // returns a non-null part. For example, a feature with only a property bundle gets two
            // tabs, core at index 0 and properties at index 1.
            if (embeddedProductMap != null) {
                embeddedProductMapPanel_ = new EmbeddedProductMapPanel();
                swingTabPanes_.add(embeddedProductMapPanel_);
                embeddedProductMapPanel_.setEmbeddedProductMap(embeddedProductMap);
                tabbedPane_.addTab(getEmbeddedProductMapTitle(), embeddedProductMapPanel_.getSwingPanel());
            }
            // Required disk space map
            RequiredDiskSpaceMap requiredDiskSpaceMap = productFeature_.getRequiredDiskSpaceMap();
            // Both the map and the feature's disk-space mode are handed to the panel before its
            // Swing panel is requested, so that request builds the panel with them already set.
            if (requiredDiskSpaceMap != null) {
                requiredDiskSpaceMapPanel_ = new RequiredDiskSpaceMapPanel();
                requiredDiskSpaceMapPanel_.setRequiredDiskSpaceMap(requiredDiskSpaceMap);
                requiredDiskSpaceMapPanel_.setRequiredDiskSpaceMode(productFeature_.getRequiredDiskSpaceMode());
                swingTabPanes_.add(requiredDiskSpaceMapPanel_);
                tabbedPane_.addTab(getRequiredDiskSpaceMapTitle(), requiredDiskSpaceMapPanel_
                    .getSwingPanel());
            }
            // Required RAM map
            RequiredRAMMap requiredRAMMap = productFeature_.getRequiredRAMMap();
            // Built like the disk-space tab: the RAM map and the feature's RAM mode are both given
            // to the panel before it is added.
            if (requiredRAMMap != null) {
                requiredRAMMapPanel_ = new RequiredRAMMapPanel();
                requiredRAMMapPanel_.setRequiredRAMMap(requiredRAMMap);
                requiredRAMMapPanel_.setRequiredRAMMode(productFeature_.getRequiredRAMMode());
                swingTabPanes_.add(requiredRAMMapPanel_);
                tabbedPane_.addTab(getRequiredRAMMapTitle(), requiredRAMMapPanel_.getSwingPanel());
            }
            // Product feature reference map
            ProductFeatureReferenceMap productFeatureReferenceMap =
                productFeature_.getProductFeatureReferenceMap();
            // This tab and the instance-map and file-reference tabs below each take only their
            // map, and are shown only when that map is non-null.
            if (productFeatureReferenceMap != null) {
                productFeatureReferenceMapPanel_ = new ProductFeatureReferenceMapPanel();
                productFeatureReferenceMapPanel_.setProductFeatureReferenceMap(productFeatureReferenceMap);
                swingTabPanes_.add(productFeatureReferenceMapPanel_);
                tabbedPane_.addTab(getProductFeatureReferenceMapTitle(),
                    productFeatureReferenceMapPanel_.getSwingPanel());
            }
            // Product feature instance map
            ProductFeatureInstanceMap productFeatureInstanceMap =
                productFeature_.getProductFeatureInstanceMap();
            if (productFeatureInstanceMap != null) {
                productFeatureInstanceMapPanel_ = new ProductFeatureInstanceMapPanel();
                productFeatureInstanceMapPanel_.setProductFeatureInstanceMap(productFeatureInstanceMap);
                swingTabPanes_.add(productFeatureInstanceMapPanel_);
                tabbedPane_.addTab(getProductFeatureInstanceMapTitle(), productFeatureInstanceMapPanel_
                    .getSwingPanel());
            }
            // File reference map
            FileReferenceMap fileReferenceMap = productFeature_.getFileReferenceMap();
            if (fileReferenceMap != null) {
                fileReferenceMapPanel_ = new FileReferenceMapPanel();
                fileReferenceMapPanel_.setFileReferenceMap(fileReferenceMap);
                swingTabPanes_.add(fileReferenceMapPanel_);
                tabbedPane_.addTab(getFileReferenceMapTitle(), fileReferenceMapPanel_.getSwingPanel());
            }
            // Property bundle
            PropertyBundle propertyBundle = productFeature_.getPropertyBundle();
            // The property bundle tab, when present, is always the last one.
            if (propertyBundle != null) {
                propertyBundlePanel_ = new PropertyBundlePanel();
                propertyBundlePanel_.setPropertyBundle(propertyBundle);
                swingTabPanes_.add(propertyBundlePanel_);
                tabbedPane_.addTab(getPropertyBundleTitle(), propertyBundlePanel_.getSwingPanel());
            }
        }
        // Apply the stored enabled flag to the newly built tabs.
        setPanelEnabled(panelEnabled_);
        // Refreshes the selected tab, which after removeAll and the new addTab calls is normally
        // the first one, and re-applies the size to the new layout.
        updatePanel();
    }

    /**
     * The eight title getters differ only in their message key. Each looks it up in the
     * CommonMessages bundle each time it is called.
     */
    protected String getProductFeatureCoreTitle() {
        return localizeMessage(getMessageBundle(), PRODUCT_FEATURE_CORE_TITLE_MESSAGE);
    }

    protected String getEmbeddedProductMapTitle() {
        return localizeMessage(getMessageBundle(), EMBEDDED_PRODUCT_MAP_TITLE_MESSAGE);
    }

    protected String getRequiredDiskSpaceMapTitle() {
        return localizeMessage(getMessageBundle(), REQUIRED_DISK_SPACE_TITLE_MESSAGE);
    }

    protected String getRequiredRAMMapTitle() {
        return localizeMessage(getMessageBundle(), REQUIRED_RAM_TITLE_MESSAGE);
    }

    protected String getProductFeatureReferenceMapTitle() {
        return localizeMessage(getMessageBundle(), PRODUCT_FEATURE_REFERENCE_MAP_TITLE_MESSAGE);
    }

    protected String getProductFeatureInstanceMapTitle() {
        return localizeMessage(getMessageBundle(), PRODUCT_FEATURE_INSTANCE_MAP_TITLE_MESSAGE);
    }

    protected String getFileReferenceMapTitle() {
        return localizeMessage(getMessageBundle(), FILE_REFERENCE_MAP_TITLE_MESSAGE);
    }

    protected String getPropertyBundleTitle() {
        return localizeMessage(getMessageBundle(), PROPERTY_BUNDLE_TITLE_MESSAGE);
    }

    /**
     * Lays out the outer panel: some strut spacing, then the tab pane, in a vertical box inside
     * panelInner_. That box sits in the centre of panel_'s BorderLayout.
     */
    private void doAdds() {
        // Create top-level vertical box
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        // Spacing
        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();
        // Tabbed pane
        boxBuilder.addStrut(10);
        boxBuilder.add(tabbedPane_);
        // Fill up the panel
        panelInner_.add(boxBuilder.getTopLevelBox());
        // With BorderLayout.CENTER, panelInner_ takes all the space panel_ gets. The sizes set by
        // setSize then act as preferred sizes inside it.
        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    /**
     * To display core information
     */
    private class ProductFeatureCorePanel extends BaseInstallationPanelDelegate {
        /**
         * Message keys for the core tab's labels and check box texts, resolved in the
         * CommonMessages bundle by the getters near the end of this class.
         */
        private static final String ID_MESSAGE = "productFeaturePanel.labelID";
        private static final String PARENT_MESSAGE = "productFeaturePanel.labelParent";
        private static final String STATE_MESSAGE = "productFeaturePanel.labelState";
        private static final String VERSION_MESSAGE = "productFeaturePanel.labelVersion";
        private static final String VERSION_CHANGES_MESSAGE = "productFeaturePanel.labelVersionChanges";
        private static final String DESCRIPTION_MESSAGE = "productFeaturePanel.labelDescription";
        private static final String INDEPENDENT_OF_CHILDREN_MESSAGE =
            "productFeaturePanel.labelIndependentOfChildren";
        private static final String REBOOT_REQUIRED_ON_INSTALL_MESSAGE =
            "productFeaturePanel.labelRebootRequiredOnInstall";
        private static final String REBOOT_REQUIRED_ON_UNINSTALL_MESSAGE =
            "productFeaturePanel.labelRebootRequiredOnUninstall";
        private static final String REBOOT_REQUIRED_ON_UPGRADE_MESSAGE =
            "productFeaturePanel.labelRebootRequiredOnUpgrade";
        private static final String BACKUP_ON_UPGRADE_MESSAGE = "productFeaturePanel.labelBackupOnUpgrade";
        private static final String VISIBLE_MESSAGE = "productFeaturePanel.labelVisible";
        private static final String UPDATES_MESSAGE = "productFeaturePanel.labelUpdates";
        /**
         * This inner panel has its own enabled flag and its own feature reference, apart from the
         * outer panel's fields of the same name. The outer class sets them by calling this panel's
         * setters.
         */
        private boolean panelEnabled_;
        private JLabel labelID_;
        private JTextField textFieldID_;
        private JLabel labelParent_;
        private JTextField textFieldParent_;
        private JLabel labelState_;
        private JTextField textFieldState_;
        private JLabel labelVersion_;
        private JTextField textFieldVersion_;
        private JCheckBox checkBoxIndependentOfChildren_;
        private JCheckBox checkBoxRebootRequiredOnInstall_;
        private JCheckBox checkBoxRebootRequiredOnUninstall_;
        private JCheckBox checkBoxRebootRequiredOnUpgrade_;
        private JCheckBox checkBoxBackupOnUpgrade_;
        private JCheckBox checkBoxVisible_;
        private JLabel labelVersionChanges_;
        /**
         * Each table has a matching set of components: a model, a sortable table, a scroll pane, a
         * row-number header and a filterable column model. The column-filter popup is built again
         * on every right-click.
         */
        private VersionChangesTableModel tableModelVersionChanges_;
        private SortableTable tableVersionChanges_;
        private JScrollPane tableScrollPaneVersionChanges_;
        private RowNumberTable rowNumberTableVersionChanges_;
        private FilterableTableColumnModel filterableTableColumnModelVersionChanges_;
        /**
         * Holds the last popup menu that was built, and is null until the first right-click on the
         * header.
         */
        private JPopupMenu tableColumnFilterPopupMenuVersionChanges_;
        private JLabel labelUpdates_;
        private UpdatesTableModel tableModelUpdates_;
        private SortableTable tableUpdates_;
        private JScrollPane tableScrollPaneUpdates_;
        private RowNumberTable rowNumberTableUpdates_;
        private FilterableTableColumnModel filterableTableColumnModelUpdates_;
        private JPopupMenu tableColumnFilterPopupMenuUpdates_;
        private JLabel labelDescription_;
        private JTextField textFieldDescription_;
        /**
         * Can be null. Fields then keep whatever they last showed, because setProductFeature skips
         * all updates for null.
         */
        private ProductFeature productFeature_;

        /**
         * Contructor
         */
        public ProductFeatureCorePanel() {
            super();
        }

        /**
         * Returns true unconditionally, just as the outer panel does.
         */
        @Override
        public boolean conditionsMet() {
            return true;
        }

        /**
         * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getSwingPanel()
         */
        @Override
        public JComponent getSwingPanel() {
            // Built once, as in the outer panel. Each label is linked to its field with
            // setLabelFor, so the label's mnemonic, if any, moves focus to that field.
            if (panel_ == null) {
                panel_ = makeJPanel();
                panelInner_ = makeJPanel();
                labelID_ = makeJLabel();
                textFieldID_ = makeJTextField();
                labelID_.setLabelFor(textFieldID_);
                labelParent_ = makeJLabel();
                textFieldParent_ = makeJTextField();
                labelParent_.setLabelFor(textFieldParent_);
                labelState_ = makeJLabel();
                textFieldState_ = makeJTextField();
                labelState_.setLabelFor(textFieldState_);
                labelVersion_ = makeJLabel();
                textFieldVersion_ = makeJTextField();
                labelVersion_.setLabelFor(textFieldVersion_);
                // Version changes table
                labelVersionChanges_ = makeJLabel();
                // The table models start with whatever feature is already set, or with null data.
                // A null list or null VersionChanges gives zero rows in the models below.
                VersionChanges versionChanges = null;
                ProductFeature productFeature = getProductFeature();
                if (productFeature != null) {
                    versionChanges = productFeature.getVersionChanges();
                }
                tableModelVersionChanges_ = new VersionChangesTableModel(versionChanges);
                tableVersionChanges_ = new SortableTable(tableModelVersionChanges_, new TableSorter());
                // Only whole single rows can be selected: column and cell selection are turned
                // off.
                tableVersionChanges_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                tableVersionChanges_.setRowSelectionAllowed(true);
                tableVersionChanges_.setColumnSelectionAllowed(false);
                tableVersionChanges_.setCellSelectionEnabled(false);
                tableScrollPaneVersionChanges_ = makeJScrollPane(tableVersionChanges_);
                tableScrollPaneVersionChanges_.setViewportView(tableVersionChanges_);
                // The row-number table is used as the scroll pane's row header. Its table header
                // goes in the upper-left corner so the number column lines up with the column
                // headers.
                rowNumberTableVersionChanges_ = new RowNumberTable(tableVersionChanges_);
                tableScrollPaneVersionChanges_.setRowHeaderView(rowNumberTableVersionChanges_);
                tableScrollPaneVersionChanges_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
                    rowNumberTableVersionChanges_.getTableHeader());
                // Once the column model is replaced, createDefaultColumnsFromModel fills it with
                // the table model's two columns. Without that step the filterable model would have
                // no columns to show or filter.
                filterableTableColumnModelVersionChanges_ = new FilterableTableColumnModel();
                tableVersionChanges_.setColumnModel(filterableTableColumnModelVersionChanges_);
                tableVersionChanges_.createDefaultColumnsFromModel();
                // A right-click (button 3, or the platform's popup trigger) on the header builds a
                // new filter menu from the current columns. It is shown at the click's x position,
                // at the top of the header.
                tableVersionChanges_.getTableHeader().addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        if ((e.getButton() == MouseEvent.BUTTON3) || (e.isPopupTrigger())) {
                            tableColumnFilterPopupMenuVersionChanges_ =
                                TableHelper.makeTableColumnFilterPopupMenu(tableScrollPaneVersionChanges_,
                                    rowNumberTableVersionChanges_, filterableTableColumnModelVersionChanges_);
                            tableColumnFilterPopupMenuVersionChanges_.show(tableVersionChanges_
                                .getTableHeader(), e.getX(), 0);
                        }
                    }
                });
                // The label is linked to the table itself, not the scroll pane, so focus goes to
                // the table.
                labelVersionChanges_.setLabelFor(tableVersionChanges_);
                // Updates table
                labelUpdates_ = makeJLabel();
                // Service packs, patches and hotfixes are kept as three separate lists.
                // UpdatesTableModel joins them into one list of rows in that order.
                List<ServicePack> servicePacks = null;
                List<Patch> patches = null;
                List<Hotfix> hotfixes = null;
                if (productFeature != null) {
                    servicePacks = productFeature.getServicePacks();
                    patches = productFeature.getPatches();
                    hotfixes = productFeature.getHotfixes();
                }
                // Set up the same way as the version changes table: single-row selection,
                // row-number header, and a filterable column model with a header popup.
                tableModelUpdates_ = new UpdatesTableModel(servicePacks, patches, hotfixes);
                tableUpdates_ = new SortableTable(tableModelUpdates_, new TableSorter());
                tableUpdates_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                tableUpdates_.setRowSelectionAllowed(true);
                tableUpdates_.setColumnSelectionAllowed(false);
                tableUpdates_.setCellSelectionEnabled(false);
                tableScrollPaneUpdates_ = makeJScrollPane(tableUpdates_);
                tableScrollPaneUpdates_.setViewportView(tableUpdates_);
                rowNumberTableUpdates_ = new RowNumberTable(tableUpdates_);
                tableScrollPaneUpdates_.setRowHeaderView(rowNumberTableUpdates_);
                tableScrollPaneUpdates_.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER,
                    rowNumberTableUpdates_.getTableHeader());
                filterableTableColumnModelUpdates_ = new FilterableTableColumnModel();
                tableUpdates_.setColumnModel(filterableTableColumnModelUpdates_);
                tableUpdates_.createDefaultColumnsFromModel();
                // This listener is the same as the version changes one, but uses the updates
                // table's own scroll pane, row header and column model.
                tableUpdates_.getTableHeader().addMouseListener(new MouseAdapter() {
                    @Override
                    public void mouseClicked(MouseEvent e) {
                        if ((e.getButton() == MouseEvent.BUTTON3) || (e.isPopupTrigger())) {
                            tableColumnFilterPopupMenuUpdates_ =
                                TableHelper.makeTableColumnFilterPopupMenu(tableScrollPaneUpdates_,
                                    rowNumberTableUpdates_, filterableTableColumnModelUpdates_);
                            tableColumnFilterPopupMenuUpdates_.show(tableUpdates_.getTableHeader(), e.getX(),
                                0);
                        }
                    }
                });
                labelUpdates_.setLabelFor(tableUpdates_);
                labelDescription_ = makeJLabel();
                textFieldDescription_ = makeJTextField();
                labelDescription_.setLabelFor(textFieldDescription_);
                // Check boxes
                checkBoxIndependentOfChildren_ = makeJCheckBox();
                checkBoxRebootRequiredOnInstall_ = makeJCheckBox();
                checkBoxRebootRequiredOnUninstall_ = makeJCheckBox();
                checkBoxRebootRequiredOnUpgrade_ = makeJCheckBox();
                checkBoxBackupOnUpgrade_ = makeJCheckBox();
                checkBoxVisible_ = makeJCheckBox();
                // All components must exist before doAdds puts them into boxes. Only after that
                // can the two sync calls below apply the stored enabled flag and feature.
                doAdds();
                // Synchronize panel enabled
                setPanelEnabled(getPanelEnabled());
                // Synchronize parent feature
                setProductFeature(getProductFeature());
            }
            return panel_;
        }

        /**
         * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#updatePanel()
         * 
         */
        @Override
        public void updatePanel() {
            // Each text is looked up again from the bundle, and each component is null-checked,
            // because this can run before getSwingPanel has created anything.
            if (labelID_ != null) {
                labelID_.setText(getIDMessage());
            }
            if (labelParent_ != null) {
                labelParent_.setText(getParentMessage());
            }
            if (labelState_ != null) {
                labelState_.setText(getStateMessage());
            }
            if (labelVersion_ != null) {
                labelVersion_.setText(getVersionMessage());
            }
            if (labelDescription_ != null) {
                labelDescription_.setText(getDescriptionMessage());
            }
            if (checkBoxIndependentOfChildren_ != null) {
                checkBoxIndependentOfChildren_.setText(getIndependentOfChildrenMessage());
            }
            if (checkBoxRebootRequiredOnInstall_ != null) {
                checkBoxRebootRequiredOnInstall_.setText(getRebootRequiredOnInstallMessage());
            }
            if (checkBoxRebootRequiredOnUninstall_ != null) {
                checkBoxRebootRequiredOnUninstall_.setText(getRebootRequiredOnUninstallMessage());
            }
            if (checkBoxRebootRequiredOnUpgrade_ != null) {
                checkBoxRebootRequiredOnUpgrade_.setText(getRebootRequiredOnUpgradeMessage());
            }
            if (checkBoxBackupOnUpgrade_ != null) {
                checkBoxBackupOnUpgrade_.setText(getBackupOnUpgradeMessage());
            }
            if (checkBoxVisible_ != null) {
                checkBoxVisible_.setText(getVisibleMessage());
            }
            if (labelVersionChanges_ != null) {
                labelVersionChanges_.setText(getVersionChangesMessage());
            }
            if (labelUpdates_ != null) {
                labelUpdates_.setText(getUpdatesMessage());
            }
            // Cause resize
            setSize(getSize());
        }

        /**
         * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#leavePanel()
         * 
         */
        @Override
        public void leavePanel() {
        }

        /**
         * Sizes the text fields and splits the remaining height between the two tables
         */
        @Override
        public void setSize(Dimension d) {
            // Works out the field widths from the measured text widths, then gives the remaining
            // height to the two tables in equal halves.
            if (d != null) {
                // Width (Account for horizontal spacing)
                int maximumWidth = d.width - 5 - 10 - 5 - 10 - 5;
                int labelWidth;
                int checkBoxWidth;
                int textFieldWidth;
                // Calculate label width
                labelWidth = 0;
                // The four short labels share one width, which is the widest of their measured
                // texts. That lines up the four text fields.
                JLabel[] labels = new JLabel[] { labelID_, labelParent_, labelState_, labelVersion_ };
                for (JLabel label : labels) {
                    if (label != null) {
                        FontMetrics fontMetrics = label.getFontMetrics(label.getFont());
                        labelWidth =
                            Math.max(labelWidth, (int) fontMetrics.getStringBounds(label.getText(),
                                label.getGraphics()).getWidth());
                    }
                }
                // Calculate check box width
                checkBoxWidth = 10; // Minimum space to allow for because of box
                // The check box column sits to the right of the short fields. Its width is the
                // widest text of the listed boxes, and at least 10.
                JCheckBox[] checkBoxes = new JCheckBox[] { checkBoxIndependentOfChildren_,
                    checkBoxRebootRequiredOnInstall_, checkBoxRebootRequiredOnUninstall_,
                    checkBoxRebootRequiredOnUpgrade_, checkBoxVisible_ };
                for (JCheckBox checkBox : checkBoxes) {
                    if (checkBox != null) {
                        FontMetrics fontMetrics = checkBox.getFontMetrics(checkBox.getFont());
                        checkBoxWidth =
                            Math.max(checkBoxWidth, (int) fontMetrics.getStringBounds(checkBox.getText(),
                                checkBox.getGraphics()).getWidth());
                    }
                }
                // Account for spacing (glue) between label and text field
                labelWidth += 5 + 2;
                // Calculate text field width
                textFieldWidth = maximumWidth - labelWidth - checkBoxWidth;
                // Worked example: 520 - (60 + 7) - 180 = 273 for each short field. LayoutHelper
                // also gets 50 as the minimum width.
                int minimumTextFieldWidth = 50;
                JTextField[] textFields = new JTextField[] { textFieldID_, textFieldParent_,
                    textFieldState_, textFieldVersion_ };
                // The height budget starts at the full height and loses each field's preferred
                // height plus 5. For example, 365 minus four 20-pixel fields leaves 265.
                int height = d.height;
                for (JTextField textField : textFields) {
                    if (textField != null) {
                        LayoutHelper.setJTextFieldWidth(textField, textFieldWidth, minimumTextFieldWidth);
                        height -= (textField.getPreferredSize().height + 5);
                    }
                }
                // Do description text field
                // Calculate label width
                labelWidth = 0;
                // The description row spans the full width, so its label is measured alone. No
                // check box width is taken off.
                if (labelDescription_ != null) {
                    FontMetrics fontMetrics = labelDescription_.getFontMetrics(labelDescription_.getFont());
                    labelWidth =
                        (int) fontMetrics.getStringBounds(labelDescription_.getText(), labelDescription_
                            .getGraphics()).getWidth();
                }
                // Account for spacing (glue) between label and text field
                labelWidth += 5 + 2;
                // Calculate text field width
                textFieldWidth = maximumWidth - labelWidth;
                // Continuing the example, a 20-pixel description field leaves 240.
                if (textFieldDescription_ != null) {
                    LayoutHelper.setJTextFieldWidth(textFieldDescription_, textFieldWidth,
                        minimumTextFieldWidth);
                    height -= (textFieldDescription_.getPreferredSize().height + 5);
                }
                // Each table heading takes its height plus 7. With 16-pixel labels that is 23
                // each, which leaves 194.
                if (labelVersionChanges_ != null) {
                    height -= (labelVersionChanges_.getPreferredSize().height + 7);
                }
                if (labelUpdates_ != null) {
                    height -= (labelUpdates_.getPreferredSize().height + 7);
                }
                // Adjust height to account for spacing
                height -= 45;
                // After taking off the fixed 45, 149 remain. Integer division gives each table 74
                // pixels in height and the full 520 in width.
                if (tableScrollPaneVersionChanges_ != null) {
                    tableScrollPaneVersionChanges_.setPreferredSize(new Dimension(maximumWidth, height / 2));
                }
                if (tableScrollPaneUpdates_ != null) {
                    tableScrollPaneUpdates_.setPreferredSize(new Dimension(maximumWidth, height / 2));
                }
                super.setSize(d);
            }
        }

        /**
         * Returns the message bundle for this panel
         * 
         * @return String
         */
        @Override
        public String getMessageBundle() {
            return "CommonMessages";
        }

        /**
         * 
         * @return boolean Returns whether the panel is enabled
         */
        public boolean getPanelEnabled() {
            return panelEnabled_;
        }

        /**
         * To set panel enabled
         * 
         * @param panelEnabled
         *            <code>true</code> to enable this panel, false disable
         */
        public void setPanelEnabled(boolean panelEnabled) {
            // Only text fields and check boxes are switched. Labels and the two tables stay as
            // they are.
            panelEnabled_ = panelEnabled;
            // Null entries are skipped, so this is safe before getSwingPanel and simply stores the
            // flag.
            JTextField[] textFields = new JTextField[] { textFieldID_, textFieldParent_, textFieldState_,
                textFieldVersion_, textFieldDescription_, };
            for (JTextField textField : textFields) {
                if (textField != null) {
                    textField.setEnabled(panelEnabled_);
                }
            }
            JCheckBox[] checkBoxes = new JCheckBox[] { checkBoxIndependentOfChildren_,
                checkBoxRebootRequiredOnInstall_, checkBoxRebootRequiredOnUninstall_,
                checkBoxRebootRequiredOnUpgrade_, checkBoxBackupOnUpgrade_, checkBoxVisible_, };
            for (JCheckBox checkBox : checkBoxes) {
                if (checkBox != null) {
                    checkBox.setEnabled(panelEnabled_);
                }
            }
        }

        /**
         * 
         * @return ProductFeature Returns the product feature
         */
        public ProductFeature getProductFeature() {
            return productFeature_;
        }

        /**
         * To set the product feature
         * 
         * @param productFeature
         *            ProductFeature object
         */
        public void setProductFeature(ProductFeature productFeature) {
            // When the feature is non-null, every existing field, table model and check box is
            // refreshed. The labels are then refreshed through updatePanel in both cases.
            productFeature_ = productFeature;
            if (productFeature_ != null) {
                if (textFieldID_ != null) {
                    textFieldID_.setText(productFeature_.getID());
                    String toolTipText = productFeature_.getID();
                    // A tooltip made only of whitespace becomes null, so Swing shows no tooltip,
                    // instead of an empty tip, for blank values.
                    if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
                        toolTipText = null;
                    }
                    textFieldID_.setToolTipText(toolTipText);
                }
                if (textFieldParent_ != null) {
                    textFieldParent_.setText(productFeature_.getParent());
                    String toolTipText = productFeature_.getParent();
                    if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
                        toolTipText = null;
                    }
                    textFieldParent_.setToolTipText(toolTipText);
                }
                if (textFieldState_ != null) {
                    textFieldState_.setText(productFeature_.getState());
                    String toolTipText = productFeature_.getState();
                    if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
                        toolTipText = null;
                    }
                    textFieldState_.setToolTipText(toolTipText);
                }
                if (textFieldVersion_ != null) {
                    Version version = productFeature_.getVersion();
                    // The version is shown through toPrettyString, both as the field text and as
                    // its tooltip.
                    textFieldVersion_.setText(version.toPrettyString());
                    String toolTipText = version.toPrettyString();
                    if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
                        toolTipText = null;
                    }
                    textFieldVersion_.setToolTipText(toolTipText);
                }
                VersionChanges versionChanges = productFeature_.getVersionChanges();
                // The model is updated only when the table exists, because both are created
                // together in getSwingPanel. Before that, the constructor call there reads the
                // values from the feature.
                if (tableVersionChanges_ != null) {
                    tableModelVersionChanges_.setVersionChanges(versionChanges);
                }
                List<ServicePack> servicePacks = productFeature_.getServicePacks();
                List<Patch> patches = productFeature_.getPatches();
                List<Hotfix> hotfixes = productFeature_.getHotfixes();
                // setUpdates replaces all three lists together and fires one data-changed event,
                // which makes the sortable table refresh all its rows.
                if (tableUpdates_ != null) {
                    tableModelUpdates_.setUpdates(servicePacks, patches, hotfixes);
                }
                if (textFieldDescription_ != null) {
                    textFieldDescription_.setText(productFeature_.getDescription());
                    String toolTipText = productFeature_.getDescription();
                    if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
                        toolTipText = null;
                    }
                    textFieldDescription_.setToolTipText(toolTipText);
                }
                // Each flag check box mirrors the matching boolean getter of the feature, selected
                // when it returns true and cleared otherwise.
                if (checkBoxIndependentOfChildren_ != null) {
                    if (productFeature_.getIndependentOfChildren()) {
                        checkBoxIndependentOfChildren_.setSelected(true);
                    }
                    else {
                        checkBoxIndependentOfChildren_.setSelected(false);
                    }
                }
                if (checkBoxRebootRequiredOnInstall_ != null) {
                    if (productFeature_.getRebootRequiredOnInstall()) {
                        checkBoxRebootRequiredOnInstall_.setSelected(true);
                    }
                    else {
                        checkBoxRebootRequiredOnInstall_.setSelected(false);
                    }
                }
                if (checkBoxRebootRequiredOnUninstall_ != null) {
                    if (productFeature_.getRebootRequiredOnUninstall()) {
                        checkBoxRebootRequiredOnUninstall_.setSelected(true);
                    }
                    else {
                        checkBoxRebootRequiredOnUninstall_.setSelected(false);
                    }
                }
                if (checkBoxRebootRequiredOnUpgrade_ != null) {
                    if (productFeature_.getRebootRequiredOnUpgrade()) {
                        checkBoxRebootRequiredOnUpgrade_.setSelected(true);
                    }
                    else {
                        checkBoxRebootRequiredOnUpgrade_.setSelected(false);
                    }
                }
                if (checkBoxBackupOnUpgrade_ != null) {
                    if (productFeature_.getBackupOnUpgrade()) {
                        checkBoxBackupOnUpgrade_.setSelected(true);
                    }
                    else {
                        checkBoxBackupOnUpgrade_.setSelected(false);
                    }
                }
                if (checkBoxVisible_ != null) {
                    if (productFeature_.getVisible()) {
                        checkBoxVisible_.setSelected(true);
                    }
                    else {
                        checkBoxVisible_.setSelected(false);
                    }
                }
            }
            updatePanel();
        }

        /**
         * Returns the localized "ID" message to be used by subclasses
         * 
         * @return String
         */
        protected String getIDMessage() {
            // This getter and the ones after it each resolve one key from the constants above in
            // the CommonMessages bundle.
            return localizeMessage(getMessageBundle(), ID_MESSAGE);
        }

        /**
         * Returns the localized "Parent" message to be used by subclasses
         * 
         * @return String
         */
        protected String getParentMessage() {
            return localizeMessage(getMessageBundle(), PARENT_MESSAGE);
        }

        /**
         * Returns the localized "State" message to be used by subclasses
         * 
         * @return String
         */
        protected String getStateMessage() {
            return localizeMessage(getMessageBundle(), STATE_MESSAGE);
        }

        /**
         * Returns the localized "Version" message to be used by subclasses
         * 
         * @return String
         */
        protected String getVersionMessage() {
            return localizeMessage(getMessageBundle(), VERSION_MESSAGE);
        }

        /**
         * Returns the localized "Independent of children" message to be used by subclasses
         * 
         * @return String
         */
        protected String getIndependentOfChildrenMessage() {
            return localizeMessage(getMessageBundle(), INDEPENDENT_OF_CHILDREN_MESSAGE);
        }

        /**
         * Returns the localized "Reboot required on install" message to be used by subclasses
         * 
         * @return String
         */
        protected String getRebootRequiredOnInstallMessage() {
            return localizeMessage(getMessageBundle(), REBOOT_REQUIRED_ON_INSTALL_MESSAGE);
        }

        /**
         * Returns the localized "Reboot required on uninstall" message to be used by subclasses
         * 
         * @return String
         */
        protected String getRebootRequiredOnUninstallMessage() {
            return localizeMessage(getMessageBundle(), REBOOT_REQUIRED_ON_UNINSTALL_MESSAGE);
        }

        /**
         * Returns the localized "Reboot required on upgrade" message to be used by subclasses
         * 
         * @return String
         */
        protected String getRebootRequiredOnUpgradeMessage() {
            return localizeMessage(getMessageBundle(), REBOOT_REQUIRED_ON_UPGRADE_MESSAGE);
        }

        /**
         * Returns the localized "Backup on upgrade" message to be used by subclasses
         * 
         * @return String
         */
        protected String getBackupOnUpgradeMessage() {
            return localizeMessage(getMessageBundle(), BACKUP_ON_UPGRADE_MESSAGE);
        }

        /**
         * Returns the localized "Visible" message to be used by subclasses
         * 
         * @return String
         */
        protected String getVisibleMessage() {
            return localizeMessage(getMessageBundle(), VISIBLE_MESSAGE);
        }

        /**
         * Returns the localized "Version changes" message to be used by subclasses
         * 
         * @return String
         */
        protected String getVersionChangesMessage() {
            return localizeMessage(getMessageBundle(), VERSION_CHANGES_MESSAGE);
        }

        /**
         * Returns the localized "Updates" message to be used by subclasses
         * 
         * @return String
         */
        protected String getUpdatesMessage() {
            return localizeMessage(getMessageBundle(), UPDATES_MESSAGE);
        }

        /**
         * Returns the localized "Description" message to be used by subclasses
         * 
         * @return String
         */
        protected String getDescriptionMessage() {
            return localizeMessage(getMessageBundle(), DESCRIPTION_MESSAGE);
        }

        /**
         * Perform adds
         */
        private void doAdds() {
            // Create top-level vertical box
            BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
            // Horizontal box 1
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            // Vertical box 1
            boxBuilder.startAxis(BoxLayout.Y_AXIS);
            // ID
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            // Each short row is a label, then glue, then a 7-pixel strut, then the field. The glue
            // pushes the field to the right edge of the row. The 5 + 2 here matches the labelWidth
            // += 5 + 2 in setSize.
            boxBuilder.add(labelID_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7); // 5 + 2
            boxBuilder.add(textFieldID_);
            boxBuilder.endAxis();
            // Spacing
            boxBuilder.addStrut(5);
            // Parent
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelParent_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7); // 5 + 2
            boxBuilder.add(textFieldParent_);
            boxBuilder.endAxis();
            // Spacing
            boxBuilder.addStrut(5);
            // State
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelState_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7); // 5 + 2
            boxBuilder.add(textFieldState_);
            boxBuilder.endAxis();
            // Spacing
            boxBuilder.addStrut(5);
            // Version
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelVersion_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7); // 5 + 2
            boxBuilder.add(textFieldVersion_);
            boxBuilder.endAxis();
            // Spacing
            boxBuilder.addStrut(5 + 2);
            // Version changes
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            // The version changes heading shares the left column with the short fields. Its table
            // is placed below the whole row, so it gets the full width.
            boxBuilder.add(labelVersionChanges_);
            boxBuilder.addGlue();
            boxBuilder.endAxis();
            // Spacing
            boxBuilder.addStrut(5);
            // End vertical box 1
            boxBuilder.endAxis();
            // Spacing
            boxBuilder.addStrut(5 + 2);
            // Vertical box 2
            boxBuilder.startAxis(BoxLayout.Y_AXIS);
            // Independent of children
            boxBuilder.add(checkBoxIndependentOfChildren_);
            // Spacing
            boxBuilder.addStrut(5);
            // Reboot required on install
            boxBuilder.add(checkBoxRebootRequiredOnInstall_);
            // Spacing
            boxBuilder.addStrut(5);
            // Reboot required on uninstall
            boxBuilder.add(checkBoxRebootRequiredOnUninstall_);
            // Spacing
            boxBuilder.addStrut(5);
            // Reboot required on upgrade
            boxBuilder.add(checkBoxRebootRequiredOnUpgrade_);
            // Spacing
            boxBuilder.addStrut(5);
            // Backup on upgrade
            boxBuilder.add(checkBoxBackupOnUpgrade_);
            // Spacing
            boxBuilder.addStrut(5);
            // Visible
            boxBuilder.add(checkBoxVisible_);
            // End vertical box 2
            boxBuilder.endAxis();
            // End horizontal box 1
            boxBuilder.endAxis();
            // Spacing
            boxBuilder.addStrut(5);
            // Version changes table
            boxBuilder.add(tableScrollPaneVersionChanges_);
            // Spacing
            boxBuilder.addStrut(5 + 2);
            // Updates
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            // The updates heading sits on its own row, with glue that keeps it at the left edge.
            boxBuilder.add(labelUpdates_);
            boxBuilder.addGlue();
            boxBuilder.endAxis();
            // Spacing
            boxBuilder.addStrut(5);
            // Updates table
            boxBuilder.add(tableScrollPaneUpdates_);
            // Spacing
            boxBuilder.addStrut(5 + 2);
            // Horizontal box 2
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            // Description
            boxBuilder.add(labelDescription_);
            // Here the glue sits between the label and the field with no strut, which is unlike
            // the short rows, although setSize still counts 7 pixels for this row.
            boxBuilder.addGlue();
            boxBuilder.add(textFieldDescription_);
            // End horizontal box 2
            boxBuilder.endAxis();
            // Spacing
            boxBuilder.addStrut(5);
            // Fill up the panel
            panelInner_.add(boxBuilder.getTopLevelBox());
            // Same wrapping as the outer panel: the built box goes in panelInner_, which fills the
            // centre of panel_.
            panel_.setLayout(new BorderLayout());
            panel_.add(panelInner_, BorderLayout.CENTER);
        }

        /**
         * Table model listing previous and next versions of each version change
         */
        private class VersionChangesTableModel extends AbstractTableModel {
            /** Serial version UID constant */
            private static final long serialVersionUID = 1L;
            /** Previous version column message */
            private static final String COLUMN_PREVIOUS_VERSION_MESSAGE =
                "productFeaturePanel.columnPreviousVersion";
            /** Next version column message */
            private static final String COLUMN_NEXT_VERSION_MESSAGE =
                "productFeaturePanel.columnNextVersion";

            /** Version changes */
            private VersionChanges versionChanges_;

            /**
             * Constructor
             * 
             * @param versionChanges
             *            The {@link VersionChanges VersionChanges} to
             *            use. If <i>null</i> then no
             *            VersionChanges object will be configured
             */
            public VersionChangesTableModel(VersionChanges versionChanges) {
                // Stores the reference without checking it. Null means the table shows zero rows.
                versionChanges_ = versionChanges;
            }

            /**
             * Set version changes
             * 
             * @param versionChanges
             *            The {@link VersionChanges VersionChanges} to
             *            use. If <i>null</i> then no
             *            VersionChanges object will be configured
             */
            public void setVersionChanges(VersionChanges versionChanges) {
                // The change event makes the table discard its cached rows and query the model
                // again.
                versionChanges_ = versionChanges;
                fireTableDataChanged();
            }

            /**
             * Return version changes
             * 
             * @return {@link VersionChanges VersionChanges}
             */
            public VersionChanges getVersionChanges() {
                return versionChanges_;
            }

            /**
             * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
             */
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // The class associated with this column
                Class<?> result = null;
                // Set result
                if ((columnIndex == 0) || (columnIndex == 1)) {
                    // Column classes are given only for the two defined columns. Any other index
                    // returns null.
                    result = String.class;
                }
                return result;
            }

            /**
             * @see javax.swing.table.TableModel#getColumnCount()
             */
            public int getColumnCount() {
                // The column count is fixed at two: previous version, then next version.
                return 2;
            }

            /**
             * @see javax.swing.table.AbstractTableModel#getColumnName(int)
             */
            @Override
            public String getColumnName(int columnIndex) {
                // The resource key
                String key = "";
                // Set localization key
                if (columnIndex == 0) {
                    // Only columns 0 and 1 have a message key. Both are localized in the
                    // CommonMessages bundle.
                    key = COLUMN_PREVIOUS_VERSION_MESSAGE;
                }
                else if (columnIndex == 1) {
                    key = COLUMN_NEXT_VERSION_MESSAGE;
                }
                // Use the localization key to actually do localization
                return LocalizationHelper.localizeMessage(getMessageBundle(), key);
            }

            /**
             * @see javax.swing.table.TableModel#getRowCount()
             */
            public int getRowCount() {
                // The row count is the number of version changes, or 0 when none are set.
                int result = 0;
                // Get version changes
                VersionChanges versionChanges = getVersionChanges();
                if (versionChanges != null) {
                    result = versionChanges.size();
                }
                return result;
            }

            /**
             * @see javax.swing.table.TableModel#getValueAt(int,int)
             */
            public Object getValueAt(int row, int column) {
                Object result = null;
                // Get version changes
                VersionChanges versionChanges = getVersionChanges();
                if (versionChanges != null) {
                    // A null VersionChange for a row gives a null value in both columns.
                    VersionChange versionChange = versionChanges.item(row);
                    if (versionChange != null) {
                        // The column determines where to get the data
                        if (column == 0) { // Previous version
                            // Column 0 shows the previous version and column 1 the next, both as
                            // toPrettyString text.
                            result = versionChange.getPreviousVersion().toPrettyString();
                        }
                        else if (column == 1) { // Next version
                            result = versionChange.getNextVersion().toPrettyString();
                        }
                    }
                }
                return result;
            }

            /**
             * Returns the message bundle for this table model
             * 
             * @return String
             */
            public String getMessageBundle() {
                return "CommonMessages";
            }
        }

        /**
         * Table model listing service packs, then patches, then hotfixes
         */
        private class UpdatesTableModel extends AbstractTableModel {
            /** Serial version UID constant */
            private static final long serialVersionUID = 1L;
            /** Type column message */
            private static final String COLUMN_TYPE_MESSAGE = "productFeaturePanel.columnType";
            /** ID column message */
            private static final String COLUMN_ID_MESSAGE = "productFeaturePanel.columnID";
            /** Service pack value */
            private static final String VALUE_SERVICE_PACK = "servicePack";
            /** Patch value */
            private static final String VALUE_PATCH = "patch";
            /** Hotfix value */
            private static final String VALUE_HOTFIX = "hotfix";

            /** Service pack list */
            private List<ServicePack> servicePacks_;
            /** Patch list */
            private List<Patch> patches_;
            /** Hotfix list */
            private List<Hotfix> hotfixes_;

            /**
             * Constructor
             * 
             * @param servicePacks
             *            The {@link ServicePack ServicePack} list
             * @param patches
             *            The {@link Patch Patch} list
             * @param hotfixes
             *            The {@link Hotfix Hotfix} list
             */
            public UpdatesTableModel(List<ServicePack> servicePacks, List<Patch> patches,
                    List<Hotfix> hotfixes) {
                // Any of the three lists may be null. A null list adds no rows and is skipped when
                // rows are looked up.
                servicePacks_ = servicePacks;
                patches_ = patches;
                hotfixes_ = hotfixes;
            }

            /**
             * To set updates
             * 
             * @param servicePacks
             *            The {@link ServicePack ServicePack} list
             * @param patches
             *            The {@link Patch Patch} list
             * @param hotfixes
             *            The {@link Hotfix Hotfix} list
             */
            public void setUpdates(List<ServicePack> servicePacks, List<Patch> patches,
                    List<Hotfix> hotfixes) {
                servicePacks_ = servicePacks;
                patches_ = patches;
                hotfixes_ = hotfixes;
                // One event covers all three lists, because row positions shift whenever any of
                // them changes size.
                fireTableDataChanged();
            }

            /**
             * 
             * @return List Returns service pack list
             */
            public List<ServicePack> getServicePacks() {
                return servicePacks_;
            }

            /**
             * 
             * @return List Returns patch list
             */
            public List<Patch> getPatches() {
                return patches_;
            }

            /**
             * 
             * @return List Returns hotfix list
             */
            public List<Hotfix> getHotfixes() {
                return hotfixes_;
            }

            /**
             * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
             */
            @Override
            public Class<?> getColumnClass(int columnIndex) {
                // The class associated with this column
                Class<?> result = null;
                // Set result
                if ((columnIndex == 0) || (columnIndex == 1)) {
                    result = String.class;
                }
                return result;
            }

            /**
             * @see javax.swing.table.TableModel#getColumnCount()
             */
            public int getColumnCount() {
                return 2;
            }

            /**
             * @see javax.swing.table.AbstractTableModel#getColumnName(int)
             */
            @Override
            public String getColumnName(int columnIndex) {
                // The resource key
                String key = "";
                // Set localization key
                if (columnIndex == 0) {
                    key = COLUMN_TYPE_MESSAGE;
                }
                else if (columnIndex == 1) {
                    key = COLUMN_ID_MESSAGE;
                }
                // Use the localization key to actually do localization
                return LocalizationHelper.localizeMessage(getMessageBundle(), key);
            }

            /**
             * @see javax.swing.table.TableModel#getRowCount()
             */
            public int getRowCount() {
                // The row count is the sum of the three list sizes. For example, 2 service packs,
                // 3 patches and 1 hotfix give 6 rows.
                int result = 0;
                // Get service pack list
                List<ServicePack> servicePacks = getServicePacks();
                if (servicePacks != null) {
                    result += servicePacks.size();
                }
                // Get patch list
                List<Patch> patches = getPatches();
                if (patches != null) {
                    result += patches.size();
                }
                // Get hotfix list
                List<Hotfix> hotfixes = getHotfixes();
                if (hotfixes != null) {
                    result += hotfixes.size();
                }
                return result;
            }

            /**
             * @see javax.swing.table.TableModel#getValueAt(int,int)
             */
            public Object getValueAt(int row, int column) {
                // Each row is mapped to one list by taking away each list's size in turn. With
                // sizes 2, 3 and 1, row 3 becomes index 1 after the service packs and gives
                // patches.get(1). Row 5 becomes index 3, then 0, and gives hotfixes.get(0).
                Object result = null;
                int index = row;
                // Get service pack list
                List<ServicePack> servicePacks = getServicePacks();
                if (servicePacks != null) {
                    if (index < servicePacks.size()) {
                        ServicePack servicePack = servicePacks.get(index);
                        // Process appropriate column
                        if (column == 0) { // Type
                            result =
                                LocalizationHelper.localizeMessage(getMessageBundle(), VALUE_SERVICE_PACK);
                        }
                        else if (column == 1) { // ID
                            result = servicePack.getID();
                        }
                    }
                    // After a match the index goes negative. In the example, row 1 becomes -1, so
                    // the checks below skip the later lists and keep the result found here.
                    index -= servicePacks.size();
                }
                // A null service-pack list subtracts nothing, so a row index goes straight on to
                // the patches.
                if (index >= 0) {
                    // Get patch list
                    List<Patch> patches = getPatches();
                    if (patches != null) {
                        if (index < patches.size()) {
                            Patch patch = patches.get(index);
                            // Process appropriate column
                            if (column == 0) { // Type
                                result = LocalizationHelper.localizeMessage(getMessageBundle(), VALUE_PATCH);
                            }
                            else if (column == 1) { // ID
                                result = patch.getID();
                            }
                        }
                        index -= patches.size();
                    }
                    // Hotfixes come last, so their index is not reduced further once a hotfix is
                    // read.
                    if (index >= 0) {
                        // Get hotfix list
                        List<Hotfix> hotfixes = getHotfixes();
                        if (hotfixes != null) {
                            if (index < hotfixes.size()) {
                                Hotfix hotfix = hotfixes.get(index);
                                // Process appropriate column
                                if (column == 0) { // Type
                                    result =
                                        LocalizationHelper.localizeMessage(getMessageBundle(), VALUE_HOTFIX);
                                }
                                else if (column == 1) { // ID
                                    result = hotfix.getID();
                                }
                            }
                        }
                    }
                }
                // Returns null when the row is past all three lists or the column is neither 0 nor
                // 1.
                return result;
            }

            /**
             * Returns the message bundle for this table model
             * 
             * @return String
             */
            public String getMessageBundle() {
                return "CommonMessages";
            }
        }
    }
}
