/*
 * Tree node that pairs its data string, passed to SimpleTreeNode, with a checkbox built from the
 * description and selected state. The checkbox's action command is the data string, so a listener
 * added through addActionListener can tell which node fired. independentOfChildren is stored at
 * construction and is only read back through its getter.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.utility.collection.SimpleTreeNode;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * <p>
 * SelectionsTreeNode
 * </p>
 */
public class SelectionsTreeNode
        extends SimpleTreeNode {
    private static final long serialVersionUID = 1L;

    private JCheckBox checkBox_;
    private boolean independentOfChildren_;

    @Deprecated
    public SelectionsTreeNode(String data,
                              String description,
                              boolean selected) {
        // Older form that sets independentOfChildren to false.
        this(data, description, selected, false);
    }

    public SelectionsTreeNode(final String data,
                              final String description,
                              final boolean selected,
                              final boolean independentOfChildren) {
    	super(data);

    	checkBox_ = SwingHelper.makeJCheckBox();
        checkBox_.setText(description);
        // Screen readers get the description as both the accessible name and the accessible
        // description.
        checkBox_.getAccessibleContext().setAccessibleName(description);
        checkBox_.getAccessibleContext().setAccessibleDescription(description);
        checkBox_.setSelected(selected);
        checkBox_.setActionCommand(data);
        independentOfChildren_ = independentOfChildren;
    }

    public JCheckBox getCheckBox() {
        return checkBox_;
    }
    
    public boolean getIndependentOfChildren() {
    	return independentOfChildren_;
    }

    public void addActionListener(ActionListener listener) {
        checkBox_.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        checkBox_.removeActionListener(listener);
    }
}
