/*
 * Keeps a most-recently-used list of script arguments, stored as an ArgusMRU array under one key
 * in the inherited preferences table. addEntry(String, String) records a run, puts the newest pair
 * first and caps the list at ten. getArgument looks up a script's arguments, and getMRU lists the
 * distinct argument strings. addEntry(ArgusMRU) only appends and is used to rebuild the list in
 * its saved order.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.UsersPreferences;

import java.util.Vector;

/**
 * Contains application UI specific preferences. Initializes the preferences
 * if they have not already been defined.
 */

public class PlaybackArgsPreferences extends WindowUIPreferences 
{
	private static FtDebug debug = new FtDebug("services");
	private static final String PLAYBACK = "playbackArgs";
	private static final String SCRIPT_LIST = "scriptList";
	/**
	 * Cap applied only by addEntry(String, String); the restoring addEntry appends without limit.
	 */
	private static final int LIST_SIZE = 10;

	/**
	 * Static method returns the current instance of the playback argument
	 * preferences, or if none was defined, then it creates a default instance.
	 * @return	PlaybackArgsPreferences		The playback argument preferences.
	 */
	public static PlaybackArgsPreferences getPlaybackArgsPreferences() 
	{
		// Try to get the stored playback argument preferences.
		PlaybackArgsPreferences prefs = (PlaybackArgsPreferences) UsersPreferences.getPreferences(PLAYBACK);
		// If there were none defined, then define them using default values.
		if (prefs == null) 
		{
			prefs = new PlaybackArgsPreferences();
			UsersPreferences.setPreferences(PLAYBACK, prefs);
		}
		// Saved on every call, whether or not the instance was new.
		prefs.save();
		
		// Always return an instance of PlaybackArgsPreferences
		return prefs;
	}
	
	/**
	 * Creates a new instance of PlaybackArgsPreferences
	 */
	public PlaybackArgsPreferences() 
	{
		super(PLAYBACK);
	}
	
	/**
	 * Constructor for restoring from the Value Manager.
	 */
	public PlaybackArgsPreferences(HashtableEx props) 
	{
		super(PLAYBACK, props);
	}

	/**
	 * Add an entry to the pref file.  The only cases where this would be used
	 * is when the Value Manager restores Playback Args Preferences and adds
	 * the list back together.
	 * @param 	argMRU - ArgsMRU object with a script name, argument, and whether or not UseMe.
	 */
	public void addEntry(ArgusMRU argMRU)
	{
		ArgusMRU [] list = (ArgusMRU[]) getProperty(SCRIPT_LIST);
		if (list == null)
		{
			// The first entry is copied into a new ArgusMRU with the same three values, while
			// later entries are stored as the passed object itself.
			ArgusMRU [] newList = new ArgusMRU [1];
			newList[0] = new ArgusMRU(argMRU.getScriptName(), argMRU.getArgument(), argMRU.useMe());
			preferences.put(SCRIPT_LIST, newList);
		}
		else
		{
			Vector newVector = new Vector();
			for (int i = 0; i < list.length; i++)
				newVector.add(list[i]);
			
			newVector.add(argMRU);
			
			// The array is rebuilt one longer with the new entry last, so restoring items in saved
			// order reproduces the saved list.
			ArgusMRU [] newList = new ArgusMRU[newVector.size()];
			for (int i = 0; i < newVector.size(); i++)
				newList[i] = (ArgusMRU) newVector.get(i);
				
			preferences.put(SCRIPT_LIST, newList);
		}
	}
	
