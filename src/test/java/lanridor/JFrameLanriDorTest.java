/*
 * Drives the main window directly through its package-visible widgets and action methods, checking
 * status bar text, selected options and whether the Split menu item is enabled. Each test gets its
 * own temporary directory, and Config.fileName is pointed into it before any frame is built, so a
 * configuration saved elsewhere is never read. The About test runs the menu action on the event
 * thread and polls for the modal dialog from the test thread. The drop helper feeds a made-up file
 * list straight into the report area's drop target, with no real drag.
 */
package lanridor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import lanridor.model.Config;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JFrameLanriDorTest {
    @TempDir
    Path dir;

    @BeforeEach
    void noSavedConfig() {
        // Must run before a frame is constructed, because the constructor reads this file; with
        // nothing there yet, each new frame starts from defaults.
        Config.fileName = new File(dir.toFile(), "Config.ser").getPath();
    }

    @Test
    void startsWithDefaultConfiguration() {
        JFrameLanriDor frame = new JFrameLanriDor();
        // The defaults select the H2 split, and Split stays disabled until a file is accepted.
        assertEquals("WARN: Default configuration created", frame.jLabelStatusBar.getText());
        assertTrue(frame.jRadioButtonSplitH2.isSelected());
        assertFalse(frame.jMenuItemSplit.isEnabled());
        frame.dispose();
    }

    @Test
    void aboutIsCentredOnTheFrameAndOkClosesIt() throws Exception {
        JFrameLanriDor frame = new JFrameLanriDor();
        frame.setLocation(100, 50);
        frame.setVisible(true);
        // Without a window manager, the X11 toolkit may put a new dialog back at 0,0 when the
        // configure event of its pack() races the frame's setLocation; such a try is made again.
        Rectangle bounds = null;
        // Makes at most three tries and stops as soon as a try returns an x other than 0.
        for (int tries = 0; tries < 3 && (bounds == null || bounds.x == 0); tries++) {
            bounds = openAndCloseAbout(frame);
        }
        // The expected position centres the dialog in a 400 by 300 frame at 100,50, using integer
        // division: a dialog 121 wide gives x = 100 + (400 - 121) / 2 = 100 + 139 = 239.
        assertEquals(100 + (400 - bounds.width) / 2, bounds.x);
        assertEquals(50 + (300 - bounds.height) / 2, bounds.y);
        frame.dispose();
    }

    Rectangle openAndCloseAbout(JFrameLanriDor frame) throws Exception {
        // As from the menu, on the event thread; the modal dialog keeps that call open until OK,
        // and keeps pumping the events that read it below.
        CountDownLatch closed = new CountDownLatch(1);
        // The action runs through invokeLater because it blocks until the dialog closes; the latch
        // is counted down only after that call returns.
        SwingUtilities.invokeLater(() -> {
            frame.jMenuHelpAbout_actionPerformed(null);
            closed.countDown();
        });
        // One-element arrays let the lambdas below hand their results back to this thread.
        JFrameLanriDor_AboutBox[] about = {null};
        // Polls every 50 ms for up to 100 rounds, about five seconds, and reads the window list on
        // the event thread.
        for (int ii = 0; ii < 100 && about[0] == null; ii++) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    // isShowing skips About dialogs disposed in earlier tries, which
                    // Window.getWindows can still list.
                    if (w instanceof JFrameLanriDor_AboutBox && w.isShowing()) about[0] = (JFrameLanriDor_AboutBox) w;
                }
            });
        }
        assertNotNull(about[0]);
        assertTrue(about[0].isModal());
        Rectangle[] bounds = {null};
        // Reads the bounds and clicks OK in one event-thread task, so the bounds are taken before
        // the dialog is disposed.
        SwingUtilities.invokeAndWait(() -> {
            bounds[0] = about[0].getBounds();
            about[0].jButtonOK.doClick();
        });
        // The latch confirms the menu action has returned, so the modal loop has ended.
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        assertFalse(about[0].isShowing());
        return bounds[0];
    }

    void drop(JFrameLanriDor frame, File... files) {
        // Offers only the Java file-list flavour, the one a file drop from the desktop supplies.
        Transferable fileList = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] {DataFlavor.javaFileListFlavor};
            }
            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }
            public Object getTransferData(DataFlavor flavor) {
                // Returns the files in the order given, so a drop of two files is a list of two.
                return List.of(files);
            }
        };
        DropTarget target = frame.jTextAreaReport.getDropTarget();
        // Calling drop directly runs the target's listener synchronously on this thread. The event
        // overrides its flavour and transferable getters, which would otherwise ask the drop
        // context for the data of a drag that never started.
        target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(), DnDConstants.ACTION_COPY,
                DnDConstants.ACTION_COPY) {
            public DataFlavor[] getCurrentDataFlavors() {
                return fileList.getTransferDataFlavors();
            }
            public Transferable getTransferable() {
                return fileList;
            }
        });
    }

    @Test
    void aDroppedFileIsChosenAndTwoAreRefused() throws Exception {
        File good = new File(dir.toFile(), "guide.htm");
        // A minimal page with an H1, so the file test passes it and the title shows its absolute
        // path.
        Files.writeString(good.toPath(), "<HTML><BODY>\n<H1>One</H1>\n</BODY></HTML>\n");
        JFrameLanriDor frame = new JFrameLanriDor();
        drop(frame, good);
        assertEquals("HTMLslicer -- " + good.getAbsolutePath(), frame.getTitle());
        assertEquals("INFO: Got file = guide.htm", frame.jLabelStatusBar.getText());
        assertTrue(frame.jMenuItemSplit.isEnabled());
        // Dropping two files at once is refused and disables Split again, even though a good file
        // was accepted just before.
        drop(frame, good, good);
        assertEquals("ERR: Select only one file", frame.jLabelStatusBar.getText());
        assertFalse(frame.jMenuItemSplit.isEnabled());
        frame.dispose();
    }

    @Test
    void aQuestionableFileIsSlicedToo() throws Exception {
        // No H1, so the file test warns; split at H2, every H2 gets its page
        File steps = new File(dir.toFile(), "steps.htm");
        // With headings at H2 only, the file test flags the page as questionable but still accepts
        // it.
        Files.writeString(steps.toPath(), "<HTML><BODY>\n<H2>One</H2>\n<P>1</P>\n<H2>Two</H2>\n<P>2</P>\n</BODY></HTML>\n");
        JFrameLanriDor frame = new JFrameLanriDor();
        drop(frame, steps);
        assertEquals("WARN: A bad-html file = steps.htm", frame.jLabelStatusBar.getText());
        // Split is called directly despite the warning, and the pages are written beside the
        // source, in the temporary directory.
        frame.jMenuItemSplit_actionPerformed(null);
        assertEquals("INFO: Splitting Ended", frame.jLabelStatusBar.getText());
        // Each page is named after its heading text and holds that heading and the text that
        // follows it.
        assertTrue(Files.readString(dir.resolve("Two.htm")).contains("<H2>Two</H2>\n<P>2</P>"));
        frame.dispose();
    }

    @Test
    void savedSetupIsLoadedAtTheNextStart() throws Exception {
        JFrameLanriDor frame = new JFrameLanriDor();
        // Changes three options away from their defaults, so the reloaded frame can only show them
        // if the save worked.
        frame.jRadioButtonSplitH3.setSelected(true);
        frame.jCheckBoxLowerCase.setSelected(true);
        frame.jTextFieldPageExtension.setText(".html");
        frame.jMenuItemConfigSave_actionPerformed(null);
        assertEquals("INFO: Config Saved", frame.jLabelStatusBar.getText());
        frame.dispose();
        frame = new JFrameLanriDor();
        assertEquals("INFO: Configuration from Config.ser file", frame.jLabelStatusBar.getText());
        assertTrue(frame.jRadioButtonSplitH3.isSelected());
        assertTrue(frame.jCheckBoxLowerCase.isSelected());
        assertEquals(".html", frame.jTextFieldPageExtension.getText());
        frame.dispose();
        // Overwrites the saved file with text that is not a saved Config. The next frame must fall
        // back to defaults, not fail.
        Files.writeString(Path.of(Config.fileName), "not a saved Config");
        frame = new JFrameLanriDor();
        assertEquals("WARN: Default configuration created", frame.jLabelStatusBar.getText());
        assertTrue(frame.jRadioButtonSplitH2.isSelected());
        assertFalse(frame.jCheckBoxLowerCase.isSelected());
        // The default page extension is an empty field.
        assertEquals("", frame.jTextFieldPageExtension.getText());
        frame.dispose();
    }
}
