/*
 * Wraps a list held in native memory. Constructors pass a name, txid, initial capacity and growth
 * step to the native create. The typed add, insert and set overloads and the read and remove calls
 * are native. The Object overloads unbox Java wrapper types and forward to the matching primitive
 * overload, so callers can pass values whose static type is only Object. toArray and toJavaVector
 * copy the current contents into Java containers by reading each index through get. SpyValueClass,
 * SpyPriorityQueue and SpySet build their layouts on these calls.
 */
package com.bravoria.test.ft.sys;

import java.util.Vector;

public class SpyVector extends SpyMemory
{
    /**
     * Capacity and growth step used by the constructors that omit them.
     */
    static final int SpyVectorDefaultSize = 10;
    static final int SpyVectorDefaultIncr = 10;

    public SpyVector(String name)
    {
        // Name-only construction uses txid 0 and the default capacity and step.
        this(name, 0, SpyVectorDefaultSize, SpyVectorDefaultIncr);
    }

    public SpyVector(String name , int txid)
    {
        this(name, txid, SpyVectorDefaultSize, SpyVectorDefaultIncr);
    }

    public SpyVector(String name , int txid , int size)
    {
        this(name, txid, size, SpyVectorDefaultIncr);
    }

    /**
     * Full constructor. The named and txid-only constructors funnel here or into the unnamed
     * variant below, which passes a null name to create.
     */
    public SpyVector(String name , int txid , int size , int incr)
    {
        super();
        create(name, txid, size, incr);
    }

    public SpyVector(int txid , int size , int incr)
    {
        super();
        create(null, txid, size, incr);
    }

    public SpyVector(int txid , int size)
    {
        this(txid, size, SpyVectorDefaultIncr);
    }

    public SpyVector(int txid)
    {
        this(txid, SpyVectorDefaultSize, SpyVectorDefaultIncr);
    }

    /**
     * Runs only SpyMemory's constructor and never calls create, unlike the txid constructors.
     */
    public SpyVector()
    {
        super();
    }

    /**
     * Passes ref to SpyMemory's copy constructor without calling create; what is shared with ref
     * is decided there.
     */
    public SpyVector(SpyVector ref)
    {
        super(ref);
    }

    /**
     * Sizes the vector to the array length, then copies each non-null element into the slot with
     * the same index through the Object setElementAt dispatch. Null entries are skipped, so those
     * slots keep whatever create left there. A null array throws NullPointerException before
     * create runs, since its length is read first.
     */
    public SpyVector(int txid , Object [] arrayRef)
    {
        this(txid, arrayRef.length);
        for(int i = 0; i < arrayRef.length; i++)
        {
            if (arrayRef[i] != null)
            {
                setElementAt(arrayRef[i], i);
            }
        }
    }

    private native boolean create(String name, int txid, int size, int incr);
    public native void addElement(byte value);
    public native void addElement(char value);
    public native void addElement(short value);
    public native void addElement(int value);
    public native void addElement(long value);
    public native void addElement(String value);
    public native void addElement(boolean value);
    public native void addElement(float value);
    public native void addElement(double value);
    public native void addElement(SpyMemory value);
    /**
     * Picks the typed native overload from the runtime class of value: Short goes to the short
     * overload, Integer to int, and so on down to SpyMemory. A null is cast to SpyMemory so that
     * the SpyMemory overload receives it. Any other type, such as a java.util.Date, throws Error,
     * which a catch of Exception does not intercept.
     */
    public void addElement(Object value)
    {
        if (value == null)
        {
            addElement((SpyMemory)value);
        }
        else if (value instanceof Short)
        {
            addElement(((Short)value).shortValue());
        }
        else if (value instanceof Integer || value instanceof Short)
        {
            addElement(((Integer)value).intValue());
        }
        else if (value instanceof Long)
        {
            addElement(((Long)value).longValue());
        }
        else if (value instanceof String)
        {
            addElement((String)value);
        }
        else if (value instanceof Float)
        {
            addElement(((Float)value).floatValue());
        }
        else if (value instanceof Double)
        {
            addElement(((Double)value).doubleValue());
        }
        else if (value instanceof Boolean)
        {
            addElement(((Boolean)value).booleanValue());
        }
        else if (value instanceof Character)
        {
            addElement(((Character)value).charValue());
        }
        else if (value instanceof Byte)
        {
            addElement(((Byte)value).byteValue());
        }
        else if (value instanceof SpyMemory)
        {
            addElement((SpyMemory)value);
        }
        else
        {
            throw new Error("SpyVector: attempt to add invalid data type: " + value.getClass().getName() + "[" + value + "]");
        }
    }

