/*
 * Builds the uninstall summary panel: a header label above a scroll pane that holds two read-only
 * HTML panes and a button that opens the log file. getSwingPanel creates the components once and
 * doAdds lays them out, but the text is filled in only by setSize, which updatePanel calls with
 * the current size so content is rewrapped to the panel width. setSize picks an outcome message
 * from the failure and warning state kept by InstallationStateHelper and from whether features
 * remain installed. It then adds per-feature failure and warning lists and the log location, and
 * puts details and the reboot notice in the lower pane.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.product.base.logviewer.ui.GenericFileViewerInstallationFrame;
import com.zaldetra.install.product.base.logviewer.ui.LogViewerInstallationFrame;
import com.zaldetra.install.product.base.project.Project;
import com.zaldetra.install.product.base.project.ProjectHotfix;
import com.zaldetra.install.product.base.project.ProjectPatch;
import com.zaldetra.install.product.base.project.ProjectProduct;
import com.zaldetra.install.product.base.project.ProjectServicePack;
import com.zaldetra.install.product.base.project.ProjectUpdate;
import com.zaldetra.install.product.base.project.runner.ProjectRunner;
import com.zaldetra.install.task.InstallationStateHelper;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.text.html.ClasspathImageView;
import com.zaldetra.install.utility.localization.ResourceArgument;
import com.zaldetra.install.utility.logging.BaseLogManager;
import com.zaldetra.install.utility.text.html.HTMLAttribute;
import com.zaldetra.install.utility.text.html.HTMLFormatter;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.InlineView;

/**
 * Serves as its own ActionListener for the log button. Subclasses can replace the message texts,
 * the log file and the state lookups through the protected methods.
 */
