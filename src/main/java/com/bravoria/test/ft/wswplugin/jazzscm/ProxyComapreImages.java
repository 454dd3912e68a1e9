/*
 * Holds image descriptors for the compare UI's icons, each loaded from a .gif named after it next
 * to this class. They cover the copy-all and copy-current right-to-left actions, empty and merge
 * element markers, a synchronized marker, and next and previous change and difference navigation.
 * Several names repeat those in ObjectMapCompareImage; both classes sit in the same package, so
 * those names resolve to the same resource files.
 */
package com.bravoria.test.ft.wswplugin.jazzscm;

import org.eclipse.jface.resource.ImageDescriptor;

public class ProxyComapreImages {
 
	public static final ImageDescriptor COPY_ALL_R2L_IMG = getImage("copyAllR2LImg");
	public static final ImageDescriptor COPY_CURR_R2L_IMG = getImage("copyCurrentR2LImg");
	public static final ImageDescriptor EMPTY_NODE = getImage("emptyNodeImg");
	public static final ImageDescriptor MERGE_ELEM = getImage("mergeElemImg");
	public static final ImageDescriptor MERGE_ELEM_LEFT = getImage("mergeElemLeftImg");
	public static final ImageDescriptor MERGE_ELEM_RIGHT = getImage("mergeElemRightImg");
	public static final ImageDescriptor SYNCHRONIZED = getImage("synchronizedImg");
	public static final ImageDescriptor NEXT_CHANGE = getImage("nextChangeImg");
	public static final ImageDescriptor PREV_CHANGE = getImage("prevChangeImg");
	public static final ImageDescriptor NEXT_DIFF = getImage("nextDiffImg");
	public static final ImageDescriptor PREV_DIFF = getImage("prevDiffImg");
	
	
	/**
	 * Only descriptors are created here; whoever calls createImage on one owns the resulting image
	 * and must dispose it.
	 */
	static ImageDescriptor getImage( String imageFile ) {
		return ImageDescriptor.createFromFile(ProxyComapreImages.class, imageFile + ".gif");
	}
}
