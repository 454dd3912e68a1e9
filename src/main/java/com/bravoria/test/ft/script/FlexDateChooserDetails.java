package com.bravoria.test.ft.script;

/**
 * (Informational) The FlexDateChooserDetails class defines the values that indicate which
 * arrow to use on a date display in order to select the desired date.
 */
public class FlexDateChooserDetails
{
	/**
	 * Indicates that the next month arrow should be used to find the desired date.
	 */
	public static final int flexNextMonth = 1;
	
	/**
	 * Indicates that the next year arrow should be used to find the desired date.
	 */
	public static final int flexNextYear = 2;
	
	/**
	 * Indicates that the previous month arrow should be used to find the desired date.
	 */
	public static final int flexPreviousMonth = 3;
	
	/**
	 * Indicates that the previous year arrow should be used to find the desired date.
	 */
	public static final int flexPreviousYear = 4;	
	
	
	/**
	 * Identifies the next month value.
	 */
	public static final String NEXT_MONTH = "NEXT_MONTH";
	
	/**
	 * Identifies the next year value.
	 */
	public static final String NEXT_YEAR = "NEXT_YEAR";
	
	/**
	 * Identifies the previous month value.
	 */
	public static final String PREVIOUS_MONTH = "PREVIOUS_MONTH";
	
	/**
	 * Identifies the previous year value.
	 */
	public static final String PREVIOUS_YEAR = "PREVIOUS_YEAR";
	
	
	/**
	 * Returns the String value that corresponds to the given date number.
	 * 
	 * @param dateNum The number of the date type used to transfer focus to the date display.
	 * 
	 * @return The String value that corresponds to the given date number; null if an invalid
	 * 		   date number is passed.
	 */
	public static String getDateString(int dateNum)
	{
		// Maps codes 1..4 to their names, and any other number returns null. For n in 1..4,
		// getDateNumber(getDateString(n)) returns n.
		switch(dateNum)
		{
			case flexNextMonth:
				return NEXT_MONTH;
			case flexNextYear:
				return NEXT_YEAR;
			case flexPreviousMonth:
				return PREVIOUS_MONTH;
			case flexPreviousYear:
				return PREVIOUS_YEAR;
		}
		
		return null;
	}
	
	
	/**
	 * Returns the integer value that corresponds to the given date name (String).
	 * 
	 * @param dateString The name of the date type used to transfer focus to the date display.
	 * 
	 * @return The integer value that corresponds to the given date name; -1 if an invalid
	 * 		   date name is passed.
	 */
	public static int getDateNumber(String dateString)
	{
		// dateString must not be null, because equals is called on it. The match is exact and
		// case-sensitive. For example, "NEXT_YEAR" gives 2, while "next_year" gives -1.
		if(dateString.equals(NEXT_MONTH))
		{
			return flexNextMonth;
		}
		else if(dateString.equals(NEXT_YEAR))
		{
			return flexNextYear;
		}
		else if(dateString.equals(PREVIOUS_MONTH))
		{
			return flexPreviousMonth;
		}
		else if(dateString.equals(PREVIOUS_YEAR))
		{
			return flexPreviousYear;
		}
		
		return -1;
	}
}
