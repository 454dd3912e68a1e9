/*
 * Persists a DatastoreDefinition as four string fields (project name, project path, script source
 * UID and default map name) and rebuilds it on read. Reading comes in two forms. The positional
 * form relies on the fields being read in the same order that persistOut writes them, and the
 * named form is keyed by the same tags. The datastore path is not persisted; it comes from the
 * constructor and is given to every rebuilt definition.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class DatastoreDefinitionValue implements IManageValueClass
{
	private static FtDebug debug = new FtDebug("def");

	/**
	 * Supplied by the caller at construction and passed to each DatastoreDefinition created in
	 * persistIn.
	 */
	private transient String datastore = null;
	
	private static final String CLASSNAME = "com.bravoria.test.ft.script.impl.DatastoreDefinition";
	private static final String VALUECLASSNAME = ".DatastoreDefinition";

	private static final String PROJECT_NAME = "ProjectName";
	private static final String PROJECT_PATH = "ProjectPath";
	private static final String SCRIPT_SOURCE_NAME = "ScriptSourceName";
	private static final String SCRIPT_SOURCE_PATH = "ScriptSourcePath";
	private static final String SCRIPT_SOURCE_UID = "ScriptSourceUID";
	private static final String DEFAULT_MAP_NAME = "DefaultMapName";

	public DatastoreDefinitionValue(String datastore) {
		this.datastore = datastore;
	}
	
	/**
	 * The write order fixes the positions read by the positional persistIn, so reordering these
	 * lines changes what indexes 0 to 3 mean there.
	 */
	public void persistOut(Object o, IPersistOut persist, IAuxiliaryDataManager auxDataManager) {
		DatastoreDefinition dd = (DatastoreDefinition)o;
		persist.write(PROJECT_NAME, dd.getProjectName());
		persist.write(PROJECT_PATH, dd.getProjectPath());
		persist.write(SCRIPT_SOURCE_UID, dd.getScriptSourceUID());
		persist.write(DEFAULT_MAP_NAME, dd.getDefaultMapName());
	}

	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxDataManager) {
		DatastoreDefinition dd = new DatastoreDefinition(datastore);
		// Positions 0 to 3 follow the write order: project name, project path, source UID, then
		// default map name.
		dd.setProjectName(getString(persist.read(0)));
		dd.setProjectPath(getString(persist.read(1)));
		dd.setScriptSourceUID(getString(persist.read(2)));
		dd.setDefaultMapName(getString(persist.read(3)));
		return dd;
	}

	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxDataManager) {
		DatastoreDefinition dd = new DatastoreDefinition(datastore);
		dd.setProjectName(getString(persist.read(PROJECT_NAME)));
		dd.setProjectPath(getString(persist.read(PROJECT_PATH)));
		dd.setScriptSourceUID(getString(persist.read(SCRIPT_SOURCE_UID)));
		dd.setDefaultMapName(getString(persist.read(DEFAULT_MAP_NAME)));
		return dd;
	}

	/**
	 * Maps null and an empty string alike to null, so an empty field reads back as null; a
	 * non-String value throws ClassCastException.
	 */
	private String getString(Object o) {
		String s = (String)o;
		if(s == null || s.equals("")) return null;
		return s;
	}
	
	public int compare(Object arg1, Object arg2, ICompareValueClass comparatorAlgorithm) {
		return 0;
	}

	public Object createValue(Object objectDescription) {
		return null;
	}

	/**
	 * Returns the fixed value tag, while getClassName returns the fully qualified name of the
	 * class this manager handles.
	 */
	public String getValueName() {
		return VALUECLASSNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}
}
