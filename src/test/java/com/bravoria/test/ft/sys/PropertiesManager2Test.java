package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** A properties manager saved to an XML string and read back. */
public class PropertiesManager2Test {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void savedPropertiesAreRestored() {
        PropertiesManager2 manager = new PropertiesManager2();
        manager.addProperty(new PropertyDetails("Text", "OK"));
        Object restored = new XmlPersist().persistFromString(new XmlPersist().persistToString(manager));
        assertEquals(manager.getProperties(), ((PropertiesManager2) restored).getProperties());
    }
}
