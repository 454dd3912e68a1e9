package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** The registry's comparison and listing of the built-in value managers. */
public class RegisteredConvertersTest {

    @BeforeClass
    public static void install() {
        System.setProperty("java.awt.headless", "true");
        ClientSession.install();
    }

    @Test
    public void aComboBoxAgainstNullIsNotEqual() {
        assertEquals(0, RegisteredConverters.doCompare(new JComboBox(), null));
    }

    @Test
    public void theListingNamesEachManagerClass() {
        String listing = new RegisteredConverters().toString();
        assertTrue(listing, listing.contains(" classname=com.bravoria.test.ft.sys.ProxyManager2Value"));
    }
}
