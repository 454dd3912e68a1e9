/*
 * Exposes an SWT Label's text as the text property, the text test data, the descriptive name and
 * the labelling text, and turns recorded mouse actions into click, doubleClick, drag or
 * dragToScreenPoint calls. Text is read through the SWT Label type and through reflection when
 * that cast fails. Mouse actions the label does not handle go to ControlProxy: events other than
 * pre-down without a drag or modifier change, triple clicks, double-click drags, and drags that
 * start outside the label.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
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

import org.eclipse.swt.widgets.Label;

/**
* Allows the agent to process Mouse Events and
* generate interesting method calls for a super proxied SWT Label.  
* 
* The proxy has the Label role and exposes the label text as
*<UL>
* <P>
* <LI> text<BR>
* </P> 
*</UL>
* property and test data.
*/
public class LabelProxy extends ControlProxy
{
  // Test Data constants
  private static final String TESTDATA_TEXT = "text";
  
  private static final String TESTDATA_TEXT_DESCRIPTION = "Label Visible Text";

    public LabelProxy(Object theObjectInTheSUT)
    {
        super(theObjectInTheSUT);
    }
    
    public String getRole()
    {
        return("Label");
    }
  
	// allows the user to query for text
	public Object getProperty(String propertyName)
	{    
		if (propertyName.equals("text"))
			return (getText());
		return (super.getProperty(propertyName));
	}
    
	// direct query for text
	public String getText()
	{
      try {
          return (((Label) (theTestObject)).getText());
      } catch (ClassCastException e) {
          return (FtReflection.invokeStringMethod("getText", theTestObject));
      }
    }
    
    public String getDescriptiveName()
    {
        String text = getText();
        if(text != null && !text.equals("") ) {
            return(ProxyUtilities.getIdentifier(text, 64));
        }
       return(super.getDescriptiveName());
    }

	/**
	 * @see ProxyTestObject#isLabelled()
	 */
	protected boolean isLabelled()
	{
		return (true);
	}

	/**
	 * @see ProxyTestObject#getLabelText()
	 */
	protected String getLabelText()
	{
		String label = getText();
		// A null text is returned as null.
		if (label != null)
		{
			String newLabel = null;
			int accIndex = -1;
			// Everything from the first tab on is dropped.
			if ((accIndex = label.indexOf("\t")) != -1)
			{
				//Trim everything from the tab on
				newLabel = label.substring(0, accIndex);
			}
			else
			{
				newLabel = label; 
			}
			
			int mneIndex = -1;
			// Only the first ampersand is removed, whatever its position, e.g. "Save &As\tCtrl+S"
			// becomes "Save &As" and then "Save As", and "&&File" becomes "&File".
			if ((mneIndex = newLabel.indexOf("&")) != -1)
			{
				if (mneIndex == 0)
				{
					//strip of the leading '&'
					label = newLabel.substring(1);
				}
				else
				{
					label = newLabel;
					//remove the first '&' as a mnemonic marker
					label = newLabel.substring(0, mneIndex);
					label = label.concat(newLabel.substring(mneIndex+1));
				}
			}
			else
			{
				label = newLabel;
			}
			
		}
		return (label);
	}
  
    public void processSingleMouseEvent(IMouseActionInfo action)
    {
        boolean isDrag = isDrag(action);
        // A pre-down event, a drag or a change of modifiers is handled here; every other event
        // uses the inherited handling.
        if(action.getEventState() != IMouseActionInfo.PRE_DOWN &&
           !isDrag && !modifiersChanged(action) )
        {
            super.processSingleMouseEvent(action);
            return;
        }    

        int clicks = action.getClickCount();
        // Triple or higher clicks and a drag with two clicks are left to ControlProxy.
        if (clicks > 2 || (clicks > 1 && isDrag) ) {
            if(FtDebug.DEBUG)
                debug.verbose("Label delegates to super");
            super.processSingleMouseEvent(action);
            return;
        }


        
        // preDownState is captured on the first event of the action and attached to the spec
        // recorded below.
        if(action.getEventCount() == 1)
            (preDownState) = getScriptCommandFlags();
        Vector args = new Vector(20);
        
        Rectangle rect = getScreenRectangle();
        Point firstPoint;
        IMouseEventInfo event0 = action.getEventInfo(0);
        firstPoint = new Point(event0.getX(), event0.getY());

        Point nthPoint;
        IMouseEventInfo eventN = action.getEventInfo(action.getEventCount() - 1);
        nthPoint = new Point(eventN.getX(), eventN.getY());
        
        // Modifiers come from the last event; zero or a plain left button adds no MouseModifiers
        // argument, so a plain left click records click() with no arguments.
        int modifiers = eventN.getModifiers();
        if(modifiers != 0 &&  modifiers != MouseModifiers.MOUSE_LEFT)
            args.addElement(new MouseModifiers(modifiers));

        String method = "click";
        if (clicks == 2)
            method = "doubleClick";

        if ( isDrag ) {
            // Drag points are relative to the label's screen rectangle, e.g. a drag from (105,
            // 210) to (140, 212) over a label at (100, 200) records drag((5, 10), (40, 12)).
            if ( isPointInObject(firstPoint) && isPointInObject(nthPoint) ) {
                method = "drag";
                args.addElement( new Point( firstPoint.x - rect.x, firstPoint.y - rect.y ) );
                args.addElement( new Point( nthPoint.x - rect.x, nthPoint.y - rect.y ) );
            } else if ( isPointInObject(firstPoint) ) {
                // A drop outside the label records the action's drop-point spec as the end instead
                // of a relative point.
                method = "dragToScreenPoint";
                args.addElement( new Point( firstPoint.x - rect.x, firstPoint.y - rect.y ) );
                args.addElement( action.getDropPointMethodSpecification() );                
            } else {
                super.processSingleMouseEvent(action);
                return;
            }
        }

        int argCount = args.size();
        Object[] argsArr = new Object[argCount];
        for(int index = 0; index < argCount; index++)
            argsArr[index] = args.elementAt(index);
        if(FtDebug.DEBUG)
            debug.verbose("Label::set spec in processSingleMouseEvent");
        action.setActionMethodSpecification(MethodSpecification.proxyMethod(
            this, method, argsArr, preDownState));
            
    }
    
    // Test Data Methods
    public Hashtable getTestDataTypes()
    {
      Hashtable result = super.getTestDataTypes();
      // Adds the text type to the table inherited from ControlProxy.
      result.put(TESTDATA_TEXT, TESTDATA_TEXT_DESCRIPTION);
      return (result);
    }
  
    public ITestData getTestData(String testDataType)
    {
      if(FtDebug.DEBUG)
        debug.debug("LabelProxy.getTestData: " + testDataType);
      // Built from the text property, so the data always matches getProperty("text").
      if (testDataType.equals(TESTDATA_TEXT))
        return (new TestDataText((String) getProperty("text")));

      return (super.getTestData(testDataType));
    }

	public ITestData updateTestData(
		String testDataType,
		ITestData testData)
	{
	  // Refreshes the given TestDataText in place and returns it; other types or data classes go
	  // to ControlProxy.
	  if(testDataType.equals(TESTDATA_TEXT) && 
         testData instanceof TestDataText)
      {
        TestDataText text = (TestDataText)testData;
        text.setText((String) getProperty("text"));
        return(text);
      }
      return(super.updateTestData(testDataType,testData));
	}

}
