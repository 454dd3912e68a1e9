package com.bravoria.test.ft.sys;

/**
 * Encapsulates information related to an operating system process.
 * This class holds information that can be retrieved from the platform's process table.
 */
public class OSProcess
{
	/**
	 * -1 marks a process id that has not been set.
	 */
	public int processId=-1;
	public int createTime1=0, createTime2=0;
	public String processName;

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof OSProcess))
			return false;
		OSProcess p= (OSProcess)o;
		// Identity is the process id plus both creation-time values, ignoring the name. A reused
		// id with a different creation time is not equal.
		if (this.processId!=p.processId || createTime1!=p.createTime1 || createTime2!=p.createTime2)
			return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		return (processId * 31 + createTime1) * 31 + createTime2;
	}

	/**
	 * Terminates the process that this object refers to.
	 */
	public native void kill();
	
	/* Returns the program's process id as a String.
	 * 
	 * @return A string representation of the program's process id.
	 */
	@Override
	public String toString()
	{
		return Integer.toString(this.processId);
	}
}
