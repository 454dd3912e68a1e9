package com.bravoria.test.ft.sys;

/**
* This stores the memory statistics for a particular block in the
* SpyMemory region.
*
* @see SpyMemory
*/

public class SpyMemoryStatistics
{
   /**
    * The number of blocks of free memory.
    */
    public int numberFreeBlocks;

   /**
    * The number of blocks which have allocated memory.
    */
    public int numberUsedBlocks;

   /**
    * The largest block of allocated memory.
    */
    public int largestUsedBlock;

   /**
    * The largest block of free memory.
    */
    public int largestFreeBlock;

   /**
    * The number of bytes of free memory.
    */
    public int numberBytesFree;

   /**
    * The number of bytes which have allocated memory.
    */
    public int numberBytesAllocated;

   /**
    * The number of active heaps.
    */
    public int numberOfActiveHeaps;
}
