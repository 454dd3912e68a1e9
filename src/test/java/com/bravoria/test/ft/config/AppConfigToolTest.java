package com.bravoria.test.ft.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.ui.jfc.MessageDialog;
import com.bravoria.test.ft.util.ConfigurationManager;

/** Closing the application configuration window with unsaved edits. */
public class AppConfigToolTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        assumeFalse("the window needs a display", GraphicsEnvironment.isHeadless());
        ClientSession.install();
        System.setProperty("user.home", temp.newFolder("home").getPath());
        System.setProperty("rational_ft.config.dir", temp.newFolder("config").getPath());
    }

    @AfterClass
    public static void tearDown() {
        System.clearProperty("rational_ft.config.dir");
    }

    @Test
    public void theCloseControlAsksToSaveTheEdits() throws Exception {
        File jar = temp.newFile("Tool.jar");
        ConfigurationManager.getDefaultConfig().getApplicationList().add(new Application(jar));
        ConfigurationManager.storeCurrentConfig();
        SwingUtilities.invokeAndWait(() -> {
            AppConfigTool.open("Tool", true);
            AppConfigTool.instance.adetails_workingDir.setText("/elsewhere");
        });
        // Yes to the save prompt
        Timer timer = new Timer(200, e -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof MessageDialog)
                    find("yes", w).doClick();
        });
        timer.start();
        try {
            SwingUtilities.invokeAndWait(() -> AppConfigToolFrame.f.dispatchEvent(
                    new WindowEvent(AppConfigToolFrame.f, WindowEvent.WINDOW_CLOSING)));
        } finally {
            timer.stop();
        }
        String[] stored = new String[1];
        // runs after the window closed event that the dispose queued
        SwingUtilities.invokeAndWait(() -> {
            ConfigurationManager.flushCurrentConfig();
            stored[0] = ConfigurationManager.getCurrentConfig().getApplicationList()
                    .getApplication("Tool").getWorkingDir();
        });
        assertEquals("/elsewhere", stored[0]);
    }

    private static AbstractButton find(String command, Component c) {
        if (c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand()))
            return (AbstractButton) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton found = find(command, child);
                if (found != null)
                    return found;
            }
        return null;
    }
}
