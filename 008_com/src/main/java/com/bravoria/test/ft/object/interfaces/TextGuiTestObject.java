package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.graphical.Screen;

/**
 * Represents a test object for a generic text test object.
 *
 * @see GuiTestObject
 */
public class TextGuiTestObject extends GuiTestObject implements IGraphical, IText
{
    /**
     * Creates an <code>TextGuiTestObject</code> instance given a <code>SpyMappedTestObject</code>.
     * @param testobject The mapped test object.
     */
    public TextGuiTestObject(SpyMappedTestObject testobject)
    {
        super(testobject);
    }
    
    
    /**
     * Creates an <code>TextGuiTestObject</code> instance given a mapped testobject and a reference testobject.
     * 
     * @param testobject the mapped testobject.
     * @param baseTestObject the base testobject.
     */
    public TextGuiTestObject(SpyMappedTestObject testobject, TestObject baseTestObject)
    {
        super(testobject, baseTestObject);
    }
    
    
    /**
     * Creates an instance of <code>TextGuiTestObject</code> given a mapped testobject,a reference testobject and script command flags.
     * 
     * @param testobject the mapped testobject.
     * @param baseTestObject the base testobject.
     * @param flags the script command flags.
     */
    public TextGuiTestObject(SpyMappedTestObject testobject, TestObject baseTestObject, long flags)
    {
        super(testobject, baseTestObject, flags);
    }

    /**
     * Creates an <code>TextGuiTestObject</code> instance given a <code>TestObjectReference</code>.
     * @param testobject A reference to the test object.
     */
    public TextGuiTestObject(TestObjectReference testobject)
    {
        super(testobject);
    }

    /**
     * Creates an <code>TextGuiTestObject</code> instance given a <code>TestObject</code>.
     * @param testobject A reference to the test object.
     */
    public TextGuiTestObject(TestObject testobject)
    {
        super(testobject);
    }

    /**
     * Gets the text string from an object.
     * @return The text string.
     */
    public String getText()
    {
        return (String) invokeProxyWithGuiDelay("getText");
    }

    
    /**
     * Sets the text string of an object.
     * <p>
     * In protected mode the object is clicked and the text is typed through the screen.
     * @param text String to set.
     */
    public void setText(String text)
    {
        // Protected mode types through the system screen. The option is off by default.
        if (FtInstallOptions.getBooleanOption("com.ibm.rational.ft.domain.html.protectedmode", false))
        {
            // The click gives the object focus so that the screen-level typing reaches it.
            click();
            Screen.get().inputChars(text);
        }
        else
        {
            // The argument array must match the one-string signature.
            invokeProxyWithGuiDelay("setText", "(L.String;)V", new Object[] { text });
        }
    }

}
