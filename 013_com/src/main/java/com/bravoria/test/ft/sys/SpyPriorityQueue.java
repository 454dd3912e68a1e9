/*
 * Keeps a priority queue in a SpyVector, each entry taking two adjacent slots: an int priority at
 * an even index and its value right after it. Priority numbers descend from index 0, so the
 * smallest number, the top, fills the last two slots and pop takes from the end. Every insert goes
 * through findInsertionPoint, and reads turn an entry number counted from the top into a slot
 * index.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.RationalTestError;

/**
 * SpyPriorityQueue - a queue of (priority, element) SpyPriorityQueue.Pairs
 *   kept in a SpyVector, where the queue is ordered by the priority. The
 *   lower the priority number, the closer to the top of the queue it is.
 *   The vector has higher indexing numbers closer to the top, meaning the pop()
 *   takes a later index than 0.
 */

public class SpyPriorityQueue {


    private SpyVector vector;

    public SpyPriorityQueue(SpyVector aVector) {
        this.vector = aVector;
    }

    public SpyPriorityQueue() {
        // doesn't make sense for there to be a default ctor, a queue always
        // needs a backing vector.
        throw new RationalTestError("no default constructor for SpyPriorityQueue");
    }

    // capacity arguments are doubled for the underlying Vector, as each
    // queue entry takes two vector slots.

    public SpyPriorityQueue(String name) {
        this.vector = new SpyVector(name);
    }


    public SpyPriorityQueue(String name, int initialEntries) {
        this.vector = new SpyVector(name, initialEntries);
    }


    public SpyPriorityQueue(String name, int initialEntries, int capacity) {
        this.vector = new SpyVector(name, initialEntries, capacity * 2);
    }


    public SpyPriorityQueue(String name, int initialEntries, int capacity, int capacityIncrement) {
        this.vector = new SpyVector(name, initialEntries, capacity * 2, capacityIncrement * 2);
    }


    /**
     * Both initialEntries and capacity are doubled here before reaching SpyVector.
     */
    public SpyPriorityQueue(int vectorNumber, int initialEntries, int capacity) {
        this.vector = new SpyVector(vectorNumber, initialEntries * 2, capacity * 2);
    }


    public SpyPriorityQueue(int vectorNumber, int initialEntries) {
        this.vector = new SpyVector(vectorNumber, initialEntries * 2);
    }


    public SpyPriorityQueue(int vectorNumber) {
        this.vector = new SpyVector(vectorNumber);
    }

    public int size() {
        return vector.size() / 2;
    }

    /**
     * Entry 0 is the top: with 6 slots, entry 0's priority is at slot 4 and entry 2's at slot 0.
     */
    public int priorityAt(int elementNumber) {
        return ((Integer)vector.get(vector.size() - 2 * elementNumber - 2)).intValue();
    }

    public Object valueAt(int elementNumber) {
        return vector.get(vector.size() - 2 * elementNumber - 1);
    }

    /**
     * Walks pair by pair from the last priority slot toward 0, passing entries with a smaller
     * priority, and returns the slot just after the first equal or larger one, or 0 if none.
     * Example: priorities 5,3,1 in slots 0,2,4; inserting 4 passes 1 and 3, stops at 5 and returns
     * 2. An equal priority stops the walk, so a new entry lands above older ones with the same
     * number and is popped first.
     */
    private int findInsertionPoint(int priorityNumber) {
        int index = vector.size() - 2;

        while(index >= 0 && ((Integer)vector.get(index)).intValue() < priorityNumber) {
            index = index - 2;
        }
        return index >= 0 ? index + 2 : 0;
    }

    public void addElement(int priorityNumber, Object anObject) {
        // The priority goes in first so the value inserted at index + 1 sits directly after it,
        // keeping the even/odd pairing.
        int index = findInsertionPoint(priorityNumber);
        vector.insertElementAt(priorityNumber, index);
        vector.insertElementAt(anObject, index + 1);
    }

    public void addElement(int priorityNumber, SpyMemory aMemory) {
        int index = findInsertionPoint(priorityNumber);
        vector.insertElementAt(priorityNumber, index);
        vector.insertElementAt(aMemory, index + 1);
    }

    public void addElement(int priorityNumber, String aString) {
        int index = findInsertionPoint(priorityNumber);
        vector.insertElementAt(priorityNumber, index);
        vector.insertElementAt(aString, index + 1);
    }

    public void addElement(Pair aPair) {
        int index = findInsertionPoint(aPair.getPriority());
        vector.insertElementAt(aPair.getPriority(), index);
        vector.insertElementAt(aPair.getValue(), index + 1);
    }

    /**
     * The value slot is removed before the priority slot, so index still points at the priority
     * after the first removal.
     */
    public void removeElementAt(int elementNumber) {
        int index = vector.size() - 2 * elementNumber - 2;
        if (index < 0) { throw new RationalTestError("SpyPriorityQueue: invalid index for removeElementAt"); }
        vector.remove(index + 1);
        vector.remove(index);
    }

    /**
     * Returns null when empty; otherwise removes the last two slots, value first, and expects the
     * priority back from the vector as an Integer.
     */
    public Pair pop() {
        int index = vector.size();

        if (index == 0) return null;

        Object value = vector.remove(index - 1);
        int priority = (int) ((Integer)vector.remove(index - 2)).intValue();
        return new Pair(priority, value);
    }

    /**
     * Takes the entry just below the top: value at size - 3, priority at size - 4, value removed
     * first so the priority's index does not shift. Needs at least two entries.
     */
    public Pair popSecond() {
        int index = vector.size();
        Object value = vector.remove(index - 3);
        int priority = (int) ((Integer)vector.remove(index - 4)).intValue();
        return new Pair(priority, value);
    }

    public boolean isEmpty() {
        return vector.isEmpty();
    }

    /**
     * Returns the backing vector itself; changes made through it bypass the ordering kept by
     * findInsertionPoint.
     */
    public SpyVector getVector() {
        return vector;
    }

    public static class Pair {
        private int priority;
        private Object value;

        Pair(int priority, Object value) {
            this.priority = priority;
            this.value = value;
        }

        public int getPriority() {
            return priority;
        }
        public void setPriority(int priority) {
            this.priority = priority;
        }

        public Object getValue() {
            return value;
        }
        public void setvalue(Object value) {
            this.value = value;
        }
    }


}
