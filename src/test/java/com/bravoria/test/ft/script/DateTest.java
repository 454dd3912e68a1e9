package com.bravoria.test.ft.script;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Dates given as script arguments. */
public class DateTest {

    @Test
    public void equalDatesAreFoundInAHashSet() {
        Set<Date> dates = new HashSet<Date>();
        dates.add(new Date(3, 14, 2024));
        assertTrue(dates.contains(new Date(3, 14, 2024)));
    }
}
