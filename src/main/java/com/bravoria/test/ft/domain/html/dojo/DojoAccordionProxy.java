package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.ChannelObjectMethodInvoker;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.ChannelSwitchException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Proxy for a Dojo accordion. A click on a pane title is recorded as select(label), and only the
 * children of the selected pane are mappable.
 */
public class DojoAccordionProxy extends DojoContainerProxy {
	protected static final String TESTDATA_VISIBLETEXT = "visibletext"; //$NON-NLS-1$
	private static final String DOJOACCORDIONTESTOBJECT_CLASSNAME = "DojoAccordionTestObject"; //$NON-NLS-1$

    /**
     *  Returns the Java class name of the test object (from the TestObject domain) with which this
     *  proxy object is associated and into which it delegates its test-verification methods.
     *
     */
    public String getTestObjectClassName() {
		return DOJOACCORDIONTESTOBJECT_CLASSNAME;
    }
    
    public DojoAccordionProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
    }

    /**
     * Handler for a mouse-down mouse event.
     * 
     * Records a select of the pane under the down point, or a click at the point otherwise.
     */
    protected void processPreDownMouseEvent(IMouseActionInfo action) {
    	if (FtDebug.DEBUG_HTML)
        	debug.verbose (getClass().getName()+".processPreDownMouseEvent() for mouse PRE_DOWN");
        
        IMouseEventInfo mouseDownEvt = action.getEventInfo (0);
        // this index is the same as the total count because of the translation btwn count and index
        int idx = action.getEventCount() - 1;
        IMouseEventInfo mouseUpEvt = action.getEventInfo(idx);
		// Modifiers are read from the last event of the action, which is the up event.
		int modifiers = mouseUpEvt.getModifiers();
		Point downPoint = new Point (mouseDownEvt.getX(), mouseDownEvt.getY());
        
        DojoAccordionPaneProxy pane = null;
        Vector args = null;
        long child = getChildAtPoint(getHandle(), downPoint.x, downPoint.y); 
        // A child handle of 1 at the point marks the scrollbar, and the whole action is ignored.
        if (child == 1) {
            // ignore clicks on the scrollbar
            action.setActionMethodSpecification(MethodSpecification.ignore(Message.fmt("html.document.ignore_scrollbar")));
            action.setMouseEventFilter (6);
            return;
        }
        String methodName = "click"; //$NON-NLS-1$
        // Create a select method call for the pane at point and fall-back on getDefaultActionArgs for x,y click
        if (child != 0)
        	pane = (DojoAccordionPaneProxy)domain.getDojoProxy(child, channel);
        // A pane whose label is null keeps methodName as "click" with args still null.
        if (pane != null) {
            String label = pane.getLabel();
            if (label != null) {
                args = new Vector(10);
                args.addElement (label);
                methodName = "select"; //$NON-NLS-1$
            }
        }
        else {
    		args = getDefaultActionArgs(downPoint);
        }

        // Modifiers are added only after the label or point args are chosen.
        args = setClickArgs(modifiers, args);
    	setMethodSpecification(action, methodName, args);
    }
    
    // only the children of the selected pane are mappable
    public ProxyTestObject[] getMappableChildren() {
        if (FtDebug.DEBUG_HTML)
            debug.verbose("HtmlProxy.getMappableChildren: start"); //$NON-NLS-1$
        Vector mappable = new Vector();
        Enumeration childrenEnum = getChildrenEnumeration();
        DojoAccordionPaneProxy selectedPane = null;
        ProxyTestObject child = null;
        if (childrenEnum != null) {
            while (childrenEnum.hasMoreElements()) {
                child = (ProxyTestObject)childrenEnum.nextElement();
                if (child instanceof DojoAccordionPaneProxy && ((DojoAccordionPaneProxy)child).isSelected()) {
                    selectedPane = (DojoAccordionPaneProxy)child;
                    break;
                }
            }
            ((HtmlProxy.HtmlElementEnumeration) childrenEnum).release();
            childrenEnum = null;
        }
        // With no selected pane this returns an empty array, never null.
        if (selectedPane != null) {
            ProxyTestObject[] paneChildren = selectedPane.getMappableChildren();
            if (paneChildren != null) {
                for (int i = 0; i < paneChildren.length; i++)
                    mappable.addElement(paneChildren[i]);
            }
        }
        int count = mappable.size();
        ProxyTestObject[] proxies = new ProxyTestObject[count];
        for (int i = 0; i < count; i++)
            proxies[i] = (ProxyTestObject)mappable.elementAt(i);
        return proxies;
    }
    
    public boolean shouldBeMapped() {
        return true;
    }
    
    // Initialize our recognitionProperties by overriding the method and adding the widgetId and dojoType properties
    public Hashtable getRecognitionProperties()
    {
    	// widgetId and dojoType are added only when present, on top of the inherited properties.
    	HashtableEx result = (HashtableEx)super.getRecognitionProperties();
    	
    	Object value = getPropertyInternal("widgetId"); //$NON-NLS-1$
    	if (value != null)
    		result.put("widgetId", value); //$NON-NLS-1$
    	
    	value = getPropertyInternal("dojoType"); //$NON-NLS-1$
    	if (value != null)
    		result.put("dojoType", value); //$NON-NLS-1$
    	
    	return result;    	
    }
    
    public int getRecognitionPropertyWeight(String property)
    {
    	// A null property weighs 0. widgetId (90) outweighs dojoType (50), and every other
    	// property uses the inherited weight.
    	int weight = 0;
    	if (property != null)
    	{
    		if (property.equals("widgetId")) //$NON-NLS-1$
    			weight = 90;
    		else if (property.equals("dojoType")) //$NON-NLS-1$
    			weight = 50;
    		else
    			weight = super.getRecognitionPropertyWeight(property);
    	}
    	return weight;
    }
    
    /**
     * Returns the first pane whose label equals the given one exactly. A null label or no match
     * gives null.
     */
    public DojoAccordionPaneProxy getPane(String label) {
        if (label == null)
            return null;
        Enumeration childrenEnum = getChildrenEnumeration();
        DojoAccordionPaneProxy pane = null;
        if (childrenEnum != null) {
            while (childrenEnum.hasMoreElements()) {
                ProxyTestObject child = (ProxyTestObject)childrenEnum.nextElement();
                if (! (child instanceof DojoAccordionPaneProxy))
                    continue;
                String childLabel = ((DojoAccordionPaneProxy)child).getLabel();
                if (childLabel != null && childLabel.equals(label)) {
                    pane = (DojoAccordionPaneProxy)child;
                    break;
                }
            }
            ((HtmlProxy.HtmlElementEnumeration) childrenEnum).release();
            childrenEnum = null;
        }
        return pane;
    }
    
    /**
     * Returns the first selected pane in child order, or null when none is selected.
     */
    public DojoAccordionPaneProxy getSelectedPane() {
        Enumeration childrenEnum = getChildrenEnumeration();
        DojoAccordionPaneProxy pane = null;
        if (childrenEnum != null) {
            while (childrenEnum.hasMoreElements()) {
                ProxyTestObject child = (ProxyTestObject)childrenEnum.nextElement();
                if (! (child instanceof DojoAccordionPaneProxy))
                    continue;
                if (((DojoAccordionPaneProxy)child).isSelected()) {
                    pane = (DojoAccordionPaneProxy)child;
                    break;
                }
            }
            ((HtmlProxy.HtmlElementEnumeration) childrenEnum).release();
            childrenEnum = null;
        }
        return pane;
    }
    
    /**
     * The pane is not clicked here. A ChannelSwitchException carries a runnable that clicks it on
     * the pane's own channel. An unknown label raises UnsupportedActionException.
     */
    public void select(String label) {
        DojoAccordionPaneProxy paneToSelect = getPane(label);
        if (paneToSelect != null) 
            throw new ChannelSwitchException(new DojoAccordionSelectPaneRunnable(paneToSelect));
        else
            throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
    }
    
    /**
     * Counts as in view unless clipping leaves less than half the height or width. For example, a
     * height of 100 with 49 visible is out of view, while 50 visible is still in view. Integer
     * division makes a height of 101 need only 50.
     */
    public boolean isInView() {
        boolean isInView = false;
        Rectangle myRect = getScreenRectangle();
        if (myRect != null) {
            Rectangle clippingRect = getClippingParentRectangle();
            Rectangle intersection = myRect.intersection(clippingRect);
            if (intersection != null && (! intersection.isEmpty())) {
                isInView = true;
                // If I am clipped along my vertical edges by less than half my width
                // or I am clipped along my horizontal edges by less than have my height
                // then I consider myself to be in view
                if (intersection.height != myRect.height) {
                    // I am clipped along my horizontal edge
                    if (intersection.height < (myRect.height / 2)) {
                        // I am clipped by more than half my height
                        isInView = false;
                    }
                    
                }
                if (intersection.width != myRect.width) {
                    // I am clipped along my vertical edge
                    if (intersection.width < (myRect.width / 2)) {
                        // I am clipped by more than half my width
                        isInView = false;
                    }
                    
                }
            }
        }
        return isInView;
    }

    /**
     * Runnable that calls the pane's no-argument click over the pane's channel, then pauses 500 ms
     * before returning null.
     */
    static class DojoAccordionSelectPaneRunnable extends ChannelRunnable {
        ProxyTestObject pane = null;
        DojoAccordionSelectPaneRunnable(ProxyTestObject pane) {
            this.pane = pane;
        }
        public Object send() {
            IChannel ch = pane.getChannel();
            ChannelObjectMethodInvoker.invokeMethod(ch, pane, "click", "()V", null); //$NON-NLS-1$ //$NON-NLS-2$
            Transaction.sleep(500);
            return null;
        }
    }
    
    /**
     * "text" covers the whole accordion and "visibletext" covers only the selected pane.
     */
    public Hashtable getTestDataTypes() {
    	 HashtableEx result = new HashtableEx(20);
    	 result.put("text", Message.fmt("html.datavp_text")); //$NON-NLS-1$ //$NON-NLS-2$
    	 result.put(TESTDATA_VISIBLETEXT, Message.fmt("html.datavp_visibletext")); //$NON-NLS-1$
    	 return result;
    }
    
    // visible text is the text of the selected pane
    public  ITestData getTestData (String type)
    {
    	// type must not be null. Any type whose value cannot be found falls through to the
    	// inherited test data.
    	if (type.equals("text")) //$NON-NLS-1$
    	{
	    	Object value = getPropertyInternal(".text"); //$NON-NLS-1$
	    	if (value != null)
	    		return new TestDataText((String)value);			    
    	}
    	else if (type.equals(TESTDATA_VISIBLETEXT)) {
    		Object value = null;
    		DojoAccordionPaneProxy pane = getSelectedPane();
    		if (pane != null)
    			value = pane.getPropertyInternal(".text"); //$NON-NLS-1$
	    	// With no selected pane, or no text on it, the inherited test data is returned.
	    	if (value != null)
	    		return new TestDataText((String)value);	
    	}
    	
    	return super.getTestData(type);
    }
}
