/*
 * Presents a top level window as a graphical proxy with a fixed screen rectangle given at
 * construction. Naming, test object class and top window queries go to the wrapped top level
 * proxy. It reports itself as mappable, parentless and childless, and as always showing, enabled,
 * opaque and focused, so geometry and hit tests depend only on that rectangle. Mouse handling
 * substitutes a method specification that calls clickDisabled on the top level proxy.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;

/**
 * <p>
 * A stand-in graphical proxy for a top level window that reports a fixed
 * screen rectangle. Descriptive information is taken from the top level
 * proxy, and single mouse presses are routed to the top level proxy's
 * "clickDisabled" method.
 */
public class PseudoTopLevelProxy 
    extends JavaGuiProxy
	implements IGraphical {
	
	protected static FtDebug debug = new FtDebug("proxy");

	// The top level proxy that actions are delegated to
	protected ProxyTestObject topLevelProxy = null;
	// The top level window
	protected Window topLevelWindow = null;
	// The screen rectangle reported for this object
	protected Rectangle topLevelRect = null; 
	
	
	
	/**
	 * rect must be non-null, because the geometry methods read it without checks. proxy must
	 * implement ITopWindow for getTopWindow and getTopMappableWindow to succeed, since both cast
	 * it.
	 */
	public PseudoTopLevelProxy( ProxyTestObject 		proxy,
								Window					object, 
								Rectangle 				rect) {
		super(object);
		topLevelProxy = proxy;
		topLevelWindow = object;
		topLevelRect = rect;
	}
	
	/******************************************************************************************
	 ** 
	 ** METHODS FOR DELEGATING TO THE TOP LEVEL PROXY FOR COMMON NON-I-GRAPHICS METHODS
	 ***********************************************************************************************************/
	 
	protected ProxyTestObject getTopLevelProxy() {
		return topLevelProxy;
	}	 
	public String getTestObjectClassName() {
		return getTopLevelProxy().getTestObjectClassName() ;
	}
	public ProxyTestObject getParent() {	
		return null;
	}
	public Object getParentObject() {
		return null;
	}
	public ProxyTestObject getMappableParent() {
		return null;
	}

	
	/******************************************************************************************
	 ** 
	 ** METHODS FOR DELEGATING TO THE TOP LEVEL PROXY FOR COMMON NON-I-GRAPHICS METHODS
	 ***********************************************************************************************************/
	public String getDescriptiveName() {
		return  getTopLevelProxy().getDescriptiveName() ;
	}
	public String getRole() {
		return  getTopLevelProxy().getRole() ;
	}	
	/**
	 * The object is mapped even though getMappableParent is always null here.
	 */
	public boolean shouldBeMapped() {
		return true;
	}
	public ITopWindow getTopWindow() {
		return  (ITopWindow) getTopLevelProxy() ;
	}
	public ITopWindow getTopMappableWindow() {
		return  (ITopWindow) getTopLevelProxy() ;
	}	
	public Enumeration getChildrenEnumeration() {
		return null ;
	}
	public Enumeration getImmediateChildren() {
		return null ;
	}
	public void processSingleMouseEvent(IMouseActionInfo mouseActionInfo) {
		// Only an event with state 1 and count 1 is replaced. Every other event leaves the action
		// specification as it was. If building the specification throws, the error is logged and
		// nothing is set.
		if( mouseActionInfo.getEventState() == 1 &&
			mouseActionInfo.getEventCount() == 1 ) {
			try { 
				mouseActionInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(
																	getTopLevelProxy(), 
																	"clickDisabled", 
																	null));
			}
			catch( Throwable t ) {
				debug.error("Exception constructing proxy method spec[" + t + "]");
			}
		}
	}
	public MethodSpecification getMethodSpecForPoint(Point pt) {
		return null;
	}	
	public boolean isShowing( ) {
		if(FtDebug.DEBUG) debug.debug("Pseudo: isShowing");	
		return true;
	}	
	public boolean isEnabled( ) {
		if(FtDebug.DEBUG) debug.debug("Pseudo: isEnabled");
		return true;
	}	
	public ScriptCommandFlags getScriptCommandFlags() {
		return new ScriptCommandFlags(0L);
	}	
	public boolean isOpaque( ) {
		if(FtDebug.DEBUG) debug.debug("Pseudo: isOpaque");
		return true;
	}    
	public boolean hasFocus( ) {
		if(FtDebug.DEBUG) debug.debug("Pseudo: hasFocus");
		return true;
	}	
	/**
	 * Edges count as inside. For a rectangle with x=10, y=20, width=100 and height=50, the point
	 * (110, 70) is accepted, so the hit area is one pixel wider and taller than width by height.
	 */
	public boolean isPointInObject(Point pt) {
		if(FtDebug.DEBUG) debug.debug("Pseudo: isPointInObject");
		
		Rectangle pr = getScreenRectangle();
		
		return pt.x >= pr.x && pt.x <= pr.x + pr.width && 
               pt.y >= pr.y && pt.y <= pr.y + pr.height;
	}	
	public Object getChildAtPoint(Point pt) {
		if(FtDebug.DEBUG) debug.debug("Pseudo: getChildAtPoint");
		return null;
	}
	public Rectangle getScreenRectangle() {
		if(FtDebug.DEBUG) debug.debug("Pseudo: getScreenRectangle");

		return topLevelRect;

	}
	public Rectangle getClippedScreenRectangle() {
	    // No clipping is applied, so this returns the same fixed rectangle.
	    return getScreenRectangle();
	}			
	
	public java.awt.Point getScreenPoint(Point pt) {
		// The point is relative to this object's screen rectangle
		Rectangle screenRectangle = getScreenRectangle() ;
		if(FtDebug.DEBUG) debug.debug("Pseudo: getScreenPoint: " + screenRectangle);
		// Example: with a rectangle origin of (10, 20), the relative point (5, 7) maps to the
		// screen point (15, 27).
		return new Point(screenRectangle.x + pt.x,
						 screenRectangle.y + pt.y);
	}
	protected Rectangle getActionRect() {
		Rectangle actionRect = getScreenRectangle();
		if(FtDebug.DEBUG) debug.debug("Pseudo: getActionRect: " + actionRect);
		return actionRect;
	}	
	protected void activateTopWindow() {
		// Does nothing beyond optional debug logging.
		if(FtDebug.DEBUG) debug.debug("Pseudo: activateTopWindow");
		return;
	}	

}
