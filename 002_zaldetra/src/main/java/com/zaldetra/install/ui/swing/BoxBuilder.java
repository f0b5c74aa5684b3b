package com.zaldetra.install.ui.swing;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingConstants;

/**
 * <code>BoxBuilder</code> simplifies horizontal and vertical construction of boxes.
 */
public class BoxBuilder {
    /**
     * The constructor.
     *
     * @param axis the axis of the top-level box
     */
    public BoxBuilder(int axis) {
        // The top-level box is the first entry of the stack and is never popped, so getTopLevelBox
        // always has a box to return.
        boxes_.add(new Box(axis));
        // boxes_ and axes_ are parallel stacks; the same index holds a box and its axis.
        this.axes_ = new ArrayList<Integer>();
        axes_.add(axis);
        // UNKNOWN reports horizontal, so line axes map to X and page axes to Y until an
        // orientation is set.
        componentOrientation_ = ComponentOrientation.UNKNOWN;
    }

    /**
     * Add a component to the current box using the natural orientation of the
     * component.
     *
     * @param component the component
     */
    public void add(Component component) {
        Box box = getCurrentBox();
        box.add(component);
    }

    /**
     * Add an aligned component to the current box.
     *
     * @param component the component
     */
    public void addAligned(Component component,
                           int horizontalAlignment,
                           int verticalAlignment) {
        // Horizontal alignment wraps the component in a nested X_AXIS box with glue on the far
        // side; vertical alignment is then applied inside that box.
        if (horizontalAlignment == SwingConstants.LEFT) {
            startAxis(BoxLayout.X_AXIS);
            {
                addVerticalAligned(component,
                        verticalAlignment);
                add(Box.createHorizontalGlue());
            }
            endAxis();
        } else if (horizontalAlignment == SwingConstants.RIGHT) {
            startAxis(BoxLayout.X_AXIS);
            {
                add(Box.createHorizontalGlue());
                addVerticalAligned(component,
                        verticalAlignment);
            }
            endAxis();
        } else {
            addVerticalAligned(component,
                    verticalAlignment);
        }
    }

    /**
     * Add a horizontal aligned component to the current box.
     *
     * @param component the component
     */
    public void addHorizontalAligned(Component component,
                                     int horizontalAlignment) {
        if (horizontalAlignment == SwingConstants.LEFT) {
            startAxis(BoxLayout.X_AXIS);
            {
                add(component);
                add(Box.createHorizontalGlue());
            }
            endAxis();
        } else if (horizontalAlignment == SwingConstants.RIGHT) {
            startAxis(BoxLayout.X_AXIS);
            {
                add(Box.createHorizontalGlue());
                add(component);
            }
            endAxis();
        } else {
            add(component);
        }
    }

    /**
     * Add a vertical aligned component to the current box.
     *
     * @param component the component
     */
    public void addVerticalAligned(Component component,
                                   int verticalAlignment) {
        // TOP and BOTTOM use a nested Y_AXIS box with vertical glue; other values add the
        // component directly.
        if (verticalAlignment == SwingConstants.TOP) {
            startAxis(BoxLayout.Y_AXIS);
            {
                add(component);
                add(Box.createVerticalGlue());
            }
            endAxis();
        } else if (verticalAlignment == SwingConstants.BOTTOM) {
            startAxis(BoxLayout.Y_AXIS);
            {
                add(Box.createVerticalGlue());
                add(component);
            }
            endAxis();
        } else {
            add(component);
        }
    }

    /**
     * Add a glue to current box.
     */
    public void addGlue() {
        // Glue and struts follow the effective axis so LINE_AXIS and PAGE_AXIS boxes get glue or
        // struts in the direction they actually lay out.
        int effectiveAxis = getCurrentEffectiveAxis();
        if (effectiveAxis == BoxLayout.X_AXIS) {
            add(Box.createHorizontalGlue());
        } else {
            add(Box.createVerticalGlue());
        }
    }

    /**
     * Add a strut to current box.
     *
     * @param length the length of the strut
     */
    public void addStrut(int length) {
        int effectiveAxis = getCurrentEffectiveAxis();
        if (effectiveAxis == BoxLayout.X_AXIS) {
            add(Box.createHorizontalStrut(length));
        } else {
            add(Box.createVerticalStrut(length));
        }
    }

    /**
     * Start an axis.
     * <p>
     * The box's axis is accessible with <code>getCurrentAxis</code>
     */
    public void startAxis(int axis) {
        // The new box is first added to the current box, then made current; every startAxis needs
        // a matching endAxis.
        Box box = new Box(axis);
        add(box);
        boxes_.add(box);
        axes_.add(axis);
    }

    /**
     * End the axis.
     */
    public void endAxis() {
        int i = boxes_.size() - 1;
        // Index 0 is the top-level box, so extra endAxis calls are ignored rather than emptying
        // the stack.
        if (i > 0) {
            boxes_.remove(i);
            axes_.remove(i);
        }
    }

    /**
     * Get the top-level box.
     *
     * @return the box
     */
    public Box getTopLevelBox() {
        return boxes_.get(0);
    }

    /**
     * Get the current box.
     *
     * @return the box
     */
    public Box getCurrentBox() {
        return boxes_.get(boxes_.size() - 1);
    }

    /**
     * Get the current axis.
     * <p>
     * The axis is <code>BoxLayout.X_AXIS</code>, or <code>BoxLayout.Y_AXIS</code>
     * or can also be <code>BoxLayout.LINE_AXIS</code> or <code>BoxLayout.PAGE_AXIS</code>.
     *
     * @return the axis
     */
    public int getCurrentAxis() {
        return axes_.get(axes_.size() - 1);
    }

    /**
     * Get the effective axis.
     *
     * @return <code>BoxLayout.X_AXIS</code> or <code>BoxLayout.Y_AXIS</code>
     */
    public int getCurrentEffectiveAxis() {
        int axis = getCurrentAxis();
        // LINE_AXIS follows text lines: horizontal for a horizontal orientation, vertical
        // otherwise. PAGE_AXIS is the opposite.
        if (axis == BoxLayout.LINE_AXIS) {
            if (getComponentOrientation().isHorizontal()) {
                axis = BoxLayout.X_AXIS;
            } else {
                axis = BoxLayout.Y_AXIS;
            }
        } else if (axis == BoxLayout.PAGE_AXIS) {
            if (getComponentOrientation().isHorizontal()) {
                axis = BoxLayout.Y_AXIS;
            } else {
                axis = BoxLayout.X_AXIS;
            }
        }
        return axis;
    }

    /**
     * Get the component orientation
     *
     * @return the component orientation
     */
    public ComponentOrientation getComponentOrientation() {
        return componentOrientation_;
    }

    /**
     * Set the component orientation.
     * <p>
     * Note that this drives how line and page axes map to horizontal and vertical axes.
     *
     * @param componentOrientation the component orientation
     */
    public void setComponentOrientation(
            ComponentOrientation componentOrientation) {
        componentOrientation_ = componentOrientation;
    }

    /**
     * The hierarchy of boxes.
     */
    private List<Box> boxes_ = new ArrayList<Box>();

    /**
     * The axes for the boxes within the hierarchy.
     */
    private List<Integer> axes_;

    /**
     * The component orientation for this box builder.
     * <p>
     * Note that this drives how line and page axes map to horizontal and vertical axes.
     */
    private ComponentOrientation componentOrientation_;
}
