package com.bravoria.test.ft.object.interfaces;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.services.ClientSession;

public class SiebListTestObjectTest {

    @BeforeClass
    public static void setUp() {
        ClientSession.install();
    }

    @Test
    public void theExpandedStateOfARowIsReturned() {
        SiebListTestObject list = new SiebListTestObject((TestObjectReference) null) {
            protected Object invokeProxyWithGuiDelay(String method, String signature, Object[] args) {
                return Boolean.valueOf(method.equals("IsRowExpanded") && args[0].equals(2));
            }
        };
        assertTrue(list.isRowExpanded(2));
    }
}
