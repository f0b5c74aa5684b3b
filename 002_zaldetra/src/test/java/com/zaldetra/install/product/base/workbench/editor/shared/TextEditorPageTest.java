package com.zaldetra.install.product.base.workbench.editor.shared;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zaldetra.install.product.base.logviewer.ui.GenericFileViewerInstallationFrame;
import com.zaldetra.install.product.base.workbench.StandardWorkbenchCommand;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The generic file viewer shows a text file in the text editor page, with line numbers beside it
 * and word wrap switched from the status bar.
 */
public class TextEditorPageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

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
    public void showsLineNumbersAndWrapsWords() throws Exception {
        // Showing a frame needs a display, so on a headless JVM the test is skipped.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        // "word1 " to "word9 " are 6 characters each and the rest 7, so 9 * 6 + 31 * 7 = 271
        // characters: far wider than a 600 pixel frame.
        StringBuilder longLine = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            longLine.append("word").append(i).append(' ');
        }
        final File file = folder.newFile("notes.txt");
        Files.write(file.toPath(), ("first line\nsecond line\n" + longLine + "\nlast line\n").getBytes("UTF-8"));

        onEdt(() -> {
            GenericFileViewerInstallationFrame frame = new GenericFileViewerInstallationFrame(file, file.getName(), 600,
                    400, true, new Insets(0, 0, 0, 0));
            frame.setVisible(true);
            return null;
        });
        // The page fills its editor and the frame its status bar later on the event thread.
        onEdt(() -> null);
        // The second round runs what the first round's tasks queue in turn.
        onEdt(() -> null);
        final TextEditorPage page = onEdt(() -> findPage());

        // Four lines and the empty one after the last line feed; the margin beside the text
        // numbers them.
        assertEquals(5, (int) onEdt(() -> page.fileEditorPane_.getDocument().getDefaultRootElement().getElementCount()));
        assertSame(page.lineNumberMargin_, page.scrollPaneInner_.getRowHeader().getView());
        assertTrue(page.showLineNumbersCheckBox_.isSelected());
        // The label reads "line : column", both counted from 1.
        assertEquals("1 : 1", page.caretPositionLabel_.getText());
        onEdt(() -> {
            page.fileEditorPane_.setCaretPosition("first line\nsec".length());
            return null;
        });
        assertEquals("2 : 4", page.caretPositionLabel_.getText());

        // Without word wrap the long line stays on one row, wider than the view.
        assertFalse(page.wordWrapCheckBox_.isSelected());
        assertEquals(1, (int) onEdt(() -> rowsOfLine(page, 2)));
        assertTrue(onEdt(() -> page.fileEditorPane_.getWidth() > page.scrollPaneInner_.getViewport().getWidth()));

        onEdt(() -> {
            page.wordWrapCheckBox_.doClick();
            return null;
        });
        // Word wrap relays the editor out on the event thread; two rounds let that finish before
        // rows and widths are measured.
        onEdt(() -> null);
        onEdt(() -> null);
        assertTrue(onEdt(() -> rowsOfLine(page, 2)) > 1);
        assertTrue(onEdt(() -> page.fileEditorPane_.getWidth() <= page.scrollPaneInner_.getViewport().getWidth()));

        // Hiding the line numbers takes the margin away.
        onEdt(() -> {
            page.showLineNumbersCheckBox_.doClick();
            return null;
        });
        // Once the margin is hidden, the row header holds no view at all.
        assertEquals(null, page.scrollPaneInner_.getRowHeader().getView());
    }

    @Test
    public void goesToALineBeyondTheHundredth() throws Exception {
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 150; i++) {
            text.append("line ").append(i).append('\n');
        }
        final File file = folder.newFile("long.txt");
        Files.write(file.toPath(), text.toString().getBytes("UTF-8"));

        onEdt(() -> {
            new GenericFileViewerInstallationFrame(file, file.getName(), 600, 400, true, new Insets(0, 0, 0, 0))
                    .setVisible(true);
            return null;
        });
        onEdt(() -> null);
        onEdt(() -> null);
        final TextEditorPage page = onEdt(() -> findPage());

        // Go To line 120, typed into the spinner and confirmed with OK.
        onEdt(() -> {
            page.handleStandardWorkbenchCommand(StandardWorkbenchCommand.GO_TO);
            // Setting the text alone leaves the spinner's value unchanged. commitEdit moves it
            // into the model before OK reads it, and throws ParseException on text it cannot
            // parse.
            JFormattedTextField field = ((JSpinner.DefaultEditor) page.goToLineSpinner_.getEditor()).getTextField();
            field.setText("120");
            field.commitEdit();
            okButton(page.goToFrame_.getContentPane()).doClick();
            return null;
        });
        onEdt(() -> null);
        // Go To selects the whole target line, without its line feed.
        assertEquals("line 120", onEdt(() -> page.fileEditorPane_.getSelectedText()));
    }

    /** The first button with a text, depth first: the spinner's arrow buttons have none. */
    private static JButton okButton(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JButton && ((JButton) component).getText().length() > 0) {
                return (JButton) component;
            }
            if (component instanceof Container && okButton((Container) component) != null) {
                return okButton((Container) component);
            }
        }
        return null;
    }

    /** The number of rows that line (counted from 0) takes on screen. */
    private static int rowsOfLine(TextEditorPage page, int line) throws Exception {
        // Elements of the root are lines.
        javax.swing.text.Element element = page.fileEditorPane_.getDocument().getDefaultRootElement().getElement(line);
        Rectangle start = page.fileEditorPane_.modelToView(element.getStartOffset());
        // The end offset is one past the line feed, which is the start of the next line; one less
        // stays on this line.
        Rectangle end = page.fileEditorPane_.modelToView(element.getEndOffset() - 1);
        // This assumes all rows are equally high. With start.y 0, end.y 32 and a height of 16 the
        // line takes 3 rows.
        return (end.y - start.y) / start.height + 1;
    }

    /**
     * Reads the private field textEditorPage_ of the first showing viewer frame by reflection.
     * Returns null if no viewer frame is showing.
     */
    private static TextEditorPage findPage() throws Exception {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof GenericFileViewerInstallationFrame && frame.isShowing()) {
                java.lang.reflect.Field field = GenericFileViewerInstallationFrame.class.getDeclaredField("textEditorPage_");
                field.setAccessible(true);
                return (TextEditorPage) field.get(frame);
            }
        }
        return null;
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
