/*
 * Shows a product registry as a Swing panel: a read-only style row with the registry version above
 * a tabbed pane that holds one sub-panel for each non-empty part of the registry (products, remote
 * products, server connections, solutions, properties). The widgets are built lazily in
 * getSwingPanel, while setProductRegistry, setPanelEnabled and setDateFormat may be called before
 * or after that, storing their values and pushing them to whatever sub-panels exist.
 * swingTabPanes_ is filled in the same order as tabs are added, so a tab index doubles as a list
 * index. updatePanel and setSize only forward to the selected tab's pane, and a tab change
 * listener refreshes the newly selected one.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.product.base.registry.RegisteredSolution;
import com.zaldetra.install.product.base.registry.RemoteRegisteredProduct;
import com.zaldetra.install.product.base.ui.utility.io.ServerConnectionInformationsPanel;
import com.zaldetra.install.product.base.ui.utility.property.PropertyBundlePanel;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.io.ServerConnectionInformation;
import com.zaldetra.install.utility.property.PropertyBundle;
import com.zaldetra.install.utility.version.Version;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ProductRegistryPanel
extends BaseInstallationPanelDelegate
{
    /**
     * Message keys, resolved against the bundle named by getMessageBundle through localizeMessage.
     */
    private static final String REGISTRY_VERSION_LABEL_MESSAGE =
        "productRegistryPanel.labelRegistryVersion";
    private static final String REGISTERED_PRODUCTS_TITLE_MESSAGE =
        "productRegistryPanel.registeredProductsTitle";
    private static final String REMOTE_REGISTERED_PRODUCTS_TITLE_MESSAGE =
        "productRegistryPanel.remoteRegisteredProductsTitle";
    private static final String SERVER_CONNECTION_INFORMATIONS_TITLE_MESSAGE =
        "productRegistryPanel.serverConnectionInformationsTitle";
    private static final String REGISTERED_SOLUTIONS_TITLE_MESSAGE =
        "productRegistryPanel.registeredSolutionsTitle";
    private static final String PROPERTY_BUNDLE_TITLE_MESSAGE =
        "productRegistryPanel.propertyBundleTitle";

    // private vars
    private boolean                                 panelEnabled_;
    private DateFormat                              dateFormat_;
    private ProductRegistry                         productRegistry_;
    private JScrollPane                             scrollPaneInner_;
    private JLabel                                  labelRegistryVersion_;
    private JTextField                              textFieldRegistryVersion_;
    private JTabbedPane                             tabbedPane_;
    /**
     * Sub-panel delegates in the same order as the tabs in tabbedPane_, so
     * tabbedPane_.getSelectedIndex() indexes this list; cleared and refilled on every
     * setProductRegistry.
     */
    private List<BaseInstallationPanelDelegate>     swingTabPanes_ =
        new ArrayList<BaseInstallationPanelDelegate>();
    /**
     * Each of these is null unless its registry section was non-empty at the last
     * setProductRegistry call with a built panel; setters null-check them for that reason.
     */
    private RegisteredProductsPanel                 registeredProductsPanel_;
    private RemoteRegisteredProductsPanel           remoteRegisteredProductsPanel_;
    private ServerConnectionInformationsPanel       serverConnectionInformationsPanel_;
    private RegisteredSolutionsPanel                registeredSolutionsPanel_;
    private PropertyBundlePanel                     propertyBundlePanel_;

    /**
     * Always returns true, so this panel never blocks on its own state.
     */
    public boolean
    conditionsMet()
    {
        boolean                conditionsMet = true;

        return(conditionsMet);
    }

    public JComponent
    getSwingPanel()
    {
        // Builds the widgets only on the first call; later calls return the same panel_.
        if (panel_ == null) {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();
            scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));
            scrollPaneInner_.setVerticalScrollBarPolicy(
                    JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scrollPaneInner_.setHorizontalScrollBarPolicy(
                    JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

            labelRegistryVersion_ = makeJLabel();
            textFieldRegistryVersion_ = makeJTextField();
            labelRegistryVersion_.setLabelFor(textFieldRegistryVersion_);

            // Selecting another tab calls updatePanel, which refreshes only the selected pane, so
            // each tab is brought up to date when it is shown.
            tabbedPane_ = makeJTabbedPane();
            tabbedPane_.addChangeListener(
                    new ChangeListener() {
                        public void
                        stateChanged(ChangeEvent e)
                        {
                            updatePanel();
                        }
                    });
            tabbedPane_.setTabPlacement(JTabbedPane.TOP);
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            // Needs every widget above to exist already, since doAdds adds them to the box layout.
            doAdds();

            // Reapplies values stored by setters called before the widgets existed;
            // setProductRegistry is what actually builds the tabs, since its earlier calls skipped
            // that step while textFieldRegistryVersion_ was null.
            setPanelEnabled(getPanelEnabled());
            setProductRegistry(getProductRegistry());
        }

        return(panel_);
    }

    @Override
    public void
    updatePanel()
    {
        if (labelRegistryVersion_ != null) {
            labelRegistryVersion_.setText(getRegistryVersionLabelMessage());
        }

        // With no tabs getSelectedIndex returns -1; clamping to 0 then falling through the size
        // check below means nothing is updated when swingTabPanes_ is empty.
        int            oneTabIndex = 0;

        if (tabbedPane_ != null) {
            oneTabIndex = tabbedPane_.getSelectedIndex();
        }

        if (oneTabIndex < 0) {
            oneTabIndex = 0;
        }

        if (oneTabIndex < swingTabPanes_.size()) {
            BaseInstallationPanelDelegate    pane =
                swingTabPanes_.get(oneTabIndex);

            pane.updatePanel();
        }

        // Re-runs the size computation because the label text, and so its measured width, may just
        // have changed.
        setSize(getSize());
    }

    @Override
    public void
    leavePanel()
    {
        // Unlike updatePanel, every sub-panel is told, not just the visible one.
        for (BaseInstallationPanelDelegate pane : swingTabPanes_) {
            pane.leavePanel();
        }
    }

    /**
     * Derives child sizes from dim by fixed margins. For example with 800x600: scroll pane
     * 788x575; a label measuring 80 px gives labelWidth 97, textWidth 691, and the text field is
     * asked for 646 px (at least 50); with a 20 px tall text field tabHeight is 600-55-20 = 525,
     * the tabbed pane gets 755x525 and the selected pane 755x500.
     */
    public void
    setSize(Dimension dim)
    {
        if (dim != null) {
            int        innerWidth = dim.width - 12;

            if (scrollPaneInner_ != null) {
                int        innerHeight = dim.height - 25;

                scrollPaneInner_.setPreferredSize(
                        new Dimension(innerWidth, innerHeight));
            }

            // Fallback width when the label is not yet built; the measured text width replaces it
            // otherwise.
            int        labelWidth = 100;

            if (labelRegistryVersion_ != null) {
                FontMetrics        fm = labelRegistryVersion_.getFontMetrics(
                        labelRegistryVersion_.getFont());

                labelWidth = (int)fm.getStringBounds(
                        labelRegistryVersion_.getText(),
                        labelRegistryVersion_.getGraphics()).getWidth();
            }

            // Adds room for the strut and spacing around the label in the row built by doAdds.
            labelWidth += 17;

            int        textWidth = innerWidth - (labelWidth);
            int        minTextWidth = 50;
            int        tabHeight = dim.height - 55;

            if (textFieldRegistryVersion_ != null) {
                LayoutHelper.setJTextFieldWidth(
                        textFieldRegistryVersion_,
                        textWidth - 45,
                        minTextWidth);
                // The version row takes vertical space from the tabs, so its height is subtracted.
                tabHeight -= textFieldRegistryVersion_.getPreferredSize().height;
            }

            Dimension        tabDims = new Dimension(
                    dim.width - 45,
                    tabHeight);
            int              oneTabIndex = 0;

            if (tabbedPane_ != null) {
                oneTabIndex = tabbedPane_.getSelectedIndex();
                LayoutHelper.setAllSizes(tabbedPane_, tabDims);
            }

            if (oneTabIndex < 0) {
                oneTabIndex = 0;
            }

            // Only the selected pane is resized; others get sized when updatePanel runs after a
            // tab change and calls setSize again.
            if (oneTabIndex < swingTabPanes_.size()) {
                Dimension        oneTabDims = new Dimension(
                        dim.width - 45,
                        tabHeight - 25);
                BaseInstallationPanelDelegate        pane =
                    swingTabPanes_.get(oneTabIndex);

                pane.setSize(oneTabDims);
            }

            // Runs last so the base class sees dim after the children have their sizes.
            super.setSize(dim);
        }
    }

    public String
    getMessageBundle()
    {
        return("CommonMessages");
    }

    /**
     * @return is this panel enabled
     */
    public boolean
    getPanelEnabled()
    {
        return(panelEnabled_);
    }

    /**
     * @param panelEnabled enable or disable this panel
     */
    public void
    setPanelEnabled(boolean panelEnabled)
    {
        // Stored even before widgets exist, so getSwingPanel and setProductRegistry can reapply
        // it.
        panelEnabled_ = panelEnabled;

        if (textFieldRegistryVersion_ != null) {
            textFieldRegistryVersion_.setEnabled(panelEnabled_);
        }

        if (registeredProductsPanel_ != null) {
            registeredProductsPanel_.setPanelEnabled(panelEnabled_);
        }

        if (remoteRegisteredProductsPanel_ != null) {
            remoteRegisteredProductsPanel_.setPanelEnabled(panelEnabled_);
        }

        if (serverConnectionInformationsPanel_ != null) {
            serverConnectionInformationsPanel_.setPanelEnabled(panelEnabled_);
        }

        if (registeredSolutionsPanel_ != null) {
            registeredSolutionsPanel_.setPanelEnabled(panelEnabled_);
        }

        if (propertyBundlePanel_ != null) {
            propertyBundlePanel_.setPanelEnabled(panelEnabled_);
        }
    }

    /**
     * @return the date format
     */
    public DateFormat
    getDateFormat()
    {
        return(dateFormat_);
    }

    /**
     * @param dateFormat set the date format
     */
    public void
    setDateFormat(DateFormat dateFormat)
    {
        // Only the two product sub-panels take a date format; new ones get it from getDateFormat
        // in setProductRegistry.
        dateFormat_ = dateFormat;

        if (registeredProductsPanel_ != null) {
            registeredProductsPanel_.setDateFormat(dateFormat_);
        }

        if (remoteRegisteredProductsPanel_ != null) {
            remoteRegisteredProductsPanel_.setDateFormat(dateFormat_);
        }
    }

    public ProductRegistry
    getProductRegistry()
    {
        return(productRegistry_);
    }

    public void
    setProductRegistry(ProductRegistry productRegistry)
    {
        // Calling this again, even with the same registry, discards all sub-panels and tabs and
        // rebuilds them from scratch.
        productRegistry_ = productRegistry;

        swingTabPanes_.clear();

        if (tabbedPane_ != null) {
            tabbedPane_.removeAll();
        }

        registeredProductsPanel_ = null;
        remoteRegisteredProductsPanel_ = null;
        serverConnectionInformationsPanel_ = null;
        registeredSolutionsPanel_ = null;
        propertyBundlePanel_ = null;

        // the tabs are only built once the swing panel exists
        if ((productRegistry_ != null) && (textFieldRegistryVersion_ != null)) {
            // A null registry version shows as an empty field.
            String        registryVersionText = "";
            Version       registryVersion = productRegistry_.getRegistryVersion();

            if (registryVersion != null) {
                registryVersionText = registryVersion.toPrettyString();
            }

            textFieldRegistryVersion_.setText(registryVersionText);

            String             tooltipText = registryVersionText;

            // An empty or blank version gives no tooltip at all instead of an empty one.
            if ((tooltipText != null) && (tooltipText.trim().length() == 0)) {
                tooltipText = null;
            }

            textFieldRegistryVersion_.setToolTipText(tooltipText);

            List<RegisteredProduct>        registeredProducts =
                productRegistry_.getRegisteredProducts();

            // A section that is null or empty gets no tab and its field stays null, so the number
            // of tabs ranges from zero to five.
            if ((registeredProducts != null) && (registeredProducts.size() > 0)) {
                registeredProductsPanel_ = new RegisteredProductsPanel();

                // Added to the list before the tab is added, keeping list and tab indexes aligned.
                swingTabPanes_.add(registeredProductsPanel_);

                registeredProductsPanel_.setRegisteredProducts(
                        registeredProducts);
                registeredProductsPanel_.setDateFormat(getDateFormat());

                // tabbedPane_ is non-null here because it is created in getSwingPanel together
                // with textFieldRegistryVersion_, which the guard above checked.
                tabbedPane_.addTab(
                        getRegisteredProductsTitleMessage(),
                        registeredProductsPanel_.getSwingPanel());
            }

            List<RemoteRegisteredProduct>        remoteRegisteredProducts =
                productRegistry_.getRemoteRegisteredProducts();

            if ((remoteRegisteredProducts != null) &&
                 (remoteRegisteredProducts.size() > 0)) {
                remoteRegisteredProductsPanel_ =
                    new RemoteRegisteredProductsPanel();

                swingTabPanes_.add(remoteRegisteredProductsPanel_);

                remoteRegisteredProductsPanel_.setRemoteRegisteredProducts(
                        remoteRegisteredProducts);
                remoteRegisteredProductsPanel_.setDateFormat(getDateFormat());

                tabbedPane_.addTab(
                        getRemoteRegisteredProductsTitleMessage(),
                        remoteRegisteredProductsPanel_.getSwingPanel());
            }

            // Server connections and solutions below take no date format.
            List<ServerConnectionInformation>        serverConnectionInformations =
                productRegistry_.getServerConnectionInformations();

            if ((serverConnectionInformations != null) &&
                 (serverConnectionInformations.size() > 0)) {
                serverConnectionInformationsPanel_ =
                    new ServerConnectionInformationsPanel();

                swingTabPanes_.add(serverConnectionInformationsPanel_);

                serverConnectionInformationsPanel_.setServerConnectionInformations(
                        serverConnectionInformations);

                tabbedPane_.addTab(
                        getServerConnectionInformationsTitleMessage(),
                        serverConnectionInformationsPanel_.getSwingPanel());
            }

            List<RegisteredSolution>        registeredSolutions =
                productRegistry_.getRegisteredSolutions();

            if ((registeredSolutions != null) && (registeredSolutions.size() > 0)) {
                registeredSolutionsPanel_ = new RegisteredSolutionsPanel();

                swingTabPanes_.add(registeredSolutionsPanel_);

                registeredSolutionsPanel_.setRegisteredSolutions(registeredSolutions);

                tabbedPane_.addTab(
                        getRegisteredSolutionsTitleMessage(),
                        registeredSolutionsPanel_.getSwingPanel());
            }

            PropertyBundle        propertyBundle = productRegistry_.getPropertyBundle();

            // Uses the bundle's size rather than a list, but the same rule holds: no tab when
            // empty.
            if ((propertyBundle != null) && (propertyBundle.size() > 0)) {
                propertyBundlePanel_ = new PropertyBundlePanel();

                swingTabPanes_.add(propertyBundlePanel_);

                propertyBundlePanel_.setPropertyBundle(propertyBundle);

                tabbedPane_.addTab(
                        getPropertyBundleTitleMessage(),
                        propertyBundlePanel_.getSwingPanel());
            }

            // The new sub-panels did not exist when setPanelEnabled last ran.
            setPanelEnabled(getPanelEnabled());
        }
    }

    protected String
    getRegistryVersionLabelMessage()
    {
        // Read on each call, so updatePanel picks up the current localized text.
        return(localizeMessage(getMessageBundle(), REGISTRY_VERSION_LABEL_MESSAGE));
    }

    protected String
    getRegisteredProductsTitleMessage()
    {
        return(localizeMessage(getMessageBundle(), REGISTERED_PRODUCTS_TITLE_MESSAGE));
    }

    protected String
    getRemoteRegisteredProductsTitleMessage()
    {
        return(localizeMessage(getMessageBundle(), REMOTE_REGISTERED_PRODUCTS_TITLE_MESSAGE));
    }

    protected String
    getServerConnectionInformationsTitleMessage()
    {
        return(localizeMessage(getMessageBundle(), SERVER_CONNECTION_INFORMATIONS_TITLE_MESSAGE));
    }

    protected String
    getRegisteredSolutionsTitleMessage()
    {
        return(localizeMessage(getMessageBundle(), REGISTERED_SOLUTIONS_TITLE_MESSAGE));
    }

    protected String
    getPropertyBundleTitleMessage()
    {
        return(localizeMessage(getMessageBundle(), PROPERTY_BUNDLE_TITLE_MESSAGE));
    }

    /**
     * do the adds to layout the panel
     */
    private void
    doAdds()
    {
        // Horizontal gap in pixels between the version label and its text field.
        final int        COL_1_INDENT = 7;
        BoxBuilder       bb = new BoxBuilder(BoxLayout.Y_AXIS);

        // First row: 10 px margin, label, gap, text field, then glue that pushes them to the left
        // edge.
        bb.startAxis(BoxLayout.X_AXIS);
        bb.addStrut(10);
        bb.add(labelRegistryVersion_);
        bb.addStrut(COL_1_INDENT);
        bb.add(textFieldRegistryVersion_);
        bb.addGlue();
        bb.endAxis();
        // 10 px between the version row and the tabbed pane below it.
        bb.addStrut(10);
        bb.add(tabbedPane_);
        // The box goes into panelInner_, which was wrapped in scrollPaneInner_ when it was
        // created, so only the scroll pane is added to panel_.
        panelInner_.add(bb.getTopLevelBox());
        panel_.add(scrollPaneInner_);
    }
}
