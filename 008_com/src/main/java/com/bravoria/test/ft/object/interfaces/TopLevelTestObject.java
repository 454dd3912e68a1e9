package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.BadArgumentException;
import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;

/**
 * Represents a test object for a top-level window.
 *
 * @see GuiTestObject
 * @see BrowserTestObject
 * @see DialogTestObject
 * @see FrameTestObject
 * @see WinTestObject
 * @see ITopWindow
 * @see IWindow
 * @see IGraphical
 */
public class TopLevelTestObject extends FrameTestObject implements ITopWindow
{
    /**
     * Creates an <code>TopLevelTestObject</code> instance given a <code>SpyMappedTestObject</code>.
     * @param testobject The mapped test object.
     */
    public TopLevelTestObject(SpyMappedTestObject testobject)
    {
        super(testobject);
    }
    
    
    /**
     * Creates an <code>TopLevelTestObject</code> instance given a mapped testobject and a reference testobject.
     * 
     * @param testobject the mapped testobject for the window.
     * @param baseTestObject the base testobject.
     */
    public TopLevelTestObject(SpyMappedTestObject testobject, TestObject baseTestObject)
    {
        super(testobject, baseTestObject);
    }
    
    
    /**
     * Creates an instance of <code>TopLevelTestObject</code> given a mapped testobject,a reference testobject and script command flags.
     * 
     * @param testobject the mapped testobject for the window.
     * @param baseTestObject the base testobject.
     * @param flags the script command flags.
     */
    public TopLevelTestObject(SpyMappedTestObject testobject, TestObject baseTestObject, long flags)
    {
        super(testobject, baseTestObject, flags);
    }

    /**
     * Creates an <code>TopLevelTestObject</code> instance given a <code>TestObjectReference</code>.
     * @param testobject A reference to the test object.
     */
    public TopLevelTestObject(TestObjectReference testobject)
    {
        super(testobject);
    }

    /**
     * Creates an <code>TopLevelTestObject</code> instance given a <code>TestObject</code>.
     * @param testobject A reference to the test object.
     */
    public TopLevelTestObject(TestObject testobject)
    {
        super(testobject);
    }


    /**
     * Types the given key sequence into the window.
     * @param text The keys to type; must not be <code>null</code>.
     */
    public void inputKeys(String text)
    {
        if (text == null) {
            // Null is rejected before any proxy call. inputChars uses the same message key.
            throw new BadArgumentException(Message.fmt("toplevel.inputkeys.can_not_be_null"));
        }
        // The argument array must match the one-string signature.
        invokeProxyWithGuiDelay("inputKeys", "(L.String;)", new Object[]{ text });
    }

    /**
     * Types the given characters into the window.
     * @param text The characters to type; must not be <code>null</code>.
     */
    public void inputChars(String text)
    {
        if (text == null) {
            throw new BadArgumentException(Message.fmt("toplevel.inputkeys.can_not_be_null"));
        }
        invokeProxyWithGuiDelay("inputChars", "(L.String;)", new Object[]{ text });
    }

    /**
     * Activates an object. 
     */
    public void activate()
    {
        invokeProxyWithGuiDelay("activate");
    }

    /**
     * Sends an external close message to the object.
     */
    @Override
    public void close()
    {
        // A window that disappears while closing is treated as closed, so TargetGoneException is
        // swallowed.
        try {
            invokeProxyWithGuiDelay("close");
        }catch(TargetGoneException tge) {
        }
    }
    
    /**
     * Maximizes the object.
     */
    @Override
    public void maximize()
    {
        invokeProxyWithGuiDelay("maximize");
    }

    /**
     * Minimizes the object.
     */
    @Override
    public void minimize()
    {
        invokeProxyWithGuiDelay("minimize");
    }

    /**
     * Restores the object to pre-minimize() or pre-maximize() state.
     */
    @Override
    public void restore()
    {
        invokeProxyWithGuiDelay("restore");
    }

    /**
     * Checks if an object is minimized.
     * @return <code>true</code> if the object is iconified (minimized), <code>false</code> otherwise.
     */
    @Override
    public boolean isIconified()
    {
        Object ret= invokeProxyWithGuiDelay("isIconified");
        // The proxy must answer with a Boolean; a null reply fails on unboxing.
        return ((Boolean) ret).booleanValue();
    }

    /**
     * Resizes the object.
     * @param width The new object width, as a number of pixels.
     * @param height The new object height, as a number of pixels.
     */
    @Override
    public void resize(int width, int height)
    {
        // Boxed in width-then-height order to match the "(II)" signature.
        Object[] objs= { new Integer(width), new Integer(height) };
        invokeProxyWithGuiDelay("resize", "(II)", objs);
    }

    /**
     * Moves the object to the location specified.
     * @param pt The coordinates of where to move the upper left corner of the object to. 
     */
    @Override
    public void move(Point pt)
    {
        invokeProxyWithGuiDelay("move", "(L.Point;)", new Object[]{ pt });
    }

    /**
     * Clicks on an object that is currently disabled.
     */
    public void clickDisabled()
    {
        invokeProxyWithGuiDelay("clickDisabled");
    }
}
