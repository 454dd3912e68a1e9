package com.bravoria.test.ft.domain.java.jfc;

import static org.junit.Assert.fail;

import javax.swing.JButton;
import javax.swing.JToolBar;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.services.ClientSession;

/** A separator that the toolbar does not hold is reported as not found. */
public class JToolBarProxyTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aSeparatorOfAToolbarWithoutSeparatorsIsNotFound() {
        JToolBar bar = new JToolBar();
        bar.add(new JButton("A"));
        try {
            new JToolBarProxy(bar).getScreenRectangle(new Separator(0));
            fail("no SubitemNotFoundException");
        } catch (SubitemNotFoundException expected) {
        }
    }
}
