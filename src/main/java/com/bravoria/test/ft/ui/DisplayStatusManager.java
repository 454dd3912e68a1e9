package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;

/** 
 * Keeps track of DisplayStatus objects by id and looks them up by file name.
 **/
public class DisplayStatusManager 
{
	// *** fields ***
	static private DisplayStatusManager dsm = null;
	/**
	 * Ids come from one static counter, start at 0 and are never reused, even after entries are
	 * removed.
	 */
	static private long displayStatusNextId = 0;
	static private FtDebug debug = new FtDebug("displayStatusManager");

	private HashtableEx displayStatusMap = null;

	// *** methods ***
	private DisplayStatusManager()
	{
		displayStatusMap = new HashtableEx(32);
	}

	/**
	 * Returns the shared DisplayStatusManager, creating it on first use.
	 **/
	static public DisplayStatusManager getDisplayStatusManager()
	{
		if (dsm == null)
			dsm = new DisplayStatusManager();
		
		return dsm;
	}

	/**
	 * closeAllWindows will try to close all the windows associated with the DisplayStatus objects 
	 * associated with this class.
	 **/
	static public void closeAllWindows()
	{
		if (FtDebug.DEBUG) debug.verbose("closeAllWindows");

		DisplayStatusManager dsm = getDisplayStatusManager();
		
		HashtableEx displayStatusMap_ = dsm.displayStatusMap;
		
		Enumeration enumeration = displayStatusMap_.keys();
		if (enumeration == null)
		{
			if (FtDebug.DEBUG) debug.verbose("closeAllWindows - nothing to close");
			return;
		}
		
		Object key;
		DisplayStatus displayStatus;
			
		while (enumeration.hasMoreElements())
		{
			key = enumeration.nextElement();
			// Dead entries are skipped. close(true) lets each live window prompt to save unsaved
			// data.
			if ((displayStatus = (DisplayStatus)displayStatusMap_.get(key)) != null && !(displayStatus.isDead()))
				displayStatus.close(true);

			if (FtDebug.DEBUG) debug.verbose("closeAllWindows key=" + key.toString());
		}
	}

	
	/**
	 * closeWindow will close the window associated with the fileName
	 **/
	static public void closeWindow(String fileName, boolean promptUserToSave) 
	{
		if (fileName == null)
			return;

		if (FtDebug.DEBUG) debug.verbose("closeWindow key=" + fileName + " promptUserToSave=" + promptUserToSave);
		
		// get(String) returns null when no live entry matches the name, so null and dead are both
		// treated as nothing to close.
		DisplayStatus displayStatus = DisplayStatusManager.getDisplayStatusManager().get(fileName);
		if (displayStatus == null || displayStatus.isDead())
		{
			if (FtDebug.DEBUG) debug.verbose("closeWindow status null or window isDead");
			return;
		}

		displayStatus.close(promptUserToSave);

		if (FtDebug.DEBUG) debug.verbose("closeWindow window closed");	
	}
	
	/**
	 * closeWindows will try to close the windows associated with each of the given file names.
	 **/
	static public void closeWindows(String[] fileNames, boolean promptUserToSave) 
	{
		int length = (fileNames != null ? fileNames.length : 0);
		
		for (int i = 0; i < length; i++)
		{
			closeWindow(fileNames[i], promptUserToSave);
		}
	}

	static public void saveWindow(String fileName)
	{
		if (FtDebug.DEBUG) debug.debug("DisplayStatusManager: saveWindow: " + fileName);
		
		if (fileName == null)
			return;

		if (FtDebug.DEBUG) debug.verbose("saveWindow key=" + fileName);
		
		DisplayStatus displayStatus = DisplayStatusManager.getDisplayStatusManager().get(fileName);
		if (displayStatus == null || displayStatus.isDead())
		{
			if (FtDebug.DEBUG) debug.verbose("saveWindow status null or window isDead");
			return;
		}

		displayStatus.saveData();

		if (FtDebug.DEBUG) debug.verbose("saveWindow window closed");	
	}

	static public void activate(String fileName)
	{
		if (fileName == null)
			return;

		if (FtDebug.DEBUG) debug.verbose("activate: key=" + fileName);
		
		DisplayStatus displayStatus = DisplayStatusManager.getDisplayStatusManager().get(fileName);
		// When no live entry matches, dead entries are purged instead of activating anything.
		if (displayStatus == null || displayStatus.isDead())
			getDisplayStatusManager().cleanDisplayStatusMap();
		else
			displayStatus.activate();
	}
	
