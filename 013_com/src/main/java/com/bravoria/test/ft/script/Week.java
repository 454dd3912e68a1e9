package com.bravoria.test.ft.script;

/**
 * A subitem identifying a week by week, month and year.
 * This class extends Subitem.
 */
public class Week extends Subitem 
{
	/**
	 * The month MM 
	 */
	private int MM = 0;

	/**
	 * The week WW 
	 */
	private int WW = 0;

	/**
	 * The year YYYY 
	 */
	private int YYYY = 0;

	/**
	 * Constructs a week subitem using the given values
	 * 
	 * @param WW a week
	 * @param MM the month of the specified week       
	 * @param YYYY a year
	 */
	public Week(int WW, int MM, int YYYY) 
	{
		super();
		// The arguments come in the order week, month, year, unlike WeekDay, which takes the month
		// first.
		Week.this.MM = MM;
		Week.this.WW = WW;
		Week.this.YYYY = YYYY;            
	}

	/**
	 * @return the month value of this week
	 */
	public int GetMonth() { return MM; } 

	/**
	 * @return the week value of this week
	 */
	public int GetWeek() { return WW; } 

	/**
	 * @return the year value of this week
	 */
	public int GetYear() { return YYYY; } 

	/**
	 * Compares another object to this object and returns true if it matches. This really
	 * means if the month, week and year all match.
	 * @return true if the object matches, false otherwise
	 * @param obj the object to compare to
	 */
	public boolean equals(Object obj) 
	{
		// If the value is not a week subitem do not let it become true
		if( !(obj instanceof Week ))
		{
			return false;
        }
  
		// Week, month and year must all match. There are no range checks, so any ints are kept and
		// compared, and subclasses of Week also pass the instanceof test.
		if((GetMonth() == ((Week) obj).GetMonth()) && (GetWeek() == ((Week) obj).GetWeek()) && (GetYear() == ((Week) obj).GetYear()))
		{
			return true;
		}
            
		return false;
    }
    
	/**
	 * @return the atWeek( <f>#</f> ) string representation of this week subitem
	 */
	public String ToString() {return "atWeek(" + GetWeek() + ", " + GetMonth() + ", " + GetYear() + ")"; } 
}
