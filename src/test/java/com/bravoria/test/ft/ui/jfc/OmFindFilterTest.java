package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Test;

import com.bravoria.test.ft.object.map.IMappedTestObject;

/** A find filter compares an integral property with a fractional filter value. */
public class OmFindFilterTest {

    @Test
    public void anIntegerPropertyIsBelowAFractionalValue() {
        // Property "count" holds Integer 2; the filter asks for count < 2.5.
        IMappedTestObject mto = (IMappedTestObject) Proxy.newProxyInstance(
                IMappedTestObject.class.getClassLoader(), new Class[] {IMappedTestObject.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("hasProperty")) return Boolean.TRUE;
                    if (method.getName().equals("getProperty")) return Integer.valueOf(2);
                    return null;
                });
        OmFindFilter.OmFindFilterProperty filter = new OmFindFilter.OmFindFilterProperty();
        filter.setProperty("count");
        filter.setRelationship(OmFindFilter.OmFindFilterProperty.LESSTHAN);
        filter.setValue(Double.valueOf(2.5));
        filter.setValueDefined(true);
        assertTrue(filter.match(mto));
    }
}
