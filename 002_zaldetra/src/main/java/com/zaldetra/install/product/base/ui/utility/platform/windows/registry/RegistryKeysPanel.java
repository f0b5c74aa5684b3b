package com.zaldetra.install.product.base.ui.utility.platform.windows.registry;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.table.FilterableTableColumnModel;
import com.zaldetra.install.ui.swing.table.RowNumberTable;
import com.zaldetra.install.ui.swing.table.SortableTable;
import com.zaldetra.install.ui.swing.table.TableHelper;
import com.zaldetra.install.ui.swing.table.TableSorter;
import com.zaldetra.install.utility.SystemProperties;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.windows.registry.RegistryKey;
import com.zaldetra.install.utility.platform.windows.registry.RegistryValue;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * This panel will display a set of Windows registry key paths and values as a
 * tree structure and value list.
 * 
 **/
public class RegistryKeysPanel extends BaseInstallationPanelDelegate
{
    /**
     * Key used to get the accessible name for the registry keys tree.
     */
    private static final String REGISTRY_TREE_ACCESSIBLE_NAME = "registryKeysPanel.registryTree.accessibleName";

    /**
     * Key used to get the accessible description for the registry keys tree.
     */
    private static final String REGISTRY_TREE_ACCESSIBLE_DESCRIPTION = "registryKeysPanel.registryTree.accessibleDescription";

    //-- member variables ---------------------------------------------------
    /**
     * Flag which indicates whether or not the panel is enabled.
     */
    private boolean panelEnabled_;

    /**
     * This splitpane separates the tree and table panels.
     */
    private JSplitPane splitPane_;

    /**
     * This is the tree model for the registry key paths tree.
     */
    private DefaultTreeModel treeModel_;

    /**
     * This is the tree representation of the registry key paths.
     */
    private JTree tree_;

    /**
     * Scroll pane that contains the {@link #tree_ tree} listing the registry
     * key paths.
     */
    private JScrollPane scrollPaneTree_;

    /**
     * This is the table model for the registry values table.
     */
    private RegistryValuesTableModel tableModel_;

    /**
     * This is the table representation of the registry values.
     */
    private SortableTable table_;

    /**
     * Scroll pane that contains the {@link #table_ table} listing the registry
     * values.
     */
    private JScrollPane tableScrollPane_;

    /**
     * The table that displays row numbers.
     */
    private RowNumberTable rowNumberTable_;

    /**
     * The column model.
     */
    private FilterableTableColumnModel filterableTableColumnModel_;

    /**
     * The popup menu for the table columns.
     */
    private JPopupMenu tableColumnFilterPopupMenu_;

    /**
     * List of registry keys used to populate the registry key paths tree.
     */
    private List<RegistryKey> registryKeys_;

    //-- constructors--------------------------------------------------------

    /**
     * Default constructor.
     */
    public RegistryKeysPanel()
    {
        super();
    }

    //-- instance methods ---------------------------------------------------

    /**
     * 
     * Override the conditionsMet method so that the panel always returns 
     * that it's OK to move on to the next panel.
     */
    public boolean conditionsMet()
    {
        return true;
    }

