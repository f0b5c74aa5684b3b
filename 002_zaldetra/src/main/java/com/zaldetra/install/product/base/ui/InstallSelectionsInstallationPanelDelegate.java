package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.utility.EqualsHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;
import com.zaldetra.install.utility.version.Version;
import com.zaldetra.install.utility.version.VersionComparator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Class implementing common behavior associated with the InstallSelectionsPanel used during a standard
 * installation.
 */
public class InstallSelectionsInstallationPanelDelegate extends BaseInstallationPanelDelegate implements ActionListener, TreeExpansionListener
{
	/** Global resource message strings for labels. */
	private static final String LABEL_HEADER_MESSAGE = "installSelectionsPanel.labelHeader";
	private static final String LABEL_HEADER_UPDATE_MESSAGE = "installSelectionsPanel.labelHeaderUpdate";
	private static final String TREE_FEATURES_ACCESSIBLE_NAME = "installSelectionsPanel.treeFeatures.accessibleName";
	private static final String TREE_FEATURES_ACCESSIBLE_NAME_UPDATE = "installSelectionsPanel.treeFeatures.accessibleNameUpdate";
	private static final String TREE_FEATURES_ACCESSIBLE_DESCRIPTION = "installSelectionsPanel.treeFeatures.accessibleDescription";
	private static final String TREE_FEATURES_ACCESSIBLE_DESCRIPTION_UPDATE = "installSelectionsPanel.treeFeatures.accessibleDescriptionUpdate";
	private static final String LABEL_ROOT_MESSAGE = "installSelectionsPanel.rootDisplayName";
	private static final String LABEL_ROOT_UPDATE_MESSAGE = "installSelectionsPanel.rootDisplayNameUpdate";

	/** Global resource message strings for feature message labels. */
	private static final String INSTALLED_STATE_MESSAGE = "installSelectionsPanel.installedStateMessage";
	private static final String NOT_INSTALLING_STATE_MESSAGE = "installSelectionsPanel.notInstallingStateMessage";
	private static final String INSTALLING_STATE_MESSAGE = "installSelectionsPanel.installingStateMessage";
	private static final String UPGRADING_STATE_MESSAGE = "installSelectionsPanel.upgradingStateMessage";
	private static final String UNINSTALLING_STATE_MESSAGE = "installSelectionsPanel.uninstallingStateMessage";
	private static final String UNINSTALLED_STATE_MESSAGE = "installSelectionsPanel.uninstalledStateMessage";

	/* The following are listed in the order in which they are displayed */
	// The scroll pane holding the tree
	private JScrollPane scrollPaneInner_;

	// The horizontal box used to hold the label header.
	private Box boxLabelHeader_;

	// The node that is the top of the features tree
	private SelectionsTreeNode selectionsTreeNodeFeatures_;

	// The jTree containing the features to install
	private JTree jTreeFeatures_;

	// The renderer for the tree
	private SelectionsTreeCellRenderer renderer_;

	// The editor for the tree
	private SelectionsTreeCellEditor editor_;

	// Guards the count of selection events currently being handled
	private Object mutex_ = new Object();

	/**
	 * Counts actionPerformed calls still in progress; only the call that brings it back to zero
	 * walks up clearing ancestors and repaints the tree.
	 */
	private int selectCount_ = 0;

	/**
	 * Indicates whether or not to skip the panel on an automated install if the last feature install failed.
	 * 
	 * @return <code>true</code> if the panel should be skipped.
	 * @see #skipOnFeatureInstallFailure()
	 */
	public boolean skipOnFeatureInstallFailure()
	{
		// Automated installs never skip this panel after a failed feature install.
		return false;
	}

	/**
	 * Checks whether the conditions associated with this panel have been met.
	 * <p>
	 * Conditions are used to determine when an installation panel should be reached given the current configuration of
	 * the running program.
	 * <p>
	 * Concrete classes should override this method as needed to implement their own logic.
	 * 
	 * @return <code>true</code> if the panel should be shown.
	 * @see #conditionsMet()
	 */
	public boolean conditionsMet()
	{
		// The panel is always reached; subclasses narrow this by overriding.
		return true;
	}

