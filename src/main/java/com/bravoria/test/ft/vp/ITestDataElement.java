package com.bravoria.test.ft.vp;

/**
 * Represents a common element of interest, which can be masked out from comparisons during verification.
 */
public interface ITestDataElement {

    /**
     * Get the element object value of this object.
     * 
     * @return the element object
     */
    public Object getElement();

    /**
     * Change the element object of this object to the passed in object.
     * 
     * @param element the new element object
     */
    public void setElement(Object element);

    /**
     * Get the masked value for this object.
     * 
     * @return masked value for this object
     */
    public boolean getMasked();

    /**
     * Change the masked value of this object.
     * 
     * @param value the new masked value
     */
    public void setMasked(boolean value);

}
