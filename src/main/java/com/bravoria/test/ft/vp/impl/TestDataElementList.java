/*
 * Keeps an ordered Vector of ITestDataElement entries and exposes index-based add, insert, remove
 * and lookup straight onto it. The array constructor wraps each raw value in an unmasked
 * TestDataElement, so every entry read back is an element object, not a bare value. getElements
 * hands out the Vector itself, so changes made through it show up in getLength and getElement.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataElement;
import com.bravoria.test.ft.vp.ITestDataElementList;

import java.util.Vector;

/**
 * Contains a list of values for test data.
 *  
 */

public class TestDataElementList implements ITestDataElementList
{
    
	Vector list = null;

	/**
	 * Constructor for the TestDataElementList.
	 */
	public TestDataElementList()
	{
		super();
		// Starts with room for 20 entries and grows in steps of 20.
		list = new Vector( 20, 20);
	}

	/**
	 * Constructor for an array of values. When using this constructor all the
	 * elements within the array are added unmasked.
	 */
	public TestDataElementList( Object[] elementList )
	{
		this();
		// A null array is treated as empty, which gives a zero-length list.
		int len = ( elementList != null ) ? elementList.length : 0;
		for (int ii = 0; ii < len; ii++)
			add( new TestDataElement( elementList[ii], false ) );
	}

	/**
	 * Retrieves the length of the list.
	 * 
	 * @return size of the list.
	 * 
	 */
	public int getLength()
	{
		return list.size();
	}

	/**
	 * Obtains the element at the specified index.
	 * 
	 * @param i
	 *            index of the list
	 * @return the content at the position.
	 */
	public ITestDataElement getElement( int i )
	{
		// elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to getLength() -
		// 1.
		return (ITestDataElement) list.elementAt( i );
	}

	/**
	 * Adds an element at the specific index position.
	 * 
	 * @param d
	 *            new element of the list.
	 * @param ind
	 *            index to add element.
	 */
	public void add(ITestDataElement d, int ind )
	{
		// insertElementAt accepts 0 to getLength() inclusive, and getLength() appends. Elements at
		// or after ind shift up by one.
		list.insertElementAt( d, ind );
	}

	/**
	 * Adds an element to the end of the list
	 * 
	 * @param d
	 *            a new element to be added to the list.
	 */
	public void add(ITestDataElement d )
	{
		list.addElement( d );
	}

	/**
	 * Removes an element at a specified index.
	 * 
	 * @param ind
	 *            index to remove.
	 */
	public void remove( int ind )
	{
		list.removeElementAt( ind );
	}

	/**
	 * Removes all elements from this list. Results in a zero length list.
	 */
	public void removeAll()
	{
		list.removeAllElements();
	}

	/*
	 * @return the underlying Vector of elements.
	 */
	public Vector getElements()
	{
		// Returns the live Vector, not a copy.
		return list;
	}

}
