/*
 * Finds the stored visual-map node and image that correspond to a mapped object, or the map behind
 * an image file. One finder exists per datastore string, created on demand and reused. Each finder
 * keeps the datastore's top-level map and the file time it was loaded at, reloading when that file
 * is newer or the map is still absent. Object lookup matches the object's top-level ancestor,
 * loads the sub-map named by its unique name, walks down the object's own ancestry chain, and
 * builds an image path ending in the node's VOM ID. Image lookup reverses this by parsing the ID
 * out of the file name.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.util.FileManager;

import java.io.File;
import java.util.Hashtable;

public class VOMFinder
{
	/**
	 * Finders keyed by datastore; this class only adds to it.
	 */
	private static Hashtable vomFinders = new Hashtable();
	
	private ObjectMap topLevelOM = null;
	private String datastore = null;
	private String imgDir = null;
	/**
	 * Stays -1 until a top-level map file has been loaded.
	 */
	private long lastModified = -1;
	
	/**
	 * Synchronized so callers with the same datastore share one finder rather than racing to
	 * create two.
	 */
	public static synchronized VOMFinder getVomFinder(String datastore)
	{
		Object obj = vomFinders.get(datastore);
		if ( obj == null) {
 			obj = new VOMFinder(datastore);
			vomFinders.put(datastore, obj);
		}
		return (VOMFinder) obj;
	}
	
	private VOMFinder(String dataStore)
	{
		this.datastore = dataStore;
		this.imgDir = VisualObjectMapUtil.getImageDir(datastore);
		
		File topLevelOMFile = new File(VisualObjectMapUtil.getTopLevelVOM(dataStore)) ;

		// If the file is absent, topLevelOM stays null and each findMatch call retries the load.
		if(topLevelOMFile.exists()) {
			topLevelOM = ObjectMap.load(topLevelOMFile);
			lastModified = topLevelOMFile.lastModified();
		}
	}
	
	public VOMFindResult findMatch(IMappedTestObject testObj)
	{
		// Returned unchanged when no unique name is found for the top object or the sub-map holds
		// no matching node.
		VOMFindResult result = new VOMFindResult();
		
		// reload the top vom if it is missing or its file has changed
		if ( shouldReloadTopVom() )
			reloadTopVom();
		
		if (topLevelOM == null)
			return new VOMFindResult();
		
		 // get top-level mto of the given mto
		IMappedTestObject topObject  = VisualObjectMapUtil.getMatchingTopObject(testObj, topLevelOM);
		// This unique name is the base name of both the sub-map file and its image files.
		String uniqueID = VisualObjectMapUtil.getMappedTopLevelUniqueName(topObject);
		
		if ( uniqueID != null )
		{
 			// read the sub vom
			String omFileName = new File(imgDir, uniqueID + "." + FileManager.getFileSuffix(FileManager.VISUAL_OBJECT_MAP)).getPath();
			ObjectMap om =  ObjectMap.load(new File(omFileName));
			// Only the first top-level object of the sub-map is used; it is taken before cleanup
			// and still used afterwards.
			topObject = om.getTopLevelObjects()[0];
			om.cleanup();
			
			// find the matching node in the sub vom
			IMappedTestObject tempObj = findMatch(topObject, testObj);
			
			// Stays 0 unless the matched node's "#rectangle" property is a VOMRectangles with a
			// first VOM ID.
			int vomId = 0;
			if ( tempObj != null )
			{
				Object obj = tempObj.getProperty("#rectangle");
				if ( obj != null && obj instanceof VOMRectangles )
					vomId = ((VOMRectangles) obj).getFirstVomID();
				
				// For uniqueID "Form1" and vomId 3 the base name is "Form1_3"; with vomId 0 it is
				// just "Form1".
				String imgFileName = new File(imgDir, (getImgNameWithVomID(uniqueID, vomId) + "." + FileManager.getFileSuffix(FileManager.VISUAL_OBJECT_IMAGE_EXT))).getPath();
				result = new VOMFindResult( imgFileName, tempObj, topObject, omFileName, vomId);
			}
			else
  			System.out.println("Vom not found");
		}

		return result;
	}
	
	private String getImgNameWithVomID(String fileName, int vomId)
	{
		StringBuffer sb = new StringBuffer(fileName);
		// ID 0 adds no suffix, so an image for ID 0 never ends in "_0".
		if ( vomId != 0 ) 
		{
			sb.append("_");
			sb.append(vomId);
		}
		return sb.toString();
	}
	
	public VOMFindResult findMatch(String imgFilePath)
	{
		VOMFindResult result = new VOMFindResult();
		File imgFile = new File(imgFilePath);
		
		if ( !imgFile.exists() )
			return result;
		
		String imgFileName = FileManager.stripFileSuffix(imgFile.getName());
		// For "Form_1_3" the text after the last underscore parses to 3, leaving map name
		// "Form_1"; for "My_Form", "Form" fails to parse, so the name stays whole and vomId stays
		// 0.
		int lastIndex = imgFileName.lastIndexOf("_");
		int vomId = 0;
		
		if ( lastIndex != -1 )
		{
			String temp = imgFileName.substring(0, lastIndex);
			String tempVomId = imgFileName.substring(lastIndex + 1);
			try {
				vomId = Integer.parseInt(tempVomId);
				imgFileName = temp;
			} catch (NumberFormatException e) {
				// not a vom id suffix; the underscore belongs to the map name
			}
		}
				
 		String omFileName = new File(imgDir, imgFileName + "." + FileManager.getFileSuffix(FileManager.VISUAL_OBJECT_MAP)).getPath();
		ObjectMap om =  ObjectMap.load(new File(omFileName));
		IMappedTestObject topObject = om.getTopLevelObjects()[0];
		om.cleanup();
				
		// This result carries no matched node, and the image path is made absolute.
		result = new VOMFindResult(imgFile.getAbsolutePath(), null, topObject, omFileName); 
		result.setVomID(vomId);
		return result;
	}

	private boolean shouldReloadTopVom()
	{
		if ( topLevelOM == null )
			return true;
		
		File topLevelOm = topLevelOM.getFile();
		
		// A newer timestamp on the loaded map's file than the one recorded at load triggers a
		// reload.
		if ( topLevelOm.lastModified() > lastModified )
			return true;
		
		return false;
	}
	
	private void reloadTopVom()
	{
		// An existing map is reloaded from its own file; with none loaded, the path is worked out
		// again from the datastore.
		if ( topLevelOM != null )
		{
			File topLevelVomFile = topLevelOM.getFile();
			topLevelOM.cleanup();
			topLevelOM = ObjectMap.load(topLevelVomFile);
			lastModified = topLevelVomFile.lastModified();
		}
		else
		{
			File topLevelOMFile = new File(VisualObjectMapUtil.getTopLevelVOM(datastore)) ;
			if(topLevelOMFile.exists()) {
				topLevelOM = ObjectMap.load(topLevelOMFile);
				lastModified = topLevelOMFile.lastModified();
			}
		}
	}
	
	private IMappedTestObject findMatch(IMappedTestObject root, IMappedTestObject selectObj)
	{
		// Rebuilds the selected object's chain from its top visual parent down, so matching can
		// start at the top.
		IMappedTestObject newMto = VisualObjectMapUtil.constructHierarchy(selectObj, VisualDomain.getTopVisualParent(selectObj));
		IMappedTestObject topParent = newMto.getTopParent();
 				
		int score = VisualObjectMapUtil.scoreNode(root, topParent);
			
		if ( score == 0 ) // a score of 0 means the nodes match
		{
			IMappedTestObject[] temp = topParent.getChildren();
			IMappedTestObject tempRoot = root;
			// Descends one level per step, following only the first child at each level. For
			// Window, Panel, Button it matches Panel among the root's children, then Button among
			// Panel's, and returns that node. If any level finds no match, null is returned.
			while(temp != null && temp.length > 0 && tempRoot != null )
			{
				tempRoot = findInternalMatch(tempRoot.getChildren(), temp[0]);
				temp = temp[0].getChildren();
			}
	
			return tempRoot;
		}
		
		return null;
	}

	private IMappedTestObject findInternalMatch(IMappedTestObject[] children, IMappedTestObject selectObj)
	{
		if ( children == null || children.length <= 0 || selectObj == null)
 			return null;
						
		int len = children.length;
		
		// The first child scoring 0 wins; later siblings that also score 0 are not considered.
		for (int i = 0; i < len; i++)
 		{
			int tempScore = VisualObjectMapUtil.scoreNode(children[i], selectObj);
			if ( tempScore == 0 )
 				return children[i];
		}
		
		return null;
	}	

}
