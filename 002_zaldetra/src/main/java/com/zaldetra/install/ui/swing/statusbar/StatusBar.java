/*
 * Builds a status bar panel. Callers' components sit in a horizontal row in the center, and a
 * window resize-corner icon sits at the lower right; that icon can be shown or hidden. Adding a
 * component after the first also inserts a thin two-line separator, and removing one takes a
 * neighboring separator with it so separators stay between components. The bar paints fixed-color
 * lines along its top and bottom edges.
 */
package com.zaldetra.install.ui.swing.statusbar;

import com.zaldetra.install.ui.swing.SwingHelper;
import com.zaldetra.install.ui.swing.WindowResizeCornerIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusBar extends JPanel {

    private static final long      serialVersionUID = 1L;
    private JLabel                 resizeIconLabel_;
    private JPanel                 rightPanel_;
    private JPanel                 contentPanel_;
    private boolean                showResizeIcon_;

    public StatusBar() {
        // Only the height of 27 matters here; a newly built panel has zero width. 27 corresponds
        // to a display height of 20 under the 7-pixel offset used below.
        setPreferredSize(new Dimension(getWidth(), 27));
        setLayout(new BorderLayout());
        resizeIconLabel_ = SwingHelper.makeJLabel();
        WindowResizeCornerIcon resizeIcon = new WindowResizeCornerIcon(
                WindowResizeCornerIcon.WindowResizeCornerIconStyle.STYLE_1);
        resizeIconLabel_.setIcon(resizeIcon);
        resizeIconLabel_.setOpaque(false);
        rightPanel_ = SwingHelper.makeJPanel();
        rightPanel_.setLayout(new BorderLayout());
        rightPanel_.setOpaque(false);
        rightPanel_.add(resizeIconLabel_, BorderLayout.SOUTH);
        super.add(rightPanel_, BorderLayout.EAST);
        showResizeIcon_ = true;
        contentPanel_ = SwingHelper.makeJPanel();
        contentPanel_.setOpaque(false);
        contentPanel_.setLayout(new BoxLayout(contentPanel_, BoxLayout.X_AXIS));
        super.add(contentPanel_, BorderLayout.CENTER);
    }

    public boolean getShowResizeIcon() {
        return showResizeIcon_;
    }

    public void setShowResizeIcon(boolean showResizeIcon) {
        // The flag guards against adding or removing the right panel twice.
        if (showResizeIcon_ != showResizeIcon) {
            showResizeIcon_ = showResizeIcon;
            if (showResizeIcon_) {
                super.add(rightPanel_, BorderLayout.EAST);
            } else {
                super.remove(rightPanel_);
            }
        }
    }

    /**
     * Reports the preferred height minus 7, the inverse of the setter below; the default 27 gives
     * 20.
     */
    public int getStatusBarDisplayHeight() {
        return (getPreferredSize().height - 7);
    }

    public void setStatusBarDisplayHeight(int statusBarDisplayHeight) {
        setPreferredSize(new Dimension(getWidth(), statusBarDisplayHeight + 7));
    }

    /**
     * Separators are only placed between components, so the first component gets none.
     */
    public Component addStatusBarComponent(Component c) {
        if (contentPanel_.getComponentCount() > 0) {
            addSeparator();
        }
        return contentPanel_.add(c);
    }

    public void removeStatusBarComponent(Component c) {
        Component[] components = contentPanel_.getComponents();
        int index = -1;
        // A component appears at most once in a container, so the scan finds at most one match.
        for (int i = 0; i < components.length; i++) {
            if (components[i] == c) {
                index = i;
            }
        }
        if (index != -1) {
            contentPanel_.remove(index);
            // Also remove the separator next to the removed component
            int componentCount = contentPanel_.getComponentCount();
            if (componentCount > 1) {
                // After removal, the separator normally follows at the same index; when the
                // removed component was last, its separator is the one just before. For example,
                // removing C from [A, sep, C] leaves a count of 2 and removes index 1. With one
                // component left, no separator remains to remove.
                if (index == componentCount) {
                    index = index - 1;
                }
                contentPanel_.remove(index);
            }
        }
    }

    /**
     * Removes the separators too, so the next added component again starts without one.
     */
    public void removeAllStatusBarComponents() {
        contentPanel_.removeAll();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Color originalColor = g.getColor();
        int width = getWidth();
        int height = getHeight();
        // Four one-pixel lines are drawn at rows 0 to 3 and three at the last three rows, framing
        // the content area.
        int y = 0;
        g.setColor(new Color(156, 154, 140));
        g.drawLine(0, y, width, y);
        y = y + 1;
        g.setColor(new Color(196, 194, 183));
        g.drawLine(0, y, width, y);
        y = y + 1;
        g.setColor(new Color(218, 215, 201));
        g.drawLine(0, y, width, y);
        y = y + 1;
        g.setColor(new Color(233, 231, 217));
        g.drawLine(0, y, width, y);
        y = height - 3;
        g.setColor(new Color(233, 232, 218));
        g.drawLine(0, y, width, y);
        y = y + 1;
        g.setColor(new Color(233, 231, 216));
        g.drawLine(0, y, width, y);
        y = y + 1;
        g.setColor(new Color(221, 221, 220));
        g.drawLine(0, y, width, y);
        g.setColor(originalColor);
    }

    private void addSeparator() {
        contentPanel_.add(new StatusBarSeparator(this));
    }

    private class StatusBarSeparator extends JPanel {

        private static final long serialVersionUID = 1L;
        private StatusBar         parent_;

        public StatusBarSeparator(StatusBar parent) {
            setOpaque(false);
            parent_ = parent;
        }

        @Override
        public Dimension getPreferredSize() {
            // The height follows the status bar's current height minus 5, never below 0; returning
            // the same size as minimum and maximum keeps BoxLayout from stretching the separator.
            int height = Math.max(parent_.getHeight() - 5, 0);
            return new Dimension(2, height);
        }

        @Override
        public Dimension getMaximumSize() {
            return getPreferredSize();
        }

        @Override
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        @Override
        protected void paintComponent(Graphics g) {
            Color originalColor = g.getColor();
            int height = getHeight();
            g.setColor(Color.LIGHT_GRAY);
            // A light gray line at x 0 and a white line at x 1 fill the 2-pixel width, starting
            // one pixel down from the top.
            g.drawLine(0, 1, 0, height);
            g.setColor(Color.WHITE);
            g.drawLine(1, 1, 1, height);
            g.setColor(originalColor);
        }

    }

}
