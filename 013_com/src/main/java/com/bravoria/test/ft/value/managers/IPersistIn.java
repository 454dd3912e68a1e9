package com.bravoria.test.ft.value.managers;

/**
 * This interface defines the mechanism that persists an object in.
 * A single IPersistIn instance is passed to persistIn.
 * It contains a single "slot" of data from the object being persisted.
 */

public interface IPersistIn
{
	/**
	 * Returns the number of items persisted in.
	 */
	public int getItemCount();

	/**
	 * Returns the item at the index. The index starts at 0.
	 */
	public Object read(int index);

	/**
	 * Returns an int.
	 */
	public int readInt(int index);

	/**
	 * Returns an long.
	 */
	public long readLong(int index);

	/**
	 * Returns an short.
	 */
	public short readShort(int index);

	/**
	 * Returns an byte.
	 */
	public byte readByte(int index);

	/**
	 * Returns an char.
	 */
	public char readChar(int index);

	/**
	 * Returns an boolean.
	 */
	public boolean readBoolean(int index);

	/**
	 * Returns an float.
	 */
	public float readFloat(int index);

	/**
	 * Returns an double.
	 */
	public double readDouble(int index);
}
