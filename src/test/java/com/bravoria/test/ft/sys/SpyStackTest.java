package com.bravoria.test.ft.sys;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;

public class SpyStackTest {

    /** Install options behind the debug log and the native library. */
    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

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
