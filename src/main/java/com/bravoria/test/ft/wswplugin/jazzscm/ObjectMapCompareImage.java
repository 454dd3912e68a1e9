/*
 * Holds image descriptors for the compare tree icons, each loaded from a .gif resource next to
 * this class by name.
 */
package com.bravoria.test.ft.wswplugin.jazzscm;

import org.eclipse.jface.resource.ImageDescriptor;

public class ObjectMapCompareImage {
	
	public static final ImageDescriptor EMPTY_NODE = getImage("emptyNodeImg");
	public static final ImageDescriptor MERGE_ELEM = getImage("mergeElemImg");
	public static final ImageDescriptor MERGE_ELEM_LEFT = getImage("mergeElemLeftImg");
	public static final ImageDescriptor MERGE_ELEM_RIGHT = getImage("mergeElemRightImg");
	public static final ImageDescriptor SYNCHRONIZED = getImage("synchronizedImg");
	public static final ImageDescriptor DIFF_IN_ELEMS = getImage("diffInElemsImg");
	
	/**
	 * Appends ".gif" and resolves the name relative to this class, so "emptyNodeImg" maps to
	 * emptyNodeImg.gif in this package.
	 */
	static ImageDescriptor getImage( String imageFile ) {
		return ImageDescriptor.createFromFile(ObjectMapCompareImage.class, imageFile + ".gif");
	}
}
