/*
 * Persists a ValueManager2. persistOut writes the canonical name, value class and manager class in
 * that order. It adds both display classes as a pair when either is set, so stored data holds
 * three or five items. The positional persistIn depends on that order. The named persistIn matches
 * keys in any order and leaves any missing one null.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ValueManager2Value implements IManageValueClass {

	// class strings
	private static final String CLASSNAME = "com.bravoria.test.ft.sys.ValueManager2";
	private static final String CANONICALNAME = ".ValueManager";

	// keys in the NamedPersistence structure
	private static final String UNIQUE_ID = "Id";

	private static final String VALUE_CLASS = "ValueClass";
	private static final String MANAGER_NAME = "Manager";
	
	private static final String JFC_DISPLAY = "Jfc";
	private static final String SWT_DISPLAY = "Swt";

	public void persistOut(
		Object theObject,
		IPersistOut persist,
		IAuxiliaryDataManager auxData) {
		ValueManager2 vm2 = (ValueManager2) theObject;
		persist.write(UNIQUE_ID, vm2.getCanonicalName());
		persist.write(VALUE_CLASS, vm2.getValueClassName());
		persist.write(MANAGER_NAME, vm2.getManagerClassName());
		// Both display slots are written together even when only one is set, so a positional
		// reader finds JFC at index 3 and SWT at index 4.
		if (vm2.hasJfcDisplayClass() || vm2.hasSwtDisplayClass()) {
			persist.write(JFC_DISPLAY, vm2.getJfcDisplayClass());
			persist.write(SWT_DISPLAY, vm2.getSwtDisplayClass());
		}
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {

		// Indices 0 to 2 follow the write order in persistOut: Id, ValueClass, Manager.
		String canonicalName = (String) persist.read(0);
		String valueClass = (String) persist.read(1);
		String managerName = (String) persist.read(2);

		ValueManager2 vm2 = null;
		
		int itemCount = persist.getItemCount();
		
		// Any count above three is taken as the five-item form, which persistOut writes only as a
		// pair.
		if (itemCount > 3) {
			// jfc and possibly swt display classes
			String jfcDisplay = (String) persist.read(3);
			String swtDisplay = (String) persist.read(4);
			vm2 = new ValueManager2(canonicalName, valueClass, managerName, jfcDisplay, swtDisplay);
		} else {
			vm2 = new ValueManager2(canonicalName, valueClass, managerName);
		}
		return vm2;
	}

	public Object persistIn(
		IPersistInNamed persist,
		IAuxiliaryDataManager auxData) {
		String canonicalName = null;
		String valueClass = null;
		String managerName = null;
		String jfcDisplayClass = null;
		String swtDisplayClass = null;
		
		int count = persist.getItemCount();
		for (int i = 0; i < count; i++) {
			String name = persist.getName(i);
			// Unknown keys are skipped without error, and a key that appears twice keeps its last
			// value.
			if (name.equals(UNIQUE_ID)) {
				canonicalName = (String) persist.read(i);
			} else if (name.equals(VALUE_CLASS)) {
				valueClass = (String) persist.read(i);
			} else if (name.equals(MANAGER_NAME)) {
				managerName = (String) persist.read(i);
			} else if (name.equals(JFC_DISPLAY)) {
				jfcDisplayClass = (String) persist.read(i);
			} else if (name.equals(SWT_DISPLAY)) {
				swtDisplayClass = (String) persist.read(i);
			}
		}
		return new ValueManager2(canonicalName, valueClass, managerName, jfcDisplayClass, swtDisplayClass);
	}

	public int compare(
		Object o,
		Object o1,
		ICompareValueClass iCompareValueClass) {
		// Every pair compares as equal, whatever the contents.
		return 0;
	}

	public String getClassName() {
		return CLASSNAME;
	}

	public String getCanonicalName() {
		return CANONICALNAME;
	}

	public Object createValue(Object target) {
		return null;
	}

}
