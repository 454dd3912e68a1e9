/*
 * Holds one value together with its own masked flag, the unit that TestDataElementList stores.
 */
package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.vp.ITestDataElement;

/**
 * Base class for any single elements stored in some kind of structure.
 *  
 */

public class TestDataElement implements ITestDataElement
{
    
	private Object element = null;

	/**
	 * Defaults to unmasked when the no-argument constructor is used.
	 */
	private boolean masked = false;

	/**
	 * Constructor for the TestDataElement.
	 */
	public TestDataElement()
	{
		super();
	}

	/**
	 * Constructor for the TestDataElement.
	 * 
	 * @param o
	 *            the value of the element.
	 * @param mask
	 *            whether the element is masked.
	 */
	public TestDataElement( Object o, boolean mask )
	{
		// The value and flag are stored as given; a null value is allowed and is returned
		// unchanged by getElement.
		element = o;
		masked = mask;
	}

	/**
	 * Gets the value of the TestDataElement.
	 * 
	 * @return value of the element.
	 */
	public Object getElement()
	{
		return element;
	}

	/**
	 * Sets the value of the TestData Element.
	 * 
	 * @param o
	 *            the new value for the element.
	 */
	public void setElement(Object o )
	{
		element = o;
	}

	/**
	 * Checks whether the value of this test data element is masked.
	 * 
	 * @return whether the value is masked.
	 */
	public boolean getMasked()
	{
		return masked;
	}

	/**
	 * Sets the masked state of the element.
	 *  
	 */
	public void setMasked( boolean state )
	{
		masked = state;
	}

}
