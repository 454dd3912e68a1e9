/*
 * Wraps a WPF text subitem so a script can read and replace its text. Each method forwards by name
 * to the inherited invokeProxyWithGuiDelay, and every constructor only passes its arguments up the
 * chain.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.IText;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

public class WpfTextGuiSubitemTestObject extends WpfGuiSubitemTestObject implements  IWpfGraphical, IText{
public WpfTextGuiSubitemTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}
public WpfTextGuiSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}
	public WpfTextGuiSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}
public WpfTextGuiSubitemTestObject(TestObjectReference ref) {
		super(ref);
	}
	public WpfTextGuiSubitemTestObject(TestObject obj) {
		super(obj);
	}

	public String getText(){
		// The proxy result is cast to String, so a non-string return fails with
		// ClassCastException.
		return (String) invokeProxyWithGuiDelay("getText");
	}
	public void setText(String text){
		invokeProxyWithGuiDelay("setText", "(L.String;)V",new Object[] {text});
	}
}
