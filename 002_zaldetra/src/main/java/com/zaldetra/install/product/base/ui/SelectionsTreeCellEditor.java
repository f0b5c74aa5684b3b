/*
 * Tree cell editor that edits a node by handing JTree the node's own checkbox, so a click toggles
 * the same checkbox the renderer draws. No listeners are kept and editing never refuses to stop,
 * so the listener and cancel methods do nothing.
 */
package com.zaldetra.install.product.base.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;

/**
 * <p>
 * SelectionsTreeCellEditor
 * </p>
 */
public class SelectionsTreeCellEditor
        implements TreeCellEditor {
    //
    //------------------------------------------------------
    // Interface methods
    //------------------------------------------------------
    //
    public Component getTreeCellEditorComponent(JTree tree,
                                                Object value,
                                                boolean isSelected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row) {
        // value must be a SelectionsTreeNode; any other type makes the cast throw.
        SelectionsTreeNode node = (SelectionsTreeNode) value;
        return node.getCheckBox();
    }

    public void addCellEditorListener(CellEditorListener listener) {
        // Do nothing
    }

    public void cancelCellEditing() {
        // Do nothing
    }

    public Object getCellEditorValue() {
        // Returns the editor itself rather than a checkbox state, since the selection is held in
        // the checkbox.
        return this;
    }

    public boolean isCellEditable(EventObject event) {
        boolean result = false;

        // Only a single mouse click starts editing; keyboard events, null and double clicks all
        // return false.
        if (event instanceof MouseEvent) {
            MouseEvent mouseEvent = (MouseEvent) event;
            if (mouseEvent.getClickCount() == 1) {
                result = true;
            }
        }

        return result;
    }

    public void removeCellEditorListener(CellEditorListener listener) {
        // Do nothing
    }

    public boolean shouldSelectCell(EventObject event) {
        return true;
    }

    public boolean stopCellEditing() {
        return true;
    }
}
