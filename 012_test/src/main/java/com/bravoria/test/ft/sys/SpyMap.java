package com.bravoria.test.ft.sys;

/**
 * SpyMap maps string keys to values held in native memory.
 * <br>
 * This class has methods to write key/value pairs into and out of the class.
 * It also has methods to remove values, get a list of keys, and delete the 
 * native memory associated with this item instance.
 */
public class SpyMap extends SpyMemory {

	/**
	 * Capacity passed to the native create by the constructors that take no capacity argument.
	 */
	static final int DEFAULTCAPACITY = 100;

	// ---------------------------------------------------------------------
	// SpyMap constructors
	// ---------------------------------------------------------------------
	/**
	 * Create an empty SpyMap object with the specified name and transactionId.
	 * <br>
	 * @param name the associated proxy name for this object.
	 * @param transactionId the transactionId for which this object should be created.
	 * @param initialCapacity the initial capacity of this object.
	 * @see SpyVector
	 */
	public SpyMap(String name, int transactionId, int initialCapacity) {
		create(name, transactionId, initialCapacity);
	}


	/**
	 * Create an empty SpyMap object with the specified name and transactionId.
	 * <br>
	 * @param name the associated proxy name for this object.
	 * @param transactionId the transactionId for which this object should be created.
	 * @see SpyVector
	 */
	public SpyMap(String name, int transactionId) {
		create(name, transactionId, DEFAULTCAPACITY);
	}


	/**
	 * Create an empty SpyMap object with the specified transactionId.
	 * <br>
	 * @param transactionId the transactionId for which this object should be created.
	 * @see SpyVector
	 */
	public SpyMap(int transactionId) {
		// The name passed to the native create is null, so this object has no proxy name.
		create(null, transactionId, DEFAULTCAPACITY);
	}


	/**
	 * Create an SpyMap reference object from the reference handle.
	 * @see SpyMemory
	 */
	public SpyMap(SpyMemory ref) {
	}


	/**
	 * Create a SpyMap from another SpyMap.
	 * @param other SpyMap
	 */
	public SpyMap(SpyMap other) {
		// Only the SpyMemory copy constructor runs here; no native create is called.
		super(other);
	}


	/**
	 * No native create is called, unlike the constructors that take a transactionId.
	 */
	public SpyMap() {
	}

	private native void create(String name, int transactionId, int initialCapacity);

	// ---------------------------------------------------------------------
	// SpyMap methods
	// ---------------------------------------------------------------------

	/**
	 * Put a new key-value pair into this object.
	 * @param key key to be added to this object.
	 * @param value value associated with the key to be added to this object.
	 * @return true if the value was stored.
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
	 * Put a key and a boxed primitive, String or SpyMemory value into this object.
	 * @param key key to be added to this object.
	 * @param value value associated with the key.
	 * @return true if the value was stored.
	 */
	public boolean put(String key, Object value) {
		boolean success = false;
		// A null value has no boxed type to choose an overload by, so it goes to the SpyMemory
		// overload; the cast selects put(String, SpyMemory).
		if (value == null || value instanceof SpyMemory) {
			success = put(key, (SpyMemory) value);
		} else if (value instanceof Integer || value instanceof Short) {
			// A Short is widened and stored through the int overload. put(String, short) is
			// reached only by a direct call with a short.
			success = put(key, ((Number) value).intValue());
		} else if (value instanceof Long) {
			success = put(key, ((Long) value).longValue());
		} else if (value instanceof String) {
			success = put(key, (String) value);
		} else if (value instanceof Float) {
			success = put(key, ((Float) value).floatValue());
		} else if (value instanceof Double) {
			success = put(key, ((Double) value).doubleValue());
		} else if (value instanceof Boolean) {
			success = put(key, ((Boolean) value).booleanValue());
		} else if (value instanceof Byte) {
			success = put(key, ((Byte) value).byteValue());
		} else if (value instanceof Character) {
			success = put(key, ((Character) value).charValue());
		} else {
			// Any other type ends with an Error, not a false return. The value is non-null here,
			// so getClass() cannot throw.
			throw new Error("SpyMap: call to put with invalid data type " + value.getClass());
		}
		// false comes only from the native put that was chosen.
		return success;
	}


	/**
	 * Return the value stored for a key.
	 * @param key key of the value to be retrieved.
	 * @return value associated with the key.
	 */
	public native Object get(String key);
	
	
	/**
	 * Remove a value from this object.
	 * @param key key of the value to be removed from this object.
	 * @return removed value.
	 */
	public native Object remove(String key);


	/**
	 * Remove all values from this object.
	 */
	public native void removeAll();


	/**
	 * Delete underlying native memory.
	 */
	public native boolean free();


	public native int size();


	public native Object[] elements();


	public native String[] keys();


	public native boolean containsKey(String key);


}
