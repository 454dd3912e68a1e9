package com.bravoria.test.ft.script;

/**
 * (Informational) The FlexScrollDirections class defines the orientation for the
 * ScrollBar Widget.
 */
public class FlexScrollDirections
{
	
	/**
	 * The scroll direction is a horizontal ScrollBar.
	 */
	public static final int flexScrollHorizontal = 1;
	
	/**
	 * The scroll direction is a vertical ScrollBar.
	 */
	public static final int flexScrollVertical = 2;
	
	/*
     * Named Constants used to define the orientation of the ScrollBar Widget.
     */

    /**
     * This identifies the horizontal orientation for the Scroll Bar.
     */
    public static final String SCROLL_HORIZONTAL = "{SCROLL_HORIZONTAL}";

    /**
     * This identifies the vertical orientation for the Scroll Bar.
     */
    public static final String SCROLL_VERTICAL = "{SCROLL_VERTICAL}";

		  
	/**
	 * Returns the String value that corresponds to the given direction number.
	 * 
	 * @param scrollNum Number of the direction to get the String name for.
	 * 
	 * @return The String name of the scroll direction for the given value;
	 * 		   null if the number is invalid.
	 */
    public static String getScrollDirectionString(int scrollNum)
    {
		// 1 is horizontal and 2 is vertical. Any other number returns null, so callers must check
		// before using the result.
		switch(scrollNum)
		{
			case flexScrollHorizontal:
				return SCROLL_HORIZONTAL;
			case flexScrollVertical:
				return SCROLL_VERTICAL;
		}
		
		return null;
	}
	
	
	/**
	 * Returns the integer value that corresponds to the given direction string.
	 * 
	 * @param directionString The String values for the scroll direction to get the number of.
	 * 
	 * @return The number that corresponds to the given scroll direction string; -1 if
	 * 		   an invalid string is passed.
	 */
	public static int getScrollDirectionNumber(String directionString)
	{
		// directionString must not be null. Only the exact braced forms match; for example,
		// "{SCROLL_VERTICAL}" gives 2. Anything else, including "SCROLL_VERTICAL" without braces,
		// gives -1.
		if(directionString.equals(SCROLL_HORIZONTAL))
		{
			return flexScrollHorizontal;
		}
		else if(directionString.equals(SCROLL_VERTICAL))
		{
			return flexScrollVertical;
		}
		
		return -1;
	}
}
