package com.bravoria.test.ft.domain;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.services.ClientSession;

import org.junit.BeforeClass;
import org.junit.Test;

/** Names made into identifiers keep within the length asked for. */
public class ProxyUtilitiesTest {

    /** The program's classes read the install folder the build lays out. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aNameStartingWithADigitIsCutAtTheMaximum() {
        assertEquals("_", ProxyUtilities.convertToIdentifier("1st name field", 1));
        assertEquals("_1stN", ProxyUtilities.convertToIdentifier("1st name field", 5));
    }
}
