package com.bravoria.test.ft.enabler;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.services.FtSystemUtils;

/** Disabling an Eclipse shell removes the enablers of other versions only. */
public class EclipseShellTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void install() throws Exception {
        ClientSession.install();
        // the enabler finds its own plug-ins beside the install folder its environment names
        if (FtSystemUtils.getInstallDir() == null) {
            Field env = FtSystemUtils.class.getDeclaredField("localEnvironments");
            env.setAccessible(true);
            ((Properties) env.get(null)).setProperty(FtSystemUtils.FT_INSTALL_ENV.toLowerCase(),
                    FtInstallOptions.getInstallDir());
        }
    }

    @Test
    public void theCurrentGefFeatureStays() throws IOException {
        EclipseShell shell = new EclipseShell("eclipse");
        String jar = shell.getgefEnablerPlugin();
        String name = jar.substring(0, jar.length() - ".jar".length());
        File feature = new File(temp.getRoot(), "features/" + name + "/feature.xml");
        feature.getParentFile().mkdirs();
        feature.createNewFile();
        new File(temp.getRoot(), "plugins").mkdirs();
        shell.setDir(temp.getRoot());

        shell.disable();

        assertTrue(feature.exists());
    }
}
