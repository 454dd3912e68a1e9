package com.bravoria.test.ft.domain.java.jfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.vp.ITestDataList;
import com.bravoria.test.ft.services.ClientSession;

public class JTabbedPaneProxyTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aPaneWithNoTabSelectedGivesANullSelectedItem() {
        ITestDataList selected = (ITestDataList) new JTabbedPaneProxy(new JTabbedPane()).getTestData("selected");
        assertEquals(1, selected.getElementCount());
        assertNull(selected.getElements().getElement(0).getElement());
    }

    @Test
    public void selectingAnUnknownTabTextFailsAndKeepsTheSelection() {
        JTabbedPane pane = new JTabbedPane();
        pane.addTab("A", new JPanel());
        pane.addTab("B", new JPanel());
        pane.setSelectedIndex(1);
        try {
            new JTabbedPaneProxy(pane).setState(Action.select(), new Text("C"));
            fail("no SubitemNotFoundException");
        } catch (SubitemNotFoundException expected) {
        }
        assertEquals(1, pane.getSelectedIndex());
    }
}
