package com.bravoria.test.value;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** UInt32 values sort among themselves. */
public class UInt32Test {

    @Test
    public void sortsUInt32Values() {
        List list = new ArrayList();
        list.add(new UInt32(3L));
        list.add(new UInt32(1L));
        list.add(new UInt32(2L));

        Collections.sort(list);

        assertEquals("1", list.get(0).toString());
        assertEquals("3", list.get(2).toString());
    }
}
