/*
 * Saves a java.util.Date as seven integer entries, from year down to milliseconds, taken from a
 * GregorianCalendar in the default time zone. Both persistIn methods rebuild the date through a
 * calendar and return it as a DateWrapper, as does createValue. Month and day are written one
 * higher than the calendar field and lowered by one on read, so the write and read steps must
 * change together. compare checks the same calendar fields one by one.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.value.DateWrapper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Persist the state of a Date object into persistience as it pertains to the ObjectFinder framework. 
 * Compares functional state of Date objects.
 */
public class DateTimeValue implements IManageValueClass{
	/**
	 * The handled class; DateTimeWrapperValue reuses all behaviour but reports its own class name.
	 */
	private static final String CLASSNAME = "java.util.Date";
	private static final String VALUECLASSNAME = ".DateTime";
  
	/**
	 * Entry names in write order; the positional persistIn relies on this order.
	 */
	private static final String YEAR = "Year";
	private static final String MONTH = "Month";
	private static final String DAY = "Day";
	private static final String HOURS = "Hour";
	private static final String MINUTES = "Minute";
	private static final String SECONDS = "Second";
	private static final String MILLISECONDS = "Milli";
	
	/**
	 * Not used by any method in this class.
	 */
	private static final String CALENDAR = "Calendar";
	
   /**
    * Write the date out to the values in persistence.
    * @param obj Object the Date to process
    * @param out IPersistOut, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    */
   public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager objs){
		Date date = (Date) obj;
		// A new calendar in the default time zone and locale converts the instant into fields.
		Calendar cal = new GregorianCalendar();
		
		cal.setTime(date);
	
		out.write(YEAR, cal.get(Calendar.YEAR));
		// Calendar months start at 0, so January is written as 1.
		out.write(MONTH, cal.get(Calendar.MONTH) + 1);
		// The day is also raised by one: the 15th is written as 16, and persistIn subtracts the
		// one again.
		out.write(DAY, cal.get(Calendar.DAY_OF_MONTH) + 1);
		// Calendar.HOUR_OF_DAY is the hour within the whole day, 0 to 23.
		out.write(HOURS, cal.get(Calendar.HOUR_OF_DAY));
		out.write(MINUTES, cal.get(Calendar.MINUTE));
		out.write(SECONDS, cal.get(Calendar.SECOND));
		out.write(MILLISECONDS, cal.get(Calendar.MILLISECOND));
	}

   /**
    * Create Date from the values object in persistence.
    * @param in IPersistIn, the values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the Date
    * @see #persistOut
    */
   public Object persistIn(IPersistIn in, IAuxiliaryDataManager objs){
		int loc = 0;

		// The calendar starts at the current time and each field is then overwritten in the order
		// persistOut wrote them.
		Calendar cal = new GregorianCalendar();
		
		cal.set(Calendar.YEAR, in.readInt(loc++));
		// Undoes the +1 from persistOut: a stored month of 1 becomes Calendar month 0.
		cal.set(Calendar.MONTH, in.readInt(loc++) - 1);
		// Undoes the +1 on the day: a stored 16 becomes day 15.
		cal.set(Calendar.DAY_OF_MONTH, in.readInt(loc++) - 1);
		cal.set(Calendar.HOUR_OF_DAY, in.readInt(loc++));
		cal.set(Calendar.MINUTE, in.readInt(loc++));
		cal.set(Calendar.SECOND, in.readInt(loc++));
		cal.set(Calendar.MILLISECOND, in.readInt(loc++));
		
		// The rebuilt instant is returned as a DateWrapper, not a plain Date.
		return new DateWrapper(cal.getTime().getTime());
	}

   /**
    * Create Date from the named values in persistence.
    * @param in IPersistInNamed, the named values
    * @param objs IAuxiliaryDataManager, support for auxiliary data
    * @return Object the Date
	* @see #persistOut
    */
	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager objs){
		Calendar cal = new GregorianCalendar();

		// Same steps as the positional reader, but each field is looked up by name.
		cal.set(Calendar.YEAR, in.readInt(YEAR));
		cal.set(Calendar.MONTH, in.readInt(MONTH) - 1);
		cal.set(Calendar.DAY_OF_MONTH, in.readInt(DAY) - 1);
		cal.set(Calendar.HOUR_OF_DAY, in.readInt(HOURS));
		cal.set(Calendar.MINUTE, in.readInt(MINUTES));
		cal.set(Calendar.SECOND, in.readInt(SECONDS));
		cal.set(Calendar.MILLISECOND, in.readInt(MILLISECONDS));
		
		return new DateWrapper(cal.getTime().getTime());
	}	
	
	/**
	* Compare two Date objects field by field, from the year down to the milliseconds.
	* @param obj1 Object, the first date
	* @param obj2 Object, the second date
	* @param cmp ICompareValueClass, unused
	* @return int, full match (100) or no match (0)
	*/
	public int compare(Object obj1, Object obj2, ICompareValueClass cmp){
		int sim = 0;
	
		// Both arguments must be Dates, DateWrapper included; a null throws NullPointerException
		// in setTime.
		Date d1 = (Date) obj1;
		Date d2 = (Date) obj2;
		
		Calendar cal1 = new GregorianCalendar();
		cal1.setTime(d1);
		Calendar cal2 = new GregorianCalendar();
		cal2.setTime(d2);
		
		boolean year  = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		boolean month = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
		// Calendar.DATE is the same field as DAY_OF_MONTH.
		boolean day   = cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE);
		boolean hour  = cal1.get(Calendar.HOUR_OF_DAY) == cal2.get(Calendar.HOUR_OF_DAY);
		boolean min   = cal1.get(Calendar.MINUTE) == cal2.get(Calendar.MINUTE);
		boolean sec   = cal1.get(Calendar.SECOND) == cal2.get(Calendar.SECOND);
		boolean milli = cal1.get(Calendar.MILLISECOND) == cal2.get(Calendar.MILLISECOND);
		// Every field must match; dates one millisecond apart score 0.
		boolean same  = year && month && day && hour && min && sec && milli;

		if (same){
			sim = 100;
		}
		
		return sim;
	}

    /**
     * Create a copy of the date object. The duplicate object will ensure that the 
     * states of the two objects are not directly connected.
     * @param obj Object the Date
	 * @return duplicate Object
     */
    public Object createValue(Object obj){
		Date date = (Date) obj;
		Calendar cal = new GregorianCalendar();
		
		cal.setTime(date);
		
		// The copy keeps the same instant but is always a DateWrapper, whatever subclass came in.
		return new DateWrapper(cal.getTime().getTime());
	}

	/**
	 * Get the string to use as the value file name extension.
	 */	
	public String getCanonicalName() {
		return VALUECLASSNAME;
	}
    /**
     * Get the name of the Date object
	 * @return String the name
     */
    public String getClassName(){return CLASSNAME;}
    
}
