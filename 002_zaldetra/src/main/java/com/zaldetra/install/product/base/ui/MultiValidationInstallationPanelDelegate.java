/*
 * Combines several validation panel delegates into one validation panel and shows only the
 * children whose conditions hold. Each child's results live under property keys suffixed with its
 * 1-based position, such as VALIDATION_ERROR_RESULT_2. Before this panel asks a child to evaluate,
 * update or resize, it copies that child's suffixed values into the unsuffixed
 * VALIDATION_ERROR_RESULT, VALIDATION_WARNING_RESULT and VALIDATION_FEATURE keys. The child list
 * and a parallel flag list are kept index-aligned by addPanel, removePanel and conditionsMet. The
 * navigation options depend on whether any shown child has an error result, and going back deletes
 * the suffixed keys.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.task.configuration.InstallationTaskConfiguration;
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

public class MultiValidationInstallationPanelDelegate
        extends ValidationInstallationPanelDelegate
{
    /**
     * The nested panels for this panel. These will be only validation panels.
     */
    private List<InstallationPanelDelegate> panels_ = new ArrayList<InstallationPanelDelegate>();
    /**
     * One flag per child, at the same index as panels_. Only children flagged true are laid out,
     * updated, resized, left or checked for errors.
     */
    private List<Boolean> conditionsMet_ = new ArrayList<Boolean>();

    /** Box for label header. */
    private Box boxLabelHeader_;
    /** Scroll pane for scrolling inner panel size when required. */
    private JScrollPane scrollPaneInner_;

    /**
     * Stores the builder on this panel, then passes it to each current child. Later children get
     * it through addPanel.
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
     * Forwards the installed configuration to this panel and every current child.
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
     * Forwards the installing configuration to this panel and every current child.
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
     * Starts at 5 and adds 2 when no shown child has an error result other than
     * VALIDATION_SUCCESS; a missing key counts as success. Example: three children are flagged
     * true, false, true, and only VALIDATION_ERROR_RESULT_2 holds another value. Child 2 is
     * hidden, so its key is ignored and the result is 7. If VALIDATION_ERROR_RESULT_3 held that
     * value instead, the result would be 5.
     */
    @Override
    public final int getNavigationOptions()
    {
        int result = 5;

        boolean hasError = false;

        int i = 1;
        for (Iterator<Boolean> conditionsMetIter = conditionsMet_.iterator(); conditionsMetIter.hasNext();)
        {
            if (conditionsMetIter.next())
            {
                String index = Integer.toString(i);

                String currentValidationErrorResult = getProperty("VALIDATION_ERROR_RESULT_" + index, "VALIDATION_SUCCESS");

                if (!currentValidationErrorResult.equals("VALIDATION_SUCCESS"))
                {
                    hasError = true;
                }
            }

            // Counted for hidden children too, so i stays equal to the child's 1-based position
            // and matches its property suffix.
            i++;
        }

        // Further navigation is only offered when no shown panel reported a validation error
        if (!hasError)
        {
            result += 2;
        }

        return result;
    }

    /**
     * Rebuilds the flags in child order, but first loads child n's suffixed values into the
     * unsuffixed keys, so each child's conditionsMet runs with its own results there. After the
     * loop the unsuffixed keys hold the last child's values. An exception from a child is not
     * caught here.
     */
    @Override
    public final boolean conditionsMet()
    {
        boolean result = false;

        conditionsMet_.clear();

        int i = 1;
        for (Iterator<?> panelsIter = getPanels().iterator(); panelsIter.hasNext(); )
        {
            InstallationPanelDelegate panel = (InstallationPanelDelegate) panelsIter.next();

            String index = Integer.toString(i);
            i++;

            setProperty("VALIDATION_ERROR_RESULT", getProperty("VALIDATION_ERROR_RESULT_" + index, "VALIDATION_SUCCESS"));
            setProperty("VALIDATION_WARNING_RESULT", getProperty("VALIDATION_WARNING_RESULT_" + index, "VALIDATION_SUCCESS"));
            setProperty("VALIDATION_FEATURE", getProperty("VALIDATION_FEATURE_" + index, ""));

            boolean conditionsMet = panel.conditionsMet();
            conditionsMet_.add(conditionsMet);
            result |= conditionsMet;
        }

        return result;
    }

    @Override
    public final JComponent getSwingPanel()
    {
        // Built only on the first call; later calls return the cached panel.
        if (this.panel_ == null)
        {
            this.panel_ = this.makeJPanel();
            this.boxLabelHeader_ = this.makeBox(BoxLayout.X_AXIS);
            this.labelHeader_ = this.makeJLabel();
            this.labelHeader_.setLabelFor(this.panel_);
    
            this.panelInner_ = this.makeJPanel();
            
            // create the inner scroll pane to the panel in a clean panel
            this.scrollPaneInner_ = this.makeJScrollPane(this.placeInCleanPanel(this.panelInner_));
            
            this.box_ = this.makeBox(BoxLayout.Y_AXIS);
            // doAdds uses every field assigned above, so it must stay the last step.
            this.doAdds();
        }
        return this.panel_;
    }

    /**
     * Rebuilds the inner rows from the current flags, with one left-aligned row per shown child
     * and glue at the bottom. It then refreshes the shown children in order.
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

        // i counts every child, shown or not. Each shown child's suffixed values are loaded into
        // the unsuffixed keys just before its updatePanel call.
        int i = 1;
        conditionsMetIter = conditionsMet_.iterator();
        for (Iterator<InstallationPanelDelegate> panelsIter = getPanels().iterator(); panelsIter.hasNext();)
        {
            InstallationPanelDelegate panel = panelsIter.next();
            if (conditionsMetIter.next())
            {
                String index = Integer.toString(i);

                setProperty("VALIDATION_ERROR_RESULT", getProperty("VALIDATION_ERROR_RESULT_" + index, "VALIDATION_SUCCESS"));
                setProperty("VALIDATION_WARNING_RESULT", getProperty("VALIDATION_WARNING_RESULT_" + index, "VALIDATION_SUCCESS"));
                setProperty("VALIDATION_FEATURE", getProperty("VALIDATION_FEATURE_" + index, ""));                
                
                panel.updatePanel();
            }
            i++;
        }
    }

    /**
     * Not final. After the base handling, deletes the suffixed keys of all three families for
     * positions 1 through the current child count; for three children that is _1 to _3. The
     * unsuffixed keys are left as they are.
     */
    @Override
    public void previousPanel()
    {
        super.previousPanel();

        // Remove all properties
        for (int i = 1, size = getPanels().size(); i <= size; i++)
        {
            String index = Integer.toString(i);
            removeProperty("VALIDATION_ERROR_RESULT_" + index);
            removeProperty("VALIDATION_WARNING_RESULT_" + index);
            removeProperty("VALIDATION_FEATURE_" + index);
        }
    }

    /**
     * Only children flagged as shown are told that the panel is being left.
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
     * A null d does nothing. Example: d = 600x400 with a 40-pixel header gives a 573 x 335
     * viewport, and two shown children each get 548 x (335 - 20) / 2 = 548 x 157.
     */
    @Override
    public final void setSize(Dimension d)
    {
        //Adjust size of inner panel by taking into consideration outer panel and label header sizes
        if (d != null)
        {   
            int maximumWidth = d.width - 12;
            if (labelHeader_ != null)
                labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(), maximumWidth - 25));
            
            if (scrollPaneInner_ != null)
            {
                int scrollPaneHeight = d.height - labelHeader_.getPreferredSize().height - 25;
                // Keeps the viewport at least 10 pixels high.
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
                
                int i = 1;
                conditionsMetIter = conditionsMet_.iterator();
                Iterator<InstallationPanelDelegate> panelsIter = getPanels().iterator();
                while (panelsIter.hasNext())
                {
                    InstallationPanelDelegate panel = panelsIter.next();
                    // Each shown child's suffixed values are loaded into the unsuffixed keys just
                    // before it is resized.
                    if (conditionsMetIter.next().booleanValue())
                    {
                        String index = Integer.toString(i);
        
                        setProperty("VALIDATION_ERROR_RESULT", getProperty("VALIDATION_ERROR_RESULT_" + index, "VALIDATION_SUCCESS"));
                        setProperty("VALIDATION_WARNING_RESULT", getProperty("VALIDATION_WARNING_RESULT_" + index, "VALIDATION_SUCCESS"));
                        setProperty("VALIDATION_FEATURE", getProperty("VALIDATION_FEATURE_" + index, ""));                    

                        panel.setSize(new Dimension(panelWidth, panelHeight));
                    }
                    // Advanced for hidden children too, so the suffix always matches the child's
                    // position.
                    i++;
                }
            }
                                    
            // The outer size is applied after all children have been sized.
            super.setSize(d);
        }
    }
    
    /**
     * Joins every child's feature with '|' between entries, hidden children included. For features
     * A, empty and B the result is A||B, and no children give an empty string. The cast holds
     * because addPanel accepts only validation delegates.
     */
    @Override
    public final String getValidationFeature()
    {
        StringBuilder result = new StringBuilder();

        Iterator<InstallationPanelDelegate> panelsIter = getPanels().iterator();
        while (panelsIter.hasNext())
        {
            ValidationInstallationPanelDelegate validationPanel = (ValidationInstallationPanelDelegate) panelsIter.next();
            result.append(validationPanel.getValidationFeature());

            if (panelsIter.hasNext())
            {
                result.append('|');
            }
        }

        return result.toString();
    }

    /**
     * Overridable; the empty default leaves the header label empty.
     */
    @Override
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

        // Callers get a read-only view that reflects later changes, or null if panels_ is null.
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
        // Rejects anything that is not a validation delegate, which the cast in
        // getValidationFeature depends on.
        if (!(panel instanceof ValidationInstallationPanelDelegate))
        {
            throw new IllegalArgumentException("Only validation panels are allowed: " + panel.getClass().getName());
        }

        // Appended first, so the new list size below is this child's 1-based position and the flag
        // added later lands at the same index.
        this.panels_.add(panel);

        // The child gets this panel's current builder and configurations before its conditions are
        // evaluated.
        panel.setBuilder(getBuilder());
        panel.setInstalledConfiguration(getInstalledConfiguration());
        panel.setInstallingConfiguration(getInstallingConfiguration());

        // Add the properties for the individual panel
        String index = Integer.toString(this.panels_.size());
        // For example, the third child added loads the _3 keys into the unsuffixed ones before its
        // conditionsMet runs.
        setProperty("VALIDATION_ERROR_RESULT", getProperty("VALIDATION_ERROR_RESULT_" + index, "VALIDATION_SUCCESS"));
        setProperty("VALIDATION_WARNING_RESULT", getProperty("VALIDATION_WARNING_RESULT_" + index, "VALIDATION_SUCCESS"));
        setProperty("VALIDATION_FEATURE", getProperty("VALIDATION_FEATURE_" + index, ""));

        try
        {
            final boolean conditionsMet = panel.conditionsMet();
            this.conditionsMet_.add(conditionsMet);
        }
        catch (Throwable t)
        {
            // Any failure, even an Error, hides the child, and a flag is still added so the two
            // lists stay aligned.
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
        // Removes the first equal child together with the flag at the same position. A panel that
        // is not in the list changes nothing.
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
     * wraps one row per child flagged as shown when the tree is first built.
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
