/*
 * Extends recording control with toolbar operations: pausing, inserting actions, adding spied
 * objects to the map, and reading the script definition or a mapped object by qualified name.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.IScriptDefinition;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.SpyMap;

public
interface IRecordToolbar extends IRecord
{
	public void pause();
	public void stop();
	public void insertAction(MethodSpecification action);
	public void insertAction(MethodSpecification action, TestObjectManager manager);
	public void addObjectsToMap(SpyMap methodSpecs);
	public IScriptDefinition getScriptDefinition();
	public IMappedTestObject getMappedTestObject(String qualifiedTestObjectName);
}
