/*
 * Growable list of strings backed by a Vector, with a current index and an editable flag. The
 * constructor and add append members in order. getCurrentText reads the member at the current
 * index, and nothing checks that index against the list size.
 */
package com.bravoria.test.ft.value;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

/**
* Information for displaying expandable lists
*/
public class ExpandableList
{
    private static final FtDebug debug = new FtDebug("value");

    /**
     * Starts with capacity 64 and grows as needed; only String values are ever added.
     */
    private Vector list                 = null;
    private int current                 = 0;
    /**
     * Only reported by getEditable; add, replace and remove do not check it.
     */
    private boolean editable            = true;

   /**
    * Constructors
    *
    */
    public ExpandableList()
    {
        list = new Vector(64);
    }

    public ExpandableList( int current, String[] listMembers, boolean editable )
    {
        this();
        this.current              = current;
        this.editable             = editable;
        if ( listMembers != null ) {
            for ( int i = 0; i < listMembers.length; i++ ) {
                add( listMembers[i] );
            }
        }
    }

    public void add( String foo )
    {
        list.addElement( foo );
    }

    public void replace( int i, String foo )
    {
        // i must be an existing index, or Vector.setElementAt throws.
        list.setElementAt( foo, i );
    }

    public boolean contains( String foo )
    {
        return list.contains( foo );
    }

    public int size()  { return list.size(); }

    public Enumeration elements()
    {
        return list.elements();
    }

    public String[] elementArray()
    {
        // An empty list gives null, not a zero-length array.
        if ( list.size() == 0 ) {
            return null;
        }

        String[] array = new String[ list.size() ];
        Enumeration e = list.elements();
        int i=0;
        while ( e.hasMoreElements() ) {
            array[i++] = (String)e.nextElement();
        }
        return array;
    }

    public void remove( String foo )
    {
        // Removes only the first element equal to foo, if there is one.
        list.removeElement( foo );
    }

	public void removeAll()
	{
		list.removeAllElements();
	}

    public String toString()
    {
        // The class name and the current text are joined with no separator.
        return this.getClass().getName() + getCurrentText();
    }

    public void setCurrentIndex(int foo)
    {
        current = foo;
    }

    public int getCurrentIndex()
    {
        return current;
    }

    public String getCurrentText()
    {
        // An empty list gives an empty string. Otherwise current must lie within the list, or
        // Vector.get throws.
        if ( list.size() == 0 ) {
            return "";
        }
        return (String)list.get( current );
    }

    public boolean getEditable()
    {
        return editable;
    }
}
