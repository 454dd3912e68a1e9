/*
 * Gives keyword rows and step rows their text and icons in the keyword view. Keyword rows show
 * their title with a localized loading suffix until their steps have been fetched, and step text
 * has newlines replaced by semicolons. Icons are chosen from the row kind and cached per
 * descriptor; dispose releases them all, after which no more images can be served.
 */
package com.bravoria.test.ft.wswplugin.rmt;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.wswplugin.project.AssociateKeyword;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

//
// This is the keyword view label provider. It provides keyword view
// specific images registered within the plugin registry.
//
public class KeywordViewLabelProvider extends LabelProvider {
	/**
	 * Shared by keyword and step icons, so each descriptor becomes an image only once.
	 */
	private Map<ImageDescriptor, Image> imageTable = new Hashtable<ImageDescriptor, Image>(3);

	public KeywordViewLabelProvider() {
	}

	public final void dispose() {
		Iterator<Image> images = imageTable.values().iterator();

		while (images.hasNext())
			images.next().dispose();

		imageTable = null;
	}

	//
	// LabelProvider
	//
	public String getText(Object obj) {
		if (obj instanceof KeywordViewContentProvider.KeywordNode) {
			KeywordViewContentProvider.KeywordNode keyword = (KeywordViewContentProvider.KeywordNode)obj;
			StringBuffer name = new StringBuffer(obj.toString());
			
			// For example, an unfetched keyword titled Login reads Login followed by the localized
			// loading text in brackets.
			if (!keyword.isRetrieved()) {
				name.append(" ("); //$NON-NLS-1$
				name.append(Message.fmt("wswplugin.keyword.loading"));
				name.append(")"); //$NON-NLS-1$
			}
			
			return name.toString();
		}
		
		// Step text can span lines; e.g. a step "Open\nSave" is shown as "Open; Save".
		return obj.toString().replaceAll("\n", "; "); //$NON-NLS-1$
	}

	public Image getImage(Object obj) {
		if (obj instanceof KeywordViewContentProvider.KeywordNode) {
			// retrieve image for keyword:
			KeywordViewContentProvider.KeywordNode tp = (KeywordViewContentProvider.KeywordNode)obj;
			ImageDescriptor kwDescriptor = null;
			
			// Keywords for which AssociateKeyword.hasAssociatedFTScript is true get the automated
			// icon, the rest the plain keyword icon.
			if (AssociateKeyword.hasAssociatedFTScript(tp.getId()))
				kwDescriptor = RftUIImages.AUTOMATED_KEYWORD;
			else
				kwDescriptor = RftUIImages.KEYWORD_ICON;

			Image image = imageTable.get(kwDescriptor);

			if (image == null) {
				image = kwDescriptor.createImage();
				imageTable.put(kwDescriptor, image);
			}

			return image;
		}

		// retrieve image for steps:
		KeywordViewContentProvider.KeywordStepNode to = (KeywordViewContentProvider.KeywordStepNode)obj;
		String type = to.getType();
		ImageDescriptor stDescriptor = null;
		
		// Unknown step kinds fall back to the same icon as execution steps.
		if (type.equals("execution")) //$NON-NLS-1$
			stDescriptor = RftUIImages.KEYWORD_STEPS;
		else if (type.equals("verification")) //$NON-NLS-1$
			stDescriptor = RftUIImages.KEYWORD_VP;
		else if (type.equals("reporting")) //$NON-NLS-1$
			stDescriptor = RftUIImages.KEYWORD_RP;
		else if (type.equals("keyword")) //$NON-NLS-1$
			stDescriptor = RftUIImages.KEYWORD_ICON;
		else if (type.equals("description")) //$NON-NLS-1$
			stDescriptor = RftUIImages.KEYWORD_DESCRIPTION;
		else
			stDescriptor = RftUIImages.KEYWORD_STEPS;

		Image image = imageTable.get(stDescriptor);

		if (image == null) {
			image = stDescriptor.createImage();
			imageTable.put(stDescriptor, image);
		}

		return image;
	}

}
