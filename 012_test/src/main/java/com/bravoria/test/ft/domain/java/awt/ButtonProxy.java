/*
 * Proxy for AWT buttons that reads the label directly, or by reflection when the object is not a
 * java.awt.Button to this class. The label feeds the descriptive name, the "label" property and
 * the "text" verification data. Mouse actions are recorded as click, doubleClick, drag or
 * dragToScreenPoint, and more complex gestures are passed to ComponentProxy.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Button;
import java.awt.Point;
import java.util.Hashtable;

public class ButtonProxy extends ComponentProxy
{
    private static final String TESTDATA_TEXT           = "text";

    public ButtonProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
    }

    public String getLabel() {
        try {
            // A ClassCastException means the object is not a java.awt.Button as loaded here, so
            // getLabel is called by name instead.
            return(((Button)theTestObject).getLabel());
        } catch (ClassCastException e) {
            return(FtReflection.invokeStringMethod("getLabel", theTestObject));
        }
    }

    public Object getProperty(String propertyName)
    {
        if (propertyName.equals("label")) {

            return getLabel();
        }
        return super.getProperty(propertyName);
    }

    public String getDescriptiveName() {
        String label = getLabel();
        // A null or empty label falls back to the inherited name; any other label goes to
        // getIdentifier with a limit of 64.
        if (label != null && !label.equals("")) {
            return ProxyUtilities.getIdentifier(label, 64);
        }
        return super.getDescriptiveName();
    }

    public String getRole() {
        return "Button";
    }

    public void processSingleMouseEvent(IMouseActionInfo action) {

        boolean isDrag = isDrag(action);

        // Events are ignored unless the event state is 1, the modifiers changed, or the action is
        // a drag.
        if (action.getEventState()!=1 && !modifiersChanged(action) && !isDrag) {

            if (FtDebug.DEBUG)
                debug.verbose("Button::ignore processSingleMouseEvent");

        } else {

            // The script command flags are saved into the inherited preDownState only on the first
            // event, and are later carried into the recorded method specification.
            if (action.getEventCount()==1)
                preDownState = getScriptCommandFlags();

            // Modifiers are taken from the last event of the action.
            IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);

            int modifiers = eventN.getModifiers();

            int clicks = action.getClickCount();

            boolean hasDropPt = action.getDropPointMethodSpecification() != null;

            // Three or more clicks, a two-click drag, or a drop point with modifiers other than 0
            // or 1 go to the superclass; for example, two clicks while dragging are delegated.
            if (clicks > 2 || (clicks > 1 && isDrag) || (hasDropPt && (modifiers != 0 && modifiers != 1))) {
                if (FtDebug.DEBUG)
                    debug.verbose("Button delegates to super");
                super.processSingleMouseEvent(action);
            } else {
                Object[] argsArr = (Object[]) null;

                // Only modifiers other than 0 and 1 become an argument, so a plain single click
                // records click() with no arguments, and two clicks without a drag record
                // doubleClick().
                if (modifiers != 0 && modifiers != 1) {
                    argsArr = new Object[]{new MouseModifiers(modifiers)};
                }

                String method = "click";
                if (isDrag) {
                    if (!hasDropPt) {
                        method = "drag";
                    } else {
                        // Reaching this line with a drop point means the modifiers were 0 or 1, so
                        // the drop-point specification is the only argument.
                        argsArr = new Object[] { action.getDropPointMethodSpecification() };
                        method = "dragToScreenPoint";
                    }
                } else {
                    if (clicks == 2) {
                        method = "doubleClick";
                    }
                }
                if (FtDebug.DEBUG)
                    debug.verbose("AWT Button: set spec in processSingleMouseEvent");

                try {
                    // A failure to set the specification is logged, not thrown, and the action is
                    // left without a recorded method.
                    action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
                } catch (Throwable exc) {
                    debug.stackTrace("AWT Button: processSingleMouseEvent: setActionMethodSpec",exc, 0);
                }

                if (FtDebug.DEBUG)
                    debug.verbose("AWT Button: processSingleMouseEvent: complete");
            }
        }
    }

    /**
     * A point inside the button records getScreenPoint; other points use the inherited lookup.
     */
    public MethodSpecification getMethodSpecForPoint(Point pt) {
        if (isPointInObject(pt))
            return(MethodSpecification.proxyMethod(this, "getScreenPoint",null));
        else
            return(super.getMethodSpecForPoint(pt));
    }

    public Hashtable getTestDataTypes() {
        Hashtable result = super.getTestDataTypes();
        result.put(TESTDATA_TEXT, Message.fmt("awt.button.text_description"));
        return(result);
    }

    public ITestData getTestData(String testDataType) {
        if (FtDebug.DEBUG) debug.debug("ButtonProxy.getTestData: " + testDataType);
        if (testDataType.equals(TESTDATA_TEXT)) {
            return(new TestDataText((String)getProperty("label")));
        } else {
            return(super.getTestData(testDataType));
        }
    }

    public ITestData updateTestData(String testDataType, ITestData testData) {
        // A passed TestDataText is updated in place from the label; any other combination goes to
        // the superclass.
        if (testDataType.equals(TESTDATA_TEXT) && testData instanceof TestDataText) {
            TestDataText text = (TestDataText) testData;
            text.setText((String)getProperty("label"));
            return(text);
        } else {
            return(super.updateTestData(testDataType,testData));
        }
    }
}
