/*
 * Stores mapped test objects by string id in a fixed-size bucket array, and also threads every
 * entry onto a doubly linked list in insertion order. put, remove and clear keep both structures
 * in step. put appends a new entry to the list tail and pushes it onto the front of its bucket
 * chain, and remove unlinks it from both. The enumerators walk the list, so keys and values come
 * back in insertion order. The bucket count is fixed at construction, so chains simply lengthen as
 * entries are added, and after cleanup the set cannot be used.
 */
package com.bravoria.test.ft.object.map;

import java.util.Enumeration;

/**
 * A hashed set of mtos keyed by id, which also keeps the insertion order.
 */
public class ObjectMapSet {
    // Hold mtos in a manner that insures unique and also provides
    // enough info to return a referce, via ObjectMap, as well as
    // enough info for the parts processing in ObjectMapValue()
    // for processing and conversion of number to name references ...

    /**
     * The hash table data.
     */
    private transient Element hashtable[] = null;
    /**
     * Ends of the insertion-order list; both are null exactly when the set is empty.
     */
    private transient Element threadHead = null;
    private transient Element threadTail = null;

    /**
     * The total number of entries in the hash table.
     */
    private transient int count = 0;


    private final static int MIN_CAPACITY     =  1024;
    private final static int MAX_CAPACITY     =  8192;
    private final static int DEFAULT_CAPACITY =  8192;

    /**
     * Constructs a new, empty hashtable with the default number of buckets.
     * The table does not grow.
     */
    public ObjectMapSet() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * Constructs a new, empty hashtable with the specified capacity,
     * limited to the range MIN_CAPACITY..MAX_CAPACITY.
     *
     * @param capacity  the initial number of buckets.
     */
    public ObjectMapSet(int capacity) {
        int capUsed;
        // Clamps the requested size: 500 becomes 1024, 20000 becomes 8192, and 2048 stays 2048.
        capUsed = (capacity > MIN_CAPACITY ) ?
                  (capacity < MAX_CAPACITY ) ? capacity : MAX_CAPACITY
                : MIN_CAPACITY;
        hashtable = new Element[capUsed];
    }


    /**
     * Cleanup any state referenced
     */
    protected void cleanup() {
        // Each element is cleared only after the loop has read its threadNext, so the walk is not
        // cut short; the last element is cleared after the loop.
        try {
            Element previousElement = null;
            Element element = threadHead;
            while (element != null) {
                nuke(previousElement);
                previousElement = element;
                element         = element.threadNext;
             }
             nuke(previousElement);
             threadHead      = null;
             threadTail      = null;

            int len = hashtable == null ? 0 : hashtable.length;
            for (int i = 0; i < len; i++) {
                hashtable[i] = null;
            }
            // With the array null, any later lookup, put, remove or clear throws
            // NullPointerException.
            hashtable = null;
        } catch ( Throwable t ) { /* eat, for I consume it */ }
    }

    /**
     * Cleanup any state contained by an element
     */
    private void nuke(Element e) {
        if ( e != null ) {
            e.key        = null;
            e.value      = null;
            e.next       = null;
            e.threadNext = null;
            e.threadPrev = null;
        }
    }



    /**
     * Returns the number of keys in this hashtable.
     *
     * @return  the number of keys in this hashtable.
     */
    public int size() {
        // Not synchronized, unlike the lookup and update methods.
        return count;
    }


    /**
     * Tests if this hashtable maps no keys to values.
     *
     * @return  <code>true</code> if this hashtable maps no keys to values;
     *          <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Returns an enumeration of the keys in this hashtable.
     */
    public synchronized Enumeration keys() {
        // The enumerator starts at the list head as it is now; walking it later does not hold this
        // set's lock.
        return new KeyEnumerator();
    }

    /**
     * Returns an enumeration of the objects in this hashtable.
     */
    public synchronized Enumeration elements() {
        return new Enumerator();
    }


    /**
     * Tests if the specified object is a key in this hashtable.
     *
     * @param   key   the key search for
     * @return  <code>true</code> if the specified object is a key in
     *          this hashtable; <code>false</code> otherwise.
     * @see     java.util.Hashtable#contains
     */
    public synchronized boolean containsKey(String key) {
      Element le;

      // Java's remainder keeps the sign of the hash, so taking abs of it always gives an index in
      // 0..length-1. A hash of -5000 with 1024 buckets gives -904, so the index is 904. A null key
      // throws NullPointerException here.
      int index = Math.abs((key.hashCode()) % hashtable.length);
      for (le = hashtable[index]; le != null; le = le.next) {
        if ((le.key.equals(key))) {
          return true;
        }
      }
      return false;
    }


    /**
     * Returns the value to which the specified key is mapped in this hashtable.
     *
     * @param   key   a key in the hashtable.
     * @return  the value to which the key is mapped in this hashtable;
     *          <code>null</code> if the key is not mapped to any value in
     *          this hashtable.
     * @see     java.util.Hashtable#put
     */
    public synchronized IMappedTestObject get(String key) {
      Element le;

      int index = Math.abs((key.hashCode()) % hashtable.length);
      for (le = hashtable[index]; le != null; le = le.next) {
        if ((le.key.equals(key))) {
          return le.value;
        }
      }
      return null;
    }


