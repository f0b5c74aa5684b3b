package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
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
 * Implements a panel that gives the user information about the planned
 * installation of the product including the directory to which the product will
 * be installed and the features of the product that will be installed.
 * 
 */
public class InstallPreviewInstallationPanelDelegate extends BaseInstallationPanelDelegate {

	/**
	 * Key for the panel header label
	 */
	private static final String LABEL_HEADER_MESSAGE = "installPreviewPanel.labelHeader";

	/**
	 * Key for the panel location heading label.
	 */
	private static final String LABEL_LOCATION_HEADER_MESSAGE = "installPreviewPanel.labelLocationHeader";

	/**
	 * Key for the panel features heading label if there isn't an update
	 * involved.
	 */
	private static final String LABEL_FEATURES_HEADER_MESSAGE = "installPreviewPanel.labelFeaturesHeader";

	/**
	 * Key for the panel features heading label if there is an update involved.
	 */
	private static final String LABEL_FEATURES_HEADER_UPDATE_MESSAGE = "installPreviewPanel.labelFeaturesHeaderUpdate";

	/**
	 * Key for use when the product feature is in the INSTALLED state.
	 */
	private static final String INSTALLED_STATE_MESSAGE = "installPreviewPanel.installedStateMessage";

	/**
	 * Key for use when the product feature is in the NOT_INSTALLING state.
	 */
	private static final String NOT_INSTALLING_STATE_MESSAGE = "installPreviewPanel.notInstallingStateMessage";

	/**
	 * Key for use when the product feature is in the INSTALLING state.
	 */
	private static final String INSTALLING_STATE_MESSAGE = "installPreviewPanel.installingStateMessage";

	/**
	 * Key for use when the product feature is in the UPGRADING state.
	 */
	private static final String UPGRADING_STATE_MESSAGE = "installPreviewPanel.upgradingStateMessage";

	/**
	 * Key for use when the product feature is in the UNINSTALLING state.
	 */
	private static final String UNINSTALLING_STATE_MESSAGE = "installPreviewPanel.uninstallingStateMessage";

	/**
	 * Key for use when the product feature is in the UNINSTALLED state.
	 */
	private static final String UNINSTALLED_STATE_MESSAGE = "installPreviewPanel.uninstalledStateMessage";

	/**
	 * Key for the total disk space header when no features are installed yet.
	 */
	private static final String LABEL_TOTAL_SIZE_HEADER_MESSAGE = "installPreviewPanel.labelTotalSizeHeader";

	/**
	 * Key for the total disk space header when features are already
	 * installed.
	 */
	private static final String LABEL_ADDITIONAL_SIZE_HEADER_MESSAGE = "installPreviewPanel.labelAdditionalSizeHeader";

	/**
	 * Key for use when the project update is a hotfix
	 */
	private static final String HOTFIX_MESSAGE = "hotfix.inlineTitle";

	/**
	 * Key for use when the project update is a patch
	 */
	private static final String PATCH_MESSAGE = "patch.inlineTitle";

	/**
	 * Key for use when the project update is a service pack
	 */
	private static final String SERVICE_PACK_MESSAGE = "servicePack.inlineTitle";

	/**
	 * The box for the header
	 */
	private Box boxLabelHeader_;

	/**
	 * The preview text scroll pane
	 */
	private JScrollPane scrollPaneInner_;

	/**
	 * The preview text
	 */
	private JEditorPane contentEditorPane_;

	/**
	 * Cached simple-tree object of installing features (built in
	 * <code>updatePanel</code>).
	 */
	private SimpleTreeNode featuresTree_;

