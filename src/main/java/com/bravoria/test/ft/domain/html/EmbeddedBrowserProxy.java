/*
 * Represents a browser control embedded in another application's window, delegating browsing to an
 * HtmlBrowserProxy created with the same domain, channel and handle. Navigation, cookie deletion,
 * document access and hit testing pass straight to that helper, which release() frees. The parent
 * is not an HTML element but a CrossDomainContainer reference built from the .window handle. That
 * reference carries the window's process id, thread id and the target domain of its top-level
 * window. The same reference serves as mappable and top parent, while the top mappable parent and
 * owner are null.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IBrowserObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.graphical.Window;

import java.awt.Point;

/**
 * Proxy class for embedded HTML browsers.  This class is
 * simply a wrapper for an HTMLBrowserProxy object, and exists
 * to assist in recognizing this type of object.
 */
public class EmbeddedBrowserProxy extends com.bravoria.test.ft.domain.html.HtmlGuiProxy
         implements IBrowserObject {
	
  // Property names specific to this proxy.
  static final String WINDOWPROPERTY = ".window";
  static final String PARENTDOMAINPROPERTY = ".parentDomain";
	
  //////////////////////////////
  // Constructors | Initialization | Termination
  //////////////////////////////
	
  private HtmlBrowserProxy helperBrowserProxy = null;
  
  /**
   * Constructor - creates this object and its helper browser proxy.
   */
  public EmbeddedBrowserProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
	super(domain,channel,handle);   
	
	// The helper shares this proxy's handle, so both address the same browser; release() frees the
	// helper.
	helperBrowserProxy = new HtmlBrowserProxy(domain, channel, handle);
	debug.debug("Creating EmbeddedBrowserProxy");		
  }
	
  public void release() {
	if (helperBrowserProxy != null) {
	  helperBrowserProxy.release();
	}
  }
	
  //////////////////////////////
  // ProxyTestObject                   
  //////////////////////////////
	
  /**
   * Returns the class name to be used when constructing the test
   * object for this proxy.  This is used during the construction
   * process to ensure that the test object desired and the proxy
   * actually represent the same class of object. 
   * @return the class name of the test object to be created.
   */
  public String getTestObjectClassName() {
    return "EmbeddedBrowserTestObject";
  }
  
  /**
   * Returns the object's descriptive name.
   * @return the object's descriptive name.
   */
  public String getDescriptiveName() {
    return "EmbeddedBrowser";
  }
	
  /**
   * Returns a unique id built from the window handle.
   */
  public String getUniqueId() {
    // The id is "window=" followed by the .window value, for example window=1234.
    return "window="+getPropertyInternal(EmbeddedBrowserProxy.WINDOWPROPERTY).toString();
  }
	
  /**
   * Returns true if applications of this type should be mapped when recording,
   * otherwise returns false.
   */
  public boolean shouldBeMapped() {
    return true;
  }
	
  //////////////////////////////
  // IGraphical                
  //////////////////////////////
	
  /**
   * Returns the clipping parent.  This is used in determining where objects
   * are clipped when child objects go outside the bounds of the parent, and
   * only really applies for graphical objects.
   * @return null.
   */
  public IGraphical getClippingParent() {
    return null;
  }
  public HtmlDocumentProxy getDocument () {
  	return helperBrowserProxy.getDocument();
  }
  
	
  /**
   * @param point - a point in application coordinates
   * @see IGraphical
   */
  public Object getChildAtPoint(Point point ) {
    // The point is in application coordinates and is resolved by the helper browser.
    return helperBrowserProxy.getChildAtPoint(point);
  }
	
  //////////////////////////////
  // HtmlProxy                     
  //////////////////////////////

  /**
   * Returns the parent proxy object.
   */
  public ProxyTestObject getParent() {
    // A new EmbeddedBrowserParent is built on every call from .window; when .window is absent the
    // parent is null.
    EmbeddedBrowserParent parent = null;
	Long window = (Long) getPropertyInternal(".window");
	if (window != null) {
	  parent = new EmbeddedBrowserParent(window, (HtmlTestDomainImplementation) getTestDomain());
	}
    return parent;
  }
	
  /**
   * Returns the mappable parent proxy object.
   */
  public ProxyTestObject getMappableParent() {
    // Mappable parent, top parent and internal top parent all return a new reference from
    // getParent.
    return getParent();
  }
	
  /**
   * Returns the top-level parent proxy object.
   */
  public ProxyTestObject getTopParent() {
    return getParent();
  }

  /**
   * Returns internal (for performance reasons) the top-level parent proxy object.
   */
  protected ProxyTestObject getTopParentInternal() {
    return getTopParent();
  }
	
  /**
   * Returns the top-level mappable parent proxy object.
   */
  public ProxyTestObject getTopMappableParent() {
    debug.debug("EmbeddedBrowserProxy.getTopMappableParent");
    // Null is returned after a debug trace; getOwner behaves the same way.
    return null;
  }
	
  /**
   * Returns the logical owner to allow easy determination of the an object 
   * owned by another object.
   */
  public ProxyTestObject getOwner() {
    debug.debug("EmbeddedBrowserProxy.getOwner");
    return null;
  }
	
  /**
   * Returns the objects owned by this object; none here.
   */
  public ProxyTestObject[] getOwnedObjects() {
    return null;
  }

  //////////////////////////////
  // IHtmlBrowser                            
  //////////////////////////////
	
  // We always return showing as true.
  public boolean isShowing() {
    // Reported as showing whatever the window's actual state.
    return true;
  }
	
  public boolean back() {
    return helperBrowserProxy.back();
  }
	
  public boolean forward() {
    return helperBrowserProxy.forward();
  }	

  public boolean home() {
    return helperBrowserProxy.home();
  }

  public boolean loadUrl(String url, String target) {
    return helperBrowserProxy.loadUrl(url, target);
  }	

  public boolean loadUrl(String url) {
    // The single-argument form passes a null target to loadUrl(url, target).
    return loadUrl(url,null);
  }	

  public void deleteCookies(){
	helperBrowserProxy.deleteCookies();
  }
	
  public void deleteCookies(String url, boolean isDomain) {
    helperBrowserProxy.deleteCookies(url, isDomain);
  }
    
    /**
     * Describes the host window as a CrossDomainContainer identified by window handle, process id,
     * thread id and the target domain of its top-level window.
     */
    static class EmbeddedBrowserParent extends DescribedObjectReference {
	
	EmbeddedBrowserParent(Long window, HtmlTestDomainImplementation domain) {
	    // The KIND of this object is CrossDomainContainer.
	    super("CrossDomainContainer");
      
	    // We have a window value.  We need a PID [TID].  We need a targetDomain.
	    Window wndow = new Window(window.longValue());
	    // The target domain is looked up for the top-level window, not for the embedded window
	    // itself.
	    String targetDomain = domain.getTargetDomain(wndow.getTopLevelWindow());
      
	    setProperty(EmbeddedBrowserProxy.WINDOWPROPERTY, window);
	    // Process and thread ids are stored as Integer values.
	    setProperty(".pid", new Integer(wndow.getPid()));
	    setProperty(".tid", new Integer(wndow.getTid()));
	    setProperty(".targetDomain", targetDomain);
      
	    // Register this reference transiently.
	    registerTransiently();
	}
    }
}
