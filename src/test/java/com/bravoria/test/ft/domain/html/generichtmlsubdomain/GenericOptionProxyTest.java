package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import static org.junit.Assert.assertTrue;

import com.bravoria.test.ft.services.ClientSession;
import org.junit.BeforeClass;
import org.junit.Test;

public class GenericOptionProxyTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void twoProxiesOfOneOptionAreTheSameObject() {
        // both handles name native object 7 in the other process
        GenericOptionProxy first = new GenericOptionProxy(null, new GenericThresholdsliderProxyTest.OtherChannel(), 1);
        GenericOptionProxy second = new GenericOptionProxy(null, new GenericThresholdsliderProxyTest.OtherChannel(), 2);
        assertTrue(first.equals(second));
        assertTrue(first.isSameObject(second));
    }
}
