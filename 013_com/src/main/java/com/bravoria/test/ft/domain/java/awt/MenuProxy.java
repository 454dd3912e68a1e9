/*
 * Proxies an AWT menu, reported with role "Menu". Its items are copied into an array and
 * enumerated with the inherited ChildEnumerator, which tags each with ".classIndex". Immediate
 * children are the same enumeration.
 */
package com.bravoria.test.ft.domain.java.awt;

import java.util.Enumeration;

public class MenuProxy extends MenuItemProxy {
    public MenuProxy(Object toTest) {
        super(toTest);
    }

    public String getRole() {
        return "Menu";
    }

    public Enumeration getChildrenEnumeration() {
        java.awt.MenuComponent[] theChildren = null;
        // Direct cast with no fallback. A count of zero leaves theChildren null, which gives an
        // empty enumerator.
        int count = ((java.awt.Menu) (theTestObject)).getItemCount();
        if (count > 0) {
            theChildren = new java.awt.MenuComponent[count];
            for (int i = 0; i < count; i++)
                theChildren[i] = ((java.awt.Menu) (theTestObject))
                        .getItem(i);
        }
        return new ChildEnumerator(theChildren);
    }

    public Enumeration getImmediateChildren() {
        return getChildrenEnumeration();
    }
}
