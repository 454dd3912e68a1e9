package com.bravoria.test.ft.value.managers;

import com.bravoria.test.value.Decimal;
import com.bravoria.test.value.UByte;
import com.bravoria.test.value.UInt32;
import com.bravoria.test.value.UInt64;

/**
 * The interface for importing persisted data passed to the {@link IManageValueClass#persistIn(IPersistIn, IAuxiliaryDataManager) persistIn}
 *  method of an IManageValueClass implementation instance.
 */
public interface IPersistIn 
{
    /**
     * The number of items in the object being persisted.
     * @return Count of items (numerical keys)
     */
    public int getItemCount();
    /**
     * Returns the elements stored for the numerical key, zero based.<br>
     * If the item stored in object is object reference it must be converted to 
     * DecimalValue if the item belongs to DecimalValue subclasses
     * @param iKey indicates the number associated with the item of interest
     *     <pre>
     *              int k1 = 10;
     *              int k2 = 30;
     *              poPersist.write(k1, "a");
     *              poPersist.write(k2, "b");
     *     </pre>
     *     <b>Is legal for key:</b> 0,1,2,3,4,5,....<br>
     *     <b>Not legal fo key:</b> 10,30,40,....<br>
     * the value of iKeys must be in the range 0 to (getItemCount() - 1)
     * @return The object stored for the specified key
     * @throws IndexOutOfBoundsException  if index is out of range (index
     *         < 0 || index >= getItemCount())
     */
    public Object read(int iKey);

    /**
     * Typed counterparts of read(int), taking the same zero-based key from 0 to getItemCount() -
     * 1. ScriptStateValue reads its single persisted item this way, at key 0.
     */
    public int readInt(int iKey);

    public long readLong(int iKey);

    public short readShort(int iKey);

    public byte readByte(int iKey);

    public char readChar(int iKey);

    public boolean readBoolean(int iKey);

    public float readFloat(int iKey);

    public double readDouble(int iKey);

    /**
     * Unsigned and decimal values come back as the UByte, UInt32, UInt64 and Decimal value types
     * rather than as widened Java primitives.
     */
    public UByte readUByte(int iKey);

    public UInt32 readUInt32(int iKey);

    public UInt64 readUInt64(int iKey);

    public Decimal readDecimal(int iKey);

    /**
     * Returns the canonical name of the persiter for the IPersistIn interface.
     * Thus canonical name comes from the persisted archive that is being accessed
     * by this persistor.
     * @return The canonical name for this instance.
     */
    public String getCanonicalName();
}
