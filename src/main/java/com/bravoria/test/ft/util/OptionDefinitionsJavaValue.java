/*
 * Value manager that writes an OptionDefinitionsJava collection as a run of items all named "Obj"
 * and reads them back into a new collection. Input is read either by position or by name.
 * getClassName names the handled class and getValueName gives its value tag. compare treats every
 * pair as equal, so persisted collections never show a difference.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * Value manager that persists an OptionDefinitionsJava collection.
 */
public class OptionDefinitionsJavaValue implements IManageValueClass {
	
	private static final String CLASSNAME = "com.bravoria.test.ft.util.OptionDefinitionsJava";
	private static final String VALUECLASSNAME = ".Options";
	private static final String OBJECT = "Obj";
	
	public void persistOut(Object value, IPersistOut dataout, IAuxiliaryDataManager auxdata) {

		OptionDefinitionsJava options = (OptionDefinitionsJava) value;
		// A null value writes nothing at all.
		if (options != null) {
			
			Vector v = options.getOptions();
			int size = (v == null) ? 0 : v.size();
			for (int i = 0; i < size; i++) {
				// Each definition becomes its own item under the same name, in list order, so
				// reading by index restores the original order.
				dataout.write(OBJECT, v.elementAt(i));
			}
		}
	}

	public Object persistIn(IPersistIn datain, IAuxiliaryDataManager auxdata) {
		OptionDefinitionsJava ods = new OptionDefinitionsJava();

		// Every positional item is cast to OptionDefinitionJava; any other kind of item causes a
		// ClassCastException.
		int len = datain.getItemCount();
		for (int i = 0; i < len; i++) {
			OptionDefinitionJava odj = (OptionDefinitionJava) datain.read(i);
			ods.addOption(odj);
		}
		return ods;
	}
	
	public Object persistIn(IPersistInNamed datain, IAuxiliaryDataManager auxdata) {
		OptionDefinitionsJava ods = new OptionDefinitionsJava();

		int len = datain.getItemCount();
		for (int i = 0; i < len; i++) {
			// Items under any other name are skipped, so only entries written as OBJECT reach the
			// collection.
			if (datain.getName(i).equals(OBJECT)) {
				OptionDefinitionJava odj = (OptionDefinitionJava) datain.read(i);
				ods.addOption(odj);
			}
		}
		return ods;
	}

	/**
	 * Returning 0 makes any two collections compare as equal, including a null and a non-null one.
	 */
	public int compare(Object value1, Object value2, ICompareValueClass compare) {
		// just tag as always equal - no semantics here to parse for difference
		return 0;
	}

	public Object createValue(Object value) {
		return null; // not used - required by interface
	}

	public String getCanonicalName() {
		return VALUECLASSNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

}
