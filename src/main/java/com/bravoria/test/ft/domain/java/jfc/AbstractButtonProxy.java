/*
 * Exposes a Swing AbstractButton to the test tool: it supplies properties, descriptive names,
 * selection state changes, verification data and data-driven commands. It also turns recorded
 * mouse gestures into click, doubleClick, drag or dragToScreenPoint method specifications. Most
 * Swing calls are made through a cast to AbstractButton, with reflection on the same method name
 * used when that cast fails.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.IRadioButtonProxy;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.DatapoolUtilities;
import com.bravoria.test.ft.object.interfaces.IToggleGUI;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Property;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

/**
 * Object Proxy class for AbstractButtons
 */
public class AbstractButtonProxy extends JComponentProxy
	implements IToggleGUI, IRadioButtonProxy
{
	/**
	 * Keys of the test data type table; the text key also names the property that getTestData
	 * reads.
	 */
	private static final String TESTDATA_TEXT = "text";
	private static final String TESTDATA_STATE = "state";
	
	public AbstractButtonProxy(Object theObjectInTheSUT)
	{
		super(theObjectInTheSUT);
	}
    
    public String getTestObjectClassName(){
        
        // Anything isType does not report as a JButton is exposed as a toggle test object.
        if(!isType(getObject(), "JButton"))
            return "ToggleGUITestObject";
        else
            return "GuiTestObject";
            
    }
    
    public boolean shouldBeMapped()
    {
    		// Buttons whose parent proxy is a scroll bar proxy are not mapped.
    		return !(getParent() instanceof JScrollBarProxy);
    }	
	
	public Object getProperty(String propertyName)
	{
		if (propertyName.equals("text"))
			return getText();
		else if (propertyName.equals("iconDescription"))
			return getIconDescription();
		return super.getProperty(propertyName);		
	}

	/**
	 * Tries the text, then the tooltip, then the icon description, skipping null or empty values;
	 * each candidate goes through ProxyUtilities.getIdentifier with a limit of 64 before the
	 * superclass name is used.
	 */
	public String getDescriptiveName()
	{
		String text = getText();
		if (text != null && !text.equals(""))
            return ProxyUtilities.getIdentifier(text, 64);
        else {
			try {
				// Any failure while reading the tooltip is swallowed, so the icon description is
				// tried next.
				text = (String) getProperty("toolTipText");
				if (text != null && !text.equals(""))
		            return ProxyUtilities.getIdentifier(text, 64);

			} catch (Throwable t) {
				// this could happen if either we can't get/convert this property
				// or if there is no such property for this component
			}
		}
        text = getIconDescription();
        if(text != null && !text.equals(""))
            return ProxyUtilities.getIdentifier(text, 64);
        else
            return super.getDescriptiveName();
	}
	
	public String getRole()
	{
		// JRadioButton is tested before JToggleButton because a Swing JRadioButton is also a
		// JToggleButton.
		if (theTestObject instanceof JRadioButton)
			return "RadioButton";
		else if (theTestObject instanceof JToggleButton)
			return "ToggleButton";
		else
			return "Button";
	}
	
	public String getText()
	{
		String text = null;
		// this try-catch was embedded when this property was added to any
		// class of this type, in certain cases it happened that the
		// cast is no good but still the class or some intermiediare
		// has a getText() method.
		try {
			text = ((AbstractButton) theTestObject).getText();
		} catch (ClassCastException ex) {
			// on occasion this will happen.. not a problem.
			// we will probably generate a better name!
			text = FtReflection.invokeStringMethod("getText", theTestObject);
		}
		// A null text stays null; any other text is returned trimmed.
		if (text == null)
			return null;
		return text.trim();
	}

	/**
	 * Returns the icon's description cut after its last path separator, e.g.
	 * "images/icons/save.png" gives "save.png". A backslash is looked for only when the
	 * description has no forward slash, so "C:\icons\open.gif" gives "open.gif".
	 */
	protected String getIconDescription(){
		
		Object icon = null;
		try{
            icon = ((AbstractButton) theTestObject).getIcon();
		}
		catch (ClassCastException ex) {
			// on occasion this will happen.. not a problem.
			// we will probably generate a better name!
			icon = FtReflection.invokeMethod("getIcon", theTestObject);
		}
		if(icon != null){
			String description = FtReflection.invokeStringMethod("getDescription", icon);
			// Protect against null being returned.
			
			if (description == null)
				return null;
			
			String sign = new String("/");
			int index = description.lastIndexOf(sign);
			if(index == -1){
				sign = new String("\\");
				index = description.lastIndexOf(sign);
			}

			if(index != -1)
				return description.substring(index+1).trim();
			return description.trim();
		}
		return null;
	}
    /**
     * Plain events that are neither pre-down, drags nor modifier changes are handled by the
     * superclass. For the rest, the whole gesture becomes a single recorded proxy call.
     */
    public void processSingleMouseEvent(IMouseActionInfo action)
    {
        // Note that we do not always support CLICK-HOLD-MOVE-MOVE-RELEASE
        // To be safe, we pass the responsibility to our superclass.
        boolean isDrag = isDrag(action) ;
        if (action.getEventState() != IMouseActionInfo.PRE_DOWN
             && ! isDrag && !modifiersChanged(action))
        {
            // ..Button delegates to super, too..
            super.processSingleMouseEvent(action);
            return;
        }
                        
        // The script flags are captured at the first event, before the button reacts to the press.
        if (action.getEventCount() == 1)
        {
            // Before first down.
            preDownState = getScriptCommandFlags();
        }
        
        // More than two clicks, or a multi-click drag, are left to the superclass.
        int clicks = action.getClickCount();
        if (clicks > 2 || (clicks > 1 && isDrag) )
        {
        			if ( FtDebug.DEBUG )
        				debug.verbose("Button delegates to super");
        			super.processSingleMouseEvent(action);
        			return;
        }
            
        // Construct the method based on the last mouse event.
        Vector args = new Vector(20);
 
            // Get the mouse down mouse location.
        IMouseEventInfo event0 = action.getEventInfo(0);
        Point firstPoint = new Point(event0.getX(), event0.getY());
        IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);
        // The modifiers of the last event are used; a plain left button adds no argument, and any
        // other value becomes the first argument.
        int modifiers = eventN.getModifiers();
        if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT)
          args.addElement(new MouseModifiers(modifiers));
    
        String method = "click";
        if (clicks == 2)
          method = "doubleClick";
        if( isDrag ){
            Rectangle screenRect   = null;
            method = "drag";
           if ( action.getDropPointMethodSpecification() != null &&
                (screenRect =  getScreenRectangle()) != null){
                // For a drop onto a screen point, the start point is recorded relative to the
                // button, e.g. a press at (120,45) on a button at (100,40) is recorded as (20,5),
                // followed by the drop point specification.
                method = "dragToScreenPoint"; 
                args.addElement(new Point( firstPoint.x - screenRect.x, firstPoint.y -  screenRect.y));
                args.addElement(action.getDropPointMethodSpecification());
            }
        }
        // The collected arguments are copied into the array that MethodSpecification takes.
        int argCount = args.size();
        Object[] argsArr = new Object[argCount];
        for (int index = 0; index < argCount; index++)
          argsArr[index] = args.elementAt(index);
        
        if ( FtDebug.DEBUG )
        	debug.verbose("JButton::set spec in processSingleMouseEvent");
        
        action.setActionMethodSpecification(
          MethodSpecification.proxyMethod(
                                          this, method, argsArr, preDownState));
    }

    public void clickToState(State state)
    {
        clickToState(MouseModifiers.left(), state);
    }
 
  	public void clickToState(MouseModifiers modifiers, State state)
    {
		// Null and indeterminate states are rejected, and so is not-selected for radio buttons,
		// which can only be turned on by clicking.
		if (state == null || state.isIndeterminate() ||
			(state.isNotSelected() && isType(getObject(), "JRadioButton")))
			throw new UnsupportedActionException(
				  Message.fmt("jfc.button.state.invalid", state));
     
		// When the button already shows the requested state, a toggle is clicked twice with a
		// short hover between, flipping away and back so it ends in that state; otherwise one
		// click flips it.
		boolean needTwo = getState().equals(state);
		click(modifiers);
		if (needTwo)
		{
			hover(0.05);
			click(modifiers);
		}

    }

 	public void dragToState(State state)
	{
    	dragToState(MouseModifiers.left(), state);
	}
 
   public void dragToState(MouseModifiers modifiers, State state)
   {
		if (state == null || state.isIndeterminate() ||
			(state.isNotSelected() && isType(getObject(), "JRadioButton")))
			throw new UnsupportedActionException(
				  Message.fmt("jfc.button.state.invalid", state));

		// Same double-action rule as clickToState, performed with drags.
		boolean needTwo = getState().equals(state);
		drag(modifiers);
		if (needTwo)
		{
			hover(0.05);
			drag(modifiers);
		}

   }

    public void setState(State state)
    {
		// Radio buttons cannot be set to not selected, and no button takes the indeterminate
		// state.
		if ((isType(getObject(), "JRadioButton")) && (state.isNotSelected()))
			throw new UnsupportedActionException(Message.fmt("javax.swing.abstractbutton.setstate.unsupported_action", state));
		else if (state.isIndeterminate())
			throw new UnsupportedActionException(Message.fmt("javax.swing.abstractbutton.setstate.unsupported_action", state));
        
		try
		{
	        ((AbstractButton) theTestObject).setSelected(state.isSelected());
	        return;
		}
		catch(ClassCastException e)
		{
			// Rely on reflection only if the cast fails.
			Object objs[];
			// Reflection uses the setSelected(boolean) signature, so the primitive boolean type is
			// given explicitly.
			if(state.isNotSelected())
				objs = new Object[] {
						Boolean.FALSE
					};
				else
					objs = new Object[] {
						Boolean.TRUE
					};
				Class clss[] = {
					Boolean.TYPE
				};
			FtReflection.invokeMethod("setSelected", theTestObject, objs, clss);
			return;
		}    
    }
    

    public State getState()
    {
		boolean state;
		try
		{
			state = ((AbstractButton) theTestObject).isSelected();
		}
		catch(ClassCastException e)
		{
			// Only use reflection if the cast fails
			state = FtReflection.invokeBooleanMethod("isSelected", theTestObject);
		}
        // Maps the boolean selection to the script State values.
        return state ? State.selected() : State.notSelected();
    }
    
	public void select()
	{
		setState(State.selected());
	}
 
	public void deselect()
	{
		setState(State.notSelected());
	}
 
	public void indeterminate()
	{
		setState(State.indeterminate());
	}
	
    public Hashtable getTestDataTypes()
    {
        Hashtable result = super.getTestDataTypes();
        // The text entry is always offered; the state entry only for toggle buttons and check box
        // or radio button menu items.
        result.put(TESTDATA_TEXT, Message.fmt("jfc.button.testdata.text"));
        Object obj = getObject();
        if (isType(obj, "JToggleButton") || isType(obj, "JCheckBoxMenuItem")
                 || isType(obj, "JRadioButtonMenuItem"))
            result.put(TESTDATA_STATE, Message.fmt("jfc.button.testdata.state"));
        
        return result;
    }
    
	public ITestData getTestData(String testDataType)
	{
		if (FtDebug.DEBUG)
			debug.debug("AbstractButtonProxy.getTestData: "+testDataType);
        if (testDataType.equals(TESTDATA_TEXT))
        {
			return new TestDataText((String) getProperty("text"));
        }
		else if (testDataType.equals(TESTDATA_STATE))
        {
			TestData data = new TestData();
            data.setData(getState());
            return data;
		}
		else if (testDataType.equals("special frame state") )
        {
			// Only radio buttons carry special frame state; for other buttons this data type
			// yields null.
			if ( hasSpecialFrameState() ) {
				TestData data = new TestData();
	            data.setData(getState());
	            return data;
			}
			return null;
		}
        return super.getTestData(testDataType);
	}

    public ITestData updateTestData(String testDataType, ITestData testData)
    {
        // Refreshes the supplied test data in place and returns it, but only when its class
        // matches the requested type; otherwise the superclass handles it.
        if (testDataType.equals(TESTDATA_TEXT) && testData instanceof TestDataText)
        {
            TestDataText text = (TestDataText) testData;
            text.setText((String) getProperty("text"));
            return text;
        }
		else if (testDataType.equals(TESTDATA_STATE) && testData instanceof TestData)
        {
            TestData data = (TestData) testData;
            data.setData(getState());
            return data;
        }
		else if (testDataType.equals("special frame state") && 
			testData instanceof TestData && isType(getObject(), "JRadioButton") )
        {
            TestData data = (TestData) testData;
            data.setData(getState());
            return data;
        }
        return super.updateTestData(testDataType, testData);
    }
    
	public boolean hasSpecialFrameState()
	{
		return isType(getObject(), "JRadioButton");
	}

	public MethodSpecification[] getDataDrivableCommands(int includeChildren)
	{
		MethodSpecification ms = null;
		// Radio buttons defer to the data-driven command of their mappable parent; null is
		// returned when no command exists.
		if (theTestObject instanceof JRadioButton)
			ms = getMappableParent().getDataDrivableCommand();
		else
			ms = getDataDrivableCommand();
		if (ms != null)
			return new MethodSpecification[]{ms};
		return null;

	}

    public Property[] getDataDrivenRecognitionProperties(Hashtable groups)
    {
        // The text property is used as the data-driven recognition property.
        return DatapoolUtilities.
                 getDataDrivenRecognitionProperties(groups, this, "text");
    }
	public Object getRadioButtonGroup()
	{
		// return something that won't match
		return "<NoGroupAccess>";
	}
	public String getVariableDataDrivenRecognitionProperty(Property[] props)
	{
		// We only return a single property.
		return props[0].getPropertyName();
	}
	public boolean isRadioSelected()
	{
		// Reads the current selection through getState, including its reflection fallback.
		return getState().isSelected();
	}

}
