package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;

/** Closing the data editor of a plain value with unsaved changes. */
public class VerificationPointDataWindowTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        assumeFalse("the window needs a display", GraphicsEnvironment.isHeadless());
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
    }

    @Test
    public void closingTheSavePromptKeepsTheWindowOpen() throws Exception {
        VerificationPointDataWindow window = editedWindow(new File(temp.getRoot(), "Script1.Text.base.rftvp"));
        // each prompt is closed with its close control
        Timer timer = new Timer(200, e -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog)
                    w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
        });
        timer.start();
        try {
            window.exitApplication();
        } finally {
            timer.stop();
        }
        assertFalse(window.isClosed());
        assertTrue(window.isDirty());
        window.dispose();
    }

    @Test
    public void aFailedSaveOnCloseIsShownAndKeepsTheWindowOpen() throws Exception {
        VerificationPointDataWindow window = editedWindow(new File(temp.getRoot(), "missing/Script1.Text.base.rftvp"));
        boolean[] shown = new boolean[2];
        // Yes to the save prompt, then OK to any message
        Timer timer = new Timer(200, e -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog) {
                    JOptionPane pane = find(JOptionPane.class, w);
                    boolean question = pane.getMessageType() == JOptionPane.QUESTION_MESSAGE;
                    shown[question ? 0 : 1] = true;
                    pane.setValue(question ? JOptionPane.YES_OPTION : JOptionPane.OK_OPTION);
                }
        });
        timer.start();
        try {
            window.exitApplication();
        } finally {
            timer.stop();
        }
        assertTrue(shown[0]);
        assertTrue("no message", shown[1]);
        assertFalse(window.isClosed());
        window.dispose();
    }

    private static VerificationPointDataWindow editedWindow(File file) throws Exception {
        VerificationPointDataWindow window = new VerificationPointDataWindow("text", file.getPath(), true);
        window.setVisible(true);
        find(TextEditor.class, window).cut();
        assertTrue(window.isDirty());
        return window;
    }

    private static <T> T find(Class<T> type, Component c) {
        if (type.isInstance(c))
            return type.cast(c);
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                T found = find(type, child);
                if (found != null)
                    return found;
            }
        return null;
    }
}
