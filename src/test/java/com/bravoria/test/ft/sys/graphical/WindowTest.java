package com.bravoria.test.ft.sys.graphical;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Windows kept in a hash set. */
public class WindowTest {

    /** The class loads the native library of the install folder. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aWindowIsFoundByItsHandle() {
        Set<Window> windows = new HashSet<>();
        windows.add(new Window(0x1234567890L));
        assertTrue(windows.contains(new Window(0x1234567890L)));
    }
}