	/**
	 * Cached preorder list of installing features (built in
	 * <code>updatePanel</code>).
	 */
	private List<SimpleTreeNode> features_;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#skipOnFeatureInstallFailure()
	 */
	@Override
	public boolean skipOnFeatureInstallFailure() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#conditionsMet()
	 */
	@Override
	public boolean conditionsMet() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getSwingPanel()
	 */
	@Override
	public JComponent getSwingPanel() {
		// The components are built only on the first call, and later calls return the same panel.
		// Every field must be assigned before doAdds(), because doAdds() places them in the
		// layout.
		if (panel_ == null) {
			panel_ = makeJPanel();
			box_ = makeBox(BoxLayout.Y_AXIS);
			boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
			labelHeader_ = makeJLabel();
			labelHeader_.setLabelFor(panel_);
			panelInner_ = makeJPanel();
			scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));
			contentEditorPane_ = makeJEditorPane();
			// The content pane has no border, is transparent and is read-only, so the preview
			// reads as plain text on the panel background rather than as an input field.
			contentEditorPane_.setBorder(null);
			contentEditorPane_.setOpaque(false);
			contentEditorPane_.setEditable(false);
			contentEditorPane_.setContentType("text/html");
			// The HTML content uses the header label's font so both parts of the panel match.
			contentEditorPane_.setFont(labelHeader_.getFont());
			// Hyperlinks in the localized HTML messages are clickable through the base class
			// listener.
			addHyperlinkListener(contentEditorPane_);
			doAdds();
		}
		return panel_;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#updatePanel()
	 */
	@Override
	public void updatePanel() {
		// The feature tree and its preorder list are rebuilt each time the panel is shown, because
		// the chosen features can change on earlier panels.
		featuresTree_ = buildFeatureTree();
		features_ = featuresTree_.preorderSearch();
		// This re-renders the header and preview HTML at the current size, since setSize() is
		// where all the text is produced.
		setSize(getSize());
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#leavePanel()
	 */
	@Override
	public void leavePanel() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#getMessageBundle()
	 */
	@Override
	public String getMessageBundle() {
		return "InstallerMessages";
	}

	/*
	 * (non-Javadoc)
	 * @see com.zaldetra.install.ui.BaseInstallationPanelDelegate#setSize(java.awt.Dimension)
	 */
	@Override
	public void setSize(Dimension d) {
		if (d != null) {
			// This leaves a 12 pixel margin. For example, a width of 600 gives maximumWidth 588,
			// and most text is wrapped at 563.
			int maximumWidth = d.width - 12;
			if (labelHeader_ != null) {
				labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(),
						maximumWidth - 25));
			}
			if (scrollPaneInner_ != null) {
				// The scroll pane gets whatever height the header leaves, minus 25. For example, a
				// height of 400 with a 60 pixel header gives 315.
				int scrollPaneInnerHeight = d.height
						- labelHeader_.getPreferredSize().height - 25;
				// The height is kept at 10 or more, so a very small panel or a tall header never
				// yields a zero or negative preferred height.
				if (scrollPaneInnerHeight < 10) {
					scrollPaneInnerHeight = 10;
				}
				scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth,
						scrollPaneInnerHeight));
			}
			InstallationPanelBuilder builder = getBuilder();
			DiskSpace requiredDiskSpace = getRequiredDiskSpace();
			// This is one indentation step of five non-breaking spaces. HTML would collapse
			// ordinary spaces.
			String indentSpace = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			if (contentEditorPane_ != null) {
				String locationHeaderMessage = getLocationHeaderMessage();
				String location = builder.getInstallingDirectory();
				String featuresHeaderMessage = getFeaturesHeaderMessage();
				StringBuilder buffer = new StringBuilder();
				// Each section is appended only when its text is non-empty, so missing messages
				// leave no blank table.
				if (locationHeaderMessage != null
						&& locationHeaderMessage.length() > 0) {
					buffer.append(wrapInTable(locationHeaderMessage,
							maximumWidth - 25));
				}
				if (location != null && location.length() > 0) {
					buffer.append(wrapInTable(indentSpace + location,
							maximumWidth - 25));
				}
				if (featuresHeaderMessage != null
						&& featuresHeaderMessage.length() > 0) {
					// The line break separates the feature list from the location section above
					// it.
					buffer.append("<br>");
					buffer.append(wrapInTable(featuresHeaderMessage,
							maximumWidth - 25));
				}
				// features_ stays null until updatePanel() has run, so a resize before then shows
				// no feature list.
				if (features_ != null) {
					boolean runningUpdate = determineIfRunningUpdate();
					Iterator<SimpleTreeNode> iter = features_.iterator();
					// skip the unnamed root node
					iter.next();
					while (iter.hasNext()) {
						SimpleTreeNode node = iter.next();
						String featureName = node.getUserObject().toString();
						String featureMessage;
						// During an update only the localized feature name is shown. Otherwise the
						// text also reflects the feature's mapped state.
						if (runningUpdate) {
							featureMessage = localizeProductName(featureName);
						} else {
							featureMessage = getFeatureMessage(featureName);
						}
						int depth = node.getDepth();
						String spacing = "";
						// Indentation grows with tree depth, one indentSpace per level. A feature
						// at depth 2 is preceded by ten non-breaking spaces.
						for (int i = 0; i < depth; i++) {
							spacing = spacing + indentSpace;
						}
						// Each feature gets its own one-cell table, so a long name wraps inside
						// its row without breaking the indentation of other rows.
						String x = HTMLFormatter.createElementText("td",
								spacing + featureMessage);
						x = HTMLFormatter.createElementText("tr", x);
						x = HTMLFormatter.createElementText("table", x);

						buffer.append(x);
					}
				}
				String totalSizeHeaderText;
				// A required size of zero suppresses both the size header and the size value.
				if (requiredDiskSpace.getSize() == 0) {
					totalSizeHeaderText = "";
				} else if (getInstalledConfiguration() == null
						|| getInstalledConfiguration().getProductFeatureMap() == null
						|| getInstalledConfiguration().getProductFeatureMap()
								.size() == 0) {
					// With nothing installed yet, the size is shown as a total. When installed
					// features exist, it is shown as additional space.
					totalSizeHeaderText = getTotalSizeHeaderMessage();
				} else {
					totalSizeHeaderText = getAdditionalSizeHeaderMessage();
				}
				String totalSizeText;
				if (requiredDiskSpace.getSize() == 0) {
					totalSizeText = "";
				} else {
					totalSizeText = LocalizationHelper
							.formatBytes(requiredDiskSpace);
				}
				String localizationMessagesMessage = getLocalizationMessagesMessage();
				String previewDetailsMessage = getPreviewDetailsMessage();
				if (totalSizeHeaderText != null
						&& totalSizeHeaderText.length() > 0) {
					// The size lines are wrapped 25 pixels narrower than the other sections.
					buffer.append(wrapInTable(totalSizeHeaderText,
							maximumWidth - 50));
				}
				if (totalSizeText != null && totalSizeText.length() > 0) {
					buffer.append(wrapInTable(indentSpace + totalSizeText,
							maximumWidth - 50));
				}
				if (localizationMessagesMessage != null
						&& localizationMessagesMessage.length() > 0) {
					buffer.append("<br>");
					buffer.append(wrapInTable(localizationMessagesMessage,
							maximumWidth - 25));
				}
				if (previewDetailsMessage != null
						&& previewDetailsMessage.length() > 0) {
					buffer.append("<br>");
					buffer.append(wrapInTable(previewDetailsMessage,
							maximumWidth - 25));
				}
				// All sections are combined into one HTML document and set in a single call.
				contentEditorPane_.setText(HTMLFormatter.createElementText(
						"html", buffer.toString()));
				// The caret goes back to the start so the scroll pane shows the top of the new
				// text rather than the end.
				contentEditorPane_.setCaretPosition(0);
			}
			// The base class is resized last, after the preferred sizes above have been updated.
			super.setSize(d);
		}
	}

	/**
	 * Builds the tree with the product features and their parents.
	 * 
	 * @return The tree
	 */
	protected SimpleTreeNode buildFeatureTree() {
		// The root node has no user object and is never displayed. setSize() skips it.
		SimpleTreeNode result = new SimpleTreeNode();

		InstallationTaskConfiguration installingConfiguration = getInstallingConfiguration();
		if (installingConfiguration != null) {
			String[] states = getDisplayableFeatureStates();
			// A subclass may return null from getDisplayableFeatureStates(). The default states
			// are used in that case.
			if (states == null) {
				states = getDefaultDisplayableFeatureStates();
			}
			Iterator<ProductFeature> iter = installingConfiguration
					.getProductFeaturesByStates(states).iterator();
			HashMap<String, SimpleTreeNode> map = new HashMap<String, SimpleTreeNode>();
			while (iter.hasNext()) {
				ProductFeature feature = iter.next();
				// Invisible features are left out of the tree. A visible child of an invisible
				// feature cannot find its parent in the map and is placed under the root.
				if (feature.getVisible()) {
					SimpleTreeNode featureTree = new SimpleTreeNode(
							feature.getID());
					String parent = feature.getParent();
					if (parent == null) {
						result.add(featureTree);
					} else {
						// A parent is found only if it was visited earlier in this iteration. A
						// feature whose parent comes later, or is filtered out by state, becomes a
						// top-level node.
						SimpleTreeNode parentTree = map.get(parent);
						if (parentTree == null) {
							result.add(featureTree);
						} else {
							parentTree.add(featureTree);
						}
					}
					// Features are registered by ID after being attached, so later features can
					// name them as a parent.
					map.put(feature.getID(), featureTree);
				}
			}
		}
		return result;
	}

	/**
	 * Provides the list of feature states that may affect display.
	 * 
	 * @return The list of feature states.
	 */
	protected String[] getDisplayableFeatureStates() {
		return getDefaultDisplayableFeatureStates();
	}

	/**
	 * Provides the panel header message.
	 * 
	 * @return
	 */
	protected String getHeaderMessage() {
		return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
	}

	/**
	 * Provides the message for the section of the panel comprising information
	 * about where product components are being installed/upgraded.
	 * 
	 * @return
	 */
	protected String getLocationHeaderMessage() {
		// By default the location header names the product with its version.
		String productRootName = localizeProductNameWithVersion();

		String[] resourceArguments = new String[] { productRootName, };
		String resourceKey = LABEL_LOCATION_HEADER_MESSAGE;

		boolean runningUpdate = determineIfRunningUpdate();
		// The cast below holds only because determineIfRunningUpdate() returns true just when the
		// builder is a ProjectRunner.
		if (runningUpdate) {
			InstallationPanelBuilder builder = getBuilder();
			ProjectRunner projectRunner = (ProjectRunner) builder;
			Project project = projectRunner.getProject();
			if (project != null) {
				List<ProjectProduct> projectProducts = project
						.getProjectProducts();
				if (projectProducts != null && projectProducts.size() > 0) {
					// Only the first project product is examined, the same rule
					// determineIfRunningUpdate() uses.
					ProjectProduct projectProduct = projectProducts.get(0);
					if (projectProduct != null) {
						ProjectUpdate projectUpdate = projectProduct
								.getProjectUpdate();
						if (projectUpdate != null) {
							if (projectUpdate instanceof ProjectHotfix) {
								ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
								String hotfixMessage = localizeMessage(
										"CommonMessages",
										HOTFIX_MESSAGE);
								// The header argument becomes the product name, the localized
								// hotfix title and the hotfix ID, separated by single spaces.
								// Patches and service packs follow the same pattern.
								resourceArguments[0] = productRootName + " "
										+ hotfixMessage + " "
										+ hotfix.getHotfixID();
							} else if (projectUpdate instanceof ProjectPatch) {
								ProjectPatch patch = (ProjectPatch) projectUpdate;
								String patchMessage = localizeMessage(
										"CommonMessages",
										PATCH_MESSAGE);
								resourceArguments[0] = productRootName + " "
										+ patchMessage + " "
										+ patch.getPatchID();
							} else if (projectUpdate instanceof ProjectServicePack) {
								ProjectServicePack servicePack = (ProjectServicePack) projectUpdate;
								String servicePackMessage = localizeMessage(
										"CommonMessages",
										SERVICE_PACK_MESSAGE);
								resourceArguments[0] = productRootName + " "
										+ servicePackMessage + " "
										+ servicePack.getServicePackID();
							}
						}
					}
				}
			}
		}

		// For any other update type, resourceArguments[0] keeps the plain product name.
		return localizeMessage(getMessageBundle(), resourceKey,
				resourceArguments);
	}

	/**
	 * Provides the message for the section of the panel comprising information
	 * about which product features will be installed/upgraded by which product.
	 * 
	 * @return
	 */
	protected String getFeaturesHeaderMessage() {
		boolean runningUpdate = determineIfRunningUpdate();
		String result;

		// Updates and ordinary installs use different feature header keys.
		if (runningUpdate) {
			result = localizeMessage(getMessageBundle(),
					LABEL_FEATURES_HEADER_UPDATE_MESSAGE);
		} else {
			result = localizeMessage(getMessageBundle(),
					LABEL_FEATURES_HEADER_MESSAGE);
		}

		return result;
	}

	/**
	 * Provides the display message for a feature based on its mapped state.
	 * 
	 * @param featureName
	 * @return
	 */
	protected String getFeatureMessage(String featureName) {
		// The mapped state, not the raw feature state, picks the message, so an UPGRADING feature
		// may be shown as installed or installing.
		String state = getMappedFeatureState(featureName);
		String result;

		// nullableEquals lets a null state fall through to the final branch without failing.
		if (EqualsHelper.nullableEquals(state, "INSTALLED")) {
			result = getFeatureInstalledStateMessage(featureName);
		} else if (EqualsHelper.nullableEquals(state,
				"NOT_INSTALLING")) {
			result = getFeatureNotInstallingStateMessage(featureName);
		} else if (EqualsHelper.nullableEquals(state,
				"INSTALLING")) {
			result = getFeatureInstallingStateMessage(featureName);
		} else if (EqualsHelper
				.nullableEquals(state, "UPGRADING")) {
			result = getFeatureUpgradingStateMessage(featureName);
		} else if (EqualsHelper.nullableEquals(state,
				"UNINSTALLING")) {
			result = getFeatureUninstallingStateMessage(featureName);
		} else if (EqualsHelper.nullableEquals(state,
				"UNINSTALLED")) {
			result = getFeatureUninstalledStateMessage(featureName);
		} else {
			// Unknown or missing state: display just the feature name.
			result = localizeProductName(featureName);
		}

		return result;
	}

	/**
	 * Converts a product feature state into a mapped feature state for the
	 * previewer. An <code>UPGRADING</code> feature is mapped to
	 * <code>INSTALLED</code> if its version equals the installed version and
	 * to <code>INSTALLING</code> if its version compares lower.
	 * 
	 * @param featureName
	 *            The name of the feature.
	 * @return A mapped feature state.
	 */

	protected String getMappedFeatureState(String featureName) {
		// The result stays null when the installing configuration has no feature of this name.
		// getFeatureMessage() then shows the plain name.
		String result = null;

		ProductFeature installingProductFeature = getInstallingConfiguration()
				.getProductFeature(featureName);
		if (installingProductFeature != null) {
			result = installingProductFeature.getState();

			if (result.equals("UPGRADING")) {
				Version installingVersion = installingProductFeature
						.getVersion();

				Version installedVersion = null;
				InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
				if (installedConfiguration != null) {
					ProductFeature installedProductFeature = installedConfiguration
							.getProductFeature(featureName);
					if (installedProductFeature != null) {
						installedVersion = installedProductFeature.getVersion();
					}
				}

				// The comparator takes the installing feature's version changes into account when
				// ordering the two versions.
				VersionComparator versionComparator = new VersionComparator(
						installingProductFeature.getVersionChanges());
				int versionCompare = versionComparator.compare(
						installingVersion, installedVersion);
				// An equal version means nothing new is applied, so the feature is shown as
				// installed. A lower installing version is shown as installing. A higher one keeps
				// UPGRADING.
				if (versionCompare == 0) {
					result = "INSTALLED";
				} else if (versionCompare < 0) {
					result = "INSTALLING";
				}
				// else, the state is UPGRADING
			}
		}

		return result;
	}

	/**
	 * Provides the message for the case when the feature is marked as
	 * <code>INSTALLED</code>.
	 * 
	 * @param featureName
	 * @return
	 */
	protected String getFeatureInstalledStateMessage(String featureName) {
		// These state messages take two arguments: the localized feature name and the installing
		// version's display form.
		ProductFeature installingProductFeature = getInstallingConfiguration()
				.getProductFeature(featureName);
		Version installingVersion = installingProductFeature.getVersion();

		String[] resourceArguments = new String[] {
				localizeProductName(featureName),
				installingVersion.toPrettyString() };

		return localizeMessage(getMessageBundle(), INSTALLED_STATE_MESSAGE,
				resourceArguments);
	}

	/**
	 * Provides the message for the case when the feature is marked as
	 * <code>NOT_INSTALLING</code>.
	 * 
	 * @param featureName
	 * @return
	 */
	protected String getFeatureNotInstallingStateMessage(String featureName) {
		ProductFeature installingProductFeature = getInstallingConfiguration()
				.getProductFeature(featureName);
		Version installingVersion = installingProductFeature.getVersion();

		String[] resourceArguments = new String[] {
				localizeProductName(featureName),
				installingVersion.toPrettyString() };

		return localizeMessage(getMessageBundle(), NOT_INSTALLING_STATE_MESSAGE,
				resourceArguments);
	}

	/**
	 * Provides the message for the case when the feature is marked as
	 * <code>INSTALLING</code>.
	 * 
	 * @param featureName
	 * @return
	 */
	protected String getFeatureInstallingStateMessage(String featureName) {
		ProductFeature installingProductFeature = getInstallingConfiguration()
				.getProductFeature(featureName);
		Version installingVersion = installingProductFeature.getVersion();

		String[] resourceArguments = new String[] {
				localizeProductName(featureName),
				installingVersion.toPrettyString() };

		return localizeMessage(getMessageBundle(), INSTALLING_STATE_MESSAGE,
				resourceArguments);
	}

	/**
	 * Provides the message for the case when the feature is marked as
	 * <code>UPGRADING</code>.
	 * 
	 * @param featureName
	 * @return
	 */
	protected String getFeatureUpgradingStateMessage(String featureName) {
		ProductFeature installingProductFeature = getInstallingConfiguration()
				.getProductFeature(featureName);
		Version installingVersion = installingProductFeature.getVersion();

		Version installedVersion = null;
		InstallationTaskConfiguration installedConfiguration = getInstalledConfiguration();
		if (installedConfiguration != null) {
			ProductFeature installedProductFeature = installedConfiguration
					.getProductFeature(featureName);
			if (installedProductFeature != null) {
				installedVersion = installedProductFeature.getVersion();
			}
		}

		// The upgrading message takes three arguments: the name, the installed version and the
		// installing version.
		String[] resourceArguments = new String[3];
		resourceArguments[0] = localizeProductName(featureName);
		// With no installed counterpart, the installed version argument is an empty string rather
		// than null.
		if (installedVersion != null) {
			resourceArguments[1] = installedVersion.toPrettyString();
		} else {
			resourceArguments[1] = "";
		}
		resourceArguments[2] = installingVersion.toPrettyString();

		String result = localizeMessage(getMessageBundle(),
				UPGRADING_STATE_MESSAGE, resourceArguments);

		return result;
	}

	/**
	 * Provides the message for the case when the feature is marked as
	 * <code>UNINSTALLING</code>.
	 * 
	 * @param featureName
	 * @return
	 */
	protected String getFeatureUninstallingStateMessage(String featureName) {
		ProductFeature installingProductFeature = getInstallingConfiguration()
				.getProductFeature(featureName);
		Version installingVersion = installingProductFeature.getVersion();

		String[] resourceArguments = new String[] {
				localizeProductName(featureName),
				installingVersion.toPrettyString() };

		return localizeMessage(getMessageBundle(), UNINSTALLING_STATE_MESSAGE,
				resourceArguments);
	}

	/**
	 * Provides the message for the case when the feature is marked as
	 * <code>UNINSTALLED</code>.
	 * 
	 * @param featureName
	 * @return
	 */
	protected String getFeatureUninstalledStateMessage(String featureName) {
		ProductFeature installingProductFeature = getInstallingConfiguration()
				.getProductFeature(featureName);
		Version installingVersion = installingProductFeature.getVersion();

		String[] resourceArguments = new String[] {
				localizeProductName(featureName),
				installingVersion.toPrettyString() };

		return localizeMessage(getMessageBundle(), UNINSTALLED_STATE_MESSAGE,
				resourceArguments);
	}

	/**
	 * Provides a header message for the total size of the components for the
	 * installation. NOTE: We encourage you to add enough contextually relevant
	 * information to distinguish this total from similar, related totals on the
	 * page.
	 * 
	 * @return
	 */
	protected String getTotalSizeHeaderMessage() {
		return localizeMessage(getMessageBundle(), LABEL_TOTAL_SIZE_HEADER_MESSAGE);
	}

	/**
	 * Provides a header message for the additional size of the components when
	 * features are already installed.
	 * 
	 * @return
	 */
	protected String getAdditionalSizeHeaderMessage() {
		return localizeMessage(getMessageBundle(), LABEL_ADDITIONAL_SIZE_HEADER_MESSAGE);
	}

	/**
	 * Provides a message with helpful information about the preview panel or
	 * the installation process.
	 * 
	 * @return the information message
	 */
	protected String getPreviewDetailsMessage() {
		// The default is empty, so nothing is appended. Subclasses may return text, which is shown
		// last, after a line break.
		return "";
	}

	/**
	 * Provides the default set of displayable feature states.
	 * 
	 * @return
	 */
	private String[] getDefaultDisplayableFeatureStates() {
		// A new array is returned on each call, so a caller that changes it does not affect later
		// calls. NOT_INSTALLING, UNINSTALLING and UNINSTALLED features are hidden by default.
		return new String[] { "INSTALLED", "INSTALLING",
				"UPGRADING", };
	}

	private boolean determineIfRunningUpdate() {
		// This returns true only when the builder is a ProjectRunner whose project's first product
		// carries a non-null update. All other cases count as an ordinary install.
		boolean result = false;
		InstallationPanelBuilder builder = getBuilder();
		if (builder instanceof ProjectRunner) {
			ProjectRunner projectRunner = (ProjectRunner) builder;
			Project project = projectRunner.getProject();
			if (project != null) {
				List<ProjectProduct> projectProducts = project
						.getProjectProducts();
				if (projectProducts != null && projectProducts.size() > 0) {
					ProjectProduct projectProduct = projectProducts.get(0);
					if (projectProduct != null) {
						ProjectUpdate projectUpdate = projectProduct
								.getProjectUpdate();
						if (projectUpdate != null) {
							result = true;
						}
					}
				}
			}
		}
		return result;
	}

	private void doAdds() {
		// A 5 pixel strut indents the header, and the glue after it keeps the label left-aligned.
		boxLabelHeader_.add(Box.createHorizontalStrut(5));
		boxLabelHeader_.add(labelHeader_);
		boxLabelHeader_.add(Box.createHorizontalGlue());
		box_.add(boxLabelHeader_);

		box_.add(Box.createVerticalStrut(10));

		// panelInner_ gets its vertical layout here, after getSwingPanel() has already wrapped it
		// in the scroll pane.
		panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));

		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		boxBuilder.add(contentEditorPane_);
		// Glue under the editor pane and at the bottom of panelInner_ keeps short content at the
		// top instead of stretching it.
		boxBuilder.addGlue();

		panelInner_.add(boxBuilder.getTopLevelBox());

		panelInner_.add(Box.createVerticalStrut(5));
		panelInner_.add(Box.createVerticalGlue());
		box_.add(scrollPaneInner_);
		box_.add(Box.createVerticalGlue());
		panel_.add(box_);
	}
}
