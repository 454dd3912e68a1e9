package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * Represents a test object for a dialog box.
 *
 * @see TopLevelTestObject
 * @see GuiTestObject
 * @see IWindow
 * @see IGraphical
 */
public class DialogTestObject extends TopLevelTestObject
{
    /**
     * Creates an instance of <code>DialogTestObject</code> given a mapped testobject.
     * @param testobject The mapped testobject for a dialog box.
     */
    public DialogTestObject(SpyMappedTestObject testobject)
    {
        super(testobject);
    }
    
    /**
     * Creates an instance of <code>DialogTestObject</code> given a mapped testobject and a reference testobject.
     * 
     * @param testobject the mapped testobject for a dialog box.
     * @param baseTestObject the base testobject.
     */
    public DialogTestObject(SpyMappedTestObject testobject, TestObject baseTestObject)
    {
        super(testobject, baseTestObject);
    }
    
    /**
     * Creates an instance of <code>DialogTestObject</code> given a mapped testobject,a reference testobject and script command flags.
     * 
     * @param testobject the mapped testobject for a dialog box.
     * @param baseTestObject the base testobject.
     * @param flags the script command flags.
     */
    public DialogTestObject(SpyMappedTestObject testobject, TestObject baseTestObject, long flags)
    {
        super(testobject, baseTestObject, flags);
    }
    
    
    /**
     * Creates an <code>DialogTestObject</code> instance given a <code>TestObjectReference</code>.
     * @param testobject the reference testobject for the dialog box.
     */
    public DialogTestObject(TestObjectReference testobject)
    {
        super(testobject);
    }

    /**
     * Creates an <code>DialogTestObject</code> instance given a <code>TestObject</code>.
     * @param testobject the test object for the dialog box.
     */
    public DialogTestObject(TestObject testobject)
    {
        super(testobject);
    }

    /**
     * Gets the body of a dialog box.
     */
    public String getText()
    {
        // All dialog actions use the GUI-delay variant of the proxy call.
        return (String) invokeProxyWithGuiDelay("getText");
    }

    /**
     * Fills a dialog box with the given text.
     * @param text Text appearing in the body of the dialog box.
     */
    public void setText(String text)
    {
        // The argument array must match the one-string signature.
        invokeProxyWithGuiDelay("setText", "(L.String;)V", new Object[]{ text });
    }

    /**
     * Gets the style of a dialog box.
     * This returns an integer value that may be compared with the 
     * values defined for IDesktop interface. 
     * Caution should be exercised in interpreting the return value of this method. 
     * A good method to determine the value returned by the method is as follows:
     * <pre>
     * Dialog mydialog = dialogmap.find(.find descriptor);
     * int style = mydialog.getStyle();
     * println(IDesktop.MESSAGEBOX_STYLE_OKCANCEL);
     * println(style);
     * if(style == IDesktop.MESSAGEBOX_STYLE_OKCANCEL)MessageBox.printMessage("got it);
     * </pre> 
     * 
     * @return The style of a dialog box, or -1 if none is returned.
     */
    public int getStyle()
    {
        Integer style= (Integer)invokeProxyWithGuiDelay("getStyle"); 
        // A null style from the proxy is reported as -1 rather than unboxed.
        if (style != null)
        {
        	return style.intValue();
        }
        return -1;
    }

    /**
     * Presses the OK button on a dialog box.
     */
    public void clickAccept()
    {
        invokeProxyWithGuiDelay("clickAccept");
    }

    /**
     * Presses the CANCEL button on a dialog box.
     */
    public void clickCancel()
    {
        invokeProxyWithGuiDelay("clickCancel");
    }

    /**
     * Closes a dialog box without completing any action.
     */
    @Override
    public void close()
    {
        // Unlike the superclass close, a TargetGoneException here propagates to the caller.
        invokeProxyWithGuiDelay("close");
    }
}
