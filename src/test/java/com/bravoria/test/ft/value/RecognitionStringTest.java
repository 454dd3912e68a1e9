package com.bravoria.test.ft.value;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Equality of recognition strings. */
public class RecognitionStringTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aNullValueEqualsItself() {
        RecognitionString s = new RecognitionString(null);

        assertTrue(s.equals(s));
    }
}
