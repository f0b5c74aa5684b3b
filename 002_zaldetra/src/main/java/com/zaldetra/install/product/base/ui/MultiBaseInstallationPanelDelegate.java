/*
 * Combines several child installation panel delegates into one panel and shows only the children
 * whose conditions hold. The child list and a parallel list of Boolean flags are kept
 * index-aligned: addPanel and removePanel change both at the same position, and conditionsMet
 * refills the flags by asking each child in order. The builder and configuration setters are
 * forwarded to every child, so each child works in the same context as this panel. getSwingPanel
 * builds the component tree once, updatePanel rebuilds the inner rows from the current flags and
 * refreshes the shown children, and setSize divides the available height evenly among the shown
 * children.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.InstallationPanelBuilder;
import com.zaldetra.install.ui.InstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JScrollPane;

public class MultiBaseInstallationPanelDelegate
        extends BaseInstallationPanelDelegate
{
    /**
     * The nested panels for this panel.
     */
    private List<InstallationPanelDelegate> panels_ = new ArrayList<InstallationPanelDelegate>();
    /**
     * One flag per child, at the same index as panels_. True means the child gets a row in the
     * layout and receives updatePanel, leavePanel and setSize calls.
     */
    private List<Boolean> conditionsMet_ = new ArrayList<Boolean>();

    /** Box for label header. */
    private Box boxLabelHeader_;
    /** Scroll pane for scrolling inner panel size when required. */
    private JScrollPane scrollPaneInner_;

    /**
     * Stores the builder on this panel first, then hands the same builder to each child already
     * added. Children added later get it from addPanel instead.
     */
    @Override
    public final void setBuilder(InstallationPanelBuilder installationPanelBuilder)
    {
        super.setBuilder(installationPanelBuilder);
        for (InstallationPanelDelegate panel : getPanels())
        {
            panel.setBuilder(installationPanelBuilder);
        }
    }

    /**
     * Forwards the installed configuration to this panel and every current child, in the same way
     * as setBuilder.
     */
    @Override
    public final void setInstalledConfiguration(InstallationTaskConfiguration installedConfiguration)
    {
        super.setInstalledConfiguration(installedConfiguration);
        for (InstallationPanelDelegate panel : getPanels())
        {
            panel.setInstalledConfiguration(installedConfiguration);
        }
    }

    /**
     * Forwards the installing configuration to this panel and every current child, in the same way
     * as setBuilder.
     */
    @Override
    public final void setInstallingConfiguration(InstallationTaskConfiguration installingConfiguration)
    {
        super.setInstallingConfiguration(installingConfiguration);
        for (InstallationPanelDelegate panel : getPanels())
        {
            panel.setInstallingConfiguration(installingConfiguration);
        }
    }

    /**
     * Rebuilds the flag list from scratch, so it ends with one entry per child in child order.
     * Every child is asked even after one returns true. The result is true when at least one child
     * is shown and false when there are no children. Unlike addPanel, an exception from a child
     * propagates here.
     */
    @Override
    public final boolean conditionsMet()
    {
        boolean result = false;

        conditionsMet_.clear();

        for (Iterator<?> panelsIter = getPanels().iterator(); panelsIter.hasNext(); )
        {
            InstallationPanelDelegate panel = (InstallationPanelDelegate) panelsIter.next();
            boolean conditionsMet = panel.conditionsMet();
            conditionsMet_.add(conditionsMet);
            result |= conditionsMet;
        }

        return result;
    }

    @Override
    public final JComponent getSwingPanel()
    {
        // The tree is built only on the first call, and later calls return the same panel. After
        // that, changes to the flags reach the layout only through updatePanel.
        if (this.panel_ == null)
        {
                this.panel_ = this.makeJPanel();
                this.boxLabelHeader_ = this.makeBox(BoxLayout.X_AXIS);
                this.labelHeader_ = this.makeJLabel();
                this.labelHeader_.setLabelFor(this.panel_);
        
                this.panelInner_ = this.makeJPanel();
                
                // create the inner scroll pane to the panel in a clean panel
                this.scrollPaneInner_ = this.makeJScrollPane(this.placeInCleanPanel(this.panelInner_));
                // Scroll bars appear only when the shown children need more room than the viewport
                // size set in setSize.
                this.scrollPaneInner_.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);               
                this.scrollPaneInner_.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                this.box_ = this.makeBox(BoxLayout.Y_AXIS);
                // doAdds uses every field assigned above, so it must stay the last step.
                this.doAdds();
        }
        return this.panel_;
    }

    /**
     * Clears and refills the inner panel from the current flags, so a child whose flag changed
     * since the last layout is added or dropped. Each shown child gets its own horizontal row,
     * with a 5-pixel strut and glue after it so it stays left-aligned. The trailing vertical glue
     * keeps the rows at the top.
     */
    @Override
    public final void updatePanel()
    {
        // Ensure all panels are updated
        this.panelInner_.removeAll();
        this.panelInner_.setLayout(new BoxLayout(this.panelInner_, BoxLayout.Y_AXIS));
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        Iterator<Boolean> conditionsMetIter = conditionsMet_.iterator();
        for (Iterator<InstallationPanelDelegate> panelsIter = getPanels().iterator(); panelsIter.hasNext();)
        {
            InstallationPanelDelegate panel = panelsIter.next();

            if (conditionsMetIter.next())
            {
                boxBuilder.startAxis(BoxLayout.X_AXIS);
                JComponent panelComponent = panel.getSwingPanel();
                panelComponent.setOpaque(false);
                boxBuilder.add(panelComponent);
                boxBuilder.addStrut(5);
                boxBuilder.addGlue();
                boxBuilder.endAxis();
            }
        }

        this.panelInner_.add(boxBuilder.getTopLevelBox());
        this.panelInner_.add(Box.createVerticalGlue());

        // A second pass refreshes the children only after all rows are in place. Hidden children
        // are not updated.
        conditionsMetIter = conditionsMet_.iterator();
        for (Iterator<InstallationPanelDelegate> panelsIter = getPanels().iterator(); panelsIter.hasNext();)
        {
            InstallationPanelDelegate panel = panelsIter.next();

            if (conditionsMetIter.next().booleanValue())
            {
                panel.updatePanel();
            }
        }
    }

    /**
     * Only children currently flagged as shown are told that the panel is being left.
     */
    @Override
    public final void leavePanel()
    {
        Iterator<Boolean> conditionsMetIter = conditionsMet_.iterator();
        for (Iterator<InstallationPanelDelegate> panelsIter = getPanels().iterator(); panelsIter.hasNext();)
        {
            InstallationPanelDelegate panel = panelsIter.next();

            if (conditionsMetIter.next().booleanValue())
            {
                panel.leavePanel();
            }
        }
    }

    @Override
    public final String getMessageBundle()
    {
        return "InstallerMessages";
    }

    
    /**
     * A null size is ignored entirely, including the call to super.setSize. Example: d = 600x400
     * gives maximumWidth 588 and header text wrapped at 563. With a 40-pixel label, the scroll
     * pane is 573 wide and 400 - 40 - 25 = 335 high. With two of three children shown, each shown
     * child gets 548 x (335 - 20) / 2 = 548 x 157.
     */
    @Override
    public final void setSize(Dimension d)
    {
        if (d != null)
        { 
            //Adjust size of inner panel by taking into consideration outer panel and label header sizes
            int maximumWidth = d.width - 12;
            if (labelHeader_ != null)
                labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(), maximumWidth - 25));
            
            if (scrollPaneInner_ != null)
            {    
                int scrollPaneHeight = d.height - labelHeader_.getPreferredSize().height - 25;
                // Keeps the viewport at least 10 pixels high however small d is.
                if (scrollPaneHeight < 10)
                    scrollPaneHeight = 10;
                
                scrollPaneInner_.setPreferredSize(new Dimension(maximumWidth - 15, scrollPaneHeight));
                scrollPaneInner_.setMaximumSize(new Dimension(maximumWidth - 15, scrollPaneHeight));
                scrollPaneInner_.setMinimumSize(new Dimension(maximumWidth - 15, scrollPaneHeight));
                              
                
                Iterator<Boolean> conditionsMetIter;
                
                int showingPanelsCount = 0;
                for (conditionsMetIter = conditionsMet_.iterator(); conditionsMetIter.hasNext();)
                {
                    if (conditionsMetIter.next().booleanValue())
                        ++showingPanelsCount;
                }
                
                int panelWidth = maximumWidth - 40;
                // Uses integer division. When no child is shown the height is 0, which avoids
                // dividing by zero.
                int panelHeight = showingPanelsCount > 0 ? (scrollPaneHeight - 20) / showingPanelsCount : 0;
                
                conditionsMetIter = conditionsMet_.iterator();
                Iterator<InstallationPanelDelegate> panelsIter = getPanels().iterator();
                while (panelsIter.hasNext())
                {
                    InstallationPanelDelegate panel = panelsIter.next();
                    if (conditionsMetIter.next().booleanValue())
                        panel.setSize(new Dimension(panelWidth, panelHeight));
                }
            }
                
            // The outer size is applied only after the children have been sized.
            super.setSize(d);
        }
    }

    /**
     * Protected and not final, so a subclass can supply header text. The empty default leaves the
     * header label empty.
     */
    protected String getHeaderMessage()
    {
        return "";
    }

    /**
     * Returns the nested panels for this panel.
     * 
     * @return an unmodifiable list of the nested panels for this panel.
     */
    protected final List<InstallationPanelDelegate> getPanels()
    {
        List<InstallationPanelDelegate> result = null;

        // Callers get a read-only view that reflects later additions and removals. The result is
        // null only if panels_ itself is null.
        if (this.panels_ != null)
        {
            result = Collections.unmodifiableList(this.panels_);
        }

        return result;
    }

    /**
     * Adds a nested panel for this panel.
     * 
     * @param panel the panel to add; must not be null.
     */
    protected final void addPanel(InstallationPanelDelegate panel)
    {
        // Validation, preview and summary delegates cannot be nested here. Each check names the
        // rejected class in its exception message.
        if (panel instanceof ValidationInstallationPanelDelegate)
        {
            throw new IllegalArgumentException("Validation panels not allowed: " + panel.getClass().getName());
        }

        if (panel instanceof InstallPreviewInstallationPanelDelegate)
        {
            throw new IllegalArgumentException("Install preview panel not allowed: " + panel.getClass().getName());
        }

        if (panel instanceof InstallSummaryInstallationPanelDelegate)
        {
            throw new IllegalArgumentException("Install summary panel not allowed: " + panel.getClass().getName());
        }

        if (panel instanceof UninstallPreviewInstallationPanelDelegate)
        {
            throw new IllegalArgumentException("Uninstall preview panel not allowed: " + panel.getClass().getName());
        }

        if (panel instanceof UninstallSummaryInstallationPanelDelegate)
        {
            throw new IllegalArgumentException("Uninstall summary panel not allowed: " + panel.getClass().getName());
        }

        // Appended first, so that the flag added below lands at the same index.
        this.panels_.add(panel);

        // The child receives this panel's current builder and configurations before its conditions
        // are evaluated, so conditionsMet runs against the same context as this panel.
        panel.setBuilder(getBuilder());
        panel.setInstalledConfiguration(getInstalledConfiguration());
        panel.setInstallingConfiguration(getInstallingConfiguration());

        try
        {
            final boolean conditionsMet = panel.conditionsMet();
            this.conditionsMet_.add(conditionsMet);
        }
        catch (Throwable t)
        {
            this.conditionsMet_.add(false);
        }
    }

    /**
     * Removes a nested panel from this panel.
     * 
     * @param panel the panel to remove.
     */
    protected final void removePanel(InstallationPanelDelegate panel)
    {
        // Only the first equal entry is removed, and a panel that is not in the list leaves both
        // lists untouched. The size check skips removing a flag when the flag list is shorter.
        int index = this.panels_.indexOf(panel);

        if (index >= 0)
        {
            this.panels_.remove(index);

            if (index < this.conditionsMet_.size())
            {
                this.conditionsMet_.remove(index);
            }
        }
    }

    /**
     * Assembles the tree once, all inside box_, which goes into panel_. It holds a header row (a
     * 5-pixel strut, the label, then glue), a 10-pixel gap, and the scroll pane. The scroll pane
     * shows one row per shown child, built as in updatePanel from the flags left by the last
     * conditionsMet or addPanel.
     */
    private void doAdds()
    {        
        this.boxLabelHeader_.add(Box.createHorizontalStrut(5));
        this.boxLabelHeader_.add(this.labelHeader_);
        this.boxLabelHeader_.add(Box.createHorizontalGlue());

        this.box_.add(this.boxLabelHeader_);
        this.box_.add(Box.createVerticalStrut(10));

        this.panelInner_.setLayout(new BoxLayout(this.panelInner_, BoxLayout.Y_AXIS));
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        Iterator<Boolean> conditionsMetIter = conditionsMet_.iterator();
        for (Iterator<InstallationPanelDelegate> panelsIter = getPanels().iterator(); panelsIter.hasNext();)
        {
            InstallationPanelDelegate panel = panelsIter.next();
            if (conditionsMetIter.next())
            {
                boxBuilder.startAxis(BoxLayout.X_AXIS);
                JComponent panelComponent = panel.getSwingPanel();
                panelComponent.setOpaque(false);
                boxBuilder.add(panelComponent);
                boxBuilder.addStrut(5);
                boxBuilder.addGlue();
                boxBuilder.endAxis();
            }
        }
        this.panelInner_.add(boxBuilder.getTopLevelBox());
        this.panelInner_.add(Box.createVerticalGlue());
                
        this.box_.add(this.scrollPaneInner_);
        this.box_.add(Box.createVerticalGlue());
        
        this.panel_.add(this.box_);
    }
}
