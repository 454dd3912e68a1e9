/*
 * Wraps a Swing button-like object for the test tool and reports its role, recognition properties,
 * descriptive name, toggle state and verification test data. It also turns recorded mouse actions
 * into script method specifications. Each accessor first casts to AbstractButton and, when that
 * throws ClassCastException, calls the same-named method by reflection. Selection changes go
 * straight through setState, which select, deselect and indeterminate all use. clickToState and
 * dragToState act through mouse input instead. Only radio buttons report a special frame state.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.UnsupportedActionException;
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

import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class AbstractButtonProxy extends JComponentProxy
       implements IToggleGUI
{
	private State preActionState = null;

	private static final String TESTDATA_TEXT    = "text";
	private static final String TESTDATA_STATE   = "state";

	public AbstractButtonProxy (Object obj)
	{
		super(obj);
	}

	/**
	 * JButton maps to the plain GUI test object; every other button maps to the toggle test
	 * object, which matches getTestDataTypes offering state data only for non-JButton objects.
	 */
	public String getTestObjectClassName ()
	{
		if (! isType(getObject(), "JButton"))
			return "com.bravoria.test.ft.object.interfaces.ToggleGUITestObject";
		else
			return "com.bravoria.test.ft.object.interfaces.GuiTestObject";
	}

	public boolean shouldBeMapped()
	{
		// Buttons that are part of a JScrollBar are not mapped
		Object parent =  getParent();
		if (parent instanceof JScrollBarProxy)
			return false;
		else
	    	return true;
	}

	/**
	 * Text is added only when it is non-null and differs from accessibleContext.accessibleName, so
	 * an equal value is not recorded twice. A failure reading either property is swallowed, so the
	 * base properties are still returned.
	 */
	public Hashtable getRecognitionProperties()
	{
		Hashtable h = super.getRecognitionProperties();
		try
		{
			Object text = getProperty("text");
			if ((text != null) && (!text.equals(getProperty("accessibleContext.accessibleName"))))
				h.put("text", text);
		}
		catch (Exception e)
		{
		}
		try
		{
			Object iconDescription = getProperty("iconDescription");
			if (iconDescription != null)
				h.put("iconDescription", iconDescription);
		}
		catch (Exception e)
		{
		}
		return h;
	}

	/**
	 * Both extra properties weigh 50; any other name, including null, gets the base weight.
	 */
	public int getRecognitionPropertyWeight (String name)
	{
		if(name != null) 
		{
		   if(name.equals("text") )
			  return 50;
		   
		   if(name.equals("iconDescription") )
			  return 50;
		}
		return super.getRecognitionPropertyWeight(name);
	}
	/**
	 * The name must not be null, since name.equals is called before any delegation.
	 */
	public Object getProperty (String name)
	{
		if(name.equals("text"))
			return getText();
		if(name.equals("iconDescription"))
			return getIconDescription();
		return super.getProperty(name);
	}

	/**
	 * Tries the text first, then the tool tip, then the icon description, and finally the base
	 * name; each candidate is shortened by ProxyUtilities.getIdentifier with a limit of 32. Any
	 * Throwable from the tool tip lookup is swallowed, so the icon path still runs.
	 */
	public String getDescriptiveName ()
	{
		String text = getText();
		if (text != null && !text.equals(""))
			return ProxyUtilities.getIdentifier(text, 32);
		else
		{
			try
			{
				String s = (String) getProperty("toolTipText");
				if (s != null && !s.equals(""))
					return ProxyUtilities.getIdentifier(s, 32);
			}
			catch (Throwable e)
			{
			}
			String icon = getIconDescription();
			if (icon != null && !icon.equals(""))
				return ProxyUtilities.getIdentifier(icon, 32);
			else
				return super.getDescriptiveName();
		}
	}

	public String getRole ()
	{
		// JRadioButton is tested before JToggleButton because JRadioButton is a JToggleButton
		// subclass and would otherwise be reported as ToggleButton.
		if(theTestObject instanceof JRadioButton)
			return ("RadioButton");
		else if (theTestObject instanceof JToggleButton)
			return ("ToggleButton");
		else
		return ("Button");
	}

	public String getText()
	{
		String text = null;
		try
		{
			text = ((javax.swing.AbstractButton)theTestObject).getText();
		}
		catch (ClassCastException cce)
		{
			text = FtReflection.invokeStringMethod("getText", theTestObject);
		}
		// A null text stays null; anything else is trimmed.
		if (text == null)
		{
            return null;
		}	
		return text.trim();
	}
	protected String getIconDescription()
	{
		Object icon = null;
		try
		{
			icon= ((javax.swing.AbstractButton)theTestObject).getIcon();
		}
		catch (ClassCastException cce)
		{
			icon= FtReflection.invokeMethod("getIcon", theTestObject);
		}
		// The icon description is cut to its last path segment: "img/tools/save.gif" gives
		// "save.gif". The backslash is searched only when no slash exists.
		if(icon != null) 
			{
			String s1 = FtReflection.invokeStringMethod("getDescription", icon);
			if (s1 == null)
			{
	            return null;
			}
			else
				{
				// keep only the last path segment of the description
				int loc = s1.lastIndexOf(new String("/"));
				if (loc == -1)
					loc = s1.lastIndexOf(new String("\\"));
				if (loc != -1) 
					s1 = s1.substring(loc+1);
				return s1.trim();
			   }
			}
	         return null;
	
	}
	/**
	 * Actions whose event state is not 1 and that are neither drags nor modifier changes go to the
	 * base class. preDownState is captured on the first event. More than two clicks, or a
	 * multi-click drag, also go to the base class. Otherwise the method is click, doubleClick for
	 * two clicks, drag when both ends lie inside the button, or dragToScreenPoint when only the
	 * start does.
	 */
	public void processMouseEvent(IMouseActionInfo action)
	{
		boolean isDrag = isDrag(action);
		if ((action.getEventState() != 1) && !isDrag && !modifiersChanged(action))
		{
			super.processMouseEvent(action);
			return;
		}
		if (action.getEventCount() == 1)
			preDownState = getScriptCommandFlags();
		int clickCount = action.getClickCount();
		if ((clickCount > 2) || (clickCount > 1 && isDrag))
		{
			super.processMouseEvent(action);
			return;
		}

		Vector pcArgs = new Vector(20);

		IMouseEventInfo first = action.getEventInfo(0);
		Point start = new Point(first.getX(), first.getY());

		IMouseEventInfo last = action.getEventInfo(action.getEventCount() - 1);
		Point end = new Point(last.getX(), last.getY());

		int mods = last.getModifiers();
		// Modifier values 0 and 1 add no MouseModifiers argument.
		if ((mods != 0) && (mods != 1))
			pcArgs.addElement(new MouseModifiers(mods));

		String methodName = "click";
		if (clickCount == 2)
			methodName = "doubleClick";
		if (isDrag)
		{
			if (isPointInObject(start) && isPointInObject(end))
				methodName = "drag";
			else
			{
				if (isPointInObject(start))
				{
					methodName = "dragToScreenPoint";
					Rectangle bounds = getScreenRectangle();
					// The start point becomes component-relative: screen (130,220) with bounds at
					// (100,200) becomes (30,20).
					start.x = start.x - bounds.x;
					start.y = start.y - bounds.y;
					pcArgs.addElement(start);

					MethodSpecification m = action.getDropPointMethodSpecification();
					pcArgs.addElement(m);
				}
				else
				{
					super.processMouseEvent(action);
					return;
				}
			}
		}

		// The collected arguments are copied in insertion order, so modifiers always come before
		// the start point and drop-point specification.
		int numberOfArguments = pcArgs.size();
		Object[] args = new Object[numberOfArguments];
		for (int i = 0; i < numberOfArguments; i++)
			args[i] = pcArgs.elementAt(i);

		MethodSpecification spec = MethodSpecification.proxyMethod(this, methodName, args, preDownState);
		action.setActionMethodSpecification(spec);

	}

	public void clickToState(State ss)
	{
		clickToState(MouseModifiers.left(), ss);
	}

	/**
	 * Null, indeterminate, or notSelected on a radio button are rejected. The state is read before
	 * any click. When it already equals ss, the click is repeated after a 0.05 hover; otherwise
	 * one click is made.
	 */
	public void clickToState(MouseModifiers mods, State ss)
	{
		if ( (ss == null) || ss.isIndeterminate() ||
		   (ss.isNotSelected() && isType(getObject(), "JRadioButton")) )
			throw new UnsupportedActionException(Message.fmt("jfc.button.state.invalid", ss));
		boolean shouldRepeat = getState().equals(ss);

		click(mods);
		if (shouldRepeat)
		{
			// Pause, then repeat the action
			hover(0.05);
			click(mods);
		}
	}
	public void dragToState(State ss)
	{
		dragToState(MouseModifiers.left(), ss);
	}

	/**
	 * Same validation and repeat rule as clickToState, but performing drags.
	 */
	public void dragToState(MouseModifiers mods, State ss)
	{
		if ( (ss == null) || ss.isIndeterminate() ||
		   (ss.isNotSelected() && isType(getObject(), "JRadioButton")) )
			throw new UnsupportedActionException(Message.fmt("jfc.button.state.invalid", ss));
 		boolean shouldRepeat = getState().equals(ss);
		drag(mods);

		if (shouldRepeat)
		{
			// Pause, then repeat the action
			hover(0.05);
			drag(mods);
		}
	}
	/**
	 * A null ss fails on the first check. The reflection fallback passes Boolean.TYPE as the
	 * parameter class, so setSelected(boolean) is resolved.
	 */
	public void setState(State ss)
	{
		if (isType(getObject(), "JRadioButton") && ss.isNotSelected())
			throw new UnsupportedActionException(Message.fmt("javax.swing.abstractbutton.setstate.unsupported_action", ss));
		if (ss.isIndeterminate())
			throw new UnsupportedActionException(Message.fmt("javax.swing.abstractbutton.setstate.unsupported_action", ss));
		try
		{
			((javax.swing.AbstractButton)theTestObject).setSelected(ss.isSelected());
		}
		catch (ClassCastException cce)
		{
				Object[] args;
				if (ss.isNotSelected())
					args = new Object[] {Boolean.FALSE};
				else
					args = new Object[] {Boolean.TRUE};
				Class[] parClass = {java.lang.Boolean.TYPE};

				FtReflection.invokeMethod("setSelected",theTestObject,	args,	parClass);
		}	
	}
	/**
	 * Only ever returns selected or notSelected, never indeterminate.
	 */
	public State getState() {
		boolean b=false ;
		try
		{
			b= ((javax.swing.AbstractButton)theTestObject).isSelected() ;
		}
		catch (ClassCastException cce)
		{
          b= FtReflection.invokeBooleanMethod("isSelected" ,  theTestObject);
		}

	  return ( b ? State.selected() : State.notSelected());
	}
	public void select() {
		setState(State.selected());
	}
	public void deselect() {
		setState(State.notSelected());
	}
	/**
	 * Always throws, because setState rejects indeterminate for every button.
	 */
	public void indeterminate() {
		setState(State.indeterminate());
	}

	public Hashtable getTestDataTypes()
	{
		Hashtable types = super.getTestDataTypes();
		types.put(TESTDATA_TEXT, Message.fmt("jfc.button.testdata.text"));
		if (! isType(getObject(), "JButton"))
			types.put(TESTDATA_STATE, Message.fmt("jfc.button.testdata.state"));
		return types;
	}

	/**
	 * Special frame state data is null unless the button is a JRadioButton.
	 */
	public ITestData getTestData(String type)
	{
		if (type.equals(TESTDATA_TEXT))
		{
			return new TestDataText((String) getProperty("text"));
		}
		else if (type.equals(TESTDATA_STATE))
		{
			TestData data = new TestData();
			data.setData(getState());
			return data;
		}
		else if (type.equals("special frame state"))
		{
			if (! hasSpecialFrameState())
				return null;
			TestData data = new TestData();
			data.setData(getState());
			return data;
		}
		else
			return super.getTestData(type);
	}

	public ITestData updateTestData(String type, ITestData data)
	{
		if (type.equals(TESTDATA_TEXT) && data instanceof TestDataText)
		{
			TestDataText dataText = (TestDataText) data;
			dataText.setText((String) getProperty("text"));
			return dataText;
		}
		else if (type.equals(TESTDATA_STATE) && (data instanceof TestData))
		{
			TestData dataState = (TestData) data;
			dataState.setData(getState());
			return dataState;
		}
		else if (type.equals("special frame state") && (data instanceof TestData))
		{
			// For anything but a JRadioButton, the data is left to the base class.
			if (isType(getObject(), "JRadioButton"))
			{
				// Special frame state is only kept for JRadioButton
				TestData dataState = (TestData) data;
				dataState.setData(getState());
				return dataState;
			}
			else
			{
				return super.updateTestData(type, data);
			}
		}
		else
			return super.updateTestData(type, data);
	}


	public boolean hasSpecialFrameState()
	{
		if(isType(getObject(), "JRadioButton"))
			return true;
		else
		 	return false;
	}
}
