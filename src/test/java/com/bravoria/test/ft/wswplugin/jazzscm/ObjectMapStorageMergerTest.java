package com.bravoria.test.ft.wswplugin.jazzscm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.util.OptionNotFoundException;

/** The automatic merge of object map files that the team merge runs. */
public class ObjectMapStorageMergerTest {

    @ClassRule
    public static TemporaryFolder classTemp = new TemporaryFolder();

    private static final String THRESHOLD = "rt.object_map_merge_recognition_threshold";

    @BeforeClass
    public static void startClientContext() throws Exception {
        System.setProperty("java.awt.headless", "true");
        ClientSession.start(classTemp.newFolder("home"), classTemp.newFolder("datastore"));
        // The merge reads this option and the install folder defines none, so a customization
        // file defines it, as the client context does with its own.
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

    private static byte[] toBytes(ObjectMap map) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectMap.storeToStream(map, out);
        return out.toByteArray();
    }

    /** A stored map whose content streams record that they were closed. */
    private static class MapStorage implements IStorage {
        final byte[] content;
        int opened, closed;

        MapStorage(ObjectMap map) {
            content = toBytes(map);
        }

        public InputStream getContents() throws CoreException {
            opened++;
            return new ByteArrayInputStream(content) {
                public void close() {
                    closed++;
                }
            };
        }

        public IPath getFullPath() { return null; }
        public String getName() { return "Map.rftmap"; }
        public boolean isReadOnly() { return true; }
        public <T> T getAdapter(Class<T> adapter) { return null; }
    }

    private static ObjectMap frameWithButtons(String... texts) {
        ObjectMap map = new ObjectMap();
        IMappedTestObject frame = add(map, null, "javax.swing.JFrame", "title", "Main");
        for (String text : texts) {
            add(map, frame, "javax.swing.JButton", "text", text);
        }
        return map;
    }

    @Test
    public void mergeWithoutAncestorMergesTheOtherMapIntoTheTarget() throws Exception {
        MapStorage target = new MapStorage(frameWithButtons("OK"));
        MapStorage other = new MapStorage(frameWithButtons("OK", "Cancel"));
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        IStatus status = new ObjectMapStorageMerger().merge(output, "UTF-8", null, target, other, new NullProgressMonitor());

        assertTrue("a merge without ancestor is offered (canMergeWithoutAncestor) and must succeed", status.isOK());
        ObjectMap merged = ObjectMap.loadFromStream(new ByteArrayInputStream(output.toByteArray()));
        assertEquals(1, merged.getTopLevelObjects().length);
        assertEquals(3, merged.size());
    }

    @Test
    public void mergeClosesTheOtherStreamWhenTheTargetCannotBeRead() throws Exception {
        MapStorage other = new MapStorage(frameWithButtons("OK"));
        MapStorage target = new MapStorage(frameWithButtons("OK")) {
            public InputStream getContents() throws CoreException {
                throw new CoreException(Status.CANCEL_STATUS);
            }
        };

        IStatus status = new ObjectMapStorageMerger().merge(new ByteArrayOutputStream(), "UTF-8", null, target, other, new NullProgressMonitor());

        assertFalse(status.isOK());
        assertEquals(1, other.opened);
        assertEquals("the stream opened before the failure is closed", 1, other.closed);
    }
}
