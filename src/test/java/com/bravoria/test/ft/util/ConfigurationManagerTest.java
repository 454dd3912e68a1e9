package com.bravoria.test.ft.util;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.config.ApplicationList;
import com.bravoria.test.ft.enabler.BrowserList;
import com.bravoria.test.ft.enabler.EclipseShellList;
import com.bravoria.test.ft.enabler.JVMList;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.HashtableEx;

/** Importing configurations into a file that holds none yet. */
public class ConfigurationManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void configurationsAreMergedIntoAFileWithoutAny() throws Exception {
        String existing = new File(temp.getRoot(), "existing.rftcfg").getPath();
        String imported = new File(temp.getRoot(), "imported.rftcfg").getPath();
        ConfigurationList list = new ConfigurationList();
        Configuration configuration = new Configuration("imported");
        configuration.setApplicationList(new ApplicationList());
        configuration.setJvmList(new JVMList());
        configuration.setBrowserList(new BrowserList());
        configuration.setEclipseShellList(new EclipseShellList());
        list.addConfiguration(configuration);
        new ConfigFile().putConfigurations(list, imported);
        new ConfigFile(new HashtableEx()).store(existing);

        ConfigurationManager.mergeConfigurationFiles(existing, imported);

        ConfigFile merged = new ConfigFile();
        merged.load(existing);
        assertEquals("imported", merged.getConfigurations().elementAt(0).getName());
    }
}
