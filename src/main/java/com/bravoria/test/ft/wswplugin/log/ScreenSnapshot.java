/*
 * A log tree item whose display name is read from the message catalog when it is created. Its
 * parent folder is supplied afterwards through setParent.
 */
package com.bravoria.test.ft.wswplugin.log;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * ScreenSnapshot class for root node 'Screen Snapshot' in log.
 *
 */
public class ScreenSnapshot implements ILogItem {
	/**
	 * Null until setParent is called; the screen snapshot lookup refreshes and searches this
	 * folder.
	 */
	private IFolder parent;
	private String name = Message.fmt("wsw.screensnapshot.name");
	
	public String getName() {
		return name;
	}
	
	public IFolder getParent(){
		return parent;
	}

	public void setParent(IFolder folder) {
		parent = folder;
	}

	public ImageDescriptor getImageDescriptor() {
		return RftUIImages.FINALSCREENSHOT_ICON;
	}
}
