/*
 * Proxy for an edit field inside a dialog, identified by class alone: text appears in neither its
 * descriptive name, its recognition properties nor its weights.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Hashtable;

/**
 * This class implements a proxy for an edit control of a dialog.
 */
public class DialogEditProxy extends DialogControlProxy 
{

public DialogEditProxy(HtmlTestDomainImplementation clientImplementation, IChannel channel, long oid)
	{
		super(clientImplementation,channel,oid);
	}

/**
 * The descriptive name in our case is the class name.
 */
public String getDescriptiveName()
	{
	String cname = (String)getPropertyInternal(".class");
	return ProxyUtilities.getIdentifier(cname, MAX_TEXT_LENGTH);
	}

/**
 * Returns an Hashtable containing the recognition properties to be used when mapping
 * this object.
 */
public Hashtable getRecognitionProperties()
	{
	HashtableEx hp = new HashtableEx(20);
	hp.put(".class",getPropertyInternal(".class"));
	
	// The class index is set once, on first use, before the added properties are gathered.
	if (!isClassIndexSet())
		setClassIndex();
		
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
		// Only class has a fixed weight of 100; text falls to the added-property rule like any
		// other name, and null weighs 0.
		if (propName.equals(".class"))
		   weight = 100;
		else
		   weight = getAddedRecognitionPropertyWeight(propName);
		}
	return weight;
	}
}
