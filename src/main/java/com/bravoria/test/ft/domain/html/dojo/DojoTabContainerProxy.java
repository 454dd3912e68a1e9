/*
 * Wraps a Dojo tab container. It records mouse presses on tabs as select or close calls keyed by
 * tab label, and plays those calls back through the matching DojoTabPaneProxy, which it finds with
 * getOption and the domain. The container and its verification data only deal with the one child
 * pane that reports itself displayed, found by the same child scan in getMappableChildren and
 * getSelectedTab. Each scan releases the element enumeration it opened.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DojoTabContainerProxy extends DojoContainerProxy {

    protected static final String TESTDATA_VISIBLETEXT = "visibletext";
    private static final String DOJOTABCONTAINERTESTOBJECT_CLASSNAME =  "DojoTabContainerTestObject";
    
    public DojoTabContainerProxy(HtmlTestDomainImplementation parentDomain, IChannel parentChannel, long parentHandle) {
        super(parentDomain, parentChannel, parentHandle);
    }
   
    public String getTestObjectClassName() {
        return DOJOTABCONTAINERTESTOBJECT_CLASSNAME;
    }
    
    /**
     * The container itself is always mapped, unlike its tab panes, which opt out.
     */
    public boolean shouldBeMapped() {
        return true;
    }

    //////// PLAYBACK

    protected void processPreDownMouseEvent(IMouseActionInfo action) {
        if (FtDebug.DEBUG_HTML)
            debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse PRE_DOWN");
        IMouseEventInfo event0 = action.getEventInfo(0);
        int eventCount = action.getEventCount()-1;
        IMouseEventInfo eventN = action.getEventInfo(eventCount);
        
        int modifiers = eventN.getModifiers();
        Point firstPoint = new Point(event0.getX(), event0.getY());
        DojoTabPaneProxy selectedTab = null;
        Vector clickArgs = null;
        long itemHandle = getChildAtPoint(getHandle(), firstPoint.x, firstPoint.y);
        // Code 1 marks the action as ignored with the scrollbar message and sets filter 6, which
        // the inline note describes as dropping move and drag events.
        if (itemHandle == 1) {//scroll bar
            action.setActionMethodSpecification(MethodSpecification.ignore(Message.fmt("html.document.ignore_scrollbar")));
            action.setMouseEventFilter(6); // filters mouse move and drag events
            return;
        }
        // Code 2 only sets the event filter and returns, so no method specification is set here.
        if (itemHandle == 2) {//a scroll arrow
            action.setMouseEventFilter(6); // filters mouse move and drag events
            return;
        }
        String methodName = "click";
        // Code 0 means no tab lies under the point. Any other code is resolved through the domain
        // and cast to DojoTabPaneProxy.
        if (itemHandle != 0){
            selectedTab = (DojoTabPaneProxy)(domain.getDojoProxy(itemHandle, channel));
        }
        // A tab with a label records close when it is a close node and select otherwise, with the
        // label as the only argument. A tab without a label leaves clickArgs null and the method
        // as click. No tab at all falls back to the default point arguments.
        if (selectedTab != null){
            String tabLabel = selectedTab.getLabel();
            if (tabLabel != null) {
                clickArgs = new Vector(10);
                clickArgs.addElement(tabLabel); 
                if (selectedTab.isCloseNode()) {
                    methodName = "close";
                } else {
                    methodName = "select";
                }
            }
        } else {//use default handle
            clickArgs = getDefaultActionArgs(firstPoint);
        }
        // Every path that reaches here, including a null clickArgs, passes through setClickArgs
        // with the last event's modifiers.
        clickArgs = setClickArgs(modifiers, clickArgs); // sets up advanced mods for
                                               // this child object

        setMethodSpecification(action, methodName, clickArgs);
    }
    
    /**
     * Collects at most what the first displayed DojoContainerProxy child offers. The result is an
     * empty array, never null, when no child is displayed.
     */
    public ProxyTestObject[] getMappableChildren() {

        Vector v = new Vector();
        Enumeration children = getChildrenEnumeration();
        DojoContainerProxy selectedPane = null;        
        ProxyTestObject child = null;
        if(children != null) {
            while(children.hasMoreElements()) {
                child = (ProxyTestObject) children.nextElement();
                // only the currently displayed tab pane is of interest
                if ( (child instanceof DojoContainerProxy) &&
                     (((DojoContainerProxy)child).isDisplayed()) ){
                    selectedPane = (DojoContainerProxy) child;
                    break;
                } 
            }
            ((HtmlProxy.HtmlElementEnumeration)children).release();
            children = null;
        }
        // A displayed pane that opts out of mapping is skipped, and its own mappable children take
        // its place. A pane that opts in is returned alone.
        if(selectedPane != null) {
            if(selectedPane.shouldBeMapped() == false) {
              // thus, container gets composite with leaf objects
              // having the composite as a parent
              ProxyTestObject[] grandchildren=selectedPane.getMappableChildren();
              if(grandchildren != null) {
                  for(int g=0; g < grandchildren.length; g++) {
                      v.addElement(grandchildren[g]);
                  }
              }
            } else {
              // only shouldBeMapped should be true in order to return it 
              v.addElement(selectedPane);
            }
        }
        int numberFound = v.size();
        ProxyTestObject [] proxies = new ProxyTestObject[numberFound];
        for ( int i = 0 ; i < numberFound ; i++ ) {
            proxies[i] = (ProxyTestObject)v.elementAt(i);
        }
        return proxies;
    }
    
    /**
     * returns the DojoTabPaneProxy specified by tabLabel. null if not found*/
    public DojoTabPaneProxy getTab(String tabLabel){
        // A null label returns null at once. getOption answers 0 when no tab has the label.
        if (tabLabel == null) return null;
        DojoTabPaneProxy tab = null;
        long tabHandle = getOption(getHandle(), tabLabel);
        if (tabHandle != 0){
            try{
                // A handle that resolves to a proxy other than a tab pane leaves the result null
                // instead of throwing.
                tab = (DojoTabPaneProxy)domain.getDojoProxy(tabHandle, channel);
            }catch(ClassCastException e){
                // tab is not a DojoTabPaneProxy, return null by default
            }
        }
        return tab;
    }
    
    /**
     * A null label is a silent no-op, while an unknown label throws UnsupportedActionException.
     */
    public void select(String tabLabel){
        if (tabLabel == null) return;
        DojoTabPaneProxy tab = getTab(tabLabel);
        if (tab != null){
            tab.click();
        } else {
            throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
        }
    }

    /**
     * Clicks the tab's default point with the given modifiers instead of using the tab's own
     * click. It throws when the label is unknown or the tab has no point.
     */
    public void select(MouseModifiers modifiers, String tabLabel){
        if (tabLabel == null) return;
        DojoTabPaneProxy tab = getTab(tabLabel);
        if (tab != null){
            Point screenPoint = tab.getDefaultPointToClick();
            if (screenPoint != null) {
                clickAtScreenPoint(modifiers, screenPoint);
            } else {
                throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
            }
        } else {
            throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
        }
    }
    
    /**
     * Null label does nothing. An unknown label throws. A known one delegates to
     * DojoTabPaneProxy.close, which clicks the close button rectangle.
     */
    public void close(String tabLabel){
        if (tabLabel == null) return;
        DojoTabPaneProxy tab = getTab(tabLabel);
        if (tab != null){
            tab.close();
        } else {
            throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
        }
    }
    
    /**
     * Uses the same scan as getMappableChildren and returns the first displayed container child,
     * or null when none is displayed or there are no children.
     */
    public DojoContainerProxy getSelectedTab(){
        Enumeration children = getChildrenEnumeration();
        DojoContainerProxy selectedPane = null;        
        ProxyTestObject child = null;
        if(children != null) {
            while(children.hasMoreElements()) {
                child = (ProxyTestObject) children.nextElement();
                // only the currently displayed tab pane is of interest
                if ( (child instanceof DojoContainerProxy) &&
                     (((DojoContainerProxy)child).isDisplayed()) ){
                    selectedPane = (DojoContainerProxy) child;
                    break;
                } 
            }
            ((HtmlProxy.HtmlElementEnumeration)children).release();
            children = null;
            return selectedPane;
        }
        return selectedPane;
    }
    /////// TDV
    
    public Hashtable getTestDataTypes() {
        // Builds a fresh table with only "text" and "visibletext", so inherited verification types
        // are not offered here.
        HashtableEx result = new HashtableEx(20);
        result.put("text", Message.fmt("html.datavp_text"));
        result.put(TESTDATA_VISIBLETEXT, Message.fmt("html.datavp_visibletext"));
        return result;
    }

    public ITestData getTestData(String testDataType) {
        // "text" reads the container's own .text, and the value must be a String.
        if (testDataType.equals("text")) {
            Object value = getPropertyInternal(".text");
            if (value != null) {
                return new com.bravoria.test.ft.vp.impl.TestDataText((String) value);
            }
        } else if (testDataType.equals(TESTDATA_VISIBLETEXT)) {
            Object value = null;
            // "visibletext" reads .text from the displayed pane only. With no displayed pane, or a
            // null value, it falls through to the superclass.
            DojoContainerProxy selectedPane = getSelectedTab();
            if (selectedPane != null){
                value = selectedPane.getPropertyInternal(".text");
            }
            if (value != null) {
                return new com.bravoria.test.ft.vp.impl.TestDataText((String) value);
            }
        }
        return super.getTestData(testDataType);
    }


}
