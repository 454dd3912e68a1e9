/*
 * Exception for an object that is not visible, with an optional description.
 */
package com.bravoria.test.ft;

public class ObjectNotVisibleException extends RationalTestException
{

    public ObjectNotVisibleException()
    {
    }

    public ObjectNotVisibleException(String description)
    {
        super(description);
    }
}
