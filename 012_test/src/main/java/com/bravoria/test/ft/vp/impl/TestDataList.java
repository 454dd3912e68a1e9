package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataElementList;
import com.bravoria.test.ft.vp.ITestDataList;

/** A container for list data being passed between the framework and a datastore. A simple
 * implementation of <code>ITestDataList</code> with a "has-a" vs "is-a" relationship to
 * slightly make clearer the difference between a container an element and the container
 * of elements.
 * @see ITestDataList
 */
public class TestDataList extends TestData implements ITestDataList
{
	private static final String ORDERED		=	"ordered"; //$NON-NLS-1$
	private static final String COUNT		=	"elementCount"; //$NON-NLS-1$
	
	/** A constructor. Creates an empty ordered list. */
	public TestDataList ()
	{
		super();
		// Only this constructor sets ordered to true and a masked count of 0. The
		// MaskedPropertySet constructor sets neither, so the getters fall back to false and 0.
		setOrdered (true);
		setElementCount (0, true);
	}
	
	/** A constructor.
	 * @param elements Collection of <code>TestDataElement</code> objects.
	 */
	public TestDataList (ITestDataElementList elements)
	{
		this();
		setElements (elements);
	}
	
	/** A constructor.
	 * @param properties A collection of initial values for the object.
	 */
	public TestDataList (MaskedPropertySet properties)
	{
		super(properties);
	}
	
	/** Returns the container of test data elements.
	 * @return The container of test data elements.
	 */
	public ITestDataElementList getElements () {return (ITestDataElementList) getPropertyOrNull(DATA); }
	
	/** Assigns a container of test data elements to being the data held.
	 * @param elements The test data elements.
	 */
	public void setElements ( ITestDataElementList elements ) { 
		// The count is a snapshot taken here, stored unmasked. It is not updated when the list
		// changes later. A null list throws NullPointerException.
		setProperty(DATA, elements, false);
		setElementCount(elements.getLength(), false);
	}
	
	/** Returns the flag indicating whether the collection is sorted (or defaults false).
	 * Some extensions may use this to indicate the elements themselves represent a collection
	 * of sorted ones and others may use than to indicate the elements as they appear in the
	 * container are sorted (implicitly including the difference between sorted and unique).
	 * @return TRUE if elements are sorted; otherwise FALSE.
	 */
	public boolean getOrdered () {
		Object ordered = getPropertyOrNull(ORDERED);
		if (ordered != null) {
			// A stored ordered value must be a Boolean, or the cast throws.
			return ((ordered != null) ? ((Boolean)ordered).booleanValue() : false); 
		} else {
			return false;
		}
	}
	
	/** Assigns the flag indicating whether the collection is sorted.
	 * Some extensions may use this to indicate the elements themselves represent a collection
	 * of sorted ones and others may use than to indicate the elements as they appear in the
	 * container are sorted (implicitly including the difference between sorted and unique).
	 * @param ordered TRUE if elements are sorted; otherwise FALSE.
	 */
	public void setOrdered (boolean ordered) { setProperty(ORDERED, ordered ? Boolean.TRUE : Boolean.FALSE, true); }
	
	public int getElementCount () {
		Object count = getPropertyOrNull(COUNT);
		if (count != null) {
			// A stored count must be an Integer, or the cast throws.
			return ((count != null) ? ((Integer)count).intValue(): 0);
		} else {
			return 0;
		}
	}

	public void setElementCount (int count, boolean masked) { setProperty(COUNT, new Integer(count), masked); }
}
