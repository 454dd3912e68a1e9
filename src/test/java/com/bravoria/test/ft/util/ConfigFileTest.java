package com.bravoria.test.ft.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.FtInstallOptions;

/** The customization file the install folder ships, read, written and read back. */
public class ConfigFileTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    private static File shipped() {
        return new File(FtInstallOptions.getInstallDir(), "customizations.rftcust");
    }

    private static List<String> names(ConfigFile config) {
        List<String> names = new ArrayList<>();
        for (Enumeration<?> e = config.getSections(); e.hasMoreElements();)
            names.add(((ConfigFileSection) e.nextElement()).getName());
        Collections.sort(names);
        return names;
    }

    /** The lines of a file's text; a domain's proxies come out of a hashtable in either order. */
    private static List<String> lines(ConfigFile config) {
        List<String> lines = new ArrayList<>();
        for (String line : config.toString().split("\r?\n"))
            lines.add(line.replaceAll("^\\[|\\]$", ""));
        Collections.sort(lines);
        return lines;
    }

    @Test
    public void aCustomizationFileIsLoadedStoredAndLoadedBack() throws Exception {
        ConfigFile config = new ConfigFile();
        config.load(shipped().getPath());
        assertNotNull(config.getOptions());
        assertNotNull(config.getValueManagers());
        assertTrue(config.getLastModified() > 0);

        File copy = new File(temp.getRoot(), "copy.rftcust");
        config.store(copy.getPath());
        ConfigFile again = new ConfigFile();
        again.load(copy.getPath());
        assertEquals(names(config), names(again));
        assertEquals(lines(config), lines(again));
    }

    @Test
    public void aFileThatCannotBeReadOrASectionOfTheWrongType() throws Exception {
        ConfigFile config = new ConfigFile();
        config.load(shipped().getPath());
        try {
            config.load(new File(temp.getRoot(), "missing.rftcust").getPath());
            fail("a missing file was loaded");
        } catch (ConfigReadException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("The configuration file could not be read"));
        }
        assertFalse(config.getSections().hasMoreElements());

        config.addSection(ConfigFile.OPTIONS, "not options");
        try {
            config.getOptions();
            fail("a section of the wrong type was taken");
        } catch (ConfigFileException e) {
            assertEquals("The options section is not valid.", e.getMessage());
        }
    }
}
