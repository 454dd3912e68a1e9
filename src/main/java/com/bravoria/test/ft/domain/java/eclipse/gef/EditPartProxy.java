/*
 * Wraps an edit part from the application under test so it can be used as a test object. Nearly
 * every query is passed to GefUtils with the wrapped object: parent, children, bounds, text,
 * tooltip, model, enabled and showing state, and editing. The constructor resolves the input
 * channel once from the edit part's SWT control, and the screen-rectangle and click code use it
 * later. Screen bounds are the figure rectangle moved by that control's screen position, then
 * clipped by the bounds of the mappable ancestors. Property lookups try the built-in names first,
 * then the model's bean properties, and then the superclass.
 */
package com.bravoria.test.ft.domain.java.eclipse.gef;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaBeanProperties;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.swt.SwtChannelMap;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public class EditPartProxy extends JavaGuiProxy {
	/**
	 * Stays null when the edit part has no control, and getScreenRectangle then passes null on to
	 * GefUtils.
	 */
	private IChannel channel = null;
	
	static private final String TEXT = "text";
	static private final String WIDTH = "width";
	static private final String HEIGHT = "height";
	static private final String TOOLTIP = "tooltip";
	/**
	 * Keys beginning with a dot are answered only by getProperty when asked for by exact name,
	 * because appendPropertiesToHashtable adds only text, width, height and tooltip.
	 */
	static private final String MODEL_CLASSNAME = ".modelclassname";
	static private final String FIGURE_CLASSNAME = ".figureclassname";
	static private final String TARGET_CLASSNAME = ".targeteditpartclassname";
	static protected final String CLASSINDEX = ".classIndex";
	static protected final int CLASSINDEXWEIGHT = 50;

	private FtDebug debug = new FtDebug("Gefproxy");
	
	/**
	 * Constructor
	 * @param theObjectInTheSUT
	 */
	public EditPartProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
		debug.debug("Inside EditPart Proxy (Before calling getControlForEditPart)");
				
		// The control is looked up here only to pick the channel; getScreenRectangle looks it up
		// again on each call rather than keeping it.
		Widget control = GefUtils.getControlForEditPart(theObjectInTheSUT);
		
		debug.debug("Inside EditPart Proxy (After calling getControlForEditPart)");
		
		if (control != null)
			channel = SwtChannelMap.getChannel(control);
	}
	
	/**
	 * getChildrenEnumeration uses the getChildrenForEditPart() from GefUtils.
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getChildrenEnumeration()
	 */
	public Enumeration getChildrenEnumeration() {
		return getChildrenEnumeration(theTestObject);
	}
	
	/**
	 * Helper method for getChildrenEnumeration()
	 * @param obj
	 * @return
	 */
	private Enumeration getChildrenEnumeration (Object obj){
		Vector v = new Vector();
		
		debug.debug("getChildrenEnumeration (EditPart Proxy) :Before Calling getChildrenForEditPart()");
		
		List children = GefUtils.getChildrenForEditPart(obj);
		
		debug.debug("getChildrenEnumeration (EditPart Proxy) :After Calling getChildrenForEditPart()");
		
		// The list is copied into a Vector and then to an array because ImmediateChildEnumerator
		// takes an array.
		for (int i = 0;i < children.size(); i++)
			v.add(children.get(i));
		GefUtils.ImmediateChildEnumerator childs = new GefUtils.ImmediateChildEnumerator(v.toArray());
		
		return childs;
	}

	/**
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getDescriptiveName()
	 */
	public String getDescriptiveName() {
        String text = getText();
        // The fallback order is edit part text, then figure tooltip, then a name built from the
        // class names.
        if (text == null) {
            text = getTootlTipOfFigure();
        }
        if (text == null) {
            text = getObjectClassName();
            debug.debug("getDescriptiveName (EditPart Proxy): Before Calling getModelClassName()");
            String modelName = getModelClassName();
            debug.debug("getDescriptiveName (EditPart Proxy): After Calling getModelClassName()");
            if (text == null) {
                text = theTestObject.getClass().getName();
            }
            if (text != null) {
                // The names are built from class names, for example "com.a.NodeEditPart" and model
                // "com.b.Node". The object name keeps only "NodeEditPart". The model name keeps
                // its leading dot, ".Node", so the result is "NodeEditPart.Node".
                text = text.substring(text.lastIndexOf(".") + 1);
                modelName = modelName.substring(modelName.lastIndexOf("."));
                //Append the class name of the model and the object class name.
                text = new StringBuffer(String.valueOf(text)).append(modelName).toString();
            }
        }
        return text;
	}

	/**
	 * getImmediateChildren uses getChildrenEnumeration().
	 * @see com.bravoria.test.ft.domain.ITestObject#getImmediateChildren()
	 */
	public Enumeration getImmediateChildren() {
		return getChildrenEnumeration();
	}

	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#getMappableParent()
	 */
	public ProxyTestObject getMappableParent() {
		debug.debug("getMappableParent (EditPart Proxy): Before Calling getParentForEditPart()");
		Object obj = GefUtils.getParentForEditPart(theTestObject);
		debug.debug("getMappableParent (EditPart Proxy): After Calling getParentForEditPart()");
		if (obj != null) {
			ProxyTestObject proxy = ProxyClassMap.getProxy(obj);
			// Recurses upward until an ancestor agrees to be mapped or the chain runs out, in
			// which case the deepest call returns null.
			if (proxy.shouldBeMapped())
				return proxy;
			else
				return proxy.getMappableParent();
		}
		else
			return null;
	}

	/**
	 * getParent uses the getParentForEditPart() from GefUtils.
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getParent()
	 */
	public ProxyTestObject getParent() {
		debug.debug("getParent (EditPart Proxy): Before Calling getParentForEditPart()");
		Object obj = GefUtils.getParentForEditPart(theTestObject);
		debug.debug("getParent (EditPart Proxy): After Calling getParentForEditPart()");
		if (obj != null)
			return ProxyClassMap.getProxy(obj);
		else
			return null;
	}

	/**
	 * getActualParent uses the getActualParentForEditPart() from GefUtils.
	 * @return
	 */
	private ProxyTestObject getActualParent() {
		debug.debug("getActualParent (EditPart Proxy): Before Calling getActualParentForEditPart()");
		Object obj = GefUtils.getActualParentForEditPart(theTestObject);
		debug.debug("getActualParent (Edit Part Proxy): After Calling getActualParentForEditPart()");
		if (obj != null)
			return ProxyClassMap.getProxy(obj);
		else
			return null;
	}

	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#getParentObject()
	 */
	public Object getParentObject() {
		debug.debug("getParentObject (EditPart Proxy): Before Calling getParentForEditPart()");
		return (GefUtils.getParentForEditPart(theTestObject));
	}

	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#getScreenRectangle()
	 */
	public Rectangle getScreenRectangle() {
		
		debug.debug("getScreenRectangle (EditPart Proxy): Before Calling getRectangleForEditPart()," +
		"getControlForEditPart() and getLocationOnScreenFromControl()");
		
		// The figure rectangle is relative to its control, so the control's screen origin is added
		// below. For example, (10,20,30,40) with the control at (300,400) becomes (310,420,30,40).
		Rectangle rect = GefUtils.getRectangleForEditPart(theTestObject);
		Control control = GefUtils.getControlForEditPart(theTestObject);
		Point pt = GefUtils.getLocationOnScreenFromControl(control,getChannel());

		debug.debug("getScreenRectangle (EditPart Proxy): After Calling getRectangleForEditPart()," +
				"getControlForEditPart() and getLocationOnScreenFromControl()");
		
		// If either the bounds or the control's screen position is unknown, there is no screen
		// rectangle.
		if (rect == null || pt == null)
			return null;
		rect.x += pt.x;
		rect.y += pt.y;
		return rect;
	}

	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#hasFocus()
	 */
	public boolean hasFocus() {
		// This reports whether the part is both visible and enabled; GefUtils is not asked about
		// keyboard focus.
		if (GefUtils.isEditPartVisible(theTestObject) && GefUtils.isEditPartEnabled(theTestObject))
			return true;
		else
			return false;
	}

	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#isEnabled()
	 */
	public boolean isEnabled() {
		debug.debug("isEnabled (EditPart Proxy): Before Calling isEditPartEnabled()");
		return GefUtils.isEditPartEnabled(theTestObject);
	}

	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#isShowing()
	 */
	public boolean isShowing() {
		debug.debug("isShowing (EditPart Proxy): Before Calling isEditPartShowing()");
		return GefUtils.isEditPartShowing(theTestObject);
	}

	/**
	 * getText() for the editpart is returned from GefUtils.getTextForEditPart()
	 * @return
	 */
	public String getText() {
		debug.debug("getText (EditPart Proxy): Before Calling getTextForEditPart()");
		return GefUtils.getTextForEditPart(theTestObject);
	}

	/**
	 * getModelClassName() returns the classname of the Model from GefUtils.getModelClassNameForEditPart()
	 * @return
	 */
	private String getModelClassName(){
		return GefUtils.getModelClassNameForEditPart(theTestObject);
	}
	
	/**
	 * getWidthOfFigure() returns the width of the visual rectangle from GefUtils.getRectangleForEditPart()
	 * @return
	 */
	private Object getWidthOfFigure(){
		int width = 0;
		debug.debug("getWidthOfFigure (EditPart Proxy): Before Calling getRectangleForEditPart()");
		Rectangle rect = GefUtils.getRectangleForEditPart(theTestObject);
		debug.debug("getWidthOfFigure (EditPart Proxy): After Calling getRectangleForEditPart()");
		if (rect != null)
			width = rect.width;
		// A width of zero or less counts as no size, so null is returned and putIfNotNull leaves
		// the key out.
		if (width > 0)
			return new Integer(width);
		else
			return null;
	}

	/**
	 * getHeightOfFigure() returns the height of the visual rectangle from GefUtils.getRectangleForEditPart()
	 * @return
	 */
	private Object getHeightOfFigure(){
		int height = 0;
		debug.debug("getHeightOfFigure (EditPart Proxy): Before Calling getRectangleForEditPart()");
		Rectangle rect = GefUtils.getRectangleForEditPart(theTestObject);
		debug.debug("getHeightOfFigure (EditPart Proxy): After Calling getRectangleForEditPart()");
		if (rect != null)
			height = rect.height;
		// The same rule as the width: a zero height gives null, which keeps it out of the property
		// table.
		if (height > 0)
			return new Integer(height);
		else
			return null;
	}
				
	/**
	 * getTootlTipOfFigure() returns the Tooltip from the figure from GefUtils.getToolTipForEditPart()
	 * @return
	 */
	private String getTootlTipOfFigure(){
		String toolTip = null;
		debug.debug("getTootlTipOfFigure (EditPart Proxy): Before Calling getToolTipForEditPart()");
		toolTip = GefUtils.getToolTipForEditPart(theTestObject);
		debug.debug("getTootlTipOfFigure (EditPart Proxy): After Calling getToolTipForEditPart()");
		return toolTip;
	}
	
	/**
	 * getFigureClassNameForEditPart returns the classname of the Figure for the EditPart
	 * from GefUtils.getFigureClassNameForEditPart
	 * @return
	 */
	private String getFigureClassNameForEditPart (){
		String figureClassName = null;
		debug.debug("getFigureClassNameForEditPart (EditPart Proxy): Before Calling getFigureClassNameForEditPart()");
		figureClassName = GefUtils.getFigureClassNameForEditPart(theTestObject);
		debug.debug("getFigureClassNameForEditPart (EditPart Proxy): After Calling getFigureClassNameForEditPart()");
		return figureClassName;
	}

	/**
	 * getTargetClassnameForConnectionEditPart returns the classname of the target EditPart which is connected
	 * by a connection from GefUtils.getTargetClassnameForConnectionEditPart()
	 * @return
	 */
	private String getTargetClassnameForConnectionEditPart (){
		String targetModelClassname = null;
		debug.debug("getTargetClassnameForConnectionEditPart (EditPart Proxy): Before Calling getTargetClassnameForConnectionEditPart()");
		targetModelClassname = GefUtils.getTargetClassnameForConnectionEditPart(theTestObject);
		debug.debug("getTargetClassnameForConnectionEditPart (EditPart Proxy): After Calling getTargetClassnameForConnectionEditPart()");
		return targetModelClassname;
	}

	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#getProperty(java.lang.String)
	 */
	public Object getProperty(String propertyName) {
		Object retVal = null;
		
		debug.debug(new StringBuffer("getProperty (EditPart Proxy): Property Name:").append(propertyName).toString());
		
		// Only "text" is matched without regard to case; every other built-in name must match
		// exactly, including the leading dot on the class-name keys.
		if (propertyName.equalsIgnoreCase("text"))
			retVal = getText();
		else if (propertyName.equals(WIDTH))
			retVal = getWidthOfFigure();
		else if (propertyName.equals(HEIGHT))
			retVal = getHeightOfFigure();
		else if (propertyName.equals(MODEL_CLASSNAME))
			retVal = getModelClassName();
		else if (propertyName.equals(TOOLTIP))	
			retVal = (Object)getTootlTipOfFigure();
		else if (propertyName.equals(FIGURE_CLASSNAME))
			retVal = (Object)getFigureClassNameForEditPart();
		else if (propertyName.equals(TARGET_CLASSNAME))
			retVal = (Object)getTargetClassnameForConnectionEditPart();
		else {
			// Any failure while reading a bean property of the model is ignored, so the lookup
			// falls through to the superclass.
			try { 
				retVal = JavaBeanProperties.getProperty(getModel(), propertyName);
			}catch (Exception e) {}
			// A property that exists on the model but holds null also goes on to the superclass
			// lookup.
			if (retVal == null)
				retVal = super.getProperty(propertyName);
		}
		return retVal;
	}

	public Object getModel(){
		return GefUtils.getModelForEditPart(theTestObject);
	}
	
	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#getProperties()
	 */
	public Hashtable getProperties() {
		// Entries from the superclass come first; the edit part values and then the model's bean
		// properties are put over them, and those replace any matching keys.
		Hashtable props = super.getProperties();
		appendPropertiesToHashtable(props);
		return props;
	}

	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#getStandardProperties()
	 */
	public Hashtable getStandardProperties() {
		Hashtable props = super.getStandardProperties();
		appendPropertiesToHashtable(props);
		return props;
	}

    /**
     * Helps to fill some of the "model" properties.
     * @see getProperties()
     * @param props	the hashmap to add the properties to
     */
	private void appendPropertiesToHashtable(Hashtable props) {
		// A Throwable at any step stops the filling, but entries already put stay in the table.
		try {

			// Hashtable rejects null values, so a null text, size or tooltip is left out.
			putIfNotNull(props, TEXT, getText());
			putIfNotNull(props, WIDTH, getWidthOfFigure());
			putIfNotNull(props, HEIGHT, getHeightOfFigure());
			putIfNotNull(props, TOOLTIP, getTootlTipOfFigure());
			
			HashtableEx propx = new HashtableEx();
			// The model's bean properties are collected into a separate HashtableEx and merged in
			// one step with putAll.
			JavaBeanProperties.getAllProperties(getModel(), propx, this);
			props.putAll(propx);
		} catch (Throwable t) {
		}
	}

	private static void putIfNotNull(Hashtable props, Object key, Object value) {
		if (value != null)
			props.put(key, value);
	}
	
	public IChannel getChannel() {
			return channel;
	}
	
	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#activateTopWindow()
	 */
	public void activateTopWindow() {
		debug.debug("activateTopWindow (EditPart Proxy): Before Calling activateEditPart()");
		// The edit part is activated before the superclass brings its top window forward.
		GefUtils.activateEditPart(theTestObject);
		debug.debug("activateTopWindow (EditPart Proxy): After Calling activateEditPart()");
		super.activateTopWindow();
	}

	/**
	 * @see com.bravoria.test.ft.domain.ITestObject#scrollRectToVisible(java.awt.Rectangle)
	 */
	public void scrollRectToVisible(Rectangle rect) {
		debug.debug("scrollRectToVisible (EditPart Proxy): Before Calling scrollEditPartTo()");
		
		// Only the rectangle's x and y are passed; its width and height are not used.
		GefUtils.scrollEditPartTo(theTestObject, new Integer(rect.x), new Integer(rect.y));
		
		debug.debug("scrollRectToVisible (EditPart Proxy): After Calling scrollEditPartTo()");
		
	}

	public Hashtable getTestDataTypes() {
			Hashtable result = super.getTestDataTypes();
			// The text data type is offered only when the edit part currently has text.
			if (getText() != null)
				result.put(TEXT, Message.fmt("swt.button.testdata.text"));
			return result;
	}
	
	public ITestData getTestData(String testDataType) {
		// A request for text data is answered with a snapshot of the current text; any other type
		// goes to the superclass.
		if (testDataType.equals(TEXT))
				return new TestDataText(getText());
			return super.getTestData(testDataType);
	}
	  
	/**
	 * getChildAtPoint returns the ProxyTestObject of the child edit part 
	 * which contains the specified Point from GefUtils.getChildForEditPartAtPoint().
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getChildAtPoint(java.awt.Point)
	 */
	public Object getChildAtPoint(Point pt) {
		
		debug.debug("getChildAtPoint (EditPart Proxy): Before Calling getChildForEditPartAtPoint()");
		
		Object child = GefUtils.getChildForEditPartAtPoint(theTestObject, pt);
		
		debug.debug("getChildAtPoint (EditPart Proxy): After Calling getChildForEditPartAtPoint()");
		
		if (child != null){
				// The path from this edit part down to the hit child is walked before the child is
				// wrapped.
				assignClassIndex(child);
				return ProxyClassMap.getProxy(child);
		} else
			return super.getChildAtPoint(pt);
	}
	
	/*
	 * Walks up the edit part hierarchy from the given object to this one,
	 * enumerating the children of each parent on the way.
	 */
	private void assignClassIndex(Object temp) {
		// Recursion ends at a null parent or when the walk reaches this exact edit part, compared
		// by reference. A child that is not below this part climbs until GefUtils returns no
		// parent.
		if ((temp != null) && (theTestObject != temp)) {
			debug.debug("assignClassIndex (EditPart Proxy): Before Calling getParentForEditPart()");
			Object parent = GefUtils.getParentForEditPart(temp);
			debug.debug("assignClassIndex (EditPart Proxy): After Calling getParentForEditPart() parent :"+parent);
			
			if (parent != null) {
				Enumeration children = getChildrenEnumeration(parent);
				// The elements are read and thrown away, so only what the enumerator does while
				// stepping has any effect.
				while ( children.hasMoreElements() ) {
					children.nextElement();
				}
			}
			assignClassIndex(parent);
		}
	}
 		
	
	/**
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getClippedScreenRectangle()
	 */
	public Rectangle getClippedScreenRectangle() {
		
		Rectangle myRect = getScreenRectangle();
		if (FtDebug.DEBUG) {
			debug.debug(new StringBuffer("The rectangle of the editpart ").append(theTestObject).append(" : ").append(myRect).toString());
		}
				
		if (myRect != null) {
			
			ProxyTestObject	parent = getMappableParent();
		
			// A non-null target class name marks a connection edit part, and its bounds are
			// clipped one mappable level higher than for other parts.
			if( (parent!=null) && (getTargetClassnameForConnectionEditPart() != null)){
				if (FtDebug.DEBUG) {
					debug.debug("ConnectionEditpart step one level up");
				}
				parent = parent.getMappableParent();
			}
			
			// Clip the children's rect to it's parent
			if ( (parent != null) && (parent instanceof IGraphical) ) {
				// The parent clips itself against its own ancestors first, so the clipping builds
				// up all the way to the top.
				Rectangle parentRect = ((IGraphical)parent).getClippedScreenRectangle();
        
				// Return a null for the children's rectangle if the parent's rectangle is null
				if (parentRect == null) {
					return null;
				}
				// For example, (0,0,100,100) clipped by (50,50,100,100) gives (50,50,50,50).
				// Disjoint rectangles give a width or height of zero or less, which the next check
				// turns into null.
				myRect = myRect.intersection(parentRect);
			}
		}
		
		if ( (myRect != null) && (myRect.width > 0) && (myRect.height > 0) ) {
			if (FtDebug.DEBUG) {
				debug.debug(new StringBuffer("Returning the rectangle of the editpart ").append(theTestObject).append(" : ").append(myRect).toString());
			}
			return myRect;
		} else {
			if (FtDebug.DEBUG) {
				debug.debug(new StringBuffer("Returning null for the rectangle of the editpart ").append(theTestObject).append(" : ").append(myRect).toString());
			}
			return null;
		}
	}

	public Rectangle getVisualClippedRectangle() {
		// The result is cached in the inherited field; a null result is not kept, so it is worked
		// out again on the next call.
		if (vomClippedRectangle == null)
			vomClippedRectangle = getClippedScreenRectangle();

		return vomClippedRectangle;

	}

    /**
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getRole()
     */
    public String getRole() {
      return "Java";
    }  

    /**
     * @see com.bravoria.test.ft.domain.ProxyTestObject#getTestObjectClassName()
     */
    public String getTestObjectClassName() {
		return "GefEditPartTestObject";
	}

	public void setText(String text) {
		if (!isEditable()){
			// Writing text needs an editable edit part; otherwise the action fails with a
			// read-only message.
			throw new UnableToPerformActionException(Message.fmt("html.text.read_only")); 
		}
		GefUtils.setTextForEditPart(getObject(), text);
	}	
    public MethodSpecification getDataDrivableCommand() {
		if(!isEditable()){
			return null;
		}
		// The recorded command calls setText on this proxy with a datapool reference seeded from
		// the current text; a part that can't be edited gives no data-driven command.
		return MethodSpecification.proxyMethod(this, "setText", new Object []{ MethodSpecification.datapoolRef(getText()) });  
    }
	
	private boolean isEditable() {
		return GefUtils.isEditPartEditable(theTestObject);
	}

	public Object getFigure(){
		Object fig = GefUtils.getFigureForEditPart(getObject());
		if(fig != null)
			return ProxyClassMap.getProxy(fig,new Object[]{GefUtils.getControlForEditPart(theTestObject)});
		return null;
	}
	
	  public void nClick(int clickCount, MouseModifiers modifiers, Point pt)
	  {
		 // Activation comes first so that the click lands on a window that has been brought
		 // forward.
		 activateTopWindow();
	     // check for co-ordinates greater than the actionRect
	     Point screenPt = new Point(pt);
	     // The point is relative to the action rectangle and is clamped into it before being
	     // turned into screen coordinates.
	     Rectangle rect = getActionRect();
	     
	     // clip it to the action rectangle
	     if (pt.x > rect.width ){
	        // Only points strictly beyond the width are pulled back to 5 pixels inside the edge,
	        // so a point exactly on the width stays where it is.
	        screenPt.x = rect.width-5;
	     }
	     if (pt.y > rect.height) {
	     	screenPt.y = rect.height-5;
	     }
	          
	     // check for negative co-ordinates
	     
	     if ( screenPt.x < 0) {
	        screenPt.x = 0;
	     }
	     if (screenPt.y < 0) { 
	     	screenPt.y = 0;
	     }
	     	     
	     if (FtDebug.DEBUG) {
	       debug.debug(new StringBuffer("Editpart proxy screenpoint = ").append(screenPt).toString());
	     }
	
	     // For example, rect (100,200,50,40) and pt (60,-3) clamp to (45,0) and are clicked at
	     // screen point (145,200).
	     screenPt.x += rect.x;
	     screenPt.y += rect.y;
	     BaseChannelScreen.nClick(clickCount, modifiers, screenPt);
	  }
	/* (non-Javadoc)
	 * @see com.bravoria.test.ft.object.interfaces.ITestObject#shouldBeMapped()
	 */
	public boolean shouldBeMapped() {
		// The object should be mapped only if it is both enabled and showing.
		return (isEnabled() & isShowing());
	}
	
	/**
	 * Gets the connectors for this object.
	 * @return
	 */
	public ProxyTestObject[] getConnectors(){
		// Null entries in the list are skipped, and an empty array is returned when there are no
		// connectors.
		List conn = GefUtils.getConnectorsForEditPart(getObject());
		ArrayList connectors = new ArrayList();
		if(conn != null && conn.size() > 0){ 
			int size = conn.size();
			Object obj = null;
			for(int i = 0; i < size; i++){
				obj = conn.get(i);
				if(obj != null)
					connectors.add(ProxyClassMap.getProxy(obj));
			}
		}
		return (ProxyTestObject[])connectors.toArray(new ProxyTestObject[0]);
	}
	
	/**
	 * Returns true if this object is a connector.
	 * @return
	 */
	public boolean isConnector(){
		// The question is answered by GefUtils from the wrapped object alone.
		return GefUtils.isConnectorEditPart(getObject());
	}
}
