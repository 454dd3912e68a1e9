/*
 * Operates a toggle control, such as one that can be pressed or selected, through a test proxy.
 * Each method turns into a named proxy call made by invokeProxyWithGuiDelay, built from a
 * signature string and an Object array of arguments. Setting the selection can be done with a
 * plain boolean or with a State value, and both go to the same proxy method.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.interfaces.ToggleGUITestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.State;

public class SAPGuiToggleTestObject extends ToggleGUITestObject
{
  /**
   * Each of the five constructors only forwards to the matching ToggleGUITestObject constructor.
   */
  public SAPGuiToggleTestObject(SpyMappedTestObject mappedObject){
  super(mappedObject);
  }  

  public SAPGuiToggleTestObject(SpyMappedTestObject base, TestObject parent){
    super(base, parent);
  }

  public SAPGuiToggleTestObject(SpyMappedTestObject base, TestObject parent, long positionFlags){
    super(base, parent, positionFlags);
  }

  public SAPGuiToggleTestObject(TestObjectReference testRef){
    super(testRef);
  }

  public SAPGuiToggleTestObject(TestObject proxyFor){
    super(proxyFor);
  }

public Object invoke(String functionName) {
	 return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {functionName} );
}
 
public Object invoke(String functionName, String callReason, Object[] parameters) {
	return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {functionName, callReason, parameters} );
}

public void press() {
	invokeProxyWithGuiDelay("Press");
}

public void setFocus() {
	invokeProxyWithGuiDelay("SetFocus");
}

public void setSelected(boolean selected) {
	// The boolean overload boxes its value and sends the signature "(Z)"; the State overload below
	// calls the same "SetSelected" name but with a State signature, so the proxy picks the variant
	// from the signature string.
	invokeProxyWithGuiDelay("SetSelected", "(Z)", new Object[] {new Boolean(selected)} );
}

public void setSelected(State selected) {
	invokeProxyWithGuiDelay("SetSelected", "(L.script.State;)", new Object[] {selected} );
}

public TestObject[] dumpState(String what) {
	// The result is cast without any check, so a non-array result throws ClassCastException.
	return (TestObject[])(invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] {what} ));
}

public boolean visualize(boolean on, String forTestObject) {
	return ((Boolean)(invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] {new Boolean(on), forTestObject} ))).booleanValue();
}
}
