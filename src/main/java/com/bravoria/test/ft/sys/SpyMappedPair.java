/*
 * A string-keyed native map like SpyMap, except that each key holds a pair: a typed value plus an
 * int. Each put takes that int as its last argument. get, remove and elements return the pair as a
 * MappedPair, and a get overload fills a caller-supplied MappedPair. As in SpyMap, the Object put
 * only dispatches a boxed value to the matching native overload, and storage lives in SpyMemory.
 */
package com.bravoria.test.ft.sys;

public class SpyMappedPair extends SpyMemory
{
  /**
   * A plain holder with public fields for the value and its int; native get, remove and elements
   * return entries in this form.
   */
  public static class MappedPair
  {
    public Object value1;
    public int value2;
    public MappedPair()
    {
      // An empty pair, for example as the holder passed to get(String, MappedPair).
      value1 = null;
      value2 = 0;
    }
    public MappedPair(Object value1, int value2)
    {
      this.value1 = value1;
      this.value2 = value2;
    }
    /**
     * Two pairs are equal when their value1 fields are both null or equal by value1.equals, and
     * their value2 fields match; any non-MappedPair argument gives false.
     */
    public boolean equals(Object mp)
    {
      boolean result = false;
      if((mp != null) &&(mp instanceof MappedPair))
      {
	result =
	  (value1 == null ? ((MappedPair)mp).value1 == null : value1.equals(((MappedPair)mp).value1)) &&
	  value2 == ((MappedPair)mp).value2;
      }
      return(result);
    }
  }

  /**
   * Use this constructor to allocate a memory buffer with the specified name and size.
   *
   * @param name the name of the memory buffer
   * @param size the number of bytes to allocate
   */
  public SpyMappedPair(String name, int size)
  {
    // Unlike SpyMap, create takes no capacity, so the native side alone decides how many entries
    // fit.
    create(name, size);
  }

  /**
   * Use this constructor to allocate a memory buffer with a generated name and the specified 
   * size.
   *
   * @param size the number of bytes to allocate
   */
  public SpyMappedPair(int size)
  {
    // A null name lets create generate one.
    create(null, size);
  }

  /**
   * Use this constructor to create a map without allocating memory.
   */
  public SpyMappedPair()
  {
  }

  /**
   * The given SpyMemory is not used; the handle stays unset.
   */
  public SpyMappedPair(SpyMemory m)
  {
  }

  /**
   * Use this constructor to instantiate a map that is the same as m.
   */
  public SpyMappedPair(SpyMappedPair m)
  {
    // Only the native handle is copied, so both objects refer to one map, and freeing either one
    // releases it for both.
    super(m);
  }

  /**
   * Fills in the native handle for the new map.
   */
  private native void create(String name, int size);

  /**
   * Insert a byte value into the map.
   *
   * @param key the map key
   * @param value the byte value
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, byte value, int value2);

  /**
   * Insert a char value into the map.
   *
   * @param key the map key
   * @param value the char value
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, char value, int value2);

  /**
   * Insert a short value into the map.
   *
   * @param key the map key
   * @param value the short value
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, short value, int value2);

  /**
   * Insert a int value into the map.
   *
   * @param key the map key
   * @param value the int value
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, int value, int value2);

  /**
   * Insert a long value into the map.
   *
   * @param key the map key
   * @param value the long value
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, long value, int value2);

  /**
   * Insert a String into the map.
   *
   * @param key the map key
   * @param value the String value
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, String value, int value2);

  /**
   * Insert a boolean value into the map.
   *
   * @param key the map key
   * @param value the boolean value
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, boolean value, int value2);

  /**
   * Insert a float value into the map.
   *
   * @param key the map key
   * @param value the float value
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, float value, int value2);

  /**
   * Insert a double value into the map.
   *
   * @param key the map key
   * @param value the double value
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, double value, int value2);

  /**
   * Insert a reference to a SpyMemory object into the map.
   *
   * @param key the map key
   * @param value the SpyMemory reference
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public native boolean put(String key, SpyMemory value, int value2);

  /**
   * Insert an object into the map. This method will use the class of the object
   * to determine the correct put(<class>) to call.
   *
   * @param key the map key
   * @param value the object
   * @param value2 the int value
   *
   * @return a boolean indicating success or failure
   */
  public boolean put(String key, Object value, int value2)
  {
    // Set by exactly one branch below, or the method ends by throwing Error.
    boolean result;

    // Null goes first to the SpyMemory overload as a null reference, which keeps value.getClass in
    // the last branch safe from null. Short is widened to int like Integer. Any unlisted type
    // throws Error, and value2 is passed along unchanged in every branch.
    if(value == null || value instanceof SpyMemory)
      result = put(key, (SpyMemory)value, value2);
    else if(value instanceof Integer || value instanceof Short)
      result = put(key, ((Number)value).intValue(), value2);
    else if(value instanceof Long)
      result = put(key, ((Long)value).longValue(), value2);
    else if(value instanceof String)
      result = put(key, (String)value, value2);
    else if(value instanceof Float)
      result = put(key, ((Float)value).floatValue(), value2);
    else if(value instanceof Double)
      result = put(key, ((Double)value).doubleValue(), value2);
    else if(value instanceof Boolean)
      result = put(key, ((Boolean)value).booleanValue(), value2);
    else if(value instanceof Byte)
      result = put(key, ((Byte)value).byteValue(), value2);
    else if(value instanceof Character)
      result = put(key, ((Character)value).charValue(), value2);
    else
      throw new Error("SpyMappedPair: call to put with invalid data type " + value.getClass());

    // The native put's success flag is returned unchanged.
    return result;
  }

  /**
   * Retrieve the referenced object associated with key.
   *
   * @param key the map key
   *
   * @return the associated object and int value
   */
  public native MappedPair get(String key);

  /**
   * Retrieve the referenced object associated with key.
   *
   * @param key the map key
   * @param item a SpyMappedPair.MappedPair object used to return values
   */
  public native void get(String key, MappedPair item);

  /**
   * Remove the mapping identified by key.
   *
   * @param key the map key
   *
   * @return the associated object
   */
  public native MappedPair remove(String key);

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
  public native MappedPair[] elements();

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
   * Frees the native pair map through this class's own native method.
   */
  public native boolean free();
}
