package com.bravoria.test.ft.script.ss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.bravoria.test.ft.services.LogMessageAdapter;

/** The log-message action of a simplified-script line: a type and a text for the line's log entry. */
public class LogMessageActionTest {

    @Test
    public void aTypeWithoutATextSetsNothing() {
        LogMessageAdapter entry = new LogMessageAdapter();
        LogMessageAction action = new LogMessageAction();
        action.set(entry, new Object[] {Integer.valueOf(1)}); // read past the array's end
        action.run(null);
        assertNull(entry.getHeadline());

        action.set(entry, new Object[] {Integer.valueOf(1), "checked"});
        action.run(null);
        assertEquals("checked", entry.getHeadline());
        assertEquals(1, entry.getResult());
    }
}
