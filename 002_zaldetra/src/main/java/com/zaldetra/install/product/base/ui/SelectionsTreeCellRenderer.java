/*
 * Renders each tree row as the node's own checkbox, the same component the editor returns, so a
 * row looks the same whether or not it is being edited.
 */
package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.ui.swing.SwingHelper;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * <p>
 * SelectionsTreeCellRenderer
 * </p>
 */
public class SelectionsTreeCellRenderer
        implements TreeCellRenderer {
    public Component getTreeCellRendererComponent(JTree tree,
                                                  Object value,
                                                  boolean sel,
                                                  boolean expanded,
                                                  boolean leaf,
                                                  int row,
                                                  boolean hasfocus) {
        Component result;

        try {
            SelectionsTreeNode node = (SelectionsTreeNode) value;
            result = node.getCheckBox();
        }
        catch (Throwable t) {
            JCheckBox checkBox = SwingHelper.makeJCheckBox();
            checkBox.setText("Root");
            result = checkBox;
        }

        return result;
    }
}
