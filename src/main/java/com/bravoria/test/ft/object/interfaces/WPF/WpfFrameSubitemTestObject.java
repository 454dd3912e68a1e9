package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.IFrame;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.awt.Point;

/**
 * <p>Represents a single WPF Frame which is a subitem of another parent object.</p>
 * <p>Do not instantiate this class by calling its constructors directly. Use the <code>getSubitem</code> methods to build a fully-qualified test
* object hierarchy from a top-level object that has successfully been mapped. <br>Place the method calls to each test object subitem level inside
* a single Factory method to create any arbitrary object via its inter-connected subitems in the object map.</p>
 *
 */
public class WpfFrameSubitemTestObject extends WpfGuiSubitemTestObject implements IFrame {
	
	public WpfFrameSubitemTestObject() {
		super();
	}

	public WpfFrameSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}

	public WpfFrameSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}

	public WpfFrameSubitemTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}

	public WpfFrameSubitemTestObject(TestObject obj) {
		super(obj);
	}

	public WpfFrameSubitemTestObject(TestObjectReference ref) {
		super(ref);
	}

	/**
	 * Closing makes the frame go away, so a TargetGoneException is the expected result and is
	 * swallowed. Any other exception still reaches the caller.
	 */
	public void close() {
		try {
			this.invokeProxyWithGuiDelay("close");	
		}
		catch (TargetGoneException expected) {
			// the frame is expected to disappear once closed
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
		Object ret = this.invokeProxyWithGuiDelay("isIconified");
		// A null reply throws NullPointerException here, and a non-Boolean reply throws
		// ClassCastException.
		return ((Boolean) ret).booleanValue();
	}

	public void resize(int width, int height) {
		// The boxed values must stay in the same order as the "(II)" signature string, width first
		// and then height.
		Object[] objs = { new Integer(width), new Integer(height) };
		this.invokeProxyWithGuiDelay("resize", "(II)", objs);		
	}

	public void move(Point screenPt) {
		// The signature names one Point argument, so the array holds exactly the screen point.
		this.invokeProxyWithGuiDelay("move", "(L.Point;)", new Object[] { screenPt });		
	}

	public void contextHelp() {
		this.invokeProxyWithGuiDelay("contextHelp");		
	}
}
