/*
 * Converts PropertyDetails objects to and from persisted form. persistOut writes the name and then
 * the value under the keys Name and Value. The positional persistIn reads them back in that order,
 * while the named persistIn scans the items and joins a name with the item after it into one
 * property string on a default instance.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Java class for streaming/destreaming property information.
 * 
 */
public class PropertyDetailsValue implements IManageValueClass {

	private static final String CLASSNAME = "com.bravoria.test.ft.sys.PropertyDetails";
	private static final String CANONICALNAME = ".PropertyDetails";

	private static final String NAME = "Name";
	private static final String VALUE = "Value";

	public PropertyDetailsValue() {
		super();
	}
	public int compare(Object first, Object other, ICompareValueClass delegate) {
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
	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		PropertyDetails property = (PropertyDetails) theObject;
		// The instance data to save are the property name and value.
		persist.write(NAME, property.getName());
		persist.write(VALUE, property.getValue());
	}
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		// Read order must match the write order in persistOut: the name sits at index 0 and the
		// value at index 1.
		int index = 0;
		//Read the Name String
		String name = (String)persist.read(index++);
		//Read the Value String
		String value = (String)persist.read(index);
		return new PropertyDetails(name,value);
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		// Create default instance, then fill
		PropertyDetails Properties = new PropertyDetails();

		String controlPropertyString = "";
		
		int count = persist.getItemCount();
		for (int i = 0; i < count; i++) {
			String element = persist.getName(i);
			if (element.equals(NAME)) {
				String propertyName = (String) persist.read(i);
				// The value must directly follow its name, and skipping past it also stops the
				// loop from treating the value as a name.
				++i;
				// The next sub-element is the property Value;
				String propertyValue = (String) persist.read(i);
 				// For example, name "Color" and value "Red" give "Color:Red". With several Name
 				// items only the last pair is kept, and with none the empty string is added.
 				controlPropertyString = propertyName+":"+propertyValue;
 			
			} 
		}
		Properties.addProperty(controlPropertyString);
		return Properties;
	}
}
