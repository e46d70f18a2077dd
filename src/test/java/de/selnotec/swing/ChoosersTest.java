/*
 * Drives real Swing chooser dialogs; the tests are skipped on a headless system. A modal dialog
 * blocks the thread that opens it, so each test opens its dialog with `invokeLater` and polls the
 * window list until the dialog shows. It then changes the dialog on the event thread through
 * `invokeAndWait`. After that it waits until the dialog is hidden and runs an empty
 * `invokeAndWait`, so events queued on closing are handled before the component's value is
 * checked. The helpers search component trees through `DatePickersTest.collect`.
 */
package de.selnotec.swing;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChoosersTest {

    @TempDir
    Path dir;

    @BeforeEach
    void needsDisplay() {
        // An assumption skips the test instead of failing it.
        assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Test
    void colorChooserComponentTakesTheColourChosenInTheDialog() throws Exception {
        ColorChooserComponent comp = new ColorChooserComponent(Color.white);
        ToolBarButton button = first(comp, ToolBarButton.class);
        // `doClick` opens a modal dialog and blocks until it closes; with `invokeAndWait` the test
        // thread would hang.
        SwingUtilities.invokeLater(button::doClick);
        JDialog dialog = waitForDialog("Choose a colour");
        SwingUtilities.invokeAndWait(() -> {
            first(dialog, JColorChooser.class).setColor(Color.red);
            button(dialog, "OK").doClick();
        });
        waitUntilHidden(dialog);
        // Runs after every event queued so far, including the value update that follows closing.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(Color.red, comp.getValue());
    }

    @Test
    void fileChooserTextComponentTakesTheApprovedFile() throws Exception {
        File txt = Files.writeString(dir.resolve("notes.txt"), "x").toFile();
        AtomicReference<File> consumed = new AtomicReference<>();
        FileChooserTextComponent comp = new FileChooserTextComponent(consumed::set);
        comp.addFileFilter("txt", "Text");
        SwingUtilities.invokeLater(comp::openFileChooser);
        // A null title accepts any showing dialog.
        JDialog dialog = waitForDialog(null);
        SwingUtilities.invokeAndWait(() -> {
            JFileChooser chooser = first(dialog, JFileChooser.class);
            assertTrue(chooser.getFileFilter().accept(txt));
            // The filter built from the `txt` extension accepts the text file and rejects a PNG.
            assertFalse(chooser.getFileFilter().accept(new File(dir.toFile(), "a.png")));
            chooser.setSelectedFile(txt);
            chooser.approveSelection();
        });
        waitUntilHidden(dialog);
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(txt.getAbsolutePath(), comp.getValue());
        // The text holds the absolute path, and the consumer receives the absolute file.
        assertEquals(txt.getAbsoluteFile(), consumed.get());
    }

    @Test
    void imagePreviewLoadsTheSelectedImage() throws Exception {
        File png = dir.resolve("pic.png").toFile();
        // Writes a 20 × 10 PNG, all black since a new image has zero pixels.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        FileChooserFilter filter = new FileChooserFilter(new String[] {"png", "gif"}, "Images");
        ExtendedFileChooser chooser = new ExtendedFileChooser(filter);
        assertTrue(chooser.getFileFilter().accept(png));
        ImagePreview preview = new ImagePreview(chooser);
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(preview);
                frame.pack();
                frame.setVisible(true);
                // Selecting the file on the event thread lets the preview react to the chooser and
                // load the picture before the block returns.
                chooser.setSelectedFile(png);
            });
            // The picture must equal the file's bytes, so the preview keeps the file content
            // unchanged.
            assertArrayEquals(Files.readAllBytes(png.toPath()), preview.getPicture());
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    @Test
    void fontChooserReturnsTheFontItWasGivenOnOk() throws Exception {
        AtomicReference<FontChooser> chooser = new AtomicReference<>();
        AtomicReference<Boolean> ok = new AtomicReference<>();
        JFrame owner = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            owner.setSize(400, 300);
            owner.setVisible(true);
            chooser.set(new FontChooser(owner));
            chooser.get().setSelectedFont(new Font(Font.SERIF, Font.BOLD, 13));
        });
        // `doModal` blocks until the dialog closes, so it runs later on the event thread, and `ok`
        // stays null until it returns.
        SwingUtilities.invokeLater(() -> ok.set(chooser.get().doModal()));
        waitUntil(() -> chooser.get().isShowing());
        SwingUtilities.invokeAndWait(() -> button(chooser.get(), "OK").doClick());
        waitUntil(() -> ok.get() != null);
        assertTrue(ok.get());
        Font font = chooser.get().getSelectedFont();
        assertEquals(13, font.getSize());
        assertEquals(Font.BOLD, font.getStyle());
        // The font set before the dialog opened comes back unchanged after OK.
        assertEquals(Font.SERIF, font.getName());
        SwingUtilities.invokeAndWait(owner::dispose);
    }

    /**
     * `get` throws NoSuchElementException when no button shows that text.
     */
    private static AbstractButton button(Container c, String text) {
        List<AbstractButton> buttons = new ArrayList<>();
        DatePickersTest.collect(c, AbstractButton.class, buttons);
        return buttons.stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    private static <T> T first(Container c, Class<T> type) {
        List<T> list = new ArrayList<>();
        DatePickersTest.collect(c, type, list);
        return list.get(0);
    }

    /**
     * When several dialogs match, the last one in the window list wins.
     */
    private static JDialog waitForDialog(String title) throws InterruptedException {
        AtomicReference<JDialog> found = new AtomicReference<>();
        waitUntil(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && (title == null || title.equals(((JDialog) w).getTitle())))
                    found.set((JDialog) w);
            return found.get() != null;
        });
        return found.get();
    }

    private static void waitUntilHidden(Window w) throws InterruptedException {
        waitUntil(() -> !w.isShowing());
    }

    /**
     * Polls up to 100 times at 100 ms (about 10 s), then checks once more, so a timeout fails with
     * "timed out".
     */
    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(condition.getAsBoolean(), "timed out");
    }
}
