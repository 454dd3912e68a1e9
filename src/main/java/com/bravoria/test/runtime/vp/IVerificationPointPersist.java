package com.bravoria.test.runtime.vp;

/**
 * Interface that provides means to store and load verification point information
 * selected by a data selector.
 */
public interface IVerificationPointPersist
{
    /**
     * Retrieve the object stored for the given data selector.
     *  
     * @param dataSelector one of the IVerificationPointDataConstants selectors
     * 
     * @return the stored object
     */
    public Object load(int dataSelector);
    
    /**
     * Store an object's value for the given data selector.
     *  
     * @param dataSelector one of the IVerificationPointDataConstants selectors
     * @param data the data to save
     */
    public void store(int dataSelector, Object data);
    
}
