package com.bravoria.test.ft.enabler;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.util.ConfigurationManager;

/** The enabler window's searches, whose threads a click on Search starts. */
public class EnablerTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static Enabler enabler;

    @BeforeClass
    public static void setUp() throws Exception {
        ClientSession.install();
        System.setProperty("user.home", temp.newFolder("home").getPath());
        System.setProperty("rational_ft.config.dir", temp.newFolder("config").getPath());
        ConfigurationManager.getDefaultConfig();
        ConfigurationManager.storeCurrentConfig();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                enabler = new Enabler();
            }
        });
    }

    @AfterClass
    public static void tearDown() {
        enabler.dispose();
        System.clearProperty("rational_ft.config.dir");
    }

    private static void setList(String name, Object list) throws Exception {
        Field f = Enabler.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(enabler, list);
    }

    @Test
    public void searchesChangeTheListsOnTheEventThread() throws Exception {
        final boolean[] onEventThread = new boolean[2];
        setList("jvmlist", new JVMList() {
            public int append(JVMList fo) {
                onEventThread[0] = SwingUtilities.isEventDispatchThread();
                return super.append(fo);
            }
        });
        setList("browserlist", new BrowserList() {
            public int append(BrowserList bl) {
                onEventThread[1] = SwingUtilities.isEventDispatchThread();
                return super.append(bl);
            }
        });

        new Enabler.SearchThread(enabler).run();
        new Enabler.SearchBrowsersThread(enabler).run();

        assertTrue("runtime list", onEventThread[0]);
        assertTrue("browser list", onEventThread[1]);
    }
}
