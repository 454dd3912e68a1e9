package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.services.ClientSession;

/** The inspector's method information of a Java object. */
public class InspectorFrameTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void setUp() throws Exception {
        assumeFalse("the inspector needs a display", GraphicsEnvironment.isHeadless());
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
    }

    /** A class of the application: its name, its superclass, and how often it was released. */
    static class ClassObject extends TestObject {
        final String name;
        final ClassObject superclass;
        int released;

        ClassObject(String name, ClassObject superclass) {
            this.name = name;
            this.superclass = superclass;
        }

        public Object getProperty(String property) {
            return name;
        }

        public Object invoke(String method) {
            return superclass;
        }

        public void unregister() {
            released++;
        }
    }

    @Test
    public void theClassObjectsOfTheMethodInformationAreReleased() throws Exception {
        ClassObject object = new ClassObject("java.lang.Object", null);
        ClassObject button = new ClassObject("javax.swing.JButton", object);
        InspectorFrame frame = new InspectorFrame();
        try {
            Field field = InspectorFrame.class.getDeclaredField("theTestObject");
            field.setAccessible(true);
            field.set(frame, new GuiTestObject() {
                public Object invoke(String method) {
                    return button;
                }
            });
            frame.addJavaMethodInfoNode(new DefaultMutableTreeNode(), new Hashtable());
            assertEquals(1, button.released);
            assertEquals(1, object.released);
        } finally {
            frame.dispose();
        }
    }
}
