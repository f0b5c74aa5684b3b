/*
 * Displays each entry of a ProductFeatureReferenceMap in its own numbered tab, backed by a
 * ProductFeatureReferencePanel delegate. Nothing Swing-related exists until the first
 * getSwingPanel call, which builds the tab pane and layout and then replays the enabled flag and
 * the stored map. Each map assignment discards and rebuilds the tabs. The tab pane's change
 * listener routes selection changes to updatePanel, which refreshes and sizes only the visible
 * child, while leavePanel is forwarded to all of them.
 */
package com.zaldetra.install.product.base.ui.task.configuration.feature;

import com.zaldetra.install.task.configuration.feature.ProductFeatureReference;
import com.zaldetra.install.task.configuration.feature.ProductFeatureReferenceMap;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.utility.localization.LocalizationHelper;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents an Installation Panel Delegate based panel that can be added to an installation panel.
 */
public class ProductFeatureReferenceMapPanel 
	extends BaseInstallationPanelDelegate 
{
	private static final String PRODUCT_FEATURE_REFERENCE_TITLE_MESSAGE = "productFeatureReferenceMapPanel.productFeatureTitle";
	
	/**
	 * Kept so that every tab created later by setProductFeatureReferenceMap gets the same enabled
	 * state.
	 */
	private boolean panelEnabled_;
	private JTabbedPane tabbedPane_;
	/**
	 * Matches the tabs one to one: the delegate at position i backs tab i, which is how a selected
	 * index finds its delegate. It remains empty while tabbedPane_ is null.
	 */
	private List<BaseInstallationPanelDelegate> swingTabPanes_ = new ArrayList<BaseInstallationPanelDelegate>();
	private ProductFeatureReferenceMap productFeatureReferenceMap_;

	public ProductFeatureReferenceMapPanel() {
		super();
	}

	/**
	 * @see BaseInstallationPanelDelegate#conditionsMet()
	 */
	@Override
	public boolean conditionsMet() {
		return true;
	}

	
	/**
	 * @see BaseInstallationPanelDelegate#getSwingPanel()
	 */
	@Override
	public JComponent getSwingPanel() {
		// Components are created on the first call only; afterwards the same panel is returned.
		if (panel_ == null) {
			
			panel_ = makeJPanel();
			panelInner_ = makeJPanel();
			
			tabbedPane_ = makeJTabbedPane();
			// A tab switch calls updatePanel, so the newly shown child is refreshed and resized.
			tabbedPane_.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					updatePanel();
				}
			});
			tabbedPane_.setTabPlacement(JTabbedPane.TOP);
			tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			doAdds();
			
			// Re-applies values stored before the tab pane existed; the map setter needs
			// tabbedPane_ in place to create any tabs.
			setPanelEnabled(getPanelEnabled());
			setProductFeatureReferenceMap(getProductFeatureReferenceMap());
		}
		return panel_;
	}
	
	/**
	 * @see BaseInstallationPanelDelegate#updatePanel()
	 */
	@Override
	public void updatePanel() {
		// Falls back to tab 0 when there is no tab pane or no selection (-1); the size check
		// avoids calling a child when no tabs exist.
		int selectedIndex = 0;
		if (tabbedPane_ != null)
			selectedIndex = tabbedPane_.getSelectedIndex();
		if (selectedIndex < 0)
			selectedIndex = 0;
		if (selectedIndex < swingTabPanes_.size()) {
			BaseInstallationPanelDelegate delegate = swingTabPanes_.get(selectedIndex);
			delegate.updatePanel();
		}
		
		// Re-apply the current size so the layout gets recalculated.
		setSize(getSize());				

	}
	
	/**
	 * @see BaseInstallationPanelDelegate#leavePanel()
	 */
	@Override
	public void leavePanel() {
		// Forwarded to each child panel, visible or not.
		for (BaseInstallationPanelDelegate panel : swingTabPanes_)
			panel.leavePanel();
	}

	/**
	 * @see BaseInstallationPanelDelegate#setSize(java.awt.Dimension)
	 */
	@Override
	public void setSize(Dimension d) {
		
		// Called with null, this does nothing, not even the base class call.
		if (d != null) {
			
			final int hack = 10;
			
			int height = d.height - hack;
			// Example: for 500 x 300 the tab pane prefers 455 x 290 (width less 10 and 35, height
			// less 10), and the chosen child is set to 455 x 265.
			Dimension d2 = new Dimension(d.width - hack - 35, height);
			
			int selectedIndex = 0;
			
			if (tabbedPane_ != null) {
				selectedIndex = tabbedPane_.getSelectedIndex();
				tabbedPane_.setPreferredSize(d2);
			}
			
			if (selectedIndex < 0)
				selectedIndex = 0;
			
			// Only the visible child is resized; the rest are sized when selected, through the
			// change listener.
			if (selectedIndex < swingTabPanes_.size()) {
				Dimension d3 = new Dimension(d.width - hack - 35, height - 25);  // The 25 represents how much real-estate the tab labels take!
				BaseInstallationPanelDelegate delegate = swingTabPanes_.get(selectedIndex);
				delegate.setSize(d3);
			}
			
			super.setSize(d);
			
		}
	}

	/**
	 * @see BaseInstallationPanelDelegate#getMessageBundle()
	 */
	@Override
	public String getMessageBundle() {
		return "CommonMessages";
	}

	/**
	 * 
	 * @return the panelEnabled_
	 */
	public boolean getPanelEnabled() {
		return panelEnabled_;
	}

	/**
	 * 
	 * @param panelEnabled the panelEnabled_ to set
	 */
	 public void setPanelEnabled(boolean panelEnabled) {
		panelEnabled_ = panelEnabled;
		// Passes the flag to each existing child; the cast holds because
		// setProductFeatureReferenceMap only adds ProductFeatureReferencePanel delegates.
		for (BaseInstallationPanelDelegate delegate : swingTabPanes_)
			((ProductFeatureReferencePanel)delegate).setPanelEnabled(panelEnabled_);
	}

	/**
	 * 
	 * @return the productFeatureReferenceMap_
	 */
	public ProductFeatureReferenceMap getProductFeatureReferenceMap() {
		return productFeatureReferenceMap_;
	}

	/**
	 * 
	 * @param productFeatureReferenceMap the productFeatureReferenceMap_ to set
	 */
	 public void setProductFeatureReferenceMap(
			ProductFeatureReferenceMap productFeatureReferenceMap) {
		
		productFeatureReferenceMap_ = productFeatureReferenceMap;
		
		// Old tabs and delegates are removed in every case; a null map leaves the tab pane empty.
		swingTabPanes_.clear();
		if (tabbedPane_ != null)
			tabbedPane_.removeAll();
		
		if (productFeatureReferenceMap_ != null && tabbedPane_ != null) {

			// Tab order and numbering follow the iteration order.
			Iterator<ProductFeatureReference> iter = productFeatureReferenceMap_.entrySet().iterator();
			
			int index = 0;
			
			while (iter.hasNext()) {
				
				ProductFeatureReference productFeatureReference = iter.next();
				// Titles start at 1, not 0.
				String name = getProductFeatureReferenceTitleMessage(index + 1);
		
				ProductFeatureReferencePanel productFeatureReferencePanel = new ProductFeatureReferencePanel();
				// Listed before addTab because the first added tab becomes selected and fires the
				// change listener, and updatePanel then fetches this delegate by index.
				swingTabPanes_.add(productFeatureReferencePanel);
				
				productFeatureReferencePanel.setProductFeatureReference(productFeatureReference);
				productFeatureReferencePanel.setPanelEnabled(panelEnabled_);
				tabbedPane_.addTab(name, productFeatureReferencePanel.getSwingPanel());
			
				String toolTipText = productFeatureReference.getID();
				// An ID that is empty or only whitespace is turned into null, giving that tab no
				// tooltip; index is the position of the tab just added.
				if (toolTipText != null && toolTipText.trim().length() == 0)
					toolTipText = null;
				
				tabbedPane_.setToolTipTextAt(index, toolTipText);
				
				index ++;
			}
		}
		// Refreshes and resizes the selected tab once the rebuild is done.
		updatePanel();
	}
	
	/**
	 * 
	 * @param index the one-based tab number
	 * @return the localized tab title
	 */
	protected String getProductFeatureReferenceTitleMessage(int index) {
		
		String[] resourceArguments = new String[1];
		// LocalizationHelper formats the number, which fills the single argument of the title
		// message in CommonMessages; the second tab, for example, uses 2.
		resourceArguments[0] = LocalizationHelper.format(index);
		
		return localizeMessage(getMessageBundle(), PRODUCT_FEATURE_REFERENCE_TITLE_MESSAGE, resourceArguments);
	}

	private void doAdds() {
		
		// Builds a vertical box: first a horizontal row holding a strut of 10, then another strut
		// of 10, then the tab pane. panel_, panelInner_ and tabbedPane_ must already exist.
		BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);
		
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.endAxis();
		
		boxBuilder.addStrut(10);
		boxBuilder.add(tabbedPane_);
		
		panelInner_.add(boxBuilder.getTopLevelBox());
		
		// Placing the inner panel in the BorderLayout center lets it fill the outer panel.
		panel_.setLayout(new BorderLayout());
		panel_.add(panelInner_, BorderLayout.CENTER);
	}
}
