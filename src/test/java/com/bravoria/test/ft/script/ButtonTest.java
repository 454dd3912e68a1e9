package com.bravoria.test.ft.script;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Buttons named by a string or a subitem, compared as script arguments. */
public class ButtonTest {

    @Test
    public void aButtonBuiltFromNullEqualsItself() {
        Button button = new Button((String) null);
        assertTrue(button.equals(button));
    }
}
