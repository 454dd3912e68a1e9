/*
 * Persists a RoleMap as a sequence of items named "Role", each holding a Role with a name and an
 * icon name. Reading rebuilds a RoleMap by adding every Role it reads back into the role map. All
 * RoleMap instances share one static map, so writing emits the whole shared map and reading merges
 * into it.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class RoleMapValue implements IManageValueClass {
	private static final String CLASSNAME = "com.bravoria.test.ft.ui.RoleMap";
	private static final String VALUECLASSNAME = ".RoleMap";
	private static final String ROLE = "Role";

	public void persistOut(Object value, IPersistOut po, IAuxiliaryDataManager adm) {
		RoleMap rm = (RoleMap)value;
		if (rm==null) return;

		// The passed instance is only checked for null; the entries written come from the shared
		// map.
		SpyMap sm = RoleMap.getRoles();
		if (sm==null) return;
		String[] keys = sm.keys();

		for (int i=0; i < keys.length; i++) {
			String sKey = keys[i];
			// getImageName turns an empty or "null" mapping into the generic icon name, so no
			// written icon name is blank.
			po.write(ROLE, new Role(sKey, RoleMap.getImageName(sKey)));
		}

	}

	public Object persistIn(IPersistIn pi, IAuxiliaryDataManager adm) {
		RoleMap rm = new RoleMap();
		int nSize = pi.getItemCount();		
		for (int i=0; i < nSize; i++) {
			Role role = (Role)(pi.read(i));
			// A role name read twice keeps the icon name read last.
			rm.add(role);
		}
		return rm;
	}

	public Object persistIn(IPersistInNamed pi, IAuxiliaryDataManager adm) {
		RoleMap rm = new RoleMap();
		int nSize = pi.getItemCount();		
		for (int i=0; i < nSize; i++) {
			// Items stored under any other name are skipped.
			if (pi.getName(i).equals(ROLE)) {
			    Role role = (Role)(pi.read(i));
			    rm.add(role);
			}
		}
		return rm;
	}

	public int compare(Object value1, Object value2, ICompareValueClass cva) {
		return 0;
	}

	public Object createValue(Object value) {
		return null;
	}

	public String getCanonicalName() {
		return VALUECLASSNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}
}
