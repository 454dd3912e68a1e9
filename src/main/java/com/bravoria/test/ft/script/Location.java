/*
 * Wraps a single string naming a spot on or near a user interface element, such as a checkbox,
 * tree toggle, arrow, popup or scrollbar part, for use as one subitem in a path. Named string
 * constants cover the predefined spots. For each there is a static factory that builds a new
 * Location holding that string, and an instance check that compares getLocation against it.
 * getLocation maps a null value to an empty string, so none of the checks throw on null.
 * getScriptText and toString give the text that scripts and paths print for the location.
 */
package com.bravoria.test.ft.script;

/**
 * Represents a relative location on an object.
 *
 * <p>This subclass of Subitem includes methods to allow access to the
 * location value.
 */
public class Location extends Subitem implements IScriptText
{
	/**
	 * Location for the checkbox of a checkbox tree subitem.
	 *
	 * <blockquote>
	 * <pre> atName ("My Computer->C:\->WINNT->Cursors->Location(\"CHECKBOX\")");
	 * </pre>
	 * </blockquote>
	 *
	 * <p>The <code>Location.CHECKBOX</code> and <code>Location.getCheckbox()</code>
	 * return <code>Location("CHECKBOX")</code>.
	 *
	 * @see #getCheckbox()
	 * @see #isCheckbox()
	 */
	public static final String CHECKBOX = "CHECKBOX";
	
	/**
	 * Location for the plus/minus button of a tree subitem.
	 * 
     * <blockquote>
     * <pre>
     * atName ("Custom Tab Panel->Toggle tree->Location(\"PLUS_MINUS\")");
     * </pre>
     * </blockquote>
     *
     * <p>The <code>Location.PLUS_MINUS</code> and <code>Location.getPlusMinus()</code>
     * return <code>Location("PLUS_MINUS")</code>.
     *
     * @see #getPlusMinus()
     * @see #isPlusMinus()
	 */
	public static final String PLUS_MINUS = "PLUS_MINUS";
	

	/**
	 * Location for the scrollbar elevator.
	 *
	 * <p>The <code>Location.SCROLL_ELEVATOR</code> and
	 * <code>Location.getScrollElevator()</code>
	 * return <code>Location("SCROLL_ELEVATOR")</code>.
	 *
	 * @see #getScrollElevator()
	 * @see #isScrollElevator()
	 */
	public static final String SCROLL_ELEVATOR = "SCROLL_ELEVATOR";

	/**
	 * Location for the scrollbar left button.
	 * 
     * <blockquote>
     * <pre>
     * atName ("MyContainer->MyList Box->Location(SCROLL_LEFTBUTTON)");
     * </pre>
     * </blockquote>
     *
     * <p>The <code>Location.SCROLL_LEFTBUTTON</code> and
     * <code>Location.getScrollLeftButton()</code>
     * return <code>Location("SCROLL_LEFTBUTTON")</code>.
     *
     * @see #getScrollLeftButton() 
     * @see #isScrollLeftButton() 
     * @see #SCROLL_RIGHTBUTTON
	 */
	public static final String SCROLL_LEFTBUTTON = "SCROLL_LEFTBUTTON";	

	/**
	 * Location for the scrollbar right button.
	 * 
     * <blockquote>
     * <pre>
     * atName ("MyContainer->MyList Box->Location(SCROLL_RIGHTBUTTON)");
     * </pre>
     * </blockquote>
     *
     * <p>The <code>Location.SCROLL_RIGHTBUTTON</code> and
     * <code>Location.getScrollRightButton()</code>
     * return <code>Location("SCROLL_RIGHTBUTTON")</code>.
     *
     * @see #getScrollRightButton() 
     * @see #isScrollRightButton() 
     * @see #SCROLL_LEFTBUTTON
	 */
	public static final String SCROLL_RIGHTBUTTON = "SCROLL_RIGHTBUTTON";

	/**
	 * Location for the scrollbar up button.
	 * 
     * <blockquote>
     * <pre>
     * atName ("MyContainer->MyList Box->Location(SCROLL_UPBUTTON)");
     * </pre>
     * </blockquote>
     *
     * <p>The <code>Location.SCROLL_UPBUTTON</code> and
     * <code>Location.getScrollUpButton()</code>
     * return <code>Location("SCROLL_UPBUTTON")</code>.
     *
     * @see #getScrollUpButton() 
     * @see #isScrollUpButton() 
     * @see #SCROLL_DOWNBUTTON
	 */
	public static final String SCROLL_UPBUTTON = "SCROLL_UPBUTTON";

