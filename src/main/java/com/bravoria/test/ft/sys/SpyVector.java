package com.bravoria.test.ft.sys;

import java.util.Vector;

/**
 * SpyVector is a native extension and addition to the Vector class.  It provides the option
 * of storing native data types as well as Java Objects.
 */

// ********************************************************* class definition
public class SpyVector extends SpyMemory {

	/** Default size and increment to use for Vectors created without an explicit size. */
	static final int SpyVectorDefaultSize = 10;
	/**
	 * Growth increment passed to the native create when the caller gives none.
	 */
	static final int SpyVectorDefaultIncr = 10;

	// ---------------------------------------------------------------------
	// SpyVector constructors
	// ---------------------------------------------------------------------
	/**
	 * Create an empty SpyVector object with the specified name and transactionId 0.
	 * <br>
	 * @param name the associated proxy name for this object.
	 * @see SpyVector
	 */
	public SpyVector(String name) {
		// This uses transactionId 0.
		this(name, 0, SpyVectorDefaultSize, SpyVectorDefaultIncr);
	}


	/**
	 * Create an empty SpyVector object with the specified name and transactionId.
	 * <br>
	 * @param name the associated proxy name for this object.
	 * @param transactionId the transactionId for which this object should be created.
	 * @see SpyVector
	 */
	public SpyVector(String name, int transactionId) {
		this(name, transactionId, SpyVectorDefaultSize, SpyVectorDefaultIncr);
	}


	/**
	 * Create an empty SpyVector object with the specified name and transactionId.
	 * <br>
	 * @param name the associated proxy name for this object.
	 * @param transactionId the transactionId for which this object should be created.
	 * @param size the initial size to use before need to grow.
	 * @see SpyVector
	 */
	public SpyVector(String name, int transactionId, int size) {
		this(name, transactionId, size, SpyVectorDefaultIncr);
	}


	/**
	 * Create an empty SpyVector object with the specified name, transactionId, size, and increment amount.
	 * <br>
	 * @param name the associated proxy name for this object.
	 * @param transactionId the transactionId for which this object should be created.
	 * @param size the initial size to use before need to grow.
	 * @param incr the number of elements to add by when growing is required.
	 * @see SpyVector
	 */
	public SpyVector(String name, int transactionId, int size, int incr) {
		// Every constructor that creates native memory ends up here or in the null-name
		// constructor below.
		create(name, transactionId, size, incr);
	}


	/**
	 * Create an empty SpyVector object with the specified transactionId, size, and increment amount.
	 * <br>
	 * @param transactionId the transactionId for which this object should be created.
	 * @param size the initial size to use before need to grow.
	 * @param incr the number of elements to add by when growing is required.
	 * @see SpyVector
	 */
	public SpyVector(int transactionId, int size, int incr) {
		// The name passed to the native create is null, so this vector has no proxy name.
		create(null, transactionId, size, incr);
	}


	/**
	 * Create an empty SpyVector object with the specified transactionId and size.
	 * <br>
	 * @param transactionId the transactionId for which this object should be created.
	 * @param size the initial size to use before need to grow.
	 * @see SpyVector
	 */
	public SpyVector(int transactionId, int size) {
		this(transactionId, size, SpyVectorDefaultIncr);
	}


	/**
	 * Create an empty SpyVector object with the specified transactionId.
	 * <br>
	 * @param transactionId the transactionId for which this object should be created.
	 * @see SpyVector
	 */
	public SpyVector(int transactionId) {
		this(transactionId, SpyVectorDefaultSize, SpyVectorDefaultIncr);
	}


	/**
	 * No native create is called here.
	 */
	public SpyVector() {
	}


	/**
	 * Create a SpyVector from another SpyVector.
	 * @param other SpyVector
	 */
	public SpyVector(SpyVector other) {
		// Only the SpyMemory copy constructor runs here; no native create is called.
		super(other);
	}


	/**
	 * Construct a SpyVector object from a population of values in a standard Java Object array.
	 * @param transactionId the transactionId for which this object should be created.
	 * @param objArray An Object[] array from which the initial element values are to be recorded.
	 * @see SpyVector
	 */
	public SpyVector(int transactionId, Object[] objArray) {
		// The vector is presized to the array length. A null objArray throws NullPointerException
		// here, before any native create.
		this(transactionId, objArray.length);
		for (int i = 0; i < objArray.length; i++) {
			// null entries are skipped, so no setElementAt call is made for them.
			if (objArray[i] != null) {
				setElementAt(objArray[i], i);
			}
		}

	}


