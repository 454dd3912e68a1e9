package com.bravoria.test.ft.object.map;

import com.ibm.rational.test.ft.visualscript.ProxyMethod;
import com.ibm.rational.test.ft.visualscript.RFTScript;
import com.bravoria.test.ft.application.IRational_ide;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.cm.CMScriptTransaction;
import com.bravoria.test.ft.script.impl.DatastoreDefinition;
import com.bravoria.test.ft.script.impl.ScriptDefinition;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.TreeIterator;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;

/**
 * Support class for managing the test object information in multiple script definition files. Read-only
 * script definitions are handled through a CMScriptTransaction when changes need to be written.
 */
public class ScriptDefinitionManager
{
	private static final FtDebug debug = new FtDebug("map");		// debug trace variable
	/**
	 * A bare ScriptDefinition element counts as modified: modifiedScriptDefinitionCount and
	 * storeModifiedScriptDefinitions act only on that type. A ScriptDefAndCM element is loaded but
	 * not counted.
	 */
	private Vector scriptDefs = null;					// Vector of ScriptDefinition, ScriptDefAndCM, and/or String objects.
		// if any elements are String objects, then the script definition has not yet been loaded.
	private String datastore = null;

	/**
	 * Creates a ScriptDefinitionManager instance which manages the ids in the scripts associated with the
	 * specified datastore and map name. The mapName parameter may be the name of a script or object map file;
	 * for a private map the associated script name is derived from the map name. All the script names are
	 * collected immediately.
	 * 
	 * @param datastore the datastore path
	 * @param mapName the map name
	 */
	public ScriptDefinitionManager(String datastore, String mapName)
	{
		scriptDefs = new Vector(32, 32);
		this.datastore = datastore;
		
		// Only file type 5 counts as a private map. A private map stands for a single script, so
		// no datastore lookup is done.
		if (!isPrivateMap(mapName))
		{
			DatastoreDefinition dd = DatastoreDefinition.get(datastore);
			DatastoreDefinition.refresh(datastore);
			Enumeration enumeration = dd.getObjectMapScripts(mapName);
			while (enumeration.hasMoreElements())
				scriptDefs.add(enumeration.nextElement());
		}
		else
			scriptDefs.add(getScriptName(mapName));
	}
	
	/**
	 * Creates a ScriptDefinitionManager instance which manages ids in the specified script definitions.
	 * 
	 * @param datastore the datastore path
	 * @param scriptDefs Vector of script names
	 */
	protected ScriptDefinitionManager(String datastore, Vector scriptDefs)
	{
		this.scriptDefs = scriptDefs;
		this.datastore = datastore;
	}
	
	private static String getScriptName(String datastoreRelativeName)
	{
		String name = FileManager.stripFileSuffix(datastoreRelativeName);
		StringBuffer buff = new StringBuffer(name);
		int length = name.length(), firstDot = -1;
		char ch;
		for (int i = 0; i < length; i++)
		{
			ch = name.charAt(i);
			if (ch == '/' || ch == '\\')
			{
				buff.setCharAt(i, '.');		// path separators become package dots
				if (firstDot <= 0)
					firstDot = i;
			}
		}
		// Separators become dots and everything up to the first one is dropped. Example:
		// "proj/pkg/Script" gives "proj.pkg.Script", firstDot 4, result "pkg.Script". A separator
		// at index 0 does not count, so "/proj/pkg/S" also gives "pkg.S".
		return buff.substring(firstDot + 1);
	}
	
	/**
	 * Creates a ScriptDefinitionManager instance which manages ids in the specified script definitions.
	 * 
	 * @param scriptDefs array of already loaded script definitions
	 */
	protected ScriptDefinitionManager(ScriptDefinition[] scriptDefs)
	{
		// Every element is a bare ScriptDefinition, so every script passed in counts as modified.
		this.scriptDefs = new Vector(32, 32);
		if (scriptDefs != null && scriptDefs.length > 0)
			datastore = scriptDefs[0].getDatastore();
		for (int i = 0; scriptDefs != null && i < scriptDefs.length; i++)
			this.scriptDefs.add(scriptDefs[i]);
	}