	/**
	 * Location for the scrollbar down button.
	 * 
     * <blockquote>
     * <pre>
     * atName ("MyContainer->MyList Box->Location(SCROLL_DOWNBUTTON)");
     * </pre>
     * </blockquote>
     *
     * <p>The <code>Location.SCROLL_DOWNBUTTON</code> and
     * <code>Location.getScrollDownButton()</code>
     * return <code>Location("SCROLL_DOWNBUTTON")</code>.
     *
     * @see #getScrollDownButton() 
     * @see #isScrollDownButton() 
     * @see #SCROLL_UPBUTTON
	 */
	public static final String SCROLL_DOWNBUTTON = "SCROLL_DOWNBUTTON";
	

	/**
	 * Location for the coordinates to the left of the left scrollbar
	 * button.
	 *
     * <p>The <code>Location.SCROLL_LEFT</code> and
     * <code>Location.getScrollLeft()</code>
     * return <code>Location("SCROLL_LEFT")</code>.
     *
     * @see #getScrollLeft() 
     * @see #isScrollLeft() 
     * @see #SCROLL_RIGHT
	 */
	public static final String SCROLL_LEFT = "SCROLL_LEFT";

	/**
	 * Location for the coordinates to the right of the right scrollbar
	 * button.
	 *
     * <p>The <code>Location.SCROLL_RIGHT</code> and
     * <code>Location.getScrollRight()</code>
     * return <code>Location("SCROLL_RIGHT")</code>.
     *
     * @see #getScrollRight() 
     * @see #isScrollRight() 
     * @see #SCROLL_LEFT
	 */
	public static final String SCROLL_RIGHT = "SCROLL_RIGHT";

	/**
	 * Location for the coordinates above the up scrollbar button.
	 *
     * <p>The <code>Location.SCROLL_UP</code> and
     * <code>Location.getScrollUp()</code>
     * return <code>Location("SCROLL_UP")</code>.
     *
     * @see #getScrollUp() 
     * @see #isScrollUp() 
     * @see #SCROLL_DOWN
	 */
	public static final String SCROLL_UP = "SCROLL_UP";

	/**
	 * Location for the coordinates below the down scrollbar button.
	 *
     * <p>The <code>Location.SCROLL_DOWN</code> and
     * <code>Location.getScrollDown()</code>
     * return <code>Location("SCROLL_DOWN")</code>.
     *
     * @see #getScrollDown() 
     * @see #isScrollDown() 
     * @see #SCROLL_UP
	 */
	public static final String SCROLL_DOWN = "SCROLL_DOWN";


	/**
	 * Location for the arrow of a subitem.
     *
     * <p>The <code>Location.ARROW</code> and <code>Location.getArrow()</code>
     * return <code>Location("ARROW")</code>.
     *
     * @see #getArrow()
     * @see #isArrow()
	 */
	public static final String ARROW = "ARROW";

	/**
	 * Location for the popup of a subitem.
     *
     * <p>The <code>Location.POPUP</code> and <code>Location.getPopup()</code>
     * return <code>Location("POPUP")</code>.
     *
     * @see #getPopup()
     * @see #isPopup()
	 */
	public static final String POPUP = "POPUP";