    /**
     * Get the GUI component which will be displayed by the console.
     */
    public JComponent getSwingPanel()
    {
        if (panel_ == null)
        {
            panel_ = makeJPanel();
            panel_.setLayout(new BoxLayout(panel_, BoxLayout.Y_AXIS));

            splitPane_ = makeJSplitPane();
            splitPane_.setOrientation(JSplitPane.HORIZONTAL_SPLIT);

            // The tree gets 30% of any extra space when the split pane resizes. This matches the
            // 3/10 share used in setSize.
            splitPane_.setResizeWeight(0.3);

            treeModel_ = new DefaultTreeModel(new RegistryTreeNode());

            tree_ = new RegistryTree(treeModel_);

            tree_.setEditable(false);
            tree_.setShowsRootHandles(true);
            tree_.setCellRenderer(new RegistryTreeCellRenderer());
            tree_.addTreeSelectionListener(new TreeSelectionListener()
            {
                /**
                 * When a registry tree node is selected, update the contents of
                 * the table.
                 */
                public void valueChanged(
                        final TreeSelectionEvent treeSelectionEvent)
                {
                    // A Runnable is needed, and it is passed to invokeLater, so it runs on the
                    // event dispatch thread. start() is never called, so no new thread is created.
                    // This defers the table update until after the selection event finishes.
                    Thread thread = new Thread()
                    {
                        @Override
                        public void run()
                        {
                            TreePath treePath = treeSelectionEvent.getPath();
                            Object lastPathComponent = treePath
                                    .getLastPathComponent();

                            // The root also passes this check. Because getRegistryValues on the
                            // root returns null, selecting it empties the table.
                            if (lastPathComponent instanceof RegistryTreeNode)
                            {
                                RegistryTreeNode registryTreeNode = (RegistryTreeNode) lastPathComponent;

                                List<RegistryValue> registryValues = registryTreeNode
                                        .getRegistryValues();

                                tableModel_.setRegistryValues(registryValues);
                            }
                        }
                    };

                    SwingUtilities.invokeLater(thread);
                }
            });

            ToolTipManager.sharedInstance().registerComponent(tree_);

            // setViewportView right after this replaces the wrapper panel, so the scroll pane
            // shows the tree directly.
            scrollPaneTree_ = makeJScrollPane(placeInCleanPanel(tree_));

            scrollPaneTree_.setViewportView(tree_);

            // The table model must exist before the tree selection listener fires, because that
            // listener calls setRegistryValues on it.
            tableModel_ = new RegistryValuesTableModel(null);

            table_ = new SortableTable(tableModel_, new TableSorter());

            table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            table_.setRowSelectionAllowed(true);
            table_.setColumnSelectionAllowed(false);
            table_.setCellSelectionEnabled(false);

            tableScrollPane_ = makeJScrollPane(table_);
            tableScrollPane_.setViewportView(table_);
            // row number table
            rowNumberTable_ = new RowNumberTable(table_);
            tableScrollPane_.setRowHeaderView(rowNumberTable_);
            tableScrollPane_.setCorner(
                    ScrollPaneConstants.UPPER_LEFT_CORNER,
                    rowNumberTable_.getTableHeader());

            // The column model must be set before createDefaultColumnsFromModel. Otherwise the
            // columns would be created in the table's previous model and the show/hide popup could
            // not filter them.
            filterableTableColumnModel_ = new FilterableTableColumnModel();
            table_.setColumnModel(filterableTableColumnModel_);
            table_.createDefaultColumnsFromModel();

            // popup menu to show/hide columns
            table_.getTableHeader()
                    .addMouseListener(new MouseAdapter()
                    {
                        public void mouseClicked(MouseEvent e)
                        {
                            // Button 3 is checked as well as isPopupTrigger, because mouseClicked
                            // does not report the popup trigger on every platform.
                            if (e.getButton() == MouseEvent.BUTTON3
                                    || e.isPopupTrigger())
                            {
                                // The popup is rebuilt on each click, so it reflects the current
                                // visible columns.
                                tableColumnFilterPopupMenu_ = TableHelper
                                        .makeTableColumnFilterPopupMenu(
                                                tableScrollPane_,
                                                rowNumberTable_,
                                                filterableTableColumnModel_);
                                tableColumnFilterPopupMenu_.show(table_
                                        .getTableHeader(), e.getX(), 0);
                            }
                        }
                    });

            // doAdds needs splitPane_, scrollPaneTree_ and tableScrollPane_ to be created first.
            doAdds();

            setPanelEnabled(getPanelEnabled());

            // This reapplies keys set before the panel was built. At that time treeModel_ was
            // null, so no tree was built.
            setRegistryKeys(getRegistryKeys());
        }

        return panel_;
    }

