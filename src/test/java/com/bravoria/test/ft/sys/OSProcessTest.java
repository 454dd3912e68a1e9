package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Process references as keys of a set. */
public class OSProcessTest {

    private static OSProcess process(int id) {
        OSProcess p = new OSProcess();
        p.processId = id;
        p.createTime1 = 7;
        return p;
    }

    @Test
    public void equalProcessesAreOneEntryOfASet() {
        Set<OSProcess> set = new HashSet<>();
        set.add(process(42));
        set.add(process(42));
        assertEquals(1, set.size());
    }
}
