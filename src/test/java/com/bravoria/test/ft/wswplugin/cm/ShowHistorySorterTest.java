package com.bravoria.test.ft.wswplugin.cm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.bravoria.test.ft.cm.HistoryElement;

public class ShowHistorySorterTest {

    private static HistoryElement entry(int nDate) {
        return new HistoryElement("checkin", "comment", "user", "/ds/Script1.java", "day " + nDate, nDate);
    }

    /** Sorting the history by date: earlier ordinals come first, equal ones compare as 0. */
    @Test
    public void dateColumnOrdersAscending() {
        ShowHistorySorter sorter = new ShowHistorySorter(ShowHistorySorter.COLUMN_DATE);
        assertTrue(sorter.compare(null, entry(5), entry(9)) < 0);
        assertTrue(sorter.compare(null, entry(9), entry(5)) > 0);
        assertEquals(0, sorter.compare(null, entry(7), entry(7)));
    }

    /** A second click on the column header reverses the date order. */
    @Test
    public void dateColumnOrdersDescendingWhenReversed() {
        ShowHistorySorter sorter = new ShowHistorySorter(ShowHistorySorter.COLUMN_DATE);
        sorter.toggleReversed();
        assertTrue(sorter.compare(null, entry(9), entry(5)) < 0);
        assertTrue(sorter.compare(null, entry(5), entry(9)) > 0);
        assertEquals(0, sorter.compare(null, entry(7), entry(7)));
    }
}
