package com.bravoria.test.ft.services;

/**
 * A named detail of a log message: a name and its value.
 */
public class LogMessageProperty
{
    private String name;
    private Object value;

    public LogMessageProperty(String name, Object value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Object getValue()
    {
        return value;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public String toString()
    {
        return name + "=" + value;
    }
}
