/*
 * Records mouse gestures on an HTML dialog window as script actions, choosing between close,
 * contextHelp and drag. processMouseEvent turns the first and last events of a gesture into points
 * relative to the window, then uses the window's icon hit tests. On event state 1 it tags the
 * action from the first point; on state 4 it checks that tag against the last point and whether
 * the dialog is still showing. Gestures that match no icon are handled by HtmlBrowserProxy.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;

public class HtmlHTMLDialogProxy extends HtmlBrowserProxy {

	/**
	 * Static, so every dialog proxy shares one tracer under the HtmlDomain category.
	 */
	protected static FtDebug debug = new FtDebug("HtmlDomain");

	/**
	 * @param impl
	 *            com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation
	 * @param channel
	 *            com.bravoria.test.ft.domain.IChannel
	 * @param handle
	 *            handle passed on to the browser proxy
	 */
	public HtmlHTMLDialogProxy(HtmlTestDomainImplementation impl, IChannel channel, long handle) {
		super(impl, channel, handle);
	}

	/**
	 * Returns the descriptive name of this proxy's tester command type.
	 * 
	 * @return a String representing the tester command
	 */
	public String getDescriptiveName() {
		return "htmlHTMLDialog";
	}

	/**
	 * Delegates to getReadyState, so both methods report the same empty flags.
	 */
	public com.bravoria.test.ft.script.ScriptCommandFlags getScriptCommandFlags() {
		return getReadyState();
	}

	/**
	 * Returns empty script command flags.
	 */
	public com.bravoria.test.ft.script.ScriptCommandFlags getReadyState() {
		return new ScriptCommandFlags(0);
	}

	/**
	 * processMouseEvent() allows a Proxy to modify the low-level mouse steps
	 * that get recorded. A mouse down on the dialog's close or help icon is
	 * recorded as a "close" or "contextHelp" action; when the mouse is
	 * released elsewhere the action is recorded as a drag. All other mouse
	 * input is handled by the browser proxy.
	 */
	public void processMouseEvent(IMouseActionInfo info) {
		TopLevelWindow tacWindow = getWindow();
		IMouseEventInfo firstEvent = info.getEventInfo(0);
		// Needs at least one event; with a single event, pointDown and pointUp are the same point.
		IMouseEventInfo lastEvent = info.getEventInfo(info.getEventCount() - 1);
		Point pointDown = new Point(firstEvent.getX(), firstEvent.getY());
		Point pointUp = new Point(lastEvent.getX(), lastEvent.getY());

		// Icon hit tests use points relative to the window's screen rectangle
		Rectangle screenRectangle = tacWindow.getScreenRectangle();
		// The icon tests take window-relative points; for example, a window at (100, 50) and a
		// release at (110, 60) give (10, 10).
		Point windowPointUp = new Point(pointUp.x - screenRectangle.x, pointUp.y - screenRectangle.y);
		Point windowPointDown = new Point(pointDown.x - screenRectangle.x, pointDown.y - screenRectangle.y);
		Object unusedTarget = null;

		// In state 1 only the first point decides the action, and the action set here is what the
		// state-4 branch reads back.
		if (info.getEventState() == 1) {
			if (tacWindow.isPointInCloseIcon(windowPointDown)) {
				info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "close", null));
				info.setMouseEventFilter(2);
			} else if (tacWindow.isPointInHelpIcon(windowPointDown)) {
				info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "contextHelp", null));
				info.setMouseEventFilter(2);
			} else
				super.processMouseEvent(info);
		} else if (info.getEventState() == 4) {
			// An empty default keeps the equals checks below from failing when no action was set.
			String method = "";
			if (info.getActionMethodSpecification() != null)
				method = info.getActionMethodSpecification().getMethod();

			// If the current point is still in the context help area, we
			// leave the action as contextHelp, otherwise we change to drag.
			if (method.equals("contextHelp")) {
				// Releasing back on the help icon keeps contextHelp; anywhere else the gesture
				// becomes a drag from pointDown to pointUp with the last event's modifiers.
				if (tacWindow.isPointInHelpIcon(windowPointUp))
					info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "contextHelp", null));
				else
					setMethodSpecification(info, "drag", setDrag(info, lastEvent.getModifiers(), pointDown, pointUp));
			} else if (method.equals("close")) {
				// Close is kept only once the dialog has stopped showing; otherwise the gesture is
				// recorded as a drag.
				if (!isShowing())
					info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "close", null));
				else
					setMethodSpecification(info, "drag", setDrag(info, lastEvent.getModifiers(), pointDown, pointUp));
			} else {
				// The initial mouse event was not on an icon
				if (tacWindow.isPointInHelpIcon(windowPointUp) || tacWindow.isPointInCloseIcon(windowPointUp))
					setMethodSpecification(info, "drag", setDrag(info, lastEvent.getModifiers(), pointDown, pointUp));
				else
					super.processMouseEvent(info); // we use default TC
				// mechanism
			}
		} else {
			// Every other event state goes straight to the browser proxy.
			super.processMouseEvent(info);
		}
	}
}
