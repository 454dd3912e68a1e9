package com.bravoria.test.ft.value.managers;

/**
 * This interface defines the mechanism that persists an object in.
 * A single IPersistIn instance is passed to persistIn.
 * It contains a single "slot" of data from the object being persisted.
 */

public interface IPersistInNamed extends IPersistIn
{
	/**
	 * Returns the name at the index. The index starts at 0.
	 */
	public String getName(int index);

	/**
	 * Returns the item at the name.
	 */
	public Object read(String name);

	/**
	 * Returns an int.
	 */
	public int readInt(String name);

	/**
	 * Returns an long.
	 */
	public long readLong(String name);

	/**
	 * Returns an short.
	 */
	public short readShort(String name);

	/**
	 * Returns an byte.
	 */
	public byte readByte(String name);

	/**
	 * Returns an char.
	 */
	public char readChar(String name);

	/**
	 * Returns an boolean.
	 */
	public boolean readBoolean(String name);

	/**
	 * Returns an float.
	 */
	public float readFloat(String name);

	/**
	 * Returns an double.
	 */
	public double readDouble(String name);
}
