/*
 * Provides icons, text and colors for the elements of one side of the compare tree. The icon
 * depends on whether the element is empty, whether its sibling is empty, and its node's difference
 * flag. Colors come from the same flag through CompareContentNode's queries. The five images are
 * created lazily on first use and shared by all elements of this provider. dispose releases them
 * together, and any later request creates them again. comp supplies the Display used to look up
 * system colors.
 */
package com.bravoria.test.ft.wswplugin.jazzscm;

import com.bravoria.test.ft.util.FtDebug;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class TreeLabelProvider implements ILabelProvider, IColorProvider{

	private static final int COLOR_NO_SIBLING = 7;//SWT.COLOR_YELLOW;
	private static final int COLOR_PROP_FIFF = 7;//SWT.COLOR_YELLOW;
	/**
	 * All three background constants are equal, so every highlighted state gets the same
	 * background color.
	 */
	private static final int COLOR_SUB_OBJ_DIFF = 7;
	private int side;
	private Composite comp;
	private FtDebug debug;
	private Image emptyNodeImage;
	private Image mergeElemRightImage;
	private Image mergeElemLeftImage;
	private Image diffInElemsImage;
	private Image synchronizedImage;
	
	public TreeLabelProvider(Composite comp, int side) {
		debug = new FtDebug("Integration");
		this.comp = comp;
		this.side = side;
	}
	
	/**
	 * Chosen in order: an empty element gets the empty-node image. A filled element with an empty
	 * sibling gets MERGE_ELEM_RIGHT when it is on the left and MERGE_ELEM_LEFT when it is on the
	 * right. A filled pair whose node is highlighted gets DIFF_IN_ELEMS. Everything else,
	 * including input that is not an element, gets SYNCHRONIZED. Example: left filled, right
	 * empty, so the left item shows the merge-right icon.
	 */
	public Image getImage(Object elem) {
		if(elem instanceof MtoInputElement) {
			if(((MtoInputElement)elem).isEmpty() == true) {
				if(emptyNodeImage == null) {
					emptyNodeImage = ObjectMapCompareImage.EMPTY_NODE.createImage();
				}
				return emptyNodeImage;	
			} else {
				// The sibling is dereferenced here, so both sides of a row need an element object
				// even when one of them holds no test object.
				if((((MtoInputElement)elem).getSiblingElem()).isEmpty() == true) {
					if(((MtoInputElement)elem).isLeft() == true) {
						if(mergeElemRightImage == null) {
							mergeElemRightImage = ObjectMapCompareImage.MERGE_ELEM_RIGHT.createImage();
						}
						return mergeElemRightImage;	
					} else {
						if(mergeElemLeftImage == null) {
							mergeElemLeftImage = ObjectMapCompareImage.MERGE_ELEM_LEFT.createImage();
						}
						return mergeElemLeftImage;	
					}					
				} else {
					if(((MtoInputElement)elem).getAssociatedNodeElem().toBeHighLighted()){
						if(diffInElemsImage == null) {
							diffInElemsImage = ObjectMapCompareImage.DIFF_IN_ELEMS.createImage();
						}
						return diffInElemsImage;
					}
				}
			}
		}
		
		if(synchronizedImage == null) {
			synchronizedImage = ObjectMapCompareImage.SYNCHRONIZED.createImage();
		}
		return synchronizedImage;
	}

	/**
	 * Input that is not an element is logged as an error and shown with a fixed error text instead
	 * of null.
	 */
	public String getText(Object elem) {
		if(elem instanceof MtoInputElement) {
			return ((MtoInputElement)elem).getName();
		} else {
			debug.error("TreeLabelProvider : Error: Node Type Mismatch !!!");
			return "Error: Node Type Mismatch !!!";
		}
	}

	public void addListener(ILabelProviderListener listener) {
	}
	
	
	/**
	 * Clears the fields after disposing so a later getImage creates fresh images instead of
	 * returning disposed ones.
	 */
	public void dispose() {
		for(Image img : new Image[] {emptyNodeImage, mergeElemRightImage, mergeElemLeftImage, diffInElemsImage, synchronizedImage}) {
			if(img != null && !img.isDisposed()) {
				img.dispose();
			}
		}
		emptyNodeImage = null;
		mergeElemRightImage = null;
		mergeElemLeftImage = null;
		diffInElemsImage = null;
		synchronizedImage = null;
	}

	public boolean isLabelProperty(Object elem, String property) {
		return false;
	}

	public void removeListener(ILabelProviderListener elem) {
		//nothing for now
	}

	/**
	 * A missing sibling returns at once; otherwise a sub-object difference takes precedence over a
	 * property difference. For EMPTY or DEFAULT nodes, and for input that is not an element, null
	 * is returned, which JFace treats as the default background, and an error is logged on each
	 * such call.
	 */
	public Color getBackground(Object elem) {
		Color backgroundColor = null;
		if(elem instanceof MtoInputElement) {
			
			CompareContentNode associatedNode = ((MtoInputElement)elem).getAssociatedNodeElem();
			if(associatedNode.hasMissingSibling() == true) {
				backgroundColor = comp.getDisplay().getSystemColor(COLOR_NO_SIBLING);
				return backgroundColor;
			} else {
				if(associatedNode.hasPropDifference() == true) {
					backgroundColor = comp.getDisplay().getSystemColor(COLOR_PROP_FIFF);
				}
				if(associatedNode.hasDifferentSubObjs() == true) {
					backgroundColor = comp.getDisplay().getSystemColor(COLOR_SUB_OBJ_DIFF);
				}
			}
		}
		if(backgroundColor == null) {
			debug.error("TreeLabelProvider Background color is null");
		}
		return backgroundColor;
	}

	/**
	 * Dark magenta text for any node that toBeHighLighted accepts; otherwise null, meaning the
	 * default foreground.
	 */
	public Color getForeground(Object elem) {
		Color foregroundColor = null;
		if(elem instanceof MtoInputElement) {
			CompareContentNode associatedNode = ((MtoInputElement)elem).getAssociatedNodeElem();
			if(associatedNode.toBeHighLighted() == true) {
				foregroundColor = comp.getDisplay().getSystemColor(SWT.COLOR_DARK_MAGENTA);
			}
		}
		if(foregroundColor == null) {
			debug.verbose("TreeLabelProvider foregroundColor is null");
		}
		return foregroundColor;
	}
}
