/*
 * Extends Date so that a value at midnight prints as a date only and any other value prints with
 * date and full time, using ICU formats. Equality compares any Date field by field in the default
 * calendar, down to the millisecond.
 */
package com.bravoria.test.ft.value;

import com.ibm.icu.text.DateFormat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateWrapper extends Date
{
    public DateWrapper() {
        super();
    }

    public DateWrapper(long date) {
	super(date);
    }

    public DateWrapper(int year, int month, int date) {
	super();
    }

    public DateWrapper(int year, int month, int date, int hrs, int min) {
	super();
    }

    public DateWrapper(int year, int month, int date, int hrs, int min, int sec) {
	super();
    }

    public DateWrapper(String s) {
	super();
    }

    @Override
    public String 	toString()
    {
	GregorianCalendar greg = new GregorianCalendar();
	greg.setTime(this);
	DateFormat df;
	// Midnight is checked in the default time zone down to the millisecond, so 00:00:00.001 still
	// gets the full date-time format.
	if (greg.get(Calendar.HOUR_OF_DAY) == 0 && greg.get(Calendar.MINUTE) == 0 &&
	    greg.get(Calendar.SECOND) == 0 && greg.get(Calendar.MILLISECOND) == 0)
	    df = DateFormat.getDateInstance(DateFormat.MEDIUM);
	else
	    df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
		                                            DateFormat.FULL);

	return df.format(this);
    }

    @Override
    public boolean 	equals(Object right)
    {
    	// Accepts any Date on the right, including a plain java.util.Date.
    	if (right == null || !(right instanceof Date)) {
    	    return false;
        }
    	// Both sides are read in the default calendar and time zone, and all seven fields from
    	// year to millisecond must match.
    	GregorianCalendar gl = new GregorianCalendar();
    	gl.setTime(this);
    	GregorianCalendar gr = new GregorianCalendar();
    	gr.setTime((Date) right);

    	if (gl.get(Calendar.YEAR) == gr.get(Calendar.YEAR)
    	    && gl.get(Calendar.MONTH) == gr.get(Calendar.MONTH)
    	    && gl.get(Calendar.DATE) == gr.get(Calendar.DATE)
    	    && gl.get(Calendar.HOUR_OF_DAY) == gr.get(Calendar.HOUR_OF_DAY)
    	    && gl.get(Calendar.MINUTE) == gr.get(Calendar.MINUTE)
    	    && gl.get(Calendar.SECOND) == gr.get(Calendar.SECOND)
    	    && gl.get(Calendar.MILLISECOND) == gr.get(Calendar.MILLISECOND))

    	    return true;
    	return false;
    }
}
