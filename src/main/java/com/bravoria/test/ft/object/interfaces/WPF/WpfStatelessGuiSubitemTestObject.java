/*
 * Turns each mouse action or query on a part of a WPF control into a single proxy call. The
 * @Override methods that take DPoint build the signature string and the Object array themselves.
 * The java.awt.Point overloads convert each point to a DPoint and call the matching DPoint method,
 * so each signature of that shape is written only once. The overloads with no point send a shorter
 * signature of their own. The void action methods (click, drag, hover, mouseMove and the nClick
 * family) go through invokeProxyWithGuiDelay, while the queries (getScreenPoint,
 * getScreenRectangle, getSubitem) go through invokeProxy and return its result; the class declares
 * no fields of its own.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Test object for a WPF control whose parts are addressed by a Subitem. Every method forwards to
 * the proxy by method name plus a signature string. The signature must list the argument types in
 * the same order as the Object array, or the proxy call and its arguments will not line up.
 */
public class WpfStatelessGuiSubitemTestObject extends WpfGuiTestObject implements IWpfGraphicalSubitem 
{
/**
 * The no-argument form adds nothing of its own. Each constructor below hands its arguments
 * unchanged to the WpfGuiTestObject constructor of the same shape, so what a mapped object,
 * anchor, flags, TestObject or TestObjectReference does is decided there.
 */
public WpfStatelessGuiSubitemTestObject(){}
	/**
	 * scriptCommandFlags is a long passed straight through; nothing in this class reads it.
	 */
	public WpfStatelessGuiSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags);
	}
public WpfStatelessGuiSubitemTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor);
	}
	public WpfStatelessGuiSubitemTestObject(SpyMappedTestObject mappedObject) {
		super(mappedObject);
	}
	public WpfStatelessGuiSubitemTestObject(TestObject obj) {
		super(obj);
	}
