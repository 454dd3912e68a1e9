/*
 * Groups TestObjectItem entries by component model name. add appends an item to the Vector for its
 * name, creating the table and the Vector on first use. getComponentModels walks the names and
 * yields one ComponentModel per name, built from that name's Vector. Duplicate items are kept, and
 * items keep their insertion order within a name.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class maintains the TestObject Item information.
 */
public class TestObjectManager2 {

    private static FtDebug debug= new FtDebug("testObjectManager2");

    /**
     * Stays null until the first add, so the enumeration of an empty manager has no elements.
     */
    private HashtableEx componentModels = null;

    public void add(String componentModel, TestObjectItem testObjectItem) {
        if (componentModels == null) {
            componentModels = new HashtableEx();
        }

        Vector v = (Vector) componentModels.get(componentModel);

        if (v == null) {
            v = addComponentModel(componentModel);
        }

        v.addElement(testObjectItem);
    }

    public Enumeration getComponentModels() {
        return new TestObjectManager2Enumerator(this);
    }

    private Vector addComponentModel(String componentModel) {
        if (componentModels == null) {
            componentModels = new HashtableEx();
        }

        Vector v = new Vector();
        componentModels.put(componentModel, v);
        return v;
    }


    class TestObjectManager2Enumerator implements Enumeration {
        HashtableEx componentModels = null;
        Enumeration componentModelNames = null;

        TestObjectManager2Enumerator(TestObjectManager2 manager) {
            componentModels = manager.componentModels;            
            if (componentModels != null) {
                componentModelNames = componentModels.keys();
            }
        }

        public boolean hasMoreElements () {
            // A manager with no entries reports no elements; nextElement then returns null instead
            // of throwing.
            return componentModelNames == null ? false : componentModelNames.hasMoreElements();
        }
        
        public Object nextElement() {
            if (componentModelNames == null) {
                return null;
            }
            else {
                String name = (String) componentModelNames.nextElement();
                Vector v = (Vector)componentModels.get(name);
                // Passes the manager's own Vector for the name to ComponentModel.
                return new ComponentModel(name, v);
            }
        }
    }

}
