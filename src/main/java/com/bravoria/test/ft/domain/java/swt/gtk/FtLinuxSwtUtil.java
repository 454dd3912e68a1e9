/*
 * Static helpers that turn a GTK widget or shell handle into an X11 window id or a screen
 * rectangle, returning zero or an empty rectangle on Windows. Calls go through one lazily created
 * SwtGtk3 instance kept in a shared static field. The one exception is the non-GTK3 shell path,
 * which asks NativeWindow directly.
 */
package com.bravoria.test.ft.domain.java.swt.gtk;

import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.NativeWindow;
import com.bravoria.test.ft.sys.graphical.Window;

import java.awt.Rectangle;

/**
 *
 *	  @exclude 
 */
public class FtLinuxSwtUtil{

	private static String internalGtkVersion = System.getProperty("org.eclipse.swt.internal.gtk.version");
	
	/**
	 * True only when SWT reports a GTK version starting with "3."; when the property is unset,
	 * shells take the NativeWindow path instead.
	 */
	private static boolean isGTK3 = 
		(   (internalGtkVersion != null) && (	
				internalGtkVersion.startsWith("3.")   
			)  
	    );
	
	private static FtLinuxSwtGtk gtkAbstract;
	
	public static long getXidForShell(Object theTestObject, long handle){
		
		if (OperatingSystem.isWindows()){
			return 0;
		} else {
			
			if (isGTK3){				
				if (gtkAbstract == null )gtkAbstract = new SwtGtk3();
				return gtkAbstract.gtk_xid_for_widget(theTestObject);
				
			} else {
				// get the GdkWindow for the shell handle
				long gdkwin = NativeWindow.nativeGTK_WIDGET_WINDOW(handle);
				
				// A non-positive GdkWindow means there is no window to ask, so no XID lookup is
				// made and zero is returned.
				if (gdkwin <= 0) {						
					return 0;
				}
				else
				{
					return NativeWindow.nativeGDK_WINDOW_XID(gdkwin);
				} 
			}
		}		
	}
	
	public static Rectangle getGtkRectangle(long handle, Rectangle parentRect){
		if (OperatingSystem.isWindows()){
			return new Rectangle(0,0,0,0);
		} else {
			
			if (gtkAbstract == null )gtkAbstract = new SwtGtk3();
			return gtkAbstract.getRectangleAllocationForWidget(handle,parentRect);				
			
		}
	}
	
	public static Rectangle getRectangleForWidget(long handle){
		if (OperatingSystem.isWindows()){
			return new Rectangle(0,0,0,0);
		} else {
			
			Long xidRet = getXidForWidget(handle);
			// A zero id, which getXidForWidget returns on any lookup failure or unrealized window,
			// yields an empty rectangle instead of querying a window.
			if (xidRet <= 0){
				return new Rectangle(0,0,0,0);
			}else{
				Window w = new Window(xidRet.longValue());
				return w.getScreenRectangle();
			}
		}		
	}

	public static Long getXidForWidget(long handle){
		if (OperatingSystem.isWindows()){
			return 0L;
		} else {
			if (gtkAbstract == null)gtkAbstract = new SwtGtk3();
			Long windowId = gtkAbstract.gtk_widget_get_window(handle);
			if (windowId <= 0) {						
				return 0L;
			}
			else
			{
				return gtkAbstract.gtk_xid_for_window(windowId);
			}
		}		
	}
}
