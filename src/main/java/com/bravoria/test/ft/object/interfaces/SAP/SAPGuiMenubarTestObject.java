package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

/*
 * WIN32
 */
public class SAPGuiMenubarTestObject extends GuiTestObject{
	
	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param tObject
	 *            A TestObject object.
	 */
	public SAPGuiMenubarTestObject(SpyMappedTestObject tObject)
	{
		super(tObject);
	}

	/**
	 * Constructor for TestObject to reattach to an existing TestObject
	 * reference, possibly via an anchor.
	 * 
	 * @param tObject
	 *            A TestObject object.
	 * @param anchor
	 *            A TestObject object.
	 */
	public SAPGuiMenubarTestObject(SpyMappedTestObject tObject, TestObject anchor)
	{
		super(tObject, anchor);
	}

	/**
	 * Constructor for TestObject to reattach to an existing TestObject
	 * reference, possibly via an anchor.
	 * 
	 * @param tObject
	 *            A TestObject object.
	 * @param anchor
	 *            A TestObject object.
	 * @param flags
	 *            Information about the object.
	 */
	public SAPGuiMenubarTestObject(SpyMappedTestObject tObject, TestObject anchor, long flags)
	{
		super(tObject, anchor, flags);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param myDup
	 *            A TestObject of indeterminate class.
	 */
	public SAPGuiMenubarTestObject(TestObject myDup)
	{
		super(myDup);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param ref
	 *            A TestObjectReference object.
	 */
	public SAPGuiMenubarTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	/**
	 * Method SAPGuiMenubar::SelectMenuItem
	 * 
	 * Select a menu item on the menu bar as you would do with the mouse.
	 * 
	 * @param Subitem
	 *          :
	 *                The menu item specified by its hierarchy sequence.
     *          
     *          e.g. For Windows -> Tile Horizontally
     *          
    Subitem[] items = {
    		new Subitem("System"),
    		new Subitem("Windows"),
    		new Subitem("Tile Horizontally") };
     * 
	 */
	public void selectMenuItem(Subitem Subitem)
	{
	
		// The proxy dispatches on this string and the signature below, not on the Java method
		// name, so the capitalised remote name has to stay as written.
		String mthdName = "SelectMenuItem";
		// One parameter of the Subitem type, in the same position as in params. Changing either
		// one without the other breaks the call.
		String mthdSig  = "(L.script.Subitem;)";
		
		Object[] params = new Object[] {Subitem};
		// Menu selection goes through the GUI-delay variant, while both invoke overloads in this
		// class use plain invokeProxy.
		invokeProxyWithGuiDelay(mthdName,mthdSig,params);
	}

	public Object invoke(String SAPObject, String Method, Object[] Arguments)
	{
		String mthdName = "Invoke";
		// String, String, then an Object array, in the order SAPObject, Method, Arguments.
		String mthdSig  = "(L.String;L.String;[L.Object;)";
		
		// Arguments travels as a single element of params. Its entries are not spread into
		// separate call arguments.
		Object[] params = new Object[] {SAPObject,Method,Arguments};
		return invokeProxy(mthdName,mthdSig,params);
	}
	

	public Object invoke(String SAPObject)
	{
		String mthdName = "Invoke";
		// Single-string form of the same remote Invoke member. Only the signature and the number
		// of params differ.
		String mthdSig = "(L.String;)";
		
		Object[] params = new Object[] {SAPObject};
		return invokeProxy(mthdName, mthdSig, params);
	}
	
}
