/*
 * Value manager for a whole ConfigFile: writing emits one 'Section' entry per section from
 * getSections, and reading rebuilds a ConfigFile by adding each stored ConfigFileSection under its
 * own name. Each entry is handled as a ConfigFileSection, so section values travel with their
 * names.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;

public class ConfigFileValue implements IManageValueClass {

	private static final String CLASSNAME= "com.bravoria.test.ft.util.ConfigFile";
	private static final String VALUECLASSNAME= ".ConfigFile";
	private static final String SECTION= "Section";

	/**
	 * Constructs a ConfigFileValue object.
	 */
	public ConfigFileValue() {
		super();
	}
	
	public void persistOut(Object objectToWrite, IPersistOut pout, IAuxiliaryDataManager auxData) {
		ConfigFile data= (ConfigFile) objectToWrite;
		if ( data == null )  {
			return;
		}
		for ( Enumeration dataEnum= data.getSections(); 
			dataEnum.hasMoreElements(); )  {
			Object section= dataEnum.nextElement();
			pout.write(SECTION, section);
		}
	}

	public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData) {
		// Input with zero items yields a ConfigFile whose table is still null, so its getters
		// return null.
		ConfigFile data= new ConfigFile();
		int sections= pin.getItemCount();
		for ( int ii= 0; ii < sections; ii++ )  {
			// Every item must be a ConfigFileSection. A repeated name keeps the later value,
			// because addSection replaces.
			ConfigFileSection section= (ConfigFileSection) pin.read(ii);
			data.addSection(section.getName(), section.getValue());
		}
		return data;
	}
	
	public Object persistIn(IPersistInNamed pin, IAuxiliaryDataManager auxData) {
		ConfigFile data= new ConfigFile();
		int sections= pin.getItemCount();
		for ( int ii= 0; ii < sections; ii++ )  {
			String name= pin.getName(ii);
			// Any entry not named 'Section' aborts the whole read with ConfigReadException.
			if ( !name.equals(SECTION) )  {
				String exceptionMessage= Message.fmt("configfilevalue.element_error", SECTION, name);
				throw new ConfigReadException(exceptionMessage);
			}
			ConfigFileSection section= (ConfigFileSection) pin.read(ii);
			data.addSection(section.getName(), section.getValue());
		}
		return data;
	}

	public int compare(Object lval, Object rval, ICompareValueClass valueCompareHelper) {
		return 0;
	}

	public Object createValue(Object auxData) {
		return null;
	}

	public String getCanonicalName() {
		return VALUECLASSNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}
}
