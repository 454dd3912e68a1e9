/*
 * Scrolls an SWT table through native Win32 messages, choosing at run time between a direct
 * int-based call and a delegated 64-bit call. Each public method first tries the int form (the
 * table.handle field or the int OS.SendMessage); if the running SWT lacks it, the resulting
 * NoSuchFieldError or NoSuchMethodError routes the call to the injected ISwtWin32Specific.
 * scrollCellIntoView measures a cell, computes the offsets that bring it into view, and sends them
 * the same way scrollPointIntoView does.
 */
package com.bravoria.test.ft.domain.java.swt;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.RECT;
import org.eclipse.swt.widgets.Table;

/**
 * 64-bit safe version of Win32 method calls for SWT widgets.
 * 
 */
public class NativeSwtWin32Specific {
	
	/**
	 * Handles every call whose int form is missing at run time, so it must be non-null before such
	 * a fallback happens.
	 */
	private ISwtWin32Specific defaultCaller;
	
	public NativeSwtWin32Specific(ISwtWin32Specific c) {
		defaultCaller = c;
	}
	
	// Win32 scroll bar request codes.
	static final int SB_LINEUP = 0;
    /**
     * Vertical and horizontal codes share values in pairs, so the same number means up or left
     * depending on whether it is sent with WM_VSCROLL or WM_HSCROLL.
     */
    static final int SB_LINELEFT = 0;
    static final int SB_LINEDOWN = 1;
    static final int SB_LINERIGHT = 1;
    static final int SB_PAGEUP = 2;
    static final int SB_PAGELEFT = 2;
    static final int SB_PAGEDOWN = 3;
    static final int SB_PAGERIGHT = 3;
    static final int SB_THUMBPOSITION = 4;
    static final int SB_THUMBTRACK = 5;
    static final int SB_TOP = 6;
    static final int SB_LEFT = 6;
    static final int SB_BOTTOM = 7;
    static final int SB_RIGHT = 7;
    static final int SB_ENDSCROLL = 8;
	
	/**
	 * If the int SendMessage overload is missing, the call is retried through defaultCaller with
	 * the values widened to long; the other seven scroll methods follow this pattern.
	 */
	public void scrollPageUp(int handle) {
		try {
			sendMessage(handle, OS.WM_VSCROLL, SB_PAGEUP, 0);
		} catch (NoSuchMethodError e) {
			defaultCaller.sendMessage(handle, OS.WM_VSCROLL, SB_PAGEUP, 0);
		}
	}
	
	public void scrollPageDown(int handle) {
		try {
			sendMessage(handle, OS.WM_VSCROLL, SB_PAGEDOWN, 0);
		} catch (NoSuchMethodError e) {
			defaultCaller.sendMessage(handle, OS.WM_VSCROLL, SB_PAGEDOWN, 0);
		}
	}
	
	public void scrollPageLeft(int handle) {
		try {
			sendMessage(handle, OS.WM_HSCROLL, SB_PAGELEFT, 0);
		} catch (NoSuchMethodError e) {
			defaultCaller.sendMessage(handle, OS.WM_HSCROLL, SB_PAGELEFT, 0);
		}
	}
	
	public void scrollPageRight(int handle) {
		try {
			sendMessage(handle, OS.WM_HSCROLL, SB_PAGERIGHT, 0);
		} catch (NoSuchMethodError e) {
			defaultCaller.sendMessage(handle, OS.WM_HSCROLL, SB_PAGERIGHT, 0);
		}
	}
	
	public void scrollLineUp(int handle) {
		try {
			sendMessage(handle, OS.WM_VSCROLL, SB_LINEUP, 0);
		} catch (NoSuchMethodError e) {
			defaultCaller.sendMessage(handle, OS.WM_VSCROLL, SB_LINEUP, 0);
		}
	}
	
	public void scrollLineDown(int handle) {
		try {
			sendMessage(handle, OS.WM_VSCROLL, SB_LINEDOWN, 0);
		} catch (NoSuchMethodError e) {
			defaultCaller.sendMessage(handle, OS.WM_VSCROLL, SB_LINEDOWN, 0);
		}
	}
	
	public void scrollLineLeft(int handle) {
		try {
			sendMessage(handle, OS.WM_HSCROLL, SB_LINELEFT, 0);
		} catch (NoSuchMethodError e) {
			defaultCaller.sendMessage(handle, OS.WM_HSCROLL, SB_LINELEFT, 0);
		}
	}
	
	public void scrollLineRight(int handle) {
		try {
			sendMessage(handle, OS.WM_HSCROLL, SB_LINERIGHT, 0);
		} catch (NoSuchMethodError e) {
			defaultCaller.sendMessage(handle, OS.WM_HSCROLL, SB_LINERIGHT, 0);
		}
	}

	/**
	 * When the int overload is absent, this call raises NoSuchMethodError, which the scroll
	 * methods above catch.
	 */
	public static void sendMessage(int hwnd, int message, int wParam, int lParam) {
		OS.SendMessage(hwnd, message, wParam, lParam);
	}
	
	static Class rectClass;
	static Class osClass;
	