	static public String openModalDialogTitle()
	{
		if (FtDebug.DEBUG) debug.verbose("openModalDialogTitle");

		String waitingTitle = null;

		DisplayStatusManager dsm = getDisplayStatusManager();

		HashtableEx displayStatusMap = dsm.displayStatusMap;
		Enumeration enumeration = displayStatusMap.keys();
		if (enumeration == null)
			return null;
		
		Object key;
		DisplayStatus displayStatus;
		
		// Stops at the first live display that reports a modal dialog title. Null means none of
		// them has one.
		while (waitingTitle == null && enumeration.hasMoreElements())
		{
			key = enumeration.nextElement();
			if ((displayStatus = (DisplayStatus)displayStatusMap.get(key)) != null && !(displayStatus.isDead()))
				waitingTitle = displayStatus.getModalDialogTitle();
		}

		return waitingTitle;
	}
	
	/**
	 * Add the specified DisplayStatus object to this class.  Returns the number that this object
	 * will be associated with.
	 **/
	public long add(DisplayStatus displayStatus) 
	{
		if (FtDebug.DEBUG) debug.verbose("add - status.fileName=" + displayStatus.getFileName());
		
		// Each add first purges dead entries, so the map does not keep growing with closed
		// windows.
		if (displayStatusMap == null) 
			displayStatusMap = new HashtableEx(64);

		else
			cleanDisplayStatusMap();

		long displayStatusID = displayStatusNextId++;
	
		displayStatusMap.put(new Long(displayStatusID), displayStatus);

		return displayStatusID;
	}
	
	/**
	 * Gets the displayStatus for the displayStatusID supplied, if it doesn't exist, a new displayStatus
	 * with no display is returned, so that callers don't need to check for null.
	 **/
	public DisplayStatus get(long displayStatusID)
	{
		DisplayStatus displayStatus = null;
			
		// A missing id yields a wrapper around no display, whose isDead, isClosed and isDirty all
		// return true.
		displayStatus = (DisplayStatus)displayStatusMap.get(new Long(displayStatusID));
			
		if (displayStatus == null)
			displayStatus = new DisplayStatus(null);
		
		return displayStatus;	
	}

	/**
	 * Gets the live displayStatus for the fileName supplied, or null if there is none.
	 **/
	public DisplayStatus get(String fileName)
	{
		DisplayStatus displayStatus = null;
		Long longObj = getId(fileName);
			
		if (longObj != null)
			displayStatus = (DisplayStatus)displayStatusMap.get(longObj);

		return displayStatus;	
	}

	private Long getId(String fileName)
	{
		// Dead entries are purged first, so a closed window can never match the file name.
		cleanDisplayStatusMap();
			
		Long returnLongObj = null;
			
		Enumeration enumeration = displayStatusMap.keys();
	
		if (fileName != null && enumeration != null)
		{
			// Both names go through toHostFileName, because DisplayStatus.getFileName converts
			// too. On Windows the comparison ignores case, elsewhere it is exact. The first live
			// match wins.
			String fileNameNormilized = FileManager.toHostFileName(fileName);
			boolean ignoreCase = OperatingSystem.isWindows();
				
			Object key;
			DisplayStatus displayStatus;
			boolean isMatch;
	
			while (enumeration.hasMoreElements())
			{
				key = enumeration.nextElement();

				if ((displayStatus = (DisplayStatus)displayStatusMap.get(key)) != null && !(displayStatus.isDead()))
				{
					isMatch = (ignoreCase ?
								 fileNameNormilized.equalsIgnoreCase(displayStatus.getFileName()) :
								 fileNameNormilized.equals(displayStatus.getFileName())
								);

					if (isMatch)
					{
						returnLongObj = (Long)key;			
						break;
					}
				}
			}
		}

		return returnLongObj;	
	}

	/** 
	 * Removes the specified displayStatus by name, does NOT close it.
	 **/
	public void remove(String name) 
	{
		Long displayStatusID = getId(name);

		if (displayStatusID != null)
		{
			// getId only returns keys of live entries, so status is not null here. free drops the
			// reference without closing the window.
			DisplayStatus status = (DisplayStatus)displayStatusMap.get(displayStatusID);
			displayStatusMap.remove(displayStatusID);
			status.free();
		}
	}

	/**
	 * Cleans out dead or null displayStatuses from the list.
	 **/
	private void cleanDisplayStatusMap()
	{
		Enumeration enumeration = displayStatusMap.keys();
		if (enumeration == null)
			return;
		
		DisplayStatus displayStatus;
		Object key;
	
		while (enumeration.hasMoreElements())
		{
			key = enumeration.nextElement();
			displayStatus = (DisplayStatus)displayStatusMap.get(key);

			if (displayStatus == null || displayStatus.isDead()) 
			{
				displayStatusMap.remove(key);
			}
		}
	}

}
