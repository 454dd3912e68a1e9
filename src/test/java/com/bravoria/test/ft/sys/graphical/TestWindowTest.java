package com.bravoria.test.ft.sys.graphical;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

public class TestWindowTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void twoTestWindowsOfOneHandleAreEqual() {
        Set<TestWindow> windows = new HashSet<>();
        windows.add(new TestWindow(0x1234567890L));
        assertTrue(windows.contains(new TestWindow(0x1234567890L)));
    }
}
