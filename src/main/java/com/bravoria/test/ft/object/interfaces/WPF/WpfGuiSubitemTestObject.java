package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Subitem;

/**
 * <p>Representation of a single Wpf object that is a subitem of another parent object.</p>
 * <p>Do not instantiate this class by calling its constructor directly. Use the <code>getSubitem</code> methods to build a fully-qualified test
* object hierarchy from a top-level object that has successfully been mapped. <br>Place the method calls to each test object subitem level inside
* a single Factory method to create any arbitrary object via its inter-connected subitems in the object map.</p>
 *
 */
public class WpfGuiSubitemTestObject extends WpfStatelessGuiSubitemTestObject implements ISubitem {
	
	public WpfGuiSubitemTestObject() {
		super();
	}

	public WpfGuiSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public WpfGuiSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	public WpfGuiSubitemTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	public WpfGuiSubitemTestObject(TestObject obj) {
		super(obj);
	}

	public WpfGuiSubitemTestObject(TestObjectReference ref) {
		super(ref);
	}

	/**
	 * All three overloads use the proxy name "setState" and differ only in the signature string.
	 * Each array must list its arguments in the order the signature names them.
	 */
	public void setState(Action action, Subitem item) {
		Object[] objs = { action, item };
		invokeProxyWithGuiDelay("setState", "(L.script.Action;L.script.Subitem;)", objs);		
	}

	public void setState(Action action) {
		invokeProxyWithGuiDelay("setState", "(L.script.Action;)", new Object[] { action });		
	}

	/**
	 * The start subitem must come before the end subitem to match the two Subitem entries in the
	 * signature.
	 */
	public void setState(Action action, Subitem start, Subitem end) {
		Object[] objs = { action, start, end };
		invokeProxyWithGuiDelay("setState", "(L.script.Action;L.script.Subitem;L.script.Subitem;)", objs);		
	}
}
