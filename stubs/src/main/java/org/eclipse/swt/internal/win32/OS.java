// Stand-in for org.eclipse.swt.internal.win32.OS, the Win32 calls of SWT's Windows fragment,
// which the Linux fragment lacks. There is no Win32 window to send a message to here: a call
// fails as the Windows fragment's own would where its native library can't load.
package org.eclipse.swt.internal.win32;

public class OS {
	public static final int WM_HSCROLL = 0x114;
	public static final int WM_VSCROLL = 0x115;
	public static final int SB_LINEUP = 0;
	public static final int SB_LINEDOWN = 1;
	public static final int SB_PAGEUP = 2;
	public static final int SB_PAGEDOWN = 3;
	public static final int LVM_SCROLL = 0x1014;
	public static final int LVM_GETSUBITEMRECT = 0x1038;
	public static final int LVIR_LABEL = 2;

	public static long SendMessage(long hWnd, int msg, long wParam, long lParam) {
		throw new UnsatisfiedLinkError("Win32 SendMessage: no Win32 windows on this system");
	}

	public static long SendMessage(long hWnd, int msg, long wParam, RECT lParam) {
		throw new UnsatisfiedLinkError("Win32 SendMessage: no Win32 windows on this system");
	}
}
