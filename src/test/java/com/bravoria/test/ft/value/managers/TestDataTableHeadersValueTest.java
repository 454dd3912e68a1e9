package com.bravoria.test.ft.value.managers;

import static org.junit.Assert.assertEquals;

import com.bravoria.test.ft.vp.impl.TestDataTableHeaders;

import java.util.Objects;

import org.junit.Test;

/** Unmatched headers lower the score however many headers there are. */
public class TestDataTableHeadersValueTest {

    private static TestDataTableHeaders headers(String prefix, int count) {
        TestDataTableHeaders h = new TestDataTableHeaders();
        for (int i = 0; i < count; i++) {
            h.addHeader(prefix + i);
        }
        return h;
    }

    @Test
    public void unmatchedHeadersCostTheirShare() {
        ICompareValueClass equal = (a, b) -> Objects.equals(a, b) ? 100 : 0;
        TestDataTableHeadersValue value = new TestDataTableHeadersValue();
        assertEquals(0, value.compare(headers("a", 101), headers("b", 101), equal));
        assertEquals(38, value.compare(headers("a", 4), headers("a", 3), equal));
    }
}
