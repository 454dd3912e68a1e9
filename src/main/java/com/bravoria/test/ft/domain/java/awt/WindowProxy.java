/*
 * Handles AWT windows and dialogs, supplying the window title as the caption property, giving it
 * recognition weight 75, and reporting the role as Dialog or Window.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.CaptionText;
import com.bravoria.test.ft.sys.FtReflection;

import java.awt.Dialog;
import java.util.Hashtable;

/**
 * Contains methods applicable to Java Dialogs and Windows.
 */
public class WindowProxy extends TopLevelWindowProxy implements ITopWindow
{

/**
 * The WindowProxy constructor initializes the TestObject we're dealing with.
 *
 * @param   toWrap a Java object
 **/
	public WindowProxy(java.lang.Object toWrap)
	{
		super(toWrap);
	}

	public String getTestObjectClassName()
	{
		// Relies on isTopLevel, which tests for no mappable parent.
		if (isTopLevel())
			return "com.bravoria.test.ft.object.interfaces.TopLevelTestObject";
		else
			return "com.bravoria.test.ft.object.interfaces.GuiTestObject";
	}

	protected CaptionText getCaption()
	{
		CaptionText theCaption = null;
		String rawCaption = null;

		// A Dialog is read through the cast. Any other object falls back to a reflective getTitle
		// call, which lets Frames supply their title.
		try { rawCaption = ((Dialog)theTestObject).getTitle(); }
		catch( java.lang.ClassCastException e )
		{
			// Not a Dialog, look the title up reflectively
			rawCaption = FtReflection.invokeStringMethod("getTitle", theTestObject);
		}

		// A null title gives a null caption, which makes getDescriptiveName use its inherited
		// name.
		if (rawCaption != null)
			theCaption = new CaptionText(rawCaption);

		return theCaption;
	}

	public String getRole()
	{
		if( theTestObject instanceof java.awt.Dialog )
			return "Dialog";
	
		return "Window";
	}

	public java.util.Hashtable getRecognitionProperties()
	{
		java.util.Hashtable theProps = super.getRecognitionProperties();

		theProps.put(CAPTION, getCaption());

		return theProps;				
	}

	public int getRecognitionPropertyWeight(String prop)
	{
		int result = 0;

		// Window objects have these specific weights for the given recognition properties
		if( prop.equals(CAPTION) )
			result = 75;
		else
			// Defer to the base mapping's method
			result = super.getRecognitionPropertyWeight(prop);

		return result;		
	}

	public Object getProperty(String propertyName)
	{
		// Caption requests bypass the superclass; matchProperties in the base class compares this
		// value's text with the native caption.
		if( propertyName.equals(CAPTION) )
			return getCaption();
		else
			return super.getProperty(propertyName);
	}
}
