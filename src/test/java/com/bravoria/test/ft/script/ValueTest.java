package com.bravoria.test.ft.script;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Values given as script arguments. */
public class ValueTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void valuesHoldingEqualObjectsAreEqual() {
        assertTrue(new Value("OK").equals(new Value("OK")));
    }
}
