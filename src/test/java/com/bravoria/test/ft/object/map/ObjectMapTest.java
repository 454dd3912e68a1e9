package com.bravoria.test.ft.object.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.ObjectNotInMapException;
import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.MapCreate;
import com.bravoria.test.ft.application.MapMerge;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;

/** Object maps: created, filled, saved and loaded back, merged (-createmap, -mergemap). */
public class ObjectMapTest {

    @ClassRule
    public static TemporaryFolder classTemp = new TemporaryFolder();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startClientContext() throws Exception {
        System.setProperty("java.awt.headless", "true");
        ClientSession.start(classTemp.newFolder("home"), classTemp.newFolder("datastore"));
        // The merge reads this option and the install folder defines none, so a customization
        // file defines it, loaded and applied as the client context does with its own.
        try {
            OptionManager.getInteger(THRESHOLD);
        } catch (OptionNotFoundException undefined) {
            File custom = classTemp.newFile("merge.rftcust");
            Files.write(custom.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><ConfigFile L=\".ConfigFile\">"
                    + "<Section L=\".ConfigFileSection\"><Name>options</Name><Val L=\".Options\"><Obj L=\".Option\">"
                    + "<Name>" + THRESHOLD + "</Name><Type>3</Type><ReadOnly>false</ReadOnly><DefaultValue>10000</DefaultValue>"
                    + "<Description/><Label/><Category>general</Category></Obj></Val></Section></ConfigFile>")
                    .getBytes(StandardCharsets.UTF_8));
            TestContext.getRunningTestContext().loadCustomizationFile(custom.getPath());
            new OptionManager().init(OptionManager.getString("rt.datastore"));
        }
    }

    private static final String THRESHOLD = "rt.object_map_merge_recognition_threshold";

    private static IMappedTestObject add(ObjectMap map, IMappedTestObject parent, String cls, String prop, String value) {
        MappedTestObject mto = new MappedTestObject();
        mto.setClassName(cls);
        mto.setDomainName("Java");
        mto.setRole(cls.substring(cls.lastIndexOf('.') + 1));
        mto.setProperty(prop, value, 100);
        if (parent != null) {
            mto.setParent(parent);
        }
        map.addElement(mto);
        if (parent == null) {
            map.registerTopLevelObject(mto.getId());
        }
        return mto;
    }

    /** A frame holding one button with the given text. */
    private static ObjectMap frameWithButton(String text) {
        ObjectMap map = new ObjectMap();
        add(map, add(map, null, "javax.swing.JFrame", "title", "Main"), "javax.swing.JButton", "text", text);
        return map;
    }

    private static List<String> childTexts(IMappedTestObject parent) {
        List<String> texts = new ArrayList<String>();
        IMappedTestObject[] children = parent.getChildren();
        for (int i = 0; children != null && i < children.length; i++) {
            texts.add((String) children[i].getProperty("text"));
        }
        java.util.Collections.sort(texts);
        return texts;
    }

    @Test
    public void aStoredMapLoadsBackWithItsObjectsHierarchyAndProperties() throws Exception {
        ObjectMap map = new ObjectMap();
        IMappedTestObject frame = add(map, null, "javax.swing.JFrame", "title", "Main");
        IMappedTestObject button = add(map, frame, "javax.swing.JButton", "text", "OK");
        map.setAttribute("owner", "qa");
        File file = new File(temp.getRoot(), "Shared.rftmap");

        ObjectMap.store(map, file);
        ObjectMap loaded = ObjectMap.load(file);

        assertEquals(2, loaded.size());
        assertArrayEquals(new String[] {frame.getId()}, loaded.getTopLevelIds());
        IMappedTestObject loadedButton = loaded.find(button.getId());
        assertSame(loaded.find(frame.getId()), loadedButton.getParent());
        assertEquals("OK", loadedButton.getProperty("text"));
        assertEquals(100, loadedButton.getPropertyWeight("text"));
        assertEquals("javax.swing.JButton", loadedButton.getClassName());
        assertEquals("qa", loaded.getAttribute("owner"));
    }

    @Test
    public void createMapWritesAnEmptyMapAndCopiesAnExistingOneAsNotNew() throws Exception {
        File datastore = temp.newFolder("ds");
        new MapCreate(datastore.getPath(), "Empty", null, false, false).run();
        assertEquals(0, ObjectMap.load(new File(datastore, "Empty.rftmap")).size());

        ObjectMap source = frameWithButton("OK");
        for (Enumeration e = source.elements(); e.hasMoreElements();) {
            ((IMappedTestObject) e.nextElement()).setNew(true);
        }
        ObjectMap.store(source, new File(datastore, "Shared.rftmap"));
        new MapCreate(datastore.getPath(), "Copy", "Shared.rftmap", false, false).run();

        ObjectMap copy = ObjectMap.load(new File(datastore, "Copy.rftmap"));
        assertEquals(2, copy.size());
        for (Enumeration e = copy.elements(); e.hasMoreElements();) {
            assertFalse(((IMappedTestObject) e.nextElement()).isNew());
        }
    }

    @Test
    public void mergeMapKeepsMatchingObjectsOnceAndAddsTheOthers() throws Exception {
        File datastore = temp.newFolder("ds");
        ObjectMap from = frameWithButton("OK");
        ObjectMap to = frameWithButton("OK");
        add(to, to.getTopLevelObjects()[0], "javax.swing.JButton", "text", "Cancel");
        ObjectMap.store(from, new File(datastore, "From.rftmap"));
        ObjectMap.store(to, new File(datastore, "To.rftmap"));

        new MapMerge(datastore.getPath(), null, "From.rftmap", "To.rftmap", null).run();

        ObjectMap merged = ObjectMap.load(new File(datastore, "To.rftmap"));
        IMappedTestObject[] top = merged.getTopLevelObjects();
        assertEquals(1, top.length);
        assertEquals(3, merged.size());
        assertEquals(java.util.Arrays.asList("Cancel", "OK"), childTexts(top[0]));
    }

    @Test
    public void mergeMatchesOnlyObjectsOfTheSameClassAndAppliesRemovals() {
        ObjectMap target = frameWithButton("OK");
        ObjectMap source = frameWithButton("OK");
        add(source, null, "javax.swing.JDialog", "title", "Main");
        target.merge(source);
        assertEquals("a dialog is no frame, so it comes in as a new top-level object", 2, target.getTopLevelObjects().length);
        assertEquals(3, target.size());

        // an object the user removed from a map is removed from the map it is merged into
        String buttonId = frameOf(target).getChildren()[0].getId();
        ObjectMap edited = ObjectMap.loadFromStream(new java.io.ByteArrayInputStream(toBytes(target)));
        edited.remove(buttonId, true, true);
        target.merge(edited);
        assertFalse(target.containsId(buttonId));
    }

    private static IMappedTestObject frameOf(ObjectMap map) {
        for (IMappedTestObject top : map.getTopLevelObjects()) {
            if ("javax.swing.JFrame".equals(top.getClassName())) {
                return top;
            }
        }
        throw new AssertionError("no frame in the map");
    }

    private static byte[] toBytes(ObjectMap map) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        ObjectMap.storeToStream(map, out);
        return out.toByteArray();
    }

    @Test
    public void threeWayMergeTakesAOneSidedChangeAndRefusesAConflict() {
        ObjectMap ancestor = frameWithButton("OK");
        byte[] base = toBytes(ancestor);
        String buttonId = ancestor.getTopLevelObjects()[0].getChildren()[0].getId();

        ObjectMap local = ObjectMap.loadFromStream(new java.io.ByteArrayInputStream(base));
        ObjectMap incoming = ObjectMap.loadFromStream(new java.io.ByteArrayInputStream(base));
        incoming.find(buttonId).setProperty("text", "Cancel", 100);
        local.merge(ancestor, incoming);
        assertEquals("Cancel", local.find(buttonId).getProperty("text"));

        ObjectMap localConflict = ObjectMap.loadFromStream(new java.io.ByteArrayInputStream(base));
        localConflict.find(buttonId).setProperty("text", "Close", 100);
        try {
            localConflict.merge(ancestor, incoming);
            fail("both sides changed the text differently");
        } catch (RationalTestException e) {
            assertEquals("Manual Merge required", e.getMessage());
        }
    }

    @Test
    public void mergeMapWithAnOriginalMapRefusesAConflict() throws Exception {
        File datastore = temp.newFolder("ds");
        ObjectMap ancestor = frameWithButton("OK");
        byte[] base = toBytes(ancestor);
        String buttonId = ancestor.getTopLevelObjects()[0].getChildren()[0].getId();
        ObjectMap.store(ancestor, new File(datastore, "Base.rftmap"));
        for (String side : new String[] {"From", "To"}) {
            ObjectMap changed = ObjectMap.loadFromStream(new java.io.ByteArrayInputStream(base));
            changed.find(buttonId).setProperty("text", side, 100);
            ObjectMap.store(changed, new File(datastore, side + ".rftmap"));
        }
        try {
            ObjectMap.merge(datastore.getPath(), "To.rftmap", "From.rftmap", "To.rftmap", "Base.rftmap", true);
            fail("both sides changed the text differently");
        } catch (RationalTestException e) {
            assertEquals("Manual Merge required", e.getMessage());
        }
    }

    @Test
    public void removeMovesChildrenUpOrRemovesThemWithTheirParent() {
        ObjectMap map = new ObjectMap();
        IMappedTestObject frame = add(map, null, "javax.swing.JFrame", "title", "Main");
        IMappedTestObject panel = add(map, frame, "javax.swing.JPanel", "name", "p");
        IMappedTestObject button = add(map, panel, "javax.swing.JButton", "text", "OK");

        map.remove(panel.getId(), false, false);
        assertSame(frame, button.getParent());
        assertEquals(2, map.size());

        map.remove(frame.getId(), true, true);
        assertEquals(0, map.size());
        assertEquals(0, map.getTopLevelIds() == null ? 0 : map.getTopLevelIds().length);
    }

    @Test
    public void unknownIdsBrokenFilesAndConcurrentChangesAreRefused() throws Exception {
        ObjectMap map = frameWithButton("OK");
        try {
            map.find("no-such-id");
            fail("unknown id found");
        } catch (ObjectNotInMapException expected) {
        }
        try {
            map.find(null);
            fail("null id found");
        } catch (ObjectNotInMapException expected) {
        }
        try {
            ObjectMap.load(new File(temp.getRoot(), "missing.rftmap"));
            fail("missing map loaded");
        } catch (ObjectMapFormatException expected) {
        }

        File file = new File(temp.getRoot(), "Shared.rftmap");
        ObjectMap.store(map, file);
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String parentId = map.getTopLevelIds()[0];
        File dangling = new File(temp.getRoot(), "Dangling.rftmap");
        Files.write(dangling.toPath(), xml.replace("<Parent>" + parentId, "<Parent>gone").getBytes(StandardCharsets.UTF_8));
        try {
            ObjectMap.load(dangling);
            fail("a child of a missing parent loaded");
        } catch (ObjectMapFormatException expected) {
        }

        ObjectMap loaded = ObjectMap.load(file);
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        assertTrue(file.setLastModified(System.currentTimeMillis() + 10000));
        try {
            ObjectMap.store(loaded, file);
            fail("stored over a map changed since it was loaded");
        } catch (RationalTestException expected) {
        }
    }
}
