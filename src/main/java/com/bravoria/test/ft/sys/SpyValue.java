/*
 * Loading the class binds pool to the shared SpyValuePool map, creating one with txid 0 when
 * locate finds none.
 */
package com.bravoria.test.ft.sys;

public class SpyValue
{
    private final static String valuePoolName = "SpyValuePool";
    public static SpyMap pool;

    static
    {
        pool = (SpyMap)SpyMemory.locate(valuePoolName);
        if (pool == null)
        {
            pool = new SpyMap(valuePoolName, 0);
        }

    }
}
