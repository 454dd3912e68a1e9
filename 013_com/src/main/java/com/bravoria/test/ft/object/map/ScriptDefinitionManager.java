/*
 * Tracks, for one object map in one datastore, the script definitions that hold test object names
 * and IDs, so IDs can be found, changed and written back. The list mixes script names not yet
 * loaded (Strings) with loaded ScriptDefinition objects; a name is loaded from its file only when
 * a method needs it, and a loaded entry may then replace the name. Only loaded entries count as
 * modified, so updateMapIds or locateMapIds must run before the store methods have anything to
 * write. Files can be written in place, or written to numbered temporary files and later copied
 * back with updateModifiedScriptDefinitions.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Encapsulate a collection of ScriptDefinition objects for the read, writing and updated of
 * test object ids.  for a particular map.  ScriptDefinition objects will be created for the
 * grandfathered case of private maps, which will treat them as a single archive.  This class will
 * not write private map scripts.
 *
 */
public class ScriptDefinitionManager
	{
	private static final FtDebug debug = new FtDebug("map");

	/**
	 * Each entry is either a String script name, resolved to a file through the datastore, or a
	 * ScriptDefinition that has been loaded or passed in; the store and count methods act only on
	 * the second kind.
	 */
	private Vector scriptDefs = null;	
	/**
	 * Root used with ScriptDefinition.getFile to turn a String entry into its definition file.
	 */
	private String datastore = null;

	/**
	 * Construct and initialize the collection
	 */
	public ScriptDefinitionManager(String datastore, String mapname)
		{
		scriptDefs = new Vector(32, 32);

		this.datastore = datastore;

		// A map whose suffix marks it as private gets a single name built from its own path; any
		// other map gets the script names the datastore lists for it.
		if (!isPrivateMap(mapname))
			{
			Enumeration enumeration = DatastoreDefinition.get(datastore).getScripts(mapname);
			while (enumeration.hasMoreElements())
				scriptDefs.add(enumeration.nextElement());
			}
		else
			{
			// create dummy entry for grandfathered case.  scripts
			// will not be updated back for this case.
			scriptDefs.add(getScriptName(mapname));
			}
		}

	/**
	 * Convert from a mapname to a script name for the private map case (grandfathered 
	 * archive content as a script).
	 */
	private static String getScriptName(String mapName)
		{
		String name = FileManager.stripFileSuffix(mapName);
		StringBuffer scriptName = new StringBuffer(name);
		int len = name.length();
		// A worked example: "a/b/c" becomes "a.b.c" with last = 1, so "b.c" is returned. A leading
		// separator keeps last at 0, so the next separator moves it: "/a/b" gives "b". With no
		// separator, last stays -1 and the whole name is kept.
		int last = -1;
		for (int i = 0; i < len; ++i)
			{
			char c1 = name.charAt(i);
			if (c1 == '/' || c1 == '\\')
				{
				scriptName.setCharAt(i, '.');
				if (last <= 0)
					last = i;
				}
			}
		return scriptName.substring(last + 1);
		}

	/**
	 * Construct and initialize the collection for an array of ScriptDefinition
	 */
	protected ScriptDefinitionManager(ScriptDefinition[] defs)
		{
		scriptDefs = new Vector(32, 32);
		// The datastore comes from the first definition, so all of them are assumed to share it.
		if (defs != null && defs.length > 0)
			datastore = defs[0].getDatastore();
			
		for (int i = 0; i < defs.length; ++i)
			scriptDefs.add(defs[i]);
		}

	/**
	 * Update ids back into the script definition files
	 * @param names If this array is non-null, these items are the names that need to have
	 * the associated ID's updated in the scripting system.
	 * @param ids If this array is non-null, the indices correspond to the 'names' array items,
	 * and the ID's are replacing any previous ID's generated for these names.
	 * @param writeNow If true, the scripts will be written out immediately.  If false, the data
	 * will be retained in this manager for subsequent computations or writing.
	 */
	protected void updateMapIds(String[] names, String[] ids, boolean writeNow)
		{
		// Null or empty names return at once; ids is read at the same index as names, so it must
		// be at least as long.
		int max = names != null ? names.length : 0;
		if (max == 0)
			return;

		// collects the name, new id and role of each test object being updated
		Vector collection = new Vector(100);
		int nfiles = scriptDefs.size();
		for (int i =0; i < nfiles; ++i)
			{
			Object element = null;
			ScriptDefinition sd = null;

			element = scriptDefs.elementAt(i);
			// A name is loaded only when its file is writable, so read-only scripts are skipped
			// and keep their old IDs.
			if (element instanceof String)
				{
				File file = ScriptDefinition.getFile(datastore, (String) element);

				// only if this is an updatable file do we need to load it
				if (!file.canWrite())
					continue;

				sd = ScriptDefinition.load(file);
				}
			else
				sd = (ScriptDefinition) element;

			boolean updated = false;

			// first process updates to any existing elements
			for (int j = 0; j < max; ++j)
				{
				// The result is the script's own name for names[j], or null when that script
				// doesn't hold it; only matches are collected.
				String name = sd.getTestObjectName(names[j]);
				if (name != null)
					{
					String role = sd.getRole(name);
					// The old entry is removed before the new one is added, so the same name ends
					// up with the new id and its old role.
					sd.removeTestObjectName(name); 
					collection.addElement(new NameIdAndRole(name, ids[j], role));
					updated = true;
					}
				}

			// next create any new elements we need
			int len = collection.size();
			if (len != 0)
				{
				for (int j = 0; j < len; ++j)
					{
					NameIdAndRole nr = (NameIdAndRole) collection.get(j);
					sd.addTestObjectName(nr.name, nr.id, nr.role); 
					}
				// Cleared so that entries from this file are not added to the next one.
				collection.removeAllElements();
				}

			// With writeNow the file is stored right away and the entry stays as it was. Otherwise
			// the loaded definition replaces the name, so it is counted and written by the store
			// methods.
			if (updated)
				{
				if (writeNow)
					ScriptDefinition.store(sd, sd.getScriptDefinitionFile());
				else
					scriptDefs.setElementAt(sd, i);
				}
			}
		}

	/**
	 * Holds one pending re-add between the remove and add loops in updateMapIds.
	 */
	private class NameIdAndRole
		{
		public String name, id, role;

		protected NameIdAndRole(String tname, String id, String role)
			{
			this.name = tname;
			this.id = id;
			this.role = role;
			}
		}

	/**
	 * Support for tracking by location of any test object ids across multiple script definitions
	 */
	public interface IScriptTracker
		{
		/**
		 * Specifies the name of a script being queried about
		 * 
		 * @param scriptName Name of the script
		 * @param readonly True if the script file is readonly
		 */
		void startScript(String scriptName, boolean readonly);
		
		/**
		 * A matching test object name was found in the most recent script file. 
		 */
		void foundElement(String testObjectName, String userName);
		}
	
	/**
	 * Given a list of names, identify any possible location for the element.  Simply passes
	 * the elements to the IScriptTracker passed in, with the script name preceding the use
	 * of the script definition.
	 */
	public void locateMapIds(String[] names, IScriptTracker tracker, boolean locateInReadonly)
		{
		int max = names != null ? names.length : 0;
		if (max == 0)
			return;

		int nfiles = scriptDefs.size();
		for (int i = 0; i < nfiles; ++i)
			{
			Object element = null;
			ScriptDefinition sd = null;

			element = scriptDefs.elementAt(i);
			boolean readonly = false;
			if (element instanceof String)
				{
				File file = ScriptDefinition.getFile(datastore, (String) element);

				// Read-only scripts are opened only when locateInReadonly is true; otherwise they
				// are skipped without a startScript call.
				readonly = !file.canWrite();
				if (locateInReadonly || !readonly)
					sd = ScriptDefinition.load(file);
				else
					continue;
				}
			else
				sd = (ScriptDefinition) element;

			// startScript comes before any foundElement for that script, and it is called even
			// when nothing matches.
			tracker.startScript(sd.getScriptName(), readonly);
			for (int j = 0; j < max; ++j)
				{
				String name = sd.getTestObjectName(names[j]);
				if (name != null)
					tracker.foundElement(name, names[j]);
				}

			// Keeps the loaded definition in place of its name, so a later store or count includes
			// it even when nothing in it changed.
			scriptDefs.setElementAt(sd, i);
			}
		}

	/**
	 * Write out all script definition files that have been modified
	 */
	public void storeModifiedScriptDefinitions()
		{
		int len = scriptDefs.size();
		for (int i =0; i < len; ++i)
			{
			Object element = scriptDefs.elementAt(i);
			// String entries were never loaded, so there is nothing to write for them.
			if (element instanceof ScriptDefinition)
				{
				ScriptDefinition sd = (ScriptDefinition) element;
				ScriptDefinition.store(sd, sd.getScriptDefinitionFile());
				}
			}
		}

	/**
	 * Write out all script definitions as temporary TO named version of each file
	 * and return the resulting list of the file names
	 */
	public String[] storeModifiedScriptDefinitionsTemporarily()
		{
		// Both this count and the loop below test the same instanceof, so the array is filled
		// exactly.
		int mCount = modifiedScriptDefinitionCount();
		String[] filenames = new String[mCount];
		int count = 0;

		int len = scriptDefs.size();
		for (int i =0; i < len; ++i)
			{
			Object element = scriptDefs.elementAt(i);
			if (element instanceof ScriptDefinition)
				{
				ScriptDefinition sd = (ScriptDefinition) element;
				File file = ScriptDefinition.getFile(sd.getDatastore(), sd.getScriptName());
				File tempFile;
				int ver = 1;
				// first unused name made of the definition file path plus a dot and a number
				while ((tempFile = new File(file.getPath() + "." + ver)).exists())
					++ver;

				ScriptDefinition.store(sd, tempFile);
				// Paths come back in list order, and the definition files themselves are left
				// untouched until updateModifiedScriptDefinitions copies these over them.
				filenames[count++] = tempFile.getPath();
				}
			}

		return filenames;
		}

	/**
	 * Copies each temporary file over the file named by its path without the suffix
	 */
	public void updateModifiedScriptDefinitions(String[] filenames)
		{
		// A null array copies nothing.
		int len = filenames != null ? filenames.length : 0;
		for (int i = 0; i < len; ++i)
			{
			String name = filenames[i];
			String target = FileManager.stripFileSuffix(name);
			FileManager.copyFile(new File(name), new File(target), false);
			}
		}

	/**
	 * Determine how many script definitions have been modified that will need to be written back
	 * to disk
	 */
	public int modifiedScriptDefinitionCount()
		{
		int len = scriptDefs.size();
		int count = 0;
		// The whole count happens in the for header, adding one for each ScriptDefinition entry;
		// the loop body is empty.
		for (int i =0; i < len; count += (scriptDefs.elementAt(i) instanceof ScriptDefinition) ? 1 : 0, ++i);
		return count;
		}

	/**
	 * Checks if the map name is the private map name.
	 */
	private static boolean isPrivateMap(String mapname)
		{
		// Decided from the suffix alone, through the file type FileManager assigns to it.
		String suffix = FileManager.getFileSuffix(mapname);
		int type = FileManager.getFileType(suffix);
		return type == 5;
		}
	};
