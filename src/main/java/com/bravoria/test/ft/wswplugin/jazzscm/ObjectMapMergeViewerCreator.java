/*
 * Factory the compare framework calls to build the object-map merge viewer; each call returns a
 * new ObjectMapContentMergeViewer bound to the given parent composite and configuration.
 */
package com.bravoria.test.ft.wswplugin.jazzscm;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.IViewerCreator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;

public class ObjectMapMergeViewerCreator implements IViewerCreator {

	private FtDebug debug;
	
	public ObjectMapMergeViewerCreator() {
		debug = new FtDebug("Integration"); 
	}
	
	public Viewer createViewer(Composite parent, CompareConfiguration config) {
		
		debug.verbose("Returning the ObjectMapContentMergeViewer");
		return new ObjectMapContentMergeViewer(parent, config);
		
	}

}
