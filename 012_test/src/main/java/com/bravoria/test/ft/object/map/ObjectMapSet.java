/*
 * Maps string keys to IMappedTestObject values and remembers the order in which keys were first
 * added. Each entry sits in two chains at once: a singly linked bucket chain through next, used
 * for lookup, and a doubly linked thread from threadHead to threadTail, which both enumerators
 * walk in insertion order. put, remove and clear keep the two chains in step, and count tracks the
 * number of entries. The bucket array is sized once, between 1024 and 8192 slots, and never grows,
 * so more entries only make the chains longer.
 */
package com.bravoria.test.ft.object.map;

import java.util.Enumeration;

//-----------------------------------------------------------------------------//
public class ObjectMapSet
{
    /**
     * One map entry; next links it into its bucket chain, and threadPrev and threadNext link it
     * into insertion order.
     */
    private static class Element
    {
        String          key;
        IMappedTestObject value;

        Element         next;
                
        /**
         * Neighbours in insertion order, null at either end of the thread.
         */
        Element         threadPrev = null,
                        threadNext = null;

        protected Element( String key, IMappedTestObject value, Element next )
        {
            this.key   = key;
            this.value = value;

            this.next  = next;
        }

        public String getKey()
        {
            return this.key;
        }
        public IMappedTestObject getValue()
        {
            return this.value;
        }
        public IMappedTestObject setValue( IMappedTestObject value )
        {
            IMappedTestObject oldValue = this.value;
            this.value = value;
            return oldValue;
        }
    };        

//-----------------------------------------------------------------------------//
    private transient Element[]   hashtable           = null;

    /**
     * First and last entries in insertion order; put, remove and clear keep both null exactly when
     * the map holds no entries.
     */
    private transient Element     threadHead             = null,
                                  threadTail             = null;

    /**
     * Raised by put only for a new key and lowered by remove only when a key is found.
     */
    private transient int         count                  = 0;

    /**
     * Bounds on the bucket array size; the no-argument constructor asks for the maximum.
     */
    private static final int        MIN_CAPACITY             = 1024;
    private static final int        MAX_CAPACITY             = 8192;
    private static final int        DEFAULT_CAPACITY         = 8192;

    public ObjectMapSet()
    {
        this(DEFAULT_CAPACITY);
    }
    public ObjectMapSet(int initialCapacity)
    {
        // Clamps the request: 500 gives 1024, 4000 stays 4000, 20000 gives 8192, and exactly 1024
        // also gives 1024.
        int capacity = (initialCapacity > MIN_CAPACITY
                            ? ((initialCapacity < MAX_CAPACITY) ? initialCapacity : MAX_CAPACITY)
                            : MIN_CAPACITY);
        this.hashtable = new Element[capacity];
    }

    /**
     * Clears the fields of every entry in thread order and then drops the bucket array, leaving
     * the map with no table.
     */
    protected void cleanup()
    {
        try
        {
            Element last  = null;
            // The update step nukes the previous entry only after e has already been reached
            // through that entry's threadNext, so the walk never reads a cleared link; the final
            // entry is left for the call below.
            for(Element e = this.threadHead ; e != null ; nuke(last), last = e, e = e.threadNext);
            nuke(last);

            this.threadHead = this.threadTail = null;
            // A null table counts as length 0, so a second cleanup call passes through.
            int length = (this.hashtable != null ? this.hashtable.length : 0);
            for(int i = 0 ; i < length ; this.hashtable[i++] = null);
            this.hashtable = null;
        }
        catch(java.lang.Throwable e_) { }
    }

    /**
     * Nulls every field of one entry; a null argument is ignored, which covers the first pass of
     * the cleanup loop, where last is still null.
     */
    private void nuke(Element e)
    {
        if(e != null)
        {
            e.key        = null;
            e.value      = null;
            // the following may be more than strictly necessary, but better safe than sorry..
            e.next       = null;
            e.threadNext = null;
            e.threadPrev = null;
        }
    }

//-----------------------------------------------------------------------------//
    public int size()
    {
        return this.count;
    }

    public boolean isEmpty()
    {
        return(this.count == 0 ? true : false);
    }

    public synchronized Enumeration keys()
    {
        return new KeyEnumerator();
    }

    public synchronized Enumeration elements()
    {
        return new Enumerator();
    }

