/*
 * Wraps the cause of a failed reflective call on className.method as a NestedException and keeps
 * the class and method names.
 */
package com.bravoria.test.ft;

public class InvocationTargetException extends NestedException
{
    public InvocationTargetException(String className, String method, Throwable e)
    {
        // The message reads, for example, "InvocationTargetException[Foo.bar]".
        super((new StringBuffer()).append("InvocationTargetException[").append(className).append(".").append(method).append("]").toString(), e);
        this.className = className;
        this.method = method;
    }

    public String getClassName()
    {
        return className;
    }

    public String getMethod()
    {
        return method;
    }

    private String className;
    private String method;
}
