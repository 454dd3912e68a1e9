/*
 * Persists java.util.Date values as separate calendar fields in the default time zone and rebuilds
 * them as a DateWrapper. Two dates score 100 when every field from year down to millisecond
 * matches. Month and day are stored with an offset that persistIn removes, so the written values
 * round-trip.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.DateWrapper;

import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimeValue implements IManageValueClass
{
	private static final String CLASSNAME = "java.util.Date";

    private static final String CANONICALNAME = ".DateTime";

    private static final String YEAR = "Year";
    private static final String MONTH = "Month";
    private static final String DAY = "Day";
    private static final String HOURS = "Hour";
    private static final String MINUTES = "Minute";
    private static final String SECONDS = "Second";
    private static final String MILLISECONDS = "Milli";
    private static final String CALENDAR = "Calendar";

	public void persistOut(Object theObject,
			               IPersistOut persist,
			               IAuxiliaryDataManager auxData)
	{
	    Date date = (Date)theObject;
	    // The calendar uses the default time zone, so the stored day and hour depend on the zone
	    // of the machine that writes them.
	    GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(date);

	    persist.write(YEAR,cal.get(GregorianCalendar.YEAR));
	    // Calendar months are zero-based, so March (2) is written as 3.
	    persist.write(MONTH,cal.get(GregorianCalendar.MONTH)+1);
	    // The day is written one above the calendar day, so the 15th is stored as 16. Both
	    // persistIn methods subtract one again.
	    persist.write(DAY,cal.get(GregorianCalendar.DAY_OF_MONTH)+1);
	    persist.write(HOURS,cal.get(GregorianCalendar.HOUR_OF_DAY));
	    persist.write(MINUTES,cal.get(GregorianCalendar.MINUTE));
	    persist.write(SECONDS,cal.get(GregorianCalendar.SECOND));

	    persist.write(MILLISECONDS,cal.get(GregorianCalendar.MILLISECOND));
	}

    public Object persistIn(IPersistIn persist,
			    IAuxiliaryDataManager auxData)
    {
	    // The calendar starts at the current time, but every field down to the millisecond is set
	    // below.
	    GregorianCalendar cal = new GregorianCalendar();
	    // Indices 0 to 6 follow the write order year, month, day, hour, minute, second,
	    // millisecond. The calendar is lenient by default, so a stored day of 1 becomes 0 after
	    // the subtraction and rolls to the last day of the previous month.
	    cal.set(GregorianCalendar.YEAR,          persist.readInt(0));
	    cal.set(GregorianCalendar.MONTH,         persist.readInt(1)-1);
	    cal.set(GregorianCalendar.DAY_OF_MONTH,  persist.readInt(2)-1);
	    cal.set(GregorianCalendar.HOUR_OF_DAY,   persist.readInt(3));
	    cal.set(GregorianCalendar.MINUTE,        persist.readInt(4));
	    cal.set(GregorianCalendar.SECOND,         persist.readInt(5));

	    cal.set(GregorianCalendar.MILLISECOND,    persist.readInt(6));
	    // A DateWrapper is built from the epoch milliseconds instead of returning the calendar's
	    // Date.
	    return new DateWrapper(cal.getTime().getTime());
    }
    public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
    {
	    GregorianCalendar cal = new GregorianCalendar();
	    cal.set(GregorianCalendar.YEAR,          persist.readInt(YEAR));
	    cal.set(GregorianCalendar.MONTH,         persist.readInt(MONTH)-1);
	    cal.set(GregorianCalendar.DAY_OF_MONTH,  persist.readInt(DAY)-1);
	    cal.set(GregorianCalendar.HOUR_OF_DAY,   persist.readInt(HOURS));
	    cal.set(GregorianCalendar.MINUTE,        persist.readInt(MINUTES));
	    cal.set(GregorianCalendar.SECOND,        persist.readInt(SECONDS));

	    cal.set(GregorianCalendar.MILLISECOND,    persist.readInt(MILLISECONDS));
	    return new DateWrapper(cal.getTime().getTime());
    }
    public int compare(Object left, Object right, ICompareValueClass nested)
    {
	// Only right is type-checked. Left is cast directly, so it must be a Date.
	if (right != null && right instanceof Date) {
	    GregorianCalendar leftCal = new GregorianCalendar();
	    leftCal.setTime((Date)left);

	    GregorianCalendar rightCal = new GregorianCalendar();
	    rightCal.setTime((Date)right);

	    // Each field from year to millisecond is compared in the default time zone, so two dates
	    // one millisecond apart score 0.
	    boolean result =  (leftCal.get(GregorianCalendar.YEAR) == rightCal.get(GregorianCalendar.YEAR)) &&
		(leftCal.get(GregorianCalendar.MONTH) == rightCal.get(GregorianCalendar.MONTH)) &&
		(leftCal.get(GregorianCalendar.DAY_OF_MONTH) == rightCal.get(GregorianCalendar.DAY_OF_MONTH)) &&
		(leftCal.get(GregorianCalendar.HOUR_OF_DAY) == rightCal.get(GregorianCalendar.HOUR_OF_DAY)) &&
		(leftCal.get(GregorianCalendar.MINUTE) == rightCal.get(GregorianCalendar.MINUTE)) &&
		(leftCal.get(GregorianCalendar.SECOND) == rightCal.get(GregorianCalendar.SECOND)) &&
		(leftCal.get(GregorianCalendar.MILLISECOND) == rightCal.get(GregorianCalendar.MILLISECOND));
	    return result ? 100 : 0;
	} else {
	    return 0;
	}
    }

    public Object createValue(Object sourceToCopy)
    {
	    Date date = (Date) sourceToCopy;
	    GregorianCalendar cal = new GregorianCalendar();
	    cal.setTime(date);
	    // Copies through a calendar into a new DateWrapper that holds the same millisecond value.
	    return new DateWrapper(cal.getTime().getTime());
    }

    public String getCanonicalName()
    {
	return CANONICALNAME;
    }

    public String getClassName()
    {
	return CLASSNAME;
    }
}
