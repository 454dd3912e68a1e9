package com.bravoria.test.ft.value.jfc;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

/** An editor opens on a null state at the first state, as the label shows it. */
public class ScriptStateDisplayTest {

    @BeforeClass
    public static void install() {
        com.bravoria.test.ft.services.ClientSession.install();
    }

    @Test
    public void nullStateOpensAtFirstState() {
        JComboBox cb = (JComboBox) new ScriptStateDisplay().getPropertyDisplay(null, true);
        assertEquals(0, cb.getSelectedIndex());
    }
}
