/*
 * Base for rename actions, holding the old and new names. getNewPath builds a target path by
 * replacing the leading old name in a file's name with the new name, keeping the directory and the
 * rest of the name.
 */
package com.bravoria.test.ft.cm;

import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.Message;

import java.io.File;

public abstract class AbstractActionRename extends ActionBase implements IAction
{
	protected String m_sNewName;
	protected String m_sOldName;

	public AbstractActionRename(String sOldName, String sNewName) {
		m_sOldName = sOldName;
		m_sNewName = sNewName;
	}

	/**
	 * Only the last component of each name is used. With old "x/Foo" and new "Bar", a file name
	 * "Foo_1.txt" becomes "Bar_1.txt" in the same directory. A file name that does not start with
	 * the old name throws a ClearCaseException.
	 */
	String getNewPath(String sOldPath, String sOldName, String sNewName)
	{
	        String sNewPath=null;
		sOldName = (new File(sOldName)).getName();
		sNewName = (new File(sNewName)).getName();
		String sOldFilename = FileManager.stripDirectory(sOldPath);
		if (sOldFilename.startsWith(sOldName)) {
			String sNewFilename = sNewName+sOldFilename.substring(sOldName.length());
			String sOldDir = FileManager.getDirectory(sOldPath);
			File newFileObj = new File (sOldDir,sNewFilename);
			sNewPath = newFileObj.getPath();
        	} else {
		    	throw new ClearCaseException(
                        Message.fmt("cm.abstractrename", sOldPath));
		}
		return sNewPath;
	}
}
