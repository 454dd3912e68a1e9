/*
 * Adapts an SWT Label for the test tool. It adds the label's visible text as a heavily weighted
 * recognition property, as the descriptive name and as a "text" verification data type, and it
 * turns recorded mouse actions into playback calls. Text is always read through getText, which
 * uses the Label API and falls back to reflection when the cast fails. Mouse-down, drag or
 * modifier-change actions become a click, doubleClick, drag or dragToScreenPoint specification.
 * Other actions go to ControlProxy.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.Label;

public class LabelProxy extends ControlProxy 
{
	/**
	 * Serves as the data type name in getTestDataTypes, and getTestData and updateTestData compare
	 * against it.
	 */
	private static final String TESTDATA_TEXT = "text";
	private static final String TESTDATA_TEXT_DESCRIPTION = "Label Visible Text";
    
	/**
	 * The default constructor
	 * @param referent  the object this proxy is proxying for
	 */
	public LabelProxy(Object referent) {super(referent);}

    public String getRole() {
        return "Label";
    }
    /**
     * Adds the label text to the inherited properties. A null text is left out, and any exception
     * while reading it is swallowed, so recognition still gets the inherited set.
     */
    public Hashtable getRecognitionProperties() {
    	Hashtable rp = super.getRecognitionProperties();
    	try {
	    	Object text = getProperty("text");
	    	if(text != null)
	    		rp.put("text", text);
    	} catch(Exception e){}
    	return rp;
    }
    public int getRecognitionPropertyWeight(String name) {
    	// Text gets weight 50, and any other name, including null, takes the inherited weight.
    	if(name != null && name.equals("text")) return 50;
    	return super.getRecognitionPropertyWeight(name);
    }
    public Object getProperty(String name) {
    	if(name.equals("text")) {
    		return getText();
    	}
    	return super.getProperty(name);
    }
    /**
     * The cast throws ClassCastException when the referent is not this loader's Label, so the same
     * getText call is then made by name through FtReflection.
     */
    public String getText() {
    	try {
	    	return ((Label)theTestObject).getText();
    	} catch(ClassCastException e) {
    		return FtReflection.invokeStringMethod("getText", theTestObject);
    	}
    }
    public String getDescriptiveName(){
    	String s = getText();
    	// Null or empty text falls back to the inherited name. Otherwise the text is passed to
    	// ProxyUtilities.getIdentifier with 32 as its second argument.
    	if(s != null && ! s.equals(""))
    		return ProxyUtilities.getIdentifier(s, 32); 
    	return super.getDescriptiveName();
    }
    /**
     * Overriding processMouseEvent just to grab events and handle specially.
     * If the behaviour was not complex, it would be handled with a single
     * recorder based property.
     * @param mouseEvent  IMouseActionInfo
     */
    public void processMouseEvent(IMouseActionInfo mouseEvent){
        //--- create a callback method specification
        //--- this is a method to be executed during playback - and we make sure
        //    the state is the same as that during recording.
         
		boolean drag = isDrag(mouseEvent);
		// Event state 1 is handled as the press case. Only that, a drag or a modifier change is
		// recorded here, and everything else goes unchanged to the superclass.
		if ((mouseEvent.getEventState() != 1) && (!drag) && !modifiersChanged(mouseEvent)){
		    //--- not a mouse down, drag or modifier change, let the superclass handle it
		    super.processMouseEvent(mouseEvent);
		    return;
		}
		int clickCount = mouseEvent.getClickCount();
		// More than two clicks, or a drag with more than one click, is left entirely to the
		// superclass.
		if ((clickCount > 2) || ((clickCount > 1) && drag)){
			//--- do not do anything, let the proxy handle this
		    //    these are not straightforward
		    super.processMouseEvent(mouseEvent);
		    return;
		}
		if (mouseEvent.getEventCount() == 1){
		    // preDownState is captured only on the first event of an action, so later events reuse
		    // the script flags in force when the button went down.
		    preDownState = getScriptCommandFlags();
		}
		Vector methodArgs = new Vector(20);
		Rectangle r = getScreenRectangle();
		//--- get the mouse event info for the 1st event
		IMouseEventInfo firstEventDescriptor = mouseEvent.getEventInfo(0);
		Point pt = new Point(firstEventDescriptor.getX(), firstEventDescriptor.getY());
		//--- get the last event info - the keyboard state at the end of the action
		IMouseEventInfo lastEventDescriptor = mouseEvent.getEventInfo(mouseEvent.getEventCount()-1);
		Point endPoint = new Point(lastEventDescriptor.getX(), lastEventDescriptor.getY());
		// Modifiers come from the last event, which is the state at the end of the action. Values
		// 0 and 1 add no argument, and any other value becomes the first argument as
		// MouseModifiers.
		int currState = lastEventDescriptor.getModifiers();
		if ((currState != 0) && (currState != 1)){
		    //--- we need to use modifiers
			methodArgs.addElement(new MouseModifiers(currState));
		}
		String methodName = "click";
		if (clickCount == 2)
		{
			//--- deal with a double click here
			methodName = "doubleClick";
		}
        if (drag) {
			//--- add in the method arguments
			if (isPointInObject(pt)&&isPointInObject(endPoint)) {
	        	// With both points inside the label, a plain drag is recorded with no point
	        	// arguments.
	        	methodName = "drag";
	        } else if (isPointInObject(pt)) {
	        	//--- if the point is in the object, and the end point is not, do an abnormal drag
	        	//    using end point relative to screen
	        	methodName = "dragToScreenPoint";
				// The press point is made relative to the label's screen rectangle: a press at
				// screen (110, 45) on a label at (100, 40) gives (10, 5). The drop point follows
				// as its own method specification.
				methodArgs.addElement(new Point(pt.x - r.x, pt.y - r.y));
				methodArgs.addElement(mouseEvent.getDropPointMethodSpecification());
	        } else {
	        	//--- if both points are outside the object, let the superclass process the action
	     	    super.processMouseEvent(mouseEvent);
	     	    return;
	        }
	    }
		//--- turn the arguments into an array
		int size = methodArgs.size();
		// Arguments are copied in insertion order, so a MouseModifiers argument, when present,
		// always precedes the points.
		Object[] os = new Object[size];
		for (int i = 0; i < size; i++){
		    os[i] = methodArgs.elementAt(i);
		}
		//--- ok, everything is ready - actually figure out the method specification itself
		mouseEvent.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, os, preDownState));
    }

	public Hashtable getTestDataTypes() {
		Hashtable result = super.getTestDataTypes();
		result.put(TESTDATA_TEXT, TESTDATA_TEXT_DESCRIPTION);
		return result;
	}
	public ITestData getTestData(String dataType) {
		// Wraps the current label text, which getProperty returns as a String for "text".
		if(dataType.equals(TESTDATA_TEXT)) return new TestDataText((String)getProperty("text"));
		else return super.getTestData(dataType);
	}
	public ITestData updateTestData(String dataType, ITestData data) {
		// Only a TestDataText passed for the "text" type is refreshed in place with the current
		// text and returned. Anything else goes to the superclass.
		if(dataType.equals(TESTDATA_TEXT) && data instanceof TestDataText) {
			TestDataText td = (TestDataText)data;
			td.setText((String)getProperty("text"));
			return td;
		} else return super.updateTestData(dataType, data);
	}
}
