/*
 * Keeps a set of unique top-level id strings in a fixed number of hash buckets. Each bucket is a
 * singly linked chain, and new ids are pushed onto its front. add ignores ids already present,
 * remove unlinks matching entries, and ids copies the contents out in bucket order rather than
 * insertion order. The bucket array never grows, and after cleanup clears every link and drops the
 * array, the set cannot be used.
 */
package com.bravoria.test.ft.object.map;

/**
 * A hashed set of top level object ids.
 */
public class ObjectMapTopLevelIdSet {
    /**
     * The hash table data.
     */
    private transient Element hashtable[] = null;

    /**
     * The total number of entries in the hash table.
     */
    private transient int count = 0;


    /**
     * Constructs a new, empty hashtable with a default number of buckets.
     * The table does not grow.
     */
    public ObjectMapTopLevelIdSet() {
        // 24 buckets by default.
        this(24);
    }

    /**
     * Constructs a new, empty hashtable with the specified capacity.
     *
     * @param capacity  the initial number of buckets.
     */
    public ObjectMapTopLevelIdSet(int capacity) {
        // Capacity is used as given. Zero makes every index calculation throw ArithmeticException,
        // and a negative value throws NegativeArraySizeException here.
        hashtable = new Element[capacity];
    }


    /**
     * Cleanup any state referenced
     */
    protected void cleanup() {
        try {
            int len = hashtable == null ? 0 : hashtable.length;
            for (int i = 0; i < len; i++) {
                Element previousElement = null;
                Element element         = hashtable[i];

                // Clears each element only after reading its next link, then clears the last one
                // after the loop.
                while (element != null) {
                    nuke(previousElement);
                    previousElement = element;
                    element         = element.next;
                }
                // take out upper most fences ...
                nuke(previousElement);
                hashtable[i] = null;
            }
            hashtable = null;

        } catch ( Throwable t ) { /* Eat, for I consume it */ }
    }

    /**
     * Cleanup any state contained by an element
     */
    private void nuke(Element e) {
        if ( e != null ) {
            e.id       = null;
            e.next     = null;
        }
    }



    /**
     * Returns the number of keys in this hashtable.
     *
     * @return  the number of keys in this hashtable.
     */
    public int size() {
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
     * Returns an array of all the keys in this hashtable.
     */
    public synchronized String[] ids() {
        // The array is sized from count, so count must equal the number of chained elements for
        // the copy to fill it exactly.
        String names[] = new String[size()];

        int nameIndex  = 0;
        // An empty set skips the bucket walk, so it returns an empty array without touching the
        // bucket array, even after cleanup.
        int hashLimit  = names.length != 0 ? hashtable.length : 0;

        for (int hashIndex = 0; hashIndex < hashLimit; hashIndex++) {
            for (Element e = hashtable[hashIndex]; e != null; e = e.next) {
                names[nameIndex++] = e.id;
            }
        }
        return names;
    }


    /**
     * Tests if the specified id is in this hashtable.
     *
     * @param   topLevelId   the id to search for
     * @return  <code>true</code> if the specified id is in
     *          this hashtable; <code>false</code> otherwise.
     * @see     java.util.Hashtable#contains
     */
    public synchronized boolean containsId(String topLevelId) {
      Element le;

      // The remainder keeps the sign of the hash, so abs keeps the index within 0..length-1; a
      // null id throws NullPointerException.
      int index = Math.abs((topLevelId.hashCode()) % hashtable.length);
      for (le = hashtable[index]; le != null; le = le.next) {
        if ((le.id.equals(topLevelId))) {
          return true;
        }
      }
      return false;
    }


    /**
     * Adds the specified id to this hashtable unless it is already present.
     * The id cannot be <code>null</code>.
     *
     * @param      topLevelId     the id to add.
     * @exception  NullPointerException  if the id is
     *               <code>null</code>.
     * @see     java.lang.Object#equals
     */
    public synchronized void add(String topLevelId) {
      // Makes sure the key is not already in the hashtable.
      Element le;

      int index = Math.abs((topLevelId.hashCode()) % hashtable.length);
      boolean isFound = false;
      // Scans the chain first, so a duplicate add leaves count and the chain unchanged.
      for (le = hashtable[index]; le != null; le = le.next) {
        if ((le.id.equals(topLevelId))) {
          isFound = true;
          break;
        }
      }

      if ( !isFound ) {
          // The new id goes at the front of its chain.
          Element e = new Element(topLevelId, hashtable[index]);
          hashtable[index] = e;
          count++;
      }
    }


    /**
     * Removes the id from this hashtable. This method does nothing if the
     * id is not in the hashtable.
     *
     * @param   topLevelId   the id that needs to be removed.
     */
    public synchronized void remove(String topLevelId) {
      Element le;
      Element previous;

      // throw out the value chain for topLevelId
      int index = Math.abs((topLevelId.hashCode()) % hashtable.length);
      previous = null;
      le       = hashtable[index];
      // Walks the chain with a trailing pointer; an absent id leaves the set unchanged.
      while (le != null) {
        if ((le.id.equals(topLevelId))) {
             // cutout from the current chain
            if (previous != null) {
              previous.next = le.next;
            } else {
              hashtable[index] = le.next;
            }
            count--;
        }
        previous = le;
        le       = le.next;
      }
      return;
    }


    /**
     * Clears this hashtable so that it contains no keys.
     */
    public synchronized void clear() {
      // Buckets are nulled, the array keeps its size and count resets to zero.
      Element tab[] = hashtable;
      for (int index = tab.length; --index >= 0; ) {
        tab[index] = null;
      }
      count = 0;
    }



 /**
  * An id element
  */
    private static class Element {
        String id;
        Element next;

        protected Element(String id, Element next)  {
            this.id         = id;
            this.next       = next;
        }
    }


}
