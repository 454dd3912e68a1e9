/*
 * Handles an HTML dialog as a browser proxy that reports a ready state of 0 and reinterprets mouse
 * actions on the window's help icon. On mouse down, the first event point is made relative to the
 * window's screen rectangle. If it falls in the help icon, the action becomes "contextHelp". On
 * mouse up, a contextHelp action whose last point has left the icon becomes a drag from the first
 * point to the last. All other actions go to the inherited browser handling.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;

public class HtmlHTMLDialogProxy extends HtmlBrowserProxy {

	protected static FtDebug debug = new FtDebug("HtmlDomain");

	public HtmlHTMLDialogProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	public String getDescriptiveName() {
		String descriptiveName = "htmlHTMLDialog";
		return descriptiveName;
	}

	public ScriptCommandFlags	getScriptCommandFlags()	{
		return getReadyState();
	}

        public ScriptCommandFlags  getReadyState()      {
		// No state is read from the dialog, so both this method and getScriptCommandFlags always
		// yield flags built from 0.
		int testStateValue = 0;
		
                return new ScriptCommandFlags(testStateValue);
        }

	public void processBrowserPreDownMouseEvent(IMouseActionInfo action){
		TopLevelWindow window = this.getWindow();
		IMouseEventInfo event0 = action.getEventInfo(0);
		Point firstPoint = new Point(event0.getX(), event0.getY());
		Rectangle screenRectangle = window.getScreenRectangle();
		// Converts to window coordinates. An event at (150,120) on a window whose rectangle starts
		// at (100,100) is tested as (50,20).
		Point origOffsetPoint = new Point(firstPoint.x-screenRectangle.x, firstPoint.y-screenRectangle.y);
		if (window.isPointInHelpIcon(origOffsetPoint)){
			String methodName = "contextHelp";
			setMethodSpecification(action, methodName, null);
			action.setMouseEventFilter(2);
		} else {
			super.processBrowserPreDownMouseEvent(action);
		}
	}

	public void processBrowserPostUpMouseEvent(IMouseActionInfo action){
		// Starting from an empty name lets an action with no method specification fall through to
		// the inherited handler.
		String method = "";
		
		if(action.getActionMethodSpecification() != null){			
			method = action.getActionMethodSpecification().getMethod();
		}

		if (method.equals("contextHelp")){
			TopLevelWindow window = this.getWindow();
			// The release position is taken from the last recorded event, at index
			// getEventCount()-1.
			IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);
			Point nthPoint = new Point(eventN.getX(), eventN.getY());
			Rectangle screenRectangle = window.getScreenRectangle();
			Point newOffsetPoint = new Point(nthPoint.x-screenRectangle.x, nthPoint.y-screenRectangle.y);
			// If the release is still inside the icon, the contextHelp specification set on mouse
			// down is kept.
			if (!window.isPointInHelpIcon(newOffsetPoint)){
				// there was a drag and we should drag it.
				IMouseEventInfo event0 = action.getEventInfo(0);
				Point firstPoint = new Point(event0.getX(), event0.getY());
				// The drag uses the modifier keys of the last event, not the first.
				int modifiers = eventN.getModifiers();
				String methodName = "drag";
				setMethodSpecification(action, methodName, setDrag(action, modifiers, firstPoint, nthPoint ));
			}
		} else {	
			super.processBrowserPostUpMouseEvent(action);
		}
	}

}
