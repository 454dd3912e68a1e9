package com.bravoria.test.ft.sys;

/**
 * This is a direct mapping to a Spy Map class whose entries hold a
 * pair of values.  It uses the SpyMemory class for underlying data storage 
 * and access functions to the underlying C data structure (and therefore 
 * is in general out of the garbage collector realm).  It also supports a 
 * restricted set of data types.
 */


public class SpyMappedPair extends SpyMemory
{
	/**
	 * Value pair stored under one key: any supported value plus an int.
	 */
	public static class MappedPair
	{
		public Object value1;
		public int value2;
	
		public MappedPair()
		{
			value1 = null;
			value2 = 0;
		}
		public MappedPair(Object v1, int v2 )
		{
			value1 = v1;
			value2 = v2;
		}
		/**
		 * value1 is compared with equals, treating two nulls as equal; value2 is compared with ==.
		 * For example, (null, 3) equals (null, 3) but not (null, 4).
		 */
		public boolean equals( Object obj )
		{
			boolean result = false;
			if ( (obj != null ) && (obj instanceof MappedPair) )
				result = (value1 == null ? ((MappedPair)obj).value1 == null : value1.equals(((MappedPair)obj).value1))
					&& (value2==((MappedPair)obj).value2);
			return result;
		}
	}



    /**
     * Creates a new map-pair for which the firsts elements will be inserted into 
     * the given memory block.  The map set will be associated with the given id.
     * If that id is already mapped by the given block, then this maps
     * will reference the old map.
     * @param block The block into which this map will be inserted.
     * @param id The id with which this map will be associated.
     */
    public SpyMappedPair(String block, int id) {
        create(block, id);
    }

    /**
     * Creates a new map pair which references the maps associated with 
     * the given id in the default memory block.
     * @param id The id with which this map will be associated.
     */
    public SpyMappedPair(int id) {
        // A null block selects the default memory block.
        create(null, id);
    }

    /**
     * Creates a new map from a previously allocated mapped pair.
     */
    public SpyMappedPair(SpyMemory previous) {
    }

    /**
     * Creates a new map from a previously allocated mapped pair.
     */
    public SpyMappedPair(SpyMappedPair previous) {
        super(previous);
    }
    
    /**
     * Creates a new map in the default map management.
     */
    public SpyMappedPair() 
    {
    
    }


    native private void create(String block, int id);

    /**
     * Adds the value pair to this mapped pair.
     * @param key The name which is associated with the new values.
     * @param value1 The first value to insert.
     * @param value2 The second value to insert.
     */
    public native boolean put(String key, byte value1, int value2 );
    public native boolean put(String key, char value1, int value2 );
    public native boolean put(String key, short value1, int value2 );
    public native boolean put(String key, int value1, int value2);
    public native boolean put(String key, long value1, int value2);
    public native boolean put(String key, String value1, int value2);
    public native boolean put(String key, boolean value1, int value2);
    public native boolean put(String key, float value1, int value2);
    public native boolean put(String key, double value1, int value2);
    public native boolean put(String key, SpyMemory value1, int value2);

    /**
     * Boxed value1 is unboxed to the matching native overload; value2 is passed unchanged. Null is
     * sent as a null SpyMemory. Any other type throws Error, not SpyMemoryUnsupportedDataType.
     */
    public boolean put(String key, Object value1, int value2 ) {
        boolean result= false;
        // The null check must come first, because value1.getClass() in the final branch would fail
        // on null.
        if ((null==value1) || (value1 instanceof SpyMemory)) {
            result = put (key, (SpyMemory)value1, value2);
        } else if (value1 instanceof Integer ) {
            result = put(key, ((Integer)value1).intValue(),value2);
        } else if ( value1 instanceof Short) {
            result = put(key, ((Short)value1).shortValue(), value2);
        } else if (value1 instanceof Long) {
            result = put(key, ((Long)value1).longValue(),value2);
        } else if (value1 instanceof String) {
            result = put(key, (String)value1, value2);
        } else if (value1 instanceof Float) {
            result = put(key, ((Float)value1).floatValue(),value2);
        } else if (value1 instanceof Double) {
            result = put(key, ((Double)value1).doubleValue(),value2);
        } else if (value1 instanceof Boolean) {
            result = put(key, ((Boolean)value1).booleanValue(),value2);
        } else if (value1 instanceof Byte) {
            result = put(key, ((Byte)value1).byteValue(),value2);
        } else if (value1 instanceof Character) {
            result = put(key, ((Character)value1).charValue(),value2);
        } else {
            throw new Error("SpyMappedPair: call to put with invalid data type " + value1.getClass());
        }
        return result;
    }

    /**
     * Gets the value of the pair iff the map pair contains an 
     * entry for the given key id.
     * @param key The id of the value to retrieve.
     */
    public native MappedPair get(String key);
    /**
     * Variant that takes a caller-supplied MappedPair instead of returning a new one.
     */
    public native void get(String key, MappedPair result);

    /**
     * Removes the elements with the given key from the map.  This reduces
     * the size of the map.  Returns the value associated with the key.
     * @param key The key associated with the element to remove.
     */
    public native MappedPair remove(String key);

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
    public native MappedPair[] elements();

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
