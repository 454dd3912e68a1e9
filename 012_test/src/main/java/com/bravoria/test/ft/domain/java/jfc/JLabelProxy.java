/*
 * Wraps a Swing label for recording and playback. It exposes the label text and a shortened icon
 * description as properties, as sources for a descriptive name, and as verification test data.
 * processSingleMouseEvent records click, doubleClick, drag or dragToScreenPoint, with points
 * relative to the label's screen rectangle. Multi-click drags, drags that start off the label, and
 * events outside the recorded states are passed to the superclass.
 */
package com.bravoria.test.ft.domain.java.jfc;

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

import javax.swing.JLabel;

public class JLabelProxy extends JComponentProxy {
    public JLabelProxy(Object theObjectInTheSUT) {
        super(theObjectInTheSUT);
    }

    public String getRole() {
        return "Label";
    }

    public Object getProperty(String propertyName) {
        if (propertyName.equals("text"))
            return getText();
        else if (propertyName.equals("iconDescription"))
            return getIconDescription();
        else
            return super.getProperty(propertyName);
    }


    /**
     *  Get the labelled flag.
     *
     *@return    Always returns true
     */
    protected boolean isLabelled() {
        // The label always reports itself labelled, and its label text is the visible text from
        // getText.
        return true;
    }


    /**
     *  Get the label text.
     *
     *@return    The label's text.
     */
    protected String getLabelText() {
        return getText();
    }

    public String getText() {
        try {
            // The direct cast is tried first; objects that cannot be cast fall back to a
            // reflective getText call.
            JLabel jlabel = (JLabel)theTestObject;
            return jlabel.getText();
        } catch (ClassCastException ce) {
            return FtReflection.invokeStringMethod("getText", theTestObject);
        }
    }

    protected String getIconDescription() {
        Object icon = null;
        try {
            JLabel jlabel = (JLabel)theTestObject;
            icon = jlabel.getIcon();
        } catch (ClassCastException ce) {
            icon = FtReflection.invokeMethod("getIcon", theTestObject);
        }

        if (icon != null) {
            // The icon's description is cut after the last "/", or failing that after the last
            // "\\", and then trimmed. For example, "images/icons/save.gif" gives "save.gif", and
            // text with no separator is returned trimmed whole. A null icon or a null description
            // gives null.
            String description = FtReflection.invokeStringMethod("getDescription", icon);
            if (description == null)
                return null;

            String sign = new String("/");
            int index = description.lastIndexOf(sign);
            if (index == -1) {
                sign = new String("\\");
                index = description.lastIndexOf(sign);
            }
            if (index != -1)
                return description.substring(index + 1).trim();
            else
                return description.trim();
        }

        return null;
    }

    /**
     * Tries the visible text, then the tool tip, then the icon description, skipping null and
     * empty values. The first usable value is passed to ProxyUtilities.getIdentifier with a limit
     * of 64. Failures while reading the tool tip are ignored.
     */
    public String getDescriptiveName() {
        // First, try and use the visible text
        String text = getText();
        if (text != null && !text.equals(""))
            return ProxyUtilities.getIdentifier(text, 64);

        // If no visible text try using the tooltip text
        try {
            text = (String)getProperty("toolTipText");
            if (text != null && !text.equals(""))
                return ProxyUtilities.getIdentifier(text, 64);
        } catch (Throwable exc) {
        }

        // If no visible text try using the icon text
        text = getIconDescription();
        if (text != null && !text.equals(""))
            return ProxyUtilities.getIdentifier(text, 64);
        else return super.getDescriptiveName();

    }