	public void scrollCellIntoView(Table table, int row, int col, boolean isCheck, boolean isHeaderVisible) {
    	long tableHandle = 0;
    	boolean is64bit = false;
    	
    	try {
			// 32-bit SWT exposes an int handle field; otherwise ask the default caller.
    		tableHandle = table.handle;
    	} catch (NoSuchFieldError e) {
    		// Setting is64bit here makes both the rectangle query and the final scroll take the
    		// reflective branches.
    		tableHandle = defaultCaller.getHandle(table);
    		is64bit  = true;
    	}
    	
    	RECT r = new RECT();
        // LVM_GETSUBITEMRECT reads the column index from top and the rectangle kind from left,
        // then overwrites the RECT with the cell's bounds.
        r.top = col;
        int caller_row = row;
        if (isHeaderVisible) {
        	caller_row++;
        }
        
        // LVIR_BOUNDS = 0
        // LVIR_ICON = 1
        // LVIR_LABEL = 2
        r.left = 2;
        int LVM_GETSUBITEMRECT = 0x1038;
        if (!is64bit) {
        	OS.SendMessage((int)tableHandle, LVM_GETSUBITEMRECT, caller_row, r);
        } else {
        	// The parameter types long, int, long and RECT in clss identify which SendMessage
        	// overload to call.
        	Object[] args = new Object[4];
    		Class[] clss = new Class[4];
        	args[0] = new Long(tableHandle);
        	clss[0] = Long.TYPE;
    		args[1] = new Integer(LVM_GETSUBITEMRECT);
    		clss[1] = Integer.TYPE;
    		args[2] = new Long(caller_row);
    		clss[2] = Long.TYPE;
    		args[3] = r;
    		// Loaded by name once and cached in a static field shared by all instances; a missing
    		// class surfaces as NoClassDefFoundError.
    		if (rectClass == null) {
    			try {
					rectClass = Class.forName("org.eclipse.swt.internal.win32.RECT");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
    		}
    		clss[3] = rectClass;
    		if (osClass == null) {
    			try {
					osClass = Class.forName("org.eclipse.swt.internal.win32.OS");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
    		}
    		
    		defaultCaller.invokeStaticMethod("SendMessage", osClass, args, clss);
        }

        Rectangle client = table.getClientArea();
        if(isCheck) {
        	// For checkbox column, register the click point in the boundary of row.
        	r.left -= RECT.sizeof;
        }

        // Prepare the horizontal scroll move.
        int dx = 0;
        // Midpoint past the right edge scrolls it to the edge: left 300, width 100, client width
        // 320 gives dx 350 - 320 = 30; a negative left overrides, e.g. left -40 gives dx -40.
        int width = r.right - r.left;
        if(r.left+(width/2) > client.width) {
        	// Scroll left side to the center of cell.
             dx = (r.left+(width/2)) - client.width;
        }
        if(r.left < 0) {
        	// Scroll cell into visible area.
        	dx = r.left;
        }

        // Prepare the vertical scroll move.
        int dy = 0;
        // Overflow at the bottom scrolls by the excess: top 500, height 20, client height 400
        // gives dy 120; since bottom - height equals top, a cell above the view gives a negative
        // dy.
        int height = r.bottom - r.top;
        if(r.top + height > client.height) {
        	// Scroll bottom side of cell to the bottom of client area.
        	dy = (r.top + height) - client.height;
        }
        if(r.bottom - height < 0) {
        	// Scroll cell into visible area
        	dy = r.bottom - height;
        }

        // No message is sent when the cell already fits.
        if(dx != 0 || dy != 0) {
        	if (!is64bit) {
        		OS.SendMessage(table.handle, 0x1014, dx, dy);
        	} else {
        		scrollPointIntoViewEx(tableHandle, dx, dy);
        	}
        }
    }
    
	/**
	 * dx and dy are relative offsets sent as wParam and lParam.
	 */
	public void scrollPointIntoView(Table table, int dx, int dy) {
    	long tableHandle = 0;
    	boolean is64bit = false;
    	
    	try {
			// 32-bit SWT exposes an int handle field; otherwise ask the default caller.
    		tableHandle = table.handle;
    	} catch (NoSuchFieldError e) {
    		tableHandle = defaultCaller.getHandle(table);
    		is64bit  = true;
    	}
    	
    	if (!is64bit) {
    		OS.SendMessage(table.handle, 0x1014, dx, dy);
    	} else {
    		scrollPointIntoViewEx(tableHandle, dx, dy);
    	}
    }
	
    /**
     * Sends the handle, 0x1014 and both offsets as long values through defaultCaller, reusing the
     * cached osClass.
     */
    private void scrollPointIntoViewEx(long hwnd, long dx, long dy) {
    	Object[] args = new Object[4];
		Class[] clss = new Class[4];
    	args[0] = new Long(hwnd);
    	clss[0] = Long.TYPE;
		args[1] = new Integer(0x1014);
		clss[1] = Integer.TYPE;
		args[2] = new Long(dx);
		clss[2] = Long.TYPE;
		args[3] = new Long(dy);
		clss[3] = Long.TYPE;

		if (osClass == null) {
			try {
				osClass = Class.forName("org.eclipse.swt.internal.win32.OS");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		
		defaultCaller.invokeStaticMethod("SendMessage", osClass, args, clss);
    }
}
