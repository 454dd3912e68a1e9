/*
 * Treats an HTML dialog as a top-level window that is always mapped and has no clipping parent.
 * Its unique id joins the text of the ".window" property with the hash of the ".caption" property
 * when there is one. Its window and its visibility come from the ".window" and ".visible"
 * properties and the screen rectangle.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;

public class HtmlDialogProxy extends TopLevelWindowProxy {

	protected static FtDebug debug = new FtDebug("HtmlDomain");

	/**
	 *
	 * This is the standard constructor of a HtmlDialogProxy.
	 */

	public HtmlDialogProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	public String getTestObjectClassName() {
		return "TopLevelTestObject";
	}
	
	public boolean shouldBeMapped() {
		return true;
	}

	public String getDescriptiveName() {
		return "HtmlDialog";
	}

	public String getUniqueId() {
		String uniqueId = null;
		Object temp = getPropertyInternal(".window");
		// The id starts as the text of the window property. For example, handle 4660 with a
		// caption hash of 97 gives "466097".
		uniqueId = temp.toString();

		String caption =(String) getPropertyInternal(".caption");
		if(caption!=null) {
			if(FtDebug.DEBUG_HTML) {
				debug.verbose("HtmlDialogProxy.getUniqueId: caption = " + caption);
			}			
			Integer hashCode = new Integer(caption.hashCode());
			if(FtDebug.DEBUG_HTML) {
				debug.verbose("HtmlDialogProxy.getUniqueId: hashCode = " + hashCode);
			}			
			// Without a caption, the id is just the window text, so two captionless dialogs on one
			// window share an id.
			uniqueId = uniqueId + hashCode.toString();
		}

		if(FtDebug.DEBUG_HTML) {
			debug.verbose("HtmlDialogProxy.getUniqueId: uniqueId = " + uniqueId);
		}

		return uniqueId;
	}

	public IGraphical getClippingParent() {
		return null;
	}

	public Object getChildAtPoint(Point pt){
		return proxyGetChildAtPoint(pt);
	}

	public TopLevelWindow getWindow() {
		Long windowHandle = (Long) getPropertyInternal(".window");
		// A missing or zero handle is only logged. The returned TopLevelWindow is still built, on
		// handle 0.
		if(windowHandle==null || windowHandle.longValue()==0){
			debug.error("Native browser returned a null window handle");
		}
		return new TopLevelWindow(windowHandle != null ? windowHandle.longValue() : 0);
	}

	public boolean isShowing() {

		// A missing visible property does not hide the dialog. Only an explicit false or an empty
		// rectangle makes this return false.
		Boolean showing = (Boolean) getPropertyInternal(".visible");
		Rectangle screenRect = getScreenRectangle();

		// an empty screen rectangle counts as not showing, whatever the visible flag says
		if (showing!=null && showing.booleanValue()==false || screenRect.isEmpty()){
			return false;
		} else {
			return true;
		}
	}

}