	/**
	 * Updates ids in the managed scripts.
	 * 
	 * @param deleteIds array of map ids in script definition or 0 length array
	 * @param targetIds array of corresponding map ids to merge into script definition or 0 length array
	 * @param storeImmediately when true, store the script definition changes immediately
	 * @param scriptDefsPreModified if true then consider all scripts modified
	 */
	protected void removeOrUpdateMapIds(String[] deleteIds, String[] targetIds,
		boolean storeImmediately, boolean scriptDefsPreModified)
	{
		// targetIds is indexed in step with deleteIds, so it must be at least as long.
		int idCount = deleteIds != null ? deleteIds.length : 0;
		if (idCount == 0)
			return;
			
		int scriptDefCount = scriptDefs.size();
		String name = null, newTestObjName = null;
		for (int i = 0; i < scriptDefCount; i++)
		{
			ScriptDefinition scriptDef = null;
			CMScriptTransaction cm = null;
			Object element = scriptDefs.elementAt(i);
			
			if (element instanceof String)
			{
				// script definition has not been loaded yet. Load it now.
				File scriptDefFile = ScriptDefinition.getFile(datastore, (String)element);
				try
				{
					scriptDef = ScriptDefinition.load(scriptDefFile);
				}
				catch (Exception e)
				{
					scriptDef = null;
				}
				
				if (scriptDef != null)
				{
					if (!scriptDefFile.canWrite())
					{
						// for files with read-only status, create a CMScriptTransaction object for use when changes need to 
						// be made to the script definition information for existing files.
						cm = new CMScriptTransaction(scriptDef);
						
						if (FtDebug.DEBUG)
						{
							debug.debug("create cm: script: " + scriptDef.getScriptName());
							debug.debug("create cm: isUnderCM: " + cm.isUnderCM());
							debug.debug("create cm: isCheckedOutSelf: " + cm.isCheckedOutSelf());
							debug.debug("create cm: canWrite: " + scriptDef.getScriptFile().canWrite());
							debug.debug("create cm: toString: " + cm.toString());
						}
					}
				}
			}
			else if (element instanceof ScriptDefinition)
				// script definition was already loaded and it was writable. No CMScriptTransaction object needed.
				scriptDef = (ScriptDefinition)element;
			else
			{
				// script definition was already loaded and it was not writable. CMScriptTransaction object is needed
				scriptDef = ((ScriptDefAndCM)element).scriptDef;
				cm = ((ScriptDefAndCM)element).cm;
			}
			
			if (scriptDef == null)
				continue;

			// scriptDefsPreModified forces a store or cache even when no id matched in this
			// script.
			boolean scriptDefModified = scriptDefsPreModified;
			File modelFile = scriptDef.getModelFile();
			for (int j = 0; j < idCount; j++)
			{
				name = scriptDef.getTestObjectName(deleteIds[j]);
				if (name != null)
				{
					scriptDefModified = true;
					newTestObjName = scriptDef.getTestObjectName(targetIds[j]);
					// the target id already has a name in this script: rename the references to that name
					if (newTestObjName != null)
					{
						scriptDef.removeTestObjectName(name);

						scriptDef.renewNameInScriptFile(name, newTestObjName);
						scriptDef.updateVPfilesWithNameAndId(name, deleteIds[j], newTestObjName, targetIds[j]);
						if (modelFile != null && modelFile.exists())
							replace(modelFile, name, newTestObjName);
					}
					else
					{
						scriptDef.updateMapId(name, targetIds[j]);
						scriptDef.updateVPfilesWithNameAndId(name, deleteIds[j], name, targetIds[j]);
					}
				}
			}

			if (scriptDefModified)
			{
				if (cm != null)
				{
					if (FtDebug.DEBUG)
					{
						debug.debug("write cm: script: " + scriptDef.getScriptName());
						debug.debug("write cm: isUnderCM: " + cm.isUnderCM());
						debug.debug("write cm: isCheckedOutSelf: " + cm.isCheckedOutSelf());
						debug.debug("write cm: canWrite: " + scriptDef.getScriptFile().canWrite());
						debug.debug("write cm: toString: " + cm.toString());
					}
				}
				if (storeImmediately)
				{
					if (cm != null)
						cm.checkoutIfNecessary("", true, false);
					ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
				}
				else
					scriptDefs.setElementAt(scriptDef, i);
			}
			
			// The IDE folder is refreshed for every loaded script, modified or not. An unmodified
			// script loaded from a name is not kept and is loaded again on the next call.
			IRational_ide ide = rational_ft_impl.getIDEClient();
			if (ide != null)
				ide.refreshFolder(scriptDef.getDatastore());

		}
	}
	
