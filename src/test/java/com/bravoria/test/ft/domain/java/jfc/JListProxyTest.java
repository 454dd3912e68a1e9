package com.bravoria.test.ft.domain.java.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.MethodSpecUtility;
import com.bravoria.test.ft.sys.MethodSpecification;

public class JListProxyTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void installFolder() throws Exception {
        FtInstallOptions.setInstallDir(new File("target/install").getAbsolutePath());
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
        // Specs name the proxy itself, as no recording maps it to a test object here.
        MethodSpecification.setMethodSpecUtility(new MethodSpecUtility() {
            public Object convertProxyToMto(ProxyTestObject objRef) {
                return objRef;
            }
        });
    }

    /** An entry with no text does not stop the search for a repeated item text. */
    @Test
    public void theSecondOfTwoEqualItemsIsFoundPastAnEmptyEntry() {
        JListProxy proxy = new JListProxy(new JList(new Object[] { null, "Blue", "Blue" }));
        assertEquals(2, proxy.getItemIndex(new Text("Blue", 1)));
        assertEquals(new Text("Blue", 1), proxy.getSubitem(2));
    }

    /** A point over an empty list names the list itself, as there is no item beneath it. */
    @Test
    public void aPointOverAnEmptyListGivesAPointOnTheList() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless());
        JList list = new JList(new Object[0]);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            frame.add(list);
            frame.setSize(200, 200);
            frame.setVisible(true);
        });
        try {
            Point origin = list.getLocationOnScreen();
            Object[] args = new JListProxy(list).getMethodSpecForPoint(new Point(origin.x + 5, origin.y + 5)).getArgs();
            assertEquals(new Point(5, 5), args[0]);
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
