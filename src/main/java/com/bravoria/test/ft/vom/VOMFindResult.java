package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;

/**
 * What a search of the visual object map found: nothing, the image alone (FOUND_IMAGE), or the
 * mapped object with its top-level object and image (FOUND_ALL), and where they are stored.
 */
public class VOMFindResult
{
	public static final int FOUND_NONE = 0;
	public static final int FOUND_IMAGE = 1;
	public static final int FOUND_ALL = 2;

	private int matchFlag = FOUND_NONE;
	private String imageFilePath = null;
	private IMappedTestObject matchedObject = null;
	private IMappedTestObject topObject = null;
	private String omFilePath = null;
	private int vomID = 0;

	public VOMFindResult()
	{
	}

	/**
	 * An image found with its top-level object and map, without a matched object.
	 */
	public VOMFindResult(String imageFilePath, IMappedTestObject matchedObject, IMappedTestObject topObject,
		String omFilePath)
	{
		this.imageFilePath = imageFilePath;
		this.matchedObject = matchedObject;
		this.topObject = topObject;
		this.omFilePath = omFilePath;
		this.matchFlag = matchedObject != null ? FOUND_ALL : FOUND_IMAGE;
	}

	public VOMFindResult(String imageFilePath, IMappedTestObject matchedObject, IMappedTestObject topObject,
		String omFilePath, int vomID)
	{
		this(imageFilePath, matchedObject, topObject, omFilePath);
		this.vomID = vomID;
	}

	public int getMatchFlag() { return matchFlag; }
	public String getImageFilePath() { return imageFilePath; }
	public IMappedTestObject getMatchedObject() { return matchedObject; }
	public IMappedTestObject getTopObject() { return topObject; }
	public String getOmFilePath() { return omFilePath; }
	public int getVomID() { return vomID; }
	public void setVomID(int vomID) { this.vomID = vomID; }
}
