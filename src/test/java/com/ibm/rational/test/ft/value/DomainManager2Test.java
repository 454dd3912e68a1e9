package com.ibm.rational.test.ft.value;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** An empty DomainManager2 describes itself. */
public class DomainManager2Test {

    @BeforeClass public static void install() { com.bravoria.test.ft.services.ClientSession.install(); }

    @Test
    public void emptyManagerToString() {
        assertEquals("DomainManager2\r\n", new DomainManager2().toString());
    }
}
