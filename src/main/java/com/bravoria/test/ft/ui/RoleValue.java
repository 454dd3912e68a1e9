/*
 * Writes a Role as two items, its name and then its icon name. It rebuilds a Role either by
 * position or by item name.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class RoleValue implements IManageValueClass {
	private static final String CLASSNAME = "com.bravoria.test.ft.ui.Role";
	private static final String VALUECLASSNAME = ".Role";
	private static final String NAME = "Name";
	private static final String ICON = "Icon";
	
	public void persistOut(Object value, IPersistOut po, IAuxiliaryDataManager adm) {
		Role role = (Role)value;
		po.write(NAME, role.getName());
		po.write(ICON, role.getIconName());
	}

	public Object persistIn(IPersistIn pi, IAuxiliaryDataManager adm) {
		// The positional read depends on the write order in persistOut: index 0 is the name and
		// index 1 the icon name.
		String sName = (String)pi.read(0);
		String sIcon = (String)pi.read(1);
		
		return new Role(sName, sIcon);
	}

	public Object persistIn(IPersistInNamed pi, IAuxiliaryDataManager adm) {
		Role role = new Role();

		int nSize = pi.getItemCount();		
		for (int i=0; i < nSize; i++) {
			String sName = pi.getName(i);
			// The named read accepts items in any order and ignores unknown names. A missing item
			// leaves that field as the no-argument Role constructor set it.
			if (sName.equals(NAME)) {	
				role.setName((String)pi.read(i));
			} else if (sName.equals(ICON)) {
				role.setIconName((String)pi.read(i));
			}
		}
		return role;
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
