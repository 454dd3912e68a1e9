/*
 * Holds copied objects in one static Vector shared by every instance, so what one instance sets
 * another can get. set replaces the contents, add appends, and clear drops the Vector entirely.
 */
package com.bravoria.test.ft.ui;

import java.util.Vector;

/**
 * LocalPasteBuffer is used to temporarily save objects that can be used to copy and 
 * paste objects. The buffer is shared by all instances.
 * <ul>
 * <li>clear: Clears the paste buffer.</li>
 * <li>get: Returns the contents of the paste buffer as an array, or null if it is empty.</li>
 * <li>set: Clears the paste buffer and then adds the object or objects passed.</li>
 * <li>add: Adds the object or objects passed to the paste buffer.</li>
 * </ul>
 *
 */


public class LocalPasteBuffer implements IPasteBuffer {
    private static Vector pasteBuffer = null;

    public void set(Object obj) {
        clear();
        add(obj);

    }

    public void set(Object[] objs) {
        clear();
        add(objs);
    }

    /**
     * Returns a new array in insertion order, or null after clear or before any add; an add after
     * clear starts a fresh Vector.
     */
    public Object[] get() {
        if (pasteBuffer != null) {
            int len = pasteBuffer.size();
            Object[] objs = new Object[len];
            for (int i = 0; i < len; i++) {
                objs[i] = pasteBuffer.elementAt(i);
            }
            return objs;
        }
        return null;
    }

    public void add(Object obj) {
        if (pasteBuffer == null) {
            pasteBuffer = new Vector(20);
        }

        pasteBuffer.addElement(obj);
    }

    public void add(Object[] objs) {
        if (objs != null) {
            // A null array adds nothing, but null elements inside it are stored as entries.
            for (int i = 0; i < objs.length; i++) {
                add(objs[i]);
            }
        }
    }

    public void clear() {
        pasteBuffer = null;
    }

}
