/*
 * Persists PlaybackArgsPreferences for the value manager as a sequence of items named Element, one
 * per ArgusMRU. Reading rebuilds the preferences by passing those items back through
 * addEntry(ArgusMRU) in order. The nested PlaybackArgusMRUValue persists each entry as three
 * fields. Only the argument list travels this way; no other preference values are written.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Specific Value Manager for the PlaybackArgsPreferences and
 * ArgusMRU class.
 */
public class PlaybackArgsPreferencesValue implements IManageValueClass
{
    private static FtDebug debug = new FtDebug("services");
    private static final String CLASSNAME = "com.bravoria.test.ft.services.PlaybackArgsPreferences";
    private static final String CANONICALNAME = ".PlaybackArgsPrefs";
    private static final String SCRIPT_LIST = "ScriptList";
	private static final String ELEMENT = "Element";

    public void persistOut(Object obj, IPersistOut pout, IAuxiliaryDataManager manager)
    {
        PlaybackArgsPreferences playPref = (PlaybackArgsPreferences) obj;
        if (playPref != null)
        {
            PlaybackArgsPreferences.ArgusMRU [] list = playPref.getArgusList();
			// With no list nothing is written, so reading back yields an object with no list, and
			// its getArgusList returns null.
			if (list != null)
            {
				for (int i = 0; i < list.length; i++)
                {
					pout.write(ELEMENT, list[i]);
				}
			}
        }

    }

    public Object persistIn(IPersistIn pin, IAuxiliaryDataManager manager)
    {
		// A new object is built on each read; it is not registered with UsersPreferences here.
		PlaybackArgsPreferences playPref = new PlaybackArgsPreferences();
		
		int listCount = pin.getItemCount();
		for (int i = 0; i < listCount; i++)
		{
			// Items are appended in the order read, so the front-first order of the saved list and
			// each entry's use flag survive the round trip.
			playPref.addEntry((PlaybackArgsPreferences.ArgusMRU)pin.read(i));
		}
		
		return playPref;
    }

    public Object persistIn(IPersistInNamed pin, IAuxiliaryDataManager manager)
    {
		PlaybackArgsPreferences playPref = new PlaybackArgsPreferences();
		
		int listCount = pin.getItemCount();
		for (int i = 0; i < listCount; i++)
		{
			playPref.addEntry((PlaybackArgsPreferences.ArgusMRU)pin.read(i));
		}
		
		return playPref;
    }

    public int compare(Object obj1, Object obj2, ICompareValueClass cvmgr)
    {
        // Every pair compares as equal; createValue below returns null.
        return 0;
    }

    public Object createValue(Object obj)
    {
        return null;
    }

    public String getCanonicalName()
    {
        return CANONICALNAME;
    }

    public String getClassName()
    {
        return CLASSNAME;
    }

	/**
	 * Class to handle persistence of ArgusMRU information.
	 */
	public static class PlaybackArgusMRUValue implements IManageValueClass
	{
		/**
		 * Binary name of the nested ArgusMRU class, with '$' separating the outer and inner class.
		 */
		private static final String CLASSNAME = "com.bravoria.test.ft.services.PlaybackArgsPreferences$ArgusMRU";
		private static final String CANONICALNAME = ".PlaybackArgusMRU";
		private static final String SCRIPTNAME = "ScriptName";
		private static final String ARGUMENT = "Argument";
		private static final String USEME = "UseMe";
		
		public void persistOut(Object obj, IPersistOut pout, IAuxiliaryDataManager manager)
		{
			PlaybackArgsPreferences.ArgusMRU argus = (PlaybackArgsPreferences.ArgusMRU) obj;
			// Fields are written as script name, argument, then use flag; persistIn reads them
			// back by positions 0, 1 and 2, so this order must not change.
			pout.write(SCRIPTNAME, argus.getScriptName());
			pout.write(ARGUMENT, argus.getArgument());
			pout.write(USEME, argus.useMe());
		}
		
		public Object persistIn(IPersistIn pin, IAuxiliaryDataManager manager)
		{
			String script = (String) pin.read(0);
			String args = (String) pin.read(1);
			// Read with readBoolean to match the boolean written by persistOut.
			boolean useMe = pin.readBoolean(2);
			return new PlaybackArgsPreferences.ArgusMRU(script, args, useMe);
		}
		
		public Object persistIn(IPersistInNamed pin, IAuxiliaryDataManager manager)
		{
			String script = (String) pin.read(0);
			String args = (String) pin.read(1);
			boolean useMe = pin.readBoolean(2);
			return new PlaybackArgsPreferences.ArgusMRU(script, args, useMe);
		}
		
		public int compare(Object obj1, Object obj2, ICompareValueClass cvmgr)
		{
			return 0;
		}
		
		public Object createValue(Object obj)
		{
			return null;
		}
		
		public String getCanonicalName()
		{
			return CANONICALNAME;
		}
		
		public String getClassName()
		{
			return CLASSNAME;
		}
	}	
}