    public native void insertElementAt(byte value , int index);
    public native void insertElementAt(char value , int index);
    public native void insertElementAt(short value , int index);
    public native void insertElementAt(int value , int index);
    public native void insertElementAt(long value , int index);
    public native void insertElementAt(String value , int index);
    public native void insertElementAt(float value , int index);
    public native void insertElementAt(double value , int index);
    public native void insertElementAt(boolean value , int index);
    public native void insertElementAt(SpyMemory value , int index);
    /**
     * Same dispatch as addElement(Object), with index passed through unchanged; the error message
     * here omits the offending type.
     */
    public void insertElementAt(Object value , int index)
    {
        if (value == null)
        {
            insertElementAt((SpyMemory)null, index);
        }
        else if (value instanceof Short)
        {
            insertElementAt(((Short)value).shortValue(), index);
        }
        else if (value instanceof Integer || value instanceof Short)
        {
            insertElementAt(((Integer)value).intValue(), index);
        }
        else if (value instanceof Long)
        {
            insertElementAt(((Long)value).longValue(), index);
        }
        else if (value instanceof String)
        {
            insertElementAt((String)value, index);
        }
        else if (value instanceof Float)
        {
            insertElementAt(((Float)value).floatValue(), index);
        }
        else if (value instanceof Double)
        {
            insertElementAt(((Double)value).doubleValue(), index);
        }
        else if (value instanceof Boolean)
        {
            insertElementAt(((Boolean)value).booleanValue(), index);
        }
        else if (value instanceof Character)
        {
            insertElementAt(((Character)value).charValue(), index);
        }
        else if (value instanceof Byte)
        {
            insertElementAt(((Byte)value).byteValue(), index);
        }
        else if (value instanceof SpyMemory)
        {
            insertElementAt((SpyMemory)value, index);
        }
        else
        {
            throw new Error("SpyVector: attempt to insert invalid data type");
        }
    }

    public native Object setElementAt(byte value , int index);
    public native Object setElementAt(char value , int index);
    public native Object setElementAt(short value , int index);
    public native Object setElementAt(int value , int index);
    public native Object setElementAt(long value , int index);
    public native Object setElementAt(String value , int index);
    public native Object setElementAt(float value , int index);
    public native Object setElementAt(double value , int index);
    public native Object setElementAt(boolean value , int index);
    public native Object setElementAt(SpyMemory value , int index);
    /**
     * Same dispatch again, returning whatever the chosen native overload returns. Byte is tested
     * before Character here, which changes nothing because the two wrapper classes are disjoint.
     */
    public Object setElementAt(Object value , int index)
    {
        Object obj;
        if (value == null)
        {
            obj = setElementAt((SpyMemory)null, index);
        }
        else if (value instanceof Short)
        {
            obj = setElementAt(((Short)value).shortValue(), index);
        }
        else if (value instanceof Integer || value instanceof Short)
        {
            obj = setElementAt(((Integer)value).intValue(), index);
        }
        else if (value instanceof Long)
        {
            obj = setElementAt(((Long)value).longValue(), index);
        }
        else if (value instanceof String)
        {
            obj = setElementAt((String)value, index);
        }
        else if (value instanceof Float)
        {
            obj = setElementAt(((Float)value).floatValue(), index);
        }
        else if (value instanceof Double)
        {
            obj = setElementAt(((Double)value).doubleValue(), index);
        }
        else if (value instanceof Boolean)
        {
            obj = setElementAt(((Boolean)value).booleanValue(), index);
        }
        else if (value instanceof Byte)
        {
            obj = setElementAt(((Byte)value).byteValue(), index);
        }
        else if (value instanceof Character)
        {
            obj = setElementAt(((Character)value).charValue(), index);
        }
        else if (value instanceof SpyMemory)
        {
            obj = setElementAt((SpyMemory)value, index);
        }
        else
        {
            throw new Error("SpyVector: attempt to set invalid data type");
        }
        return obj;
    }

    /**
     * Declares ArrayIndexOutOfBoundsException for a bad index; toArray and toJavaVector only read
     * indices 0 to size()-1.
     */
    public native Object get(int index) throws java.lang.ArrayIndexOutOfBoundsException;
    public native boolean isEmpty();
    public native int size();
    public native Object firstElement();
    public native Object lastElement();
    /**
     * Searches from indexStart; SpySet treats a result of -1 as not found.
     */
    public native int indexOf(Object object, int indexStart);
    public native Object remove(int index);
    public native void removeAllElements();
    @Override
    public native boolean free();

    /**
     * Reads the size once, so the array is a snapshot of indices 0 to s-1; an empty vector gives a
     * zero-length array.
     */
    public Object [] toArray()
    {
        int s = size();
        Object [] objectArray = new Object [s];
        for (int i = 0; i < s; i++)
        {
            objectArray[i] = get(i);
        }
        return objectArray;
    }
    /**
     * Builds a raw java.util.Vector whose capacity equals the current size, with elements in the
     * same order. Later adds or removes on this SpyVector do not change the returned Vector's
     * membership.
     */
    public Vector toJavaVector()
    {
        int s = this.size();
        Vector v = new Vector(s);
        for (int i = 0; i < s; i++)
        {
            v.addElement(get(i));
        }
        return v;
    }
}
