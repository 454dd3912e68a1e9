package com.bravoria.test.ft.value.managers;

import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.bravoria.test.ft.services.ClientSession;
import com.bravoria.test.ft.sys.XmlPersist;

/** Dates saved, restored and compared by their value manager. */
public class DateTimeValueTest {

    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    private static final Date MORNING = new GregorianCalendar(2020, 2, 5, 3, 30).getTime();
    private static final Date AFTERNOON = new GregorianCalendar(2020, 2, 5, 15, 30).getTime();

    @BeforeClass
    public static void start() throws Exception {
        ClientSession.start(temp.newFolder("home"), temp.newFolder("datastore"));
    }

    @Test
    public void morningAndAfternoonTimesAreRestored() {
        // whatever the time of day the test runs, one of the two takes the wrong half of the day
        for (Date date : new Date[] {MORNING, AFTERNOON}) {
            Object restored = new XmlPersist().persistFromString(new XmlPersist().persistToString(date));
            assertEquals(date.getTime(), ((Date) restored).getTime());
        }
    }

    @Test
    public void timesTwelveHoursApartDoNotMatch() {
        assertEquals(0, new DateTimeValue().compare(MORNING, AFTERNOON, null));
    }
}