	private void replace(File script, String searchString, String newString)
	{
		if (script == null)
			return;
		// Renames every ProxyMethod node in the model whose name equals searchString. A load
		// failure is only logged and the model file is left untouched. A save failure is ignored.
		ResourceSetImpl rsi = new ResourceSetImpl();

		URI fileURI = URI.createFileURI(script.getAbsolutePath());
		Resource res = rsi.createResource(fileURI);
		try
		{
			res.load(Collections.EMPTY_MAP);
		}
		catch (Exception e)
		{
			debug.debug(e.getMessage());
			return;
		}

		if (res != null)
		{
			EList contents = res.getContents();

			if (contents != null && contents.size() > 0)
			{
				// The first root object is assumed to be an RFTScript; anything else throws
				// ClassCastException.
				RFTScript localscript = (RFTScript)contents.get(0);
				if (script != null)
				{
					TreeIterator iter = localscript.eAllContents();
					String testObjectName;
					while (iter.hasNext())
					{
						Object obj = iter.next();
						if (obj instanceof ProxyMethod)
						{
							testObjectName = ((ProxyMethod)obj).getName();
							if (searchString.equals(testObjectName))
								((ProxyMethod)obj).setName(newString);
						}
					}
				}
			}

			try
			{
				res.save(Collections.EMPTY_MAP);
				res.unload();
			}
			catch (IOException e)
			{
			}
		}
	}
	
	/**
	 * Works in two passes per script: remove all matching names, then add them back under the new
	 * ids with their roles kept.
	 */
	protected void updateMapIds(String[] oldIds, String[] newIds,
		boolean storeImmediately, boolean scriptDefsPreModified)
	{
		int idCount = oldIds != null ? oldIds.length : 0;
		if (idCount == 0)
			return;
			
		Vector cache = new Vector(100);
		int scriptDefCount = scriptDefs.size();
		for (int i = 0; i < scriptDefCount; i++)
		{
			ScriptDefinition scriptDef = null;
			CMScriptTransaction cm = null;
			Object element = scriptDefs.elementAt(i);
			
			if (element instanceof String)
			{
				// script definition has not been loaded yet. Load it now.
				File scriptDefFile = ScriptDefinition.getFile(datastore, (String)element);
				try
				{
					scriptDef = ScriptDefinition.load(scriptDefFile);
				}
				catch (Exception e)
				{
					scriptDef = null;
				}
				
				if (scriptDef != null)
				{
					if (!scriptDefFile.canWrite())
					{
						// for files with read-only status, create a CMScriptTransaction object for use when changes need to 
						// be made to the script definition information for existing files.
						cm = new CMScriptTransaction(scriptDef);
						
						if (FtDebug.DEBUG)
						{
							debug.debug("create cm: script: " + scriptDef.getScriptName());
							debug.debug("create cm: isUnderCM: " + cm.isUnderCM());
							debug.debug("create cm: isCheckedOutSelf: " + cm.isCheckedOutSelf());
							debug.debug("create cm: canWrite: " + scriptDef.getScriptFile().canWrite());
							debug.debug("create cm: toString: " + cm.toString());
						}
					}
				}
			}
			else if (element instanceof ScriptDefinition)
				scriptDef = (ScriptDefinition)element;
			else
			{
				scriptDef = ((ScriptDefAndCM)element).scriptDef;
				cm = ((ScriptDefAndCM)element).cm;
			}
			
			if (scriptDef == null)
				continue;

			boolean scriptDefModified = scriptDefsPreModified;
			String name = null, role = null;
			// This pass only removes the old names. The new ids are added after the loop, so a
			// later lookup of oldIds[j] cannot find a name just re-added. Example: oldIds {A,B}
			// and newIds {B,A} would otherwise see the name moved to B found again and moved back
			// to A.
			for (int j = 0; j < idCount; j++)
			{
				name = scriptDef.getTestObjectName(oldIds[j]);
				if (name != null)
				{
					role = scriptDef.getRole(name);
					scriptDef.removeTestObjectName(name);
					cache.addElement(new NameIdAndRole(name, newIds[j], role));
					scriptDefModified = true;
				}
			}
			int length = cache.size();
			if (length != 0)
			{
				for (int k = 0; k < length; k++)
				{
					NameIdAndRole name2 = (NameIdAndRole)cache.get(k);
					scriptDef.addTestObjectName(name2.name, name2.id, name2.role);
				}
				// The cache is shared across scripts, so it must be emptied before the next script
				// is processed.
				cache.removeAllElements();
			}
			if (scriptDefModified)
			{
				if (cm != null)
				{
					if (FtDebug.DEBUG)
					{
						debug.debug("write cm: script: " + scriptDef.getScriptName());
						debug.debug("write cm: isUnderCM: " + cm.isUnderCM());
						debug.debug("write cm: isCheckedOutSelf: " + cm.isCheckedOutSelf());
						debug.debug("write cm: canWrite: " + scriptDef.getScriptFile().canWrite());
						debug.debug("write cm: toString: " + cm.toString());
					}
				}
				if (storeImmediately)
				{
					if (cm != null)
						cm.checkoutIfNecessary("", true, false);
					ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
				}
				else
					scriptDefs.setElementAt(scriptDef, i);
			}
		}
	}
	
