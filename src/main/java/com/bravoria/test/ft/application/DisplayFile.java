package com.bravoria.test.ft.application;

import com.bravoria.test.ft.ui.Display;
import com.bravoria.test.ft.ui.DisplayStatus;

/**
 * ICmdLineObject object for launching an Editor. The information required to create the Editor
 * is a filename and a boolean to describe if it is an editable file or not.
 */
public class
DisplayFile
	implements ICmdLineObject
{
	/**
	 * These fields are set only by the constructor and are passed unchanged to Display.
	 */
	private String  project        = null;
	private String  filename       = null;
	private boolean isEditable     = false;
	private String  mapId          = null;
	private String  script         = null;
	private boolean waitForClose   = false;

	/**
	 * Constructor for DisplayFile.
	 */
	public
	DisplayFile(
		String  projectName,
		String  filePath,
		boolean fileEditable,
		String  mapIdentifier,
		String  scriptName,
		boolean waitForDisplayClose)
	{
		project        = projectName;
		filename       = filePath;
		isEditable     = fileEditable;
		mapId          = mapIdentifier;
		script         = scriptName;
		waitForClose   = waitForDisplayClose;
	}

	/**
	 * Implementation of ICmdLineObject interface.
	 */
	public void
	run()
	{
		// The display is started first. With waitForClose this call then blocks until the display
		// completes; otherwise run does not wait on the status.
		DisplayStatus status = Display.display(filename, project, isEditable, mapId, script);
		if (waitForClose)
			status.waitForDisplayToComplete();
	}

	/**
	 * Implementation of ICmdLineObject interface.
	 */
	public String
	toString()
	{
		return new String("DisplayFile - path[" + project + "] filename[" +
			filename + "] edit[" + isEditable + "] mapId[" + mapId + 
			"] script[" + script + "]");
	}

}
