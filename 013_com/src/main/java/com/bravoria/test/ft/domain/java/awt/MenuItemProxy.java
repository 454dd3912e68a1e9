/*
 * Proxies an AWT menu item. Its label is a recognition property with weight 75 and supplies the
 * descriptive name. getSubitem places the item among its parent's children: a Text of label and
 * occurrence count, a Separator for "-", or an Index when there is no label. The result is cached
 * in theSubitem. getPath walks up through parent MenuItemProxy objects and returns those subitems
 * ordered from the outermost menu down to this item.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.script.Index;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Text;
import com.bravoria.test.ft.sys.FtReflection;

import java.util.Hashtable;
import java.util.Vector;

public class MenuItemProxy extends MenuComponentProxy {
    private static final String LABEL = "label";

    // Cached subitem; null until computed
    private Subitem theSubitem = null;

    public MenuItemProxy(Object toTest) {
        super(toTest);
    }

    public String getRole() {
        return "MenuItem";
    }

    public String getLabel() {
        String label = null;
        try {
            label = ((java.awt.MenuItem) (theTestObject)).getLabel();

        } catch (ClassCastException e) {
            label = FtReflection.invokeStringMethod("getLabel", theTestObject);
        }
        return label;
    }

    public boolean getState() {
        return false;
    }

    public String getDescriptiveName() {
        String name = getLabel();
        if (name != null && !name.equals("")) {
            return ProxyUtilities.getIdentifier(name, MAX_NAME);
        } else {
            return super.getDescriptiveName();
        }
    }

    public boolean isShowing() {
        // getScreenRectangle here always returns null, so this is always false.
        return getScreenRectangle() != null;
    }

    public boolean isEnabled() {
        // Unlike getLabel there is no reflective fallback, so a non-MenuItem object throws
        // ClassCastException.
        return ((java.awt.MenuItem) (theTestObject)).isEnabled();
    }

    // Need to override since MenuItems don't share Components methods
    public java.awt.Rectangle getScreenRectangle() {
        return null;
    }

    public Hashtable getRecognitionProperties() {
        Hashtable recProps = super.getRecognitionProperties();
        String label = getLabel();
        if (label != null && !label.equals(""))
            recProps.put(LABEL, label);
        return recProps;
    }

    public int getRecognitionPropertyWeight(String propName) {
        if (propName != null && propName.equals(LABEL))
            return 75;
        return super.getRecognitionPropertyWeight(propName);
    }

    public Subitem[] getPath() {
        if (theSubitem == null)
            theSubitem = getSubitem();
        Vector subitems = new Vector(20);
        // Walks upward from this item and stops at the first parent that is not a MenuItemProxy,
        // such as a menu bar proxy, so the bar is not part of the path. Entries are collected
        // innermost first.
        for (ProxyTestObject mi = this; mi != null && mi instanceof MenuItemProxy; mi = mi
                .getParent())
            subitems.addElement(((MenuItemProxy) mi).getSubitem());

        int size = subitems.size();
        Subitem[] thePath = new Subitem[size];
        // Reverses the order. Example: Open inside File collects [Open, File], so thePath[0] is
        // File and thePath[1] is Open. A null subitem leaves its slot null.
        for (int i = 0; i < size; i++)
            if ((Subitem) subitems.elementAt(i) != null)
                thePath[size - 1 - i] = (Subitem) subitems.elementAt(i);
        return thePath;
    }

    public Subitem getSubitem() {
        return getSubitem(false);
    }

    /**
     * A cached subitem is returned unless forceIndex asks for an Index. The flag shapes the
     * computation, and a forced Index for a labelled item is not cached.
     */
    private Subitem getSubitem(boolean forceIndex) {
        if (theSubitem != null && !forceIndex)
            return theSubitem;

        ProxyTestObject parent = getParent();
        ProxyTestObject[] children = (parent instanceof MenuComponentProxy) ? ((MenuComponentProxy) parent)
                .getMenuChildrenArray()
                : null;
        int count = (children != null) ? children.length : 0;

        // Find this item's index among its parent's children using object
        // equality.
        int index = 0;
        // Finds this item's position by equals on the underlying objects. If it is not found,
        // index ends equal to count.
        for (; index < count
                && !theTestObject.equals(children[index].getObject()); index++)
            ;

        String label = getLabel();
        // An Index is used when forced or when there is no label to match on.
        if (label == null || label.equals(""))
            theSubitem = new Index(index);
        else if (forceIndex)
            return new Index(index);
        else {
            // Count preceding siblings with the same label
            int labelIndex = 0;
            // Counts earlier siblings with the same label. Example: in [Open, -, Save, -, Exit]
            // the second "-" at index 3 gets labelIndex 1 and becomes Separator(1).
            for (int i = 0; i < index; i++) {
                // Each sibling is assumed to be a MenuItemProxy; any other proxy type throws
                // ClassCastException here.
                String ml = ((MenuItemProxy) children[i]).getLabel();
                if (ml != null && ml.equals(label))
                    labelIndex++;
            }

            // A label of "-" marks a separator
            if( !label.equals("-")) //$NON-NLS-1$
            	theSubitem = new Text(label, labelIndex);
            else
                theSubitem = new Separator(labelIndex);
        }
        return theSubitem;
    }

    public boolean isSubitem(Subitem subitem) {
        // A null subitem never matches.
        if (subitem == null)
            return false;
        // Expensive, but sort of the best we can do.
        return subitem.equals(getSubitem(subitem instanceof Index));
    }

}
