package com.bravoria.test.ft.domain.java.jfc;

import static org.junit.Assert.assertSame;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.script.Column;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.SubitemNotFoundException;

public class JTableHeaderProxyTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aColumnIsFoundByTheTableColumnNameWhenItsIdentifierDiffers() {
        JTable table = new JTable(new DefaultTableModel(new Object[] { "Name", "Age" }, 1));
        table.getColumnModel().getColumn(1).setIdentifier("age-id");
        assertSame(table.getColumnModel().getColumn(1),
                new JTableHeaderProxy(table.getTableHeader()).getSubitem(new Column("Age")));
    }

    @Test
    public void aColumnWithoutHeaderDoesNotStopTheSearch() {
        JTable table = new JTable(new DefaultTableModel(new Object[] { "Name", "Age" }, 1));
        table.getColumnModel().getColumn(0).setHeaderValue(null);
        assertSame(table.getColumnModel().getColumn(1),
                new JTableHeaderProxy(table.getTableHeader()).getSubitem(new Column("Age")));
    }

    @Test(expected = SubitemNotFoundException.class)
    public void anUnknownColumnIsReportedNotFound() {
        JTable table = new JTable(new DefaultTableModel(new Object[] { "Name", "Age" }, 1));
        new JTableHeaderProxy(table.getTableHeader()).getSubitem(new Column("Size"));
    }
}
