package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The SAPGuiMenuTestObject provides access and manger the SAP GuiMenuTestObject
 * through functional testing APIs. A SAPGuiMenuTestObject is the interface between Rational Functional Tester and a specific SAP GuiMenu object 
 * you test.
 * <p>
 */

public class SAPGuiMenuTestObject extends GuiTestObject 
{

	public SAPGuiMenuTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public SAPGuiMenuTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public SAPGuiMenuTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public SAPGuiMenuTestObject(TestObject obj)
	{
		super(obj);
	}

	public SAPGuiMenuTestObject(TestObjectReference ref)
	{
		super(ref);
	}


   /**
	*   The script command executes the Select object.
	*   <p>
	* Select the menu and generate the event.
	*/

    public void select()
	{
		// select uses invokeProxyWithGuiDelay, while both invoke overloads below call plain
		// invokeProxy.
		invokeProxyWithGuiDelay("Select");
	}

   /**
	*   The script command executes the Invoke object.
	*   <p>
	* Return the variant result of a dispatch call.
	*/

    public Object invoke(String method, String methodSignature, Object[] args)
	{
    		String methodSignatureXYZZY = "(L.String;L.String;[L.Object;)";
    		Object[] argsXYZZY = { method, methodSignature, args };

		// This uses plain invokeProxy, not the ...WithGuiDelay form used by select and by the
		// invoke methods of the other SAP classes. Switching between them changes which inherited
		// helper runs.
		return invokeProxy("Invoke", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the Invoke object.
	*   <p>
	* Return the variant result of a dispatch call.
	*/

    public Object invoke(String method)
	{
    		String methodSignatureXYZZY = "(L.String;)";
    		Object[] argsXYZZY = { method };

		// This also uses plain invokeProxy, and the result goes back uncast, null included.
		return invokeProxy("Invoke", methodSignatureXYZZY, argsXYZZY);
	}

}
