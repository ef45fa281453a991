package lanridor;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.file.Path;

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
        Config.fileName = new File(dir.toFile(), "Config.ser").getPath();
    }

    @Test
    void startsWithDefaultConfiguration() {
        JFrameLanriDor frame = new JFrameLanriDor();
        assertEquals("WARN: Default configuration created", frame.jLabelStatusBar.getText());
        assertTrue(frame.jRadioButtonSplitH2.isSelected());
        assertFalse(frame.jMenuItemSplit.isEnabled());
        frame.dispose();
    }

    @Test
    void aboutIsCentredOnTheFrameAndOkClosesIt() throws Exception {
        JFrameLanriDor frame = new JFrameLanriDor();
        frame.setLocation(100, 50);
        // The modal dialog blocks its caller until OK is pressed, so it is opened on its own thread.
        Thread opener = new Thread(() -> frame.jMenuHelpAbout_actionPerformed(null));
        opener.start();
        JFrameLanriDor_AboutBox about = null;
        for (int ii = 0; ii < 100 && about == null; ii++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JFrameLanriDor_AboutBox && w.isShowing()) about = (JFrameLanriDor_AboutBox) w;
            }
        }
        assertNotNull(about);
        assertTrue(about.isModal());
        assertEquals(100 + (400 - about.getWidth()) / 2, about.getX());
        assertEquals(50 + (300 - about.getHeight()) / 2, about.getY());
        JFrameLanriDor_AboutBox shown = about;
        SwingUtilities.invokeAndWait(() -> shown.jButtonOK.doClick());
        opener.join(5000);
        assertFalse(opener.isAlive());
        assertFalse(shown.isShowing());
        frame.dispose();
    }
}
