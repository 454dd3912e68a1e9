package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.EmbeddedBrowserProxy;
import com.bravoria.test.ft.domain.html.HtmlBrowserProxy;
import com.bravoria.test.ft.domain.html.HtmlDocumentProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericComboboxDropdownProxy;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericHtmlGuiProxy;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericOptionProxy;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

public class DojoComboboxDropdownProxy extends GenericComboboxDropdownProxy {

	private MethodSpecification thisProxyMethodSpecificationEvent = null;

    public DojoComboboxDropdownProxy (HtmlTestDomainImplementation domain, IChannel channel, long handle, IBrowserCommunicator jswrap)
    {
        super ( domain, channel, handle, jswrap);
        setCustomClassPropertyValue("comboboxdropdown");
    }

    public DojoComboboxDropdownProxy (HtmlTestDomainImplementation domain, IChannel channel, long handle)
    {
        super (domain, channel, handle);
        setCustomClassPropertyValue("comboboxdropdown");
    }

    /**
     * The new proxy is bound to the control handle, not to the default proxy's handle. Null when
     * no control handle is found or the lookup throws; the exception is only logged.
     */
    public static HtmlProxy getCustomProxy(HtmlProxy defaultProxy, HtmlTestDomainImplementation domain,
			IChannel channel, IBrowserCommunicator jswrap)
    {
    	
        try
        {
            long customHandle = 0;
            if ((customHandle = DojoComboboxDropdownProxy.getControlHandle(defaultProxy)) == 0) {
            	return null;
            }
            return new DojoComboboxDropdownProxy (domain, channel, customHandle, jswrap);
        }
        catch (Exception e)
        {
            debug.error(e.getMessage());
        }
        return null;
    }

    /**
     * If no parent combo box is found, a single press is recorded as a click
     * on this proxy. Otherwise our superclass deals with the event.
     */
    @Override
    public void processMouseEvent (IMouseActionInfo action)
    {
        // With no combo box to hand the event to, only a single-click press (state 1, click count
        // 1) is recorded. Other events on the bare drop-down record nothing.
        long parentHandle = getParentComboboxHandle(getHandle());
        if (parentHandle == 0) {
            int clicks = action.getClickCount();
            int eventState = action.getEventState();
            if ((eventState == 1) && (clicks == 1)) {
                processPreDownMouseEvent(action);
            }
        }
        else {
            super.processMouseEvent(action);
        }
    }

    /**
     * Handle button at start of click: record a click on this proxy at the
     * point of the first event, with the modifiers of the last event.
     */
    protected void processPreDownMouseEvent(IMouseActionInfo action) {

        // first, determine the offset.
        IMouseEventInfo event0 = action.getEventInfo(0);
        // The click offset is taken where the button went down (first event), but the modifiers
        // come from the last event.
        Point firstPoint = new Point(event0.getX(), event0.getY());
        Vector clickArgs = getDefaultActionArgs(firstPoint);

        // then, create the method specification for the click.
        int eventCount = action.getEventCount() - 1;
        IMouseEventInfo eventN = action.getEventInfo(eventCount);
        int modifiers = eventN.getModifiers();
        Vector args = setClickArgs(modifiers, clickArgs);
        thisProxyMethodSpecificationEvent = MethodSpecification.proxyMethod(this, "click", args.toArray());
        action.setActionMethodSpecification(thisProxyMethodSpecificationEvent);
    }

     /**
     * Scrollbar action has to be over scroll. Check that
     * the mousedown at the current point maps to the popup.
     */
    public boolean isScrollbarAction(IMouseActionInfo action) {
        // Only the first event's point is tested. It counts as scrollbar when the element there
        // has a popup element as its parent.
        IMouseEventInfo event0 = action.getEventInfo(0);
        boolean scrollbarAction = false;
        HtmlDocumentProxy doc = getDocument(getHandle());
        long handleAtPoint = doc.getChildAtPoint(doc.getHandle(), event0.getX(), event0.getY());
        long parentHandle = getParent(handleAtPoint);
        if (DojoPopupProxy.isPopupElement(this,parentHandle)) {
            scrollbarAction = true;
        }
        // Releasing is best-effort; a failure does not change the result.
        try {
            release(handleAtPoint);
            release(parentHandle);
        }
        catch(Exception e) {
        }
        return scrollbarAction;
    }
    