	/**
	 * For a script that was already loaded, startScript receives a null cm, readOnly false and
	 * isCheckedIn false.
	 */
	public interface IScriptTracker
	{
		public void startScript(ScriptDefinition scriptDef, CMScriptTransaction cm, boolean readOnly, boolean isCheckedIn);
		public void foundElement(String name, String id);
	}
	
	/**
	 * Locate the test object names for the specified map ids.
	 * 
	 * @param ids array of map ids in script definition or null or 0 length
	 * @param includeReadOnly if true then include read-only files.
	 * @param tracker an object to track progress
	 */
	public void locateMapIds(String[] ids, IScriptTracker tracker, boolean includeReadOnly)
	{
		// tracker is only used when ids is non-empty, and then it must not be null.
		int idCount = ids != null ? ids.length : 0;
		if (idCount == 0)
			return;
			
		int scriptDefCount = scriptDefs.size();
		for (int i = 0; i < scriptDefCount; i++)
		{
			ScriptDefinition scriptDef = null;
			CMScriptTransaction cm = null;
			Object element = scriptDefs.elementAt(i);
			boolean readOnly = false;
			boolean isCheckedIn = false;
			boolean updateEntry = false;
			
			if (FtDebug.DEBUG)
				debug.verbose("locateMapIds: scriptDef: " + element);

			if (element instanceof String)
			{
				// script definition has not been loaded yet. Load it now.
				File scriptDefFile = ScriptDefinition.getFile(datastore, (String)element);
				// Read-only files are skipped before loading when includeReadOnly is false. The
				// writability is sampled once here.
				readOnly = !scriptDefFile.canWrite();
				if (!includeReadOnly && readOnly)
					continue;
				try
				{
					scriptDef = ScriptDefinition.load(scriptDefFile);
				}
				catch (Exception e)
				{
					scriptDef = null;
				}
				
				if (scriptDef != null)
				{
					// Unlike the update methods, a CMScriptTransaction is created for every
					// freshly loaded script, writable or not.
					cm = new CMScriptTransaction(scriptDef);
					isCheckedIn = cm.isUnderCM() && !cm.isCheckedOutSelf();
					updateEntry = true;
				}
			}
			else if (element instanceof ScriptDefinition)
				// script definition was already loaded and it was writable. No CMScriptTransaction object needed.
				scriptDef = (ScriptDefinition)element;
			else
				// script definition was already loaded together with its CMScriptTransaction object
				scriptDef = ((ScriptDefAndCM)element).scriptDef;
			
			if (scriptDef == null)
				continue;

			if (FtDebug.DEBUG)
				debug.verbose("locateMapIds: scriptDef: " + scriptDef);

			if (FtDebug.DEBUG)
				debug.verbose("locateMapIds: tracker: " + tracker);
				
			tracker.startScript(scriptDef, cm, readOnly, isCheckedIn);
			
			String name = null;
			for (int j = 0; j < idCount; j++)
			{
				name = scriptDef.getTestObjectName(ids[j]);
				if (name != null)
					tracker.foundElement(name, ids[j]);
			}

			if (updateEntry)
				scriptDefs.setElementAt(new ScriptDefAndCM(scriptDef, cm), i);
		}
	}
	
