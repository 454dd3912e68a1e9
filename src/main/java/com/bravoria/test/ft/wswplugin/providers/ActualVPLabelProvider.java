/*
 * Labels verification-point actual files in a viewer: every element gets the same VP icon, created
 * once and cached until dispose, and its text is the VP name VPManager derives from the file's
 * location.
 */
package com.bravoria.test.ft.wswplugin.providers;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.vp.impl.VPManager;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider for VP actual--XML files with the '.vp' suffix.
 *
 */
public class ActualVPLabelProvider extends LabelProvider {
	private Map imageTable = new Hashtable(1);

	/**
	 * Disposes each cached SWT image and then drops the table, so getImage must not be called
	 * after this.
	 */
	public final void dispose() {
		for (Iterator i = imageTable.values().iterator(); i.hasNext();)
			((Image) i.next()).dispose();
		imageTable = null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public final Image getImage(Object element) {
		ImageDescriptor descriptor = RftUIImages.VP_ICON;
		Image image = (Image) imageTable.get(descriptor);
		if (image == null) {
			image = descriptor.createImage(true);
			imageTable.put(descriptor, image);
		}
		return image;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public final String getText(Object element) {
		// Elements must be IResource instances; anything else fails here with a
		// ClassCastException.
		IResource res = (IResource)element;
		return VPManager.getVPNameFromActual(res.getLocation().toString());
	}
}
