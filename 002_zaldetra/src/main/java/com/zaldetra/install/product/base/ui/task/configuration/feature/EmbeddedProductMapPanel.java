package com.zaldetra.install.product.base.ui.task.configuration.feature;

import com.zaldetra.install.task.configuration.feature.EmbeddedProduct;
import com.zaldetra.install.task.configuration.feature.EmbeddedProductMap;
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
 * The embedded product map panel.
 */
public class EmbeddedProductMapPanel extends BaseInstallationPanelDelegate
{			
	/** The embedded product message. */
	private static final String EMBEDDED_PRODUCT_TITLE_MESSAGE = "embeddedProductMapPanel.productFeatureTitle";

	/** The panel enabled state. */
	private boolean panelEnabled_;
	
	/** The JTabbedPane reference. */
	private JTabbedPane tabbedPane_;
	
	/** The panels shown in the tabs. */
	private List<BaseInstallationPanelDelegate> swingTabPanes_ = new ArrayList<BaseInstallationPanelDelegate>();

	/** The embedded product map. */
	private EmbeddedProductMap embeddedProductMap_;


	// Public methods.
	
	/**
	 * Invoked to determine whether the conditions are met to access the panel.
	 * If the method returns true, getSwingPanel() should return a valid reference.
	 * 
	 * @return <code>true</code> if the conditions are met, <code>false</code> if not. 
	 */
	public boolean conditionsMet()
	{
		return true;
	}


