/*
 * Wraps a GEF figure drawn on an SWT canvas control as a test object proxy, and answers name,
 * text, geometry, state and hierarchy queries by delegating to GefUtils. The canvas arrives as the
 * first proxy argument and is passed on to every parent or child figure proxy requested from
 * ProxyClassMap. It also supplies the channel and the screen origin that figure coordinates are
 * offset by. A figure's parent comes from GefUtils, with the canvas used when there is no parent
 * figure, so the parent-walking methods climb figure by figure toward the canvas.
 */
package com.bravoria.test.ft.domain.java.eclipse.gef;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.swt.SwtChannelMap;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.eclipse.swt.widgets.Control;

public class FigureProxy extends JavaGuiProxy
{
	/**
	 * Channel of the canvas control; stays null when no canvas was supplied.
	 */
	private IChannel channel=null;
	/**
	 * Parent figure, or the canvas itself when the figure has no parent figure; getParent compares
	 * it with figCanvs to choose how the parent proxy is built.
	 */
	private Object parent=null;
	/**
	 * Canvas control taken from proxyArgs[0]; null with the one-argument constructor or when that
	 * argument is not a Control.
	 */
	private Control figCanvs=null;
	private final static String TEXT="text";
	private final static String WIDTH="width";
	private final static String HEIGHT="height";
	private final static String TOOLTIP="tooltip";

	
	/**
	 * Leaves canvas, channel and parent unset.
	 */
	public FigureProxy(Object theObjectInTheSUT)
    {
         super(theObjectInTheSUT);
    }

  	public FigureProxy(Object theObjectInTheSUT,Object[] proxyArgs)
	{
		this(theObjectInTheSUT);
		parseProxyArgs(proxyArgs);
		// The channel can only be looked up when a canvas was passed in.
		if (figCanvs!=null)
			channel=SwtChannelMap.getChannel(figCanvs);	
		this.parent=GefUtils.getParentForFigure(theObjectInTheSUT);
		// A top-level figure treats its canvas as its parent, which getParent later detects by
		// identity.
		if (parent==null)
			parent=figCanvs;
		// Requests the parent proxy once during construction; the returned proxy is not kept.
		getParent();				

	}
	
	private void parseProxyArgs(Object[] proxyArgs){
		if (proxyArgs!=null && proxyArgs.length > 0){
			Object temp = proxyArgs[0];
			// Only a Control in the first slot is used as the canvas; anything else leaves
			// figCanvs null.
			if (temp != null && temp instanceof Control)
				figCanvs = (Control)temp;
		}	
	}
	
	public Enumeration getChildrenEnumeration()
	{	
		return getChildrenEnumeration(getObject());
	}
	
	private Enumeration getChildrenEnumeration(Object testObject)
	{
		Vector v=new Vector();
		debug.debug("getChildrenEnumeration (FigureProxy) :"+"Before Calling getChildrenEnumeration()");
		List children = GefUtils.getChildrenForFigure(testObject);		
		debug.debug("getChildrenEnumeration (FigureProxy) :"+"After Calling getChildrenEnumeration()");
		for(int i=0; i<children.size(); i++)
			v.add(children.get(i));		
		// The child list is copied into an array and handed to the enumerator together with the
		// canvas.
		return new GefUtils.ImmediateFigureChildEnumerator(v.toArray(),figCanvs);
	}
	
	
	/**
	 * Falls back from the figure text to its tooltip and then to the class name without its
	 * package, e.g. "a.b.NodeFigure" gives "NodeFigure"; a name with no dot is kept whole because
	 * lastIndexOf returns -1 and substring(0) copies everything.
	 */
	public String getDescriptiveName()
	{
		String text = getText();
		if (text == null){
			text = getTootlTipOfFigure();
		}
		if (text == null) {
			// we have not been given a name. we will generate something
			// if possible. in this case, working from the class's name.
			text = getObjectClassName();
			if (text != null)
				text = text.substring(text.lastIndexOf(".") + 1);
		}
		return text;
	}

