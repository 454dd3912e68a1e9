package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** The thread that runs queued remote calls, stopped as TestContext stops it. */
public class QueuedMessageThreadTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void anInterruptedThreadEnds() throws Exception {
        QueuedMessageThread thread = QueuedMessageThread.create();
        thread.interrupt();
        thread.join(5000);
        assertFalse(thread.isAlive());
    }
}
