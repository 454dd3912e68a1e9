package com.bravoria.test.ft.domain.java;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.HashtableEx;
import org.junit.BeforeClass;
import org.junit.Test;

public class JavaBeanPropertiesTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    /** A class that no converter knows, so accessors returning it give non-value properties. */
    public static class Part {
    }

    public static class Bean {
        public Part getPart() { return new Part(); }
        public Part getSlot(int index) { return new Part(); }
    }

    @Test
    public void indexedNonValuePropertyIsListedWithArraySuffix() {
        HashtableEx properties = new HashtableEx();
        JavaBeanProperties.getNonValueProperties(Bean.class, properties, new IPropertyFilter() {
            public boolean allowProperty(String propName) { return true; }
        });
        assertEquals(Part.class.getName(), properties.get("part"));
        assertEquals(Part.class.getName() + "[]", properties.get("slot"));
    }
}
