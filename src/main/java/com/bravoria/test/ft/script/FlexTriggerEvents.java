package com.bravoria.test.ft.script;

/**
 * Converts between the two Flex trigger codes and their brace-wrapped tokens; getKeyString and
 * getKeyNumber are inverses for codes 1 and 2 only.
 */
public class FlexTriggerEvents
{
	public final static int flexMouse 	  = 1;
	public final static int flexKeyBoard = 2;
	
	public final static String KEYBOARD = "{KEYBOARD}" ;
    public final static String MOUSE = "{MOUSE}" ;
	

	/**
	*Helper functions to convert the mouse and keyboard events            
	*@param Integer representing the keyboard/mouse event            
	*@return String representing the keyboard/mouse event	        	
	*/
	static public String getKeyString(int keyNum)
	{
 		switch(keyNum)
		{
			case flexMouse:
 			return FlexTriggerEvents.MOUSE;
 			case flexKeyBoard:
 			return FlexTriggerEvents.KEYBOARD ;
		// Any code other than 1 or 2 has no token and yields null.
		default: return null ;
		}
	}
		
	/**
	*Helper functions to convert the mouse and keyboard events            
	*@param String representing the keyboard/mouse event            
	*@return Integer representing the keyboard/mouse event	        	
	*/
	static public int getKeyNumber(String keyStr)
    	{
		// keyStr must not be null; any string other than the two tokens gives -1.
		if (keyStr.equals(FlexTriggerEvents.MOUSE))
			return flexMouse ;
		else if (keyStr.equals(FlexTriggerEvents.KEYBOARD))
			return flexKeyBoard;
		return -1 ;
	}
}
