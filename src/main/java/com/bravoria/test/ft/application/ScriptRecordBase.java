/*
 * Provides shared helpers for recording classes: checking out an object map file from the
 * datastore through the configuration management service, reading the map name from a script
 * definition, and lazily creating one TestObjectManager per instance.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.cm.ClearCaseException;
import com.bravoria.test.ft.recorder.TestObjectManager;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.services.CMService;

import java.io.File;

public class ScriptRecordBase extends ScriptBase
{
	private TestObjectManager testObjectManager = null;

    void checkoutMap(String mapName) throws ClearCaseException
    {
        // A null map name means there is nothing to check out; otherwise the name is resolved
        // relative to the datastore.
        if (mapName != null)
        {
            File objectmap = new File(rational_ft_impl.getDatastore(), mapName);
            CMService.getInstance().getFactory().getCMFileTransaction(objectmap.getPath())
                .checkoutIfNecessary("", true, false);
        }
    }

	String getMapName(ScriptDefinition scriptDef)
    {
        String name = null;
        if (scriptDef != null)
            name = scriptDef.getMapName();
        return name;
    }

	TestObjectManager getTestObjectManager()
	{
		if (testObjectManager == null)
            testObjectManager = new TestObjectManager();
		return testObjectManager;
	}

}