public WpfStatelessGuiSubitemTestObject(TestObjectReference ref) {
		super(ref);
	}
	@Override
	public com.bravoria.test.ft.value.DPoint getScreenPoint(com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint pt) {
		// The proxy result is cast to DPoint. A result of another type raises ClassCastException,
		// while a null result passes the cast and is returned as null.
		return (com.bravoria.test.ft.value.DPoint) invokeProxy("getScreenPoint", "(L.script.Subitem;L.DPoint;)", new Object[] {subitem, pt});
	}
	@Override
	public void click(com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint pt) {
		// A two-token signature for a two-element array: the Subitem token, then the DPoint token,
		// matching {subitem, pt}.
		invokeProxyWithGuiDelay("click", "(L.script.Subitem;L.DPoint;)", new Object[] {subitem, pt});
	}
	@Override
	public void click(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint pt) {
		// Modifiers come first in both the signature and the array. Moving them in only one of the
		// two would misalign all three arguments.
		invokeProxyWithGuiDelay("click", "(L.MouseMods;L.script.Subitem;L.DPoint;)", new Object[] {modifiers, subitem, pt});
	}
	@Override
	public void doubleClick(com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint pt) {
		invokeProxyWithGuiDelay("doubleClick", "(L.script.Subitem;L.DPoint;)", new Object[] {subitem, pt});
	}
	@Override
	public void doubleClick(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint pt) {
		invokeProxyWithGuiDelay("doubleClick", "(L.MouseMods;L.script.Subitem;L.DPoint;)", new Object[] {modifiers, subitem, pt});
	}
	@Override
	public void drag(com.bravoria.test.ft.script.Subitem subitem1, com.bravoria.test.ft.value.DPoint pt1, com.bravoria.test.ft.script.Subitem subitem2, com.bravoria.test.ft.value.DPoint pt2) {
		// Four arguments, with the Subitem and DPoint tokens repeated in the same order as the
		// array, so each subitem is paired with the point that follows it.
		invokeProxyWithGuiDelay("drag", "(L.script.Subitem;L.DPoint;L.script.Subitem;L.DPoint;)", new Object[] {subitem1, pt1, subitem2, pt2});
	}
	@Override
	public void drag(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem1, com.bravoria.test.ft.value.DPoint pt1, com.bravoria.test.ft.script.Subitem subitem2, com.bravoria.test.ft.value.DPoint pt2) {
		invokeProxyWithGuiDelay("drag", "(L.MouseMods;L.script.Subitem;L.DPoint;L.script.Subitem;L.DPoint;)", new Object[] {modifiers, subitem1, pt1, subitem2, pt2});
	}
	@Override
	public void dragToScreenPoint(com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint subitemPt, com.bravoria.test.ft.value.DPoint screenPt) {
		// There are two DPoint tokens here: the first carries subitemPt and the second carries
		// screenPt. Both have the same Java type, so the compiler cannot catch a swap, and only
		// the array order decides which is which.
		invokeProxyWithGuiDelay("dragToScreenPoint", "(L.script.Subitem;L.DPoint;L.DPoint;)", new Object[] {subitem, subitemPt, screenPt});
	}
	@Override
	public void dragToScreenPoint(com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint screenPt) {
		// This shorter form sends only screenPt after the subitem. It shares its method name with
		// the three-point form, so only the signature string tells the proxy which one is meant.
		invokeProxyWithGuiDelay("dragToScreenPoint", "(L.script.Subitem;L.DPoint;)", new Object[] {subitem, screenPt});
	}
	@Override
	public void dragToScreenPoint(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint screenPt) {
		invokeProxyWithGuiDelay("dragToScreenPoint", "(L.MouseMods;L.script.Subitem;L.DPoint;)", new Object[] {modifiers, subitem, screenPt});
	}
	@Override
	public void dragToScreenPoint(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint subitemPt, com.bravoria.test.ft.value.DPoint screenPt) {
		// The four-argument variant sends modifiers, subitem, subitemPt and screenPt, in the order
		// of its four tokens.
		invokeProxyWithGuiDelay("dragToScreenPoint", "(L.MouseMods;L.script.Subitem;L.DPoint;L.DPoint;)", new Object[] {modifiers, subitem, subitemPt, screenPt});
	}
	@Override
	public void hover(double secondDelay, com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint pt) {
		// The delay is boxed to Double because the arguments travel in an Object array. The
		// leading "D" in the signature marks it as a double.
		invokeProxyWithGuiDelay("hover", "(DL.script.Subitem;L.DPoint;)", new Object[] {new Double(secondDelay), subitem, pt});
	}
	@Override
	public void hover(com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint pt) {
		// Without a delay, both the "D" token and the boxed Double are left out, so the signature
		// starts directly at the subitem.
		invokeProxyWithGuiDelay("hover", "(L.script.Subitem;L.DPoint;)", new Object[] {subitem, pt});
	}
	@Override
	public void mouseMove(com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint subitemPt) {
		invokeProxyWithGuiDelay("mouseMove", "(L.script.Subitem;L.DPoint;)", new Object[] {subitem, subitemPt});
	}
	@Override
	public void mouseMove(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint pt) {
		invokeProxyWithGuiDelay("mouseMove", "(L.MouseMods;L.script.Subitem;L.DPoint;)", new Object[] {modifiers, subitem, pt});
	}
	@Override
	public void nClick(int clickCount, com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint pt) {
		// clickCount is boxed to Integer to fit the Object array, and the leading "I" in the
		// signature marks the int. The count is passed on unchecked, so zero or a negative value
		// reaches the proxy as is.
		invokeProxyWithGuiDelay("nClick", "(IL.MouseMods;L.script.Subitem;L.DPoint;)", new Object[] {new Integer(clickCount), modifiers, subitem, pt});
	}
	@Override
	public void nClickDrag(int clickCount, com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem1, com.bravoria.test.ft.value.DPoint pt1, com.bravoria.test.ft.script.Subitem subitem2, com.bravoria.test.ft.value.DPoint pt2) {
		// Worked example: nClickDrag(3, mods, a, p, b, q) builds {Integer 3, mods, a, p, b, q},
		// six elements against the six tokens I, MouseMods, Subitem, DPoint, Subitem, DPoint.
		// Dropping an entry from either side shifts every later argument.
		invokeProxyWithGuiDelay("nClickDrag", "(IL.MouseMods;L.script.Subitem;L.DPoint;L.script.Subitem;L.DPoint;)", new Object[] {new Integer(clickCount), modifiers, subitem1, pt1, subitem2, pt2});
	}
	@Override
	public void nClickDragToScreenPoint(int clickCount, com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint subitemPt, com.bravoria.test.ft.value.DPoint screenPt) {
		// clickCount is boxed as in nClick, and the two DPoints follow in subitemPt, screenPt
		// order, matching the two trailing DPoint tokens.
		invokeProxyWithGuiDelay("nClickDragToScreenPoint", "(IL.MouseMods;L.script.Subitem;L.DPoint;L.DPoint;)", new Object[] {new Integer(clickCount), modifiers, subitem, subitemPt, screenPt});
	}
	@Override
	public void nClickDragToScreenPoint(int clickCount, com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.value.DPoint screenPt) {
		// This form has no subitem point, so it sends four tokens with four elements, ending at
		// screenPt.
		invokeProxyWithGuiDelay("nClickDragToScreenPoint", "(IL.MouseMods;L.script.Subitem;L.DPoint;)", new Object[] {new Integer(clickCount), modifiers, subitem, screenPt});
	}
	///////////////////////////////////////////////////
	// Overloads taking java.awt.Point or no point at all
	///////////////////////////////////////////////////
	public void click(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		// The new argument's static type is DPoint, so this call binds to the overriding
		// click(MouseModifiers, Subitem, DPoint) above and does not recurse into this method. The
		// proxy therefore sees the DPoint signature.
		click(modifiers, subitem, new com.bravoria.test.ft.value.DPoint(pt));
	}
	public void click(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem) {
		// Without a point the signature ends at the subitem, so the point used is left to the
		// proxy.
		invokeProxyWithGuiDelay("click", "(L.MouseMods;L.script.Subitem;)", new Object[] {modifiers, subitem});
	}
	public void click(com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		// After the same conversion, this call resolves to the two-argument DPoint click, not to
		// itself.
		click(subitem, new com.bravoria.test.ft.value.DPoint(pt));
	}
	public void click(com.bravoria.test.ft.script.Subitem subitem) {

		// A single-token signature for a one-element array; no point is sent.
		invokeProxyWithGuiDelay("click", "(L.script.Subitem;)", new Object[] {subitem});
	}
	public void doubleClick(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		doubleClick(modifiers, subitem, new com.bravoria.test.ft.value.DPoint(pt));
	}
	public void doubleClick(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem) {
		invokeProxyWithGuiDelay("doubleClick", "(L.MouseMods;L.script.Subitem;)", new Object[] {modifiers, subitem});
	}
	public void doubleClick(com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		doubleClick(subitem, new com.bravoria.test.ft.value.DPoint(pt));
	}
	public void doubleClick(com.bravoria.test.ft.script.Subitem subitem) {
		invokeProxyWithGuiDelay("doubleClick", "(L.script.Subitem;)", new Object[] {subitem});
	}
	public void drag(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point pt1, com.bravoria.test.ft.script.Subitem subitem2, java.awt.Point pt2) {
		// Each point is converted to its own DPoint in the same position, and the call then goes
		// to the five-argument DPoint drag, which builds the array.
		drag(modifiers, subitem1, new com.bravoria.test.ft.value.DPoint(pt1), subitem2, new com.bravoria.test.ft.value.DPoint(pt2));
	}
	public void drag(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem1, com.bravoria.test.ft.script.Subitem subitem2) {
		// In this drag with no points, the signature lists two Subitem tokens back to back after
		// the modifiers.
		invokeProxyWithGuiDelay("drag", "(L.MouseMods;L.script.Subitem;L.script.Subitem;)", new Object[] {modifiers, subitem1, subitem2});
	}
	public void drag(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem) {
		// With one subitem and no points, the proxy gets only the modifiers and the subitem under
		// the name drag. The token list is the only thing that separates this form from the other
		// drag calls.
		invokeProxyWithGuiDelay("drag", "(L.MouseMods;L.script.Subitem;)", new Object[] {modifiers, subitem});
	}
	public void drag(com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point pt1, com.bravoria.test.ft.script.Subitem subitem2, java.awt.Point pt2) {
		drag(subitem1, new com.bravoria.test.ft.value.DPoint(pt1), subitem2, new com.bravoria.test.ft.value.DPoint(pt2));
	}
	public void drag(com.bravoria.test.ft.script.Subitem subitem1, com.bravoria.test.ft.script.Subitem subitem2) {
		// Two subitems without modifiers: the same as the form above, minus the leading MouseMods
		// token and array entry.
		invokeProxyWithGuiDelay("drag", "(L.script.Subitem;L.script.Subitem;)", new Object[] {subitem1, subitem2});
	}
	public void drag(com.bravoria.test.ft.script.Subitem subitem) {
		invokeProxyWithGuiDelay("drag", "(L.script.Subitem;)", new Object[] {subitem});
	}
	public void dragToScreenPoint(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point subitemPt, java.awt.Point screenPt) {
		// subitemPt and screenPt are converted in that order so that each lands on the DPoint
		// parameter of the same name.
		dragToScreenPoint(modifiers, subitem, new com.bravoria.test.ft.value.DPoint(subitemPt), new com.bravoria.test.ft.value.DPoint(screenPt));
	}
	public void dragToScreenPoint(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point screenPt) {
		dragToScreenPoint(modifiers, subitem, new com.bravoria.test.ft.value.DPoint(screenPt));
	}
	public void dragToScreenPoint(com.bravoria.test.ft.script.Subitem subitem, java.awt.Point subitemPt, java.awt.Point screenPt) {
		dragToScreenPoint(subitem, new com.bravoria.test.ft.value.DPoint(subitemPt), new com.bravoria.test.ft.value.DPoint(screenPt));
	}
	public void dragToScreenPoint(com.bravoria.test.ft.script.Subitem subitem, java.awt.Point screenPt) {
		// Only the screen point is converted. The call binds to dragToScreenPoint(Subitem,
		// DPoint), which sends the two-token signature.
		dragToScreenPoint(subitem, new com.bravoria.test.ft.value.DPoint(screenPt));
	}
	public java.awt.Point getScreenPoint(com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		// The point is converted to DPoint so the proxy sees the same signature as the DPoint
		// overload. The returned DPoint is turned back into a java.awt.Point with GetPoint.
		com.bravoria.test.ft.value.DPoint screenPt = getScreenPoint(subitem, new com.bravoria.test.ft.value.DPoint(pt));
		// GetPoint is called directly on the result of the DPoint overload, so a null result from
		// the proxy raises NullPointerException here.
		return  screenPt.GetPoint();
	}
	public java.awt.Point getScreenPoint(com.bravoria.test.ft.script.Subitem subitem) {
		// The proxy result is cast straight to java.awt.Point, unlike the DPoint overload. Any
		// other return type raises ClassCastException.
		return (java.awt.Point) invokeProxy("getScreenPoint", "(L.script.Subitem;)", new Object[] {subitem});
	}
	public java.awt.Rectangle getScreenRectangle(com.bravoria.test.ft.script.Subitem subitem) {
		// The same cast rule applies here: the proxy must return a java.awt.Rectangle.
		return (java.awt.Rectangle) invokeProxy("getScreenRectangle", "(L.script.Subitem;)", new Object[] {subitem});
	}

	/**
	 * The result is returned uncast, so the caller decides what type the subitem value has.
	 */
	public Object getSubitem(com.bravoria.test.ft.script.Subitem subitem){
		// Like the other two queries, this uses invokeProxy rather than the GUI-delay variant.
		return  invokeProxy("getSubitem", "(L.script.Subitem;)" , new Object[] {subitem});
	}
	
	public void hover(double secondDelay, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		// The delay stays a primitive double here; the DPoint hover boxes it when it builds the
		// array.
		hover(secondDelay, subitem, new com.bravoria.test.ft.value.DPoint(pt));
	}
	public void hover(double secondDelay, com.bravoria.test.ft.script.Subitem subitem) {
		// For the delay-only hover, the boxed Double comes first and then the subitem, matching
		// "(DL.script.Subitem;)".
		invokeProxyWithGuiDelay("hover", "(DL.script.Subitem;)", new Object[] {new Double(secondDelay), subitem});
	}
	public void hover(com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		hover(subitem, new com.bravoria.test.ft.value.DPoint(pt));
	}
	public void hover(com.bravoria.test.ft.script.Subitem subitem) {
		// Only the subitem is sent, so neither the delay token nor the point token appears.
		invokeProxyWithGuiDelay("hover", "(L.script.Subitem;)", new Object[] {subitem});
	}
	public void mouseMove(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		mouseMove(modifiers, subitem, new com.bravoria.test.ft.value.DPoint(pt));
	}
	public void mouseMove(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem) {
		invokeProxyWithGuiDelay("mouseMove", "(L.MouseMods;L.script.Subitem;)", new Object[] {modifiers, subitem});
	}
	public void mouseMove(com.bravoria.test.ft.script.Subitem subitem, java.awt.Point subitemPt) {
		// This call delegates to mouseMove(Subitem, DPoint), which sends a two-token signature.
		mouseMove(subitem, new com.bravoria.test.ft.value.DPoint(subitemPt));
	}
	public void mouseMove(com.bravoria.test.ft.script.Subitem subitem) {
		invokeProxyWithGuiDelay("mouseMove", "(L.script.Subitem;)", new Object[] {subitem});
	}
	public void nClick(int clickCount, com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		// The point is converted and the call goes to the four-argument DPoint nClick, where
		// clickCount is boxed and sent unchecked.
		nClick(clickCount, modifiers, subitem, new com.bravoria.test.ft.value.DPoint(pt));
	}
	public void nClickDrag(int clickCount, com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point pt1, com.bravoria.test.ft.script.Subitem subitem2, java.awt.Point pt2) {
		// Both points are converted, and the call delegates to the six-argument DPoint nClickDrag
		// shown in the worked example above.
		nClickDrag(clickCount, modifiers, subitem1, new com.bravoria.test.ft.value.DPoint(pt1), subitem2, new com.bravoria.test.ft.value.DPoint(pt2));
	}
	public void nClickDrag(int clickCount, com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem1, com.bravoria.test.ft.script.Subitem subitem2) {
		// This is the point-less nClickDrag: the count, then the modifiers, then both subitems,
		// mirroring the signature.
		invokeProxyWithGuiDelay("nClickDrag", "(IL.MouseMods;L.script.Subitem;L.script.Subitem;)", new Object[] {new Integer(clickCount), modifiers, subitem1, subitem2});
	}
	public void nClickDragToScreenPoint(int clickCount, com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point subitemPt, java.awt.Point screenPt) {
		// This call delegates to the five-argument DPoint nClickDragToScreenPoint; clickCount
		// stays an int until that method boxes it.
		nClickDragToScreenPoint(clickCount, modifiers, subitem, new com.bravoria.test.ft.value.DPoint(subitemPt), new com.bravoria.test.ft.value.DPoint(screenPt));
	}
	public void nClickDragToScreenPoint(int clickCount, com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point screenPt) {
		// Only screenPt is converted. The call binds to the four-argument DPoint form, which sends
		// four tokens and four elements.
		nClickDragToScreenPoint(clickCount, modifiers, subitem, new com.bravoria.test.ft.value.DPoint(screenPt));
	}
}
