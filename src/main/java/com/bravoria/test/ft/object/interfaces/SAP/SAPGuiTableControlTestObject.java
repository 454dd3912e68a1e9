/*
 * Wraps a table control reached through a test proxy, turning each Java method into a named call
 * on that proxy. Almost every method goes through invokeProxyWithGuiDelay with three things: the
 * proxy method name, a signature string listing the argument types, and the arguments packed into
 * an Object array. The class keeps no fields of its own; the proxy target is set up by the
 * superclass constructors and used by every later call. Results come back as Object and are cast
 * to TestObject, TestObject[] or Boolean to suit each method.
 */
package com.bravoria.test.ft.object.interfaces.SAP;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

public class SAPGuiTableControlTestObject extends GuiTestObject
{
 /**
  * Each of the five constructors only forwards its arguments to the matching GuiTestObject
  * constructor, so how the proxy is bound depends entirely on the superclass.
  */
 public SAPGuiTableControlTestObject(SpyMappedTestObject mappedObject){
  super(mappedObject);
}

 public SAPGuiTableControlTestObject(SpyMappedTestObject base, TestObject parent){
  super(base, parent);
}

 public SAPGuiTableControlTestObject(SpyMappedTestObject base, TestObject parent, long positionFlags){
  super(base, parent, positionFlags);
}

 public SAPGuiTableControlTestObject(TestObjectReference testRef){
  super(testRef);
}

 public SAPGuiTableControlTestObject(TestObject proxyFor){
  super(proxyFor);
}
 
public Object invoke(String functionName) {
	 // The signature string names one String argument, and it must match the Object array that
	 // follows it; the two-argument overload below sends a longer signature to the same "Invoke"
	 // name.
	 return invokeProxyWithGuiDelay("Invoke", "(L.String;)", new Object[] {functionName} );
}
 
public Object invoke(String functionName, String callReason, Object[] parameters) {
	return invokeProxyWithGuiDelay("Invoke", "(L.String;L.String;[L.Object;)", new Object[] {functionName, callReason, parameters} );
}

public void selectRow( Subitem row) {
	invokeProxyWithGuiDelay("SelectRow", "(L.script.Subitem;)", new Object[] {row} );
}

public void deselectRow( Subitem row) {
	invokeProxyWithGuiDelay("DeselectRow", "(L.script.Subitem;)", new Object[] {row} );
 }
public void selectColumn( Subitem row) {
	invokeProxyWithGuiDelay("SelectColumn", "(L.script.Subitem;)", new Object[] {row} );
}

public void deselectColumn( Subitem row) {
	invokeProxyWithGuiDelay("DeselectColumn", "(L.script.Subitem;)", new Object[] {row} );
}

public void setColumnWidth( Subitem column, int width) {
	invokeProxyWithGuiDelay("SetColumnWidth", "(L.script.Subitem;I)", new Object[] {column, new Integer(width)} );
}

public void setVerticalScrollBar( Subitem position) {
	invokeProxyWithGuiDelay("SetVerticalScrollBar", "(L.script.Subitem;)", new Object[] {position} );
}

public void setHorizontalScrollBar( Subitem position) {
	invokeProxyWithGuiDelay("SetHorizontalScrollBar", "(L.script.Subitem;)", new Object[] {position} );
}

public TestObject getAbsoluteRow( int rowIndex) {
	// The result is cast straight to TestObject, so a result of another type throws
	// ClassCastException, while null passes through as null.
	return (TestObject)invokeProxyWithGuiDelay("GetAbsoluteRow", "(I)", new Object[] {new Integer(rowIndex)} );
}

public void configureLayout() {
	// The single-argument overload of invokeProxyWithGuiDelay is used for proxy methods that take
	// no arguments, so no signature or array is built.
	invokeProxyWithGuiDelay("ConfigureLayout");
}

public void reorderTable( String PermutationString) {
	invokeProxyWithGuiDelay("ReorderTable", "(L.String;)", new Object[] {PermutationString} );
}

public void selectAllColumns() {
	invokeProxyWithGuiDelay("SelectAllColumns");
}

public void deselectAllColumns() {
	invokeProxyWithGuiDelay("DeselectAllColumns");
}

public TestObject findByName(String name,String type) {
	return (TestObject)invokeProxyWithGuiDelay("FindByName", "(L.String;L.String;)", new Object[] {name,type} );
}

public TestObject findById(String id, boolean raiseEx) {
	// The Z in the signature marks a boolean, so raiseEx is boxed as a Boolean to match it.
	return (TestObject)invokeProxyWithGuiDelay("FindById", "(L.String;Z)", new Object[] {id,new Boolean(raiseEx)} );
}

public TestObject findByNameEx(String name, long type) {
	return (TestObject)invokeProxyWithGuiDelay("FindByNameEx", "(L.String;J)", new Object[] {name,new Long(type)} );
}

public TestObject[] findAllByName(String name,String type) {
	TestObject[] retVal = new TestObject[0];
	// A result that is not a TestObject[], null included, fails the instanceof test, so the caller
	// gets the empty array made above instead of null.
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
	// Unlike findAllByName, this result is not checked, so a non-array result throws
	// ClassCastException and null is returned as null.
	return (TestObject[])(invokeProxyWithGuiDelay("DumpState", "(L.String;)", new Object[] {what} ));
}

public boolean visualize(boolean on, String forTestObject) {
	// The result is cast to Boolean and unboxed, so a null result throws NullPointerException and
	// any other type throws ClassCastException.
	return ((Boolean)(invokeProxyWithGuiDelay("Visualize", "(ZL.String;)", new Object[] {new Boolean(on), forTestObject} ))).booleanValue();
}
}
