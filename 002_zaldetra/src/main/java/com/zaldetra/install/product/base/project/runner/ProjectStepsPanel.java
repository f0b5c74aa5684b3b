/*
 * Draws a vertical list of project steps from a ProjectStepBundle. Each step is one row: a status
 * icon, a small gap, then the step's localized name, with child steps indented under their parent.
 * paintComponent walks the top-level steps and paintStep recurses into children, passing the
 * running y position along. getMinimumSize and getPreferredSize walk the same tree through
 * getBoundingDimension, so painting and sizing share getAdornmentForProjectStep and the same
 * spacing constants. The bundle field may be null; in that case nothing is painted and the
 * superclass sizes are returned.
 */
package com.zaldetra.install.product.base.project.runner;

import com.zaldetra.install.product.base.project.ProjectStep;
import com.zaldetra.install.product.base.project.ProjectStep.ProjectStepState;
import com.zaldetra.install.product.base.project.ProjectStepBundle;
import com.zaldetra.install.ui.StandardIconPalette;
import com.zaldetra.install.ui.swing.PaintBoxIcon;
import com.zaldetra.install.ui.swing.adornment.Adornment;
import com.zaldetra.install.ui.swing.adornment.AttributedStringAdornmentPart;
import com.zaldetra.install.ui.swing.adornment.IconAdornmentPart;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Task Progress List
 */
class ProjectStepsPanel extends JPanel {
    private final static long serialVersionUID = 1;

    /////////////////////////////////
    // Constants                   //
    /////////////////////////////////

    private static final Font FONT_PLAIN = new Font("Tahoma", Font.PLAIN, 12);
    /**
     * Tahoma is used when it can render the whole step name; the Dialog logical font below is the
     * fallback when any character is missing from Tahoma.
     */
    private static final Font FONT_BOLD = new Font("Tahoma", Font.BOLD, 12);
    private static final Font SAFE_FONT_PLAIN = new Font("Dialog", Font.PLAIN, 12);
    private static final Font SAFE_FONT_BOLD = new Font("Dialog", Font.BOLD, 12);

    /**
     * The 2x16 icon serves as the horizontal gap between the status icon and the text. The 16x16
     * blank is used for a state with no matching icon, so the text stays aligned with other rows.
     */
    private static final PaintBoxIcon SPACE_ICON = new PaintBoxIcon(2, 16);
    private static final PaintBoxIcon EMPTY_ICON = new PaintBoxIcon(16, 16);

    /**
     * These icons are assigned once, in the static block below, from a single StandardIconPalette.
     */
    private static final Icon NOT_STARTED_ICON;
    private static final Icon STARTED_ICON;
    private static final Icon COMPLETED_ICON;
    private static final Icon FAILED_ICON;
    private static final Icon WARNED_ICON;
    private static final Icon SKIPPED_ICON;

    /**
     * Pixel margins: the top offset of the first row, the left inset used for painting, and the
     * right inset that is only added when sizing.
     */
    private static final int STEPS_BASE_TOP = 10;
    private static final int STEPS_BASE_LEFT = 5;
    private static final int STEPS_BASE_RIGHT = 5;

    /**
     * Each nesting level shifts rows 12 pixels right. Every counted row also gets 7 pixels below
     * it.
     */
    private static final int STEPS_CHILD_INDENT = 12;
    private static final int STEPS_SEPARATION = 7;

    static {
        StandardIconPalette standardIconPalette = new StandardIconPalette();
        NOT_STARTED_ICON = standardIconPalette.getStepsIcon(StandardIconPalette.StepsIconType.NOT_STARTED);
        STARTED_ICON = standardIconPalette.getStepsIcon(StandardIconPalette.StepsIconType.STARTED);
        COMPLETED_ICON = standardIconPalette.getStepsIcon(StandardIconPalette.StepsIconType.COMPLETED);
        FAILED_ICON = standardIconPalette.getStepsIcon(StandardIconPalette.StepsIconType.FAILED);
        WARNED_ICON = standardIconPalette.getStepsIcon(StandardIconPalette.StepsIconType.WARNED);
        SKIPPED_ICON = standardIconPalette.getStepsIcon(StandardIconPalette.StepsIconType.SKIPPED);
    }

    /////////////////////////////////
    // Data Members                //
    /////////////////////////////////

    private ProjectStepBundle projectStepBundle_;

    /////////////////////////////////
    // Constructor                 //
    /////////////////////////////////

    /**
     * Constructor
     */
    public ProjectStepsPanel() {
        setOpaque(false);
        projectStepBundle_ = null;
    }

    /////////////////////////////////
    // Public Methods              //
    /////////////////////////////////

