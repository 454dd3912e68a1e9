/*
 * Holds an optional array of key row or column indices plus a back reference to its table. A null
 * array counts as zero keys, and getKey then returns -1.
 */
package com.bravoria.test.ft.vp.impl;

public class TestDataTableKeys 
{
	private int[] keys = null;
	private TestDataTable table;
	
	public TestDataTableKeys() 
	{
	}
	
	public TestDataTableKeys(int[] keys) 
	{
		this.keys = keys;
	}
	
	public int[] getKeys()
	{
		return keys;
	}

	public void setKeys(int[] keys)
	{
		this.keys = keys;
	}
	
	public int getKeyCount()
	{
		return keys != null ? keys.length : 0;
	}

	public int getKey(int index)
	{
		return keys != null ? keys[index] : -1;
	}

	public void setTable(TestDataTable table)
	{
		this.table = table;
	}
	
	public TestDataTable getTable()
	{
		return table;
	}
	
};
