/*
 * Property verification point that records how many levels of children to include and whether
 * standard properties are used, and feeds that choice into its unique name.
 */
package com.bravoria.test.ft.recorder.jfc;

import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.recorder.IRecordToolbar;
import com.bravoria.test.ft.util.FtDebug;

/** 
 * Property verification point that holds the children level and whether
 * standard properties are used.
 */
public class PropertyVP extends VP {
	/**
	 * Children levels; the default is INCLUDE_NO_CHILDREN, and setChildrenLevel stores any int
	 * without checking it against these.
	 */
	public static final int INCLUDE_NO_CHILDREN = 0;
	public static final int INCLUDE_IMMEDIATE_CHILDREN = 1;
	public static final int INCLUDE_ALL_CHILDREN = 2;
	
	int childrenLevel = INCLUDE_NO_CHILDREN;	

	// Used in getUniqueVPName().
	boolean standardProperties = true;

    static FtDebug debug = new FtDebug("toolbar");

	public PropertyVP(IRecordToolbar rt) {
		super(rt);
	}

	/**
	 * The suffix passed to VP is standard when standard properties are on, otherwise props.
	 */
	public String getUniqueVPName(String name) {
		return super.getUniqueVPName(name, standardProperties ? "standard" : "props");
	}

	/**
	 * A name made from the VP name template for the object, with the same suffix as above.
	 */
	public String getUniqueVPName(CachedTestObject obj) {
		return super.getUniqueVPName(obj, standardProperties ? "standard" : "props", "");
	}
	
	public int getChildrenLevel() {
		return childrenLevel;
	}
	
	public void setChildrenLevel(int newChildrenLevel) {
		childrenLevel = newChildrenLevel;
	}

	public boolean getStandardProperties() {
		return standardProperties;
	}
	
	public void setStandardProperties(boolean newStandardProperties) {
		standardProperties = newStandardProperties;
	}
}
