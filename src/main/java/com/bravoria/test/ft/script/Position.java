/*
 * Wraps one int position as a subitem, printing it as an atPosition call in script text and as the
 * bare number in toString.
 */
package com.bravoria.test.ft.script;

/**
 * Represents the position of an item in a list.
 * 
 * <p>The Position object indicates the position of the item in a list from which
 * a subitem is obtained.
 */
 
public class Position extends Subitem implements IScriptText
{
	/**
	* <i>(for internal use only)</i>
	*/
	protected int position = 0;
	

	/**
	 * Constructs a Position with the value supplied.
	 * 
	 * @param position an integer specifying the position
	 */
	public Position(int position)
	{
		// Any int is accepted, including zero and negatives. No range is checked here.
		this.position = position;	
	}
//------------------------------------------------------------------------------------


	/**
	 * Returns the value of position from this object.
	 * 
	 * <p>This method returns the position integer of the element for which
	 * the position is specified.
	 * 
	 * @return the position
	 */
	public int	getPosition()
	{
		return position;
	}
//------------------------------------------------------------------------------------

	/**
	 * <i>(for internal use only)</i>
	 */
	public String	getScriptText()
	{
		// Position(3) gives atPosition(3) here, while toString gives 3.
		return "atPosition(" + position + ")";
	}
	
	/**
	* <i>(for internal use only)</i>
	*/
	public String	toString()
	{
		return Integer.toString(position);
	}
//------------------------------------------------------------------------------------

} // end of Position
