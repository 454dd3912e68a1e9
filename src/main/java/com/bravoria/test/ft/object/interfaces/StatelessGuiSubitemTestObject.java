/*
 * Script-side handle for a GUI control whose items are addressed by Subitem ids. Each method
 * either asks the control where an item is (rectangle, point, the item itself) or replays a mouse
 * gesture on an item: click, double-click, n-click, drag between items or to a screen point, move
 * and hover. It keeps no state of its own. Every call names a remote method and gives a type
 * descriptor, with arguments packed into an Object array in the same order as that descriptor.
 * Queries go through the inherited invokeProxy and return a cast reply; gestures go through
 * invokeProxyWithGuiDelay and return nothing.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Adds no fields, so two instances built from the same reference differ only in the methods they
 * expose.
 */
public class StatelessGuiSubitemTestObject extends GuiTestObject implements IGraphicalSubitem {

	/**
	 * Every constructor only hands its arguments to the GuiTestObject constructor with the same
	 * parameter list.
	 */
	public StatelessGuiSubitemTestObject(SpyMappedTestObject t) {
		super(t);
	}

	public StatelessGuiSubitemTestObject(SpyMappedTestObject t, TestObject parent) {
		super(t, parent);
	}

	public StatelessGuiSubitemTestObject(SpyMappedTestObject t, TestObject parent, long matchIndex) {
		super(t, parent, matchIndex);
	}

	public StatelessGuiSubitemTestObject(com.bravoria.test.ft.object.TestObjectReference objectReference) {
		super(objectReference);
	}

	public StatelessGuiSubitemTestObject(TestObject t) {
		super(t);
	}

	/**
	 * A null reply passes the cast and is returned as null; a reply of any other type throws
	 * ClassCastException here.
	 */
	public java.awt.Rectangle getScreenRectangle(com.bravoria.test.ft.script.Subitem itemId) {
		return (java.awt.Rectangle) invokeProxy( "getScreenRectangle",
				"(Lcom.bravoria.test.ft.script.Subitem;)Ljava.awt.Rectangle;",
				new Object[]{itemId});
	}

	public java.awt.Point getScreenPoint(com.bravoria.test.ft.script.Subitem itemId) {
		return (java.awt.Point) invokeProxy( "getScreenPoint",
				"(Lcom.bravoria.test.ft.script.Subitem;)Ljava.awt.Point;",
				new Object[]{itemId});
	}

	/**
	 * The offset is passed through unchanged as a second element, and the descriptor grows by one
	 * Ljava.awt.Point; entry to match.
	 */
	public java.awt.Point getScreenPoint(com.bravoria.test.ft.script.Subitem itemId, java.awt.Point offset) {
		return (java.awt.Point) invokeProxy( "getScreenPoint",
				"(Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)Ljava.awt.Point;",
				new Object[]{itemId, offset});
	}

	/**
	 * Unlike the two location queries, the reply is returned uncast, so the caller decides what
	 * type to expect.
	 */
	public Object getSubitem(com.bravoria.test.ft.script.Subitem itemId) {
		return invokeProxy( "getSubitem",
				"(Lcom.bravoria.test.ft.script.Subitem;)Ljava.lang.Object;",
				new Object[]{itemId});
	}

	/**
	 * Gestures use the delayed variant and discard any reply, so these methods only signal failure
	 * by throwing.
	 */
	public void click(com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "click",
				"(Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{itemId});
	}