	/**
	 * Gets the Swing panel this class represents.
	 *
	 * @return the Swing panel or null if there is none.
	 */
	public JComponent getSwingPanel()
	{
		// Build the panel.
		if (panel_ == null)
		{			
			// Build the panel.
			panel_ = makeJPanel();
			panelInner_ = makeJPanel();
			
			// Build the tabbed pane.
			tabbedPane_ = makeJTabbedPane();
			
			// A tab change triggers updatePanel(), which refreshes and resizes only the newly
			// selected tab's panel.
			tabbedPane_.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					updatePanel();
				}
			});
			
			tabbedPane_.setTabPlacement(JTabbedPane.TOP);
			tabbedPane_.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
			
			// Build the panel.
			doAdds();
			
			// Set the panel enabled state.
			setPanelEnabled(getPanelEnabled());
	
			// Set the property values.
			setEmbeddedProductMap(getEmbeddedProductMap());
	    }

		// Return the Swing panel.
		return panel_;
	}


	/**
	 * Updates the state of the panel.    
	 */
	public void updatePanel()
	{
		// Update the selected tab panel.
		int selectedIndex;
		
		// Do updates.
		selectedIndex = 0;
		if (tabbedPane_ != null)
		{
			selectedIndex = tabbedPane_.getSelectedIndex();
		}
		// getSelectedIndex() returns -1 when there are no tabs; it is clamped to 0 and then
		// checked against the list size, so an empty map updates nothing.
		if (selectedIndex < 0)
		{
			selectedIndex = 0;
		}
		// swingTabPanes_ and the tabs are filled in the same order, so the tab index also indexes
		// this list.
		if (selectedIndex < swingTabPanes_.size())
		{
			BaseInstallationPanelDelegate swingTabPane;
			swingTabPane = swingTabPanes_.get(selectedIndex);
			
			swingTabPane.updatePanel();
		}

		// Update the panel size.
		setSize(getSize());
	}


	/**
	 * Invoked to allow the panel to tidy up, if necessary, before the user navigates
	 * from the panel. Each tab panel is given the chance to tidy up.
	 */
	public void leavePanel()
	{
		// Allow the contained panels to clean up.
		Iterator<BaseInstallationPanelDelegate> iter;

		// Iterate the panels.
		iter = swingTabPanes_.iterator();
		// Every tab panel is given the chance to tidy up, including ones that were never selected.
		while (iter.hasNext())
		{
			BaseInstallationPanelDelegate current;

			current = iter.next();
			current.leavePanel();
		}
	}


	/**
	 * Sets the dimensions for the panel.
	 * This method ensures all components are displayed correctly.
	 *
	 * @param d The dimensions of the panel.
	 */
	public void setSize(Dimension d)
	{
		if (d != null)
		{
			// Local variables.
			int selectedIndex;
			int height;

			// Do updates.
			height = d.height - 10;
			
			// Determine the tabbed pane size.
			Dimension newSize;
			// The tabbed pane is 45 pixels narrower and 10 pixels shorter than the panel; for an
			// 800x600 panel that gives 755x590.
			newSize = new Dimension(d.width - 45, height);

			selectedIndex = 0;
			if (tabbedPane_ != null)
			{
				selectedIndex = tabbedPane_.getSelectedIndex();
				tabbedPane_.setPreferredSize(newSize);
			}

			if (selectedIndex < 0)
			{
				selectedIndex = 0;
			}
			if (selectedIndex < swingTabPanes_.size())
			{
				// The selected tab's content is 25 pixels shorter than the tabbed pane, which
				// leaves room for the tab strip: 755x565 for an 800x600 panel.
				Dimension d2 = new Dimension(d.width - 45, height - 25);
				
				BaseInstallationPanelDelegate swingTabPane;
				swingTabPane = swingTabPanes_.get(selectedIndex);
				
				swingTabPane.setSize(d2);
			}

			// Call the super method.
			super.setSize(d);
		}
	}


	/**
	 * Return the message bundle to be used for the localization of messages.  
	 *
	 * @return the message bundle to be used
	 */
	public String getMessageBundle()
	{
		return "CommonMessages";
	}


	/**
	 * Gets panel enabled flag.
	 *
	 * @return The panel enabled flag.
	 */
	public boolean getPanelEnabled()
	{
		return panelEnabled_;
	}
	

	/**
	 * Sets the panel enabled flag.
	 *
	 * @param panelEnabled New panel enabled flag.
	 */
	public void setPanelEnabled(boolean panelEnabled)
	{
		// Iterate the tab panels.
		Iterator<BaseInstallationPanelDelegate> iter;
		
		// Set the panel enabled state.
		panelEnabled_ = panelEnabled;

		iter = swingTabPanes_.iterator();
		while (iter.hasNext())
		{
			EmbeddedProductPanel current;

			// The cast relies on setEmbeddedProductMap() being the only method that fills this
			// list, and it only adds EmbeddedProductPanel instances.
			current = (EmbeddedProductPanel) iter.next(); 
			current.setPanelEnabled(panelEnabled_);
		}
	}


	/**
	 * Gets the embedded product map.
	 *
	 * @return the embedded product map or null if there isn't one.
	 */
	public EmbeddedProductMap getEmbeddedProductMap()
	{
		return embeddedProductMap_;
	}
	

	/**
	 * Sets the embedded product map.
	 *
	 * @param embeddedProductMap The embedded product map.
	 */
	public void setEmbeddedProductMap(EmbeddedProductMap embeddedProductMap)
	{
		// Save the value.
		embeddedProductMap_ = embeddedProductMap;
		
		// The old panels and tabs are always discarded first, so a null map, or a call made before
		// the panel is built, leaves no tabs behind.
		swingTabPanes_.clear();
		if (tabbedPane_ != null)
		{
			tabbedPane_.removeAll();
		}
		
		// Before getSwingPanel() runs, tabbedPane_ is null and no tabs are built; getSwingPanel()
		// calls this method again with the stored map.
		if ((embeddedProductMap_ != null) && (tabbedPane_ != null))
		{
			// Add the tabs.
			Iterator<EmbeddedProduct> iter;
			
			iter = embeddedProductMap_.entrySet().iterator();
			int index = 0;
			
			while (iter.hasNext())
			{
				EmbeddedProduct embeddedProduct = iter.next();
				// Tab titles are one-based: the first product's title is built from 1, while index
				// stays zero-based for setToolTipTextAt().
				String name = getEmbeddedProductTitleMessage(index + 1);			
				
				// Create the panel for this embedded product.
				EmbeddedProductPanel embeddedProductPanel;
				embeddedProductPanel = new EmbeddedProductPanel();				
				swingTabPanes_.add(embeddedProductPanel);
				// The product is given to its panel before getSwingPanel() is called, so the panel
				// is built with its values already present.
				embeddedProductPanel.setEmbeddedProduct(embeddedProduct);
				embeddedProductPanel.setPanelEnabled(panelEnabled_);
				
				// Add the tab.
				tabbedPane_.addTab(name, embeddedProductPanel.getSwingPanel());

				String toolTipText = embeddedProduct.getID();
				// A blank ID gives no tooltip for that tab.
				if (toolTipText != null && toolTipText.trim().length() == 0)
				{
					toolTipText = null;
				}
				tabbedPane_.setToolTipTextAt(index, toolTipText);
				index++;
			}
		}
		
		// Update the panel.
		updatePanel();
	}


	// Protected methods.

	/**
	 * Gets the embedded product title message.
	 *
	 * @param index The one-based number of the embedded product.
	 * @return The embedded product title message.
	 */
	protected String getEmbeddedProductTitleMessage(int index)
	{
		// Get the localized tab title phrase.
		String[] resourceArguments = {LocalizationHelper.format(index)};
		return localizeMessage(getMessageBundle(), EMBEDDED_PRODUCT_TITLE_MESSAGE, resourceArguments);
	}


	// Private methods.

	/**
	 * Builds and adds the components to the panel.
	 */
	private void doAdds()
	{
		// Local variables.
		BoxBuilder boxBuilder;

		// The tabbed pane, preceded by spacing.
		boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

		// This row holds only a 10-pixel strut and works as a top spacer; a further 10-pixel strut
		// follows before the tabbed pane.
		boxBuilder.startAxis(BoxLayout.X_AXIS);
		boxBuilder.addStrut(10);
		boxBuilder.endAxis();

		boxBuilder.addStrut(10);
		boxBuilder.add(tabbedPane_);
		panelInner_.add(boxBuilder.getTopLevelBox());
		
		// Let the inner panel fill the panel.
		panel_.setLayout(new BorderLayout());
		panel_.add(panelInner_, BorderLayout.CENTER);
	}
}
