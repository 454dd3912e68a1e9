package com.bravoria.test.ft.vp;

/**
 * Test data list type interface.
 */
public interface ITestDataList extends ITestData {

    /**
     * Returns the elements stored by this list (represented as ITestDataElementList)
     * @return the elements
     */
    public ITestDataElementList getElements();

    /**
     * Changes the elements stored by this list (set by passing in an ITestDataElementList).
     * 
     * @param elements
     *            the ITestDataElementList object to store
     */
    public void setElements(ITestDataElementList elements);

    /**
     * Return the value of ordered attribute of this list object.
     * 
     * @return true if this list's ordered attribute is not false
     */
    public boolean getOrdered();

    /**
     * Changes the ordered attribute of this list object to be the passed-in value.
     * 
     * @param ordered
     *            the new value for the ordered attribute
     */
    public void setOrdered(boolean ordered);

    /**
     * Return the element count of this list.
     * @return the element count
     */
    public int getElementCount();

    /**
     * Set the element count of this list.
     * @param elementCount
     *            the element count
     * @param ordered
     *            true ordered, false unordered
     */
    public void setElementCount(int elementCount, boolean ordered);

}
