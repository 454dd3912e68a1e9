package com.bravoria.test.ft;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LauncherTest {

    @Test
    public void launcherWithoutInstallFolderFailsWithItsInstallError() {
        System.clearProperty("rational_ft.install.dir");
        try {
            rational_ft.main(new String[] {"-help"});
            fail("the launcher ran without an install folder");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("install directory specified does not exist"));
        }
    }
}
