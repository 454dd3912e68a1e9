package com.bravoria.test.ft.value;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Equality of read-only strings. */
public class ReadOnlyStringTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aNullValueEqualsItself() {
        ReadOnlyString s = new ReadOnlyString(null, null);

        assertTrue(s.equals(s));
    }
}
