package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * The implementation proxy designed to respond to the DojoDialogTestObject.
 */
public class DojoDialogProxy extends DojoContainerProxy {

	private static final String DOJODIALOGTESTOBJECT_CLASSNAME = "DojoDialogTestObject";

	/**
	 * The constructor of the proxy.
	 */
	public DojoDialogProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	/**
	 * Gets the test object class name.
	 * @return test object class name
	 */
	public String getTestObjectClassName() {
		// Returned regardless of the split-container check done in the superclass constructor.
		return DOJODIALOGTESTOBJECT_CLASSNAME;
	}

	/** 
	 * Determines whether the test object should be mapped in the object map.
	 * @return always <code>true</code>
	 */
	public boolean shouldBeMapped() {
		// Always mapped, even though the superclass maps only split containers.
		return true;
	}

	public String getDescriptiveName() {
		return "HtmlDojoDialog";
	}

	/**
	 * Document handles the clipping 
	 */
	public IGraphical getClippingParent() {
		return getDocument(getHandle());
	}

	/**
	 * Processes mouse click on the close button or body of the Dojo dialog
	 */
	protected void processPreDownMouseEvent(IMouseActionInfo action) {

		// Replaces the superclass handling entirely, so sizer detection is never used for dialogs.
		if (FtDebug.DEBUG_HTML) {
			debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse PRE_DOWN");
		}

		IMouseEventInfo event0 = action.getEventInfo(0);
		int eventCount = action.getEventCount();
		IMouseEventInfo eventN = action.getEventInfo(eventCount - 1);
		// Modifiers come from the last event of the action, and the position from the first.
		int modifiers = eventN.getModifiers();
		Point firstPoint = new Point(event0.getX(), event0.getY());
		Vector clickArgs = null;

		long itemHandle = getChildAtPoint(getHandle(), firstPoint.x, firstPoint.y);
		// Hit code 1 is the scrollbar. The action is recorded as ignored instead of a click.
		if (itemHandle == 1) {
			//Ignore click on the scrollbar.
			action.setActionMethodSpecification(MethodSpecification.ignore(Message.fmt("html.document.ignore_scrollbar")));
			action.setMouseEventFilter(6);
			return;
		}

		String methodName = "click";

		// Hit code 2 records close(), and clickArgs stays null so no point is recorded.
		if (itemHandle == 2) {
			methodName = "close";
		} else {
			clickArgs = getDefaultActionArgs(firstPoint);
		}

		//For Dojo controls, it is sufficient to record the click event on the control.
		Vector args = setClickArgs(modifiers, clickArgs);
		setMethodSpecification(action, methodName, args);
	}

	/**
	 * This method closes a Dojo dialog
	 */
	public void close() {
		// Ensure nothing overlaps top-level window.
		restoreTopLevelWindow();
		activateTopWindow();

		if (!isInView()) {
			scrollIntoView();
		}

		// Throws if the dialog does not supply a close-button rectangle or no click point can be
		// found in it.
		Rectangle closeButtonRectangle = (Rectangle) getPropertyInternal("closeButtonRectangle");
		Point clickPoint = null;
		if (closeButtonRectangle != null) {
			clickPoint = getPointToClick(closeButtonRectangle);
		}
		if (clickPoint != null) {
			clickAtScreenPoint(LEFT, clickPoint);
		} else {
			throw new UnableToPerformActionException(Message.fmt("html.gui.no_screen_point"));
		}
	}
}
