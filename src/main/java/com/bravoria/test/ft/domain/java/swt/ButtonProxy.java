/*
 * Adapts an SWT Button for the test tool: it reads the button's style bits to choose a role and
 * test object class, and exposes the button label as property, recognition text, descriptive name
 * and test data. It reads and sets the selection as a State. processMouseEvent turns recorded
 * press and release sequences into click, doubleClick, clickToState, drag or dragToState method
 * specifications. Arrow buttons and unusual sequences go to the superclass. Direct Button calls
 * fall back to reflection when the wrapped object can't be cast to Button.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IToggleGUI;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;

/**
 * Proxy for SWT Buttons
 */
public class ButtonProxy extends ControlProxy implements IToggleGUI
{
	/**
	 * store pre action state of button
	 */
	private State preActionState = null;

	/**
	 * Serves as both a test data type and the property name that getProperty answers with the
	 * label.
	 */
	private static final String TESTDATA_TEXT = "text";
	/**
	 * Test data type offered only when isToggle is true; getTestData answers it with the current
	 * State.
	 */
	private static final String TESTDATA_STATE = "state";
	
	public ButtonProxy(Object testObject)
	{
		super(testObject);
	}
	/**
	 * Over-ride to give the appropriate toggle superclass to the test object creator.
	 */
	public String getTestObjectClassName()
	{
		// Style stays 0 if no value can be read, which classes the button as a plain push button.
		int style = 0;
		try
		{
		  style = getStyle();
		 }
		catch (SWTException e)
		{
			// When getStyle throws SWTException, the style is read again inside a ChannelRunnable
			// sent over the proxy's channel; a null reply leaves style at 0.
			Integer i  = (Integer) getChannel().send(
			new ChannelRunnable()
			{
				public Object send()
				{
			 	return new Integer(getStyle());
				}
			});
			if (i != null)
			style = i.intValue();
			}
	
		// Radio, check and toggle buttons all map to the toggle test object class, so a style with
		// SWT.CHECK set yields ToggleGUITestObject; only push-style buttons keep the superclass
		// choice.
		if ((style & SWT.RADIO) == 0 && (style & SWT.CHECK) == 0 && (style & SWT.TOGGLE) == 0)
			return super.getTestObjectClassName();
		else
			return "com.bravoria.test.ft.object.interfaces.ToggleGUITestObject";
	}
	/**
	 * Included the SWT style bits in the unique ID.
	 */
	public String getUniqueId()
	{
		// The style bits are prepended as decimal text, so two buttons with the same superclass ID
		// but different styles get different IDs; unlike getRole, there is no channel fallback
		// here.
		return (new StringBuffer()).append(Integer.toString(getStyle()))
		.append(super.getUniqueId()).toString(); 
	}
	/**
	 * Based on the SWT style bits, determine the role.
	 */
	public String getRole()
	{
		int style = 0;
		try
		{
		  style = getStyle();
		 }
		catch (SWTException e)
		{
			Integer i  = (Integer) getChannel().send(
			new ChannelRunnable()
			{
				public Object send()
				{
					return new Integer(getStyle());
				}
			});
			if (i != null)    
			style = i.intValue();
		}
		// The bits are tested in the order RADIO, CHECK, TOGGLE, so a style carrying several of
		// them takes the role of the first match.
		if ((style & SWT.RADIO) != 0)
			return "RadioButton";
		else if ((style & SWT.CHECK) != 0)
			return "CheckBox";
		else if ((style & SWT.TOGGLE) != 0)
			return "ToggleButton";
		else
			return "Button";

	}
	/**
	 * Handle special property value requests.
	 */
	public Object getProperty(String name)
	{
		// Only "text" is answered here, with the live label; every other name goes to the
		// superclass.
		if(name.equals(TESTDATA_TEXT)) 
			return getLabel();  
		return super.getProperty(name);
	}
	/**
	 * Over-ride the default name to check for the button label first and if defined
	 * then return the label converted to a valid identifier.
	 */
	public String getDescriptiveName()
	{
		// A null or empty label keeps the superclass name; otherwise ProxyUtilities.getIdentifier
		// builds the name from the label, with 32 as its second argument.
		String label = getLabel();
		if (label == null || label.equals(""))
			return super.getDescriptiveName();
		else
			return ProxyUtilities.getIdentifier(label, 32);
	}
	/**
	 * Over-ride to add the button label as the text property.
	 */
	public Hashtable getRecognitionProperties()
	{
		Hashtable properties = super.getRecognitionProperties();
		String label = getLabel();
		// Replaces any "text" entry the superclass put in the table with the current label.
		properties.put("text", label);
		return properties;
	}
	/**
	 * Over-ride to give a higher recognition weight to the text of the button.
	 */
	public int getRecognitionPropertyWeight(String property)
	{
		// Text outweighs other properties at 75; any other name, including null, keeps the
		// superclass weight.
		if ((property != null) && (property.equals("text")))
			return 75;
		else
			return super.getRecognitionPropertyWeight(property);
	}

