package com.bravoria.test.tm;

public interface IUnknown
{
    /**
     * This method increments the refcount for the connects 
     * it wraps.
     * This is needed so that the underlying connect does not 
     * get deleted while the Java object still uses it.
     */
    int addRef();

    /**
     * This method decrements the refcount for the connect 
     * (COM object) it wraps.
     * This is needed so that the underlying connect does not 
     * get deleted while the Java object still uses it.
     */
    int release();
    
    /**
     * This method will ensures that the connect (COM object) 
     * it wraps is still valid and, if so, returns true. If not, 
     * returns false. 
     * You must call this method to verify the connect is still 
     * valid before accessing it.
     */
    boolean isValid();
}
