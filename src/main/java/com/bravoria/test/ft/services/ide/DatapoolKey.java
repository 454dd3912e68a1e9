package com.bravoria.test.ft.services.ide;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The keys of encrypted datapools that the IDE asked the user for before a playback, by the id of
 * each datapool; the playback reads them back from the datastore's key file.
 */
public class DatapoolKey implements Serializable
{
	private Hashtable keys = new Hashtable();

	public void setKey(String datapoolId, String key)
	{
		keys.put(datapoolId, key);
	}

	public String getKey(String datapoolId)
	{
		return (String) keys.get(datapoolId);
	}
}
