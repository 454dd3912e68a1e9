package com.bravoria.test.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * EnvVars reads a variable through cmd.exe and the native rtcmd library (RTcmd), which exist on
 * Windows only; what runs here is the refusal of names that would make cmd.exe run more.
 */
public class EnvVarsTest {

    @Test
    public void namesThatWouldLetCmdRunMoreCommandsAreRefusedBeforeAnythingRuns() {
        for (String name : new String[] {"PATH&calc", "A|B", "A>out", "A<in", "A^B", "A\"B", "A%B", "A\rB", "A\nB"}) {
            assertNull(name, EnvVars.getEnv(name));
        }
    }
}
