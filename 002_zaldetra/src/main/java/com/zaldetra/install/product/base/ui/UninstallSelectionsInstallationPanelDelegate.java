package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.version.Version;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * This is the installation panel delegate for the Uninstallation Selections
 * Panel.
 */
public class UninstallSelectionsInstallationPanelDelegate
    extends BaseInstallationPanelDelegate
    implements ActionListener, TreeExpansionListener {

    /*
     * MESSAGE FILE KEYS
     */
    private static final String LABEL_HEADER_MESSAGE = "uninstallSelectionsPanel.labelHeader";
    private static final String TREE_FEATURES_ACCESSIBLE_NAME = "uninstallSelectionsPanel.treeFeatures.accessibleName";
    private static final String TREE_FEATURES_ACCESSIBLE_DESCRIPTION = "uninstallSelectionsPanel.treeFeatures.accessibleDescription";
    private static final String LABEL_ROOT_MESSAGE = "uninstallSelectionsPanel.rootDisplayName";

    /**
     * Each state key is filled with the localized feature name and a pretty version string; the
     * upgrading key also takes the installed version.
     */
    private static final String INSTALLED_STATE_MESSAGE = "uninstallSelectionsPanel.installedStateMessage";
    private static final String NOT_INSTALLING_STATE_MESSAGE = "uninstallSelectionsPanel.notInstallingStateMessage";
    private static final String INSTALLING_STATE_MESSAGE = "uninstallSelectionsPanel.installingStateMessage";
    private static final String UPGRADING_STATE_MESSAGE = "uninstallSelectionsPanel.upgradingStateMessage";
    private static final String UNINSTALLING_STATE_MESSAGE = "uninstallSelectionsPanel.uninstallingStateMessage";
    private static final String UNINSTALLED_STATE_MESSAGE = "uninstallSelectionsPanel.uninstalledStateMessage";

    /*
     * Swing Components.
     */
    private JScrollPane scrollPaneInner_;
    private Box boxLabelHeader_;

    private SelectionsTreeNode selectionsTreeNodeFeatures_;
    private JTree jTreeFeatures_;

    private SelectionsTreeCellRenderer renderer_;
    private SelectionsTreeCellEditor editor_;

    /*
     * MISC.
     */
    private Object mutex_ = new Object ( );
    /**
     * Counts actionPerformed calls that are still running, including nested ones fired by checkbox
     * changes made during a call; parent clearing and repainting happen only when the outermost
     * call finishes.
     */
    private int selectCount_ = 0;


    /**
     * Do we skip this panel when a feature install fails?
     * 
     * @return boolean whether to skip this panel when a feature install fails.
     */
    @Override
    public boolean skipOnFeatureInstallFailure() {
        // Returning false keeps this panel in the flow after a feature install fails.
        return false;
    }


    /**
     * Called to check whether the conditions for the panel to be run
     * are met. If this returns false for a panel, it will be omitted.
     * NOTE: Do we always show this panel?
     * 
     * @return whether or not the panel's conditions are met
     */
    @Override
    public boolean conditionsMet() {
        return true;
    }


    /**
     * In this method, you should build the JPanel that represents the
     * panel, and return it through getSwingPanel(). You should exclude
     * any buttons, and make sure that the panel is capable of wrapping
     * in a scrollpane, as it will be strung onto the left-most third
     * of the panel.
     * 
     * @return the JPanel that represents this panel
     */
    @Override
    public JComponent getSwingPanel () {
        // Built only once; later calls return the same panel, and updatePanel replaces the tree
        // inside the existing scroll pane.
        if ( panel_ == null ) {
            panel_ = makeJPanel ( );
            box_ = makeBox ( BoxLayout.Y_AXIS );

            boxLabelHeader_ = makeBox ( BoxLayout.X_AXIS );

            labelHeader_ = makeJLabel ( );
            labelHeader_.setLabelFor ( panel_ );

            // This placeholder tree only fills the scroll pane until updatePanel swaps in the real
            // feature tree.
            jTreeFeatures_ = makeJTree ( );
            scrollPaneInner_ = makeJScrollPane ( placeInCleanPanel ( jTreeFeatures_ ) );

            jTreeFeatures_.setBackground ( panel_.getBackground ( ) );
            scrollPaneInner_.setBackground ( panel_.getBackground ( ) );

            // Add all components to panel
            doAdds ( );
        }

        return panel_;
    }


    /**
     * This method is called whenever the panel will be used. This should
     * perform whatever update necessary so the panel is ready for use.
     */
    @Override
    public void updatePanel () {
        // The tree is rebuilt from the current configuration on every visit, so selections come
        // from the builder and feature states, not from any earlier tree.
        selectionsTreeNodeFeatures_ = buildFeatureTree ( );

        // Build the tree.
        jTreeFeatures_ = makeJTree ( selectionsTreeNodeFeatures_ );
        jTreeFeatures_.getAccessibleContext ( ).setAccessibleName ( getTreeFeaturesAccessibleName ( ) );
        jTreeFeatures_.getAccessibleContext ( ).setAccessibleDescription ( getTreeFeaturesAccessibleDescription ( ) );
        jTreeFeatures_.setBackground ( panel_.getBackground ( ) );
        // Editable is needed so the cell editor can hand clicks to the node checkboxes.
        jTreeFeatures_.setEditable ( true );
        jTreeFeatures_.setShowsRootHandles ( true );

        // UI based stuff.
        renderer_ = new SelectionsTreeCellRenderer ( );
        jTreeFeatures_.setCellRenderer ( renderer_ );

        editor_ = new SelectionsTreeCellEditor ( );
        jTreeFeatures_.setCellEditor ( editor_ );

        // Expand the whole thing.
        int row = 0;
        // getRowCount grows as rows expand, so this loop also reaches nested rows that become
        // visible, which expands the whole tree.
        while ( row < jTreeFeatures_.getRowCount ( ) ) {
            jTreeFeatures_.expandRow ( row );
            row++;
        }

        if ( scrollPaneInner_ != null ) {
            scrollPaneInner_.setViewportView ( jTreeFeatures_ );
            scrollPaneInner_.invalidate ( );
        }

        //
        // Now set size, to calculate font wraps.
        //
        setSize ( getSize ( ) );
    }


    /**
     * This method is called whenever the panel will be used. This should
     * perform whatever teardown necessary.
     */
    @Override
    public void leavePanel () {
    }


    /**
     * @return the resource bundle file name for this panel
     */
    @Override
    public String getMessageBundle () {
        return "UninstallerMessages";
    }


    /**
     * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#setSize(java.awt.Dimension)
     */
    @Override
    public void setSize ( Dimension d ) {
        if ( d != null ) {
            // 6 pixels of margin on each side; the header wraps 25 pixels narrower still, so an
            // 800 wide panel gives a 788 wide pane and 763 wide text.
            int maximumWidth = d.width - 12;

            if ( labelHeader_ != null )
                labelHeader_.setText ( wrapInHTMLTable ( getHeaderMessage ( ), ( maximumWidth - 25 ) ) );
            if ( scrollPaneInner_ != null ) {
                // labelHeader_ is assumed set here, which holds after getSwingPanel has run
                // because both are created there together.
                int scrollPaneInnerHeight = d.height - labelHeader_.getPreferredSize ( ).height - 25;
                // The pane never gets shorter than 10 pixels, even when the header fills the whole
                // height.
                if ( scrollPaneInnerHeight < 10 ) scrollPaneInnerHeight = 10;
                scrollPaneInner_.setPreferredSize ( new Dimension ( maximumWidth, scrollPaneInnerHeight ) );
            }

            super.setSize ( d );
        }
    }


    /*
     * ActionListener implementation.
     */

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed ( ActionEvent event ) {
        synchronized ( mutex_ ) {
            selectCount_++;
        }

        InstallationPanelBuilder builder = getBuilder ( );

        String actionCommand = event.getActionCommand ( );
        // Only checkboxes register this listener, so the source is assumed to be a JCheckBox.
        JCheckBox source = ( JCheckBox ) event.getSource ( );

        boolean selected = source.isSelected ( );
        boolean found = false;

        SelectionsTreeNode current = null;

        if ( selectionsTreeNodeFeatures_ != null ) {
            // Nodes are matched by the feature ID held as the user object, which must equal the
            // checkbox action command; the first match in preorder wins.
            Iterator<SimpleTreeNode> iter = selectionsTreeNodeFeatures_.preorderSearch ( ).iterator ( );

            while ( iter.hasNext ( ) && !found ) {
                current = ( SelectionsTreeNode ) iter.next ( );

                String currentString = current.getUserObject ( ).toString ( );
                if ( currentString.equals ( actionCommand ) ) {
                    // Children are set first and ancestors after, so checkUpTheTree sees the
                    // updated child states.
                    builder.setFeatureActiveForUninstall ( currentString, selected, false );
                    recursivelySelect ( current, selected );
                    checkUpTheTree ( current );
                    found = true;
                }
            }
        }

        synchronized ( mutex_ ) {
            selectCount_--;
            if ( selectCount_ == 0 ) {
                // After a deselect, ancestors that depend on their children are cleared too,
                // stopping at the first independent node or at the root.
                if ( current != null && !selected ) {
                    current = ( SelectionsTreeNode ) current.getParent ( );
                    while ( current != null && !current.getIndependentOfChildren ( ) ) {
                        JCheckBox currentCheckBox = current.getCheckBox ( );
                        if ( currentCheckBox.isSelected ( ) ) {
                            // The listener is taken off while the box changes so the change does
                            // not re-enter actionPerformed, then put back.
                            currentCheckBox.removeActionListener ( this );
                            currentCheckBox.setSelected ( false );
                            builder.setFeatureActiveForUninstall ( currentCheckBox.getActionCommand ( ), false, false );
                            currentCheckBox.addActionListener ( this );
                        }

                        current = ( SelectionsTreeNode ) current.getParent ( );
                    }
                }

                // Repaint the tree.
                if ( jTreeFeatures_ != null ) {
                    jTreeFeatures_.invalidate ( );
                    jTreeFeatures_.repaint ( );
                }
            }
        }
    }


    /*
     * TreeExpansionListener implementation.
     */

    /**
     * @see javax.swing.event.TreeExpansionListener#treeCollapsed(javax.swing.event.TreeExpansionEvent)
     */
    public void treeCollapsed ( TreeExpansionEvent event ) {
        if ( jTreeFeatures_ != null ) {
            jTreeFeatures_.invalidate ( );
            jTreeFeatures_.repaint ( );
        }
    }


    /**
     * @see javax.swing.event.TreeExpansionListener#treeExpanded(javax.swing.event.TreeExpansionEvent)
     */
    public void treeExpanded ( TreeExpansionEvent event ) {
        if ( jTreeFeatures_ != null ) {
            jTreeFeatures_.invalidate ( );
            jTreeFeatures_.repaint ( );
        }
    }

    /*
     * BASE CLASS STUFF. Getters, etc.
     */

    /**
     * Constructs the message for the description label header.
     * 
     * @return text for the description label header.
     */
    protected String getHeaderMessage () {
        // The single argument is the localized product name with its version.
        String[] arguments = new String[] { localizeProductNameWithVersion ( ) };
        return localizeMessage ( getMessageBundle ( ), LABEL_HEADER_MESSAGE, arguments );
    }


    /**
     * Constructs the message for the accessible name for the Tree showing
     * categories and features with a checkbox selection interface.
     * 
     * @return accessible name for the Tree showing categories and features
     *         with a checkbox selection interface.
     */
    protected String getTreeFeaturesAccessibleName () {
        return localizeMessage ( getMessageBundle ( ), TREE_FEATURES_ACCESSIBLE_NAME );
    }


    /**
     * Constructs the message for the accessible description for the Tree
     * showing categories and features with a checkbox selection interface.
     * 
     * @return accessible description for the Tree showing categories and
     *         features with a checkbox selection interface.
     */
    protected String getTreeFeaturesAccessibleDescription () {
        return localizeMessage ( getMessageBundle ( ), TREE_FEATURES_ACCESSIBLE_DESCRIPTION );
    }


    /**
     * Constructs the message for the product's root object display name.
     * 
     * @return product's root object display name.
     */
    protected String getRootMessage () {
        String[] resourceArguments = new String[] { localizeProductNameWithVersion ( ) };
        return localizeMessage ( getMessageBundle ( ), LABEL_ROOT_MESSAGE, resourceArguments );
    }


    /**
     * Returns the accessibility message + display name for the Feature with
     * the given <tt>featureName</tt> ID.
     * <p>
     * Wrapper so that all messages returned by this method will start with
     * this.
     * <p>
     * NOTE: This message describes the feature with the given ID.
     * 
     * @param featureName feature ID to create message for.
     * @return display name / description for the feature with the feature
     *         ID <tt>featureName</tt>.
     */
    protected String getFeatureMessage ( String featureName ) {
        // A null or unknown state falls back to the plain localized feature name.
        String state = getMappedFeatureState ( featureName );

        String result;
        if ( EqualsHelper.nullableEquals ( state, "INSTALLED" ) )
            result = getFeatureInstalledStateMessage ( featureName );
        else if ( EqualsHelper.nullableEquals ( state, "NOT_INSTALLING" ) )
            result = getFeatureNotInstallingStateMessage ( featureName );
        else if ( EqualsHelper.nullableEquals ( state, "INSTALLING" ) )
            result = getFeatureInstallingStateMessage ( featureName );
        else if ( EqualsHelper.nullableEquals ( state, "UPGRADING" ) )
            result = getFeatureUpgradingStateMessage ( featureName );
        else if ( EqualsHelper.nullableEquals ( state, "UNINSTALLING" ) )
            result = getFeatureUninstallingStateMessage ( featureName );
        else if ( EqualsHelper.nullableEquals ( state, "UNINSTALLED" ) )
            result = getFeatureUninstalledStateMessage ( featureName );
        else
            result = localizeProductName ( featureName );

        return result;
    }


    /**
     * Helper to get the current state of the given feature. This method
     * gets the state from the installing configuration and then maps the
     * return value to one of NOT_INSTALLING, INSTALLING, INSTALLED,
     * UPGRADING, UNINSTALLING, or UNINSTALLED.
     * 
     * @param featureName The name of the feature whose state is being
     *        retrieved.
     * @return state of the installing configuration feature mapped to
     *         one of: NOT_INSTALLING, INSTALLING, INSTALLED, UPGRADING,
     *         UNINSTALLING, or UNINSTALLED.
     */
    protected String getMappedFeatureState ( String featureName ) {
        String result = null;

        // Assumes an installing configuration exists. Installed, installing, upgrading and not
        // installing all show as uninstalling on this panel; any other state is passed through
        // unchanged.
        ProductFeature installingProductFeature = getInstallingConfiguration ( ).getProductFeature ( featureName );
        if ( installingProductFeature != null ) {
            result = installingProductFeature.getState ( );
            // getState must not return null here, or this call throws.
            if ( result.equals ( "INSTALLED" ) ||
                 result.equals ( "INSTALLING" ) ||
                 result.equals ( "UPGRADING" ) ||
                 result.equals ( "NOT_INSTALLING" ) )
                result = "UNINSTALLING";
        }

        return result;
    }


    /**
     * Generates the message for the feature's display name with
     * associated state as prefix.
     * The state is defined as "installed" for this method.
     * <p>
     * Wrapper so that all messages returned by this method will start with
     * this.
     * 
     * @param featureName The name of the feature whose state is being
     *        retrieved.
     * @return display name / description for the feature with the given ID
     *         <tt>featureName</tt>, and state "installed."
     */
    protected String getFeatureInstalledStateMessage ( String featureName ) {
        ProductFeature installingProductFeature = getInstallingConfiguration ( ).getProductFeature ( featureName );
        // The feature must exist in the installing configuration and have a version, or this
        // throws.
        Version installingVersion = installingProductFeature.getVersion ( );

        String[] resourceArguments = new String[2];
        resourceArguments[0] = localizeProductName ( featureName );
        resourceArguments[1] = installingVersion.toPrettyString ( );

        return localizeMessage ( getMessageBundle ( ), INSTALLED_STATE_MESSAGE, resourceArguments );
    }


    /**
     * Generates the message for the feature's display name with
     * associated state as prefix.
     * The state is defined as "not installing" for this method.
     * <p>
     * Wrapper so that all messages returned by this method will start with
     * this.
     * 
     * @param featureName The name of the feature whose state is being
     *        retrieved.
     * @return display name / description for the feature with the given ID
     *         <tt>featureName</tt>, and state "not installing."
     */
    protected String getFeatureNotInstallingStateMessage ( String featureName ) {
        ProductFeature installingProductFeature = getInstallingConfiguration ( ).getProductFeature ( featureName );
        Version installingVersion = installingProductFeature.getVersion ( );

        String[] resourceArguments = new String[2];
        resourceArguments[0] = localizeProductName ( featureName );
        resourceArguments[1] = installingVersion.toPrettyString ( );

        return localizeMessage ( getMessageBundle ( ), NOT_INSTALLING_STATE_MESSAGE, resourceArguments );
    }


    /**
     * Generates the message for the feature's display name with
     * associated state as prefix.
     * The state is defined as "installing" for this method.
     * <p>
     * Wrapper so that all messages returned by this method will start with
     * this.
     * 
     * @param featureName The name of the feature whose state is being
     *        retrieved.
     * @return display name / description for the feature with the given ID
     *         <tt>featureName</tt>, and state "installing."
     */
    protected String getFeatureInstallingStateMessage ( String featureName ) {
        ProductFeature installingProductFeature = getInstallingConfiguration ( ).getProductFeature ( featureName );
        Version installingVersion = installingProductFeature.getVersion ( );

        String[] resourceArguments = new String[2];
        resourceArguments[0] = localizeProductName ( featureName );
        resourceArguments[1] = installingVersion.toPrettyString ( );

        return localizeMessage ( getMessageBundle ( ), INSTALLING_STATE_MESSAGE, resourceArguments );
    }


    /**
     * Generates the message for the feature's display name with
     * associated state as prefix.
     * The state is defined as "upgrading" for this method.
     * <p>
     * Wrapper so that all messages returned by this method will start with
     * this.
     * 
     * @param featureName The name of the feature whose state is being
     *        retrieved.
     * @return display name / description for the feature with the given ID
     *         <tt>featureName</tt>, and state "upgrading."
     */
    protected String getFeatureUpgradingStateMessage ( String featureName ) {
        ProductFeature installingProductFeature = getInstallingConfiguration ( ).getProductFeature ( featureName );

        Version installingVersion = installingProductFeature.getVersion ( );
        Version installedVersion = null;

        // The installed configuration may be absent; the installed version then shows as an empty
        // string.
        InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration ( );
        if ( installedConfiguration != null ) {
            ProductFeature installedProductFeature = installedConfiguration.getProductFeature ( featureName );
            if ( installedProductFeature != null ) installedVersion = installedProductFeature.getVersion ( );
        }

        String[] resourceArguments = new String[3];
        resourceArguments[0] = localizeProductName ( featureName );
        if ( installedVersion != null )
            resourceArguments[1] = installedVersion.toPrettyString ( );
        else
            resourceArguments[1] = "";
        resourceArguments[2] = installingVersion.toPrettyString ( );

        String result = localizeMessage ( getMessageBundle ( ), UPGRADING_STATE_MESSAGE, resourceArguments );

        return result;
    }


    /**
     * Generates the message for the feature's display name with
     * associated state as prefix.
     * The state is defined as "uninstalling" for this method.
     * <p>
     * Wrapper so that all messages returned by this method will start with
     * this.
     * 
     * @param featureName The name of the feature whose state is being
     *        retrieved.
     * @return display name / description for the feature with the given ID
     *         <tt>featureName</tt>, and state "uninstalling."
     */
    protected String getFeatureUninstallingStateMessage ( String featureName ) {
        ProductFeature installingProductFeature = getInstallingConfiguration ( ).getProductFeature ( featureName );
        Version installingVersion = installingProductFeature.getVersion ( );

        String[] resourceArguments = new String[2];
        resourceArguments[0] = localizeProductName ( featureName );
        resourceArguments[1] = installingVersion.toPrettyString ( );

        return localizeMessage ( getMessageBundle ( ), UNINSTALLING_STATE_MESSAGE, resourceArguments );
    }


    /**
     * Generates the message for the feature's display name with
     * associated state as prefix.
     * The state is defined as "uninstalled" for this method.
     * <p>
     * Wrapper so that all messages returned by this method will start with
     * this.
     * 
     * @param featureName The name of the feature whose state is being
     *        retrieved.
     * @return display name / description for the feature with the given ID
     *         <tt>featureName</tt>, and state "uninstalled."
     */
    protected String getFeatureUninstalledStateMessage ( String featureName ) {
        ProductFeature installingProductFeature = getInstallingConfiguration ( ).getProductFeature ( featureName );
        Version installingVersion = installingProductFeature.getVersion ( );

        String[] resourceArguments = new String[2];
        resourceArguments[0] = localizeProductName ( featureName );
        resourceArguments[1] = installingVersion.toPrettyString ( );

        return localizeMessage ( getMessageBundle ( ), UNINSTALLED_STATE_MESSAGE, resourceArguments );
    }


    /**
     * Builds the tree which corresponds to the feature hierarchy for this
     * installation, populating the state information to be displayed in
     * the UI.
     * 
     * @return hierarchical nested list of features, used for populating the
     *         UI.
     */
    protected SelectionsTreeNode buildFeatureTree () {
        InstallationPanelBuilder builder = getBuilder ( );

        String productRootName = builder.getProductRootName ( );
        // The root checkbox starts from the builder's current uninstall flag for the product root.
        boolean selected = builder.isFeatureActiveForUninstall ( productRootName );

        SelectionsTreeNode result = new SelectionsTreeNode ( productRootName, getRootMessage ( ), selected, false );
        result.addActionListener ( this );

        InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration ( );

        /*
         * PROCESS FEATURES from the INSTALLING configuration.
         */
        if ( installingConfiguration != null ) {
            // Features in states outside this list, such as uninstalled, are left out of the tree.
            String[] states = new String[] {
                                             "INSTALLED",
                                             "INSTALLING",
                                             "UPGRADING",
                                             "UNINSTALLING",
                                             "NOT_INSTALLING"
            };

            Iterator<ProductFeature> iter = installingConfiguration.getProductFeaturesByStates ( states ).iterator ( );
            HashMap<String, SelectionsTreeNode> map = new HashMap<String, SelectionsTreeNode> ( );

            while ( iter.hasNext ( ) ) {
                ProductFeature feature = iter.next ( );
                // Hidden features get no node, and children that name them as parent are attached
                // to the root instead.
                if ( feature.getVisible ( ) ) {
                    selected = false;

                    /*
                     * Only features already in the UNINSTALLING state start out selected.
                     */
                    if ( feature.getState ( ).equals ( "UNINSTALLING" ) ) selected = true;

                    String featureName = feature.getID ( );
                    String featureMessage = getFeatureMessage ( featureName );

                    SelectionsTreeNode featureTree = new SelectionsTreeNode ( featureName, featureMessage, selected, feature.getIndependentOfChildren ( ) );
                    featureTree.addActionListener ( this );

                    String parent = feature.getParent ( );
                    if ( parent == null ) {
                        result.add ( featureTree );
                    } else {
                        // A parent seen later in the iteration is not yet in the map, so the child
                        // is attached to the root; nesting depends on parents coming first.
                        SelectionsTreeNode parentTree = map.get ( parent );
                        if ( parentTree == null ) {
                            result.add ( featureTree );
                        } else {
                            parentTree.add ( featureTree );
                        }
                    }

                    // ADD TO MAP.
                    map.put ( feature.getID ( ), featureTree );
                }
            }

        }

        return result;
    }


    /*
     * HELPER METHODS. Creation, etc.
     */

    /**
     * Helper to add content to the panel.
     */
    private void doAdds () {
        // Add things to Box.
        boxLabelHeader_.add ( Box.createHorizontalStrut ( 5 ) );
        boxLabelHeader_.add ( labelHeader_ );
        boxLabelHeader_.add ( Box.createHorizontalGlue ( ) );

        box_.add ( boxLabelHeader_ );
        box_.add ( Box.createVerticalStrut ( 10 ) );
        box_.add ( scrollPaneInner_ );
        box_.add ( Box.createVerticalGlue ( ) );

        // Add things to the panel
        panel_.add ( box_ );
    }


    /**
     * Recursively traverses the tree structure and selects any checkbox
     * associated with the <tt>current</tt> node <tt>selected</tt> boolean.
     * This can be used to propagate the selected setting (which it recursively
     * does).
     * 
     * @param current the current node to operate on. All this node's children
     *        will be set as specified by <tt>selected</tt>.
     * @param selected the selected boolean value to set all the children
     *        to.
     */
    private void recursivelySelect ( SelectionsTreeNode current, boolean selected ) {
        InstallationPanelBuilder builder = getBuilder ( );

        // Every descendant is set to the same value and reported to the builder; children whose
        // parent is independent are still changed.
        Enumeration<SimpleTreeNode> childrenEnum = current.children ( );
        while ( childrenEnum.hasMoreElements ( ) ) {
            SelectionsTreeNode child = ( SelectionsTreeNode ) childrenEnum.nextElement ( );
            JCheckBox checkBox = child.getCheckBox ( );

            checkBox.setSelected ( selected );
            String currentString = child.getUserObject ( ).toString ( );
            builder.setFeatureActiveForUninstall ( currentString, selected, false );

            recursivelySelect ( child, selected );
        }
    }


    /**
     * Helper to check from a given <tt>node</tt> UP the tree to the root and
     * ensure that the checkboxes are set properly. This functionality is such
     * that only a single branch to the root is checked up (not a full traversal
     * of the tree).
     * 
     * @param node the node to check up a branch from for validity.
     */
    private void checkUpTheTree ( SelectionsTreeNode node ) {
        InstallationPanelBuilder builder = getBuilder ( );

        boolean finished = false;
        SelectionsTreeNode parent = ( SelectionsTreeNode ) node.getParent ( );

        // Walks up while the parent depends on its children, and stops at the first parent that
        // cannot be fully checked.
        while ( !finished && parent != null && !parent.getIndependentOfChildren ( ) ) {
            // An only child counts as all checked. Ancestors are only ever checked here, never
            // cleared.
            if ( parent.getChildCount ( ) == 1 || areAllChildrenChecked ( parent ) ) {
                JCheckBox currentCheckBox = parent.getCheckBox ( );
                String currentString = parent.getUserObject ( ).toString ( );

                currentCheckBox.setSelected ( true );
                builder.setFeatureActiveForUninstall ( currentString, true, false );
                parent = ( SelectionsTreeNode ) parent.getParent ( );
            } else
                finished = true;
        }
    }


    /**
     * Returns whether or not all the children of the given <tt>node</tt>
     * have their checkboxes checked.
     * 
     * @param node the node whose children are to be checked.
     * @return whether or not all the children of the given <tt>node</tt>
     *         have their checkboxes checked.
     */
    private boolean areAllChildrenChecked ( SelectionsTreeNode node ) {
        boolean allChecked = true;

        Enumeration<SimpleTreeNode> childrenEnum = node.children ( );
        // An empty child list counts as all checked.
        while ( childrenEnum.hasMoreElements ( ) && allChecked ) {
            SelectionsTreeNode currentChild = ( SelectionsTreeNode ) childrenEnum.nextElement ( );
            if ( !currentChild.getCheckBox ( ).isSelected ( ) ) allChecked = false;
        }

        return allChecked;
    }

}
