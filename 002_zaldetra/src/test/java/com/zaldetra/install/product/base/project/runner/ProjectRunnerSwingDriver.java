package com.zaldetra.install.product.base.project.runner;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Runs ProjectRunner in Swing mode (in a JVM of its own, as Finish ends the JVM) and steps through
 * its frame as a user would: accepts the license, presses Next (Install) whenever a panel has been
 * shown for a moment with Next enabled, and presses Finish once it is offered. Each panel shown is
 * printed as "PANEL simple-class-name". Exits with 2 if Finish is not reached within two minutes.
 */
public class ProjectRunnerSwingDriver {

    public static void main(final String[] args) throws Exception {
        // ProjectRunner.main runs on its own thread so this thread can poll the frame. Finish ends
        // the JVM and with it this loop.
        new Thread(new Runnable() {
            public void run() {
                ProjectRunner.main(args);
            }
        }).start();

        Object shown = null;
        int polls = 0;
        // Two minutes, at 250 ms between polls.
        long deadline = System.currentTimeMillis() + 120000L;
        while (System.currentTimeMillis() < deadline) {
            Thread.sleep(250);
            final AtomicReference<Object> panel = new AtomicReference<Object>();
            final AtomicReference<Container> frame = new AtomicReference<Container>();
            // Frames are inspected on the event dispatch thread. If several ProjectRunnerFrames
            // are visible, the last one found wins.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    for (Frame f : Frame.getFrames()) {
                        if (f instanceof ProjectRunnerFrame && f.isVisible()) {
                            frame.set(f);
                            panel.set(((ProjectRunnerFrame) f).getInstallationPanelDelegate());
                        }
                    }
                }
            });
            if (panel.get() == null) {
                continue;
            }
            // A new panel is printed once and only counted on this poll, never clicked.
            if (panel.get() != shown) {
                shown = panel.get();
                polls = 0;
                System.out.println("PANEL " + shown.getClass().getSimpleName());
                continue;
            }
            // The same panel for two polls: its navigation options are set by now
            if (++polls < 2) {
                continue;
            }
            // YES is tried on every qualifying poll. find skips selected buttons, so an already
            // chosen YES is not pressed again.
            click(frame.get(), "YES");
            // FINISH is tried first and || stops there, so Next is never pressed while Finish is
            // offered.
            if (click(frame.get(), "FINISH") || click(frame.get(), "NEXT")) {
                // After a press the same panel must be seen for 10 more polls (from -8 up to 2),
                // about 2.5 s, before the next press.
                polls = -8;
            }
        }
        // Reached only when Finish was not pressed in time, since Finish ends the JVM first.
        System.exit(2);
    }

    /**
     * Presses the showing, enabled and not yet selected button with the action command, if any.
     */
    private static boolean click(final Container container, final String actionCommand) throws Exception {
        final AtomicReference<Boolean> result = new AtomicReference<Boolean>(Boolean.FALSE);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                AbstractButton button = find(container, actionCommand);
                if (button != null) {
                    button.doClick();
                    result.set(Boolean.TRUE);
                }
            }
        });
        return result.get();
    }

    /**
     * Depth-first search that returns the first match.
     */
    private static AbstractButton find(Container container, String actionCommand) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton) {
                AbstractButton button = (AbstractButton) component;
                if (actionCommand.equals(button.getActionCommand()) && button.isShowing() && button.isEnabled()
                        && !button.isSelected()) {
                    return button;
                }
            }
            if (component instanceof Container) {
                AbstractButton button = find((Container) component, actionCommand);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }
}
