/*
 * Controls the user area of a screen through a test proxy: it selects context-menu items, looks up
 * child objects, scrolls, and handles focus, dump and highlight calls. Each method maps to a named
 * proxy method, sending a signature string and an Object array of boxed arguments. All of them go
 * through invokeProxyWithGuiDelay except findByLabel, which uses invokeProxy. Results are cast to
 * TestObject, TestObject[] or Boolean.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Position;

public class SAPGuiUserAreaTestObject extends GuiTestObject
{
  /**
   * Each of the five constructors only forwards its arguments to the matching GuiTestObject
   * constructor.
   */
  public SAPGuiUserAreaTestObject(SpyMappedTestObject mappedObject){
  super(mappedObject);
  }  

  public SAPGuiUserAreaTestObject(SpyMappedTestObject base, TestObject parent){
    super(base, parent);
  }

  public SAPGuiUserAreaTestObject(SpyMappedTestObject base, TestObject parent, long positionFlags){
    super(base, parent, positionFlags);
  }

  public SAPGuiUserAreaTestObject(TestObjectReference testRef){
    super(testRef);
  }

  public SAPGuiUserAreaTestObject(TestObject proxyFor){
    super(proxyFor);
  }

public Object invoke(String functionName) {
	 return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {functionName} );
}
 
public Object invoke(String functionName, String callReason, Object[] parameters) {
	return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {functionName, callReason, parameters} );
}

public void selectContextMenuItem(String functionCode) {
	invokeProxyWithGuiDelay("SelectContextMenuItem", "(L.String;)", new Object[] {functionCode} );
}

public void selectContextMenuByPosition(String pos) {
	// The Java method name differs from the proxy name it sends,
	// "SelectContextMenuItemByPosition", so a search for that proxy name will not find this method
	// by its own name.
	invokeProxyWithGuiDelay("SelectContextMenuItemByPosition", "(L.String;)", new Object[] {pos} );
}

public TestObject findByName(String name,String type) {
	return (TestObject)invokeProxyWithGuiDelay("FindByName", "(L.String;L.String;)", new Object[] {name,type} );
}

public TestObject findById(String id,boolean raiseExceptionIfNotFound) {
	// raiseExceptionIfNotFound is boxed to a Boolean to match the Z in the signature.
	return (TestObject )invokeProxyWithGuiDelay("FindById", "(L.String;Z)", new Object[] {id,new Boolean(raiseExceptionIfNotFound)} );
}

public TestObject findByNameEx(String name, long optionalParams) {
	return (TestObject)invokeProxyWithGuiDelay("FindByNameEx", "(L.String;J)", new Object[] {name,new Long(optionalParams)} );
}

public TestObject[] findAllByName(String name,String type) {
	TestObject[] retVal = new TestObject[0];
	// Any result that is not a TestObject[], null included, leaves retVal as the empty array.
	Object obj= invokeProxyWithGuiDelay("FindAllByName", "(L.String;L.String;)", new Object[] {name,type} );
	if (obj instanceof TestObject[]) {
		retVal = (TestObject[])obj;
	}
	return retVal;
}

public TestObject[] findAllByNameEx(String name,long optionalParams ) {
	TestObject[] retVal = new TestObject[0];
	Object obj= invokeProxyWithGuiDelay("FindAllByNameEx", "(L.String;J)", new Object[] {name,new Long(optionalParams)} );
	if (obj instanceof TestObject[]) {
		retVal = (TestObject[])obj;
	}
	return retVal;
}

public TestObject findByLabel(String label, String type) {
	Object[] params = new Object[]{label, type};
	String sig = "(L.String;L.String;)";
	// Unlike the other lookups here, this one calls invokeProxy rather than
	// invokeProxyWithGuiDelay; the arguments and signature are built the same way, just in local
	// variables first.
	return (TestObject) invokeProxy("FindByLabel", sig, params);
}

public void setVerticalScrollBar(Position pos) {
	// The scroll methods here take a Position and send a Position signature, where the table
	// control's scroll methods take a Subitem.
	invokeProxyWithGuiDelay("SetVerticalScrollBar", "(L.script.Position;)", new Object[] {pos} );
}

public void setHorizontalScrollBar(Position pos) {
	invokeProxyWithGuiDelay("SetHorizontalScrollBar", "(L.script.Position;)", new Object[] {pos} );
}

public void setFocus() {
	invokeProxyWithGuiDelay("SetFocus");
}

public TestObject[] dumpState(String what) {
	return (TestObject[])(invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] {what} ));
}

public boolean visualize(boolean on, String forTestObject) {
	// The Boolean result is unboxed, so a null result throws NullPointerException.
	return ((Boolean)(invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] {new Boolean(on), forTestObject} ))).booleanValue();
}
}