        /**
     * Tests if this proxy is for a combo dropdown control
     * see: static  boolean isComboboxDropdownControl(HtmlProxy proxy, long handle)
     */
    public static boolean isOfMyType (final HtmlProxy proxy)
    {
        // True for an item as well as for the drop-down itself.
        if (DojoComboboxItemProxy.isDojoComboboxItem(proxy, proxy.getHandle()) ||
            isComboboxDropdownControl(proxy, proxy.getHandle())) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * return the control handle that this proxy is currently bound to
     */
    public static long getControlHandle(HtmlProxy proxy)
    {
        // 0 means no control was found; getCustomProxy then returns null.
        long handle = proxy.getHandle();
        long controlHandle = 0;
        if (DojoComboboxItemProxy.isDojoComboboxItem(proxy, handle)) {
            // we are on a combo box item, so return its drop down.
            controlHandle = DojoComboboxItemProxy.getDojoComboBoxDropdown(proxy);
        } else {
            // drop down or combo control, check the class
            String classProp = (String)proxy.getProperty(handle,"class");
            if (classProp != null) {
                // The handle returned is the ancestor whose class matches ".dijitPopup.*", not the
                // element carrying the Combobox or dijitMenu class.
                if ((classProp.indexOf("Combobox") >= 0) ||
                    (classProp.indexOf("dijitMenu") >= 0)){
                    // this is the drop down, because our class is "Combobox" and
                    // one of our ancestors class name matches "dijitPopup".
                    controlHandle = GenericHtmlGuiProxy.getAncestorHandleMatchingProperty(proxy, ".dijitPopup.*", "class", 2);
                }
            }
        }
        return controlHandle;
    }

    /**
     * Tests if a handle is bound to a proxy for a combo dropdown control
     */
    public static boolean isComboboxDropdownControl(HtmlProxy proxy, long handle) {
        // Both checks must pass: the class contains "Combobox" or "dijitMenu" (case-sensitive),
        // and an ancestor matching ".dijitPopup.*" is found.
        String classProp = (String)proxy.getProperty(handle,"class");
        if (classProp != null) {
            if ((classProp.indexOf("Combobox") >= 0) ||
                (classProp.indexOf("dijitMenu") >= 0)){
                // this is the div/table because our class is "Combobox" (or dijitMenu) and
                // one of our ancestors class name matches "dijitPopup".
                long anchorHandle = GenericHtmlGuiProxy.getAncestorHandleMatchingProperty(proxy, ".dijitPopup.*", "class", 2);
                if (anchorHandle != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Class-only test used while walking up from an item: any class containing "dijitPopup"
     * counts.
     */
    public static boolean isComboboxDropdownControl(Object classProperty){
            String classProp = (String)classProperty;
        if (classProp != null) {
            if (classProp.indexOf("dijitPopup")>= 0 ) {
                return true;
            }
        } 
        return false;
    }

      /**
     * We need to find the parent combo box via our id.
     */
    public long getParentComboboxHandle(long nativeHandle) {

        // A parent combo box is only looked for when the top of the tree is a browser or embedded
        // browser proxy; otherwise 0 is returned.
        long topParentHandle  = getTopParent(nativeHandle);

        ProxyTestObject topParent = domain.getProxy(topParentHandle, channel, jswarapper, false);
        if ((topParent instanceof HtmlBrowserProxy) || (topParent instanceof EmbeddedBrowserProxy)) {
            
            // ok, we know that we match the id of the proxy.
            Object parentId = getPropertyInternal("dijitPopupParent");
            if (parentId == null) {
                parentId = getPropertyInternal("id");
                if (parentId != null) {
                    String [] idSplit = HtmlProxy.split(parentId.toString(),"_dropdown");
                    parentId = idSplit[0];
                }
            }
            if (parentId != null) {
                // The id is searched in this element's document first, then in all documents of
                // the top browser. If both fail, all documents are searched again with the name
                // derived from this element's id.
                HtmlDocumentProxy myDocument = getDocument(nativeHandle);
                long parentTextboxHandle = 0;
                if(myDocument != null) {
                    parentTextboxHandle = myDocument.getElementById(myDocument.getHandle(), parentId.toString());
                }
                if (parentTextboxHandle == 0 ) {
                    HtmlDocumentProxy topDoc = null;
                    if (topParent instanceof HtmlBrowserProxy) {
                         topDoc =  ((HtmlBrowserProxy)topParent).getDocument();
                    } else if (topParent instanceof EmbeddedBrowserProxy) {
                         topDoc =  ((EmbeddedBrowserProxy)topParent).getDocument();
                    }       
                    parentTextboxHandle = topDoc.getElementHandleByIdFromAllDocs(parentId.toString());
                    if (parentTextboxHandle == 0) {
                        parentId = getPropertyInternal("id");
                        if (parentId != null) {
                            String [] idSplit = HtmlProxy.split(parentId.toString(),"_dropdown");
                            parentId = idSplit[0];
                            parentTextboxHandle = topDoc.getElementHandleByIdFromAllDocs(parentId.toString());
                        }
                    }
                }

                // The candidate is the combo box in three cases. One: class contains "combobox" or
                // "dijitselect" and role is combobox or wairole:combobox. Two: a combobox role
                // with a non-empty widgetId. Three: type "text" with a class containing
                // "combobox".
                if (parentTextboxHandle != 0) {
                    Object parentRole = getProperty(parentTextboxHandle,"role");
                    String parentClass = (String)getProperty(parentTextboxHandle,"class");
                    // Lowercased so the class tests below ignore case; the role tests use
                    // equalsIgnoreCase.
                    parentClass = (parentClass != null) ? parentClass.toLowerCase() : null;
                    Object parentType = null;
                    // The type is read only when the role is missing or empty and the class
                    // contains "textbox". Otherwise the third case below cannot match.
                    if ((parentRole == null || parentRole.equals("")) && (parentClass != null) && (parentClass.indexOf("textbox") > -1) ) {
                        parentType = getProperty(parentTextboxHandle,"type");
                    }
                    String widgetProp = (String)getProperty(parentTextboxHandle,"widgetId");
                    if ((parentRole != null) && (parentClass != null) &&
                        ( ((parentClass.toString().indexOf("combobox") >= 0) || (parentClass.indexOf("dijitselect")>= 0) ) &&
                        ((parentRole.toString().equalsIgnoreCase("combobox") || parentRole.toString().equalsIgnoreCase("wairole:combobox")))) ) {
                        return parentTextboxHandle;
                    } else if ((parentRole != null) && (widgetProp!= null) &&(widgetProp.length() > 0) &&
                               (parentRole.toString().equalsIgnoreCase("combobox") || 
                                parentRole.toString().equalsIgnoreCase("wairole:combobox"))) { 
                        return parentTextboxHandle;
                    } else if ((parentType != null) && (parentType.toString().equalsIgnoreCase("text")) &&
                               (parentClass != null) && (parentClass.toString().indexOf("combobox") >= 0)) {
                        return parentTextboxHandle;
                    } else {
                        // Otherwise the enclosing widget element is tried. Its id is the combo id
                        // prefixed with "widget_", so "city" becomes "widget_city"; an id already
                        // starting with "widget_" is kept.
                        long parentHandle= 0;
                        if (parentId != null) {
                            // look for the enclosing widget element
                            if (((String)parentId).indexOf("widget_")!= 0) {
                                parentId ="widget_"+parentId;
                            }
                            HtmlDocumentProxy topDoc = null;
                            if (topParent instanceof HtmlBrowserProxy) {
                                 topDoc =  ((HtmlBrowserProxy)topParent).getDocument();
                            } else if (topParent instanceof EmbeddedBrowserProxy) {
                                 topDoc =  ((EmbeddedBrowserProxy)topParent).getDocument();
                            }
                            parentHandle = topDoc.getElementHandleByIdFromAllDocs(parentId.toString());
                            if (parentHandle==0 && myDocument != null) {
                                parentHandle = myDocument.getElementById(myDocument.getHandle(), parentId.toString());
                            }
                            
                        }
                        // The widget is accepted on a combobox role with a non-empty widgetId, or
                        // on a class containing "combobox" in any case.
                        if (parentHandle != 0) {
                            parentRole = getProperty(parentHandle,"role");
                            widgetProp = (String)getProperty(parentHandle,"widgetId");
                            if ((parentRole != null) && (widgetProp!= null) &&(widgetProp.length() > 0) &&
                                (parentRole.toString().equalsIgnoreCase("combobox") ||
                                parentRole.toString().equalsIgnoreCase("wairole:combobox"))) { 
                                    return parentHandle;
                            }
                            parentClass = (String)getProperty(parentHandle,"class");
                            parentClass = (parentClass != null) ? parentClass.toLowerCase() : null;
                            if ((parentClass != null) && (parentClass.indexOf("combobox") >= 0))
                            return parentHandle;
                        }
                    }
                }
            }
        }
        return 0;
    }
    /**
     * Returns the combo box item at the given point, or null if the point
     * is on the popup itself or no item is found.
     */
    public GenericOptionProxy getComboboxOption (Point point) {

        if (FtDebug.DEBUG_HTML)
            debug.verbose ("DojoComboDropDownProxy.getComboListItem: start, at point = " + point);
        
        GenericOptionProxy itemProxy = null;
        HtmlDocumentProxy doc = getDocument(getHandle());
        // Returns null when no element is at the point, the point is on the popup, or no item
        // handle resolves.
        long optionHandle = doc.getChildAtPoint(doc.getHandle(), point.x, point.y);
        if (optionHandle != 0) {
            // special case of drop down: items may come back as text nodes at point
            String htmlclassProper = (String)this.getProperty(optionHandle, ".class");
            if (htmlclassProper != null && htmlclassProper.indexOf("TextNode")>=0) {
                optionHandle = getParent(optionHandle);
            }
        }
        if (optionHandle != 0) {
            // ok, we got a handle success.

            // if the combobox item exposes the .dojoClass by itself, we
            // can get by with this. For the Dojo combobox, we need to 
            // look for class=dijitMenuItem.
            
            HtmlProxy tempProxy = new HtmlProxy(domain, channel, optionHandle, jswarapper);
            // Tested before the item check, so a point on the popup background yields null rather
            // than an item.
            if (DojoComboboxProxy.isPopupElement(tempProxy, optionHandle)) {
                // the point is on the popup itself, not on an item.
                return null;
            }
            // An item element is resolved by getComboboxItemHandle, which may give 0. Any other
            // element is replaced by its parent.
            if (DojoComboboxItemProxy.isDojoComboboxItem(tempProxy, optionHandle)) {
                optionHandle = DojoComboboxItemProxy.getComboboxItemHandle(tempProxy, optionHandle);
            } else if (!DojoComboboxItemProxy.isDojoComboboxItem(tempProxy, optionHandle)) {
                optionHandle =tempProxy.getParent(optionHandle);
            }
            if (optionHandle != 0) {
                itemProxy = new DojoComboboxItemProxy(domain, channel,  optionHandle, jswarapper);
            }            
        }
        return itemProxy;
    }

    /**
     * return the elements that represent the option dropdown items in the combo box
     */
    public HtmlProxy.HtmlElementEnumeration getOptionEnumeration()
    {
        // Options are looked up in this order. First, LI descendants. If none: DIV descendants of
        // the first child whose class equals "dijitMenu" in any case. Otherwise TR rows, then
        // DIVs, of a first child whose class contains "dijitMenu" past its first character.
        HtmlProxy.HtmlElementEnumeration optionEnumeration = 
            getElementHandlesByTag("Li");
        if (!optionEnumeration.hasMoreElements()) {
            long childrenHandles[] = getChildrenHandles();
            // match the class attribute of the first child
            String classProperty = ((String)getProperty(childrenHandles[0],"class"));
            if (classProperty!=null && classProperty.equalsIgnoreCase("dijitMenu")) {
                HtmlProxy tempproxy = new HtmlProxy (this.domain,this.channel, childrenHandles[0],this.jswarapper);
                optionEnumeration = tempproxy.getElementHandlesByTag("DIV");
            }else {
                if ( classProperty!=null &&  classProperty.indexOf("dijitMenu") > 0 ) {
                    HtmlProxy tempproxy = new HtmlProxy (this.domain,this.channel, childrenHandles[0],this.jswarapper);
                    optionEnumeration = tempproxy.getElementHandlesByTag("TR");// table rows first, then divs
                    if (!optionEnumeration.hasMoreElements()) {
                        optionEnumeration = tempproxy.getElementHandlesByTag("DIV");
                    }
                }
            }
        }
        return optionEnumeration;
    }
    /**
     * return a proxy for the provided option handle
     */
    public GenericOptionProxy getOptionProxy(long optionHandle) {
        return new DojoComboboxItemProxy(this.domain,this.channel, optionHandle,this.jswarapper);
    }
    
    
    public ProxyTestObject getParent() {
        if (FtDebug.DEBUG_HTML)
            debug.verbose (this.getClass().getName() + ".getParent: start, for " + this.getClass().getName() + " TAG=" + getHtmlTag());      
        // The parent is the combo box found by id, or null when none is found.
        ProxyTestObject parentProxy = null;        long parentHandle = this.getParentComboboxHandle(this.getHandle());

        if (parentHandle != 0) {
            DojoComboboxProxy comboProxy = new  DojoComboboxProxy(this.domain, this.channel, parentHandle,this.jswarapper) ;
            parentProxy = comboProxy;
        } 
        if (FtDebug.DEBUG_HTML)
            debug.verbose ("DojoComboboxDropdownProxy.getParent: -> " + (parentProxy!=null?parentProxy.getClass().getName():"null"));
        return parentProxy;
    }
    
     /**
     * The drop down provides no test data types.
     */
    public Hashtable getTestDataTypes() {
        return null;
    }

    // dojo specific methods

    /**
     * Methods to tell if drop down is avail.
     * @return true if drop down is avail, false if not.
     */
    public boolean isDropdownReady() {
        // Ready only when clientHeight is a positive Integer; null counts as not ready.
        Integer clientHeight= new Integer (0);
        clientHeight = (Integer)getProperty("clientHeight");
        if (clientHeight != null && clientHeight.intValue() > 0){
            if (FtDebug.DEBUG) {
                debug.debug("drop down is ready");
            }
            return true;
        }
        return  false;
    }
}
