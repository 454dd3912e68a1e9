package com.bravoria.test.ft.sys;

/**
 * This is a direct mapping to a Spy Map class.  It uses the
 * SpyMemory class for underlying data storage and access functions to
 * the underlying C data structure (and therefore is in general out
 * of the garbage collector realm).  It also supports a restricted
 * set of data types.
 */


public class SpyMap extends SpyMemory
{

    /**
     * Capacity used by the constructors that take none; the map grows past it.
     */
    static final int DEFAULTCAPACITY =100;



    /**
     * Creates a new map for which elements of the map will be inserted into 
     * the given memory block.  The map will be associated with the given id.
     * If that id is already mapped by the given block, then this map will
     * reference the old map.
     * @param block The block into which this map will be inserted.
     * @param id The id with which this map will be associated.
     * @param initialCapacity the initial capacity of this map.  If initialcapacity
     * is not large enough, it will grow.
     */
    public SpyMap(String block, int id, int initialCapacity) {
        create(block, id, initialCapacity);
    }

    /**
     * Creates a new map for which elements of the map will be inserted into 
     * the given memory block.  The map will be associated with the given id.
     * If that id is already mapped by the given block, then this map will
     * reference the old map.
     * @param block The block into which this map will be inserted.
     * @param id The id with which this map will be associated.
     */
    public SpyMap(String block, int id) {
        create(block, id, DEFAULTCAPACITY);
    }

    /**
     * Creates a new map which references the map associated with the given id
     * in the default memory block.
     * @param id The id with which this map will be associated.
     */
    public SpyMap(int id) {
        // A null block selects the default memory block.
        create(null, id, DEFAULTCAPACITY);
    }

    /**
     * Creates a new map from a previously allocated map.
     */
    public SpyMap(SpyMemory previous) {
    }

    /**
     * Creates a new map from a previously allocated map.
     */
    public SpyMap(SpyMap previous) {
        super(previous);
    }
    
    /**
     * Creates a new map in the default map management.
     */
    public SpyMap() 
    {
    
    }


    native private void create(String block, int id, int initialCapacity);

    /**
     * Adds the value to this map.
     * @param key The name which is associated with the new value.
     * @param value The new value to insert.
     */
    public native boolean put(String key, byte value);
    public native boolean put(String key, char value);
    public native boolean put(String key, short value);
    public native boolean put(String key, int value);
    public native boolean put(String key, long value);
    public native boolean put(String key, String value);
    public native boolean put(String key, boolean value);
    public native boolean put(String key, float value);
    public native boolean put(String key, double value);
    public native boolean put(String key, SpyMemory value);

    /**
     * Boxed values are unboxed to the matching native overload. Null is passed through as a null
     * SpyMemory. Any other type throws Error, not SpyMemoryUnsupportedDataType.
     */
    public boolean put(String key, Object value) {
        boolean result= false;
        // The null check must come first, because value.getClass() in the final branch would fail
        // on null.
        if ((null==value) || (value instanceof SpyMemory)) {
            result = put (key, (SpyMemory)value);
        } else if (value instanceof Integer) {
            result = put(key, ((Integer)value).intValue());
        } else if (value instanceof Short) {
            result = put(key, ((Short)value).shortValue());
        } else if (value instanceof Long) {
            result = put(key, ((Long)value).longValue());
        } else if (value instanceof String) {
            result = put(key, (String)value);
        } else if (value instanceof Float) {
            result = put(key, ((Float)value).floatValue());
        } else if (value instanceof Double) {
            result = put(key, ((Double)value).doubleValue());
        } else if (value instanceof Boolean) {
            result = put(key, ((Boolean)value).booleanValue());
        } else if (value instanceof Byte) {
            result = put(key, ((Byte)value).byteValue());
        } else if (value instanceof Character) {
            result = put(key, ((Character)value).charValue());
        } else {
            // Thrown for types with no native overload, for example a BigInteger or an array.
            throw new Error("SpyMap: call to put with invalid data type " + value.getClass());
        }
        return result;
    }

    /**
     * Gets the value of the map iff the map contains an 
     * entry for the given key id.
     * @param key The id of the value to retrieve.
     */
    public native Object get(String key);

    /**
     * Removes the elements with the given key from the map.  This reduces
     * the size of the map.  Returns the value associated with the key.
     * @param key The key associated with the element to remove.
     */
    public native Object remove(String key);

    /**
     * Removes all the elements from the map.
     */
    public native void removeAll();

    @Override
    public native boolean free();

    /**
     * Returns the number of elements in this map.
     */
    public native int size();

    /**
     * Returns the array of elements stored in the map.
     */
    public native Object[] elements();

    /**
     * Returns the list of keys stored in the map.
     */
    public native String[] keys();

    /**
     * Returns true iff the map has the given key.
     * @param key The id to check for
     */
    public native boolean containsKey(String key);

}