	/**
	 * Store the modified script definitions to persistent storage.
	 */
	public void storeModifiedScriptDefinitions()
	{
		int scriptDefCount = scriptDefs.size();
		for (int i = 0; i < scriptDefCount; i++)
		{
			Object element = scriptDefs.elementAt(i);
			if (!(element instanceof ScriptDefinition))
				continue;
			ScriptDefinition scriptDef = (ScriptDefinition)element;
			ScriptDefinition.store(scriptDef, scriptDef.getScriptDefinitionFile());
		}
	}
	
	/**
	 * Store the modified script definitions to temporary files.
	 * 
	 * @return the names of the files containing the modified script definitions
	 */
	public String[] storeModifiedScriptDefinitionsTemporarily()
	{
		String[] result = new String[modifiedScriptDefinitionCount()];
		int resultIndex = 0;
		
		int scriptDefCount = scriptDefs.size();
		for (int i = 0; i < scriptDefCount; i++)
		{
			Object element = scriptDefs.elementAt(i);
			ScriptDefinition scriptDef = null;
			if (!(element instanceof ScriptDefinition))
				continue;
			
			if (element instanceof ScriptDefinition)
				scriptDef = (ScriptDefinition)element;
			else if (element instanceof ScriptDefAndCM)
			{
				scriptDef = ((ScriptDefAndCM)element).scriptDef;
				CMScriptTransaction cm = ((ScriptDefAndCM)element).cm;
				// Not reached: only bare definitions count as modified and are stored here.
				cm.checkoutIfNecessary("", true, false);
			}
			
			if (scriptDef == null)
				continue;
			
			File baseFile, tempFile = null;
			baseFile = ScriptDefinition.getFile(scriptDef.getDatastore(), scriptDef.getScriptName());
			// find the first unused file name made of the base path plus a number
			for (int index = 1; (tempFile = new File(baseFile.getPath() + index)).exists(); index++);
			ScriptDefinition.store(scriptDef, tempFile);
			result[resultIndex++] = tempFile.getPath();
		}
		return result;
	}
	
	/**
	 * Restore the previously modified definitions using the temporary files described by the array
	 * of file names. 
	 *
	 * @param tempFileNames the previously created file names for
	 *   temporary script definition files when <code>storeModifiedScriptDefinitionsTemporarily</code>
	 *   was called; a null value is allowed.
	 */
	public void updateModifiedScriptDefinitions(String[] tempFileNames)
	{
		int length = tempFileNames != null ? tempFileNames.length : 0;
		for (int i = 0; i < length; i++)
		{
			String source = tempFileNames[i];
			// The target is the temporary name with its trailing number stripped.
			int end = source.length();
			while (end > 0 && Character.isDigit(source.charAt(end - 1)))
				end--;
			String target = source.substring(0, end);
			FileManager.copyFile(new File(source), new File(target), false);
		}
	}
	
	/**
	 * Return the number of modified script definitions.
	 * 
	 * @return number of modified script definitions
	 */
	public int modifiedScriptDefinitionCount()
	{
		int result = 0;
		int scriptDefCount = scriptDefs.size();
		for (int i = 0; i < scriptDefCount; i++)
			if (scriptDefs.elementAt(i) instanceof ScriptDefinition)
				result++;
		return result;
	}

	private class ScriptDefAndCM
	{
		public ScriptDefinition scriptDef;
		public CMScriptTransaction cm;
		
		protected ScriptDefAndCM(ScriptDefinition scriptDef, CMScriptTransaction cm)
		{
			this.scriptDef = scriptDef;
			this.cm = cm;
		}
	}
	
	private class NameIdAndRole
	{
		public String name;
		public String id;
		public String role;
		
		protected NameIdAndRole(String name, String id, String role)
		{
			this.name = name;
			this.id = id;
			this.role = role;
		}
	}
	/**
	 * Returns true if this is a private map.
	 * 
	 * @param mapName the name of a datastore relative file name
	 * @return true if this is a private map
	 */
	private static boolean isPrivateMap(String mapName)
	{
		int fileType = FileManager.getFileType(FileManager.getFileSuffix(mapName));
		if (fileType == 5)
			return true;
		return false;
	}
	
	/**
	 * Get ScriptDefinitionManager content
	 */
	
	public Vector getScriptDefs()
	{return scriptDefs;}
}
