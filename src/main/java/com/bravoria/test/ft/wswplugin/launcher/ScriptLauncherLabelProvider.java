package com.bravoria.test.ft.wswplugin.launcher;

import com.bravoria.test.ft.graphics.RftUIImages;

import org.eclipse.jdt.core.IType;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Labels the scripts offered for launching: the script's full class name beside the script icon.
 */
public class ScriptLauncherLabelProvider extends LabelProvider {
	private Image scriptImage;

	public String getText(Object element) {
		if (element instanceof IType)
			return ((IType)element).getFullyQualifiedName();
		return super.getText(element);
	}

	public Image getImage(Object element) {
		if (scriptImage == null)
			scriptImage = RftUIImages.SCRIPT_ICON.createImage();
		return scriptImage;
	}

	public void dispose() {
		if (scriptImage != null)
			scriptImage.dispose();
		super.dispose();
	}
}
