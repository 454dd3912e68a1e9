/*
 * Base class for objects held in a native shared heap. The Java object keeps only a long handle,
 * and equals, hashCode and toString all derive from it. Static setup loads the native library and
 * fills a table of the class names SpyMemory accepts. Static native methods lock, unlock, inspect
 * and dump the heap. checkPoint and checkHeap compare used-block counts between snapshots.
 */
package com.bravoria.test.ft.sys;

import java.util.Hashtable;

public class SpyMemory
{
  static
  {
    // Runs before any native method of this class or its subclasses can be called.
    LoadNative.load();
  }

  private static SpyMemoryStatistics lastCheckPoint = null;
  /**
   * Keyed by fully qualified class name; the Boolean values only mark presence.
   */
  private static Hashtable supportedClasses = new Hashtable(20);
  static {
          supportedClasses.put("com.bravoria.test.ft.object.map.SpyMappedTestObject", Boolean.TRUE);
          supportedClasses.put("com.bravoria.test.ft.sys.SpyMap", Boolean.TRUE);
          supportedClasses.put("com.bravoria.test.ft.sys.SpyMappedPair", Boolean.TRUE);
          supportedClasses.put("com.bravoria.test.ft.sys.SpyValueClass", Boolean.TRUE);
          supportedClasses.put("com.bravoria.test.ft.sys.SpyVector", Boolean.TRUE);
          supportedClasses.put("java.lang.Boolean", Boolean.TRUE);
          supportedClasses.put("java.lang.Byte", Boolean.TRUE);
          supportedClasses.put("java.lang.Character", Boolean.TRUE);
          supportedClasses.put("java.lang.Double", Boolean.TRUE);
          supportedClasses.put("java.lang.Integer", Boolean.TRUE);
          supportedClasses.put("java.lang.Float", Boolean.TRUE);
          supportedClasses.put("java.lang.Long", Boolean.TRUE);
          supportedClasses.put("java.lang.Short", Boolean.TRUE);
          supportedClasses.put("java.lang.String", Boolean.TRUE);
  }
  /**
   * An opaque handle to the object in SpyMemory.  It is assigned
   * by SpyMemory when the object is created.
   */
  private long handle;

  /**
   * Default constructor; no memory is allocated.
   */
  public SpyMemory()
  {
  }
  
  /**
   * copy constructor - copies just the handle so don't try to free it unless you want to corrupt the heap
   */
  public SpyMemory( SpyMemory m )
  {
      handle = m.handle;
  }
  
  /**
   * Allocates size bytes of SpyMemory with a generated name.
   *
   * @throws OutOfSpyMemException
   */
  public SpyMemory(int size) throws OutOfSpyMemException
  {
    allocate(null, size);
  }
  
  /**
   * Allocates size bytes of SpyMemory with the specified name.
   *
   * @throws OutOfSpyMemException
   */
  public SpyMemory(String name, int size) throws OutOfSpyMemException
  {
    allocate(name, size);
  }

  /**
   * Indicates whether the specified value class is supported by SpyMemory.
   *
   * @return boolean true if this class is supported, otherwise false
   */
  public static boolean isSupported(Object value)
  {
    // A null value is accepted before getClass is reached, so null never causes an exception here.
    if(value == null)
    {
      // a null can be passed so allow it
      return true;
    }
    return isSupported(value.getClass());
  }

  /**
   * Indicates whether the specified value type is supported by SpyMemory.
   *
   * @return boolean true if this type is supported, otherwise false
   */
  public static boolean isSupported(Class type)
  {
    // Matches the exact runtime class name, so a subclass of a listed class is reported as
    // unsupported; for example, java.lang.Integer gives true and java.util.Date gives false.
    return supportedClasses.get(type.getName()) != null;
  }

  public boolean equals(Object obj)
  {
    // Two wrappers are equal when they share a handle, as happens with objects made by the copy
    // constructor.
    return obj instanceof SpyMemory && handle == ((SpyMemory)obj).handle;
  }

  public int hashCode()
  {
    // Keeps only the low 32 bits of the handle, so equal handles always hash alike.
    return (int)handle;
  }

  public String toString()
  {
    // Prints the handle in hexadecimal; a handle of 255 prints as ff.
    return Long.toHexString(handle);
  }
  
  public static native SpyMemory locate(String name);

  public static native SpyMemory delete(String name);
  
  public native boolean free();

  /**
   * Command to destroy one of the SpyMemory heaps (by id)
   */
  public static native void free(int id);

  /**
   * internal method used to access transactionId that object belongs to
   */
  public native int transactionId();

  /**
   * Allocates the object in SpyMemory.  The handle is filled in by
   * SpyMemory.
   * @param size the number of bytes to allocate
   * @throws OutOfSpyMemException
   */  
  private native void allocate(String name, int size) throws OutOfSpyMemException;

  /**
   * Gets a snapshot of the SpyMemory
   *
   * @return SpyMemoryStatistics
   */
  public static native SpyMemoryStatistics getStats();
  
  /**
   * Writes a byte array to SpyMemory
   *
   * @param data
   */
  private native void write(byte[] data) throws InvalidSpyMemReference;
  
  /**
   * Dumps the SpyMemory heap
   *
   * @param fileName
   */
  public static native void dumpHeap(String fileName);
  
  /**
   * Checks to see if SpyMemory is locked
   *
   * @return boolean
   */  
  public static native boolean isLocked();
  
  /**
   * Locks SpyMemory
   */
  public static native void lock();
  
  /**
   * Unlocks SpyMemory
   *
   * @return boolean
   */
  public static native boolean unlock();

  /**
   * Locks SpyMemory for the named caller (the name is for tracing only).
   */
  public static void lockEx(String caller)
  {
    lock();
  }

  /**
   * Unlocks SpyMemory locked by lockEx.
   */
  public static boolean unlockEx()
  {
    return unlock();
  }
  
  /**
   * Creates a snapshot of SpyMemory statistics for check and comparison later.
   */
  public static void checkPoint()
  {
    // Replaces any earlier snapshot; checkHeap compares against the one stored here.
    lastCheckPoint = getStats();
  }

  /**
   * Checks whether the number of used blocks is the same as at the last checkPoint(),
   * then takes a new checkpoint.
   *
   * @return boolean
   */
  public static boolean checkHeap()
  {
    boolean result = true;
    // With no snapshot yet, the first call returns true and only records one.
    if(lastCheckPoint != null)
    {
      result = checkHeap(lastCheckPoint);
    }
    // A fresh snapshot is taken every time, so each call compares against the previous call, not
    // the original checkpoint.
    lastCheckPoint = getStats();

    return result;
  }

  /**
   * Checks whether the number of used blocks is the same as in the statistics object passed in.
   * @param stats compare statistics
   *
   * @return boolean
   */
  public static boolean checkHeap(SpyMemoryStatistics stats)
  {
    // Only used-block counts are compared, so freeing one block and allocating another still
    // passes: 10 used before and 10 after gives true.
    return getStats().numberUsedBlocks == stats.numberUsedBlocks;
  }
  
  public static native boolean heaptest(String fileName);
}
