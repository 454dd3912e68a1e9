package com.bravoria.test.ft.sys;

/**
 * SpyMappedPair maps string keys to value/integer pairs held in native memory.
 * <br>
 * This class has methods to write key/value/integer pairs into and out of the class.
 * It also has methods to remove values, get a list of keys, and delete the
 * native memory associated with this item instance.
 */
public class SpyMappedPair extends SpyMemory {
	/**
	 * Holds a copy of a mapped pair, a value and an integer.
	 */
	public static class MappedPair {
		/** The first mapped value in this pair. */
		public Object value1;
		/** The second mapped value in this pair. */
		public int value2;


		/**
		 * An empty pair holds a null value and 0.
		 */
		public MappedPair() {
			value1 = null;
			value2 = 0;
		}


		/**
		 * Stores the references as given.
		 */
		public MappedPair(Object value1, int value2) {
			this.value1 = value1;
			this.value2 = value2;
		}


		public boolean equals(Object o2) {
			boolean equal = false;
			if (o2 != null && o2 instanceof MappedPair) {
				// Pairs are equal when value1 matches by value1.equals (or both are null) and value2 matches
				// numerically. Any argument that is not a MappedPair, including null, gives false.
				equal = (value1 == null ? ((MappedPair) o2).value1 == null : value1.equals(((MappedPair) o2).value1))
						&& value2 == ((MappedPair) o2).value2;
			}
			return equal;
		}
	}

	// ---------------------------------------------------------------------
	// SpyMappedPair constructors
	// ---------------------------------------------------------------------
	/**
	 * Create an empty SpyMappedPair object with the specified name and transactionId.
	 * <br>
	 * @param name the associated proxy name for this object.
	 * @param transactionId the transactionId for which this object should be created.
	 */
	public SpyMappedPair(String name, int transactionId) {
		// Capacity is left to the native create, because this class's create takes no capacity.
		create(name, transactionId);
	}


	/**
	 * Create an empty SpyMappedPair object with the specified transactionId.
	 * <br>
	 * @param transactionId the transactionId for which this object should be created.
	 */
	public SpyMappedPair(int transactionId) {
		// The name passed to the native create is null, so this object has no proxy name.
		create(null, transactionId);
	}


	/**
	 * Create an SpyMappedPair reference object from the reference handle.
	 * @see SpyMemory
	 */
	public SpyMappedPair(SpyMemory ref) {
	}


	/**
	 * Create a SpyMappedPair from another SpyMappedPair.
	 * @param other SpyMappedPair
	 */
	public SpyMappedPair(SpyMappedPair other) {
		// Only the SpyMemory copy constructor runs here; no native create is called.
		super(other);
	}


	/**
	 * No native create is called, unlike the constructors that take a transactionId.
	 */
	public SpyMappedPair() {
	}

	private native void create(String name, int transactionId);

	// ---------------------------------------------------------------------
	// SpyMappedPair methods
	// ---------------------------------------------------------------------

	/**
	 * Put a new key-{values} into this object.
	 * @param key key to be added to this object.
	 * @param value1 value associated with the key to be added to this object.
	 * @param value2 value of the auxiliary value associated with the key.
	 * @return true if the values were stored.
	 */
	public native boolean put(String key, byte value1, int value2);


	public native boolean put(String key, char value1, int value2);


	public native boolean put(String key, short value1, int value2);


	public native boolean put(String key, int value1, int value2);


	public native boolean put(String key, long value1, int value2);


	public native boolean put(String key, String value1, int value2);


	public native boolean put(String key, boolean value1, int value2);


	public native boolean put(String key, float value1, int value2);


	public native boolean put(String key, double value1, int value2);


	public native boolean put(String key, SpyMemory value1, int value2);


	/**
	 * Put a key, value and auxiliary integer into this object.
	 * @param key key to be added to this object.
	 * @param value1 boxed primitive, String or SpyMemory value associated with the key.
	 * @param value2 value of the auxiliary value associated with the key.
	 * @return true if the values were stored.
	 */
	public boolean put(String key, Object value1, int value2) {
		boolean success = false;
		// null is routed to the SpyMemory overload together with value2, because a null has no
		// boxed type.
		if (value1 == null || value1 instanceof SpyMemory) {
			success = put(key, (SpyMemory) value1, value2);
		} else if (value1 instanceof Integer || value1 instanceof Short) {
			// A Short is widened to int here, as in SpyMap.put(String, Object).
			success = put(key, ((Number) value1).intValue(), value2);
		} else if (value1 instanceof Long) {
			success = put(key, ((Long) value1).longValue(), value2);
		} else if (value1 instanceof String) {
			success = put(key, (String) value1, value2);
		} else if (value1 instanceof Float) {
			success = put(key, ((Float) value1).floatValue(), value2);
		} else if (value1 instanceof Double) {
			success = put(key, ((Double) value1).doubleValue(), value2);
		} else if (value1 instanceof Boolean) {
			success = put(key, ((Boolean) value1).booleanValue(), value2);
		} else if (value1 instanceof Byte) {
			success = put(key, ((Byte) value1).byteValue(), value2);
		} else if (value1 instanceof Character) {
			success = put(key, ((Character) value1).charValue(), value2);
		} else {
			// Any other type ends with an Error, not a false return. value1 is non-null here.
			throw new Error("SpyMappedPair: call to put with invalid data type " + value1.getClass());
		}
		// false comes only from the native put that was chosen.
		return success;
	}


	/**
	 * Return the pair stored for a key.
	 * @param key key of the pair to be retrieved.
	 * @return pair associated with the key.
	 */
	public native MappedPair get(String key);


	/**
	 * Get the value and auxillary data for the specified 'key'
	 * @param key the string key to look for
	 * @param result the MappedPair containing the result of the get
	 */
	public native void get(String key, MappedPair result);


	/**
	 * Remove a value from this object.
	 * @param key key of the value to be removed from this object.
	 * @return removed value.
	 */
	public native MappedPair remove(String key);


	/**
	 * Remove all values from this object.
	 */
	public native void removeAll();


	/**
	 * Delete underlying native memory.
	 */
	public native boolean free();


	public native int size();


	public native MappedPair[] elements();


	public native String[] keys();


	public native boolean containsKey(String key);

}
