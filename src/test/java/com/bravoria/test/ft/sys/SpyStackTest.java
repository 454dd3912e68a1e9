package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpyStackTest {

    @Test
    public void popAndPeekReturnTheLastPushedItem() {
        SpyStack stack = new SpyStack(null, 0);
        stack.push("first");
        stack.push("second");
        assertEquals("second", stack.peek());
        assertEquals("second", stack.pop());
        assertEquals("first", stack.pop());
    }
}
