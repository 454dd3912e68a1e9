/*
 * Identifies a process by its id plus a creation time split into two ints, so a reused id with a
 * different creation time compares unequal. equals checks all three fields, toString shows only
 * the id, and kill is native.
 */
package com.bravoria.test.ft.sys;

/**
	 An OSProcess uniquely identifies an operating system process. 
*/
public class OSProcess
{
	public int processId = -1;

	// processId is an identifier unique to the operating system only at
	// any given time, but it is reused.
	// creationTime identifies the process accross the lifetime of the
	// operating system. createdTime is a 64-bit integer kept
	// in 2 32-bit parts.

	public int createTime1 = 0;
	public int createTime2 = 0;
	public String processName;

	public boolean equals(Object obj)
	{
		if(obj instanceof OSProcess) {
			OSProcess op = (OSProcess)obj;
			return processId == op.processId &&
				createTime1 == op.createTime1 &&
				createTime2 == op.createTime2;
		}
		else {
			return false;
		}
	}

	public int hashCode()
	{
		return (processId * 31 + createTime1) * 31 + createTime2;
	}

	public native void kill();

	public String toString()
	{
		return Integer.toString(processId);
	}
}