	/**
	 * Creates the main swing panel.
	 * 
	 * @return the main swing panel.
	 * @see #getSwingPanel()
	 */
	public JComponent getSwingPanel()
	{
		// The components are built once and reused; later calls return the same panel, and
		// updatePanel only swaps the tree inside the scroll pane.
		if (panel_ == null)
		{

			panel_ = makeJPanel();

			box_ = makeBox(BoxLayout.Y_AXIS);
			// The header is a horizontal box
			boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);

			labelHeader_ = makeJLabel();
			// The header label is tied to the whole panel, not to the tree, because the tree is
			// replaced on every updatePanel.
			labelHeader_.setLabelFor(panel_);

			// A placeholder tree so the scroll pane has content before updatePanel builds the real
			// one.
			jTreeFeatures_ = makeJTree();

			// The tree goes into a clean panel that goes into the scroll pane
			scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(jTreeFeatures_));

			// The tree and scroll pane take the panel background so the tree does not show as a
			// separate block.
			jTreeFeatures_.setBackground(panel_.getBackground());
			scrollPaneInner_.setBackground(panel_.getBackground());

			doAdds();
		}

		return panel_;
	}

	/**
	 * Updates the main swing panel with configuration data from the underlying builder or provider.
	 * 
	 * @see #updatePanel()
	 */
	public void updatePanel()
	{
		// Rebuild the feature tree from the current configuration.
		selectionsTreeNodeFeatures_ = buildFeatureTree();

		// Each call creates a new JTree, so renderer, editor, accessibility text and expansion
		// must all be set again below.
		jTreeFeatures_ = makeJTree(selectionsTreeNodeFeatures_);

		jTreeFeatures_.getAccessibleContext().setAccessibleName(getTreeFeaturesAccessibleName());
		jTreeFeatures_.getAccessibleContext().setAccessibleDescription(getTreeFeaturesAccessibleDescription());

		jTreeFeatures_.setBackground(panel_.getBackground());
		// The tree is editable
		jTreeFeatures_.setEditable(true);
		// The tree draws the little +/- symbol on the root
		jTreeFeatures_.setShowsRootHandles(true);

		// Set up tree cell renderer
		renderer_ = new SelectionsTreeCellRenderer();

		// The renderer and editor are made new for each tree, so no state is shared with the tree
		// being replaced.
		jTreeFeatures_.setCellRenderer(renderer_);

		// Set up tree cell editor to handle selections
		editor_ = new SelectionsTreeCellEditor();

		jTreeFeatures_.setCellEditor(editor_);

		// Force the tree to be completely expanded so all nodes are visible
		for (int row = 0; row < jTreeFeatures_.getRowCount(); row++)
		{
			jTreeFeatures_.expandRow(row);
		}

		if (scrollPaneInner_ != null)
		{
			// The new tree replaces the old one in the existing scroll pane; the pane is null only
			// when getSwingPanel has not run yet.
			scrollPaneInner_.setViewportView(jTreeFeatures_);
			scrollPaneInner_.invalidate();
		}

		// Re-applying the current size recomputes the header wrap and the scroll pane height for
		// the rebuilt content.
		setSize(getSize());
	}

	/**
	 * Allows the panel to perform cleanup actions when leaving the panel.
	 * 
	 * @see #leavePanel()
	 */
	public void leavePanel()
	{
		// Unused.
	}

	/**
	 * Gets the name of the resource bundle for localized strings to be used with this panel.
	 * 
	 * @return resource bundle name.
	 * @see #getMessageBundle()
	 */
	public String getMessageBundle()
	{
		return "InstallerMessages";
	}

	/**
	 * Sets the size of the JPanel, handles resizing of individual elements
	 * 
	 * @param d
	 *            The Dimension to which the JPanel should be resized
	 */
	public void setSize(Dimension d)
	{
		if (d != null)
		{
			// Set the maximum width based on the size of the wizard
			int maximumWidth = d.width - 12;

			if (labelHeader_ != null)
			{
				// The header is wrapped 25 pixels narrower than the panel width, for example 563
				// for a 600 wide wizard.
				labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(), (maximumWidth - 25)));
			}

			if (scrollPaneInner_ != null)
			{
				// The tree gets the height left below the header, with a minimum of 10
				int scrollPaneInnerHeight = d.height - labelHeader_.getPreferredSize().height - 25;
				if (scrollPaneInnerHeight < 10)
				{
					// Example: a 100 high area with a 90 high header gives -15, raised to 10 so
					// the tree stays visible.
					scrollPaneInnerHeight = 10;
				}
				scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth, scrollPaneInnerHeight));
			}

			// Call the superclass setsize
			super.setSize(d);
		}
	}

	/**
	 * The ActionListener for the tree, preforms the selections or deselections required when the user makes a choice.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Count the selection events currently being handled
		synchronized (mutex_)
		{
			// The count goes up before any selection change, so nested events fired by changed
			// checkboxes defer the ancestor pass to the outermost call.
			selectCount_++;
		}

		InstallationPanelBuilder builder = getBuilder();
		// Get the user object of the checkbox that sent the event
		String actionCommand = e.getActionCommand();

		// Every listener registered here belongs to a tree checkbox, so the source is always a
		// JCheckBox.
		JCheckBox source = (JCheckBox) e.getSource();

		// Is the new checkbox selected or deselected
		boolean selected = source.isSelected();

		// Search through the tree and find the node to which the event
		// applies, preform a select on that node and all it's children
		boolean found = false;
		SelectionsTreeNode current = null;

		if (selectionsTreeNodeFeatures_ != null)
		{
			// The node is matched by its user object text against the action command, so feature
			// names must be unique; the first preorder match wins.
			Iterator<SimpleTreeNode> iter = selectionsTreeNodeFeatures_.preorderSearch().iterator();

			while (iter.hasNext() && !found)
			{

				current = (SelectionsTreeNode) iter.next();
				String currentString = current.getUserObject().toString();

				if (currentString.equals(actionCommand))
				{
					// The builder is updated before the descendants and ancestors are, so the
					// clicked feature's state is set first.
					builder.setFeatureActive(currentString, selected, false);
					recursivelySelect(current, selected);
					// Runs on deselect too; it only selects parents whose children are all
					// checked, so after a deselect it does nothing past the first parent that
					// still has a sibling selected.
					checkUpTheTree(current);

					found = true;
				}

			}
		}

		synchronized (mutex_)
		{
			selectCount_--;

			// Only the last pending event finishes the update
			if (selectCount_ == 0)
			{

				// A deselected node clears its selected ancestors up to the first independent one
				if (current != null && !selected)
				{
					current = (SelectionsTreeNode) current.getParent();

					while (current != null && !current.getIndependentOfChildren())
					{
						JCheckBox currentCheckBox = current.getCheckBox();

						// Disabled checkboxes are left as they are, as in recursivelySelect and
						// checkUpTheTree.
						if (currentCheckBox.isEnabled() && currentCheckBox.isSelected())
						{
							// The listener is taken off during setSelected and put back afterwards
							// so clearing the parent does not re-enter actionPerformed.
							currentCheckBox.removeActionListener(this);
							currentCheckBox.setSelected(false);
							builder.setFeatureActive(currentCheckBox.getActionCommand(), false, false);
							currentCheckBox.addActionListener(this);
						}

						current = (SelectionsTreeNode) current.getParent();
					}

				}

				if (jTreeFeatures_ != null)
				{
					jTreeFeatures_.invalidate();
					jTreeFeatures_.repaint();
				}
			}
		}
	}

	/**
	 * The TreeExpansionListener for the tree. Repaints the tree.
	 * 
	 * @param e
	 *            The tree expansion event
	 */
	public void treeCollapsed(TreeExpansionEvent e)
	{
		if (jTreeFeatures_ != null)
		{
			jTreeFeatures_.invalidate();
			jTreeFeatures_.repaint();
		}
	}

	/**
	 * The TreeExpansionListener for the tree. Repaints the tree.
	 * 
	 * @param e
	 *            The tree expansion event
	 */
	public void treeExpanded(TreeExpansionEvent e)
	{
		if (jTreeFeatures_ != null)
		{
			jTreeFeatures_.invalidate();
			jTreeFeatures_.repaint();
		}
	}

	/**
	 * Loads the specification of the header message for the panel.
	 * 
	 * @return Text for a specific header message.
	 */
	protected String getHeaderMessage()
	{
		String result;

		String[] arguments = new String[] { localizeProductNameWithVersion() };

		boolean runningUpdate = determineIfRunningUpdate();

		if (runningUpdate)
		{
			result = localizeMessage(getMessageBundle(), LABEL_HEADER_UPDATE_MESSAGE, arguments);
		}
		else
		{
			result = localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE, arguments);
		}
		return result;
	}

	/**
	 * Loads the accessible name for the JTree.
	 * 
	 * @return accessible name for the JTree.
	 */
	protected String getTreeFeaturesAccessibleName()
	{
		String result;
		boolean runningUpdate = determineIfRunningUpdate();

		if (runningUpdate)
		{
			result = localizeMessage(getMessageBundle(), TREE_FEATURES_ACCESSIBLE_NAME_UPDATE);
		}
		else
		{
			result = localizeMessage(getMessageBundle(), TREE_FEATURES_ACCESSIBLE_NAME);
		}

		return result;
	}

	/**
	 * Loads the accessible description for the JTree.
	 * 
	 * @return accessible description for the JTree.
	 */
	protected String getTreeFeaturesAccessibleDescription()
	{
		String result;
		boolean runningUpdate = determineIfRunningUpdate();

		if (runningUpdate)
		{
			result = localizeMessage(getMessageBundle(), TREE_FEATURES_ACCESSIBLE_DESCRIPTION_UPDATE);
		}
		else
		{
			result = localizeMessage(getMessageBundle(), TREE_FEATURES_ACCESSIBLE_DESCRIPTION);
		}

		return result;
	}

	/**
	 * Loads the specificiation of the root feature message for the tree.
	 * 
	 * @return Text for the root feature message.
	 */
	protected String getRootMessage()
	{
		String result;
		String[] resourceArguments = new String[] { localizeProductNameWithVersion() };

		boolean runningUpdate = determineIfRunningUpdate();

		if (runningUpdate)
		{
			result = localizeMessage(getMessageBundle(), LABEL_ROOT_UPDATE_MESSAGE, resourceArguments);
		}
		else
		{
			result = localizeMessage(getMessageBundle(), LABEL_ROOT_MESSAGE, resourceArguments);
		}

		return result;
	}

	/**
	 * Builds the display text of a feature from its mapped state.
	 * 
	 * @param featureName
	 *            the feature name.
	 * @return Text for the feature.
	 */
	protected String getFeatureMessage(String featureName)
	{
		String result;

		String state = getMappedFeatureState(featureName);

		// nullableEquals allows a null state, which occurs when the feature is not in the
		// installing configuration; that falls through to the plain product name.
		if (EqualsHelper.nullableEquals(state, "INSTALLED"))
		{
			result = getFeatureInstalledStateMessage(featureName);
		}
		else if (EqualsHelper.nullableEquals(state, "NOT_INSTALLING"))
		{
			result = getFeatureNotInstallingStateMessage(featureName);
		}
		else if (EqualsHelper.nullableEquals(state, "INSTALLING"))
		{
			result = getFeatureInstallingStateMessage(featureName);
		}
		else if (EqualsHelper.nullableEquals(state, "UPGRADING"))
		{
			result = getFeatureUpgradingStateMessage(featureName);
		}
		else if (EqualsHelper.nullableEquals(state, "UNINSTALLING"))
		{
			result = getFeatureUninstallingStateMessage(featureName);
		}
		else if (EqualsHelper.nullableEquals(state, "UNINSTALLED"))
		{
			result = getFeatureUninstalledStateMessage(featureName);
		}
		else
		{
			// Any other state, or none, shows only the localized feature name, with no version.
			result = localizeProductName(featureName);
		}

		return result;
	}

	/**
	 * Creates a state value represented by an appropriate string. This mapping is based on the combination of the
	 * installing version, the installed version and the version changes.
	 * <p>
	 * Only the states INSTALLING, UPGRADING and NOT_INSTALLING are remapped:
	 * <ul>
	 * <li>versions compare equal: INSTALLED
	 * <li>installing version compares lower: INSTALLING
	 * <li>installing version compares higher and a version is installed: UPGRADING
	 * <li>installing version compares higher and no version is installed: INSTALLING
	 * </ul>
	 * 
	 * @param featureName
	 *            the feature name.
	 * 
	 * @return the string application code for state.
	 */
	protected String getMappedFeatureState(String featureName)
	{
		String result = null;

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

		// A null installing configuration is not checked here and throws; buildFeatureTree checks
		// for it before calling.
		ProductFeature installingProductFeature = installingConfiguration.getProductFeature(featureName);

		if (installingProductFeature != null)
		{
			result = installingProductFeature.getState();

			// Only the provisional states should be remapped.
			if (result.equals("INSTALLING") || result.equals("UPGRADING")
					|| result.equals("NOT_INSTALLING"))
			{
				Version installingVersion = installingProductFeature.getVersion();
				Version installedVersion = null;

				InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();

				if (installedConfiguration != null)
				{
					ProductFeature installedProductFeature = installedConfiguration.getProductFeature(featureName);

					if (installedProductFeature != null)
					{
						installedVersion = installedProductFeature.getVersion();
					}
				}

				// Compare the versions.
				VersionComparator versionComparator = new VersionComparator(
						installingProductFeature.getVersionChanges());

				// installedVersion may be null when nothing is installed; how a null compares is
				// left to VersionComparator.
				int versionCompare = versionComparator.compare(installingVersion, installedVersion);

				if (versionCompare == 0)
				{
					result = "INSTALLED";
				}
				else if (versionCompare < 0)
				{
					result = "INSTALLING";
				}
				else
				{
					// Check to see if a version was installed.
					if (installedVersion != null)
					{
						result = "UPGRADING";
					}
					else
					{
						result = "INSTALLING";
					}
				}
			}
		}

		return result;
	}

	/**
	 * Loads the specification for an installed state message.
	 * 
	 * @param featureName
	 *            A name of the specific feature for this message.
	 * @return Text for a specific installed state message.
	 */
	protected String getFeatureInstalledStateMessage(String featureName)
	{
		String result;

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

		// Callers reach this only for a feature with a mapped state, so the feature exists in the
		// installing configuration.
		ProductFeature installingProductFeature = installingConfiguration.getProductFeature(featureName);

		Version installingVersion = installingProductFeature.getVersion();

		String[] resourceArguments = new String[2];

		resourceArguments[0] = localizeProductName(featureName);
		resourceArguments[1] = installingVersion.toPrettyString();

		result = localizeMessage(getMessageBundle(), INSTALLED_STATE_MESSAGE, resourceArguments);

		return result;
	}

	/**
	 * Loads the specification for a not installing state message.
	 * 
	 * @param featureName
	 *            A name of the specific feature for this message.
	 * @return Text for a specific not installing state message.
	 */
	protected String getFeatureNotInstallingStateMessage(String featureName)
	{
		String result;

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

		ProductFeature installingProductFeature = installingConfiguration.getProductFeature(featureName);

		Version installingVersion = installingProductFeature.getVersion();

		String[] resourceArguments = new String[2];

		resourceArguments[0] = localizeProductName(featureName);
		resourceArguments[1] = installingVersion.toPrettyString();

		result = localizeMessage(getMessageBundle(), NOT_INSTALLING_STATE_MESSAGE, resourceArguments);

		return result;
	}

	/**
	 * Loads the specification for an installing state message.
	 * 
	 * @param featureName
	 *            A name of the specific feature for this message.
	 * @return Text for a specific installing state message.
	 */
	protected String getFeatureInstallingStateMessage(String featureName)
	{
		String result;

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

		ProductFeature installingProductFeature = installingConfiguration.getProductFeature(featureName);

		Version installingVersion = installingProductFeature.getVersion();

		String[] resourceArguments = new String[2];

		resourceArguments[0] = localizeProductName(featureName);
		resourceArguments[1] = installingVersion.toPrettyString();

		result = localizeMessage(getMessageBundle(), INSTALLING_STATE_MESSAGE, resourceArguments);

		return result;
	}

	/**
	 * Loads the specification for an upgrading state message.
	 * 
	 * @param featureName
	 *            A name of the specific feature for this message.
	 * @return Text for a specific upgrading state message.
	 */
	protected String getFeatureUpgradingStateMessage(String featureName)
	{
		String result;

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

		ProductFeature installingProductFeature = installingConfiguration.getProductFeature(featureName);

		Version installingVersion = installingProductFeature.getVersion();
		Version installedVersion = null;

		InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();

		if (installedConfiguration != null)
		{
			ProductFeature installedProductFeature = installedConfiguration.getProductFeature(featureName);

			if (installedProductFeature != null)
			{
				installedVersion = installedProductFeature.getVersion();
			}
		}

		String[] resourceArguments = new String[3];

		resourceArguments[0] = localizeProductName(featureName);

		if (installedVersion != null)
		{
			resourceArguments[1] = installedVersion.toPrettyString();
		}
		else
		{
			// With no installed version, the old version argument of the message is an empty
			// string instead of null.
			resourceArguments[1] = "";
		}

		resourceArguments[2] = installingVersion.toPrettyString();

		result = localizeMessage(getMessageBundle(), UPGRADING_STATE_MESSAGE, resourceArguments);

		return result;
	}

	/**
	 * Loads the specification for an uninstalling state message.
	 * 
	 * @param featureName
	 *            A name of the specific feature for this message.
	 * @return Text for a specific uninstalling state message.
	 */
	protected String getFeatureUninstallingStateMessage(String featureName)
	{
		String result;

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

		ProductFeature installingProductFeature = installingConfiguration.getProductFeature(featureName);

		Version installingVersion = installingProductFeature.getVersion();

		String[] resourceArguments = new String[2];

		resourceArguments[0] = localizeProductName(featureName);
		resourceArguments[1] = installingVersion.toPrettyString();

		result = localizeMessage(getMessageBundle(), UNINSTALLING_STATE_MESSAGE, resourceArguments);

		return result;
	}

	/**
	 * Loads the specification for an uninstalled state message.
	 * 
	 * @param featureName
	 *            A name of the specific feature for this message.
	 * @return Text for a specific an uninstalled state message.
	 */
	protected String getFeatureUninstalledStateMessage(String featureName)
	{
		String result;

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

		ProductFeature installingProductFeature = installingConfiguration.getProductFeature(featureName);

		Version installingVersion = installingProductFeature.getVersion();

		String[] resourceArguments = new String[2];

		resourceArguments[0] = localizeProductName(featureName);
		resourceArguments[1] = installingVersion.toPrettyString();

		result = localizeMessage(getMessageBundle(), UNINSTALLED_STATE_MESSAGE, resourceArguments);

		return result;
	}

	// Get the installable features and create a tree with them

	/**
	 * Retrieves the current objects representing the configuration products and adds them to a tree for display.
	 * 
	 * @return node representing the current bit states for configuration products.
	 */
	protected SelectionsTreeNode buildFeatureTree()
	{

		InstallationPanelBuilder builder = getBuilder();
		String productRootName = builder.getProductRootName();

		// The root check reflects the builder's active flag for the product root and is never
		// independent of its children.
		boolean selected = builder.isFeatureActive(productRootName);

		SelectionsTreeNode result = new SelectionsTreeNode(productRootName, getRootMessage(), selected, false);
		result.addActionListener(this);

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();

		if (installingConfiguration != null)
		{
			// Populate with the bits from the current installation.
			boolean runningUpdate = determineIfRunningUpdate();

			// UNINSTALLED features are left out of the tree.
			String[] states = new String[] { "INSTALLED", "NOT_INSTALLING",
					"INSTALLING", "UPGRADING",
					"UNINSTALLING" };

			Iterator<ProductFeature> iter = installingConfiguration.getProductFeaturesByStates(states).iterator();

			HashMap<String, SelectionsTreeNode> map = new HashMap<String, SelectionsTreeNode>();

			while (iter.hasNext())
			{
				ProductFeature feature = iter.next();

				if (feature.getVisible())
				{

					// Only features that end up in place are checked; NOT_INSTALLING and
					// UNINSTALLING start unchecked.
					selected = false;

					String state = feature.getState();

					if (state.equals("INSTALLED") || state.equals("INSTALLING")
							|| state.equals("UPGRADING"))
					{
						selected = true;
					}

					String featureName = feature.getID();

					String featureMessage;

					if (runningUpdate)
					{
						// During an update, only names are shown, because the state and version
						// text describe a fresh installation.
						featureMessage = localizeProductName(featureName);
					}
					else
					{
						featureMessage = getFeatureMessage(featureName);
					}

					SelectionsTreeNode featureTree = new SelectionsTreeNode(featureName, featureMessage, selected,
																			feature.getIndependentOfChildren());

					// When enabled, features already present, by state or by an entry in the
					// installed configuration, cannot be changed.
					if (getDisableInstalledFeatures())
					{
						if (state.equals("INSTALLED")
								|| state.equals("UPGRADING"))
						{
							featureTree.getCheckBox().setEnabled(false);
						}
						else
						{
							InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();

							if (installedConfiguration != null)
							{
								ProductFeature installedFeature = installedConfiguration.getProductFeature(featureName);

								if (installedFeature != null)
								{
									featureTree.getCheckBox().setEnabled(false);
								}
							}
						}
					}
					featureTree.addActionListener(this);

					String parent = feature.getParent();

					if (parent == null)
					{
						result.add(featureTree);
					}
					else
					{
						// A parent is found only if it came earlier in the iteration; a child
						// listed before its parent, or one with an unknown parent, is attached to
						// the root.
						SelectionsTreeNode parentTree = map.get(parent);

						if (parentTree == null)
						{
							result.add(featureTree);
						}
						else
						{
							parentTree.add(featureTree);
						}
					}

					// Features are keyed by ID; a duplicate ID replaces the earlier node as parent
					// for the features that follow.
					map.put(feature.getID(), featureTree);
				}
			}

		}

		return result;
	}

	/**
	 * Returns whether installed features should be disabled in the selections panel.
	 * 
	 * @return <code>true</code> to disable installed features.
	 */
	protected boolean getDisableInstalledFeatures()
	{
		// Installed features stay selectable by default; subclasses override to lock them.
		return false;
	}

	/**
	 * Returns the currently selected features.
	 * 
	 * @return a List of Strings representing the currently selected features.
	 */
	protected List<String> getCurrentlySelectedFeatures()
	{
		List<String> result = new ArrayList<String>();

		// Relies on updatePanel having built the tree; before that the root is null.
		List<SimpleTreeNode> nodes = selectionsTreeNodeFeatures_.preorderSearch();

		for (SimpleTreeNode node : nodes)
		{
			SelectionsTreeNode selectionsTreeNode = (SelectionsTreeNode) node;

			// The root node is included, so the product root name is in the list whenever its box
			// is checked.
			if (selectionsTreeNode.getCheckBox().isSelected())
				result.add(selectionsTreeNode.getUserObject().toString());
		}

		return result;
	}

	/**
	 * Determines whether a running project is doing an update.
	 * 
	 * @return <code>true</code> if the #getProjectUpdate is not <code>null</code>.
	 */
	private boolean determineIfRunningUpdate()
	{
		boolean result = false;

		InstallationPanelBuilder builder = getBuilder();

		// Only a ProjectRunner builder can report an update; any other builder is treated as a
		// normal install.
		if (builder instanceof ProjectRunner)
		{
			ProjectRunner projectRunner = (ProjectRunner) builder;

			Project project = projectRunner.getProject();

			if (project != null)
			{
				List<ProjectProduct> projectProducts = project.getProjectProducts();

				if (projectProducts != null && projectProducts.size() > 0)
				{
					// Only the first project product decides whether this is an update.
					ProjectProduct projectProduct = projectProducts.get(0);

					if (projectProduct != null)
					{
						ProjectUpdate projectUpdate = projectProduct.getProjectUpdate();

						if (projectUpdate != null)
						{
							result = true;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Adds the contents of the panel.
	 */
	private void doAdds()
	{
		// Layout order is strut, label, glue so the header is left aligned with a 5 pixel indent.
		boxLabelHeader_.add(Box.createHorizontalStrut(5));
		boxLabelHeader_.add(labelHeader_);
		boxLabelHeader_.add(Box.createHorizontalGlue());

		box_.add(boxLabelHeader_);
		box_.add(Box.createVerticalStrut(10));
		box_.add(scrollPaneInner_);
		box_.add(Box.createVerticalGlue());

		panel_.add(box_);
	}

	/**
	 * Recursively applies the selection of a node to all of its enabled descendants.
	 * 
	 * @param current
	 *            The node that is the root of the subtree we want to select
	 * @param selected
	 *            boolean that is true if the node was selected or false if it was deselected
	 */
	private void recursivelySelect(SelectionsTreeNode current, boolean selected)
	{

		InstallationPanelBuilder builder = getBuilder();

		Enumeration<SimpleTreeNode> children = current.children();
		while (children.hasMoreElements())
		{
			SelectionsTreeNode child = (SelectionsTreeNode) children.nextElement();

			JCheckBox checkBox = child.getCheckBox();

			if (checkBox.isEnabled())
			{
				// Disabled children keep their state, but the walk still goes into their children,
				// so enabled descendants beneath them change.
				checkBox.setSelected(selected);

				String currentString = child.getUserObject().toString();
				builder.setFeatureActive(currentString, selected, false);
			}

			// Continue with the children of this child.
			recursivelySelect(child, selected);
		}
	}

	/**
	 * Walks up the tree from the current node and selects each dependent parent whose children are all selected.
	 * 
	 * @param node
	 *            The node we start at
	 */
	private void checkUpTheTree(SelectionsTreeNode node)
	{
		InstallationPanelBuilder builder = getBuilder();

		SelectionsTreeNode parent = (SelectionsTreeNode) node.getParent();

		while (parent != null && !parent.getIndependentOfChildren()
				&& (parent.getChildCount() == 1 || areAllChildrenChecked(parent)))
		{
			JCheckBox currentCheckBox = parent.getCheckBox();
			String currentString = parent.getUserObject().toString();

			if (currentCheckBox.isEnabled())
			{
				// A disabled parent is skipped but the walk goes on to the next ancestor while the
				// conditions still hold.
				currentCheckBox.setSelected(true);
				builder.setFeatureActive(currentString, true, false);
			}

			parent = (SelectionsTreeNode) parent.getParent();
		}

	}

	/**
	 * Finds out if all the children of this node are checked.
	 * 
	 * @param node
	 *            The node we want to check
	 * @return <code>true</code> if every child is selected.
	 */
	private boolean areAllChildrenChecked(SelectionsTreeNode node)
	{
		boolean allChecked = true;

		Enumeration<SimpleTreeNode> childrenEnum = node.children();

		// Stops at the first unchecked child; a node with no children counts as all checked.
		while (childrenEnum.hasMoreElements() && allChecked)
		{
			SelectionsTreeNode currentChild = (SelectionsTreeNode) childrenEnum.nextElement();

			if (!currentChild.getCheckBox().isSelected())
			{
				allChecked = false;
			}
		}

		return allChecked;
	}
}
