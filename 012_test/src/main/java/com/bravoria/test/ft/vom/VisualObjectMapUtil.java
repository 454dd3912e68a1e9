package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Rectangle;
import java.io.File;

/**
 * Where a datastore keeps its visual object map (the top-level map, the images of the mapped
 * objects and the images of their verification points), and whether visual object maps are on.
 */
public class VisualObjectMapUtil
{
	/** Property of a top-level object that holds its id in the visual object map. */
	public static final String PROPERTY_TOP_ID_FOR_VOM = ".vomTopId";

	/** Attribute of the top-level visual object map that holds the next top-level id. */
	public static final String VOM_NEXT_TOP_LEVEL_ID = ".vomNextTopLevelId";

	private static final String TOP_LEVEL_VOM_NAME = "TopLevel";

	public static boolean isVOMEnabled()
	{
		return OptionManager.getBoolean("rt.vom_enable");
	}

	public static String getDatastore()
	{
		return rational_ft_impl.getDatastore();
	}

	/**
	 * The folder of the images of the mapped objects.
	 */
	public static String getImageDir(String datastore)
	{
		return new File(datastore, FileManager.DATASTORE_IMAGE_CACHE).getPath();
	}

	/**
	 * The folder of the images of the visual verification points.
	 */
	public static String getVOMVpDir(String datastore)
	{
		return new File(getImageDir(datastore), "vp").getPath();
	}

	/**
	 * The file of the datastore's top-level visual object map.
	 */
	public static String getTopLevelVOM(String datastore)
	{
		String location = FileManager.getFileDataStoreLocation(FileManager.VISUAL_OBJECT_MAP);
		return new File(new File(datastore, location),
			TOP_LEVEL_VOM_NAME + "." + FileManager.getFileSuffix(FileManager.VISUAL_OBJECT_MAP)).getPath();
	}

	/**
	 * The visual object map files that go with the script's assets, or null when there are none.
	 */
	public static File[] getFilesForExport(ScriptDefinition scriptDef)
	{
		String datastore = scriptDef.getDatastore();
		if (datastore == null)
			return null;
		File top = new File(getTopLevelVOM(datastore));
		return top.exists() ? new File[] {top} : null;
	}

	/**
	 * The rectangles an object of the visual object map has in its images (its #rectangle
	 * property), or null.
	 */
	public static VOMRectangles getRectangle(IMappedTestObject mto)
	{
		Object rect = mto != null ? mto.getProperty("#rectangle") : null;
		return rect instanceof VOMRectangles ? (VOMRectangles) rect : null;
	}

	/**
	 * The rectangle of the object in the image of the given id, or null.
	 */
	public static Rectangle getRectangle(IMappedTestObject mto, int vomId)
	{
		VOMRectangles rects = getRectangle(mto);
		return rects != null ? rects.getRectangleForVomID(vomId) : null;
	}

	/**
	 * Turns the object's default rectangle into the rectangle of the given image id.
	 */
	public static void setDescendantRectanglePropery(IMappedTestObject mto, int vomId)
	{
		VOMRectangles rects = getRectangle(mto);
		if (rects != null)
			rects.convertDefaultToVomId(vomId);
	}

	/**
	 * The id of a top-level object in the visual object map, which names its map and image files,
	 * or null.
	 */
	public static String getMappedTopLevelUniqueName(IMappedTestObject topObject)
	{
		Object id = topObject != null ? topObject.getProperty(PROPERTY_TOP_ID_FOR_VOM) : null;
		return id != null ? id.toString() : null;
	}
}
