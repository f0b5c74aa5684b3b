package com.zaldetra.install.product.base.logviewer.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.configuration.logging.LogConfigurationFile;
import com.zaldetra.install.configuration.logging.LogEntry;
import com.zaldetra.install.configuration.logging.LogSession;
import com.zaldetra.install.configuration.logging.matcher.BooleanAndLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryLevelStringLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogEntryMessageLogMatcher;
import com.zaldetra.install.configuration.logging.matcher.LogMatcher;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultTreeModel;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The log viewer frame opens the example install log (two sessions) in the log editor page, which
 * finds, filters, keeps search queries and saves the filtered entries.
 */
public class LogEditorPageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LogViewerInstallationFrame frame_;
    private LogEditorPage page_;
    private String userHome_;

    @Before
    public void openExampleLog() throws Exception {
        // The frame needs a display, so headless runs skip every test here.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // Saved search queries go to PreferencesRegistry.xml in the user's home.
        userHome_ = System.getProperty("user.home");
        // The real value is kept in userHome_ and restored in close().
        System.setProperty("user.home", folder.newFolder("home").getAbsolutePath());
        final File log = new File(folder.getRoot(), "install_log.txt");
        Files.copy(new File("../examples/logviewer/install_log.txt").toPath(), log.toPath());
        frame_ = onEdt(() -> {
            LogViewerInstallationFrame frame = new LogViewerInstallationFrame(log, log.getName(), 900, 700, true,
                    new Insets(0, 0, 0, 0));
            frame.setVisible(true);
            return frame;
        });
        page_ = frame_.logEditorPage_;
        // An empty task run on the EDT waits until all events queued while the frame opened have
        // been handled.
        onEdt(() -> null);
    }

    @After
    public void close() throws Exception {
        // userHome_ stays null when the assumption skipped the test, and setProperty would throw
        // on a null value.
        if (userHome_ != null) {
            System.setProperty("user.home", userHome_);
        }
        // This disposes every window, dialogs included, so nothing left open leaks into the next
        // test.
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }

    @Test
    public void showsTheSessionsAndTheirEntries() throws Exception {
        // One tab per session, titled with its first entry's time; the newest session is shown.
        JTabbedPane sessions = find(frame_, JTabbedPane.class).get(0);
        // With the newest session shown, only its table (3 rows) is on screen; the first session
        // has 6 rows.
        assertEquals(2, sessions.getTabCount());
        assertEquals(Arrays.asList(3), shownRowCounts());
        onEdt(() -> {
            sessions.setSelectedIndex(0);
            return null;
        });
        assertEquals(Arrays.asList(6), shownRowCounts());
    }

    @Test
    public void findsAndFiltersByLevelAndMessage() throws Exception {
        LogMatcher severeOrWarning = new LogEntryLevelStringLogMatcher(Arrays.asList("SEVERE", "WARNING"));
        LogMatcher agentService = new LogEntryMessageLogMatcher(LogEntryMessageLogMatcher.MessageMatchType.CONTAINS,
                "agent service", false);
        BooleanAndLogMatcher both = new BooleanAndLogMatcher();
        both.addMatcher(severeOrWarning);
        both.addMatcher(agentService);

        // Find marks matches in every session: 2 entries of level SEVERE or WARNING (session 1),
        // 2 about the agent service (one per session), and 1 that is both.
        assertEquals(2, (int) onEdt(() -> page_.findMatches(severeOrWarning).size()));
        assertEquals(2, (int) onEdt(() -> page_.findMatches(agentService).size()));
        assertEquals(1, (int) onEdt(() -> page_.findMatches(both).size()));

        // Filter keeps only the matching entries, and only the sessions that keep any.
        assertEquals(2, (int) onEdt(() -> page_.filter(severeOrWarning)));
        JTabbedPane sessions = find(frame_, JTabbedPane.class).get(0);
        assertEquals(1, sessions.getTabCount());
        assertEquals(Arrays.asList(2), shownRowCounts());

        // Each filter runs on the whole file, not on the previous result, so the agent service
        // entries bring both sessions back.
        assertEquals(2, (int) onEdt(() -> page_.filter(agentService)));
        assertEquals(2, sessions.getTabCount());

        // A filter that matches nothing shows the whole file again.
        LogMatcher none = new LogEntryMessageLogMatcher(LogEntryMessageLogMatcher.MessageMatchType.CONTAINS,
                "no such text", false);
        // 0 kept entries means no filter is applied, and the first session shows all 6 rows again.
        assertEquals(0, (int) onEdt(() -> page_.filter(none)));
        assertEquals(2, sessions.getTabCount());
        onEdt(() -> {
            sessions.setSelectedIndex(0);
            return null;
        });
        assertEquals(Arrays.asList(6), shownRowCounts());
    }

    @Test
    public void savesReloadsAndDeletesASearchQuery() throws Exception {
        final LogMatcher severe = new LogEntryLevelStringLogMatcher(Arrays.asList("SEVERE"));
        onEdt(() -> {
            page_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.FIND);
            page_.findTree_.setModel(new DefaultTreeModel(page_.convertLogMatcherToTreeNode(severe)));
            // doClick does nothing on a disabled button, so the item is enabled first.
            page_.findFrameEditMenuSaveSearchQueryMenuItem_.setEnabled(true);
            page_.findFrameEditMenuSaveSearchQueryMenuItem_.doClick();
            return null;
        });
        // This runs as a separate EDT task, after the events queued by the first click have been
        // handled.
        onEdt(() -> {
            page_.saveFindQueryShortDescriptionComboBox_.setSelectedItem("Failures");
            page_.makeFindAvailableForCurrentUserOnlyButton_.setSelected(true);
            // Kept for this file's name only: the load menu offers it for files of that name.
            page_.makeFindAvailableForAllFilesCheckBox_.setSelected(false);
            page_.saveFindQuerySaveButton_.setEnabled(true);
            page_.saveFindQuerySaveButton_.doClick();
            return null;
        });
        // The registry is read from the temporary home that openExampleLog set.
        File registry = new File(System.getProperty("user.home"), "PreferencesRegistry.xml");
        String saved = new String(Files.readAllBytes(registry.toPath()), "UTF-8");
        assertTrue(saved, saved.contains("Failures"));
        assertTrue(saved, saved.contains("install_log.txt"));
        // The load menu lists one item per query saved for this file.
        assertEquals(1, page_.findFrameEditMenuLoadSearchQueryMenu_.getItemCount());

        // Loading the query puts its matcher back into the find tree.
        onEdt(() -> {
            // The tree is set to a different matcher first, so the assertion below shows that the
            // load replaced it.
            page_.findTree_.setModel(new DefaultTreeModel(page_.convertLogMatcherToTreeNode(
                    new LogEntryLevelStringLogMatcher(Arrays.asList("INFO")))));
            page_.findFrameEditMenuLoadSearchQueryMenu_.getItem(0).doClick();
            return null;
        });
        assertEquals(severe.getMatcherQuery(), onEdt(() -> rootMatcher().getMatcherQuery()));

        // Deleting asks first; the answer Yes removes it from the registry and the menus.
        SwingUtilities.invokeLater(() -> page_.findFrameEditMenuDeleteSearchQueryMenu_.getItem(0).doClick());
        answerConfirmation(JOptionPane.YES_OPTION);
        // Waits until the deletion that follows the answer has run.
        onEdt(() -> null);
        saved = new String(Files.readAllBytes(registry.toPath()), "UTF-8");
        assertFalse(saved, saved.contains("Failures"));
        assertEquals(0, page_.findFrameEditMenuLoadSearchQueryMenu_.getItemCount());
        // With no saved queries left, the load menu is also disabled.
        assertFalse(page_.findFrameEditMenuLoadSearchQueryMenu_.isEnabled());
    }

    @Test
    public void savesTheFilteredEntries() throws Exception {
        final File saved = new File(folder.getRoot(), "filtered_install_log.txt");
        assertEquals(2, (int) onEdt(() -> page_.filter(
                new LogEntryLevelStringLogMatcher(Arrays.asList("SEVERE", "WARNING")))));
        onEdt(() -> {
            page_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS);
            // The filtered-results choice is offered because a filter is applied.
            assertTrue(page_.saveAsFrameFilteredResultsCheckBox_.isVisible());
            page_.saveAsFrameFilteredResultsCheckBox_.setSelected(true);
            page_.saveAsFileNameTextField_.setText(saved.getAbsolutePath());
            page_.saveAsFrameOKButton();
            return null;
        });

        LogConfigurationFile readBack = new LogConfigurationFile();
        readBack.parse(saved);
        List<String> entries = new ArrayList<String>();
        for (LogSession session : readBack.getLogSessions()) {
            for (LogEntry entry : session.getLogEntries()) {
                entries.add(entry.getLevelString() + " " + entry.getMessage().toString().trim());
            }
        }
        // Only the entries kept by the filter are written, with their level and trimmed message.
        assertEquals(Arrays.asList(
                "WARNING LOG EVENT {Description=[Low free disk space],Detail=[/opt has 512 MB free]}",
                "SEVERE LOG EVENT {Description=[Failed to start the agent service],Detail=[exit code 3]}"),
                entries);
    }

    @Test
    public void closingTheOverwriteQuestionKeepsTheFile() throws Exception {
        final File existing = folder.newFile("existing_log.txt");
        Files.write(existing.toPath(), "keep".getBytes("UTF-8"));
        onEdt(() -> {
            page_.handleStandardWorkbenchCommand(StandardWorkbenchCommand.SAVE_AS);
            page_.saveAsFileNameTextField_.setText(existing.getAbsolutePath());
            return null;
        });
        // The overwrite question is modal, so the OK press is queued rather than waited for.
        SwingUtilities.invokeLater(() -> page_.saveAsFrameOKButton());
        // The overwrite question is closed with the window's close control, not answered.
        Window question = null;
        // Polls every 100 ms, for about 10 seconds at most, until the dialog holding a JOptionPane
        // is showing.
        for (int i = 0; i < 100 && question == null; i++) {
            Thread.sleep(100);
            question = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()
                            && !find((Container) window, JOptionPane.class).isEmpty()) {
                        return window;
                    }
                }
                return null;
            });
        }
        final Window closed = question;
        onEdt(() -> {
            // WINDOW_CLOSING is the event the close control sends, so the pane ends with no button
            // chosen.
            closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING));
            return null;
        });
        onEdt(() -> null);
        // The existing file still holds its old content.
        assertEquals("keep", new String(Files.readAllBytes(existing.toPath()), "UTF-8"));
    }

    private LogMatcher rootMatcher() {
        DefaultTreeModel model = (DefaultTreeModel) page_.findTree_.getModel();
        // The find tree's root node carries the whole matcher as its user object.
        return (LogMatcher) ((javax.swing.tree.DefaultMutableTreeNode) model.getRoot()).getUserObject();
    }

    /** Row counts of the session tables that are on screen. */
    private List<Integer> shownRowCounts() throws Exception {
        return onEdt(() -> {
            List<Integer> result = new ArrayList<Integer>();
            for (LogSessionSortableTable table : find(frame_, LogSessionSortableTable.class)) {
                // Only the selected tab's table is showing, so the list holds the rows of the
                // visible session.
                if (table.isShowing()) {
                    result.add(table.getRowCount());
                }
            }
            return result;
        });
    }

    /** Presses the button of the confirmation dialog that is showing. */
    private static void answerConfirmation(final int option) throws Exception {
        final AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();
        // Polls for up to about 10 seconds; if several panes are showing, the last one found wins.
        for (int i = 0; i < 100 && pane.get() == null; i++) {
            Thread.sleep(100);
            onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        for (JOptionPane p : find((Container) window, JOptionPane.class)) {
                            pane.set(p);
                        }
                    }
                }
                return null;
            });
        }
        onEdt(() -> {
            List<JButton> buttons = find(pane.get(), JButton.class);
            // The option types YES_NO give the buttons Yes, No in this order.
            buttons.get(option == JOptionPane.YES_OPTION ? 0 : 1).doClick();
            return null;
        });
    }

    /**
     * Depth-first search of all descendants; the container itself is not included.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        List<T> result = new ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                result.add(type.cast(component));
            }
            if (component instanceof Container) {
                result.addAll(find((Container) component, type));
            }
        }
        return result;
    }

    /**
     * Must be called off the EDT, since invokeAndWait throws when called on it. An exception from
     * the callable is rethrown here so that it fails the test.
     */
    private static <T> T onEdt(final Callable<T> callable) throws Exception {
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicReference<Exception> failure = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }
}