public class UninstallSummaryInstallationPanelDelegate extends
		BaseInstallationPanelDelegate implements ActionListener {
	// JLabel resource keys
	private static final String LABEL_HEADER_MESSAGE = "uninstallSummaryPanel.labelHeader";
	/**
	 * Each outcome key is localized with one argument: the product name and version, plus an
	 * update title and ID when an update is running.
	 */
	private static final String LABEL_SUCCESS_MESSAGE = "uninstallSummaryPanel.success";
	private static final String LABEL_SUCCESS_REMAINING_FEATURES_MESSAGE = "uninstallSummaryPanel.successRemainingFeatures";
	private static final String LABEL_FAILURE_MESSAGE = "uninstallSummaryPanel.failure";
	private static final String LABEL_FAILURE_REMAINING_FEATURES_MESSAGE = "uninstallSummaryPanel.failureRemainingFeatures";
	private static final String LABEL_WARNING_MESSAGE = "uninstallSummaryPanel.warning";
	private static final String LABEL_WARNING_REMAINING_FEATURES_MESSAGE = "uninstallSummaryPanel.warningRemainingFeatures";
	private static final String LABEL_LOG_FILE_LOCATION_MESSAGE = "uninstallSummaryPanel.logFileLocation";
	private static final String LABEL_LOG = "uninstallSummaryPanel.labelLog";
	private static final String LABEL_LOG_MNEMONIC = "uninstallSummaryPanel.labelLog.mnemonic";
	/**
	 * Chosen whenever the INSTALLATION_JAR property is non-empty or the builder reports that a
	 * reboot is required, the same test used by getNavigationOptions.
	 */
	private static final String LABEL_REBOOT_MESSAGE = "uninstallSummaryPanel.reboot";
	/**
	 * getNoRebootMessage picks the classic or modern variant from the UI_STYLE property.
	 */
	private static final String LABEL_NO_REBOOT_CLASSIC_MESSAGE = "uninstallSummaryPanel.noReboot.classic";
	private static final String LABEL_NO_REBOOT_MODERN_MESSAGE = "uninstallSummaryPanel.noReboot.modern";

	/**
	 * These titles are looked up in the CommonMessages bundle, not this panel's bundle, and placed
	 * between the product name and the update ID.
	 */
	private static final String HOTFIX_MESSAGE = "hotfix.inlineTitle";
	private static final String PATCH_MESSAGE = "patch.inlineTitle";
	private static final String SERVICE_PACK_MESSAGE = "servicePack.inlineTitle";

	/**
	 * Set as the log button's action command and matched in actionPerformed.
	 */
	private static final String LOG_COMMAND = "LOG_COMMAND";

	/**
	 * Wraps panelInner_. setSize recomputes its preferred size from the height left below the
	 * header.
	 */
	private JScrollPane scrollPaneInner_;
	private Box boxLabelHeader_;
	/**
	 * Upper pane: the outcome message, the failed and warned feature lists, and the log file
	 * location.
	 */
	private JEditorPane topContentEditorPane_;
	private JButton buttonLog_;
	/**
	 * Lower pane: summary details, localization messages and the reboot or no-reboot notice.
	 */
	private JEditorPane bottomContentEditorPane_;

	public UninstallSummaryInstallationPanelDelegate() {
		// NOP
	}

	/**
	 * Returning false keeps this panel in the flow after a feature install failure, so the failure
	 * lists built below can still be shown.
	 */
	@Override
	public boolean skipOnFeatureInstallFailure() {
		return false;
	}

	@Override
	public boolean conditionsMet() {
		return true;
	}

	@Override
	public int getNavigationOptions() {
		InstallationPanelBuilder builder = getBuilder();
		// The initial 8 is overwritten on every path below. The method returns 2 when
		// INSTALLATION_JAR is non-empty or a reboot is required, and 8 otherwise.
		int result = 8;
		String installationJar = getProperty("INSTALLATION_JAR", null);
		if (installationJar != null && !installationJar.equals("")) {
			result = 2;
		} else {
			if (builder.isRebootRequired()) {
				result = 2;
			} else {
				result = 8;
			}
		}
		return result;
	}

	@Override
	public JComponent getSwingPanel() {
		// Components are created only on the first call. Later calls return the same panel, and
		// its text is refreshed through setSize and updatePanel.
		if (panel_ == null) {
			panel_ = makeJPanel();
			box_ = makeBox(BoxLayout.Y_AXIS);
			boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);
			labelHeader_ = makeJLabel();
			// Ties the header label to the whole panel for accessibility.
			labelHeader_.setLabelFor(panel_);
			// panelInner_ has the BoxLayout.Y_AXIS layout set on it in doAdds()
			panelInner_ = makeJPanel();
			// The inner panel is wrapped with placeInCleanPanel before scrolling. Its BoxLayout is
			// applied later, in doAdds.
			scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));
			// Both panes are set up the same way: no border, transparent, read-only, HTML content,
			// and the header label's font, so they read as plain label text.
			topContentEditorPane_ = makeJEditorPane();
			topContentEditorPane_.setBorder(null);
			topContentEditorPane_.setOpaque(false);
			topContentEditorPane_.setEditable(false);
			topContentEditorPane_.setContentType("text/html");
			topContentEditorPane_.setFont(labelHeader_.getFont());
			// Each pane gets its own SummaryHTMLEditorKit instance. It must be installed after
			// setContentType so that images and padded text lines are rendered by its factory.
			SummaryHTMLEditorKit topKit = new SummaryHTMLEditorKit();
			topContentEditorPane_.setEditorKit(topKit);
			// Links in the generated HTML are handled by the base class listener.
			addHyperlinkListener(topContentEditorPane_);
			buttonLog_ = makeJButton();
			buttonLog_.setActionCommand(LOG_COMMAND);
			// Clicks arrive at actionPerformed, which opens the log viewer.
			buttonLog_.addActionListener(this);
			bottomContentEditorPane_ = makeJEditorPane();
			bottomContentEditorPane_.setBorder(null);
			bottomContentEditorPane_.setOpaque(false);
			bottomContentEditorPane_.setEditable(false);
			bottomContentEditorPane_.setContentType("text/html");
			bottomContentEditorPane_.setFont(labelHeader_.getFont());
			SummaryHTMLEditorKit bottomKit = new SummaryHTMLEditorKit();
			bottomContentEditorPane_.setEditorKit(bottomKit);
			addHyperlinkListener(bottomContentEditorPane_);
			// Called last, because doAdds adds every component created above and would fail on any
			// that is still null.
			doAdds();
		}
		return panel_;
	}

	@Override
	public void updatePanel() {
		// The button stays hidden unless the file from getLogFile exists at the moment the panel
		// is shown.
		if (buttonLog_ != null) {
			File logFile = getLogFile();
			if (logFile != null && logFile.exists()) {
				buttonLog_.setVisible(true);
			} else {
				buttonLog_.setVisible(false);
			}
		}
		// Re-applies the current size, which rebuilds all texts with fresh state and log
		// information.
		setSize(getSize());
	}

	@Override
	public void leavePanel() {
		// NOP
	}

	@Override
	public String getMessageBundle() {
		// Used by every localize call in this class except the update titles, which come from
		// CommonMessages.
		return "UninstallerMessages";
	}

	@Override
	public void setSize(Dimension d) {
		if (d != null) {
			InstallationPanelBuilder builder = getBuilder();
			// Example: for a 600×400 size, maximumWidth is 588, the header wraps at 563, and the
			// pane content wraps at 568.
			int maximumWidth = d.width - 12;
			if (labelHeader_ != null) {
				labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(),
						(maximumWidth - 25)));
			}
			if (scrollPaneInner_ != null) {
				// Reads the header's preferred height after its text is set, so a header wrapped
				// onto more lines leaves less room. This relies on labelHeader_ having been
				// created together with scrollPaneInner_ in getSwingPanel.
				int scrollPaneInnerHeight = d.height
						- labelHeader_.getPreferredSize().height
						- 25;
				// Floor of 10. For example, with a height of 40 and a header 20 high, 40−20−25
				// gives −5, which becomes 10.
				if (scrollPaneInnerHeight < 10) {
					scrollPaneInnerHeight = 10;
				}
				scrollPaneInner_.setPreferredSize(new Dimension(
						maximumWidth, scrollPaneInnerHeight));
			}
			// State is read fresh on each resize, so later calls pick up changes made by the
			// uninstall tasks.
			boolean failed = hasUninstallFailed();
			boolean warned = hasUninstallWarned();
			boolean hasInstalledFeatures = hasInstalledFeatures(getInstalledConfiguration());
			if (bottomContentEditorPane_ != null) {
				String message = null;
				String features = buildLabelFeatures(maximumWidth);
				String logFileLocationMessage = getLogFileLocationMessage();
				// Failure takes precedence over warning. Within each case, the "remaining
				// features" variant is used when getInstalledConfiguration still reports installed
				// features. For example, a run that both failed and warned, with features left,
				// shows the failure-remaining message.
				if (failed) {
					if (hasInstalledFeatures) {
						message = getFailureRemainingFeaturesMessage();
					} else {
						message = getFailureMessage();
					}
				} else if (warned) {
					if (hasInstalledFeatures) {
						message = getWarningRemainingFeaturesMessage();
					} else {
						message = getWarningMessage();
					}
				} else if (hasInstalledFeatures) {
					message = getSuccessRemainingFeaturesMessage();
				} else {
					message = getSuccessMessage();
				}
				StringBuilder buffer = new StringBuilder();
				// Empty or null parts are skipped. Each present part becomes its own table sized
				// to the pane width.
				if (message != null && message.length() > 0) {
					buffer.append(wrapInTable(message, maximumWidth
							- 20));
				}
				if (features != null && features.length() > 0) {
					buffer.append(wrapInTable(features, maximumWidth
							- 20));
				}
				if (logFileLocationMessage != null
						&& logFileLocationMessage.length() > 0) {
					// The line break separates the log location from the message and feature list
					// above it.
					buffer.append("<br>");
					buffer.append(wrapInTable(logFileLocationMessage,
							maximumWidth - 20));
				}
				// The fragments are wrapped in a single html element and replace the pane's whole
				// content.
				topContentEditorPane_
						.setText(HTMLFormatter.createElementText("html",
								buffer.toString()));
				// Moves the caret back to the start so the pane is not scrolled to the end of the
				// new text.
				topContentEditorPane_.setCaretPosition(0);
			}
			if (buttonLog_ != null) {
				// The label and mnemonic are re-localized on every resize, together with the pane
				// texts.
				buttonLog_.setText(getButtonLogMessage());
				buttonLog_.setMnemonic(getLogButtonMnemonic());
			}
			if (bottomContentEditorPane_ != null) {
				String summaryDetailsMessage = getSummaryDetailsMessage();
				String localizationMessageMessage = getLocalizationMessagesMessage();
				String rebootMessage = null;
				// Same decision as getNavigationOptions, so the notice matches the navigation
				// options offered.
				String installationJar = getProperty("INSTALLATION_JAR",
						null);
				if (installationJar != null && !installationJar.equals("")) {
					rebootMessage = getRebootMessage();
				} else {
					if (builder.isRebootRequired()) {
						rebootMessage = getRebootMessage();
					} else {
						rebootMessage = getNoRebootMessage();
					}
				}
				// Built like the upper pane. Breaks go only before the localization and reboot
				// parts.
				StringBuilder buffer = new StringBuilder();
				if (summaryDetailsMessage != null
						&& summaryDetailsMessage.length() > 0) {
					buffer.append(wrapInTable(summaryDetailsMessage,
							maximumWidth - 20));
				}
				if (localizationMessageMessage != null
						&& localizationMessageMessage.length() > 0) {
					buffer.append("<br>");
					buffer.append(wrapInTable(localizationMessageMessage,
							maximumWidth - 20));
				}
				if (rebootMessage != null && rebootMessage.length() > 0) {
					buffer.append("<br>");
					buffer.append(wrapInTable(rebootMessage, maximumWidth
							- 20));
				}
				bottomContentEditorPane_
						.setText(HTMLFormatter.createElementText("html",
								buffer.toString()));
				bottomContentEditorPane_.setCaretPosition(0);
			}
			// The base class resize runs after the texts are set, so it can lay out the new
			// content.
			super.setSize(d);
		}
	}

	// ActionListener
	public void actionPerformed(ActionEvent event) {
		// Process the command
		String command = event.getActionCommand();
		// Any Throwable, including a NullPointerException from a null command or a failure in both
		// viewers, is discarded and the panel stays as it is.
		try {
			if (command.equals(LOG_COMMAND)) {
				showLogFile(getLogFile());
			}
		} catch (Throwable t) {
			// NOP
		}
	}

	// Overridable methods
	protected File getLogFile() {
		// Comes from BaseLogManager, while getLogFileLocationMessage uses the builder's log file
		// path. The button and the shown path are therefore taken from different sources.
		return new File(BaseLogManager.getLogFileLocation());
	}

	protected String getHeaderMessage() {
		return localizeMessage(getMessageBundle(), LABEL_HEADER_MESSAGE);
	}

	/**
	 * Example: for a product name "Suite 2.1" and a hotfix with ID 7, the argument becomes "Suite
	 * 2.1 " + hotfix title + " 7". Without an update it is just "Suite 2.1".
	 */
	protected String getSuccessMessage() {
		String resourceKey = LABEL_SUCCESS_MESSAGE;
		String productRootName = localizeProductNameWithVersion();
		String[] resourceArguments = new String[1];
		resourceArguments[0] = productRootName;

		// true only when the builder is a ProjectRunner whose first project product has an update,
		// so the cast below succeeds.
		boolean runningUpdate = determineIfRunningUpdate();
		if (runningUpdate) {
			InstallationPanelBuilder builder = getBuilder();
			ProjectRunner projectRunner = (ProjectRunner) builder;
			Project project = projectRunner.getProject();
			if (project != null) {
				// Only the first project product is consulted, matching determineIfRunningUpdate.
				List<ProjectProduct> projectProducts = project
						.getProjectProducts();
				if (projectProducts != null && projectProducts.size() > 0) {
					ProjectProduct projectProduct = projectProducts
							.get(0);
					if (projectProduct != null) {
						ProjectUpdate projectUpdate = projectProduct
								.getProjectUpdate();
						if (projectUpdate != null) {
							// An update that is none of these three subtypes leaves the argument
							// as the plain product name.
							if (projectUpdate instanceof ProjectHotfix) {
								ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
								String hotfixMessage = localizeMessage(
										"CommonMessages",
										HOTFIX_MESSAGE);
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

		return localizeMessage(getMessageBundle(), resourceKey,
				resourceArguments);
	}

	/**
	 * Builds its argument the same way as getSuccessMessage; only the resource key differs.
	 */
	protected String getSuccessRemainingFeaturesMessage() {
		String resourceKey = LABEL_SUCCESS_REMAINING_FEATURES_MESSAGE;
		String productRootName = localizeProductNameWithVersion();
		String[] resourceArguments = new String[1];
		resourceArguments[0] = productRootName;

		boolean runningUpdate = determineIfRunningUpdate();
		if (runningUpdate) {
			InstallationPanelBuilder builder = getBuilder();
			ProjectRunner projectRunner = (ProjectRunner) builder;
			Project project = projectRunner.getProject();
			if (project != null) {
				List<ProjectProduct> projectProducts = project
						.getProjectProducts();
				if (projectProducts != null && projectProducts.size() > 0) {
					ProjectProduct projectProduct = projectProducts
							.get(0);
					if (projectProduct != null) {
						ProjectUpdate projectUpdate = projectProduct
								.getProjectUpdate();
						if (projectUpdate != null) {
							if (projectUpdate instanceof ProjectHotfix) {
								ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
								String hotfixMessage = localizeMessage(
										"CommonMessages",
										HOTFIX_MESSAGE);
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

		return localizeMessage(getMessageBundle(), resourceKey,
				resourceArguments);
	}

	/**
	 * Same argument building as getSuccessMessage, with the failure key.
	 */
	protected String getFailureMessage() {
		String resourceKey = LABEL_FAILURE_MESSAGE;
		String productRootName = localizeProductNameWithVersion();
		String[] resourceArguments = new String[1];
		resourceArguments[0] = productRootName;

		boolean runningUpdate = determineIfRunningUpdate();
		if (runningUpdate) {
			InstallationPanelBuilder builder = getBuilder();
			ProjectRunner projectRunner = (ProjectRunner) builder;
			Project project = projectRunner.getProject();
			if (project != null) {
				List<ProjectProduct> projectProducts = project
						.getProjectProducts();
				if (projectProducts != null && projectProducts.size() > 0) {
					ProjectProduct projectProduct = projectProducts
							.get(0);
					if (projectProduct != null) {
						ProjectUpdate projectUpdate = projectProduct
								.getProjectUpdate();
						if (projectUpdate != null) {
							if (projectUpdate instanceof ProjectHotfix) {
								ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
								String hotfixMessage = localizeMessage(
										"CommonMessages",
										HOTFIX_MESSAGE);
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

		return localizeMessage(getMessageBundle(), resourceKey,
				resourceArguments);
	}

	/**
	 * Same argument building as getSuccessMessage, with the key for failure with features still
	 * installed.
	 */
	protected String getFailureRemainingFeaturesMessage() {
		String resourceKey = LABEL_FAILURE_REMAINING_FEATURES_MESSAGE;
		String productRootName = localizeProductNameWithVersion();
		String[] resourceArguments = new String[1];
		resourceArguments[0] = productRootName;

		boolean runningUpdate = determineIfRunningUpdate();
		if (runningUpdate) {
			InstallationPanelBuilder builder = getBuilder();
			ProjectRunner projectRunner = (ProjectRunner) builder;
			Project project = projectRunner.getProject();
			if (project != null) {
				List<ProjectProduct> projectProducts = project
						.getProjectProducts();
				if (projectProducts != null && projectProducts.size() > 0) {
					ProjectProduct projectProduct = projectProducts
							.get(0);
					if (projectProduct != null) {
						ProjectUpdate projectUpdate = projectProduct
								.getProjectUpdate();
						if (projectUpdate != null) {
							if (projectUpdate instanceof ProjectHotfix) {
								ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
								String hotfixMessage = localizeMessage(
										"CommonMessages",
										HOTFIX_MESSAGE);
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

		return localizeMessage(getMessageBundle(), resourceKey,
				resourceArguments);
	}

	/**
	 * Same argument building as getSuccessMessage, with the warning key.
	 */
	protected String getWarningMessage() {
		String resourceKey = LABEL_WARNING_MESSAGE;
		String productRootName = localizeProductNameWithVersion();
		String[] resourceArguments = new String[1];
		resourceArguments[0] = productRootName;

		boolean runningUpdate = determineIfRunningUpdate();
		if (runningUpdate) {
			InstallationPanelBuilder builder = getBuilder();
			ProjectRunner projectRunner = (ProjectRunner) builder;
			Project project = projectRunner.getProject();
			if (project != null) {
				List<ProjectProduct> projectProducts = project
						.getProjectProducts();
				if (projectProducts != null && projectProducts.size() > 0) {
					ProjectProduct projectProduct = projectProducts
							.get(0);
					if (projectProduct != null) {
						ProjectUpdate projectUpdate = projectProduct
								.getProjectUpdate();
						if (projectUpdate != null) {
							if (projectUpdate instanceof ProjectHotfix) {
								ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
								String hotfixMessage = localizeMessage(
										"CommonMessages",
										HOTFIX_MESSAGE);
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

		return localizeMessage(getMessageBundle(), resourceKey,
				resourceArguments);
	}

	/**
	 * Same argument building as getSuccessMessage, with the key for warnings with features still
	 * installed.
	 */
	protected String getWarningRemainingFeaturesMessage() {
		String resourceKey = LABEL_WARNING_REMAINING_FEATURES_MESSAGE;
		String productRootName = localizeProductNameWithVersion();
		String[] resourceArguments = new String[1];
		resourceArguments[0] = productRootName;

		boolean runningUpdate = determineIfRunningUpdate();
		if (runningUpdate) {
			InstallationPanelBuilder builder = getBuilder();
			ProjectRunner projectRunner = (ProjectRunner) builder;
			Project project = projectRunner.getProject();
			if (project != null) {
				List<ProjectProduct> projectProducts = project
						.getProjectProducts();
				if (projectProducts != null && projectProducts.size() > 0) {
					ProjectProduct projectProduct = projectProducts
							.get(0);
					if (projectProduct != null) {
						ProjectUpdate projectUpdate = projectProduct
								.getProjectUpdate();
						if (projectUpdate != null) {
							if (projectUpdate instanceof ProjectHotfix) {
								ProjectHotfix hotfix = (ProjectHotfix) projectUpdate;
								String hotfixMessage = localizeMessage(
										"CommonMessages",
										HOTFIX_MESSAGE);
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

		return localizeMessage(getMessageBundle(), resourceKey,
				resourceArguments);
	}

	protected String getLogFileLocationMessage() {
		InstallationPanelBuilder builder = getBuilder();
		// The builder's path may be relative. It is resolved below before being shown.
		String logFilePath = builder.getLogFilePath();
		File logFile = new File(logFilePath);
		try {
			// The canonical path is preferred. If that throws, the absolute path is used, and if
			// both fail the raw builder path is kept.
			try {
				logFilePath = logFile.getCanonicalPath();
			} catch (Throwable t) {
				logFilePath = logFile.getAbsolutePath();
			}
		} catch (Exception e) {
			// No hope at all
		}
		String[] arguments = new String[1];
		arguments[0] = logFilePath;
		return localizeMessage(getMessageBundle(),
				LABEL_LOG_FILE_LOCATION_MESSAGE, arguments);
	}

	protected String getButtonLogMessage() {
		return localizeMessage(getMessageBundle(), LABEL_LOG);
	}

	protected int getLogButtonMnemonic() {
		return localizeMnemonic(getMessageBundle(),
				LABEL_LOG_MNEMONIC);
	}

	protected String getSummaryDetailsMessage() {
		// Empty by default, so the lower pane skips it. Overrides can supply text that is wrapped
		// like the other entries.
		return "";
	}

	protected String getRebootMessage() {
		return localizeMessage(getMessageBundle(), LABEL_REBOOT_MESSAGE);
	}

	protected String getNoRebootMessage() {
		String key = LABEL_NO_REBOOT_CLASSIC_MESSAGE;
		// When UI_STYLE is unset, the classic key is used.
		String uiStyle = getProperty("UI_STYLE",
				"UI_STYLE_CLASSIC");
		// Only the exact value UI_STYLE_MODERN selects the modern text. Any other value keeps the
		// classic text.
		if (uiStyle.equals("UI_STYLE_MODERN")) {
			key = LABEL_NO_REBOOT_MODERN_MESSAGE;
		}
		return localizeMessage(getMessageBundle(), key);
	}

	protected void showLogFile(File logFile) throws Exception {
		String title = logFile.getName();
		// The viewer opens at 800×700, resizable, with zero background insets. The file name is
		// used as the title.
		int width = 800;
		int height = 700;
		boolean frameResizable = true;
		Insets backgroundInsets = new Insets(0, 0, 0, 0);
		// If building or showing the log viewer throws anything, the generic file viewer is opened
		// with the same arguments. An exception from that viewer goes to the caller, and
		// actionPerformed discards it.
		try {
			LogViewerInstallationFrame logViewer = new LogViewerInstallationFrame(
					logFile, title, width, height, frameResizable,
					backgroundInsets);
			logViewer.setVisible(true);
		} catch (Throwable t) {
			GenericFileViewerInstallationFrame logViewer = new GenericFileViewerInstallationFrame(
					logFile, title, width, height, frameResizable,
					backgroundInsets);
			logViewer.setVisible(true);
		}
	}

	/**
	 * These state lookups delegate to InstallationStateHelper and are protected, so subclasses can
	 * supply other state.
	 */
	protected boolean hasUninstallFailed() {
		return InstallationStateHelper.hasUninstallFailed();
	}

	protected boolean hasUninstallWarned() {
		return InstallationStateHelper.hasUninstallWarned();
	}

	protected List<String> getUninstallFailedFeatures() {
		return InstallationStateHelper.getUninstallFailedFeatures();
	}

	protected List<ResourceArgument> getUninstallationFailureReasons(
			String featureName) {
		return InstallationStateHelper.getUninstallationFailureReasons(featureName);
	}

	protected List<String> getUninstallWarnedFeatures() {
		return InstallationStateHelper.getUninstallWarnedFeatures();
	}

	protected List<ResourceArgument> getUninstallationWarningReasons(
			String featureName) {
		return InstallationStateHelper.getUninstallationWarningReasons(featureName);
	}

	// Helpers
	private void doAdds() {
		// Add the content to the header box
		boxLabelHeader_.add(Box.createHorizontalStrut(5));
		// The header row has a 5-pixel left strut and trailing glue, so the label sits
		// left-aligned. A 10-pixel gap follows before the scroll pane.
		boxLabelHeader_.add(labelHeader_);
		boxLabelHeader_.add(Box.createHorizontalGlue());
		// Add the header
		box_.add(boxLabelHeader_);
		box_.add(Box.createVerticalStrut(10));
		// Build the content component
		// Add the rows
		panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));
		// Inner column, top to bottom: upper pane, 5-pixel gap, a row holding the log button
		// pushed left by glue, 10-pixel gap, lower pane, then 20 pixels of trailing space.
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		boxBuilder.add(topContentEditorPane_);
		boxBuilder.addStrut(5);
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.add(buttonLog_);
		boxBuilder.addGlue();
		boxBuilder.endAxis();
		boxBuilder.addStrut(10);
		boxBuilder.add(bottomContentEditorPane_);
		boxBuilder.addStrut(20);
		panelInner_.add(boxBuilder.getTopLevelBox());
		panelInner_.add(Box.createVerticalStrut(5));
		panelInner_.add(Box.createVerticalGlue());
		// Add the scroll pane with the content to the main box, box_
		box_.add(scrollPaneInner_);
		// The trailing glue absorbs extra height, so the scroll pane keeps the preferred size set
		// in setSize.
		box_.add(Box.createVerticalGlue());
		// Add the box to the main panel
		panel_.add(box_);
	}

	/**
	 * Returns false when any link is missing: a builder that is not a ProjectRunner, no project,
	 * an empty product list, a null first product, or no update.
	 */
	private boolean determineIfRunningUpdate() {
		boolean result = false;
		InstallationPanelBuilder builder = getBuilder();
		if (builder instanceof ProjectRunner) {
			ProjectRunner projectRunner = (ProjectRunner) builder;
			Project project = projectRunner.getProject();
			if (project != null) {
				List<ProjectProduct> projectProducts = project
						.getProjectProducts();
				if (projectProducts != null && projectProducts.size() > 0) {
					ProjectProduct projectProduct = projectProducts
							.get(0);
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

	/**
	 * Failed entries come before warned entries. When both are empty the result is an empty
	 * string, which setSize skips, so no empty list is shown.
	 */
	private String buildLabelFeatures(int maximumWidth) {
		StringBuilder featuresBuffer = new StringBuilder();
		featuresBuffer.append(buildLabelFailedFeatures(maximumWidth));
		featuresBuffer.append(buildLabelWarnedFeatures(maximumWidth));
		String result = "";
		// The list is styled with no bullets and no left margin or padding, so the icons line up
		// with the text above it.
		if (featuresBuffer.length() > 0) {
			HTMLAttribute styleAttribute = new HTMLAttribute(
					"style",
					"list-style-type: none; margin-left: 0px; padding-left: 0px");
			HTMLAttribute[] htmlAttributes = { styleAttribute };
			result = HTMLFormatter.createElementText("ul",
					htmlAttributes, featuresBuffer.toString());
		}
		return result;
	}

	private String buildLabelFailedFeatures(int maximumWidth) {
		// The image source path is resolved by ClasspathImageView, which SummaryHTMLEditorKit
		// creates for img elements.
		HTMLAttribute srcAttribute = new HTMLAttribute(
				"src",
				"images/status-PNG-16x16/status-16-critical.png");
		HTMLAttribute widthAttribute = new HTMLAttribute(
				"width", "16");
		HTMLAttribute heightAttribute = new HTMLAttribute(
				"height", "16");
		HTMLAttribute[] htmlAttributes = { srcAttribute, widthAttribute,
				heightAttribute };
		String image = HTMLFormatter.createElementText("img",
				htmlAttributes, "");
		HTMLAttribute styleAttribute = new HTMLAttribute("style",
				"margin-bottom: 3px; padding-bottom: 3px");
		htmlAttributes = new HTMLAttribute[] { styleAttribute };
		// Each feature adds one list item with the icon and its localized name. The item is
		// followed by one indented item per reason, indented by four non-breaking spaces.
		List<String> failedFeatures = getUninstallFailedFeatures();
		Iterator<String> iter = failedFeatures.iterator();
		StringBuilder featuresBuffer = new StringBuilder();
		while (iter.hasNext()) {
			String featureName = iter.next();
			String localizedFeatureName = localizeProductName(featureName);
			featuresBuffer.append(HTMLFormatter.createElementText(
					"li", htmlAttributes, image + "&nbsp;&nbsp;"
							+ localizedFeatureName));
			// A null reason list adds no reason rows. Null reasons and reasons that evaluate to
			// blank text are skipped as well.
			List<ResourceArgument> reasons = getUninstallationFailureReasons(featureName);
			if (reasons != null) {
				StringBuilder reasonsBuffer = new StringBuilder();
				for (ResourceArgument reason : reasons) {
					if (reason != null) {
						String value = reason.evaluate();
						if (value != null && value.trim().length() > 0) {
							reasonsBuffer
									.append(HTMLFormatter.createElementText(
											"li",
											"&nbsp;&nbsp;&nbsp;&nbsp;" + value));
						}
					}
				}
				featuresBuffer.append(reasonsBuffer.toString());
			}
		}
		return featuresBuffer.toString();
	}

	/**
	 * Same structure as buildLabelFailedFeatures, using the warning icon and the warning features
	 * and reasons.
	 */
	private String buildLabelWarnedFeatures(int maximumWidth) {
		HTMLAttribute srcAttribute = new HTMLAttribute(
				"src",
				"images/status-PNG-16x16/status-16-warning.png");
		HTMLAttribute widthAttribute = new HTMLAttribute(
				"width", "16");
		HTMLAttribute heightAttribute = new HTMLAttribute(
				"height", "16");
		HTMLAttribute[] htmlAttributes = { srcAttribute, widthAttribute,
				heightAttribute };
		String image = HTMLFormatter.createElementText("img",
				htmlAttributes, "");
		HTMLAttribute styleAttribute = new HTMLAttribute("style",
				"margin-bottom: 3px; padding-bottom: 3px");
		htmlAttributes = new HTMLAttribute[] { styleAttribute };
		List<String> warnedFeatures = getUninstallWarnedFeatures();
		Iterator<String> iter = warnedFeatures.iterator();
		StringBuilder featuresBuffer = new StringBuilder();
		while (iter.hasNext()) {
			String featureName = iter.next();
			String localizedFeatureName = localizeProductName(featureName);
			featuresBuffer.append(HTMLFormatter.createElementText(
					"li", htmlAttributes, image + "&nbsp;&nbsp;"
							+ localizedFeatureName));
			List<ResourceArgument> reasons = getUninstallationWarningReasons(featureName);
			if (reasons != null) {
				StringBuilder reasonsBuffer = new StringBuilder();
				for (ResourceArgument reason : reasons) {
					if (reason != null) {
						String value = reason.evaluate();
						if (value != null && value.trim().length() > 0) {
							reasonsBuffer
									.append(HTMLFormatter.createElementText(
											"li",
											"&nbsp;&nbsp;&nbsp;&nbsp;" + value));
						}
					}
				}
				featuresBuffer.append(reasonsBuffer.toString());
			}
		}
		return featuresBuffer.toString();
	}

	/**
	 * A new factory is returned on each call. It overrides only image and text-run views and
	 * leaves every other element to the standard HTML factory.
	 */
	private class SummaryHTMLEditorKit extends HTMLEditorKit {
		private static final long serialVersionUID = 1L;

		@Override
		public ViewFactory getViewFactory() {
			return new HTMLEditorKit.HTMLFactory() {
				@Override
				public View create(Element elem) {
					View result = null;
					Object o = elem.getAttributes().getAttribute(
							StyleConstants.NameAttribute);
					// Elements whose name attribute is not an HTML.Tag fall through to the
					// standard factory.
					if (o instanceof HTML.Tag) {
						HTML.Tag kind = (HTML.Tag) o;
						if (kind == HTML.Tag.IMG) {
							result = new ClasspathImageView(elem);
						} else if (kind == HTML.Tag.CONTENT) {
							// Text runs get a view whose preferred height is 3 pixels taller. For
							// example, a 14-pixel line is laid out at 17 pixels, which spaces
							// lines in the summary panes.
							result = new InlineView(elem) {
								@Override
								public float getPreferredSpan(int axis) {
									float span = super.getPreferredSpan(axis);
									// Add some extra padding for line height
									if (axis == View.Y_AXIS) {
										span = (float) (span + 3.0);
									}
									return span;
								}
							};
						}
					}
					// Any element not handled above, or one whose kind was not matched, gets the
					// default HTMLFactory view.
					if (result == null) {
						result = super.create(elem);
					}
					return (result);
				}
			};
		}
	}
}
