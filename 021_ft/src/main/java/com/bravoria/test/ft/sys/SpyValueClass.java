/*
 * A SpyVector whose slot 0 holds the canonical name, read back with a String cast and written
 * through setElementAt; the txid constructors use a growth step of 10.
 */
package com.bravoria.test.ft.sys;

public class SpyValueClass extends SpyVector
{
    private final static int IX_CANONICALNAME = 0;

    public SpyValueClass(int txid , int size)
    {
        super(txid, size, 10);
    }

    public SpyValueClass(int txid)
    {
        super(txid, 10, 10);
    }

    public SpyValueClass()
    {
        super();
    }

    public String getCanonicalName()
    {
        return (String)get(IX_CANONICALNAME);
    }

    public void setCanonicalName(String name)
    {
        setElementAt(name, IX_CANONICALNAME);
    }
}
