package com.bravoria.test.ft;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.FtInstallOptions;

/**
 * The report of a nested exception made from a message alone, with no inner throwable.
 */
public class NestedExceptionTest {

    /** Messages and traces read the install folder the build lays out. */
    @BeforeClass
    public static void install() {
        try {
            FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        } catch (RationalTestException alreadySetElsewhere) {
        }
    }

    @Test
    public void anExceptionWithNoInnerThrowableReportsItsMessage() {
        String report = new RationalTestRemoteException("agent went away").toString();
        assertTrue(report, report.endsWith(" - agent went away"));
    }
}
