package com.bravoria.test.ft.vom;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.domain.BaseChannel;
import com.bravoria.test.ft.domain.DescribedObject;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.services.ClientSession;

/** A visual object map dumped from a window and stored. */
public class VisualObjectMapPersistTest {

    @ClassRule
    public static TemporaryFolder classTemp = new TemporaryFolder();

    @BeforeClass
    public static void startClientContext() throws Exception {
        ClientSession.start(classTemp.newFolder("home"), classTemp.newFolder("datastore"));
    }

    /** An object with a name and children; one that is gone fails to give its properties. */
    private static class Node extends DescribedObject {
        private final String name;
        private final boolean gone;
        private final ProxyTestObject[] children;

        Node(String name, boolean gone, ProxyTestObject... children) {
            this.name = name;
            this.gone = gone;
            this.children = children;
        }

        public String getDescriptiveName() {
            return name;
        }

        public Hashtable getRecognitionProperties() {
            if (gone)
                throw new IllegalStateException(name + " is gone");
            return new Hashtable();
        }

        public ProxyTestObject[] getMappableChildren() {
            return children;
        }

        public IChannel getChannel() {
            return new BaseChannel();
        }
    }

    @Test
    public void anObjectThatVanishesDuringTheDumpIsLeftOutOfTheMap() throws Exception {
        Node window = new Node("window", false, new Node("ok", false), new Node("closed", true));
        File file = new File(classTemp.getRoot(), "window.rftvmap");
        new VisualObjectMapPersist(window, window, file.getPath(), new VOMOptions()).persisitVOM();
        assertEquals(2, ObjectMap.load(file).size());
    }

    @Test
    public void aWindowThatVanishesBeforeTheDumpGivesAnEmptyMap() throws Exception {
        Node window = new Node("window", true, new Node("ok", false));
        File file = new File(classTemp.getRoot(), "gone.rftvmap");
        new VisualObjectMapPersist(window, window, file.getPath(), new VOMOptions()).persisitVOM();
        assertEquals(0, ObjectMap.load(file).size());
    }
}
