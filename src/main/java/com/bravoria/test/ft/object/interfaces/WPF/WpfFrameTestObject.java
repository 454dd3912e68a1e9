/*
 * Maps the window operations of a top-level WPF object (close, maximize, minimize, restore,
 * resize, move, context help and the iconified query) onto invokeProxyWithGuiDelay calls named
 * after each operation. Every constructor only hands its arguments to WpfGuiTestObject, so pointer
 * actions and proxy plumbing come from there.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.IFrame;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.awt.Point;

/**
 * <p>Represents on WPF Frame top-level object that may be instantiated either directly from an object map or by
 * fetching a top-level object from a Frame container.</p>
 * 
 *
 */
public class WpfFrameTestObject extends WpfGuiTestObject implements IFrame {
	
	public WpfFrameTestObject() {
		super();
	}

	public WpfFrameTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public WpfFrameTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	public WpfFrameTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	public WpfFrameTestObject(TestObject obj) {
		super(obj);
	}

	public WpfFrameTestObject(TestObjectReference ref) {
		super(ref);
	}

	public void close() {
		try {
			// Only TargetGoneException is swallowed here; any other failure from the proxy still
			// reaches the caller.
			this.invokeProxyWithGuiDelay("close");
		}
		catch (TargetGoneException expected) {
			// Catching this exception because the window is expected to disappear
		}
	}

	public void maximize() {
		this.invokeProxyWithGuiDelay("maximize");		
	}

	public void minimize() {
		this.invokeProxyWithGuiDelay("minimize");		
	}

	public void restore() {
		this.invokeProxyWithGuiDelay("restore");		
	}

	public boolean isIconified() {
		// The proxy reply is cast to Boolean and unboxed, so it must be a Boolean; a null reply
		// would throw NullPointerException.
		Object ret = this.invokeProxyWithGuiDelay("isIconified");
		return ((Boolean) ret).booleanValue();
	}

	public void resize(int width, int height) {
		// Both sizes are boxed as Integer in width-then-height order, matching the two int entries
		// of the "(II)" signature.
		Object[] objs = { new Integer(width), new Integer(height) };
		this.invokeProxyWithGuiDelay("resize", "(II)", objs);		
	}

	public void move(Point screenPt) {
		this.invokeProxyWithGuiDelay("move", "(L.Point;)", new Object[] { screenPt });		
	}

	public void contextHelp() {
		this.invokeProxyWithGuiDelay("contextHelp");		
	}
}
