package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataElement;
import com.bravoria.test.ft.vp.ITestDataElementList;

import java.util.Vector;

/** This is a generic class for holding a collection of <code>ITestDataElement</code> objects. Typically,
 * this type of container will be used by a class implementing <code>ITestDataList</code>. However
 * could be used by some other type of implementation, perhaps a utility that compares
 * <code>ITestData</code> objects.
 * @see ITestDataList
 * @see ITestDataElementList
 */
public class TestDataElementList implements ITestDataElementList
{
	/**
	 * getElements hands out this live Vector, so changes made through it show up in the list.
	 */
	Vector		list	=	null;
	
	/** A constructor. Creates an empty list.
	 */
	public TestDataElementList ()
	{
		// Starts with capacity 20 and grows in steps of 20.
		list = new Vector (20, 20);
	}
	
	/** A constructor. Creates a list initialized from an array of objects.
	 * @param elements An array of elements with which to populate the list.
	 */
	public TestDataElementList (Object[] elements)
	{
		this();
		// A null array yields an empty list. Each element is wrapped in a new TestDataElement with
		// false as its second argument.
		int length = (elements != null) ? elements.length : 0;
		for ( int i = 0; i < length; ++i ) {
			add(new TestDataElement (elements[i], false));
		}
	}
	
	/** Returns the number of elements in the list.
	 * @return The number of elements in the list.
	 */
	public int getLength () { return list.size(); }
	
	/** Returns the <code>ITestDataElement</code> specified by the index zero based. The elements
	 * are arranged in the container, and thus retrieved, in the order they're initially
	 * added (that is, the first element added is at index 0).
	 * @return The element at the given index.
	 */
	public ITestDataElement getElement ( int index ) { return (ITestDataElement)list.elementAt ( index ); }
	
	/** Insert an element at an index. The elements are arranged in the container, and thus
	 * retrieved, in the order they're initially added (that is, the first element added
	 * is at index 0).
	 * @param element Element to be added.
	 * @param atIndex Index zero based where to insert the element.
	 */
	public void add ( ITestDataElement element, int atIndex ) { list.insertElementAt ( element, atIndex ); }
	
	/** Adds an element to the list. */
	public void add (ITestDataElement element) {
		list.addElement (element);
	}
	
	/** Removes an element from the array(collection).
	 * @param atIndex Index zero based where to remove the element.
	 */
	public void remove (int atIndex) { list.removeElementAt (atIndex); }

	/** Removes all elements from the array(collection). */
	public void removeAll () {
		list.removeAllElements (); 
	}
	
	/** A utility method that returns the entire collection.
	 * @return Entire collection as a Vector.
	 */
	public Vector getElements () { return list; }
}
