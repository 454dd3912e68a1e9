package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.graphical.LeadImage;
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

	/** Property of an object of the visual object map that holds the comment annotating it. */
	public static final String PROPERTY_COMMENT = "#comment";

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
	 * The comment annotating the object in the visual object map, or null.
	 */
	public static String getAnnotationComment(IMappedTestObject mto)
	{
		Object comment = mto != null ? mto.getProperty(PROPERTY_COMMENT) : null;
		return comment != null ? comment.toString() : null;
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
		// the recorder keeps the id of the map of a top-level object under VOM_ID
		Object id = topObject != null ? topObject.getProperty(IMappedTestObject.VOM_ID) : null;
		return id != null ? id.toString() : null;
	}

	/**
	 * How far right falls short of matching left: 0 when they match on every weighted property.
	 */
	public static int scoreNode(IMappedTestObject left, IMappedTestObject right)
	{
		return ObjectMap.scoreNode(left, right);
	}

	/**
	 * The object of the top-level visual object map that matches the top visual parent of mto,
	 * or null.
	 */
	public static IMappedTestObject getMatchingTopObject(IMappedTestObject mto, ObjectMap topLevelOM)
	{
		IMappedTestObject top = VisualDomain.getTopVisualParent(mto);
		if (top == null)
			top = mto.getTopParent();
		IMappedTestObject[] tops = topLevelOM.getTopLevelObjects();
		for (int i = 0; tops != null && i < tops.length; i++) {
			if (scoreNode(tops[i], top) == 0)
				return tops[i];
		}
		return null;
	}

	/**
	 * Copies the chain of objects from topObject (or, when it is not among them, from the top
	 * parent) down to mto, each copy with the next one as its only child. Returns the copy of mto,
	 * whose getTopParent() is the copy of the top of the chain.
	 */
	public static IMappedTestObject constructHierarchy(IMappedTestObject mto, IMappedTestObject topObject)
	{
		IMappedTestObject copy = new MappedTestObject(mto);
		IMappedTestObject child = copy;
		IMappedTestObject original = mto;
		while (original != topObject && original.getParent() != null) {
			original = original.getParent();
			IMappedTestObject parentCopy = new MappedTestObject(original);
			child.setParent(parentCopy);
			child = parentCopy;
		}
		return copy;
	}

	/**
	 * Merges into the base object the objects of a new capture of it: an object that matches one
	 * of the base gets the rectangle of the capture's image under the result's id; one that
	 * matches none is moved under its base parent and listed among the result's new elements. A
	 * new object, or a matched one in a new place, asks for a snapshot.
	 */
	public static void matchAndMerge(IMappedTestObject baseMto, IMappedTestObject actualMto, VOMMatchResult result)
	{
		VOMRectangles baseRects = getRectangle(baseMto);
		VOMRectangles actualRects = getRectangle(actualMto);
		if (baseRects != null && actualRects != null
				&& !baseRects.compareAndMergeDefaultVomRect(actualRects, result.getVomID()))
			result.setNeedSnapshot(true);
		mergeChildren(baseMto, actualMto, result, false);
	}

	/**
	 * Like matchAndMerge, for a new capture that replaces the image of the result's id: an object
	 * that matches one of the base takes the capture's rectangle under that id.
	 */
	public static void matchAndUpdate(IMappedTestObject baseMto, IMappedTestObject actualMto, VOMMatchResult result)
	{
		VOMRectangles baseRects = getRectangle(baseMto);
		VOMRectangles actualRects = getRectangle(actualMto);
		if (baseRects != null && actualRects != null
				&& !baseRects.updateRectangle(result.getVomID(), actualRects.getDefaultVomRectangle()))
			baseRects.compareAndMergeDefaultVomRect(actualRects, result.getVomID());
		mergeChildren(baseMto, actualMto, result, true);
	}

	private static void mergeChildren(IMappedTestObject baseMto, IMappedTestObject actualMto, VOMMatchResult result, boolean update)
	{
		IMappedTestObject[] actualChildren = actualMto.getChildren();
		for (int i = 0; actualChildren != null && i < actualChildren.length; i++) {
			IMappedTestObject match = null;
			IMappedTestObject[] baseChildren = baseMto.getChildren();
			for (int j = 0; baseChildren != null && j < baseChildren.length && match == null; j++) {
				if (scoreNode(baseChildren[j], actualChildren[i]) == 0)
					match = baseChildren[j];
			}
			if (match != null) {
				if (update)
					matchAndUpdate(match, actualChildren[i], result);
				else
					matchAndMerge(match, actualChildren[i], result);
			} else {
				actualChildren[i].setParent(baseMto);
				result.addNewElements(actualChildren[i]);
				result.setNeedSnapshot(true);
			}
		}
	}

	/**
	 * Takes an image of the visual top parent of the given object and writes it to the file.
	 */
	public static void getImageForVisualization(String imgFilePath, RegisteredObjectReference ref)
	{
		Object top = ref.invoke("getVisualTopParent", "()", null);
		if (top instanceof IGraphical) {
			Rectangle rect = ((IGraphical) top).getScreenRectangle();
			LeadImage.Write(LeadImage.capture(rect, imgFilePath), imgFilePath);
		}
	}
}
