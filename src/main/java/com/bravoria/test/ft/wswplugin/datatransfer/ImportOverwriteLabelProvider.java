/*
 * Builds the icon and text for each workspace resource listed in the import-overwrite check list.
 * getImage picks a base icon by resource kind and draws a ClearCase state icon over it. That state
 * comes from the shared DisplayStateCache through getState. All images it creates, both single
 * icons and combined ones, are stored in imageTable so each is made only once, and dispose frees
 * them all when the viewer is done.
 */
package com.bravoria.test.ft.wswplugin.datatransfer;

import com.bravoria.test.ft.cm.ClearCaseState;
import com.bravoria.test.ft.cm.DisplayStateCache;
import com.bravoria.test.ft.graphics.OverlayImage;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.wswplugin.PluginUtil;
import com.bravoria.test.ft.wswplugin.RftUIPlugin;
import com.bravoria.test.ft.wswplugin.log.Logstore;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorRegistry;
import org.eclipse.ui.PlatformUI;

public class ImportOverwriteLabelProvider extends LabelProvider {

	/**
	 * Holds both single images, keyed by ImageDescriptor, and overlaid images, keyed by a
	 * two-element list; every value is an Image this provider created and must dispose.
	 */
	private Map imageTable = new Hashtable(1);
	private IEditorRegistry fEditorRegistry = PlatformUI.getWorkbench().getEditorRegistry();


	/**
	 * Method dispose.
	 * Dispose any resources used by the label provider
	 */
	public final void dispose() {
		// Frees every cached Image, including the combined overlays, because the table is their
		// only owner.
		Iterator i = imageTable.values().iterator();
		while (i.hasNext())
			((Image) i.next()).dispose();
		imageTable = null;
	}

	/**
	 * Get the image for the given element.
	 */
	public final Image getImage(Object element) {
		// The state is computed first because every branch except log files uses its overlay.
		ClearCaseState state = getState(element);
		Image clearCaseImage = getClearCaseStateImage(state);

		// The kinds are tested in this order and the first match wins, so a resource that is both
		// a map and a script gets the map icon.
		if (PluginUtil.isMap((IResource) element))
			return overlayImage(getImage(RftUIImages.MAP_ICON), clearCaseImage);

		if (PluginUtil.isScript((IResource) element))
			return overlayImage(getImage(RftUIImages.SCRIPT_ICON), clearCaseImage);

		if (PluginUtil.isLibrary((IResource) element))
			return overlayImage(getImage(RftUIImages.LIBRARY_ICON), clearCaseImage);

		if (PluginUtil.isDataset((IResource) element))
			return overlayImage(getImage(RftUIImages.DATAPOOL_ICON), clearCaseImage);

		// Any resource whose project is a logstore counts as a log file, and it gets the plain log
		// icon with no state overlay.
		if (isLogFile((IResource)element))
            return getImage(RftUIImages.LOG_ICON);

		// The fallback icon comes from the editor registry based on the resource's file name, with
		// the same state overlay.
		return overlayImage(getImage(fEditorRegistry.getImageDescriptor((((IResource)element).getName()))), getClearCaseStateImage(state));
	}

	public ClearCaseState getState(Object element) {
        DisplayStateCache displayCache = DisplayStateCache.getInstance();
        String sProjectPath;
		if (element instanceof IProject)
		{
            // For a project, the cache is queried by the project's absolute file-system path with
            // the flag set to true.
            sProjectPath = ((IProject)element).getLocation().toFile().getAbsolutePath();
			return displayCache.getState(sProjectPath, true);
		}
        else if (element instanceof IFile)
        {
            String sPath = ((IFile)element).getLocation().toFile().getAbsolutePath();
            // For a file, the cache is queried by its own path first. Only on a null result does
            // it fall back to the lookup that also takes the project path.
            ClearCaseState state = displayCache.getState(sPath, false);
            if (state != null)
                return state;
            IProject proj = ((IFile)element).getProject();
            sProjectPath = proj.getLocation().toFile().getAbsolutePath();
            return displayCache.getState(sPath, sProjectPath);
        }
        else return new ClearCaseState(1);
	}

	/**
	 * Get the image denoted by the given key in the given image table.
	 * Add the image to the table if there isn't one with the given key.
	 */
	private Image getImage(ImageDescriptor descriptor) {
		// If a descriptor is missing from the table, a new Image is created and stored, so later
		// calls return that same instance.
		Image image = (Image) imageTable.get(descriptor);
		if (image == null) {
			image = descriptor.createImage();
			imageTable.put(descriptor, image);
		}
		return image;
	}

	/**
	 * Method overlayImage.
	 *     image is base image for overlay
	 *     overlay iamge is to overlay on base image (0,0)
	 * return the combined image
	 */
	Image overlayImage(Image image, Image overlay) {
		// If either image is missing, the other is returned unchanged. For example, an element
		// with no ClearCase state shows only its base icon.
		if (image == null && overlay == null)
			return null;
		if (image == null)
			return overlay;

		if (overlay == null)
			return image;

		// Draws the overlay at (0,0) on a copy; this Image is kept in imageTable per image pair.
		Object key = Arrays.asList(new Object[] { image, overlay });
		Image combined = (Image) imageTable.get(key);
		if (combined == null) {
			OverlayImage newImage = new OverlayImage(image.getImageData(), overlay.getImageData());
			combined = newImage.createImage();
			imageTable.put(key, combined);
		}
		return combined;
	}

	/**
	 * Method getClearCaseStateImage.
	 */
	Image getClearCaseStateImage(ClearCaseState state) {
		// Checked in order of precedence: reserved checkout, unreserved checkout, hijacked, then
		// under CM. A null result means no overlay is drawn.
		if (state.isCheckedOutSelfReserved())
			return getImage(RftUIImages.CHECKEDOUT_RESERVED_ICON);

		if (state.isCheckedOutSelfUnreserved())
			return getImage(RftUIImages.CHECKEDOUT_UNRESERVED_ICON);

		if (state.isHijacked())
			return getImage(RftUIImages.HIJACKED_ICON);

		if (state.isUnderCM())
			return getImage(RftUIImages.LOCKED_ICON);

		return null;
	}

	 private boolean isLogFile(IResource element)
	{
		// This tests the resource's project rather than the file itself, so every resource in a
		// logstore project matches.
		return Logstore.isLogstore(element.getProject());
	}

	/*
	 * (non-Javadoc)
	 * Method declared on ILabelProvider
	 */
	public final String getText(Object element)
	{
		IResource res = (IResource) element;
		if (PluginUtil.isScript(res))
		{
			// Scripts show their script name rather than a path.
			return RftUIPlugin.getScriptName(res);
		}
		else if (isLogFile((IResource) element))
		{
			// Log files show their parent folder's name, so all files of one log share the same
			// label.
			return res.getParent().getName();
		}
		else
		{
            {
                // Every other resource shows its datastore item path converted to Unix-style
                // separators.
                String file = PluginUtil.getDatastoreItemPath(res);
                file = FileManager.toUnixFileName(file);
                return file;
            }
		}
	}
}
