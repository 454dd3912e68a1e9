/*
 * Drives a text field through a test proxy, sending caret, focus, text and context-menu actions as
 * named proxy calls through invokeProxyWithGuiDelay. Each call packs its arguments into an Object
 * array and pairs them with a matching signature string. Reading text is left to the
 * TextGuiTestObject superclass.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.interfaces.TextGuiTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class SAPGuiTextTestObject extends TextGuiTestObject
{
  /**
   * Each of the five constructors only passes its arguments to the matching TextGuiTestObject
   * constructor.
   */
  public SAPGuiTextTestObject(SpyMappedTestObject mappedObject){
  super(mappedObject);
  }  

  public SAPGuiTextTestObject(SpyMappedTestObject base, TestObject parent){
    super(base, parent);
  }

  public SAPGuiTextTestObject(SpyMappedTestObject base, TestObject parent, long positionFlags){
    super(base, parent, positionFlags);
  }

  public SAPGuiTextTestObject(TestObjectReference testRef){
    super(testRef);
  }

  public SAPGuiTextTestObject(TestObject proxyFor){
    super(proxyFor);
  }

public Object invoke(String functionName) {
	 return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {functionName} );
}
 
public Object invoke(String functionName, String callReason, Object[] parameters) {
	return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {functionName, callReason, parameters} );
}

public void setCaretPosition(int pos) {
	// The int position is boxed to an Integer so it fits the Object array, and the signature "(I)"
	// tells the proxy that it is an int.
	invokeProxyWithGuiDelay("SetCaretPosition", "(I)", new Object[] {new Integer(pos)} );
}

public void setFocus() {
	invokeProxyWithGuiDelay("SetFocus");
}

public void setText(String text) {
	// The text is passed unchanged as a single String argument.
	invokeProxyWithGuiDelay("SetText", "(L.String;)", new Object[] {text} );
}

public TestObject[] dumpState(String what) {
	return (TestObject[])(invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] {what} ));
}

public boolean visualize(boolean on, String forTestObject) {
	// The Boolean result is unboxed, so a null or non-Boolean result throws an exception here
	// instead of returning false.
	return ((Boolean)(invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] {new Boolean(on), forTestObject} ))).booleanValue();
}

public void showContextMenu() {
	invokeProxyWithGuiDelay("ShowContextMenu");
}
}
