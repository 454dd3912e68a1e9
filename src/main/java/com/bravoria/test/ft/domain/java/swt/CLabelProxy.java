/*
 * Wraps an SWT CLabel for the test tool. It exposes the label's text as the "text" property, the
 * descriptive name, the label text and the "text" test data. Mouse actions that are at the press
 * stage, are drags or change modifiers become a recorded script call: click, doubleClick, drag or
 * dragToScreenPoint, with points relative to the label's screen rectangle. Other actions go to
 * ControlProxy, as do triple clicks, multi-click drags and drags that start outside the label.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.custom.CLabel;

/**
 * SWT CLabel proxy
 */
public class CLabelProxy extends ControlProxy {

   private static final String TESTDATA_TEXT = "text";
   private static final String TESTDATA_TEXT_DESCRIPTION = "Label Visible Text";

    public CLabelProxy(Object theObjectInTheSUT) {
      super( theObjectInTheSUT );
    }

    public String getRole() {
      return "Label";
    }


	public String getText() {
      try{
          // If the wrapped object is not a CLabel, the cast fails and getText is called by name
          // through reflection instead.
          return ((CLabel)theTestObject).getText();
      }catch(ClassCastException e){
          return FtReflection.invokeStringMethod("getText", theTestObject);
      }
    }	

    /**
     * The "text" property is the label text; everything else goes to super
     */
    public Object getProperty (String propertyName) {
	    if ( propertyName.equals(TESTDATA_TEXT) ){
		    return getText();
	    }
	    return super.getProperty(propertyName);
    }
    
    
    /**
     * The name of a label is the text itself
     */
    public String getDescriptiveName() {
      return getText();
    }
    
	/**
	* Default behavior is everything is labelled
	*/
	protected boolean isLabelled() {
		return true;
	}

    /**
     * Cuts the text at its first tab, then drops the first ampersand. For example, "&Open\tCtrl+O"
     * becomes "&Open" and then "Open", and "Save &As" becomes "Save As". A null text is returned
     * as null, and later ampersands are kept.
     */
    protected String getLabelText(){
        String label = getText();
        if (label != null){
            String newLabel = null;
            int accIndex = -1;
            if ((accIndex = label.indexOf("\t")) != -1) 
                newLabel = label.substring(0,accIndex);
            else
                newLabel = label;

            int mneIndex = -1;
            if ((mneIndex = newLabel.indexOf("&")) != -1) {
                if (mneIndex==0) label = newLabel.substring(1);
                else {
                     label = newLabel;
                     label = newLabel.substring(0, mneIndex);
                     label = label.concat(newLabel.substring(mneIndex+1));
                }
            } else
                label = newLabel;
        }
        return label;
    }

    public void processSingleMouseEvent( IMouseActionInfo action ) {
	    
       boolean isDrag = isDrag(action);
	    //
	    // Only handle presses, drags and modifier changes here; the rest goes to super
	    //
      if (action.getEventState() == IMouseActionInfo.PRE_DOWN ||
          isDrag ||
          modifiersChanged(action)) {

        int clicks = action.getClickCount();
        // For example, three clicks, or two clicks with a drag, are left to super, so this method
        // only records single clicks, double clicks and single-click drags.
        if (clicks > 2 || (clicks > 1 && isDrag)) {
          if ( FtDebug.DEBUG )
             debug.verbose("Label delegates to super");
          super.processSingleMouseEvent(action);
          return;
        } 
        
		  // The flags are captured only when the action holds its first event, so the recorded
		  // call keeps the state from the press, not from later events.
		  if ( action.getEventCount() == 1 ) preDownState = getScriptCommandFlags();

        Vector args = new Vector(20);

        Rectangle r = getScreenRectangle();

        IMouseEventInfo e1 = action.getEventInfo(0);
        Point firstPoint = new Point(e1.getX(), e1.getY());
        IMouseEventInfo en = action.getEventInfo(action.getEventCount()-1); // last event info
        Point nthPoint = new Point(en.getX(), en.getY());

        // Modifiers come from the last event; none or a plain left button adds no argument, so the
        // default click is recorded without one.
        int modifiers = en.getModifiers();
        if (modifiers == 0 ||
            modifiers == MouseModifiers.MOUSE_LEFT)
          ;
        else
          args.addElement(new MouseModifiers(modifiers));

        String method = "click";
        if (clicks == 2){
          method = "doubleClick";
        }
        if (isDrag) {
          if (isPointInObject(firstPoint) && (isPointInObject(nthPoint))) {
            method = "drag";
            // The points are stored relative to the label. With the rectangle at (100,50) and a
            // press at (110,60), the recorded start is (10,10).
            args.addElement(new Point(firstPoint.x - r.x, firstPoint.y - r.y));
            args.addElement(new Point(nthPoint.x - r.x, nthPoint.y - r.y));
          } else if (isPointInObject(firstPoint))
          {
            method = "dragToScreenPoint";
            args.addElement(new Point(firstPoint.x - r.x, firstPoint.y - r.y));
            // The drop point is outside the label, so it is given as the action's own method
            // specification, not as a relative point.
            args.addElement(action.getDropPointMethodSpecification());
          }
        
          else { // drag starts outside
            super.processSingleMouseEvent(action);
            return;
          }
        }

        // transfer args to an array
        int argCount = args.size();
        Object argArray[] = new Object[argCount];
        for (int i=0; i<argCount; i++) 
          argArray[i] = args.elementAt(i);

        if (FtDebug.DEBUG) debug.verbose("CLabel::set spec in processSingleMouseEvent");
        // The preDownState passed here is the value saved when the action had one event.
        action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argArray, preDownState));
      } else
        super.processSingleMouseEvent(action);
   }

    public Hashtable getTestDataTypes() {
        Hashtable result = super.getTestDataTypes();
        // Adds "text" to the types reported by super, so it can be chosen as test data.
        result.put(TESTDATA_TEXT, TESTDATA_TEXT_DESCRIPTION);
        return result;
    }

    public ITestData getTestData(String testDataType) {
        if ( FtDebug.DEBUG ) debug.debug("LabelProxy.getTestData: "+testDataType );
        
        if (testDataType.equals(TESTDATA_TEXT)) {
            return new TestDataText((String)getProperty(TESTDATA_TEXT));
        }
        return super.getTestData(testDataType);
    }

    public ITestData updateTestData(String testDataType, ITestData testData) {
        // Only a TestDataText is refreshed in place with the current text; any other data object
        // goes to super.
        if(testDataType.equals(TESTDATA_TEXT) && testData instanceof TestDataText) {
            TestDataText text = (TestDataText) testData;
            text.setText( (String) getProperty(TESTDATA_TEXT));
            return text;
        }
        return super.updateTestData(testDataType, testData);
    }
  
}
