package com.bravoria.test.ft.datapool.impl;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.services.ClientSession;

import org.junit.BeforeClass;
import org.junit.Test;

/** The list of recently imported datapool files. */
public class DPImportPreferencesTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void addingARecentNameToAFullListKeepsTheOthers() {
        DPImportPreferences prefs = new DPImportPreferences();
        for (int i = 0; i < 10; i++) {
            prefs.add("f" + i);
        }
        prefs.add("f5");
        assertEquals(10, prefs.getCount());
        assertEquals("f5", prefs.getFileName(0));
        assertEquals("f0", prefs.getFileName(9));
    }
}
