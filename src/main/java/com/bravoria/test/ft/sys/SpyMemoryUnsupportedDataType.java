package com.bravoria.test.ft.sys;

/**
* Raised when Spy Memory is used to store an object of unsupported class
*
* @see SpyMemory
*/
public class SpyMemoryUnsupportedDataType extends RuntimeException
{
    public SpyMemoryUnsupportedDataType () 
    {
        // Default message used when no detail text is supplied.
        super("Attempt to add an object of invalid class to a Spy Memory object");
    }

    public SpyMemoryUnsupportedDataType (String s) 
    {
        super(s);
    }
}
