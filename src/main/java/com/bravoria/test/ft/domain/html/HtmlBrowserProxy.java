/*
 * Acts as the test proxy for a browser's top-level window: it exposes the loaded document as an
 * extra child and sends work to the thread that owns that document. A cached child document proxy
 * is rebuilt through a TopLevelObjectRequest when its native handle has been cleared and the
 * document lives on another thread channel. The small ChannelRunnable classes carry property,
 * rectangle and hit-test calls onto that channel. Recording logic drops mouse actions on the tab
 * switch panel and on document scrollbars, resolves the object under a point to a mappable proxy,
 * and anchors generated script commands on the document. Native methods drive navigation, cookies,
 * focus lookup and the ready state.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ThreadChannel;
import com.bravoria.test.ft.domain.html.dojo.DojoHtmlGuiProxy;
import com.bravoria.test.ft.object.interfaces.IBrowserObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Proxy2;
import com.bravoria.test.ft.sys.ProxyManager;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class HtmlBrowserProxy extends TopLevelWindowProxy implements IBrowserObject
{
    /**
     * Property names read through getPropertyInternal; the leading dot is part of each name passed
     * to the native side.
     */
    static final String WINDOWPROPERTY = ".window";
    static final String BROWSERNAMEPROPERTY = ".browserName";
    static final String READYSTATEPROPERTY = ".readyState";
    static final String TABSWITCHPANNEL = ".multiTabBounds";
    /**
     * Cached document proxy shown as this browser's first child; getChildDocumentProxy may rebuild
     * it or reset it to null.
     */
    private HtmlDocumentProxy childDoc = null;

    public HtmlBrowserProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
        super(domain, channel, handle);
    }

    native long getFlexWindowHandle(long handle, String guid, long serverExplorerHwnd);
    /**
     * Forwards to the native lookup with this browser's own handle as the first argument.
     */
    public long getFlexObjectHandle(String guid, long serverExplorerHwnd) {
        return getFlexWindowHandle(getHandle(), guid, serverExplorerHwnd);
    }


    /**
     * Replaces the cached document unconditionally, null included, and always reports success.
     */
    public boolean setChildDocumentProxy(HtmlDocumentProxy docProxy) {
        childDoc = docProxy;
        return true;
    }

    public HtmlDocumentProxy getChildDocumentProxy() {
        // A cached document whose handleObject is zero is checked again; a null cache or a
        // document with a live handle is returned as is.
        if( childDoc != null && childDoc.handleObject == 0 ) {
            // Document has been invalidated
            Object isChildDocValid = getPropertyInternal("isChildDocumentValid");
            if(isChildDocValid != null && Boolean.TRUE.equals(isChildDocValid))
            {
                Object docHwndObject  = getPropertyInternal(".docWindowHandle");
                if( docHwndObject  != null)
                {

                    long docHwndHandle = ((Long)docHwndObject).longValue();
                    IChannel docChannel = domain.getChannel(docHwndHandle);
                    // Rebuilds the proxy only when the handle is non-zero and the document's
                    // channel runs on a different thread than this browser's; otherwise the cache
                    // falls through to null below.
                    if(docHwndHandle != 0 && ((ThreadChannel)docChannel).getThreadId() != 
                                                ((ThreadChannel)(this.getChannel())).getThreadId())
                    {
                        debug.debug( "Child Document is invalid so created again in channel : " + ((ThreadChannel)docChannel).getThreadId());
                        debug.debug( "Created in browser thread : " + ((ThreadChannel)(this.channel)).getThreadId());

                        // Recreate the document proxy on the document's own thread
                        TopLevelObjectRequest theRequest = new TopLevelObjectRequest(docChannel, docHwndHandle);
                        // The request runs on the document's channel, so the new proxy is bound to
                        // that thread rather than to the browser's.
                        ProxyTestObject docObject = (ProxyTestObject)docChannel.send(theRequest);
                    
                        if(docObject instanceof HtmlDocumentProxy) {
                            childDoc = (HtmlDocumentProxy)docObject;
                            return childDoc;
                        }
                        debug.debug("Child Doc becomes null as not able to find the document proxy");
                    }
                    debug.debug("Child Doc becomes null as docWindowHandle is zero");
                }
                debug.debug("Child Doc becomes null as docWindowHandle is null");
            }
            debug.debug("Child Doc becomes null as isChildDocumentValid returns false");

            // Any failed check above ends here, so an invalidated document is never handed back to
            // callers.
            childDoc = null;
        }
        return childDoc;
    }

    /**
     * Runs on the channel given to it, resolves a native window handle to its top-level object,
     * and wraps that object in a proxy bound to the same channel.
     */
    class TopLevelObjectRequest extends ChannelRunnable {
        long windowHandle;
        IChannel channel;

        public TopLevelObjectRequest(IChannel channel, long windowHandle){
            this.channel = channel;
            this.windowHandle = windowHandle;
        }

        public Object send() {
            ProxyTestObject topObject = null;

            // A zero object handle means no top-level object was found, and send then returns
            // null.
            long objectHandle = domain.getTopLevelObject(domain.nativeHandle, windowHandle);
            if(objectHandle != 0)
                topObject = domain.getProxy(objectHandle, channel);
                
            return topObject;
        }

    }

    /**
     * Prepends the document to the inherited children. For example, with two inherited children A
     * and B and a live document D, the result is [D, A, B].
     */
    public ProxyTestObject [] getChildren() {        
        ProxyTestObject[] childProxies = super.getChildren();

        ProxyTestObject[] proxies = (ProxyTestObject[])null;

        if(getChildDocumentProxy() != null) {
                int size = childProxies.length;
                proxies = new ProxyTestObject[size+1];
                // Reading childDoc is valid here because the getChildDocumentProxy call just above
                // has refreshed it and found it non-null.
                proxies[0] = childDoc;
                for(int i=0; i<size; i++)
                    proxies[i+1] =  childProxies[i];

                return proxies;
        }
        else
                return childProxies;
    }

    /**
     * Same prepending as getChildren, applied to the inherited mappable children, so the document
     * is mapped ahead of the other children.
     */
    public ProxyTestObject [] getMappableChildren() {
        ProxyTestObject[] childProxies = super.getMappableChildren();

        ProxyTestObject[] proxies = (ProxyTestObject[])null;

        if(getChildDocumentProxy() != null) {
                int size = childProxies.length;
                proxies = new ProxyTestObject[size+1];
                proxies[0] = childDoc;
                for(int i=0; i<size; i++)
                    proxies[i+1] =  childProxies[i];

                return proxies;
        }
        else
                return childProxies;
    }

    /**
     * Wraps getClippedScreenRectangle so channel.send can run it on the thread that owns the
     * document.
     */
    public class GetDocClippedScreenRectangleRunnable extends ChannelRunnable {

        HtmlDocumentProxy docProxy;

        public GetDocClippedScreenRectangleRunnable(HtmlDocumentProxy docProxy){
            this.docProxy = docProxy;
        }

        public Object send() {
            return docProxy.getClippedScreenRectangle();
        }
    }

    /**
     * Wraps getPropertyInternal so channel.send can run it on the owning proxy's thread; it
     * returns whatever that call returns, null included.
     */
    public class GetPropertyInternalRunnable extends ChannelRunnable {

        HtmlProxy proxy;
        String propName;

        public GetPropertyInternalRunnable(HtmlProxy proxy, String propName){
            this.proxy = proxy;
            this.propName = propName;
        }

        public Object send() {
            return proxy.getPropertyInternal(propName);
        }
    }
    /**
	 * ProcessMouseEvent method
	 * If a mouse event is on a scrollbar, tab panel or other
	 * GUI element owned by the browser (not a part of the loaded
	 * document), don't record any script command.
	 */
	public void processMouseEvent(IMouseActionInfo action) {

        // The tab panel test runs first and applies to every event state; no check follows when
        // the property is null.
        Object tabRectObj = getPropertyInternal (TABSWITCHPANNEL);
        if (tabRectObj != null)
        {
            // The first recorded event supplies the point tested against the panel bounds.
            Rectangle tabRect = (Rectangle) tabRectObj;
            IMouseEventInfo event0 = action.getEventInfo(0);
            Point screenPoint = new Point(event0.getX(), event0.getY());
            /*
             * Ignore click on the Tab Switch button
             */
            if (tabRect.contains(screenPoint))
            {
                action.setActionMethodSpecification(MethodSpecification.ignore(Message.fmt("html.browser.ignore_multitabswitch"))); //$NON-NLS-1$
                return;
            }
        }

		// Single point event: check whether it falls on a document scrollbar
		if (action.getEventState() == IMouseActionInfo.PRE_DOWN) {

            // For a press, only the first event's point is tested.
            IMouseEventInfo event0 = action.getEventInfo(0);
			Point screenPoint = new Point(event0.getX(), event0.getY());
        	HtmlDocumentProxy doc = getDocument();

            if (doc != null) {

        		// These three values come from the document, read directly when its channel is the
        		// current one and otherwise through send on that channel.
        		Integer vScrollWidth = null;
        		Integer hScrollHeight = null;
                Rectangle docRect = null;

                // Query the document on its own channel when it lives on another thread
                if(doc.getChannel().isCurrentChannel()) {
        		    vScrollWidth = (Integer) doc.getPropertyInternal(".vScrollWidth");
        		    hScrollHeight = (Integer) doc.getPropertyInternal(".hScrollHeight");
                    docRect = doc.getClippedScreenRectangle();
                }
                else {
        		    vScrollWidth = (Integer) doc.getChannel().send(new GetPropertyInternalRunnable(doc, ".vScrollWidth"));
        		    hScrollHeight = (Integer) doc.getChannel().send(new GetPropertyInternalRunnable(doc, ".hScrollHeight"));
                    docRect = (Rectangle) doc.getChannel().send(new GetDocClippedScreenRectangleRunnable(doc));
                }

				// The scrollbars are taken to lie just outside the clipped document area. For
				// example, docRect (100,50,800,600) with vScrollWidth 17 gives a vertical bar at
				// (900,50,17,600), so a click at (905,300) is ignored.
				Rectangle verticalScrollBarRect = new Rectangle(docRect.x + docRect.width, docRect.y, 
                                                        vScrollWidth.intValue(), docRect.height);
				// The horizontal bar lies directly below the document, spans its width and is
				// hScrollHeight tall.
				Rectangle horizontalScrollBarRect = new Rectangle(docRect.x, docRect.y + docRect.height,
                                                            docRect.width, hScrollHeight.intValue());

				if (verticalScrollBarRect.contains(screenPoint) || horizontalScrollBarRect.contains(screenPoint)) {
					action.setActionMethodSpecification(MethodSpecification.ignore(Message.fmt("html.document.ignore_scrollbar"))); //$NON-NLS-1$
					return;
				}
		}

        }
        // Multi point event: check whether it starts and ends on the same document scrollbar
        else if (action.getEventState() == IMouseActionInfo.POST_UP) {

            // For a release after a drag, the first and last events give the start and end points.
            IMouseEventInfo event0 = action.getEventInfo(0);
			IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);
			Point screenPoint0 = new Point(event0.getX(), event0.getY());
			Point screenPointN = new Point(eventN.getX(), eventN.getY());
        	HtmlDocumentProxy doc = getDocument();

			if (doc != null) {

        		Integer vScrollWidth = null;
        		Integer hScrollHeight = null;
                Rectangle docRect = null;

                // Same direct-or-marshalled reads as in the press branch above.
                if(doc.getChannel().isCurrentChannel()) {
        		    vScrollWidth = (Integer) doc.getPropertyInternal(".vScrollWidth");
        		    hScrollHeight = (Integer) doc.getPropertyInternal(".hScrollHeight");
                    docRect = doc.getClippedScreenRectangle();
                }
                else {
        		    vScrollWidth = (Integer) doc.getChannel().send(new GetPropertyInternalRunnable(doc, ".vScrollWidth"));
        		    hScrollHeight = (Integer) doc.getChannel().send(new GetPropertyInternalRunnable(doc, ".hScrollHeight"));
                    docRect = (Rectangle) doc.getChannel().send(new GetDocClippedScreenRectangleRunnable(doc));
                }

				Rectangle verticalScrollBarRect = new Rectangle(docRect.x + docRect.width, docRect.y, 
                                                        vScrollWidth.intValue(), docRect.height);
				Rectangle horizontalScrollBarRect = new Rectangle(docRect.x, docRect.y + docRect.height,
                                                            docRect.width, hScrollHeight.intValue());

				// The action is ignored only when both ends fall on the same bar; a drag from the
				// document onto a scrollbar is still recorded.
				if ( (horizontalScrollBarRect.contains(screenPoint0) && horizontalScrollBarRect.contains(screenPointN)) ||
					 (verticalScrollBarRect.contains(screenPoint0) && verticalScrollBarRect.contains(screenPointN)) ) {
					action.setActionMethodSpecification(MethodSpecification.ignore(Message.fmt("html.document.ignore_scrollbar"))); //$NON-NLS-1$
					return;
				}
			}

		}

		// Reached only when no filter above has set an ignore specification.
		super.processMouseEvent(action);
	}



	/**
	 * Get the test object class name for this proxy.
	 * @return String class name.
	 */
	public String getTestObjectClassName() {
		// Fixed test object class name, so every browser proxy maps to the same test object type.
		return "BrowserTestObject"; //$NON-NLS-1$
	}

	/**
	 * Determine whether or not this object belongs in the object map.
	 */
	public boolean shouldBeMapped() {
		return true;
	}

	/**
	 * Return the name from the descriptive programming list associated with this proxy.
	 * @return String descriptive name.
	 */
	public String getDescriptiveName() {
		return "htmlBrowser";
	}

	/**
	 * Get the role associated with this proxy.
	 * @return String role.
	 */
	public String getRole() {
		return "Browser"; //$NON-NLS-1$
	}

	 /**
	  * The browser name comes from the domain's implementation name, not from the native object;
	  * every other name is delegated.
	  */
	 public Object getProperty(String propertyName){		  
		 if (propertyName.equals(BROWSERNAMEPROPERTY))
			  return domain.getImplementationName();

			 return super.getProperty(propertyName);
		}

		public Object getPropertyInternal(String propertyName){		  
		 if (propertyName.equals(BROWSERNAMEPROPERTY))
			  return domain.getImplementationName();

		 else if(propertyName.equals("isChildDocumentValid")) {
		     // This property is always read on the browser's own channel, through send when the
		     // caller is on another thread.
		     debug.debug("HtmlBrowserProxy::isChildDocumentValid property called");

                    if(getChannel().isCurrentChannel())
                        return super.getPropertyInternal(propertyName);
                    else
                        return getChannel().send(new GetPropertyInternalRunnable(this, propertyName));

         }
			 return super.getPropertyInternal(propertyName);
		}



	/**
	 * Intentionally empty override; no class index is assigned for the browser.
	 */
	protected void setClassIndex() {
	}


    /**
     * Hit-tests a point in a document that lives on another thread; send runs on that document's
     * channel.
     */
    public class GetHandleAtPointRunnable extends ChannelRunnable {

        HtmlDocumentProxy docProxy;
        int x;
        int y;

        public GetHandleAtPointRunnable(HtmlDocumentProxy docProxy, int x, int y){
            this.docProxy = docProxy;
            this.x = x;
            this.y = y;
        }

        public Object send() {
            return docProxy.getChildAtPoint(new Point(x,y));
        }
    }
	/**
	 * Get the native object at the givn point and return an HtmlProxy
	 * whose min bounds enclose that point. If there is no 
	 * mappable object at that bounds return null, which should indicate
	 * that the point is in client space which should not be recorded.
	 */
	public Object getChildAtPoint(Point pt) {
		// The point is in screen coordinates and is compared with the browser's screen rectangle
		// before any native lookup.
		if (FtDebug.DEBUG_HTML) debug.verbose("HtmlBrowserProxy.getChildAtPoint: start, Point pt=" + pt);

		ProxyTestObject proxyAtPoint = null;

		/* Only look for a child if the point is within the browser */
		Rectangle screenRect = getScreenRectangle();
		if (screenRect.contains(pt)) {
			// A zero handle means nothing was found, and the method then returns null.
			long handleAtPoint = getChildAtPoint(getHandle(), pt.x, pt.y);
			if (handleAtPoint != 0) {

                // A native result of 1 with a child document on a foreign channel hands the whole
                // lookup to that document's thread; on the current channel the handle is processed
                // below like any other.
                if(handleAtPoint == 1 && getChildDocumentProxy() != null) {
                    if(!childDoc.getChannel().isCurrentChannel())
                        return (ProxyTestObject)childDoc.getChannel().send(new GetHandleAtPointRunnable(childDoc, pt.x, pt.y));
                }

				if (FtDebug.DEBUG_HTML) {
					debug.verbose("HtmlBrowserProxy.getChildAtPoint: found native child object at point!");
				}
				
				if (FtDebug.DEBUG_HTML) {
					debug.verbose("HtmlBrowserProxy.getChildAtPoint: about to create proxy for this native object!");
				}
				// The proxy is created on this browser's channel.
				proxyAtPoint = domain.getProxy(handleAtPoint, channel);

				if (proxyAtPoint != null && proxyAtPoint instanceof AreaProxy) {

					/* Special case for an area in an HTML map region, which is not a mappable HtmlGuiProxy itself:
					 * use the image that refers to the map instead. */
					ProxyTestObject mapProxy = proxyAtPoint.getParent();
					// Climbs the parents until a MapProxy is found or the chain ends; with no map,
					// the area proxy itself is kept.
					while (mapProxy != null && !(mapProxy instanceof MapProxy)) {
						mapProxy = mapProxy.getParent();
					}

					if (mapProxy != null) {
						if (FtDebug.DEBUG_HTML)
							debug.verbose("HtmlDocumentProxy.getChildAtPoint: found the MapProxy");
						HtmlDocumentProxy document = ((HtmlProxy) proxyAtPoint).getDocument();
						// The area is replaced by the image that refers to the map and contains
						// the point.
						proxyAtPoint = document.findImageForMap((HtmlProxy) mapProxy, pt);
					}

				} else { // non-AreaProxy object
					if (FtDebug.DEBUG_HTML) {
						debug.verbose("HtmlBrowserProxy.getChildAtPoint: about to get mappable parent for found object");
					}

					try
                    {
						// Climbs until the proxy is mappable and not a SubobjectProxy; reaching
						// the browser itself yields null so the browser is never returned as its
						// own child.
						while(proxyAtPoint!=null && ((!proxyAtPoint.shouldBeMapped()) || proxyAtPoint instanceof SubobjectProxy))
						{
							proxyAtPoint = proxyAtPoint.getParent();
							if(proxyAtPoint.equals(this))
							{
                                proxyAtPoint =null;
							}
							
						}
					}
					catch (Exception e)
					{
						// An exception during the climb is logged and stops it, leaving
						// proxyAtPoint at the last value assigned.
						debug.stackTrace("Exception while finding Dojo control ", e , 0);
					}
                
				}
				
				if (FtDebug.DEBUG_HTML && proxyAtPoint != null) {
					debug.verbose(this.getClass().getName() + ".getChildAtPoint found " + proxyAtPoint.getClass().getName() + " " + ((HtmlGuiProxy) proxyAtPoint).getHtmlTag());
				}
			}
		}

		// Dojo proxies are returned without the clipped rectangle test below.
		if(proxyAtPoint!=null && (proxyAtPoint instanceof DojoHtmlGuiProxy))
        {
            return proxyAtPoint;
        }
		else if (proxyAtPoint != null && proxyAtPoint instanceof HtmlGuiProxy) {
			/* if we ended up with an HtmlProxy, verify that the point lies 
			 * within its clipped screen rectangle */
			 if (FtDebug.DEBUG_HTML) debug.verbose("HtmlBrowserProxy.getChildAtPoint: about to getClippedScreenRectangle for found mappable object!");
			// The point must also lie inside the clipped rectangle, so an element scrolled or
			// clipped out at that point is rejected.
			Rectangle rect = ((HtmlGuiProxy) proxyAtPoint).getClippedScreenRectangle();
			if (FtDebug.DEBUG_HTML) debug.verbose("HtmlBrowserProxy.getChildAtPoint: clipped screen rect=" + rect);
			if (!rect.contains(pt)) {
				if (FtDebug.DEBUG_HTML) debug.verbose("HtmlBrowserProxy.getChildAtPoint: point not contained in clipped screen rectangle!");
				proxyAtPoint = null;
			}
		}

		if (FtDebug.DEBUG) {
			if (proxyAtPoint == null) {
				debug.verbose("HtmlBrowserProxy.getChildAtPoint: found no child at point!");
			} else {
				if (FtDebug.DEBUG_HTML) debug.verbose("HtmlBrowserProxy.getChildAtPoint: found child at point, tag = " + ((HtmlGuiProxy) proxyAtPoint).getHtmlTag());
			}
		}

		if (FtDebug.DEBUG_HTML) debug.verbose("HtmlBrowserProxy.getChildAtPoint: end");
		return proxyAtPoint;
	}


    /**
     * Walks up from the given element while its role is null or presentation, and returns the
     * first ancestor with any other role, or null if the chain ends first.
     */
    ProxyTestObject getDojoControl(HtmlProxy child)	
	{
		HtmlProxy dojoControl = child;
		Object roleProperty = dojoControl.getPropertyInternal("role");
		
		if(roleProperty!=null)
			debug.debug("isDojoTypeControl:: roleProperty property is : " + roleProperty.toString());
		else
			debug.debug("isDojoTypeControl:: roleProperty property is NULL ");

		// The role is compared ignoring case, so "Presentation" and "presentation" are treated the
		// same.
		while(dojoControl!=null && (roleProperty == null || (roleProperty != null && roleProperty.toString().equalsIgnoreCase("presentation"))))
		{
			dojoControl = (HtmlProxy)dojoControl.getParent();
			if(dojoControl == null)
				break;
			roleProperty = dojoControl.getPropertyInternal("role");
			
			if(roleProperty!=null)
				debug.debug("isDojoTypeControl:: roleProperty property is : " + roleProperty.toString());
			else
				debug.debug("isDojoTypeControl:: roleProperty property is NULL ");
		}
		
		debug.debug("Returning from the DOJO control");

		return dojoControl;
	}

	/**
	 * Delegates with null flags.
	 */
	protected void setMethodSpecification(IMouseActionInfo action, String method, Vector args) {
			// called with no script command flags
			setMethodSpecification(action, method, args, null);
		}

	/**
	 * Copies the Vector into an array; a null Vector gives an empty array.
	 */
	protected void setMethodSpecification(IMouseActionInfo action, String method, Vector args, ScriptCommandFlags flags) {
                int argCount = 0;
		if (args != null) {
                    argCount = args.size();
		}
	
                Object argsArr[] = new Object[argCount];
                for (int iLoop = 0; iLoop < argCount; iLoop++)
                {
                    argsArr[iLoop] = args.elementAt(iLoop);
                }

                
		// clickDisabled is recorded without an anchor object; every other method is anchored on
		// the browser's document.
		if (method.equals("clickDisabled")){ //$NON-NLS-1$
                    action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, flags));
		} else {
                    // use the document as anchor object
                    action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, MethodSpecification.proxyObject(getDocument()), flags));
                }
		}

	public MethodSpecification getMethodSpecForPoint(Point pt) {
		if (FtDebug.DEBUG_HTML) {
				debug.verbose("HtmlGuiProxy.getMethodSpecForPoint: start");
		}
			
		// Falls back to the default arguments when the point yields none or an empty list.
		Vector args = getActionArgs(pt);
		if(args == null || args.isEmpty()) {
			args = getDefaultActionArgs(pt);
		}
			
		int argCount = 0;
		if (args != null) {
			argCount = args.size();
		}
	
		// A null args after the fallback gives a zero-length array.
		Object argsArr[] = new Object[argCount];
		for (int iLoop = 0; iLoop < argCount; iLoop++)
		{
			argsArr[iLoop] = args.elementAt(iLoop);
		}
			
		// No flags are attached, and the returned getScreenPoint specification is anchored on the
		// document.
		ScriptCommandFlags flags = null;
			
		if (FtDebug.DEBUG_HTML) {
			debug.verbose("HtmlGuiProxy.getMethodSpecForPoint: end");
		}
        // always anchor the method on the document, not on parent chain
        return MethodSpecification.proxyMethod(this, "getScreenPoint", argsArr, MethodSpecification.proxyObject(getDocument()), flags);
		}


	/**
	 * Returns the HtmlDocumentProxy for the main document of this browser
	 */
	public HtmlDocumentProxy getDocument() {
		// Throws an Error instead of returning null when no document child exists.
		if (FtDebug.DEBUG_HTML) {
			debug.verbose("HtmlBrowserProxy.getDocument: start");
		}
		HtmlDocumentProxy document = null;

		// getChildren places the cached child document first, but the scan below runs from the
		// end, so the last document child wins.
		ProxyTestObject[] children = getChildren();
		if (FtDebug.DEBUG_HTML) {
			debug.verbose("HtmlBrowserProxy.getDocument: browser children count= " + new Long(children.length));
		}

		int i = 0;
		for (i = children.length - 1; i >= 0; i--) {
			if (children[i] instanceof HtmlDocumentProxy) {
				document = (HtmlDocumentProxy) children[i];
				break;
			}
		}

		// i drops below zero only when the loop ran to completion without a break, meaning no
		// document child was found.
		if (i < 0) {
			String errorMsg = new String("Couldn't find HtmlDocument in proxy " + this.getClass().getName());
			debug.error(errorMsg);
			throw new Error(errorMsg);
		}
		
		if (FtDebug.DEBUG_HTML) {
			debug.verbose("HtmlBrowserProxy.getDocument: end");
		}
		return document;
	}
	
	
	/**
	 * @return the TopLevelWindow
	 */
	public TopLevelWindow getWindow() {
		// A missing or zero handle is logged and still produces a TopLevelWindow, built on handle
		// 0.
		Long windowHandle = (Long)getPropertyInternal(WINDOWPROPERTY);
		if (windowHandle == null || windowHandle.longValue() == 0)
			debug.error("Native browser returned a null window handle"); //$NON-NLS-1$
	    return new TopLevelWindow(windowHandle != null ? windowHandle.longValue() : 0);
		
	}
	
	/**
	 * Returns null, so the browser reports no clipping parent.
	 */
	public IGraphical getClippingParent() {
		return null;
	}
	
	/**
	 * get the MethodSpecification to anchor this object for script commands
	 */
	public MethodSpecification getScriptCommandAnchor()
	{
		// Scripts address the browser through its document, so getDocument's Error also applies
		// here.
		return MethodSpecification.proxyObject(getDocument());
	}

	public ScriptCommandFlags getScriptCommandFlags() {
		// The inherited flags are kept, and only the ready flag is replaced with the browser's
		// mapped state.
		ScriptCommandFlags flags =  super.getScriptCommandFlags();
		flags.setReady(getReadyStateFlags());

		if (FtDebug.DEBUG_HTML) {
			debug.verbose("Browser::getScriptCommandFlags: " + flags); //$NON-NLS-1$
		}
		
		return flags;
	}

	/**
	 * Return the ready state of the browser
	 */
	public ScriptCommandFlags getReadyState() {
		// Wraps the same mapped value used in getScriptCommandFlags.
		return new ScriptCommandFlags(getReadyStateFlags());
	}

	/**
	 * Map the native ready state to script command ready flags.
	 */
	private int getReadyStateFlags() {
		// 16 is kept when the property is null or holds a value outside 1 to 4.
		int testStateValue = 16;
			 Integer readyStateProperty = (Integer) getPropertyInternal(READYSTATEPROPERTY);
		if (readyStateProperty != null) {
			switch (readyStateProperty.intValue()) {
				case 1:
					// Loading: A new page is in the process of loading
					testStateValue = 8;
					break;
				// Case 2 has no break and falls through to case 3, so both map to 4. For example,
				// readyState 2 gives 4, while 4 gives 0.
				case 2:
					// Response is being sent back from server.
				case 3:
					// Document is changing as new html arrives
					testStateValue = 4;
					break;
				case 4:
					// Load of new page is complete
					testStateValue = 0;
					break;
				default:
					break;
			}
		}

		return testStateValue;
	}	


	/**
	 * Back in browser history
	 */
	public boolean back() {
		// The navigation wrappers pass this proxy's native handle and return the native success
		// flag.
		return back(getHandle());
	}
	
	/**
	 * Forward in browser history
	 */
	public boolean forward() {
		return forward(getHandle());
	}
	
	/**
	 * Go to home page
	 */
	public boolean home() {
		return home(getHandle());
	}

	/**
	 * Navigate to url
	 */
	public boolean loadUrl(String url, String target) {
		return loadUrl(getHandle(), url, target);
	}

	/**
	 * Navigate to url, return success status
	 */
	public boolean loadUrl(String url) {
        // A null target is passed to the native call.
        return loadUrl(url, null);
	}
	
	/**
	 * Without arguments every cookie is deleted; the overload below limits deletion by URL.
	 */
	public void deleteCookies() {
		deleteAllCookies(getHandle());
	}

    public void deleteCookies(String targetUrl, boolean targetUrlOnly) {
    	deleteCookies(getHandle(), targetUrl, targetUrlOnly);
    }
	
	native boolean back(long handle);
	native boolean forward(long handle);
	native boolean home(long handle);
	native boolean loadUrl(long handle, String url, String target);
	native void deleteAllCookies(long handle);
	native void deleteCookies(long handle, String targetUrl, boolean targetUrlOnly);
		
	/**
	 * Get the native element with focus - can be null
	 */

	public ProxyTestObject getElementWithFocus() {
		// Create and initialize the result

		ProxyTestObject proxyElementWithFocus = null;

		// A zero handle means no element has focus, and null is returned.
		long handleElementWithFocus = getElementWithFocus(getHandle());

		// The focused element's proxy is bound to this browser's channel.
		if (handleElementWithFocus != 0)
			proxyElementWithFocus = domain.getProxy(handleElementWithFocus, channel);

		return proxyElementWithFocus;
	}
	
	private native long getElementWithFocus(long handle);
	


	/**
	 * Shared by every browser proxy and filled on first use.
	 */
	private static Vector siebelActiveXClasses = null;

	private boolean isSiebelActiveXControl(String className) 
	{
		boolean isSiebelActiveXControl = false;

		// Loads the list once; if no ActiveX proxy matches, it stays empty and is not reloaded.
		if(siebelActiveXClasses == null) 
		{
			siebelActiveXClasses = new Vector();
			ProxyManager theProxyManager = new ProxyManager ();
			Enumeration activeXProxies = theProxyManager.getProxies("ActiveX");
			while(activeXProxies.hasMoreElements()) {
				Proxy2 proxy = (Proxy2)activeXProxies.nextElement();
				// If several ActiveX proxy entries match, the class list from the last one is
				// kept.
				if(proxy.getProxy().indexOf("siebeldomainproxies") != -1)
					siebelActiveXClasses = proxy.getClasses();
			}
		}

		if(className != null) 
		{
			// Only the simple name is compared; for example "a.b.Grid" becomes "Grid". A null
			// class name returns false.
			int dot = className.lastIndexOf(".");
			if(dot != -1)
				className = className.substring(dot+1);
			if(siebelActiveXClasses.contains(className))
				isSiebelActiveXControl = true;
		}
		return isSiebelActiveXControl;
	}

	public boolean suppressKeyAction() 
	{
		boolean suppressKeyAction = false;

		ProxyTestObject elementWithFocus = getElementWithFocus();
		// Checked only while the Siebel domain is active and some element has focus.
		if(SiebelHelper.isSiebelDomainActive() && elementWithFocus != null)
		{
			ProxyTestObject siebProxy = SiebelHelper.checkForSiebelElement(elementWithFocus, true);
			// A Siebel described object always suppresses the key action; an ObjectProxy
			// suppresses it only when its wrapped object's class is a Siebel ActiveX class.
			if(siebProxy instanceof SiebelHelper.SiebelDescribedObject)
				suppressKeyAction = true;

			else if (siebProxy instanceof ObjectProxy) 
			{
				ProxyTestObject object = (ProxyTestObject) siebProxy.getProperty("object");
				// Reads the .class property from the object held in the proxy's "object" property
				// and passes it to the ActiveX class check.
				String clzz = (String)object.getProperty(".class");
				if(isSiebelActiveXControl(clzz))
					suppressKeyAction = true;			   
			} 
		}
		return suppressKeyAction;
	}
}
