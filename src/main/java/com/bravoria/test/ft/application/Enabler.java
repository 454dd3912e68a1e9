/*
 * Opens the Enabler on a given file, unless an Enabler display is already alive; in that case the
 * display is activated and the file is ignored.
 */
package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.DisplayStatus;
import com.bravoria.test.ft.ui.DisplayStatusManager;

/**
 * Enabler
 */
public class
Enabler
	implements ICmdLineObject
{
	String fileToEnable = null;
	boolean returnImmediately;

	/**
	 * Constructor for Enabler.
	 */
	public
	Enabler(String filePath, boolean returnNow)
	{
		fileToEnable = filePath;
		returnImmediately = returnNow;
	}

	/**
	 * Implementation of ICmdLineObject interface.
	 */
	public void
	run()
	{
		DisplayStatus ds = DisplayStatusManager.getDisplayStatusManager().get("Enabler");
		if (ds != null && !ds.isDead())
		{
			ds.activate();
		}
		else
		{
			// returnImmediately is passed to the open call unchanged.
			com.bravoria.test.ft.enabler.Enabler.open(fileToEnable, returnImmediately);
		}
	}

	/**
	 * Implementation of ICmdLineObject interface.
	 */
	public String
	toString()
	{
		return new String("Enabler " + fileToEnable);
	}

} /* class Enabler */
