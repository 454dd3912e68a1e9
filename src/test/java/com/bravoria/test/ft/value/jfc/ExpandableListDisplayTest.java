package com.bravoria.test.ft.value.jfc;

import static org.junit.Assert.assertEquals;

import javax.swing.JComboBox;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.value.ExpandableList;

/** Reading an expandable list back from its combo. */
public class ExpandableListDisplayTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aComboWithNothingSelectedLeavesTheListUnchanged() {
        ExpandableList list = new ExpandableList(0, new String[] {"a", "b"}, true);
        new ExpandableListDisplay().getUpdatedObject(list, new JComboBox());
        assertEquals(2, list.size());
        assertEquals("a", list.getCurrentText());
    }
}
