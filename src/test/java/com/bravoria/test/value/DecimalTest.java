package com.bravoria.test.value;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/** A Decimal built from its DECIMAL parts takes the low dword as the least significant. */
public class DecimalTest {

    @BeforeClass public static void install() { com.bravoria.test.ft.services.ClientSession.install(); }

    @Test
    public void lowDwordIsLeastSignificant() {
        assertEquals("1", new Decimal((byte) 1, 1L, 0L, 0L, (byte) 0).toString());
        assertEquals("123.45", new Decimal((byte) 1, 12345L, 0L, 0L, (byte) 2).toString());
        assertEquals("4294967296", new Decimal((byte) 1, 0L, 1L, 0L, (byte) 0).toString());
    }
}
