package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertEquals;

import java.util.Enumeration;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** The plain converter list beside the converters of a component model. */
public class ValueConverterManager2Test {

    /** Install options behind the debug log. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aModelsConverterLeavesThePlainListAlone() {
        ValueConverter2 converter = new ValueConverter2("org.eclipse.swt.graphics.Point",
            "com.bravoria.test.ft.domain.java.swt.PointValueConverter");
        ValueConverterManager2 manager = new ValueConverterManager2();
        manager.add(converter);
        manager.add(converter);
        manager.add("Java", converter);

        int count = 0;
        for (Enumeration e = manager.getConverters(); e.hasMoreElements(); e.nextElement())
            count++;
        assertEquals(2, count);
    }
}
