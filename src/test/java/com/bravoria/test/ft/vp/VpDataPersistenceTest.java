package com.bravoria.test.ft.vp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.vp.impl.FtVerificationPointData;
import com.bravoria.test.ft.vp.impl.TestDataText;

/**
 * Values written and read back through the value managers that the install folder's
 * customizations register for the client session.
 */
public class VpDataPersistenceTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startSession() throws Exception {
        System.setProperty("java.awt.headless", "true");
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
    }

    @Test
    public void verificationPointDataIsStoredAndLoadedBack() throws Exception {
        String file = new File(temp.getRoot(), "okText.rftvp").getPath();
        FtVerificationPointData stored = new FtVerificationPointData();
        stored.setProperty("data", new TestDataText("OK"));
        FtVerificationPointData.store(file, stored);

        Object loaded = FtVerificationPointData.load(file);
        assertTrue(String.valueOf(loaded), loaded instanceof FtVerificationPointData);
        Object data = ((FtVerificationPointData) loaded).getProperty("data");
        assertTrue(String.valueOf(data), data instanceof TestDataText);
        assertEquals("OK", ((TestDataText) data).getText());
    }

    /** The form in which a screen keeps its window's bounds between two openings. */
    @Test
    public void aRectangleIsWrittenAndReadBack() throws Exception {
        String file = new File(temp.getRoot(), "bounds.xml").getPath();
        new XmlPersist().persistOut(new Rectangle(10, 20, 300, 200), file, null, true);
        assertEquals(new Rectangle(10, 20, 300, 200), new XmlPersist().persistIn(file, null));
    }
}