    /**
     *  Process a single mouse event.
     *
     *@param  action  The mouse action
     */
    public void processSingleMouseEvent(IMouseActionInfo action) {
        boolean isDrag = isDrag(action);
        // Events are recorded here only for event state 1, drags, or modifier changes; everything
        // else goes to the superclass.
        if (action.getEventState() == 1 || isDrag || modifiersChanged(action)) {
            if (action.getEventCount() == 1)
                preDownState = getScriptCommandFlags();
            int clicks = action.getClickCount();
            // The label handles an action only when clicks are at most 1, or exactly 2 without a
            // drag. For example, a two-click drag or any action of three clicks is passed to the
            // superclass.
            if (clicks <= 2 && (clicks <= 1 || !isDrag)) {
                Vector args = new Vector(20);
                // Points stay in screen coordinates and are made relative only for drag arguments,
                // so click and doubleClick record no point.
                Rectangle rect = getScreenRectangle();
                
                IMouseEventInfo event0 = action.getEventInfo(0);
                Point firstPoint = new Point(event0.getX(), event0.getY());
                
                IMouseEventInfo eventN = action.getEventInfo(action.getEventCount() - 1);
                Point nthPoint = new Point(eventN.getX(), eventN.getY());

                int modifiers = eventN.getModifiers();
                // Modifiers other than 0 and 1 become the first argument.
                if (modifiers != 0 && modifiers != 1) {
                    args.addElement(new MouseModifiers(modifiers));
                }

                String method = "click";

                if (clicks == 2) {
                    method = "doubleClick";
                } 

                if (isDrag) {
                    // A drag that starts and ends on the label records both points relative to it.
                    // For example, with the label at screen (40,30), a press at (50,35) becomes
                    // (10,5). A drag that ends off the label records the start point plus the drop
                    // point spec.
                    if (isPointInObject(firstPoint) && isPointInObject(nthPoint)) {
                        method = "drag";
                        args.addElement(new Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
                        args.addElement(new Point(nthPoint.x - rect.x, nthPoint.y - rect.y));
                    } else if (!isPointInObject(firstPoint)) {
                        // A drag that does not start on the label is left to the superclass.
                        super.processSingleMouseEvent(action);
                        return;
                    } else {
                        method = "dragToScreenPoint";
                        args.addElement(new Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
                        args.addElement(action.getDropPointMethodSpecification());
                    }
                }

                int argCount = args.size();
                Object[] argsArr = new Object[argCount];
                for (int i = 0; i < argCount; i++)
                    argsArr[i] = args.elementAt(i);

                if (FtDebug.DEBUG)
                    debug.verbose("JLabel::set spec in processSingleMouseEvent");

                // The spec carries preDownState, which was captured at the first event of the
                // action.
                action.setActionMethodSpecification(
                MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
            } else {
                if (FtDebug.DEBUG)
                    debug.verbose("JLabel delegates to super");

                super.processSingleMouseEvent(action);
            }
        } else
            super.processSingleMouseEvent(action);
    }

    private static final String TESTDATA_TEXT = "text";
    private static final String TESTDATA_TEXT_DESCRIPTION = "Label Visible Text";

    private static final String TESTDATA_ICON = "icontext";
    private static final String TESTDATA_ICON_DESCRIPTION = "Label Icon Description";

    /**
     * Get all the test data types.
     *
     * @return A hashtable whose keys are the distinct types of test data and the
     * corresponding values are descriptions for each test data type.
     */
    public Hashtable getTestDataTypes() {
        // Each type is offered only when its value is non-null; an empty string still qualifies.
        Hashtable result = super.getTestDataTypes();

        String s = getText();
        if (s != null)
            result.put(TESTDATA_TEXT, TESTDATA_TEXT_DESCRIPTION);

        s = getIconDescription();
        if (s != null)
            result.put(TESTDATA_ICON, TESTDATA_ICON_DESCRIPTION);

        return result;
    }

    /**
    * Get the test data.
    *
    * @param testDataType The type of data being requested.
    */
    public ITestData getTestData(String testDataType) {
        if (FtDebug.DEBUG)
            debug.debug("JLabelProxy.getTestData: " + testDataType);

        // Text and icon data are read afresh into a new TestDataText; any other type is left to
        // the superclass.
        if (testDataType.equals(TESTDATA_TEXT)) {
            return new TestDataText(getText());
        } else if (testDataType.equals(TESTDATA_ICON)) {
            return new TestDataText(getIconDescription());
        } else {
            return super.getTestData(testDataType);
        }
    }

    public ITestData updateTestData(String testDataType, ITestData testData) {
        // A matching TestDataText is refreshed in place and returned; anything else goes to the
        // superclass.
        if (testDataType.equals(TESTDATA_TEXT) && testData instanceof TestDataText) {
            TestDataText t = (TestDataText)testData;
            t.setText(getText());
            return t;
        } else if (testDataType.equals(TESTDATA_ICON) && testData instanceof TestDataText) {
            TestDataText t = (TestDataText)testData;
            t.setText(getIconDescription());
            return t;
        } else {
            return super.updateTestData(testDataType, testData);
        }
    }
}
