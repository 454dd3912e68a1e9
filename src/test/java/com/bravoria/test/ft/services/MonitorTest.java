package com.bravoria.test.ft.services;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.util.FontPreferences;
import com.bravoria.test.ft.util.UsersPreferences;

/** The recorder's monitor, in a client session. */
public class MonitorTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void theFontTheMonitorStoresIsReadBackByTheCommandLine() throws Exception {
        assumeFalse("the monitor needs a display", GraphicsEnvironment.isHeadless());
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
        new Monitor(false, null).dispose();
        // read the user's preference file again, as the next command does
        UsersPreferences.load();
        Object font = UsersPreferences.getPreferences("font");
        assertTrue(String.valueOf(font), font instanceof FontPreferences);
    }
}
