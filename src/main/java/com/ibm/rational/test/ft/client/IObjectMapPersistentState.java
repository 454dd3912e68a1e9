/*
 * Declares an IFtService that loads an ObjectMap from a file, stores one to a file, and deletes a
 * map by datastore and script.
 */
package com.ibm.rational.test.ft.client;

import com.ibm.rational.test.ft.IFtService;
import com.bravoria.test.ft.object.map.ObjectMap;

import java.io.File;

public interface IObjectMapPersistentState extends IFtService{
	void load(File mapFile,ObjectMap launcher);
	void delete(String datastore, String script);
	void store(ObjectMap map, File mapName, boolean write);
}