    /**
     * Set the accessible name and description of the tree component and expand
     * all the registry key paths in the tree.
     */
    public void updatePanel()
    {
    	tree_.getAccessibleContext().setAccessibleName(getRegistryTreeAccessibleName());
    	tree_.getAccessibleContext().setAccessibleDescription(getRegistryTreeAccessibleDescription());
    	
    	// The tree is rebuilt from the current keys each time the panel is shown. Any earlier
    	// selection and expansion are lost.
    	RegistryTreeNode registryTreeNode = buildRegistryKeysTree(
                getRegistryKeys());
        treeModel_.setRoot(registryTreeNode);

        // expand the whole tree
        for(int row = 0; row < tree_.getRowCount(); row++)
		{
		    tree_.expandRow(row);
		}

        if (scrollPaneTree_ != null)
        {
            scrollPaneTree_.setViewportView(tree_);
            scrollPaneTree_.invalidate();
        }
        // Reapplying the current size recalculates the preferred sizes of the tree and table
        // scroll panes.
        setSize(getSize());
        
        if(tree_ != null)
        {
            // Row 0 is the root node. Selecting it triggers the listener, which shows the root's
            // values (null, so an empty table).
            tree_.setSelectionRow(0);
        }
   }

	/**
	 * When leaving the RegistryKeysPanel the registry key information should
	 * be kept. So doing nothing.
	 */
	public void leavePanel()
	{
		// intentional overrule to not remove registry keys from this panel.
	}
		

    /**
     * Overrides the default implementation to calculate the sizes of the tree
     * and table components based on the newly passed in total size of
     * insContainerPanel
     * 
     * @param d
     *            Preferred size
     */
    public void setSize(Dimension d)
    {
        if (d != null)
        {
            // Calculate size for child components
            // 12 pixels off for the border
            int maximumWidth = d.width - 12;

            if (scrollPaneTree_ != null)
            {
                // 25 pixels off the height, with a minimum of 10
                int scrollPaneInnerHeight = d.height - 25;

                // The height is kept at least 10, so a very small size never gives a zero or
                // negative preferred height.
                if (scrollPaneInnerHeight < 10)
                {
                    scrollPaneInnerHeight = 10;
                }

                // the tree takes up 30% of the width
                int treeWidth = (maximumWidth * 3) / 10;
                scrollPaneTree_.setPreferredSize(new Dimension(
                        treeWidth, scrollPaneInnerHeight));
                // This branch assumes tableScrollPane_ exists whenever scrollPaneTree_ does.
                // getSwingPanel creates both.
                tableScrollPane_.setPreferredSize(new Dimension(
                        maximumWidth - treeWidth, scrollPaneInnerHeight));
            }

            // If d is null, nothing changes, including the parent's size.
            super.setSize(d);
        }
    }

    /**
     * Gets the resource bundle in which to lookup message keys for use by this
     * panel.
     * 
     * @return The name of the resource bundle.
     */
    public String getMessageBundle()
    {
        return "CommonMessages";
    }

    /**
     * Gets the flag indicating whether or not the panel is enabled.
     * 
     * @return The enabled flag.
     */
    public boolean getPanelEnabled()
    {
        return panelEnabled_;
    }

    /**
     * Sets the flag indicating whether or not the panel is enabled.
     * 
     * @param panelEnabled
     *            Set to <code>true</code> to enable the panel. Set to
     *            <code>false</code> to disable the panel.
     */
    public void setPanelEnabled(boolean panelEnabled)
    {
        panelEnabled_ = panelEnabled;
    }

    /**
     * Gets the collection of registry keys.
     * 
     * @return The collection of registry keys.
     */
    public List<RegistryKey> getRegistryKeys()
    {
        return registryKeys_;
    }

    /**
     * Sets the collection of registry keys.
     * 
     * @param registryKeys
     *            Collection of registry keys. The default value is
     *            <code>null</code>.
     */
    public void setRegistryKeys(List<RegistryKey> registryKeys)
    {
        registryKeys_ = registryKeys;

        // Before getSwingPanel runs, only the list is stored. The tree is built later, when the
        // panel is created.
        if (treeModel_ != null)
        {
        	treeModel_.setRoot(buildRegistryKeysTree(registryKeys_));
        }
        
        if(tree_ != null)
        {
            tree_.setSelectionRow(0);
        }
        
        if(table_ != null)
        {
            // The table is cleared directly after selecting row 0. If the selection listener runs
            // later, it still shows the root's values, which are null.
            tableModel_.setRegistryValues(null);
        }
    }

