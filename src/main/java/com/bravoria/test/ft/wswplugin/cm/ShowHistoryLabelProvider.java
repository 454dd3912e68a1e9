/*
 * Supplies the text and icons for each column of a table of history elements. Both the name column
 * and the type icon first test whether the element's path is a map (its suffix has file type 4)
 * and then whether a script file of the element's name exists in that path's datastore. Icons are
 * created on first use, cached per descriptor, and freed together in dispose.
 */
package com.bravoria.test.ft.wswplugin.cm;

import com.bravoria.test.ft.cm.HistoryElement;
import com.bravoria.test.ft.graphics.RftUIImages;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ShowHistoryLabelProvider
    extends LabelProvider
    implements ITableLabelProvider
{
    // Images keyed by descriptor to avoid reallocating an image
    private Map imageTable = new Hashtable(6) ;
    /**
     * Disposes every cached image, because images made by createImage hold system resources that
     * only this provider releases.
     */
    public final void dispose() {
        for(Iterator itr = imageTable.values().iterator(); itr.hasNext(); ) {
            ((Image)itr.next()).dispose();
        }
        imageTable = null;
    }

    boolean isPathMap(String path)
    {
        String suffix = FileManager.getFileSuffix(path);
        // The suffix alone decides the result; the file does not have to exist.
        if (FileManager.getFileType(suffix) == 4)
            return true;
        return false;
    }
    private String getDatastore(String path)
    {
        File f = new File(path);
        return DatastoreDefinition.getDatastorePathForFile(f);
    }

    boolean isPathScript(String path, String name)
    {
        // build up the path to the script file and find out if it exists in
        // the user script directory.
        //
        String parent = FileManager.getFileDataStoreLocation(3);
        String extension = FileManager.getFileSuffix(3);
        String ds = getDatastore(path);
        // Builds datastore, then the location for type 3, then name plus the suffix for type 3,
        // joined by the platform separator; for example, name Login gives
        // ds/parent/Login.extension.
        String spath = ds + File.separator + parent + File.separator +
                       name + "." + extension;
        File f = new File(spath);
        if (f.exists())
            return true;
        return false;
    }

    public String getColumnText(Object obj,
                                int index)
    {
		HistoryElement element = (HistoryElement) obj;
		if (index==ShowHistorySorter.COLUMN_NAME){
			String path = element.getPath();
            String name = element.getElementName();
            // Maps and existing scripts show their bare element name; any other element shows its
            // name relative to the datastore.
            if (isPathMap(path) || isPathScript(path, name)) {
                return name;
            }

			return element.getDatastoreRelativeName();
        }

		else if (index==ShowHistorySorter.COLUMN_DATE)
			return element.getDate();

		else if (index==ShowHistorySorter.COLUMN_COMMENT)
			return element.getComment();

		else if (index==ShowHistorySorter.COLUMN_USER_NAME)
			return element.getUserName();

		else if (index==ShowHistorySorter.COLUMN_EVENT)
			return element.getEvent();

		// Columns without text, such as the type column, get an empty string.
		return "";
	}

	public Image getColumnImage(Object obj, int index) {
        if (index == ShowHistorySorter.COLUMN_TYPE) {
            HistoryElement element = (HistoryElement) obj;
            String itempath = element.getPath();
            if (isPathMap(itempath))
                return getImage(RftUIImages.MAP_ICON);
            // The map test runs first, so a map path never gets the script icon.
            if (isPathScript(itempath, element.getElementName()))
                return getImage(RftUIImages.SCRIPT_ICON);
            return getImage(RftUIImages.LIBRARY_ICON);
        }
		return null;
	}

    /**
     * Reuses the image cached for the same descriptor, so each descriptor is turned into an image
     * once.
     */
    private Image getImage(ImageDescriptor imageDesc) {
        Image image = (Image)imageTable.get(imageDesc);
        if (image == null) {
            image = imageDesc.createImage();
            imageTable.put(imageDesc, image);
        }
        return image;
    }
}
