/*
 * Represents a toolbar reached through a test proxy and offers lookups of child objects by name or
 * id, together with focus, dump and highlight calls. Every method forwards to
 * invokeProxyWithGuiDelay with a proxy method name, a signature string and boxed arguments, then
 * casts the Object result to the type it returns. The class holds no instance state; only a public
 * class-name constant is declared.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SAPGuiToolbarTestObject extends GuiTestObject
{
  public static final String CLASSNAME = "SAPGuiToolbar";

  /**
   * Each of the five constructors only passes its arguments to the matching GuiTestObject
   * constructor.
   */
  public SAPGuiToolbarTestObject(SpyMappedTestObject mappedObject){
  super(mappedObject);
  }  

  public SAPGuiToolbarTestObject(SpyMappedTestObject base, TestObject parent){
    super(base, parent);
  }

  public SAPGuiToolbarTestObject(SpyMappedTestObject base, TestObject parent, long positionFlags){
    super(base, parent, positionFlags);
  }

  public SAPGuiToolbarTestObject(TestObjectReference testRef){
    super(testRef);
  }

  public SAPGuiToolbarTestObject(TestObject proxyFor){
    super(proxyFor);
  }

public Object invoke(String functionName) {
	 return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {functionName} );
}
 
public Object invoke(String functionName, String callReason, Object[] parameters) {
	return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {functionName, callReason, parameters} );
}

public TestObject findByName(String name,String type) {
	return (TestObject)invokeProxyWithGuiDelay("FindByName", "(L.String;L.String;)", new Object[] {name,type} );
}

public TestObject findById(String id, boolean raiseEx) {
	// In the signature the Z marks raiseEx as a boolean, so it is boxed to a Boolean to sit in the
	// Object array.
	return (TestObject)invokeProxyWithGuiDelay("FindById", "(L.String;Z)", new Object[] {id,new Boolean(raiseEx)} );
}

public TestObject findByNameEx(String name, long type) {
	// The J in the signature marks a long, so the type is boxed with new Long; the single-object
	// result is cast without any check.
	return (TestObject)invokeProxyWithGuiDelay("FindByNameEx", "(L.String;J)", new Object[] {name,new Long(type)} );
}

public TestObject[] findAllByName(String name,String type) {
	TestObject[] retVal = new TestObject[0];
	// When the result is not a TestObject[], for example null, the empty array set up above is
	// returned, so callers can loop over it without a null check.
	Object obj= invokeProxyWithGuiDelay("FindAllByName", "(L.String;L.String;)", new Object[] {name,type} );
	if (obj instanceof TestObject[]) {
		retVal = (TestObject[])obj;
	}
	return retVal;
}

public TestObject[] findAllByNameEx(String name,long type) {
	TestObject[] retVal = new TestObject[0];
	Object obj= invokeProxyWithGuiDelay("FindAllByNameEx", "(L.String;J)", new Object[] {name,new Long(type)} );
	if (obj instanceof TestObject[]) {
		retVal = (TestObject[])obj;
	}
	return retVal;
}

public void setFocus() {
	invokeProxyWithGuiDelay("SetFocus");
}

public TestObject[] dumpState(String what) {
	// The result is cast directly, with no instanceof guard like the one in findAllByName.
	return (TestObject[])(invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] {what} ));
}

public boolean visualize(boolean on, String forTestObject) {
	// The result is unboxed from Boolean, so a null result throws NullPointerException.
	return ((Boolean)(invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] {new Boolean(on), forTestObject} ))).booleanValue();
}
}
