package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The SAPGuiCustomControlTestObject provides access and manger the SAP GuiCustomControlTestObject
 * through functional testing APIs. A SAPGuiCustomControlTestObject is the interface between Rational Functional Tester and a specific SAP GuiCustomControl object 
 * you test.
 * <p>
 */

public class SAPGuiCustomControlTestObject extends GuiTestObject 
{

	/**
	 * The class name string is a public constant, so changing its text changes it for every caller
	 * that compares against it.
	 */
	public static final String CLASSNAME = "SAPGuiCustomControl" ;

	public SAPGuiCustomControlTestObject(SpyMappedTestObject mappedObject)
	{
		super(mappedObject);
	}

	public SAPGuiCustomControlTestObject(SpyMappedTestObject mappedObject, TestObject anchor)
	{
		super(mappedObject, anchor);
	}

	public SAPGuiCustomControlTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags)
	{
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public SAPGuiCustomControlTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	public SAPGuiCustomControlTestObject(TestObject obj)
	{
		super(obj);
	}


   /**
	*   The script command executes the Invoke object.
	*   <p>
	* Return the variant result of a dispatch call.
	*/

    public Object invoke(String method)
	{
  		// The signature lists one String and must stay in step with argsXYZZY.
  		String methodSignatureXYZZY = "(L.String;)";
   		Object[] argsXYZZY = { method };

		return invokeProxyWithGuiDelay("Invoke", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The script command executes the Invoke object.
	*   <p>
	* Return the variant result of a dispatch call.
	*/

    public Object invoke(String method, String methodSignature, Object[] args)
	{
   		// The caller's signature and args go through as data. args stays one nested element and is
   		// not spread.
   		String methodSignatureXYZZY = "(L.String;L.String;[L.Object;)";
    		Object[] argsXYZZY = { method, methodSignature, args };

		return invokeProxyWithGuiDelay("Invoke", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The method supports the Rational Functional Tester runtime architecture ; you do not invoke this method directly.
	*   <p>
	* Set the focus focus to the receiver.
	*/

    public void setFocus()
	{
		invokeProxyWithGuiDelay("SetFocus");
	}

   /**
	*   The method supports the Rational Functional Tester runtime architecture ; you do not invoke this method directly.
	*   <p>
	* Return an array of test objects, representing the current states of the encapsulated object, its inners and all its sub-inners. The implementation of this method will navigate the entire hierarchy of the object, delegating the actual gathering of state information for each object discovered during the navigation.
	*/

	public TestObject[] dumpState(String innerObject)
	{
   		Object[] argsXYZZY = { innerObject };
    		String methodSignatureXYZZY = "(L.String;)";
		// A null result returns null, and anything other than a TestObject array throws
		// ClassCastException.
		return (TestObject[])invokeProxyWithGuiDelay("DumpState", methodSignatureXYZZY, argsXYZZY);
	}

   /**
	*   The method supports the Rational Functional Tester runtime architecture ; you do not invoke this method directly.
	*   <p>
	* Show, or hide, the visual cue corresponding to the encapsulated object or one of its inners.
	*/

	public boolean visualize(boolean on, String innerObject)
	{
   		Object[] argsXYZZY = { new Boolean(on), innerObject };
    		String methodSignatureXYZZY = "(ZL.String;)";
		// The unboxing throws NullPointerException on a null result and ClassCastException on a
		// non-Boolean one.
		return ((Boolean)invokeProxyWithGuiDelay("Visualize", methodSignatureXYZZY, argsXYZZY)).booleanValue();
	}

}
