package com.bravoria.test.ft.object.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.domain.DescribedObject;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.ProcessDomainImplementation;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.vp.impl.Property;

/** Finding test objects by a tree of properties. */
public class TestObjectFinderAgentTest {

    @ClassRule
    public static TemporaryFolder classTemp = new TemporaryFolder();

    @BeforeClass
    public static void startClientContext() throws Exception {
        ClientSession.start(classTemp.newFolder("home"), classTemp.newFolder("datastore"));
    }

    /** A test object in this JVM with a name, a parent and children. */
    private static class Node extends DescribedObject {
        private final String name;
        private final Node parent;
        private final List<ProxyTestObject> children = new ArrayList<ProxyTestObject>();

        Node(String name, Node parent) {
            this.name = name;
            this.parent = parent;
            if (parent != null) {
                parent.children.add(this);
            }
        }

        public Object getProperty(String property) {
            return "name".equals(property) ? name : null;
        }

        public ProxyTestObject getParent() {
            return parent;
        }

        public ProxyTestObject[] getChildren() {
            return children.toArray(new ProxyTestObject[0]);
        }

        public TestDomainImplementation getTestDomain() {
            return ProcessDomainImplementation.getTheDomainImplementation();
        }

        public boolean equals(Object other) {
            return other == this;
        }

        public int hashCode() {
            return System.identityHashCode(this);
        }
    }

    private static FindPropertySet set(String name, FindPropertySet... children) {
        FindPropertySet fps = new FindPropertySet(new Property("name", name), false);
        for (FindPropertySet child : children) {
            fps.addChild(child);
        }
        return fps;
    }

    @Test
    public void aReferenceFoundByALaterChildStepLeavesTheSetForTheNextMatchUnchanged() {
        Node root = new Node("root", null);
        Node a1 = new Node("a", new Node("win", root));
        new Node("b", a1);
        a1.children.add(new DescribedObjectReference("Browser"));
        // under the second window no object is named a, so nothing found there may count
        Node c2 = new Node("c", new Node("x", new Node("b", new Node("win", root))));
        FindPropertySet a = set("a", set("b"), set("x", set("c")));

        ProxyTestObject[] found = TestObjectFinderAgent.findChildrenWithProperties(root, set("win", a), false);

        assertFalse(Arrays.asList(found).contains(c2));
        assertEquals("a", a.getProperty().getValue());
    }
}