	// ---------------------------------------------------------------------
	// SpyVector native methods
	// ---------------------------------------------------------------------

	private native boolean create(String name, int transactionId, int size, int incr);


	/**
	 * AddElement takes a byte.
	 * @param value byte to be added to the SpyVector.
	 */
	public native void addElement(byte value);


	public native void addElement(char value);


	public native void addElement(short value);


	public native void addElement(int value);


	public native void addElement(long value);


	public native void addElement(String value);


	public native void addElement(boolean value);


	public native void addElement(float value);


	public native void addElement(double value);


	public native void addElement(SpyMemory value);


	/**
	 * AddElement takes a boxed primitive, String or SpyMemory object.
	 * @param value Object to be added to the SpyVector.
	 */
	public void addElement(Object value) {
		// A null value goes to the SpyMemory overload. The SpyMemory type test is last here, which
		// is harmless because the tested types do not overlap.
		if (value == null) {
			addElement((SpyMemory) value);
		} else if (value instanceof Integer || value instanceof Short) {
			// A Short is widened to int by addElement and insertElementAt, while setElementAt
			// keeps it as a short.
			addElement(((Number) value).intValue());
		} else if (value instanceof Long) {
			addElement(((Long) value).longValue());
		} else if (value instanceof String) {
			addElement((String) value);
		} else if (value instanceof Float) {
			addElement(((Float) value).floatValue());
		} else if (value instanceof Double) {
			addElement(((Double) value).doubleValue());
		} else if (value instanceof Boolean) {
			addElement(((Boolean) value).booleanValue());
		} else if (value instanceof Character) {
			addElement(((Character) value).charValue());
		} else if (value instanceof Byte) {
			addElement(((Byte) value).byteValue());
		} else if (value instanceof SpyMemory) {
			addElement((SpyMemory) value);
		} else {
			// The message carries the class name and the value's toString, so that value must not
			// be null; null was already handled above.
			throw new Error(
				"SpyVector: attempt to add invalid data type: " + value.getClass().getName() + "[" + value + "]");
		}
	}


	public native void insertElementAt(byte value, int index);


	public native void insertElementAt(char value, int index);


	public native void insertElementAt(short value, int index);


	public native void insertElementAt(int value, int index);


	public native void insertElementAt(long value, int index);


	public native void insertElementAt(String value, int index);


	public native void insertElementAt(float value, int index);


	public native void insertElementAt(double value, int index);


	public native void insertElementAt(boolean value, int index);


	public native void insertElementAt(SpyMemory value, int index);


	/**
	 * Uses the same dispatch as addElement(Object). index is passed unchanged to the chosen native
	 * insert.
	 */
	public void insertElementAt(Object value, int index) {
		if (value == null) {
			insertElementAt((SpyMemory) null, index);
		} else if (value instanceof Integer || value instanceof Short) {
			insertElementAt(((Number) value).intValue(), index);
		} else if (value instanceof Long) {
			insertElementAt(((Long) value).longValue(), index);
		} else if (value instanceof String) {
			insertElementAt((String) value, index);
		} else if (value instanceof Float) {
			insertElementAt(((Float) value).floatValue(), index);
		} else if (value instanceof Double) {
			insertElementAt(((Double) value).doubleValue(), index);
		} else if (value instanceof Boolean) {
			insertElementAt(((Boolean) value).booleanValue(), index);
		} else if (value instanceof Character) {
			insertElementAt(((Character) value).charValue(), index);
		} else if (value instanceof Byte) {
			insertElementAt(((Byte) value).byteValue(), index);
		} else if (value instanceof SpyMemory) {
			insertElementAt((SpyMemory) value, index);
		} else {
			// Unlike addElement, this message omits the offending type.
			throw new Error("SpyVector: attempt to insert invalid data type");
		}
	}


	/**
	 * Set an element within this object.
	 * @param value A simple object to be inserted into the this.
	 * @param index the index of the element in this to be set or replaced with the value.
	 * @return The object that previously occupied the indicated position or null.
	 * @see get
	 */
	public native Object setElementAt(byte value, int index);


