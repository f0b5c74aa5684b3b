package com.zaldetra.install.product.base.ui.configuration.syslog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.configuration.syslog.matcher.SyslogMessageSeverityStringSyslogMatcher;
import com.zaldetra.install.product.base.workbench.DefaultWorkbench;
import com.zaldetra.install.product.base.workbench.WorkbenchFrame;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.utility.io.content.ContentResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The workbench opens a file whose name holds "syslog" in the syslog editor page, which lists its
 * messages and filters them by severity.
 */
public class SyslogEditorPageTest {

    @After
    public void close() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }

    @Test
    public void opensTheSyslogAndFiltersBySeverity() throws Exception {
        // Showing a frame needs a display, so on a headless JVM the test is skipped.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final List<EditorPage> opened = new ArrayList<EditorPage>();
        final WorkbenchFrame frame = onEdt(() -> {
            DefaultWorkbench workbench = new DefaultWorkbench();
            WorkbenchFrame result = new WorkbenchFrame(workbench, "Workbench", 900, 600, true, null);
            result.setVisible(true);
            workbench.addEditorTabNotebookListener(new com.zaldetra.install.product.base.workbench.editor.EditorTabNotebookListener() {
                public void editorPageSelected(EditorPage editorPage) { }
                public void editorPageAdded(EditorPage editorPage) {
                    opened.add(editorPage);
                }
                public void editorPageRemoved(EditorPage editorPage) { }
            });
            ContentResource syslog = new ContentResource();
            // Resolved against the working directory, so the test must run from the module
            // directory.
            syslog.addPath(new File("../examples/logviewer/syslog").getAbsolutePath());
            workbench.contentResourceSelected(syslog);
            return result;
        });
        // Lets the work the workbench queued while opening the file run before anything is
        // checked.
        onEdt(() -> null);

        assertEquals(1, opened.size());
        assertTrue(opened.get(0) instanceof SyslogEditorPage);
        final SyslogEditorPage page = (SyslogEditorPage) opened.get(0);
        // The title is the file's name.
        assertEquals("syslog", page.getTitle());
        // One table is showing, with all 4 messages of the file.
        assertEquals(Arrays.asList(4), shownRowCounts(frame));

        // <34> is CRITICAL and <11> is ERROR; <165> and <13> are NOTICE.
        assertEquals(2, (int) onEdt(() -> page.filter(
                new SyslogMessageSeverityStringSyslogMatcher(Arrays.asList("CRITICAL", "ERROR")))));
        // filter returns how many messages match, and the table then shows only those.
        assertEquals(Arrays.asList(2), shownRowCounts(frame));
        // A filter that matches nothing returns 0.
        assertEquals(0, (int) onEdt(() -> page.filter(
                new SyslogMessageSeverityStringSyslogMatcher(Arrays.asList("DEBUG")))));
        // After a filter that matches nothing, the table shows all 4 messages again rather than an
        // empty list.
        assertEquals(Arrays.asList(4), shownRowCounts(frame));
    }

    /**
     * Counts only the tables that are showing, so the list's length also checks how many tables
     * are on screen.
     */
    private static List<Integer> shownRowCounts(final Container container) throws Exception {
        return onEdt(() -> {
            List<Integer> result = new ArrayList<Integer>();
            for (SyslogSortableTable table : find(container, SyslogSortableTable.class)) {
                if (table.isShowing()) {
                    result.add(table.getRowCount());
                }
            }
            return result;
        });
    }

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
