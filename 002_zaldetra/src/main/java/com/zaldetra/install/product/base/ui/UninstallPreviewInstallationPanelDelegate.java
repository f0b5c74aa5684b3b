/*
 * Builds and fills the uninstaller's preview page, which shows where the product lives, which
 * visible features will be removed and how much disk space will be freed. getSwingPanel creates
 * the Swing components once and lays them out through doAdds. updatePanel rebuilds the feature
 * tree from the installing configuration and flattens it into features_, then calls setSize.
 * setSize regenerates the whole HTML text of the editor pane from that list and the current panel
 * width. updatePanel must therefore run before setSize can show any feature, and getSwingPanel
 * must run before setSize for the header, scroll pane and content to be set.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.InstallationFeaturesHelper;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.diskspace.DiskSpace;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.text.html.HTMLFormatter;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

/**
 * UninstallPreviewInstallationPanel
 */
public class UninstallPreviewInstallationPanelDelegate
    extends BaseInstallationPanelDelegate
{

    /***** Messages Keys ***********************************: **************/
    private static final String LABEL_HEADER_MESSAGE =
        "uninstallPreviewPanel.labelHeader";

    /**
     * Filled with one argument: the product name with version, or, during an update, that name
     * followed by the update's title and ID.
     */
    private static final String LABEL_LOCATION_HEADER_MESSAGE =
        "uninstallPreviewPanel.labelLocationHeader";

    private static final String LABEL_FEATURES_HEADER_MESSAGE =
        "uninstallPreviewPanel.labelFeaturesHeader";

    /**
     * This key and the five state keys after it are picked by getFeatureMessage from a feature's
     * mapped state; all but the upgrading key take the feature name and its version.
     */
    private static final String INSTALLED_STATE_MESSAGE =
        "uninstallPreviewPanel.installedStateMessage";

    private static final String NOT_INSTALLING_STATE_MESSAGE =
        "uninstallPreviewPanel.notInstallingStateMessage";

    private static final String INSTALLING_STATE_MESSAGE =
        "uninstallPreviewPanel.installingStateMessage";

    /**
     * Takes three arguments: feature name, installed version (empty when unknown) and installing
     * version.
     */
    private static final String UPGRADING_STATE_MESSAGE =
        "uninstallPreviewPanel.upgradingStateMessage";

    private static final String UNINSTALLING_STATE_MESSAGE =
        "uninstallPreviewPanel.uninstallingStateMessage";

    private static final String UNINSTALLED_STATE_MESSAGE =
        "uninstallPreviewPanel.uninstalledStateMessage";

    /**
     * Only shown when the removed size is non-zero.
     */
    private static final String LABEL_REMOVED_SIZE_HEADER_MESSAGE =
        "uninstallPreviewPanel.labelRemovedSizeHeader";

    /**
     * This key and the two after it are looked up in the CommonMessages bundle, not in this
     * panel's own bundle.
     */
    private static final String HOTFIX_MESSAGE =
        "hotfix.inlineTitle";

    private static final String PATCH_MESSAGE =
        "patch.inlineTitle";

    private static final String SERVICE_PACK_MESSAGE =
        "servicePack.inlineTitle";

    /**
     * Contains the inner panel components of the panel.
     */
    private JScrollPane scrollPaneInner_;
    /**
     * Horizontal row that holds the header label, pushed to the left by glue.
     */
    private Box boxLabelHeader_;
    /**
     * Receives the complete HTML text again on every setSize call, so any text set elsewhere is
     * overwritten.
     */
    private JEditorPane contentEditorPane_;
    /**
     * Root node carries no user object; visible features hang below it, nested under their parent
     * feature when possible.
     */
    private SimpleTreeNode featuresTree_;
    /**
     * Preorder listing of featuresTree_, root first; stays null until updatePanel has run once.
     */
    private List<SimpleTreeNode> features_;

    /**
     * skipOnFeatureInstallFailure. The panel is never skipped after a
     * feature install failure.
     *
     * @return false. Always display this panel.
     */
    @Override
	public boolean skipOnFeatureInstallFailure()
    {
        return false;
    }

    /**
     * No precondition gates this panel; it is always eligible to be shown.
     */
    @Override
    public boolean conditionsMet()
    {
        return true;
    }

    /**
     * Get the Swing representation of the panel.
     *
     * @return JComponent Swing representation of the panel.
     */
    @Override
    public JComponent getSwingPanel()
    {
        // Components are created only on the first call; later calls return the same panel.
        if(panel_ == null)
        {
            panel_ = makeJPanel();
            box_ = makeBox(BoxLayout.Y_AXIS);

            boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
            labelHeader_ = makeJLabel();
            // Associates the header label with the panel for accessibility.
            labelHeader_.setLabelFor(panel_);

            panelInner_ = makeJPanel();
            scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));

            contentEditorPane_ = makeJEditorPane();
            // Borderless, transparent, read-only HTML view in the header label's font, so the
            // content looks like plain panel text.
            contentEditorPane_.setBorder(null);
            contentEditorPane_.setOpaque(false);
            contentEditorPane_.setEditable(false);
            contentEditorPane_.setContentType("text/html");
            contentEditorPane_.setFont(labelHeader_.getFont());
            // Lets links in the generated HTML respond to clicks.
            addHyperlinkListener(contentEditorPane_);

            // doAdds uses every component created above, so it must come last.
            doAdds();
        }

        return panel_;
    }

    /**
     * Update the panel before it is displayed.
     */
    @Override
    public void updatePanel()
    {
        // Rebuilt each time the panel is shown so the list reflects the current feature states;
        // features_ must be ready before setSize renders it.
        featuresTree_ = buildFeatureTree();
        features_ = featuresTree_.preorderSearch();
        // Re-renders all text for the current panel size.
        setSize(this.getSize());
    }

    /**
     * Set the panel to be inactive and ready for leaving.
     */
    @Override
    public void leavePanel()
    {

    }

    /**
     * @return String the message bundle filename to use for this panel.
     */
    @Override
    public String getMessageBundle()
    {
        // Every message of this panel is resolved from this bundle, except the update titles taken
        // from CommonMessages.
        return ("UninstallerMessages");
    }

    /**
     * Set the maximum size of the panel.
     * This happens periodically during layout.
     *
     * @param d The dimension (size) of the panel.
     */
    @Override
    public void setSize(Dimension d)
    {
        if(d != null)
        {
            // Leaves a 12 pixel margin; for a 600 pixel wide panel text wraps at 563 pixels (588 -
            // 25) and the size lines at 538 (588 - 50).
            int maximumWidth = d.width - 12;

            if(labelHeader_ != null)
            {
                labelHeader_.setText(
                    wrapInHTMLTable(
                        getHeaderMessage(),
                        maximumWidth - 25));
            }

            if(scrollPaneInner_ != null)
            {
                // Gives the scroll pane the height left after the header and a 25 pixel gap, never
                // less than 10; e.g. 400 high with a 40 pixel header gives 335.
                int scrollPaneInnerHeight =
                    d.height - labelHeader_.getPreferredSize().height - 25;
                if(scrollPaneInnerHeight < 10)
                {
                    scrollPaneInnerHeight = 10;
                }

                scrollPaneInner_.setPreferredSize(new Dimension(
                    maximumWidth,
                    scrollPaneInnerHeight));
            }

            InstallationPanelBuilder builder = getBuilder();

            // Computed on every call, before the check that the content pane exists.
            DiskSpace removedDiskSpace = getRemovedDiskSpace();
            // One indent level is five non-breaking spaces, used for the location, the size and
            // each depth step of the features.
            String indentSpace = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
            if(contentEditorPane_ != null)
            {
                String locationHeaderMessage = getLocationHeaderMessage();
                String location = builder.getInstallingDirectory();
                String featuresHeaderMessage = getFeaturesHeaderMessage();

                StringBuilder buffer = new StringBuilder();

                // Each section is appended only when its text is non-null and non-empty.
                if(locationHeaderMessage != null &&
                   locationHeaderMessage.length() > 0)
                {
                    buffer.append(wrapInTable(
                        locationHeaderMessage,
                        maximumWidth - 25));
                }

                if(location != null && location.length() > 0)
                {
                    buffer.append(wrapInTable(
                        indentSpace + location,
                        maximumWidth - 25));
                }

                // Stays null until updatePanel has run, in which case no feature section is
                // rendered.
                if(features_ != null)
                {
                    Iterator<SimpleTreeNode> iter = features_.iterator();
                    // The preorder list starts with the empty root node, which has no feature name
                    // to show.
                    iter.next(); // Skip tree "root"

                    // The features header appears only when at least one feature follows the root.
                    if(featuresHeaderMessage != null &&
                       featuresHeaderMessage.length() > 0 &&
                       iter.hasNext())
                    {
                        buffer.append("<br>");
                        buffer.append(wrapInTable(
                            featuresHeaderMessage,
                            maximumWidth - 25));
                    }

                    while(iter.hasNext())
                    {
                        SimpleTreeNode node = iter.next();
                        String featureName = node.getUserObject().toString();
                        String featureMessage = getFeatureMessage(featureName);
                        // Indentation grows by one indent level for each unit that getDepth
                        // returns; a depth of 2 gives ten non-breaking spaces.
                        int depth = node.getDepth();

                        String spacing = "";
                        for(int i=0; i<depth; i++)
                        {
                            spacing += indentSpace;
                        }

                        // Each feature gets its own one-cell table, so the lines stack vertically
                        // in tree order.
                        String x = HTMLFormatter.createElementText(
                            "td",
                            spacing + featureMessage);

                        x = HTMLFormatter.createElementText("tr", x);

                        x = HTMLFormatter.createElementText("table", x);

                        buffer.append(x);
                    }
                }

                String removedSizeHeaderText;
                // A zero removed size hides both the size header and the size value.
                if(removedDiskSpace.getSize() == 0)
                {
                    removedSizeHeaderText = "";
                }
                else
                {
                    removedSizeHeaderText = getRemovedSizeHeaderMessage();
                }

                String removedSizeText;
                if(removedDiskSpace.getSize() == 0)
                {
                    removedSizeText = "";
                }
                else
                {
                    removedSizeText =
                        LocalizationHelper.formatBytes(removedDiskSpace);
                }

                String localizationMessagesMessage =
                    getLocalizationMessagesMessage();
                String previewDetailsMessage =
                    getPreviewDetailsMessage();

                if(removedSizeHeaderText != null &&
                   removedSizeHeaderText.length() > 0)
                {
                    // The size lines wrap 50 pixels short of the width rather than 25.
                    buffer.append(wrapInTable(
                        removedSizeHeaderText,
                        maximumWidth - 50));
                }

                if(removedSizeText != null && removedSizeText.length() > 0)
                {
                    buffer.append(wrapInTable(
                        indentSpace + removedSizeText,
                        maximumWidth - 50));
                }

                if(localizationMessagesMessage != null &&
                   localizationMessagesMessage.length() > 0)
                {
                    buffer.append(wrapInTable(
                        localizationMessagesMessage,
                        maximumWidth - 25));
                }

                if(previewDetailsMessage != null &&
                   previewDetailsMessage.length() > 0)
                {
                    buffer.append(wrapInTable(
                        previewDetailsMessage,
                        maximumWidth - 25));
                }

                // The fragments are wrapped in an html element, and the caret is moved back to the
                // start so the view scrolls to the top after each refresh.
                contentEditorPane_.setText(
                    HTMLFormatter.createElementText("html", buffer.toString()));
                contentEditorPane_.setCaretPosition(0);
            }

            // Runs after the preferred sizes and the text have been updated.
            super.setSize(d);
        }
    }

    // ----------------------------------------------------------------------
    //
    //   UI methods (protected)
    //
    // ----------------------------------------------------------------------

    protected SimpleTreeNode buildFeatureTree()
    {
        // Returned even when there is no installing configuration, in which case it has no
        // children and the rendered list shows only the root.
        SimpleTreeNode result = new SimpleTreeNode();

        InstallationTaskConfiguration installingConfiguration =
            getInstallingConfiguration();

        if(installingConfiguration != null)
        {
            // Subclasses may supply other states; a null result falls back to the default, which
            // holds only "UNINSTALLING".
            String states[] = getDisplayableFeatureStates();
            if(states == null)
            {
                states = getDefaultDisplayableFeatureStates();
            }

            Iterator<ProductFeature> iter =
                installingConfiguration.getProductFeaturesByStates(
                    states).iterator();
            HashMap<String, SimpleTreeNode> map =
                new HashMap<String, SimpleTreeNode>();
            // A child is nested only if its parent was met earlier in this iteration; otherwise,
            // and also when the parent is hidden, it is attached directly to the root.
            while(iter.hasNext())
            {
                ProductFeature feature = iter.next();
                if(feature.getVisible())
                {
                    SimpleTreeNode featureTree =
                        new SimpleTreeNode(feature.getID());
                    String parent = feature.getParent();
                    if(parent == null)
                    {
                        result.add(featureTree);
                    }
                    else
                    {
                        SimpleTreeNode parentTree = map.get(
                            parent);
                        if(parentTree == null)
                        {
                            result.add(featureTree);
                        }
                        else
                        {
                            parentTree.add(featureTree);
                        }
                    }

                    // Only visible features are recorded, keyed by ID; a repeated ID replaces the
                    // earlier node as the parent for later features.
                    map.put(feature.getID(), featureTree);
                }
            }
        }

        return (result);
    }

    /**
     * Extension point for the states listed on this panel; the default lists features being
     * uninstalled.
     */
    protected String[] getDisplayableFeatureStates()
    {
        return getDefaultDisplayableFeatureStates();
    }

    protected String getHeaderMessage()
    {
        return (localizeMessage(
            getMessageBundle(),
            LABEL_HEADER_MESSAGE));
    }

    /**
     * Builds the location header; the default argument is the localized product name with version.
     */
    protected String getLocationHeaderMessage()
    {
        // Set default value
        String productRootName = localizeProductNameWithVersion();
        String[] resourceArguments = {productRootName};
        String resourceKey = LABEL_LOCATION_HEADER_MESSAGE;


        // For an update, the argument becomes name + " " + localized update title + " " + update
        // ID, for a hotfix, patch or service pack.
        boolean runningUpdate = determineIfRunningUpdate();
        
        // I am running an Update.
        if(runningUpdate)
        {
            InstallationPanelBuilder builder = getBuilder();
            // determineIfRunningUpdate returns true only for a ProjectRunner builder, so this cast
            // holds on this path.
            ProjectRunner projectRunner = (ProjectRunner)builder;
            Project project = projectRunner.getProject();
            if(project != null)
            {
                List<ProjectProduct> projectProducts = project.getProjectProducts();
                if(projectProducts != null && projectProducts.size() > 0)
                {
                    // Like determineIfRunningUpdate, only the first project product is examined.
                    ProjectProduct projectProduct = projectProducts.get(0);
                    if(projectProduct != null)
                    {
                        ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                        // An update of any other ProjectUpdate type leaves the plain product name
                        // as the argument.
                        if(projectUpdate != null)
                        {
                            // It is a hotfix
                            if(projectUpdate instanceof ProjectHotfix)
                            { 
                                ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
                                String hotfixMessage = localizeMessage(
                                    "CommonMessages",
                                    HOTFIX_MESSAGE);
                                resourceArguments[0] = productRootName+" "+hotfixMessage + " " + hotfix.getHotfixID();
                            }
                            // It is a patch
                            else if(projectUpdate instanceof ProjectPatch)
                            {
                                ProjectPatch patch = (ProjectPatch) projectUpdate;
                                String patchMessage = localizeMessage(
                                    "CommonMessages",
                                    PATCH_MESSAGE);
                                resourceArguments[0] = productRootName+" "+patchMessage + " " + patch.getPatchID();
                            }
                            // It is a service pack
                            else if(projectUpdate instanceof ProjectServicePack)
                            {
                                ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
                                String servicePackMessage = localizeMessage(
                                    "CommonMessages",
                                    SERVICE_PACK_MESSAGE);
                                resourceArguments[0] = productRootName+" "+servicePackMessage + " " + servicePack.getServicePackID();
                            }
                        }
                    }
                }
            }
        }
        
        // Create the message
        return (localizeMessage(
            getMessageBundle(),
            resourceKey,
            resourceArguments));
    }

    protected String getFeaturesHeaderMessage()
    {
        return (localizeMessage(
            getMessageBundle(),
            LABEL_FEATURES_HEADER_MESSAGE));
    }
    /**
     * getFeatureMessage
     *
     * @param featureName String
     * @return String
     */
    protected String getFeatureMessage(String featureName)
    {
        String result;
        // Picks the message from the mapped state; a null or unrecognised state yields just the
        // localized feature name.
        String state = getMappedFeatureState(featureName);
        if(EqualsHelper.nullableEquals(
            state,
            "INSTALLED"))
        {
            result = getFeatureInstalledStateMessage(featureName);
        }
        else if(EqualsHelper.nullableEquals(
            state,
            "NOT_INSTALLING"))
        {
            result = getFeatureNotInstallingStateMessage(featureName);
        }
        else if(EqualsHelper.nullableEquals(
            state,
            "INSTALLING"))
        {
            result = getFeatureInstallingStateMessage(featureName);
        }
        else if(EqualsHelper.nullableEquals(
            state,
            "UPGRADING"))
        {
            result = getFeatureUpgradingStateMessage(featureName);
        }
        else if(EqualsHelper.nullableEquals(
            state,
            "UNINSTALLING"))
        {
            result = getFeatureUninstallingStateMessage(featureName);
        }
        else if(EqualsHelper.nullableEquals(
            state,
            "UNINSTALLED"))
        {
            result = getFeatureUninstalledStateMessage(featureName);
        }
        else
        {
            result = localizeProductName(featureName);
        }

        return (result);
    }

    /**
     * Returns the feature's state in the installing configuration, or null when the feature is not
     * there.
     */
    protected String getMappedFeatureState(String featureName)
    {
        String result = null;
        ProductFeature installingProductFeature = getInstallingConfiguration(
            ).getProductFeature(featureName);
        if(installingProductFeature != null)
        {
            result = installingProductFeature.getState();
            // An "UPGRADING" state is refined by comparing the installing version with the
            // installed one.
            if(result.equals("UPGRADING"))
            {
                Version installingVersion = installingProductFeature.getVersion();
                Version installedVersion = null;

                InstallationTaskConfiguration installedConfiguration =
                    getInstalledConfiguration();
                if(installedConfiguration != null)
                {
                    ProductFeature installedProductFeature =
                        installedConfiguration.getProductFeature(featureName);
                    if(installedProductFeature != null)
                    {
                        installedVersion = installedProductFeature.getVersion();
                    }
                }

                // The comparison uses the feature's version changes; equal versions map to
                // "INSTALLED", a lower installing version maps to "INSTALLING", and a higher one
                // stays "UPGRADING".
                VersionComparator versionComparator =
                    new VersionComparator(
                        installingProductFeature.getVersionChanges());
                int versionCompare = versionComparator.compare(
                    installingVersion,
                    installedVersion);
                if(versionCompare == 0)
                {
                    result = "INSTALLED";
                }
                else if(versionCompare < 0)
                {
                    result = "INSTALLING";
                }
            }
        }

        return result;
    }

    /**
     * getFeatureInstalledStateMessage
     *
     * @param featureName String
     * @return String
     */
    protected String getFeatureInstalledStateMessage(String featureName)
    {
        // Relies on the feature being present in the installing configuration, as
        // getMappedFeatureState established when choosing this message.
        ProductFeature installingProductFeature = getInstallingConfiguration(
            ).getProductFeature(featureName);

        Version installingVersion = installingProductFeature.getVersion();

        String resourceArguments[] = new String[2];
        resourceArguments[0] = localizeProductName(featureName);
        // Argument 1 is the installing configuration's version in its display form.
        resourceArguments[1] = installingVersion.toPrettyString();

        return (localizeMessage(
            getMessageBundle(),
            INSTALLED_STATE_MESSAGE,
            resourceArguments));
    }

    /**
     * getFeatureNotInstallingStateMessage
     *
     * @param featureName String
     * @return String
     */
    protected String getFeatureNotInstallingStateMessage(String featureName)
    {
        // Same argument layout as the installed message: localized name and installing version.
        ProductFeature installingProductFeature = getInstallingConfiguration(
            ).getProductFeature(featureName);

        Version installingVersion = installingProductFeature.getVersion();

        String resourceArguments[] = new String[2];
        resourceArguments[0] = localizeProductName(featureName);
        resourceArguments[1] = installingVersion.toPrettyString();

        return (localizeMessage(
            getMessageBundle(),
            NOT_INSTALLING_STATE_MESSAGE,
            resourceArguments));
    }

    /**
     * getFeatureInstallingStateMessage
     *
     * @param featureName String
     * @return String
     */
    protected String getFeatureInstallingStateMessage(String featureName)
    {
        // Same argument layout as the installed message: localized name and installing version.
        ProductFeature installingProductFeature = getInstallingConfiguration(
            ).getProductFeature(featureName);

        Version installingVersion = installingProductFeature.getVersion();

        String resourceArguments[] = new String[2];
        resourceArguments[0] = localizeProductName(featureName);
        resourceArguments[1] = installingVersion.toPrettyString();

        return (localizeMessage(
            getMessageBundle(),
            INSTALLING_STATE_MESSAGE,
            resourceArguments));
    }

    /**
     * getFeatureUpgradingStateMessage
     *
     * @param featureName String
     * @return String
     */
    protected String getFeatureUpgradingStateMessage(String featureName)
    {
        // Unlike the other state messages, this one also reports the version currently installed.
        ProductFeature installingProductFeature = getInstallingConfiguration(
            ).getProductFeature(featureName);

        Version installingVersion = installingProductFeature.getVersion();
        Version installedVersion = null;

        InstallationTaskConfiguration installedConfiguration =
            getInstalledConfiguration();
        if(installedConfiguration != null)
        {
            ProductFeature installedProductFeature =
                installedConfiguration.getProductFeature(featureName);
            if(installedProductFeature != null)
            {
                installedVersion = installedProductFeature.getVersion();
            }
        }

        // The installed version slot holds an empty string when there is no installed
        // configuration or it has no such feature.
        String resourceArguments[] = new String[3];
        resourceArguments[0] = localizeProductName(featureName);
        if(installedVersion != null)
        {
            resourceArguments[1] = installedVersion.toPrettyString();
        }
        else
        {
            resourceArguments[1] = "";
        }
        resourceArguments[2] = installingVersion.toPrettyString();

        String result =
            localizeMessage(
                getMessageBundle(),
                UPGRADING_STATE_MESSAGE,
                resourceArguments);

        return (result);
    }

    /**
     * getFeatureUninstallingStateMessage
     *
     * @param featureName String
     * @return String
     */
    protected String getFeatureUninstallingStateMessage(String featureName)
    {
        // Same argument layout as the installed message: localized name and installing version.
        ProductFeature installingProductFeature = getInstallingConfiguration(
            ).getProductFeature(featureName);

        Version installingVersion = installingProductFeature.getVersion();

        String resourceArguments[] = new String[2];
        resourceArguments[0] = localizeProductName(featureName);
        resourceArguments[1] = installingVersion.toPrettyString();

        return (localizeMessage(
            getMessageBundle(),
            UNINSTALLING_STATE_MESSAGE,
            resourceArguments));
    }

    /**
     * getFeatureUninstalledStateMessage
     *
     * @param featureName String
     * @return String
     */
    protected String getFeatureUninstalledStateMessage(String featureName)
    {
        // Same argument layout as the installed message: localized name and installing version.
        ProductFeature installingProductFeature = getInstallingConfiguration(
            ).getProductFeature(featureName);

        Version installingVersion = installingProductFeature.getVersion();

        String resourceArguments[] = new String[2];
        resourceArguments[0] = localizeProductName(featureName);
        resourceArguments[1] = installingVersion.toPrettyString();

        return (localizeMessage(
            getMessageBundle(),
            UNINSTALLED_STATE_MESSAGE,
            resourceArguments));
    }

    /**
     * getRemovedSizeHeaderMessage
     *
     * @return String
     */
    protected String getRemovedSizeHeaderMessage()
    {
        // Only requested by setSize when the removed size is non-zero.
        return (localizeMessage(
            getMessageBundle(),
            LABEL_REMOVED_SIZE_HEADER_MESSAGE));
    }

    /**
     * getPreviewDetailsMessage
     *
     * @return String
     */
    protected String getPreviewDetailsMessage()
    {
        // Default is empty, so setSize appends nothing; subclasses may return extra HTML text.
        return ("");
    }

    /**
     * Sums the required space of every feature being uninstalled, preferring the installed
     * configuration's record of each feature and falling back to the installing one.
     */
    protected DiskSpace getRemovedDiskSpace()
    {
        DiskSpace result = new DiskSpace(0L);
        InstallationTaskConfiguration installedConfiguration =
            getInstalledConfiguration();
        InstallationTaskConfiguration installingConfiguration =
            getInstallingConfiguration();
        String states[] =
           {"UNINSTALLING"};
        List<ProductFeature> productFeatures =
            installingConfiguration.getProductFeaturesByStates(states);
        Iterator<ProductFeature> iter = productFeatures.iterator();
        while(iter.hasNext())
        {
            ProductFeature installingFeature = iter.next();
            ProductFeature productFeature;
            if(installedConfiguration != null)
            {
                productFeature = installedConfiguration.getProductFeature(
                    installingFeature.getID());
                if(productFeature == null)
                {
                    productFeature = installingFeature;
                }
            }
            else
            {
                productFeature = installingFeature;
            }

            // DiskSpace.add returns the new total, which is reassigned here.
            result = result.add(
                productFeature.getRequiredDiskSpace().getSize());
        }

        // Counts the features known to the installed configuration, or to the installing one when
        // nothing is installed.
        int size;
        if(installedConfiguration != null)
        {
            size = installedConfiguration.getProductFeatureMap().size();
        }
        else
        {
            size = installingConfiguration.getProductFeatureMap().size();
        }

        // When every known feature is being uninstalled, default non-feature padding is added;
        // e.g. 3 of 3 features at 10, 20 and 30 give 60 plus padding, while 2 of 3 add no padding.
        if(productFeatures.size() == size)
        {
            result = result.add(
                InstallationFeaturesHelper.getDefaultNonFeaturePadding());
        }

        return (result);
    }

    // ----------------------------------------------------------------------
    //
    //  Implementation methods (private)
    //
    // ----------------------------------------------------------------------

    private String[] getDefaultDisplayableFeatureStates()
    {
        // Features being uninstalled are the only ones listed by default.
        return new String[]
            {
            "UNINSTALLING",
            };
    }

    /**
     * Perform all the adds for the UI.
     */
    private void doAdds()
    {
        // A 5 pixel left margin, then the label, then glue that keeps the label left-aligned.
        boxLabelHeader_.add(Box.createHorizontalStrut(5));
        boxLabelHeader_.add(labelHeader_);
        boxLabelHeader_.add(Box.createHorizontalGlue());

        box_.add(boxLabelHeader_);
        box_.add(Box.createVerticalStrut(10));

        // Stacks the content vertically inside the scrolled panel.
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));

        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
        boxBuilder.add(contentEditorPane_);
        boxBuilder.addGlue();

        panelInner_.add(boxBuilder.getTopLevelBox());
        panelInner_.add(Box.createVerticalStrut(5));
        // Trailing glue keeps the content pinned to the top when it is shorter than the viewport.
        panelInner_.add(Box.createVerticalGlue());

        box_.add(scrollPaneInner_);

        box_.add(Box.createVerticalGlue());

        panel_.add(box_);
    }
    
    /**
     * Determine if you are running an Update install.
     * Check through the Project object to see if it is null or has any 
     * projectProducts.  If it does, check to see if the first project product has
     * a projectUpdate.  If it does, you are running an update.
     * @return running Update?
     */
    private boolean determineIfRunningUpdate()
    {
        boolean result = false;
        InstallationPanelBuilder builder = getBuilder();
        // If we have a project runner.
        if(builder instanceof ProjectRunner)
        {
            // Any other builder type is treated as not running an update.
            ProjectRunner projectRunner = (ProjectRunner)builder;
            Project project = projectRunner.getProject();
            if(project != null)
            {
                List<ProjectProduct> projectProducts = project.getProjectProducts();
                if(projectProducts != null && projectProducts.size() > 0)
                {
                    ProjectProduct projectProduct = projectProducts.get(0);
                    if(projectProduct != null)
                    {
                        ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();
                        if(projectUpdate != null)
                        {
                            result = true;
                        }
                    }
                }
            }
        }
        
        return result;
    }
}
