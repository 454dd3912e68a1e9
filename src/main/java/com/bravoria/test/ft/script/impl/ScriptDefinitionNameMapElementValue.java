/*
 * Persists a ScriptDefinitionNameMapElement as its name, ID, role and deleted flag, and rebuilds
 * it on read through the element's four-argument constructor. The positional persistIn reads slots
 * 0 to 3 in the order persistOut writes them, and the named persistIn reads the same tags. The
 * write order and the tag constants must therefore stay in step with both readers. Unlike the
 * datastore definition manager, empty strings are kept as read.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class ScriptDefinitionNameMapElementValue implements IManageValueClass
{
	private static FtDebug debug = new FtDebug("def");
	
	private static final String CLASSNAME = "com.bravoria.test.ft.script.impl.ScriptDefinitionNameMapElement";
	private static final String VALUECLASSNAME = ".ScriptDefNameMapElement";

	private static final String NAME = "Name";
	private static final String ID = "ID";
	private static final String ROLE = "Role";
	private static final String DELETED = "Deleted";

	public void persistOut(Object o, IPersistOut persist, IAuxiliaryDataManager auxDataManager) {
		ScriptDefinitionNameMapElement m = (ScriptDefinitionNameMapElement)o;
		persist.write(NAME, m.getName());
		persist.write(ID, m.getId());
		persist.write(ROLE, m.getRole());
		persist.write(DELETED, m.isDeleted());
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxDataManager) {
		// Values are cast straight to String, so a field read as a non-String throws
		// ClassCastException, while null passes through unchanged.
		String name = (String)persist.read(0);
		String id = (String)persist.read(1);
		String role = (String)persist.read(2);
		// The flag is read as a primitive through readBoolean, matching the boolean written from
		// isDeleted.
		boolean deleted = persist.readBoolean(3);
		return new ScriptDefinitionNameMapElement(name,id,role,deleted);
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxDataManager) {
		String name = (String)persist.read(NAME);
		String id = (String)persist.read(ID);
		String role = (String)persist.read(ROLE);
		boolean deleted = persist.readBoolean(DELETED);
		return new ScriptDefinitionNameMapElement(name,id,role,deleted);
	}
	
	public int compare(Object arg1, Object arg2, ICompareValueClass comparatorAlgorithm) {
		return 0;
	}

	public Object createValue(Object objectDescription) {
		return null;
	}

	/**
	 * Returns the fixed value tag, while getClassName returns the fully qualified element class
	 * name.
	 */
	public String getCanonicalName() {
		return VALUECLASSNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}
}
