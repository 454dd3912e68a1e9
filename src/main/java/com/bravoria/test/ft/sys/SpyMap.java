/*
 * A string-keyed map whose entries live in native SpyMemory; storage, lookup, removal and listing
 * are all native methods. The Java code only picks the typed native put for a boxed value and
 * chooses how a map object comes into being. It can allocate through create, with a default
 * capacity of 100 entries or a given capacity. It can also be built with no memory, or share
 * another map's native handle through the SpyMemory copy constructor.
 */
package com.bravoria.test.ft.sys;

public class SpyMap extends SpyMemory
{
  /**
   * Used only by the two constructors that take no capacity argument.
   */
  final static int DEFAULTCAPACITY = 100;

  /**
   * Use this constructor to allocate a memory buffer with the specified name and size
   * that has a map capacity of DEFAULTCAPACITY.
   *
   * @param name the name of the memory buffer
   * @param size the number of bytes to allocate
   */
  public SpyMap(String name, int size)
  {
    create(name, size, DEFAULTCAPACITY);
  }

  /**
   * Use this constructor to allocate a memory buffer with a generated name and the specified 
   * size that has a map capacity of DEFAULTCAPACITY.
   *
   * @param size the number of bytes to allocate
   */
  public SpyMap(int size)
  {
    // A null name asks create for a generated name, as the constructor documentation says.
    create(null, size, DEFAULTCAPACITY);
  }

  /**
   * Use this constructor to allocate a memory buffer with the specified name and size
   * that has a map capacity of capacity.
   *
   * @param name the name of the memory buffer
   * @param size the number of bytes to allocate
   * @param capacity the capacity of the map
   */
  public SpyMap(String name, int size, int capacity)
  {
    create(name, size, capacity);
  }

  /**
   * Use this constructor to create a map without allocating memory.
   */
  public SpyMap()
  {
  }

  /**
   * The given SpyMemory is not used; the handle stays unset.
   */
  public SpyMap(SpyMemory m)
  {
  }

  /**
   * Use this constructor to instantiate a map that is the same as m.
   */
  public SpyMap(SpyMap m)
  {
    // Only the handle is copied, so both objects refer to the same native map, and freeing either
    // one releases it for both.
    super(m);
  }

  private native void create(String name, int size, int capacity);

  /**
   * Insert a byte value into the map.
   *
   * @param key the map key
   * @param value the byte value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, byte value);

  /**
   * Insert a char value into the map.
   *
   * @param key the map key
   * @param value the char value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, char value);

  /**
   * Insert a short value into the map.
   *
   * @param key the map key
   * @param value the short value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, short value);

  /**
   * Insert a int value into the map.
   *
   * @param key the map key
   * @param value the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, int value);

  /**
   * Insert a long value into the map.
   *
   * @param key the map key
   * @param value the long value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, long value);

  /**
   * Insert a String into the map.
   *
   * @param key the map key
   * @param value the String value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, String value);

  /**
   * Insert a boolean value into the map.
   *
   * @param key the map key
   * @param value the boolean value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, boolean value);

  /**
   * Insert a float value into the map.
   *
   * @param key the map key
   * @param value the float value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, float value);

  /**
   * Insert a double value into the map.
   *
   * @param key the map key
   * @param value the double value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, double value);

  /**
   * Insert a reference to a SpyMemory object into the map.
   *
   * @param key the map key
   * @param value the SpyMemory reference
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, SpyMemory value);

  /**
   * Insert an object into the map. This method will use the class of the object
   * to determine the correct put(<class>) to call.
   *
   * @param key the map key
   * @param value the object
   *
   * @return a boolean indicating success or failure
   */
  public boolean put(String key, Object value)
  {
    // Assigned by exactly one branch below or skipped by the thrown Error, so it is always set at
    // the return.
    boolean result;

    // Null is tested first and sent to the SpyMemory overload as a null reference, so
    // value.getClass in the final branch never sees null. Short is widened to int, so it never
    // reaches the native short overload; an unlisted type such as java.util.Date ends in an Error.
    if(value == null || value instanceof SpyMemory)
      result = put(key, (SpyMemory)value);
    else if(value instanceof Integer || value instanceof Short)
      result = put(key, ((Number)value).intValue());
    else if(value instanceof Long)
      result = put(key, ((Long)value).longValue());
    else if(value instanceof String)
      result = put(key, (String)value);
    else if(value instanceof Float)
      result = put(key, ((Float)value).floatValue());
    else if(value instanceof Double)
      result = put(key, ((Double)value).doubleValue());
    else if(value instanceof Boolean)
      result = put(key, ((Boolean)value).booleanValue());
    else if(value instanceof Byte)
      result = put(key, ((Byte)value).byteValue());
    else if(value instanceof Character)
      result = put(key, ((Character)value).charValue());
    else
      throw new Error("SpyMap: call to put with invalid data type " + value.getClass());

    // The native put's success flag is passed back unchanged.
    return result;
  }

  /**
   * Retrieve the referenced object associated with key.
   *
   * @param key the map key
   *
   * @return the associated object
   */
  public native Object get(String key);

  /**
   * Remove the mapping identified by key.
   *
   * @param key the map key
   *
   * @return the associated object
   */
  public native Object remove(String key);

  /**
   * Remove all the objects in the map.
   */
  public native void removeAll();

  /**
   * Return the number of entries in the map.
   *
   * @return the number of entries in the map
   */
  public native int size();

  /**
   * Return an array of objects found in the map.
   *
   * @return an array of objects found in the map
   */
  public native Object[] elements();

  /**
   * Return the String array of keys from the map.
   *
   * @return the String array of keys from the map
   */
  public native String[] keys();

  /**
   * Search for the existence of a key value.
   *
   * @param key the key value.
   */
  public native boolean containsKey(String key);

  /**
   * Releases the native map through its own native free rather than the SpyMemory one.
   */
  public native boolean free();
}
