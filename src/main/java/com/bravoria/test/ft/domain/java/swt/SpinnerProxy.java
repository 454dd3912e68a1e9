package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.script.Button;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

import org.eclipse.swt.widgets.Spinner;

/**
 * Proxy for an SWT Spinner. Its UP and DOWN arrows are exposed as Button subitems, and arrow
 * clicks are recorded by comparing the value before and after the mouse action.
 */
public class SpinnerProxy extends SwtGraphicalSubitemProxy
{
   /**
    * Constructs the object with the actual reference to the object
    * in the SUT.
    * @param theObjectInTheSUT Reference to the object in the SUT which
    * can be cast to the appropriate type.
    */
   public SpinnerProxy(Object theObjectInTheSUT) {
      super(theObjectInTheSUT);
   }

   /**
    * Returns the HTML "role" that represents the control.
    */
   public String getRole()
   {
      return "Spinner";
   }
   
   /**
    * Returns the name of the IApplicationTestObject that corresponds
    * to this Control.
    */
   public String getTestObjectClassName()
   {
      return "TextGuiSubitemTestObject";
   }

   /**
    * Retrieves the spinner increment value.
    *
    * @return  int -- the spinner increment.
    */
   protected int getIncrement() {
   	  // If the object is not an instance of the Spinner class visible here (for example, one
   	  // loaded by another class loader), the cast throws and the same method is called by name
   	  // instead. The three getters and setValue below follow the same pattern.
   	  try {
      	return ((Spinner) theTestObject).getIncrement();			   	
   	  } catch (ClassCastException e) {
	   	// reflection!!
	   	return FtReflection.invokeIntMethod("getIncrement", theTestObject);
	   }
   }
   
   /**
    * Retrieves the spinner value.
    * 
    * @return  int -- the spinner value.
    */
   protected int getValue() {
   	  try {
      	return ((Spinner) theTestObject).getSelection();			   	
   	  } catch (ClassCastException e) {
	   	// reflection!!
	   	return FtReflection.invokeIntMethod("getSelection", theTestObject);
	   }
   }
   
   /**
    * Retrieves the spinner digits value.
    *
    * @return  int -- the spinner digits.
    */
   protected int getDigits() {
   	  try {
      	return ((Spinner) theTestObject).getDigits();			   	
   	  } catch (ClassCastException e) {
	   	// reflection!!
	   	return FtReflection.invokeIntMethod("getDigits", theTestObject);
	   }
   }
   
   /**
    * Sets the Spinner value.
    *
    * @param value As int.
    */
   protected void setValue(int value) {
   	  try {
      	((Spinner) theTestObject).setSelection(value);			   	
   	  } catch (ClassCastException e) {
	   	// reflection!!
	    Object[]  args = { new Integer(value) };
	    // Integer.TYPE selects the setSelection(int) signature; the boxed Integer class would not
	    // match the primitive parameter.
	    Class[]   clss = { Integer.TYPE };    
	    FtReflection.invokeMethod("setSelection", theTestObject, args, clss);
	   }	
   }

   /**
    * Returns a hash table of available testable data types that
    * have been overridden. Keys, or data types, are Strings such
    * as "caption", "text", "tableContents", etc. Values are descriptions
    * of the associated data type. For example:
    *
    *    foo = "Input field containing the customer's account number."
    *
    * Return the identity of any data types defined in the superclass,
    * then add your own, remove any that are inherited, or override any
    * to suit your particular control.
    */
   public Hashtable getTestDataTypes() {
      Hashtable result = super.getTestDataTypes();

      // Adds "value" to the inherited data types; getTestData answers it with the formatted
      // spinner value.
      result.put(TESTDATA_VALUE, TESTDATA_VALUE_DESCRIPTION);

      return result;
   }  
   private static final String TESTDATA_VALUE = "value";
   private static final String TESTDATA_VALUE_DESCRIPTION = "Spinner Value";

   /**
    * Returns ITestData object that has the appropriate information.
    * dataType is one of the ones defined by the superclass, one of
    * ones declared just above, or one your own that you've added
    * and handled in your override of this method.
    * Delegates to the superclass if required dataType is unknown.
    */
   public ITestData getTestData(String testDataType) {
      if (FtDebug.DEBUG) debug.debug("LabelProxy.getTestData: " + testDataType);
      // testDataType must not be null, since equals is called on it. Any name other than "value"
      // goes to the superclass.
      if (testDataType.equals(TESTDATA_VALUE)) {
         return new TestDataText(getValueToString());
      }
      return super.getTestData(testDataType); // superclass knows best
   }

   /**
    * Writes the given String into the Spinner.
    */
   public void setText(String text) {
      ProxyUtilities.setTextFromGlassOnBaseChannel(this, text);
   }

   /**
    * Returns a string value of the spinner's entry field data.
    */
   private String getValueToString() {
      // The raw selection is scaled by the digit count. For example, 1234 with 2 digits gives
      // "12.34" and 1200 with 2 digits gives "12.0" (Double.toString). With 0 digits it gives
      // "1234", with no decimal point.
      int value = getValue();
      int digits = getDigits();
      if (digits == 0)
      	return new Integer(value).toString();
      double db = ((double) value) / Math.pow(10.0, (double) digits);
      return new Double(db).toString();
   }

   /**
    * Overrides data driven method (setText) to ensure that
    * the value data point is filled in properly.
    */
   public MethodSpecification getDataDrivableCommand() {
      // Data-driven playback records setText with a datapool reference seeded with the same string
      // that getValueToString returns.
      return MethodSpecification.proxyMethod(
         this,
         "setText",
         new Object[] {
            MethodSpecification.datapoolRef(
               getValueToString())});
   }

