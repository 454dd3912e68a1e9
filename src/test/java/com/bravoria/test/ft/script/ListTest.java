package com.bravoria.test.ft.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

/** Lists of subitems given as script arguments. */
public class ListTest {

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void aListHoldingANullEntryComparesAndPrints() {
        List list = new List(new Subitem[] {null, new Index(2)});
        assertTrue(list.equals(new List(new Subitem[] {null, new Index(2)})));
        assertFalse(list.equals(new List(new Subitem[] {null, new Index(3)})));
        assertEquals("List[null, 2]", list.toString());
    }

    @Test
    public void textShapedLikeALocationIsNotWrittenAsAPath() {
        assertFalse(new List(new Text("Location(ARROW)"), new Text("Edit")).usePath());
    }
}
