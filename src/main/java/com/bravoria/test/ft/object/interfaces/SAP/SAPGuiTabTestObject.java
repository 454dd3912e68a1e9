package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/*
 * WIN32
 */
public class SAPGuiTabTestObject extends GuiTestObject {

	
	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param tObject
	 *            A TestObject object.
	 */
	public SAPGuiTabTestObject(SpyMappedTestObject tObject)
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
	public SAPGuiTabTestObject(SpyMappedTestObject tObject, TestObject anchor)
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
	public SAPGuiTabTestObject(SpyMappedTestObject tObject, TestObject anchor, long flags)
	{
		super(tObject, anchor, flags);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param ref
	 *            A TestObjectReference object.
	 */
	public SAPGuiTabTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param myDup
	 *            A TestObject of indeterminate class.
	 */
	public SAPGuiTabTestObject(TestObject myDup)
	{
		super(myDup);
	}

	/**
	 * Method SAPGuiTab::ScrollToLeft
	 * 
	 * Scrolls to the left (like pressing arrow button).
	 * 
	 */
	public void scrollToLeft()
	{
		// No-argument call, so no signature or params are needed.
		invokeProxyWithGuiDelay("ScrollToLeft");
	}

	
	/**
	 * Method SAPGuiTab::Select
	 * 
	 * Selects this tab strip control.
	 * 
	 */
	public void select()
	{
		// No-argument call on this tab, sent through the GUI-delay variant like every other call
		// in this class.
		invokeProxyWithGuiDelay("Select");
	}
	
	
	public Object invoke(String SAPObject)
	{
		// Signature for the single-string Invoke. The remote name "Invoke" is passed inline.
		String mthdSig = "(L.String;)";
		
		Object[] params = new Object[] {SAPObject};
		return invokeProxyWithGuiDelay("Invoke",mthdSig,params);
		
	}

	public Object invoke(String SAPObject, String Method, Object[] Arguments)
	{
		String mthdSig = "(L.String;L.String;[L.Object;)";
		
		// Arguments is one element of params, not spread into the call.
		Object[] params = new Object[] { SAPObject, Method, Arguments};
		return invokeProxyWithGuiDelay("Invoke",mthdSig,params);
	}

	
	/**
	 * Method SAPGuiTab::FindByName
	 * 
	 * Find an inner GUI control inside Find an inner GUI control inside a
	 * container / subcontainer this one / subcontainer
	 * 
	 * @param Name
	 *            : String
	 *            Name of the inner object to get
	 * 
	 * @param Type
	 *            : String
	 *            Class name of the inner object to get (including most expensive
	 *            parent as prefix)
	 * 
	 */
	public TestObject findByName(String Name, String Type)
	{
		String mthdName = "FindByName";
		// Two strings, Name then Type.
		String mthdSig = "(L.String;L.String;)";
		
		Object[] params = new Object[] {Name,Type};
		// A null result comes back as null. A result that is not a TestObject throws
		// ClassCastException.
		return (TestObject)invokeProxyWithGuiDelay(mthdName,mthdSig,params);
	}

	/**
	 * Method SAPGuiTab::FindById
	 * 
	 * Find an inner GUI control inside Find an inner GUI control inside a
	 * container / subcontainer this one / subcontainer
	 * 
	 * @param Id
	 *            : String
	 *            Id of the inner object to get
	 * 
	 */
	public TestObject findById(String Id, boolean logging)
	{
		String mthdName = "FindById";
		// String, then boolean. The logging flag is passed through as given.
		String mthdSig = "(L.String;Z)";
		
		Object[] params = new Object[] {Id, new Boolean(logging)};
		return (TestObject)invokeProxyWithGuiDelay(mthdName,mthdSig,params);
	}

	/**
	 * Method SAPGuiTab::FindByNameEx
	 * 
	 * Finds a single object.
	 * 
	 * @param Name
	 *            : String
	 * 
	 * @param Index
	 *            : long
	 * 
	 */
	
	public TestObject findByNameEx(String Name, long Index)
	{
		String mthdName = "FindByNameEx";
		// J is a long, so Index is boxed as Long to match it.
		String mthdSig = "(L.String;J)";
	
		Object[] params = new Object[] {Name,new Long(Index)};
		return (TestObject)invokeProxyWithGuiDelay(mthdName,mthdSig,params);			
	}
	
	
	/**
	 * Method SAPGuiTab::FindAllByName
	 * 
	 * Find all the inner GUI controls fitting to the specifications inside a
	 * container / subcontainer this one / subcontainer
	 * 
	 * @param Name
	 *            : String
	 *            Name of the object to find
	 * 
	 * @param Type
	 *            : String
	 *            Type of the object to find
	 * 
	 */
	public TestObject[] findAllByName(String Name, String Type)
	{
		// Starts as an empty array, so this method never returns null.
		TestObject[] retVal = new TestObject[0];
		String mthdName = "FindAllByName";
		String mthdSig = "(L.String;L.String;)";
		
		Object[] params = new Object[] {Name,Type};
		Object result = invokeProxyWithGuiDelay(mthdName,mthdSig,params);
		
		// A null or non-array result keeps the empty array. An empty return means either no match
		// or an unexpected result.
		if (result instanceof TestObject[]) {
			retVal = (TestObject[])result;
		}
		
		return retVal;
	}
	
	/**
	 * Method SAPGuiTab::FindAllByNameEx
	 * 
	 * Find all the inner GUI controls fitting to the specifications inside a
	 * container / subcontainer this one / subcontainer. In contrast to FindAllByName 
	 * this method searches for all GUI elements on the screen. The only thing you cannot 
	 * search for are system dependent items like the Windows task list.
	 * 
	 * @param GuiType
	 *            : String
	 *            Only find SAP GUI controls of this type
	 * 
	 * @param IncludeInvisible
	 *            : long
	 *            Flag specifying whether to include invisible objects in result
	 * 			  Can be set to 1 (true) and 0 (false).
	 * 			  This is not supported by every control. Note that trying to find invisible
	 *            objects without GuiType restrictions can be pretty long running!
	 * 
	 */
	
	public TestObject[] findAllByNameEx(String GuiType, long IncludeInvisible)
	{
		String mthdName = "FindAllByNameEx";
		// IncludeInvisible is a long flag, 1 or 0 per the comment above, boxed as Long for J.
		String mthdSig = "(L.String;J)";
		// Same empty-array default as findAllByName.
		TestObject[] retVal = new TestObject[0];
		
		Object[] params = new Object[] {GuiType, new Long(IncludeInvisible)};
		Object result = invokeProxyWithGuiDelay(mthdName,mthdSig,params);
		
		if (result instanceof TestObject[]) {
			retVal = (TestObject[])result;
		}
		
		return retVal;
	}
	
	
	/**
	 * Method SAPGuiTab::SetFocus
	 * 
	 * Sets the focus to this Visual element.
	 * 
	 */
	public void setFocus()
	{
		String mthdName = "SetFocus";		
		invokeProxyWithGuiDelay(mthdName);
	
	}

	/**
	 * Method SAPGuiTab::DumpState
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
	 * Method SAPGuiTab::Visualize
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
		// Z, then String, matching Visible and InnerObject.
		String mthdSig = "(ZL.String;)";
		
		Object[] params = new Object[] {new Boolean(Visible),InnerObject};
		Object result = invokeProxyWithGuiDelay(mthdName,mthdSig,params);		
		// Unboxing throws NullPointerException if the proxy returns null.
		return(((Boolean)result).booleanValue());
	}
	
}
