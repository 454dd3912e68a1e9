/*
 * Supplies a merge viewer with the two sides of a CompareContentNode input: each side's content is
 * the node's left or right MtoInputElement, and both labels are the node's name. There is no
 * ancestor and no side image, and neither side can be edited. The ancestor, image, save and
 * lifecycle methods therefore return null or false, or do nothing. Any input that is not a node
 * yields null.
 */
package com.bravoria.test.ft.wswplugin.jazzscm;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.compare.contentmergeviewer.IMergeViewerContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.graphics.Image;

public class ObjectMapContentProvider implements IMergeViewerContentProvider {

	private FtDebug debug;
	
	public ObjectMapContentProvider(){
		debug = new FtDebug("Integration");
	}
	
	public Object getAncestorContent(Object element) {
		return null;
	}

	public Image getAncestorImage(Object element) {
		return null;
	}

	public String getAncestorLabel(Object element) {
		return null;
	}

	public Object getLeftContent(Object input) {
		if(input instanceof CompareContentNode) {
			return ((CompareContentNode)input).getLeft();
		} else {
			debug.verbose("getLeftContent Returning null");
			return null;
		}
	}

	public Image getLeftImage(Object element) {
		return null;
	}

	/**
	 * Both labels come from getName, which prefers the left element's name, so left and right
	 * labels show the same text.
	 */
	public String getLeftLabel(Object input) {
		if(input instanceof CompareContentNode) {
			return ((CompareContentNode)input).getName();
		} else {
			debug.verbose("getLeftLabel Returning null");
			return null;
		}
	}

	public Object getRightContent(Object input) {
		if(input instanceof CompareContentNode) {
			return ((CompareContentNode)input).getRight();
		} else {
			debug.verbose("getLeftLabel Returning null");
			return null;
		}
	}

	public Image getRightImage(Object element) {
		return null;
	}

	public String getRightLabel(Object input) {
		if(input instanceof CompareContentNode) {
			return ((CompareContentNode)input).getName();
		} else {
			return null;
		}
	}

	/**
	 * Both sides are read-only, which is why the two save methods below are empty.
	 */
	public boolean isLeftEditable(Object element) {
		return false;
	}


	public boolean isRightEditable(Object element) {
		return false;
	}

	public void saveLeftContent(Object element, byte[] content) {
	}

	public void saveRightContent(Object element, byte[] content) {
	}

	public boolean showAncestor(Object element) {
		return false;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
