/*
 * Stores a TestDataElementList under DATA, together with an "ordered" flag and an "elementCount"
 * value kept as separate properties. setElements is the only place that keeps the count in step
 * with the list. The count is a snapshot taken at that moment, so adding to or removing from the
 * list afterwards leaves elementCount unchanged.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.ITestDataList;

/**
 * Class that encapsulates simple lists.
 *  
 */
public class TestDataList extends TestData implements ITestDataList
{

	/**
	 * ordered property
	 */
	private static final String ORDERED = "ordered";

	/**
	 * Element count property
	 */
	private static final String COUNT = "elementCount";

	/**
	 * Constructor for an empty, ordered list.
	 */
	public TestDataList()
	{
		super();
		// A new empty list defaults to ordered, and to a masked element count of 0.
		setOrdered( true );
		setElementCount( 0, true );
	}

	/**
	 * 
	 * @param list
	 *            the list to use to initialize the data and elementCount
	 *            properties.
	 */
	public TestDataList( ITestDataElementList list )
	{
		this();
		// Runs after this(), so the defaults are already set. The count is then overwritten with
		// the list length, and that count is stored unmasked.
		setElements( list );
	}

	public TestDataList( MaskedPropertySet properties )
	{
		// Unlike the other constructors, this writes no defaults. Missing ordered or count
		// properties read as false and 0 through the getters.
		super( properties );
	}

	/**
	 * Retrieves the elements stored within this structure.
	 * 
	 * @return elements within object.
	 */
	public ITestDataElementList getElements()
	{
		// Returns null when no list has been stored.
		return (ITestDataElementList) getPropertyOrNull( DATA );
	}

	/**
	 * Sets the data for this structure, and updates the element count property
	 * accordingly.
	 * 
	 * @param list
	 *            the list use to set the data property.
	 */
	public void setElements( ITestDataElementList list )
	{
		setProperty( DATA, list );
		// The list must be non-null: DATA is written first, then getLength is called on the list.
		// For example, a list of 3 elements stores elementCount = 3.
		setElementCount( list.getLength(), false );
	}

	/**
	 * Retrieves whether this structure is ordered.
	 * 
	 * @return true, if the list is ordered.
	 */
	public boolean getOrdered()
	{
		Object tmp = getPropertyOrNull( ORDERED );
		// An absent flag reads as false, although the no-argument constructor sets it to true.
		if (tmp != null) return ((Boolean) tmp).booleanValue();
		else return false;
	}

	/**
	 * Sets whether this list is to be ordered or not.
	 * 
	 * @param state
	 *            true if the list should be ordered.
	 */
	public void setOrdered(boolean state)
	{
		setProperty( ORDERED, state ? Boolean.TRUE : Boolean.FALSE, true );
	}

	/**
	 * Retrieves the number of items within the list.
	 * 
	 * @return the current number of elements.
	 */
	public int getElementCount()
	{
		Object tmp = getPropertyOrNull( COUNT );
		// An absent count reads as 0. The stored value is cast to Integer, so it must have been
		// written by setElementCount or as an Integer.
		if (tmp != null) return ((Integer) tmp).intValue();
		else return 0;
	}

	/**
	 * Sets the number of items within the structure
	 * 
	 * @param count
	 *            - number of items
	 * @param masked
	 *            - whether the count property is masked
	 */
	public void setElementCount( int count, boolean masked )
	{
		setProperty( COUNT, new Integer( count ), masked );
	}
}
