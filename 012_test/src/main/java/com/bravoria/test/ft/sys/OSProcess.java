package com.bravoria.test.ft.sys;

public class OSProcess {
	public int processId = -1; 
	public int createTime1 = 0;
	public int createTime2 = 0;
	public String processName;
		
	// returns true if the given reference matches this process reference
	public boolean equals(Object other) {
		if( !(other instanceof OSProcess) ) {
			return false;
		}
		OSProcess otherProcess = (OSProcess)other;
		// Identity is the process id plus both creation-time values, so a reused id with a
		// different creation time is not equal. processName is ignored.
		if( processId == otherProcess.processId && 
				createTime1 == otherProcess.createTime1 &&
				createTime2 == otherProcess.createTime2 ) {
			return true;
		}
		
		return false;
	}
	
	// consistent with equals: uses the process id and both creation-time values
	public int hashCode() {
		int hash = processId;
		hash = 31 * hash + createTime1;
		hash = 31 * hash + createTime2;
		return hash;
	}
	
	public native void kill();
	
	public String toString() {
		return Integer.toString(processId);
	}
}
