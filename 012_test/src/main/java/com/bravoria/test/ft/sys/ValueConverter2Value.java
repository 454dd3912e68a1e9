package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

// This class allows ValueConverter2 data to be managed using the
// IManageValueClass and IPersistOut/IPersistIn interfaces.

public class ValueConverter2Value implements IManageValueClass {

	private static final String CLASSNAME = "com.bravoria.test.ft.sys.ValueConverter2";
	private static final String CANONICALNAME = ".ValueConverter";

	private static final String OTHERCLASS = "OtherClass";
	private static final String CONVERTER_NAME = "Converter";

	//
	// write to a stream
	//
	public void persistOut(
		Object theObject,
		IPersistOut persist,
		IAuxiliaryDataManager auxData) {
		ValueConverter2 converter = (ValueConverter2) theObject;
		// These keys are the names the named persistIn reads back, so both places must change
		// together.
		persist.write(OTHERCLASS, converter.getOtherClass());
		persist.write(CONVERTER_NAME, converter.getClassname());
	}

	//
	// read data from a stream by index
	//
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		String otherClass;
		String classname;

		// The index order must match the write order in persistOut: other class at 0, converter
		// name at 1.
		otherClass = (String) persist.read(0);
		classname = (String) persist.read(1);

		return new ValueConverter2(otherClass, classname);
	}

	//
	// read data from a stream by name
	//
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		String otherClass, classname;

		// A missing key leaves that field as whatever read returns. The object is built
		// regardless.
		otherClass = (String) persist.read(OTHERCLASS);
		classname = (String) persist.read(CONVERTER_NAME);

		return new ValueConverter2(otherClass, classname);
	}

	//
	// Compare 2 data objects; all are treated as equal
	//
	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}

	//
	// Copying is not supported
	//
	public Object createValue(Object sourceToCopy) {
		return null;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

}
