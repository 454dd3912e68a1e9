/*
 * Exposes a WPF subitem whose text can be read or replaced, and whose items can be selected either
 * by item text or by position. Each call is forwarded by name to invokeProxyWithGuiDelay, along
 * with a signature string and an argument array when parameters are passed.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.ISelect;
import com.bravoria.test.ft.object.interfaces.IText;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class WpfTextSelectGuiSubitemTestObject extends WpfGuiSubitemTestObject implements  IText, ISelect{
public WpfTextSelectGuiSubitemTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}
public WpfTextSelectGuiSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}
	public WpfTextSelectGuiSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}
public WpfTextSelectGuiSubitemTestObject(TestObjectReference ref) {
		super(ref);
	}
	public WpfTextSelectGuiSubitemTestObject(TestObject obj) {
		super(obj);
	}

	 public java.lang.String getSelectedText(){
		return (java.lang.String) invokeProxyWithGuiDelay("getSelectedText");
	}
	public String getText(){
		return (String) invokeProxyWithGuiDelay("getText");
	}
	 public void select(java.lang.String item){
		// The String and int overloads share the proxy name select and are told apart only by the
		// signature string passed alongside.
		invokeProxyWithGuiDelay("select", "(L.String;)V",new Object[] {item});
	}
	public void select(int index){
		// The index is boxed to an Integer because the arguments travel in an Object array.
		invokeProxyWithGuiDelay("select", "(I)V",new Object[] {new Integer(index)});
	}

	public void setText(String text){
		invokeProxyWithGuiDelay("setText", "(L.String;)V",new Object[] {text});
	}
	
}
