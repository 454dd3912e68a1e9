/*
 * Contract for a manager of one value type: it writes a value to IPersistOut, rebuilds it from
 * positional or named input, scores two values with help from a comparer, may copy a value, and
 * reports the value and class names.
 */
package com.bravoria.test.ft.value.managers;

public interface IManageValueClass
{
	/**
	 * Manage the object out.
	 */
	public void persistOut(Object valueObj, IPersistOut out, IAuxiliaryDataManager auxMgr);

	/**
	 * Manage the object in.
	 */
	public Object persistIn(IPersistIn in, IAuxiliaryDataManager auxMgr);
    
	/**
	 * Manage the object in.
	 */
	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager auxMgr);
    
	/**
	 * Compare.
	 */
	public int compare(Object valueObj1, Object valueObj2, ICompareValueClass comparer);
    
	/**
	 * Create a value object from another value object.
	 */
	public Object createValue(Object valueObj);

	/**
	 * Get value name.
	 */
	public String getValueName();

	/**
	 * Get class name.
	 */
	public String getClassName();
}
