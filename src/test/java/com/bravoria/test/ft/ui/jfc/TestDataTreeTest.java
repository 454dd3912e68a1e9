package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.ui.DirtyBit;
import com.bravoria.test.ft.vp.ITestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNode;
import com.bravoria.test.ft.vp.impl.TestDataTreeNodes;

/** Pasting in a data tree inserts the node once, even where an equal node stands elsewhere. */
public class TestDataTreeTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        // The session registers the value managers that compare tree nodes.
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
    }

    private static TestDataTreeNode node(String text, TestDataTreeNode... children) {
        TestDataTreeNode n = new TestDataTreeNode(text);
        n.setChildren(children);
        return n;
    }

    private static int count(ITestDataTreeNode[] nodes, ITestDataTreeNode wanted) {
        int found = 0;
        for (int i = 0; nodes != null && i < nodes.length; i++)
            found += (nodes[i] == wanted ? 1 : 0) + count(nodes[i].getChildren(), wanted);
        return found;
    }

    @Test
    public void pasteInsertsTheNodeOnce() {
        // Two roots, each with a grandchild "x": a > b > x and c > x.
        TestDataTreeNode anchor = node("x");
        TestDataTreeNode[] roots = { node("a", node("b", anchor)), node("c", node("x")) };
        TestDataTree tree = new TestDataTree(new TestDataTreeNodes(roots), true, new DirtyBit());
        Vector nodes = new Vector();
        for (int i = 0; i < roots.length; i++)
            nodes.add(roots[i]);

        TestDataTreeNode pasted = node("p");
        tree.pasteNode(nodes, pasted, anchor);

        assertEquals(1, count(roots, pasted));
    }
}