	/**
	 * MouseModifiers always comes first, in both the descriptor and the array; putting itemId
	 * first in either would make them disagree.
	 */
	public void click(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "click",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{modifier, itemId});
	}

	public void click(com.bravoria.test.ft.script.Subitem itemId, java.awt.Point offset) {
		invokeProxyWithGuiDelay( "click",
				"(Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{itemId, offset});
	}

	public void click(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem itemId, java.awt.Point offset) {
		invokeProxyWithGuiDelay( "click",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{modifier, itemId, offset});
	}

	public void doubleClick(com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "doubleClick",
				"(Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{itemId});
	}

	public void doubleClick(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "doubleClick",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{modifier, itemId});
	}

	public void doubleClick(com.bravoria.test.ft.script.Subitem itemId, java.awt.Point offset) {
		invokeProxyWithGuiDelay( "doubleClick",
				"(Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{itemId, offset});
	}

	public void doubleClick(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem itemId, java.awt.Point offset) {
		invokeProxyWithGuiDelay( "doubleClick",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{modifier, itemId, offset});
	}

	/**
	 * The int count has to be boxed to fit the Object array, while the descriptor keeps the
	 * primitive I. For example, nClick(3, m, item, p) sends {Integer 3, m, item, p} against
	 * "(ILcom...MouseModifiers;...)V".
	 */
	public void nClick(int total, com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem itemId, java.awt.Point offset) {
		invokeProxyWithGuiDelay( "nClick",
				"(ILcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{new Integer(total), modifier, itemId, offset});
	}

	public void drag(com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "drag",
				"(Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{itemId});
	}

	public void drag(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "drag",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{modifier, itemId});
	}

	/**
	 * The source item is always sent before the target, so swapping the arguments reverses the
	 * drag.
	 */
	public void drag(com.bravoria.test.ft.script.Subitem fromId, com.bravoria.test.ft.script.Subitem toId) {
		invokeProxyWithGuiDelay( "drag",
				"(Lcom.bravoria.test.ft.script.Subitem;Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{fromId, toId});
	}

	public void drag(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem fromId, com.bravoria.test.ft.script.Subitem toId) {
		invokeProxyWithGuiDelay( "drag",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{modifier, fromId, toId});
	}

	/**
	 * Each offset sits right after the item it belongs to, giving {fromId, fromOffset, toId,
	 * toOffset}; the descriptor alternates Subitem and Point in the same way.
	 */
	public void drag(com.bravoria.test.ft.script.Subitem fromId, java.awt.Point fromOffset, com.bravoria.test.ft.script.Subitem toId, java.awt.Point toOffset) {
		invokeProxyWithGuiDelay( "drag",
				"(Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{fromId, fromOffset, toId, toOffset});
	}

	public void drag(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem fromId, java.awt.Point fromOffset, com.bravoria.test.ft.script.Subitem toId, java.awt.Point toOffset) {
		invokeProxyWithGuiDelay( "drag",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{modifier, fromId, fromOffset, toId, toOffset});
	}

	public void nClickDrag(int total, com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem fromId, com.bravoria.test.ft.script.Subitem toId) {
		invokeProxyWithGuiDelay( "nClickDrag",
				"(ILcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{new Integer(total), modifier, fromId, toId});
	}

	public void nClickDrag(int total, com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem fromId, java.awt.Point fromOffset, com.bravoria.test.ft.script.Subitem toId, java.awt.Point toOffset) {
		invokeProxyWithGuiDelay( "nClickDrag",
				"(ILcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{new Integer(total), modifier, fromId, fromOffset, toId, toOffset});
	}

	/**
	 * The destination is a plain Point, not a Subitem, and is always the last element of the
	 * array.
	 */
	public void dragToScreenPoint(com.bravoria.test.ft.script.Subitem fromId, java.awt.Point toPoint) {
		invokeProxyWithGuiDelay( "dragToScreenPoint",
				"(Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{fromId, toPoint});
	}

	public void dragToScreenPoint(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem fromId, java.awt.Point toPoint) {
		invokeProxyWithGuiDelay( "dragToScreenPoint",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{modifier, fromId, toPoint});
	}

	public void dragToScreenPoint(com.bravoria.test.ft.script.Subitem fromId, java.awt.Point fromOffset, java.awt.Point toPoint) {
		invokeProxyWithGuiDelay( "dragToScreenPoint",
				"(Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;Ljava.awt.Point;)V",
				new Object[]{fromId, fromOffset, toPoint});
	}

	public void dragToScreenPoint(com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem fromId, java.awt.Point fromOffset, java.awt.Point toPoint) {
		invokeProxyWithGuiDelay( "dragToScreenPoint",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;Ljava.awt.Point;)V",
				new Object[]{modifier, fromId, fromOffset, toPoint});
	}

	/**
	 * This overload stops after fromOffset and sends no destination point; its four-element array
	 * and descriptor set it apart from the five-argument form below.
	 */
	public void nClickDragToScreenPoint(int total, com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem fromId, java.awt.Point fromOffset) {
		invokeProxyWithGuiDelay( "nClickDragToScreenPoint",
				"(ILcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{new Integer(total), modifier, fromId, fromOffset});
	}

	public void nClickDragToScreenPoint(int total, com.bravoria.test.ft.script.MouseModifiers modifier, com.bravoria.test.ft.script.Subitem fromId, java.awt.Point fromOffset, java.awt.Point toPoint) {
		invokeProxyWithGuiDelay( "nClickDragToScreenPoint",
				"(ILcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;Ljava.awt.Point;)V",
				new Object[]{new Integer(total), modifier, fromId, fromOffset, toPoint});
	}

	public void mouseMove(com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "mouseMove",
				"(Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{itemId});
	}

	public void mouseMove(com.bravoria.test.ft.script.Subitem itemId, java.awt.Point offset) {
		invokeProxyWithGuiDelay( "mouseMove",
				"(Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{itemId, offset});
	}

	/**
	 * Here the modifier parameter is named modifiers, but the order matches the other overloads:
	 * modifier first, then item, then optional offset.
	 */
	public void mouseMove(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "mouseMove",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{modifiers, itemId});
	}

	public void mouseMove(com.bravoria.test.ft.script.MouseModifiers modifiers, com.bravoria.test.ft.script.Subitem itemId, java.awt.Point offset) {
		invokeProxyWithGuiDelay( "mouseMove",
				"(Lcom.bravoria.test.ft.script.MouseModifiers;Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{modifiers, itemId, offset});
	}

	/**
	 * The seconds value is boxed as a Double and described by the primitive D at the start of the
	 * descriptor.
	 */
	public void hover(double seconds, com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "hover",
				"(DLcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{new Double(seconds), itemId});
	}

	public void hover(double seconds, com.bravoria.test.ft.script.Subitem itemId, java.awt.Point offset) {
		invokeProxyWithGuiDelay( "hover",
				"(DLcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{new Double(seconds), itemId, offset});
	}

	/**
	 * Without a seconds argument the descriptor has no leading D, which is all that separates this
	 * overload from hover(double, Subitem).
	 */
	public void hover(com.bravoria.test.ft.script.Subitem itemId) {
		invokeProxyWithGuiDelay( "hover",
				"(Lcom.bravoria.test.ft.script.Subitem;)V",
				new Object[]{itemId});
	}

	public void hover(com.bravoria.test.ft.script.Subitem itemId, java.awt.Point offset) {
		invokeProxyWithGuiDelay( "hover",
				"(Lcom.bravoria.test.ft.script.Subitem;Ljava.awt.Point;)V",
				new Object[]{itemId, offset});
	}
}
