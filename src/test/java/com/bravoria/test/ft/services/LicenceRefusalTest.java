package com.bravoria.test.ft.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.RationalTestException;

/** No licence can be had: every licence manager of the program refuses. */
public class LicenceRefusalTest {

    @BeforeClass
    public static void install() {
        try {
            FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        } catch (RationalTestException alreadySetElsewhere) {
        }
    }

    @Test
    public void theLicenceCheckBeforePlaybackRefusesWithTheLicenceMessage() {
        try {
            LicenseManager.checkLicense();
            fail("a licence was granted");
        } catch (RationalTestException refused) {
            assertEquals(LicenseManager.getLicenseFailureMessage(), refused.getMessage());
            assertFalse(refused.getMessage().isEmpty());
        }
    }

    @Test
    public void aRefusedLicenceIsNoTrialAndStaysRefusedOnceReturned() {
        ILicenseManager manager = LicenseManager.getLicenseManagerInstance();

        assertFalse(manager.getLicense());
        assertFalse(manager.isTryAndBuy());
        manager.returnLicense();
        assertFalse(manager.getLicense());
        assertSame(manager, LicenseManager.getLicenseManagerInstance());
    }

    /** Outside the workbench their licensing bundles are absent, so there is no provider to ask. */
    @Test
    public void theWorkbenchLicenceProvidersAreAbsentWithoutTheirBundles() {
        assertNull(HCLLicenseManager.getLicenseManager());
        assertNull(RCLLicenseManager.getLicenseManager());
    }
}