   /**
    * Returns a method spec of the most likely method to call based on the point passed
    * in.
    */
   public MethodSpecification getMethodSpecForPoint(Point aPoint) {

      // A point inside the spinner is recorded relative to its top-left corner. For example,
      // spinner at (100,50) and click at (115,60) gives (15,10).
      if (isPointInObject(aPoint)) {
         Rectangle screenRectangle = getScreenRectangle();
         Point adjustedPoint = new Point(
            aPoint.x - screenRectangle.x,
            aPoint.y - screenRectangle.y);
         Object[] params = new Object[] { adjustedPoint};
         return MethodSpecification.proxyMethod(
            this,
            "getScreenPoint",
            params);
      } else {
         return super.getMethodSpecForPoint(aPoint);
      }
   }

	/**
	 * INTERNAL:
	 * Returns the bounding rectangle of the specified subitem, in screen coordinates.
     * Most GUI subitems are direct children of (and are drawn within the bounds of) the proxy's object; for these
     * subitems, this method will return coordinates in the space of the proxy object (eg, the label's bounds).
     * WARNING: For GUI subitems that are *not* visible/are drawn outside the bounds of the proxy's object (probably drawn
     * by the underlying Windows or AWT window), this method will return coordinates in the space of the containing Windows
     * or AWT window (in which the given proxy's object is hosted).
	 */
   public Rectangle getScreenRectangle(Subitem subitem) {
   
       // Only Button subitems named UP or DOWN, in any letter case, are accepted; anything else
       // throws UnsupportedSubitemException.
       boolean   up = true;
   	   if (subitem instanceof Button) {
	   		if (((Button)subitem).getName().equalsIgnoreCase("UP"))
	   			up = true;
	   		else if (((Button)subitem).getName().equalsIgnoreCase("DOWN"))
	   			up = false;
	   		else throw new UnsupportedSubitemException(subitem);
	   } else throw new UnsupportedSubitemException(subitem);

       Rectangle rect = getScreenRectangle();

      /* The UP/DOWN buttons are within the spinner, at its right edge. Each
         button takes half of the spinner's height and at most 10 pixels of its width. */
      Rectangle subitemRect = new Rectangle(rect);
      // Example: spinner rect (100,50,60,20) with border width 2. Each button is 10 high and 10
      // wide, at x = 100+60-10-1-2 = 147. UP starts at y 50 and DOWN at y 50+10+1 = 61.
      subitemRect.height = rect.height / 2;

      int trywidth = 10;
      // On a spinner narrower than 10 pixels, the button width is capped to the whole spinner
      // width.
      if (rect.width < trywidth) {
         trywidth=rect.width;
      }
      int borderWidth;
      try {
         borderWidth = ((Spinner)theTestObject).getBorderWidth();
      } catch (ClassCastException e) {
         borderWidth = FtReflection.invokeIntMethod("getBorderWidth", theTestObject);
      }
      subitemRect.x = rect.x + rect.width - trywidth - 1
      				  - borderWidth;
      subitemRect.width = trywidth;
      if (up)
         subitemRect.y = rect.y;
      else
         subitemRect.y = rect.y + subitemRect.height + 1;

      if (FtDebug.DEBUG) {
         debug.debug("Spinner Subitem rect is " + subitemRect);
         debug.debug("Spinner rect is " + rect);
      }
      return subitemRect;
   }

   /*
    * Records a click on the UP or DOWN button when the spinner value changed,
    * otherwise delegates to the superclass.
    */
   public void processSingleMouseEvent(IMouseActionInfo action) {
      // When getEventState() is PRE_DOWN, the value and increment are taken as the starting snapshot.
      // Every later event of the action is compared against it.
      if (action.getEventState() == IMouseActionInfo.PRE_DOWN) {
         initValue = getValue();
         increment = getIncrement();
      }
      if (action.getEventCount() == 1)
      {
         // Script command flags are captured only on the first event, so the recorded command
         // carries the state from before the press.
         preDownState = getScriptCommandFlags();
      }
      String method = null;
      int newValue = getValue();
      // If the value is unchanged, no arrow click is recorded and the generic handling of the
      // superclass applies.
      if (newValue == initValue)
   	  {
   	  	super.processSingleMouseEvent(action);
   	  	return;
   	  }

      int clicks = action.getClickCount();
      if (clicks == 1)
         method = "click";
      else if (clicks == 2)
         method = "doubleClick";
      else {
         method = "nClick";
      }
      // Direction follows the change relative to the sign of the increment. With increment 1,
      // going from 5 to 6 is UP and from 5 to 4 is DOWN; a negative increment swaps the two.
      String button = "UP";
      if ((newValue > initValue && increment < 0) ||
          (newValue < initValue && increment > 0)
          )
      {
        button = "DOWN";
      }

      // Modifiers are read from the last event of the action and are used only in the nClick form.
      IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);
      int modifiers = eventN.getModifiers();
      try {
         Object[] argsArr = null;

         if (method != null) {
            if (method == "nClick") {
               // nClick records the count, modifiers, button and the point (0,0), relative to the
               // subitem.
               argsArr =
                  new Object[] {
                     new Integer(clicks),
                     new MouseModifiers(modifiers),
                     new Button(button),
                     new Point(0, 0) };
            } else {
               argsArr = new Object[] { new Button(button)};
            }
            action.setActionMethodSpecification(
                MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
         }
      } catch (Throwable exc) {
         // If building the spec fails, the error is logged and the action keeps no method
         // specification from this proxy.
         debug.error("Exception constructing proxy method spec[" + exc + "]");
      }
  }

   /**
    * Snapshot of the current mouse action, kept between calls to processSingleMouseEvent.
    */
   private int initValue, increment;
}
