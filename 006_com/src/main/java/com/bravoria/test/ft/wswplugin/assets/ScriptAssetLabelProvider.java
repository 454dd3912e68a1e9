/*
 * Supplies the icons and text for the nodes of the script asset tree. getImage turns the image
 * descriptor of an asset or topic into an SWT image only once, then caches it by descriptor so all
 * requests share one image. dispose frees every cached image. getText picks a label by type:
 * private maps and datapools get a localized message, shared ones their label as a Unix-style file
 * name, and test objects deleted from the map get a formatted message.
 */
package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ScriptAssetLabelProvider
	extends LabelProvider
{
	/**
	 * Cache from descriptor to the image created for it, owned by this provider; dispose frees the
	 * images and drops the map, so no image lookup may come after dispose.
	 */
	private Map imageTable = new Hashtable(6);

	public final void dispose()
	{
		Iterator it = imageTable.values().iterator();
		while (it.hasNext())
			((Image)it.next()).dispose();
		imageTable = null;
	}

	/*
	 * @see ILabelProvider#getImage(Object)
	 */
	public final Image getImage(Object element)
	{
		if (element instanceof ITestAsset)
		{
			ImageDescriptor d = ((ITestAsset)element).getImageDescriptor();
			// Hashtable rejects null keys, so an asset or topic whose descriptor is null throws
			// here.
			Image img = (Image)imageTable.get(d);
			if (img == null)
			{
				img = d.createImage();
				imageTable.put(d, img);
			}
			return img;
		}
		if (element instanceof ITestAssetTopic)
		{
			ImageDescriptor d = ((ITestAssetTopic)element).getImageDescriptor();
			Image img = (Image)imageTable.get(d);
			if (img == null)
			{
				img = d.createImage();
				imageTable.put(d, img);
			}
			return img;
		}
		return null;
	}

	/*
	 * @see ILabelProvider#getText(Object)
	 */
	public final String getText(Object element)
	{
		// The ObjectMap, TestObject and Datapool checks must come before the general ITestAsset
		// check, or their special labels would never be reached.
		if (element instanceof ObjectMap)
		{
			ObjectMap asset = (ObjectMap)element;
			if (asset.isPrivate())
			{
				return Message.fmt("wsw.local_map");
			}
			else
			{
				return FileManager.toUnixFileName(asset.getLabel());				
			}
		}

		if (element instanceof TestObject)
		{
			TestObject theobj = (TestObject)element;
			if (theobj.isDeletedFromMap())
				return Message.fmt(		"wsw.scriptassetlabelprovider.testobject_deleted", theobj.getLabel()	);
			else
				return theobj.getLabel();
		}

		if (element instanceof Datapool)
		{
			Datapool asset = (Datapool)element;
			if (asset.isPrivate())
			{
				return Message.fmt("wsw.local_datapool");
			}
			else
			{
				return FileManager.toUnixFileName(asset.getLabel());			
			}
		}

		if (element instanceof ITestAsset)
			return ((ITestAsset)element).getLabel();

		if (element instanceof ITestAssetTopic)
			return ((ITestAssetTopic)element).getTopic();

		// Elements of any other type get an empty label, never null.
		return "";
	}
}
