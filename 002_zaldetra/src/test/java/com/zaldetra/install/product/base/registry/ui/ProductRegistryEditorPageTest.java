package com.zaldetra.install.product.base.registry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.product.base.registry.ProductRegistry;
import com.zaldetra.install.product.base.registry.ProductRegistryHelper;
import com.zaldetra.install.product.base.workbench.DefaultWorkbench;
import com.zaldetra.install.product.base.workbench.WorkbenchFrame;
import com.zaldetra.install.product.base.workbench.editor.EditorPage;
import com.zaldetra.install.product.base.workbench.editor.EditorTabNotebookListener;
import com.zaldetra.install.task.configuration.feature.ProductFeature;
import com.zaldetra.install.utility.io.content.ContentResource;
import com.zaldetra.install.utility.version.Version;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The workbench opens a ProductRegistry.xml in the product registry editor page, which shows the
 * registered product and its install entry with the installed features.
 */
public class ProductRegistryEditorPageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void close() throws Exception {
        // Disposes every window of this JVM on the event thread after each test, so a frame left
        // open by one test does not linger into the next.
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }

    @Test
    public void opensTheRegistryWithItsInstallEntry() throws Exception {
        // Showing a frame needs a display, so on a headless JVM the test is skipped rather than
        // failed.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        final String home = folder.newFolder("product").getAbsolutePath();
        ProductRegistry registry = new ProductRegistry();
        ProductRegistryHelper.addInstallEntry(registry, "productAgent", home, "AGENT_HOME", "installed.xml",
                "installing.xml", new Timestamp(1500000000000L), Version.parseVersion("2.1.00"),
                Arrays.asList(feature("featureServer"), feature("featureConsole")));
        final File file = new File(folder.getRoot(), "ProductRegistry.xml");
        ProductRegistryHelper.saveProductRegistry(registry, file);

        // Only the event thread adds to this list, and it is read only after onEdt has waited for
        // that thread.
        final List<EditorPage> opened = new ArrayList<EditorPage>();
        final WorkbenchFrame frame = onEdt(() -> {
            DefaultWorkbench workbench = new DefaultWorkbench();
            WorkbenchFrame result = new WorkbenchFrame(workbench, "Workbench", 900, 600, true, null);
            result.setVisible(true);
            // The listener is added before the file is selected, so the page that selecting the
            // file opens is recorded.
            workbench.addEditorTabNotebookListener(new EditorTabNotebookListener() {
                public void editorPageSelected(EditorPage editorPage) { }
                public void editorPageAdded(EditorPage editorPage) {
                    opened.add(editorPage);
                }
                public void editorPageRemoved(EditorPage editorPage) { }
            });
            ContentResource contentResource = new ContentResource();
            contentResource.addPath(file.getAbsolutePath());
            workbench.contentResourceSelected(contentResource);
            return result;
        });
        // An empty task on the event thread runs after the work queued while the file was opening,
        // so the page is in place before the assertions.
        onEdt(() -> null);

        // Exactly one page: the registry file opens in one editor and no other.
        assertEquals(1, opened.size());
        assertTrue(opened.get(0) instanceof ProductRegistryEditorPage);
        List<String> fields = onEdt(() -> {
            List<String> result = new ArrayList<String>();
            for (JTextField field : find(frame, JTextField.class)) {
                result.add(field.getText());
            }
            return result;
        });
        // The product home given to addInstallEntry shows up as the text of one of the fields.
        assertTrue(fields.toString(), fields.contains(home));
        // The install entry's panel lists the features it installed.
        List<String> cells = onEdt(() -> {
            List<String> result = new ArrayList<String>();
            for (JTable table : find(frame, JTable.class)) {
                for (int row = 0; row < table.getRowCount(); row++) {
                    // Only the last column of each table is read; the feature ids are expected
                    // there.
                    result.add(String.valueOf(table.getValueAt(row, table.getColumnCount() - 1)));
                }
            }
            return result;
        });
        assertTrue(cells.toString(), cells.containsAll(Arrays.asList("featureServer", "featureConsole")));
    }

    /**
     * An installed feature with the given id. Every other argument is null or false, since only
     * the id and the state are checked.
     */
    private static ProductFeature feature(String id) {
        return new ProductFeature(id, ProductFeature.INSTALLED_STATE, null, false, false, false, false,
                null, null, null, null, null, null);
    }

    /**
     * Depth first over all nested containers, with a parent before its children. Returns every
     * match, and an empty list if there is none.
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
     * Runs the callable on the event thread, waits for it, and rethrows its exception on the
     * calling thread. Must not be called from the event thread itself, where invokeAndWait throws.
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
