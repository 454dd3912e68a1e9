package com.bravoria.test.ft.value.managers;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Geometries copied by their value manager. */
public class GeometryValueManagerTest {

    @Test
    public void noSourceGivesNoCopy() {
        assertNull(new GeometryValueManager().createValue(null));
    }
}
