/*
 * Shows a list of registered products as tabs, one RegisteredProductPanel per product, titled with
 * its 1-based position. Setting the list before getSwingPanel only stores it, and getSwingPanel
 * then builds the tabs from it. The child panels are kept in the same order as the tabs, so a tab
 * index selects its child. Refreshing and resizing reach only the selected child, and a tab change
 * listener repeats both when the user switches tabs. The enabled flag, date format and leavePanel
 * are passed on to every child.
 */
package com.zaldetra.install.product.base.registry.ui;

import com.zaldetra.install.product.base.registry.RegisteredProduct;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RegisteredProductsPanel extends BaseInstallationPanelDelegate {
    private static final String REGISTERED_PRODUCT_TITLE_MESSAGE = "registeredProductsPanel.registeredProductTitle";

    private boolean panelEnabled_;
    private DateFormat dateFormat_;
    private List<RegisteredProduct> registeredProducts_;

    /**
     * Kept in step with the tabs: element i is the panel shown in tab i. updatePanel and setSize
     * rely on this match.
     */
    private List<RegisteredProductPanel> registeredProductPanels_;
    private JTabbedPane tabbedPane_;

    public RegisteredProductsPanel() {
        registeredProductPanels_ = new ArrayList<RegisteredProductPanel>();
    }

    public boolean conditionsMet() {
        return true;
    }

    public JComponent getSwingPanel() {
        if (panel_ == null) {
            panel_ = makeJPanel();
            panelInner_ = makeJPanel();

            tabbedPane_ = makeJTabbedPane();
            // Switching tabs refreshes and resizes only the newly selected child, because the
            // other children are not kept up to date.
            tabbedPane_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    //  change of tab - update panel
                    updatePanel();
                }
            });
            tabbedPane_.setTabPlacement(JTabbedPane.TOP);
            tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            doAdds();

            setPanelEnabled(getPanelEnabled());
            // Builds the tabs from a list stored before the tabbed pane existed, when
            // setRegisteredProducts could only record it.
            setRegisteredProducts(getRegisteredProducts());
        }

        return panel_;
    }

    /**
     * The selected index is -1 when there are no tabs; it is clamped to 0, and the size check then
     * skips the refresh for an empty list.
     */
    public void updatePanel() {
        int selectedIndex = 0;
        if (tabbedPane_ != null) {
            selectedIndex = tabbedPane_.getSelectedIndex();
        }

        if (selectedIndex < 0) {
            selectedIndex = 0;
        }

        if (selectedIndex < registeredProductPanels_.size()) {
            BaseInstallationPanelDelegate delegate = registeredProductPanels_.get(selectedIndex);
            delegate.updatePanel();
        }

        setSize(getSize());
    }

    public void leavePanel() {
        for (RegisteredProductPanel registeredProductPanel : registeredProductPanels_) {
            registeredProductPanel.leavePanel();
        }
    }

    /**
     * The selected child gets the width less 12 and the height less 25. For example, 600x400 gives
     * a 588x375 child.
     */
    public void setSize(Dimension d) {
        if (d != null) {
            int maximumWidth = d.width - 12;
            Dimension d2 = new Dimension(maximumWidth, d.height - 25);

            int selectedIndex = 0;
            if (tabbedPane_ != null) {
                selectedIndex = tabbedPane_.getSelectedIndex();
            }

            if (selectedIndex < 0) {
                selectedIndex = 0;
            }

            if (selectedIndex < registeredProductPanels_.size()) {
                BaseInstallationPanelDelegate delegate = registeredProductPanels_.get(selectedIndex);
                delegate.setSize(d2);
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

    public void setPanelEnabled(boolean panelEnabled) {
        panelEnabled_ = panelEnabled;

        for (RegisteredProductPanel registeredProductPanel : registeredProductPanels_) {
            registeredProductPanel.setPanelEnabled(panelEnabled_);
        }
    }

    public DateFormat getDateFormat() {
        return dateFormat_;
    }

    public void setDateFormat(DateFormat dateFormat) {
        dateFormat_ = dateFormat;
        for (RegisteredProductPanel registeredProductPanel : registeredProductPanels_) {
            registeredProductPanel.setDateFormat(dateFormat_);
        }
    }

    public List<RegisteredProduct> getRegisteredProducts() {
        return registeredProducts_;
    }

    /**
     * Rebuilding only happens once the tabbed pane exists; a null list leaves the current tabs and
     * children in place.
     */
    public void setRegisteredProducts(List<RegisteredProduct> registeredProducts) {
        registeredProducts_ = registeredProducts;

        if ((registeredProducts_ != null) &&
            (tabbedPane_ != null)) {
            tabbedPane_.removeAll();
            registeredProductPanels_.clear();

            int index = 0;
            for (RegisteredProduct registeredProduct : registeredProducts_) {
                String tabTitle = getRegisteredProductTitleMessage(index + 1);

                RegisteredProductPanel registeredProductPanel = new RegisteredProductPanel();
                // The date format and enabled flag are set before the child builds its Swing
                // panel, so its getSwingPanel applies them to the new widgets.
                registeredProductPanel.setDateFormat(getDateFormat());
                registeredProductPanel.setPanelEnabled(getPanelEnabled());
                // The child is added to the list before its tab, so a selection change event fired
                // by addTab finds the panel at the matching index.
                registeredProductPanels_.add(registeredProductPanel);

                registeredProductPanel.setRegisteredProduct(registeredProduct);

                tabbedPane_.addTab(tabTitle, registeredProductPanel.getSwingPanel());
                index++;
            }
        }
    }

    /**
     * @return the localized text of the registered product title.
     */
    protected String getRegisteredProductTitleMessage(int index) {
        String[] resourceArguments = new String[]
        {
            LocalizationHelper.format(index)
        };

        return localizeMessage(getMessageBundle(), REGISTERED_PRODUCT_TITLE_MESSAGE, resourceArguments);
    }

    /**
     * Add the tab to the panel
     */
    private void doAdds() {
        panelInner_.setLayout(new BorderLayout());
        panelInner_.add(tabbedPane_, BorderLayout.CENTER);

        panel_.setLayout(new BorderLayout());
        panel_.add(panelInner_, BorderLayout.CENTER);
    }
}
