/*
 * Saves, restores, compares and rebuilds script WeekDay values. persistOut writes month, week day
 * and year in that order. Both persistIn overloads read three ints from positions 0, 1 and 2 in
 * the same order and pass them to the WeekDay constructor. compare returns 100 only when all three
 * parts agree and 0 otherwise. getValueFactory expresses a value as a script call to atWeekDay
 * with the same three numbers.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.script.WeekDay;
import com.bravoria.test.ft.sys.IValueFactoryProvider;
import com.bravoria.test.ft.sys.MethodSpecification;

public class ScriptWeekDayValue implements IManageValueClass, IValueFactoryProvider 
{
	/*
	**	
	**	Fields	
	**	
	*/	
	private static final String CLASSNAME = "com.bravoria.test.ft.script.WeekDay";
	private static final String CANONICALNAME = ".script.WeekDay";
	
	// field names for persistent output
	private static final String MONTH = "Month";
	/**
	 * The week-day part is stored under the key WeekDay rather than Day.
	 */
	private static final String DAY = "WeekDay";
	private static final String YEAR = "Year";

	/////////////////////////////////////////////////////////////////////////
	// Implementation of IManageValueClass
	/////////////////////////////////////////////////////////////////////////	

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) 
	{
		WeekDay date = (WeekDay)theObject;
		// The writes go month, week day, year, which is the order the readers take back by
		// position 0, 1 and 2.
		persist.write(MONTH, date.GetMonth());
		persist.write(DAY, date.GetWeekDay());
		persist.write(YEAR, date.GetYear());
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) 
	{
		int month = persist.readInt(0);
		int day = persist.readInt(1);
		int year = persist.readInt(2);
		return new WeekDay(month, day, year);
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		int month = persist.readInt(0);
		int day = persist.readInt(1);
		int year = persist.readInt(2);
		return new WeekDay(month, day, year);
	}

	public int compare(Object left, Object right, ICompareValueClass nested) 
	{
		// The same reference is a full match of 100, and so are two nulls; a single null side or a
		// right side that is not a WeekDay gives 0.
		if (left == right) { return 100; }
		if (left == null || right == null) { return 0; }
		if (!(right instanceof WeekDay)) { return 0; }

		WeekDay l = (WeekDay)left;
		WeekDay r = (WeekDay)right;

		// All three parts must be equal: month 3, week day 2, year 5 against month 3, week day 2,
		// year 6 gives 0 because the years differ.
		return (l.GetWeekDay() == r.GetWeekDay() && l.GetMonth() == r.GetMonth() 
		     && l.GetYear() == r.GetYear()) ? 100 : 0;
	}

	public Object createValue(Object sourceToCopy) 
	{
		return null;
	}

	public String getCanonicalName() 
	{
		return CANONICALNAME;
	}

	public String getClassName() 
	{
		return CLASSNAME;
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Implementation of IValueFactoryProvider
	/////////////////////////////////////////////////////////////////////////	
	
	public MethodSpecification getValueFactory(Object theObject)
	{
		WeekDay date = (WeekDay)theObject;

		Object[] args = null;
		// Arguments follow the constructor order month, week day, year, the same order persistIn
		// passes them.
		args = new Object[] {new Integer(date.GetMonth()), new Integer(date.GetWeekDay()), 
		                     new Integer(date.GetYear())};
		return MethodSpecification.scriptMethod("atWeekDay", args);
	}
}
