/*
 * Base proxy for AWT menu components, which are not Components. GUI-object queries therefore get
 * fixed answers: not showing, enabled, opaque, unfocused, no rectangle, no hit at any point and no
 * owner or owned objects. The parent is found by a reflective getParent call and wrapped by
 * ProxyClassMap, and getTopParent climbs through those parent proxies. getMenuChildrenArray gives
 * subclasses the proxies of a Menu's items or a MenuBar's menus in index order. ChildEnumerator
 * tags each enumerated proxy with its position as ".classIndex".
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.sys.FtReflection;

import java.util.Enumeration;
import java.util.Hashtable;

public class MenuComponentProxy extends JavaGuiProxy {
    /**
     * Upper bound on identifier length for descriptive names here and in subclasses.
     */
    protected static final int MAX_NAME = 32;

    protected static final String CLASSINDEX = ".classIndex";
    /**
     * Weight 50 is shared by the ".classIndex" property and the "name" property.
     */
    protected static final int CLASSINDEXWEIGHT = 50;
    protected static final String NAME = "name";

    public MenuComponentProxy(Object toTest) {
        super(toTest);
    }

    public String getName() {
        String name = null;
        try {
            // Objects that are not MenuComponents fall back to a reflective getName call.
            name = ((java.awt.MenuComponent) (theTestObject)).getName();

        } catch (ClassCastException e) {
            name = FtReflection.invokeStringMethod("getName", theTestObject);
        }
        return name;
    }

    public String getDescriptiveName() {
        String name = getName();
        // Returns null rather than a default name. Subclasses that have labels check those first.
        if (name != null && !name.equals(""))
            return ProxyUtilities.getIdentifier(name, MAX_NAME);
        else
            return null;
    }

    public String getRole() {
        return "Menu";
    }

    // ///////////////////////////////////////////
    // Weak GuiTestObject interface emulation
    // Not supported
    public boolean isShowing() {
        // These fixed answers stand in for Component methods that menu components lack.
        return false;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isOpaque() {
        return true;
    }

    public boolean hasFocus() {
        return false;
    }

    public java.awt.Rectangle getScreenRectangle() {
        return null;
    }

    public ProxyTestObject getParent() {
        return ProxyClassMap.getProxy(getParentObject());
    }

    public Object getParentObject() {
        // The parent is reached reflectively, so any object with a getParent method works.
        return FtReflection.invokeMethod("getParent", theTestObject);
    }
    
    public ProxyTestObject getMappableParent() {
        return getParent();
    }

    public ProxyTestObject getTopParent() {
        // Recurses up the chain of parent proxies until a proxy answers with its own top parent.
        return getParent().getTopParent();
    }
    
    public Enumeration getChildrenEnumeration() {
        // Empty enumerator: a null array gives zero length. MenuProxy overrides this to list its
        // items.
        return new ChildEnumerator(null);
    }

    public Enumeration getImmediateChildren() {
        return new ChildEnumerator(null);
    }

    // End weak GuiTestObject emulation
    // ///////////////////////////////////////////

    public ProxyTestObject getOwner() {
        // It can't be so.
        return null;
    }

    public ProxyTestObject[] getOwnedObjects() {
        // It can't be so.
        return null;
    }

    public boolean isPointInObject(java.awt.Point point) {
        // Menu components never have children drawn at a location in their
        // parent.
        return false;
    }

    public Object getChildAtPoint(java.awt.Point point) {
        // Menu components never have children drawn at a location in their
        // parent.
        return null;
    }

    public Hashtable getRecognitionProperties() {
        Hashtable recProps = super.getRecognitionProperties();
        String name = getName();
        // The name is added only if it is non-empty and ComponentProxy.isDopeyDynamicName does not
        // report it for this object.
        if (name != null && (! name.equals("") ) && ( ! ComponentProxy.isDopeyDynamicName(theTestObject, name) ))
            recProps.put(NAME, name);
        return recProps;
    }

    public int getRecognitionPropertyWeight(String propName) {
        // The null check lets a null propName reach the superclass instead of throwing here.
        if (propName != null && propName.equals(NAME))
            return CLASSINDEXWEIGHT;
        return super.getRecognitionPropertyWeight(propName);
    }

    // No properties are implemented here.
    public Object getProperty(String property) {
        return super.getProperty(property);
    }

    /** 
     * This is not a public method. It is used by the emulators 
     * corresponding to this proxy. It returns the array of children.  
     * 
     */
    protected ProxyTestObject[] getMenuChildrenArray() {
       // Stays null when the object is neither a Menu nor a MenuBar. MenuItemProxy.getSubitem
       // treats null as zero children.
       ProxyTestObject[] mtos = null;

        // java.awt.Menu
        if (theTestObject instanceof java.awt.Menu) {
            java.awt.Menu theMenu = (java.awt.Menu) theTestObject;
            int count = (theMenu != null) ? theMenu.getItemCount() : 0;
            mtos = new ProxyTestObject[count];

            for (int j = 0; j < count; j++) {
                // Slot j holds the proxy for getItem(j), so array positions match the menu's own
                // item indexes, separators included.
                mtos[j] = ProxyClassMap.getProxy(theMenu.getItem(j));
            } // End for

        }
        // java.awt.MenuBar
        else if (theTestObject instanceof java.awt.MenuBar) {
            // get the number of Menu owned by the MenuBar
            java.awt.MenuBar theMenuBar = (java.awt.MenuBar) theTestObject;
            int count = (theMenuBar != null) ? theMenuBar.getMenuCount() : 0;
            mtos = new ProxyTestObject[count];
            for (int j = 0; j < count; j++)
                mtos[j] = ProxyClassMap.getProxy(theMenuBar.getMenu(j));
        }
        return mtos;
    }

    /**
     * This inner class provides the enumeration for child menu components
     * 
     */
    protected class ChildEnumerator implements Enumeration {

        /**
         * next is the position of the next child to hand out, and length is fixed when the
         * enumerator is built.
         */
        private java.awt.MenuComponent[] children = null;
        int length = 0;
        int next = 0;

        public ChildEnumerator(java.awt.MenuComponent[] children) {
            this.children = children;
            // A null array gives length 0, so hasMoreElements is false at once.
            length = (children != null) ? children.length : 0;
            next = 0;
        }

        public boolean hasMoreElements() {
            return next < length;
        }

        public Object nextElement() {
            if (!hasMoreElements()) {
                // When exhausted, returns null instead of throwing NoSuchElementException.
                return null;
            }
            ProxyTestObject proxy = ProxyClassMap.getProxy(children[next]);
			// Example: the third child gets ".classIndex" 2 with weight 50. The index counts every
			// entry in the array, including separators.
			proxy.addRecognitionProperty(CLASSINDEX, Integer.valueOf(next), CLASSINDEXWEIGHT);
            next++;
            return proxy;
        }
    }
}
