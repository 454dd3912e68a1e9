/*
 * Value manager that writes one ConfigFileSection as a 'Name' entry followed by a 'Val' entry and
 * rebuilds it from either positional or named input. compare always returns 0 and createValue
 * returns null.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ConfigFileSectionValue implements IManageValueClass {

	private static final String CLASSNAME= "com.bravoria.test.ft.util.ConfigFileSection";
	private static final String VALUECLASSNAME= ".ConfigFileSection";
	private static final String NAME= "Name";
	private static final String VALUE= "Val";

	/**
	 * Constructs a ConfigFileSectionValue object.
	 */
	public ConfigFileSectionValue() {
		super();
	}

	public void persistOut(Object objectToWrite, IPersistOut pout, IAuxiliaryDataManager auxData) {
	
		ConfigFileSection data= (ConfigFileSection) objectToWrite;

		if ( data != null )  {
			// A null section writes nothing. The order matters because the positional persistIn
			// reads the name at index 0 and the value at index 1.
			pout.write(NAME, data.getName());
			pout.write(VALUE, data.getValue());
		}
	
	}

	public Object persistIn(IPersistIn pin, IAuxiliaryDataManager auxData) {
		String name= (String) pin.read(0);
		Object value= pin.read(1);
		return new ConfigFileSection(name, value);
	}
	
	public Object persistIn(IPersistInNamed pin, IAuxiliaryDataManager auxData) {
		// Reads back using the same keys that persistOut writes.
		String name= (String) pin.read(NAME);
		Object value= pin.read(VALUE);
		return new ConfigFileSection(name, value);
	}

	public int compare(Object lval, Object rval, ICompareValueClass valueCompareHelper) {
		return 0;
	}

	public String getCanonicalName() {
		return VALUECLASSNAME;
	}

	public Object createValue(Object auxData) {
		return null;
	}

	public String getClassName() {
		return CLASSNAME;
	}
}
