package com.bravoria.test.ft;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LauncherTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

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

    @Test
    public void aClassFileThatCannotBeDefinedIsNotFoundRatherThanNull() throws Exception {
        File dir = temp.newFolder("classes");
        new File(dir, "p").mkdir();
        Files.write(new File(dir, "p/Broken.class").toPath(), new byte[] {1, 2, 3, 4});
        rational_ft.RationalFtClassLoader loader = new rational_ft.RationalFtClassLoader(new String[] {dir.getPath()});
        try {
            fail("defined as " + loader.loadClass("p.Broken"));
        } catch (ClassNotFoundException expected) {
        }
    }
}
