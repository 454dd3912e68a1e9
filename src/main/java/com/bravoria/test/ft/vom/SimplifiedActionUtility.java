package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.ibm.rational.test.ft.visualscript.simplifiedaction.SimpleAction;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * The simple actions that a visual script can perform on an object of the visual object map:
 * the actions of its test object class (its methods, from GuiTestObject down, that return nothing
 * and take nothing or one string).
 */
public class SimplifiedActionUtility
{
	private static final String INTERFACES = "com.bravoria.test.ft.object.interfaces.";

	/**
	 * The actions, sorted by name, of the test object class of the given name (a simple name is
	 * taken from the test object interfaces); none when the class is unknown or no GUI class. The
	 * role does not change the list.
	 */
	public static ArrayList getSimpleActions(String role, String testObjectClassName)
	{
		ArrayList actions = new ArrayList();
		Class testObjectClass = null;
		try
		{
			testObjectClass = Class.forName(testObjectClassName.indexOf('.') < 0
				? INTERFACES + testObjectClassName : testObjectClassName);
		}
		catch (Throwable e)
		{
			return actions;
		}
		TreeSet names = new TreeSet();
		Method[] methods = testObjectClass.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			Class[] params = methods[i].getParameterTypes();
			if (GuiTestObject.class.isAssignableFrom(methods[i].getDeclaringClass())
				&& methods[i].getReturnType() == void.class
				&& (params.length == 0 || (params.length == 1 && params[0] == String.class)))
				names.add(methods[i].getName());
		}
		for (Iterator it = names.iterator(); it.hasNext();)
		{
			SimpleAction action = new SimpleAction();
			action.setActionName((String) it.next());
			actions.add(action);
		}
		return actions;
	}
}