    /**
     * Maps the specified <code>key</code> to the specified
     * <code>value</code> in this hashtable. The key cannot be
     * <code>null</code>.
     *
     * <p>The value can be retrieved by calling the <code>get</code> method
     * with a key that is equal to the original key.
     *
     * @param      key     the hashtable key.
     * @param      value   the value.
     * @return the previous value of the specified key in this hashtable,
     *         or null if it did not have one.
     * @exception  NullPointerException  if the key is
     *               <code>null</code>.
     * @see     java.lang.Object#equals
     * @see     java.util.Hashtable#get
     */
    public synchronized Object put(String key, IMappedTestObject value) {
      // Makes sure the key is not already in the hashtable.
      Element le;

      int index = Math.abs((key.hashCode()) % hashtable.length);
      for (le = hashtable[index]; le != null; le = le.next) {
        if ((le.key.equals(key))) {
          // Replacing the value of an existing key keeps its place in the insertion order and
          // leaves count unchanged.
          IMappedTestObject old = le.value;
          le.value = value;
          return old;
        }
      }

      // The new element becomes the head of its bucket chain and links to the previous head.
      Element e = new Element(key, value, hashtable[index]);

      // An empty set has a null tail, so the first element becomes both head and tail.
      if (threadTail == null)       {
           threadHead = e;
           threadTail = e;
      } else {
           // drop to the tail
           threadTail.threadNext = e;
           e.threadPrev          = threadTail ;
           // new tail
           threadTail            = e          ;
      }

      hashtable[index] = e;
      count++;

      return null;
    }


    /**
     * Removes the key (and its corresponding value) from this
     * hashtable. This method does nothing if the key is not in the hashtable.
     *
     * @param   key   the key that needs to be removed.
     * @return  the value to which the key had been mapped in this hashtable,
     *          or <code>null</code> if the key did not have a mapping.
     */
    public synchronized IMappedTestObject remove(String key) {
      Element le;
      Element previous;

      // throw out the value chain for key
      int index = Math.abs((key.hashCode()) % hashtable.length);
      previous = null;
      le       = hashtable[index];
      // Walks the chain with a trailing pointer so the match can be unlinked; a missing key
      // returns null and changes nothing.
      while (le != null) {
        if ((le.key.equals(key))) {
             // cutout from the current chain
            if (previous != null) {
              previous.next = le.next;
            } else {
              hashtable[index] = le.next;
            }
            count--;

            // cutout from the thread chain
            if (le.threadPrev == null) {
              threadHead = le.threadNext;
            } else {
                le.threadPrev.threadNext = le.threadNext;
            }

            if (le.threadNext == null) {
                threadTail = le.threadPrev;
            } else {
                le.threadNext.threadPrev = le.threadPrev;
            }
            return le.value;
        }
        previous = le;
        le       = le.next;
      }
      return null;
    }


    /**
     * Clears this hashtable so that it contains no keys.
     */
    public synchronized void clear() {
      // Buckets are nulled and the array keeps its size; the elements' own links are not cleared
      // here as cleanup does.
      Element tab[] = hashtable;
      for (int index = tab.length; --index >= 0; ) {
        tab[index] = null;
      }
      threadHead = null;
      threadTail = null;
      count = 0;
    }


    /**
     * A hashtable enumerator class.  This class should remain opaque
     * to the client. It will use the Enumeration interface.
     */
    private class Enumerator implements Enumeration {
        /**
         * Next element to return; null once the walk has passed the tail.
         */
        Element element;

        Enumerator()  {
             element     = threadHead;
        }

        public boolean hasMoreElements() {
            return element != null;
        }

        /**
         * Past the end it returns null instead of throwing, so a null result alone cannot tell a
         * null value from the end.
         */
        public Object nextElement() {
            if (hasMoreElements()) {
                Element current = element;
                element         = element.threadNext;
                return current.value;
            }
            return null;
        }
    }


 /**
  * A key  enumerator class.  This class should remain opaque
  * to the client. It will use the Enumeration interface.
  */
 private class KeyEnumerator implements java.util.Enumeration {
        Element element;

        KeyEnumerator()      {
            element     = threadHead;
        }

        public boolean hasMoreElements() {
            return element != null;
        }

        /**
         * Same walk as Enumerator, but it yields keys.
         */
        public Object nextElement() {
            if (hasMoreElements()) {
                Element current = element;
                element         = element.threadNext;
                return current.key;
            }
            return null;
        }
    }

 /**
  * A generic key, value element
  */
    private static class Element {
        String key;
        IMappedTestObject value;
        /**
         * next links the bucket chain; threadPrev and threadNext link the insertion-order list.
         */
        Element next;
        Element threadPrev;
        Element threadNext;

        protected Element(String key, IMappedTestObject value, Element next)  {
            this.key        = key;
            this.value      = value;
            this.next       = next;
            this.threadPrev = null;
            this.threadNext = null;
        }

        public String  getKey()                                 {
            return key;
        }

        public IMappedTestObject getValue()                                 {
            return value;
        }

        public IMappedTestObject setValue(IMappedTestObject value)           {
            final IMappedTestObject oldValue = this.value;
            this.value = value;
            return oldValue;
        }
    }


}