    /**
     * Get the Project Step Bundle
     *
     * @return the Project Step Bundle
     */
    public ProjectStepBundle getProjectStepBundle() {
        return projectStepBundle_;
    }

    /**
     * Set the Project Step Bundle
     *
     * @param projectStepBundle the project step bundle (can be null)
     */
    public void setProjectStepBundle(ProjectStepBundle projectStepBundle) {
        projectStepBundle_ = projectStepBundle;
    }

    /////////////////////////////////
    // JPanel Methods              //
    /////////////////////////////////

    @Override
    public Dimension getMinimumSize() {
        // Only visible steps are counted here (includeInvisible is false), and a hidden step also
        // drops its whole subtree. The starting x of 10 (left plus right inset) makes each
        // returned width cover both margins. For example, two visible top-level rows of 100x16
        // give width 110 and height 10 + 23 + 23 = 56.
        Dimension result = super.getMinimumSize();
        if (projectStepBundle_ != null) {
            List<ProjectStep> steps = projectStepBundle_.getSteps();
            if (steps != null && steps.size() > 0) {
                int x = STEPS_BASE_LEFT + STEPS_BASE_RIGHT;
                int maximumX = 0;
                int totalY = STEPS_BASE_TOP;
                for (ProjectStep step : steps) {
                    Dimension d = getBoundingDimension(step, x, false);
                    if (d.width > maximumX) {
                        maximumX = d.width;
                    }
                    totalY += d.height;
                }
                result = new Dimension(maximumX, totalY);
            }
        }
        return result;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension result = super.getPreferredSize();
        if (projectStepBundle_ != null) {
            List<ProjectStep> steps = projectStepBundle_.getSteps();
            if (steps != null && steps.size() > 0) {
                int x = STEPS_BASE_LEFT + STEPS_BASE_RIGHT;
                int maximumX = 0;
                int totalY = STEPS_BASE_TOP;
                for (ProjectStep step : steps) {
                    // Passing true also counts hidden steps and their children. Since this counts
                    // every row that the minimum counts and more, the preferred size is never
                    // smaller than the minimum in either dimension.
                    Dimension d = getBoundingDimension(step, x, true);
                    if (d.width > maximumX) {
                        maximumX = d.width;
                    }
                    totalY += d.height;
                }
                result = new Dimension(maximumX, totalY);
            }
        }
        return result;
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (projectStepBundle_ != null) {
            List<ProjectStep> steps = projectStepBundle_.getSteps();
            if (steps != null && steps.size() > 0) {
                int x;
                int y;
                Graphics2D g2 = (Graphics2D) g;
                // The original hints are saved so the finally block can restore them on the shared
                // Graphics, even if painting a step throws.
                Object originalKeyTextAntialiasing = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
                Object originalKeyRendering = g2.getRenderingHint(RenderingHints.KEY_RENDERING);
                try {
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                    // Painting starts at the left inset alone; the right inset only affects the
                    // computed sizes.
                    x = STEPS_BASE_LEFT;
                    y = ProjectStepsPanel.STEPS_BASE_TOP;
                    for (ProjectStep step : steps) {
                        // Each call returns the y just below the step and all its painted
                        // descendants, so the next sibling starts there.
                        y = paintStep(g, step, x, y);
                    }
                } finally {
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, originalKeyTextAntialiasing);
                    g2.setRenderingHint(RenderingHints.KEY_RENDERING, originalKeyRendering);
                }
            }
        }
    }

    /////////////////////////////////
    // Private Methods             //
    /////////////////////////////////

    private int paintStep(Graphics g, ProjectStep step, int x, int y) {
        // For a hidden step, y is returned unchanged, so neither it nor any of its children takes
        // space or gets painted.
        int result = y;
        boolean stepVisible = step.getStepVisible();
        if (stepVisible) {
            Adornment adornment = getAdornmentForProjectStep(step);
            adornment.paint(this, g, x, y);
            Dimension size = adornment.getSize(this, g);
            // The next row's top is this row's top, plus its measured height, plus the 7-pixel
            // separation.
            result = y + size.height + STEPS_SEPARATION;
            List<ProjectStep> childSteps = step.getChildSteps();
            if (childSteps != null) {
                // Children are painted one indent level to the right, each one starting where the
                // previous child's subtree ended.
                int x2 = x + STEPS_CHILD_INDENT;
                for (ProjectStep childStep : childSteps) {
                    result = paintStep(g, childStep, x2, result);
                }
            }
        }
        return result;
    }

    private Adornment getAdornmentForProjectStep(ProjectStep step) {
        // A new Adornment is built on every call, with parts added in this order: state icon,
        // spacer, text.
        Adornment result = new Adornment();
        String localizedStepDisplayName = step.getLocalizedStepDisplayName();
        ProjectStepState stepState = step.getStepState();
        Icon icon = getIconForProjectStepState(stepState);
        IconAdornmentPart iconAdornmentPart = new IconAdornmentPart(icon);
        result.addAdornmentPart(iconAdornmentPart);
        IconAdornmentPart iconAdornmentPartSpace = new IconAdornmentPart(ProjectStepsPanel.SPACE_ICON);
        result.addAdornmentPart(iconAdornmentPartSpace);
        // addAttribute without a range applies to the whole string. The standard library throws
        // IllegalArgumentException when adding an attribute to zero-length text, so an empty
        // display name fails here.
        AttributedString attributedString = new AttributedString(localizedStepDisplayName);
        // Only NOT_STARTED uses the plain weight. Every other state, including one with no icon,
        // is drawn bold.
        if (stepState == ProjectStepState.NOT_STARTED) {
            // canDisplayUpTo returns -1 only when the font has a glyph for every character of the
            // name.
            if (ProjectStepsPanel.FONT_PLAIN.canDisplayUpTo(localizedStepDisplayName) == -1) {
                attributedString.addAttribute(TextAttribute.FONT, ProjectStepsPanel.FONT_PLAIN);
            } else {
                attributedString.addAttribute(TextAttribute.FONT, ProjectStepsPanel.SAFE_FONT_PLAIN);
            }
        } else {
            if (ProjectStepsPanel.FONT_BOLD.canDisplayUpTo(localizedStepDisplayName) == -1) {
                attributedString.addAttribute(TextAttribute.FONT, ProjectStepsPanel.FONT_BOLD);
            } else {
                attributedString.addAttribute(TextAttribute.FONT, ProjectStepsPanel.SAFE_FONT_BOLD);
            }
        }
        // Only a STARTED step is underlined, on top of the bold weight.
        if (stepState == ProjectStepState.STARTED) {
            attributedString.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }
        AttributedStringAdornmentPart attributedStringAdornmentPart = new AttributedStringAdornmentPart(attributedString);
        result.addAdornmentPart(attributedStringAdornmentPart);
        return result;
    }

    private Icon getIconForProjectStepState(ProjectStepState stepState) {
        Icon result;
        // States are compared by identity. A state outside these six, such as null, gets the blank
        // icon.
        if (stepState == ProjectStepState.NOT_STARTED) {
            result = ProjectStepsPanel.NOT_STARTED_ICON;
        } else if (stepState == ProjectStepState.STARTED) {
            result = ProjectStepsPanel.STARTED_ICON;
        } else if (stepState == ProjectStepState.COMPLETED) {
            result = ProjectStepsPanel.COMPLETED_ICON;
        } else if (stepState == ProjectStepState.FAILED) {
            result = ProjectStepsPanel.FAILED_ICON;
        } else if (stepState == ProjectStepState.WARNED) {
            result = ProjectStepsPanel.WARNED_ICON;
        } else if (stepState == ProjectStepState.SKIPPED) {
            result = ProjectStepsPanel.SKIPPED_ICON;
        } else {
            result = ProjectStepsPanel.EMPTY_ICON;
        }
        return result;
    }

    /**
     * The width is the farthest right edge, taken as absolute x plus row width, over the step and
     * all counted descendants. The height sums each counted row's height plus separation. An
     * uncounted hidden step returns 0x0 and skips its children.
     */
    private Dimension getBoundingDimension(ProjectStep step, int x, boolean includeInvisible) {
        Dimension result;
        boolean stepVisible = step.getStepVisible();
        if (includeInvisible || stepVisible) {
            Adornment adornment = getAdornmentForProjectStep(step);
            Dimension d = adornment.getSize(this, getGraphics());
            // Because x already includes the indent, a child at depth one starting at x 22 with a
            // row 80 wide reports 102.
            int maximumX = x + d.width;
            int totalY = d.height + STEPS_SEPARATION;
            List<ProjectStep> childSteps = step.getChildSteps();
            if (childSteps != null) {
                int x2 = x + STEPS_CHILD_INDENT;
                for (ProjectStep childStep : childSteps) {
                    Dimension d2 = getBoundingDimension(childStep, x2, includeInvisible);
                    if (d2.width > maximumX) {
                        maximumX = d2.width;
                    }
                    totalY += d2.height;
                }
            }
            result = new Dimension(maximumX, totalY);
        } else {
            result = new Dimension(0, 0);
        }
        return result;
    }
}
