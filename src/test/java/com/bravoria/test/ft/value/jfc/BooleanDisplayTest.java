package com.bravoria.test.ft.value.jfc;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** The editor of a Boolean table cell. */
public class BooleanDisplayTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aNullValueIsEditedFromFalse() {
        JComboBox combo = (JComboBox) new BooleanDisplay().getPropertyDisplay(null, true);

        assertEquals(0, combo.getSelectedIndex());
    }
}
