package com.bravoria.test.ft.vp.impl;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.services.ClientSession;

import org.junit.BeforeClass;
import org.junit.Test;

/** A key-value row is found by its column headers: also when the rows are wider, never by a key no header has. */
public class TestDataTableTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void findsRowWhenRowsAreWiderThanHeaders() {
        TestDataTableData data = new TestDataTableData();
        data.addRow(new Object[] {"Ann", "x"});
        data.addRow(new Object[] {"Bob", "y"});
        MaskedPropertySet set = new MaskedPropertySet();
        set.addProperty(TestData.DATA, data, false);
        TestDataTable table = new TestDataTable(set);
        table.setColumnHeaders(new Object[] {"Name"});

        assertEquals(1, table.getRowIndex(new Row("Name", "Bob")));
    }

    @Test
    public void keyMatchingNoHeaderFindsNoRow() {
        TestDataTableData data = new TestDataTableData();
        data.addRow(new Object[] {"Ann", "x"});
        data.addRow(new Object[] {"Bob", "y"});
        MaskedPropertySet set = new MaskedPropertySet();
        set.addProperty(TestData.DATA, data, false);
        TestDataTable table = new TestDataTable(set);
        table.setColumnHeaders(new Object[] {"Name", "Code"});

        assertEquals(-1, table.getRowIndex(new Row("Age", "Bob")));
    }
}
