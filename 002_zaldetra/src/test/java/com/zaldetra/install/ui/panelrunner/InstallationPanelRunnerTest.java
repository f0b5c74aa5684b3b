package com.zaldetra.install.ui.panelrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The panel runner opens the example's wizard frame and steps through its panels with the frame's
 * own buttons. Finish exits the JVM, so the test stops at the last panel.
 */
public class InstallationPanelRunnerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void stepsThroughTheExamplePanels() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());

        // The example names its wizard image relative to the repository root; the test runs in the
        // module directory, so a second file (read later, so it wins) gives the absolute path.
        Properties override = new Properties();
        override.setProperty("wizardImageSource", new File("../examples/panelrunner/wizard.png").getAbsolutePath());
        File overrideFile = folder.newFile("override.properties");
        OutputStream os = new FileOutputStream(overrideFile);
        try {
            override.store(os, null);
        } finally {
            os.close();
        }

        final InstallationPanelRunner runner = new InstallationPanelRunner(new File[] {
            new File("../examples/panelrunner/example.properties"), overrideFile });
        // runner.run builds and shows the frame on the event thread. A checked exception is
        // wrapped, and invokeAndWait reports it as an InvocationTargetException.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    runner.run();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

        JFrame frame = null;
        // The frame is picked by visibility and title; if several match, the last one wins.
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && "Example Product Installer".equals(f.getTitle())) {
                frame = (JFrame) f;
            }
        }
        assertNotNull(frame);
        // Disposed in finally, so a failed assertion does not leave the frame open.
        try {
            assertEquals(new Dimension(640, 480), frame.getSize());
            assertEquals(new Color(204, 224, 255), frame.getContentPane().getBackground());
            assertEquals(new Color(0, 0, 128), frame.getContentPane().getForeground());

            assertShows(frame, "Welcome to the Product installer");
            click(button(frame, "Next"));
            assertShows(frame, "Read the following license agreement carefully.");
            // Next stays off until the license is accepted.
            assertFalse(button(frame, "Next").isEnabled());
            click(button(frame, "I accept the terms of the license agreement."));
            assertTrue(button(frame, "Next").isEnabled());
            click(button(frame, "Back"));
            assertShows(frame, "Welcome to the Product installer");
            click(button(frame, "Next"));
            // The second Next works only because the accepted license survives Back. Otherwise
            // doClick on the disabled button does nothing, and the next check fails.
            click(button(frame, "Next"));
            assertShows(frame, "Choose the directory to install into.");
            click(button(frame, "Next"));
            assertShows(frame, "Review the following information before you continue.");
            // On the preview panel Next reads Install.
            click(button(frame, "Install"));
            assertShows(frame, "Installation summary");
            // The last panel trades Next for Finish, and after the install only Finish is on.
            assertTrue(button(frame, "Finish").isVisible());
            assertTrue(button(frame, "Finish").isEnabled());
            assertFalse(button(frame, "Next").isVisible());
            assertFalse(button(frame, "Back").isEnabled());
        } finally {
            final JFrame shown = frame;
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    shown.dispose();
                }
            });
        }
    }

    /**
     * Clicks on the event thread and waits, so the next lookup sees the panel the click brought
     * up.
     */
    private static void click(final AbstractButton button) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                button.doClick();
            }
        });
    }

    /**
     * The first button with exactly this text, depth first, whether it is visible or not; checking
     * that Next is hidden relies on this. Returns null if there is none.
     */
    private static AbstractButton button(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container) {
                AbstractButton result = button((Container) component, text);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    private static void assertShows(JFrame frame, String text) {
        // Whitespace is collapsed, so text broken across lines still matches.
        String shown = shownText(frame.getContentPane()).replaceAll("\\s+", " ");
        assertTrue(shown, shown.contains(text));
    }

    /**
     * Hidden components are skipped along with everything inside them, so panels that are not
     * current add no text.
     */
    private static String shownText(Container container) {
        StringBuilder result = new StringBuilder();
        for (Component component : container.getComponents()) {
            if (component.isVisible()) {
                if (component instanceof JLabel) {
                    result.append(((JLabel) component).getText()).append(' ');
                } else if (component instanceof JTextComponent) {
                    result.append(((JTextComponent) component).getText()).append(' ');
                }
                if (component instanceof Container) {
                    result.append(shownText((Container) component));
                }
            }
        }
        return result.toString();
    }
}
