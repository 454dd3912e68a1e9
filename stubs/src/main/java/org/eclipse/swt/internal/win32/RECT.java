// Stand-in for org.eclipse.swt.internal.win32.RECT, the Win32 RECT structure of SWT's Windows
// fragment, which the Linux fragment lacks.
package org.eclipse.swt.internal.win32;

public class RECT {
	public static final int sizeof = 16;
	public int left;
	public int top;
	public int right;
	public int bottom;
}
