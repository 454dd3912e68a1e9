package com.bravoria.test.ft.enabler;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** The enabler's names for the Java runtimes it lists. */
public class JVMTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aNameIsMadeUniqueBesideARuntimeNotYetNamed() {
        JVMList list = new JVMList();
        JVM jdk = new JVM("jdk");
        list.getJVMs().add(new JVM());
        list.getJVMs().add(jdk);

        assertEquals("jdk", jdk.getName(list));
    }
}
