/*
 * Keeps an ordered, growable list of strings with a current index and an editable flag.
 * getCurrentText looks up the entry at that index, and toString appends that entry to the class
 * name. add, replace and remove do not consult the editable flag, which is only stored and
 * reported.
 */
package com.bravoria.test.ft.value;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;



public class ExpandableList
{

	private static final FtDebug debug = new FtDebug("value");

    private Vector list = null;
    
    private int current = 0;
    
    private boolean editable = true;
    
    public ExpandableList()
    {
        list = new Vector(64);
    }        
    
    public ExpandableList(int current, String[] list, boolean editable)
    {
        this();
        this.current = current;
        this.editable = editable;
        
        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                add(list[i]);
            }
        }
    }
    
    public void add(String name)
    {
        list.addElement(name);
    }

    public void replace(int index, String name)
    {
        list.setElementAt(name, index);
    }    
    
    public boolean contains(String name)
    {
        return list.contains(name);
    }
    
    public int size()
    {
        return list.size();
    }
    
    public Enumeration elements()
    {
        return list.elements();
    }
    
    public String[] elementArray()
    {
        // Returns null, not an empty array, when the list is empty.
        if (list.size() == 0) 
            return null;
        
        int length = list.size();
        String[] result = new String[length];
        Enumeration elements = list.elements();
        int index = 0;
        while(elements.hasMoreElements())
       	   result[index++] = (String)elements.nextElement();
        
        return result;
    }    

    public void remove(String name)
    {
        list.removeElement(name);
    }
    
    public void removeAll()
    {
        list.removeAllElements();
    }

    @Override
	public String toString ()
    {
    	// Joins the class name and the current text with no separator between them.
    	return new StringBuffer (getClass().getName()).append(getCurrentText()).toString();
    }
    
    public void setCurrentIndex(int current)
    {
        this.current = current;
    }
    
    public int getCurrentIndex()
    {
        return current;
    }
    
    public String getCurrentText()
    {
    	// An empty list gives an empty string whatever current is. Otherwise, an index outside
    	// 0..size()-1 makes Vector.get throw ArrayIndexOutOfBoundsException.
    	if (list.size() == 0)
    		return "";
        return((String)list.get(current));
    }
    
    public boolean getEditable()
    {
       return editable;
    }    
}
