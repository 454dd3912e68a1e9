/*
 * Gives set behaviour to a SpyVector. Each add first runs a linear indexOf search from position 0
 * and skips the value if it is found. Each remove deletes the first match found the same way.
 * Equality is whatever the native indexOf applies, and int and float items are boxed to Integer
 * and Float for the search.
 */
package com.bravoria.test.ft.sys;

public class SpySet
{
    private SpyVector vector;

    public SpySet(String name)
    {
        vector = new SpyVector(name);
    }

    public SpySet(String name , int txid)
    {
        vector = new SpyVector(name, txid);
    }

    public SpySet(String name , int txid , int size)
    {
        vector = new SpyVector(name, txid, size);
    }

    public SpySet(String name , int txid , int size , int incr)
    {
        vector = new SpyVector(name, txid, size, incr);
    }

    public SpySet(int txid , int size , int incr)
    {
        vector = new SpyVector(txid, size, incr);
    }

    public SpySet(int txid , int size)
    {
        vector = new SpyVector(txid, size);
    }

    public SpySet(int txid)
    {
        vector = new SpyVector(txid);
    }

    public SpySet()
    {
        vector = new SpyVector();
    }

    /**
     * Wraps an existing vector as it is; any duplicates already in it are kept, and later adds and
     * removes act on that shared vector.
     */
    public SpySet(SpyVector ref)
    {
        vector = ref;
    }

    /**
     * Returns the backing vector itself, so elements added through it skip the duplicate check.
     */
    public SpyVector getSpyReference()
    {
        return vector;
    }

    /**
     * Adding an item already present does nothing; otherwise it is appended through the matching
     * SpyVector overload, with an int going to the native int addElement.
     */
    public void addElement(int item)
    {
        if (isInSet(item))
        {
            return;
        }
        vector.addElement(item);
    }

    public void addElement(float item)
    {
        if (isInSet(item))
        {
            return;
        }
        vector.addElement(item);
    }

    public void addElement(String item)
    {
        if (isInSet(item))
        {
            return;
        }
        vector.addElement(item);
    }

    public void addElement(SpyMemory item)
    {
        if (isInSet(item))
        {
            return;
        }
        vector.addElement(item);
    }

    public void addElement(Object item)
    {
        if (isInSet(item))
        {
            return;
        }
        vector.addElement(item);
    }

    public boolean isEmpty()
    {
        return vector.isEmpty();
    }

    public void removeAllElements()
    {
        vector.removeAllElements();
    }

    /**
     * Removes only the first match. Because adds skip duplicates there is at most one match,
     * unless the vector was passed in already holding duplicates. A missing item leaves the set
     * unchanged.
     */
    public void removeElement(int item)
    {
        int i;
        i = vector.indexOf(new Integer(item), 0);
        if (i == -1)
        {
            return;
        }
        vector.remove(i);
    }

    public void removeElement(float item)
    {
        int i;
        i = vector.indexOf(new Float(item), 0);
        if (i == -1)
        {
            return;
        }
        vector.remove(i);
    }

    public void removeElement(String item)
    {
        int i;
        i = vector.indexOf(item, 0);
        if (i == -1)
        {
            return;
        }
        vector.remove(i);
    }

    public void removeElement(SpyMemory item)
    {
        int i;
        i = vector.indexOf(item, 0);
        if (i == -1)
        {
            return;
        }
        vector.remove(i);
    }

    public void removeElement(Object item)
    {
        int i;
        i = vector.indexOf(item, 0);
        if (i == -1)
        {
            return;
        }
        vector.remove(i);
    }

    /**
     * Boxes item to Integer so the Object-typed indexOf can search for it; -1 means it is absent.
     */
    public boolean isInSet(int item)
    {
        if (vector.indexOf(new Integer(item), 0) != -1)
        {
            return true;
        }
        return false;
    }

    public boolean isInSet(float item)
    {
        if (vector.indexOf(new Float(item), 0) != -1)
        {
            return true;
        }
        return false;
    }

    public boolean isInSet(String item)
    {
        if (vector.indexOf(item, 0) != -1)
        {
            return true;
        }
        return false;
    }

    public boolean isInSet(SpyMemory item)
    {
        if (vector.indexOf(item, 0) != -1)
        {
            return true;
        }
        return false;
    }

    public boolean isInSet(Object item)
    {
        if (vector.indexOf(item, 0) != -1)
        {
            return true;
        }
        return false;
    }
}
