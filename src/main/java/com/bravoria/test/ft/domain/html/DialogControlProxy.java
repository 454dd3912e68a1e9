/*
 * Proxy for a dialog element, recognized by class and text plus any added recognition properties.
 * Its descriptive name joins class and text, and its parent clips it. The recognition weights
 * match that property set: class weighs 100, text 90, and every other name is weighted by the
 * added-property rules.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.HashtableEx;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class implements a proxy for a dialog.
 */
public class DialogControlProxy extends ElementProxy
{

public DialogControlProxy(HtmlTestDomainImplementation clientImplementation, IChannel channel, long oid)
	{
		super(clientImplementation,channel,oid);
	}

/**
 * The descriptive name in our case is a combination of the string's
 * class name plus the actual text of the string.
 */
public String getDescriptiveName()
	{
	String cname = (String)getPropertyInternal(".class");
	String text  = (String)getPropertyInternal(".text");
	// Text is appended with no separator; for example, class "Dialog" with text "Save" gives
	// "DialogSave" before identifier conversion.
	if(text != null && text.length() > 0)
		cname += text;
	return ProxyUtilities.getIdentifier(cname, MAX_TEXT_LENGTH);
	}
/**
 * Returns the Dialog role.
 */
public String getRole()
	{
	return "Dialog";
	}
/**
 * Return the clipping parent of the dialog. This will
 * be its parent.
 */
public IGraphical getClippingParent()
	{
	return(IGraphical)getParent(); 	//the clipping parent is always the parent
	}
/**
 * Returns an Hashtable containing the recognition properties to be used when mapping
 * this object.
 */
public Hashtable getRecognitionProperties()
	{
	// The table is built fresh instead of from the superclass, so ElementProxy's text handling is
	// bypassed and text is put in directly.
	HashtableEx hp = new HashtableEx(20);
	hp.put(".class",getPropertyInternal(".class"));
	hp.put(".text",getPropertyInternal(".text"));
	// Added properties are gathered after class and text are in place.
	addAdditionalRecognitionProperties(hp);
	return hp;
	}
/**
 * Return the weight of recognition property
 */
public int getRecognitionPropertyWeight(String propName)
	{
	int weight = 0;
	if(propName != null)
		{
		if (propName.equals(".class"))
		   weight = 100;
		else if (propName.equals(".text"))
		   weight = 90;
		else
		   weight = getAddedRecognitionPropertyWeight(propName);
		}
	// A null name weighs 0.
	return weight;
	}
/**
 * No action arguments are recorded for a dialog.
 */
protected Vector getActionArgs(Point point)
	{
	return null;
	}

}
