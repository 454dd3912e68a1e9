/*
 * Wraps a Swing label, adding its text and icon description to recognition, naming and test data.
 * Mouse gestures on it are recorded as click, doubleClick, drag or dragToScreenPoint calls. Text
 * comes from JLabel.getText and the icon description from the icon's getDescription, each falling
 * back to reflection when the cast throws ClassCastException. Other properties and gestures are
 * passed to JComponentProxy.
 */
package com.bravoria.test.ft.domain.java.jfc;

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

import javax.swing.JLabel;

/**
 * The class implements domain specific functionality for JFC (Swing) JLabel objects.
 *
 * @ds.group jfcgrp 
 * @see ComponentProxy
 *
 */
public class JLabelProxy extends JComponentProxy {
	/**
	 * Test data keys: TESTDATA_TEXT for the visible text and TESTDATA_ICON for the icon
	 * description, each paired with a label for getTestDataTypes.
	 */
	private final static String	TESTDATA_TEXT = "text";		

	private final static String	TESTDATA_TEXT_DESCRIPTION = "Label Visible Text";
	
	private final static String	TESTDATA_ICON = "icontext";	
	private final static String	TESTDATA_ICON_DESCRIPTION = "Label Icon Description";

	public JLabelProxy(Object object) {
		super(object);
	}
    public String getRole() {
		return "Label";
	}
    public Hashtable getRecognitionProperties() {
		Hashtable table = super.getRecognitionProperties();
		try {
			Object o = getProperty("text");
			// The text is left out when it equals the accessible name, so the table does not hold
			// the same value under both keys.
			if ((o != null) && (! o.equals(getProperty("accessibleContext.accessibleName"))))
				table.put("text",o);
		}
		catch (Exception e) {
		}
		try {
			Object o = getProperty("iconDescription");
			if (o != null)
				table.put("iconDescription",o);
		}
		catch (Exception e) {
		}
		return table;
	}
    public int getRecognitionPropertyWeight(String propName) {
		if (propName != null) {
			if (propName.equals("text"))
				return 50;
			if (propName.equals("iconDescription"))
				return 50;
		}
		return super.getRecognitionPropertyWeight(propName);
	}
    public Object getProperty(String propName) {
		// "text" is answered from the label's own getText, untrimmed, instead of JComponentProxy's
		// getText(Object).
		if (propName.equals("text"))
			return(getText());
		if (propName.equals("iconDescription"))
			return(getIconDescription());
		return super.getProperty(propName);
	}
    protected boolean isLabelled() {
		return true;
	}
    protected String getLabelText() {
		return getText();
	}
    public String getText() {
		try {
			return ((JLabel) theTestObject).getText();
		}
		catch(ClassCastException e) {
			return FtReflection.invokeStringMethod("getText",theTestObject);
		}
	}
    protected String getIconDescription() {
		Object icon = null;
		try {
			icon = ((JLabel) theTestObject).getIcon();
		}
		catch(ClassCastException e) {
			icon = FtReflection.invokeMethod("getIcon",theTestObject);
		}
		if (icon != null) {
			String description = FtReflection.invokeStringMethod("getDescription",icon);
			if (description == null)
				return null;
			// Keeps what follows the last '/' or, if there is none, the last '\', then trims.
			// "images/open.gif" gives "open.gif"; a description with neither separator is only
			// trimmed.
			int start = description.lastIndexOf(new String("/"));
			if (start==-1)
				start = description.lastIndexOf(new String("\\"));
			return ((start != -1) ? description.substring(start + 1).trim() : description.trim());
		}
		return null;
	}
    public String getDescriptiveName() {
		// Order is label text, tooltip, icon description, then the accessibility-based order of
		// JComponentProxy.
		String s = getText();
		if ((s != null) && (! s.equals("")))
			return ProxyUtilities.getIdentifier(s,32);
		try {
			s = (String)getProperty("toolTipText");
			if ((s != null) && (! s.equals("")))
				return ProxyUtilities.getIdentifier(s,32);
		}
		catch (Throwable t) {
		}
		s = getIconDescription();
		if ((s != null) && (! s.equals("")))
			return ProxyUtilities.getIdentifier(s,32);
		return super.getDescriptiveName();
	}
	/**
	 * Sets the action method specification of a mouse action.
     * @param info the mouse action to process.
     */
    public void processMouseEvent(IMouseActionInfo info) {
		boolean isDrag = isDrag(info);
		// Events whose state is not 1, with no drag and unchanged modifiers, use the default
		// handling. All others are turned into a label-specific action here.
		if ((info.getEventState() != IMouseActionInfo.PRE_DOWN) && (! isDrag) && (! modifiersChanged(info)))
			super.processMouseEvent(info);
		else {
			// preDownState is captured on the first event of the action and later passed to the
			// method specification.
			if (info.getEventCount() == 1)
				preDownState = getScriptCommandFlags();
			int clicks = info.getClickCount();
			// Three or more clicks, and drags with more than one click, also take the default
			// path.
			if ((clicks > 2) || ((clicks > 1) && isDrag))
				super.processMouseEvent(info);
			else {
				Vector args = new Vector(20);
				Rectangle objRect = getScreenRectangle();
				IMouseEventInfo mei = info.getEventInfo(0);
				Point pt1 = new Point(mei.getX(),mei.getY());
				mei = info.getEventInfo(info.getEventCount() - 1);
				Point pt2 = new Point(mei.getX(),mei.getY());
				int mods = mei.getModifiers();
				// Modifier values 0 and 1 add no MouseModifiers argument.
				if ((mods != 0) && (mods != 1))
					args.addElement(new MouseModifiers(mods));
				String method = "click";
				if (clicks == 2)
					method = "doubleClick";
				if (isDrag) {
					// A drag wholly inside the label becomes drag. A drag starting inside and
					// ending outside becomes dragToScreenPoint, with the start point relative to
					// the label plus the drop point specification. With the label at (100,50) and
					// a press at (110,60), the start argument is (10,10).
					if (isPointInObject(pt1) && isPointInObject(pt2)) {
						method = "drag";
						args.addElement(new Point(pt1.x - objRect.x,pt1.y - objRect.y));
						args.addElement(new Point(pt2.x - objRect.x,pt2.y - objRect.y));
					}
					else if (isPointInObject(pt1)) {
						method = "dragToScreenPoint";
						args.addElement(new Point(pt1.x - objRect.x,pt1.y - objRect.y));
						args.addElement(info.getDropPointMethodSpecification());
					}
					else {
						super.processMouseEvent(info);
						return;
					}
				}
				int s = args.size();
				Object[] a = new Object[s];
				for(int i = 0;i < s;i++)
					a[i] = args.elementAt(i);
				MethodSpecification mySpec = MethodSpecification.proxyMethod(this,method,a,preDownState);
				info.setActionMethodSpecification(mySpec);
			}
		}
	}
    public Hashtable getTestDataTypes() {
		Hashtable types = super.getTestDataTypes();
		// Each type is offered only when its value is non-null at the time of the call.
		if (getText() != null)
			types.put(TESTDATA_TEXT,TESTDATA_TEXT_DESCRIPTION);
		if (getIconDescription() != null)
			types.put(TESTDATA_ICON,TESTDATA_ICON_DESCRIPTION);
		return types;
	}
    public ITestData getTestData(String type) {
		if (type.equals(TESTDATA_TEXT))
			return new TestDataText(getText());
		if (type.equals(TESTDATA_ICON))
			return new TestDataText(getIconDescription());
		return super.getTestData(type);			
	}
    public ITestData updateTestData(String type, ITestData data) {
		// Refreshes in place only when data is a TestDataText; the matching current value replaces
		// its text.
		if (type.equals(TESTDATA_TEXT) && data instanceof TestDataText) {
			TestDataText dt = (TestDataText)data;
			dt.setText(getText());
			return dt;
		}
		if (type.equals(TESTDATA_ICON) && data instanceof TestDataText) {
			TestDataText dt = (TestDataText)data;
			dt.setText(getIconDescription());
			return dt;
		}
		return super.updateTestData(type,data);
	}
}
