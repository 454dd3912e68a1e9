/*
 * Packs a mouse button choice and keyboard qualifiers into one int bitmap, with one bit per button
 * or key. The setters OR bits in, and each is... check tests a single bit. getScriptText turns the
 * bitmap into a name such as CTRL_SHIFT_RIGHT that matches the constant names in
 * RationalTestScriptConstants. equals compares whole bitmaps.
 */
package com.bravoria.test.ft.script;

/**
 * Represents an indicator for the mouse button pressed.
 * 
 * <table BORDER CELLPADDING=2 CELLSPACING=1 WIDTH="400">
 * <tr>
 * <td><b>Mouse</b></td>
 * <td><b>IDs</b></td></tr>
 * <tr>
 * <td>{@link #MOUSE_LEFT}</td>
 * <td>1</td></tr>
 * <tr>
 * <td>{@link #MOUSE_MIDDLE}</td>
 * <td>2</td></tr>
 * <tr>
 * <td>{@link #MOUSE_RIGHT}</td>
 * <td>4</td></tr>
 * <tr>
 * <td>{@link #KEY_SHIFT}</td>
 * <td>32</td></tr>
 * <tr>
 * <td>{@link #KEY_CTRL}</td>
 * <td>64</td></tr>
 * <tr>
 * <td>{@link #KEY_ALT}</td>
 * <td>128</td></tr>
 * </table>
 * 
 * <p>The mouse modifier is a combination of one of the buttons (Left, Right, Middle),
 * and zero or more keyboard qualifiers (Shift, Alt, Ctrl) in some combination. The 
 * keyboard portion is optional.</p>
 * <p>Specify a modifier as a bitmap with a bitwise OR of any of the modifier values. For example:
 * <pre>MOUSE_LEFT | KEY_SHIFT</pre></p>
 * <p>Common modifiers are pre-defined in <code>RationalTestScriptConstants</code>.
 * <pre>atModifiers (modifier): returns a MouseModifiers object
 * 
 * LEFT
 * MOUSE_LEFT [ | KEY... ]
 * MIDDLE
 * MOUSE_MIDDLE [ | KEY... ]
 * RIGHT
 * MOUSE_RIGHT [ | KEY... ]</pre></p>
 */
public class MouseModifiers implements IScriptText
{
	/**
	* <i>(for internal use only)</i>
	*/
	private int bitmap = 0;
	
	/**
	 * Mouse button 1 - left.
	 */
	public static final int MOUSE_LEFT = 1;

	/**
	 * Mouse button 2 - middle.
	 */
	public static final int MOUSE_MIDDLE = 2;

	/**
	 * Button 3 - right.
	 */
	public static final int MOUSE_RIGHT = 4;

	
	/**
	 * Keyboard modifiers as indicated are bitwise ORed into the modifier parameter.
	 * 
	 * <p>Shift key is part of a combination
	 */
	public static final int KEY_SHIFT = 32;

	/**
	 * Control key is part of a combination.
	 */
	public static final int KEY_CTRL = 64;

