package com.bravoria.test.ft.value.managers;

import com.bravoria.test.value.Decimal;
import com.bravoria.test.value.UByte;
import com.bravoria.test.value.UInt32;
import com.bravoria.test.value.UInt64;

/**
 * The interface for importing persisted data passed to the {@link IManageValueClass#persistIn(IPersistInNamed,
 * IAuxiliaryDataManager) persistIn} method of an IManageValueClass instance.
 *
 * @see IManageValueClass
 * @see IPersistIn
 */
public interface IPersistInNamed extends IPersistIn 
{
    /**
     * Gets the name for object.<br>
     * Also resets the reading position so that next read method can use
     * this name
     * @return the name of object to be read next, or null if there is no more objects
     */
    public String    getName(int i);

    /**
     * Name-keyed reads. A key is the name given to IPersistOut.write, so ScriptStateValue writes
     * and reads back the same "State" key.
     */
    public Object read(String sKey);

    public int readInt(String sKey);

    public long readLong(String sKey);

    public short readShort(String sKey);

    public byte readByte(String sKey);

    public char readChar(String sKey);

    public boolean readBoolean(String sKey);

    public float readFloat(String sKey);

    public double readDouble(String sKey);

    /**
     * Unsigned and decimal values come back as their value types, as in the positional reads.
     */
    public UByte readUByte(String sKey);

    public UInt32 readUInt32(String sKey);

    public UInt64 readUInt64(String sKey);

    public Decimal readDecimal(String sKey);
}
