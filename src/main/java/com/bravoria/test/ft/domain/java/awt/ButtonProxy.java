/*
 * Proxy for an AWT button that exposes the button label as the "label" property, a recognition
 * property weighted 75, the descriptive name and "text" test data. Mouse gestures are recorded as
 * click, doubleClick, drag or dragToScreenPoint calls on the proxy, and anything more complex goes
 * to the superclass mouse handling.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Button;
import java.awt.Point;
import java.util.Hashtable;

/**
 * Implements a proxy for an AWT Button object.
 */
public class ButtonProxy
    extends ComponentProxy
{
    /** Constructor */
    public ButtonProxy(Object theTestObject)
    {
        super(theTestObject);
    }

    /** Gets the label of a button, using reflection if it is not a Button. */
    public String getLabel()
    {
        try {
            // An object that is not a java.awt.Button falls into the catch, and its getLabel
            // method is called by reflection.
            Button b = (Button )theTestObject;
            return(b.getLabel());
        }
        catch (ClassCastException cce) {
            return(FtReflection.invokeStringMethod("getLabel", theTestObject));
        }
    }

    /** Returns the button label for the "label" property. */
    public Object getProperty(String name) {
    	if (name.equals("label")) {
    		return getLabel();
    	} else {
    		return super.getProperty(name);
    	}
    }
    
    /**
     * Returns a unique meaningful ID for this Button.  The ID 
     * is based on the button label.
     * 
     * @return The identifier.
     */
    public String getDescriptiveName()
    {
        String label = getLabel();
	    // A label is passed to getIdentifier with a limit of 32; an empty or missing label falls
	    // back to the superclass name.
	    if ((label != null) && !label.equals("")) {
	        return ProxyUtilities.getIdentifier(label, 32);
        }
        else {
	        return(super.getDescriptiveName());
	    }
    }

    /** Returns "Button". */
    public String getRole()
    {
        return("Button");
    }

    /** Adds the label property. */
    public Hashtable getRecognitionProperties()
    {
        Hashtable props = super.getRecognitionProperties();
        props.put("label", getLabel());
        return(props);
    }

    /** Heavyweights the label property. */
    public int getRecognitionPropertyWeight(String propertyName)
    {
        if ((propertyName != null) &&
            propertyName.equals("label")) {

            // Returns 75 for the label property instead of the superclass weight.
            return(75);
        }
        else {
            return(super.getRecognitionPropertyWeight(propertyName));
        }
    }


    /**
     * Processes a mouse event.  The mouse state must be 1 or the modifiers must have changed or
     * its a DragAndDrop.  Handles single and double clicks and drags, with or without modifiers.
     * @param mouseEventInfo The mouse event to process.
     */
    public void processMouseEvent(IMouseActionInfo mouseEventInfo) {
      int methodModifiers;
      int clickCount;
      // Computed once and used both to admit the event and to choose between click and drag
      // commands.
      boolean isDragAndDrop = isDrag(mouseEventInfo);
      
      // Make sure we should be processing this
      if (  (mouseEventInfo.getEventState() == IMouseActionInfo.PRE_DOWN) ||
            modifiersChanged(mouseEventInfo) ||
            isDragAndDrop) {
        
        // If this is the first event, we need to get the pre mouse down state to be used later
        if (mouseEventInfo.getEventCount() == 1) {
          // Captured only on the first event of a gesture, so later events in the same gesture
          // record the state from before the button went down.
          preDownState = getScriptCommandFlags();
        }

        // get the method modifiers and the click count
        methodModifiers = mouseEventInfo.getEventInfo(mouseEventInfo.getEventCount() - 1).getModifiers(); 
        // Modifiers come from the most recent event info, at index getEventCount() - 1.
        clickCount = mouseEventInfo.getClickCount();
        
        // A command is recorded here only when the click count is at most 2, a double click is not
        // also a drag, and any drop point comes with modifiers 0 or 1; a triple click, a
        // double-click drag or a drop point with other modifiers goes to the superclass.
        boolean dropPoint = mouseEventInfo.getDropPointMethodSpecification() != null;
        
        // we need to decide if we have a button click, a button double, a drag, a drag &
        // drop.
        if ( (clickCount <= 2) &&
             (!(clickCount > 1 && isDragAndDrop)) &&
             ((!dropPoint) || (methodModifiers == 0 || methodModifiers == MouseModifiers.MOUSE_LEFT))) {
               
          // Example: a plain single click (count 1, modifiers 0, no drag) records click with no
          // arguments; a double click with modifiers 2 records doubleClick with one MouseModifiers
          // argument.
          Object[] args = null;
          String commandName = "click";
          
          // Pass the modifiers to the command when there are any beyond the plain button
          if (methodModifiers != 0 && methodModifiers != MouseModifiers.MOUSE_LEFT) {
            args = new Object[] { new MouseModifiers(methodModifiers) };
          }
          
          // get the proper command name.
          if (isDragAndDrop) {
            if (!dropPoint) {
              commandName = "drag";
            }
            else {
              // The drop point specification replaces the argument array; modifiers can only be 0
              // or 1 on this path, so no MouseModifiers argument is dropped.
              args = new Object[] { (Object)mouseEventInfo.getDropPointMethodSpecification() };
              commandName = "dragToScreenPoint";
            }
          }
          else if (clickCount == 2) {
            commandName = "doubleClick";
          }
          
          try {
            // Add the command to the event
            mouseEventInfo.setActionMethodSpecification(MethodSpecification.proxyMethod(this, commandName, args, preDownState));
          }
          catch (Throwable t) {
            // A failure to build or attach the specification is logged and otherwise ignored.
            JavaProxy.debug.stackTrace("AWT Button: processMouseEvent: setActionMethodSpec", t, 0);
          }
          
        }
        // call the default mouse processor for unusual clicks
        else {
          super.processMouseEvent(mouseEventInfo);
        } 
      }
    }
    
	/**
	 * Returns the method specification for a point inside the button.
	 */
	public MethodSpecification getMethodSpecForPoint(
		Point where) {
			
		// Inside the button, the recorded point is a getScreenPoint call with no arguments instead
		// of explicit coordinates.
		if (isPointInObject(where)) {
			return(MethodSpecification.proxyMethod(this, "getScreenPoint", null));
		} else {
			return super.getMethodSpecForPoint(where);
		}
		
	}

	/**
	 * Key of the single test data type this proxy adds.
	 */
	private static final String TESTDATA_TEXT = "text";
	/**
	 * Get the possible valuable data types for this control.
	 */
	public Hashtable getTestDataTypes() {
		Hashtable map = super.getTestDataTypes();
		map.put(TESTDATA_TEXT, Message.fmt("awt.button.text_description"));
		return map;
	}
	
	/**
	 * Get value for a certain type.
	 */
	public ITestData getTestData(String type) {
		// type must be non-null; the text is the current label.
		if (type.equals(TESTDATA_TEXT)) 
			return new TestDataText((String) getProperty("label"));
		else
			return super.getTestData(type);
	}
	
	/**
	 * Update value for a certain type
	 */
	public ITestData updateTestData(String type, ITestData dataToUpdate) {
	  // Any other data object falls through to the superclass even for type "text"; a matching
	  // object is updated in place and returned.
	  if (type.equals(TESTDATA_TEXT) && (dataToUpdate instanceof TestDataText)) {
	    TestDataText dataObj = (TestDataText)dataToUpdate;
	    dataObj.setText((String) getProperty("label"));
	    return dataObj;
	  }
	  else
	    return super.updateTestData(type, dataToUpdate);
	}
}
