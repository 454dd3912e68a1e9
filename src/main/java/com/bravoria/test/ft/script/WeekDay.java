package com.bravoria.test.ft.script;

/**
 @implementation:
    Private: Derives from Subitem.
		 Contains a month, week day and year.
				Methods:
					public WeekDay(mm, weekDay, yyyy)		//construct
*/
public class WeekDay extends Subitem
{
	/**
	 * Stored as given, with no range check on month, week day or year.
	 */
	private int MM    = 0;
    private int weekDay    = 0;
    private int YYYY   = 0;

	/**
        * Used to construct a new <code>WeekDay</code> object
        * @param mm        The month definition for the date you are instantiating
        * @param weekDay   The day definition for the date you are instantiating
        * @param yyyy      The year definition for the date you are instantiating. 
     */
	public WeekDay (int mm,int weekDay, int yyyy )
	{
		// The argument order is month, weekDay, year, which differs from Week's week, month, year.
		MM = mm;
		this.weekDay = weekDay;
		YYYY = yyyy;
	}

	/**  
        * Used to get month of the <code>WeekDay</code> object
        * @return       The month part of the <code>WeekDay</code> object
     */
	public int GetMonth()
	{
		return MM;
	}
	/**  
        * Used to get day of the <code>WeekDay</code> object
        * @return       The day part of the <code>WeekDay</code> object
     */
	public int GetWeekDay ()
	{
		return weekDay;
	}
	/**  
        * Used to get year of the <code>WeekDay</code> object
        * @return       The year part of the <code>WeekDay</code> object
     */
	public int GetYear()
	{
		return YYYY;
    }

    /**  
     * equals
     * @param obj		  The object to compare with
     * @return       true if objects are equal, false if not.
     */
	@Override
    public boolean equals( Object obj )
	{
		// validate rights type
		if ( !(obj instanceof WeekDay) )
			return false;
		// Month, week day and year must all match.
		if ( ( GetMonth() == ((WeekDay)obj).GetMonth() ) &&
				(GetWeekDay() == ((WeekDay)obj).GetWeekDay()) &&
				(GetYear() == ((WeekDay)obj).GetYear()))
			return true;
		else
			return false;
    }
    /** 
        * Get the <code>WeekDay</code> object in <code>String</code> form
        * @return       The String form of the <code>WeekDay</code> object
     */
	public String ToString()
	{
		// Named ToString, not toString, so printing and string concatenation do not call it. It
		// writes month, week day, year in that order.
		return new StringBuffer( "atWeekDay(").append(GetMonth()).append(", ").append(GetWeekDay()).append(", ").append(GetYear()).append(")").toString();
    }
}
