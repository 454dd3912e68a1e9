/*
 * Keeps named filters in two parallel vectors that must stay the same length and index-aligned,
 * plus the index of the active filter, which is -1 when there is none. add replaces a filter in
 * place when its name already exists and otherwise appends it. The first filter added becomes
 * active automatically. delete removes the entry from both vectors and shifts the active index so
 * it still points at the same filter, or falls back to the first entry when the active one is
 * removed.
 */
package com.bravoria.test.ft.ui.map;

import java.util.Vector;

public class OmFindFilterSet
{
    /**
     * Index into both vectors, or -1 when no filter is active.
     */
    private int currentFilter = -1;
    private Vector names = new Vector(20);
    private Vector filters = new Vector(20);

    public OmFindFilterSet()
    {
        super();
    }//public OmFindFilterSet

    public OmFindFilter getActiveFilter()
    {
        if (currentFilter >= 0)
            return (OmFindFilter)filters.elementAt(currentFilter);
        return null;
    }//public OmFindFilter getActiveFilter()

    public String getActiveName()
    {
        if (currentFilter >= 0)
            return (String)names.elementAt(currentFilter);
        return null;
    }//public String getActiveName()

    public int getActiveIndex()
    {
        return currentFilter;
    }//public int getActiveIndex()

    public void setActiveFilter(String name)
    {
        int idx = getIndex(name);
        // An unknown name leaves the active filter unchanged.
        if (idx >= 0)
            currentFilter = idx;
    }//public void setActiveFilter(String name)

    public void setActiveFilter(int idx)
    {
        // Only the upper bound is checked, so a negative index is accepted; after that,
        // getActiveFilter and getActiveName return null.
        if (idx < names.size())
            currentFilter = idx;
    }//public void setActiveFilter(int idx)

    public void add(String name, OmFindFilter filter, boolean setAsCurrent)
    {
        int idx = getIndex(name);
        if (idx < 0)
        {
            names.addElement(name);
            filters.addElement(filter);
            idx = names.size() - 1;
        }//if (idx < 0)
        else
        {
            filters.removeElementAt(idx);
            filters.insertElementAt(filter, idx);
        }//else
        // Even without setAsCurrent, a filter becomes active when none was active before.
        if (setAsCurrent || currentFilter == -1)
            currentFilter = idx;
    }//public void add(String name, OmFindFilter filter, boolean setAsCurrent)

    public void add(OmFindFilterSetElement elmt, boolean setAsCurrent)
    {
        add(elmt.getName(), elmt.getFilter(), setAsCurrent);
    }//public void add(OmFindFilterSetElement elmt, boolean setAsCurrent)

    public boolean delete(String name)
    {
        return delete(getIndex(name));
    }//public boolean delete(String name)

    public int getIndex(String name)
    {
        int len = names.size();
        for (int i = 0; i < len; i++)
            if (name.equals(names.elementAt(i)))
                return i;
        return -1;
    }//public int getIndex(String name)

    public boolean delete(int idx)
    {
        int len = names.size();
        if (idx < 0 || idx >= len)
            return false;
        names.removeElementAt(idx);
        filters.removeElementAt(idx);
        // For example, with the active index at 2, deleting index 0 moves it to 1, and deleting
        // index 2 resets it to 0. Deleting the only entry sets it to -1.
        if (size() == 0)
            currentFilter = -1;
        else if (idx == currentFilter)
            currentFilter = 0;
        else if (idx < currentFilter)
            currentFilter--;
        return true;
    }//public boolean delete(int idx)

    public String[] getNames()
    {
        int len = size();
        String[] strs = new String[len];
        for (int i = 0; i < len; i++)
            strs[i] = (String)names.elementAt(i);
        return strs;
    }//public String[] getNames()

    public int size()
    {
        return names.size();
    }//public int size()

    public String getName(int idx)
    {
        return (String)names.elementAt(idx);
    }//public String getName(int idx)

    public OmFindFilter getFilter(int idx)
    {
        return (OmFindFilter)filters.elementAt(idx);
    }//public OmFindFilter getFilter(int idx)

    public OmFindFilterSetElement getElement(int idx)
    {
        // Each call returns a new element wrapping the same stored filter object, so changes to
        // that filter affect the set.
        return new OmFindFilterSetElement(getName(idx), getFilter(idx));
    }//public OmFindFilterSetElement getElement(int idx)

    public static class OmFindFilterSetElement
    {
        private String name   = null;
        private OmFindFilter filter = null;
        public OmFindFilterSetElement(String name, OmFindFilter filter)
        {
            super();
            this.name = name;
            this.filter = filter;
        }//public OmFindFilterSetElement(String name, OmFindFilter filter)

        public String getName()
        {
            return name;
        }//public String getName()

        public OmFindFilter getFilter()
        {
            return filter;
        }//public OmFindFilter getFilter()
    }//public static class OmFindFilterSetElement
}//public class OmFindFilterSet
