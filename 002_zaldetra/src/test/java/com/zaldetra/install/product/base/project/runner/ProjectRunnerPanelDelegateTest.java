package com.zaldetra.install.product.base.project.runner;

import static org.junit.Assert.assertNotNull;

import com.zaldetra.install.product.base.project.ProjectUI;
import com.zaldetra.install.ui.BaseInstallationPanelDelegate;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * The project runner panel lays out the delegate it is given inside its own panel.
 */
public class ProjectRunnerPanelDelegateTest {

    @Test
    public void givesADelegateSetBeforeAnyResizeASize() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final AtomicReference<Dimension> given = new AtomicReference<Dimension>();
        final BaseInstallationPanelDelegate delegate = new BaseInstallationPanelDelegate() {
            public boolean conditionsMet() {
                return true;
            }

            public String getMessageBundle() {
                return "CommonMessages";
            }

            public void updatePanel() {
            }

            public void leavePanel() {
            }

            public JComponent getSwingPanel() {
                if (panel_ == null) {
                    panel_ = makeJPanel();
                }
                return panel_;
            }

            public void setSize(Dimension d) {
                given.set(d);
                super.setSize(d);
            }
        };
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ProjectRunnerPanelDelegate runner = new ProjectRunnerPanelDelegate();
                runner.setProjectUI(new ProjectUI());
                runner.getSwingPanel();
                runner.setInstallationPanelDelegate(delegate);
            }
        });
        // The layout runs in a later event.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertNotNull(given.get());
    }
}
