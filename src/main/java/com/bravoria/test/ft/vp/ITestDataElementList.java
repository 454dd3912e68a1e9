package com.bravoria.test.ft.vp;

import java.util.Vector;

/**
 * Defines an interface for a container for a list of testdata elements.
 */
public interface ITestDataElementList {

    /**
     * Return the list length.
     * 
     * @return list length
     */
    public int getLength();

    /**
     * Return the ITestDataElement located at the passed-in index.
     * 
     * @param index the index of testdata
     * 
     * @return the testdata located at the passed-in index
     */
    public ITestDataElement getElement(int index);

    /**
     * Put an object at the location indicated by the index passed-in.
     * 
     * @param element the object to be put at the indicated index
     * 
     * @param index the index to insert the passed-in object
     */
    public void add(ITestDataElement element, int index);

    /**
     * Put an object at the end of list.
     * 
     * @param element the object to be put at the end of list
     */
    public void add(ITestDataElement element);

    /**
     * remove an object from the list indicated by the index passed-in.
     * 
     * @param index the index of the object to be removed
     */
    public void remove(int index);

    /**
     * remove all the object from the list.
     */
    public void removeAll();

    /**
     * Return the vector containing the whole list of elements.
     * 
     * @return the vector containing the whole list of elements
     */
    public Vector getElements();

}
