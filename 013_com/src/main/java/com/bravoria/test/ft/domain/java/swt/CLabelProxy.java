/*
 * Acts as the test proxy for an SWT CLabel. The label's text serves as its "text" property, as its
 * heaviest recognition property, as its "text" verification data and as its descriptive name. The
 * text is read by casting to CLabel, falling back to reflection when the cast fails.
 * processMouseEvent leaves multi-clicks, and events that are not mouse down, not drags and carry
 * unchanged modifiers, to ControlProxy. It records its own click, doubleClick, drag or
 * dragToScreenPoint actions otherwise.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.custom.CLabel;

public class CLabelProxy extends ControlProxy {
	public CLabelProxy(Object theTestObject) {
		super(theTestObject);
	}
	public String getRole() 
	{
		return "Label";
	}
	public String getText() 
	{
		  try {
		  	return ((CLabel)theTestObject).getText();
		  } catch (ClassCastException cce1){
		  	return FtReflection.invokeStringMethod("getText", theTestObject);
		 }
	}
	public Object getProperty(String propertyName) {
		if (propertyName.equals("text"))
				return getText();
		else
			return super.getProperty(propertyName);
	}
	public String getDescriptiveName() 
	{
		return getText();
	}
	public Hashtable getRecognitionProperties() {
	Hashtable props = super.getRecognitionProperties();
		String propValue = getText();
		if (propValue != null)
			props.put("text", propValue);
		return props;
	}
	public int getRecognitionPropertyWeight(String prop) {
		// Text weighs 100; any other name, including null, is left to the base class.
		if ("text".equals(prop))
			return 100;
		else
			return super.getRecognitionPropertyWeight(prop);
	}
	
	public void processMouseEvent(IMouseActionInfo info) 
	{
		boolean isDrag = isDrag(info);
		int eventState = info.getEventState();

		int count = info.getClickCount();
		boolean isMultiClick = (count > 2 || (isDrag && count > 1));

		// Events that are not at mouse down (state 1), not drags and have unchanged modifiers are
		// left to ControlProxy.
		if (eventState != 1 && !isDrag && !this.modifiersChanged(info)) {
			super.processMouseEvent(info);
			return;
		}
		
		if (isMultiClick)
		{
			super.processMouseEvent(info);
			return;
		}

		int origEventCount = info.getEventCount();
		// Script flags are captured only when this is the first event of the action.
		if (origEventCount == 1)
			preDownState = this.getScriptCommandFlags();
		Vector v = new Vector(20);
		Rectangle screenRect = getScreenRectangle();
		Point startPt = new Point();
		Point endPt;
		IMouseEventInfo eventInfo;

		eventInfo = info.getEventInfo(0);
		startPt.x = eventInfo.getX();
		startPt.y = eventInfo.getY();
		
		eventInfo = info.getEventInfo(info.getEventCount()-1);
		endPt = new Point(eventInfo.getX(), eventInfo.getY());
		
		// The modifiers come from the last event; masks 0 and 1 add no argument.
		int mask = eventInfo.getModifiers();
		if (mask != 0 && mask != 1)
			v.addElement(new MouseModifiers(mask));

		String action = "click";
		// override the default action for double clicks
		if (count == 2)
			action = "doubleClick";
		// override the default action for drags
		if (isDrag) 
		{
			// A drag that starts and ends on the label is drag. One that starts on it and ends
			// elsewhere is dragToScreenPoint, with the start point relative to the label; for
			// example, a press at (130,45) on a label at (100,40) gives (30,5), followed by the
			// drop-point specification.
			if (isPointInObject(startPt) && isPointInObject(endPt))
				action = "drag";
			else if (isPointInObject(startPt)) 
			{
				action = "dragToScreenPoint";
				v.addElement(new Point(startPt.x - screenRect.x, startPt.y - screenRect.y));
				v.addElement(info.getDropPointMethodSpecification());
			} 
			else
			{
				super.processMouseEvent(info);
				return;
			}
		}
	
		int n = v.size();
		Object[] args = new Object[n];
		for (int i = 0; i<n; i++)
			args[i] = v.elementAt(i);
		info.setActionMethodSpecification(MethodSpecification.proxyMethod(this, action, args, preDownState));
	}
	private static final String TESTDATA_TEXT =
		"text";
	private static final String TESTDATA_TEXT_DESCRIPTION =
		"Label Visible Text";

	public Hashtable getTestDataTypes() {
		Hashtable testDataTypes = super.getTestDataTypes();
		testDataTypes.put(TESTDATA_TEXT, TESTDATA_TEXT_DESCRIPTION);
		return testDataTypes;
	}
	public ITestData getTestData(String testDataTypeName) {
		ITestData result = null;
		if (testDataTypeName.equals(TESTDATA_TEXT))
			result = new TestDataText((String) getProperty("text"));
		else
			result = super.getTestData(testDataTypeName);
		return result;
	}
	public ITestData updateTestData(
		String testDataTypeName,
		ITestData oracleData) {
		ITestData result = null;
		// Updates the given TestDataText in place with the current text; other names or data types
		// are handled by the base class.
		if ((testDataTypeName.equals(TESTDATA_TEXT))
			&& (oracleData instanceof TestDataText)) {
			TestDataText tdText = (TestDataText) oracleData;
			tdText.setText((String) getProperty("text"));
			result = tdText;
		}
		else
			result = super.updateTestData(testDataTypeName, oracleData);
		return result;
	}
}
