package com.zaldetra.install.product.base.ui.utility.platform;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.utility.localization.LocalizationHelper;
import com.zaldetra.install.utility.platform.OsServicePack;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Delegate class for OS service pack panels.
 */
@SuppressWarnings("serial")
public class OsServicePacksPanel
	extends BaseInstallationPanelDelegate {

	private static final String SERVICE_PACK_MESSAGE = "servicePack.inlineTitle";

	private static final String OS_SERVICE_PACK_TITLE_MESSAGE = "osServicePacksPanel.osServicePackTitle";

	private boolean panelEnabled_;

	private JTabbedPane tabbedPane_;

	private List<OsServicePackPanel> osServicePackPanels_ =
			new ArrayList<OsServicePackPanel>();

	private List<OsServicePack> osServicePacks_;

	/**
	 * Validate the panel.
	 * 
	 * @return true if valid; otherwise false.
	 */

	@Override
	public boolean conditionsMet() {

		return true;
	}

	/**
	 * Get the swing panel for this delegate.
	 */

	@Override
	public JComponent getSwingPanel() {

		// Built once. The tabs are created by setOsServicePacks at the end, after the tabbed pane
		// exists, using any packs set earlier.
		if (panel_ == null) {

			panelInner_ = makeJPanel();

			panel_ = placeInCleanPanel(panelInner_);

			panelInner_.setLayout(new BorderLayout());

			tabbedPane_ = makeJTabbedPane();

			// Any tab change, including the tabs added and removed by setOsServicePacks, refreshes
			// and resizes the newly selected child panel.
			tabbedPane_.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {

					updatePanel();
				}

			});

			tabbedPane_.setTabPlacement(JTabbedPane.TOP);
			tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

			// Invoke method to layout components.

			doAdds();

			// Set panel enabled.
			setPanelEnabled(getPanelEnabled());

			// Create an OS service pack panels for the OS service packs.

			setOsServicePacks(getOsServicePacks());
		}

		return panel_;
	}

	/**
	 * Update this panel with new messages.
	 */

	@Override
	public void updatePanel() {

		// getSelectedIndex is -1 when there are no tabs, so it is clamped to 0. The size check
		// then skips the update when the list is empty.
		int selectedIndex = 0;

		// Update the selected OS service pack panel.

		if (tabbedPane_ != null) {

			selectedIndex = tabbedPane_.getSelectedIndex();
		}

		if (selectedIndex < 0) {
			selectedIndex = 0;
		}

		if (selectedIndex < osServicePackPanels_.size()) {

			BaseInstallationPanelDelegate delegate =
					osServicePackPanels_.get(selectedIndex);

			delegate.updatePanel();
		}

		// Call set size method so everything is the right size for
		// these changes.
		setSize(getSize());
	}

	/**
	 * Leave this panel.
	 */

	@Override
	public void leavePanel() {

		// -----------------------------------------------------------
		// Call leave panel method for all panels...
		// -----------------------------------------------------------

		for (OsServicePackPanel osServicePackPanel : osServicePackPanels_) {

			osServicePackPanel.leavePanel();
		}
	}

	/**
	 * Set the size of this panel.
	 */

	@Override
	public void setSize(Dimension size) {

		if (size != null) {

			// The child panel gets the inner size: width minus 12 and height minus 40 for the tab
			// strip. For example, 600x400 gives 588x360.
			int maximumWidth = size.width - 12;

			if (panelInner_ != null) {

				final int SPACE_FOR_REST_OF_PANEL = 40;

				Dimension panelSize =
						new Dimension(maximumWidth, size.height - SPACE_FOR_REST_OF_PANEL);

				// Set the desired size of this panel.
				panelInner_.setPreferredSize(panelSize);

				int selectedIndex = 0;

				if (tabbedPane_ != null) {

					selectedIndex = tabbedPane_.getSelectedIndex();
				}

				if (selectedIndex < 0) {
					selectedIndex = 0;
				}

				// Only the selected child is resized; the others are resized when they become
				// selected, through updatePanel.
				if (selectedIndex < osServicePackPanels_.size()) {

					BaseInstallationPanelDelegate delegate =
							osServicePackPanels_.get(selectedIndex);

					delegate.setSize(panelSize);
				}
			}

			// Also call the super class.
			super.setSize(size);
		}
	}

	/**
	 * Get the message bundle for this panel.
	 * 
	 * @return Message bundle name.
	 */

	@Override
	public String getMessageBundle() {

		return "CommonMessages";
	}

	/**
	 * Get panel enabled property.
	 * 
	 * @return Boolean value indicating if panel is enabled.
	 */
	public boolean getPanelEnabled() {
		return panelEnabled_;
	}

	/**
	 * Set panel enabled property.
	 * 
	 * @param panelEnabled
	 *            Boolean value indicating panel is enabled.
	 */
	public void setPanelEnabled(boolean panelEnabled) {

		panelEnabled_ = panelEnabled;

		for (OsServicePackPanel osServicePackPanel : osServicePackPanels_) {
			// Also pushes the setting to the child panels that already exist. New children from
			// setOsServicePacks are given this setting there.
			osServicePackPanel.setPanelEnabled(panelEnabled);
		}
	}

	/**
	 * Get OS service packs.
	 * 
	 * @return OS service packs.
	 */
	public List<OsServicePack> getOsServicePacks() {

		return osServicePacks_;
	}

	/**
	 * Set OS service packs.
	 * 
	 * @param osServicePacks
	 *            OS service packs.
	 */
	public void setOsServicePacks(List<OsServicePack> osServicePacks) {

		osServicePacks_ = osServicePacks;

		// -----------------------------------------------------------
		// Create an OS service pack panels for the OS service
		// packs...
		// -----------------------------------------------------------

		osServicePackPanels_.clear();

		if (tabbedPane_ != null) {

			tabbedPane_.removeAll();
		}

		if ((osServicePacks_ != null) && (tabbedPane_ != null)) {

			int index = 0;

			for (OsServicePack osServicePack : osServicePacks_) {

				// Tab titles are 1-based; the index also addresses the tab just added for its
				// tooltip.
				String tabTitle = getOsServicePackTitleMessage(index + 1);

				OsServicePackPanel osServicePackPanel =
						new OsServicePackPanel();

				osServicePackPanels_.add(osServicePackPanel);

				// The pack is set before getSwingPanel so the child builds with its data already
				// in place.
				osServicePackPanel.setOsServicePack(osServicePack);

				osServicePackPanel.setPanelEnabled(panelEnabled_);

				tabbedPane_
						.addTab(tabTitle, osServicePackPanel.getSwingPanel());

				// A blank pack name gives no tooltip. A null element in the list would fail here.
				String toolTipText = osServicePack.getName();

				if ((toolTipText != null) && (toolTipText.trim().length() == 0)) {
					toolTipText = null;
				}

				tabbedPane_.setToolTipTextAt(index, toolTipText);

				index++;
			}
		}
	}

	/**
	 * Get message for service pack tab title.
	 * 
	 * @param index
	 *            One-based number of the service pack tab.
	 * @return Message from the message file specified by method getMessageBundle().
	 */

	protected String getOsServicePackTitleMessage(int index) {

		String servicePack = localizeMessage(getMessageBundle(), SERVICE_PACK_MESSAGE);

		String[] resourceArguments = { servicePack, LocalizationHelper.format(index) };

		return localizeMessage(getMessageBundle(), OS_SERVICE_PACK_TITLE_MESSAGE, resourceArguments);
	}

	/**
	 * Layout the components of this panel.
	 */

	private void doAdds() {

		panelInner_.add(tabbedPane_, BorderLayout.CENTER);

		panel_.add(panelInner_);
	}
}