    /**
     * Returns the message that describes the registry tree accessible name.
     * This method should be overridden in the subclasses to
     * return a class specific accessible name for subclass.
     * 
     * @return Accessible name.
     */
    protected String getRegistryTreeAccessibleName()
    {
    	return localizeMessage(getMessageBundle(), REGISTRY_TREE_ACCESSIBLE_NAME);
    }

    /**
     * Returns the message that describes the registry tree accessible description.
     * This method should be overridden in the subclasses to
     * return a class specific accessible description for subclass.
     * 
     * @return Accessible description.
     */
    protected String getRegistryTreeAccessibleDescription()
    {
    	return localizeMessage(getMessageBundle(), REGISTRY_TREE_ACCESSIBLE_DESCRIPTION);
    }

    /**
     * Turn an array of objects as returned by the {@link TreePath#getPath()}
     * method into a readable representation of the corresponding windows
     * registry key path. If the array has a single element, that element is
     * returned. Otherwise the first element is the root node and will be
     * skipped, and the other elements are joined with the file separator. If
     * the first of these is put between brackets, e.g. "(HKLM)", the brackets
     * are removed.
     * 
     * @param path
     *            Array of objects representing a path to a windows registry
     *            key in a tree.
     * @return The windows registry key path.
     */
    static String getPathString(Object[] path)
    {
        String result = "";

        // A single-element path is the root alone, so its localized text is returned.
        if (path.length == 1)
        {
            result = path[0].toString();
        }
        else
        {
            StringBuilder buffer = new StringBuilder();
            String fs = SystemProperties.getFileSeparator();
            // Element 0 (the root) is skipped. For example, [root, (HKLM), SOFTWARE, X] gives
            // HKLM, SOFTWARE and X joined by the file separator, with the brackets removed only
            // from the head key.
            for (int i = 1; i < path.length; i++)
            {
                String current = path[i].toString();
                if (i == 1 && current.startsWith("(")
                        && current.endsWith(")"))
                {
                    current = current.substring(1, current.length() - 1);
                }

                buffer.append(current);

                if (i != path.length - 1)
                {
                    buffer.append(fs);
                }
            }
            result = buffer.toString();
        }

        return result;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Private methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Do the adds to the panel.
     */
    private void doAdds()
    {
        // add the tree and table panels
        splitPane_.setLeftComponent(scrollPaneTree_);
        splitPane_.setRightComponent(tableScrollPane_);
        splitPane_.setOneTouchExpandable(true);

        // make the whole thing flow vertically
        panel_.add(Box.createVerticalStrut(15));
        panel_.add(splitPane_);
        panel_.add(Box.createVerticalStrut(15));
    }

    /**
     * Loops through the list of registry keys and builds a tree based on the
     * registry key paths. <br>
     * This method creates a new <code>rootNode</code> and calls the
     * {@link #buildRegistryKeysTree(RegistryTreeNode, List, List)} method to
     * add the different registry key nodes.
     * 
     * @param registryKeys
     *            Collection of registry keys used to build the tree.
     * @return Tree with the registry keys. 
     */
    private RegistryTreeNode buildRegistryKeysTree(
            List<RegistryKey> registryKeys)
    {
        // The root node has no user object, so it shows the localized root message. With null
        // input, the tree is only this root.
        RegistryTreeNode result = new RegistryTreeNode();

        if (registryKeys != null)
        {
            // list to keep track of the different local machine keys, current
            // user keys, ...
            List<String> headKeys = new ArrayList<String>();

            for (RegistryKey registryKey : registryKeys)
            {
                // get the head key node
                String headKey = RegistryKey.translateHKEY(registryKey
                        .getHeadKey(), false);

                // The first pass creates one child of root per distinct translated head key, in
                // order of first appearance. Keys with the same head key share a node.
                int index = headKeys.indexOf(headKey);

                if (index < 0)
                {
                    headKeys.add(headKey);
                    RegistryTreeNode headKeyNode = new RegistryTreeNode(headKey);
                    result.add(headKeyNode);
                    // index is set here but is not read after this point in the loop.
                    index = headKeys.size() - 1;
                }
            }

            // build the tree
            result = buildRegistryKeysTree(result, headKeys, registryKeys);
        }

        return result;
    }

    /**
     * This is the recursive part of the {@link #buildRegistryKeysTree(List)}
     * method that will fill up this windows registry keys paths tree. It will
     * call itself recursively to handle the sub keys. The registry values that
     * belong to each node are stored in the node and can be retrieved by a
     * call to the {@link RegistryTreeNode#getRegistryValues()} method. 
     * 
     * @param root Root node of the tree.
     * @param headKeys List of all the different head keys.
     * @param registryKeys Collection of registry keys used to build the tree.
     * @return Tree with the registry keys.
     */
    private RegistryTreeNode buildRegistryKeysTree(RegistryTreeNode root,
            List<String> headKeys, List<RegistryKey> registryKeys)
    {
        if (registryKeys != null)
        {
            for (RegistryKey registryKey : registryKeys)
            {
                // get the head key node
                String headKey = RegistryKey.translateHKEY(registryKey
                        .getHeadKey(), false);

                int index = headKeys.indexOf(headKey);

                // The head key node is found by position: index i in headKeys matches child i of
                // root, because the first pass added both lists in the same order. The recursive
                // calls for subkeys pass the same root and headKeys, so every subkey's head key
                // must already be in headKeys.
                RegistryTreeNode headKeyNode = (RegistryTreeNode) root
                        .getChildAt(index);

                // get the path of the new key
                List<String> path = new ArrayList<String>();
                path.add(registryKey.getName());

                RegistryKey parent = registryKey.getParentKey();
                while (parent != null)
                {
                    path.add(parent.getName());
                    parent = parent.getParentKey();
                }

                Collections.reverse(path);

                RegistryTreeNode currentNode = headKeyNode;
                Iterator<String> pathIter = path.iterator();

                // walk over all the nodes in the path of the current key and
                // create all necessary sub nodes.
                String currentPath = null;
                // An existing child with the same name is reused, so keys that share a prefix
                // share nodes. For example, A\B and A\C both hang under a single A node. Names are
                // compared with equals, so the match is case-sensitive.
                while (pathIter.hasNext())
                {
                    currentPath = pathIter.next();
                    Enumeration<?> children = currentNode.children();

                    boolean foundChild = false;
                    while (!foundChild && children.hasMoreElements())
                    {
                        RegistryTreeNode element = (RegistryTreeNode) children
                                .nextElement();
                        if (element.getUserObject().equals(currentPath))
                        {
                            currentNode = element;
                            foundChild = true;
                        }
                    }

                    if (!foundChild)
                    {
                        RegistryTreeNode element = new RegistryTreeNode(
                                currentPath);
                        currentNode.add(element);
                        currentNode = element;
                    }
                }
     
                // assign the registry values to the last node
                currentNode.setRegistryValues(registryKey.getValues());

                // add the sub keys
                List<RegistryKey> subkeys = registryKey.getSubkeys();
                // Subkeys go through the same head-key lookup and parent walk, starting again from
                // root. Their full path therefore comes from getParentKey and not from the current
                // node.
                if (subkeys != null && subkeys.size() > 0)
                {
                    // recursive call
                    buildRegistryKeysTree(root, headKeys, subkeys);
                }
            }
        }

        return root;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Inner class RegistryTree
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Tree which represents the set of windows registry keys paths.
     */
    private class RegistryTree extends JTree
    {
        /**
         * Serial version UID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Create a new tree with the model; the child nodes of the root will be
         * the 'head' windows registry keys ( an example of a 'head' key is
         * HKLM).
         * 
         * @param model
         */
        public RegistryTree(TreeModel model)
        {
            super(model);
        }

        /**
         * Overwritten method that returns 'nice' tooltip text for the
         * windows registry keys tree. The result will be something like "HKLM
         * \ Software" or "HKLM \ SOFTWARE \ BMC". 
         * 
         * @param event
         *            Mouse event whose location selects the tree path.
         * @return Text to be used as tooltip for this component.
         */
        public String getToolTipText(MouseEvent event)
        {
            String result = null;
            try
            {
                // getPathForLocation returns null when the pointer is not over a node. The
                // resulting exception is caught, so no tooltip is shown.
                Object[] path = getPathForLocation(event.getX(), event.getY())
                        .getPath();

                result = getPathString(path);
            }
            catch (Exception e)
            {
                // ignore exception (tree has no path)
            }

            return result;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Inner class RegistryTreeCellRenderer
    ////////////////////////////////////////////////////////////////////////////
    private class RegistryTreeCellRenderer extends DefaultTreeCellRenderer
    {
        /**
         * Serial version UID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Creates an instance of RegistryTreeCellRenderer
         */
        public RegistryTreeCellRenderer()
        {
            super();
        }

        /**
         * Renders every node as a non-leaf node.
         */
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                boolean focus)
        {
            // leaf is forced to false, so keys without subkeys are still drawn with folder icons.
            return super.getTreeCellRendererComponent(tree, value, sel,
                    expanded, false, row, focus);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Inner class RegistryTreeNode
    ////////////////////////////////////////////////////////////////////////////
    /**
     * A node in the {@link RegistryTree tree of windows registry key
     * paths}.
     * <p>
     * The registry values that are associated to the specific windows registry
     * key that is represented by this node can be accessed by the
     * {@link #getRegistryValues()} method.
     */
    private class RegistryTreeNode extends DefaultMutableTreeNode
    {
        /**
         * Serial version UID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Key that is used to lookup a localized name of the root node.
         */
        private static final String REGISTRY_TREE_ROOT_NODE_MESSAGE = "registryKeysPanel.rootNode";

        /**
         * Collection of registry values that belong to the windows registry key
         * represented by this node.
         */
        private List<RegistryValue> registryValues_;

        /**
         * Creates an instance of RegistryTreeNode.
         */
        public RegistryTreeNode()
        {
            super();
        }

        /**
         * Creates an instance of RegistryTreeNode.
         * <p>&nbsp;
         * <p>
         * This {@linkplain #RegistryTreeNode(String) constructor} can be used
         * to create a node within the windows registry keys paths tree, either
         * for a head key (like HKLM) or for a key name in a path.
         * 
         * @param userObject
         *            Head key or key name of a windows registry key.
         */
        public RegistryTreeNode(String userObject)
        {
            super(userObject);
        }

        /**
         * Gets the collection of registry values that belong to the windows
         * registry key represented by this node.
         * 
         * @return Collection of registry values.
         */
        public List<RegistryValue> getRegistryValues()
        {
            return registryValues_;
        }

        /**
         * Sets the collection of registry values that belong to the windows
         * registry key represented by this node.
         * 
         * @param registryValues
         *            Collection of registry values.
         */
        public void setRegistryValues(List<RegistryValue> registryValues)
        {
            registryValues_ = registryValues;
        }

        /**
         * Return the string representation of the current node. This is the
         * node's name, or the localized root node message if no name is set.
         * 
         * @return String representation of this node.
         */
        public String toString()
        {
            // Only the root is created without a user object. Every other node is named by its
            // head key or key name.
            Object userObject = getUserObject();

            String result = null;
            if (userObject != null)
            {
                result = userObject.toString();
            }
            else
            {
                result = getRegistryTreeRootNodeMessage();
            }

            return result;
        }

        /**
         * Gets the resource bundle in which to lookup message keys for use by
         * this panel.
         * 
         * @return The name of the bundle.
         */
        public String getMessageBundle()
        {
            return "CommonMessages";
        }

        /**
         * Returns the message that describes the root node.
         * 
         * @return Message for the root node.
         */
        protected String getRegistryTreeRootNodeMessage()
        {
            return LocalizationHelper.localizeMessage(getMessageBundle(),
                    REGISTRY_TREE_ROOT_NODE_MESSAGE);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Inner class RegistryValuesTableModel
    ////////////////////////////////////////////////////////////////////////////
    /**
     * Table model for the windows registry values which display the currently
     * selected windows registry key on the left. The value table contains
     * three columns: name, type and value.
     */
    private class RegistryValuesTableModel extends AbstractTableModel
    {
        /**
         * Serial version UID.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Key to lookup the column name header.
         */
        private static final String COLUMN_NAME_MESSAGE = "registryKeysPanel.columnName";

        /**
         * Key to lookup the column data type header.
         */
        private static final String COLUMN_DATATYPE_MESSAGE = "registryKeysPanel.columnDatatype";

        /**
         * Key to lookup the column value header.
         */
        private static final String COLUMN_VALUE_MESSAGE = "registryKeysPanel.columnValue";

        /**
         * List of registry values that is displayed in the table
         */
        private List<RegistryValue> registryValues_;

        /**
         * Creates a new instance
         * 
         * @param registryValues
         *            List of registry values to display in the table, or
         *            <code>null </code> if no registry values list is given.
         */
        public RegistryValuesTableModel(List<RegistryValue> registryValues)
        {
            super();
            registryValues_ = registryValues;
        }

        /**
         * Set the table values to the given list of windows registry values.
         * 
         * @param registryValues
         *            List of registry values to display in the table.
         */
        public void setRegistryValues(List<RegistryValue> registryValues)
        {
            registryValues_ = registryValues;
            fireTableDataChanged();
        }

        /**
         * Return the current list of registry values shown in the table.
         * 
         * @return Displayed registry values.
         */
        public List<RegistryValue> getRegistryValues()
        {
            return registryValues_;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
         */
        public Class<?> getColumnClass(int columnIndex)
        {
            Class<?> result = null;
            // All three columns are String, so the sorter compares them as text. Indexes outside
            // 0–2 return null.
            if (columnIndex == 0)
            {
                result = String.class;
            }
            else if (columnIndex == 1)
            {
                result = String.class;
            }
            else if (columnIndex == 2)
            {
                result = String.class;
            }

            return result;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount()
        {
            return 3;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.AbstractTableModel#getColumnName(int)
         */
        public String getColumnName(int columnIndex)
        {
            String key = "";

            // Unlike the other branches, this check is not chained with else. Index 0 still ends
            // up with the name key because the next checks fail. Any other index keeps an empty
            // key.
            if (columnIndex == 0)
            {
                key = COLUMN_NAME_MESSAGE;
            }

            if (columnIndex == 1)
            {
                key = COLUMN_DATATYPE_MESSAGE;
            }
            else if (columnIndex == 2)
            {
                key = COLUMN_VALUE_MESSAGE;
            }

            return LocalizationHelper.localizeMessage(getMessageBundle(), key);
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount()
        {
            int result = 0;

            List<RegistryValue> registryValues = getRegistryValues();
            if (registryValues != null)
            {
                result = registryValues.size();
            }

            return result;
        }

        /*
         * (non-Javadoc)
         * 
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column)
        {
            Object result = null;

            List<RegistryValue> registryValues = getRegistryValues();
            if (registryValues != null)
            {
                // row is an index into the current list. The table must be told through
                // fireTableDataChanged whenever the list is replaced, or this lookup can go out of
                // range.
                RegistryValue registryValue = registryValues.get(row);
                if (registryValue != null)
                {
                    // name column
                    if (column == 0)
                    {
                        result = registryValue.getName();
                        // data type
                    }
                    else if (column == 1)
                    {
                        // The datatype is shown in translated form, not as the raw value.
                        result = RegistryValue.translateDatatype(registryValue
                                .getDatatype(), false);
                        // value column
                    }
                    else if (column == 2)
                    {
                        result = registryValue.getValue();
                    }
                }
            }

            return result;
        }

        /**
         * Gets the resource bundle in which to lookup message keys for use by
         * this table model.
         * 
         * @return The name of the bundle.
         */
        public String getMessageBundle()
        {
            return "CommonMessages";
        }
    }
}
