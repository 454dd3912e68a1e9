package com.bravoria.test.ft.sys;

/**
 * Used to retrieve information about why dynamic enabler did not work.
 * 
 */
public class DynamicEnablerResult
{
	/**
	 * Both fields stay zero unless a caller assigns them.
	 */
	public int failureType = 0;
	public int processId = 0;
}
