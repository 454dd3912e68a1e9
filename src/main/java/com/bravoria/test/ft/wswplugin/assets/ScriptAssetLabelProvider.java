package com.bravoria.test.ft.wswplugin.assets;

import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Supplies labels and icons for test assets and asset topics. Icons it creates are owned here and
 * released in dispose().
 */
public class ScriptAssetLabelProvider extends LabelProvider {
	
	/**
	 * Map of ImageDescriptors to Images.
	 * We need to keep track of the Images that we create so that
	 * we can dispose them.
	 */
	private Map imageTable;
	private ScriptDefinition scriptDef = null;
	
	
	public ScriptAssetLabelProvider() {
		super();

		//TODO turn these magic numbers into constants.
		imageTable = new Hashtable(6);
	}
	
	public void setScriptDefinition(ScriptDefinition def) {
		scriptDef = def;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#dispose() */
	public final void dispose() {
		for (Image image : (Collection<Image>) imageTable.values()) {
			image.dispose();
		}
		// After disposal the provider must not be asked for images again.
		imageTable = null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getImage(java.lang.Object) */
	public final Image getImage(Object element) {
		if (element instanceof ITestAsset) {
			ImageDescriptor id= ((ITestAsset) element).getImageDescriptor();
			// Keeps one Image per descriptor, created on first request and reused after that.
			// Callers must not dispose the returned Image.
			Image	image= (Image) imageTable.get(id);
			if (image == null) {
				image = id.createImage();
				imageTable.put(id, image);
			}
			return image;
		} else if (element instanceof ITestAssetTopic) {
			ImageDescriptor id= ((ITestAssetTopic) element).getImageDescriptor();
			Image	image= (Image) imageTable.get(id);
			if (image == null) {
				image = id.createImage();
				imageTable.put(id, image);

			}
			return image;
		}
		// Elements that are neither assets nor topics get no icon.
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object) */
	public final String getText(Object element) {
		String s = "";
		if (element instanceof ITestAsset) {
		  // without a script definition, or on failure, the label stays empty
		  try {
			  ITestAsset a= (ITestAsset)element;
			  if (scriptDef != null) {
				  if (a instanceof ObjectMap) {
					  // A private map shows a fixed localized name instead of its file name.
					  if (scriptDef.isPrivateMap()) {
						  s = Message.fmt("wsw.scriptassetlabelprovider.local_map");
					  } else {
						// the script name should already be appended to the object map file name.
						s= FileManager.toUnixFileName(a.getLabel());
					  }
				  } else if (a instanceof TestObject) {
					  // append Ignored suffix if this object is deleted from map but the script uses it...
					  if (scriptDef.isDeletedFromMap(a.getLabel())) {
						  s = Message.fmt("wsw.scriptassetlabelprovider.testobject_deleted", a.getLabel());
					  } else {
						  s= a.getLabel();
					  }
				  } 
				  else
				  {
					  s= a.getLabel();
				  }
			  } 
		  } catch(Exception e) {
			  e.printStackTrace();
		  }
		} 
		else if (element instanceof ITestAssetTopic) {
			// Topics are labelled whether or not a script definition is set.
			s= ((ITestAssetTopic) element).getTopic();
		} 
		return s;
	}
}
