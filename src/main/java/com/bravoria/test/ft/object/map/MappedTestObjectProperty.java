package com.bravoria.test.ft.object.map;

/**
    This class contains an object map property for a test object:
    a key, a property value, and a weight.
    @see MappedTestObject
**/


public class MappedTestObjectProperty implements Cloneable
{
    private String key = null;

    private Object value = null;

    private int weight = 0;

    /** 
        Initialize an empty property value
    **/
    public MappedTestObjectProperty()
    {
    }
    
    /**
        Make a copy of this Property value
    **/
    public Object clone()
    {
        // A shallow copy: the value object is shared, not copied.
        MappedTestObjectProperty newProp = new MappedTestObjectProperty();
        newProp.key = key;
        newProp.value = value;
        newProp.weight = weight;
        return newProp;
    }

    /** 
        Initialize with the key, property value and weight.
    **/
    public MappedTestObjectProperty(String key, Object value, int wt) 
    {
        set(key, value, wt);
    }
    
    /**
        Set the key, property value and weight.
    **/

    public void set(String key, Object value, int wt)
    {
        this.key = key;
        this.value = value;
        this.weight = wt;
    }
    
    /**
        Replace only the property value.
    **/
    
    public void set(Object value)
    {
        // The key and weight stay as they were.
        this.value = value;
    }
    
    public String getKey() { return key; }

    public Object getValue() { return value; }

    public int getWeight() { return weight; }
    
    /**
     * For example, key "#role", value "button" and weight 0 give "#role=button(wt:0)".
     */
    public String toString() 
    {
    
        StringBuffer buf = new StringBuffer();
        buf.append(key);
        buf.append("=");
        buf.append(value);
        buf.append("(wt:");
        buf.append(weight);
        buf.append(")");
        return buf.toString();
    }



}
