package com.bravoria.test.ft.script;

/**
 * A subitem identifying a week day by month, day and year.
 * This class extends Subitem.
 */
public class WeekDay extends Subitem 
{
	/**
	 * The month MM 
	 */
	private int MM = 0;

	/**
	 * The week day 
	 */
	private int weekDay = 0;

	/**
	 * The year YYYY 
	 */
	private int YYYY = 0;

	/**
	 * Constructs a week day subitem using the given values
	 * 
	 * @param MM a month of a select weekDay 
	 * @param dd a weekDay of the specified month       
	 * @param YYYY a year
	 */
	public WeekDay(int MM, int dd, int YYYY) 
	{
		super();
		// The second argument, named dd, is stored as the week day. The order is month, week day,
		// year, unlike Week, which takes the week first.
		WeekDay.this.MM = MM;
		WeekDay.this.weekDay = dd;
		WeekDay.this.YYYY = YYYY;            
	}

	/**
	 * @return the month value of this weekday
	 */
	public int GetMonth() { return MM; } 

	/**
	 * @return the weekday value of this weekday
	 */
	public int GetWeekDay() { return weekDay; } 

	/**
	 * @return the year value of this weekday
	 */
	public int GetYear() { return YYYY; } 

	/**
	 * Compares another object to this object and returns true if it matches. This really
	 * means if the month, week day and year all match.
	 * 
	 * @return true if the object matches, false otherwise
	 * @param obj the object to compare to.
	 */
	public boolean equals(Object obj) 
	{
		// If the value is not a weekday subitem do not let it become true
		if( !(obj instanceof WeekDay ))
		{
			return false;
        }
  
		// Month, week day and year must all match. No value is range-checked, so a WeekDay built
		// with any ints compares by those ints alone.
		if((GetMonth() == ((WeekDay) obj).GetMonth()) && (GetWeekDay() == ((WeekDay) obj).GetWeekDay()) && (GetYear() == ((WeekDay) obj).GetYear()))
		{
			return true;
		}
            
		return false;
    }
    
	/**
	 * @return the atWeekDay( <f>#</f> ) string representation of this week subitem
	 */
	public String ToString() {return "atWeekDay(" + GetMonth() + ", " + GetWeekDay() + ", " + GetYear() + ")"; } 
}
