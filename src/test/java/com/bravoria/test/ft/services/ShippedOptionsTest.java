package com.bravoria.test.ft.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.util.OptionManager;

/**
 * The options that the install folder's customizations define for a client session, read with
 * the type that the playback, the verification point wizard and the recognition read them.
 */
public class ShippedOptionsTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startSession() throws Exception {
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
    }

    @Test
    public void theOptionsThePlaybackReadsHaveTheirReadersTypes() {
        // a command-line run is not interactive: a refused licence is logged, not shown
        assertFalse(OptionManager.getBoolean("rt.interactive"));
        assertTrue(OptionManager.getBoolean("rt.trim_stacktrace"));
        assertFalse(OptionManager.getBoolean("rt.supress_vp_perform_test"));
        assertTrue(OptionManager.getDouble("rt.time.maximum_wait_for_existence_time")
                > OptionManager.getDouble("rt.time.wait_for_existence_delay_between_retries"));
        assertTrue(OptionManager.getInteger("rt.recognition_threshold")
                < OptionManager.getInteger("rt.recognition_threshold_lastchance"));
        assertEquals("html", OptionManager.getString("rt.log_format"));
    }
}
