/*
 * Wraps a Dojo spinner widget for recording and playback. When a mouse press is recorded,
 * processPreDownMouseEvent asks which part of the spinner lies under the first event's point and
 * records a click, increment or decrement call. During playback those calls click rectangles and
 * offsets that the page reports as properties, after bringing the window forward and scrolling the
 * widget into view. The inherited property table gains three aria value entries, and a "value"
 * verification point reads the .value property that setText writes.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public class DojoSpinnerProxy extends DojoHtmlGuiProxy {

    private static final String DOJOSPINNERTESTOBJECT_CLASSNAME = "DojoSpinnerTestObject";
    protected static final String TESTDATA_VALUE = "value";
    
    /**
     * getProperties reads these three aria names. PROPERTY_VALUE is the property that the "value"
     * verification point reads and setText writes.
     */
    static final String PROPERTY_MAXVALUE = "aria-valuemax";
    static final String PROPERTY_MINVALUE = "aria-valuemin";
    static final String PROPERTY_CURRENTVALUE = "aria-valuenow";
    static final String PROPERTY_VALUE = ".value";
    

    public DojoSpinnerProxy(HtmlTestDomainImplementation parentDomain, IChannel parentChannel, long parentHandle) {
        super(parentDomain, parentChannel, parentHandle);
    }
   
    public String getTestObjectClassName() {
        return DOJOSPINNERTESTOBJECT_CLASSNAME;
    }

    public String getRole() {
        return "Spinner"; 
    }
    
    /**
     * Adds the maximum, minimum and current aria values to the superclass table, so callers get
     * every inherited entry plus these three keys.
     */
    public Hashtable getProperties(){
        Hashtable props = super.getProperties();
        props.put(PROPERTY_MAXVALUE, getPropertyInternal(PROPERTY_MAXVALUE));
        props.put(PROPERTY_MINVALUE, getPropertyInternal(PROPERTY_MINVALUE));
        props.put(PROPERTY_CURRENTVALUE, getPropertyInternal(PROPERTY_CURRENTVALUE));
        
        return props;
    }

    //////// PLAYBACK

    protected void processPreDownMouseEvent(IMouseActionInfo action) {
        if (FtDebug.DEBUG_HTML)
            debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse PRE_DOWN");
        // The first event's position picks the spinner part under the press, and the last event
        // supplies the modifiers.
        IMouseEventInfo event0 = action.getEventInfo(0);
        int eventCount = action.getEventCount()-1;
        IMouseEventInfo eventN = action.getEventInfo(eventCount);
        
        int modifiers = eventN.getModifiers();
        Point firstPoint = new Point(event0.getX(), event0.getY());
        Vector clickArgs = new Vector();
        String methodName = "click";
        // The code returned here picks the recorded call. Code 1 records a click at an offset
        // inside textBoxRectangle. Codes 2 and 4 record decrement and increment with no arguments,
        // and playback clicks the arrow rectangles for them. Code 3 and any other code record a
        // click that carries the raw first point.
        long itemHandle = getChildAtPoint(getHandle(), firstPoint.x, firstPoint.y);
        if (itemHandle == 1) {//text box
            Rectangle textBoxRect = (Rectangle)getPropertyInternal("textBoxRectangle");
            // clickArgs becomes null here when the page reports no textBoxRectangle.
            clickArgs = getActionArgs(textBoxRect, firstPoint);
        } else if (itemHandle == 3) {
            clickArgs.addElement(firstPoint);//for recording
        } else if (itemHandle == 2) {
            methodName = "decrement";
        } else if (itemHandle == 4) {
            methodName = "increment";
        } else {
            clickArgs.addElement(firstPoint);//for recording
        }
        setMethodSpecification(action, methodName, clickArgs);
    }
    
    /**
     * Returns null, so the spinner contributes no mappable children.
     */
    public ProxyTestObject[] getMappableChildren() {
        return null;
    }
    
    /**
      * Sub - classes should override this method to provide action arguments
      * specific to children.
      */
    protected Vector getActionArgs(Rectangle screenRect, Point point) {
        // The result holds the point relative to the rectangle's corner. For a rectangle at
        // (100,50) and a point at (130,62), the single element is (30,12). A null rectangle yields
        // null rather than an empty Vector.
        Vector args = null;
        if (screenRect != null) {
            args = new Vector(2);
            args.addElement(new Point(point.x-screenRect.x, point.y-screenRect.y));
        }
        return args;
    }

    ////////// TDV
    
    public Hashtable getTestDataTypes() {
        // Keeps every inherited verification type and adds "value".
        Hashtable types = super.getTestDataTypes () ;
        types.put(TESTDATA_VALUE, Message.fmt("html.datavp_spinnervalue"));
        return types;
    }

    public ITestData getTestData(String testDataType) {

        // Falls back to the superclass when the type is not "value" or when .value is null. A
        // non-null value is turned into text with toString.
        if (testDataType.equals(TESTDATA_VALUE)) {
            Object value = getPropertyInternal(PROPERTY_VALUE);
            if (value != null) {
                return new com.bravoria.test.ft.vp.impl.TestDataText(value.toString());
            }
        }
        return super.getTestData(testDataType);
    }

    ///////// SCRIPTING
    
    public void setText(String text) {
        // Writes the property directly, with no simulated keystrokes and no check on whether the
        // field is editable.
        setProperty(PROPERTY_VALUE, text);
    }
    
    public void click(MouseModifiers modifiers, Point pt){
        restoreTopLevelWindow();
        activateTopWindow();
        scrollIntoView();
        /*if specified point is out of bound of text box, we will take max value instead*/
        Integer offsetWidth = (Integer)getPropertyInternal("textBoxOffsetWidth");
        if (offsetWidth != null){
            if (pt.x >= offsetWidth.intValue()){
                pt.x = offsetWidth.intValue() - 1; /*offset is 0-based*/
            }
        }
        Integer offsetHeight = (Integer)getPropertyInternal("textBoxOffsetHeight");
        if (offsetHeight != null){
            if (pt.y >= offsetHeight.intValue()){
                pt.y = offsetHeight.intValue() - 1;/*offset is 0-based*/
            }
        }
        // A null screen point, or one outside the visible area, throws instead of clicking.
        Point screenPoint = getScreenPoint(pt);
        if (screenPoint != null && isInView(screenPoint) == true) {
            clickAtScreenPoint(modifiers, screenPoint);
        } else {
            throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
        }
    }
    
    /**
     * Clicks the centre chosen by getPointToClick inside upArrowRectangle with the left button. It
     * throws when the rectangle is missing or yields no point.
     */
    public void increment(){
        // simulate a left click on the up arrow
        restoreTopLevelWindow();
        activateTopWindow();
        // Scrolls only when the widget is not already in view, whereas click always scrolls.
        if (isInView() == false){
            scrollIntoView();
        }
        Point clickPoint = null;
        Rectangle upArrowRectangle = (Rectangle)getPropertyInternal("upArrowRectangle");
        if (upArrowRectangle != null) {
            clickPoint = getPointToClick(upArrowRectangle);
        }
        if (clickPoint != null) {
            clickAtScreenPoint(MouseModifiers.left(), clickPoint);
        } else {
            throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
        }
    }
    
    /**
     * Mirrors increment, using downArrowRectangle.
     */
    public void decrement(){
        // simulate a left click on the down arrow
        restoreTopLevelWindow();
        activateTopWindow();
        if (isInView() == false){
            scrollIntoView();
        }
        Point clickPoint = null;
        Rectangle downArrowRectangle = (Rectangle)getPropertyInternal("downArrowRectangle");
        if (downArrowRectangle != null) {
            clickPoint = getPointToClick(downArrowRectangle);
        }
        if (clickPoint != null) {
            clickAtScreenPoint(MouseModifiers.left(), clickPoint);
        } else {
            throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
        }  
    }
}
