/*
 * Base wrapper for on-screen GUI objects: it answers visibility, focus and geometry queries and
 * replays mouse actions by forwarding each call to the remote proxy. Queries go straight to
 * invokeProxy, while every action goes through invokeProxyWithGuiDelay, which first lets
 * ObjectManager apply its pre-action delay; ScrollTestObject reuses that helper. Each overload
 * pairs a method name with a descriptor string, written in JVM style with dots, that tells the
 * proxy which remote overload to run. Primitive arguments (int, double) are boxed into wrappers
 * because the argument array holds only objects.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.MouseModifiers;

import java.awt.Point;
import java.awt.Rectangle;

public class GuiTestObject extends TestObject implements IGraphical {
    /** Constructs a GuiTestObject with no reference yet, as TestObject() does. */
    public GuiTestObject() {
    }

    /**
     * Construct a GuiTestObject with the given SpyMappedTestObject.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            GuiTestObject.
     */
    public GuiTestObject(SpyMappedTestObject smto) {
        super(smto);
    }

    /**
     * Construct a GuiTestObject with the given SpyMappedTestObject and
     * parent.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            GuiTestObject.
     * @param parent The parent of the new TestObject.
     */
    public GuiTestObject(SpyMappedTestObject smto, TestObject parent) {
        super(smto, parent);
    }

    /**
     * Construct a GuiTestObject with the given SpyMappedTestObject, parent,
     * and flags.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            GuiTestObject.
     * @param parent The parent of the new TestObject.
     * @param scriptCommandFlags A bitmask of script command flags for the
     *            TestObject.
     */
    public GuiTestObject(SpyMappedTestObject smto, TestObject parent,
            long scriptCommandFlags) {
        super(smto, parent, scriptCommandFlags);
    }

    /**
     * Construct a TestObject that represents an existing Test Object. If the
     * reference cannot be resolved, an exception will be thrown at runtime.
     */
    public GuiTestObject(TestObjectReference testObjectReference) {
        super(testObjectReference);
    }

    /**
     * Construct a TestObject that represents an existing Test Object. Its
     * reference will be copied from the specified object. If the object has
     * no reference or it can't be resolved, an exception will be thrown at
     * runtime.
     */
    public GuiTestObject(TestObject testObject) {
        super(testObject);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IGraphical#isShowing()
     */
    public boolean isShowing() {
        // The Boolean result is unboxed, so a null reply from the proxy would throw
        // NullPointerException.
        return ((Boolean) invokeProxy("isShowing")).booleanValue(); //$NON-NLS-1$
    }

    /**
     * Whether a verification point can be taken of the object; a document too large for one is
     * not.
     */
    public boolean canTakeVP() {
        return ((Boolean) invokeProxy("canTakeVP")).booleanValue(); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IGraphical#isEnabled()
     */
    public boolean isEnabled() {
        // This is a query only, so no GUI delay is applied before the call.
        return ((Boolean) invokeProxy("isEnabled")).booleanValue(); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IGraphical#isOpaque()
     */
    public boolean isOpaque() {
        return ((Boolean) invokeProxy("isOpaque")).booleanValue(); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IGraphical#getChildAtPoint(java.awt.Point)
     */
    public Object getChildAtPoint(Point screenPoint) {
        // The reply is cast to GuiTestObject, so null passes through and a reply of another type
        // throws ClassCastException; the method itself still declares Object as its return type.
        return (GuiTestObject) invokeProxy("getChildAtPoint", "(Ljava.awt.Point;)Lcom.bravoria.test.ft.domain.ProxyTestObject;", //$NON-NLS-1$
                new Object[] { screenPoint });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IGraphical#hasFocus()
     */
    public boolean hasFocus() {
        return ((Boolean) invokeProxy("hasFocus")).booleanValue(); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IGraphical#isPointInObject(java.awt.Point)
     */
    public boolean isPointInObject(Point screenPoint) {
        // Sends the point with a descriptor returning Z (boolean), then unboxes the Boolean reply.
        return ((Boolean) invokeProxy("isPointInObject",
                "(Ljava.awt.Point;)Z", new Object[] { screenPoint })).booleanValue(); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IGraphical#getScreenRectangle()
     */
    public Rectangle getScreenRectangle() {
        // The reply is cast to java.awt.Rectangle; a null reply is returned as null.
        return (Rectangle) invokeProxy("getScreenRectangle"); //$NON-NLS-1$
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IGraphical#getClippedScreenRectangle()
     */
    public Rectangle getClippedScreenRectangle() {
        return (Rectangle) invokeProxy("getClippedScreenRectangle"); //$NON-NLS-1$
    }

    /**
     * Scrolls or brings this object into view; false when the proxy could not.
     */
    public boolean ensureObjectIsVisible() {
        Boolean visible = (Boolean) invokeProxy("ensureObjectIsVisible"); //$NON-NLS-1$
        return visible != null && visible.booleanValue();
    }

    /**
     * The part of this object that shows on the screen.
     */
    public Rectangle getVisibleArea() {
        return getClippedScreenRectangle();
    }

    /**
     * Captures the given screen rectangle (a region of this object, or all of it); fname names
     * the image file it is meant for. Null when the screen cannot be read.
     */
    public java.awt.image.BufferedImage getImage(Rectangle rect, String fname) {
        return com.bravoria.test.ft.sys.graphical.LeadImage.capture(rect, fname);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IGraphical#getScreenPoint()
     */
    public Point getScreenPoint() {
        // No-argument form, sent by name only without a descriptor.
        return (Point) invokeProxy("getScreenPoint");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.IGraphical#getScreenPoint(java.awt.Point)
     */
    public Point getScreenPoint(Point offset) {
        // The descriptor selects the Point-taking remote overload, so the offset reaches the proxy
        // as its one argument.
        return (Point) invokeProxy("getScreenPoint",
                "(Ljava.awt.Point;)Ljava.awt.Point;", new Object[] { offset }); //$NON-NLS-1$
    }

    /**
     * Script playback: Invoke the remote proxy after the object manager's
     * delay before a GUI action.
     */
    protected Object invokeProxyWithGuiDelay(String methodName, String signature,
        Object[] parameters) {
        // The delay must run before invokeProxy so the wait falls ahead of the GUI action, not
        // after it; whatever the proxy returns is passed back unchanged.
        ObjectManager.delayBeforeGuiAction();
        return invokeProxy(methodName, signature, parameters);
    }

    /**
     * Name-only form: a null descriptor and null arguments are handed to the three-argument
     * helper, so the delay still runs.
     */
    protected Object invokeProxyWithGuiDelay(String methodName) {
        return invokeProxyWithGuiDelay(methodName, null, null);
    }

    public void click() {
        // Every click overload goes through the delay helper; this one sends only the method name.
        invokeProxyWithGuiDelay("click");
    }

    /**
     * Modifiers only; the descriptor keeps this remote click overload apart from the Point-only
     * one.
     */
    public void click(MouseModifiers modifiers) {
        invokeProxyWithGuiDelay("click",
                "(Lcom.bravoria.test.ft.script.MouseModifiers;)V", new Object[] { modifiers });
    }

    public void click(java.awt.Point point) {
        invokeProxyWithGuiDelay("click", "(Ljava.awt.Point;)V", new Object[] { point });
    }

    /**
     * The descriptor order is modifiers then point, matching the argument array.
     */
    public void click(MouseModifiers modifiers, java.awt.Point point) {
        invokeProxyWithGuiDelay("click",
                "(Lcom.bravoria.test.ft.script.MouseModifiers;Ljava.awt.Point;)V", new Object[] {
                        modifiers, point });
    }

    /**
     * doubleClick mirrors the four click overloads with the same descriptors.
     */
    public void doubleClick() {
        invokeProxyWithGuiDelay("doubleClick");
    }

    public void doubleClick(MouseModifiers modifiers) {
        invokeProxyWithGuiDelay("doubleClick",
                "(Lcom.bravoria.test.ft.script.MouseModifiers;)V", new Object[] { modifiers });
    }

    public void doubleClick(java.awt.Point point) {
        invokeProxyWithGuiDelay("doubleClick", "(Ljava.awt.Point;)V", new Object[] { point });
    }

    public void doubleClick(MouseModifiers modifiers, java.awt.Point point) {
        invokeProxyWithGuiDelay("doubleClick",
                "(Lcom.bravoria.test.ft.script.MouseModifiers;Ljava.awt.Point;)V", new Object[] {
                        modifiers, point });
    }

    public void nClick(int count, MouseModifiers modifiers, java.awt.Point point) {
        invokeProxyWithGuiDelay("nClick", "(ILcom.bravoria.test.ft.script.MouseModifiers;Ljava.awt.Point;)V", //$NON-NLS-1$
                new Object[] { new Integer(count), modifiers, point });
    }

    /**
     * The drag overloads follow the click pattern; the two-point form sends startPoint before
     * endPoint.
     */
    public void drag() {
        invokeProxyWithGuiDelay("drag");
    }

    public void drag(MouseModifiers modifiers) {
        invokeProxyWithGuiDelay("drag",
                "(Lcom.bravoria.test.ft.script.MouseModifiers;)V", new Object[] { modifiers });
    }

    public void drag(java.awt.Point startPoint, java.awt.Point endPoint) {
        invokeProxyWithGuiDelay("drag", "(Ljava.awt.Point;Ljava.awt.Point;)V", //$NON-NLS-1$
                new Object[] { startPoint, endPoint });
    }

    public void drag(MouseModifiers modifiers, java.awt.Point startPoint, java.awt.Point endPoint) {
        invokeProxyWithGuiDelay("drag",
                "(Lcom.bravoria.test.ft.script.MouseModifiers;Ljava.awt.Point;Ljava.awt.Point;)V", //$NON-NLS-1$
                new Object[] { modifiers, startPoint, endPoint });
    }

    /**
     * Combines the boxed count of nClick with the start and end points of drag; the argument order
     * follows the descriptor: count, modifiers, start, end.
     */
    public void nClickDrag(int count, MouseModifiers modifiers, java.awt.Point startPoint,
            java.awt.Point endPoint) {
        invokeProxyWithGuiDelay("nClickDrag",
                "(ILcom.bravoria.test.ft.script.MouseModifiers;Ljava.awt.Point;Ljava.awt.Point;)V", //$NON-NLS-1$
                new Object[] { new Integer(count), modifiers, startPoint, endPoint });
    }

    /**
     * Sends one Point under a one-Point descriptor.
     */
    public void dragToScreenPoint(java.awt.Point point) {
        invokeProxyWithGuiDelay("dragToScreenPoint", "(Ljava.awt.Point;)V", //$NON-NLS-1$
                new Object[] { point });
    }

    /**
     * Two-point form, with fromPoint sent before toPoint.
     */
    public void dragToScreenPoint(java.awt.Point fromPoint, java.awt.Point toPoint) {
        invokeProxyWithGuiDelay("dragToScreenPoint", "(Ljava.awt.Point;Ljava.awt.Point;)V", //$NON-NLS-1$
                new Object[] { fromPoint, toPoint });
    }

    /**
     * Adds modifiers ahead of the two points, matching the descriptor.
     */
    public void dragToScreenPoint(MouseModifiers modifiers, java.awt.Point fromPoint,
            java.awt.Point toPoint) {
        invokeProxyWithGuiDelay("dragToScreenPoint",
                "(Lcom.bravoria.test.ft.script.MouseModifiers;Ljava.awt.Point;Ljava.awt.Point;)V", //$NON-NLS-1$
                new Object[] { modifiers, fromPoint, toPoint });
    }

    public void nClickDragToScreenPoint(int count, MouseModifiers modifiers,
            java.awt.Point fromPoint, java.awt.Point toPoint) {
        invokeProxyWithGuiDelay("nClickDragToScreenPoint",
                "(ILcom.bravoria.test.ft.script.MouseModifiers;Ljava.awt.Point;Ljava.awt.Point;)V", //$NON-NLS-1$
                new Object[] { new Integer(count), modifiers, fromPoint, toPoint });
    }

	/**
	 * mouseMove sends only a point, or modifiers then a point, through the same delayed path.
	 */
	public void mouseMove(Point point) {
		invokeProxyWithGuiDelay("mouseMove",
				"(Ljava.awt.Point;)V", new Object[]{point});
	}

	public void mouseMove(MouseModifiers modifiers, Point point) {
		invokeProxyWithGuiDelay("mouseMove",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Ljava.awt.Point;)V",
				new Object[]{modifiers, point});
	}

	/**
	 * seconds is boxed into a Double, while the D in the descriptor marks the remote parameter as
	 * a primitive double; for example, 1.5 is sent as Double 1.5.
	 */
	public void hover(double seconds) {
		invokeProxyWithGuiDelay("hover", "(D)V",
				new Object[]{new Double(seconds)});
	}

	/**
	 * The descriptor is D then Point, so the boxed seconds comes first in the array.
	 */
	public void hover(double seconds, Point point) {
		invokeProxyWithGuiDelay("hover", "(DLjava.awt.Point;)V",
				new Object[]{new Double(seconds), point});
	}

    /**
     * Name-only hover with no duration or point.
     */
    public void hover() {
        invokeProxyWithGuiDelay("hover");
    }

    /**
     * Point-only hover without a duration, using a descriptor with one Point.
     */
    public void hover(Point point) {
        invokeProxyWithGuiDelay("hover", "(Ljava.awt.Point;)V", new Object[] {point});
    }
    
}
