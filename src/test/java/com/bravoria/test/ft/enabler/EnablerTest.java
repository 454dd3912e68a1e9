package com.bravoria.test.ft.enabler;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.util.Configuration;
import com.bravoria.test.ft.util.ConfigurationManager;

/** The enabler window: its searches, whose threads a click on Search starts, and its closing. */
public class EnablerTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        ClientSession.install();
        System.setProperty("user.home", temp.newFolder("home").getPath());
        System.setProperty("rational_ft.config.dir", temp.newFolder("config").getPath());
        Configuration configuration = ConfigurationManager.getDefaultConfig();
        configuration.getJvmList().setDirs(new File[] {new File(System.getProperty("java.home"), "lib/libjava.so")});
        configuration.setAsDefault(configuration.getJvmList().getJVM(0));
        ConfigurationManager.storeCurrentConfig();
    }

    @AfterClass
    public static void tearDown() {
        System.clearProperty("rational_ft.config.dir");
    }

    private static Enabler newEnabler() throws Exception {
        Enabler[] enabler = new Enabler[1];
        SwingUtilities.invokeAndWait(() -> enabler[0] = new Enabler());
        return enabler[0];
    }

    private static Object field(Enabler enabler, String name, Object value) throws Exception {
        Field f = Enabler.class.getDeclaredField(name);
        f.setAccessible(true);
        if (value != null)
            f.set(enabler, value);
        return f.get(enabler);
    }

    @Test
    public void searchesChangeTheListsOnTheEventThread() throws Exception {
        Enabler enabler = newEnabler();
        final boolean[] onEventThread = new boolean[2];
        field(enabler, "jvmlist", new JVMList() {
            public int append(JVMList fo) {
                onEventThread[0] = SwingUtilities.isEventDispatchThread();
                return super.append(fo);
            }
        });
        field(enabler, "browserlist", new BrowserList() {
            public int append(BrowserList bl) {
                onEventThread[1] = SwingUtilities.isEventDispatchThread();
                return super.append(bl);
            }
        });

        new Enabler.SearchThread(enabler).run();
        new Enabler.SearchBrowsersThread(enabler).run();
        enabler.dispose();

        assertTrue("runtime list", onEventThread[0]);
        assertTrue("browser list", onEventThread[1]);
    }

    @Test
    public void theCloseControlAsksToSaveTheEdits() throws Exception {
        Enabler enabler = newEnabler();
        JList<?> list = (JList<?>) field(enabler, "j_listOfJVMs", null);
        JTextField name = (JTextField) field(enabler, "jdetails_name", null);
        SwingUtilities.invokeAndWait(() -> {
            list.setSelectedIndex(0);
            name.setText("renamed");
        });
        // Yes to the save prompt
        Timer timer = new Timer(200, e -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof JDialog)
                    find(w).setValue(JOptionPane.YES_OPTION);
        });
        timer.start();
        try {
            SwingUtilities.invokeAndWait(() -> enabler.windowClosing(new WindowEvent(enabler, WindowEvent.WINDOW_CLOSING)));
        } finally {
            timer.stop();
        }
        ConfigurationManager.flushCurrentConfig();
        assertNotNull(ConfigurationManager.getCurrentConfig().getJvmList().getJVM("renamed"));
    }

    private static JOptionPane find(Component c) {
        if (c instanceof JOptionPane)
            return (JOptionPane) c;
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) {
                JOptionPane found = find(child);
                if (found != null)
                    return found;
            }
        return null;
    }
}
