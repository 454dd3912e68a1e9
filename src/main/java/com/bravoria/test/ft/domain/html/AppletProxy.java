package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.INestedDomain;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.domain.flex.FlexTestDomainImplementation;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Window;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Proxy for the html applet tag
 */
public class AppletProxy extends ElementProxy implements INestedDomain {

	public static final String OBJECTPROPERTY = "object";
	public static final String CLSIDPROPERTY = ".clsId";
	/**
	 * Compared case-insensitively against the ".clsId" property in isFlexObject.
	 */
	public static final String flexClsId = "D27CDB6E-AE6D-11cf-96B8-444553540000";

	/**
	 * Create an AppletProxy instance
	 * @param domain the containing domain for this proxy
	 * @param channel the IChannel through which the proxy operates
	 * @param handle the DOM handle of the element.
	 */
	public AppletProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	public String getRole() {
		return "Applet";
	}
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.INestedDomain#getTopLevelWindowRectangle()
	 */
	public Rectangle getTopLevelWindowRectangle() {
		Rectangle screenRect = (Rectangle)this.getPropertyInternal(".nestedBounds");

		debug.debug("AppletProxy.getTopLevelWindowRectangle: screenRect= " + screenRect);
		return screenRect;
	}
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.INestedDomain#getTopLevelWindowHandle()
	 */
	public long getTopLevelWindowHandle() {
		// On another channel, the property read is sent through channel.send so it runs on that
		// channel. A null or zero handle is logged and reported as 0.
		Long windowHandle = new Long(0);
		
		if (channel.isCurrentChannel()){
			windowHandle = (Long)getPropertyInternal(".window");
		}
		else {
			windowHandle = (Long)channel.send(new GetProxyObjectRunnable(".window"));
		}
		
		if ((windowHandle == null) || (windowHandle.longValue() ==  0)) {
			debug.error("Native applet element returned a null window handle");
			return 0;
		} 
		else {
			return windowHandle.longValue();
		}
	}
	
	/**
	 * Reads any named property of the enclosing proxy on whichever thread the channel runs it.
	 */
	public class GetProxyObjectRunnable extends ChannelRunnable {
		String windowProperty;
		public GetProxyObjectRunnable(String windowProperty) {
			this.windowProperty = windowProperty;
		}
		public Object send() {
			return AppletProxy.this.getPropertyInternal(windowProperty);
		}
	}

	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.domain.INestedDomain#getChildAtPoint(java.awt.Point)
	 */
	public Object getChildAtPoint(Point pt) {
		Object child = null;
		DescribedObjectReference describedObjectRef = null;
		if (isFlexObject()) {
			TestContext tcx = TestContext.getRunningTestContext();
			TestDomainImplementation testdomainImpl = tcx.findDomainImplementation(DomainManager.getFlexDomainName());			
			if (testdomainImpl == null)
				return null;
			String playerId = (String)getPropertyInternal(".id");
            describedObjectRef = getFlexDescribedObject(this);
			if (TestContext.isRecorderRunning()) {
				boolean recordStatus = ((FlexTestDomainImplementation)testdomainImpl).BeginRecorder(this.getHandle(), playerId);
				debug.debug("Status of BeginRecorder for "+playerId+ " = "+recordStatus);
			}
		} 
		else if (isPdfObject()) {
		  // May be null when no matching child window exists.
		  describedObjectRef = getPdfDescribedObject(this);
		}
		else if (isNextGenJavaPlugin(pt)) {
		  describedObjectRef = getNextGenJreDescribedObjectReference(pt);
		}
		else  {
			return null;
		}
		child = describedObjectRef;
		return child;
	}

	/**
	 * Checks whether we're trying to hover over the next gen 
	 * java plugin which would mean that we have to switch to the 
	 * java domain.
	 */
	private boolean isNextGenJavaPlugin(Point pt) {
	  if (OperatingSystem.isWindows()) {
	    int pId = OperatingSystem.getCurrentProcess().processId;           
	    Window win = new Window(pt);
	    if (win.getPid() != pId)
	      return true;
	  }
	  return false;
	}
	/**
	 * Checks if the applet is a flex applet
	 * @return true for a flex applet. 
	 * Note: Checks for flex applet by comparing the class id
	 * If empty, then checks if the type is a Flash applet.
	 */
	public boolean isFlexObject() {
		String clsid = (String)getPropertyInternal(".clsId");
		String flexType = "application/x-shockwave-flash";
        if ((clsid != null) && clsid.equalsIgnoreCase(flexClsId)){
			return true;
		} 
        // clsid may be missing, so check the object type.
        if (clsid == null || clsid.equals("")) {
			String objType = (String) getPropertyInternal("type");
			if (objType != null && objType.equals(flexType)) {
				return true;
			}
        }
		return false;
	}

	/**
   * Checks if the object is a pdf object
   * @return true for a pdf object
   */
  public boolean isPdfObject() {
    String pdfType = "application/pdf";
    String objType = (String)getPropertyInternal("type");
    if (objType != null && objType.equals(pdfType)) {
      return true;
    }
    return false;
  }
	
	/**
	 * Prepare a described object for a flex app
	 * @param object the object
	 * @return the object with the flex playerId and flex movie value
	 */
	private FlexDescribedObject getFlexDescribedObject(Object object) {
		String playerId = (String)getPropertyInternal(".id");
		String movieValue = (String)getPropertyInternal("src");
		debug.debug("Flex playerId,movieValue = "+playerId+","+movieValue);
		ProxyTestObject proxyObject = (ProxyTestObject)object;
		FlexDescribedObject describedObjectRef = new FlexDescribedObject(proxyObject,this,playerId,movieValue,this.getHandle());
		return describedObjectRef;
	}

  /**
   * Prepare a described object for a pdf object
   * @param object the object
   * @return the object with the pdf window handle
   */
  private PdfDescribedObject getPdfDescribedObject(Object object) {
      ProxyTestObject object1 = (ProxyTestObject)object;
      Long windowHandle = (Long)getPropertyInternal(".window");
      if (windowHandle == null)
          return null;
      Window pdfContainerWindow = new Window(windowHandle.longValue());
      Window childWindows[] = pdfContainerWindow.enumChildWindows();
      if(childWindows == null)
          return null;
      for(int i = 0; i < childWindows.length; i++){
          String windowClassName = childWindows[i].getWindowClassname();
          if (windowClassName != null && windowClassName.equalsIgnoreCase("Static")){
              return new PdfDescribedObject(childWindows[i].getHandle());
          }
      }
      return null;
  }
	/**
	 * The reference points the Java domain at this element's top-level window, but the pid and tid
	 * are those of the window under the point.
	 */
	private DescribedObjectReference getNextGenJreDescribedObjectReference(Point pt) {
		// get the window handle
		Window win = new Window(pt);
		DescribedObjectReference describedObjectRef = null;
		describedObjectRef = new DescribedObjectReference("CrossDomainContainer");
		describedObjectRef.setProperty(".targetDomain", "Java");
		describedObjectRef.setProperty(".window", new Long(getTopLevelWindowHandle()));
		describedObjectRef.setProperty(".pid", new Integer(win.getPid()));
		describedObjectRef.setProperty(".tid", new Integer(win.getTid()));
		describedObjectRef.registerTransiently();
		return describedObjectRef;
	}
}
