package com.bravoria.test.ft.value.managers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.bravoria.test.ft.script.Column;

/** Scores given to two script columns. */
public class ScriptColumnValueTest {

    @Test
    public void twoColumnsWithNoKeyValuePairsMatch() {
        assertEquals(100, new ScriptColumnValue().compare(new Column(new Object[0]), new Column(new Object[0]), null));
    }
}