	/**
	 * Return the label of the button.
	 */
	public String getLabel()
	{
		try
		{
			// The direct call is used when the object is an SWT Button; the catch reads getText by
			// reflection for objects that fail the cast.
			return ((Button)theTestObject).getText();
		}
		catch(ClassCastException ex)
		{
			return FtReflection.invokeStringMethod("getText", theTestObject);
		}
	}
	/**
	 * Over-ride to prevent dragging or moving the mouse from one button to another.
	 * Also determine if this event should be changed to a click or drag.
	 */
	public void processMouseEvent(IMouseActionInfo action)
	{
		dumpAction("SWT:button",action);

		final String CLICK = "click";
		final String CLICK_TO_STATE = "clickToState";
		final String DRAG = "drag";
		final String DRAG_TO_SCREEN_POINT = "dragToScreenPoint";
		final String DRAG_TO_STATE = "dragToState";
		final String DOUBLE_CLICK = "doubleClick";
		final int CLICK_COUNT_MAX = 2;			

		// Arrow buttons are recorded entirely by the superclass logic.
		if ((getStyle() & SWT.ARROW) != 0)
		{
		
		    super.processMouseEvent(action);
		    return;
		}


		boolean dragDrop = isDrag(action);
		int eventState = action.getEventState();

		// only press (1) and release (4) events are recorded, unless modifiers changed or a drag occurred
		if (eventState != IMouseActionInfo.PRE_DOWN && eventState != IMouseActionInfo.POST_UP &&
			!modifiersChanged(action) && !dragDrop)
				return;

		// Script command flags are captured at the first event of the action and later handed to
		// the method specification as preDownState.
		if (action.getEventCount() == 1)
		{
			preDownState = getScriptCommandFlags();
		}

		int clickCount = action.getClickCount();
		// Triple or more clicks, a double click combined with a drag, and actions that carry a
		// drop point are all left to the superclass.
		if (clickCount > CLICK_COUNT_MAX ||
			((clickCount > 1) && dragDrop) || action.getDropPointMethodSpecification() != null)
		{
			super.processMouseEvent(action);
			return;
		}

		// Remembers the selection at the press of a single click, before the click changes it.
		if (eventState == IMouseActionInfo.PRE_DOWN && clickCount == 1)
			preActionState = getState();

		Rectangle bounds = getScreenRectangle();
		
		IMouseEventInfo info0 = action.getEventInfo(0);
		Point first = new Point(info0.getX(), info0.getY());		
		IMouseEventInfo infoLast = action.getEventInfo(action.getEventCount() - 1);		
		Point last = new Point(infoLast.getX(), infoLast.getY());
     
		Vector parameters = new Vector(20);       
		int actionModifiers = infoLast.getModifiers();		
		// Modifier values 0 and 1 count as none; any other value is added as the first argument.
		boolean withModifiers = actionModifiers != 0 && actionModifiers != MouseModifiers.MOUSE_LEFT;
		// Only a single-click release on a toggle or check button records the state the click
		// produced, added after any modifiers; radio buttons fail isToggle and never take this
		// path.
		boolean checkableState = isToggle() && eventState == IMouseActionInfo.POST_UP && clickCount == 1;

		if (withModifiers)
			parameters.addElement(new MouseModifiers(actionModifiers));

		if (checkableState)
			parameters.addElement(getState());
      
		// Defaults to click: clickCount 2 with no drag gives doubleClick, while a release with
		// clickCount 1 on a check box gives clickToState(state).
		String name = CLICK;	
		if (dragDrop)
		{
			if (action.getDropPointMethodSpecification() == null)
			{     // without position
				if (checkableState)
					name = DRAG_TO_STATE;
				else
					name = DRAG;
			}
			else
			{
				// with position
				name = DRAG_TO_SCREEN_POINT;
				if (withModifiers)
					parameters.addElement(new Point(first.x - bounds.x, first.y - bounds.y));
				parameters.addElement(action.getDropPointMethodSpecification());
			}
		}
		else if (checkableState)
			name = CLICK_TO_STATE;
		else if (clickCount == CLICK_COUNT_MAX)
			name = DOUBLE_CLICK;

		int size = parameters.size();
		// The Vector is copied into an array because proxyMethod takes an Object[] parameter list.
		Object[] methodParameters = new Object[size];
		for (int i = 0; i < size; i++)
			methodParameters[i] = parameters.elementAt(i);

		action.setActionMethodSpecification(MethodSpecification.proxyMethod(this,
			name, methodParameters, preDownState));
	}
	/**
	 * Over-ride to record points inside the button as its screen point.
	 */
	public MethodSpecification getMethodSpecForPoint(Point point)
	{
		// A point inside the button is recorded as a call to getScreenPoint on this proxy rather
		// than as coordinates.
		if (isPointInObject(point))
			return MethodSpecification.proxyMethod(this, "getScreenPoint", null);
		else
			return super.getMethodSpecForPoint(point);
	}
	private boolean isToggle()
	{
		// Counts only TOGGLE and CHECK buttons; callers test SWT.RADIO separately where it
		// matters.
		return (getStyle() & SWT.TOGGLE) != 0 || (getStyle() & SWT.CHECK) != 0;
	}
    /**
     * Toggles this GUITestObject to a desired State.
     * Perform a left mouse click on this GUITestObject to change focus from the previous GUITestObject to this one.
     * This method works for GUITestObjects that have an assigned state and change their state by clicking.
     *
     * @param state The desired State.
     * Radio buttons and check boxes support only the SELECTED and NOTSELECTED states.
     */
    public void clickToState(State state ) {
    	clickToState(MouseModifiers.left(),state);
    }
    public void clickToState(MouseModifiers modifiers, State state )
    {
		// Toggle, check and radio buttons pass, but a radio button may only be driven to selected,
		// and indeterminate is refused for every kind.
		if (!isToggle() && (getStyle() & SWT.RADIO) == 0)
		{
			throw new UnsupportedActionException(Message.fmt("swt.button.state.invalid", 
				state));
		}
		if ((getStyle() & SWT.RADIO) != 0 && state.isNotSelected())
		{
			throw new UnsupportedActionException(Message.fmt("swt.button.state.invalid", 
				state));
		}
		if (state.isIndeterminate())
		{
			throw new UnsupportedActionException(Message.fmt("swt.button.state.invalid", 
			state));
		}
		// Already in the desired state: flip it first so the click ends in that state.
      if (getState().equals(state))
		{
			// Presets the opposite selection, e.g. a selected check box asked for selected is
			// first set to not selected, so the click that follows brings it back to selected.
			if (state.isSelected())
				setState(State.notSelected());
			if (state.isNotSelected())
			setState(State.selected());
		}
		click(modifiers);
    }
    /**
     * Toggles this GUITestObject to a desired State by dragging with the mouse.
     * This method works only for toggle buttons and check boxes.
     */
	public void dragToState(State state )
    {
    	dragToState(MouseModifiers.left(), state);    
    }
    public void dragToState(MouseModifiers modifiers, State state )
    {
		// Only toggle and check buttons may be dragged to a state; radio buttons are refused here.
		if (!isToggle() || (getStyle() & SWT.RADIO) != 0)
		{
           throw new UnsupportedActionException(Message.fmt("swt.button.state.invalid", 
				state));
		}
		if ((getStyle() & SWT.RADIO) != 0 && state.isNotSelected())
		{
			throw new UnsupportedActionException(Message.fmt("swt.button.state.invalid", 
				state));
		}
		if (state.isIndeterminate())
		{
			throw new UnsupportedActionException(Message.fmt("swt.button.state.invalid", 
				state));
		}
		// Already in the desired state: flip it first so the drag ends in that state.
        if (getState().equals(state))
		{
			if (state.isSelected())
				setState(State.notSelected());
			if (state.isNotSelected())
				setState(State.selected());
		}
		drag(modifiers);
	}
	/**
	 * Set check-able state.
	 */
	public void setState(State newState)
	{
		// The cast path passes isSelected, so an indeterminate State sets false; only the
		// reflective path throws on indeterminate.
		try
		{
			((Button)theTestObject).setSelection(newState.isSelected());
		}
		catch (ClassCastException ex)
		{
			Object[] methodParameters;
			if (newState.isNotSelected())
				methodParameters = new Object[] { Boolean.FALSE };
			else if (newState.isSelected())
				methodParameters = new Object[] { Boolean.TRUE };
			else
				throw new UnsupportedActionException(
					Message.fmt("swt.button.indeterminate"));
			// The primitive boolean type lets reflection locate setSelection(boolean).
			Class[] classes = new Class[] { boolean.class };
			FtReflection.invokeMethod("setSelection", theTestObject, methodParameters, classes);
		}
	}
	/**
	 * Get check-able state.
	 */
	public State getState()
	{
		boolean result = false;
		try 
		{
			result = ((Button)theTestObject).getSelection();
		}
		catch (ClassCastException ex)
		{
			result = FtReflection.invokeBooleanMethod("getSelection", theTestObject);
		}
		// Only selected or notSelected is ever returned, never indeterminate.
		return result ? State.selected() : State.notSelected();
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
		// Goes through setState, so the outcome depends on which path setState takes.
		setState(State.indeterminate());
	}
	/**
	 * Return the custom testdata types.
	 */
	public Hashtable getTestDataTypes()
	{
		Hashtable types = super.getTestDataTypes();
		// Text test data is always offered; state test data only for buttons that pass isToggle.
		types.put(TESTDATA_TEXT, Message.fmt("swt.button.testdata.text")); //$NON-NLS-1$
		if (isToggle())
			types.put(TESTDATA_STATE, Message.fmt("swt.button.testdata.state")); //$NON-NLS-1$
		return types;
	}
	public ITestData getTestData(String type)
	{
		if(type.equals(TESTDATA_TEXT)) 
			return new TestDataText((String)getProperty(TESTDATA_TEXT));
		else if(type.equals(TESTDATA_STATE))
		{
			// The returned test data holds a snapshot of the State at the time of the call.
			TestData d = new TestData();
			d.setData(getState());
			return d;
		}    
		else
			return super.getTestData(type);     
	}
	public ITestData updateTestData(String type, ITestData testData)
	{
		// Existing test data is refreshed in place only when both the type name and the object's
		// class match; anything else goes to the superclass.
		if(type.equals(TESTDATA_TEXT) && testData instanceof TestDataText) 
		{
			TestDataText t = (TestDataText)testData;
			t.setText((String)getProperty(TESTDATA_TEXT));
			return t;         
		}
		else if(type.equals(TESTDATA_STATE) && testData instanceof TestData)
		{
			TestData d = (TestData)testData;
			d.setData(getState());
			return d;
		}
		else
			return super.updateTestData(type, testData);        
	}
}
