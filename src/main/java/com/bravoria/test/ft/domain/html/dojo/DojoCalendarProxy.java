package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.ObjectNotVisibleException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlDocumentProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Vector;

/**
 * Proxy for a Dojo calendar. A click on a date label is recorded in the post-up event as the click
 * followed by setText on the parent text box.
 */
public class DojoCalendarProxy extends DojoHtmlGuiProxy
{
	private static final String DOJOCALENDARTESTOBJECT_CLASSNAME = "DojoCalendarTestObject"; //$NON-NLS-1$
	private DojoTextBoxProxy parentTextBox = null;
	/**
	 * Field initializers run after the super constructor returns, so the document and the parent
	 * id are read once, at construction.
	 */
	private HtmlDocumentProxy document = getMyDocument();
	private MethodSpecification thisProxyMethodSpeicationEvent = null;
	protected String parentTextBoxIdValue = getParentId();
	/**
	 * Carries state from the pre-down to the post-up of the same action.
	 */
	protected boolean isClickOnDateLabel = false;
	
	private String getParentId()
	{
		Object parentId = getPropertyInternal("parentId"); //$NON-NLS-1$
		if (parentId != null)
		{
			return parentId.toString();
		}
		return null;
	}
	
	private HtmlDocumentProxy getMyDocument()
	{
		// Falls back to getDocument() when no document is found for this handle.
		HtmlDocumentProxy myDocument =  getDocument(getHandle());
		if (myDocument == null)
			myDocument = getDocument();
		return myDocument;
	}

    public DojoCalendarProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
    {
    	super(domain, channel, handle);    
    }

    /**
     *  Returns the Java class name of the test object (from the TestObject domain) with which this
     *  proxy object is associated and into which it delegates its test-verification methods.
     *
     */
    public String getTestObjectClassName()
    {
		return DOJOCALENDARTESTOBJECT_CLASSNAME;
    }
    
    /**
     * Public getter for the control role.
     *
     * @return Role of the control.
     */
    public String getRole()
    {
		return "Calendar"; //$NON-NLS-1$
    }

    /**
     * Public getter for the control Descriptive name.
     *
     * @return The Dojo calendar decriptive name.
     */
    public String getDescriptiveName()
    {
    	return "DojoDateCalendar"; //$NON-NLS-1$
    }
    
	/*
	 * Dojo calendar doest have children.
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getChildAtPoint(java.awt.Point)
	 */
	public Object getChildAtPoint(Point pt) {
		// Returns null, not an empty array. The same holds for the two methods below.
		return null;
	}
	