	public Enumeration getImmediateChildren()
    {
        return getChildrenEnumeration();
    }	
	
	public ProxyTestObject getMappableParent()
	{
    	// Climbs recursively until some ancestor proxy says it should be mapped; for figure
    	// parents that means enabled and showing.
    	ProxyTestObject pto = getParent();
    	if (pto.shouldBeMapped())
    		return pto;
    	else
    		return pto.getMappableParent();
	}
	
	public ProxyTestObject getParent()
	{
		ProxyTestObject pto=null;
		// Identity test: a canvas parent gets a plain proxy, while a parent figure gets the canvas
		// as proxy argument so it is built like this one.
		if (this.parent==this.figCanvs)
			pto=ProxyClassMap.getProxy(this.parent);
		else
			pto=ProxyClassMap.getProxy(this.parent,new Object[]{this.figCanvs});
		return pto; 
	}
	
	public Object getParentObject()
	{
		return this.parent;
	}
	
	public Rectangle getScreenRectangle()
	{
		// Offsets the figure bounds by the canvas's screen location, e.g. canvas at (100,200) and
		// figure (5,7,30,10) give (105,207,30,10).
		Point pt = GefUtils.getLocationOnScreenFromControl(figCanvs, getChannel());
		Rectangle rect = GefUtils.getRectangleForFigure(getObject());
		rect.x += pt.x;
		rect.y += pt.y;
		return rect;
	}
	
	public boolean hasFocus()
	{
		return GefUtils.hasFigureFocus(getObject());
	}
	
	public boolean isEnabled()
	{
		return GefUtils.isFigureEnabled(getObject());
	}
	
	public boolean isShowing()
	{
		return GefUtils.isFigureShowing(getObject());
	}
	
	
	 public Hashtable getTestDataTypes()
	    {
	        Hashtable result = super.getTestDataTypes();
	        // The text entry is offered only while the figure yields non-null text.
	        if (getText() != null)
	            result.put(TEXT, Message.fmt("swt.button.testdata.text"));
	        return result;
	    }
	 
	   public ITestData getTestData(String testDataType)
	    {
	        
	        // Matched exactly here, while getProperty accepts text in any case.
	        if(testDataType.equals(TEXT))
	        	return new TestDataText(getText());
	        return super.getTestData(testDataType);
	    }
	    
	
	 private String getText()
	 {
		debug.debug("getText (EditPart Proxy): "+"Before Calling getTextForEditPart()");
		return GefUtils.getTextFromFigure(getObject());
	 }
	 
	 public Object getProperty(String propertyName)
	    {
	    	Object retVal = null;
	    	debug.debug("getProperty (EditPart Proxy): "+"Property Name:"+propertyName);
	    	// Only "text" ignores case; width, height and tooltip must match exactly, and any
	    	// other name goes to the superclass.
	    	if(propertyName.equalsIgnoreCase(TEXT))
	    		retVal = getText();
	    	else if (propertyName.equals(WIDTH))
	    		retVal = getWidthOfFigure();
	    	else if (propertyName.equals(HEIGHT))
	    		retVal= getHeightOfFigure();
	    	else if (propertyName.equals(TOOLTIP))
	    		retVal= getTootlTipOfFigure();
	    	else{
	    		if (retVal == null){
	    		
	    			retVal = super.getProperty(propertyName);
	    		}
	    	}
	    	    	
	    	return retVal;
	    		    
	    }
	    
	    /**
	     * Yields the width as an Integer, or null when there is no rectangle or the width is zero
	     * or negative; getHeightOfFigure follows the same rule for height.
	     */
	    private Object getWidthOfFigure(){
	    	int width = 0;
	    	debug.debug("getWidthOfFigure (EditPart Proxy): "+"Before Calling getRectangleForEditPart()");
	    	Rectangle rect = GefUtils.getRectangleForFigure(getObject());
	    	debug.debug("getWidthOfFigure (EditPart Proxy): "+"After Calling getRectangleForEditPart()");
	    	if (rect != null)
	    		width = rect.width;
	    	
	    	if (width > 0)
	    		return new Integer(width);
	    	else
	    		return null;
	    	
	    }
	    