	public native Object setElementAt(char value, int index);


	public native Object setElementAt(short value, int index);


	/**
	 * Set an element within this object.
	 * @param value A simple object to be inserted into the this.
	 * @param index the index of the element in this to be set or replaced with the value.
	 * @return The object that previously occupied the indicated position.
	 * @see get
	 */
	public native Object setElementAt(int value, int index);


	public native Object setElementAt(long v, int index);


	public native Object setElementAt(String v, int index);


	public native Object setElementAt(float v, int index);


	public native Object setElementAt(double v, int index);


	public native Object setElementAt(boolean v, int index);


	public native Object setElementAt(SpyMemory sv, int index);


	public Object setElementAt(Object v, int index) {
		Object obj;
		if (v == null) {
			// A null value goes to the SpyMemory overload, and the previous element is returned.
			obj = setElementAt((SpyMemory) null, index);
		} else if (v instanceof Short) {
			// A Short is stored through the short overload, not widened as in addElement and
			// insertElementAt.
			obj = setElementAt(((Short) v).shortValue(), index);
		} else if (v instanceof Integer || v instanceof Short) {
			obj = setElementAt(((Integer) v).intValue(), index);
		} else if (v instanceof Long) {
			obj = setElementAt(((Long) v).longValue(), index);
		} else if (v instanceof String) {
			obj = setElementAt((String) v, index);
		} else if (v instanceof Float) {
			obj = setElementAt(((Float) v).floatValue(), index);
		} else if (v instanceof Double) {
			obj = setElementAt(((Double) v).doubleValue(), index);
		} else if (v instanceof Boolean) {
			obj = setElementAt(((Boolean) v).booleanValue(), index);
		} else if (v instanceof Byte) {
			obj = setElementAt(((Byte) v).byteValue(), index);
		} else if (v instanceof Character) {
			obj = setElementAt(((Character) v).charValue(), index);
		} else if (v instanceof SpyMemory) {
			obj = setElementAt((SpyMemory) v, index);
		} else {
			throw new Error("SpyVector: attempt to set invalid data type");
		}
		// Returns whatever the native setElementAt returned for the previous occupant.
		return obj;
	}


	/**
	 * Return an element of this object.
	 * @param index index of the element to be retrieved.
	 * @return element at the index.
	 * @throws ArrayIndexOutOfBoundsException
	 */
	public native Object get(int index) throws ArrayIndexOutOfBoundsException;


	/**
	 * Return true if no elements exist in this object.
	 */
	public native boolean isEmpty();


	/**
	 * Return the current number of elements defined within this object.
	 */
	public native int size();


	/**
	 * Return the first element of this object.
	 * @return element at the head or null if Vector is empty.
	 * @see size
	 */
	public native Object firstElement();


	/**
	 * Return the last element of the this object.
	 */
	public native Object lastElement();


	/**
	 * Return the index of the indicated occurance of the input object matching or -1 if element not present.
	 * @param element Object to be searched for in this object.
	 * @param index Start index search.  Can be 0 to size()-1.
	 * @return -1 if not present or (0..size-1) if present.
	 */
	public native int indexOf(Object element, int index);


	/**
	 * Remove the element at the indicated index.
	 */
	public native Object remove(int index);


	/**
	 * Remove all element from the this object.
	 * @see Vector
	 */
	public native void removeAllElements();


	/**
	 * Delete underlying native memory.
	 */
	public native boolean free();


	/**
	 * Return an array containing the elements of this object.
	 * @return Object[] containing all the elements of this object.
	 */
	public Object[] toArray() {

		// size is read once, and each element then costs one native get call.
		int size = this.size();

		// An empty vector gives a zero-length array, not null.
		Object[] destArray = new Object[size];

		for (int i = 0; i < size; i++) {
			destArray[i] = this.get(i);
		}

		return destArray;
	}


	/** 
	 * Return a Java Vector from the native Spy vector.
	 * @return a java.util.Vector with the elements of this SpyVector.
	 */
	public Vector toJavaVector() {

		int size = this.size();

		// Capacity is presized to the element count. Element order matches index order.
		Vector v = new Vector(size);
		for (int i = 0; i < size; i++) {
			v.addElement(this.get(i));
		}
		return v;
	}

}
