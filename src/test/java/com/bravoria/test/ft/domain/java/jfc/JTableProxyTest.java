package com.bravoria.test.ft.domain.java.jfc;

import static org.junit.Assert.assertEquals;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.vp.ITestDataTable;
import com.bravoria.test.ft.services.ClientSession;

public class JTableProxyTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void visibleContentsFollowMovedColumns() {
        JTable table = new JTable(new DefaultTableModel(new Object[][] { { "a", "b" } }, new Object[] { "X", "Y" }));
        table.moveColumn(0, 1);
        ITestDataTable data = (ITestDataTable) new JTableProxy(table).getTestData("visible contents");
        assertEquals("Y", data.getColumnHeader(0));
        assertEquals("b", data.getCell(0, 0));
        assertEquals("a", data.getCell(0, 1));
    }
}
