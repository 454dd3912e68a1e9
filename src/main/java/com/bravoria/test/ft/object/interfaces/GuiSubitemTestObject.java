/*
 * Adds setState operations that apply a script Action to the control as a whole, to one Subitem,
 * or to a range running from one Subitem to another. Each overload builds a descriptor naming the
 * script Action and Subitem types and sends its arguments through the inherited
 * invokeProxyWithGuiDelay, so the pre-action delay always comes before the remote call.
 * Constructors only delegate to the superclass.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Subitem;

/**
 * Declares both ISubitem and IGraphicalSubitem; the setState overloads here are the ISubitem
 * members.
 */
public class GuiSubitemTestObject extends StatelessGuiSubitemTestObject
        implements ISubitem, IGraphicalSubitem {
    /**
     * Construct a GuiSubitemTestObject with the given SpyMappedTestObject.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            GuiSubitemTestObject.
     */
    public GuiSubitemTestObject(SpyMappedTestObject smto) {
        super(smto);
    }

    /**
     * Construct a GuiSubitemTestObject with the given SpyMappedTestObject
     * and parent.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            GuiSubitemTestObject.
     * @param parent The parent of the new TestObject.
     */
    public GuiSubitemTestObject(SpyMappedTestObject smto, TestObject parent) {
        super(smto, parent);
    }

    /**
     * Construct a GuiSubitemTestObject with the given SpyMappedTestObject,
     * parent, and flags.
     * 
     * @param smto The SpyMappedTestObject to use in constructing this
     *            GuiSubitemTestObject.
     * @param parent The parent of the new TestObject.
     * @param scriptCommandFlags A bitmask of script command flags for the
     *            TestObject.
     */
    public GuiSubitemTestObject(SpyMappedTestObject smto, TestObject parent,
            long scriptCommandFlags) {
        super(smto, parent, scriptCommandFlags);
    }

    /**
     * Construct a GuiSubitemTestObject that represents an existing test
     * object. If the reference cannot be resolved, an exception will be
     * thrown at runtime.
     */
    public GuiSubitemTestObject(TestObjectReference testObjectReference) {
        super(testObjectReference);
    }

    /**
     * Construct a GuiSubitemTestObject that represents the same test object as the given one.
     */
    public GuiSubitemTestObject(TestObject testObject) {
        super(testObject);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.ISubitem#setState(com.bravoria.test.ft.script.Action,
     * com.bravoria.test.ft.script.Subitem)
     */

    public void setState(Action action, Subitem widgetSubitem) {
        // The descriptor order is Action then Subitem, so the argument array must keep action
        // first; swapping them would no longer match the declared types.
        invokeProxyWithGuiDelay("setState", "(Lcom.bravoria.test.ft.script.Action;Lcom.bravoria.test.ft.script.Subitem;)V", //$NON-NLS-1$
                new Object[] { action, widgetSubitem });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.ISubitem#setState(com.bravoria.test.ft.script.Action)
     */

    public void setState(Action action) {
        // Single-Action form: the descriptor lists only Action, so no subitem is sent.
        invokeProxyWithGuiDelay("setState", "(Lcom.bravoria.test.ft.script.Action;)V", //$NON-NLS-1$
                new Object[] { action });
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.bravoria.test.ft.object.interfaces.ISubitem#setState(com.bravoria.test.ft.script.Action,
     * com.bravoria.test.ft.script.Subitem, com.bravoria.test.ft.script.Subitem)
     */

    public void setState(Action action, Subitem fromWidgetSubitem,
            Subitem toWidgetSubitem) {
        // The two Subitem arguments mark the start and end of the range; the array order, from
        // then to, follows the descriptor.
        invokeProxyWithGuiDelay("setState", "(Lcom.bravoria.test.ft.script.Action;Lcom.bravoria.test.ft.script.Subitem;Lcom.bravoria.test.ft.script.Subitem;)V", //$NON-NLS-1$
                new Object[] { action, fromWidgetSubitem, toWidgetSubitem });
    }
}
