package com.bravoria.test.ft.value.jfc;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.value.ConstrainedInteger;

/** The hour part of a date shown and edited in a property sheet. */
public class DateTimeDisplayTest {

    private static final Date AFTERNOON = new GregorianCalendar(2020, 2, 5, 15, 30).getTime();

    @BeforeClass
    public static void install() {
        ClientSession.install();
    }

    @Test
    public void anAfternoonHourIsShownOnTheDayClock() {
        Object hour = new DateTimeDisplay().getChildren(AFTERNOON).getProperty("hour").getValue();

        assertEquals(15, ((ConstrainedInteger) hour).getValue());
    }

    @Test
    public void settingTheHourItShowsKeepsTheDate() {
        Date updated = (Date) new DateTimeDisplay().updateFromChildren("hour", Integer.valueOf(15), AFTERNOON);

        assertEquals(AFTERNOON.getTime(), updated.getTime());
    }
}
