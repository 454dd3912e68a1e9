package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/*
 * WIN32
 */
public class SAPGuiPictureTestObject extends GuiTestObject {

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param tObject
	 *            A TestObject object.
	 */
	public SAPGuiPictureTestObject(SpyMappedTestObject tObject)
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
	public SAPGuiPictureTestObject(SpyMappedTestObject tObject, TestObject anchor)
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
	public SAPGuiPictureTestObject(SpyMappedTestObject tObject, TestObject anchor, long flags)
	{
		super(tObject, anchor, flags);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param myDup
	 *            A TestObject of indeterminate class.
	 */
	public SAPGuiPictureTestObject(TestObject myDup)
	{
		super(myDup);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param ref
	 *            A TestObjectReference object.
	 */
	public SAPGuiPictureTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	/**
	 * Method SAPGuiPicture::Invoke
	 * 
	 * Call specified method of control
	 * 
	 * @param MethodName
	 *            : The method to describe
	 * 
	 */
	public Object invoke(String MethodName)
	{
		// The remote member is always "Invoke". MethodName is only data handed to it.
		String mthdName = "Invoke";
		String mthdSig = "(L.String;)";
		
		Object[] params = new Object[] {MethodName};
		// Every call in this class goes through invokeProxyWithGuiDelay.
		return invokeProxyWithGuiDelay(mthdName,mthdSig,params);	
	}
	
	/**
	 * Method SAPGuiPicture::Invoke
	 * 
	 * Call specified method of control
	 * 
	 * @param MethodName
	 *            : The method to describe
	 * 
	 * @param MethodSignature
	 *            : String description of the return type, followed by parameter types
	 * 
	 * @param Arguments
	 *            : Parameters to be passed to the method E.g. on the input, to describe
	 * 
	 */
	public Object invoke(String MethodName, String MethodSignature, Object[] Arguments)
	{
		String mthdName = "Invoke";
		// String, String, then an Object array. Arguments is sent as one array element, not spread
		// into the call.
		String mthdSig = "(L.String;L.String;[L.Object;)";
		
		Object[] params = new Object[] {MethodName, MethodSignature, Arguments};
		return invokeProxyWithGuiDelay(mthdName,mthdSig,params);				
	}


	/**
	 * Method SAPGuiPicture::ClickControlArea
	 * 
	 * Clicks the control area of a picture at specified relative control area position.
	 * 
	 * @param XPos
	 *            : int
	 *            Relative x position of point to be clicked.
	 *  param YPos
	 *            : int
	 *            Relative y position of point to be clicked.
	 * 
	 */
	
	public void clickControlArea(int XPos, int YPos)
	{
		String mthdName = "ClickControlArea";
		// Two ints, X then Y. Swapping them in params swaps the axes on the remote side.
		String mthdSig = "(II)";
	
		Object[] params = new Object[] {
				new Integer(XPos),
				new Integer(YPos)};
	
		invokeProxyWithGuiDelay(mthdName,mthdSig,params);	
	}
	
	/**
	 * Method SAPGuiPicture::ClickPictureArea
	 * 
	 * Clicks the picture area of a picture at specified relative picture area position.
	 * 
	 * @param XPos
	 *            : int
	 *            Relative x position of point to be clicked.
	 *  param YPos
	 *            : int
	 *            Relative y position of point to be clicked.
	 * 
	 */
	
	public void clickPictureArea(int XPos, int YPos)
	{
		String mthdName = "ClickPictureArea";
		// Same two-int layout as clickControlArea, with picture-area coordinates instead of
		// control-area ones.
		String mthdSig = "(II)";
	
		Object[] params = new Object[] {
				new Integer(XPos),
				new Integer(YPos)};
	
		invokeProxyWithGuiDelay(mthdName,mthdSig,params);				
	}
	
	/**
	 * Method SAPGuiPicture::ContextMenu
	 * 
	 * Provokes the context menu at specified relative control area position.
	 * 
	 * @param XPos
	 *            : int
	 *            Relative x position of point to be clicked.
	 *  param YPos
	 *            : int
	 *            Relative y position of point to be clicked.
	 * 
	 */
	
	public void contextMenu(int XPos, int YPos)
	{
		String mthdName = "ContextMenu";
		// The context menu is opened at a control-area position, using the same X-then-Y int
		// layout.
		String mthdSig = "(II)";
	
		Object[] params = new Object[] {
				new Integer(XPos),
				new Integer(YPos)};
	
		invokeProxyWithGuiDelay(mthdName,mthdSig,params);			
	}
	
	
	/**
	 * Method SAPGuiPicture::DoubleClickControlArea
	 * 
	 * Double clicks the control area of a picture at specified relative control area position.
	 * 
	 * @param XPos
	 *            : int
	 *            Relative x position of point to be clicked.
	 *  param YPos
	 *            : int
	 *            Relative y position of point to be clicked.
	 * 
	 */
	
	public void doubleClickControlArea(int XPos, int YPos)
	{
		String mthdName = "DoubleClickControlArea";
		String mthdSig = "(II)";
	
		Object[] params = new Object[] {
				new Integer(XPos),
				new Integer(YPos)};
	
		invokeProxyWithGuiDelay(mthdName,mthdSig,params);
	}
	
	/**
	 * Method SAPGuiPicture::DoubleClickPictureArea
	 * 
	 * Double clicks the picture area of a picture at specified relative picture area position.
	 * 
	 * @param XPos
	 *            : int
	 *            Relative x position of point to be clicked.
	 *  param YPos
	 *            : int
	 *            Relative y position of point to be clicked.
	 * 
	 */
	
	public void doubleClickPictureArea(int XPos, int YPos)
	{
		String mthdName = "DoubleClickPictureArea";
		// Same two-int layout as the other click methods.
		String mthdSig = "(II)";
	
		Object[] params = new Object[] {
				new Integer(XPos),
				new Integer(YPos)};
	
		invokeProxyWithGuiDelay(mthdName,mthdSig,params);			
	}
	
	/**
	 * Method SAPGuiPicture::SelectContextMenuItem
	 * 
	 * Selects an item from the context menu at latest context menu position.
	 * 
	 * @param FuncCode
	 *            : String
	 *            Function code of the context menu entry
	 *  
	 * 
	 */
	
	public void selectContextMenuItem(String FuncCode)
	{
		String mthdName = "SelectContextMenuItem";
		// FuncCode is sent as a String, so the signature names a single String.
		String mthdSig = "(L.String;)";
	
		Object[] params = new Object[] {FuncCode};
	
		invokeProxyWithGuiDelay(mthdName,mthdSig,params);	
	}

	
	/**
	 * Method SAPGuiPicture::SelectContextMenuItemByText
	 * 
	 * Selects an item from the context menu at latest context menu position.
	 * 
	 * @param Text  : String
	 * 
	 */
	
	public void selectContextMenuItemByText(String Text)
	{
		String mthdName = "SelectContextMenuItemByText";
		String mthdSig = "(L.String;)";
	
		Object[] params = new Object[] {Text};
	
		invokeProxyWithGuiDelay(mthdName,mthdSig,params);			
	}
	
	/**
	 * Method SAPGuiPicture::SelectContextMenuItemByPosition
	 * 
	 * Selects an item from the context menu at latest context menu position.
	 * 
	 * @param Position  : String
	 * 
	 */
	
	public void selectContextMenuByPosition(String Position)
	{
		// The remote name contains "Item" even though the Java method name does not. The string,
		// not the Java name, decides which member is reached. Position is sent as a String, not an
		// int.
		String mthdName = "SelectContextMenuItemByPosition";
		String mthdSig = "(L.String;)";
	
		Object[] params = new Object[] {Position};
	
		invokeProxyWithGuiDelay(mthdName,mthdSig,params);		
	}
	
	
	/**
	 * Method SAPGuiPicture::FindByName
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
	 * Method SAPGuiPicture::FindById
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
		// String, then boolean. The logging flag is boxed and passed on exactly as given.
		String mthdSig = "(L.String;Z)";
		
		Object[] params = new Object[] {Id, new Boolean(logging)};
		return (TestObject)invokeProxyWithGuiDelay(mthdName,mthdSig,params);
	}
	
	/**
	 * Method SAPGuiPicture::FindByNameEx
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
		// J is a long, so Index must be boxed as Long. Boxing it as Integer would not match the
		// signature.
		String mthdSig = "(L.String;J)";
	
		Object[] params = new Object[] {Name,new Long(Index)};
		return (TestObject)invokeProxyWithGuiDelay(mthdName,mthdSig,params);			
	}
	
	
	/**
	 * Method SAPGuiPicture::FindAllByName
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
		
		// Any result other than a TestObject array, including null, leaves the empty array in
		// place. An empty return therefore covers both "no match" and an unexpected result type.
		if (result instanceof TestObject[]) {
			retVal = (TestObject[])result;
		}
		
		return retVal;
	}
	
	
	/**
	 * Method SAPGuiPicture::FindAllByNameEx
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
		// IncludeInvisible is a long flag, 1 or 0 per the comment above. It is boxed as Long to
		// match J.
		String mthdSig = "(L.String;J)";
		TestObject[] retVal = new TestObject[0];
		
		Object[] params = new Object[] {GuiType, new Long(IncludeInvisible)};
		Object result = invokeProxyWithGuiDelay(mthdName,mthdSig,params);
		
		if (result instanceof TestObject[]) {
			retVal = (TestObject[])result;
		}
		
		return retVal;
	}

	/**
	 * Method SAPGuiPicture::SetFocus
	 * 
	 * Sets the focus to this Visual element.
	 * 
	 */
	public void setFocus()
	{
		String mthdName = "SetFocus";		
		// The no-argument form sends only the name, with no signature or params.
		invokeProxyWithGuiDelay(mthdName);
	
	}

	/**
	 * Method SAPGuiPicture::DumpState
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

		// Unlike findAllByName, the result is cast directly. Null comes back as null, and any
		// other non-array type throws ClassCastException.
		return (TestObject[])invokeProxyWithGuiDelay(mthdName,mthdSig,params);
	}

	/**
	 * Method SAPGuiPicture::Visualize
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
