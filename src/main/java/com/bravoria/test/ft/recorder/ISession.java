/*
 * Contract for a recording session: start it against a script, directory, append position and
 * object map, add method specifications one at a time or as an array, write its cache, get a
 * monitor image, then stop or abort.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.script.IScript;
import com.bravoria.test.ft.sys.MethodSpecification;

public
interface ISession
{
	public void start(IScript script, String scriptDir, boolean append, int appendTo, ObjectMap objectMap)
	throws java.io.IOException, InvalidScriptFormatException;
	public int stop()
	throws Exception;
	public void abort();
	public void addMethodSpecification(MethodSpecification ms);
	public void addMethodSpecification(MethodSpecification[] ms);
	public void writeSessionCache();
	public String getMonitorImage(MethodSpecification ms);
}
