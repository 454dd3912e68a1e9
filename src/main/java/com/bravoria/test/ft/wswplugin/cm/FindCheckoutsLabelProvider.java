package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider for the find checkouts viewer.
 *
 * @see FindCheckoutsViewPart
 *
 */
public class FindCheckoutsLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * Cache for allocated icons to avoid a space leak.
	 * Keep this map private to avoid keys being overwritten.
	 * Map from ImageDescriptor for an icon to the allocated Image.
	 */
	private Map imageTable = new Hashtable(6); // {ImageDescriptor -> Image}

	public FindCheckoutsLabelProvider() {
		super();
	}

	// Overriden from BaseLabelProvider.
	public final void dispose() {
		// Frees every cached Image and drops the table. The provider must not be used after
		// dispose.
		for (Iterator e = imageTable.values().iterator(); e.hasNext();) {
			((Image) e.next()).dispose();
		}
		imageTable = null;
	}
	
	/**
	 * Return the string representing the information about the found checkout in the given
	 *  column for the given object. 
	 */
	public String getColumnText(Object element, int columnIndex) {
		
		// The element must be an IResource. Column 1 shows the script name when a script
		// definition exists, else the file name. Column 2 shows the project name, and other
		// columns are empty.
		IResource file = (IResource)element;
		if (columnIndex == 1) {
			ScriptDefinition scriptdef = null;
			String name;
			scriptdef = RftUIPlugin.getScriptDef(file);
			if (scriptdef == null) {
				name = file.getName();
			}
			else {
				name = scriptdef.getScriptName();
			}
			return name;
		}
		else if (columnIndex == 2) {
			return file.getProject().getName();
		}
		else
			return "";
	}
	
	/**
	 * Return the Image to show in the given column for the given element.
	 */
	public Image getColumnImage(Object element, int columnIndex) {

		// Only column 0 has an image. Tests run map, script, template, library, and the first
		// match wins. Anything unmatched also gets the library icon.
		if (columnIndex == 0) {
			IResource file = (IResource)element;
			if (PluginUtil.isMap(file)) {
				return getImage(RftUIImages.MAP_ICON);
			}
			if (PluginUtil.isScript(file)) {
				return getImage(RftUIImages.SCRIPT_ICON);
			}
			if (PluginUtil.isTemplate(file)) {
				return getImage(RftUIImages.TEMPLATE_ICON);
			}
			if (PluginUtil.isLibrary(file)) {
				return getImage(RftUIImages.LIBRARY_ICON);
			}
			return getImage(RftUIImages.LIBRARY_ICON); // we could possible put another icon here
		}

		return null;
	}

	/**
	 * One Image per descriptor, created on first use. The images are owned by this provider and
	 * freed in dispose, so callers must not dispose them.
	 */
	private Image getImage(ImageDescriptor descriptor) {
		Image result = (Image) imageTable.get(descriptor);
		if (result == null) {
			result = descriptor.createImage();
			imageTable.put(descriptor, result);
		}
		return result;
	}

}
