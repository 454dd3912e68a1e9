package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Grouping a group and a leaf of the find filter editor. */
public class OmFindFilterDisplayTest {

    private static OmFindFilter.OmFindFilterProperty leaf(String name) {
        OmFindFilter.OmFindFilterProperty p = new OmFindFilter.OmFindFilterProperty();
        p.setProperty(name);
        return p;
    }

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void groupingKeepsEachNodeOnce() {
        // root AND [a, G(x, y), b]; the user selects G and b and chooses Group.
        OmFindFilter.OmFindFilterContainer root = new OmFindFilter.OmFindFilterContainer();
        OmFindFilter.OmFindFilterContainer g = new OmFindFilter.OmFindFilterContainer();
        g.addChild(leaf("x"));
        g.addChild(leaf("y"));
        root.addChild(leaf("a"));
        root.addChild(g);
        root.addChild(leaf("b"));
        OmFindFilterDisplay display = new OmFindFilterDisplay(new OmFindFilter(root), true, true);
        JTree tree = (JTree) display.getViewport().getView();
        DefaultMutableTreeNode top = (DefaultMutableTreeNode) tree.getModel().getRoot();
        tree.setSelectionPaths(new TreePath[] {
            new TreePath(((DefaultMutableTreeNode) top.getChildAt(1)).getPath()),
            new TreePath(((DefaultMutableTreeNode) top.getChildAt(2)).getPath())});
        display.actionPerformed(new ActionEvent(display, ActionEvent.ACTION_PERFORMED, "Group"));
        // root AND [a, NEW(G(x, y), b)]
        assertEquals(2, root.getChildCount());
        OmFindFilter.OmFindFilterContainer group = (OmFindFilter.OmFindFilterContainer) root.getChildAt(1);
        assertEquals(2, group.getChildCount());
        assertEquals(2, ((OmFindFilter.OmFindFilterContainer) group.getChildAt(0)).getChildCount());
    }
}
