/*
 * Wraps a native menu through two handles, a window handle and a menu handle, both set by the only
 * constructor. Every query about the menu's items, their screen rectangles, hit-testing and
 * submenus is native.
 */
package com.bravoria.test.ft.sys.graphical;

import java.awt.Point;
import java.awt.Rectangle;

public class Menu
{
	protected long 	handle 		= 0;
	protected long  menuHandle 	= 0;

	public Menu(long handle, long menuHandle) {
		this.handle = handle;
		this.menuHandle = menuHandle;
	}

	public native Rectangle getScreenRectangle();
	public native int getItemCount();
	public native String getItemText(int itemIndex);

	public native Rectangle getItemScreenRectangle(int itemIndex);
	public native int getItemAtPoint(Point loc);
	public native Menu getItemPopupMenu(int groupId, NativeWindow[] ownerWindowHolder);
	/** The popup menu at the given item, looked up among the given popup windows. */
	public native Menu getItemPopupMenu(int n, Window[] topmenu);

	public native boolean isHTMLMenu();
	public native boolean isSystemMenu();
}
