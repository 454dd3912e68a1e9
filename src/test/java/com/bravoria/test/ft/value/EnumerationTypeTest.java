package com.bravoria.test.ft.value;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** The literal list an EnumerationType keeps. */
public class EnumerationTypeTest {

    /** The class reads the install folder's options. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aNullLiteralListCollapsesToOneEmptyLiteral() {
        assertEquals(1, new EnumerationType(3, null).getEnumerationLiterals().length);
    }
}
