package com.bravoria.test.ft.wswplugin.cm;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Content provider for a viewer showing the results of find checkouts.
 *
 * <p>The input is a list of the found checkouts, returned as an array
 * in list order.</p>
 *
 * @see FindCheckoutsAction
 * @see FindCheckoutsViewPart
 *
 */

public class FindCheckoutsContentProvider implements IStructuredContentProvider {

	// The view.
	private Viewer m_viewer = null;

	public FindCheckoutsContentProvider() {
		super();
	}

	// Inherit from IStructuredContentProvider.
	public void dispose() {
	}

	// Inherit from IStructuredContentProvider.
	public Object[] getElements(Object inputElement) {
		// Translate list of resources into an array of same.
		List list = (List)inputElement;
		// The input must be a List. Any other type fails the cast, and a null input throws. The
		// array keeps list order.
		return list.toArray();
	}

	// Inherit from IStructuredContentProvider.
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Just save the viewer.
		m_viewer  = viewer;
	}

}
