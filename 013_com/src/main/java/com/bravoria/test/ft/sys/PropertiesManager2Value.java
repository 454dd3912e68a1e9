/*
 * Serializes a PropertiesManager2 as a flat sequence of items, each written under the tag
 * "Property", and rebuilds one by passing each item read back to addProperty. The unnamed reader
 * takes every item, while the named reader keeps only items tagged "Property". Comparison always
 * reports equal, and copying yields null.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class PropertiesManager2Value implements IManageValueClass 
{
    private static final String CLASSNAME      = "com.bravoria.test.ft.sys.PropertiesManager2";
	private static final String CANONICALNAME  = ".PropertiesManager";
	
	private static final String PROPERTIES_DETAILS = "PropertiesDetails";
	private static final String PROPERTY           = "Property";
	
	
	
	public void persistOut(Object toStore, IPersistOut itemsWriter, IAuxiliaryDataManager auxDataMgr)
	{
		// A null toStore passes the cast and is skipped by the check below, so nothing is written.
		PropertiesManager2 propManager = (PropertiesManager2)toStore;
		
		if(propManager != null)
		{
			Vector propertiesVector = propManager.getProperties();
			// The vector exists only after addProperty has been called, so a manager with no
			// properties writes no items.
			if(propertiesVector == null)
				return;
			int size = propertiesVector.size();
			for(int i=0; i<size; i++)
			itemsWriter.write( PROPERTY, propertiesVector.elementAt(i) );
				
			return;
		}
	}
	
	
	public Object persistIn(IPersistIn itemsReader, IAuxiliaryDataManager auxDataMgr)
	{
		// Each read starts from a new manager, and with zero items getProperties stays null.
		PropertiesManager2 propManager = new PropertiesManager2();
		
		int count = itemsReader.getItemCount();
		for(int i = 0; i < count; i++) {

			// Each item reads back as the property string that persistOut wrote.
			Object propObj = itemsReader.read(i);
			propManager.addProperty(propObj);			
		}
							
		return propManager;
	}
	
	
	
	public Object persistIn(IPersistInNamed itemsReader, IAuxiliaryDataManager auxDataMgr)
	{
		PropertiesManager2 propManager = new PropertiesManager2();
		
		int count = itemsReader.getItemCount();
		for(int i = 0; i < count; i++){

			String tagName = itemsReader.getName(i);
			// Items under other tags are skipped, so fewer properties than count can be restored.
			if(tagName.equals(PROPERTY))
			{	
				Object propObj = itemsReader.read(i);
				propManager.addProperty(propObj);
			}
		}
		
		return propManager;
	}
	


	public int compare(Object control, Object test, ICompareValueClass nestedCompare) 
	{
		return 0;
	}
	
	
	
	public Object createValue(Object toCopy) 
	{
		return null;
	}
	
	
	public String getValueName() 
	{
	    return CANONICALNAME;
	}

	
	public String getClassName() 
	{
	    return CLASSNAME;
	} 
	
}
