/*
 * Persists PropertyDetails as a "Name" item followed by a "Value" item. The positional reader
 * takes them at indices 0 and 1 and builds the object directly. The named reader scans for Name
 * items and joins each one with the item after it as name:value. It then adds one such string to
 * an empty PropertyDetails.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Value manager that persists PropertyDetails as a name and a value.
 */
public class PropertyDetailsValue implements IManageValueClass {
	private final static String CLASSNAME = "com.bravoria.test.ft.sys.PropertyDetails";
	private final static String CANONICALNAME = ".PropertyDetails";
	
	private final static String NAME  = "Name";		
	private final static String VALUE = "Value";
	
	public PropertyDetailsValue() {
	}
	
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		PropertyDetails property = (PropertyDetails) theObject;
		persist.write(NAME, property.getName());
		persist.write(VALUE, property.getValue());
	}
	
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		
		// Relies on persistOut writing the name before the value.
		String name  = (String)persist.read(0);
		String value = (String)persist.read(1);
			
		PropertyDetails property = new PropertyDetails(name, value);
						
		return property;
	}
	
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		PropertyDetails Properties = new PropertyDetails();
	
		int     count = persist.getItemCount();
		String name;
		String controlPropertyString = "";
		for (int i = 0; i < count; i++) {
			name = persist.getName(i);
			if (name.equals(NAME)) {
				// The value item directly follows its name item.
				String propertyName = (String)persist.read(i);
				// Stepping past the value item already read keeps the loop from testing it as a
				// name.
				i += 1;
				String propertyValue = (String)persist.read(i);
				
				// Each later pair overwrites the string, so only the last one is kept: items
				// Name=a, Value=b, Name=c, Value=d yield "c:d".
				controlPropertyString = propertyName + ":" + propertyValue ;
			}
		}
		
		// Called even when no Name item was found, in which case the empty string is added.
		Properties.addProperty(controlPropertyString);	
	
		return Properties;
	}
	
	public int compare(Object obj1, Object obj2, ICompareValueClass compareNested) { return 0; }
	public Object createValue(Object data) { return null; }
	public String getCanonicalName() { return CANONICALNAME; }
	public String getClassName() { return CLASSNAME; }
}
