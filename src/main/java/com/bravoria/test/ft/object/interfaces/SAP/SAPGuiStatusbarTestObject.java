package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/*
 * WIN32
 */
public class SAPGuiStatusbarTestObject extends GuiTestObject {

	
	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param tObject
	 *            A TestObject object.
	 */
	public SAPGuiStatusbarTestObject(SpyMappedTestObject tObject)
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
	public SAPGuiStatusbarTestObject(SpyMappedTestObject tObject, TestObject anchor)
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
	public SAPGuiStatusbarTestObject(SpyMappedTestObject tObject, TestObject anchor, long flags)
	{
		super(tObject, anchor, flags);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param ref
	 *            A TestObjectReference object.
	 */
	public SAPGuiStatusbarTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param myDup
	 *            A TestObject of indeterminate class.
	 */
	public SAPGuiStatusbarTestObject(TestObject myDup)
	{
		super(myDup);
	}
	
	
	public Object invoke(String SAPObject)
	{
		// Signature for the single-string Invoke. The remote name is passed inline instead of
		// through a local.
		String mthdSig = "(L.String;)";
		
		Object[] params = new Object[] {SAPObject};
		return invokeProxyWithGuiDelay("Invoke",mthdSig,params);
		
	}

	public Object invoke(String SAPObject, String Method, Object[] Arguments)
	{
		String mthdSig = "(L.String;L.String;[L.Object;)";
		
		Object[] params = new Object[] { SAPObject, Method, Arguments};
		// Arguments is one element of params, not spread into the call.
		return invokeProxyWithGuiDelay("Invoke",mthdSig,params);
	}

	
	
	/**
	 * Method SAPGuiStatusbar::get_MessageParameter
	 * 
	 * Provides message text with placeholders ('%1 ', '&2 ' etc.) which will be
	 * filled by the function GetMessage.
	 * 
	 * @param Index
	 *            : int
	 *            Index on parameter list
	 * 
	 */
	public String getMessageParameter(int Index)
	{
		// The remote name keeps the "get_" prefix, unlike the Java method name. This string
		// decides which remote member is reached.
		String mthdName = "get_MessageParameter";
		String mthdSig  = "(I)";
		
		// Index is boxed as Integer to match I.
		Object[] params = new Object[] {new Integer(Index)};
		return (String)invokeProxyWithGuiDelay(mthdName, mthdSig, params);
	}

		
	/**
	 * Method SAPGuiStatusbar::SetFocus
	 * 
	 * Sets the focus to this Visual element.
	 * 
	 */
	public void setFocus()
	{
		String mthdName = "SetFocus";
		// No-argument call: only the name is sent.
		invokeProxyWithGuiDelay(mthdName);
	
	}

	/**
	 * Method SAPGuiStatusbar::DumpState
	 * 
	 * Dump (inner) object structure
	 * 
	 * @param InnerObject
	 *            : String
	 *            Id of the object whose state should be dumped, leave empty for
	 *            current object. Id may contain ' or *.
	 * 
	 */
	public TestObject[] dumpState(String InnerObject)
	{		
		String mthdName = "DumpState";
		String mthdSig = "(L.String;)";
		
		Object[] params = new Object[] {InnerObject};

		// Direct cast: null comes back as null, and any other non-array result throws
		// ClassCastException.
		return (TestObject[])invokeProxyWithGuiDelay(mthdName,mthdSig,params);
	}

	/**
	 * Method SAPGuiStatusbar::Visualize
	 * 
	 * Highlight (inner) object for visualization purposes
	 * 
	 * @param Visible
	 *            : boolean
	 *            Activate or deactivate visualization
	 * 
	 * @param InnerObject
	 *            : String
	 *            Id of the object to visualize
	 * 
	 */
	public boolean visualize(boolean Visible, String InnerObject)
	{
		String mthdName = "Visualize";
		String mthdSig = "(ZL.String;)";
		
		// Z, then String. Visible must come first to match the signature.
		Object[] params = new Object[] {new Boolean(Visible),InnerObject};
		Object result = invokeProxyWithGuiDelay(mthdName,mthdSig,params);		
		// Unboxing throws NullPointerException if the proxy returns null.
		return(((Boolean)result).booleanValue());
	}
	
}
