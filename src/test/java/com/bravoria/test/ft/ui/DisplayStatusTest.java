package com.bravoria.test.ft.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Waiting on a display that stays open. */
public class DisplayStatusTest {

    @Test(timeout = 5000)
    public void anInterruptEndsTheWaitForAVisibleDisplay() {
        IDisplay open = new IDisplay() {
            public boolean isClosed() { return false; }
            public boolean isVisible() { return true; }
            public boolean isDirty() { return false; }
            public String getFileName() { return null; }
            public void activate() { }
            public void close(boolean saveDisplay) { }
            public void saveData() { }
            public void kill() { }
            public void updateState(String type, String display) { }
        };
        DisplayStatus status = new DisplayStatus(open);
        Thread.currentThread().interrupt();
        assertTrue(status.waitForDisplayToComplete());
        assertTrue(Thread.interrupted());
    }
}
