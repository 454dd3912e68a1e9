package com.bravoria.test.ft.script;

/**
 * (Informational) The FlexKeyModifiers class defines the various keys and modifiers
 * used when pressing keys on Flex components.
 */
public class FlexKeyModifiers
{
	/**
	 * Indicates that the Ctrl key modifier should be used in combination with other keys.
	 */
	public static final int flexControl = 1;
	
	/**
	 * Indicates that the Shift key modifier should be used in combination with other keys.
	 */
	public static final int flexShift = 2;
	
	/**
	 * Indicates that the Alt key modifier should be used in combination with other keys.
	 */
	public static final int flexAlt = 4;
	
	/**
	 * Indicates that the Ctrl-Shift key modifiers should be used in combination with other keys.
	 */
	public static final int flexControlShift = 3;	
	
	/**
	 * Indicates that the Ctrl-Alt key modifiers should be used in combination with other keys.
	 */
	public static final int flexControlAlt = 5;
	
	/**
	 * Indicates that the Shift-Alt key modifiers should be used in combination with other keys.
	 */
	public static final int flexShiftAlt = 6;

	/**
	 * Indicates that the Ctrl-Shift-Alt key modifiers should be used in combination with other keys.
	 */
	public static final int flexControlShiftAlt = 7;
	
    /**
	 * This identifies the Up Arrow key.
	 */
	public static final String KEYUP = "{UP}";
	
	/**
	 * This identifies the Down Arrow key.
	 */
	public static final String KEYDOWN = "{DOWN}";
	
	/**
	 * This identifies the Left Arrow key.
	 */
	public static final String KEYLEFT = "{LEFT}";
	
	/**
	 * This identifies the Right Arrow key.
	 */
	public static final String KEYRIGHT = "{RIGHT}";
	
	/**
	 * This identifies the Enter key.
	 */
	public static final String KEYENTER = "{ENTER}";
	
	/**
	 * This identifies the Control (Ctrl) key.
	 */
	public static final String KEYCTRL = "{CTRL}";
	
	/**
	 * This identifies the Shift key.
	 */
	public static final String KEYSHIFT = "{SHIFT}";
	
	/**
	 * This identifies the Space key.
	 */
	public static final String KEYSPACE = "{SPACE}";

	/**
	 * This identifies the Alt key.
	 */
	public static final String KEYALT = "{ALT}";

	/**
	 * This identifies the Ctrl-Alt key.
	 */
	public static final String KEYCTRLALT = "{CTRL-ALT}";
	
	/**
	 * This identifies the Ctrl-Shift key.
	 */
	public static final String KEYCTRLSHIFT = "{CTRL-SHIFT}";
	
	/**
	 * This identifies the Ctrl-Shift-Alt key.
	 */
	public static final String KEYCTRLSHIFTALT = "{CTRL-SHIFT-ALT}";
		
	
	/**
	 * Returns the named key (String) that corresponds to the given key number.
	 * 
	 * @param keyNum The number of the key to return.
	 * 
	 * @return The String name of the key for the given key number; null if the
	 * 		   number does not correspond to a key.
	 */
	public static String getKeyString(int keyNum)
	{
		// The modifier codes are bit flags: Ctrl 1, Shift 2, Alt 4. Combinations are sums; for
		// example, Ctrl-Alt is 1 + 4 = 5. Only codes 1, 2, 3 and 5 map to a key string here. Every
		// other number, including 4, 6 and 7, returns null.
		switch(keyNum)
		{
			case flexControl:
				return KEYCTRL;
			case flexShift:
				return KEYSHIFT;		
			case flexControlShift:
				return KEYCTRLSHIFT;
			case flexControlAlt:
				return KEYCTRLALT;
		}
		
		return null;
	}
	
	
	/**
	 * Returns the key (String) that corresponds to the given string value.
	 * 
	 * @param arrowStr The value of the key to return.
	 * 
	 * @return The key (String) that corresponds to the given string value;
	 * 		   null if the given value does not match a key.
	 */
	public static String getKeyString(String arrowStr)
	{
		// Takes bare names without braces; for example, "UP" gives "{UP}". arrowStr must not be
		// null, and the match is case-sensitive. Any other text, modifier names included, returns
		// null.
		if(arrowStr.equals("UP"))
		{
			return KEYUP; 
		}
		else if(arrowStr.equals("DOWN"))
		{
			return KEYDOWN; 
		}
		else if(arrowStr.equals("LEFT"))
		{
			return KEYLEFT; 
		}
		else if(arrowStr.equals("RIGHT"))
		{
			return KEYRIGHT;
		}
        else if(arrowStr.equals("ENTER"))
		{
			return KEYENTER;
		}
		
		return null;
	}	
	
	
	/**
	 * Returns the integer value that corresponds to the given keyword string.
	 * 
	 * @param keyStr String values for the keyword used to identify the key modifiers to use.
	 * 
	 * @return The integer that corresponds to the given keyword string; -1 if an invalid
	 * 		   keyword is passed.
	 */
	public static int getKeyNumber(String keyStr)
	{
		// Takes the braced form, for example "{CTRL-SHIFT}" gives 3, so this is not the inverse of
		// getKeyString(String). Only the five modifier strings map; "{ALT}", "{SPACE}" and the
		// arrow keys give -1. keyStr must not be null.
		if(keyStr.equals(KEYCTRL))
		{
			return flexControl;
		}
		else if(keyStr.equals(KEYSHIFT))
		{
			return flexShift;
		}
		else if(keyStr.equals(KEYCTRLALT))
		{
			return flexControlAlt;
		}
		else if(keyStr.equals(KEYCTRLSHIFT))
		{
			return flexControlShift;	
		}
		else if(keyStr.equals(KEYCTRLSHIFTALT))
		{
			return flexControlShiftAlt;	
		}

		return -1;
	}
}
