/*
 * Stands in for a browser window that is embedded in another application's window. Document
 * access, hit-testing, navigation and cookie calls all go to a helper HtmlBrowserProxy built on
 * the same domain, channel and handle. The parent is built from the handle in the ".parentWindow"
 * property as an EmbeddedBrowserParent. That parent is a "CrossDomainContainer" reference that
 * records the host window's handle, process and thread ids and target domain. The proxy always
 * reports itself as mapped and showing, and it has no clipping parent, owner, owned objects or top
 * mappable parent.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IBrowserObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;

import java.awt.Point;

/**
 * This class is a proxy for an embedded browser window
 */
public class EmbeddedBrowserProxy extends HtmlGuiProxy
                                  implements IBrowserObject {

  /**
   * Key that getUniqueId reads from this proxy and that EmbeddedBrowserParent writes with the host
   * window handle.
   */
  static final String WINDOWPROPERTY     = ".window";
  static final String PARENTDOMAINPROPERTY     = ".parentDomain";
  /**
   * Key whose value getParent reads as a Long window handle; when the property is absent,
   * getParent returns null.
   */
  static final String PARENTWINDOWPROPERTY = ".parentWindow";
  
  /**
   * Receives every document, hit-test, navigation and cookie call made on this proxy.
   */
  private HtmlBrowserProxy helperBrowserProxy = null;
  /**
   * Constructor
   */
  public EmbeddedBrowserProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
    super(domain, channel, handle);
    helperBrowserProxy = new HtmlBrowserProxy(domain, channel, handle);
    debug.debug("Creating EmbeddedBrowserProxy");
  }
  
	/**
	 * Only the helper is released here.
	 */
	public void release() {
		if ( helperBrowserProxy != null ) {
			helperBrowserProxy.release();
		}
	}
	
  public String getTestObjectClassName() {
    return "EmbeddedBrowserTestObject";
  }

  public String getDescriptiveName() {
    return "EmbeddedBrowser";
  }

  public String getUniqueId() {
    // For a window property of 1234 the id is "window=1234"; if the property is null, the toString
    // call throws NullPointerException.
    return new StringBuffer("window=").append(getPropertyInternal(WINDOWPROPERTY).toString()).toString();
  }

  public boolean shouldBeMapped() {
    return true;
  }

  public IGraphical getClippingParent() {
    return null;
  }
  
  public HtmlDocumentProxy getDocument() {
  	return helperBrowserProxy.getDocument();
  }
  
  public Object getChildAtPoint(Point pt) { 
  	return helperBrowserProxy.getChildAtPoint(pt);
  }
  
  public com.bravoria.test.ft.domain.ProxyTestObject getParent() {
    ProxyTestObject parent = null;
  	Long windowHandle = (Long)getPropertyInternal(PARENTWINDOWPROPERTY);
  	if ( windowHandle != null ) {
  		// Each call builds a new EmbeddedBrowserParent, so repeated calls yield distinct reference
  		// objects.
  		parent = new EmbeddedBrowserParent( windowHandle, (HtmlTestDomainImplementation)getTestDomain() );
  	}
    return parent;
  }
  
  public com.bravoria.test.ft.domain.ProxyTestObject getMappableParent() {
    // The mappable parent and the top parent both resolve to the freshly built host-window
    // reference.
    return getParent();
  }
  
  public com.bravoria.test.ft.domain.ProxyTestObject getTopParent() {
    return getParent();
  }
  
  protected com.bravoria.test.ft.domain.ProxyTestObject getTopParentInternal() {
  	return getTopParent();
  }
  
  public com.bravoria.test.ft.domain.ProxyTestObject getTopMappableParent() {
    debug.debug("EmbeddedBrowserProxy.getTopMappableParent");
    return null;
  }
  
  public com.bravoria.test.ft.domain.ProxyTestObject getOwner() {
    debug.debug("EmbeddedBrowserProxy.getOwner");
    return null;
  }
  
  public com.bravoria.test.ft.domain.ProxyTestObject[] getOwnedObjects() {
    return null;
  }
  
  public boolean isShowing() {
    return true;
  }
  
	/**
	 * Navigate back in browser window
	 */
	public boolean back() {
		return helperBrowserProxy.back();
	}
	
	/**
	 * Navigate forward in browser window
	 */
	public boolean forward() {
		return helperBrowserProxy.forward();
	}
	
	/**
	 * Go to the home page
	 */
	public boolean home() {
		return helperBrowserProxy.home();
	}
	
	/**
	 * Load a resource into the browser window
	 */
	public boolean loadUrl(String url, String target) {
		return helperBrowserProxy.loadUrl(url, target);
	}
	
	/**
	 * Load a resource into the browser window
	 */
	public boolean loadUrl(String url) {
		// A null target is passed on to the helper's two-argument loadUrl.
		return loadUrl(url, null);
	}
	
	/**
   * Deletes session cookies.
   */	
	public void deleteCookies() {
		helperBrowserProxy.deleteCookies();
	}

  /**
   * Deletes session cookies.
   *
   * @param cookie  the cookie to delete
   * @param recursive flag that indicates that subdomain cookies should be deleted.
   */	
	public void deleteCookies(String cookie, boolean recursive) {
		helperBrowserProxy.deleteCookies(cookie, recursive);
	}

  /**
   * Reference of kind "CrossDomainContainer" for the native window that hosts the embedded
   * browser; every property is set before it registers itself.
   */
  static class EmbeddedBrowserParent extends DescribedObjectReference {
    
    EmbeddedBrowserParent(Long parentWindowHandle, HtmlTestDomainImplementation testDomain) {
      super("CrossDomainContainer");
	    Window win;
	    TopLevelWindow top;
	    Window test;
	    // Compared with the top-level window's process id to decide which window supplies the
	    // recorded pid and tid.
	    int browserProcessId = TestContext.getProcessId();

	    win = new Window((long)(parentWindowHandle).longValue());
	    top = win.getTopLevelWindow();
	    //Find out whether the embedded window actually belongs to the browser process
      setProperty(WINDOWPROPERTY, parentWindowHandle);
	    // When the top-level window belongs to the test context's process, the host window's own
	    // pid and tid are recorded.
	    if (top.getPid() == browserProcessId) {
		    setProperty(".pid", new Integer(win.getPid()));
	      setProperty(".tid", new Integer(win.getTid()));
	    }
	    else {
	    	//otherwise walk up to the first ancestor window owned by the top level window's process
	    	test = getProcessTopParentWindow(win,top.getPid());
	    	if (test!= null) {
			    setProperty(".pid", new Integer(test.getPid()));
		      setProperty(".tid", new Integer(test.getTid()));
		      setProperty(".parentprocesswindow", new Long(test.getHandle()));
			}
			else {
		    	// In this case only an error is logged, and ".pid" and ".tid" stay unset.
		    	EmbeddedBrowserProxy.debug.error( (new StringBuffer("Unable to find the window: mismatch of process id")) .append (top.getPid()).toString()) ;
			}
	    }
	  // Set in both branches; the test domain chooses the target domain from the top-level window.
	  String target = testDomain.getTargetDomain(top);
      setProperty(".targetDomain", target);
	  
      // Runs last, so the registered reference already carries all of its properties.
      registerTransiently();
    }
    
    /**
     * Follows getParentWindow from the given window until the pid equals topParentPId and returns
     * that window; a null input returns null.
     */
    private Window getProcessTopParentWindow(Window parentWindowHandle, int topParentPId )
    {
    	if( parentWindowHandle != null ) {
        	while( parentWindowHandle.getPid() != topParentPId ) {
        		parentWindowHandle = parentWindowHandle.getParentWindow();
        	}
        	return parentWindowHandle;
    	}
    	return parentWindowHandle;
    }
  }
}