	/**
	* <i>(for internal use only)</i>
	*/
	private String location = null;


//======================================================================================


/**
 * Constructs a Location object with a specific value.
 * 
 * <p>You can specify any string to the location value.</p>
 * 
 * <p>The predefined values are:
 * CHECKBOX, PLUS_MINUS, ARROW, POPUP, and SCROLL_...
 * 
 * @param fromLocation the location value
 */
public Location(String fromLocation)
{
	// Any string is kept as given, including null and names outside the predefined set. Nothing is
	// checked or normalised, so "checkbox" in lower case is a different location from CHECKBOX.
	location = fromLocation;
}
//------------------------------------------------------------------------------------


/**
 * Returns the value of this location.
 * 
 * <p>This method returns the user specified location constant,
 * or an empty string if there is none.</p>
 * 
 * @return the location constant, a string
 */
public String	getLocation()
{
	// Every is... method reads through this getter, so a Location built from null answers false to
	// all of them instead of throwing.
	return (location!=null) ? location : "";	
}

//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #CHECKBOX}) object.
 *
 * <p>This method returns a Location object of type
 * <code>Location("CHECKBOX")</code>.</p>
 *
 * @return Location("CHECKBOX")
 */
public static Location getCheckbox()
{
	// Each call returns a new object. The class has no setter, so the value fixed here stays for
	// the object's whole life.
	return new Location(CHECKBOX);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "CHECKBOX" (Location("CHECKBOX")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #CHECKBOX}.
 * 
 * @return true if this is CHECKBOX
 */
public boolean isCheckbox()
{
	// The match is exact and case sensitive, so a location of "CHECKBOX " with a trailing space
	// returns false.
	return (getLocation().equals(CHECKBOX));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #PLUS_MINUS}) object.
 * 
 * <p>This method returns a Location with a value of {@link #PLUS_MINUS}.</p>
 * 
 * @return Location("PLUS_MINUS")
 */
public static Location getPlusMinus()
{
	// Like the other factories, this yields a Location whose getScriptText is the bare word
	// PLUS_MINUS rather than a constructor call.
	return new Location(PLUS_MINUS);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "PLUS_MINUS" (Location("PLUS_MINUS")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #PLUS_MINUS}.
 * 
 * @return true if this is PLUS_MINUS
 */
public boolean isPlusMinus()
{
	// True only for the exact string PLUS_MINUS. Values such as "PLUS" or "MINUS" do not match.
	return (getLocation().equals(PLUS_MINUS));
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location starts with "SCROLL_".
 * 
 * <p><i>(for internal use only)</i></p>
 * 
 * @return true if this is a scroll location
 */
public boolean isScrollLocation()
{
	// A prefix test, so it is true for every SCROLL_ constant, including SCROLL_ELEVATOR and the
	// four button locations. It is also true for any other value that begins with SCROLL_.
	return (getLocation().startsWith("SCROLL_"));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #SCROLL_ELEVATOR}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("SCROLL_ELEVATOR")</code>.</p>
 * 
 * @see #SCROLL_ELEVATOR
 * @return Location("SCROLL_ELEVATOR")
 */
public static Location getScrollElevator()
{
	// The elevator value also satisfies isScrollLocation, since it begins with the SCROLL_ prefix.
	return new Location(SCROLL_ELEVATOR);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "SCROLL_ELEVATOR" (Location("SCROLL_ELEVATOR")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #SCROLL_ELEVATOR}.</p>
 * 
 * @see #SCROLL_ELEVATOR
 * @return true if this is SCROLL_ELEVATOR
 */
public boolean isScrollElevator()
{
	// Exact comparison, so a location of "SCROLL_" alone passes isScrollLocation but fails this
	// check.
	return (getLocation().equals(SCROLL_ELEVATOR));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #SCROLL_LEFTBUTTON}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("SCROLL_LEFTBUTTON")</code>.</p>
 * 
 * @see #SCROLL_LEFTBUTTON
 * @return Location("SCROLL_LEFTBUTTON")
 */
public static Location getScrollLeftButton()
{
	// Paired with getScrollRightButton. The two differ only in the string they store.
	return new Location(SCROLL_LEFTBUTTON);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "SCROLL_LEFTBUTTON" (Location("SCROLL_LEFTBUTTON")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #SCROLL_LEFTBUTTON}.</p>
 * 
 * @see #SCROLL_LEFTBUTTON
 * @return true if this is SCROLL_LEFTBUTTON
 */
public boolean isScrollLeftButton()
{
	// Because equals compares whole strings, SCROLL_LEFT does not count as SCROLL_LEFTBUTTON, even
	// though one is a prefix of the other.
	return (getLocation().equals(SCROLL_LEFTBUTTON));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #SCROLL_RIGHTBUTTON}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("SCROLL_RIGHTBUTTON")</code>.</p>
 * 
 * @see #SCROLL_RIGHTBUTTON
 * @return Location("SCROLL_RIGHTBUTTON")
 */
public static Location getScrollRightButton()
{
	// Stores SCROLL_RIGHTBUTTON, which getScriptText prints bare because it starts with SCROLL_.
	return new Location(SCROLL_RIGHTBUTTON);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "SCROLL_RIGHTBUTTON"
 * (Location("SCROLL_RIGHTBUTTON")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #SCROLL_RIGHTBUTTON}.</p>
 * 
 * @see #SCROLL_RIGHTBUTTON
 * @return true if this is SCROLL_RIGHTBUTTON
 */
public boolean isScrollRightButton()
{
	// Only the full button name matches, so a location of SCROLL_RIGHT returns false here.
	return (getLocation().equals(SCROLL_RIGHTBUTTON));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #SCROLL_UPBUTTON}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("SCROLL_UPBUTTON")</code>.</p>
 * 
 * @see #SCROLL_UPBUTTON
 * @return Location("SCROLL_UPBUTTON")
 */
public static Location getScrollUpButton()
{
	// Builds the up-button location. Each call makes a separate object holding the same string.
	return new Location(SCROLL_UPBUTTON);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "SCROLL_UPBUTTON"
 * (Location("SCROLL_UPBUTTON")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #SCROLL_UPBUTTON}.</p>
 * 
 * @see #SCROLL_UPBUTTON
 * @return true if this is SCROLL_UPBUTTON
 */
public boolean isScrollUpButton()
{
	// A location of SCROLL_UP returns false here, since the comparison is on the whole string.
	return (getLocation().equals(SCROLL_UPBUTTON));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #SCROLL_DOWNBUTTON}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("SCROLL_DOWNBUTTON")</code>.</p>
 * 
 * @see #SCROLL_DOWNBUTTON
 * @return Location("SCROLL_DOWNBUTTON")
 */
public static Location getScrollDownButton()
{
	// Builds the down-button location, the counterpart of getScrollUpButton.
	return new Location(SCROLL_DOWNBUTTON);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "SCROLL_DOWNBUTTON"
 * (Location("SCROLL_DOWNBUTTON")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #SCROLL_DOWNBUTTON}.</p>
 * 
 * @see #SCROLL_DOWNBUTTON
 * @return true if this is SCROLL_DOWNBUTTON
 */
public boolean isScrollDownButton()
{
	// True only for the full SCROLL_DOWNBUTTON string. SCROLL_DOWN does not match.
	return (getLocation().equals(SCROLL_DOWNBUTTON));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #SCROLL_LEFT}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("SCROLL_LEFT")</code>.</p>
 * 
 * @see #SCROLL_LEFT
 * @return Location("SCROLL_LEFT")
 */
public static Location getScrollLeft()
{
	// Stores SCROLL_LEFT, the area beyond the left button, not the button itself.
	return new Location(SCROLL_LEFT);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "SCROLL_LEFT" (Location("SCROLL_LEFT")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #SCROLL_LEFT}.</p>
 * 
 * @see #SCROLL_LEFT
 * @return true if SCROLL_LEFT
 */
public boolean isScrollLeft()
{
	// SCROLL_LEFTBUTTON starts with SCROLL_LEFT, but equals compares the whole string, so a
	// left-button location returns false here.
	return (getLocation().equals(SCROLL_LEFT));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #SCROLL_RIGHT}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("SCROLL_RIGHT")</code>.</p>
 * 
 * @see #SCROLL_RIGHT
 * @return Location("SCROLL_RIGHT")
 */
public static Location getScrollRight()
{
	// Stores SCROLL_RIGHT. getScrollRightButton is the factory for the button itself.
	return new Location(SCROLL_RIGHT);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "SCROLL_RIGHT" (Location("SCROLL_RIGHT")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #SCROLL_RIGHT}.</p>
 * 
 * @see #SCROLL_RIGHT
 * @return true if SCROLL_RIGHT
 */
public boolean isScrollRight()
{
	// Whole-string match: SCROLL_RIGHTBUTTON gives false here and SCROLL_RIGHT gives true.
	return (getLocation().equals(SCROLL_RIGHT));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #SCROLL_UP}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("SCROLL_UP")</code>.</p>
 * 
 * @see #SCROLL_UP
 * @return Location("SCROLL_UP")
 */
public static Location getScrollUp()
{
	// Stores SCROLL_UP, which also counts as a scroll location under isScrollLocation.
	return new Location(SCROLL_UP);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "SCROLL_UP" (Location("SCROLL_UP")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #SCROLL_UP}.</p>
 * 
 * @see #SCROLL_UP
 * @return true if SCROLL_UP
 */
public boolean isScrollUp()
{
	// SCROLL_UPBUTTON begins with SCROLL_UP yet returns false, because the test is equality, not a
	// prefix match.
	return (getLocation().equals(SCROLL_UP));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #SCROLL_DOWN}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("SCROLL_DOWN")</code>.</p>
 * 
 * @see #SCROLL_DOWN
 * @return Location("SCROLL_DOWN")
 */
public static Location	getScrollDown()
{
	// Stores SCROLL_DOWN, the counterpart of getScrollUp.
	return new Location(SCROLL_DOWN);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "SCROLL_DOWN" (Location("SCROLL_DOWN")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #SCROLL_DOWN}.</p>
 * 
 * @see #SCROLL_DOWN
 * @return true if SCROLL_DOWN
 */
public boolean	isScrollDown()
{
	// Equality only, so SCROLL_DOWNBUTTON returns false here.
	return (getLocation().equals(SCROLL_DOWN));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #ARROW}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("ARROW")</code>.</p>
 * 
 * @see #ARROW
 * @return Location("ARROW")
 */
public static Location getArrow()
{
	// ARROW is one of the four non-scroll names that getScriptText prints without a constructor
	// call.
	return new Location(ARROW);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "ARROW" (Location("ARROW")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #ARROW}.</p>
 * 
 * @see #ARROW
 * @return true if ARROW
 */
public boolean isArrow()
{
	// Matches only the exact string ARROW. Any other value, including one from a Location built
	// from null, gives false.
	return (getLocation().equals(ARROW));
}
//------------------------------------------------------------------------------------


/**
 * Returns a Location({@link #POPUP}) object.
 * 
 * <p>This method returns a Location object of type
 * <code>Location("POPUP")</code>.</p>
 * 
 * @see #POPUP
 * @return Location("POPUP")
 */
public static Location getPopup()
{
	// Builds the popup location, whose script text is the bare word POPUP.
	return new Location(POPUP);
}
//------------------------------------------------------------------------------------


/**
 * Returns true if this location is "POPUP" (Location("POPUP")).
 * 
 * <p>This method returns this value as <code>true</code> if the value
 * of the location (<code>getLocation ()</code>) is {@link #POPUP}.</p>
 * 
 * @see #POPUP
 * @return true if POPUP
 */
public boolean	isPopup()
{
	// Exact, case-sensitive match against POPUP. "Popup" or "POPUP_MENU" give false.
	return (getLocation().equals(POPUP));
}
//------------------------------------------------------------------------------------


/**
 * Locations of a frame's edges, of a tab's close button and of a column header's icon.
 */
public static final String LEFT_EDGE = "LEFT_EDGE";
public static final String RIGHT_EDGE = "RIGHT_EDGE";
public static final String TOP_EDGE = "TOP_EDGE";
public static final String BOTTOM_EDGE = "BOTTOM_EDGE";
public static final String CLOSE_BUTTON = "CLOSE_BUTTON";
public static final String HEADER_ICON = "HEADER_ICON";

public boolean isLeftEdge() { return getLocation().equals(LEFT_EDGE); }
public boolean isRightEdge() { return getLocation().equals(RIGHT_EDGE); }
public boolean isTopEdge() { return getLocation().equals(TOP_EDGE); }
public boolean isBottomEdge() { return getLocation().equals(BOTTOM_EDGE); }
public static Location getCloseButton() { return new Location(CLOSE_BUTTON); }
public boolean isCloseButton() { return getLocation().equals(CLOSE_BUTTON); }
public static Location getHeaderIcon() { return new Location(HEADER_ICON); }
public boolean isHeaderIconPart() { return getLocation().equals(HEADER_ICON); }
//------------------------------------------------------------------------------------

/**
 * <i>(for internal use only)</i>
 */
public String	getScriptText()
{
	// The four named values, and any value starting with SCROLL_, are returned bare, so the script
	// text matches the like-named constants in RationalTestScriptConstants. For example,
	// Location("ARROW") gives ARROW.
	String location = getLocation();
	if (location.equals(CHECKBOX) || location.equals(PLUS_MINUS) ||
				location.equals(ARROW) || location.equals(POPUP) || location.startsWith("SCROLL_"))
	{
		return location;
	}
	else
	{
		// Any other value is wrapped as a constructor call, with the value placed between quotes
		// as it stands. For example, Location("Top") gives new Location("Top").
		return "new Location(\"" + location + "\")";
	}
}
//------------------------------------------------------------------------------------

/**
* <i>(for internal use only)</i>
*/
public String toString()
{
	// Unlike getScriptText, this gives the plain value for every location, so Location("ARROW")
	// and Location("Top") print as ARROW and Top.
	return getLocation();
}
//------------------------------------------------------------------------------------

} // end of Location
