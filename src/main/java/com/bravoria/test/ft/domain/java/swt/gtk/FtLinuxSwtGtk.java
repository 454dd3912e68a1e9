/*
 * Declares GTK lookups for SWT widgets: the window of a widget or shell, its X11 id, and a
 * widget's allocation rectangle.
 */
package com.bravoria.test.ft.domain.java.swt.gtk;

import java.awt.Rectangle;

/**
 *
 *	  @exclude 
 */
public interface FtLinuxSwtGtk {

	Long gtk_widget_get_window(Long handle);
	
	Long gtk_widget_get_window_for_shell(Object theTestObject);

	Long gtk_xid_for_window(Long window);
	
	Long gtk_xid_for_widget(Object shell);
   
   Rectangle getRectangleAllocationForWidget(long handle, Rectangle parentRect);	 

}
