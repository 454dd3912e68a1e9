package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.script.Row;
import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.vp.impl.TestDataTableRegion;

/** An edited key-value pair or header row of a table region shows its new value. */
public class TestDataTableRegionNodeTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void anEditedPairShowsItsNewValue() {
        TestDataTableRegionNode pair = new TestDataTableRegionNode("name", "old");
        pair.setValueObject(new ValueObject("new"));
        assertEquals("new", pair.getDescription());
    }

    @Test
    public void anEditedHeaderRowShowsItsNewHeader() {
        TestDataTableRegionNode node = new TestDataTableRegionNode(TestDataTableRegion.row(new Row("old")));
        node.setValueObject(new ValueObject("new"));
        assertEquals("new", node.getRegion().getRow().getHeader());
    }
}
