/*
 * Supplies icons and text for a three-column table of resources. Column 0 shows only an icon
 * chosen by resource kind, column 1 the script name or resource name, and column 2 the project
 * name. Icons are created once per descriptor and cached until dispose releases them all.
 */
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

public class FindCheckoutsLabelProvider
	extends LabelProvider
	implements ITableLabelProvider 
{
  
	/**
	 * Maps each ImageDescriptor to the Image made from it; dispose sets it to null, so no lookups
	 * may follow.
	 */
	private Map imageTable = new Hashtable(6);
   
	public FindCheckoutsLabelProvider() 
	{ 
		super(); 
	} 
               
	public final void dispose()
	{
		for (Iterator it = imageTable.values().iterator(); it.hasNext(); )
		{
			((Image)it.next()).dispose();    
		} 
		imageTable = null;
	}
   
	/**
	* Gets the column image
	* 
	* @see ITableLabelProvider#getColumnImage(java.lang.Object, int)
	*/
	public Image getColumnImage(Object element, int columnIndex) 
	{
		switch(columnIndex) 
		{
			case 0: //file
				// Every element is cast to IResource. The checks run map, then script, then Java,
				// and anything else gets the same Java icon as the last case.
				if ( PluginUtil.isMap( (IResource) element) ) {
					return getImage( RftUIImages.MAP_ICON );
				} else if ( PluginUtil.isScript( (IResource)element) ) {
					return getImage( RftUIImages.SCRIPT_ICON );
				} else if ( PluginUtil.isLibrary( (IResource)element) ) {
					return getImage( RftUIImages.OTHERJAVA_ICON );
				}
				return getImage(RftUIImages.OTHERJAVA_ICON );
			default:
				return null; 
		} 
	}
   
	/**
	* Gets the column text
	* 
	* @see ITableLabelProvider#getColumnText(java.lang.Object, int)
	*/
	public String getColumnText(Object element, int columnIndex) 
	{
		IResource resource = (IResource) element;
		String result = null;
		switch(columnIndex) 
		{
			case 0: //file
				result = "";
				break;
			case 1: { //name
				String name = null;
				// A resource with a script definition is listed by script name rather than by file
				// name.
				ScriptDefinition scriptDef = RftUIPlugin.getScriptDef((IResource)resource);
				if ( scriptDef != null ) {
					name = scriptDef.getScriptName();
				} else {
					name = resource.getName();
				}
				return name;
			}
			case 2: //project
				result = ((IResource)resource.getProject()).getName();
				return result;
			default:
				result = "";
		} 
   
		return result;
	}
   
	/**
	* Gets image and does image table caching
	*/ 
	private Image getImage(ImageDescriptor id) 
	{

		// Creates the image the first time a descriptor is asked for, so each icon is built once
		// and released only in dispose.
		Image result = (Image) imageTable.get(id); 
		if (result == null)
		{
			result = id.createImage();
			imageTable.put(id, result); 
		} 
		return result;
	}
}