	/**
	 * Alt key is part of a combination.
	 */
	public static final int KEY_ALT = 128;

//------------------------------------------------------------------------------------


/**
 * <i>(for internal use only)</i>
 */
public MouseModifiers(int modifiers)
{
	// The value is stored unchecked, so bits outside the six defined ones, or several buttons at
	// once, are kept as given.
	bitmap = modifiers;
}
//------------------------------------------------------------------------------------


/**
 * <i>(for internal use only)</i>
 */
public int	getBitmap()
{
	// Returns the raw bits, including any not covered by the named constants.
	return bitmap;
}
//------------------------------------------------------------------------------------


/**
 * Indicates whether the left mouse button is pressed when a mouse event occurs.
 * 
 * @return true if the left button is pressed
 */
public boolean	isLeft()
{
	// Tests only its own bit, so LEFT with SHIFT (33) still reports true.
	return ((bitmap & MOUSE_LEFT) != 0);	
}


/**
 * <i>(for internal use only)</i>
 */
public void	setLeft()
{
	// Setters only add bits, and nothing here clears one, so once a button or key is set it stays
	// set on this object.
	bitmap |= MOUSE_LEFT;
}
//------------------------------------------------------------------------------------


/**
 * Indicates whether the middle mouse button is pressed when a mouse event occurs.
 * 
 * @return true if the middle button is pressed
 */
public boolean	isMiddle()
{
	return ((bitmap & MOUSE_MIDDLE) != 0);	
}


/**
 * <i>(for internal use only)</i>
 */
public void	setMiddle()
{
	bitmap |= MOUSE_MIDDLE;
}
//------------------------------------------------------------------------------------


/**
 * Indicates whether the right mouse button is pressed when a mouse event occurs.
 * 
 * @return true if the right button is pressed
 */
public boolean	isRight()
{
	// Bitmap 68 (CTRL plus RIGHT) has bit 4 set, so this returns true.
	return ((bitmap & MOUSE_RIGHT) != 0);	
}


/**
 * <i>(for internal use only)</i>
 */
public void	setRight()
{
	bitmap |= MOUSE_RIGHT;
}
//------------------------------------------------------------------------------------


/**
 * Returns whether the CTRL key is pressed when a mouse event occurs.
 * 
 * @return true if the CTRL key is pressed
 */
public boolean	isCtrl()
{
	// Independent of the button bits: 64 alone, with no button, still reports CTRL.
	return ((bitmap & KEY_CTRL) != 0);	
}


/**
 * <i>(for internal use only)</i>
 */
public void	setCtrl()
{
	bitmap |= KEY_CTRL;
}
//------------------------------------------------------------------------------------


/**
 * Returns whether the ALT key is pressed when a mouse event occurs.
 * 
 * @return true if the ALT key is pressed
 */
public boolean	isAlt()
{
	return ((bitmap & KEY_ALT) != 0);	
}


/**
 * <i>(for internal use only)</i>
 */
public void	setAlt()
{
	bitmap |= KEY_ALT;
}
//------------------------------------------------------------------------------------


/**
 * Returns whether the SHIFT key is pressed when a mouse event occurs.
 * 
 * @return true if the SHIFT key is pressed
 */
public boolean	isShift()
{
	return ((bitmap & KEY_SHIFT) != 0);	
}


/**
 * <i>(for internal use only)</i>
 */
public void	setShift()
{
	bitmap |= KEY_SHIFT;
}
//------------------------------------------------------------------------------------


/**
 * <i>(for internal use only)</i>
 */
public String	getScriptText()
{
	// LEFT is the default whenever neither the middle nor the right bit is set, even if the left
	// bit is absent. A bitmap of 0 gives LEFT, and 32 alone gives SHIFT_LEFT.
	String ret = "LEFT";
	// Middle is checked before right, so a bitmap with both bits (6) is printed as MIDDLE.
	if ((bitmap & MOUSE_MIDDLE) != 0)
		ret = "MIDDLE";
	else if ((bitmap & MOUSE_RIGHT) != 0)
		ret = "RIGHT";

	String modifier = "";
	// Prefixes are added in CTRL, ALT, SHIFT order to match the constant names. For example,
	// 64|128|32|4 = 228 gives CTRL_ALT_SHIFT_RIGHT.
	if ((bitmap & KEY_CTRL) != 0)
		modifier += "CTRL_";
	if ((bitmap & KEY_ALT) != 0)
		modifier += "ALT_";
	if ((bitmap & KEY_SHIFT) != 0)
		modifier += "SHIFT_";
		
	ret = modifier + ret;

	return ret;	
}
//------------------------------------------------------------------------------------


/**
* <i>(for internal use only)</i>
*/
public boolean equals(Object other)
{
	// Only another MouseModifiers can be equal. Equality is on the raw bitmap, so bits that
	// getScriptText ignores can still make two objects differ.
	if (!(other instanceof MouseModifiers))
		return false;

	return (((MouseModifiers)other).getBitmap() == bitmap);
}


/**
* <i>(for internal use only)</i>
*/
public int hashCode()
{
	return bitmap;
}
//------------------------------------------------------------------------------------


/**
 * Returns the left mouse button.
 *
 * @return left button
 */
public static MouseModifiers	left()
{
	// Bitmap 1 with no keys, which prints as LEFT.
	return new MouseModifiers(MOUSE_LEFT);
}


/**
 * <i>(for internal use only)</i>
 */
public static MouseModifiers	create(int bitmap)
{
	// Same as calling the constructor: the bitmap is passed through unchanged.
	return new MouseModifiers(bitmap);
}
//------------------------------------------------------------------------------------


} // end of MouseModifiers
