/*
 * Shows one ProductFeatureInstance as a set of Swing tabs: a core tab always, then one tab for
 * each of its embedded product, disk space, RAM, feature reference, file reference and property
 * maps that is not null. getSwingPanel builds the tabbed pane once and then calls
 * setProductFeatureInstance, which rebuilds every tab; before that, the setter only stores the
 * instance. Each tab's delegate goes into swingTabPanes_ at its tab's index, and updatePanel and
 * setSize use that index to reach the selected delegate. The enabled flag lives here and is pushed
 * to each newly built tab.
 */
package com.zaldetra.install.product.base.ui.task.configuration.feature;

import com.zaldetra.install.product.base.ui.utility.diskspace.RequiredDiskSpaceMapPanel;
import com.zaldetra.install.product.base.ui.utility.diskspace.RequiredRAMMapPanel;
import com.zaldetra.install.product.base.ui.utility.property.PropertyBundlePanel;
import com.zaldetra.install.task.configuration.feature.EmbeddedProductMap;
import com.zaldetra.install.task.configuration.feature.FileReferenceMap;
import com.zaldetra.install.task.configuration.feature.ProductFeatureInstance;
import com.zaldetra.install.task.configuration.feature.ProductFeatureReferenceMap;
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

public class ProductFeatureInstancePanel extends BaseInstallationPanelDelegate
{
    /**
     * Message key for the core tab title; like the other title keys below, it is looked up in the
     * bundle named by getMessageBundle.
     */
    private static final String PRODUCT_FEATURE_INSTANCE_CORE_TITLE_MESSAGE = "productFeatureInstancePanel.coreTitle";

    /**
     * Kept here rather than read back from the tabs, because setProductFeatureInstance discards
     * and recreates the tab panels and must push the flag to the new ones.
     */
    private boolean panelEnabled_;
    private JTabbedPane tabbedPane_;
    /**
     * Holds the delegates in the same order as the tabs in tabbedPane_, so a tab index is also a
     * list index; setProductFeatureInstance adds to this list and to the pane in step.
     */
    private List<BaseInstallationPanelDelegate> swingTabPanes_ = new ArrayList<BaseInstallationPanelDelegate>();
    private ProductFeatureInstanceCorePanel productFeatureInstanceCorePanel_;
    private EmbeddedProductMapPanel embeddedProductMapPanel_;
    private static final String EMBEDDED_PRODUCT_MAP_TITLE_MESSAGE = "productFeatureInstancePanel.embeddedProductMapTitle";
    private RequiredDiskSpaceMapPanel requiredDiskSpaceMapPanel_;
    private static final String REQUIRED_DISK_SPACE_TITLE_MESSAGE = "productFeatureInstancePanel.requiredDiskSpaceMapTitle";
    private RequiredRAMMapPanel requiredRAMMapPanel_;
    private static final String REQUIRED_RAM_TITLE_MESSAGE = "productFeatureInstancePanel.requiredRAMMapTitle";
    private ProductFeatureReferenceMapPanel productFeatureReferenceMapPanel_;
    private static final String PRODUCT_FEATURE_REFERENCE_MAP_TITLE_MESSAGE = "productFeatureInstancePanel.productFeatureReferenceMapTitle";
    private FileReferenceMapPanel fileReferenceMapPanel_;
    private static final String FILE_REFERENCE_MAP_TITLE_MESSAGE = "productFeatureInstancePanel.fileReferenceMapTitle";
    private PropertyBundlePanel propertyBundlePanel_;
    private static final String PROPERTY_BUNDLE_TITLE_MESSAGE = "productFeatureInstancePanel.propertyBundleTitle";

    /**
     * May be set before the Swing panel exists; getSwingPanel then applies it once the tabbed pane
     * is built.
     */
    private ProductFeatureInstance productFeatureInstance_;

    @Override public boolean conditionsMet()
    {
        return true;
    }

    /**
     * Builds the outer panel and tabbed pane only on the first call; later calls return the same
     * panel. The stored flag and instance are reapplied at the end because setters called earlier
     * could not reach any tabs.
     */
    @Override public JComponent getSwingPanel()
    {
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();

            tabbedPane_ = makeJTabbedPane();
            // A selection change refreshes the newly selected tab's texts and size; this is how a
            // tab gets sized, since setSize only sizes the selected one.
            tabbedPane_.addChangeListener(new ChangeListener()
            {
                @Override public void stateChanged(ChangeEvent e)
                {
                    updatePanel();
                }
            });
            tabbedPane_.setTabPlacement(JTabbedPane.TOP);
            // Keeps the tabs in one scrollable row instead of wrapping them into several rows;
            // setSize leaves room for a single row of tabs.
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            // Must come after tabbedPane_ is created, because doAdds places it in the layout.
            doAdds();

            setPanelEnabled(getPanelEnabled());

            setProductFeatureInstance(getProductFeatureInstance());
        }

