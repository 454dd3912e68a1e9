/*
 * Exception for an unsupported method, named as className.method, with an optional reason or a
 * plain message.
 */
package com.bravoria.test.ft;

public class UnsupportedMethodException extends RationalTestException
{
    public UnsupportedMethodException(String className, String method)
    {
        super(className + "." + method);
    }

    public UnsupportedMethodException(String className, String method, String reason)
    {
        // For example, "Foo.bar: read only".
        super(className + "." + method + ": " + reason);
    }

    public UnsupportedMethodException(String message)
    {
        super(message);
    }
}
