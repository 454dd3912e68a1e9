/*
 * Implements the pointer contract of IWpfGraphical for top-level WPF objects by forwarding each
 * call, by method name, to the proxy with a signature string and an argument array whose order
 * matches that string. The three queries (hit test, child lookup, screen point) go through
 * invokeProxy and cast its reply, while every click, drag, move and hover goes through
 * invokeProxyWithGuiDelay and ignores any reply. The extra overloads that take a java.awt.Point
 * only wrap it in a DPoint and delegate, so each operation has a single path to the proxy.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.value.DPoint;

import java.awt.Point;

/**
 * <p>Representation of a Wpf object that may be instantiated either directly from an object map or by 
 * fetching a top-level object from a Wpf container.</p>
 * 
 *
 */
public class WpfGuiTestObject extends WpfVisualTestObject implements IWpfGraphical{
    public WpfGuiTestObject() {
        super();
    }

    public WpfGuiTestObject(final SpyMappedTestObject mappedObject, final TestObject anchor, final long scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags);
    }

    public WpfGuiTestObject(final SpyMappedTestObject mappedObject, final TestObject anchor) {
        super(mappedObject, anchor);
    }

    public WpfGuiTestObject(final SpyMappedTestObject mappedObject) {
        super(mappedObject);
    }

    public WpfGuiTestObject(final TestObject obj) {
        super(obj);
    }

    public WpfGuiTestObject(final TestObjectReference ref) {
        super(ref);
    }

    @Override
    public boolean isPointInObject(final DPoint pt) {
        final Object[] objs = { pt };
        // The reply is unboxed directly, so it must be a Boolean; a null reply would throw
        // NullPointerException.
        final Object result = this.invokeProxy("isPointInObject", "(L.DPoint;)", objs);
        return ((Boolean) result).booleanValue();
    }

    @Override
    public Object getChildAtPoint(final DPoint pt) {
        // The reply is cast to GuiTestObject even though the declared return type is Object, so
        // the proxy must return a GuiTestObject or null.
        return (GuiTestObject) this.invokeProxy("getChildAtPoint", "(L.DPoint;)", new Object[] { pt });
    }

    @Override
    public Point getScreenPoint(final DPoint pt) {
        // The input is a DPoint but the result is an integer java.awt.Point; this method does no
        // conversion of its own, only a cast of the proxy reply.
        return (Point) this.invokeProxy("getScreenPoint", "(L.DPoint;)", new Object[] { pt });
    }

    @Override
    public void click(final DPoint pt) {
        this.invokeProxyWithGuiDelay("click", "(L.DPoint;)", new Object[] { pt });
    }

    @Override
    public void click(final MouseModifiers modifiers, final DPoint pt) {
        this.invokeProxyWithGuiDelay("click", "(L.MouseMods;L.DPoint;)", new Object[] { modifiers, pt });
    }

    @Override
    public void doubleClick(final DPoint pt) {
        this.invokeProxyWithGuiDelay("doubleClick", "(L.DPoint;)", new Object[] { pt });
    }

    @Override
    public void doubleClick(final MouseModifiers modifiers, final DPoint pt) {
        this.invokeProxyWithGuiDelay("doubleClick", "(L.MouseMods;L.DPoint;)", new Object[] { modifiers, pt });
    }

    @Override
    public void nClick(final int count, final MouseModifiers modifiers, final DPoint pt) {
        // The count is boxed as Integer so that it fills the leading "I" slot of the signature,
        // ahead of the modifiers and the point.
        final Object[] objs = { new Integer(count), modifiers, pt };
        this.invokeProxyWithGuiDelay("nClick", "(IL.MouseMods;L.DPoint;)", objs);
    }

    @Override
    public void drag(final DPoint startPt, final DPoint endPt) {
        this.invokeProxyWithGuiDelay("drag", "(L.DPoint;L.DPoint;)", new Object[] { startPt, endPt });
    }

    @Override
    public void drag(final MouseModifiers modifiers, final DPoint startPt, final DPoint endPt) {
        final Object[] objs = { modifiers, startPt, endPt };
        this.invokeProxyWithGuiDelay("drag", "(L.MouseMods;L.DPoint;L.DPoint;)", objs);
    }
    
    @Override
    public void nClickDrag(int count, MouseModifiers modifiers, DPoint startPt, DPoint endPt) {
        final Object[] objs = { new Integer(count), modifiers, startPt, endPt };
        this.invokeProxyWithGuiDelay("nClickDrag", "(IL.MouseMods;L.DPoint;L.DPoint;)", objs);
    }

    @Override
    public void dragToScreenPoint(final DPoint screenPt) {
        this.invokeProxyWithGuiDelay("dragToScreenPoint", "(L.DPoint;)", new Object[] { screenPt });
    }

    public void dragToScreenPoint(final DPoint objectPt, final Point screenPt) {
        // Wraps the Point in a DPoint and calls the DPoint overload below, so both forms reach the
        // proxy with the same "(L.DPoint;L.DPoint;)" signature.
        this.dragToScreenPoint(objectPt, new DPoint(screenPt));
    }

    @Override
    public void dragToScreenPoint(final DPoint objectPt, final DPoint screenPt) {
        this.invokeProxyWithGuiDelay("dragToScreenPoint", "(L.DPoint;L.DPoint;)", new Object[] { objectPt, screenPt });
    }

    public void dragToScreenPoint(final MouseModifiers modifiers, final DPoint objectPt, final Point screenPt) {
        // Same wrapping as the two-point form, delegating to the modifiers overload so the
        // signature stays "(L.MouseMods;L.DPoint;L.DPoint;)".
        this.dragToScreenPoint(modifiers, objectPt, new DPoint(screenPt));
    }

    @Override
    public void dragToScreenPoint(final MouseModifiers modifiers, final DPoint objectPt, final DPoint screenPt) {
        final Object[] objs = { modifiers, objectPt, screenPt };
        this.invokeProxyWithGuiDelay("dragToScreenPoint", "(L.MouseMods;L.DPoint;L.DPoint;)", objs);
    }

    public void nClickDragToScreenPoint(final int count, final MouseModifiers modifiers, final DPoint objectPt, final Point screenPt) {
        // Only the screen point is converted; the object point is already a DPoint, and count and
        // modifiers pass through unchanged.
        this.nClickDragToScreenPoint(count, modifiers, objectPt, new DPoint(screenPt));
    }

    @Override
    public void nClickDragToScreenPoint(final int count, final MouseModifiers modifiers, final DPoint objectPt, final DPoint screenPt) {
        final Object[] objs = { new Integer(count), modifiers, objectPt, screenPt };
        this.invokeProxyWithGuiDelay("nClickDragToScreenPoint", "(IL.MouseMods;L.DPoint;L.DPoint;)", objs);
    }

    @Override
    public void mouseMove(final DPoint pt) {
        this.invokeProxyWithGuiDelay("mouseMove", "(L.DPoint;)", new Object[] { pt });
    }

    @Override
    public void mouseMove(final MouseModifiers modifiers, final DPoint pt) {
        this.invokeProxyWithGuiDelay("mouseMove", "(L.MouseMods;L.DPoint;)", new Object[] { modifiers, pt });
    }

    @Override
    public void hover(final DPoint pt) {
        // No duration is sent with this form, unlike the two-argument overload below.
        this.invokeProxyWithGuiDelay("hover", "(L.DPoint;)", new Object[] { pt });
    }

    @Override
    public void hover(final double seconds, final DPoint pt) {
        // The seconds value is boxed as Double to fill the leading "D" slot, so a fractional value
        // such as 0.5 reaches the proxy as 0.5.
        final Object[] objs = { new Double(seconds), pt };
        this.invokeProxyWithGuiDelay("hover", "(DL.DPoint;)", objs);
    }
}
