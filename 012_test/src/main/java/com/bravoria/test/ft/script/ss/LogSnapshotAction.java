/*
 * Captures an image of either the whole screen or one test object's screen rectangle and stores it
 * in the inherited log message under user_screen_snapshot; set chooses between the two.
 */
package com.bravoria.test.ft.script.ss;

import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.sys.graphical.LeadImage;
import com.bravoria.test.ft.sys.graphical.Screen;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class LogSnapshotAction extends AbstractSimplifiedAction
{

	/**
	 * Starts true, and only reset changes it, to false.
	 */
	public boolean	isSet				= true;

	boolean			isScreenSnapshot	= false;

	public void set(Object[] args)
	{
		if (args != null && args.length > 0)
		{
			if (args[0] instanceof Boolean)
			{
				isScreenSnapshot = ((Boolean) args[0]).booleanValue();
			}
		}
	}

	public void run(Object[] args)
	{
		Rectangle rect = null;
		if (isScreenSnapshot)
		{
			rect = Screen.get().getScreenRectangle();
		}
		else if (args != null && args.length > 0)
		{
			if (args[0] instanceof GuiTestObject)
			{
				rect = (Rectangle) ObjectManager.findObjectAndInvoke((GuiTestObject) args[0],
						"getScreenRectangle", null, null);
			}
		}
		// No image is stored when the run argument is missing or is not a GuiTestObject.
		if (rect != null)
		{
			BufferedImage snapshot = LeadImage.capture(rect, null);
			logMsg.setProperty("user_screen_snapshot", snapshot);
		}
	}

	public void reset()
	{
		isScreenSnapshot = false;
		isSet = false;
	}
}
