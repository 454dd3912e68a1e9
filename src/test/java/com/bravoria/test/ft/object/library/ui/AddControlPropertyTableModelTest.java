package com.bravoria.test.ft.object.library.ui;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.Test;

/** The add-control property table shows the fixed .class row and then one row per property. */
public class AddControlPropertyTableModelTest {

    @Test
    public void everyPropertyGetsARowAfterTheClassRow() {
        Hashtable props = new Hashtable();
        props.put(".text", "OK");
        AddControlPropertyTableModel model = new AddControlPropertyTableModel();
        model.populateModel(props, null);
        assertEquals(2, model.getRowCount());
        assertEquals(".class", model.getValueAt(0, 1));
        assertEquals(".text", model.getValueAt(1, 1));
        assertEquals("OK", model.getValueAt(1, 2));
    }
}