    //-------------------------------------------------------------------------//
    public synchronized boolean containsKey(String key)
    {
        // Math.abs is needed because hashCode can be negative and Java's % keeps the dividend's
        // sign, e.g. -2049 % 1024 is -1, giving bucket 1; a null key throws NullPointerException
        // here.
        int index = Math.abs(key.hashCode() % this.hashtable.length);

        for(Element e  = this.hashtable[index] ; e != null ; e = e.next)
        {
            if(e.key.equals(key))
            {
                return true;
            }
        }

        return false;
    }
    public synchronized IMappedTestObject get(String key)
    {
        int     index = Math.abs(key.hashCode() % this.hashtable.length);

        for(Element e  = this.hashtable[index] ; e != null ; e = e.next)
        {
            if(e.key.equals(key))
            {
                return e.value;
            }
        }

        return null;
    }

    //-------------------------------------------------------------------------//
    public synchronized Object put(String key, IMappedTestObject value)
    {
        // Uses the same bucket formula as containsKey and get, so a key is always looked for in
        // the bucket where it was stored.
        int     index = Math.abs(key.hashCode() % this.hashtable.length);

        // For an existing key only the value changes: the entry keeps its place in insertion order
        // and count stays the same.
        for(Element e = this.hashtable[index] ; e != null ; e = e.next)
        {
            if(e.key.equals(key))
            {
                IMappedTestObject old = e.value;
                e.value               = value;
                return old;
            }
        }

        // A new entry goes to the front of its bucket chain and to the end of the thread.
        Element e   = new Element(key, value, this.hashtable[index]);

        // An empty thread has no tail, so the new entry becomes both head and tail.
        if(this.threadTail == null)
        {
            this.threadHead = this.threadTail = e;
        }
        else
        {
            this.threadTail.threadNext = e;
            e.threadPrev               = this.threadTail;
            this.threadTail            = e;
        }
        
        this.hashtable[index]  = e;
        ++this.count;

        // A null result means either the key was new or its previous value was null.
        return null;
    }

    //-------------------------------------------------------------------------//
    public synchronized IMappedTestObject remove(String key)
    { 
        int     index = Math.abs(key.hashCode() % this.hashtable.length);
        Element prev = null;

        // prev trails e so that the bucket chain can be relinked around the matching entry.
        for(Element e = this.hashtable[index] ; e != null ; prev = e, e = e.next)
        {
            if(e.key.equals(key))
            {
                if(prev != null)
                {
                    prev.next = e.next;
                }
                else
                {
                    this.hashtable[index] = e.next;
                }
                --this.count;

                // Unlinks the entry from the thread: removing the first entry moves the head,
                // removing the last moves the tail, and removing a lone entry leaves both null.
                if(e.threadPrev == null)
                {
                    this.threadHead = e.threadNext;
                }
                else
                {
                    e.threadPrev.threadNext = e.threadNext;                    
                }
                if(e.threadNext == null)
                {
                    this.threadTail = e.threadPrev;
                }
                else
                {
                    e.threadNext.threadPrev = e.threadPrev;
                }


                // Returns the removed value; an absent key falls through and returns null.
                return e.value;
            }
        }

        return null;
    }

    //-------------------------------------------------------------------------//
    public synchronized void clear()
    {
        // Only the bucket slots and the thread ends are cleared, while the array keeps its size;
        // the entries themselves are not nuked.
        for(int i = this.hashtable.length - 1 ; i >= 0 ; --i)
        {
            this.hashtable[i] = null;
        }

        this.threadHead = this.threadTail = null;
        this.count      = 0;
    }

//-----------------------------------------------------------------------------//
    private class Enumerator implements Enumeration
    {
        Element element;

        private Enumerator()
        {
            this.element = ObjectMapSet.this.threadHead;
        }
        //---------------------------------------------------------------------//
        public boolean hasMoreElements()
        {
            if(this.element != null)
            {
                return true;
            }

            return false;
        }
        //---------------------------------------------------------------------//
        public Object nextElement()
        {
            if(this.hasMoreElements())
            {
                Element e  = this.element;

                // threadNext is read at each step, so the walk follows the links as they stand at
                // that moment.
                this.element = e.threadNext;

                return e.value;
            }

            return null;
        }
    }

    /**
     * Same walk as Enumerator, but it returns each entry's key instead of its value.
     */
    private class KeyEnumerator implements Enumeration
    {
        Element element;

        private KeyEnumerator()
        {
            this.element = ObjectMapSet.this.threadHead;
        }
        //---------------------------------------------------------------------//
        public boolean hasMoreElements()
        {
            if(this.element != null)
            {
                return true;
            }

            return false;
        }
        //---------------------------------------------------------------------//
        public Object nextElement()
        {
            if(this.hasMoreElements())
            {
                Element e  = this.element;
                this.element = e.threadNext;
                return e.key;
            }

            return null;
        }
    }
}
