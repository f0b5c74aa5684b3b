package com.zaldetra.install.ui.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Helper class to ease the layout.
 */
public final class LayoutHelper {
    /**
     * Constructor.
     */
    private LayoutHelper() {
    }

    /**
     * Set the sizes of a component.
     *
     * @param c the component
     * @param d the dimension
     */
    public static void setAllSizes(Component c, Dimension d) {
        // setSize is applied to any Component; maximum, minimum and preferred sizes exist only on
        // JComponent, so they are set only for those.
        c.setSize(d);
        if (c instanceof JComponent) {
            JComponent jc = (JComponent) c;
            jc.setMaximumSize(d);
            jc.setMinimumSize(d);
            jc.setPreferredSize(d);
        }
    }

    /**
     * Set all sizes (size, maximum, minimum, and preferred) of a
     * <code>JTextField</code> using the width specified.
     * <p>
     * Note that the height is derived from the field's default height.
     *
     * @param textField the text field
     * @param width the width
     */
    public static void setJTextFieldWidth(JTextField textField,
                                          int width) {
        //
        // Get the height of the text field.
        //
        Dimension d = textField.getPreferredSize();
        //
        // Set the sizes of the text field using a calculated dimension.
        //
        Dimension dd = new Dimension(width,
                d.height);
        setAllSizes(textField,
                dd);
    }

    /**
     * Set all sizes (size, maximum, minimum, and preferred) of a
     * <code>JTextField</code> using the width specified.
     * <p>
     * Note that the height is derived from the field's default height.
     *
     * @param textField the text field
     * @param width the width
     * @param minimumWidth the minimum width
     */
    public static void setJTextFieldWidth(JTextField textField,
                                          int width,
                                          int minimumWidth) {
        // A negative maximum width means the maximum is pinned to the main width.
        setJTextFieldWidth(textField,
                width,
                minimumWidth,
                -1);
    }

    /**
     * Set all sizes (size, maximum, minimum, and preferred) of a
     * <code>JTextField</code> using the width specified.
     * <p>
     * Note that the height is derived from the field's default height.
     *
     * @param textField the text field
     * @param width the width
     * @param minimumWidth the minimum width
     * @param maximumWidth the maximum width
     */
    public static void setJTextFieldWidth(JTextField textField,
                                          int width,
                                          int minimumWidth,
                                          int maximumWidth) {
        //
        // Get the height of the text field.
        //
        Dimension d = textField.getPreferredSize();
        //
        // Set the sizes of the text field using a calculated dimension.
        //
        Dimension dd = new Dimension(width,
                d.height);
        textField.setSize(dd);
        textField.setPreferredSize(dd);
        // A negative minimum or maximum width pins that bound to the main width, so -1 gives a
        // fixed-width field.
        if (minimumWidth >= 0) {
            textField.setMinimumSize(new Dimension(minimumWidth,
                    d.height));
        } else {
            textField.setMinimumSize(dd);
        }
        if (maximumWidth >= 0) {
            textField.setMaximumSize(new Dimension(maximumWidth,
                    d.height));
        } else {
            textField.setMaximumSize(dd);
        }
    }

    /**
     * Set all sizes (size, maximum, minimum, and preferred) of a
     * <code>JTextField</code> using the height specified.
     * <p>
     * Note that the width is derived from the field's default width.
     *
     * @param textField the text field
     * @param height the height
     */
    public static void setJTextFieldHeight(JTextField textField,
                                           int height) {
        //
        // Get the width of the text field.
        //
        Dimension d = textField.getPreferredSize();
        //
        // Set the sizes of the text field using a calculated dimension.
        //
        Dimension dd = new Dimension(d.width,
                height);
        setAllSizes(textField,
                dd);
    }
}