	    private Object getHeightOfFigure(){
	    	int height = 0;
	    	debug.debug("getHeightOfFigure (EditPart Proxy): "+"Before Calling getRectangleForEditPart()");
	    	Rectangle rect = GefUtils.getRectangleForFigure(getObject());
	    	debug.debug("getHeightOfFigure (EditPart Proxy): "+"After Calling getRectangleForEditPart()");
	    	if (rect != null)
	    		height = rect.height;
	    	
	    	if (height > 0)
	    		return new Integer(height);
	    	else
	    		return null;
	    	
	    }
	    private String getTootlTipOfFigure(){
	    	String toolTip = null;
	    	debug.debug("getTootlTipOfFigure (EditPart Proxy): "+"Before Calling getToolTipForEditPart()");
	    	toolTip= GefUtils.getToolTipFromFigure(getObject());
	    	debug.debug("getTootlTipOfFigure (EditPart Proxy): "+"After Calling getToolTipForEditPart()");	    		    	
	    	return toolTip;
	    }
    
	    public IChannel getChannel()
		{
			return channel;
		}
	    
	    
	    /**
	     * Climbs from temp through its parent figures and, at each level, builds and fully walks
	     * the enumerator over that parent's children. The climb ends when it reaches this proxy's
	     * figure, or after a figure with no parent, because the next call receives null.
	     */
	    private void assignClassIndex(Object temp) {
	    	
	    	if (temp == null || getObject() == temp) return;
	    	debug.debug("assignClassIndex (FigureProxy): "+"Before Calling assignClassIndex()");
	    	Object parent=null;
	    	parent=GefUtils.getParentForFigure(temp);
	    	debug.debug("assignClassIndex (FigureProxy): "+"After Calling assignClassIndex() parent :"+parent);
	    	if(parent != null) {
		        Enumeration children=getChildrenEnumeration(parent);
		        // walk through all children of the parent
		        while (children.hasMoreElements()){
		        	children.nextElement();
		        }    			
	    	}
	    	assignClassIndex(parent);
	    	return;
	    }
	    
	    public Object getChildAtPoint(Point pt)
	    {
	    	Object child=GefUtils.getChildForFigureAtPoint(getObject(), figCanvs, pt);
	    	// A hit test that lands on this figure itself rather than a descendant yields no
	    	// child.
	    	if (child==getObject())
	    		return null;
	    	// Ancestor proxies are requested first, then the ancestor enumerators are walked, and
	    	// only then is the child's own proxy requested.
	    	constructParentHierarchy(child);
	    	
	    	assignClassIndex(child);
	    	return ProxyClassMap.getProxy(child,new Object[]{figCanvs});
	    }
	    
	    /**
	     * Requests proxies for every figure strictly between this figure and child, outermost
	     * first. Example: this figure A, child D, chain D to C to B to A: C and B are pushed, then
	     * popped as B, C. The loop expects child's parent chain to reach this figure.
	     */
	    private void constructParentHierarchy(Object child)
	    {
	    	Stack parentObjects=new Stack();
	    	if (child!=null)
	    	{
	    		Object parentObject=GefUtils.getParentForFigure(child);
	    		
	    		while (parentObject!=getObject())
	    		{
	    			parentObjects.push(parentObject);
	    			parentObject=GefUtils.getParentForFigure(parentObject);
	    		}
	    		while(!parentObjects.empty())
	    		{
	    			parentObject=parentObjects.pop();
	    			if (parentObject!=null)
	    				ProxyClassMap.getProxy(parentObject,new Object[]{figCanvs});	    			
	    		}
	    		
	    	}
	    }
	    
