package com.bravoria.test.ft.script;

/**
 * (Informational) The FlexScrollDetails class defines how a ScrollBar should handle
 * a slide operation.
 */
public class FlexScrollDetails
{

	/**
	 * The scroll position is at the bottom.
	 */
	public static final int flexAtBottom = 1;
	
	/**
	 * The scroll position is at the left.
	 */
	public static final int flexAtLeft = 2;
	
	/**
	 * The scroll position is at the right.
	 */
	public static final int flexAtRight = 3;
	
	/**
	 * The scroll position is at the top.
	 */
	public static final int flexAtTop = 4;	
	
	/**
	 * The scrolling is one line down.
	 */
	public static final int flexLineDown = 5;
	
	/**
	 * The scrolling is one line to the left.
	 */
	public static final int flexLineLeft = 6;
	
	/**
	 * The scrolling is one line to the right.
	 */
	public static final int flexLineRight = 7;
	
	/**
	 * The scrolling is one line up.
	 */
	public static final int flexLineUp = 8;

	/**
	 * The scrolling is one page down.
	 */
	public static final int flexPageDown = 9;
	
	/**
	 * The scrolling is one page to the left.
	 */
	public static final int flexPageLeft = 10;
	
	/**
	 * The scrolling is one page to the right.
	 */
	public static final int flexPageRight = 11;
	
	/**
	 * The scrolling is one page up.
	 */
	public static final int flexPageUp = 12;	
	
	
	/**
	 * The thumb is at a given position.
	 */
	public static final int flexThumbPosition = 13;
	
	/**
	 * The user is dragging the slide box (thumb box).
	 */
	public static final int flexThumbTrack = 14;
	
	

    /*
     * Named Constants used to define the position of the ScrollBar Widget.
     */
    /**
     * This identifies the bottom position for the Scroll Bar.
     */
	public static final String ATBOTTOM = "{BOTTOM}";

    /**
     * This identifies the left position for the Scroll Bar.
     */
	public static final String ATLEFT = "{LEFT}";
     
    /**
     * This identifies the right position for the Scroll Bar.
     */
	public static final String ATRIGHT = "{RIGHT}";

    /**
     * This identifies the top position for the Scroll Bar.
     */
	public static final String ATTOP = "{TOP}";

	/*
     * Named Constants used to define the move to operations of the ScrollBar.
     */
    /**
     * Indicates that the Scroll Bar should move down one line.
     */
	public static final String ATLINEDOWN = "{LINEDOWN}";

    /**
     * Indicates that the Scroll Bar should move left one line.
     */
	public static final String ATLINELEFT = "{LINELEFT}";

    /**
     * Indicates that the Scroll Bar should move right one line.
     */
	public static final String ATLINERIGHT = "{LINERIGHT}";

    /**
     * Indicates that the Scroll Bar should move up one line.
     */
	public static final String ATLINEUP = "{LINEUP}";

    /**
     * Indicates that the Scroll Bar should move down one page.
     */
	public static final String PAGEDOWN = "{PAGEDOWN}";

    /**
     * Indicates that the Scroll Bar should move left one page.
     */
	public static final String PAGELEFT = "{PAGELEFT}";

    /**
     * Indicates that the Scroll Bar should move right one page.
     */
	public static final String PAGERIGHT = "{PAGERIGHT}";

    /**
     * Indicates that the Scroll Bar should move up one page.
     */
	public static final String PAGEUP = "{PAGEUP}";

    /**
     * Indicates that the Scroll Bar should move to a given position.
     */
	public static final String THUMBPOSITION = "{THUMBPOSITION}";

    /**
     * Indicates that the Scroll Bar should move while the user drags the slider.
     */
	public static final String THUMBTRACK = "{THUMBTRACK}";

		  

	/**
	 * Returns the String value that corresponds to the given keyword number.
	 * 
	 * @param scrollNum Number of the key to get the String name for.
	 * 
	 * @return The String name of the key for the given scroll type;
	 * 		   null if the number is invalid.
	 */
    public static String getScrollString(int scrollNum)
    {
		// Codes 1..14 each map to one braced keyword, and any other number returns null. For n in
		// 1..14, getScrollNumber(getScrollString(n)) returns n. This numbering is separate from
		// Action's: page up is 12 here but SCROLL_PAGEUP is 10 in Action.
		switch(scrollNum)
		{
			case flexAtBottom:
				return ATBOTTOM;
			case flexAtLeft:
				return ATLEFT;
			case flexAtRight:
				return ATRIGHT;
			case flexAtTop:
				return ATTOP;
			case flexLineDown:
				return ATLINEDOWN;
			case flexLineLeft:
				return ATLINELEFT;
			case flexLineRight:
				return ATLINERIGHT;
			case flexLineUp:
				return ATLINEUP;
			case flexPageDown:
				return PAGEDOWN;
			case flexPageLeft:
				return PAGELEFT;
			case flexPageRight:
				return PAGERIGHT;
			case flexPageUp:
				return PAGEUP;
			case flexThumbPosition:
				return THUMBPOSITION;
			case flexThumbTrack:
				return THUMBTRACK;
		}
		
		return null;
	}
	
	
	/**
	 * Returns the integer value that corresponds to the given keyword string.
	 * 
	 * @param scrollKey String values for the keyword to get the integer for.
	 * 
	 * @return The integer that corresponds to the given keyword string; -1 if
	 * 		   an invalid string is passed.
	 */
	public static int getScrollNumber(String scrollKey)
	{
		// scrollKey must not be null, because equals is called on it. The compare is exact and
		// case-sensitive and includes the braces. For example, "{PAGEUP}" gives 12, while "PAGEUP"
		// gives -1. All fourteen keywords are distinct, so the order of the checks does not change
		// the result.
		if(scrollKey.equals(ATBOTTOM))
		{
			return flexAtBottom;
		}
		else if(scrollKey.equals(ATLEFT))
		{
			// "{LEFT}" and "{RIGHT}" are the same strings as FlexKeyModifiers.KEYLEFT and
			// KEYRIGHT. The text alone does not tell a scroll position from an arrow key, so the
			// caller's context decides.
			return flexAtLeft;
		}
		else if(scrollKey.equals(ATRIGHT))
		{
			return flexAtRight;
		}
		else if(scrollKey.equals(ATTOP))
		{
			return flexAtTop;
		}
		else if(scrollKey.equals(ATLINEDOWN))
		{
			return flexLineDown;	
		}
		else if(scrollKey.equals(ATLINELEFT))
		{
			return flexLineLeft;	
		}
		else if(scrollKey.equals(ATLINERIGHT))
		{
			return flexLineRight;	
		}
		else if(scrollKey.equals(ATLINEUP))
		{
			return flexLineUp;	
		}
		else if(scrollKey.equals(PAGEDOWN))
		{
			return flexPageDown;	
		}
		else if(scrollKey.equals(PAGELEFT))
		{
			return flexPageLeft;	
		}
		else if(scrollKey.equals(PAGERIGHT))
		{
			return flexPageRight;	
		}
		else if(scrollKey.equals(PAGEUP))
		{
			return flexPageUp;	
		}
		else if(scrollKey.equals(THUMBPOSITION))
		{
			return flexThumbPosition;	
		}
		else if(scrollKey.equals(THUMBTRACK))
		{
			return flexThumbTrack;	
		}
		
		return -1;
	}
}