	/**
	 * Add an entry to the properties file.
	 * @param 	script - name of the script it corresponds to.
	 * @param 	args - arguments associated with the script.
	 */
	public void addEntry(String script, String args)
	{
		ArgusMRU [] list = (ArgusMRU[]) getProperty(SCRIPT_LIST);
		if (list == null)			// property doesn't exist, so create keys and values.
		{
			// With no list yet, a null or empty argument string stores nothing.
			if (args != null && !args.equals(""))
			{
				ArgusMRU[] newList = new ArgusMRU [1];
				newList[0] = new ArgusMRU(script, args);
				preferences.put(SCRIPT_LIST, newList);
			}
			return;
		}
		
		// key exists, so append values.
		Vector newVector = new Vector();
		int i = 0;
		for (i = 0; i < list.length; i++)
			newVector.add(list[i]);

		boolean foundString = false;

		//mark all the others as not to use
		int j;
		ArgusMRU argus;
		// For entries of the same script: a stored argument equal to a non-empty args is removed
		// so it can be re-added at the front. With empty args, those entries are marked not to
		// use. That mark changes objects already held in the stored array, so it takes effect
		// without a new put.
		for (j = 0; j < newVector.size(); j++)
		{
			argus = (ArgusMRU) newVector.get(j);
			if (argus.getScriptName().equals(script))
			{
				if (args != null && !args.equals(""))
				{
					if (args.equals(argus.getArgument()))
					{
						newVector.remove(j);
					}
				}
				else
				{
					foundString = true;
					argus.setUseMe(false);
				}
			}
		}

		// now find the string, if you can't find it, then add it.
		if (args != null && !args.equals(""))
		{
			// foundString is set only when args is empty, so in this branch it is false and the
			// pair is always inserted.
			if (!foundString)
			{
				// Example: with ten entries, a new pair drops the entry at index 9 (the oldest)
				// and goes in at index 0, so the size stays ten.
				if (newVector.size() >= LIST_SIZE)	// bump off last entry if list not big enough
					newVector.remove(LIST_SIZE - 1);
				newVector.add(0, new ArgusMRU(script, args));
			}
			
			ArgusMRU[] tmpList = new ArgusMRU[newVector.size()];
			for (i = 0; i < newVector.size(); i++)
				tmpList[i] = (ArgusMRU) newVector.get(i);
			
			preferences.put(SCRIPT_LIST, tmpList);
		}
	}

	/**
	 * Get the list of ArgusMRU items
	 */
	public ArgusMRU [] getArgusList()
	{
		return (ArgusMRU[]) getProperty(SCRIPT_LIST);
	}
	
	
	/**
	 * Retrieve the arguments for the script if they exist in the properties file.
	 * Returns null if the list is empty, and "" if the script is not found or
	 * its entry is not to be used.
	 * @param	script - name of the script corresponding to the arguments.
	 * @return	String - the arguments for the script.
	 */
	public String getArgument(String script)
	{
		// The first entry whose script name matches decides the result, and addEntry puts new
		// pairs first. Example: for [(s, -x), (s, -y)], getArgument("s") returns "-x"; if that
		// first entry is marked not to use, it returns "" without looking further.
		ArgusMRU [] list = (ArgusMRU[]) getProperty(SCRIPT_LIST);
		if (list == null || list.length == 0)
			return null;
		
		String tmpSearch = null;
		ArgusMRU argus = null;
		for (int i = 0; i < list.length; i++)
		{
			argus = list[i];
			if (i == 0)
				tmpSearch = argus.getArgument();

			String itemScript = argus.getScriptName();
			if (itemScript.equals(script))
				if (argus.useMe())
					return argus.getArgument();
				else
					return "";
		}
		return "";
	}

	/**
	 * Retrieve an object array of the distinct arguments in the list.
	 */
	public Object [] getMRU() 
	{
		// Keeps the first occurrence of each argument in list order: arguments -a, -b, -a give
		// [-a, -b]; script names and the use flag play no part.
		ArgusMRU [] list = (ArgusMRU[]) getProperty(SCRIPT_LIST);
		if (list == null || list.length == 0)
			return null;

		ArgusMRU argus = null;
		Vector newVector = new Vector();
		for (int i = 0; i < list.length; i++)
		{	
			argus = list[i];
			String arg = argus.getArgument();
			boolean foundItem = false;
			for (int j = 0; j < i && j < newVector.size(); j++)
				if (((String) newVector.get(j)).equals(arg))
				{
					foundItem = true;
					break;
				}
			
			if (!foundItem)
				newVector.add(arg);
		}
		return newVector.toArray();
	}

	/**
	 * One list entry: a script, its argument string and whether lookups should use it; the
	 * two-argument constructor sets the flag to true.
	 */
	public static class ArgusMRU
	{
		private String scriptName = null;
		private String argument = null;
		private boolean useMe = true;		// use this entry in lookup?
		
		public ArgusMRU(String scriptName, String argument)
		{
			this.scriptName = scriptName;
			this.argument = argument;
			this.useMe = true;
		}
		
		public ArgusMRU (String script, String arg, boolean useMe)
		{
			this.scriptName = script;
			this.argument = arg;
			this.useMe = useMe;
			
		}
		
		public String getScriptName() { return scriptName; }
		public String getArgument() { return argument; }
		public void setUseMe(boolean useMe) { this.useMe = useMe; }
		public boolean useMe() { return useMe; }
	}
}
