package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** The domains of a proxy manager. */
public class ProxyManager2Test {

    /** Install options behind the debug log. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aNewManagerListsNoDomains() {
        assertEquals(0, new ProxyManager2().getDomains().size());
    }
}
