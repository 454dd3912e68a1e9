/*
 * Keeps one process-wide merge status; ClearCase sets it to MERGED after a merge and to
 * MERGE_NOT_NEEDED when it is created.
 */
package com.bravoria.test.ft.cm;

public class CheckinState {

	private int m_nState = MERGE_NOT_NEEDED;
	public static final int MERGE_NOT_NEEDED = 1;
	public static final int MERGED = 2;

	private static CheckinState m_checkinStateInstance;

	protected CheckinState() {
		
	}
	
	public int getState() {
		return m_nState;
	}
	
	public void setState(int state) {
		m_nState = state;
	}
	
	/**
	 * Created lazily on the first call, starting at MERGE_NOT_NEEDED.
	 */
	public static CheckinState getInstance() {
		if (m_checkinStateInstance != null)
		{
			return m_checkinStateInstance;
		}
		m_checkinStateInstance = new CheckinState();
		return m_checkinStateInstance;
	}

}
