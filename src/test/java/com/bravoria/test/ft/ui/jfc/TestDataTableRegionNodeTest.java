package com.bravoria.test.ft.ui.jfc;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** An edited key-value pair of a table region shows its new value. */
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
}
