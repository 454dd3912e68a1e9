package com.bravoria.test.ft.wswplugin.rmt;

import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.services.ClientSession;

public class RMTUtilTest {

    @ClassRule
    public static TemporaryFolder session = new TemporaryFolder();

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startSession() throws Exception {
        ClientSession.start(session.newFolder("home"), session.newFolder("datastore"));
    }

    private static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void anEmptyAssociationFileIsDirtyAndClosed() throws Exception {
        File ds = new File(temp.getRoot(), "project");
        DatastoreDefinition.createDatastore(ds.getPath());
        File rmt = temp.newFolder("rmt");
        new File(rmt, ".rftproject").createNewFile();
        DatastoreDefinition dd = DatastoreDefinition.get(ds.getPath());
        dd.setRMTProjectPath(rmt.getAbsolutePath());

        int before = openFiles();
        for (int i = 0; i < 50; i++)
            assertTrue(RMTUtil.isRftProjectDirty(dd));
        int after = openFiles();
        assertTrue("open files grew from " + before + " to " + after, after - before < 10);
    }
}
