package com.bravoria.test.ft.cm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Line breaks in a history comment. */
public class HistoryElementTest {

    @Test
    public void aLoneCarriageReturnBecomesOneSpaceAndKeepsTheNextLetter() {
        HistoryElement h = new HistoryElement("checkin", "fix\rbug\r\ndone", "ann", "/ds/a.java", "today", 0);
        assertEquals("fix bug done", h.getComment());
    }
}
