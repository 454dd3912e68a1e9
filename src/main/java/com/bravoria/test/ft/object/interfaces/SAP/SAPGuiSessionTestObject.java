package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.util.Hashtable;

/*
 * WIN32
 */
public class SAPGuiSessionTestObject extends TestObject {

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param tObject
	 *            A TestObject object.
	 */
	public SAPGuiSessionTestObject(SpyMappedTestObject tObject)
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
	public SAPGuiSessionTestObject(SpyMappedTestObject tObject, TestObject anchor)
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
	public SAPGuiSessionTestObject(SpyMappedTestObject tObject, TestObject anchor, long flags)
	{
		super(tObject, anchor, flags);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param ref
	 *            A TestObjectReference object.
	 */
	public SAPGuiSessionTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	/**
	 * Constructor for TestObject to attach to an existing TestObject reference.
	 * 
	 * @param myDup
	 *            A TestObject of indeterminate class.
	 */
	public SAPGuiSessionTestObject(TestObject myDup)
	{
		super(myDup);
	}

	/**
	 * Method SAPGuiSession::Invoke
	 * 
	 * Call specified method of control
	 * 
	 * @param MethodName
	 *            : The method to describe
	 * 
	 */
	public Object invoke(String MethodName)
	{
		// This class extends TestObject rather than GuiTestObject, and every call in it uses
		// invokeProxy with no GUI delay.
		String mthdName = "Invoke";
		String mthdSig = "(L.String;)";
		
		Object[] params = new Object[] {MethodName};
		return invokeProxy(mthdName,mthdSig,params);	
	}
	
	/**
	 * Method SAPGuiSession::Invoke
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
		String mthdSig = "(L.String;L.String;[L.Object;)";
		
		Object[] params = new Object[] {MethodName, MethodSignature, Arguments};
		// Arguments is passed as one element of params, so its contents are not spread into
		// separate call arguments.
		return invokeProxy(mthdName,mthdSig,params);				
	}

	/**
	 * Method SAPGuiSession::FindById
	 * 
	 * Get an element from the elements list of the collection by Id.
	 * Therefore the collection is to be seen as an array. Id binding.
	 * 
	 * @param Id
	 *            : String
	 * 
	 */
	public TestObject findById(String Id)
	{
		String mthdName = "FindById";
		// The signature takes a logging flag, but this overload always sends false, so callers
		// cannot turn logging on here.
		String mthdSig = "(L.String;Z)";
		
		Object[] params = new Object[] {Id, new Boolean(false)};
		// A null result comes back as null. A result that is not a TestObject throws
		// ClassCastException.
		return (TestObject)invokeProxy(mthdName,mthdSig,params);
	}

	/**
	 * Method SAPGuiSession::SendCommand
	 * 
	 * Sends a command to SAP GUI status bar.
	 * 
	 * @param Command
	 *            : String
	 * 
	 */
	public void sendCommand(String Command)
	{
		String mthdName = "SendCommand";
		String mthdSig = "(L.String;)";
		
		Object[] params = new Object[] {Command};
		invokeProxy(mthdName,mthdSig,params);
	}

	/**
	 * Method SAPGuiSession::CreateSession
	 * 
	 * Creates a new window.
	 */
	public void createSession()
	{
		String mthdName = "CreateSession";
		// No arguments are sent, only the remote name.
		invokeProxy(mthdName);
		
	}

	/**
	 * Method SAPGuiSession::StartTransaction
	 * 
	 * Starts a transaction
	 * 
	 * @param Transaction
	 *            : String
	 * 
	 */
	public void startTransaction(String Transaction)
	{
		
		String mthdName = "StartTransaction";
		String mthdSig = "(L.String;)";
		
		Object[] params = new Object[] {Transaction};
		invokeProxy(mthdName,mthdSig,params);
	}

	/**
	 * Method SAPGuiSession::EndTransaction
	 * 
	 * Ends the active transaction
	 * 
	 */
	public void endTransaction()
	{
		String mthdName = "EndTransaction";
		invokeProxy(mthdName);

	}

	/**
	 * Method SAPGuiSession::GetVKeyDescription
	 * 
	 * Get description of WinGui virtual key, used in
	 * SAPGuiComponent::SetVKeyEnabled, SAPGuiComponent::SendVKey.
	 * 
	 * @param VKey
	 *            : integer
	 * 
	 */
	public String getVKeyDescription(int VKey)
	{
		String mthdName = "GetVKeyDescription";
		String mthdSig = "(I)";
		
		// VKey is boxed as Integer to match I.
		Object[] params = new Object[] {new Integer(VKey)};
		return (String)invokeProxy(mthdName,mthdSig,params);
	}

	/**
	 * Method SAPGuiSession::GetSessionInfo
	 * 
	 * Returns session information
	 * 
	 */
	public Hashtable getSessionInfo()
	{
		String mthdName = "GetSessionInfo";
		
		// The result is cast to a raw Hashtable. A result of any other type throws
		// ClassCastException.
		return (Hashtable)invokeProxy(mthdName);
		
	}

	/**
	 * Method SAPGuiSession::FindByPosition
	 * 
	 * Find an inner GUI control inside the current container / subcontainer by
	 * the specified position
	 * 
	 * @param XPos
	 *            : int
	 * 
	 * @param YPos
	 *            : int
	 * 
	 */
	public TestObject findByPosition(int XPos, int YPos)
	{
		String mthdName = "FindByPosition";
		String mthdSig = "(II)";
		
		// Two ints, X then Y, in the order the signature lists them.
		Object[] params = new Object[] {
				new Integer(XPos), new Integer(YPos)};
		
		return (TestObject)invokeProxy(mthdName,mthdSig,params);
	}
}
