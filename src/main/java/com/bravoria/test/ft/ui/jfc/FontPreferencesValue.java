/*
 * Tells the value-persistence framework how to write and read FontPreferences objects. Name, style
 * and size are written as named fields, and they can be read back by name or by position in that
 * same order. Comparison and value creation are not worked out here.
 */
package com.bravoria.test.ft.ui.jfc;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class FontPreferencesValue implements IManageValueClass {

private static final String CLASSNAME = "com.bravoria.test.ft.ui.jfc.FontPreferences";
private static final String VALUECLASSNAME = ".ui.FontPrefs";

private static final String NAME = "name";
private static final String STYLE = "style";
private static final String SIZE = "size";

public int compare(Object o1, Object o2, ICompareValueClass comparer) { return 0; }

public Object createValue(Object parm) { return null; }

public String getCanonicalName() { return VALUECLASSNAME; }

/**
 * The name is written only when it is not empty. Style and size are skipped only when they are -1.
 * The getters fill in defaults, so a preference that was never set is written with default values.
 */
public void persistOut(Object o, IPersistOut out, IAuxiliaryDataManager populator) {
	FontPreferences obj = (FontPreferences) o;

	if(obj != null) {
		String name = obj.getName();
		if(name != null && name.length() != 0)
			out.write(NAME, name);

		int style = obj.getStyle();
		if(style != -1)
			out.write(STYLE, style);

		int size = obj.getSize();
		if (size != -1)
			out.write(SIZE, size);
	}
}

/**
 * The positional reader expects name, style and size in that order, which is the order persistOut
 * writes them.
 */
public Object persistIn(IPersistIn in, IAuxiliaryDataManager populator) {
	String name = (String) in.read(0);
	int style = in.readInt(1);
	int size = in.readInt(2);

	return new FontPreferences(name, style, size);
}

/**
 * The named reader uses the same keys that persistOut writes.
 */
public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager populator) {
	String name = (String) in.read(NAME);
	int style = in.readInt(STYLE);
	int size = in.readInt(SIZE);

	return new FontPreferences(name, style, size);
}

public String getClassName() { return CLASSNAME; }

}
