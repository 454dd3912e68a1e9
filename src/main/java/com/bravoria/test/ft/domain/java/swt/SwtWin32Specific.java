/*
 * Sends Win32 messages straight to native window handles to scroll controls; the line and page
 * methods reuse the up/down scroll codes on the horizontal bar for left/right, and
 * scrollCellIntoView asks the list view for a cell's rectangle before scrolling it.
 */
package com.bravoria.test.ft.domain.java.swt;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.RECT;
import org.eclipse.swt.widgets.Table;

public class SwtWin32Specific {

	public static void scrollPageUp(int handle) {
		OS.SendMessage(handle, OS.WM_VSCROLL, OS.SB_PAGEUP, 0);
	}
	public static void scrollPageDown(int handle) {
		OS.SendMessage(handle, OS.WM_VSCROLL, OS.SB_PAGEDOWN, 0);
	}
	public static void scrollPageLeft(int handle) {
		OS.SendMessage(handle, OS.WM_HSCROLL, OS.SB_PAGEUP, 0);
	}
	public static void scrollPageRight(int handle) {
		OS.SendMessage(handle, OS.WM_HSCROLL, OS.SB_PAGEDOWN, 0);
	}

	public static void scrollLineUp(int handle) {
		OS.SendMessage(handle, OS.WM_VSCROLL, OS.SB_LINEUP, 0);
	}
	public static void scrollLineDown(int handle) {
		OS.SendMessage(handle, OS.WM_VSCROLL, OS.SB_LINEDOWN, 0);
	}
	public static void scrollLineLeft(int handle) {
		OS.SendMessage(handle, OS.WM_HSCROLL, OS.SB_LINEUP, 0);
	}
	public static void scrollLineRight(int handle) {
		OS.SendMessage(handle, OS.WM_HSCROLL, OS.SB_LINEDOWN, 0);
	}
	
	// Scrolls the table so that the given cell lies within its client area.
	public static void scrollCellIntoView(Table table, int nRow, int nColumn, boolean isCheckBox, boolean isHeaderVisible) {
		RECT rect = new RECT ();
		// For LVM_GETSUBITEMRECT, the rectangle is input as well as output: top carries the column
		// index and left the rectangle kind.
		rect.top = nColumn;
		int nRowCorrected;
		if (isHeaderVisible)
			nRowCorrected = nRow + 1;
		else
			nRowCorrected = nRow;
		rect.left = OS.LVIR_LABEL; 
		OS.SendMessage (table.handle, OS.LVM_GETSUBITEMRECT, nRowCorrected, rect);
		Rectangle rectangle = table.getClientArea ();
		if (isCheckBox)
			rect.left -= RECT.sizeof;
		int dx = 0;
		int width = rect.right - rect.left;
		// Horizontal scroll happens only once the cell's midpoint passes the right edge, e.g. left
		// 380, width 60, client width 400 gives dx 10; a negative left overrides this.
		if (rect.left + width / 2 > rectangle.width) dx = rect.left + width / 2 - rectangle.width;
		if (rect.left < 0) dx = rect.left;
		int dy = 0;
		int height = rect.bottom - rect.top;
		if (rect.top + height > rectangle.height) dy = rect.top + height - rectangle.height;
		// Since bottom minus height equals top, this catches rows above the client area and
		// scrolls up by that negative offset.
		if (rect.bottom - height < 0) dy = rect.bottom - height;
		if (dx != 0 || dy != 0) {
			OS.SendMessage (table.handle, OS.LVM_SCROLL, dx, dy);
		}
	}
	
	/**
	 * dx and dy are pixel amounts given directly to LVM_SCROLL.
	 */
	public static void scrollPointIntoView(Table table, int dx, int dy) {
		OS.SendMessage (table.handle, OS.LVM_SCROLL, dx, dy);
	}
}
