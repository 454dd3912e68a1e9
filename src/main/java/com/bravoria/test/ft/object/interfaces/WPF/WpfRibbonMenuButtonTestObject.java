package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * <p>Represents a single WPF RibbonMenuButton which is a subitem of another parent object.</p>
 * <p>Do not instantiate this class by calling its constructors directly. Use the <code>getSubitem</code> methods to build a fully-qualified test
* object hierarchy from a top-level object that has successfully been mapped. <br>Place the method calls to each test object subitem level inside
* a single Factory method to create any arbitrary object via its inter-connected subitems in the object map.</p>
 *
 */
public class WpfRibbonMenuButtonTestObject extends WpfGuiSubitemTestObject {
	
	/**
	 * Per the class comment, scripts obtain instances through getSubitem rather than calling these
	 * constructors.
	 */
	public WpfRibbonMenuButtonTestObject() {
		super();
	}

	public WpfRibbonMenuButtonTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public WpfRibbonMenuButtonTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	public WpfRibbonMenuButtonTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	public WpfRibbonMenuButtonTestObject(TestObject obj) {
		super(obj);
	}

	public WpfRibbonMenuButtonTestObject(TestObjectReference ref) {
		super(ref);
	}

	/**
	 * This is the only action the class adds to WpfGuiSubitemTestObject. It is sent by name with
	 * no arguments, so no signature string is needed.
	 */
	public void clickDropDown() {
		this.invokeProxyWithGuiDelay("clickDropDown");		
	}
}
