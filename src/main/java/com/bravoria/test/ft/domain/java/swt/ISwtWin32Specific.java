/*
 * Declares the calls the 64-bit path delegates to: sending window messages, reading a table
 * handle, reflective static calls.
 */
package com.bravoria.test.ft.domain.java.swt;

import org.eclipse.swt.widgets.Table;

public interface ISwtWin32Specific {
	public void sendMessage(long hwnd, int message, long wParam, long lParam);
	public long getHandle(Table table);
	public void invokeStaticMethod(String methodname, Class cls, Object[] args, Class[] types);
}
