package com.zaldetra.install.product.base.ui;

import com.zaldetra.install.ui.BaseInstallationPanelDelegate;
import com.zaldetra.install.ui.swing.BoxBuilder;
import com.zaldetra.install.ui.swing.LayoutHelper;
import com.zaldetra.install.utility.localization.MessageBundleCarrier;
import com.zaldetra.install.utility.logging.Log;
import com.zaldetra.install.utility.logging.LogEvent;
import com.zaldetra.install.utility.logging.LogEventListener;
import com.zaldetra.install.utility.logging.ProgressLogEvent;
import com.zaldetra.install.utility.logging.ThrowableLogEvent;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

/**
 * <p>
 * This class handles UI display of progress messages
 * </p>
 */
public class ProgressPanelDelegate
        extends BaseInstallationPanelDelegate
        implements LogEventListener {
    /**
     * Sized in setSize() once the available dimension is known; null until getSwingPanel() first
     * runs.
     */
    private JScrollPane scrollPaneInner_ = null;
    private Box boxLabelHeader_ = null;

    protected JLabel labelUpper_ = null;
    protected JProgressBar progressBar_ = null;
    protected JLabel labelLower_ = null;

    /**
     * Last localized progress texts, kept so setSize() can rewrap them at a new width; empty until
     * the first progress event.
     */
    private String description_ = "";
    private String detail_ = "";

    /**
     * Registers with the shared Log at construction, so progress events arrive even before the
     * Swing panel exists; the label null checks cover that case.
     */
    public ProgressPanelDelegate() {
        Log.getInstance().addLogEventListener(this);
    }

    @Override
    public boolean conditionsMet() {
        return true;
    }

    @Override
    public JComponent getSwingPanel() {
        // Components are built once and reused; later calls return the same panel.
        if (panel_ == null) {
            //
            // Create buffered objects
            //
            panel_ = makeJPanel();

            box_ = makeBox(BoxLayout.Y_AXIS);

            boxLabelHeader_ = makeBox(BoxLayout.X_AXIS);

            labelHeader_ = makeJLabel();
            labelHeader_.setLabelFor(panel_);

            panelInner_ = makeJPanel();
            scrollPaneInner_ = makeJScrollPane(placeInCleanPanel(panelInner_));

            labelUpper_ = makeJLabel();
            // A single space rather than empty text keeps the label's preferred height, so the
            // layout does not jump when the first message arrives.
            labelUpper_.setText(" ");
            labelUpper_.setLabelFor(box_);

            progressBar_ = makeJProgressBar();
            progressBar_.setMinimum(0);
            progressBar_.setMaximum(100);
            // Hidden until the first progress event, which makes it visible.
            progressBar_.setVisible(false);

            labelLower_ = makeJLabel();
            labelLower_.setText(" ");
            labelLower_.setLabelFor(progressBar_);

            //
            // Adds the components to the panel after all of the panel's
            // components have been created.
            //
            doAdds();
        }

        return panel_;
    }

    @Override
    public void updatePanel() {
        setSize(getSize());
    }

    @Override
    public void leavePanel() {
    }

    @Override
    public String getMessageBundle() {
        return "InstallerMessages";
    }

    @Override
    public void setSize(Dimension d) {
        if (d != null) {
            //
            // Determine width of components.
            // Note: The size of a scroll pane isn't available to us until
            // setSize().
            //
            final int cxInner = d.width - 12;

            //
            // Set components of this panel.
            //
            if (labelHeader_ != null) {
                labelHeader_.setText(wrapInHTMLTable(getHeaderMessage(), cxInner - 25));
            }
            if (labelUpper_ != null) {
                labelUpper_.setText(wrapInHTMLTable(description_, cxInner - 25));
            }
            if (labelLower_ != null) {
                labelLower_.setText(wrapInHTMLTable(detail_, cxInner - 25));
            }

            //
            // Set scrollpane height so that the panel fits nicely.
            //
            if (scrollPaneInner_ != null) {
                // Uses labelHeader_ without a null check; this relies on the header label being
                // created together with scrollPaneInner_ in getSwingPanel().
                int cyInner = d.height - labelHeader_.getPreferredSize().height - 25;
                // Keeps the scroll pane at least 10 pixels tall when the given height is smaller
                // than the header plus margin.
                if (cyInner < 10) {
                    cyInner = 10;
                }
                scrollPaneInner_.setPreferredSize(new Dimension(cxInner, cyInner));
            }

            if (progressBar_ != null) {
                final Dimension progressBarSize = new Dimension(cxInner - 20, 20);
                LayoutHelper.setAllSizes(progressBar_, progressBarSize);
            }
            super.setSize(d);
        }
    }

    public void logEvent(LogEvent event) {
        // Do nothing
    }

    public void throwableLogEvent(ThrowableLogEvent event) {
        // Do nothing
    }

    /**
     * Rewraps with the current size and does not call setSize(), so only the two message labels
     * and the bar change.
     */
    public void progressLogEvent(ProgressLogEvent event) {
        int progress = event.getProgress();
        String messageBundle = null;

        //
        // Determine the message bundle the progress messages belong to
        //
        Object source = event.getSource();
        if (source instanceof MessageBundleCarrier) {
            MessageBundleCarrier eventMessageBundleCarrier = (MessageBundleCarrier) source;
            messageBundle = eventMessageBundleCarrier.getMessageBundle();
        }
        // Falls back to "ProgressMessages" when the source carries no bundle or reports null.
        if (messageBundle == null) {
            messageBundle = "ProgressMessages";
        }

        //
        // Extract description and detail text from event.
        //
        String description = event.getDescription();
        String detail = event.getDetail();

        //
        // Update the progress bar and store localized text for later.
        //
        if (progressBar_ != null) {
            progressBar_.setVisible(true);
            progressBar_.setValue(progress);
        }

        description_ = localizeMessage(messageBundle, description);
        detail_ = localizeMessage(messageBundle, detail);

        int cxInner = getSize().width - 12;
        if (labelUpper_ != null) {
            labelUpper_.setText(wrapInHTMLTable(description_, cxInner - 25));
        }
        if (labelLower_ != null) {
            labelLower_.setText(wrapInHTMLTable(detail_, cxInner - 25));
        }
    }

    /**
     * Leaves the bar visible and only clears its value and the two labels; a single space keeps
     * their height.
     */
    public void resetProgressBar() {
        if (progressBar_ != null) {
            progressBar_.setValue(0);
        }
        if (labelUpper_ != null) {
            labelUpper_.setText(" ");
        }
        if (labelLower_ != null) {
            labelLower_.setText(" ");
        }
    }

    /**
     * Empty by default; subclasses override it to show a header.
     */
    protected String getHeaderMessage() {
        return "";
    }

    private void doAdds() {
        //
        // Add labelHeader_ to panel_
        // Used to place a few pixels on the left of the label
        // as it looks better with.
        //
        boxLabelHeader_.add(Box.createHorizontalStrut(5));
        boxLabelHeader_.add(labelHeader_);
        boxLabelHeader_.add(Box.createHorizontalGlue());
        box_.add(boxLabelHeader_);

        //
        // Add a slight space between the header and the subsequent
        // panel elements.
        //
        box_.add(Box.createVerticalStrut(10));

        //
        // Lay out panelInner_ vertically.
        //
        panelInner_.setLayout(new BoxLayout(panelInner_, BoxLayout.Y_AXIS));

        // Padding values passed to addAligned and addStrut are pixel offsets in the inner column.
        BoxBuilder boxBuilder = new BoxBuilder(BoxLayout.Y_AXIS);

        //
        // Add padding above labelUpper_.
        //
        boxBuilder.addStrut(60);
        boxBuilder.addAligned(labelUpper_, 2, 0);
        boxBuilder.addStrut(10);

        boxBuilder.addAligned(progressBar_, 0, 0);
        boxBuilder.addStrut(10);

        boxBuilder.addAligned(labelLower_, 2, 0);
        boxBuilder.addGlue();
        panelInner_.add(boxBuilder.getTopLevelBox());

        //
        // Add layout helper. This keeps elements above at
        // exactly preferred size.
        //
        panelInner_.add(Box.createVerticalStrut(5));
        panelInner_.add(Box.createVerticalGlue());

        //
        // Add panel to panel_
        //
        box_.add(scrollPaneInner_);
        box_.add(Box.createVerticalGlue());
        panel_.add(box_);
    }
}