        return panel_;
    }

    /**
     * Refreshes only the selected tab's delegate, then reapplies the current size.
     * getSelectedIndex gives -1 when the pane has no tabs; it is clamped to 0, and when
     * swingTabPanes_ is empty the size check skips the delegate, leaving only the resize.
     */
    @Override public void updatePanel()
    {
        int selectedIndex = 0;

        if (tabbedPane_ != null)
        {
            selectedIndex = tabbedPane_.getSelectedIndex();
        }

        if (selectedIndex < 0)
        {
            selectedIndex = 0;
        }

        if (selectedIndex < swingTabPanes_.size())
        {
            BaseInstallationPanelDelegate delegate = swingTabPanes_.get(selectedIndex);
            delegate.updatePanel();
        }

        // Reapplying the size lets the selected tab lay itself out again for any changed texts.
        setSize(getSize());
    }

    /**
     * Passes the leave notice to every tab's delegate, not only the selected one.
     */
    @Override public void leavePanel()
    {
        for (BaseInstallationPanelDelegate panel : swingTabPanes_)
        {
            panel.leavePanel();
        }
    }

    /**
     * Sizes the tabbed pane and the selected tab from the given size; other tabs get sized when
     * they are selected, through the change listener. For d = 800 x 600 the pane's preferred size
     * becomes 755 x 590 and the selected tab gets 755 x 565. A null size does nothing at all, not
     * even the superclass call.
     */
    @Override public void setSize(Dimension d)
    {
        if (d != null)
        {
            int height = d.height - 10;

            Dimension d2 = new Dimension(d.width - 45, height);
            int selectedIndex = 0;

            if (tabbedPane_ != null)
            {
                selectedIndex = tabbedPane_.getSelectedIndex();
                tabbedPane_.setPreferredSize(d2);
            }

            if (selectedIndex < 0)
            {
                selectedIndex = 0;
            }

            if (selectedIndex < swingTabPanes_.size())
            {
                // The selected tab gets the tabbed pane's size minus room for the tab row
                Dimension d3 = new Dimension(d.width - 45, height - 25);
                BaseInstallationPanelDelegate delegate = swingTabPanes_.get(selectedIndex);
                delegate.setSize(d3);
            }

            // The superclass receives the full size, not the reduced one.
            super.setSize(d);
        }
    }

    /**
     * Bundle in which every tab title key of this panel is looked up.
     */
    @Override public String getMessageBundle()
    {
        return "CommonMessages";
    }

    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    /**
     * Stores the flag and passes it on to every tab panel that exists. Panels that are null are
     * skipped; setProductFeatureInstance passes the flag to the panels it creates.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;

        if (productFeatureInstanceCorePanel_ != null)
        {
            productFeatureInstanceCorePanel_.setPanelEnabled(panelEnabled_);
        }

        if (embeddedProductMapPanel_ != null)
        {
            embeddedProductMapPanel_.setPanelEnabled(panelEnabled_);
        }

        if (requiredDiskSpaceMapPanel_ != null)
        {
            requiredDiskSpaceMapPanel_.setPanelEnabled(panelEnabled_);
        }

        if (requiredRAMMapPanel_ != null)
        {
            requiredRAMMapPanel_.setPanelEnabled(panelEnabled_);
        }

        if (productFeatureReferenceMapPanel_ != null)
        {
            productFeatureReferenceMapPanel_.setPanelEnabled(panelEnabled_);
        }

        if (fileReferenceMapPanel_ != null)
        {
            fileReferenceMapPanel_.setPanelEnabled(panelEnabled_);
        }

        if (propertyBundlePanel_ != null)
        {
            propertyBundlePanel_.setPanelEnabled(panelEnabled_);
        }
    }

    public ProductFeatureInstance getProductFeatureInstance()
    {
        return productFeatureInstance_;
    }

    /**
     * Discards all tab panels and rebuilds them for the new instance, in the fixed order core,
     * embedded products, disk space, RAM, feature references, file references, properties. Passing
     * null, or calling before getSwingPanel has built tabbedPane_, leaves no tabs and every tab
     * field null.
     */
    public void setProductFeatureInstance(ProductFeatureInstance productFeatureInstance)
    {
        productFeatureInstance_ = productFeatureInstance;

        // The list and the pane are emptied together so that their indices stay aligned and no
        // stale delegate can be reached by index.
        swingTabPanes_.clear();

        if (tabbedPane_ != null)
        {
            tabbedPane_.removeAll();
        }

        productFeatureInstanceCorePanel_ = null;
        embeddedProductMapPanel_ = null;
        requiredDiskSpaceMapPanel_ = null;
        requiredRAMMapPanel_ = null;
        productFeatureReferenceMapPanel_ = null;
        fileReferenceMapPanel_ = null;
        propertyBundlePanel_ = null;

        // Tabs are built only once the pane exists; until then getSwingPanel calls this method
        // again after creating the pane.
        if (productFeatureInstance_ != null && tabbedPane_ != null)
        {
            productFeatureInstanceCorePanel_ = new ProductFeatureInstanceCorePanel();
            // Added to the list before its tab goes into the pane, as in every branch below, so
            // list and tab indices match.
            swingTabPanes_.add(productFeatureInstanceCorePanel_);
            // The core panel's components are not built yet at this point, so its updatePanel sets
            // no texts and only reaches its setSize.
            productFeatureInstanceCorePanel_.updatePanel();
            // The instance must be set before getSwingPanel, because the core panel's
            // getSwingPanel reads the version changes from it when it creates the table model.
            productFeatureInstanceCorePanel_.setProductFeatureInstance(productFeatureInstance_);
            tabbedPane_.addTab(getProductFeatureInstanceCoreTitle(), productFeatureInstanceCorePanel_.getSwingPanel());

            // The tabs from here on are optional, each added only when its map is not null, so tab
            // positions shift with which maps exist; delegates must be found through
            // swingTabPanes_, not by fixed position.
            EmbeddedProductMap embeddedProductMap = productFeatureInstance_
                .getEmbeddedProductMap();

            if (embeddedProductMap != null)
            {
                embeddedProductMapPanel_ = new EmbeddedProductMapPanel();
                swingTabPanes_.add(embeddedProductMapPanel_);
                embeddedProductMapPanel_.setEmbeddedProductMap(embeddedProductMap);
                tabbedPane_.addTab(getEmbeddedProductMapTitle(), embeddedProductMapPanel_
                    .getSwingPanel());
            }

            RequiredDiskSpaceMap requiredDiskSpaceMap = productFeatureInstance_
                .getRequiredDiskSpaceMap();

            if (requiredDiskSpaceMap != null)
            {
                requiredDiskSpaceMapPanel_ = new RequiredDiskSpaceMapPanel();
                requiredDiskSpaceMapPanel_.setRequiredDiskSpaceMap(requiredDiskSpaceMap);
                // The disk space panel receives the instance's mode as well as its map; the RAM
                // panel below is fed in the same way.
                requiredDiskSpaceMapPanel_.setRequiredDiskSpaceMode(productFeatureInstance_
                    .getRequiredDiskSpaceMode());
                swingTabPanes_.add(requiredDiskSpaceMapPanel_);
                tabbedPane_.addTab(getRequiredDiskSpaceMapTitle(), requiredDiskSpaceMapPanel_
                    .getSwingPanel());
            }

            RequiredRAMMap requiredRAMMap = productFeatureInstance_.getRequiredRAMMap();

            if (requiredRAMMap != null)
            {
                requiredRAMMapPanel_ = new RequiredRAMMapPanel();
                requiredRAMMapPanel_.setRequiredRAMMap(requiredRAMMap);
                requiredRAMMapPanel_.setRequiredRAMMode(productFeatureInstance_
                    .getRequiredRAMMode());
                swingTabPanes_.add(requiredRAMMapPanel_);
                tabbedPane_.addTab(getRequiredRAMMapTitle(), requiredRAMMapPanel_
                    .getSwingPanel());
            }

            ProductFeatureReferenceMap productFeatureReferenceMap = productFeatureInstance_
                .getProductFeatureReferenceMap();

            if (productFeatureReferenceMap != null)
            {
                productFeatureReferenceMapPanel_ = new ProductFeatureReferenceMapPanel();
                productFeatureReferenceMapPanel_
                    .setProductFeatureReferenceMap(productFeatureReferenceMap);
                swingTabPanes_.add(productFeatureReferenceMapPanel_);
                tabbedPane_.addTab(getProductFeatureReferenceMapTitle(),
                    productFeatureReferenceMapPanel_.getSwingPanel());
            }

            FileReferenceMap fileReferenceMap = productFeatureInstance_
                .getFileReferenceMap();

            if (fileReferenceMap != null)
            {
                fileReferenceMapPanel_ = new FileReferenceMapPanel();
                fileReferenceMapPanel_.setFileReferenceMap(fileReferenceMap);
                swingTabPanes_.add(fileReferenceMapPanel_);
                tabbedPane_.addTab(getFileReferenceMapTitle(), fileReferenceMapPanel_
                    .getSwingPanel());
            }

            PropertyBundle propertyBundle = productFeatureInstance_.getPropertyBundle();

            if (propertyBundle != null)
            {
                propertyBundlePanel_ = new PropertyBundlePanel();
                propertyBundlePanel_.setPropertyBundle(propertyBundle);
                swingTabPanes_.add(propertyBundlePanel_);
                tabbedPane_.addTab(getPropertyBundleTitle(), propertyBundlePanel_
                    .getSwingPanel());
            }
        }

        // Pushes the stored flag to the panels just created, which otherwise keep their own
        // setting.
        setPanelEnabled(getPanelEnabled());

        // Refreshes and sizes whichever tab is now selected.
        updatePanel();
    }

    /**
     * Each title getter looks its key up in the bundle named by getMessageBundle; they are
     * protected, so a subclass can override one to change a tab title.
     */
    protected String getProductFeatureInstanceCoreTitle()
    {
        return localizeMessage(getMessageBundle(), PRODUCT_FEATURE_INSTANCE_CORE_TITLE_MESSAGE);
    }

    protected String getEmbeddedProductMapTitle()
    {
        return localizeMessage(getMessageBundle(), EMBEDDED_PRODUCT_MAP_TITLE_MESSAGE);
    }

    protected String getRequiredDiskSpaceMapTitle()
    {
        return localizeMessage(getMessageBundle(), REQUIRED_DISK_SPACE_TITLE_MESSAGE);
    }

    protected String getRequiredRAMMapTitle()
    {
        return localizeMessage(getMessageBundle(), REQUIRED_RAM_TITLE_MESSAGE);
    }

    protected String getProductFeatureReferenceMapTitle()
    {
        return localizeMessage(getMessageBundle(), PRODUCT_FEATURE_REFERENCE_MAP_TITLE_MESSAGE);
    }

    protected String getFileReferenceMapTitle()
    {
        return localizeMessage(getMessageBundle(), FILE_REFERENCE_MAP_TITLE_MESSAGE);
    }

    protected String getPropertyBundleTitle()
    {
        return localizeMessage(getMessageBundle(), PROPERTY_BUNDLE_TITLE_MESSAGE);
    }

    /**
     * Lays out a vertical box: a horizontal axis holding only a strut of 10, then another strut of
     * 10, then the tabbed pane. The box goes into panelInner_, which fills the center of panel_
     * under a BorderLayout. panel_, panelInner_ and tabbedPane_ must exist before this runs.
     */
    private void doAdds()
    {
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        boxBuilder.startAxis(BoxLayout.X_AXIS);
        boxBuilder.addStrut(10);
        boxBuilder.endAxis();
        boxBuilder.addStrut(10);
        boxBuilder.add(tabbedPane_);

        panelInner_.add(boxBuilder.getTopLevelBox());

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }

    /**
     * Core tab: shows the instance's scalar values in text fields, its boolean flags as check
     * boxes and its version changes in a sortable table with row numbers and a column filter menu.
     * Like the outer panel, it builds its components lazily in getSwingPanel, and until then its
     * setters only store values.
     */
    private class ProductFeatureInstanceCorePanel extends BaseInstallationPanelDelegate
    {
        private static final String ID_MESSAGE = "productFeatureInstancePanel.labelID";
        private static final String PARENT_MESSAGE = "productFeatureInstancePanel.labelParent";
        private static final String STATE_MESSAGE = "productFeatureInstancePanel.labelState";
        private static final String VERSION_MESSAGE = "productFeatureInstancePanel.labelVersion";
        private static final String VERSION_CHANGES_MESSAGE = "productFeatureInstancePanel.labelVersionChanges";
        private static final String DESCRIPTION_MESSAGE = "productFeatureInstancePanel.labelDescription";
        private static final String INDEPENDENT_OF_CHILDREN_MESSAGE = "productFeatureInstancePanel.labelIndependentOfChildren";
        private static final String REBOOT_REQUIRED_ON_INSTALL_MESSAGE = "productFeatureInstancePanel.labelRebootRequiredOnInstall";
        private static final String REBOOT_REQUIRED_ON_UNINSTALL_MESSAGE = "productFeatureInstancePanel.labelRebootRequiredOnUninstall";
        private static final String REBOOT_REQUIRED_ON_UPGRADE_MESSAGE = "productFeatureInstancePanel.labelRebootRequiredOnUpgrade";
        private static final String BACKUP_ON_UPGRADE_MESSAGE = "productFeatureInstancePanel.labelBackupOnUpgrade";
        private static final String VISIBLE_MESSAGE = "productFeatureInstancePanel.labelVisible";

        /**
         * Starts false and stays so until the outer panel calls setPanelEnabled; getSwingPanel
         * applies it to the components once they are created.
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
         * Created in getSwingPanel together with table_, so a non-null table_ means there is a
         * model to update.
         */
        private VersionChangesTableModel tableModel_;
        private SortableTable table_;
        private JScrollPane tableScrollPane_;
        private RowNumberTable rowNumberTable_;
        /**
         * Installed on table_ in place of its default column model; TableHelper builds the filter
         * menu from it.
         */
        private FilterableTableColumnModel filterableTableColumnModel_;
        /**
         * A new menu is stored here on each right-click on the header.
         */
        private JPopupMenu tableColumnFilterPopupMenu_;
        private JLabel labelDescription_;
        private JTextField textFieldDescription_;

        private ProductFeatureInstance productFeatureInstance_;

        /**
         * Default constructor
         */
        public ProductFeatureInstanceCorePanel()
        {
        }

        @Override public boolean conditionsMet()
        {
            return true;
        }

        /**
         * Builds every component once and lays them out, then reapplies the stored flag and
         * instance so that values set before this call appear.
         */
        @Override public JComponent getSwingPanel()
        {
            if (panel_ == null)
            {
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

                labelVersionChanges_ = makeJLabel();
                // The table model starts with the current instance's version changes, or with null
                // when no instance is set yet; a null list shows as zero rows.
                VersionChanges versionChanges = null;
                ProductFeatureInstance productFeatureInstance = getProductFeatureInstance();

                if (productFeatureInstance != null)
                {
                    versionChanges = productFeatureInstance.getVersionChanges();
                }

                tableModel_ = new VersionChangesTableModel(versionChanges);
                table_ = new SortableTable(tableModel_, new TableSorter());
                table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                table_.setRowSelectionAllowed(true);
                table_.setColumnSelectionAllowed(false);
                table_.setCellSelectionEnabled(false);
                tableScrollPane_ = makeJScrollPane(table_);
                tableScrollPane_.setViewportView(table_);
                // The row numbers sit in the row header, and the row number table's own header
                // fills the upper-left corner so that the corner lines up with the column headers.
                rowNumberTable_ = new RowNumberTable(table_);
                tableScrollPane_.setRowHeaderView(rowNumberTable_);
                tableScrollPane_.setCorner(
                    ScrollPaneConstants.UPPER_LEFT_CORNER, rowNumberTable_
                        .getTableHeader());

                // A freshly installed column model is empty, so the columns are recreated from
                // tableModel_ into it.
                filterableTableColumnModel_ = new FilterableTableColumnModel();
                table_.setColumnModel(filterableTableColumnModel_);
                table_.createDefaultColumnsFromModel();

                table_.getTableHeader().addMouseListener(new MouseAdapter()
                {
                    @Override public void mouseClicked(MouseEvent e)
                    {
                        // A right-button click or the platform popup trigger on the header builds
                        // a new filter menu and shows it at the click's x position, at the top of
                        // the header.
                        if (e.getButton() == MouseEvent.BUTTON3 || e.isPopupTrigger())
                        {
                            tableColumnFilterPopupMenu_ = TableHelper
                                .makeTableColumnFilterPopupMenu(tableScrollPane_,
                                    rowNumberTable_, filterableTableColumnModel_);
                            tableColumnFilterPopupMenu_.show(table_.getTableHeader(), e
                                .getX(), 0);
                        }
                    }
                });

                labelVersionChanges_.setLabelFor(table_);

                labelDescription_ = makeJLabel();
                textFieldDescription_ = makeJTextField();
                labelDescription_.setLabelFor(textFieldDescription_);

                checkBoxIndependentOfChildren_ = makeJCheckBox();
                checkBoxRebootRequiredOnInstall_ = makeJCheckBox();
                checkBoxRebootRequiredOnUninstall_ = makeJCheckBox();
                checkBoxRebootRequiredOnUpgrade_ = makeJCheckBox();
                checkBoxBackupOnUpgrade_ = makeJCheckBox();
                checkBoxVisible_ = makeJCheckBox();

                // Runs only after every component above exists, because doAdds places all of them.
                doAdds();

                setPanelEnabled(getPanelEnabled());

                setProductFeatureInstance(getProductFeatureInstance());
            }

            return panel_;
        }

        /**
         * Sets every label and check box text from the message bundle, skipping components not yet
         * built, then reapplies the size, because setSize measures those texts.
         */
        @Override public void updatePanel()
        {
            if (labelID_ != null)
            {
                labelID_.setText(getIDMessage());
            }

            if (labelParent_ != null)
            {
                labelParent_.setText(getParentMessage());
            }

            if (labelState_ != null)
            {
                labelState_.setText(getStateMessage());
            }

            if (labelVersion_ != null)
            {
                labelVersion_.setText(getVersionMessage());
            }

            if (labelDescription_ != null)
            {
                labelDescription_.setText(getDescriptionMessage());
            }

            if (checkBoxIndependentOfChildren_ != null)
            {
                checkBoxIndependentOfChildren_.setText(getIndependentOfChildrenMessage());
            }

            if (checkBoxRebootRequiredOnInstall_ != null)
            {
                checkBoxRebootRequiredOnInstall_.setText(getRebootRequiredOnInstallMessage());
            }

            if (checkBoxRebootRequiredOnUninstall_ != null)
            {
                checkBoxRebootRequiredOnUninstall_.setText(getRebootRequiredOnUninstallMessage());
            }

            if (checkBoxRebootRequiredOnUpgrade_ != null)
            {
                checkBoxRebootRequiredOnUpgrade_.setText(getRebootRequiredOnUpgradeMessage());
            }

            if (checkBoxBackupOnUpgrade_ != null)
            {
                checkBoxBackupOnUpgrade_.setText(getBackupOnUpgradeMessage());
            }

            if (checkBoxVisible_ != null)
            {
                checkBoxVisible_.setText(getVisibleMessage());
            }

            if (labelVersionChanges_ != null)
            {
                labelVersionChanges_.setText(getVersionChangesMessage());
            }

            setSize(getSize());
        }

        @Override public void leavePanel()
        {
        }

        /**
         * Splits the width among the label, text field and check box columns and gives the table
         * whatever height is left. For d = 755 x 565, maximumWidth is 720; if the widest top label
         * measures 60 and the widest listed check box 150, the four top fields get 720 - 67 - 150
         * = 503. With fields 20 high the height drops by 4 x 25 to 465, by 25 for the description
         * row to 440, and by 45 to 395, so the table is 720 x 395.
         */
        @Override public void setSize(Dimension d)
        {
            if (d != null)
            {
                int maximumWidth = d.width - 35;

                // Set the width of the labels to their maximum needed width
                int labelWidth = 0;
                // Only the four top labels are measured here; the description label sits in a row
                // of its own and is measured separately below.
                JLabel[] labels = { labelID_, labelParent_, labelState_, labelVersion_ };

                for (JLabel label : labels)
                {
                    if (label != null)
                    {
                        FontMetrics fontMetrics = label.getFontMetrics(label
                            .getFont());
                        labelWidth = Math.max(labelWidth, (int) fontMetrics
                            .getStringBounds(label.getText(), label
                                .getGraphics()).getWidth());
                    }
                }

                // Find the maximum width needed by the check boxes
                int checkBoxWidth = 10;
                // The widest listed check box text sets the width kept back for the check box
                // column, with 10 as the floor when none of them is built.
                JCheckBox[] checkBoxes = {
                    checkBoxIndependentOfChildren_,
                    checkBoxRebootRequiredOnInstall_,
                    checkBoxRebootRequiredOnUninstall_,
                    checkBoxRebootRequiredOnUpgrade_,
                    checkBoxVisible_ };

                for (JCheckBox checkBox : checkBoxes)
                {
                    if (checkBox != null)
                    {
                        FontMetrics fontMetrics = checkBox
                            .getFontMetrics(checkBox.getFont());
                        checkBoxWidth = Math.max(checkBoxWidth, (int) fontMetrics
                            .getStringBounds(checkBox.getText(),
                                checkBox.getGraphics()).getWidth());
                    }
                }

                // Add in padding between the label and its text field
                labelWidth += 7;

                int textFieldWidth = maximumWidth - labelWidth - checkBoxWidth;
                // Passed to LayoutHelper as the minimum argument for every text field width.
                int minimumTextFieldWidth = 50;

                // The first set of text fields line up vertically
                JTextField[] textFields = { textFieldID_, textFieldParent_, textFieldState_,
                    textFieldVersion_ };
                // Starts from the full height, and each row takes its share away; what remains
                // goes to the table.
                int height = d.height;

                for (JTextField textField : textFields)
                {
                    if (textField != null)
                    {
                        LayoutHelper.setJTextFieldWidth(textField, textFieldWidth,
                                minimumTextFieldWidth);

                        // Subtract off the text fields heights and the padding between them
                        height -= textField.getPreferredSize().height + 5;
                    }
                }

                // Find the width of the description text field
                labelWidth = 0;

                if (labelDescription_ != null)
                {
                    FontMetrics fontMetrics = labelDescription_.getFontMetrics(labelDescription_
                        .getFont());
                    labelWidth = (int) fontMetrics.getStringBounds(labelDescription_
                        .getText(), labelDescription_.getGraphics()).getWidth();
                }

                // Add in padding between the labels and their text fields
                labelWidth += 7;

                // The description row has no check box column beside it, so its field spans the
                // full width less only its label and padding.
                textFieldWidth = maximumWidth - labelWidth;

                if (textFieldDescription_ != null)
                {
                    LayoutHelper.setJTextFieldWidth(textFieldDescription_,
                        textFieldWidth, minimumTextFieldWidth);

                    // Subtract off the description text field height and the
                    // padding between it and the other text fields
                    height -= textFieldDescription_.getPreferredSize().height + 5;
                }

                // Subtract off the remaining padding around the table
                height -= 45;

                if (tableScrollPane_ != null)
                {
                    tableScrollPane_.setPreferredSize(new Dimension(maximumWidth, height));
                }

                super.setSize(d);
            }
        }

        @Override public String getMessageBundle()
        {
            return "CommonMessages";
        }

        public boolean getPanelEnabled()
        {
            return panelEnabled_;
        }

        /**
         * Enables or disables the five text fields and six check boxes; the version changes table
         * is left as it is. Components not yet built are skipped, and they pick up the flag when
         * getSwingPanel calls this method again.
         */
        public void setPanelEnabled(boolean panelEnabled)
        {
            panelEnabled_ = panelEnabled;

            JTextField[] textFields = { textFieldID_, textFieldParent_,
                textFieldState_, textFieldVersion_, textFieldDescription_ };

            for (JTextField textField : textFields)
            {
                if (textField != null)
                {
                    textField.setEnabled(panelEnabled_);
                }
            }

            JCheckBox[] checkBoxes = { checkBoxIndependentOfChildren_,
                checkBoxRebootRequiredOnInstall_,
                checkBoxRebootRequiredOnUninstall_,
                checkBoxRebootRequiredOnUpgrade_, checkBoxBackupOnUpgrade_,
                checkBoxVisible_ };

            for (JCheckBox checkBox : checkBoxes)
            {
                if (checkBox != null)
                {
                    checkBox.setEnabled(panelEnabled_);
                }
            }
        }

        public ProductFeatureInstance getProductFeatureInstance()
        {
            return productFeatureInstance_;
        }

        /**
         * Copies the instance's values into the built components. With a null instance the
         * components keep whatever they showed before, and only the texts and size are refreshed.
         */
        public void setProductFeatureInstance(ProductFeatureInstance productFeatureInstance)
        {
            productFeatureInstance_ = productFeatureInstance;

            if (productFeatureInstance_ != null)
            {
                if (textFieldID_ != null)
                {
                    textFieldID_.setText(productFeatureInstance_.getID());
                    // A blank or whitespace-only value gets no tool tip, because null tool tip
                    // text turns the tool tip off; every text field below follows the same rule.
                    String toolTipText = productFeatureInstance_.getID();

                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }

                    textFieldID_.setToolTipText(toolTipText);
                }

                if (textFieldParent_ != null)
                {
                    textFieldParent_.setText(productFeatureInstance_
                        .getParent());
                    String toolTipText = productFeatureInstance_
                        .getParent();

                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }

                    textFieldParent_.setToolTipText(toolTipText);
                }

                if (textFieldState_ != null)
                {
                    textFieldState_.setText(productFeatureInstance_.getState());
                    String toolTipText = productFeatureInstance_
                        .getState();

                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }

                    textFieldState_.setToolTipText(toolTipText);
                }

                if (textFieldVersion_ != null)
                {
                    // The version is shown, and used as the tool tip, in its toPrettyString form.
                    Version version = productFeatureInstance_.getVersion();
                    textFieldVersion_.setText(version.toPrettyString());
                    String toolTipText = version.toPrettyString();

                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }

                    textFieldVersion_.setToolTipText(toolTipText);
                }

                VersionChanges versionChanges = productFeatureInstance_
                    .getVersionChanges();

                // table_ and tableModel_ are created together, so checking the table covers the
                // model; the model fires a data change so the table shows the new rows.
                if (table_ != null)
                {
                    tableModel_.setVersionChanges(versionChanges);
                    updatePanel();
                }

                if (textFieldDescription_ != null)
                {
                    textFieldDescription_.setText(productFeatureInstance_
                        .getDescription());
                    String toolTipText = productFeatureInstance_
                        .getDescription();

                    if (toolTipText != null && toolTipText.trim().length() == 0)
                    {
                        toolTipText = null;
                    }

                    textFieldDescription_.setToolTipText(toolTipText);
                }

                // Each check box is selected exactly when the matching getter returns true.
                if (checkBoxIndependentOfChildren_ != null)
                {
                    if (productFeatureInstance_.getIndependentOfChildren())
                    {
                        checkBoxIndependentOfChildren_.setSelected(true);
                    }
                    else
                    {
                        checkBoxIndependentOfChildren_.setSelected(false);
                    }
                }

                if (checkBoxRebootRequiredOnInstall_ != null)
                {
                    if (productFeatureInstance_.getRebootRequiredOnInstall())
                    {
                        checkBoxRebootRequiredOnInstall_.setSelected(true);
                    }
                    else
                    {
                        checkBoxRebootRequiredOnInstall_.setSelected(false);
                    }
                }

                if (checkBoxRebootRequiredOnUninstall_ != null)
                {
                    if (productFeatureInstance_.getRebootRequiredOnUninstall())
                    {
                        checkBoxRebootRequiredOnUninstall_.setSelected(true);
                    }
                    else
                    {
                        checkBoxRebootRequiredOnUninstall_.setSelected(false);
                    }
                }

                if (checkBoxRebootRequiredOnUpgrade_ != null)
                {
                    if (productFeatureInstance_.getRebootRequiredOnUpgrade())
                    {
                        checkBoxRebootRequiredOnUpgrade_.setSelected(true);
                    }
                    else
                    {
                        checkBoxRebootRequiredOnUpgrade_.setSelected(false);
                    }
                }

                if (checkBoxBackupOnUpgrade_ != null)
                {
                    if (productFeatureInstance_.getBackupOnUpgrade())
                    {
                        checkBoxBackupOnUpgrade_.setSelected(true);
                    }
                    else
                    {
                        checkBoxBackupOnUpgrade_.setSelected(false);
                    }
                }

                if (checkBoxVisible_ != null)
                {
                    if (productFeatureInstance_.getVisible())
                    {
                        checkBoxVisible_.setSelected(true);
                    }
                    else
                    {
                        checkBoxVisible_.setSelected(false);
                    }
                }
            }

            updatePanel();
        }

        /**
         * Each label getter resolves its key in the bundle named by getMessageBundle.
         */
        protected String getIDMessage()
        {
            return localizeMessage(getMessageBundle(), ID_MESSAGE);
        }

        protected String getParentMessage()
        {
            return localizeMessage(getMessageBundle(), PARENT_MESSAGE);
        }

        protected String getStateMessage()
        {
            return localizeMessage(getMessageBundle(), STATE_MESSAGE);
        }

        protected String getVersionMessage()
        {
            return localizeMessage(getMessageBundle(), VERSION_MESSAGE);
        }

        protected String getIndependentOfChildrenMessage()
        {
            return localizeMessage(getMessageBundle(), INDEPENDENT_OF_CHILDREN_MESSAGE);
        }

        protected String getRebootRequiredOnInstallMessage()
        {
            return localizeMessage(getMessageBundle(), REBOOT_REQUIRED_ON_INSTALL_MESSAGE);
        }

        protected String getRebootRequiredOnUninstallMessage()
        {
            return localizeMessage(getMessageBundle(), REBOOT_REQUIRED_ON_UNINSTALL_MESSAGE);
        }

        protected String getRebootRequiredOnUpgradeMessage()
        {
            return localizeMessage(getMessageBundle(), REBOOT_REQUIRED_ON_UPGRADE_MESSAGE);
        }

        protected String getBackupOnUpgradeMessage()
        {
            return localizeMessage(getMessageBundle(), BACKUP_ON_UPGRADE_MESSAGE);
        }

        protected String getVisibleMessage()
        {
            return localizeMessage(getMessageBundle(), VISIBLE_MESSAGE);
        }

        protected String getVersionChangesMessage()
        {
            return localizeMessage(getMessageBundle(), VERSION_CHANGES_MESSAGE);
        }

        protected String getDescriptionMessage()
        {
            return localizeMessage(getMessageBundle(), DESCRIPTION_MESSAGE);
        }

        /**
         * Builds the core tab's layout: a top row with a column of label and field rows next to
         * the check box column, then the version changes table, then the description row. Each
         * label row puts glue between the label and its field so the fields line up on the right,
         * plus a strut of 7 that setSize counts as label padding; the struts of 5 between the
         * first rows match the 5 that setSize subtracts for each field.
         */
        private void doAdds()
        {
            BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

            // Label and text fields for all the core information
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.startAxis(BoxLayout.Y_AXIS);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelID_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7);
            boxBuilder.add(textFieldID_);
            boxBuilder.endAxis();
            boxBuilder.addStrut(5);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelParent_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7);
            boxBuilder.add(textFieldParent_);
            boxBuilder.endAxis();
            boxBuilder.addStrut(5);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelState_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7);
            boxBuilder.add(textFieldState_);
            boxBuilder.endAxis();
            boxBuilder.addStrut(5);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelVersion_);
            boxBuilder.addGlue();
            boxBuilder.addStrut(7);
            boxBuilder.add(textFieldVersion_);
            boxBuilder.endAxis();
            boxBuilder.addStrut(7);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelVersionChanges_);
            boxBuilder.addGlue();
            boxBuilder.endAxis();
            boxBuilder.addStrut(5);
            boxBuilder.endAxis();
            boxBuilder.addStrut(7);

            // Check boxes for the various booleans
            boxBuilder.startAxis(BoxLayout.Y_AXIS);
            boxBuilder.add(checkBoxIndependentOfChildren_);
            boxBuilder.addStrut(5);
            boxBuilder.add(checkBoxRebootRequiredOnInstall_);
            boxBuilder.addStrut(5);
            boxBuilder.add(checkBoxRebootRequiredOnUninstall_);
            boxBuilder.addStrut(5);
            boxBuilder.add(checkBoxRebootRequiredOnUpgrade_);
            boxBuilder.addStrut(5);
            boxBuilder.add(checkBoxBackupOnUpgrade_);
            boxBuilder.addStrut(5);
            boxBuilder.add(checkBoxVisible_);
            boxBuilder.endAxis();

            boxBuilder.endAxis();
            boxBuilder.addStrut(5);
            boxBuilder.add(tableScrollPane_);
            boxBuilder.addStrut(7);
            boxBuilder.startAxis(BoxLayout.X_AXIS);
            boxBuilder.add(labelDescription_);
            boxBuilder.addGlue();
            boxBuilder.add(textFieldDescription_);
            boxBuilder.endAxis();
            boxBuilder.addStrut(5);

            panelInner_.add(boxBuilder.getTopLevelBox());

            panel_.setLayout(new BorderLayout());
            panel_.add(panelInner_, BorderLayout.CENTER);
        }

        /**
         * Table model with two String columns, previous and next version, and one row for each
         * entry of the held VersionChanges; it has zero rows when that is null.
         */
        private class VersionChangesTableModel extends
            AbstractTableModel
        {
            private static final long serialVersionUID = 1L;
            private static final String COLUMN_PREVIOUS_VERSION_MESSAGE = "productFeatureInstancePanel.columnPreviousVersion";
            private static final String COLUMN_NEXT_VERSION_MESSAGE = "productFeatureInstancePanel.columnNextVersion";

            private VersionChanges versionChanges_;

            public VersionChangesTableModel(VersionChanges versionChanges)
            {
                versionChanges_ = versionChanges;
            }

            /**
             * Notifies the table so that it reads the row count and cells again.
             */
            public void setVersionChanges(VersionChanges versionChanges)
            {
                versionChanges_ = versionChanges;
                fireTableDataChanged();
            }

            public VersionChanges getVersionChanges()
            {
                return versionChanges_;
            }

            /**
             * Both columns hold strings; any other index yields null.
             */
            @Override public Class<?> getColumnClass(
                    int columnIndex)
            {
                Class<?> result = null;

                if (columnIndex == 0 || columnIndex == 1)
                {
                    result = String.class;
                }

                return result;
            }

            public int getColumnCount()
            {
                return 2;
            }

            /**
             * Column titles come from the bundle; an index other than 0 or 1 looks up an empty
             * key.
             */
            @Override public String getColumnName(int columnIndex)
            {
                String key = "";

                if (columnIndex == 0)
                {
                    key = COLUMN_PREVIOUS_VERSION_MESSAGE;
                }
                else if (columnIndex == 1)
                {
                    key = COLUMN_NEXT_VERSION_MESSAGE;
                }

                return LocalizationHelper.localizeMessage(getMessageBundle(), key);
            }

            public int getRowCount()
            {
                int result = 0;
                VersionChanges versionChanges = getVersionChanges();

                if (versionChanges != null)
                {
                    result = versionChanges.size();
                }

                return result;
            }

            /**
             * Each cell shows the pretty string form of the entry's previous or next version; a
             * missing entry, a null list or any other column gives null.
             */
            public Object getValueAt(int row, int column)
            {
                Object result = null;
                VersionChanges versionChanges = getVersionChanges();

                if (versionChanges != null)
                {
                    VersionChange versionChange = versionChanges.item(row);

                    if (versionChange != null)
                    {
                        if (column == 0)
                        {
                            result = versionChange.getPreviousVersion().toPrettyString();
                        }
                        else if (column == 1)
                        {
                            result = versionChange.getNextVersion().toPrettyString();
                        }
                    }
                }

                return result;
            }

            /**
             * Bundle used for the column titles; it has the same name the enclosing panels use.
             */
            public String getMessageBundle()
            {
                return "CommonMessages";
            }
        }
    }
}
