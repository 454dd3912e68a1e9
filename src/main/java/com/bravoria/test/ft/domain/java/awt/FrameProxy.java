/*
 * Wraps an AWT frame for the test tool, or any object that answers getTitle and getMenuBar by
 * reflection. The title becomes a caption recognition property with weight 75, and getProperty can
 * read it back. getAllChildren merges the menu bar into the component list, and both the recursive
 * and the immediate enumerators are built from that merged array. When the object is not an AWT
 * container, the cast in getAllChildren throws ClassCastException, and both callers catch it and
 * return an empty enumerator.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.IMenuBarHost;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.CaptionText;
import com.bravoria.test.ft.sys.FtReflection;

import java.util.Enumeration;
import java.util.Hashtable;

public class FrameProxy extends TopLevelWindowProxy implements ITopWindow,
        IMenuBarHost {
    protected static final String CAPTION = ".captionText";

    public FrameProxy(Object theTestObject) {
        super(theTestObject);
    }

    public String getTestObjectClassName() {
        // isTopLevel comes from the superclass and picks between the top-level and the plain GUI
        // test object interface names.
        if (isTopLevel())
            return "com.bravoria.test.ft.object.interfaces.TopLevelTestObject"; //$NON-NLS-1$
        return "com.bravoria.test.ft.object.interfaces.GuiTestObject"; //$NON-NLS-1$
    }

    protected CaptionText getCaption() {
        String title = null;
        try {
            // The direct cast is tried first; non-Frame objects fall back to a reflective getTitle
            // call. A null title is still wrapped in a CaptionText.
            title = ((java.awt.Frame) (theTestObject)).getTitle();
        } catch (ClassCastException e) {
            title = FtReflection.invokeStringMethod("getTitle", theTestObject);
        }
        return new CaptionText(title);
    }

    public String getRole() {
        return "Frame";
    }

    public ProxyTestObject getMenuBar() {
        // The menu bar is returned if present, null if absent.
        java.awt.MenuBar bar = null;
        try {
            // Any exception, not only a failed cast, leaves bar null, so a frame without a menu
            // bar and a non-frame are handled alike.
            bar = ((java.awt.Frame) (theTestObject)).getMenuBar();
        } catch (Exception e) {
            // Nothing to do. The object is not an AWT frame or its subclass so
            // bar will remain null.
        }
        if (bar != null)
            return getChildProxy(bar, this);
        else
            return null;
    }

    /**
     * This method should return an enumeration of all children of the TO that
     * can be mapped. It includes children of children.
     * 
     * @return ChildEnumerator
     */
    public Enumeration getChildrenEnumeration() {
        try {
            // getAllChildren casts to Container without a guard, so that ClassCastException is
            // caught here.
            return new ChildEnumerator(getAllChildren());
        } catch (ClassCastException e) {
            // Thrown if the object is not an AWT container.
            return new ChildEnumerator(null);
        }
    }

    /**
     * This method is used internally by getChildren and getImmediateChildren.
     * It returns an Object array that includes menus and components.
     * 
     * @return Object[]
     */
    protected Object[] getAllChildren() {
        // This cast is not guarded, so a non-Container object throws ClassCastException out to the
        // enumerator methods.
        Object[] children = ((java.awt.Container) (theTestObject))
            .getComponents();
        java.awt.MenuBar bar = null;
        try {
            bar = ((java.awt.Frame) (theTestObject)).getMenuBar();
        } catch (Exception e) {
            // Nothing to do. The object is not an AWT frame or its subclass so
            // bar will remain null.
        }

        if (bar != null) {
            if (children != null) {
                // The bar goes in slot 0 so it enumerates before the components. Example: three
                // components plus a bar give a four-element array with the components at 1 to 3.
                Object[] childrenAll = new Object[children.length + 1];
                childrenAll[0] = bar;
                for (int i = 0; i < children.length; i++)
                    childrenAll[i + 1] = children[i];
                return childrenAll;
            } else {
                // A null component array with a bar present yields a one-element array holding
                // only the bar.
                children = new Object[] { bar };
            }
        }
        return children;
    }

    /**
     * This method should return an enumeration of all children of the TO that
     * can be mapped. It does not return children of children.
     * 
     * @return ImmediateChildEnumerator
     */
    public Enumeration getImmediateChildren() {
        try {
            return new ImmediateChildEnumerator(getAllChildren());
        } catch (ClassCastException e) {
            // The fallback is an empty ChildEnumerator, the same as in getChildrenEnumeration.
            return new ChildEnumerator(null);
        }
    }

    public Hashtable getRecognitionProperties() {
        Hashtable recProps = super.getRecognitionProperties();
        // The caption is stored as a CaptionText object under ".captionText", so matching compares
        // caption objects rather than raw strings.
        recProps.put(CAPTION, getCaption());
        return recProps;
    }

    public int getRecognitionPropertyWeight(String propName) {
        if (propName.equals(CAPTION))
            return 75;
        return super.getRecognitionPropertyWeight(propName);
    }

    public Object getProperty(String property) {
        if (property.equals(CAPTION))
            return getCaption();
        return super.getProperty(property);
    }

}
