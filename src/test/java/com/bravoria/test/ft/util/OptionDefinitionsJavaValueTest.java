package com.bravoria.test.ft.util;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Writing option definitions out through their value manager. */
public class OptionDefinitionsJavaValueTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void anEmptyCollectionIsWrittenAsNoItems() {
        // nothing is written, so no output is needed
        new OptionDefinitionsJavaValue().persistOut(new OptionDefinitionsJava(), null, null);
    }
}
