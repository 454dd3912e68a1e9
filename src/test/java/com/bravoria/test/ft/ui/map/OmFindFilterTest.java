package com.bravoria.test.ft.ui.map;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.services.ClientSession;

/** A map find filter compares an integral property with a fractional filter value. */
public class OmFindFilterTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void anIntegerPropertyIsBelowAFractionalValue() {
        // Property "count" holds Integer 3; the filter asks for count < 3.7.
        IMappedTestObject mto = (IMappedTestObject) Proxy.newProxyInstance(
                IMappedTestObject.class.getClassLoader(), new Class[] {IMappedTestObject.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("hasProperty")) return Boolean.TRUE;
                    if (method.getName().equals("getProperty")) return Integer.valueOf(3);
                    return null;
                });
        OmFindFilter.OmFindFilterProperty filter = new OmFindFilter.OmFindFilterProperty();
        filter.setProperty("count");
        filter.setRelationship(OmFindFilter.OmFindFilterProperty.LESSTHAN);
        filter.setValue(Double.valueOf(3.7));
        assertTrue(filter.match(mto));
    }
}
