/*
 * Tracks the script definitions linked to a datastore map and finds or rewrites test object ids
 * inside them. Each entry in the shared list starts as a script name or a loaded definition;
 * locateMapIds and non-swapping updateMapIds replace visited names with loaded definitions. Only
 * loaded entries are counted and written by the store methods. Changes can be written straight
 * back, or first to numbered sibling files by storeModifiedScriptDefinitionsTemporarily and later
 * copied over the originals by updateModifiedScriptDefinitions.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class ScriptDefinitionManager
{
	/** Debug family for the map subsystem */
	private final static FtDebug debug = new FtDebug("map");

	/**
	 * Holds a String script name not yet loaded or a loaded ScriptDefinition.
	 */
	private Vector scriptDefs = null;
	private String datastore = null;

	/** Construct a manager object for the given tdm or private map file and the
	 *  given datastore.
	 */
	public ScriptDefinitionManager(String ds, String map)
	{
		scriptDefs = new Vector(32, 32);
		datastore = ds;

		// A private map yields one script name built from its own path; any other map takes the
		// script list the datastore gives for it.
		if(!isPrivateMap(map))
		{
			Enumeration eps = DatastoreDefinition.get(ds).getScripts(map);
			while(eps.hasMoreElements())
                scriptDefs.add(eps.nextElement());
		}
		else
			scriptDefs.add(getScriptName(map));
	}

	protected ScriptDefinitionManager(String datastore, Vector scriptDefs)
	{	this.scriptDefs = scriptDefs;
		this.datastore = datastore;
	}

	/**
	 * Turns each slash or backslash into a dot and keeps the text after the first separator; a
	 * separator at index 0 is passed over for the next one. For a stripped name "dir/sub/Name"
	 * this gives "dir.sub.Name" and returns "sub.Name"; with no separator the whole name is
	 * returned.
	 */
	private static String getScriptName(String mapFile){
		String newName = FileManager.stripFileSuffix(mapFile);
		StringBuffer buf = new StringBuffer(newName);
		int len = newName.length();
		int i, ls;
		for (i=0, ls=-1; i < len; i++){
			char c = newName.charAt(i);
			if (c == '/' || c == '\\')
			{
				buf.setCharAt(i, '.');
				if (ls <= 0) ls = i;
			}
		}
		String  rval = buf.substring(ls+1);
		return rval;
	}

	protected ScriptDefinitionManager(ScriptDefinition def[])
	{
		scriptDefs = new Vector(32, 32);
		if(def != null && def.length > 0)
            datastore = def[0].getDatastore();

		for(int i = 0; def != null && i < def.length; i++)
            scriptDefs.add(def[i]);
	}

	/**
	 * For each definition, every fqn found has its test object name removed and re-added with
	 * ids[j] and its old role; ids must be at least as long as fqn. A script name whose file is
	 * not writable is skipped.
	 */
	protected void updateMapIds(String fqn[], String ids[], boolean swap, boolean updated)
	{
		int ol = fqn == null ? 0 : fqn.length;
		if(ol == 0)
			return;

		Vector storage = new Vector(100);
		int sdl = scriptDefs.size();
		for(int i = 0; i < sdl; i++)	
		{
			Object obj = null;
			Object sdo = scriptDefs.elementAt(i);	
			ScriptDefinition scriptDef = null;
	
			if(sdo instanceof String)
			{	
				File f = ScriptDefinition.getFile(datastore, (String)sdo);
				if(!f.canWrite())
                    continue;

				scriptDef = ScriptDefinition.load(f);
			}
			else
                scriptDef = (ScriptDefinition)sdo;
	
			boolean modified = updated;
			for(int j = 0; j < ol; j++)
			{	
				String tName = scriptDef.getTestObjectName(fqn[j]);
				if(tName != null)
				{	
					// swap the new one with this one
	
					String role = scriptDef.getRole(tName);
					scriptDef.removeTestObjectName(tName);
					NameIdAndRole nir = new NameIdAndRole(tName, ids[j], role);
			
					// cache it
	
					storage.addElement(nir);
	
					modified = true;
				}
			}
	
			// All removals for one definition happen before any re-add; the cache is cleared so
			// entries never carry over to the next definition.
			int size = storage.size();
			if(size != 0)
			{
				for(int j = 0; j < size; j++)
				{	
					NameIdAndRole nir = (NameIdAndRole)storage.get(j);
					scriptDef.addTestObjectName(nir.name, nir.id, nir.role);
				}

				storage.removeAllElements();
			}
	
			// When swap is set the definition is written to its file and the list keeps its old
			// entry; otherwise the loaded copy replaces it in the list for a later store.
			if(modified)
			{	
				if(swap)
				{
					ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
				}
				else
					scriptDefs.setElementAt(scriptDef, i);
			}	
		}

	}

	/**
	 * Reports each definition and every fqn it names to the tracker. Unwritable files are skipped
	 * unless samePath is true, in which case they are loaded and reported as read-only.
	 */
	public void locateMapIds(String fqn[], IScriptTracker tracker, boolean samePath)
	{
		int ol = fqn == null ? 0 : fqn.length;
		if(ol == 0)
			return;

		int sdl = scriptDefs.size();
		for(int i = 0; i < sdl; i++)	
		{
			Object obj = null;
			Object sdo = scriptDefs.elementAt(i);	
			ScriptDefinition scriptDef = null;
			boolean readOnly = false;
	
			if(sdo instanceof String)
			{	
				File f = ScriptDefinition.getFile(datastore, (String)sdo);
				readOnly = !f.canWrite();
				if(!samePath && readOnly)
                    continue;

				scriptDef = ScriptDefinition.load(f);
			}
			else
                scriptDef = (ScriptDefinition)sdo;
	
			tracker.startScript(scriptDef.getScriptName(), readOnly);
			int idx = 0;
			for(int j = 0; j < ol; j++)
			{	
				String tName = scriptDef.getTestObjectName(fqn[j]);
				if(tName != null)
                    tracker.foundElement(tName, fqn[j]);
			}	
	
			// The loaded definition replaces the name, so the store methods will later write it,
			// read-only ones included.
			scriptDefs.setElementAt(scriptDef, i);
		}
	}

	public void storeModifiedScriptDefinitions()
	{
		int sdl = scriptDefs.size();
		for(int i = 0; i < sdl; i++)
		{
			Object obj = scriptDefs.elementAt(i);
			if(obj instanceof ScriptDefinition)
			{	
				ScriptDefinition script = (ScriptDefinition)obj;
				ScriptDefinition.store(script, script.getScriptDefinitionFile());
			}
		}
	}	

	/**
	 * Returns one path per loaded definition, in list order.
	 */
	public String[] storeModifiedScriptDefinitionsTemporarily()
	{	
		int count = modifiedScriptDefinitionCount();
		String outStrings[] = new String[count];

		int counter = 0;

		int sdl = scriptDefs.size();
		for(int i = 0; i < sdl; i++)
		{
			Object obj = scriptDefs.elementAt(i);
			if(obj instanceof ScriptDefinition)
			{	
				ScriptDefinition script = (ScriptDefinition)obj;
	
				File toWrite = ScriptDefinition.getFile(script.getDatastore(), script.getScriptName());
				Object os = null;
				File newOne = null;
				int k = 1;
				// find the first numbered sibling path that does not exist yet
				do
				{	
					// The new file takes the first free numbered sibling. If "X.1" exists and "X.2"
					// does not, the definition is written to "X.2".
					newOne = new File(toWrite.getPath() + "." + k);
					k++;
				} while(newOne.exists());
	
				ScriptDefinition.store(script, newOne);
				outStrings[counter++] = newOne.getPath();

			}	
		}	

		return outStrings;
	}

	/**
	 * Each original path is the given path with its suffix stripped, so "X.2" is copied back to
	 * "X" when that numbered part is what gets stripped.
	 */
	public void updateModifiedScriptDefinitions(String files[])
	{
		int fl = files != null ? files.length : 0;
		for(int i = 0; i < fl; i++)
		{	
			String path = files[i];
			String oldPath = FileManager.stripFileSuffix(path);

			FileManager.copyFile(new File(path), new File(oldPath), false);
		}
	}

	public int modifiedScriptDefinitionCount()
	{
		int counter = 0;
		int sdl = scriptDefs.size();
		for(int i = 0; i < sdl; i++)
		{
			Object obj = scriptDefs.elementAt(i);
			if(obj instanceof ScriptDefinition)
                counter++;
		}	

		return counter;
	}

	private static boolean isPrivateMap(String mapPath)
	{	
		String ext = FileManager.getFileSuffix(mapPath);
		int type = FileManager.getFileType(ext);
		// A map counts as private only when FileManager rates its suffix as file type 5.
		return type == 5;
	}

	/**
	 * One re-add waiting until all removals for the current definition are done.
	 */
	private class NameIdAndRole
	{
		public String name, id, role;
		protected NameIdAndRole(String name, String id, String role)
		{	this.name = name;
			this.id = id;
			this.role = role; 	
		}
	}

    /**
     * startScript is called once per visited definition, with its read-only state, before the
     * foundElement calls for that definition.
     */
    public interface IScriptTracker
    {
        void startScript(String path, boolean startScript);
        void foundElement(String foundId, String key);
    }
}