	    /**
	     * Use GefUtils to set the text in the edit mode cell editor which is embedded. 
	     * @param text
	     */
	    public void setText(String text)
	    {
	    	// Non-editable figures are rejected before GefUtils is asked to change anything.
	    	if (!isEditable())
	    	{
	    		throw new UnableToPerformActionException(Message.fmt("html.text.read_only"));
	    	}
	    	GefUtils.setTextForFigure(getObject(), text);
		}
	    
	    public MethodSpecification getDataDrivableCommand()
	    {
			if (!isEditable()) return null;	
			// Recorded as a setText call whose argument is the current text wrapped by
			// datapoolRef.
			return MethodSpecification.proxyMethod(this, "setText", 
					   new Object[] {MethodSpecification.datapoolRef(getText())} );
	    }
	    
	    private boolean isEditable()
	    {
	    	return GefUtils.isFigureEditable(getObject());
	    }
	    
	    public String getTestObjectClassName(){
	    	// Editable figures are exposed as text test objects, all others as plain GUI test
	    	// objects.
	    	if(isEditable())
	    		return "TextGuiTestObject";
	    	else
	    		return "GuiTestObject";
	    }
	    
		/*
		 * This method adds the ability to activate the top window for an EditPart.
		 */
		protected void activateTopWindow()
		{
			// Figure focus is requested before the superclass activates the window.
			GefUtils.requestFigureFocus(getObject());
			super.activateTopWindow();
		}

		
		
	    public boolean shouldBeMapped()
	    {
	    	// The non-short-circuit & queries both states; the figure is mapped only when it is
	    	// enabled and showing.
	    	return isEnabled() & isShowing();
	    }
	
	    
		public void scrollRectToVisible(Rectangle rect) {
			// Scrolls this figure into view on its canvas through GefUtils.
			GefUtils.scrollFigure(getObject(), figCanvs);
		}
		
		/**
		 * Gets the VOM clipped rectangle of this recognition proxy. A reference to parent / ancestors is kept here.
		 * @return the VOM clipped rectangle of this recognition proxy
		 */
		public Rectangle getClippedScreenRectangle()
		{
			Rectangle myRect=getScreenRectangle();
			
			if ( FtDebug.DEBUG )
				debug.debug("The rectangle of the figure "+theTestObject+" : "+myRect);
			
			// calculate the rectangle wrt to parent
			if ( myRect != null ) {
				{
				// Each mappable ancestor clips by its own clipped rectangle, so the result narrows
				// level by level, e.g. figure (10,10,50,20) inside parent clip (0,0,40,40) becomes
				// (10,10,30,20).
				ProxyTestObject parent=getMappableParent();
				if ( parent != null && parent instanceof IGraphical ) {
					Rectangle parentRect=((IGraphical) parent).getClippedScreenRectangle();
					
					// if parent clipped rectangle is null, no point going ahead!
					if ( parentRect == null )
						return null;
					
					myRect=myRect.intersection(parentRect);
				}
			}
			}
			// if rectangle has a negative valued member, or is of zero size, the 
			// above intersection returns a 0,0,0,0 rectangle. So
			// check for this, and return null.
			if ( myRect.width <= 0 || myRect.height <= 0 ) {
					if ( FtDebug.DEBUG )
						debug.debug("Returning null for the rectangle of the figure "+theTestObject+" : "+myRect);
				return null;
			}
			if ( FtDebug.DEBUG )
				debug.debug("The rectangle of the figure "+theTestObject+" : "+myRect);
			return myRect;
		}

		public Rectangle getVisualClippedRectangle()
		{
			// Computed on first use and reused through the inherited field; a null result is
			// recomputed on the next call.
			if ( vomClippedRectangle == null )
				vomClippedRectangle=getClippedScreenRectangle();
			return vomClippedRectangle;
		}

		
}
