/*
 * Keeps an ordered list of named OmFindFilters and tracks which one is active. Two parallel
 * Vectors hold the names and filters at the same index, and currentFilter holds that shared index
 * or -1 when none is active. Names act as unique keys: adding an existing name replaces its filter
 * in place. Deleting adjusts the active index so it stays valid.
 */
package com.bravoria.test.ft.ui.jfc;

import java.util.Vector;

public class OmFindFilterSet {

    /**
     * -1 means no active filter; otherwise it indexes both vectors.
     */
    private int currentFilter = -1;
    /**
     * Element i of names and element i of filters always belong together; add and delete change
     * both vectors together.
     */
    private Vector names = new Vector(20);
    private Vector filters = new Vector(20);
    
    public OmFindFilterSet() {
    }
    
    // Gets/sets
    
    public OmFindFilter getActiveFilter() {
        return (currentFilter >= 0 ? (OmFindFilter)filters.elementAt(currentFilter) : null);
    }
    
    public String getActiveName() {
        return (currentFilter >= 0 ? (String)names.elementAt(currentFilter) : null);
    }
    
    public int getActiveIndex() {
        return currentFilter;
    }
    
    public void setActiveFilter(String name) {
        int index = getIndex(name);
        if (index >= 0) {
            currentFilter = index;
        }
    }
    
    /**
     * Only the upper bound is checked, so passing -1 clears the active filter.
     */
    public void setActiveFilter(int index) {
        if (index < names.size()) {
            currentFilter = index;
        }
    }
    
    // Add/remove
    
    public void add(String name, OmFindFilter filter, boolean setActive) {
        // A new name is appended at the end. An existing name keeps its position, and only its
        // filter is swapped.
        int index = getIndex(name);
        if (index < 0) {
            names.addElement(name);
            filters.addElement(filter);
            index = names.size() - 1;
        }
        else {
            filters.removeElementAt(index);
            filters.insertElementAt(filter, index);
        }
        // The first filter added becomes active even when setActive is false.
        if (setActive || (currentFilter == -1)) {
            currentFilter = index;
        }
    }
    
    public void add(OmFindFilterSetElement element, boolean setActive) {
        add(element.getName(), element.getFilter(), setActive);
    }
    
    public boolean delete(String name) {
        return delete(getIndex(name));
    }
    
    /**
     * Linear search for the first equal name; the name must be non-null.
     */
    private int getIndex(String name) {
        int size = names.size();
        for (int kN = 0; kN < size; kN++) {
            if (name.equals(names.elementAt(kN))) {
                return kN;
            }
        }
        return -1;
    }

    /**
     * Example with four entries and active index 2: deleting 1 moves the active index to 1, so the
     * same filter stays active. Deleting 2 resets it to 0, and deleting the last entry sets it to
     * -1.
     */
    public boolean delete(int index) {
        int size = names.size();
        if ((index >= 0) && (index < size)) {
            names.removeElementAt(index);
            filters.removeElementAt(index);
            if (size() == 0) {
                currentFilter = -1;
            }
            else if (index == currentFilter) {
                currentFilter = 0;
            }
            else if (index < currentFilter) {
                currentFilter--;
            }
            return true;
        }
        else {
            return false;
        }
    }
    
    // Access
    
    public String[] getNames() {
        int size = size();
        String[] nameList = new String[size];
        for (int kN = 0; kN < size; kN++) {
            nameList[kN] = (String)names.elementAt(kN);
        }
        return nameList;
    }
    
    public int size() {
        return names.size();
    }
    
    public String getName(int index) {
        return (String)names.elementAt(index);
    }
    
    public OmFindFilter getFilter(int index) {
        return (OmFindFilter)filters.elementAt(index);
    }
    
    /**
     * Builds a new name and filter pair on each call, so the element is a snapshot.
     */
    public OmFindFilterSetElement getElement(int index) {
        return new OmFindFilterSetElement(getName(index), getFilter(index));
    }
    
    /**
     * Immutable name and filter pair used to pass one entry in and out of the set.
     */
    static public class OmFindFilterSetElement {
        private String name = null;
        private OmFindFilter filter = null;
        public OmFindFilterSetElement(String name, OmFindFilter filter) {
            this.name = name;
            this.filter = filter;
        }
        public String getName() {
            return name;
        }
        public OmFindFilter getFilter() {
            return filter;
        }
    }
    
}
