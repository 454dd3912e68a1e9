package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/*
 * WIN32
 */
public class SAPGuiOfficeIntegrationTestObject extends GuiTestObject {

	/**
	 * Holds the class name used as the "SAPGuiOfficeIntegration::" prefix in the method comments
	 * below.
	 */
	public static final String CLASSNAME = "SAPGuiOfficeIntegration";
	
	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param tObject
	 *            A TestObject object.
	 */
	public SAPGuiOfficeIntegrationTestObject(SpyMappedTestObject tObject)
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
	public SAPGuiOfficeIntegrationTestObject(SpyMappedTestObject tObject, TestObject anchor)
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
	public SAPGuiOfficeIntegrationTestObject(SpyMappedTestObject tObject, TestObject anchor, long flags)
	{
		super(tObject, anchor, flags);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param myDup
	 *            A TestObject of indeterminate class.
	 */
	public SAPGuiOfficeIntegrationTestObject(TestObject myDup)
	{
		super(myDup);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param ref
	 *            A TestObjectReference object.
	 */
	public SAPGuiOfficeIntegrationTestObject(TestObjectReference ref)
	{
		super(ref);
	}
	
	/**
	 * Method SAPGuiOfficeIntegration::AppendRow
	 * 
	 * Adds a row to an Excel SpreadSheet loaded in the _Office_ control.
	 * 
	 * @param Name
	 *            : String
	 *      
	 * @param Row
	 *            : String
	 * 
	 */
	public void appendRow(String Name, String Row)
	{
		// Params are built before the signature here. Only the order inside the array matters:
		// Name, then Row, matching the two String entries.
		Object[] params = new Object[] {Name, Row};
		String mthdSig = "(L.String;L.String;)";
		String methodName = "AppendRow";
		invokeProxyWithGuiDelay(methodName, mthdSig, params);
		
	}

	/**
	 * Method SAPGuiOfficeIntegration::CloseDocument
	 * 
	 * Close the document. The SAP Office Control raises event CloseDocument
	 * whenever the client user tries to close this control, either by closing
	 * the _Office_ application (if the user has opened it) or by closing the
	 * document.
     * 
     * The parameters are as follows:
     * 
     * Cookie:  integer
     * 
     * EverChanged:  boolean
     *    Indicates whether the document has been changed for the
     *    first time since it was loaded into the control; an empty file
     *    (BLANK document type) is also considered as a 'change'
     * 
     * ChangedAfterSave:  boolean
     *    Indicates that the document has been changed after it was
     *    saved from within the control - this event is triggered only when the
     *    ShowChangedForm attribute is set to X. In this case, you need to handle
     *    the Form_Changed form in order to respond to this event.
	 * 
	 */
	public void closeDocument(int Cookie, boolean EverChanged, boolean ChangedAfterSave)
	{
		// The primitives are boxed because the proxy takes an Object array. The order must stay
		// Cookie, EverChanged, ChangedAfterSave to line up with the signature.
		Object[] params = new Object[] {
				new Integer(Cookie),
				new Boolean(EverChanged),
				new Boolean(ChangedAfterSave)
		};
		String mthdSig = "(IZZ)";
		String methodName = "CloseDocument";
		invokeProxyWithGuiDelay(methodName, mthdSig, params);
	
	}

	/**
	 * Method SAPGuiOfficeIntegration::CustomEvent
	 * 
	 * Sent custom event of one of the following types: 1 Custom events 2 Custom
	 * events with 6 parameters 3 Custom events with 12 parameters
     * 
     * The parameters are as follows:
     * 
     * Cookie:  integer
     * 
     * EventName:  string
     *    Name of the custom event
     * 
     * ParamCount:  integer
     *    Number of parameters
	 *    
	 *    ... various parameters 
	 * 
	 */
	public void customEvent(int Cookie, String EventName, int ParamCount, Object Par1, Object Par2, Object Par3, Object Par4, Object Par5,
			Object Par6, Object Par7, Object Par8, Object Par9, Object Par10,
			Object Par11, Object Par12)
	{
		// Fifteen entries: Cookie, EventName, ParamCount, then all twelve Par slots. All twelve
		// are sent whatever ParamCount says, so a call with fewer real parameters still passes the
		// unused slots.
		Object[] params = new Object[] {
				new Integer(Cookie),
				EventName,
				new Integer(ParamCount),
				Par1, Par2, Par3, Par4, Par5, Par6, Par7, Par8, Par9, Par10, Par11, Par12
		};
		
		// I, a String, I, then twelve Object entries. Adding or removing a Par argument needs the
		// same change here and in params, or the count no longer matches.
		String mthdSig = "(IL.String;IL.Object;L.Object;L.Object;L.Object;L.Object;L.Object;L.Object;L.Object;L.Object;L.Object;L.Object;L.Object;)";
		String methodName = "CustomEvent";
		
		invokeProxyWithGuiDelay(methodName, mthdSig, params);
	}

	/**
	 * Method SAPGuiOfficeIntegration::RemoveContent
	 * 
	 * Removes content from a Word document loaded in the _Office_ control.
	 * 
	 * @param Name
	 *            : String
	 * 
	 */
	public void removeContent(String Name)
	{
		Object[] params = new Object[] {Name};
		String mthdSig = "(L.String;)";
		String methodName = "RemoveContent";
		invokeProxyWithGuiDelay(methodName, mthdSig, params);
	}

	/**
	 * Method SAPGuiOfficeIntegration::SaveDocument
	 * 
	 * Save the document. The SAP Office Control raises event SaveDocument
	 * whenever the client user tries to save this control, either by saving the
	 * _Office_ application (if the user has opened it) or by saving the
	 * document.
     * 
     * The parameters are as follows:
     * 
     * Cookie:  integer
     * 
     * Changed:  boolean
     *    short description: $_ONLY_STATUS_CHANGED (Object status changed?)
     *    Status of document has changed since file was opened
	 * 
	 */
	public void saveDocument(int Cookie, boolean Changed)
	{
		Object[] params = new Object[] {
				new Integer(Cookie),
				new Boolean(Changed)
		};
		// Int, then boolean, matching Cookie and Changed.
		String mthdSig = "(IZ)";
		String methodName = "SaveDocument";
		
		invokeProxyWithGuiDelay(methodName, mthdSig, params);
	}

	/**
	 * Method SAPGuiOfficeIntegration::SetDocument
	 * 
	 * Loads the Document into the control. If Data parameter is blank, an empty
	 * document is opened as per the document type. If Data has the text
	 * ActiveDocument, the already loaded document(ActiveDocument) is loaded.
	 * Else Data is to be a URL.
     * 
     * The parameters are as follows:
     * 
     * Cookie:  integer
     * 
     * Data:  string
     *    Active Document for saving/clearing
	 * 
	 */
	public void setDocument(int Cookie, String Data)
	{
		Object[] params = new Object[] {
				new Integer(Cookie),
				Data
		};
		
		// Int, then String, matching Cookie and Data.
		String mthdSig = "(IL.String;)";
		String methodName = "SetDocument";
		
		invokeProxyWithGuiDelay(methodName, mthdSig, params);
	

	}

	/**
	 * Method SAPGuiOfficeIntegration::GetChangeable
	 * 
	 * Returns if document is changeable.
	 * 
	 * @return Changeable : boolean
	 */
	public boolean getChangeable()
	{
		String mthdName = "GetChangeable";
		// The result is cast to Boolean and unboxed. A null result throws NullPointerException,
		// and a result of any other type throws ClassCastException.
		return ((Boolean) invokeProxyWithGuiDelay(mthdName)).booleanValue();
	}

	/**
	 * Method SAPGuiOfficeIntegration::GetSubType
	 * 
	 * Fetches object type name (new BCS).
	 * 
	 */
	public String getSubType()
	{
		String mthdName = "GetSubType";
		// A null result is returned as null. A result that is not a String throws
		// ClassCastException.
		return ((String) invokeProxyWithGuiDelay(mthdName));
	}

	/**
	 * Method SAPGuiOfficeIntegration::GetText
	 * 
	 * Get property text (internal method).
	 * 
	 * @return Text : String
	 */
	public String getText()
	{
		String mthdName = "GetText";
		// Same cast rule as getSubType: null passes through, and any other non-String result
		// throws.
		return ((String) invokeProxyWithGuiDelay(mthdName));
	}

	/**
	 * Method SAPGuiOfficeIntegration::GetTooltip
	 * 
	 * Accesses the tool tip.
	 * 
	 * @return TooltipText : String
	 */
	public String getTooltip()
	{
		String mthdName = "GetTooltip";
		// Same cast rule as getSubType: null passes through, and any other non-String result
		// throws.
		return ((String) invokeProxyWithGuiDelay(mthdName));
	}

}
