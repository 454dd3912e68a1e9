package com.bravoria.test.ft.vom;

/**
 * The VOMConstants interface holds constants relating to VOM functionality.
 */
public interface VOMConstants
{
	/**
	 * Holds the representation of a Verify Object Hierarchy selection.
	 */
	public static final int VERIFY_OBJECT_HIERARCHY = 0;
}
