/*
 * Keeps prioritized values in a SpyVector as alternating priority and value slots, sorted by
 * descending priority from the start of the vector. The lowest-priority pair therefore sits at the
 * end, where pop removes it. Inserts find their slot by scanning pairs backward from the end. Each
 * read and removal converts a queue index into a vector position counted from the end.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestError;

public class SpyPriorityQueue
{
    // Entries are stored as (priority, value) pairs; index 0 of the queue is at the end of the vector.
    private SpyVector vector;

    public SpyPriorityQueue(SpyVector v)
    {
        vector = v;
    }

    public SpyPriorityQueue()
    {
        throw new RationalTestError("no default constructor for SpyPriorityQueue");
    }

    public SpyPriorityQueue(String name)
    {
        super();
        vector = new SpyVector(name);
    }

    public SpyPriorityQueue(String name , int txid)
    {
        super();
        vector = new SpyVector(name, txid);
    }

    /**
     * Size and growth step are doubled because each entry takes two slots.
     */
    public SpyPriorityQueue(String name , int txid , int size)
    {
        super();
        vector = new SpyVector(name, txid, size * 2);
    }

    public SpyPriorityQueue(String name , int txid , int size , int incr)
    {
        super();
        vector = new SpyVector(name, txid, size * 2, incr * 2);
    }

    public SpyPriorityQueue(int txid , int size , int incr)
    {
        super();
        vector = new SpyVector(txid, size * 2, incr * 2);
    }

    public SpyPriorityQueue(int txid , int size)
    {
        super();
        vector = new SpyVector(txid, size * 2);
    }

    public SpyPriorityQueue(int txid)
    {
        super();
        vector = new SpyVector(txid);
    }

    public int size()
    {
        return (vector.size() / 2);
    }

    /**
     * Queue index i maps to vector position size-2i-2. With 3 entries (size 6), index 0 reads its
     * priority at position 4 and its value at 5.
     */
    public int priorityAt(int index)
    {
        return ((Integer)vector.get(vector.size() - (2 * index) - 2)).intValue();
    }

    public Object valueAt(int index)
    {
        return vector.get(vector.size() - (2 * index) - 1);
    }

    /**
     * Walks pairs from the end toward the start and returns the slot after the first pair whose
     * priority is at least the new one, or 0 if there is none. Example: with priorities [5,3],
     * adding 4 stops at 5 and returns 2, giving [5,4,3]. Adding 3 instead returns 4, so it lands
     * after the existing 3, and equal priorities pop newest first.
     */
    private int findInsertionPoint(int priority)
    {
        int index;
        int size = vector.size();
        for (index = (size - 2) ; index >= 0 ; index -= 2)
        {
            if (((Integer)vector.get(index)).intValue() >= priority)
            {
                return index + 2;
            }
        }
        return 0;
    }

    public void addElement(int priority , Object value)
    {
        int index = findInsertionPoint(priority);
        // The priority is inserted first so the value can follow it at index+1, keeping the pair
        // adjacent.
        vector.insertElementAt(priority, index);
        vector.insertElementAt(value, index + 1);
    }

    public void addElement(int priority , SpyMemory value)
    {
        int index = findInsertionPoint(priority);
        vector.insertElementAt(priority, index);
        vector.insertElementAt(value, index + 1);
    }

    public void addElement(int priority , String value)
    {
        int index = findInsertionPoint(priority);
        vector.insertElementAt(priority, index);
        vector.insertElementAt(value, index + 1);
    }

    public void addElement(Pair pair)
    {
        int index = findInsertionPoint(pair.getPriority());
        vector.insertElementAt(pair.getPriority(), index);
        vector.insertElementAt(pair.getValue(), index + 1);
    }

    /**
     * Removes the value slot before the priority slot, so the first removal does not shift the
     * priority's position. An index past the last entry gives a negative position and throws
     * RationalTestError.
     */
    public void removeElementAt(int index)
    {
        index = vector.size() - (2 * index) - 2;
        if (index < 0 )
        {
            throw new RationalTestError("SpyPriorityQueue: invalid index for removeElementAt");
        }
        vector.remove(index + 1);
        vector.remove(index);
    }
    
    public void removeAllElements()
    {
        vector.removeAllElements();
    }

    public Pair pop()
    {
        Object value;
        Object pri;
        int priority;
        int index = vector.size();
        if (index == 0)
        {
            // An empty queue yields null rather than throwing.
            return null;
        }
        value = vector.remove(index - 1);
        pri= vector.remove(index - 2);
        priority = ((Integer)pri).intValue();
        return new Pair(priority, value);
    }

    /**
     * Takes the pair just before the last one, value first and then priority. There is no size
     * check, so the queue must hold at least two entries.
     */
    public Pair popSecond()
    {
        int index = vector.size();
        Object value = vector.remove(index - 3);
        int priority = ((Integer)vector.remove(index - 4)).intValue();
        return new Pair(priority, value);
    }

    public boolean isEmpty()
    {
        return vector.isEmpty();
    }

    /**
     * Exposes the backing vector. Changes made through it must keep the priority-then-value
     * pairing that every index calculation assumes.
     */
    public SpyVector getVector()
    {
        return vector;
    }

    /**
     * Mutable holder returned by pop and popSecond; its constructor is package-private.
     */
    public static class Pair
    {
        private int priority;
        private Object value;

        Pair(int priority , Object value)
        {
            this.priority = priority;
            this.value = value;
        }

        public int getPriority()
        {
            return priority;
        }

        public void setPriority(int priority)
        {
            this.priority = priority;
        }

        public Object getValue()
        {
            return value;
        }

        public void setvalue(Object value)
        {
            this.value = value;
        }
    }
}
