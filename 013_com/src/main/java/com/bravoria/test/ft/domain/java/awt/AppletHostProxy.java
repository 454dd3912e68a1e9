/*
 * Proxy for the panel hosting an applet; it reports no children while a non-HTML context menu is
 * open, and the usual panel children otherwise.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Component;

public class AppletHostProxy extends PanelProxy
{
	public AppletHostProxy (Object testObject) {
		super (testObject);
	}

 	protected Component[] getComponentChildren() {
		Window topContextMenu	= Window.getTopContextMenu();

		if (FtDebug.DEBUG) {
			debug.debug ("TopContextMenu: " + topContextMenu);
		}
		if (	(topContextMenu != null) &&
			!(topContextMenu.getPopupMenu().isHTMLMenu())) {
			return null;
		}
		return super.getComponentChildren();
	}
}
