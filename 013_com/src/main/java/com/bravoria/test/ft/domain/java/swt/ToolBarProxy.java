/*
 * Wraps an SWT ToolBar and lists its items as child proxies, giving each child a ".classIndex"
 * recognition property. The enumerator copies the items when it is built, looks up a proxy for
 * each one as it is requested, and numbers the proxies separately for each object class name. The
 * numbering state lives in the enumerator, so every new enumeration starts again from zero.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.ToolBar;

public class ToolBarProxy extends ScrollableProxy {
    
public ToolBarProxy(Object testObject) {
    super(testObject);
}

public String getRole() {
    return "ToolBar";
}

/**
 * If items cannot be read, returns an enumerator that has no elements rather than throwing.
 */
public java.util.Enumeration getImmediateChildren(){
    try {
        return new ToolBarProxy.ChildEnumerator(getItems());
    } catch(ClassCastException e) {
        return new ToolBarProxy.ChildEnumerator(null);
    }
}

public ProxyTestObject[] getMappableChildren() {
    return getChildren();
}

/**
 * Uses the SWT call when the wrapped object is a ToolBar, otherwise calls getItems by reflection.
 */
private Object[] getItems() {
    try {
        return ((ToolBar)theTestObject).getItems();
    } catch(ClassCastException e) {
        return (Object[]) FtReflection.invokeMethod("getItems", theTestObject);
    }
}

private class ChildEnumerator implements Enumeration {

private Vector children= null;
private boolean hasChildren= false;
private int next = 0;
private Hashtable classMap = null;

/**
 * Copies the array into a Vector; a null array leaves hasChildren false, so the enumeration is
 * empty.
 */
public ChildEnumerator(Object[] children) {
    int childCount = 0;
    int i = 0;
    if (children != null)  childCount = children.length;
    this.children = new Vector(childCount);
    for (i = 0; i < childCount; i++) {
        this.children.addElement(children[i]);    
    }
    hasChildren = children != null;
    classMap = new Hashtable(32);
}

public boolean hasMoreElements() {
    return (hasChildren && next < children.size());
}

public Object nextElement() {
    // Returns null when exhausted instead of throwing.
    if (!hasMoreElements()) return null;
    ProxyTestObject pfo= 
        ProxyClassMap.getProxy(children.elementAt(next));
    next++;
    
    try {
        //
        // Count and add the index to the discovered child
        //
        String objectClassName = pfo.getObjectClassName();
        // Indices are counted per object class name: two items of the same class get 0 and 1, and
        // an item of a third class starts again at 0. The weight of 50 matches the weight
        // ToolItemProxy reports for ".classIndex".
        ToolBarProxy.Counter c = 
            (ToolBarProxy.Counter)classMap.get(objectClassName);
        if (c == null) {
            c = new ToolBarProxy.Counter();
            c.next = 0;
            classMap.put(objectClassName, c);
        }
        pfo.addRecognitionProperty(".classIndex", 
                new RecognitionIndex(c.next), 50);
        c.next++;
    } catch (Exception e) {
        FtDebug debug = new FtDebug("proxy");
        debug.stackTrace("Exception adding class index recognition property: ", e, 1);
    }

    return pfo;
} // ChildEnumerator.nextElement
} // ChildEnumerator

/**
 * Mutable holder so the count stored in the map can be raised without putting a new entry back.
 */
private static class Counter {
    int next = 0;
}



}
