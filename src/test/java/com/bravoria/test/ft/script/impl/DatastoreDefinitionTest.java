package com.bravoria.test.ft.script.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.ClientSession;

public class DatastoreDefinitionTest {

    @ClassRule
    public static TemporaryFolder session = new TemporaryFolder();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startSession() throws Exception {
        ClientSession.start(session.newFolder("home"), session.newFolder("datastore"));
    }

    @Test
    public void aCreatedDatastoreIsStoredAndReadBack() throws Exception {
        File ds = new File(temp.getRoot(), "project");
        DatastoreDefinition.createDatastore(ds.getPath());
        assertTrue(DatastoreDefinition.isValidDatastore(ds.getPath()));
        assertTrue(new File(ds, "templates/ft_script.java.rfttpl").isFile());
        assertTrue(new File(temp.getRoot(), "project_logs").isDirectory());

        DatastoreDefinition dd = DatastoreDefinition.get(ds.getPath());
        assertEquals(2, dd.getMajorVersionNumber());
        assertEquals("java", dd.getProjectSubType());
        dd.setProjectName("Shop");
        dd.setDefaultMapName("shared.rftmap");
        dd.store();

        DatastoreDefinition read = DatastoreDefinition.get(ds.getPath(), true, false);
        assertEquals("Shop", read.getProjectName());
        assertEquals("shared.rftmap", read.getDefaultMapName());
        assertEquals(0, read.compareMajorVersion());
        assertEquals(ds.getPath(), DatastoreDefinition.getDatastorePathForFile(new File(ds, "pkg/Login.java")));
    }

    @Test
    public void onlyAMissingOrEmptyFolderBecomesADatastore() throws Exception {
        File full = temp.newFolder("full");
        new File(full, "a.txt").createNewFile();
        File file = temp.newFile("plain");
        for (File target : new File[] {full, file}) {
            try {
                DatastoreDefinition.createDatastore(target.getPath());
                fail("created a datastore in " + target);
            } catch (RationalTestException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(target.getPath()));
            }
        }
        assertFalse(new File(full, "resources").exists());
        assertFalse(DatastoreDefinition.isValidDatastore(full.getPath()));
        assertNull(DatastoreDefinition.getDatastorePathForFile(new File(full, "a.txt")));
    }

    @Test
    public void anUnreadableDefinitionIsResetToTheDefault() throws Exception {
        File ds = temp.newFolder("broken");
        DatastoreDefinition.createDatastore(ds.getPath());
        File definition = new File(ds, "resources/DatastoreDefinition.rftdsd");
        Files.write(definition.toPath(), "<DatastoreDefinition".getBytes(StandardCharsets.UTF_8));

        DatastoreDefinition dd = DatastoreDefinition.get(ds.getPath(), true, false);
        assertEquals(2, dd.getMajorVersionNumber());
        assertEquals("java", dd.getProjectSubType());
        String text = new String(Files.readAllBytes(definition.toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.contains("<MajorVersion>2</MajorVersion>"));
    }
}
