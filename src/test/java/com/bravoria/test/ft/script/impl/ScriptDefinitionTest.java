package com.bravoria.test.ft.script.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.services.ClientSession;

public class ScriptDefinitionTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static String ds;

    @BeforeClass
    public static void startSession() throws Exception {
        ds = temp.newFolder("project").getPath();
        ClientSession.start(temp.newFolder("home"), temp.newFolder("session"));
        DatastoreDefinition.resetDatastore(ds);
    }

    @Test
    public void aDefinitionIsStoredAndReadBack() {
        ScriptDefinition sd = new ScriptDefinition(ds, "pkg.Login", "java", true);
        sd.setMapName("shared.rftmap");
        sd.setHelperSuperClass("pkg.Base");
        sd.addTestObjectName("okButton", "id.1", "PushButton");
        ScriptDefinition.store(sd, ds, "pkg.Login");
        assertTrue(new File(ds, "resources/pkg/Login.rftdef").isFile());

        ScriptDefinition read = ScriptDefinition.load(ds, "pkg.Login");
        assertEquals("pkg.Login", read.getScriptName());
        assertEquals("java", read.getLanguage());
        assertEquals("shared.rftmap", read.getMapName());
        assertEquals("pkg.Base", read.getHelperSuperClass());
        assertEquals("id.1", read.getMapId("okButton"));
        assertEquals("PushButton", read.getRole("okButton"));
        assertEquals("okButton", read.getTestObjectName("id.1"));
        assertEquals(ds, read.getDatastore());
    }

    @Test
    public void aDefinitionWrittenWithSixEntriesStillLoads() throws Exception {
        File file = new File(ds, "resources/Old.rftdef");
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ScriptDefinition L=\".ScriptDefinition\">\n<ScriptName>Old</ScriptName>\n"
                + "<Language>java</Language>\n<Map>maps/old.rftmap</Map>\n<HelperSuper/>\n"
                + "<ScriptNameMap L=\".ScriptDefinitionNameMap\">\n</ScriptNameMap>\n"
                + "<Properties L=\".PropSet\">\n</Properties>\n</ScriptDefinition>\n")
                .getBytes(StandardCharsets.UTF_8));
        ScriptDefinition old = ScriptDefinition.load(file);
        assertEquals("Old", old.getScriptName());
        assertEquals("maps" + File.separator + "old.rftmap", old.getMapName());
        assertNull(old.getDatapoolIteratorClassName());
        assertEquals(0, old.getTestObjectNameCount());
    }

    @Test
    public void anUnreadableDefinitionIsReportedWithItsFile() throws Exception {
        File file = new File(ds, "resources/Broken.rftdef");
        Files.write(file.toPath(), "<ScriptDefinition".getBytes(StandardCharsets.UTF_8));
        try {
            ScriptDefinition.load(file);
            fail("loaded a broken definition");
        } catch (RationalTestException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(file.getPath()));
        }
    }

    @Test
    public void scriptNamesThatCannotBeClassesAreRefused() {
        String[][] refused = {
            {"class", "java"}, {"pkg.Dim", "vb"}, {"Button", "java"}, {"123", "java"},
            {"a.12.Foo", "java"}, {"12.Foo", "java"}, {"9lives", "java"}, {"a..Foo", "java"}, {"a.Fo-o", "java"}};
        for (String[] name : refused) {
            try {
                ScriptDefinition.verifyScriptName(name[0], name[1]);
                fail("accepted the script name " + name[0]);
            } catch (RationalTestException expected) {
            }
        }
        ScriptDefinition.verifyScriptName("a.b12.Foo_1", "java");
        ScriptDefinition.verifyScriptName("Dim", "java");
    }

    @Test
    public void testFolderNamesFollowTheSameRulesOutsideTheProjectFolders() {
        for (String folder : new String[] {"resources", "templates/x", "while", "a/Button", "12/a", "a/9b", "a//b"}) {
            try {
                ScriptDefinition.verifyTestFolderName(folder, "java");
                fail("accepted the folder name " + folder);
            } catch (RationalTestException expected) {
            }
        }
        ScriptDefinition.verifyTestFolderName("", "java");
        ScriptDefinition.verifyTestFolderName("shop/order2", "java");
    }

    @Test
    public void aTestObjectIsRenamedOnlyToAFreeName() {
        ScriptDefinition sd = new ScriptDefinition(ds, "pkg.Order", "java", true);
        sd.addTestObjectName("okButton", "id.1", "PushButton");
        sd.addTestObjectName("cancelButton", "id.2", "PushButton");
        for (String taken : new String[] {"OrderHelper", "Order", "return", "cancelButton"}) {
            try {
                sd.renameTestObject("okButton", taken);
                fail("renamed a test object to " + taken);
            } catch (RuntimeException expected) {
            }
        }
        try {
            sd.renameTestObject("missing", "other");
            fail("renamed a test object that does not exist");
        } catch (RuntimeException expected) {
        }
        sd.renameTestObject("okButton", "submitButton");
        assertFalse(sd.hasTestObjectName("okButton"));
        assertEquals("id.1", sd.getMapId("submitButton"));
        assertEquals(2, sd.getTestObjectNameCount());
    }

    @Test
    public void visualFilesOfOtherScriptsAreNotAssetsOfAScript() throws Exception {
        ScriptDefinition sd = new ScriptDefinition(ds, "shop.Cart", "java", true);
        new File(ds, "resources/shop").mkdirs();
        new File(ds, "shop").mkdirs();
        for (String name : new String[] {"shop/Cart.java", "shop/Till.jpg", "resources/shop/Till.rftvmap", "resources/shop/Till.rftvdata"})
            assertTrue(new File(ds, name).createNewFile());
        assertEquals(Arrays.asList(new File(ds, "shop/Cart.java").getPath()),
                Arrays.asList(sd.getScriptAssets(false)));
    }
}
