package com.bravoria.test.ft.value.managers;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** Two empty vectors are equal. */
public class VectorValueTest {

    @Test
    public void twoEmptyVectorsScore100() {
        assertEquals(100, new VectorValue().compare(new Vector(), new Vector(), null));
    }
}
