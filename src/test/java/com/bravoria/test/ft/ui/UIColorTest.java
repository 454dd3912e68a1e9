package com.bravoria.test.ft.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;

/** Restoring the default colors after the user has changed one. */
public class UIColorTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void install() throws Exception {
        // the user preferences are read from (and first written to) the user's home
        System.setProperty("user.home", temp.newFolder("home").getPath());
        ClientSession.install();
    }

    @Test
    public void restoreDefaultsUndoesAColorSetAfterAnEarlierRestore() {
        UIColor.restoreDefaults();
        UIColor.setColor(UIColor.COMPARATOR_DIFFERENCE, Color.yellow);
        UIColor.restoreDefaults();

        assertEquals(Color.red, UIColor.getColor(UIColor.COMPARATOR_DIFFERENCE));
    }
}
