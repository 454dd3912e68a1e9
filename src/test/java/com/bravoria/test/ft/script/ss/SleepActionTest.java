package com.bravoria.test.ft.script.ss;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The delay of a simplified-script line, in seconds, before its action plays. */
public class SleepActionTest {

    @Test
    public void aStopDuringTheDelayLeavesThePlaybackThreadInterrupted() {
        SleepAction delay = new SleepAction();
        delay.set(null, new Object[] {Long.valueOf(5)});
        Thread.currentThread().interrupt(); // the stop hot key interrupts the playback thread
        long start = System.nanoTime();
        delay.run(null);
        boolean interrupted = Thread.interrupted();
        assertTrue("the delay ends at once", System.nanoTime() - start < 4_000_000_000L);
        assertTrue("the stop is not lost", interrupted);
    }
}