	/*
	 * Dojo calendar doest need children and hence no mapping.
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getMappableChildren()
	 */
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}
	
	/* Dojo calendar doest have children.
	 * @see com.bravoria.test.ft.domain.html.HtmlProxy#getChildren()
	 */
	public ProxyTestObject[] getChildren() {
		return null;
	}
   
    /**
     * Public method to get the parent of a DojoCalendarProxy 
     * @return parent of the proxy
     */
    public ProxyTestObject getParent()
    {
		ProxyTestObject parentProxy = null;
		// A parent handle of 0 means no parent, and null is returned.
		long parentHandle = getParent(getHandle());

		if (parentHandle != 0)
		{
		    parentProxy = domain.getDojoProxy(parentHandle, channel);
		}
		return parentProxy;

    }

    /**
     * Public method to get the status of the control.
     *
     * @return Status of the control.
     */
    public int getState()
    {
		return 0;
	}
    
    /**
     * Returns the parent DojoTextBoxProxy found through the native 
     * getParentDojoTextBox(long handle). If that finds none, the parent is 
     * looked up in the document by the DojoCalendarProxy's parentId property.
     */
    protected DojoTextBoxProxy  getParentDojoTextBox()
    {
    	// If neither the native lookup nor the parentId search finds a text box, the field keeps
    	// its previous value, which is returned.
    	long parentTextBoxHandle = getParentDojoTextBox(getHandle());

    	if (parentTextBoxHandle != 0)
    	{
    		parentTextBox = (DojoTextBoxProxy) domain.getProxy(parentTextBoxHandle, getChannel());
    	}
    	else
    	{
    		ProxyTestObject[]  parentControlsById = document.getMappableElementsByNameInProxyTestObjects(parentTextBoxIdValue);
    		if (parentControlsById.length != 0)
    		{
    			for (int i = 0; i < parentControlsById.length; i++)
    			{
    				if (parentControlsById[i] instanceof DojoTextBoxProxy) 
    				{
    					parentTextBox = (DojoTextBoxProxy) parentControlsById[i];
    					break;
    				}
    			} // for ends here.
    		}
    	}
    	return parentTextBox;
        
    }

    /**
     * Returns the DojoTextBoxProxy's handle
     * 
     * @param handle of the DojoCalendarProxy
     * @return handle of associated parent DojoTextBoxProxy for a DojoCalendarProxy
     */
    native long getParentDojoTextBox(long handle);
    
	// override the following method to handle a click on a date label in the post up event
	public void processMouseEvent(IMouseActionInfo action)
	{
		if(FtDebug.DEBUG_HTML)
			debug.verbose(getClass().getName()+".processMouseEvent() for mouse "+ //$NON-NLS-1$
						(action.getEventInfo(action.getEventCount()-1).isDown()?"down":"up")); //$NON-NLS-1$ //$NON-NLS-2$
		
           // A single click is handled only in pre-down and post-up. Pre-up goes to the inherited
           // handler only for multiple clicks or a drag.
           int clicks = action.getClickCount();
           
           // the state of the mouse event
           int eventState = action.getEventState();
            
            // filter the mouse event by its type: pre down (1), pre up (2), hover (8), post up (4)
            if (eventState == IMouseActionInfo.PRE_DOWN)
            {
                if (clicks == 1)
                    processPreDownMouseEvent(action);
            }
            else if (eventState == IMouseActionInfo.PRE_UP)
            {
			    boolean isDrag = action.isDrag();
			    if(clicks !=1 || isDrag)  
			        super.processPreUpMouseEvent(action, action.getClickCount(), isDrag);
            }
            else if (eventState == IMouseActionInfo.HOVER)
            {
                super.processHoverMouseEvent(action);
            }
            else if (eventState == IMouseActionInfo.POST_UP)
		    {
                processPostUpMouseEvent(action);
		    }
	}
	
    /**
     * Helper method to handle click events on the DojoCalendar 
     *
     * @param       action          the action for the calendar to process.
     */
    protected void processPreDownMouseEvent(IMouseActionInfo action)
    {
    	if (FtDebug.DEBUG_HTML)
    		debug.verbose (getClass().getName()+".processPreDownMouseEvent() for mouse PRE_DOWN"); //$NON-NLS-1$

    	IMouseEventInfo mouseDownEvt = action.getEventInfo (0);
    	
    	Point downPoint = new Point (mouseDownEvt.getX(), mouseDownEvt.getY());
    	
    	// a child handle of 1 marks a click on a date label
    	long child = getChildAtPoint(getHandle(), downPoint.x, downPoint.y);	 	
        // Modifiers come from the last event, the up event.
        Vector args = getDefaultActionArgs(downPoint);
	    
	    // this index is the same as the total count because of the translation between count and index
	    int idx = action.getEventCount() - 1;
	    IMouseEventInfo mouseUpEvt = action.getEventInfo(idx);
	    int modifiers = mouseUpEvt.getModifiers();
	    
	    args = setClickArgs(modifiers, args);
	    // The click spec is built before the date-label check so that post-up can reuse it.
	    thisProxyMethodSpeicationEvent = MethodSpecification.proxyMethod(this, "click", args.toArray()); //$NON-NLS-1$
	    // The spec is left off the action here; post-up sets it.
	    if (child == 1)
	    {
	    	// process this action in the post up 
	    	isClickOnDateLabel = true;
	    	return;
	    }

	    action.setActionMethodSpecification(thisProxyMethodSpeicationEvent);
    }
    
    
    public void hide() {
        // make the element disappear
        if (this.isVisible()) {
            // Hides the calendar by setting style.display to "none". A calendar that is not
            // visible raises ObjectNotVisibleException.
            this.setProperty("style.display", "none");
        } else {
            throw new ObjectNotVisibleException();
        }
    }
    
    /**
     * Handles the post up event of a click on a date label.
     * 
     * The click on the calendar is recorded, followed by a setText() on the 
     * parent DojoTextBox with its current value, when that parent is found.
     */
       
    public void processPostUpMouseEvent(IMouseActionInfo action)
    {	
    	// Does nothing unless pre-down flagged a date label. The flag is cleared first so that the
    	// next action starts fresh.
    	if (isClickOnDateLabel)
    	{
    		isClickOnDateLabel = false;
	        // this index is the same as the total count because of the translation btwn count and index
	        int idx = action.getEventCount() - 1;
	        IMouseEventInfo mouseUpEvt = action.getEventInfo(idx);
	        int modifiers = mouseUpEvt.getModifiers();
	        // getActionArgs also refreshes parentTextBox, so the check below uses this lookup.
	        Vector args = getActionArgs();
	        
	        args = setDownPointArgs(modifiers, args);
	        // With no parent text box found, only the calendar click is recorded.
	        if (parentTextBox != null)
	        {
	        	MethodSpecification[] methods = new MethodSpecification[2];
	        	methods[0] = thisProxyMethodSpeicationEvent;	
	        	methods[1] = MethodSpecification.proxyMethod(parentTextBox, "setText", args.toArray()); //$NON-NLS-1$
	            action.setActionMethodSpecification(MethodSpecification.sequence(methods));
	        }
	        else
	        {
	        	action.setActionMethodSpecification(thisProxyMethodSpeicationEvent);
	        }
    	}
    }
    
    /**
     * Modifiers 0 and 1 add nothing. Any other value puts a MouseModifiers first, ahead of the
     * copied args.
     */
    protected Vector setClickArgs(int modifiers, Vector clickArgs)
    {
	    // if the modifiers aren't 0 or 1 then add them to the args
	    Vector args = setDownPointArgs(modifiers, clickArgs);
	    if(modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT)
	        args.insertElementAt(new MouseModifiers(modifiers), 0);
	    return args;
    }
    
    /**
     * Always returns a new Vector, which is empty when clickArgs is null. modifiers is not used
     * here.
     */
    protected Vector setDownPointArgs(int modifiers, Vector clickArgs)
    {
	    Vector args = null;
	    
	    // copy down point args
	    int argCount = 0;
	    if(clickArgs!=null)
	        argCount = clickArgs.size();
	    args = new Vector(argCount);
	    for(int index =0; index<argCount; index++)
	    	args.addElement(clickArgs.elementAt(index));
	    return args;
    }
    
    protected Vector getActionArgs()
    {
    	Vector args = null;
    	args = new Vector(2);
    	
    	ProxyTestObject to = document.getElementById(parentTextBoxIdValue);
    	
    	if ( to != null && to instanceof DojoTextBoxProxy)
    	{
    		parentTextBox = (DojoTextBoxProxy)  to;
    	}
    	else
    	{
    		parentTextBox = null;
    	}

    	DojoTextBoxProxy parent = parentTextBox;
    	//parent is DojoTextBoxProxy and has javascript property named "value" 
	    if (parent != null)
	    {
	    	// The "value" property is preferred. A null or empty value falls back to getText().
	    	String textVal = (String) parent.getPropertyInternal("value"); //$NON-NLS-1$
	    	if (textVal != null && textVal.length() > 0)
	    	{
	    		args.addElement(textVal);
	    	}
	    	else
	    	{
	    		args.addElement(parent.getText());
	    	}
	    }
	    else
	    {
	    	// With no parent, the returned args are empty.
	    	debug.warning("ParentProxy was not found for this Dojo Calendar control"); //$NON-NLS-1$
	    }
	    return args;
    }
}
