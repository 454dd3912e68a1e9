package com.bravoria.test.ft.enabler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.Timer;

import com.bravoria.test.ft.services.ClientSession;

/**
 * The browser overlay list is read whole, browsers without a folder compare safely, and a browser of
 * unknown kind is not reported as enabled.
 */
public class BrowserTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void anOverlayListWithAccentsIsReadAsItIs() throws IOException {
        File dir = new File(temp.getRoot(), "chrome/overlayinfo/navigator/content");
        dir.mkdirs();
        String text = "<RDF:li>chrome://caf\u00e9/content/x.xul</RDF:li>\n";
        FileWriter fw = new FileWriter(new File(dir, "overlays.rdf"));
        fw.write(text);
        fw.close();

        assertEquals(text, new Browser().new Overlays(temp.getRoot()).contents);
    }

    @Test
    public void aBrowserWithoutAFolderIsNotEqualToOneWithAFolder() {
        Browser other = new Browser();
        other.setDir(temp.getRoot());
        assertFalse(new Browser().equals(other));
    }

    @Test
    public void aBrowserOfUnknownKindIsNotEnabled() {
        Browser browser = new Browser();
        browser.setDir(temp.getRoot());
        boolean[] shown = new boolean[1];
        // the error message is closed with its close control
        Timer timer = new Timer(200, e -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog) {
                    shown[0] = true;
                    w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
                }
        });
        timer.start();
        try {
            browser.enable();
        } finally {
            timer.stop();
        }
        assertTrue("no message", shown[0]);
        assertFalse(browser.isEnabled());
    }
}
