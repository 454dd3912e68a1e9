/*
 * Turns a Subitem into a tree of FindPropertySet nodes, each holding a name/value Property and an
 * anchored flag. generatePropertySet makes a root with no property and walks the subitem
 * recursively: a Property adds one child and an Anchor adds one child per property. In a List,
 * each element is added under the node that was last added before it, so the elements form a
 * chain. The children sit in a Vector that getChildren copies into an array, and processProperty
 * reads that array to find where the next element goes.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.InvalidSubitemException;
import com.bravoria.test.ft.script.Anchor;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.script.Xpath;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.impl.IProperty;
import com.bravoria.test.ft.vp.impl.Property;

import java.util.Vector;

/**
 * 
 * This class is used to build a tree structure of Property objects from
 * a List or Anchored set of properties.
 */
public class FindPropertySet {

    /**
     * Held as the concrete Property class; the constructor and setter cast any IProperty they get,
     * so another IProperty type raises ClassCastException. The root node holds null.
     */
    private Property              property = null;
    private boolean               anchored     = false;
    private boolean               searchRoot   = false;
    /** Set on the node made from an Xpath locator: its property value is the xpath to search. */
    private boolean               xpathSupported = false;
    /**
     * Package-private and never replaced after construction, so addChild always has a list to add
     * to.
     */
    Vector                        children     = null;

    /**
     * Constructs a new FindPropertySet.
     */
    public FindPropertySet (IProperty property, boolean anchored) {
        this.property = (Property)property;
        this.anchored = anchored;
        this.children = new Vector (4);
    }

    /**
     * Gets the anchored state
     */
    public boolean getAnchored () {
        return this.anchored;
    }

    /**
     * Sets the anchored state
     */
    public void setAnchored (boolean state) {
        this.anchored = state;
    }

    /**
     * Gets the searchRoot state
     */
    public boolean getSearchRoot () {
        return this.searchRoot;
    }

    /**
     * Sets the searchRoot state
     */
    public void setSearchRoot (boolean state) {
        this.searchRoot = state;
    }

    /**
     * Gets whether this node's property is an xpath locator
     */
    public boolean getXpathSupported () {
        return this.xpathSupported;
    }

    /**
     * Get the set property
     */
    public IProperty getProperty () {
        return this.property;
    }

    /**
     * Set the property
     */
    public void setProperty (IProperty property) {
        this.property = (Property)property;
    }

    /**
     * Get the children property sets
     */
    public FindPropertySet[] getChildren () {
        // toArray gives a new array, so changing the returned array does not change this node's
        // children; with no children it is empty, never null.
        return (FindPropertySet[])this.children.toArray (new FindPropertySet [0]);
    }

    /**
     * Add a child set
     */
    public void addChild (FindPropertySet child) {
        this.children.add (child);
    }

    /*
       * Generates a property set from the specified Subitem.
       * @param item
       * 		The Subitem from which to build the property set.
       * @return
       * 		A root FindPropertySet holding the generated children.
       */
    public static FindPropertySet generatePropertySet (Subitem item) {
        // The root carries no property and is not anchored; it exists only to hold the top of the
        // generated tree.
        FindPropertySet fps = new FindPropertySet (null, false);
        processProperty (item, fps);
        return fps;
    }

    private static void processProperty (Subitem item, FindPropertySet set) {

        if (item instanceof com.bravoria.test.ft.script.Property) {
            com.bravoria.test.ft.script.Property find = (com.bravoria.test.ft.script.Property)item;
            Property                              p    = new Property (find.getPropertyName (), find.getPropertyValue ());
            FindPropertySet                       fps  = new FindPropertySet (p, false);
            set.addChild (fps);
        } else if (item instanceof Anchor) {
            // Every property of the anchor becomes a sibling child that shares the anchor's
            // anchored flag, so two properties give two children side by side.
            boolean                                 a     = ((Anchor)item).getAnchored ();
            com.bravoria.test.ft.script.Property[]  props = ((Anchor)item).getProperties ();
            for (int i = 0; i < props.length; i++) {
                Property p = new Property (props[i].getPropertyName (), props[i].getPropertyValue ());
                FindPropertySet fps = new FindPropertySet (p, a);
                set.addChild (fps);
            }
        } else if (item instanceof Xpath) {
            // The locator becomes one child holding its xpath string under the first property's
            // name; a locator with no properties adds nothing.
            com.bravoria.test.ft.script.Property[] props = ((Xpath)item).getProperties ();
            if (props.length > 0) {
                FindPropertySet fps = new FindPropertySet (new Property (props[0].getPropertyName (), ((Xpath)item).getXpath ()), false);
                fps.xpathSupported = ((Xpath)item).getXpathSupported ();
                set.addChild (fps);
            }
        } else if (item instanceof List) {
            // Each element goes under the node last added, forming a chain: for a List of
            // properties a, b, c, a goes under the root, b under a and c under b. After an Anchor
            // with x and y, the next element goes under y.
            Subitem[] items = ((List)item).getSubitems ();
            int         i     = 0;
            for (i = 0; i < items.length; i++) {
                processProperty (items[i], set);
                // each following subitem nests under the last child added
                FindPropertySet[] children = set.getChildren ();
                // If an element added nothing, such as an Anchor with no properties, set stays
                // where it was and the next element goes to the same node.
                if (children != null && children.length > 0) {
                    set = children[children.length - 1];
                }
            }
        } else {
            // Any other Subitem type is rejected with InvalidSubitemException; a null item fails
            // before that, with NullPointerException, when getClass is called.
            String msg = Message.fmt ("findpropertyset.invalid_suibitem", item.getClass ().getName ());
            throw new InvalidSubitemException (msg);
        }
    }
}
