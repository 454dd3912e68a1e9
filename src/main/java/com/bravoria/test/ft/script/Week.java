package com.bravoria.test.ft.script;

/**
 @implementation:
    Private: Derives from Subitem.
		 Contains a week, month and year.
				Methods:
					public Week(ww, mm, yyyy)		//construct
*/
public class Week extends Subitem
{
	/**
	 * Values are stored as given, with no range check, so week 0 or month 13 is accepted.
	 */
	private int MM    = 0;
    private int WW    = 0;
    private int YYYY   = 0;

	/**
	  * Constructs a <code>com.bravoria.test.ft.script.Week</code> object
	  * @param ww The week
	  * @param mm The month
	  * @param yyyy The year
    */
	public Week (int ww,int mm, int yyyy ) {
		// The argument order is week, month, year. WeekDay takes month first, so check the order
		// when switching between them.
		MM = mm;
		WW = ww;
		YYYY = yyyy;
	}

	/**
	  * Returns the month
	  * @return The month
    */
	public int GetMonth() {
		return MM;
	}
	/**
	  * Returns the week
	  * @return The week
    */
	public int GetWeek () {
		return WW;
	}
	/**
	  * Returns the year
	  * @return The year
    */
	public int GetYear() {
		return YYYY;
    }

    /**  
     * Compares one object to another
     * @param obj	  The object to compare with
     * @return       true if objects are equal, false if not
     */
	@Override
    public boolean equals( Object obj ) {
		// validate rights type
		if ( !(obj instanceof Week) ) {
			return false;
		}
		// All three fields must match; any difference makes the objects unequal.
		if ( ( GetMonth() == ((Week)obj).GetMonth() ) &&
				(GetWeek() == ((Week)obj).GetWeek()) &&
				(GetYear() == ((Week)obj).GetYear()))
			return true;
		else
			return false;
    }
    /**  
	 * Converts the <code>Week</code> object to a <code>String</code> representation
     * @return       the String form of the <code>Week</code> object
     */
	public String ToString()
	{
		// Named ToString, not toString, so printing and string concatenation do not call it. It
		// writes week, month, year in that order.
		return new StringBuffer( "atWeek(").append(GetWeek()).append(", ").append(GetMonth()).append(", ").append(GetYear()).append(")").toString();
    }
}
