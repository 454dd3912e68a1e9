/*
 * Converts VOMRectangles objects to and from persisted form for the value framework. persistOut
 * writes the id map under one name and then each rectangle under another name. The two persistIn
 * methods rebuild a VOMRectangles from that layout, one reading items by position and the other by
 * name.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.ArrayList;
import java.util.Hashtable;

public class VOMRectanglesValue implements IManageValueClass
{
	/**
	 * The class name points at VOMRectangles, the type this manager handles, not at this manager
	 * class itself.
	 */
	private static final String CLASSNAME = "com.bravoria.test.ft.vom.VOMRectangles";
	private static final String CANONICALNAME = ".VOMRectangles";

	private static final String VOM_RECTANGLE = "vomRect";
	private static final String VOM_ID_MAP = "vomIdMap";
	
	public int compare(Object left, Object right,
			ICompareValueClass nested) {
		return 0;
	}

	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	public Object persistIn(IPersistIn persist,
			IAuxiliaryDataManager auxData) {
		
		ArrayList rects = null;
		Hashtable Idmap = null;
		
		// Item 0 holds the id map and items 1 to count-1 hold rectangles, matching the order
		// persistOut writes them. With three items the result has one map and two rectangles. A
		// non-Hashtable at item 0 leaves the map null but still collects the rectangles.
		int count = persist.getItemCount();
		Object obj = persist.read(0);
		
		if(obj != null && obj instanceof Hashtable)
			Idmap = (Hashtable)obj;
		
		rects = new ArrayList();
		
		for(int i = 1; i < count; i++)
		{
			obj = persist.read(i) ;
			rects.add(obj) ;
		}
		
		return new VOMRectangles(Idmap,rects);
	}

	public Object persistIn(IPersistInNamed persist,
			IAuxiliaryDataManager auxData) {
		
		ArrayList rects = null;
		Hashtable Idmap = null;
		
		int count = persist.getItemCount();
		rects = new ArrayList();
		
		String name = null;
		Object obj = persist.read(VOM_ID_MAP);

		if(obj != null && obj instanceof Hashtable)
			Idmap = (Hashtable)obj;
		
		// Starts at 1 because the id map is written first. Only items named vomRect are collected,
		// so items under any other name are skipped.
		for(int i = 1; i < count; i++)
		{
			name = persist.getName(i);
			if(name.equals(VOM_RECTANGLE))
				rects.add(persist.read(i)) ;
		}
		
		return new VOMRectangles(Idmap,rects);
	}

	public void persistOut(Object theObject, IPersistOut persist,
			IAuxiliaryDataManager auxData) {
	
		VOMRectangles rectangles = (VOMRectangles)theObject;
		if(rectangles != null)
		{
			// The id map is written before any rectangle so that the positional reader finds it at
			// index 0. A null object writes nothing.
			HashtableEx idMap = new HashtableEx(rectangles.getVomIDMap());
			ArrayList rects = rectangles.getVomRectangles();
			persist.write(VOM_ID_MAP,idMap);
            int size = rects.size();
			for(int i = 0; i < size; i++)
			{
				persist.write(VOM_RECTANGLE,rects.get(i));
			}
		}
		else 
			return;


	}

}
