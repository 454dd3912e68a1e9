package com.bravoria.test.ft.script;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Weighted properties compared when matching objects. */
public class WeightedPropertyTest {

    @Test
    public void aPropertyWithoutAValueComparesWithoutFailing() {
        WeightedProperty empty = new WeightedProperty("text", null, 50);
        assertTrue(empty.equals(new WeightedProperty("text", null, 100)));
        assertFalse(empty.equals(new WeightedProperty("text", "OK", 50)));
    }
}
