package com.bravoria.test.ft.object.map;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.SpyMemoryPersist;
import com.bravoria.test.ft.sys.SpyValueClass;

/** An object map passed in memory is read back from the positions persistOut wrote. */
public class ObjectMapValueTest {

    @ClassRule
    public static TemporaryFolder classTemp = new TemporaryFolder();

    @BeforeClass
    public static void startClientContext() throws Exception {
        System.setProperty("java.awt.headless", "true");
        ClientSession.start(classTemp.newFolder("home"), classTemp.newFolder("datastore"));
    }

    @Test
    public void mapSurvivesAPositionalRoundTrip() {
        ObjectMap map = new ObjectMap();
        map.setAttribute("Owner", "me");
        long nextId = map.getNextElementId();
        SpyValueClass saved = new SpyMemoryPersist().persistOut(map, new ObjectMapValue());
        ObjectMap back = (ObjectMap) new SpyMemoryPersist().persistIn(saved);
        assertEquals("me", back.getAttribute("Owner"));
        assertEquals(nextId, back.getNextElementId());
    }
}
