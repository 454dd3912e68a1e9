package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Point;
import java.awt.Rectangle;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;

/** A compared row whose baseline value has more parts than its actual value. */
public class ComparatorTreeTableNodeTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void install() throws Exception {
        System.setProperty("user.home", temp.newFolder("home").getPath());
        ClientSession.install();
    }

    @Test
    public void everyPartOfTheLongerSideGetsARow() {
        ComparatorTreeTableNode node = new ComparatorTreeTableNode("bounds",
                new Rectangle(1, 2, 3, 4), new Point(1, 2), false);

        assertEquals(4, node.getChildCount());
        ComparatorTreeTableNode last = (ComparatorTreeTableNode) node.getChildAt(3);
        assertEquals(Integer.valueOf(4), last.getLeftValueObject().getObject());
        assertNull(last.getRightValueObject().getObject());
    }
}
